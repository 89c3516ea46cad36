/*
 * Shows a single operation row: one line of text with an optional drawable on its left, a bottom
 * divider and the common item background.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseLinearLayout;

public class ConversationListOperationView extends BaseLinearLayout {
    private TextView mMainTextView;

    public ConversationListOperationView(Context context) {
        super(context);
    }

    public ConversationListOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainText(CharSequence text) {
        this.mMainTextView.setText(text);
    }

    /**
     * The id goes in the left slot; 0 for top, right and bottom leaves those sides without a
     * drawable.
     */
    public void setDrawable(int drawableId) {
        this.mMainTextView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        View convertView = layoutInflater.inflate(R.layout.conversation_list_operation_view_layout, this);
        // Divider setup goes through the helper from the base layout. The bottom divider is
        // indented by the item text margin so it lines up with the text.
        this.mLayoutHelper.initDivider(0, 1);
        this.mLayoutHelper.setBottomDividerPadding(WwUtil.getDimen(R.dimen.common_item_view_text_margin_left));
        setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
        return convertView;
    }

    @Override
    public void bindView() {
        // Base binding runs before the text view lookup. setMainText and setDrawable both
        // dereference that text view.
        super.bindView();
        this.mMainTextView = (TextView) findViewById(R.id.conversation_list_operation_text_view);
    }
}
