/*
 * Prefixes an inner payload with a kind byte and leaves the rest of the encoding to that payload's
 * writeTo.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class NestedMessage extends Payload
{
  public byte kind;
  public Payload payload;

  public NestedMessage()
  {
  }

  public NestedMessage(byte paramByte, Payload paramPayload)
  {
    this.kind = paramByte;
    this.payload = paramPayload;
  }

  @Override
  public final ByteBuffer writeTo(ByteBuffer paramByteBuffer)
  {
    // With no inner payload nothing is written, not even the kind byte.
    if (this.payload != null)
    {
      paramByteBuffer.put(this.kind);
      this.payload.writeTo(paramByteBuffer);
    }
    return paramByteBuffer;
  }
}
