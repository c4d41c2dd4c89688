/*
 * Holds one sleep analysis result as public fields with no methods or checks.
 * SleepHelperJni.analysis gets an instance back from its native sleepAnalysis call, then fills
 * dataDate in Java before returning it. The arrays stay null unless the native side sets them.
 */
package com.renledex.jni;

public class SleepAnalysis_Out {
	public short major;
	public short minor;
	public short minor_2;
	
	public short MdAverHeartRate ;
	public short MdAverBreathRate;
	public short MdFallasleepTime;
	public short MdWakeUpTime;
	
	public short MdLeaveBedCnt;
	public short MdTurnOverCnt;
	public short MdBodyMoveCnt;

	public short MdHeartStopCnt;
	public short MdBreathStopCnt;
	public short MdDeepSleepPerc;
	public short MdRemSleepPerc;
	public short MdLightSleepPerc;
	public short MdWakeSleepPerc;
	public short MdWakeAllTime;
	public short MdLightAllTime;
	public short MdRemAllTime;
	public short MdDeepAllTime;
	public short MdWakeAllTimes;
	public int MdBreathStopAllTime;
	public int MdHeartStopAllTime;
	public int MdLeaveBedAllTime;
	public short MdHeartRateMax ;
	public short MdBreathRateMax ;
	public short MdHeartRateMin ;
	public short MdBreathRateMin ;
	public short MdHeartRateHigthAllTime ;
	public short MdHeartRateLowAllTime ;
	public short MdBreathRateHigthAllTime ;
	public short MdBreathRateLowAllTime ;
	public short mdSleepAllTime ;

	public short md_body_move_decrease_scale;
	public short md_leave_bed_decrease_scale;
	public short md_wake_cnt_decrease_scale;
	public short md_start_time_decrease_scale;
	public short md_fall_asleep_time_decrease_scale;
	public short md_perc_deep_decrease_scale;
	public short md_is_sleep_time_long;
	public short md_sleep_time_decrease_scale;
	public short md_breath_stop_decrease_scale;
	public short md_heart_stop_decrease_scale;
	public short md_heart_low_decrease_scale;
	public short md_heart_high_decrease_scale;
	public short md_breath_low_decrease_scale;
	public short md_breath_high_decrease_scale;

	public byte SleepStages[];
	public float SleepCycle_plot[];
	public short SleepFlag_array[];
	
	public short sleepScore;
	public short md_perc_effective_sleep_decrease_scale;
	
	/**
	 * Overwritten after the native call. The start time in seconds is moved back six hours in the
	 * default time zone and formatted as yyyy-MM-dd. A start at 03:00 is dated the previous day,
	 * one at 07:00 the same day.
	 */
	public String dataDate;

}
