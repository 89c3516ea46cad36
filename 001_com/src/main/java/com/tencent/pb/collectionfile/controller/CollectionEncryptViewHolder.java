/*
 * Shows a collected encrypted message in place of its real text. The text row holder is reused,
 * but every detail string is replaced by a fixed gray notice.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 收藏展示条目：加密消息
 */

public class CollectionEncryptViewHolder extends CollectionTxtViewHolder
{

    public CollectionEncryptViewHolder(Context context, int viewType, RelativeLayout container)
    {
        super(context, viewType, container);
    }

    @Override
    public void setDetail(CharSequence text)
    {
        // The text argument is ignored, so callers cannot make the content of an encrypted item
        // visible through this holder.
        mDetailTv.setText(R.string.collection_encrypt_msg);
        mDetailTv.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
        mDetailTv.setVisibility(View.VISIBLE);
    }
}
