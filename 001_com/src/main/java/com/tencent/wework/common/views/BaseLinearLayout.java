/*
 * Linear layout base class that adds the shared ViewGroupLayoutHelper features: size limits,
 * dividers, clipping, highlight color and status-bar insets. It also has an optional
 * keep-right-integrity measuring mode and an outside touch interceptor. Construction creates the
 * helper, then runs initData (which reads keepRightIntegrity from XML), initLayout, bindView and
 * initView. initView registers the children layout callback at once, and setLayoutCallback
 * registers it again when a listener is attached. Layout events reach an outside
 * IChildLayoutCallback only through onChildrenLayoutFinished and onSelfLayoutFinished.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.wework.common.model.ISetTouchEventListener;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.model.ViewGroupLayoutHelper;
import com.tencent.wework.common.model.ViewGroupLayoutHelper.IChildLayoutCallback;
import com.tencent.wework.common.model.ViewGroupLayoutHelper.ILayoutCallback;
import com.tencent.wework.common.model.ViewGroupLayoutHelper.ILayoutOperation;
import com.tencent.wework.common.model.ViewGroupLayoutHelper.IViewGroupLayout;
import com.tencent.wework.common.utils.ViewUtil;

public class BaseLinearLayout extends LinearLayout implements ISetTouchEventListener, IUIInitialization, ILayoutCallback, ILayoutOperation, IViewGroupLayout {

    private static final String TAG = "BaseLinearLayout";
    protected ViewGroupLayoutHelper mLayoutHelper;
    private IChildLayoutCallback mLayoutCallback;
    private OnTouchListener mOnTouchListener;
    /**
     * Set from XML in initData or through setKeepRightIntegrity. When true on a horizontal layout,
     * onMeasure shrinks the first child so the children after it keep their full width.
     */
    private boolean mKeepRightIntegrity = false;    // 保持右侧完整，仅对横向 linearlayout 有效

    public BaseLinearLayout(Context context) {
        super(context);

        init(context, null, LayoutInflater.from(context));
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, LayoutInflater.from(context));
    }

    private void init(Context context, AttributeSet attrs, LayoutInflater inflater) {
        mLayoutHelper = new ViewGroupLayoutHelper(context, attrs);

        initData(context, attrs);
        initLayout(inflater);
        bindView();
        initView();
    }

    /**
     * 保持右侧完整
     *
     * @param isKeep
     */
    public void setKeepRightIntegrity(boolean isKeep) {
        mKeepRightIntegrity = isKeep;
    }

    @Override
    public void setDivider(int topDividerResId, int leftPadding, int rightPadding, int bottomDividerResId) {
        mLayoutHelper.initDivider(leftPadding, rightPadding);
        mLayoutHelper.setDivider(topDividerResId, bottomDividerResId);

        // A view group skips onDraw while willNotDraw is set, so the dividers painted there would
        // never appear. When all four values are zero or negative, the flag is left as it was.
        if (topDividerResId > 0 || leftPadding > 0 || rightPadding > 0 || bottomDividerResId > 0) {
            setWillNotDraw(false);
        }
    }

    @Override
    public void setWidthLimit(int widthLimit) {
        mLayoutHelper.setWidthLimit(widthLimit);

        requestLayout();
    }

    @Override
    public void setHeightLimit(int heightLimit) {
        mLayoutHelper.setHeightLimit(heightLimit);

        requestLayout();
    }

    @Override
    public void setLayoutCallback(IChildLayoutCallback layoutCallback) {
        this.mLayoutCallback = layoutCallback;
        mLayoutHelper.setChildrenLayoutCallback(this, this);
    }

    @Override
    public void setClipType(int clipType, boolean disableBackground) {
        mLayoutHelper.setClipType(clipType);

        if (disableBackground) {
            mLayoutHelper.setClipDefaultPadding(this);
        }

        // A nonzero clip type with no background gets a transparent one. A view with a background
        // is not skipped during drawing, so draw and its clipBubble call still run.
        if (getBackground() == null && clipType != 0) {
            setBackgroundResource(android.R.color.transparent);
        }
    }

    @Override
    public int getClipType() {
        return mLayoutHelper.getClipType();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // 获取配置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewGroupLayout);
        // Only attributes actually present are visited, so an absent keepRightIntegrity keeps the
        // default false, and getBoolean falls back to the current value.
        int index = typedArray.getIndexCount();
        for (int i = 0; i < index; i++) {
            int attribute = typedArray.getIndex(i);
            if (attribute == R.styleable.ViewGroupLayout_keepRightIntegrity) {
                mKeepRightIntegrity = typedArray.getBoolean(attribute, mKeepRightIntegrity);
            }
        }

        if (typedArray != null) {
            typedArray.recycle();
        }
    }

    @Override
    public void bindView() {

    }

    @Override
    public void initView() {
        // Registration happens during construction, whereas the frame and relative variants wait
        // for the initial size change.
        mLayoutHelper.setChildrenLayoutCallback(this, this);
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void updateData() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper adjusts both specs first, but the keep-right pass below still reads the size
        // from the original width spec.
        super.onMeasure(mLayoutHelper.getMeasuredWidthSpec(widthMeasureSpec),
                mLayoutHelper.getMeasuredHeightSpec(heightMeasureSpec));

        // 保持右侧完整，仅对横向 linearlayout 有效
        // 第一个 View 的宽度属性无效，不参与布局的自动布局，参与测量
        if (mKeepRightIntegrity && getOrientation() == HORIZONTAL && getChildCount() > 0) {
            // Worked case: the spec allows 400 and the first child measures 300. Two visible
            // children measure 80 and 60 with 10 of horizontal margins in total, so otherWidth is
            // 150 and adjustWidth is min(300, 250) = 250. The first child is measured again with
            // at most 250, and the others keep their sizes. If the others need more than 400, the
            // first child is limited to 0.
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            View firstView = getChildAt(0);
            measureChild(firstView, widthMeasureSpec, heightMeasureSpec);

            int firstViewWidth = firstView.getMeasuredWidth();

            int otherWidth = 0;
            for (int i = 1; i < getChildCount(); i++) {
                View otherView = getChildAt(i);
                // Children that ViewUtil.isViewVisible rejects add no width, so the first child
                // may use the space they would take.
                if (ViewUtil.isViewVisible(otherView)) {
                    measureChild(otherView, widthMeasureSpec, heightMeasureSpec);
                    int otherMarginWidth = 0;
                    ViewGroup.LayoutParams params = otherView.getLayoutParams();
                    if (params instanceof MarginLayoutParams) {
                        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) params;
                        otherMarginWidth = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                    }
                    otherWidth += otherView.getMeasuredWidth() + otherMarginWidth;
                }
            }

            // 重新 measure 第一个 View，如果第一个 View 的宽度小于剩余可用宽度，则以第一个 View 的宽度为准，否则取剩余可用宽度
            int adjustWidth = Math.max(0, Math.min(firstViewWidth, parentWidth - otherWidth));

            // This measure runs after super.onMeasure, so the layout's own measured size stays the
            // same. Only the first child's measured width, which positioning uses, is reduced.
            firstView.measure(MeasureSpec.makeMeasureSpec(adjustWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Called before super.draw, so whatever the helper applies to the canvas affects the
        // background, this view's content and its children together.
        mLayoutHelper.clipBubble(canvas);

        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLayoutHelper != null) {
            // View drawing runs background, then onDraw, then children. The highlight therefore
            // lies over the background, and everything painted in this method, including dividers
            // and bubble border, stays beneath the children.
            mLayoutHelper.drawHighlightColor(canvas);
        }
        super.onDraw(canvas);

        mLayoutHelper.drawTopDividerView(canvas, getMeasuredWidth());
        mLayoutHelper.drawBottomDividerView(canvas, getMeasuredWidth(), getMeasuredHeight());
        mLayoutHelper.drawRightDividerView(canvas, getMeasuredWidth(), getMeasuredHeight());
        mLayoutHelper.drawBubbleBorder(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bubble geometry is recomputed on every size change, not only the first, so it follows
        // the current width and height.
        mLayoutHelper.calculateBubble(w, h);

        if (ViewGroupLayoutHelper.isInitializedLayout(w, h, oldw, oldh)) {
            onSelfLayoutFinished();
        }
    }

    @Override
    public void onChildrenLayoutFinished() {
        if (mLayoutCallback != null) {
            mLayoutCallback.onChildrenLayoutFinished();
        }
    }

    @Override
    public void onSelfLayoutFinished() {
        // The callback set through setLayoutCallback gets this event only when it also implements
        // ILayoutCallback.
        if (mLayoutCallback != null && mLayoutCallback instanceof ILayoutCallback) {
            ((ILayoutCallback) mLayoutCallback).onSelfLayoutFinished();
        }
    }

    @Override
    public void setBottomDividerPadding(int bottomDividerPadding) {
        mLayoutHelper.setBottomDividerPadding(bottomDividerPadding);
    }

    @Override
    public void setRoundCornerRadius(int radius) {
        mLayoutHelper.setRoundCornerRadius(radius);
    }

    @Override
    public void setRoundCornerBorder(int borderWidth) {
        mLayoutHelper.setRoundCornerBorder(borderWidth);
    }

    @Override
    public void setHighlightColor(Integer color) {
        mLayoutHelper.setHighlightColor(color);
        invalidate();
    }

    @Override
    public void setIgnoreSystemStatusBar() {
        mLayoutHelper.setIgnoreStatusBar();
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The insets go through the helper first, and the default handling receives whatever the
        // helper returns.
        return super.fitSystemWindows(mLayoutHelper.fitSystemWindows(insets));
    }

    @Override
    public void setDispatchTouchEventListener(OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A listener that returns true consumes the event, so neither this view nor its children
        // see it. If it returns false or no listener is set, the event goes through normal
        // dispatch.
        if (mOnTouchListener != null && mOnTouchListener.onTouch(this, ev)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

}
