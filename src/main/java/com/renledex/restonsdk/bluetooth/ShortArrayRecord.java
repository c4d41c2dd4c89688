/*
 * Reads a timestamp int, a flags short and a count short, followed by count unsigned 16-bit values
 * widened to int.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class ShortArrayRecord extends Payload
{
    public int timestamp;
    public short flags;
    public short count;
    public int values[];

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        timestamp = bytebuffer.getInt();
        flags = bytebuffer.getShort();
        count = bytebuffer.getShort();
        // A count of zero, or a raw value above 32767 read as negative, reads no values and keeps
        // the earlier array.
        if(count > 0)
        {
            values = new int[count & 0xffff];
            for(int i = 0; i < values.length; i++)
                values[i] = bytebuffer.getShort() & 0xffff;

            return bytebuffer;
        }
        else
        {
            return bytebuffer;
        }
    }
}
