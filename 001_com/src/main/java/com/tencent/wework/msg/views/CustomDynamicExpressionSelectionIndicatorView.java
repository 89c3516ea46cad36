/*
 * Shows a label and an action button inflated into this layout, and forwards taps on the button to
 * a callback supplied by the owner. The constructor runs the setup steps in a fixed order: it
 * inflates the layout into this view, then looks up the label and the button. Because of that
 * order, setText and setCallback only work once construction has finished. The button's enabled
 * state is set in the same call as its text. A click reaches the owner only while a callback is
 * registered.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;

public class CustomDynamicExpressionSelectionIndicatorView extends RelativeLayout implements View.OnClickListener, IUIInitialization
{
    private static final String TAG = CustomDynamicExpressionSelectionIndicatorView.class.getSimpleName();

    /**
     * Receives button taps. It may be null, in which case onClick does nothing.
     */
    private ICustomDynamicExpressionSelectionIndicatorViewCallback mCallback;
    private TextView mTextView;
    private TextView mButton;

    public CustomDynamicExpressionSelectionIndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initData(context, attrs);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    /**
     * The click listener is attached only for a non-null callback. Passing null later leaves the
     * listener attached, which is why onClick checks for null again.
     */
    public void setCallback(ICustomDynamicExpressionSelectionIndicatorViewCallback callback)
    {
        mCallback = callback;
        if (mCallback != null)
        {
            mButton.setOnClickListener(this);
        }
    }

    /**
     * Sets both texts in one call. btnEnabled decides the button's enabled state at the same time,
     * so label, button text and state stay consistent.
     */
    public void setText(String textlabel, String button, boolean btnEnabled)
    {
        mTextView.setText(textlabel);
        mButton.setText(button);

        ViewUtil.setViewEnable(mButton, btnEnabled);
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {

    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.custom_dynamic_expression_selection_indicator_view_layout, this);
    }

    @Override
    public void bindView()
    {
        mTextView = (TextView)findViewById(R.id.custom_dynamic_expression_indicator_text_view);
        mButton = (TextView)findViewById(R.id.custom_dynamic_expression_indicator_operation_button);
    }

    @Override
    public void initView()
    {

    }

    @Override
    public void refreshView()
    {

    }

    @Override
    public void updateData()
    {

    }

    @Override
    public void onClick(View v)
    {
        // The id check keeps the callback tied to the operation button, even if this listener is
        // ever attached to another view.
        if (v.getId() == R.id.custom_dynamic_expression_indicator_operation_button)
        {
            if (mCallback != null)
            {
                mCallback.onSelectionIndicatorButtonClicked();
            }
        }
    }

    public interface ICustomDynamicExpressionSelectionIndicatorViewCallback
    {
        void onSelectionIndicatorButtonClicked();
    }
}
