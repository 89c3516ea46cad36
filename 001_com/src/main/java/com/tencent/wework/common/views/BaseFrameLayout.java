/*
 * Frame layout base class whose constructors build a ViewGroupLayoutHelper from the given
 * attributes, then run the initData, initLayout, bindView and initView hooks in that order.
 * Because the hooks run inside the constructor, a subclass override executes before that
 * subclass's own field initializers. Measure specs pass through the helper before normal frame
 * measuring, and top and bottom dividers are painted from onDraw. A size change that the helper
 * treats as the initial layout triggers onSelfLayoutFinished and registers this view for the
 * helper's children layout callback.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.model.ViewGroupLayoutHelper;
import com.tencent.wework.common.model.ViewGroupLayoutHelper.ILayoutCallback;

/**
 * 基础 FrameLayout
 */
public class BaseFrameLayout extends FrameLayout implements IUIInitialization, ILayoutCallback {

    private static final String TAG = "BaseFrameLayout";

    private ViewGroupLayoutHelper mLayoutHelper;

    public BaseFrameLayout(Context context) {
        super(context);

        init(context, null, LayoutInflater.from(context));
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, LayoutInflater.from(context));
    }

    /**
     * The helper is created before the hooks run, because the overrides and the measure and draw
     * paths call it with no null check.
     */
    private void init(Context context, AttributeSet attrs, LayoutInflater inflater) {
        mLayoutHelper = new ViewGroupLayoutHelper(context, attrs);

        initData(context, attrs);
        initLayout(inflater);
        bindView();
        initView();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // init ignores the returned view.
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
    public void updateData() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(mLayoutHelper.getMeasuredWidthSpec(widthMeasureSpec),
                mLayoutHelper.getMeasuredHeightSpec(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mLayoutHelper.drawTopDividerView(canvas, getMeasuredWidth());
        mLayoutHelper.drawBottomDividerView(canvas, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The self-layout hook fires first, and the children callback is registered only when the
        // helper reports an initial layout.
        if (ViewGroupLayoutHelper.isInitializedLayout(w, h, oldw, oldh)) {
            onSelfLayoutFinished();
            mLayoutHelper.setChildrenLayoutCallback(this, this);
        }
    }

    @Override
    public void onChildrenLayoutFinished() {

    }

    @Override
    public void onSelfLayoutFinished() {

    }

}
