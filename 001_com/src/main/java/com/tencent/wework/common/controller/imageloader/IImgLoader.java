/*
 * Declares the image-loading contract for UI code: set-up through init, then loads from SD paths,
 * URL strings, ImageFileId or WechatUrl models. The result goes to an ImageView, a Glide Target,
 * or a RequestListener that receives a Bitmap. Overloads differ by source model, destination and
 * size option (imageSizeType or isBigSize), with optional placeholder drawables and listeners. It
 * also covers preloading, an avatar download-and-upload operation, and a check for whether a
 * contact avatar is already cached.
 */
package com.tencent.wework.common.controller.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.controller.imageloader.glide.model.WechatUrl;

/**
 * 加载图片接口
 */
public interface IImgLoader {

    /**
     * 作初始化操作
     */
    void init();

    /**
     * 从本地SD加载图片
     */
    void loadSdPath(Context context, String sdPath, ImageView imageView);

    /**
     * 从网络或等URL加载图片
     * @param placeholderId 占位图
     * @param target 加载图片后显示在target view中
     */
    <Y extends Target<Drawable>> void loadImage(Context context, String url, int placeholderId, int imageSizeType, Y target, RequestListener<Drawable> listener);

    /**
     * Simplest overload, with no placeholder, listener or size option.
     */
    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, ImageFileId url, int placeholderId, ImageView imageView, RequestListener<Drawable> listener);

    void loadImage(Context context, WechatUrl wechatUrl, int placeholderId, ImageView imageView, RequestListener<Drawable> listener);

    <Y extends Target<Drawable>> void loadWechatUrl(Context context, WechatUrl wechatUrl, int placeholderId, Y target, RequestListener<Drawable> listener);


    void loadImage(Context context, String url, int placeholderId, int imageSizeType, ImageView imageView, RequestListener<Drawable> listener);

    <Y extends Target<Drawable>> void loadImage(Context context, String url, int placeholderId, Y target, RequestListener<Drawable> listener);

    <Y extends Target<Drawable>> void loadImage(Context context, ImageFileId imageFileId, int placeholderId, Y target, RequestListener<Drawable> listener);

    /**
     * The Bitmap-listener overloads have no view or target, so the decoded image reaches the
     * caller only through the listener.
     */
    void loadImage(Context context, ImageFileId url, int placeholderId, RequestListener<Bitmap> listener);

    void loadImage(Context context, WechatUrl wechatUrl, int placeholderId, RequestListener<Bitmap> listener);

    /**
     * Preloading fetches without any display destination and reports only through the listener.
     */
    void preloadImage(Context context, String url, RequestListener<Drawable> listener);

    void preloadImage(Context context, ImageFileId imageFileId, RequestListener<Drawable> listener);

    /**
     * 加载联系人头像图片
     * @param placeholderId 占位图
     * @param target 加载图片后显示在target view中
     */
    <Y extends Target<Drawable>> void loadContactImage(Context context, String url, @DrawableRes int placeholderId, @ImageSizeType int imageSizeType, Y target, RequestListener<Drawable> listener);

    /**
     * Has the same signature as the ContactHeadEngine method, which fetches url and submits the
     * cached file as the current user's avatar.
     */
    void downLoadAvatarUrlAndUploadAvatar(String url);

    /**
     * 加载图片
     */
    void loadImage(Context context, String url, int placeholderId, boolean isBigSize, ImageView imageView, RequestListener<Drawable> listener);

    /**
     * 加载图片
     */
    <Y extends Target<Drawable>> void loadImage(Context context, String url, int placeholderId, boolean isBigSize, Y target, RequestListener<Drawable> listener);

    /**
     * Bitmap counterpart of the isBigSize overloads above, delivering its result only through the
     * listener.
     */
    void loadImage(Context context, String url, int placeholderId, boolean isBigSize, RequestListener<Bitmap> listener);

    /**
     * 判断是否缓存过图片
     */
    boolean containsContacatHeadImage(String url);
}
