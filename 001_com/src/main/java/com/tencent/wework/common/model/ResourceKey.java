/*
 * Builds a key for a message, a collection item or a mail attachment. It derives a value (a
 * network URL, a file id, a local path or a summary text) and, in some cases, a local path, and
 * carries the file size and key bytes. The MessageItem and CollectionEntity constructors both go
 * through init, which picks fields by content type and by whether local files exist. The key can
 * travel through a Parcel, but mMessageItem is not written to it.
 */
package com.tencent.wework.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Mail;

/**
 * Key for a message or file resource. Equality compares mValue, or mPath when both values are
 * null or empty; mMessageType is not part of it.
 */
public class ResourceKey extends ResourceBaseKey implements Parcelable {

  /**
   * Source message, set only by init; stays null for the other constructors and after
   * unparcelling.
   */
  public MessageItem mMessageItem = null;

  public String mValue;

  public long mSize = 0l;
  public String mAesKey;

  /**
   * 文件加密key
   */
  public byte[] mEncryptKey = null;

  /**
   * 文件随机key
   */
  public byte[] mRandomKey = null;

  /**
   * 文件sessionid
   */
  public byte[] mSessionId = null;

  public ResourceKey() {

  }

  public ResourceKey(int type, CharSequence value) {
    mMessageType = type;
    mValue = StringUtil.toString(value);
  }

  public ResourceKey(int type) {
    this(type, "");
  }

  public ResourceKey(MessageItem msgItem) {
    init(msgItem);
  }

  /**
   * A null entity leaves every field at its default and mMessageType as the base class sets it.
   */
  public ResourceKey(CollectionEntity entity) {
    if (entity == null) {
      return;
    }
    init(entity.mMsgItem);
  }

  /**
   * Starts as type 3 with an empty value and takes the path of the attachment at attachIndex from
   * the mail service. For an image it switches to type 1 and leaves the value empty, so equality
   * falls back to mPath. Otherwise the value is the default-file summary text followed by the file
   * name. Any exception keeps whatever was assigned before it.
   */
  public ResourceKey(Mail mail, int attachIndex) {
    this(3, "");

    try {
      mPath = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
          .GetMailService().GetMailAttachmentSavePath(mail.getInfo().attachList[attachIndex]);
      boolean isImage = FileUtil.getFileType(mPath) == FileUtil.FileType.image;
      if (isImage) {
        mMessageType = 1;
      } else {
        mValue = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_default_file),
            FileUtil.getFileName(mPath)).toString();
      }
    } catch (Exception e) {
    }
  }

  public static final Parcelable.Creator<ResourceKey> CREATOR = new Parcelable.Creator<ResourceKey>() {
    public ResourceKey createFromParcel(Parcel in) {
      return new ResourceKey(in);
    }

    public ResourceKey[] newArray(int size) {
      return new ResourceKey[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Reads in exactly the order writeToParcel writes: base fields, value, size, AES key, then the
   * three byte arrays.
   */
  protected ResourceKey(Parcel in) {
    super(in);
    mValue = in.readString();
    mSize = in.readLong();
    mAesKey = in.readString();
    mEncryptKey = in.createByteArray();
    mRandomKey = in.createByteArray();
    mSessionId = in.createByteArray();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);

    out.writeString(mValue);
    out.writeLong(mSize);
    out.writeString(mAesKey);
    out.writeByteArray(mEncryptKey);
    out.writeByteArray(mRandomKey);
    out.writeByteArray(mSessionId);
  }

  /**
   * Image messages mostly fill mPath. For example, a local URL whose file is missing yields the
   * download path computed from the file id and content. A network URL becomes mValue. With no URL
   * and no downloaded file, the value is the file id plus the AES key.
   */
  private void init(MessageItem msgItem) {
    mMessageItem = msgItem;
    if (msgItem != null) {
      mMessageType = msgItem.getContentType();
      if (MessageItem.isImageMessage(mMessageType)) {
        String url = null;
        if (!TextUtils.isEmpty(msgItem.getUrl())) {
          // URL最有可能是已经下载好的图片本地缓存地址,也可能是在线图片在线地址
          url = msgItem.getUrl();

          if (!WwUtil.isSimpleValidNetWorkUrl(url)) {
            // 不是网络链接地址,那么认为是本地缓存地址,再检查一次本地文件的真实性
            if (!FileUtil.isFileExist(url)) {
              mPath = FileDownloadEngine.getDownloadFilePath(msgItem.getFileId(),
                  msgItem.getContent().toString(), false);
            } else {
              mPath = url;
            }
          } else {
            // URL地址是网络链接地址
            mValue = url;
          }
        } else {
          url = FileDownloadEngine.getDownloadFilePath(msgItem.getFileId(),
              msgItem.getContent().toString(), false);
          if (FileUtil.isFileExist(url)) {
            mPath = url;
          } else {
            mValue = msgItem.getFileId();
            mAesKey = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(msgItem.getmAesKey());
          }
        }
      } else {
        // Non-image messages always get an mValue: a network URL, an existing local file, the
        // existing download path, or the summary.
        String url = null;
        if (!TextUtils.isEmpty(msgItem.getUrl())) {
          // 非图片消息,URL可能是文件名或预览的地址
          url = msgItem.getUrl();
          if (!WwUtil.isSimpleValidNetWorkUrl(url)) {
            if (!FileUtil.isFileExist(url)) {
              url = FileDownloadEngine.getDownloadFilePath(msgItem.getFileId(),
                  msgItem.getContent().toString(), false);
              if (FileUtil.isFileExist(url)) {
                mValue = url;
              } else {
                mValue = getSummary(msgItem);
              }
            } else {
              mValue = url;
            }
          } else {
            mValue = url;
          }
        } else if (!TextUtils.isEmpty(msgItem.getFileId())) {
          url = FileDownloadEngine.getDownloadFilePath(msgItem.getFileId(),
              msgItem.getContent().toString(), false);
          // With only a file id, the download path is used only when the file exists and is an
          // image; otherwise the summary is used.
          if (!FileUtil.isFileExist(url) || !FileUtil.isImage(url)) {
            mValue = getSummary(msgItem);
          } else {
            mValue = url;
          }
        } else {
          mValue = getSummary(msgItem);
        }
      }

      // Copied for every non-null message, whichever branch set the value or path.
      mRandomKey = msgItem.getFileRandomKey();
      mEncryptKey = msgItem.getFileEncryptKey();
      mSessionId = msgItem.getFileSessionId();
      mSize = msgItem.getFileSize();
    }
  }

  /**
   * Returns the message summary, or, when it is empty, the file name taken from the two-argument
   * download path.
   */
  private String getSummary(MessageItem msgItem) {
    String summary = msgItem.getSummary().toString();
    if (!StringUtil.isNullOrEmpty(summary)) {
      return summary;
    }

    String url = FileDownloadEngine.getDownloadFilePath(msgItem.getFileId(),
        msgItem.getContent().toString());

    return FileUtil.getFileName(url);
  }

  /**
   * A constant hash stays consistent with equals, which compares the public, changeable mValue or
   * mPath.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Two keys with empty values and the same mPath are equal. A key with value "a" against one with
   * an empty value compares the values, so they are not equal. Objects that are not a ResourceKey
   * go to the base equals.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ResourceKey) {
      ResourceKey other = (ResourceKey) obj;
      if (TextUtils.isEmpty(mValue) && TextUtils.isEmpty(other.mValue)) {
        return TextUtils.equals(mPath, other.mPath);
      }
      return TextUtils.equals(mValue, other.mValue);
    }
    return super.equals(obj);
  }
}
