/*
 * Draws an administrator notification card: title, picture, description, and an invite button with
 * an optional icon, on top of the parent's click handling. Each child view is looked up by id on
 * first request and cached in a field. initView attaches this view as the invite button layout's
 * click listener so taps reach the parent's onClick. setAppAdminContent first lets the parent
 * store the record, URL and title, then fills the views and sizes the picture container from the
 * screen width.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EnterpriseImageView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.TeamCommon;

/**
 * 消息列表界面的通知卡片样式消息item基类.
 * 
 * 负责展示应用管理员的通知卡片样式的消息item
 */
public abstract class MessageListAppAdminCardItemView extends MessageListAppAdminBaseItemView {
    /**
     * Cached child views, filled on first use by the getters below and reused after that.
     */
    private TextView mTitleTextView = null;
    private TextView mButton = null;
    private EnterpriseImageView mPictureImageView = null;
    private TextView mDescriptionTextView = null;
    private View mButtonLayout = null;
    private ImageView mButtonIcon = null;
    private RelativeLayout mImageContainer = null;

    public MessageListAppAdminCardItemView(Context context) {
        super(context);
    }

    protected final TextView getButton() {
        if (mButton == null) {
            mButton = (TextView) findViewById(CustomResourceID.APP_ADMIN_ITEM_INVITE_BUTTON_ID);
        }
        return mButton;
    }

    protected final ImageView getButtonIcon() {
        if (mButtonIcon == null) {
            mButtonIcon = (ImageView) findViewById(CustomResourceID.APP_ADMIN_ITEM_INVITE_BUTTON_ICON_ID);
        }
        return mButtonIcon;
    }

    protected final TextView getTitleTextView() {
        if (mTitleTextView == null) {
            mTitleTextView = (TextView) findViewById(R.id.message_list_app_admin_invite_member_item_title_view);
        }
        return mTitleTextView;
    }

    protected final EnterpriseImageView getPictureImageView() {
        if (mPictureImageView == null) {
            mPictureImageView = (EnterpriseImageView) findViewById(R.id.message_list_app_admin_invite_member_item_image_view);

            // On SDK 23 and above adjustViewBounds is turned off; this runs once, when the view is
            // first looked up.
            if (WwUtil.getSDKVersion() >= 23) {
                //for 6.0
                mPictureImageView.setAdjustViewBounds(false);
            }
        }
        return mPictureImageView;
    }

    protected final TextView getDescriptionTextView() {
        if (mDescriptionTextView == null) {
            mDescriptionTextView = (TextView) findViewById(R.id.message_list_app_admin_invite_member_item_description_view);
        }
        return mDescriptionTextView;
    }

    protected final RelativeLayout getPictureImageViewContainer() {
        if (mImageContainer == null) {
            mImageContainer = (RelativeLayout) findViewById(R.id.message_list_app_admin_invite_member_item_image_view_container);
        }
        return mImageContainer;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_app_admin_invite_member_item_view;
    }

    @Override
    public void initView() {
        super.initView();
        // The null check keeps the listener from being looked up and attached again if initView
        // runs more than once.
        if (mButtonLayout == null) {
            mButtonLayout = findViewById(R.id.message_list_app_admin_invite_member_item_invite_button_layout);
            mButtonLayout.setOnClickListener(this);
        }
    }

    @Override
    public void setAppAdminContent(TeamCommon.ApplicationRecord applyRecord, CharSequence title /* title */,
            String extraUrl /* picture url */, boolean hasExtraState,
            CharSequence extraContent, CharSequence description /* description */,
            String url /* item url */, CharSequence inviteButtonTitle /* invite button */,
            String h5Link /* h5 url */) {
        // The parent call comes first so the fields read on tap match what is drawn here.
        super.setAppAdminContent(applyRecord, title, extraUrl, hasExtraState, extraContent, description, url, inviteButtonTitle, h5Link);

        getButton().setText(inviteButtonTitle);
        // Only type 1005 shows the invite icon; every other type hides it with GONE, which also
        // removes its space from the layout.
        if (mExtraContentType == 1005) {
            getButtonIcon().setImageResource(R.drawable.icon_conversation_item_card_wx_invite);
            getButtonIcon().setVisibility(View.VISIBLE);
        } else {
            getButtonIcon().setVisibility(View.GONE);
        }

        getTitleTextView().setText(title);

        // When the picture is the current corp logo, its maximum height is capped at 61 dp
        // converted to pixels.
        if (extraUrl.equals(EnterpriseManagerEngine.getCurrentCorpLogoUrl())) {
            getPictureImageView().setMaxHeight(WwUtil.dip2px(61));
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getPictureImageViewContainer().getLayoutParams();

        final int leftParams = layoutParams.leftMargin;
        final int rightParams = layoutParams.rightMargin;
        final int leftHorizontalMargin = WwUtil.getDimen(R.dimen.message_list_card_item_horizontal_margin);
        final int rightHorizontalMargin = WwUtil.getDimen(R.dimen.message_list_card_item_horizontal_margin);

        // Height is half the width left after both container margins and both card margins. For
        // example, a 1080 px screen with container margins 0 and a card margin of 32 gives (1080 -
        // 64) / 2 = 508.
        getPictureImageViewContainer().getLayoutParams().height = (WwUtil
                .getScreenWidth() - leftParams - rightParams - leftHorizontalMargin - rightHorizontalMargin) / 2;

        // Loads the picture from extraUrl, with the gray logo drawable as the default image.
        getPictureImageView().setContact(extraUrl, R.drawable.rtx_logo_gray, true);

        getDescriptionTextView().setText(description);
    }
}
