/*
 * Base for every message: both methods leave the buffer unchanged and return it, so a subclass
 * overrides only the direction it uses and any direction it leaves alone transfers zero bytes.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public class Payload
{   
    public ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        return bytebuffer;
    }           
    
    public ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        return bytebuffer;
    }
}
