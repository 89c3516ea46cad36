/*
 * Shows a bitmap with drawn elements on top, lets the user create, select and move those elements,
 * and lets them pan and zoom the canvas with two fingers. One canvas-to-view matrix, plus an
 * element list, scale and angle, lives in the DataItem of the inner UndoRedoHandler and is copied
 * into static Brush fields. Touches are mapped through the inverse matrix, so elements work in
 * image coordinates while canvas gestures use view coordinates. After the matrix or elements
 * change, computeCanvasResultRect must run before handleCanvasResume, because the resume
 * animations read the boxes, centres and mVisibleScale it refreshes. saveCache renders the same
 * list into a separate bitmap.
 */
package com.tencent.pb.paintpad;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.pb.paintpad.common.Brush;
import com.tencent.pb.paintpad.common.FileUtil;
import com.tencent.pb.paintpad.common.PaintPadEventCenter;
import com.tencent.pb.paintpad.drawings.DrawHistory;
import com.tencent.pb.paintpad.drawings.Element;
import com.tencent.pb.paintpad.drawings.ElementFactory;
import com.tencent.pb.paintpad.graphics.ImageProcess;
import com.tencent.pb.paintpad.graphics.Util;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own AnimatorListener for the resume animations it starts, so touches can be blocked
 * while they run. As a PaintTool.ActionHandler it receives toolbar action flags through
 * handleAction.
 */
public class PaintPad extends View implements Animator.AnimatorListener, PaintTool.ActionHandler {

    private static final String LOG_TAG = "PaintPad";

    /**
     * The translate animation runs from 0 to this value, and setTranslate divides by it to get a
     * progress from 0 to 1.
     */
    private static final float MAX_PROCESS = 100.0F;

    /**
     * STATUS_INVALID marks a gesture whose down has been seen but that has not yet been
     * classified. The first qualifying ACTION_MOVE turns it into create, control or canvas
     * scale/move.
     */
    private static final int STATUS_INVALID = -1;
    private static final int STATUS_CREATE = 1;
    private static final int STATUS_CONTROL = 2;
    private static final int STATUS_CANVAS_SCALE_MOVE = 3;

    /**
     * Results chosen by handleCanvasResume. The TOO_SMALL, TOO_BIG and
     * AFTER_CREATED_BIGGER/SMALLER results run a "scale" animation. NOT_FILL, BIGGER_THAN_VIEW and
     * AFTER_CREATED_NOT_IN_CENTER run a "translate" animation. NO_HANDLE runs nothing.
     */
    private static final int STATUS_CANVAS_RESUME_NO_HANDLE = 1000;
    private static final int STATUS_CANVAS_RESUME_TOO_SMALL = 1001;
    private static final int STATUS_CANVAS_RESUME_NOT_FILL = 1002;
    private static final int STATUS_CANVAS_RESUME_BIGGER_THAN_VIEW = 1003;
    private static final int STATUS_CANVAS_RESUME_TOO_BIG = 1004;
    private static final int STATUS_CANVAS_RESUME_AFTER_CREATED_BIGGER_THAN_VIEW = 1005;
    private static final int STATUS_CANVAS_RESUME_AFTER_CREATED_SMALLER_THAN_VIEW = 1006;
    private static final int STATUS_CANVAS_RESUME_AFTER_CREATED_NOT_IN_CENTER = 1007;

    private ElementFactory mElementFactory = new ElementFactory();

    /**
     * The element that receives creation touches. While the text editor is visible, it is replaced
     * by the element stored in the editor's tag.
     */
    private Element mCurrentToolElement = null;
    /**
     * The element being manipulated in the current gesture. It is cleared on every ACTION_DOWN and
     * promoted to mLastControlElement by setCurrentControlElement.
     */
    private Element mCurrentControlElement = null;

    /**
     * The element that stays selected between gestures. Its control widgets are hit-tested first
     * on the next down, and it is drawn on top when no gesture is controlling an element.
     */
    private Element mLastControlElement = null;
    private Canvas mFrameCanvas = null;
    /**
     * An offscreen buffer the size of the view, with a canvas drawing into it. The pair is rebuilt
     * when it is missing or after an orientation change.
     */
    private Bitmap mFrameBuffer = null;
    private Bitmap mImage = null;
    private Bitmap mImageMosaic = null;
    private Bitmap mBitmapResult = null;

    /**
     * Union of the image rectangle (or the view size when there is no image) and the padded bounds
     * of finished elements, in canvas coordinates. Its size becomes the size of the saved bitmap.
     */
    private RectF mResultBoundBox = new RectF();
    /**
     * The result box mapped through the current matrix into view coordinates and rounded. It is
     * what the user sees.
     */
    private RectF mVisibleBox = new RectF();
    /**
     * The result box scaled to 0.6 of the fit-to-view scale and centred in the view. It is the
     * lower limit used by handleCanvasResume.
     */
    private RectF mMinVisibleBox = new RectF();
    /**
     * The result box scaled to exactly fit the view and centred. It is the target of the
     * after-creation scale animations.
     */
    private RectF mMatchViewBox = new RectF();

    /**
     * Scratch matrix, reset before every use: the inverse transform for touch events and the
     * fitting scales for the min and match boxes.
     */
    private Matrix mTempMatrix = new Matrix();

    /**
     * Finger positions in view coordinates, taken at pointer down and after each canvas step. They
     * feed the direction test in checkCanvasMove and the small-movement test.
     */
    private PointF mPointer0 = new PointF();
    private PointF mPointer1 = new PointF();

    private Callback mCallback = null;
    private Handler mHandler;

    /**
     * When the last creation gesture ended. A type 1 element may keep receiving strokes if the
     * next down arrives within 500 ms.
     */
    private long lastCreateTimeStamp = 0;

    private int mCurrentElementType = 5;

    private int status = STATUS_CREATE;

    /**
     * Fixed points for the scale animations, recomputed by computeCanvasResultRect.
     * mCurrentUsingScaleCenter picks one of them before an animation starts, and setScale does
     * nothing while it is null.
     */
    private float[] mScaleAnimationCenterForMin = new float[2];
    private float[] mScaleAnimationCenterForMatch = new float[2];
    private float[] mCurrentUsingScaleCenter = null;

    /**
     * Down position in view coordinates, used to ignore single-finger jitter before classifying
     * the gesture.
     */
    private float mLastX;
    private float mLastY;

    /**
     * Finger distance at the previous pinch step. Each step scales by the ratio to it and then
     * replaces it, so zoom accumulates one step at a time.
     */
    private float mInitTwoPointerDistance = -1;

    /**
     * Size of the visible box relative to the view along the limiting axis. 1.0 means the content
     * exactly fills the view; the resume rules compare against 0.6, 1.0 and 2.0.
     */
    private float mVisibleScale = 1.0F;
    private float mInitScale = 1.0F;
    /**
     * Angle between the two fingers when the second one went down. A large enough change from it
     * turns a two-finger gesture into element control.
     */
    private float mInitAngle = 0F;

    /**
     * mDxForCenter/mDyForCenter hold the total shift the translate animation must apply.
     * mLastAnimatorDx/Dy hold how much of it has already been applied.
     */
    private float mDxForCenter;
    private float mDyForCenter;
    private float mLastAnimatorDx;
    private float mLastAnimatorDy;
    /**
     * The previous animated scale value, so setScale can apply ratios instead of absolute values.
     */
    private float mLastAnimatorScale;
    /**
     * Midpoint of the two fingers after the last pan step. Each pan step moves by the difference
     * from it.
     */
    private float mLastMidX;
    private float mLastMidY;

    /**
     * Makes the first drawFrame compute the result boxes, since a valid view size is known only
     * then.
     */
    private boolean mNeedComputeResultRectOnInit = true;
    /**
     * Set and cleared by the animator callbacks. onTouchEvent drops every event while it is true.
     */
    private boolean mIsAnimationRunning = false;
    /**
     * Becomes true on ACTION_DOWN and false on up or cancel. Pointer, move and up events that come
     * without a down are swallowed.
     */
    private boolean mHasDownEvent = false;

    public PaintPad(Context context) {
        super(context);
        init();
    }

    public PaintPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaintPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Choosing tool type 8 also clears any selection.
     */
    public void setCurrentToolElement(int type) {
        mCurrentElementType = type;
        if (mCurrentElementType==8) {
            markAllElementsUnselected();
        }
    }

    /**
     * Draws the whole scene into mFrameBuffer under the current matrix: the result-box background,
     * the image, type 8 elements clipped to the image, the other elements, and finally the
     * selected element again. Returns early when the view has no width or the buffer cannot be
     * allocated.
     */
    public void drawFrame() {
        if (getWidth() == 0) {
            return;
        }

        if (mFrameBuffer == null || isOrientationChange) {
            // Bitmap allocation can throw OutOfMemoryError, so Throwable is caught and logged. The
            // null check below then skips this frame.
            try {
                mFrameBuffer = Bitmap.createBitmap(getWidth(), getHeight(),
                        Bitmap.Config.ARGB_4444);

            } catch (Throwable e) {
                WwLog.w(LOG_TAG, "drawFrame: ", e);
            }

            if (mFrameBuffer == null) {
                return;
            }

            mFrameCanvas = new Canvas(mFrameBuffer);
        }

        // Black fills every part of the view that the canvas content does not cover.
        mFrameCanvas.drawColor(Color.BLACK);

        // Result boxes are computed lazily on the first frame, and again after an orientation
        // change, because both need the real view size.
        if (mNeedComputeResultRectOnInit || isOrientationChange) {
            computeCanvasResultRect();
            mNeedComputeResultRectOnInit = false;
        }
        
        // The matrix concatenated next is undone by the matching restore at the end of the method.
        mFrameCanvas.save();

        mFrameCanvas.concat(mUndoRedoHandler.getData().mMatrix);
        // The result box is painted first, so areas that elements extend beyond the image get the
        // canvas pen's fill behind them.
        mFrameCanvas.drawRect(mResultBoundBox, Brush.getPenForCanvas());

        if (mImage != null) {
            mFrameCanvas.drawBitmap(mImage, 0, 0, Brush.getPenForImage());
            // The inner save/restore confines the image clip to the type 8 elements. Elements
            // drawn afterwards can extend outside the image.
            mFrameCanvas.save();
            for (Element element : mUndoRedoHandler.getData().mElementList) {
                if (element.getType() == 8) {
                    mFrameCanvas.clipRect(0, 0, mImage.getWidth(), mImage.getHeight());
                    Log.i(LOG_TAG, "clip for mosaic");
                    element.drawSelf(mFrameCanvas);
                }

            }
            mFrameCanvas.restore();
        }

        // Non-type-8 elements draw in list order, so later entries appear above earlier ones.
        for (Element element : mUndoRedoHandler.getData().mElementList) {
            if(element.getType()==8){
                continue;
            }
            element.drawSelf(mFrameCanvas);
        }

        // The selected element is drawn a second time so it and its control widgets sit above
        // every other element.
        if (mCurrentControlElement != null) {
            mCurrentControlElement.drawSelf(mFrameCanvas);

        } else if (mLastControlElement != null) {
            mLastControlElement.drawSelf(mFrameCanvas);
        }
        
        mFrameCanvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The orientation flag is cleared only after this frame, so drawFrame has reallocated the
        // buffer and recomputed the boxes for the new size once.
        drawFrame();
        if (mFrameBuffer != null) {
            canvas.drawBitmap(mFrameBuffer, 0, 0, Brush.getPenForCanvas());
        }
        isOrientationChange = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The matrix is being changed by the animator, so a gesture now would work against stale
        // coordinates. Events are consumed and ignored instead.
        if (mIsAnimationRunning) {
            Log.i(LOG_TAG, "onTouchEvent, animation running, skip");
            return true;
        }
        // A copy of the event is mapped into canvas coordinates for elements, while the original
        // stays in view coordinates for canvas gestures. The copy is recycled in the finally
        // block. If the matrix cannot be inverted, Matrix.invert leaves mTempMatrix at the
        // identity it was reset to.
        final MotionEvent transformedEvent = MotionEvent
                .obtain(event);
        mTempMatrix.reset();
        mUndoRedoHandler.getData().mMatrix.invert(mTempMatrix);
        transformedEvent.transform(mTempMatrix);

        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mHasDownEvent = true;
                    // Every gesture start posts event 1 with no payload to the event centre before
                    // it is handled.
                    PaintPadEventCenter.sendEvent(getClass().getName(), 1, null);
                    return onTouchEventWithControl(transformedEvent,event);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!mHasDownEvent) {
                        return true;
                    }
                    mHasDownEvent = false;
                    return onTouchEventWithControl(transformedEvent,event);
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (!mHasDownEvent) {
                        return true;
                    }
                    return onTouchEventWithControl(transformedEvent,event);
                case MotionEvent.ACTION_POINTER_UP:
                    if (!mHasDownEvent) {
                        return true;
                    }
                    return onTouchEventWithControl(transformedEvent,event);
                case MotionEvent.ACTION_MOVE:
                    if (!mHasDownEvent) {
                        return true;
                    }
                    return onTouchEventWithControl(transformedEvent,event);
            }
        } finally {
            transformedEvent.recycle();
        }
        return true;
    }
    
    /**
     * The gesture state machine. The down chooses a target: the selected element's widgets, then
     * the topmost hit element, then a new or continued element. The first real move fixes status.
     * Move and up are then dispatched to creation, element control or canvas pan/zoom. Ups finish
     * with selection changes and resume animations.
     */
    private boolean onTouchEventWithControl(MotionEvent transformedEvent,MotionEvent originEvent) {
        
        // Every event triggers a redraw, whatever branch handles it.
        invalidate();
        
        // While the text editor is shown, its tag element takes over as tool element with type 6,
        // so touches keep editing that text.
        if (Brush.mText != null && Brush.mText.getVisibility()==View.VISIBLE) {
            Object tag = Brush.mText.getTag();
            if (tag instanceof Element) {
                mCurrentToolElement = (Element) tag;
                mCurrentElementType = 6;
            }
        }
        
        switch (transformedEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastX = originEvent.getX();
                mLastY = originEvent.getY();
                // status stays INVALID until a move passes the jitter test. A tap with no move
                // reaches the up branch as INVALID.
                status = STATUS_INVALID;
                mCurrentControlElement = null;
                // check last element control widget
                if (mLastControlElement != null
                        && mLastControlElement.checkTouchControlWidget(
                        transformedEvent.getX(), transformedEvent.getY())) {
                    mCurrentControlElement = mLastControlElement;
                    mCurrentControlElement
                            .onControlTouchEvent(transformedEvent);
                    break;
                }
                // check all element control widget
                for (int i = mUndoRedoHandler.getData().mElementList.size() - 1; i >= 0; i--) {
                    Element element = mUndoRedoHandler.getData().mElementList.get(i);
                    if (element
                            .checkSelect(transformedEvent.getX(), transformedEvent.getY())) {

                        if (mCurrentToolElement != null
                                && mCurrentToolElement != element) {
                            mCurrentToolElement.onLostFocus();
                        }

                        mCurrentControlElement = element;
                        mCurrentControlElement
                                .onControlTouchEvent(transformedEvent);
                        return true;
                    }
                }
                // Creation path. A new element is made unless the down comes within 500 ms of the
                // last creation, tool type is 1, and the existing tool element is created and of
                // the same type. Example: a type 1 stroke ending 300 ms before this down keeps
                // drawing into the same element.
                if (!isTextIng()) {
                    if (SystemClock.uptimeMillis() - lastCreateTimeStamp > 500
                            || mCurrentElementType != 1
                            || mCurrentToolElement == null
                            || !mCurrentToolElement.isCreated()
                            || mCurrentToolElement.getType() != mCurrentElementType) {
                        mCurrentToolElement = mElementFactory
                                .createDrawing(mCurrentElementType);
                        // The new element records the view's bounds within its parent.
                        mCurrentToolElement.baseLeft = getLeft();
                        mCurrentToolElement.baseTop = getTop();
                        mCurrentToolElement.baseRight = getRight();
                        mCurrentToolElement.baseBottom = getBottom();
                        // The element joins the list at once so it is drawn while being created.
                        // The up branch removes it if it never becomes created.
                        mUndoRedoHandler.getData().mElementList.add(mCurrentToolElement);
                    }
                    // The still-selected element also sees this down, although creation takes over
                    // the gesture.
                    if (mLastControlElement != null) {
                        mLastControlElement
                                .onControlTouchEvent(transformedEvent);
                    }
                } else {
                    // While text is being edited, the gesture is creation from the start, and any
                    // selection is dropped.
                    status = STATUS_CREATE;
                    markAllElementsUnselected();
                }

                mCurrentToolElement.onCreateTouchEvent(transformedEvent);

                break;
            case MotionEvent.ACTION_MOVE:
                // Classification happens only on the first move that passes the tests below. Later
                // moves go straight to the status switch.
                if (status==STATUS_INVALID) {
                    // Two fingers with nothing selected can only pan or zoom the canvas.
                    if (transformedEvent.getPointerCount() > 1
                            && mCurrentControlElement==null
                            && mLastControlElement==null) {
                        status = STATUS_CANVAS_SCALE_MOVE;
                        
                    } else if((transformedEvent.getPointerCount() > 1 && 
                            checkNegativeCreate(
                            originEvent.getX(0), originEvent.getY(0), 
                            mPointer0.x, mPointer0.y)
                            && checkNegativeCreate(
                            originEvent.getX(1), originEvent.getY(1),
                            mPointer1.x, mPointer1.y))){
                        return true;
                    } else {
                        // Two fingers whose angle has changed by at least 0.0524 (in
                        // Util.computeAngle's units) since pointer down control the selected
                        // element. Otherwise two fingers pan or zoom the canvas.
                        if (transformedEvent.getPointerCount() > 1
                                 && Math.abs(
                                Util.computeAngle(
                                originEvent.getX(1) - originEvent.getX(0), 
                                originEvent.getY(1) - originEvent.getY(0))
                                -mInitAngle) >= 0.05235987755982988) {
                            status = STATUS_CONTROL;
                        } else if (transformedEvent.getPointerCount() > 1) {
                            status = STATUS_CANVAS_SCALE_MOVE;
                        } else {
                            // One finger still within the jitter radius of the down point is
                            // ignored, so small tremors do not start a stroke or a drag.
                            if (checkNegativeCreate(
                                    originEvent.getX(), originEvent.getY(), 
                                    mLastX, mLastY)) {
                                return true;
                            }
                            // A single-finger drag on a hit element selects it and controls it. A
                            // drag elsewhere creates and clears the selection.
                            if (mCurrentControlElement != null){
                                if (mLastControlElement!=null){
                                    mLastControlElement.isSelected = false;
                                }
                                mCurrentControlElement.isSelected = true;
                                status = STATUS_CONTROL;
                            } else {
                                status = STATUS_CREATE;
                                markAllElementsUnselected();
                            }
                        }
                    }
                }
                switch (status) {
                    case STATUS_CREATE:
                        mCurrentToolElement
                                .onCreateTouchEvent(transformedEvent);
                        break;
                    case STATUS_CONTROL:
                        if (mCurrentControlElement != null) {
                            mCurrentControlElement
                                    .onControlTouchEvent(transformedEvent);
                        } else if (mLastControlElement != null){
                            mCurrentControlElement = mLastControlElement;
                            mLastControlElement
                                    .onControlTouchEvent(transformedEvent);
                        } 
                        break;
                    case STATUS_CANVAS_SCALE_MOVE:
                        // Canvas gestures need two pointers. A move left with one pointer after
                        // the other lifts changes nothing.
                        if (originEvent.getPointerCount() >= 2) {
                            if (mCallback!=null) {
                                mCallback.onTwoPointerControlCanvas();
                            }
                            float distance = Util.getTwoPointsDistance(
                                    originEvent.getX(0),
                                    originEvent.getY(0),
                                    originEvent.getX(1),
                                    originEvent.getY(1));
                            // 判断是否是移动，主要通过计算方向判断
                            if (checkCanvasMove(originEvent)) {
                                float dx = (originEvent.getX(0) + originEvent
                                        .getX(1)) / 2 - mLastMidX;
                                float dy = (originEvent.getY(0) + originEvent
                                        .getY(1)) / 2 - mLastMidY;
                                // Outside the 1.0–2.0 visible scale, panning is slowed to a
                                // quarter: a 40 px finger move shifts the canvas 10 px.
                                // handleCanvasResume later pulls the canvas back.
                                if (mVisibleScale < 1.0F
                                        || mVisibleScale > 2.0F) {
                                    dx /= 4.0F;
                                    dy /= 4.0F;
                                }
                                // postTranslate works in view pixels because the matrix maps
                                // canvas to view.
                                mUndoRedoHandler.getData().mMatrix.postTranslate(dx, dy);
                                Brush.updateMatrix(mUndoRedoHandler.getData().mMatrix,
                                        mUndoRedoHandler.getData().scale);
                                mLastMidX = (originEvent.getX(0) + originEvent
                                        .getX(1)) / 2;
                                mLastMidY = (originEvent.getY(0) + originEvent
                                        .getY(1)) / 2;

                                Log.i(LOG_TAG, "canvas move " + dx + ", " + dy);
                            } else {
                                // Pinch step: the distance going from 200 to 220 gives ds 1.1. The
                                // stored scale is multiplied by it and the matrix is scaled by it
                                // around the finger midpoint.
                                float ds = distance / mInitTwoPointerDistance;
                                mInitTwoPointerDistance = distance;
                                mUndoRedoHandler.getData().scale *= ds;
                                mUndoRedoHandler.getData().mMatrix
                                        .postScale(
                                                ds,
                                                ds,
                                                (originEvent.getX(0) + originEvent
                                                        .getX(1)) / 2,
                                                (originEvent.getY(0) + originEvent
                                                        .getY(1)) / 2);
                                Brush.canvasMatrix.reset();
                                Brush.canvasMatrix.postConcat(
                                        mUndoRedoHandler.getData().mMatrix);
                                Brush.canvasScale = mUndoRedoHandler.getData().scale;
                                Log.i(LOG_TAG,
                                        "canvas scale: "
                                                + mUndoRedoHandler.getData().scale);
                            }

                            // The new positions become the baseline for the next direction test.
                            // computeCanvasResultRect refreshes mVisibleScale, which decides the
                            // pan damping on the next move.
                            mPointer0.x = originEvent.getX(0);
                            mPointer0.y = originEvent.getY(0);
                            mPointer1.x = originEvent.getX(1);
                            mPointer1.y = originEvent.getY(1);
                            computeCanvasResultRect();
                        }
                        break;
                    case STATUS_INVALID:
                    default:
                        break;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (status) {
                    // Creation ends. A created type 6 element becomes selected. An element that
                    // never became created is removed from the list unless it is the text editor's
                    // tag element.
                    case STATUS_CREATE:
                        markAllElementsUnselected();
                        mCurrentToolElement
                                .onCreateTouchEvent(transformedEvent);
                        if (mCurrentToolElement != null
                                && mCurrentToolElement.isCreated()) {
                            if (mCurrentToolElement.getType() == 6) {
                                mCurrentControlElement = mCurrentToolElement;
                                setCurrentControlElement();
                            }
                        } else if (mCurrentToolElement == null
                                || Brush.mText.getTag() != mCurrentToolElement) {
                            mUndoRedoHandler.getData().mElementList.remove(mCurrentToolElement);
                        }
                        // Starts the 500 ms window in which a following type 1 stroke continues
                        // this element.
                        lastCreateTimeStamp = SystemClock.uptimeMillis();

                        // When the result box changed size, the canvas is animated back to fit it.
                        boolean isChanged = computeCanvasResultRect();
                        if (isChanged) {
                            handleCanvasResume(true);
                        }
                        break;
                    case STATUS_CONTROL:
                        if (mCurrentControlElement != null) {
                            mCurrentControlElement
                                    .onControlTouchEvent(transformedEvent);
                        } else if (mLastControlElement != null){
                            mLastControlElement
                                    .onControlTouchEvent(transformedEvent);
                        } 
                        // The controlled element becomes the selection, and a size change in the
                        // result box starts a resume animation.
                        setCurrentControlElement();
                        boolean isChanged2 = computeCanvasResultRect();
                        if (isChanged2) {
                            handleCanvasResume(true);
                        }
                        break;
                    // After any canvas pan or zoom, the range rules of handleCanvasResume run
                    // unconditionally to snap back an over- or under-zoomed or off-screen canvas.
                    case STATUS_CANVAS_SCALE_MOVE:
                        if (mCallback!=null) {
                            mCallback.onTwoPointerControlCanvasUp();
                        }
                        computeCanvasResultRect();
                        handleCanvasResume(false);
                        break;
                    // A tap with no move. With nothing selected and a text tool, the tap goes to
                    // text creation. Tapping the already selected non-text element, or empty
                    // space, clears the selection. Tapping another element selects it.
                    case STATUS_INVALID:
                        if (mLastControlElement==null && mCurrentControlElement==null
                                && mCurrentToolElement != null
                                && mCurrentToolElement.getType() == 6) {
                            mCurrentToolElement
                                    .onCreateTouchEvent(transformedEvent);
                        }
                        if (mCurrentControlElement==mLastControlElement
                                && (mLastControlElement == null 
                                || mLastControlElement.getType()!= 6)) {
                            mCurrentControlElement=null;
                        }
                        if (mCurrentControlElement != null) {
                            mCurrentControlElement
                                    .onControlTouchEvent(transformedEvent);
                        }
                        setCurrentControlElement();
                        break;
                    default:
                        markAllElementsUnselected();
                        break;
                }
                // After every up, a result area above 16,000,000 square units posts message 4 to
                // the handler.
                if (isResultCanvasTooBig() && mHandler != null) {
                    mHandler.obtainMessage(4).sendToTarget();
                }
                break;

            // Lifting one of several fingers only informs the controlled element. status stays as
            // it was for the rest of the gesture.
            case MotionEvent.ACTION_POINTER_UP:
                if (mCurrentControlElement != null) {
                    mCurrentControlElement.onControlTouchEvent(transformedEvent);
                } else if (mLastControlElement != null){
                    mLastControlElement.onControlTouchEvent(transformedEvent);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger sets the baselines for classification and for incremental zoom
                // and pan: distance, both positions, midpoint and angle. Only pointer indices 0
                // and 1 are used.
                mInitTwoPointerDistance = Util.getTwoPointsDistance(
                        originEvent.getX(0),
                        originEvent.getY(0), 
                        originEvent.getX(1),
                        originEvent.getY(1));
                mPointer0.x = originEvent.getX(0);
                mPointer0.y = originEvent.getY(0);
                mPointer1.x = originEvent.getX(1);
                mPointer1.y = originEvent.getY(1);
                mLastMidX = (originEvent.getX(0) + originEvent
                        .getX(1)) / 2;
                mLastMidY = (originEvent.getY(0) + originEvent
                        .getY(1)) / 2;
                Log.i(LOG_TAG, "init two pointer down distance: "
                        + mInitTwoPointerDistance);
                if (mCurrentControlElement != null) {
                    mCurrentControlElement.onControlTouchEvent(transformedEvent);
                } else if (mLastControlElement != null){
                    mLastControlElement.onControlTouchEvent(transformedEvent);
                }
                mInitAngle = Util.computeAngle(originEvent.getX(1) 
                        - originEvent.getX(0), 
                        originEvent.getY(1) 
                        - originEvent.getY(0));
                break;
        }

        return true;
    }
    
    /**
     * Decides how to animate the canvas back into range. With true (after element edits), any
     * visible scale other than 1.0 scales to the match box, and 1.0 just centres. With false
     * (after a canvas gesture): under 0.6 scales up to the min box, 0.6–1.0 centres, 1.0–2.0 pulls
     * an off-screen centre back, and above 2.0 scales down to 2.0.
     */
    private void handleCanvasResume(boolean statusIsResetCanvas) {
        int resumeStatus = STATUS_CANVAS_RESUME_NO_HANDLE;
        // 1.0 is the target for the after-creation scale animations: the content exactly filling
        // the view.
        float destScale = 1.0F;
        Log.i(LOG_TAG, "handleCanvasResume - visibleScale - " + mVisibleScale);
        if (statusIsResetCanvas) {
            if (mVisibleScale > 1.0) {
                resumeStatus = STATUS_CANVAS_RESUME_AFTER_CREATED_BIGGER_THAN_VIEW;
                mCurrentUsingScaleCenter = mScaleAnimationCenterForMatch;
            } else if (mVisibleScale < 1.0) {
                resumeStatus = STATUS_CANVAS_RESUME_AFTER_CREATED_SMALLER_THAN_VIEW;
                mCurrentUsingScaleCenter = mScaleAnimationCenterForMatch;
            } else {
                mDxForCenter = (getWidth() - mVisibleBox.width()) / 2
                        - mVisibleBox.left;
                mDyForCenter = (getHeight() - mVisibleBox.height()) / 2
                        - mVisibleBox.top;
                mLastAnimatorDx = 0;
                mLastAnimatorDy = 0;
                if (mDxForCenter != 0 || mDyForCenter != 0) {
                    resumeStatus = STATUS_CANVAS_RESUME_AFTER_CREATED_NOT_IN_CENTER;
                }
            }
        } else {
            mCurrentUsingScaleCenter = mScaleAnimationCenterForMin;
            if (mVisibleScale < 0.6F) {
                resumeStatus = STATUS_CANVAS_RESUME_TOO_SMALL;
                // Example: mVisibleScale 0.4, min box 600 wide, visible box 400 wide gives 600 /
                // 400 × 0.4 = 0.6.
                destScale = mMinVisibleBox.width() / mVisibleBox.width() * mVisibleScale; // 缩放到最小图片显示
            } else if (mVisibleScale <= 1.0F && mVisibleScale >= 0.6F) {
                resumeStatus = STATUS_CANVAS_RESUME_NOT_FILL;
                mDxForCenter = (getWidth() - mVisibleBox.width()) / 2
                        - mVisibleBox.left;
                mDyForCenter = (getHeight() - mVisibleBox.height()) / 2
                        - mVisibleBox.top;
                mLastAnimatorDx = 0;
                mLastAnimatorDy = 0;
            } else if (mVisibleScale > 1.0F && mVisibleScale <= 2.0F) {
                // Only a centre that has left the view is moved, and only as far as the nearest
                // edge. A centreX of -50 gives a shift of 50 to x = 0.
                if (mVisibleBox.centerX() < 0) {
                    mDxForCenter = -mVisibleBox.centerX();
                } else if (mVisibleBox.centerX() > getWidth()) {
                    mDxForCenter = getWidth() - mVisibleBox.centerX();
                } else {
                    mDxForCenter = 0;
                }

                if (mVisibleBox.centerY() < 0) {
                    mDyForCenter = -mVisibleBox.centerY();
                } else if (mVisibleBox.centerY() > getHeight()) {
                    mDyForCenter = getHeight() - mVisibleBox.centerY();
                } else {
                    mDyForCenter = 0;
                }
                mLastAnimatorDx = 0;
                mLastAnimatorDy = 0;
                if (mDxForCenter != 0 || mDyForCenter != 0) {
                    resumeStatus = STATUS_CANVAS_RESUME_BIGGER_THAN_VIEW;
                }
            } else if (mVisibleScale > 2.0F) {
                resumeStatus = STATUS_CANVAS_RESUME_TOO_BIG;
                destScale = 2.0f;
            }
        }
        switch (resumeStatus) {
            case STATUS_CANVAS_RESUME_NO_HANDLE: {
                break;
            }
            case STATUS_CANVAS_RESUME_TOO_SMALL:
            case STATUS_CANVAS_RESUME_TOO_BIG:
            case STATUS_CANVAS_RESUME_AFTER_CREATED_BIGGER_THAN_VIEW:
            case STATUS_CANVAS_RESUME_AFTER_CREATED_SMALLER_THAN_VIEW: {
                // The animator calls setScale with values going from the current scale to
                // destScale over 250 ms. Seeding mLastAnimatorScale makes the first step's ratio
                // start from the current scale.
                mLastAnimatorScale = mVisibleScale;
                ObjectAnimator a = new ObjectAnimator();
                a.setPropertyName("scale");
                a.setFloatValues(mVisibleScale, destScale);
                a.setTarget(this);
                a.setDuration(250L);
                a.addListener(this);
                a.start();
                break;
            }

            case STATUS_CANVAS_RESUME_NOT_FILL:
            case STATUS_CANVAS_RESUME_BIGGER_THAN_VIEW:
            case STATUS_CANVAS_RESUME_AFTER_CREATED_NOT_IN_CENTER: {
                // The animator calls setTranslate with values going from 0 to 100 over 250 ms,
                // which setTranslate maps onto mDxForCenter/mDyForCenter.
                ObjectAnimator a = new ObjectAnimator();
                a.setPropertyName("translate");
                a.setFloatValues(0, 100.0F);
                a.setTarget(this);
                a.setDuration(250L);
                a.addListener(this);
                a.start();
                break;
            }
            default:
                break;
        }
        invalidate();
    }

    /**
     * Called by the "scale" animator with absolute values. It applies only the ratio to the
     * previous value, so the steps multiply out to destScale over the starting scale. Example:
     * going from 0.50 to 0.55 post-scales by 1.1 about the chosen centre. That centre is where the
     * lines through matching box corners cross, so scaling about it moves the visible box onto the
     * target box.
     */
    public void setScale(float ds) {
        float newScale = ds / mLastAnimatorScale;
        Log.i(LOG_TAG, "setScale: " + mLastAnimatorScale);
        if (mCurrentUsingScaleCenter==null) {
            return;
        }
        mUndoRedoHandler.getData().mMatrix.postScale(newScale, newScale,
                mCurrentUsingScaleCenter[0],
                mCurrentUsingScaleCenter[1]);
        Log.i(LOG_TAG, "center: " + Arrays.toString(mCurrentUsingScaleCenter)
                + " ds: " + newScale + " matrix: "
                + mUndoRedoHandler.getData().mMatrix);
        mUndoRedoHandler.getData().scale *= newScale;

        mLastAnimatorScale = ds;

        Brush.updateMatrix(mUndoRedoHandler.getData().mMatrix,
                mUndoRedoHandler.getData().scale);
        invalidate();
    }

    /**
     * Called by the "translate" animator. Progress k / 100 sets how much of the full shift should
     * be applied, and only the difference from the last step is posted. Example: with mDxForCenter
     * 80, k 25 then 50 applies 20 and then another 20. The finger midpoint is shifted too, keeping
     * pan baselines in step.
     */
    public void setTranslate(float k) {
        float progress = k / MAX_PROCESS;
        float destDx = mDxForCenter * progress;
        float destDy = progress * mDyForCenter;
        mUndoRedoHandler.getData().mMatrix.postTranslate(
                destDx - mLastAnimatorDx, destDy - mLastAnimatorDy);
        mLastMidX += destDx - mLastAnimatorDx;
        mLastMidY += destDy - mLastAnimatorDy;
        mLastAnimatorDx = destDx;
        mLastAnimatorDy = destDy;

        Brush.updateMatrix(mUndoRedoHandler.getData().mMatrix,
                mUndoRedoHandler.getData().scale);
        invalidate();
    }

    /**
     * Uses the same area threshold of 16,000,000 that saveCache refuses to render.
     */
    private boolean isResultCanvasTooBig() {
        return mResultBoundBox.width() * mResultBoundBox.height() > 1.6E07F;
    }

    /**
     * A product of the two fingers' displacements of zero or more on an axis means they moved the
     * same way there, or one stayed still. Example: x moves +5 and +3 give 15 ≥ 0. Both axes must
     * pass for the gesture to count as a pan.
     */
    private boolean checkCanvasMove(MotionEvent event) {
        return (event.getX(0) - mPointer0.x)
                * (event.getX(1) - mPointer1.x) >= 0
                &&
                (event.getY(0) - mPointer0.y)
                        * (event.getY(1) - mPointer1.y) >= 0;
    }
    
    /**
     * True when the first point lies within the jitter radius of the second: 50 when the tool
     * element has type 5, otherwise 20. mCurrentToolElement must be non-null here.
     */
    private boolean checkNegativeCreate(float x1,float y1,float x2,float y2){
        if (mCurrentToolElement.getType()==5){
            return Util.circleContainsPoint(x1, y1, x2, y2, 50.0f);
        } else {
            return Util.circleContainsPoint(x1, y1, x2, y2, 20.0f);
        }
        
    }

    /**
     * True only when the text editor is visible and the chosen tool type is 6.
     */
    private boolean isTextIng() {
        return Brush.mText.getVisibility() == View.VISIBLE
                && mCurrentElementType == 6;
    }

    /**
     * Promotes the gesture's element to the lasting selection, moves the selected flag over, and
     * posts event 0 with it. A null current element clears every selection instead.
     */
    private void setCurrentControlElement() {
        if (mCurrentControlElement == null) {
            markAllElementsUnselected();
            return;
        }
        if (mLastControlElement != null) {
            mLastControlElement.isSelected = false;
        }
        mCurrentControlElement.isSelected = true;
        mLastControlElement = mCurrentControlElement;
        PaintPadEventCenter.sendEvent(getClass().getName(), 0, mCurrentControlElement);
    }

    /**
     * Sends down, move and up straight to the tool element. Because getAction is not masked,
     * pointer actions fall through and return true.
     */
    private boolean onTouchEventWithoutControl(MotionEvent event) {
        invalidate();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                status = STATUS_CREATE;
                return mCurrentToolElement.onCreateTouchEvent(event);

            case MotionEvent.ACTION_MOVE:
                return mCurrentToolElement.onCreateTouchEvent(event);

            case MotionEvent.ACTION_UP:
                return mCurrentToolElement.onCreateTouchEvent(event);
        }
        return true;
    }

    /**
     * Clears both selection references and their flags. Event 0 with a null payload is posted only
     * if something was actually selected, but Brush.restore runs every time.
     */
    public void markAllElementsUnselected() {
        boolean isChanged = false;
        if (mLastControlElement != null) {
            mLastControlElement.isSelected = false;
            mLastControlElement = null;
            isChanged = true;
        }
        if (mCurrentControlElement != null) {
            mCurrentControlElement.isSelected = false;
            mCurrentControlElement = null;
            isChanged = true;
        }
        if (isChanged) {
            PaintPadEventCenter.sendEvent(getClass().getName(), 0, null);
        }
        Brush.restore();
    }

    /**
     * Rebuilds the result box and then every value derived from it: the min and match boxes, the
     * visible box, both scale centres and mVisibleScale. Returns whether the result box changed
     * size, and returns false without touching anything while the view has no size.
     */
    private boolean computeCanvasResultRect() {

        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }

        float oldRectWidth = mResultBoundBox.width();
        float oldRectHeight = mResultBoundBox.height();

        int imageWidth = getWidth();
        int imageHeight = getHeight();
        if(mImage!=null){
            imageWidth = mImage.getWidth();
            imageHeight = mImage.getHeight();
        }

        mResultBoundBox.top = 0;
        mResultBoundBox.left = 0;
        mResultBoundBox.right = imageWidth;
        mResultBoundBox.bottom = imageHeight;

        // Finished, visible elements other than type 8 extend the box, padded by half the scaled
        // border width. Example: rect.left -10 with border 4 gives -12.
        for (Element element : mUndoRedoHandler.getData().mElementList) {
            if (element.getType() != 8
                    && element.isVisible() && !element.isCreating) {
                RectF rect = element.getVisibleBoundBox();
                mResultBoundBox.left = Math.min(mResultBoundBox.left,
                        rect.left - element.getScaledBorderWidth() / 2);
                mResultBoundBox.right = Math.max(mResultBoundBox.right,
                        rect.right + element.getScaledBorderWidth() / 2);
                mResultBoundBox.top = Math.min(mResultBoundBox.top,
                        rect.top - element.getScaledBorderWidth() / 2);
                mResultBoundBox.bottom = Math.max(mResultBoundBox.bottom,
                        rect.bottom + element.getScaledBorderWidth() / 2);
            }
        }
        
        // Only a change in size counts. A box that moves while keeping its size reports no change.
        boolean isChanged = mResultBoundBox.width()!=oldRectWidth ||
                mResultBoundBox.height()!=oldRectHeight;

        // The fit scale uses whichever axis limits. For a 1080×1920 view (aspect 0.5625) and a
        // 2000×1000 box (aspect 2.0), width limits and the scale is 1080 / 2000 = 0.54.
        float get3ScreenScale = getWidth() * 1.0f / getHeight();
        float max4Box = mResultBoundBox.width()
                / mResultBoundBox.height() >= get3ScreenScale ? getWidth()
                / mResultBoundBox.width() : getHeight()
                / mResultBoundBox.height();

        // compute canvas result rect at scale 0.6f
        mTempMatrix.reset();
        mTempMatrix.postScale(max4Box * 0.6F, max4Box * 0.6f);
        mTempMatrix.mapRect(mMinVisibleBox, mResultBoundBox);
        float dx4Center = (getWidth() - mMinVisibleBox.width()) / 2 - mMinVisibleBox.left;
        float dy4Center = (getHeight() - mMinVisibleBox.height()) / 2 - mMinVisibleBox.top;
        mMinVisibleBox.left += dx4Center;
        mMinVisibleBox.right += dx4Center;
        mMinVisibleBox.top += dy4Center;
        mMinVisibleBox.bottom += dy4Center;

        // compute canvas match root view rect;
        mTempMatrix.reset();
        mTempMatrix.postScale(max4Box, max4Box);
        mTempMatrix.mapRect(mMatchViewBox, mResultBoundBox);
        dx4Center = (getWidth() - mMatchViewBox.width()) / 2 - mMatchViewBox.left;
        dy4Center = (getHeight() - mMatchViewBox.height()) / 2 - mMatchViewBox.top;
        mMatchViewBox.left += dx4Center;
        mMatchViewBox.right += dx4Center;
        mMatchViewBox.top += dy4Center;
        mMatchViewBox.bottom += dy4Center;
        Util.round(mMatchViewBox);

        // compute canvas visible rect
        mUndoRedoHandler.getData().mMatrix.mapRect(mVisibleBox, mResultBoundBox);
        Util.round(mVisibleBox);
        Log.i(LOG_TAG, "compute visible rect:" + mVisibleBox + " matrix: "
                + mUndoRedoHandler.getData().mMatrix);

        // figure out two scale animation center
        mScaleAnimationCenterForMin = Util.getCrossPoint2(
                mVisibleBox.left, mVisibleBox.top,
                mMinVisibleBox.left, mMinVisibleBox.top, mVisibleBox.left,
                mVisibleBox.bottom, mMinVisibleBox.left,
                mMinVisibleBox.bottom);
        if (mScaleAnimationCenterForMin == null) {
            mScaleAnimationCenterForMin = Util.getCrossPoint2(
                    mVisibleBox.left, mVisibleBox.top,
                    mMinVisibleBox.left, mMinVisibleBox.top,
                    mVisibleBox.right, mVisibleBox.bottom,
                    mMinVisibleBox.right, mMinVisibleBox.bottom);
        }

        // The match-box centre uses the top-left and bottom-right corner lines, and falls back to
        // the top-right corners when that first pair gives null.
        mScaleAnimationCenterForMatch = Util.getCrossPoint2(
                mVisibleBox.left, mVisibleBox.top,
                mMatchViewBox.left, mMatchViewBox.top,
                mVisibleBox.right, mVisibleBox.bottom, mMatchViewBox.right,
                mMatchViewBox.bottom);

        if (mScaleAnimationCenterForMatch == null) {
            mScaleAnimationCenterForMatch = Util.getCrossPoint2(
                    mVisibleBox.left, mVisibleBox.top, mMatchViewBox.left,
                    mMatchViewBox.top, mVisibleBox.right, mVisibleBox.top,
                    mMatchViewBox.right, mMatchViewBox.top);
        }
        Log.i(LOG_TAG, "figure out two center points: for min: "
                + Arrays.toString(mScaleAnimationCenterForMin) + " for match: "
                + Arrays.toString(mScaleAnimationCenterForMatch));

        // figure out the scale of visible canvas;
        mVisibleScale = mVisibleBox.width() / mVisibleBox.height() >= get3ScreenScale ?
                mVisibleBox.width() / getWidth() : mVisibleBox.height() / getHeight();

        return isChanged;
    }

    /**
     * Ends editing of a text tool element so its text is included before the result box is
     * measured.
     */
    public void prepareSave() {
        if (mCurrentToolElement != null && mCurrentToolElement.getType() == 6) {
            mCurrentToolElement.onLostFocus();
            computeCanvasResultRect();
            invalidate();
        }
    }

    /**
     * 保存图片到sdcard
     * 
     * @return 图片保存的地址
     * 
     */
    public String save() {
        mBitmapResult = saveCache();
        return FileUtil.saveToSdcardTempPath(mBitmapResult);
    }

    /**
     * 获取公共的绘制的bitmap，禁止复用该bitmap，也不能对该bitmap进行修改，防止出现并发的问题
     */
    public Bitmap saveCache() {
        // Returns null, after posting message 3, when the result area exceeds 16,000,000.
        prepareSave();
        computeCanvasResultRect();
        if (mResultBoundBox.width() * mResultBoundBox.height() > 1.6E07F) {
            if (mHandler != null) {
                mHandler.obtainMessage(3).sendToTarget();
            }
            return null;
        }
        // The cast binds before %, and Java's remainder keeps the sign. Rotations from
        // handleAction are negative multiples of 90, so -450 becomes -90, and the switch below has
        // only non-positive cases.
        int angle = (int) mUndoRedoHandler.getData().angle % 360;
        Log.i(LOG_TAG, "angle % 360: " + angle);
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        // For odd quarter turns, the output width and height swap.
        if (angle % 180 == 0) {
            bitmapWidth = (int) mResultBoundBox.width();
            bitmapHeight = (int) mResultBoundBox.height();
        } else {
            bitmapWidth = (int) mResultBoundBox.height();
            bitmapHeight = (int) mResultBoundBox.width();
        }
        // The previous result is recycled here, so a bitmap returned by an earlier call becomes
        // unusable once this runs again.
        if (mBitmapResult != null) {
            mBitmapResult.recycle();
        }
        mBitmapResult = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmapResult);
        canvas.rotate(mUndoRedoHandler.getData().angle, 0, 0);
        // Each translate puts the rotated result box at the bitmap origin. For -90, canvas point
        // (x, y) lands at (y - top, width + left - x), which spans 0..height by 0..width.
        switch (angle) {
            case 0:
                canvas.translate(-mResultBoundBox.left, -mResultBoundBox.top);
                break;
            case -90:
                canvas.translate(-mResultBoundBox.width() - mResultBoundBox.left, -mResultBoundBox.top);
                break;
            case -180:
                canvas.translate(-mResultBoundBox.width() - mResultBoundBox.left, -mResultBoundBox.height() - mResultBoundBox.top);
                break;
            case -270:
                canvas.translate(-mResultBoundBox.left, -mResultBoundBox.height() - mResultBoundBox.top);
                break;
        }
        // The saved image gets a white background, while the on-screen frame uses black.
        canvas.drawColor(Color.WHITE);
        if (mImage != null) {
            canvas.drawBitmap(mImage, 0, 0, Brush.getPenForImage());
            canvas.save();
            canvas.clipRect(0, 0, mImage.getWidth(), mImage.getHeight());
            for (Element element : mUndoRedoHandler.getData().mElementList) {
                if (element.getType() == 8) {
                    element.drawSelf(canvas);
                }
            }
            canvas.restore();
        }

        for (Element element : mUndoRedoHandler.getData().mElementList) {
            if(element.getType()==8){
                continue;
            }
            // Selection flags are cleared on each drawn element so they render unselected; the
            // on-screen selected state changes as a side effect.
            element.isSelected = false;
            element.drawSelf(canvas);
        }
        return mBitmapResult;
    }
    
    
    public Element getCurrentSelectedElement(){
        return mLastControlElement;
    }

    /**
     * A pseudo-element whose data holds the canvas state: the matrix, the element list, the scale
     * and the inherited angle. addToHistory hands that data to the inherited addData. Its type is
     * -1, it has no bounds, and it never reports a hit.
     */
    class UndoRedoHandler extends Element {

        public UndoRedoHandler() {
            super();
            setData(new DataItem());
            getData().isCreated = true;
        }

        @Override
        public int getType() {
            return -1;
        }

        /**
         * copy gives the clone its own Matrix but the same element list object. Appending to that
         * list therefore reaches every snapshot sharing it, which is why clearing installs a new
         * list instead.
         */
        class DataItem extends Element.DataItem {
            private Matrix mMatrix = new Matrix();
            private ArrayList<Element> mElementList = new ArrayList<Element>();
            private float scale = 1.0F;

            protected void copy(UndoRedoHandler.DataItem newElement) {
                super.copy(newElement);
                newElement.mMatrix = new Matrix(mMatrix);
                newElement.mElementList = mElementList;
            }
            @Override
            protected DataItem clone() throws CloneNotSupportedException {
                DataItem h = (DataItem)super.clone();
                copy(h);
                return h;
            }
        }

        @Override
        protected DataItem getData() {
            return (DataItem) mData;
        }

        /**
         * Whenever a DataItem is installed, Brush's matrix, angle and scale are reset from it and
         * every element is refreshed.
         */
        @Override
        public void setData(Element.DataItem data) {
            super.setData(data);
            Brush.canvasMatrix.reset();
            Brush.canvasMatrix.postConcat(getData().mMatrix);
            Brush.canvasAngle = getData().angle;
            Brush.canvasScale = getData().scale;
            PaintPad.this.update();
        }

        public void addToHistory() {
            addData();
        }

        @Override
        public RectF getVisibleBoundBox() {
            return null;
        }

        @Override
        public boolean checkSelect(float x, float y) {
            return false;
        }
    }

    @Override
    public void handleAction(int actionFlag) {
        if (mCurrentToolElement != null 
                && mCurrentToolElement.getType() == 6) {
            mCurrentToolElement.onLostFocus();
            computeCanvasResultRect();
            invalidate();
        }
        if (mLastControlElement != null 
                && mLastControlElement.getType() == 6) {
            mLastControlElement.onLostFocus();
            computeCanvasResultRect();
            invalidate();
        }
        if (actionFlag>=1 && 
                actionFlag<=8) {
            setCurrentToolElement(actionFlag);
        }
        if (actionFlag == 9) {
            // 用户选中图片旋转时动作，转90度
            mUndoRedoHandler.getData().mMatrix.postRotate(-90, getWidth() / 2, getHeight() / 2);
            mUndoRedoHandler.getData().angle += -90F;
            Brush.canvasAngle = mUndoRedoHandler.getData().angle;
            updateRect(true);
            invalidate();
            mUndoRedoHandler.addToHistory();
        }
        if (actionFlag == 14) {
            DrawHistory.unDo();
            // A selected element that is no longer created after the history step is dropped from
            // the selection. A size change then triggers the fit animation.
            if (mLastControlElement!=null && !mLastControlElement.isCreated()) {
                markAllElementsUnselected();
            }
            if (computeCanvasResultRect()) {
                handleCanvasResume(true);
            }
            invalidate();
        }
        if (actionFlag == 10) {
            DrawHistory.reDo();
            if (mLastControlElement!=null && !mLastControlElement.isCreated()) {
                markAllElementsUnselected();
            }
            if (computeCanvasResultRect()) {
                handleCanvasResume(true);
            }
            invalidate();
        }
        if (actionFlag == 11) {
            // The element being controlled is deleted in preference to the lasting selection. The
            // result box is rechecked either way.
            if (mCurrentControlElement != null) {
                mCurrentControlElement.delete();
                markAllElementsUnselected();
                PaintPadEventCenter.sendEvent(getClass().getName(), 0, null);
                invalidate();
            } else if(mLastControlElement!=null){
                mLastControlElement.delete();
                markAllElementsUnselected();
                PaintPadEventCenter.sendEvent(getClass().getName(), 0, null);
                invalidate();
            }
            if (computeCanvasResultRect()) {
                handleCanvasResume(true);
            }
        }
        if (actionFlag == 12) {
            // A fresh list replaces the old one, so snapshots that share the old list keep their
            // elements. The text editor is emptied and hidden, and the keyboard is dismissed 50 ms
            // later.
            if (mUndoRedoHandler.getData().mElementList.size() > 0) {
                mUndoRedoHandler.getData().mElementList = new ArrayList<Element>();
                mUndoRedoHandler.addToHistory();
                mCurrentControlElement = null;
                setCurrentControlElement();
                if (Brush.mText != null) {
                    Brush.mText.setText("");
                    Brush.mText.setVisibility(View.GONE);
                    Brush.mText.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) Brush.mText.getContext()                                  
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(Brush.mText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 50);
                }
                invalidate();
            }
        }

  
        if (actionFlag==15 
                || actionFlag==16) {
            if (mLastControlElement!=null) {
                mLastControlElement.updateBrush(actionFlag);
                invalidate();
            }
            Brush.save(actionFlag);
        }
        if (actionFlag==13) {
            invalidate();
        } else {
            computeCanvasResultRect();
        }
    }
    
    /**
     * Only type 6 elements, as tool or as selection, receive window layout changes.
     */
    public void handleWindowLayout(int layoutFlag){
        if (mCurrentToolElement != null 
                && mCurrentToolElement.getType() == 6) {
            mCurrentToolElement.handleWindowLayout(layoutFlag);
        }
        if (mLastControlElement != null 
                && mLastControlElement.getType() == 6) {
            mLastControlElement.handleWindowLayout(layoutFlag);
        }
    }

    @Override
    public int getCurrentElementTool() {
        return mCurrentElementType;
    }
    
    /**
     * Becomes true once updateRect has found positive fit ratios. After that onLayout does nothing
     * until loadImage clears it.
     */
    private boolean sizeValid = false;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // Layouts keep retrying the fit until the view has a size that yields a valid fit scale.
        if (sizeValid) {
            return;
        }
        updateRect(false);
        if (sizeValid) {
            computeCanvasResultRect();
        }
        invalidate();
    }

    /**
     * 载入要涂鸦的图片
     *
     * @param bitmap 要涂鸦的bitmap
     */
    public void loadImage(Bitmap bitmap) {
        sizeValid = false;
        reset();
        if (mImage != null && mImage != bitmap) {
            ImageProcess.stop();
            while (ImageProcess.checkStatus()) {
            }
            mImage.recycle();
        }
        mImage = bitmap;
        updateRect(false);
        computeCanvasResultRect();
        invalidate();
    }

    /**
     * Waits for any running mosaic job to stop, then builds the mosaic of mImage on a new thread
     * and installs it as Brush's shader. Failures there are only logged. The shader is cleared
     * first, so type 8 drawing has no mosaic until the thread finishes.
     */
    private void initMosaic() {
        Brush.clearMosaicShader();
        ImageProcess.stop();
        while (ImageProcess.checkStatus()) {
        }
        Log.w("HttpDownloadHelper", "initMosaic new thread");
        new Thread() {
            @Override
            public void run() {
                try {
                    long start = SystemClock.uptimeMillis();
                    mImageMosaic = ImageProcess.fastMosaic(mImage);
                    Log.i(LOG_TAG, "mosaic cast: "
                            + (SystemClock.uptimeMillis() - start));
                    Brush.setMosaicShader(mImageMosaic, new Matrix());
                } catch (Throwable e) {
                    WwLog.w(LOG_TAG, "initMosaic: ", e);
                }

            }

        }.start();
    }

    /**
     * Fits the image into the view and centres it. A non-rotating call first resets to an identity
     * matrix and rebuilds the mosaic. A rotating call keeps the rotation and multiplies the fit on
     * top of it. Without an image it only mirrors the matrix to Brush and refreshes the elements.
     */
    private void updateRect(boolean isRotating) {
        if (mImage == null) {
            Brush.canvasMatrix.reset();
            Brush.canvasMatrix.postConcat(mUndoRedoHandler.getData().mMatrix);
            update();
            return;
        }
        if (!isRotating) {
            reset();
            initMosaic();
        }
        RectF src = new RectF(0, 0, mImage.getWidth(), mImage.getHeight());
        mUndoRedoHandler.getData().mMatrix.mapRect(src);
        // Example: an image 2000×1000 after mapping, in a 1080×1920 view, gives k1 0.54 and k2
        // 1.92, so the scale is 0.54. A view with no size gives a ratio of 0, and sizeValid stays
        // false.
        float k1 = 1.0f * getWidth() / src.width();
        float k2 = 1.0f * getHeight() / src.height();
        sizeValid = k1 > 0 && k2 > 0;
        float scale = Math.min(k1, k2);
        mUndoRedoHandler.getData().scale *= scale;
        mInitScale = mUndoRedoHandler.getData().scale;
        mUndoRedoHandler.getData().mMatrix.postScale(scale, scale);
        RectF resultRect = new RectF(0, 0, mImage.getWidth(), mImage.getHeight());
        mUndoRedoHandler.getData().mMatrix.mapRect(resultRect);
        // The translation moves the scaled image's centre onto the view centre.
        mUndoRedoHandler.getData().mMatrix.postTranslate(
                getWidth() / 2 - resultRect.centerX(), getHeight() / 2 - resultRect.centerY());
        Brush.updateMatrix(mUndoRedoHandler.getData().mMatrix, mUndoRedoHandler.getData().scale);
        // brushScale is set only on a fresh fit, so rotating leaves the brush scale unchanged.
        if (!isRotating) {
            Brush.brushScale = 1.0f / mUndoRedoHandler.getData().scale;
        }
        update();
    }

    private void update() {
        // The UndoRedoHandler constructor calls setData, which calls this method, while the field
        // is still being initialised and is null.
        if(mUndoRedoHandler==null){
            return;
        }
        for (Element element : mUndoRedoHandler.getData().mElementList) {
            element.update();
        }
    }
    
    /**
     * Clears the history and installs a fresh handler: identity matrix, empty list, scale 1. It
     * then restores Brush defaults, clears the selection, and hides the text editor, dismissing
     * the keyboard 50 ms later.
     */
    private void reset(){
        DrawHistory.reset();
        mUndoRedoHandler = new UndoRedoHandler();
        Brush.updateMatrix(mUndoRedoHandler.getData().mMatrix, mUndoRedoHandler.getData().scale);
        Brush.brushScale = 1.0f / mUndoRedoHandler.getData().scale;
        Brush.resetToDefault();
        mCurrentControlElement = null;
        setCurrentControlElement();
        Brush.mText.setText("");
        Brush.mText.setVisibility(View.GONE);
        Brush.mText.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (Brush.mText!=null) {
                    InputMethodManager imm = (InputMethodManager) Brush.mText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Brush.mText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 50);

    }

    public interface Callback {
        public void onCanvasResumeAnimationEnd();
        
        public void onTwoPointerControlCanvasUp();
        
        public void onTwoPointerControlCanvas();
        
        public void onImageLoadedFinished();
    }

    /**
     * Field initialisers run before any constructor body, so this handler exists by the time init
     * and the other methods run.
     */
    private UndoRedoHandler mUndoRedoHandler = new UndoRedoHandler();

    @Override
    public void onAnimationStart(Animator animation) {
        Log.i(LOG_TAG, "onAnimationStart");
        mIsAnimationRunning = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        
        if (mCallback!=null) {
            mCallback.onCanvasResumeAnimationEnd();
        }
        mIsAnimationRunning = false;
        computeCanvasResultRect();
        invalidate();
        Log.i(LOG_TAG, "onAnimationEnd end scale:" + mUndoRedoHandler.getData().scale);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        mIsAnimationRunning = false;
        computeCanvasResultRect();
        Log.i(LOG_TAG, "onAnimationCancel");
        invalidate();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        Log.i(LOG_TAG, "onAnimationRepeat");
    }

    /**
     * Set on a configuration change. It makes drawFrame reallocate the buffer and recompute the
     * boxes, and is cleared after the next onDraw.
     */
    private boolean isOrientationChange = false;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        isOrientationChange = true;
        super.onConfigurationChanged(newConfig);
        ThreadUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                computeCanvasResultRect();
                handleCanvasResume(true);
                invalidate();
            }

        }, 500L);
    }

    private void init() {
    }

}
