/*
 * Feeds a grid of circular avatar cells from a list of head image URLs, capped at a maximum count.
 * updateData trims the list, records whether it was cut and refreshes the grid. getCount reports
 * the trimmed size, and newView and bindView build and fill each cell. setType must come before
 * cells are created, since it picks their size and does not refresh the grid.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeCollectorGridAdapter extends SuperAdapter {

    private static final String TAG = "RedEnvelopeCollectorGridAdapter";
    public static final int TYPE_COLLECT = 1;//领取
    public static final int TYPE_SEND = 2;//发送

    /**
     * Read by newView to pick the cell size: 40dp for TYPE_COLLECT and 24dp for any other value.
     */
    private int mType = TYPE_COLLECT;
    private List<String> mHeadUrls = null;
    private int mCount = 0;
    /**
     * Per instance, so a limit set through one adapter applies only to that adapter.
     */
    private int MAX_SIZE = 4;
    /**
     * True when the last updateData got more URLs than the cap, so bindView swaps the last cell
     * for the "more" image.
     */
    private boolean overSize = false;

    public RedEnvelopeCollectorGridAdapter(Context context) {
        super(context);
    }

    public void updateData(ArrayList<String> headUrls) {
        updateData(headUrls, 4);
    }

    public void updateData(ArrayList<String> headUrls, int maxSize) {
        this.MAX_SIZE = maxSize;
        // headUrls must be non-null here; with 6 URLs and maxSize 4, the first 4 are kept as a
        // subList view of the caller's list and overSize is set.
        if (headUrls.size() > MAX_SIZE) {
            mHeadUrls = headUrls.subList(0, MAX_SIZE);
            overSize = true;
        } else {
            mHeadUrls = headUrls;
            overSize = false;
        }

        mCount = mHeadUrls != null ? mHeadUrls.size() : 0;

        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * The next updateData always overwrites this value. Until then, it only changes which position
     * bindView treats as the "more" cell.
     */
    public void setMaxSize(int size) {
        MAX_SIZE = size;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * Cells are bound by position straight from mHeadUrls, so no item object or id is exposed.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        PhotoImageView phoneView = new PhotoImageView(mContext);
        phoneView.setCircularMode(true);
        int size = (mType == TYPE_COLLECT) ? (WwUtil.dip2px(40f)) : (WwUtil.dip2px(24f));
        phoneView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        return phoneView;
    }

    @Override
    public void bindView(View view, int position, int type) {
        if (!(view instanceof PhotoImageView)) {
            return;
        }

        PhotoImageView photoView = (PhotoImageView) view;
        // The last cell of a truncated list shows a "more" avatar
        if (overSize && position == MAX_SIZE - 1) {
            photoView.setContact(null, R.drawable.red_envelope_more_avatar_msg_list);
        } else {
            // With a cap of 4 and 6 URLs, positions 0 to 2 show URLs and position 3 shows the
            // "more" image.
            photoView.setContact(mHeadUrls.get(position));
        }

        Log.d(TAG, "bindView", position);
    }

}
