/*
 * Background thread that sends an empty Payload through the helper with command bytes 2 and 26,
 * maps the DeviceStatusResponse to a status code, and reports it to the callback as
 * GET_DEVICE_STATUS.
 */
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
        // The status is -1 when there is no response or retCode is nonzero; otherwise it is 1 when
        // the reported status is 1 and 0 for any other value.
        int status = -1;
        DeviceStatusResponse statusresponse;
        if((statusresponse = (DeviceStatusResponse)helper.sendRequest((byte)2, (byte)26, new Payload())) != null && statusresponse.retCode == 0)
            if(statusresponse.status == 1) status = 1;
            else status = 0;
        RestOnHelper.notifyResult(Method.GET_DEVICE_STATUS, status, callback);
    }
}
