/*
 * Shows a forwarded WeChat image in a collection detail on top of the regular image holder,
 * replacing how the image is loaded, previewed and sized. refreshImage and previewImage each wrap
 * the inherited imgMsg in a new WechatImageMessageItem and read its CDN URLs, MD5s and keys from
 * it.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.controller.ShowImageFragment;
import com.tencent.wework.msg.model.WechatImageMessageItem;
import com.tencent.wework.msg.model.WechatMessageManager;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;

import java.util.concurrent.atomic.AtomicInteger;

public class CollectionDetailWechatImgViewHolder extends CollectionDetailImgViewHolder {


    public CollectionDetailWechatImgViewHolder(Context context, int uiMode, RelativeLayout parentContainer) {
        super(context, uiMode, parentContainer);
    }

    @Override
    protected void previewImage() {
        WechatImageMessageItem item = new WechatImageMessageItem();
        item.setMessageEntity(imgMsg);

        // No video data goes with an image; this is always null.
        ShowImageFragment.WechatVideoData otherWechatCdnPic = null;
        // Packs the original picture and the middle picture for the viewer, each with its URL,
        // size, MD5 string as bytes, auth key and AES key.
        ShowImageFragment.WechatImageData wechatCdnPic = new ShowImageFragment.WechatImageData(item.getOrgUrl(),
                item.getOrgSize(),
                item.getOrgMd5().getBytes(),
                item.getWechatAuthKey(),
                item.getWechatCdnLdPicAeskey(),
                item.getWechatMiddlePicUrl(),
                item.getWechatMiddlePicSize(),
                item.getWechatMiddlePicMd5().getBytes(),
                item.getWechatMiddlePicAuthKey(),
                item.getWechatMiddlePicAesKey());
        ShowImageController.startActivityByWechatData(mConvId, mMessageId, mMessageSubId, wechatCdnPic
                , otherWechatCdnPic, mIsSaasMessage);
    }

    @Override
    protected void refreshImage() {
        // Nothing is loaded until an image message is present.
        if (imgMsg == null) {
            return;
        }

        // Limited messages get a fixed placeholder icon and no network load.
        if (CrossNetworkLimitManager.getInstance().needLimit(mDataItem)) {
            mContentView.setImage(null, R.drawable.ic_cross_network_limited);
            return;
        }

        WechatImageMessageItem item = new WechatImageMessageItem();
        item.setMessageEntity(imgMsg);

        // An expired URL switches to the low-definition CDN picture and its MD5 and keys;
        // otherwise the item's URL is loaded with the middle picture's MD5 and keys.
        if (WechatMessageManager.isExpiredImageUrl(item.getUrl())) {
            mContentView.setImage(item.getWechatCdnLdPicUrl(), R.drawable.default_pic, true,
                    true, item.getWechatCdnLdPicMd5().getBytes(), item.getWechatAuthKey(), item.getWechatCdnLdPicAeskey());
        } else {
            mContentView.setImage(item.getUrl(), R.drawable.default_pic, true, true,
                    item.getWechatMiddlePicMd5().getBytes(), item.getWechatMiddlePicAuthKey(), item.getWechatMiddlePicAesKey());
        }
    }

    @Override
    protected void getFitSize(AtomicInteger dstW, AtomicInteger dstH) {

        super.getFitSize(dstW, dstH);

        // If the base leaves either dimension below 1, the width becomes 280dp converted to pixels
        // (840px at density 3), and the height is left as the base set it.
        if (dstW.get() < 1 || dstH.get() < 1) {
            dstW.set(WwUtil.dip2px(280));
        }
    }
}
