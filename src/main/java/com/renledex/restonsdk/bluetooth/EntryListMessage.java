/*
 * Writes a group id followed by one 5-byte record per Slot, made of its kind byte and its int
 * value.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class EntryListMessage extends Payload
{
  public Slot[] entries;
  public byte groupId;

  @Override
  public final ByteBuffer writeTo(ByteBuffer paramByteBuffer)
  {
    // A null or empty array writes nothing, not even the group id, so the output is either 0 bytes
    // or 1 + 5×n bytes, e.g. 11 for two slots.
    if ((this.entries == null) || (this.entries.length <= 0))
      return paramByteBuffer;
    paramByteBuffer.put(this.groupId);
    Slot[] arrayOfSlot = this.entries;
    int i = arrayOfSlot.length;
    for (int j = 0; j < i; j++)
    {
      Slot localSlot = arrayOfSlot[j];
      paramByteBuffer.put(localSlot.kind);
      paramByteBuffer.putInt(localSlot.value);
    }
    return paramByteBuffer;
  }
}
