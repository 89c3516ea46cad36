/*
 * Service interface that exposes the fields of a file or image message: ids, keys, sizes, name,
 * url and the underlying Message, with a few setters for content type, file id, sender and rich
 * content. Callers get an implementation through get().
 */
package com.tencent.wework.msg.api;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

/**
 * 消息列表相关（对外展示的文件，图片消息列表相关）
 */
public interface IMsgItem extends IApi {

    // 文件类消息的内容类型
    public final static int[] kContentFileTypeArray = new int[]{
            8,
            20,
            49,
            221};

    static IMsgItem get() {
        return MK.service(IMsgItem.class);
    }

    boolean isEncryptMessage();

    int getContentType();
    void setContentType(int contentType);

    byte[] getFileSessionId();

    long getFileSize();

    byte[] getMd5();

    void setLinkMessages(WwRichmessage.LinkMessage linkMessage);

    void setFileId(String value);

    byte[] getFileRandomKey();

    String getFileId();

    byte[] getmAesKey();

    byte[] getFileEncryptKey();
    long getFileEncryptSize();


    String getName();
    void setFileContent(WwRichmessage.FileMessage VALUE);
    WwRichmessage.FileMessage getFileContent();

    String getUrl();

    void setSenderId(long senderId);

    String getExtName();

    boolean isFileMessage();

    boolean isImageMessage();

    Message getMessage();
}
