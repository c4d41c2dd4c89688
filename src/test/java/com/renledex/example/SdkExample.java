/*
 * Drives the SDK end to end under Robolectric against a monitor object, printing one line per job.
 * The monitor's contents are set first. The app then registers a low-power receiver, takes the
 * RestOnHelper singleton, scans, connects, logs in and runs each job. Every result comes back
 * through one Sdk.Recorder, whose await(Method) returns the reply for the named job. Work queued
 * on the main looper waits for idle(), so the idle calls sit where a later step needs that work
 * done.
 */
package com.renledex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.renledex.jni.SleepAnalysis_Out;
import com.renledex.jni.SleepHelperJni;
import com.renledex.restonsdk.Constants;
import com.renledex.restonsdk.bluetooth.RestOnHelper;
import com.renledex.restonsdk.bluetooth.Sdk;
import com.renledex.restonsdk.domain.BleDevice;
import com.renledex.restonsdk.domain.Detail;
import com.renledex.restonsdk.domain.RealTimeData;
import com.renledex.restonsdk.domain.Summary;
import com.renledex.restonsdk.interfs.Method;
import com.renledex.stubs.SleepMonitorStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, against the device stand-in: every public job in the order an app calls
 * them, one printed line each. Not a test: run it with mvn -B test -Dtest=SdkExample.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * %-24s pads the job name to 24 characters, so the results line up in one column.
     */
    private static void print(String job, Object result) {
        System.out.println(String.format("%-24s %s", job, result));
    }

    /**
     * Runs every task waiting on the main looper, such as the connection steps and the low-power
     * broadcast; without it they stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Narrows each int to a byte so the arrays can be written as plain numbers; a value over 127
     * wraps, so 200 would become -56.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void run() throws Exception {
        // The device and what it holds.
        SleepMonitorStandIn monitor = new SleepMonitorStandIn("Z1EX4MPLE001", "0C:1D:2E:3F:40:51").install();
        monitor.major = 1;
        monitor.minor = 8;
        // A low battery of 15 sets up the low-power broadcast. The idle() after getDevicePower
        // delivers it before closeLowPowerWarn.
        monitor.battery = 15;
        monitor.warnLevel = 20;
        // Two stored sessions, of five and three records, which queryHistorySummary lists and
        // queryHistoryDetail reads back one by one.
        monitor.sessions.add(new SleepMonitorStandIn.Session(1797260400, 60, 1, bytes(14, 15, 0, 16, 13),
                bytes(58, 61, 0, 64, 55), bytes(1, 2, 2, 3, 1), bytes(10, 20, 30, 40, 50)));
        monitor.sessions.add(new SleepMonitorStandIn.Session(1797346800, 60, 0, bytes(18, 17, 19),
                bytes(72, 70, 74), bytes(1, 1, 2), bytes(5, 6, 7)));
        // Each live row is five ints, printed later as breath, heart, status, sleep and wake. They
        // are sent only when monitor.stream() runs.
        monitor.liveRows.add(new int[] {15, 62, 1, 0, 0});
        monitor.liveRows.add(new int[] {16, 63, 2, 1, 0});
        // stream() delivers these raw samples as one int array; 61000 shows that values above
        // 32767 come back unsigned.
        monitor.rawSamples.addAll(Arrays.asList(2048, 2100, 61000));

        // The app: it has BLE and listens for the low-power warning.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        // The receiver only prints. The broadcast reaches it through the main looper, so it
        // appears after an idle().
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                print("low-power broadcast", intent.getAction());
            }
        }, new IntentFilter(RestOnHelper.ACTION_LOW_POWER), Context.RECEIVER_NOT_EXPORTED);
        // One Recorder acts as scan listener and result callback for every job.
        Sdk.Recorder callback = new Sdk.Recorder();
        RestOnHelper sdk = RestOnHelper.getInstance(app);
        print("isSupportBle", sdk.isSupportBle());
        sdk.openBluetooth();
        print("openBluetooth", sdk.isBluetoothOpen());

        // The scan reports devices only while it runs, so advertise falls between scanBleDevice
        // and stopScan. found.get(0) throws if nothing was reported.
        sdk.scanBleDevice(callback);
        monitor.advertise();
        sdk.stopScan();
        BleDevice device = callback.found.get(0);
        print("scanBleDevice", callback.scanEvents + " " + device.deviceId + " " + device.address);
        // The connection steps run on the main looper, so idle() comes before await.
        sdk.connDevice(device, callback);
        idle();
        print("connDevice", callback.await(Method.CONNECT_DEVICE) + ", state " + sdk.getConnectState());
        // 1001 is the user id. DeviceJobsTest shows that an id of 0 or a null device makes login
        // fail.
        sdk.loginDevice(device, 1001, callback);
        print("loginDevice", callback.await(Method.LOGIN));
        sdk.getDeviceId(callback);
        print("getDeviceId", callback.await(Method.GET_DEVICE_ID));
        sdk.getDeviceVersion(callback);
        print("getDeviceVersion", callback.await(Method.GET_DEVICE_VERSION));
        sdk.getDevicePower(callback);
        print("getDevicePower", callback.await(Method.GET_DEVICE_POWER));
        idle();
        sdk.closeLowPowerWarn(callback);
        print("closeLowPowerWarn", callback.await(Method.CLOSE_LOWPOWER_WARNING));
        // Status is read before and after startCollect. DeviceJobsTest shows 0 while idle and 1
        // while collecting.
        sdk.getDeviceStatus(callback);
        print("getDeviceStatus", callback.await(Method.GET_DEVICE_STATUS));
        sdk.startCollect(callback);
        print("startCollect", callback.await(Method.START_COLLECT));
        sdk.getDeviceStatus(callback);
        print("getDeviceStatus", callback.await(Method.GET_DEVICE_STATUS));

        // Live rows reach callback.rows only between seeRealtimeData and closeRealtimeData, so
        // stream() is called inside that window.
        sdk.seeRealtimeData(callback);
        print("seeRealtimeData", callback.await(Method.SEE_REALTIME_DATA));
        monitor.stream();
        for (RealTimeData row : callback.rows) {
            print("  live row", "breath " + row.breathRate + " heart " + row.heartRate + " status " + row.status
                    + " sleep " + row.sleepFlag + " wake " + row.wakeFlag);
        }
        sdk.closeRealtimeData(callback);
        print("closeRealtimeData", callback.await(Method.CLOSE_REALTIME_DATA));
        // Same window for raw samples: here stream() fills callback.raw with one int array.
        sdk.seeRawData(callback);
        print("seeRawData", callback.await(Method.SEE_RAW_DATA));
        monitor.stream();
        for (int[] raw : callback.raw) {
            print("  raw samples", Arrays.toString(raw));
        }
        sdk.closeRawData(callback);
        print("closeRawData", callback.await(Method.CLOSE_RAW_DATA));

        // The four bytes arrive on the device unchanged and in argument order, which
        // monitor.autoStart then shows; setAlarmTime below does the same with six.
        sdk.setAutoStart((byte) 1, (byte) 22, (byte) 30, (byte) 0x7F, callback);
        print("setAutoStart", callback.await(Method.SET_AUTO_START) + ", device holds "
                + Arrays.toString(monitor.autoStart));
        sdk.setAlarmTime((byte) 0, (byte) 1, (byte) 6, (byte) 45, (byte) 0x1F, (byte) 10, callback);
        print("setAlarmTime", callback.await(Method.SET_ALARM_TIME) + ", device holds "
                + Arrays.toString(monitor.alarm));

        // The widest range of the two int arguments, so every stored session comes back in the
        // List.
        sdk.queryHistorySummary(0, Integer.MAX_VALUE, callback);
        List<?> summaries = (List<?>) callback.await(Method.QUERY_HISTORY_SUMMARY);
        print("queryHistorySummary", summaries.size() + " sessions");
        for (Object item : summaries) {
            Summary summary = (Summary) item;
            // Each detail request is awaited before the next, so one QUERY_HISTORY_DETAIL result
            // is taken per session.
            sdk.queryHistoryDetail(summary, callback);
            Detail detail = (Detail) callback.await(Method.QUERY_HISTORY_DETAIL);
            print("queryHistoryDetail", "start " + summary.startTime + ", " + summary.recordCount + " records, breath "
                    + Arrays.toString(detail.breathRate) + " heart " + Arrays.toString(detail.heartRate));
            // The Detail arrays and Summary fields feed the native analysis. The int cast
            // truncates timezone, so 5.5 would become 5.
            SleepAnalysis_Out out = SleepHelperJni.analysis(summary.startTime, (int) summary.timezone, 1, 0,
                    summary.recordCount, detail.breathRate, detail.heartRate, detail.status, detail.statusValue,
                    Constants.DEVICE_TYPE_RESTON_Z1);
            print("SleepHelperJni.analysis", out.dataDate + " heart avg/max/min " + out.MdAverHeartRate + "/"
                    + out.MdHeartRateMax + "/" + out.MdHeartRateMin + " breath avg/max/min " + out.MdAverBreathRate
                    + "/" + out.MdBreathRateMax + "/" + out.MdBreathRateMin);
        }

        File image = File.createTempFile("firmware", ".bin");
        image.deleteOnExit();
        // 1300 bytes, each i*7 wrapped to a byte, so the device's copy can be compared byte for
        // byte with the file.
        byte[] firmware = new byte[1300];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 7);
        }
        Files.write(image.toPath(), firmware);
        sdk.upgradeFirmwareByThread(Constants.DEVICE_TYPE_RESTON_Z1, 1.25f, 7, 9, image, callback);
        print("upgradeFirmware", callback.await(Method.UPGRADE_FIRMWARE) + ", progress " + callback.progress
                + ", device holds the file: " + Arrays.equals(firmware, monitor.firmware));
        sdk.getDeviceVersion(callback);
        print("getDeviceVersion", callback.await(Method.GET_DEVICE_VERSION));
        sdk.stopCollect(callback);
        print("stopCollect", callback.await(Method.STOP_COLLECT));
        sdk.logout(callback);
        print("logout", callback.await(Method.LOGOUT));
        // The state is read right after disconnect with no idle(); ConnectionTest shows it is
        // STATE_DISCONNECTED at that point.
        sdk.disconnect();
        print("disconnect", "state " + sdk.getConnectState());
    }
}
