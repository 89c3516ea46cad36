package com.tencent.wework.login.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.enterprisemgr.view.VerifyInputLayout;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Login requests from their screens to the native core, which can reach no server: each one ends
 * in the login failure that its screen shows, and no one gets signed in by it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToCoreTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    private final Context app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void assertLoginFailedForNoConnection() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), app.getString(R.string.login_error_tips_could_not_connect)));
        dialog.dismiss();
    }

    private static boolean started(Activity from, Class<?> screen) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(screen.getName())) return true;
        }
        return false;
    }

    @Test
    public void smsAndPasswordLoginOfANewUserFailWithoutAServer() {
        LoginSmsStep1Activity step1 = Robolectric.buildActivity(LoginSmsStep1Activity.class,
                LoginSmsStep1Activity.createIntent(app)).setup().get();
        ((InternationalPhoneNumberLineView) step1.findViewById(R.id.phone_number_view)).getController()
                .getPhoneNumberEditText().setText("13800000000");
        step1.findViewById(com.tencent.wework.login.R.id.action_btn).performClick();
        idle();
        assertLoginFailedForNoConnection();
        assertFalse(started(step1, LoginSmsStep2Activity.class));

        LoginSmsStep2Activity step2 = Robolectric.buildActivity(LoginSmsStep2Activity.class,
                LoginSmsStep2Activity.createIntent(step1, 0, "86", "13800000000")).setup().get();
        ((VerifyInputLayout) step2.findViewById(R.id.input_auth_code)).getInputView().setText("123456");
        step2.findViewById(R.id.next_step_btn).performClick();
        idle();
        assertLoginFailedForNoConnection();

        LocalLoginAuthActivity account = Robolectric.buildActivity(LocalLoginAuthActivity.class,
                LocalLoginAuthActivity.createIntent(app, false, false)).setup().get();
        ((EditText) account.findViewById(R.id.local_login_input_name_view)).setText("ann");
        ((EditText) account.findViewById(R.id.local_login_input_password_view)).setText("secret");
        account.findViewById(R.id.login_btn).performClick();
        idle();
        assertLoginFailedForNoConnection();
        assertFalse(NativeCore.account().isLogin());
    }

    @Test
    public void bindingAPhoneAsksTheCoreForACodeAndToBindAndTellsTheFailure() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        LoginBindPhoneActivity bind = Robolectric.buildActivity(LoginBindPhoneActivity.class,
                LoginBindPhoneActivity.createIntent(app)).setup().get();
        ((InternationalPhoneNumberLineView) bind.findViewById(R.id.phone_number_view)).getController()
                .getPhoneNumberEditText().setText("13800000000");
        bind.findViewById(com.tencent.wework.login.R.id.action_btn).performClick();
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(LoginBindPhoneAuthActivity.class.getName(), next.getComponent().getClassName());

        LoginBindPhoneAuthActivity auth = Robolectric.buildActivity(LoginBindPhoneAuthActivity.class, next).setup().get();
        VerifyInputLayout code = auth.findViewById(R.id.verify_code_input);
        code.onClickGetCode();
        idle();
        assertEquals(app.getString(R.string.login_get_verify_code_failed), ShadowToast.getTextOfLatestToast());
        code.getInputView().setText("123456");
        auth.findViewById(R.id.next_action).performClick();
        idle();
        assertLoginFailedForNoConnection();
        assertFalse(auth.isFinishing());
    }

    @Test
    public void aScannedComputerLoginCodeGoesToTheCoreAndFails() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        // The phone is on silent, so the scanner loads no beep.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The phone has a back camera, which the scanner may use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        LoginScannerActivity scanner = Robolectric.buildActivity(LoginScannerActivity.class,
                new Intent(app, LoginScannerActivity.class)).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }

        scanner.loginScan("key1");
        idle();

        assertEquals(app.getString(R.string.login_error_tips_could_not_connect), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        assertFalse(started(scanner, LoginPcActivity.class));
    }
}
