package com.tencent.wework.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.wework.login.controller.LoginBeginningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The program's own start: the launcher intent on a device where nobody has logged in yet. */
@RunWith(RobolectricTestRunner.class)
public class WwStartTest {

    @Test
    public void launcherOpensTheMainActivityWhichSendsANewUserToLogin() {
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(app instanceof WwApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WwMainActivity.class.getName(), launch.getComponent().getClassName());

        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class, launch).create().get();

        assertTrue(main.isFinishing());
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginBeginningActivity.class.getName(), next.getComponent().getClassName());
    }
}
