/*
 * Provides a list row for the custom list dialog: a white RelativeLayout that inflates its own
 * layout and has setters for main text, right-side drawable, leading icon, description, height and
 * line limits. The constructor runs inflate and bind, then the empty initData and initView, so
 * every setter works right after construction. Its Checkable state is a plain boolean mirrored
 * onto the select icon's selected state, and the icon stays hidden until showSelectIcon(true).
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;

public class CustomListDialogItemView extends RelativeLayout implements Checkable, IUIInitialization {

    private TextView mMainContentTextView;
    private TextView mDescTextView;
    private ImageView mImageView;
    private ImageView mSelectIcon;
    private RelativeLayout mRootView;

    private boolean isSelect = false;

    public CustomListDialogItemView(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        initLayout(layoutInflater);
        bindView();
        initData(context, null);
        initView();
    }

    public void setContent(CharSequence content) {
        mMainContentTextView.setText(content);
    }

    public void setContentRightIcon(int res) {
        // A negative id becomes 0, which clears the right drawable. Any other id, including 0,
        // also sets a gap of 5 passed through WwUtil.dip2px between the text and the drawable.
        if (res < 0) {
            res = 0;
        } else {
            mMainContentTextView.setCompoundDrawablePadding(WwUtil.dip2px(5f));
        }

        mMainContentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
    }

    public void setContentColor(int color) {
        mMainContentTextView.setTextColor(color);
    }

    public void setContentIcon(int resId) {
        // Only positive ids show the icon; this method never hides it again.
        if (resId > 0) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(resId);
        }
    }

    public ImageView getContectIconView() {
        return mImageView;
    }

    public void setDesc(String desc){
        mDescTextView.setText(desc);
    }

    public void setDescTextColor(int color){
        mDescTextView.setTextColor(color);
    }

    /**
     * Non-positive heights are ignored. The height is written into the existing params object;
     * unlike setMaxLines, this does not call setLayoutParams.
     */
    public void setListItemHeight(int height) {
        if (height > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
            layoutParams.height = height;
        }
    }

    public void showSelectIcon(boolean show){
        mSelectIcon.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSelectIconRes(int select){
        if(select > 0){
            mSelectIcon.setImageResource(select);
        }
    }

    public void setSingleLine(){
        mMainContentTextView.setMaxLines(1);
    }

    /**
     * Lets the text wrap to maxLines and switches the root to wrap-content height so the extra
     * lines fit. Any Throwable, such as one from missing or non-RelativeLayout params, is
     * swallowed.
     */
    public void setMaxLines(int maxLines) {
        try {
            mMainContentTextView.setMaxLines(maxLines);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mRootView.setLayoutParams(layoutParams);
        } catch (Throwable e) {
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflating with this as the root attaches the layout's views directly under this
        // RelativeLayout. AbsListView params match the type a list view expects for its rows.
        View view = inflater.inflate(R.layout.custom_dialog_list_item_view, this);
        //设置同意高度
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.FILL_PARENT);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.color.white);
        return view;
    }

    @Override
    public void bindView() {
        mRootView = (RelativeLayout) findViewById(R.id.custom_dialog_list_item_root);
        mMainContentTextView = (TextView) findViewById(R.id.main_content);
        mImageView = (ImageView) findViewById(R.id.content_icon);
        mSelectIcon = (ImageView) findViewById(R.id.select_icon);
        // Hidden by default; CustomListDialogCheckItemView turns it on.
        mSelectIcon.setVisibility(GONE);
        mDescTextView = (TextView) findViewById(R.id.desc_content);
    }

    @Override
    public void setChecked(boolean checked) {
        // The select icon's selected state carries the check, so a selector drawable on the icon
        // can show the checked look.
        isSelect = checked;
        mSelectIcon.setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return isSelect;
    }

    @Override
    public void toggle() {
        setChecked(!isSelect);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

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
}
