/*
 * Keeps the paint pad's current tool settings in static fields and hands out one shared Paint set
 * up for each kind of drawing. Each getter rewrites the single brush instance and returns it, so a
 * returned Brush only stays valid until the next getter call. getShadowPen and
 * getPenForControlPoint build on another getter's settings. save takes a snapshot of the tool
 * settings, restore rolls them back and sends an event if any changed, and the static block resets
 * everything and takes the first snapshot.
 */
package com.tencent.pb.paintpad.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;
import android.widget.EditText;

import com.tencent.pb.paintpad.config.Config;
import com.tencent.pb.paintpad.drawings.Element;

public class Brush extends Paint {

    /**
     * The what code sent with the Brush class name when restore changes any setting.
     */
    public static final int BRUSH_CHANGED = 0;
    /**
     * Snapshot fields written by save and read by restore: type 16 saves border width, text size
     * and mosaic size, and type 15 saves the two colors.
     */
    public static float mSavedBorderWidth;
    public static EditText mText;
    /**
     * The one Paint that every getter changes and returns; by declaration order it is created
     * before the static block runs.
     */
    private static final Brush brush = new Brush();

    public static float mSavedMosacSize;
    public static float mSavedTextSize;
    public static int mSavedColor;
    public static int mSavedFillColor;

    public static float borderWidth = Config.SMALL.borderWidth;
    public static float mosaicSize = Config.SMALL.toolSize;
    public static int color = 0xfff63434;
    public static int fillColor = 0xffffffff;
    public static int style = 2;
    public static float textSize = Config.SMALL.textSize;
    /**
     * Shader for finished mosaic strokes; null until setMosaicShader gets a bitmap, and cleared by
     * resetToDefault.
     */
    public static BitmapShader mosaicShader = null;
    public static Matrix canvasMatrix = new Matrix();
    public static float canvasAngle = 0f;

    public static float canvasScale = 1f;
    /**
     * Multiplies control-widget stroke widths; set from canvasScale at declaration and in
     * resetToDefault.
     */
    public static float brushScale = canvasScale;

    static {
        resetToDefault();
    }

    private Brush() {
        init();
    }

    public static void clearMosaicShader() {
        mosaicShader = null;
    }

    public static void setMosaicShader(Bitmap bitmap, Matrix mosaicMatrix) {
        if (bitmap == null) {
            return;
        }

        // CLAMP repeats the bitmap's edge pixels beyond its bounds; a null bitmap returns early
        // above and keeps any earlier shader.
        mosaicShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mosaicShader.setLocalMatrix(mosaicMatrix);
    }

    // 绘制阴影的笔
    public static Brush getShadowPen(Element element) {
        // Keeps every setting from getPen and only swaps the color for black at alpha 0x4c (76),
        // so the shadow has the element's width and style.
        Brush.getPen(element);
        brush.setColor(0x4c000000);
        return brush;
    }

    // 绘制图形的笔
    public static Brush getPen(Element element) {
        // 基础的属性
        brush.setColor(element.getColor());
        // Style value 2 gives an outline; any other value also fills.
        brush.setStyle(element.style == 2 ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
        // setColor also sets the alpha from the color, so this forces full opacity; only type 1
        // later takes the element's own alpha.
        brush.setAlpha(255);
        brush.setShader(null);
        brush.setStrokeWidth(element.getScaledBorderWidth());

        // 马赛克的单独操作
        if (element.getType() == 8) {
            // Type 8 draws with FILL style and uses the mosaic size as its width, overriding the
            // values set above.
            brush.setColor(Color.BLACK);
            brush.setStrokeWidth(element.getScaledMosaicSize());
            brush.setStyle(Paint.Style.FILL);

            // 在绘制过程使用半透明黑色，作为标记区域使用；在最终绘制前，再按马赛克Shader绘制
            if (element.isCreating) {
                brush.setShader(null);
                brush.setAlpha(76); // 30%
            } else {
                // If no shader has been set, or it was cleared, this sets null and the stroke is
                // drawn in plain black.
                brush.setShader(mosaicShader);
            }
        }

        // 类型 5 使用 1 像素宽度
        if (element.getType() == 5) {
            // Type 5 always gets a 1 px line, whatever the element's border width.
            brush.setStrokeWidth(1);
        }

        // 类型 1 使用元素的透明度
        if (element.getType() == 1) {
            brush.setAlpha(element.getAlpha());
            brush.setShader(null);
        }

        return brush;
    }

    // 绘制控制点框
    public static Brush getPenForControlWidget() {
        brush.setShader(null);
        brush.setColor(Color.parseColor("#70D0FF"));
        // 2 dp times brushScale: at density 3 this is 6 px, and brushScale 0.5 makes it 3 px.
        brush.setStrokeWidth(getSelectedWidth());
        brush.setStyle(Paint.Style.STROKE);
        return brush;
    }

    public static float getSelectedWidth() {
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, Resources.getSystem().getDisplayMetrics());
        width = width * brushScale;
        return width;
    }

    // 绘制控制点
    public static Brush getPenForControlPoint() {
        // Starts from the control-widget pen and changes only the color.
        getPenForControlWidget();
        brush.setColor(Config.COLOR_CONTROL_POINT);
        return brush;
    }

    public static Brush getPenForControlWidget(Element element) {
        getPenForControlWidget();
        if (element.getType() == 5) {
            // Type 5 elements get a 4 dp outline instead of 2 dp, scaled the same way.
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, Resources.getSystem().getDisplayMetrics());
            brush.setStrokeWidth(width * brushScale);
        }
        return brush;
    }

    // 绘制调试信息
    public static Brush getPenForDebugText() {
        brush.setColor(Color.BLUE);
        // Alpha is set after the color because setColor resets it; text size 25 is in raw pixels
        // and is not scaled.
        brush.setAlpha(128);
        brush.setTextSize(25);
        brush.setStrokeWidth(3);
        brush.setStyle(Paint.Style.STROKE);
        return brush;
    }

    // 绘制调试信息
    public static Brush getPenForDebugText(int color) {
        brush.setColor(color);
        brush.setAlpha(128);
        brush.setTextSize(25);
        brush.setStrokeWidth(3);
        brush.setStyle(Paint.Style.STROKE);
        return brush;
    }

    // 贴图的属性
    public static Brush getPenForImage() {
        brush.setShader(null);
        // Only the shader and alpha are reset, so color, style and width carry over from the
        // previous getter.
        brush.setAlpha(255);
        return brush;
    }

    // 涂色背景
    public static Brush getPenForCanvas() {
        brush.setShader(null);
        brush.setColor(Color.parseColor("#2d2d2d"));
        brush.setStyle(Paint.Style.FILL);
        return brush;
    }

    public void init() {
        setAntiAlias(true);
        setDither(true);

        setStyle(Paint.Style.STROKE);

        // Round joins and caps smooth the corners and ends of strokes; the style set here is only
        // a starting value that getters replace.
        setStrokeJoin(Join.ROUND);
        setStrokeCap(Cap.ROUND);
    }

    public static void save(int type) {
        // Only types 15 and 16 are handled; any other type saves nothing.
        if (type == 15) {
            mSavedColor = color;
            mSavedFillColor = fillColor;
        }
        if (type == 16)
        {
            mSavedBorderWidth = borderWidth;
            mSavedTextSize = Brush.textSize;
            mSavedMosacSize = mosaicSize;
        }
    }

    public static void restore() {
        boolean changed = false;
        // Each field is compared and copied back separately, so the event is sent once, and only
        // if at least one value differed.
        if (Brush.borderWidth != mSavedBorderWidth) {
            Brush.borderWidth = mSavedBorderWidth;
            changed = true;
        }
        if (Brush.mosaicSize != mSavedMosacSize) {
            Brush.mosaicSize = mSavedMosacSize;
            changed = true;
        }
        if (Brush.textSize != mSavedTextSize) {
            Brush.textSize = mSavedTextSize;
            changed = true;
        }
        if (Brush.color != mSavedColor) {
            Brush.color = mSavedColor;
            changed = true;
        }
        if (Brush.fillColor != mSavedFillColor) {
            Brush.fillColor = mSavedFillColor;
            changed = true;
        }
        if (changed) {
            PaintPadEventCenter.sendEvent(Brush.class.getName(), BRUSH_CHANGED, null);
        }
    }

    public static void updateMatrix(Matrix matrix, float scale) {
        canvasMatrix.reset();
        // reset followed by postConcat copies the given matrix's values, so later changes to the
        // caller's matrix do not reach canvasMatrix.
        canvasMatrix.postConcat(matrix);
        canvasScale = scale;
    }

    public static void resetToDefault() {
        Brush.clearMosaicShader();

        borderWidth = Config.SMALL.borderWidth;
        mosaicSize = Config.SMALL.toolSize;
        color = 0xfff63434;
        fillColor = 0xffffffff;
        style = 2;
        textSize = Config.SMALL.textSize;
        // A new Matrix object replaces the old one, so references held to the previous
        // canvasMatrix no longer follow it.
        canvasMatrix = new Matrix();
        canvasAngle = 0f;

        canvasScale = 1f;
        brushScale = canvasScale;

        // Taking the snapshot right after the reset means a following restore changes nothing and
        // sends no event.
        Brush.save(15);
        Brush.save(16);
    }
}
