/*
 * Wraps an inflated CheckBox whose checked flag is held by this view, with an option to hide the
 * box while unchecked. The constructor reads the button_style and unchecked_visible attributes and
 * inflates the layout. The box is looked up and styled only in onFinishInflate, so a setChecked
 * call before then just records the flag, and initView applies it later.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;

@SuppressWarnings("unused")
public class CommonListCheckBox extends RelativeLayout implements IUIInitialization {
    private static final String TAG = "CommonListCheckBox";
    /**
     * Source of truth for isChecked; the CheckBox only mirrors it, and not while it is hidden.
     */
    private boolean mIsChecked = false;
    private CheckBox mCheckBox = null;

    // attrs
    private int mButtonResourceId = R.drawable.common_circle_check_box_background;
    private boolean mUncheckedVisble = true;

    public CommonListCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
        initLayout(LayoutInflater.from(context));
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
        setChecked();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Example with unchecked_visible false: setChecked(false) makes the box GONE without touching
     * its own checked state, and setChecked(true) shows it again and checks it. With the default
     * true, the box stays visible and follows the flag.
     */
    private void setChecked() {
        if (mCheckBox == null) {
            return;
        }

        // The box is made visible first, so a box hidden by an earlier unchecked call reappears
        // when the next state needs it shown.
        ViewUtil.setViewVisible(mCheckBox);

        if (!mUncheckedVisble && !mIsChecked) {
            ViewUtil.setViewGone(mCheckBox);
        } else {
            mCheckBox.setChecked(mIsChecked);
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonListCheckBox);
        // Only attributes present in XML are visited, so unset ones keep the field defaults.
        for (int i = 0; i < a.getIndexCount(); ++i) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.CommonListCheckBox_button_style) {
                mButtonResourceId = a.getResourceId(attr, mButtonResourceId);

            } else if (attr == R.styleable.CommonListCheckBox_unchecked_visible) {
                mUncheckedVisble = a.getBoolean(attr, mUncheckedVisble);

            }
        }
        a.recycle();
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        View layout = layoutInflater.inflate(R.layout.common_list_checkbox_layout, this);
        return layout;
    }

    @Override
    public void bindView() {
        mCheckBox = (CheckBox) findViewById(R.id.check_box);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void initView() {
        // A resource id of 0 means no drawable, so the current button drawable is kept.
        if (mButtonResourceId > 0) {
            mCheckBox.setButtonDrawable(mButtonResourceId);
        }

        setChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();
        initView();
    }
}
