/*
 * Shows a received video message as a thumbnail with size and duration labels. setImageContentSub
 * sizes the thumbnail, then shows either a cross-network-limited placeholder or a thumbnail loaded
 * by file id, by URL or by preload id, and it shows or hides an overlay image to match.
 * updateDataItem fills the size and duration labels on every bind; the views behind them are
 * looked up lazily and cached. A long press on the thumbnail opens the more-operations list, and
 * clicks are disabled by the file state or by a call check.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.DownloadProgressBar;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.multitalk.util.VoipUtil;

public class MessageListIncomingVideoItemView extends MessageListImageBaseItemView implements View.OnLongClickListener {

    private DownloadProgressBar mSendingProgressBar = null;
    private TextView mSizeTV = null;
    private TextView mDurationTV = null;
    private MessageListInfoItemView mSendTimeTV = null;
    private ImageView mOverlapIv = null;
    private TextView mNameTV = null;
    private MessageListInfoItemView mTimeItemView = null;
    
    public MessageListIncomingVideoItemView(Context context) {          
        super(context);
        // Looked up once right after the base constructor; setImageContentSub later switches its
        // visibility with no further lookup.
        mOverlapIv = (ImageView)findViewById(R.id.overlap_image_view);
    }

    private DownloadProgressBar getProgressBar() {
        // Cached on first use; the size and duration getters below follow the same look-up-once
        // pattern.
        if (mSendingProgressBar == null) {
            mSendingProgressBar = (DownloadProgressBar) findViewById(R.id.progress_bar_view);
        }
        return mSendingProgressBar;
    }
    
    private TextView getSizeTextView(){
        if(mSizeTV == null){
            mSizeTV = (TextView) findViewById(R.id.size_textview);
        }
        return mSizeTV;
    }

    private TextView getDurationTV() {
        if( mDurationTV == null ) {
            mDurationTV = (TextView) findViewById(R.id.duration_textview);
        }
        return mDurationTV;
    }

    @Override
    protected PhotoImageView getPictureView(){
        if(mPictureIV == null){
            mPictureIV = (PhotoImageView) contentView().findViewById(R.id.picture_view);  
            mPictureIV.setOnLongClickListener(this);
            mPictureIV.setOnClickListener(this);
        }

        return mPictureIV;
    }

    @Override
    public void setImageContentSub(String preloadPicId,
            int width,
            int height,
            long digest,
            long fileSize,
            String fileId,
            String keyUrl,
            String ftnFileId,
            long ftnFileSize,
            byte[] aesKey,
            byte[] md5,
            byte[] crc32,
            byte[] sha,
            boolean isOriginalImage,
            int downloadType,
            byte[] previewAesKey,
            boolean supportDownloadByFileId) {
        // The thumbnail bounds are set from getScaledImageSize before the content is chosen, so
        // the placeholder and the thumbnail share them.
        final Point fixImageSize = getScaledImageSize();
        getPictureView().setMask(getDefaultMask());
        ViewUtil.adjustViewWH(getPictureView(), fixImageSize.x, fixImageSize.y);

        // Limited messages show the placeholder and hide the overlay. Otherwise
        // the overlay is shown.
        if (isMessageCrossNetworkLimited()) {
            getPictureView().setImage(null,getPictureInvisibleDefaultId());
            setPictureInvisibleView(true);
            mOverlapIv.setVisibility(View.GONE);
        }
        else {
            setPictureInvisibleView(false);
            mOverlapIv.setVisibility(View.VISIBLE);
            // File-id thumbnails load through setImageByFileId with the default_pic_left_padding
            // placeholder: the FTN kind uses ftnFileId and passes 0, and the other kind uses
            // fileId and passes 1.
            if (MessageItem.isFileIdModeVideoThumbnailPic(this.mContentType)) {
                if (MessageItem.isFtnVideoThumbnailPic(mContentType)) {
                    getPictureView().setImageByFileId(R.drawable.default_pic_left_padding, ftnFileId,
                            ftnFileSize, aesKey, 0, md5, crc32, sha, previewAesKey, supportDownloadByFileId);
                } else {
                    getPictureView().setImageByFileId(R.drawable.default_pic_left_padding, fileId,
                            ftnFileSize, aesKey, 1, md5, crc32, sha, previewAesKey, supportDownloadByFileId);
                }
            }
            else {
                // Otherwise preloadPicId decides: a value that StringUtil.isHttpSchema accepts is
                // loaded as a URL with a placeholder, and any other value is treated as a file id
                // with zero size and an empty key array.
                if (StringUtil.isHttpSchema(preloadPicId)) {
                    getPictureView().setImage(preloadPicId, R.drawable.default_pic_left_padding);
                } else {
                    getPictureView().setImageByFileId(preloadPicId, 0L, new byte[0], 0, null, null, null);
                }
            }
        }
    }

    public void setVideoDuration(final String duration) {
        // There is no null check here; a TextView shows null text as empty.
        getDurationTV().setText(duration);
    }

    @Override
    protected boolean disableClick() {                                               
        // Evaluated left to right, so VoipUtil is consulted only when handleFileState returns
        // false. The context is cast to Activity, so this view must be created with an Activity
        // context or the cast throws.
        return handleFileState()
                || VoipUtil.shouldExceptionInterruptOutCall((Activity) getContext());
    }
    
    @Override
    public boolean onLongClick(View v) {
        // A long press on the thumbnail is handled here and returns true; a long press on any
        // other view falls through to the base class.
        boolean isConsumed = false;
        
        final int vId = v.getId();
        switch (vId) {  
        case R.id.picture_view:  
            showMoreOperationList();
            isConsumed = true;
            break;
            
        default:  
            break;  
        }
        
        if(isConsumed){
            return true;
        }
        
        isConsumed = super.onLongClick(v);
        
        return isConsumed;
    }
    
    public void setFileSizeDesc(final String sizeDesc) {
        // A null description leaves the previous size text in place instead of clearing it.
        if (null != sizeDesc) {
            getSizeTextView().setText(sizeDesc);
        }
    }

    @Override
    public void updateDataItem(final ConversationItem conversationItem, final MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);

        // super.updateDataItem runs first; messageItem is then dereferenced directly, so it must
        // not be null here.
        setFileSizeDesc(messageItem.getFileSizeDesc());
        setVideoDuration(messageItem.getVideoDurationDesc());
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_incoming_video_item_layout;
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }   
    
    @Override
    protected int getPictureInvisibleDefaultId() {
        return R.drawable.ic_cross_network_limited_bg;
    }

    @Override
    protected int getPictureInvisibleViewId() {
        return R.id.picture_invisible_view;
    }
    
    @Override
    protected boolean hasTitle() {
        return true;
    }
}
