/*
 * Process-wide singleton remembering the audio mode and speakerphone setting of the last attempt;
 * mode -1 means nothing is recorded, which is the state both construction and reset leave.
 */
package com.tencent.wework.audio.adapter;

public class TryResultManager {
    private static TryResultManager sInstance;

    private boolean     mLastTrySpeakerOn = false;
    private int         mLastTryMode = -1;

    public static synchronized TryResultManager getInstance() {
        if (sInstance == null) {
            sInstance = new TryResultManager();
        }
        return sInstance;
    }

    public void setLastConfig(int mode, boolean speakerOn) {
        mLastTryMode = mode;
        mLastTrySpeakerOn = speakerOn;
    }

    public boolean isLastSpeakerOn() {
        return mLastTrySpeakerOn;
    }

    public int getLastTryMode() {
        return mLastTryMode;
    }

    /**
     * Any mode of 0 or more counts, so setLastConfig(-1, true) still reads as invalid.
     */
    public boolean isLastTryValid() {
        return mLastTryMode >= 0;
    }

    public void reset() {
        mLastTrySpeakerOn = false;
        mLastTryMode = -1;
    }
}
