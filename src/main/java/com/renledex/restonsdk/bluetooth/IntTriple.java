/*
 * Three 32-bit ints, 12 bytes in the buffer's byte order, read and written in the same order so
 * the values survive a round trip.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class IntTriple extends Payload
{
    public int first;
    public int second;
    public int third;

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        first = bytebuffer.getInt();
        second = bytebuffer.getInt();
        third = bytebuffer.getInt();
        return bytebuffer;
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        bytebuffer.putInt(first);
        bytebuffer.putInt(second);
        bytebuffer.putInt(third);
        return bytebuffer;
    }
}
