/*
 * Adapter for an indexable list of mail entries. It builds fixed-height single-line rows that show
 * each entity's name and hides the divider near the end of a section. It also inflates the index
 * headers, which are used directly as TextViews.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.Context;
import android.indexablelistview.IndexableAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

class MailBlackListAdapter extends IndexableAdapter<MailIndexEntity> {
    private Context mContext;

    public MailBlackListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_list_item_single_line_text, null);
        // Rows get full width and a fixed height from the list item height dimension, replacing
        // whatever the inflated layout declared.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.list_item_height));
        root.setLayoutParams(params);
        return new MailViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, MailIndexEntity entity, int position, int indexPosition) {
        MailViewHolder myHolder = (MailViewHolder) holder;
        myHolder.addrView.setText(entity.getName());
        // The divider is hidden once position reaches indexPosition minus one. For example, with
        // indexPosition 5, positions 4 and above have no divider.
        boolean isLastItem = position >= indexPosition - 1;
        myHolder.divView.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
    }


    @Override
    public TextView onCreateTitleViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_item_index_header, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);
        // The header layout's root must itself be a TextView, or this cast throws.
        return (TextView) root;
    }

    /**
     * Caches the name text view and divider, found once per inflated row.
     */
    class MailViewHolder extends ViewHolder {

        TextView addrView;
        View divView;

        public MailViewHolder(View view) {
            super(view);
            addrView = (TextView) view.findViewById(R.id.mainInfo);
            divView = view.findViewById(R.id.body_divider);
        }
    }
}
