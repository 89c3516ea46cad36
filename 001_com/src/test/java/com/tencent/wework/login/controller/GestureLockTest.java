package com.tencent.wework.login.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.wework.common.utils.ConfigFactory;
import android.content.Intent;
import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.model.GesturePasswordManager;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The gesture lock of a signed-in user: a wrong pattern keeps it locked, the fifth logs out, and closing it logs out. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aWrongPatternKeepsTheLockAndClosingItLogsOutToTheLoginScreen() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        GesturePasswordManager.getInstance().setGesturePwdPassed(false);
        LoginSuperFingerPrintActivity.Companion.Param param = new LoginSuperFingerPrintActivity.Companion.Param();
        LoginVerifyGestureActivity lock = Robolectric.buildActivity(LoginVerifyGestureActivity.class,
                LoginVerifyGestureActivity.createIntent(param, 2)).setup().get();

        lock.handleOnFinish("1478", false);
        assertFalse(GesturePasswordManager.getInstance().isGesturePwdPassed());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((TopBarView) lock.findViewById(com.tencent.wework.login.R.id.top_bar_view)).getButton(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(lock.isFinishing());
        Intent next = Shadows.shadowOf(lock).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName().startsWith("com.tencent.wework.login.controller."));
    }

    @Test
    public void wrongPatternsAreCountedAndTheFifthLogsOut() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        LoginSuperFingerPrintActivity.Companion.Param param = new LoginSuperFingerPrintActivity.Companion.Param();
        LoginVerifyGestureActivity lock = Robolectric.buildActivity(LoginVerifyGestureActivity.class,
                LoginVerifyGestureActivity.createIntent(param, 2)).setup().get();

        lock.handleOnFinish("1478", false);
        assertEquals(1, SharedPreferenceUtil.getTryGestureTimes());
        for (int i = 0; i < 4; i++) {
            lock.handleOnFinish("1478", false);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NativeCore.account().isLogin());
    }
}
