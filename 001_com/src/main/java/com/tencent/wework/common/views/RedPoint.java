package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.android.support.util.StringUtil;
import com.tencent.android.support.view.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwLog;

public class RedPoint extends ConfigurableTextView implements IUIInitialization {
    private static final String TAG = "RedPoint";
    private int mUnreadMaxCount = 99;
    private int mUnreadCount = 0;
    
    public RedPoint(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, attrs);
    }

    public void setmUnreadMaxCount(int maxCount) {
        mUnreadMaxCount = maxCount;
    }

    public void setUnreadNumber(int unreadCount, int unreadResId, int notDisturbResId) {
        if(unreadCount == 0) {
            setVisibility(View.GONE);
        } 
        else{
            setVisibility(View.VISIBLE);
            if(unreadCount > 0) {
                setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                setBackgroundResource(unreadResId);
                setText(StringUtil.formatCount(unreadCount, mUnreadMaxCount, null, "+"));
            }
            else{
                setCompoundDrawablesWithIntrinsicBounds(notDisturbResId, 0, 0, 0);
                setBackgroundResource(0);
                setText("");
            }
        }
    }

    public void setUnreadNumber(int unreadCount) {
        mUnreadCount = unreadCount;
        int resId = R.drawable.red_point;
        int fontLevel = this.getFontLevel();
        if (fontLevel == 3) {
            resId = R.drawable.red_point_70;
        } else if (fontLevel == 4) {
            resId = R.drawable.red_point_100;
        } else if (fontLevel == 5) {
            resId = R.drawable.red_point_110;
        }
        setUnreadNumber(unreadCount, resId, R.drawable.red_point_no_disturb);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }
    
     @Override
     public View initLayout(LayoutInflater inflater) {
         return null;
     }
     
    @Override
    public void initData(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RedPoint);
        try {
            for(int idx = 0; idx < a.getIndexCount(); ++ idx){
                int attr = a.getIndex(idx);
                if(attr == R.styleable.RedPoint_max_count){
                    mUnreadMaxCount = a.getInt(attr, mUnreadMaxCount);
                }
                else if(attr == R.styleable.RedPoint_unread_count){
                    mUnreadCount = a.getInt(attr, mUnreadCount);
                }
            }
        } catch (Exception e) {
            WwLog.w(TAG, "initData", e);
        }
        a.recycle();
    }
    
     @Override
     public void bindView() {
     }
     
    @Override
    public void initView() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(R.dimen.unread_number_text_size));
        setTextColor(getContext().getResources().getColor(R.color.white));
        setGravity(Gravity.CENTER);
        setUnreadNumber(mUnreadCount);
    }
     
     @Override
     public void refreshView() {
     }
     
     @Override
     public void updateData() {
     } 
}
