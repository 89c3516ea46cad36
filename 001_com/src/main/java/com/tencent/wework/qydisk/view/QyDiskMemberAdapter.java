/*
 * A grid adapter for member avatars and names. updateData swaps in the list, caches its size as
 * the count and triggers a refresh. newView inflates a cell and attaches a ViewHolder as its tag,
 * and bindView reuses that holder to fill in the avatar and display name for the position.
 */
package com.tencent.wework.qydisk.view;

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

public class QyDiskMemberAdapter extends SuperAdapter {
    private static final String TAG = "QyDiskMemberAdapter";
    /**
     * Cached by updateData; a null list gives 0, so no cell is bound.
     */
    private int mCount = 0;
    private String zoneObjectId;
    private List<SelectMemberInfo> mMemberList;

    public QyDiskMemberAdapter(Context context) {
        super(context);
    }

    public void updateData(List<SelectMemberInfo> dataList) {
        mMemberList = dataList;

        mCount = mMemberList == null ? 0 : mMemberList.size();

        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so a position cannot be mapped back to its member through this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cloud_disk_member_grid_item_view, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, int position, int type) {
        // A view whose tag is not a ViewHolder is logged and left untouched.
        if (!(view.getTag() instanceof ViewHolder)) {
            Log.w(TAG, "bindView", "invalid view Tag");
            return;
        }

        ViewHolder vh = (ViewHolder) view.getTag();

        // Clears the name from the previous position first, so a null entry shows a blank name;
        // only the name is cleared.
        vh.reset();

        SelectMemberInfo memberInfo = mMemberList.get(position);
        if (memberInfo == null) {
            return;
        }

        vh.setMemberAvatar(memberInfo.getPhotoUrl(), memberInfo.getDefaultPhotoRes());
        // zoneObjectId is passed as getDisplayName's defaultStr argument.
        vh.setMemberName(memberInfo.getDisplayName(zoneObjectId));
    }

    public interface SelectMemberInfo {
        String getDisplayName(String defaultStr);

        String getPhotoUrl();

        int getDefaultPhotoRes();
    }

    public static class ViewHolder {
        public PhotoImageView mMemberAvatarView = null;

        public TextView mMemberNameTv = null;

        public ViewHolder(View view) {
            mMemberAvatarView = view.findViewById(R.id.PhotoView);
            mMemberNameTv = view.findViewById(R.id.name);
        }

        public void reset() {
            mMemberNameTv.setText("");
        }

        public void setMemberName(String name) {
            // Both setters return silently when the cell layout lacks the view.
            if (mMemberNameTv == null) {
                return;
            }

            mMemberNameTv.setText(name);
        }

        public void setMemberAvatar(String photoUrl, int defaultPhotoRes) {
            if (mMemberAvatarView == null) {
                return;
            }

            mMemberAvatarView.setContact(photoUrl, defaultPhotoRes);
        }
    }

}
