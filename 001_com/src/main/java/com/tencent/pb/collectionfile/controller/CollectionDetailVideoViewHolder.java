/*
 * Shows a forwarded video in a collection detail as a preview picture, a fixed title and the
 * duration in seconds, and opens the video viewer on tap. refreshData stores the ForwardMessage
 * and its video extension in fields, then loads the preview picture and the labels. previewVideo
 * and buildMessageItem later read those same fields, so a tap does nothing useful until
 * refreshData has run. The preview picture is chosen by content type: thumbnail file id, video id,
 * or a legacy URL or file id string. Each tap first passes the cross-network limit check.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class CollectionDetailVideoViewHolder extends CollectionFavoriteDetailViewHolderBase {

    private static final String TAG = "CollectionDetailVideoViewHolder";
    private TextView mDetailTv = null;
    private TextView mVieoTimeTv = null;
    protected PhotoImageView mVideoPicIv = null;
    /**
     * Set only by refreshData, together with mData; previewVideo uses it as the sign that a
     * refresh has happened.
     */
    protected WwRichmessage.VideoMessage mVideoMessage = null;
    protected WwRichmessage.ForwardMessage mData = null;
    /**
     * Copy of mData.contenttype taken at refresh time; refreshPreviewPic uses it to pick the
     * loading mode.
     */
    private int mContentType; //message type
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor calls initView and registers it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            previewVideo();
        }
    };

    public CollectionDetailVideoViewHolder(Context context, int uiMode, RelativeLayout parentContainer) {
        super(context, uiMode, parentContainer);
        initView(uiMode);
    }

    protected void previewVideo() {
        // When the limit manager reports a restriction for this message, the preview is not
        // opened.
        if (CrossNetworkLimitManager.getInstance().check(getActivity(), mData)) {
            return;
        }

        if (mVideoMessage != null) {
            String picUrl = StringUtil.getStringFromUTF8ByteString(mVideoMessage.previewImgUrl);
            String videoFileId = StringUtil.getStringFromUTF8ByteString(mVideoMessage.videoId);
            // Stays empty unless the content type is 17 or 23; in those cases the video's AES key
            // is passed to the viewer.
            byte[] decryptKey = new byte[0];
            if (mData.contenttype == 17 || mData.contenttype == 23) {
                decryptKey = mVideoMessage.aesKey;
            }

            final int messageType = mData.contenttype;
            MessageItem item = MessageItem.buildTemp(messageType, mVideoMessage);
            item.setConversationId(mConvId);  //set conversation id
            item.setSenderId(getForwardSendId());
            // The temp item carries the conversation and sender ids and is registered with the
            // engine singleton before either viewer launch.
            CollectionFileEngine.getSingleInstance().setSelectedImageItem(item);
            Log.d(TAG, "onClick", picUrl,
                    videoFileId, messageType);
            // An empty video id selects the URL path, where the viewer gets the preview URL, video
            // URL, size and encrypted size. Otherwise it gets the ids together with the decrypt
            // key, encryption key, random key, session id and the SaaS flag.
            if (StringUtil.isNullOrEmpty(videoFileId)) {//old url compatible
                ShowImageController.startActivityByVideoPath(picUrl,
                        StringUtil.getStringFromUTF8ByteString(mVideoMessage.url),
                        mVideoMessage.size,
                        MessageItem.getFileEncryptSize(mVideoMessage), 4);
            } else {
                ShowImageController.startActivityByVideoId(StringUtil.getStringFromUTF8ByteString(mVideoMessage.previewImgUrl),
                        videoFileId, StringUtil.getStringFromUTF8ByteString(mVideoMessage.thumbnailFileId),
                        mVideoMessage.size, MessageItem.getFileEncryptSize(mVideoMessage),
                        decryptKey, messageType, 4,
                        mVideoMessage.encryptKey, mVideoMessage.randomKey, mVideoMessage.sessionId, mIsSaasMessage);
            }
        }
    }

    @Override
    protected View initView(int uiMode) {
        View fview = super.initView(uiMode);
        mDetailTv = (TextView) mChildrenContainer.findViewById(R.id.txt_detail);
        mVieoTimeTv = (TextView) mChildrenContainer.findViewById(R.id.video_time);
        mVideoPicIv = (PhotoImageView) mChildrenContainer.findViewById(R.id.collection_logo_txt);
        mChildrenContainer.setTag(this);
        // Both handlers are set here and set again in refreshData after the base refresh, so the
        // holder's own handlers are the ones left in place.
        mChildrenContainer.setOnClickListener(clickListener);
        mChildrenContainer.setOnLongClickListener(this);
        return fview;
    }

    public void setDetail(final CharSequence detail, int time) {
        if (detail != null && detail.length() > 0) {

            mDetailTv.setText(detail);
            mDetailTv.setVisibility(View.VISIBLE);
        }
        // A duration of 0 or less leaves the time label untouched; a duration of 15 shows as 15秒.
        if (time > 0) {

            mVieoTimeTv.setText(time + "秒");
            mDetailTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshData(final Object forwardCollection) {
        super.refreshData(forwardCollection);
        this.mData = (WwRichmessage.ForwardMessage) forwardCollection;
        this.mContentType = mData.contenttype;
        // Null when the message has no video extension; the preview picture is then skipped and
        // the duration falls back to 0.
        mVideoMessage = mData.getExtension(WwRichmessage.vIDEOMESSAGE);
        if (mVideoPicIv != null && mVideoMessage != null) {//maybe not create
            refreshPreviewPic();
        }
        setDetail(WwUtil.APPLICATION_CONTEXT.getResources().getString(R.string.favorite_send_pop_video_title),
                mVideoMessage != null ? mVideoMessage.videoDuration : 0);

        mChildrenContainer.setOnClickListener(clickListener);
        mChildrenContainer.setOnLongClickListener(this);
    }

    protected void refreshPreviewPic() {
        // Limited messages get a fixed placeholder icon and no network load.
        if (CrossNetworkLimitManager.getInstance().needLimit(mData)) {
            mVideoPicIv.setImage(null, R.drawable.ic_cross_network_limited);
            return;
        }

        String previewPicUrl = StringUtil.getStringFromUTF8ByteString(mVideoMessage.previewImgUrl);
        // There are three outcomes. FTN thumbnails load by thumbnail file id, and other
        // file-id-mode types load by video id when it is non-empty. Everything else falls back to
        // the URL-or-file-id path.
        if (MessageItem.isFileIdModeVideoThumbnailPic(mContentType)) {
            if (MessageItem.isFtnVideoThumbnailPic(mContentType))//ftn pic fileid
            {
                mVideoPicIv.setImageByFileId(R.drawable.favorite_list_image_default_pic,
                        StringUtil.getStringFromUTF8ByteString(mVideoMessage.thumbnailFileId)
                        , mVideoMessage.encryptSize, mVideoMessage.aesKey, 0, mVideoMessage.encryptKey, mVideoMessage.randomKey,
                        mVideoMessage.sessionId, null, mIsSaasMessage);
            } else {
                if (mVideoMessage.videoId != null && mVideoMessage.videoId.length != 0) {
                    // An encrypted size of 0 falls back to the plain size, so encryptSize 0 with
                    // size 2048 passes 2048; the type flag is 1 here and 0 on the thumbnail path.
                    mVideoPicIv.setImageByFileId(R.drawable.favorite_list_image_default_pic,
                            StringUtil.getStringFromUTF8ByteString(mVideoMessage.videoId),
                            mVideoMessage.encryptSize == 0 ? mVideoMessage.size : mVideoMessage.encryptSize,
                            mVideoMessage.aesKey, 1, mVideoMessage.encryptKey, mVideoMessage.randomKey,
                            mVideoMessage.sessionId, null, mIsSaasMessage);
                } else { //compatible ftn hostname mode
                    refreshPreviewPicNotFileIdMode(previewPicUrl);
                }
            }
        } else { //not new fildid mode
            refreshPreviewPicNotFileIdMode(previewPicUrl);
        }
    }

    private void refreshPreviewPicNotFileIdMode(String previewPicUrl) {
        if (previewPicUrl.startsWith("http://") || previewPicUrl.startsWith("https://")) {
            mVideoPicIv.setImage(previewPicUrl, R.drawable.sdk_collection_favorite_icon_video
                    , false);

        } else {
            mVideoPicIv.setImageByFileId(previewPicUrl, 0L, new byte[0], 0, null, null, null);
        }
    }

    @Override
    protected MessageItem buildMessageItem() {
        // Builds the same temp item as previewVideo but does not register it with the engine; it
        // needs refreshData to have set mData.
        MessageItem item = MessageItem.buildTemp(mData.contenttype, mVideoMessage);
        item.setConversationId(mConvId);//set conversation id
        item.setSenderId(getForwardSendId());
        return item;
    }


    @Override
    public int getType() {
        return 5;
    }
}
