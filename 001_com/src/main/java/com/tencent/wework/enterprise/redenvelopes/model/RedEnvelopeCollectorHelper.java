/*
 * Plays the envelope collect sound: the constructor builds a one-stream SoundPool and loads the
 * hongbao_unwarp sample, playCollectSound plays it once, and releaseSoundPool frees the pool,
 * which is never recreated.
 */
package com.tencent.wework.enterprise.redenvelopes.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;

public class RedEnvelopeCollectorHelper
{
    private static final String TAG = "RedEnvelopeCollectorHelper";

    private Context mContext;
    private SoundPool mSoundPool;
    private SparseIntArray soundID = new SparseIntArray();

    public RedEnvelopeCollectorHelper(Context context)
    {
        mContext = context;
        init();
    }

    private void init()
    {
        // Allows one stream at a time on the system audio stream.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        // load runs asynchronously, so a play soon after construction may find the sample not yet
        // ready.
        soundID.put(1, mSoundPool.load(mContext, R.raw.hongbao_unwarp, 1));
    }

    public void playCollectSound()
    {
        WwLog.d(TAG, "playCollectSound");
        // Plays at full volume on both channels, priority 0, no looping and normal rate; key 1
        // holds the sample id returned by load.
        mSoundPool.play(soundID.get(1), 1, 1, 0, 0, 1);
    }

    public void releaseSoundPool()
    {
        WwLog.d(TAG, "releaseSoundPool");
        mSoundPool.release();
    }
}
