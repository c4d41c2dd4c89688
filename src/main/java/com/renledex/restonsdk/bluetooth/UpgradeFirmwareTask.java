package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.UpgradeCallback;

import java.io.File;

final class UpgradeFirmwareTask extends Thread
{
	private final short mcuType;
	private final float threshold;
	private final int offset;
	private final int blockSize;
	private final File firmwareFile;
	private final UpgradeCallback callback;
	
	UpgradeFirmwareTask(RestOnHelper helper, short mcuType, float threshold, int offset, int blockSize, File firmwareFile, UpgradeCallback cb)
	{
		this.helper = helper;
		this.mcuType = mcuType;
		this.threshold = threshold;
		this.offset = offset;
		this.blockSize = blockSize;
		this.firmwareFile = firmwareFile;
		this.callback = cb;
	}
	
	@Override
	public final void run()
	{
		boolean res = helper.upgradeFirmware(mcuType, threshold, offset, blockSize, firmwareFile, callback);
		helper.notifyResult(Method.UPGRADE_FIRMWARE, res, callback);
	}

	final RestOnHelper helper;
	
}
