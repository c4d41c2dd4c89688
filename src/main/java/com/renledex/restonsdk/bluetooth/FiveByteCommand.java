/*
 * Fixed 5-byte payload whose fields can only be set through the constructor and are written out in
 * constructor argument order.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class FiveByteCommand extends Payload
{
  private byte paramA;
  private byte paramB;
  private byte paramC;
  private byte subType;
  private byte typeCode;

  public FiveByteCommand()
  {
  }

  public FiveByteCommand(byte paramByte1, byte paramByte2, byte paramByte3, byte paramByte4, byte paramByte5)
  {
    this.typeCode = paramByte1;
    this.subType = paramByte2;
    this.paramA = paramByte3;
    this.paramB = paramByte4;
    this.paramC = paramByte5;
  }

  @Override
  public final ByteBuffer writeTo(ByteBuffer paramByteBuffer)
  {
    // Write order matches the constructor, typeCode first and paramC last. The no-argument
    // constructor leaves all five fields zero, so it writes five zero bytes.
    paramByteBuffer.put(this.typeCode);
    paramByteBuffer.put(this.subType);
    paramByteBuffer.put(this.paramA);
    paramByteBuffer.put(this.paramB);
    paramByteBuffer.put(this.paramC);
    return paramByteBuffer;
  }
}
