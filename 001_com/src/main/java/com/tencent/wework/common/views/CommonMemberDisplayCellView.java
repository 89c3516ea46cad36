/*
 * One member cell showing a photo and a name. The constructor runs initData, initLayout, bindView
 * and initView in that order, so the child views are found before any setter runs. Each public
 * setter stores its value in a field and then calls a private method of the same name that pushes
 * the value to the child view. Those private methods return early while the child is still null.
 * Text size is taken in pixels, and the photo is sized as a square.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.ICommonMemberDisplayGridView;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;

@SuppressWarnings("unused")
public class CommonMemberDisplayCellView extends RelativeLayout implements ICommonMemberDisplayGridView, IUIInitialization {
    private static final String TAG = "CommonMemberDisplayCellView";

    /**
     * Holds the photo and name views and the last url and name passed in; the values are kept even
     * when a view is not yet bound.
     */
    private PhotoImageView mPhotoIV = null;
    private String mPhotoUrl = null;
    private TextView mNameTV = null;
    private CharSequence mName = null;

    /**
     * These stay zero until set; mTextSize and mPhotoWidth are pixel values.
     */
    private int mPhotoWidth = 0;
    private int mTextSize = 0;
    private int mTextColor = 0;

    public CommonMemberDisplayCellView(Context context) {
        this(context, null);
    }

    public CommonMemberDisplayCellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context, attrs);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        final View layout = layoutInflater.inflate(R.layout.common_member_display_cell_layout, this);
        return layout;
    }

    @Override
    public void bindView() {
        mPhotoIV = (PhotoImageView) findViewById(R.id.common_member_photo_iamge_view);
        mNameTV = (TextView) findViewById(R.id.common_member_name_view);
    }

    @Override
    public void initView() {
        mPhotoIV.setDefaultClickedMask(false, true);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void setTextColor(int textColor) {
        mTextColor = textColor;
        setTextColor();
    }

    @Override
    public void setTextSize(int textSize) {
        mTextSize = textSize;
        setTextSize();
    }

    @Override
    public void setPhotoWidth(int photoWidth) {
        mPhotoWidth = photoWidth;
        setPhotoWidth();
    }

    @Override
    public void setCellWidth(int cellWidth) {
    }

    public void setName(CharSequence name) {
        mName = name;
        setName();
    }

    private void setName() {
        if (mNameTV == null) {
            return;
        }

        mNameTV.setText(mName);
    }

    public void setPhotoUrl(final String url) {
        mPhotoUrl = url;
        setPhotoUrl();
    }

    private void setPhotoUrl() {
        if (mPhotoIV == null) {
            return;
        }

        mPhotoIV.setContact(mPhotoUrl);
    }

    private void setTextColor() {
        if (mNameTV == null) {
            return;
        }

        mNameTV.setTextColor(mTextColor);
    }

    private void setTextSize() {
        if (mNameTV == null) {
            return;
        }

        // COMPLEX_UNIT_PX treats mTextSize as raw pixels, so 42 stays 42 px on any screen density,
        // unlike TextView.setTextSize(float), which assumes sp.
        mNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }

    private void setPhotoWidth() {
        // Width and height both take mPhotoWidth, so 48 gives a 48×48 photo.
        ViewUtil.adjustViewWH(mPhotoIV, mPhotoWidth, mPhotoWidth);
    }

}
