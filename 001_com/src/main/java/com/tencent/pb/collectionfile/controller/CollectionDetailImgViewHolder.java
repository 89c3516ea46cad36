/*
 * Renders one image entry of a collection detail list and opens it full screen on tap. Each
 * refreshData casts the bound item to a ForwardMessage and reads its FileMessage extension into
 * imgMsg, which every later method reads, so nothing here works before the first bind. The view is
 * resized first by adjustSize, which uses getFitSize with the width and height AtomicIntegers as
 * output slots. Only then is the image requested, by file id or by url. Taps pass a cross-network
 * check before previewImage, and the image view's load start and end events are relayed to
 * mItemViewProcessListener.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.concurrent.atomic.AtomicInteger;

public class CollectionDetailImgViewHolder extends CollectionFavoriteDetailViewHolderBase implements
        PhotoImageView.IOnUrlLoadListener
{
    private final String TAG = "CollectionDetailImgViewHolder";

    public PhotoImageView mContentView = null;
    public TextView mFileName = null;
    public TextView mFileSize = null;

    /**
     * Both are replaced on every refreshData; the click handler, previewImage and buildMessageItem
     * read whichever item was bound last.
     */
    public WwRichmessage.ForwardMessage mDataItem = null;
    protected   WwRichmessage.FileMessage imgMsg = null ;

    /**
     * Output slots that getFitSize fills and adjustSize reads back; they are reused across binds
     * rather than allocated per call.
     */
    AtomicInteger width = new AtomicInteger();
    AtomicInteger height = new AtomicInteger();

    public CollectionDetailImgViewHolder(Context context, int convType, RelativeLayout view)
    {
        super(context, convType, view);

        initView(convType);
    }

    @Override
    protected View initView(int convType)
    {
        View view = super.initView(convType);

        mContentView = (PhotoImageView) mChildrenContainer.findViewById(R.id.content_img);
        // Makes this holder receive onUrlLoadStart and onUrlLoadEnd for each load the image view
        // starts.
        mContentView.setOnUrlLoadListener(this);

        mChildrenContainer.setOnClickListener(mPhotoClickListener);
        mChildrenContainer.setOnLongClickListener(this);

        mFileName = (TextView) mChildrenContainer.findViewById(R.id.file_name);
        mFileSize = (TextView) mChildrenContainer.findViewById(R.id.file_size);

        mChildrenContainer.setTag(this);

        return view;
    }

    @Override
    public void refreshData(Object dataItem)
    {
        super.refreshData(dataItem);

        mDataItem = (WwRichmessage.ForwardMessage) dataItem;

        imgMsg = mDataItem.getExtension(WwRichmessage.fILEMESSAGE);

        MessageItem.getMessageSourceNetStatus(mDataItem);

        if (mContentView != null)
        {
            // The layout size is set before the load is requested, so the image view already has
            // its target size when loading starts.
            adjustSize();

            refreshImage();
        }

        if (mFileName != null)
        {
            String filename = StringUtil.getStringFromUTF8ByteString(imgMsg.fileName);
            mFileName.setText(filename);
        }

        if (mFileSize != null)
        {
            String size = FileUtil.formatFileSize(imgMsg.size);
            mFileSize.setText(size);
        }

        mChildrenContainer.setOnClickListener(mPhotoClickListener);
        mChildrenContainer.setOnLongClickListener(this);
    }

    private void adjustSize() {
        ViewGroup.LayoutParams l = mContentView.getLayoutParams();

        getFitSize(width, height);

        // A zero width or height in the metadata skips the resize, so the layout params keep
        // whatever size the previous bind left on this reused view.
        if (width.intValue() > 0 && height.intValue() > 0) {
            l.width = width.intValue();
            l.height = height.intValue();
        }

        mContentView.setLayoutParams(l);
        mContentView.invalidate();
    }

    protected void refreshImage() {
        final String imgUrl = StringUtil.getStringFromUTF8ByteString(imgMsg.url);

        // 跨企业限制
        if (CrossNetworkLimitManager.getInstance().needLimit(mDataItem)) {
            mContentView.setImage(null, R.drawable.ic_cross_network_limited);
            return;
        }

        String fileId = StringUtil.getStringFromUTF8ByteString(imgMsg.fileId);
        final String midThumbFileId = StringUtil.getStringFromUTF8ByteString(imgMsg.midThumbnailFileId);
        // For a file-id-mode picture, an Ftn picture prefers the mid thumbnail at sample 0 and
        // otherwise uses the full file id at sample 2. Other pictures use the file id at sample 2
        // only when it is present. That branch returns even if nothing was loaded, so the url
        // below is used only when both ids are empty or the content type is not file-id mode.
        if (!StringUtil.isNullOrEmpty(fileId) || !StringUtil.isNullOrEmpty(midThumbFileId)) {
            if (MessageItem.isFileIdModePic(mDataItem.contenttype)) {
                fileId = StringUtil.getStringFromUTF8ByteString(imgMsg.fileId);
                if (MessageItem.isFtnPic(mDataItem.contenttype)) {
                    if (!StringUtil.isNullOrEmpty(midThumbFileId)) {
                        setImageByFileId(midThumbFileId,
                                0);
                    } else {
                        setImageByFileId(fileId,
                                2);
                    }
                } else {
                    if (!StringUtil.isNullOrEmpty(fileId)) {
                        setImageByFileId(fileId, 2);
                    }
                }
                return;
            }
        }

        mContentView.setMiddleImage(imgUrl, -1);
    }

    /**
     * Loads through the image view with the default picture as placeholder, passing the encrypted
     * size, imgMsg's aesKey, encryptKey, randomKey and sessionId, and the SaaS flag.
     */
    private void setImageByFileId(String imageFileId, int sample)
    {
        mContentView.setImageByFileId(R.drawable.default_pic, imageFileId,
                MessageItem.getFileEncryptSize(imgMsg), imgMsg.aesKey, sample,
                imgMsg.encryptKey, imgMsg.randomKey, imgMsg.sessionId, null,mIsSaasMessage);
    }


    /**
     * Worked example: on a screen where 280dp is 840px, a 1680x1000 image gives ratio 2 and is
     * shown at 840x500. A 600x400 image gives a ratio below 1 and keeps its own size. A width of 0
     * gives ratio 0, so w becomes 0 and adjustSize leaves the layout alone.
     */
    protected void getFitSize(AtomicInteger w, AtomicInteger h)
    {
        // 宽度超过 280dp 时按比例缩放宽高
        float visibleWidth = WwUtil.dip2px(280f);

        final float ratio = imgMsg.width / visibleWidth;
        if (ratio > 1.0f) {
            w.set((int) visibleWidth);
            h.set((int) (imgMsg.height / ratio));
        } else {
            w.set(imgMsg.width);
            h.set(imgMsg.height);
        }
    }

    private View.OnClickListener mPhotoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // 跨企业限制
            if (CrossNetworkLimitManager.getInstance().check(getActivity(), mDataItem)) {
                // A true result from check ends the tap without a preview.
                return;
            }

            previewImage();
        }
    };

    // 图片预览
    protected void previewImage() {
        // The selected image is published to the CollectionFileEngine singleton before the viewer
        // starts, carrying the sender id from mSendId.
        final MessageItem msgItem = new MessageItem();
        msgItem.setConversationId(mConvId);
        msgItem.setContentType(mDataItem.contenttype);
        msgItem.setFileContent(imgMsg);
        msgItem.setSenderId(mSendId);

        CollectionFileEngine.getSingleInstance().setSelectedImageItem(msgItem);

        final String filePath = StringUtil.getStringFromUTF8ByteString(imgMsg.url);
        // A non-empty url opens the viewer by path only when the content type is 7; every other
        // case opens it by file ids, sizes and keys.
        if (!StringUtil.isNullOrEmpty(filePath) && mDataItem.contenttype == 7) {
            previewImage(filePath, mConvId, mMessageId, mMessageSubId);
        } else {
            ShowImageController.startActivityByImageFileId(StringUtil.getStringFromUTF8ByteString(imgMsg.fileId),
                    StringUtil.getStringFromUTF8ByteString(imgMsg.midThumbnailFileId),
                    StringUtil.getStringFromUTF8ByteString(imgMsg.thumbnailFileId), imgMsg.size,
                    MessageItem.getFileEncryptSize(imgMsg), imgMsg.aesKey, imgMsg.isHd, mConvId, mMessageId,
                    mMessageSubId, getFromType(), imgMsg.encryptKey,
                    imgMsg.randomKey, imgMsg.sessionId, mDataItem.contenttype,mIsSaasMessage);
        }
    }

    private void previewImage(String imagePath, long msgServerId, long msgLocalId, long msgGlobalCreateId) {
        ShowImageController.startActivityByImagePath(imagePath, msgServerId, msgLocalId, msgGlobalCreateId,
                getFromType());
    }

    /**
     * Same constant as the content type that previewImage tests for its path-based preview.
     */
    @Override
    public int getType() {
        return 7;
    }

    @Override
    public void onUrlLoadStart() {
        Log.v(TAG, "onUrlLoadStart");
        if (mItemViewProcessListener != null) {
            mItemViewProcessListener.onListItemViewPrepared(mMessageId, mMessageSubId, null, null);
        }
    }

    @Override
    public void onUrlLoadEnd(boolean success, int errCode) {
        Log.v(TAG, "onUrlLoadEnd", success);
        // Ready is reported whether or not the load succeeded; errCode is not used.
        if (mItemViewProcessListener != null) {
            mItemViewProcessListener.onListItemViewReady(mMessageId, mMessageSubId, null, null);
        }
    }

    @Override
    public void reset()
    {
    }

    @Override
    protected MessageItem buildMessageItem() {
        // Unlike previewImage, the sender here comes from getForwardSendId rather than mSendId.
        final MessageItem temp = MessageItem.buildTemp(mDataItem.contenttype, imgMsg);

        temp.setConversationId(mConvId);
        temp.setContentType(mDataItem.contenttype);
        temp.setSenderId(getForwardSendId());

        return temp;
    }
}
