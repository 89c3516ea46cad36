/*
 * Binds approval-group rows for a vertical list, using the same item types as the grid version but
 * a list row layout. The add row carries a fixed label, and common-app icons are loaded with a
 * default icon resource. After filling the content, each row sets its dividers by where it sits in
 * the list. Click handling and selection come from the parent through the holder tag set here.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;

public class ApprovalGroupLinearAdapter extends ApprovalGroupAdapter {
    public ApprovalGroupLinearAdapter(Context context) {
        super(context);
    }

    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.approval_group_linear_item_view, parent, false);
        CommonMapHolder holder = new CommonMapHolder(view);
        // Tagging the root with its holder lets the parent's onClick find the tapped position.
        view.setTag(holder);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonMapHolder holder, int position) {
        // As in the grid, a class check guards each cast, and a mismatched item leaves the
        // recycled row's earlier content.
        int itemType = mArray.get(position).mType;
        switch (itemType) {
            case ApprovalGroupAdapter.DataItem.TYPE_ADD:
                if (mArray.get(position) instanceof ApprovalGroupAdapter.AddItem) {
                    ApprovalGroupAdapter.AddItem addItem = (ApprovalGroupAdapter.AddItem) mArray.get(position);
                    PhotoImageView imageView = (PhotoImageView) holder.get(com.tencent.R.id.icon);
                    imageView.setImageDrawable(addItem.mIconDrawable);
                    TextView textView = (TextView) holder.get(com.tencent.qmui.R.id.name);
                    // Unlike the grid, the add row keeps its name label and shows a fixed string
                    // resource.
                    textView.setText(WwUtil.getString(R.string.workflow_apply_comm_add));
                }
                break;
            case ApprovalGroupAdapter.DataItem.TYPE_COMM:
                if (mArray.get(position) instanceof ApprovalGroupAdapter.CommDataItem) {
                    ApprovalGroupAdapter.CommDataItem commDataItem = (ApprovalGroupAdapter.CommDataItem) mArray.get(position);
                    PhotoImageView imageView = (PhotoImageView) holder.get(com.tencent.R.id.icon);
                    // Passes a default icon resource together with the entry's URL.
                    imageView.setContact(commDataItem.mCommAppList.iconUrl, R.drawable.comm_apply_icon_default);
                    TextView textView = (TextView) holder.get(com.tencent.qmui.R.id.name);
                    // The name arrives as UTF-8 bytes and is decoded before display.
                    String name = StringUtil.getStringFromUTF8ByteString(commDataItem.mCommAppList.name);
                    textView.setText(name);
                }
                break;
            default:
                if (mArray.get(position) instanceof ApprovalGroupAdapter.AppDataItem) {
                    ApprovalGroupAdapter.AppDataItem appDataItem = (ApprovalGroupAdapter.AppDataItem) mArray.get(position);
                    PhotoImageView imageView = (PhotoImageView) holder.get(com.tencent.R.id.icon);
                    imageView.setImageDrawable(appDataItem.mIconDrawable);
                    TextView textView = (TextView) holder.get(com.tencent.qmui.R.id.name);
                    textView.setText(appDataItem.mName);
                }
                break;
        }

        View topMargin = holder.get(R.id.top_margin);
        View topDivider = holder.get(R.id.top_divider);
        View bottomDividerShort = holder.get(R.id.bottom_divider_short);
        View bottomDivider = holder.get(R.id.bottom_divider);
        // Dividers follow the row's place. With three rows, row 0 shows the top divider and a
        // short bottom divider, row 1 shows only the short bottom divider, and row 2 shows the
        // full bottom divider. A single row gets both the top and the full bottom divider. The top
        // margin stays hidden on every row.
        if (holder.getAdapterPosition() == 0) {
            topDivider.setVisibility(View.VISIBLE);
            topMargin.setVisibility(View.GONE);
        } else {
            topDivider.setVisibility(View.GONE);
            topMargin.setVisibility(View.GONE);
        }
        if (holder.getAdapterPosition() == mArray.size() - 1) {
            bottomDividerShort.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDividerShort.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.GONE);
        }
    }

}
