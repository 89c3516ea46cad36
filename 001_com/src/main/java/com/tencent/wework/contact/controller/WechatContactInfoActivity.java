/*
 * Shows a contact's detail screen: an avatar and name card, a remark entry that stays hidden, an
 * add-friend button, and an optional business-card preview. It also opens the remark editor and
 * the verification-request screen. Callers build the Intent with obtainIntent, which parcels a
 * Params and puts the User into the static cache read back by User.getCacheUser. The cache must
 * therefore be filled before the activity starts. initView relies on the views found in bindView
 * and on mCachedUser and mWxUser from initData. A RESULT_OK return from the remark editor
 * refreshes the cached user and redraws the title and subtitle.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonInfoCardView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.BusinessCardItem;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.foundation.model.pb.WwUser;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;
import com.tencent.wework.msg.views.span.SpanConstants;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * Acts as its own click listener for the remark entry, the add-friend button and the card view,
 * and as the top bar's button listener.
 */
public class WechatContactInfoActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {

    /**
     * Key of the parceled Params extra, written by obtainIntent and read back in initData.
     */
    public static final String EXTRA_KEY_INTENT_DATA_PARAMS = "extra_key_intent_data_params";

    private static final String TAG = "WechatContactInfoActivity";

    private TopBarView mTopBarView;
    private CommonInfoCardView mInfoCardView;

    private CommonItemView mAddDescEntry; // 设置备注Entry
    private TextView mAddFriendBtn; // 添加好友按钮

    private MessageItemTextView mAuthText = null; // 添加好友文字

    // 缓存参数
    private User mCachedUser = null;
    // 缓存对象参数
    private WwUser.User mWxUser = null;

    // ------------------------ 名片读取相关 ----------------------------------------------------------
    // ui
    private ViewGroup mCardItem;
    private TextView mCardInfoTitleText;
    private PhotoImageView mCardInfoImage;

    /*
     * 请求code
     */
    public static class RequestCode {
        /**
         * Passed to ContactRemarkEditActivity.start and matched in onActivityResult, so both must
         * use this same constant.
         */
        public final static int REQUEST_CODE_EDIT_REMARK = 1;
        public final static int REQUEST_CODE_EDIT_TAG = REQUEST_CODE_EDIT_REMARK + 1;
    }

    /**
     * The Params travels inside the Intent, but the User does not: it goes into the static User
     * cache, which initData reads back with User.getCacheUser.
     */
    public static Intent obtainIntent(Context context, Params params, User cachedUser) {
        Intent intent = new Intent(context, WechatContactInfoActivity.class);
        intent.putExtra(EXTRA_KEY_INTENT_DATA_PARAMS, params);
        User.setCacheUser(cachedUser);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view here directly and returns null instead of a view.
        setContentView(R.layout.activity_wechat_contact_info_layout);
        return null;
    }

    @Override
    public void bindView() {
        this.mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mInfoCardView = (CommonInfoCardView) findViewById(R.id.contact_detail_info_card_view);
        this.mAddDescEntry = (CommonItemView) findViewById(R.id.add_remark_desp);
        this.mAddFriendBtn = (TextView) findViewById(R.id.add_friend_btn);
        this.mAuthText = (MessageItemTextView) findViewById(R.id.auth_tips);

        // 名片读取
        this.mCardItem = (ViewGroup) findViewById(R.id.card_root_view);
        this.mCardInfoTitleText = (TextView) findViewById(com.tenpay.R.id.title_text);
        this.mCardInfoImage = (PhotoImageView) findViewById(R.id.card_view);
    }

    /**
     * Starts as a default instance, and initData replaces it. That way initCardInfo and
     * onAddFriend always have a Params to read, even when the extra is missing.
     */
    private Params mParams = new Params();


    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        if (this.getIntent() != null) {
            mParams = (Params) this.getIntent().getParcelableExtra(EXTRA_KEY_INTENT_DATA_PARAMS);
        }
        // getParcelableExtra yields null when the extra is absent, so this falls back to defaults
        // such as mSourceType 105 and showCardInfo false.
        if (mParams == null) {
            mParams = new Params();
        }
        mCachedUser = User.getCacheUser();
        if (null == mCachedUser) {
            WwLog.log(4, TAG, "initData finish mCachedUser is null");
            finish();
        }
        // 获取缓存联系人
        try {
            mWxUser = mCachedUser.getSaasUser().getInfo().extras.contactInfoWx;
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    private String getCorpRemark() {
        String companyRemark = "";
        if (null != mWxUser && null != mWxUser.extras) {
            try {
                companyRemark = StringUtil.getStringFromUTF8ByteString(mWxUser.extras.companyRemark);
            } catch (Exception e) {
                Log.w(TAG, "getCorpRemark", e);
            }
        }
        return companyRemark;
    }

    @Override
    public void initView() {
        initTopBarView();
        initInfoCardView();

        // 设置备注和来源
        boolean hasRemarkDescTagHope = updateAddorShowDesc("", false, "", false);

        this.mAddDescEntry.setOnClickListener(WechatContactInfoActivity.this);

        initFromWx();

        // 添加好友按钮
        initAddFriendBtn();

        // 添加好友资质限制文案初始化
        initAuthText();

        // Index 0 with allDivider true leaves both dividers of the remark entry shown, with top
        // type 0 and bottom type 1.
        updateDividers(0, !hasRemarkDescTagHope, true);

        // 初始化名片数据
        initCardInfo();

    }

    /**
     * Keeps a reference to the old User object and fetches a refreshed one through
     * RefreshExtraUserInfo. It then reloads mWxUser from the new object and copies the new info
     * into the old object, so code still holding the old instance sees the new info. Any failure
     * along the way is only logged.
     */
    private void refreshUser() {

        try {
            final User user = mCachedUser;
            mCachedUser = ContactService.getService().RefreshExtraUserInfo(mCachedUser);
            mWxUser = mCachedUser.getSaasUser().getInfo().extras.contactInfoWx;
            mCachedUser.setInfo(mCachedUser.getInfo());
            user.setInfo(mCachedUser.getInfo());

        } catch (Exception e) {
            Log.w(TAG, "refreshUser", e);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by view id. These three ids are the views given this listener in initView,
        // initAddFriendBtn and initCardInfo.
        int id = view.getId();
        if (id == R.id.add_remark_desp) {
            onEditRemark();
        } else if (id == R.id.add_friend_btn) {
            onAddFriend();
        } else if (id == R.id.card_root_view) {
            goCardInfoPage();
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View pView, int button) {
        // Only the back icon is handled; LEFT_BUTTON2 carries the title and is ignored here.
        if (button == TopBarView.ButtonID.LEFT_BUTTON1) { // 返回
            onBackClick();
        }
    }

    // -------------------------------ActivityResult------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful remark edit is handled here. Every other result goes straight to
        // super.
        if (requestCode == RequestCode.REQUEST_CODE_EDIT_REMARK && Activity.RESULT_OK == resultCode) {
            refreshUser();
            // 已设置备注
            String res = data != null ? data.getStringExtra("result_key_remark") : "";
            String realRemark = "";

            // Passing true stops updateNameOrRemark from reading the stored remark, so the
            // editor's result wins even when it is empty. Example: a result of "Boss" with
            // nickname "Sam" gives the title "Boss" and a subtitle of the nickname label plus
            // "Sam".
            updateNameOrRemark(res, true);

            boolean hasRemarkDescTagNicknameHope = updateAddorShowDesc(realRemark, true, "",
                    com.tencent.android.support.util.StringUtil.isNullOrEmpty(realRemark));
            updateDividers(0, !hasRemarkDescTagNicknameHope, true);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新Entry分割线
     */
    private void updateDividers(int index, boolean checkGone, boolean allDivider) {
        // These four calls set the baseline first: top divider shown with type 0, bottom divider
        // shown with type 1. A positive index keeps exactly this state.
        this.mAddDescEntry.showTopDivider(true);
        this.mAddDescEntry.setTopDividerType(0);
        this.mAddDescEntry.showBottomDivider(true);
        this.mAddDescEntry.setBottomDividerType(1);


        if (index <= 0) {
            if (allDivider) {
                this.mAddDescEntry.showTopDivider(true);
                this.mAddDescEntry.setTopDividerType(0);

                this.mAddDescEntry.showBottomDivider(true);
                this.mAddDescEntry.setBottomDividerType(1);
            } else {
                // The bottom divider is hidden only when index <= 0, allDivider is false and
                // checkGone is true.
                if (checkGone) {
                    this.mAddDescEntry.showBottomDivider(false);
                }
            }
        }

    }

    private void initTopBarView() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        // The second left slot takes no icon (0) and shows the screen title string.
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.contact_detail_title);
        this.mTopBarView.setOnButtonClickedListener(this);
    }

    private void initInfoCardView() {
        this.mInfoCardView.setSubTitle3(R.string.common_wechat);
        this.mInfoCardView.setSubTitle3ArrowVisible(false);
        this.mInfoCardView.setmSubtitle3TextViewLeftDrawable(R.drawable.icon_wechat_friend);
        // A drawable of 0 clears the right-hand drawable of the third subtitle, leaving only the
        // left icon.
        this.mInfoCardView.setmSubtitle3TextViewDrawable(0);

        // Prefers mWxUser's avatar URL. The cached user's head URL is used only when mWxUser is
        // null, and nothing is set when both are null.
        if (null != mWxUser) {
            // 优先用微信用户头像
            String url = mWxUser.avatorUrl;
            this.mInfoCardView.setPhotoImage(url);
        } else {
            if (mCachedUser != null) {
                this.mInfoCardView.setPhotoImage(mCachedUser.getHeadUrl());
            }
        }

        // An empty remark with false makes updateNameOrRemark fall back to the remark stored in
        // mWxUser.extras.
        updateNameOrRemark("", false);

        this.mInfoCardView.resetMargin();
    }

    private void initFromWx(){}

    /**
     * 有备注时标题显示备注，副标题显示昵称；否则标题显示昵称
     */
    private void updateNameOrRemark(String realRemark, boolean isFromActivityResult) {
        String realName = mWxUser != null ? mWxUser.name : "";

        // do/while(false) serves as a breakable block. It keeps the caller's remark when it is
        // non-empty or comes from an activity result; otherwise it decodes extras.realRemark as
        // UTF-8, or uses "" when mWxUser, its extras or the field is null.
        do {
            if (!com.tencent.android.support.util.StringUtil.isNullOrEmpty(realRemark) || isFromActivityResult) {
                break;
            }
            if (mWxUser == null || mWxUser.extras == null || null == mWxUser.extras.realRemark) {
                realRemark = "";
                break;
            }

            realRemark = com.tencent.android.support.util.StringUtil.utf8String(mWxUser.extras.realRemark);
        } while (false);
        // A null or empty name is shown as an empty name.
        if (com.tencent.android.support.util.StringUtil.isNullOrEmpty(realName)) {
            realName = "";
        }

        this.mInfoCardView.setTitle(com.tencent.android.support.util.StringUtil.isNullOrEmpty(realRemark) ? realName : realRemark);

        // The subtitle is cleared when there is no remark, or when the remark equals the name, so
        // the same text is never shown twice. Otherwise it shows the nickname label followed by
        // the name.
        if (com.tencent.android.support.util.StringUtil.isNullOrEmpty(realRemark) || TextUtils.equals(realName, realRemark)) {
            this.mInfoCardView.setSubTitle0("");
        } else {
            this.mInfoCardView.setSubTitle0(WwUtil.getString(R.string.common_weixin_nickname2) + realName);
        }
    }

    /**
     * 更新备注Entry，当前始终隐藏
     *
     * @return 微信用户为空时返回false，否则返回true
     */
    private boolean updateAddorShowDesc(String realRemark, boolean isFromActivityResult, String realNickname, boolean isFromWework) {
        // Returns false only when mWxUser is null; every other path returns true.
        if (null == mWxUser) {
            return false;
        }

        // The stored remarks are read only when the caller supplied no remark and the call does
        // not come from an activity result.
        if (com.tencent.android.support.util.StringUtil.isNullOrEmpty(realRemark) && !isFromActivityResult) {
            if (mWxUser.extras != null && null != mWxUser.extras.remarks) {
                realRemark = com.tencent.android.support.util.StringUtil.toString(mWxUser.extras.remarks);
            }
        }

        // 备注
        do {
            String pictureRemarkUrl = ContactManager.getPictureRemarkUrl(((
                    mWxUser)));
            boolean hasPictureRemark = !com.tencent.android.support.util.StringUtil.isNullOrEmpty(pictureRemarkUrl);

            this.mAddDescEntry.setVisibility(View.GONE);

        } while (false);

        return true;
    }

    private void initAddFriendBtn() {
        // The listener is attached in both branches. Whether a tap reaches onAddFriend depends
        // only on the enabled state set below.
        this.mAddFriendBtn.setOnClickListener(this);
        // 检查添加好友资质
        if (!checkCanAddFriend()) {
            this.mAddFriendBtn.setEnabled(false);
        } else {
            this.mAddFriendBtn.setEnabled(true);
        }
    }

    private boolean checkCanAddFriend() {
        Log.i(TAG, "checkCanAddFriend");
        return true;
    }

    private void initAuthText() {
        this.mAuthText.setAutoLinkMaskCompat(256);
        this.mAuthText.setLinkColor(
                WwUtil.getColor(R.color.common_blue_link_color),
                SpanConstants.LINKIFY_SPAN_BACK_COLOR_SENDOR);
        // The tips are shown only when checkCanAddFriend returns false. Otherwise the view is
        // hidden.
        if (!checkCanAddFriend()) {
            this.mAuthText.setVisibility(View.VISIBLE);
            // Enterprise creators and admins get the go-to-authorize link text. All other users
            // get the tell-the-admin link text, after the same leading tips string.
            if (AccountHelper.isCurrentUserEnterpriseCreator() || AccountHelper.isCurrentUserEnterpriseAdmin()) { // 管理员
                this.mAuthText.setText(
                        WwUtil.getString(R.string.friend_add_corp_no_auth_tips_admin) +
                                JumpUtils.formatTextIntent(WwUtil.getString(R.string.friend_add_go_auth))
                );
                this.mAuthText.setOnMessageIntentSpanLisener(new IOnMessageIntentSpanClickLisener() {

                    @Override
                    public boolean handleMessageIntentSpanClicked(Intent intent, String intentStr) {
                        return true;
                    }
                });
            } else { // 非管理员
                this.mAuthText.setText(
                        WwUtil.getString(R.string.friend_add_corp_no_auth_tips_admin) +
                                JumpUtils.formatTextIntent(WwUtil.getString(R.string.friend_add_tell_admin))
                );
                this.mAuthText.setOnMessageIntentSpanLisener(new IOnMessageIntentSpanClickLisener() {

                    @Override
                    public boolean handleMessageIntentSpanClicked(Intent intent, String intentStr) {
                        return true;
                    }
                });
            }
        } else {
            this.mAuthText.setVisibility(View.GONE);
        }
    }

    /**
     * 填充名片信息
     */
    private void initCardInfo() {
        // Without a card item, this returns before touching mCardItem, so the card view keeps
        // whatever visibility the layout gives it.
        if (mParams.cardItem == null) {
            return;
        }
        final boolean hasShowCardInfo = mParams.showCardInfo;
        // The card view becomes clickable and visible only when showCardInfo is set. Its image is
        // loaded asynchronously from the card's cardUrl.
        if (hasShowCardInfo) {
            // 展示名片
            final String cardUrl = mParams.cardItem.cardUrl;
            this.mCardItem.setOnClickListener(this);
            this.mCardItem.setVisibility(View.VISIBLE);
            this.mCardInfoTitleText.setText(WwUtil.getString(R.string.friend_add_business_card_info));
            WeworkViewUtil.imageAsyncLoad(this.mCardInfoImage, cardUrl, null);
        } else {
            // 不展示名片
            this.mCardItem.setVisibility(View.GONE);
        }
    }

    private void fillCardInfoToRemark() {
    }


    // -------------------------------跳转页面-------------------------------------------------------------------
    private void onEditRemark() {
        // Starts the editor with REQUEST_CODE_EDIT_REMARK so that its result comes back to
        // onActivityResult, which refreshes the user.
        ContactRemarkEditActivity.start(this, mCachedUser, 2,
                mParams.isNetWorkSearch, true, false, RequestCode.REQUEST_CODE_EDIT_REMARK);
    }

    private void onAddFriend() {

        // When the enterprise does not allow outside friends, a permission dialog is shown and
        // nothing else happens.
        if (!EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            FriendsAddManager.showSelfAddPermissionDialog(this);
            return;
        }

        // The card flag takes priority over network search. With both set, the source is 126; with
        // neither set, the caller's mSourceType is kept (default 105).
        int source = mParams.mSourceType;

        if (mParams.showCardInfo) {
            source = 126; // 名片页添加
        } else if (mParams.isNetWorkSearch) {
            source = 4; // 企业微信搜索
        }

        if (mParams.showCardInfo) {
            fillCardInfoToRemark();
        }

        // Copies this screen's Params into the verification screen's Params. isFromWxList maps to
        // isSendWechatC2CInvite, while searchKey and cardItem are not passed on. The cached user
        // goes along through that screen's obtainIntent.
        WechatContactSendVerifyActivity.Params params = new WechatContactSendVerifyActivity.Params();
        params.isSendWechatC2CInvite = mParams.isFromWxList;
        params.isNetWorkSearch = mParams.isNetWorkSearch;
        params.friendType = mParams.mFriendType;
        params.sourceType = source;
        params.recommendReason = mParams.mResommendReason;
        params.fromPage = 1;
        params.isPersonalProbableWorkmate = mParams.isPersonalWorkmate;
        params.isWorkmateOut = mParams.isWorkmateOut;

        startActivity(WechatContactSendVerifyActivity
                .obtainIntent(this, params, mCachedUser));
    }

    private void onSeeWw() {
        int source = mParams.mSourceType;

        if (mParams.showCardInfo) {
            source = 126; // 名片页添加
        } else if (mParams.isNetWorkSearch) {
            source = 4; // 企业微信搜索
        }
        ContactDetailActivity.Params params = new ContactDetailActivity.Params();
        params.isFromWechatRecommemdation = false;
        params.fromPage = 1;
        ContactDetailActivity.startByFriendType(
                this,
                this.mCachedUser,
                new FriendsAddManager.FriendAddType(source),
                -1, ContactDetailActivity.class,
                new UserSceneType(11, 0L), params);
        return;
    }

    private void goCardInfoPage() {
    }

    /**
     * Parcelable bundle of launch options. writeToParcel and Params(Parcel) must keep the same
     * field order: four booleans, three ints, searchKey, cardItem, then showCardInfo. A new field
     * has to be added at the same position in both, or every later field is read wrongly.
     */
    public static class Params implements Parcelable {

        // 企业微信搜索
        public boolean isNetWorkSearch = false;

        // 是否来自微信列表页
        public boolean isFromWxList = false;

        // 是否个人
        public boolean isPersonalWorkmate = false;
        // 是否外部
        public boolean isWorkmateOut = false;

        public int mFriendType = 0;
        /**
         * Source used by onAddFriend when neither showCardInfo nor isNetWorkSearch is set.
         */
        public int mSourceType = 105;
        public int mResommendReason = 0; // 微信推荐原因(非添加理由)

        // 搜索用的Word
        public String searchKey;

        // 传递的卡片参数
        public BusinessCardItem cardItem;

        // 展示名片
        public boolean showCardInfo = false;

        public Params() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them. Booleans come back as byte
         * != 0, so only the 1 or 0 written there matters.
         */
        protected Params(Parcel in) {
            isNetWorkSearch = in.readByte() != 0;
            isFromWxList = in.readByte() != 0;
            isPersonalWorkmate = in.readByte() != 0;
            isWorkmateOut = in.readByte() != 0;
            mFriendType = in.readInt();
            mSourceType = in.readInt();
            mResommendReason = in.readInt();
            searchKey = in.readString();
            // The nested card is rebuilt with BusinessCardItem's class loader, so its own
            // Parcelable creator can be found.
            cardItem = in.readParcelable(BusinessCardItem.class.getClassLoader());
            showCardInfo = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isNetWorkSearch ? 1 : 0));
            dest.writeByte((byte) (isFromWxList ? 1 : 0));
            dest.writeByte((byte) (isPersonalWorkmate ? 1 : 0));
            dest.writeByte((byte) (isWorkmateOut ? 1 : 0));
            dest.writeInt(mFriendType);
            dest.writeInt(mSourceType);
            dest.writeInt(mResommendReason);
            dest.writeString(searchKey);
            // A null cardItem is written as a null parcelable and read back as null, which makes
            // initCardInfo return early.
            dest.writeParcelable(cardItem, flags);
            dest.writeByte((byte) (showCardInfo ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * getParcelableExtra in initData uses this creator to rebuild Params from the Intent.
         */
        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }
}
