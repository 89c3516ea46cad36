/*
 * Shows a forwarded file inside a favorite's detail view and routes its taps and long presses.
 * refreshData caches the ForwardMessage and its file extension in mData and mMessage; the tap
 * listener, previewFile, buildMessageItem and onSaveToQyDisk all read these two fields, so they
 * assume refreshData has run first. A tap passes a cross-network check and then takes one path:
 * image preview for from-type 8 with a previewable extension, a permission check for QyDisk files,
 * the file preview screen for file messages, or the download preview screen otherwise. A long
 * press offers forward, favorite and, when the cloud disk app is enabled, saving to QyDisk.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.wework.foundation.callback.ICommonLoginCallback;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.wework.qydisk.QyDiskApiImpl;
import com.tencent.wework.qydisk.controller.QyDiskEngine;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

public class CollectionDetailFileViewHolder extends CollectionFavoriteDetailViewHolderBase {
  public ImageView mFileImage = null;
  public TextView mFileName = null;
  public TextView mFileSize = null;
  private WwRichmessage.ForwardMessage mData = null;
  private WwRichmessage.FileMessage mMessage = null;
  private long mMessageId = 0l;
  private long mMessageSubId = 0l;
  private long mMessageRemoteId = 0l;
  private long mConvId = 0l;

  public CollectionDetailFileViewHolder(Context context, int type, RelativeLayout childrenContainer,
      long messageId, long messageSubId, long messageRemoteId, long convId) {
    super(context, type, childrenContainer);
    // initView runs before the ids are stored; the ids are read only later, by the download
    // preview path and buildMessageItem.
    initView(type);
    mMessageId = messageId;
    mMessageSubId = messageSubId;
    mMessageRemoteId = messageRemoteId;
    mConvId = convId;
  }

  @Override
  protected View initView(int type) {
    View fileView = super.initView(type);
    mFileName = (TextView) mChildrenContainer.findViewById(R.id.file_name);
    mFileSize = (TextView) mChildrenContainer.findViewById(R.id.file_size);
    mFileImage = (ImageView) mChildrenContainer.findViewById(R.id.flag_img);

    mChildrenContainer.setTag(this);
    mChildrenContainer.setOnClickListener(fileClickListener);
    // refreshData later replaces this long-click listener with one that opens the file operation
    // dialog.
    mChildrenContainer.setOnLongClickListener(this);
    return fileView;
  }

  /**
   * Left empty, so views keep their old content until the next refreshData overwrites them.
   */
  @Override
  public void reset() {

  }

  @Override
  public void refreshData(Object data) {
    super.refreshData(data);
    mData = (WwRichmessage.ForwardMessage) data;
    // The file extension is used without a null check, so data must carry one.
    WwRichmessage.FileMessage fileMessage = mData.getExtension(WwRichmessage.fILEMESSAGE);

    if (mFileName != null) {
      final String nameStr = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);

      // The name is shortened by FileUtil.getFormatFileName to fit the view's paint and text size.
      StringBuilder sb = new StringBuilder(FileUtil
          .getFormatFileName(nameStr, mFileName.getPaint(), mFileName.getTextSize(), 215, 1));

      mFileName.setText(sb);
    }

    if (mFileImage != null) {
      final String fileNameStr = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);
      mFileImage.setImageResource(CollectionEntity.getPopFileTypeImageResource(fileNameStr));
    }

    if (mFileSize != null) {
      final String sizeStr = FileUtil.formatFileSize(fileMessage.size);
      mFileSize.setText(sizeStr);
    }

    // The click, save and build paths read this field rather than fetching the extension from
    // mData again.
    mMessage = fileMessage;

    // Listeners are set again on each refresh, which is where the long press gets its dialog.
    mChildrenContainer.setOnClickListener(fileClickListener);
    mChildrenContainer.setOnLongClickListener(v -> {
      showFileOrLinkOperationDialog();
      return true;
    });
  }

  View.OnClickListener fileClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // 跨网络逻辑
      if (CrossNetworkLimitManager.getInstance().check(getActivity(), mForwardMessageItem)) {
        return;
      }
      final int fileTypeImageRes =
          CollectionEntity.getFileTypeImageResource(StringUtil
              .getStringFromUTF8ByteString(mMessage.fileName));

      final WwRichmessage.FileMessage fileMessage = mMessage;

      final String fileName =
          StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);

      // Only content type 15 passes the message's AES key on; every other type sends an empty
      // array.
      final byte[] aesKey =
          (mData.contenttype == 15) ? fileMessage.aesKey
              : new byte[0];

      final int fileMessageType = mData.contenttype;

      final long fileSize = mMessage.size;

      // A zero encryptSize falls back to the plain size: size 2048 with encryptSize 0 gives 2048.
      final long fileEncryptSize =
          (mMessage.encryptSize == 0) ? fileSize : mMessage.encryptSize;

      final String fileId =
          StringUtil.getStringFromUTF8ByteString(mMessage.fileId);

      // A null temp item ends the tap before anything is stored or opened.
      MessageItem messageItem = MessageItem.buildTemp(mData.contenttype, mMessage);
      if (messageItem == null) {
        return;
      }

      // The item is stored on the CollectionFileEngine singleton before any branch launches a
      // screen.
      CollectionFileEngine.getSingleInstance().setSelectedImageItem(messageItem);

      // Branches are tried in order, so a previewable image under from-type 8 never reaches the
      // QyDisk check.
      if (mFromType == 8
          && FileDownloadEngine.isImageTypeCanPreview(FileUtil.getFileExtName(fileName))) {
        // 图片单独先处理
        previewImageFile(fileId);

      } else if (messageItem.isFromQyDiskFileMessage()) {
        // 企业微云
        QyDiskEngine.getInstance()
            .checkQyFilePermissonInfoByMessageItem(messageItem,
                new ICommonLoginCallback() {
                  @Override
                  public void onLogin(int errorCode, int fileStatus, int senderVid, String errorMessage) {
                    // A non-zero errorCode shows the returned message; otherwise status 0
                    // previews, 4 shows the deleted-file toast, and any other status goes to
                    // goQyDiskFileNoAuth.
                    if (errorCode != 0) {
                      ToastUtil.showLongToastAtMainThread(errorMessage);
                      return;
                    }
                    if (fileStatus == 0) {
                      previewFile(messageItem, mData.time, mData.uin);
                    } else if (fileStatus == 4) {
                      ToastUtil.showLongToastAtMainThread(R.string.common_qy_disk_file_has_been_deleted);
                    } else {
                      QyDiskEngine.getInstance().goQyDiskFileNoAuth(getActivity(), messageItem.getFileContent());
                    }
                  }
                });
      } else if (messageItem.isFileMessage()) {
        previewFile(messageItem, mData.time, mData.uin);
      } else {

        // The fallback download preview uses the ids given to the constructor and the key material
        // from mMessage.
        FileDownloadPreviewActivity.openPreview(getActivity(), mConvId,
            mMessageId, mMessageRemoteId, mMessageSubId,
            fileTypeImageRes, fileName, fileSize, fileEncryptSize, fileId, 4,
            aesKey, fileMessageType, fileMessage.encryptKey, fileMessage.randomKey,
            fileMessage.sessionId, fileMessage, fileMessage.senderDevType, false,
            mIsSaasMessage);
      }
    }
  };

  /**
   * Passes zero ids and carries the message time, sender id and mIsSaasMessage in the extra
   * Intent; encryptSize comes straight from mMessage, without the zero fallback of the tap path.
   */
  protected void previewFile(MessageItem messageItem, int messageTime, long senderId) {
    Intent extra  = new Intent();
    extra.putExtra("extra_key_from_message_time", messageTime);
    extra.putExtra("extra_key_sender_id", senderId);
    extra.putExtra("extra_is_saas_message", mIsSaasMessage);

    FileDownloadPreviewActivity.start(
        getActivity(),
        0L,
        0L,
        0L,
        0L,
        messageItem.getFileTypeImageId(),
        messageItem.getContent().toString(),
        messageItem.getFileSize(),
        mMessage.encryptSize,
        messageItem.getFileId(),
        getFromType(), messageItem.getmAesKey(),
        messageItem.getContentType(), messageItem.getFileEncryptKey(), messageItem.getFileRandomKey(),
        messageItem.getFileSessionId(), messageItem.getMd5(), messageItem.isFileSecret(), extra
    );
  }

  private void previewImageFile(String fileId) {
    Intent intent =
        IMsg.get().obtainShowImageIntent(getActivity(),
            fileId, 4, 7, true, true, true);
    WwUtil.startActivitySafely(getActivity(), intent);
  }

  @Override
  protected MessageItem buildMessageItem() {
    // Rebuilds the temp item from mData and mMessage, then adds the conversation id from the
    // constructor and the forward sender id.
    MessageItem messageItem = MessageItem.buildTemp(mData.contenttype, mMessage);
    messageItem.setConversationId(mConvId);
    messageItem.setSenderId(getForwardSendId());
    return messageItem;
  }


  @Override
  protected void onSaveToQyDisk() {
    String fileId = StringUtil.getStringFromGBKByteString(mMessage.fileId);
    IMsgItem imsgItem = QyDiskApiImpl.getInstance().buildFileMessageItem(fileId, mMessage, mData.contenttype);
    QyDiskApiImpl.getInstance().forwardToCloudDisk(getActivity(), imsgItem);
  }

  // 文件长按：转发、收藏、保存到微盘
  private void showFileOrLinkOperationDialog() {
    // Item ids 101, 102 and 114 are matched by the switch below, so a new entry needs a case there
    // too.
    List<DialogListData> list = new ArrayList<>();
    list.add(new DialogListData(WwUtil.getString(R.string.forward), 101));
    list.add(new DialogListData(WwUtil.getString(R.string.make_favorite), 102));
    // The save option appears only when the cloud disk app is enabled.
    if (QyDiskApiImpl.getInstance().isCloudDiskAppEnabled()) {
      list.add(new DialogListData(WwUtil.getString(R.string.qy_disk_file_save), 114));
    }
    if (list.size() <= 0) {
      return;
    }
    WedriveBaseDialogUtil.showListDialog(getActivity(), null, list, new CustomListDialog.IListDialogItemClickLisener() {
      @Override
      public void onListItemClick(DialogListData data) {
        switch (data.mItemId) {
          case 101:
            onForward();
            break;
          case 102:
            onCollect();
            break;
          case 114:
            // The save choice records a statistic before saving.
            SS.addCommonRecordByVid(79506034, "message_forward_click", 1);
            onSaveToQyDisk();
            break;
          default:
            break;
        }
      }
    });
  }

  @Override
  public int getType() {
    return 8;
  }
}
