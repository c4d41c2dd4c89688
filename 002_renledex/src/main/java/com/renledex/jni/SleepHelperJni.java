package com.renledex.jni;

public class SleepHelperJni {
    static {
        // The library is loaded once, when the class initialises; if it is missing, the first use
        // of this class fails.
        System.loadLibrary("SleepAnalys");
    }

    private static final SleepHelperJni instance = new SleepHelperJni();

    /**
     * 工具接口
     * @param iBodySize          用户的体型(1：瘦长， 2： 胖短）
     * @param iAutoStageMethod   自动分期方法
     * @param iAgeIn             用户年龄
     * @param iSex               用户性别
     * @param iHeight            用户身高
     * @param bthRli             单通道彩图数据
     * @param bodyposi_array     体位
     * @param heart_single       单通道心跳信号数据
     * @param breath_single      单通道呼吸信号信号数据
     * @param sleepFlag          是否入睡标志
     * @return SleepAnalysis_Out
     */
    public static SleepAnalysis_Out analysis(int iBodySize, int iAutoStageMethod, int iAgeIn, int iSex, int iHeight, byte[] bthRli, short[] bodyposi_array, byte[] heart_single, byte[] breath_single, short sleepFlag) {
        // A null position array is passed on as an empty one. Each short keeps only its low 8
        // bits, so 300 becomes 44.
        int len = bodyposi_array == null ? 0 : bodyposi_array.length;
        byte[] posArray = new byte[len];
        for (int i = 0; i < len; i++) {
            posArray[i] = (byte) bodyposi_array[i];
        }
        // sleepFlag is narrowed to a byte the same way.
        return instance.sleepAnalysis(iBodySize, iAutoStageMethod, iAgeIn, iSex, iHeight, bthRli, posArray, heart_single, breath_single, (byte) sleepFlag);
    }

    private native SleepAnalysis_Out sleepAnalysis(int iBodySize, int iAutoStageMethod, int iAgeIn, int iSex, int iHeight, byte[] bthRli, byte[] bodyposi_array, byte[] heart_single, byte[] breath_single, byte sleepFlag);

}
