/*
 * Binds a list of ContactItem entries to grid cells that show an avatar and a name. The caller
 * supplies the list through updateData. getView inflates a cell once, caches its child views in a
 * ViewHolder kept as the view tag, and on reuse refills them from the item at that position.
 * setPhotoList chooses between the group and the single avatar load.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.MultiPhotoImageView;
import com.tencent.wework.contact.model.ContactItem;

import java.util.List;

public class SearchRecommendAdapter extends BaseAdapter {
    private static final String LOG_TAG_KROSS = "SearchRecommendAdapter:kross";
    private Context mContext = null;
    private List<ContactItem> mData = null;

    /**
     * Only swaps the reference; the view shows the new rows after the caller triggers a redraw,
     * such as notifyDataSetChanged.
     */
    public void updateData(List<ContactItem> list) {
        this.mData = list;
    }

    public SearchRecommendAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * With no list set the count is 0, so the view asks for no rows.
     */
    @Override // android.widget.Adapter
    public int getCount() {
        List<ContactItem> list = this.mData;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.mData.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no cell to reuse, so a fresh one is inflated and its holder
        // attached; otherwise the holder stored in the tag is taken back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_view_search_recommend_grid_view, null);
            viewHolder.avatar = (MultiPhotoImageView) convertView.findViewById(R.id.avatar);
            viewHolder.name = (TextView) convertView.findViewById(com.tencent.qmui.R.id.name);
            viewHolder.mask = convertView.findViewById(R.id.mask);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ContactItem contactItem = this.mData.get(i);
        setPhotoList(viewHolder.avatar, contactItem.getContactImageUrlList(), contactItem.getContactDefaultImageResid(), contactItem.isGroupConversation(), -1);
        viewHolder.name.setText(contactItem.getContactItemFullMainInfo(null, getCount(), false));
        return convertView;
    }

    static final class ViewHolder {
        MultiPhotoImageView avatar;
        View mask;
        TextView name;

        private ViewHolder() {
        }
    }

    /**
     * Group conversations load the multi-photo group layout and always get status -1, whatever
     * state is passed; other contacts get the given state and a single-photo load.
     */
    public void setPhotoList(MultiPhotoImageView avatarView, List<String> usUrlList, int resDefaultSid, boolean isChatRoom, int state) {
        avatarView.setDefaultAvataRes(resDefaultSid);
        if (isChatRoom) {
            avatarView.setImageStatus(-1);
            avatarView.setPhotoUrlForGroup(usUrlList);
            return;
        }
        avatarView.setImageStatus(state);
        avatarView.setPhotoUrl(usUrlList);
    }
}
