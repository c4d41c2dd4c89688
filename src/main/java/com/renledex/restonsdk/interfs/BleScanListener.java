/*
 * Scan events: start, each device found, then finish; finish can also arrive alone.
 */
package com.renledex.restonsdk.interfs;

import com.renledex.restonsdk.domain.BleDevice;

public interface BleScanListener {
    void onBleScanStart();

    void onBleScanFinish();

    void onBleScan(BleDevice device);
}
