package com.renledex.restonsdk.bluetooth;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Test helper: a RestOnHelper for this test's application, as a host app would get it. */
public final class Sdk {

    private Sdk() {
    }

    /** Robolectric makes a new application per test, so the singleton of the last test goes. */
    public static RestOnHelper freshHelper() {
        try {
            Field instance = RestOnHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        RestOnHelper.responseQueue.clear();
        return RestOnHelper.getInstance(RuntimeEnvironment.getApplication());
    }
}
