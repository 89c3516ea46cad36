package com.tencent.wework.cloud_live.audience;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.PermissionUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.wework.cloud_live.audience.views.LinkMicApplyDialog;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.helper.LiveWordHelper;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.miccontrolop.GeneralLiveAudienceSpeechingActivity;
import com.tencent.wework.cloud_live.trtc.miccontrolop.IAudienceSpeechingCallback;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer;
import com.tencent.wework.common.block.BaseBlockActvity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;
import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity  implements ITXLivePlayListener, ILiveNotifyMessageListener, ILiveShowDialog, ILiveShowListener, TRTCCloudManager.IView, TRTCCloudManagerListener, LiveTimer.ITimerCallback, TopBarView.IOnButtonClickedListener, ScreenSwitchUtils.SensorListener {

    protected ViewGroup linkMicLayout;



    protected ImageView linkingMic;



    protected String sdkUserId;

    protected long roomId;





    /**
     * Set from the speaking activity's onCreate callback. It stays null until that activity has
     * been created.
     */
    private WeakReference<Activity> linkMicOpActivity = null;

    /**
     * Starts as an empty response rather than null, so the sigId reads below have an object to
     * read from before a real response is stored.
     */
    protected GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = new GroupliveCgi.GetNativeLivingUrlRsp();

    /**
     * Both default to true, so the first apply dialog offers camera and mic as on.
     */
    private boolean isDisplayMyView = true;
    private boolean isMicEnable = true;




    /**
     * Builds and shows the link-mic dialog for either an approved application or an invitation.
     * After 20 s without an answer it refuses with op 4.
     */
    private void showApplyAndOptionMicDialog(boolean applyState) {
        String title, confirm, cancel;
        // applyState picks the title. Class rooms use the teacher-named strings, and only the
        // non-class apply case labels cancel as common_cancel rather than ignore.
        if (applyState) {
            if (LiveAbilityHelper.isClassCategory(false)) {
                title = LiveWordHelper.getTeacherNamedWord(false, R.string.cloud_live_course_teacher_agree_speech_title);
                confirm = WwUtil.getString(R.string.video_live_link_mic_begin);
                cancel = WwUtil.getString(R.string.cloud_live_ignore);
            } else {
                title = WwUtil.getString(R.string.video_live_owner_apply_link);
                confirm = WwUtil.getString(R.string.video_live_link_mic_begin);
                cancel = WwUtil.getString(R.string.common_cancel);
            }
        } else {
            if (LiveAbilityHelper.isClassCategory(false)) {
                confirm = WwUtil.getString(R.string.video_live_link_mic_begin);
                title = LiveWordHelper.getTeacherNamedWord(false, R.string.cloud_live_course_teacher_invite_speech);
                cancel = WwUtil.getString(R.string.cloud_live_ignore);
            } else {
                confirm = WwUtil.getString(R.string.video_live_link_mic_begin);
                title = WwUtil.getString(R.string.video_live_owner_apply_link1);
                cancel = WwUtil.getString(R.string.cloud_live_ignore);
            }
        }

        // The centre label is always video_live_owner_apply_link, whichever title was chosen
        // above.
        applyDialog = new LinkMicApplyDialog(this)
                .buildDialog(cancel, confirm,
                        WwUtil.getString(R.string.video_live_owner_apply_link),
                        new LinkMicApplyDialog.LinkMicApplyDialogAction() {


                            @Override
                            public void onCancelClick(LinkMicApplyDialog dialog) {
                                GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
                                req.livingId = roomId;
                                // REFUSE_INVITE_MIC
                                req.op = 4;
                                req.sdkUserid = mGetNativeLivingUrlRsp.sigId;
                                GroupLiveService.getGroupLiveService().AskMIC(req, new GroupLiveService.IAskMICRspCallback() {
                                    @Override
                                    public void onResult(int code, int subCode, String message, GroupliveCgi.AskMICRsp rsp) {
                                        Log.d("LiveRoomAudienceActivity", "AskMIC(REFUSE_INVITE_MIC)->onResult:", code, subCode, message, rsp);
                                        if (0 == code) {
                                            // The engine's link state is replaced from the
                                            // response only on code 0. On -9000 it is reset to 0,
                                            // and on any other code it is left unchanged.
                                            LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                                            dialog.autoTransition();
                                            dialog.dismiss();
                                            ToastUtil.showToast(R.string.video_live_link_no_reply, Toast.LENGTH_SHORT);
                                        } else if (-9000 == code) {
                                            LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                                            ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                            dialog.dismiss();
                                        } else {
                                            if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(message)) {
                                                ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                                            } else {
                                                ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                            }
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }


                            @Override
                            public void onConfirmClick(LinkMicApplyDialog dialog) {
                                // A true return means permissions are already held and the request
                                // goes out at once. Otherwise the callback runs after the user
                                // answers. The dialog stays open meanwhile, so the 20 s timeout
                                // keeps counting during the permission prompt.
                                if (PermissionUtil.checkCameraAndStorageAndMicPermission(LiveRoomAudienceActivity.this, (grantResult) -> {
                                    if (grantResult) {
                                        doAskMICReq(dialog, applyState);
                                    } else {
                                        showErrorDialog(
                                                WwUtil.getString(R.string.cloud_live_auth_link_fail),
                                                WwUtil.getString(R.string.cloud_live_auth_video_audio_fail),
                                                WwUtil.getString(R.string.common_I_know), false);
                                    }
                                })) {
                                    doAskMICReq(dialog, applyState);
                                }
                            }


                            @Override
                            public void onCenterBtnClick(LinkMicApplyDialog dialog) {
                                dialog.autoTransition();
                                dialog.dismiss();
                            }
                        });
        // Back and outside touches do not close it. It closes only through its buttons or the 20 s
        // timeout below.
        applyDialog.setCancelable(false);
        applyDialog.getCustomizeCloudVideoView().setVisibility(View.GONE);
        applyDialog.getTextCenter().setVisibility(View.VISIBLE);
        applyDialog.getTextCenter().setText(title);
        applyDialog.getTextCenter().setCompoundDrawables(null, null, null, null);
        applyDialog.getSubTextCenter().setVisibility(View.GONE);
        applyDialog.getCloseMyViewLayout().setVisibility(View.VISIBLE);
        applyDialog.getCloseMyMicLayout().setVisibility(View.GONE);
        // The switches start from the instance fields, which are not reset here, so a choice made
        // in an earlier dialog carries over.
        setLinkMicItemViewImage(isDisplayMyView, applyDialog.getCloseImageView());
        setLinkMicItemViewImage(isMicEnable, applyDialog.getCloseMicImageView());
        applyDialog.getCloseMyViewLayout().setOnClickListener(v -> {
            isDisplayMyView = !isDisplayMyView;
            setLinkMicItemViewImage(isDisplayMyView, applyDialog.getCloseImageView());
        });
        applyDialog.getCloseMyMicLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMicEnable = !isMicEnable;
                setLinkMicItemViewImage(isMicEnable, applyDialog.getCloseMicImageView());
            }
        });
        if (LiveAbilityHelper.isNormalCallCategory(false)) {
            applyDialog.getOperationCameraView().setText(WwUtil.getString(R.string.video_live_show_my_view));
        }

        // refreshView gets 1 in portrait and 2 otherwise.
        if (isScreenPortrait()) {
            applyDialog.refreshView(1);
        } else {
            applyDialog.refreshView(2);
        }
        applyDialog.show();


        // If the dialog is still open after 20 s, close it and refuse the invitation.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("LiveRoomAudienceActivity", "run:   ThreadUtils.runOnMainThread");
                // This reads the applyDialog field when the timer fires, not when it was
                // scheduled, so it checks whichever dialog is stored then. The refusal is sent
                // only when the dialog is still showing, which means none of its buttons closed it
                // within 20 s.
                if (applyDialog.isShowing()) {
                    applyDialog.dismiss();
                    ToastUtil.showToast(R.string.video_live_link_no_reply, Toast.LENGTH_SHORT);
                    GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
                    req.livingId = roomId;
                    // REFUSE_INVITE_MIC
                    req.op = 4;
                    req.sdkUserid = mGetNativeLivingUrlRsp.sigId;
                    GroupLiveService.getGroupLiveService().AskMIC(req, new GroupLiveService.IAskMICRspCallback() {
                        @Override
                        public void onResult(int code, int subCode, String message, GroupliveCgi.AskMICRsp rsp) {
                            Log.d("LiveRoomAudienceActivity", "AskMIC(REFUSE_INVITE_MIC)->onResult:", code, subCode, message, rsp);
                            if (0 == code) {
                                LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                            } else if (-9000 == code) {
                                LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                                ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                            } else {
                                if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(message)) {
                                    ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    });
                }
            }
        }, 20 * 1000);
    }

    /**
     * A true value shows the open drawable and false shows the closed one. The same pair is used
     * for both the view and the mic switch.
     */
    private void setLinkMicItemViewImage(boolean isCheck, View view) {
        if (isCheck) {
            view.setBackground(WwUtil.getDrawable(R.drawable.open_my_view));
        } else {
            view.setBackground(WwUtil.getDrawable(R.drawable.close_my_view));
        }
    }

    /**
     * Sends the accept request for the apply dialog. On success it closes the dialog, marks the
     * engine as linking, swaps linkMicLayout for the linkingMic indicator and starts the mic. Any
     * failure only closes the dialog and shows a toast.
     */
    private void doAskMICReq(LinkMicApplyDialog dialog, boolean applyState) {
        GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
        req.livingId = roomId;
        if (applyState) {
            // op is 5 when applyState is true and 3 otherwise. Both results are logged under the
            // same tag.
            req.op = 5;
        } else {
            req.op = 3;
        }
        req.sdkUserid = mGetNativeLivingUrlRsp.sigId;
        GroupLiveService.getGroupLiveService().AskMIC(req, new GroupLiveService.IAskMICRspCallback() {
            @Override
            public void onResult(int code, int subCode, String message, GroupliveCgi.AskMICRsp rsp) {
                Log.d("LiveRoomAudienceActivity", "AskMIC(CONFIRM_MIC/ACCEPT_INVITE_MIC)->onResult:", code, subCode, message, rsp);
                if (0 == code) {
                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                    dialog.autoTransition();
                    dialog.dismiss();
                    // With isLinking true, handleLinkApplyDialog opens the speaking panel instead
                    // of the apply dialog next time.
                    LiveAudienceRoomEngine.getInstance().isLinking = true;
                    linkMicLayout.setVisibility(View.GONE);
                    linkingMic.setVisibility(View.VISIBLE);
                    Log.d("LiveRoomAudienceActivity", "onResult: " + isDisplayMyView);
                    // The dialog choices go to the engine before turnOnMic() is called.
                    LiveAudienceRoomEngine.getInstance().setShouldOpenVideo(isDisplayMyView);
                    LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(isMicEnable );
                    turnOnMic();
                } else if (-9000 == code) {
                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                    ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                    dialog.dismiss();
                } else {
                    if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(message)) {
                        ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                    }
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Small-call rooms always get their own dialog. Other rooms get the speaking panel while
     * linking and the apply dialog otherwise.
     */
    private void handleLinkApplyDialog() {
        if (LiveAbilityHelper.isSmallCallCategory(false)) {
            showSmallClassDialog();
        } else {
            if (LiveAudienceRoomEngine.getInstance().isLinking) {
                showNewOptionMicDialog();
            } else {
                showApplyMicDialog();
            }
        }
    }

    final void gotoSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Without this check, startActivity throws ActivityNotFoundException on a device with no
        // activity for the settings action.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }




    LinkMicApplyDialog optionDialog;

    /**
     * 连麦面板
     */
    private void showOptionMicDialog() {
        optionDialog = new LinkMicApplyDialog(this)
                .buildDialog(
                        WwUtil.getString(R.string.common_close),
                        WwUtil.getString(R.string.video_live_link_mic_stop),
                        WwUtil.getString(R.string.video_live_owner_linking),
                        new LinkMicApplyDialog.LinkMicApplyDialogAction() {
                            @Override
                            public void onCancelClick(LinkMicApplyDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirmClick(LinkMicApplyDialog dialog) {
                                GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
                                req.livingId = roomId;
                                // OFF_MIC
                                req.op = 7;
                                req.sdkUserid = mGetNativeLivingUrlRsp.sigId;
                                GroupLiveService.getGroupLiveService().AskMIC(req, new GroupLiveService.IAskMICRspCallback() {
                                    @Override
                                    public void onResult(int code, int subCode, String message, GroupliveCgi.AskMICRsp rsp) {
                                        Log.d("LiveRoomAudienceActivity", "AskMIC(OFF_MIC)->onResult:", code, subCode, message, rsp);
                                        if (0 == code) {
                                            LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                                            dialog.autoTransition();
                                            dialog.dismiss();
                                            // Clearing isLinking sends the next
                                            // handleLinkApplyDialog call back to the apply dialog.
                                            LiveAudienceRoomEngine.getInstance().isLinking = false;
                                            turnOffMic(sdkUserId);
                                        } else if (-9000 == code) {
                                            LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                                            ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                            dialog.dismiss();
                                        } else {
                                            if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(message)) {
                                                ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                                            } else {
                                                ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                            }
                                            dialog.dismiss();
                                        }
                                    }
                                });


                            }

                            @Override
                            public void onCenterBtnClick(LinkMicApplyDialog dialog) {
                                dialog.autoTransition();
                                dialog.dismiss();
                            }
                        });
        optionDialog.getConfirmBtn().setBackgroundResource(R.drawable.cloud_live_option_mic_bg);
        optionDialog.getCustomizeCloudVideoView().setVisibility(View.GONE);
        optionDialog.getTextCenter().setVisibility(View.VISIBLE);
        optionDialog.getTextCenter().setText(WwUtil.getString(R.string.video_live_owner_linking));
        optionDialog.getTextCenter().setCompoundDrawables(null, null, null, null);
        optionDialog.getSubTextCenter().setVisibility(View.GONE);
        optionDialog.getCloseMyViewLayout().setVisibility(View.VISIBLE);
        // The mic switch is shown only when the living config allows it. The view switch is always
        // shown.
        optionDialog.getCloseMyMicLayout().setVisibility(LiveAudienceRoomEngine.getInstance().getLivingConfig().diplayMicOption ? View.VISIBLE : View.GONE);
        // The panel reloads both switches from the engine, so it shows the live state rather than
        // choices left over from the apply dialog.
        isDisplayMyView = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
        isMicEnable = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
        setLinkMicItemViewImage(isDisplayMyView, optionDialog.getCloseImageView());
        setLinkMicItemViewImage(isMicEnable, optionDialog.getCloseMicImageView());
        optionDialog.getCloseMyViewLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDisplayMyView = !isDisplayMyView;
                setLinkMicItemViewImage(isDisplayMyView, optionDialog.getCloseImageView());
                // Only the video value changes here; audio is passed as the engine currently holds
                // it.
                judgeRefreshMic(LiveAudienceRoomEngine.getInstance().shouldOpenAudio(), isDisplayMyView);
            }
        });

        optionDialog.getCloseMyMicLayout().setOnClickListener(v -> {
            isMicEnable = !isMicEnable;
            setLinkMicItemViewImage(isMicEnable, optionDialog.getCloseMicImageView());
            // Only the audio value changes here; video is passed as the engine currently holds it.
            judgeRefreshMic(isMicEnable, LiveAudienceRoomEngine.getInstance().shouldOpenVideo());
        });
        optionDialog.show();
    }





    private void showNewOptionMicDialog() {
        // The array lists the panel items. The first is 1 when audio is off and 0 when on, the
        // second is 2 when video is on and 3 when off, and 10 ends the link. onOperation below
        // matches on these same ids.
        WwUtil.startActivitySafely(GeneralLiveAudienceSpeechingActivity.obtainIntent(this,
                new int[]{
                        //先判断声音，再判断摄像头
                        (!LiveAudienceRoomEngine.getInstance().shouldOpenAudio()) ? 1 : 0,
                        (LiveAudienceRoomEngine.getInstance().shouldOpenVideo()) ? 2 : 3
                        , 10}, new IAudienceSpeechingCallback() {
                    @Override
                    public void onCreate(@NotNull Activity activity) {
                        // A weak reference lets the speaking activity be collected after it
                        // finishes, even though this activity still holds the field.
                        linkMicOpActivity = new WeakReference<>(activity);
                    }

                    @Override
                    public void onOperation(@NotNull Activity activity, int itemId) {
                        Log.d("LiveRoomAudienceActivity", "showNewOptionMicDialog_itemId=" + itemId);
                        // Item 10 ends the link with op 7, the same request the older panel sends
                        // from its confirm button.
                        if (10 == itemId) {
                            GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
                            req.livingId = roomId;
                            // OFF_MIC
                            req.op = 7;
                            req.sdkUserid = mGetNativeLivingUrlRsp.sigId;
                            GroupLiveService.getGroupLiveService().AskMIC(req, new GroupLiveService.IAskMICRspCallback() {
                                @Override
                                public void onResult(int code, int subCode, String message, GroupliveCgi.AskMICRsp rsp) {
                                    Log.d("LiveRoomAudienceActivity", "AskMIC(OFF_MIC)->onResult:", code, subCode, message, rsp);
                                    if (0 == code) {
                                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                                        LiveAudienceRoomEngine.getInstance().isLinking = false;
                                        turnOffMic(sdkUserId);
                                    } else if (-9000 == code) {
                                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                                        ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                    } else {
                                        if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(message)) {
                                            ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                        }
                                    }
                                }
                            });
                            // The panel closes as soon as the request is sent, before the result
                            // arrives, so it closes on failure too.
                            activity.finish();
                        } else if ((1 == itemId) || (0 == itemId)) {
                            // The toggle starts from the engine's stored value, not from this
                            // field, which may still hold a value from an earlier dialog. For
                            // example, with audio on in the engine the result is false whatever
                            // the field held.
                            isMicEnable = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
                            isMicEnable = !isMicEnable;
                            judgeRefreshMic(isMicEnable, LiveAudienceRoomEngine.getInstance().shouldOpenVideo());
                        } else if ((2 == itemId) || (3 == itemId)) {
                            isDisplayMyView = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
                            isDisplayMyView = !isDisplayMyView;
                            judgeRefreshMic(LiveAudienceRoomEngine.getInstance().shouldOpenAudio(), isDisplayMyView);
                        }
                    }
                }));

    }
    LinkMicApplyDialog applyDialog;
}
