/*
 * A tab for the ranking tab bar, made of a title, an underline and an optional vertical divider.
 * The constructor runs the initialization steps itself: it inflates the layout and binds the three
 * views, so later calls can use them. active() recolors the title and underline. The unread-count
 * and image methods have empty bodies, and getUnreadNumberCnt returns 0.
 */
package com.tencent.wework.enterprise.redenvelopes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonTabView;

public class RedEnvelopeSwitchTabView extends CommonTabView {

    private static final String TAG = "RedEnvelopeSwitchTabView";
    private TextView mContentTv = null;
    private View mLineV = null;
    private View mVLine = null;
    
    public RedEnvelopeSwitchTabView(Context context) {
        super(context);
        initData(context, null);
        // The inflater argument is ignored, since initLayout inflates through the view's own
        // context, so null is accepted here.
        initLayout(null);
        bindView();
        initView();
    }
    
    @Override
    public int getUnreadNumberCnt() {
        // This tab never reports an unread count.
        return 0;
    }
    
    @Override
    public void setUnreadNumber(int count) {
    }

    public void showVerticalLine(boolean show) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        mVLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setImage(int resId) {
    }

    @Override
    public void active(boolean isActive) {
        // The underline is visible in both states; only its color changes, from the top bar color
        // when active to gray when inactive.
        if(isActive) {
            mContentTv.setTextColor(WwUtil.getColor(R.color.red_envelope_rank_topbar_bg_color));
            mLineV.setBackgroundColor(getContext().getResources().getColor(R.color.red_envelope_rank_topbar_bg_color));
            mLineV.setVisibility(View.VISIBLE);
        } else {
            mLineV.setBackgroundColor(getContext().getResources().getColor(R.color.red_envelope_rank_header_gray_color));
            mContentTv.setTextColor(WwUtil.getColor(R.color.announcement_tab_normal_text_color));
            mLineV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(String title) {
        mContentTv.setText(title);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        LayoutInflater.from(getContext()).inflate(R.layout.red_envelope_switch_tab_view, this, true);
        return null;
    }

    @Override
    public void bindView() {
        mContentTv = (TextView)this.findViewById(R.id.tab_title);
        mLineV = this.findViewById(R.id.tab_line);
        mVLine = this.findViewById(R.id.v_divider);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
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

}
