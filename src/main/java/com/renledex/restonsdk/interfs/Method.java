/*
 * Tags each ResultCallback result with the job it answers. One callback object can serve many
 * jobs, and the tests' await(Method) calls pick results out by this tag.
 */
package com.renledex.restonsdk.interfs;

/**
 * Names the job whose result a ResultCallback gets.
 */
public enum Method {
    CONNECT_DEVICE,
    LOGIN,
    LOGOUT,
    GET_DEVICE_STATUS,
    START_COLLECT,
    STOP_COLLECT,
    SEE_REALTIME_DATA,
    CLOSE_REALTIME_DATA,
    SEE_RAW_DATA,
    CLOSE_RAW_DATA,
    QUERY_HISTORY_SUMMARY,
    QUERY_HISTORY_DETAIL,
    GET_DEVICE_VERSION,
    GET_DEVICE_POWER,
    CLOSE_LOWPOWER_WARNING,
    SET_AUTO_START,
    SET_ALARM_TIME,
    GET_DEVICE_ID,
    UPGRADE_FIRMWARE
}
