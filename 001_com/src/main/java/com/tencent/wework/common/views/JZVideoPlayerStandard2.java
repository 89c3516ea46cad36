package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * The standard video player with the hooks the message viewer needs: a listener for clicks on the
 * player's own controls, one told of each tap with the current screen mode, a callback for play
 * errors, pause and resume in place, and a state shown while the file downloads.
 */
public class JZVideoPlayerStandard2 extends JZVideoPlayerStandard {

    public interface OnUIClickListener {
        void onClick(int currentScreen);
    }

    public interface PlayCallback {
        void onError(int what, int extra);
    }

    private View.OnClickListener mSelfViewClickListener;
    private OnUIClickListener mOnUIClickListener;
    private PlayCallback mPlayCallback;

    public JZVideoPlayerStandard2(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelfViewClickListener(View.OnClickListener listener) {
        mSelfViewClickListener = listener;
    }

    public void setOnUIClickListener(OnUIClickListener listener) {
        mOnUIClickListener = listener;
    }

    public void setPlayCallback(PlayCallback callback) {
        mPlayCallback = callback;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mOnUIClickListener != null) {
            mOnUIClickListener.onClick(currentScreen);
        }
        if (mSelfViewClickListener != null) {
            mSelfViewClickListener.onClick(v);
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (mPlayCallback != null) {
            mPlayCallback.onError(what, extra);
        }
    }

    /** Shows or hides the full-screen button. */
    public void setFullScreenShow(boolean show) {
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Pauses the playing video where it is. */
    public void pause() {
        JZMediaManager.pause();
        onStatePause();
    }

    /** Resumes a paused video from where it stopped. */
    public void play() {
        JZMediaManager.start();
        onStatePlaying();
    }

    /** While the file downloads: the thumbnail with the loading circle, no controls. */
    public void changeUiToDownload() {
        setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
    }
}
