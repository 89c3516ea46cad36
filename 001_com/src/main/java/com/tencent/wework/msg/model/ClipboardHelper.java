/*
 * Keeps copies made inside the app from leaving it through the system clipboard, and remembers the
 * last copied media message so it can be pasted inside the app. The listener set up by
 * registerClipEvents takes a snapshot into clipData of each non-empty clip made while the app is
 * in the foreground, and raises copyDetected. handleGoBackground then overwrites the system
 * clipboard with a notice text. handleGoForeground puts the snapshot back if the clipboard still
 * holds nothing else. Both lifecycle handlers return at once when
 * EnterpriseManagerEngine.isSecureAllowCopy() is true, while copyDetected and getPasteItem form a
 * separate path built on mCopyedMessage.
 */
package com.tencent.wework.msg.model;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.model.ConfigurableTextViewHelper;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

public class ClipboardHelper
{
  private static final String TAG = "ClipboardHelper";
  public static final String MIME_TYPE_IMAGE = "image/*";
  public static final String MIME_TYPE_FILE = "file/*";
  /**
   * Notice text put on the clipboard while the app is in the background. isClipboardNullOrEmpty
   * treats a clip holding exactly this text as empty, so the listener never takes a snapshot of it
   * over the real copy.
   */
  public static final String DISABLE_OTHER_APP_LISTENER = "【复制后，仅支持在" + WwUtil.getAppNameByPackageName(WwUtil.PACKAGE_NAME) + "内粘贴】";
  public static final String DISABLE_LABEL = "disable_label";


  private static ClipboardHelper mInstance = null;
  /**
   * Last message passed to copyMediaData, read by getPasteItem; nothing in this class clears it.
   */
  private MessageItem mCopyedMessage = null;

  private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener;

  /**
   * Set by the listener when it sees a copy in the foreground and cleared by handleGoBackground;
   * the clipboard is replaced only while both this flag and clipData are set.
   */
  private boolean copyDetected = false;
  /**
   * Snapshot of the last foreground clip. It is restored on return to the foreground, and dropped
   * when another clip appeared meanwhile or when copyMediaData runs.
   */
  private ClipData clipData;

  public interface ClipboardExtraKey
  {
    public final static String EXTRA_KEY_FILE_PATH = ConfigurableTextViewHelper.EXTRA_KEY_FILE_PATH;
  }

  public static class ClipboardItem extends AppInteractHelper.ShareItem
  {
  }

  /**
   * Creates the one shared instance on first use; synchronized so that concurrent first calls
   * still create only one.
   */
  public static synchronized ClipboardHelper getInstance()
  {
    if (mInstance == null)
    {
      mInstance = new ClipboardHelper();
    }
    return mInstance;
  }

  public MessageItem getCopyedMessage()
  {
    return mCopyedMessage;
  }

  /**
   * Puts a clip holding only an Intent tagged with the image or file MIME type, while the message
   * itself is kept in mCopyedMessage. The item has no text, so isClipboardNullOrEmpty counts it as
   * empty and the listener takes no snapshot of it. Clearing clipData also stops
   * handleGoBackground from replacing it and handleGoForeground from restoring an older text copy.
   * A null message returns before the clipboard is touched.
   */
  public void copyMediaData(boolean isImage, MessageItem _messageItem)
  {
    Log.d(TAG, "copyMediaData", isImage, _messageItem);
    if (_messageItem == null)
    {
      return;
    }
    ClipboardManager clipboardManager = WwUtil.getClipboardManager();
    Intent intent = new Intent();
    intent.setType(isImage ? MIME_TYPE_IMAGE : MIME_TYPE_FILE);
    intent.putExtra(ClipboardExtraKey.EXTRA_KEY_FILE_PATH, "");

    ClipData.Item item = new ClipData.Item(intent);
    String[] supportType = new String[] { isImage ? MIME_TYPE_IMAGE : MIME_TYPE_FILE };

    ClipData data = new ClipData(TAG, supportType, item);
    clipboardManager.setPrimaryClip(data);
    clipData = null;
    mCopyedMessage = _messageItem;
  }

  /**
   * Builds a share item from the remembered message, or returns null when nothing was copied.
   * compareMimeTypes accepts wildcards, so "image/png" gives share type 3, while "application/pdf"
   * matches neither pattern and this method leaves mShareType unset.
   */
  public AppInteractHelper.ShareItem getPasteItem(String _mimeType)
  {
    if (mCopyedMessage == null)
    {
      return null;
    }
    AppInteractHelper.ShareItem shareItem = new AppInteractHelper.ShareItem();
    shareItem.mTypeMime = _mimeType;
    if (ClipDescription.compareMimeTypes(_mimeType, MIME_TYPE_IMAGE))
    {
      shareItem.mShareType = 3;
    }
    else if (ClipDescription.compareMimeTypes(_mimeType, MIME_TYPE_FILE))
    {
      shareItem.mShareType = 4;
    }
    shareItem.mContentType = mCopyedMessage.getContentType();
    shareItem.mSharePath = mCopyedMessage.getUrl();
    shareItem.mDesc = StringUtil.toString(mCopyedMessage.getContent());

    shareItem.mFileId = mCopyedMessage.getFileId();
    shareItem.mMidThumbnailFileId = mCopyedMessage.getmMidThumbnailFileId();
    shareItem.mThumbnailFileId = mCopyedMessage.getmThumbnailFileId();
    shareItem.mFileSize = mCopyedMessage.getFileSize();
    shareItem.mFileEncryptSize = mCopyedMessage.getFileEncryptSize();
    shareItem.mAesKey = mCopyedMessage.getmAesKey();
    shareItem.mEncryptKey = mCopyedMessage.getFileEncryptKey();
    shareItem.mRandomKey = mCopyedMessage.getFileRandomKey();
    shareItem.mSessionId = mCopyedMessage.getFileSessionId();
    return shareItem;
  }

  public void registerClipEvents()
  {
    WwLog.log(4, TAG, "registerClipEvents");
    final ClipboardManager manager = WwUtil.getClipboardManager();
    // Clips seen while the app is not in the foreground are ignored. So are clips that count as
    // empty, which includes the notice text written by handleGoBackground.
    mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener()
    {
      @Override
      public void onPrimaryClipChanged()
      {
        WwLog.log(4, TAG, "onPrimaryClipChanged, isClipboardNullOrEmpty:" + isClipboardNullOrEmpty() + ", isAppOnForeground:" + AppStatusUtil.isAppOnForeground());
        if (!isClipboardNullOrEmpty() && AppStatusUtil.isAppOnForeground())
        {
          // Uses the ClipData copy constructor, so later clipboard writes do not change the
          // snapshot.
          clipData = new ClipData(manager.getPrimaryClip());
          copyDetected = true;
        }
      }
    };
    manager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
  }

  public void unregisterClipEvents()
  {
    WwLog.log(4, TAG, "unregisterClipEvents");
    ClipboardManager manager = WwUtil.getClipboardManager();

    // Removes only the listener stored by the last registerClipEvents call; before any
    // registration this does nothing.
    if (mOnPrimaryClipChangedListener != null)
    {
      manager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }
  }

  /**
   * A clipboard that is not empty means something else was copied while the app was away, so the
   * snapshot is discarded. An empty clipboard, or one still holding the notice text, gets the
   * snapshot back.
   */
  public void handleGoForeground()
  {
    if (EnterpriseManagerEngine.isSecureAllowCopy()) {
      return;
    }

    final ClipboardManager clipboardManager = WwUtil.getClipboardManager();
    WwLog.log(4, TAG, "handleGoForeground, isClipboardNullOrEmpty:" + isClipboardNullOrEmpty());
    if (!isClipboardNullOrEmpty())
    {
      // 系统剪贴板已有其他内容，丢弃缓存的复制内容
      clipData = null;
    }
    else
    {
      if (clipData != null)
      {
        WwLog.log(4, TAG, "handleGoForeground, restore clipData to system");
        clipboardManager.setPrimaryClip(clipData);
      }
    }
  }

  /**
   * Replaces the clipboard only if a foreground copy was seen since the last background switch.
   * With _delay, copyDetected stays true for 200 ms on the main thread, so another call in that
   * window writes the notice again; without _delay the flag clears at once.
   */
  public void handleGoBackground(boolean _delay)
  {
    if (EnterpriseManagerEngine.isSecureAllowCopy()) {
      return;
    }

    final ClipboardManager clipboardManager = WwUtil.getClipboardManager();
    WwLog.log(4, TAG, "handleGoBackground, clipData:" + clipData + ", copyDetected:" + copyDetected);
    if (clipData != null && copyDetected)
    {
      WwLog.log(4, TAG, "handleGoBackground, set null to system");
      clipboardManager.setPrimaryClip(ClipData.newPlainText(DISABLE_LABEL, DISABLE_OTHER_APP_LISTENER));
      if (_delay)
      {
        // 延时 200 毫秒后再重置 copyDetected
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            copyDetected = false;
          }
        }, 200);
      }
      else
      {
        copyDetected = false;
      }
    }
  }

  /**
   * Counts as empty when there is no clip, the clip has zero items, or it has a single item whose
   * text is null, empty or the notice text. A single Intent or URI item has no text and so counts
   * as empty. Any clip with two or more items counts as not empty, whatever its items hold.
   */
  public boolean isClipboardNullOrEmpty() {
    ClipboardManager clipboardManager = WwUtil.getClipboardManager();
    ClipData clipData = clipboardManager.getPrimaryClip();

    if (clipData == null)
    {
      return true;
    }

    int itemCount = clipData.getItemCount();
    if (itemCount <= 0)
    {
      return true;
    }

    if (itemCount == 1)
    {
      ClipData.Item item = clipData.getItemAt(0);
      CharSequence cs = item.getText();
      if (TextUtil.isNullOrEmptyWithoutTrim(cs) || DISABLE_OTHER_APP_LISTENER.equals(cs))
      {
        return true;
      }
    }
    return false;
  }
}
