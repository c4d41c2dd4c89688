package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class DeviceStatusThread extends Thread {
    final RestOnHelper helper;
    private final ResultCallback callback;

    DeviceStatusThread(RestOnHelper restonhelper, ResultCallback resultcallback) {
        helper = restonhelper;
        callback = resultcallback;
    }

    @Override
    public final void run() {
        int i = -1;
        DeviceStatusResponse statusresponse;
        if((statusresponse = (DeviceStatusResponse)helper.sendRequest((byte)2, (byte)26, new Payload())) != null && statusresponse.retCode == 0)
            if(statusresponse.status == 1) i = 1;
            else i = 0;
        RestOnHelper.notifyResult(Method.GET_DEVICE_STATUS, i, callback);
    }
}
