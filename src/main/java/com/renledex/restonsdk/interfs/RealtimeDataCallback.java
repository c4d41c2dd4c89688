/*
 * Adds a per-row hook for live data on top of the job result.
 */
package com.renledex.restonsdk.interfs;

import com.renledex.restonsdk.domain.RealTimeData;

public interface RealtimeDataCallback extends ResultCallback {
    void handleRealtimeData(RealTimeData data);
}
