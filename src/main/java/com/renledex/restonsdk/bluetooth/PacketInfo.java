/*
 * Pairs a type byte and a sequence number with a payload body, and toString shows only the type
 * and the sequence.
 */
package com.renledex.restonsdk.bluetooth;

public final class PacketInfo
{
  public Payload body;
  public short seq;
  public byte type;

  public PacketInfo()
  {
  }

  public PacketInfo(byte paramByte, short paramShort, Payload paramPayload)
  {
    this.type = paramByte;
    this.seq = paramShort;
    this.body = paramPayload;
  }

  @Override
  public final String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder("[type:");
    // Bytes and shorts print as signed decimals: type 1 with seq 5 gives "[type:1,seq:5]", and a
    // type of (byte)0xFF prints as -1.
    localStringBuilder.append(this.type).append(",seq:").append(this.seq).append("]");
    return localStringBuilder.toString();
  }
}
