/*
 * Encodes and decodes the binary frames of the Bluetooth link. A frame is a FrameHeader, then,
 * unless the header type is 0, a body-type byte and a short sequence, then the body, then a CRC32
 * of every byte before it. encode fills the shared 2048-byte buffer and patches length and
 * checksum afterwards, while parse reads a received buffer and picks the body class from the body
 * type and header type together. Static counters hand out sequence numbers across threads.
 */
package com.renledex.restonsdk.bluetooth;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

public final class Frame
{

	/**
	 * Post-increment under the class lock: the first call returns 0, and after 127 the counter
	 * wraps to -128.
	 */
	public static synchronized byte nextByteSeq()
	{
		return byteSeq++;
	}

	/**
	 * Separate 16-bit counter, wrapping from 32767 to -32768.
	 */
	public static synchronized short nextShortSeq()
	{
		return shortSeq++;
	}

	@Override
	public final String toString()
	{
		return new StringBuilder().append("head:").append(header).append(",msg:").append(payload).toString();
	}

	/**
	 * The header exists from construction so encode can reconfigure it and GattEventCallback can
	 * verify into it; parse replaces it.
	 */
	public Frame()
	{
		buffer.order(ByteOrder.BIG_ENDIAN);
		header = new FrameHeader();
	}

	// the last 4 bytes of the frame hold the CRC32 of everything before them
	public static boolean isCrcValid(ByteBuffer buffer)
	{

		int res = 0;
		long checksum = 0;

		CRC32 crc = null;
		if (buffer != null)
		{
			crc = new CRC32();
			// Needs a heap buffer starting the frame at array index 0 with its limit at the frame
			// end. E.g. limit 20: bytes 0 to 15 are checksummed and compared with the int at 16.
			// The absolute reads leave the position unchanged, so parse can follow without a
			// rewind.
			crc.update(buffer.array(), 0, buffer.limit() - 4);
			checksum = crc.getValue();
			res = (int) (checksum & 0xFFFFFFFFL);
			int now = buffer.getInt(buffer.limit() - 4);
			if (res == now)
			{
				return true;
			}
		}

		return false;

	}
	
	/**
	 * Reads the header, then a StatusResponse straight away for header type 0, otherwise a
	 * body-type byte and sequence before the body. It returns true for any non-null buffer, so
	 * callers check isCrcValid separately; fresh header and payload objects mean nothing from an
	 * earlier use survives.
	 */
	public final boolean parse(ByteBuffer buf) { if(buf==null){ return false; }
       this.header = new FrameHeader();
        this.payload = new PacketInfo();
        this.header.readFrom(buf);
        PacketInfo info = this.payload;
        FrameHeader header = this.header;
       ByteBuffer tmp=null;
       if(header.type==0)
       {
    	   info.body=new StatusResponse();
    	   tmp=info.body.readFrom(buf);
       }else{         
        info.type = buf.get();
        info.seq = buf.getShort();   
              // a body type that does not fit the frame type leaves tmp null
              switch(info.type)
              {
              case 0:
           	   if(header.type==2)
           	   {
           		   info.body=new ActionRequest();
           	   }
           	   else if(header.type==3)
           	   {
           		   info.body=new TimestampResponse();
           	   }
           	   else
           	   {
           		   break;
           	   }
           	   tmp=info.body.readFrom(buf);
           	   break;
              case 1:
           	   if(header.type==2)
           	   {
           		   info.body=new TimestampRequest();
           	   }
           	   else if(header.type==3)
           	   {
           		   info.body=new TimestampResponse();
           	   }
           	   else
           	   {
           		   break;
           	   }
           	   tmp=info.body.readFrom(buf);
           	   break;
              case 5:
       		   if(header.type==1)
       		   {
       			   info.body=new ItemListHolder();
       		   }
       		   else
       		   {
       			   break;
       		   }
       		   tmp=info.body.readFrom(buf);
       		   break;
              case 6:
       		   if(header.type==1)
       		   {
       			   info.body=new PairListMessage();
       		   }
       		   else
       		   {
       			   break;
       		   }
       		   tmp=info.body.readFrom(buf);
       		   break;
       	   // Body types 5, 6, 7 and 29 are decoded only under header type 1, the frames
       	   // GattEventCallback handles itself instead of queueing.
       	   case 7:
       		   if(header.type==1)
       		   {
       			   info.body=new TableRecord();
       		   }
       		   else
       		   {
       			   break;
       		   }
       		   tmp=info.body.readFrom(buf);
       		   break;
       	   case 9:
       		   if(header.type==2)
       		   {
       			   info.body=new TypedPayload();
       		   }
       		   else if(header.type==3)
       		   {
       			   info.body=new HistorySummaryResponse();
       		   }
       		   else
       		   {
       			   break;
       		   }
           	   tmp= info.body.readFrom(buf);
           	   break;
       	   case 11:
       		   if(header.type==2)
       		   {
       			   info.body=new RecordQuery();
       		   }
       		   else if(header.type==3)
       		   {
       			   info.body=new RecordPage();
       		   }
       		   else
       		   {
       			   break;
       		   }
           	   tmp= info.body.readFrom(buf);
           	   break;
       	   // E.g. body type 16 becomes ByteArrayPayload under header type 2, StatusResponse under
       	   // type 3, and nothing under type 1.
       	   case 16:
       		   if(header.type==2)
       		   {
       			   info.body=new ByteArrayPayload();
       		   }
       		   else if(header.type==3)
       		   {
       			   info.body=new StatusResponse();
       		   }
       		   else
       		   {
       			   break;
       		   }
           	   tmp= info.body.readFrom(buf);
           	   break;
       	   case 17:
       		   if(header.type==2)
       		   {
       			   info.body=new EntryListMessage();
       		   }
       		   else if(header.type==3)
       		   {
       			   info.body=new EntryTable();
       		   }
       		   else
       		   {
       			   break;
       		   }
           	   tmp= info.body.readFrom(buf);
           	   break;
       	   case 20:
       		   if(header.type==2)
       		   {
       			   info.body=new Payload();
       		   }
       		   else if(header.type==3)
       		   {
       			   info.body=new DualBlock();
       		   }
       		   else
       		   {
       			   break;
       		   }
           	   tmp= info.body.readFrom(buf);
           	   break;
       	   case 21:
       		   if(header.type==2)
       		   {
       			   info.body=new NestedMessage();
       		   }
       		   else if(header.type==3)
       		   {
       			   info.body=new OptionalShortReply();
       		   }
       		   else
       		   {
       			   break;
       		   }
           	   tmp= info.body.readFrom(buf);
           	   break;
       	   case 25:
       		   if(header.type==2)
       		   {
       			   info.body=new IntByteCommand();
       		   }
       		   else if(header.type==3)
       		   {
       			   info.body=new StatusResponse();
       		   }
       		   else
       		   {
       			   break;
       		   }
           	   tmp= info.body.readFrom(buf);
           	   break;
       	   case 26:
       		   if(header.type==2)
       		   {
       			   info.body=new Payload();
       		   }
       		   else if(header.type==3)
       		   {
       			   info.body=new DeviceStatusResponse();
       		   }
       		   else
       		   {
       			   break;
       		   }
           	   tmp= info.body.readFrom(buf);
           	   break;
       	   case 27:
       		   if(header.type==2)
       		   {
       			   info.body=new DeviceNameInfo();
       		   }
       		   else if(header.type==3)
       		   {
       			   info.body=new DeviceNameInfo();
       		   }
       		   else
       		   {
       			   break;
       		   }
           	   tmp= info.body.readFrom(buf);
           	   break;
       	   case 28:
       		   if(header.type==2)
       		   {
       			   info.body=new Payload();
       		   }
       		   else if(header.type==3)
       		   {
       			   info.body=new ByteTriple();
       		   }
       		   else
       		   {
       			   break;
       		   }
           	   tmp= info.body.readFrom(buf);
           	   break;    
       	   case 29:
       		   if(header.type==1)
       		   {
       			   info.body=new ShortArrayRecord();
       		   }
       		   else
       		   {
       			   break;
       		   }
       		   tmp= info.body.readFrom(buf);
       		   break;
              case 30:
            	  if(header.type==2)
           		   {
            		  info.body=new FourByteCommand();
           		   }
            	   else if(header.type==3)
          		   {
          			   info.body=new StatusResponse();
          		   }
            	   else
            	   {
            		   break;
            	   }
              	   tmp= info.body.readFrom(buf);
               break;
              case 32:
         	  if(header.type==2)
        		   {
         		  info.body=new FiveByteCommand();
        		   }
         	   else if(header.type==3)
        		   {
        			   info.body=new StatusResponse();
        		   }
         	   else
         	   {
         		   break;
         	   }
           	   tmp= info.body.readFrom(buf);
            break; 
              default:break;
              }
       }
         // The crc field is taken from the last four bytes by absolute index, however far the body
         // read got.
         if(tmp != null)
         {
        	 this.crc = buf.getInt(buf.limit() - 4);
         }
         return true;
     }
	
	/**
	 * Requires payload with type, seq and body set and a frame that fits the buffer. Everything is
	 * written once to learn the end position, then the header is rewritten with that length and
	 * the checksum patched in. E.g. header.length 40: bytes 0 to 35 are checksummed and the CRC
	 * lands at offset 36, with the limit left at 40.
	 */
	public final boolean encode(byte prot_type, byte pkt_type) {
		{
			if(header==null) 
			{
				header = new FrameHeader(prot_type, pkt_type);
			}
			else 
			{
				// The first configure argument is 0 for now; the real length is passed once the
				// body has been written.
				header.configure(0, prot_type, pkt_type);
			}
			FrameHeader header = this.header;
			ByteBuffer buffer = this.buffer;
			buffer.position(0);
			this.header.writeTo(buffer);
			
			PacketInfo info = this.payload;
			if (header == null || header.type != 0)
			{
				buffer.put(info.type);
				buffer.putShort(info.seq);
            }
			info.body.writeTo(buffer);
			// The old crc is written as a placeholder so the end position counts the four checksum
			// bytes; it is overwritten below.
			buffer.putInt(this.crc);
			int finalPos = buffer.position();
			header.configure(finalPos, prot_type, pkt_type);
			buffer.limit(this.header.length);
			// The header is written a second time because its length field was not known on the
			// first pass.
			buffer.position(0);
			this.header.writeTo(buffer);
			CRC32 crc = new CRC32();
			// The checksum must come after the second header write, since it covers the final
			// header bytes.
			crc.update(buffer.array(), 0, this.header.length - 4);
			this.crc=(int)(crc.getValue()&0xFFFFFFFFL);
			buffer.putInt(this.header.length - 4, this.crc);
			return true;
		}
    }

	/**
	 * Shared by all frames; only the synchronized accessors above change them.
	 */
	private static byte byteSeq=0;
	private static short shortSeq=0;
    /**
     * A put past its 2048 bytes throws BufferOverflowException.
     */
    public ByteBuffer buffer = ByteBuffer.allocate(2048);
    public FrameHeader header;
    /**
     * Checksum last computed by encode or read by parse.
     */
    public int crc;
    public PacketInfo payload;
	
}
