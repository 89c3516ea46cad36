/*
 * Holds the measuring, divider drawing, bubble clipping and child-layout tracking that a custom
 * ViewGroup hands off to it, so that several layouts can share that work. The host builds it from
 * its XML attributes and passes its measure specs through getMeasuredWidthSpec and
 * getMeasuredHeightSpec. While drawing, the host calls the divider, clip, highlight and border
 * methods with its own width and height. The bubble shape is built lazily: setClipType creates the
 * paint and the path, calculateBubble fills the path for a given size, and clipBubble and
 * drawBubbleBorder then use it, so calculateBubble has to run after each size change and before
 * those two. Bubble margin and arrow start Y are static fields, so every instance shares them.
 */
package com.tencent.wework.common.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * ViewGroup布局的辅助类，将布局逻辑进行了提取，方便复用。
 */
public class ViewGroupLayoutHelper {
    /**
     * Visible descendants that are still waiting for a non-zero width or height;
     * setChildrenLayoutCallback fills it, and the callback fires once it empties.
     */
    private Set<View> mChildViewSet;
    private Integer mHighlightColor;
    private int mWidthLimit;
    private int mHeightLimit;
    private int mBottomDividerPadding;

    private int mTopLeftPadding = 0;
    private int mBottomLeftPadding = 0;
    /**
     * Stroke width used for the ROUND_CORNER_BUBBLE border; at 0 or below, drawBubbleBorder skips
     * that border.
     */
    private int mRoundCornerBorder = 1;
    /**
     * Held weakly so the helper does not keep the listening view alive; only the first callback
     * passed in is ever stored.
     */
    private WeakReference<IChildLayoutCallback> mChildrenLayoutCallback;
    private boolean mFitSystemWindowsOfStatusBar;
    private static final String TAG = "ViewGroupLayoutHelper";

    /**
     * Selects how calculateBubble shapes the clip path and how setClipType and drawHighlightColor
     * style the border paint.
     */
    public interface ClipType {
        int NONE = 0;
        int ORIGINAL = 1;
        int LEFT_CORNER_BUBBLE = 2;//带气泡尖的圆角矩形
        int RIGHT_CORNER_BUBBLE = 3;//带气泡尖的圆角矩形
        int ROUND_CORNER_BUBBLE = 4;//纯圆角矩形
        int ROUND_CORNER_BUBBLE_WITHOUT_STROKE = 5;//纯圆角矩形
        int LEFT_CORNER_BUBBLE_WITH_STROKE = 6;//带气泡尖的圆角矩形
        int RIGHT_CORNER_BUBBLE_WITH_STROKE = 7;//带气泡尖的圆角矩形
    }

    public interface IChildLayoutCallback {
        void onChildrenLayoutFinished();
    }

    public interface ILayoutCallback extends IChildLayoutCallback {
        void onSelfLayoutFinished();
    }

    public interface IViewGroupLayout {
        void setLayoutCallback(IChildLayoutCallback callback);
    }

    public interface ILayoutOperation extends ILayoutCommonOperation{
        void setClipType(int clipType, boolean defaultPadding);//气泡图的Clip类型

        int getClipType();

        void setWidthLimit(int widthLimit);

        void setHeightLimit(int heightLimit);

        void setBottomDividerPadding(int paddingLeft);

        void setDivider(int topDividerSize, int topDividerLeftPadding, int bottomDividerSize, int bottomDividerLeftPadding);

        void setRoundCornerBorder(int widthBorder);

        void setRoundCornerRadius(int widthBorder);

        void setIgnoreSystemStatusBar();
    }

    public interface ILayoutCommonOperation {
        void setHighlightColor(Integer color);
    }

    private Paint mTopDividerPaint;
    private Paint mBottomDividerPaint;
    private Paint mRightDividerPaint;
    private int mTopDividerSize;
    private int mBottomDividerSize;
    private int mRightDividerSize;

    /**
     * Default divider colour; it is applied to a divider paint only when that paint is created, so
     * changing it later does not recolour existing paints.
     */
    private int mDividerColor = 0xFFD8D8D8;

    /**
     * Last size given for a corner bubble, used to find the centre line when mirroring the right
     * bubble into a left one.
     */
    private PointF mBubbleSize = new PointF();
    private RectF mBubbleRect;
    private Matrix mBubblePathMatrix;
    private Path mBubblePath;
    private Paint mBubbleBorderPaint;
    private int mClipType = ClipType.NONE;

    /**
     * Static, so the first initBubbleDrawConfig call of each instance writes it for all instances;
     * until some instance has run that method it stays 0, and setClipDefaultPadding does nothing.
     */
    private static int sBubbleMargin;
    private static int sLittleAngleStartY;
    /**
     * Instance field, unlike the two above; setRoundCornerRadius can override the dimension
     * resource for this helper only.
     */
    private int sBubbleRoundRectRadius;

    public ViewGroupLayoutHelper(final Context context, final AttributeSet attrs) {
        if (attrs != null && context != null) {
            // 检测传入的样式索引
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewGroupLayout);

            final int arrayCount = typedArray.getIndexCount();

            // Only attributes actually set in XML are visited, in index order; when both
            // widthLimit and android:maxWidth are given, whichever comes later wins.
            for (int i = 0; i < arrayCount; i++) {
                final int attr = typedArray.getIndex(i);
                if (attr == R.styleable.ViewGroupLayout_widthLimit
                        || attr == R.styleable.ViewGroupLayout_android_maxWidth) {
                    mWidthLimit = typedArray.getDimensionPixelSize(attr, mWidthLimit);
                } else if (attr == R.styleable.ViewGroupLayout_heightLimit) {
                    mHeightLimit = typedArray.getDimensionPixelSize(attr, mHeightLimit);
                } else if (attr == R.styleable.ViewGroupLayout_topDividerSize) {
                    mTopDividerSize = typedArray.getDimensionPixelSize(attr, mTopDividerSize);
                } else if (attr == R.styleable.ViewGroupLayout_bottomDividerSize) {
                    mBottomDividerSize = typedArray.getDimensionPixelSize(attr, mBottomDividerSize);
                } else if (attr == R.styleable.ViewGroupLayout_bottomDividerPadding) {
                    mBottomDividerPadding = typedArray.getDimensionPixelSize(attr, mBottomDividerPadding);
                } else if (attr == R.styleable.ViewGroupLayout_dividerColor) {
                    mDividerColor = typedArray.getColor(attr, mDividerColor);
                } else if (attr == R.styleable.ViewGroupLayout_clipType) {
                    // Routed through setClipType so that a non-NONE value also creates the bubble
                    // paint and path right away.
                    setClipType(typedArray.getInt(attr, mClipType));
                }
            }

            if (typedArray != null) {
                typedArray.recycle();
            }

            // Paints are created after the loop so that dividerColor is applied whatever its
            // position among the attributes; creating them inside the loop could use the default
            // colour.
            initDivider(mTopDividerSize, mBottomDividerSize);
        }
    }

    /**
     * 监听可见子视图（递归）的布局，全部有尺寸后回调onChildrenLayoutFinished
     *
     * @param group
     */
    public void setChildrenLayoutCallback(ViewGroup group, IChildLayoutCallback callback) {
        // Only the first call stores a callback; on later or recursive calls the argument is
        // ignored and the stored one is used.
        if (mChildrenLayoutCallback == null) {
            mChildrenLayoutCallback = new WeakReference<>(callback);
        }

        // A ViewGroup skips onDraw by default, so drawing has to be turned on for the dividers to
        // show.
        if (mBottomDividerSize > 0 || mTopDividerSize > 0) {
            group.setWillNotDraw(false);
        }

        int childCount = group.getChildCount();

        if (mChildViewSet == null) {
            mChildViewSet = new HashSet<>(childCount);
        }

        boolean sizedChildRemoved = false;
        for (int i = 0; i < childCount; i++) {
            View childView = group.getChildAt(i);
            // Hidden views and views already being tracked are skipped, so calling this again does
            // not add a second layout listener.
            if (!ViewUtil.isViewVisible(childView) || mChildViewSet.contains(childView)) {
                continue;
            }
            mChildViewSet.add(childView);

            if (childView instanceof ViewGroup) {
                // Recursion shares the same set, so the callback waits for nested descendants as
                // well.
                setChildrenLayoutCallback((ViewGroup) childView, mChildrenLayoutCallback.get());
            }

            // Views that already have a size never stay in the set; only views without a size get
            // a listener.
            if (ViewUtil.hasSize(childView)) {
                mChildViewSet.remove(childView);
                sizedChildRemoved = true;

            } else {
                childView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                            int oldBottom) {
                        // The listener detaches itself on the first layout with a non-zero width
                        // or height, so each view reports only once.
                        if (Math.abs(bottom - top) > 0 || Math.abs(right - left) > 0) {
                            v.removeOnLayoutChangeListener(this);

                            mChildViewSet.remove(v);
                            if (WwUtil.isEmpty(mChildViewSet) && mChildrenLayoutCallback.get() != null) {
                                mChildrenLayoutCallback.get().onChildrenLayoutFinished();
                            }
                        }
                    }
                });
            }
        }

        // Covers the case where every tracked view was already sized, so no listener will fire. A
        // group with no visible children leaves sizedChildRemoved false and never triggers the
        // callback.
        if (sizedChildRemoved && WwUtil.isEmpty(mChildViewSet) && mChildrenLayoutCallback.get() != null) {
            mChildrenLayoutCallback.get().onChildrenLayoutFinished();
        }
    }

    /**
     * Like the two-argument form, but it also stores each left padding. A padding is kept only
     * when its divider size is positive, so passing size 0 leaves the earlier padding in place.
     */
    public void initDivider(final int topDividerHeight, final int topLeftPadding, final int bottomDividerHeight, final int bottomDividerPadding) {
        mTopDividerSize = topDividerHeight;
        mBottomDividerSize = bottomDividerHeight;

        if (mTopDividerSize > 0) {
            mTopDividerPaint = new Paint();
            mTopDividerPaint.setColor(mDividerColor);
            mTopDividerPaint.setStrokeWidth(mTopDividerSize);
            mTopLeftPadding = topLeftPadding;
        }

        if (mBottomDividerSize > 0) {
            mBottomDividerPaint = new Paint();
            mBottomDividerPaint.setColor(mDividerColor);
            mBottomDividerPaint.setStrokeWidth(mBottomDividerSize);
            mBottomDividerPadding = bottomDividerPadding;
        }
    }

    /**
     * 设置分割线宽度
     *
     * @param topDividerHeight
     * @param bottomDividerHeight
     */
    public void initDivider(final int topDividerHeight, final int bottomDividerHeight) {
        mTopDividerSize = topDividerHeight;
        mBottomDividerSize = bottomDividerHeight;

        if (mTopDividerSize > 0) {
            mTopDividerPaint = new Paint();
            mTopDividerPaint.setColor(mDividerColor);
            mTopDividerPaint.setStrokeWidth(mTopDividerSize);
        }

        if (mBottomDividerSize > 0) {
            mBottomDividerPaint = new Paint();
            mBottomDividerPaint.setColor(mDividerColor);
            mBottomDividerPaint.setStrokeWidth(mBottomDividerSize);
        }
    }

    /**
     * The top divider changes only for a positive height, so 0 keeps the current one. The right
     * divider width is always stored, and at 0 its paint is not rebuilt, so drawRightDividerView
     * draws nothing.
     */
    public void setDivider(final int topDividerHeight, final int rightDividerWidth) {
        if (topDividerHeight > 0) {
            mTopDividerSize = topDividerHeight;
            mTopDividerPaint = new Paint();
            mTopDividerPaint.setColor(mDividerColor);
            mTopDividerPaint.setStrokeWidth(mTopDividerSize);
        }

        mRightDividerSize = rightDividerWidth;

        if (mRightDividerSize > 0) {
            mRightDividerPaint = new Paint();
            mRightDividerPaint.setColor(mDividerColor);
            mRightDividerPaint.setStrokeWidth(mRightDividerSize);
        }
    }

    /**
     * 宽度限制画布宽度
     *
     * @param maxWidth
     */
    public void setWidthLimit(final int maxWidth) {
        mWidthLimit = maxWidth;
    }

    public void setHeightLimit(int heightLimit) {
        mHeightLimit = heightLimit;
    }

    public void setBottomDividerPadding(int bottomDividerPadding) {
        mBottomDividerPadding = bottomDividerPadding;
    }

    /**
     * With a limit of 300, an incoming EXACTLY 500 spec becomes AT_MOST 300; the incoming spec is
     * replaced, not merged.
     */
    public int getMeasuredWidthSpec(final int widthMeasureSpec) {
        if (mWidthLimit > 0) {
            return View.MeasureSpec.makeMeasureSpec(mWidthLimit, View.MeasureSpec.AT_MOST);
        }
        return widthMeasureSpec;
    }

    public int getMeasuredHeightSpec(final int heightMeasureSpec) {
        if (mHeightLimit > 0) {
            return View.MeasureSpec.makeMeasureSpec(mHeightLimit, View.MeasureSpec.AT_MOST);
        }
        return heightMeasureSpec;
    }

    /**
     * 绘制顶部的分割线
     *
     * @param canvas
     */
    public void drawTopDividerView(final Canvas canvas, final int viewWidth) {
        if (mTopDividerPaint != null && mTopDividerSize > 0) {
            // The stroke is centred on the line, so a y of half the size keeps it inside the view:
            // size 2 gives y 1 and covers rows 0 to 2.
            float y = mTopDividerSize / 2F;
            canvas.drawLine(mTopLeftPadding, y, viewWidth, y, mTopDividerPaint);
        }
    }


    /**
     * 绘制底部的分割线
     *
     * @param canvas
     */
    public void drawBottomDividerView(Canvas canvas, final int viewWidth, final int viewHeight) {
        if (mBottomDividerPaint != null && mBottomDividerSize > 0) {
            // Same centring from the bottom: height 100 with size 2 draws at y 99 and covers 98 to
            // 100.
            canvas.drawLine(mBottomDividerPadding, viewHeight - mBottomDividerSize / 2F, viewWidth, viewHeight - mBottomDividerSize / 2F,
                    mBottomDividerPaint);
        }
    }

    /**
     * 绘制右边的分割线
     *
     * @param canvas
     */
    public void drawRightDividerView(final Canvas canvas, final int viewWidth, final int viewHeight) {
        if (mRightDividerPaint != null && mRightDividerSize > 0) {
            // Width 200 with divider width 2 gives x 199, so the stroke covers 198 to 200 along
            // the whole height.
            float x = viewWidth - mRightDividerSize / 2F;
            canvas.drawLine(x, 0, x, viewHeight, mRightDividerPaint);
        }
    }

    /**
     * 设置Clip模式
     *
     * @param clipType
     */
    public void setClipType(int clipType) {
        mClipType = clipType;
        if (mClipType != ClipType.NONE) {
            // Setting NONE does not tear down an existing paint or path; the switch below still
            // restyles the paint if one exists.
            initBubbleDrawConfig();
        }

        //不同的类型，需要设置不同的描边宽度
        if (mBubbleBorderPaint != null) {
            switch (mClipType) {
                case ClipType.ROUND_CORNER_BUBBLE:
                    // Only this type takes its width from mRoundCornerBorder, which defaults to 1
                    // and can be changed by setRoundCornerBorder.
                    mBubbleBorderPaint.setStrokeWidth(mRoundCornerBorder);
                    break;
                case ClipType.ROUND_CORNER_BUBBLE_WITHOUT_STROKE:
                case ClipType.LEFT_CORNER_BUBBLE:
                case ClipType.RIGHT_CORNER_BUBBLE:
                    // A transparent colour with width 0 (hairline) makes the border invisible
                    // while drawBubbleBorder still draws the path.
                    mBubbleBorderPaint.setColor(0x0);
                    mBubbleBorderPaint.setStrokeWidth(0);
                    break;
                default:
                    // ORIGINAL, the two WITH_STROKE types and NONE (when a paint already exists)
                    // all get a 2 px border.
                    mBubbleBorderPaint.setStrokeWidth(2);
                    break;
            }
        }
    }

    public int getClipType() {
        return mClipType;
    }

    /**
     * Pushes the child's content away from the arrow side by the bubble margin, keeping the other
     * three paddings; other clip types leave the padding alone.
     */
    public void setClipDefaultPadding(View childView) {
        if (childView == null || sBubbleMargin < 1) {
            return;
        }
        switch (mClipType) {
            case ClipType.LEFT_CORNER_BUBBLE:
                ViewUtil.setPadding(childView, sBubbleMargin, childView.getPaddingTop(), childView.getPaddingRight(),
                        childView.getPaddingBottom());
                break;
            case ClipType.RIGHT_CORNER_BUBBLE:
                ViewUtil.setPadding(childView, childView.getPaddingLeft(), childView.getPaddingTop(),
                        sBubbleMargin, childView.getPaddingBottom());
                break;
            default:
                break;
        }
    }

    private void initBubbleDrawConfig() {
        // The rect is ensured before the path check, so it exists even after the early return
        // below.
        if (mBubbleRect == null) {
            mBubbleRect = new RectF(0, 0, 0, 0);
        }
        // The path doubles as a marker that the resources below have already been read for this
        // instance.
        if (mBubblePath != null) {
            return;
        }

        sBubbleMargin = WwUtil.getDimen(R.dimen.image_bubble_config_bubble_margin);
        sLittleAngleStartY =
                WwUtil.getDimen(R.dimen.image_bubble_config_little_angle_start_y);
        sBubbleRoundRectRadius = WwUtil
                .getDimen(R.dimen.image_bubble_config_bubble_round_rect_radius);

        mBubbleBorderPaint = new Paint();
        mBubbleBorderPaint.setColor(WwUtil.getColor(R.color.bubble_border));
        mBubbleBorderPaint.setStyle(Paint.Style.STROKE);
        mBubbleBorderPaint.setStrokeWidth(2);
        mBubbleBorderPaint.setAntiAlias(true);

        mBubblePath = new Path();
    }

    public void clipBubble(final Canvas canvas) {
        if (canvas != null && mBubblePath != null) {
            canvas.clipPath(mBubblePath);
        }
    }

    /**
     * Builds mBubblePath for the given size. Only ORIGINAL, the two corner bubbles and
     * ROUND_CORNER_BUBBLE build a path; other values leave the path as it was.
     */
    public void calculateBubble(final int viewNormalWidth, final int viewNormalHeight) {
        if (mBubblePath == null) {
            return;
        }
        switch (mClipType) {
            case ClipType.NONE:
                break;
            case ClipType.ORIGINAL:
                if (mBubbleRect != null) {
                    mBubbleRect.set(0, 0, viewNormalWidth, viewNormalHeight);
                    mBubblePath.reset();
                    mBubblePath.addRect(mBubbleRect, Path.Direction.CW);
                }
                break;
            case ClipType.LEFT_CORNER_BUBBLE:
            case ClipType.RIGHT_CORNER_BUBBLE: {
                mBubbleSize.x = viewNormalWidth;
                mBubbleSize.y = viewNormalHeight;

                // r is the corner radius, rm is the width kept free for the arrow, and d is the
                // corner arc box size.
                float r = sBubbleRoundRectRadius;
                float rm = sBubbleMargin;
                float d = r * 2;

                float arrowRadius = WwUtil.dip2px(3);

                // Offsets of a 45 degree point on a circle of arrowRadius. With arrowRadius 9 px,
                // first is about 2.64 (9 × (1 − 0.707)) and second about 6.36 (9 × 0.707).
                Pair<Float, Float> LITTLE_POINT_OFFSET = new Pair<>(arrowRadius * (1 - (float) Math.sin(Math.PI / 4)),
                        arrowRadius * (float) Math.sin(Math.PI / 4));

                float littleArrowRadius = 2 * arrowRadius;
                // Right edge of the body: the body ends rm short of the full width, and the arrow
                // fills the gap.
                float x = viewNormalWidth - rm;
                float littleAngleHeight = WwUtil.dip2px(8.5f);
                float littleAngleHeight_2 = littleAngleHeight / 2;
                mBubblePath.reset();
                mBubblePath.moveTo(r, 0);//LT
                mBubblePath.lineTo(x - r, 0);//TC->TR
                // Android arc angles start at 3 o'clock and run clockwise, so 270 plus 90 rounds
                // the top-right corner from top to right.
                mBubblePath.arcTo(new RectF(x - d, 0, x, d), 270, 90);//TR

                mBubblePath.lineTo(x, sLittleAngleStartY - LITTLE_POINT_OFFSET.second);//CTT->CT
                // A short arc that bends the right edge outward into the upper side of the arrow.
                mBubblePath.arcTo(
                        new RectF(x, sLittleAngleStartY - LITTLE_POINT_OFFSET.second
                                - arrowRadius,
                                x + littleArrowRadius, sLittleAngleStartY
                                - LITTLE_POINT_OFFSET.second + arrowRadius), 180,
                        -45);//TrasitionCircleT>剪头上部分

                // The offsets cancel, so x is x + rm, which is the full view width: with width 200
                // and rm 10 the tip is at x 200, half the arrow height below sLittleAngleStartY.
                PointF littleAnglePoint = new PointF(rm - LITTLE_POINT_OFFSET.first + (x + LITTLE_POINT_OFFSET.first),
                        sLittleAngleStartY + littleAngleHeight_2);

                mBubblePath.lineTo(littleAnglePoint.x - 4, littleAnglePoint.y - 4);//跳转的首尾线
                // An 8 by 8 box whose right edge touches the tip, swept from 315 to 45 degrees,
                // rounds the point instead of leaving a sharp corner.
                mBubblePath.arcTo(new RectF(littleAnglePoint.x - 8, littleAnglePoint.y - 4, littleAnglePoint.x,
                        littleAnglePoint.y + 4), 315, 90);//跳转的转折线

                mBubblePath.lineTo(x + LITTLE_POINT_OFFSET.first,
                        sLittleAngleStartY + littleAngleHeight);//CT->CTB
                // The lower counterpart of the bend above, bringing the outline back from the
                // arrow onto the right edge.
                mBubblePath.arcTo(
                        new RectF(x + LITTLE_POINT_OFFSET.first + LITTLE_POINT_OFFSET.second - arrowRadius,
                                sLittleAngleStartY + littleAngleHeight
                                        + LITTLE_POINT_OFFSET.second - arrowRadius, x + LITTLE_POINT_OFFSET.first
                                + LITTLE_POINT_OFFSET.second + arrowRadius,
                                sLittleAngleStartY + littleAngleHeight
                                        + LITTLE_POINT_OFFSET.second + arrowRadius), 225,
                        -45);//CTB-RB>剪头下部分

                // From here the outline runs down, across the bottom and up the left side,
                // rounding each corner with radius r, then closes at the start point.
                mBubblePath.lineTo(x, viewNormalHeight - r);//RB->RBR
                mBubblePath.arcTo(new RectF(x - d, viewNormalHeight - d, x, viewNormalHeight), 0, 90);


                mBubblePath.lineTo(r, viewNormalHeight);//RC->LC
                mBubblePath.arcTo(new RectF(0, viewNormalHeight - d, d, viewNormalHeight), 90, 90);//LB


                mBubblePath.lineTo(0, r);//BL->CL
                mBubblePath.arcTo(new RectF(0, 0, d, d), 180, 90);//LT
                mBubblePath.close();

                // 左侧气泡由右侧气泡水平翻转得到
                if (ClipType.LEFT_CORNER_BUBBLE == mClipType) {
                    if (mBubblePathMatrix == null) {
                        mBubblePathMatrix = new Matrix();
                    }
                    mBubblePathMatrix.reset();
                    // A zero or negative size skips the flip, so the right-hand shape stays as
                    // built.
                    if(mBubbleSize.x > 0 && mBubbleSize.y > 0) {
                        // Mirrors around the vertical line at half the width, so with width 200 a
                        // point at x 200 moves to 0 and x r moves to 200 − r. The arrow therefore
                        // lands on the left, with the same margin.
                        mBubblePathMatrix.setScale(-1F, 1F, mBubbleSize.x / 2F, 0);
                        mBubblePath.transform(mBubblePathMatrix);
                    }
                }
            }
            break;
            case ClipType.ROUND_CORNER_BUBBLE:
                if (mBubbleRect != null) {
                    mBubbleRect.set(0, 0, viewNormalWidth,
                            viewNormalHeight);
                    mBubblePath.reset();
                    mBubblePath.addRoundRect(mBubbleRect, sBubbleRoundRectRadius, sBubbleRoundRectRadius, Path.Direction.CW);
                }
                break;
            default:
                break;
        }
    }

    /**
     * ORIGINAL draws no border. ROUND_CORNER_BUBBLE redraws from the rect, and every other type
     * strokes the current path, which for transparent types draws nothing visible.
     */
    public void drawBubbleBorder(final Canvas canvas) {
        if (canvas != null && mBubbleBorderPaint != null) {
            if (ClipType.ORIGINAL == mClipType) {
                return;
            }

            if (ClipType.ROUND_CORNER_BUBBLE == mClipType) {
                if (mBubbleRect != null && mRoundCornerBorder > 0) {
                    canvas.drawRoundRect(mBubbleRect, sBubbleRoundRectRadius, sBubbleRoundRectRadius, mBubbleBorderPaint);
                }
            } else {
                if (mBubblePath != null) {
                    canvas.drawPath(mBubblePath, mBubbleBorderPaint);
                }
            }
        }
    }

    public void setHighlightColor(final Integer highlightColor) {
        mHighlightColor = highlightColor;
    }

    /**
     * Fills the canvas with the highlight colour and then picks the border colour: gray while
     * highlighted, otherwise transparent for the borderless types and the normal colour for the
     * rest. drawBubbleBorder reads this paint, so calling this method first makes the border match
     * the highlight in the same frame.
     */
    public void drawHighlightColor(Canvas canvas) {
        if (canvas != null && mHighlightColor != null) {
            canvas.drawColor(mHighlightColor);
        }

        if (mBubbleBorderPaint != null) {
            if (mHighlightColor != null) {
                mBubbleBorderPaint.setColor(WwUtil.getColor(R.color.gray_bubble_border));
            } else {
                if (mClipType == ClipType.ROUND_CORNER_BUBBLE_WITHOUT_STROKE ||
                        mClipType == ClipType.LEFT_CORNER_BUBBLE ||
                        mClipType == ClipType.RIGHT_CORNER_BUBBLE) {
                    mBubbleBorderPaint.setColor(0);
                } else {
                    mBubbleBorderPaint.setColor(WwUtil.getColor(R.color.bubble_border));
                }
            }
        }
    }

    public void setIgnoreStatusBar() {
        mFitSystemWindowsOfStatusBar = true;
    }

    /**
     * Changes the passed Rect itself and returns it, removing only the top inset once
     * setIgnoreStatusBar has been called.
     */
    public Rect fitSystemWindows(Rect insets) {
        if(mFitSystemWindowsOfStatusBar && insets != null) {
            insets.top = 0;
        }
        return insets;
    }

    /**
     * Width 0 and height 0 gives false, and so does any non-zero scroll, for example scrollY 5.
     */
    public static boolean isInitializedLayout(int width, int height, int scrollX, int scrollY) {
        return scrollX == 0 && scrollY == 0 && (width + height) > 0;
    }

    /**
     * Applied to the paint right away whatever the clip type, so it also changes the stroke of
     * path borders until setClipType sets it again.
     */
    public void setRoundCornerBorder(final int border) {
        mRoundCornerBorder = border;
        if(mBubbleBorderPaint != null) {
            mBubbleBorderPaint.setStrokeWidth(mRoundCornerBorder);
        }
    }

    /**
     * Stored only; the path picks it up on the next calculateBubble call, while the
     * ROUND_CORNER_BUBBLE border uses it on its next draw.
     */
    public void setRoundCornerRadius(final int radius) {
        sBubbleRoundRectRadius = radius;
    }
}
