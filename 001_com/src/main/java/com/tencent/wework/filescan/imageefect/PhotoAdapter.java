/*
 * Shows a list of cropped document images in a ViewPager, one page per RoiBitmap. Each page is a
 * RelativeLayout holding a zoomable PhotoView, an IconImageView that plays an entry animation, a
 * loading indicator and, when deletion is enabled, a delete button placed at the image's corner.
 * Child views are tagged with their page position so updateView and resetScale can find them again
 * through the ViewPager. setBitmap takes the filtered bitmap from ImageCache, or builds the
 * upright and filtered bitmaps on a worker thread, and then a Handler applies the result to the
 * views. animItems records which bitmap ids have already played the entry animation, and
 * NotifyViewCallback reports delete clicks, the start and end of loading, and each change into or
 * out of the unzoomed scale.
 */
package com.tencent.wework.filescan.imageefect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.wework.filescan.R;

import java.util.ArrayList;

import moai.ocr.activity.imageedit.BitmapEditActivity;
import moai.ocr.model.ImageCache;
import moai.ocr.model.RoiBitmap;
import moai.ocr.view.common.Loading;
import moai.ocr.view.edit.IconImageView;
import moai.view.moaiphoto.PhotoView;

import unnamed.Logger;
import unnamed.LoggerFactory;
import unnamed.BitmapFilters;
import unnamed.PointUtil;
import unnamed.ViewUtil;
import unnamed.PhotoViewListeners;

/**
 * PhotoAdapter 是调整图片之后，显示多个图片之间进行切换的浏览的类。
 */
public class PhotoAdapter extends PagerAdapter {
    private final Logger logger = LoggerFactory.getLogger("ocr");

    /**
     * Pixel insets set in the constructor. They become the margins of the PhotoView and
     * IconImageView and are reused in setBitmap to place the delete button.
     */
    private int paddingHorizontal = 0;
    private int paddingTop = 0;
    private int paddingBottom =0;
    // 记录已经触发过动画的Item
    private ArrayList<String> animItems = new ArrayList<>();

    public static final String TAG = "PhotoAdapter";

    /**
     * The caller's list, not a copy. getCount and setBitmap index into it directly, so a position
     * must be valid for it at the moment a page is built or updated.
     */
    private ArrayList<RoiBitmap> roiBitmaps;
    private ViewPager viewPager;
    private Drawable mDeleteDrawable;
    private ImageCache imageCache;
    /**
     * Decides whether pages get a delete button and the scale listener that toggles it, and is
     * also passed to each IconImageView.
     */
    private boolean deleteAble;
    private NotifyViewCallback notifyViewCallback;

    public PhotoAdapter(ViewPager viewPager, ImageCache imageCache, ArrayList<RoiBitmap> roiBitmaps, boolean deleteAble) {
        this.viewPager = viewPager;
        this.imageCache = imageCache;
        this.roiBitmaps = roiBitmaps;
        this.deleteAble = deleteAble;

        Context ctx = viewPager.getContext();
        mDeleteDrawable = ContextCompat.getDrawable(ctx, R.drawable.icon_delete);

        // For example, at density 2 with a 96 px top bar, paddingTop = 96 + 76 (38dp) + 40 (20dp)
        // = 212 px, while paddingBottom = 76 + bottom bar height.
        paddingHorizontal = ViewUtil.dip2px(ctx, 30);

        int da = ViewUtil.dip2px(ctx, 38);
        paddingTop = ctx.getResources().getDimensionPixelSize(R.dimen.topbar_height) + da + ViewUtil.dip2px(ctx, 20);
        paddingBottom = da +  ctx.getResources().getDimensionPixelSize(R.dimen.bottombar_height);
    }

    @Override
    public int getCount() {
        return roiBitmaps.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // 每一页就是一张动态图
        RelativeLayout mDynamicView = new RelativeLayout(container.getContext());
        // Clipping is turned off so the page's children may draw outside their own bounds and the
        // padding, for example while a zoomed image is dragged into the margins.
        mDynamicView.setClipChildren(false);
        mDynamicView.setClipToPadding(false);
        RelativeLayout.LayoutParams mLoadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the loading indicator is centred in the page.
        mLoadingParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        Loading loading = new Loading(container.getContext(), 1);
        // The Loading, IconImageView and delete views get String tags made from the position plus
        // a suffix, and the PhotoView gets the bare Integer. findViewWithTag compares tags with
        // equals, so the Integer tag never matches one of the String tags.
        loading.setTag(position + "progress");
        //noinspection WrongConstant
        final IconImageView iconImageView = new IconImageView(container.getContext(), deleteAble);
        iconImageView.setId(R.id.bm_edit_photo_icon_image_view_id);
        iconImageView.setTag(position + "anim");

        final PhotoView photoView = new PhotoView(container.getContext());
        // With a minimum scale of 1 the image cannot be zoomed out below its fitted size, so 1 is
        // the resting scale the listener tests for.
        photoView.setMinimumScale(1);
        photoView.setTag(position);

        final ImageView deleteImageView;
        if (deleteAble) {
            deleteImageView = new ImageView(container.getContext());
            deleteImageView.setImageDrawable(mDeleteDrawable);
            deleteImageView.setAdjustViewBounds(true);
            deleteImageView.setTag(position + "delete");
            deleteImageView.setVisibility(View.GONE);
            // The click only forwards to the callback. Removing the entry and refreshing the pager
            // are left to the callback's owner.
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notifyViewCallback != null) {
                        notifyViewCallback.notifyRemoveCurrent();
                    }
                }
            });
        } else {
            deleteImageView = null;
        }

        // 这里对PhotoView和IconImageView进行偏移是由于图片拖动时会被顶部和底部区域遮挡
        final RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // One params object is shared by the PhotoView and the IconImageView, so the animation
        // overlays the photo in exactly the same area.
        childParams.topMargin = paddingTop;
        childParams.bottomMargin = paddingBottom;
        childParams.leftMargin = childParams.rightMargin = paddingHorizontal;

        mDynamicView.addView(photoView, childParams);
        mDynamicView.addView(iconImageView, childParams);

        // 右上角的删除按钮
        if (deleteImageView != null) {
            RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Same as addRule(ALIGN_PARENT_RIGHT). The button's exact spot comes from the top and
            // right margins set later in setBitmap.
            deleteParams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = -1;
            mDynamicView.addView(deleteImageView, deleteParams);
            photoView.setOnScaleChangeListener(new PhotoViewListeners.OnScaleChangeListener() {
                @Override
                public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                    // scaleFactor is the step of the current gesture, so it is multiplied by the
                    // PhotoView's scale. For example, 0.5 × 2.0 = 1.0 counts as unzoomed.
                    float scale = scaleFactor * photoView.getScale();
                    Log.d(TAG, "scale change to: "+scale);
                    // A tolerance of ±0.002 absorbs float error, so 1.001 still counts as the
                    // original scale.
                    final boolean originScale = scale >= 0.998F && scale <= 1.002F;
                    if (originScale) {
                        if (getCount() > 0) {
                            deleteImageView.setVisibility(View.VISIBLE);
                            doScaleAnimation(deleteImageView, true, null);
                        }
                    } else {
                        if (getCount() > 0) {
                            deleteImageView.setVisibility(View.GONE);
                        }
                    }
                    // This runs on every scale step, but notifyScaleChange forwards only changes
                    // of state.
                    notifyScaleChange(originScale);
                }
            });
        }
        // 添加进度条
        mDynamicView.addView(loading, mLoadingParams);
        // 更新图片加载
        setBitmap(photoView, iconImageView, deleteImageView, loading, position, null);
        container.addView(mDynamicView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return mDynamicView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private boolean mLastIsOrigin = true;
    private void notifyScaleChange(boolean originScale) {
        // mLastIsOrigin starts true, so the first report happens only when the image first leaves
        // the unzoomed scale.
        if (mLastIsOrigin == originScale) return;
        mLastIsOrigin = originScale;
        if (notifyViewCallback != null) {
            notifyViewCallback.notifyScaleChange(originScale);
        }
    }

    /**
     *  当数据集发生变化时我们需要通知ViewPager， ViewPager通过判断getItemPosition的返回值来决定是否要更新view
     */
    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged every page is destroyed and rebuilt, which resets its zoom
        // and runs setBitmap again. animItems is what keeps the entry animation from replaying.
        return POSITION_NONE; //酱紫返回，每次更新view
    }

    /**
     * notifyBegin is called before a bitmap is loaded for updateView and notifyEnd once the
     * Handler applies it. notifyRemoveCurrent fires on a delete click, and notifyScaleChange fires
     * when the image enters or leaves the original scale.
     */
    public interface NotifyViewCallback {
        void notifyRemoveCurrent();

        void notifyScaleChange(boolean originScale);

        void notifyBegin();

        void notifyEnd();
    }

    public void setNotifyViewCallback(NotifyViewCallback notifyViewCallback) {
        this.notifyViewCallback = notifyViewCallback;
    }

    /**
     * 更新界面
     *
     * @param position
     */
    public void updateView(int position) {
        // Finds the views by the tags set in instantiateItem, so it acts on a page the ViewPager
        // currently holds. It passes the callback so that begin and end are reported.
        final PhotoView photoView = (PhotoView) viewPager.findViewWithTag(position);
        final IconImageView iconImageView = (IconImageView) viewPager.findViewWithTag(position + "anim");
        ImageView deleteTv = (ImageView) viewPager.findViewWithTag(position + "delete");
        Loading loading = viewPager.findViewWithTag(position + "progress");
        setBitmap(photoView, iconImageView, deleteTv, loading, position, notifyViewCallback);
    }

    /**
     * 重置photoView scale
     * @param position
     */
    public void resetScale(int position) {
        // The scale is animated back to 1 after 100 ms. Any exception from setScale is ignored.
        final PhotoView photoView = viewPager.findViewWithTag(position);
        if (photoView != null) {
            photoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        photoView.setScale(1.f, true);
                    } catch (Exception e) {
                    }
                }
            }, 100);
        }
    }

    public void removeAnimItem(RoiBitmap b) {
        // Drops the first entry equal to the bitmap's id, so the entry animation plays again the
        // next time that page is loaded. A missing id leaves the list unchanged.
        int removeIndex = -1;
        for (String item : animItems) {
            Log.i(TAG, "removeAnimItem " + item);
            if (item.equals(b.getBmpId())) {
                Log.i(TAG, "removeAnimItem HIT");
                removeIndex = animItems.indexOf(item);
                break;
            }
        }
        if (removeIndex != -1) {
            animItems.remove(removeIndex);
        }
    }

    /**
     * 显示图片
     *
     */
    private void setBitmap( final PhotoView photoView, final IconImageView iconImageView,
                            final ImageView deleteImageView,
                           final Loading loading, final int position, final NotifyViewCallback callback) {
        // Throws if position is outside roiBitmaps.
        final RoiBitmap roiBitmap = roiBitmaps.get(position);
        // The no-argument Handler binds to the looper of the thread calling setBitmap, so messages
        // sent from the worker thread are handled there. The message code 1 is not read.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reads the display bitmap under getFilterId and the source of the animation under
                // getUprightId, not under the key the worker computes from getIdForFilter.
                final Bitmap bmp = imageCache.getBitmap(roiBitmap.getFilterId());
                final Bitmap upright = imageCache.getBitmap(roiBitmap.getUprightId());
                logger.i(TAG, "setBitmap handleMessage " + bmp);
                if (callback != null) {
                    callback.notifyEnd();
                }
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                    loading.stopAnim();
                }
                // 如果这里没有触发过动画，则执行
                boolean shouldAnim = true;
                for (String item : animItems) {
                    if (item.equals(roiBitmap.getBmpId())) {
                        shouldAnim = false;
                        break;
                    }
                }
                photoView.setImageBitmap(bmp);
                if (deleteImageView != null) {
                    try {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) deleteImageView.getLayoutParams();
                        RectF rect = photoView.getDisplayRect();
                        // This puts the button's centre on the image corner. For example, with
                        // paddingTop 212, rect.top 40 and a 48 px icon, topMargin = 212 + 40 − 24
                        // = 228. The right margin uses rect.left the same way.
                        lp.topMargin = (int) (paddingTop + rect.top - mDeleteDrawable.getIntrinsicHeight() / 2);
                        lp.rightMargin = (int) (paddingHorizontal + rect.left - mDeleteDrawable.getIntrinsicWidth() / 2);
                    } catch (Exception e) {
                        // If the margins could not be computed, they are computed again once the
                        // PhotoView is attached to a window.
                        photoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) deleteImageView.getLayoutParams();
                                RectF rect = photoView.getDisplayRect();
                                lp.topMargin = (int) (paddingTop + rect.top - mDeleteDrawable.getIntrinsicHeight() / 2);
                                lp.rightMargin = (int) (paddingHorizontal + rect.left - mDeleteDrawable.getIntrinsicWidth() / 2);
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {

                            }
                        });
                    }
                }

                // The image was already animated, so the delete button is shown with a grow
                // animation and the overlay is hidden.
                if (!shouldAnim) {
                    if (deleteImageView != null && getCount() > 0) {
                        deleteImageView.setVisibility(View.VISIBLE);
                        doScaleAnimation(deleteImageView, true, null);
                    }
                    iconImageView.setVisibility(View.GONE);
                } else {
                    iconImageView.setVisibility(View.VISIBLE);
                    if (deleteImageView != null) {
                        deleteImageView.setVisibility(View.GONE);
                    }
                    // The overlay animates from the upright bitmap to the filtered one, with the
                    // delete button hidden until the animation finishes.
                    iconImageView.setBitmapWithIcon(upright, bmp, 0, true, new IconImageView.FinishCallback() {
                        @Override
                        public void onFinish(boolean alphaAnim) {
                            iconImageView.setVisibility(View.GONE);
                            // The id is recorded only when onFinish reports alphaAnim true.
                            // Otherwise the animation plays again on the next load.
                            if (alphaAnim && deleteImageView != null && getCount() > 0) {
                                deleteImageView.setVisibility(View.VISIBLE);
                                doScaleAnimation(deleteImageView, true, null);
                                animItems.add(roiBitmap.getBmpId());
                            }
                        }
                    });
                }
            }
        };

        if (callback != null) {
            callback.notifyBegin();
        }

        final BitmapEditActivity.BitmapFilter filter = roiBitmap.getFilter();
        final String filterId = roiBitmap.getIdForFilter(filter);
        final Bitmap filterBitmap = imageCache.getBitmap(filterId);
        if (filterBitmap != null) {
            // The message is queued, so the id is added at 345 before handleMessage runs. As a
            // result, a cache hit shows the bitmap without the entry animation.
            handler.sendEmptyMessage(1);
            if (loading != null) {
                loading.setVisibility(View.GONE);
                loading.stopAnim();
            }
            if (!animItems.contains(roiBitmap.getBmpId())) {
                animItems.add(roiBitmap.getBmpId());
            }
            return;
        }

        // 位图处理放在后台线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cache is checked again on the worker thread, because another load may have
                // filled it since the check above.
                final BitmapEditActivity.BitmapFilter filter = roiBitmap.getFilter();
                final String filterId = roiBitmap.getIdForFilter(filter);
                final Bitmap filterBitmap = imageCache.getBitmap(filterId);
                logger.i(TAG, "Begin generate img filter = " + filter + " position = " + position + " id " + filterId + " bmp = " + filterBitmap);
                if (filterBitmap != null) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                // The crop corner points are converted to an int array for createUpright.
                int[] points = PointUtil.toIntArray(roiBitmap.getPoints());
                Bitmap uprightBmp = imageCache.getBitmap(roiBitmap.getUprightId());
                logger.i(TAG, " uprightBmp = " + uprightBmp + " bmpid = " + roiBitmap.getBmpId());
                if (uprightBmp == null) {
                    logger.i(TAG, "Generate upright bmp");
                    // The upright bitmap is built from the original bitmap and the crop points,
                    // then saved with both putBitmap and storeBitmap under the upright id.
                    uprightBmp = BitmapFilters.createUpright(imageCache.getBitmap(roiBitmap.getBmpId()), points, false);
                    imageCache.putBitmap(roiBitmap.getUprightId(), uprightBmp);
                    imageCache.storeBitmap(roiBitmap.getUprightId(), uprightBmp);
                }
                // For the ORIGIN filter no filtered bitmap is generated, and the Handler is
                // notified right away.
                if (filter == BitmapEditActivity.BitmapFilter.ORIGIN) {
                    logger.i(TAG, "Return origin bmp");
                    handler.sendEmptyMessage(1);
                } else {
                    // If the filtered bitmap appears in the cache between the two checks, it is
                    // not generated again and the message is still sent.
                    if (imageCache.getBitmap(roiBitmap.getIdForFilter(filter)) == null) {
                        logger.i(TAG, "Generate filter bmp");
                        // applyFilter receives a fresh mutable copy as input and resultBitmap as
                        // output, so the cached upright bitmap itself is passed to neither.
                        Bitmap resultBitmap = uprightBmp.copy(uprightBmp.getConfig(), true);
                        BitmapFilters.applyFilter(uprightBmp.copy(uprightBmp.getConfig(), true), resultBitmap, filter);
                        imageCache.putBitmap(roiBitmap.getIdForFilter(filter), resultBitmap);
                        imageCache.storeBitmap(roiBitmap.getIdForFilter(filter), resultBitmap);
                        handler.sendEmptyMessage(1);
                    } else {
                        logger.i(TAG, "Filter bmp has existed");
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }

    /**
     *
     * @param view
     * @param isZoom 是否为长大，true为长大，否则缩小
     */
    public void doScaleAnimation(View view, boolean isZoom, Animation.AnimationListener listener){
        // The view scales about its centre over 200 ms, from 0 to 1 when isZoom is true and from 1
        // to 0 otherwise. The listener is attached only if it is non-null.
        ScaleAnimation scaleAnimation;
        if (isZoom) {
            scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            scaleAnimation.setAnimationListener(listener);
        }
        view.startAnimation(scaleAnimation);
    }
}
