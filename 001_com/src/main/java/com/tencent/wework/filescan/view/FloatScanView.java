/*
 * Draws a camera scanning overlay: an optional translucent mask and corner frame around a central
 * scan area, a scan-line drawable that sweeps that area, a pill-shaped status tip with a small
 * three-line animation, and a fixed hint below the area. Callers set state flags (first load,
 * processing, card mode, jumpy) and start the animators. Each animator update and each accepted
 * setJumpy change requests a redraw, and onDraw picks the tip text from those flags in a fixed
 * priority on every frame. Layout values are shared fields: drawScanningTips writes the tip
 * geometry that the three-line animator reads on its next tick. All animators are torn down when
 * the view leaves its window.
 */
package com.tencent.wework.filescan.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tencent.wework.filescan.R;

import unnamed.ViewUtil;

/**
 * The area inside paddingTop, paddingBottom and paddingHorizontal is the scan area. getScanRect
 * and getOffset report it, and the mask and frame are drawn around it.
 */
public class FloatScanView extends View {
    private static final String TAG = "FloatScanView";

    //动画开始文案与动画各部分间的间隔
    private int padding_anim_words = 18;
    //动画区域的内部上下padding
    private int tipPaddingY = 18;
    //整块浮层区域的左右边距
    private int tipPaddingX = 12;
    //非异常状态下切换到异常文案所需的最短间隔
    public static final long JUMPY_INTERNAL = 1000; //单位ms

    /**
     * How long the tip text stays empty, and setJumpy is ignored, after playFirstLoad(true).
     */
    public static final long FIRSTLOAD_INTERNAL = 3000; //单位ms
    //透明度动画时长
    public static final long ALPHA_INTERNAL = 1200; //单位ms
    //扫描线动画时长
    public static final long SCANLINE_INTERNAL = 3500; //单位ms
    //异常状态下允许的文案变化间隔
    public static final long STABLE_INTERNAL = 2000; //单位ms

    public static final int OUTSIDE_DELTA = 30;

    /**
     * While true, onDraw shows an empty tip text and setJumpy only records the time. It starts
     * true and is cleared through playFirstLoad.
     */
    private boolean firstload = true;

    /**
     * True when the caller reports the scan area as not usable. It selects the not-available texts
     * and changes only through the debounced setJumpy.
     */
    private boolean jumpy = false;

    private boolean showHint = true;
    private boolean showScanLine = true;

    /**
     * Time of the last setJumpy call that got past the debounce checks, or of any call made during
     * first load. The starting value of -1 makes the first check pass.
     */
    private long lastModifyTimeOfChangeJumpy = -1; //单位ms

    private String bottomHintWords; //底部文案

    private String centerHintWords; //中间文案

    private Paint bottomHintWordPaint;

    private Paint hintWordPaint;

    private Paint scanningAnimPaint;

    /**
     * Also used as the frame's left x and as the scan line's side inset.
     */
    private int paddingHorizontal = 0; //文本居中显示，左右两侧边距为padding

    private int paddingTop = 0; //上方需要空出来，给文本做备注，以及文档上边框

    private int paddingBottom = 0; //下方需要空出来，以给文本做备注，以及文档下边框

    private Paint frameSidePaint;

    private Paint framePaint; //文档边框画笔，非单点描绘

    private Paint maskPaint;

    /**
     * Stroke width of the corner arms; the side lines use half of it and are shifted by a quarter
     * of it.
     */
    private int frameLineWidth;

    /**
     * Length of each corner arm of the frame, in px.
     */
    private int frameLineLength;

    private int viewWidth;

    private int viewHeight;

    private Drawable scanLine;

    //扫描线动画位置，0～1
    private float scanBLueLineRatio;

    private ValueAnimator docIconAnimator;
    private ValueAnimator alphaHintAnimator;
    private ValueAnimator scanLineAnimator;

    private Rect scanRect;

    /**
     * Tip geometry, recomputed on each drawScanningTips call. The three-line animator reads
     * animBeginX and animAreaWidth from the last draw, so both are 0 until the tip has been drawn
     * once.
     */
    private int animAreaHeight;
    private int animAreaWidth;
    private int animBeginX;
    private int animBeginY;
    private int wordBeginX;
    private int wordBeginY;

    private Paint toastBackgroundPaint;
    private int wholeTipAreaHeight;
    private int wholeTipAreaWidth;
    private int wholeTipBeginX;
    private int wholeTipBeginY;

    /**
     * Endpoints of the three moving lines: the x values come from mAnimatorUpdateListener and the
     * y values from drawScanningTips.
     */
    private int lineAX;
    private int lineAXEnd;
    private int lineAY;
    private int lineBY;
    private int lineBX;
    private int lineBXEnd;
    private int lineCY;
    private int lineCX;
    private int lineCXEnd;

    private int scanLineHeight;

    /**
     * Processing outranks jumpy when onDraw chooses the center text; neither setter redraws by
     * itself.
     */
    private boolean mProcessing = false;
    private boolean mScanCard = false;

    /**
     * Both are off by default, so the mask and frame appear only after setDrawMask or
     * setDrawFrameLines is called with true.
     */
    private boolean isDrawFrameLines = false;
    private boolean isDrawMask = false;

    public FloatScanView(Context context) {
        super(context);
        initUI();
    }

    public FloatScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public FloatScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {



        // Placeholder only; onDraw overwrites the center text on every frame.
        centerHintWords = getResources().getText(R.string.scan_scanning).toString();

        paddingHorizontal = ViewUtil.dip2px(getContext(), 0);
        paddingTop = ViewUtil.dip2px(getContext(), 0);
        // Screen heights other than 1920 px move the bottom padding by 1 dp per 24 px, using
        // integer division. 1920 gives 70 dp; 2160 gives (1920-2160)/24 = -10, so 80 dp; 2000
        // gives -80/24 = -3, so 73 dp.
        int bottomOffsetHeight = (1920 - ViewUtil.getScreenSize().getHeight()) / 24;
        paddingBottom = ViewUtil.dip2px(getContext(), 70 - bottomOffsetHeight);

        framePaint = new Paint();
        frameLineWidth = ViewUtil.dip2px(getContext(), 2);
        framePaint.setColor(ViewUtil.getColor(getContext(), R.color.ocr_scan_frame_color));
        framePaint.setStrokeWidth(frameLineWidth);
        frameLineLength = ViewUtil.dip2px(getContext(), 31);

        frameSidePaint = new Paint();
        frameSidePaint.setColor(ViewUtil.getColor(getContext(), R.color.ocr_white));
        // Side lines use half the corner stroke width.
        frameSidePaint.setStrokeWidth(frameLineWidth / 2);

        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(ViewUtil.getColor(getContext(), R.color.ocr_scan_mask));

        hintWordPaint = new Paint();
        hintWordPaint.setColor(Color.WHITE);
        hintWordPaint.setTextSize(ViewUtil.sp2px(getContext(), 14));

        scanningAnimPaint = new Paint();
        scanningAnimPaint.setColor(Color.WHITE);
        scanningAnimPaint.setStyle(Paint.Style.STROKE);
        scanningAnimPaint.setStrokeWidth(3);
        scanningAnimPaint.setAntiAlias(true);

        toastBackgroundPaint = new Paint();
        toastBackgroundPaint.setColor(ViewUtil.getColor(getContext().getApplicationContext(), R.color.ocr_toast_color));

        bottomHintWordPaint = new Paint();
        bottomHintWordPaint.setColor(ViewUtil.getColor(getContext().getApplicationContext(), R.color.ocr_scan_bottom_words));
        bottomHintWordPaint.setTextSize(ViewUtil.sp2px(getContext(), 14));

        scanLine = getResources().getDrawable(com.veltevio.wxwork.R.drawable.icon_scan_line2);
        // Intrinsic height of the drawable, used to center it on the computed scan-line y.
        scanLineHeight = scanLine.getIntrinsicHeight();

        bottomHintWords = getResources().getText(R.string.scan_area_bottom_hint).toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The size is read on every frame; drawBottomHint and drawScanLine then use these fields.
        super.onDraw(canvas);

        viewHeight = getHeight();
        viewWidth = getWidth();
        if (isDrawMask) {
            drawMask(canvas, viewWidth, viewHeight);
        }
        if (isDrawFrameLines) {
            drawFrameLines(canvas, viewWidth, viewHeight);
        }

        // Text priority is first load (empty text), then processing, then jumpy, then normal
        // scanning. Card mode picks the card variant of the last two.
        if (firstload){
            centerHintWords = "";
        } else if (mProcessing) {
            centerHintWords = getResources().getText(com.veltevio.wxwork.R.string.scan_processing).toString();
        } else if (jumpy) {
            if (!mScanCard) {
                centerHintWords = getResources().getText(com.veltevio.wxwork.R.string.scan_area_not_available2).toString();
            } else {
                centerHintWords = getResources().getText(com.veltevio.wxwork.R.string.scan_area_not_available3).toString();
            }
        } else {
            if (!mScanCard){
                centerHintWords = getResources().getText(com.veltevio.wxwork.R.string.scan_scanning2).toString();
            } else {
                centerHintWords = getResources().getText(com.veltevio.wxwork.R.string.scan_scanning3).toString();
            }

        }
        // The tip and the scan line can be hidden separately; the bottom hint is always drawn.
        if (showHint){
            drawScanningTips(canvas);
        }

        if (showScanLine){
            drawScanLine(canvas);
        }
        drawBottomHint(canvas);
    }


    /**
     * Passing false ends the first-load phase at once. Passing true starts it and clears it
     * FIRSTLOAD_INTERNAL ms later on the UI thread. That callback does not redraw, so the new text
     * appears on the next redraw caused by an animator or by setJumpy.
     */
    public void playFirstLoad(boolean firstload){
        if (!firstload){
            this.firstload = false;
            return;
        }
        this.firstload = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatScanView.this.firstload = false;
            }
        },FIRSTLOAD_INTERNAL);
    }

    /**
     * Debounced switch that returns true only when it changed the state and redrew. Leaving jumpy
     * needs STABLE_INTERNAL ms since the last accepted call; entering it needs JUMPY_INTERNAL ms.
     * Example: a call at t=0 is accepted; a call at t=500 is rejected; true at t=1200 switches to
     * jumpy; false at t=2500 is rejected (1300 < 2000); false at t=3300 switches back.
     */
    public boolean setJumpy(boolean jumpy){
        if (firstload){
            //第一次加载时不展示文案
            lastModifyTimeOfChangeJumpy = System.currentTimeMillis();
            return false;
        }

        if (this.jumpy){
            if (System.currentTimeMillis() - lastModifyTimeOfChangeJumpy < STABLE_INTERNAL){
                return false;
            }
        } else {
            if (System.currentTimeMillis() - lastModifyTimeOfChangeJumpy < JUMPY_INTERNAL){
                return false;
            }
        }
        // The timestamp moves even when the value is unchanged, so repeated same-value calls keep
        // pushing back the next allowed switch.
        lastModifyTimeOfChangeJumpy = System.currentTimeMillis();
        if (this.jumpy == jumpy){
            return false;
        }
        this.jumpy = jumpy;
        invalidateView();
        return true;
    }

    /**
     * Only stores the flag; onDraw reads it on the next redraw.
     */
    public void setProcessing(boolean mProcessing) {
        this.mProcessing = mProcessing;
    }
    public void setIsScanCard(boolean isScanCard) {
        this.mScanCard = isScanCard;
    }

    /**
     * The hint and scan-line flags take effect on the next redraw; no invalidate is issued here.
     */
    public void setHintShow(boolean show){
        showHint = show;
    }

    public void setScanlineShow(boolean show){
        showScanLine = show;
    }

    /**
     * Fades the tip in from invisible after a 200 ms delay, over ALPHA_INTERNAL ms. Each call
     * creates a new animator and replaces the field, so stopAnim can only end the latest one.
     */
    public void playAlpha(){
        scanningAnimPaint.setAlpha(0);
        hintWordPaint.setAlpha(0);
        toastBackgroundPaint.setAlpha(0);
        alphaHintAnimator = ValueAnimator.ofFloat(0, 1);
        alphaHintAnimator.setDuration(ALPHA_INTERNAL);
        alphaHintAnimator.setStartDelay(200);
        alphaHintAnimator.addUpdateListener(mAlphaUpdateListener);
        alphaHintAnimator.start();
    }

    /**
     * Loops the three-line animation every 1400 ms, jumping back to 0 at each restart.
     */
    private void playDocIconAnim(){
        docIconAnimator = ValueAnimator.ofFloat(0, 1);
        docIconAnimator.addUpdateListener(mAnimatorUpdateListener);
        docIconAnimator.setRepeatCount(ValueAnimator.INFINITE);
        docIconAnimator.setRepeatMode(ValueAnimator.RESTART);
        docIconAnimator.setDuration(1400);
        docIconAnimator.start();
    }

    /**
     * REVERSE repeat sends the ratio from 0 to 1 and back, so the line sweeps down and then up,
     * taking SCANLINE_INTERNAL ms each way.
     */
    public void playScanLine(){
        scanLineAnimator = ValueAnimator.ofFloat(0, 1);
        scanLineAnimator.addUpdateListener(mScanLineUpdateListener);
        scanLineAnimator.setDuration(SCANLINE_INTERNAL);
        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanLineAnimator.start();
    }

    public void playAnim(){
        playDocIconAnim();
    }

    /**
     * Stores the 0..1 position read by drawScanLine, then redraws.
     */
    ValueAnimator.AnimatorUpdateListener mScanLineUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            scanBLueLineRatio = (float) animation.getAnimatedValue();
            invalidateView();
        }
    };

    ValueAnimator.AnimatorUpdateListener mAlphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            scanningAnimPaint.setAlpha((int)(255 * value));
            hintWordPaint.setAlpha((int)(255 * value));
            // The background peaks at alpha 70 of 255, so the pill stays translucent. At value 0.5
            // it is 35, while the outline and text are at 127.
            toastBackgroundPaint.setAlpha((int)(70 * value));
            invalidateView();
        }
    };

    /**
     * Moves three lines left to right across the icon at 1, 1.2 and 1.4 times the same progress.
     * Each line is half the icon width long, and all are clamped 6 px inside the icon's edges.
     * Example with animBeginX=100, animAreaWidth=40 and value 0.5: padding is 20, C spans
     * 110..130, B 116..136 and A 122..142. Clamping to 106..134 cuts A and B off at 134.
     */
    ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();

            //起点:animBeginX 终点:animBeginX+animAreaWidth
            int beginpoint = animBeginX;
            int endpoint = animBeginX + animAreaWidth;

            //每条线的长度
            int padding = animAreaWidth / 2;

            lineCXEnd = beginpoint + (int) ((animAreaWidth + padding) * value);
            lineCX = lineCXEnd - padding;

            // At value 0 the ends of A and B are forced to 0. After clamping, both ends land on
            // the left bound, so those lines have zero length at each restart.
            lineBXEnd = value == 0 ? 0 : beginpoint + (int) ((animAreaWidth + padding) * value * 1.2);
            lineBX = lineBXEnd - padding;

            lineAXEnd = value == 0 ? 0 : beginpoint + (int) ((animAreaWidth + padding) * value * 1.4);
            lineAX = lineAXEnd - padding;

            beginpoint += 6;
            endpoint -= 6;

            lineAX = valueWrap(beginpoint, endpoint, lineAX);
            lineAXEnd = valueWrap(beginpoint, endpoint, lineAXEnd);
            lineBX = valueWrap(beginpoint, endpoint, lineBX);
            lineBXEnd = valueWrap(beginpoint, endpoint, lineBXEnd);
            lineCX = valueWrap(beginpoint, endpoint, lineCX);
            lineCXEnd = valueWrap(beginpoint, endpoint, lineCXEnd);
            invalidateView();
        }
    };


    private RectF tipBackgroundRectf = new RectF();
    private RectF tipAnimRectf = new RectF();

    /**
     * Sizes everything from the text bounds: the icon is as wide as the text is tall and 1.3 times
     * as high, and the pill adds tipPaddingY above and below. Example: text of 200 x 40 px gives
     * an icon of 40 x 52, pill height 52+36=88, tipPaddingX 44 and pill width 40+18+200+88=346,
     * centered horizontally.
     */
    private void drawScanningTips(Canvas canvas){
        Rect scanningWordsBounds = new Rect();
        hintWordPaint.getTextBounds(centerHintWords, 0, centerHintWords.length(), scanningWordsBounds);

        animAreaWidth = scanningWordsBounds.height();
        animAreaHeight = (int)(animAreaWidth * 1.3);

        wholeTipAreaHeight = animAreaHeight + 2 * tipPaddingY;
        // Horizontal padding equals the pill's corner radius, so the rounded ends stay clear of
        // the icon.
        tipPaddingX = wholeTipAreaHeight / 2;
        wholeTipAreaWidth = animAreaWidth + padding_anim_words + scanningWordsBounds.width() + 2 * tipPaddingX;

        wholeTipBeginX = getWidth() / 2 - wholeTipAreaWidth / 2;
        int s = getHeight();

        // The icon's top sits at the vertical middle of the scan area, and the pill starts
        // tipPaddingY above it, so the tip hangs below the middle rather than being centered on
        // it.
        wholeTipBeginY = (s - paddingTop - paddingBottom) / 2 + paddingTop - tipPaddingY;

        animBeginX = wholeTipBeginX + tipPaddingX;
        animBeginY = (s - paddingTop - paddingBottom) / 2 + paddingTop;

        wordBeginX = animBeginX + animAreaWidth + padding_anim_words;
        // Baseline that centers the text on the icon. Ascent is negative, so subtracting half of
        // descent+ascent puts the baseline below the icon's middle.
        wordBeginY = (int)(animBeginY + animAreaHeight / 2 - (hintWordPaint.descent() + hintWordPaint.ascent()) / 2);

        //绘制整体灰色背景
        tipBackgroundRectf.set(wholeTipBeginX, wholeTipBeginY, wholeTipBeginX + wholeTipAreaWidth, wholeTipBeginY + wholeTipAreaHeight);
        canvas.drawRoundRect(tipBackgroundRectf, wholeTipAreaHeight / 2, wholeTipAreaHeight / 2, toastBackgroundPaint);

        //绘制扫描动画
        lineAY = animBeginY + animAreaHeight / 4;
        // Lines sit at one, two and three quarters of the icon height; their x values come from
        // the animator.
        lineBY = animBeginY + animAreaHeight * (2) / 4;
        lineCY = animBeginY + animAreaHeight * (3) / 4;

        tipAnimRectf.set(animBeginX, animBeginY, animBeginX + animAreaWidth, animBeginY + animAreaHeight);
        canvas.drawRoundRect(tipAnimRectf, animAreaWidth / 6.0f, animAreaWidth / 6.0f, scanningAnimPaint);

        canvas.drawLine(lineAX, lineAY, lineAXEnd, lineAY, scanningAnimPaint);
        canvas.drawLine(lineBX, lineBY, lineBXEnd, lineBY, scanningAnimPaint);
        canvas.drawLine(lineCX, lineCY, lineCXEnd, lineCY, scanningAnimPaint);

        //绘制扫描tip
        canvas.drawText(centerHintWords, wordBeginX, wordBeginY, hintWordPaint);
    }

    //绘制底部文案
    private void drawBottomHint(Canvas canvas){
        Rect scanningWordsBounds = new Rect();
        bottomHintWordPaint.getTextBounds(bottomHintWords, 0, bottomHintWords.length(), scanningWordsBounds);

        // The hint is centered horizontally, with its baseline 1.5 text heights below the lower
        // edge of the scan area.
        int bottomHintX = getWidth() / 2 - scanningWordsBounds.width() / 2;
        int bottomHintY = (int)(viewHeight - paddingBottom + scanningWordsBounds.height() * 1.5);

        canvas.drawText(bottomHintWords, bottomHintX, bottomHintY, bottomHintWordPaint);
    }

    //绘制扫描线
    private void drawScanLine(Canvas canvas){
        // Maps the ratio onto the scan area's height. With viewHeight 1000, paddingTop 0,
        // paddingBottom 200 and ratio 0.5, the line is centered at y=400 and spans the width minus
        // paddingHorizontal on each side.
        int ocrAreaHeight = viewHeight - paddingBottom;

//      取扫描线中点, 可以让扫描线更加居中
        int scanLineY = (int)((ocrAreaHeight - paddingTop) * scanBLueLineRatio + paddingTop);

        scanLine.setBounds(paddingHorizontal,
                scanLineY - scanLineHeight / 2,
                viewWidth - paddingHorizontal,
                scanLineY + scanLineHeight / 2);
        scanLine.draw(canvas);
    }

    //绘制OCR相框
    private void drawFrameLines(Canvas canvas, int width, int height){

        //绘制相框四周具体尺寸

        /**
         * |———|              |——|
         *    s1               e2
         *                e1        e3
         * |                        |
         * | s2                     |
         * |        s4           e4 |
         * |        s3              |
         * |_______________________ |
         *
         */

        int s1x = paddingHorizontal;
        // Corner points of the scan area: s1 is top-left, s4 bottom-left at height -
        // paddingBottom, and e3 top-right at width - paddingHorizontal. The paddingTop terms
        // cancel out in s3y and s4y.
        int s1y = paddingTop;
        int s2x = s1x;
        int s2y = paddingTop + frameLineLength;

        int s3x = s1x;
        int s3y = paddingTop + height - paddingBottom - paddingTop - frameLineLength;
        int s4x = s1x;
        int s4y = paddingTop + height - paddingBottom -paddingTop;

        int e1x = s1x + frameLineLength;
        int e1y = s1y;
        int e2x = paddingHorizontal + width - paddingHorizontal * 2 - frameLineLength;
        int e2y = s1y;
        int e3x = e2x + frameLineLength;
        int e3y = e2y;
        int e4x = e3x;
        int e4y = s3y;

        //s1画图
        canvas.drawLine(s1x, s1y, s2x, s2y, framePaint);
        // Horizontal corner arms start half a stroke further out, so they cover the outer edge of
        // the vertical arm and the corner is filled square.
        canvas.drawLine(s1x - frameLineWidth / 2, s1y, e1x, e1y, framePaint);
        // Thin side lines are shifted a quarter stroke inward, so their half-width stroke covers
        // the inner half of the thick corner arms.
        canvas.drawLine(s1x + frameLineWidth / 4, s2y, s3x + frameLineWidth / 4, s3y, frameSidePaint);

        canvas.drawLine(e1x, e1y + frameLineWidth / 4, e2x, e2y + frameLineWidth / 4, frameSidePaint);

        //s2画图
        canvas.drawLine(s4x, s4y, s3x, s3y, framePaint);
        canvas.drawLine(s4x - frameLineWidth / 2, s4y, e1x, s4y, framePaint);
        // The bottom side runs between the corner arms, shifted up a quarter stroke onto the inner
        // half.
        canvas.drawLine(e1x, s4y - frameLineWidth / 4, e2x, s4y - frameLineWidth / 4, frameSidePaint);


        //e1画图
        canvas.drawLine(e3x, s4y, e3x, s4y - frameLineLength, framePaint);
        // Bottom-right corner: a vertical arm up from s4y and a horizontal arm reaching half a
        // stroke past the right edge.
        canvas.drawLine(e3x + frameLineWidth / 2, s4y, e3x - frameLineLength, s4y, framePaint);
        // The right side runs from the end of the top-right arm down to e4y, which equals s3y,
        // where the bottom-right arm begins.
        canvas.drawLine(e3x - frameLineWidth / 4, paddingTop + frameLineLength, e4x - frameLineWidth / 4, e4y, frameSidePaint);

        //e2画图
        canvas.drawLine(e3x, e3y, e3x, e3y + frameLineLength, framePaint);
        // Top-right corner, with the same half-stroke overhang as the other horizontal arms.
        canvas.drawLine(e3x + frameLineWidth / 2, e3y, e3x - frameLineLength, e3y, framePaint);

    }

    /**
     * Covers everything outside the scan area with four bands. The left and right bands span only
     * between the top and bottom bands, so no pixel is painted twice.
     */
    private void drawMask(Canvas canvas, int width, int height){

        //绘制相框四周具体尺寸
        /**
         *
         * |                                   |
         * |-----------------------------------|
         * |                                   |
         * |                                   |
         * |                                   |
         * |                                   |
         * |-----------------------------------|
         * |                                   |
         *
         */

        //上
        canvas.drawRect(0, 0, width, paddingTop, maskPaint);
        //下
        canvas.drawRect(0, height - paddingBottom, width, height, maskPaint);
        //左
        canvas.drawRect(0, paddingTop, paddingHorizontal, height - paddingBottom, maskPaint);
        //右
        canvas.drawRect(width - paddingHorizontal, paddingTop, width, height - paddingBottom, maskPaint);

    }
    /**
     * Clamps value into begin..end inclusive, checking begin first.
     */
    private int valueWrap(int begin, int end, int value){
        if (value < begin){
            return begin;
        }
        if (value > end){
            return end;
        }
        return value;
    }

    /**
     * invalidate() belongs on the UI thread. From any other thread, postInvalidate queues the
     * redraw instead, so setJumpy and the listeners can be called off the main looper.
     */
    private void invalidateView(){
        if(Looper.getMainLooper() == Looper.myLooper()){
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Returns the same Rect instance on every call, refreshed from the measured size, so a held
     * reference changes on the next call. Before measurement, right is 0 minus the side padding
     * and bottom is negative.
     */
    public Rect getScanRect() {
        if (scanRect == null) {
            scanRect = new Rect();
        }

        scanRect.set(paddingHorizontal, paddingTop, getMeasuredWidth() - paddingHorizontal,
                getMeasuredHeight() - paddingBottom);
        return scanRect;
    }

    /**
     * Scan area as fractions of the measured size, in left, top, right, bottom order. Example:
     * 1080 x 1920 px with paddingBottom 210 px gives {0, 0, 1, 0.89}. Before measurement the
     * divisions are by zero and give NaN or infinity.
     */
    public float[] getOffset() {
        scanRect = getScanRect();

        float left = ((float) scanRect.left) / getMeasuredWidth();
        float top = ((float) scanRect.top) / getMeasuredHeight();
        float right = ((float) scanRect.right) / getMeasuredWidth();
        float bottom = ((float) scanRect.bottom) / getMeasuredHeight();

        return new float[] { left, top, right, bottom };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends every animator, so the infinite repeats stop driving redraws of a detached view.
        Log.i(TAG, "onDetachedFromWindow " + docIconAnimator + ", " + this);
        stopAnim();
    }

    /**
     * Listeners are removed before end(), so the final value that end() applies does not trigger
     * another redraw. pause() is available only from KITKAT on. The fields are nulled, so a later
     * play call starts fresh animators.
     */
    private void stopAnim() {
        if (docIconAnimator != null) {
            docIconAnimator.removeUpdateListener(mAnimatorUpdateListener);
            docIconAnimator.removeAllUpdateListeners();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                docIconAnimator.pause();
            }
            docIconAnimator .end();
            docIconAnimator .cancel();
            docIconAnimator = null;
        }

        if (alphaHintAnimator != null) {
            alphaHintAnimator.removeUpdateListener(mAlphaUpdateListener);
            alphaHintAnimator.removeAllUpdateListeners();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alphaHintAnimator.pause();
            }
            alphaHintAnimator .end();
            alphaHintAnimator .cancel();
            alphaHintAnimator = null;
        }

        if (scanLineAnimator != null) {
            scanLineAnimator.removeUpdateListener(mScanLineUpdateListener);
            scanLineAnimator.removeAllUpdateListeners();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                scanLineAnimator.pause();
            }
            scanLineAnimator .end();
            scanLineAnimator .cancel();
            scanLineAnimator = null;
        }
    }

    /**
     * Only stores the flag; it takes effect on the next redraw.
     */
    public void setDrawFrameLines(boolean rebuild) {
        isDrawFrameLines = rebuild;
    }

    public void setDrawMask(boolean rebuild) {
        isDrawMask = rebuild;
    }
}
