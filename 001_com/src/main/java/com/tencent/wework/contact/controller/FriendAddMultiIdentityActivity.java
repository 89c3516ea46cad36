/*
 * Shows one contact as two rows: a WeChat identity built from the WeChat info inside the cached
 * user's extras, and a work identity built from the cached user itself. obtainIntent puts Params
 * in the intent and puts the User in User's static cache. initData reads both back and calls
 * finish() when the user or its WeChat info is missing. initView fills each row with a title, an
 * avatar and an action: an added label, an invited label, an add button, or an arrow during
 * network search. Row taps open detail pages, and the WeChat add button opens a verify page for a
 * result. Result code 2 marks a row as invited, and a remark-change event reloads the user and
 * reruns initView.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.qmui.R;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.BusinessCardItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.foundation.model.pb.WwUser;
import com.tencent.wework.friends.controller.FriendAddVerifyActivity;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.api.IUser;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.friends.model.FriendDataHelper;

/**
 * 同一联系人的微信身份与企业微信身份展示及添加页面
 */

public class FriendAddMultiIdentityActivity extends SuperActivity implements View.OnClickListener,TopBarView.IOnButtonClickedListener {
    private final static String TAG = "FriendAddMultiIdentityActivity";
    /**
     * Extra key that obtainIntent writes the Params under and initData reads them back from.
     */
    public static final String EXTRA_KEY_INTENT_DATA_PARAMS = "extra_key_intent_data_params";

    /**
     * Request codes matched in onActivityResult; onDesp1AddClick starts its verify page with
     * REQUEST_CODE_FROM_WECHAT_ADD_VERIFY.
     */
    public static class RequestCode{
        public static final int REQUEST_CODE_FROM_ADD_VERIFY = 1;

        public static final int REQUEST_CODE_FROM_WECHAT_ADD_VERIFY = 2;

        public  static final int REQUEST_CODE_EDIT_REMARK = 3;

        protected RequestCode() {}
    }

    /**
     * Event name registered in initData, unregistered in onDestroy and handled in onTPFEvent.
     */
    public class ContactKey{
        public static final String TPF_HAS_CHANGED_REMARK = "has_changed_remark";  // 修改备注回调
    }

    /**
     * Replaced in initData by the parceled extra, or by a default Params when there is none.
     */
    private Params mParams = new Params();

    /**
     * Launch options, copied field by field into WechatContactInfoActivity.Params and used to
     * choose the friend type passed on.
     */
    public static class Params implements Parcelable {
        public boolean isNetWorkSearch = false;

        public boolean isFromWxList = false;

        /**
         * Defaults used when the caller does not set them; the navigation and add methods override
         * the type with 126 or 4 in the card-info and network-search cases.
         */
        public int mFriendType = 105;
        public int mSourceType = 105;
        public int mResommendReason = 0;

        public String searchKey;

        public BusinessCardItem cardItem;
        public boolean showCardInfo = false;

        public Params() {
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them, so a new field must go
         * in the same position in both; booleans travel as one byte, where nonzero means true.
         */
        protected Params(Parcel in) {
            isNetWorkSearch = in.readByte() != 0;
            isFromWxList = in.readByte() != 0;
            mFriendType = in.readInt();
            mSourceType = in.readInt();
            mResommendReason = in.readInt();
            searchKey = in.readString();
            cardItem = in.readParcelable(BusinessCardItem.class.getClassLoader());
            showCardInfo = in.readByte() != 0;
        }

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isNetWorkSearch ? 1 : 0));
            dest.writeByte((byte) (isFromWxList ? 1 : 0));
            dest.writeInt(mFriendType);
            dest.writeInt(mSourceType);
            dest.writeInt(mResommendReason);
            dest.writeString(searchKey);
            dest.writeParcelable(cardItem, flags);
            dest.writeByte((byte) (showCardInfo ? 1 : 0));
        }
    }

    /**
     * Taken from User's static cache in initData; later replaced by the fillUserInfo merge and by
     * RefreshExtraUserInfo.
     */
    private User mCachedUser = null;

    /**
     * WeChat identity taken from the cached user's saas info extras; stays null when that chain
     * cannot be read.
     */
    private WwUser.User mWxUser = null;


    // ------------------------------- top bar view -------------------------------
    private TopBarView mTopBarView;

    // ------------------------------- wechat item view -------------------------------
    private TextView mDesp1ActionAdd; // 添加操作
    private View mDesp1ActionArrow; // 添加操作（网络搜索）
    private PhotoImageView mDesp1Avtar;
    private TextView mDesp1ContentTitle;
    private TextView mDesp1ContentSubTitle;
    private View mDesp1ItemWarp;


    // ------------------------------- wxwork item view -------------------------------
    private TextView mDesp2ActionAdd; // 添加操作
    private View mDesp2ActionArrow; // 添加操作（网络搜索）
    private PhotoImageView mDesp2Avtar;
    private TextView mDesp2ContentTitle;
    private TextView mDesp2ContentSubTitle;
    private View mDesp2ItemWarp;

    private String corpName = null;

    /**
     * The user travels through User's static cache rather than the intent, so the cache must be
     * set here before the new activity's initData calls getCacheUser.
     */
    public static Intent obtainIntent(Context context, Params params,User cacheUser) {
        Intent intent = new Intent(context, FriendAddMultiIdentityActivity.class);
        intent.putExtra(EXTRA_KEY_INTENT_DATA_PARAMS, params);

        User.setCacheUser(cacheUser);

        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Uses the same event array that initData registered.
        WwUtil.getEventCenter().unregisterEventListener(new String[]{ContactKey.TPF_HAS_CHANGED_REMARK},this);
    }

    @Override
    public void bindView() {
        mTopBarView = findViewById(R.id.top_bar_view);

        mDesp1Avtar = findViewById(com.veltevio.wxwork.R.id.deps_item_1_avatar);
        mDesp2Avtar = findViewById(com.veltevio.wxwork.R.id.deps_item_2_avatar);

        mDesp1ItemWarp = findViewById(com.veltevio.wxwork.R.id.deps_item_1_warp);
        mDesp2ItemWarp = findViewById(com.veltevio.wxwork.R.id.deps_item_2_warp);

        mDesp1ContentTitle = findViewById(com.veltevio.wxwork.R.id.deps_item_1_content_title);
        mDesp1ContentSubTitle = findViewById(com.veltevio.wxwork.R.id.deps_item_1_content_sub_title);

        mDesp2ContentTitle = findViewById(com.veltevio.wxwork.R.id.deps_item_2_content_title);
        mDesp2ContentSubTitle = findViewById(com.veltevio.wxwork.R.id.deps_item_2_content_sub_title);

        mDesp1ActionAdd = findViewById(com.veltevio.wxwork.R.id.deps_item_1_right_action_add);
        mDesp2ActionAdd = findViewById(com.veltevio.wxwork.R.id.deps_item_2_right_action_add);

        mDesp1ActionArrow = findViewById(com.veltevio.wxwork.R.id.deps_item_1_right_action_arrow);
        mDesp2ActionArrow = findViewById(com.veltevio.wxwork.R.id.deps_item_2_right_action_arrow);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(com.veltevio.wxwork.R.layout.activity_friend_add_multi_identity_layout);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        if(this.getIntent()!=null){
            // getParcelableExtra gives null when the extra is absent, which the check below turns
            // into default Params.
            mParams = this.getIntent().getParcelableExtra(EXTRA_KEY_INTENT_DATA_PARAMS);
        }
        if(mParams==null){
            mParams = new Params();
        }
        mCachedUser = User.getCacheUser();

        if(mCachedUser==null){
            // finish() does not stop this method, so execution continues; the chain below then
            // throws and the catch logs it.
            finish();
        }
        try {
            // Any null link in getSaasUser().getInfo().extras is caught and logged, leaving
            // mWxUser null, which leads to the finish() below.
            mWxUser = mCachedUser.getSaasUser().getInfo().extras.contactInfoWx;


        }catch (Exception e){
            Log.e(TAG, e);
        }
        if(mWxUser==null){
            finish();
        }

        WwUtil.getEventCenter().registerEventListener(this,new String[]{ContactKey.TPF_HAS_CHANGED_REMARK});
    }

    @Override
    public void initView() {
        // Also rerun by onTPFEvent after the user is refreshed, which rebuilds the top bar and
        // both rows.
        initTopBarView();
        initDesp1ItemView();
        initDesp2ItemView();
    }

    @Override
    public void onClick(View view) {
        // Rows always have this listener, while add buttons get it only when they are in the add
        // state.
        final int viewId = view.getId();
        if (viewId == com.veltevio.wxwork.R.id.deps_item_1_right_action_add) {
            onDesp1AddClick();

        } else if (viewId == com.veltevio.wxwork.R.id.deps_item_2_right_action_add) {
            onDesp2AddClick();

        } else if (viewId == com.veltevio.wxwork.R.id.deps_item_1_warp) {
            onDesp1ItemClick();

        } else if (viewId == com.veltevio.wxwork.R.id.deps_item_2_warp) {
            onDesp2ItemClick();
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId){
            case TopBarView.ButtonID.LEFT_BUTTON1:{
                onBackClick();
                break;
            }
            default:break;
        }
    }

    private void initTopBarView(){
        // LEFT_BUTTON1 is the back icon handled in onTopBarViewButtonClicked; LEFT_BUTTON2 only
        // carries the title text.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.veltevio.wxwork.R.string.contact_detail_title); // 详细资料
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initDesp1ItemView(){ // 微信item
        if(mCachedUser==null){
            Log.e(TAG,"initDesp1ItemView mCachedUser == null");
            return;
        }
        if(mWxUser != null){
            mDesp1Avtar.setContact(mWxUser.avatorUrl);

        }

        updateDesp1NameAndRemark();

        // The WeChat row never shows a subtitle.
        mDesp1ContentSubTitle.setVisibility(View.GONE);

        // During network search the add button is replaced by an arrow, and the row tap still
        // opens the detail page.
        if(mParams.isNetWorkSearch){
            mDesp1ActionAdd.setVisibility(View.GONE);
            mDesp1ActionArrow.setVisibility(View.VISIBLE);
        }else{
            mDesp1ActionAdd.setVisibility(View.VISIBLE);
            mDesp1ActionArrow.setVisibility(View.GONE);

            // Checked in order: an existing friend gets the added label, then an extra WeChat
            // attribute of 6 gets the invited label, and otherwise a clickable add button; the
            // first two states attach no click listener to the button.
            if (UserInfo.isFriend(mCachedUser.getExtraWechatRemoteId())) {
                mDesp1ActionAdd.setText(WwUtil.getString(com.veltevio.wxwork.R.string.friends_attribute_added)); // 已经是好友状态
                setRightAddedMode(mDesp1ActionAdd);
            } else {
                if (6 == mCachedUser.getExtraWechatAttribute()) {
                    mDesp1ActionAdd.setText(WwUtil.getString(com.veltevio.wxwork.R.string.friends_attribute_has_been_send_invite)); // 已经发送邀请状态
                    setRightAddedMode(mDesp1ActionAdd);

                } else {
                    mDesp1ActionAdd.setText(WwUtil.getString(com.veltevio.wxwork.R.string.friends_attribute_add)); // 添加操作
                    setRightFastMode(mDesp1ActionAdd);

                    mDesp1ActionAdd.setOnClickListener(this);
                }
            }


        }

        mDesp1ItemWarp.setOnClickListener(this);
    }

    /**
     * Mirrors the WeChat row, but uses the user's remote id and getExtraAttribute, and hides the
     * subtitle for friends.
     */
    private void initDesp2ItemView(){ //企微item
        if(mCachedUser==null){
            mDesp2ItemWarp.setVisibility(View.GONE);
            return;
        }

        mDesp2Avtar.setContact(mCachedUser.getHeadUrl());

        updateDesp2NameAndRemark();

        if(mParams.isNetWorkSearch){
            mDesp2ActionAdd.setVisibility(View.GONE);
            mDesp2ActionArrow.setVisibility(View.VISIBLE);
            // During network search the subtitle is hidden only for friends; a stranger's subtitle
            // stays in its layout state.
            if (UserInfo.isFriend(mCachedUser.getRemoteId())) {
                mDesp2ContentSubTitle.setVisibility(View.GONE);

            }

        }else{
            mDesp2ActionAdd.setVisibility(View.VISIBLE);
            mDesp2ActionArrow.setVisibility(View.GONE);

            if (UserInfo.isFriend(mCachedUser.getRemoteId())) {
                mDesp2ActionAdd.setText(WwUtil.getString(com.veltevio.wxwork.R.string.friends_attribute_added)); // 已经是好友状态
                setRightAddedMode(mDesp2ActionAdd);
                mDesp2ContentSubTitle.setVisibility(View.GONE);

            } else {
                if (6 == mCachedUser.getExtraAttribute()) {
                    mDesp2ActionAdd.setText(WwUtil.getString(com.veltevio.wxwork.R.string.friends_attribute_has_been_send_invite)); // 已经发送邀请状态
                    setRightAddedMode(mDesp2ActionAdd);

                } else {
                    mDesp2ActionAdd.setText(WwUtil.getString(com.veltevio.wxwork.R.string.friends_attribute_add)); // 添加操作
                    setRightFastMode(mDesp2ActionAdd);

                    mDesp2ActionAdd.setOnClickListener(this);
                }
            }
        }

        mDesp2ItemWarp.setOnClickListener(this);

        // For circle corp users, a fresh copy of the user is fetched with scene 26 for group-corp
        // friends or 21 otherwise. The copy is merged into mCachedUser and only the title is
        // redrawn; the action button keeps its state.
        if(FriendDataHelper.isCurrentUserCircleCorpUser(mCachedUser)){
            UserManager.getUserByIdWithScene(new long[]{mCachedUser.getRemoteId()}, new UserSceneType(mCachedUser.isGroupCorpFriend() ? 26
                            : 21, 0), new IGetUserByIdCallback() {
                @Override
                public void onResult(int reason_code, User[] user) {
                    // Only a zero reason code with a non-null first element is merged; other
                    // results leave the cached user as it is.
                    if ((reason_code == 0) && (user != null) && (user[0] != null)) {
                        mCachedUser = MK.service(IUser.class).fillUserInfo(mCachedUser,user[0]);
                        updateDesp2NameAndRemark();
                    }


                }
            });
        }

    }

    /**
     * The title is the remark when it is non-empty, otherwise the name, with the company remark
     * appended after a separator when present. For example, name "Lee", remark "Boss" and company
     * remark "Acme" give "Boss", the separator, then "Acme".
     */
    private void updateDesp1NameAndRemark(){
        if(mWxUser ==null){
            return;
        }
        String userName = mWxUser.name;
        String remarkName = "";
        String companyRemark = "";
        // The company remark is read only when a real remark exists; otherwise corpName becomes
        // empty and no company is appended.
        if(mWxUser.extras != null && mWxUser.extras.realRemark != null){
            // 处理备注信息
            remarkName = StringUtil.utf8String(mWxUser.extras.realRemark);

            // 处理公司备注信息
            companyRemark = StringUtil.utf8String(mWxUser.extras.companyRemark);
        }

        if (StringUtil.isNullOrEmpty(userName)) {
            // A null or empty name is shown as an empty name.
            userName = "";

        }
        // corpName is refreshed on every call, so later refreshes show the current company
        // remark.
        corpName = companyRemark;
        if(!StringUtil.isNullOrEmpty(remarkName)){
            userName = remarkName;
        }

        // 加上公司名字，如果有的话
        if (!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(corpName)) {
            CharSequence cs = TextUtils.concat(userName, WwUtil.getString(com.veltevio.wxwork.R.string.common_sbc_line), corpName);
            userName = com.tencent.wework.common.utils.StringUtil.toString(cs);
        }
        mDesp1ContentTitle.setText(userName);

    }

    /**
     * The display name is masked with formatNameByStar for non-friends outside the circle corp. A
     * non-empty remark replaces it entirely, chosen in this order: real remark bytes, then English
     * name when a nick is available, then English name for a circle corp user in English-name
     * mode. A stranger with no remark and no nick therefore gets the starred display name.
     */
    private void updateDesp2NameAndRemark(){
        String userName = mCachedUser.getDisplayName("", false, com.veltevio.wxwork.R.string.contact_concate_name);
        String remarkName = "";
        if(mCachedUser.getInfo()!= null && mCachedUser.getInfo().extras !=null&& mCachedUser.getInfo().extras.realRemark !=null
                && mCachedUser.getInfo().extras.realRemark.length>0){
            // 处理备注信息
            remarkName = StringUtil.utf8String(mCachedUser.getInfo().extras.realRemark);

        }else if (mCachedUser.isNickAvailable()) {
            remarkName = mCachedUser.getEnglishName();

        } else {
            if (FriendDataHelper.isCurrentUserCircleCorpUser(mCachedUser)) {
                if (mCachedUser.isCircleCorpUserEngNameMode()) {
                    remarkName = mCachedUser.getEnglishName();
                }
            }
        }
        // An empty name stays empty and is never masked.
        if(StringUtil.isNullOrEmpty(userName)){
            userName = "";

        }else{
            // 陌生人资料展示
            if (canFormatNameByStar() &&
                    !FriendDataHelper.isCurrentUserCircleCorpUser(mCachedUser)) {
                userName = WwUtil.formatNameByStar(userName);
            }
        }

        if(!StringUtil.isNullOrEmpty(remarkName)){
            userName = remarkName;
        }
        mDesp2ContentTitle.setText(userName);
    }

    /**
     * A friend is fetched again with scene 6 and shown in ExternalWechatContactDetailActivity, and
     * a failed fetch is only logged. A non-friend gets a stat record and a
     * WechatContactInfoActivity launched with these Params copied over.
     */
    private void navWechatContactInfo(){
        // 好友，独立组件打开联系人详情
        if (UserInfo.isFriend(mCachedUser.getExtraWechatRemoteId())) {
            UserManager.getUserByIdWithScene(new long[]{mCachedUser.getExtraWechatRemoteId()}, new UserSceneType(6, 0),
                    new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int reason_code, User[] user) {
                            if ((reason_code == 0) && (user != null) && (user[0] != null)) {
                                ExternalWechatContactDetailActivity.startByHasWechatInfoUser(FriendAddMultiIdentityActivity.this,user[0],mCachedUser,
                                        4, 0, new UserSceneType(6, 0));
                            } else {
                                Log.e(TAG,"WechatInfo get user");
                            }

                        }
                    });

        } else {
            SS.addCommonRecordByVid(79503252, "new_contacts_profile", 1);
            // 非好友打开独立页面
            WechatContactInfoActivity.Params params = new WechatContactInfoActivity.Params();
            params.isFromWxList = mParams.isFromWxList;
            params.mFriendType = mParams.mFriendType;
            params.mSourceType = mParams.mSourceType;
            params.mResommendReason = mParams.mResommendReason;
            params.isNetWorkSearch = mParams.isNetWorkSearch;
            params.searchKey = mParams.searchKey;

            params.showCardInfo = mParams.showCardInfo;
            params.cardItem = mParams.cardItem;

            startActivity(WechatContactInfoActivity.obtainIntent(this, params,mCachedUser));
        }
    }

    private void navWexinWorkContactInfo(){
        // Friend type priority: card info gives 126, otherwise network search gives 4, otherwise
        // mFriendType; with both flags set the result is 126.
        int friendType = mParams.mFriendType;
        if(mParams.showCardInfo){
            friendType = 126;
        }else if(mParams.isNetWorkSearch){
            friendType = 4;
        }

        ContactDetailActivity.Params objParams = new ContactDetailActivity.Params();
        objParams.isFromWechatRecommemdation = false;
        objParams.fromPage = 1;

        // Card info is passed on only for strangers; friends open the detail page without it.
        if(!UserInfo.isFriend(mCachedUser.getRemoteId())){ // 陌生人
            objParams.showCardInfo = mParams.showCardInfo;
            objParams.cardItem = mParams.cardItem;
        }

        ContactDetailActivity.startByFriendTypeWithSearchKey(this, mCachedUser,
                new FriendsAddManager.FriendAddType(friendType, mParams.mSourceType, mParams.mResommendReason),
                -1, ContactDetailActivity.class,
                new UserSceneType(11, 0), objParams,mParams.searchKey);
    }

    private void onDesp1ItemClick(){
        navWechatContactInfo();
    }

    private void onDesp2ItemClick(){
        navWexinWorkContactInfo();
    }

    private void onDesp1AddClick(){ // 添加操作
        // Two gates come before anything is recorded or started: the corp must allow outside
        // friends, which shows a dialog otherwise, and WeChat must be bound.
        if (!IEnterpriseMgr.get().isCorpAllowOutFriend()) {
            FriendsAddManager.showNotAllowAddOutFriendDialog2(this);
            return;
        }

        // 没有绑定微信则弹出对话框，让其绑定
        if (!IEnterpriseMgr.get().checkWechatBind(this, WwUtil.getString(com.veltevio.wxwork.R.string.bind_wechat_for_add_friend))) {
            return;
        }

        SS.addCommonRecordByVid(79503252, "new_contacts_add", 1);

        // Same priority as navWexinWorkContactInfo but starting from mSourceType, so with no flags
        // set the source type is passed as sourceType.
        int friendType = mParams.mSourceType;
        if(mParams.showCardInfo){
            friendType = 126;
        }else if(mParams.isNetWorkSearch){
            friendType = 4;
        }

        WechatContactSendVerifyActivity.Params params = new WechatContactSendVerifyActivity.Params();
        params.isSendWechatC2CInvite = mParams.isFromWxList;
        params.isNetWorkSearch = mParams.isNetWorkSearch;
        params.sourceType = friendType;
        params.recommendReason = mParams.mResommendReason;

        // A result code of 2 from this page is handled in onActivityResult, where it switches the
        // WeChat button to invited.
        startActivityForResult(WechatContactSendVerifyActivity.obtainIntent(this, params, mCachedUser), RequestCode.REQUEST_CODE_FROM_WECHAT_ADD_VERIFY);


    }

    private void onDesp2AddClick(){ // 添加操作
        // Unlike the WeChat row, this returns without showing any dialog.
        if (!IEnterpriseMgr.get().isCorpAllowOutFriend()) {
            return;
        }

        FriendsAddManager.FriendAddType friendAddType = new FriendsAddManager.FriendAddType(mParams.mFriendType , mParams.mSourceType,
                mParams.mResommendReason);

        // Passes the Params' friend type, source type and recommend reason unchanged, with no
        // card-info or network-search override.
        FriendAddVerifyActivity.start(this, mCachedUser, friendAddType, 0, 1, 0);

    }

    /**
     * Turns the action into right-aligned plain text on a transparent background; it does not
     * detach any click listener.
     */
    public void setRightAddedMode(TextView txt){
        txt.setTextColor(WwUtil.getColor(com.veltevio.wxwork.R.color.red_envelope_hint_wish_text_color));
        txt.setBackgroundDrawable(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.transparent));
        txt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);


    }

    /**
     * Turns the action into a centered button with the add background and text color.
     */
    public void setRightFastMode(TextView txt){
        txt.setBackgroundDrawable(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.friends_add_btn_bg));
        txt.setTextColor(WwUtil.getColor(com.veltevio.wxwork.R.color.friens_add_text_color));
        txt.setGravity(Gravity.CENTER);
    }

    /**
     * True when the work identity is not yet a friend, which lets updateDesp2NameAndRemark mask
     * the name.
     */
    private boolean canFormatNameByStar() {
        return !UserInfo.isFriend(mCachedUser.getRemoteId());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 switches a row to invited only if it has not become a friend meanwhile;
        // only the WeChat case also clears the button's click listener.
        switch (requestCode) {
            case RequestCode.REQUEST_CODE_FROM_ADD_VERIFY:
                if ((resultCode == 2) && !UserInfo.isFriend(mCachedUser.getRemoteId())) {
                    mDesp2ActionAdd.setText(WwUtil.getString(com.veltevio.wxwork.R.string.friends_attribute_has_been_send_invite)); // 已经发送邀请状态
                    setRightAddedMode(mDesp2ActionAdd);

                }
                break;
            case RequestCode.REQUEST_CODE_FROM_WECHAT_ADD_VERIFY:
                if ((resultCode == 2) && !UserInfo.isFriend(mCachedUser.getExtraWechatRemoteId())) {
                    mDesp1ActionAdd.setText(WwUtil.getString(com.veltevio.wxwork.R.string.friends_attribute_has_been_send_invite)); // 已经发送邀请状态
                    setRightAddedMode(mDesp1ActionAdd);
                    mDesp1ActionAdd.setOnClickListener(null);

                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onTPFEvent(String event, int params1, int params2, int params3, Object obj) {
        super.onTPFEvent(event, params1, params2, params3, obj);
        Log.i(TAG, "onTPFEvent", event);
        // Only the remark-change event with a cached user reloads data. If re-reading the WeChat
        // info throws, mWxUser keeps its previous value. initView then redraws both rows and may
        // start another circle corp fetch.
        if (TextUtils.equals(ContactKey.TPF_HAS_CHANGED_REMARK, event) && mCachedUser != null) {
            mCachedUser = ContactService.getService().RefreshExtraUserInfo(mCachedUser);
            try {
                mWxUser = mCachedUser.getSaasUser().getInfo().extras.contactInfoWx;
            }catch (Exception e){
                Log.e(TAG,e);
            }

            initView();
        }

    }
}
