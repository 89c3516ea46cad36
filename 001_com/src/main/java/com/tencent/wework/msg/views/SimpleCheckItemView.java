/*
 * Horizontal row that pairs a text label with a check box, inflated from simple_check_item_layout
 * and bound with ButterKnife. The check box is made non-clickable, so its state changes only
 * through setChecked or toggle, called by whoever handles clicks on the row.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;

public class SimpleCheckItemView extends LinearLayout {
    @BindView(R.id.check_text)
    TextView mCheckTv;
    @BindView(R.id.check_box)
    CheckBox mCheckBox;

    public SimpleCheckItemView(Context context) {
        super(context);
        init(context);
    }

    public SimpleCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.simple_check_item_layout, this);

        // Binding must come after inflation, because it looks up check_text and check_box among
        // the children that were just inflated.
        ButterKnife.bind(this);

        mCheckBox.setClickable(false);
    }

    public void setChecked(final boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setText(final CharSequence text) {
        mCheckTv.setText(text);
    }

    /**
     * Flips the current state. It does not check whether the row is enabled.
     */
    public void toggle() {
        mCheckBox.setChecked(!mCheckBox.isChecked());
    }
}
