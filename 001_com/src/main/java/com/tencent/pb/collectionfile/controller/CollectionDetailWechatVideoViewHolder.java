/*
 * Shows a collected WeChat video in the favorite detail view by overriding the video holder's
 * preview image and playback hooks. refreshPreviewPic loads the cover image with its auth and AES
 * keys. previewVideo builds a temporary MessageItem and registers it with CollectionFileEngine as
 * the selected item. It then opens the full-screen viewer with both the WeChat image or video data
 * and the raw video fields. Both methods read mVideoMessage, mData, mConvId and mIsSaasMessage
 * from the parent holder, so those must be filled before either runs.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.controller.ShowImageFragment;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.WechatVideoMessageItem;

public class CollectionDetailWechatVideoViewHolder extends CollectionDetailVideoViewHolder
{
    public CollectionDetailWechatVideoViewHolder(Context context, int viewType, RelativeLayout container)
    {
        super(context, viewType, container);
    }

    @Override
    protected void refreshPreviewPic()
    {
        // The preview URL, auth key and AES key are byte strings and are decoded as UTF-8 first.
        // R.drawable.default_pic is shown until the remote image loads.
        mVideoPicIv.setImage(StringUtil.utf8String(mVideoMessage.previewImgUrl), R.drawable.default_pic,
                true, true, mVideoMessage.previewImgMd5, StringUtil.utf8String(mVideoMessage.wechatAuthKey),
                StringUtil.utf8String(mVideoMessage.previewImgAesKey));
    }

    @Override
    protected void previewVideo()
    {
        String previewUrl = StringUtil.getStringFromUTF8ByteString(mVideoMessage.previewImgUrl);
        String videoId = StringUtil.getStringFromUTF8ByteString(mVideoMessage.videoId);
        byte[] encryptKey = new byte[0];
        // The video's AES key is passed on only for content types 17, 23 and 103. For any other
        // type the viewer gets an empty byte array, not null.
        if (mData.contenttype == 17 || mData.contenttype == 23 || 103 == mData.contenttype)
        {
            encryptKey = mVideoMessage.aesKey;
        }

        String fileUrl = "";
        String thumbFileId = "";

        // Exactly one of fileUrl and thumbFileId is filled. With no video id the direct URL is
        // used; with one, the thumbnail file id is used and fileUrl stays "".
        if (StringUtil.isNullOrEmpty(videoId))
        {
            fileUrl = StringUtil.getStringFromUTF8ByteString(mVideoMessage.url);
        }
        else
        {
            thumbFileId = StringUtil.getStringFromUTF8ByteString(mVideoMessage.thumbnailFileId);
        }

        // The temporary item carries the conversation id and the forwarding sender's uin (0 when
        // no ForwardMessage was bound). CollectionFileEngine holds it as the selected item before
        // the viewer opens.
        MessageItem messageItem = MessageItem.buildTemp(mData.contenttype, mVideoMessage);
        messageItem.setConversationId(mConvId);
        messageItem.setSenderId(getForwardSendId());

        CollectionFileEngine.getSingleInstance().setSelectedImageItem(messageItem);

        // 大图预览数据
        WechatVideoMessageItem wechatVideoMessageItem = new WechatVideoMessageItem();
        // Wrapping the entity lets its getters supply the URL, size, MD5 and keys that the
        // WechatImageData and WechatVideoData objects need.
        wechatVideoMessageItem.setMessageEntity(mVideoMessage);
        ShowImageFragment.WechatImageData imageData = new ShowImageFragment.WechatImageData(
                wechatVideoMessageItem.getFileUrl(),
                wechatVideoMessageItem.getPreviewImgSize(),
                wechatVideoMessageItem.getMd5(),
                new String(wechatVideoMessageItem.getWechatAuthKey()),
                StringUtil.getStringFromUTF8ByteString(wechatVideoMessageItem.getPreviewImgAesKey()));
        // A null first argument is passed here. The key fields, session id and mIsSaasMessage go
        // straight through from the video entity and the holder.
        ShowImageController.startActivityByWechatData(null,
                new ShowImageFragment.WechatVideoData(imageData, wechatVideoMessageItem.getMd5(), new String(wechatVideoMessageItem.getWechatAuthKey())),
                previewUrl, videoId, fileUrl, thumbFileId, mVideoMessage.size, MessageItem.getFileEncryptSize(mVideoMessage), encryptKey,
                mData.contenttype, 4, mVideoMessage.encryptKey, mVideoMessage.randomKey, mVideoMessage.sessionId, mIsSaasMessage);
    }

}
