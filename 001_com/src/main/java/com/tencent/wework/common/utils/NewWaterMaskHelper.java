/*
 * Tiles rotated text watermarks over a rectangular area of a canvas. setTextWatermaskSeq measures
 * each string into TextRect rows, and the constructor fixes the row step and the per-row
 * horizontal stagger. updateDrawSize widens the area to be filled so that the rotated rows still
 * cover it. drawWaterMask then walks the rows top to bottom, cycling through the text rows and
 * through each row's strings. When the static high-contrast flag is set on API 27 and above, each
 * text is drawn as a cached bitmap instead of as text; the bitmap cache is static and shared by
 * all instances.
 */
package com.tencent.wework.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewWaterMaskHelper {
    /**
     * Keyed by the text alone and never cleared in this code, so a bitmap keeps the paint settings
     * of whichever instance first drew that text.
     */
    private static HashMap<String, Bitmap> waterBitmaps = new HashMap<>();

    private static final String TAG = "NewWaterMaskHelper";
    private Paint mPaint;
    private int mTextHSpace;
    private int mTextVSpace;
    /**
     * Holds only non-empty rows; drawWaterMask takes the row index modulo its size, so it must not
     * be empty when drawing, which drawWaterMask checks.
     */
    private List<List<TextRect>> mTextRectList = new ArrayList<>();
    // 限制的绘制区域
    private Rect mRect;
    private Point mDrawSize;
    private Point mDrawLimit = new Point();
    private boolean mScrollEnabled = false;          // 支持滚动
    private int mRotateDegree;                      // 旋转角度
    private int mIncrementY;                        // 水印间的增量, y方向
    /**
     * Five 'a' widths; row n of the row cycle starts n times this far to the right.
     */
    private int mOffsetX;                           //同一列向下计算出来的偏移, 同一行向右时可重用
    private Rect mPaddingRect;

    public class TextRect {
        public CharSequence mTextWaterMask;         // 文本
        public Rect mTextRect;
        public int mTextOffsetX;
        public Point mIncrement = new Point();     // 文本的偏移

        public TextRect(CharSequence text, Rect rect) {
            mTextWaterMask = text;
            mTextRect = rect;
        }

        @Override
        public String toString() {
            return "TextRect{" +
                    "mTextWaterMask=" + mTextWaterMask +
                    ", mTextOffsetX=" + mTextOffsetX +
                    '}';
        }
    }

    public interface IWaterMaskHelper {
        /**
         * 需要显示的水印
         */
        void setTextWaterMaskSeq(CharSequence[][] seq, Rect padding);
    }

    /**
     * 指定绘图的Paint 对象
     */
    public NewWaterMaskHelper(Paint paint, int width, int height, int rotate, int hSpace, int vSpace) {
        if (null == paint) {
            mPaint = new Paint();
            mPaint.setTextSize(WwUtil.sp2px(12.0F));
            mPaint.setColor(0x389A9A9A);
            mPaint.setAlpha(56);
        } else {
            mPaint = paint;
        }
        // mRect must exist before updateDrawSize, which writes width and height into it; mDrawSize
        // is only filled later by getDrawSize.
        mRect = new Rect();
        mTextVSpace = vSpace;
        mTextHSpace = hSpace;
        mRotateDegree = rotate;
        updateDrawSize(width, height);
        mDrawSize = new Point();

        // 计算画布高度, 行与行的增量之和,
        Rect textRect = new Rect();
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Row height is ascent to descent plus the screen density value, rounded; adding the
        // vertical gap gives the step between watermark rows.
        int textHeight = Math.round(fontMetrics.descent - fontMetrics.ascent + WwUtil.getDesity());
        textRect.bottom = textHeight;
        mIncrementY = textRect.height() + mTextVSpace;

        // 偏移初始值使用同一列的水印比较, 确保同一列的水印不重合 常量5
        int textWidth = Math.round(mPaint.measureText(StringUtil.toString("aaaaa")));
        textRect.right = textWidth;
        mOffsetX = textRect.width();
    }

    public NewWaterMaskHelper() {
        this(null, 1, 1, 20, WwUtil.dip2px(80.0F), WwUtil.dip2px(42.0F));
    }

    public NewWaterMaskHelper(int width, int height) {
        this(null, width, height, 20, WwUtil.dip2px(80.0F), WwUtil.dip2px(42.0F));
    }

    public void setPadding(Rect rect){
        mPaddingRect = rect;
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    public void setTextWatermaskSeq(CharSequence[][] seq) {
        try {
            // Cleared first, so null or empty input leaves nothing to draw, and drawWaterMask
            // returns early.
            mTextRectList.clear();

            if (seq == null || seq.length <= 0) {
                WwLog.w(TAG, "setTextWatermaskList list empty");
                return;
            }

            for (CharSequence[] lines : seq) {
                if (lines == null || lines.length <= 0) {
                    continue;
                }

                List<TextRect> newTextRect = new ArrayList<>();
                for (CharSequence text : lines) {
                    if (text != null && text.length() > 0) {
                        TextRect textTextRect = getTextRectObj(text);
                        if (textTextRect != null)
                            newTextRect.add(textTextRect);
                    }
                }
                // Rows where every string was null or empty are dropped, so row cycling only sees
                // rows that have text.
                if (!newTextRect.isEmpty()) {
                    mTextRectList.add(newTextRect);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            WwLog.e(TAG, "setTextWatermaskList err=" + e.getMessage());
        }
    }

    // 获取 文本实际的尺寸
    private TextRect getTextRectObj(CharSequence textMask) {
        if (textMask == null || textMask.length() == 0)
            return null;


        if (null == mPaint) {
            WwLog.w(TAG, "getTextRectObj mPaint==null");
            return null;
        }

        // 文本大小
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        Rect textRect = new Rect();
        int textHeight = Math.round(fontMetrics.descent - fontMetrics.ascent + WwUtil.getDesity());
        textRect.bottom = textHeight;

        int textWidth = Math.round(mPaint.measureText(StringUtil.toString(textMask)));
        textRect.right = textWidth;

        TextRect textRectObj = new TextRect(textMask, textRect);
        textRectObj.mIncrement.set(textRectObj.mTextRect.width() + mTextHSpace, textRect.height() + mTextVSpace);
        // With width 100 and hSpace 80 this gives 100 - (100 - 80) / 2 = 90.
        textRectObj.mTextOffsetX = textRectObj.mTextRect.width() - (textRectObj.mTextRect.width() - mTextHSpace) / 2;
        return textRectObj;
    }

    // 更新绘图尺寸, 确定需要填充的范围: 按旋转角度计算旋转后需要覆盖的宽高
    public void updateDrawSize(int width, int height) {
        mRect.right = width;
        mRect.bottom = height;
        // Widens the row length and total height to cover the area after rotation: for width 1000,
        // height 500 and 20 degrees, x = 1000 / 0.94 + hSpace ≈ 1064 + hSpace, and y = 500 + 1000
        // * 0.364 + vSpace ≈ 864 + vSpace.
        int x = (int)(mRect.width() / Math.cos(Math.toRadians(mRotateDegree)) + mTextHSpace);
        int y = (int)(mRect.height() + mRect.width() * Math.tan(Math.toRadians(mRotateDegree)) + mTextVSpace);
        mDrawLimit.set(x, y);
    }

    /**
     * Reports the unrotated size, not the enlarged fill limit.
     */
    public Point getDrawSize() {
        mDrawSize.set(mRect.width(), mRect.height());
        return mDrawSize;
    }

    public void drawWaterMask(Canvas canvas, int offsetY) {
        if (null == mRect || mRect.isEmpty())
            return;

        if (mTextRectList == null || mTextRectList.isEmpty()) {
            return;
        }

        if(mPaddingRect != null){
            Rect r = new Rect(mRect.left + mPaddingRect.left, mRect.top + mPaddingRect.top,
                    mRect.right - mPaddingRect.right, mRect.bottom - mPaddingRect.bottom);
            // The canvas is clipped without a save here, so the padding clip stays on the caller's
            // canvas after this returns.
            canvas.clipRect(r);
        }

        int y;
        //不可滑动时, offsetY重置为0
        if (!mScrollEnabled) {
            offsetY = 0;
        }
        // 加上总行数, 避免取模后出现负数下标
        int startRow = mTextRectList.size() + (offsetY / mIncrementY % mTextRectList.size());
        // The first row's y can be negative (-50 in the example above), so partly scrolled rows
        // still appear at the top; the loop runs one step past the limit so the bottom is covered
        // too.
        y = offsetY % mIncrementY;
        for (int row = 0; y < mDrawLimit.y + mIncrementY; ++row, y += mIncrementY) {
            int oddOrEvenRow = (row + startRow) % mTextRectList.size();
            List<TextRect> textRects = mTextRectList.get(oddOrEvenRow);
            if (textRects == null || textRects.isEmpty()) {
                WwLog.w(TAG, "drawWaterMask row=" + row + " empty");
                continue;
            }

            // 每行起始x偏移, 使相邻行的水印错开
            int startX = oddOrEvenRow % Math.max(2, (mTextRectList.size())) * mOffsetX;
            canvas.save();
            // Each row is rotated about its own left baseline point, and save/restore keeps the
            // rotation from carrying into the next row.
            canvas.rotate(-mRotateDegree, 0, y);
            //边界大于limit时,退出
            for (int x = startX, column = 0; x < mDrawLimit.x; ++column) {
                // Columns cycle through the row's strings, each advancing by its width plus the
                // horizontal gap.
                TextRect textRect = textRects.get(column % textRects.size());
                if (isHighTextContrast && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    canvas.drawBitmap(getWaterBitmap(textRect.mTextWaterMask.toString()), x, y, mPaint);
                }else {
                    canvas.drawText(textRect.mTextWaterMask, 0, StringUtil.getLength(textRect.mTextWaterMask), x, y, mPaint);
                }
                x += textRect.mIncrement.x;
            }
            canvas.restore();
        }
    }

    public void drawWaterMask(Canvas canvas) {
        drawWaterMask(canvas, 0);
    }

    /**
     * 绘制字符生成水印
     */
    public Bitmap getWaterBitmap(String text) {
        Bitmap result = null;
        // A bitmap is built once per distinct text; later calls return the cached one, even if
        // this instance's paint has changed.
        if(!waterBitmaps.containsKey(text)){
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(mPaint.getColor());
            p.setTextSize(mPaint.getTextSize());
            p.setAlpha(mPaint.getAlpha());

            Rect rect = new Rect();
            p.getTextBounds(text, 0, text.length(), rect);

            int width = rect.width();
            int height = rect.height();
            // The bitmap is the text bounds plus 10 pixels each way, and the text is drawn with
            // its baseline at the bounds height.
            result = Bitmap.createBitmap(width + 10, height + 10, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawText(text, 0, height, p);
            waterBitmaps.put(text, result);
        }else {
            result = waterBitmaps.get(text);
        }
        return result;
    }

    private static final String IS_HIGH_TEXT_CONTRAS = "isHighTextContrastEnabled";
    private static boolean isHighTextContrast = false;
    /**
     * Must be called to refresh the flag, which stays false until then; drawWaterMask reads it on
     * every call.
     */
    public static void setIsHighTextContrastEnabled() {
        isHighTextContrast = isHighTextContrastEnabled();
    }

    @SuppressWarnings("ConstantConditions")
    private static boolean isHighTextContrastEnabled(){

        // Queries the accessibility manager by reflection, through a method looked up by name at
        // run time.
        AccessibilityManager sInstance = (AccessibilityManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.ACCESSIBILITY_SERVICE);

        Method get;
        Class<?> cls = sInstance.getClass();
        try {
            get = cls.getMethod(IS_HIGH_TEXT_CONTRAS);
        } catch (NoSuchMethodException e) {
            WwLog.e(TAG, "No such method : ", IS_HIGH_TEXT_CONTRAS, e.getMessage());
            get = null;
        } catch (SecurityException e) {
            WwLog.e(TAG, "get method  : ", IS_HIGH_TEXT_CONTRAS, e.getMessage());
            get = null;
        }

        Object ret;
        try {
            // If the lookup failed, get is null and this throws; the catch below then leads to
            // false, as it does for a non-Boolean result.
            ret = get.invoke(sInstance);
            if(ret != null && (ret instanceof Boolean)) {
                Boolean b = (Boolean) ret;
                WwLog.i(TAG, IS_HIGH_TEXT_CONTRAS, b);
                return b.booleanValue();
            }
        } catch(Exception e) {
            WwLog.e(TAG, "invoke method ", IS_HIGH_TEXT_CONTRAS, e.getMessage());
        }
        return false;
    }
}
