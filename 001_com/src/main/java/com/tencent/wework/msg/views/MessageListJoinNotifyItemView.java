/*
 * A RelativeLayout that inflates the join-notification card and exposes setters for its title,
 * description, icon and status label. Every constructor runs the IUIInitialization steps in order:
 * initData, initLayout, bindView, initView. bindView must follow initLayout because it looks
 * children up in the freshly inflated hierarchy. The optional setters first decide visibility and
 * return early when the view ends up hidden.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;

public class MessageListJoinNotifyItemView extends RelativeLayout implements IUIInitialization {

    private static final String TAG = "MessageListJoinNotifyItemView";

    private ConfigurableTextView mTitleTextView = null;
    private ConfigurableTextView mSubjectTextView = null;
    private ConfigurableTextView mDescriptionTextView = null;
    private PhotoImageView mIconView = null;
    private ConfigurableTextView mStatTextView;

    public MessageListJoinNotifyItemView(Context context) {
        super(context);
        init(context, null);
    }

    public MessageListJoinNotifyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MessageListJoinNotifyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * All three constructors route here, so every instance is built by the same sequence.
     */
    private void init(Context context, AttributeSet attrs) {
        initData(context, attrs);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    /**
     * makeVisible decides visibility; the image is loaded only when the icon is actually visible
     * afterwards.
     */
    public void setIconUrl(final String thumbUrl, final int defaultResId, final boolean makeVisible) {
        ViewUtil.setViewVisibility(mIconView, makeVisible);

        if (ViewUtil.isViewVisible(mIconView) == false) {
            return;
        }

        mIconView.setContact(thumbUrl, defaultResId);
    }

    public void setTitle(final CharSequence title) {
        mTitleTextView.setText(title);
    }

    /**
     * Null or empty descriptions hide the view instead of showing blank text.
     */
    public void setDescription(final CharSequence description) {
        ViewUtil.setViewVisibility(mDescriptionTextView, !TextUtils.isEmpty(description));

        if (ViewUtil.isViewVisible(mDescriptionTextView) == false) {
            return;
        }

        mDescriptionTextView.setText(description);
    }

    /**
     * Empty or null text hides the label. When it is visible, color, background and text are
     * applied together, and only for a positive bgResId. With bgResId 0 the label is shown, but
     * its text and styling are left as they were.
     */
    public void setStatText(final CharSequence text, final int color, final int bgResId) {
        ViewUtil.setViewVisibility(mStatTextView, !TextUtils.isEmpty(text));

        if (ViewUtil.isViewVisible(mStatTextView) == false) {
            return;
        }
        if (bgResId > 0) {
            mStatTextView.setTextColor(color);
            mStatTextView.setBackgroundResource(bgResId);
            mStatTextView.setText(text);
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflates into this layout, so findViewById in bindView searches the card's own children.
        return inflater.inflate(R.layout.message_list_join_notify_item_view, this);
    }

    @Override
    public void bindView() {
        mTitleTextView = (ConfigurableTextView) findViewById(R.id.message_list_item_view_join_notify_title_view);
        mDescriptionTextView = (ConfigurableTextView) findViewById(R.id.message_list_item_view_join_notify_description_view);
        mIconView = (PhotoImageView) findViewById(R.id.message_list_item_view_join_notify_photo_view);
        mStatTextView = (ConfigurableTextView) findViewById(R.id.message_list_item_view_join_notify_stat_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void refreshView() {
    }

}
