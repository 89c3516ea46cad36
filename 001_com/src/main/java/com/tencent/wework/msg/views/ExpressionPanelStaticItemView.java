/*
 * Displays a single line of text in an inflated layout, for use as a static item in the expression
 * panel. It can only be built in code, because the one constructor takes no attributes and passes
 * null to initData.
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

public class ExpressionPanelStaticItemView extends RelativeLayout implements IUIInitialization {
    private static final String TAG = ExpressionPanelStaticItemView.class.getSimpleName();

    private TextView mTextView;

    public ExpressionPanelStaticItemView(Context context) {
        super(context);
        // The order matters: bindView looks up the TextView that initLayout has just inflated into
        // this view.
        initData(context, null);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.expression_panel_static_item_view,
                this);
    }

    @Override
    public void bindView() {
        mTextView = (TextView) findViewById(R.id.expression_panel_static_item_text_view);
    }

    @Override
    public void initView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    public void setText(CharSequence textSeq) {
        // Depends on bindView having found the TextView, so the layout must contain that id.
        mTextView.setText(textSeq);
    }
}
