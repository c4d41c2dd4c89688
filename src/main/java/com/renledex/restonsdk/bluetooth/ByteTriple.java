/*
 * Reads a return-code byte and, only when it is zero, two more bytes into status and power;
 * otherwise those fields keep their earlier values.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class ByteTriple extends Payload
{
    public byte retCode;
    public byte status;
    public byte power;

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        retCode = bytebuffer.get();
        if(retCode == 0)
        {
            status = bytebuffer.get();
            power = bytebuffer.get();
        }
        return bytebuffer;
    }
}
