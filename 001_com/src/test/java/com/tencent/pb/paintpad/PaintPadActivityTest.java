package com.tencent.pb.paintpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.pb.paintpad.config.Config;
import com.tencent.pb.paintpad.drawings.DrawHistory;
import com.veltevio.wxwork.R;

import com.tencent.nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The paint pad as an image viewer opens it: draw on the picture and save the drawing. */
@RunWith(RobolectricTestRunner.class)
public class PaintPadActivityTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aDrawingOnTheViewedImageIsSaved() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "viewed.png");
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(image)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity viewer = Robolectric.setupActivity(Activity.class);
        PaintPadActivity pad = Robolectric.buildActivity(PaintPadActivity.class,
                PaintPadActivity.obtainIntent(viewer, Uri.parse(image.getAbsolutePath()), "Send", false)).setup().get();
        // The picture is decoded on a worker thread and then handed to the pad.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The swatches take their colour and size from the layout's attributes.
        assertEquals(pad.getResources().getColor(R.color.sdk_paintpad_tool_red),
                ((PaintToolItemView) pad.findViewById(R.id.sdk_paintpad_tool_red)).color);
        assertEquals(Config.JUMBO.toolSize, ((PaintToolItemView) pad.findViewById(R.id.sdk_paintpad_tool_jumbo)).toolSize, 0);

        View paint = pad.findViewById(R.id.sdk_paintpad_paint);
        touch(paint, MotionEvent.ACTION_DOWN, 100, 100);
        touch(paint, MotionEvent.ACTION_MOVE, 150, 150);
        touch(paint, MotionEvent.ACTION_MOVE, 200, 200);
        touch(paint, MotionEvent.ACTION_UP, 200, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DrawHistory.canUndo());

        pad.findViewById(R.id.sdk_paintpad_iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        String saved = shadowOf(pad).getResultIntent().getStringExtra(PaintPadActivity.KEY_RESULT_IMAGE_PATH);
        assertTrue(new File(saved).length() > 0);
    }
}
