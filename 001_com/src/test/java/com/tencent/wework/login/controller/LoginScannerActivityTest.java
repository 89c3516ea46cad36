package com.tencent.wework.login.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.msg.controller.QrScanResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * Codes read by the scanner that it does not open itself are shown as their text.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScannerActivityTest {

    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void anAppCodeWhoseIdIsNoNumberIsShownAsText() {
        Context app = RuntimeEnvironment.getApplication();
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        LoginScannerActivity scanner = Robolectric.buildActivity(LoginScannerActivity.class,
                new Intent(app, LoginScannerActivity.class)).setup().get();

        scanner.doHandleDecode("zipapp://appid.notes/index", "QR_CODE", false);

        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QrScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zipapp://appid.notes/index", next.getStringExtra("extra_content_key"));
    }
}
