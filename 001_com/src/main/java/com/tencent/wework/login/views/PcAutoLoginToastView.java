/*
 * Shows an icon and a description announcing automatic login on a desktop client, built from
 * pc_auto_login_toast_layout. Every constructor ends in init, which runs the IUIInitialization
 * steps in order, inflating the layout before binding the views. Only initLayout and bindView do
 * any work; the other steps are empty. setToastContent then fills in the icon and text from a
 * login-type code.
 */
package com.tencent.wework.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;

public class PcAutoLoginToastView extends LinearLayout implements IUIInitialization
{
    private Context mContext = null;
    private ImageView mImageV = null;
    private TextView mTextTv = null;

    public PcAutoLoginToastView(Context context) {
        this(context, null);
    }

    public PcAutoLoginToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PcAutoLoginToastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Three codes are recognized, each setting an icon and formatting pc_auto_login_desc with an
     * operating system name. Any other code leaves the icon and text as they were, whether set by
     * the layout or by an earlier call.
     */
    public void setToastContent(int logOrgType) {
        if (logOrgType == 65538) {
            this.mImageV.setImageResource(R.drawable.auto_login_mac);
            this.mTextTv.setText(WwUtil.getString(R.string.pc_auto_login_desc, "Mac"));
        } else if (logOrgType == 65537) {
            this.mImageV.setImageResource(R.drawable.auto_login_pc);
            this.mTextTv.setText(WwUtil.getString(R.string.pc_auto_login_desc, "Windows"));
        } else if(logOrgType == 65540){
            this.mImageV.setImageResource(R.drawable.auto_login_pc);
            this.mTextTv.setText(WwUtil.getString(R.string.pc_auto_login_desc, "Linux"));
        }
    }

    private void init(Context context) {
        this.mContext = context;
        // bindView must follow initLayout, because the child views exist only once the layout has
        // been inflated into this view.
        initLayout(LayoutInflater.from(this.mContext));
        bindView();
        initData(this.mContext, null);
        initView();
    }

    @Override // com.tencent.wework.common.model.IUIInitialization
    public View initLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.pc_auto_login_toast_layout, this);
        // Both -2 values are WRAP_CONTENT, so the view sizes to its content. The method returns
        // null instead of the inflated view.
        setLayoutParams(new AbsListView.LayoutParams(-2, -2));
        return null;
    }

    @Override // com.tencent.wework.common.model.IUIInitialization
    public void bindView() {
        this.mImageV = (ImageView) findViewById(R.id.image_icon);
        this.mTextTv = (TextView) findViewById(R.id.text_desc);
    }

    @Override // com.tencent.wework.common.model.IUIInitialization
    public void initData(Context mContext, AttributeSet attrs) {
    }

    @Override // com.tencent.wework.common.model.IUIInitialization
    public void initView() {
    }

    @Override // com.tencent.wework.common.model.IUIInitialization
    public void updateData() {
    }

    @Override // com.tencent.wework.common.model.IUIInitialization
    public void refreshView() {
    }
}
