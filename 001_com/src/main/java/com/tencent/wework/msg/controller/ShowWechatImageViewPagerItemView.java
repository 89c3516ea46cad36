/*
 * Shows one image page in a pager, for images that carry two sets of remote fields: a mid-size
 * thumbnail and an original ("org") source. setImageInfo stores the page's WechatImageData, and
 * doImageAsyncLoad turns it into Glide file requests. When the source fields are incomplete, only
 * the thumbnail is loaded; otherwise the source request is submitted with the thumbnail request
 * attached to it. autoLoadSrcImg decides whether the source may be fetched over the network or
 * only read from cache, and a download entry is offered when it is not fetched. loadSrcImage
 * fetches the source unconditionally, and both paths record progress in the shared imageLoadState.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.GlideRequest;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageLoadState;
import com.tencent.wework.common.controller.imageloader.glide.model.WechatUrl;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;

import java.io.File;

public class ShowWechatImageViewPagerItemView extends ShowImageViewPagerSaasItemView {

    private static final String TAG = "ShowWechatImageViewPagerItemView";

    /**
     * Set by setImageInfo and null until then; doImageAsyncLoad returns early while it is null.
     */
    private ShowImageFragment.WechatImageData wechatImageData;

    public ShowWechatImageViewPagerItemView(Context context) {
        super(context);
    }

    @Override
    public void setImageInfo(ShowImageFragment.ImageData imageData) {
        // The field is set before delegating, so any override reached from the superclass call
        // already sees this page's data.
        this.wechatImageData = imageData.mWechatImageData;
        super.setImageInfo(imageData);
    }

    /**
     * Has no null check of its own; doImageAsyncLoad calls it only after confirming
     * wechatImageData is set.
     */
    private WechatUrl getMidThumbnailUrl() {
        return new WechatUrl(wechatImageData.url, wechatImageData.imageSize, wechatImageData.md5,
                wechatImageData.authKey, wechatImageData.aesKey);
    }

    /**
     * Returns null unless all five original-image fields are usable: non-blank orgUrl, orgAuthKey
     * and orgAesKey, a non-zero orgSize and a non-empty orgMd5. Callers treat null as "no source
     * image".
     */
    private WechatUrl getSrcWechatUrl() {
        if (wechatImageData == null || StringUtil.isBlank(wechatImageData.orgUrl) || wechatImageData.orgSize == 0
                || wechatImageData.orgMd5 == null || wechatImageData.orgMd5.length <= 0 || StringUtil.isBlank(wechatImageData.orgAuthKey)
                || StringUtil.isBlank(wechatImageData.orgAesKey)) {
            WwLog.e(TAG, "wechat image src url == null");
            return null;
        }
        return new WechatUrl(wechatImageData.orgUrl, wechatImageData.orgSize, wechatImageData.orgMd5,
                wechatImageData.orgAuthKey, wechatImageData.orgAesKey);
    }

    /**
     * 加载图片
     */
    @Override
    protected void doImageAsyncLoad() {
        if (wechatImageData == null) {
            WwLog.e(TAG, "doImageAsyncLoad wechatImageData == null");
            return;
        }
        // Created lazily and then reset on every load, so timings from an earlier load of this
        // page do not mix into this one.
        if (imageLoadState == null) {
            imageLoadState = new ImageLoadState();
        }
        imageLoadState.reset(); //初始化各项时间点
        final WechatUrl midThumbnailUrl = getMidThumbnailUrl();

        //1. 先加载预览图应该显示的图片
        //2. 再下载源文件

        final WechatUrl srcWechatUrl = getSrcWechatUrl();
        // Computed once here and captured by the thumbnail listener, which uses it to decide
        // whether to offer the source download.
        final boolean srcIsValid = srcWechatUrl != null;

        // 当前是否自动加载源图片
        final boolean shouldAutoLoadSrcImg = autoLoadSrcImg() && srcIsValid;

        //Glide 预览图下载
        GlideRequest<File> midThumbnailRequest = GlideImgLoader.buildFileRequest(getContext(), midThumbnailUrl, null)
                .listener(new RequestListener<File>() {
                    // Records the thumbnail failure and reports it. Returning false lets Glide
                    // continue its normal failure handling.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        WwLog.log(4, TAG, "imageAsyncLoad midThumbnailRequest onLoadFailed", e);
                        imageLoadState.setMidThumbnailLoadFinish(false);
                        loadFailedCallBack(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        imageLoadState.setMidThumbnailLoadFinish(true);
                        showPreview(resource);
                        // The download entry appears only when a valid source exists but
                        // auto-loading is off. Example: a 3000x2000 image with an orgSize of
                        // 500000 gets the preview plus the entry.
                        if (!autoLoadSrcImg() && srcIsValid) {
                            //当前如果不支持自动加载高清大图，显示下载原图入口
                            showDownloadSrcTextView();
                        }
                        return false;
                    }
                });
        /*
         * 如果不存在wechat源地址,不加载高清预览,直接加载缩略图
         */

        if (!srcIsValid) {
            // The first flag is false here and true at the combined load below, which matches
            // whether a source request is made.
            imageLoadState.startLoading(false, true, false);
            midThumbnailRequest.submit();
            return;
        }

        /*
         * 如果不自动加源文件,尝试读取源文件地址是否缓存
         */
        boolean onlyRetrieveFromCache = false;

        // Cache-only mode applies when three things hold: auto-loading is off, orgUrl is not a
        // local path, and mImagePath differs from the thumbnail url. Example: a 4000x3000 image
        // with an orgSize of 2000000 is not auto-loaded, so if its orgUrl is remote it is read
        // from cache only.
        if (!shouldAutoLoadSrcImg && !FileUtil.isLocalPath(wechatImageData.orgUrl) && !mImagePath.equals(wechatImageData.url)) {
            onlyRetrieveFromCache = true;
        }
        // A final copy, so the anonymous listener below can read the flag.
        final boolean podArgOnlyRetrieveFromCache = onlyRetrieveFromCache;

        //Glide 高清大图加载
        GlideRequest<File> srcRequest = GlideImgLoader.buildFileRequest(getContext(), srcWechatUrl, null)
                .onlyRetrieveFromCache(onlyRetrieveFromCache)
                .listener(new NotHandleLoadFailedListener<File>() {
                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // Marks the source as loaded and passes the model string and the local
                        // file path to loadLargeImageCallback.
                        imageLoadState.setSrcLoadFinish(true);
                        loadLargeImageCallback(model.toString(), resource.getAbsolutePath(), 0, false, true);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> srcTarget, boolean isFirstResource) {
                        WwLog.log(4, TAG, "imageAsyncLoad srcRequest onLoadFailed", e);
                        // Only a cache-only miss offers the download entry; a real network failure
                        // is just recorded and reported.
                        if (podArgOnlyRetrieveFromCache) {
                            //如果源图片加载失败,显示下载图片
                            showDownloadSrcTextView();
                        }

                        imageLoadState.setSrcLoadFinish(false);
                        loadFailedCallBack(e);
                        // Leaves the return value to NotHandleLoadFailedListener.
                        return super.onLoadFailed(e, model, srcTarget, isFirstResource);
                    }
                });

        imageLoadState.startLoading(true, true, false);
        // Attaching the thumbnail request makes Glide load it along with the source, so the
        // preview listener above still fires before the large image arrives.
        srcRequest.thumbnail(midThumbnailRequest).submit();
    }

    /**
     * Fetches the source without cache-only mode. Unlike doImageAsyncLoad, it neither resets
     * imageLoadState nor calls startLoading; it reuses the state object created there.
     */
    @Override
    protected void loadSrcImage() {
        // No source fields means nothing is fetched and no callback runs.
        if (getSrcWechatUrl() == null) {
            return;
        }
        GlideImgLoader.buildFileRequest(getContext(), getSrcWechatUrl(), null)
                .listener(new NotHandleLoadFailedListener<File>() {
                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        imageLoadState.setSrcLoadFinish(true);
                        loadLargeImageCallback(model.toString(), resource.getAbsolutePath(), 0, false, true);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        WwLog.log(4, TAG, "imageAsyncLoad srcRequest onLoadFailed", e);
                        imageLoadState.setSrcLoadFinish(false);
                        loadFailedCallBack(e);
                        return super.onLoadFailed(e, model, target, isFirstResource);
                    }
                }).submit();
    }

    /**
     * Returns true when both real dimensions are at most 1920. Otherwise it returns true only if
     * orgSize is below 102400. Example: a 4000x3000 image with an orgSize of 80000 returns true,
     * while one with 2000000 returns false. wechatImageData is read only in the second branch.
     */
    @Override
    protected boolean autoLoadSrcImg() {

        //mHeightData是实际图片尺寸

        if (mHeightData <= 1920 &&
                mWidthData <= 1920) {
            //实际尺寸不大,直接自动加载
            return true;
        } else {
            //源图数据标明size足够小,也可以自动加载
            if (wechatImageData.orgSize < 102400L) {
                return true;
            }
        }

        return false;
    }
}
