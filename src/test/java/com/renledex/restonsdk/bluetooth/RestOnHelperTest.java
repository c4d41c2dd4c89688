/*
 * Checks three things: getInstance returns the same singleton that freshHelper made for this
 * application, BLE support follows the package manager's bluetooth_le feature, and openBluetooth
 * turns on an adapter that was off.
 */
package com.renledex.restonsdk.bluetooth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestOnHelperTest {

    @Test
    public void reportsBleSupportAndOpensBluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        RestOnHelper helper = Sdk.freshHelper();
        assertSame(helper, RestOnHelper.getInstance(app));

        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", false);
        assertFalse(helper.isSupportBle());
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        assertTrue(helper.isSupportBle());

        // The adapter is switched off first, so that openBluetooth has something to change and the
        // last assertion proves it did.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(helper.isBluetoothOpen());
        helper.openBluetooth();
        assertTrue(helper.isBluetoothOpen());
    }
}
