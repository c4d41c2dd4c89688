/*
 * Pairs one kind byte with one int value; EntryTable builds these while parsing.
 */
package com.renledex.restonsdk.bluetooth;

public final class Slot 
{
    public byte kind;
    public int value;
    
    public Slot()
    {
    }

    public Slot(byte key, int value)
    {
        this.kind = key;
        this.value = value;
    }
}
