/*
 * Draws a line chart from a Data object on every onDraw. Each value is mapped to a pixel point,
 * the area under the polyline is filled with a vertical gradient, consecutive points are joined by
 * segments and a circle is drawn on each point. Points are spread evenly across the padded width,
 * and y maps minValue to the bottom of the padded area and maxValue to its top. The items list is
 * rebuilt before the drawing helpers run and is shared by them. Drawing the fill, then the line,
 * then the points puts the points on top.
 */
package com.tencent.android.support.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View {


    /**
     * With null or empty data onDraw draws nothing. setData invalidates the view so that a new
     * value gets drawn.
     */
    private Data mData = null;

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setData(Data data) {
        mData = data;
        invalidate();
    }

    private float getAvailableWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float getAvailableHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float startX() {
        return getPaddingLeft();
    }

    private float startY() {
        return getPaddingTop();
    }


    /**
     * One Paint is reused for every pass. drawLine and drawPoint reset it first, which also clears
     * the gradient shader and fill style that drawBG leaves on it.
     */
    Paint paint=new Paint();

    List<ItemForDraw> items=new ArrayList<>();
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null==mData ||
                null==mData.items ||
                0==mData.items.size()) {

            return;
        }

        paint.setColor(Color.RED);
        paint.setAntiAlias(true);

        // 根据传入的点的x数量计算绘制的x坐标点
        float availableWidth = getAvailableWidth();
        float availableHeight = getAvailableHeight();

        // 当前点的x间距，单个点时不做间隔
        float itemWidth = mData.items.size() > 1 ? availableWidth * 1f / (mData.items.size() - 1) : 0f;

        // With 400 px of width and five items the points sit 100 px apart, and a single item gets
        // spacing 0 and sits at the left edge. The list is cleared so points from the previous
        // draw do not remain.
        items.clear();
        // 一份数值分片占有的像素高度
        float itemHeight = availableHeight * 1f / (mData.maxValue - mData.minValue);
        // With 200 px of height and the default range 0 to 100, each unit is 2 px, so value 25
        // lands 150 px below the top padding. Values outside the range are not clamped and land
        // outside the padded area.
        for (int i = 0; i < mData.items.size(); i++) {
            ItemForDraw e = ItemForDraw.newInstance(mData.items.get(i));
            e.x = startX() + i * itemWidth;
            e.y = startY() + availableHeight - (e.item.value - mData.minValue) * itemHeight;
            items.add(e);
        }

        drawLabel();

        drawBG(canvas);

        drawLine(canvas);

        drawPoint(canvas);
    }

    /**
     * Fills a circle of pointRadius px in pointColor, centred on each mapped point.
     */
    private void drawPoint(Canvas canvas) {
        resetPaint();
        paint.setColor(mData.pointColor);

        for (ItemForDraw e : items) {
            canvas.drawCircle(e.x, e.y, mData.pointRadius, paint);
        }
    }

    private void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
    }

    /**
     * Draws n - 1 segments between neighbours, so a single item produces no line.
     */
    private void drawLine(Canvas canvas) {
        resetPaint();

        paint.setStrokeWidth(mData.lineWidth);
        paint.setColor(mData.lineColor);


        for (int i = 0; i < items.size() - 1; i++) {
            ItemForDraw a = items.get(i);
            ItemForDraw b = items.get(i + 1);

            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }

    }

    /**
     * The path starts at the bottom-left of the padded area, runs through every point, then goes
     * to the bottom-right and back, enclosing the area under the line. The gradient runs from y 0
     * to the available height in view coordinates and mirrors beyond that, so with the default
     * colours the fill cannot be seen.
     */
    private void drawBG(Canvas canvas) {
        Path path = new Path();
        path.reset();
        path.moveTo(startX(), startY() + getAvailableHeight());

        Shader shader = new LinearGradient(0f,0f,0f,getAvailableHeight(), mData.fillFromColor, mData.fillToColor, Shader.TileMode.MIRROR);

        paint.setShader(shader);

        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < items.size(); i++) {
            ItemForDraw e = items.get(i);

            path.lineTo(e.x,e.y);
        }
        path.lineTo(startX() + getAvailableWidth(), startY() + getAvailableHeight());
        path.lineTo(startX(), startY() + getAvailableHeight());

        canvas.drawPath(path, paint);
    }

    private void drawLabel() {

    }

    /**
     * Pairs a source Item with its computed pixel position. The private constructor leaves
     * newInstance as the only way to build one.
     */
    static class ItemForDraw {
        Item item;
        float x;
        float y;

        private ItemForDraw() {

        }

        public static ItemForDraw newInstance(Item item) {

            ItemForDraw e = new ItemForDraw();

            e.item = item;

            return e;
        }
    }


    public static class Item {

        public float value = 0;
        public String label="";

        public Item(float value) {

            this.value = value;
        }
    }

    public static class Data {
        public float minValue = 0;
        public float maxValue = 100;

        public List<Item> items = null;
        public int pointColor = Color.RED;
        public float pointRadius = 10;

        public int lineColor = Color.RED;
        public float lineWidth = 5;

        // 透明白色
        public int fillFromColor = 0x00FFFFFF;
        public int fillToColor = 0x00FFFFFF;

    }
}
