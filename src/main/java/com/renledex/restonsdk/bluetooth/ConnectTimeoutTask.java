/*
 * Reports CONNECT_DEVICE as failed to helper.connectCallback; GattEventCallback removes it from
 * helper.handler once service discovery succeeds.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;

final class ConnectTimeoutTask implements Runnable
{	
	ConnectTimeoutTask(RestOnHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public final void run()
	{
		helper.notifyResult(Method.CONNECT_DEVICE, false, helper.connectCallback);
	}
	
	final RestOnHelper helper;
	
}
