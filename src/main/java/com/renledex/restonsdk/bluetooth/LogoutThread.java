/*
 * Background thread that logs out by sending a TimestampRequest holding the current Unix seconds,
 * with command bytes 2 and 1. It makes one attempt with no retry and no disconnect, and reports
 * true only when a response arrives with retCode zero.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class LogoutThread extends Thread {
    final RestOnHelper helper;
    private final ResultCallback callback;

    LogoutThread(RestOnHelper helper, ResultCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean success = false;
        int time = (int)(System.currentTimeMillis() / 1000L);
        TimestampResponse timestampresponse = (TimestampResponse)helper.sendRequest((byte)2, (byte)1, new TimestampRequest(time));
        if(timestampresponse != null && timestampresponse.retCode == 0) success = true;
        RestOnHelper.notifyResult(Method.LOGOUT, success, callback);
    }
}
