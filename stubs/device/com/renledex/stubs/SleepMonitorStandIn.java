/*
 * A stand-in for the sleep-monitor device, for the tests and the example under Robolectric.
 * It is not the device: it advertises, accepts a GATT connection through Robolectric's Bluetooth
 * shadows and answers the SDK's commands from the state below. Its protocol code is its own,
 * written from the SDK's encoders and decoders, so that a fault in them shows.
 */
package com.renledex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

import org.robolectric.shadows.ShadowBluetoothGatt;

public final class SleepMonitorStandIn {

    static final UUID WRITE_SERVICE = uuid("ffe5");
    static final UUID WRITE_CHAR = uuid("ffe9");
    static final UUID NOTIFY_SERVICE = uuid("ffe0");
    static final UUID NOTIFY_CHAR = uuid("ffe4");
    static final UUID CCC_DESCRIPTOR = uuid("2902");

    /** One sleep session: one byte a record for each of the four series. */
    public static final class Session {
        final int start;
        final short step;
        final byte stopMode;
        final byte[][] series;

        public Session(int start, int step, int stopMode, byte[] breath, byte[] heart, byte[] status,
                byte[] statusValue) {
            this.start = start;
            this.step = (short) step;
            this.stopMode = (byte) stopMode;
            this.series = new byte[][] {breath, heart, status, statusValue};
        }
    }

    /** The advertised name: "Z", a digit, then 10 letters or digits. */
    public final String name;
    public final String address;
    public String modelName = "RestOn";
    /** When set, a connection attempt is never answered. */
    public boolean silent;
    public boolean refuseLogin;
    public int loginUserId;
    public int loginZoneOffset;
    public int major = 1;
    public int minor = 5;
    public int battery = 80;
    public int warnLevel = 20;
    public boolean lowPowerWarning = true;
    public boolean collecting;
    public int collectTime;
    public byte[] autoStart;
    public byte[] alarm;
    /** Live rows of breath, heart, status, sleep flag and wake flag. */
    public final List<int[]> liveRows = new ArrayList<>();
    public final List<Integer> rawSamples = new ArrayList<>();
    public boolean realtimeOn;
    public boolean rawOn;
    public final List<Session> sessions = new ArrayList<>();
    public int pageSize = 100;
    public byte[] firmwareType;
    public byte[] firmware;
    /** The version of the last image started, reported once the whole image is in. */
    private int newMajor;
    private int newMinor;
    private int firmwareReceived;

    private BluetoothGatt gatt;
    private BluetoothGattCallback sdk;
    private BluetoothGattCharacteristic notify;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private byte notifySeq;

    public SleepMonitorStandIn(String name, String address) {
        this.name = name;
        this.address = address;
    }

    static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    public String deviceId() {
        return name.substring(0, 2) + "-" + name.substring(2);
    }

    private BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** Makes the device reachable: connectGatt for its address comes to this stand-in. */
    public SleepMonitorStandIn install() {
        shadowOf(device()).setName(modelName);
        shadowOf(device()).setGattConnectionInterceptor(this::onNewGatt);
        return this;
    }

    /** Hands every registered LeScanCallback a scan record with the name as manufacturer data. */
    public void advertise() {
        byte[] nameBytes = name.getBytes();
        byte[] record = new byte[31];
        record[0] = 2; // flags
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (nameBytes.length + 1);
        record[4] = (byte) 0xFF;
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device(), -60, record);
        }
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        gatt = newGatt;
        sdk = shadow.getGattCallback();
        shadow.setGattCallback(new Relay());
        BluetoothGattService write = new BluetoothGattService(WRITE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        write.addCharacteristic(new BluetoothGattCharacteristic(WRITE_CHAR,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattService read = new BluetoothGattService(NOTIFY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY_CHAR, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC_DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        read.addCharacteristic(notify);
        shadow.addDiscoverableService(write);
        shadow.addDiscoverableService(read);
        shadow.allowCharacteristicNotification(notify);
        incoming.reset();
        if (!silent) {
            // Reported once connectGatt has returned, as a real link comes up later.
            new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
        }
    }

    /** The device drops the link. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    /** Stands between the gatt and the SDK's callback: takes the writes, hands on the rest. */
    private final class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            sdk.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            sdk.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            sdk.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Writes end here and are never passed on to the SDK's callback. On Android, by
            // contrast, the app's callback gets onCharacteristicWrite after each write, so here
            // the SDK never hears that a write completed.
            received(c.getValue());
        }
    }

    // ---- frames ----

    static byte crc8(byte[] bytes) {
        int crc = 0xFF;
        for (int i = 0; i < 7; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return (byte) ~crc;
    }

    static int crc32(byte[] bytes, int length) {
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, length);
        return (int) crc.getValue();
    }

    private synchronized void received(byte[] chunk) {
        incoming.write(chunk, 0, chunk.length);
        byte[] bytes = incoming.toByteArray();
        while (bytes.length >= 2 && (bytes[0] != 0x12 || bytes[1] != (byte) 0xEF)) {
            bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
        }
        incoming.reset();
        if (bytes.length < 8) {
            incoming.write(bytes, 0, bytes.length);
            return;
        }
        int length = ByteBuffer.wrap(bytes).getShort(2) & 0xFFFF;
        if (bytes.length < length) {
            incoming.write(bytes, 0, bytes.length);
            return;
        }
        byte[] frame = Arrays.copyOf(bytes, length);
        incoming.write(bytes, length, bytes.length - length);
        ByteBuffer in = ByteBuffer.wrap(frame);
        if (crc8(frame) != frame[7] || crc32(frame, length - 4) != in.getInt(length - 4)) {
            return; // a broken frame gets no answer
        }
        byte type = frame[5];
        byte seq = frame[6];
        byte command = frame[8];
        short shortSeq = in.getShort(9);
        in.position(11).limit(length - 4);
        if (type == 1) {
            boolean ok = command == 6 && setting(in);
            byte[] ack = frame(0, seq, (byte) 0, (short) 0, new byte[] {(byte) (ok ? 0 : 1)});
            send(ack);
        } else if (type == 2) {
            ByteBuffer out = ByteBuffer.allocate(2048);
            answer(command, in, out);
            send(frame(3, seq, command, shortSeq, Arrays.copyOf(out.array(), out.position())));
            if (command == 28 && battery < warnLevel && lowPowerWarning) {
                send(frame(1, notifySeq++, (byte) 5, (short) 0, new byte[] {1, 0x01, (byte) battery}));
            }
        }
    }

    /** A whole frame: header, then for types 1 to 3 command and short sequence, body, CRC32. */
    static byte[] frame(int type, byte seq, byte command, short shortSeq, byte[] body) {
        int length = 8 + (type == 0 ? 0 : 3) + body.length + 4;
        ByteBuffer out = ByteBuffer.allocate(length);
        out.put((byte) 0x12).put((byte) 0xEF).putShort((short) length).put((byte) 0).put((byte) type).put(seq);
        out.put(crc8(out.array()));
        if (type != 0) {
            out.put(command).putShort(shortSeq);
        }
        out.put(body);
        out.putInt(crc32(out.array(), length - 4));
        return out.array();
    }

    /** Notifies the SDK chunk by chunk, at most 20 bytes each, on the calling thread. */
    private void send(byte[] frame) {
        for (int offset = 0; offset < frame.length; offset += 20) {
            notify.setValue(Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + 20)));
            // The SDK's callback runs right here on the sending thread, once per chunk, before
            // send returns. On Android, notifications reach the callback asynchronously, outside
            // the call that caused them.
            sdk.onCharacteristicChanged(gatt, notify);
        }
    }

    /** Command 6: a count, then key and value pairs. */
    private boolean setting(ByteBuffer in) {
        int count = in.get() & 0xFF;
        for (int i = 0; i < count; i++) {
            byte key = in.get();
            byte value = in.get();
            switch (key) {
                case 0: realtimeOn = true; break;
                case 1: realtimeOn = false; break;
                case 2: rawOn = true; break;
                case 3: rawOn = false; break;
                case 0x10: lowPowerWarning = value == 0; break;
                default: return false;
            }
        }
        return true;
    }

    private void answer(byte command, ByteBuffer in, ByteBuffer out) {
        switch (command) {
            case 0: { // login: id, time, item table, values
                byte[] id = new byte[13];
                in.get(id).getInt();
                int items = in.get() & 0xFF;
                byte[][] table = new byte[items][2];
                for (byte[] item : table) {
                    in.get(item);
                }
                int userId = 0;
                for (byte[] item : table) {
                    if (item[0] == 2) {
                        userId = in.getInt();
                    } else if (item[0] == 3) {
                        loginZoneOffset = in.getInt();
                    } else {
                        in.position(in.position() + item[1]);
                    }
                }
                boolean ok = !refuseLogin && userId > 0 && new String(id).equals(deviceId());
                if (ok) {
                    loginUserId = userId;
                    out.put((byte) 0).putInt(now());
                } else {
                    out.put((byte) 1);
                }
                break;
            }
            case 1: // logout
                loginUserId = 0;
                out.put((byte) 0).putInt(now());
                break;
            case 9: // history summary: kind, range
                in.get();
                int from = in.getInt();
                int to = in.getInt();
                List<Session> found = new ArrayList<>();
                for (Session s : sessions) {
                    if (s.start >= from && s.start <= to) {
                        found.add(s);
                    }
                }
                out.put((byte) 0).put((byte) found.size());
                for (Session s : found) {
                    out.putInt(s.start).putShort(s.step).putInt(s.series[0].length).put(s.stopMode);
                }
                break;
            case 11: { // history detail: start, offset, count, item table
                int start = in.getInt();
                int offset = in.getInt();
                in.getShort();
                Session session = null;
                for (Session s : sessions) {
                    if (s.start == start) {
                        session = s;
                    }
                }
                if (session == null) {
                    out.put((byte) 1);
                    break;
                }
                int count = Math.max(0, Math.min(pageSize, session.series[0].length - offset));
                byte[] table = new byte[1 + 2 * (in.get(in.position()) & 0xFF)];
                in.get(table);
                out.put((byte) 0).putInt(start).putInt(offset).putShort((short) count).put(table);
                for (int row = offset; row < offset + count; row++) {
                    for (int i = 1; i < table.length; i += 2) {
                        int value = table[i] >= 0 && table[i] < 4 ? session.series[table[i]][row] & 0xFF : 0;
                        putCell(out, table[i + 1], value);
                    }
                }
                break;
            }
            case 20: // version: hardware, then firmware
                out.put((byte) 0).put((byte) 1).put((byte) 0).put((byte) major).put((byte) minor);
                break;
            case 21: // firmware upgrade: kind 0 starts, kind 1 carries a block
                if (in.get() == 0) {
                    firmwareType = new byte[] {in.get(), in.get()};
                    newMajor = in.get() & 0xFF;
                    newMinor = in.get() & 0xFF;
                    firmware = new byte[in.getInt()];
                    firmwareReceived = 0;
                } else {
                    int offset = in.getInt();
                    int length = in.getShort() & 0xFFFF;
                    in.get(firmware, offset, length);
                    firmwareReceived += length;
                    if (firmwareReceived >= firmware.length) {
                        major = newMajor;
                        minor = newMinor;
                    }
                }
                out.put((byte) 0).putShort((short) 1);
                break;
            case 25: // collect: time and mode
                collectTime = in.getInt();
                collecting = in.get() == 1;
                out.put((byte) 0);
                break;
            case 26: // status
                out.put((byte) 0).put((byte) (collecting ? 1 : 0));
                break;
            case 27: // device id
                out.put((byte) 0).put(new byte[4]).putInt(0).put(deviceId().getBytes());
                break;
            case 28: // power
                out.put((byte) 0).put((byte) 0).put((byte) battery);
                break;
            case 30:
                autoStart = new byte[4];
                in.get(autoStart);
                out.put((byte) 0);
                break;
            case 32: // alarm: index, flag, hour, minute, repeat, duration
                alarm = new byte[6];
                in.get(alarm);
                out.put((byte) 0);
                break;
            default:
                out.put((byte) 1);
        }
    }

    private static void putCell(ByteBuffer out, byte width, int value) {
        if (width == 1) {
            out.put((byte) value);
        } else if (width == 2) {
            out.putShort((short) value);
        } else if (width == 4) {
            out.putInt(value);
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /** What the device streams while live or raw data is on: its live rows, its raw samples. */
    public synchronized void stream() {
        if (realtimeOn && !liveRows.isEmpty()) {
            byte[][] columns = {{0, 1}, {1, 2}, {2, 1}, {5, 2}, {6, 2}};
            ByteBuffer out = ByteBuffer.allocate(2048);
            out.putInt(now()).putShort((short) 0).putShort((short) liveRows.size()).put((byte) columns.length);
            for (byte[] column : columns) {
                out.put(column);
            }
            for (int[] row : liveRows) {
                for (int i = 0; i < columns.length; i++) {
                    putCell(out, columns[i][1], row[i]);
                }
            }
            send(frame(1, notifySeq++, (byte) 7, (short) 0, Arrays.copyOf(out.array(), out.position())));
        }
        if (rawOn && !rawSamples.isEmpty()) {
            ByteBuffer out = ByteBuffer.allocate(8 + 2 * rawSamples.size());
            out.putInt(now()).putShort((short) 0).putShort((short) rawSamples.size());
            for (int sample : rawSamples) {
                out.putShort((short) sample);
            }
            send(frame(1, notifySeq++, (byte) 29, (short) 0, out.array()));
        }
    }
}
