/*
 * Tests each device job of RestOnHelper over a live connection. Before each test the default time
 * zone is fixed at GMT+8, a fresh helper is made, and Sdk.connect links it to a new monitor; the
 * zone is restored afterwards. Jobs report through the shared Recorder, and each check also reads
 * the monitor's fields to see what reached the device. BusyLink replaces the BluetoothGatt shadow
 * so that writes can be failed on demand.
 */
package com.renledex.restonsdk.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renledex.restonsdk.domain.BleDevice;
import com.renledex.restonsdk.domain.RealTimeData;
import com.renledex.restonsdk.interfs.Method;
import com.renledex.stubs.SleepMonitorStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * Captured when the test object is built, before connect changes the default, so restoreZone
     * can put it back.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private RestOnHelper helper;
    private SleepMonitorStandIn monitor;
    private BleDevice device;
    private final Sdk.Recorder app = new Sdk.Recorder();

    @Before
    public void connect() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        helper = Sdk.freshHelper();
        monitor = new SleepMonitorStandIn("Z2QW34ER56TY", "00:11:22:33:44:77").install();
        device = Sdk.connect(helper, monitor, app);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void loginAndLogout() throws Exception {
        helper.loginDevice(device, 0, app);
        assertEquals(false, app.await(Method.LOGIN));
        helper.loginDevice(null, 7, app);
        assertEquals(false, app.await(Method.LOGIN));
        helper.loginDevice(device, 4321, app);
        assertEquals(true, app.await(Method.LOGIN));
        assertEquals(4321, monitor.loginUserId);
        // The login offset is in seconds, taken from the GMT+08:00 default: 8 * 3600 = 28800.
        assertEquals(8 * 3600, monitor.loginZoneOffset);
        helper.logout(app);
        assertEquals(true, app.await(Method.LOGOUT));
        // Logout resets the user id held by the device to 0.
        assertEquals(0, monitor.loginUserId);
    }

    /** A link whose next writes fail, as when the device is busy; the writes that go through are kept. */
    @Implements(BluetoothGatt.class)
    public static class BusyLink extends ShadowBluetoothGatt {
        /**
         * Static because Robolectric creates the shadow itself; the test sets failures and reads
         * delivered through the class.
         */
        static int failures;
        static final List<byte[]> delivered = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            // Each refused write uses up one failure and is not recorded. Later writes are
            // recorded and then passed to the normal shadow.
            if (failures > 0) {
                failures--;
                return false;
            }
            delivered.add(characteristic.getValue());
            return super.writeCharacteristic(characteristic);
        }
    }

    @Test
    @Config(shadows = BusyLink.class)
    public void aFrameWhoseFirstChunkFailsIsNotSentOnAndLoginTriesAgain() throws Exception {
        BusyLink.delivered.clear();
        // With three failures, login still succeeds. The first chunk delivered begins with the
        // sync bytes, so the frame was sent again from its start rather than continued midway.
        BusyLink.failures = 3;
        helper.loginDevice(device, 4321, app);
        assertEquals(true, app.await(Method.LOGIN));
        assertEquals(0x12, BusyLink.delivered.get(0)[0]);
        assertEquals((byte) 0xEF, BusyLink.delivered.get(0)[1]);
    }

    @Test
    public void aRefusedLoginDisconnects() throws Exception {
        // A refused login drops the connection, and a second try also gives false.
        monitor.refuseLogin = true;
        helper.loginDevice(device, 4321, app);
        assertEquals(false, app.await(Method.LOGIN));
        assertEquals(RestOnHelper.STATE_DISCONNECTED, helper.getConnectState());
        helper.loginDevice(device, 4321, app);
        assertEquals(false, app.await(Method.LOGIN));
    }

    @Test
    public void deviceInformation() throws Exception {
        // Version 2 and 7 come back as "2.07", so the minor part is printed with two digits.
        monitor.major = 2;
        monitor.minor = 7;
        monitor.battery = 64;
        helper.getDeviceId(app);
        // The id gains a dash after its two-character prefix: Z2QW34ER56TY becomes Z2-QW34ER56TY.
        assertEquals("Z2-QW34ER56TY", app.await(Method.GET_DEVICE_ID));
        helper.getDeviceVersion(app);
        assertEquals("2.07", app.await(Method.GET_DEVICE_VERSION));
        helper.getDevicePower(app);
        assertEquals(64, app.await(Method.GET_DEVICE_POWER));
    }

    @Test
    public void aReplyToAnotherRequestIsSkipped() {
        Frame stale = new Frame();
        // The queued reply takes the next sequence number, so the real request gets a different
        // one and this reply does not match it.
        stale.header.seq = Frame.nextByteSeq();
        DeviceNameInfo other = new DeviceNameInfo();
        other.name = "Z9-STALEREPLY";
        stale.payload = new PacketInfo((byte) 27, (short) 0, other);
        RestOnHelper.responseQueue.add(stale);
        // The no-argument getDeviceId returns the id directly. It skips the mismatched reply,
        // which leaves the queue empty.
        assertEquals("Z2-QW34ER56TY", helper.getDeviceId());
        assertTrue(RestOnHelper.responseQueue.isEmpty());
    }

    @Test
    public void collectionAndStatus() throws Exception {
        helper.startCollect(app);
        assertEquals(true, app.await(Method.START_COLLECT));
        // startCollect sends the current time in seconds; the 5-second margin allows for the time
        // the test takes.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - monitor.collectTime) < 5);
        helper.getDeviceStatus(app);
        // Status comes back as an Integer: 1 while collecting, 0 after stopping.
        assertEquals(1, app.await(Method.GET_DEVICE_STATUS));
        helper.stopCollect(app);
        assertEquals(true, app.await(Method.STOP_COLLECT));
        helper.getDeviceStatus(app);
        assertEquals(0, app.await(Method.GET_DEVICE_STATUS));
    }

    @Test
    public void settingsReachTheDevice() throws Exception {
        // The setting bytes reach the device unchanged and in argument order.
        helper.setAutoStart((byte) 1, (byte) 22, (byte) 30, (byte) 0x7F, app);
        assertEquals(true, app.await(Method.SET_AUTO_START));
        assertArrayEquals(new byte[] {1, 22, 30, 0x7F}, monitor.autoStart);
        helper.setAlarmTime((byte) 2, (byte) 1, (byte) 6, (byte) 45, (byte) 0x1F, (byte) 10, app);
        assertEquals(true, app.await(Method.SET_ALARM_TIME));
        assertArrayEquals(new byte[] {2, 1, 6, 45, 0x1F, 10}, monitor.alarm);
    }

    @Test
    public void lowPowerWarningUntilClosed() throws Exception {
        List<String> heard = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(RestOnHelper.ACTION_LOW_POWER), Context.RECEIVER_NOT_EXPORTED);
        // Battery 12 raises ACTION_LOW_POWER, but the broadcast lands only after Sdk.idle runs the
        // main looper.
        monitor.battery = 12;
        helper.getDevicePower(app);
        assertEquals(12, app.await(Method.GET_DEVICE_POWER));
        Sdk.idle();
        assertEquals(Arrays.asList(RestOnHelper.ACTION_LOW_POWER), heard);

        // After closeLowPowerWarn, a second low reading adds no broadcast, so heard stays at one.
        helper.closeLowPowerWarn(app);
        assertEquals(true, app.await(Method.CLOSE_LOWPOWER_WARNING));
        helper.getDevicePower(app);
        app.await(Method.GET_DEVICE_POWER);
        Sdk.idle();
        assertEquals(1, heard.size());
    }

    @Test
    public void liveRowsUntilClosed() throws Exception {
        monitor.liveRows.add(new int[] {16, 62, 1, 0, 0});
        // 130, 300 and 65535 all come back unchanged, so no row field is sign-extended or cut to a
        // byte.
        monitor.liveRows.add(new int[] {130, 300, 2, 1, 65535});
        helper.seeRealtimeData(app);
        assertEquals(true, app.await(Method.SEE_REALTIME_DATA));
        // One stream() delivers both queued rows in order, row 0 first.
        monitor.stream();
        assertEquals(2, app.rows.size());
        RealTimeData row = app.rows.get(1);
        assertEquals(130, row.breathRate);
        assertEquals(300, row.heartRate);
        assertEquals(2, row.status);
        assertEquals(1, row.sleepFlag);
        assertEquals(65535, row.wakeFlag);
        assertEquals(62, app.rows.get(0).heartRate);

        helper.closeRealtimeData(app);
        assertEquals(true, app.await(Method.CLOSE_REALTIME_DATA));
        // After closing, stream() adds nothing.
        monitor.stream();
        assertEquals(2, app.rows.size());
    }

    @Test
    public void rawSamplesUntilClosed() throws Exception {
        // 40000 and 65535 exceed a signed short, yet come back unchanged in one int array.
        monitor.rawSamples.addAll(Arrays.asList(1, 40000, 65535));
        helper.seeRawData(app);
        assertEquals(true, app.await(Method.SEE_RAW_DATA));
        monitor.stream();
        assertEquals(1, app.raw.size());
        assertArrayEquals(new int[] {1, 40000, 65535}, app.raw.get(0));

        helper.closeRawData(app);
        assertEquals(true, app.await(Method.CLOSE_RAW_DATA));
        monitor.stream();
        assertEquals(1, app.raw.size());
    }

    @Test
    public void withoutAConnectionEachJobAnswersAtOnce() throws Exception {
        // After disconnect every job answers at once. Command jobs give false, status and power
        // give -1, and version and id give the string "null". The direct getDeviceId gives null.
        helper.disconnect();
        helper.loginDevice(device, 7, app);
        helper.logout(app);
        helper.getDeviceStatus(app);
        helper.startCollect(app);
        helper.stopCollect(app);
        helper.seeRealtimeData(app);
        helper.closeRealtimeData(app);
        helper.seeRawData(app);
        helper.closeRawData(app);
        helper.getDeviceVersion(app);
        helper.getDevicePower(app);
        helper.closeLowPowerWarn(app);
        helper.setAutoStart((byte) 1, (byte) 22, (byte) 30, (byte) 0x7F, app);
        helper.setAlarmTime((byte) 0, (byte) 1, (byte) 6, (byte) 45, (byte) 0x1F, (byte) 10, app);
        for (Method method : new Method[] {Method.LOGIN, Method.LOGOUT, Method.START_COLLECT, Method.STOP_COLLECT,
                Method.SEE_REALTIME_DATA, Method.CLOSE_REALTIME_DATA, Method.SEE_RAW_DATA, Method.CLOSE_RAW_DATA,
                Method.CLOSE_LOWPOWER_WARNING, Method.SET_AUTO_START, Method.SET_ALARM_TIME}) {
            // The method name in the message shows which job failed.
            assertEquals(method.name(), false, app.await(method));
        }
        assertEquals(-1, app.await(Method.GET_DEVICE_STATUS));
        assertEquals(-1, app.await(Method.GET_DEVICE_POWER));
        assertEquals("null", app.await(Method.GET_DEVICE_VERSION));
        assertNull(helper.getDeviceId());
        helper.getDeviceId(app);
        assertEquals("null", app.await(Method.GET_DEVICE_ID));
    }
}
