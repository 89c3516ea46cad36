/*
 * Shows a single contact's profile card and offers a button to send that contact a friend request.
 * start copies the fields of a ContactInfo into intent extras, and initData reads them back into
 * fields when the screen opens. bindView creates the header card and footer in code. initView then
 * sets up the top bar, fills the card, attaches the header and footer to the list and labels the
 * footer buttons, so bindView must run before initView. Pressing footer button 256 runs a
 * real-name check and a corporate permission check before the friend verification screen opens for
 * the contact's union id.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.IButtonClickedListener;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonInfoCardView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactInfo;
import com.tencent.wework.contact.views.ContactDetailListFooterView;
import com.tencent.wework.friends.controller.FriendAddVerifyActivity;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

public class ContactInfoActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "ContactInfoActivity";
    private ContactDetailListFooterView mFooterView = null;
    private TopBarView mTopBarView = null;
    private SuperListView mDetailListView = null;
    private ContactDetailListAdapter mDetailListAdapter = null;
    private ProgressBar mProgress = null;
    /**
     * Copied from launch extras in initData; mName and mAvatarUrl fill the summary card and
     * mUnionId becomes the contact key of the friend request.
     */
    private String mName = null;
    private String mAvatarUrl = null;
    private int mGender;
    private int mFrinedType = 0;
    private String mOpenId = null;
    private String mUnionId = null;
    private int mStatus = 0;
    private CommonInfoCardView mBriefInfoCardView;


    /**
     * Keys written by start and read back by initData; both sides must use the same constant for a
     * value to arrive.
     */
    public static class ExtraKey {
        public static final String NAME = "name";
        public static final String AVATAR_URL = "avatar_url";
        public static final String FRIEND_TYPE = "friend_type";
        public static final String GENDER = "gender";
        public static final String STATUS = "status";

        public static final String OPEN_ID = "open_id";
        public static final String UNION_ID = "union_id";

    }

    /**
     * Does nothing for a null contact, so callers get no error when there is nothing to show.
     */
    public static void start(Context context, ContactInfo contact, int requestCode) {
        if (contact == null) {
            return;
        }

        // A null context falls back to the application context, so the intent can still be built
        // and launched.
        Context ctx = context == null ? WwUtil.APPLICATION_CONTEXT : context;
        Intent intent = new Intent(ctx, ContactInfoActivity.class);

        intent.putExtra(ExtraKey.NAME, contact.name);
        intent.putExtra(ExtraKey.AVATAR_URL, contact.avatarUrl);
        intent.putExtra(ExtraKey.FRIEND_TYPE, contact.friendType);
        intent.putExtra(ExtraKey.GENDER, contact.gender);
        intent.putExtra(ExtraKey.STATUS, contact.status);

        intent.putExtra(ExtraKey.OPEN_ID, contact.openid);
        intent.putExtra(ExtraKey.UNION_ID, contact.unionid);

        // Only a positive requestCode uses the result-returning launch; 0 or a negative value such
        // as -1 starts the screen without expecting a result.
        if (requestCode > 0) {
            WwUtil.startActivitySafely(ctx, requestCode, intent);
        } else {
            WwUtil.startActivitySafely(ctx, intent);
        }
    }

    /**
     * Button id 1 gets the back icon, LEFT_BUTTON2 the title text, and RIGHT_BUTTON1 is set with
     * zero icon and text; registering this activity routes taps to onTopBarViewButtonClicked.
     */
    private void initTopView() {
        mTopBarView.setButton
                (1, R.drawable.svg_topbar_icon_back,
                 null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                              WwUtil.getString(R.string.contact_detail_title));
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Runs after bindView has created mBriefInfoCardView and mFooterView, since both are attached
     * to the list here.
     */
    private void initDetailListView() {
        ViewUtil.adjustViewWH(mDetailListView, mBriefInfoCardView,
                              ViewGroup.LayoutParams.MATCH_PARENT,
                              ViewGroup.LayoutParams.WRAP_CONTENT);

        // Header and footer are added before setAdapter, the order older ListView implementations
        // require for extra rows.
        mDetailListView.addHeaderView(mBriefInfoCardView);
        mDetailListView.addFooterView(mFooterView);
        mDetailListView.setAdapter(mDetailListAdapter);
    }

    private void bindSummaryView() {
        // The card is built in code and given AbsListView.LayoutParams because it serves as a list
        // header, and list rows need that params type.
        mBriefInfoCardView = new CommonInfoCardView(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                   ViewGroup.LayoutParams.WRAP_CONTENT);
        mBriefInfoCardView.setLayoutParams(lp);
    }

    private void initSummaryView() {
        mBriefInfoCardView.setTitle(mName);
        mBriefInfoCardView.setPhotoImage(mAvatarUrl);
        mBriefInfoCardView.setSubTitle3ArrowVisible(false);
        mBriefInfoCardView.showTopLeftMark(true);
        mBriefInfoCardView.showBottomLeftMark(true);
        mBriefInfoCardView.setQusIconVisible(false);
    }

    private void bindDetailListFooterView() {
        mFooterView = new ContactDetailListFooterView(this);
        // Only button id 256 is acted on; clicks from any other footer button, such as 512, are
        // ignored.
        mFooterView.setListener(new IButtonClickedListener() {
            @Override
            public void onButtonClicked(View btn, int buttonId) {
                if (buttonId == 256) {
                    navAddWeixinFriendVerify();
                }
            }
        });
    }

    private void initDetailListFooterView() {
        // Button 256 gets the friend-add label with visibility 0, which is View.VISIBLE, while
        // button 512 is hidden with View.GONE, leaving the friend-add button as the only action
        // shown.
        mFooterView.setButtonText(256,
                                  WwUtil.getString(R.string.friends_add_weixin_to_contact), 0);
        mFooterView.setButtonText(512, "", View.GONE);
        mFooterView.showInfoTextView(true, false);
    }

    private void navAddWeixinFriendVerify() {
        // Returns without navigating when the login user fails the real-name check; the two string
        // ids are handed to that check for its rejection message and action text.
        if (!FriendsAddManager.realNameCheck(this, AccountHelper.getLoginUserInfo(null),
                                             0,
                                             R.string.friend_add_dialog_realname_rejected_content,
                                             R.string.do_check)) {
            return;
        }
        // If the corporation does not allow external friends, a permission dialog is shown instead
        // and no request screen opens.
        if (!EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            FriendsAddManager.showSelfAddPermissionDialog(this);
            return;
        }

        // Builds a minimal user record whose only filled value is the union id as contact key, and
        // wraps it in a temporary User for the verification screen.
        WwUser.User user = new WwUser.User();
        user.extras = new WwUser.UserExtras();
        user.extras.contactKey = mUnionId;
        User friendUser = User.getTemp();
        friendUser.setInfo(user);
        WwUtil.startActivitySafely(this, FriendAddVerifyActivity.obtainIntent(this, friendUser,
                                                                              7, -1));
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // Missing extras leave string fields null and int fields 0, so later code must tolerate a
        // null name, avatar url or union id.
        if (getIntent() != null) {
            mName = getIntent().getStringExtra(ExtraKey.NAME);
            mAvatarUrl = getIntent().getStringExtra(ExtraKey.AVATAR_URL);
            mGender = getIntent().getIntExtra(ExtraKey.GENDER, 0);
            mFrinedType = getIntent().getIntExtra(ExtraKey.FRIEND_TYPE, 0);
            mOpenId = getIntent().getStringExtra(ExtraKey.OPEN_ID);
            mUnionId = getIntent().getStringExtra(ExtraKey.UNION_ID);
            mStatus = getIntent().getIntExtra(ExtraKey.STATUS, 0);
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Installs the layout directly and returns null instead of an inflated view.
        setContentView(R.layout.contact_detail_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mDetailListView = (SuperListView) findViewById(R.id.contact_detail_list_view);
        mProgress = (ProgressBar) findViewById(R.id.progress);

        // These create the views that initView configures, so they must run before it.
        bindSummaryView();
        bindDetailListFooterView();
    }

    @Override
    public void initView() {
        initTopView();
        initSummaryView();
        initDetailListView();
        initDetailListFooterView();
    }

    @Override
    public void onTopBarViewButtonClicked(View btn, int buttonId) {
        // Only LEFT_BUTTON1 is handled, closing the screen; taps on other top bar buttons do
        // nothing.
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }
}
