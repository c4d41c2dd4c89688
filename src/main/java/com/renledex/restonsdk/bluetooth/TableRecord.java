/*
 * Encodes a table as a 4-byte baseValue, 2-byte flags, 2-byte rowCount and an ItemTable column
 * definition, followed by rowCount rows with one value per column. Each column item's second byte
 * sets that column's cell width of 1, 2 or 4 bytes. readFrom and writeTo follow the same layout,
 * so a record that is read writes back in the same shape.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class TableRecord extends Payload
{
  public int baseValue;
  public ItemTable columnDef;
  public short flags;
  public short rowCount;
  public int[][] values;

  @Override
  public final ByteBuffer readFrom(ByteBuffer paramByteBuffer)
  {
    // An existing columnDef is reused, but readFrom replaces its count and items anyway.
    if (this.columnDef == null)
      this.columnDef = new ItemTable();
    this.baseValue = paramByteBuffer.getInt();
    this.flags = paramByteBuffer.getShort();
    this.rowCount = paramByteBuffer.getShort();
    this.columnDef.readFrom(paramByteBuffer);
    // Rows are read only when rowCount is positive, and only its low 8 bits size the array.
    // Example: columns of widths 1 and 4 with rowCount 2 consume 2 × 5 = 10 bytes after the
    // header.
    if (this.rowCount > 0)
    {
      this.values = new int[0xFF & this.rowCount][this.columnDef.count];
      for (int i = 0; i < this.values.length; i++)
        for (int j = 0; j < this.values[0].length; j++)
        {
          // column item's second byte gives the value width in bytes
          switch (this.columnDef.items[j].second)
          {
          // A width other than 1, 2 or 4 consumes no bytes and leaves the cell at 0.
          default:
            break;
          case 1:
            this.values[i][j] = (byte)(paramByteBuffer.get() & 0xFF);
            break;
          case 2:
            this.values[i][j] = (short)(paramByteBuffer.getShort() & 0xFFFF);
            break;
          case 4:
            this.values[i][j] = paramByteBuffer.getInt();
          }
        }
    }
    return paramByteBuffer;
  }

  @Override
  public final ByteBuffer writeTo(ByteBuffer paramByteBuffer)
  {
    paramByteBuffer.putInt(this.baseValue);
    paramByteBuffer.putShort(this.flags);
    paramByteBuffer.putShort(this.rowCount);
    // columnDef must be set before writeTo. For a positive rowCount, values must hold that many
    // rows, each with count columns.
    this.columnDef.writeTo(paramByteBuffer);
    if (this.rowCount > 0)
      for (int i = 0; i < (0xFF & this.rowCount); i++)
        for (int j = 0; j < this.columnDef.count; j++)
          switch (this.columnDef.items[j].second)
          {
          default:
            break;
          case 1:
            paramByteBuffer.put((byte)(0xFF & this.values[i][j]));
            break;
          case 2:
            paramByteBuffer.putShort((short)(0xFFFF & this.values[i][j]));
            break;
          case 4:
            paramByteBuffer.putInt(this.values[i][j]);
          }
    return paramByteBuffer;
  }
}
