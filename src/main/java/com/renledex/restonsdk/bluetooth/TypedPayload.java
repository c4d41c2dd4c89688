/*
 * A kind byte followed by a body payload, read and written in that order.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

public final class TypedPayload extends Payload 
{
    public byte kind;
    public Payload body;

    public TypedPayload()
    {
    }

    /**
     * The wrapping constructor always sets kind 0.
     */
    public TypedPayload(Payload payload)
    {
        kind = 0;
        body = payload;
    }

    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        kind = bytebuffer.get();
        // Without a preset body, kinds 0 and 1 both create an IntPair, and any other kind returns
        // null after consuming the kind byte. A preset body is read whatever the kind.
        if(body == null)
            switch(kind)
            {
            case 0:
                body = new IntPair();
                break;

            case 1:
                body = new IntPair();
                break;

            default:
                return null;
            }
        body.readFrom(bytebuffer);
        return bytebuffer;
    }

    @Override
    public final ByteBuffer writeTo(ByteBuffer bytebuffer)
    {
        // With no body, nothing is written, not even the kind byte.
        if(body != null)
        {
            bytebuffer.put(kind);
            body.writeTo(bytebuffer);
            return bytebuffer;
        }
        else
        {
            return bytebuffer;
        }
    }
}
