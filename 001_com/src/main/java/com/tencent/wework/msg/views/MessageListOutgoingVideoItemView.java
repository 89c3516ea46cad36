/*
 * Renders an outgoing video message in the list: a scaled thumbnail with a play overlay, size and
 * duration labels, an upload progress bar and a compress spinner. updateDataItem fills the labels,
 * setImageContentSub picks how the thumbnail is loaded, and setStatus switches the widgets for
 * each send state. While a message is sending, the view registers itself on the event center for
 * the upload topic, and onTPFEvent feeds the bar. The sent and failed states unregister it. Child
 * views are looked up lazily and cached in fields on first use.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DownloadProgressBar;
import com.tencent.wework.common.views.MessageCommonStateView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.msg.utils.MessageListImageHelper;

public class MessageListOutgoingVideoItemView extends MessageListImageBaseItemView implements View.OnLongClickListener, ITPFEventListener {
    private static final String TAG = "OutgoingVideoItemView";
    /**
     * Single topic used to register and unregister with the event center and to filter events in
     * onTPFEvent, so the index 0 lookup there must match this entry.
     */
    private static final String[] EVENT_TOPICS = {
            "topic_message_list_video_upload"
    };

    private DownloadProgressBar mSendingProgressBar = null;
    private TextView mSizeTV = null;
    private TextView mDurationTV = null;
    private ImageView mOverlapImageView = null;
    private MessageListVideoContentView mVideoContentView = null;
    private ProgressBar mProgressBar;
    /**
     * Last upload fraction reported for mProgressMessageId, kept so setStatus can redraw the bar
     * after the view is rebound.
     */
    private float mCurrentProgress = 0;
    /** Message id that mCurrentProgress belongs to. */
    private long mProgressMessageId = 0;

    public MessageListOutgoingVideoItemView(Context context) {
        super(context);

        //设置重叠图层显示
        getOverlapImageView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onTPFEvent(String topic, int what, int arg1, int arg2, Object data) {
        // Events for other topics are ignored, and within the upload topic only code 101 is
        // handled; the sender's Message is matched by id, so a view bound to a different message
        // leaves its bar alone.
        if (TextUtils.equals(topic, EVENT_TOPICS[0])) {
            // 101: upload progress update
            if (what == 101) {
                Message message = (Message) data;
                if (this.mMessageId == message.getInfo().id) {
                    // arg1 over arg2 gives the fraction, e.g. 30 of 120 gives 0.25; recording the
                    // id with it lets setStatus tell whether the stored value still belongs to the
                    // bound message.
                    mCurrentProgress = (float) arg1 / (float) arg2;
                    mProgressMessageId = this.mMessageId;
                    getProgressBar().setProgress(mCurrentProgress);
                }
            }
        }
    }

    /**
     * Lazy, cached lookups like this one avoid a findViewById on every event or rebind; if the
     * view is not found yet the field stays null and the next call looks again.
     */
    private DownloadProgressBar getProgressBar() {
        if (this.mSendingProgressBar == null) {
            this.mSendingProgressBar =
                (DownloadProgressBar) findViewById(R.id.progress_bar_view);
        }
        return this.mSendingProgressBar;
    }

    private TextView getSizeTextView() {
        if (this.mSizeTV == null) {
            this.mSizeTV = (TextView) findViewById(R.id.size_textview);
        }
        return this.mSizeTV;
    }

    private TextView getDurationTV() {
        if (this.mDurationTV == null) {
            this.mDurationTV = (TextView) findViewById(R.id.duration_textview);
        }
        return this.mDurationTV;
    }

    private MessageListVideoContentView getVideoContentView() {
        if (this.mVideoContentView == null) {
            this.mVideoContentView =
                (MessageListVideoContentView) findViewById(R.id.picture_view_container);
        }
        return this.mVideoContentView;
    }

    /**
     * Null leaves the previous text in place, unlike setVideoDuration, which always sets the text.
     */
    public void setFileSizeDesc(String sizeDesc) {
        if (sizeDesc != null) {
            getSizeTextView().setText(sizeDesc);
        }
    }

    @Override
    protected PhotoImageView getPictureView() {
        if (this.mPictureIV == null) {
            this.mPictureIV = (PhotoImageView) contentView().findViewById(R.id.picture_view);
            this.mPictureIV.setOnLongClickListener(this);
            this.mPictureIV.setOnClickListener(this);
            this.mPictureIV.setDefaultClickedMask(true);
        }
        return this.mPictureIV;
    }

    @Override
    public void setImageContentSub(String filePath, int picWidth, int picHeight, long fileSize, long videoDuration, String fileID, String fileName,
            String ftnFileID, long ftnFileSize, byte[] encodeKeyA, byte[] encodeKeyB,
            byte[] fileMD5, byte[] md516M, boolean useHttps, int expireTime,
            byte[] thumbSign, boolean orgPic) {
        PhotoImageView pic = getPictureView();
        pic.setOnLongClickListener(this);
        pic.setOnClickListener(this);
        // The thumbnail is resized to getScaledImageSize() before any image is set, so
        // placeholders and loaded images get the same bounds.
        Point desSize = getScaledImageSize();
        ViewUtil.adjustViewWH(pic, desSize.x,
                desSize.y);

        // 视频出国，判断是否需要换
        if (isMessageCrossNetworkLimited()) {
            // A cross-network-limited message gets the placeholder drawable, a hidden overlay and
            // an early return, so no file or URL is loaded.
            getPictureView().setImage(null,
                    this.getPictureInvisibleDefaultId());
            getOverlapImageView().setVisibility(View.GONE);
            getVideoContentView().setOverlapShow(false);
            setPictureInvisibleView(true);
            return;
        }
        // Both flags are reset for the normal path, since an earlier bind may have set them for a
        // limited message.
        setPictureInvisibleView(false);
        getVideoContentView().setOverlapShow(true);

        // Three loading paths: content types in file-id thumbnail mode go through
        // loadImageByFileId; an http URL or local path is loaded directly; anything else is
        // treated as a file id with zero size and an empty key.
        if (MessageItem.isFileIdModeVideoThumbnailPic(this.mContentType)) {
            loadImageByFileId(pic, fileID, ftnFileID, ftnFileSize,
                    encodeKeyA, encodeKeyB, fileMD5, md516M, thumbSign,
                    orgPic);
        } else if (StringUtil.isHttpSchema(filePath)
                || FileUtil.isLocalPath(filePath)) {
            // A local file keeps defImageResource at -1, while a remote URL passes the padded
            // default picture as the placeholder resource.
            int defImageResource = -1;
            if (!FileUtil.isLocalPath(filePath)) {
                defImageResource = R.drawable.default_pic_right_padding;
            }
            pic.setImage(filePath, defImageResource);
            
         // 设置原图页返回的上页图片和mask
            MessageListImageHelper.signSendingLocalImage(pic, filePath,
                    getMessageItem().getLocalId());
        } else {
            pic.setImageByFileId(filePath, 0L, new byte[0], 0, null, null, null);
        }
        WwLog.v(TAG, "setImageContent", desSize.x, desSize.y, pic.getWidth(), pic.getHeight());
    }

    private void loadImageByFileId(PhotoImageView pic, String fileId, String ftnFileId,
            long ftnFileSize, byte[] encodeKeyA, byte[] encodeKeyB, byte[] fileMD5, byte[] md516M,
            byte[] thumbSign, boolean orgPic) {
        // Ftn thumbnails take ftnFileId and type flag 0; every other type takes fileId and flag 1,
        // in both branches below.
        boolean isFtnPic = MessageItem.isFtnVideoThumbnailPic(this.mContentType);
        String noftnFileId = isFtnPic ? ftnFileId : fileId;

        // If the picture already shows something tagged as this message's local sending image (see
        // signSendingLocalImage in setImageContentSub), the remote thumbnail is only preloaded, so
        // the visible local image is not swapped; otherwise it is loaded into the view with the
        // padded default as placeholder.
        Drawable old = pic.getDrawable();
        if (old != null
                && MessageListImageHelper.hasLocalSendingLocalImage(pic,
                        getMessageItem().getLocalId())) {
            ImageFileId fid = new ImageFileId(noftnFileId, ftnFileSize,
                    encodeKeyA, encodeKeyB, fileMD5, md516M, thumbSign,
                    (!isFtnPic ? 1 : 0), orgPic);
            WwImgLoaderManager.getInstance().preloadImage(
                    pic.getContext(), fid, null);
        } else {
            pic.setImageByFileId(R.drawable.default_pic_right_padding, noftnFileId, ftnFileSize,
                    encodeKeyA, (!isFtnPic ? 1 : 0), encodeKeyB, fileMD5, md516M,
                    thumbSign, orgPic);
        }
    }

    @Override
    public void setStatus(int status) {
        // Switches on mMessageStatus after super.setStatus rather than on the argument, and hides
        // the failed-state view first so only the failed case shows it again.
        super.setStatus(status);

        // 有发送状态显示，先把失败的视图隐藏
        ViewUtil.setViewGone(getCommonStateView(false));

        Log.d(TAG, "setStatus, mMessageStatus: " + mMessageStatus + ", status: " + status);
        switch (this.mMessageStatus) {
        // Failed: the state view fetched with true is made clickable (handled in onClickInternal)
        // and upload listening stops.
        case 3: // send failed
            getCommonStateView(true)
                .setOnClickListener(MessageListOutgoingVideoItemView.this);
            getCommonStateView(true)
                .setState(MessageCommonStateView.CommonState.COMMON_STATE_SEND_FAILED);

            // 注销事件监听
            WwUtil.getEventCenter().unregisterEventListener(EVENT_TOPICS,
                    MessageListOutgoingVideoItemView.this);

            getProgressBar().setVisibility(View.GONE);
            getPictureView().setMask(getDefaultMask());
            getOverlapImageView().setVisibility(View.VISIBLE);
            getCompressProgressBar().setVisibility(View.GONE);
            break;
        case 1: // sending
            // 注册事件监听
            WwUtil.getEventCenter().registerEventListener(
                    MessageListOutgoingVideoItemView.this, EVENT_TOPICS);

            getProgressBar().setVisibility(View.VISIBLE);
            getPictureView().setMask(getSendingMask());
            // Restores the last known fraction of this message, so the bar does not start from
            // zero after a rebind.
            if (mProgressMessageId != this.mMessageId) {
                mCurrentProgress = 0;
            }
            getProgressBar().setProgress(mCurrentProgress);
            getSizeTextView().setVisibility(View.VISIBLE);
            getSizeTextView().setVisibility(View.GONE);
            getOverlapImageView().setVisibility(View.VISIBLE);
            getCompressProgressBar().setVisibility(View.GONE);
            break;
        // Sent: stops listening and hides the bar and size label; the play overlay stays.
        case 2: // sent
            // 注销事件监听
            WwUtil.getEventCenter().unregisterEventListener(EVENT_TOPICS,
                    MessageListOutgoingVideoItemView.this);

            getProgressBar().setVisibility(View.GONE);
            getPictureView().setMask(getDefaultMask());
            getSizeTextView().setVisibility(View.GONE);
            getOverlapImageView().setVisibility(View.VISIBLE);
            getCompressProgressBar().setVisibility(View.GONE);
            break;
        // Compressing: the circular spinner replaces the play overlay and upload bar; listener
        // registration is not changed here.
        case 6: // compressing video
            getProgressBar().setVisibility(View.GONE);
            getPictureView().setMask(getDefaultMask());
            getSizeTextView().setVisibility(View.GONE);
            getOverlapImageView().setVisibility(View.GONE);
            getCompressProgressBar().setVisibility(View.VISIBLE);
            break;
        // Any other status only resets mask, overlay and spinner, leaving the bar, size label and
        // listener registration as they were.
        default:
            getPictureView().setMask(getDefaultMask());
            getOverlapImageView().setVisibility(View.VISIBLE);
            getCompressProgressBar().setVisibility(View.GONE);
            break;

        }
    }

    /**
     * Circular spinner, shown only in the compressing state.
     */
    public ProgressBar getCompressProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = (ProgressBar) findViewById(R.id.progress_circle);
        }
        return mProgressBar;
    }

    public ImageView getOverlapImageView() {
        if (this.mOverlapImageView == null) {
            this.mOverlapImageView = (ImageView) findViewById(R.id.overlap_image_view);
        }
        return mOverlapImageView;
    }

    /**
     * Unlike setFileSizeDesc, passes null straight to setText.
     */
    public void setVideoDuration(String durationDesc) {
        getDurationTV().setText(durationDesc);
    }

    @Override
    protected boolean disableClick() {
        // handleFileState runs first; the VoipUtil check runs only when it returns false, and
        // needs the context to be an Activity or the cast throws.
        boolean disableClick = handleFileState();
        disableClick = disableClick || VoipUtil.shouldExceptionInterruptOutCall((Activity) getContext());
        return disableClick;
    }

    @Override
    protected void onClickInternal(View v) {
        super.onClickInternal(v);
        // Only the failed-state view gets this listener (setStatus case 3), so a tap there opens
        // the send-failed options after the base handling.
        if (R.id.message_list_item_state_view == v.getId()) {
            showSendFailedOperation();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the thumbnail opens the operation list and consumes the event; other ids
        // return false, leaving the long click unconsumed.
        boolean handled = true;
        switch (v.getId()) {
        case R.id.picture_view:
            showMoreOperationList();
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        // Labels are filled after super.updateDataItem, from the same MessageItem.
        super.updateDataItem(conversationItem, messageItem);
        setFileSizeDesc(messageItem.getFileSizeDesc());
        setVideoDuration(messageItem.getVideoDurationDesc());
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_outgoing_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_outgoing_video_item_layout;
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
    public int getType() {
        // Fixed view type for this class; the subclasses return their own values.
        return 10;
    }

}
