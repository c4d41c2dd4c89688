/*
 * Plain holder for two bytes, which ItemTable reads and writes in field order.
 */
package com.renledex.restonsdk.bluetooth;

public final class ByteEntry
{
  public byte first;
  public byte second;

  public ByteEntry(byte paramByte1, byte paramByte2)
  {
    this.first = paramByte1;
    this.second = paramByte2;
  }
}
