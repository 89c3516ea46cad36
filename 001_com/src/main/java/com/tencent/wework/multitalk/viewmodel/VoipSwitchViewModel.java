/*
 * Base class for two-state call buttons shown as a TextView. Subclasses supply the current state
 * (isSwitchOn), the action (onSwitch) and the events they care about. This class maps the call
 * state to visibility, enabled and clickable, and draws the top icon and label. A click that
 * passes the 500 ms debounce calls onSwitch with the current state and then redraws. Room-set
 * events and accepted events also redraw.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.IVoipSdkApi;

public abstract class VoipSwitchViewModel implements View.OnClickListener, IVoipViewModel<TextView> {
  private static final long CLICK_ALLOWED_DELAY_MILLIS = 500L;

  protected final String TAG = "VoipSwitchViewModel";
  protected IVoipSdkApi mSdkApi;

  /**
   * Resource ids that updateViewParm may replace; the change shows only at the next updateView.
   */
  private int mDrawable;
  private int mTextOn;
  private int mTextOff;

  protected TextView mVoipButton;
  //此时间之前的点击会被忽略
  private long mClickAllowedMillis = 0;

  public VoipSwitchViewModel(Context context, IVoipSdkApi controller,
                             int drawable, int textOn, int textOff) {
    mSdkApi = controller;
    mDrawable = drawable;
    mTextOn = textOn;
    mTextOff = textOff;
  }

  public void updateViewParm(int drawable, int textOn, int textOff) {
    mDrawable = drawable;
    mTextOn = textOn;
    mTextOff = textOff;
  }

  /**
   * A null button is allowed; updateView then only logs.
   */
  @Override
  public void bindView(TextView voipButton) {
    mVoipButton = voipButton;
    if (mVoipButton != null) {
      mVoipButton.setOnClickListener(this);
    }
    updateView();
  }

  @Override
  public void updateView() {
    // The log calls all four getters, so the SDK is queried even when no button is bound.
    WwLog.w(TAG, "updateView visible:", getVisibility() == View.VISIBLE, " enalbed:", isEnabled(), " clickable:", isClickable(), " on:", isSwitchOn());

    if (mVoipButton == null) {
      return;
    }
    mVoipButton.setVisibility(getVisibility());
    // A disabled button is forced unclickable and unselected, whatever the subclass reports.
    if (isEnabled()) {
      mVoipButton.setEnabled(true);
      mVoipButton.setClickable(isClickable());
      mVoipButton.setSelected(isSwitchOn());
    } else {
      mVoipButton.setEnabled(false);
      mVoipButton.setClickable(false);
      mVoipButton.setSelected(false);
    }
    mVoipButton.setCompoundDrawablesWithIntrinsicBounds(0, mDrawable, 0, 0);
    // The label follows isSwitchOn even when the button is disabled and shown as unselected.
    if (isSwitchOn()) {
      mVoipButton.setText(mTextOn);
    } else {
      mVoipButton.setText(mTextOff);
    }
  }

  @Override
  public void onClick(View v) {
    WwLog.i(TAG, "onClick", "isSwitchOn", isSwitchOn());
    //防抖动，500毫秒以内的点击忽略
    long curUptimeMillis = SystemClock.uptimeMillis();
    if (curUptimeMillis < mClickAllowedMillis) {
      WwLog.w(TAG, "onClick skip, return", curUptimeMillis, mClickAllowedMillis);
      return;
    }
    // The window moves forward before the view check, so a click from another view still uses up
    // the next 500 ms.
    mClickAllowedMillis = curUptimeMillis + CLICK_ALLOWED_DELAY_MILLIS;

    if (mVoipButton != v) {
      WwLog.w(TAG, "onClick skip, return", "mVoipButton is null");
      return;
    }
    // Passes the state before the click; the subclass decides the new state.
    onSwitch(isSwitchOn());
    updateView();
  }

  protected abstract void onSwitch(boolean on);

  protected abstract boolean isSwitchOn();

  protected abstract boolean accept(VoipEvent event);

  @Override
  public void onVoipEvent(VoipEvent event) {
    if (VoipEvent.STATE_ROOM_SET.contains(event)) {
      updateView();
    } else if (accept(event)) {
      updateView();
    }
  }

  /**
   * Disabled when containsFlag matches mask 48 against the call state.
   */
  protected boolean isEnabled() {
    return !VoipCallState.containsFlag(mSdkApi.getVoipCallState(), 48);
  }

  /**
   * Clickable only while the call state has the ENTER flag.
   */
  protected boolean isClickable() {
    if (VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_ENTER)) {
      return true;
    }
    return false;
  }

  /**
   * INVISIBLE during HOLD_ON keeps the button's layout space, unlike GONE.
   */
  protected int getVisibility() {
    if (VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_HOLD_ON)) {
      return View.INVISIBLE;
    }
    return View.VISIBLE;
  }
}
