/*
 * Computes the default time zone's current offset from UTC in hours, adding any daylight-saving
 * offset to the raw offset and cutting the result to two decimals.
 */
package com.renledex.restonsdk.time;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * <p>计算当前时区与UTC的时差</p>
 */
public final class TimeOffsetHelper {

    /**
     * 获取当前时区与UTC的时差。
     * @return 时区时差，UTC+8，结果为8.0
     */
    public static float getUtcOffsetHours() {
        TimeZone tz = TimeZone.getDefault();
        Calendar c = Calendar.getInstance();

        // DST_OFFSET is zero outside daylight saving, so the sum then equals the raw offset.
        int offset = tz.getRawOffset() + c.get(Calendar.DST_OFFSET);
        float offsetHour = offset / 1000.0f / 60 / 60;

        // The cast drops digits rather than rounding: 5.756 hours becomes 575, then 5.75.
        return ((int)(offsetHour * 100)) / 100f;
    }

}
