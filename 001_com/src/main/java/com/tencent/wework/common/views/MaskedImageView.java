/*
 * An ImageView that paints its current image through a BitmapShader, clipped to a shape picked by
 * the mask type: a rounded rectangle, a circle, a plain rectangle, or a chat bubble with a small
 * pointer on the left or right. Every image setter ends in setImage, which rasterizes the drawable
 * into mBitmap, or renders text into a bitmap when isTextDrawable is true. setup then builds the
 * shader, the border paint and the radii, and updateShaderMatrix scales and positions the bitmap
 * inside the padded area. An optional stateful mask drawable is rasterized into normal and pressed
 * bitmaps on layout and attach, and released on detach. onDraw overlays whichever of the two
 * matches the pressed state, and gray, alpha and image-state settings change the paint or add a
 * label.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.HashSet;
import java.util.Set;

public class MaskedImageView extends ImageView {

    private static final String TAG = "MaskedImageView";

    /**
     * Used by setTranslucent: 0.3 becomes an mAlphaValue of (int)(0.3 * 255) = 76.
     */
    public static final float TRANSLUCENT_ALPHA = 0.3f;
    // 圆角半径
    private static final float DEFAULT_ROUNDED_CORNER_RADIUS = WwUtil.dip2px(3.0f);

    /**
     * Values compared by setImageStatus and drawImageState; IMAGE_STATE_NORMAL adds nothing to the
     * drawing.
     */
    public static final class ImageState {
        // 表示图片的状态为正常
        public static final int IMAGE_STATE_NORMAL = -1;
        // 表示图片的状态为不可用,如无关联等
        public static final int IMAGE_STATE_INACTIVE = 1;
        // 表示图片的状态为渐消
        public static final int IMAGE_STATE_FADE = 2;
    }

    // extern state
    public static final int ROUNDED_CORNER_MASK = 0;
    /**
     * Values 0 to 3 match the integers of the maskType XML attribute, so the bubble types 4 and 5
     * can only be chosen through setMaskType. onDraw's default branch handles NONE and any
     * unlisted value, drawing a plain rectangle.
     */
    public static final int CIRCULAR_MASK = 1;
    public static final int CUSTOMED_MASK = 2;
    public static final int NONE = 3;
    public static final int INCOMMING_BUBBLE_MASK = 4;
    public static final int OUTGOING_BUBBLE_MASK = 5;

    /**
     * A border width of 0 makes the circular and rounded branches of onDraw skip the border
     * stroke.
     */
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

    /**
     * Set by setup to the padded content size with its origin at 0,0; the shader scale and offsets
     * are computed against it.
     */
    private final RectF mDrawableRect = new RectF();
    /**
     * setup fills it with the padded bounds to derive mBorderRadius; the rounded branch of onDraw
     * later reuses it as an inset copy of mRect.
     */
    private final RectF mBorderRect = new RectF();

    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    /**
     * Its shader is swapped between the normal and the pressed mask shader on each draw.
     */
    private final Paint mMaskPaint = new Paint();

    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;
    private int mMaskType = ROUNDED_CORNER_MASK;
    private int mImageState = ImageState.IMAGE_STATE_NORMAL;

    private int mMaskDrawableResId;

    private Bitmap mBitmap;
    private BitmapDrawable mTextDrawable;
    private BitmapShader mBitmapShader;
    private int mBitmapWidth;
    private int mBitmapHeight;
    /**
     * Alpha in the range 0 to 255, applied to the bitmap paint and the background on every draw;
     * setCustomAlpha and onSetAlpha write it.
     */
    private int mAlphaValue = 255;
    /**
     * Degrees of rotation, applied only in the rounded-corner and default branches of onDraw.
     */
    private float mBitmapRotation = 0f;

    /**
     * Computed by setup: half the shorter padded side when mIsCircle is set, the full shorter side
     * otherwise; only the circular branch of onDraw draws with it.
     */
    private float mDrawableRadius;
    private float mBorderRadius;

    /**
     * Shared by setNeedGray and setUncolored, and reapplied to the paint each time setup runs.
     */
    public boolean mIsGray;

    /**
     * When false, updateShaderMatrix draws the bitmap at scale 1, centered. When true and the
     * scale type is CENTER_INSIDE, setRect draws into a centered square.
     */
    private boolean mIsScaleMode = true;
    /**
     * When false, no translation is applied, so the shader starts at the canvas origin without the
     * centering offset or the padding.
     */
    private boolean mIsCenterFit = true;
    /**
     * Read only by the default branch of onDraw, which then shrinks the drawn rectangle toward the
     * bitmap's own size.
     */
    private boolean mIsOriginalSize = false;
    /**
     * Size the mask bitmaps were last rasterized at. setMask resets it to 0,0, and because
     * updateMask requires w and h above 0, that reset forces the next updateMask to rebuild both
     * bitmaps.
     */
    private Point mMaskSize = null;

    /**
     * Combined with the framework's result in onTouchEvent; when false the view reports touches as
     * unconsumed.
     */
    private boolean mProcessTouchEvent = true;
    /**
     * Read from XML and applied only when setOnClickListener is called.
     */
    private boolean mHasClickMask = false;
    private BitmapShader mNormalBitmapShader = null;
    private BitmapShader mPressedBitmapShader = null;
    private Bitmap mNormalMaskBitmap = null;
    private Bitmap mPressMaskBitmap = null;
    private Drawable mMaskDrawable = null;
    /**
     * Used both to render the pressed mask bitmap and to test the current drawable state in
     * onDraw.
     */
    private final int PRESSED_STATE[] = PRESSED_ENABLED_STATE_SET;

    /**
     * Mirrors mMaskType == CIRCULAR_MASK and decides how setup computes mDrawableRadius.
     */
    private boolean mIsCircle;
    /**
     * setup returns early until this is true. The constructors set it only after super(), so setup
     * calls coming from overridden setters while the ImageView constructor runs are skipped.
     */
    private boolean mReady;
    /**
     * Per-axis fit scales written by the CENTER_INSIDE branch of updateShaderMatrix.
     */
    private float mWScale;
    private float mHScale;

    // 图片长宽比绘制状态下放大缩小比例
    float mScale = 0f;
    
    //图片长宽比绘制状态下的偏移量
    float mDx = 0f;
    /**
     * mScale, mDx and mDy are filled by caculateOffset and read by clipRect.
     */
    float mDy = 0f;

    // 圆角模式下圆角半径
    protected float mRadius = DEFAULT_ROUNDED_CORNER_RADIUS;

    /**
     * Set when the text changes and cleared after setupTextDrawableBitmap renders it, so unchanged
     * text is not redrawn into the bitmap.
     */
    private boolean mInvalidTextDrawable = true;
    protected String mText = "";

    /**
     * The rectangle the rounded-corner branch draws into; drawImageState positions its label
     * against it.
     */
    private RectF mRect = new RectF();
    /**
     * These bubble values are defaults only; initBubbleDrawConfig replaces them with dimension
     * resources in every constructor.
     */
    private int mBubbleMargin = 50;
    private int mLittleAngleStartY = 20;
    private int mLittleAngleHeight = 20;

    // 控制气泡的矩形边以及小角的圆角
    private int mBubbleRoundRectRadius = 12;

    // 画笔宽度
    private int mBubbleBorderWidth = 1;

    //最小角端点的长度
    private int mLittleAngleRadius = 1;
    /**
     * Center of the small circle drawn at the pointer tip, recomputed in each bubble branch of
     * onDraw.
     */
    private float mLittleAngleCircleX = 1;
    private float mLittleAngleCircleY = 1;


    /**
     * The bubble body rectangle and pointer path are rebuilt on every draw from the measured size.
     */
    private RectF mBubbleRoundRect = new RectF(0, 0, 0, 0);
    private Path mLittleAngle = new Path();

    private Paint mBubbleBorderPaint = null;

    /**
     * With no attributes the mask type stays at ROUNDED_CORNER_MASK with the default radius.
     */
    public MaskedImageView(Context context) {
        super(context);
        mMaskSize = new Point();
        mReady = true;
        initBubbleDrawConfig();
    }

    /**
     * Delegates to the three-argument constructor, which already parses the attributes and sets up
     * the bubble configuration.
     */
    public MaskedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initBubbleDrawConfig();
    }

    public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // parse the extra attribute
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MaskedImageView);

        // A value of -1 means the attribute is absent, which falls to the rounded-corner default.
        int maskType = mTypedArray.getInt(R.styleable.MaskedImageView_maskType, -1);
        switch (maskType) {
            case 0:
                mMaskType = ROUNDED_CORNER_MASK;
                break;
            case 1:
                mMaskType = CIRCULAR_MASK;
                break;
            case 2:
                mMaskType = CUSTOMED_MASK;
                break;
            case 3:
                mMaskType = NONE;
                break;
            default:
                mMaskType = ROUNDED_CORNER_MASK;
        }

        if (mMaskType == ROUNDED_CORNER_MASK) {
            // The radius attribute is read only for the rounded-corner mask; other types keep the
            // default mRadius.
            mRadius = mTypedArray.getDimension(R.styleable.MaskedImageView_radius, DEFAULT_ROUNDED_CORNER_RADIUS);
        }
        
        mHasClickMask = mTypedArray.getBoolean(R.styleable.MaskedImageView_hasClickMask, mHasClickMask);
        
        mIsCircle = (mMaskType == CIRCULAR_MASK);

        mTypedArray.recycle();

        // Done after super() so that setup stays disabled for as long as the superclass
        // constructor runs.
        mMaskSize = new Point();
        mReady = true;
        initBubbleDrawConfig();
    }

    public void setImageStatus(int status) {
        if (mImageState == status)
            return;
        // Leaving the fade state restores full view alpha, undoing the setAlpha(0.6f) that
        // drawImageState applies.
        if (mImageState == ImageState.IMAGE_STATE_FADE) {
            setAlpha(1f);
        }
        mImageState = status;
        invalidate();
    }

    /**
     * Neither redraws nor reruns setup. The circle radius is recomputed only when setup next runs,
     * for example on a new image, a resize or a border-width change.
     */
    public void setMaskType(int type) {
        mMaskType = type;
        mIsCircle = (mMaskType == CIRCULAR_MASK);
    }

    /**
     * Takes effect the next time setup runs.
     */
    public void setScaleMode(boolean scaleMode) {
        mIsScaleMode = scaleMode;
    }

    public void setCenterFit(boolean fit) {
        mIsCenterFit = fit;
    }

    /**
     * 设置圆形蒙板
     */
    public void setCircularMode(boolean active) {
        // Turning circular mode off switches to NONE, the plain rectangle, rather than back to
        // rounded corners.
        if (active) {
            setMaskType(CIRCULAR_MASK);
        } else {
            setMaskType(NONE);
        }
    }

    /**
     * 设置圆角矩形蒙板
     */
    public void setRoundedCornerMode(boolean active, float radius) {
        // only redraw if it's must
        boolean needUpdate = (radius != mRadius || (active != (mMaskType == ROUNDED_CORNER_MASK)));

        // needUpdate compares against the state before the change. Calling (true, r) while already
        // rounded with radius r skips invalidate, and turning the mode off also forces the radius
        // to 0.
        if (active) {
            setMaskType(ROUNDED_CORNER_MASK);
            mRadius = radius;
        } else {
            setMaskType(NONE);
            mRadius = 0f;
        }
        if (needUpdate) {
            invalidate();
        }
    }

    /**
     * 是否需要置灰，并高亮
     */
    public void setNeedGray(boolean gray) {
        // Same as setNeedGray(gray, false): no invalidate, so the change shows on the next draw.
        setNeedGray(gray, false);
    }

    /**
     * 是否需要去色
     */
    public void setUncolored(boolean uncolored) {
        setUncolored(uncolored, false);
    }

    /**
     * 0至1之间
     */
    public void setCustomAlpha(float alpha) {
        // Values outside 0 to 1 are ignored; 0.5 becomes (int)(127.5) = 127. No redraw is
        // requested.
        if (alpha >= 0 && alpha <= 1)
            mAlphaValue = (int) (alpha * 255);
    }

    public void setTranslucent(boolean translucent) {
        if (translucent) {
            setCustomAlpha(TRANSLUCENT_ALPHA);
        } else {
            setCustomAlpha(1);
        }
    }

    /**
     * 是否需要置灰，并高亮
     */
    public void setNeedGray(boolean gray, boolean refresh) {
        // Saturation 0 renders the bitmap in grayscale; graying also sets alpha 0.7, which is 178.
        // Clearing gray resets alpha to 255 and so drops any custom alpha set before.
        mIsGray = gray;

        if (mBitmapPaint != null) {
            if (mIsGray) {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                mBitmapPaint.setColorFilter(f);
            } else {
                mBitmapPaint.setColorFilter(null);
            }
        }
        
        // 置灰时透明度为0.7
        if(mIsGray){
        	setCustomAlpha(0.7f);
        }else{
        	setCustomAlpha(1f);
        }

        if (refresh) {
            invalidate();
        }
    }

    /**
     * 是否需要去色
     */
    public void setUncolored(boolean gray, boolean refresh) {
        // Has the same effect as setNeedGray(gray, refresh); both write the same mIsGray flag.
        mIsGray = gray;
        if (mBitmapPaint != null) {
            if (mIsGray) {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                mBitmapPaint.setColorFilter(f);
            } else {
                mBitmapPaint.setColorFilter(null);
            }
        }
        // 置灰时透明度为0.7
        if(mIsGray){
        	setCustomAlpha(0.7f);
        }else{
        	setCustomAlpha(1f);
        }
        if (refresh) {
            invalidate();
        }
    }

    /**
     * 支持点击状态的蒙板
     */
    public void setMask(Drawable maskDrawable) {
        // The same instance returns at once. Otherwise the size reset makes the next updateMask
        // rebuild the cached bitmaps; until then onDraw still checks mMaskDrawable before drawing
        // any overlay.
        if (mMaskDrawable == maskDrawable) {
            return;
        }
        mMaskDrawable = maskDrawable;
        mMaskSize.set(0, 0);
    }

    public void setMask(int maskDrawableResId) {
        // Compared by resource id, so repeating the current id does not reload the drawable.
        if (mMaskDrawableResId != maskDrawableResId) {
            mMaskDrawableResId = maskDrawableResId;

            setMask(WwUtil.getDrawable(mMaskDrawableResId));
        }
    }

    /**
     * process decides whether onTouchEvent reports touches as consumed.
     */
    public void setClickedMask(boolean process, Drawable maskDrawable) {
        setMask(maskDrawable);

        mProcessTouchEvent = process;
    }

    /**
     * With enable false the mask is cleared, while mProcessTouchEvent is still updated.
     */
    public void setDefaultClickedMask(boolean process, boolean enable) {
        setMask(enable ? WwUtil.getDrawable(R.drawable.common_pressed_mask) : null);

        // 设置成可以消费-屏蔽Touch
        mProcessTouchEvent = process;
    }

    public void setDefaultClickedMask(boolean enable) {
        setDefaultClickedMask(true, enable);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);

        // Each listener assignment replaces any mask set earlier with the default pressed mask, or
        // clears it, depending on the hasClickMask attribute.
        setDefaultClickedMask(mHasClickMask);
    }

    /**
     * null is treated as "". Only a redraw is requested here; the text bitmap is rebuilt in
     * setupTextDrawableBitmap, which runs when an image setter calls setImage.
     */
    public void setText(String text) {
    	
    	  if (text == null) {
              text = "";
          } 
    	
        boolean changed = !mText.equals(text);
        mText = text;

        if (changed) {
        	mInvalidTextDrawable = true;
        }

        if (mInvalidTextDrawable) {
            invalidate();
        }
    }

    /**
     * Runs only with a mask and a positive size. Each bitmap is rebuilt when it is missing or the
     * size differs from mMaskSize.
     */
    private void updateMask(int w, int h) {
        if (mMaskDrawable != null && w > 0 && h > 0) {
            // 设置成可点击-否则drawableState不会更新
            setClickable(mMaskDrawable.isStateful());

            // Failures are logged; a shader left null makes onDraw skip that overlay.
            try {
                if (mNormalMaskBitmap == null || mMaskSize.x != w || mMaskSize.y != h) {
                    mNormalMaskBitmap = ImageUtils.getBitmapFromDrawable(mMaskDrawable, w, h, true);

                    // cache for already scaled
                    mNormalBitmapShader = new BitmapShader(mNormalMaskBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                }

                if (mPressMaskBitmap == null || mMaskSize.x != w || mMaskSize.y != h) {
	                // The pressed bitmap is drawn with the drawable temporarily switched to the
	                // pressed state. The prior state is restored afterwards so the drawable's own
	                // state is left unchanged.
	                int[] priorState = mMaskDrawable.getState();
	                mMaskDrawable.setState(PRESSED_STATE);
	                mPressMaskBitmap = ImageUtils.getBitmapFromDrawable(mMaskDrawable, w, h, true);
	                mMaskDrawable.setState(priorState);
	                mPressedBitmapShader = new BitmapShader(mPressMaskBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	            }
            } catch (Throwable e) {
                WwLog.w(TAG, "updateMask", e);
            }

            mMaskPaint.setAntiAlias(true);

            // Records the size even after a failure; a null bitmap still triggers a rebuild next
            // time through the null checks.
            mMaskSize.set(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The mask is rasterized at the full view size, padding included, which matches the
        // shader's canvas coordinates.
        updateMask((right - left), (bottom - top));
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        // Returning true tells the framework this view applies the alpha itself; onDraw uses the
        // stored value on the bitmap paint and background.
        mAlphaValue = alpha;
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds mask bitmaps released by a previous detach, since those fields are now null.
        updateMask(getWidth(), getHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // release bitmap for mask
        mMaskPaint.setShader(null);
        // Both bitmaps are recycled and their fields set to null, so a later attach or layout
        // rasterizes them again.
        mNormalBitmapShader = null;
        mPressedBitmapShader = null;

        if (mNormalMaskBitmap != null) {
            if (!mNormalMaskBitmap.isRecycled()) {
                mNormalMaskBitmap.recycle();
            }
            mNormalMaskBitmap = null;
        }

        if (mPressMaskBitmap != null) {
            if (!mPressMaskBitmap.isRecycled()) {
                mPressMaskBitmap.recycle();
            }
            mPressMaskBitmap = null;
        }
    }

    private void setRect(float left, float top, float right, float bottom) {
        // In scale mode with CENTER_INSIDE, the drawing area is a centered square of the shorter
        // side. For example, bounds 0..200 by 0..100 give offsetX 50 and a rect of 50..150 by
        // 0..100.
        if (mIsScaleMode && getScaleType() == ScaleType.CENTER_INSIDE) {
            // 图片长宽比不一致 并且scaleType=center==inside
            float width = right - left;
            float height = bottom - top;
            float offsetX = 0;
            float offsetY = 0;
            if (width < height) {
                offsetY = (height - width) / 2.0f;
            } else if (width > height) {
                offsetX = (width - height) / 2.0f;
            }

            mRect.left = left + offsetX;
            mRect.top = top + offsetY;
            mRect.right = right - offsetX;
            mRect.bottom = bottom - offsetY;
        } else {
            mRect.left = left;
            mRect.top = top;
            mRect.right = right;
            mRect.bottom = bottom;
        }
    }

    @Override
    protected void drawableStateChanged() {
        // Redrawing on state change lets onDraw swap between the normal and the pressed mask.
        super.drawableStateChanged();
        if (mMaskDrawable != null) {
            invalidate();
        }
    }

    private void drawImageState(Canvas canvas) {
        // The inactive state draws a dark band with a label along the bottom of mRect; the fade
        // state only lowers view alpha.
        if (mImageState == ImageState.IMAGE_STATE_INACTIVE) {
            Paint paint = new Paint();

            {
                paint.reset();
                paint.setTextAlign(Paint.Align.LEFT);

                int textSize = 0;
                //大方形显示不下的临界点，需要放大
                final float EnlargeImageWidth = 42.0f;
                // Images wider than 42 dp get a text size 2 units larger; the resulting value is
                // then converted with dip2px.
                if (mRect.width() > WwUtil.dip2px(EnlargeImageWidth)) {
                    textSize = 2 + WwUtil.getDimen(com.tencent.android.support.ui_foundation.R.dimen.maskedimageview_state_size);
                } else {
                    textSize = WwUtil.getDimen(com.tencent.android.support.ui_foundation.R.dimen.maskedimageview_state_size);
                }

                paint.setTextSize(WwUtil.dip2px(textSize));
                paint.setAntiAlias(true);
            }

            String text = WwUtil.getString(R.string.un_join);
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);

            RectF bgRect = new RectF();

            // The band is the text height plus 16 pixels high, and the baseline sits 16 above the
            // bottom edge.
            float margin = 16;
            bgRect.set(mRect.left, mRect.bottom - rect.height() - margin, mRect.right, mRect.bottom);
            
            RectF cliprect = new RectF();
            cliprect.set(bgRect);
            // The round rect extends 20 above the clip and is then clipped back, so only its
            // bottom corners show as rounded, matching the image corners.
            bgRect.top -= 20;
            canvas.save();

            canvas.clipRect(cliprect);
            paint.setColor(WwUtil.getColor(R.color.black));
            paint.setAlpha((int) (0.7f * 255));
            canvas.drawRoundRect(bgRect, mRadius, mRadius, paint);
            canvas.restore();

            float x = mRect.left + (mRect.width() - rect.width()) / 2.0f;
            float y = mRect.bottom - margin;

            paint.setColor(WwUtil.getColor(R.color.white));
            paint.setAlpha(255);
            canvas.drawText(text, x, y, paint);

        } else if (mImageState == ImageState.IMAGE_STATE_FADE) {
            // This goes through View alpha, which is why setImageStatus resets alpha to 1 when
            // leaving the fade state.
            setAlpha(0.6f);
        }
    }
    
    // 返回true时以文字生成图片
    protected boolean isTextDrawable() {
    	 // Subclasses return true to have setImage render mText into a bitmap instead of using the
    	 // set drawable.
    	 return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // draw the background first
        if (getDrawable() == null) {
            // Without a drawable nothing is drawn here, not even the background.
            return;
        }

        Drawable drawable = getBackground();
        if (drawable != null) {
            // The background is drawn with the same alpha as the bitmap.
            drawable.setAlpha(mAlphaValue);
            drawable.draw(canvas);
        }

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        mBitmapPaint.setAlpha(mAlphaValue);

        switch (mMaskType) {
            case CIRCULAR_MASK: {
                // The circle is centered on the whole view, not on the padded area; its radius
                // comes from setup.
                final int centerX = getWidth() / 2;
                final int centerY = getHeight() / 2;

                // draw the bitmap
                canvas.drawCircle(centerX, centerY, mDrawableRadius, mBitmapPaint);

                if (mBorderWidth != 0)
                    canvas.drawCircle(centerX, centerY,
                            mBorderRadius, mBorderPaint);

                // draw the mask
                if (mMaskDrawable != null) {
                    // Only one overlay is drawn: the normal mask when not pressed, the pressed
                    // mask when pressed, each only if its shader exists.
                    if (!StateSet.stateSetMatches(PRESSED_STATE, getDrawableState()) && (mNormalBitmapShader != null)) {
                        mMaskPaint.setShader(mNormalBitmapShader);
                        canvas.drawCircle(centerX, centerY, mDrawableRadius, mMaskPaint);
                    } else if (StateSet.stateSetMatches(PRESSED_STATE, getDrawableState())
                            && (mPressedBitmapShader != null)) {
                        mMaskPaint.setShader(mPressedBitmapShader);
                        canvas.drawCircle(centerX, centerY, mDrawableRadius, mMaskPaint);
                    }
                }
            }
            break;

            case ROUNDED_CORNER_MASK: {
                // get the bounds

                setRect(left, top, right, bottom);

                // The rotation applies only to the bitmap fill; the border and the mask that
                // follow are drawn unrotated.
                canvas.save();
                canvas.rotate(mBitmapRotation, mRect.centerX(), mRect.centerY());

                // draw the bitmap
                canvas.drawRoundRect(mRect, mRadius, mRadius, mBitmapPaint);

                canvas.restore();

                // border
                if (mBorderWidth != 0) {
                    mBorderRect.set(mRect);
                    // Insetting by half the stroke width keeps the whole border stroke inside
                    // mRect.
                    mBorderRect.inset(mBorderWidth / 2.0f, mBorderWidth / 2.0f);
                    canvas.drawRoundRect(mBorderRect, mRadius, mRadius, mBorderPaint);
                }

                // draw the mask
                if (mMaskDrawable != null) {
                    if (!StateSet.stateSetMatches(PRESSED_STATE, getDrawableState()) && (mNormalBitmapShader != null)) {
                        mMaskPaint.setShader(mNormalBitmapShader);
                        canvas.drawRoundRect(mRect, mRadius, mRadius, mMaskPaint);
                    } else if (StateSet.stateSetMatches(PRESSED_STATE, getDrawableState())
                            && (mPressedBitmapShader != null)) {
                        mMaskPaint.setShader(mPressedBitmapShader);
                        canvas.drawRoundRect(mRect, mRadius, mRadius, mMaskPaint);
                    }
                }

                // draw the image state
                drawImageState(canvas);
            }
            break;

            case INCOMMING_BUBBLE_MASK: {
                // The incoming bubble leaves mBubbleMargin free on the left for the pointer, which
                // runs from the body edge to a tip near x = 0. The measured size is used here and
                // padding is ignored.
                mBubbleRoundRect.left = mBubbleMargin + mBubbleBorderWidth;
                mBubbleRoundRect.top = mBubbleBorderWidth;
                mBubbleRoundRect.right = getMeasuredWidth() - mBubbleBorderWidth;
                mBubbleRoundRect.bottom = getMeasuredHeight() - mBubbleBorderWidth;

                mLittleAngle.reset();
                mLittleAngle.moveTo(mBubbleMargin + mBubbleBorderWidth, mLittleAngleStartY);
                mLittleAngle.lineTo(0 + mBubbleBorderWidth + mLittleAngleRadius, mLittleAngleStartY
                        + mLittleAngleHeight / 2 - mLittleAngleRadius);
                mLittleAngle.lineTo(0 + mBubbleBorderWidth + mLittleAngleRadius, mLittleAngleStartY
                        + mLittleAngleHeight / 2 + mLittleAngleRadius);
                mLittleAngle.lineTo(mBubbleMargin + mBubbleBorderWidth, mLittleAngleStartY + mLittleAngleHeight);

                mLittleAngleCircleX = mBubbleBorderWidth + mLittleAngleRadius;
                mLittleAngleCircleY = mLittleAngleStartY + mLittleAngleHeight / 2;

                internDrawBubble(canvas);
            }
            break;

            case OUTGOING_BUBBLE_MASK: {
                // Mirror of the incoming bubble: the body ends mBubbleMargin before the right
                // edge, and the pointer tip sits near the right edge.
                mBubbleRoundRect.left = mBubbleBorderWidth;
                mBubbleRoundRect.top = mBubbleBorderWidth;
                mBubbleRoundRect.right = getMeasuredWidth() - mBubbleMargin - mBubbleBorderWidth;
                mBubbleRoundRect.bottom = getMeasuredHeight() - mBubbleBorderWidth;

                mLittleAngle.reset();
                mLittleAngle.moveTo(getMeasuredWidth() - mBubbleMargin - mBubbleBorderWidth, mLittleAngleStartY);
                mLittleAngle.lineTo(getMeasuredWidth() - mBubbleBorderWidth - mLittleAngleRadius, mLittleAngleStartY
                        + mLittleAngleHeight / 2 - mLittleAngleRadius);
                mLittleAngle.lineTo(getMeasuredWidth() - mBubbleBorderWidth - mLittleAngleRadius, mLittleAngleStartY
                        + mLittleAngleHeight / 2 + mLittleAngleRadius);

                mLittleAngle.lineTo(getMeasuredWidth() - mBubbleMargin - mBubbleBorderWidth, mLittleAngleStartY
                        + mLittleAngleHeight);

                mLittleAngleCircleX = getMeasuredWidth() - mBubbleBorderWidth - mLittleAngleRadius;
                mLittleAngleCircleY = mLittleAngleStartY + mLittleAngleHeight / 2;

                internDrawBubble(canvas);
            }
            break;

            default: {
                canvas.save();
                float degree = mBitmapRotation;
                // Rotation is about the midpoint of the padded size measured from the canvas
                // origin; left padding is not added to the center.
                float centerDx = (float) (right - left) / 2;
                float centerDy = (float) (bottom - top) / 2;
                canvas.rotate(degree, centerDx, centerDy);
                // draw the bitmap
                int widthOffset = 0;
                int heightOffset = 0;
                if (mIsOriginalSize) {
                    // Centers a rectangle the size of the bitmap. For example, a content width of
                    // 300 with a 200-wide bitmap gives an offset of 50 on each side.
                    widthOffset = Math.abs((right - left) - mBitmap.getWidth()) / 2;
                    heightOffset = Math.abs((bottom - top) - mBitmap.getHeight()) / 2;
                }
                canvas.drawRect(left + widthOffset, top + heightOffset, right - widthOffset, bottom - heightOffset,
                        mBitmapPaint);

                canvas.restore();

                // draw the mask
                if (mMaskDrawable != null) {
                    if (!StateSet.stateSetMatches(PRESSED_STATE, getDrawableState()) && (mNormalBitmapShader != null)) {
                        mMaskPaint.setShader(mNormalBitmapShader);
                        canvas.drawRect(left, top, right, bottom, mMaskPaint);
                    } else if (StateSet.stateSetMatches(PRESSED_STATE, getDrawableState())
                            && (mPressedBitmapShader != null)) {
                        mMaskPaint.setShader(mPressedBitmapShader);
                        canvas.drawRect(left, top, right, bottom, mMaskPaint);
                    }
                }
            }
        }
    }

    private void clipRect(Canvas canvas) {
        if (getScaleType() == ScaleType.CENTER_INSIDE) {
            // Limits drawing to the bitmap's fitted area computed by caculateOffset.
            canvas.clipRect(mDx, mDy, mBitmapWidth * mScale + mDx, mBitmapHeight * mScale + mDy);
        }
    }

    private void initBubbleDrawConfig() {
        // All bubble measurements are pixel sizes from dimension resources.
        mBubbleMargin = getContext().getResources().getDimensionPixelSize(R.dimen.image_bubble_config_bubble_margin);
        mLittleAngleStartY = getContext().getResources().getDimensionPixelSize(
                R.dimen.image_bubble_config_little_angle_start_y);
        mLittleAngleHeight = getContext().getResources().getDimensionPixelSize(
                R.dimen.image_bubble_config_little_angle_height);
        mBubbleRoundRectRadius = getContext().getResources().getDimensionPixelSize(
                R.dimen.image_bubble_config_bubble_round_rect_radius);
        mBubbleBorderWidth = getContext().getResources().getDimensionPixelSize(
                R.dimen.image_bubble_config_bubble_border_width);
        mLittleAngleRadius = getResources().getDimensionPixelSize(R.dimen.image_bubble_config_little_angle_radius);

        mBubbleBorderPaint = new Paint();
        mBubbleBorderPaint.setColor(getResources().getColor(R.color.bubble_border));
        // FILL_AND_STROKE lets the stroke extend past the shape, so the border shows as a ring
        // once the bitmap fill is drawn over it.
        mBubbleBorderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBubbleBorderPaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(
                R.dimen.image_bubble_config_bubble_border_paint_width));
        mBubbleBorderPaint.setAntiAlias(true);
    }

    private void internDrawBubble(Canvas canvas) {
        int radius = mBubbleRoundRectRadius;
        {
            /*
             * for stroke
             */
            canvas.drawRoundRect(mBubbleRoundRect, radius, radius, mBubbleBorderPaint);
            /* 小三角 */
            canvas.drawPath(mLittleAngle, mBubbleBorderPaint);
            /* 小角 */
            canvas.drawCircle(mLittleAngleCircleX, mLittleAngleCircleY, mLittleAngleRadius, mBubbleBorderPaint);
        }
        /*
         * for over drawing bitmap
         */
        {
            // draw the bitmap
            canvas.drawRoundRect(mBubbleRoundRect, radius, radius, mBitmapPaint);
            // Painted in the same order as the border shapes: the bitmap covers the body, the
            // pointer and its rounded tip.
            canvas.drawPath(mLittleAngle, mBitmapPaint);
            canvas.drawCircle(mLittleAngleCircleX, mLittleAngleCircleY, mLittleAngleRadius, mBitmapPaint);
        }

        // The mask overlay covers the body and the pointer triangle but not the tip circle.
        if (mMaskDrawable != null) {
            if (!StateSet.stateSetMatches(PRESSED_STATE, getDrawableState()) && (mNormalBitmapShader != null)) {
                mMaskPaint.setShader(mNormalBitmapShader);
                canvas.drawRoundRect(mBubbleRoundRect, radius, radius, mMaskPaint);
                canvas.drawPath(mLittleAngle, mMaskPaint);
            } else if (StateSet.stateSetMatches(PRESSED_STATE, getDrawableState()) && (mPressedBitmapShader != null)) {
                mMaskPaint.setShader(mPressedBitmapShader);
                canvas.drawRoundRect(mBubbleRoundRect, radius, radius, mMaskPaint);
                canvas.drawPath(mLittleAngle, mMaskPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes radii and the shader matrix for the new size.
        setup();
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == mBorderColor) {
            return;
        }

        mBorderColor = borderColor;
        // Sets the paint directly; no setup is needed because no geometry depends on color.
        mBorderPaint.setColor(mBorderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == mBorderWidth) {
            return;
        }

        mBorderWidth = borderWidth;
        // setup is rerun because the border width changes mBorderRadius.
        setup();
    }

    public void setImageRotation(float angleDegrees) {
        // No redraw is requested; the rotation appears on the next draw of the rounded or default
        // branch.
        mBitmapRotation = angleDegrees;
    }

    public void keepBitmapOriginalSize(boolean flag) {
        mIsOriginalSize = flag;
    }

    public void setImageBitmapForOriginalSize(Bitmap bm) {
        // setImageBitmap already runs setup before the mask type and original-size flag change;
        // they take effect in onDraw.
        setImageBitmap(bm, false);
        setMaskType(NONE);
        keepBitmapOriginalSize(true);
    }

    /**
     * @param bm         Bitmap to set.
     * @param scaleMode  isScaleMode
     * @see ImageView#setImageBitmap
     */
    public void setImageBitmap(Bitmap bm, boolean scaleMode) {
        // Any failure while setting or rasterizing the bitmap is logged with the arguments,
        // leaving the previous state in place.
        try {
            super.setImageBitmap(bm);
            setImage(scaleMode);
        } catch (Throwable e) {
            WwLog.log(Log.ERROR, TAG, "setImageBitmap, bm: " + bm + ", isScaleMode: " + scaleMode, e);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Public bitmap setters default to scale mode.
        setImageBitmap(bm, true);

    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Always uses scale mode, unlike setImageBitmap(bm, false).
        setImage(true);
    }

    int mTextColor = Color.parseColor("#91a7c2");
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Canvas mTextCanvas = new Canvas();
    /**
     * The text bitmap is always 128 by 128, and viewBounds matches that size for centering.
     */
    int w = 128;
    int h = 128;
    
    Rect viewBounds = new Rect(0, 0, w, h);
    RectF textBounds = new RectF();
    

    protected void setImage(boolean scaleMode) {
        // The text path replaces the drawable itself. Otherwise the current drawable is rasterized
        // at the view's present size.
        if (isTextDrawable()) {
            setupTextDrawableBitmap();
        } else {
            mBitmap = ImageUtils.getBitmapFromDrawable(getDrawable(), getWidth(), getHeight());
        }
    	// Scale mode is stored before setup so updateShaderMatrix sees the new value.
    	mIsScaleMode = scaleMode;
    	setup();
    }
    
    
    private void setupTextDrawableBitmap() {
    	// Unchanged text keeps the existing bitmap and drawable.
    	if (!mInvalidTextDrawable ) {
    		return;
    	}
    	
    	 mTextPaint.setColor(Color.WHITE);
    	 mTextPaint.setTextSize(64f);
    	 
         Bitmap bitmap;
         // A mutable 128-by-128 bitmap is reused; otherwise a new RGB_565 bitmap is created, which
         // is mutable and so can be reused next time.
         if (mBitmap != null && mBitmap.isMutable() 
        		 && (mBitmap.getWidth() == w)
        		 && (mBitmap.getHeight() == h)) {
             bitmap = mBitmap;
         } else {
             bitmap = Bitmap.createBitmap(w, 
            		 					  h, 
            		 					  Bitmap.Config.RGB_565);
         }
         
         mTextCanvas.setBitmap(bitmap);
         mTextCanvas.drawColor(mTextColor);
         
         String text = getTextHead(mText);
         
         textBounds.right = mTextPaint.measureText(text, 0, text.length());
         textBounds.bottom = mTextPaint.descent() - mTextPaint.ascent();
         
         // Centers the text. For example, text 72 wide gives left = (128 - 72) / 2 = 28; the
         // baseline is then top minus the negative ascent.
         textBounds.left = (viewBounds.width() - textBounds.right) / 2f;
         textBounds.top = (viewBounds.height() - textBounds.bottom) / 2f;

         mTextCanvas.drawText(text, textBounds.left,  
        		 			  textBounds.top - mTextPaint.ascent(), 
        		 			  mTextPaint);

         // A new BitmapDrawable is made only for a new bitmap, so redrawn text in a reused bitmap
         // keeps the same drawable.
         if (mBitmap != bitmap || mTextDrawable == null) {
             mBitmap = bitmap;
             mTextDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
         }
    	 
    	 mInvalidTextDrawable = false;
    	 // Calls super.setImageDrawable so the override, which would call setImage again, is
    	 // bypassed.
    	 super.setImageDrawable(mTextDrawable);
    }

    // 取文字头时跳过的字符
    static Set<Character> sInvalidCharSet = new HashSet<Character>();
    static {
        // Adds each of the 32 characters of the literal: ASCII punctuation plus space.
        for (int i = 0; i != 32; ++i) {
            sInvalidCharSet.add(">=<+~}|{`_]\\[@?;:/.,*) (&%$#\"!-\'".charAt(i));
        }
    }

    /**
     * Takes the first two characters that are not in sInvalidCharSet. "  bob smith" gives "Bo":
     * the first is uppercased and the second kept as is. A string with only skipped characters is
     * returned unchanged, and one usable character gives that character uppercased.
     */
    static String getTextHead(String textReq) {
        String text = "";
        if (textReq == null || textReq.length() < 0) {
            return text;
        }

        char c1 = 0;
        char c2 = 0;

        int len = textReq.length();
        for (int i = 0; i != len; ++i) {
            char c = textReq.charAt(i);
            if (!sInvalidCharSet.contains(c)) {
                if (c1 != 0) {
                    c2 = c;
                    break;
                } else {
                    c1 = c;
                }
            }
        }

        if (c1 == 0) {
            text = textReq;
        } else {
            if (c2 == 0) {
                text = String.valueOf(Character.toUpperCase(c1));
            } else {
                if (c1 < 256 && c2 < 256) {
                    c1 = Character.toUpperCase(c1);
                    text = new StringBuilder(2).append(c1).append(c2).toString();
                } else if (c1 > 256) {
                    text = String.valueOf(Character.toUpperCase(c1));
                } else if (c2 > 256) {
                    text = String.valueOf(Character.toUpperCase(c2));
                }
            }
        }
        return text;
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Defaults to scale mode, like the other single-argument setters.
        setImageResource(resId, true);
    }

    public void setImageResource(@DrawableRes int resId, boolean scaleMode) {
        super.setImageResource(resId);
        setImage(scaleMode);
    }

    private void setup() {
        // Both guards matter: the constructor may not have finished, and no bitmap exists before
        // an image is set.
        if (!mReady) {
            return;
        }

        if (mBitmap == null) {
            return;
        }

        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setShader(mBitmapShader);

        // The gray filter is reapplied here so a rebuilt paint keeps the grayscale state.
        if (mIsGray) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            mBitmapPaint.setColorFilter(f);
        } else {
            mBitmapPaint.setColorFilter(null);
        }

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);

        mBitmapHeight = mBitmap.getHeight();
        mBitmapWidth = mBitmap.getWidth();

        mBorderRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight()
                - getPaddingBottom());

        // For a padded area of 100 by 80 with a 4-pixel border this gives min(38, 48) = 38, so the
        // stroke fits inside the shorter side.
        mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2, (mBorderRect.width() - mBorderWidth) / 2);

        if (mIsCircle) {
            mDrawableRect.set(0, 0, mBorderRect.width(), mBorderRect.height());
            mDrawableRadius = Math.min(mDrawableRect.height() / 2f, mDrawableRect.width() / 2f);
        } else {
            mDrawableRect.set(0, 0, mBorderRect.width(), mBorderRect.height());
            mDrawableRadius = Math.min(mDrawableRect.height(), mDrawableRect.width());
        }

        if (getScaleType() == ScaleType.CENTER_INSIDE) {
            caculateOffset();
        }
        updateShaderMatrix();
        invalidate();
    }

    private void caculateOffset() {
        // Fit scale. A 200x100 area with a 400x400 bitmap gives scale min(0.5, 0.25) = 0.25, mDx =
        // (200 - 100) / 2 = 50 and mDy = 0.
        float widthScale = mDrawableRect.width() / mBitmapWidth;
        float heightScale = mDrawableRect.height() / mBitmapHeight;
        float scale = widthScale > heightScale ? heightScale : widthScale;
        mScale = scale;
        mDx = (mDrawableRect.width() - mBitmapWidth * scale) * 0.5f;
        mDy = (mDrawableRect.height() - mBitmapHeight * scale) * 0.5f;
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;
        
        // The matrix is reset first, so earlier scales and translations do not build up.
        mShaderMatrix.set(null);
        
        if (!mIsScaleMode) {
            // At scale 1 the bitmap is centered; a bitmap larger than the area gets negative
            // offsets and is cropped equally on both sides.
            dx = (mDrawableRect.width() - mBitmapWidth) * 0.5f;
            dy = (mDrawableRect.height() - mBitmapHeight) * 0.5f;
            scale = 1.0f;
            
        } else if (getScaleType() == ScaleType.CENTER_INSIDE){
            mWScale = mDrawableRect.width() / mBitmapWidth;
            mHScale = mDrawableRect.height() / mBitmapHeight;
            scale = mWScale > mHScale ? mHScale : mWScale;
            dx = (mDrawableRect.width() - mBitmapWidth * scale) * 0.5f;
            dy = (mDrawableRect.height() - mBitmapHeight * scale) * 0.5f;
        } else if (mBitmapWidth * mDrawableRect.height() > mDrawableRect.width() * mBitmapHeight) {
            scale = mDrawableRect.height() / (float) mBitmapHeight;
            dx = (mDrawableRect.width() - mBitmapWidth * scale) * 0.5f;
        } else {
        	scale = mDrawableRect.width() / (float) mBitmapWidth;
            dy = (mDrawableRect.height() - mBitmapHeight * scale) * 0.5f;
        }

        mShaderMatrix.setScale(scale, scale);

        if (mIsCenterFit) {
            // Offsets are rounded to whole pixels and moved by the padding, because the shader
            // uses view coordinates.
            mShaderMatrix.postTranslate((int) (dx + 0.5f) + getPaddingLeft(), (int) (dy + 0.5f) + getPaddingTop());
        }

        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The non-short-circuit & always runs the framework handling, so pressed state and clicks
        // still update, while the view can report touches as not consumed.
        return super.onTouchEvent(event) & mProcessTouchEvent;
    }

}
