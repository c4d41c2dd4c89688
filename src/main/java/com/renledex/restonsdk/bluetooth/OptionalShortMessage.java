/*
 * Reads a flag byte and then, only when that flag is zero, a following 2-byte short.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class OptionalShortMessage extends Payload
{
  public byte present;
  public short value;

  @Override
  public final ByteBuffer readFrom(ByteBuffer paramByteBuffer)
  {
    this.present = paramByteBuffer.get();
    // A nonzero flag consumes one byte only, and value keeps whatever it held before.
    if (this.present == 0)
      this.value = paramByteBuffer.getShort();
    return paramByteBuffer;
  }
}
