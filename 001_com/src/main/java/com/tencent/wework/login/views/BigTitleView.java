/*
 * Shows a main title above a sub-title in a vertical layout inflated from big_title_layout. The
 * setters and getters forward to the two text views found in bindView, so they only work after
 * bindView has run. setSubTitleMutiLine lets the sub-title wrap with extra line spacing.
 */
package com.tencent.wework.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.qmui.util.QMUIViewHelper;
import com.tencent.wework.common.views.BaseLinearLayout;

public class BigTitleView extends BaseLinearLayout
{
    private TextView mMainTitleTextView;
    private TextView mSubTitleTextView;

    public BigTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainTitle(String title)
    {
        mMainTitleTextView.setText(title);
    }

    public void setSubTitle(String subTitle)
    {
        mSubTitleTextView.setText(subTitle);
    }

    public String getMainTitle() {
        return mMainTitleTextView.getText().toString();
    }

    public String getSubTitle() {
        return mSubTitleTextView.getText().toString();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.big_title_layout, this);
    }

    @Override
    public void initView() {
        super.initView();
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void bindView() {
        super.bindView();
        mMainTitleTextView = findViewById(R.id.main_title_text_view);
        mSubTitleTextView = findViewById(R.id.sub_title_text_view);
    }

    /**
     * Switches the sub-title to wrapping with 4dp of extra line spacing, for example 8px at a
     * density of 2. When QMUIViewHelper reports the last-line spacing error, a bottom margin of
     * minus that amount (-8px) cancels the extra gap under the last line. The cast needs the
     * sub-title's layout params to be LinearLayout.LayoutParams.
     */
    public void setSubTitleMutiLine()
    {
        mSubTitleTextView.setSingleLine(false);
        int lineSpacingExtra = QMUIDisplayHelper.dp2px(getContext(), 4);
        mSubTitleTextView.setLineSpacing((float) lineSpacingExtra, 1.0f);
        if (QMUIViewHelper.getIsLastLineSpacingExtraError()) {
            ((LinearLayout.LayoutParams) mSubTitleTextView.getLayoutParams()).bottomMargin = -lineSpacingExtra;
        }
    }
}
