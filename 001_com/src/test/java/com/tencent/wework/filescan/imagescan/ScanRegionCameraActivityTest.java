package com.tencent.wework.filescan.imagescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wework.filescan.imageefect.BitmapEditActivity;
import com.tencent.wework.filescan.util.FileScanUtil;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.veltevio.wxwork.R;

import com.tencent.nativecore.NativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The file scan: a page taken with the shutter from the album, edited and sent back; a portrait
 * sheet held steady before the camera, taken by itself and upright.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScanRegionCameraActivityTest.FocusingCamera.class, ScanRegionCameraActivityTest.ShownSurfaceView.class})
public class ScanRegionCameraActivityTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    /** The device's camera: it focuses at once, and its picture is a white sheet on a dark desk. */
    @Implements(Camera.class)
    public static class FocusingCamera extends ShadowCamera {
        @RealObject private Camera camera;
        static FocusingCamera previewing;

        @Implementation
        protected void setPreviewCallback(Camera.PreviewCallback callback) {
            super.setPreviewCallback(callback);
            previewing = this;
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            canvas.drawColor(Color.DKGRAY);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawRect(160, 120, 480, 360, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** The preview's surface, a real one: the preview starts once the surface has its size. */
    @Implements(SurfaceView.class)
    public static class ShownSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface(new SurfaceTexture(false));
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aPortraitSheetHeldSteadyIsTakenUpright() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The back camera is mounted turned, as in most phones: a portrait sheet lies on its side
        // in the camera's frame.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        Activity chat = Robolectric.setupActivity(Activity.class);
        FileScanUtil.startFileScan(chat);
        ScanRegionCameraActivity camera = Robolectric.buildActivity(ScanRegionCameraActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.roiPreview)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
            callback.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 720, 1280);
        }

        // The preview shows the same sheet as the picture, frame after frame, until it is taken.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 640 * 480; i++) {
            int x = i % 640;
            int y = i / 640;
            frame[i] = (byte) (x >= 160 && x < 480 && y >= 120 && y < 360 ? 235 : 64);
        }
        waitFor(() -> {
            FocusingCamera.previewing.invokePreviewCallback(frame);
            return FileScanUtil.datalist().size() == 1;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Bitmap page = ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.preview)).getDrawable()).getBitmap();
        assertTrue(page.getWidth() + "x" + page.getHeight(), page.getHeight() > page.getWidth());
    }

    @Test
    public void aPageTakenWithTheShutterIsSentToTheAlbumsCaller() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The phone is on silent, so the shutter plays no beep.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone has a back camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        Activity chat = Robolectric.setupActivity(Activity.class);
        Intent albumIntent = CustomAlbumActivity.obtainSelectMediaIntent(chat, "Send", null, 9, false, 0);
        albumIntent.putExtra(CustomAlbumActivity.AlbumExtraKey.EXTRA_KEY_HAS_FILESCAN, true);
        albumIntent.putExtra(CustomAlbumActivity.AlbumExtraKey.EXTRA_KEY_HAS_CAMERA, false);
        CustomAlbumActivity album = Robolectric.buildActivity(CustomAlbumActivity.class, albumIntent).setup().get();
        album.onAlbumPhotoClick(null, 0, null, 0, 0);
        ShadowActivity.IntentForResult scan = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(262, scan.requestCode);

        ScanRegionCameraActivity camera = Robolectric.buildActivity(ScanRegionCameraActivity.class, scan.intent)
                .setup().get();
        // The preview's surface comes up.
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.roiPreview)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        ((com.tencent.wework.filescan.view.BasicCameraPreview) preview).startPreview();

        camera.findViewById(R.id.camera_btn).performClick();
        waitFor(() -> FileScanUtil.datalist().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View pages = camera.findViewById(R.id.preview);
        assertEquals(View.VISIBLE, pages.getVisibility());

        pages.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(1008, edit.requestCode);
        BitmapEditActivity editor = Robolectric.buildActivity(BitmapEditActivity.class, edit.intent).setup().get();
        assertEquals("1/1", ((TextView) editor.findViewById(R.id.editname)).getText().toString());
        editor.findViewById(R.id.share).performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(0);
        waitFor(editor::isFinishing);

        Intent sent = shadowOf(editor).getResultIntent();
        List<String> paths = sent.getStringArrayListExtra(FileScanUtil.INTENT_RESULT_DATA_KEY);
        assertEquals(1, paths.size());
        assertTrue(new File(paths.get(0)).length() > 0);

        shadowOf(camera).receiveResult(edit.intent, Activity.RESULT_OK, sent);
        assertTrue(camera.isFinishing());
        shadowOf(album).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals(2008, shadowOf(album).getResultCode());
        assertEquals(paths, shadowOf(album).getResultIntent().getStringArrayListExtra(FileScanUtil.INTENT_RESULT_DATA_KEY));
    }

    @Test
    public void withoutStorageTheScanClosesAtOnce() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ActivityController<ScanRegionCameraActivity> scan = Robolectric.buildActivity(ScanRegionCameraActivity.class).create();
        assertTrue(scan.get().isFinishing());
        scan.destroy();
    }
}
