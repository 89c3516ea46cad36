/*
 * Declares a messaging service contract used from the file-scan package: building message items,
 * reading media fields from message items, previewing video and images, opening related screens,
 * forwarding and sending files. get() resolves the implementation through MK.service using the
 * class named in the annotation, so every call depends on that registration.
 */
package com.tencent.wework.filescan.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.foundation.callback.ISendMessageCallback;
import com.tencent.wework.foundation.model.Message;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.msg.api.HelpBarAddEditLinkData;

@ImplApi(name = "com.tencent.wework.msg.temp.MsgApiImpl")
public interface IMsg extends IApi {
    static IMsg get() {
        return MK.service(IMsg.class);
    }

    /**
     * The two buildTemp overloads differ only by the package of their Message parameter, so the
     * static type of the argument picks the overload.
     */
    IMsgItem buildTemp(Message msgItem);

    IMsgItem buildTemp(com.tencent.weworklocal.foundation.model.Message msgItem);
    IMsgItem initMsgItem();

    boolean isEncryptMessage(IMsgItem msgItem);

    String getFileTypeStr(MessageItem friendMessageItem);

    IMsgItem createCloudDiskMessageItemNew(WwRichmessage.FileMessage fileMessage, int isSensitive);

    /**
     * Several String and boolean parameters sit next to each other, so arguments must be passed in
     * exactly this order; swapped values still compile.
     */
    void previewVideoForCollection(Context ctx, com.tencent.wework.foundation.model.pb.WwRichmessage.VideoMessage videoMessage, int siftMode, int avitureSource, boolean WeworkVideoPlayEnable, String icon, String type, String isGive, String msgSubType, String infoType, boolean isEncrypt, int position);


    boolean isWechatUrl(String wechatCdnUrl);
    Intent obtainShowImageIntent(Activity activity, String originUrl, int siftMode, int avitureSource, boolean fileOriginSize, boolean isPeer, boolean canAutoShow);

    boolean isWechatVideo(IMsgItem msgItem);

    String getWechatVideoUrl(IMsgItem msgItem);

    String getWechatVideoPreviewMd5(IMsgItem msgItem);

    /**
     * Keys and auth data come back as raw byte arrays, unlike getWechatCdnLdPicAeskey and
     * getWechatAuthKey, which return Strings.
     */
    byte[] getWechatVideoPreviewImgAesKey(IMsgItem msgItem);
    byte[] getWechatVideoAuthKey(IMsgItem msgItem);

    String getWechatCdnLdPicUrl(IMsgItem msgItem);

    String getWechatCdnLdPicAeskey(IMsgItem msgItem);
    String getWechatCdnLdPicMd5(IMsgItem msgItem);

    boolean isWechatAppMessage(int iType);

    String getWechatAuthKey(IMsgItem msgItem);

    boolean isInstanceOfWechatImageMessageItem(IMsgItem msgItem);

    Class getMessageListActivityClass();

    void startHelpBarAddEditActivityFromList(HelpBarAddEditLinkData helpBarAddEditLinkData);

    WwRichmessage.VideoMessage getPbVideoMessage(IMsgItem msgItem);

    /**
     * Reports its outcome as a boolean and also takes a callback; SendExtraInfo carries no fields,
     * so it adds no data to the call.
     */
    boolean forwardMessage(Context context, long unionvid, IMsgItem msgItem, long localChatId, SendExtraInfo sendExtraInfo, ISendMessageCallback sendMessageCallback);

    boolean sendFileMessage(long chatId, String srcFile, boolean noCache);

}
