/*
 * Fixed circular byte queue over a 9-byte array: add stores at writeIndex and removeFirst takes
 * from readIndex, each wrapping modulo the array length. One slot always stays empty so that equal
 * indexes can mean empty, which leaves room for 8 bytes.
 */
package com.renledex.restonsdk.bluetooth;

public final class ByteRingBuffer
{
  private int readIndex;
  private byte[] storage = new byte[9];
  private int writeIndex;

  public ByteRingBuffer()
  {
    this.writeIndex = 0;
    this.readIndex = 0;
  }

  /**
   * Resets both indexes, which drops any queued bytes, then zeroes every slot.
   */
  public final void clear()
  {
    this.writeIndex = 0;
    this.readIndex = 0;
    int i = size();
    for (int j = 0; j < i; j++)
      this.storage[j] = 0;
  }

  public final boolean isFull()
  {
    // Example: with readIndex 0 and writeIndex 8, (8+1)%9 = 0, so the queue is full.
    return (1 + this.writeIndex) % size() == this.readIndex;
  }

  public final byte get(int paramInt)
  {
    // There is no check against the stored count. For example, with readIndex 7, get(3) reads
    // storage[1].
    return this.storage[((paramInt + this.readIndex) % size())];
  }

  // returns the next unsigned byte, or 65535 when empty
  public final int removeFirst()
  {
    if (this.writeIndex == this.readIndex)
      return 65535;
    byte b = this.storage[this.readIndex];
    this.readIndex = ((1 + this.readIndex) % size());
    // Masking yields 0..255, so no data byte can equal the 65535 empty marker.
    return b & 0xFF;
  }

  public final int size()
  {
    if (this.storage != null)
      return this.storage.length;
    return 0;
  }

  public final void add(byte paramByte)
  {
    // When the queue is full the new byte is dropped and the oldest byte is kept.
    if (isFull())
      return;
    this.storage[this.writeIndex] = paramByte;
    this.writeIndex = ((1 + this.writeIndex) % size());
  }
}
