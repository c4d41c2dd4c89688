/*
 * Count-prefixed table of byte pairs: readFrom takes a count byte and then that many two-byte
 * entries, and writeTo emits the stored count and then every entry. TableRecord reads one as its
 * column definition.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class ItemTable extends Payload
{
  public byte count;
  public ByteEntry[] items;

  public ItemTable()
  {
  }

  public ItemTable(ByteEntry[] paramArrayOfByteEntry)
  {
    if (paramArrayOfByteEntry != null)
    {
      // Only the low 8 bits of the length are kept, so 256 entries would store a count of 0.
      this.count = ((byte)(paramArrayOfByteEntry.length & 0xFF));
      this.items = paramArrayOfByteEntry;
    }
  }

  @Override
  public final ByteBuffer readFrom(ByteBuffer paramByteBuffer)
  {
    this.count = paramByteBuffer.get();
    // Masking treats the count as unsigned, so 0xC8 means 200 entries, not -56.
    this.items = new ByteEntry[0xFF & this.count];
    for (int i = 0; i < this.items.length; i++)
      this.items[i] = new ByteEntry(paramByteBuffer.get(), paramByteBuffer.get());
    return paramByteBuffer;
  }

  @Override
  public final ByteBuffer writeTo(ByteBuffer paramByteBuffer)
  {
    if (this.items == null)
      return paramByteBuffer;
    // The stored count is written as is, not recomputed from items, so whoever changes items must
    // keep count in step.
    paramByteBuffer.put(this.count);
    ByteEntry[] arrayOfByteEntry = this.items;
    int i = arrayOfByteEntry.length;
    for (int j = 0; j < i; j++)
    {
      ByteEntry localByteEntry = arrayOfByteEntry[j];
      paramByteBuffer.put(localByteEntry.first);
      paramByteBuffer.put(localByteEntry.second);
    }
    return paramByteBuffer;
  }
}
