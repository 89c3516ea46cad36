/*
 * Displays avatars and pictures in a masked image view by turning each setter call into a Glide
 * load through the shared image loader manager. Each public setter stores the URL and fallback
 * drawable, and in most cases the mode flags, in fields. It then notifies the optional URL-load
 * listener that loading started and hands a small loader callback to refreshPhotoView. That method
 * either shows android.resource URIs directly, hides the view when there is nothing to show, or
 * runs the callback. Every callback targets the same imageViewTarget and drawableRequestListener
 * fields, so placeholder handling, size choice and completion events are shared by all load modes
 * and read the fields as they stand when Glide calls back.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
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
import com.tencent.wework.common.controller.imageloader.ImageSizeType;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageLoadState;
import com.tencent.wework.common.controller.imageloader.glide.model.WechatUrl;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.utils.WwUIKit;

/**
 * 头像 ImageView
 */
public class PhotoImageView extends MaskedImageView {

    private static final String TAG = "PhotoImageView";

    /**
     * 默认头像
     */
    public static final int DEFAULT_PHOTO_IMAGE_RES_ID = R.drawable.contact_avatar_default;

    /**
     * 应用icon 默认应用头像
     */
    public static final int DEFAULT_APP_RES_ID = R.drawable.app_default;
    /**
     * 默认图片
     */
    public static final int DEFAULT_PICTURE_RES_ID = R.drawable.default_pic;


    /**
     * 左padding区域 默认图片
     */
    public static final int DEFAULT_LEFT_PADDING_PICTURE_RES_ID = R.drawable.default_pic_left_padding;


    /**
     * 左侧图片传输 默认图片
     */
    public static final int DEFAULT_LEFT_IMAGE_P2P_PICTURE_WITH_BG_RES_ID = R.drawable.ic_imagetransfer_l;


    /**
     * 右padding区域 带背景 默认图片
     */
    public static final int DEFAULT_RIGHT_PADDING_PICTURE_WITH_BG_RES_ID = R.drawable.default_pic_right_padding_with_bg;


    /**
     * 左padding区域 带背景 默认图片
     */
    public static final int DEFAULT_LEFT_PADDING_PICTURE_WITH_BG_RES_ID = R.drawable.default_pic_left_padding_with_bg;

    /**
     *右padding区域 默认图片
     */
    public static final int DEFAULT_RIGHT_PADDINGPICTURE_RES_ID=R.drawable.default_pic_right_padding;
    /**
     * 受网络策略影响 默认图片
     */
    public static final int DEFAULT_INVISIBLE_RES_ID = R.drawable.ic_cross_network_limited;

    /**
     * When true, the target's getSize reports Target.SIZE_ORIGINAL, so Glide decodes at full
     * resolution instead of the view's measured size.
     */
    private boolean mShowOriginalImage;
    /**
     * Source of the current load, read by the loader callbacks when they run; refreshPhotoView
     * turns null into an empty string, and the request listener compares it with the finished
     * model through ImageLoaderUtil.shouldHandled.
     */
    protected String mImageUrl;
    private boolean mIsBigPhoto;
    /**
     * Set from needVerify2G by the fullest setImageByFileId overload; like mShowOriginalImage it
     * forces original-size decoding in getSize.
     */
    private boolean mIsThumbnail;
    /**
     * Fallback drawable; -1 means no fallback, which makes the target skip placeholder and error
     * bitmaps and lets refreshPhotoView hide the view when the URL is empty.
     */
    private int mDefaultResId;
    @ImageSizeType
    private int mImageSizeType;
    //是否是联系人的头像
    private boolean isPhotoLoader;
    private boolean mTransformAlphaIgnore = false;
    private IOnUrlLoadListener mUrlLoadListener;
    private int mFromType = -1;
    /**
     * One listener instance shared by every load; it reports success or failure to
     * mUrlLoadListener and tells Glide whether the result was consumed.
     */
    private PhotoImageRequestListener<Drawable> drawableRequestListener = new PhotoImageRequestListener<Drawable>();

    private boolean hasLoaded = false;

    public PhotoImageView(Context context) {
        super(context);
    }

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isTextDrawable() {
        // Text is drawn instead of an image when mText is set and either there is no URL, or the
        // URL is a contacts-provider URI whose image the manager does not already hold.
        return !TextUtils.isEmpty(mText) && (TextUtils.isEmpty(mImageUrl) ||
                ((isContactHeadPhoto() && !WwImgLoaderManager.getInstance().containsContacatHeadImage(mImageUrl))));
    }

    public boolean isContactHeadPhoto() {
        // Prefix match against ContactsContract.Contacts.CONTENT_URI; a null URL counts as not a
        // contact photo.
        return mImageUrl != null && mImageUrl.startsWith(ContactsContract.Contacts.CONTENT_URI.toString());
    }

    public void setTransformAlphaIgnore(boolean transformAlphaIgnore) {
        this.mTransformAlphaIgnore = transformAlphaIgnore;
    }

    public static String getLocalImageUrl(String localId) {
        // refreshPhotoView resolves such URIs itself with getIdentifier instead of going through
        // Glide.
        return "android.resource://com.tencent.pb/drawable/" + localId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setOnUrlLoadListener(IOnUrlLoadListener listener) {
        mUrlLoadListener = listener;
    }

    /**
     * set contact
     *
     * @param imageUrl imageUrl
     */
    public void setContact(String imageUrl) {
        setContact(imageUrl, DEFAULT_PHOTO_IMAGE_RES_ID);
    }

    /**
     * set contact
     *
     * @param imageUrl        imageUrl
     * @param defaultResId 默认图片
     */
    public void setContact(String imageUrl, int defaultResId) {
        // A non-positive id is replaced by the default contact avatar, and the load is not a big
        // photo.
        setContact(imageUrl, getDefaultResId(defaultResId), false);
    }

    /**
     * @param imageUrl        imageUrl
     * @param defaultResId 默认图片
     * @param isBigPhoto   是否加载大图
     */
    public void setContact(String imageUrl, int defaultResId, boolean isBigPhoto) {
        // Repeating the same URL, fallback and big-photo flag skips the reload and reports success
        // with code 0 at once, so the listener gets an end event without a matching start event.
        if (isSameContactImage(imageUrl, defaultResId, isBigPhoto)) {
            dispatchUrlLoadedEvent(true, 0);
            return;
        }
        mImageUrl = imageUrl;
        mDefaultResId = defaultResId;
        mIsBigPhoto = isBigPhoto;
        isPhotoLoader = true;

        if (mUrlLoadListener != null) {
            mUrlLoadListener.onUrlLoadStart();
        }

        refreshView(defaultResId, mIsBigPhoto, isPhotoLoader, false);
    }

    private boolean isSameContactImage(String imageUrl, int defaultResId, boolean isBigPhoto) {
        // URLs go through StringUtil.isStringsEqual; all three values must match for the request
        // to count as a repeat.
        return StringUtil.isStringsEqual(mImageUrl, imageUrl) && mDefaultResId == defaultResId
                && mIsBigPhoto == isBigPhoto;
    }

    /**
     * @param imageUrl        imageUrl
     * @param defaultResId 默认图片
     * @param imageSizeType      图片类型
     */
    public void setContact(String imageUrl, int defaultResId, @ImageSizeType int imageSizeType) {
        // The fallback is normalized before the repeat check so it compares the same value that
        // gets stored; because of this, the fallback here is never -1 and this path never hides
        // the view.
        defaultResId = getDefaultResId(defaultResId);
        if (isSameContactImage(imageUrl, defaultResId, imageSizeType)) {
            dispatchUrlLoadedEvent(true, 0);
            return;
        }

        mImageUrl = imageUrl;
        mDefaultResId = defaultResId;
        mImageSizeType = imageSizeType;
        isPhotoLoader = true;
        if (mUrlLoadListener != null) {
            mUrlLoadListener.onUrlLoadStart();
        }
        // Goes to the manager's contact loader with the size type instead of the big-photo flag.
        refreshView(defaultResId, imageSizeType);
    }

    @Override
    protected void setImage(boolean show) {
        super.setImage(show);
    }

    private boolean isSameContactImage(String imageUrl, int defaultResId, @ImageSizeType int imageSizeType) {
        return StringUtil.isStringsEqual(mImageUrl, imageUrl) && mDefaultResId == defaultResId
                && mImageSizeType == imageSizeType;
    }

    /**
     * set image
     *
     * @param imageUrl imageUrl
     */
    public void setImage(String imageUrl) {
        setImage(imageUrl, DEFAULT_PICTURE_RES_ID);
    }

    /**
     * set image
     *
     * @param imageUrl
     * @param authKey
     */
    public void setImage(String imageUrl, byte[] authKey) {
        setImage(imageUrl, DEFAULT_PICTURE_RES_ID, authKey);
    }

    /**
     * url 经 StringUtil.toString 处理后按大图、原始地址加载
     *
     * @param url
     * @param defaultResId
     * @param authKey
     */
    public void setSrcImageWithOptimization(final String url, int defaultResId, byte[] authKey) {
        setImage(StringUtil.toString(url), defaultResId, true, true);
    }

    /*
     * 设置图片
     * @param defaultResId 默认图片
     * @param isBigPhoto 是否加载大图
     * @param isUserSrcUrl 是否使用原始地址加载
     */
    public void setImage(String imageUrl, int defaultResId, boolean isBigPhoto, boolean isUserSrcUrl) {
        // Unlike setContact, there is no repeat check, so setting the same URL again always
        // restarts the load.
        mImageUrl = imageUrl;
        mDefaultResId = defaultResId;
        isPhotoLoader = false;
        if (mUrlLoadListener != null) {
            mUrlLoadListener.onUrlLoadStart();
        }

        refreshView(defaultResId, isBigPhoto, isPhotoLoader, isUserSrcUrl);
    }

    /**
     * set image
     *
     * @param imageUrl     imageUrl
     * @param defaultResId 默认图片
     */
    public void setImage(String imageUrl, @DrawableRes int defaultResId) {
        setImage(imageUrl, defaultResId, false, false);
    }

    /**
     * set image
     *
     * @param imageUrl     imageUrl
     * @param defaultResId 默认图片
     */
    public void setImage(String imageUrl, int defaultResId, boolean needVerify2G, boolean isUserSrcUrl, byte[] authKey,
                         String fileId, final String randomKey) {
        // With isPhotoLoader false, the callback wraps the URL in a WechatUrl built from the
        // byte[] authKey, fileId and randomKey, in that order.
        mImageUrl = imageUrl;
        mDefaultResId = defaultResId;
        isPhotoLoader = false;
        if (mUrlLoadListener != null) {
            mUrlLoadListener.onUrlLoadStart();
        }

        refreshView(defaultResId, isPhotoLoader, needVerify2G, isUserSrcUrl, authKey, fileId, randomKey);
    }

    /** 设置图片，needVerify2G 作为 isPhotoLoader 传入
     */
    public void setImage(String imageUrl, int defaultResId, boolean needVerify2G, boolean isUserSrcUrl,
                         byte[] authKey) {
        // mDefaultResId and the isPhotoLoader field keep their previous values, and the target's
        // placeholder and error handling read those fields; a true needVerify2G selects the
        // manager's plain URL load without big photo, otherwise a WechatUrl is built from the URL
        // and authKey with null for the remaining keys.
        mImageUrl = imageUrl;
        if (mUrlLoadListener != null) {
            mUrlLoadListener.onUrlLoadStart();
        }
        refreshView(defaultResId, needVerify2G, false, isUserSrcUrl, authKey, null, null);
    }

    /**
     * set image
     *
     * @param imageUrl     imageUrl
     * @param defaultResId 默认图片
     */
    public void setImage(String imageUrl, int defaultResId, byte[] authKey) {
        setImage(imageUrl, defaultResId, false, false, authKey, null, null);
    }

    /**
     * mImageUrl is read when the callback runs, after refreshPhotoView has replaced null with an
     * empty string; the WechatUrl gets size 0L and the parameters in the order md5, authKey,
     * aesKey.
     */
    private void refreshView(final int defaultRes, final boolean isPhotoLoader, final boolean isNeedVerify2G,
                             final boolean isUserSrcUrl, byte[] md5, String authKey, final String aesKey) {
        refreshPhotoView(defaultRes, new IImageLoader() {
            @Override
            public void loadImage() {
                if (isPhotoLoader) {
                    WwImgLoaderManager.getInstance().loadImage(getContext(), mImageUrl, defaultRes, false, imageViewTarget, drawableRequestListener);
                } else {
                    WechatUrl url = new WechatUrl(mImageUrl, 0L, md5, authKey, aesKey);
                    WwImgLoaderManager.getInstance().loadWechatUrl(getContext(), url, defaultRes, imageViewTarget, drawableRequestListener);
                }
            }
        });

    }

    public void setMiddleImage(String imageUrl, int defaultResId) {
        mImageUrl = imageUrl;
        // The raw argument is stored first; once the loader callback runs, refreshView overwrites
        // it with the normalized id.
        mDefaultResId = defaultResId;
        isPhotoLoader = false;
        if (mUrlLoadListener != null) {
            mUrlLoadListener.onUrlLoadStart();
        }
        if (defaultResId <= 0) {
            defaultResId = DEFAULT_PICTURE_RES_ID;
        }
        // Size type 4 makes isBigPhoto true, but getDefaultRes keeps the fallback because only 2
        // and 3 drop it; with isPhotoLoader false and file-id mode off, this ends in the manager's
        // plain URL loadImage.
        refreshView(defaultResId, 4, isPhotoLoader, false, 0L, null, null, null, null, null,
                false);
    }

    /* 设置图片
     * @param defaultResId 默认图片
     * @param isBigPhoto 是否加载大图
     */
    public void setImage(String imageUrl, int defaultResId, boolean isBigPhoto) {
        setImage(imageUrl, defaultResId, isBigPhoto, false);
    }

    /**
     * set image  指定原图
     *
     * @param imageUrl 图片链接
     */
    public void setImageWithOriginalUrl(String imageUrl) {
        // Trace: setImage(url, res, true) goes to setImage(url, res, true, false), then
        // refreshView with isUserSrcUrl false, so the manager loads with size type 3.
        setImage(imageUrl, DEFAULT_PICTURE_RES_ID, true);
    }

    /** 设置图片通过图片的fileId,传递AesKey字段给底层下图完成解密
     * @param url
     * @param decryptKey
     * @param sizeType
     */
    public void setImageByFileId(final String url, final byte[] decryptKey, int sizeType) {
        // Original size 0 and no key or session data besides decryptKey.
        setImageByFileId(url, 0L, decryptKey, sizeType, null, null, null);
    }

    /**设置图片通过图片的fileId,传递AesKey字段给底层下图完成解密
     * @param url
     * @param oriSize
     * @param decryptKey
     * @param sizeType
     */
    public void setImageByFileId(final String url, long oriSize, final byte[] decryptKey, int sizeType,
                                 final byte[] aeskey, byte[] randomSessionKey, byte[] sessionId) {
        setImageByFileId(DEFAULT_PICTURE_RES_ID, url, oriSize, decryptKey, sizeType, aeskey, randomSessionKey,
                sessionId, null, false);
    }

    /**设置图片通过图片的fileId,传递AesKey字段给底层下图完成解密
     * @param defaultResId 默认图片
     * @param url
     * @param decryptKey
     * @param sizeType
     */
    public void setImageByFileId(final int defaultResId, final String url, long oriSize, final byte[] decryptKey,
                                 int sizeType, final byte[] aeskey, byte[] randomSessionKey, byte[] sessionId,
                                 byte[] originDecryptKey, boolean isSaasVoice) {
        setImageByFileId(defaultResId, url, oriSize, decryptKey, sizeType, aeskey, randomSessionKey, sessionId, false,
                originDecryptKey, isSaasVoice);
    }

    /*
     * 设置图片通过图片的fileId,传递AesKey字段给底层下图完成解密
     * @param defaultResId 默认图片
     * @param url
     * @param decryptKey
     * @param sizeType
     * @param needVerify2G 是否为缩略图，为 true 时按原始尺寸加载
     */
    public void setImageByFileId(final int defaultResId, final String url, long oriSize, final byte[] decryptKey,
                                 int sizeType, final byte[] aeskey, byte[] randomSessionKey, byte[] sessionId,
                                 boolean needVerify2G, byte[] authKey, boolean isSaasVoice) {
        mImageUrl = url;
        mDefaultResId = defaultResId;
        isPhotoLoader = false;
        // Stored before loading because the shared target's getSize reads it when Glide asks for
        // dimensions.
        mIsThumbnail = needVerify2G;
        if (mUrlLoadListener != null) {
            mUrlLoadListener.onUrlLoadStart();
        }
        // Always file-id mode and never the contact path, so the URL, key material and sizeType
        // are wrapped in an ImageFileId; authKey fills the parameter named md5.
        refreshView(defaultResId, sizeType, false, true, oriSize, decryptKey, aeskey, randomSessionKey, sessionId,
                authKey, isSaasVoice);
    }

    private void dispatchUrlLoadedEvent(boolean isSuc, int errCode) {
        // Code 0 goes with success or with a consumed result, -1 with the hidden empty case, and
        // other codes come from ImageLoadState.
        if (mUrlLoadListener != null) {
            mUrlLoadListener.onUrlLoadEnd(isSuc, errCode);
        }
    }


    private void refreshView(final int defaultRes, final int sizeType, final boolean isPhotoLoader,
                             final boolean isFileIdMode, final long fileEncryptSize, final byte[] aesKey,
                             final byte[] encryptKey, byte[] randomKey, byte[] sessionId, byte[] md5,
                             final boolean isSaasMessage) {
        // Types 2, 3 and 4 count as big photos; any other value, such as 1, does not.
        final boolean isBigPhoto = sizeType == 3
                || sizeType == 2
                || sizeType == 4;
        refreshPhotoView(defaultRes, new IImageLoader() {
            @Override
            public void loadImage() {
                // Recomputed inside the callback because getDefaultRes reads mImageUrl as it
                // stands at that moment; for example a positive defaultRes with sizeType 3 and a
                // non-null URL gives -1, so the target shows no placeholder or error bitmap.
                mDefaultResId = getDefaultRes(defaultRes, sizeType);
                if (isPhotoLoader) {
                    WwImgLoaderManager.getInstance().loadImage(getContext(), mImageUrl, mDefaultResId, isBigPhoto, imageViewTarget, drawableRequestListener);
                } else {
                    if (isFileIdMode) {
                        ImageFileId id = new ImageFileId(mImageUrl, fileEncryptSize, aesKey, encryptKey, randomKey,
                                sessionId, md5, sizeType, isSaasMessage);
                        WwImgLoaderManager.getInstance().loadImage(getContext(), id, mDefaultResId, imageViewTarget, drawableRequestListener);
                    } else {
                        WwImgLoaderManager.getInstance().loadImage(getContext(), mImageUrl, mDefaultResId, imageViewTarget, drawableRequestListener);
                    }
                    WwLog.log(Log.VERBOSE, TAG, "refreshView, isFileIdMode:" + isFileIdMode + ", isPhotoLoader: "
                            + isPhotoLoader + ", mImageUrl:" + mImageUrl);
                }
            }
        });
    }

    //尺寸类型为 3 或 2 且有图片地址时不使用默认图(-1)
    private int getDefaultRes(int defaultRes, int sizeType) {
        // A non-positive defaultRes is returned unchanged whatever the size type, and types 1 and
        // 4 always keep the fallback.
        return defaultRes > 0 && (sizeType == 3
                || sizeType == 2) && mImageUrl != null ? -1 : defaultRes;
    }

    /**
     * Three outcomes: the contact-style loader with the big-photo flag, the manager's source-URL
     * load, or a sized load where big photo maps to size type 3 and otherwise to 1.
     */
    private void refreshView(final int defaultRes, final boolean isBigPhoto, final boolean isPhotoLoader, final boolean isUserSrcUrl) {
        refreshPhotoView(defaultRes, new IImageLoader() {
                @Override
                public void loadImage() {
                    if (isPhotoLoader) {
                        WwImgLoaderManager.getInstance().loadImage(getContext(), mImageUrl, defaultRes, isBigPhoto, imageViewTarget, drawableRequestListener);
                    } else {
                        WwLog.log(Log.VERBOSE, TAG, "refreshView, isBigPhoto: " + isBigPhoto + ", isUserSrcUrl: " + isUserSrcUrl + ", mImageUrl: " + mImageUrl);
                        if (isUserSrcUrl) {
                            WwImgLoaderManager.getInstance().loadImage(getContext(), mImageUrl, defaultRes, imageViewTarget, drawableRequestListener);
                        } else {
                            WwImgLoaderManager.getInstance().loadImage(getContext(), mImageUrl, defaultRes, isBigPhoto ? 3 : 1, imageViewTarget, drawableRequestListener);
                        }
                    }
            }
        });
    }

    private void refreshView(final int defaultRes, @ImageSizeType final int imageSizeType) {
        refreshPhotoView(defaultRes, new IImageLoader() {
            @Override
            public void loadImage() {
                // defaultRes was already normalized by setContact, so it is always positive here.
                WwImgLoaderManager.getInstance().loadContactImage(getContext(), mImageUrl, defaultRes, imageSizeType, imageViewTarget, drawableRequestListener);
            }
        });
    }

    private void refreshPhotoView(int defaultResId, IImageLoader loader) {
        // The hide check runs before null is replaced, so a null or empty URL with fallback -1
        // makes the view invisible and reports failure -1 without starting Glide; with any other
        // fallback an empty URL still reaches the loader.
        if (TextUtils.isEmpty(mImageUrl) && defaultResId == -1) {
            setVisibility(INVISIBLE);
            dispatchUrlLoadedEvent(false, -1);
            return;
        }
        if (mImageUrl == null) {
            mImageUrl = "";
        }

        // android.resource URIs bypass Glide, so neither the target nor the request listener runs
        // and no end event is dispatched for them.
        if (!TextUtils.isEmpty(mImageUrl) && mImageUrl.startsWith("android.resource://")) {
            String[] parts = mImageUrl.split("/+");
            if (4 == parts.length) {
                setImageResource(getResources().getIdentifier(parts[3], parts[2], parts[1]));
            } else {
                setImageURI(Uri.parse(mImageUrl));
            }
        } else {
            loader.loadImage();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An exception while drawing is logged instead of propagating out of onDraw.
        try {
            super.onDraw(canvas);
        } catch (Exception exception) {
            WwLog.w(TAG, "trying to use a recycled bitmap !");
        }
    }

    //不建议使用
    @Override
    @Deprecated
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
    }

    /**
     * Deferred load step; refreshPhotoView runs it only when the view was not hidden and the URL
     * is not an android.resource URI.
     */
    interface IImageLoader {
        void loadImage();
    }

    /**
     * Start comes from the public setters; end comes from the request listener, the repeat check
     * in setContact or the hidden empty case.
     */
    public interface IOnUrlLoadListener {
        void onUrlLoadStart();

        void onUrlLoadEnd(boolean isSuc, int err);
    }

    public void setFromType(int type) {
        mFromType = type;
    }

    public void clearUrlAndText() {
        // With mText empty, isTextDrawable returns false until new text is set.
        mImageUrl = null;
        mText = "";
    }

    public boolean isShowOriginalImage() {
        return mShowOriginalImage;
    }

    public void setShowOriginalImage(boolean showOriginalImage) {
        mShowOriginalImage = showOriginalImage;
    }

    private int getDefaultResId(int defaultResId) {
        // Maps 0 and negative ids, -1 included, to the default contact avatar; positive ids pass
        // through.
        return defaultResId <= 0 ? R.drawable.contact_avatar_default : defaultResId;
    }

    /**
     * A single Glide target bound to this view and used by every load; its callbacks read
     * mDefaultResId and isPhotoLoader when they fire, not when the load began.
     */
    private final ImageViewTarget<Drawable> imageViewTarget = new ImageViewTarget<Drawable>(this) {

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            // Placeholders are turned into bitmaps and passed with the contact flag; this is
            // skipped when the fallback is -1 or Glide supplies no placeholder.
            if (mDefaultResId != -1 && placeholder != null){
                setImageBitmap(WwUIKit.drawableToBitmap(placeholder),isPhotoLoader);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // With fallback -1 a failure leaves the current image unchanged; otherwise the error
            // drawable is converted and shown.
            if (mDefaultResId == -1) {
                return;
            }
            setImageBitmap(WwUIKit.drawableToBitmap(errorDrawable),isPhotoLoader);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // After the superclass clears the view, the placeholder is drawn again unless the
            // fallback is -1.
            super.onLoadCleared(placeholder);
            if (mDefaultResId == -1) {
                return;
            }
            setImageBitmap(WwUIKit.drawableToBitmap(placeholder),isPhotoLoader);
        }

        @Override
        protected void setResource(@Nullable Drawable resource) {
            // Loaded drawables are set directly, without the bitmap conversion used for
            // placeholders.
            view.setImageDrawable(resource);
        }

        @Override
        public final void getSize(@NonNull SizeReadyCallback cb) {
            // Once the view is measured, showing the original image or a thumbnail requests
            // Target.SIZE_ORIGINAL for both sides; otherwise the measured width and height pass
            // through, and exceptions from the callback are logged at debug level instead of being
            // thrown.
            super.getSize(new SizeReadyCallback() {
                @Override
                public void onSizeReady(int width, int height) {
                    Log.i(TAG, "ServerVersion: " + WwUtil.getServerVersion());
                    try {
                        if (mShowOriginalImage || mIsThumbnail) {
                            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        } else {
                            cb.onSizeReady(width, height);
                        }
                    } catch (Exception e) {
                        WwLog.log(Log.DEBUG, TAG, "getSize", e);
                    }
                }
            });
        }
    };

    /**
     * The boolean each method returns tells Glide whether the event was consumed; when it is,
     * Glide does not pass the result on to imageViewTarget.
     */
    class PhotoImageRequestListener<R> implements RequestListener<R> {

        private PhotoImageRequestListener() {
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
            int errorCode = new ImageLoadState().getErrorCode(e);
            // Codes 3000 and 3002 end early: the failure is reported through
            // Threads.runInBackground, so listeners may receive this end event off the UI thread,
            // and true is returned, so the target's error drawable is not shown.
            if (errorCode == 3002 ||
                    errorCode == 3000) {
                Threads.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        dispatchUrlLoadedEvent(false, errorCode);
                    }
                });
                return true;
            }
            // Other failures are reported synchronously; shouldHandled then decides whether the
            // target still gets the failure, and setScaleMode(true) is called when it does.
            dispatchUrlLoadedEvent(false, errorCode);
            boolean handled = ImageLoaderUtil.shouldHandled(mImageUrl, model);
            if (!handled) {
                setScaleMode(true);
            }

            WwLog.log(Log.WARN, TAG, "onLoadFailed, " + " model: " + StringUtil.getNullString(model)
                    + ", mImageUrl: " + mImageUrl + ", isHandled: " + handled+",errorCode:"+errorCode, e);
            return handled;
        }

        @Override
        public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource source, boolean isFirstResource) {
            boolean handled = ImageLoaderUtil.shouldHandled(mImageUrl, model);
            if (!handled) {
                setScaleMode(true);
            }
            // Success counts only when the result is not consumed and a resource exists; a
            // consumed result is reported as a failure with code 0.
            dispatchUrlLoadedEvent(!handled && resource != null, 0);
            WwLog.log(Log.VERBOSE, TAG, "onResourceReady, " + getLogString(model, source) + ", mImageUrl: "
                    + mImageUrl + ", isHandled: " + handled);
            hasLoaded = true;
            return handled;
        }

        @NonNull
        private String getLogString(Object model, DataSource source) {
            return "model: " + StringUtil.getNullString(model) + ", dataSource: "
                    + (source != null ? source.name() : "null");
        }

    }
}
