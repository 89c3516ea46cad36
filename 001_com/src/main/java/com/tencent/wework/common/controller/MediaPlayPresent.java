/*
 * Plays a video file into a SurfaceView with a MediaPlayer, driven by surface callbacks. init
 * stores the path, shows the view and creates the player. Playback begins only when surfaceCreated
 * attaches the display; on first use it also sets the data source and prepares asynchronously, and
 * onPrepared starts playback. mIsPlayPrepared lets a recreated surface resume with start, while
 * surfaceDestroyed pauses. release hides the view and drops the holder and the player, after which
 * the surface callbacks return early.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tencent.wework.common.utils.Log;

public class MediaPlayPresent implements android.media.MediaPlayer.OnCompletionListener,
        android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback {

	private static final String TAG = "MediaPlayPresent";

	private Context mContext;

	private MediaPlayer mPlayer;

	/**
	 * Set by onPrepared and cleared by init; chooses between start and setDataSource plus
	 * prepareAsync in surfaceCreated.
	 */
	private boolean mIsPlayPrepared = false;

	private SurfaceView mSurfaceView;

	private SurfaceHolder mHolder;

	private String mVideoPath;

	public MediaPlayPresent(Context context, SurfaceView surfaceView) {
		mContext = context;
		mSurfaceView = surfaceView;		
	}

	public void init(String videoPath) {

		mVideoPath = videoPath;
		mIsPlayPrepared = false;
		mSurfaceView.setVisibility(View.VISIBLE);
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public void release() {
		Log.v(TAG, "release called");
		mSurfaceView.setVisibility(View.GONE);

		if (mHolder != null) {
			mHolder.removeCallback(this);
			mHolder = null;
		}
		if (mPlayer != null) {
			// Listeners are cleared before release so the player no longer calls back into this
			// object.
			mPlayer.setOnCompletionListener(null);
			mPlayer.setOnErrorListener(null);
			mPlayer.setOnPreparedListener(null);
			mPlayer.release();
			mPlayer = null;
		}		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.v(TAG, "surfaceChanged called", holder, format, width, height);
		if (mPlayer == null) {
			return;
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v(TAG, "surfaceCreated called", holder);
		if (mPlayer == null) {
			return;
		}

		// Swaps the registered holder for the one the framework passed, so the callback stays on
		// the live surface.
		if (mHolder != null) {
			mHolder.removeCallback(this);
			mHolder = null;
		}
		try {
			mHolder = holder;
			mHolder.addCallback(this);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mPlayer.setDisplay(holder);
		} catch (Throwable ex) {
			return;
		}

		// A prepared player only needs start on a recreated surface; setting the data source again
		// is not allowed in that state.
		if (mIsPlayPrepared == true) {

			try {
				mPlayer.start();
			} catch (Throwable e) {
				return;
			}

		} else {

			try {

				try {
					// A failing setDataSource is only logged; prepareAsync is still attempted
					// below.
					mPlayer.setDataSource(mVideoPath);
				} catch (Throwable e) {

					Log.w(TAG, "AssetManager open fd");

				}
			} catch (Throwable e) {
				throw e;
			}

			try {
				mPlayer.prepareAsync();
			} catch (Throwable e) {
				return;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mPlayer == null) {
			return;
		}
		try {
			// Pauses rather than stops, so a new surface can resume with start.
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		} catch (Throwable e) {
		}
		Log.v(TAG, "surfaceDestroyed called", holder);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.v(TAG, "onPrepared called");
		mIsPlayPrepared = true;
		try {
			mp.start();
			mp.setVolume(1.0f, 1.0f);
		} catch (Throwable e) {
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError called", what, extra);

		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
			break;

		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.e(TAG, "MEDIA_ERROR_UNKNOWN");
			break;
		default:
			break;
		}
		// Returning false makes MediaPlayer also call onCompletion after the error.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.v(TAG, "onComletion called");
	}

}
