/*
 * List-row holder that shows a saved text message's content, cut with an ellipsis to fit about two
 * rows. The constructor runs initView after the parent constructor. refreshData passes the message
 * content to setDetail, and reset clears and hides the text so the row can be reused.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.views.MessageItemTextView;

class CollectionTxtViewHolder extends CollectionFavoriteItemViewHolderBase {
    protected MessageItemTextView mDetailTv = null;

    public CollectionTxtViewHolder(Context context, int viewType, RelativeLayout parent) {
        super(context, viewType, parent);
        initView(viewType);
    }

    @Override
    public void reset() {
        mDetailTv.setText(null);
        mDetailTv.setVisibility(View.GONE);
    }

    @Override
    protected View initView(int viewType) {
        View layout = super.initView(viewType);
        mDetailTv = (MessageItemTextView) mChildrenContainer.findViewById(R.id.txt_detail);
        mChildrenContainer.setTag(this);
        // Passes a mask of 0, so no text is turned into links automatically.
        mDetailTv.setAutoLinkMaskCompat(0);
        return layout;
    }

    public void setDetail(CharSequence detail) {
        // Null or empty text leaves the view as it is, so a row cleared by reset stays hidden.
        if (detail != null && detail.length() > 0) {
            StringBuilder tempStrBuilder = new StringBuilder(detail);
            Paint paint = mDetailTv.getPaint();
            // Copies the view's text size into its paint so that measureText matches what is
            // drawn.
            paint.setTextSize(mDetailTv.getTextSize());
            float itemWidth = paint.measureText("...");
            int nIndex = tempStrBuilder.indexOf("\n");

            int maxRow = WwUtil.dip2px(320.0f);
            // When a line break follows at least one character, the unused space on the short
            // first row is also taken out of the budget; a leading break (index 0) or no break
            // skips this. Example: rows of 640px, "..." at 30px and a 200px first row give 30 +
            // 440 = 470, so the text is ellipsized to 1280 - 470 = 810px.
            if (nIndex > 0) {
                String firstRow = tempStrBuilder.substring(0, nIndex);
                float firstRowLength = paint.measureText(firstRow);
                if (firstRowLength < maxRow) {
                    itemWidth += (maxRow - firstRowLength);
                }
            }

            // at most two rows of text
            CharSequence showStr = TextUtils.ellipsize(detail, (TextPaint) paint, maxRow * 2 -
                    itemWidth, TextUtils.TruncateAt.END);
            mDetailTv.setText(showStr);
            mDetailTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshData(Object data) {
        CollectionEntity entity = (CollectionEntity) data;
        setDetail(entity.mMsgItem.getContent());
    }

    @Override
    public int getType() {
        return 1;
    }
}
