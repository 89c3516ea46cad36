/*
 * Shows a group's member section: a count line and a grid of members fed by
 * CommonMemberGridAdapter, plus dividers the caller can show, hide or indent. updateData must run
 * before updateView. updateData builds a fresh adapter from GroupSettingEngine's member list and
 * stores the member count; updateView then installs that adapter in the grid and writes the count.
 * The grid click listener is kept in a field and applied again to each new adapter, so it survives
 * every updateData.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.CommonMemberGridAdapter;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonMemberInfoView extends RelativeLayout{
    private static final String TAG = "CommonMemberInfoView";

    private View mTopDivider = null;
    private RelativeLayout mMutiConvFrame = null;
    private GroupSettingGridView mGridView = null;
    private ImageView mApostropheView = null;
    private View mBottomDivider = null;
    private TextView mMemberCount = null;
    private CommonMemberGridAdapter mMembersAdapter;
    private boolean isShowApostrophe = false;
    /**
     * The first members that have user info, gathered by updateData.
     */
    private List<ConversationMember> mAvatarList;
    /**
     * Total member count shown in the count text, including members without user info.
     */
    private int mCount;

    private CommonMemberGridAdapter.IOnGridItemClickListener mGridItemClickListener = null;

    private Context mContext;

    public CommonMemberInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.common_member_info_layout, this, true);

        bindView();
    }

    public CommonMemberInfoView(Context context) {
        this(context, null);
    }

    private void bindView() {
        mTopDivider = findViewById(R.id.item_divider_top);
        mMutiConvFrame = (RelativeLayout)findViewById(R.id.mulit_conv_info_frame);
        mMemberCount = (TextView)findViewById(R.id.member_info_count);
        mGridView = (GroupSettingGridView)findViewById(R.id.grid_view);
        mApostropheView = (ImageView)findViewById(R.id.apostrophe_view);
        mBottomDivider = findViewById(R.id.item_divider_bottom);
    }

    public void setOnGridItemClickListener(CommonMemberGridAdapter.IOnGridItemClickListener listener) {
        // The listener is stored so that updateMultiConvView can attach it again after updateData
        // has replaced the adapter.
        mGridItemClickListener = listener;
        if (mMembersAdapter != null) {
            mMembersAdapter.setOnGridItemClickListener(mGridItemClickListener);
        }
    }

    public void updateData() {
        // A new adapter is created before the null checks, so an early return below leaves an
        // empty adapter while mCount and mAvatarList keep their previous values.
        mMembersAdapter = new CommonMemberGridAdapter(mContext);
        List<ConversationMember> members = GroupSettingEngine.getInstance()
                .getConversationMembers();
        if(members == null){
            return;
        }

        HashMap<Long, User> mapUsers =  GroupSettingEngine.getInstance().getUserInfoMap();
        if(mapUsers == null){
            return;
        }

        // keep at most the first 6 members that have user info
        List<ConversationMember> avatars = new ArrayList<>(6);
        // Only indexes 0 to 5 are examined: with members A to H where B lacks user info, the list
        // holds A, C, D, E and F, and G is never reached.
        for (int i = 0; i < members.size(); i++){
            if (mapUsers.containsKey(members.get(i).getUser().getInfo().remoteId)){
                avatars.add(members.get(i));
            }

            if (i == 5) {
                break;
            }
        }

        mAvatarList = avatars;
        // The count and the adapter use the full member list, not the filtered avatars, so ten
        // members show a count of 10.
        mCount = members.size();
        mMembersAdapter.updateData(members);
    }

    public void showTopDivider(boolean isShow) {
        if (isShow) {
            mTopDivider.setVisibility(View.VISIBLE);
        }
        else {
            mTopDivider.setVisibility(View.GONE);
        }
    }

    public void showBottomDivider(boolean isShow) {
        if (isShow) {
            mBottomDivider.setVisibility(View.VISIBLE);
        }
        else {
            mBottomDivider.setVisibility(View.GONE);
        }
    }

    public void clipDivider(boolean isClip) {
        // Clipping switches the bottom divider's left margin between two dimension resources.
        MarginLayoutParams params = (MarginLayoutParams)mBottomDivider.getLayoutParams();
        if (isClip) {
            params.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_title_divider_clip_width);
        }
        else {
            params.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_text_margin_left);
        }
        mBottomDivider.setLayoutParams(params);
    }

    public void updateView() {
        updateMultiConvView();
    }

    private void updateMultiConvView() {
        mMutiConvFrame.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE keeps the icon's space in the layout while it is hidden.
        mApostropheView.setVisibility(isShowApostrophe ? View.VISIBLE : View.INVISIBLE);

        mMemberCount.setText(String.format(WwUtil.getString(R.string.group_setting_member_count), mCount));

        // This needs an earlier updateData, because the adapter is null until then.
        mGridView.setAdapter(mMembersAdapter);
        mMembersAdapter.setOnGridItemClickListener(mGridItemClickListener);

    }

    private void hideAllView() {
        mMutiConvFrame.setVisibility(View.GONE);
        mBottomDivider.setVisibility(View.GONE);
    }

}
