package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class SetAutoStartTask extends Thread
{
	private final byte startHour;
	private final byte startMinute;
	private final byte endHour;
	private final byte endMinute;
	private final ResultCallback callback;
	
	SetAutoStartTask(RestOnHelper helper, byte startHour, byte startMinute, byte endHour, byte endMinute, ResultCallback callback)
	{
		this.helper = helper;
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		boolean res = false;
		
		FourByteCommand command = new FourByteCommand(startHour, startMinute, endHour, endMinute);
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
