/*
 * Shows the settings page for one app's conversation and maps each switch and row onto calls into
 * the app and conversation engines. initData reads the launch arguments and resolves the app's
 * conversation, and bindView looks up every row. initView then fills the rows in, so the ids and
 * views must both exist before it runs. The switch listeners read the current value from the
 * engine when tapped, then flip it, update the row and write it back. Two event topics keep the
 * sticky, no-disturb and location switches in step with changes made elsewhere, and row taps go
 * through one onClick switch.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.LocationEngine;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonDescriptionView;
import com.tencent.wework.common.views.CommonSummaryView;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.zipApp.ZipAppManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.model.OpenApiReportUtil;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.OpenApiService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import moai.oss.KvDefine;

/**
 * The fragment is itself the click listener for the rows and the top bar, so both kinds of
 * callback land in this class.
 */
public class OpenApiDetailFragment extends SuperFragment implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "OpenApiDetailFragment";
    private TopBarView mTopBarView;
    private CommonSummaryView mCommonSummaryView;
    private CommonDescriptionView mDescriptionView;
    private CommonItemView mAppStickyItemView, mAppNoDisurbItemView, mAppLocationItemView;
    private CommonItemView mAppReceiveMsg, mAppMsgNotification;
    private ConfigurableTextView mAppReceiveMsgTips, mAppMsgNotificationTips;
    private CommonItemView mContentSearchItemView, mGestureItemView, mAppEntry;
    private CommonItemView mCollecMessageEntry;
    private View mClearHistoryItemView, mClearHistoryItemContainer;

    private String mPhotoUrl;
    private long mAppId;
    private String mName;
    private String mDescription;
    private String mHomePageurl;
    private AppItemData mAppItem;
    private long mConversationId;
    private boolean mIsWeappNotification;
    private String mCollecMessageUrl;
    /**
     * Caller's source type, kept at 100 when the launch arguments do not carry one, matching the
     * default initData passes.
     */
    private int mFromType = 100;
    private Set<Long> appidSet;


    /**
     * Registered in initView and unregistered in onDestroy, and onTPFEvent compares against these
     * same strings, so renaming one means changing the matching checks there.
     */
    private static String[] TOPICS = {"event_topic_conversation_updata", "event_topic_setting_update"};

    /**
     * A value above zero shows the location row; it stays 0 unless the launch arguments supply a
     * value.
     */
    private int mEnableLocation = 0;

    /**
     * Stays null when no conversation exists for mConversationId, and the receive-message switch
     * then ignores taps.
     */
    private Conversation mConv = null;

    @Override
    public void initData(final Context context, final AttributeSet set) {
        // Without arguments every field keeps its default, so mAppId and mConversationId stay 0
        // and the lookup at the end of this method uses id 0.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            mAppId = arguments.getLong("extra_key_open_id", 0);
            mPhotoUrl = arguments.getString("extra_key_icon_url", "");
            mName = arguments.getString("extra_key_title", "");
            mDescription = arguments.getString("extra_key_description", "");
            mHomePageurl = arguments.getString("extra_key_app_home_page", "");
            mAppItem = arguments.getParcelable("extra_key_app_item_data");
            // The app id is used as the conversation's remote id. When nothing matches,
            // mConversationId stays 0 and mIsWeappNotification stays false, which changes the
            // labels in initView and the routing in enterApp.
            final ConversationItem convetsationItem4AppId = ConversationEngine.getInstance().getConversationItemByRemoteId(mAppId);
            if (convetsationItem4AppId != null) {
                mConversationId = convetsationItem4AppId.getLocalId();
                mIsWeappNotification = convetsationItem4AppId.isWechatAppNotification();
            }
            mFromType = arguments.getInt("extra_key_from_type", 100);
            mEnableLocation = arguments.getInt("extra_key_enable_location", mEnableLocation);

            // The collected-message URL is built from COLLECT_MSG_URL, the app id and the current
            // thread's CPU time in milliseconds, then passed through getValidUrl. An empty result
            // later keeps the collected-message row hidden.
            final String tempCollecMessageUrl = WwUtil.getString(OpenApiEngine.COLLECT_MSG_URL, mAppId, SystemClock.currentThreadTimeMillis());
            mCollecMessageUrl = WwUtil.getValidUrl(tempCollecMessageUrl);
            WwLog.i(TAG, "initData tempCollecMessageUrl: " + tempCollecMessageUrl + " mCollecMessageUrl: " + mCollecMessageUrl);
        }
        // Runs even without arguments, so mConv is resolved from whatever mConversationId holds at
        // this point.
        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(mConversationId);
        if (conv != null) {
            mConv = conv.getConversation();
        }
    }

    /**
     * Called from initView after bindView, because it writes into the row views found there. Each
     * switch starts from the engine's stored value, and its listener reads that value again before
     * flipping it, so the row and the engine end up agreeing.
     */
    private void initPropertyItemView() {
        // item : top sticky
        mAppStickyItemView.setContentInfo(WwUtil.getString(R.string.open_app_stickied));
        mAppStickyItemView.setAccessoryChecked(OpenApiEngine.getInstance().isStickied(mAppId), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                boolean newTop = !OpenApiEngine.isStickied(mAppId);
                mAppStickyItemView.setChecked(newTop);
                OpenApiEngine.setStickied(mAppId, newTop);
            }
        });

        // item : no disturb
        mAppNoDisurbItemView.setContentInfo(WwUtil.getString(R.string.conversation_no_disturb));
        mAppNoDisurbItemView.setAccessoryChecked(OpenApiEngine.isNoDisturb(mAppId), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                boolean newNotice = !OpenApiEngine.isNoDisturb(mAppId);
                mAppNoDisurbItemView.setChecked(newNotice);
                OpenApiEngine.setNoDisturb(mAppId, newNotice);
            }
        });

        // The app counts as force-open when any agent id in the server's comma-separated list maps
        // to app info with this app id. For example, with the list "12,34", if agent 34 resolves
        // to mAppId then forceOpenApp becomes true. Each entry goes through Integer.valueOf, so
        // the entries must be decimal integers.
        boolean forceOpenApp = false;
        final WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
        final String ww243ForceOpenAppIds = domainsInfo == null ? null : StringUtil.utf8String(domainsInfo.ww243ForceOpenMsgAppid);
        if (!StringUtil.isEmpty(ww243ForceOpenAppIds)) {
            List<String> agentIds = Arrays.asList(ww243ForceOpenAppIds.split(","));
            for (String agentId : agentIds) {
                AppItemData appForceOpenInfo = OpenApiEngine.getAppInfoFromAgentId(Integer.valueOf(agentId));
                if (appForceOpenInfo != null && appForceOpenInfo.getAppId() == mAppId) {
                    forceOpenApp = true;
                }
            }
        }
        // A force-open app gets fixed text instead of the two switches. If receiving is off, it is
        // turned on and the app is unhidden here without any user action.
        if (forceOpenApp) {
            mAppReceiveMsg.setRightText(WwUtil.getString(R.string.open_api_force_open_receive_msg));
            mAppMsgNotification.setRightText(WwUtil.getString(R.string.open_api_force_open_add_msg_notifi));
            mAppReceiveMsg.hideSwitchView();
            mAppMsgNotification.hideSwitchView();
            if (!OpenApiService.getService().IsAppRecvNewsOpen(mAppId)) {
                OpenApiService.getService().ChangeAppRecvNewsMode(mConv, true, mAppId);
                OpenApiEngine.setHiddenApp(mAppId, false);
            }
        } else {
            // item : receive Msg
            mAppReceiveMsg.setAccessoryChecked(OpenApiService.getService().IsAppRecvNewsOpen(mAppId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a resolved conversation the tap does nothing and the switch keeps
                    // its state.
                    if (mConv == null) {
                        return;
                    }
                    boolean newRecvStatus = !OpenApiService.getService().IsAppRecvNewsOpen(mAppId);
                    mAppReceiveMsg.setChecked(newRecvStatus);
                    Log.d(TAG, "ChangeAppRecvNewsMode isRecvNews", newRecvStatus, "mAppId", mAppId);
                    OpenApiService.getService().ChangeAppRecvNewsMode(mConv, newRecvStatus, mAppId);
                }
            });

            // item : add Msg Notification
            OpenApiEngine.fetchAppInfoByAppId(mAppId, new OpenApiEngine.IFetchAppInfoCallback() {
                @Override
                public void onFetchAppInfo(AppItemData appItemData) {
                    // The switch shows the hidden state of the fetched app data. Each tap reads
                    // that state again from the same object, then flips both the row and the
                    // stored flag.
                    boolean hidden = OpenApiEngine.isHiddenApp(appItemData);
                    mAppMsgNotification.setAccessoryChecked(hidden, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            boolean newStatus = OpenApiEngine.isHiddenApp(appItemData);
                            mAppMsgNotification.setChecked(!newStatus);
                            OpenApiEngine.setHiddenApp(mAppId, !newStatus);
                            // newStatus holds the state before the tap, so this branch runs when
                            // the app was visible and is now being hidden.
                            if (!newStatus) {
                                // 关闭应用提醒
                                KvDefine.CLOSE_APP_REMIND_SWITCH.report();
                                // 没有应用隐藏配置时，隐藏远端 id 为 10047 的会话
                                boolean hasAppHideConfig = OpenApiEngine.hasAppHideConfig();
                                if (!hasAppHideConfig) {
                                    ConversationEngine.hideConversationByRemoteId(10047L);
                                }
                            } else {
                                // 打开应用提醒
                                KvDefine.OPEN_APP_REMIND_SWITCH.report();
                                // Conversations are shown again only when app data was fetched;
                                // with null data the flag and the report still happen, but no
                                // conversation is shown.
                                if (appItemData != null) {
                                    ConversationEngine.showSpecialConversation(6, appItemData.getAppId());
                                    ConversationEngine.showSpecialConversation(7, 10047L);
                                }
                            }
                        }
                    });
                }
            });
        }


        // item : device location
        ViewUtil.setViewVisibility(mAppLocationItemView, mEnableLocation > 0);

        if (mEnableLocation > 0) {
            mAppLocationItemView.setContentInfo(WwUtil.getString(R.string.open_api_detail_supply_location));
            // The stored value has three states (null, false and true), and the initial check
            // treats null the same as false, showing the switch unchecked.
            Boolean enabled = OpenApiEngine.getInstance().isLocationEnabled(mAppId);

            mAppLocationItemView.setAccessoryChecked(enabled != null && enabled, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Boolean enable = OpenApiEngine.getInstance().isLocationEnabled(mAppId);
                    // A null value opens the general permission dialog and leaves both the switch
                    // and the stored value unchanged.
                    if (enable == null) {
                        LocationEngine.showPermissionDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                    } else {
                        if (!enable) {
                            // Turning location on needs confirmation: only the positive button
                            // checks the row and stores true, and any other button leaves both
                            // off. Turning it off needs no dialog.
                            OpenApiEngine.showLocationPermissionDialog(getActivity(), mName, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        OpenApiDetailFragment.this.mAppLocationItemView.setChecked(true);
                                        OpenApiEngine.getInstance().setLocationEnabled(mAppId, true);
                                    }
                                }
                            });
                        } else {
                            mAppLocationItemView.setChecked(false);
                            OpenApiEngine.getInstance().setLocationEnabled(mAppId, false);
                        }
                    }
                }
            });
        }

        // This second fetch drives only the gesture row; null app info leaves that row as the
        // layout defined it.
        OpenApiEngine.fetchAppInfoByAppId(mAppId, new OpenApiEngine.IFetchAppInfoCallback() {
            @Override
            public void onFetchAppInfo(AppItemData appInfo) {
                if (appInfo == null) {
                    return;
                }
                // The row appears only when the app requires send authorization and a gesture
                // password is set; for example, openSendAuth true with an empty password keeps it
                // hidden.
                boolean needSetGesture = appInfo.openSendAuth && !SharedPreferenceUtil.isGesturePwdEmpty();
                ViewUtil.setViewVisibility(mGestureItemView, needSetGesture);
                if (needSetGesture) {
                    String gestureInfo = WwUtil.getString(R.string.setting_gestures_password);
                    // On devices with fingerprint hardware, an extra string is appended to the
                    // label.
                    if (FingerprintFactory.createInstance().isHarewareDetected()) {
                        gestureInfo += WwUtil.getString(R.string.open_api_gestures_item);
                    }
                    mGestureItemView.setContentInfo(gestureInfo);
                    mGestureItemView.setRightText(WwUtil.getString(R.string.setting_gestures_open_send_auth));
                }
            }
        });
    }

    private void enterSearch() {
        // Searches within mConversationId, which is 0 when no conversation was found for the app.
        MessageSearchActivity.startMessageSearchActivity(getActivity(), mConversationId);
    }

    /**
     * Targets are tried in this order: an offline package (file id non-empty and not "0"), then
     * openAppBrand when mIsWeappNotification is set, then the app's conversation when there is no
     * home page, and finally the home page URL. Nothing opens without mAppItem.
     */
    private void enterApp() {
        WwLog.i(TAG, "mAppItem is null:", mAppItem != null, "mHomePageurl: ", mHomePageurl);
        if (mAppItem == null) {
            return;
        }
        MultiWindows.WindowExtra windowExtra;
        if (!mAppItem.offlineAppFileid.isEmpty() && !mAppItem.offlineAppFileid.equals("0")) {
            windowExtra = ZipAppManager.INSTANCE.getWindowExtra(String.valueOf(mAppItem.appOpenId), "");
            MultiWindows.INSTANCE.checkUpdateAndStartWidget(mAppItem, windowExtra, getActivity());
        } else if (mIsWeappNotification) {

            // Without the info that openAppBrand needs, a toast is shown and nothing opens.
            if (mAppItem.getCorpAppWxaInfo() == null) {
                ToastUtil.showToast("打开小程序失败");
                return;
            }

            OpenApiEngine.openAppBrand(getContext(), IdKey_78503230.FromScene.PROFILE, mAppItem.getCorpAppWxaInfo(), "");
        } else if (StringUtil.isNullOrEmpty(mHomePageurl)) {
            ConversationEngine.startOpenApiConversation(mAppItem.openId, 2);
        } else {
            // The start time and a fresh guid feed both the URL launch and the report, so the
            // report carries the same guid as the launch.
            long start_time = System.currentTimeMillis();
            String guid = WwUtil.genRandomUuid();
            OpenApiEngine.startOpenApiUrl(guid, mName, mHomePageurl, mAppId);
            if (!TextUtils.isEmpty(mHomePageurl))
                OpenApiEngine.reportAppEvent(
                        new OpenApiReportUtil.ReportData(2, 2, start_time, 0L, mAppId,
                                0L, guid, true), "", 3, null, null);

        }
    }

    /**
     * Only the positive button of the confirmation dialog clears messages; cancelling leaves them
     * untouched.
     */
    private void clearHistory() {
        DialogUtil.showCommonDialog(getContext(),
                null,
                WwUtil.getString(R.string.open_api_setting_clear_all_message_warning),
                WwUtil.getString(R.string.open_api_setting_clear_all_message),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            doClearHistory();
                        }
                    }
                });
    }

    /**
     * Opens mCollecMessageUrl in a common web page titled with the collected-message string. The
     * row is reachable only when initCollecMessageEntry made it visible, which requires a
     * non-empty URL.
     */
    private void enterCollecMessageList() {
        final int type = mFromType;
        WwLog.i(TAG, "enterCollecMessageList mCollecMessageUrl: " + mCollecMessageUrl);
        JsWebActivity.startWebActivityForCommon(getActivity(), WwUtil.getString(R.string.open_app_collec_message), mCollecMessageUrl);
    }

    /**
     * Looks the conversation up again by remote id when the user confirms, rather than reusing
     * mConversationId.
     */
    private void doClearHistory() {
        final ConversationItem convItem = ConversationEngine.getInstance().getConversationItemByRemoteId(mAppId);
        MessageManager.getInstance().clearConversationMessage(getContext(), convItem, null);
    }

    /**
     * The row is always made visible, so its detail icon, label and click listener are always set.
     */
    private void initAppEntry() {
        ViewUtil.setViewVisibility(mAppEntry, true);
        if (ViewUtil.isViewVisible(mAppEntry)) {
            mAppEntry.showDetailIcon(true);
            mAppEntry.setContentInfo(WwUtil.getString(R.string.open_app_enter));
            mAppEntry.setOnClickListener(this);
        }
    }

    private void initCollecMessageEntry() {
        // Shown only when initData produced a non-empty URL and the delegate reports support. The
        // listener is attached only when the row ends up visible.
        final boolean isSupport = !TextUtils.isEmpty(mCollecMessageUrl) && WwUtil.IWWUTIL_DELEGATE.isSupportWw230CollectionMessageApplication();
        final boolean visible = ViewUtil.setViewVisibility(mCollecMessageEntry, isSupport);
        if (visible) {
            mCollecMessageEntry.setOnClickListener(this);
        }
    }


    @Override
    public View initLayout(final LayoutInflater inflater) {
        // Inflated without a parent; bindView then finds every row from the root view.
        return inflater.inflate(R.layout.open_api_detail_layout, null);
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) getRootView().findViewById(com.tencent.qmui.R.id.top_bar_view);
        mCommonSummaryView = (CommonSummaryView) getRootView().findViewById(R.id.open_api_summary_view);
        mDescriptionView = (CommonDescriptionView) getRootView().findViewById(R.id.open_api_description_view);

        // item : top sticky
        mAppStickyItemView = (CommonItemView) getRootView().findViewById(R.id.open_api_description_sticky_view);

        // item : no disturb
        mAppNoDisurbItemView = (CommonItemView) getRootView().findViewById(R.id.open_api_description_no_disturb_view);

        // item : device location
        mAppLocationItemView = (CommonItemView) getRootView().findViewById(R.id.open_api_location_view);

        mContentSearchItemView = (CommonItemView) getRootView().findViewById(R.id.open_api_content_search);
        mAppEntry = (CommonItemView) getRootView().findViewById(R.id.open_app_entry);
        mCollecMessageEntry = (CommonItemView) getRootView().findViewById(R.id.open_app_collec_message_entry);
        mGestureItemView = (CommonItemView) getRootView().findViewById(R.id.open_api_gesture_view);
        // item receive Msg
        mAppReceiveMsg = (CommonItemView) getRootView().findViewById(R.id.open_api_receive_msg);
        mAppReceiveMsgTips = (ConfigurableTextView) getRootView().findViewById(R.id.open_api_receive_msg_tips);
        // item add msg notification
        mAppMsgNotification = (CommonItemView) getRootView().findViewById(R.id.open_api_add_msg_notification);
        mAppMsgNotificationTips = (ConfigurableTextView) getRootView().findViewById(R.id.open_api_add_msg_notification_tips);

        // Both the row and its container are kept: the row takes clicks, while the container is
        // what gets hidden for notification-type conversations.
        mClearHistoryItemView = getRootView().findViewById(R.id.open_api_clear_history);
        mClearHistoryItemContainer = getRootView().findViewById(R.id.open_api_clear_history_container);
    }

    @Override
    public void initView() {
        super.initView();
        mTopBarView.setDefaultStyle(R.string.open_api_detail);
        mTopBarView.setOnButtonClickedListener(this);
        mCommonSummaryView.setPhoto(mPhotoUrl);
        mCommonSummaryView.setTitle(mName);
        mDescriptionView.setTitle(WwUtil.getString(R.string.open_api_description));
        mDescriptionView.setContent(mDescription);

        initPropertyItemView();

        // content search
        mContentSearchItemView.showDetailIcon(true);
        mContentSearchItemView.setContentInfo(WwUtil.getString(R.string.group_setting_search_history));
        mContentSearchItemView.setOnClickListener(this);
        // The search row is fully set up but then hidden; its click listener stays attached.
        ViewUtil.setViewVisibility(mContentSearchItemView, false);

        //接收新消息
        ViewUtil.setViewVisibility(mAppReceiveMsg, WwUtil.IWWUTIL_DELEGATE.isSupportWw230ReceiveMessageApplication());
        ViewUtil.setViewVisibility(mAppReceiveMsgTips, WwUtil.IWWUTIL_DELEGATE.isSupportWw230ReceiveMessageApplication());

        // app enter
        initAppEntry();
        initCollecMessageEntry();
        // 监听事件
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

        //clear history
        mClearHistoryItemView.setOnClickListener(this);
        // For conversations flagged mIsWeappNotification, the clear-history block is removed, a
        // gray title icon is added, and the sticky and entry labels are replaced. This runs after
        // initPropertyItemView and initAppEntry, so these labels override the ones set there.
        if (mIsWeappNotification) {
            ViewUtil.setViewGone(mClearHistoryItemContainer);
            mCommonSummaryView.setTitleRightDrawable(R.drawable.mini_app_icon_gray);
            mAppStickyItemView.setContentInfo(WwUtil.getString(R.string.conversation_list_item_stickied));
            mAppEntry.setContentInfo(WwUtil.getString(R.string.open_wx_app_enter));
        }
    }


    @Override
    public void onTopBarViewButtonClicked(final View view, final int rightmost) {
        // Only rightmost == TopBarView.ButtonID.LEFT_BUTTON1 closes the screen. Other buttons are ignored.
        if (rightmost == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    @Override
    public void onClick(final View view) {
        // Dispatch is by view id, so every row that registers this fragment as its click listener
        // needs a case here; unknown ids are ignored.
        switch (view.getId()) {
            case R.id.open_api_content_search:
                enterSearch();
                break;
            case R.id.open_app_entry:
                enterApp();
                break;
            case R.id.open_app_collec_message_entry:
                enterCollecMessageList();
                break;
            case R.id.open_api_clear_history:
                clearHistory();
                break;
            default:
                break;
        }

    }

    /**
     * Only events on the two topics in TOPICS are handled. For the conversation topic, evType 103
     * drives the sticky switch and 107 the no-disturb switch; for the setting topic, 100 drives
     * the location switch. An argi1 above zero means checked, so 1 checks and 0 unchecks. Only the
     * views change here; nothing is written back to the engines, and other event types are
     * ignored.
     */
    @Override
    public void onTPFEvent(final String topic, final int evType, final int argi1, final int argi2, final Object argo) {
        super.onTPFEvent(topic, evType, argi1, argi2, argo);
        if (TextUtils.equals(topic, "event_topic_conversation_updata")) {
            switch (evType) {
                case 103:
                    mAppStickyItemView.setChecked(argi1 > 0);
                    break;
                case 107:
                    mAppNoDisurbItemView.setChecked(argi1 > 0);
                    break;
            }
        } else if (TextUtils.equals(topic, "event_topic_setting_update")) {
            switch (evType) {
                case 100:
                    Log.d(TAG, "onTPFEvent", "EVENT_CODE_SETTING_UPDATE", "arg1", argi1);
                    mAppLocationItemView.setChecked(argi1 > 0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in initView. When appidSet is non-null, its ids are
        // converted with Guava's Longs.toArray and stored as the current profile's second-auth app
        // ids.
        super.onDestroy();
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        if (appidSet != null) {
            long[] appids = Longs.toArray(appidSet);
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().SetAppSecondAuth(appids);

        }
    }
}
