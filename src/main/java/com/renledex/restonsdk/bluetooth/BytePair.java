/*
 * Holds two bytes that readFrom and writeTo move through a ByteBuffer in the same order, major
 * then minor, so a written pair reads back unchanged.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class BytePair
{
  public byte major;
  public byte minor;

  public BytePair()
  {
  }

  public BytePair(byte paramByte1, byte paramByte2)
  {
    this.major = paramByte1;
    this.minor = paramByte2;
  }

  /**
   * Consumes exactly two bytes from the buffer's position and throws BufferUnderflowException if
   * fewer remain.
   */
  public final ByteBuffer readFrom(ByteBuffer paramByteBuffer)
  {
    this.major = paramByteBuffer.get();
    this.minor = paramByteBuffer.get();
    return paramByteBuffer;
  }

  public final ByteBuffer writeTo(ByteBuffer paramByteBuffer)
  {
    paramByteBuffer.put(this.major);
    paramByteBuffer.put(this.minor);
    return paramByteBuffer;
  }
}
