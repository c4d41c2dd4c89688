/*
 * Carries one real-time reading as public fields with no logic. It is Serializable with an
 * explicit serialVersionUID, so changing that value makes older serialized instances fail to
 * deserialize.
 */
package com.renledex.restonsdk.domain;

import java.io.Serializable;

public class RealTimeData implements Serializable {

	private static final long serialVersionUID = 1L;
    /**
     * 状态
     */
    public byte status;
    
    /**
	* 状态值
	*/
    public int statusValue;
    /**
     * 心率
     */
	public short heartRate;
    /**
     * 呼吸率
     */
	public short breathRate;
    /**
     * 原始数据
     */
	public int raw;
    /**
     * 呼吸RAW
     */
	public int breathRaw;
    /**
     * 心跳RAW
     */
	public int heartRaw;

    /**
     * 睡眠标记
     */
	public int sleepFlag;
    /**
     * 觉醒标记
     */
    public int wakeFlag;
}
