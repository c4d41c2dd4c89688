/*
 * Test support that gives each test a newly made RestOnHelper, connects it to a
 * SleepMonitorStandIn and collects everything the SDK hands back. freshHelper must come first in a
 * test, because it wipes the singleton and the shared responseQueue. connect then opens Bluetooth,
 * starts the connection, runs the main looper so the monitor's posted connection event arrives,
 * and waits for the CONNECT_DEVICE result. Recorder implements every callback interface: it queues
 * job results per Method and appends streamed data, scan events, states and upgrade progress to
 * lists that the tests read.
 */
package com.renledex.restonsdk.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.renledex.restonsdk.domain.BleDevice;
import com.renledex.restonsdk.domain.RealTimeData;
import com.renledex.restonsdk.interfs.BleScanListener;
import com.renledex.restonsdk.interfs.BleStateChangedListener;
import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.RawDataCallback;
import com.renledex.restonsdk.interfs.RealtimeDataCallback;
import com.renledex.restonsdk.interfs.UpgradeCallback;
import com.renledex.stubs.SleepMonitorStandIn;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Test helper: a RestOnHelper for this test's application, as a host app would get it. */
public final class Sdk {

    private Sdk() {
    }

    /** Robolectric makes a new application per test, so the singleton of the last test goes. */
    public static RestOnHelper freshHelper() {
        try {
            // The singleton lives in a private static field, so it is cleared by reflection. If
            // the field is not found, the test fails with an AssertionError instead of going on
            // with the old helper.
            Field instance = RestOnHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // responseQueue is static too, and it would otherwise carry answers left over from the
        // previous test.
        RestOnHelper.responseQueue.clear();
        return RestOnHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs what the host's main loop would run by now. */
    public static void idle() {
        // The monitor posts its connection event to the main looper, so that event is only
        // delivered when this runs.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in as a BleDevice, as a scan would give it. */
    public static BleDevice device(SleepMonitorStandIn monitor) {
        BleDevice device = new BleDevice();
        // deviceId is the advertised name with a hyphen after its second character, and the
        // monitor's login compares the id it receives against exactly this form.
        device.deviceId = monitor.deviceId();
        device.address = monitor.address;
        return device;
    }

    /** Opens Bluetooth and connects to the stand-in as a host app would. */
    public static BleDevice connect(RestOnHelper helper, SleepMonitorStandIn monitor, Recorder app)
            throws InterruptedException {
        helper.openBluetooth();
        BleDevice device = device(monitor);
        helper.connDevice(device, app);
        // Without this idle step, the posted connection event would never run and await would time
        // out.
        idle();
        assertEquals(true, app.await(Method.CONNECT_DEVICE));
        return device;
    }

    /** Records what the SDK hands back, as a host app's callbacks would. */
    public static final class Recorder implements RealtimeDataCallback, RawDataCallback, UpgradeCallback,
            BleScanListener, BleStateChangedListener {
        /**
         * There is one queue per Method, so results of different jobs never mix, and results of
         * the same job come out in the order they arrived.
         */
        private final Map<Method, BlockingQueue<Object>> results = new ConcurrentHashMap<>();
        /**
         * These lists take writes from callback threads while the test thread reads them; upgrade
         * progress from upgradeFirmwareByThread is one example.
         */
        public final List<String> scanEvents = new CopyOnWriteArrayList<>();
        public final List<BleDevice> found = new CopyOnWriteArrayList<>();
        public final List<Integer> states = new CopyOnWriteArrayList<>();
        public final List<RealTimeData> rows = new CopyOnWriteArrayList<>();
        public final List<int[]> raw = new CopyOnWriteArrayList<>();
        public final List<Integer> progress = new CopyOnWriteArrayList<>();

        private BlockingQueue<Object> queue(Method method) {
            return results.computeIfAbsent(method, m -> new LinkedBlockingQueue<>());
        }

        @Override
        public void onResult(Method method, Object result) {
            // A LinkedBlockingQueue rejects null, so a null result is stored as the string "null".
            queue(method).add(result == null ? "null" : result);
        }

        /** The next result of the job, waited for as a host app would; "null" stands for null. */
        public Object await(Method method) throws InterruptedException {
            // poll gives null after 20 seconds with nothing queued, and the assertion turns that
            // into a failure that names the job.
            Object result = queue(method).poll(20, TimeUnit.SECONDS);
            assertNotNull("no result for " + method, result);
            return result;
        }

        @Override
        public void handleRealtimeData(RealTimeData data) {
            rows.add(data);
        }

        @Override
        public void handleRawData(int[] data) {
            raw.add(data);
        }

        @Override
        public void onUpgrade(int percent) {
            progress.add(percent);
        }

        @Override
        public void onBleScanStart() {
            scanEvents.add("start");
        }

        @Override
        public void onBleScanFinish() {
            scanEvents.add("finish");
        }

        @Override
        public void onBleScan(BleDevice device) {
            scanEvents.add("found");
            found.add(device);
        }

        @Override
        public void onStateChanged(int state) {
            states.add(state);
        }
    }
}
