/*
 * Listens for ACTION_HEADSET_PLUG and keeps the voice engine's speaker in step. Plugging in
 * records whether the speaker was on and turns it off. Unplugging restores that recorded state and
 * then clears it. Because this broadcast is sticky, register usually delivers the current state at
 * once. sIsHeadsetOn is static and shared across instances, while the saved speaker state belongs
 * to each instance.
 */
package com.tencent.wework.voip.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.msg.model.VoiceMsgEngine;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    private static final String TAG = "MicroMsg.HeadsetPlugReceiver";
    /**
     * Sentinel meaning nothing is saved; otherwise the field holds 1 (speaker was on) or 0 (off).
     */
    private static final int DEFAULT_SAVEDSPEAKERSTATE = -1;
    private static boolean sIsHeadsetOn = false;
    private IOnHeadsetState headsetState = null;
    private int mSavedSpeakerState = DEFAULT_SAVEDSPEAKERSTATE;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "headset onReceive ", intent.getAction(), intent.getIntExtra("state", 0));
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            // A missing "state" extra defaults to 0 and is handled as an unplug. Values other than
            // 0 and 1 are ignored.
            if (intent.getIntExtra("state", 0) == 0) {
                // 拔出
                sIsHeadsetOn = false;
                // Restores only after a plug-in saved a state, so an unplug with no earlier
                // plug-in leaves the speaker alone.
                if (mSavedSpeakerState != DEFAULT_SAVEDSPEAKERSTATE) {
                    if (mSavedSpeakerState > 0) {
                        // 之前扬声器为打开状态，拔出耳机后打开扬声器
                        VoiceMsgEngine.getSingleInstance().setSpeakerOn(true);
                    } else {
                        // 之前扬声器为关闭状态，拔出耳机后关闭扬声器
                        VoiceMsgEngine.getSingleInstance().setSpeakerOn(false);
                    }

                    mSavedSpeakerState = DEFAULT_SAVEDSPEAKERSTATE;
                }
                if (headsetState != null) {
                    headsetState.onHeadsetState(false);
                }
            } else if (intent.getIntExtra("state", 0) == 1) {
                // 插入
                sIsHeadsetOn = true;
                // Example: speaker on at plug-in saves 1 and turns it off; at unplug 1 > 0, so it
                // is turned back on.
                mSavedSpeakerState = VoiceMsgEngine.getSingleInstance().isSpeakerOn() ? 1 : 0;
                if (mSavedSpeakerState != 0) {
                    // 之前扬声器是打开的，插入耳机后关闭扬声器
                    VoiceMsgEngine.getSingleInstance().setSpeakerOn(false);
                }
                if (headsetState != null) {
                    headsetState.onHeadsetState(true);
                }
            }
        }
    }

    /**
     * Replaces any earlier listener. A registration failure is only logged, so the listener stays
     * set but receives no broadcasts.
     */
    public void register(Context context, IOnHeadsetState listener) {
        headsetState = listener;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        try {
            Log.d(TAG, "registReceiver onHeadsetState");
            context.registerReceiver(this, intentFilter);
        } catch (Throwable e) {
            Log.w(TAG, "registReceiver onHeadsetState error ", e);
        }
    }

    /**
     * A failure is logged, and the listener is cleared either way.
     */
    public void unRegister(Context context) {
        try {
            Log.d(TAG, "unregisterReceiver onHeadsetState");
            context.unregisterReceiver(this);
        } catch (Throwable e) {
            Log.w(TAG, "unregisterReceiver onHeadsetState error ", e);
        }
        headsetState = null;
    }

    public static boolean isHeadsetOn() {
        return sIsHeadsetOn;
    }

    public interface IOnHeadsetState {
        void onHeadsetState(boolean isHeadsetOn);
    }
}
