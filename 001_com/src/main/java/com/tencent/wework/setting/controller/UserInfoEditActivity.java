/*
 * Lets the logged-in user edit one field of their own profile, the field chosen by the edit type
 * in the launch intent. initData reads the intent extras, the corp's non-editable field lists and
 * any attribute record, and setTitleValue picks the screen title and the starting text. initView
 * then builds the top bar and the matching input: a text box, a pair of gender rows, or the
 * name-plus-URL or name-plus-app rows of an attribute field. A shared TextWatcher and
 * updateConfirmBtnStatus keep the confirm button in step with the input and with what the corp
 * allows. Confirming runs checkLegality and then onChangeUserInfo, which sends the change through
 * the department service on a path chosen by type; success closes the screen, opens a follow-up
 * step (mail binding, extra mobile check), or returns URL and app attribute fields to view mode.
 */
package com.tencent.wework.setting.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.EmailUtil;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.model.OpenApiEngineKey;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableEditText;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.VerifyInputView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.mail.controller.MailVerifyActivity;
import com.tencent.wework.enterprise.mail.model.MailAuthHelper;
import com.tencent.wework.login.controller.LoginMobileVerifyActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.setting.model.PrivacySettingHelper;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.IGetIDCardInfoCallback;
import com.tencent.weworklocal.foundation.callback.IModifyMobileNumberCallback;
import com.tencent.weworklocal.foundation.callback.SetUserEmailCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.Arrays;
import java.util.List;

public class UserInfoEditActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener, VerifyInputView.IVerifyLisener, UserInfo.IUserInfoUpdate {
    private static final int CONTACT_CUSTOM_CONTENT_LENGTH_LIMIT = 32;
    private static final int EXTERNAL_INFO_LIMIT = 12;
    /**
     * Intent extra keys read by initData; EXTRA_KEY_EDIT_TYPE is also put into the result intent
     * on the custom-info save paths.
     */
    public static final String EXTRA_KEY_EDIT_CUSTOM_INDEX = "extra_key_edit_custom_index";
    public static final String EXTRA_KEY_EDIT_EMAIL = "extra_key_edit_email";
    public static final String EXTRA_KEY_EDIT_EXTERNAL_FIELD_NON_MODIFIABLE = "extra_key_edit_external_field_non_modifiable";
    public static final String EXTRA_KEY_EDIT_EXTERNAL_INFO = "extra_key_edit_external_info";
    public static final String EXTRA_KEY_EDIT_GENDER = "extra_key_edit_gender";
    public static final String EXTRA_KEY_EDIT_JOB = "extra_key_edit_job";
    public static final String EXTRA_KEY_EDIT_MOBILE = "extra_key_edit_mobile";
    public static final String EXTRA_KEY_EDIT_NAME = "extra_key_edit_name";
    public static final String EXTRA_KEY_EDIT_PHONE = "extra_key_edit_phone";
    public static final String EXTRA_KEY_EDIT_TYPE = "extra_key_edit_type";
    public static final String EXTRA_KEY_EDIT_VALUE = "extra_key_edit_value";
    /**
     * Set as the action on the intent built by startActivityByValueType.
     */
    private static final String LAUNCH_ACTION = "com.tencent.wework.userInfoEdit";
    private static final int LENGTH_CUSTOM_LIMIT = 128;
    public static final int LENGTH_LIMIT = 32;
    private static final int NAME_LIMIT = 20;
    /**
     * Result extras put by changeProfile after a custom info save: the index that was edited and
     * the new value as UTF-8 bytes.
     */
    public static final String RESULT_KEY_CUSTOM_INFO_INDEX = "result_key_custom_info_index";
    public static final String RESULT_KEY_CUSTOM_INFO_VALUE = "result_key_custom_info_value";
    public static final String TAG = "UserInfoEditActivity";
    /**
     * Context handed to initData; used to build the progress dialog and for the SaaS login check.
     */
    private Context mContext;
    protected TextView mDisableEditTipsTv;
    private Handler mHandler;
    /**
     * Written by the text watcher on every edit; only updateConfirmBtnStatus reads it, and only
     * for the two attribute types.
     */
    private boolean mHasModification;
    /**
     * Corp-wide non-editable lists from the current profile's CorpConfig: names of custom fields,
     * matched against mTitle, and numeric ids of system fields, matched against the ids that
     * configEditable passes. initData loads them and onTPFEvent reloads them when the corp info
     * changes.
     */
    private String[] mNotEditableCustomField;
    private int[] mNotEditableSystemField;
    /**
     * Login user's info. initData takes it from AccountHelper with this activity as the update
     * listener; onUserInfoUpdate and forceRefreshUserInfo replace it later.
     */
    protected UserInfo mUserInfo = null;
    protected TopBarView mTopBarView = null;
    private TextView mEditTextHeader = null;
    /**
     * Main input. For attribute fields it holds the plain value, or the display name of a URL or
     * app entry.
     */
    protected ClearableEditText mEditText = null;
    private View mWarnIcon = null;
    private TextView mTextInfoTips = null;
    private CommonItemView mRealNameView = null;
    private LinearLayout mEditContainer = null;
    private CommonItemView mGenderMale = null;
    private CommonItemView mGenderFemale = null;
    private LinearLayout mGenderContainer = null;
    private TextView mDisableExternalAppTips = null;
    private TextView mDisableExternalUrlTips = null;
    private View mEditInputContainer2 = null;
    private TextView mEditInputTips2 = null;
    private View mEditViewInputContainer2 = null;
    /**
     * Second input, used only for the URL part of a URL attribute field.
     */
    private ClearableEditText mEditInputView2 = null;
    private CommonItemView mEditInputItem = null;
    /**
     * Starting URL of a URL attribute field, set by setEditExternalTitle and shown in the second
     * input or the view-mode row.
     */
    private String mEditValue2 = null;
    private View mAppInputContainer = null;
    private TextView mAppSelectTips = null;
    private CommonItemView mAppCurItem = null;
    private TextView mAppClearItem = null;
    private TextView mUrlClearItem = null;
    private View mAppClearContainer = null;
    private View mUrlClearContainer = null;
    private LinearLayout mNameSelectContainer = null;
    private CommonItemView mNameSelectReal = null;
    private CommonItemView mNameSelectNick = null;
    private boolean mCurNickSelect = false;
    /**
     * Progress dialog currently in use, or null. checkAndShowProgress creates it lazily and
     * checkAndDismisProgress clears it.
     */
    private Dialog mProgress = null;
    /**
     * Starting text of the main input, set by setTitleValue. The text watcher and
     * isEditValueChange compare the current input with it to tell whether anything changed.
     */
    private String mEditValue = null;
    private View mRootView = null;
    protected String mTitle = null;
    /**
     * One of the UserInfoEditType codes, read from the intent, and 0 when the extra is missing.
     * Setup, validation, button state and saving all branch on it.
     */
    private int mEditType = 0;
    /**
     * Values handed to ModifyUserInfo. The intent supplies the mobile, phone, mail and gender
     * values. For text types onChangeUserInfo overwrites the edited one with the input and sets
     * the other strings to empty before a save.
     */
    private String mMobileValue = null;
    private String mPhoneValue = null;
    private String mEmailValue = null;
    private String mNameValue = null;
    private String mEnNameValue = null;
    /**
     * Gender code: whatever the intent gave (0 when absent), then 1 or 2 after a tap. Setup shows
     * female checked only for 2, so 0 displays as male.
     */
    private int mGenderValue = 0;
    /**
     * Custom field text copied from the input by onChangeUserInfo; changeProfile writes it into
     * the attribute at mCustomIndex and returns it in the result.
     */
    private String mCustomFieldValue = null;
    private String wording = null;
    private String mJobValue = null;
    /**
     * Attribute being edited, parsed from the intent's bytes. fieldType selects where its data
     * lives: 0 in fieldValue, 1 in urlInfo (name and url), 2 in appInfo (name and appId).
     * getChangedExternalInfo and the clear dialog change this object in place.
     */
    private Common.AttrInfo mExternalInfo = null;
    /**
     * Gender as it was when initData finished; isEditValueChange compares mGenderValue against it.
     */
    private int mInitGenderValue = 0;
    /**
     * Position in mUserInfo.mCustomAttrInfo.attrs of the custom field being edited; 0 when the
     * intent has none.
     */
    private int mCustomIndex = 0;
    /**
     * True unless the intent marks the attribute non-modifiable. If parsing the attribute throws
     * before this line runs, it stays false.
     */
    private boolean mExternalInfoModifiable = false;
    /**
     * Name and value of the attribute as they arrived, set by makeCurExternalInfoId;
     * isExternalInfoChanged compares the inputs against them. Missing parts are stored as empty
     * strings rather than null.
     */
    private String mOriginalExternalEditName = "";
    private String mOriginalExternalEditValue = "";
    /**
     * Whether an attribute field is shown for editing or read-only. initExternalEditModie sets
     * both flags; mInitEditMode keeps the starting mode until changeToEditMode clears it on its
     * first run, after which the clear links and the back-to-view behaviour become available.
     */
    protected boolean mIsEditMode = true;
    private boolean mInitEditMode = true;
    private Common.IDCardInfo mIdCardInfo = null;
    /**
     * Shared by the main input and the URL input, so editing either one recomputes
     * mHasModification and the confirm button.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {

        // Attribute types use isExternalInfoChanged, which also demands valid input: with an empty
        // original URL entry, typing only the name "A" makes the name differ but leaves the URL
        // empty, so the result is false and confirm stays off. Other types compare the text with
        // mEditValue. Any Throwable from these calls is swallowed.
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                if (!(UserInfoEditActivity.this.mEditType == 8 || UserInfoEditActivity.this.mEditType == 106)) {
                    UserInfoEditActivity activity = UserInfoEditActivity.this;
                    boolean changed = true;
                    if (StringUtil.equals(editable.toString(), UserInfoEditActivity.this.mEditValue)) {
                        changed = false;
                    }
                    activity.mHasModification = changed;
                } else {
                    UserInfoEditActivity activity = UserInfoEditActivity.this;
                    activity.mHasModification = activity.isExternalInfoChanged();
                }
                UserInfoEditActivity.this.updateConfirmBtnStatus();
            } catch (Throwable e) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    };
    /**
     * Opens the page for a name whose verification is still pending.
     */
    View.OnClickListener mOnRealNameWaitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            WwUtil.hideSoftInput(view);
            UserInfoEditActivity activity = UserInfoEditActivity.this;
            activity.startActivity(UserRealNameWaitingApplyActivity.getStartIntent(activity, null));
        }
    };
    /**
     * Chooses the real-name check path. With ww248CloudService on, a user who already has a real
     * name or a SaaS real login goes straight to the check page, otherwise a SaaS login check runs
     * first. Without it, the check page opens when WeiXin login is supported, else the ID-card
     * check page.
     */
    View.OnClickListener mOnRealNameApplyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            WwUtil.hideSoftInput(view);
            if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                if (UserInfoEditActivity.this.mUserInfo.mUser.isHasRealName()) {
                    UserInfoEditActivity activity = UserInfoEditActivity.this;
                    activity.startActivity(UserRealNameCheckActivity.obtainIntent(activity));
                } else if (LoginSaasManager.isSaasRealLogin()) {
                    UserInfoEditActivity activity = UserInfoEditActivity.this;
                    activity.startActivity(UserRealNameCheckActivity.obtainIntent(activity));
                } else {
                    // After a successful check (code 0), the login user info is refreshed on the
                    // main thread and only its SaaS user is copied onto the held user before the
                    // real-name row is redrawn.
                    LoginSaasManager.getInstance().checkSaasLoginWithSence(UserInfoEditActivity.this.mContext, 1000, new LoginSaasManager.ISaasLoginCallback() {

                        @Override
                        public void onResult(int code, int type, String message, LoginSaasParm loginSaasParm) {
                            if (code == 0) {
                                ThreadUtils.runOnMainThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        AccountHelper.updateLoginUserInfo(new UserInfo.IUserInfoUpdate() {

                                            @Override
                                            public void onUserInfoUpdate(User user, UserInfo userInfo) {
                                                UserInfoEditActivity.this.mUserInfo.mUser.setSaasUser(user.getSaasUser());
                                                UserInfoEditActivity.this.refreshRealName();
                                            }
                                        }, true);
                                    }
                                }, 300L);
                            }
                            // The result is always logged; the toast appears only in debug builds.
                            String logText = "type: " + type + " code: " + code + " msg: " + message;
                            WwLog.i(UserInfoEditActivity.TAG, logText);
                            if (WwUtil.APP_DEBUG) {
                                ToastUtil.showToast(logText, Toast.LENGTH_LONG);
                            }
                        }
                    });
                }
            } else if (LoginModeUtil.getWeiXinLoginType().isSupport()) {
                UserInfoEditActivity activity = UserInfoEditActivity.this;
                activity.startActivity(UserRealNameCheckActivity.obtainIntent(activity));
            } else {
                UserRealNameCardIdCheckActivity.start(UserInfoEditActivity.this, null);
            }
        }
    };

    /**
     * Codes stored in mEditType. EXTERANL_INFO and CUSTOM_EXTRA_INFO share the attribute screens
     * and differ only in which list and type are sent when saving. When confirming,
     * onChangeUserInfo sends nothing for DEFAULT, NICK_NAME and MAIN_UNIT_ID.
     */
    public static class UserInfoEditType {
        public static final int CUSTOM_EXTRA_INFO = 106;
        public static final int CUSTOM_INFO = 6;
        public static final int DEFAULT = 0;
        public static final int EN_NAME = 10;
        public static final int EXTERANL_INFO = 8;
        public static final int GENDER = 4;
        public static final int JOB = 7;
        public static final int MAIL = 1;
        public static final int MAIN_UNIT_ID = 11;
        public static final int MOBILE = 2;
        public static final int NAME = 5;
        public static final int NICK_NAME = 9;
        public static final int PHONE = 3;
    }

    /**
     * Starts the screen from outside an activity, so it uses the application context with
     * FLAG_ACTIVITY_NEW_TASK, which Android requires in that case. Only MAIL (1) and MOBILE (2)
     * are accepted; any other edit type returns without starting anything. A failure to start is
     * logged, not thrown.
     */
    public static void startActivityByValueType(String mobile, String phone, String email, int gender, int editType) {
        if (editType >= 1 && editType <= 2) {
            try {
                Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, UserInfoEditActivity.class);
                intent.putExtra("extra_key_edit_type", editType);
                intent.putExtra("extra_key_edit_mobile", mobile);
                intent.putExtra("extra_key_edit_phone", phone);
                intent.putExtra("extra_key_edit_email", email);
                intent.putExtra("extra_key_edit_gender", gender);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(LAUNCH_ACTION);
                WwUtil.APPLICATION_CONTEXT.startActivity(intent);
                WwLog.d(TAG, "startActivityByValueType: ", mobile, phone, email, Integer.valueOf(gender), Integer.valueOf(editType));
            } catch (Exception e) {
                WwLog.w(TAG, "startActivityByValueType: ", e);
            }
        }
    }

    /**
     * Runs when confirm is tapped, before onChangeUserInfo; each failing case shows its own toast
     * and returns false. Types with no rule, such as JOB and EN_NAME, always pass.
     */
    private boolean checkLegality() {
        String text = this.mEditText.getText().toString();
        int editType = this.mEditType;
        if (editType != 8) {
            if (editType != 106) {
                switch (editType) {
                    case 1:
                        // checkEmailAddress accepts an empty string, so the mail can be cleared.
                        if (checkEmailAddress(text)) {
                            return true;
                        }
                        ToastUtil.showToast(R.string.setting_email_address_incorrect, 3);
                        return false;
                    case 2:
                        if (checkMobileNumber(text)) {
                            return true;
                        }
                        ToastUtil.showToast(com.tencent.wework.setting.R.string.setting_mobile_number_incorrect, 3);
                        return false;
                    case 3:
                        // Phone may be left empty; otherwise it must be at most 32 in
                        // StringUtil.getLength's measure and pass checkBranch.
                        if (TextUtils.isEmpty(text)) {
                            return true;
                        }
                        if (StringUtil.getLength(text) <= 32 && StringUtil.checkBranch(text)) {
                            return true;
                        }
                        ToastUtil.showToast(R.string.toast_member_tel_edit_format3, 3);
                        return false;
                    default:
                        switch (editType) {
                            case 5:
                                // Name and custom field limits are 32 and 128 in
                                // StringUtil.getLength's measure; the custom toast names the field
                                // by mTitle.
                                if (StringUtil.getLength(text) <= 32) {
                                    return true;
                                }
                                ToastUtil.showToast(R.string.toast_member_name_edit_max_length, 3);
                                return false;
                            case 6:
                                if (StringUtil.getLength(text) <= 128) {
                                    return true;
                                }
                                ToastUtil.showToast(WwUtil.getString(R.string.toast_custom_info_edit_max_length, new Object[]{this.mTitle}), 3);
                                return false;
                            default:
                                return true;
                        }
                }
            } else {
                // Both attribute types share the URL rule and the same toast text.
                boolean isExternalInfoModifiedValid = isExternalInfoModifiedValid();
                if (!isExternalInfoModifiedValid) {
                    ToastUtil.showToast(R.string.setting_external_web_add_invalid, Toast.LENGTH_LONG);
                }
                return isExternalInfoModifiedValid;
            }
        } else {
            boolean isExternalInfoModifiedValid = isExternalInfoModifiedValid();
            if (!isExternalInfoModifiedValid) {
                ToastUtil.showToast(R.string.setting_external_web_add_invalid, 3);
            }
            return isExternalInfoModifiedValid;
        }
    }

    private boolean isExternalInfoModifiedValid() {
        Common.AttrInfo attrInfo = this.mExternalInfo;
        boolean valid = false;
        if (attrInfo == null) {
            return false;
        }
        if (attrInfo.fieldType == 1) {
            String url = this.mEditInputView2.getText().toString();
            String name = this.mEditText.getText().toString();
            if (!StringUtil.isNullOrEmpty(url) && !StringUtil.isNullOrEmpty(name)) {
                if (url.startsWith("https://") || url.startsWith("http://")) {
                    valid = true;
                }
                return valid;
            } else if (StringUtil.isNullOrEmpty(url) && StringUtil.isNullOrEmpty(name)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean checkMobileNumber(String mobile) {
        return StringUtil.checkMobileNumber(mobile);
    }

    /**
     * An empty address counts as valid, letting the user clear the mail.
     */
    public static boolean checkEmailAddress(String email) {
        return TextUtils.isEmpty(email) || EmailUtil.isEmailAddressForLoginField(email);
    }

    public static boolean checkPhoneNumber(String phone) {
        return StringUtil.checkPhoneNumber(phone);
    }

    /**
     * Gender has no confirm button, so a tap moves the check mark and saves at once through
     * onChangeUserInfo. Any value other than 1 checks the female row.
     */
    public void onSelectGender(int gender) {
        if (gender == 1) {
            this.mGenderMale.setButtonTwo(WwUtil.getDrawable(R.drawable.common_simple_checked));
            this.mGenderFemale.setButtonTwo(WwUtil.getDrawable(R.drawable.transparent));
        } else {
            this.mGenderFemale.setButtonTwo(WwUtil.getDrawable(R.drawable.common_simple_checked));
            this.mGenderMale.setButtonTwo(WwUtil.getDrawable(R.drawable.transparent));
        }
        onChangeUserInfo();
    }

    /**
     * Decides whether a save is needed; onChangeUserInfo closes the screen without a request when
     * this is false. Text types use String.equals, so a null mEditValue counts as changed even for
     * an empty input.
     */
    private boolean isEditValueChange() {
        int editType = this.mEditType;
        boolean changed = true;
        if (editType == 4) {
            if (this.mInitGenderValue == this.mGenderValue) {
                return false;
            }
            return true;
        } else if (editType == 8) {
            return isExternalInfoChanged();
        } else {
            if (editType == 106) {
                return isExternalInfoChanged();
            }
            if (this.mEditText.getText().toString().equals(this.mEditValue)) {
                changed = false;
            }
            return changed;
        }
    }

    /**
     * Reports a change only for a modifiable attribute whose inputs pass
     * isExternalInfoTextInputValid; a plain value (type 0) is always valid, even when empty.
     * Unknown field types report no change.
     */
    private boolean isExternalInfoChanged() {
        boolean valid;
        boolean changed;
        boolean nameChanged;
        Common.AttrInfo attrInfo = this.mExternalInfo;
        if (attrInfo == null || !this.mExternalInfoModifiable) {
            return false;
        }
        switch (attrInfo.fieldType) {
            case 0:
                // A plain value compares the whole input with the original value.
                changed = !this.mEditText.getText().toString().equals(this.mOriginalExternalEditValue);
                valid = true;
                break;
            case 1:
                // URL entry: changed when either the name input or the URL input differs from its
                // original.
                if (StringUtil.equals(this.mOriginalExternalEditName, this.mEditText.getText().toString())) {
                    nameChanged = false;
                } else {
                    nameChanged = true;
                }
                if (StringUtil.equals(this.mOriginalExternalEditValue, this.mEditInputView2.getText().toString())) {
                    changed = nameChanged;
                } else {
                    changed = true;
                }
                valid = isExternalInfoTextInputValid(this.mEditText.getText().toString(), this.mEditInputView2.getText().toString());
                break;
            case 2:
                // App entry: the value compared is the appId held in mExternalInfo, not an input,
                // so it only differs after the appInfo object is replaced.
                if (StringUtil.equals(this.mOriginalExternalEditName, this.mEditText.getText().toString())) {
                    nameChanged = false;
                } else {
                    nameChanged = true;
                }
                if (StringUtil.equals(this.mOriginalExternalEditValue, StringUtil.getStringFromUTF8Chars(this.mExternalInfo.appInfo.appId))) {
                    changed = nameChanged;
                } else {
                    changed = true;
                }
                valid = isExternalInfoTextInputValid(this.mEditText.getText().toString(), StringUtil.getStringFromUTF8Chars(this.mExternalInfo.appInfo.appId));
                break;
            default:
                return false;
        }
        // A changed but invalid entry reports no change, which keeps confirm off.
        if (!valid) {
            return false;
        }
        return changed;
    }

    /** Both inputs must be either empty or filled. */
    private boolean isExternalInfoTextInputValid(String name, String value) {
        // Both sides are trimmed, so whitespace-only text counts as empty: (" ", "") passes as
        // both empty, while ("a", " ") fails.
        boolean bothFilled = true;
        boolean bothEmpty = StringUtil.isNullOrEmptyWithTrim(name) && StringUtil.isNullOrEmptyWithTrim(value);
        if (StringUtil.isNullOrEmptyWithTrim(name) || StringUtil.isNullOrEmptyWithTrim(value)) {
            bothFilled = false;
        }
        return bothEmpty || bothFilled;
    }

    /**
     * Copies the inputs into mExternalInfo for its field type and points the given list entry at
     * the same data, so the list sent to the server carries the edit. The switch reads
     * mExternalInfo's type, not the entry's; a missing urlInfo or appInfo is created first. An app
     * entry only gets its name written, and its appId stays as stored.
     */
    private void getChangedExternalInfo(Common.AttrInfo attrInfo) {
        if (attrInfo != null) {
            switch (this.mExternalInfo.fieldType) {
                case 0:
                    this.mExternalInfo.fieldValue = StringUtil.getUTF8Bytes(this.mEditText.getText().toString());
                    attrInfo.fieldValue = this.mExternalInfo.fieldValue;
                    return;
                case 1:
                    if (this.mExternalInfo.urlInfo == null) {
                        this.mExternalInfo.urlInfo = new Common.UrlInfo();
                    }
                    this.mExternalInfo.urlInfo.name = StringUtil.getUTF8Bytes(this.mEditText.getText().toString());
                    this.mExternalInfo.urlInfo.url = StringUtil.getUTF8Bytes(this.mEditInputView2.getText().toString());
                    attrInfo.urlInfo = this.mExternalInfo.urlInfo;
                    return;
                case 2:
                    if (this.mExternalInfo.appInfo == null) {
                        this.mExternalInfo.appInfo = new Common.AppletInfo();
                    }
                    this.mExternalInfo.appInfo.name = StringUtil.getUTF8CharsFromString(this.mEditText.getText().toString());
                    attrInfo.appInfo = this.mExternalInfo.appInfo;
                    return;
                default:
                    this.mExternalInfo.fieldValue = StringUtil.getUTF8Bytes(this.mEditText.getText().toString());
                    return;
            }
        }
    }

    /**
     * Save entry point for the confirm button and for gender taps. No change closes the screen
     * with no request; no network shows a toast and keeps the screen open. Otherwise the value
     * fields are filled for the type and the request path is chosen.
     */
    private void onChangeUserInfo() {
        if (!isEditValueChange()) {
            finish();
        } else if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, 2);
        } else {
            int editType = this.mEditType;
            if (editType != 10) {
                if (editType != 106) {
                    switch (editType) {
                        case 1:
                            this.mMobileValue = "";
                            this.mPhoneValue = "";
                            this.mEmailValue = this.mEditText.getText().toString();
                            this.mEmailValue = this.mEmailValue.toLowerCase();
                            this.mNameValue = "";
                            this.mEnNameValue = "";
                            break;
                        case 2:
                            this.mMobileValue = this.mEditText.getText().toString();
                            this.mPhoneValue = "";
                            this.mEmailValue = "";
                            this.mNameValue = "";
                            this.mEnNameValue = "";
                            break;
                        case 3:
                            this.mMobileValue = "";
                            this.mPhoneValue = this.mEditText.getText().toString();
                            this.mEmailValue = "";
                            this.mNameValue = "";
                            this.mEnNameValue = "";
                            break;
                        default:
                            switch (editType) {
                                case 5:
                                    this.mMobileValue = "";
                                    this.mPhoneValue = "";
                                    this.mEmailValue = "";
                                    this.mNameValue = this.mEditText.getText().toString();
                                    this.mEnNameValue = "";
                                    break;
                                case 6:
                                    this.mMobileValue = "";
                                    this.mPhoneValue = "";
                                    this.mEmailValue = "";
                                    this.mNameValue = "";
                                    this.mEnNameValue = "";
                                    this.mCustomFieldValue = this.mEditText.getText().toString();
                                    break;
                                case 4:
                                case 7:
                                case 8:
                                    break;
                                // Types without a save path, such as DEFAULT, NICK_NAME and
                                // MAIN_UNIT_ID, stop here with nothing sent.
                                default:
                                    return;
                            }
                    }
                }
            } else {
                this.mMobileValue = "";
                this.mPhoneValue = "";
                this.mEmailValue = "";
                this.mNameValue = "";
                this.mEnNameValue = this.mEditText.getText().toString();
            }
            // Mobile and mail need extra steps, job has its own call, and the attribute types send
            // whole lists; every other type that got here, including gender, name, phone, EN_NAME
            // and custom info, goes through changeProfile.
            if (this.mEditType == 2) {
                handleMobileChange();
            } else if (this.mEditType == 1) {
                handleMailChange();
            } else if (this.mEditType == 7) {
                changeJob();
            } else if (this.mEditType == 8) {
                changeExternalModifiableInfo(false);
            } else if (this.mEditType == 106) {
                changeCustomExtraInfoModifiableInfo(false);
            } else {
                changeProfile();
            }
        }
    }

    /**
     * Sends the whole custom attribute list with one entry replaced, because ModifyUserInfo
     * receives the full array. The entry is found by comparing fieldId strings with
     * mExternalInfo's, and the other entries pass through unchanged. isForceFinish is true when
     * called from the clear dialog.
     */
    protected void changeCustomExtraInfoModifiableInfo(final boolean isForceFinish) {
        DepartmentService departmentService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
        List<Common.AttrInfo> customInfoListRawData = PrivacySettingHelper.getCustomInfoListRawData(this.mUserInfo);
        Common.AttrInfo[] attrInfoArr = new Common.AttrInfo[customInfoListRawData.size()];
        if (customInfoListRawData.size() > 0) {
            for (int index = 0; index < customInfoListRawData.size(); index++) {
                Common.AttrInfo attrInfo = customInfoListRawData.get(index);
                if (StringUtil.equals(StringUtil.getStringFromUTF8Chars(attrInfo.fieldId), StringUtil.getStringFromUTF8Chars(this.mExternalInfo.fieldId))) {
                    getChangedExternalInfo(attrInfo);
                }
                attrInfoArr[index] = attrInfo;
            }
        }
        Common.CustomAttrInfo customAttrInfo = new Common.CustomAttrInfo();
        customAttrInfo.attrs = attrInfoArr;
        // The profile arguments are empty, null or 0, and the type passed is CUSTOM_INFO (6), not
        // 106.
        departmentService.ModifyUserInfo("", null, "", 0, "", "", customAttrInfo, 6, new ICommonResultWithMessageCallback() {

            @Override
            public void onResult(int errorCode, String message) {
                // On success the user info is refreshed, the screen returns to view mode and
                // result 1 carries the edit type. A forced call shows a cleared toast; forced
                // calls and plain-value fields close the screen, while URL and app fields stay
                // open in view mode. On failure only the progress dialog closes.
                UserInfoEditActivity.this.checkAndDismisProgress();
                if (errorCode == 0) {
                    UserInfoEditActivity.this.forceRefreshUserInfo(false);
                    UserInfoEditActivity.this.changeToEditMode(false);
                    Intent intent = new Intent();
                    intent.putExtra(UserInfoEditActivity.EXTRA_KEY_EDIT_TYPE, UserInfoEditActivity.this.mEditType);
                    UserInfoEditActivity.this.setResult(1, intent);
                    if (isForceFinish) {
                        ToastUtil.showImageToast(WwUtil.getString(com.tencent.wework.setting.R.string.edit_userinfo_custom_external_has_clear), com.tencent.wework.setting.R.drawable.icon_success);
                    }
                    if (isForceFinish || UserInfoEditActivity.this.mExternalInfo.fieldType == 0) {
                        UserInfoEditActivity.this.finish();
                    }
                }
            }
        });
        // Progress is shown after the request is issued; the callback dismisses it.
        checkAndShowProgress();
    }

    /**
     * Same as the custom-extra path but over the external attribute list with type EXTERANL_INFO
     * (8), and it sets no result intent.
     */
    private void changeExternalModifiableInfo(final boolean isForceFinish) {
        DepartmentService departmentService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
        List<Common.AttrInfo> externalInfoListRawData = PrivacySettingHelper.getExternalInfoListRawData(this.mUserInfo);
        Common.AttrInfo[] attrInfoArr = new Common.AttrInfo[externalInfoListRawData.size()];
        if (externalInfoListRawData.size() > 0) {
            for (int index = 0; index < externalInfoListRawData.size(); index++) {
                Common.AttrInfo attrInfo = externalInfoListRawData.get(index);
                if (StringUtil.equals(StringUtil.getStringFromUTF8Chars(attrInfo.fieldId), StringUtil.getStringFromUTF8Chars(this.mExternalInfo.fieldId))) {
                    getChangedExternalInfo(attrInfo);
                }
                attrInfoArr[index] = attrInfo;
            }
        }
        Common.CustomAttrInfo customAttrInfo = new Common.CustomAttrInfo();
        customAttrInfo.attrs = attrInfoArr;
        departmentService.ModifyUserInfo("", null, "", 0, "", "", customAttrInfo, 8, new ICommonResultWithMessageCallback() {

            @Override
            public void onResult(int errorCode, String message) {
                UserInfoEditActivity.this.checkAndDismisProgress();
                if (errorCode == 0) {
                    UserInfoEditActivity.this.forceRefreshUserInfo(false);
                    UserInfoEditActivity.this.changeToEditMode(false);
                    if (isForceFinish || UserInfoEditActivity.this.mExternalInfo.fieldType == 0) {
                        UserInfoEditActivity.this.finish();
                    }
                }
            }
        });
        checkAndShowProgress();
    }

    private void handleRealNameIntercepter() {
        DialogUtil.showCommonDialog(this, null, WwUtil.getString(com.tencent.wework.setting.R.string.edit_userinfo_realname_modifyed_tips), WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    UserInfoEditActivity.this.changeProfile();
                }
            }
        });
    }

    private void doSetFobiddenToSeeInfo() {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setBool("KEY_BOOL_RECOMMEND_FRIEND", false);
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setBool("KEY_BOOL_OUT_CONTACT", false);
    }

    /**
     * An empty address skips the check and is sent with set type 0. When AccountHelper.isQQMail is
     * true, MailUtil.isDifferntEmail picks the set type: 1 when it reports 0, else 0.
     */
    private void handleMailChange() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, 2);
        } else if (TextUtils.isEmpty(this.mEmailValue)) {
            setUserEmail(0);
        } else {
            checkAndShowProgress();
            if (AccountHelper.isQQMail()) {
                MailUtil.isDifferntEmail(this.mEmailValue, new CommonCallbacks.ICallback() {

                    @Override
                    public void commonCallback(int result, int arg1, int arg2, String message, Object data) {
                        UserInfoEditActivity.this.setUserEmail(result == 0 ? 1 : 0);
                    }
                });
            } else {
                setUserEmail(0);
            }
        }
    }

    /**
     * Two steps: SetUserEmail registers the address, and only on success ModifyUserInfo updates
     * the profile. The old login mail and corp-mail availability are captured before the first
     * call, so the later dialogs compare against the state before the change.
     */
    private void setUserEmail(final int setType) {
        WwLog.d(TAG, "setUserEmail", Integer.valueOf(setType));
        checkAndShowProgress();
        final String oldMail = AccountHelper.getLoginUserInfo(null).mEmail;
        DepartmentService departmentService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
        final boolean isCorpMailAvailabel = AccountHelper.isCorpMailAvailabel();
        departmentService.SetUserEmail(this.mEmailValue, false, setType, new SetUserEmailCallback() {

            @Override
            public void onResult(int errorCode, final int mailType, String occupiedMail, String errorMessage) {
                WwLog.d(UserInfoEditActivity.TAG, "setUserEmail", Integer.valueOf(errorCode), Integer.valueOf(mailType), occupiedMail);
                // On failure a server message wins; without one, code 157 opens a dialog naming
                // the occupied address, and any other code shows the network error toast.
                if (errorCode != 0) {
                    UserInfoEditActivity.this.checkAndDismisProgress();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtil.showToast(errorMessage, 3);
                    } else if (errorCode == 157) {
                        DialogUtil.showCommonDialog(UserInfoEditActivity.this, WwUtil.getString(R.string.mail_info_occupide), WwUtil.getString(R.string.mail_info_occupide_tip, new Object[]{occupiedMail}), WwUtil.getString(R.string.common_ok), null);
                    } else if (errorCode != 0) {
                        ToastUtil.showToast(R.string.mail_net_error_tip, Toast.LENGTH_LONG);
                    }
                } else {
                    // The mail profile binding is reset unless corp mail is available and set type
                    // 1 was used.
                    if (!isCorpMailAvailabel || setType != 1) {
                        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().ResetMailProfileUnBind();
                    }
                    DepartmentService service = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
                    Common.PhoneItem phoneItem = new Common.PhoneItem();
                    // onChangeUserInfo set mMobileValue to empty for a mail edit, so an empty
                    // phone number is sent along with the mail.
                    phoneItem.phoneNumber = UserInfoEditActivity.this.mMobileValue.getBytes();
                    Common.CustomAttrInfo customAttrInfo = new Common.CustomAttrInfo();
                    // The attribute array has three slots, all left null.
                    customAttrInfo.attrs = new Common.AttrInfo[3];
                    service.ModifyUserInfo(UserInfoEditActivity.this.mEmailValue, phoneItem, UserInfoEditActivity.this.mPhoneValue, UserInfoEditActivity.this.mGenderValue, UserInfoEditActivity.this.mNameValue, UserInfoEditActivity.this.mEnNameValue, customAttrInfo, UserInfoEditActivity.this.mEditType, new ICommonResultWithMessageCallback() {

                        @Override
                        public void onResult(int resultCode, String message) {
                            // Mail status is refetched whatever the result code.
                            MailAppUtil.fetchMailStatus();
                            UserInfoEditActivity.this.checkAndDismisProgress();
                            WwLog.w(UserInfoEditActivity.TAG, "handleMailChange ModifyUserInfo()->onResult():", Integer.valueOf(resultCode), Boolean.valueOf(isCorpMailAvailabel));
                            if (resultCode == 0) {
                                UserInfoEditActivity.this.checkAndDismisProgress();
                                // The bind prompt is offered only for a non-empty address, when
                                // the mail type is 1 or multi-protocol support is on, and not when
                                // set type 1 was used with corp mail available. It also needs app
                                // 10004L to be found and open; otherwise the screen closes with
                                // result 1.
                                if (!TextUtils.isEmpty(UserInfoEditActivity.this.mEmailValue) && (mailType == 1 || MailAuthHelper.SUPPORT_MULTTY_PROTOCOL) && (setType != 1 || !isCorpMailAvailabel)) {
                                    OpenApiEngine.getOneCorpAppDetail(10004L, new OpenApiEngineKey.IGetOneAppDetailListCallback() {

                                        @Override
                                        public void onGetOneAppDetailList(int code, WwOpenapi.WSNewCorpAppDetail detail) {
                                            AppItemData appItemDataFromDetail = OpenApiEngine.getAppItemDataFromDetail(detail);
                                            if (appItemDataFromDetail == null || !appItemDataFromDetail.isOpen) {
                                                UserInfoEditActivity.this.setResult(1, new Intent());
                                                UserInfoEditActivity.this.finish();
                                                return;
                                            }
                                            UserInfoEditActivity.this.showModifyMailDialog(isCorpMailAvailabel, oldMail, mailType);
                                        }
                                    });
                                } else {
                                    Intent intent = new Intent();
                                    UserInfoEditActivity.this.setResult(1, intent);
                                    UserInfoEditActivity.this.finish();
                                }
                                return;
                            }
                            WwLog.e(UserInfoEditActivity.TAG, "setUserEmail err code " + resultCode);
                            // Code 102 uses the existing-address text as the fallback, other codes
                            // the edit-failure text.
                            if (resultCode == 102) {
                                ToastUtil.showToast(message, WwUtil.getString(R.string.setting_email_address_exist), 3);
                            } else {
                                ToastUtil.showToast(message, WwUtil.getString(R.string.edit_fail), Toast.LENGTH_LONG);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes the new address into the cached login user info first, then asks whether to bind it.
     */
    private void showModifyMailDialog(final boolean isCorpMailAvailabel, final String oldMail, final int mailType) {
        AccountHelper.getLoginUserInfo(null).mEmail = this.mEmailValue;
        String content = WwUtil.getString(R.string.mail_info_bond_dlg_content);
        DialogUtil.showCommonDialogNoCancelOutside(this, WwUtil.getString(R.string.mail_info_bond_dlg_title2), content, WwUtil.getString(R.string.mail_info_bond), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Any other choice than the positive button closes the screen with
                // result 1.
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent();
                    UserInfoEditActivity.this.setResult(1, intent);
                    UserInfoEditActivity.this.finish();
                } else if (isCorpMailAvailabel && !TextUtils.isEmpty(oldMail) && !oldMail.equals(UserInfoEditActivity.this.mEmailValue)) {
                    String resetTip = WwUtil.getString(R.string.mail_info_changed_reset_tip, new Object[]{oldMail});
                    DialogUtil.showCommonDialogNoCancelOutside(UserInfoEditActivity.this, WwUtil.getString(R.string.mail_info_changed_reset_title), resetTip, WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface resetDialog, int resetWhich) {
                            if (resetWhich != -1) {
                                Intent intent = new Intent();
                                UserInfoEditActivity.this.setResult(1, intent);
                                UserInfoEditActivity.this.finish();
                            } else if (mailType == 1 || MailAuthHelper.SUPPORT_MULTTY_PROTOCOL) {
                                MailVerifyActivity.start(UserInfoEditActivity.this, 3, 1);
                            }
                        }
                    });
                } else if (mailType == 1 || MailAuthHelper.SUPPORT_MULTTY_PROTOCOL) {
                    MailVerifyActivity.start(UserInfoEditActivity.this, 3, 1);
                }
            }
        });
    }

    /**
     * Any result for request code 1, whatever its result code, closes this screen with result 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            setResult(1, new Intent());
            finish();
        }
    }

    /**
     * Shows the verify-code dialog for the new number with this activity as listener; the dialog
     * then drives onGetVerifyCode and onVerifyWithCode.
     */
    private void handleMobileChange() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, 2);
            return;
        }
        DialogUtil.showVerifyInputtDialog(this, WwUtil.getString(R.string.login_mobile_verify), WwUtil.getString(com.tencent.wework.setting.R.string.login_mobile_verify_tips, new Object[]{this.mMobileValue}), false, this);
    }

    /**
     * Submits the new number with the code. Codes 0 and 10 close with result 1; code 103 with
     * verify data opens LoginMobileVerifyActivity for a further check while this screen stays
     * open; anything else reopens the code dialog with the server message or a default error text.
     */
    private void verifyMobileWithCode(final String mobile, String verifyCode) {
        WwLog.d(TAG, "CheckCaptcha", mobile);
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, 2);
            return;
        }
        checkAndShowProgress();
        final IModifyMobileNumberCallback callback = new IModifyMobileNumberCallback() {

            @Override
            public void onResult(int errorCode, String message, byte[] verifyData) {
                UserInfoEditActivity.this.checkAndDismisProgress();
                if (errorCode == 0 || errorCode == 10) {
                    Intent intent = new Intent();
                    UserInfoEditActivity.this.setResult(1, intent);
                    UserInfoEditActivity.this.finish();
                } else if (errorCode != 103 || verifyData == null) {
                    if (StringUtil.isNullOrEmpty(message)) {
                        message = WwUtil.getString(R.string.login_mobile_verify_error_tips);
                    }
                    DialogUtil.showVerifyInputtDialog(UserInfoEditActivity.this, WwUtil.getString(R.string.login_mobile_verify), message, true, UserInfoEditActivity.this);
                } else {
                    // verifyData is passed through unchanged to the next check page.
                    Intent intent = LoginMobileVerifyActivity.obtainIntent(1, 0, "", mobile, "", verifyData, 0);
                    UserInfoEditActivity.this.startActivity(intent);
                }
            }
        };
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = mobile.getBytes();
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().ModifyMobileNumber(phoneItem, verifyCode, callback);
    }

    /**
     * Job has its own service call. Success closes the screen without setting a result; failure
     * shows the server message or the edit-failure text and keeps the input.
     */
    private void changeJob() {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().ModifyUserJob(this.mEditText.getText().toString(), new ICommonResultWithMessageCallback() {

            @Override
            public void onResult(int errorCode, String message) {
                UserInfoEditActivity.this.checkAndDismisProgress();
                if (errorCode == 0) {
                    UserInfoEditActivity.this.finish();
                } else {
                    ToastUtil.showToast(TextUtils.isEmpty(message) ? WwUtil.getString(R.string.edit_fail) : message, Toast.LENGTH_LONG);
                }
            }
        });
        checkAndShowProgress();
    }

    /**
     * Sends the general profile update with the fields onChangeUserInfo prepared.
     */
    private void changeProfile() {
        DepartmentService departmentService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = this.mMobileValue.getBytes();
        Common.CustomAttrInfo customAttrInfo = new Common.CustomAttrInfo();
        try {
            // The custom attributes are copied by serializing and parsing, so writing the new
            // value leaves mUserInfo's own object untouched. If parsing throws, the empty
            // CustomAttrInfo created above is sent; if the index write throws, the unmodified copy
            // is sent.
            customAttrInfo = Common.CustomAttrInfo.parseFrom(MessageNano.toByteArray(this.mUserInfo.mCustomAttrInfo));
            if (this.mEditType == 6) {
                // The copy must have an entry at mCustomIndex, which comes straight from the
                // intent.
                customAttrInfo.attrs[this.mCustomIndex].fieldValue = getUTF8CharsFromString(this.mCustomFieldValue);
            }
        } catch (Exception e) {
            WwLog.e(TAG, "parse from CustomAttrInfo bytes error", e);
        }
        departmentService.ModifyUserInfo(this.mEmailValue, phoneItem, this.mPhoneValue, this.mGenderValue, this.mNameValue, this.mEnNameValue, customAttrInfo, this.mEditType, new ICommonResultWithMessageCallback() {

            @Override
            public void onResult(int errorCode, String message) {
                WwLog.log(errorCode == 0 ? 4 : 5, UserInfoEditActivity.TAG, "ModifyUserInfo onResult, errorCode: " + errorCode + " errorMessage：" + message);
                UserInfoEditActivity.this.checkAndDismisProgress();
                // Success returns result 1, plus type, index and new value for a custom field,
                // refreshes the user info and closes. Code 101 also closes with result 1, code 102
                // shows the existing-address text, and other codes the edit-failure text.
                if (errorCode == 0) {
                    Intent intent = new Intent();
                    if (UserInfoEditActivity.this.mEditType == 6) {
                        intent.putExtra(UserInfoEditActivity.EXTRA_KEY_EDIT_TYPE, UserInfoEditActivity.this.mEditType);
                        intent.putExtra(UserInfoEditActivity.RESULT_KEY_CUSTOM_INFO_INDEX, UserInfoEditActivity.this.mCustomIndex);
                        intent.putExtra(UserInfoEditActivity.RESULT_KEY_CUSTOM_INFO_VALUE, UserInfoEditActivity.this.getUTF8CharsFromString(UserInfoEditActivity.this.mCustomFieldValue));
                    }
                    UserInfoEditActivity.this.setResult(1, intent);
                    UserInfoEditActivity.this.forceRefreshUserInfo(true);
                    UserInfoEditActivity.this.finish();
                } else if (errorCode == 101) {
                    Intent intent = new Intent();
                    UserInfoEditActivity.this.setResult(1, intent);
                    UserInfoEditActivity.this.finish();
                } else if (errorCode == 102) {
                    ToastUtil.showToast(message, WwUtil.getString(R.string.setting_email_address_exist), Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(message, WwUtil.getString(R.string.edit_fail), Toast.LENGTH_LONG);
                }
            }
        });
        checkAndShowProgress();
    }

    /**
     * Dismiss errors are swallowed and the field is always cleared, so the next show builds a
     * fresh dialog; with no dialog this does nothing.
     */
    private void checkAndDismisProgress() {
        if (this.mProgress != null) {
            try {
                this.mProgress.dismiss();
            } catch (Exception e) {
            } finally {
                this.mProgress = null;
            }
        }
    }

    /**
     * Reuses a dialog that is already open, so handleMailChange and setUserEmail both calling this
     * still give one dialog. It does not cancel on an outside tap, and a failing show is only
     * logged.
     */
    private void checkAndShowProgress() {
        if (this.mProgress == null) {
            this.mProgress = DialogUtil.showCommonProgressDialog(this.mContext);
            this.mProgress.setCanceledOnTouchOutside(false);
        }
        try {
            this.mProgress.show();
        } catch (Exception e) {
            WwLog.w(TAG, "checkAndShowProgress ", e);
        }
    }

    /**
     * Any touch on the background hides the keyboard; returning false leaves the touch unconsumed.
     */
    private void initRootView() {
        this.mRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                WwUtil.hideSoftInput(view);
                return false;
            }
        });
    }

    /**
     * Sets up the text box for the edit type. The watcher is attached before configEditable fills
     * the box, so that fill runs afterTextChanged, which finds the text equal to mEditValue and
     * leaves mHasModification false. The field ids passed (mail 4, mobile 6, name 1, custom -1,
     * job 8, EN_NAME 5, phone 7 via initTelEditView) must match those in updateConfirmBtnStatus
     * and onTPFEvent.
     */
    protected void initEditText() {
        this.mEditContainer.setVisibility(View.VISIBLE);
        this.mEditText.addTextChangedListener(this.mTextWatcher);
        switch (this.mEditType) {
            case 1:
                this.mEditText.setHint(com.tencent.wework.setting.R.string.edit_userinfo_real_email_tips);
                this.mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                configEditable(4);
                return;
            case 2:
                this.mEditText.setHint(R.string.edit_userinfo_hint_tip_mobile);
                this.mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                configEditable(6);
                return;
            case 3:
                initTelEditView();
                return;
            default:
                switch (this.mEditType) {
                    case 5:
                        configEditable(1);
                        return;
                    case 6:
                        this.mEditText.setHint(String.format(WwUtil.getString(com.tencent.wework.setting.R.string.edit_userinfo_hint_custom_tips), this.mTitle));
                        configEditable(-1);
                        return;
                    case 7:
                        configEditable(8);
                        return;
                    case 8:
                        initExternalEditView();
                        return;
                    default:
                        switch (this.mEditType) {
                            case 10:
                                this.mEditText.setHint(R.string.edit_userinfo_hint_tip_en_name);
                                configEditable(5);
                                return;
                            case 106:
                                initExternalEditView();
                                return;
                            default:
                                return;
                        }
                }
        }
    }

    /**
     * Phone goes through configEditViewWithDisableTips, which also shows a phone-limit note while
     * the field is editable.
     */
    private void initTelEditView() {
        this.mEditText.setHint(com.tencent.wework.setting.R.string.edit_userinfo_hint_tip_phone);
        this.mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        configEditViewWithDisableTips(getNotEditableTips(7));
    }

    /**
     * Checks female only for 2 and male otherwise, then configEditable(2) decides whether the rows
     * can be tapped.
     */
    private void initGenderSelectView() {
        this.mGenderContainer.setVisibility(View.VISIBLE);
        this.mGenderMale.setContentInfo(WwUtil.getString(R.string.male));
        this.mGenderMale.showTopDivider(true);
        this.mGenderMale.clipDivider(false);
        this.mGenderFemale.setContentInfo(WwUtil.getString(R.string.female));
        if (this.mGenderValue != 2) {
            this.mGenderMale.setButtonTwo(WwUtil.getDrawable(R.drawable.common_simple_checked));
        } else {
            this.mGenderFemale.setButtonTwo(WwUtil.getDrawable(R.drawable.common_simple_checked));
        }
        configEditable(2);
    }

    /**
     * Runs all three setups in turn; the URL and app setups act only for their own field type,
     * while the plain setup runs for every attribute.
     */
    private void initExternalEditView() {
        initForPlainExternalInfo(this.mExternalInfoModifiable ? "" : WwUtil.getString(R.string.setting_mine_info_unable_to_edit_for_external_info));
        initEditText2ForUrlExternalInfo();
        initForAppExternalInfo();
    }

    private void initForPlainExternalInfo(String disableTips) {
        // Edit mode fills and enables the box, caps input at 32 characters and opens the keyboard;
        // view mode shows the value, or a none text when empty, disabled in black.
        if (this.mIsEditMode) {
            String editValue = this.mEditValue;
            if (editValue != null) {
                this.mEditText.setText(editValue);
                ClearableEditText editText = this.mEditText;
                editText.setSelection(editText.getText().length());
            }
            this.mEditText.setEnabled(true);
            this.mDisableEditTipsTv.setVisibility(View.GONE);
            WwUtil.showSoftInput(this.mEditText);
            this.mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        } else {
            if (StringUtil.isNullOrEmpty(this.mEditValue)) {
                this.mEditText.setText(WwUtil.getString(R.string.common_none));
            } else {
                this.mEditText.setText(this.mEditValue);
            }
            this.mEditText.setEnabled(false);
            this.mEditText.setTextColor(WwUtil.getColor(com.tencent.wework.setting.R.color.black));
        }
        // A plain attribute marked non-modifiable is forced read-only with a tip naming the field,
        // even in edit mode.
        if (this.mExternalInfo.fieldType == 0 && !this.mExternalInfoModifiable) {
            String tips = WwUtil.getString(R.string.setting_external_unmodifiable_tips, new Object[]{StringUtil.getStringFromUTF8Chars(this.mExternalInfo.fieldName)});
            this.mDisableEditTipsTv.setVisibility(View.VISIBLE);
            this.mDisableEditTipsTv.setText(tips);
            this.mEditText.setEnabled(false);
            this.mEditText.setTextColor(WwUtil.getColor(com.tencent.wework.setting.R.color.black));
        }
    }

    /**
     * Builds the app row of an app attribute (type 2); other types return at once.
     */
    private void initForAppExternalInfo() {
        Common.AttrInfo attrInfo = this.mExternalInfo;
        if (attrInfo != null && attrInfo.fieldType == 2) {
            this.mEditTextHeader.setText(com.tencent.wework.setting.R.string.edit_userinfo_custom_external_app_header);
            this.mEditTextHeader.setVisibility(View.VISIBLE);
            this.mEditText.setHint(WwUtil.getString(com.tencent.wework.setting.R.string.edit_userinfo_hint_custom_external_app_tips));
            View appInputContainer = this.mAppInputContainer;
            if (appInputContainer != null) {
                appInputContainer.setVisibility(View.VISIBLE);
            }
            TextView appSelectTips = this.mAppSelectTips;
            if (appSelectTips != null) {
                appSelectTips.setText(WwUtil.getString(com.tencent.wework.setting.R.string.setting_external_modify_app_tips));
            }
            this.mAppCurItem.setVisibility(View.VISIBLE);
            this.mAppCurItem.setBottomDividerType(0);
            this.mAppCurItem.setTopDividerType(0);
            this.mAppCurItem.showTopDivider(true);
            // In edit mode a stored appId shows the app with a reselect link, and the clear link
            // appears only after edit mode was entered from view mode. With no appId the row
            // invites a selection. View mode shows the app read-only, its tap going to
            // gotoExternalAppPage, and the edit button follows modifiability.
            if (this.mIsEditMode) {
                // A stored appId counts only when its array is non-empty.
                if (this.mExternalInfo.appInfo != null && this.mExternalInfo.appInfo.appId != null && this.mExternalInfo.appInfo.appId.length > 0) {
                    refreshExternalAppMainInfo();
                    this.mAppCurItem.setRightText(WwUtil.getString(com.tencent.wework.setting.R.string.setting_external_modify_app_reselect));
                    this.mAppCurItem.setRightIconType(0);
                    this.mAppCurItem.setRightTextColor(WwUtil.getColor(com.tenpay.R.color.blue_text_color));
                    this.mAppCurItem.setRightTextClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            UserInfoEditActivity.this.gotoSelectExternalAppPage();
                        }
                    }, 0);
                    if (!this.mInitEditMode) {
                        this.mAppClearContainer.setVisibility(View.VISIBLE);
                        this.mAppClearItem.setVisibility(View.VISIBLE);
                        this.mAppClearItem.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                UserInfoEditActivity.this.clearExteranlAppInfo(true);
                            }
                        });
                    }
                } else {
                    this.mAppCurItem.setTitle(WwUtil.getString(com.tencent.wework.setting.R.string.setting_external_modify_app_select));
                    this.mAppCurItem.setTitleColor(WwUtil.getColor(com.tenpay.R.color.blue_text_color));
                    this.mAppCurItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            UserInfoEditActivity.this.gotoSelectExternalAppPage();
                        }
                    });
                    this.mAppCurItem.setRightIconType(0);
                    this.mAppClearContainer.setVisibility(View.GONE);
                }
            } else {
                refreshExternalAppMainInfo();
                this.mAppCurItem.setRightText("");
                this.mAppCurItem.setRightTextClickListener(null, 0);
                this.mAppCurItem.setRightIconType(1);
                this.mAppCurItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoEditActivity.this.gotoExternalAppPage();
                    }
                });
                this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, this.mExternalInfoModifiable);
                this.mAppClearContainer.setVisibility(View.GONE);
            }
            // Non-modifiable app fields show a tip naming the field; when neither appId nor name
            // is stored, the input and the row are also greyed out and the input disabled.
            if (this.mExternalInfo.fieldType != 2 || this.mExternalInfoModifiable) {
                this.mDisableExternalAppTips.setVisibility(View.GONE);
                return;
            }
            String tips = WwUtil.getString(R.string.setting_external_unmodifiable_tips, new Object[]{StringUtil.getStringFromUTF8Chars(this.mExternalInfo.fieldName)});
            this.mDisableExternalAppTips.setVisibility(View.VISIBLE);
            this.mDisableExternalAppTips.setText(tips);
            if (this.mExternalInfo.appInfo == null || ((this.mExternalInfo.appInfo.appId == null || this.mExternalInfo.appInfo.appId.length <= 0) && (this.mExternalInfo.appInfo.name == null || this.mExternalInfo.appInfo.name.length <= 0))) {
                this.mEditText.setText(WwUtil.getString(com.tencent.wework.setting.R.string.edit_userinfo_hint_custom_external_web_tips));
                this.mAppCurItem.setTitle(WwUtil.getString(com.tencent.wework.setting.R.string.setting_external_modify_url_hint));
                this.mEditText.setEnabled(false);
                this.mEditText.setTextColor(WwUtil.getColor(R.color.color_ff9ba2a8));
                this.mAppCurItem.setTitleColor(WwUtil.getColor(R.color.color_ff9ba2a8));
                this.mAppCurItem.setRightIconType(0);
            }
        }
    }

    /**
     * Only shows an informational dialog; no page is opened.
     */
    private void gotoExternalAppPage() {
        DialogUtil.showCommonDialog(this, "", WwUtil.getString(R.string.temp_no_support_mini_app_tips), WwUtil.getString(R.string.common_ok), null);
    }

    /**
     * Clears an app entry (true) or a URL entry (false) after confirmation. The stored object is
     * replaced with an empty one and the inputs emptied, then the save runs with isForceFinish
     * true through the path for the current type, so the emptied input is what gets saved as the
     * name. The app case needs an existing appId array and the URL case an existing urlInfo;
     * otherwise confirming does nothing.
     */
    private void clearExteranlAppInfo(final boolean isAppOrUrl) {
        DialogUtil.showCommonDialog(this, null, WwUtil.getString(com.tencent.wework.setting.R.string.setting_external_app_clear_dialog_tips), WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (isAppOrUrl) {
                        if (!(UserInfoEditActivity.this.mExternalInfo == null || UserInfoEditActivity.this.mExternalInfo.appInfo == null || UserInfoEditActivity.this.mExternalInfo.appInfo.appId == null)) {
                            UserInfoEditActivity.this.mExternalInfo.appInfo = new Common.AppletInfo();
                            UserInfoEditActivity.this.mEditText.setText("");
                            if (UserInfoEditActivity.this.mEditType == 106) {
                                UserInfoEditActivity.this.changeCustomExtraInfoModifiableInfo(true);
                            } else {
                                UserInfoEditActivity.this.changeExternalModifiableInfo(true);
                            }
                        }
                    } else if (!(UserInfoEditActivity.this.mExternalInfo == null || UserInfoEditActivity.this.mExternalInfo.urlInfo == null)) {
                        UserInfoEditActivity.this.mExternalInfo.urlInfo = new Common.UrlInfo();
                        UserInfoEditActivity.this.mEditText.setText("");
                        UserInfoEditActivity.this.mEditInputView2.setText("");
                        if (UserInfoEditActivity.this.mEditType == 106) {
                            UserInfoEditActivity.this.changeCustomExtraInfoModifiableInfo(true);
                        } else {
                            UserInfoEditActivity.this.changeExternalModifiableInfo(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Main-looper handler created once in initData; asyncRefreshExternalAppMainInfo posts to it
     * and skips the redraw while it is null.
     */
    private void initHandler() {
        if (this.mHandler == null) {
            this.mHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Posts the redraw so it runs on the main thread whatever thread the app lookup answers on.
     */
    private void asyncRefreshExternalAppMainInfo(final boolean isRefreshSuc) {
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    UserInfoEditActivity.this.doRefreshExternalAppMainInfo(isRefreshSuc);
                }
            });
        }
    }

    /**
     * A failed lookup redraws the row with the stored name.
     */
    private void refreshExternalAppErr() {
        asyncRefreshExternalAppMainInfo(false);
    }

    /**
     * Builds the second input, or the view-mode row, for a URL attribute (type 1); the clear link
     * starts hidden.
     */
    private void initEditText2ForUrlExternalInfo() {
        Common.AttrInfo attrInfo = this.mExternalInfo;
        if (attrInfo != null && attrInfo.fieldType == 1) {
            this.mEditTextHeader.setText(com.tencent.wework.setting.R.string.edit_userinfo_custom_external_web_header);
            this.mEditTextHeader.setVisibility(View.VISIBLE);
            this.mEditText.setHint(WwUtil.getString(com.tencent.wework.setting.R.string.edit_userinfo_hint_custom_external_web_tips));
            View editInputContainer = this.mEditInputContainer2;
            if (editInputContainer != null) {
                editInputContainer.setVisibility(View.VISIBLE);
            }
            TextView editInputTips = this.mEditInputTips2;
            if (editInputTips != null) {
                editInputTips.setText(WwUtil.getString(com.tencent.wework.setting.R.string.setting_external_modify_url_tips));
            }
            this.mUrlClearContainer.setVisibility(View.GONE);
            if (this.mEditInputView2 != null) {
                // Edit mode on a modifiable field shows the URL box with the shared watcher, and
                // the clear link only when edit mode was entered from view mode and a URL exists.
                // Edit mode on a non-modifiable field shows the URL, or a none text, disabled.
                if (this.mIsEditMode) {
                    if (isExternalInfoModifiable()) {
                        this.mEditViewInputContainer2.setVisibility(View.VISIBLE);
                        this.mEditInputView2.setVisibility(View.VISIBLE);
                        this.mEditInputView2.addTextChangedListener(this.mTextWatcher);
                        this.mEditInputView2.setHint(WwUtil.getString(com.tencent.wework.setting.R.string.setting_external_modify_url_hint));
                        this.mEditInputView2.setText(this.mEditValue2);
                        ClearableEditText editInputView = this.mEditInputView2;
                        editInputView.setSelection(editInputView.getText().length());
                        this.mEditInputView2.setEnabled(true);
                        if (!this.mInitEditMode && !StringUtil.isNullOrEmpty(this.mEditValue2)) {
                            this.mUrlClearContainer.setVisibility(View.VISIBLE);
                            this.mUrlClearItem.setVisibility(View.VISIBLE);
                            this.mUrlClearItem.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    UserInfoEditActivity.this.clearExteranlAppInfo(false);
                                }
                            });
                        }
                    } else {
                        if (StringUtil.isNullOrEmpty(this.mEditValue2)) {
                            this.mEditInputView2.setText(WwUtil.getString(R.string.common_none));
                        } else {
                            this.mEditInputView2.setText(this.mEditValue2);
                        }
                        this.mEditInputView2.setEnabled(false);
                    }
                    // The tappable URL row is used only in view mode.
                    this.mEditInputItem.setVisibility(View.GONE);
                } else {
                    // View mode swaps the box for a single-line row, width capped at 210 dp, whose
                    // tap opens the stored URL in a web page when one exists; the edit button
                    // follows modifiability.
                    this.mEditViewInputContainer2.setVisibility(View.GONE);
                    this.mEditInputItem.setVisibility(View.VISIBLE);
                    this.mEditInputItem.setTitle(this.mEditValue2);
                    this.mEditInputItem.setTitleSingleLine();
                    this.mEditInputItem.setTitleMaxWidth(WwUtil.dip2px(210.0f));
                    this.mEditInputItem.setTitleColor(WwUtil.getColor(com.tencent.wework.setting.R.color.black));
                    this.mEditInputItem.setRightIconType(1);
                    this.mEditInputItem.showTopDivider(true);
                    this.mEditInputItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (!(UserInfoEditActivity.this.mExternalInfo.urlInfo == null || UserInfoEditActivity.this.mExternalInfo.urlInfo.url == null || UserInfoEditActivity.this.mExternalInfo.urlInfo.url.length <= 0)) {
                                JsWebActivity.startWebActivityForCommon(UserInfoEditActivity.this, StringUtil.getStringFromUTF8Chars(UserInfoEditActivity.this.mExternalInfo.urlInfo.name), StringUtil.getStringFromUTF8Chars(UserInfoEditActivity.this.mExternalInfo.urlInfo.url));
                            }
                        }
                    });
                    this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, this.mExternalInfoModifiable);
                }
                // Non-modifiable URL fields show a tip naming the field; with neither name nor URL
                // stored, the box is hidden and the input and row are greyed out.
                if (this.mExternalInfo.fieldType != 1 || this.mExternalInfoModifiable) {
                    this.mDisableExternalUrlTips.setVisibility(View.GONE);
                    return;
                }
                String tips = WwUtil.getString(R.string.setting_external_unmodifiable_tips, new Object[]{StringUtil.getStringFromUTF8Chars(this.mExternalInfo.fieldName)});
                this.mDisableExternalUrlTips.setVisibility(View.VISIBLE);
                this.mDisableExternalUrlTips.setText(tips);
                if (this.mExternalInfo.urlInfo == null || ((this.mExternalInfo.urlInfo.name == null || this.mExternalInfo.urlInfo.name.length <= 0) && (this.mExternalInfo.urlInfo.url == null || this.mExternalInfo.urlInfo.url.length <= 0))) {
                    this.mEditViewInputContainer2.setVisibility(View.GONE);
                    this.mEditText.setText(WwUtil.getString(com.tencent.wework.setting.R.string.edit_userinfo_hint_custom_external_web_tips));
                    this.mEditInputItem.setTitle(WwUtil.getString(com.tencent.wework.setting.R.string.setting_external_modify_url_hint));
                    this.mEditText.setEnabled(false);
                    this.mEditText.setTextColor(WwUtil.getColor(R.color.color_ff9ba2a8));
                    this.mEditInputItem.setTitleColor(WwUtil.getColor(R.color.color_ff9ba2a8));
                    this.mEditInputItem.setRightIconType(0);
                }
            }
        }
    }

    /**
     * An empty or null tip means editable: the stored value is filled in, the box enabled and the
     * keyboard shown, and the phone type shows its limit note. A tip makes the box read-only,
     * showing the value or a none text, with the tip visible.
     */
    private void configEditViewWithDisableTips(String disableTips) {
        if (StringUtil.isNullOrEmpty(disableTips)) {
            String editValue = this.mEditValue;
            if (editValue != null) {
                this.mEditText.setText(editValue);
                ClearableEditText editText = this.mEditText;
                editText.setSelection(editText.getText().length());
            }
            this.mEditText.setEnabled(true);
            if (this.mEditType == 3) {
                this.mDisableEditTipsTv.setVisibility(View.VISIBLE);
                this.mDisableEditTipsTv.setText(com.tencent.wework.setting.R.string.setting_mine_info_phone_limit_tips);
            } else {
                this.mDisableEditTipsTv.setVisibility(View.GONE);
            }
            WwUtil.showSoftInput(this.mEditText);
            return;
        }
        if (StringUtil.isNullOrEmpty(this.mEditValue)) {
            this.mEditText.setText(WwUtil.getString(R.string.common_none));
        } else {
            this.mEditText.setText(this.mEditValue);
        }
        this.mEditText.setEnabled(false);
        this.mDisableEditTipsTv.setVisibility(View.VISIBLE);
        this.mDisableEditTipsTv.setText(disableTips);
    }

    /**
     * Back and title are always set. Attribute types then follow modifiability and mode: in edit
     * mode OK goes on RIGHT_BUTTON3 and, when a value is stored, LEFT_BUTTON1 takes a delete icon
     * while still handled as back; in view mode RIGHT_BUTTON0 offers edit. Non-modifiable URL or
     * app fields get neither right button, non-modifiable plain ones get OK, which
     * updateConfirmBtnStatus disables. Gender gets no right button; other types get OK or edit by
     * mode.
     */
    private void initTopView() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, this.mTitle);
        int editType = this.mEditType;
        // Label for RIGHT_BUTTON3 when a non-attribute field is not in edit mode.
        int editTextRes = moai.ocr.R.string.edit;
        if (editType == 8 || editType == 106) {
            if (isExternalInfoModifiable()) {
                if (this.mIsEditMode) {
                    this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_ok);
                    if (!isExternalInfoValueEmpty()) {
                        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_delete, 0);
                    }
                    this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, 0);
                } else {
                    this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, 0);
                    this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, moai.ocr.R.string.edit);
                }
            } else if (this.mExternalInfo.fieldType != 0) {
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, 0);
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, 0);
            } else {
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_ok);
            }
        } else if (editType != 4) {
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, this.mIsEditMode ? R.string.common_ok : editTextRes);
        }
        this.mTopBarView.setOnButtonClickedListener(this);
        updateConfirmBtnStatus();
    }

    /**
     * Whether the attribute as received holds no data: null counts as empty, type 0 checks the
     * value, types 1 and 2 need both name and URL or appId empty, and unknown types or decoding
     * errors count as not empty.
     */
    private boolean isExternalInfoValueEmpty() {
        boolean empty;
        Common.AttrInfo attrInfo = this.mExternalInfo;
        if (attrInfo == null) {
            return true;
        }
        try {
            switch (attrInfo.fieldType) {
                case 0:
                    return StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(this.mExternalInfo.fieldValue));
                case 1:
                    if (this.mExternalInfo.urlInfo == null || (StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(this.mExternalInfo.urlInfo.name)) && StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8Chars(this.mExternalInfo.urlInfo.url)))) {
                        empty = true;
                    } else {
                        empty = false;
                    }
                    return empty;
                case 2:
                    if (this.mExternalInfo.appInfo == null || (StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(this.mExternalInfo.appInfo.name)) && StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8Chars(this.mExternalInfo.appInfo.appId)))) {
                        empty = true;
                    } else {
                        empty = false;
                    }
                    return empty;
                default:
                    return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns null when the field may be edited, otherwise the tip to show. Open-API mode with
     * editing disabled blocks every field. Otherwise a field is blocked when its id is in the
     * system list, or when the id is -1 and mTitle is in the custom list: with nonEditableId
     * holding 7, phone gets the manager tip naming mTitle; with fieldId -1 and mTitle in
     * nonEditableField, a custom field does too.
     */
    private String getNotEditableTips(int fieldId) {
        if (AccountHelper.isEnterpriseOpenApiModeAndDisableEdit()) {
            return WwUtil.getString(R.string.setting_mine_info_unable_to_edit_for_open_api_mode);
        }
        if ((fieldId != -1 || !WwUtil.contain(this.mNotEditableCustomField, this.mTitle)) && !WwUtil.contain(this.mNotEditableSystemField, fieldId)) {
            return null;
        }
        return WwUtil.getString(R.string.setting_mine_info_unable_to_edit_for_manager_disable, new Object[]{this.mTitle});
    }

    /**
     * Applies getNotEditableTips to the input. Field id 2 means the gender rows: editable rows get
     * this activity as click listener and the current row's check enabled, blocked rows lose their
     * listeners. Other ids fill and enable the box with the keyboard, or show the value or a none
     * text disabled. The tip line is shown exactly when the field is blocked.
     */
    private void configEditable(int fieldId) {
        String notEditableTips = getNotEditableTips(fieldId);
        if (TextUtils.isEmpty(notEditableTips)) {
            if (fieldId == 2) {
                this.mGenderMale.setOnClickListener(this);
                this.mGenderFemale.setOnClickListener(this);
                if (this.mGenderValue != 2) {
                    this.mGenderMale.setButtonTwoImageEnable(true);
                } else {
                    this.mGenderFemale.setButtonTwoImageEnable(true);
                }
            } else {
                String editValue = this.mEditValue;
                if (editValue != null) {
                    this.mEditText.setText(editValue);
                    ClearableEditText editText = this.mEditText;
                    editText.setSelection(editText.getText().length());
                }
                this.mEditText.setEnabled(true);
                WwUtil.showSoftInput(this.mEditText);
            }
            this.mDisableEditTipsTv.setVisibility(View.GONE);
            return;
        }
        if (fieldId != 2) {
            if (TextUtils.isEmpty(this.mEditValue)) {
                this.mEditText.setText(WwUtil.getString(R.string.common_none));
            } else {
                this.mEditText.setText(this.mEditValue);
            }
            this.mEditText.setEnabled(false);
        } else {
            this.mGenderMale.setOnClickListener(null);
            this.mGenderFemale.setOnClickListener(null);
            if (this.mGenderValue != 2) {
                this.mGenderMale.setButtonTwoImageEnable(false);
            } else {
                this.mGenderFemale.setButtonTwoImageEnable(false);
            }
        }
        this.mDisableEditTipsTv.setVisibility(View.VISIBLE);
        this.mDisableEditTipsTv.setText(notEditableTips);
    }

    /**
     * True only for the two attribute types when the intent allowed changes.
     */
    private boolean isExternalInfoModifiable() {
        int editType = this.mEditType;
        return (editType == 8 || editType == 106) && this.mExternalInfoModifiable;
    }

    private void doBackClicked() {
        finish();
    }

    /**
     * Non-attribute types ignore mHasModification: confirm is off when the field is blocked or
     * when an input that must not be empty is blank after trimming, and on otherwise. For example
     * mobile with "  " stays off, while phone with "" is on unless blocked.
     */
    protected void updateConfirmBtnStatus() {
        boolean hasModification = this.mHasModification;
        int editType = this.mEditType;
        int fieldId = -1;
        if (editType != 8 && editType != 106) {
            // 1 when an empty input may still be confirmed
            int canBeEmpty;
            switch (editType) {
                case 1:
                    fieldId = 4;
                    canBeEmpty = 1;
                    break;
                case 2:
                    fieldId = 6;
                    canBeEmpty = 0;
                    break;
                case 3:
                    fieldId = 7;
                    canBeEmpty = 1;
                    break;
                case 5:
                    canBeEmpty = 0;
                    fieldId = 1;
                    break;
                // Custom info keeps field id -1 so getNotEditableTips matches it by title.
                case 6:
                    canBeEmpty = 1;
                    break;
                case 7:
                    canBeEmpty = 0;
                    fieldId = 8;
                    break;
                case 10:
                    fieldId = 5;
                    canBeEmpty = 1;
                    break;
                // Other types, gender included, map to field id 0 and may not be empty.
                default:
                    canBeEmpty = 0;
                    fieldId = 0;
                    break;
            }
            if (!TextUtils.isEmpty(getNotEditableTips(fieldId))) {
                this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
                return;
            }
            if (canBeEmpty == 0 && TextUtil.isNullOrEmptyWithTrim(this.mEditText.getText().toString())) {
                this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
                return;
            }
            this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true);
            return;
        }
        // Attribute types: in edit mode confirm follows mHasModification, forced false when not
        // modifiable. In view mode a non-modifiable URL or app field sets RIGHT_BUTTON0 with -1 as
        // its text, a non-modifiable plain field disables OK, and a modifiable field shows edit.
        if (!isExternalInfoModifiable()) {
            hasModification = false;
        }
        if (this.mIsEditMode) {
            this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, hasModification);
        } else if (!isExternalInfoModifiable()) {
            if (this.mExternalInfo.fieldType != 0) {
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, -1);
            } else {
                this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
            }
        } else {
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, moai.ocr.R.string.edit);
        }
    }

    /**
     * Sets mTitle and the starting text mEditValue for the type, from intent values or user info.
     * initData calls it before the views are built, and forceRefreshUserInfo calls it again before
     * the inputs are rebuilt. Mail and phone also enable confirm here; gender sets only the title.
     */
    private void setTitleValue() {
        int editType = this.mEditType;
        if (editType != 10) {
            if (editType != 106) {
                switch (editType) {
                    case 1:
                        this.mTitle = WwUtil.getString(R.string.setting_mail);
                        this.mEditValue = this.mEmailValue;
                        this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true);
                        return;
                    case 2:
                        this.mTitle = WwUtil.getString(R.string.setting_mobile);
                        this.mEditValue = this.mMobileValue;
                        break;
                    case 3:
                        this.mTitle = WwUtil.getString(com.tencent.wework.setting.R.string.setting_phone);
                        this.mEditValue = this.mPhoneValue;
                        this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true);
                        return;
                    case 4:
                        this.mTitle = WwUtil.getString(R.string.setting_gender);
                        return;
                    case 5:
                        this.mTitle = WwUtil.getString(R.string.setting_user_name);
                        this.mEditValue = this.mUserInfo.mUser.getName();
                        return;
                    case 6:
                        refreshEditCustomTitle();
                        return;
                    case 7:
                        this.mTitle = WwUtil.getString(R.string.setting_job);
                        this.mEditValue = this.mJobValue;
                        return;
                    case 8:
                        setEditExternalTitle();
                        return;
                    default:
                        return;
                }
            } else {
                setEditExternalTitle();
                return;
            }
        } else {
            this.mTitle = WwUtil.getString(com.tencent.wework.setting.R.string.setting_rtx);
            this.mEditValue = this.mUserInfo.mEngName;
        }
    }

    /**
     * Reads title and value for the custom field at mCustomIndex, logging and leaving both unset
     * when any level is missing. The array needs at least mCustomIndex + 1 entries: with 3
     * entries, index 3 gives 3 < 4 and is refused.
     */
    private void refreshEditCustomTitle() {
        if (this.mUserInfo == null) {
            WwLog.e(TAG, "setEditCustomTitle mUserInfo is null");
        } else if (this.mUserInfo.mCustomAttrInfo == null) {
            WwLog.e(TAG, "setEditCustomTitle mCustomAttrInfo is null");
        } else if (this.mUserInfo.mCustomAttrInfo.attrs == null || this.mUserInfo.mCustomAttrInfo.attrs.length < this.mCustomIndex + 1) {
            WwLog.e(TAG, "setEditCustomTitle mCustomAttrInfo.attrs is null or empty");
        } else {
            this.mTitle = StringUtil.getStringFromUTF8ByteString(this.mUserInfo.mCustomAttrInfo.attrs[this.mCustomIndex].fieldName);
            this.mEditValue = StringUtil.getStringFromUTF8ByteString(this.mUserInfo.mCustomAttrInfo.attrs[this.mCustomIndex].fieldValue);
            WwLog.i(TAG, "refreshEditCustomTitle:" + this.mTitle);
        }
    }

    /**
     * The title always comes from fieldName; the starting text comes from the place matching the
     * field type, and a URL field also sets mEditValue2. Errors are swallowed: a URL field without
     * urlInfo gets its title but leaves mEditValue and mEditValue2 unset.
     */
    private void setEditExternalTitle() {
        if (this.mExternalInfo != null) {
            try {
                switch (this.mExternalInfo.fieldType) {
                    case 0:
                        this.mTitle = StringUtil.getStringFromUTF8ByteString(this.mExternalInfo.fieldName);
                        this.mEditValue = StringUtil.getStringFromUTF8ByteString(this.mExternalInfo.fieldValue);
                        return;
                    case 1:
                        this.mTitle = StringUtil.getStringFromUTF8ByteString(this.mExternalInfo.fieldName);
                        this.mEditValue = StringUtil.getStringFromUTF8ByteString(this.mExternalInfo.urlInfo.name);
                        this.mEditValue2 = StringUtil.getStringFromUTF8ByteString(this.mExternalInfo.urlInfo.url);
                        return;
                    case 2:
                        this.mTitle = StringUtil.getStringFromUTF8ByteString(this.mExternalInfo.fieldName);
                        this.mEditValue = StringUtil.getStringFromUTF8ByteString(this.mExternalInfo.appInfo.name);
                        return;
                    default:
                        this.mTitle = StringUtil.getStringFromUTF8ByteString(this.mExternalInfo.fieldName);
                        this.mEditValue = StringUtil.getStringFromUTF8ByteString(this.mExternalInfo.fieldValue);
                        return;
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Reads what the views need, in order: the corp lists, the intent extras, then the attribute
     * record. mExternalInfoModifiable is set before makeCurExternalInfoId and
     * initExternalEditModie because the starting mode depends on it. A parse failure is only
     * logged and leaves mExternalInfo null. The gender snapshot, handler, title values and app
     * list sync follow.
     */
    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        WwUtil.getEventCenter().registerEventListener(this, new String[]{"even_corp_info_changed"});
        this.mContext = context;
        this.mUserInfo = AccountHelper.getLoginUserInfo(this);
        Corpinfo.CorpConfig corpInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
        this.mNotEditableCustomField = corpInfo.nonEditableField;
        this.mNotEditableSystemField = corpInfo.nonEditableId;
        WwLog.log(4, TAG, "initData, notEditableSystemField: " + Arrays.toString(this.mNotEditableSystemField) + ", notEditableCustomField: " + Arrays.toString(this.mNotEditableCustomField));
        if (getIntent() != null) {
            this.mMobileValue = getIntent().getStringExtra(EXTRA_KEY_EDIT_MOBILE);
            this.mPhoneValue = getIntent().getStringExtra(EXTRA_KEY_EDIT_PHONE);
            this.mEmailValue = getIntent().getStringExtra(EXTRA_KEY_EDIT_EMAIL);
            this.mGenderValue = getIntent().getIntExtra(EXTRA_KEY_EDIT_GENDER, 0);
            this.mEditType = getIntent().getIntExtra(EXTRA_KEY_EDIT_TYPE, 0);
            this.mCustomIndex = getIntent().getIntExtra(EXTRA_KEY_EDIT_CUSTOM_INDEX, 0);
            this.mJobValue = getIntent().getStringExtra(EXTRA_KEY_EDIT_JOB);
            try {
                // Any exception from reading or parsing the attribute bytes lands in the catch
                // below.
                this.mExternalInfo = Common.AttrInfo.parseFrom(getIntent().getByteArrayExtra(EXTRA_KEY_EDIT_EXTERNAL_INFO));
                this.mExternalInfoModifiable = !getIntent().getBooleanExtra(EXTRA_KEY_EDIT_EXTERNAL_FIELD_NON_MODIFIABLE, false);
                makeCurExternalInfoId();
                initExternalEditModie();
            } catch (Exception e) {
                Log.e(TAG, "exception:" + e);
            }
            WwLog.i(TAG, "initData mEditType=" + this.mEditType + ",mExternalInfo=" + this.mExternalInfo + ",mExternalInfoModifiable=" + this.mExternalInfoModifiable);
        }
        // Taken after the intent is read, so isEditValueChange sees a gender change only after a
        // tap.
        this.mInitGenderValue = this.mGenderValue;
        initHandler();
        setTitleValue();
        initExternalAppsData();
    }

    /**
     * Picks the starting mode of an attribute field. Plain fields edit exactly when modifiable.
     * URL and app fields open in edit mode only when modifiable and nothing is stored; a stored
     * URL, appId or name opens them in view mode, as does non-modifiability.
     */
    private void initExternalEditModie() {
        if (this.mExternalInfo != null) {
            switch (this.mExternalInfo.fieldType) {
                case 0:
                    this.mIsEditMode = this.mExternalInfoModifiable;
                    break;
                case 1:
                    boolean urlEditMode = true;
                    if ((this.mExternalInfo.urlInfo != null && this.mExternalInfo.urlInfo.url != null && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8Chars(this.mExternalInfo.urlInfo.url))) || ((this.mExternalInfo.urlInfo != null && this.mExternalInfo.urlInfo.name != null && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8Chars(this.mExternalInfo.urlInfo.name))) || !this.mExternalInfoModifiable)) {
                        urlEditMode = false;
                    }
                    this.mIsEditMode = urlEditMode;
                    break;
                case 2:
                    boolean appEditMode = true;
                    if ((this.mExternalInfo.appInfo != null && this.mExternalInfo.appInfo.appId != null && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8Chars(this.mExternalInfo.appInfo.appId))) || ((this.mExternalInfo.appInfo != null && this.mExternalInfo.appInfo.name != null && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8Chars(this.mExternalInfo.appInfo.name))) || !this.mExternalInfoModifiable)) {
                        appEditMode = false;
                    }
                    this.mIsEditMode = appEditMode;
                    break;
                default:
                    break;
            }
            this.mInitEditMode = this.mIsEditMode;
        }
    }

    /**
     * Snapshots the original name and value for change detection; for type 0 the name is the field
     * name, which the comparison does not use.
     */
    private void makeCurExternalInfoId() {
        Common.AttrInfo attrInfo = this.mExternalInfo;
        if (attrInfo != null) {
            switch (attrInfo.fieldType) {
                case 0:
                    this.mOriginalExternalEditName = StringUtil.getStringFromUTF8Chars(this.mExternalInfo.fieldName);
                    this.mOriginalExternalEditValue = StringUtil.getStringFromUTF8Chars(this.mExternalInfo.fieldValue);
                    return;
                case 1:
                    this.mOriginalExternalEditName = (this.mExternalInfo.urlInfo == null || this.mExternalInfo.urlInfo.name == null || this.mExternalInfo.urlInfo.name.length <= 0) ? "" : StringUtil.getStringFromUTF8Chars(this.mExternalInfo.urlInfo.name);
                    this.mOriginalExternalEditValue = (this.mExternalInfo.urlInfo == null || this.mExternalInfo.urlInfo.url == null || this.mExternalInfo.urlInfo.url.length <= 0) ? "" : StringUtil.getStringFromUTF8Chars(this.mExternalInfo.urlInfo.url);
                    return;
                case 2:
                    this.mOriginalExternalEditName = (this.mExternalInfo.appInfo == null || this.mExternalInfo.appInfo.name == null || this.mExternalInfo.appInfo.name.length <= 0) ? "" : StringUtil.getStringFromUTF8Chars(this.mExternalInfo.appInfo.name);
                    this.mOriginalExternalEditValue = (this.mExternalInfo.appInfo == null || this.mExternalInfo.appInfo.appId == null || this.mExternalInfo.appInfo.appId.length <= 0) ? "" : StringUtil.getStringFromUTF8Chars(this.mExternalInfo.appInfo.appId);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Name edits refresh ID card data and user info on every resume, so returning from the
     * real-name pages updates the row.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.mEditType == 5) {
            updateIdCardData();
            forceRefreshUserInfo(false);
        }
    }

    /**
     * Matches the registration in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WwUtil.getEventCenter().unregisterEventListener(new String[]{"even_corp_info_changed"}, this);
    }

    /**
     * Reloads the corp lists and reapplies editability with the same field ids as initEditText,
     * then updates confirm. Gender and the attribute types are not reconfigured here.
     */
    @Override
    public void onTPFEvent(String event, int arg1, int arg2, int arg3, Object data) {
        if ("even_corp_info_changed".equals(event)) {
            Corpinfo.CorpConfig corpInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
            this.mNotEditableCustomField = corpInfo.nonEditableField;
            this.mNotEditableSystemField = corpInfo.nonEditableId;
            WwLog.log(4, TAG, "update corpinfo, notEditableSystemField: " + Arrays.toString(this.mNotEditableSystemField) + ", notEditableCustomField: " + Arrays.toString(this.mNotEditableCustomField));
            switch (this.mEditType) {
                case 1:
                    configEditable(4);
                    break;
                case 2:
                    configEditable(6);
                    break;
                case 3:
                    configEditable(7);
                    break;
                case 5:
                    configEditable(1);
                    break;
                case 6:
                    configEditable(-1);
                    break;
                case 7:
                    configEditable(8);
                    break;
                case 10:
                    configEditable(5);
                    break;
                default:
                    break;
            }
            updateConfirmBtnStatus();
        }
    }

    /**
     * Keeps the ID card info only on success.
     */
    private void updateIdCardData() {
        DepartmentService.getDepartmentService().GetIDCardInfo(new IGetIDCardInfoCallback() {

            @Override
            public void onResult(int errorCode, Common.IDCardInfo idCardInfo) {
                WwLog.d(UserInfoEditActivity.TAG, "updateIdCardData()->onResult:", Integer.valueOf(errorCode), Boolean.valueOf(idCardInfo == null));
                if (errorCode == 0) {
                    UserInfoEditActivity.this.mIdCardInfo = idCardInfo;
                }
            }
        });
    }

    /**
     * Sets the content view itself and returns null.
     */
    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.user_info_edit_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        this.mRootView = findViewById(R.id.user_info_edit_root_view);
        this.mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mEditTextHeader = (TextView) findViewById(R.id.user_info_edit_view_header);
        this.mEditText = (ClearableEditText) findViewById(R.id.user_info_edit_view);
        this.mEditContainer = (LinearLayout) findViewById(R.id.edit_text_container);
        this.mGenderContainer = (LinearLayout) findViewById(R.id.select_gender_container);
        this.mGenderMale = (CommonItemView) findViewById(R.id.gender_male);
        this.mGenderFemale = (CommonItemView) findViewById(R.id.gender_female);
        this.mWarnIcon = findViewById(R.id.ic_warn);
        this.mTextInfoTips = (TextView) findViewById(R.id.edit_text_info_tips);
        this.mRealNameView = (CommonItemView) findViewById(R.id.mine_info_name);
        this.mDisableEditTipsTv = (TextView) findViewById(R.id.disable_edit_info_tips);
        this.mNameSelectContainer = (LinearLayout) findViewById(R.id.select_name_container);
        this.mNameSelectReal = (CommonItemView) findViewById(R.id.select_name_real);
        this.mNameSelectNick = (CommonItemView) findViewById(R.id.select_name_nick);
        this.mEditInputContainer2 = findViewById(R.id.edit_input_container2);
        this.mEditInputTips2 = (TextView) findViewById(R.id.edit_input_tips2);
        this.mEditInputView2 = (ClearableEditText) findViewById(R.id.edit_input_view2);
        this.mEditViewInputContainer2 = findViewById(R.id.edit_input_view_con);
        this.mEditInputItem = (CommonItemView) findViewById(R.id.edit_input_item);
        this.mAppInputContainer = findViewById(R.id.app_input_container);
        this.mAppSelectTips = (TextView) findViewById(R.id.app_input_tips);
        this.mAppCurItem = (CommonItemView) findViewById(R.id.cur_app_selected);
        this.mAppClearItem = (TextView) findViewById(R.id.cur_app_clear);
        this.mAppClearContainer = findViewById(R.id.cur_app_clear_container);
        this.mUrlClearContainer = findViewById(R.id.cur_input_clear_container);
        this.mUrlClearItem = (TextView) findViewById(R.id.cur_url_clear);
        this.mDisableExternalAppTips = (TextView) findViewById(R.id.external_app_disable_tips);
        this.mDisableExternalUrlTips = (TextView) findViewById(R.id.external_url_disable_tips);
    }

    /**
     * Order matters: the top bar uses mTitle from initData, and refreshInfoTips builds the input
     * before the real-name row is drawn.
     */
    @Override
    public void initView() {
        super.initView();
        initRootView();
        initTopView();
        refreshInfoTips();
        refreshRealName();
    }

    /**
     * The real-name row appears only when cloud-service out-contact is on, and only on the name
     * edit. A verified name shows with a check icon and is not clickable; a name under
     * verification shows a checking suffix and opens the waiting page; otherwise the row invites
     * verification through the apply listener. Errors are logged.
     */
    private void refreshRealName() {
        try {
            if (!EnterpriseManagerEngine.isCloudServiceOpenOutContact()) {
                ViewUtil.setViewGone(this.mRealNameView);
                return;
            }
            if (this.mEditType == 5 && this.mRealNameView != null) {
                this.mWarnIcon.setVisibility(View.GONE);
                this.mTextInfoTips.setVisibility(View.INVISIBLE);
                ViewUtil.setViewVisibility(this.mRealNameView, SettingEngine.isSupportWW160ShowRealName());
                this.mRealNameView.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.userinfo_edite_real_user_name));
                this.mRealNameView.showDetailIcon(true);
                // Without user details the row falls through to the unverified prompt.
                if (this.mUserInfo != null && this.mUserInfo.mUser != null && this.mUserInfo.mUser.getInfo() != null) {
                    if (this.mUserInfo.mUser.isHasRealName()) {
                        this.mRealNameView.setButtonTwo(this.mUserInfo.mUser.getRealName());
                        this.mRealNameView.setRightIconResource(R.drawable.icon_realname_checked);
                        this.mRealNameView.setOnClickListener(null);
                        this.mRealNameView.setClickable(false);
                        return;
                    }
                    if (!TextUtils.isEmpty(this.mUserInfo.mUser.getUnderVerifyName())) {
                        CharSequence concat = TextUtils.concat(this.mUserInfo.mUser.getUnderVerifyName(), StringUtil.getTextAppearanceSpanString(WwUtil.getString(com.tencent.wework.setting.R.string.user_auth_checking), R.style.outer_corp_suffix));
                        this.mRealNameView.setButtonTwo(concat);
                        this.mRealNameView.showDetailIcon(true);
                        this.mRealNameView.setOnClickListener(this.mOnRealNameWaitClickListener);
                        this.mRealNameView.setClickable(true);
                        return;
                    }
                }
                this.mRealNameView.setButtonTwo(R.drawable.enterprise_qus_icon, WwUtil.getString(com.tencent.wework.setting.R.string.user_non_auth), true);
                this.mRealNameView.setOnClickListener(this.mOnRealNameApplyClickListener);
                this.mRealNameView.setClickable(true);
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "refreshRealName: ", e);
        }
    }

    /**
     * Rebuilds the input through initEditText or initGenderSelectView, so every call refills the
     * box from mEditValue. The tip line then shows the real-phone warning, with icon, for an
     * invalid mobile, and the change-phone tip for any other mobile edit; other types show no tip.
     */
    private void refreshInfoTips() {
        if (this.mEditType != 4) {
            initEditText();
        } else {
            initGenderSelectView();
        }
        UserInfo userInfo = this.mUserInfo;
        if (userInfo != null) {
            if (this.mEditType == 5 && !userInfo.isUserRealName()) {
                setWarnText(0, false);
                return;
            } else if (this.mEditType == 2 && !this.mUserInfo.isUserMobileValid()) {
                setWarnText(com.tencent.wework.setting.R.string.edit_userinfo_real_phone_tips, true);
                return;
            } else if (this.mEditType == 1 && !this.mUserInfo.isUserEmailValid()) {
                setWarnText(0, false);
                return;
            }
        }
        if (this.mEditType == 2) {
            setWarnText(com.tencent.wework.setting.R.string.login_change_phone_tips, false);
        } else if (this.mEditType != 1 || !TextUtil.isNullOrEmptyWithTrim(this.mEditValue)) {
            setWarnText(0, false);
        } else {
            setWarnText(0, false);
        }
    }

    /**
     * Resource id 0 hides and empties the tip line; the warning icon shows only when asked.
     */
    private void setWarnText(int textResId, boolean showWarnIcon) {
        if (textResId == 0) {
            this.mTextInfoTips.setVisibility(View.GONE);
            this.mTextInfoTips.setText("");
        } else {
            this.mTextInfoTips.setVisibility(View.VISIBLE);
            this.mTextInfoTips.setText(textResId);
        }
        if (showWarnIcon) {
            this.mWarnIcon.setVisibility(View.VISIBLE);
        } else {
            this.mWarnIcon.setVisibility(View.GONE);
        }
    }

    private byte[] getUTF8CharsFromString(String text) {
        return StringUtil.getUTF8CharsFromString(text);
    }

    /**
     * Hides the keyboard first. LEFT_BUTTON1 returns a URL or app field to view mode when
     * isNeedChangeStateBack says so, else closes. RIGHT_BUTTON3 saves after checkLegality passes.
     * RIGHT_BUTTON0 switches to edit mode only from view mode.
     */
    @Override
    public void onTopBarViewButtonClicked(View view, int buttonIndex) {
        WwUtil.hideSoftInput(view);
        if (buttonIndex != TopBarView.ButtonID.LEFT_BUTTON1) {
            if (buttonIndex != TopBarView.ButtonID.RIGHT_BUTTON3) {
                if (buttonIndex == TopBarView.ButtonID.RIGHT_BUTTON0 && !this.mIsEditMode) {
                    changeToEditMode(true);
                }
            } else if (checkLegality()) {
                onChangeUserInfo();
            }
        } else if (isNeedChangeStateBack()) {
            changeToEditMode(false);
        } else {
            doBackClicked();
        }
    }

    /**
     * True only for a URL or app attribute now in edit mode that did not start in edit mode. For
     * example a stored link opens in view mode; after tapping edit, back returns to view instead
     * of closing.
     */
    private boolean isNeedChangeStateBack() {
        int editType = this.mEditType;
        if (!(editType == 8 || editType == 106)) {
            return false;
        }
        if (!this.mIsEditMode) {
            return false;
        }
        if (this.mExternalInfo.fieldType == 0) {
            return false;
        }
        return !this.mInitEditMode;
    }

    /**
     * Attribute types rebuild their inputs and top bar for the new mode, and entering edit mode
     * focuses the main input with the cursor at the end. The first call clears mInitEditMode,
     * which enables the clear links and the back-to-view behaviour. Other types only record the
     * flag.
     */
    private void changeToEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
        int editType = this.mEditType;
        if (editType == 8 || editType == 106) {
            initExternalEditView();
            initTopView();
            if (this.mIsEditMode) {
                ClearableEditText editText = this.mEditText;
                editText.setSelection(editText.getText().length());
                this.mEditText.requestFocus();
                this.mEditText.setEnabled(true);
                this.mEditText.setClearIconVisible(true);
            }
            if (this.mInitEditMode) {
                this.mInitEditMode = false;
            }
        }
    }

    /**
     * Gender rows only; configEditable attaches this listener only when gender is editable.
     */
    @Override
    public void onClick(View view) {
        WwLog.d(TAG, "click", view);
        int id = view.getId();
        if (id == R.id.gender_female) {
            this.mGenderValue = 2;
            onSelectGender(this.mGenderValue);
        } else if (id == R.id.gender_male) {
            this.mGenderValue = 1;
            onSelectGender(this.mGenderValue);
        }
    }

    /**
     * Requests a code for mMobileValue, the new number from the input. On failure the get-code
     * button resets; code 101 shows the mobile-in-use text, other codes a generic failure.
     */
    @Override
    public boolean onGetVerifyCode(final VerifyInputView verifyInputView) {
        final ICommonResultWithMessageCallback callback = new ICommonResultWithMessageCallback() {

            @Override
            public void onResult(int errorCode, String message) {
                WwLog.d(UserInfoEditActivity.TAG, "GetCaptcha error:" + errorCode + " errorMessage:" + message);
                if (errorCode != 0) {
                    verifyInputView.resetGetVerifyCode();
                    if (101 == errorCode) {
                        ToastUtil.showToast(WwUtil.getString(R.string.modify_member_exist_mobile_failed), 2);
                    } else {
                        ToastUtil.showToast(WwUtil.getString(R.string.login_get_verify_code_failed), 2);
                    }
                }
            }
        };
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = this.mMobileValue.getBytes();
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetVerifyCode(phoneItem, callback);
        return true;
    }

    /**
     * A cancelled dialog does nothing; otherwise the code is submitted for the new number.
     */
    @Override
    public void onVerifyWithCode(VerifyInputView verifyInputView, String verifyCode, boolean isCanceled) {
        if (!isCanceled) {
            verifyMobileWithCode(this.mMobileValue, verifyCode);
        }
    }

    /**
     * Called with new user info through the listener registered in initData. The tips, input and
     * real-name row are redrawn, and a custom field rereads its title, value and editability.
     */
    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        WwLog.w(TAG, "update", userInfo);
        this.mUserInfo = userInfo;
        WwLog.w(TAG, "onUserInfoUpdate", Boolean.valueOf(this.mUserInfo.isUserRealName()));
        refreshInfoTips();
        refreshRealName();
        if (6 == this.mEditType) {
            refreshEditCustomTitle();
            configEditable(-1);
        }
    }

    /**
     * Rebuilds user info from the held User with scene UserSceneType(7, 0L), keeping the returned
     * object at once. The callback stores the updated info and reruns setTitleValue before the
     * inputs, so mEditValue follows the new data. Nothing happens without a User.
     */
    private void forceRefreshUserInfo(boolean force) {
        UserInfo userInfo = this.mUserInfo;
        if (userInfo != null && userInfo.mUser != null) {
            this.mUserInfo = UserInfo.getUserInfoFromUser(this.mUserInfo.mUser, new UserInfo.IUserInfoUpdate() {

                @Override
                public void onUserInfoUpdate(User user, UserInfo userInfo) {
                    UserInfoEditActivity.this.mUserInfo = userInfo;
                    WwLog.w(UserInfoEditActivity.TAG, "forceRefreshUserInfo()", userInfo);
                    UserInfoEditActivity.this.setTitleValue();
                    UserInfoEditActivity.this.refreshInfoTips();
                    UserInfoEditActivity.this.refreshRealName();
                    if (6 == UserInfoEditActivity.this.mEditType) {
                        UserInfoEditActivity.this.refreshEditCustomTitle();
                        UserInfoEditActivity.this.configEditable(-1);
                    }
                }
            }, new UserSceneType(7, 0L));
        }
    }

    private String appendScorpidAndFromScene(String corpId, String fromScene, String url) {
        return url;
    }

    /**
     * Without a fresh record the app row shows the name the field holds. With one, it shows the
     * name and icon of the matching mini program in the cached list.
     */
    private void doRefreshExternalAppMainInfo(boolean isRefreshSuc) {
        // Without an app record there is nothing to show.
        Common.AppletInfo appInfo = this.mExternalInfo.appInfo;
        if (appInfo == null) {
            return;
        }
        String title = StringUtil.getStringFromUTF8Chars(appInfo.name);
        if (isRefreshSuc) {
            // The first cached mini program whose appid bytes equal the stored appId supplies the
            // title and icon; with no match the stored name stays.
            for (WwOpenapi.WSNewCorpAppDetail detail : OpenApiEngine.GetCachedWeappAppList(false)) {
                if (detail.wxaInfo != null && Arrays.equals(detail.wxaInfo.appid, appInfo.appId)) {
                    title = StringUtil.getStringFromUTF8ByteString(detail.name);
                    this.mAppCurItem.setIcon(StringUtil.getStringFromUTF8ByteString(detail.imgid), 0, false);
                    break;
                }
            }
        }
        this.mAppCurItem.setTitle(title);
    }

    private void gotoSelectExternalAppPage() {
    }

    /**
     * The app row looks the selected mini program up in the cached list, so an app field starts
     * a sync of that list.
     */
    private void initExternalAppsData() {
        if (this.mExternalInfo != null && this.mExternalInfo.fieldType == 2) {
            OpenApiEngine.syncCorpAppDetail();
        }
    }

    /**
     * Shows the stored app at once, then asks for the app's record by its appId. The answer
     * redraws the row on the UI thread; an empty answer keeps the stored name.
     */
    private void refreshExternalAppMainInfo() {
        doRefreshExternalAppMainInfo(false);
        Common.AppletInfo appInfo = this.mExternalInfo.appInfo;
        // Without an appId only the stored name is shown and no lookup is made.
        if (appInfo == null || appInfo.appId == null || appInfo.appId.length <= 0) {
            return;
        }
        OpenApiEngine.GetWeAppByAppId(StringUtil.getStringFromUTF8Chars(appInfo.appId), new ICommonDataCallback() {

            @Override
            public void onResult(byte[] detailBytes) {
                // Null or empty bytes count as a failed lookup.
                if (detailBytes == null || detailBytes.length <= 0) {
                    UserInfoEditActivity.this.refreshExternalAppErr();
                } else {
                    UserInfoEditActivity.this.asyncRefreshExternalAppMainInfo(true);
                }
            }
        });
    }
}
