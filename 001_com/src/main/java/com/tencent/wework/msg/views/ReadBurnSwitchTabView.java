/*
 * Tab header showing a title whose color marks the active tab, plus an optional vertical divider.
 * It fills the setup hooks of CommonTabView itself: the constructor runs initData, initLayout,
 * bindView and initView in that order, and the image and unread-count hooks do nothing.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonTabView;

public class ReadBurnSwitchTabView extends CommonTabView
{

    private TextView mContentTv;
    private View mDividerLine;

    public ReadBurnSwitchTabView(Context context) {
        super(context);
        this.initData(context, null);
        // Null is fine here because initLayout ignores its argument and inflates with a
        // LayoutInflater from getContext().
        this.initLayout(null);
        // Must run after inflation, since it finds tab_title and v_divider in the inflated tree.
        this.bindView();
        this.initView();
    }

    public void showVerticalLine(boolean show){
        if(show){
            this.mDividerLine.setVisibility(View.VISIBLE);
        }else{
            this.mDividerLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void active(boolean bActive) {
        // The active tab gets config_color_blue; an inactive one gets config_color_gray_3.
        if(bActive){
            this.mContentTv.setTextColor(WwUtil.getColor(R.color.config_color_blue));
        }else{
            this.mContentTv.setTextColor(WwUtil.getColor(R.color.config_color_gray_3));
        }
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater){
        LayoutInflater.from(getContext()).inflate(R.layout.read_burn_switch_tab_view, this, true);
        return null;
    }


    @Override
    public void refreshView(){

    }

    @Override
    public void updateData(){
    }

    @Override
    public void setImage(int resId){

    }

    @Override
    public void setTitle(String title){
        this.mContentTv.setText(title);
    }

    @Override
    public void setUnreadNumber(int number){

    }

    @Override
    public int getUnreadNumberCnt(){
        // Always 0, matching setUnreadNumber, which stores nothing.
        return 0;
    }

    public TextView getContentTv() {
        return mContentTv;
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {

    }

    @Override
    public void initView()
    {

    }

    @Override
    public void bindView()
    {

        mContentTv = (TextView) findViewById(R.id.tab_title);
        mDividerLine = findViewById(R.id.v_divider);

    }


}
