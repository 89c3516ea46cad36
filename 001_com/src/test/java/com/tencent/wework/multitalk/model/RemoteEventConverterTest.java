package com.tencent.wework.multitalk.model;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Remote control during a call: the screen size that a remote touch is scaled to is there even
 * when no screen of the app is open.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteEventConverterTest {

    @Test
    public void theScreenSizeIsThereWithNoScreenOpen() {
        assertNotNull(RemoteEventConverter.obtainDeviceInfo());
    }
}
