/*
 * Shows a message summary in a receipt-detail header, collapsed to two lines and toggled between
 * full and collapsed by tapping the text. onMeasure detects when the text runs past two lines,
 * turns on end ellipsis and sets needExpand. updateExpandBtn then applies the line limit and shows
 * the inherited mCover only while the text is collapsible and collapsed.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.msg.model.MessageItem;

public class MessageReceiptionTextDetailHeaderView extends MessageReceiptionDetailHeaderView
                                                   implements View.OnClickListener {

    private static final String TAG = "MessageReceiptionTextDetailHeaderView";

    private static final int DEFAULT_LINES = 2;

    private CharSequence mContent;
    private boolean mIsExpand;
    private TextView mContentTV;
    /**
     * Set true only in onMeasure and never cleared in this class, so text that once overflowed
     * stays collapsible.
     */
    private boolean needExpand = false;

    public MessageReceiptionTextDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setContent(MessageItem item) {
        if (item == null) {
            return;
        }
        // The summary is stored first, so update can re-apply it once mContentTV exists.
        mContent = item.getReceiptDetailSummary();
        setContent();
    }

    public void setExpand(boolean isExpand) {
        mIsExpand = isExpand;
        updateExpandBtn();
    }

    private void setContent() {
        if (mContentTV == null) {
            return;
        }
        mContentTV.setText(mContent);
    }

    private void updateExpandBtn() {
        if (mContentTV == null) {
            return;
        }
        // Integer.MAX_VALUE removes the line limit; otherwise the text is cut at two lines.
        if (mIsExpand) {
            mContentTV.setMaxLines(Integer.MAX_VALUE);
        } else {
            mContentTV.setMaxLines(DEFAULT_LINES);
        }

        // Short text never shows the cover, whatever the expand state.
        if(needExpand){
            mCover.setVisibility(mIsExpand ? View.INVISIBLE : View.VISIBLE);
        } else {
            mCover.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void init() {
        super.init();
        mContentTV = (TextView) findViewById(R.id.message_receipt_header_text_content_view);
        mContentTV.setOnClickListener(this);
        // Applies any expand state set before init, since updateExpandBtn returns early without
        // the text view.
        mContentTV.setMaxLines(mIsExpand ? Integer.MAX_VALUE : DEFAULT_LINES);
    }

    @Override
    protected void update() {
        super.update();
        setContent();
    }

    @Override
    public void onClick(View v) {
        setExpand(!mIsExpand);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.message_receiption_header_text_content_layout;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // More than two measured lines turns on ellipsis and marks the text collapsible. The cover
        // is updated and a redraw is posted after 100 ms.
        if (mContentTV.getLineCount() > DEFAULT_LINES) {
            mContentTV.setEllipsize(TextUtils.TruncateAt.END);
            needExpand = true;
            updateExpandBtn();
            this.postInvalidateDelayed(100);
        }
    }

}
