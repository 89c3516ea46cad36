package com.google.android.cameraview;

import android.util.Log;

/**
 * Stand-in for the camera library's CameraLog: its messages go to Android's log.
 */
public class CameraLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
