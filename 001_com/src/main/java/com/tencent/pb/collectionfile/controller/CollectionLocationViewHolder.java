/*
 * Shows a saved location in the favorites list as two lines of text, the place name and its
 * address. refreshData wraps the message item's location message in a
 * LocationListManager.LocationDataItem and passes its name and address to setDetail. The two text
 * views are looked up once in initView.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.msg.model.LocationListManager;

public class CollectionLocationViewHolder extends CollectionFavoriteItemViewHolderBase
{
    private TextView mDetailTv = null;
    private TextView mDetailTv2 = null;

    public CollectionLocationViewHolder(Context context, int layoutId, RelativeLayout parent)
    {
        super(context, layoutId, parent);
        initView(layoutId);
    }

    /**
     * reset clears only the text and leaves visibility as it was, and setDetail only ever makes
     * the views visible.
     */
    @Override
    public void reset()
    {
        mDetailTv.setText(null);
        mDetailTv2.setText(null);
    }

    @Override
    protected View initView(int layoutId)
    {
        View root = super.initView(layoutId);

        mDetailTv = (TextView) mChildrenContainer.findViewById(R.id.txt_detail);
        mDetailTv2 = (TextView) mChildrenContainer.findViewById(R.id.txt_detail2);
        mChildrenContainer.setTag(this);
        return root;
    }

    /**
     * Each line is written only when it is non-null and non-empty. An empty name or address leaves
     * that view's current text and visibility unchanged, so reset has to clear the text first.
     */
    public void setDetail(CharSequence detail, CharSequence detail2)
    {
        if (detail != null && detail.length() > 0)
        {
            mDetailTv.setText(detail);
            mDetailTv.setVisibility(View.VISIBLE);
        }

        if (detail2 != null && detail2.length() > 0)
        {
            mDetailTv2.setText(detail2);
            mDetailTv2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshData(Object dataSource)
    {
        super.refreshData(dataSource);

        CollectionEntity entity = (CollectionEntity) dataSource;
        LocationListManager.LocationDataItem locationDataItem = LocationListManager.LocationDataItem.newInstance(entity.mMsgItem.getLocationMessage());
        setDetail(locationDataItem.getName(), locationDataItem.getAddress());
    }

    @Override
    public int getType()
    {
        // Fixed type code 7 marks location rows, distinct from the link rows that return 8.
        return 7;
    }
}
