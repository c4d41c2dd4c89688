/*
 * Packs flag, hour, minute and repeat into a FourByteCommand, sends it through helper.sendRequest
 * and reports under Method.SET_AUTO_START whether a StatusResponse with status 0 came back.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class SetAutoStartTask extends Thread
{
	private final byte flag;
	private final byte hour;
	private final byte minute;
	private final byte repeat;
	private final ResultCallback callback;
	
	SetAutoStartTask(RestOnHelper helper, byte flag, byte hour, byte minute, byte repeat, ResultCallback callback)
	{
		this.helper = helper;
		this.flag = flag;
		this.hour = hour;
		this.minute = minute;
		this.repeat = repeat;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		boolean res = false;
		
		FourByteCommand command = new FourByteCommand(flag, hour, minute, repeat);
		// Frame.parse reads body type 30 under header type 3 as a StatusResponse, matching this
		// cast; the byte values are passed on without range checks.
		StatusResponse statusRsp = (StatusResponse)helper.sendRequest((byte)0x02, (byte)30, command);
		if (statusRsp != null)
		{
			if (statusRsp.status == 0)
			{
				res = true;
			}
		}
		
		helper.notifyResult(Method.SET_AUTO_START, res, callback);
	}


	final RestOnHelper helper;
	
}
