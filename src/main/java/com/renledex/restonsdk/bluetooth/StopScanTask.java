/*
 * Runnable wrapper around helper.stopScan so stopping the scan can be queued as a task.
 */
package com.renledex.restonsdk.bluetooth;

final class StopScanTask implements Runnable
{
	
	StopScanTask(RestOnHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public final void run()
	{
		helper.stopScan();
	}
	
	final RestOnHelper helper;
	
}
