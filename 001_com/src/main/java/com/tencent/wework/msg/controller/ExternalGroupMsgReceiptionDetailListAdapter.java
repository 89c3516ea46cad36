/*
 * Receipt-detail list adapter for external groups. It changes only the footer, view type 4, which
 * is inflated from its own layout and bound by a holder that shows footer text with an optional
 * top margin. Every other view type is built by the parent adapter.
 */
package com.tencent.wework.msg.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;
import com.tencent.wework.msg.model.receiptiondetail.AdapterItem;

class ExternalGroupMsgReceiptionDetailListAdapter extends MsgReceiptionDetailListAdapter {

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // view type 4 is the footer
        if (viewType == 4) {
            // Inflated without attaching to the parent, as RecyclerView requires; the adapter is
            // passed so the holder can refer back to it.
            ExternalGroupReceiptDetailFooterViewHolder footerViewHolder = new ExternalGroupReceiptDetailFooterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.external_group_msg_receipt_footer_layout, viewGroup, false), viewType, this);
            return footerViewHolder;
        }

        return super.onCreateViewHolder(viewGroup, viewType);
    }

    class ExternalGroupReceiptDetailFooterViewHolder extends ViewHolder {
        private TextView mMainTextView;

        public ExternalGroupReceiptDetailFooterViewHolder(final View itemView, final int viewType, final BaseRecyclerViewAdapter adapter) {
            super(itemView, viewType, adapter);

            // The text size is set only when the inflated root is a TextView. Otherwise
            // mMainTextView stays null and setData binds nothing.
            if (itemView instanceof TextView) {
                mMainTextView = WwUtil.castTo(itemView);
                mMainTextView.setTextSize(13);
            }
        }

        @Override
        public void setData(AdapterItem adapterItem) {
            // Only footer text items are bound; any other item type leaves the view unchanged.
            if (adapterItem instanceof GroupReceiptFooterTextAdapterItem) {
                GroupReceiptFooterTextAdapterItem item = WwUtil.castTo(adapterItem);
                if (mMainTextView == null) {
                    return;
                }

                // A null top margin keeps the layout's margin. The -1 values appear to keep the
                // other sides unchanged.
                if (item.mTopMargin != null) {
                    ViewUtil.adjustMargin(mMainTextView, -1, item.mTopMargin, -1, -1);
                }

                mMainTextView.setText(item.getMainContent());

            }
        }
    }
}
