/*
 * Image detail view for saved WeChat image messages, overriding three hooks of
 * CollectionSingleItemDetailImg. loadImage fetches the picture through WwImgLoaderManager using a
 * WechatUrl built from the message's file fields. When the bitmap arrives, it hands the shared
 * size holders to fitInScreen and then calls setPhotoViewLayout. getFitScale supplies a scale that
 * only ever shrinks wide images.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.model.WechatUrl;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.concurrent.atomic.AtomicInteger;

public class CollectionSingleItemDetailWechatImg extends CollectionSingleItemDetailImg {
    private static final String TAG = "CollectionSingleItemDetailWechatImg";

    public CollectionSingleItemDetailWechatImg(Context context) {
        super(context);
    }

    @Override
    protected void previewPhoto(IMsgItem item, String photoUrl) {
        // Items of other kinds do nothing here; for a WeChat image item the whole entity is passed
        // to MyFavoriteListFragment.previewWechatVideo.
        if (IMsg.get().isInstanceOfWechatImageMessageItem(item)) {
            MyFavoriteListFragment.previewWechatVideo(mEntity);
        }
    }

    @Override
    protected void loadImage(final AtomicInteger widthLayout, final AtomicInteger heightLayout) {
        // 从消息里取
        WwRichmessage.FileMessage fileMessage = mEntity.mMsgItem.getFileContent();
        // The url, auth key and AES key fields are converted with StringUtil.utf8String, while
        // size and md5 are passed as stored.
        WechatUrl wechatUrl = new WechatUrl(StringUtil.utf8String(fileMessage.url), fileMessage.size, fileMessage.md5,
                StringUtil.utf8String(fileMessage.wechatAuthKey), StringUtil.utf8String(fileMessage.aesKey));
        WwImgLoaderManager.getInstance().loadImage(mContext, wechatUrl, R.drawable.favorite_image_detail_default_pic, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false from either callback leaves Glide's normal handling in place, so
                // this listener only adds the layout step on success.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // 按比例缩放，以适应屏幕
                final BitmapDrawable finalDrawable = new BitmapDrawable(WwUtil.APPLICATION_CONTEXT.getResources(), resource);
                // The bitmap is wrapped with the application resources, and the widthLayout and
                // heightLayout holders are passed to fitInScreen before setPhotoViewLayout runs.
                fitInScreen(finalDrawable, widthLayout, heightLayout);
                setPhotoViewLayout();
                return false;
            }
        });
    }

    @Override
    protected float getFitScale(int imgWidth, int imgHeight) {
        float defaultFitScale = 1.0f;

        if (imgWidth > 0 && imgHeight > 0) {
            // Leaves a 40dp margin on each side. Wider images are scaled down to fit, and narrower
            // ones keep 1.0, so nothing is enlarged. Example: a 1080px screen at density 3 gives
            // 1080 - 240 = 840, so a 1680px image gets 0.5 and a 600px image stays at 1.0.
            float maxWidth = WwUtil.getScreenWidth() - (WwUtil.dip2px(40.0f) * 2);

            if (imgWidth > maxWidth) {
                defaultFitScale = maxWidth / imgWidth;
            }
        } else {
            // Non-positive sizes fall back to the parent class's rule.
            defaultFitScale = super.getFitScale(imgWidth, imgHeight);
        }
        return defaultFitScale;
    }
}
