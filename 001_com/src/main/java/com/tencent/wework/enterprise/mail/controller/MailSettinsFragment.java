/*
 * Builds the settings screen for the mail conversation and carries out each toggle and action on
 * it. onCreateView looks up the conversation from the fragment arguments before initUI wires every
 * row, because the top and no-disturb switches and the notification row read that conversation.
 * Every click on a row goes through the single onClick switch. The mail reminder toggle writes a
 * profile setting and animates the extra-settings group in or out. The top and no-disturb toggles
 * call the conversation service and set each switch from the conversation returned to the
 * callback. Composing and entering the app may start a bind flow, and onActivityResult continues
 * that flow by request code.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.SystemAppUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.GlobalSearchFragment;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.callback.ISetConversationTopCallback;
import com.tencent.weworklocal.foundation.callback.ISetShieldCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.Arrays;
import java.util.List;

import moai.oss.KvDefine;

/**
 * Serves as both the row click listener and the top bar listener, so taps on the rows and on the
 * bar buttons come back to this fragment's own methods.
 */
public class MailSettinsFragment extends SuperFragment implements OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "MailSettinsFragment";

    private TopBarView mTopBarView = null;
    private CommonItemView mAutoReception = null;
    private CommonItemView mSetTopView = null;
    private CommonItemView mNoDisturbView = null;
    private CommonItemView mEnterAppBtn = null;
    private CommonItemView mSearchBtn = null;
    /**
     * Stays null when the arguments are missing or the lookup throws, and each control that
     * depends on the conversation checks for null before using it.
     */
    private ConversationItem mConversation = null;
    /**
     * Group of rows below the reminder switch, shown when reminders are on and collapsed when they
     * are off.
     */
    private ViewGroup mMoreSettings = null;
    private TextView mAppName = null;
    private PhotoImageView mAppLogo = null;
    private TextView mOpenTip = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root is only attached to the container when the
        // fragment returns it.
        mRootView = inflater.inflate(R.layout.enterprise_mail_settings_layout, null);
        // Any failure here is swallowed, which leaves mConversation null and the rows that depend
        // on it unchecked or inactive.
        try {
            long conversationId = getArguments().getLong("extra_key_conversation_id", 0);
            mConversation = ConversationEngine.getInstance().getConversationItem(conversationId);
        }catch(Throwable t) {

        }

        // Runs after the conversation lookup because several switches take their initial checked
        // state from mConversation.
        initUI();
        return mRootView;
    }

    private void initUI() {

        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.attendance_checkin_detail_label);
        mTopBarView.setOnButtonClickedListener(this);

        mOpenTip = (TextView) mRootView.findViewById(R.id.ml_desc);
        // The service name comes from the business id lookup, and the mail header string is the
        // fallback passed in.
        mOpenTip.setText(WwUtil.getString(R.string.mail_open_push_info_2, SystemAppUtils.getNameByBusinessId(10004, WwUtil.getString(R.string.contact_list_header_mail))));

        mAutoReception = (CommonItemView) mRootView.findViewById(R.id.mail_push);
        mAutoReception.setContentInfo(getString(R.string.mail_setting_push));
        // The reminder switch starts from the persisted profile flag, and the same key is written
        // back when the switch is toggled.
        boolean opened = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getBool("KEY_RECV_MAIL_TIPS");
        // The accessory click passes the row itself to the shared onClick, so it lands in the
        // mail_push case there.
        mAutoReception.setAccessoryChecked(opened, new OnClickListener() {
            @Override
            public void onClick(View v) {
                MailSettinsFragment.this.onClick(mAutoReception);
            }
        });
        mAutoReception.showTopDivider(true);

        mAppLogo = (PhotoImageView) mRootView.findViewById(R.id.ml_logo);
        mAppLogo.setImage(SystemAppUtils.getImageUrlByBusinessId(10004), R.drawable.svg_app_avatar_mail);

        mAppName = (TextView) mRootView.findViewById(R.id.ml_title);
        mAppName.setText(SystemAppUtils.getNameByBusinessId(10004, WwUtil.getString(R.string.mail_title)));

        mSetTopView = (CommonItemView) mRootView.findViewById(R.id.set_top);
        mSetTopView.setContentInfo(getString(R.string.enterprise_app_top));
        // Checked only when a conversation exists and its info marks it as stickied. Otherwise it
        // starts off.
        mSetTopView.setAccessoryChecked(mConversation != null && mConversation.getConversation() != null
                && mConversation.getConversation().getInfo().isStickied, new OnClickListener() {
            @Override
            public void onClick(View view) {
                MailSettinsFragment.this.onClick(mSetTopView);
            }
        });
        mSetTopView.showTopDivider(true);


        mNoDisturbView = (CommonItemView) mRootView.findViewById(R.id.no_disturbing);
        mNoDisturbView.setContentInfo(getString(R.string.conversation_no_disturb));
        mNoDisturbView.setAccessoryChecked(mConversation != null && mConversation.getConversation() != null
                && mConversation.getConversation().getIsInactive(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                MailSettinsFragment.this.onClick(mNoDisturbView);
            }
        });

        final CommonItemView mMsgNotific = (CommonItemView) mRootView.findViewById(R.id.common_msg_notifi);
        // Null when there is no conversation, and a null appInfo leaves the notification row
        // without a switch unless the forced branch applies.
        final AppItemData appInfo = mConversation != null ? OpenApiEngine.getAppInfo(mConversation.getRemoteId()) : null;
        // The switch shows the hidden flag as it is: checked means the app is currently hidden.
        boolean checked = OpenApiEngine.isHiddenApp(appInfo);
        mMsgNotific.setContentInfo(getString(R.string.open_api_add_msg_notification));
        // Agent ids whose message notification is forced on by the domain configuration
        boolean isForceOpen = false;
        WwLoginKeys.DomainsInfo domainsInfo  = DomainInfo.get();
        if (domainsInfo != null) {
            // The domain config holds a comma-separated list of agent ids, for example "12,34",
            // which split gives as ["12","34"].
            String appIds = StringUtil.utf8String(domainsInfo.ww243ForceOpenMsgAppid);
            if (!StringUtil.isEmpty(appIds)) {
                String appIdArr[] = appIds.split(",");
                List<String> appIdList = Arrays.asList(appIdArr);
                for (String appId : appIdList) {
                    // Each agent id is resolved to an app and compared by app id with this
                    // conversation's app. The loop has no break, so it checks every entry even
                    // after a match.
                    AppItemData targeAppItem = OpenApiEngine.getAppInfoFromAgentId(Integer.valueOf(appId));
                    if (appInfo != null && targeAppItem != null && targeAppItem.getAppId() == appInfo.getAppId()) {
                        isForceOpen = true;
                    }
                }
            }
        }
        // isForceOpen can only be true when appInfo is non-null, so the later dereference is
        // reached only with an app present.
        if (isForceOpen) {
            mMsgNotific.setRightText(WwUtil.getString(R.string.open_api_force_open_add_msg_notifi));
            // In the forced case the switch is removed, a fixed label is shown instead, and the
            // hidden flag is cleared, so the user cannot turn the notification off.
            mMsgNotific.hideSwitchView();
            OpenApiEngine.setHiddenApp(appInfo.getAppId(), false);
        } else if (appInfo != null) {
            mMsgNotific.setAccessoryChecked(checked, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current flag rather than the captured checked value, so repeated
                    // taps keep alternating. For example, hidden true becomes false and the switch
                    // is set to false.
                    boolean isHiddenNow = OpenApiEngine.isHiddenApp(appInfo);
                    OpenApiEngine.setHiddenApp(appInfo.getAppId(), !isHiddenNow);
                    mMsgNotific.setChecked(!isHiddenNow);
                    // Which of the two counters is reported depends on the hidden state before the
                    // tap.
                    if (isHiddenNow) {
                        KvDefine.CLOSE_APP_REMIND_SWITCH.report();
                    } else {
                        KvDefine.OPEN_APP_REMIND_SWITCH.report();
                    }
                }
            });
        }

        mEnterAppBtn = (CommonItemView) mRootView.findViewById(R.id.ml_enter_app_btn);
        mEnterAppBtn.setContentInfo(getString(R.string.cs_intro_enter_app));
        mEnterAppBtn.showDetailIcon(true);
        mEnterAppBtn.setOnClickListener(this);
        mEnterAppBtn.showTopDivider(true);

        mSearchBtn = (CommonItemView) mRootView.findViewById(R.id.search);
        mSearchBtn.setContentInfo(getString(R.string.search_mail_hint));
        mSearchBtn.showDetailIcon(true);
        mSearchBtn.setOnClickListener(this);
        mSearchBtn.showTopDivider(true);

        mMoreSettings = (ViewGroup) mRootView.findViewById(R.id.mail_more_settings);

        // The group's starting state follows the reminder switch already set from the profile
        // flag.
        if (mAutoReception.isChecked()) {
            mMoreSettings.setVisibility(View.VISIBLE);
        } else {
            // Collapse the extra settings immediately when reminders are off
            AnimatorSet as = new AnimatorSet();
            // With a duration of 0 this jumps straight to the end values: scale 0, alpha 0, and
            // moved up by half the current height. Visibility is not changed, so the group stays
            // in the layout but is not seen.
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mMoreSettings, "scaleY", 1, 0.6f, 0);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mMoreSettings, "alpha", 1, 0.6f, 0);
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mMoreSettings, "translationY", 0, -mMoreSettings.getHeight()/2);
            as.setInterpolator(new AccelerateInterpolator());
            as.playTogether(objectAnimator3, objectAnimator1, objectAnimator2);
            as.setDuration(0);
            as.start();
        }

        // The write button is not a CommonItemView but still goes through the shared onClick
        // through its id.
        mRootView.findViewById(R.id.ml_write).setOnClickListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int type) {
        // Only the back button is handled. The second left button is just a label and its clicks
        // fall through.
        switch (type) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onBackClick();
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mail_push:
                // The new state is the opposite of the switch before the tap. It is applied to the
                // view first and then persisted.
                boolean isChecked = !mAutoReception.isChecked();
                mAutoReception.setChecked(isChecked);
                Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setBool("KEY_RECV_MAIL_TIPS", isChecked);
                if (isChecked) {
                    // Made visible before the expand animation so the scale, alpha and translation
                    // from 0 to full size can be seen.
                    mMoreSettings.setVisibility(View.VISIBLE);
                    AnimatorSet as = new AnimatorSet();
                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mMoreSettings, "scaleY", 0, 0.6f, 1);
                    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mMoreSettings, "alpha", 0, 0.6f, 1);
                    // Starts half the group's height above its resting place and slides down to 0
                    // over 160 ms while scale and alpha grow.
                    ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mMoreSettings, "translationY", -mMoreSettings.getHeight()/2, 0);
                    as.setInterpolator(new AccelerateInterpolator());
                    as.playTogether(objectAnimator3, objectAnimator1, objectAnimator2);
                    as.setDuration(160);
                    as.start();
                } else {
                    AnimatorSet as = new AnimatorSet();
                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mMoreSettings, "scaleY", 1f, 0.6f, 0);
                    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mMoreSettings, "alpha", 1f, 0.6f, 0);
                    ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mMoreSettings, "translationY", 0, -mMoreSettings.getHeight()/2);
                    as.setInterpolator(new AccelerateInterpolator());
                    as.playTogether(objectAnimator3, objectAnimator1, objectAnimator2);
                    as.setDuration(160);
                    // The group is only set GONE after the collapse finishes, and only if
                    // reminders are still off. If the user turns them back on within 160 ms, the
                    // group is not hidden again.
                    as.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (!mAutoReception.isChecked()) {
                                mMoreSettings.setVisibility(View.GONE);
                            }
                        }
                    });
                    as.start();
                    // Closing reminders is recorded as a statistic. Opening it is not.
                    StatisticsUtil.addCommonRecordByVid(78502205, "MailReminClose", 1);
                }
                break;
            case R.id.no_disturbing:
                // Without a loaded conversation the tap does nothing, and the switch keeps the
                // state it was given.
                if (mConversation != null && mConversation.getConversation() != null) {
                    // Asks the service for the opposite of the current inactive flag, and the
                    // result comes back through the callback.
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().SetShield(mConversation.getConversation(), !mConversation.getConversation().getIsInactive(), new ISetShieldCallback() {
                        @Override
                        public void onResult(int resultCode, Conversation updatedConversation) {
                            // On a non-zero result the error is logged, and a toast appears only
                            // when the device has no network connection.
                            if (resultCode != 0) {
                                WwLog.e(TAG, "conv active err " + resultCode);
                                if (!NetworkUtil.isNetworkConnected()) {
                                    ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                }
                            }
                            // The switch is set from the returned conversation even on error, so
                            // it follows the service's state rather than the user's tap.
                            boolean inactive = updatedConversation.getIsInactive();
                            mNoDisturbView.setChecked(inactive);
                        }
                    });
                }
                break;
            case R.id.set_top:
                if (mConversation != null && mConversation.getConversation() != null) {
                    // Same flow as no-disturb: request the opposite of the current sticky flag,
                    // then set the switch from the returned conversation.
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().SetTop(mConversation.getConversation(), !mConversation.getConversation().getInfo().isStickied, new ISetConversationTopCallback() {
                        @Override
                        public void onResult(int resultCode, Conversation updatedConversation) {
                            if (resultCode != 0) {
                                WwLog.e(TAG, "set top error code " + resultCode);
                                if (!NetworkUtil.isNetworkConnected()) {
                                    ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                }
                            }
                            boolean sticked = updatedConversation.getInfo().isStickied;
                            mSetTopView.setChecked(sticked);
                        }
                    });
                }
                break;
            case R.id.ml_enter_app_btn:
                // Request code 1 pairs with onActivityResult, which opens the received mail list
                // when that flow returns RESULT_OK.
                MailAppUtil.checkMailSatusAndJump(getActivity(), false, 1);
                break;
            case R.id.search:
                // Opens a search fragment scoped to data type 6 in local rather than global mode,
                // and places it in fragment_container over this screen.
                GlobalSearchFragment searchFragment = new GlobalSearchFragment();
                searchFragment.setShowDataType(6);
                searchFragment.setSearchMode(true);
                searchFragment.mIsGlobelMode = false;
                searchFragment.mSearchHintResId = R.string.top_bar_search;
                searchFragment.setFragmentContainer(R.id.fragment_container);
                addFragment(searchFragment, R.id.fragment_container);
                StatisticsUtil.addCommonRecordByVid(78502205, "mailsearch_mail_clicksearch", 1);
                break;
            case R.id.ml_write:
                onWriteMail();
                break;
        }
    }

    /**
     * Goes straight to compose when corporate mail is available. Otherwise it shows a bind prompt
     * with request code 2, which onActivityResult turns into compose after RESULT_OK.
     */
    public void onWriteMail() {
        if (AccountHelper.isCorpMailAvailabel()) {
            ComposeMailActivity.start(getActivity(), null);
        } else {
            handleMailNotAvailable(2);
        }
    }

    /**
     * Picks one of two dialogs based on whether the mail account is valid. In both, only the
     * positive button acts, and cancel just dismisses.
     */
    private void handleMailNotAvailable(final int requestCode) {
        if (!AccountHelper.isMailValid()) {
            final String dialogContent = WwUtil.getString(R.string.mail_info_deleted_tip);
            final String dialogButton = WwUtil.getString(R.string.mail_info_deleted_act);
            final String dialogTitle = WwUtil.getString(R.string.mail_info_please_bond2);
            // The invalid-mail dialog starts the status check and jump flow with the caller's
            // request code, so its result returns to onActivityResult.
            DialogUtil.showCommonDialog(getActivity(), dialogTitle, dialogContent, dialogButton, WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                MailAppUtil.checkMailSatusAndJump(getActivity(), true, requestCode);
                            }
                        }
                    });
        } else {
            // The unbound dialog puts the logged-in user's email into its message, and its
            // positive button opens the not-supported screen instead of the jump flow.
            final String dialogContent = WwUtil.getString(R.string.mail_info_notbonded_tip, AccountHelper.getLoginUserInfo(null).mEmail);
            final String dialogButton = WwUtil.getString(R.string.mail_info_notbonded_act);
            final String dialogTitle = WwUtil.getString(R.string.mail_info_please_bond);
            DialogUtil.showCommonDialog(getActivity(), dialogTitle, dialogContent, dialogButton, WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                MailNotSupportActivity.start(getActivity());
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from the enter-app row, and success opens the received mail list.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                MailRecvMsgListActivity.startMailRecvMsgListActivity();
            }
        }
        // Code 2 comes from the write path's bind prompt, and success opens the compose screen
        // that was first refused.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                ComposeMailActivity.start(getActivity(), null);
            }
        }
    }
}
