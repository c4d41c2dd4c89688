package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class LogoutThread extends Thread {
    final RestOnHelper helper;
    private final ResultCallback callback;

    LogoutThread(RestOnHelper restonhelper, ResultCallback resultcallback) {
        helper = restonhelper;
        callback = resultcallback;
    }

    @Override
    public final void run() {
        boolean flag = false;
        int i = (int)(System.currentTimeMillis() / 1000L);
        TimestampResponse timestampresponse = (TimestampResponse)helper.sendRequest((byte)2, (byte)1, new TimestampRequest(i));
        if(timestampresponse != null && timestampresponse.retCode == 0) flag = true;
        RestOnHelper.notifyResult(Method.LOGOUT, flag, callback);
    }
}
