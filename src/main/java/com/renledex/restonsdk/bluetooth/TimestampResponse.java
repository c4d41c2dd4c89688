/*
 * Reads a retCode byte and, only when it is zero, a 4-byte timestamp. A nonzero code consumes just
 * one byte and keeps the earlier timestamp. toString shows both fields.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class TimestampResponse extends Payload
{      
    public byte retCode;
    public int timestamp;   

    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder("[retCode:");
        stringbuilder.append(retCode);
        stringbuilder.append(",timestamp:");
        stringbuilder.append(timestamp);
        stringbuilder.append("]");
        return stringbuilder.toString();
    }                   

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        retCode = bytebuffer.get();
        if(retCode == 0)
            timestamp = bytebuffer.getInt();
        return bytebuffer;
    }     
}
