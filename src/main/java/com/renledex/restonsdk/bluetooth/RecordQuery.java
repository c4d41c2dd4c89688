/*
 * A record query: start time, end time, a count short, and an ItemTable format, read and written
 * in that same order.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class RecordQuery extends Payload
{   
    public int startTime;
    public int endTime;
    public short count;
    public ItemTable format;

    public RecordQuery()
    {
    }

    public RecordQuery(int a, int b, short c, ItemTable d)
    {
        startTime = a;
        endTime = b;
        count = c;
        format = d;
    }

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        // The format is created on the first read when it is missing, and a preset one is reused.
        if(format == null)
            format = new ItemTable();
        startTime = bytebuffer.getInt();
        endTime = bytebuffer.getInt();
        count = bytebuffer.getShort();
        format.readFrom(bytebuffer);
        return bytebuffer;
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        // When the format is missing or empty, writeTo writes nothing and returns null instead of
        // the buffer, so callers must check the result.
        if(format == null || format.count <= 0)
        {
            return null;
        }
        else
        {
            bytebuffer.putInt(startTime);
            bytebuffer.putInt(endTime);
            bytebuffer.putShort(count);
            format.writeTo(bytebuffer);
            return bytebuffer;
        }
    }
}
