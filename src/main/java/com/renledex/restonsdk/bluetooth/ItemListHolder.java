/*
 * Wraps one ItemList, creating it on the first read if it is missing; writeTo has no null check,
 * so list must be set before writing.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class ItemListHolder extends Payload
{
    public ItemList list; 

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        if(list == null) 
            list = new ItemList();
        list.readFrom(bytebuffer);
        return bytebuffer;
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        list.writeTo(bytebuffer);
        return bytebuffer;
    }
}
