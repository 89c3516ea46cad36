/*
 * A round text badge for album selection that shows the selection number on a selected background,
 * or an empty unselected look.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.views.ConfigurableTextView;

public class BlueSelectPoint extends ConfigurableTextView implements IUIInitialization{

    private int mSelectNumber = 0;

    @Override
    public View initLayout(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void bindView() {
    }

    /**
     * The constructor calls initLayout, bindView and initData. initView, which applies the text
     * style and the current number, is not called from here.
     */
    public BlueSelectPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, attrs);
    }

    @Override
    public void initView() {
        setTextSize(12);
        setTextColor(this.getContext().getResources().getColor(R.color.final_color_1));
        setGravity(Gravity.CENTER);
        setSelectNumber(mSelectNumber);
    }

    /**
     * A positive number such as 3 is shown as "3" on album_select_bg. Zero or a negative number
     * clears the text and shows album_not_select.
     */
    public void setSelectNumber(int number){
        mSelectNumber = number;
        if(mSelectNumber > 0){
            setBackgroundResource(com.veltevio.wxwork.R.drawable.album_select_bg);
            setText(String.valueOf(mSelectNumber));
        }else{
            setBackgroundResource(com.veltevio.wxwork.R.drawable.album_not_select);
            setText("");
        }
    }
}
