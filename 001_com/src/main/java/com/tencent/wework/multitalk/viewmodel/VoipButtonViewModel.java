/*
 * Base for call-screen buttons. bindView attaches the click listener and applies the state, and
 * updateView sets visibility, enabled and clickable from overridable hooks. onVoipEvent refreshes
 * on any room-set event or on events the subclass accepts. Clicks are throttled and passed to the
 * subclass's onClick(sdkApi).
 */
package com.tencent.wework.multitalk.viewmodel;

import android.os.SystemClock;
import android.view.View;

import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;

public abstract class VoipButtonViewModel<T extends View> implements View.OnClickListener, IVoipViewModel<T> {

    private static final long CLICK_ALLOWED_DELAY_MILLIS = 500;

    protected AbstractVoipSdkApi mSdkApi;
    protected T mVoipButton;
    private long mClickAllowedMillis = 0;

    public VoipButtonViewModel(AbstractVoipSdkApi sdkApi) {
        mSdkApi = sdkApi;
    }

    @Override
    public void bindView(T voipButton) {
        mVoipButton = voipButton;
        // A null button is accepted; updateView then does nothing until a button is bound.
        if (mVoipButton != null) {
            mVoipButton.setOnClickListener(this);
        }
        updateView();
    }

    @Override
    public void updateView() {
        if (mVoipButton == null) {
            return;
        } 

        mVoipButton.setVisibility(getVisibility());
        mVoipButton.setEnabled(isEnabled());
        mVoipButton.setClickable(isClickable());
    }

    protected boolean isEnabled() {
        // Enabled until the exit flag is set, but clickable only once the enter flag is set, so a
        // button can look enabled while ignoring taps before the room is entered.
        return !VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_EXIT);
    }

    protected boolean isClickable() {
        return VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_ENTER);
    }

    protected abstract void onClick(AbstractVoipSdkApi sdkApi);

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Example: a click at 1000 ms sets the limit to 1500; a click at 1200 is dropped without
        // extending it, and one at 1500 passes.
        if (now < mClickAllowedMillis) {
            return;
        }

        // The window starts before the view check, so a click from another view also blocks the
        // next 500 ms.
        mClickAllowedMillis = now + CLICK_ALLOWED_DELAY_MILLIS;
        if (mVoipButton != v) {
            return;
        }

        onClick(mSdkApi);
    }

    @Override
    public void onVoipEvent(VoipEvent event) {
        if (VoipEvent.STATE_ROOM_SET.contains(event)) {
            updateView();
        } else if (accept(event)) {
            updateView();
        }
    }

    protected abstract boolean accept(VoipEvent event);

    /**
     * Always visible by default; subclasses override this to hide the button.
     */
    protected int getVisibility() {
        return View.VISIBLE;
    }
}
