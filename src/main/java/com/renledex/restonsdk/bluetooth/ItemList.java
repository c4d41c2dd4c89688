package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class ItemList extends Payload
{
    public byte count;    
    public BytePair2 items[];       

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        count = bytebuffer.get();
        items = new BytePair2[count & 0xff];
        for(int i = 0; i < items.length; i++)
            items[i] = new BytePair2(bytebuffer.get(), bytebuffer.get());
        return bytebuffer;
    }             

    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        if(items != null && items.length > 0)
        {
            bytebuffer.put(count);
            BytePair2 pairs[] = items;
            int i = pairs.length;
            for(int j = 0; j < i; j++)
            {
                BytePair2 pair = pairs[j];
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
