/*
 * Outgoing image item that takes its size and forward key from the Wechat helpers and loads its
 * picture from the bound message item rather than from the many parameters of setImageContentSub.
 * A cross-network-limited message shows a placeholder drawable instead, as in the video item.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Point;

import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.msg.model.MessageItem;

public class MessageListOutgoingWechatImageItemView extends MessageListOutgoingImageItemView {
    private static final String TAG = "MessageListOutgoingWechatImageItemView";

    public MessageListOutgoingWechatImageItemView(Context context) {
        super(context);
    }
    
    @Override
    protected Point getPicSize(MessageItem item) {
        return getWechatPicSize(item);
    }
    
    @Override
    protected ResourceKey buildForwardResourceKey() {
        return buildWechatForwardResourceKey();
    }
    
    @Override
    public void setImageContentSub(String filePath, int picWidth, int picHeight,
            long fileSize, long videoDuration, String fileID, String fileName,
            String ftnFileID, long ftnFileSize, byte[] encodeKeyA,
            byte[] encodeKeyB, byte[] fileMD5, byte[] md516M, boolean useHttps,
            int expireTime, byte[] thumbSign, boolean orgPic) {
        // None of the parameters is read; mask and scaled size are applied first so placeholder
        // and real image share them, then the image comes from the static setImageContent with
        // getMessageItem().
        getPictureView().setMask(getDefaultMask());
        Point desSize = getScaledImageSize();
        ViewUtil.adjustViewWH(getPictureView(), desSize.x,
                desSize.y);

        // 图片出国处理，判断是否需要换
        if (isMessageCrossNetworkLimited()) {
            getPictureView().setImage(null,
                    this.getPictureInvisibleDefaultId());
            setPictureInvisibleView(true);
            return;
        }
        setPictureInvisibleView(false);

        MessageListImageBaseItemView.setImageContent(getPictureView(), getMessageItem());
    }
    
    @Override
    public int getType() {
        return 112;
    }
}
