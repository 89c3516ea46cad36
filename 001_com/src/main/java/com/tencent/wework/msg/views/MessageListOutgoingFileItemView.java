/*
 * Outgoing file bubble, view type 2. setStatus maps the message status to a send-state view and
 * switches the file view into progress mode only while the file is uploading. During upload it
 * listens on the upload topic, and each progress event for this message id updates the shown
 * progress. Preview opens the local file while the message is sending or has failed, and uses the
 * normal preview path once it has been sent.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.PreviewFileUsingSDKActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MessageCommonStateView;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.dlna.core.DlnaVideoParam;

/************ 发出的 ************/

public class MessageListOutgoingFileItemView
    extends MessageListFileBaseItemView
    implements ITPFEventListener
{

  private static final String TAG = "MessageListOutgoingFileItemView";

  /**
   * Event topic list used both to register and to unregister this view for upload progress.
   */
  private static String[] TOPICS = new String[]
          {"topic_message_list_file_upload"};

  public MessageListOutgoingFileItemView(Context context) {
    super(context);
  }

  @Override
  public int getType() {
    return 2;
  }

  @Override
  public Activity getActivity() {
    // Returns null when the context is not an Activity, because the failed cast is caught.
    try
    {
      return (Activity) getContext();
    }
        catch (Throwable e) {}

    return null;
  }

  @Override
  protected boolean hasCustomSendState() {
    return true;
  }

  @Override
  protected int containerLayout() {
    return R.layout.message_list_outgoing_item_container_layout;
  }

  @Override
  protected int contentLayout() {
    return R.layout.message_list_outgoing_file_item_layout;
  }

  @Override
  public void setStatus(int status)
  {
    super.setStatus(status);

    // Statuses other than 1 and 3 keep the init state.
    MessageCommonStateView.CommonState commonState = MessageCommonStateView.CommonState.COMMON_STATE_INIT;
    // 3：发送失败，1：发送中
    switch (mMessageStatus) {
      // Failed: progress mode is switched off and the listener removed, so no more upload events
      // reach this view.
      case 3:
        commonState = MessageCommonStateView.CommonState.COMMON_STATE_SEND_FAILED;
        getFileContentItemView().setDownloadMode(false);

        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        break;
      case 1:
        commonState = MessageCommonStateView.CommonState.COMMON_STATE_SENDING;
        // Starts from the progress the manager already holds, so a rebound view does not reset to
        // zero.
        getFileContentItemView()
            .setDownloadMode(MessageManager.getInstance().getFileUploadProgress(mMessageId));

        // Registered on every status-1 call; the other branches unregister it.
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
        break;
      default:
        getFileContentItemView().setDownloadMode(false);

        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        break;
    }
  }

  @Override
  public void onClick(View v)
  {
    super.onClick(v);

    v.getId();
  }

  @Override
  protected void doPreviewFile(boolean secretFile)
  {
    WwLog.d(TAG, "previewFile 110 mContentType: ", mContentType,
        " mAesKey: ", mAesKey);
    // While sending or after a failure the file may not be on the server, so the local path from
    // the message content is previewed instead.
    if ((mMessageStatus == 1) ||
        (mMessageStatus == 3))
    {
      final MessageItem messageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId);
      String fullPath = "";
      if ((messageItem != null) && (messageItem.getFileContent() != null)) {
        fullPath = StringUtil.getStringFromUTF8Chars(messageItem.getFileContent().url);
      }

      WwLog.d("activeli", "outgoing file preview file :", fullPath);
      // A missing item, missing content or empty path all end in the preview-failed toast.
      if (!StringUtil.isNullOrEmpty(fullPath)) {
        PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();

        param.filePath = fullPath;
        param.originalPath = fullPath;
        param.isSecretFile = secretFile;
        FileDownloadEngine.previewKnownFile(getActivity(), true, param);
      } else {
        ToastUtil.showToast(WwUtil.getString(R.string.file_preview_failed), Toast.LENGTH_LONG);
      }
    } else {
      // Sent files are reported, their id, key, title and size are stored for the video cast
      // parameters, and then the base preview runs.
      reportFilemsgPreview();

      DlnaVideoParam.INSTANCE.setDlnaVideoParam(mFileId,mAesKey,mFileTitle,mFileSize);
      openPreview(secretFile);
    }
  }

  @Override
  public void onTPFEvent(String topic, int eventType,
                         int arg1, int arg2, Object data)
  {
    // 108：文件上传进度
    switch (eventType) {
      case 108:
        // Only progress events on the upload topic with this view's message id are applied, and
        // only while the view is still in progress mode; other events are ignored.
        if (TextUtils.equals(topic, "topic_message_list_file_upload") && (data instanceof MessageManager.FileUploadInfo) && (((MessageManager.FileUploadInfo) data).getMessageId() == mMessageId) && (getFileContentItemView().isDownloadMode()))
          getFileContentItemView()
              .setDownloadMode(MessageManager.getInstance().getFileUploadProgress(mMessageId));
        break;
    }
  }
}
