/*
 * Shows a privacy settings screen with four switches: whether friend requests need approval,
 * whether external contacts can find the user, and whether others may add the user from a group
 * chat or from a personal card. bindView loads the saved settings into boolean fields and starts
 * an asynchronous lookup of open corp info. initView then sets up the top bar and calls
 * updateItemView, which binds each switch to its field and click handler. Each click checks the
 * network, flips the field, updates the switch, writes the setting back, and for most switches
 * records a statistic. User info updates after onResume redraw the items on the main thread.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.nano.Extension;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.foundation.logic.ProfileSettings;
import com.tencent.wework.foundation.model.pb.Common;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.IGetOpenCorpInfo;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * Receives top bar clicks through onTopBarViewButtonClicked and login user refreshes through
 * onUserInfoUpdate.
 */
public class SettingPrivateOldActivity extends SuperActivity implements  TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {
    private static final String TAG = "SettingPrivateOldActivity";

    private CommonItemView mApplyNeedAgreeItem;
    private CommonItemView mAllowSee;
    private CommonItemView mAddMeTypeGroupItem;
    private CommonItemView mAddMeTypeCardItem;

    private ScrollView mScrollView;
    private TextView mAllowSeeTips = null;

    private TopBarView mTopBarView = null;

    /**
     * True means friend requests need approval. It is stored inverted under
     * KEY_BOOL_ADD_FRIEND_NO_VERIFY, and it stays false if no profile exists.
     */
    private boolean mIsApplyNeedAgree = false;
    private boolean mIsAllowSee = false;

    /**
     * These two fields mirror the "close add friend" settings inverted, so true means adding from
     * that source is allowed.
     */
    private boolean mIsAllowAddFromGroupChat = false;
    private boolean mIsAllowAddFromPersonalCard = false;

    /**
     * Filled only by a successful getOpenCorpInfo callback. The defaults 0 and "" each fail a
     * check in handleAllSeeItemClick, so the confirmation dialog is skipped until the lookup
     * succeeds.
     */
    private long mOpenCorpId = 0;
    private String mOpenCorpName = "";

    /**
     * Set in initData and replaced on every onUserInfoUpdate. Its real-name flag is read in
     * handleAllSeeItemClick's log call.
     */
    private UserInfo mUserInfo = null;

    public static Intent obtainIntent(final Context context) {
        return new Intent(context, SettingPrivateOldActivity.class);
    }

    @Override
    public View initLayout(final LayoutInflater inflater) {
        setContentView(R.layout.setting_privite_old_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mScrollView = (ScrollView) findViewById(R.id.privacy_scroll_view);
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mApplyNeedAgreeItem = (CommonItemView) findViewById(R.id.apply_need_agree_item);
        mAllowSee = (CommonItemView) findViewById(R.id.allow_see);
        mAddMeTypeGroupItem = (CommonItemView) findViewById(R.id.type_group_chat);
        mAddMeTypeCardItem = (CommonItemView) findViewById(R.id.type_personal_card);
        mAllowSeeTips = (TextView) findViewById(R.id.allow_see_tips);
        // Without a profile, none of the four flags is loaded and all keep their false defaults.
        if (AccountHelper.isProfileExist()) {
            mIsApplyNeedAgree = !ProfileSettings.getService().getBool("KEY_BOOL_ADD_FRIEND_NO_VERIFY");
            mIsAllowSee = ProfileSettings.getService().getBool("KEY_BOOL_OUT_CONTACT");
            // A missing close flag reads as false, so adding from that source shows as allowed.
            mIsAllowAddFromGroupChat = !ProfileSettings.getService().getValueBool(Common.cMDBOOLCLOSEADDFRIENDROOM, false);
            mIsAllowAddFromPersonalCard = !ProfileSettings.getService().getValueBool(Common.cMDBOOLCLOSEADDFRIENDCARD, false);
        }

        // The result arrives through a callback. On a non-zero errCode the open corp fields keep
        // their defaults.
        ContactService.getService().getOpenCorpInfo(false, new IGetOpenCorpInfo() {
            @Override
            public void onResult(final int errCode, final long corpId, final String corpName) {
                if (errCode == 0) {
                    mOpenCorpName = corpName;
                    mOpenCorpId = corpId;
                }
            }
        });
    }

    @Override
    public void initData(final Context context, final AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        // Initial login user info, which onUserInfoUpdate replaces later.
        mUserInfo = AccountHelper.getLoginUserInfo(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes this activity as the IUserInfoUpdate callback, so onUserInfoUpdate can redraw the
        // items after each resume.
        AccountHelper.getLoginUserInfo(this, true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initView() {
        super.initView();

        final View rootView = findViewById(R.id.privacy_root_view);
        // Sets the container's minimum height to the root height minus the top bar height, so the
        // content fills the space below the bar. For example, with top 0, bottom 1920 and a 144 px
        // bar, the minimum becomes 1776.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                final int width = v.getWidth();

                // A zero width means the root has not been laid out yet.
                if (width == 0) {
                    return;
                }

                final int oldWidth = oldRight - oldLeft;

                // Skips passes where the width is unchanged, so a height change alone does not
                // recompute the minimum.
                if (width == oldWidth) {
                    return;
                }

                findViewById(R.id.privacy_container_view).setMinimumHeight(bottom - top - mTopBarView.getMeasuredHeight());
            }
        });
        // Both steps use views found in bindView, so they must run after it.
        initTopBarView();
        updateItemView();
    }

    // 初始化头部topbar
    private void initTopBarView() {
        // LEFT_BUTTON1 is the back icon, and LEFT_BUTTON2 shows only the title text.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.setting_privite);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(final View buttonView, final int buttonType) {
        // Only the back button is handled. Other button ids are ignored.
        if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    /**
     * Toggles whether external contacts can find the user. The network check comes before any
     * change, so an offline click leaves the field, the switch and the stored value untouched.
     */
    private void doSetAllowInvite() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
            return;
        }

        // Unlike the other switches, this one is stored with the same polarity as the field.
        mIsAllowSee = !mIsAllowSee;
        mAllowSee.setChecked(mIsAllowSee);
        ProfileSettings.getService().setBool("KEY_BOOL_OUT_CONTACT", mIsAllowSee);

        // Broadcasts topic_refresh_root_force through the event center with zero arguments and no
        // payload.
        WwUtil.getEventCenter().dispatchEvent("topic_refresh_root_force", 0, 0, 0, null);

        if (mIsAllowSee) {
            StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_privacy_isfound", 1);
        } else {
            StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_privacy_isNotFound", 1);
        }
    }

    /**
     * Runs from initView and on every user info update. Each run rebinds all listeners, and the
     * wording depends on whether the current corp is in personal mode.
     */
    private void updateItemView() {
        updateFriendNeedVerifyItem();
        // Picks the personal-mode string or the multi-corp string for the switch text.
        mAllowSee.setContentInfo(WwUtil.getString(IEnterpriseMgr.get().isCurrentPersonalModeCorp() ? com.tencent.wework.setting.R.string.setting_allow_see_multi_corp_personal : com.tencent.wework.setting.R.string.setting_allow_see_multi_corp));
        mAllowSee.setAccessoryChecked(mIsAllowSee, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleAllSeeItemClick();
            }
        });
        mAllowSeeTips.setText(WwUtil.getString(IEnterpriseMgr.get().isCurrentPersonalModeCorp() ? com.tencent.wework.setting.R.string.setting_allow_see_desc_personal : com.tencent.wework.setting.R.string.setting_allow_see_desc));

        // The stored key is a "close" flag, so the negated field is written. For example, turning
        // the switch on sets the field to true and writes false to cMDBOOLCLOSEADDFRIENDROOM.
        mAddMeTypeGroupItem.setAccessoryChecked(mIsAllowAddFromGroupChat, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
                    return;
                }

                mIsAllowAddFromGroupChat = !mIsAllowAddFromGroupChat;
                mAddMeTypeGroupItem.setChecked(mIsAllowAddFromGroupChat);
                updateValueToServer(Common.cMDBOOLCLOSEADDFRIENDROOM, !mIsAllowAddFromGroupChat);
                if (mIsAllowAddFromGroupChat) {
                    SS.addCommonRecordCount(SS.EmCountReportItem.ADD_ME_TYPE_GROUP_OPEN, 1);
                } else {
                    SS.addCommonRecordCount(SS.EmCountReportItem.ADD_ME_TYPE_GROUP_CLOSE, 1);
                }
            }
        });

        // This works the same as the group chat switch, but through cMDBOOLCLOSEADDFRIENDCARD and
        // the card statistic items.
        mAddMeTypeCardItem.setAccessoryChecked(mIsAllowAddFromPersonalCard, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
                    return;
                }

                mIsAllowAddFromPersonalCard = !mIsAllowAddFromPersonalCard;
                mAddMeTypeCardItem.setChecked(mIsAllowAddFromPersonalCard);
                updateValueToServer(Common.cMDBOOLCLOSEADDFRIENDCARD, !mIsAllowAddFromPersonalCard);
                if (mIsAllowAddFromPersonalCard) {
                    SS.addCommonRecordCount(SS.EmCountReportItem.ADD_ME_TYPE_CARD_OPEN, 1);
                } else {
                    SS.addCommonRecordCount(SS.EmCountReportItem.ADD_ME_TYPE_CARD_CLOSE, 1);
                }
            }
        });

        // Converts 60 dp to pixels once and applies the same right margin to all four items.
        int defaultRightMarginDp = WwUtil.dip2px(60.0F);
        mApplyNeedAgreeItem.setContentInfoMarginRight(defaultRightMarginDp);
        mAllowSee.setContentInfoMarginRight(defaultRightMarginDp);
        mAddMeTypeGroupItem.setContentInfoMarginRight(defaultRightMarginDp);
        mAddMeTypeCardItem.setContentInfoMarginRight(defaultRightMarginDp);
    }

    /**
     * Binds the approval switch to the current field value and routes its clicks to
     * handleFriendNeedVerifyClick.
     */
    private void updateFriendNeedVerifyItem() {
        mApplyNeedAgreeItem.setAccessoryChecked(mIsApplyNeedAgree, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleFriendNeedVerifyClick();
            }
        });
    }

    // 处理加好友需要验证
    private void handleFriendNeedVerifyClick() {
        // Logs the value before it is toggled.
        WwLog.w(TAG, "handleFriendNeedVerifyClick()", mIsApplyNeedAgree);
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
            return;
        }

        mIsApplyNeedAgree = !mIsApplyNeedAgree;
        mApplyNeedAgreeItem.setChecked(mIsApplyNeedAgree);
        // Writes the inverse of the field, so requiring approval (true) stores "no verify" as
        // false.
        ProfileSettings.getService().setBool("KEY_BOOL_ADD_FRIEND_NO_VERIFY", !mIsApplyNeedAgree);
    }

    /**
     * When the switch is being turned on, this may ask the user to confirm before toggling.
     * Turning it off always toggles at once.
     */
    private void handleAllSeeItemClick() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
            return;
        }
        WwLog.w(TAG, "handleAllSeeItemClick()", mIsAllowSee, mOpenCorpName, mOpenCorpId, mUserInfo.isUserRealName());
        // The dialog appears only if the switch is currently off, the open corp id is positive,
        // differs from the current corp and has a non-empty name. For example, with the switch
        // off, open corp 5, current corp 3 and a named corp, the dialog shows. If the current corp
        // is 5, the switch toggles directly.
        if (!mIsAllowSee && mOpenCorpId > 0 && AccountHelper.getCorpId() != mOpenCorpId && !TextUtil.isNullOrEmptyWithoutTrim(mOpenCorpName)) {
            DialogUtil.showCommonDialog(this, null,
                    WwUtil.getString(com.tencent.wework.setting.R.string.setting_allow_see_dialog_content_corp, mOpenCorpName),
                    WwUtil.getString(R.string.common_ok),
                    WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Only the positive button toggles the setting. Cancel leaves
                            // everything unchanged.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                doSetAllowInvite();
                                // Clearing the name makes the empty-name check fail on later
                                // clicks, so the dialog is not shown again while this screen is
                                // open.
                                mOpenCorpName = "";
                            }
                        }
                    });
        } else {
            doSetAllowInvite();
        }
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        WwLog.w(TAG, "onUserInfoUpdate", userInfo);
        mUserInfo = userInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateItemView();
            }
        });
    }

    /**
     * Reads the existing GlobalBool and uses a new one if the read throws or returns null. It then
     * sets the value and writes it back. Exceptions from either call are only logged or printed,
     * so the switch keeps its new state even when the write fails.
     */
    private void updateValueToServer(Extension<Common.GlobalItem, Common.GlobalBool> type, boolean value) {
        Common.GlobalBool item = null;
        try {
            item = ProfileSettings.getService().getValue(type);
        } catch (Exception e) {
            WwLog.w(TAG, "updateValueToServer", e.getMessage());
        }
        if (null == item) {
            item = new Common.GlobalBool();
        }
        item.value = value;

        try {
            ProfileSettings.getService().setValue(type, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
