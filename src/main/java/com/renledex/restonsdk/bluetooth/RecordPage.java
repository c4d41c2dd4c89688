/*
 * Reads one page of records. The format is a retCode byte and, when it is zero, a start time int,
 * a start index int, a count short, and an ItemTable whose entries give each column's width. Then
 * come count rows with one value per column. toString reports only the header fields, not the
 * layout or the rows.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class RecordPage extends Payload
{
    public byte retCode;
    public int startTime;
    public int startIndex;
    public short count;
    public ItemTable layout;  
    public int rows[][];

    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder("[retCode:");
        stringbuilder.append(retCode);
        stringbuilder.append(",startTime:");
        stringbuilder.append(startTime);
        stringbuilder.append(",startIndex:");
        stringbuilder.append(startIndex);
        stringbuilder.append(",count:");
        stringbuilder.append(count);
        stringbuilder.append("]");
        return stringbuilder.toString();
    }

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        if(layout == null)
            layout = new ItemTable();
        retCode = bytebuffer.get();
        if(retCode == 0)
        {
            startTime = bytebuffer.getInt();
            startIndex = bytebuffer.getInt();
            count = bytebuffer.getShort();
            layout.readFrom(bytebuffer);
            // count is a signed short, so zero or a raw value above 32767 (read as negative) gives
            // null rows.
            if(count <= 0)
            {
                rows = null;
                return bytebuffer;
            }
            // Two columns of widths 4 and 2 with count 3 read 3 × 6 = 18 bytes; a width other than
            // 4, 2 or 1 leaves that cell 0 and reads nothing.
            rows = new int[count & 0xffff][layout.count];
            for(int i = 0; i < rows.length; i++)
            {
                // each column's width in bytes comes from the layout
                for(int j = 0; j < rows[0].length; j++)
                    switch(layout.items[j].second)
                    {
                    case 4:
                        rows[i][j] = bytebuffer.getInt();
                        break;

                    case 2:
                        // Values of 2 and 1 bytes are zero-extended, so the short -1 becomes 65535
                        // and the byte -1 becomes 255.
                        rows[i][j] = bytebuffer.getShort() & 0xffff;
                        break;

                    case 1:
                        rows[i][j] = bytebuffer.get() & 0xff;
                        break;
                    }
            }

            return bytebuffer;
        } else
        {
            return bytebuffer;
        }
    }
}
