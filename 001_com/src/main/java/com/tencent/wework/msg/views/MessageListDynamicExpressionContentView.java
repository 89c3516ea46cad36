/*
 * A message-list content view that shows one dynamic expression through an EmojiView, with a
 * progress bar in its place while the expression is not yet decoded. The constructor first reads
 * an optional custom layout from the XML attributes, then inflates that layout into the view,
 * binds the EmojiView, and finally runs initView. setEmojiInfo registers this view as the emoji
 * file callback and picks which child is visible. onResult later swaps the progress bar back out.
 * onMeasure keeps the view's width, or its larger side, within the EmojiView's store size.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.pb.emoji.model.IEmojiFileCallback;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.ui.EmojiView;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;

public class MessageListDynamicExpressionContentView extends RelativeLayout implements IEmojiFileCallback, IUIInitialization {
    private static final String TAG = "MessageListDynamicExpressionContentView";

    private int mLayoutResourceId;
    private EmojiView mExpressionView;
    private View mProgressBar;

    /**
     * Extra pixels added to the width, but only when onMeasure has to scale the expression down.
     */
    private int mEmojiViewExtralMargin;

    public MessageListDynamicExpressionContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mEmojiViewExtralMargin = getResources().getDimensionPixelSize(
                R.dimen.custom_dynamic_expression_item_view_extra_margin);

        // The order matters: initData picks mLayoutResourceId before initLayout inflates it, and
        // bindView can only find the EmojiView once that layout exists.
        initData(context, attrs);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(mLayoutResourceId, this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // This is the default incoming layout, used when no custom layout attribute is set.
        mLayoutResourceId = R.layout.message_list_dynamic_expression_incoming_content_view_layout;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MessageListDynamicExpressionContentView);

            // Only attributes actually set in XML are visited, so an unset custom layout keeps the
            // default.
            final int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    // 第一个属性:自定义布局
                    case 0:
                        // If the attribute does not resolve to a resource, the current default is
                        // kept.
                        mLayoutResourceId = a.getResourceId(attr, mLayoutResourceId);
                        break;
                }
            }

            // The TypedArray is recycled once the loop has finished reading it.
            a.recycle();
        }
    }

    @Override
    public void bindView() {
        mExpressionView = (EmojiView) findViewById(R.id.message_list_dynamic_expression_view);
    }

    @Override
    public void initView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);

        // Upper bound for the width, and for the larger side when both sides are explicit.
        int maxWidth = mExpressionView.getEmojiStoreViewSize();

        // adaptive
        if (getLayoutParams() == null) {
            // With no layout params, the width is capped: a spec width of 500 with maxWidth 300
            // gives 300, keeping the original mode.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(Math.min(width, maxWidth), mode), heightMeasureSpec);
        } else {
            int widthLp = getLayoutParams().width;
            int heightLp = getLayoutParams().height;

            if (widthLp <= 0 || heightLp <= 0) {
                // A negative width (MATCH_PARENT or WRAP_CONTENT) uses the spec width, so -2 with
                // spec 500 and max 300 gives 300. A zero width gives 0.
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(Math.min(widthLp < 0 ? width : widthLp, maxWidth), mode), heightMeasureSpec);
            } else {
                // 按比例缩放
                boolean bNeedChange = false;
                // 谁超过了就缩放谁
                if (widthLp >= heightLp) {
                    if (widthLp > maxWidth) {
                        bNeedChange = true;
                        // The larger side is scaled down to maxWidth and the other side keeps the
                        // ratio, truncated to an int. For example, 400x200 with max 300 becomes
                        // 300x150, and the width spec is EXACTLY 300 plus the extra margin.
                        heightLp = (int) (maxWidth * heightLp * 1.0f / widthLp);
                        widthLp = maxWidth;
                    }
                } else {
                    if (heightLp > maxWidth) {
                        bNeedChange = true;
                        widthLp = (int) (maxWidth * widthLp * 1.0f / heightLp);
                        heightLp = maxWidth;
                    }
                }

                if (bNeedChange) {
                    // 宽度需要加上额外边距
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthLp + mEmojiViewExtralMargin, View.MeasureSpec.EXACTLY);
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightLp, View.MeasureSpec.EXACTLY);
                }

                // If no side exceeded maxWidth, the parent's original specs pass through
                // unchanged.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void setEmojiInfo(EmojiInfo emojiInfo, boolean bPlay) {
        // The callback is set on each call, so the emoji view reports back to onResult for
        // whichever info it now holds.
        mExpressionView.setCallback(this);

        if (emojiInfo != null && emojiInfo.isDecoded()) {
            // Passing false avoids inflating the stub just to hide it.
            ViewUtil.setViewGone(getProgressBar(false));
            ViewUtil.setViewVisible(mExpressionView);
        } else {
            ViewUtil.setViewVisible(getProgressBar(true));
            ViewUtil.setViewGone(mExpressionView);
        }

        // The info is handed over even when it is null or not decoded; the emoji view stays hidden
        // until onResult.
        mExpressionView.setEmojiInfo(emojiInfo);
    }

    public void setPlaying(boolean bOn) {
        mExpressionView.setPlaying(bOn);
    }

    @Override
    public void refreshView() {
        mExpressionView.refresh();
        mExpressionView.forceRefresh();
    }

    private View getProgressBar(boolean bInflate) {
        // The ViewStub is inflated at most once, and later calls return the cached view.
        if (mProgressBar == null && bInflate) {
            mProgressBar = ViewUtil.findViewFromViewStub(this,
                    R.id.vs_message_list_dynamic_expression_progress_bar,
                    R.id.message_list_dynamic_expression_progress_bar);
        }

        return mProgressBar;
    }

    public boolean isLoading() {
        // The stub is not inflated here, so the result depends only on a progress bar that has
        // already been created.
        return ViewUtil.isViewVisible(getProgressBar(false));
    }

    @Override
    public void onResult(EmojiInfo info, boolean succ) {
        // For any non-null info, whether succ is true or false, the progress bar is hidden and the
        // expression shown; a null info leaves the view as it was.
        if (info != null) {
            if (!info.isDecoded()) {
                // A debug line is logged only when the result arrives undecoded.
                WwLog.d(TAG, "onResult", info, "isgif",info.isGif());
            }

            ViewUtil.setViewGone(getProgressBar(false));
            ViewUtil.setViewVisible(mExpressionView);
        }
    }
}
