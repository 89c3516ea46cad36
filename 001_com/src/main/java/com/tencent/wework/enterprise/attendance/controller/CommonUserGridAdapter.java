/*
 * Grid adapter that shows a list of members followed by an add tile and, when there is at least
 * one member, a delete tile. updateData builds a new backing list, caches its size for getCount
 * and triggers a redraw. newView creates a CommonMemberGridItemView and attaches click handlers by
 * entry type, and bindView fills in the member name, avatar and ID. Clicks reach the single
 * IOnGridItemClickListener, routed by the type stored on the view during binding.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.msg.views.CommonMemberGridItemView;

import java.util.ArrayList;
import java.util.List;

public class CommonUserGridAdapter extends SuperAdapter {

    private static final String TAG = "CommonUserGridAdapter";

    /**
     * One grid cell: either a member with ID, avatar URL and name, or an add or delete tile built
     * from a type alone, whose member fields stay null.
     */
    public static class GridItemData {
        public static class ViewType {
            public static final int VIEW_TYPE_COMMON_ITEM = 0;
            public static final int VIEW_TYPE_ADD_MEMBER = 1;
            public static final int VIEW_TYPE_DEL_MEMBER = 2;
        }

        public GridItemData(int type) {
            mType = type;
        }

        public GridItemData(Long memberID, String avatarUrl, String nameText) {
            mMemberID = memberID;
            mAvatarUrl = avatarUrl;
            mNameText = nameText;
            mType = ViewType.VIEW_TYPE_COMMON_ITEM;
        }

        /**
         * Also returned by getViewTypeCount; an entry whose type is at or above this value is
         * shown as a common item.
         */
        public static int VIEW_TYPE_COUNT = 3;

        public String mAvatarUrl = null;
        public String mNameText = null;
        public Long mMemberID = null;

        public int mType = ViewType.VIEW_TYPE_COMMON_ITEM;
    }

    public interface IOnGridItemClickListener {
        void onItemClick(View iconView, int type, long memberID);

        void onDeleteIconClick(View iconView, long memberID);

        void onAddItemClick(View view, int type, long groupID);

        void onDeleteItemClick(View view, int type, long groupID);
    }

    private IOnGridItemClickListener mOnGridItemClickListener = null;

    /**
     * Cached cell count, set only by updateData, so getCount returns 0 until the first updateData
     * call.
     */
    private int mCount = 0;

    /**
     * Whether member tiles show their delete icon; applied in bindView.
     */
    private boolean mShowDeleteItemBtn = false;

    private List<GridItemData> mGridInfo = new ArrayList<>(4);

    public CommonUserGridAdapter(Context context) {
        super(context);
    }

    public void setOnGridItemClickListener(IOnGridItemClickListener listener) {
        mOnGridItemClickListener = listener;
    }

    /**
     * Builds the cells in a fixed order: members, then the add tile, then the delete tile. For
     * example, two members give four cells (member, member, add, delete), while a null or empty
     * list gives a single add cell.
     */
    public void updateData(List<GridItemData> list) {
        List<GridItemData> tmpList = new ArrayList<GridItemData>();

        // 添加用户
        if (list != null) {
            for (GridItemData item : list) {
                tmpList.add(item);
            }
        }

        // 添加按钮
        GridItemData itemData = new GridItemData(GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER);
        tmpList.add(itemData);

        // 删除按钮
        if (tmpList.size() != 1) {
            itemData = new GridItemData(GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER);
            tmpList.add(itemData);
        }

        mGridInfo.clear();
        // The caller's list is copied rather than kept, so later changes to it reach the grid only
        // through the next updateData call.
        mGridInfo = tmpList;

        mCount = tmpList.size();
        notifyDataSetChanged();
    }

    /**
     * Redraws so bindView applies the new flag to every member tile.
     */
    public void showItemDeleteBtn(boolean showDelBtn) {
        mShowDeleteItemBtn = showDelBtn;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int i) {
        return mGridInfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every cell reports ID 0, so item IDs cannot tell cells apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        final GridItemData item = mGridInfo.get(position);
        // A type of 3 or more is clamped to the common type so it stays inside the range given by
        // getViewTypeCount.
        if (item.mType >= GridItemData.VIEW_TYPE_COUNT) {
            return GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM;
        } else {
            return item.mType;
        }
    }

    @Override
    public int getViewTypeCount() {
        return GridItemData.VIEW_TYPE_COUNT;
    }

    @Override
    public View newView(int position, ViewGroup viewGroup, int viewType) {
        final GridItemData item = mGridInfo.get(position);
        final CommonMemberGridItemView itemView = new CommonMemberGridItemView(mContext);

        switch (item.mType) {
            case GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM:
                // Reacts only when the clicked view is an ImageView, and reads the member ID from
                // that view's tag.
                itemView.setDeleteButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnGridItemClickListener != null && view instanceof ImageView) {
                            mOnGridItemClickListener.onDeleteIconClick(view, (long) view.getTag());
                        }
                    }
                });
                break;
            case GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER:
                itemView.setAddMemberItem();
                break;
            case GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER:
                itemView.setDelMemberItem();
                break;
            default:
                break;
        }

        // Routes by the type stored on the view in bindView, not by position, so a reused view
        // follows the data it was last bound to.
        itemView.setItemViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CommonMemberGridItemView) {
                    final CommonMemberGridItemView vv = (CommonMemberGridItemView) v;

                    final int type = vv.getType();

                    switch (type) {
                        case GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM:
                            ToastUtil.showDebugToast("member" + vv.getMemberID(), Toast.LENGTH_LONG);
                            if (mOnGridItemClickListener != null) {
                                mOnGridItemClickListener.onItemClick(v, type, vv.getMemberID());
                            }
                            break;
                        case GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER:
                            ToastUtil.showDebugToast("ADD", Toast.LENGTH_LONG);
                            if (mOnGridItemClickListener != null) {
                                mOnGridItemClickListener.onAddItemClick(v, type, vv.getMemberID());
                            }
                            break;
                        case GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER:
                            ToastUtil.showDebugToast("DEL", Toast.LENGTH_LONG);
                            if (mOnGridItemClickListener != null) {
                                mOnGridItemClickListener.onDeleteItemClick(v, type, vv.getMemberID());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        return itemView;
    }

    @Override
    public void bindView(View view, int position, int viewType) {
        if (!(view instanceof CommonMemberGridItemView)) {
            return;
        }

        final GridItemData item = mGridInfo.get(position);
        final CommonMemberGridItemView itemView = (CommonMemberGridItemView) view;

        switch (item.mType) {
            case GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM:
                itemView.setMemberName(item.mNameText);
                itemView.setMemberAvatar(item.mAvatarUrl);
                itemView.setMemberID(item.mMemberID);

                // The member ID is also kept as the view's tag, alongside setMemberID.
                itemView.setTag(item.mMemberID);
                itemView.showDeleteButton(mShowDeleteItemBtn);

                // This stored type is what the click handler set in newView reads to choose which
                // listener method to call.
                itemView.setType(GridItemData.ViewType.VIEW_TYPE_COMMON_ITEM);
                break;
            case GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER:
                itemView.setType(GridItemData.ViewType.VIEW_TYPE_ADD_MEMBER);
                break;
            case GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER:
                itemView.setType(GridItemData.ViewType.VIEW_TYPE_DEL_MEMBER);
                break;
            default:
                break;
        }
    }
}
