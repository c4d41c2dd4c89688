/*
 * The result's type varies by Method: for example Boolean, Integer, String or List.
 */
package com.renledex.restonsdk.interfs;

/**
 * Gets the result of a job. It is called on the thread that finished the job.
 */
public interface ResultCallback {
    void onResult(Method method, Object result);
}
