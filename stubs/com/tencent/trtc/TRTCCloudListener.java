package com.tencent.trtc;

import android.graphics.Bitmap;

/**
 * Stand-in for the real-time audio and video SDK's listeners; the app uses the snapshot one.
 */
public class TRTCCloudListener {

    public interface TRTCSnapshotListener {
        void onSnapshotComplete(Bitmap bitmap);
    }
}
