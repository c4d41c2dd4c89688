/*
 * Decodes the device's status reply from a buffer: a return-code byte, then a status byte only
 * when that code is 0. toString shows both values.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class DeviceStatusResponse extends Payload
{   
    public byte retCode;
    public byte status;

    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder("[retCode:");
        stringbuilder.append(retCode);
        stringbuilder.append(",status:");
        stringbuilder.append(status);
        stringbuilder.append("]");
        return stringbuilder.toString();
    }

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        retCode = bytebuffer.get();
        // On a non-zero retCode the status byte is not read. status keeps its previous value (0 on
        // a new object), and the buffer advances by one byte only.
        if(retCode == 0)
            status = bytebuffer.get();
        return bytebuffer;
    } 
}
