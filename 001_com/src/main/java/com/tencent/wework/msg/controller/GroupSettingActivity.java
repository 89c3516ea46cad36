/*
 * Drives the settings screen for one conversation. It reads the conversation's state through
 * GroupSettingEngine and ConversationEngine, decides which rows are shown, and turns row taps into
 * engine calls, dialogs or child screens whose results come back through onActivityResult.
 * initData points the engine at the id from the intent and caches the sorted members, bindView
 * looks up the rows, and initView configures them. Event-bus topics, onResume and returning child
 * screens later call updateView or the narrower refresh methods to redraw from the engine. Two
 * main-thread handlers carry delayed member refreshes, self-exit, and the java.util.Timer ticks
 * that count down the no-disturb end time; onDestroy releases listeners, timers and engine data.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.myfile.controller.CommonFileListActivity;
import com.tencent.pb.pstn.controller.MultiPstnOutCallActivity;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.model.OpenApiEngineKey;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.linkify.LinkTouchMovementMethod;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.utils.CrossDeployUtil;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.views.ConversationMemberInfoView;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.voip.api.VoipUtil_EmRemoteCtrl;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICoversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback;
import com.tencent.weworklocal.foundation.callback.IExitConversationCallback;
import com.tencent.weworklocal.foundation.callback.IModifyConversationNameCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessagePermissionCallback;
import com.tencent.weworklocal.foundation.callback.ISetConversationTopCallback;
import com.tencent.weworklocal.foundation.callback.ISetShieldCallback;
import com.tencent.weworklocal.foundation.callback.SetConversationOpenCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GroupSettingActivity extends SuperActivity
        implements ITPFEventListener, TopBarView.IOnButtonClickedListener {

    /**
     * Intent extra that holds the conversation id as a long; initData reads it with a default of
     * 0.
     */
    public static final String EXTRA_KEY_CONVERSATION = "extra_key_conversation";
    /**
     * Boolean intent extra. When true, initItemView hides the name, call, mail, search, file and
     * exit rows, and hasMemberView hides the member grid.
     */
    public static final String EXTRA_KEY_CONV_TYPE_APP = "extra_key_conv_type_app";
    /**
     * Request codes for child screens started with startActivityForResult, which onActivityResult
     * switches on. TRANSFROM_TO_ADD_MEMBER (1) is also this screen's own result code after it
     * leaves, closes or re-creates the conversation.
     */
    public static class ActivityTransfromScene {
        public static final int TRANSFROM_TO_ADD_MEMBER = 1;
        public static final int TRANSFROM_TO_MODIFY_NAME = 2;
        public static final int TRANSFROM_TO_GROUP_MAIL_SELECT = 3;
        public static final int TRANSFROM_TO_GROUP_PSTN_SELECT = 4;
        public static final int TRANSFROM_TO_SHOW_MEMBERS = 5;
        public static final int TRANSFROM_TO_SET_CONV_BG = 6;
        public static final int TRANSFROM_TO_MODIFY_GROUP_NOTIFICATION = 7;
        public static final int TRANSFROM_TO_GROUP_MANAGER = 8;
        public static final int TRANSFROM_TO_GROUP_VOIP_SELECT = 9;
    }

    private static final String TAG = "GroupSettingActivity";

    /**
     * What codes for mHandler. They are handled by a different Handler from UPDATE_SHIELD_TIME and
     * SHOW_ADD_MEMBER_TOAST, so the two sets of values cannot be confused.
     */
    public static class MsgCode {
        public static final int MSG_UPDATE_DATA = 100;
        public static final int MSG_SELF_EXIT = 101;
    }

    /**
     * Conversation id from the intent; nearly every engine call on this screen is keyed by it.
     */
    protected long mConversationId;
    /**
     * Cached conversation item, or null when ConversationEngine has none for the id; the
     * null-checking helpers then treat the conversation as ordinary.
     */
    protected ConversationItem mConverItem;

    private TopBarView mTopBarView = null;
    protected ConversationMemberInfoView mMemberView = null;

    private CommonItemView mGroupAddMember;
    private CommonItemView mGroupAddMemberFromWx;
    private CommonItemView mGroupNameView;
    private CommonItemView mGroupQRCodeView;
    private CommonItemView mSetTopView;

    private CommonItemView mNoDisturbView;
    private CommonItemView mSaveGroupConvView;
    private CommonItemView mThirdPartEncryptItemView;
    // 投诉入口
    private CommonItemView mComplaint;
    private TextView mExitText = null;

    private CommonItemView mGroupFileItemView;
    private View mGroupNotificationDivider;
    private View mGroupNotificationLayout;
    private TextView mGroupNotificationItemTitle;
    private TextView mGroupNotificationItemStat;
    private TextView mGroupNOtificationDescTv;

    private View mExitAboveDivider = null;
    private View mExitBelowDivider = null;
    private View mGroupNameDivider = null;
    private View mGroupMgrDivider = null;
    private View mNoDisturbingDivider = null;
    private CommonItemView mAppItem = null;

    private CommonItemView mSearchChatItem;
    private CommonItemView mVoipCallItem;

    private CommonItemView mGroupMailItem;
    private CommonItemView mConversationBgSetting;
    private CommonItemView mClearAllMessage;

    /**
     * Engine reference kept for the complaint-entry check; all other code calls
     * GroupSettingEngine.getInstance() directly.
     */
    private GroupSettingEngine mGroupSettingEngine = null;
    private ITPFEventListener mConversationMembersListener = null;
    private boolean mConvTypeApp = false;
    /**
     * Member count from the engine, refreshed by updateView. The exit button is enabled when it is
     * above 1, and it is the baseline passed to the delayed add-member toast.
     */
    private int mGroupMemberNumber = 0;
    private String mGroupName;
    private int mConversationType;
    private TextView mExitTipView;

    /**
     * Initial switch states read from the engine during setup; the click handlers later read each
     * switch's current checked state instead of these fields.
     */
    private boolean isSetTop = false;
    private boolean isNoDistrub = false;
    private boolean isGroupConvSaved = false;
    private User mAppUser = null;
    private WwOpenapi.WSNewCorpAppDetail mAppDetail = null;

    private CommonItemView mGroupMgrItemView;

    /**
     * What codes for handler; a SHOW_ADD_MEMBER_TOAST message carries the member count from before
     * the add in obj.
     */
    private static final int UPDATE_SHIELD_TIME = 0;
    private static final int SHOW_ADD_MEMBER_TOAST = 1;

    /**
     * Event-bus topics registered in onCreate and unregistered in onDestroy; onTPFEvent compares
     * the incoming topic against the first two by name.
     */
    private static final String[] TOPICS = {
            "event_topic_conversation_updata", "topic_set_conv_bg_success",
            "event_topic_conversation_member_updata"
    };

    /**
     * Members sorted by GroupSettingEngine's A-Z comparator. updateView re-sorts only when this
     * list is empty, so clearing it forces a fresh sort on the next update.
     */
    List<ConversationMember> mSortedMemberList = new ArrayList<>();

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity. It runs the coalesced member refresh, the self-exit finish and
     * the delayed app-icon load.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_UPDATE_DATA:
                    updateView();
                    break;
                case MsgCode.MSG_SELF_EXIT:
                    finish();
                default:
                    break;
            }
        };
    };

    /**
     * Shared click listener for most rows. It dispatches on the clicked view's identity, so a row
     * reacts only after initItemView or a refresh method has attached this listener to it.
     */
    private View.OnClickListener mItemViewClickLisenter = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mGroupNameView) {
                onGroupNameViewClicked();
            } else if (v == mGroupQRCodeView) {
                // QR flow: the invite permission is checked synchronously first, then the
                // send-message permission asynchronously. Only errCode 0 opens the QR page; any
                // other code shows the permission warning.
                if (GroupSettingEngine.getInstance().checkInviteGroupManagerAuth(GroupSettingActivity.this)) {
                    ConversationEngine.checkSendMessagePermission(new ISendMessagePermissionCallback()
                    {
                        @Override
                        public void onResult(int errCode, String errString)
                        {
                            if (errCode == 0) {
                                GroupQrCodeAvtivity.startActivity(mConversationId);
                            } else {
                                ConversationEngine.showSendMessagePermissionWarning(GroupSettingActivity.this, null);
                            }
                        }
                    });
                }
            } else if (v == mExitText) {
                // For the whole-staff conversation viewed by an enterprise admin, the exit row
                // opens or closes the conversation instead of leaving it.
                if (isWholeStaffConversationAdmin()) {
                    // The target state is the inverse of the current one: an enabled conversation
                    // gives toOpen false, and the dialog asks to close it.
                    final boolean toOpen = !ConversationEngine.getInstance().isWholeStaffConversationEnabled(mConversationId);
                    DialogUtil.showCommonDialog(GroupSettingActivity.this, null,
                            WwUtil.getString(toOpen ? R.string.group_setting_open_dialog_wording : R.string.group_setting_close_dialog_wording),
                            WwUtil.getString(toOpen ? R.string.common_open : R.string.common_close),
                            WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ConversationEngine.getInstance().setWholeStaffConversationEnabled(toOpen, new SetConversationOpenCallback() {
                                            @Override
                                            public void onResult(int errCode) {
                                                WwLog.log(4, TAG, "setWholeStaffConversationEnabled", "onResult", errCode);
                                                // Error 10006 opens token verification; any other
                                                // failure shows a toast only when the device is
                                                // offline. Success returns result 1 and closes the
                                                // screen.
                                                if (errCode != 0) {
                                                    if (errCode != 10006) {
                                                        if (!NetworkUtil.isNetworkConnected()) {
                                                            ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                                        }
                                                    } else {
                                                        TokenVerifyJumper.showTokenVerifyDialog(GroupSettingActivity.this);
                                                    }
                                                } else {
                                                    GroupSettingActivity.this.setResult(ActivityTransfromScene.TRANSFROM_TO_ADD_MEMBER);
                                                    GroupSettingActivity.this.finish();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                } else {
                    // Any other user takes the exit path, which may first require handing over the
                    // admin role.
                    GroupSettingActivity.this.onExitConversation();
                }
            } else if (v == mGroupFileItemView) {
                goAllFilePage(mConversationId);
            } else if (v == mGroupMailItem) {
                onMailGroupMembers();
            } else if (v == mVoipCallItem) {
                // Call-row gates, checked in order: an external conversation while outside
                // contacts are off, an external one the corp does not let reach outside friends,
                // then no VoIP support. Each gate shows a one-button dialog and stops.
                if (ConversationEngine.getInstance().isExternal(
                        mConversationId)
                        && !EnterpriseManagerEngine.isCloudServiceOpenOutContact()) {
                    DialogUtil
                            .showCommonDialog(
                                    GroupSettingActivity.this,
                                    WwUtil
                                            .getString(R.string.voip_message_send_in_open_contacts_closed),
                                    null,
                                    WwUtil.getString(R.string.common_ok),
                                    null, null);
                } else if (ConversationEngine.getInstance().isExternal(
                        mConversationId)
                        && !EnterpriseManagerEngine.isCorpAllowOutFriend()) {
                    DialogUtil
                            .showCommonDialog(
                                    GroupSettingActivity.this,
                                    WwUtil
                                            .getString(R.string.voip_message_send_in_open_contacts_persion_closed_v2),
                                    null,
                                    WwUtil.getString(R.string.common_ok),
                                    null, null);
                } else if (!WwUtil.isSupportVoip()) {
                    WwLog.w(TAG, "WARNING: No voip ablility!");
                    DialogUtil
                            .showCommonDialog(
                                    GroupSettingActivity.this,
                                    WwUtil
                                            .getString(R.string.voip_switch_closed_by_admin),
                                    null,
                                    WwUtil.getString(R.string.common_ok),
                                    null, null);
                } else {
                    // in:[群名片] -> [多方通话]
                    if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                        // When this delegate flag is set, a SaaS login check with scene 100 runs
                        // first, and any non-zero resultCode abandons the call.
                        LoginSaasManager.getInstance()
                                .checkSaasLoginWithSence(GroupSettingActivity.this,
                                        100,
                                        new LoginSaasManager.ISaasLoginCallback() {
                                            @Override
                                            public void onResult(int resultCode, int errCode, String errString, LoginSaasParm parm) {
                                                if (resultCode != 0) {
                                                    return;
                                                }
                                                onVoipCallGroupMembers();
                                            }
                                        });
                    } else {
                        onVoipCallGroupMembers();
                    }
                }
            } else if (v == mSearchChatItem) {
                MessageSearchActivity.startMessageSearchActivity(GroupSettingActivity.this, mConversationId);
            }else if (v == mConversationBgSetting) {
                // Opens background settings in mode 1; a later topic_set_conv_bg_success event
                // finishes this screen.
                GroupSettingActivity.this.startActivity(ConversationBackgroundSettingEntryActivity.obtainIntent(GroupSettingActivity.this, 1, mConversationId));
            } else if (v == mGroupMgrItemView) {
                // When the manager screen returns resultCode 1, onActivityResult finishes this
                // screen as well.
                startActivityForResult(getGroupManagerIntent(), ActivityTransfromScene.TRANSFROM_TO_GROUP_MANAGER);
            } else if (v == mGroupNotificationLayout) {
                handleGroupNotificationItemClicked();
            }
        }
    };

    /**
     * Builds the manager-screen intent, with the id wrapped as a ConversationID under the key
     * conversation_id.
     */
    protected Intent getGroupManagerIntent() {
        Intent intent = GroupManagerActivity.obtainIntent(this);
        ConversationItem.ConversationID conversationID
                = new ConversationItem.ConversationID(mConversationId);
        intent.putExtra("conversation_id", conversationID);

        return intent;
    }

    /**
     * Period of the minute timer in milliseconds (60 000), used while more than 120 seconds of
     * no-disturb remain.
     */
    private static final int UPDATE_TIME = 60 * 1000;

    /**
     * The minute timer serves while the remaining time exceeds 120 s and the seconds timer below
     * that; updateShieldTime cancels the minute timer before it starts the seconds one. Both are
     * daemon timers whose tasks post UPDATE_SHIELD_TIME to handler, so the view is only touched on
     * the main thread.
     */
    private Timer mMinuteShieldTimer = null;
    private Timer mSecondsShieldTimer = null;
    /**
     * Task used by whichever timer setupShieldTimer starts; updateShieldTime gives the seconds
     * timer a new task.
     */
    private TimerTask mUpdateShieldTimeTask = null;


    /**
     * Overload that targets this class; the external-group redirect in the general form still
     * applies.
     */
    public static Intent obtainIntent(Context context, long conversationId) {
        return obtainIntent(context, GroupSettingActivity.class, conversationId);
    }

    /**
     * A null context falls back to the application context. If the conversation is an external
     * group, the target is replaced by ExternalGroupSettingActivity whatever clazz was passed.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward instead of
     * stacking another on top of it.
     */
    public static Intent obtainIntent(Context context, Class<? extends GroupSettingActivity> clazz, long conversationId) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }

        Intent intent = new Intent(context, clazz);
        intent.putExtra(EXTRA_KEY_CONVERSATION, conversationId);
        ConversationItem conversation = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conversation != null && conversation.isExternalGroup()) {
            intent.setClass(context, ExternalGroupSettingActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }


    /**
     * Starts the countdown for the no-disturb end time, which the engine gives in epoch seconds;
     * -1 means no end time, so any running timer is cancelled. Example: an end 300 s away takes
     * the minute branch and ticks at once, then every 60 s, while an end 90 s away ticks every
     * second. An end already in the past also takes the seconds branch, and its first tick stops
     * it through updateShieldTime when no-disturb is off.
     */
    private void setupShieldTimer() {
        long time = GroupSettingEngine.getInstance().getShieldEndTime();

        if (time == -1) {
            if (mMinuteShieldTimer != null) {
                mMinuteShieldTimer.cancel();
                mMinuteShieldTimer = null;
            }
            if (mSecondsShieldTimer != null) {
                mSecondsShieldTimer.cancel();
                mSecondsShieldTimer = null;
            }
            return;
        }

        // Seconds since the epoch, the same unit as getShieldEndTime.
        long current = System.currentTimeMillis() / 1000;

        // An end time equal to now needs no countdown.
        if (time == current)
            return;

        // java.util.Timer throws IllegalStateException when a task that was already scheduled is
        // scheduled again, so updateShieldTime gives the seconds timer a new task, and its
        // schedule call is wrapped for that.
        if (mUpdateShieldTimeTask == null) {
            mUpdateShieldTimeTask = new TimerTask() {
                @Override
                public void run() {
                    final Message message = new Message();
                    message.what = UPDATE_SHIELD_TIME;
                    handler.sendMessage(message);
                }
            };
        }

        if (time - current > 120) {
            /**
             * 2分钟以上，按分钟增量
             */
            mMinuteShieldTimer = new Timer(true);
            // An initial delay of 0 shows the remaining time immediately.
            mMinuteShieldTimer.schedule(mUpdateShieldTimeTask, 0, UPDATE_TIME);
        } else {
            /**
             * 小于2分钟，按秒更新
             */
            mSecondsShieldTimer = new Timer(true);
            // Also fires at once, then repeats every 1000 ms.
            mSecondsShieldTimer.schedule(mUpdateShieldTimeTask, 0, 1000);
        }
    }

    /**
     * Recomputes the text beside the no-disturb switch and swaps timers as the end approaches.
     * Example with the end 150 s away: 150 > 60 gives the minute string with 150/60 = 2. At 90 s
     * it still shows 1 minute, but 90 ≤ 120, so the minute timer is cancelled and a seconds timer
     * starts. At 45 s the seconds string shows 45. The text is set last, so it ends up empty
     * whenever the end has passed.
     */
    private void updateShieldTime() {
        String leftSoozeTime = "";
        final long end = GroupSettingEngine.getInstance().getShieldEndTime();
        final long current = System.currentTimeMillis() / 1000;

        // If the end has passed and no-disturb is no longer on, the switch is unticked and both
        // timers stop. If the engine still reports no-disturb, neither branch runs and only the
        // text is cleared.
        if (end < current && (!GroupSettingEngine.getInstance().getIsNoDisturb())) {
            mNoDisturbView.setChecked(false);
            if (mMinuteShieldTimer != null) {
                mMinuteShieldTimer.cancel();
                mMinuteShieldTimer = null;
            }
            if (mSecondsShieldTimer != null) {
                mSecondsShieldTimer.cancel();
                mSecondsShieldTimer = null;
            }
        } else if (end >= current) {

            final long time = end - current;

            // Integer division truncates, so 119 s shows as 1 minute.
            if (time > 60) {
                leftSoozeTime = String.format(WwUtil.getString(R.string.rest_left_minute), (time / 60));
            } else {
                leftSoozeTime = String.format(WwUtil.getString(R.string.rest_left_seconds), time);
            }

            if (time <= 120) {
                /**
                 * 小于2分钟，按秒更新
                 */
                if (mMinuteShieldTimer != null) {
                    mMinuteShieldTimer.cancel();
                    mMinuteShieldTimer = null;
                }

                // Only one seconds timer is created; later ticks find it already set and only
                // refresh the text.
                if (mSecondsShieldTimer == null) {
                    mSecondsShieldTimer = new Timer(true);
                    mUpdateShieldTimeTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(UPDATE_SHIELD_TIME);
                        }
                    };
                    // A scheduling failure is logged and not rethrown, so the text is still set
                    // below.
                    try {
                        mSecondsShieldTimer.schedule(mUpdateShieldTimeTask, 1000, 1000);
                    }
                    catch (Throwable err) {
                        WwLog.log(5,TAG,"schedule: ",err);
                    }
                }
            }
        }

        mNoDisturbView.setRightText(leftSoozeTime);
    }

    /**
     * Sets a back icon, a label (type 1 shows the formatted member count, any other type a
     * single-chat label) and an empty right button; button events go to onTopBarViewButtonClicked.
     */
    private void initTopView() {

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                GroupSettingEngine.getInstance().getConversationType() == 1 ? String.format(WwUtil.getString(R.string.conversation_member_number), mGroupMemberNumber + ""): WwUtil.getString(R.string.conversation_member_single));
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,0, 0);
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * The grid is shown unless this is an app conversation, type 4, a service notification or a
     * feedback conversation.
     */
    private boolean hasMemberView() {
        return !mConvTypeApp && GroupSettingEngine.getInstance().getConversationType() != 4
                && !ConversationEngine.getInstance().isServiceNotification(mConversationId)
                && !isFeedbackConv();
    }

    protected void updateMemberView() {
        if (mMemberView != null) {
            mMemberView.updateView();
        }
    }

    /**
     * Hides the grid when hasMemberView is false. Otherwise it refreshes the grid and routes taps
     * by conversation type: 0 opens the single user's contact page, 1 opens the member list for
     * TRANSFROM_TO_SHOW_MEMBERS, and any other type does nothing. When isRtxConv is true the grid
     * is disabled and drawn without an indicator or bottom divider.
     */
    private void initGridView() {
        if (!hasMemberView()) {
            mMemberView.setVisibility(View.GONE);
            return;
        }

        if (isRtxConv()) {
            mMemberView.showBottomDivider(false);
            mMemberView.setEnabled(false);
            mMemberView.hideSingleIndicator();
        }
        updateMemberView();
        mMemberView.clipDivider(false);
        mMemberView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (GroupSettingEngine.getInstance().getConversationType()) {
                    case 0:
                        User user = mMemberView.getSingleUser();
                        ContactDetailActivity.startByFriendType(
                                GroupSettingActivity.this, user, 102,
                                -1, false, new UserSceneType(mConversationId));
                        break;
                    case 1:
                        GroupSettingActivity.this.startActivityForResult(GroupMemberActivity.obtainIntent(GroupSettingActivity.this, GroupSettingEngine.getInstance()
                                .getConversationId(), 0), ActivityTransfromScene.TRANSFROM_TO_SHOW_MEMBERS);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * VoIP is offered for every type except 4, and not when isRtxConv is true; initItemView adds
     * the external and cross-deploy checks on top.
     */
    protected boolean isVoipAvailable() {
        return (GroupSettingEngine.getInstance().getConversationType() != 4)
                && (!(isRtxConv()));
    }

    /**
     * Configures every row from engine state, then calls refresh and config methods whose later
     * visibility writes override the defaults set here. The feedback and service-notification
     * rules run after the generic ones, so their choices win. It reads the view fields, so
     * bindView must have run first.
     */
    private void initItemView() {


        mSetTopView.setContentInfo(WwUtil.getString(R.string.conversation_set_top));
        isSetTop = GroupSettingEngine.getInstance().getIsSetTop();
        mSetTopView.setAccessoryChecked(isSetTop, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap is rejected with a toast before any request is made, and the
                // switch stays as it was.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.toast_no_network, 2);
                    return;
                }

                // Requests the inverse of the switch's current state.
                GroupSettingEngine.getInstance().setConversationTop(!mSetTopView.isChecked(), new ISetConversationTopCallback() {
                    @Override
                    public void onResult(int ret, Conversation conversation) {
                        if (ret != 0) {
                            Log.e(TAG, "set top error code " + ret);
                            if (!NetworkUtil.isNetworkConnected()) {
                                ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                            }
                        }

                        // The switch is set from the returned conversation on both success and
                        // failure, so it shows the state the server reports.
                        boolean isSetTop = conversation.getInfo().isStickied;
                        mSetTopView.setChecked(isSetTop);
                    }
                });
            }
        });

        mNoDisturbView.setContentInfo(WwUtil.getString(R.string.conversation_no_disturb));
        isNoDistrub = GroupSettingEngine.getInstance().getIsNoDisturb();
        mNoDisturbView.clipDivider(false);
        mNoDisturbView.setAccessoryChecked(isNoDistrub, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.toast_no_network, 2);
                    return;
                }

                // Requests the inverse state. The callback sets the switch from the conversation's
                // inactive flag and clears the countdown text when that flag is off.
                GroupSettingEngine.getInstance().setNoDisturbing(!mNoDisturbView.isChecked(), new ISetShieldCallback() {
                    @Override
                    public void onResult(int ret, Conversation conversation) {
                        if (ret != 0) {
                            Log.e(TAG, "conv active err " + ret);
                            if (!NetworkUtil.isNetworkConnected()) {
                                ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                            }
                        }

                        final boolean isInactive = conversation.getIsInactive();
                        mNoDisturbView.setChecked(isInactive);
                        if (!isInactive) {
                            mNoDisturbView.setRightText("");
                        }
                    }
                });
            }
        });

        //当前会话为用户自己，则不显示消息免打扰条目
        if (GroupSettingEngine.getInstance().isSelfConversation()) {
            mNoDisturbView.setVisibility(View.GONE);
        } else {
            mSetTopView.clipDivider(false);
        }

        // isShowThirdPartEncrypt returns false, so this block always takes the hidden branch;
        // refreshThirdPartItemView repeats the same decision later.
        if(isShowThirdPartEncrypt()) {
            mThirdPartEncryptItemView
                    .setContentInfo(WwUtil
                            .getString(R.string.login_third_part_group_tips));
            mThirdPartEncryptItemView.showDetailIcon(true);
            mThirdPartEncryptItemView.showTopDivider(true);
            mThirdPartEncryptItemView.setVisibility(View.VISIBLE);
            mThirdPartEncryptItemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onJumpThirdPartEncryptWebView();
                }
            });
        }else {
            mThirdPartEncryptItemView.setVisibility(View.GONE);
        }
        // The name text is set for every type; refreshGroupNameItemView decides visibility and
        // whether the row can be tapped.
        mGroupNameView.setContentInfo(WwUtil.getString(R.string.conversation_name));
        mGroupNameView.setRightText(mGroupName);

        // The QR row needs every condition in isShowQrInvite, including the external rules in
        // isExternalShowQrCode.
        if (isShowQrInvite()) {
            mGroupQRCodeView.setContentInfo(WwUtil.getString(R.string.group_qrcode_title));
            mGroupQRCodeView.setRightTextDrawable(R.drawable.friends_add_qrcode_gray, false);
            mGroupQRCodeView.showDetailIcon(true);
            mGroupQRCodeView.setOnClickListener(mItemViewClickLisenter);
        } else {
            mGroupQRCodeView.setVisibility(View.GONE);
        }

        // The add-member row always gets its listener here; refreshGroupInviteItemView decides
        // whether it is visible.
        mGroupAddMember.setBlackTitleWithIcon(
                WwUtil.getString(R.string.group_setting_add_member),
                R.drawable.group_member_add);
        mGroupAddMember.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onGroupAddMemberItemClicked();
            }
        });

        // The file row starts visible; the service-notification and app-conversation branches hide
        // it later.
        mGroupFileItemView.setVisibility(View.VISIBLE);
        mGroupFileItemView.showDivider(true);
        mGroupFileItemView.clipDivider(false);
        mGroupFileItemView.showTopDivider(true);
        mGroupFileItemView.setContentInfo(WwUtil
                .getString(R.string.collection_group_file));
        mGroupFileItemView.showDetailIcon(true);
        mGroupFileItemView
                .setOnClickListener(mItemViewClickLisenter);

        // The call row needs isVoipAvailable and a conversation that is neither external nor
        // cross-deploy. When it is hidden, the mail row takes the top divider and the section
        // margin instead.
        if (isVoipAvailable()
                && !ConversationEngine.getInstance().isExternal(
                mConversationId)
                && !ConversationEngine.getInstance().isCrossDeployConv(
                mConversationId)) {

            mVoipCallItem.showDivider(true);
            mVoipCallItem.setContentInfo(WwUtil
                    .getString(R.string.voip_call_group_member));

            mVoipCallItem.setOnClickListener(mItemViewClickLisenter);
            mVoipCallItem.showDetailIcon(true);
            mVoipCallItem.clipDivider(false);
            mVoipCallItem.setVisibility(View.VISIBLE);
        } else {
            mVoipCallItem.setVisibility(View.GONE);

            mGroupMailItem.showTopDivider(true);
            ViewUtil.adjustMargin(mGroupMailItem, -1,
                    WwUtil.getDimen(R.dimen.setting_main_item_margine), -1, -1);
        }


        mGroupMailItem
                .setContentInfo(WwUtil
                        .getString(R.string.mail_to_chat_group_member));
        mGroupMailItem.setOnClickListener(mItemViewClickLisenter);
        mGroupMailItem.showDetailIcon(true);

        // The mail row needs a group conversation of a type other than 4, isRtxConv false, and
        // validConvForMail true.
        if (ConversationEngine.getInstance().isGroupConversation(mConversationId)
                && GroupSettingEngine.getInstance().getConversationType() != 4
                && !isRtxConv() && validConvForMail()) {
            mGroupMailItem.setVisibility(View.VISIBLE);
        } else {
            mGroupMailItem.setVisibility(View.GONE);
        }

        mSearchChatItem.showTopDivider(false);
        mSearchChatItem.showDivider(true);
        mSearchChatItem.showDetailIcon(true);
        mSearchChatItem.setOnClickListener(mItemViewClickLisenter);
        mSearchChatItem.setContentInfo(WwUtil.getString(R.string.group_setting_search_history));

        // Types 4 and 0 hide the exit, mail and call rows; any other type shows exit together with
        // both of its dividers.
        if (GroupSettingEngine.getInstance().getConversationType() == 4
                || GroupSettingEngine.getInstance().getConversationType() == 0) {
            mExitText.setVisibility(View.GONE);
            mGroupMailItem.setVisibility(View.GONE);
            mVoipCallItem.setVisibility(View.GONE);
        } else {
            mExitText.setVisibility(View.VISIBLE);
            mExitAboveDivider.setVisibility(View.VISIBLE);
            mExitBelowDivider.setVisibility(View.VISIBLE);
        }
        mExitText.setOnClickListener(mItemViewClickLisenter);
        // Exit enablement comes from enableExitButton and is re-evaluated in updateView as
        // membership changes.
        mExitText.setEnabled(enableExitButton());

        mConversationBgSetting.setContentInfo(getString(R.string.conversation_bg_setting));
        mConversationBgSetting.setOnClickListener(mItemViewClickLisenter);
        mConversationBgSetting.showDetailIcon(true);
        // App conversations keep only the switches, background and clear-history rows. This runs
        // after the type-based visibility, so it overrides it.
        if(mConvTypeApp) {
            mGroupNameView.setVisibility(View.GONE);
            mVoipCallItem.setVisibility(View.GONE);
            mGroupMailItem.setVisibility(View.GONE);
            mSearchChatItem.setVisibility(View.GONE);
            mGroupFileItemView.setVisibility(View.GONE);
            mExitText.setVisibility(View.GONE);
            mExitAboveDivider.setVisibility(View.GONE);
            mExitBelowDivider.setVisibility(View.GONE);
        }

        // Clearing the history asks for confirmation first.
        mClearAllMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllMessage();
            }
        });

        // 投诉入口
        if (WwUtil.CHAT_COMPLAINT && (mGroupSettingEngine.isInternalGroup()
                                      || mGroupSettingEngine.isInternalPersonalChat())) {
            // Only this branch makes the row visible. A tap fetches the app by the fixed agent id,
            // sets enterPath to 3 and opens it; a null app is ignored.
            mComplaint.setOnClickListener(v -> {
                OpenApiEngine.fetchAppInfoByAgentId(1999000L, app -> {
                    WwLog.i(TAG, "投诉入口", app);
                    if (app == null) {
                        return;
                    }
                    app.enterPath = 3;
                    OpenApiEngine.openEnterpriseApp(GroupSettingActivity.this, app);
                });
            });
            mComplaint.showDetailIcon(true);
            ViewUtil.setViewVisible(mComplaint);
        }

        // The order of these calls matters: each may overwrite visibility set above, and
        // refreshVoipAndMailItemView reads the call and mail rows' visibility, so it runs after
        // the methods that change them.
        refreshThirdPartItemView();
        refreshGroupInviteItemView();

        refreshGroupNameItemView();

        refreshGroupMgrItemView();

        configFeedbackItemViews();

        refreshVoipAndMailItemView();

        configServiceTipsItemViews();

        refreshGroupSaveItem();
        refreshNickNameItem();
        // Editing is allowed for external conversations, when the item is missing, or when nick
        // names are open. Otherwise a dialog explains that nick names are locked.
        getNickNameItemView(true).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConversationEngine.getInstance().isExternal(mConversationId)
                        || mConverItem == null
                        || mConverItem.isOpenNickName()) {
                    onModifyNickName();
                } else {
                    // Admins get their own wording. Other users get a message naming the creator,
                    // in the multi-admin form when that is supported.
                    String string = GroupSettingEngine.getInstance().isGroupAdmin() ?
                            WwUtil.getString(R.string.group_mgr_nickname_modify_forbidden_dialog_content) :
                            WwUtil.getString(GroupSettingEngine.getInstance().isSupportMultiAdmin() ?
                                            R.string.group_member_nickname_modify_forbidden_dialog_content_multi_admin :
                                            R.string.group_member_nickname_modify_forbidden_dialog_content,
                                    GroupSettingEngine.getInstance().getCreatorName());
                    DialogUtil.showCommonDialog(GroupSettingActivity.this, null, string,
                            WwUtil.getString(R.string.common_I_know),
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }
            }
        });

        // The nick-name row is kept only for group conversations with the nick-name feature switch
        // on.
        if (!FeatureSwitchConfig.isNickNameAndGroupInviteConfirmEnable() ||
                !ConversationEngine.getInstance().isGroupConversation(mConversationId)) {
            ViewUtil.setViewVisibility(getNickNameItemView(true), View.GONE);
        }

        // When the nick-name row shows, it takes over the top divider, and the notification
        // divider is made invisible (still laid out, not gone).
        if(ViewUtil.isViewVisible(getNickNameItemView(true))){
            ViewUtil.setViewInvisible(mGroupNotificationDivider);
            getNickNameItemView(true).showTopDivider(true);
            getNickNameItemView(true).setTopDividerType(1);
        }

    }

    /**
     * Puts the app icon, scaled to 55 dp, in front of the app name as an image span, with a space
     * between them. A null drawable leaves the text-only name from refreshGroupAppItemInfo, and
     * any error while scaling is swallowed.
     */
    private void handleAppLogoGot(final BitmapDrawable drawable, final
    CharSequence appName) {
        if (drawable == null) {
            return;
        }

        if (drawable != null) {
            try {
                WwLog.w(TAG, "refreshGroupAppItem has", drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                Bitmap bmp = ImageUtils.scaleBitamp(drawable.getBitmap(),
                        WwUtil.dip2px(55));
                SpannableStringBuilder ssb = new SpannableStringBuilder();

                ssb.append(StringUtil
                        .getImageSpannableString(bmp, "APPHEADICON", 0));
                ssb.append(" ");
                ssb.append(appName);
                mAppItem.setRightText(ssb);

                if (drawable.getBitmap() != bmp) {
                    bmp.isRecycled();
                }

            } catch (Throwable err) {
            }
        }
    }

    /**
     * Hides the app row when there is no app user, no loaded detail, or the app is deleted;
     * otherwise it shows name and icon when the display name is non-empty. initAppData fills
     * mAppDetail asynchronously, so a call before that callback sees null and hides the row.
     */
    private void refreshGroupAppItem() {
        if (mAppUser == null
                || mAppDetail == null
                || OpenApiEngine.isAppDelete(mAppDetail)) {
            mAppItem.setVisibility(View.GONE);
            return;
        }

        if (mConverItem != null
                && mAppUser.getDisplayName() != null && mAppUser.getDisplayName().length() > 0) {
            refreshGroupAppItemInfo(mAppUser.getDisplayName(), mAppUser.getHeadUrl());
        }
    }

    /**
     * Shows the name at once, then asks the image cache for the icon 500 ms later. A drawable
     * returned directly is used straight away, and a drawable that arrives later through the
     * callback is also passed to handleAppLogoGot. An empty URL keeps the text-only name.
     */
    private void refreshGroupAppItemInfo(final CharSequence appName, final String iconUrl) {

        mAppItem.setRightText(appName);

        WwLog.d(TAG, "iconUrl-->: " + iconUrl);
        if (StringUtil.isNullOrEmpty(iconUrl)) {
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BitmapDrawable bitmapDrawable =
                        ImageCacheEngine
                                .getSingleInstance()
                                .loadImage(
                                        iconUrl,
                                        1,
                                        new ICallBackListener() {

                                            @Override
                                            public void onCallBack(Object imageKey, int level,
                                                                   final BitmapDrawable getdrawable) {
                                                if (getdrawable != null) {
                                                    handleAppLogoGot(getdrawable, appName);
                                                }

                                            }
                                        });

                if (bitmapDrawable != null) {
                    handleAppLogoGot(bitmapDrawable, appName);
                }
            }
        }, 500);
    }

    /**
     * Opens the app linked to this conversation, using the detail that initAppData loaded.
     */
    private void onJumpToApp() {
        OpenApiEngine.onNavToAppUser(this, mAppDetail, mConversationId);
    }

    /**
     * 聊天消息保存选项(群聊消息,单聊/应用不展示).
     */
    private void refreshGroupSaveItem() {
        mSaveGroupConvView.setContentInfo(WwUtil.getString(R.string.group_save));

        isGroupConvSaved = GroupSettingEngine.getInstance().isIsCollection();
        mSaveGroupConvView.setAccessoryChecked(isGroupConvSaved, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.toast_no_network, 2);
                    return;
                }

                // Requests the inverse of the switch. On success the switch follows the
                // conversation's extras.isCollected, or false when info or extras is null. On
                // failure the switch is not touched, and a toast appears only when offline.
                ConversationEngine.getInstance().setCollection(mConversationId, !mSaveGroupConvView.isChecked(), new ICommonConversationOperateCallback() {
                    @Override
                    public void onResult(int errCode, Conversation conv, String errMsg) {
                        Log.d(TAG, "collectionConversation-->onResult() " + errCode);
                        if (errCode == 0 && conv != null ) {

                            WwConversation.Conversation convInfo = conv.getInfo();
                            boolean isSetCollection = convInfo != null && convInfo.extras != null ? convInfo.extras.isCollected : false;
                            mSaveGroupConvView.setChecked(isSetCollection);
                        } else {
                            if (!NetworkUtil.isNetworkConnected()) {
                                ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        });

        // Shown for group conversations only.
        if(ConversationEngine.getInstance().isGroupConversation(mConversationId)) {
            mSaveGroupConvView.setVisibility(View.VISIBLE);
            mSaveGroupConvView.clipDivider(false);
            mSetTopView.clipDivider(false);
        } else {
            mSaveGroupConvView.setVisibility(View.GONE);
        }
    }

    /**
     * Display name of the logged-in user within this conversation; empty when the engine has no
     * user for that id.
     */
    private String getNickName() {
        ConversationEngineDefine.UserAbstract user =
                ConversationEngine.getInstance().getUser(AccountHelper.getLoginUserId());
        String nickName = "";
        if (user != null) {
            nickName = user.getDisplayName(new ConversationItem.ConversationID(mConversationId), false);
        }
        return com.tencent.android.support.util.StringUtil.toString(nickName);
    }

    /**
     * Found lazily from a ViewStub inside group_setting_layout and read only through
     * getNickNameItemView.
     */
    private CommonItemView mNickNameItemView;

    /**
     * Returns the nick-name row, inflating it from its ViewStub on first use. With checkDisplay
     * true the lookup is repeated on every call. The 180 dp maximum width is applied only on the
     * very first lookup; refreshNickNameItem later widens it to 235 dp.
     */
    private CommonItemView getNickNameItemView(final boolean checkDisplay) {
        if (mNickNameItemView == null || checkDisplay) {
            final boolean firstLookup = mNickNameItemView == null;
            View settingLayout = findViewById(R.id.group_setting_layout);
            mNickNameItemView = (CommonItemView) ViewUtil.findViewFromViewStub(
                    settingLayout,
                    R.id.vs_group_nick_name_item_view,
                    R.id.group_nick_name_item_view);
            if (firstLookup) {
                mNickNameItemView.setButtonTwoMaxWidth(WwUtil.dip2px(180));
            }
        }

        return mNickNameItemView;
    }

    /**
     * Opens the editor with the current nick name. A RESULT_OK return under
     * REQUEST_CODE_EDIT_NICK_NAME refreshes the row.
     */
    private void onModifyNickName() {
        GroupNickNameEditActivity.Param param = new GroupNickNameEditActivity.Param();
        param.mConversationID = new ConversationItem.ConversationID(mConversationId);
        param.setNickName(getNickName());
        GroupNickNameEditActivity.start(this, RequestCode.REQUEST_CODE_EDIT_NICK_NAME, param);
    }

    /**
     * Rewrites the row's label, current nick name and width; called during setup and after a
     * successful edit.
     */
    private void refreshNickNameItem() {
        getNickNameItemView(true).setContentInfo(WwUtil.getString(R.string.external_group_my_nick_name));
        getNickNameItemView(true).setRightText(getNickName());
        getNickNameItemView(true).setButtonTwoMaxWidth(WwUtil.dip2px(235));
        getNickNameItemView(true).setRightIconType(1);
    }

    /**
     * Same decision as the block in initItemView; onRefresh calls it again on every resume.
     */
    private void refreshThirdPartItemView(){
        if (isShowThirdPartEncrypt()) {
            mThirdPartEncryptItemView.setContentInfo(WwUtil.getString(R.string.login_third_part_group_tips));
            mThirdPartEncryptItemView.showDetailIcon(true);
            mThirdPartEncryptItemView.showTopDivider(true);
            mThirdPartEncryptItemView.setVisibility(View.VISIBLE);
            mThirdPartEncryptItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onJumpThirdPartEncryptWebView();
                }
            });
        } else {
            mThirdPartEncryptItemView.setVisibility(View.GONE);
        }
    }

    /**
     * The add-member row shows only when all of these hold: not an app conversation, type not 4,
     * isRtxConv false, the user may manage the group or invitations need confirmation, the
     * department group is valid, not feedback, and not a service notification. Its divider follows
     * the row, except that single conversations always hide the divider.
     */
    private void refreshGroupInviteItemView() {
        if(!mConvTypeApp && GroupSettingEngine.getInstance().getConversationType() != 4 && !isRtxConv()
                && (GroupSettingEngine.getInstance().isGroupMgrAllow() || GroupSettingEngine.getInstance().needMemberInviteConfirm())
                && ConversationEngine.checkDepartmentGroupValidity(this, mConversationId, "")
                && !isFeedbackConv() && !ConversationEngine.getInstance().isServiceNotification(mConversationId)) {
            mGroupAddMember.setVisibility(View.VISIBLE);
            mGroupNameDivider.setVisibility(View.VISIBLE);
        } else {
            mGroupAddMember.setVisibility(View.GONE);
            mGroupNameDivider.setVisibility(View.GONE);
        }

        if (GroupSettingEngine.getInstance().getConversationType() == 4) {
            mNoDisturbingDivider.setVisibility(View.GONE);
        }

        if(ConversationEngine.getInstance().isSingleConversation(mConversationId))
            mGroupNameDivider.setVisibility(View.GONE);

        // The Wx-invite row follows isShowWxInvite and gets its click listener only when it is
        // shown.
        if (isShowWxInvite()) {
            mGroupAddMemberFromWx.setBlackTitleWithIcon(
                    WwUtil.getString(R.string.group_setting_add_member_from_wx),
                    R.drawable.group_member_add_wx);
            mGroupAddMemberFromWx.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onGroupAddMemberFromWxItemClicked();
                }

            });
            mGroupAddMemberFromWx.setVisibility(View.VISIBLE);
        } else {
            mGroupAddMemberFromWx.setVisibility(View.GONE);
        }
    }

    /**
     * The name row shows for types other than 0 and 4, outside app conversations and service
     * notifications. It can be tapped only when the user may manage the group and the department
     * group is valid. For feedback conversations, EnterpriseManagerEngine's enterprise check
     * overrides this.
     */
    private void refreshGroupNameItemView() {
        if (!mConvTypeApp && GroupSettingEngine.getInstance()
                .getConversationType() != 4
                && GroupSettingEngine.getInstance().getConversationType() != 0
                && !ConversationEngine.getInstance().isServiceNotification(mConversationId)) {
            mGroupNameView.setVisibility(View.VISIBLE);
            mGroupNameView.clipDivider(false);

            boolean enableModifyName = GroupSettingEngine.getInstance().isGroupMgrAllow();
            if (enableModifyName
                    && ConversationEngine.checkDepartmentGroupValidity(this, mConversationId, "")) {
                mGroupNameView.showDetailIcon(true);
                mGroupNameView.setOnClickListener(mItemViewClickLisenter);
            } else {
                mGroupNameView.showDetailIcon(false);
                mGroupNameView.setOnClickListener(null);
            }

        } else {
            mGroupNameView.setVisibility(View.GONE);
        }

        if(isFeedbackConv()) {
            if(EnterpriseManagerEngine.isTencent())
                mGroupNameView.setVisibility(View.VISIBLE);
            else
                mGroupNameView.setVisibility(View.GONE);
        }
    }

    /**
     * The manager and notice rows apply to conversations that are not app, single, file-assistant
     * or service-notification ones. The manager row needs the global switch and admin rights, plus
     * the delegate's external-management support for external conversations. Because !A || A && B
     * reduces to !A || B, an admin in a non-external conversation always qualifies once the switch
     * is on.
     */
    private void refreshGroupMgrItemView() {
        if (!mConvTypeApp
                && !ConversationEngine.getInstance().isSingleConversation(mConversationId)
                && !ConversationEngine.getInstance().isFileAssistantConversation(mConversationId)
                && !ConversationEngine.getInstance().isServiceNotification(mConversationId)) {

            if (WwConfig.IS_ENABLE_GROUP_MANAGER
                    && GroupSettingEngine.getInstance().isGroupAdmin()
                    && (!GroupSettingEngine.getInstance().isExternal()
                    || GroupSettingEngine.getInstance().isExternal()
                    && WwUtil.IWWUTIL_DELEGATE.isSupportWw220ExternalGroupManagement())) {
                mGroupMgrItemView.setContentInfo(WwUtil.getString(R.string.group_manager));
                mGroupMgrItemView.showDivider(true);
                mGroupMgrItemView.clipDivider(false);
                mGroupMgrItemView.showTopDivider(false);
                mGroupMgrItemView.showDetailIcon(true);
                mGroupMgrItemView.setOnClickListener(mItemViewClickLisenter);
                mGroupMgrItemView.setVisibility(View.VISIBLE);
            } else {
                mGroupMgrItemView.setVisibility(View.GONE);
            }

            mGroupNotificationItemTitle.setText(WwUtil.getString(R.string.group_notification));
            mGroupNotificationItemTitle.setMaxWidth(WwUtil.dip2px(260));
            mGroupNotificationLayout.setOnClickListener(mItemViewClickLisenter);
            // A null or empty notice is passed on as empty text, which shows the placeholder
            // state.
            CharSequence content = GroupSettingEngine.getInstance().getNotificationContent();
            String notice = content != null && content.length() > 0 ? content.toString() : "";
            updateGroupNotificationItem(notice);
        } else {
            mGroupMgrDivider.setVisibility(View.GONE);
            mGroupMgrItemView.setVisibility(View.GONE);
            mGroupNOtificationDescTv.setVisibility(View.GONE);
        }
    }

    /**
     * For a single conversation the notice area is hidden. Empty text shows the status label and
     * hides the description; any text replaces the label. The notice editor's returned text also
     * comes through here.
     */
    private void updateGroupNotificationItem(String content) {
        if (ConversationEngine.getInstance().isSingleConversation(mConversationId)){
            mGroupMgrDivider.setVisibility(View.GONE);
            mGroupNOtificationDescTv.setVisibility(View.GONE);
            return;
        }
        if (StringUtil.isNullOrEmptyWithoutTrim(content)) {
            mGroupNotificationItemStat.setVisibility(View.VISIBLE);
            mGroupNOtificationDescTv.setVisibility(View.GONE);
        } else {
            mGroupNotificationItemStat.setVisibility(View.GONE);
            mGroupNOtificationDescTv.setText(content);
            mGroupNOtificationDescTv.setVisibility(View.VISIBLE);
        }

        mGroupNotificationLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Feedback conversations keep the file row, hide add, call, mail and exit, and show the name
     * only when the enterprise check passes. The mail row still gets its margin and divider
     * although it is hidden.
     */
    private void configFeedbackItemViews() {
        if (!isFeedbackConv()) {
            return;
        }

        mGroupAddMember.setVisibility(View.GONE);
        mGroupNameDivider.setVisibility(View.GONE);
        if(EnterpriseManagerEngine.isTencent())
            mGroupNameView.setVisibility(View.VISIBLE);
        else
            mGroupNameView.setVisibility(View.GONE);
        mGroupFileItemView.setVisibility(View.VISIBLE);
        mVoipCallItem.setVisibility(View.GONE);
        ViewUtil.adjustMargin(mGroupMailItem, -1,
                WwUtil.getDimen(R.dimen.setting_main_item_margine), -1, -1);
        mGroupMailItem.showTopDivider(true);
        mGroupMailItem.setVisibility(View.GONE);
        mExitText.setVisibility(View.GONE);
        mExitAboveDivider.setVisibility(View.GONE);
        mExitBelowDivider.setVisibility(View.GONE);

    }

    /**
     * Service notifications hide every action row and the exit area, leaving the switches and the
     * clear-history row.
     */
    private void configServiceTipsItemViews() {
        if (!ConversationEngine.getInstance().isServiceNotification(mConversationId)) {
            return;
        }

        mGroupAddMember.setVisibility(View.GONE);
        mGroupAddMemberFromWx.setVisibility(View.GONE);
        mGroupNameDivider.setVisibility(View.GONE);
        mGroupNameView.setVisibility(View.GONE);

        mGroupFileItemView.setVisibility(View.GONE);

        mVoipCallItem.setVisibility(View.GONE);
        mGroupMailItem.setVisibility(View.GONE);

        mSearchChatItem.setVisibility(View.GONE);

        mConversationBgSetting.setVisibility(View.GONE);

        mExitText.setVisibility(View.GONE);
        mExitAboveDivider.setVisibility(View.GONE);
        mExitBelowDivider.setVisibility(View.GONE);
    }

    /**
     * Divider fix-up based on final visibility. A visible call row gets a top divider, and the
     * second showDivider argument is false when the mail row follows and true when it does not. A
     * mail row with no call row above it gets the section margin and top divider.
     */
    private void refreshVoipAndMailItemView() {
        if (ViewUtil.isViewVisible(mVoipCallItem)) {
            mVoipCallItem.showTopDivider(true);
            if (ViewUtil.isViewVisible(mGroupMailItem)) {
                mVoipCallItem.showDivider(true, false);
            } else {
                mVoipCallItem.showDivider(true, true);
            }
        } else if (ViewUtil.isViewVisible(mGroupMailItem)) {
            ViewUtil.adjustMargin(mGroupMailItem, -1,
                    WwUtil.getDimen((R.dimen.setting_main_item_margine)), -1, -1);
            mGroupMailItem.showTopDivider(true);
        }
    }

    /**
     * Example: a group down to one member that is not whole-staff has exit disabled.
     */
    private boolean enableExitButton() {
        //如果是全员群，永远可以点击退出/显示按钮
        return (mGroupMemberNumber > 1) || ConversationEngine.getInstance().isWholeStaffConversation(mConversationId);
    }

    /**
     * Asks the engine whether the group can be left directly. Result 1 starts the admin-transfer
     * screen under request 10000; any other result exits at once. When the transfer screen returns
     * resultCode 2, onActivityResult calls doExitConversation.
     */
    protected void onExitConversation() {
        GroupSettingEngine.getInstance().checkExitInternalGroup(this, new ICommonResultCallback() {

            @Override
            public void onResult(int errCode) {
                if (errCode != 1) {
                    doExitConversation();
                } else {
                    GroupSettingEngine.startTransfromGroupAdmin(GroupSettingActivity.this,
                            GroupAdminTransformWithExitActivity.class,
                            10000);
                }
            }
        });
    }

    /**
     * Leaves the conversation after an offline check. Success returns result 1 and closes the
     * screen; 10007 shows the server message and keeps the screen open; any other code shows a
     * failure toast and closes.
     */
    private void doExitConversation() {

        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, 2);
            return;
        }

        GroupSettingEngine.getInstance().exitConversation(new IExitConversationCallback() {
            @Override
            public void onResult(int ret, Conversation conv, String errmsg) {
                WwLog.log(4, TAG, "onExitConversation errorCode:" + ret + ",id:" + ConversationItem.getConvsationId(conv));
                if (ret == 0) {
                    GroupSettingActivity.this.setResult(ActivityTransfromScene.TRANSFROM_TO_ADD_MEMBER);
                    GroupSettingActivity.this.finish();
                } else if(10007 == ret){
                    DialogUtil.showCommonDialog(GroupSettingActivity.this,null,errmsg,WwUtil.getString(R.string.common_ok),null);
                }else {
                    WwLog.e(TAG, "exit conv err " + ret);
                    // 失败
                    ToastUtil.showToast(R.string.group_member_exit_fail, 2);
                    GroupSettingActivity.this.finish();
                }
            }
        });
    }

    private void doBackClicked() {
        finish();
    }

    /**
     * Reloads engine state for the id and redraws the member count, name, top bar, exit
     * enablement, and the invite, name and manager rows. It is called from mHandler, event
     * callbacks and onActivityResult.
     */
    private void updateView() {
        GroupSettingEngine.getInstance().setConversation(mConversationId);//更新会话状态
        // A cached non-empty list is reused; onTPFEvent clears it when members change so that this
        // branch re-sorts.
        if (mSortedMemberList == null || mSortedMemberList.size() <= 0) {
            mSortedMemberList = GroupSettingEngine.sortConversationMemberByAZComparator(GroupSettingEngine
                    .getInstance().getConversationMembers());
        }
        mGroupMemberNumber = GroupSettingEngine.getInstance().getMemberNumber();
        mGroupName = getGroupName();
        mMemberView.updateData(mSortedMemberList);
        updateMemberView();

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                GroupSettingEngine.getInstance()
                        .getConversationType() == 1 ? String.format(WwUtil.getString(R.string.conversation_member_number), mGroupMemberNumber + "")
                        : WwUtil.getString(R.string.conversation_member_single));

        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,0, 0);
        mGroupNameView.setRightText(mGroupName);
        mExitText.setEnabled(enableExitButton());

        refreshGroupInviteItemView();

        refreshGroupNameItemView();

        refreshGroupMgrItemView();
    }


    /**
     * Untitled groups show a placeholder name; onGroupNameViewClicked passes an empty string to
     * the editor in that case.
     */
    private String getGroupName() {
        return GroupSettingEngine.getInstance().isUntitled() ? WwUtil.getString(R.string.common_untitled) : GroupSettingEngine.getInstance().getGroupName();
    }

    /**
     * Reads the conversation id, points the engine at it, caches the sorted members, count, name
     * and item, and fills the grid, so mMemberView must already be bound. When needUpdateRoomInfo
     * reports stale room info, a server refresh runs, and a successful one records the id with
     * addSyncRoomInfoConversation. initAppData then starts the async app-detail lookup before
     * super.initData runs.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        mGroupSettingEngine = GroupSettingEngine.getInstance();
        mConversationType = GroupSettingEngine.getInstance().getConversationType();
        if (getIntent() != null) {
            mConversationId = getIntent().getLongExtra(EXTRA_KEY_CONVERSATION, 0L);

            GroupSettingEngine.getInstance().setConversation(mConversationId);
            mSortedMemberList = GroupSettingEngine
                    .sortConversationMemberByAZComparator(GroupSettingEngine
                            .getInstance().getConversationMembers());
            mGroupMemberNumber = GroupSettingEngine.getInstance().getMemberNumber();
            mGroupName = getGroupName();
            mConverItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
        }
        mMemberView.updateData(mSortedMemberList);

        mConvTypeApp = getIntent().getBooleanExtra(EXTRA_KEY_CONV_TYPE_APP, false);

        if(ConversationEngine.getInstance().needUpdateRoomInfo(mConversationId)
                && mConverItem != null) {
            Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getServiceManager().GetConversationService().UpdateConversationsFromSvr(
                    mConverItem.getConversation(),
                    new ICoversationOperateCallback() {
                        @Override
                        public void onResult(int errCode, Conversation conv) {

                            if (errCode == 0) {
                                ConversationEngine.getInstance().addSyncRoomInfoConversation(mConversationId);
                            }
                        }
                    });
        }
        initAppData();
        super.initData(context, attrs);

    }

    /**
     * Finds the app user behind the conversation and fetches its app detail asynchronously into
     * mAppDetail. A failure is logged and leaves the detail null, which makes refreshGroupAppItem
     * hide the row.
     */
    private void initAppData() {
        if(mConverItem == null) {
            return;
        }
        mAppUser =
                mConverItem.getAppUser();
        if(mAppUser != null) {
            final long appId = mAppUser.getRemoteId();

            OpenApiEngine.getOneCorpAppDetailByAppId(appId, new OpenApiEngineKey.IGetOneAppDetailListCallback() {
                @Override
                public void onGetOneAppDetailList(int errCode, WwOpenapi.WSNewCorpAppDetail detail) {
                    if(errCode != 0) {
                        WwLog.log(4, TAG, "initAppData errorCode:" + errCode + ", appId:" + mAppUser.getRemoteId());
                        return;
                    }

                    mAppDetail = detail;
                }
            });
        }
    }

    /**
     * The app row is visible exactly when an app user exists. A tap opens the app, and
     * refreshGroupAppItemInfo fills the right side with the name and icon.
     */
    private void initAppItemView() {
        if(mAppUser == null) {
            mAppItem.setVisibility(View.GONE);
        } else {
            mAppItem.setVisibility(View.VISIBLE);
            mAppItem.setContentInfo(WwUtil.getString(R.string.group_setting_app_content));
            mAppItem.showDetailIcon(true);
            mAppItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onJumpToApp();
                }
            });
            mAppItem.setRightTextColorToDefault();
            mAppItem.showTopDivider(true);
            mAppItem.setButtonTwoMaxWidth(WwUtil.dip2px(200));
            refreshGroupAppItemInfo(mAppUser.getDisplayName(), mAppUser.getHeadUrl());
        }
    }

    /**
     * This helper and the three below return false when mConverItem is null, so a missing item
     * behaves like an ordinary conversation.
     */
    private boolean isRtxConv() {
        if(mConverItem == null) {
            return false;
        }
        return mConverItem.isRtxTeam();
    }

    private boolean isAppConversationWithHead() {
        if(mConverItem == null) {
            return false;
        }
        return mConverItem.isAppConversationWithHead();
    }

    private boolean isFeedbackConv() {
        if(mConverItem == null) {
            return false;
        }
        return mConverItem.isFeedback();
    }

    private boolean validConvForMail() {
        if(mConverItem == null) {
            return false;
        }
        return mConverItem.hasMailUser();
    }

    /**
     * Inflates through setContentView and returns null instead of a view.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.group_setting_layout);
        return null;
    }

    /**
     * Looks up every row once. All later code relies on these fields being set, including
     * initData's use of mMemberView.
     */
    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mMemberView = (ConversationMemberInfoView) findViewById(R.id.member_info_view);
        mGroupAddMember = (CommonItemView) findViewById(R.id.group_add_member);
        mGroupAddMemberFromWx = (CommonItemView) findViewById(R.id.group_add_member_from_wx);
        mGroupNameView = (CommonItemView) findViewById(R.id.group_name);
        mGroupQRCodeView = (CommonItemView) findViewById(R.id.group_qr_code);
        mGroupMgrDivider = findViewById(R.id.common_item_divider_group_mgr);
        mNoDisturbingDivider = findViewById(R.id.common_item_divider_no_disturbing);
        mGroupMgrItemView = (CommonItemView)findViewById(R.id.group_manager_item);
        mGroupNotificationItemTitle = (TextView) findViewById(R.id.group_notification_item_title);
        mGroupNotificationItemStat = (TextView) findViewById(R.id.group_notification_item_stat);
        mGroupNOtificationDescTv = (TextView) findViewById(R.id.tv_notification_content);
        mGroupNotificationLayout = findViewById(R.id.group_notification_layout);
        mGroupNotificationDivider = findViewById(R.id.group_notification_divider);

        mSetTopView = (CommonItemView) findViewById(R.id.set_top);
        mNoDisturbView = (CommonItemView) findViewById(R.id.no_disturbing);
        mSaveGroupConvView = (CommonItemView) findViewById(R.id.group_conv_save);
        mThirdPartEncryptItemView = (CommonItemView) findViewById(R.id.third_part_encrypt);
        mGroupFileItemView = (CommonItemView) findViewById(R.id.group_file);
        mExitText = (TextView) findViewById(R.id.setting_exit);
        mGroupNameDivider = findViewById(R.id.group_settting_group_name_divider);
        mExitAboveDivider = findViewById(R.id.common_item_divider_exit_above);
        mExitBelowDivider = findViewById(R.id.common_item_divider_exit_below);
        mAppItem = (CommonItemView) findViewById(R.id.group_reletive_app);
        mGroupMailItem = (CommonItemView) findViewById(R.id.group_mail);
        mVoipCallItem = (CommonItemView) findViewById(R.id.voip_call);
        mSearchChatItem = (CommonItemView) findViewById(R.id.search_chat);
        mExitTipView = (TextView)findViewById(R.id.message_list_group_setting_exit_tip_view);
        mConversationBgSetting = (CommonItemView)findViewById(R.id.conversation_bg_setting);
        mClearAllMessage = (CommonItemView) findViewById(R.id.conversation_clear_all_message);
        mComplaint = (CommonItemView) findViewById(R.id.complaint);
    }

    /**
     * Setup order: top bar, grid, rows, exit label, footer tip, countdown, then the app row.
     */
    @Override
    public void initView() {

        initTopView();
        initGridView();
        initItemView();
        initExitButton();
        configFootTips();

        setupShieldTimer();
        initAppItemView();
    }

    /**
     * Every resume re-syncs the no-disturb state, which may have changed while another screen was
     * in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * True only for the whole-staff conversation when the current user is an enterprise admin; it
     * switches the exit row to open/close behaviour.
     */
    private boolean isWholeStaffConversationAdmin() {
        return ConversationEngine.getInstance().isWholeStaffConversation(mConversationId) &&
                EnterpriseManagerEngine.isCurrentEnterpriseAdmin();
    }

    /**
     * The label follows the toggle: an enabled conversation shows close, a disabled one shows
     * open, and any other user sees exit.
     */
    private void initExitButton() {
        if (isWholeStaffConversationAdmin()) {
            mExitText.setText(WwUtil.getString(
                    ConversationEngine.getInstance().isWholeStaffConversationEnabled(mConversationId) ?
                            R.string.conversation_close : R.string.conversation_open));
        } else {
            mExitText.setText(WwUtil.getString(R.string.conversation_exit));
        }
    }

    /**
     * Cross-deploy conversations get a centred learn-more tip whose links respond to touch.
     */
    private void configFootTips() {
        if(mConverItem != null && mConverItem.isCrossDeployConv()) {
            mExitTipView.setText(CrossDeployUtil.getCrossDeployGroupConvLearnMoreStr());
            mExitTipView.setVisibility(View.VISIBLE);
            mExitTipView.setGravity(Gravity.CENTER_HORIZONTAL);
            mExitTipView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        }
    }

    /**
     * Resets the engine to this id, sets the switch, starts a timer if none is running, then
     * updates the countdown text and the third-party row. Any exception is logged and swallowed,
     * so a resume never fails here.
     */
    private void onRefresh() {
        try {
            GroupSettingEngine.getInstance().setConversation(mConversationId);
            mNoDisturbView.setChecked(GroupSettingEngine.getInstance().getIsNoDisturb());
            // 只有两个都为空时才需要启动定时器
            if (mMinuteShieldTimer == null && mSecondsShieldTimer == null){
                setupShieldTimer();
            }
            updateShieldTime();
            refreshThirdPartItemView();
        } catch (Exception e) {
            WwLog.log(5, TAG, "onRefresh err: ", e);
        }
    }

    /**
     * Main-thread receiver for timer ticks and the delayed add-member toast; an obj that is not an
     * Integer is treated as an unknown count.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SHIELD_TIME: {
                    updateShieldTime();
                    break;
                }
                case SHOW_ADD_MEMBER_TOAST: {
                    Integer memberSize = null;
                    if (msg.obj instanceof Integer) {
                        memberSize = (Integer) msg.obj;
                    }
                    doShowAddMemberToast(memberSize);
                    break;
                }
            }
        }
    };

    /**
     * An unknown count always shows the toast; otherwise the toast shows only when the engine's
     * count has grown. Example: a baseline of 5 and an engine count of 7 shows the toast, while 5
     * shows nothing.
     */
    private void doShowAddMemberToast(Integer memberSize) {
        if (memberSize == null) {
            ToastUtil.showToast(R.string.add_department_succ, Toast.LENGTH_LONG);
        } else {
            if (GroupSettingEngine.getInstance().getMemberNumber() > memberSize) {
                ToastUtil.showToast(R.string.add_department_succ, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Drops any pending toast message and posts a new one 1 s later, so the comparison uses the
     * member count as it stands after that second.
     */
    private void showAddMemberToast(int memberSize) {
        handler.removeMessages(SHOW_ADD_MEMBER_TOAST);
        Message msg = handler.obtainMessage();
        msg.what = SHOW_ADD_MEMBER_TOAST;
        msg.obj = memberSize;
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Clears this conversation's messages through MessageManager, with no callback.
     */
    private void doDeleteAllMessage() {
        MessageManager.getInstance().clearConversationMessage(this, mConverItem, null);
    }

    private void deleteAllMessage() {
        DialogUtil.showCommonDialog(
                this,
                null, WwUtil.getString(R.string.group_setting_clear_all_message_warning),
                WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int wich) {
                        if (wich == DialogInterface.BUTTON_POSITIVE) {
                            doDeleteAllMessage();
                        }
                    }
                });
    }

    /**
     * Handles every child-screen result. Cases that return early skip super.onActivityResult; the
     * others leave the switch and reach the super call at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Add-member selector result for request 100. An empty selection stops here, and
            // entries without a user are dropped.
            case 100:
                if (data != null) {
                    final ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
                    if (WwUtil.isEmpty(items)) {
                        return;
                    }
                    final List<User> memberList = new ArrayList<User>();
                    for (ContactItem item : items) {
                        if (item != null && item.mUser != null) {
                            memberList.add(item.mUser);
                        }
                    }
                    Log.w(TAG, "onActivityResult" + " type:" + GroupSettingEngine.getInstance().getConversationType() + ",size:" + memberList.size());

                    long conversationId = GroupSettingEngine.getInstance().getConversationId();
                    // If the selection needs a new or cross-deploy conversation, a group is
                    // created from this one; codes 0 and 6 count as success and close the screen
                    // with result 1.
                    if (GroupSettingEngine.needCreateNewConversation(conversationId, memberList) ||
                            GroupSettingEngine.needCreateCrossDeployConversation(conversationId, memberList)) {
                        showProgress(getString(R.string.group_setting_add_member));
                        // create group
                        GroupSettingEngine.getInstance().createGroupConversation(memberList,
                                mConversationId, new MessageListActivity.ICreateConCallback() {

                                    @Override
                                    public void onResult(int ret, String errmsg) {
                                        dismissProgress();
                                        WwLog.log(4, TAG, "GroupSettingEngine.getInstance() onResult errorCode: ", ret);
                                        if (ret == 0 || ret == 6) {
                                            GroupSettingActivity.this.setResult(ActivityTransfromScene.TRANSFROM_TO_ADD_MEMBER);
                                            GroupSettingActivity.this.finish();
                                        } else {
                                            // When checkConversationErrorCode returns true, the
                                            // screen adds a toast: the server message if there is
                                            // one, otherwise an offline notice.
                                            if (ConversationEngine.checkConversationErrorCode(GroupSettingActivity.this, ret, errmsg, true, memberList)) {
                                                if (!TextUtils.isEmpty(errmsg)) {
                                                    ToastUtil.showToast(errmsg, Toast.LENGTH_LONG);
                                                } else if (!NetworkUtil.isNetworkConnected()) {
                                                    ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                                }
                                            }
                                        }
                                    }
                                });

                        break;
                    }
                    // A true result from checkMemberInviteConfirm ends handling here without
                    // adding anyone.
                    if (GroupSettingEngine.getInstance().checkMemberInviteConfirm(GroupSettingActivity.this, items)) {
                        return;
                    }

                    // A second check, this time with mConversationId rather than the engine's id;
                    // if it still needs a new conversation, nothing is added.
                    if (GroupSettingEngine.needCreateNewConversation(mConversationId, memberList) ||
                            GroupSettingEngine.needCreateCrossDeployConversation(mConversationId, memberList)) {
                        break;
                    }

                    showProgress(getString(R.string.group_setting_add_member));
                    // Adds the members directly. On success it refreshes the conversation from the
                    // server when a profile exists and schedules the toast with the member count
                    // from before the add.
                    GroupSettingEngine.getInstance().addGroupMemberWithoutCheck(memberList,
                            new ICommonConversationOperateCallback() {

                                @Override
                                public void onResult(int ret, final Conversation conv, String errmsg) {
                                    dismissProgress();

                                    WwLog.log(4, TAG, "add member err ", ret, errmsg);
                                    if (ret == 0) {
                                        if(AccountHelper.isProfileExist()) {
                                            Application.getInstance().GetProfileManager().GetCurrentProfile()
                                                    .getServiceManager().GetConversationService()
                                                    .UpdateConversationsFromSvr(conv,
                                                            new ICoversationOperateCallback() {
                                                                @Override
                                                                public void onResult(int errCode, Conversation conv) {
                                                                    Log.d(TAG, "errorCode :" + errCode);
                                                                }
                                                            });
                                        }

                                        showAddMemberToast(mGroupMemberNumber);
                                    } else {
                                        // Offline failures get the network toast; other failures
                                        // are passed to checkConversationErrorCode together with
                                        // the conversation and the selection.
                                        if (!NetworkUtil.isNetworkConnected()) {
                                            ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                        } else {
                                            ConversationEngine.checkConversationErrorCode(GroupSettingActivity.this, ret, errmsg, false, memberList, conv, items);
                                        }
                                    }
                                }
                            });
                }
                break;
            // Name-editor result. The rename runs asynchronously while updateView redraws
            // immediately; the callback then sets the final name, except that 10006 leads to token
            // verification instead.
            case ActivityTransfromScene.TRANSFROM_TO_MODIFY_NAME:
                if (data != null) {
                    final String newName = data.getStringExtra("name");
                    GroupSettingEngine.getInstance().modifyGroupName(newName, new IModifyConversationNameCallback() {
                        @Override
                        public void onResult(int ret, Conversation conv, String errmsg) {
                            if (ret == 10006) {
                                TokenVerifyJumper.showTokenVerifyDialog(GroupSettingActivity.this);
                                return;
                            } else {
                                if (ret != 0) {
                                    WwLog.log(6, TAG, "modify name err " + ret);
                                    if (!NetworkUtil.isNetworkConnected()) {
                                        ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                    } else {
                                        ToastUtil.showToast(R.string.group_mgr_modify_group_name_failed, Toast.LENGTH_LONG);
                                    }
                                }
                            }
                            mGroupName = conv.getInfo().name;
                            mGroupNameView.setRightText(mGroupName);
                        }
                    });
                }
                updateView();
                break;
            case ActivityTransfromScene.TRANSFROM_TO_GROUP_MAIL_SELECT:
                onGroupMailContactSelect(data);
                break;
            case ActivityTransfromScene.TRANSFROM_TO_GROUP_PSTN_SELECT:
                onGroupPstnContactSelect(data);
                break;
            case ActivityTransfromScene.TRANSFROM_TO_SHOW_MEMBERS:
                // When the member list returns 1, this screen closes too.
                if (resultCode == 1) {
                    finish();
                }
                break;
            case ActivityTransfromScene.TRANSFROM_TO_MODIFY_GROUP_NOTIFICATION:
                //群公告编辑页返回
                if (resultCode == RESULT_OK) {
                    // Updates the row from the returned text without reloading the engine.
                    String notification = data.getStringExtra("extra_key_group_notification");
                    updateGroupNotificationItem(notification);
                }
                break;
            case ActivityTransfromScene.TRANSFROM_TO_GROUP_MANAGER:
                //管理员页返回
                if (resultCode == 1) {
                    finish();
                }
                break;
            case ActivityTransfromScene.TRANSFROM_TO_GROUP_VOIP_SELECT:
                onGroupVoipContactSelect(data);
                break;
            // Admin-transfer result: 2 continues with the exit; any other code is passed to super
            // and handling ends here.
            case 10000:{
                if (resultCode != 2){
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }else {
                    doExitConversation();
                }
                break;
            }
            // region 修改群内昵称
            case RequestCode.REQUEST_CODE_EDIT_NICK_NAME: {
                // This case has no break, so control leaves the switch and reaches the super call.
                if (resultCode == RESULT_OK) {
                    refreshNickNameItem();
                }
            }
            // endregion
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty; this screen redraws through updateView and onRefresh instead.
     */
    @Override
    public void refreshView() {

    }

    @Override
    public void updateData() {

    }

    /**
     * The left button goes back. The right button runs the same two-step permission check as the
     * QR row before opening the QR page.
     */
    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                if (GroupSettingEngine.getInstance().checkInviteGroupManagerAuth(this)) {
                    ConversationEngine.checkSendMessagePermission(new ISendMessagePermissionCallback()
                    {
                        @Override
                        public void onResult(int errCode, String errString)
                        {
                            if (errCode == 0) {
                                GroupQrCodeAvtivity.startActivity(mConversationId);
                            } else {
                                ConversationEngine.showSendMessagePermissionWarning(GroupSettingActivity.this, null);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    /**
     * Registers for TOPICS; onDestroy unregisters the same array.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    /**
     * Unregisters events, frees engine data and cancels both timers, so no tick posts to handler
     * after the screen is gone.
     */
    @Override
    public void onDestroy() {
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        GroupSettingEngine.getInstance().releaseData();
        if (mMinuteShieldTimer != null) {
            mMinuteShieldTimer.cancel();
            mMinuteShieldTimer = null;
        }

        if (mSecondsShieldTimer != null) {
            mSecondsShieldTimer.cancel();
            mSecondsShieldTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Member events 104, 105 and 116 clear the cache and redraw. Event 102 closes the screen if
     * the whole-staff conversation has been closed, and otherwise redraws. Event 256 reuses the
     * cached members or schedules a refresh in 500 ms, then checks whether the user left. Other
     * codes are ignored.
     */
    @Override
    public void onTPFEvent(String topic, int msgType, int subType, int param1, Object param2) {
        if (TextUtils.equals(topic, "event_topic_conversation_updata")) {
            ToastUtil.showDebugToast("member update " + msgType, 1);
            switch (msgType) {
                case 104:
                case 105:
                case 116: {
                    mSortedMemberList.clear();
                    updateView();
                    break;
                }
                case 102: {
                    // 全员群被关闭，会接收到此消息
                    if (ConversationEngine.getInstance().isWholeStaffConversation(mConversationId)
                            && !ConversationEngine.getInstance().isWholeStaffConversationEnabled()) {
                        doBackClicked();
                    } else {
                        updateView();
                    }
                    break;
                }
                case 256: {
                    // With members cached, only the grid is updated; otherwise a full refresh is
                    // coalesced through asyncRefreshData.
                    if (mSortedMemberList != null && mSortedMemberList.size() > 0 ) {
                        mMemberView.updateData(mSortedMemberList);
                        updateMemberView();
                    } else {
                        asyncRefreshData();
                    }

                    onConversationMemberUpdated();
                }
            }
        } else if(topic.equals("topic_set_conv_bg_success")) {
            finish();
        }
    }

    /**
     * Debounces refreshes: pending MSG_UPDATE_DATA messages are removed first, so a burst of
     * events within 500 ms leads to a single updateView.
     */
    private void asyncRefreshData() {
        WwLog.d(TAG, "asyncRefreshData()");
        mHandler.removeMessages(MsgCode.MSG_UPDATE_DATA);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_UPDATE_DATA, 500);
    }

    /**
     * Opens the file list for the conversation's remote id, along with its watermark flag; an
     * unknown id is logged and ignored.
     */
    private void goAllFilePage(long conversationId) {
        ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (convItem == null) {
            WwLog.log(5, TAG, "goAllFilePage(), invliad conversationId! ", conversationId);
            return;
        }
        Intent mIntent = new Intent(this, CommonFileListActivity.class);
        mIntent.putExtra("collection_file_conversation_id", convItem.getRemoteId());
        mIntent.putExtra("open_water_mask", ConversationEngine.getInstance().hasConversationWatermark(conversationId));
        startActivity(mIntent);
    }

    /**
     * Opens a member selector whose result arrives under TRANSFROM_TO_GROUP_MAIL_SELECT.
     */
    private void onMailGroupMembers() {
        SelectFactory.openSelectForGroupMail(this,
                ActivityTransfromScene.TRANSFROM_TO_GROUP_MAIL_SELECT,
                mConversationId);
    }

    /**
     * After the department-validity gate, the VoIP SDK is locked for type 5 (meeting-enabled
     * conversation) or type 1 before the member selector opens; the selection returns under
     * TRANSFROM_TO_GROUP_VOIP_SELECT.
     */
    private void onVoipCallGroupMembers() {
        if (!ConversationEngine.checkDepartmentGroupValidity(this, mConversationId,
                WwUtil.getString(R.string.message_send_in_close_department_room_conversation))) {
            return;
        }

        boolean isConvEnable = Meetinghelper.isConvTencentMeeting(mConversationId);
        VoipSdkFactory.acquireLocked(isConvEnable ? 5 : 1);

        SelectFactory
                .openSelectForGroupVoip(
                        this,
                        ActivityTransfromScene.TRANSFROM_TO_GROUP_VOIP_SELECT,
                        mConversationId, false, false, isConvEnable);
    }

    /**
     * Builds parallel name and address lists from the selection, preferring the corporate mail and
     * falling back to the personal email. Members missing either one are skipped, so index i in
     * both lists is the same person. Nothing is sent when no one qualifies.
     */
    private void onGroupMailContactSelect(Intent data) {
        if (data == null) {
            return;
        }

        ContactItem[] items = SelectFactory
                .getSelectedResultFromIntent(data);

        List<String> usernames = new ArrayList<String>();
        List<String> emails = new ArrayList<String>();
        for (ContactItem item : items) {
            if (item.mUser != null) {
                UserInfo success = UserInfo.getUserInfoFromUser(item.mUser, null);
                String corpMail = success.mCorpMail;
                if (StringUtil.isNullOrEmpty(corpMail)) {
                    corpMail = success.mEmail;
                }

                if (StringUtil.isNullOrEmpty(success.getDisplayName(false))
                        || StringUtil.isNullOrEmpty(corpMail))
                    continue;

                usernames.add(success.getDisplayName(false));
                emails.add(corpMail);

            }

        }

        if (usernames.size() > 0) {
            MailAppUtil.sendMail(GroupSettingActivity.this, null, null, usernames,
                    emails, null, null);
        }
    }

    /**
     * Runs only when multi-party PSTN is enabled; opens the call screen with mode 1 and this
     * conversation as the scene.
     */
    private void onGroupPstnContactSelect(Intent data) {

        if (!PstnEngine.isMultiPstnEnabled() || data == null) {
            return;
        }

        ContactItem[] items = SelectFactory
                .getSelectedResultFromIntent(data);

        MultiPstnOutCallActivity.openMultiPstnCallActivity(this,
                items, 1, new UserSceneType(mConversationId));

    }

    /**
     * Starts a multi-party call for the selected members. Example: three members selected in a
     * meeting-enabled conversation whose person limit allows three gives type 5, which starts a
     * meeting; otherwise type 1 places an out-call on the conversation's remote id. Either path
     * needs the lock to be acquired, and exceptions are logged.
     */
    private void onGroupVoipContactSelect(Intent data) {

        if (data == null) {
            Log.w(TAG, "onGroupVoipContactSelect null");
            return;
        }

        if (VoipUtil.shouldExceptionInterruptOutCall(this)) {
            return;
        }

        try {

            // 多方通话
            ContactItem[] items = SelectFactory
                    .getSelectedResultFromIntent(data);
            if (items == null || items.length == 0) {
                return;
            }

            ConversationItem conv = ConversationEngine.getInstance()
                    .getConversationItem(mConversationId);

            if (conv == null) {
                return;
            }

            // 获取群成员vid
            List<Long> vids = new ArrayList<Long>();
            // Collects the remote ids in selection order; the list size is what the person-limit
            // check sees.
            for (int index = 0; index != items.length; index++) {
                vids.add(items[index].mUser.getRemoteId());
                User.isWeixinXidUser(items[index].mUser.getRemoteId());
            }

            long videoTalk = conv.getRemoteId();
            com.tencent.wework.common.utils.Log.i(TAG, "onGroupVoipContactSelect videoTalk: ", videoTalk,
                    false, " vids: ", vids, "isMulti:", true);

            SS.addCommonRecordCount(
                    SS.EmCountReportItem.VOIP_QH_OUT, 1);

            int type = (Meetinghelper.isConvTencentMeetingPersonLimitEnable(vids.size()) && Meetinghelper.isConvTencentMeeting(mConversationId))
                    ? 5 : 1;
            // 锁定状态
            if(VoipSdkFactory.acquireLocked(type)){
                // The net-dialog flag is raised before both paths and reset only after outCall
                // returns.
                VoipUtil.setNetDialogNotified(true);
                if (type == 5) {
                    Meetinghelper.immediatelyStartMeetAppoint(false, this, vids);
                } else {
                    VoipSdkFactory.getVoipSdkapi().outCall(
                            this,
                            videoTalk,
                            VoipUtil.genInviteType(true, false,
                                    VoipUtil_EmRemoteCtrl.NO), true, vids);

                    VoipUtil.setNetDialogNotified(false);
                }
            }

        } catch (Exception err) {
            Log.w(TAG, "onGroupVoipContactSelect err: ", err);
        }
    }

    /**
     * The Wx-invite row needs room invite open, type 1, not whole-staff, not feedback, the user
     * allowed to manage, not an app conversation, and not a service notification.
     */
    private boolean isShowWxInvite() {
        return ConversationEngine.isOpenWxRoomInvite()
                && (GroupSettingEngine.getInstance().getConversationType() == 1)
                && !ConversationEngine.getInstance().isWholeStaffConversation(
                mConversationId)&& !isFeedbackConv()
                && GroupSettingEngine.getInstance().isGroupMgrAllow()
                && !mConvTypeApp
                && !ConversationEngine.getInstance().isServiceNotification(mConversationId);
    }

    /**
     * Every condition must hold; the external rules come from isExternalShowQrCode.
     */
    private boolean isShowQrInvite() {
        return WwConfig.IS_SUPPORT_GROUP_QRCODE && ConversationEngine.isOpenQrRoomInvite()
                && (GroupSettingEngine.getInstance().getConversationType() == 1)
                && !ConversationEngine.getInstance().isWholeStaffConversation(mConversationId)
                && !isFeedbackConv() && !WwUtil.IWWUTIL_DELEGATE.hideRoomQrcode()
                && isExternalShowQrCode();
    }

    /**
     * With cloud service on, a missing item hides the QR row, and external items qualify only when
     * isSaasExtenalInFolder is true. With it off, only non-external conversations qualify, and a
     * null item counts as non-external.
     */
    private boolean isExternalShowQrCode() {
        if (CloudServiceUtil.isCouldServiceOpen()) {
            return mConverItem != null && (mConverItem.isSaasExtenalInFolder()
                    || !mConverItem.isExternal());
        }
        return !isExternal();
    }

    private boolean isExternal() {
        if(mConverItem == null) {
            return false;
        }
        return mConverItem.isExternal();
    }

    /**
     * Opens the name editor only after checkGroupManagerAuth passes, and the forbidden-dialog text
     * depends on multi-admin support. An untitled group starts the editor with an empty field.
     */
    protected void onGroupNameViewClicked() {
        if (GroupSettingEngine.getInstance().checkGroupManagerAuth(this,
                GroupSettingEngine.getInstance().isSupportMultiAdmin() ?
                                R.string.group_mgr_modify_group_name_forbinden_dialog_content_multi_admin :
                                R.string.group_mgr_modify_group_name_forbinden_dialog_content)) {
            Intent mIntent = new Intent(GroupSettingActivity.this, GroupNameEditActivity.class);
            mIntent.putExtra("popupAnimation", true);
            mIntent.putExtra("extra_key_group_name",
                    GroupSettingEngine.getInstance().isUntitled() ? "" : mGroupName);
            GroupSettingActivity.this.startActivityForResult(mIntent,
                    ActivityTransfromScene.TRANSFROM_TO_MODIFY_NAME);
        }
    }

    /**
     * For a single conversation with an outside friend, adding members first needs outside
     * contacts enabled and the corp allowing outside friends, and each failure shows its own
     * dialog. The invite and send-permission checks follow: 10006 opens token verification, other
     * errors go through checkConversationErrorCode with code 29, and success opens the selector
     * whose result returns under request 100.
     */
    private void onGroupAddMemberItemClicked() {

        if(isOutFriend() && ConversationEngine.getInstance().isSingleConversation(mConversationId))
        {
            if(!EnterpriseManagerEngine.isCloudServiceOpenOutContact())
            {
                DialogUtil
                        .showCommonDialog(
                                GroupSettingActivity.this,
                                null,
                                WwUtil.getString((R.string.group_mgr_add_external_friend_group_no_permission_tips)),
                                WwUtil.getString(R.string.common_ok),
                                null, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                return;
            } else if (!EnterpriseManagerEngine.isCorpAllowOutFriend()){
                DialogUtil
                        .showCommonDialog(
                                GroupSettingActivity.this,
                                null,
                                WwUtil.getString((R.string.voip_message_send_in_open_contacts_persion_closed_v2)),
                                WwUtil.getString(R.string.common_ok),
                                null, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                return;
            }


        }


        if (GroupSettingEngine.getInstance().checkInviteGroupManagerAuth(this)) {
            ConversationEngine.checkSendMessagePermission(new ISendMessagePermissionCallback()
            {
                @Override
                public void onResult(int errCode, String errString)
                {
                    if (errCode != 0) {
                        if (errCode != 10006) {
                            ConversationEngine.checkConversationErrorCode(GroupSettingActivity.this, 29, errString, false, (User[]) null);
                        } else {
                            TokenVerifyJumper.showTokenVerifyDialog(GroupSettingActivity.this);
                        }
                    } else {
                        SelectFactory.openGroupSettingSelect(GroupSettingActivity.this,
                                100,
                                GroupSettingEngine.getInstance().getConversationId(),
                                !isAppConversationWithHead(), true);
                    }
                }
            });
        }
    }

    /**
     * When invitations need confirmation, only a warning is shown. Otherwise the invite and
     * send-permission checks gate inviteMemberFromWx, which receives the conversation's remote id.
     */
    private void onGroupAddMemberFromWxItemClicked() {
        boolean needInviteConfirm = GroupSettingEngine.getInstance().needMemberInviteConfirm();
        if (needInviteConfirm) {
            DialogUtil.showCommonDialog(this, null,
                    WwUtil.getString(GroupSettingEngine.getInstance().isSupportMultiAdmin() ?
                            R.string.group_setting_add_member_from_wx_warning_multi_admin :
                            R.string.group_setting_add_member_from_wx_warning),
                    WwUtil.getString(R.string.common_I_know),
                    "");
        } else {
            if (GroupSettingEngine.getInstance().checkInviteGroupManagerAuth(this)) {
                ConversationEngine.checkSendMessagePermission(new ISendMessagePermissionCallback()
                {
                    @Override
                    public void onResult(int errCode, String errString)
                    {
                        if (errCode != 0) {
                            ConversationEngine.checkConversationErrorCode(GroupSettingActivity.this, 29, errString, false, (User[]) null);
                        } else {
                            ConversationEngine.getInstance().inviteMemberFromWx(GroupSettingActivity.this, mConverItem.getRemoteId());
                        }
                    }
                });
            }
        }
    }

    /**
     * Notice-editing gates, checked in order: a valid department group, not everyone muted, notice
     * editing allowed, then checkGroupAdminAuth. The editor returns under
     * TRANSFROM_TO_MODIFY_GROUP_NOTIFICATION.
     */
    protected void handleGroupNotificationItemClicked() {
        if (!ConversationEngine.checkDepartmentGroupValidity(this, mConversationId,
                WwUtil.getString(R.string.message_send_in_close_department_room_conversation))) {
            return;
        }

        if (ConversationEngine.getInstance().isForbiddenSpeakAll(GroupSettingEngine.getInstance().getConversationId())) {
            DialogUtil.showCommonDialog(this, null,
                    WwUtil.getString(GroupSettingEngine.getInstance().isSupportMultiAdmin() ?
                            R.string.group_mgr_notification_edit_for_forbidden_all_multi_admin :
                            R.string.group_mgr_notification_edit_for_forbidden_all),
                    WwUtil.getString(R.string.common_close),
                    "");
            return;
        }

        if (!GroupSettingEngine.getInstance().isGroupNotificationEditAllow()) {
            DialogUtil.showCommonDialog(this, null,
                    WwUtil.getString(GroupSettingEngine.getInstance().isSupportMultiAdmin() ?
                            R.string.group_mgr_notification_edit_for_forbidden_person_multi_admin :
                            R.string.group_mgr_notification_edit_for_forbidden_person),
                    WwUtil.getString(R.string.common_close),
                    "");
            return;
        }

        String forbiddenContent = WwUtil.getString(GroupSettingEngine.getInstance().isSupportMultiAdmin() ?
                        R.string.group_mgr_notification_modify_forbidden_dialog_content_multi_admin :
                        R.string.group_mgr_notification_modify_forbidden_dialog_content,
                GroupSettingEngine.getInstance().getCreatorName());
        if (checkGroupAdminAuth(this, forbiddenContent, WwUtil.getString(R.string.common_sure))) {
            startActivityForResult(GroupNotificationEditActivity.obtainIntent(this, mConversationId),
                    ActivityTransfromScene.TRANSFROM_TO_MODIFY_GROUP_NOTIFICATION);
        }
    }

    /**
     * Returns true at once when a notice already exists or the user is an admin. Otherwise it
     * shows a dialog and returns false when editing is disallowed, everyone is muted, or the
     * conversation is external; a case with none of these passes.
     */
    private boolean checkGroupAdminAuth(Context context, String content, String confirmText) {
        CharSequence notification = GroupSettingEngine.getInstance().getNotificationContent();
        if (notification != null && notification.length() > 0) {
            return true;
        }

        if (GroupSettingEngine.getInstance().isGroupAdmin()) {
            return true;
        }

        if (GroupSettingEngine.getInstance().isDisAllowShowGroupEdit()) {
            DialogUtil.showCommonDialog(context, null, content, confirmText, "");
            return false;
        }

        if (ConversationEngine.getInstance().isForbiddenSpeakAll(GroupSettingEngine.getInstance().getConversationId())) {
            DialogUtil.showCommonDialog(this, null,
                    WwUtil.getString(GroupSettingEngine.getInstance().isSupportMultiAdmin() ?
                            R.string.group_mgr_notification_edit_for_forbidden_all_multi_admin :
                            R.string.group_mgr_notification_edit_for_forbidden_all),
                    WwUtil.getString(R.string.common_close),
                    "");
            return false;
        }

        if (GroupSettingEngine.getInstance().isExternal()) {
            DialogUtil.showCommonDialog(context, null, content, confirmText, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            return false;
        }

        return true;
    }

    /**
     * True when the grid's single user is an outside friend; false when there is no grid or no
     * single user.
     */
    private boolean isOutFriend() {
        if (mMemberView == null) {
            return false;
        }
        User singleUser = mMemberView.getSingleUser();
        return singleUser != null && singleUser.isOutFriend();
    }

    /**
     * Exchanges for fresh login keys, then opens a web page whose query holds the hex-encoded
     * session ticket, the user's vid, the corp id, the app version and the platform. Nothing opens
     * when the keys are null.
     */
    private void onJumpThirdPartEncryptWebView() {
        Application.getInstance().GetProfileManager().GetCurrentProfile().
                getServiceManager().GetLoginService().
                ExchangeSt(new IExchangeStCallback() {
                    @Override
                    public void onResult(int errCode, WwLoginKeys.LoginKeys loginKeys, Common.UserInfo student) {
                        Log.d(TAG, "onJumpThirdPartEncryptWebView ExchangeSt:" + errCode);
                        if(loginKeys != null) {
                            String url = "http://open.example/wwopen/info/" + "3rd_encrypt" + "?" +
                                    "&st=" + StringUtil.Bytes2HexString(loginKeys.st) + "," +
                                    "&vid=" + AccountHelper.getVid() + "&corpid=" +
                                    AccountHelper.getCorpId() + "&version=" + WwUtil.getFullVersionName()
                                    + "&platform=" + "android";
                            url = WwUtil.getValidUrl(url);
                            // the url carries the session ticket, so it is not logged
                            Log.d(TAG, "onJumpThirdPartEncryptWebView");
                            JsWebActivity.startWebActivityForCommon(GroupSettingActivity.this,
                                    WwUtil.getString(R.string.login_third_part_group_title), url);

                        }
                    }
                });
    }

    /**
     * Returns a constant false, so both third-party blocks take their hidden branch.
     */
    private boolean isShowThirdPartEncrypt() {
        return false;
    }

    /**
     * Posts MSG_SELF_EXIT, so the screen finishes through mHandler when the engine reports that
     * the user left.
     */
    private void onConversationMemberUpdated() {
        if (ConversationEngine.getInstance().isExitBySelf(mConversationId)) {
            mHandler.sendEmptyMessage(MsgCode.MSG_SELF_EXIT);
        }
    }

    /**
     * Request code for the nick-name editor; it differs from the ActivityTransfromScene codes and
     * from 100 and 10000.
     */
    static interface RequestCode {
        static final int REQUEST_CODE_EDIT_NICK_NAME = 321;
    }

}
