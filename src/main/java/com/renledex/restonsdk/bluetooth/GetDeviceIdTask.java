/*
 * Calls helper.getDeviceId on this thread and passes whatever String it returns straight to the
 * callback under Method.GET_DEVICE_ID, with no checks of its own.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class GetDeviceIdTask extends Thread
{
	private final ResultCallback callback;
	
	GetDeviceIdTask(RestOnHelper helper, ResultCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		String res = helper.getDeviceId();
		helper.notifyResult(Method.GET_DEVICE_ID, res, callback);
	}
	
	
	final RestOnHelper helper;
	
}
