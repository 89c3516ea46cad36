/*
 * Shows a settings page for one system app's conversation, chosen by the business id passed in the
 * launching Intent. onCreate reads that id, looks up its ConversationItem (or mocks one for ids
 * 10034 and 10085), then binds and fills the views. The pin and mute switches call
 * ConversationService asynchronously and flip mIsTop or mIsMute only when the callback reports
 * success; updateView then syncs both switches with those fields. For ids in isDefLocalApp, a
 * message-notification switch reads and writes the hidden flag through OpenApiEngine. The enter
 * button routes by id to the matching app screen, and subclasses can extend the page through the
 * protected hooks and item accessors.
 */
package com.tencent.wework.common.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.pstn.controller.PstnCallLogListActivity;
import com.tencent.wework.calendar.controller.CalendarIndexActivity;
import com.tencent.wework.clouddisk.controller.CloudDiskFragmentActivity;
import com.tencent.wework.colleague.controller.ColleagueCreatedPostListActivity;
import com.tencent.wework.colleague.controller.ColleagueFollowedPostListActivity;
import com.tencent.wework.colleague.controller.ColleaguePostListActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.SystemAppUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.apply.controller.ApprovalGroupActivity;
import com.tencent.wework.enterprise.attendance.controller.AttendanceActivity2;
import com.tencent.wework.enterprise.attendance.controller.AttendanceEngine;
import com.tencent.wework.enterprise.controller.EnterpriseAppInfoActivity;
import com.tencent.wework.enterprise.worklog.controller.LogListActivity2;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.CloudMeetingMainActivity;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.callback.ICreateConversationCallback;
import com.tencent.weworklocal.foundation.callback.ISetConversationTopCallback;
import com.tencent.weworklocal.foundation.callback.ISetShieldCallback;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import java.util.Arrays;

import moai.oss.KvDefine;

/**
 * 系统应用会话管理页
 */
public class CommonAppConvMenuActivity extends SuperActivity
        implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "CommonAppConvMenuActivity";
    private TopBarView mTopBarView = null;
    private CommonItemView mTop = null;
    private CommonItemView mHidden = null;
    private CommonItemView mMute = null;
    private Button mEnterApp = null;

    private CommonItemView mOptionalItem1 = null;
    private CommonItemView mOptionalItemEnd = null;

    private PhotoImageView mAppIcon;
    private TextView mAppLabel;
    // 业务id
    private long mBusinessId;
    /**
     * Either the item found by remote id or a mocked special item; once onCreate returns normally,
     * it is non-null.
     */
    private ConversationItem mConversationItem = null;
    /**
     * Local copies of the pinned and muted state; they are flipped only inside successful service
     * callbacks, so after a failure they still match the last known server state.
     */
    private boolean mIsTop = false;
    private boolean mIsMute = false;

    /**
     * Shown only when isDefLocalApp() is true; otherwise these views keep their layout visibility.
     */
    protected CommonItemView mMsgNotific;
    protected ConfigurableTextView mMsgNotificTips;

    /**
     * The business id travels under ExtraKey.EXTRA_COMMON_APP_BUSINESSID; onCreate finishes the
     * page if it is missing or negative.
     */
    public static void startActivity(Activity activity, long businessId) {
        final Intent intent = new Intent(activity, CommonAppConvMenuActivity.class);
        intent.putExtra(ExtraKey.EXTRA_COMMON_APP_BUSINESSID, businessId);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, long businessId, int requestCode) {
        final Intent intent = new Intent(activity, CommonAppConvMenuActivity.class);
        intent.putExtra(ExtraKey.EXTRA_COMMON_APP_BUSINESSID, businessId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields -1, which the next check rejects.
        mBusinessId = getIntent().getLongExtra(ExtraKey.EXTRA_COMMON_APP_BUSINESSID, -1L);
        WwLog.log(5, TAG, "onCreate businessId: " + mBusinessId);
        if (mBusinessId < 0L) {
            WwLog.log(5, TAG, "onCreate invalid mBusinessId: " + mBusinessId);
            finish();
            return;
        }

        // For a conversation that already exists locally, its pinned and inactive flags seed the
        // two switches.
        mConversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(mBusinessId);
        if (mConversationItem != null) {
            mIsTop = mConversationItem.getConversation().getInfo().isStickied;
            mIsMute = mConversationItem.getConversation().getIsInactive();
        } else if (isColleagueBBS()) {
            mConversationItem = ConversationItem.mockSpecielConvItem(10034);
        } else if (mBusinessId == 10085L) {
            mConversationItem = ConversationItem.mockSpecielConvItem(10085);
        } else {
            finish();
            return;
        }

        // Views are bound only for positive ids, so an id of 0 that finds a conversation reaches
        // the template hook below with no views set up.
        if (mBusinessId > 0) {
            bindView();
            initView();
        }

        // 模板方法，给具体的应用提供添加可设置项副标题
        configOptionalAppDescriptionItem();
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    /**
     * The optional items must be found here before initView runs, because initView ends by
     * configuring them.
     */
    @Override
    public void bindView() {
        super.bindView();

        mOptionalItem1 = findViewById(R.id.optional_item_1);
        mOptionalItemEnd = findViewById(R.id.optional_item_end);
    }

    @Override
    public void initView() {
        super.initView();

        mAppIcon = findViewById(R.id.ic_app);
        // The icon comes from the business-id image URL, with the item's default resource as
        // fallback.
        if (mConversationItem != null) {
            final String url = SystemAppUtils.getImageUrlByBusinessId(mBusinessId);
            mAppIcon.setImage(url, mConversationItem.getConversationDefaultImageResid());
        }

        mAppLabel = findViewById(R.id.label_app);
        mAppLabel.setText(getAppName());

        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getTopbarTitle());
        mTopBarView.setOnButtonClickedListener(this);

        mTop = findViewById(R.id.top_conversation);
        mTop.setContentInfo(getString(R.string.attendance_top_app));
        // For ids 10034 and 10061 the conversation may not exist yet, so each tap first asks the
        // service to create it (type 3) and toggles only if that creation succeeds with code 0.
        mTop.setAccessoryChecked(mIsTop, new View.OnClickListener() {
            public void onClick(View v) {
                if (mBusinessId == 10034L
                        || mBusinessId == 10061L) {
                    // 手动创建会话
                    ConversationEngine.getConversationService().CreateSpecialConversation(3, mBusinessId, new ICreateConversationCallback() {
                        @Override
                        public void onResult(int errCode, Conversation conversation) {
                            if (errCode == 0) {
                                switchTop(conversation);
                            }
                        }
                    });
                } else {
                    // A mocked item may carry no conversation, and then the tap does nothing.
                    if (mConversationItem.getConversation() == null) {
                        return;
                    }
                    switchTop(mConversationItem.getConversation());
                }
            }
        });
        // Works the same way as the pin switch, but calls switchShield instead of switchTop.
        mMute = findViewById(R.id.common_msg_mute);
        mMute.setContentInfo(getString(R.string.attendance_mute));
        mMute.setAccessoryChecked(mIsMute, new View.OnClickListener() {
            public void onClick(View v) {
                if (mBusinessId == 10034L
                        || mBusinessId == 10061L) {
                    // 手动创建会话
                    ConversationEngine.getConversationService().CreateSpecialConversation(3, mBusinessId, new ICreateConversationCallback() {
                        @Override
                        public void onResult(int errCode, Conversation conversation) {
                            if (errCode == 0) {
                                switchShield(conversation);
                            }
                        }
                    });
                } else {
                    if (mConversationItem.getConversation() == null) {
                        return;
                    }
                    switchShield(mConversationItem.getConversation());
                }
            }
        });
        // 消息免打扰
        mMsgNotific = findViewById(R.id.common_msg_notifi);
        mMsgNotificTips = findViewById(R.id.open_api_add_msg_notification_tips);
        if (isDefLocalApp()) {
            mMsgNotific.setVisibility(View.VISIBLE);
            mMsgNotificTips.setVisibility(View.VISIBLE);
            // appInfo may be null; in that case no toggle listener is attached below.
            final AppItemData appInfo = OpenApiEngine.getAppInfo(mBusinessId);

            // 判断当前是否为免打扰
            boolean isShield = OpenApiEngine.isHiddenApp(appInfo);
            // 判断是否为强制开放的应用
            boolean isForceOpenApp = false;
            mMsgNotific.setContentInfo(getString(R.string.open_api_add_msg_notification));
            final WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
            // 判断是否已强制打开免打扰设置
            if (domainsInfo != null && !StringUtil.isEmpty(StringUtil.utf8String(domainsInfo.ww243ForceOpenMsgAppid))) {
                for (String agentId : Arrays.asList(StringUtil.utf8String(domainsInfo.ww243ForceOpenMsgAppid).split(","))) {
                    // Each token is parsed with Integer.valueOf, and a match is checked against
                    // every entry even after one is found.
                    AppItemData appInfoFromAgentId = OpenApiEngine.getAppInfoFromAgentId(Integer.valueOf(agentId));
                    if (null != appInfo && null != appInfoFromAgentId
                            && appInfoFromAgentId.getAppId() == appInfo.getAppId()) {
                        isForceOpenApp = true;
                    }
                }
            }
            // When forced, the switch is hidden and replaced by explanatory text.
            if (isForceOpenApp) {
                mMsgNotific.setRightText(WwUtil.getString(R.string.open_api_force_open_add_msg_notifi));
                mMsgNotific.hideSwitchView();
                // The hidden flag is cleared each time the page opens for a forced app, whatever
                // the user chose before.
                OpenApiEngine.setHiddenApp(appInfo.getAppId(), false);
            } else {
                if (null != appInfo) {
                    // The initial checked state is isShield, the hidden flag read when the view
                    // was built.
                    mMsgNotific.setAccessoryChecked(isShield, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The flag is read again at tap time, so the toggle stays correct even
                            // if it changed elsewhere; for example, hidden=false becomes true, the
                            // switch is checked, and OPEN_APP_REMIND_SWITCH is reported.
                            final boolean isHiddenApp = OpenApiEngine.isHiddenApp(appInfo);
                            OpenApiEngine.setHiddenApp(appInfo.getAppId(), !isHiddenApp);
                            mMsgNotific.setChecked(!isHiddenApp);
                            if (isHiddenApp) {
                                KvDefine.CLOSE_APP_REMIND_SWITCH.report();
                            } else {
                                KvDefine.OPEN_APP_REMIND_SWITCH.report();
                            }
                        }
                    });
                }
            }
        }

        mEnterApp = findViewById(R.id.common_enter_app);
        mEnterApp.setOnClickListener(this);
        // Visibility depends on isCommonEnterAppClickDisabled, which subclasses may override.
        mEnterApp.setVisibility(isCommonEnterAppClickDisabled() ? View.GONE : View.VISIBLE);
        mEnterApp.setText(getEnterAppButtonText());

        configOptionalItem1();
        configOptionalItemEnd();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The content view is set here before the superclass continues its layout handling.
        setContentView(R.layout.activity_common_app_menu_layout);
        return super.initLayout(inflater);
    }

    /**
     * Pushes the cached flags back onto the switches, so a switch that was tapped during a failed
     * request snaps back.
     */
    private void updateView() {
        mTop.setChecked(mIsTop);
        mMute.setChecked(mIsMute);
    }

    /**
     * Requests the opposite of mIsTop; for example, when mIsTop is false, SetTop(conv, true) is
     * sent, and only errCode 0 makes mIsTop true.
     */
    private void switchTop(final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        ConversationService.getService().SetTop(conversation,
                !mIsTop, new ISetConversationTopCallback() {
                    @Override
                    public void onResult(int errCode, Conversation conversation) {
                        if (errCode == 0) {
                            mIsTop = !mIsTop;
                        }
                        // Called on failure too, so the switch always matches mIsTop after the
                        // callback.
                        updateView();
                    }
                });
    }

    /**
     * Requests the opposite of mIsMute, with the same success-only flip and unconditional refresh
     * as switchTop.
     */
    private void switchShield(final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        ConversationService.getService().SetShield(conversation, !mIsMute,
                new ISetShieldCallback() {
                    @Override
                    public void onResult(int errCode, Conversation conversation) {
                        if (errCode == 0) {
                            mIsMute = !mIsMute;
                            // Only when remote id 10011 is unmuted successfully is the next
                            // check-in time fetched again to reschedule the local push.
                            if (conversation.getInfo().remoteId == 10011L && !mIsMute) {
                                // 如果开启了取消免打扰，重新拉取服务器打卡下次打卡时间，设置本地推送
                                AttendanceEngine.getInstance().requestFutureCheckinTimeAndSetLocalPush(false);
                            }
                        }
                        updateView();

                    }
                });
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // Only the back icon is handled; the title button does nothing when tapped.
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_enter_app) {
            onCommonEnterAppClick();
        }
    }

    /**
     * The name from the app list wins; next come the fixed strings per id; last comes the
     * conversation item's own name, or "" if there is none.
     */
    private String getAppName() {
        WwLog.i(TAG, "getAppName businessId", mBusinessId);
        // Ids beyond the int range are truncated here, and the mismatch is only logged before the
        // truncated value is used in the switch.
        final int type = (int) mBusinessId;
        if (type != mBusinessId) {
            WwLog.log(6, TAG, "getAppName assert fail, type: " + type
                    + ", businessId: " + mBusinessId);
        }

        // 优先使用应用列表中的名称
        final String appNameInAppList = SystemAppUtils.getNameByBusinessId(mBusinessId, "");
        if (!TextUtils.isEmpty(appNameInAppList)) {
            return appNameInAppList;
        }

        switch (type) {
            case 10049:
                return WwUtil.getString(R.string.calendar_schedule_assistant);
            case 10050:
                return WwUtil.getString(R.string.chat_apply);
            case 10007:
            case 10012:
                return getString(R.string.conversation_menu_pstn);
            case 10085:
                return WwUtil.getString(R.string.cloud_meeting_title);
            case 10017:
                return WwUtil.getString(R.string.workflow_apply_approval);
            case 10041:
                return WwUtil.getString(R.string.work_log_app_title);
            case 10034:
                return WwUtil.getString(R.string.colleague_bbs_title);
            case 10031:
                return WwUtil.getString(R.string.cloud_disk_title);
            default:
                break;
        }
        return getNameFromConversationItemSafely(mConversationItem);
    }

    private static String getNameFromConversationItemSafely(final ConversationItem conversationItem) {
        return conversationItem == null ? "" : conversationItem.getName();
    }

    private String getTopbarTitle() {
        return getAppName();
    }

    /**
     * Only ids that fit in an int can get a special label; 10007 and 10012 share the call-log
     * label, 10041 gets the work-log label, and every other id gets the generic enter text.
     */
    private String getEnterAppButtonText() {
        int type = (int) mBusinessId;
        if (type == mBusinessId) {
            if (type == 10007
                    || type == 10012) {
                return getString(R.string.pstn_call_enter);
            } else if (type == 10041) {
                return getString(R.string.work_log_app_menu_entrance);
            }
        }
        return WwUtil.getString(R.string.cs_intro_enter_app);
    }

    /**
     * Hides the enter button for 10081, 10082, 10034, 10061 and for any id that does not fit in an
     * int; all other ids show it.
     */
    protected boolean isCommonEnterAppClickDisabled() {
        int type = (int) mBusinessId;
        if (type != mBusinessId) {
            WwLog.log(6, TAG, "isCommonEnterAppClickDisabled assert fail, type: " + type
                    + ", businessId: " + mBusinessId);
            return true;
        }
        switch (type) {
            case 10081:
            case 10082:
                return true;
            case 10034:
                return true;
            case 10061:
                return true;
            case 10017:
                return false;
            case 10007:
            case 10012:
                return false;
            default:
                return false;
        }
    }

    /**
     * Checks for an open-API app first; if that app is not open, its info page is shown instead of
     * the app itself.
     */
    private void onCommonEnterAppClick() {
        // 如果开放的应用也走这里，进入时要走开放应用的进入
        final AppItemData openApiAppData = EnterpriseAppInfoActivity.obtainAppItemData(mBusinessId);
        if (openApiAppData != null && !openApiAppData.isOpen) {
            EnterpriseAppInfoActivity.open(this, openApiAppData);
            return;
        }

        // A truncated id is only logged, and the switch still runs on the truncated value.
        int type = (int) mBusinessId;
        if (type != mBusinessId) {
            WwLog.log(6, TAG, "onCommonEnterAppClick assert fail, type: " + type
                    + ", businessId: " + mBusinessId);
        }
        switch (type) {
            case 10011:
                // Opens attendance with from=4, without forcing duty-check selection and without
                // clearing unread.
                AttendanceActivity2.Param param = new AttendanceActivity2.Param();
                param.from = 4;
                param.isForceSelectDutyCheck = false;
                param.needClearUnread = false;
                startActivity(AttendanceActivity2.obtainIntent(this, param));
                break;
            case 10007:
            case 10012:
                PstnCallLogListActivity.startPstnCallLogList(CommonAppConvMenuActivity.this, true);
                break;
            case 10049:
                WwUtil.startActivitySafely(this, CalendarIndexActivity.obtainIntent(this));
                break;
            case 10034:
                WwUtil.startActivitySafely(this, ColleaguePostListActivity.obtainIntent(0, null));
                break;
            case 10041:
                WwUtil.startActivitySafely(this, LogListActivity2.obtainIntent(this, null));
                break;
            case 10017:
                WwUtil.startActivitySafely(this, ApprovalGroupActivity.obtainIntent(this, null));
                break;
            case 10085:
                startActivity(CloudMeetingMainActivity.obtainIntent(this));
                break;
            case 10031:
                startActivity(CloudDiskFragmentActivity.obtainIntent());
                break;
            // Ids without a case do nothing when tapped, even though their button is visible.
            default:
                break;
        }
    }

    /**
     * Accessors for subclasses that need to adjust these items after initView.
     */
    protected CommonItemView getTopItemView() {
        return mTop;
    }

    protected CommonItemView getMuteItemView() {
        return mMute;
    }

    protected CommonItemView getHiddenItemView() {
        return mHidden;
    }

    private boolean isColleagueBBS() {
        return mBusinessId == 10034L;
    }

    /**
     * Selects the ids that get the message-notification switch: 10034, 10004, 10085 and 10049.
     */
    private boolean isDefLocalApp() {
        return mBusinessId == 10034L
                || mBusinessId == 10004L
                || mBusinessId == 10085L
                || mBusinessId == 10049L;
    }
    /**
     * Only the id 10034 page shows this item; for other ids it is hidden with empty text and a
     * listener that does nothing.
     */
    private void configOptionalItem1() {
        // 应用特有的设置项1
        final boolean show = isColleagueBBS();
        mOptionalItem1.setVisibility(show ? View.VISIBLE : View.GONE);
        final String text = isColleagueBBS()
                ? WwUtil.getString(R.string.post_which_followed)
                : "";
        mOptionalItem1.setContentInfo(text);

        mOptionalItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isColleagueBBS()) {
                    // The item's own label is passed to the followed-post list together with the
                    // type value 1.
                    WwUtil.startActivitySafely(CommonAppConvMenuActivity.this,
                            ColleagueFollowedPostListActivity.obtainIntent(1, text));
                }
            }
        });

        if (isColleagueBBS()) {
            mOptionalItem1.showDetailIcon(true);
            mOptionalItem1.showTopDivider(true);
            mOptionalItem1.clipDivider(false);
        }
    }

    /**
     * Works like configOptionalItem1 but opens the created-post list with type value 2 and sets no
     * divider options.
     */
    private void configOptionalItemEnd() {
        final boolean show = isColleagueBBS();
        mOptionalItemEnd.setVisibility(show ? View.VISIBLE : View.GONE);
        final String text = isColleagueBBS()
                ? WwUtil.getString(R.string.post_which_sent)
                : "";
        mOptionalItemEnd.setContentInfo(text);

        mOptionalItemEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isColleagueBBS()) {
                    WwUtil.startActivitySafely(CommonAppConvMenuActivity.this,
                            ColleagueCreatedPostListActivity.obtainIntent(2, text));
                }
            }
        });

        if (isColleagueBBS()) {
            mOptionalItemEnd.showDetailIcon(true);
        }
    }

    /**
     * 模板方法，供不同应用初始化副标题描述
     */
    protected void configOptionalAppDescriptionItem() {
    }

    /**
     * The key under which both start helpers store the business id and from which onCreate reads
     * it.
     */
    public interface ExtraKey {
        String EXTRA_COMMON_APP_BUSINESSID = "extra_common_app_businessid";
    }
}
