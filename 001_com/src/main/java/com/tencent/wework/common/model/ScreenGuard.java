/*
 * Turns proximity sensor near/far events into keep-screen-off callbacks. onStart registers with
 * the shared ProximitySensor under a tag, and events are posted to a Handler that calls the
 * callback only while enabled. setEnable(true) is needed for any callback, and onStop unregisters
 * and disables.
 */
package com.tencent.wework.common.model;

import android.os.Handler;
import android.os.Message;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;

public class ScreenGuard implements ProximitySensor.IChangedListener {
  private static final String TAG = "ScreenGuard";

  private static final int MSG_KEEP_SCREEN_ON = 0;
  private static final int MSG_KEEP_SCREEN_OFF = 1;

  public static interface ICallback {
    public void keepScreenOff(boolean off);
  }

  private boolean mEnabled = false;
  private ICallback mCallback = null;

  public ScreenGuard (ICallback callback) {
    mCallback = callback;
  }

  public void setEnable(boolean enable) {
    mEnabled = enable;
  }

  public void onStart () {
    onStart(null);
  }

  public void onStart (String tag) {
    Log.d(TAG, "onStart", "tag", tag);
    // A blank or null tag falls back to TAG, so a start and stop called without tags match.
    if (TextUtil.isNullOrEmptyWithTrim(tag)) {
      tag = TAG;
    }
    ProximitySensor.getInstance().start(tag, this);
  }

  public void onStop () {
    onStop(null);
  }

  public void onStop (String tag) {
    Log.d(TAG, "onStop", "tag", tag);
    if (TextUtil.isNullOrEmptyWithTrim(tag)) {
      tag = TAG;
    }
    ProximitySensor.getInstance().stop(tag);
    // Disabling here makes messages still queued after stop get dropped by the handler.
    mEnabled = false;
  }

  @Override
  public void onNear(float distance) {
    Log.d(TAG, "onNear", distance);
    mHandler.sendEmptyMessage(MSG_KEEP_SCREEN_OFF);
  }

  @Override
  public void onFar(float distance) {
    Log.d(TAG, "onFar", distance);
    mHandler.sendEmptyMessage(MSG_KEEP_SCREEN_ON);
  }

  /**
   * Created with the constructing thread's Looper. The enabled and callback checks run when a
   * message is handled, not when it is posted.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      boolean valid = mEnabled && mCallback != null;
      if (!valid) {
        return;
      }

      switch (msg.what) {
      case MSG_KEEP_SCREEN_ON:
        mCallback.keepScreenOff(false);
        break;
      case MSG_KEEP_SCREEN_OFF:
        // Near turns the screen off only if the sensor reports isChecked; far always turns it back
        // on.
        mCallback.keepScreenOff(ProximitySensor.getInstance().isChecked());
        break;
      }
    }
  };
}
