package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.model.IUIBaseInitialization;

public class RoundPointView  extends View implements IUIBaseInitialization {
    
    private static final String TAG = "RoundPointView";
    
    private Paint mPaint = null;
    private int mColor = 0xFF000000;
    private RectF mRect = null;
    
    public RoundPointView(Context context) {
        this(context, null);
    }
    
    public RoundPointView(Context context, AttributeSet attrs){
        super(context, attrs);
        
        initData(context, attrs);
        initView();
    }
    
    @Override
    public void initData(Context context, AttributeSet attrs) {
        mRect = new RectF();
        
        if(context != null && attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundPointView);
            
            for(int idx = 0; idx < a.getIndexCount(); ++ idx){
                int attr = a.getIndex(idx);
                if(attr == R.styleable.RoundPointView_pointColor){
                    mColor = a.getColor(attr, mColor);
                }
            }
            
            a.recycle();
        }
        
        mPaint = new Paint();
        mPaint.setColor(mColor);
        mPaint.setAntiAlias(true);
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawOval(mRect, mPaint);
    }
}
