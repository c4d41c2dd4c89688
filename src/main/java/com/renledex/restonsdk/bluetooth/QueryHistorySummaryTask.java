package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

import java.util.ArrayList;

final class QueryHistorySummaryTask extends Thread
{
	private final int startIndex;
	private final int endIndex;
	private final ResultCallback callback;
	
	QueryHistorySummaryTask(RestOnHelper helper, int startIndex, int endIndex, ResultCallback callback)
	{
		this.helper = helper;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		ArrayList res = helper.queryHistorySummary(startIndex, endIndex);
		helper.notifyResult(Method.QUERY_HISTORY_SUMMARY, res, callback);
	}
	
	final RestOnHelper helper;
	
}
