/*
 * Loads a path or a default resource into a rounded image view, and tells an optional listener
 * when each load starts and ends. Each public setter stores the path in mImageUrl, clears
 * mUrlLoaded, calls onUrlLoadStart and then refreshView. refreshView either hides the view, sets
 * an android.resource URI directly, or hands the load to WwImgLoaderManager with the Glide target
 * and listener held in fields. Every finishing path goes through dispatchUrlLoadedEvent, which
 * sets mUrlLoaded and calls onUrlLoadEnd.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.imageloader.ImageLoaderUtil;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.setting.utils.WwUIKit;

/**
 * 企业用的图片, 可以一致化加载图片过程的逻辑
 */
public class EnterpriseImageView extends SelectableRoundedImageView {
    public static final int DEFAULT_PHOTO_IMAGE_RES_ID = R.drawable.contact_avatar_default;
    public static final int DEFAULT_PICTURE_RES_ID = R.drawable.default_pic;
    public static final int DEFAULT_LEFT_PADDING_PICTURE_RES_ID = R.drawable.default_pic_left_padding;
    public static final int DEFAULT_RIGHT_PADDINGPICTURE_RES_ID = R.drawable.default_pic_right_padding;
    private static String TAG = "EnterpriseImageView";
    /**
     * Path of the current request. The request listener compares it with the model of each
     * finished load, so results for a path that has since been replaced can be told apart.
     */
    protected String mImageUrl;
    private IOnUrlLoadListener mUrlLoadListener;
    /**
     * Set to false by every setter and to true by dispatchUrlLoadedEvent; hasUrlDrawableLoaded
     * reads it.
     */
    private boolean mUrlLoaded = false;
    /**
     * Failure and success both count as finished for the listener. The value from
     * ImageLoaderUtil.shouldHandled is returned to Glide, where true means the listener has
     * handled the result and the target is not notified.
     */
    private RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            dispatchUrlLoadedEvent();
            return ImageLoaderUtil.shouldHandled(mImageUrl, model);
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            dispatchUrlLoadedEvent();
            return ImageLoaderUtil.shouldHandled(mImageUrl, model);
        }
    };
    /**
     * Glide target bound to this view: it draws placeholder, error and cleared drawables itself,
     * routes the final resource to the view, and asks for the original image size.
     */
    private ImageViewTarget<Drawable> imageViewTarget = new ImageViewTarget<Drawable>(this) {

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            setImageDrawable(errorDrawable);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable drawable) {
            setImageDrawable(drawable);
        }

        // Non-final drawables are drawn as bitmaps. FIT_CENTER is switched to CENTER so they keep
        // their own size, and setResource does not switch it back.
        private void setImageDrawable(@Nullable Drawable drawable) {
            if (getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                setScaleType(ImageView.ScaleType.CENTER);
            }
            setImageBitmap(WwUIKit.drawableToBitmap(drawable));
        }

        // The final resource goes straight to the view's setImageDrawable, without the bitmap
        // conversion used for placeholders.
        @Override
        protected void setResource(@Nullable Drawable nullableResource) {
            EnterpriseImageView.this.setImageDrawable(nullableResource);
        }

        // The parent's size measurement is started with a callback that ignores its result, and
        // Glide is given SIZE_ORIGINAL for both sides; an exception from the callback is logged
        // and not rethrown.
        @Override
        public final void getSize(@NonNull SizeReadyCallback cb) {
            super.getSize(new SizeReadyCallback() {
                @Override
                public void onSizeReady(int width, int height) {
                }
            });
            try {
                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            } catch (Exception e) {
                WwLog.log(Log.ERROR, TAG, "getSize", e);
            }
        }
    };

    public EnterpriseImageView(Context context) {
        super(context);
    }

    public EnterpriseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A text drawable is used only when text is set, the path is a contacts URI, and the manager
     * holds no head image for that path.
     */
    @Override
    protected boolean isTextDrawable() {
        return !TextUtils.isEmpty(mText) && isContactHeadPhoto() && !WwImgLoaderManager.getInstance().containsContacatHeadImage(mImageUrl);
    }

    public boolean isContactHeadPhoto() {
        return mImageUrl != null && mImageUrl.startsWith(ContactsContract.Contacts.CONTENT_URI.toString());
    }

    /**
     * For resName "x" this gives a URI of four slash-separated parts, which refreshView resolves
     * with getIdentifier.
     */
    public static String getLocalImageUrl(String resName) {
        return "android.resource://com.tencent.pb/drawable/" + resName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setOnUrlLoadListener(IOnUrlLoadListener l) {
        mUrlLoadListener = l;
    }

    /**
     * 设置企业的 logo
     */
    public void setEnterpriseLogo(String path) {
        // Logos take the contact load path, with isEnterpriseLogo passed on as
        // placeholderAsCenterInside.
        setContact(path, R.drawable.default_pic, true);
    }

    public void setImage(String path) {
        setImage(path, R.drawable.default_pic);
    }

    public void setImage(String path, int defaultResId) {
        mImageUrl = path;
        mUrlLoaded = false;
        if (mUrlLoadListener != null) {
            mUrlLoadListener.onUrlLoadStart();
        }
        refreshView(defaultResId, false, false);
    }

    public void setImage(String path, int defaultResId, boolean placeholderAsCenterInside) {
        mImageUrl = path;
        mUrlLoaded = false;
        if (mUrlLoadListener != null) {
            mUrlLoadListener.onUrlLoadStart();
        }
        refreshView(defaultResId, placeholderAsCenterInside, false);
    }

    /**
     * Does a substring test after dropping one trailing slash, e.g. url "a/b/" is searched for as
     * "a/b"; a null for either argument gives false.
     */
    private static boolean isUrlInJsonStr(String url, String jsonStr) {
        if (url == null || jsonStr == null) {
            return false;
        }
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return jsonStr.contains(url);
    }

    private void dispatchUrlLoadedEvent() {
        mUrlLoaded = true;
        if (mUrlLoadListener != null) {
            mUrlLoadListener.onUrlLoadEnd();
        }
    }

    public boolean hasUrlDrawableLoaded() {
        return mUrlLoaded;
    }

    private void refreshView(int defaultResId, boolean placeholderAsCenterInside, boolean isContact) {

        Log.d(TAG, "refreshView, " + defaultResId + ", " + placeholderAsCenterInside + ", " + isContact);

        // An empty path with defaultResId -1 leaves nothing to show, so the view is hidden and the
        // load is reported finished at once.
        if (TextUtils.isEmpty(mImageUrl) && defaultResId == -1) {
            setVisibility(INVISIBLE);
            dispatchUrlLoadedEvent();
            return;
        }
        // From here on mImageUrl is non-null; a null path with a valid default resource is loaded
        // as "".
        if (mImageUrl == null) {
            mImageUrl = "";
        }
        // Contact loads pass the center-inside flag as a boolean, while other loads pass it as the
        // int 3 when set and 1 when not.
        if (isContact) {
            WwImgLoaderManager.getInstance()
                    .loadImage(getContext(), mImageUrl, defaultResId, placeholderAsCenterInside, imageViewTarget, requestListener);
        } else {
            // Resource URIs are set directly, so requestListener never runs and the load is
            // reported finished here.
            if (mImageUrl != null && mImageUrl.startsWith("android.resource://")) {
                String[] ary = mImageUrl.split("/+");
                if (4 == ary.length) {
                    // getIdentifier returns 0 when no such resource exists.
                    setImageResource(getResources().getIdentifier(ary[3], ary[2], ary[1]));
                } else {
                    setImageURI(Uri.parse(mImageUrl));
                }
                dispatchUrlLoadedEvent();
            } else {
                WwImgLoaderManager.getInstance()
                        .loadImage(getContext(), mImageUrl, defaultResId, placeholderAsCenterInside ? 3 : 1,
                                imageViewTarget, requestListener);
            }
        }

    }

    public void setContact(String path) {
        setContact(path, R.drawable.contact_avatar_default);
    }

    public void setContact(String path, int defaultResId) {
        // Non-positive ids such as 0 or -1 become the default avatar, so this overload never
        // reaches the hide branch in refreshView.
        setContact(path, defaultResId <= 0 ? R.drawable.contact_avatar_default : defaultResId, false);
    }

    public void setContact(String path, int defaultResId, boolean isEnterpriseLogo) {
        mImageUrl = path;
        mUrlLoaded = false;
        if (mUrlLoadListener != null) {
            mUrlLoadListener.onUrlLoadStart();
        }
        refreshView(defaultResId, isEnterpriseLogo, true);
    }

    /**
     * onUrlLoadStart fires on each setter call before loading starts. onUrlLoadEnd fires after
     * success, failure, a direct resource set or hiding.
     */
    public interface IOnUrlLoadListener {
        public void onUrlLoadStart();

        public void onUrlLoadEnd();
    }
}
