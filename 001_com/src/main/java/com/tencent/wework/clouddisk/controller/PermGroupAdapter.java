/*
 * List adapter that draws CloudDiskPermEntry rows through PermViewHolder and takes whole new lists
 * through bind, which the fragment calls directly or through its bridge.
 */
package com.tencent.wework.clouddisk.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.clouddisk.model.CloudDiskPermEntry;
import com.tencent.wework.clouddisk.model.IDataBind;
import com.tencent.wework.clouddisk.model.IViewModel;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.PhotoImageView;

import java.util.ArrayList;
import java.util.List;

class PermGroupAdapter extends BaseAdapter implements IDataBind<CloudDiskPermEntry> {

    public PermGroupAdapter() {
        dataList = new ArrayList<CloudDiskPermEntry>();
    }

    private List<CloudDiskPermEntry> dataList;
    private boolean editAllowed = false;

    /**
     * Skips the redraw when the value does not change.
     */
    public void setEditAllowed(boolean editAllowed) {
        if (this.editAllowed == editAllowed)
            return;
        this.editAllowed = editAllowed;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    public CloudDiskPermEntry getCloudDiskPermEntry(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are the entries' data ids.
        return dataList.get(position).data.id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_disk_perm_item_view_layout, null);
            PermViewHolder holder = new PermViewHolder();
            holder.photoView = (PhotoImageView) view.findViewById(com.tencent.qmui.R.id.PhotoView);
            holder.nameView = (TextView) view.findViewById(R.id.mainInfo);
            holder.subtitleView = (TextView) view.findViewById(R.id.detailInfo);
            holder.permDescView = (TextView) view.findViewById(R.id.permInfo);
            holder.rightArrowView =  view.findViewById(com.tenpay.R.id.right_arrow);

            view.setTag(holder);
        }
        PermViewHolder viewHolder = (PermViewHolder) view.getTag();
        final CloudDiskPermEntry entry = dataList.get(position);
        // The holder's id is set before IViewModel.bind, so notifyDataChange matches only the
        // entry this row now shows, and a recycled row ignores changes to its earlier entry.
        viewHolder.id = entry.data.id;
        viewHolder.update(entry);
        IViewModel.bind(entry, viewHolder);
        // INVISIBLE rather than GONE keeps the arrow's space, so rows line up whether or not
        // editing is allowed.
        ViewUtil.setViewVisibility(viewHolder.rightArrowView, editAllowed ? View.VISIBLE: View.INVISIBLE);
        return view;
    }

    @Override
    public void bind(List<CloudDiskPermEntry> dataList) {
        // Keeps the given list itself, not a copy, then redraws; later changes to that list show
        // at the next redraw.
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
