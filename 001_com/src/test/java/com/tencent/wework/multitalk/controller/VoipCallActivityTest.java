package com.tencent.wework.multitalk.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;
import android.view.WindowManager;

import com.tencent.nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A call that comes in while the phone's screen is off: the call screen turns the screen on and
 * shows over the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallActivityTest {

    @Test
    public void theCallScreenOpenedWithTheScreenOffTurnsItOnOverTheLockScreen() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);

        VoipCallActivity call = Robolectric.buildActivity(VoipCallActivity.class,
                VoipCallActivity.obtainIntent(null)).setup().get();

        int wanted = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        assertEquals(wanted, call.getWindow().getAttributes().flags & wanted);
    }
}
