/*
 * Screen that edits a contact's remark and description, and on some accounts shows their contact
 * groups, then saves the changes to the server. initData reads the user and flags from the launch
 * intent or a one-shot static cache, and initView fills the fields from the user's stored data.
 * The top-bar save button runs saveRemarkInfo, which calls doSaveRemarkWithOtherInfo. Subclasses
 * may override that method and report through its callback; the base version manages progress and
 * toasts itself. On success, a message delayed by 300 ms broadcasts change events, returns the new
 * remark and description as the activity result and finishes the screen.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MaxLengthWatcher;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Contactgroup;
import com.tencent.weworklocal.friends.model.FriendDataHelper;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;

public class ContactRemarkEditActivity extends CommonActivity
        implements Handler.Callback, TextView.OnEditorActionListener {
    /**
     * Event name dispatched after a save. It carries the new remark when dispatched from the
     * remark update, and null when dispatched from the edit-done message.
     */
    public static final String TPF_HAS_CHANGED_REMARK = "has_changed_remark";

    private EditText mRemarkEditText;
    private CommonItemView mGroupItemView;
    private EditText mDescrptionEditText;
    private Handler mHandler;
    protected User mUser;

    private boolean isSupportGroup = false;
    private int mFriendTypeCome = -1;
    private boolean mIsSearchAdd = false;
    private boolean mIsOpWechat = false;
    private boolean mIsNameStar = false;

    /**
     * Result values returned to the caller in handleMessage. The save paths and the refresh
     * methods fill them from the edit fields.
     */
    private String mResultRemark = "";
    private String mResultDesc = "";

    interface MsgCode {
        int MSG_CODE_EDIT_DONE = 100;
    }

    public interface ExtraKey {
        public static String EXTRA_KEY_USER = "extra_key_user";
        public static String EXTRA_KEY_FRIEND_TYPE_COME = "extra_key_friend_type_come";
        public static String EXTRA_KEY_IS_SEARCH_ADD = "extra_key_is_search_add";
        public static String EXTRA_KEY_IS_OP_WECHAT = "extra_key_is_op_wechat";
        public static String EXTRA_KEY_IS_NAME_STAR = "extra_key_is_name_star";
    }

    public interface ResultKey {
        public static String RESULT_KEY_REMARK = "result_key_remark";
        public static String RESULT_KEY_DESCRIPTION = "result_key_description";
        public static String RESULT_KEY_PHONE_LIST = "result_key_phone_list";
        public static String RESULT_KEY_PICTURE_URL = "result_key_picture_url";
        public static String RESULT_KEY_CORP_REMARK = "result_key_corp_remark";
    }

    /**
     * One-shot handoff of the User object from start to initData. getCacheUser returns the user
     * and clears the cache, so a later screen cannot pick up the same user again.
     */
    static private User sCacheUser = null;

    static public void setCacheUser(User user) {
        sCacheUser = user;
    }

    static public User getCacheUser() {
        User user = sCacheUser;
        sCacheUser = null;

        return user;
    }

    /**
     * The flags are passed as extras. friendTypeCome, isSearchAdd and isNameStar only affect how
     * getRemark fills the remark field when no remark is stored.
     */
    public static void start(Context context, User user, int friendTypeCome,
                             boolean isSearchAdd, boolean isOpWechat, boolean isNameStar, int requestCode) {
        Intent intent = obtainIntent(context);
        ContactRemarkEditActivity.setCacheUser(user);
        intent.putExtra(ExtraKey.EXTRA_KEY_USER, user);
        intent.putExtra(ExtraKey.EXTRA_KEY_FRIEND_TYPE_COME, friendTypeCome);
        intent.putExtra(ExtraKey.EXTRA_KEY_IS_SEARCH_ADD, isSearchAdd);
        intent.putExtra(ExtraKey.EXTRA_KEY_IS_OP_WECHAT, isOpWechat);
        intent.putExtra(ExtraKey.EXTRA_KEY_IS_NAME_STAR, isNameStar);
        WwUtil.startActivitySafely(context, requestCode, intent);
    }

    public static Intent obtainIntent(Context context) {
        Intent intent = new Intent(context, ContactRemarkEditActivity.class);
        return intent;
    }

    private boolean isCurrentUserCircleCorpUser() {
        if (mUser != null && AccountHelper.isProfileExist()) {
            return false;
        }
        return false;
    }

    /**
     * Initial text for the remark field. On the Wechat path it prefers the UTF-8 decoded
     * realRemark and falls back to the Wechat name; for example, an empty realRemark with name
     * "Li" gives "Li". Otherwise a stored real remark is shown as is. If none is stored, a prefill
     * is chosen from the contact state.
     */
    private CharSequence getRemark() {
        if (mIsOpWechat) {
            String wxName = "";
            String realRemark = "";
            if (mUser.hasWechatInfo()) {
                wxName = mUser.getInfo().extras.contactInfoWx.name;
                if (mUser.getWechatInfo().extras != null) {
                    realRemark = StringUtil.getStringFromUTF8ByteString(mUser.getWechatInfo().extras.realRemark);
                }

            }

            return StringUtil.isNullOrEmpty(realRemark) ? wxName : realRemark;
        } else {
            String remark = UserInfo.getRealRemark(mUser);
            if (remark.length() == 0) {
                // Added contacts, friend type 5 and colleagues all get the display name. Search
                // adds get the display name passed through formatNameByStar. The remaining cases
                // use recommendNickName for friend type 2 or 3 or recommend source 1 or 2, and the
                // display name otherwise.
                if (ContactService.getService().IsContactAdded(mUser.getRemoteId())) { // 已经是外部联系人
                    remark = UserInfo.getDisplayName(mUser);
                } else if (mFriendTypeCome == 5
                        || FriendsAddManager.isWorkMate(mUser)) { // 同事
                    remark = UserInfo.getDisplayName(mUser);
                } else { //非好友
                    if (mIsSearchAdd) {
                        remark = UserInfo.getDisplayName(mUser);

                        if (!isCurrentUserCircleCorpUser()) {
                            remark = WwUtil.formatNameByStar(remark);
                        }
                    } else {
                        if (mFriendTypeCome == 2 ||
                                mFriendTypeCome == 3) {
                            if (mUser.getInfo().extras.attribute == 100) {
                                remark = mUser.getInfo().recommendNickName;
                            } else {
                                remark = mUser.getInfo().recommendNickName;
                            }
                        } else if (mUser.getInfo().recommendContactSource == 2) {
                            remark = mUser.getInfo().recommendNickName;
                        } else if (mUser.getInfo().recommendContactSource == 1) {
                            remark = mUser.getInfo().recommendNickName;
                        } else if (mUser.getInfo().recommendContactSource == 3) {
                            remark = UserInfo.getDisplayName(mUser);
                        } else {
                            remark = UserInfo.getDisplayName(mUser);
                        }
                    }
                }

                // Only the prefill is passed through formatNameByStar when the name-star flag is
                // set; a stored remark returned below is never altered.
                return mIsNameStar ? WwUtil.formatNameByStar(remark) : remark;
            }

            return remark;
        }
    }

    /**
     * Joins the names of the user's cached contact groups with "、"; for example, groups "A" and
     * "B" give "A、B". A null entry adds no name but still gets a separator. No cached groups give
     * an empty string.
     */
    private String getGroupName() {
        String groupString = "";
        Contactgroup.ContactGroupInfoList userGroup = FriendDataHelper.GetUserCacheContactGroupInfo(mUser.getRemoteId());
        if (userGroup != null && userGroup.infoList.length > 0) {
            for (int i = 0; i < userGroup.infoList.length; i++) {
                Contactgroup.ContactGroupInfo contactGroupInfo = userGroup.infoList[i];
                if (contactGroupInfo != null)
                    groupString += com.tencent.android.support.util.StringUtil.utf8String(contactGroupInfo.contactGroupName);
                if (i != (userGroup.infoList.length - 1))
                    groupString = groupString + "、";
            }
        }
        return groupString;
    }

    /**
     * On the Wechat path this reads remarks from the Wechat extras, or returns empty when they are
     * absent. Otherwise it returns the stored remark through getUnemptyString. doEditRemark uses
     * this value as the baseline for detecting a change.
     */
    private CharSequence getDescription() {
        if (mIsOpWechat) {
            if (mUser.hasWechatInfo() && mUser.getWechatInfo().extras != null) {
                return mUser.getWechatInfo().extras.remarks;
            } else {
                return "";
            }
        } else {
            return StringUtil.getUnemptyString(UserInfo.getRemark(mUser));
        }
    }

    /**
     * The title names groups only when group support is on.
     */
    private void initTopBar() {
        String title = WwUtil
                .getString(
                        isSupportGroup ? R.string.common_add_remark_and_group
                                : R.string.common_add_remark_and_desp);
        getTopBar().setDefaultStyle(title);
        getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.common_save);
    }

    private void initRemarkText() {
        mRemarkEditText.setText(getRemark());
        mRemarkEditText.setOnEditorActionListener(this);
    }

    /**
     * Also runs from onResume, so the label reflects group changes made in the picker that the
     * item's click handler opens.
     */
    private void initGroupItemView() {
        if (isSupportGroup) {
            mGroupItemView.setVisibility(View.VISIBLE);
            String groupString = getGroupName();
            mGroupItemView.showDetailIcon(true);
            if (StringUtil.isNullOrEmpty(groupString)) {
                // With no groups, a hint text is shown in the hint colour instead of an empty
                // value.
                mGroupItemView.setContentInfo(WwUtil
                        .getString(R.string.contactdetail_edit_add_group));
                mGroupItemView.setContentTextColor(WwUtil
                        .getColor(R.color.common_edittext_text_hint_color));
            } else {
                mGroupItemView.setContentInfo(groupString);
                mGroupItemView.setContentTextColor(WwUtil.getColor(com.tencent.R.color.common_black_text_color));
            }
        } else {
            // The section header is hidden together with the item.
            mGroupItemView.setVisibility(View.GONE);
            findViewById(R.id.group_header).setVisibility(View.GONE);
        }
    }

    private void initDescriptionText() {
        mDescrptionEditText.setText(getDescription());
        // Limits the description to 150 characters while typing.
        mDescrptionEditText.addTextChangedListener(new MaxLengthWatcher(150, mDescrptionEditText));
        mDescrptionEditText.setOnEditorActionListener(this);
    }

    private void saveRemarkInfo() {
        // Without a network the save stops before any progress dialog is shown.
        if (!WeworkUtil.checkNetwork(this)) {
            return;
        }
        showProgress(WwUtil.getString(R.string.common_waiting));
        // This callback runs only if doSaveRemarkWithOtherInfo calls it, as the colleague subclass
        // does; the base implementation dismisses progress and shows its own toasts.
        doSaveRemarkWithOtherInfo(new ISuccessCallback() {
            @Override
            public void onResult(int code) {
                dismissProgress();
                if (code == 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MsgCode.MSG_CODE_EDIT_DONE;
                    // With the 300 ms delay, the success toast is shown before handleMessage
                    // finishes the screen.
                    mHandler.sendMessageDelayed(msg, 300);

                    ToastUtil.showImageToast(
                            WwUtil.getString(R.string.common_modify_success),
                            com.tencent.R.drawable.icon_success);
                } else {
                    ToastUtil.showToast(
                            WwUtil.getString(R.string.common_modify_failed),
                            3);
                }
            }
        });
    }

    /**
     * Users for whom isOnlySaasUser is true take the single combined update. Others take the
     * two-step update of description and then remark.
     */
    protected void doSaveRemarkWithOtherInfo(ISuccessCallback callback) {
        if (this.mUser.isOnlySaasUser()) {
            updateColleagueRemarkItems();
        } else {
            editRemark();
        }
    }

    /**
     * Sends the trimmed remark and the description in one request. Code 203 replaces the generic
     * failure tip with a permission tip.
     */
    private void updateColleagueRemarkItems() {
        mResultRemark = StringUtil.trim(mRemarkEditText.getText()).toString();
        mResultDesc = mDescrptionEditText.getText().toString();
        ContactManager.updateColleagueRemarkItems(mUser, mResultRemark, mResultDesc, new ISuccessCallback() {
            @Override
            public void onResult(int code) {
                dismissProgress();
                if (code == 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MsgCode.MSG_CODE_EDIT_DONE;
                    mHandler.sendMessageDelayed(msg, 300);

                    ToastUtil.showImageToast(
                            WwUtil.getString(R.string.common_modify_success),
                            com.tencent.R.drawable.icon_success);
                } else {
                    String errTips = WwUtil.getString(R.string.common_modify_failed);
                    if (code == 203) {
                        errTips = WwUtil.getString(R.string.other_side_add_friend_no_permission_tips);
                    }
                    if (!StringUtil.isNullOrEmpty(errTips))
                        ToastUtil.showToast(errTips, 3);
                }
            }
        });
    }

    /**
     * Chains the two updates: the description first, then the remark. The remark step runs
     * whatever the description result is, and only the remark step's code decides which toast is
     * shown.
     */
    private void editRemark() {
        doEditRemark(new ISuccessCallback() {
            @Override
            public void onResult(int errorCode) {
                Log.d(TAG, "editRemark", "updateUserRemark", "onResult", "errorCode", errorCode);
                deEditRealRemark(new ISuccessCallback() {

                    @Override
                    public void onResult(int errorCode) {
                        Log.d(TAG, "editRealRemark", "updateUserRealRemark", "onResult", "errorCode", errorCode);
                        dismissProgress();
                        if (errorCode == 0) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = MsgCode.MSG_CODE_EDIT_DONE;
                            mHandler.sendMessageDelayed(msg, 300);

                            ToastUtil.showImageToast(
                                    WwUtil.getString(R.string.common_modify_success),
                                    com.tencent.R.drawable.icon_success);
                        } else {
                            String errTips = WwUtil.getString(R.string.common_modify_failed);
                            if (errorCode == 203) {
                                errTips = WwUtil.getString(R.string.other_side_add_friend_no_permission_tips);
                            }
                            if (!StringUtil.isNullOrEmpty(errTips))
                                ToastUtil.showToast(errTips, 3);
                        }
                    }
                });

            }
        });
    }

    /**
     * If the description text equals the stored description, the server call is skipped and 0 is
     * reported. This shortcut applies only when a callback is given. A statistics record is added
     * only after a successful update.
     */
    private void doEditRemark(ISuccessCallback callback) {
        String oldRemark = getDescription().toString();
        mResultDesc = mDescrptionEditText.getText().toString();
        if (oldRemark != null && oldRemark.equals(mResultDesc) && callback != null) {
            callback.onResult(0);
            return;
        }
        ContactManager.updateUserRemark(this.mUser, mResultDesc, mIsOpWechat, new ISuccessCallback() {
            @Override
            public void onResult(int errorCode) {
                if (errorCode == 0) {
                    StatisticsUtil.addCommonRecordByVid(
                            78502730,
                            "ExternalContact_addRemark", 1);
                }

                if (callback != null) {
                    callback.onResult(errorCode);
                }
            }
        });
    }

    /**
     * Trims the remark, and clears it when it equals the user's real name. It is then compared
     * with getRemark, so an untouched prefill counts as unchanged and no request is sent; for
     * example, a prefilled "Li" left as "Li" reports 0 at once.
     */
    private void deEditRealRemark(ISuccessCallback callback) {
        final String oldRemark = getRemark().toString();
        mResultRemark = StringUtil.trim(mRemarkEditText.getText()).toString();
        if (mResultRemark.equals(mUser.getUserRealName())) {
            mResultRemark = "";
        }
        if (oldRemark != null && oldRemark.equals(mResultRemark) && null != callback) {
            callback.onResult(0);
            return;
        }

        // The callback outlives this call and needs a fixed copy, because mResultRemark may change
        // afterwards.
        final String finalRemark = mResultRemark;
        ContactManager.updateUserRealRemark(mUser, finalRemark, mIsOpWechat, new ISuccessCallback() {
            @Override
            public void onResult(int errorCode) {
                if (errorCode == 0) {
                    // A cleared remark is announced as the real name; for example, "" with real
                    // name "Li" dispatches "Li".
                    final String notifyRemark = finalRemark.length() == 0 ? mUser.getUserRealName() : finalRemark;
                    WwUtil.getEventCenter().dispatchEvent(TPF_HAS_CHANGED_REMARK, 0, 0, 0, notifyRemark);
                }
                if (null != callback)
                    callback.onResult(errorCode);
            }
        });
    }

    @Override
    public String logTag() {
        return "ContactRemarkEditActivity";
    }

    @Override
    public int baseContentLayout() {
        return R.layout.contact_remark_edit_layout;
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        mHandler = new Handler(Looper.getMainLooper(), this);
        mUser = (User) getIntent().getParcelableExtra(ExtraKey.EXTRA_KEY_USER);
        mFriendTypeCome = getIntent().getIntExtra(ExtraKey.EXTRA_KEY_FRIEND_TYPE_COME, mFriendTypeCome);
        mIsSearchAdd = getIntent().getBooleanExtra(ExtraKey.EXTRA_KEY_IS_SEARCH_ADD, mIsSearchAdd);
        mIsOpWechat = getIntent().getBooleanExtra(ExtraKey.EXTRA_KEY_IS_OP_WECHAT, mIsOpWechat);
        if (mIsOpWechat) {
            mUser = (User) getIntent().getParcelableExtra(ExtraKey.EXTRA_KEY_USER);
        } else {
            mUser = getCacheUser();
            if (mUser == null) {
                mUser = (User) getIntent().getParcelableExtra(ExtraKey.EXTRA_KEY_USER);
            }
        }
        mIsNameStar = getIntent().getBooleanExtra(ExtraKey.EXTRA_KEY_IS_NAME_STAR, mIsNameStar);

        // Group support is read only when a profile exists; otherwise it stays false and the group
        // section is hidden.
        if (AccountHelper.isProfileExist()) {
            isSupportGroup = ContactService.getService().IsSupportGroupFtFlag();
        }

        // The screen is closed when no user was found on any path.
        if (mUser == null) {
            WwLog.e(TAG, "initData mUser == null finish activity");
            finish();
        }
    }

    @Override
    public void bindView() {
        mRemarkEditText = (EditText) findViewById(R.id.contact_remark_edit_view);
        mGroupItemView = (CommonItemView) findViewById(R.id.contact_group_item_view);
        mDescrptionEditText = (EditText) findViewById(R.id.contact_description_edit_view);
        // Passes the ids of the user's cached groups, as strings, to the group picker. Null
        // entries are skipped, and with no cached groups the id list is left unset.
        mGroupItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactSelectGroupActivity.Param param = new ContactSelectGroupActivity.Param();
                param.user = mUser;
                //load group list
                Contactgroup.ContactGroupInfoList userGroup = FriendDataHelper.GetUserCacheContactGroupInfo(mUser.getRemoteId());
                if (userGroup != null && userGroup.infoList.length > 0) {
                    ArrayList<String> groupIdList = new ArrayList<String>();
                    for (int i = 0; i < userGroup.infoList.length; i++) {
                        Contactgroup.ContactGroupInfo contactGroupInfo = userGroup.infoList[i];
                        if (contactGroupInfo != null) {
                            groupIdList.add(String.valueOf(contactGroupInfo.contactGroupId));
                        }
                    }
                    param.groupIdList = groupIdList;
                }
                WwUtil
                        .startActivitySafely(ContactSelectGroupActivity.obtainIntent(ContactRemarkEditActivity.this, param));
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        initRemarkText();
        initGroupItemView();
        initDescriptionText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the group label after returning from the picker.
        initGroupItemView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open after the screen loses focus.
        WwUtil.hideSoftInput(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        super.onTopBarViewButtonClicked(view, id);
        if (id == TopBarView.ButtonID.RIGHT_BUTTON1) {
            saveRemarkInfo();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MsgCode.MSG_CODE_EDIT_DONE:
                WwUtil.getEventCenter()
                        .dispatchEvent("out_friend_changed", 0, 0, 0, null);
                WwUtil.getEventCenter().dispatchEvent(TPF_HAS_CHANGED_REMARK, 0, 0, 0, null);
                Intent intent = new Intent();
                intent.putExtra(ResultKey.RESULT_KEY_REMARK, mResultRemark);
                intent.putExtra(ResultKey.RESULT_KEY_DESCRIPTION, mResultDesc);
                setResult(RESULT_OK, intent);
                this.finish();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            WwUtil.hideSoftInput(mDescrptionEditText);
            return true;
        }
        return false;
    }

    /**
     * Reads the description field, stores it in mResultDesc and returns it. The colleague subclass
     * sends this as the description.
     */
    protected String doRefreshRemarkContent() {
        mResultDesc = mDescrptionEditText.getText().toString();
        return mResultDesc;
    }

    /**
     * Uses the same rule as deEditRealRemark: the trimmed remark becomes empty when it equals the
     * real name. There is no comparison with the old value.
     */
    protected String doRefreshRealRemarkContent() {
        mResultRemark = StringUtil.trim(mRemarkEditText.getText()).toString();
        if (mResultRemark.equals(mUser.getUserRealName())) {
            mResultRemark = "";
        }
        return mResultRemark;
    }
}
