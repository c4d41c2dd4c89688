package com.renledex.jni;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SleepHelperJni {
	static {
		// Runs at class load. If the library is missing, this class fails to initialize.
		System.loadLibrary("SleepAnalys");
	}

	private static final SleepHelperJni instance = new SleepHelperJni();

	/**
	 * 睡眠分析
	 * 
	 * @param startTime 开始时间(秒)
	 * @param timeZone 时区
	 * @param sex 性别
	 * @param offset 偏移
	 * @param len 长度
	 * @param breathRateAry 呼吸率
	 * @param heartRateAry 心率
	 * @param statusAry 状态
	 * @param statusValueAry 状态值
	 * @param deviceType 设备类型
	 * @return 分析结果
	 */
	public static SleepAnalysis_Out analysis(int startTime, int timeZone, int sex, int offset, int len, byte[] breathRateAry, short[] heartRateAry,
			byte[] statusAry, byte[] statusValueAry,short deviceType) {
		// A null heart-rate array is passed on as an empty one. The cast keeps only the low 8
		// bits, so 200 becomes -56.
		int heartRate_length = heartRateAry == null ? 0 : heartRateAry.length;
		byte[] heartRate_data = new byte[heartRate_length];
		for (int i = 0; i < heartRate_length; i++) {
			heartRate_data[i] = (byte) heartRateAry[i];
		}
		

		SleepAnalysis_Out out = instance.sleepAnalysis(startTime, timeZone, sex, offset, len, breathRateAry, heartRate_data, statusAry, statusValueAry,(byte)deviceType);
		dataDate(out,startTime);
		return out;
	}

	private native SleepAnalysis_Out sleepAnalysis(int startTime, int timeZone, int sex, int offset, int len, byte[] breathRateAry, byte[] heartRateAry,
			byte[] statusAry, byte[] statusValueAry,byte deviceType);

	private static void dataDate(SleepAnalysis_Out analysOut, int startTime){
		int MarkDay = 6;
		Calendar c = Calendar.getInstance();
		// Seconds to milliseconds in long, since startTime * 1000 overflows int.
		c.setTimeInMillis(startTime * 1000L);
		c.add(Calendar.HOUR_OF_DAY, -MarkDay);
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		analysOut.dataDate = format.format(new Date(c.getTimeInMillis()));
	}
}
