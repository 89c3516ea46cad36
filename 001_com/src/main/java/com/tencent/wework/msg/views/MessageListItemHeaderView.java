/*
 * Heads a message list item with an optional new-message separator and an optional time
 * description, both held in view stubs that are inflated only when first shown. Both constructors
 * run init, which inflates the layout and sets vertical orientation. The stub getters take a flag,
 * so hiding a part that was never shown does not inflate its stub.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;

public class MessageListItemHeaderView extends LinearLayout implements IUIInitialization {

    private static final String TAG = "MessageListItemHeaderView";

    public MessageListItemHeaderView(Context context) {
        super(context);
        init(context, null);
    }

    public MessageListItemHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Showing the separator inflates its stub if needed; hiding passes false, so a separator that
     * was never shown stays a stub.
     */
    public void setNewMessageSeperatorVisible(boolean shouldShow) {
        if (shouldShow) {
            ViewUtil.setViewVisible(getNewMessgeSeperatorView(true));
        } else {
            ViewUtil.setViewGone(getNewMessgeSeperatorView(false));
        }
    }

    /**
     * A non-empty description inflates and shows the time view, while an empty one only reaches a
     * view that was already inflated. The content is set afterwards only if the time view is
     * visible after that step.
     */
    public void setTimeDescription(String timeDescription) {
        if(!TextUtils.isEmpty(timeDescription)){
            ViewUtil.setViewVisible(getTimeDescriptionView(true));
        }else{
            ViewUtil.setViewGone(getTimeDescriptionView(false));
        }
        if (ViewUtil.isViewVisible(getTimeDescriptionView(false))) {
            getTimeDescriptionView(true).setContent(timeDescription);
        }
    }

    /**
     * Both fields stay null until the matching stub is inflated through the getters below.
     */
    private View mNewMessageSperatorView = null;
    private MessageListInfoItemView mTimeDescriptionView = null;

    private void init(Context context, AttributeSet attrs) {
        initData(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        initLayout(inflater);

        bindView();
        initView();
    }

    @Override
    public void initView() {
        setOrientation(VERTICAL);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_list_item_header_layout, this);
    }

    @Override
    public void bindView() {
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    /**
     * With needInflate false this returns the cached view, or null, and never inflates the stub.
     */
    private View getNewMessgeSeperatorView(boolean needInflate) {
        if (mNewMessageSperatorView == null && needInflate) {
            mNewMessageSperatorView = ViewUtil.findViewFromViewStub(this,
                    R.id.vs_message_list_item_header_view_new_message_seperator_view,
                    R.id.message_list_item_header_view_new_message_seperator_view);
        }

        return mNewMessageSperatorView;
    }

    private MessageListInfoItemView getTimeDescriptionView(boolean needInflate) {
        if (mTimeDescriptionView == null && needInflate) {
            mTimeDescriptionView = (MessageListInfoItemView) ViewUtil.findViewFromViewStub(
                    this,
                    R.id.vs_message_list_item_header_view_time_description_view,
                    R.id.message_list_item_header_view_time_description_view);
        }

        return mTimeDescriptionView;
    }
}
