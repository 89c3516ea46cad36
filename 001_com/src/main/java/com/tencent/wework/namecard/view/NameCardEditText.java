/*
 * Text input that keeps the parent's clearable behaviour and only swaps the clear icon the parent
 * draws; each constructor passes straight through to the parent.
 */
package com.tencent.wework.namecard.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableEditText;

public class NameCardEditText extends ClearableEditText {
    public NameCardEditText(Context context) {
        super(context);
    }

    public NameCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setClearIcon() {
        this.mClearTextIcon = WwUtil.getDrawable(R.drawable.nc_edit_close);
        // Both sides of the bounds use the intrinsic height, so the icon is drawn as a square of
        // that size whatever its own width.
        this.mClearTextIcon.setBounds(0, 0, this.mClearTextIcon.getIntrinsicHeight(), this.mClearTextIcon.getIntrinsicHeight());
    }
}
