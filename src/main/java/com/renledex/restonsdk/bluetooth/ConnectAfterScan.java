/*
 * Scan listener that remembers the device reported by the scan and stops scanning as soon as a
 * result arrives. When the scan finishes, it asks the helper to connect to that device with the
 * stored callback.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.domain.BleDevice;
import com.renledex.restonsdk.interfs.BleScanListener;
import com.renledex.restonsdk.interfs.ResultCallback;

/**
 * 扫描后立即连接的回调
 */
final class ConnectAfterScan implements BleScanListener {
    BleDevice device;
    private final ResultCallback callback; 
    final RestOnHelper helper;

    ConnectAfterScan(RestOnHelper restonhelper, ResultCallback resultcallback) {
        helper = restonhelper;
        callback = resultcallback;
        device = null;
    }

    @Override
    public final void onBleScanStart() {}

    @Override
    public final void onBleScanFinish() {
        // If no device was reported, device is still null when passed to connDevice.
        helper.connDevice(device, callback);
    }

    @Override
    public final void onBleScan(BleDevice bledevice) {
        // Each result overwrites device, so the last one reported before the finish is the one
        // connected.
        device = bledevice;
        helper.stopScan();
    }
}
