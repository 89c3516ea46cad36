/*
 * Fills the header of the add-member confirmation detail screen with the sponsor's avatar, name,
 * invite count and optional reason. The layout is inflated in initLayout, the views are looked up
 * in bindView and the avatar click is wired in initView; refreshView writes to those fields, so it
 * relies on that setup having run. setItem stores the grid item and calls refreshView, which finds
 * the message by id through MessageManager and the sponsor through ConversationEngine. Tapping the
 * avatar passes the same item to AddMemberConfirmActivity to open the contact detail.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.common.views.CommonExternalContactDisplayView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.SystemAddMemberConfirmMessageItem;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

class AddMemberConfirmDetailHeaderView extends BaseLinearLayout implements View.OnClickListener {

    /**
     * Supplies the message id; it stays null until setItem, and refreshView does nothing while it
     * is null.
     */
    private AddMemberConfirmDetailGridItem mItem;

    private PhotoImageView mSponsorImageView;

    private CommonExternalContactDisplayView mSponsorTitleView;

    private TextView mInviteInfoView;

    private TextView mInviteInfo2View;

    /**
     * Sponsor's User record from the last refresh; null if the sponsor abstract carried no user.
     */
    private User mUser;

    public AddMemberConfirmDetailHeaderView(Context context) {
        super(context);
    }

    public void setItem(AddMemberConfirmDetailGridItem item) {
        this.mItem = item;
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // This guard lets refreshView run before setItem without touching the message store.
        if (this.mItem == null) {
            return;
        }
        MessageItem messageItem = MessageManager.getInstance().getMessageItem(this.mItem.mParam.mMessageID);
        // Any other message type, or no message for that id, leaves the views unchanged.
        if (!(messageItem instanceof SystemAddMemberConfirmMessageItem)) {
            return;
        }
        SystemAddMemberConfirmMessageItem addMemberConfirmMessageItem = (SystemAddMemberConfirmMessageItem) WwUtil.castTo(messageItem);
        ConversationEngineDefine.UserAbstract sponsorUserAbstract = ConversationEngine.getInstance().getUser(addMemberConfirmMessageItem.getSponsorUserId());
        long[] userIds = Longs.concat(addMemberConfirmMessageItem.getInvitedUserIds(), new long[]{addMemberConfirmMessageItem.getSponsorUserId()});
        List<User> users = new ArrayList<>();
        for (long id : userIds) {
            ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(id);
            User userData = null;
            if (user != null) {
                userData = user.getUser();
            }
            if (userData != null) {
                users.add(userData);
            }
        }
        // With no sponsor nothing is rendered, and the views keep their previous contents.
        if (sponsorUserAbstract == null) {
            return;
        }

        this.mUser = sponsorUserAbstract.getUser();
        CharSequence outerTitleSuffix = "";
        int nameColorResId = R.color.outer_name_suffix;
        // External contacts get a suffix made of the common_sbc_at string followed by the
        // corporation's short name; an empty short name leaves the suffix empty.
        if (this.mUser != null && EnterpriseManagerEngine.isExternalContact(this.mUser)) {
            String corpShortName = EnterpriseManagerEngine.getExternalCorpShortName(this.mUser, this.mUser.getCorpId());
            if (!TextUtils.isEmpty(corpShortName)) {
                outerTitleSuffix = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), corpShortName);
            }
        }
        // The right-hand text colour defaults to outer_name_suffix and switches to the WeChat
        // green colour for Weixin users.
        if (this.mUser != null && this.mUser.isWeixinXidUser()) {
            nameColorResId = R.color.wechat_green_text_color;
        }
        this.mSponsorImageView.setContact(sponsorUserAbstract.getPhotoUrl());
        // The display name is resolved in the context of the message's conversation.
        this.mSponsorTitleView.setText(sponsorUserAbstract.getDisplayName(messageItem.getConversationID(), false), outerTitleSuffix, true);
        this.mSponsorTitleView.setRightTextColor(WwUtil.getColor(nameColorResId));
        // The count is the length of the invited id array only, so the sponsor is not counted;
        // with three invited ids the format argument is 3.
        this.mInviteInfoView.setText(WwUtil.getString(R.string.add_member_confirm_info, WwUtil.getLength(addMemberConfirmMessageItem.getInvitedUserIds())));
        CharSequence reason = addMemberConfirmMessageItem.getReason();
        // The quoted reason line is made visible only for a non-empty reason, and its text is set
        // only when the visibility call reports the view as shown.
        if (ViewUtil.setViewVisibility(this.mInviteInfo2View, !TextUtils.isEmpty(reason))) {
            this.mInviteInfo2View.setText(WwUtil.getString(R.string.common_quote_format, reason));
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.add_member_confirm_detail_header_layout, this);
    }

    @Override
    public void bindView() {
        super.bindView();

        this.mSponsorImageView = (PhotoImageView) findViewById(R.id.add_member_confirm_sponsor_image_view);
        this.mSponsorTitleView = (CommonExternalContactDisplayView) findViewById(R.id.add_member_confirm_sponsor_title_view);
        this.mInviteInfoView = (TextView) findViewById(R.id.add_member_confirm_invite_info_view);
        this.mInviteInfo2View = (TextView) findViewById(R.id.add_member_confirm_invite_info2_view);
    }

    @Override
    public void initView() {
        super.initView();

        this.setOrientation(VERTICAL);

        // Only the avatar gets this listener, so onClick only has to handle that id.
        this.mSponsorImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.add_member_confirm_sponsor_image_view) {
            AddMemberConfirmActivity.startContactDetail(getContext(), this.mItem);
        }
    }
}
