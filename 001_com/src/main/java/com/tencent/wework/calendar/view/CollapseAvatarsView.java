/*
 * Draws a horizontal row of circular avatar images loaded from URLs, either spread out with
 * spacing or overlapped into a stack where each later avatar covers part of the one before.
 * setAvatars fills mDrawableList with pooled CircularDrawable instances and starts asynchronous
 * bitmap loads. onMeasure then decides, for the current strategy and the available width, how many
 * avatars to draw, how many to collapse and what spacing to use. onDraw reads those same fields to
 * place each avatar from the right edge leftward. Measurement must therefore run after setAvatars
 * and before drawing.
 */
package com.tencent.wework.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.moai.diamond.resource.Recyclable;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class CollapseAvatarsView extends View implements Recyclable {
    private static final String TAG = "CollapseAvatarsView";
    /**
     * Upper bound on how many avatars STRATEGY_MAX_COLLAPSE_N overlaps before the rest are laid
     * out with spacing.
     */
    private static final int MAX_COLLAPSE_COUNT = 2;
    public static final int DEFAULT_PHOTO_IMAGE_RES_ID = R.drawable.icon_avatar_circle_default;
    /** 有可能全部塞下 */
    public static final int STRATEGY_MAX_COLLAPSE_N = 0;
    /** 所有都折叠 */
    public static final int STRATEGY_COLLAPSE_ALL = 1;
    /** 不允许折叠 */
    public static final int STRATEGY_NO_COLLAPSE = 2;
    /** 头像之间是否总是折叠 */
    private boolean mCollapseAlways;
    /** 折叠策略 */
    private int mStrategy;
    private int mMaxWidth;
    /**
     * Set by handleAvatarsWhenMatch: true when avatars sit side by side with spacing, false when
     * they overlap. onDraw picks its positioning formula from it.
     */
    private boolean mIsSpaceRich;
    /** 折叠头像之间的颜色 */
    private int mCollapsingSpaceColor;
    /** 折叠的头像数量 */
    private int mCollapsingCount;
    /** 头像大小 */
    private int mAvatarSize;
    /** 最大折叠头像的宽度 */
    private int mCollapsingAvatarWidth;
    /** 默认头像之间的间距，需要通过属性设置 */
    private int mAvatarDefaultSpacing;
    /** 当前头像之间的实际间距 */
    private int mAvatarSpacing;
    /** 折叠头像之间的间距 */
    private int mCollapsingSpacing;
    /** 实际画出的头像数量 */
    private int mDrawCount;
    /** 用于折叠空格的画笔 */
    private Paint mMaskPaint;
    /** 每个头像的边框宽度 */
    private int mAvatarBorderWidth;
    /** 每个头像的边框颜色 */
    private int mAvatarBorderColor;
    /**
     * mDrawCount as it was before the latest measure pass; triggerDrawCountChangeListener compares
     * against it so the listener fires only on a real change.
     */
    private int mOldDrawCount;

    /** 用于绘制每个头像 */
    private List<Drawable> mDrawableList = new ArrayList<>();
    /** 头像回收池 */
    private ArrayDeque<CircularDrawable> mDrawablePool = new ArrayDeque<>();
    private OnDrawCountChangeListener mDrawCountChangeListener;
    /** Incremented on each setAvatars; load results from an earlier call are ignored. */
    private volatile int mLoadGeneration;

    public CollapseAvatarsView(Context context) {
        super(context);
        init(context, null);
    }

    public CollapseAvatarsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Fills defaults first, then lets XML attributes override the avatar size, the collapsed gap
     * color and the default spacing (5dp unless set). mCollapsingAvatarWidth is half an avatar
     * minus the 1dp collapse gap, so each collapsed avatar advances by exactly half an avatar:
     * with a 40px avatar and a 3px gap, the slice is 17px and the step is 20px. mMaxWidth ends as
     * the screen width, replacing the Integer.MAX_VALUE set at the top.
     */
    private void init(Context context, AttributeSet attrs) {
        mStrategy = STRATEGY_COLLAPSE_ALL;
        mMaxWidth = Integer.MAX_VALUE;
        mIsSpaceRich = false;
        mOldDrawCount = mDrawCount = 0;
        mCollapsingCount = 0;
        mCollapseAlways = true;

        mAvatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_size_mini);
        mCollapsingSpacing = QMUIDisplayHelper.dp2px(context, 1);
        mAvatarBorderWidth = 1;
        mAvatarBorderColor = ContextCompat.getColor(getContext(), R.color.avatar_stroke_color);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CollapseAvatarsView);
        mAvatarSize = ta.getDimensionPixelSize(0, mAvatarSize);
        mCollapsingSpaceColor = ta.getInteger(2, Color.WHITE);
        mAvatarSpacing = mAvatarDefaultSpacing = ta.getDimensionPixelSize(1,
                QMUIDisplayHelper.dp2px(context, 5));
        mCollapsingAvatarWidth = mAvatarSize / 2 - mCollapsingSpacing;
        ta.recycle();

        // The mask paint fills the ring drawn between overlapping avatars, in the collapsed gap
        // color.
        mMaskPaint = new Paint();
        mMaskPaint.setColor(mCollapsingSpaceColor);
        mMaxWidth = QMUIDisplayHelper.getScreenWidth(getContext());
    }

    public void setStrategy(int strategy) {
        mStrategy = strategy;
        requestLayout();
        invalidate();
    }

    /**
     * 设置是否允许多余1个头像出现就折叠头像
     */
    public void setCollapseAlways(boolean alwaysCollapse) {
        mCollapseAlways = alwaysCollapse;
        requestLayout();
        invalidate();
    }

    /**
     * 只有在STRATEGY_COLLAPSE_ALL下才会总是折叠头像
     */
    private boolean isCollapseAlways() {
        return mCollapseAlways && mStrategy == STRATEGY_COLLAPSE_ALL;
    }

    public void setAvatarSize(int avatarSize) {
        mAvatarSize = avatarSize;
        // Recomputed here because the collapsed slice width derives from the avatar size.
        mCollapsingAvatarWidth = mAvatarSize / 2 - mCollapsingSpacing;
        requestLayout();
        invalidate();
    }

    public void setMaxWidth(int maxWidth) {
        // Only stores the cap and requests no relayout, so a new value takes effect at the next
        // measure pass.
        if (maxWidth != mMaxWidth) {
            mMaxWidth = maxWidth;
        }
    }

    public void setDrawCountChangeListener(OnDrawCountChangeListener listener) {
        mDrawCountChangeListener = listener;
    }

    public int getDrawCount() {
        return mDrawCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(getWidthMeasureSpec(widthMeasureSpec), getHeightMeasureSpec(heightMeasureSpec));
    }

    /**
     * Chooses the width handed to View.onMeasure. With an unspecified zero width, it asks for the
     * wrapped avatar width as an upper bound and does not recompute the draw count. A width
     * narrower than one avatar draws nothing and keeps the incoming spec. An empty list measures
     * to exactly zero. Otherwise the avatars are fitted to the smaller of the offered width and
     * mMaxWidth, and the result is an exact width that includes padding.
     */
    private int getWidthMeasureSpec(int widthMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int wrapWidth;
        int widthResultSpec;
        if (widthSize == 0 && widthMode == MeasureSpec.UNSPECIFIED) {
            wrapWidth = getAvatarsWrapWidth(mMaxWidth);
            widthResultSpec = MeasureSpec.makeMeasureSpec(paddingWidth + wrapWidth,
                    MeasureSpec.AT_MOST);
        } else {
            // Snapshot taken before any branch changes mDrawCount, so each branch below can report
            // a change.
            mOldDrawCount = mDrawCount;
            if (widthSize < mAvatarSize) {
                mDrawCount = 0;
            } else if (mDrawableList == null || mDrawableList.isEmpty()) {
                mDrawCount = 0;
                widthResultSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                triggerDrawCountChangeListener();
                return widthResultSpec;
            } else {
                int avatarAbleWidth = Math.min(widthSize, mMaxWidth);
                // Must run before getAvatarsWrapWidth, which reads the mDrawCount and
                // mCollapsingCount stored here for the collapsing strategies.
                handleAvatarsWhenMatch(avatarAbleWidth);
                wrapWidth = getAvatarsWrapWidth(avatarAbleWidth);
                wrapWidth += paddingWidth;
                triggerDrawCountChangeListener();
                return MeasureSpec.makeMeasureSpec(wrapWidth, MeasureSpec.EXACTLY);
            }
            triggerDrawCountChangeListener();
            widthResultSpec = widthMeasureSpec;
        }
        return widthResultSpec;
    }

    /**
     * 当绘制的头像数量改变时，发出通知
     */
    private void triggerDrawCountChangeListener() {
        if (mDrawCountChangeListener != null && mDrawCount != mOldDrawCount) {
            mDrawCountChangeListener.drawCountChangeTo(mDrawCount);
        }
    }

    /**
     * Returns the width the avatars occupy within maxWidth. The uncollapsed count that fits solves
     * count*size + (count-1)*spacing <= maxWidth, computed as (maxWidth+spacing)/(size+spacing):
     * with maxWidth 100, size 20 and spacing 5 that is 105/25 = 4, taking 95px. When all fit and
     * collapsing is not forced, the natural width is returned. Otherwise the width follows the
     * strategy, and the collapse strategies use the counts from the last handleAvatarsWhenMatch
     * call.
     */
    private int getAvatarsWrapWidth(int maxWidth) {
        // Starts from the default spacing, replacing any spacing handleAvatarsWhenMatch stored;
        // onDraw later reads this field.
        mAvatarSpacing = mAvatarDefaultSpacing;

        //表面头像完全保留所获得的宽度
        int size = mDrawableList.size();
        int horizontalCount = maxWidth + mAvatarSpacing;
        int perWidth = mAvatarSize + mAvatarSpacing;
        int maxCount = horizontalCount / perWidth;
        if (size <= maxCount && !isCollapseAlways()) {
            return mAvatarSize * size + (size - 1) * mAvatarSpacing;
        }


        if (mStrategy == STRATEGY_NO_COLLAPSE) {
            return mAvatarSize * maxCount + (maxCount - 1) * mAvatarSpacing;
        } else if (mStrategy == STRATEGY_COLLAPSE_ALL) {
            // One full avatar plus one step per further avatar: with 3 avatars of 20px and a 10px
            // step, 20 + 2*10 = 40.
            return mAvatarSize + (mDrawCount - 1) * (mCollapsingAvatarWidth + mCollapsingSpacing);
        } else if (mStrategy == STRATEGY_MAX_COLLAPSE_N) {
            //通过上一步得到的结果修剪头像数量
            int restCount = mDrawCount - mCollapsingCount;
            int collapsingWidth = mCollapsingCount * (mCollapsingAvatarWidth
                    + mCollapsingSpacing);
            // The collapsed slices, then the remaining avatars at full size with spacing between
            // them.
            return collapsingWidth + mAvatarSize * restCount + (restCount - 1) * mAvatarSpacing;
        }
        // Reached only for a strategy value matching none of the three constants.
        return maxWidth;
    }

    /**
     * 适配头像控件，使得头像全部展开或部分折叠到可用宽度最大化
     *
     * @param avatarsAbleWidth 可用于放置全部头像的宽度
     */
    private void handleAvatarsWhenMatch(int avatarsAbleWidth) {
        int size = mDrawableList.size();
        int horizontalCount = avatarsAbleWidth + mAvatarDefaultSpacing;
        int perWidth = mAvatarSize + mAvatarDefaultSpacing;
        int maxCount = horizontalCount / perWidth;
        // If every avatar fits uncollapsed, the spacing is widened to spread them over the whole
        // width: 3 avatars of 20px in 100px give (100-60)/2 = 20px gaps. A single avatar keeps the
        // previous spacing, which avoids dividing by zero.
        if (size <= maxCount && !isCollapseAlways()) {
            mIsSpaceRich = true;
            mDrawCount = size;
            if (size > 1) {
                mAvatarSpacing = (avatarsAbleWidth - size * mAvatarSize) / (size - 1);
            }
            return;
        }

        // STRATEGY_NO_COLLAPSE drops whatever does not fit and spreads the maxCount avatars that
        // do.
        if (mStrategy == STRATEGY_NO_COLLAPSE) {
            mIsSpaceRich = true;
            mDrawCount = maxCount;
            if (mDrawCount > 1) {
                mAvatarSpacing = (avatarsAbleWidth - maxCount * mAvatarSize) / (maxCount - 1);
            }
            return;
        }

        mIsSpaceRich = false;

        if (mStrategy == STRATEGY_COLLAPSE_ALL) {
            // The first avatar takes a full size and each further one takes a step: with 100px,
            // 20px avatars and a 10px step, (100-20)/10+1 = 9, capped at the list size.
            mDrawCount = Math.min(size, (avatarsAbleWidth - mAvatarSize) /
                    (mCollapsingAvatarWidth + mCollapsingSpacing) + 1);
        } else if (mStrategy == STRATEGY_MAX_COLLAPSE_N) {
            // Peels off up to MAX_COLLAPSE_COUNT avatars as collapsed slices, stopping early once
            // the remaining width holds more full avatars than remain. With six 20px avatars,
            // 100px and a 10px step: after one slice 90/20 = 4 is not above 5, and after two 80/20
            // = 4 is not above 4. The loop therefore ends at the cap, with 4 avatars left and 80px
            // of width.
            int count = 0;
            int c = size;
            int avatarsAbleW = avatarsAbleWidth;
            while (count < MAX_COLLAPSE_COUNT) {
                count++;
                c--;
                avatarsAbleW -= (mCollapsingAvatarWidth + mCollapsingSpacing);
                int avatarsWrapWidth = avatarsAbleW / mAvatarSize;
                if (avatarsWrapWidth > c) {
                    break;
                }
            }

            mCollapsingCount = count;
            // Fits the uncollapsed rest into the leftover width, with the current mAvatarSpacing
            // in the numerator. With spacing 5, (80+5)/25 = 3, which gives gaps of (80-60)/2 = 10
            // and a draw count of 3+2 = 5.
            maxCount = Math.min((avatarsAbleW + mAvatarSpacing) / (mAvatarSize
                    + mAvatarDefaultSpacing), c);
            if (maxCount > 1) {
                mAvatarSpacing = (avatarsAbleW - maxCount * mAvatarSize) / (maxCount - 1);
            }
            mDrawCount = maxCount + mCollapsingCount;
            return;
        }
    }

    /**
     * An exact height from the parent is kept; any other mode becomes exactly one avatar plus
     * vertical padding.
     */
    private int getHeightMeasureSpec(int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode ==MeasureSpec.EXACTLY) {
            return heightMeasureSpec;
        }

        int height = getPaddingTop() + getPaddingBottom() + mAvatarSize;
        return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }

    /**
     * Replaces the shown avatars with the last size URLs of photos, keeping their order. The
     * current drawables go back to the pool first, and the generation counter advances so that
     * loads still in flight for the previous list are discarded. A null or empty list, or a
     * non-positive size, leaves the view empty. In every case a layout is requested so that
     * measurement recomputes the draw count.
     */
    public void setAvatars(List<String> photos, int size) {
        recycle();
        final int generation = ++mLoadGeneration;
        if (photos == null || photos.size() == 0) {
            requestLayout();
            invalidate();
            return;
        }
        final int n = photos.size();
        int realSize = Math.min(size, n);
        if (realSize <= 0) {
            requestLayout();
            invalidate();
            return;
        }
        for (int i = n - realSize; i < n; i++) {
            final CircularDrawable drawable = getCircularDrawable(null);
            String photoUrl = photos.get(i);
            drawable.setDefaultDrawable(ContextCompat.getDrawable(getContext(),
                    DEFAULT_PHOTO_IMAGE_RES_ID));
            // Each drawable starts with the default avatar image set and receives its bitmap when
            // the load completes.
            WwImgLoaderManager.getInstance().loadImage(getContext(),
                    photoUrl, -1, false, new RequestListener<Bitmap>() {

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model,
                                                       Target<Bitmap> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            // A newer setAvatars call has recycled this drawable, possibly into
                            // another slot, so the bitmap must not be applied.
                            if (generation != mLoadGeneration) {
                                return false;
                            }
                            drawable.setBitmap(resource);
                            // Unlike invalidate, postInvalidate may be called from a non-UI
                            // thread.
                            postInvalidate();
                            // Returning false lets Glide still deliver the resource to its target.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            // A failed load leaves the drawable as it was.
                            return false;
                        }
                    });
            mDrawableList.add(drawable);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void recycle() {
        if (mDrawableList.isEmpty()) {
            return;
        }

        for (Drawable drawable : mDrawableList) {
            if (!(drawable instanceof CircularDrawable)) {
                continue;
            }

            CircularDrawable circularDrawable = (CircularDrawable) drawable;
            circularDrawable.recycle();
            if (circularDrawable.getTag() instanceof com.tencent.moai.diamond.target.Target) {
                ((com.tencent.moai.diamond.target.Target) circularDrawable.getTag()).clearResource();
                circularDrawable.setTag(null);
            }

            mDrawablePool.add(circularDrawable);
        }
        mDrawableList.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d(TAG, "onLayout: left: " + left + "; top: " + top + "; right: " + right + "; bottom: " + bottom );
    }

    /**
     * Reuses a pooled drawable when one is available; pop takes from the head of the deque, while
     * recycle appends to the tail.
     */
    private CircularDrawable getCircularDrawable(Bitmap bitmap) {
        if (mDrawablePool.isEmpty()) {
            return createCircularDrawable(bitmap);
        }
        CircularDrawable drawable = mDrawablePool.pop();
        drawable.setBitmap(bitmap);
        return drawable;
    }

    private CircularDrawable createCircularDrawable(Bitmap bitmap) {
        return new CircularDrawable(bitmap, mAvatarBorderWidth, mAvatarBorderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int n = mDrawCount;
        //没有头像
        if (n == 0 || n > mDrawableList.size()) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        Log.d(TAG, "width: " + width + " ; height: " + height);
        /** 剩余要画的头像数量*/
        int rest = n;
        /** 每个头像左部要画到Canvas中的位置 */
        int x = 0;
        /** 每个头像顶部要画到Canvas中的位置 */
        int y = (height - mAvatarSize) / 2;

        // only for STRATEGY_COLLAPSE_ALL when the space is not rich
        if (mStrategy == STRATEGY_COLLAPSE_ALL && !mIsSpaceRich) {
            // For the overlapped stack, the right edge becomes the stack's own width, so the stack
            // starts at the left: 3 avatars of 20px with a 10px step give width 40 and x positions
            // 20, 10 and 0.
            width = mAvatarSize + (rest - 1) * (mCollapsingAvatarWidth + mCollapsingSpacing);
        }

        /** 总共画出几个头像，即每个largeDrawable都画一次*/
        int count = 0;
        while (rest > 0) {
            Drawable largeDrawable = mDrawableList.get(mDrawableList.size() - rest);
            rest--;
            if (mStrategy == STRATEGY_NO_COLLAPSE || mIsSpaceRich) {
                x = width - count * (mAvatarSize + mAvatarSpacing) - mAvatarSize;
            } else if (mStrategy == STRATEGY_COLLAPSE_ALL) {
                x = width - count * (mCollapsingAvatarWidth + mCollapsingSpacing)
                        - mAvatarSize;
                if (count > 0) {
                    // Before each collapsed avatar, a circle in the gap color slightly larger than
                    // the avatar is painted, cutting a visible ring into the avatar beneath.
                    canvas.drawCircle(x + mAvatarSize / 2, y + mAvatarSize / 2,
                            mAvatarSize / 2 + mCollapsingSpacing, mMaskPaint);
                }
            } else if (mStrategy == STRATEGY_MAX_COLLAPSE_N) {
                if (count <= mCollapsingCount) {
                    x = width - count * (mCollapsingAvatarWidth + mCollapsingSpacing)
                            - mAvatarSize;
                    if (count > 0) {
                        canvas.drawCircle(x + mAvatarSize / 2,
                                y + mAvatarSize / 2,
                                mAvatarSize / 2 + mCollapsingSpacing, mMaskPaint);
                    }
                } else {
                    // Uncollapsed avatars sit left of the last collapsed slice, each one a full
                    // avatar plus spacing further left than the previous.
                    int offset = count - mCollapsingCount - 1;
                    x = width - mCollapsingCount * (mCollapsingSpacing + mCollapsingAvatarWidth)
                            - mAvatarSize - mAvatarSpacing - offset * (mAvatarSize + mAvatarSpacing)
                            - mAvatarSize;
                }
            }

            largeDrawable.setBounds(x, y, x + mAvatarSize, y + mAvatarSize);
            largeDrawable.draw(canvas);

            count++;
        }
    }

    /**
     * Called during measurement with the new draw count whenever it differs from the count before
     * that pass.
     */
    public interface OnDrawCountChangeListener {
        void drawCountChangeTo(int count);
    }
}
