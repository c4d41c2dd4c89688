/*
 * Serializes a timestamped, sequenced block of raw bytes into a ByteBuffer as a 4-byte int, then a
 * 2-byte short, then the data bytes, all in the buffer's byte order.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class ByteBlockMessage extends Payload
{
  public byte[] data;
  public short sequence;
  public int timestamp;

  public ByteBlockMessage()
  {
  }

  public ByteBlockMessage(int paramInt, short paramShort, byte[] paramArrayOfByte)
  {
    this.timestamp = paramInt;
    this.sequence = paramShort;
    this.data = paramArrayOfByte;
  }

  @Override
  public final ByteBuffer writeTo(ByteBuffer paramByteBuffer)
  {
    // A null data array writes nothing at all, not even the header, while an empty array still
    // writes the 6 header bytes.
    if (this.data != null)
    {
      paramByteBuffer.putInt(this.timestamp);
      paramByteBuffer.putShort(this.sequence);
      paramByteBuffer.put(this.data);
    }
    return paramByteBuffer;
  }
}
