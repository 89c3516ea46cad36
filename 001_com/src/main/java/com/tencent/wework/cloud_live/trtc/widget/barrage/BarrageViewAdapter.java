/*
 * Backs BarrageView with the comment list framed by one placeholder row above and one below, so
 * positions are 0 (top placeholder), 1..n (comments) and n+1 (bottom placeholder). setData, reset
 * and append copy the caller's items into mBarrages and notify the list. BarrageView's handler
 * reads mBarrages directly to know how many rows remain to scroll in.
 */
package com.tencent.wework.cloud_live.trtc.widget.barrage;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.List;

public class BarrageViewAdapter extends BaseAdapter {
    private final static int VIEW_TYPE_PLACE_HOLDER = 0;
    private final static int VIEW_TYPE_BARRAGE_ITEM = 1;

    /**
     * Read directly by BarrageView.BarrageHandler, which compares its position against the size.
     */
    public List<BarrageView.IBarrageData> mBarrages = new ArrayList<>();

    private long mConversationId;

    /**
     * The items are copied into mBarrages, so later changes to the caller's list are not seen
     * here.
     */
    public void setData(List<? extends BarrageView.IBarrageData> barrages) {
        mBarrages.clear();
        mBarrages.addAll(barrages);
        notifyDataSetChanged();
    }

    public void setConversationId(long conversationId){
        mConversationId = conversationId;
    }
    public void clearData() {
        mBarrages.clear();
        notifyDataSetChanged();
    }

    public void append(List<? extends BarrageView.IBarrageData> barrages) {
        mBarrages.addAll(barrages);
        notifyDataSetChanged();
    }

    public void reset(List<? extends BarrageView.IBarrageData> barrages) {
        mBarrages.clear();
        mBarrages.addAll(barrages);
        notifyDataSetChanged();
    }

    /**
     * Counts comments only, without the two placeholders.
     */
    public int getBarrageCommentCount(){
        return WwUtil.getSize(mBarrages);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With no comments, both rows of the count are placeholders.
        if (mBarrages.isEmpty()) {
            return VIEW_TYPE_PLACE_HOLDER;
        }

        if (position == 0 || position == mBarrages.size() + 1) {
            return VIEW_TYPE_PLACE_HOLDER;
        }

        return VIEW_TYPE_BARRAGE_ITEM;
    }

    @Override
    public int getCount() {
        // Always two more than the comment count; an empty list still yields two rows.
        return mBarrages.size() + 2;
    }

    @Override
    public BarrageView.IBarrageData getItem(int position) {
        if (mBarrages.isEmpty()) {
            return null;
        }

        // Placeholders have no item; other positions p map to index p - 1.
        if (position == 0 || position == mBarrages.size() + 1) {
            return null;
        }
        return mBarrages.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_BARRAGE_ITEM) {
            ItemViewHolder viewHolder;
            // A recycled view brings its holder in the tag, so the text view is not looked up
            // again.
            if (convertView == null) {
                viewHolder = new ItemViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.barrage_list_item, parent, false);
                viewHolder.textView = convertView.findViewById(R.id.barrage_list_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            BarrageView.IBarrageData itemData = getItem(position);
            if (itemData != null) {
                itemData.getData();
                viewHolder.textView.setText(itemData.getText());
            }
        } else if (viewType == VIEW_TYPE_PLACE_HOLDER) {
            if (convertView == null) {
                convertView = new View(parent.getContext());
            }
            // Placeholders are 1 dp high and as wide as the parent at the time they are created.
            if (convertView.getLayoutParams() == null) {
                 convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), WwUtil.dip2px(1f)));
            }
        }
        return convertView;
    }

    static class ItemViewHolder {
        BarrageTextView textView;
    }

    /**
     * True when less of the view is visible on screen than its measured height, i.e. it is partly
     * clipped or off screen.
     */
    protected boolean isViewCovered(View view) {
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        return r.height() < view.getMeasuredHeight();
    }
}
