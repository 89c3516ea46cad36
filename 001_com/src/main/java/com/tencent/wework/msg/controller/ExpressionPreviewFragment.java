/*
 * Shows one custom expression in an EmojiView sized against a default box, with a top bar whose
 * confirm button returns the previewed path to the caller. The expression is loaded from the path
 * argument through ExpressionManager, or, when the path is empty, taken from a serialized
 * EmojiInfo argument. initView depends on bindView having found the views and on initData having
 * resolved the expression; a missing expression only shows a toast. The top bar and background are
 * protected hooks so a subclass can restyle them.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.emoji.model.IEmojiFileCallback;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.ui.EmojiView;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.ExpressionManager;
import com.tencent.wework.msg.model.MediaSendData;

public class ExpressionPreviewFragment extends SuperFragment implements IEmojiFileCallback, TopBarView.IOnButtonClickedListener {
    private static final String TAG = ExpressionPreviewFragment.class.getSimpleName();

    private EmojiView mEmojiView;
    protected EmojiInfo mEmojiInfo;
    private String mPath;
    protected TopBarView mTopBarView;


    protected void initTopBar() {
        mTopBarView.setDefaultStyle(R.string.custom_dynamic_expression_preview_title);
        // Adds the OK button as RIGHT_BUTTON3, handled in onTopBarViewButtonClicked.
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_ok);
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * With D as DYNAMIC_EXPRESSION_DEFAULT_SIZE: both sides below D scale with flag false, any
     * side above D scales with flag true, and otherwise the view keeps its size. If D were 200, a
     * 100x50 image takes the first branch, 200x50 keeps its size, and 300x50 takes the last.
     */
    private void initViewSize(int width, int height) {
        Point point;
        if (width <= ExpressionManager.DYNAMIC_EXPRESSION_DEFAULT_SIZE && height <= ExpressionManager.DYNAMIC_EXPRESSION_DEFAULT_SIZE) {
            if (width < ExpressionManager.DYNAMIC_EXPRESSION_DEFAULT_SIZE && height < ExpressionManager.DYNAMIC_EXPRESSION_DEFAULT_SIZE) {
                point = ImageUtils.getScaledSize(width, height, ExpressionManager.DYNAMIC_EXPRESSION_DEFAULT_SIZE, false);
            } else {
                point = null;
            }
        } else {
            point = ImageUtils.getScaledSize(width, height, ExpressionManager.DYNAMIC_EXPRESSION_DEFAULT_SIZE, true);
        }
        if (point != null) {
            ViewUtil.adjustViewWH(mEmojiView, point.x, point.y);
        }
    }


    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        // Defaults to "" so a missing path is treated the same as an empty one.
        mPath = getArguments().getString(ExpressionPreviewAcitivty.ExtraKey.EXTRA_KEY_PATH, "");
        if (TextUtils.isEmpty(mPath)) {
            mEmojiInfo = (EmojiInfo) getArguments().getSerializable(ExpressionPreviewAcitivty.ExtraKey.EXTRA_KEY_EMOJI_INFO);
        } else {
            mEmojiInfo = ExpressionManager.getEmojiInfo(mPath, true);
        }
        Log.d(TAG, "initData", mEmojiInfo);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.expression_preview_layout, null);
    }

    @Override
    public void bindView() {
        mTopBarView = mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mEmojiView = getRootView().findViewById(R.id.expression_preview_view);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        // With no expression the view is left empty, but the top bar and background are still set
        // up.
        if (mEmojiInfo == null) {
            ToastUtil.showLongToastAtMainThread(R.string.common_file_not_exist);

        } else {
            mEmojiView.setCallback(this);
            initViewSize(mEmojiInfo.mWidth, mEmojiInfo.mHeight);
            mEmojiView.setEmojiInfo(mEmojiInfo);
        }
        // Background comes from an overridable hook so subclasses can change it.
        mRootView.setBackgroundResource(getBackgroundResource());
    }

    protected int getBackgroundResource() {
        return R.color.common_black_bg_color;
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON3:
                Intent intent = new Intent();
                // Returns the path in both path slots; when the expression came from the EmojiInfo
                // argument, mPath is empty.
                intent.putExtra("album_extra_key_extra_data", new MediaSendData(3, mPath, mPath));
                getActivity().setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * File callbacks are ignored; setCallback still registers this fragment with the view.
     */
    @Override
    public void onResult(EmojiInfo emojiInfo, boolean successful) {
    }
}
