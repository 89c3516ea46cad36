/*
 * Binds approval-group rows for a grid, inflating one row layout for every view type and filling
 * its icon and name by the item's type. Each root carries its holder as tag and the parent adapter
 * as click listener, so taps go through the parent's selection and listener handling.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.PhotoImageView;

public class ApprovalGroupGridAdapter extends ApprovalGroupAdapter {
    public ApprovalGroupGridAdapter(Context context) {
        super(context);
    }

    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.approval_group_item_view, parent, false);
        CommonMapHolder holder = new CommonMapHolder(view);
        // The tag and listener let the parent's onClick turn a tapped root back into an adapter
        // position.
        view.setTag(holder);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonMapHolder holder, int position) {
        // Each branch checks the item's class before casting. An item whose mType does not match
        // its class binds nothing, so the recycled row keeps its earlier content.
        int itemType = mArray.get(position).mType;
        switch (itemType) {
            case ApprovalGroupAdapter.DataItem.TYPE_ADD:
                if (mArray.get(position) instanceof ApprovalGroupAdapter.AddItem) {
                    ApprovalGroupAdapter.AddItem addItem = (ApprovalGroupAdapter.AddItem) mArray.get(position);
                    // The add tile shows only its drawable, and its name label is hidden.
                    PhotoImageView imageView = (PhotoImageView) holder.get(com.tencent.R.id.icon);
                    imageView.setImageDrawable(addItem.mIconDrawable);
                    TextView textView = (TextView) holder.get(com.tencent.qmui.R.id.name);
                    textView.setVisibility(View.GONE);
                }
                break;
            case ApprovalGroupAdapter.DataItem.TYPE_COMM:
                if (mArray.get(position) instanceof ApprovalGroupAdapter.CommDataItem) {
                    ApprovalGroupAdapter.CommDataItem commDataItem = (ApprovalGroupAdapter.CommDataItem) mArray.get(position);
                    PhotoImageView imageView = (PhotoImageView) holder.get(com.tencent.R.id.icon);
                    // Common-app entries load the icon from the entry's URL and decode the name
                    // from its UTF-8 bytes.
                    imageView.setContact(commDataItem.mCommAppList.iconUrl);
                    TextView textView = (TextView) holder.get(com.tencent.qmui.R.id.name);
                    String name = StringUtil.getStringFromUTF8ByteString(commDataItem.mCommAppList.name);
                    textView.setText(name);
                }
                break;
            default:
                // AppDataItem keeps TYPE_DEFAULT, so it lands here with its own drawable and name.
                if (mArray.get(position) instanceof ApprovalGroupAdapter.AppDataItem) {
                    ApprovalGroupAdapter.AppDataItem appDataItem = (ApprovalGroupAdapter.AppDataItem) mArray.get(position);
                    PhotoImageView imageView = (PhotoImageView) holder.get(com.tencent.R.id.icon);
                    imageView.setImageDrawable(appDataItem.mIconDrawable);
                    TextView textView = (TextView) holder.get(com.tencent.qmui.R.id.name);
                    textView.setText(appDataItem.mName);
                }
                break;
        }
    }

}
