/*
 * List-row holder for saved video messages: a thumbnail with an overlay icon, the duration and the
 * file size. refreshData first lets the parent fill the shared row. It then picks the thumbnail
 * source from the cross-network limit, the content type and the preview URL. reset clears only the
 * size text, so the other views keep their last values until the next refreshData.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class CollectionVideoViewHolder extends CollectionFavoriteItemViewHolderBase {
    private static final String TAG = "CollectionVideoViewHolder";

    private TextView        mVideoSizeTv = null;
    private TextView        mVideoTimelTv = null;
    private PhotoImageView  mVideoPicIv = null;
    private ImageView       mOverlapIv = null;

    public CollectionVideoViewHolder(Context context, int viewType, RelativeLayout parent) {
        super(context, viewType, parent);
        initView(viewType);
    }

    @Override
    public void reset() {
        mVideoSizeTv.setText(null);
        mVideoSizeTv.setVisibility(View.GONE);
    }

    @Override
    protected View initView(int viewType) {
        View layout = super.initView(viewType);
        mVideoSizeTv = (TextView) mChildrenContainer.findViewById(R.id.size_textview);
        mVideoTimelTv = (TextView) mChildrenContainer.findViewById(R.id.duration_textview);
        mVideoPicIv = (PhotoImageView) mChildrenContainer.findViewById(R.id.picture_view);
        mOverlapIv = (ImageView) mChildrenContainer.findViewById(R.id.overlap_image_view);
        mChildrenContainer.setTag(this);
        return layout;
    }

    public void setDetail(CharSequence detail) {
        if (detail != null && detail.length() > 0) {
        }
    }

    @Override
    public void refreshData(Object data) {
        super.refreshData(data);

        CollectionEntity entity = (CollectionEntity) data;
        MessageItem msgItem = entity.mMsgItem;

        WwRichmessage.VideoMessage videoMessage = entity.mMsgItem.getVideoMessage();
        // Both early returns come after the parent refresh, so a row without a video message still
        // gets its shared fields but keeps its old thumbnail, duration and size.
        if (mVideoPicIv == null) {
            return;
        }

        if (videoMessage == null) {
            return;
        }

        // A cross-network-limited item shows a fixed, center-fit icon instead of any thumbnail,
        // and the overlay is made invisible while still taking its space.
        if (MessageItem.isCrossNetworkLimited(msgItem)) {
            mOverlapIv.setVisibility(View.INVISIBLE);
            mVideoPicIv.setCenterFit(true);
            mVideoPicIv.setImage(null, R.drawable.ic_cross_network_limited);
        } else {
            mOverlapIv.setVisibility(View.VISIBLE);

            String url = StringUtil.getStringFromUTF8ByteString(videoMessage.previewImgUrl);
            mVideoPicIv.setCenterFit(false);
            String videoId = StringUtil.getStringFromUTF8ByteString(videoMessage.videoId);
            // File-id mode content types fetch the thumbnail by file id with the video's
            // encryption fields. The isFtnVideoThumbnailPic case uses the separate thumbnailFileId
            // with flag 0; other types use the video id itself with flag 1.
            if (MessageItem.isFileIdModeVideoThumbnailPic(msgItem.getContentType())) {
                if (MessageItem.isFtnVideoThumbnailPic(msgItem.getContentType())) {
                    mVideoPicIv.setImageByFileId(R.drawable.favorite_list_image_default_pic, StringUtil.getStringFromUTF8ByteString(videoMessage.thumbnailFileId),
                            MessageItem.getFileEncryptSize(videoMessage), videoMessage.aesKey ,0,
                            videoMessage.encryptKey, videoMessage.randomKey, videoMessage.sessionId, videoMessage.md5, false);
                } else {
                    mVideoPicIv.setImageByFileId(R.drawable.favorite_list_image_default_pic, videoId,
                            MessageItem.getFileEncryptSize(videoMessage), videoMessage.aesKey,1,
                            videoMessage.encryptKey, videoMessage.randomKey, videoMessage.sessionId, videoMessage.md5, false);
                }
            } else {
                // Otherwise the preview URL decides. An address that StringUtil.isHttpSchema
                // accepts is loaded with setMiddleImage, and anything else is treated as a file id
                // with size 0, an empty key and no encryption data.
                if (StringUtil.isHttpSchema(url)) {
                    mVideoPicIv.setMiddleImage(url, R.drawable.favorite_list_image_default_pic);
                } else {
                    mVideoPicIv.setImageByFileId(url, 0L,  new byte[0],0, null, null, null);
                }
            }

            // Requests a redraw after the image source and fit mode have changed.
            mVideoPicIv.invalidate();
        }

        if (mVideoTimelTv != null && videoMessage != null ) {
            mVideoTimelTv.setText(String.valueOf(msgItem.getVideoDurationDesc()));
        }

        if (mVideoSizeTv != null && videoMessage != null) {
            // FileUtil.formatFileSize turns the byte count into display text, and the view is
            // shown again after reset hid it.
            String  sizeSimple = FileUtil.formatFileSize(videoMessage.size);
            mVideoSizeTv.setText(sizeSimple);
            mVideoSizeTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getType() {
        return 4;
    }
}
