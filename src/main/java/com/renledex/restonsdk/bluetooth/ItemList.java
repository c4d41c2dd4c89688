/*
 * A count byte followed by that many two-byte EventItem entries, first byte then second.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class ItemList extends Payload
{
    public byte count;    
    public EventItem items[];       

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        count = bytebuffer.get();
        // The count is treated as unsigned, so 0 to 255 items are read.
        items = new EventItem[count & 0xff];
        for(int i = 0; i < items.length; i++)
            items[i] = new EventItem(bytebuffer.get(), bytebuffer.get());
        return bytebuffer;
    }             

    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        // writeTo writes the stored count field rather than items.length, so the two must agree;
        // null or empty items writes nothing, not even a zero count.
        if(items != null && items.length > 0)
        {
            bytebuffer.put(count);
            EventItem pairs[] = items;
            int i = pairs.length;
            for(int j = 0; j < i; j++)
            {
                EventItem pair = pairs[j];
                bytebuffer.put(pair.first);
                bytebuffer.put(pair.second);
            }

            return bytebuffer;
        }
        else
        {
            return bytebuffer;
        }
    }
}
