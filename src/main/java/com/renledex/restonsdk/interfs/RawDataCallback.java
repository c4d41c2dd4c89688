/*
 * Callback contract that adds delivery of raw data as an int array.
 */
package com.renledex.restonsdk.interfs;

public interface RawDataCallback extends ResultCallback{
    void handleRawData(int[] data);
}
