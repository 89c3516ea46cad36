/*
 * Plays a ring tone from an app resource through MediaPlayer, optionally with a repeating
 * vibration, and tracks in isStarted whether ringing is active. startRing prepares and starts
 * playback on the calling thread. startRingAsync prepares in the background and starts the tone on
 * the main thread after a delay. Both start methods check the ringer mode first and play no sound
 * in silent or vibrate mode. stopRing is the single teardown path, and the completion listeners
 * call it when a non-repeating tone ends.
 */
package com.tencent.wecall.talkroom.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.tencent.wecall.voip.utils.VoipAdapterUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("javadoc")
public class RingPlayer {
	private static final String TAG = "MicroMsg.RingPlayer";
	private final Context mContext;
	private final AudioManager mAudioManager;
	private MediaPlayer mPlayer;
	private int mDefMode;
	private boolean mDefSpkStatus;
	
	/**
	 * Guards start and stop: both start methods return early while it is true, and stopRing does
	 * nothing while it is false. It is also set when only vibration runs, so that stopRing can
	 * still cancel the timer.
	 */
	boolean isStarted = false;
	/**
	 * Created lazily by startVibrator, then cancelled and set back to null in stopRing, because a
	 * cancelled Timer cannot take new tasks.
	 */
	Timer mVibrateTimer = null;
	
	public void startVibrator() {
		final Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		if (mVibrateTimer == null) {
			mVibrateTimer = new Timer();
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				vibrator.vibrate(1000);
			}
		};
		// Vibrates for 1000 ms at once and again every 3000 ms, so one second on and two off until
		// cancelled; each call adds another task to the same timer.
		mVibrateTimer.scheduleAtFixedRate(task, 0, 3000);
	}
		
	public RingPlayer(Context context) {
		mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void startRing(int ringId, boolean repeat, boolean usespeaker, boolean vibrator) {
		if (isStarted) {
			Log.w(TAG, "startRing isStarted=" + isStarted);
			return;
		}
		
		Log.w(TAG, "startRing", ringId, repeat, usespeaker, vibrator);
		
		try {
		
				// Vibration is started only for a repeating ring meant for the speaker.
				if (usespeaker && vibrator && repeat) {
					startVibrator();
				}
				int ringermode = mAudioManager.getRingerMode();
				boolean isSilent = (ringermode == AudioManager.RINGER_MODE_SILENT) || (ringermode == AudioManager.RINGER_MODE_VIBRATE);

				// In silent or vibrate mode a speaker ring plays no sound; the flag is set only
				// when the vibration timer was just started, so stopRing can cancel it.
				if (isSilent && usespeaker) {
					if (vibrator && repeat) {
						isStarted = true;
					}
					return;
				}
				
		} catch (Throwable e) {
			// If reading the ringer mode fails, playback goes ahead as if the device were not
			// silent.
			Log.w(TAG, "startRing ", e);
		}
		
		isStarted = true;
		
		try {
			startPlayRingThrowable(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + ringId), usespeaker, repeat);
		} catch (Throwable e) {
			// Tears down on a rethrown setup error so that isStarted does not stay true without a
			// player.
			stopRing();
		}
	}
	
	public void stopRing() {
		if (!isStarted) {
			Log.w(TAG, "stopRing isStarted=" + isStarted);
			return;
		}
		
		Log.w(TAG, "stopRing");
		
		if (mVibrateTimer != null) {
			try {
				mVibrateTimer.cancel();
				mVibrateTimer = null;
			} catch (Throwable e) {
			}
		}
		
		if (mPlayer != null) {
			try {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			} catch (Throwable e) {
				Log.w(TAG, "RingPlayer stop Failed e=", e);
			}
		}
		
		isStarted = false;
	}
	
	/**
	 * Blocks in prepare until the resource is ready. Only IllegalStateException, IOException and
	 * IllegalArgumentException reach the caller; other throwables are only logged, and mPlayer
	 * stays assigned.
	 */
	public void startPlayRingThrowable(final Uri uri, final boolean usespeaker, final boolean repeat) throws Exception {
		mPlayer = new MediaPlayer();
		
		try {
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.w(TAG, "RingPlayer startPlayRing MediaPlayer:onError:what:", what, ":extra:", extra);
					return false;
				}
			});
			
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.w(TAG, "RingPlayer onCompletion", uri, repeat);
					// With repeat the player loops, so this branch covers the one-shot case by
					// releasing the player and clearing the flag.
					if (!repeat) {
						stopRing();
					}
				}
			});
			
			int streamType = VoipAdapterUtil.adapterCallSteamType(usespeaker);
			mPlayer.setDataSource(mContext, uri);
			mPlayer.setAudioStreamType(streamType);
			mPlayer.setLooping(repeat);
			mPlayer.prepare();
			mPlayer.start();
			
		} catch (Throwable t) {
			Log.w(TAG, "startPlayRing Failed Throwable t=", t);
			
			if (t instanceof IllegalStateException
					|| t instanceof IOException
					|| t instanceof IllegalArgumentException) {
				throw (Exception) t;
			}
		}
	}
	
	public void startRingAsync(final int ringId, final boolean repeat, final boolean usespeaker, final boolean vibrator, final long delay) {
		if (isStarted) {
			Log.w(TAG, "startRing isStarted=" + isStarted);
			return;
		}
		
		Log.w(TAG, "startRing", ringId, repeat, usespeaker, vibrator);
		
		try {
			int ringermode = mAudioManager.getRingerMode();
			boolean isSilent = (ringermode == AudioManager.RINGER_MODE_SILENT) || (ringermode == AudioManager.RINGER_MODE_VIBRATE);

			// Unlike startRing, silence skips playback whatever usespeaker is, and no vibration
			// timer is started.
			if (isSilent) {
				if (vibrator && repeat) {
					isStarted = true;
				}
				return;
			}
				
		} catch (Throwable e) {
			Log.w(TAG, "startRing ", e);
		}
		
		isStarted = true;
		
		try {
			startPlayRingAsyncThrowable(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + ringId), usespeaker, repeat, delay);
		} catch (Throwable e) {
			stopRing();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void startPlayRingAsyncThrowable(final Uri uri, final boolean usespeaker, final boolean repeat, final long delay) throws Exception {
		mPlayer = new MediaPlayer();
		
		try {
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(final MediaPlayer mp) {
					Log.w(TAG, "RingPlayer startPlayRingAsyncThrowable onPrepared", uri);
					// Start errors are only logged, leaving isStarted true until stopRing runs.
					ThreadUtils.runOnMainThread(new Runnable() {
						public void run() {
							try {
								mp.start();
								Log.w(TAG, "RingPlayer startPlayRingAsyncThrowable start done");
							} catch (Throwable e) {
								Log.w(TAG, "RingPlayer startPlayRingAsyncThrowable start err:", e);
							}
						}
					}, delay);
				}
			});
			
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.w(TAG, "RingPlayer startPlayRingAsyncThrowable onError", what, extra);
					return false;
				}
			});
			
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.w(TAG, "RingPlayer startPlayRingAsyncThrowable onCompletion", uri, repeat);
					if (!repeat) {
						stopRing();
					}
				}
			});
			
			int streamType = VoipAdapterUtil.adapterCallSteamType(usespeaker);
			mPlayer.setDataSource(mContext, uri);
			mPlayer.setAudioStreamType(streamType);
			mPlayer.setLooping(repeat);
			// Returns at once; the onPrepared listener above starts playback.
			mPlayer.prepareAsync();
			
		} catch (Throwable t) {
			Log.w(TAG, "startPlayRing Failed Throwable t=", t);
			stopRing();
		}
	}
	
	/**
	 * True from a start call until stopRing, including when only vibration runs.
	 */
	public boolean isRinging() {
		return isStarted;
	}

	public void setSpeakerphoneOn(boolean flag) {
		AudioManager am = mAudioManager;
		if (am != null) {
			am.setSpeakerphoneOn(flag);
		}
	}
}
