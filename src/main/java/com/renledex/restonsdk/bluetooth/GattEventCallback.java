/*
 * Handles the GATT callbacks for the helper's connection. A connect starts service discovery, and
 * successful discovery finds the write and notify characteristics, enables notifications, cancels
 * the connect timeout and reports success. Notification bytes are reassembled into frames using
 * receive state held on the helper, so a frame can span several notifications; valid header-type-1
 * frames are acted on here and every other valid frame goes to RestOnHelper.responseQueue. Events
 * from any other BluetoothGatt are ignored.
 */
package com.renledex.restonsdk.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.renledex.restonsdk.interfs.Method;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class GattEventCallback extends BluetoothGattCallback
{
	final RestOnHelper helper;
	
	GattEventCallback(RestOnHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int statusCode, int newStatus)
	{
		if (gatt == helper.bluetoothGatt)
		{
			if (newStatus == BluetoothProfile.STATE_CONNECTED)
			{
				helper.bluetoothGatt.discoverServices();
			}
			else
			{
				// Only disconnection is recorded here; connected is recorded after discovery, and
				// other states are ignored.
				if (newStatus == BluetoothProfile.STATE_DISCONNECTED)
				{
					helper.connectState = newStatus;
					helper.notifyStateChanged(helper.connectState);
				}
			}
		}
	}
	
	@Override
	public final void onServicesDiscovered(BluetoothGatt gatt, int statusCode)
	{
		if (gatt == helper.bluetoothGatt)
		{
			if (statusCode == BluetoothGatt.GATT_SUCCESS)
			{
				BluetoothGattService writeService = gatt.getService(RestOnHelper.WRITE_SERVICE_UUID);
				BluetoothGattService notifyService = gatt.getService(RestOnHelper.NOTIFY_SERVICE_UUID);
				// Returning early skips cancelling helper.connectTimeoutTask, so no success is
				// reported from here.
				if (writeService == null || notifyService == null)
				{
					return;
				}
				
				helper.writeCharacteristic = writeService.getCharacteristic(RestOnHelper.WRITE_CHARACTERISTIC_UUID); // write characteristic
				helper.notifyCharacteristic = notifyService.getCharacteristic(RestOnHelper.NOTIFY_CHARACTERISTIC_UUID); // notify characteristic
				
				if (helper.writeCharacteristic == null || helper.notifyCharacteristic == null)
				{
					return;
				}
				
				int property = helper.notifyCharacteristic.getProperties();
				property |= BluetoothGattCharacteristic.PROPERTY_NOTIFY;
				if (property > 0)
				{
					RestOnHelper.enableNotification(helper, helper.notifyCharacteristic);
				}
				
				// Cancelled before the success report so the timeout cannot also report a failure
				// for this connect.
				helper.handler.removeCallbacks(helper.connectTimeoutTask);
				
				helper.connectState = BluetoothProfile.STATE_CONNECTED;
				helper.notifyStateChanged(helper.connectState);
				
				// connect finished
				RestOnHelper.notifyResult(Method.CONNECT_DEVICE, true, helper.connectCallback);
			}
		}
	}
	
	/**
	 * Left empty: incoming data is taken only from notifications.
	 */
	@Override
	public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		
	}
	
	@Override
	public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
	{
		if (gatt == helper.bluetoothGatt)
		{
			if (RestOnHelper.NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid()))
			{
				byte[] value = characteristic.getValue();
				int length = value == null ? 0 : value.length;
				if (length > 0)
				{
					for (byte b : value)
					{
						// Bytes are handled one at a time, so a frame may start mid-notification,
						// and bytes after a completed frame resume the header search.
						if (!helper.receiving)
						{
							// wait for a frame header, then collect the rest of the frame
							if (RestOnHelper.feedHeaderByte(helper.frameParser, helper.headerBytes, b, helper.rxHeader))
							{
								helper.receiving = true;
								helper.rxFrame = new Frame();
								// Sized to the full frame length from the header; the header bytes
								// go in first, so later bytes fill only the remainder.
								helper.rxBuffer = ByteBuffer.allocate(helper.rxHeader.length).order(ByteOrder.BIG_ENDIAN);
								helper.rxBuffer.limit(helper.rxHeader.length);
								helper.rxBuffer.position(0);
								helper.rxFrame.header.verify(helper.headerBytes);
								helper.rxBuffer.put(helper.headerBytes);
							}
						}
						else
						{
							if (helper.rxBuffer.position() < helper.rxBuffer.limit())
							{
								helper.rxBuffer.put(b);
							}
							if (helper.rxBuffer.position() == helper.rxBuffer.limit())
							{
								helper.receiving = false;
								
								// Rewound so both checks see the frame from its first byte;
								// isCrcValid uses absolute reads and leaves position 0 for parse.
								helper.rxBuffer.position(0);
								
								boolean crcRet = Frame.isCrcValid(helper.rxBuffer);
								boolean parseRet = helper.rxFrame.parse(helper.rxBuffer);
								// A frame failing either check is dropped without notice.
								if (crcRet && parseRet)
								{
									if (helper.rxFrame.header.type == 1)
									{

										if (helper.rxFrame.payload.type == 5)
										{
											// Each item whose first value is 1 sends its own
											// ACTION_LOW_POWER broadcast; other items are ignored.
											ItemListHolder plm = (ItemListHolder)helper.rxFrame.payload.body;
											EventItem[] pairs = plm.list.items;
											Intent intent = null;
											for(EventItem pb : pairs)
											{
												switch(pb.first)
												{
												case 0x01:
												{
													intent = new Intent(RestOnHelper.ACTION_LOW_POWER);
													helper.context.sendBroadcast(intent);
												} break;
												default: break;
												}
											}
										}
										
										else if (helper.rxFrame.payload.type == 7)
										{
											RestOnHelper.dispatchRealtimeData(helper, helper.rxFrame);
										}
										else if (helper.rxFrame.payload.type == 29)
										{
											RestOnHelper.dispatchRawData(helper, helper.rxFrame);
										}
									}
									else 
									{
										// Any valid frame whose header type is not 1 joins this
										// static queue, shared by every helper instance.
										RestOnHelper.responseQueue.offer(helper.rxFrame);
									}
								}
							}
						}
					}
					
				}
			}
		}
	}
	
}
