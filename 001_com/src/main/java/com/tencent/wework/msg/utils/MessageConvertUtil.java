/*
 * Converts chat messages as they move between local and SaaS conversations, and reports the result
 * through RxJava Observables or an IConvertForwardMessageCallback. convertMessage stamps the
 * network source on messages bound for non-SaaS conversations. For SaaS conversations it also
 * rewrites emotion and personal-card payloads through upload and id-mapping services.
 * convertForwardMessage is gated by needNotConvert and rewrites file, image, video, emotion and
 * nested forward payloads. It downloads the media, clears the side-specific ids and keys, remaps
 * content types, and hands back a serialised clone. updateCacheByUrl walks the same payload shapes
 * to point the converted message's caches at the source urls. The parsed protobuf objects are
 * changed in place before being serialised, so the order of mutation and serialisation inside each
 * callback matters.
 */
package com.tencent.wework.msg.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.emoji.model.EmojiFileEngine;
import com.tencent.pb.emoji.model.IFileDownLoadCallback;
import com.tencent.pb.emoji.storage.EmojiOriginalCache;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.IUploadImageCallback;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.util.List;
import java.util.UUID;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

/**
 * Stateless static helpers with no fields besides TAG. Every asynchronous path ends either in an
 * Observable emission or in a callback invocation, usually from a service or download-engine
 * callback thread.
 */
public class MessageConvertUtil {

    private static final String TAG = "MessageConvertUtil";
    /**
     * Receives a forward conversion result. A result of 0 carries a cloned message, or null when a
     * nested ForwardMessage entry was updated in place instead. A result of -1 with null comes
     * from the early-exit branches.
     */
    public static interface IConvertForwardMessageCallback {
        void onResult(int resultCode, WwMessage.Message result);
    }

    /**
     * Passes a null SendExtraInfo, so an emotion conversion can never use an original url or a
     * local emoji file and always goes through downloading by fileId.
     */
    public static Observable<Message> convertMessage(Message srcMsg, Conversation conv) {
        return convertMessage(srcMsg, conv, null);
    }

    /**
     * Deferred: nothing runs until subscription. Each branch below emits one item and then
     * completes. The emitted Message is the same srcMsg instance, whose info may have been
     * modified in place, not a copy.
     */
    public static Observable<Message> convertMessage(Message srcMsg, Conversation conv, MessageManager.SendExtraInfo sendExtraInfo) {
        return Observable.create(new Observable.OnSubscribe<Message>() {
            @Override
            public void call(final Subscriber<? super Message> subscriber) {
                // A null message or null info is passed straight through, so subscribers can
                // receive null here.
                if (srcMsg == null || srcMsg.getInfo() == null) {
                    subscriber.onNext(srcMsg);
                    subscriber.onCompleted();
                    return;
                }

                final Message message = srcMsg;
                final WwMessage.Message messageContent = srcMsg.getInfo();

                // 处理跨网消息的netstatus
                if (!conv.isSaasConversation()) {
                    // The message's own source-net extension takes priority. The current network
                    // type is used only when the message has none. Example: srcNet is null and
                    // getCurrentNetType() returns 3, so netStatus becomes 3. If both are absent,
                    // or the current type is 0, no extension is written.
                    WwMessage.ExtraSourceNet srcNet = MessageItem.getMessageSourceNet(message);
                    Integer currentNet = null;
                    int netType = CrossNetworkLimitManager.getInstance().getCurrentNetType();
                    if (srcNet != null) {
                        currentNet = srcNet.netStatus;
                    } else if (netType != 0) {
                        currentNet = netType;
                    }

                    if (currentNet != null) {
                        // extraContent is created lazily so that setExtension below always has a
                        // container to write into.
                        if (messageContent.extraContent == null) {
                            messageContent.extraContent = new WwMessage.ExtraContent();
                        }

                        // A fresh ExtraSourceNet is written even when srcNet already existed, so
                        // the stored extension holds only netStatus and no other fields from the
                        // original.
                        WwMessage.ExtraSourceNet newNet = new WwMessage.ExtraSourceNet();
                        newNet.netStatus = currentNet;
                        messageContent.extraContent.setExtension(WwMessage.sOURCENET, newNet);
                        message.setInfo(messageContent);
                    }
                }

                // Only content types 29 and 41 have their payload changed. Every other type is
                // emitted as soon as the network stamp above is applied.
                switch (messageContent.contentType) {
                    // 表情消息
                    case 29: {
                        try {
                            // A malformed payload throws into the catch below, which emits the
                            // message unchanged instead of failing the stream.
                            final WwRichmessage.EmotionMessage emotionMessage = WwRichmessage.EmotionMessage.parseFrom(messageContent.content);
                            // Conversion runs only for SaaS conversations with a non-empty fileId.
                            // A local conversation, or an emotion without a fileId, passes through
                            // untouched.
                            if (conv.isSaasConversation() && emotionMessage.fileId != null && emotionMessage.fileId.length != 0) {
                                // The fileId bytes are decoded with the platform default charset
                                // before being handed on as a String.
                                convertLocalFileIdToSaasUrl(new String(emotionMessage.fileId), emotionMessage.aesKey, sendExtraInfo)
                                        .doOnNext(new Action1<String>() {
                                            @Override
                                            public void call(String s) {
                                                // An empty string is how the helper signals failure.
                                                // In that case the emotion fields stay as they were,
                                                // but doOnCompleted still re-serialises the content
                                                // and emits.
                                                if (!TextUtils.isEmpty(s)) {
                                                    // url, fileId and staticUrl all receive the same
                                                    // returned value. The md5 is then cached against it
                                                    // in EmojiOriginalCache so later lookups by md5 find
                                                    // the new url.
                                                    emotionMessage.url = s.getBytes();
                                                    emotionMessage.fileId = s.getBytes();
                                                    emotionMessage.staticUrl = s.getBytes();
                                                    EmojiOriginalCache.save(TextUtil.newUTF8String(emotionMessage.md5), s);
                                                }
                                            }
                                        })
                                        .doOnCompleted(new Action0() {
                                            @Override
                                            public void call() {
                                                // Serialising in doOnCompleted guarantees the new
                                                // url from doOnNext has been applied before the
                                                // message is emitted to the outer subscriber.
                                                messageContent.content = WwRichmessage.EmotionMessage.toByteArray(emotionMessage);
                                                message.setInfo(messageContent);
                                                subscriber.onNext(message);
                                                subscriber.onCompleted();
                                            }
                                        })
                                        .subscribe();
                            } else {
                                subscriber.onNext(message);
                                subscriber.onCompleted();
                            }
                        } catch (InvalidProtocolBufferNanoException e) {
                            e.printStackTrace();
                            subscriber.onNext(message);
                            subscriber.onCompleted();
                        }
                    } break;
                    // 名片消息
                    case 41: {
                        try {
                            final WwRichmessage.PersonalCard personalCard = WwRichmessage.PersonalCard.parseFrom(messageContent.content);
                            // Only cards from the current corp are remapped, and only when the
                            // target is a SaaS conversation. Cards from other corps keep their
                            // vid.
                            if (conv.isSaasConversation() && personalCard.corpid == Application.getInstance().getCorpId()) {
                                // convertVid always emits one value: the mapped id on success, or
                                // the original vid on failure. So a failed mapping still produces
                                // a message, just with the old vid.
                                convertVid(personalCard.vid)
                                        .doOnNext(new Action1<Long>() {
                                            @Override
                                            public void call(Long convertedVid) {
                                                personalCard.vid = convertedVid;
                                            }
                                        })
                                        .doOnCompleted(new Action0() {
                                            @Override
                                            public void call() {
                                                messageContent.content = WwRichmessage.PersonalCard.toByteArray(personalCard);
                                                message.setInfo(messageContent);
                                                subscriber.onNext(message);
                                                subscriber.onCompleted();
                                            }
                                        }).subscribe();
                            } else {
                                subscriber.onNext(message);
                                subscriber.onCompleted();
                            }
                        } catch (InvalidProtocolBufferNanoException e) {
                            e.printStackTrace();
                            subscriber.onNext(message);
                            subscriber.onCompleted();
                        }
                    } break;
                    // All other content types are emitted with only the network-source change
                    // applied.
                    default: {
                        subscriber.onNext(message);
                        subscriber.onCompleted();
                    } break;
                }
            }
        });
    }

    /**
     * Each input yields exactly one output, so toList gathers the whole batch into a single list.
     */
    public static Observable<List<Message>> convertMessages(List<Message> srcMsgs, final Conversation conv) {
        // Emission order follows when each conversion finishes, which can differ from srcMsgs when
        // some conversions complete asynchronously. An empty input list yields a single empty
        // list. No SendExtraInfo is passed to the per-message conversion.
        return Observable.from(srcMsgs)
                .flatMap(new Func1<Message, Observable<Message>>() {
                    @Override
                    public Observable<Message> call(final Message message) {
                        return convertMessage(message, conv);
                    }
                })
                .toList();
    }

    /**
     * True for a local message going into a local conversation. The direction comes from the
     * message's own origin, not from SendExtraInfo as in the forward* predicates below.
     */
    private static boolean isLocalMessageToLocal(Message srcMessage, Conversation conv) {
        return !srcMessage.isSaasMessage() && !conv.isSaasConversation();
    }

    /**
     * True for a local message going into a SaaS conversation.
     */
    private static boolean isLocalMessageToSaas(Message srcMessage, Conversation conv) {
        return !srcMessage.isSaasMessage() && conv.isSaasConversation();
    }

    /**
     * True for a SaaS message going into a local conversation.
     */
    private static boolean isSaasMessageToLocal(Message srcMessage, Conversation conv) {
        return srcMessage.isSaasMessage() && !conv.isSaasConversation();
    }

    /**
     * True for a SaaS message going into a SaaS conversation.
     */
    private static boolean isSaasMessageToSaas(Message srcMessage, Conversation conv) {
        return srcMessage.isSaasMessage() && conv.isSaasConversation();
    }

    /**
     * Maps a single id through the department service with operation type 1. The Observable emits
     * one value and then completes once the service calls back.
     */
    private static Observable<Long> convertVid(final long vid) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                Application.getInstance().GetProfileManager().GetCurrentProfile()
                        .getServiceManager().GetDepartmentService()
                        .ConvertCloudServiceIds(1, new long[]{vid}, new IConvertCloudServiceIdsCallback() {
                            @Override
                            public void onResult(int resultCode, long[] srcs, long[] dsts) {
                                // The length check guards the dsts[0] read. A nonzero result or an
                                // empty result array falls back to the input vid.
                                if (resultCode == 0 && dsts.length > 0) {
                                    subscriber.onNext(dsts[0]);
                                } else {
                                    subscriber.onNext(vid);
                                }
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * Loads the file for fileId through a Glide file request, then uploads the resulting local
     * file. It emits the new fileId on success, or an empty string on load failure, an empty path
     * or a nonzero upload result, and it completes after the one emission in each case.
     */
    private static Observable<String> convertLocalUrlToSaasUrl(final String fileId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                GlideImgLoader.buildFileRequest(WwUtil.APPLICATION_CONTEXT, fileId, false)
                        .listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                subscriber.onNext("");
                                subscriber.onCompleted();
                                // Returning false leaves Glide's default failure handling in place
                                // after the empty result has been emitted.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource.getAbsolutePath() == null || resource.getAbsolutePath().isEmpty()) {
                                    subscriber.onNext("");
                                    subscriber.onCompleted();
                                    return false;
                                }

                                // The fully qualified Application here is a different class from
                                // the imported one used by convertVid, so the upload goes through
                                // that class's department service.
                                com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile()
                                        .getServiceManager().GetDepartmentService()
                                        .UploadImage(resource.getAbsolutePath(), new IUploadImageCallback() {
                                            @Override
                                            public void onResult(int resultCode, String fileId) {
                                                if (resultCode != 0) {
                                                    subscriber.onNext("");
                                                } else {
                                                    subscriber.onNext(fileId);
                                                }
                                                subscriber.onCompleted();
                                            }
                                        });
                                // Returning true tells Glide the resource was consumed by this
                                // listener. Completion of the Observable waits for the upload
                                // callback, not for this return.
                                return true;
                            }
                        }).submit();
            }
        });
    }

    /**
     * Resolves a SaaS url for an emotion, trying three sources in order. First, an http(s)
     * original url from sendExtraInfo is returned as-is with no upload. Second, an existing local
     * emoji file is uploaded. Third, the file is downloaded by fileId with aesKey and then
     * uploaded. Every route emits one string, empty on failure, and then completes.
     */
    private static Observable<String> convertLocalFileIdToSaasUrl(final String fileId, final byte[] aesKey, final MessageManager.SendExtraInfo sendExtraInfo) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (sendExtraInfo != null && StringUtil.isHttpSchema(sendExtraInfo.emojiOriginalUrl)) {
                    WwLog.i(TAG, "convertLocalFileIdToSaasUrl: origin url is " + sendExtraInfo.emojiOriginalUrl);
                    subscriber.onNext(sendExtraInfo.emojiOriginalUrl);
                    subscriber.onCompleted();
                    return;
                }

                // This branch is reached only when the original url is not http(s), so an existing
                // local file is preferred over a network download.
                if (sendExtraInfo != null && FileUtil.isFileExist(sendExtraInfo.emojiFilePath)) {
                    WwLog.i(TAG, "convertLocalFileIdToSaasUrl: file path is " + sendExtraInfo.emojiFilePath);
                    uploadImage(sendExtraInfo.emojiFilePath, subscriber);
                    return;
                }

                // This is reached when sendExtraInfo is null or offers neither a url nor an
                // existing file. String concatenation prints a null sendExtraInfo as "null".
                WwLog.i(TAG, "convertLocalFileIdToSaasUrl: upload emoji " + sendExtraInfo);
                // The path is computed once before the download, so the completion callback
                // uploads exactly the file the download was asked to write.
                final String path = FileDownloadEngine.getDownloadFilePath(fileId, "convertLocalFileIdToSaasUrl");
                FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(fileId, 0, 0L,
                        path, aesKey, null, null, null, new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                            @Override
                            public void onProgressChanged(String fileId, int finished, int total) {

                            }
                            @Override
                            public void onDownloadCompleted(String s, int errorCode) {
                                // A nonzero download error skips the upload and emits an empty
                                // string, which convertMessage treats as "keep the old fields".
                                if (errorCode != 0) {
                                    subscriber.onNext("");
                                    subscriber.onCompleted();
                                    return;
                                }

                                uploadImage(path, subscriber);
                            }
                        });
            }
        });
    }

    /**
     * Shared upload step for both emotion routes. It emits the service's fileId when resultCode is
     * 0, otherwise an empty string, and completes in both cases, so the subscriber always
     * terminates once the service responds.
     */
    private static void uploadImage(String path, final Subscriber<? super String> subscriber) {
        com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetDepartmentService().UploadImage(path, new IUploadImageCallback() {
                    @Override
                    public void onResult(int resultCode, String fileId) {
                        if (resultCode != 0) {
                            subscriber.onNext("");
                        } else {
                            subscriber.onNext(fileId);
                        }
                        subscriber.onCompleted();
                    }
                });
    }

    /* 用原消息内容中的url更新转换后消息的缓存 */
    public static void updateCacheByUrl(WwMessage.Message localMessage,
                                        Message saasMessage,
                                        Conversation conversation,
                                        MessageManager.SendExtraInfo sendExtraInfo)
            throws InvalidProtocolBufferNanoException {
        // Caches are updated only for forwards that cross between SaaS and local sides. Without
        // SendExtraInfo, or when the forward stays on one side, this returns at once.
        if (needNotConvert(conversation, sendExtraInfo)) {
            return;
        }

        if (localMessage == null || saasMessage == null) {
            return;
        }

        // The converted message's type decides how both payloads are read, so localMessage must
        // carry the same payload shape as saasMessage.
        int contentType = saasMessage.getInfo().contentType;
        switch (contentType) {
            // video messages
            case 5:
            case 17:
            case 22:
            case 23:
            case 51: {
                // A malformed payload throws InvalidProtocolBufferNanoException to the caller
                // through the method's throws clause. The null check only covers a null parse
                // result.
                WwRichmessage.VideoMessage vedioMsg = WwRichmessage.VideoMessage.parseFrom(localMessage.content);
                if (vedioMsg == null) {
                    return;
                }

                String url = StringUtil.utf8String(vedioMsg.url);
                String previewUrl = StringUtil.utf8String(vedioMsg.previewImgUrl);
                // The source message's url and preview url are handed to MessageManager so the
                // converted message reuses the locally known media paths.
                MessageManager.updateCacheByUrl(saasMessage, url, previewUrl);
                break;
            }
            // file and image messages
            case 7:
            case 8:
            case 14:
            case 15:
            case 19:
            case 20:
            case 48:
            case 49: {
                WwRichmessage.FileMessage fileMsg = WwRichmessage.FileMessage.parseFrom(localMessage.content);
                if (fileMsg == null) {
                    return;
                }

                String url = StringUtil.utf8String(fileMsg.url);
                // Both branches make the same call, so the split only matters for a type in this
                // group that neither predicate accepts. Such a type updates nothing.
                if (MessageItem.isFileMessage(contentType)) {
                    MessageManager.updateCacheByUrl(saasMessage, url, null);
                } else if (MessageItem.isImageMessage(contentType)) {
                    MessageManager.updateCacheByUrl(saasMessage, url, null);
                }
                break;
            }
            // forwarded messages
            case 4: {
                // Both sides are parsed as ForwardMessages and walked in parallel, which assumes
                // the converted message kept the same entry order and count.
                WwRichmessage.ForwardMessages srcMessages
                        = WwRichmessage.ForwardMessages.parseFrom(localMessage.content);
                WwRichmessage.ForwardMessages toMessages
                        = WwRichmessage.ForwardMessages.parseFrom(saasMessage.getInfo().content);

                updateForwardMessagesCache(srcMessages, toMessages);
                break;
            }
            default: break;
        }
    }

    /**
     * Walks the source and target entry lists index by index, so toMessages needs at least as many
     * entries as srcMessages. For each source entry the first present extension wins, checked in
     * the order video, file, nested forward. Nested lists recurse to any depth. Example: a source
     * list of [video, nested[file]] updates the video url of target entry 0, then the file or
     * image cache of the inner target entry under entry 1.
     */
    private static void updateForwardMessagesCache(WwRichmessage.ForwardMessages srcMessages, WwRichmessage.ForwardMessages toMessages) {
        for (int i = 0; i < srcMessages.messages.length; i++) {
            WwRichmessage.ForwardMessage srcMessage = srcMessages.messages[i];
            WwRichmessage.VideoMessage srcVideoMessage = srcMessage.getExtension(WwRichmessage.vIDEOMESSAGE);
            WwRichmessage.FileMessage srcFileMessage = srcMessage.getExtension(WwRichmessage.fILEMESSAGE);
            WwRichmessage.ForwardMessages srcForwardMessages = srcMessage.getExtension(WwRichmessage.fORWARDMESSAGES);

            WwRichmessage.ForwardMessage toMessage = toMessages.messages[i];
            WwRichmessage.VideoMessage toVideoMessage = toMessage.getExtension(WwRichmessage.vIDEOMESSAGE);
            WwRichmessage.FileMessage toFileMessage = toMessage.getExtension(WwRichmessage.fILEMESSAGE);
            WwRichmessage.ForwardMessages toForwardMessages = toMessage.getExtension(WwRichmessage.fORWARDMESSAGES);
            // The content type is taken from the target entry, so the file-versus-image choice
            // below follows the converted type, not the source type.
            int contentType = toMessage.contenttype;
            if (srcVideoMessage != null) {
                String url = StringUtil.utf8String(srcVideoMessage.url);
                String previewUrl = StringUtil.utf8String(srcVideoMessage.previewImgUrl);
                MessageManager.updateVideoUrl(toVideoMessage, contentType, url, previewUrl);
            } else if (srcFileMessage != null) {
                String url = StringUtil.utf8String(srcFileMessage.url);
                if (MessageItem.isFileMessage(contentType)) {
                    MessageManager.updateFileCacheByUrl(toFileMessage, url);
                } else if (MessageItem.isImageMessage(contentType)) {
                    MessageManager.updateImageCacheByUrl(toFileMessage, url);
                }
            } else if (srcForwardMessages != null) {
                // The target entry's nested list is read from the same index, so both nested lists
                // must line up in the same way as the outer ones.
                updateForwardMessagesCache(srcForwardMessages, toForwardMessages);
            }
        }
    }

    /**
     * Dispatches on the top-level content type and reports through callback. Early exits report
     * synchronously. Download paths report later from engine callbacks. Parse failures are thrown
     * to the caller. For the file and image, video and emotion groups, a null parse result reports
     * -1.
     */
    public static void convertForwardMessage(
            Message message,
            final Conversation conversation,
            MessageManager.SendExtraInfo sendExtraInfo,
            final IConvertForwardMessageCallback callback)
            throws InvalidProtocolBufferNanoException {
        // Same-side forwards and missing SendExtraInfo need no conversion and report -1
        // immediately. This call does not check callback for null, so callers must pass one on
        // this path.
        if (needNotConvert(conversation, sendExtraInfo)) {
            callback.onResult(-1, null);
            return;
        }

        int contentType = message.getInfo().contentType;
        switch (contentType) {
            // file and image messages
            case 7:
            case 8:
            case 14:
            case 15:
            case 19:
            case 20:
            case 48:
            case 49: {
                final WwRichmessage.FileMessage fileContentMessage =
                        WwRichmessage.FileMessage.parseFrom(message.getInfo().content);
                if (fileContentMessage == null) {
                    callback.onResult(-1, null);
                    return;
                }

                // Image and file types share one download routine. A type in this group that
                // neither predicate accepts reports -1.
                if (MessageItem.isFileMessage(contentType)) {
                    // A non-null message with a null forward entry makes the routine report a
                    // cloned top-level message rather than update a nested entry.
                    downloadFileBeforeForward(message, null, conversation, sendExtraInfo, callback, fileContentMessage);
                } else if (MessageItem.isImageMessage(contentType)) {
                    downloadFileBeforeForward(message, null, conversation, sendExtraInfo, callback, fileContentMessage);
                } else {
                    callback.onResult(-1, null);
                }
                break;
            }
            // video messages
            case 5:
            case 17:
            case 22:
            case 23:
            case 51: {
                final WwRichmessage.VideoMessage videoContentMessage =
                        WwRichmessage.VideoMessage.parseFrom(message.getInfo().content);
                if (videoContentMessage == null) {
                    callback.onResult(-1, null);
                    return;
                }

                downloadVideofileBeforeForward(message, null, conversation, sendExtraInfo, callback, videoContentMessage);
                break;
            }
            // emotion message
            case 29: {
                final WwRichmessage.EmotionMessage emotionContentMessage =
                        WwRichmessage.EmotionMessage.parseFrom(message.getInfo().content);
                if (emotionContentMessage == null) {
                    callback.onResult(-1, null);
                    return;
                }
                downloadEmotionfileBeforeForward(message, null, conversation, sendExtraInfo, callback, emotionContentMessage);
                break;
            }
            // forwarded messages
            case 4: {
                final WwRichmessage.ForwardMessages forwardContentMessage =
                        WwRichmessage.ForwardMessages.parseFrom(message.getInfo().content);
                // There is no null check on the parse result here. An empty or missing entry list
                // is handled inside downloadForwardMessages, which reports success straight away.
                downloadForwardMessages(message, conversation, sendExtraInfo, callback, forwardContentMessage);
                break;
            }
            default: {
                if (callback != null) {
                    callback.onResult(-1, null);
                }
                break;
            }
        }
    }

    /**
     * True when no conversion applies. Cases: sendExtraInfo is null gives true; not from SaaS into
     * a local conversation gives true; from SaaS into a SaaS conversation gives true. Example:
     * isForwardFromSaas is true and the conversation is local, so this returns false and
     * conversion runs. The && operators bind tighter than ||, giving exactly these three
     * alternatives.
     */
    public static boolean needNotConvert(Conversation conv, MessageManager.SendExtraInfo sendExtraInfo) {
        return sendExtraInfo == null
                || !sendExtraInfo.isForwardFromSaas && !conv.isSaasConversation()
                || sendExtraInfo.isForwardFromSaas && conv.isSaasConversation();
    }

    /**
     * Converts every entry of a forwarded bundle in place. The sender uin is remapped first, then
     * the entry's attachment is converted. After all entries finish, the whole ForwardMessages is
     * serialised into a clone of message. The entry objects are shared with forwardMessages, which
     * is why re-serialising it picks up every change.
     */
    private static void downloadForwardMessages(final Message message,
                                            final Conversation conversation,
                                            final MessageManager.SendExtraInfo sendExtraInfo,
                                            final IConvertForwardMessageCallback callback,
                                            final WwRichmessage.ForwardMessages forwardMessages) {
        // An empty or missing entry list reports 0 at once, with the unchanged bundle
        // re-serialised into a clone.
        if (forwardMessages.messages == null || forwardMessages.messages.length == 0) {
            if (callback != null) {
                callback.onResult(0, cloneAndReplaceContent(message, forwardMessages));
            }
            return;
        }

        // flatMap starts every entry's work without waiting for the previous one. Each inner
        // Observable emits one item, null or the message, and then completes.
        Observable.from(forwardMessages.messages)
                .flatMap(new Func1<WwRichmessage.ForwardMessage, Observable<?>>() {
                    @Override
                    public Observable<Object> call(final WwRichmessage.ForwardMessage forwardMessage) {
                        return Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(final Subscriber<? super Object> subscriber) {
                                // The attachment download starts only from changeMessageSender's
                                // callback, so the uin mapping always finishes before the entry is
                                // processed further.
                                changeMessageSender(sendExtraInfo, conversation, forwardMessage,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                downloadForwardMessage(subscriber, forwardMessage, message, conversation, sendExtraInfo);
                                            }
                                        });
                            }
                        });
                    }
                }).buffer(forwardMessages.messages.length)
                .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            if (callback != null) {
                                WwMessage.Message resultMessage = cloneAndReplaceContent(message, forwardMessages);
                                callback.onResult(0, resultMessage);
                            }
                        }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        WwLog.log(Log.INFO, TAG, "downloadForwardMessages", throwable);
                    }
                })
                .subscribe();
    }

    /**
     * Maps the entry's sender uin to the other side's id. Operation type 2 is used for
     * SaaS-to-local forwards and 1 otherwise. On success uin takes the first mapped id, and on
     * failure it is kept. The runnable runs in both cases, so entry conversion always continues.
     */
    private static void changeMessageSender(MessageManager.SendExtraInfo sendExtraInfo, Conversation conversation, final WwRichmessage.ForwardMessage forwardMessage, final Runnable runnable) {
        boolean isSaasToLocal = forwardSaasMessageToLocal(sendExtraInfo, conversation);
        int operationType = isSaasToLocal ? 2 : 1;

        Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetDepartmentService()
                .ConvertCloudServiceIds(operationType, new long[]{forwardMessage.uin}, new IConvertCloudServiceIdsCallback() {
                    @Override
                    public void onResult(int resultCode, long[] srcs, long[] dsts) {
                        WwLog.log(Log.INFO, TAG, "changeMessageSender, errorCode: " + resultCode + ", dsts.length: " + dsts.length);
                        if (resultCode == 0 && dsts.length > 0) {
                            forwardMessage.uin = dsts[0];
                        }
                        runnable.run();
                    }
                });
    }

    /**
     * Converts one forwarded entry and always ends by emitting once to the batch subscriber.
     * Entries accepted by the app-message check at the top are passed over with a null item.
     */
    private static void downloadForwardMessage(final Subscriber<? super Object> subscriber,
                                               final WwRichmessage.ForwardMessage forwardMessage,
                                               final Message message,
                                               final Conversation conversation,
                                               final MessageManager.SendExtraInfo sendExtraInfo) {
        if (MessageItem.isWechatAppMessage(forwardMessage.contenttype)) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }

        // All three extensions are read up front, and the branches below use them in the order
        // video, file, nested forward.
        final WwRichmessage.VideoMessage videoMessage = forwardMessage.getExtension(WwRichmessage.vIDEOMESSAGE);
        final WwRichmessage.FileMessage fileMessage = forwardMessage.getExtension(WwRichmessage.fILEMESSAGE);
        final WwRichmessage.ForwardMessages forwardMessages = forwardMessage.getExtension(WwRichmessage.fORWARDMESSAGES);
        // This wrapper ignores resultCode and the returned clone and always emits message, so a
        // failed child still counts as finished in the parent's batch.
        IConvertForwardMessageCallback callback = new IConvertForwardMessageCallback() {
            @Override
            public void onResult(int resultCode, WwMessage.Message resultMessage) {
                // After a nested bundle is converted in place, it is stored back as this entry's
                // extension so the parent's serialisation includes it. Empty nested lists are left
                // as they were.
                if (videoMessage == null && fileMessage == null && forwardMessages != null && forwardMessages.messages.length != 0) {
                    forwardMessage.setExtension(WwRichmessage.fORWARDMESSAGES, forwardMessages);
                }

                subscriber.onNext(message);
                subscriber.onCompleted();
            }
        };

        if (videoMessage != null) {
            // A null message makes the download routine write the updated video back into this
            // entry and report a null result.
            downloadVideofileBeforeForward(null, forwardMessage, conversation, sendExtraInfo, callback, videoMessage);
        } else if (fileMessage != null) {
            downloadFileBeforeForward(null, forwardMessage, conversation, sendExtraInfo, callback, fileMessage);
        } else if (forwardMessages != null) {
            // The recursive call receives the outer message, but its cloned result is discarded by
            // the wrapper. Only the in-place changes to forwardMessages matter here.
            downloadForwardMessages(message, conversation, sendExtraInfo, callback, forwardMessages);
        } else {
            subscriber.onNext(null);
            subscriber.onCompleted();
        }
    }

    /**
     * Prepares a video for the other side. When url already names an existing file, only the
     * side-specific fields are cleared. Otherwise the video is downloaded by videoId through the
     * engine for the source side, url is pointed at the downloaded path, and the fields are
     * cleared. Results go through handleCallback, which writes into forwardMessage when message is
     * null.
     */
    private static void downloadVideofileBeforeForward(final Message message,
                                                       final WwRichmessage.ForwardMessage forwardMessage,
                                                       final Conversation conversation,
                                                       final MessageManager.SendExtraInfo sendExtraInfo,
                                                       final IConvertForwardMessageCallback callback,
                                                       final WwRichmessage.VideoMessage videoMessage) {
        final String videoId = StringUtil.utf8String(videoMessage.videoId);
        // The content type comes from the top-level message when there is one, otherwise from the
        // forwarded entry. It decides the download file type.
        int contentType = message == null ? forwardMessage.contenttype : message.getInfo().contentType;

        // Prefers the encrypted size and falls back to the plain size when encryptSize is 0.
        long fileSize = getVideoEncryptSize(videoMessage);
        if (forwardLocalMessageToSaas(sendExtraInfo, conversation)) {
            // url is checked as a local file path. An existing file skips the download and clears
            // videoId, preview and aesKey.
            if (FileUtil.isFileExist(StringUtil.utf8String(videoMessage.url))) {
                resetLocalVideoMsg(videoMessage);
                handleCallback(message, forwardMessage, callback, videoMessage);
            } else {
                FileDownloadEngine.getInstance().downloadAndEncriptFile(
                        videoId,
                        MessageItem.getVideoName(videoId),
                        FileUpAndDownLoadEngine.getFileTypeByContentType(contentType),
                        fileSize,
                        videoMessage.aesKey,
                        videoMessage.encryptKey,
                        videoMessage.randomKey,
                        videoMessage.sessionId,
                        new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                            @Override
                            public void onProgressChanged(String fileId, int finished, int total) {
                            }

                            @Override
                            public void onDownloadCompleted(String fileId, int errorCode) {
                                // On a failed local download the video keeps its original fields,
                                // yet handleCallback still reports result 0.
                                if (errorCode == 0) {
                                    String path = FileDownloadEngine.getDownloadFilePath(videoId, MessageItem.getVideoName(videoId), true);
                                    videoMessage.url = path.getBytes();
                                    resetLocalVideoMsg(videoMessage);
                                }
                                handleCallback(message, forwardMessage, callback, videoMessage);
                            }
                        });
            }
        } else if (forwardSaasMessageToLocal(sendExtraInfo, conversation)) {
            if (FileUtil.isFileExist(StringUtil.utf8String(videoMessage.url))) {
                resetSaasVideoMsg(videoMessage);
                handleCallback(message, forwardMessage, callback, videoMessage);
            } else {
                // The SaaS engine takes the aesKey as a String decoded from its bytes, and also
                // takes the video md5.
                com.tencent.wework.common.controller.FileDownloadEngine.getInstance().downloadAndEncryptFile(
                        videoId,
                        MessageItem.getVideoName(videoId),
                        com.tencent.wework.common.model.FileUpAndDownLoadEngine.getFileTypeByContentType(contentType),
                        fileSize,
                        new String(videoMessage.aesKey),
                        videoMessage.encryptKey,
                        videoMessage.randomKey,
                        videoMessage.sessionId,
                        "",
                        StringUtil.getStringFromUTF8ByteString(videoMessage.md5),
                        new com.tencent.wework.common.model.FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                            @Override
                            public void onProgressChanged(String fileId, int finished, int total) {
                            }

                            @Override
                            public void onDownloadCompleted(String fileId, int errorCode) {
                                // On failure the message keeps its original url and keys.
                                if (errorCode != 0) {
                                    WwLog.e(TAG, "downloadVideofileBeforeForward error", fileId);
                                    handleCallback(message, forwardMessage, callback, videoMessage);
                                    return;
                                }
                                // The saved path is recomputed from videoId and the video name
                                // rather than taken from the callback's fileId.
                                String path = FileUpAndDownLoadEngine.getSaasFileDownloadFilePath(videoId, MessageItem.getVideoName(videoId), false, true);
                                String previewUrl = StringUtil.utf8String(videoMessage.previewImgUrl);
                                // An existing preview file is decrypted into the image cache
                                // directory and the preview points at the result. Otherwise a
                                // thumbnail is generated from the downloaded video, keyed by the
                                // disk hash of its path.
                                if (FileUtil.isFileExist(previewUrl)) {
                                    String resultPath = WwCrypto.decryptAndUpdateEntry(FileUtil.getImageCacheDir(), com.tencent.wework.common.utils.FileUtil.getFileName(previewUrl), previewUrl);
                                    videoMessage.previewImgUrl = resultPath.getBytes();
                                } else {
                                    String resultPath = CommonAlbumHelper.getVideoThumbnailPath(ImageCache.hashKeyForDisk(path), path);
                                    videoMessage.previewImgUrl = resultPath.getBytes();
                                }
                                WwLog.log(Log.INFO, TAG, "downloadVideofileBeforeForward, fileId: " + fileId + ", path: " + path);

                                // url is replaced only after the preview has been derived. The
                                // reset clears videoId, size, aesKey and fileState while keeping
                                // url and preview.
                                videoMessage.url = path.getBytes();
                                resetSaasVideoMsg(videoMessage);
                                handleCallback(message, forwardMessage, callback, videoMessage);
                            }
                        });
            }
        } else {
            // local to local, should not reach here
            callback.onResult(-1, null);
        }
    }

    /**
     * Only SaaS-to-local forwards do work here. The emoji at url is loaded and then uploaded to
     * obtain a local fileId. Every other direction, and an emoji without a url, reports -1.
     */
    private static void downloadEmotionfileBeforeForward(final Message message,
                                               final WwRichmessage.ForwardMessage forwardMessage,
                                               final Conversation conversation,
                                               final MessageManager.SendExtraInfo sendExtraInfo,
                                               final IConvertForwardMessageCallback callback,
                                               final WwRichmessage.EmotionMessage emotionMessage) {
        WwLog.d(TAG, "downloadEmotionfileBeforeForward start");
        if (forwardLocalMessageToSaas(sendExtraInfo, conversation)) {
            //local to saas 不需要处理
            callback.onResult(-1, null);
            return;
        }

        if (forwardSaasMessageToLocal(sendExtraInfo, conversation)) {
            //saas to local 下载 url 对应的文件，再上传换成 localfileid
            if (emotionMessage.url != null && emotionMessage.url.length > 0) {
                // The url bytes are decoded with the platform default charset. Whatever path the
                // loader reports is passed on to the upload step unchecked.
                EmojiFileEngine.getInstance().loadFile(new String(emotionMessage.url), null, null, new IFileDownLoadCallback() {
                    @Override
                    public void onCallBack(String fileKey, String filePath) {
                        changeSaasUrlFile2LocalFileId(filePath, message, emotionMessage, callback);
                    }
                });
            } else {
                callback.onResult(-1, null);
            }
        } else {
            callback.onResult(-1, null);
        }
    }

    /**
     * Uploads the emoji file under a random UUID key, with the file type derived from content type
     * 29 and the current vid as owner. On success the returned fileId becomes fileId, url and
     * staticUrl, and the returned aesKey and md5 replace the old ones. The emotion is then
     * serialised into a clone of message.
     */
    private static void changeSaasUrlFile2LocalFileId(String filePath, final Message message, final WwRichmessage.EmotionMessage emotionMessage, final IConvertForwardMessageCallback callback) {
        WwLog.d(TAG, "changeSaasUrlFile2LocalFileId start");
        int fileTypeByContentType = FileUpAndDownLoadEngine.getFileTypeByContentType(29);
        FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(UUID.randomUUID().toString(), fileTypeByContentType, filePath,
                String.valueOf(AccountHelper.getVid()), true, new FileUpAndDownLoadEngine.IFileUploadCallBack() {
                    @Override
                    public void onProgressChanged(String fileKey, int finished, int total) {
                    }

                    @Override
                    public void onUploadCompleted(String fileKey, int errorCode, String fileId, byte[] aesKey, String md5) {
                        WwLog.d(TAG, "changeSaasUrlFile2LocalFileId onUploadCompleted", errorCode, fileId, fileKey, md5);
                        // Success requires error code 0 and a non-empty fileId. Any other outcome
                        // falls through to the -1 report below.
                        if (errorCode == 0 && !TextUtils.isEmpty(fileId)) {
                            emotionMessage.fileId = fileId.getBytes();
                            emotionMessage.url = fileId.getBytes();
                            emotionMessage.staticUrl = fileId.getBytes();
                            emotionMessage.aesKey = aesKey;
                            emotionMessage.md5 = md5.getBytes();
                            if (callback != null) {
                                // message is non-null on this path because only the top-level
                                // emotion branch of convertForwardMessage leads here.
                                final WwMessage.Message resultMessage = cloneMessage(message);
                                resultMessage.content = MessageNano.toByteArray(emotionMessage);
                                callback.onResult(0, resultMessage);
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.onResult(-1, null);
                        } else {
                            WwLog.e(TAG, "changeSaasUrlFile2LocalFileId onUploadCompleted not callback");
                        }
                    }
                });
    }

    /**
     * Video variant of the result hand-off. For a nested entry (message null), the updated video
     * is stored as the entry's extension and null is reported. For a top-level message, a clone
     * carrying the serialised video is reported. The result code is 0 in both cases.
     */
    private static void handleCallback(final Message message,
                                       final WwRichmessage.ForwardMessage forwardMessage,
                                       final IConvertForwardMessageCallback callback,
                                       final WwRichmessage.VideoMessage videoMessage) {
        if (message == null) {
            forwardMessage.setExtension(WwRichmessage.vIDEOMESSAGE, videoMessage);

            if (callback != null) {
                callback.onResult(0, null);
            }
        } else {
            if (callback != null) {
                callback.onResult(0, cloneAndReplaceContent(message, videoMessage));
            }
        }
    }

    /**
     * File variant with no null check. Its callers only reach it with a non-null message.
     */
    private static WwMessage.Message cloneAndReplaceContent(Message message, WwRichmessage.FileMessage fileMessage) {
        WwMessage.Message resultMessage = cloneMessage(message);
        resultMessage.content = MessageNano.toByteArray(fileMessage);
        return resultMessage;
    }

    /**
     * Returns null for a missing message, so handleCallback's top-level branch always has a
     * message to clone.
     */
    private static WwMessage.Message cloneAndReplaceContent(Message message, WwRichmessage.VideoMessage videoMessage) {
        if (message == null) {
            return null;
        }

        WwMessage.Message resultMessage = cloneMessage(message);
        resultMessage.content = MessageNano.toByteArray(videoMessage);
        return resultMessage;
    }

    /**
     * Returns null for a missing message. In downloadForwardMessages that null is what a callback
     * would receive.
     */
    private static WwMessage.Message cloneAndReplaceContent(Message message, WwRichmessage.ForwardMessages forwardMessages) {
        if (message == null) {
            return null;
        }

        WwMessage.Message resultMessage = cloneMessage(message);
        resultMessage.content = MessageNano.toByteArray(forwardMessages);
        return resultMessage;
    }

    /* 通过序列化复制消息内容，失败时返回原消息内容 */
    private static WwMessage.Message cloneMessage(Message message) {
        try {
            // The serialise-and-parse round trip yields an independent object, so replacing its
            // content leaves the original Message's info untouched. The fallback returns the
            // original info itself, which callers then overwrite.
            return WwMessage.Message.parseFrom(WwMessage.Message.toByteArray(message.getInfo()));
        } catch (InvalidProtocolBufferNanoException e) {
            WwLog.log(Log.INFO, TAG, message.toString(), e);
            return message.getInfo();
        }
    }

    /**
     * Clears the SaaS-side identifiers: videoId, size, aesKey and fileState. url, preview, md5 and
     * the other keys are kept for the local send.
     */
    private static void resetSaasVideoMsg(WwRichmessage.VideoMessage videoMsg) {
        videoMsg.videoId = new byte[0];
        videoMsg.size = 0;
        videoMsg.aesKey = new byte[0];
        videoMsg.fileState = 0;
    }

    /**
     * Clears the local-side identifiers: videoId, preview url and aesKey. Unlike the SaaS reset,
     * size and fileState are kept.
     */
    private static void resetLocalVideoMsg(WwRichmessage.VideoMessage videoMsg) {
        videoMsg.videoId = new byte[0];
        videoMsg.previewImgUrl = new byte[0];
        videoMsg.aesKey = new byte[0];
    }

    /**
     * Clears the SaaS file id, state, aesKey and both thumbnail ids, keeping url and sizes.
     */
    private static void resetSaasFileMsg(WwRichmessage.FileMessage fileMsg) {
        fileMsg.fileId = new byte[0];
        fileMsg.fileState = 0;
        fileMsg.aesKey = new byte[0];
        fileMsg.thumbnailFileId = new byte[0];
        fileMsg.midThumbnailFileId = new byte[0];
    }

    /**
     * Clears both sizes, the file id, aesKey and both thumbnail ids, so the local file at url is
     * treated as new content.
     */
    private static void resetLocalFileMsg(WwRichmessage.FileMessage fileMsg) {
        fileMsg.encryptSize = 0;
        fileMsg.size = 0;
        fileMsg.fileId = new byte[0];
        fileMsg.aesKey = new byte[0];
        fileMsg.thumbnailFileId = new byte[0];
        fileMsg.midThumbnailFileId = new byte[0];
    }

    /* 按转发方向转换图片消息的contentType */
    private static void convertImageContentType(Message message,
                                         WwRichmessage.ForwardMessage forwardMessage,
                                         Conversation conversation,
                                         MessageManager.SendExtraInfo sendExtraInfo) {
        // The rules differ for forwarded entries and top-level messages. For an entry, 48 becomes
        // 14 when going local to SaaS and 7 when going SaaS to local. For a top-level message, 48
        // becomes 14 when going local to SaaS, and 14 becomes 48 when going SaaS to local. Any
        // other type, or a same-side forward, is left unchanged.
        if (message == null) {
            if (forwardLocalMessageToSaas(sendExtraInfo, conversation)) {
                if (forwardMessage.contenttype == 48) {
                    forwardMessage.contenttype = 14;
                }
            } else if (forwardSaasMessageToLocal(sendExtraInfo, conversation)) {
                if (forwardMessage.contenttype == 48) {
                    forwardMessage.contenttype = 7;
                }
            }
        } else {
            if (forwardLocalMessageToSaas(sendExtraInfo, conversation)) {
                if (message.getInfo().contentType == 48) {
                    message.getInfo().contentType = 14;
                }
            } else if (forwardSaasMessageToLocal(sendExtraInfo, conversation)) {
                if (message.getInfo().contentType == 14) {
                    message.getInfo().contentType = 48;
                }
            }
        }
    }

    /**
     * Prepares a file or image for the other side. If url is an existing local file that is
     * neither cached thumbnail, the file is reused without downloading. Otherwise it is downloaded
     * with the source side's engine. Both routes clear side-specific fields, remap content types
     * and finish through handleCallback.
     */
    private static void downloadFileBeforeForward(final Message message,
                                           final WwRichmessage.ForwardMessage forwardMessage,
                                           final Conversation conversation,
                                           final MessageManager.SendExtraInfo sendExtraInfo,
                                           final IConvertForwardMessageCallback callback,
                                           final WwRichmessage.FileMessage fileMessage) {
        final String fileId = StringUtil.utf8String(fileMessage.fileId);
        String url = StringUtil.utf8String(fileMessage.url);
        // Both thumbnail ids are resolved to decrypted cache paths so that a url pointing only at
        // a thumbnail is not mistaken for the full file.
        String midThumb = getImageCachePath(fileMessage.midThumbnailFileId);
        String smallThumb = getImageCachePath(fileMessage.thumbnailFileId);
        if (FileUtil.isFileExist(url)
                && !url.equals(smallThumb) && !url.equals(midThumb)) {
            // With a null callback the fast path changes nothing and simply returns.
            if (callback != null) {
                if (forwardSaasMessageToLocal(sendExtraInfo, conversation)) {
                    resetSaasFileMsg(fileMessage);
                    convertImageContentType(message, forwardMessage, conversation, sendExtraInfo);
                    handleCallback(message, forwardMessage, callback, fileMessage);
                } else {
                    if (forwardLocalMessageToSaas(sendExtraInfo, conversation)) {
                        resetLocalFileMsg(fileMessage);
                    }
                    // fileId is cleared for every direction except SaaS to local, including after
                    // resetLocalFileMsg has already cleared it.
                    fileMessage.fileId = new byte[0];
                    convertFileContentType(message, forwardMessage, conversation, sendExtraInfo);
                    convertImageContentType(message, forwardMessage, conversation, sendExtraInfo);
                    handleCallback(message, forwardMessage, callback, fileMessage);
                }
            }
            return;
        }

        long size  = getFileEncryptSize(fileMessage);
        byte[] aesKey = fileMessage.aesKey;
        byte[] encryptKey = fileMessage.encryptKey;
        byte[] randomKey = fileMessage.randomKey;
        byte[] sessionId = fileMessage.sessionId;
        // contentType is captured before any conversion, so the download callbacks use the
        // original type even after convertImageContentType has changed it.
        int contentType = message == null ? forwardMessage.contenttype : message.getInfo().contentType;
        if (forwardSaasMessageToLocal(sendExtraInfo, conversation)) {
            final String saasFileId = StringUtil.utf8String(fileMessage.fileId);
            final String saasFileName = StringUtil.utf8String(fileMessage.fileName);
            com.tencent.wework.common.controller.FileDownloadEngine.getInstance().downloadAndEncryptFile(
                    saasFileId,
                    saasFileName,
                    com.tencent.wework.common.model.FileUpAndDownLoadEngine.getFileTypeByContentType(contentType),
                    size,
                    StringUtil.utf8String(aesKey),
                    encryptKey,
                    randomKey,
                    sessionId,
                    "",
                    StringUtil.utf8String(fileMessage.md5),
                    new com.tencent.wework.common.model.FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                        @Override
                        public void onProgressChanged(String fileId, int progress, int state) {

                        }

                        @Override
                        public void onDownloadCompleted(String fileId, int errorCode) {
                            // The SaaS fields are cleared before the error check, so even a failed
                            // download reports a message without its SaaS id and keys, still
                            // carrying the old url.
                            resetSaasFileMsg(fileMessage);
                            if (errorCode == 0) {
                                String path = FileUpAndDownLoadEngine.getSaasFileDownloadFilePath(saasFileId, saasFileName, false, true);
                                fileMessage.url = path.getBytes();
                                // Image messages have their size zeroed after download, while file
                                // messages keep theirs.
                                if (MessageItem.isImageMessage(contentType)) {
                                    fileMessage.size = 0;
                                }
                                // The path is applied with the original contentType before the
                                // image content type is remapped.
                                MessageManager.updateImageMsgPath(fileMessage, contentType, path);
                                convertImageContentType(message, forwardMessage, conversation, sendExtraInfo);
                                WwLog.e(TAG, "downloadFile success fileId: " + fileId + ", path: " + path);
                            } else {
                                WwLog.e(TAG, "downloadFile error", fileId);
                            }
                            handleCallback(message, forwardMessage, callback, fileMessage);
                        }
                    });
        } else if (forwardLocalMessageToSaas(sendExtraInfo, conversation)) {
            // The local engine is called with file type 0 instead of a type derived from
            // contentType.
            FileDownloadEngine.getInstance().downloadAndEncriptFile(
                    fileId,
                    StringUtil.utf8String(fileMessage.fileName),
                    0,
                    size,
                    aesKey,
                    encryptKey,
                    randomKey,
                    sessionId,
                    new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                        @Override
                        public void onProgressChanged(String fileId, int progress, int state) {

                        }

                        @Override
                        public void onDownloadCompleted(String fileId, int errorCode) {
                            // As in the SaaS branch, the local fields are cleared before the error
                            // check, so failures also lose the local id and keys.
                            resetLocalFileMsg(fileMessage);
                            if (errorCode == 0) {
                                String path = FileDownloadEngine.getDownloadFilePath(fileId, StringUtil.utf8String(fileMessage.fileName), true);
                                WwLog.log(Log.DEBUG, TAG, "forwardLocalMessageToSaas, path: " + path + ", isFileExist: " + FileUtil.isFileExist(path));
                                fileMessage.url = path.getBytes();
                                // The file content type is converted before the image content
                                // type, so each can only change a type the other leaves alone.
                                convertFileContentType(message, forwardMessage, conversation, sendExtraInfo);
                                MessageManager.updateImageMsgPath(fileMessage, contentType, path);
                                convertImageContentType(message, forwardMessage, conversation, sendExtraInfo);
                            }
                            handleCallback(message, forwardMessage, callback, fileMessage);
                        }
                    });
        } else {
            // local to local, should not reach here
            callback.onResult(-1, null);
        }
    }

    /**
     * Looks up the Glide cache path for a thumbnail file id, then maps it through
     * WwCrypto.getFileDecryptPath within the image cache directory. It is used for both the mid
     * and the small thumbnails.
     */
    private static String getImageCachePath(byte[] middleThumbnailFileId) {
        String src = GlideImgLoader.getPathFromGlideCacheByFileId(
                StringUtil.getStringFromUTF8ByteString(middleThumbnailFileId));
        return WwCrypto.getFileDecryptPath(src, new String[]{FileUtil.getImageCacheDir()});
    }

    /**
     * Only local-to-SaaS forwards change anything: content type 15 becomes 49, for a forwarded
     * entry or a top-level message alike. SaaS-to-local and same-side forwards keep the type.
     */
    private static void convertFileContentType(Message message, WwRichmessage.ForwardMessage forwardMessage, Conversation conversation, MessageManager.SendExtraInfo sendExtraInfo) {
        if (message == null) {
            if (forwardLocalMessageToSaas(sendExtraInfo, conversation)) {
                if (forwardMessage.contenttype == 15) {
                    forwardMessage.contenttype = 49;
                }
            }
        } else {
            if (forwardLocalMessageToSaas(sendExtraInfo, conversation)) {
                if (message.getInfo().contentType == 15) {
                    message.getInfo().contentType = 49;
                }
            }
        }
    }

    /**
     * File variant of the result hand-off. A nested entry has the updated file stored as its
     * extension and reports null. A top-level message reports a clone carrying the serialised
     * file. The result code is 0 either way.
     */
    private static void handleCallback(final Message message,
                                       final WwRichmessage.ForwardMessage forwardMessage,
                                       final IConvertForwardMessageCallback callback,
                                       final WwRichmessage.FileMessage fileMessage) {
        if (message == null) {
            forwardMessage.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);

            if (callback != null) {
                callback.onResult(0, null);
            }
        } else {
            if (callback != null) {
                callback.onResult(0, cloneAndReplaceContent(message, fileMessage));
            }
        }
    }

    /**
     * Prefers the encrypted size when one is recorded. Example: encryptSize 0 and size 1024 give
     * 1024, while encryptSize 1040 gives 1040.
     */
    public static long getFileEncryptSize(WwRichmessage.FileMessage fileMsg) {
        return fileMsg.encryptSize == 0 ? fileMsg.size : fileMsg.encryptSize;
    }

    /**
     * Same rule as for files. A zero encryptSize falls back to the plain size.
     */
    public static long getVideoEncryptSize(WwRichmessage.VideoMessage videoMsg) {
        return videoMsg.encryptSize == 0 ? videoMsg.size : videoMsg.encryptSize;
    }

    /**
     * False when sendExtraInfo is null. Otherwise true only for a message not from SaaS going into
     * a SaaS conversation.
     */
    public static boolean forwardLocalMessageToSaas(MessageManager.SendExtraInfo sendExtraInfo, Conversation conversation) {
        return sendExtraInfo != null && !sendExtraInfo.isForwardFromSaas && conversation.isSaasConversation();
    }

    /**
     * False when sendExtraInfo is null. Otherwise true only for a message from SaaS going into a
     * non-SaaS conversation.
     */
    private static boolean forwardSaasMessageToLocal(MessageManager.SendExtraInfo sendExtraInfo, Conversation conversation) {
        return sendExtraInfo != null && sendExtraInfo.isForwardFromSaas && !conversation.isSaasConversation();
    }
}
