package com.renledex.restonsdk;

/**
 * <p>常量定义类，配置SDK所使用的常量。 </p>
 */
public class Constants {

    /** 智能设备类型，Reston-Z1。*/
    public static final short DEVICE_TYPE_RESTON_Z1 = (short) 1;

    /** 智能设备类型，Reston-Z2。*/
    public static final short DEVICE_TYPE_RESTON_Z2 = (short) 9;

    /** 配置文件名称。*/
    public static final String CONFIG_FILENAME = "restonSdkConfig";

    /** SDK版本号。*/
    public static final String SDK_VERSION = "1.0.0";

}
