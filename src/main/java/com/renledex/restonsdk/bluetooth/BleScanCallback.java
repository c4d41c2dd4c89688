/*
 * Turns BLE scan results into BleDevice reports for helper.scanListener. The first
 * manufacturer-specific block of each advertising record becomes a name, which is reformatted and
 * matched against a fixed pattern before anything is reported.
 */
package com.renledex.restonsdk.bluetooth;

import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;

import com.renledex.restonsdk.domain.BleDevice;

import java.util.regex.Pattern;

final class BleScanCallback implements LeScanCallback
{
	final RestOnHelper helper;
	
	BleScanCallback(RestOnHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
	{
		int dataLen = 0;
		int dataType = 0;
		byte[] nameBytes = null;
		
		// walk the advertising structures until the manufacturer specific data (type 0xFF)
		int i = 0;
		// Structures are a length byte, a type byte and length minus one data bytes; a zero
		// length, or one ending past byte 31 or past the record, ends the walk with no name.
		while (i + 1 < scanRecord.length)
		{
			dataLen = (scanRecord[i] & 0xFF);
			dataType = (scanRecord[i+1] & 0xFF);
			if ((dataLen != 0) && ((i + dataLen + 1) <= 31) && ((i + dataLen + 1) <= scanRecord.length))
			{
				if(0xFF == dataType)
				{
					nameBytes = new byte[dataLen - 1];
					for(int nameIter = 0; nameIter < (dataLen - 1); ++nameIter)
					{
						nameBytes[nameIter] = scanRecord[i + 2 + nameIter];
					}
					break;
				}
				else
				{
					i += (dataLen + 1);
				}
			}
			else
			{
				break;
			}
		}
		
		String name = null;
		if(null != nameBytes)
		{
			name = new String(nameBytes);
		}
		
		String advName = null;
		if(null != name && name.length() >= 2)
		{
			// For example "z3ab12cd34ef" becomes "Z3-ab12cd34ef", which the pattern accepts; names
			// shorter than two characters are never reported.
			advName = new StringBuilder().append(name.substring(0,2).toUpperCase()).append("-").append(name.substring(2)).toString();
		}
		
		boolean isMedica = advName!=null?Pattern.compile("^(Z[1-9]-)[0-9a-zA-Z]{10}$").matcher(advName).matches():false;
		if (isMedica && null != helper.scanListener)
		{
			BleDevice bleDevice = new BleDevice();
			bleDevice.deviceId = advName;
			bleDevice.deviceName = advName;
			bleDevice.modelName = device.getName();
			bleDevice.address = device.getAddress();
			helper.scanListener.onBleScan(bleDevice);
		}
	}
	

}
