/*
 * Holds two bytes, first and second. The two-argument constructor sets both; the empty constructor
 * leaves both at 0.
 */
package com.renledex.restonsdk.bluetooth;

public final class EventItem 
{
    public byte first;
    public byte second;
    
    public EventItem()
    {
    }
    
    public EventItem(byte key, byte value)
    {
        this.first = key;
        this.second = value;
    }   
}
