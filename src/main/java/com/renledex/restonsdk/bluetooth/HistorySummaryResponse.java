/*
 * Parses the history-summary reply. Each TimedRecord reads in turn from the same buffer, so the
 * records must sit back to back after the count.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;

/**
 * The reply to command 9, the history summary: a retCode byte; when it is 0, a count byte read
 * unsigned, then that many TimedRecords, one per sleep session.
 */
public final class HistorySummaryResponse extends Payload
{
    public byte retCode;
    public TimedRecord records[];
    @Override
    public final ByteBuffer readFrom(ByteBuffer bytebuffer)
    {
        retCode = bytebuffer.get();
        if(retCode == 0)
        {
            // The 0xff mask reads the count as 0 to 255, so a byte of -56 gives 200 records. On a
            // non-zero retCode, records is left untouched.
            records = new TimedRecord[bytebuffer.get() & 0xff];
            for(int i = 0; i < records.length; i++)
            {
                records[i] = new TimedRecord();
                records[i].readFrom(bytebuffer);
            }
        }
        return bytebuffer;
    }
}
