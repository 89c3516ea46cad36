/*
 * Shows a contact's settings page, where the user can edit the remark, recommend the contact,
 * toggle VIP and favorite, add the contact to the phone, edit or delete the contact, and open
 * chat-apply settings. Callers pack the user, department id, a DataHolder of permission flags, the
 * scene type and a mobile number into the Intent through start or obtainIntent. initData unpacks
 * these extras, bindView finds the rows, and initView wires them through initItem. Toggles and
 * child-screen results are collected in a separate result DataHolder, which goes back to the
 * caller with a ResultCode when the page closes. An observer keeps mUser pointing at the latest
 * User object and refreshes the remark and delete labels whenever that user changes.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactDetailSettingHelper;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.setting.controller.SettingChatApplyActivity;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.observer.IUserObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import moai.oss.KvDefine;

public class ContactDetailSettingActivity extends CommonActivity implements View.OnClickListener {
    private static final String TAG = "ContactDetailSettingActivity";
    /**
     * The contact shown. It is replaced when a refresh or an observer callback delivers a
     * different User instance, and the observer registration is moved to the new object each time.
     */
    protected User mUser;

    protected CommonItemView mDescriptionItem;
    protected CommonItemView mRecommendToContactItem;
    protected CommonItemView mRecommendToWechatItem;
    protected CommonItemView mSetVipItem;
    protected CommonItemView mSetFavoriteItem;
    protected CommonItemView mChatApplyItem;
    protected View mVipInfoItem;
    protected View mComplaintItemView;
    protected CommonItemView mAddToPhoneItem;
    protected View mEditItem;
    protected TextView mDeleteItem;

    /**
     * Input flags from the caller. The VIP and favorite toggles also write back here, so the next
     * tap flips the current state rather than the original one.
     */
    private DataHolder mDataHolder;
    /**
     * Starts with every Boolean null and only receives what changes on this page, plus
     * mHasModification; this is the object returned to the caller.
     */
    private DataHolder mResultDataHolder;
    private IUserObserver mUserObserver;

    /**
     * -1 when the caller did not pass a department id.
     */
    private long mDepartmentId;

    private ContactDetailSettingHelper mSettingHelper;
    private UserSceneType mUserSceneType;
    /**
     * Fallback number for add-to-phone. initData overwrites this default with getStringExtra,
     * which yields null when no mobile extra was passed.
     */
    private String mMobile = "";

    /**
     * The requestCode lets the caller's onActivityResult receive one of the ResultCode values set
     * by this page.
     */
    public static void start(Context context, long departmentId, User user,
                             DataHolder dataHolder, int requestCode, UserSceneType userSceneType, String telePhoneNumber) {
        Intent intent = obtainIntent(context, departmentId, user, dataHolder);
        intent.putExtra(ExtraKey.EXTRA_KEY_USER_MOBILE, telePhoneNumber);
        intent.putExtra(ExtraKey.EXTRA_KEY_USER_SCENE_TYPE, userSceneType);
        WwUtil.startActivitySafely(context, requestCode, intent);
    }

    /**
     * Puts no scene type or mobile extra, so a page opened only with this Intent reads both as
     * null in initData.
     */
    public static Intent obtainIntent(Context context, long departmentId, User user, DataHolder dataHolder) {
        Intent intent = new Intent(context, ContactDetailSettingActivity.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_DATA_HOLDER, dataHolder);
        intent.putExtra(ExtraKey.EXTRA_KEY_USER, user);
        intent.putExtra(ExtraKey.EXTRA_KEY_DEPARTMENT_ID, departmentId);
        return intent;
    }

    /**
     * Dereferences every row, so it must run after bindView has found them and after initData has
     * set mDataHolder and mUser.
     */
    private void initItem() {
        doUpdateRemarkItem();
        updateItem();

        mDescriptionItem.setOnClickListener(this);
        mDeleteItem.setOnClickListener(this);
        mRecommendToContactItem.setOnClickListener(this);
        mRecommendToWechatItem.setOnClickListener(this);
        mChatApplyItem.setOnClickListener(this);

        {
            // The text inserts a pronoun: gender 2 picks the "she" string, while any other value
            // or missing user info picks the "he" string.
            mSetVipItem.setContentInfo(WwUtil.getString(R.string.set_message_special_notify
                    , WwUtil.getString(
                            ((mUser.getInfo() != null && 2 == mUser.getInfo().gender) ? R.string.gender_she : R.string.gender_he)
                    )
            ));
            // The click flips the switch from mDataHolder's current value and copies the resulting
            // checked state into both holders. For example, with mIsVip true the row becomes
            // unchecked and both holders then hold false.
            mSetVipItem.setAccessoryChecked(mDataHolder.mIsVip, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSetVipItem.setChecked(!mDataHolder.mIsVip);
                    mResultDataHolder.mIsVip = mDataHolder.mIsVip = mSetVipItem.isChecked();
                }
            });
            // Works the same way as the VIP toggle, but for the favorite flag.
            mSetFavoriteItem.setAccessoryChecked(mDataHolder.mIsFavorite, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSetFavoriteItem.setChecked(!mDataHolder.mIsFavorite);
                    mResultDataHolder.mIsFavorite = mDataHolder.mIsFavorite = mSetFavoriteItem.isChecked();
                }
            });

            // The favorite row is hidden unless the delegate says favorite contacts are shown,
            // although its listener is still attached.
            mSetFavoriteItem.setVisibility(
                    !WwUtil.IWWUTIL_DELEGATE.isShowFavoriteContact() ? View.GONE : View.VISIBLE);
        }

        mAddToPhoneItem.setOnClickListener(this);
        mEditItem.setOnClickListener(this);
    }

    /**
     * Labels the chat-apply button by whether the contact's remote id appears in the current
     * profile's applyToMeList. Longs.contains scans the long array linearly. This runs from
     * onResume, so the label is rebuilt after returning from the chat-apply screen.
     */
    private void updateChatApplyItem() {
        if (Longs.contains(Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().GetChatApplyList().applyToMeList,mUser.getRemoteId())) {
            mChatApplyItem.setButtonTwo(WwUtil.getString(R.string.contact_detail_setting_chat_apply));
        } else {
            mChatApplyItem.setButtonTwo(WwUtil.getString(R.string.contact_detail_setting_chat_direct));
        }
    }

    private void updateRemarkItem() {
        Log.d(TAG, "updateRemarkItem");

        // This is an asynchronous refresh. On error code 0 it takes the first returned user, and
        // it swaps in that user only when the result is non-null and a different instance from
        // mUser. When the same instance comes back, nothing is redrawn.
        UserManager.refreshUserByIdWithScene(mUser, mUserSceneType, new IGetUserByIdCallback() {
            @Override
            public void onResult(int i, User[] users) {
                Log.d(TAG, "updateRemarkItem", "errorCode", i, "users size", WwUtil.getSize(users));

                if (0 == i) {
                    User user = WwUtil.getFirstOne(users);
                    if (user != null && mUser != null && (mUser != user)) {
                        Log.d(TAG, "updateRemarkItem", "LEC_OK");
                        mUser.RemoveObserver(mUserObserver);
                        mUser = user;
                        mUser.AddObserver(mUserObserver);
                        doUpdateRemarkItem();
                    }
                }
            }
        });
    }

    /**
     * The label depends only on whether group flags are supported, not on the remark text itself.
     */
    private void doUpdateRemarkItem() {
        String translatedRemark = WwUtil.getString(
                ContactService.getService().IsSupportGroupFtFlag() ? R.string.common_add_remark_and_group : R.string.common_remark_and_desp);
        mDescriptionItem.setContentInfo(translatedRemark);
    }

    /**
     * Each Boolean flag in mDataHolder is treated as false when null. A user counts as SaaS-only
     * here only when the 248 cloud-service switch is on.
     */
    protected void updateItem() {
        final boolean ww248CloudService = WwUtil.IWWUTIL_DELEGATE.ww248CloudService();
        final boolean isOnlySaasUser = (ww248CloudService) && mUser.isOnlySaasUser();

        final boolean canAddDescription = mDataHolder.mCanAddDescription != null && mDataHolder.mCanAddDescription && !isOnlySaasUser;
        ViewUtil.setViewVisibility(mDescriptionItem, canAddDescription);
        // Starts a server refresh of the user every time updateItem runs.
        this.updateRemarkItem();

        ViewUtil.setViewVisibility(mRecommendToContactItem,
                mDataHolder.mCanRecommendToContact != null && mDataHolder.mCanRecommendToContact);
        // The recommend-to-Wx row is also hidden for local deployments, whatever the flag says.
        ViewUtil.setViewVisibility(mRecommendToWechatItem,
                !WwConfig.IS_LOCAL_DEPLOY && mDataHolder.mCanRecommendToWechat != null && mDataHolder.mCanRecommendToWechat);

        mSetVipItem.setChecked(mDataHolder.mIsVip != null && mDataHolder.mIsVip);
        mSetFavoriteItem.setChecked(mDataHolder.mIsFavorite != null && mDataHolder.mIsFavorite);
        ViewUtil.setViewVisibility(mAddToPhoneItem, mDataHolder.mCanAddToPhone != null && mDataHolder.mCanAddToPhone);

        ViewUtil.setViewVisibility(mEditItem, isEditVisible());
        ViewUtil.setViewVisibility(mDeleteItem, mDataHolder.mCanDelete != null && mDataHolder.mCanDelete);

        // When the recommend-to-contact row is visible, its divider is left unclipped. Otherwise
        // the following row draws its own top divider, so the group still has a border.
        if (ViewUtil.isViewVisible(mRecommendToContactItem)) {
            mRecommendToContactItem.clipDivider(false);
        } else {
            mRecommendToWechatItem.showTopDivider(true);
        }

        updateDelteBtn();

        final User user = mUser;
        // Because || binds tighter than ?:, the whole OR chain picks false. The row shows only for
        // a non-null user who is not the current vid and not an outside friend, with both the 247
        // government switch and the 253 chat-apply switch on. On one's own profile the id equals
        // the vid, so the row is hidden.
        final boolean canShowChatApply = user == null ||
                (user.getRemoteId() == AccountHelper.getVid() || user.isOutFriend() || !WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()) ||
                !WwUtil.IWWUTIL_DELEGATE.ww253ChatApply() ? false : true;
        ViewUtil.setViewVisibility(mChatApplyItem, canShowChatApply);
    }

    /**
     * The 245 feature switch is checked first; when it is off, the mCanEdit flag is ignored.
     */
    private boolean isEditVisible() {
        final boolean ww245EditUserinfo = WwUtil.IWWUTIL_DELEGATE.ww245EditUserinfo();
        if (!ww245EditUserinfo) {
            return false;
        }

        return mDataHolder.mCanEdit != null && mDataHolder.mCanEdit;
    }

    /**
     * Reports the click statistic, then opens the editor with REQUEST_CODE_EDIT; onActivityResult
     * handles the outcome.
     */
    private void onEdit() {
        KvDefine.EDITE_MEMBER_INFORMATION_CLICK.report();

        ContactDetailSettingHelper.editContact(this, UserInfo.getUserInfo(mUser), RequestCode.REQUEST_CODE_EDIT, mDepartmentId, mUserSceneType);
    }

    private void onDelete() {
        // handleType is 8 for workmates and 4 otherwise, and it is used only on the friend path.
        int handleType = FriendsAddManager.isWorkMate(mUser) ? 8 : 4;

        // Friends are removed through the helper, whose Runnable sets RESULT_CODE_DELETE and
        // closes the page. Everyone else is removed through DepartmentService, using only the
        // remote id.
        if (EnterpriseManagerEngine.isFriend(mUser)) {
            ContactDetailSettingHelper.deleteOutFriend(this, handleType, UserInfo.getUserInfo(mUser), new Runnable() {
                @Override
                public void run() {
                    setResult(ResultCode.RESULT_CODE_DELETE);
                    finish();
                }
            });
        } else {
            WwUser.User user = new WwUser.User();
            user.remoteId = mUser.getRemoteId();
            DepartmentService.getDepartmentService()
                    .managerMember(2, user, false, new ICommonResultWithMessageCallback() {
                        @Override
                        public void onResult(int errCode, String message) {
                            WwLog.d("ContactDetailSettingActivity", "doDeleteMember() --> onResut():", errCode);
                            DialogUtil.dissmissProgress(ContactDetailSettingActivity.this);
                            // A non-zero error code keeps the page open and shows a toast, so the
                            // caller gets no delete result.
                            if (0 != errCode) {
                                ToastUtil.showLongToastAtMainThread(R.string.delete_member_failed);
                            } else {
                                setResult(ResultCode.RESULT_CODE_DELETE);
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Contacts in the same corp or in the corp group get the colleague remark editor. Others get
     * the generic editor, fed with the friend type and search flag from mDataHolder. Both editors
     * report back under REQUEST_CODE_REMARK.
     */
    private void onEditRemark() {
        if (isSameCorp() || isCurrentUserCircleCorpUser()) {
            ContactRemarkColleagueEditActivity.start(ContactDetailSettingActivity.this, mUser, RequestCode.REQUEST_CODE_REMARK);
        } else {
            ContactRemarkEditActivity.start(this, mUser, mDataHolder.mFriendTypeCome, mDataHolder.isFromSearchAdd, false, false, RequestCode.REQUEST_CODE_REMARK);
        }
    }

    private void onRecommendToContact() {
        ContactDetailSettingHelper.sendViaWw(ContactDetailSettingActivity.this, UserInfo.getUserInfo(mUser), mDepartmentId);
    }

    private void onRecommendToWechat() {
        ContactDetailSettingHelper.sendViaWx(ContactDetailSettingActivity.this, UserInfo.getUserInfo(mUser));
    }

    private void onAddPhoneNumber() {
        // Fills in the caller's number only when the contact's own mobile is empty, which changes
        // the shown User's info in place before saving. An existing number is kept.
        if (mUser != null && mUser.getInfo() != null && TextUtils.isEmpty(mUser.getInfo().mobile)) {
            mUser.getInfo().mobile = mMobile;
        }
        mSettingHelper.saveContact(this, UserInfo.getUserInfo(mUser));
    }

    /**
     * Always sends RESULT_CODE_EDIT with the result holder, even when nothing changed, so the
     * caller must check the holder's fields. Both back paths call this before the superclass
     * closes the page.
     */
    private void onBack() {
        Intent data = new Intent();
        data.putExtra(ExtraKey.EXTRA_KEY_RESULT_DATA_HOLDER, mResultDataHolder);
        setResult(ResultCode.RESULT_CODE_EDIT, data);
    }

    @Override
    public void onBackClick() {
        onBack();

        super.onBackClick();
    }

    @Override
    public void onResume() {
        super.onResume();

        WwUtil.hideSoftInput(this);
        // Rebuilds the chat-apply label each time the page returns to the foreground.
        updateChatApplyItem();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // These extras come from obtainIntent and start. mUser must be non-null, because
        // AddObserver is called on it directly below.
        mDepartmentId = getIntent().getLongExtra(ExtraKey.EXTRA_KEY_DEPARTMENT_ID, -1);
        mUser = getIntent().getParcelableExtra(ExtraKey.EXTRA_KEY_USER);
        mUserSceneType = (UserSceneType) getIntent().getSerializableExtra(ExtraKey.EXTRA_KEY_USER_SCENE_TYPE);
        mDataHolder = (DataHolder) getIntent().getSerializableExtra(ExtraKey.EXTRA_KEY_DATA_HOLDER);
        mMobile = getIntent().getStringExtra(ExtraKey.EXTRA_KEY_USER_MOBILE);
        mSettingHelper = new ContactDetailSettingHelper();
        mResultDataHolder = new DataHolder();

        // The observer holds the activity only weakly, so the registration does not keep the page
        // alive. onDestroy removes it.
        mUserObserver = new UserObserver(this);
        mUser.AddObserver(mUserObserver);

        // Asks the current profile's settings to update from the server; the chat-apply list that
        // updateChatApplyItem reads comes from these settings.
        Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().UpdateFromServer();
    }

    @Override
    public void bindView() {
        super.bindView();

        mDescriptionItem = (CommonItemView) findViewById(R.id.contact_detail_setting_description_view);
        mRecommendToContactItem = (CommonItemView) findViewById(R.id.contact_detail_setting_recommend_to_contact_view);
        mRecommendToWechatItem = (CommonItemView) findViewById(R.id.contact_detail_setting_recommend_to_wechat_view);
        mSetVipItem = (CommonItemView) findViewById(R.id.contact_detail_setting_vip);
        mSetFavoriteItem = (CommonItemView) findViewById(R.id.contact_detail_setting_favorite);
        mAddToPhoneItem = (CommonItemView) findViewById(R.id.contact_detail_setting_add_phone_number_view);
        mEditItem = findViewById(R.id.contact_detail_setting_edit_view);
        mDeleteItem = (TextView) findViewById(R.id.contact_detail_setting_delete_view);
        mChatApplyItem = (CommonItemView) findViewById(R.id.contact_detail_setting_chat_apply_view);
    }

    @Override
    public void initView() {
        super.initView();

        getTopBar().setDefaultStyle(R.string.contact_detail_title);
        initItem();

        mDeleteItem.setOnClickListener(this);
    }

    @Override
    public int baseContentLayout() {
        return R.layout.contact_detail_setting_layout;
    }

    /**
     * Dispatches row clicks by view id. The VIP and favorite switches are not handled here,
     * because their own accessory listeners do that work.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_detail_setting_description_view:
                onEditRemark();
                break;
            case R.id.contact_detail_setting_recommend_to_contact_view:
                onRecommendToContact();
                break;
            case R.id.contact_detail_setting_recommend_to_wechat_view:
                onRecommendToWechat();
                break;
            case R.id.contact_detail_setting_add_phone_number_view:
                onAddPhoneNumber();
                break;
            case R.id.contact_detail_setting_delete_view:
                onDelete();
                break;
            case R.id.contact_detail_setting_edit_view:
                onEdit();
                break;
            case R.id.contact_detail_setting_chat_apply_view:
                // Passes the current user and waits for RESULT_CODE_CHAT_APPLY under
                // REQUEST_CODE_CHAT_APPLY.
                Intent intent = new Intent(this, SettingChatApplyActivity.class);
                intent.putExtra(ExtraKey.EXTRA_KEY_USER, mUser);
                WwUtil.startActivitySafely(this, RequestCode.REQUEST_CODE_CHAT_APPLY, intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer from whichever User is current. Every replacement of mUser moved
        // the registration along, so this is the object it is attached to.
        mUser.RemoveObserver(mUserObserver);
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // 1 is the top bar's left (back) button
        if (1 == buttonId) {
            onBack();
        }

        super.onTopBarViewButtonClicked(v, buttonId);
    }

    /**
     * Edit results other than RESULT_OK are ignored. A deletion made inside the editor is passed
     * on as RESULT_CODE_DELETE; otherwise the page marks a modification and returns the holder,
     * and both cases close the page. A saved remark marks a modification and triggers a refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCode.REQUEST_CODE_EDIT:
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (ContactDetailSettingHelper.isEditDelete(data)) {
                    setResult(ResultCode.RESULT_CODE_DELETE);
                } else {
                    mResultDataHolder.mHasModification = true;
                    
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra(ExtraKey.EXTRA_KEY_RESULT_DATA_HOLDER, mResultDataHolder);
                    setResult(ResultCode.RESULT_CODE_EDIT, dataIntent);
                }
                finish();

                break;
            case RequestCode.REQUEST_CODE_REMARK:
                if (resultCode != RESULT_OK) {
                    return;
                }
                mResultDataHolder.mHasModification = true;

                updateRemarkItem();
                break;
            case RequestCode.REQUEST_CODE_CHAT_APPLY:
                if (resultCode == ResultCode.RESULT_CODE_CHAT_APPLY) {
                    // The chat-apply screen can change the favorite state, so it is read again
                    // from profile settings and written to both holders and to the switch.
                    boolean isFavorite = Application.getInstance().GetProfileManager().GetCurrentProfile()
                            .getSettings().isContactFavorite(UserInfo.getFlagSaasVid(mUser));
                    mDataHolder.mIsFavorite = isFavorite;
                    mResultDataHolder.mIsFavorite = isFavorite;
                    mSetFavoriteItem.setChecked(mDataHolder.mIsFavorite != null && mDataHolder.mIsFavorite);
                }
                break;
        }
    }

    /**
     * Workmates get the "remove member" label and everyone else gets "delete". This runs from
     * updateItem and again on every observer property change.
     */
    public void updateDelteBtn() {
        if (FriendsAddManager.isWorkMate(mUser)) {
            mDeleteItem.setText(R.string.remove_member);
        } else {
            mDeleteItem.setText(R.string.delete);
        }
    }

    /**
     * Returns false when there is no user or no profile exists; otherwise the answer comes from
     * CorpGroupService's group membership check.
     */
    private boolean isCurrentUserCircleCorpUser() {
        if (mUser == null) {
            return false;
        }
        if (AccountUtil.isProfileExist()) {
            boolean inGroup = CorpGroupService.getService().IsExistInGroup(mUser);
            Log.d(TAG, "isCurrentUserCircleCorpUser()", mUser.getRemoteId(), inGroup);
            return inGroup;
        }
        return false;
    }

    /**
     * Null-safe: a missing user is never treated as being in the same corp.
     */
    public boolean isSameCorp() {
        return mUser != null ? ConversationEngineDefine.UserAbstract.isSameCorp(mUser) : false;
    }

    /**
     * A Parcelable pair made of a complaint source and a limit mobile. The read order in the
     * constructor must match writeToParcel: the int first, then the string.
     */
    public static class Param implements Parcelable {
        int mComplaintSource;
        String mLimitMobile;

        public Param() {
        }

        protected Param(Parcel in) {
            mComplaintSource = in.readInt();
            mLimitMobile = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mComplaintSource);
            dest.writeString(mLimitMobile);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel in) {
                return new Param(in);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };
    }

    /**
     * Default flags: description follows the colleague-remark switch, both recommend rows and
     * add-to-phone are on, delete and edit are off, and the friend type is -1. VIP and favorite
     * are read from the current profile's settings, keyed by the user's flag SaaS vid.
     */
    public static DataHolder obtainDefaultDataHolder(UserInfo userInfo) {
        DataHolder dataHolder = new DataHolder();

        final boolean isSupportColleagueRemark = FeatureSwitchConfig.isSupportColleagueRemark();
        dataHolder.mCanAddDescription = isSupportColleagueRemark;
        dataHolder.mCanRecommendToContact = true;
        dataHolder.mCanRecommendToWechat = true;
        dataHolder.isFromSearchAdd = false;
        dataHolder.mFriendTypeCome = -1;
        dataHolder.mCanAddToPhone = true;
        dataHolder.mCanDelete = false;
        dataHolder.mCanEdit = false;

        long flagSaasVid = UserInfo.getFlagSaasVid(userInfo);

        dataHolder.mIsFavorite = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().isContactFavorite(flagSaasVid);
        dataHolder.mIsVip = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().isContactStar(flagSaasVid);

        return dataHolder;
    }

    /**
     * Serializable so it can travel as an Intent extra in both directions. The Boolean fields
     * allow null, which updateItem reads as false and which means unchanged in the result holder.
     */
    public static class DataHolder implements Serializable {
        Boolean mCanAddDescription;
        Boolean mCanRecommendToContact;
        Boolean mCanRecommendToWechat;
        Boolean mIsVip;
        Boolean mIsFavorite;
        Boolean mCanAddToPhone;
        Boolean mCanDelete;
        Boolean mCanEdit;
        int mFriendTypeCome;
        boolean mHasModification;
        boolean isFromSearchAdd;
    }

    /**
     * Swaps the activity onto the user delivered by a property change, moves the registration to
     * it, and redraws the remark and delete labels. After the activity has been collected it does
     * nothing, and it ignores online-status changes.
     */
    static class UserObserver implements IUserObserver {
        private WeakReference<ContactDetailSettingActivity> mWeakReference;

        public UserObserver(ContactDetailSettingActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPropertyChanged(User user) {
            ContactDetailSettingActivity activity = mWeakReference.get();

            if (activity != null) {
                Log.d(TAG, "UserObserver", "onPropertyChanged", UserInfo.getRemark(user));
                activity.mUser.RemoveObserver(activity.mUserObserver);
                activity.mUser = user;
                activity.mUser.AddObserver(activity.mUserObserver);
                activity.doUpdateRemarkItem();
                activity.updateDelteBtn();
            }
        }

        @Override
        public void onOnlineStatusChange(User user, int onlineStatus) {

        }
    }

    /**
     * Extra keys shared with callers; the result-holder key is the one callers use to read the
     * returned DataHolder.
     */
    public interface ExtraKey {
        String EXTRA_KEY_DATA_HOLDER = "extra_key_data_holder";
        String EXTRA_KEY_RESULT_DATA_HOLDER = "extra_key_result_data_holder";
        String EXTRA_KEY_USER = "extra_key_user";
        String EXTRA_KEY_DEPARTMENT_ID = "extra_key_department_id";
        String EXTRA_KEY_USER_SCENE_TYPE = "extra_key_user_scene_type";
        String EXTRA_KEY_USER_MOBILE = "extra_key_user_mobile";
    }

    /**
     * Distinguishes the three child screens in onActivityResult.
     */
    interface RequestCode {
        int REQUEST_CODE_EDIT = 100;
        int REQUEST_CODE_REMARK = 101;
        int REQUEST_CODE_CHAT_APPLY = 1000;
    }

    /**
     * The codes set for the caller of start. RESULT_CODE_CHAT_APPLY is the code this page expects
     * back from the chat-apply screen.
     */
    public interface ResultCode {
        int RESULT_CODE_DELETE = 1;
        int RESULT_CODE_EDIT = 2;
        int RESULT_CODE_CHAT_APPLY = 3;
    }
}
