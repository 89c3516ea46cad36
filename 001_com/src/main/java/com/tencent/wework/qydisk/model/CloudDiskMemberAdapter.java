/*
 * Grid adapter that shows each member's avatar and name from a list of SelectMemberInfo. Callers
 * push a new list with updateData, which caches its size and asks the view to refresh. newView
 * inflates a grid cell and stores a ViewHolder as its tag. bindView clears the cell and fills it
 * from the item at that position.
 */
package com.tencent.wework.qydisk.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.qydisk.R;

import java.util.List;

public class CloudDiskMemberAdapter extends SuperAdapter {
    private static final String TAG = "CloudDiskMemberAdapter";

    private String zoneObjectId;
    private List<SelectMemberInfo> mMemberList;
    /**
     * Cached size of mMemberList, 0 when no list is set, so getCount never touches a null list.
     */
    private int mCount = 0;

    public interface SelectMemberInfo {
        String getPhotoUrl();

        int getDefaultPhotoRes();

        String getDisplayName(String topZoneObjectId);
    }

    public CloudDiskMemberAdapter(Context context) {
        super(context);
    }

    /**
     * The list is kept by reference, not copied; a null list shows an empty grid.
     */
    public void updateData(List<SelectMemberInfo> list) {
        mMemberList = list;
        mCount = (mMemberList == null ? 0 : mMemberList.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View newView(int position, ViewGroup parent, int layout) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.cloud_disk_member_grid_item_view, null);
        contentView.setTag(new ViewHolder(contentView));
        return contentView;
    }

    @Override
    public void bindView(View view, int position, int itemID) {
        // Views without a ViewHolder tag, meaning views not made by newView, are skipped with a
        // warning.
        if (!(view.getTag() instanceof ViewHolder)) {
            Log.w(TAG, "bindView", "invalid view Tag");
            return;
        }
        ViewHolder contentView = (ViewHolder) view.getTag();
        // The name is cleared before filling, so a recycled cell whose item is null does not keep
        // the previous member's name.
        contentView.reset();
        SelectMemberInfo itemData = mMemberList.get(position);
        if (itemData == null) {
            return;
        }
        contentView.setMemberAvatar(itemData.getPhotoUrl(), itemData.getDefaultPhotoRes());
        contentView.setMemberName(itemData.getDisplayName(zoneObjectId));
    }

    public static class ViewHolder {
        public PhotoImageView mMemberAvatarView = null;
        public TextView mMemberNameTv = null;

        public ViewHolder(View contentView) {
            mMemberAvatarView = (PhotoImageView) contentView.findViewById(R.id.PhotoView);
            mMemberNameTv = (TextView) contentView.findViewById(R.id.name);
        }

        public void reset() {
            mMemberNameTv.setText("");
        }

        public void setMemberName(final String memberName) {
            // These null checks cover a layout that lacks the child view, in which case nothing is
            // set.
            if (mMemberNameTv == null) {
                return;
            }
            mMemberNameTv.setText(memberName);
        }

        public void setMemberAvatar(final String photoUrl, final int defaultResId) {
            if (mMemberAvatarView == null) {
                return;
            }
            mMemberAvatarView.setContact(photoUrl, defaultResId);
        }
    }
}
