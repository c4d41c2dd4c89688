package com.renledex.restonsdk.bluetooth;

public final class BytePair2 
{
    public byte first;
    public byte second;
    
    public BytePair2()
    {
    }
    
    public BytePair2(byte key, byte value)
    {
        this.first = key;
        this.second = value;
    }   
}
