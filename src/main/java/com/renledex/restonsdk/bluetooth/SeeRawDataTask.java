/*
 * Sends a one-byte ValuePair request through helper.sendRequest with the same codes as the close
 * tasks and reports success under Method.SEE_RAW_DATA to a RawDataCallback rather than a
 * ResultCallback.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.RawDataCallback;

final class SeeRawDataTask extends Thread
{
	private final RawDataCallback rawCallback;
	
	SeeRawDataTask(RestOnHelper helper, RawDataCallback rawCallback)
	{
		this.helper = helper;
		this.rawCallback = rawCallback;
	}
	
	@Override
	public final void run()
	{
		boolean res = false;
		
		ValuePair pair = new ValuePair((byte)0x02);
		PairListMessage plm = new PairListMessage(pair);
		StatusResponse rep = (StatusResponse)helper.sendRequest((byte)0x01, (byte)0x06, plm);
		// True only for a StatusResponse with status 0.
		if (rep != null)
		{
			if (rep.status == 0)
			{
				res = true;
			}
		}
		
		helper.notifyResult(Method.SEE_RAW_DATA, res, rawCallback);
	}
	
	final RestOnHelper helper;
	
}
