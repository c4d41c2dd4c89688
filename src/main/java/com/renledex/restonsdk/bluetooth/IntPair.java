/*
 * Two 32-bit ints, 8 bytes in the buffer's byte order. readFrom and writeTo use the same order, so
 * a pair written and then read back keeps both values.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class IntPair extends Payload
{
    public int first;
    public int second;

    public IntPair()
    {
    }

    public IntPair(int a, int b)
    {
        first = a;
        second = b;
    }

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        first = bytebuffer.getInt();
        second = bytebuffer.getInt();
        return bytebuffer;
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        bytebuffer.putInt(first);
        bytebuffer.putInt(second);
        return bytebuffer;
    }
}
