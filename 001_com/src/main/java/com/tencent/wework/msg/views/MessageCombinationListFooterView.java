/*
 * Footer for a combined-message list that inflates its layout into itself with vertical
 * orientation and a transparent background, and lets callers show or hide a logo view.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tenpay.R;

public class MessageCombinationListFooterView extends BaseLinearLayout implements IUIInitialization{
    private static final String TAG = "MessageCombinationListFooterView";
    
    private View mCommonLayout;
    
    private View mWeworkLogo;
    
    public MessageCombinationListFooterView(Context context) {
        this(context, null);
    }
    
    public MessageCombinationListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Toggles the logo view found in bindView; the field is null until binding has run.
     */
    public void setWeworkLogoStyle(final boolean isShow) {
        ViewUtil.setViewVisibility(mWeworkLogo, isShow);
    }
    
    public void resetBackground() {
        setBackgroundResource(R.color.transparent);
    }
    
    @Override
    public void initView() {
        super.initView();
        
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.transparent);
    }
    
    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflates with this view as root, so the layout's children join this LinearLayout
        // directly.
        return inflater.inflate(com.veltevio.wxwork.R.layout.message_combination_list_footer_view,
                this);
    }
    
    @Override
    public void bindView() {
        
        // Looks up the views that the inflated layout added to this view.
        mWeworkLogo = findViewById(com.veltevio.wxwork.R.id.wework_logo);
        mCommonLayout = findViewById(com.veltevio.wxwork.R.id.common_layout);
       
    }
    
}
