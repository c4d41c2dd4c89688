package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class PairListMessage extends Payload
{
    public byte count;
    public ValuePair pairs[];   
    
    public PairListMessage()
    {
    }
    
    /**
     * Convenience form for a single pair that sets count to 1 to match the array.
     */
    public PairListMessage(ValuePair pair) 
    {
        count = 1;
        pairs = (new ValuePair[] {
            pair
        });
    }

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        count = bytebuffer.get();
        // The count is treated as unsigned, and each pair takes two bytes, key then value.
        pairs = new ValuePair[count & 0xff];
        for(int i = 0; i < pairs.length; i++)
            pairs[i] = new ValuePair(bytebuffer.get(), bytebuffer.get());

        return bytebuffer;
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        // The count field is written as stored, not the array length; one pair with key 5 and
        // value 1 gives the bytes 01 05 01, and null or empty pairs writes nothing.
        if(pairs != null && pairs.length > 0)
        {
            bytebuffer.put(count);
            ValuePair pairArray[] = pairs;
            int i = pairArray.length;
            for(int j = 0; j < i; j++)
            {
                ValuePair valuepair = pairArray[j];
                bytebuffer.put(valuepair.key);
                bytebuffer.put(valuepair.value);
            }

            return bytebuffer;
        }
        else
        {
            return bytebuffer;
        }
    }
}
