/*
 * Background thread that logs in. It builds an ActionRequest from the device id, the current Unix
 * time in seconds, and two int fields (the user id and the UTC offset in seconds), then sends it
 * with command bytes 2 and 0. A response with retCode zero counts as success; on failure the
 * helper disconnects before the LOGIN result reaches the callback.
 */
package com.renledex.restonsdk.bluetooth;

import android.os.SystemClock;

import com.renledex.restonsdk.domain.BleDevice;
import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;
import com.renledex.restonsdk.time.TimeOffsetHelper;

final class LoginThread extends Thread {
    private final BleDevice device;
    final RestOnHelper helper;
    private final int userId; 
    private final ResultCallback callback;

    LoginThread(RestOnHelper helper, int userId, BleDevice device, ResultCallback callback) {
        this.helper = helper;
        this.userId = userId;
        this.device = device;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean success = false;
        int time = (int)(System.currentTimeMillis() / 1000L);
        // Both entries have width 4 and type codes 2 and 3, so ActionRequest encodes each value as
        // a 4-byte int.
        ItemTable itemtable = new ItemTable(new ByteEntry[] {
                new ByteEntry((byte)2, (byte)4), new ByteEntry((byte)3, (byte)4)
        });
        Object values[] = new Object[itemtable.items.length];
        for(int j = 0; j < values.length; j++)
            switch(itemtable.items[j].first) {
            default:
                break;

            case 2:
                values[j] = Integer.valueOf(userId);
                break;

            case 3:
                // Hours are converted to seconds; an offset of 5.5 gives 19800, and the cast
                // truncates any fraction.
                values[j] = Integer.valueOf((int)(TimeOffsetHelper.getUtcOffsetHours() * 60F * 60F));
                break;
            }

        ActionRequest actionrequest = new ActionRequest(device.deviceId.getBytes(), time, itemtable, values);
        TimestampResponse timestampresponse;
        // up to 6 login attempts, 20 ms apart
        int attempt = 0;
        // Every retry resends the same request object, so every attempt carries the timestamp
        // taken before the loop.
        do {
            if(attempt >= 6)
                break;
            timestampresponse = (TimestampResponse)helper.sendRequest((byte)2, (byte)0, actionrequest);
            if(timestampresponse != null && timestampresponse.retCode == 0) {
                success = true;
                break;
            }
            SystemClock.sleep(20L);
            attempt++;
        } while(true);
        // On failure, disconnect is called before the callback is notified.
        if(!success) helper.disconnect();
        RestOnHelper.notifyResult(Method.LOGIN, success, callback);
    }
}
