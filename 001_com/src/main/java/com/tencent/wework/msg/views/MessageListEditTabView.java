/*
 * A tab for the message list's edit bar that shows an optional left icon and a title in one
 * TextView. setTitle and setImage each store their value and then recompute the gap between icon
 * and text, so the padding reflects both settings whatever order they are called in. activeText
 * switches the text between blue and gray. The unread-count and active hooks inherited from the
 * base tab do nothing here.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonTabView;

public class MessageListEditTabView extends CommonTabView {

    protected TextView mContentTV = null;

    /**
     * A value of 0 means no icon; adjustDrawablePadding treats only positive ids as an icon being
     * present.
     */
    private int mImageResource = 0;

    /**
     * Kept so adjustDrawablePadding can tell whether any text exists; null and empty both count as
     * no title.
     */
    private String mTitle = null;

    /**
     * 图片和文字都存在时才设置 drawable 和 text 间距
     */
    private void adjustDrawablePadding() {
        if (mImageResource > 0 && !TextUtils.isEmpty(mTitle)) {
            mContentTV.setCompoundDrawablePadding(WwUtil.getDimen(R.dimen.edit_tab_drawable_padding));
        } else {
            mContentTV.setCompoundDrawablePadding(0);
        }
    }

    public MessageListEditTabView(Context context) {
        super(context);
        // initData runs with null attributes because only a code-created constructor exists.
        initData(context, null);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    @Override
    public void initData(final Context context, final AttributeSet attrs) {
    }

    @Override
    public View initLayout(final LayoutInflater inflater) {
        inflater.inflate(R.layout.message_list_edit_tab_layout, this);
        // It returns null rather than the inflated root; the constructor ignores the return value
        // anyway.
        return null;
    }

    @Override
    public void bindView() {
        mContentTV = (TextView) findViewById(R.id.main_content_view);
    }

    @Override
    public void initView() {
        setBackgroundResource(R.drawable.common_tab_background_color);
    }

    public void activeText(boolean bActive) {
        // bActive true gives the blue text color, and false gives gray.
        mContentTV.setTextColor(this.getResources().getColor(bActive ? R.color.common_blue_text_color : R.color.common_gray_text_color));
    }

    @Override
    public void active(final boolean active) {

    }

    @Override
    public void setUnreadNumber(final int number) {

    }

    @Override
    public int getUnreadNumberCnt() {
        return 0;
    }

    @Override
    public void updateData() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The TextView is passed the flag too, so its enabled-state styling follows the tab.
        mContentTV.setEnabled(enabled);
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
        mContentTV.setText(title);
        adjustDrawablePadding();
    }

    @Override
    public void setImage(int res) {
        mImageResource = res;
        // The icon goes on the left at its intrinsic size; a res of 0 clears it.
        mContentTV.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        adjustDrawablePadding();
    }

    @Override
    public void enable(boolean isEnable) {
        super.enable(isEnable);
    }
}
