/*
 * Displays a bitmap fitted inside a padded view and draws an editable four-corner outline over it,
 * whose corners are stored in bitmap pixel coordinates. Each onDraw recomputes the scale and
 * offsets that map bitmap coordinates to screen (screen = image * scale + offset), and hit tests,
 * edge building and touch handling all rely on the values from the last draw. A touch down picks
 * either a corner or an edge. Moves then convert the finger position back into image coordinates
 * and update the shared points array. A listener is told of each corner move and of the release,
 * and isLegalShape is recomputed after each change and turns the outline red when false.
 */
package moai.ocr.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import moai.ocr.R;

import unnamed.LineSegment;
import unnamed.PointUtil;
import unnamed.ViewUtil;

/**
 * 剪切图片的四边形选框View，可拖动顶点或边来调整选框。
 */
public class ClipView extends View {

    /**
     * 初始化控件
     */
    private void initUI() {
        drawPaint = new Paint();
        drawPaint.setColor(ViewUtil.getColor(getContext(), R.color.deep_blue));
        drawPaint.setStrokeWidth(10);
        drawPaint.setAntiAlias(true);
        // The drawing cache is switched on so a parent can read the rendered view through
        // getDrawingCache, as GlassClipView does for its magnifier.
        this.setDrawingCacheEnabled(true);
    }

    public ClipView(Context context) {
        super(context);
        initUI();
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private Point touchPoint = new Point();
    private int selectedPointIndex = -1;
    private int selectedLineIndex = -1;
    private boolean resizeable = true;//是否允许调整选框
    private boolean isLegalShape = true;

    private Rect bitmapSrcRect = new Rect();
    private Rect bitmapDstRect = new Rect();

    /**
     * Field initialisers run after the View constructor, so getContext is already available for
     * the dip conversion here; these three sizes are in screen pixels.
     */
    private int padding = ViewUtil.dip2px(getContext(), 25);
    private int pointHitRadius = ViewUtil.dip2px(getContext(), 16);
    private int lineHitDistance = ViewUtil.dip2px(getContext(), 16);

    /**
     * Written by onDraw and read by the hit tests and touch handling; they stay zero until the
     * first draw.
     */
    float scale = 0;
    float offsetX = 0;
    float offsetY = 0;

    private OnPointSelectListener pointSelectListener;

    /**
     * bitmapSrcRect is the full bitmap, so clampPointsToBitmap also uses it as the legal range of
     * image coordinates.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.invalidateView();
    }

    /**
     * Keeps the existing Point objects and overwrites their values in place, so arrays previously
     * returned by getResultPoints see the new values; passing null clears the outline.
     */
    public void setPoints(Point[] points) {
        if (points != null) {
            if (this.points == null) {
                this.points = new Point[points.length];
            }
            for (int i = 0; i < this.points.length; i++) {
                if (this.points[i] == null) {
                    this.points[i] = new Point(points[i].x, points[i].y);
                } else {
                    this.points[i].set(points[i].x, points[i].y);
                }
            }
        } else {
            this.points = null;
        }

        this.invalidateView();
    }

    /**
     * Rebuilds the edges in screen coordinates from the current scale and offsets; edge i runs
     * from corner i to corner (i + 1) % 4, so edge i - 1 ends and edge i + 1 starts at the
     * endpoints of edge i.
     */
    public void setLine(Point[] points) {
        if (lines == null) {
            lines = new LineSegment[points.length];
        }
        for (int i = 0; i < this.points.length; i++) {
            Point startPoint = points[i];
            Point endPoint = points[(i + 1) % 4];
            lines[i] = new LineSegment((int) (startPoint.x * scale + offsetX),
                    (int) (startPoint.y * scale + offsetY),
                    (int) (endPoint.x * scale + offsetX),
                    (int) (endPoint.y * scale + offsetY));
        }
    }

    private Bitmap bitmap;
    private Point[] points;
    private LineSegment[] lines;

    /**
     * Example for a 600 x 1000 view with 25 px padding and a 1000 x 2000 bitmap: the area is 550 x
     * 950, the aspect 2.0 exceeds 950 / 550, so scale = 950 / 2000 = 0.475, scaledWidth = 475,
     * offsetX = 25 + (550 - 475) / 2 = 62.5 and offsetY = 25.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }

        //SCALE 代表伸展的比例。
        float height = getHeight() - padding * 2;
        float width = getWidth() - padding * 2;

        float bitmapScale = 1.0f * bitmap.getHeight() / bitmap.getWidth();
        if (bitmapScale > height / width) {
            scale = height / bitmap.getHeight();
            float scaledWidth = (int) (height / bitmapScale);
            offsetX = padding + (width - scaledWidth) / 2.0f;
            offsetY = padding;
            bitmapDstRect.set((int) offsetX, (int) offsetY, (int) (offsetX + scaledWidth), (int) (offsetY + height));
        } else {
            // Example for a 2000 x 1000 bitmap in the same view: scale = 550 / 2000 = 0.275,
            // scaledHeight = 275, offsetY = 25 + (950 - 275) / 2 = 362.5.
            scale = width / bitmap.getWidth();
            float scaledHeight = (int) (width * bitmapScale);
            offsetX = padding;
            offsetY = padding + (height - scaledHeight) / 2.0f;
            bitmapDstRect.set((int) offsetX, (int) offsetY, (int) (offsetX + width), (int) (offsetY + scaledHeight));
        }

        canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDstRect, drawPaint);

        if (points == null) {
            return;
        }

        // After this translate, a corner's screen position is just its image coordinate times
        // scale.
        canvas.translate(offsetX, offsetY);
        for (int i = 0; i < points.length; i++) {
            int rightI = (i + 1) % points.length;
            drawPaint.setColor(ViewUtil.getColor(getContext(), isLegalShape ? R.color.blue : R.color.danger_red));
            canvas.drawLine(points[i].x * scale, points[i].y * scale, points[rightI].x * scale, points[rightI].y * scale, drawPaint);
            drawPaint.setColor(ViewUtil.getColor(getContext(), isLegalShape ? R.color.deep_blue : R.color.deep_danger_red));
            // The corner dot radius of 18 is in canvas pixels and does not depend on scale.
            canvas.drawCircle(points[i].x * scale, points[i].y * scale, 18, drawPaint);
        }
    }

    /**
     * 不要尝试去进行多点手势操作，请进行碰撞来判断！！！！
     */
    private float downX = 0;
    private float downY = 0;
    private boolean dragAlongLine;
    int lineStartX;
    int lineStartY;
    int lineEndX;
    int lineEndY;

    /**
     * Returning true only on a handled ACTION_DOWN makes the view receive the following MOVE and
     * UP events. All other paths return false, so when resizing is off or no points exist the
     * gesture is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!resizeable || points == null) {
                    break;
                }
                // Corners win over edges: an edge is searched only when no corner is within the
                // hit radius.
                selectedPointIndex = findPointAt(event);
                if (selectedPointIndex == -1) {
                    downX = event.getX();
                    downY = event.getY();
                    selectedLineIndex = findLineAt(event);

                    if (selectedLineIndex != -1) {
                        // The edge's endpoints are captured at touch down so each move applies the
                        // total drag since the down to these originals rather than accumulating
                        // steps.
                        lineStartX = points[selectedLineIndex].x;
                        lineStartY = points[selectedLineIndex].y;
                        lineEndX = points[(selectedLineIndex + 1) % 4].x;
                        lineEndY = points[(selectedLineIndex + 1) % 4].y;

                        // Indices of the neighbouring edges: the one ending at the dragged edge's
                        // first corner and the one starting at its second corner.
                        int startIndex = (selectedLineIndex + 4 - 1) % 4;
                        int endIndex = (selectedLineIndex + 4 + 1) % 4;

                        long startDelta = lines[startIndex].extendEndLengthDelta();
                        long endDelta = lines[endIndex].extendStartLengthDelta();
                        float startSlope = lines[startIndex].getSlope();
                        float endSlope = lines[endIndex].getSlope();
                        boolean startValid = lines[startIndex].isValid();
                        boolean endValid = lines[endIndex].isValid();

                        // This chooses the drag mode. Opposite or zero deltas on the neighbours,
                        // or two steep (|slope| > 0.6) neighbours of the same sign, make the
                        // finger's vertical motion drive the move. Otherwise the horizontal motion
                        // drives it.
                        if (startDelta * endDelta <= 0) {
                            dragAlongLine = false;
                        } else if (startValid && endValid
                                && startSlope * endSlope > 0
                                && Math.abs(startSlope) > 0.6
                                && Math.abs(endSlope) > 0.6) {
                            dragAlongLine = false;
                        } else {
                            dragAlongLine = true;
                        }
                    }
                } else {
                    selectedLineIndex = -1;
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // The finger position is clamped to the drawn image rectangle, so a dragged corner
                // cannot leave the bitmap.
                if (currentX < bitmapDstRect.left) {
                    currentX = bitmapDstRect.left;
                }
                if (currentX > bitmapDstRect.right) {
                    currentX = bitmapDstRect.right;
                }

                if (currentY < bitmapDstRect.top) {
                    currentY = bitmapDstRect.top;
                }
                if (currentY > bitmapDstRect.bottom) {
                    currentY = bitmapDstRect.bottom;
                }

                if (selectedPointIndex != -1) {
                    touchPoint.set((int) currentX, (int) currentY);
                    Point[] resultPoints = points;

                    //将屏幕坐标换算为图片坐标
                    resultPoints[selectedPointIndex].x = (int) ((currentX - offsetX) / scale);
                    resultPoints[selectedPointIndex].y = (int) ((currentY - offsetY) / scale);
                    // Passing the shared array copies each point onto itself; the call serves to
                    // trigger the redraw.
                    setPoints(resultPoints);

                    if (pointSelectListener != null) {
                        pointSelectListener.onPointMoved(touchPoint);
                    }

                    isLegalShape = PointUtil.isLegalShape(points);
                } else if (selectedLineIndex != -1) {
                    touchPoint.set((int) currentX, (int) currentY);
                    int da = selectedLineIndex;
                    int db = (da + 1) % 4;
                    int dax, day, dbx, dby;

                    // Drag distance since touch down, converted to image units.
                    int currentXOffset = (int) ((currentX - downX) / scale);
                    int currentYOffset = (int) ((currentY - downY) / scale);

                    // These locals shadow the fields of the same name, so below offsetX and
                    // offsetY mean the image-space drag distance, not the drawing offset.
                    int offsetX = currentXOffset;
                    int offsetY = currentYOffset;

                    int line1 = (da + 4 - 1) % 4;
                    int line2 = (da + 4 + 1) % 4;

                    if (dragAlongLine) {
                        //1. 计算day dby
                        day = lines[line1].isValid() ? (int) (lines[line1].yOffsetForX(currentXOffset)) : currentYOffset;
                        dby = lines[line2].isValid() ? (int) (lines[line2].yOffsetForX(currentXOffset)) : currentYOffset;

                        //2. 平动
                        Point[] resultPoints = points;
                        points[selectedLineIndex].x = lineStartX + offsetX;
                        points[selectedLineIndex].y = lineStartY + day;
                        points[db].x = lineEndX + offsetX;
                        points[db].y = lineEndY + dby;
                        setPoints(resultPoints);
                        // Neighbour-derived offsets can push endpoints outside the bitmap, which
                        // the earlier screen clamp does not cover, so the points are clamped in
                        // image space.
                        clampPointsToBitmap();
                    } else {
                        //1. 计算dax dbx
                        dax = lines[line1].isValid() ? (int) (lines[line1].xOffsetForY(currentYOffset)) : currentXOffset;
                        dbx = lines[line2].isValid() ? (int) (lines[line2].xOffsetForY(currentYOffset)) : currentXOffset;

                        //2. 平动
                        Point[] resultPoints = points;
                        points[selectedLineIndex].x = lineStartX + dax;
                        points[selectedLineIndex].y = lineStartY + offsetY;
                        points[db].x = lineEndX + dbx;
                        points[db].y = lineEndY + offsetY;
                        setPoints(resultPoints);
                        clampPointsToBitmap();
                    }

                    isLegalShape = PointUtil.isLegalShape(points);
                }

                break;
            case MotionEvent.ACTION_UP:
                if (pointSelectListener != null) {
                    pointSelectListener.onTouchReleased();
                }
                break;
        }
        return false;
    }


    /**
     * Limits each corner to 0..width and 0..height of the bitmap in image pixels; the upper bound
     * is inclusive.
     */
    private void clampPointsToBitmap() {
        for (Point point : points) {
            point.x = Math.min(Math.max(point.x, 0), bitmapSrcRect.width());
            point.y = Math.min(Math.max(point.y, 0), bitmapSrcRect.height());
        }
    }

    /**
     * Circular hit test in screen space against the last drawn positions; the first corner in
     * array order within pointHitRadius is returned.
     */
    private int findPointAt(MotionEvent e) {
        for (int i = 0; i < points.length; i++) {
            float disX = Math.abs(points[i].x * scale + offsetX - e.getX());
            float disY = Math.abs(points[i].y * scale + offsetY - e.getY());
            if (disX * disX + disY * disY < pointHitRadius * pointHitRadius)
                return i;
        }
        return -1;
    }

    /**
     * Also refreshes the lines array that the ACTION_DOWN and MOVE handling read afterwards. A
     * touch within 20% of an edge's length from either end is skipped, e.g. 80 px on a 400 px
     * edge, so grabs near a corner do not move the whole edge.
     */
    private int findLineAt(MotionEvent e) {
        setLine(points);

        if (lines == null) {
            return -1;
        }

        for (int i = 0; i < lines.length; i++) {
            double diffToStartPoint = lines[i].distanceToStart((int) e.getX(), (int) e.getY());
            double diffToEndPoint = lines[i].distanceToEnd((int) e.getX(), (int) e.getY());

            //阈值为当前线段长的 20%
            float diffThreshold = (float) lines[i].length() * 0.2f;
            if (diffToEndPoint < diffThreshold || diffToStartPoint < diffThreshold) {
                Log.i("ClipView", "Too near to start point or end point " +
                        "diffToEndPoint = " + diffToEndPoint
                        + " diffToStartPoint =" + diffToStartPoint
                        + " diffThreshold =" + diffThreshold);
                continue;
            }

            float distance = (float) lines[i].distanceToSegment((int) e.getX(), (int) e.getY());
            if (distance <= lineHitDistance) {
                Log.i("ClipView", "Hit distance " + distance);
                return i;
            }
            Log.i("ClipView", "miss distance " + distance);
        }
        return -1;
    }

    /**
     * Returns the same array the view edits, in bitmap pixel coordinates, not a copy.
     */
    public Point[] getResultPoints() {
        return points;
    }

    public boolean getisLegelShape() {
        return isLegalShape;
    }

    /**
     * Lets setBitmap and setPoints be called from any thread: invalidate directly on the main
     * thread, otherwise postInvalidate.
     */
    private void invalidateView() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setOnPointSelecter(OnPointSelectListener onPointSelecter) {
        pointSelectListener = onPointSelecter;
    }

    public interface OnPointSelectListener {

        void onPointMoved(Point p1);

        void onTouchReleased();
    }

    /**
     * The live rectangle that onDraw rewrites, in screen pixels of this view.
     */
    public Rect getBmpDstRect() {
        return bitmapDstRect;
    }

    private Paint drawPaint;

}
