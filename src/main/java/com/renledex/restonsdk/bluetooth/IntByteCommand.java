/*
 * Writes a 5-byte payload: the 4-byte int value, then the flag byte, the same order the
 * constructor takes them.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class IntByteCommand extends Payload
{
  public byte flag;
  public int value;

  public IntByteCommand()
  {
  }

  public IntByteCommand(int paramInt, byte paramByte)
  {
    this.value = paramInt;
    this.flag = paramByte;
  }

  @Override
  public final ByteBuffer writeTo(ByteBuffer paramByteBuffer)
  {
    paramByteBuffer.putInt(this.value);
    paramByteBuffer.put(this.flag);
    return paramByteBuffer;
  }
}
