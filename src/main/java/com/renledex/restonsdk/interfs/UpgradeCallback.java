/*
 * Adds progress reports alongside the final UPGRADE_FIRMWARE result.
 */
package com.renledex.restonsdk.interfs;

public interface UpgradeCallback extends ResultCallback {
    /**
     * @param progress the percentage of the image sent so far
     */
    void onUpgrade(int progress);
}
