/*
 * Decodes a single status byte, which RealtimeDataThread treats as success when it is 0.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class StatusResponse extends Payload
{
  public byte status;

  @Override
  public final ByteBuffer readFrom(ByteBuffer paramByteBuffer)
  {
    // Consumes exactly one byte.
    this.status = paramByteBuffer.get();
    return paramByteBuffer;
  }
}
