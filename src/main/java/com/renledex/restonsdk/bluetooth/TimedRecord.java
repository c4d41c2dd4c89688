/*
 * A fixed 11-byte record: an int timestamp, a short flags field, an int value and a byte tag. It
 * is read and written in the same order, so a record written and then read back is unchanged.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class TimedRecord extends Payload
{
    public int timestamp;
    public short flags;
    public int value;
    public byte tag;

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        timestamp = bytebuffer.getInt();
        flags = bytebuffer.getShort();
        value = bytebuffer.getInt();
        tag = bytebuffer.get();
        return bytebuffer;
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        bytebuffer.putInt(timestamp);
        bytebuffer.putShort(flags);
        bytebuffer.putInt(value);
        bytebuffer.put(tag);
        return bytebuffer;
    }
}
