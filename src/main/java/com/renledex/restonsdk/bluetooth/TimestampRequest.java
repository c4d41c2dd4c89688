/*
 * A single 4-byte timestamp, read and written the same way; LogoutThread fills it with the current
 * Unix seconds.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class TimestampRequest extends Payload
{   
    public int timestamp;
    
    public TimestampRequest()
    {
    }   
    
    public TimestampRequest(int time)
    {
        timestamp = time;
    } 

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        timestamp = bytebuffer.getInt();
        return bytebuffer;
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        bytebuffer.putInt(timestamp);
        return bytebuffer;
    }
}
