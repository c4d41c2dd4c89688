/*
 * Checks the frame codec without Bluetooth. A request is encoded, found in a byte stream with
 * noise ahead of it by the header search, checked and parsed back. Table and page records are
 * decoded from hand-built buffers.
 */
package com.renledex.restonsdk.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

public class FrameTest {

    /** Feeds the frame to the receiver's header search as GattEventCallback does; -1 if none. */
    private static int headerEnd(byte[] bytes, byte[] header, FrameHeader verifier) {
        // A new ring per call, so each search starts with no bytes left over from an earlier one.
        ByteRingBuffer ring = new ByteRingBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if (RestOnHelper.feedHeaderByte(ring, header, bytes[i], verifier)) {
                // i + 1 is the number of bytes fed when the header was accepted, which is the
                // offset just past it.
                return i + 1;
            }
        }
        return -1;
    }

    @Test
    public void encodedRequestIsFoundAndParsedBack() {
        Frame sent = new Frame();
        sent.payload = new PacketInfo((byte) 1, (short) 300, new TimestampRequest(1234567));
        sent.encode((byte) 2, (byte) 77);
        // Three bytes of noise go first. The first of them equals the first sync byte, so the
        // search must not lock onto it.
        byte[] bytes = new byte[sent.buffer.limit() + 3];
        System.arraycopy(sent.buffer.array(), 0, bytes, 3, sent.buffer.limit());
        bytes[0] = 0x12; // noise before the frame

        byte[] header = new byte[8];
        FrameHeader verifier = new FrameHeader();
        // The header starts at 3 and is 8 bytes long, ending at 11. Its length field, 19, covers
        // the whole frame including the header, which is why rx is sized and filled from offset 3.
        assertEquals(11, headerEnd(bytes, header, verifier));
        assertEquals(19, verifier.length);
        ByteBuffer rx = ByteBuffer.allocate(verifier.length);
        rx.put(bytes, 3, verifier.length).position(0);
        Frame got = new Frame();
        assertTrue(Frame.isCrcValid(rx));
        assertTrue(got.parse(rx));
        assertEquals(2, got.header.type);
        assertEquals(77, got.header.seq);
        assertEquals(1, got.payload.type);
        assertEquals(300, got.payload.seq);
        assertEquals(1234567, ((TimestampRequest) got.payload.body).timestamp);
        assertEquals(sent.crc, got.crc);

        // Offset 12 lies past the 8-byte header, so flipping one bit there must break the frame
        // CRC.
        rx.put(12, (byte) (rx.get(12) ^ 1));
        assertFalse(Frame.isCrcValid(rx));
        bytes[10] ^= 0x40; // the header checksum
        // With the checksum wrong, every 8-byte window fails verify and the search returns -1.
        assertEquals(-1, headerEnd(bytes, header, verifier));
    }

    @Test
    public void tableRecordReadsEachCellByItsColumnWidth() {
        ByteBuffer in = ByteBuffer.allocate(64);
        in.putInt(99).putShort((short) 0).putShort((short) 2);
        in.put(new byte[] {4, 0, 1, 1, 2, 2, 4, 3, 3});
        in.put((byte) 0xFF).putShort((short) 0xFFFF).putInt(70000);
        in.put((byte) 18).putShort((short) 300).putInt(-5);
        in.flip();
        TableRecord record = new TableRecord();
        record.readFrom(in);
        assertEquals(2, record.values.length);
        // 0xFF and 0xFFFF come back as -1, so byte and short cells are sign-extended here, while
        // the 4-byte cell keeps 70000.
        assertArrayEquals(new int[] {-1, -1, 70000, 0}, record.values[0]);
        assertArrayEquals(new int[] {18, 300, -5, 0}, record.values[1]);
        // The reader must consume the buffer exactly to its limit.
        assertEquals(in.limit(), in.position());
    }

    @Test
    public void recordPageKeepsCellsUnsigned() {
        ByteBuffer in = ByteBuffer.allocate(64);
        in.put((byte) 0).putInt(99).putInt(0).putShort((short) 1);
        in.put(new byte[] {2, 0, 2, 1, 1});
        in.putShort((short) 40000).put((byte) 200);
        in.flip();
        RecordPage page = new RecordPage();
        page.readFrom(in);
        // Here 40000 and 200 stay positive, unlike TableRecord's -1 cells, so RecordPage reads its
        // cells unsigned.
        assertArrayEquals(new int[] {40000, 200}, page.rows[0]);
    }
}
