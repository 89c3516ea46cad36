/*
 * Summary row with an avatar, a title and an optional subtitle. The constructor runs initData,
 * initLayout, bindView and initView in order, so the three child views are looked up before any
 * setter can run. The setters then write straight to those views and keep no state of their own.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;

/**
 * 通用摘要控件
 * 副标题可选填
 * 提供 avatar/title/subtitle 的 set 接口
 *
 */
public class CommonSummaryView extends LinearLayout implements IUIInitialization {
    private static final String TAG = "CommonSummaryView";

    private PhotoImageView mAvatarPI;
    private TextView mTitleTV;
    private TextView mSubTitleTV;

    public CommonSummaryView(Context context, AttributeSet attrs) {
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
        View layout = layoutInflater.inflate(R.layout.common_summary_layout, this);
        return layout;
    }

    @Override
    public void bindView() {
        mAvatarPI = (PhotoImageView) findViewById(R.id.common_summary_avatar);
        mTitleTV = (TextView) findViewById(R.id.common_summary_title);
        mSubTitleTV = (TextView) findViewById(R.id.common_summary_sub_title);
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

    public void setPhoto(final String coverId) {
        // Both overloads pass the id to PhotoImageView.setContact; the second also passes a type
        // that setContact interprets.
        mAvatarPI.setContact(coverId);
    }

    public void setPhoto(final String coverId, final int type) {
        mAvatarPI.setContact(coverId, type);
    }

    public void setTitle(final String title) {
        mTitleTV.setText(title);
    }

    public void setTitleRightDrawable(int drawableResId) {
        // The zeros leave the left, top and bottom slots empty. Passing 0 as drawableResId clears
        // the right icon, and any drawable is drawn at its intrinsic size.
        mTitleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
    }

    public void setSubTitle(final String subTitle) {
        // Hide sub title if it is empty
        ViewUtil.setViewVisibility(mSubTitleTV, !TextUtils.isEmpty(subTitle));

        // The text is set even when the view is hidden, so an empty value also clears an earlier
        // subtitle.
        mSubTitleTV.setText(subTitle);
    }
}
