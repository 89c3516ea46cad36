/*
 * Shows an image favorite in a container's children area: a picture, a fixed caption and the file
 * size. refreshData picks one loading path from the message: a fixed icon for
 * cross-network-limited items, a file-id load for file-id mode pictures, IMsg-provided data for
 * items that pass the IMsg image checks, or the decoded URL otherwise. reset clears the image and
 * both texts before reuse.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.wework.msg.model.MessageItem;

import java.util.concurrent.atomic.AtomicInteger;

public class CollectionImgViewHolder extends CollectionFavoriteItemViewHolderBase {
    public PhotoImageView mContentView = null;
    public TextView mFileName = null;  //文件名字
    public TextView mFileSize = null;  //文件大小
    /**
     * Holds the entity from the latest refreshData call.
     */
    CollectionEntity mData = null;
    AtomicInteger width = new AtomicInteger();
    AtomicInteger height = new AtomicInteger();

    public CollectionImgViewHolder(Context context, int fromType, RelativeLayout root) {
        super(context, fromType, root);
        initView(fromType);
    }

    @Override
    public void reset() {
        if(mContentView != null) {
            // Clearing the image keeps a recycled row from showing the previous picture.
            mContentView.setImage(null);
        }
        if (mFileName != null) mFileName.setText(null);
        if (mFileSize != null) mFileSize.setText(null);
    }

    @Override
    protected View initView(int fromType) {
        View root = super.initView(fromType);
        mContentView = mChildrenContainer.findViewById(R.id.content_img);
        mFileName = mChildrenContainer.findViewById(R.id.file_name);
        mFileSize = mChildrenContainer.findViewById(R.id.file_size);
        mChildrenContainer.setTag(this);
        return root;
    }


    @Override
    public void refreshData(Object data) {
        super.refreshData(data);
        mData = (CollectionEntity) data;

        MessageItem peekItem = mData.mMsgItem;
        if (peekItem == null)
            return;

        if (mContentView != null) {
            // A cross-network-limited item shows a fixed centered icon and loads no image.
            if (MessageItem.isCrossNetworkLimited(peekItem)) {
                mContentView.setCenterFit(true);
                mContentView.setImage(null, R.drawable.ic_cross_network_limited);
            } else {
                // Center fit is switched off again because a recycled view may still have it on
                // from a limited item.
                mContentView.setCenterFit(false);

                // The URL is decoded here on every loading path but used only by the final
                // fallback branch.
                final String url = StringUtil.getStringFromUTF8ByteString(peekItem.getFileContent().url);
                if (MessageItem.isFileIdModePic(peekItem.getContentType())) {
                    final String fileId = StringUtil.getStringFromUTF8ByteString(peekItem.getFileContent().fileId);
                    mContentView.setShowOriginalImage(true);
                    if (MessageItem.isFtnPic(peekItem.getContentType())) {
                        final String fileIdThumb = StringUtil.getStringFromUTF8ByteString(peekItem.getFileContent().thumbnailFileId);
                        String id = fileId;
                        if (!GlideImgLoader.isCached(fileId) && !TextUtils.isEmpty(fileIdThumb)) {
                            id = fileIdThumb; // 如果原图未下载,缩略图不为空,加载缩略图
                        }
                        // This call passes the chosen id and 0 where the other file-id call passes
                        // the original id and 1.
                        mContentView.setImageByFileId(R.drawable.favorite_list_image_default_pic,
                                id,
                                peekItem.getFileEncryptSize(),
                                peekItem.getFileContent().aesKey,
                                0,
                                peekItem.getFileEncryptKey(),
                                peekItem.getFileRandomKey(),
                                peekItem.getFileSessionId(),
                                peekItem.getMd5(),
                                false);
                    } else {
                        // Other file-id pictures always load by the original file id.
                        mContentView.setImageByFileId(R.drawable.favorite_list_image_default_pic,
                                fileId,
                                peekItem.getFileEncryptSize(),
                                peekItem.getFileContent().aesKey,
                                1,
                                peekItem.getFileEncryptKey(),
                                peekItem.getFileRandomKey(),
                                peekItem.getFileSessionId(),
                                peekItem.getMd5(),
                                false);
                    }

                } else if (MessageItem.isWechatImage(peekItem.getContentType()) &&
                        IMsg.get().isInstanceOfWechatImageMessageItem(peekItem)) {

                    // The URL, MD5, auth key and AES key all come from IMsg for this message, with
                    // the MD5 string converted to UTF-8 bytes first.
                    mContentView.setImage(IMsg.get().getWechatCdnLdPicUrl(peekItem), R.drawable.favorite_list_image_default_pic, true, true,
                            StringUtil.getUTF8CharsFromString(IMsg.get().getWechatCdnLdPicMd5(peekItem)), IMsg.get().getWechatAuthKey(peekItem), IMsg.get().getWechatCdnLdPicAeskey(peekItem));
                } else {
                    // All remaining images load from the decoded URL through setMiddleImage.
                    mContentView.setMiddleImage(url, R.drawable.favorite_list_image_default_pic);
                }
            }
            // invalidate asks the view to redraw after its image source or fit mode changed.
            mContentView.invalidate();
        }

        if (mFileName != null) {
            // The caption is always the same picture string, not the file's own name.
            String fileName = WwUtil.getString(R.string.collection_conversation_picture);
            mFileName.setText(fileName);
        }
        if (mFileSize != null) {
            String fileSize = FileUtil.formatFileSize(peekItem.getFileSize());
            mFileSize.setText(fileSize);
        }
    }

    @Override
    public int getType() {
        return 2;
    }
}
