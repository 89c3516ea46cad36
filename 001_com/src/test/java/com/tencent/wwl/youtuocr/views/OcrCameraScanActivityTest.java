package com.tencent.wwl.youtuocr.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.views.namecard.NameCardLightTip;
import com.tencent.wwl.youtuocr.OcrParam;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card scanner offers the light only for a dark frame, judged off the main thread as the preview does. */
@RunWith(RobolectricTestRunner.class)
public class OcrCameraScanActivityTest {

    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aFrameHalfBlackHalfWhiteIsNotTakenForDark() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(context, OcrCameraScanActivity.class)
                .putExtra("OcrParam", new OcrParam("IDCardOCR", "ID card", 1, 1, ""));
        OcrCameraScanActivity scan = Robolectric.buildActivity(OcrCameraScanActivity.class, intent).setup().get();

        // A white card on a black desk: half the bytes 0, half 255, an average of 127.5.
        byte[] frame = new byte[640 * 480];
        for (int i = frame.length / 2; i < frame.length; i++) {
            frame[i] = (byte) 255;
        }
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> scan.decodeLightness(frame));
        worker.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(failure[0]);
        assertFalse(((NameCardLightTip) scan.findViewById(R.id.ocrLightTips)).isShow());
    }
}
