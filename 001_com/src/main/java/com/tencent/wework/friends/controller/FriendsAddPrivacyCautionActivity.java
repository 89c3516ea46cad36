/*
 * Shows the privacy caution screen that comes before turning on friend requests. The "open" button
 * runs FriendsAddManager.realNameCheck on the current mUserInfo; when that returns true, the
 * screen enables add-friend, broadcasts a forced root refresh, opens FriendsAddMenuActivity and
 * closes itself. mUserInfo is reloaded on resume and when an activity returns under 10001, and it
 * can be replaced asynchronously by user-info callbacks. The tips line starts invisible and is
 * filled only by the matched-contact callback, which names up to two not-yet-added contacts and
 * gives a count.
 */
package com.tencent.wework.friends.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.friends.model.FriendDataHelper;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsAddPrivacyCautionActivity extends SuperActivity implements View.OnClickListener,
        TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {
    private static final String TAG = "FriendsAddPrivacyCautionActivity";

    private TopBarView mTopBarView = null;
    private TextView mFriendAddTips = null;
    private TextView mButton = null;

    private UserInfo mUserInfo = null;


    @Override
    public void initData(Context context, AttributeSet attrs) {
        // Loads the logged-in user's info early, so it can be read before the first resume.
        mUserInfo = AccountHelper.getLoginUserInfo(this);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_friends_add_privacy_caution_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mFriendAddTips = findViewById(R.id.friend_add_tips);
        mButton = (TextView) findViewById(R.id.button);
    }

    @Override
    public void initView() {
        initTopBarView();
        initTipsView();
        initButton();
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        // Button 2 shows the fixed title string with no icon.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.friends_topbar);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initTipsView() {
        //初始隐藏推荐好友提示
        mFriendAddTips.setVisibility(View.INVISIBLE);
    }

    private void initButton() {
        mButton.setOnClickListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                handleOpenBtnClick();
                break;
        }
    }


    /**
     * Named request code for editing user info; the result handling below matches the literal
     * 10001 instead.
     */
    public static class RequsetCode {
        public static final int TO_EDIT_USER_INFO = 1;
    }


    @Override
    public void onResume() {
        // super runs first; the info is then reloaded and refreshed from its User on every return
        // to this screen, so the real-name check sees current data.
        super.onResume();
        mUserInfo = AccountHelper.getLoginUserInfo(this);
        forceRefreshUserInfo();
    }

    /**
     * 点击“开启”处理逻辑
     */
    private void handleOpenBtnClick() {
        // Enabling proceeds only when the real-name check returns true; otherwise the check's own
        // handling applies, using the rejected-content and do_check strings.
        if (FriendsAddManager.realNameCheck(this, mUserInfo, 0,
                R.string.setting_allow_see_dialog_realname_rejected_content, R.string.do_check)) {
            doSetAllowAddFriend();
        }
    }

    private void doSetAllowAddFriend() {
        // Records the statistic before the setting changes, so every enable is counted once per
        // click.
        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_add_enter_isallow_true", 1);//开启添加申请
        EnterpriseManagerEngine.setAllowAddFriend();
        // Tells listeners of "topic_refresh_root_force" to refresh, so other screens can reflect
        // the new add-friend setting.
        WwUtil.getEventCenter().dispatchEvent("topic_refresh_root_force", 0, 0, 0, null);
        Intent intent = new Intent(this, FriendsAddMenuActivity.class);
        startActivity(intent);
        // Closing this screen after starting the menu keeps the caution page out of the back
        // stack.
        finish();
    }

    private void doBindWx() {
        // After a successful bind, WeChat info is updated and the open-button flow is retried. On
        // failure the server message is toasted, or R.string.bind_fail when that message is null
        // or empty.
        EnterpriseService.getInstance().localDoBindWeixin(this, new ICommonLoginCallback() {
            @Override
            public void onLogin(int errCode, int flag1, int flag2, String errMsg) {
                if (errCode == 0) {
                    AccountHelper.updateWxInfo();
                    handleOpenBtnClick();
                } else {
                    if (StringUtil.isNullOrEmpty(errMsg)) {
                        ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                    } else {
                        ToastUtil.showLongToastAtMainThread(errMsg);
                    }
                }
            }
        });
    }

    private boolean wxInstallCheck() {
        // Returns true straight away when WeChat is already bound. Otherwise it shows a dialog,
        // where only the positive button starts binding, and returns false so the caller stops.
        if (EnterpriseService.getInstance().isBindWeixin()) {
            return true;
        }
        DialogUtil.showCommonDialog(
                this,
                WwUtil.getString(R.string.unable_open),
                WwUtil.getString(R.string.setting_allow_see_dialog_realname_bind_wx),
                WwUtil.getString(R.string.bind_wx),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doBindWx();
                        }
                    }
                });
        return false;
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        WwLog.w(TAG, "onUserInfoUpdate", userInfo);
        // Only stores the new info; the screen shows nothing that depends on it until the next
        // button click.
        mUserInfo = userInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any non-null data returned under 10001 reloads the user info
        // and retries the open flow.
        if (requestCode == 10001) {
            if (null != data) {
                mUserInfo = AccountHelper.getLoginUserInfo(this);
                handleOpenBtnClick();
            }
        }
        // super runs after the local handling, unlike the menu screen, which calls it first.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void forceRefreshUserInfo() {
        // Without user info or its User object no refresh is attempted, and the existing value
        // stays.
        if (mUserInfo != null && mUserInfo.mUser != null) {
            // The returned value is stored now; the callback can overwrite mUserInfo again later.
            mUserInfo = UserInfo.getUserInfoFromUser(mUserInfo.mUser,
                    new UserInfo.IUserInfoUpdate() {
                        @Override
                        public void onUserInfoUpdate(User user, UserInfo userInfo) {
                            mUserInfo = userInfo;
                            WwLog.w(TAG, "forceRefreshUserInfo()", userInfo);
                        }
                    }, new UserSceneType(7, 0L));
        }
    }

    protected FriendDataHelper.IMatchedContactListCallback mMatchedContactListCallback = new FriendDataHelper.IMatchedContactListCallback() {
        @Override
        public void onGetMatchedContactList(int errCode, List<ContactItem> contactList, int contact_type, String searchKey, boolean end) {
            // contactList.size() is evaluated while logging, before errCode is looked at.
            WwLog.d(TAG, "mMatchedContactListCallback -> onGetMatchedContactList:", errCode, contactList.size(),
                    " contact_type: ", contact_type, " searchKey: ", searchKey);

            // A non-zero errCode leaves the tips line exactly as it was.
            if (errCode == 0) {
                try {
                    List<ContactItem> matchedList = new ArrayList<>();
                    // The list is filtered only when a profile exists; otherwise matchedList stays
                    // empty and the tips line is hidden.
                    if (AccountHelper.isProfileExist()) {
                        // Reverses the passed-in list in place before filtering, so the caller's
                        // list order changes too.
                        Collections.reverse(contactList);
                        for (ContactItem contactItem : contactList) {
                            // Contacts whose remote id is already added are dropped, so the tips
                            // name only new candidates.
                            if (!ContactService.getService().IsContactAdded(contactItem.getUser().getRemoteId())) {
                                matchedList.add(contactItem);
                            }
                        }
                    }

                    // Zero matches keeps the tips invisible, the same state initTipsView sets.
                    if (matchedList.size() == 0) {
                        mFriendAddTips.setVisibility(View.INVISIBLE);
                    } else if (matchedList.size() == 1) {
                        mFriendAddTips.setVisibility(View.VISIBLE);
                        final String name = matchedList.get(0).getExtraContactRecommendNickName();
                        // One match fills the first placeholder with that name and the second with
                        // an empty string.
                        mFriendAddTips.setText(String.format(WwUtil.getString(R.string.friends_privacy_detail), name, ""));
                    } else if (matchedList.size() == 2) {
                        mFriendAddTips.setVisibility(View.VISIBLE);
                        final String name1 = matchedList.get(0).getExtraContactRecommendNickName();
                        final String name2 = matchedList.get(1).getExtraContactRecommendNickName();
                        // Two matches join the names with "、" and pass "2位" as the count, e.g.
                        // "A、B" and "2位".
                        mFriendAddTips.setText(String.format(WwUtil.getString(R.string.friends_privacy_detail), name1.concat("、").concat(name2), String.valueOf(2).concat("位")));
                    } else {
                        mFriendAddTips.setVisibility(View.VISIBLE);
                        final String name1 = matchedList.get(0).getExtraContactRecommendNickName();
                        final String name2 = matchedList.get(1).getExtraContactRecommendNickName();
                        // With three or more matches, only the first two names are shown, followed
                        // by "等", and the full count is passed; five matches give "A、B等" and "5位".
                        mFriendAddTips.setText(String.format(WwUtil.getString(R.string.friends_privacy_detail), name1.concat("、").concat(name2).concat("等"), String.valueOf(matchedList.size()).concat("位")));
                    }

                } catch (Exception e) {
                    // Any exception while building the text is logged and swallowed, so the tips
                    // line keeps its previous state.
                    WwLog.w(TAG, "onGetMatchedContactList: ", e);
                }
            }
        }
    };
}
