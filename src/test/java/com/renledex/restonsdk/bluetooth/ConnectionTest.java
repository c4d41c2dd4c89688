/*
 * Tests the scan and connection side of RestOnHelper under Robolectric. Each test starts from
 * Sdk.freshHelper with Bluetooth opened and one monitor installed. It then steps the main looper
 * by hand: Sdk.idle to run queued work, or idleFor to move virtual time past scan and connect
 * timeouts.
 */
package com.renledex.restonsdk.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.renledex.restonsdk.domain.BleDevice;
import com.renledex.restonsdk.interfs.Method;
import com.renledex.stubs.SleepMonitorStandIn;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private RestOnHelper helper;
    private SleepMonitorStandIn monitor;
    private final Sdk.Recorder app = new Sdk.Recorder();

    @Before
    public void setUp() {
        // A fresh helper per test, so listeners and connection state from one test do not carry
        // into the next.
        helper = Sdk.freshHelper();
        helper.openBluetooth();
        monitor = new SleepMonitorStandIn("Z1AB12CD34EF", "00:11:22:33:44:55").install();
    }

    @Test
    public void scanReportsTheMonitorUntilStoppedOrTimedOut() {
        helper.scanBleDevice(app);
        // A device whose id starts with X1 is not reported. Only the Z1 monitor gives a found
        // event, and its reported id gains a dash after the prefix.
        new SleepMonitorStandIn("X1AB12CD34EF", "00:11:22:33:44:66").install().advertise();
        monitor.advertise();
        helper.stopScan();
        assertEquals(Arrays.asList("start", "found", "finish"), app.scanEvents);
        BleDevice found = app.found.get(0);
        assertEquals("Z1-AB12CD34EF", found.deviceId);
        assertEquals(monitor.address, found.address);
        assertEquals(monitor.modelName, found.modelName);

        app.scanEvents.clear();
        helper.scanBleDevice(app);
        // Without stopScan, three virtual seconds are enough for the scan to end on its own
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("start", "finish"), app.scanEvents);

        app.scanEvents.clear();
        // With the adapter disabled, the scan ends at once with finish and no start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        helper.scanBleDevice(app);
        assertEquals(Arrays.asList("finish"), app.scanEvents);
    }

    @Test
    public void connectsAndReportsEachState() throws Exception {
        Sdk.Recorder removed = new Sdk.Recorder();
        helper.addBleStateChangedListener(app);
        // The listener removed before connecting must hear nothing.
        helper.addBleStateChangedListener(removed);
        helper.removeBleStateChangedListener(removed);
        helper.connDevice(Sdk.device(monitor), app);
        Sdk.idle();
        assertEquals(true, app.await(Method.CONNECT_DEVICE));
        assertEquals(RestOnHelper.STATE_CONNECTED, helper.getConnectState());
        // Listeners hear 1 then 2 during one successful connect.
        assertEquals(Arrays.asList(1, 2), app.states);
        assertTrue(removed.states.isEmpty());
    }

    @Test
    public void aSilentOrMissingDeviceGivesFalse() throws Exception {
        // A null device fails at once, with no looper step needed.
        helper.connDevice(null, app);
        assertEquals(false, app.await(Method.CONNECT_DEVICE));
        monitor.silent = true;
        helper.connDevice(Sdk.device(monitor), app);
        // A silent device keeps the helper in STATE_CONNECTING through 11 virtual seconds; one
        // more second and the attempt gives up with false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(RestOnHelper.STATE_CONNECTING, helper.getConnectState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(false, app.await(Method.CONNECT_DEVICE));
    }

    @Test
    public void connectWithoutADeviceScansForOne() throws Exception {
        // With no device given, connDevice scans first, so advertise must come after the call for
        // the monitor to be found.
        helper.connDevice(app);
        monitor.advertise();
        Sdk.idle();
        assertEquals(true, app.await(Method.CONNECT_DEVICE));
        assertEquals(RestOnHelper.STATE_CONNECTED, helper.getConnectState());
    }

    @Test
    public void disconnectClosesAndADroppedLinkIsReported() throws Exception {
        helper.connDevice(Sdk.device(monitor), app);
        Sdk.idle();
        app.await(Method.CONNECT_DEVICE);
        // The gatt is captured before disconnect so its closed flag can still be checked
        // afterwards.
        android.bluetooth.BluetoothGatt gatt = helper.bluetoothGatt;
        helper.disconnect();
        assertEquals(RestOnHelper.STATE_DISCONNECTED, helper.getConnectState());
        assertTrue(shadowOf(gatt).isClosed());

        helper.addBleStateChangedListener(app);
        helper.connDevice(Sdk.device(monitor), app);
        Sdk.idle();
        app.await(Method.CONNECT_DEVICE);
        // Dropping the link from the device side alone produces state 0 and STATE_DISCONNECTED,
        // with no call on the helper.
        monitor.dropLink();
        assertEquals(Arrays.asList(1, 2, 0), app.states);
        assertEquals(RestOnHelper.STATE_DISCONNECTED, helper.getConnectState());
    }
}
