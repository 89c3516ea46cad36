/*
 * Detail view for a saved encrypted item: it shows a fixed encrypted-message text and a retry
 * label. Tapping the label dispatches a refresh event on "topic_refresh_detail_page" so that
 * listeners can reload the detail page. bindView has to run before refreshViewContent, because a
 * null view makes refreshViewContent skip that text.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.WwUtil;

public class CollectionSingleItemDetailEncrypt extends CollectionSingleItemDetailBase implements View.OnClickListener
{
    private TextView mContentTv = null;
    private TextView mRetryTv = null;

    public CollectionSingleItemDetailEncrypt(Context context)
    {
        super(context);
    }

    @Override
    public void refreshViewContent(CollectionEntity entity)
    {
        if (entity == null)
        {
            return;
        }

        if (null != mContentTv)
        {
            mContentTv.setText(R.string.collection_encrypt_msg_detail);
        }

        if (null != mRetryTv)
        {
            mRetryTv.setText(R.string.common_re_try);
            mRetryTv.setOnClickListener(this);
        }
    }

    @Override
    public void bindView(View root)
    {
        if (root == null)
        {
            return;
        }

        mContentTv = (TextView) root.findViewById(R.id.text_content);
        mRetryTv = (TextView) root.findViewById(R.id.text_retry);
    }

    @Override
    public void onClick(View v)
    {
        // Sends event code 101 with zero arguments and no payload. The clicked view is not checked
        // because only the retry label gets this listener.
        WwUtil.getEventCenter().dispatchEvent("topic_refresh_detail_page", 101, 0, 0, null);
    }
}
