/*
 * A single shared instance that controls key vibrations, notification sounds and dial tones. The
 * constructor reads the system haptic setting and ringer mode and gets the audio and vibrator
 * services. Vibrations go through vibrateInDialer, which applies IssueSettings device flags.
 * Notification sounds play on a worker thread through MediaPlayer, falling back to Ringtone. Dial
 * tones use a ToneGenerator that is created lazily under mLock, with a volume derived from the
 * system and ring stream levels. It is released when dial sound is turned off or silent mode is
 * turned on.
 */
package com.tencent.wework.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.pb.adaptation.phone.IssueSettings;

/**
 * 提示音和振动的管理类
 */
public final class SoundAndVibrateMgr {

    public static final String DEFAULT_RING = "DefalutRing";

    /**
     * The string form of the system default notification sound URI.
     */
    public static final String DEFAULT_MS_RING = android.provider.Settings.System.DEFAULT_NOTIFICATION_URI
            .toString();

    /**
     * The string form of the system default ringtone URI.
     */
    public static final String DEFAULT_RINGTONE = android.provider.Settings.System.DEFAULT_RINGTONE_URI
            .toString();

    public static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_SYSTEM;

    // Vibrate Pattern without repeat.
    public static final int VIBRATE_NO_REPEAT = -1;

    public static final int TONE_RELATIVE_VOLUME = 80;
    public static final int TONE_LENGTH_MS = 100;

    public static final int NEED_NOTIFY_TIME = 4000;
    private static long LAST_NOTIFY_TIME = 0;

    /**
     * 20 seconds. A play thread still running after this long is interrupted when a new sound is
     * requested.
     */
    private static final int TIME_OUT = 1000*20;

    /**
     * Serialises starting and stopping tones on the shared ToneGenerator.
     */
    private static final Object mLock = new Object();

    /**
     * The stream volumes and tone percentage from the last generator creation. createToneGenerator
     * uses them to count only streams whose volume changed since then.
     */
    private int mLastSysCur = 0;
    private int mLastRingCur = 0;
    private int mLastPer = 0;

    private boolean mVibrateOn;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile SoundAndVibrateMgr mInstance;
    Context mContext;
    private boolean mDialSoundOn;
    private boolean mSilentModeOn;

    private Vibrator mVibrator;
    private AudioManager mAudioManager;
    private Ringtone mRingtone = null;
    private MediaPlayer mMediaPlayer = null;
    private Thread mPlayMediaThread;
    private long mLastPlayMediaTime;
    private ToneGenerator mToneGenerator;
    private long mLastNotifyTime=0;

    private SoundAndVibrateMgr() {
        mContext = WwUtil.APPLICATION_CONTEXT;
        updateConfig();
        mAudioManager = (AudioManager)WwUtil.APPLICATION_CONTEXT.getSystemService(Context.AUDIO_SERVICE);
        if(mVibrator==null)
            mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);

        if(!mDialSoundOn || mSilentModeOn){
            releaseToneResource();
        }

    }

    /**
     * Double-checked locking. The class lock is taken only while the instance is still null.
     */
    public static SoundAndVibrateMgr getInstance() {
        if(mInstance == null)
        {
            synchronized(SoundAndVibrateMgr.class)
            {
                if(mInstance == null) {
                    mInstance = new SoundAndVibrateMgr();
                }
            }
        }
        return mInstance;
    }

    /**
     * 键盘按压震动
     */
    public void vibratePressKey() {
        // A null pattern makes vibrateInDialer give a single 15 ms pulse.
        if (!mVibrateOn) {
            return;
        }
        vibrateInDialer(null, VIBRATE_NO_REPEAT);
    }
    /**
     * 呼叫开始振动
     */
    public void vibratePressCall() {
        if (!mVibrateOn) {
            return;
        }
        vibrateInDialer(new long[] {0, 100}, VIBRATE_NO_REPEAT);
    }

    /**
     * 滚动结束震动
     */
    public void vibrateScrollDone() {
        // Unlike the two methods above, this vibrates whether or not mVibrateOn is set.
        vibrateInDialer(new long[] {0, 100}, VIBRATE_NO_REPEAT);
    }

    public void vibrate(long milliseconds){
        mVibrator.vibrate(milliseconds);
    }

    public void vibrate(long[] pattern, int repeat){
        mVibrator.vibrate(pattern, repeat);
        WwLog.d("SoundAndVibrateMgr", "vibrate");
    }
    /**
     * A new play thread starts when none is alive or no sound has been requested before. If one is
     * still alive, it is interrupted and replaced only when it began more than TIME_OUT ago;
     * otherwise the request is dropped. For example, a request 5 s after a start that is still
     * playing is ignored, while one at 25 s starts a new thread.
     */
    public void playMediaSound(final String path){
        if(path!=null){
            boolean hasNewThread=false;
            if(mPlayMediaThread!=null&&mPlayMediaThread.isAlive()&&mLastNotifyTime>0){
                long time=System.currentTimeMillis();
                // Requiring the current time to be later than the start guards against the clock
                // moving backwards.
                if(time>mLastPlayMediaTime&&(time-mLastPlayMediaTime>TIME_OUT)){
                    mPlayMediaThread.interrupt();
                    hasNewThread=true;
                }
            }else{
                hasNewThread=true;
            }
            if(hasNewThread){
                WwLog.w("SoundAndVibrateMgr","new thread playMediaSound");
                mLastNotifyTime=System.currentTimeMillis();
                mLastPlayMediaTime=mLastNotifyTime;
                    mPlayMediaThread = new Thread() {
                        @Override
                        public void run() {
                            // The start time is stamped again when the thread actually runs and
                            // set to -1 when playback setup returns.
                            mLastPlayMediaTime=System.currentTimeMillis();
                            Uri uri = Uri.parse(path);
                            playMediaSound(uri);
                            mLastPlayMediaTime=-1;
                        }
                    };
                mPlayMediaThread.start();

            }

        }
    }
    /**
     * Any sound still playing is stopped first. prepare() blocks, which is why this runs on the
     * worker thread. A failure at any step falls back to playing the same URI as a Ringtone, and
     * an empty URI string plays nothing.
     */
    private void playMediaSound(Uri uri){
        if(uri!=null)
        {
            try
            {

                WwLog.d("playMediaSound",uri);
                stopMediaSound();
                if(uri.toString().length()>0){
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        mMediaPlayer.setDataSource(mContext,uri);
                        mMediaPlayer.setLooping(false);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                }
            }
            catch(Exception e)
            {
                WwLog.w("playMediaSound", e);
                playRingone(uri);
            }
        }
    }
    private void playRingone(Uri uri){
        if(uri!=null){
            try
            {
                WwLog.d("playRingone",uri);
                stopMediaSound();
                //使用系统的ringone
                mRingtone = RingtoneManager.getRingtone(mContext,uri);
                if(mRingtone==null){
                    return;
                }
                mRingtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
                mRingtone.play();
            }catch(Exception e){
                WwLog.w("play", "exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * stop() can throw IllegalStateException when the player never started. Catching it lets
     * release() still run, and both fields are cleared so the next sound starts clean.
     */
    public void stopMediaSound(){
        try
        {
            if(mMediaPlayer!=null){
                try {
                    mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    WwLog.w("WwLog", e);
                }
                mMediaPlayer.release();
                mMediaPlayer=null;
            }
            if(mRingtone!=null)
            {
                mRingtone.stop();
                mRingtone=null;
            }
        }
        catch(Throwable t)
        {

            WwLog.w("WwLog", t);
        }
    }

    public boolean isVibrateOn() {
        return mVibrateOn;
    }

    public void setVibrateOn(boolean vibrateOn) {
        this.mVibrateOn = vibrateOn;
    }

    public boolean isDialSoundOn() {
        return mDialSoundOn;
    }

    public void setDialSoundOn(boolean dialSoundOn) {
        this.mDialSoundOn = dialSoundOn;
        // Turning sound off frees the generator. Turning it back on does not rebuild it; the next
        // startTone does.
        if(!dialSoundOn)
            releaseToneResource();
    }

    public boolean isSilentModeOn() {
        return mSilentModeOn;
    }

    public void setSilentModeOn(boolean silentModeOn) {
        this.mSilentModeOn = silentModeOn;
        if(mSilentModeOn)
            releaseToneResource();
    }

    /**
     * 更新是否为静音模式（手机模式）。
     */
    public void updateSilentMode() {
        // Silent is the default, and only RINGER_MODE_NORMAL clears it, so vibrate mode also
        // counts as silent.
        mSilentModeOn  = true;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            mSilentModeOn = false;
        }
    }

    /**
     * 更新是否要震动。
     */
    public void updateVibrateOn() {
        try {
            // The setting defaults to 0, which means off. Any exception is ignored and the
            // previous value is kept.
            mVibrateOn = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
        } catch (Exception e) {
        }
    }

    /**
     * @see SoundAndVibrateMgr#updateVibrateOn
     * @see SoundAndVibrateMgr#updateSilentMode
     */
    public void updateConfig()
    {
        updateVibrateOn();
        updateSilentMode();
    }

    public void releaseToneResource()
    {
        if(mToneGenerator != null){
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }

    /******************************拨号时振动样式****************************/

    /**
     * Vibration in the dialer.
     */
    private void vibrateInDialer(long[] pattern, int repeat) {
        if(mVibrator==null){
            return;
        }
        // Devices flagged for no or weak vibration always get a single 15 ms pulse, whatever
        // pattern was asked for.
        if(IssueSettings.hasNoVibration){
            mVibrator.vibrate(15);
        }else if(IssueSettings.hasWeakVibration){
            mVibrator.vibrate(15);
        }else{
            if (pattern != null) {
                mVibrator.vibrate(pattern, repeat);
            } else {
                mVibrator.vibrate(15);
            }
        }
    }


    public boolean isDefaultRing(String uri) {
        // An empty value or an exact match with DEFAULT_RING counts as the default ring. compareTo
        // returning 0 is the same as equals.
        if (TextUtils.isEmpty(uri) || uri.compareTo(DEFAULT_RING) == 0) {
            return true;
        }
        return false;
    }

    /*************************************拨号声音********************************************/

    /**
     * Starts playing the given dial tone.
     */
    public void startTone(int toneType) {

        // mDialSoundOn and mSilentModeOn are not checked here. The generator is created on first
        // use, and if creation fails no tone plays.
        synchronized (mLock) {
            if (mToneGenerator == null) {
                createToneGenerator(false);
            }
            if (mToneGenerator == null) {
                return;
            }
            // Any tone already sounding is stopped so the new one starts cleanly.
            mToneGenerator.stopTone();
            // On flagged devices the tone is started and stopped at once. Elsewhere, a duration of
            // -1 keeps it sounding until stopTone.
            if (IssueSettings.pressKeyHasWeakVoiceME525) {
                mToneGenerator.startTone(toneType);
                mToneGenerator.stopTone();
            } else {
                mToneGenerator.startTone(toneType, -1);
            }
        }
    }

    /**
     * Passing true frees the current generator first, so a new one is built from fresh volume
     * readings.
     */
    private void createToneGenerator(boolean forceReLoadSettings){
        if(forceReLoadSettings)
            releaseToneResource();
        if (mToneGenerator == null) {
            try {
                if (IssueSettings.pressKeyHasWeakVoice) {
                    // Devices flagged for weak key sounds get a fixed volume of 100 on the system
                    // stream.
                    mToneGenerator = new ToneGenerator(
                            DIAL_TONE_STREAM_TYPE, TONE_LENGTH_MS);
                } else {
                    // The ringMax and ringCur names hold the system stream, and mySysMax and
                    // mySysCur hold the ring stream.
                    int ringMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                    int mySysMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                    int ringCur = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                    int mySysCur = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
                    int max = 0;
                    int cur = 0;
                    // Only streams whose current volume differs from the last reading add to the
                    // sum. For example, the system stream changing to 5 of 7 with the ring stream
                    // unchanged gives cur 5 and max 7, so per = 5*80/7 = 57.
                    if (ringCur != mLastSysCur) {
                        max += ringMax;
                        cur += ringCur;
                        mLastSysCur = ringCur;
                    }
                    if (mySysCur != mLastRingCur) {
                        max += mySysMax;
                        cur += mySysCur;
                        mLastRingCur = mySysCur;
                    }
                    int per = 0;
                    // When nothing changed or both volumes are zero, cur is 0, so the previous
                    // percentage is reused and no division happens.
                    if (cur == 0) {
                        per = mLastPer;
                    } else {
                        per = ((cur) * TONE_RELATIVE_VOLUME / max);
                    }
                    // On the listed manufacturers, a changed value below 80 is raised by 30/80 of
                    // its gap to 80. For example, 57 gains 23*30/80 = 8 and becomes 65.
                    if (per != mLastPer && isWeakSoundManufacter()) {
                        if (per < 80) {
                            per += ((80-per)*30/80);
                        }
                    }
                    mLastPer = per;
                    mToneGenerator = new ToneGenerator(
                            DIAL_TONE_STREAM_TYPE, per);
                }
            } catch (RuntimeException e) {
                mToneGenerator = null;
            }
        }
    }

    /**
     * The manufacturer name is lower-cased and compared against three fixed names.
     */
    private boolean isWeakSoundManufacter() {
        String maf = WwUtil.getManufaturer().toLowerCase();
        if (maf.equals("samsung") ||
            maf.equals("xiaomi") ||
             maf.equals("lge")) {
            return true;
        }
        return false;
    }

    /**
     * Stops the dial tone currently playing.
     */
    public void stopTone() {
        // Stops any playing tone under the same lock as startTone. It does nothing when no
        // generator exists.
        synchronized (mLock) {
            if (mToneGenerator == null) {
                return;
            }
            mToneGenerator.stopTone();
        }
    }



}
