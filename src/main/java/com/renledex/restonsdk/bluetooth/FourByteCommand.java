/*
 * Fixed 4-byte payload written as code, index, channel, mode.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class FourByteCommand extends Payload
{
  public byte channel;
  public byte code;
  public byte index;
  public byte mode;

  public FourByteCommand()
  {
  }

  public FourByteCommand(byte paramByte1, byte paramByte2, byte paramByte3, byte paramByte4)
  {
    this.code = paramByte1;
    this.index = paramByte2;
    this.channel = paramByte3;
    this.mode = paramByte4;
  }

  @Override
  public final ByteBuffer writeTo(ByteBuffer paramByteBuffer)
  {
    // The constructor takes the fields in this same order, so arguments (1,2,3,4) write bytes 01
    // 02 03 04. The fields are public and can be changed after construction.
    paramByteBuffer.put(this.code);
    paramByteBuffer.put(this.index);
    paramByteBuffer.put(this.channel);
    paramByteBuffer.put(this.mode);
    return paramByteBuffer;
  }
}
