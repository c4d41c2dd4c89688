/*
 * Runs helper.upgradeFirmware on its own thread with the stored arguments and then reports its
 * boolean result under Method.UPGRADE_FIRMWARE. The same UpgradeCallback is handed to
 * upgradeFirmware and to notifyResult, so it may receive calls from the upgrade itself before the
 * final result.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.UpgradeCallback;

import java.io.File;

final class UpgradeFirmwareTask extends Thread
{
	private final short mcuType;
	private final float version;
	private final int firstCode;
	private final int secondCode;
	private final File firmwareFile;
	private final UpgradeCallback callback;
	
	UpgradeFirmwareTask(RestOnHelper helper, short mcuType, float version, int firstCode, int secondCode, File firmwareFile, UpgradeCallback cb)
	{
		this.helper = helper;
		this.mcuType = mcuType;
		this.version = version;
		this.firstCode = firstCode;
		this.secondCode = secondCode;
		this.firmwareFile = firmwareFile;
		this.callback = cb;
	}
	
	@Override
	public final void run()
	{
		// Blocks this thread until upgradeFirmware returns; only then is the final result
		// reported.
		boolean res = helper.upgradeFirmware(mcuType, version, firstCode, secondCode, firmwareFile, callback);
		helper.notifyResult(Method.UPGRADE_FIRMWARE, res, callback);
	}

	final RestOnHelper helper;
	
}
