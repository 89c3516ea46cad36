/*
 * Drives the meeting end button: it picks the button's icon, decides when it shows, and routes a
 * click to one of several exit paths. A host in a running meeting gets a list dialog with two
 * choices, leave or close the meeting for everyone; anyone else, or anyone in ready mode, exits at
 * once. When the host leaves, VoipEndCallViewModel.onClickEndMeeting is asked first and may handle
 * the exit itself. If it does not, the host must pick a successor in MeetingChooseHostmanFragment.
 * Every exit ends in endCallByUser, which may show a one-time re-enter hint, then ends the call
 * and closes the activity with or without a delay.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.SpConfig;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.foundation.callback.ICommonStringIntCallback;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.meeting.BinderLocalInvoker;
import com.tencent.wework.multitalk.controller.meeting.MeetingChooseHostmanFragment;
import com.tencent.wework.multitalk.controller.meeting.MeetingChooseHostmanParams;
import com.tencent.wework.multitalk.controller.meeting.MeetingChooseHostmanScene;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;

public class VoipMeetingEndViewModel
        extends VoipButtonViewModel<ImageView> {
    private static final String TAG = "VoipMeetingEndViewModel";
    private VoipCallActivity mVoipCallActivity;
    /**
     * Stored flag that defaults to true. It is cleared once the user confirms the re-enter hint,
     * so the hint appears only until it has been confirmed once.
     */
    private static SpConfig<Boolean> sShouldShowReEnterTips = new SpConfig<>("VOIP_SHOULD_SHOW_REENTER_TIPS", true);

    public VoipMeetingEndViewModel(VoipCallActivity activity, AbstractVoipSdkApi sdkApi) {
        super(sdkApi);
        mVoipCallActivity = activity;
    }

    @Override
    public void updateView() {
        super.updateView();

        // The button is null until a view is bound, so there is nothing to update yet.
        if (mVoipButton == null) {
            return;
        }

        // Ready mode and a running meeting use different icons. onClick makes the same split,
        // treating ready mode as a plain exit.
        if (mSdkApi.isHostmanReadyMode()) {
            // 点击关闭，在点击之后，页面关闭
            mVoipButton.setImageResource(R.drawable.s_ic_voip_meeting_btn_close);
        } else {
            mVoipButton.setImageResource(R.drawable.s_ic_voip_meeting_btn_end);
        }
    }

    @Override
    protected boolean isClickable() {
        return true;
    }

    @Override
    protected void onClick(AbstractVoipSdkApi sdkApi) {
        Log.w(TAG, "onClick");
        // Ready mode, or a participant who is not the host, skips the choice dialog and exits with
        // firstTime true, so the re-enter hint may appear.
        if (mSdkApi.isHostmanReadyMode() || !mSdkApi.isMeetingHostMan()) {
            endCallByUser(true);
            return;
        }

        // Only the host of a running meeting reaches this point. Each entry maps a label to the
        // action run when it is tapped.
        CustomDialogItemData dialogItemData = new CustomDialogItemData();
        dialogItemData.put(
                WwUtil.getString(R.string.voip_meeting_btn_exit),
                new Runnable() {
                    @Override
                    public void run() {
                        endCallByHostman();
                    }
                }
        );

        dialogItemData.put(
                WwUtil.getString(R.string.voip_meeting_btn_all_end),
                new Runnable() {
                    @Override
                    public void run() {
                        // 6: E_PVCT_CLOSE_MEETING
                        mSdkApi.handleMeetingControl(
                                6,
                                0,
                                0,
                                new long[]{},
                                new ICommonStringIntCallback() {
                                    @Override
                                    public void onResult(int errCode, String errMsg, int i1) {
                                        // Only the error code is logged. This callback does
                                        // nothing else with the result.
                                        Log.w(
                                                TAG,
                                                "handleMeetingControl E_PVCT_CLOSE_MEETING ret=",
                                                errCode);
                                    }
                                });
                    }
                }
        );

        // The dialog is shown with an empty title.
        DialogUtil.showCommonListDialog(mVoipCallActivity, "", dialogItemData);
    }

    private void endCallByHostman() {
        // A true return means onClickEndMeeting took over the exit, so nothing more happens here.
        // Its runnable ends the call with firstTime false, so no hint is shown.
        if (VoipEndCallViewModel.onClickEndMeeting(
                mVoipCallActivity,
                mSdkApi,
                new Runnable() {
                    @Override
                    public void run() {
                        Log.w(TAG, "endCallByHostman when exits as the last one");
                        endCallByUser(false);
                    }
                }, null)) {
            return;
        }

        // Otherwise the host must hand over the host role before leaving.
        Log.w(TAG, "endCallByHostman when exits after transfer");

        //转让会议
        CustomDialogItemData dialogItemData = new CustomDialogItemData();
        dialogItemData.put(
                WwUtil.getString(R.string.voip_meeting_btn_choose_host_exit),
                new Runnable() {
                    @Override
                    public void run() {
                        // The runnable is wrapped so it can travel inside
                        // MeetingChooseHostmanParams to the picker screen. When invoked, it ends
                        // the call without the hint.
                        BinderLocalInvoker callback = new BinderLocalInvoker(new Runnable() {
                            @Override
                            public void run() {
                                Log.w(TAG, "endCallByHostman start MeetingChooseHostmanFragment callback");
                                endCallByUser(false);
                            }
                        });
                        MeetingChooseHostmanParams params = new MeetingChooseHostmanParams(
                                MeetingChooseHostmanScene.CHANGE_HOST_EXIT,
                                callback
                        );

                        // If the picker screen fails to start, the call ends at once so the exit
                        // still completes.
                        if (!WwUtil.startActivitySafelyNotInNewTask(mVoipCallActivity, MeetingChooseHostmanFragment.obtainIntent(mVoipCallActivity, params))) {
                            Log.w(TAG, "endCallByHostman start MeetingChooseHostmanFragment fail");
                            endCallByUser(false);
                        }
                    }
                }
        );

        // Only one entry is offered, transfer and exit. The dialog title is the hostman exit hint
        // string.
        DialogUtil.showCommonListDialog(mVoipCallActivity, WwUtil.getString(R.string.voip_meeting_exit_hostman_tips), false, dialogItemData);
    }

    /**
     * Only the direct exit in onClick passes true. Host paths and the hint's own confirm pass
     * false, so the hint is never shown after a transfer. Video meetings skip the hint even while
     * the flag is set.
     */
    private void endCallByUser(boolean firstTime) {
        if (firstTime && sShouldShowReEnterTips.value_bool()) {
            if (!mSdkApi.isVideoMeeting()) {
                DialogUtil.showCommonDialogNoCancelOutside(
                        mVoipCallActivity,
                        null,
                        WwUtil.getString(R.string.voip_meeting_exit_reenter_tips),
                        WwUtil.getString(R.string.common_sure),
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is cleared before the recursive call, so later
                                // first-time exits go straight to ending the call.
                                sShouldShowReEnterTips.set(false);
                                endCallByUser(false);
                            }
                        });
                return;
            }
        }
        // The call is ended in the SDK before choosing how to finish, so each finish branch below
        // runs after that request.
        mSdkApi.endCallByUser();

        // A forced exit is checked first and wins over the long-delay check. A plain finish() is
        // used only when neither applies.
        if (forceFinishNoDelay()) {
            // 强制退出且无延迟
            mVoipCallActivity.finishNoDelay();
            return;
        }

        if (mVoipCallActivity.shouldFinishDelayLong(true)) {
            mVoipCallActivity.finishNoDelay();
            return;
        }
        mVoipCallActivity.finish();
    }

    /**
     * 是否强制退出且无延迟
     */
    private boolean forceFinishNoDelay() {
        // Returns true when VoipCallState.containsFlag finds the Integer.MIN_VALUE flag (the int's
        // sign bit) in the current state, whatever other flags are set.
        int state = mSdkApi.getVoipCallState();

        if (VoipCallState.containsFlag(state, Integer.MIN_VALUE)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean accept(VoipEvent event) {
        // 会议开始后更新钮的布局
        if (VoipEvent.STATE_MEETING_START == event) {
            return true;
        }

        // The icon depends on ready mode, so the hostman-ready action also triggers a refresh.
        if (VoipEvent.ACTION_HOSTMAN_READY == event) {
            return true;
        }

        return false;
    }

    @Override
    protected boolean isEnabled() {
        // While the activity would finish with a long delay, the button stays enabled whatever the
        // base rules say. In that case endCallByUser finishes immediately.
        if (mVoipCallActivity.shouldFinishDelayLong(true)) {
            return true;
        }

        return super.isEnabled();
    }

    @Override
    protected int getVisibility() {
        // 非会议时隐藏
        if (!VoipSdkFactory.isMeeting()) {
            // GONE frees the slot in the layout. A held call uses INVISIBLE below, which keeps the
            // space.
            return View.GONE;
        }
        // 暂停态会议结束按钮不可见
        if (mSdkApi.rawApi().isHoldOn()) {
            return View.INVISIBLE;
        }

        return super.getVisibility();
    }

    @Override
    public void onVoipEvent(VoipEvent event) {
        // Only delegates; event filtering is done by accept.
        super.onVoipEvent(event);
    }
}
