/*
 * Builds, writes and checks the 8-byte header. fillFrame sets the fields, writes them into the
 * private buffer and stores a CRC over that buffer's array as checksum; configure and the
 * two-argument constructor both go through it. verify copies received bytes into the same private
 * buffer, parses them back with readFrom, then compares the parsed checksum with a fresh CRC.
 * fillFrame, verify and readFrom all use that one buffer, so calls on one instance share it.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A fixed 8-byte header. The checksum in byte 7 is the CRC of bytes 0..6.
 */
public final class FrameHeader
{
  // 8-byte header: sync word, length, reserved, type, seq, checksum
  private ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
  public byte checksum;
  /**
   * The field is signed, so a wire length above 32767 reads back negative. For example, 40000
   * comes back as -25536.
   */
  public short length;
  public byte reserved;
  public byte seq;
  public byte[] syncWord = new byte[2];
  public byte type;

  @Override
  public final String toString()
  {
    return new StringBuilder("[type:").append(this.type).append(",len:").append(this.length).append(",seq:").append(this.seq).append("]").toString();
  }

  /**
   * checksum stays 0 here and is not a CRC of the fields until configure, verify or readFrom sets
   * it.
   */
  public FrameHeader()
  {
    // The sync bytes are 0x12, 0xEF, and -17 is 0xEF as a signed byte.
    this.syncWord[0] = 18;
    this.syncWord[1] = -17;
    this.length = 0;
    this.reserved = 0;
    this.type = 0;
    this.seq = 0;
    this.checksum = 0;
  }

  /**
   * Builds a header with length 0.
   */
  public FrameHeader(byte paramByte1, byte paramByte2)
  {
    // The syncWord and buffer field initializers run before this body, so fillFrame can already
    // write into both.
    fillFrame((short)0, paramByte1, paramByte2);
  }

  private void fillFrame(short paramShort, byte paramByte1, byte paramByte2)
  {
    this.syncWord[0] = 18;
    this.syncWord[1] = -17;
    this.length = paramShort;
    this.reserved = 0;
    this.type = paramByte1;
    this.seq = paramByte2;
    // writeTo also puts the old checksum into byte 7. crc8 ignores byte 7, so that stale value
    // does not affect the result.
    writeTo(this.buffer);
    // buffer.array() is always the whole 8-byte backing array, whatever position writeTo left the
    // buffer at.
    this.checksum = Crc8Util.crc8(this.buffer.array());
  }

  public final void configure(int paramInt, byte paramByte1, byte paramByte2)
  {
    // Only the low 16 bits are kept. For example, 70000 becomes 4464.
    fillFrame((short)(paramInt & 0xFFFF), paramByte1, paramByte2);
  }

  public final boolean verify(byte[] paramArrayOfByte)
  {
    // Only an input of exactly 8 bytes can pass.
    if ((paramArrayOfByte == null) || (paramArrayOfByte.length != 8))
      return false;
    // After an earlier verify, readFrom leaves the position at 8. Without clear, the 8-byte put
    // would throw BufferOverflowException.
    this.buffer.clear();
    this.buffer.put(paramArrayOfByte);
    // The fields are overwritten even when the checksum check below fails.
    readFrom(this.buffer);
    // Only the CRC decides the result. The sync word and the other fields are not compared.
    return this.checksum == Crc8Util.crc8(paramArrayOfByte);
  }

  public final ByteBuffer readFrom(ByteBuffer paramByteBuffer)
  {
    // This rewinds this.buffer, not the argument. In verify they are the same object, so reading
    // starts at the sync word.
    this.buffer.position(0);
    this.syncWord[0] = paramByteBuffer.get();
    this.syncWord[1] = paramByteBuffer.get();
    this.length = paramByteBuffer.getShort();
    this.reserved = paramByteBuffer.get();
    this.type = paramByteBuffer.get();
    this.seq = paramByteBuffer.get();
    this.checksum = paramByteBuffer.get();
    return paramByteBuffer;
  }

  /**
   * It needs at least 8 bytes of room from offset 0 and leaves the argument at position 8.
   * putShort follows the argument's byte order.
   */
  public final ByteBuffer writeTo(ByteBuffer paramByteBuffer)
  {
    // The argument is always rewound, so the header lands at offset 0.
    paramByteBuffer.position(0);
    paramByteBuffer.put(this.syncWord);
    paramByteBuffer.putShort(this.length);
    paramByteBuffer.put(this.reserved);
    paramByteBuffer.put(this.type);
    paramByteBuffer.put(this.seq);
    paramByteBuffer.put(this.checksum);
    return paramByteBuffer;
  }
}
