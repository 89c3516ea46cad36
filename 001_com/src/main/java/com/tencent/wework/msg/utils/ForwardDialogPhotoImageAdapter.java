/*
 * RecyclerView adapter that shows one avatar cell per PhotoImageKeys entry, with a caption under
 * it only when the list holds a single entry. updateData swaps in a new list and rebinds every
 * row, and each bind picks group or single-contact avatar loading and a default image.
 */
package com.tencent.wework.msg.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.CommonDialogUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MultiPhotoImageView;

import java.util.List;

class ForwardDialogPhotoImageAdapter extends RecyclerView.Adapter<CommonMapHolder> {

    private Context mContext;
    private List<CommonDialogUtil.Param.PhotoImageKeys> mPhotoImageKeysList;

    public ForwardDialogPhotoImageAdapter(Context context) {
        mContext = context;
    }

    public void updateData(List<CommonDialogUtil.Param.PhotoImageKeys> photoImageKeysList) {
        mPhotoImageKeysList = photoImageKeysList;
        // A full refresh is needed because every row's caption visibility depends on the total
        // item count, not just on its own data.
        notifyDataSetChanged();
    }

    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout attributes from XML are not
        // turned into layout params.
        return new CommonMapHolder(LayoutInflater.from(mContext).inflate(R.layout.dialog_multi_photo_image_item_layout, null));
    }

    @Override
    public void onBindViewHolder(CommonMapHolder holder, int position) {
        CommonDialogUtil.Param.PhotoImageKeys keys = mPhotoImageKeysList.get(position);
        if (keys != null) {
            MultiPhotoImageView photoImageView = (MultiPhotoImageView) holder.get(R.id.dialog_multi_photo_image_view);
            int defaultAvataResId = R.drawable.contact_avatar_default;

            // Group entries always use the generic contact default, while single entries take the
            // default resource of their first ResourceKey when there is one.
            if (keys.isGroup()) {
                defaultAvataResId = R.drawable.contact_avatar_default;
                photoImageView.setDefaultAvataRes(defaultAvataResId);
                photoImageView.setPhotoUrlForGroup(keys.getResourceValueList());

            } else {
                ResourceKey rk = WwUtil.getFirstOne(keys.getKeys());
                if (null != rk) {
                    defaultAvataResId = rk.mDefaultResId;
                }
                photoImageView.setDefaultAvataRes(defaultAvataResId);
                photoImageView.setPhotoUrl(keys.getResourceValueList());
            }

            TextView descTextView = (TextView) holder.get(R.id.dialog_multi_photo_image_view_description_view);

            // The caption is visible only when there are fewer than two items; in the other case
            // its text is cleared so a recycled holder shows no stale caption.
            if (ViewUtil.setViewVisibility(descTextView, getItemCount() < 2)) {

                descTextView.setText(keys.getDesc());
            } else {

                descTextView.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return WwUtil.getSize(mPhotoImageKeysList);
    }
}
