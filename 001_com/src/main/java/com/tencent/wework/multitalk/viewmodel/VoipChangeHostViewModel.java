/*
 * Change-host button model. It is hidden for SDK type 3 and for customer-service calls, and
 * otherwise uses the base visibility. It is enabled only outside WX mode, when the call is
 * talk-ready, a meeting or ringing, and not on hold. A click opens the host-chooser screen with a
 * BinderLocalInvoker whose runnable forwards to binderInvokerRunnable. No event is accepted, and
 * the button always reports clickable.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.meeting.BinderLocalInvoker;
import com.tencent.wework.multitalk.controller.meeting.MeetingChooseHostmanFragment;
import com.tencent.wework.multitalk.controller.meeting.MeetingChooseHostmanParams;
import com.tencent.wework.multitalk.controller.meeting.MeetingChooseHostmanScene;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;

/**
 * 变更主持人ViewModel
 */
public class VoipChangeHostViewModel extends VoipButtonViewModel<View> {

    private VoipCallActivity mVoipCallActivity;
    /**
     * May be set or replaced at any time; the invoker reads this field only when it runs, so the
     * latest value applies and a null one does nothing.
     */
    private Runnable binderInvokerRunnable;

    public void setBinderLocalInvokerRunnable(Runnable runnable) {
        this.binderInvokerRunnable = runnable;
    }

    public VoipChangeHostViewModel(VoipCallActivity voipCallActivity, AbstractVoipSdkApi sdkApi) {
        super(sdkApi);
        this.mVoipCallActivity = voipCallActivity;
    }

    /**
     * 是否显示该按钮
     *
     * @return VISIBLE, INVISIBLE, GONE
     */
    @Override
    protected int getVisibility() {
        if (mSdkApi.getType() == 3) {
            return View.GONE;
        }
        if (VoipUtil.isCustomerServiceTalkInCall(mSdkApi)) {
            return View.GONE;
        }
        return super.getVisibility();
    }

    /**
     * 是否可以点击按钮
     */
    @Override
    protected boolean isEnabled() {
        if (VoipSdkFactory.isWxVoipMode()) {
            // 微信通话不支持变更主持人功能
            return false;
        }

        final boolean isMeeting = VoipSdkFactory.isMeeting();
        final int voipCallState = mSdkApi.getVoipCallState();
        // At least one of talk-ready, meeting or ringing is needed; otherwise the button is
        // disabled.
        if (!VoipCallState.containsFlag(voipCallState, VoipCallState.FLAG_STATE_VOIP_TALK_READY) && !isMeeting && !VoipCallState.containsFlag(voipCallState, VoipCallState.FLAG_STATE_VOIP_RING)) {
            return false;
        }

        // A held call disables the button even when the check above passes.
        if (VoipCallState.containsFlag(voipCallState, VoipCallState.FLAG_STATE_VOIP_HOLD_ON)) {
            return false;
        }

        // When all local checks pass, the base class has the final say.
        return super.isEnabled();
    }

    /**
     * 点击后打开选择主持人页面，没有其他成员时只提示
     */
    @Override
    protected void onClick(AbstractVoipSdkApi sdkApi) {
        // With no other members only a short toast appears and the chooser screen is not opened.
        if (sdkApi.hasNoOtherMembers(true)) {
            ToastUtil.showToast(R.string.voip_meeting_choose_member_toast_no_others, Toast.LENGTH_SHORT);
            return;
        }

        // The wrapper reads binderInvokerRunnable when it runs, not when the click happens.
        Intent intent = MeetingChooseHostmanFragment.obtainIntent(mVoipCallActivity, new MeetingChooseHostmanParams(MeetingChooseHostmanScene.CHANGE_HOST, new BinderLocalInvoker(new Runnable() {
            @Override
            public void run() {
                if (binderInvokerRunnable != null) {
                    binderInvokerRunnable.run();
                }
            }
        })));
        mVoipCallActivity.startActivity(intent);

    }

    /*
     * 定义该ViewModel需要接收的事件
     */
    @Override
    protected boolean accept(VoipEvent event) {
        // No event is accepted, whatever it is.
        return false;
    }

    /**
     * 是否可点击
     */
    @Override
    protected boolean isClickable() {
        // Clickability is reported unconditionally, apart from the isEnabled checks.
        return true;
    }

}
