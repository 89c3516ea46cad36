/*
 * Shows an image page for SaaS messages. It keeps the message md5 from ImageData and builds all
 * three image file ids (source, middle thumbnail, thumbnail) with a null first argument plus the
 * encryption fields, md5 and a size type.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;

import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.msg.controller.ShowImageFragment.ImageData;
import com.tencent.wework.msg.model.MessageItem;

public class ShowImageViewPagerSaasItemView extends ShowImageViewPagerItemView {
    private static final String TAG = "ShowImageViewPagerSaasItemView";
    /**
     * Taken from ImageData.md5 in setImageInfo and passed into every ImageFileId this view builds.
     */
    protected byte[] md5 = null;

    public ShowImageViewPagerSaasItemView(Context context) {
        super(context);
    }

    @Override
    public void setImageInfo(ImageData data) {
        // Stored before delegating, so md5 is already set if the parent's setImageInfo builds file
        // ids.
        this.md5 = data.md5;
        super.setImageInfo(data);
    }

    @Override
    protected int getImageSizeType() {
        // FTN picture content types use 0. Otherwise, a message with a source image uses 3 and one
        // without uses 2.
        int imageSizeType = MessageItem.isFtnPic(mContentType) ? 0
                : mIsHasSrcImage ? 3 : 2;
        return imageSizeType;
    }

    @Override
    protected ImageFileId getSrcImageFileId() {
        return new ImageFileId(null, mImageEncryptSize, mAesKey,
                mEncryptKey, mRamdomKey, mSessionId, md5, getImageSizeType(), true);
    }

    @Override
    protected ImageFileId getThumbImageFileId() {
        // Fixed size type 0, while getMidThumbImageFileId uses 2; only the size type differs
        // between these ids.
        return new ImageFileId(null, mImageEncryptSize, mAesKey,
                mEncryptKey, mRamdomKey, mSessionId, md5, 0, true);
    }

    @Override
    protected ImageFileId getMidThumbImageFileId() {
        return new ImageFileId(null, mImageEncryptSize, mAesKey,
                mEncryptKey, mRamdomKey, mSessionId, md5, 2, true);
    }
}
