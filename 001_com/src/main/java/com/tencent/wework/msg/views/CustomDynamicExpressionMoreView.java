/*
 * Shows a line of text with an OK button and forwards each OK tap to the registered
 * ICustomDynamicExpressionMoreView as onSyncButtonClicked, doing nothing if none is set. It is
 * built only through the attribute constructor, which inflates the layout into itself before
 * binding the views and wiring the click listener.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;

public class CustomDynamicExpressionMoreView extends RelativeLayout implements View.OnClickListener, IUIInitialization {
    private static final String TAG = "CustomDynamicExpressionMoreView";
    private TextView mTextView;
    private Button mOkButton;

    private ICustomDynamicExpressionMoreView mCallback;

    /**
     * The layout must be inflated before bindView, and bindView must run before initView, since
     * initView uses the bound button.
     */
    public CustomDynamicExpressionMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(LayoutInflater.from(context));

        initData(context, attrs);

        bindView();

        initView();
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setOperationCallback(ICustomDynamicExpressionMoreView callback) {
        mCallback = callback;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.custom_dynamic_expression_more_view_layout, this);
    }

    @Override
    public void bindView() {
        mTextView = (TextView) findViewById(R.id.custom_dynamic_expression_more_text_view);
        mOkButton = (Button) findViewById(R.id.custom_dynamic_expression_more_view_ok_button);
    }

    @Override
    public void initView() {
        mOkButton.setOnClickListener(this);
    }

    @Override
    public void updateData() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onClick(View v) {
        // Checks for the OK button, the only view that initView registers with this listener.
        if (v.getId() == R.id.custom_dynamic_expression_more_view_ok_button) {
            if (mCallback != null) {
                mCallback.onSyncButtonClicked();
            }
        }
    }

    /**
     * Implemented by the owner and set through setOperationCallback; called once per OK tap.
     */
    public interface ICustomDynamicExpressionMoreView {
        void onSyncButtonClicked();
    }
}
