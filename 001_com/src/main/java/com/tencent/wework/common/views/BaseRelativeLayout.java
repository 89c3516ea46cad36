/*
 * Relative layout base class with the same helper-driven construction order, measuring, clipping,
 * divider and highlight drawing as the linear variant. It also keeps a reference to an enclosing
 * SlideMenu for subclasses. Unlike the linear variant, it has no outside layout callback field and
 * registers for the helper's children layout callback only when the helper reports an initial
 * layout. Both layout-finished hooks are left empty for subclasses to override.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.model.ViewGroupLayoutHelper;
import com.tencent.wework.common.model.ViewGroupLayoutHelper.ILayoutCallback;
import com.tencent.wework.common.model.ViewGroupLayoutHelper.ILayoutOperation;

public class BaseRelativeLayout extends RelativeLayout implements IUIInitialization, ILayoutCallback, ILayoutOperation {

    private static final String TAG = "BaseRelativeLayout";
    private ViewGroupLayoutHelper mLayoutHelper;

    /**
     * Null until setParentSlideMenu is called; protected so subclasses can reach it.
     */
    protected SlideMenu mSlideMenu;

    public BaseRelativeLayout(Context context) {
        super(context);

        init(context, null, LayoutInflater.from(context));
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, LayoutInflater.from(context));
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, LayoutInflater.from(context));
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context, attrs, LayoutInflater.from(context));
    }

    /**
     * All four constructors lead here. The helper is created before the hooks, so overrides of
     * initData and the other hooks can use it.
     */
    private void init(Context context, AttributeSet attrs, LayoutInflater inflater) {
        mLayoutHelper = new ViewGroupLayoutHelper(context, attrs);

        initData(context, attrs);
        initLayout(inflater);
        bindView();
        initView();
    }

    @Override
    public void setDivider(int topDividerResId, int leftPadding, int rightPadding, int bottomDividerResId) {
        mLayoutHelper.initDivider(leftPadding, rightPadding);
        mLayoutHelper.setDivider(topDividerResId, bottomDividerResId);

        // Clearing willNotDraw lets onDraw run for this view group, and onDraw paints the
        // dividers.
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
    public void setClipType(int clipType, boolean disableBackground) {
        mLayoutHelper.setClipType(clipType);

        if (disableBackground) {
            mLayoutHelper.setClipDefaultPadding(this);
        }

        // A transparent background keeps the view from being skipped during drawing, so draw and
        // its clipBubble call run for a nonzero clip type.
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

    }

    @Override
    public void bindView() {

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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper rewrites both specs, so any width and height limits apply before relative
        // measuring.
        super.onMeasure(mLayoutHelper.getMeasuredWidthSpec(widthMeasureSpec),
                mLayoutHelper.getMeasuredHeightSpec(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLayoutHelper != null) {
            // Everything painted here lands above the background and below the children, since
            // children draw after onDraw.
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

        mLayoutHelper.calculateBubble(w, h);

        // Registration happens only when the helper reports an initial layout, right after
        // onSelfLayoutFinished fires.
        if (ViewGroupLayoutHelper.isInitializedLayout(w, h, oldw, oldh)) {
            onSelfLayoutFinished();
            mLayoutHelper.setChildrenLayoutCallback(this, this);
        }
    }

    /**
     * Returns the live helper, so changes made through it act directly on this view's measuring
     * and drawing.
     */
    public ViewGroupLayoutHelper getLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public void setBottomDividerPadding(int bottomDividerPadding) {
        mLayoutHelper.setBottomDividerPadding(bottomDividerPadding);
    }

    @Override
    public void setIgnoreSystemStatusBar() {
    }

    @Override
    public void draw(Canvas canvas) {
        // Applied before super.draw, so the helper's canvas changes cover the background, the
        // content and the children.
        mLayoutHelper.clipBubble(canvas);

        super.draw(canvas);
    }

    @Override
    public void setRoundCornerRadius(int radius) {
    }

    @Override
    public void setRoundCornerBorder(int borderWidth) {
    }

    @Override
    public void setHighlightColor(Integer color) {
        // invalidate forces a redraw so onDraw paints the new highlight.
        mLayoutHelper.setHighlightColor(color);
        invalidate();
    }

    public void setParentSlideMenu(SlideMenu slideMenu){
        this.mSlideMenu = slideMenu;
    }

    @Override
    public void onChildrenLayoutFinished() {
    }

    @Override
    public void onSelfLayoutFinished() {
    }

}
