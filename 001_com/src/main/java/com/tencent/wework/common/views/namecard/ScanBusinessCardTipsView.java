/*
 * Draws a centred rounded hint pill with white text and, while animating, a small frame whose
 * three horizontal scan lines sweep across it. Layout is recomputed in every onDraw from the text
 * bounds and view size and kept in fields that the animator listener reads to place the lines.
 * playAnim starts an endlessly repeating animator whose updates move the lines and request
 * redraws; stopAnim, also run on detach, ends it and hides the frame. setCenterHintWords must be
 * called before the first draw, because drawing measures that text.
 */
package com.tencent.wework.common.views.namecard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

public class ScanBusinessCardTipsView extends View {

    private static final String TAG = "ScanBusinessCardTipsView";

    private Paint hintWordPaint, scanningAnimPaint, toastBackgroundPaint;
    private String centerHintWords;

    /**
     * Start and end x of the three scan lines, written by the animator listener and read in
     * onDraw; the y values are set while drawing.
     */
    private int lineAX, lineBX, lineCX, lineAXEnd, lineBXEnd, lineCXEnd;
    private int lineAY, lineBY, lineCY;


    private int wordBeginX, wordBeginY, animBeginX, animBeginY;
    private int animAreaHeight, animAreaWidth;
    private int wholeTipBeginX, wholeTipBeginY, wholeTipAreaHeight, wholeTipAreaWidth;


    private int padding_anim_words = 18;
    private int tipPaddingY = 18;
    private int tipPaddingX = 12;

    private ValueAnimator docIconAnimator;

    private boolean isShowAnim = false;

    public ScanBusinessCardTipsView(Context context) {
        super(context);
        initUI();
    }

    public ScanBusinessCardTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    private void initUI() {
        hintWordPaint = new Paint();
        hintWordPaint.setColor(Color.WHITE);
        hintWordPaint.setTextSize(WwUtil.sp2px(14));

        scanningAnimPaint = new Paint();
        scanningAnimPaint.setColor(Color.WHITE);
        scanningAnimPaint.setStyle(Paint.Style.STROKE);
        scanningAnimPaint.setStrokeWidth(3f);
        scanningAnimPaint.setAntiAlias(true);
        toastBackgroundPaint = new Paint();
        toastBackgroundPaint.setColor(WwUtil.getColor(R.color.common_ocr_toast_color));
    }

    public void setCenterHintWords(String centerHintWords) {
        this.centerHintWords = centerHintWords;
        invalidateView();
    }


    private void drawScanningTips(Canvas canvas) {
        Rect rect = new Rect();
        hintWordPaint.getTextBounds(centerHintWords, 0, centerHintWords.length(), rect);
        // The frame is as wide as the text is tall and 1.3 times as high, e.g. a 40 px text height
        // gives a 40 by 52 frame.
        animAreaWidth = rect.height();
        animAreaHeight = (int) (animAreaWidth * 1.3);

        wholeTipAreaHeight = animAreaHeight + tipPaddingY * 2;
        // Horizontal padding equals the pill's corner radius, keeping content clear of the rounded
        // ends; e.g. 52 + 36 = 88 high gives 44 px.
        tipPaddingX = wholeTipAreaHeight / 2;
        wholeTipAreaWidth = animAreaWidth + padding_anim_words + rect.width() + tipPaddingX * 2;

        wholeTipBeginX = getWidth() / 2 - wholeTipAreaWidth / 2;
        // The pill top sits tipPaddingY above the centre and the frame starts at the centre, so
        // the frame has tipPaddingY of pill above and below it.
        wholeTipBeginY = getHeight() / 2 - tipPaddingY;

        animBeginX = wholeTipBeginX + tipPaddingX;
        animBeginY = getHeight() / 2;

        // Without the animation the text shifts left into the frame's slot, yet the pill width
        // still reserves room for the frame.
        int wordBeginXTemp = isShowAnim ? animBeginX + animAreaWidth : animBeginX;
        wordBeginX = wordBeginXTemp + padding_anim_words;
        // Centres the text on the frame's middle: ascent is negative, so subtracting half of
        // descent plus ascent moves the baseline down.
        wordBeginY = (int) (animBeginY + animAreaHeight / 2 - (hintWordPaint.descent() + hintWordPaint.ascent()) / 2);

        //绘制文字背景
        tipBackgroundRectf.set(wholeTipBeginX, wholeTipBeginY, wholeTipBeginX + wholeTipAreaWidth,
                wholeTipBeginY + wholeTipAreaHeight);
        canvas.drawRoundRect(tipBackgroundRectf, wholeTipAreaHeight / 2, wholeTipAreaHeight / 2,
                toastBackgroundPaint);

        if (isShowAnim) {
            // The lines sit at one quarter, one half and three quarters of the frame height.
            lineAY = animBeginY + animAreaHeight / 4;
            lineBY = animBeginY + animAreaHeight * 2 / 4;
            lineCY = animBeginY + animAreaHeight * 3 / 4;

            tipAnimRectf.set(animBeginX, animBeginY, animBeginX + animAreaWidth, animBeginY + animAreaHeight);
            canvas.drawRoundRect(tipAnimRectf, animAreaWidth / 6.0f, animAreaWidth / 6.0f, scanningAnimPaint);
            canvas.drawLine(lineAX, lineAY, lineAXEnd, lineAY, scanningAnimPaint);
            canvas.drawLine(lineBX, lineBY, lineBXEnd, lineBY, scanningAnimPaint);
            canvas.drawLine(lineCX, lineCY, lineCXEnd, lineCY, scanningAnimPaint);
        }
        canvas.drawText(centerHintWords, wordBeginX, wordBeginY, hintWordPaint);
    }

    private RectF tipBackgroundRectf = new RectF();
    private RectF tipAnimRectf = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScanningTips(canvas);
    }

    private void invalidateView() {
        // invalidate may only be called on the UI thread, so other threads use postInvalidate.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WwLog.i(TAG, "onDetachedFromWindow " + docIconAnimator + ", " + this);
        stopAnim();
    }

    public void playAnim() {
        isShowAnim = true;
        // Runs from 0 to 1 over 1400 ms and restarts until stopAnim.
        docIconAnimator = ValueAnimator.ofFloat(0, 1.0f);
        docIconAnimator.addUpdateListener(mAnimatorUpdateListener);
        docIconAnimator.setRepeatCount(ValueAnimator.INFINITE);
        docIconAnimator.setRepeatMode(ValueAnimator.RESTART);
        docIconAnimator.setDuration(1400);
        docIconAnimator.start();

    }

    public void stopAnim() {
        isShowAnim = false;
        if (docIconAnimator != null) {
            // Listeners are removed before end(), so the final update neither moves the lines nor
            // redraws.
            docIconAnimator.removeUpdateListener(mAnimatorUpdateListener);
            docIconAnimator.removeAllUpdateListeners();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                docIconAnimator.pause();
            }
            docIconAnimator.end();
            docIconAnimator.cancel();
            docIconAnimator = null;
        }
    }

    ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            int animWidth = animBeginX + animAreaWidth;
            int animAreaWidthHalf = animAreaWidth / 2;
            int lineWidth = 12;
            // C's end moves from the frame's left to 1.5 frame widths past it, and B and A move
            // 1.2 and 1.4 times as fast, so they lead; each line is half a frame wide. With width
            // 40 and value 0.5, C, B and A end at left+30, +36 and +42.
            lineCXEnd = animBeginX + (int) ((animAreaWidth + animAreaWidthHalf) * value);
            lineCX = lineCXEnd - animAreaWidthHalf;
            // At value 0, B and A ends are set to 0, and the clamping below then pins them to min.
            lineBXEnd = value == 0 ? 0 : animBeginX + (int) ((animAreaWidth + animAreaWidthHalf) * value * 1.2);
            lineBX = lineBXEnd - animAreaWidthHalf;
            lineAXEnd = value == 0 ? 0 : animBeginX + (int) ((animAreaWidth + animAreaWidthHalf) * value * 1.4);
            lineAX = lineAXEnd - animAreaWidthHalf;

            // keep the scan lines inside the icon frame
            int min = animBeginX + lineWidth / 2;
            // Bounds are inset by half the 12 px line width; a line that lies wholly outside them
            // collapses to a point at min or max.
            int max = animWidth - lineWidth / 2;

            lineAX = valueWrap(min, max, lineAX);
            lineAXEnd = valueWrap(min, max, lineAXEnd);
            lineBX = valueWrap(min, max, lineBX);
            lineBXEnd = valueWrap(min, max, lineBXEnd);
            lineCX = valueWrap(min, max, lineCX);
            lineCXEnd = valueWrap(min, max, lineCXEnd);

            invalidateView();
        }
    };

    /**
     * Returns min or max when value falls outside that range, otherwise value unchanged.
     */
    private int valueWrap(int min, int max, int value) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

}
