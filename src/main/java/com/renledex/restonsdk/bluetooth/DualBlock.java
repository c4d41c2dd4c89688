/*
 * Reads a mode byte and, only when it is zero, two BytePair blocks, primary first and then
 * secondary.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class DualBlock extends Payload
{
    public byte mode;
    public BytePair primary;
    public BytePair secondary;

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        mode = bytebuffer.get();
        if(mode == 0)
        {
            // Preset pairs are reused and missing ones are created; a nonzero mode leaves both
            // untouched.
            if(primary == null)
                primary = new BytePair();
            if(secondary == null)
                secondary = new BytePair();
            primary.readFrom(bytebuffer);
            secondary.readFrom(bytebuffer);
        }
        return bytebuffer;
    }
}
