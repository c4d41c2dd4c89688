/*
 * Reads a result byte and, when it is zero, a count byte followed by that many 5-byte entries (a
 * kind byte and an int), each stored in a Slot.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class EntryTable extends Payload
{
    public byte result;
    public byte count;
    public Slot entries[];    

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        result = bytebuffer.get();
        if(result == 0)
        {
            count = bytebuffer.get();
            // The count is treated as unsigned, so the byte -1 gives 255 entries; a nonzero result
            // keeps the earlier entries.
            entries = new Slot[count & 0xff];
            for(int i = 0; i < entries.length; i++)
                entries[i] = new Slot(bytebuffer.get(), bytebuffer.getInt());

            return bytebuffer;
        }
        else
        {
            return bytebuffer;
        }
    }  
}
