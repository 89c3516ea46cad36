package com.tencent.wwl.youtuocr.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.wwl.youtuocr.OcrParam;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Recognising a photographed card: the image goes up through the core, and without an answer the screen shows the failure. */
@RunWith(RobolectricTestRunner.class)
public class OcrDistinguishActivityTest {

    @Test
    public void anImageTheCoreCannotUploadEndsInTheFailureStateAfterTheTimeout() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Context context = ApplicationProvider.getApplicationContext();
        File image = new File(context.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[100]);
        }
        Intent intent = new Intent(context, OcrDistinguishActivity.class)
                .putExtra("OcrParam", new OcrParam("IDCardOCR", "ID card", 1, 0, image.getPath()));

        OcrDistinguishActivity ocr = Robolectric.buildActivity(OcrDistinguishActivity.class, intent).setup().get();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, ocr.findViewById(R.id.failButton).getVisibility());
        assertEquals(context.getString(R.string.ocr_loading_fail), ((TextView) ocr.findViewById(R.id.loadingTextView)).getText().toString());
        assertFalse(ocr.isFinishing());
    }

    @Test
    public void aScreenPausedDuringRecognitionStillEndsInTheFailureState() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Context context = ApplicationProvider.getApplicationContext();
        File image = new File(context.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[100]);
        }
        Intent intent = new Intent(context, OcrDistinguishActivity.class)
                .putExtra("OcrParam", new OcrParam("IDCardOCR", "ID card", 1, 0, image.getPath()));

        // The screen turns off and on again while the image is being recognised.
        OcrDistinguishActivity ocr = Robolectric.buildActivity(OcrDistinguishActivity.class, intent).setup()
                .pause().resume().get();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, ocr.findViewById(R.id.failButton).getVisibility());
        assertEquals(context.getString(R.string.ocr_loading_fail), ((TextView) ocr.findViewById(R.id.loadingTextView)).getText().toString());
    }
}
