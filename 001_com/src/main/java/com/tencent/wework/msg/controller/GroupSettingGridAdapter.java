/*
 * Grid adapter for the member area of the group settings screen. updateData reads the member list
 * and the user map from GroupSettingEngine and builds one GridItemData per member found in the
 * map. It then appends an add-member cell and, for conversation type 1 with more than one member,
 * a delete-member cell, and swaps the new list in. newView creates a GroupSettingGridItemView,
 * applies the per-type setup and attaches a click listener that dispatches on the type stored in
 * the view. bindView fills the member data and that type. mShowDeleteItemBtn, toggled by the
 * delete cell, decides whether member cells show their delete button; the logged-in user's own
 * cell never does.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.views.GroupSettingGridItemView;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群设置--群成员GridView适配器
 * 
 */
public class GroupSettingGridAdapter extends SuperAdapter {
    @SuppressWarnings("unused")
    private static final String TAG = "GroupSettingGridAdapter";
    /**
     * Cached size of mGridInfo, returned by getCount and updated only in updateData.
     */
    private int mCount = 0;
    /**
     * Toggled by the delete-member cell; each change notifies the adapter so every bound member
     * cell re-reads it.
     */
    private boolean mShowDeleteItemBtn = false;
    /**
     * Replaced wholesale by updateData rather than edited in place.
     */
    private ArrayList<GridItemData> mGridInfo = new ArrayList<GridItemData>(4);
    private View.OnClickListener mItemDeleteIconListener = null;
    /**
     * Re-read at each updateData; bindView compares it to each member id to hide the delete button
     * on the user's own cell.
     */
    private long mUserId;

    public GroupSettingGridAdapter(Context context) {
        super(context);
    }

    public void updateData() {
        mUserId = AccountHelper.getLoginUserId(); 
        List<ConversationMember> members = GroupSettingEngine.getInstance().getConversationMembers();
        // If either source is null, the method returns before touching mGridInfo, so the previous
        // grid stays shown.
        if (members == null) {
            return;
        }

        final HashMap<Long, User> usersMap = GroupSettingEngine.getInstance().getUserInfoMap();
        if (usersMap == null) {
            return;
        }

        // Sized from the user map, since only members found in it get a cell.
        final ArrayList<GridItemData> gridInfoTmp = new ArrayList<GridItemData>(usersMap.size());
        for (ConversationMember member : members) {
            Long memberID = member.getUser().getInfo().remoteId;
            // Members missing from the user map are skipped; for example, 5 members with 4 of them
            // in the map give 4 member cells.
            if (usersMap.containsKey(memberID)) {
                String avatarUrl = usersMap.get(memberID).getInfo().avatorUrl;
                String nameText = UserInfo.getUserNameFromUser(usersMap.get(memberID)).getDisplayName(false);
                gridInfoTmp.add(new GridItemData(memberID, avatarUrl, nameText));
            }
        }

        // 在最後添加2个item
        // 1. 添加成员item
        gridInfoTmp.add(new GridItemData(null, null, GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER));

        // 2. 删除成员item
        // 只有多人聊天才有删除item，如果是群聊，并且就自己一个人，则没有删除item，一对一聊天没有删除item
        int type = GroupSettingEngine.getInstance().getConversationType();
        // For example, type 1 with 3 members gives 3 member cells, then add and delete, for 5
        // cells in all. Type 1 with a single member, or any other type, gets only the add cell.
        if (type == 1 && members.size() != 1) {
            gridInfoTmp.add(new GridItemData(null, null, GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER));
        }

        // The list is built in a temporary list and swapped in only at the end, so an early return
        // never leaves a half-built grid.
        this.mGridInfo.clear();
        this.mGridInfo = gridInfoTmp;
        this.mCount = this.mGridInfo.size();
        this.notifyDataSetChanged();
    }

    public void showItemDeleteBtn(boolean isShow) {
        // notifyDataSetChanged makes bindView run again, so each member cell shows or hides its
        // delete button to match the new flag.
        this.mShowDeleteItemBtn = isShow;
        this.notifyDataSetChanged();
    }

    public void setItemDeleteIconListener(View.OnClickListener listener) {
        this.mItemDeleteIconListener = listener;
    }

    @Override
    public int getCount() {
        return this.mCount;
    }

    @Override
    public Object getItem(int position) {
        return this.mGridInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        GridItemData gridItemData = this.mGridInfo.get(position);
        // Any type of VIEW_TYPE_COUNT or above is reported as a common item, keeping view types
        // within 0 to VIEW_TYPE_COUNT minus 1 as the adapter contract requires.
        if (gridItemData.mType >= GridItemData.VIEW_TYPE_COUNT) {
            return GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM;
        } else {
            return gridItemData.mType;
        }
    }

    @Override
    public int getViewTypeCount() {
        return GridItemData.VIEW_TYPE_COUNT;
    }

    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        GridItemData dataItem = this.mGridInfo.get(position);

        // The type-specific setup is done once, when the view is created; per-position data is
        // applied later in bindView.
        GroupSettingGridItemView gridItem = new GroupSettingGridItemView(this.mContext);

        switch (dataItem.mType) {
        case GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM:
            gridItem.setDeleteButtonListener(this.mItemDeleteIconListener);
            break;

        case GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER:
            gridItem.setAddMemberItem();
            break;

        case GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER:
            gridItem.setDelMemberItem();
            break;
        }

        // The listener reads the cell type from the view, where bindView stores it, not from the
        // position this view was created for.
        gridItem.setItemViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof GroupSettingGridItemView) {
                    GroupSettingGridItemView item = (GroupSettingGridItemView) view;
                    switch (item.getType()) {
                    case GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM:
                        // 查看详细信息
                        ToastUtil.showDebugToast("member" + item.getMemberID(), 1);
                        // The user is looked up by the member id that bindView stored on the cell,
                        // in the engine's current map.
                        User user = GroupSettingEngine.getInstance().getUserInfoMap().get(item.getMemberID());
                        ContactDetailActivity.start(mContext, user, -1L);
                        break;

                    case GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER:
                        // 添加成员
                        ToastUtil.showDebugToast("ADD", 1);
                        // Opens member selection with request code 100 for the current
                        // conversation. The flag passed is the negation of
                        // isAppConversationWithHead.
                        SelectFactory.openGroupSettingSelect((GroupSettingActivity) mContext, 100, GroupSettingEngine.getInstance().getConversationId(),
                                !isAppConversationWithHead(), true);
                        break;

                    case GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER:
                        // 切换成员删除按钮的显示
                        if (!mShowDeleteItemBtn) {
                            showItemDeleteBtn(true);
                        } else {
                            showItemDeleteBtn(!mShowDeleteItemBtn);
                        }
                        break;
                    }
                }
            }
        });

        return gridItem;
    }

    @Override
    public void bindView(View view, int position, int viewType) {
        if (!(view instanceof GroupSettingGridItemView)) {
            return;
        }

        GridItemData dataItem = this.mGridInfo.get(position);
        GroupSettingGridItemView gridItem = (GroupSettingGridItemView) view;
        long memID = 0;
        switch (dataItem.mType) {
        case GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM:
            gridItem.setMemberName(dataItem.mNameText);
            gridItem.setMemberAvatar(dataItem.mAvatarUrl);
            memID = Long.valueOf(dataItem.mMemberID);
            gridItem.setMemberID(memID);
            // 自己的条目不显示删除按钮
            if (this.mUserId != memID) {
                gridItem.showDeleteButton(this.mShowDeleteItemBtn);
            } else {
                gridItem.showDeleteButton(false);
            }

            // The member id is also kept as the view tag.
            gridItem.setTag(dataItem.mMemberID);
            gridItem.setType(GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM);
            break;

        case GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER:
            gridItem.setType(GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER);
            break;

        case GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER:
            gridItem.setType(GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER);
            break;
        }
    }

    /**
     * Returns false when no conversation matches the engine's current conversation id.
     */
    private boolean isAppConversationWithHead() {
        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(GroupSettingEngine.getInstance().getConversationId());
        if (conv == null) {
            return false;
        }

        return conv.isAppConversationWithHead();
    }

    /**
     * Data for one grid cell. Member cells come from the first constructor and keep the default
     * type 0. Action cells come from the second constructor with an explicit type and a null
     * member id.
     */
    static class GridItemData {
        /**
         * Must equal the number of ViewType constants below, since getViewTypeCount returns it.
         */
        public static int VIEW_TYPE_COUNT = 3;

        public String mAvatarUrl = null;
        public String mNameText = null;
        public Long mMemberID = null;
        public int mType = 0;

        public static class ViewType {
            public final static int VIEW_TYPE_COMMON_ITEM = 0;
            public final static int VIEW_TYPE_ADD_MEMBER = 1;
            public final static int VIEW_TYPE_DEL_MEMBER = 2;
        }

        /**
         * mType is left at 0, which is VIEW_TYPE_COMMON_ITEM.
         */
        public GridItemData(Long memberID, String avatorUrl, String memberName) {
            this.mMemberID = memberID;
            this.mAvatarUrl = avatorUrl;
            this.mNameText = memberName;
        }

        public GridItemData(String avatorUrl, String memberName, int type) {
            this.mAvatarUrl = avatorUrl;
            this.mNameText = memberName;
            this.mType = type;
            this.mMemberID = null;
        }
    }
}
