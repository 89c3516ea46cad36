/*
 * Drives the end-call button: a click ends the call through the SDK and closes the call activity.
 * For an API of type 5 the click first passes through onClickEndMeeting, which may ask for
 * confirmation, and both of its outcomes lead to the same onClickImpl. isEnabled returns true
 * whenever the activity reports shouldFinishDelayLong(true) and otherwise defers to the base
 * class. The button turns invisible while the call is on hold.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.DialogInterface;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;

public class VoipEndCallViewModel extends VoipButtonViewModel<View> {

    private VoipCallActivity mVoipCallActivity;

    public VoipEndCallViewModel(VoipCallActivity voipCallActivity, AbstractVoipSdkApi sdkApi) {
        super(sdkApi);
        mVoipCallActivity = voipCallActivity;
    }

    @Override
    protected boolean isClickable() {
        return true;
    }

    @Override
    protected void onClick(final AbstractVoipSdkApi api) {
        // Both runnables end the call; they differ only in whether the user confirmed first, and
        // choosing Cancel runs neither.
        if (api.getType() == 5) {
            onClickEndMeeting(mVoipCallActivity, api, new Runnable() {
                @Override
                public void run() {
                    onClickImpl(api);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    onClickImpl(api);
                }
            });
            return ;
        }
        onClickImpl(api);
    }

    /**
     * Returns true when a dialog was shown and the action waits for its positive button, and false
     * when otherFuture ran at once; either runnable may be null.
     */
    public static boolean onClickEndMeeting(VoipCallActivity ctx, AbstractVoipSdkApi api, final Runnable confirmFuture, Runnable otherFuture) {
        boolean isAdmin = VoipCallState.containsFlag(api.getVoipCallState(), 134217728);
        boolean hasNoOtherMembers = api.hasNoOtherMembers(true);
        // Confirmation is asked only when the flag checked as isAdmin is absent and
        // hasNoOtherMembers(true) is true; every other combination runs otherFuture directly.
        final boolean needConfirm = !isAdmin && hasNoOtherMembers;
        if (needConfirm) {
            DialogUtil.showCommonDialogNoCancelOutside(ctx, null, WwUtil.getString(R.string.voip_meeting_end_by_user_tips), WwUtil.getString(R.string.common_exit), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE && confirmFuture != null) {
                        confirmFuture.run();
                    }
                }
            });
            return true;
        } else {
            if (otherFuture != null) {
                otherFuture.run();
            }
            return false;
        }
    }

    private void onClickImpl(AbstractVoipSdkApi api) {
        Log.w("VoipEndCallViewModel", "onClick");
        // The call is ended before the activity closes. finishNoDelay is used when
        // forceFinishNoDelay's flag is set or shouldFinishDelayLong(true) holds, and the plain
        // finish otherwise.
        api.endCallByUser();
        if (forceFinishNoDelay() || mVoipCallActivity.shouldFinishDelayLong(true)) {
            mVoipCallActivity.finishNoDelay();
        } else {
            mVoipCallActivity.finish();
        }
    }

    private boolean forceFinishNoDelay() {
        return VoipCallState.containsFlag(mSdkApi.getVoipCallState(), Integer.MIN_VALUE);
    }

    @Override
    protected boolean accept(VoipEvent eventType) {
        return false;
    }

    @Override
    protected boolean isEnabled() {
        if (mVoipCallActivity.shouldFinishDelayLong(true)) {
            return true;
        }
        return super.isEnabled();
    }

    @Override
    protected int getVisibility() {
        // INVISIBLE rather than GONE, so the button keeps its place in the row while the call is
        // on hold.
        if (mSdkApi.rawApi().isHoldOn()) {
            return View.INVISIBLE;
        }
        return super.getVisibility();
    }

    @Override
    public void onVoipEvent(VoipEvent eventType) {
        super.onVoipEvent(eventType);
    }
}
