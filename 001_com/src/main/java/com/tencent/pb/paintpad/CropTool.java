/*
 * An Android view that shows a bitmap through a transform matrix (mMainMatrix) and draws a crop
 * box over it. The user can drag the box edges and corners, pan and pinch the image, rotate in
 * quarter turns and then cut out the boxed region. setImage must run after layout, because it
 * sizes the crop area and the box from the board rect that onLayout fills in. onTouchEvent first
 * offers each event to the edge-drag handler and falls back to pan/zoom only when no edge is held.
 * doRotation animates the image and box together, and doCrop maps the box back into bitmap pixels
 * and hands the cut bitmap to the Callback. Value animators show and hide the box by toggling
 * isShowBox and isDrawBackground and by fading the static paints.
 */
package com.tencent.pb.paintpad;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.mm.sdk.platformtools.BitmapUtil;
import com.tencent.pb.paintpad.crop.CropActionUpAnim;
import com.tencent.pb.paintpad.crop.GestureAnimation;
import com.tencent.pb.paintpad.crop.StickRoundAnim;
import com.tencent.wework.common.utils.WwLog;

public class CropTool extends View {
    private static final String TAG = "CropTool";
    /**
     * Delay in ms before the release animation that recenters and refits a resized box starts, set
     * on ACTION_UP.
     */
    private static final int DELAY_TIME = 1000;
    private static final int DELAY_SHOW_BOX_TIME = 200;
    private static final int DURING_SHOW_BOX_TIME = 300;
    private static final int DURING_ROTATION_TIME = 200;
    /**
     * Stroke widths and corner sizes are converted from dp with the system display metrics once
     * per process, not per view context.
     */
    private static int BOX_LINE_WIDTH = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
            Resources.getSystem().getDisplayMetrics()));
    private static int BOX_GIRD_WIDTH = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f,
            Resources.getSystem().getDisplayMetrics()));
    private static float CORNER_WIDTH = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
            Resources.getSystem().getDisplayMetrics()));
    private static float CORNER_LENGTH = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22,
            Resources.getSystem().getDisplayMetrics()));
    /**
     * Paths and paints are static, so every CropTool instance shares them; setPaintAlpha and
     * setBackgroundAlpha change the look of all instances at once.
     */
    private static Path mGirdLinePath = new Path();
    private static Path mBoxPath = new Path();
    private static Paint mBoxPaint = new Paint();
    private static Paint mBoxShadowPaint = new Paint();
    private static Paint mBackgroundPaint = new Paint();
    private static Paint mGirdLinePaint = new Paint();
    private static Paint mCornerPaint = new Paint();
    private static RectF mTmpRect = new RectF();

    private boolean isHasRest = false;
    /**
     * Target box rect of the most recent rotation; consecutive quarter turns build on it rather
     * than on the box rect while it is still animating.
     */
    private RectF mLastBoxRect = new RectF(); //FOR ROTATION
    private boolean isOneFingerMoveEnable = true;//单指时能否拖动
    private Callback mCallBack;

    //边框
    private RectF mBoxRect = new RectF();
    //图片
    private RectF mImageRect = new RectF();
    //MATRIX
    private Matrix mMatrix = new Matrix();
    //原始图片
    private Bitmap mImage = null;
    //画板
    private RectF mBoardRect = new RectF(); //初始时两个相等
    private RectF mRawBoardRect = new RectF();
    /**
     * Maps bitmap pixels to view coordinates. Every pan, pinch, edge-drag follow, rotation and
     * adapt animation post-concatenates onto this one matrix, so it holds the whole current state.
     */
    protected Matrix mMainMatrix = new Matrix(); //放大缩小都是基于这个MATRIX，可动态变换, 注意保存状态
    protected Matrix mInitMatrix = new Matrix(); //初始化适应画板状况的矩阵 用于重置
    /**
     * Snapshot of mMainMatrix taken when an image finishes adapting; reset() restores it and
     * isCanUndo() compares against it.
     */
    private Matrix mResetMatrix = new Matrix(); //up后调整一次用于重置
    /**
     * Scratch buffer reused by getValue for every matrix read, so getValue results are only valid
     * until the next call.
     */
    float[] values = new float[9];
    private int BOX_PADDING = (int) getResources().getDimension(R.dimen.sdk_paintpad_box_padding);
    //下方的footer
    private int FOOTER_HEIGHT = (int) getResources().getDimension(R.dimen.feature_select_layout_height);
    private int FOOTER_ROTATION_HEIGHT = (int) getResources().getDimension(R.dimen.crop_rotation_layout_height);
    //当前的矩阵图片先进行裁剪，再旋转
    private Matrix mRotationMatrix = new Matrix();
    //判定区域
    private RectF mTouchTopRect = new RectF();
    private RectF mTouchBottomRect = new RectF();
    private RectF mTouchLeftRect = new RectF();
    private RectF mTouchRightRect = new RectF();
    //当移动到最边上时自动回归的位置
    private final RectF CROP_MAX_RECT = new RectF();
    private boolean isShowBox = false; //如果为true画出框，旋转等时这个属性false不画出边框
    private boolean isRotating = false; //正在旋转
    /**
     * Number of quarter turns requested but not yet finished animating; the rotation end handler
     * bakes the box only when this drops back to zero.
     */
    private int rotationCount; //旋转次数

    /**
     * 以下决定四条边框移动属性
     */
    boolean isFocusConsume = false;//焦点是否被消费
    boolean isMoveLeftEnable = false;
    boolean isMoveTopEnable = false;
    boolean isMoveBottomEnable = false;
    boolean isMoveRightEnable = false;
    boolean isDrawBackground = true;
    /**
     * Copy of the box taken at ACTION_DOWN; on release it is compared with the box to decide
     * whether the box was resized.
     */
    RectF isHasMove = new RectF();
    float mLastTouchX;//上次触摸的坐标
    float mLastTouchY;

    //当移动到最边上时自动回归的位置
    float mEdgeTop;
    float mEdgeBottom;
    float mEdgeLeft;
    float mEdgeRight;

    //推拉
    private PointF mLastOnePoint = new PointF();
    private PointF mLastTwoPoint = new PointF();


    /**
     * Scale bounds for pinch zoom, measured as matrix scale (see getScale); set by adaptImage and
     * again at the end of every adapt animation.
     */
    protected float mMaxScale;
    protected float mMinScale;

    private StickRoundAnim mStickRoundAnim = new StickRoundAnim(this);
    private CropActionUpAnim mCropActionUpAnim;//裁剪后的回流及展示框等动画
    ValueAnimator mShowCutBoxAnim;


    //推拉
    private PointF mLastPivot = new PointF();
    private float mBaseDistance = 0;
    private float mCurScale = 0;
    private boolean mIsSoonPointerUp = false;
    /**
     * Set by pan/zoom moves, cleared on the next first-finger down; makes release schedule the
     * refit animation even when the box itself did not change.
     */
    public boolean mIsHashMove = false;
    static {
        mBackgroundPaint.setColor(Color.BLACK);
        mBoxPaint.setColor(Color.WHITE);
        mBoxPaint.setStrokeWidth(BOX_LINE_WIDTH);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setAntiAlias(true);
        mGirdLinePaint.set(mBoxPaint);
        mGirdLinePaint.setStrokeWidth(BOX_GIRD_WIDTH);
        mCornerPaint.set(mBoxPaint);
        mCornerPaint.setStrokeWidth(CORNER_WIDTH);
        mBoxShadowPaint.set(mBoxPaint);
        // The shadow stroke is seven times the box line width and is drawn under the box outline
        // to give it a soft halo.
        mBoxShadowPaint.setStrokeWidth(BOX_LINE_WIDTH * 7);
        mBoxShadowPaint.setColor(0x20BBBBBB);
    }

    private static final float DEFAULT_MAX_SCALE_VALUE = 3.0f;
    private static final float DEFAULT_MIN_SCALE_VALUE = 1.0f;




    /**
     * Host hooks: updateFooter is called after adapt, reset and touch release so the host can
     * refresh its controls; onCrop receives the cut and rotated bitmap once its adapt animation
     * ends.
     */
    public interface Callback {
        void updateFooter();

        void onCrop(Bitmap bitmap);
    }

    /**
     * Needs a non-null bitmap and a laid-out view. The order matters: CROP_MAX_RECT must exist
     * before resetBoxRect fits the box into it, and resetBoxRect makes the board rect the box, so
     * the adapt animation then fits the image to the box.
     */
    public void setImage(Bitmap image, Callback callback) {

        mCallBack = callback;
        mImage = image;
        mImageRect.set(0, 0, image.getWidth(), image.getHeight());

        // Computed only the first time; later images reuse the same crop area even if the board
        // has since been replaced by the box rect.
        if (CROP_MAX_RECT.isEmpty()) {
            CROP_MAX_RECT.set(BOX_PADDING, BOX_PADDING * 2,
                    getBoardRect().width() - BOX_PADDING,
                    getBoardRect().height() - FOOTER_HEIGHT - FOOTER_ROTATION_HEIGHT - BOX_PADDING * 2);
        }
        mMainMatrix.reset();
        mRotationMatrix.reset();
        rotationCount = 0;
        isDrawBackground = false;
        resetBoxRect();

        adaptImageWithAnim(new IAdaptImageAnim() {
            @Override
            public void onStart() {
                isShowBox = false;
            }

            @Override
            public void onEnd() {

                // The fitted matrix becomes the target for reset() and the baseline for isCanUndo;
                // the box is then faded in after a short delay.
                mResetMatrix.set(mMainMatrix);
                notifyFooter();
                showCutBoxAnim(DURING_SHOW_BOX_TIME, false, false);
            }
        }, 0);

    }

    /**
     * Each call queues a -90 degree turn around the box center and works out how far to scale so
     * the turned box fits CROP_MAX_RECT. Example: a 600x300 box turns into 300x600; with a
     * 900x1200 crop area the scales are 3 and 2, so it is scaled by 2 to 600x1200.
     */
    public void doRotation() {
        rotationCount++;
        // Pending release refits and the box fade are stopped so they do not fight the rotation
        // over mMainMatrix and the box visibility flags.
        mCropActionUpAnim.cancel();
        if (mShowCutBoxAnim != null) {
            mShowCutBoxAnim.cancel();
        }
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(-90, mBoxRect.centerX(), mBoxRect.centerY());

        // On the first of a run of quick taps the current box seeds the target; later taps in the
        // same run turn the previous target again, so two fast taps make a full half turn even
        // though the box is still mid-animation.
        if (mLastBoxRect.isEmpty() || rotationCount == 1) {
            mLastBoxRect.set(mBoxRect);
        }
        RectF temp = new RectF(mLastBoxRect);
        rotateMatrix.mapRect(temp);
        float scalX = 1.0f * CROP_MAX_RECT.width() / temp.width();
        float scalY = 1.0f * CROP_MAX_RECT.height() / temp.height();
        float scal = scalX < scalY ? scalX : scalY;
        // The scale is applied after the rotation about the same center, so rotateMatrix maps the
        // target box to its final turned and fitted size.
        rotateMatrix.postScale(scal, scal, mBoxRect.centerX(), mBoxRect.centerY());
        temp.set(mLastBoxRect);
        rotateMatrix.mapRect(temp);
        // Stored truncated to whole pixels, matching how the rotation end handler truncates the
        // live box.
        mLastBoxRect.set((int) temp.left, (int) temp.top, (int) temp.right, (int) temp.bottom);
        this.showRotationAnim(scal, mBoxRect.centerX(), mBoxRect.centerY());
    }

    /**
     * Crops right away if the release animation has already finished; otherwise it waits for that
     * refit to end so the box and image are in their settled place before the region is read.
     */
    public void doCrop() {
        Log.i(TAG, "[doCrop]");
        if (mShowCutBoxAnim != null) {
            mShowCutBoxAnim.cancel();
        }
        if (!mCropActionUpAnim.isFinish()) {
            // A queued but not yet running release animation is restarted at once so the crop does
            // not have to wait out its delay.
            if (!mCropActionUpAnim.isStarted()) {
                mCropActionUpAnim.cancel();
                mCropActionUpAnim.play();
            }

            // The listener is dropped on end or cancel so a later play of the same animation does
            // not crop a second time.
            mCropActionUpAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mCropActionUpAnim.removeListener();
                    innerCrop();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCropActionUpAnim.removeListener();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            //当什么都没动过时
            mCropActionUpAnim.removeListener();
            innerCrop();
        }


    }

    /**
     * Maps the box through the inverse of mMainMatrix to get bitmap pixel bounds. Example: with
     * scale 2 and translation (100, 200), a box (300,400)-(700,800) becomes pixels
     * (100,100)-(300,300), a 200x200 cut.
     */
    private void innerCrop() {
        RectF imageRect = new RectF(mBoxRect);
        Matrix temp = new Matrix();
        getMainMatrix().invert(temp);
        temp.mapRect(imageRect);
        // mImageRect now describes the cut region, so later getCurImageRect calls measure that
        // region instead of the full bitmap.
        mImageRect = imageRect;
        final Rect imageRectAdapt = new Rect();
        mImageRect.round(imageRectAdapt);
        // The rounded rect is clamped to the bitmap so the copy never reads outside it; parts of
        // the box over empty board are simply dropped.
        if (imageRectAdapt.left < 0) {
            imageRectAdapt.left = 0;
        }
        if (imageRectAdapt.top < 0) {
            imageRectAdapt.top = 0;
        }
        if (imageRectAdapt.right > mImage.getWidth()) {
            imageRectAdapt.right = mImage.getWidth();
        }
        if (imageRectAdapt.bottom > mImage.getHeight()) {
            imageRectAdapt.bottom = mImage.getHeight();
        }
        //做缩放平移旋转等
        float rotation = 0;
        float translateX;
        float translateY;
        float scale;
        float[] matrixValues = new float[9];
        getMainMatrix().getValues(matrixValues);
        translateX = matrixValues[2];
        translateY = matrixValues[5];
        scale = (float) Math.sqrt(values[0] * values[0] + values[3] * values[3]);
        // Whole-degree rotation read from the matrix; the cut is turned by its negation so the
        // result matches the orientation shown on screen.
        rotation = (float) Math.round(Math.atan2(matrixValues[1], matrixValues[0]) * (180 / Math.PI));
        // A one-element array lets the anonymous callback below read the bitmap after it has been
        // replaced by the rotated copy.
        final Bitmap[] bitmapResult = {Bitmap.createBitmap(imageRectAdapt.width(), imageRectAdapt.height(), Bitmap.Config.ARGB_8888)};
        Canvas canvasResult = new Canvas(bitmapResult[0]);

        canvasResult.drawBitmap(mImage, imageRectAdapt,
                new Rect(0, 0, imageRectAdapt.width(), imageRectAdapt.height()), null);

        bitmapResult[0] = BitmapUtil.rotate(bitmapResult[0], -rotation);

        // The cut bitmap is delivered only once this adapt animation ends.
        adaptImageWithAnim(new IAdaptImageAnim() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                if (mCallBack != null) {
                    mCallBack.onCrop(bitmapResult[0]);
                }
            }
        }, 0);
    }

    /**
     * 取消时调用
     */
    public void cancel() {
        Log.i(TAG, "[cancel]");
        mCropActionUpAnim.cancel();
        if (mShowCutBoxAnim != null) {
            mShowCutBoxAnim.cancel();
        }
    }

    public CropTool(Context context) {
        super(context);
        init(null, 0);
    }

    public CropTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CropTool(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Refits the box to the whole image and restores the matrix captured when the image was first
     * adapted. Clearing mLastBoxRect makes the next rotation start from the new box.
     */
    public void reset() {
        Log.i(TAG, "[reset]");
        isHasRest = true;
        mCropActionUpAnim.cancel();
        if (mShowCutBoxAnim != null) {
            mShowCutBoxAnim.cancel();
        }
        mLastBoxRect.setEmpty();
        resetBoxRect();
        isDrawBackground = false;
        adaptImageWithAnim(new IAdaptImageAnim() {
                @Override
                public void onStart() {
                    isShowBox = false;
                }

                @Override
                public void onEnd() {
                    // Whatever the animation did to the matrix, the end state is forced to the
                    // saved reset matrix.
                    getMainMatrix().set(mResetMatrix);
                    notifyFooter();
                    showCutBoxAnim(DURING_SHOW_BOX_TIME, false, false);
                }
            }, getRotation()
        );
    }

    /**
     * Draws, in order, the shadow halo, the two-by-two grid of thirds, the outline and the corner
     * brackets, so the outline sits on top of the halo and grid.
     */
    private void drawCutBoxLine(Canvas canvas) {
        // The paths are rebuilt unless the box equals mTmpRect.
        if (!mTmpRect.equals(mBoxRect)) {
            mBoxPath.reset();
            mBoxPath.moveTo(mBoxRect.left, mBoxRect.top);
            mBoxPath.lineTo(mBoxRect.right, mBoxRect.top);
            mBoxPath.lineTo(mBoxRect.right, mBoxRect.bottom);
            mBoxPath.lineTo(mBoxRect.left, mBoxRect.bottom);
            mBoxPath.close();
            mGirdLinePath.reset();
            // i = 1 and 2 give the lines at one and two thirds. Example: a box from x=100 with
            // width 300 gets vertical lines at x=200 and x=300.
            for (int i = 1; i < 3; i++) {
                mGirdLinePath.moveTo(mBoxRect.left + mBoxRect.width() / 3.0f * i, mBoxRect.top);
                mGirdLinePath.lineTo(mBoxRect.left + mBoxRect.width() / 3.0f * i, mBoxRect.bottom);
                mGirdLinePath.moveTo(mBoxRect.left, mBoxRect.top + mBoxRect.height() / 3.0f * i);
                mGirdLinePath.lineTo(mBoxRect.right, mBoxRect.top + mBoxRect.height() / 3.0f * i);
            }
        }
        canvas.drawRect(mBoxRect.left, mBoxRect.top, mBoxRect.right, mBoxRect.bottom, mBoxShadowPaint);
        canvas.drawPath(mGirdLinePath, mGirdLinePaint);
        canvas.drawPath(mBoxPath, mBoxPaint);
        //画四个角
        drawCorner(canvas);
    }

    /**
     * 画出四个角
     *
     * @param canvas
     */
    private void drawCorner(Canvas canvas) {
        //左上角
        canvas.drawLine(mBoxRect.left - CORNER_WIDTH, mBoxRect.top - CORNER_WIDTH / 2, mBoxRect.left + CORNER_LENGTH, mBoxRect.top - CORNER_WIDTH / 2, mCornerPaint);
        canvas.drawLine(mBoxRect.right - CORNER_LENGTH + CORNER_WIDTH / 2, mBoxRect.top - CORNER_WIDTH / 2, mBoxRect.right + CORNER_WIDTH, mBoxRect.top - CORNER_WIDTH / 2, mCornerPaint);
        canvas.drawLine(mBoxRect.left - CORNER_WIDTH / 2, mBoxRect.top - CORNER_WIDTH / 2, mBoxRect.left - CORNER_WIDTH / 2, mBoxRect.top + CORNER_LENGTH, mCornerPaint);
        canvas.drawLine(mBoxRect.left - CORNER_WIDTH / 2, mBoxRect.bottom - CORNER_LENGTH + CORNER_WIDTH / 2, mBoxRect.left - CORNER_WIDTH / 2, mBoxRect.bottom + CORNER_WIDTH / 2, mCornerPaint);
        canvas.drawLine(mBoxRect.right + CORNER_WIDTH / 2, mBoxRect.top, mBoxRect.right + CORNER_WIDTH / 2, mBoxRect.top + CORNER_LENGTH, mCornerPaint);
        canvas.drawLine(mBoxRect.right + CORNER_WIDTH / 2, mBoxRect.bottom - CORNER_LENGTH + CORNER_WIDTH / 2, mBoxRect.right + CORNER_WIDTH / 2, mBoxRect.bottom + CORNER_WIDTH / 2, mCornerPaint);
        canvas.drawLine(mBoxRect.left - CORNER_WIDTH, mBoxRect.bottom + CORNER_WIDTH / 2, mBoxRect.left + CORNER_LENGTH, mBoxRect.bottom + CORNER_WIDTH / 2, mCornerPaint);
        canvas.drawLine(mBoxRect.right - CORNER_LENGTH, mBoxRect.bottom + CORNER_WIDTH / 2, mBoxRect.right + CORNER_WIDTH, mBoxRect.bottom + CORNER_WIDTH / 2, mCornerPaint);
    }

    /**
     * Clipping with DIFFERENCE leaves the box area untouched, so the dimming paint covers only
     * what lies outside the crop box.
     */
    private void drawBackground(Canvas canvas) {
        canvas.save();
        canvas.clipRect(mBoxRect, Region.Op.DIFFERENCE);
        canvas.drawPaint(mBackgroundPaint);
        canvas.restore();
    }

    /**
     * Called from the box fade animation; the grid gets a fixed fraction of the alpha, so it
     * always stays fainter than the outline and corners.
     */
    public void setPaintAlpha(int alpha) {
        mCornerPaint.setAlpha(alpha);
        mBoxPaint.setAlpha(alpha);
        mGirdLinePaint.setAlpha((int) (alpha * 0.7058824f));
    }

    public void setBackgroundAlpha(int alpha) {
        mBackgroundPaint.setAlpha((int) (alpha * 0.9019608f));
    }



    /**
     * 调整图像适应屏幕，并保存矩阵状态，作为初始矩阵状态。
     */
    public void adaptImage() {
        //原图
        RectF imageRect = getRawImageRect();
        //与旋转方向相对的比例 先调至宽或长为矩形 其中一边与屏幕相等
        float scaleByImageHeight = -1;
        // A rotation of 0 or 180 keeps width and height; 90 or 270 swaps them, so the aspect ratio
        // is inverted.
        if (getRotation(mMainMatrix) % 180 == 0) {
            scaleByImageHeight = 1.0f * imageRect.width() / imageRect.height();
        } else {
            scaleByImageHeight = 1.0f * imageRect.height() / imageRect.width();
        }
        float mScaleInitW = 0f;
        float mScaleInitH = 0f;
        if (scaleByImageHeight < (1.0f * getBoardRect().width() / getBoardRect().height())) {
            mScaleInitW = getBoardRect().width() / scaleByImageHeight;
            mScaleInitH = getBoardRect().height();
        } else {
            mScaleInitW = getBoardRect().height();
            mScaleInitH = getBoardRect().width() / scaleByImageHeight;
        }
        float scaleByScale = 1.0f;
        float maxScaleByWidth = 1.0f;
        if (getRotation(mMainMatrix) % 180 == 0) {
            scaleByScale = 1.0f * mScaleInitH / imageRect.height(); //依赖原图
            maxScaleByWidth = 1.0f * mScaleInitW / imageRect.height();
        } else {
            scaleByScale = 1.0f * mScaleInitH / imageRect.width(); //依赖原图
            maxScaleByWidth = 1.0f * mScaleInitW / imageRect.width();
        }

        float mpivotX = imageRect.centerX();
        float mpivotY = imageRect.centerY();
        mMainMatrix.postScale(scaleByScale, scaleByScale, mpivotX, mpivotY);
        RectF curImage = getCurImageRect();
        // The image center is truncated to whole pixels before computing the centering offset.
        float pivotX1 = (int) (curImage.centerX()); //因为舍入问题要取整，不然中心无法对齐
        float pivotY1 = (int) (curImage.centerY());
        float pivotX = getBoardRect().centerX() - pivotX1;
        float pivotY = getBoardRect().centerY() - pivotY1;
        mMainMatrix.postTranslate(pivotX, pivotY);
        //初始与返回的minScale
        mInitMatrix.set(mMainMatrix);
        mMaxScale = getScale(mInitMatrix) * DEFAULT_MAX_SCALE_VALUE;
        mMinScale = getScale(mInitMatrix) * DEFAULT_MIN_SCALE_VALUE;
        // Makes sure the user can zoom at least far enough to fill the longer board side. In the
        // example above maxScaleByWidth is 2000 / 500 = 4, which beats 1 * 3, so mMaxScale becomes
        // 4.8.
        if (mMaxScale < maxScaleByWidth) {
            mMaxScale = maxScaleByWidth * 1.2f;
        }
        mResetMatrix.set(mMainMatrix);
        this.invalidate();
    }

    /**
     * Animated variant that also resets the max scale when it ends.
     */
    public void adaptImageWithAnim(IAdaptImageAnim iAdaptImageAnimCallback, float rotation) {
        adaptImageWithAnim(iAdaptImageAnimCallback, rotation, true);
    }

    /**
     * Works out the scale and the translation that center the current image on the board, then
     * runs them as an AdaptImageAnim; rotation is added on top during that animation. Example: a
     * 500x500 image on a 1000x2000 board at rotation 0 has ratio 1, above 0.5, so the target
     * height is 1000 / 1 and the scale is 2.
     */
    public void adaptImageWithAnim(IAdaptImageAnim iAdaptImageAnimCallback, float rotation, boolean isMatchMaxScale) {
        //中心
        RectF curImage = getCurImageRect();
        // The pivot is truncated to whole pixels; the animation starts its moving center here and
        // shifts it by the board-minus-image offset.
        int pivotX1 = (int) (curImage.centerX()); //因为舍入问题要取整，不然中心无法对齐
        int pivotY1 = (int) (curImage.centerY());
        float pivotX = getBoardRect().centerX() - pivotX1;
        float pivotY = getBoardRect().centerY() - pivotY1;
        //与旋转方向相对的比例 先调至宽或长为矩形 其中一边与屏幕相等
        float scaleByImageHeight = 1.0f * curImage.height();
        if (rotation % 180 == 0) {
            scaleByImageHeight = 1.0f * curImage.width() / curImage.height();
        } else {
            scaleByImageHeight = 1.0f * curImage.height() / curImage.width();
        }
        float scalScreenSize = 1.0f * getBoardRect().width() / getBoardRect().height();
        float mScaleInitW;
        float mScaleInitH;
        if (scaleByImageHeight < scalScreenSize) {
            mScaleInitW = getBoardRect().width();
            mScaleInitH = getBoardRect().height();
        } else {
            mScaleInitW = getBoardRect().height();
            mScaleInitH = getBoardRect().width() / scaleByImageHeight;
        }
        float scaleByScale = 1.0f;
        //原图
        if (rotation % 180 == 0) {
            scaleByScale = 1.0f * mScaleInitH / curImage.height(); //依赖原图
        } else {
            scaleByScale = 1.0f * mScaleInitH / curImage.width(); //依赖原图
        }
        AdaptImageAnim adaptImageAnim = new AdaptImageAnim(scaleByScale, pivotX, pivotY, pivotX1, pivotY1, rotation, isMatchMaxScale);
        adaptImageAnim.setCallback(iAdaptImageAnimCallback);
        adaptImageAnim.play();
    }

    public void setMatrix(Matrix matrix) {
        mMatrix.set(matrix);
    }

    /**
     * Only builds the release animation; the attribute parameters are not read.
     */
    private void init(AttributeSet attrs, int defStyle) {
        mCropActionUpAnim = new CropActionUpAnim(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The board takes the laid-out bounds only when they change; mRawBoardRect keeps that
        // layout box even after resetBoxRect repoints mBoardRect at the crop box.
        if (changed) {
            mBoardRect.set(left, top, right, bottom);
            mRawBoardRect.set(mBoardRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a usable bitmap nothing at all is drawn, not even the overlay.
        if (mImage == null || mImage.isRecycled()) {
            WwLog.log(5, TAG, "CropTool onDraw exception is null:" + (null == mImage));
            return;
        }
        // SRC mode overwrites the whole canvas with black, so nothing from a previous frame shows
        // through.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
        canvas.save();
        canvas.setMatrix(mMainMatrix);
        canvas.drawBitmap(mImage, 0, 0, null);
        canvas.restore();
        if (!isRotating) {
            // The overlay is drawn in plain view coordinates, or through mRotationMatrix while a
            // rotation runs so the box and its dimming turn with the image.
            canvas.setMatrix(null);
        } else {
            canvas.setMatrix(mRotationMatrix);
        }
        //画背景四个边框
        if (isDrawBackground) {
            drawBackground(canvas);
        }
        if (isShowBox) {
            drawCutBoxLine(canvas);
        }

    }

    /**
     * 画板大小
     */
    public RectF getBoardRect() {
        return mBoardRect;
    }

    /**
     * 原始图片大小
     */
    public RectF getRawImageRect() {
        return mImageRect;
    }

    /**
     * 获得经过缩放、旋转、平移后的当前的图像大小
     */
    public RectF getCurImageRect() {
        // A fresh copy is returned, so callers may change it; it is the axis-aligned bounds of the
        // mapped bitmap, so a rotated image reports swapped width and height.
        RectF out = new RectF(getRawImageRect());
        mMainMatrix.mapRect(out);
        return out;
    }

    public Matrix getMainMatrix() {
        return mMainMatrix;
    }

    public RectF getRawBoardRect() {
        return mRawBoardRect;
    }

    protected float getValue(Matrix matrix, int index) {
        matrix.getValues(values);
        return values[index];
    }

    public float getScale() {
        return getScale(mMainMatrix);
    }

    /**
     * Length of the first matrix column, which is the zoom factor whatever the rotation. Example:
     * scale 2 turned 90 degrees has MSCALE_X 0 and MSKEW_Y 2, giving 2.
     */
    protected float getScale(Matrix matrix) {
        float mY = getValue(matrix, Matrix.MSKEW_Y);
        float mX = getValue(matrix, Matrix.MSCALE_X);
        float scale = (float) Math.sqrt(mX * mX + mY * mY);
        return scale;
    }

    @Override
    public float getRotation() {
        return getRotation(mMainMatrix);
    }

    /**
     * Angle from atan2 of MSKEW_X and MSCALE_X, converted to degrees and rounded to a whole
     * number; the `% 180 == 0` checks elsewhere rely on it being an exact multiple after quarter
     * turns.
     */
    public float getRotation(Matrix matrix) {
        float rotation = (float) Math.round(Math.atan2(getValue(matrix, Matrix.MSKEW_X), getValue(matrix, Matrix.MSCALE_X)) * (180 / Math.PI));
        return rotation;
    }



    /**
     * 当前的相对初始时未格式化前图片的相对缩放值。
     */
    public float getCurScale() {
        return getScale(mMainMatrix);
    }

    public void setIsDrawBackground(boolean isDrawBackground) {
        this.isDrawBackground = isDrawBackground;
    }

    /********************************Touch区域相关开始*******************************************/

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pan/zoom runs only for events the edge-drag handler does not consume. Returning true
        // keeps the whole gesture coming to this view.
        if(!onCropTouchEvent(event)) {
            onSelfTouch(event);
        }
        return true;
    }

    /**
     * Returns true while an edge or corner of the box is being dragged. A one-finger move then
     * resizes the box, and if the image no longer covers it the image is moved or scaled too.
     */
    public boolean onCropTouchEvent(MotionEvent event) {
        //图片边缘
        RectF bounds = getCurImageRect();
        // Each limit adds the gap between the box and the opposite image edge. Example: an image
        // from y=100 to y=900 with the box bottom at 800 gives mEdgeTop = 100 - 100 = 0, then
        // clamped up to BOX_PADDING.
        mEdgeTop = bounds.top - (bounds.bottom - mBoxRect.bottom);
        mEdgeBottom = bounds.bottom + (mBoxRect.top - bounds.top);
        mEdgeLeft = bounds.left - (bounds.right - mBoxRect.right);
        mEdgeRight = bounds.right + (mBoxRect.left - bounds.left);

        if (mEdgeRight > CROP_MAX_RECT.right) {
            mEdgeRight = CROP_MAX_RECT.right; //图片边缘在用户画面内
        }
        if (mEdgeLeft < BOX_PADDING) {
            mEdgeLeft = BOX_PADDING;
        }
        if (mEdgeBottom > CROP_MAX_RECT.bottom) {
            mEdgeBottom = CROP_MAX_RECT.bottom;
        }
        if (mEdgeTop < BOX_PADDING) {
            mEdgeTop = BOX_PADDING;
        }
        switch (event.getActionMasked()) {
            //Down
            case MotionEvent.ACTION_DOWN:
                //记录边框原本的位置
                isHasMove = new RectF(mBoxRect);
                isFocusConsume = false;
                if (mCropActionUpAnim != null) {
                    mCropActionUpAnim.cancel();
                }
                //是否消费焦点
                if (mTouchBottomRect.contains(event.getX(), event.getY())) {
                    isMoveBottomEnable = true;
                }
                if (mTouchTopRect.contains(event.getX(), event.getY())) {
                    isMoveTopEnable = true;
                }
                if (mTouchLeftRect.contains(event.getX(), event.getY())) {
                    isMoveLeftEnable = true;
                }
                if (mTouchRightRect.contains(event.getX(), event.getY())) {
                    isMoveRightEnable = true;
                }
                isDrawBackground = false;
                if (isMoveEnable()) {
                    // Near a corner two or three strips can match; this chain keeps only a
                    // matching corner pair, so a touch that also falls in a third strip moves just
                    // that corner.
                    if (isMoveBottomEnable && isMoveLeftEnable) {
                        isMoveBottomEnable = true;
                        isMoveLeftEnable = true;
                        isMoveTopEnable = false;
                        isMoveRightEnable = false;
                    } else if (isMoveBottomEnable && isMoveRightEnable) {
                        isMoveBottomEnable = true;
                        isMoveLeftEnable = false;
                        isMoveTopEnable = false;
                        isMoveRightEnable = true;
                    } else if (isMoveTopEnable && isMoveRightEnable) {
                        isMoveBottomEnable = false;
                        isMoveLeftEnable = false;
                        isMoveTopEnable = true;
                        isMoveRightEnable = true;
                    } else if (isMoveTopEnable && isMoveLeftEnable) {
                        isMoveBottomEnable = false;
                        isMoveLeftEnable = true;
                        isMoveTopEnable = true;
                        isMoveRightEnable = false;
                    }
                    mLastTouchX = event.getX();
                    mLastTouchY = event.getY();
                }
                break;
            //SECOND DOWN
            case MotionEvent.ACTION_POINTER_DOWN:
                //如果第二指down 需要展示出主图调整
                isMoveBottomEnable = false;
                isMoveLeftEnable = false;
                isMoveTopEnable = false;
                isMoveRightEnable = false;
                //不继续消费
                isFocusConsume = false;
                break;
            //move
            case MotionEvent.ACTION_MOVE:
                // Edges move only with exactly one finger down and at least one edge selected at
                // ACTION_DOWN.
                if (event.getPointerCount() == 1 && isMoveEnable()) {
                    if (isMoveRightEnable && (int) mBoxRect.right >= (int) mBoxRect.left) {
                        if ((int) mBoxRect.right <= (int) CROP_MAX_RECT.right) {
                            // If the drag would pass the crop area, the edge snaps to the
                            // crop-area limit instead of overshooting.
                            if (event.getX() - mLastTouchX > CROP_MAX_RECT.right - (mBoxRect.right)) {
                                mBoxRect.right = CROP_MAX_RECT.right;
                            } else {
                                mBoxRect.right += (event.getX() - mLastTouchX);
                            }
                        }
                        // Keeps the box at least 2 * BOX_PADDING wide, so its opposite hit strips
                        // never cross each other.
                        if (mBoxRect.right < mBoxRect.left + BOX_PADDING * 2) {
                            mBoxRect.right = mBoxRect.left + BOX_PADDING * 2;
                        }
                        if (mBoxRect.right > CROP_MAX_RECT.right) {
                            mBoxRect.right = CROP_MAX_RECT.right;
                        }
                        // Once the image edge has reached the box edge, the image is carried along
                        // with the finger, but never past mEdgeRight.
                        if ((int) bounds.right <= (int) mEdgeRight && (int) bounds.right <= (int) mBoxRect.right) {
                            if (event.getX() - mLastTouchX > mEdgeRight - bounds.right) {
                                getMainMatrix().postTranslate(mEdgeRight - bounds.right, 0);
                            } else {
                                getMainMatrix().postTranslate(event.getX() - mLastTouchX, 0);
                            }
                        }
                        // If the box is now wider than the image, the image is scaled about the
                        // box's left edge to cover it again. Example: box width 400 over an image
                        // 380 wide scales by about 1.053.
                        if ((mBoxRect.width() > bounds.width()) && (mBoxRect.right < CROP_MAX_RECT.right)) {
                            float scale = mBoxRect.width() / bounds.width();
                            getMainMatrix().postScale(scale, scale, mBoxRect.left, mBoxRect.centerY());
                        }
                    }
                    // Mirror of the right edge: the box left moves by the drag, is held inside the
                    // crop area and the minimum width, the image follows once its left edge meets
                    // the box, and a too-narrow image is scaled about the box's right edge.
                    if (isMoveLeftEnable && (int) mBoxRect.right >= (int) mBoxRect.left) {
                        if ((int) mBoxRect.left >= (int) CROP_MAX_RECT.left) {
                            if (mLastTouchX - event.getX() > mBoxRect.left - CROP_MAX_RECT.left) {
                                mBoxRect.left = CROP_MAX_RECT.left;
                            } else {
                                mBoxRect.left -= (mLastTouchX - event.getX());
                            }
                        }
                        if (mBoxRect.left > mBoxRect.right - BOX_PADDING * 2) {
                            mBoxRect.left = mBoxRect.right - BOX_PADDING * 2;
                        }
                        if (mBoxRect.left < CROP_MAX_RECT.left) {
                            mBoxRect.left = CROP_MAX_RECT.left;
                        }
                        if ((int) bounds.left >= (int) mEdgeLeft && (int) bounds.left >= (int) mBoxRect.left) {
                            if (mLastTouchX - event.getX() > bounds.left - mEdgeLeft) {
                                getMainMatrix().postTranslate(mEdgeLeft - bounds.left, 0);
                            } else {
                                getMainMatrix().postTranslate(event.getX() - mLastTouchX, 0);
                            }
                        }
                        if ((mBoxRect.width() > bounds.width()) && (mBoxRect.left > CROP_MAX_RECT.left)) {
                            float scale = mBoxRect.width() / bounds.width();
                            getMainMatrix().postScale(scale, scale, mBoxRect.right, mBoxRect.centerY());
                        }
                    }
                    // Same rules applied vertically to the top edge; scaling is anchored at the
                    // box bottom so the fixed edge stays put.
                    if (isMoveTopEnable && (int) mBoxRect.bottom >= (int) mBoxRect.top) {
                        if ((int) mBoxRect.top >= (int) CROP_MAX_RECT.top) {
                            if (mLastTouchY - event.getY() > mBoxRect.top - CROP_MAX_RECT.top) {
                                mBoxRect.top = CROP_MAX_RECT.top;
                            } else {
                                mBoxRect.top -= (mLastTouchY - event.getY());
                            }
                        }
                        if (mBoxRect.top > mBoxRect.bottom - BOX_PADDING * 2) {
                            mBoxRect.top = mBoxRect.bottom - BOX_PADDING * 2;
                        }
                        if (mBoxRect.top < CROP_MAX_RECT.top) {
                            mBoxRect.top = CROP_MAX_RECT.top;
                        }
                        if ((int) bounds.top >= (int) mEdgeTop && (int) bounds.top >= (int) mBoxRect.top) {
                            if (mLastTouchY - event.getY() > bounds.top - mEdgeTop) {
                                getMainMatrix().postTranslate(0, mEdgeTop - bounds.top);
                            } else {
                                getMainMatrix().postTranslate(0, event.getY() - mLastTouchY);
                            }
                        }
                        if ((mBoxRect.height() > bounds.height()) && (mBoxRect.top > CROP_MAX_RECT.top)) {
                            float scale = mBoxRect.height() / bounds.height();
                            getMainMatrix().postScale(scale, scale, mBoxRect.centerX(), mBoxRect.bottom);
                        }
                    }
                    // Same rules for the bottom edge, with scaling anchored at the box top.
                    if (isMoveBottomEnable && (int) mBoxRect.bottom >= (int) mBoxRect.top) {
                        if ((int) mBoxRect.bottom <= (int) CROP_MAX_RECT.bottom) {
                            if (event.getY() - mLastTouchY > CROP_MAX_RECT.bottom - mBoxRect.bottom) {
                                mBoxRect.bottom = CROP_MAX_RECT.bottom;
                            } else {
                                mBoxRect.bottom += (event.getY() - mLastTouchY);
                            }
                        }
                        if (mBoxRect.bottom < mBoxRect.top + BOX_PADDING * 2) {
                            mBoxRect.bottom = mBoxRect.top + BOX_PADDING * 2;
                        }
                        if (mBoxRect.bottom > CROP_MAX_RECT.bottom) {
                            mBoxRect.bottom = CROP_MAX_RECT.bottom;
                        }

                        if ((int) bounds.bottom <= (int) mEdgeBottom && (int) bounds.bottom <= (int) mBoxRect.bottom) {
                            if (event.getY() - mLastTouchY > mEdgeBottom - bounds.bottom) {
                                getMainMatrix().postTranslate(0, mEdgeBottom - bounds.bottom);
                            } else {
                                getMainMatrix().postTranslate(0, event.getY() - mLastTouchY);
                            }
                        }
                        if ((mBoxRect.height() > bounds.height()) && (mBoxRect.bottom < CROP_MAX_RECT.bottom)) {
                            float scale = mBoxRect.height() / bounds.height();
                            getMainMatrix().postScale(scale, scale, mBoxRect.centerX(), mBoxRect.top);
                        }
                    }
                    // The hit strips follow the moved box so the next event keeps hitting the edge
                    // being dragged.
                    resetTouchRect();
                    isFocusConsume = true;
                    notifyDrawBoard();
                    mLastTouchX = event.getX();
                    mLastTouchY = event.getY();
                } else { //假如并没有任何触摸不消耗
                    isFocusConsume = false;
                }
                updateLastPoint(event);
                break;
            //up
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //还原窗口位置
                float curScale = 1.0f * CROP_MAX_RECT.width() / mBoxRect.width();
                float curScale2 = 1.0f * CROP_MAX_RECT.height() / mBoxRect.height();
                if (!(curScale < curScale2)) {
                    curScale = curScale2;
                }
                float pivotX = CROP_MAX_RECT.centerX() - mBoxRect.centerX();
                float pivotY = CROP_MAX_RECT.centerY() - mBoxRect.centerY();
                // The delayed refit is scheduled only if the box changed during this gesture or
                // the image was panned or zoomed.
                if (!isHasMove.equals(mBoxRect) || mIsHashMove) {
                    mCropActionUpAnim.cancel();
                    mCropActionUpAnim.setDelayStart(DELAY_TIME);
                    mCropActionUpAnim.setValue(curScale, mBoxRect, pivotX, pivotY);
                    mCropActionUpAnim.play();
                }
                // Read before the flags are cleared, so the release is consumed only when it ends
                // an edge drag.
                isFocusConsume = isMoveEnable();

                //up完成后去除焦点
                isMoveBottomEnable = false;
                isMoveLeftEnable = false;
                isMoveTopEnable = false;
                isMoveRightEnable = false;
                notifyFooter();
                break;
        }

        return isFocusConsume;
    }

    private boolean isMoveEnable() {
        return isMoveBottomEnable || isMoveLeftEnable || isMoveTopEnable || isMoveRightEnable;
    }

    /**
     * Each strip extends BOX_PADDING on both sides of its edge and past both ends of it, so
     * neighbouring strips overlap in a square at each corner.
     */
    public void resetTouchRect() {
        mTouchBottomRect.set(mBoxRect.left - BOX_PADDING, mBoxRect.bottom - BOX_PADDING,
                mBoxRect.right + BOX_PADDING, mBoxRect.bottom + BOX_PADDING);
        mTouchTopRect.set(mBoxRect.left - BOX_PADDING, mBoxRect.top - BOX_PADDING,
                mBoxRect.right + BOX_PADDING, mBoxRect.top + BOX_PADDING);
        mTouchLeftRect.set(mBoxRect.left - BOX_PADDING, mBoxRect.top - BOX_PADDING,
                mBoxRect.left + BOX_PADDING, mBoxRect.bottom + BOX_PADDING);
        mTouchRightRect.set(mBoxRect.right - BOX_PADDING, mBoxRect.top - BOX_PADDING,
                mBoxRect.right + BOX_PADDING, mBoxRect.bottom + BOX_PADDING);
    }

    //重置裁剪框大小
    private void resetBoxRect() {
        // Centers a box with the bitmap's aspect ratio in CROP_MAX_RECT, as large as fits.
        // Example: a 1000x500 image in a 1040x1590 area is wider than the area, so the box is 1040
        // wide and 520 tall with 535 pixels above and below.
        float scale = 1.0f * mImage.getWidth() / mImage.getHeight();
        if (scale < (1.0f * CROP_MAX_RECT.width() / CROP_MAX_RECT.height())) {
            float resultScaleWidth = CROP_MAX_RECT.height() * scale;
            int offset = (int) ((CROP_MAX_RECT.width() - resultScaleWidth) / 2);
            mBoxRect.set(CROP_MAX_RECT.left + offset, CROP_MAX_RECT.top,
                    CROP_MAX_RECT.right - offset, CROP_MAX_RECT.bottom);
        } else {
            float resultScaleHeight = CROP_MAX_RECT.width() / scale;
            int offset = (int) ((CROP_MAX_RECT.height() - resultScaleHeight) / 2);
            mBoxRect.set(CROP_MAX_RECT.left , CROP_MAX_RECT.top + offset,
                    CROP_MAX_RECT.right, CROP_MAX_RECT.bottom - offset);
        }
        resetTouchRect();
        // From here the board and the box are the same object, so board-based fitting and pan
        // limits use the crop box.
        mBoardRect = mBoxRect;
    }


    /**
     * Keeps the second pointer's position while two are down and the single pointer's otherwise.
     * When a pointer lifts, index 1 - actionIndex is the finger that stays down, for example index
     * 1 when index 0 lifts.
     */
    protected void updateLastPoint(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            mLastTwoPoint.x = event.getX(1);
            mLastTwoPoint.y = event.getY(1);
        } else if (event.getPointerCount() == 1) {
            mLastOnePoint.x = event.getX(0);
            mLastOnePoint.y = event.getY(0);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            if (event.getPointerCount() > 1 && 1 - event.getActionIndex() >= 0 && 1 - event.getActionIndex() < event.getPointerCount()) {
                mLastOnePoint.x = event.getX(1 - event.getActionIndex());
                mLastOnePoint.y = event.getY(1 - event.getActionIndex());
            } else {
                mLastOnePoint.x = event.getX(0);
                mLastOnePoint.y = event.getY(0);
            }
        }
    }
    public void notifyDrawBoard() {
        // postInvalidate lets this be called from animator callbacks and touch handling alike.
        this.postInvalidate();
    }

    /**
     * True once the image has been moved, zoomed or rotated away from its last fitted state.
     */
    public boolean isCanUndo() {
        return !mResetMatrix.equals(getMainMatrix());
    }

    public void notifyFooter() {
        if (mCallBack != null) {
            mCallBack.updateFooter();
        }
    }

    /**
     * Fades the box lines from transparent to opaque and the dimming paint over the given start
     * delay. The three variants differ only in the background alpha range, and the duration is
     * always DURING_SHOW_BOX_TIME.
     */
    private void showCutBoxAnim(long delaytime, boolean isShowInitBg, boolean isFastShow) {
        // A previous fade is cancelled first; its cancel handler hides the box and drops its
        // listeners before the new fade starts.
        if (mShowCutBoxAnim != null) {
            mShowCutBoxAnim.cancel();
        }
        if (isShowInitBg) {
            mShowCutBoxAnim = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("alpha", 0, 255),
                    PropertyValuesHolder.ofInt("bg_alpha", 0x11A, 0xFF));
        } else if (isFastShow) {
            mShowCutBoxAnim = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("alpha", 0, 255),
                    PropertyValuesHolder.ofInt("bg_alpha", 0xFF, 0xFF));
        } else {
            mShowCutBoxAnim = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("alpha", 0, 255),
                    PropertyValuesHolder.ofInt("bg_alpha", 0x00, 0xFF));
        }
        mShowCutBoxAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int temp = (int) animation.getAnimatedValue("bg_alpha");
                int temp2 = (int) animation.getAnimatedValue("alpha");
                setPaintAlpha(temp2);
                setBackgroundAlpha(temp);
                notifyDrawBoard();
            }
        });
        mShowCutBoxAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both overlay layers turn on as the fade starts, so the first frames draw them
                // almost transparent.
                isDrawBackground = true;
                isShowBox = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShowBox = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Listeners are removed so a cancelled fade cannot show the box again later.
                isShowBox = false;
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mShowCutBoxAnim.setStartDelay(delaytime);
        mShowCutBoxAnim.setDuration(DURING_SHOW_BOX_TIME);
        mShowCutBoxAnim.start();
    }

    /**
     * 旋转动画
     *
     * @param scale
     * @param pivotX
     * @param pivotY
     */
    private void showRotationAnim(final float scale, final float pivotX, final float pivotY) {
        // Animates a -90 degree turn while moving the box center to the crop area center. Each
        // frame applies the rotation step to both mMainMatrix and mRotationMatrix, then translates
        // both so the mapped box center follows the animated center.
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("rotation", 0, -90),
                PropertyValuesHolder.ofFloat("deltaX", 0, CROP_MAX_RECT.centerX() - (int) pivotX),
                PropertyValuesHolder.ofFloat("deltaY", 0, CROP_MAX_RECT.centerY() - (int) pivotY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float lastRotation = 0;
            float lastDeltaX;
            float lastDeltaY;
            float lastDisX = 0;
            float lastDisY = 0;
            float centerX = pivotX;
            float centerY = pivotY;
            // Scale step applied on each of the first 12 frames, about the box's current center.
            float babeValue = (float) Math.pow(scale, 0.0833333358168602);
            int scaleCount = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (scaleCount < 12) {
                    getMainMatrix().postScale(babeValue, babeValue, mBoxRect.centerX() + lastDisX, mBoxRect.centerY() + lastDisY);
                    mRotationMatrix.postScale(babeValue, babeValue,
                            mBoxRect.centerX() + lastDisX, mBoxRect.centerY() + lastDisY);
                    scaleCount++;
                }
                float rotation = (float) animation.getAnimatedValue("rotation");
                float deltaX = (float) animation.getAnimatedValue("deltaX");
                float deltaY = (float) animation.getAnimatedValue("deltaY");
                getMainMatrix().postRotate(rotation - lastRotation, pivotX + lastDisX,
                        pivotY + lastDisY);
                mRotationMatrix.postRotate(rotation - lastRotation, pivotX + lastDisX,
                        pivotY + lastDisY);
                RectF boxRect = new RectF();
                boxRect.set(mBoxRect);
                mRotationMatrix.mapRect(boxRect);
                // The target center moves by this frame's share of the total shift; lastDisX and
                // lastDisY keep the next frame's pivots on the moved box.
                centerX += deltaX - lastDeltaX;
                centerY += deltaY - lastDeltaY;
                lastDisX = centerX - boxRect.centerX();
                lastDisY = centerY - boxRect.centerY();
                getMainMatrix().postTranslate(lastDisX, lastDisY);
                mRotationMatrix.postTranslate(lastDisX, lastDisY);
                notifyDrawBoard();
                lastRotation = rotation;
                lastDeltaX = deltaX;
                lastDeltaY = deltaY;
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isShowBox = false;
                isDrawBackground = true;
                isRotating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "onAnimationEnd");
                // Overlapping rotations each end here; only the last one folds mRotationMatrix
                // into mBoxRect, truncated to whole pixels, and clears it.
                rotationCount--;
                if (rotationCount == 0) {
                    isRotating = false;
                    RectF temp = new RectF();
                    temp.set(mBoxRect);
                    mRotationMatrix.mapRect(temp);
                    mRotationMatrix.reset();
                    mBoxRect.set((int) temp.left, (int) temp.top, (int) temp.right, (int) temp.bottom);
                    resetTouchRect();
                }
                // The box fades back in after every rotation end, even when another rotation is
                // still running.
                showCutBoxAnim(DELAY_SHOW_BOX_TIME, false, true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(DURING_ROTATION_TIME);
        animator.start();
    }

    /********************************Touch区域相关结束*******************************************/

    /********************************推拉相关开始*******************************************/
    /**
     * 双指缩放与单指拖动图像
     */
    protected void onSelfTouch(MotionEvent event) {
        // The last pointer's position drives both panning and the zoom pivot.
        float x = event.getX(event.getPointerCount() - 1);
        float y = event.getY(event.getPointerCount() - 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastPivot.set(x, y);
                mBaseDistance = 0;
                // Zoom is relative to the scale at gesture start, so a pinch from 200 to 300
                // pixels apart at scale 1.5 asks for 2.25.
                mCurScale = getCurScale();

                mStickRoundAnim.cancel();
                mIsHashMove = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mBaseDistance = 0;
                mCurScale = getCurScale();
                break;

            case MotionEvent.ACTION_MOVE:
                //第二指UP，第一指还没UP，会出现这个情况
                if (mIsSoonPointerUp) {
                    mIsSoonPointerUp = false;
                    return;
                }

                if (event.getPointerCount() == 2) {
                    mIsHashMove = true;
                    float dx = (event.getX(0) - event.getX(1));
                    float dy = (event.getY(0) - event.getY(1));
                    float dst = (float) Math.sqrt(dx * dx + dy * dy);
                    // The first two-finger move only records the starting finger distance; zooming
                    // begins on the next move.
                    if (mBaseDistance == 0) {
                        mBaseDistance = dst;
                    } else {
                        scale(dst / mBaseDistance * mCurScale, x, y);
                        mStickRoundAnim.reset();
                        translate(x, y);
                        this.postInvalidate();
                    }
                } else if (event.getPointerCount() == 1 && isOneFingerMoveEnable) {
                    mIsHashMove = true;
                    mStickRoundAnim.reset();
                    translate(x, y);
                    this.postInvalidate();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mBaseDistance = 0;
                mIsSoonPointerUp = true;
                break;

            case MotionEvent.ACTION_UP:
                mBaseDistance = 0;

                if (mIsHashMove) {
                    // The stick-round animation plays on release only when a pan or pinch actually
                    // moved the image.
                    mStickRoundAnim.play();
                }
                break;
        }

        // The pivot is updated after every event so the next move translates by the change since
        // this one.
        mLastPivot.x = x;
        mLastPivot.y = y;
    }


    /**
     * Pans by the pointer delta with a rubber-band feel: once an image edge is already inside the
     * board on that side, movement is halved; otherwise it is capped so the edge stops at the
     * board edge. Example: dragging right by 40 with the image left edge 30 pixels outside the
     * board moves it by 30.
     */
    public void translate(float x, float y) {
        RectF imageRect = getCurImageRect();
        float translateX = x - mLastPivot.x;
        float translateY = y - mLastPivot.y;

        if (translateX > 0) {
            if (getBoardRect().left <= imageRect.left) {
                translateX *= 0.5f;
            } else if (Math.abs(translateX) > Math.abs(imageRect.left - getBoardRect().left)) {
                translateX = getBoardRect().left - imageRect.left;
            }
        } else {
            if (getBoardRect().right >= imageRect.right) {
                translateX *= 0.5f;
            } else if (Math.abs(translateX) > Math.abs(getBoardRect().right - imageRect.right)) {
                translateX = getBoardRect().right - imageRect.right;
            }
        }
        if (translateY > 0) {
            if (getBoardRect().top <= imageRect.top) {
                translateY *= 0.5f;
            } else if (Math.abs(translateY) > Math.abs(imageRect.top - getBoardRect().top)) {
                translateY = getBoardRect().top - imageRect.top;
            }
        } else {
            if (getBoardRect().bottom >= imageRect.bottom) {
                translateY *= 0.5f;
            } else if (Math.abs(translateY) > Math.abs(getBoardRect().bottom - imageRect.bottom)) {
                translateY = getBoardRect().bottom - imageRect.bottom;
            }
        }

        getMainMatrix().postTranslate(translateX, translateY);
    }

    public void scale(float scale, float x, float y) {

        // Targets below half the minimum scale are ignored, so the image stays where it is.
        if ((mMinScale * 0.5f) > scale) {
            return;
        }

        // Above the maximum only a fifth of the excess is applied. Example: max 3 and target 4
        // give 3.2.
        if (scale > mMaxScale) {
            scale = ((scale - mMaxScale) * 0.2f) + mMaxScale;
        }

        // Scaling by target divided by current brings the matrix scale to the target about the
        // pivot.
        getMainMatrix().postScale(scale / getCurScale(), scale / getCurScale(), x, y);
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    /**
     * Scale at which the image would cover the board in both directions, using the larger ratio.
     * Example: a 1000x2000 board and a 500x800 image at scale 1 give ratios 2 and 2.5, so 2.5.
     */
    public float getMinScale() {
        float boardRatioW = getBoardRect().width() / getCurImageRect().width();
        float boardRatioH = getBoardRect().height() / getCurImageRect().height();
        if (boardRatioW > boardRatioH) {
            return boardRatioW * getCurScale();
        }
        else {
            return boardRatioH * getCurScale();
        }
    }
    /********************************推拉相关结束*******************************************/

    /********************************************动画相关********************************************/

    /**
     * @see CropTool#adaptImageWithAnim(IAdaptImageAnim, float)
     */
    public interface IAdaptImageAnim {
        /**
         * Runs when the adapt animation starts; the show-box callers use it to hide the box while
         * the image moves.
         */
        void onStart();

        /**
         * Runs when the animation ends, before mInitMatrix and the scale bounds are updated from
         * the final matrix.
         */
        void onEnd();
    }

    /**
     * {@link CropTool#adaptImage} 的动画替代
     */
    class AdaptImageAnim extends GestureAnimation {
        private static final int DEFAULT_ANIM_DURATION = 166;
        /**
         * Animates the fit worked out by adaptImageWithAnim over DEFAULT_ANIM_DURATION ms with a
         * linear interpolator.
         */
        private ValueAnimator mAnimator;
        /**
         * When true, the end handler also recomputes mMaxScale from the new fitted matrix.
         */
        private boolean isResetScale = true;
        private IAdaptImageAnim mIAdaptImageAnimCallback;
        private float mScale;
        private float mTransX;
        private float mTransY;
        private float mRotation;

        private static final String TAG = "MicroMsg.AdaptImageAnim";
        private float mCenterX;
        private float mCenterY;

        public void setCallback(IAdaptImageAnim iAdaptImageAnimCallback) {
            mIAdaptImageAnimCallback = iAdaptImageAnimCallback;
        }

        public AdaptImageAnim(float scale, float transX, float transY, float mCenterX, float mCenterY, float mRotation, boolean isReamrkMaxScale) {
            mScale = scale;
            mTransX = transX;
            mTransY = transY;
            this.mCenterX = mCenterX;
            this.mCenterY = mCenterY;
            this.mRotation = mRotation;

            isResetScale = isReamrkMaxScale;
        }

        @Override
        public void play() {

            mAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("scale", 0, DEFAULT_ANIM_DURATION),
                    PropertyValuesHolder.ofFloat("deltaX", 0, mTransX),
                    PropertyValuesHolder.ofFloat("deltaY", 0, mTransY),
                    PropertyValuesHolder.ofFloat("rotation", 0, mRotation));
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Ten multiplications by mScale to the power 0.1 add up to mScale. Example: mScale
                // 2 gives about 1.072 per frame, and ten frames make 2.
                float baseValue = (float) Math.pow(mScale, 0.1F);
                int scaleCount = 0;
                float lastAnimatorValueY = 0;
                float lastAnimatorValueX = 0;
                float lastAnimatorValueR = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatorValueY = (float) animation.getAnimatedValue("deltaY");
                    float animatorValueX = (float) animation.getAnimatedValue("deltaX");
                    float animatorValueR = (float) animation.getAnimatedValue("rotation");
                    // Only the first ten frames scale, about the board center; if the animation
                    // has fewer frames, the full scale is not reached.
                    if (scaleCount < 10) {
                        mMainMatrix.postScale(baseValue, baseValue, getBoardRect().centerX(), getBoardRect().centerY());
                        scaleCount++;
                    }
                    mCenterX += (animatorValueX - lastAnimatorValueX);
                    mCenterY += (animatorValueY - lastAnimatorValueY);
                    // After scaling, the image is shifted so its center lands exactly on the
                    // tracked center, which moves from the starting image center toward the board
                    // center.
                    mMainMatrix.postTranslate(mCenterX - getCurImageRect().centerX(), mCenterY - getCurImageRect().centerY());
                    // Rotation is applied about the tracked center, so the image turns in place
                    // while it slides.
                    if (mRotation != 0) {
                        mMainMatrix.postRotate(animatorValueR - lastAnimatorValueR, mCenterX, mCenterY);
                    }
                    CropTool.this.postInvalidate();
                    lastAnimatorValueY = animatorValueY;
                    lastAnimatorValueX = animatorValueX;
                    lastAnimatorValueR = animatorValueR;
                }
            });
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mIAdaptImageAnimCallback != null) {
                        mIAdaptImageAnimCallback.onStart();
                    }
                    finish = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mIAdaptImageAnimCallback != null) {
                        mIAdaptImageAnimCallback.onEnd();
                    }
                    finish = true;
                    // The finished fit becomes the new initial matrix and minimum scale.
                    mInitMatrix.set(mMainMatrix);
                    mMinScale = getScale(mInitMatrix) * DEFAULT_MIN_SCALE_VALUE;
                    if (isResetScale) {
                        mMaxScale = getScale(mInitMatrix) * DEFAULT_MAX_SCALE_VALUE;
                        resetMaxScale();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    finish = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setDuration(DEFAULT_ANIM_DURATION);
            mAnimator.start();

        }

        /**
         * Raises mMaxScale when it would not allow the image to be zoomed far enough to fill the
         * longer board side, using the raw image rect and the current rotation. Example: mMaxScale
         * 3 and a needed scale of 4 give 4.8.
         */
        private void resetMaxScale() {
            RectF imageRect = getRawImageRect();
            //与旋转方向相对的比例 先调至宽或长为矩形 其中一边与屏幕相等
            float scaleByImageHeight = -1;
            scaleByImageHeight = 1.0f * imageRect.width() / imageRect.height();

            float mScaleInitW = 0f;
            float mScaleInitH = 0f;
            if (scaleByImageHeight < (1.0f * getBoardRect().width() / getBoardRect().height())) {
                mScaleInitW = getBoardRect().width() / scaleByImageHeight;
                mScaleInitH = getBoardRect().height();
            } else {
                mScaleInitW = getBoardRect().height();
                mScaleInitH = getBoardRect().width() / scaleByImageHeight;
            }
            float scaleByScale = 1.0f;
            if (getRotation(mMainMatrix) % 180 == 0) {
                scaleByScale = 1.0f * mScaleInitW / imageRect.height(); //依赖原图
            } else {
                scaleByScale = 1.0f * mScaleInitW / imageRect.width(); //依赖原图
            }
            if (mMaxScale < scaleByScale) {
                mMaxScale = scaleByScale * 1.2f;
            }
        }

        /**
         * Does nothing; a running adapt animation is not stopped through this call.
         */
        @Override
        public void cancel() {

        }

    }

    /********************************************动画相关********************************************/


}
