/*
 * Shows a bottom bar with a middle text between two buttons, and reports which button was tapped.
 * bindView fills the three text view fields, and initView then registers this view as the click
 * listener on both buttons, so bindView has to run first. onClick maps the tapped view's id to
 * LEFT_BUTTON or RIGHT_BUTTON and passes that code to the one registered callback, if there is
 * one.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;

public class SettingStorageCleanBottomBar extends BaseRelativeLayout implements View.OnClickListener {
    private static final String TAG = "StorageCleanBottomBar";
    // 中间的text view
    private TextView mTextView;
    // 左边按钮
    private TextView mLeftButton;
    // 右边按钮
    private TextView mRightButton;
    // 回调
    private ISettingStorageCleanBottomBarCallback mCallback;

    /**
     * Button codes passed to onSettingStorageCleanBottomBarClick: 0 for the left button and 1 for
     * the right one.
     */
    public interface ISettingStorageCleanBottomBarCallback {
        int LEFT_BUTTON = 0;
        int RIGHT_BUTTON = 1;

        void onSettingStorageCleanBottomBarClick(int event);
    }

    public SettingStorageCleanBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置左边的按钮是否可用
     * @param enable true为可用，false为不可用
     */
    public void setLeftButtonEnable(boolean enable) {
        ViewUtil.setViewEnable(mLeftButton, enable);
    }

    /**
     * 设置右边的按钮是否可用
     * @param enable true为可用，false为不可用
     */
    public void setRightButtonEnable(boolean enable) {
        ViewUtil.setViewEnable(mRightButton, enable);
    }

    /**
     * 设置左边按钮的text
     * @param text 文字
     */
    public void setLeftButtonText(final String text) {
        mLeftButton.setText(text);
    }

    /**
     * 设置右边按钮的text
     * @param text 文字
     */
    public void setRightButtonText(final String text) {
        mRightButton.setText(text);
    }

    /**
     * 设置中间text view的text
     * @param text 文字
     */
    public void setMiddleText(final String text) {
        mTextView.setText(text);
    }

    public void setCallback(ISettingStorageCleanBottomBarCallback callback) {
        mCallback = callback;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflating with this view as root attaches the bar's children directly to this layout.
        return inflater.inflate(R.layout.setting_storage_clean_bottom_bar, SettingStorageCleanBottomBar.this);
    }

    @Override
    public void bindView() {
        super.bindView();

        // These three fields stay null until this runs, and the setters above use them without a
        // null check.
        mLeftButton = (TextView) ViewUtil.findView(getRootView(), R.id.clear_storage_left_button);
        mTextView = (TextView) ViewUtil.findView(getRootView(), R.id.clear_storage_text_view);
        mRightButton = (TextView) ViewUtil.findView(getRootView(), R.id.clear_storage_right_button);
    }

    @Override
    public void initView() {
        super.initView();

        // Both buttons share this listener, and onClick tells them apart by view id.
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays -1 when the clicked view is neither button, and that -1 is still passed to the
        // callback.
        int e = -1;

        switch(view.getId()) {
            case R.id.clear_storage_left_button:
                e = ISettingStorageCleanBottomBarCallback.LEFT_BUTTON;
                break;
            case R.id.clear_storage_right_button:
                e = ISettingStorageCleanBottomBarCallback.RIGHT_BUTTON;
                break;
        }

        // When no callback is set, clicks are dropped.
        if (mCallback != null) {
            mCallback.onSettingStorageCleanBottomBarClick(e);
        }
    }
}
