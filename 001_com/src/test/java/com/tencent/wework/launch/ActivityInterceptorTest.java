package com.tencent.wework.launch;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.wework.common.utils.WwUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts from the app pass through its interceptor on their way to the system.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityInterceptorTest {

    @Test
    public void aStartThatNoAppCanHandleIsReportedAsFailed() throws Exception {
        // the system's instrumentation, which the interceptor wraps, refuses a start that no
        // activity can handle, as a device does
        Application app = RuntimeEnvironment.getApplication();
        ActivityInterceptor.create(app).uninstall();
        shadowOf(app).checkActivities(true);
        ActivityInterceptor.installInterceptor(app);

        assertFalse(WwUtil.startActivitySafely(app, -1, new Intent("com.example.action.NO_APP")));
    }
}
