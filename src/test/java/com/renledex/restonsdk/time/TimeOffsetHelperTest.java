/*
 * Checks that getUtcOffsetHours follows the default zone and turns minutes into fractions of an
 * hour, for a zone 5:45 ahead of UTC and one 3:30 behind. The @After method restores the JVM-wide
 * default.
 */
package com.renledex.restonsdk.time;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class TimeOffsetHelperTest {

    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void offsetIsTheZonesHoursWithQuarterHoursAsDecimals() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
        assertEquals(5.75f, TimeOffsetHelper.getUtcOffsetHours(), 0f);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        assertEquals(-3.5f, TimeOffsetHelper.getUtcOffsetHours(), 0f);
    }
}
