/*
 * Told of each connection-state change, for example 1 then 2 while connecting.
 */
package com.renledex.restonsdk.interfs;

public interface BleStateChangedListener {
    /**
     * @param state RestOnHelper.STATE_DISCONNECTED, STATE_CONNECTING or STATE_CONNECTED
     */
    void onStateChanged(int state);
}
