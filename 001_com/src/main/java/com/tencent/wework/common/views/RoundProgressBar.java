package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.R;
import com.tencent.wework.common.utils.WwUtil;

public class RoundProgressBar extends View {

    public static final String TAG = "RoundProgressBar";
    
    RectF oval = new RectF();

    private Paint mPaint = new Paint();
    
    private int mRoundColor = WwUtil.getColor(R.color.white);
    private int mRoundProgressColor = WwUtil.getColor(R.color.white);
    
    private float mRoundWidth = WwUtil.getDimen(com.veltevio.wxwork.R.dimen.round_progress_bar_circle_width);
    private int max = 100;
    private int progress;
    public static final int STROKE = 0;
    public static final int FILL = 1;
    private int style = FILL;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int radius = (int) (centre - mRoundWidth / 2); // 圆环的半径
        mPaint.setColor(mRoundColor); // 设置圆环的颜色
        mPaint.setStyle(Paint.Style.STROKE); // 设置空心
        mPaint.setStrokeWidth(mRoundWidth); // 设置圆环的宽度
        mPaint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, mPaint); // 画出圆环
        mPaint.setStrokeWidth(mRoundWidth); // 设置圆环的宽度
        mPaint.setColor(mRoundProgressColor); // 设置进度的颜色
        // the progress oval is inset from the ring by twice the ring padding on each side
        float ovalStart = (centre - radius) * 3;
        float ovalEnd = -centre + radius * 3;
        oval.set(ovalStart, ovalStart, ovalEnd, ovalEnd);

        switch (style) {
        case STROKE: {
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(oval, 0, 360 * progress / max, false, mPaint); // 根据进度画圆弧
            break;
        }
        case FILL: {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (progress != 0)
                canvas.drawArc(oval, 270, 360 * progress / max, true, mPaint); // 根据进度画圆弧
            break;
        }
        default:
            break;
        }

    }
    
    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

}
