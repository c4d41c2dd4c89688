/*
 * Payload used only for writing: it emits the header byte and then every data byte, and reading
 * keeps Payload's no-op.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class ByteArrayPayload extends Payload
{   
    public byte data[];
    public byte header;
    
    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        // Null or empty data writes nothing, not even the header; a 3-byte array writes 4 bytes.
        if(data != null && data.length > 0)
        {
            bytebuffer.put(header);
            byte bytes[] = data;
            int i = bytes.length;
            for(int j = 0; j < i; j++)
            {
                byte b = bytes[j];
                bytebuffer.put(b);
            }

            return bytebuffer;
        }
        else
        {
            return bytebuffer;
        }
    }
    
}
