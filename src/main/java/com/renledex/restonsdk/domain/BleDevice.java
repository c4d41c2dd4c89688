/*
 * Plain serializable record of one scan result. All four fields are public and stay null until the
 * code that builds it fills them.
 */
package com.renledex.restonsdk.domain;

import java.io.Serializable;

/**
 * A device found by a scan: its id ("Z1-" and ten characters), name, model name and address.
 */
public class BleDevice implements Serializable {

    private static final long serialVersionUID = 1L;

    public String deviceId;

    public String deviceName;

    public String modelName;

    public String address;
}
