/*
 * Drives history queries and a firmware upgrade through the SDK against a SleepMonitorStandIn that
 * holds two recorded sessions. Before each test, connect() fixes the default zone, makes a new
 * helper, installs the monitor with its sessions and connects through Sdk.connect, so every query
 * here runs on an open link. Results come back either straight from the synchronous calls or
 * through the shared Recorder, whose await takes the next result for each Method. The expected
 * values are rebuilt by calling series with the same arguments the monitor was given.
 */
package com.renledex.restonsdk.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renledex.jni.SleepAnalysis_Out;
import com.renledex.jni.SleepHelperJni;
import com.renledex.restonsdk.Constants;
import com.renledex.restonsdk.domain.Detail;
import com.renledex.restonsdk.domain.Summary;
import com.renledex.restonsdk.interfs.Method;
import com.renledex.stubs.SleepMonitorStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndUpgradeTest {

    /** 2026-12-14 22:10 and 2026-12-15 05:30 at UTC+8. */
    private static final int EVENING = 1797257400;
    private static final int EARLY = 1797283800;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final TimeZone savedZone = TimeZone.getDefault();
    private RestOnHelper helper;
    private SleepMonitorStandIn monitor;
    private final Sdk.Recorder app = new Sdk.Recorder();

    /** Records whose values vary, zero now and then, as a night's would. */
    private static byte[] series(int count, int base, int spread, int seed) {
        byte[] values = new byte[count];
        for (int i = 0; i < count; i++) {
            // Zero falls wherever i*seed is a multiple of 11, which is always the case at i = 0;
            // otherwise the value is base plus (i*seed) mod spread, so it stays within
            // base..base+spread-1. Example: series(n, 12, 9, 7) gives 0 at i = 0, 19 at i = 1 (7
            // mod 9 = 7) and 0 again at i = 11 (77 mod 11 = 0).
            values[i] = (byte) ((i * seed) % 11 == 0 ? 0 : base + (i * seed) % spread);
        }
        return values;
    }

    /**
     * Breath, heart, status and status value go in the order that Session stores them. Every
     * session gets step 60 and stop mode 1, which the summary assertions check. Heart peaks at
     * 50+39 = 89.
     */
    private static SleepMonitorStandIn.Session session(int start, int count) {
        return new SleepMonitorStandIn.Session(start, 60, 1, series(count, 12, 9, 7), series(count, 50, 40, 13),
                series(count, 0, 4, 3), series(count, 0, 100, 17));
    }

    @Before
    public void connect() throws Exception {
        // This is set before the helper exists, because the summary timezone of 8 checked below
        // follows this default. restoreZone puts it back because the default zone is shared across
        // the whole JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        helper = Sdk.freshHelper();
        monitor = new SleepMonitorStandIn("Z1HI57OR23YY", "00:11:22:33:44:88").install();
        // EARLY lies 26400 seconds after EVENING, outside the one-hour range queried below, so
        // only a whole-range query returns both sessions.
        monitor.sessions.add(session(EVENING, 250));
        monitor.sessions.add(session(EARLY, 40));
        Sdk.connect(helper, monitor, app);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void summariesAndDetailsOfTheSessionsInRange() throws Exception {
        // The monitor matches sessions whose start lies within the range with both ends included,
        // so a range that ends one second before EVENING finds nothing.
        List<?> none = helper.queryHistorySummary(EVENING - 100, EVENING - 1);
        assertTrue(none.isEmpty());
        helper.queryHistorySummary(EVENING, EVENING + 3600, app);
        List<?> found = (List<?>) app.await(Method.QUERY_HISTORY_SUMMARY);
        assertEquals(1, found.size());
        Summary summary = (Summary) found.get(0);
        assertEquals(EVENING, summary.startTime);
        assertEquals(250, summary.recordCount);
        assertEquals(60, summary.timeStep);
        assertEquals(1, summary.stopMode);
        assertEquals(8f, summary.timezone, 0f);

        // 250 records are more than the monitor's page of 100, so the detail is answered in pages
        // of 100, 100 and 50 and must still come back whole and in order.
        Detail detail = helper.queryHistoryDetail(summary);
        assertArrayEquals(series(250, 12, 9, 7), detail.breathRate);
        short[] heart = new short[250];
        byte[] heartGiven = series(250, 50, 40, 13);
        // Heart comes back as shorts, so the expected bytes are widened as unsigned values.
        for (int i = 0; i < 250; i++) {
            heart[i] = (short) (heartGiven[i] & 0xFF);
        }
        assertArrayEquals(heart, detail.heartRate);
        assertArrayEquals(series(250, 0, 4, 3), detail.status);
        assertArrayEquals(series(250, 0, 100, 17), detail.statusValue);
        helper.queryHistoryDetail(summary, app);
        assertArrayEquals(detail.breathRate, ((Detail) app.await(Method.QUERY_HISTORY_DETAIL)).breathRate);

        assertNull(helper.queryHistoryDetail(null));
        Summary gone = new Summary();
        gone.startTime = EVENING - 1;
        gone.recordCount = 5;
        // No session starts one second before EVENING, so the monitor answers with status 1 and
        // the callback gets null, which the Recorder stores as "null".
        helper.queryHistoryDetail(gone, app);
        assertEquals("null", app.await(Method.QUERY_HISTORY_DETAIL));
        // Once the link is closed, both synchronous queries give null rather than an empty list or
        // a detail.
        helper.disconnect();
        assertNull(helper.queryHistorySummary(0, Integer.MAX_VALUE));
        assertNull(helper.queryHistoryDetail(summary));
    }

    @Test
    public void analysisOfEachSession() {
        List<Summary> summaries = new ArrayList<>();
        // The range 0 to Integer.MAX_VALUE covers both sessions.
        for (Object summary : helper.queryHistorySummary(0, Integer.MAX_VALUE)) {
            summaries.add((Summary) summary);
        }
        List<String> dates = new ArrayList<>();
        for (Summary summary : summaries) {
            Detail detail = helper.queryHistoryDetail(summary);
            SleepAnalysis_Out out = SleepHelperJni.analysis(summary.startTime, (int) summary.timezone, 1, 0,
                    summary.recordCount, detail.breathRate, detail.heartRate, detail.status, detail.statusValue,
                    Constants.DEVICE_TYPE_RESTON_Z1);
            // The expected heart figures skip zero samples: the mean uses integer division, and
            // max and min come from the rest. min starts at 255, which is above any heart value
            // here (at most 89).
            int sum = 0, count = 0, max = 0, min = 255;
            for (short heart : detail.heartRate) {
                if (heart != 0) {
                    sum += heart;
                    count++;
                    max = Math.max(max, heart);
                    min = Math.min(min, heart);
                }
            }
            assertEquals(sum / count, out.MdAverHeartRate);
            assertEquals(max, out.MdHeartRateMax);
            assertEquals(min, out.MdHeartRateMin);
            sum = 0;
            count = 0;
            // Zeros add nothing to the sum but are left out of the count, so breath is also
            // averaged over non-zero records. count is never zero, because only the records where
            // i*7 is a multiple of 11 are zero.
            for (byte breath : detail.breathRate) {
                sum += breath;
                count += breath == 0 ? 0 : 1;
            }
            assertEquals(sum / count, out.MdAverBreathRate);
            dates.add(out.dataDate);
        }
        // The early session, which the constants' comment puts after midnight, is expected to
        // carry the same date as the evening one.
        assertEquals(Arrays.asList("2026-12-14", "2026-12-14"), dates);
    }

    @Test
    public void firmwareGoesInBlocksWithProgress() throws Exception {
        byte[] image = series(1300, 0, 251, 31);
        File file = folder.newFile("z1.bin");
        Files.write(file.toPath(), image);

        // A device type of 2, and then a path that does not exist, both give false at once.
        // Nothing reaches the device, as the still-null firmware shows.
        assertEquals(false, helper.upgradeFirmware((short) 2, 1.25f, 7, 9, file, app));
        assertEquals(false, helper.upgradeFirmware((short) 1, 1.25f, 7, 9, new File(folder.getRoot(), "none"), app));
        assertNull(monitor.firmware);

        // The threaded call reports through the Recorder. Its percentages fit blocks of 512 bytes:
        // 512*100/1300 truncates to 39, 1024*100/1300 truncates to 78, and the last 276 bytes
        // bring it to 100.
        helper.upgradeFirmwareByThread(Constants.DEVICE_TYPE_RESTON_Z1, 1.25f, 7, 9, file, app);
        assertEquals(true, app.await(Method.UPGRADE_FIRMWARE));
        assertEquals(Arrays.asList(39, 78, 100), app.progress);
        assertArrayEquals(image, monitor.firmware);
        // The monitor keeps the two type bytes carried by the upgrade's start block, as the SDK
        // chose them for this device type.
        assertArrayEquals(new byte[] {90, 49}, monitor.firmwareType);
        // The monitor adopts the new version only once every byte of the image is in, so reading
        // back "1.25" shows that the whole image arrived.
        helper.getDeviceVersion(app);
        assertEquals("1.25", app.await(Method.GET_DEVICE_VERSION));
    }
}
