package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.setting.model.IdentityRecognitionModel;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The identity recognition, behind sign-in: a refused face check closes the agreement; the recording asks the core. */
@RunWith(RobolectricTestRunner.class)
public class IdentityRecognitionTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aFaceCheckRefusedClosesTheAgreement() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IdentityRecognitionAgreementActivity agreement = Robolectric.buildActivity(IdentityRecognitionAgreementActivity.class,
                IdentityRecognitionModel.obtainIntent(host, IdentityRecognitionAgreementActivity.class, 1, 3)).setup().get();
        agreement.findViewById(R.id.next_step).performClick();
        Intent faceCheck = shadowOf(agreement).getNextStartedActivity();
        assertEquals(IdentityRecognitionAGAndPoseYoutuActivity.class.getName(), faceCheck.getComponent().getClassName());

        // the face check's licence is refused, so it closes cancelled
        IdentityRecognitionAGAndPoseYoutuActivity youtu = Robolectric.buildActivity(IdentityRecognitionAGAndPoseYoutuActivity.class, faceCheck).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(youtu.isFinishing());
        shadowOf(agreement).receiveResult(faceCheck, shadowOf(youtu).getResultCode(), null);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void theMobileChangeFaceCheckShowsItsOwnTip() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IdentityRecognitionAgreementActivity agreement = Robolectric.buildActivity(IdentityRecognitionAgreementActivity.class,
                IdentityRecognitionModel.obtainIntent(host, IdentityRecognitionAgreementActivity.class, 1, 6)).setup().get();
        assertEquals(agreement.getString(com.tencent.wework.setting.R.string.identity_recognition_mobile_change_facecheck_content_tip),
                ((TextView) agreement.findViewById(R.id.title_text_view)).getText().toString());
    }

    @Test
    public void theRecordingAsksTheCoreForALiveDetectionAndTellsItsFailure() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IdentityRecognitionRecordActivity.start(host, 0, 1);
        IdentityRecognitionRecordActivity record = Robolectric.buildActivity(IdentityRecognitionRecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(record.getString(com.tencent.wework.setting.R.string.identity_recognition_error_code_living_detected_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_msg)).getText().toString());
    }
}
