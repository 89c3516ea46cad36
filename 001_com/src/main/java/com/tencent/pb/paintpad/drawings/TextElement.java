/*
 * Implements a text drawing on the paint pad canvas that can be moved, resized and edited. Its
 * DataItem holds the text, the top-left origin (mLeft, mTop), the font size and the bound box.
 * update rebuilds the DynamicLayout mL from these values, and drawSelf paints mL twice inside the
 * canvas rotation. Touches are rotated back into the box's own frame before hit tests. A drag
 * moves the box, a drag on the bottom-right handle derives a new font size, and a second tap on a
 * selected element hands the text to the shared edit text Brush.mText through onFocus. onLostFocus
 * copies the edited text back, relays it out and calls addData, and handleWindowLayout keeps
 * Brush.mText above the soft keyboard.
 */
package com.tencent.pb.paintpad.drawings;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.tencent.pb.paintpad.PaintPadEditText;
import com.tencent.pb.paintpad.common.Brush;
import com.tencent.pb.paintpad.config.Config;
import com.tencent.pb.paintpad.graphics.Util;

public class TextElement extends Element {
    private static final String TAG = "TextElement";
    /**
     * Starts from the edit text's paint. It is used both to measure and to draw, and drawSelf and
     * update change its style, color and size, so any measurement must set the text size first.
     */
    private TextPaint mP = new TextPaint(Brush.mText.getPaint());
    private boolean mVisible = true;
    /**
     * Stays null until update has built a layout. drawSelf, onScale, onFocus and
     * handleWindowLayout each treat null as "no laid-out text yet".
     */
    public DynamicLayout mL;
    /**
     * m and pts are scratch buffers for hit tests, onFocus, onMove and handleWindowLayout, so each
     * use resets m before it builds its transform.
     */
    Matrix m = new Matrix();
    float[] pts = new float[4];
    /**
     * Negated canvas angle. drawSelf rotates by it about the box center, and the hit tests rotate
     * by its negative. It is captured here and refreshed only in update().
     */
    private float mCanvasAngle = -Brush.canvasAngle;
    private boolean mIsMuitiTouch = false;
    /**
     * Double-tap tracking, with -1 meaning no pending tap. eventDownTimestamp holds the first
     * press time, and ACTION_UP copies it here so the next release inside 1000 ms can open
     * editing.
     */
    private long eventTimestamp = -1;
    private long eventDownTimestamp = -1;
    /**
     * Last keyboard height seen, so handleWindowLayout ignores repeated reports of the same
     * height.
     */
    private int keyBoardH = 0;
    /**
     * Becomes true once a corner drag passes the 10 px slop, so finger jitter on the handle does
     * not resize the text.
     */
    private boolean mScale = false;

    /**
     * Layout parameters copied from the edit text's layout while this element is being edited, so
     * the canvas layout wraps the same way the edit text does.
     */
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private float spacingMul = 1.0f;
    private float spacingAdd = 0.0f;

    public TextElement() {
        super();
        // Each element gets its own DataItem with empty text, and addData is called once with that
        // initial state.
        setData(new DataItem());
        mP.setTextSize(getScaledTextSize());
        mP.setStyle(Paint.Style.FILL);

        addData();

    }

    /**
     * When the base class reports a change in text brush mode, the text is relaid at the data's
     * size. If the border width changed and a layout exists, the box width is first reset to the
     * widest line plus padding, so update wraps against the text's natural width rather than the
     * old box.
     */
    @Override
    public boolean updateBrush(int brushMode) {
        float oldBorderWidth = getData().borderWidth;
        boolean needReDone = super.updateBrush(brushMode);
        // 16 is the text brush mode
        if (needReDone && (brushMode == 16)) {
            RectF b = new RectF(getData().boundBox);
            if (oldBorderWidth != getData().borderWidth) {
                if (mL != null) {
                    mP.setTextSize(getData().mTextSize * Brush.brushScale);
                    b.right = b.left + getLongestLineWith(mL) + getTextHPading() * Brush.brushScale;
                }
            }
            update(getData().mTextSize, b);
        }
        return needReDone;
    }

    /**
     * Returns the index of the line with the most visible characters. It counts characters, not
     * pixels; ties keep the earliest line, and a null or empty layout gives 0.
     */
    private int getLongestLine(Layout l) {
        if (l == null) {
            return 0;
        }
        int line = 0;
        int len = 0;
        for (int i = 0; i < l.getLineCount(); i++) {
            if (len < (l.getLineVisibleEnd(i) - l.getLineStart(i))) {
                len = l.getLineVisibleEnd(i) - l.getLineStart(i);
                line = i;
            }
        }
        return line;
    }

    /**
     * Returns the pixel width of the widest line, measured with mP over each line's visible range,
     * so trailing whitespace is left out. The result depends on mP's current text size.
     */
    private float getLongestLineWith(Layout l) {
        if (l == null) {
            return 0;
        }
        float len = 0;
        for (int i = 0; i < l.getLineCount(); i++) {
            float linelen = Layout.getDesiredWidth(getData().mText, l.getLineStart(i), l.getLineVisibleEnd(i), mP);
            if (len < linelen) {
                len = linelen;
            }
        }
        return len;
    }

    @Override
    public void drawSelf(Canvas canvas) {
        // DataItem.isVisible is false for empty text, so an element without text is never drawn.
        if (!getData().isVisible()) {
            return;
        }

        if (!mVisible) {
            return;
        }
        // Nothing, including the selection frame, is drawn until a layout exists.
        if (mL != null) {
            canvas.save();
            canvas.rotate(mCanvasAngle, getData().boundBox.centerX(), getData().boundBox.centerY());
            // Offsets by half of each padding, so the text sits centered inside the padded box.
            canvas.translate(getData().mLeft + getTextHPading() / 2 * Brush.brushScale, getData().mTop + getTextVPading() / 2 * Brush.brushScale);
            // outline pass in the fill color
            mP.setStyle(Paint.Style.STROKE);
            mP.setStrokeJoin(Paint.Join.ROUND);
            mP.setStrokeCap(Paint.Cap.ROUND);
            // The outline pass strokes the glyphs at a fifth of the text size. For example, 40 px
            // text gets an 8 px halo in the fill color behind the filled text drawn next.
            mP.setStrokeWidth(getScaledTextSize() / 5.f);
            mP.setTextSize(getScaledTextSize());
            mP.setColor(getData().fillColor);
            mL.draw(canvas);

            // text pass in the text color
            mP.setStyle(Paint.Style.FILL);
            mP.setColor(getData().color);

            mL.draw(canvas);

            canvas.restore();

            // The frame uses the same rotation as the text, and its handle sits at the
            // bottom-right corner, which onControlTouchEvent tests to start scaling.
            if (isSelected) {
                RectF r = new RectF(mData.boundBox);
                canvas.save();
                canvas.rotate(mCanvasAngle, getData().boundBox.centerX(), getData().boundBox.centerY());
                canvas.drawRect(r, Brush.getPenForControlWidget());
                CanvasUtil.drawControlPoint(canvas, r.right, r.bottom, getScaledControlPointSize());
                canvas.restore();
            }
        }

    }

    @Override
    public boolean checkTouchControlWidget(float x, float y) {
        if (!getData().isVisible()) {
            return false;
        }
        if (!mVisible) {
            return false;
        }
        // Undoes the drawing rotation by rotating the touch by -mCanvasAngle about the box center
        // before the base class test.
        pts[0] = x;
        pts[1] = y;
        m.reset();
        m.postRotate(-mCanvasAngle, getData().boundBox.centerX(), getData().boundBox.centerY());
        m.mapPoints(pts);
        return super.checkTouchControlWidget(pts[0], pts[1]);
    }

    @Override
    public boolean checkSelect(float x, float y) {
        if (!getData().isVisible()) {
            return false;
        }
        if (!mVisible) {
            return false;
        }
        // Maps the touch into the unrotated frame, so a plain rectangle test matches the rotated
        // box on screen.
        pts[0] = x;
        pts[1] = y;
        m.reset();
        m.postRotate(-mCanvasAngle, getData().boundBox.centerX(), getData().boundBox.centerY());
        m.mapPoints(pts);
        RectF b = new RectF(getData().boundBox);
        return b.contains(pts[0], pts[1]);
    }


    @Override
    public boolean onControlTouchEvent(MotionEvent evt) {
        // A second pointer cancels any pending double tap and marks the gesture multi-touch. MOVE
        // and UP then ignore it until the next single-pointer DOWN. Unmasked pointer actions fall
        // into default.
        if (evt.getPointerCount() > 1) {
            eventDownTimestamp = -1;
            eventTimestamp = -1;
            mIsMuitiTouch = true;
        }
        switch (evt.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:

                // Taps on an unselected element never count toward a double tap, and a press more
                // than 1000 ms after the last release starts a new window.
                if (!isSelected) {
                    eventDownTimestamp = -1;
                    eventTimestamp = -1;
                }
                // Worked case for a selected element: a DOWN at 5000 sets the down time to 5000,
                // and UP copies it to eventTimestamp. A second DOWN at 5400 keeps it, and the UP
                // at 5500 sees 5500 - 5000 <= 1000 and calls onFocus.
                if (eventDownTimestamp < 0 || (SystemClock.uptimeMillis() - eventTimestamp) > 1000) {
                    eventTimestamp = -1;
                    eventDownTimestamp = SystemClock.uptimeMillis();
                }

                if (evt.getPointerCount() > 1) {
                    eventDownTimestamp = -1;
                    eventTimestamp = -1;
                    break;
                }
                mIsMuitiTouch = false;
                Log.i("Element", "onControlTouchEvent " + eventTimestamp + "," + eventDownTimestamp);
                mLastX = mDownX = evt.getX();
                mLastY = mDownY = evt.getY();

                float x = evt.getX();
                float y = evt.getY();

                PointF rPt = new PointF(x, y);
                // The touch is unrotated about the box center, with the angle converted to
                // radians, then tested against a circle at the handle. The circle's radius is the
                // control point size plus 25 px of slack.
                Util.rotatePointF_NCM(rPt, (float) (-mCanvasAngle * Math.PI / 180), getData().boundBox.centerX(),
                        getData().boundBox.centerY());
                // touching the corner handle starts scaling
                if (Util.circleContainsPoint(rPt.x, rPt.y, mData.boundBox.right, mData.boundBox.bottom, getScaledControlPointSize() + 25)) {
                    controlType = 3;
                    // Called on press only to prime the gesture. With no movement yet, onScale
                    // returns early because mScale is false.
                    onScale(evt);
                } else {
                    controlType = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMuitiTouch) {
                    break;
                }
                switch (controlType) {
                    case -1:
                    case 1:
                        // Movement of more than 10 px on either axis turns the press into a drag
                        // and clears double-tap tracking, so a drag never opens editing.
                        if ((Math.abs(evt.getX() - mDownX) > 10) || (Math.abs(evt.getY() - mDownY) > 10)) {
                            controlType = 1;
                            eventDownTimestamp = -1;
                            eventTimestamp = -1;
                        }
                        if (controlType == 1) {
                            onMove(evt);
                            // onMove applies the delta since mLastX/mLastY, so these must advance
                            // after every move.
                            mLastX = evt.getX();
                            mLastY = evt.getY();
                        }
                        break;
                    case 3:
                        onScale(evt);
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsMuitiTouch) {
                    eventDownTimestamp = -1;
                    eventTimestamp = -1;
                    break;
                }
                // A press that never moved becomes 0, so onDone does not call addData for a plain
                // tap.
                if (controlType == -1) {
                    controlType = 0;
                }
                if (eventTimestamp > 0) {
                    eventDownTimestamp = -1;
                }
                if (isSelected && (SystemClock.uptimeMillis() - eventTimestamp <= 1000)) {
                    onFocus(evt);
                }
                // Starts the double-tap window from this gesture's press time.
                eventTimestamp = eventDownTimestamp;
                onDone(evt);
                controlType = -1;
                Log.i("Element", "onControlTouchEvent out " + eventTimestamp + "," + eventDownTimestamp);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never completes a double tap. Unless it was multi-touch, it
                // is still finished through onDone.
                eventDownTimestamp = -1;
                eventTimestamp = -1;
                if (mIsMuitiTouch) {
                    break;
                }
                onDone(evt);
                controlType = -1;
                break;
        }

        return true;
    }

    protected void onDone(MotionEvent evt) {
        // addData runs only after a drag (1) or a handle press (3). Type 3 counts even when the
        // finger never passed the scaling slop.
        if (controlType == 1 || controlType == 3) {
            addData();
        }
        mScale = false;
    }

    protected void onMove(MotionEvent evt) {
        pts[0] = getData().mLeft;
        pts[1] = getData().mTop;
        // The box and the text origin move by the same delta, so the translate in drawSelf keeps
        // the text inside the box.
        getData().boundBox.offset(evt.getX() - mLastX, evt.getY() - mLastY);
        getData().mLeft += evt.getX() - mLastX;
        getData().mTop += evt.getY() - mLastY;
        mScale = false;
    }

    protected void onScale(MotionEvent evt) {
        if (mL == null) {
            return;
        }
        // Uses the same 10 px slop as moving. Once passed, scaling stays on until onDone or
        // onLostFocus resets mScale.
        if (Math.abs(evt.getX() - mDownX) > 10 || Math.abs(evt.getY() - mDownY) > 10) {
            mScale = true;
        }
        if (!mScale) {
            return;
        }
        eventDownTimestamp = -1;
        eventTimestamp = -1;
        // The top-left corner stays fixed, and the bottom-right follows the raw finger position.
        RectF r = new RectF(getData().boundBox);
        r.right = evt.getX();
        r.bottom = evt.getY();

        // Rejects boxes that are no larger than the padding, which would leave no room for text.
        if (r.right <= (r.left + getTextHPading() * Brush.brushScale)) {
            Log.i("TextElement", "onScale out of bound");
            return;
        }
        if (r.bottom <= (r.top + getTextVPading() * Brush.brushScale)) {
            Log.i("TextElement", "onScale out of bound");
            return;
        }

        // Minimum size check. With brushScale 1 and a TINY size of 30, for example, 12 characters
        // on 2 lines need a width of at least 10*12/2 = 60 and a height of at least 10*2 = 20.
        if (r.width() < Brush.brushScale * Config.TINY.textSize / 3
                * getData().mText.length() / mL.getLineCount() ||
                r.height() < Brush.brushScale * Config.TINY.textSize / 3 * mL.getLineCount()) {
            Log.i("TextElement", "onScale too small");
            return;
        }

        Log.w(TAG, "onScale  scale" + Math.min(r.width() / getData().boundBox.width(), r.height() / getData().boundBox.height()));

        // new text size derived from the available text area and the character count
        float newSize = (float) Math.sqrt(
                ((r.width() - getTextHPading() * Brush.brushScale) * (r.height() - getTextVPading() * Brush.brushScale)) * 5 / getData().mText.length() / 8
        ) / Brush.brushScale;

        // When the box grows on both axes, a size that would not increase is rejected, so
        // enlarging never shrinks the text.
        if (r.right >= getData().boundBox.right && r.bottom >= getData().boundBox.bottom) {
            if (newSize <= getData().mTextSize) {
                Log.w(TAG, "cannnot smaller");
                return;
            }
        }

        // Any failure while laying out is logged and this move step is dropped.
        try {
            mP.setTextSize(Brush.brushScale * newSize);
            update(newSize, r);
        } catch (Throwable e) {
            Log.w(TAG, "onScale  " + e.toString());
        }
    }

    /**
     * r is changed in place and becomes the new bound box, so update() passing boundBox itself
     * edits it directly.
     */
    private boolean update(float newSize, RectF r) {
        mP.setTextSize(Brush.brushScale * newSize);
        mP.setColor(getData().color);

        DynamicLayout tmpL = mL;

        // Target wrap width is the box width minus horizontal padding, plus 1 px.
        int nw = Math.round((r.width() - getTextHPading() * Brush.brushScale) + 1);

        // While this element is being edited, layout settings come from the edit text. The width
        // is capped at the first line's visible character count times the scaled size.
        if (Brush.mText.getTag() == this) {
            alignment = Brush.mText.getLayout().getAlignment();
            spacingMul = Brush.mText.getLayout().getSpacingMultiplier();
            spacingAdd = Brush.mText.getLayout().getSpacingAdd();

            int newTxtwidth = Math.round(Brush.mText.getLayout().getLineVisibleEnd(0) * newSize * Brush.brushScale);
            int tmpnw =
                    Math.min(nw, newTxtwidth);
            nw = tmpnw;
        }

        // widen the layout until its line breaks match the edit text being shown
        for (int tw = Math.round(Brush.brushScale * newSize); tw > 0; tw--) {
            try {
                tmpL = new DynamicLayout(getData().mText, mP, nw, alignment, spacingMul, spacingAdd, true);
                r.right = r.left + getLongestLineWith(tmpL) + getTextHPading() * Brush.brushScale;
                r.bottom = r.top + tmpL.getHeight() + getTextVPading() * Brush.brushScale;

                if (mL != null) {
                    // The break check applies only when a previous layout exists and this element
                    // owns the edit text; otherwise the first layout is kept.
                    if (!layoutEqauls(tmpL, Brush.mText.getLayout()) && (Brush.mText.getTag() == this)) {
                        Log.w("TextElement", "update  line changed " + tmpL.getLineCount() + " to " + tmpL.getLineCount());
                        nw++;
                        continue;
                    }
                }
                break;
            } catch (Throwable e) {
                Log.w("TextElement", "update  " + e.toString());
                nw++;
            }
        }
        // If every attempt was retried, the last layout built is kept even when its line breaks
        // still differ.
        getData().mTextSize = newSize;
        mL = tmpL;
        getData().boundBox = r;

        // Picks the border width by size tier, testing TINY and SMALL upward, then JUMBO and BIG
        // downward, with NORMAL in between. updateBrush compares this value to decide whether to
        // refit the width.
        if (getData().mTextSize <= Config.TINY.textSize) {
            getData().borderWidth = Config.TINY.borderWidth;
        } else if (getData().mTextSize <= Config.SMALL.textSize) {
            getData().borderWidth = Config.SMALL.borderWidth;
        } else if (getData().mTextSize >= Config.JUMBO.textSize) {
            getData().borderWidth = Config.JUMBO.borderWidth;
        } else if (getData().mTextSize >= Config.BIG.textSize) {
            getData().borderWidth = Config.BIG.borderWidth;
        } else {
            getData().borderWidth = Config.NORMAL.borderWidth;
        }

        return true;
    }

    private float getTextHPading() {
        // Total horizontal padding of 20 dp in pixels from the system display metrics, for example
        // 40 px at density 2. Callers halve it per side.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10 * 2, Resources.getSystem().getDisplayMetrics());
    }

    private float getTextVPading() {
        // Total vertical padding of 8 dp in pixels, halved per side like the horizontal padding.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4 * 2, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Two layouts match when they have the same line count and every line ends at the same
     * character offset. Widths are not compared, and null never matches.
     */
    private boolean layoutEqauls(Layout check, Layout target) {
        if ((check == null || target == null)
                || (check.getLineCount() != target.getLineCount())) {
            return false;
        }

        for (int i = 0; i < check.getLineCount(); i++) {
            if (check.getLineEnd(i) != target.getLineEnd(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void update() {
        // Relays out at the current size inside the current box, then picks up any new canvas
        // rotation for the next draw.
        update(getData().mTextSize, getData().boundBox);
        if (mCanvasAngle != -Brush.canvasAngle) {
            mCanvasAngle = -Brush.canvasAngle;
        }
    }

    private void onFocus(MotionEvent evt) {
        // Maps the text origin through the canvas matrix and the rotation to screen pixels.
        // baseTop/baseLeft then place the edit text over the drawn text.
        pts[0] = getData().mLeft;
        pts[1] = getData().mTop;
        m.reset();
        m.postConcat(Brush.canvasMatrix);
        m.postRotate(mCanvasAngle, getData().boundBox.centerX(), getData().boundBox.centerY());
        m.mapPoints(pts);
        ((RelativeLayout.LayoutParams) Brush.mText.getLayoutParams()).topMargin = Math.round(baseTop + pts[1]);
        ((RelativeLayout.LayoutParams) Brush.mText.getLayoutParams()).leftMargin = Math.round(baseLeft + pts[0]);
        Brush.mText.setVisibility(View.VISIBLE);
        Brush.mText.setTextColor(getData().color);
        // Font size and padding are scaled by canvasScale and brushScale, so the edit text matches
        // the drawn text on screen.
        Brush.mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * Brush.canvasScale * Brush.brushScale);
        Brush.mText.setText(getData().mText);
        Brush.mText.setPadding(Math.round(getTextHPading() * Brush.canvasScale * Brush.brushScale / 2), Math.round(getTextVPading() * Brush.canvasScale * Brush.brushScale / 2),
                Math.round(getTextHPading() * Brush.canvasScale * Brush.brushScale / 2), Math.round(getTextVPading() * Brush.canvasScale * Brush.brushScale / 2));

        Brush.mText.requestLayout();
        Brush.mText.invalidate();
        // The tag marks this element as the one being edited. update, onLostFocus and
        // handleWindowLayout check it.
        Brush.mText.setTag(this);
        ((PaintPadEditText) Brush.mText).setStrokeColor(getData().fillColor);
        if (mtextShowAmin2 != null) {
            mtextShowAmin2.cancel();
        }
        if (mL != null) {
            Brush.mText.setMinWidth(0);

            // For multi-line text, the search starts from the on-screen box width minus padding
            // and widens 1 px at a time. It stops once a layout at that width breaks lines where
            // mL does, bounded by the rounded screen text size.
            if (mL.getLineCount() > 1) {
                // find the edit text width that reproduces the same line breaks
                TextPaint tmp = new TextPaint();
                tmp.setTextSize(getTextSize() * Brush.canvasScale * Brush.brushScale);
                float nw = (getData().boundBox.width() * Brush.canvasScale) - getTextHPading() * Brush.canvasScale * Brush.brushScale;
                for (int tw = Math.round(getTextSize() * Brush.canvasScale * Brush.brushScale); tw > 0; tw--) {
                    {
                        Log.i("TextElement", "onFocus " + nw);
                        if (!(layoutEqauls(new DynamicLayout(getData().mText, tmp, Math.round(nw), alignment, spacingMul, spacingAdd, true), mL))) {
                            nw++;
                            continue;
                        } else {
                            Log.i("TextElement", "onFocus ok" + nw);
                            break;
                        }
                    }
                }

                Brush.mText.setMaxWidth(Math.round(nw + getTextHPading() * Brush.canvasScale * Brush.brushScale));
            } else {
                // A single line may extend to the right edge but is never narrower than the drawn
                // box.
                Brush.mText.setMaxWidth(Math.max(Math.round(baseRight - pts[0]),
                        Math.round(getData().boundBox.width() * Brush.canvasScale + 1)));
            }
            // The cursor stays hidden until the delayed replayed tap places it.
            Brush.mText.setCursorVisible(false);

        } else {
            // A new element with no layout gets a minimum width of 80 dp and may extend to the
            // right edge.
            Brush.mText.setMinWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, Resources.getSystem().getDisplayMetrics())));
            Brush.mText.setMaxWidth(Math.round(baseRight - pts[0]));
            // Only when two text heights fit above baseBottom, the height grows from 2/3 to full
            // over 100 ms. After 200 ms the line limits are lifted.
            if (((RelativeLayout.LayoutParams) Brush.mText.getLayoutParams()).topMargin + getOneTextWidth() * 2 < baseBottom) {
                if (mtextShowAmin2 == null) {
                    mtextShowAmin2 = ObjectAnimator.ofInt(Brush.mText, "height",
                            new int[]{Brush.mText.getHeight() * 2 / 3, Brush.mText.getHeight()});
                } else {
                    mtextShowAmin2.setIntValues(Brush.mText.getHeight() * 2 / 3, Brush.mText.getHeight());
                }
                mtextShowAmin2.setDuration(100);
                mtextShowAmin2.start();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Brush.mText.setMinLines(1);
                        Brush.mText.setMaxLines(Integer.MAX_VALUE);
                    }
                }, 200);
            }
        }


        // The event is copied because the delayed runnable reads it after this dispatch returns,
        // and the copy is recycled there.
        final MotionEvent e2 = MotionEvent.obtain(evt);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) Brush.mText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(Brush.mText, 1);

                // Replays the original tap, moved into the edit text's coordinates, as a down and
                // up so the cursor lands where the user tapped. This runs only for existing text.
                if (mL != null) {
                    // replay the tap on the edit text to place the cursor
                    m.reset();
                    m.postConcat(Brush.canvasMatrix);
                    m.postTranslate(baseLeft - Brush.mText.getLeft(), baseTop - Brush.mText.getTop());
                    e2.transform(m);
                    e2.setAction(MotionEvent.ACTION_DOWN);
                    Brush.mText.onTouchEvent(e2);
                    e2.setAction(MotionEvent.ACTION_UP);
                    Brush.mText.onTouchEvent(e2);
                    Brush.mText.setCursorVisible(true);
                }
                e2.recycle();
            }
        }, 100);

        // The canvas stops drawing this element while the edit text covers it.
        mVisible = false;
        mScale = false;
    }

    @Override
    public void onLostFocus() {
        // Any typed text marks the element as created, so later creation taps do not move its
        // origin.
        if (Brush.mText.getText().length() > 0) {
            getData().isCreated = true;
        }
        // Only changed text is written back. The box takes the edit text's on-screen size
        // converted to canvas units, and update rewraps the text inside it.
        if (Brush.mText.getTag() == this
                && (!Brush.mText.getText().toString().equals(getData().mText))) {
            getData().boundBox = new RectF(getData().mLeft, getData().mTop, getData().mLeft + Brush.mText.getWidth() / Brush.canvasScale,
                    getData().mTop + Brush.mText.getHeight() / Brush.canvasScale);
            getData().mText = Brush.mText.getText().toString();
            update();
            addData();
        }

        Brush.mText.setText("");
        Brush.mText.setVisibility(View.INVISIBLE);
        // Hides the keyboard after 50 ms and checks Brush.mText again, because it is read only
        // when the runnable runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Brush.mText != null) {
                    ((InputMethodManager) Brush.mText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Brush.mText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 50);

        // Clearing the tag ends editing ownership, and mVisible lets drawSelf paint the element
        // again.
        Brush.mText.setTag(null);
        mScale = false;
        mVisible = true;


    }

    @Override
    public boolean onCreateTouchEvent(MotionEvent evt) {
        // Each release toggles editing. It opens the edit text when hidden, otherwise it commits
        // through onLostFocus.
        switch (evt.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_UP:
                if (Brush.mText.getVisibility() != View.VISIBLE) {
                    // The tap sets the origin only before the element has been created.
                    if (!isCreated()) {
                        getData().mLeft = evt.getX();
                        getData().mTop = evt.getY();
                    }
                    onFocus(evt);
                } else {
                    onLostFocus();
                }
                break;

        }
        return true;
    }

    @Override
    public void handleWindowLayout(int keyBoardH) {
        Log.d("Element", "handleWindowLayout " + this.keyBoardH + " to " + keyBoardH);
        if (this.keyBoardH == keyBoardH) {
            return;
        }
        this.keyBoardH = keyBoardH;
        if (Brush.mText.getTag() == this) {
            // st estimates the edit text's on-screen height: two text heights when there is no
            // layout yet, otherwise the layout height scaled to the screen.
            float st = 0;
            if (mL == null) {
                st = getOneTextWidth() * 2;
            } else {
                st = mL.getHeight() * Brush.canvasScale * Brush.brushScale;
            }

            if (keyBoardH > 0) {
                // If the edit text still ends above baseBottom, it is left in place.
                if (((RelativeLayout.LayoutParams) Brush.mText.getLayoutParams()).topMargin + st < baseBottom) {
                } else {
                    // lift the edit text above the keyboard
                    if (mtextShowAmin == null) {
                        // Pins the edit text so its bottom meets the keyboard top, then slides it
                        // in from below. For example, baseBottom 2000, keyboard 800 and st 100
                        // give topMargin 1100, animated from translationY 900 to 0.
                        mtextShowAmin = ObjectAnimator.ofFloat(Brush.mText, "translationY",
                                new float[]{keyBoardH + st, 0});
                    } else {
                        mtextShowAmin.cancel();
                        mtextShowAmin.setFloatValues(keyBoardH + st, 0);
                    }
                    ((RelativeLayout.LayoutParams) Brush.mText.getLayoutParams()).topMargin = baseBottom - keyBoardH - Math.round(st);
                    Brush.mText.requestLayout();
                    mtextShowAmin.setDuration(100);
                    mtextShowAmin.start();
                }
            }
            // When the keyboard closes, the margin is recomputed as in onFocus and restored after
            // 50 ms, with the translation reset.
            if (keyBoardH == 0) {
                if (mtextShowAmin != null) {
                    mtextShowAmin.cancel();
                }
                pts[0] = getData().mLeft;
                pts[1] = getData().mTop;
                m.reset();
                m.postConcat(Brush.canvasMatrix);
                m.postRotate(mCanvasAngle, getData().boundBox.centerX(), getData().boundBox.centerY());
                m.mapPoints(pts);
                int mrg = Math.round(baseTop + pts[1]);

                if (((RelativeLayout.LayoutParams) Brush.mText.getLayoutParams()).topMargin != mrg) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Brush.mText.setTranslationY(0);
                            ((RelativeLayout.LayoutParams) Brush.mText.getLayoutParams()).topMargin = mrg;
                            Brush.mText.requestLayout();
                            Brush.mText.invalidate();
                        }
                    }, 50);
                }

            }
        }
    }

    private float getOneTextWidth() {
        // Approximates one character cell by the text size in screen pixels.
        return getData().mTextSize * Brush.canvasScale * Brush.brushScale;
    }

    @Override
    protected DataItem getData() {
        return (DataItem) mData;
    }

    @Override
    public RectF getVisibleBoundBox() {
        // Returns the bound box object itself, not a copy.
        visibleBoundBox = getData().boundBox;
        return visibleBoundBox;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public boolean hasMultiPointControl() {
        return false;
    }

    /**
     * Adds the text's origin and content to the base element data.
     */
    class DataItem extends Element.DataItem {
        float mLeft;
        float mTop;
        String mText = "";

        /**
         * Copies the base fields, then this class's origin and text into target.
         */
        protected void copy(DataItem target) {
            super.copy(target);
            target.mLeft = mLeft;
            target.mTop = mTop;
            target.mText = new StringBuilder(mText).toString();
        }

        @Override
        protected DataItem clone() throws CloneNotSupportedException {
            // Clones through the base class, then copy fills in the text fields.
            DataItem clone = (DataItem) super.clone();
            copy(clone);
            return clone;
        }

        @Override
        public boolean isVisible() {
            // Empty text counts as invisible, so drawSelf, checkSelect and checkTouchControlWidget
            // all skip empty elements.
            if (!super.isVisible()) {
                return false;
            }
            if (TextUtils.isEmpty(mText)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Static, so all text elements share these animators, matching the single shared edit text
     * they animate.
     */
    private static ObjectAnimator mtextShowAmin;
    private static ObjectAnimator mtextShowAmin2;
}
