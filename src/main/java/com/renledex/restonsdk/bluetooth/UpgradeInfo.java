/*
 * Holds the fields of the firmware-upgrade start request and writes them in a fixed order. With
 * the no-argument constructor both pairs stay null, so writeTo then writes nothing.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

/**
 * The start request of a firmware upgrade: start holds the firmware type, end the version, minValue
 * the file length, maxValue the second code and stepValue the first code.
 */
public final class UpgradeInfo extends Payload
{
  public BytePair end;
  public int maxValue;
  public int minValue;
  public BytePair start;
  public int stepValue;

  public UpgradeInfo()
  {
  }

  /**
   * The three ints are stored in argument order as minValue, maxValue and stepValue, and are
   * written in that order.
   */
  public UpgradeInfo(BytePair paramBytePair1, BytePair paramBytePair2, int paramInt1, int paramInt2, int paramInt3)
  {
    this.start = paramBytePair1;
    this.end = paramBytePair2;
    this.minValue = paramInt1;
    this.maxValue = paramInt2;
    this.stepValue = paramInt3;
  }

  @Override
  public final ByteBuffer writeTo(ByteBuffer paramByteBuffer)
  {
    // If either pair is missing, nothing is written. Otherwise it writes 16 bytes: start 2, end 2,
    // then min, max and step at 4 each.
    if ((this.end == null) || (this.start == null))
      return paramByteBuffer;
    this.start.writeTo(paramByteBuffer);
    this.end.writeTo(paramByteBuffer);
    // Each putInt follows the target buffer's byte order. With too little room it throws
    // BufferOverflowException after the earlier fields are already written.
    paramByteBuffer.putInt(this.minValue);
    paramByteBuffer.putInt(this.maxValue);
    paramByteBuffer.putInt(this.stepValue);
    return paramByteBuffer;
  }
}
