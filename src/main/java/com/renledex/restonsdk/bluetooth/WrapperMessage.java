/*
 * Writes a kind byte followed by the inner payload's own encoding, and writes nothing when there
 * is no inner payload.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class WrapperMessage extends Payload
{
  public byte kind;
  public Payload payload;

  @Override
  public final ByteBuffer writeTo(ByteBuffer paramByteBuffer)
  {
    if (this.payload != null)
    {
      paramByteBuffer.put(this.kind);
      this.payload.writeTo(paramByteBuffer);
    }
    return paramByteBuffer;
  }
}
