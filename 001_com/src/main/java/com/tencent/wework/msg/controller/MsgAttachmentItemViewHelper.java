/*
 * Loads a normal and a pressed icon from two URLs with Glide. Once both loads have ended, it shows
 * them on an ImageView as a StateListDrawable. The view shows a placeholder first and keeps it if
 * a URL is empty or either load fails. Both listeners share a counter that starts at 2, two result
 * slots, and the target drawable. Each finished load decrements the counter and calls
 * combineStateListDrawable, which acts only at 0.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.setting.utils.WwUIKit;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class MsgAttachmentItemViewHelper {
    private static final String TAG = "MsgAttachmentItemViewHelper";

    public static void fetchPlusAppIcon(@Nullable ImageView targetView) {
        WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
        // Reads the plus icon's normal and clicked URLs from the domain info's UTF-8 byte strings.
        String iconUrl = StringUtil.getStringFromUTF8ByteString(domainsInfo.ww244GroupPlusIcon);
        String clickIconUrl = StringUtil.getStringFromUTF8ByteString(domainsInfo.ww244GroupPlusClickIcon);
        MsgAttachmentItemViewHelper.tryDownloadAppStateIcons(targetView, iconUrl,clickIconUrl);
    }

    public static void tryDownloadAppStateIcons(ImageView imageView, @Nullable String iconUrl,
                                                @Nullable String clickIconUrl) {
        WwLog.d(TAG, "isInMainThread", (Looper.myLooper() == Looper.getMainLooper()));

        // Listeners reach the view only through this weak reference, so a pending download does
        // not keep the view alive.
        WeakReference<ImageView> weakImageView = new WeakReference<>(imageView);

        imageView = weakImageView.get();
        if (imageView == null) {
            return;
        }
        // Set before the URL check, so an empty URL or a later failure leaves the placeholder
        // showing.
        imageView.setImageResource(R.drawable.msg_attachement_item_placeholder);

        if (StringUtil.isNullOrEmpty(iconUrl) || StringUtil.isNullOrEmpty(clickIconUrl)) {
            return;
        }

        final StateListDrawable targetDrawable = new StateListDrawable();

        final AtomicInteger downloadState = new AtomicInteger(2);
        // One-slot arrays let the anonymous listeners store their result in a variable they
        // capture as final.
        final Drawable[] normalStateDrawable = new Drawable[1];     // 装载一个
        final Drawable[] pressedStateDrawable = new Drawable[1];    // 装载一个

        final Context context = imageView.getContext();
        GlideImgLoader.loadImage(context, iconUrl, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Bitmap> target, boolean isFirstResource) {
                // A failed load still counts as finished, so the other callback can complete the
                // work. The empty slot then makes combine fall back to the placeholder.
                downloadState.decrementAndGet();
                combineStateListDrawable(weakImageView, downloadState, targetDrawable, normalStateDrawable, pressedStateDrawable);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (context != null) {
                    Bitmap bitmap = zoomBitmap(resource, getImageScaleRatio(context));
                    Drawable tempDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    normalStateDrawable[0] = tempDrawable;
                    downloadState.decrementAndGet();
                    combineStateListDrawable(weakImageView, downloadState, targetDrawable, normalStateDrawable, pressedStateDrawable);
                }
                return false;
            }
        });

        GlideImgLoader.loadImage(context, clickIconUrl, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Bitmap> target, boolean isFirstResource) {
                downloadState.decrementAndGet();
                combineStateListDrawable(weakImageView, downloadState, targetDrawable, normalStateDrawable, pressedStateDrawable);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (context != null) {
                    Bitmap bitmap = zoomBitmap(resource, getImageScaleRatio(context));
                    Drawable tempDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    pressedStateDrawable[0] = tempDrawable;
                    downloadState.decrementAndGet();
                    combineStateListDrawable(weakImageView, downloadState, targetDrawable, normalStateDrawable, pressedStateDrawable);
                }
                return false;
            }
        });
    }

    /**
     * Half the display density: density 2 gives 1, and density 3 gives 1.5.
     */
    private static float getImageScaleRatio(Context context) {
        DisplayMetrics metrics = WwUIKit.getDisplayMetrics(context);
        float density = metrics.density;
        return density/2;
    }

    /**
     * Scales uniformly, so the output width is scale × 133 px whatever the source width, and the
     * aspect ratio is kept. Example: a 266×266 bitmap with scale 1 gives w_scale 0.5 and a 133×133
     * result.
     */
    private static Bitmap zoomBitmap(Bitmap bitmap, float scale) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float designDensity = 133f;
        float w_scale = scale * designDensity / w;
        matrix.postScale(w_scale, w_scale);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return newbmp;
    }

    private static void combineStateListDrawable(WeakReference<ImageView> weakImageView, AtomicInteger downloadState,
                                      StateListDrawable targetDrawable, Drawable[] normalStateDrawable,
                                      Drawable[] pressedStateDrawable) {
        if (downloadState.get() == 0) {
            ImageView imageView = weakImageView.get();
            if (imageView == null) {
                return;
            }
            try {
                // Needs both bitmaps; if either is missing, the placeholder is shown instead.
                if (pressedStateDrawable[0] != null && normalStateDrawable[0] != null) {
                    targetDrawable.setDither(true);
                    // The pressed-and-enabled entry must be added first. StateListDrawable uses
                    // the first matching state, and the empty set added after it matches every
                    // state.
                    int[] checked = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
                    targetDrawable.addState(checked, pressedStateDrawable[0]);
                    int[] unchecked = new int[]{};
                    targetDrawable.addState(unchecked, normalStateDrawable[0]);
                    imageView.setImageDrawable(targetDrawable);
                } else {
                    imageView.setImageResource(R.drawable.msg_attachement_item_placeholder);
                }
            } catch (Exception e) {
                e.printStackTrace();
                imageView.setImageResource(R.drawable.msg_attachement_item_placeholder);
            }
        }
    }
}
