/*
 * A key byte and a value byte; the one-argument constructor sets value to 0, and PairListMessage
 * writes key before value.
 */
package com.renledex.restonsdk.bluetooth;

public final class ValuePair 
{       
    public byte key;  
    public byte value;
    
    public ValuePair(byte key)
    {
        this.key = key;
        value = 0;
    } 
    
    public ValuePair(byte key, byte value)
    {
        this.key = key;
        this.value = value;
    }
}
