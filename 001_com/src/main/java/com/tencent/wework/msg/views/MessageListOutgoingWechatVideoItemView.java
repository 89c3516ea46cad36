/*
 * Outgoing video item whose thumbnail is filled by setWechatContent from the bound message item,
 * keeping the parent's status handling, labels and upload progress.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Point;

import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.msg.model.WechatVideoMessageItem;

public class MessageListOutgoingWechatVideoItemView extends MessageListOutgoingVideoItemView {
    private static final String TAG = "MessageListOutgoingWechatVideoItemView";

    public MessageListOutgoingWechatVideoItemView(Context context) {
        super(context);
    }
    
    @Override
    public void setImageContentSub(String filePath, int picWidth, int picHeight, long fileSize, long videoDuration, String fileID, String fileName,
            String ftnFileID, long ftnFileSize, byte[] encodeKeyA, byte[] encodeKeyB,
            byte[] fileMD5, byte[] md516M, boolean useHttps, int expireTime,
            byte[] thumbSign, boolean orgPic) {
        // Unlike the parent, this skips the cross-network check and the file-id and path branches;
        // getMessageItem() must be a WechatVideoMessageItem or the cast throws.
        Point desSize = getScaledImageSize();

        getPictureView().setMask(getDefaultMask());
        ViewUtil.adjustViewWH(getPictureView(), desSize.x,
                desSize.y);
        
        setWechatContent(getPictureView(), (WechatVideoMessageItem) getMessageItem());
    }
    
    @Override
    public int getType() {
        return 116;
    }
}
