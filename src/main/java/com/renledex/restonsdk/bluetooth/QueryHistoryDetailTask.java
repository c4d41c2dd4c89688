/*
 * Runs helper.queryHistoryDetail for the stored Summary on this thread and hands the resulting
 * Detail, unchecked, to the callback under Method.QUERY_HISTORY_DETAIL.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.domain.Detail;
import com.renledex.restonsdk.domain.Summary;
import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class QueryHistoryDetailTask extends Thread
{
	private final Summary summary;
	private final ResultCallback callback;
	
	/**
	 * Holds the summary reference until run; it is not copied here.
	 */
	QueryHistoryDetailTask(RestOnHelper helper, Summary summary, ResultCallback callback)
	{
		this.helper = helper;
		this.summary = summary;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		Detail res = helper.queryHistoryDetail(summary);
		helper.notifyResult(Method.QUERY_HISTORY_DETAIL, res, callback);
	}
	
	final RestOnHelper helper;
	
}
