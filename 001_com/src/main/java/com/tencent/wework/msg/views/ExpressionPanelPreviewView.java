/*
 * Shows a preview of one emoji inside an inflated layout and registers itself as the EmojiView's
 * file callback, so load results come back to onResult. setEmojiInfo shows the emoji at once only
 * when it is a decoded GIF. In every other case it shows a progress bar, inflated from a ViewStub
 * on first use, and hides the emoji view. onResult later reverses that when a successful result
 * matches the emoji last set. The constructor must call initData, initLayout, bindView and
 * initView in that order, because bindView needs the inflated children and initView needs the
 * bound EmojiView.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.emoji.model.IEmojiFileCallback;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.ui.EmojiView;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.msg.model.ExpressionManager;

public class ExpressionPanelPreviewView extends RelativeLayout implements IUIInitialization, IEmojiFileCallback {
    private static final String TAG = ExpressionPanelPreviewView.class.getSimpleName();

    private EmojiView mEmojiView;
    private View mProgressBar;

    /**
     * Holds the argument last passed to setEmojiInfo, not the copy fetched from ExpressionManager.
     * onResult compares md5 values against it so that results for an emoji set earlier are
     * ignored.
     */
    private EmojiInfo mEmojiInfo;

    public ExpressionPanelPreviewView(Context context) {
        this(context, null);
    }

    public ExpressionPanelPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context, attrs);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    public void setEmojiInfo(EmojiInfo emojiInfo) {
        // Clears the previous image first, so a null argument or a slow load never leaves the old
        // emoji showing.
        mEmojiView.setImageResource(R.drawable.transparent_background);

        mEmojiInfo = emojiInfo;
        if (null == mEmojiInfo) {
            Log.d(TAG, "setEmojiInfo", "null == emojiInfo");
            return;
        }

        // An undecoded GIF is replaced by the manager's entry for the same md5, which may already
        // be decoded. Only the local variable changes; mEmojiInfo keeps the caller's object.
        if (!mEmojiInfo.isDecoded() && mEmojiInfo.isGif()) {
            emojiInfo = ExpressionManager.getEmojiInfo(EmojiInfo.getMd5(emojiInfo));
        }
        Log.d(TAG, "setEmojiInfo", emojiInfo);
        // A non-GIF emoji or an undecoded GIF takes the progress-bar path and waits for onResult
        // to reveal the view.
        if (emojiInfo.isDecoded() && emojiInfo.isGif()) {
            // Passes false so the ViewStub is not inflated just to hide a bar that was never
            // shown.
            ViewUtil.setViewGone(getProgressBar(false));
            ViewUtil.setViewVisible(mEmojiView);
        } else {
            ViewUtil.setViewVisible(getProgressBar(true));
            ViewUtil.setViewGone(mEmojiView);
        }
        mEmojiView.setEmojiInfo(emojiInfo);
    }

    /**
     * With createNewAite true, the bar is inflated from its ViewStub once and cached. With false,
     * the cached view is returned, which is null until the first inflation.
     */
    private View getProgressBar(boolean createNewAite) {
        if (null == mProgressBar && createNewAite) {
            mProgressBar = ViewUtil.<View>findViewFromViewStub(this,
                    R.id.vs_expression_panel_preview_progress_bar,
                    R.id.expression_panel_preview_progress_bar);
        }

        return mProgressBar;
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.expression_panel_preview_layout, this);
    }

    @Override
    public void bindView() {
        mEmojiView = (EmojiView) ViewUtil.findView(this, R.id.expression_panel_preview_view);
    }

    @Override
    public void initView() {
        // Routes the EmojiView's load results to onResult below.
        mEmojiView.setCallback(this);
    }

    @Override
    public void updateData() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    @Override
    public void onResult(EmojiInfo emojiInfo, boolean bSuccess) {
        Log.d(TAG, "onResult", emojiInfo, bSuccess);
        if (null == emojiInfo) {
            return;
        }

        // The md5 match drops late results for an emoji that is no longer shown. On failure the
        // progress bar stays visible and the emoji view stays hidden.
        if (TextUtils.equals(EmojiInfo.getMd5(emojiInfo), EmojiInfo.getMd5(mEmojiInfo))) {
            if (bSuccess) {
                ViewUtil.setViewGone(getProgressBar(false));
                ViewUtil.setViewVisible(mEmojiView);
            }
        }
    }
}
