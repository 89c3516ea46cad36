/*
 * Grid adapter for wallpaper choices. Each cell is a BuildInBgGridItemView whose child views are
 * cached in a ViewHolder stored as the view's tag, so recycled cells skip the lookups. getView
 * fills the preview from a built-in resource or a thumbnail address. It then styles a cover
 * overlay by the item's status: a cover with a download icon, a progress bar, no cover, or a
 * selected mark.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.WallPaperDataItem;
import com.tencent.wework.msg.views.BuildInBgGridItemView;

import java.util.List;

public class BuildInBgGridViewAdapter extends BaseAdapter {

    private static final String LOG_TAG_KROSS = "BuildInBgGridViewAdapter:kross";

    private Context mContext;
    /**
     * The list is held, not copied, so changes to it appear once the adapter is told its data
     * changed.
     */
    private List<WallPaperDataItem> mData;

    public BuildInBgGridViewAdapter(Context context, List<WallPaperDataItem> data) {
        mContext = context;
        mData = data;

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            final BuildInBgGridItemView view = new BuildInBgGridItemView(mContext);
            viewHolder.preview = (PhotoImageView) view.findViewById(R.id.build_in_bg_preview);
            // Set only when the cell is created, since recycled cells keep the setting.
            viewHolder.preview.setRoundedCornerMode(false, 0);
            viewHolder.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
            viewHolder.statusContainer = view.findViewById(R.id.status_container);
            viewHolder.pb = (ProgressBar) view.findViewById(R.id.pb_dl);
            convertView = view;

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final WallPaperDataItem item = mData.get(position);
        if (item.isInnerBuild) {
            //内置的资源都肯定是立刻可以显示的
            if (!item.isDefaultColor) {
                viewHolder.preview.setImageResource(item.resId);
            } else {
                // A default-color item shows no image, and clearing the preview also drops
                // whatever a recycled cell showed before.
                viewHolder.preview.setImageDrawable(null);
            }
        } else {
            //非内置的通过缩略图地址加载
            viewHolder.preview.setImage(StringUtil.getStringFromUTF8Chars(item.wallPaperPic.wallpaperThumbUrl));
        }

        // Because cells are recycled, each case sets the visibility of every child it relies on.
        // Any other status value leaves the overlay as the recycled cell last had it.
        switch (item.status) {
            // 未下载
            case 1: {
                viewHolder.statusContainer.setVisibility(View.VISIBLE);
                viewHolder.statusContainer.setBackgroundColor(mContext.getResources().getColor(
                        R.color.conv_build_in_bg_cover));
                viewHolder.pb.setVisibility(View.GONE);
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.conv_bg_dl);
            }
                break;

            // 下载中
            case 2: {
                viewHolder.pb.setVisibility(View.VISIBLE);
                viewHolder.statusContainer.setVisibility(View.VISIBLE);
                // The progress is scaled by 100 and truncated by the int cast, so a progress of
                // 0.425 gives 42.
                viewHolder.pb.setProgress((int) (item.progress * 100));
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.statusContainer.setBackgroundColor(mContext.getResources().getColor(
                        R.color.conv_build_in_bg_downloading));
            }
                break;

            // 已下载
            case 3: {
                // A downloaded item shows the plain preview; the bar and icon keep whatever state
                // they had, hidden along with the container.
                viewHolder.statusContainer.setVisibility(View.GONE);
            }
                break;

            // 已选中
            case 4: {
                viewHolder.pb.setVisibility(View.GONE);
                viewHolder.statusContainer.setVisibility(View.VISIBLE);
                viewHolder.statusContainer.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.conv_build_in_bg_blue));
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.conv_bg_selected);
            }
                break;

        }

        return convertView;
    }

    /**
     * Child views of one cell, kept in the cell's tag.
     */
    static final class ViewHolder {
        PhotoImageView preview;
        ImageView statusIcon;
        View statusContainer;
        ProgressBar pb;
    }

}
