/*
 * Abstract header for a message receipt detail screen. It inflates a shared header layout, fills a
 * ViewStub with the content layout that a subclass supplies, and shows a title built from a name
 * and a date. Subclasses provide getContentLayout and setContent. init runs inside this
 * constructor, before the subclass's own field initializers, so an overriding init must not rely
 * on fields that those initializers set.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.common.views.MiddleEllipsizeTextView;
import com.tencent.wework.msg.model.MessageItem;

public abstract class MessageReceiptionDetailHeaderView extends BaseLinearLayout{

    private static final String TAG = "MessageReceiptDetailHeaderView";

    private String mName;
    private String mDate;
    private View mContentView;

    private MiddleEllipsizeTextView mTitleTV = null;

    protected View mCover;

    public MessageReceiptionDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // At construction both mName and mDate are still null.
        update();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_receiption_header_layout, this);
        setOrientation(VERTICAL);

        mContentView = ViewUtil.findViewFromViewStub(this, R.id.vs_message_receipt_header_content_view, R.id.message_receipt_header_content_view, getContentLayout());

        mTitleTV = (MiddleEllipsizeTextView) findViewById(R.id.message_receipt_header_title_view);

        mCover = findViewById(com.veltevio.wxwork.msg.R.id.cover);
    }

    protected abstract int getContentLayout();

    protected final View getContentView() {
        return mContentView;
    }

    public void setName(String name) {
        this.mName = name;
        setName();
    }

    public void setDate(String date) {
        this.mDate = date;
        setDate();
    }

    /**
     * setName and setDate both write the name and the date together, so either setter refreshes
     * the whole title with the latest pair; both skip the update while the title view is missing.
     */
    private void setName() {
        if (mTitleTV == null) {
            return;
        }
        mTitleTV.setText(mName, mDate);
    }

    private void setDate() {
        if (mTitleTV == null) {
            return;
        }
        mTitleTV.setText(mName, mDate);
    }

    protected void update() {
        setName();
        setDate();
    }

    public abstract void setContent(MessageItem item);
}
