/*
 * Runs helper.queryHistorySummary for a start and end pair on its own thread and passes the raw
 * ArrayList it returns to the callback under Method.QUERY_HISTORY_SUMMARY.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

import java.util.ArrayList;

final class QueryHistorySummaryTask extends Thread
{
	private final int startTime;
	private final int endTime;
	private final ResultCallback callback;
	
	/**
	 * startTime and endTime are stored as given; their order and units are not checked here.
	 */
	QueryHistorySummaryTask(RestOnHelper helper, int startTime, int endTime, ResultCallback callback)
	{
		this.helper = helper;
		this.startTime = startTime;
		this.endTime = endTime;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		ArrayList res = helper.queryHistorySummary(startTime, endTime);
		helper.notifyResult(Method.QUERY_HISTORY_SUMMARY, res, callback);
	}
	
	final RestOnHelper helper;
	
}
