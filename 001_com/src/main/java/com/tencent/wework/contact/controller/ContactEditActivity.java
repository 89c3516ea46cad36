/*
 * Edits one member's profile and department memberships, then saves only what changed or deletes
 * the member. startForResult packs the user, a department id and a scene type into the Intent, and
 * initData turns them into mUserInfo, the baseline of original values. bindView, initView and
 * refreshView then fill the form from that baseline. On save, checkRequireValid checks the form,
 * checkNeedUpdate builds a sparse WwUser.User holding only the differing fields, and
 * DepartmentService.managerMember submits it. The back path runs the same diff to decide whether
 * to ask about unsaved changes. updateData clears mDepartmentEditListView, so it relies on
 * bindView having already run.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.EmailUtil;
import com.tencent.android.support.util.PhoneNumberUtil;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.InternationalPhoneNumberLineView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.views.CommonListItemView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.setting.controller.GenderSelectActivity;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.DepartmentEditListView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainStringCallback;
import com.tencent.weworklocal.foundation.common.MessageNanoWrapper;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.observer.IUserObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the gender, delete and department-remove views. It also
 * receives the phone view's country-selector callback and the top bar's button clicks, so each of
 * those events is routed through one of its own methods.
 */
public class ContactEditActivity extends SuperActivity implements View.OnClickListener,
        InternationalPhoneNumberLineView.InternationalPhoneNumberLineViewListener,
        TopBarView.IOnButtonClickedListener {
    private static final String TAG = "ContactEditActivity";
    /**
     * Help page loaded by openAccountInfoPage in a web activity.
     */
    private static final String URL_ACCOUNT_INTRO = "https://kf.qq.com/touch/wxappfaq/160707Izy2Qz160707JzQzqi.html?platform=15";

    /**
     * Intent extra names shared with callers; EXTRA_KEY_FOR_DELETE_MEMBER is only written into the
     * result Intent by handleFinish.
     */
    public static class ExtraKey {
        public static final String EXTRA_KEY_DEPT_ID = "EXTRA_KEY_DEPT_ID";
        public static final String EXTRA_KEY_USER_INFO = "EXTRA_KEY_USER_INFO";
        public static final String EXTRA_KEY_FOR_DELETE_MEMBER = "extra_key_for_delete_member";
        public static final String EXTRA_KEY_USER_SCENE_TYPE = "extra_key_user_scene_type";
    }

    /**
     * Request codes matched in onActivityResult; the department picker instead uses the literal
     * 113 in both openSelectDeptPage and onActivityResult.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_TO_CHANGE_GENDER = 1;
        public static final int REQUEST_CODE_COUNTRY_SELECT = 2;
    }

    /**
     * Default mobile value in updateMobileItemView; getUTF8CharsFromString maps it to the shared
     * empty byte array.
     */
    private static final String EMPTY_STRING = "";
    /**
     * Config key for the last country code chosen in the selector, written in onActivityResult and
     * read by updateMobileItemView with "86" as the fallback.
     */
    private static final String SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE = "sp_key_last_selected_international_code";
    /**
     * Static cache of compiled patterns keyed by their regex source, shared by every instance and
     * filled lazily on first use by regexCheckValue and regexEqualsValue.
     */
    static Map<String, Pattern> sRegexMap = new HashMap<String, Pattern>();

    private TopBarView mTopBarView = null;
    private CommonEditTextItemView mNameEditTextItem = null;
    private TextView mGenderLableView = null;
    private CommonItemView mGenderView = null;
    private CommonEditTextItemView mAccountEditTextItem = null;
    private CommonEditTextItemView mEnglishIdEditTextItem = null;
    private TextView mPhoneNumberLabelView = null;
    private InternationalPhoneNumberLineView mPhoneNumberView = null;
    private View mPhoneEnableTipsView = null;
    private View mPhoneEnableIconView = null;
    private View mDepartmentEnableTipsView = null;
    private View mPositionEnableTipsView = null;
    private CommonEditTextItemView mTelEditTextItem = null;
    private CommonEditTextItemView mEmailEditTextItem = null;
    private CommonEditTextItemView mPositionEditTextItem = null;
    private CommonItemView mSendSmsSwitchView = null;
    private CommonItemView mMemberDeptSelectView = null;
    private DepartmentEditListView mDepartmentEditListView = null;
    private View mRemoveMemberBtn = null;
    private View mMobileLayoutView = null;
    private LinearLayout mCustomEditItemViewGroup = null;

    /**
     * Working gender value: 0 shows "no gender", 1 male and any other value female;
     * checkNeedUpdate compares it against mUserInfo.mGender.
     */
    private int mGenderValue = 0;
    /**
     * Department the screen was opened for, -1 when the extra is absent; it sorts the department
     * list and selects which job text is shown and compared.
     */
    private long mDeptId = -1;
    /**
     * Holds the original field values; the form is filled from it and checkNeedUpdate diffs the
     * edited views against it. It stays null when the Intent carries no User.
     */
    private UserInfo mUserInfo = null;
    /**
     * Set only after a department picker result; while true, checkNeedUpdate sends the whole
     * current department list.
     */
    private boolean mDepartmentChanged = false;

    private Context mContext = null;
    /**
     * Main-looper handler whose pending callbacks onDestroy removes.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // 当前部门列表
    private List<Department> mDepartmentList = new ArrayList<Department>();
    /**
     * Department remote id to full chain name, filled asynchronously by doUpdateDepartmentFullName
     * and used by updateDepartListView when UserInfo's cache has no entry; entries are only ever
     * added.
     */
    private Map<Long, String> mDeptFullNameMap = new HashMap<Long, String>();

    /**
     * generateSpecialSymbol substitutes this for English name, mobile, tel, email and job; name
     * and account are sent as typed.
     */
    private String specialSymbol = "#meaningless#"; // 字段被清空时提交的占位值
    /**
     * Zero until a save succeeds, then the saved user's remote id, which mUserObserver compares
     * against.
     */
    private long mUserId = 0L;
    /**
     * Scene type from the Intent, passed on to UserInfo.getUserInfoFromUser.
     */
    private UserSceneType mUserSceneType;

    /**
     * Only onPropertyChanged acts: when the changed user's remote id equals mUserId it dismisses
     * the progress dialog and finishes. A null user throws inside the try and the empty catch
     * swallows it.
     */
    private IUserObserver mUserObserver = new IUserObserver() {

        @Override
        public void onOnlineStatusChange(User user, int status) {
        }

        @Override
        public void onPropertyChanged(User user) {
            WwLog.d(TAG, "onPropertyChanged", null != user ? user.getInfo() : "null");
            try {
                if (mUserId == user.getRemoteId()) {
                    // 刷新成员
                    DialogUtil.dissmissProgress(ContactEditActivity.this);
                    finish();
                }
            } catch (Exception e) {
            }

        }
    };
    private Common.AttrInfo attrInfo;

    /**
     * Returns without starting anything when user or activity is null; otherwise passes the User
     * as a Parcelable together with the department id and scene type.
     */
    public static void startForResult(Activity activity, int requestCode, User user, long deptId, UserSceneType userSceneType) {
        if (null == user || null == activity) {
            return;
        }

        Intent intent = new Intent(activity, ContactEditActivity.class);

        intent.putExtra(ExtraKey.EXTRA_KEY_USER_INFO, user);
        intent.putExtra(ExtraKey.EXTRA_KEY_DEPT_ID, deptId);
        intent.putExtra(ExtraKey.EXTRA_KEY_USER_SCENE_TYPE, userSceneType);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * If the user extra is not a User, mUserInfo stays null and the later updateData and
     * updateItemView calls return early. getUserInfoFromUser returns an initial UserInfo and may
     * report a newer one later through IUserInfoUpdate.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        WwLog.d(TAG, "initData");
        mContext = context;

        Intent intent = getIntent();
        if (null != intent) {
            // -1 marks "no department" when the caller did not set the extra.
            mDeptId = intent.getLongExtra(ExtraKey.EXTRA_KEY_DEPT_ID, -1L);
            mUserSceneType = (UserSceneType) intent.getSerializableExtra(ExtraKey.EXTRA_KEY_USER_SCENE_TYPE);
            Parcelable parcel = intent.getParcelableExtra(ExtraKey.EXTRA_KEY_USER_INFO);
            if (parcel instanceof User) {
                User user = (User) parcel;
                // The update callback swaps in the new UserInfo, registers the observer on its
                // user, moves the opening department first and redraws everything. This overwrites
                // any gender pick or department edits made before it arrives.
                mUserInfo = UserInfo.getUserInfoFromUser(user, new UserInfo.IUserInfoUpdate() {
                    @Override
                    public void onUserInfoUpdate(User user, UserInfo userInfo) {
                        mUserInfo = userInfo;
                        // setUserObserver removes the observer before adding it, so calling it
                        // again for the same user does not add a second listener.
                        setUserObserver(true);
                        // 按当前部门排序
                        mUserInfo.sortDepartmentList(mDeptId);
                        WwLog.d(TAG, "initData() dept count = ", mUserInfo.mDepartNameInfoList.size());

                        updateData();
                        refreshView();
                    }
                }, mUserSceneType);
                // Registers right away on the initial UserInfo, before any update callback
                // arrives.
                setUserObserver(true);
                updateData();
            }
            WwLog.d(TAG, "initData", "mUserInfo", mUserInfo, "deptId", mDeptId);
        }
    }

    /**
     * Copies gender from the baseline and rebuilds mDepartmentList from mDepartNameInfoList in the
     * same order. It then asks for the full department names, which arrive asynchronously.
     */
    @Override
    public void updateData() {
        super.updateData();

        if (null == mUserInfo) {
            return;
        }

        mGenderValue = mUserInfo.mGender;
        // A null department info list is treated as empty, leaving mDepartmentList empty.
        int h = (mUserInfo.mDepartNameInfoList == null ? 0 : mUserInfo.mDepartNameInfoList.size());
        mDepartmentEditListView.removeAllViews();
        mDepartmentList.clear();
        for (int i = 0; i < h; i++) {
            UserInfo.DepartNameInfo info = mUserInfo.mDepartNameInfoList.get(i);
            mDepartmentList.add(info.getDept());
        }
        doUpdateDepartmentFullName(mDepartmentList);
    }

    /**
     * Sets the layout directly and returns null instead of an inflated view.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.contact_edit_layout);

        return null;
    }

    /**
     * Looks up every form view and attaches input filters. In the name filter, reasons 1 and 2
     * both show the max-length toast; other reasons are only logged. The name field also gets an
     * emoji filter and a length cap of 32.
     */
    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mNameEditTextItem = (CommonEditTextItemView) findViewById(R.id.member_name);
        ViewUtil.addInputFilter((mNameEditTextItem.getContentEditTextView()),
                InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {
                    @Override
                    public void onFilter(int reason) {
                        WwLog.w(TAG, "mNameEditTextItem onFilter reason: ", reason);

                        switch (reason) {
                            case 1:
                            case 2: {
                                ToastUtil.showToast(R.string.toast_member_name_edit_max_length, Toast.LENGTH_SHORT);
                                break;
                            }

                            default: {
                                break;
                            }
                        }
                    }
                }).setEmojiFilter().setEnLengthFilter(32).build());

        mGenderLableView = (TextView) findViewById(R.id.common_gender_item_label);
        mGenderView = (CommonItemView) findViewById(R.id.member_gender);
        mEnglishIdEditTextItem = (CommonEditTextItemView) findViewById(R.id.member_english_id);
        mAccountEditTextItem = (CommonEditTextItemView) findViewById(R.id.member_account);

        // Account input is limited to letters, digits, '.', '-', '_' and '@' with a cap of 32;
        // reason 2 shows the length toast and reason 3 the format toast.
        ViewUtil.addInputFilter((mAccountEditTextItem.getContentEditTextView()),
                InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {

                    @Override
                    public void onFilter(int reason) {
                        WwLog.w(TAG, "mAccountEditTextItem onFilter reason: ", reason);

                        switch (reason) {
                            case 2: {
                                ToastUtil.showToast(R.string.toast_member_account_edit_max_length, Toast.LENGTH_SHORT);
                                break;
                            }

                            case 3: {
                                ToastUtil.showToast(R.string.toast_member_account_edit_format, Toast.LENGTH_SHORT);
                                break;
                            }

                            default: {
                                break;
                            }
                        }
                    }
                }).setEnLengthFilter(32).setRegexFilter("[a-zA-Z0-9.\\-_@]*", true).build());

        mTelEditTextItem = (CommonEditTextItemView) findViewById(R.id.member_tel);
        // Tel input allows only digits and hyphens. The post regex matches text that starts with a
        // hyphen or contains two hyphens in a row, e.g. "-12" or "1--2". Reason 3 shows the format
        // toast.
        ViewUtil.addInputFilter((mTelEditTextItem.getContentEditTextView()),
                InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {

                    @Override
                    public void onFilter(int reason) {
                        WwLog.w(TAG, "mTelEditTextItem onFilter reason: ", reason);

                        switch (reason) {
                            case 3: {
                                ToastUtil.showToast(R.string.toast_member_tel_edit_format1, Toast.LENGTH_SHORT);
                                break;
                            }

                            default: {
                                break;
                            }
                        }
                    }
                }).setRegexFilter("[0-9\\-]*", true).setPostRegexFilter("(^[\\-].*$)|(([\\-]{2})+?)", false).build());

        mEmailEditTextItem = (CommonEditTextItemView) findViewById(R.id.member_email);
        mPositionEditTextItem = (CommonEditTextItemView) findViewById(R.id.member_position);
        // Position uses setInputFilter rather than addInputFilter, with a length cap of 128;
        // reason 2 shows the length toast.
        ViewUtil.setInputFilter((mPositionEditTextItem.getContentEditTextView()),
                InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {

                    @Override
                    public void onFilter(int reason) {
                        WwLog.w(TAG, "mPositionEditTextItem onFilter reason: ", reason);

                        switch (reason) {
                            case 2: {
                                ToastUtil.showToast(R.string.toast_member_position_edit_max_length, Toast.LENGTH_SHORT);
                                break;
                            }

                            default: {
                                break;
                            }
                        }
                    }
                }).setEnLengthFilter(128).build());

        mSendSmsSwitchView = (CommonItemView) findViewById(R.id.send_sms_switch);
        mMemberDeptSelectView = (CommonItemView) findViewById(R.id.member_dept_select);
        mPhoneEnableIconView = findViewById(R.id.phone_enable_icon);
        mPhoneEnableTipsView = findViewById(R.id.phone_enable_tips);
        mPositionEnableTipsView = findViewById(R.id.member_position_enable_tips);
        mDepartmentEnableTipsView = findViewById(R.id.department_edit_list_view_enable_tips);
        mMobileLayoutView = findViewById(R.id.mobile_edit_layout);
        mPhoneNumberLabelView = (TextView) findViewById(R.id.common_et_item_label);
        mPhoneNumberView = (InternationalPhoneNumberLineView) findViewById(com.tencent.wework.login.R.id.international_phone_number_view);
        mDepartmentEditListView = (DepartmentEditListView) findViewById(R.id.department_edit_list_view);
        mRemoveMemberBtn = findViewById(R.id.member_delete);
        // The delete button is wired here; gender and department-select clicks are wired in
        // initItemView.
        mRemoveMemberBtn.setOnClickListener(this);
        mCustomEditItemViewGroup = (LinearLayout) findViewById(R.id.member_custom_item_view_group);
    }

    /**
     * The phone field is locked only when isSupportWw210Sid is true, bit 64 of mUserInfo.mAttr is
     * set and isSupportWw240ModifyPhoneNumber is false. For example, with sid support, attr 64 and
     * no modify support, canModify ends false. Otherwise it stays true. The unlocked branch is the
     * only place this activity becomes the phone view's listener, which onCountrySelectorClick
     * needs.
     */
    private void updatePhoneNumberView() {
        boolean canModify = true;
        if (WwUtil.IWWUTIL_DELEGATE.isSupportWw210Sid()) {
            if (WwUtil.hasBit(mUserInfo.mAttr, 64L)) {
                if (WwUtil.IWWUTIL_DELEGATE.isSupportWw240ModifyPhoneNumber()) {
                    canModify = true;
                } else {
                    canModify = false;
                }
            } else {
                canModify = true;
            }
        }

        // 手机号不可修改时置灰并隐藏国家码选择
        if (!canModify) {
            mPhoneNumberView.getController().getCountryNameContainer()
                    .setVisibility(View.GONE);
            mPhoneNumberView.getController().getPhoneNumberEditText()
                    .setFocusable(false);
            mPhoneNumberView.getController().getPhoneNumberEditText()
                    .setFocusableInTouchMode(false);
            mPhoneNumberView.getController().getPhoneNumberEditText()
                    .setTextColor(ContextCompat.getColor(this, R.color.common_gray_text_color_on_gray_bg));
            ((RelativeLayout.LayoutParams) mPhoneNumberView.getLayoutParams()).leftMargin = QMUIDisplayHelper.dpToPx(10);
            mPhoneNumberView.requestLayout();
            mPhoneEnableIconView.setVisibility(View.VISIBLE);
            mPhoneEnableTipsView.setVisibility(View.VISIBLE);
        } else {
            mPhoneNumberView.getController().setListener(this);
            mPhoneEnableIconView.setVisibility(View.GONE);
            mPhoneEnableTipsView.setVisibility(View.GONE);
        }
        // Runs in both branches and removes the divider and edit-text background.
        mPhoneNumberView.getController().getLineDivider().setVisibility(View.GONE);
        mPhoneNumberView.getController().getPhoneNumberEditText().setBackgroundResource(0);
    }

    /**
     * refreshView fills values before initItemView applies visibility and builds the custom rows.
     * initItemView runs only once, so later refreshView calls never rebuild the custom attribute
     * rows.
     */
    @Override
    public void initView() {
        initTopView();
        refreshView();
        initItemView();
    }

    /**
     * Reads visibility flags from UserAbstract: a globally hidden mobile hides the whole mobile
     * block, and blank tel, job or nickname settings hide their fields. It then adds one editable
     * row per custom attribute, in array order.
     */
    private void initItemView() {
        mNameEditTextItem.clipDivider(true);
        mNameEditTextItem.setClickable(false);
        mAccountEditTextItem.clipDivider(true);
        mAccountEditTextItem.setClickable(false);
        mEnglishIdEditTextItem.clipDivider(true);
        mEnglishIdEditTextItem.setClickable(false);

        mGenderView.setOnClickListener(this);
        mGenderView.showDetailIcon(true);
        mGenderView.showDivider(false, false);

        mTelEditTextItem.clipDivider(true);
        mTelEditTextItem.setClickable(false);
        mEmailEditTextItem.setClickable(false);
        mPositionEditTextItem.setClickable(false);

        mMemberDeptSelectView.setContentInfo(WwUtil.getString(R.string.setting_dept_str));
        mMemberDeptSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectDeptPage();
            }
        });
        // The send-SMS switch starts unchecked and its listener does nothing.
        mSendSmsSwitchView.setAccessoryChecked(false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        final ConversationEngineDefine.UserAbstract info = ConversationEngineDefine.UserAbstract
                .getTemp(mUserInfo.mUser);
        if (info.isGlobalHideMobile()) {
            mMobileLayoutView.setVisibility(View.GONE);
        }
        if (info.isPhoneBlank()) {
            mTelEditTextItem.setVisibility(View.GONE);
        }
        if (info.isJobBlank()) {
            mPositionEditTextItem.setVisibility(View.GONE);
            mPositionEnableTipsView.setVisibility(View.GONE);
        }
        if (info.isNickNameBlank()) {
            mEnglishIdEditTextItem.setVisibility(View.GONE);
        }
        // Custom rows appear only for a non-null, non-empty attrs array. checkNeedUpdate later
        // pairs child index i with attrs[i], so rows must stay one per attribute and in order.
        if (mUserInfo.mCustomAttrInfo != null && mUserInfo.mCustomAttrInfo.attrs != null && mUserInfo.mCustomAttrInfo.attrs.length > 0) {
            mCustomEditItemViewGroup.setVisibility(View.VISIBLE);
            mEmailEditTextItem.clipDivider(true);
            int countAttr = mUserInfo.mCustomAttrInfo.attrs.length;
            for (int i = 0; i < countAttr; i++) {
                String fieldName = StringUtil.getStringFromUTF8ByteString(mUserInfo.mCustomAttrInfo.attrs[i].fieldName);
                final String fieldValue = StringUtil
                        .getStringFromUTF8ByteString(mUserInfo.mCustomAttrInfo.attrs[i].fieldValue);

                CommonEditTextItemView customItem = new CommonEditTextItemView(mContext);
                customItem.setClickable(false);
                customItem.setLayoutParams(new ViewGroup.LayoutParams(mNameEditTextItem.getLayoutParams()));
                // Labels shorter than four units by StringUtil.getLength get four spaces appended,
                // e.g. "AB" becomes "AB    ".
                if (StringUtil.getLength(fieldName) < 4) {
                    fieldName = fieldName.concat("    ");
                }
                customItem.setLabel(fieldName);
                customItem.setContentEditText(fieldValue);
                customItem.setContentEditTextHint(getString(R.string.common_option_text_str));
                // Every row except the last clips its divider.
                if (i < countAttr - 1) {
                    customItem.clipDivider(true);
                }
                mCustomEditItemViewGroup.addView(customItem);
            }
        }
    }

    /**
     * Passes each current non-null department to the picker as a preselected ContactItem of type
     * 2, using request code 113. Null list entries are skipped.
     */
    private void openSelectDeptPage() {
        long[] deptIdList = new long[mDepartmentList.size()];

        List<ContactItem> selected = new ArrayList<ContactItem>();

        for (int i = 0; i < mDepartmentList.size(); i++) {
            Department selcetdDept = mDepartmentList.get(i);
            if (null != selcetdDept) {
                deptIdList[i] = selcetdDept.getInfo().remoteId;
                ContactItem contactItem = new ContactItem(2, selcetdDept, false);
                selected.add(contactItem);
            }
        }

        SelectFactory.openDepartmentSelect(this, 113, null, selected);
    }

    /**
     * Code 113 is the department picker and is handled only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 113:
                if (resultCode == Activity.RESULT_OK) {
                    onSelectDepartmentResult(data);
                }
                break;

            case RequestCode.REQUEST_CODE_TO_CHANGE_GENDER:
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        // A missing Intent keeps the current gender, but the row is still redrawn.
                        mGenderValue = data.getIntExtra("extra_key_edit_gender", 0);
                    }
                    updateGenderItemView();
                }
                break;

            case RequestCode.REQUEST_CODE_COUNTRY_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    // Applies the chosen country to the phone view and stores its code, so a later
                    // updateMobileItemView without user info defaults to it.
                    CountryNumberData countryData = CountryNumberData.newInstance(data);
                    mPhoneNumberView.getController().setDataAndUpdateView(countryData);
                    ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                            .setString(SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE, countryData.getCode());
                }
                break;

            default:
                break;
        }
    }

    /**
     * A null Intent, a null result or an empty result returns early and keeps the current
     * departments, so this path cannot clear the list. Otherwise the list is replaced by each
     * item's non-null mDepartment. The rows are redrawn at once and again once full names arrive.
     * Any exception is logged and the list keeps whatever state it reached.
     */
    private void onSelectDepartmentResult(Intent data) {
        if (null == data) {
            WwLog.w(TAG, "onSelectDepartmentResult null");
            return;
        }

        try {
            ContactItem[] itemResults = SelectFactory.getSelectedResultFromIntent(data);
            WwLog.w(TAG, "onSelectDepartmentResult size=", itemResults == null ? 0 : itemResults.length);
            if (itemResults == null || itemResults.length == 0) {
                return;
            }

            mDepartmentList.clear();

            final int itemCount = itemResults.length;
            ContactItem item = null;
            for (int i = 0; i < itemCount; i++) {
                item = itemResults[i];
                if (null != item.mDepartment) {
                    mDepartmentList.add(item.mDepartment);
                }
            }

            mDepartmentChanged = true;
            doUpdateDepartmentFullName(mDepartmentList);
            updateDepartListView();
        } catch (Exception e) {
            WwLog.w(TAG, "onSelectDepartmentResult err: ", e);
        }
    }

    /**
     * Sends no request for a null or empty list. The callback ignores errCode and pairs ids with
     * names up to the shorter array, e.g. 3 ids and 2 names add 2 map entries, then redraws the
     * rows.
     */
    private void doUpdateDepartmentFullName(List<Department> deptList) {
        if (null == deptList || deptList.size() <= 0) {
            return;
        }

        long[] deptIds = new long[deptList.size()];
        for (int i = 0; i < deptList.size(); i++) {
            deptIds[i] = deptList.get(i).getInfo().remoteId;
        }
        DepartmentService.getDepartmentService().GetParentDepartmentsChainUseCache(deptIds, new IGetParentDepartmentsChainStringCallback() {
            @Override
            public void onResult(int errCode, long[] departIds, String[] fullNames) {
                if (null != departIds && null != fullNames) {
                    for (int i = 0; i < departIds.length && i < fullNames.length; i++) {
                        mDeptFullNameMap.put(departIds[i], fullNames[i]);
                    }

                    updateDepartListView();
                }
            }
        });
    }

    /**
     * Only 0 and 1 are named; any other value, including 2 from the dialog, shows as female.
     */
    private void updateGenderItemView() {
        if (mGenderValue == 0) {
            mGenderView.setContentInfo(WwUtil.getString(R.string.no_gender));
        } else if (mGenderValue == 1) {
            mGenderView.setContentInfo(WwUtil.getString(R.string.male));
        } else {
            mGenderView.setContentInfo(WwUtil.getString(R.string.female));
        }
    }

    /**
     * Order matters: updateItemView may show the phone tip views, and updatePhoneNumberView,
     * running after it, sets them again, so its decision stands on this path.
     */
    @Override
    public void refreshView() {
        super.refreshView();

        updateTopBar();
        updateItemView();
        updatePhoneNumberView();
    }

    /**
     * Writes the baseline values into every field, overwriting any unsaved edits. Most fields
     * follow checkItemEnable. Account is also disabled in local deploy, while tel stays enabled
     * when isBindCorpQYH is true even if checkItemEnable is false. Email is disabled when extra
     * attr2 bit 8 is set, and position is always disabled.
     */
    private void updateItemView() {
        if (null == mUserInfo) {
            return;
        }

        mNameEditTextItem.setContentEditText(mUserInfo.mName);
        mNameEditTextItem.setContentSelection(mUserInfo.mName);
        mAccountEditTextItem.setContentEditText(mUserInfo.mAccountId);
        mEnglishIdEditTextItem.setContentEditText(mUserInfo.mEngName);

        updateGenderItemView();
        updateMobileItemView();

        mTelEditTextItem.setContentEditText(mUserInfo.mPhone);
        mEmailEditTextItem.setContentEditText(mUserInfo.mEmail);
        // Uses the same getUserDisplayJob(mDeptId) call that checkNeedUpdate compares against, so
        // an untouched position never counts as a change.
        mPositionEditTextItem.setContentEditText(mUserInfo.getUserDisplayJob(mDeptId));

        updateDepartListView();

        mNameEditTextItem.setEnabled((checkItemEnable()));
        mAccountEditTextItem.setEnabled((!WwConfig.IS_LOCAL_DEPLOY) && (checkItemEnable()));
        mEnglishIdEditTextItem.setEnabled((checkItemEnable()));
        mGenderLableView.setEnabled(checkItemEnable());
        mGenderView.setEnabled(checkItemEnable());
        mTelEditTextItem.setEnabled((EnterpriseManagerEngine.isBindCorpQYH() || checkItemEnable()));
        mEmailEditTextItem.setEnabled((checkItemEnable() && !mUserInfo.mUser.hasExtraAttr2(8)));
        mPositionEditTextItem.setEnabled(false);
        updateDeptSelectBtnState();
        if (checkItemEnable()) {
            mRemoveMemberBtn.setVisibility(View.VISIBLE);
        } else {
            mRemoveMemberBtn.setVisibility(View.GONE);
        }

        // Runs last and may start a fetch that later replaces the mobile number shown.
        updateFilterMode();
    }

    private void updateDeptSelectBtnState() {
        // Both the text color and the click state follow checkItemEnable.
        mMemberDeptSelectView.setContentTextColor(checkItemEnable()
                ? getResources().getColor(R.color.department_setting_title_color)
                : getResources().getColor(R.color.common_gray_text_color));
        mMemberDeptSelectView.setEnabled(checkItemEnable());
    }

    /**
     * Rebuilds every row on each call. Each row's name and full name come from UserInfo's
     * department cache when it has an entry. Otherwise the department's own name is used with the
     * full name from mDeptFullNameMap, which is null until the fetch returns. An empty list also
     * hides the tips view.
     */
    private void updateDepartListView() {
        if (null == mDepartmentList || mDepartmentList.size() <= 0) {
            mDepartmentEditListView.removeAllViews();
            mDepartmentEnableTipsView.setVisibility(View.GONE);
            return;
        }

        mDepartmentEnableTipsView.setVisibility(View.VISIBLE);
        mDepartmentEditListView.removeAllViews();

        for (Department department : mDepartmentList) {
            CommonListItemView deptItem = getViewTypeListCommon(department.getInfo().remoteId);
            UserInfo.DepartNameInfo departInfo = UserInfo.getDepartNameInfoFromCache(department.getInfo().remoteId);

            if (null != departInfo) {
                deptItem.setMainInfo(departInfo.getDeptName());
                deptItem.setDetailInfo(departInfo.getDeptFullName());
            } else {
                String deptName = department.getInfo().name;
                String deptFullName = mDeptFullNameMap.get(department.getInfo().remoteId);

                deptItem.setMainInfo(deptName);
                deptItem.setDetailInfo(deptFullName);
            }

            mDepartmentEditListView.addView(deptItem);
        }
    }

    /**
     * Builds a plain item row at the common item height with full width.
     */
    private CommonItemView getViewTypeCommon() {
        CommonItemView itemView = new CommonItemView(this);
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WwUtil
                .getDimen(R.dimen.common_item_view_height)));
        return itemView;
    }

    /**
     * The remove icon stays hidden but is wired: its plain tag holds the department id as a Long,
     * which onClick casts back, and the R.id.remove_icon tag holds this activity.
     */
    private CommonListItemView getViewTypeListCommon(long deptId) {
        CommonListItemView itemView = new CommonListItemView(this);
        itemView.showIndicator(false);
        itemView.showHeadImage(View.GONE);
        itemView.setRemoveItemVisible(false);
        itemView.getRemoveItem().setOnClickListener(this);
        itemView.getRemoveItem().setTag(deptId);
        itemView.getRemoveItem().setTag(R.id.remove_icon, this);
        return itemView;
    }

    /**
     * The stored country code (fallback "86") and an empty number are only defaults. Whenever
     * mUserInfo exists, its own mobile, country code and activation state replace them.
     */
    private void updateMobileItemView() {
        boolean mobileActivated = false;

        String phoneNumber = EMPTY_STRING;
        String internationCode = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .getString(SP_KEY_LAST_SELECTED_INTERNATIONAL_CODE, "86");

        if (null != mUserInfo) {
            phoneNumber = mUserInfo.mMobile;
            internationCode = mUserInfo.mInternationalCode;
            mobileActivated = mUserInfo.isUserActivated();
        }

        mPhoneNumberView.getController().setDataAndUpdateView(CountryNumberData.newInstanceByCode(internationCode));
        mPhoneNumberView.getController().setMobile(phoneNumber);

        // Outside local deploy, the phone field is disabled whenever the user is activated or
        // checkItemEnable() returns false.
        if (!WwConfig.IS_LOCAL_DEPLOY && (mobileActivated || !checkItemEnable())) {
            mPhoneNumberLabelView.setEnabled(false);
            mPhoneNumberView.getController().setEnable(false);
            mPhoneEnableIconView.setVisibility(View.VISIBLE);
            mPhoneEnableTipsView.setVisibility(View.VISIBLE);
        } else {
            mPhoneNumberLabelView.setEnabled(true);
            mPhoneNumberView.getController().setEnable(true);
        }
    }

    /**
     * Does nothing unless mobile security mode or the user's mobile filter mode is on. A
     * successful fetch overwrites mUserInfo.mMobile, which also moves the baseline that
     * checkNeedUpdate compares against, and redraws the phone row. Error codes, empty results and
     * a null first user are ignored.
     */
    private void updateFilterMode() {
        if (!EnterpriseManagerEngine.isMobileSecurityMode()
                && !mUserInfo.mUser.isUserMobileFilterModeOn()) {
            return;
        }

        final long remoteId = mUserInfo.getRemoteId();
        UserManager.getUserFieldByField(
                remoteId,
                4, 1,
                (errorCode, message, users) -> {
                    // 没拿到
                    if (errorCode != 0 || null == users || users.length <= 0 || null == users[0]) {
                        return;
                    }
                    mUserInfo.mMobile = users[0].getMobilePhone();
                    updateMobileItemView();
                });
    }

    /**
     * True only when none of the four account modes applies; for example isEnterpriseOpenRtxMode
     * returning true alone makes every dependent field read-only.
     */
    private boolean checkItemEnable() {
        return !AccountHelper.isEnterpriseOpenApiModeAndDisableEdit()
                && (AccountHelper.isEnterpriseOpenRtxMode() == false && !EnterpriseManagerEngine.isBindCorpQYH() && !EnterpriseManagerEngine.isBindCorpMail());
    }

    /**
     * Sets only the back icon and listener; the title and save button come from updateTopBar on
     * each refresh.
     */
    private void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void updateTopBar() {
        if (null == mTopBarView) {
            return;
        }

        // Title uses LEFT_BUTTON2; RIGHT_BUTTON3 is the save button, always enabled.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.edit_contact));
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_save);
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true);
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonID) {
        // LEFT_BUTTON1 goes through the unsaved-change check; RIGHT_BUTTON3 saves directly.
        switch (buttonID) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;

            case TopBarView.ButtonID.RIGHT_BUTTON3:
                doSaveContact();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        doBackClicked();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                doBackClicked();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs the diff on a throwaway User only for its boolean. With no differences it closes at
     * once. Otherwise OK calls doSaveContact, which validates and may keep the screen open on
     * failure, and any other button discards the edits and finishes.
     */
    private void doBackClicked() {
        boolean result = checkNeedUpdate(new WwUser.User(), false);
        if (!result) {
            hideSoftInputSafely();
            finish();
        } else {
            DialogUtil.showCommonDialog(ContactEditActivity.this, null,
                    WwUtil.getString(R.string.modify_member_need_save_this_modify),
                    WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                doSaveContact();
                            } else {
                                hideSoftInputSafely();
                                finish();
                            }
                        }
                    });
        }
    }

    private void hideSoftInputSafely() {
        WwUtil.hideSoftInputSafelyForResizeModeOnly(ContactEditActivity.this);
    }

    /**
     * Fills only the differing fields on user plus remoteId, and returns whether any differed.
     * Text fields compare case-insensitively, so changing only letter case, e.g. "alice" to
     * "Alice", is not detected or sent. The needUpdateUser argument does not affect the result.
     */
    private boolean checkNeedUpdate(WwUser.User user, boolean needUpdateUser) {
        user.remoteId = mUserInfo.mId;
        boolean needUpdate = false;
        if (!StringUtil.equalsIgnoreCase(mNameEditTextItem.getContentEditText(), mUserInfo.mName)) {
            needUpdate = true;
            user.name = mNameEditTextItem.getContentEditText();
        }
        // A gender of -1 never counts as a change.
        if (mGenderValue != -1 && mGenderValue != mUserInfo.mGender) {
            needUpdate = true;
            user.gender = mGenderValue;
        }
        if (!StringUtil.equalsIgnoreCase(mEnglishIdEditTextItem.getContentEditText(), mUserInfo.mEngName)) {
            needUpdate = true;
            user.englishName = generateSpecialSymbol(mEnglishIdEditTextItem.getContentEditText());
        }
        if (!StringUtil.equalsIgnoreCase(mAccountEditTextItem.getContentEditText(), mUserInfo.mAccountId)) {
            needUpdate = true;
            user.acctid = mAccountEditTextItem.getContentEditText();
        }
        // If either the country code or the number differs, both are sent, and an emptied number
        // becomes the placeholder.
        if (!StringUtil.equalsIgnoreCase(mPhoneNumberView.getController().getSelectedCountryCode(),
                mUserInfo.mInternationalCode)
                || !StringUtil.equalsIgnoreCase(mPhoneNumberView.getController().getPhoneNumber(),
                mUserInfo.mMobile)) {
            needUpdate = true;
            user.internationCode = mPhoneNumberView.getController().getSelectedCountryCode();
            user.mobile = generateSpecialSymbol(mPhoneNumberView.getController().getPhoneNumber());
        }
        if (!StringUtil.equalsIgnoreCase(mTelEditTextItem.getContentEditText(), mUserInfo.mPhone)) {
            needUpdate = true;
            user.phone = generateSpecialSymbol(mTelEditTextItem.getContentEditText());
        }
        if (!StringUtil.equalsIgnoreCase(mEmailEditTextItem.getContentEditText(), mUserInfo.mEmail)) {
            needUpdate = true;
            user.alias = generateSpecialSymbol(mEmailEditTextItem.getContentEditText());
        }
        if (!StringUtil.equalsIgnoreCase(mPositionEditTextItem.getContentEditText(),
                mUserInfo.getUserDisplayJob(mDeptId))) {
            needUpdate = true;
            user.job = generateSpecialSymbol(mPositionEditTextItem.getContentEditText());
        }
        if (mDepartmentChanged) // 修改了部门信息
        {
            List<WwUser.UserDepartmentInfo> userDeptInfoList = new ArrayList<WwUser.UserDepartmentInfo>();
            for (Department department : mDepartmentList) {
                WwUser.UserDepartmentInfo udi = new WwUser.UserDepartmentInfo();
                udi.partyid = department.getInfo().remoteId;
                userDeptInfoList.add(udi);
            }
            // The array is presized to mDepartmentList's length so toArray fills it; the full
            // current list is sent, not just additions or removals.
            user.userDeptInfoList = new WwUser.UserDepartmentInfo[mDepartmentList.size()];
            user.userDeptInfoList = userDeptInfoList.toArray(user.userDeptInfoList);

            needUpdate = true;
        }
        // Custom values are diffed only while the custom group is visible, and only when its child
        // count equals the attribute count; a mismatch is logged and no custom attributes are
        // sent.
        if (mCustomEditItemViewGroup.getVisibility() == View.VISIBLE) {
            if (mUserInfo.mCustomAttrInfo.attrs.length == mCustomEditItemViewGroup.getChildCount()) {
                user.extras = new WwUser.UserExtras();
                Common.CustomAttrInfo cai;
                try {
                    // The serialize-then-parse round trip gives a separate CustomAttrInfo, so
                    // replacing its attrs below leaves mUserInfo.mCustomAttrInfo unchanged.
                    byte[] data = MessageNano.toByteArray(mUserInfo.mCustomAttrInfo);
                    cai = Common.CustomAttrInfo.parseFrom(data);
                    user.extras.customInfo = cai;
                } catch (Exception e) {
                    WwLog.e(TAG, "parse from CustomAttrInfo bytes error", e);
                }
                List<Common.AttrInfo> attrInfoList = null;

                for (int index = 0; index < mCustomEditItemViewGroup.getChildCount(); index++) {
                    CommonEditTextItemView customEditTextItem = (CommonEditTextItemView) mCustomEditItemViewGroup.getChildAt(index);
                    customEditTextItem.setClickable(false);
                    String value = StringUtil
                            .getStringFromUTF8ByteString(mUserInfo.mCustomAttrInfo.attrs[index].fieldValue);
                    // When no custom value differs, user.extras still carries the unmodified copy.
                    if (!StringUtil.equalsIgnoreCase(customEditTextItem.getContentEditText(), value)) {
                        if (null == attrInfoList) {
                            attrInfoList = new ArrayList<Common.AttrInfo>();
                        }
                        needUpdate = true;
                        Common.AttrInfo attrInfo = new Common.AttrInfo();
                        attrInfo.fieldName = mUserInfo.mCustomAttrInfo.attrs[index].fieldName;
                        // An emptied custom value is sent as empty bytes, not as the placeholder.
                        attrInfo.fieldValue = getUTF8CharsFromString(customEditTextItem.getContentEditText());
                        attrInfoList.add(attrInfo);
                    }
                }

                // Only changed attributes are kept; e.g. with 3 attributes and only the second
                // edited, attrs ends with length 1.
                if (attrInfoList != null && attrInfoList.size() > 0) {
                    Common.AttrInfo[] attributes = new Common.AttrInfo[attrInfoList.size()];
                    for (int k = 0; k < attrInfoList.size(); k++) {
                        attributes[k] = attrInfoList.get(k);
                    }
                    user.extras.customInfo.attrs = attributes;
                }
            } else {
                WwLog.e(TAG, "CustomAttrInfo display has a fault");
            }
        }
        return needUpdate;
    }

    /**
     * Only null or zero-length text becomes the placeholder; whitespace such as "  " is returned
     * unchanged because no trimming is done.
     */
    private String generateSpecialSymbol(String source) {
        if (TextUtil.isNullOrEmptyWithoutTrim(source)) {
            return specialSymbol;
        }
        return source;
    }

    /**
     * Null stays null, "" maps to the shared empty byte array, and anything else is encoded as
     * UTF-8.
     */
    private byte[] getUTF8CharsFromString(final String source) {
        if (source == null) {
            return null;
        }
        if (EMPTY_STRING.equals(source)) {
            return MessageNanoWrapper.EMPTY_BYTES;
        }
        return StringUtil.getUTF8CharsFromString(source);
    }

    /**
     * The checks run in order: missing user info shows a toast, failed validation returns, and no
     * differences finish without setting a result. Otherwise a progress dialog shows while
     * managerMember sends operation 3. Success records a statistic, sets RESULT_OK with no Intent,
     * toasts and finishes. Failure dismisses the progress dialog and keeps the screen open.
     */
    private void doSaveContact() {
        WwUtil.hideSoftInput(ContactEditActivity.this);

        if (null == mUserInfo) {
            WwLog.w(TAG, "Exception doSaveContact() mUserInfo == null!");
            ToastUtil.showLongToastAtMainThread(R.string.operate_exception_retry_later);
            return;
        }

        if (!checkRequireValid()) {
            return;
        }

        final WwUser.User user = new WwUser.User();
        boolean needUpdate = checkNeedUpdate(user, true);
        if (!needUpdate) {
            finish();
            return;
        }

        DialogUtil.showProgress(ContactEditActivity.this, WwUtil.getString(R.string.progressing));
        WwLog.d(TAG, "doSaveContact() remoteId=", user.remoteId);
        DepartmentService.getDepartmentService().managerMember(3, user, false, new ICommonResultWithMessageCallback() {
            @Override
            public void onResult(int errorCode, String message) {
                WwLog.d(TAG, "doSaveContact() --> onResut():", errorCode);
                DialogUtil.dissmissProgress(ContactEditActivity.this);

                if (errorCode == 0) {
                    StatisticsUtil.addCommonRecordByVid(78502577, "contact_editProfile_save", 1);
                    // Lets mUserObserver match this user if a property change arrives.
                    mUserId = user.remoteId;
                    setResult(Activity.RESULT_OK);
                    ToastUtil.showToast(R.string.toast_save_succ, Toast.LENGTH_SHORT);
                    finish();
                } else {
                    handleModifyError(errorCode, message);
                }
            }
        });
    }

    /**
     * Maps 101, 102, 172, 170 and 173 to specific "already exists" or "invalid mobile" texts and
     * all other codes to the generic failure text. Both the server message and the friendly text
     * go to the toast.
     */
    private void handleModifyError(int errorCode, String message){
        WwLog.d(TAG, "handleModifyError():", errorCode);
        String errMsgFriendly = WwUtil.getString(R.string.modify_member_failed);
        switch (errorCode) {
            case 101: {
                errMsgFriendly = WwUtil.getString(R.string.modify_member_exist_mobile_failed);
                break;
            }
            case 102: {
                errMsgFriendly = WwUtil.getString(R.string.modify_member_exist_email_failed);
                break;
            }
            case 172: {
                errMsgFriendly = WwUtil.getString(R.string.modify_member_exist_accid_failed);
                break;
            }
            case 170: {
                errMsgFriendly = WwUtil.getString(R.string.modify_member_exist_english_name_failed);
                break;
            }
            case 173: {
                errMsgFriendly = WwUtil.getString(R.string.modify_member_invalid_mobile_failed);
                break;
            }
            default: {
                errMsgFriendly = WwUtil.getString(R.string.modify_member_failed);
                break;
            }
        }
        ToastUtil.showToast(message, errMsgFriendly, 3);
    }

    /**
     * Removes handler callbacks and the user observer before the superclass tears down.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);

        setUserObserver(false);

        super.onDestroy();
    }

    /**
     * Does nothing when there is no user. Registering always removes first, so repeated calls from
     * initData and its update callback do not stack listeners.
     */
    private void setUserObserver(boolean registerOrNot) {
        if (null != mUserInfo && null != mUserInfo.mUser) {
            if (registerOrNot) {
                mUserInfo.mUser.RemoveObserver(mUserObserver);
                mUserInfo.mUser.AddObserver(mUserObserver);
            } else {
                mUserInfo.mUser.RemoveObserver(mUserObserver);
            }
        }
    }

    /**
     * Compares departments as sets of remote ids, ignoring order and duplicates; for example [1,
     * 2] versus [2, 1, 2] gives false.
     */
    private boolean checkDepartmentChange(List<Department> oldDepartList, List<Department> newDepartList) {
        Set<Long> oldDeptIdList = new HashSet<Long>();
        Set<Long> newDeptIdList = new HashSet<Long>();
        if (null != mDepartmentList && mDepartmentList.size() > 0) {
            for (Department department : oldDepartList) {
                oldDeptIdList.add(department.getInfo().remoteId);
            }
        }
        if (null != newDepartList && newDepartList.size() > 0) {
            for (Department department : newDepartList) {
                newDeptIdList.add(department.getInfo().remoteId);
            }
        }
        Boolean returnValue = !oldDeptIdList.equals(newDeptIdList);

        return returnValue;
    }

    /**
     * Uses find, so a match anywhere in the value counts; a whole-string check needs anchors in
     * the regex, as checkRequireValid uses. Null is false, and compiled patterns are cached in
     * sRegexMap.
     */
    private boolean regexCheckValue(String regex, String value) {
        if (null == value) {
            return false;
        }

        Pattern p = sRegexMap.get(regex);
        if (null == p) {
            p = Pattern.compile(regex);
            sRegexMap.put(regex, p);
        }
        Matcher m = p.matcher(value);

        return m.find();
    }

    /**
     * The first match must equal the whole value once both are trimmed. With "[0-9]+", " 12 "
     * matches "12" and passes, while "12a" matches only "12" and fails.
     */
    private boolean regexEqualsValue(String regex, String value) {
        if (null == value) {
            return false;
        }

        Pattern p = sRegexMap.get(regex);
        if (null == p) {
            p = Pattern.compile(regex);
            sRegexMap.put(regex, p);
        }
        Matcher m = p.matcher(value);

        if (m.find()) {
            return value.trim().equals(m.group().trim());
        }

        return false;
    }

    /**
     * Checks run in order and the first failure toasts and returns false. Name and account must be
     * non-empty. Tel, unless its field is blanked, must be digits and hyphens only and at most 32
     * chars; empty passes, null fails. A non-empty mobile must be valid for the selected country.
     * An empty mobile is rejected when isSupportWw240ModifyPhoneNumber is true. Email is checked
     * only when it is non-blank after trimming.
     */
    private boolean checkRequireValid() {
        final String name = mNameEditTextItem.getContentEditText();
        final ConversationEngineDefine.UserAbstract info = ConversationEngineDefine.UserAbstract.getTemp(mUserInfo.mUser);

        if (StringUtil.isNullOrEmpty(name)) {
            ToastUtil.showToast(R.string.modify_member_name_empty_failed, 3);
            return false;
        }
        if (StringUtil.isNullOrEmpty(mAccountEditTextItem.getContentEditText())) {
            ToastUtil.showToast(R.string.modify_member_account_empty_failed, 3);
            return false;
        }
        if (!info.isPhoneBlank()) {
            final String phoneNumber = mTelEditTextItem.getContentEditText();
            // Null tel text makes regexCheckValue return false, so length() is never reached and
            // the format toast shows.
            if (!(regexCheckValue("(^[0-9\\-]*$)", phoneNumber) && phoneNumber.length() <= 32)) {
                ToastUtil.showToast(R.string.toast_member_tel_edit_format3, 3);
                return false;
            }
        }
        final String phoneNumber = mPhoneNumberView.getController().getPhoneNumber();
        final String countryCode = mPhoneNumberView.getController().getSelectedCountryCode();
        if (!StringUtil.isNullOrEmpty(phoneNumber) && !PhoneNumberUtil.isPhoneNumber(countryCode, phoneNumber)) {
            ToastUtil.showToast(R.string.phonenumber_input_error_tips, 3);
            return false;
        }
        if (StringUtil.isNullOrEmpty(phoneNumber) && WwUtil.IWWUTIL_DELEGATE.isSupportWw240ModifyPhoneNumber()) {
            ToastUtil.showToast(R.string.phonenumber_admin_modify_error_tips, 3);
            return false;
        }
        if (!TextUtil.isNullOrEmptyWithTrim(mEmailEditTextItem.getContentEditText())){
            if (!EmailUtil.isEmailAddressForLoginField(mEmailEditTextItem.getContentEditText())) {
                ToastUtil.showToast(R.string.setting_email_address_incorrect, 3);
                return false;
            }
        }
        return true;
    }

    /**
     * The remove icon's tag is the department id boxed as a Long by getViewTypeListCommon; a null
     * tag is ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.member_gender: {
                openGenderSelectDialog();
                break;
            }

            case R.id.member_delete: {
                handleDeleteMember();
                break;
            }

            case R.id.remove_icon: {
                if (null != v.getTag()) {
                    onDepartmentRemove((Long) v.getTag());
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Opens the account help page with the account_intro title.
     */
    private void openAccountInfoPage() {
        WwLog.d(TAG, "openAccountInfoPage" + URL_ACCOUNT_INTRO);
        CommonWebViewActivity.startAuthWebActivity(getString(R.string.account_intro), URL_ACCOUNT_INTRO);
    }

    /**
     * Builds a new list without the given id and without null entries, then replaces the
     * mDepartmentList reference. An empty or null list is left untouched. The rows are redrawn
     * either way.
     */
    private void onDepartmentRemove(long deptId) {
        List<Department> deptList = new ArrayList<Department>();
        if (null != mDepartmentList && mDepartmentList.size() > 0) {
            for (int i = 0; i < mDepartmentList.size(); i++) {
                Department department = mDepartmentList.get(i);
                if (null != department) {
                    if (deptId != department.getInfo().remoteId) {
                        deptList.add(department);
                    }
                }
            }
            mDepartmentList = deptList;
        }

        updateDepartListView();
    }

    /**
     * Offers only male (1) and female (2), so "no gender" (0) cannot be picked here. A null
     * selection is ignored, and touching outside closes the dialog.
     */
    private void openGenderSelectDialog() {
        List<DialogListData> dataList = new ArrayList<DialogListData>();
        dataList.add(new DialogListData(WwUtil.getString(R.string.male), 1));
        dataList.add(new DialogListData(WwUtil.getString(R.string.female), 2));

        DialogUtil.setDialogCancelOutside(DialogUtil.showListDialog(this, null, dataList,
                new CustomListDialog.IListDialogItemClickLisener() {
                    @Override
                    public void onListItemClick(final DialogListData data) {
                        if (null == data) {
                            return;
                        }

                        mGenderValue = data.mItemId;
                        updateGenderItemView();
                    }
                }));
    }

    /**
     * Passes the current gender; the result returns under REQUEST_CODE_TO_CHANGE_GENDER and is
     * read from the same extra key.
     */
    private void openGenderSelectPage() {
        Intent intent = new Intent(this, GenderSelectActivity.class);
        intent.putExtra("extra_key_edit_gender", mGenderValue);
        startActivityForResult(intent, RequestCode.REQUEST_CODE_TO_CHANGE_GENDER);
    }

    /**
     * Returns the trimmed number with every space removed, e.g. " 12 34 5 " gives "12345"; a null
     * view or empty text gives "".
     */
    private String getFormatPhoneNumber() {
        if (null == mPhoneNumberView || mPhoneNumberView.getController().getPhoneNumberEditText().getText().length() <= 0) {
            return EMPTY_STRING;
        }

        String phoneNumber = mPhoneNumberView.getController().getPhoneNumberEditText().getText()
                .toString().trim();
        if (StringUtil.isNullOrEmpty(phoneNumber)) {
            return EMPTY_STRING;
        }

        return phoneNumber.replace(" ", "");
    }

    /**
     * Reached only when updatePhoneNumberView registered this activity; the chosen country comes
     * back under REQUEST_CODE_COUNTRY_SELECT.
     */
    @Override
    public void onCountrySelectorClick() {
        startActivityForResult(InternationalCodeSelectorActivity.obtainIntent(this, 0),
                RequestCode.REQUEST_CODE_COUNTRY_SELECT);
    }

    /**
     * The remote id and display name are captured before any dialog opens. An enterprise admin
     * targeting their own account, or anyone targeting the owner, only gets an informational
     * dialog. Every other case asks for confirmation, and only the positive button deletes.
     */
    private void handleDeleteMember() {
        if (null == mUserInfo) {
            WwLog.w(TAG, "Exception handleDeleteMember() mUserInfo == null!");
            return;
        }

        final long userRemoteId = mUserInfo.mId;
        final String name = mUserInfo.getDisplayName(false);
        if (AccountHelper.isCurrentUserEnterpriseAdmin() && (AccountHelper.getVid() == mUserInfo.mId)) {
            DialogUtil.showCommonDialog(this,
                    WwUtil.getString(R.string.member_delete_confirm_dialog_title),
                    WwUtil.getString(R.string.member_delete_invalid_for_admin_self), WwUtil.getString(R.string.common_ok), null, null);
        } else if (AccountHelper.getEnterpriseOwnerVid() == mUserInfo.mId) {
            DialogUtil.showCommonDialog(this,
                    WwUtil.getString(R.string.member_delete_confirm_dialog_title),
                    WwUtil.getString(R.string.member_delete_invalid_for_owner, name),
                    WwUtil.getString(R.string.common_ok), null, null);
        } else {
            WwLog.d(TAG, "handleDeleteMember() remoteId=", userRemoteId, name);
            DialogUtil.showCommonDialog(this,
                    WwUtil.getString(R.string.member_delete_confirm_dialog_title),
                    WwUtil.getString(R.string.member_delete_confirm_dialog_content, name),
                    WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                doDeleteMember(userRemoteId);
                            }
                        }
                    });
        }
    }

    /**
     * Ids of zero or less are rejected with a toast. The request carries only remoteId and uses
     * operation 2. Error 10005 shows the creator-specific message and every other error a generic
     * one. Success goes to handleFinish(true).
     */
    private void doDeleteMember(long userRemoteId) {
        WwUtil.hideSoftInput(ContactEditActivity.this);

        if (userRemoteId <= 0) {
            WwLog.w(TAG, "Exception doDeleteMember() userRemoteId <= 0!");
            ToastUtil.showLongToastAtMainThread(R.string.operate_exception_retry_later);
            return;
        }

        WwLog.d(TAG, "doDeleteMember() remoteId=", userRemoteId);
        WwUser.User user = new WwUser.User();
        user.remoteId = userRemoteId;

        DialogUtil.showProgress(ContactEditActivity.this, WwUtil.getString(R.string.progressing));
        DepartmentService.getDepartmentService().managerMember(2, user,false, new ICommonResultWithMessageCallback() {
            @Override
            public void onResult(final int errorCode, String message) {
                WwLog.d(TAG, "doDeleteMember() --> onResut():", errorCode);
                DialogUtil.dissmissProgress(ContactEditActivity.this);
                if (errorCode != 0) {
                    switch (errorCode) {
                        case 10005: {
                            ToastUtil.showLongToastAtMainThread(R.string.delete_creator_failed);
                            break;
                        }

                        default: {
                            ToastUtil.showLongToastAtMainThread(R.string.delete_member_failed);
                            break;
                        }
                    }
                } else {
                    handleFinish(true);
                }
            }
        });
    }

    /**
     * Returns RESULT_OK with the delete flag in the Intent, which separates a deletion from a
     * save; a save returns RESULT_OK with no Intent.
     */
    private void handleFinish(boolean deleted) {
        Intent intent = new Intent();
        intent.putExtra(ExtraKey.EXTRA_KEY_FOR_DELETE_MEMBER, deleted);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
