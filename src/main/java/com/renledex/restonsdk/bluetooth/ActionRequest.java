/*
 * Reads and writes a request made of a 13-byte device id, a 4-byte timestamp, an ItemTable that
 * describes the fields, and one value for each table entry. Each entry's type code decides how its
 * value is encoded: types 0 and 1 are raw byte arrays whose length is the entry's second field,
 * and types 2 and 3 are 4-byte ints. readFrom and writeTo walk the same order, so the layout must
 * be read or set before the values are handled.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class ActionRequest extends Payload 
{            
    /**
     * readFrom fills exactly deviceId.length bytes, which is 13 after the no-argument constructor;
     * writeTo writes whatever array is set.
     */
    public byte deviceId[];
    public int timestamp;
    public ItemTable layout;    
    public Object values[];  
        
    public ActionRequest()
    {
        deviceId = new byte[13];
    }  
            
    public ActionRequest(byte[] code, int time, ItemTable itemtable, Object args[])
    {
        deviceId = new byte[13];
        deviceId = code;
        timestamp = time;
        layout = itemtable;
        values = args;
    }

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        if(layout == null)
            layout = new ItemTable();
        // get(byte[]) needs deviceId to be allocated already and reads exactly its length.
        bytebuffer.get(deviceId);
        timestamp = bytebuffer.getInt();
        layout.readFrom(bytebuffer);
        if(layout.count > 0)
        {
            values = new Object[layout.count];
            for(int i = 0; i < values.length; i++)
            {
                // A type code outside 0 to 3 leaves values[i] null and reads no bytes for it.
                switch(layout.items[i].first)
                {
                case 0:
                case 1:
                    values[i] = new byte[layout.items[i].second];
                    bytebuffer.get((byte[])values[i]);
                    break;

                case 2:
                    values[i] = Integer.valueOf(bytebuffer.getInt());
                    break;

                case 3:
                    values[i] = Integer.valueOf(bytebuffer.getInt());
                    break;
                }
            }

            return bytebuffer;
        }
        else
        {
            // With an empty table, values is null rather than an empty array, so callers must
            // check for null.
            values = null;
            return bytebuffer;
        }
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        bytebuffer.put(deviceId);
        bytebuffer.putInt(timestamp);
        // layout must be non-null here, and values must hold an Integer at each type 2 or 3 slot
        // and a byte[] at each type 0 or 1 slot, or the casts below throw.
        layout.writeTo(bytebuffer);
        if(layout.count > 0)
        {
            // The loop runs over values.length and indexes layout.items with the same i, so values
            // must not be longer than the item array.
            for(int i = 0; i < values.length; i++)
                switch(layout.items[i].first)
                {
                case 2:
                    bytebuffer.putInt(((Integer)values[i]).intValue());
                    break;

                case 3:
                    bytebuffer.putInt(((Integer)values[i]).intValue());
                    break;

                case 0:
                case 1:
                    bytebuffer.put((byte[])values[i]);
                    break;
                }

            return bytebuffer;
        }
        else
        {
            return bytebuffer;
        }
    }
}
