/*
 * Decodes a flag byte and then, only when the flag is zero, a 2-byte short. Otherwise value is
 * left unchanged.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class OptionalShortReply extends Payload
{
  public byte present;
  public short value;

  @Override
  public final ByteBuffer readFrom(ByteBuffer paramByteBuffer)
  {
    this.present = paramByteBuffer.get();
    // A zero flag consumes 3 bytes in total and any other flag consumes 1.
    if (this.present == 0)
      this.value = paramByteBuffer.getShort();
    return paramByteBuffer;
  }
}
