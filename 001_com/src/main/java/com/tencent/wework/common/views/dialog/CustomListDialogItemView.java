/*
 * List row view for custom list dialogs. It has a main text line with optional left and right
 * icons, a description line, and a select icon hidden until showSelectIcon is called. The view
 * inflates its layout into itself and binds the child views, and its setters write straight into
 * those views. It implements Checkable by keeping a flag and mirroring it onto the select icon's
 * selected state, so a state-based drawable can show the checked look.
 */
package com.tencent.wework.common.views.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;

public class CustomListDialogItemView extends RelativeLayout implements Checkable, IUIInitialization {
    
    private RelativeLayout mRootView;
    private TextView mMainContentTextView;
    private ImageView mImageView;
    private ImageView mSelectIcon;
    private TextView mDescTextView;
    
    private boolean isSelect = false;
    
    /**
     * Order matters: the layout must be inflated before bindView looks up the children. initData
     * and initView are empty here.
     */
    public CustomListDialogItemView(Context context) {
        super(context);
        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, null);
        initView();
    }
    
    public void setContent(CharSequence text) {
        this.mMainContentTextView.setText(text);
    }
    
    /**
     * Negative ids become 0, which clears the right drawable without touching the padding. An id
     * of zero or more also sets a 5dp drawable padding first.
     */
    public void setContentRightIcon(int resId) {
        if (!(resId >= 0)) {
            resId = 0;
        }else {
            mMainContentTextView.setCompoundDrawablePadding(WwUtil.dip2px(5));
        }
        this.mMainContentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
    
    public void setContentColor(int color) {
        this.mMainContentTextView.setTextColor(color);
    }
    
    /**
     * Ids of zero or less leave the icon as it is; this never hides an icon that is already shown.
     */
    public void setContentIcon(int resId) {
        if (resId > 0) {
            this.mImageView.setVisibility(VISIBLE);
            this.mImageView.setImageResource(resId);
        }
    }
    
    public ImageView getContectIconView() {
        return this.mImageView;
    }
    
    public void setDesc(String text) {
        this.mDescTextView.setText(text);
    }
    
    public void setDescTextColor(int color) {
        this.mDescTextView.setTextColor(color);
    }
    
    /**
     * Heights of zero or less are ignored. Otherwise the new height is written into the root's
     * existing params.
     */
    public void setListItemHeight(int height) {
        if (height > 0) {
            LayoutParams lp = (LayoutParams) mRootView.getLayoutParams();
            lp.height = height;
        }
    }
    
    public void showSelectIcon(boolean show) {
        this.mSelectIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    public void setSelectIconRes(int resId) {
        if (resId > 0) {
            this.mSelectIcon.setImageResource(resId);
        }
    }
    
    public void setSingleLine() {
        this.mMainContentTextView.setMaxLines(1);
    }
    
    /**
     * Switches the root to wrap content so that extra lines are not clipped by a fixed height; any
     * failure is swallowed.
     */
    public void setMaxLines(int maxLines) {
        try {
            mMainContentTextView.setMaxLines(maxLines);
            LayoutParams lp = (LayoutParams) mRootView.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            mRootView.setLayoutParams(lp);
        } catch (Throwable e) {
        }
    }
    
    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.custom_dialog_list_item_view, this);
        // List-compatible params let the view be returned from an adapter.
        this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setBackgroundResource(R.color.white);
        return v;
    }
    
    @Override
    public void initData(Context context, AttributeSet attrs) {
    
    }
    
    @Override
    public void bindView() {
        mRootView = (RelativeLayout) findViewById(R.id.custom_dialog_list_item_root);
        mMainContentTextView = (TextView) findViewById(R.id.main_content);
        mImageView = (ImageView) findViewById(R.id.content_icon);
        mSelectIcon = (ImageView) findViewById(R.id.select_icon);
        // Hidden by default; CustomListDialogCheckItemView shows it from construction.
        mSelectIcon.setVisibility(View.GONE);
        mDescTextView = (TextView) findViewById(R.id.desc_content);
    }
    
    @Override
    public void initView() {
    
    }
    
    @Override
    public void refreshView() {
    
    }
    
    @Override
    public void updateData() {
    
    }
    
    @Override
    public void setChecked(boolean checked) {
        isSelect = checked;
        this.mSelectIcon.setSelected(checked);
    }
    
    @Override
    public boolean isChecked() {
        return isSelect;
    }
    
    @Override
    public void toggle() {
        setChecked(!isSelect);
    }
    
}
