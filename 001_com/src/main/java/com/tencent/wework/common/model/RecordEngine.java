/*
 * Runs one audio recording at a time as a singleton and reports its progress to a single listener.
 * startRecord checks the microphone permission, and doStartRecord then builds a MediaRecorder,
 * wires its buffer and error callbacks, and starts a fixed-rate Timer before preparing and
 * starting the recorder. Each timer tick adds one period to an elapsed-milliseconds count and
 * posts the elapsed time, and periodically the amplitude, to the listener on the main thread. When
 * the count reaches MAX_RECORD_TIME the recording completes. A stop, completion or error cancels
 * the timer and drops the recorder. Each also clears the listener after its own callback: onStop,
 * onCompletion or onError respectively.
 */
package com.tencent.wework.common.model;

import android.Manifest;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.audio.AudioConfig;
import com.tencent.wework.audio.MediaRecorder;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.PhoneStateUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.msg.model.VoiceParameter;
import com.tencent.wework.permission.PermissionUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RecordEngine {

  public static final String TAG = "RecordEngine";
  private static volatile RecordEngine mInstance = null;

  private IRecordListener mListener;
  /**
   * Tick length in milliseconds, used both to schedule the timer and as the per-tick increment. A
   * change takes effect at the next startTimer.
   */
  private int mTimerPeroid = 15;
  /**
   * Overwritten with controlParam.maxRecordDuration on every doStartRecord.
   */
  private long MAX_RECORD_TIME = 60000; // 60000ms

  private Timer mTimer = null;
  private MediaRecorder mRecorder;
  private final Object mSyncLock = new Object();

  public class RecordRemindTask extends TimerTask {
    /**
     * Amplitude is reported at most once per 200 ms of counted time. With a 15 ms period, the
     * first report comes when the count first exceeds 200, at 210.
     */
    private int mSoundWavePeroid = 200;
    private int mLastTime = 0;
    /**
     * Elapsed milliseconds for this task. It hides the outer Timer field of the same name.
     */
    private int mTimer = 0;

    @Override
    public void run() {
      synchronized (mSyncLock) {
        if (null != mListener) {
          // Timer ticks run on the Timer's own thread, so listener calls are moved onto the main
          // thread.
          if (Threads.isOnMainThread()) {
            callBack();
          } else {
            Threads.runOnMainThread(new Runnable() {
              public void run() {
                callBack();
              }
            });
          }
        }
      }
      mTimer += mTimerPeroid;
    }
    
    private void callBack() {
      if (mListener != null)
        mListener.onElapseChanged(mTimer);

      if (mTimer > mLastTime + mSoundWavePeroid) {
        int maxAmplitude = 0;
        if (mRecorder != null) {
          maxAmplitude = mRecorder.getMaxAmplitude();
        }
        if (mListener != null)
          mListener.onAmpChanged(maxAmplitude);
        mLastTime = mTimer;
      }

      // Ends the recording at the limit. For example, 60000 ms with a 15 ms period is reached
      // after 4000 ticks.
      if (mTimer >= MAX_RECORD_TIME) {
        onCompletion();
      }
    }
  }

  public static RecordEngine getInstance() {
    if (mInstance == null) {
      synchronized (RecordEngine.class) {
        if (mInstance == null) {
          mInstance = new RecordEngine();
        }
      }
    }
    return mInstance;
  }

  private RecordEngine() {
  }

  private void setElapseListener(IRecordListener listener) {
    mListener = listener;
  }

  public void setRecorderTimerPeroid(int peroid) {
    mTimerPeroid = peroid;
  }

  /**
   * Returns false if a timer already exists. doStartRecord calls stopTimer first so the new timer
   * can be created.
   */
  private boolean startTimer(final long totalTime) {
    if (mTimer != null) {
      return false;
    }

    if (mListener != null) {
      if (Threads.isOnMainThread()) {
        if (mListener != null)
          mListener.onStart((int) totalTime);
      } else {
        Threads.runOnMainThread(new Runnable() {
          public void run() {
            if (mListener != null)
              mListener.onStart((int) totalTime);
          }
        });
      }
    }

    mTimer = new Timer();
    mTimer.scheduleAtFixedRate(new RecordRemindTask(), 0, mTimerPeroid);
    // Asks for the screen to stay on for the full duration plus 10000 ms.
    PhoneStateUtil.lightScreenOn(totalTime + 10000);
    return true;
  }

  /**
   * Only a true flag sends onStop and clears the listener. The error and completion paths pass
   * false and send their own callbacks instead.
   */
  private void stopTimer(boolean isNotificationStop) {
    if (mTimer == null) {
      return;
    }

    mTimer.cancel();
    mTimer = null;

    if (isNotificationStop && mListener != null) {
      if (Threads.isOnMainThread()) {
        if (mListener != null)
          mListener.onStop();
        mListener = null;
      } else {
        Threads.runOnMainThread(new Runnable() {
          public void run() {
            if (mListener != null)
              mListener.onStop();
            mListener = null;
          }
        });
      }
    }
  }

  /**
   * Both shorter overloads fill in default ControlParam and VoiceParameter values and call the
   * full overload.
   */
  public void startRecord(String path, IRecordListener listener, int channelCountHint) {
    startRecord(path, new VoiceMsgEngine.ControlParam(), listener, channelCountHint);
  }

  public void startRecord(String path, VoiceMsgEngine.ControlParam controlParam, IRecordListener listener,
    int channelCountHint) {
    startRecord(path, controlParam, listener, channelCountHint, VoiceParameter.getDefultInstance());
  }

  public void startRecord(String path, VoiceMsgEngine.ControlParam controlParam, IRecordListener listener,
    int channelCountHint, VoiceParameter voiceParameter) {
    // The callback only shows a toast on denial. Recording starts only if the permission is
    // already held when hasPermissions is checked just after.
    PermissionUtils.checkMicPermission(new PermissionUtils.IPermissionCallback() {
      @Override
      public void call(boolean t) {
        if (!t) {
          ToastUtil.showToast(R.string.running_permission_record, Toast.LENGTH_LONG);
        }
      }
    });

    if(PermissionUtils.hasPermissions(WwUtil.APPLICATION_CONTEXT,new String[]{
            Manifest.permission.RECORD_AUDIO
    })) {
      doStartRecord(path, controlParam, listener, channelCountHint, voiceParameter);
    }
  }

  /**
   * 必须调用这个接口前一定要检查录音权限
   */
  public void doStartRecord(String path, VoiceMsgEngine.ControlParam controlParam, final IRecordListener listener, int channelCountHint,
    VoiceParameter voiceParameter) {
    WwLog.i(TAG, "doStartRecord", "filePath", path);
    // A second start is ignored until a stop, error or completion clears mRecorder.
    if (null != mRecorder) {
      Log.w(TAG, "startRecord mRecorder is not null");
      return;
    }
    if (TextUtil.isNullOrEmptyWithTrim(path)) {
      Log.w(TAG, "startRecord filePath is null");
      return;
    }

    // Set before the recorder exists so that an error during prepare or start still reaches this
    // listener.
    setElapseListener(listener);

    AudioConfig.RECMODE recmode = initRecMode();
    Log.d(TAG, "initRecMode recmode: ", recmode);
    MediaRecorder recorder = new MediaRecorder(recmode, channelCountHint, voiceParameter);
    mRecorder = recorder;
    recorder.setAudioSource(1);
    recorder.setOutputFormat(3);

    recorder.setAudioEncoder(1);
    recorder.setOutputFile(path);
    recorder.setNeedRecordToFile(controlParam.needRecordToFile);

    // Uses the listener passed to this call rather than mListener, so buffers still arrive after
    // mListener has been cleared.
    recorder.setOnBufferListener(new MediaRecorder.OnBufferListener() {
      @Override
      public void onBuffer(final byte[] buffer) {
        if (listener != null) {
          listener.onBuffer(buffer);
        }
      }
    });

    // Cancels the timer without sending onStop, drops the recorder, and sends onError on the main
    // thread before clearing the listener.
    final MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {

      @Override
      public void onError() {
        Log.w(TAG, "startRecord onError");
        stopTimer(false);
        mRecorder = null;

        if (mListener != null) {
          if (Threads.isOnMainThread()) {
            if (mListener != null)
              mListener.onError();
            mListener = null;
          } else {
            Threads.runOnMainThread(new Runnable() {
              public void run() {
                if (mListener != null)
                  mListener.onError();
                mListener = null;
              }
            });
          }
        }
      }
    };
    recorder.setOnErrorListener(errorListener);

    try {
      // The timer starts before prepare, so the listener receives onStart even when prepare
      // throws, followed by onError.
      stopTimer(false);
      MAX_RECORD_TIME = controlParam.maxRecordDuration;
      startTimer(MAX_RECORD_TIME);
      recorder.prepare();
      recorder.start();
    } catch (IllegalStateException e) {
      Log.w(TAG, "startRecord ", e);
      errorListener.onError();
    } catch (IOException e) {
      Log.w(TAG, "startRecord ", e);
      errorListener.onError();
    }
  }

  /**
   * Reports STOPPED whenever no recorder is held.
   */
  public MediaRecorder.State getState() {
    MediaRecorder.State state = MediaRecorder.State.STOPPED;
    if (null != mRecorder) {
      state = mRecorder.getState();
    }
    return state;
  }

  private AudioConfig.RECMODE initRecMode() {
    return AudioConfig.RECMODE.PCM;
  }

  /**
   * Sends onStop and clears the listener before stopping the recorder. Without a recorder, only
   * the timer is stopped.
   */
  public void stopRecord() {
    stopTimer(true);

    if (mRecorder == null) {
      return;
    }

    mRecorder.stop();
    mRecorder = null;
  }

  /**
   * Reached from the tick callback. It calls the listener directly on whichever thread that
   * callback runs on.
   */
  private void onCompletion() {
    stopTimer(false);

    if (mRecorder != null) {
      mRecorder.stop();
    }
    mRecorder = null;

    if (mListener != null)
      mListener.onCompletion();
    mListener = null;
  }
}
