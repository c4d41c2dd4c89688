/*
 * Serializable record of one stored session. timezone is a float so a non-whole offset fits;
 * SdkExample truncates it to int before analysis.
 */
package com.renledex.restonsdk.domain;

import java.io.Serializable;

/**
 * One sleep session kept on the device, as queryHistorySummary reports it.
 */
public class Summary implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 开始时间(秒) */
    public int startTime;

    /** 时区，手机当前与UTC的时差 */
    public float timezone;

    /** 记录条数 */
    public int recordCount;

    /** 记录间隔 */
    public short timeStep;

    /** 结束方式 */
    public byte stopMode;
}
