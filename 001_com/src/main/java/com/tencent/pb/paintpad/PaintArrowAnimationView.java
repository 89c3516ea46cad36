/*
 * Draws a white two-segment stroke and reveals or hides it left to right by clipping the canvas at
 * a moving x position. The constructor loads the corner coordinates and builds the path once.
 * startPathAnim then advances animateX, and each update redraws through onDraw, whose clip side
 * depends on changeShow.
 */
package com.tencent.pb.paintpad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.veltevio.wxwork.R;

public class PaintArrowAnimationView extends View {
    private Context mContext = null;
    private Paint mPaint = null;
    private Path mPath = null;
    private float animateX = 0;
    private Boolean isShow = true;
    private int topx =0 ;
    private int topy =0 ;
    private int bottomx =0 ;
    private int bottomy =0 ;
    private int midx =0 ;
    private int midy =0 ;

    /**
     * 2 dp converted with the system display metrics and truncated to an int, so density 3.0 gives
     * 6 px. It serves as both paint width and clip margin, so the stroke's thickness is not cut
     * off at the edges.
     */
    int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, Resources.getSystem().getDisplayMetrics());

    public PaintArrowAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * initPaint must run first, because the path uses the coordinates it loads, and it needs
     * mContext already set by the constructor.
     */
    public void initView(){
        initPaint();
        drawCorrect();
    }

    public void initPaint(){
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setAntiAlias(true);

        topx = mContext.getResources().getDimensionPixelSize(R.dimen.sdk_paintpad_arrow_topx);
        topy = mContext.getResources().getDimensionPixelSize(R.dimen.sdk_paintpad_arrow_topy);
        bottomx = mContext.getResources().getDimensionPixelSize(R.dimen.sdk_paintpad_arrow_bottomx);
        bottomy = mContext.getResources().getDimensionPixelSize(R.dimen.sdk_paintpad_arrow_bottomy);
        // Unlike the reads above, these use getDimensionPixelOffset, which truncates instead of
        // rounding.
        midx = mContext.getResources().getDimensionPixelOffset(R.dimen.sdk_paintpad_arrow_midx);
        midy  = mContext.getResources().getDimensionPixelOffset(R.dimen.sdk_paintpad_arrow_midy);


    }


    public void drawCorrect(){
        // 路径
        mPath  = new Path();
        // The path starts at (topx, midy), bends at (midx, bottomy) and ends at (bottomx, topy).
        mPath.moveTo(topx, midy);
        mPath.lineTo(midx, bottomy);
        mPath.lineTo(bottomx, topy);
    }

    public void changeShow(Boolean show ){
        isShow = show ;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // changeShow does not call invalidate, so a mode switch only shows on the next redraw,
        // such as the next animation update.
        if ( isShow ) {
            // 从左侧逐渐显示到animateX
            canvas.clipRect(topx - strokeWidth, topy - strokeWidth, animateX, bottomy + strokeWidth);
        }
        else {
            // 从animateX起只显示右侧部分
            canvas.clipRect(animateX, topy - strokeWidth, bottomx + strokeWidth, bottomy + strokeWidth);
        }
        // With isShow true the visible stroke grows as animateX rises. With it false the visible
        // part shrinks from the left.
        canvas.drawPath(mPath, mPaint);
    }

    public void startPathAnim(long time){
        ValueAnimator valueAnimator =  ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(time);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        // 更新animateX，并重绘
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The progress value runs from 0 to 1, so animateX sweeps from topx to topx +
                // bottomx. For example, topx 10, bottomx 50 and progress 0.5 give 10 + 25 = 35.
                animateX = topx + bottomx *(Float)animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }
}
