/*
 * Draws one petal-shaped float-window icon. onSizeChanged builds an outline from size, angle and
 * isOnly, and onDraw paints that outline into an offscreen bitmap, fills it with either a solid
 * color or the page icon scaled to size, and copies the result onto the view's canvas. The chained
 * setters must run before layout and drawing: setSize creates the offscreen bitmap and canvas that
 * onDraw writes to. The outline is rebuilt only when the view's size changes, so later changes to
 * isOnly or angle do not reshape it until then.
 */
package com.tencent.wework.common.views.floatwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class FloatPetalView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();
    private int size = 0;
    /**
     * Degrees cut from each end of the arc when isOnly is false; the arc spans 360 minus twice
     * this value.
     */
    private int angle = 0;
    private boolean isOnly = true;// 是否为仅一个显示的悬浮窗，如果是，则不考虑
    // 与顶部边框的相切

    // 网页域名图标
    private Bitmap mPageIcon;

    // 渐变的颜色
    private int color = Color.RED;
    private boolean isColored;

    private float scaleWidth = 1;
    private float scaleHeight = 1;
    private int width;
    private int height;
    private Bitmap newBitmap;

    private Matrix matrix = new Matrix();

    private float[] starPoint = new float[] { 0f, 0f };
    private float[] endPoint = new float[] { 0f, 0f };

    private PathMeasure mMeasure;

    private PaintFlagsDrawFilter mPaintDrawFilter =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private PorterDuffXfermode mSrcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private Bitmap des;
    private Canvas drawCanvas;

    private int rotate = 0;

    private final int CHANGE_BESSEL_ANGLE = 60;
    private final int CONTROL_POINT_LEFT_OFFSET = 10;

    public FloatPetalView(Context context, Bitmap icon) {
        super(context);

        mPageIcon = icon;
        isColored = false;
        // A null icon falls back to FloatWindowUtils.DEFAULT_LINK_PIC, whose pixel width and
        // height then drive the scaling in onDraw.
        mPageIcon = mPageIcon == null ? FloatWindowUtils.DEFAULT_LINK_PIC : mPageIcon;
        width = mPageIcon.getWidth();
        height = mPageIcon.getHeight();

        // Paint 初始化
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(WwUtil.getColor(R.color.float_icon_path_filter_color));

        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(0.33f);
        mStrokePaint.setColor(WwUtil.getColor(R.color.float_icon_path_border_color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mPath.reset();
        if (isOnly) {
            mPath.addArc(0, 0, size, size, 0, 360);
        } else {
            // With angle 30, the arc runs clockwise from 30 degrees through 300 degrees to 330,
            // leaving a 60-degree gap centred on the right side.
            mPath.addArc(0, 0, size, size, angle, 360 - angle * 2);
        }
        mMeasure = new PathMeasure(mPath, false);
        mMeasure.getPosTan(0, starPoint, null);
        mMeasure.getPosTan(mMeasure.getLength(), endPoint, null);

        // The quadratic curve runs from the arc's end back to starPoint, bending toward the
        // centre, so the gap becomes an inward notch. For angle 60 and size 100, the control point
        // moves from (50, 50) to (40, 50); size / 2 is integer division.
        if (angle == CHANGE_BESSEL_ANGLE) {
            // 画贝塞尔曲线使得比较相切
            mPath.quadTo(size / 2 - CONTROL_POINT_LEFT_OFFSET, size / 2, starPoint[0],
                    starPoint[1]);
        } else {
            mPath.quadTo(size / 2, size / 2, starPoint[0], starPoint[1]);
        }
    }

    public FloatPetalView setIsOnly(boolean isOnly) {
        this.isOnly = isOnly;
        invalidate();
        return this;
    }

    public FloatPetalView setSize(int size) {
        this.size = size;
        des = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(des);
        return this;
    }

    public FloatPetalView setAngle(int angle) {
        this.angle = angle;
        return this;
    }

    public void setColor(int color) {
        this.color = color;
        isColored = true;
        invalidate();
    }

    public FloatPetalView setViewRotation(int rotation) {
        // The view itself turns by rotation while rotate holds the opposite angle, so onDraw can
        // turn the offscreen canvas back and keep the fill upright.
        rotate = -rotation;
        super.setRotation(rotation);
        return this;
    }

    public Bitmap getPageIcon() {
        return mPageIcon;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is painted first because the SRC_IN mode set next keeps later drawing only
        // where this outline already has pixels.
        drawCanvas.drawPath(mPath, mPaint);

        mPaint.setXfermode(mSrcInMode);
        // The offscreen canvas keeps this rotation for every later frame, which is why applying it
        // once is enough.
        drawCanvas.rotate(rotate, size / 2, size / 2);
        // 已经旋转过一次就初始化避免重复
        rotate = 0;

        canvas.setDrawFilter(mPaintDrawFilter);
        if (isColored) {
            drawCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        } else {
            // The scale factors come from the icon's pixel size; a 48x48 icon with size 96 gives
            // 2.0 for each. A factor that works out to exactly 1 is simply recomputed to the same
            // value on each frame.
            scaleWidth = scaleWidth == 1 ? (float) size / width : scaleWidth;
            scaleHeight = scaleHeight == 1 ? (float) size / height : scaleHeight;

            matrix.reset();
            matrix.postScale(scaleWidth, scaleHeight);

            // 缩放后的图标只生成一次
            newBitmap = newBitmap == null
                    ? Bitmap.createBitmap(mPageIcon, 0, 0, width, height, matrix, false)
                    : newBitmap;
            // Drawn with the SRC_IN paint, the scaled icon is clipped to the outline. The stroke
            // below goes straight onto the view's canvas, so only this icon branch gets a border.
            drawCanvas.drawBitmap(newBitmap, 0, 0, mPaint);

            // 在花瓣轮廓上描边
            canvas.drawPath(mPath, mStrokePaint);
        }

        canvas.drawBitmap(des, 0, 0, null);
    }
}
