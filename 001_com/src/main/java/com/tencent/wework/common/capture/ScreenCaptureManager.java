package com.tencent.wework.common.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.Log;

import java.lang.ref.SoftReference;

/**
 * Starts and stops screen recording.
 *
 * <p>{@link #startScreenCapture} opens the transparent {@link ScreenRecordActivity}, which asks
 * for the capture permission and, when it is granted, starts a {@link ScreenRecorder} whose
 * frames go to the callbacks given here. {@link #stopScreenCapture} closes that activity, which
 * stops the recorder.
 */
public final class ScreenCaptureManager {
    private static final String TAG = "ScreenCaptureManager";

    /** The live recording activity, set by the activity itself. */
    static SoftReference<ScreenRecordActivity> activityRef = new SoftReference<>(null);

    /** The recorder that last started or stopped, set by the recorder itself. */
    static volatile ScreenRecorder recorder;

    private static ScreenRecordCallbacks sCallbacks;

    private ScreenCaptureManager() {
    }

    public static void startScreenCapture(Context context, ScreenRecordCallbacks callbacks) {
        sCallbacks = callbacks;
        Intent intent = new Intent(context, ScreenRecordActivity.class);
        intent.setAction(ScreenRecordActivity.Action.ACTION_START);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void stopScreenCapture(Context context) {
        ScreenRecordActivity activity = activityRef.get();
        if (activity != null) {
            activity.finishDirectly();
        } else if (recorder != null && recorder.isRunning()) {
            recorder.stop();
        }
        sCallbacks = null;
    }

    public static boolean isRecording() {
        ScreenRecorder current = recorder;
        return current != null && current.isRunning();
    }

    /** Asks the system for the capture permission; the answer comes to the activity's onActivityResult. */
    static void requestCapturePermission(Activity activity, int requestCode) {
        MediaProjectionManager manager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            Log.w(TAG, "requestCapturePermission: no MediaProjectionManager");
            activity.onBackPressed();
            return;
        }
        activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode);
    }

    /**
     * Builds the recorder once the permission was granted.
     *
     * @param data the result intent of the permission request; null when it was refused
     * @return the recorder, not yet started, or null when capture is not possible
     */
    @Nullable
    static ScreenRecorder handleCaptureAllowed(Activity activity, @Nullable Intent data) {
        if (data == null) {
            Log.w(TAG, "handleCaptureAllowed: permission refused");
            return null;
        }
        try {
            return new ScreenRecorder(activity, data).setCallback(sCallbacks);
        } catch (RuntimeException e) {
            Log.w(TAG, "handleCaptureAllowed failed", e);
            return null;
        }
    }
}
