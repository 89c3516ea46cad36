package com.google.android.cameraview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Stand-in for the camera library's CameraHelper: holds the application context and the choice
 * between the old (Camera1) and the new (Camera2) camera API, kept in the "camera" preferences.
 */
public class CameraHelper {
    private static final String PREFERENCES = "camera";
    private static final String KEY_USE_CAMERA1 = "use_camera1";

    private static volatile CameraHelper sInstance;

    private final Context mContext;
    private boolean mUseCamera1;

    private CameraHelper(Context context) {
        mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mUseCamera1 = mContext != null && preferences().getBoolean(KEY_USE_CAMERA1, false);
    }

    /** Builds the helper anew, reading the stored camera config. */
    public static void init(Context context) {
        sInstance = new CameraHelper(context);
    }

    public static CameraHelper getInstance() {
        if (sInstance == null) {
            synchronized (CameraHelper.class) {
                if (sInstance == null) {
                    sInstance = new CameraHelper(null);
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /** Camera1 where the new API is missing or where the config asks for it. */
    public boolean shouldUseCamera1() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || mUseCamera1;
    }

    /** Stores the choice of Camera1, for this run and the ones after it. */
    public void setUseCamera1InFuture() {
        mUseCamera1 = true;
        if (mContext != null) {
            preferences().edit().putBoolean(KEY_USE_CAMERA1, true).apply();
        }
    }

    private SharedPreferences preferences() {
        return mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
