/*
 * Backs a grid of conversation members. The two updateData overloads turn member records into
 * GridItemData rows, then append an add cell and, for conversation type 1 with at least one
 * member, a delete cell; they then store the list and its size and refresh. getCount, getItem and
 * getItemViewType read that stored list. newView builds a CommonMemberGridItemView whose look and
 * listeners are fixed by the row type, and bindView fills in the data for each row. Clicks come
 * back through two shared listeners that forward to the caller's IOnGridItemClickListener, and
 * showItemDeleteBtn toggles the per-member delete icon on the next bind.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.views.CommonMemberGridItemView;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;

import java.util.ArrayList;
import java.util.List;

public class CommonMemberGridAdapter extends SuperAdapter {
    private static final String TAG = "CommonMemberGridAdapter";

    /**
     * Null until setOnGridItemClickListener is called; every click path checks it and forwards
     * only when it is set.
     */
    private IOnGridItemClickListener mOnGridItemClickListener = null;
    /**
     * Cached size of mGridInfo, returned by getCount; each update method sets it together with the
     * list so the two stay in step.
     */
    private int mCount = 0;
    /**
     * Read in bindView and applied to member cells only.
     */
    private boolean mShowDeleteItemBtn = false;
    private List<GridItemData> mGridInfo = new ArrayList<GridItemData>(4);

    public CommonMemberGridAdapter(Context context) {
        super(context);
    }

    public void setOnGridItemClickListener(IOnGridItemClickListener listener) {
        mOnGridItemClickListener = listener;
    }

    /**
     * Takes the caller's list as is, without adding add or delete cells; the reference is held
     * rather than copied, and WwUtil.getSize supplies the count.
     */
    public void updateItemData(List<GridItemData> gridInfos) {
        mGridInfo = gridInfos;
        mCount = WwUtil.getSize(gridInfos);
        notifyDataSetChanged();
    }

    /**
     * Builds one member cell per entry from the user's remote id, avatar URL and display name,
     * where the display name uses the member's nickname in the conversation GroupSettingEngine
     * currently holds. A null list is treated as empty. Example: three members in a type-1
     * conversation give three member cells, an add cell and a delete cell, so getCount becomes 5.
     */
    public void updateData(List<ConversationMember> members) {
        List<GridItemData> gridDatas = new ArrayList<GridItemData>();
        List<ConversationMember> memberList = members != null ? members : new ArrayList<ConversationMember>();
        for (ConversationMember member : memberList) {
            long memberId = member.getUser().getInfo().remoteId;
            String photoUrl = member.getUser().getInfo().avatorUrl;
            String nickName = ConversationEngine.getInstance().getConversationNickName(member.getUser().getInfo().remoteId, new ConversationItem.ConversationID(GroupSettingEngine.getInstance().getConversationId()));
            String userName = UserInfo.getUserNameFromUser(member.getUser()).getDisplayName(nickName,false);
            GridItemData gridItem = new GridItemData(memberId, photoUrl, userName);
            gridDatas.add(gridItem);
        }
        // 在最后添加一个加号item的数据
        gridDatas.add(new GridItemData(null, null, GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER));
        // 对群聊才有的数据，在最后添加一个减号item的数据
        if (GroupSettingEngine.getInstance().getConversationType() == 1) {
            // 没有成员时不显示减号
            if (gridDatas.size() != 1) {
                gridDatas.add(new GridItemData(null, null, GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER));
            }
        }
        mGridInfo.clear();
        mGridInfo = gridDatas;
        // The count is taken from the new list so getCount, getItem and getItemViewType agree
        // before notifyDataSetChanged triggers a redraw.
        mCount = WwUtil.getSize(gridDatas);
        notifyDataSetChanged();
    }

    /**
     * Same result as the other overload, but avatars and names come from ConversationEngine's user
     * cache and the nickname uses the given sessionID. Members absent from the cache are skipped,
     * and a user name that cannot be resolved becomes an empty string.
     */
    public void updateData(ConversationItem.ConversationID sessionID, List<WwConversation.ConvMember> members) {
        List<GridItemData> gridDatas = new ArrayList<GridItemData>();
        List<WwConversation.ConvMember> memberList = members != null ? members : new ArrayList<WwConversation.ConvMember>();
        for (WwConversation.ConvMember member : memberList) {
            long memberId = member.userRemoteId;
            ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUserAbstractFromCache(member.userRemoteId);
            if (userAbstract != null) {
                String photoUrl = userAbstract.getPhotoUrl();
                UserInfo u = UserInfo.getUserNameFromUser(userAbstract.getUser());
                String userName = u == null ? "" : u.getDisplayName(
                        ConversationEngine.getInstance().getConversationNickName(u.getRemoteId(), sessionID), false);
                GridItemData gridItem = new GridItemData(memberId, photoUrl, userName);
                gridDatas.add(gridItem);
            }
        }
        // 在最后添加一个加号item的数据
        gridDatas.add(new GridItemData(null, null, GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER));
        // 对群聊才有的数据，在最后添加一个减号item的数据
        if (GroupSettingEngine.getInstance().getConversationType() == 1) {
            // 没有成员时不显示减号
            if (gridDatas.size() != 1) {
                // Because uncached members are skipped, a non-empty member list whose users are
                // all uncached also leaves size 1 here and gets no delete cell.
                gridDatas.add(new GridItemData(null, null, GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER));
            }
        }

        mGridInfo.clear();
        mGridInfo = gridDatas;
        mCount = WwUtil.getSize(gridDatas);
        notifyDataSetChanged();
    }

    /**
     * Only member cells read this flag, so add and delete cells look the same either way.
     */
    public void showItemDeleteBtn(boolean isShow) {
        mShowDeleteItemBtn = isShow;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return mGridInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are told apart only by position.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        GridItemData g = mGridInfo.get(position);
        // Values at or above VIEW_TYPE_COUNT are reported as the member type so the result stays
        // below the count getViewTypeCount declares.
        return g.mType >= GridItemData.VIEW_TYPE_COUNT ? GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM : g.mType;
    }

    @Override
    public int getViewTypeCount() {
        return GridItemData.VIEW_TYPE_COUNT;
    }

    /**
     * Shared by every cell; it dispatches on the type that bindView stored in the view, not on
     * position. Each branch shows a debug toast and then forwards to the matching listener method
     * with the view's member id.
     */
    private View.OnClickListener mOnItemViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof CommonMemberGridItemView) {
                CommonMemberGridItemView itemView = (CommonMemberGridItemView) v;
                int viewType = itemView.getType();

                switch (viewType) {
                    case GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER:
                        ToastUtil.showDebugToast("ADD",Toast.LENGTH_LONG);
                        if (mOnGridItemClickListener != null) {
                            mOnGridItemClickListener.onAddItemClick(v, viewType, itemView.getMemberID());
                        }
                        break;

                    case GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM:
                        ToastUtil.showDebugToast("member" + itemView.getMemberID(),Toast.LENGTH_LONG);
                        if (mOnGridItemClickListener != null) {
                            mOnGridItemClickListener.onItemClick(v, viewType, itemView.getMemberID());
                        }
                        break;

                    case GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER:
                        ToastUtil.showDebugToast("DEL",Toast.LENGTH_LONG);
                        if (mOnGridItemClickListener != null) {
                            mOnGridItemClickListener.onDeleteItemClick(v, viewType, itemView.getMemberID());
                        }
                        break;
                }
            }
        }
    };

    /**
     * Registered only on member cells in newView. Expects the clicked ImageView's tag to be a
     * non-null Long member id, since the cast unboxes it to long.
     */
    private View.OnClickListener mDeleteButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnGridItemClickListener != null && (v instanceof ImageView)) {
                mOnGridItemClickListener.onDeleteIconClick(v, (Long) v.getTag());
            }
        }
    };

    /**
     * Called for a fresh cell: sets the type-fixed appearance and the click listeners once,
     * leaving name, avatar and id to bindView. Any type other than the three known ones gets no
     * specific setup but still receives the item listener.
     */
    @Override
    public View newView(int position, ViewGroup parent, int itemViewType) {
        GridItemData g = mGridInfo.get(position);
        CommonMemberGridItemView item = new CommonMemberGridItemView(mContext);

        switch (g.mType) {
            case GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER:
                item.setAddMemberItem();
                break;
            case GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER:
                item.setDelMemberItem();
                break;
            case GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM:
                item.setDeleteButtonListener(mDeleteButtonListener);
                break;
        }

        item.setItemViewListener(mOnItemViewClickListener);
        return item;
    }

    @Override
    public void bindView(View v, int position, int itemViewType) {
        if (!(v instanceof CommonMemberGridItemView)) {
            return;
        }

        GridItemData gridData = mGridInfo.get(position);
        CommonMemberGridItemView itemView = (CommonMemberGridItemView) v;

        // The type is set on every bind because the click listener dispatches on it. Member cells
        // also get name, avatar, id and the current delete-button flag, with the id stored as the
        // view tag as well.
        switch (gridData.mType) {
            case GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER:
                itemView.setType(GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER);
                break;
            case GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER:
                itemView.setType(GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER);
                break;
            case GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM:
                itemView.setMemberName(gridData.mNameText);
                itemView.setMemberAvatar(gridData.mAvatarUrl);
                itemView.setMemberID(gridData.mMemberID);
                itemView.setTag(gridData.mMemberID);
                itemView.showDeleteButton(mShowDeleteItemBtn);
                itemView.setType(GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM);
                break;
        }
    }

    /**
     * onDeleteIconClick comes from the per-member delete icon; the other three come from
     * whole-cell clicks and also receive the cell type.
     */
    public interface IOnGridItemClickListener {
        void onDeleteIconClick(View view, long memberId);

        void onAddItemClick(View view, int type, long memberId);

        void onDeleteItemClick(View view, int type, long memberId);

        void onItemClick(View view, int type, long memberId);
    }

    public static class GridItemData {
        /**
         * Returned by getViewTypeCount, so every mType in use must be below it. It is not final,
         * so changing it changes the adapter's declared type count.
         */
        public static int VIEW_TYPE_COUNT = 3;

        public static class ViewType {
            public static final int VIEW_TYPE_COMMON_ITEM = 0;
            public static final int VIEW_TYPE_ADD_MEMBER = 1;
            public static final int VIEW_TYPE_DEL_MEMBER = 2;
        }

        public String mAvatarUrl = null;
        public String mNameText = null;
        public Long mMemberID = null;
        public int mType = ViewType.VIEW_TYPE_COMMON_ITEM;

        /**
         * Member cell constructor; the type stays VIEW_TYPE_COMMON_ITEM. A call like new
         * GridItemData(null, null, VIEW_TYPE_ADD_MEMBER) resolves to the other constructor because
         * its third argument is an int.
         */
        public GridItemData(Long memberID, String avatarUrl, String nameText) {
            mMemberID = memberID;
            mAvatarUrl = avatarUrl;
            mNameText = nameText;
        }

        /**
         * Special cell constructor; the member id is null, so such cells carry no member.
         */
        public GridItemData(String avatarUrl, String nameText, int viewType) {
            mAvatarUrl = avatarUrl;
            mNameText = nameText;
            mType = viewType;
            mMemberID = null;
        }
    }
}
