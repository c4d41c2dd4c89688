/*
 * Drives a Bluetooth LE sleep-monitor device: it scans, connects over GATT, and exchanges framed
 * request/response commands with it. Public asynchronous methods check the connection and then
 * either report failure at once or start a worker thread. The synchronous methods build a payload
 * and call sendRequest, which writes the frame to the write characteristic and blocks on the
 * shared responseQueue for the matching reply. Incoming bytes are framed with feedHeaderByte, and
 * realtime or raw frames are routed to the registered callbacks. Connection state lives in
 * connectState and is pushed to the registered state listeners.
 */
package com.renledex.restonsdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;

import com.renledex.restonsdk.Constants;
import com.renledex.restonsdk.domain.BleDevice;
import com.renledex.restonsdk.domain.Detail;
import com.renledex.restonsdk.domain.RealTimeData;
import com.renledex.restonsdk.domain.Summary;
import com.renledex.restonsdk.interfs.BleScanListener;
import com.renledex.restonsdk.interfs.BleStateChangedListener;
import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.RawDataCallback;
import com.renledex.restonsdk.interfs.RealtimeDataCallback;
import com.renledex.restonsdk.interfs.ResultCallback;
import com.renledex.restonsdk.interfs.UpgradeCallback;
import com.renledex.restonsdk.time.TimeOffsetHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton that holds the GATT connection, the scan state and the receive-side
 * parsing state shared with its handler, scan callback, GATT callback and worker threads.
 */
public class RestOnHelper {

    private static RestOnHelper instance;
    private ArrayList<BleStateChangedListener> stateListeners;
    private boolean scanning;
    private final Runnable scanTimeoutTask;
    private final BluetoothAdapter.LeScanCallback leScanCallback;
    private final BluetoothGattCallback gattCallback;
    /**
     * Posted for 12 seconds when a connection attempt starts and passed to the handler, so a
     * connection that never completes can be timed out.
     */
    Runnable connectTimeoutTask;
    Context context;
    BluetoothAdapter bluetoothAdapter;
    BluetoothGatt bluetoothGatt;
    BluetoothGattCharacteristic writeCharacteristic;
    BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Holds one of the three STATE_ constants; isConnected and every command entry point read it
     * to decide whether to talk to the device.
     */
    int connectState = STATE_DISCONNECTED;
    BleScanListener scanListener;
    ResultCallback connectCallback;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    static final UUID WRITE_SERVICE_UUID = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    /**
     * Standard client configuration descriptor that enableNotification writes to so the device
     * starts sending notifications.
     */
    static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final String ACTION_LOW_POWER = "com.renledex.restonsdk.Device_LowPower";
    /**
     * Zero-length array used only as a monitor for the double-checked creation in getInstance.
     */
    private static final byte[] instanceLock = new byte[0];
    final Handler handler;
    /**
     * Shared by all instances and bounded at 100 frames; sendRequest takes replies from it and
     * drops any whose sequence number is not the one it sent.
     */
    static final BlockingQueue<Frame> responseQueue = new LinkedBlockingQueue<>(100);
    /**
     * Eight-byte scratch area that feedHeaderByte fills with candidate header bytes before they
     * are verified.
     */
    byte[] headerBytes;
    ByteRingBuffer frameParser;
    Frame rxFrame;
    FrameHeader rxHeader;
    ByteBuffer rxBuffer;
    boolean receiving;
    RealtimeDataCallback realtimeCallback;
    RawDataCallback rawCallback;

    /**
     * Creates the handler, runnables and callbacks first so that each one can refer back to this
     * helper; the adapter is taken from the system Bluetooth service of the given context.
     */
    private RestOnHelper(Context context) {
        this.stateListeners = new ArrayList<>();
        this.handler = new HelperHandler(this);
        this.scanTimeoutTask = new StopScanTask(this);
        this.leScanCallback = new BleScanCallback(this);
        this.connectTimeoutTask = new ConnectTimeoutTask(this);
        this.headerBytes = new byte[8];
        this.frameParser = new ByteRingBuffer();
        this.rxHeader = new FrameHeader();
        this.receiving = false;
        this.gattCallback = new GattEventCallback(this);
        this.context = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * Double-checked lazy creation: the unlocked null test avoids locking once the instance
     * exists, and the second test inside the lock stops two racing callers from each building one.
     * Later calls ignore their context argument.
     */
    public static RestOnHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new RestOnHelper(context);
                }
            }
        }

        return instance;
    }

    public boolean isSupportBle() {
        return this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothOpen() {
        return this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled();
    }

    public void openBluetooth() {
        // Requests that the adapter be switched on only when it is off; a device without an
        // adapter is left alone.
        if (!this.isBluetoothOpen() && this.bluetoothAdapter != null) {
            this.bluetoothAdapter.enable();
        }

    }

    public int getConnectState() {
        return this.connectState;
    }

    public void addBleStateChangedListener(BleStateChangedListener listener) {
        // Duplicates and null are rejected, so a listener is told about each state change only
        // once.
        if (listener != null && !this.stateListeners.contains(listener)) {
            this.stateListeners.add(listener);
        }

    }

    public void removeBleStateChangedListener(BleStateChangedListener listener) {
        this.stateListeners.remove(listener);
    }

    /**
     * Calls listeners in the order they were added, on whatever thread changed the state.
     */
    final void notifyStateChanged(int state) {
        for (BleStateChangedListener listener : this.stateListeners) {
            listener.onStateChanged(state);
        }

    }

    final boolean isConnected() {
        return this.getConnectState() == STATE_CONNECTED;
    }

    /**
     * Starts at most one scan at a time and arms a 3 second timeout that ends it through
     * scanTimeoutTask. When Bluetooth is off, the listener gets onBleScanFinish without
     * onBleScanStart. A call made during a scan only replaces the listener.
     */
    public void scanBleDevice(BleScanListener listener) {
        this.scanListener = listener;
        if (this.isBluetoothOpen()) {
            if (!this.scanning) {
                this.scanning = true;
                if (this.scanListener != null) {

                    this.scanListener.onBleScanStart();
                }

                this.handler.postDelayed(this.scanTimeoutTask, 3000L);
                this.bluetoothAdapter.startLeScan(this.leScanCallback);
            }
        } else if (this.scanListener != null) {
            this.scanListener.onBleScanFinish();
        }

    }

    public void stopScan() {
        // The flag test makes a second stop, or a stop with no scan running, do nothing, so
        // onBleScanFinish is not sent twice.
        if (this.scanning) {
            this.scanning = false;
            // The pending timeout is removed so it cannot later stop a scan that starts after this
            // one.
            this.handler.removeCallbacks(this.scanTimeoutTask);
            this.bluetoothAdapter.stopLeScan(this.leScanCallback);
            if (this.scanListener != null) {
                this.scanListener.onBleScanFinish();
            }
        }

    }

    /**
     * Shared by the entry points to report an immediate result; a null callback is skipped.
     */
    static void notifyResult(Method method, Object result, ResultCallback callback) {
        if (callback != null) {
            callback.onResult(method, result);
        }

    }

    public void connDevice(ResultCallback callback) {
        // Scans first and lets ConnectAfterScan continue with the callback once the scan reports
        // devices.
        this.scanBleDevice(new ConnectAfterScan(this, callback));
    }

    public void connDevice(BleDevice device, ResultCallback callback) {
        if (device != null && this.isBluetoothOpen()) {
            // Already connected reports success at once. A call made while connecting is ignored
            // without calling its callback, so only the first caller's callback is stored.
            if (this.connectState == STATE_CONNECTED) {
                notifyResult(Method.CONNECT_DEVICE, true, callback);
            } else if (this.connectState != STATE_CONNECTING) {
                this.connectCallback = callback;
                // State moves to CONNECTING and listeners hear it before connectGatt runs, so any
                // later state change follows this one.
                this.connectState = STATE_CONNECTING;
                this.notifyStateChanged(this.connectState);
                this.handler.postDelayed(this.connectTimeoutTask, 12000L);
                // The connection is direct, because autoConnect is false, and its events arrive on
                // gattCallback.
                this.bluetoothGatt = this.bluetoothAdapter.getRemoteDevice(device.address)
                        .connectGatt(this.context, false, this.gattCallback);
            }
        } else {
            notifyResult(Method.CONNECT_DEVICE, false, callback);
        }

    }

    public void loginDevice(BleDevice device, int userId, ResultCallback callback) {
        // User ids of zero or below are refused before any thread is started.
        if (device != null && userId > 0 && this.isConnected()) {
            (new LoginThread(this, userId, device, callback)).start();
        } else {
            notifyResult(Method.LOGIN, false, callback);
        }

    }

    public void disconnect() {
        // Closes the GATT client and clears the reference so sendRequest stops writing. The state
        // is set to DISCONNECTED here without notifying listeners, and nothing changes when no
        // GATT client exists.
        if (this.bluetoothAdapter != null && this.bluetoothGatt != null) {
            this.bluetoothGatt.disconnect();
            this.bluetoothGatt.close();
            this.bluetoothGatt = null;
            this.connectState = STATE_DISCONNECTED;
        }

    }

    public void logout(ResultCallback callback) {
        if (!this.isConnected()) {
            notifyResult(Method.LOGOUT, false, callback);
        } else {
            (new LogoutThread(this, callback)).start();
        }

    }

    public void getDeviceStatus(ResultCallback callback) {
        if (!this.isConnected()) {
            // Failure is reported as -1 rather than false, the same convention getDevicePower
            // uses.
            notifyResult(Method.GET_DEVICE_STATUS, -1, callback);
        } else {
            (new DeviceStatusThread(this, callback)).start();
        }

    }

    public void startCollect(ResultCallback callback) {
        if (!this.isConnected()) {
            notifyResult(Method.START_COLLECT, false, callback);
        } else {
            (new StartCollectThread(this, callback)).start();
        }

    }

    public void stopCollect(ResultCallback callback) {
        if (!this.isConnected()) {
            notifyResult(Method.STOP_COLLECT, false, callback);
        } else {
            (new StopCollectThread(this, callback)).start();
        }

    }

    public void seeRealtimeData(RealtimeDataCallback callback) {
        if (!this.isConnected()) {
            // The realtime callback is accepted where a ResultCallback is expected, so it also
            // receives the immediate failure result.
            notifyResult(Method.SEE_REALTIME_DATA, false, callback);
        } else {
            // Stored before the thread starts, so dispatchRealtimeData can deliver rows as soon as
            // the device begins streaming.
            this.realtimeCallback = callback;
            (new RealtimeDataThread(this, callback)).start();
        }

    }

    public void closeRealtimeData(ResultCallback callback) {
        if (!this.isConnected()) {
            notifyResult(Method.CLOSE_REALTIME_DATA, false, callback);
        } else {
            (new CloseRealtimeDataTask(this, callback)).start();
        }

    }

    public void seeRawData(RawDataCallback callback) {
        if (!this.isConnected()) {
            notifyResult(Method.SEE_RAW_DATA, false, callback);
        } else {
            // Stored before the request is sent so that dispatchRawData has a target for the first
            // raw frame.
            this.rawCallback = callback;
            (new SeeRawDataTask(this, callback)).start();
        }

    }

    public void closeRawData(ResultCallback callback) {
        if (!this.isConnected()) {
            notifyResult(Method.CLOSE_RAW_DATA, false, callback);
        } else {
            (new CloseRawDataTask(this, callback)).start();
        }

    }

    /**
     * Runs the blocking query below on a new thread, without checking the connection first.
     */
    public void queryHistorySummary(int startTime, int endTime, ResultCallback callback) {
        (new QueryHistorySummaryTask(this, startTime, endTime, callback)).start();
    }

    /**
     * Blocking query for the sessions between the two times, sent as command 9. It returns null
     * when disconnected or when all five attempts get no reply, and it returns an empty list when
     * the reply has no records.
     */
    public ArrayList queryHistorySummary(int startTime, int endTime) {
        ArrayList summaries = null;
        if (!this.isConnected()) {
            return null;
        }
        IntPair range = new IntPair(startTime, endTime);
        TypedPayload request = new TypedPayload(range);
        int attempt = 0;

        while (attempt < 5) {
            HistorySummaryResponse response;
            if ((response = (HistorySummaryResponse) this.sendRequest((byte) 2, (byte) 9, request)) == null) {
                // The 100 ms pause happens only between attempts, so the last failure returns
                // without sleeping.
                if (attempt < 5 - 1) {
                    SystemClock.sleep(100L);
                }
                ++attempt;
                continue;
            }

            TimedRecord[] records = response.records;
            int size = records == null ? 0 : records.length;
            summaries = new ArrayList(size);

            for (int index = 0; index < size; ++index) {
                Summary summary = new Summary();
                summary.startTime = records[index].timestamp;
                // Every summary gets the phone's current UTC offset at query time, not one sent by
                // the device.
                summary.timezone = TimeOffsetHelper.getUtcOffsetHours();
                summary.recordCount = records[index].value;
                summary.timeStep = records[index].flags;
                summary.stopMode = records[index].tag;
                summaries.add(summary);
            }

            return summaries;
        }

        return summaries;
    }

    /**
     * Runs the blocking detail query below on a new thread.
     */
    public void queryHistoryDetail(Summary summary, ResultCallback callback) {
        (new QueryHistoryDetailTask(this, summary, callback)).start();
    }

    /**
     * Blocking fetch of all per-record series for one session: the summary's start time and record
     * count define the request, and the arrays are sized to that count before any page arrives.
     */
    public Detail queryHistoryDetail(Summary summary) {
        if (summary != null && this.isConnected()) {
            int recordCount = summary.recordCount;
            int startTime = summary.startTime;
            byte[] breathRates = new byte[recordCount];
            short[] heartRates = new short[recordCount];
            byte[] statuses = new byte[recordCount];
            byte[] statusValues = new byte[recordCount];
            int offset = 0;

            // Records are fetched page by page until all of them are received
            while (true) {
                RecordPage page = null;

                // Each page gets up to five attempts. If a page never arrives, or the device refuses
                // it, the whole detail is dropped as null, even when earlier pages succeeded.
                for (int attempt = 0; attempt < 5; ++attempt) {
                    // Asks for item ids 0 to 3, each tagged 1; the reply's layout names a column
                    // id that the switch below uses to choose a target array.
                    ItemTable items = new ItemTable(
                            new ByteEntry[]{new ByteEntry((byte) 0, (byte) 1), new ByteEntry((byte) 1, (byte) 1), new ByteEntry((byte) 2, (byte) 1), new ByteEntry((byte) 3, (byte) 1)});
                    if ((page = (RecordPage) this.sendRequest((byte) 2, (byte) 11,
                            new RecordQuery(startTime, offset, (short) recordCount, items))) != null) {
                        break;
                    }

                    SystemClock.sleep(100L);
                }

                if (page == null || page.retCode != 0) {
                    return null;
                }

                // Row r of the current page is stored at index r + offset in the session arrays.
                for (int row = 0; row < page.count; ++row) {
                    int[] values = page.rows[row];
                    for (int column = 0; column < values.length; ++column) {
                        // Columns are identified by the id in the reply's layout, not by their
                        // position, so their order may differ from the request; unknown ids are
                        // skipped.
                        switch (page.layout.items[column].first) {
                            case 0:
                                breathRates[row + offset] = (byte) (values[column] & 255);
                                break;
                            case 1:
                                // Heart rate is stored in a short but masked to one byte here,
                                // giving 0 to 255.
                                heartRates[row + offset] = (short) (values[column] & 255);
                                break;
                            case 2:
                                statuses[row + offset] = (byte) (values[column] & 255);
                                break;
                            case 3:
                                statusValues[row + offset] = (byte) (values[column] & 255);
                                break;
                            default:
                                break;
                        }
                    }
                }

                offset += page.count;
                // Finishes once the received count reaches recordCount; a record count of zero
                // still makes one request before it returns an empty Detail.
                if (offset >= recordCount) {
                    Detail detail = new Detail();
                    detail.breathRate = breathRates;
                    detail.heartRate = heartRates;
                    detail.status = statuses;
                    detail.statusValue = statusValues;
                    return detail;
                }

                SystemClock.sleep(100L);
            }
        }

        return null;
    }

    public void getDeviceVersion(ResultCallback callback) {
        if (!this.isConnected()) {
            // Failure is reported as a null version.
            notifyResult(Method.GET_DEVICE_VERSION, null, callback);
        } else {
            (new GetDeviceVersionTask(this, callback)).start();
        }

    }

    public void getDevicePower(ResultCallback callback) {
        if (!this.isConnected()) {
            notifyResult(Method.GET_DEVICE_POWER, -1, callback);
        } else {
            (new GetDevicePowerTask(this, callback)).start();
        }

    }

    public void closeLowPowerWarn(ResultCallback callback) {
        if (!this.isConnected()) {
            notifyResult(Method.CLOSE_LOWPOWER_WARNING, false, callback);
        } else {
            (new CloseLowPowerWarningTask(this, callback)).start();
        }

    }

    /**
     * The five setting values go to the worker thread unchanged; this method checks only the
     * connection.
     */
    public void setAutoStart(byte flag, byte hour, byte minute, byte repeat, ResultCallback callback) {
        if (!this.isConnected()) {
            notifyResult(Method.SET_AUTO_START, false, callback);
        } else {
            (new SetAutoStartTask(this, flag, hour, minute, repeat, callback)).start();
        }

    }

    public void setAlarmTime(byte alarmIndex, byte flag, byte hour, byte minute, byte repeat, byte duration, ResultCallback callback) {
        if (!this.isConnected()) {
            notifyResult(Method.SET_ALARM_TIME, false, callback);
        } else {
            (new SetAlarmTimeTask(this, alarmIndex, flag, hour, minute, repeat, duration, callback)).start();
        }

    }

    public void getDeviceId(ResultCallback callback) {
        (new GetDeviceIdTask(this, callback)).start();
    }

    /**
     * Blocking read through command 27. The name is returned only when the reply's type is 0; a
     * missing reply, another type or no connection gives null.
     */
    public String getDeviceId() {
        String deviceId = null;
        if (!this.isConnected()) {
            return null;
        }
        DeviceNameInfo info;
        if ((info = (DeviceNameInfo) this.sendRequest((byte) 2, (byte) 27, new DeviceNameInfo())) != null && info.type == 0) {
            deviceId = info.name;
        }
        return deviceId;
    }

    /**
     * Runs the blocking upgrade on a new thread; progress still reaches the callback from that
     * thread.
     */
    public void upgradeFirmwareByThread(short deviceType, float version, int firstCode, int secondCode, File file, UpgradeCallback callback) {
        (new UpgradeFirmwareTask(this, deviceType, version, firstCode, secondCode, file, callback)).start();
    }

    /**
     * Blocking firmware upgrade. It returns true only when every byte of the file has been
     * acknowledged. An unknown device type, a missing file or a version that does not split into
     * exactly two parts returns false before anything is sent.
     */
    public boolean upgradeFirmware(short deviceType, float version, int firstCode, int secondCode, File file, UpgradeCallback callback) {
        BytePair firmwareType = null;
        if (deviceType == Constants.DEVICE_TYPE_RESTON_Z1) {
            firmwareType = new BytePair((byte) 90, (byte) 49);
        } else if (deviceType == Constants.DEVICE_TYPE_RESTON_Z2) {
            firmwareType = new BytePair((byte) 90, (byte) 50);
        }

        if (firmwareType != null && file != null && file.exists()) {
            // The float is turned into text and split at the dot, so 1.5 gives major 1 and minor
            // 5, and 2.0 gives 2 and 0.
            String[] versionParts = String.valueOf(version).trim().split("\\.");
            if (versionParts.length == 2) {
                int fileLength = (int) file.length();
                int major = Integer.parseInt(versionParts[0]);
                int minor = Integer.parseInt(versionParts[1]);
                UpgradeInfo upgradeInfo = new UpgradeInfo(firmwareType, new BytePair((byte) (major & 255),
                        (byte) (minor & 255)), fileLength, secondCode, firstCode);
                boolean accepted = false;
                if (this.isConnected()) {
                    // Sub-message 0 announces the upgrade; the device must reply with value 1
                    // within five attempts or nothing is sent.
                    NestedMessage startRequest = new NestedMessage((byte) 0, upgradeInfo);

                    for (int attempt = 0; attempt < 5; ++attempt) {
                        OptionalShortReply reply;
                        if ((reply = (OptionalShortReply) this.sendRequest((byte) 2, (byte) 21, startRequest)) != null
                                && reply.value == 1) {
                            accepted = true;
                            break;
                        }

                        SystemClock.sleep(100L);
                    }
                }

                if (accepted) {
                    InputStream stream = null;
                    int offset = 0;
                    int remaining = fileLength;

                    // The firmware image is sent in blocks of at most 512 bytes
                    try {
                        stream = new FileInputStream(file);

                        while (remaining > 0) {
                            // Blocks are 512 bytes except the last. A 1000 byte file goes as 512
                            // then 488 bytes, at offsets 0 and 512.
                            byte[] block = new byte[remaining > 512 ? 512 : remaining];
                            stream.read(block);
                            ByteBlockMessage blockMessage = new ByteBlockMessage(offset,
                                    (short) block.length, block);
                            // The final block is allowed 6000 attempts, far more than the 1000
                            // given to earlier blocks.
                            boolean sent = remaining <= 512 ? this.sendChunkWithRetry(blockMessage, 6000)
                                    : this.sendChunkWithRetry(blockMessage, 1000);
                            if (!sent) {
                                // A block that is never acknowledged ends the loop with bytes
                                // still remaining, so the method returns false.
                                break;
                            }

                            offset += block.length;
                            remaining -= block.length;
                            // Progress is the acknowledged share as a whole percent: after the
                            // first 512 of 1000 bytes it is 51, and after the last block it is
                            // 100.
                            int progress = (int) ((float) (fileLength - remaining) / fileLength * 100.0F);
                            if (callback != null) {
                                callback.onUpgrade(progress);
                            }
                        }
                    } catch (Exception e) {
                        // A read or send error ends the transfer; the stream is still closed and
                        // the remaining count decides the result.
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    return remaining == 0;
                }
            }
        }

        return false;
    }

    /**
     * Wraps one block as sub-message 1 of command 21 and counts any positive reply value as
     * acceptance. It pauses 100 ms between failed attempts, so many attempts can take a long time.
     */
    private boolean sendChunkWithRetry(ByteBlockMessage block, int maxAttempts) {
        if (!this.isConnected()) {
            return false;
        }
        NestedMessage request = new NestedMessage((byte) 1, block);

        for (int attempt = 0; attempt < maxAttempts; ++attempt) {
            OptionalShortReply reply;
            if ((reply = (OptionalShortReply) this.sendRequest((byte) 2, (byte) 21, request)) != null && reply.value > 0) {
                return true;
            }

            SystemClock.sleep(100L);
        }

        return false;
    }

    /**
     * Synchronized so only one request is in flight on this helper at a time; this is what lets
     * the reply be matched by sequence number alone. It returns the reply body or null on a write
     * failure, a timeout or an interrupt.
     */
    final synchronized Payload sendRequest(byte bleCmdType, byte cmdType, Payload payload) {
        // Fresh byte and short sequence numbers are taken for every call, including retries, so a
        // late reply to an earlier attempt is not taken for this one.
        byte byteSeq = Frame.nextByteSeq();
        short shortSeq = Frame.nextShortSeq();
        Frame request = new Frame();
        request.payload = new PacketInfo(cmdType, shortSeq, payload);
        request.encode(bleCmdType, byteSeq);
        boolean sent = false;
        boolean success;
        if (request.buffer != null) {
            byte[] data = request.buffer.array();
            int offset = 0;
            int remaining = request.buffer.limit() - offset;

            // The frame is written in chunks of at most 20 bytes, each with up to three attempts
            int chunk;
            sending:
            do {
                // A 45 byte frame goes as 20, 20 and 5 byte writes.
                chunk = remaining < 20 ? remaining : 20;
                // When the GATT client or characteristic is missing, the chunk is skipped but the
                // offset still advances, and the result depends on the last write actually tried.
                if (this.bluetoothGatt != null && this.writeCharacteristic != null) {
                    byte[] temp = new byte[chunk];
                    System.arraycopy(data, offset, temp, 0, chunk);
                    this.writeCharacteristic.setValue(temp);

                    int retries = 3;
                    while (true) {
                        // The counter is tested before each write, so 3 gives three write attempts
                        // 20 ms apart. When all of them fail, the whole frame is abandoned.
                        if (retries-- <= 0 || (sent = this.bluetoothGatt.writeCharacteristic(this.writeCharacteristic))) {
                            if (!sent) {
                                break sending;
                            }
                            // Pause after each accepted write before the next chunk is queued.
                            SystemClock.sleep(20L);
                            break;
                        }
                        SystemClock.sleep(20L);
                    }
                }
                // Move to next data chunk
                offset += chunk;
            } while ((remaining -= chunk) > 0);

            success = sent;
        } else {
            success = false;
        }
        // Wait for a response frame
        if (success) {
            Frame response;
            do {
                response = null;
                try {
                    // Each wait allows up to one second. A reply with another sequence number is
                    // dropped and a new one second wait begins.
                    response = responseQueue.poll(1000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ignored) {
                }
                // If no response, return null
                if (response == null) {
                    return null;
                }
            } while (response.header.seq != request.header.seq);
            return response.payload.body;
        }
        return null;
    }

    /**
     * Turns on local notification delivery, then writes the enable value to the configuration
     * descriptor so the device sends them. Nothing happens without a GATT client.
     */
    static void enableNotification(RestOnHelper helper, BluetoothGattCharacteristic characteristic) {
        if (helper.bluetoothAdapter != null && helper.bluetoothGatt != null) {
            helper.bluetoothGatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            helper.bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    // Collects incoming bytes until a complete frame header (starting with 0x12 0xEF) is verified
    static boolean feedHeaderByte(ByteRingBuffer ringBuffer, byte[] header, byte value, FrameHeader verifier) {
        // Works as a sliding window: bytes are added one at a time, and the header is checked only
        // once the buffer is full.
        ringBuffer.add(value);
        if (ringBuffer.isFull()) {
            // A candidate must have the marker at positions 0 and 1 and a zero at position 4.
            if (ringBuffer.get(0) == 18 && ringBuffer.get(1) == -17 && ringBuffer.get(4) == 0) {
                // Copies every buffered byte except the newest into the header array.
                for (int index = 0; index < ringBuffer.size() - 1; ++index) {
                    header[index] = ringBuffer.get(index);
                }
                if (verifier.verify(header)) {
                    // The buffer is emptied after a verified header so the next header search
                    // starts from scratch.
                    ringBuffer.clear();
                    return true;
                }
                // A failed check drops both marker bytes so the same start is not tried again.
                ringBuffer.removeFirst();
                ringBuffer.removeFirst();
                return false;
            }
            // No marker at the front: one byte is dropped and the window slides by one.
            ringBuffer.removeFirst();
        }
        return false;
    }

    /**
     * Turns each row of a realtime table frame into its own RealTimeData and hands it to the
     * callback. Fields for column ids that are absent keep their default values.
     */
    static void dispatchRealtimeData(RestOnHelper helper, Frame frame) {
        TableRecord payload = (TableRecord) frame.payload.body;
        int[][] rows = payload.values;
        int length = rows.length;

        for (int row = 0; row < length; ++row) {
            int[] values = rows[row];
            RealTimeData data = new RealTimeData();
            for (int column = 0; column < values.length; ++column) {
                // The column id from the frame's column definition chooses the field. Breath rate
                // and status are masked to one byte; the other fields keep the low 16 bits.
                switch (payload.columnDef.items[column].first) {
                    case 0:
                        data.breathRate = (short) (values[column] & 255);
                        break;
                    case 1:
                        data.heartRate = (short) (values[column] & 0xFFFF);
                        break;
                    case 2:
                        data.status = (byte) (values[column] & 255);
                        break;
                    case 5:
                        data.sleepFlag = values[column] & 0xFFFF;
                        break;
                    case 6:
                        data.wakeFlag = values[column] & 0xFFFF;
                        break;
                    case 48:
                        data.raw = values[column] & 0xFFFF;
                        break;
                    case 49:
                        data.breathRaw = values[column] & 0xFFFF;
                        break;
                    case 50:
                        data.heartRaw = values[column] & 0xFFFF;
                        break;
                    default:
                        break;
                }
            }
            if (helper.realtimeCallback != null) {
                helper.realtimeCallback.handleRealtimeData(data);
            }
        }
    }

    /**
     * Passes the raw value array through unchanged; it is dropped when no raw callback is set.
     */
    static void dispatchRawData(RestOnHelper helper, Frame frame) {
        int[] values = ((ShortArrayRecord) frame.payload.body).values;
        if (helper.rawCallback != null) {
            helper.rawCallback.handleRawData(values);
        }
    }

    /**
     * Sends the phone's current time in whole seconds since the epoch, together with the mode, as
     * command 25. It returns true only when the device replies with status 0.
     */
    static boolean syncDeviceTime(RestOnHelper helper, byte mode) {
        if (helper.isConnected()) {
            int seconds = (int) (System.currentTimeMillis() / 1000L);
            IntByteCommand request = new IntByteCommand(seconds, mode);
            StatusResponse reply;
            if ((reply = (StatusResponse) helper.sendRequest((byte) 2, (byte) 25, request)) != null && reply.status == 0) {
                return true;
            }
        }
        return false;
    }
}
