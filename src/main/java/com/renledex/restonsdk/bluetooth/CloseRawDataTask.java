/*
 * On its own thread, sends a PairListMessage with a one-byte ValuePair using the same two
 * sendRequest codes as the other close tasks, then reports success under Method.CLOSE_RAW_DATA.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class CloseRawDataTask extends Thread
{
	private final ResultCallback callback;
	
	CloseRawDataTask(RestOnHelper helper, ResultCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		boolean res = false;
		
		ValuePair pair = new ValuePair((byte)0x03);
		PairListMessage plm = new PairListMessage(pair);
		StatusResponse rep = (StatusResponse)helper.sendRequest((byte)0x01, (byte)0x06, plm);
		// A null reply or a nonzero status gives false.
		if (rep != null)
		{
			if (rep.status == 0)
			{
				res = true;
			}
		}
		
		helper.notifyResult(Method.CLOSE_RAW_DATA, res, callback);
	}
	
	
	final RestOnHelper helper;
}
