/*
 * Shows each RoiBitmap as a pager page, built from four stacked views: a zoomable PhotoView, an
 * IconImageView that plays a one-time reveal, an optional delete icon and a Loading spinner. Each
 * view is tagged by its page position so updateView and resetScale can find it later with
 * findViewWithTag. bindItem builds the upright and filtered bitmaps on a worker thread and stores
 * them in the shared ImageCache. A Handler then puts the result on screen and plays the reveal
 * unless that bitmap id is already in animItems. Page events reach the PageActionListener.
 */
package moai.ocr.activity.imageedit;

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

import java.util.ArrayList;

import moai.ocr.R;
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
import unnamed.DeviceUtil;
import unnamed.PhotoViewListeners;

/**
 * View pager adapter that shows the edited images
 */
public class PhotoAdapter extends PagerAdapter {

    private final Logger logger = LoggerFactory.getLogger("ocr");
    /**
     * Margins in pixels, set once in the constructor, that inset the image area in every page.
     * They are also the offsets used to place the delete icon over the displayed image.
     */
    private int paddingHorizontal = 0, paddingTop = 0, paddingBottom = 0;
    /**
     * Only this drawable's intrinsic width and height are read when placing the icon, so that its
     * center lands on the image's top-left corner.
     */
    private Drawable mDeleteDrawable;
    private PageActionListener listener;
    private ViewPager viewPager;
    private ImageCache imageCache;
    /**
     * The list behind getCount; bindItem looks up entries by page position, so positions must stay
     * valid while a bind is in flight.
     */
    private ArrayList<RoiBitmap> roiBitmaps;
    private boolean deleteAble;

    /**
     * Constructor
     */
    public PhotoAdapter(final ViewPager viewPager, ImageCache imageCache,
            final ArrayList<RoiBitmap> roiBitmaps, final boolean delete) {
        this.viewPager = viewPager;
        this.imageCache = imageCache;
        this.roiBitmaps = roiBitmaps;
        this.deleteAble = delete;
        Context context = viewPager.getContext();
        mDeleteDrawable = ContextCompat.getDrawable(context, R.drawable.icon_delete);
        //Pixels
        paddingHorizontal = ViewUtil.dip2px(context, 30);
        int bar = ViewUtil.dip2px(context, 38);
        // The top inset is the 38dp bar, plus the top bar dimension, plus 20dp more. For example,
        // at density 2 with a 96px top bar it is 76 + 96 + 40 = 212px.
        paddingTop = bar + context.getResources().getDimensionPixelSize(R.dimen.topbar_height)
                + ViewUtil.dip2px(context, 20);
        // The bottom inset is the same 38dp bar plus the bottom bar dimension, with no extra gap.
        paddingBottom = bar + context.getResources().getDimensionPixelSize(R.dimen.bottombar_height);
    }

    @Override
    public int getCount() {
        return roiBitmaps.size();
    }

    /**
     * Builds one page and returns its RelativeLayout as the page key, which isViewFromObject
     * matches by identity. Views are added in z-order: photo first, then the reveal view over it
     * with the same margins, then the delete icon, then the spinner on top. The bitmap itself
     * arrives later through bindItem.
     */
    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        //main drawbale layout
        final RelativeLayout relativeLayout = new RelativeLayout(container.getContext());
        relativeLayout.setClipChildren(false);
        relativeLayout.setClipToPadding(false);
        // Without a hardware layer the page renders in software, and zooming is switched off
        // further down for the same condition.
        if (!DeviceUtil.hasHardwareLayer()) {
            relativeLayout.setLayerType(RelativeLayout.LAYER_TYPE_SOFTWARE, null);
        }
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        Loading progressBar = new Loading(container.getContext(), 1);
        // Tags are strings like "3progress", while the PhotoView's tag is the Integer position.
        // findViewWithTag compares with equals, so the four lookups for one page never collide.
        progressBar.setTag(position + "progress");
        final IconImageView animationImageView = new IconImageView(container.getContext(),
                deleteAble);
        animationImageView.setId(R.id.bm_edit_photo_icon_image_view_id);
        animationImageView.setTag(position + "anim");
        final PhotoView photoView = new PhotoView(container.getContext());
        // The image cannot be zoomed out below its fitted size, which is what the near-1.0 scale
        // test below relies on.
        photoView.setMinimumScale(1);
        photoView.setTag(position);

        //delete image
        ImageView tmpDeleteImage = null;
        // The delete icon exists only for deletable pages and starts GONE. It becomes visible
        // after the bitmap is bound or once the user returns to unzoomed scale.
        if (deleteAble) {
            tmpDeleteImage = new ImageView(container.getContext());
            tmpDeleteImage.setImageDrawable(mDeleteDrawable);
            tmpDeleteImage.setAdjustViewBounds(true);
            tmpDeleteImage.setTag(position + "delete");
            tmpDeleteImage.setVisibility(View.GONE);
            tmpDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.notifyRemoveCurrent();
                    }
                }
            });
        }
        // Copied into a final local so the anonymous listeners below can capture it.
        final ImageView deleteImageView = tmpDeleteImage;

        final RelativeLayout.LayoutParams bigParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bigParams.topMargin = paddingTop;
        bigParams.bottomMargin = paddingBottom;
        bigParams.leftMargin = paddingHorizontal;
        bigParams.rightMargin = paddingHorizontal;

        relativeLayout.addView(photoView, bigParams);
        relativeLayout.addView(animationImageView, bigParams);

        if (deleteImageView != null) {
            final RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayout.addView(deleteImageView, smallParams);
            // Whenever the photo is panned or zoomed, the icon follows the displayed image's
            // top-left corner: margin = padding + rect edge - half the icon size. For example,
            // paddingTop 212, rect.top 100 and a 48px icon give 212 + 100 - 24 = 288. If this
            // throws, the same values are applied once the photo view attaches.
            photoView.setOnMatrixChangeListener(new PhotoViewListeners.OnMatrixChangeListener() {
                @Override
                public void onMatrixChanged(final RectF rect) {
                    try {
                        smallParams.topMargin = (int) (paddingTop + rect.top
                                - mDeleteDrawable.getIntrinsicHeight() / 2);
                        smallParams.leftMargin =
                                (int) (paddingHorizontal + rect.left
                                        - mDeleteDrawable.getIntrinsicWidth() / 2);
                    } catch (Exception ignored) {
                        photoView.addOnAttachStateChangeListener(
                                new View.OnAttachStateChangeListener() {
                                    @Override
                                    public void onViewAttachedToWindow(View v) {
                                        smallParams.topMargin = (int) (paddingTop + rect.top
                                                - mDeleteDrawable.getIntrinsicHeight() / 2);
                                        smallParams.leftMargin =
                                                (int) (paddingHorizontal + rect.left
                                                        - mDeleteDrawable.getIntrinsicWidth() / 2);
                                    }

                                    @Override
                                    public void onViewDetachedFromWindow(View v) {

                                    }
                                });

                    }

                }
            });
            final ImageView fDeleteImageView = deleteImageView;
            // The icon and listener follow whether the photo is at its fitted scale. The scale is
            // taken as the current scale times the factor v, and anything in 0.998–1.002 counts as
            // unzoomed; for example, 1.5 × 0.667 ≈ 1.0005 counts. The icon is shown or hidden only
            // when there is more than one page, and notifyScaleChange forwards only real changes.
            photoView.setOnScaleChangeListener(new PhotoViewListeners.OnScaleChangeListener() {
                @Override
                public void onScaleChange(float v, float v1, float v2) {
                    float scale = photoView.getScale() * v;
                    Log.d("PhotoAdapter", "scale change to: " + scale);
                    if (scale >= 0.998f && scale <= 1.002f) {
                        if (getCount() > 1) {
                            fDeleteImageView.setVisibility(View.VISIBLE);
                            doScaleAnimation(fDeleteImageView, true, null);
                        }
                        notifyScaleChange(true);
                    } else {
                        if (getCount() > 1) {
                            fDeleteImageView.setVisibility(View.GONE);
                        }
                        notifyScaleChange(false);
                    }
                }
            });
        }

        relativeLayout.addView(progressBar, progressParams);

        // The first bind passes a null listener, so notifyBegin and notifyEnd fire only for binds
        // started through updateView.
        bindItem(photoView, animationImageView, deleteImageView, progressBar, position, null);
        if (!DeviceUtil.hasHardwareLayer()) {
            photoView.setZoomable(false);
        }
        container.addView(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        return relativeLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so notifyDataSetChanged destroys and rebuilds all pages.
        // This keeps position-based tags and bindings matched to the list after an item is
        // removed.
        return POSITION_NONE;
    }

    /**
     * Last scale state sent to the listener. It starts true, so an initial unzoomed report is not
     * forwarded.
     */
    private boolean mLastIsOrigin = true;

    /**
     * Forwards only transitions, so repeated scale events within the same state reach the listener
     * once.
     */
    private void notifyScaleChange(boolean isOrigin) {
        if (mLastIsOrigin == isOrigin) {
            return;
        }
        mLastIsOrigin = isOrigin;
        if (listener != null) {
            listener.notifyScaleChange(isOrigin);
        }
    }

    public void setListener(PageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds the page at currentItem by finding its four views through their tags. It only works
     * for a page the pager currently holds. Unlike instantiateItem, it passes the listener, so
     * notifyBegin and notifyEnd bracket the work.
     */
    public void updateView(int currentItem) {
        PhotoView photoView =
                (PhotoView) viewPager.findViewWithTag(currentItem);

        IconImageView iconImageView =
                (IconImageView) viewPager.findViewWithTag(currentItem + "anim");

        ImageView deleteImageView =
                (ImageView) viewPager.findViewWithTag(currentItem + "delete");
        Loading loading =
                (Loading) viewPager.findViewWithTag(currentItem + "progress");

        bindItem(
                photoView,
                iconImageView,
                deleteImageView,
                loading,
                currentItem, listener);
    }

    /**
     * After 100ms, animates the photo at this position back to scale 1.0. It does nothing if that
     * page is not instantiated, and exceptions from setScale are swallowed.
     */
    public void resetScale(final int position) {
        final PhotoView photoView = (PhotoView) viewPager.findViewWithTag(position);
        if (photoView != null) {
            photoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        photoView.setScale(1.0f, true);
                    } catch (Exception ignored) {
                    }
                }
            }, 100);
        }
    }

    /**
     * notifyBegin and notifyEnd bracket bitmap preparation for listener-aware binds.
     * notifyRemoveCurrent comes from a click on the delete icon, and notifyScaleChange reports
     * moves in and out of the unzoomed state.
     */
    public interface PageActionListener {

        void notifyBegin();

        void notifyEnd();

        void notifyRemoveCurrent();

        void notifyScaleChange(boolean isOrigin);
    }


    // Ids of the bitmaps whose appearing animation has already been played
    private ArrayList<String> animItems = new ArrayList<String>();

    /**
     * Removes the first entry equal to this bitmap's id, so its reveal animation plays again the
     * next time it is bound. Each id is logged while scanning, and a missing id leaves the list
     * unchanged.
     */
    public void removeAnimItem(RoiBitmap roiBitmap) {
        int index = -1;
        for (String id : animItems) {
            Log.i("PhotoAdapter", "removeAnimItem " + id);
            if (id.equals(roiBitmap.getBmpId())) {
                Log.i("PhotoAdapter", "removeAnimItem HIT");
                index = animItems.indexOf(id);
                break;
            }
        }
        if (index != -1) {
            animItems.remove(index);
        }
    }

    /**
     * Finds or produces the bitmap for a page on a worker thread, then hands display to a Handler.
     * Since new Handler() binds to the calling thread's Looper, handleMessage runs on the thread
     * that called bindItem. Each path that finds or makes the result sends message 1. A missing
     * original bitmap returns without a message, so the handler never runs for that bind.
     */
    private void bindItem(final PhotoView photoView,
            final IconImageView iconImageView,
            final ImageView deleteImageView,
            final Loading loading,
            final int position,
            final PageActionListener listener) {
        final RoiBitmap roiBitmap = roiBitmaps.get(position);
        // Shows the generated bitmap once the background work is done
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reads the bitmap under getFilterId for display and the upright bitmap as the
                // reveal's starting image; both were cached by the worker.
                Bitmap bitmap = imageCache.getBitmap(roiBitmap.getFilterId());
                Bitmap uprightBitmap = imageCache.getBitmap(roiBitmap.getUprightId());

                logger.i("PhotoAdapter", "setBitmap handleMessage " + bitmap);

                if (listener != null) {
                    listener.notifyEnd();
                }
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                    loading.stopAnim();
                }

                //check animation flag
                RoiBitmap tmpRoiBitmap = roiBitmaps.get(position);
                boolean noAnim = false;
                // A bitmap whose id is already recorded has had its reveal, so it is shown
                // directly.
                for (String id : animItems) {
                    if (id.equals(tmpRoiBitmap.getBmpId())) {
                        noAnim = true;
                        break;
                    }
                }

                // The bitmap is set before getDisplayRect is read, so the rect used for the icon
                // reflects this image.
                photoView.setImageBitmap(bitmap);
                if (deleteImageView != null) {
                    try {
                        RelativeLayout.LayoutParams deleteImageViewParams =
                                (RelativeLayout.LayoutParams) deleteImageView.getLayoutParams();
                        RectF rect = photoView.getDisplayRect();
                        deleteImageViewParams.topMargin = (int) (paddingTop + rect.top
                                - mDeleteDrawable.getIntrinsicHeight() / 2);
                        deleteImageViewParams.leftMargin =
                                (int) (paddingHorizontal + rect.left
                                        - mDeleteDrawable.getIntrinsicWidth() / 2);
                    } catch (Exception ignored) {
                        //it seems that photoview has some bug, if view not attached to window,
                        //the getDisplayRect will cause a exception
                        photoView.addOnAttachStateChangeListener(
                                new View.OnAttachStateChangeListener() {
                                    @Override
                                    public void onViewAttachedToWindow(View v) {
                                        RelativeLayout.LayoutParams
                                                deleteImageViewParams =
                                                (RelativeLayout.LayoutParams)
                                                        deleteImageView.getLayoutParams();
                                        RectF rect = photoView.getDisplayRect();
                                        deleteImageViewParams.topMargin = (int) (paddingTop
                                                + rect.top
                                                - mDeleteDrawable.getIntrinsicHeight() / 2);
                                        deleteImageViewParams.leftMargin =
                                                (int) (paddingHorizontal + rect.left -
                                                        mDeleteDrawable.getIntrinsicWidth() / 2);
                                    }

                                    @Override
                                    public void onViewDetachedFromWindow(View v) {

                                    }
                                });
                    }

                }

                // On the no-animation path the reveal view is hidden and the icon pops in right
                // away, but only when there is more than one page.
                if (noAnim) {
                    if (deleteImageView != null && getCount() > 1) {
                        deleteImageView.setVisibility(View.VISIBLE);
                        doScaleAnimation(deleteImageView, true, null);
                    }
                    iconImageView.setVisibility(View.GONE);
                } else {
                    //first time, use anim
                    iconImageView.setVisibility(View.VISIBLE);
                    if (null != deleteImageView) {
                        deleteImageView.setVisibility(View.GONE);
                    }
                    // On first display the reveal runs from the upright bitmap to the filtered
                    // one. onFinish hides the reveal view. The id goes into animItems only when an
                    // animation ran and a visible delete icon is possible, so otherwise the reveal
                    // runs again on later binds.
                    iconImageView.setBitmapWithIcon(uprightBitmap,
                            bitmap,
                            0,
                            true,
                            new IconImageView.FinishCallback() {
                                @Override
                                public void onFinish(boolean hasAnim) {
                                    iconImageView.setVisibility(View.GONE);
                                    if (hasAnim && deleteImageView != null && getCount() > 1) {
                                        deleteImageView.setVisibility(View.VISIBLE);
                                        doScaleAnimation(deleteImageView, true, null);
                                        animItems.add(roiBitmaps.get(position).getBmpId());
                                    }
                                }
                            });
                }
            }
        };

        // Called on the binding thread before the worker starts, so it always comes before the
        // matching notifyEnd from the handler.
        if (listener != null) {
            listener.notifyBegin();
        }
        // Use a new thread to generate the result bitmap
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The page's current filter decides which cache id holds the finished bitmap.
                BitmapEditActivity.BitmapFilter filter = roiBitmap.getFilter();
                String tmpResultBmpId = roiBitmap.getIdForFilter(filter);
                Bitmap resultBmp = imageCache.getBitmap(tmpResultBmpId);

                logger.i("PhotoAdapter", "Begin generate img filter = " + filter
                        + " position = " + position + " id " + tmpResultBmpId + " bmp = "
                        + resultBmp);

                // If the finished bitmap is already cached, nothing is generated and the handler
                // just displays it.
                if (resultBmp != null) {
                    handler.sendEmptyMessage(1);
                    return;
                }

                // Get the necessary bitmap from the cache
                int[] rectangle = PointUtil.toIntArray(roiBitmap.getPoints());
                // The original bitmap, together with the points converted just above, is the
                // source for the upright crop; without it the bind stops.
                Bitmap originalBitmap = imageCache.getBitmap(roiBitmap.getBmpId());
                if (originalBitmap == null) {
                    logger.e("PhotoAdapter", "Get origin bmp null in PhotoAdapter");
                    return;
                }
                Bitmap uprightBitmap = imageCache.getBitmap(roiBitmap.getUprightId());

                logger.i("PhotoAdapter",
                        "originBmp = " + originalBitmap + " uprightBmp = "
                                + uprightBitmap + " bmpid = " + roiBitmap.getBmpId());

                // The upright bitmap is built from the original and the rectangle points once,
                // then cached under its own id. Other filters and the handler can then reuse it.
                if (uprightBitmap == null) {
                    // Upright bitmap has not been generated, create a 'upright'
                    // bitmap
                    logger.i("PhotoAdapter", "Generate upright bmp");
                    uprightBitmap =
                            BitmapFilters.createUpright(originalBitmap, rectangle, false);

                    // Add to the cache
                    imageCache.putBitmap(roiBitmap.getUprightId(), uprightBitmap);
                }
                // Generate the filtered Bitmap
                if (filter != BitmapEditActivity.BitmapFilter.ORIGIN) {
                    // The filtered bitmap is checked again here before being generated.
                    if (imageCache.getBitmap(roiBitmap.getIdForFilter(filter)) == null) {
                        // There is a filter that hasn't been generated
                        logger.i("PhotoAdapter", "Generate filter bmp");
                        // The filter writes into a mutable copy, so the cached upright bitmap
                        // stays unfiltered for other filters and for the reveal.
                        Bitmap dstBitmap =
                                uprightBitmap.copy(uprightBitmap.getConfig(), true);
                        BitmapFilters.applyFilter(uprightBitmap, dstBitmap, filter);
                        // Add to cache
                        imageCache.putBitmap(roiBitmap.getIdForFilter(filter), dstBitmap);
                        handler.sendEmptyMessage(1);
                    } else {
                        logger.i("PhotoAdapter", "Filter bmp has existed");
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    // ORIGIN needs no filtered bitmap; display then relies on whatever the cache
                    // holds under getFilterId.
                    logger.i("PhotoAdapter", "Return origin bmp");
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Scales the view about its own center, from 0 to full size when isShow is true and back to 0
     * otherwise, over 200ms with ease-in-out. It only animates: callers set visibility themselves,
     * and the optional listener is attached only when not null.
     */
    public void doScaleAnimation(View view, boolean isShow, Animation.AnimationListener
            listener) {

        ScaleAnimation scaleAnimation;
        if (isShow) {
            scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            scaleAnimation.setAnimationListener(listener);
        }
        view.startAnimation(scaleAnimation);
    }
}
