package com.tencent.pb.emoji.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.pb.emoji.model.EmojiFileEngine;
import com.tencent.pb.emoji.model.IEmojiFileCallback;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.tool.EmojiUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;

/**
 * Shows one emoji: a static emoji as its picture, an animated one as its decoded frames
 * ("<icon path>_<index>" files, timed by the info's "count_d1,d2,..." frames info), played while
 * playing is on. An emoji not decoded yet is loaded and decoded first; the callback hears the
 * result on the main thread.
 */
public class EmojiView extends AppCompatImageView implements IEmojiFileCallback {

    private static final String TAG = "EmojiView";
    /** The largest side of an emoji from the emoji store, in dp. */
    private static final int EMOJI_STORE_VIEW_SIZE_DP = 120;
    private static final int DEFAULT_FRAME_DURATION = 100;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            showNextFrame();
        }
    };

    private EmojiInfo mEmojiInfo;
    private IEmojiFileCallback mCallback;
    private Bitmap[] mFrames;
    private int[] mDurations;
    private int mFrameIndex;
    private boolean mPlaying = true;

    public EmojiView(Context context) {
        super(context);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(IEmojiFileCallback callback) {
        mCallback = callback;
    }

    public void setEmojiInfo(EmojiInfo emojiInfo) {
        if (emojiInfo != mEmojiInfo) {
            clearFrames();
        }
        mEmojiInfo = emojiInfo;
        if (emojiInfo == null) {
            setImageDrawable(null);
            return;
        }
        if (emojiInfo.isDecoded()) {
            show();
        } else {
            EmojiFileEngine.getInstance().loadEmojiFileAndDocodeGif(emojiInfo, this);
        }
    }

    public EmojiInfo getEmojiInfo() {
        return mEmojiInfo;
    }

    /** Plays an animated emoji, or holds it on its current frame. */
    public void setPlaying(boolean playing) {
        mPlaying = playing;
        mMainHandler.removeCallbacks(mNextFrame);
        if (playing && mFrames != null && mFrames.length > 1) {
            mMainHandler.postDelayed(mNextFrame, mDurations[mFrameIndex]);
        }
    }

    /** Shows the emoji again from what is held or cached. */
    public void refresh() {
        if (mEmojiInfo != null && mFrames == null) {
            setEmojiInfo(mEmojiInfo);
        }
    }

    /** Drops what is held and reads the emoji again. */
    public void forceRefresh() {
        clearFrames();
        if (mEmojiInfo != null) {
            setEmojiInfo(mEmojiInfo);
        }
    }

    public int getEmojiStoreViewSize() {
        return (int) (EMOJI_STORE_VIEW_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onResult(final EmojiInfo info, final boolean result) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onResult(info, result);
                }
            });
            return;
        }
        if (info != null && info == mEmojiInfo && result) {
            show();
        }
        if (mCallback != null) {
            mCallback.onResult(info, result);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mMainHandler.removeCallbacks(mNextFrame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPlaying(mPlaying);
    }

    private void show() {
        EmojiInfo info = mEmojiInfo;
        if (info.isGif()) {
            if (mFrames == null && !loadFrames(info)) {
                showStatic(info);
                return;
            }
            mFrameIndex = 0;
            setImageBitmap(mFrames[0]);
            setPlaying(mPlaying);
        } else {
            showStatic(info);
        }
    }

    private void showStatic(final EmojiInfo info) {
        Bitmap bitmap = info.getStaticBitmap(getContext(), false, new EmojiInfo.IStaticEmojiFileCallback() {
            @Override
            public void onResult(String url, final Bitmap bitmap) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && mFrames == null && info == mEmojiInfo) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, false, true);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    /** Reads the decoded frames that the frames info names; false when any is missing. */
    private boolean loadFrames(EmojiInfo info) {
        String framesInfo = info.getFramesInfo();
        String iconPath = EmojiUtils.getIconPathByMD5(SubCoreEmoji.getAccEmojiPath(), info.getGroupId(), info.getMd5());
        if (StringUtil.isNullOrEmpty(framesInfo) || iconPath == null) {
            return false;
        }
        try {
            int separator = framesInfo.indexOf('_');
            int count = Integer.parseInt(framesInfo.substring(0, separator));
            String[] durations = framesInfo.substring(separator + 1).split(",");
            if (count <= 0) {
                return false;
            }
            Bitmap[] frames = new Bitmap[count];
            int[] frameDurations = new int[count];
            for (int i = 0; i < count; i++) {
                frames[i] = BitmapFactory.decodeFile(iconPath + "_" + i);
                if (frames[i] == null) {
                    WwLog.w(TAG, "loadFrames missing frame", i, info.getMd5());
                    return false;
                }
                int duration = i < durations.length ? Integer.parseInt(durations[i].trim()) : DEFAULT_FRAME_DURATION;
                frameDurations[i] = duration > 0 ? duration : DEFAULT_FRAME_DURATION;
            }
            mFrames = frames;
            mDurations = frameDurations;
            return true;
        } catch (RuntimeException e) {
            WwLog.w(TAG, "loadFrames bad frames info", framesInfo, e);
            return false;
        }
    }

    private void showNextFrame() {
        if (mFrames == null || mFrames.length <= 1) {
            return;
        }
        mFrameIndex = (mFrameIndex + 1) % mFrames.length;
        setImageBitmap(mFrames[mFrameIndex]);
        if (mPlaying) {
            mMainHandler.postAtTime(mNextFrame, SystemClock.uptimeMillis() + mDurations[mFrameIndex]);
        }
    }

    private void clearFrames() {
        mMainHandler.removeCallbacks(mNextFrame);
        mFrames = null;
        mDurations = null;
        mFrameIndex = 0;
    }
}
