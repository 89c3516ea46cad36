/*
 * Shows the logged-in user's profile and sends each field to its own editor or viewer. initData
 * loads the user's UserInfo, registers for the user-cache event topic and starts an asynchronous
 * fetch of department chains, which fills the list adapter on the main thread. initView needs
 * bindView and initData to have run first, because it reads mDepartmentListView and mUserInfo to
 * build the top bar, the header of profile rows and the list. Header taps arrive in onItemClicked
 * and list taps in onItemClick; each starts an editor or a page, and onActivityResult handles what
 * comes back, including the avatar chain of camera, crop and upload. mUserInfo is shared state
 * that several paths replace, and updateView copies it into the header again.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonShowHeadActivity;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.intent.IntentCallback1;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.controller.ContactListActivity;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprisemgr.controller.CurrentEnterpriseInfoActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.DepartmentListView;
import com.tencent.wework.setting.views.SettingMineInfoHeaderView;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.callback.IModifyAvatarCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息编辑页
 */
public class SettingMineInfoActivity extends SuperActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate,
        SettingMineInfoHeaderView.IMineInfoClickedListener {

    /**
     * Log tag for the WwLog calls in this class.
     */
    private final static String TAG = "SettingMineInfoActivity";

    /**
     * Set from the context handed to initData; used to build the header's custom rows and to run
     * the binding flow.
     */
    private Context mContext;

    /**
     * Top
     */
    private TopBarView mTopBarView = null;

    /**
     * 个人信息表头
     */
    private SettingMineInfoHeaderView mHeaderView = null;

    /**
     * 显示部门列表
     */
    private DepartmentListView mDepartmentListView = null;

    /**
     * Created in initData before the department fetch starts, because that fetch's callback writes
     * into it; onItemClick reads its items after subtracting the header count.
     */
    SettingMineInfoListAdapter mDepartmentListAdapter = null;

    /**
     * 手机号码
     */
    private CommonItemView mMobileView = null;

    /**
     * 电话号码
     */
    private CommonItemView mPhoneView = null;

    /**
     * 企业邮箱
     */
    private CommonItemView mMailView = null;

    /**
     * 箭头
     */
    private Drawable mNextBtn = null;

    /**
     * The current snapshot of the logged-in user. forceRefreshUserInfo, onUserInfoUpdate and a
     * TO_EDIT_USER_INFO result each replace it, and every header setter reads from it.
     */
    UserInfo mUserInfo = null;

    /**
     * Cached display name, taken from mUserInfo.mName in initData and from mUser.getName() in
     * updateView; it goes to the editors and is copied on a long press.
     */
    private String mUserName = null;

    /**
     * Avatar URL from AccountHelper; shown in the header and passed to the avatar viewer.
     */
    private String mHeadUrl = null;

    /**
     * Image being applied as the new avatar: the album result stores the chosen Uri, the crop step
     * writes its output back to the same Uri, and modifyUserAvatar uploads its path.
     */
    private Uri mEditImageUri = null;

    private String mEditAvatarName = null;

    /**
     * Text the copy dialog puts on the clipboard; onItemLongClicked sets it before the dialog
     * opens.
     */
    private String mCopyValue = "";
    /**
     * Read once when the activity is constructed; when true, the enterprise row opens the main
     * unit's web page instead of the enterprise info page.
     */
    private boolean unitMode = WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment();

    // === 可显示小红点的设置项
    protected String[] mSettingCanShowRedItem = new String[] {
        "rp.meinfo.avatar",
        "rp.meinfo.gender",
        "rp.meinfo.mobile",
        "rp.meinfo.phone",
        "rp.meinfo.mail",
        "rp.meinfo.name"
    };

    /**
     * Request codes that onActivityResult switches on to tell which started page has returned.
     */
    public static class RequsetCode {
        /**
         * 编辑个人信息
         */
        public static final int TO_EDIT_USER_INFO = 1;

        /**
         * 调用系统相机拍照
         */
        public static final int TO_EDIT_USER_AVATAR_CAMERA = 2;

        /**
         * 调用系统相册
         */
        public static final int TO_EDIT_USER_AVATAR_ALBUM = 3;

        /**
         * 调用系统裁剪页面
         */
        public static final int TO_EDIT_USER_AVATAR_CROP = 4;

        /**
         * 查看当前企业信息
         */
        public static final int TO_SHOW_CURRENT_CROP_DETAIL = 5;

        /**
         * 编辑企业外联职位
         */
        public static final int TO_EDIT_USER_EXTERN_JOB = 6;

        /**
         * 查看用户真实状态
         */
        public static final int TO_SEE_USER_STATUS = 7;

        /**
         * 编辑用户手机号
         */
        public static final int TO_EDIT_USER_MOBILE = 8;

        /**
         * 编辑用户单位
         */
        public static final int TO_EDIT_USER_UNIT = 9;
    }

    /**
     * Registered in initData and unregistered in onDestroy with this same array, so the two calls
     * match; modifyUserAvatar dispatches on this topic and onTPFEvent listens to it.
     */
    private String[] TOPICS = new String[]{
            "event_topic_user_abstract_cache_updata"
    };

    /**
     * Steps run in this order: adapter, then user, then refresh, then cached name and head URL,
     * then red-point keys and events, and finally the department fetch whose callback needs the
     * adapter and the user.
     */
    @Override
    public void initData(Context context, AttributeSet attrSet) {
        mContext = context;
        mDepartmentListAdapter = new SettingMineInfoListAdapter(this);
        mUserInfo = AccountHelper.getLoginUserInfo(this);
        // Refreshing before mName is read means the cached name comes from the rebuilt UserInfo
        // whenever a User was present.
        forceRefreshUserInfo();
        mUserName = mUserInfo.mName;
        mHeadUrl = AccountHelper.getLoginUserHeadUrl();
        // 为 mSuperSettingCanShowRedItem 赋值
        mSuperSettingCanShowRedItem = mSettingCanShowRedItem;
        // 注册自己关心的消息
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

        // Asynchronous: the list stays empty until the department chains arrive.
        updateDeptChains();
    }

    /**
     * Sets the layout directly, and bindView looks up its views in it.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.setting_mine_info_layout);
        return null;
    }

    /**
     * Only views from the layout are found here; the header view is built in code by
     * initHeaderView.
     */
    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);

        mDepartmentListView = (DepartmentListView) findViewById(R.id.mine_department_list_view);

        mMobileView = (CommonItemView) findViewById(R.id.mine_mobile_view);

        mPhoneView = (CommonItemView) findViewById(R.id.mine_phone_view);

        mMailView = (CommonItemView) findViewById(R.id.mine_mail_view);
    }

    /**
     * initHeaderView runs before initDepartmentListView, so the header is attached before the
     * adapter is set.
     */
    @Override
    public void initView() {
        WwUtil.hideSoftInput(this);

        initTopView();

        initHeaderView();

        initDepartmentListView();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reloads the user if no snapshot is held, refreshes the user 500 ms later on the main thread,
     * and updates the enterprise name at once from the current snapshot.
     */
    @Override
    public void onResume() {
        super.onResume();

        WwUtil.hideSoftInput(this);

        if (mUserInfo == null) {
            mUserInfo = AccountHelper.getLoginUserInfo(this);
        }

        // The delayed refresh only replaces mUserInfo; the header picks up its values the next
        // time updateView runs.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                forceRefreshUserInfo();
            }
        }, 500);

        mHeaderView.refreshCorpName(mUserInfo);
    }

    /**
     * LEFT_BUTTON1 shows the back icon and LEFT_BUTTON2 the title; clicks go to
     * onTopBarViewButtonClicked.
     */
    private void initTopView() {
        // 1: 返回按钮, 2: 标题
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil
                .getString(com.tencent.wework.setting.R.string.setting_profile_detail_title));
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Asks DepartmentManager for the department chains of the held User. Only a result of 0
     * updates the adapter, so a failed fetch leaves the list as it was.
     */
    private void updateDeptChains() {
        DepartmentManager.getInstance().GetUserDeptsChain(mUserInfo.mUser, new IGetUserDepartmentsChainCallback() {
            @Override
            public void onResult(int result, Department[][] deptChains) {
                if (result == 0) {
                    // The update is posted to the main thread because the adapter drives list
                    // views. mUserInfo is read when the Runnable runs, so it uses whichever
                    // snapshot is current then.
                    Threads.runOnMainThread(()-> {
                        mDepartmentListAdapter.updateData(mUserInfo, deptChains);
                    });
                }
            }
        });
    }

    /**
     * Rebuilds UserInfo from the held User with a UserSceneType; if the snapshot or its User is
     * null it does nothing, so callers can call it without checking.
     */
    private void forceRefreshUserInfo() {
        if (mUserInfo == null || mUserInfo.mUser == null) {
            return;
        }
        mUserInfo = UserInfo.getUserInfoFromUser(mUserInfo.mUser, this, new UserSceneType(7, 0L));
    }

    /**
     * Does nothing without a current profile; on a success code it redraws only the job line.
     */
    private void forceFetchExternJobInfo() {
        if (!AccountHelper.isProfileExist()) {
            return;
        }
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetDepartmentService().FetchExternJobEnable(new ICommonResultCallback() {
                    @Override
                    public void onResult(int errorCode) {
                        if (errorCode == 0) {
                            updateHeaderJobItem();
                        }
                    }
                });
    }

    /**
     * Fills the header from mUserInfo and the cached name and URL, registers this activity as its
     * listener for taps, long presses and custom extra rows, and adds it to the list as a header.
     */
    private void initHeaderView() {
        mHeaderView = new SettingMineInfoHeaderView(this);
        mHeaderView.setHeadPortrait(mHeadUrl);
        mHeaderView.setUserName(mUserName, mUserInfo.isUserRealName());
        String strGender;
        if (mUserInfo.mGender == 0) {
            strGender = WwUtil.getString(R.string.male);
        } else if (mUserInfo.mGender == 1) {
            strGender = WwUtil.getString(R.string.male);
        } else {
            strGender = WwUtil.getString(R.string.female);
        }
        mHeaderView.setGender(strGender);

        mHeaderView.setRtx(mUserInfo.mEngName);
        mHeaderView.setJob(mUserInfo.getUserDisplayJob(-1L));

        mHeaderView.setMobile(mUserInfo.mInternationalCode, mUserInfo.mMobile, mUserInfo.isUserRealMobile());
        mHeaderView.setPhone(mUserInfo.mPhone);
        mHeaderView.setMail(mUserInfo);
        mHeaderView.setEnterpriseMail(mUserInfo.mCorpMail);
        // The main unit is shown from the User's localExtras, not from a UserInfo field.
        mHeaderView.setMainUnit(mUserInfo.mUser.getInfo().localExtras);

        mHeaderView.setMyEnterpriseView(mUserInfo);
        mHeaderView.setCustomViewGroup(mContext, mUserInfo.mCustomAttrInfo);
        mHeaderView.setItemClickListener(this);

        // Added with isSelectable false, so taps on the header do not reach onItemClick; they come
        // through the header's own listener.
        mDepartmentListView.addHeaderView(mHeaderView, null, false);
    }

    /**
     * No dividers; item taps go to onItemClick.
     */
    private void initDepartmentListView() {
        mDepartmentListView.setDivider(null);
        mDepartmentListView.setAdapter(mDepartmentListAdapter);
        mDepartmentListView.setOnItemClickListener(this);
    }

    /**
     * Returns RESULT_OK to the caller, then closes.
     */
    private void doBackClicked() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Passes the edit type and current values to UserInfoEditActivity. onItemClicked uses 1 for
     * mail, 3 for phone, 4 for gender, 5 for name and 10 for English name, and the result returns
     * under TO_EDIT_USER_INFO.
     */
    private void goEditUserInfo(int editType) {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        intent.putExtra("extra_key_edit_type", editType);
        intent.putExtra("extra_key_edit_mobile", mUserInfo.mMobile);
        intent.putExtra("extra_key_edit_phone", mUserInfo.mPhone);
        intent.putExtra("extra_key_edit_email", mUserInfo.mEmail);
        intent.putExtra("extra_key_edit_gender", mUserInfo.mGender);

        intent.putExtra("extra_key_edit_name", mUserName);
        intent.putExtra("extra_key_edit_job", mUserInfo.getUserDisplayJob(-1L, false));

        startActivityForResult(intent, RequsetCode.TO_EDIT_USER_INFO);
    }

    /**
     * On RESULT_OK, onActivityResult redraws the main unit from a fresh load of the login user.
     */
    private void goEditUnitInfo() {
        Intent intent = new Intent(this, SettingUnitInfoActivity.class);
        startActivityForResult(intent, RequsetCode.TO_EDIT_USER_UNIT);
    }

    /**
     * Uses edit type 6 plus the custom index, which makes onActivityResult patch that one custom
     * attribute in place instead of reloading the whole user.
     */
    private void goEditUserCustomInfo(int index) {
        WwLog.i(TAG, "goEditUserCustomInfo index=" + index);

        Intent intent = new Intent(this, UserInfoEditActivity.class);
        // 6: 编辑自定义字段
        intent.putExtra("extra_key_edit_type", 6);
        intent.putExtra("extra_key_edit_mobile", mUserInfo.mMobile);
        intent.putExtra("extra_key_edit_phone", mUserInfo.mPhone);
        intent.putExtra("extra_key_edit_email", mUserInfo.mEmail);
        intent.putExtra("extra_key_edit_gender", mUserInfo.mGender);

        intent.putExtra("extra_key_edit_name", mUserName);
        intent.putExtra("extra_key_edit_custom_index", index);
        startActivityForResult(intent, RequsetCode.TO_EDIT_USER_INFO);
    }

    /**
     * Sends the attribute as a serialized byte array under type 106; the non-modifiable flag is
     * the opposite of SettingEngine's check on the field name decoded from UTF-8.
     */
    private void goEditUserCustomExtraInfo(final Common.AttrInfo info) {
        if (info == null) {
            return;
        }

        Intent intent = new Intent(this, UserInfoEditActivity.class);
        intent.putExtra("extra_key_edit_type", 106);
        intent.putExtra("extra_key_edit_external_info", Common.AttrInfo.toByteArray(info));
        intent.putExtra("extra_key_edit_external_field_non_modifiable",
                !SettingEngine.getInstance()
                        .isCustomItemEditable(StringUtil.getStringFromUTF8Chars(info.fieldName)));
        startActivityForResult(intent, RequsetCode.TO_EDIT_USER_INFO);
    }

    /**
     * Sends the attribute serialized under edit type 8; a null attribute opens nothing.
     */
    private void goEditUserExternalInfo(Common.AttrInfo info) {
        if (info == null) {
            return;
        }

        Intent intent = new Intent(this, UserInfoEditActivity.class);
        intent.putExtra("extra_key_edit_type", 8);
        intent.putExtra("extra_key_edit_external_info", Common.AttrInfo.toByteArray(info));
        startActivityForResult(intent, RequsetCode.TO_EDIT_USER_INFO);
    }

    /**
     * Decodes the link's URL and name from UTF-8; an empty URL opens nothing, otherwise a web page
     * titled with the name opens.
     */
    private void goSeeUserExternalUrlInfo(Common.AttrInfo info) {
        if (info == null || info.urlInfo == null)
            return;

        String strUrl = StringUtil.getStringFromUTF8ByteString(info.urlInfo.url);

        final String strName = StringUtil.getStringFromUTF8ByteString(info.urlInfo.name);

        if (StringUtil.isNullOrEmpty(strUrl)) {
            return;
        }

        JsWebActivity.startWebActivityForCommon(this, strName, strUrl);
    }

    /**
     * Does not launch anything for app attributes; it only shows a one-button tip dialog.
     */
    private void goSeeUserExternalAppInfo(Common.AttrInfo info) {
        if (info == null || info.appInfo == null) {
            return;
        }

        DialogUtil.showCommonDialog(this, "",
                WwUtil.getString(R.string.temp_no_support_mini_app_tips),
                WwUtil.getString(R.string.common_ok), null);
    }

    /**
     * When the corp config's nonEditableId contains 6, only a toast naming the mobile setting is
     * shown. A null config falls through to editing, which goes to the confirm page when SMS is
     * open and to the local modify page otherwise.
     */
    private void goEditMobile() {
        Corpinfo.CorpConfig corpinfo = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getCorpInfo();
        if (corpinfo != null && WwUtil.contain(corpinfo.nonEditableId, 6)) {
            ToastUtil.showToast(
                    WwUtil.getString(R.string.setting_mine_info_unable_to_edit_for_manager_disable,
                            new Object[]{WwUtil.getString(R.string.setting_mobile)}), Toast.LENGTH_SHORT);

        } else {
            if (SettingEngine.getInstance().isOpenSms()) {
                WwUtil.startActivitySafely(this,
                        PhoneNumberModifyConfirmActivity.obtainIntent(this, 2));

            } else {
                WwUtil.startActivitySafely(this, LocalPhoneNumberModifyActivity.obtainIntent(this));
            }
        }
    }

    /**
     * Updates the cached name and head URL even before the header exists, then pushes every field
     * into the header; the enterprise row is handled by refreshCorpName in onResume. A gender of 2
     * shows female and any other value shows male.
     */
    private void updateView() {
        if (mUserInfo == null) {
            return;
        }
        mUserName = mUserInfo.mUser.getName();
        mHeadUrl = AccountHelper.getLoginUserHeadUrl();
        if (mHeaderView == null) {
            return;
        }

        mHeaderView.setHeadPortrait(mHeadUrl);
        mHeaderView.setUserName(mUserName, mUserInfo.isUserRealName());
        mHeaderView.setGender(WwUtil.getString(mUserInfo.mGender == 2 ? R.string.female : R.string.male));
        mHeaderView.setRtx(mUserInfo.mEngName);
        mHeaderView.setJob(mUserInfo.getUserDisplayJob(-1L, false));
        mHeaderView.setMobile(mUserInfo.mInternationalCode, mUserInfo.mMobile, mUserInfo.isUserRealMobile());
        mHeaderView.setPhone(mUserInfo.mPhone);
        mHeaderView.setMail(mUserInfo);
        mHeaderView.setEnterpriseMail(mUserInfo.mCorpMail);
        mHeaderView.setMainUnit(mUserInfo.mUser.getInfo().localExtras);

        mHeaderView.setCustomViewGroup(mContext, mUserInfo.mCustomAttrInfo);
    }

    /**
     * Redraws only the job line; it is safe to call before the header is built.
     */
    private void updateHeaderJobItem() {
        if (mUserInfo == null || mHeaderView == null)
            return;

        mHeaderView.setJob(mUserInfo.getUserDisplayJob(-1L, false));
    }

    /**
     * Starts the system crop for mEditImageUri with a 1:1 aspect ratio and a 340 by 340 output.
     * Writing the output back to the same Uri lets the crop result upload it with no further
     * change.
     */
    private void goCropCameraPhoto() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mEditImageUri, "image/*");
        intent.putExtra("scale", true);

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("output", mEditImageUri);

        startActivityForResult(intent, RequsetCode.TO_EDIT_USER_AVATAR_CROP);
    }

    /**
     * Stops with a toast when offline and silently when the Uri has no path; otherwise it uploads
     * the file at Uri.getPath() through DepartmentService.
     */
    private void modifyUserAvatar() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, 2);
            return;
        }

        DepartmentService service = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager().GetDepartmentService();

        final String filePath = mEditImageUri.getPath();

        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        service.ModifyUserAvatar(filePath, new IModifyAvatarCallback() {

            @Override
            public void onResult(int errorCode, String avatarPathOrUrl) {
                WwLog.w(TAG, "modifyUserAvatar", "onResult", errorCode, avatarPathOrUrl);

                // On 0, the header shows the returned path or URL; any other code only shows a
                // debug toast with that code.
                if (errorCode == 0) {
                    if (mHeaderView != null) {
                        mHeaderView.setHeadPortrait(avatarPathOrUrl);
                    }
                    // Tells listeners of the user cache about the change. The data is null, so
                    // this activity's own onTPFEvent, which needs String data, does not set the
                    // portrait a second time.
                    WwUtil.getEventCenter().dispatchEvent("event_topic_user_abstract_cache_updata",
                            109, 0, 0, null);
                } else {
                    ToastUtil.showDebugToast("avatar edit error " + errorCode, 1);
                }
            }
        });
    }

    /**
     * Opens the avatar viewer with the current head URL and its top bar shown; it is not started
     * for a result, so nothing comes back through onActivityResult.
     */
    private void onModifyHeadAvatar() {
        Intent intent = new Intent(this, CommonShowHeadActivity.class);
        intent.putExtra("extra_key_head_url", mHeadUrl);
        intent.putExtra("extra_key_show_top_bar", true);
        startActivity(intent);
    }

    /**
     * Runs the enterprise service's binding flow. Success shows a toast and redraws the header;
     * failure shows the returned message, or a generic failure string when that message is empty.
     */
    private void onBindWX() {
        EnterpriseService.getInstance().localDoBindWeixin(mContext, new ICommonLoginCallback() {
            @Override
            public void onLogin(int errorCode, int externErrorCode, int loginType, String errorMsg) {
                if (errorCode == 0) {
                    ToastUtil.showLongToastAtMainThread(R.string.bind_success);
                    updateView();
                } else if (StringUtil.isNullOrEmpty(errorMsg)) {
                    ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                } else {
                    ToastUtil.showLongToastAtMainThread(errorMsg);
                }
            }
        });
    }

    @Override
    public void refreshView() {
        super.refreshView();

    }

    /**
     * The null check covers calls that come before initView has built the header.
     */
    @Override
    public void refreshRedPoint() {
        super.refreshRedPoint();
        if (mHeaderView != null) {
            mHeaderView.refreshRedPoint();
        }
    }

    /**
     * Every branch breaks rather than returns, so super.onActivityResult is always called after
     * this switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequsetCode.TO_EDIT_USER_AVATAR_CAMERA: {
                ToastUtil.showDebugToast("camera back", 1);
                if (resultCode != RESULT_OK) {
                    break;
                }

                // Asks the media scanner to index the captured image before it is cropped.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(mEditImageUri);
                sendBroadcast(intent);

                goCropCameraPhoto();
                break;
            }

            case RequsetCode.TO_EDIT_USER_AVATAR_ALBUM: {
                ToastUtil.showDebugToast("album back", 1);
                if (resultCode != RESULT_OK) {
                    break;
                }

                // Album picks skip cropping and go straight to upload.
                mEditImageUri = (Uri) data
                        .getParcelableExtra("extra_key_album_select_uri");
                modifyUserAvatar();
                break;
            }

            case RequsetCode.TO_EDIT_USER_AVATAR_CROP: {
                ToastUtil.showDebugToast("crop back", 1);
                if (resultCode != RESULT_OK) {
                    break;
                }
                modifyUserAvatar();
                break;
            }

            case RequsetCode.TO_EDIT_USER_INFO: {
                // Only data is checked here, not resultCode; with no data, nothing changes.
                if (data == null) {
                    break;
                }
                int editType = data.getIntExtra("extra_key_edit_type", 0);
                // 6: 编辑自定义字段
                if (editType == 6) {
                    // With index 2, attrs[2].fieldValue takes the returned bytes and only the
                    // custom rows are redrawn; the default of -1 means nothing is patched.
                    int customEditIndex = data
                            .getIntExtra("result_key_custom_info_index", -1);
                    if (customEditIndex > -1) {
                        mUserInfo.mCustomAttrInfo.attrs[customEditIndex].fieldValue = data
                                .getByteArrayExtra("result_key_custom_info_value");
                        mHeaderView.setCustomViewGroup(mContext, mUserInfo.mCustomAttrInfo);
                    }
                    break;
                }
                // Any other edit type replaces the snapshot with a fresh login user; the header is
                // redrawn when updateView next runs.
                mUserInfo = AccountHelper.getLoginUserInfo(this);
                break;
            }
            case RequsetCode.TO_SHOW_CURRENT_CROP_DETAIL: {
                if (resultCode != RESULT_OK) {
                    break;
                }

                if (data == null) {
                    break;
                }

                // Leaving the corp on the info page closes this profile page too.
                if (data.getBooleanExtra("exit_current_corp", false)) {
                    finish();
                }

                break;
            }
            case RequsetCode.TO_EDIT_USER_UNIT: {
                if (resultCode == RESULT_OK) {
                    // Reads the unit from a fresh load of the login user, not from mUserInfo.
                    mHeaderView.setMainUnit(AccountHelper.getLoginUserInfo(this).mUser.getInfo().localExtras);
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 标题栏按钮点击回调
     *
     * @param xiTopBarView
     * @param buttonId
     */
    @Override
    public void onTopBarViewButtonClicked(View xiTopBarView, int buttonId) {
        // 1: 返回按钮
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            // Only the back button acts; a tap on the title button is ignored.
            doBackClicked();
        }
    }

    /**
     * 用户信息修改通知
     *
     * @param user
     */
    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        // Takes the pushed UserInfo as the new snapshot, fetches the departments again once the
        // adapter exists, and redraws the header.
        mUserInfo = userInfo;
        if (mDepartmentListAdapter != null) {
            updateDeptChains();
        }
        updateView();
    }

    /**
     * 列表item点击回调
     *
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions include the header. With one header, raw position 1 becomes adapter item
        // 0; anything outside the adapter range is ignored.
        position -= mDepartmentListView.getHeaderViewsCount();

        if (position < 0 || position >= mDepartmentListAdapter.getCount()) {
            return;
        }

        SettingMineInfoListAdapter.BaseListData listData = mDepartmentListAdapter.getItem(position);

        // Type 1 opens the department's contact list unless the item is not department data or the
        // organization display is limited. Type 2 opens the unit's web page by unitId, type 3
        // opens the external info page and type 4 opens the QR code page after a statistics
        // record.
        switch (listData.mActionType) {
            case 1: { // 部门详情
                if (!(listData instanceof SettingMineInfoListAdapter.DepartmentListData)) {
                    break;
                }

                if (DepartmentService.getDepartmentService().IsLimitDisplayOrganization()) {
                    break;
                }

                ContactListActivity.startActivity(this,
                        ((SettingMineInfoListAdapter.DepartmentListData) listData).mDepartment);

                break;
            }
            case 2: { // 单位详情
                SettingMineInfoListAdapter.UnitListData data = (SettingMineInfoListAdapter.UnitListData) listData;
                ToastUtil.showDebugToast("You click " + data.name);
                CommonWebViewActivity.startWebActivity(
                        WwUtil.getString(R.string.contact_detail_unit_title), WwUtil.getUnitInfoURL(data.unitId));
                break;
            }
            case 3: { // 对外信息
                goExtraInfoSettingPageWithCheck();
                break;
            }
            case 4: { // 我的二维码
                StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_QRCode_myprofile", 1);
                startActivity(MineQRCodeCardActivity.obtainIntent(this));
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * With the cloud service open, a SaaS login check runs first and the page opens only when it
     * reports 0; otherwise the page opens directly.
     */
    private void goExtraInfoSettingPageWithCheck() {
        if (CloudServiceUtil.isCouldServiceOpen()) {
            // 判断是否需要登录saas
            LoginSaasManager.getInstance()
                    .checkSaasLoginWithSence(this, 1000, new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int errorCode, int externErrorCode, String toastMsg, LoginSaasParm data) {
                            if (errorCode != 0) {
                                // saas登录失败，则不进行跳转
                                WwLog.w(TAG, "goExtraInfoSettingPageWithCheck saas login failed,msg", toastMsg);
                                return;
                            }
                            goExtraInfoSettingPage();
                        }
                    });
        } else {
            goExtraInfoSettingPage();
        }
    }

    /**
     * Opens the external info page with pageType 0, the display title and displayItem -1; both
     * callbacks are empty, so nothing flows back here.
     */
    private void goExtraInfoSettingPage() {
        SettingExternalInfoActivity.Params params = new SettingExternalInfoActivity.Params();
        params.pageType = 0;
        params.title = WwUtil.getString(R.string.profile_external_info_display);
        params.displayItem = -1;
        startActivity(
                SettingExternalInfoActivity.obtainIntent(SettingMineInfoActivity.this, params,
                        new IntentCallback1<Integer>() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onResult(Integer data) {

                            }
                        }));
    }

    /**
     * Marks the tapped row's red point before acting. Most rows start an editor; row 9 opens the
     * enterprise page and row 8 does nothing.
     */
    @Override
    public void onItemClicked(View v, int which) {
        setItemRedClicked(which);

        switch (which) {
            case 2: { // 性别
                goEditUserInfo(4);
                break;
            }
            case 1: { // 头像
                onModifyHeadAvatar();
                break;
            }
            case 3: { // 手机
                goEditMobile();
                break;
            }
            case 4: { // 电话
                goEditUserInfo(3);
                break;
            }

            case 5: { // 邮箱
                goEditUserInfo(1);
                break;
            }

            case 7: { // 姓名
                goEditUserInfo(5);
                break;
            }

            case 8: {
                break;
            }

            case 9: { // 我的企业
                gotoCurrentEnterpriseInfoPage();
                break;
            }

            case 16: { // 单位
                goEditUnitInfo();
                break;
            }

            case 10: { // 英文名
                goEditUserInfo(10);
                break;
            }

            default: {
                // 自定义字段的 id 从 17 开始
                int customId = which - 17;
                if (customId >= 0) {
                    goEditUserCustomInfo(customId);
                }
            }
        }
    }

    /**
     * In unit mode it opens the main unit's page only when a main unit exists with a nonzero
     * partyid, and it never falls through to the enterprise page. Otherwise it starts the
     * enterprise info page for TO_SHOW_CURRENT_CROP_DETAIL.
     */
    private void gotoCurrentEnterpriseInfoPage() {
        // 单位模式
        if (unitMode) {
            if (mUserInfo != null && mUserInfo.mUser != null) {
                Common.GovUnitInfo mainUnitInfo = mUserInfo.mUser.getMainUnitInfo();
                if (mainUnitInfo == null) {
                    return;
                }
                long partyid = mainUnitInfo.partyid;
                if (partyid != 0) {
                    CommonWebViewActivity.startWebActivityWithHideMoreMenu(
                            WwUtil.getString(R.string.contact_detail_unit_title), WwUtil.getUnitInfoURL(partyid));
                }
            }
            return;
        }

        startActivityForResult(CurrentEnterpriseInfoActivity.obtainIntent(this),
                RequsetCode.TO_SHOW_CURRENT_CROP_DETAIL);
    }

    /**
     * Maps row ids to the keys in mSettingCanShowRedItem: 1 avatar, 2 gender, 3 mobile, 4 phone, 5
     * mail, 7 name; other ids mark nothing.
     */
    private void setItemRedClicked(int which) {
        switch (which) {
            case 2: {
                SettingEngine.getInstance().setItemRedClicked("rp.meinfo.gender");
                break;
            }
            case 1: {
                SettingEngine.getInstance().setItemRedClicked("rp.meinfo.avatar");
                break;
            }
            case 3: {
                SettingEngine.getInstance().setItemRedClicked("rp.meinfo.mobile");
                break;
            }
            case 4: {
                SettingEngine.getInstance().setItemRedClicked("rp.meinfo.phone");
                break;
            }

            case 5: {
                SettingEngine.getInstance().setItemRedClicked("rp.meinfo.mail");
                break;
            }

            case 7: {
                SettingEngine.getInstance().setItemRedClicked("rp.meinfo.name");
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the page-level key as read each time the page is left.
        markRedRead("rp.meinfo");
    }

    /**
     * Picks the value of the pressed row, then offers a single copy entry.
     */
    @Override
    public void onItemLongClicked(View v, int which) {
        switch (which) {
            case 3: { // 手机
                mCopyValue = mUserInfo.mMobile;
                break;
            }
            case 4: { // 电话
                mCopyValue = mUserInfo.mPhone;
                break;
            }

            case 5: { // 邮箱
                mCopyValue = mUserInfo.mEmail;
                break;
            }
            case 6: { // 企业邮箱
                mCopyValue = mUserInfo.mCorpMail;
                break;
            }

            case 7: { // 姓名
                mCopyValue = mUserName;
                break;
            }
            case 10: { // 英文名
                mCopyValue = mUserInfo.mEngName;
                break;
            }

            default: {
                break;
            }
        }

        // The dialog's only entry has id 0, which the click handler checks before copying.
        List<DialogListData> dataList = new ArrayList<DialogListData>(2);

        dataList.add(new DialogListData(WwUtil.getString(R.string.copy_item), 0));

        DialogUtil.showListDialog(this, null, dataList, new CustomListDialog.IListDialogItemClickLisener() {

            @Override
            public void onListItemClick(DialogListData data) {
                if (data.mItemId == 0) {
                    // Copies whatever mCopyValue holds when the entry is picked.
                    WwUtil.clipboardCopy("setting info", mCopyValue);
                    ToastUtil.showToast(R.string.has_copied, Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public void onCustomExtraInfoItemClicked(View v, Common.AttrInfo info) {
        // A null attribute opens nothing, because goEditUserCustomExtraInfo returns early.
        goEditUserCustomExtraInfo(info);
    }

    /**
     * Runs the base handling first. Only message 109 on the user-cache topic with a String payload
     * updates the portrait.
     */
    @Override
    public void onTPFEvent(String topic, int messageIds, int param, int result, Object data) {
        super.onTPFEvent(topic, messageIds, param, result, data);
        switch (topic) {
            case "event_topic_user_abstract_cache_updata":
                if (messageIds == 109 && data instanceof String) {
                    mHeaderView.setHeadPortrait((String) data);
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same topic array that initData registered.
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS);
    }
}
