/*
 * Adds a right-hand button to the expression preview footer and reports its clicks to a callback
 * supplied by the owner. After the parent constructor runs, this view inflates its own banner
 * layout into itself, binds the button and registers itself as the button's click listener. The
 * owner sets the button text. Without a callback, clicks are ignored.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.veltevio.wxwork.R;

public class ExpressionBannerView extends ExpressionPreviewFooterView implements View.OnClickListener
{
    private IExpressionBannerViewCallBack mCallback;
    /**
     * Bound in bindView during construction, so setButtonText must not run before the constructor
     * finishes.
     */
    private Button mRightButton;

    public ExpressionBannerView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        initData(context, attributeSet);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    public void setCallback(IExpressionBannerViewCallBack callback)
    {
        mCallback = callback;
    }

    public void setButtonText(String text)
    {
        mRightButton.setText(text);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet)
    {

    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.expression_preview_banner_layout, this);
    }

    @Override
    public void bindView()
    {
        mRightButton = (Button)findViewById(R.id.expression_preview_banner_button);
    }

    @Override
    public void initView()
    {
        // The listener is attached at construction whether or not a callback exists yet, so
        // onClick has to tolerate a missing callback.
        mRightButton.setOnClickListener(this);
    }

    @Override
    public void refreshView()
    {

    }

    @Override
    public void updateData()
    {

    }

    public interface IExpressionBannerViewCallBack
    {
        void onExpressionBannerViewRightButtonClick();
    }

    @Override
    public void onClick(View v)
    {
        // Only the banner button triggers the callback. Other views routed here are ignored.
        if (v.getId() == R.id.expression_preview_banner_button)
        {
            if (mCallback != null)
            {
                mCallback.onExpressionBannerViewRightButtonClick();
            }
        }
    }
}
