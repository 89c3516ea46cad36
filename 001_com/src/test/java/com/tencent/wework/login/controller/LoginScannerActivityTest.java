package com.tencent.wework.login.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.web.JsWebActivity;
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
        LoginScannerActivity scanner = openScanner();

        scanner.doHandleDecode("zipapp://appid.notes/index", "QR_CODE", false);

        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QrScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zipapp://appid.notes/index", next.getStringExtra("extra_content_key"));
    }

    @Test
    public void theDeviceIdGoesOnlyToAnSsoPageOfTheTrustedHosts() {
        LoginScannerActivity scanner = openScanner();
        Application app = RuntimeEnvironment.getApplication();

        String confirm = "https://intranet-host.example/wwopen/sso/confirm?state=1";
        scanner.doHandleDecode(confirm, "QR_CODE", false);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(JsWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("extra_web_url").startsWith(confirm + "&deviceid="));

        scanner.doHandleDecode("https://example.com/wwopen/sso/confirm?state=1", "QR_CODE", false);
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getStringExtra("extra_web_url")).contains("deviceid="));
        }
    }

    private static LoginScannerActivity openScanner() {
        Context app = RuntimeEnvironment.getApplication();
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        return Robolectric.buildActivity(LoginScannerActivity.class,
                new Intent(app, LoginScannerActivity.class)).setup().get();
    }
}
