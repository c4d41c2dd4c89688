/*
 * Sends one alarm setting through helper.sendRequest and reports under Method.SET_ALARM_TIME
 * whether it was accepted. The five alarm fields are packed into a FiveByteCommand, which is
 * wrapped together with the alarm index in a NestedMessage before sending.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class SetAlarmTimeTask extends Thread
{
	private final byte alarmIndex;
	private final byte alarmFlag;
	private final byte alarmHour;
	private final byte alarmMinute;
	private final byte alarmRepeat;
	private final byte alarmDuration;
	private final ResultCallback callback;
	
	SetAlarmTimeTask(RestOnHelper helper, byte alarmIndex, byte alarmFlag, byte alarmHour, byte alarmMinute, byte alarmRepeat, byte alarmDuration, ResultCallback callback)
	{
		this.helper = helper;
		this.alarmIndex = alarmIndex;
		this.alarmFlag = alarmFlag;
		this.alarmHour = alarmHour;
		this.alarmMinute = alarmMinute;
		this.alarmRepeat = alarmRepeat;
		this.alarmDuration = alarmDuration;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		boolean res = false;
		
		FiveByteCommand command = new FiveByteCommand(alarmFlag, alarmHour, alarmMinute, alarmRepeat, alarmDuration);
		// Frame.parse decodes body type 32 under header type 3 as a StatusResponse, the class this
		// cast expects; only status 0 counts as success.
		StatusResponse statusRsp = (StatusResponse)helper.sendRequest((byte)0x02, (byte)32, new NestedMessage(alarmIndex, command));
		if (statusRsp != null)
		{
			if (statusRsp.status == 0)
			{
				res = true;
			}
		}
		
		helper.notifyResult(Method.SET_ALARM_TIME, res, callback);
	}
	
	final RestOnHelper helper;
	
}
