/*
 * Shows a forwarded WeChat file in a collection detail by reusing the file detail holder, changing
 * only how a file is opened.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.wework.msg.controller.WechatFileDownloadPreviewActivity;
import com.tencent.wework.msg.model.MessageItem;

public class CollectionDetailWechatFileViewHolder extends CollectionDetailFileViewHolder {

    public CollectionDetailWechatFileViewHolder(Context context, int uiMode, RelativeLayout parentContainer, long convId, long messageId, long sendId, long convType) {
        super(context, uiMode, parentContainer, convId, messageId, sendId, convType);
    }

    /**
     * Opens the WeChat file download-and-preview screen from the collection, passing the holder's
     * activity, from-type, file id and length.
     */
    @Override
    protected void previewFile(final MessageItem msg, int fileId, long length) {
        WechatFileDownloadPreviewActivity.startWechatFileDownloadPreviewActivityFromCollection(msg, getActivity(), getFromType(), fileId, length);
    }
}
