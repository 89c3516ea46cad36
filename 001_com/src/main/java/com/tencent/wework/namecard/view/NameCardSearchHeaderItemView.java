/*
 * Frame that inflates a layout holding one text view into itself and keeps a reference to it.
 * Every constructor runs the same inflation, so setText works however the view is created.
 */
package com.tencent.wework.namecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ConfigurableTextView;

public class NameCardSearchHeaderItemView extends FrameLayout {
    private ConfigurableTextView mTextView = null;
    public NameCardSearchHeaderItemView(Context context) {
        super(context);
        init(context);
    }

    public NameCardSearchHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NameCardSearchHeaderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.name_card_search_header_item_view, this);
        mTextView = (ConfigurableTextView)findViewById(R.id.text);
    }

    /**
     * Writes straight to the text view found in init; no other state is kept.
     */
    public void setText(String text) {
        mTextView.setText(text);
    }
}
