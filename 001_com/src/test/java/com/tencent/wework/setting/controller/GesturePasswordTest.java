package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.CustomInputDialog;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.fingerprint.QMGesture;
import com.tencent.wework.setting.views.fingerprint.QMGesturePasswordView;
import com.veltevio.wxwork.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gesture password behind sign-in: set, switched on, unlocked, turned off, and a forgotten gesture. */
@RunWith(RobolectricTestRunner.class)
public class GesturePasswordTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aGestureSetTwiceUnlocksAndTurnsOff() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        // with no gesture yet, the gesture settings ask for one first
        SettingGestureConfigActivity config = Robolectric.buildActivity(SettingGestureConfigActivity.class, SettingGestureConfigActivity.createIntentForSetPsw()).setup().get();
        ShadowActivity.IntentForResult set = shadowOf(config).getNextStartedActivityForResult();
        SettingGestureActivity setter = Robolectric.buildActivity(SettingGestureActivity.class, set.intent).setup().visible().get();
        draw(setter, 1, 2, 3, 6);
        draw(setter, 1, 2, 3, 6);
        assertEquals("1236", SharedPreferenceUtil.getGesturePwd());
        assertEquals(Activity.RESULT_OK, shadowOf(setter).getResultCode());
        shadowOf(config).receiveResult(set.intent, Activity.RESULT_OK, null);
        assertFalse(config.isFinishing());

        ((CommonItemView) config.findViewById(R.id.setting_gestures_open_app)).performSwitch();
        assertTrue(SharedPreferenceUtil.isGesturePswEnabled());

        // the lock screen counts a wrong gesture and lets the right one through
        Intent unlock = new Intent(config, GesturePwdActivity.class).putExtra("arg_page_state", 2);
        GesturePwdActivity lock = Robolectric.buildActivity(GesturePwdActivity.class, unlock).setup().visible().get();
        draw(lock, 1, 2, 3, 5);
        assertEquals(1, SharedPreferenceUtil.getTryGestureTimes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        draw(lock, 1, 2, 3, 6);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        // turning it off asks for the gesture
        SettingGestureActivity off = Robolectric.buildActivity(SettingGestureActivity.class, SettingGestureActivity.createIntent(8)).setup().visible().get();
        draw(off, 1, 2, 3, 6);
        assertFalse(SharedPreferenceUtil.isGesturePswEnabled());
    }

    @Test
    public void aForgottenGestureChecksTheAccountPasswordWithTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingGesturePwdActivity verify = Robolectric.buildActivity(SettingGesturePwdActivity.class, SettingGesturePwdActivity.createIntent(64)).setup().visible().get();
        verify.gesturePasswordView.findViewById(QMGesturePasswordView.ID_RESET_PASSWORD).performClick();
        CustomInputDialog dialog = (CustomInputDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.custom_dialog_edit)).setText("secret1");
        dialog.findViewById(R.id.custom_dialog_postive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
        assertEquals(verify.getString(R.string.login_safe_verify_common_error), toast.getText().toString());
        assertFalse(verify.isFinishing());
    }

    @Test
    public void theLockScreenKeepsTheKeyboardHidden() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent unlock = new Intent(host, GesturePwdActivity.class).putExtra("arg_page_state", 2);
        GesturePwdActivity lock = Robolectric.buildActivity(GesturePwdActivity.class, unlock).setup().get();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
                lock.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
    }

    @Test
    public void gesturesTooShortOnTheVerifyPageUseUpNoTry() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingGestureActivity setter = Robolectric.buildActivity(SettingGestureActivity.class, SettingGestureActivity.createIntent(0)).setup().visible().get();
        draw(setter, 1, 2, 3, 6);
        draw(setter, 1, 2, 3, 6);
        assertEquals("1236", SharedPreferenceUtil.getGesturePwd());

        // five gestures of two points only ask for a longer one; five wrong ones would close the page
        SettingGestureActivity verify = Robolectric.buildActivity(SettingGestureActivity.class, SettingGestureActivity.createIntent(32)).setup().visible().get();
        for (int i = 0; i < 5; i++) {
            draw(verify, 1, 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertFalse(verify.isFinishing());
        draw(verify, 1, 2, 3, 6);
        assertTrue(verify.isFinishing());
    }

    /** Draws through the pad's points (1 to 9, row by row) with one touch. */
    private static void draw(SettingGestureActivity screen, int... points) {
        QMGesture pad = (QMGesture) screen.gesturePasswordView.findViewById(QMGesturePasswordView.ID_GESTURE_PASSWORD);
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        float left = (pad.getWidth() - cell * 3) / 2;
        float top = (pad.getHeight() - cell * 3) / 2;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = left + cell * ((points[i] - 1) % 3) + cell / 2;
            float y = top + cell * ((points[i] - 1) / 3) + cell / 2;
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
