/*
 * Serializable holder for one session's parallel arrays. heartRate alone is a short array, so
 * heart rates above 127 fit without turning negative.
 */
package com.renledex.restonsdk.domain;

import java.io.Serializable;

/**
 * The records of one sleep session, one array element per record.
 */
public class Detail implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 呼吸率 */
    public byte[] breathRate;

    /** 心率 */
    public short[] heartRate;

    /** 状态 */
    public byte[] status;

    /** 状态值 */
    public byte[] statusValue;
}
