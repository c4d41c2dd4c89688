/*
 * Sends an empty Payload through helper.sendRequest and reports the ByteTriple's power byte under
 * Method.GET_DEVICE_POWER.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class GetDevicePowerTask extends Thread
{
	private final ResultCallback callback;
	
	GetDevicePowerTask(RestOnHelper helper, ResultCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		byte res = (byte)0xFF;
		
		Payload payload = new Payload();
		ByteTriple bt = (ByteTriple)helper.sendRequest((byte)0x02, (byte)28, payload);
		if (bt != null)
		{
			if (bt.retCode == 0)
			{
				res = bt.power;
			}
		}

		// The byte widens with sign: the 0xFF used when the reply is missing or retCode is nonzero
		// arrives as -1.
		helper.notifyResult(Method.GET_DEVICE_POWER, (int)res, callback);
	}
	
	final RestOnHelper helper;
	
}
