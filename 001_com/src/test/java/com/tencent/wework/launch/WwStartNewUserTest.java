package com.tencent.wework.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.login.controller.LoginBeginningActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The program's own start for a new user: the launcher intent with nobody logged in. A class of its
 * own, so that it starts in a JVM of its own: the app keeps what a login loads (its domain info) in
 * statics, which outlive one test method.
 */
@RunWith(RobolectricTestRunner.class)
public class WwStartNewUserTest {

    @Test
    public void launcherSendsANewUserToTheLoginScreen() {
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class, WwStartTest.launchIntent()).create().get();

        assertTrue(main.isFinishing());
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginBeginningActivity.class.getName(), next.getComponent().getClassName());

        LoginBeginningActivity login = Robolectric.buildActivity(LoginBeginningActivity.class, next).setup().get();
        View button = login.findViewById(R.id.login_beginning_btn);
        assertTrue(button instanceof ConfigurableTextView);
        assertTrue(button.isShown());
    }
}
