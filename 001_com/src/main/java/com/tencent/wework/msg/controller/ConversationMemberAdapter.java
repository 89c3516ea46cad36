package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.views.GroupSettingGridItemView;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatars and names of a conversation's members, one grid cell each.
 */
public class ConversationMemberAdapter extends SuperAdapter {
    private final List<ConversationMember> mMemberList = new ArrayList<>();

    public ConversationMemberAdapter(Context context) {
        super(context);
    }

    public void updateData(List<ConversationMember> memberList) {
        mMemberList.clear();
        if (memberList != null) {
            mMemberList.addAll(memberList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMemberList.size();
    }

    @Override
    public ConversationMember getItem(int position) {
        return position >= 0 && position < mMemberList.size() ? mMemberList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        ConversationMember member = getItem(position);
        User user = member == null ? null : member.getUser();
        return user == null ? 0 : user.getRemoteId();
    }

    @Override
    protected View newView(int position, ViewGroup parent, int type) {
        return new GroupSettingGridItemView(mContext);
    }

    @Override
    protected void bindView(View itemView, int position, int type) {
        ConversationMember member = getItem(position);
        User user = member == null ? null : member.getUser();
        if (user == null || !(itemView instanceof GroupSettingGridItemView)) {
            return;
        }
        GroupSettingGridItemView view = (GroupSettingGridItemView) itemView;
        view.setType(GroupSettingGridItemView.GridItemViewType.TYPE_NORMAL);
        view.setMemberID(user.getRemoteId());
        view.setMemberAvatar(ConversationEngineDefine.UserAbstract.getPhotoUrl(user));
        view.setMemberName(ConversationEngineDefine.UserAbstract.getTemp(user).getDisplayName());
    }
}
