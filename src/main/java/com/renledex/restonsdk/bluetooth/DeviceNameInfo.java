/*
 * Reads a type byte and, only when it is zero, skips eight bytes (four single bytes and one int)
 * and then reads a 13-byte name.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class DeviceNameInfo extends Payload
{     
    public byte type;
    public String name;
   
    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        type = bytebuffer.get();
        // All 13 bytes become the name using the platform default charset, so any zero bytes stay
        // in the string.
        byte nameBytes[] = new byte[13];
        if(type == 0)
        {
            bytebuffer.get();
            bytebuffer.get();
            bytebuffer.get();
            bytebuffer.get();
            bytebuffer.getInt();
            bytebuffer.get(nameBytes);
            name = new String(nameBytes);
        }
        // Returning through Payload hands back the buffer positioned after the name; writeTo adds
        // nothing.
        return super.readFrom(bytebuffer);
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        return super.writeTo(bytebuffer);
    }
}
