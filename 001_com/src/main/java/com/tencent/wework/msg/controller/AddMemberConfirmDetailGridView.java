/*
 * Member cell showing an invitee's avatar, display name and organisation suffix, read from the
 * ConversationEngine user cache by the item's id. Tapping the avatar opens the contact page
 * through AddMemberConfirmActivity.startContactDetail.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;

class AddMemberConfirmDetailGridView extends BaseLinearLayout implements View.OnClickListener {
    private PhotoImageView mPhotoImageView;
    private TextView mTitleView;
    private TextView mSubTitleView;

    private AddMemberConfirmDetailGridItem mItem;
    private ConversationEngineDefine.UserAbstract mUserAbstract;

    public AddMemberConfirmDetailGridView(Context context) {
        super(context);
    }

    public void setItem(AddMemberConfirmDetailGridItem item) {
        mItem = item;
        // Placeholder items carry no mParam, so they stop here and stay empty.
        if (mItem == null || mItem.mParam == null || mItem.mParam.mMessageID == null) {
            WwLog.log(5, "AddMemberConfirmDetailGridItem", "setItem exception");
            return;
        }
        // If the user is not cached yet, the views keep their earlier content. The activity's
        // onResult rebind calls setItem again once users load.
        mUserAbstract = ConversationEngine.getInstance().getUser(mItem.getId());
        if (mUserAbstract == null) {
            return;
        }
        mPhotoImageView.setContact(mUserAbstract.getPhotoUrl());
        mTitleView.setText(mUserAbstract.getDisplayName(mItem.mParam.mMessageID.getConversationID(), false));

        mSubTitleView.setTextColor(WwUtil.getColor(mUserAbstract.getCorpSuffixColorResId()));
        CharSequence orgNameText = mUserAbstract.getCorpSuffixText();
        // The "@" prefix is added only to a non-empty suffix, so an empty suffix leaves the
        // subtitle blank.
        if (!TextUtils.isEmpty(orgNameText)) {
            orgNameText = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), orgNameText);
        }
        mSubTitleView.setText(orgNameText);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.add_member_confirm_detail_grid_layout, this);
    }

    @Override
    public void initView() {
        super.initView();
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // Only the avatar gets this listener, so taps elsewhere on the cell do nothing.
        mPhotoImageView.setOnClickListener(this);
    }

    @Override
    public void bindView() {
        super.bindView();
        mPhotoImageView = findViewById(R.id.add_member_confirm_invited_image_view);
        mTitleView = findViewById(R.id.add_member_confirm_invited_title_view);
        mSubTitleView = findViewById(R.id.add_member_confirm_invited_sub_title_view);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            AddMemberConfirmActivity.startContactDetail(getContext(), mItem);
        }
        // Opens the contact page for this cell's member, by the same rules startContactDetail
        // applies.
        if (v.getId() == R.id.add_member_confirm_invited_image_view) {
            AddMemberConfirmActivity.startContactDetail(getContext(), mItem);
        }
    }
}
