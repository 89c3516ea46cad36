/*
 * Shows a message item's receipt state in a slot that switches between a tip text view and a
 * progress view. The tip view is looked up lazily. Each state setter makes it visible and
 * configures its text, minimum width and compound drawables, while showProgress hides it. The
 * click overrides keep the tip view's background and pressed state in line with the container. The
 * constructor inflates the layout itself, so the child lookups work from then on.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

public class MessageListItemReceiptStateView extends RelativeLayout implements IUIInitialization {

    /**
     * Minimum widths in dp, converted with WwUtil.dip2px: 0 for an empty tip, 33 for a tip with
     * text, and 26 for the icon-only failed and entry states.
     */
    private static final int TEXT_VIEW_LEAST_MIN_WIDTH = 0;
    private static final int TEXT_VIEW_LARGE_MIN_WIDTH = 33;
    private static final int TEXT_VIEW_LESS_MIN_WIDTH = 26;
    private View mProgressView;
    private TextView mStateTipView;
    private ImageView mIconView;

    public MessageListItemReceiptStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        initLayout(inflater);
        initData(context, attrs);
    }

    /**
     * The text goes with leftDrawable on the left and icon on the right. For example, an empty msg
     * gives a 0 dp minimum width and no drawable padding, while a non-empty msg gives 33 dp and 3
     * dp padding.
     */
    public void setStateTip(CharSequence msg, int leftDrawable, int icon) {
        ViewUtil.setViewVisible(getStateView());
        if (ViewUtil.isViewVisible(getStateView())) {
            getStateView().setText(msg);
            if (TextUtils.isEmpty(msg)) {
                getStateView().setCompoundDrawablePadding(0);
                getStateView().setMinWidth(WwUtil.dip2px(TEXT_VIEW_LEAST_MIN_WIDTH));
            } else {
                getStateView().setMinWidth(WwUtil.dip2px(TEXT_VIEW_LARGE_MIN_WIDTH));
                getStateView().setCompoundDrawablePadding(WwUtil.dip2px(3));
            }
            getStateView().setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0,
                    icon, 0);

            if (ViewUtil.setViewVisibility(getIconView(false), false)) {
                getIconView(false).setImageResource(icon);
            }
            ViewUtil.setViewGone(mProgressView);
        }
    }

    private ImageView getIconView(boolean shouldInflate) {
        if (mIconView == null && shouldInflate) {
            mIconView = (ImageView) ViewUtil.findViewFromViewStub(this,
                    R.id.vs_message_list_item_receipt_tip_icon_view,
                    R.id.message_list_item_receipt_tip_icon_view);
        }

        return mIconView;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        // A clickable container gives the tip view the receipt state background; resource 0
        // removes it.
        getStateView().setBackgroundResource(isClickable() ? R.drawable.message_list_text_item_receiption_state_bg
                : 0);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);

        // hasOnClickListeners exists only from API level 15 onward. Duplicating the parent state
        // lets the tip view's background follow the container's pressed state while a listener is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getStateView().setDuplicateParentStateEnabled(hasOnClickListeners());
        }
    }

    /**
     * Clears the text and shows only the failed drawable on the left, or no drawable when isFailed
     * is false, at the 26 dp width.
     */
    public void setFailedState(boolean isFailed) {
        ViewUtil.setViewVisible(getStateView());
        if (ViewUtil.isViewVisible(getStateView())) {
            int arrowImageResId = isFailed ? R.drawable.message_receiption_send_failed
                    : 0;
            getStateView().setMinWidth(WwUtil.dip2px(TEXT_VIEW_LESS_MIN_WIDTH));
            getStateView().setCompoundDrawablesWithIntrinsicBounds(arrowImageResId, 0, 0, 0);
            getStateView().setText("");
            ViewUtil.setViewGone(mProgressView);
        }
    }

    /**
     * The progress view is looked up only the first time it is shown. The tip view is hidden in
     * both cases, so a later state setter has to make it visible again, as each of them does.
     */
    public void showProgress(boolean shouldShow) {
        if (mProgressView == null && shouldShow) {
            mProgressView = this.findViewById(R.id.message_list_item_receipt_progress_view);
        }
        ViewUtil.setViewVisibility(mProgressView, shouldShow ? View.VISIBLE : View.GONE);
        ViewUtil.setViewGone(getStateView());
    }

    /**
     * Shows the meeting-mode drawable on the right, blue when isMeeting is true and gray
     * otherwise. Unlike the other setters, it leaves the progress view as it is.
     */
    public void setEntry(boolean isMeeting) {
        ViewUtil.setViewVisible(getStateView());
        if (ViewUtil.isViewVisible(getStateView())) {
            getStateView().setText("");
            getStateView().setMinWidth(WwUtil.dip2px(TEXT_VIEW_LESS_MIN_WIDTH));
            getStateView().setCompoundDrawablesWithIntrinsicBounds(0, 0, isMeeting ? R.drawable.message_list_item_footer_metting_mode_blue
                    : R.drawable.message_list_item_footer_metting_mode_gray, 0);
        }
    }

    private TextView getStateView() {
        if (mStateTipView == null) {
            mStateTipView = (TextView) findViewById(R.id.message_list_item_receipt_tip_view);
        }
        return mStateTipView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    @Override
    public void initView() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The minimum height is set before the children are added, so the row is at least that
        // tall whichever state is shown.
        setMinimumHeight(WwUtil.getDimen(R.dimen.message_item_receipt_status_min_height));
        return inflater.inflate(R.layout.message_list_item_receipt_status_layout, this);
    }

    @Override
    public void bindView() {
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }
}
