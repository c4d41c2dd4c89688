package com.renledex.jni;

/**
 * 睡眠质量分析输出对应
 *
 */
public class SleepAnalysis_Out {

    /**
     * 版本号
     */
    public short major;//版本号的高位
    /**
     * Native code builds this object and sets its fields by name and type, so renaming, retyping
     * or removing a field breaks that lookup. minor and minor_2 are the lower version parts after
     * major.
     */
    public short minor;
    public short minor_2;

    /**
     * 结果数据（单体量）
     */
    public short MdAverHeartRate;             //平均心率
    public short MdAverBreathRate;            //平均呼吸率
    public short MdFallasleepTime;            //入睡时间（从上床到开始睡眠的时间）
    public short MdWakeUpTime;                //醒来时间（起床时间）
    public short MdLeaveBedCnt;               //离床次数
    public short MdTurnOverCnt;               //翻身次数
    public short MdBodyMoveCnt;               //体动次数
    public short MdHeartStopCnt;              //心跳暂停次数
    public short MdBreathStopCnt;             //呼吸暂停次数
    public short MdDeepSleepPerc;             //深睡百分比
    public short MdRemSleepPerc;              //眼动睡眠百分比
    public short MdLightSleepPerc;            //浅睡百分比
    public short MdWakeSleepPerc;             //清醒百分比
    public short MdWakeAllTime;               //清醒分钟数
    public short MdLightAllTime;              //浅睡分钟数
    public short MdRemAllTime;                //眼动睡眠分钟数
    public short MdDeepAllTime;               //深睡分钟数
    public short MdWakeAllTimes;              //清醒次数
    /**
     * These three totals are int, unlike the short values around them, so they can hold values
     * above 32767. The native writer must treat them as int.
     */
    public int   MdBreathStopAllTime;           //总呼吸暂停时间
    public int   MdHeartStopAllTime;            //总心跳暂停时间
    public int   MdLeaveBedAllTime;             //总离床时间

    public short MdHeartRateMax;              //最大心率
    public short MdBreathRateMax;             //最大呼吸率
    public short MdHeartRateMin;              //最小心率
    public short MdBreathRateMin;             //最小呼吸率

    public short MdHeartRateHigthAllTime;     //心率偏高时间
    public short MdHeartRateLowAllTime;       //心率偏低时间
    public short MdBreathRateHigthAllTime;    //呼吸率偏高时间
    public short MdBreathRateLowAllTime;      //呼吸率偏低时间

    public short mdSleepAllTime;             //睡眠总时间

    public short md_body_move_decrease_scale;          //体动降分
    public short md_leave_bed_decrease_scale;          //离床降分
    public short md_wake_cnt_decrease_scale;           //清醒次数降分
    public short md_start_time_decrease_scale;         //起床时间降分
    public short md_fall_asleep_time_decrease_scale;   //入睡时间降分
    public short md_perc_deep_decrease_scale;          //深睡时间降分
    /**
     * This is a flag, not a score deduction like the fields around it.
     */
    public short md_is_sleep_time_long;                //睡眠时间是否过长
    public short md_sleep_time_decrease_scale;         //总睡眠时间降分
    public short md_breath_stop_decrease_scale;        //呼吸暂停降分
    public short md_heart_stop_decrease_scale;         //心跳暂停降分
    public short md_heart_low_decrease_scale;          //心率过低降分
    public short md_heart_high_decrease_scale;         //心率过高降分
    public short md_breath_low_decrease_scale;         //呼吸过低降分
    public short md_breath_high_decrease_scale;        //呼吸过高降分

    /**
     * 结果数据（数组）
     */
    public byte[] SleepStages;                      //睡眠分期数据
    public float[] SleepCycle_plot;               //睡眠周期动图数据
    /**
     * The element types differ per array: stages are bytes, plot points are floats and flag
     * changes are shorts.
     */
    public short[] SleepFlag_array;               //睡眠分期变化图数据

    public short sleepScore;                //睡眠得分

}
