/*
 * Fetches a DualBlock through helper.sendRequest and reports a version string under
 * Method.GET_DEVICE_VERSION, or null when there is no reply or mode is not 0.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class GetDeviceVersionTask extends Thread
{
	private final ResultCallback callback;
	
	GetDeviceVersionTask(RestOnHelper helper, ResultCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		String res = null;
		
		Payload payload = new Payload();
		DualBlock re = (DualBlock)helper.sendRequest((byte)0x02, (byte)20, payload);
		if (re != null)
		{
			if (re.mode == 0)
			{
				int v1 = (re.secondary.major) & 0xFF;
				int v2 = (re.secondary.minor) & 0xFF;
				// Masking keeps both bytes unsigned and the minor part is padded to two digits:
				// major 2, minor 5 gives "2.05".
				res = new StringBuilder().append(v1).append(".").append(String.format("%02d", v2)).toString();
			}
		}

		helper.notifyResult(Method.GET_DEVICE_VERSION, res, callback);
	}
	
	final RestOnHelper helper;
	
}
