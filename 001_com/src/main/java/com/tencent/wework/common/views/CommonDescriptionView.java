/*
 * A title-and-description row built on BaseRelativeLayout. It inflates a fixed layout in
 * initLayout and looks up its two text views in bindView. setTitle and setContent depend on
 * bindView having run first.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.model.IUIInitialization;

/**
 * 显示标题和描述内容
 */
public class CommonDescriptionView extends BaseRelativeLayout implements IUIInitialization
{
    private static final String TAG = "CommonDescriptionView";
    private TextView            mTitleTV;
    private TextView            mContentTV;

    public CommonDescriptionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setTitle(String title)
    {
        mTitleTV.setText(title);
    }

    public void setContent(String content)
    {
        mContentTV.setText(content);
    }

    @Override
    public void initView()
    {

    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {

    }

    @Override
    public void updateData()
    {

    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {

        // Passing this as the root attaches the inflated children to this view. The returned view
        // is this layout, not the inflated child.
        return inflater.inflate(R.layout.common_description_layout, this);
    }

    /**
     * Must run after initLayout, since the ids are looked up among the children it attached.
     */
    @Override
    public void bindView()
    {
        mTitleTV = (TextView) findViewById(R.id.common_description_title);
        mContentTV = (TextView) findViewById(R.id.common_description_content);
    }

    @Override
    public void refreshView()
    {

    }

}
