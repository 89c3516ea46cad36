/*
 * Converts a collected message whose files live in remote SaaS storage into one whose files have
 * been uploaded again through the conversation service, then reports the result through a
 * callback. convertFileids parses the first raw content entry, picks a handler by content type,
 * and sends the entity to the file, video or forward path; an entity that is not a SaaS message,
 * or whose type is not listed, is passed back unchanged with code 0. Each handler builds an RxJava
 * chain: find the file locally or download it, upload it, then write the new file id, key, size
 * and md5 into a cloned protobuf message. A forwarded bundle runs that chain for each inner
 * message and writes the re-serialized bundle back into the entity once every inner conversion has
 * finished. Failures show a toast or are logged, and the terminal subscriber ignores every event.
 */
package com.tencent.pb.collectionfile.model;

import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.controller.FileDownloadEngine;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.callback.IWWFileUploadCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwFile;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * Only static helpers and a log tag, so there is no shared state between conversions; all state
 * travels in captured locals and the protobuf messages being mutated.
 */
public final class CollectionConvertSaasFileHelper {
    private static final String TAG = "CollectionConvertSaasFileHelper";

    /**
     * Requires entity.mCollectionContent.contentList to have at least one entry whenever the item
     * is a SaaS message. Every path that reports back uses result code 0, including parse failures
     * and unsupported types. The early return for non-SaaS items calls the callback without a null
     * check, so callers must pass a non-null callback there. The declared exception can only come
     * from the forward path, which parses the content again without catching.
     */
    public static void convertFileids(final CollectionEntity entity, final IConvertCollecitonCallback callback) throws InvalidProtocolBufferNanoException {
        if (entity.mMsgItem == null
                || entity.mMsgItem.getMessage() == null
                || entity.mMsgItem.getMessage().getSaasMessage() == null
                || !entity.mMsgItem.getMessage().isSaasMessage()) {
            WwLog.log(4, TAG, "convertFileids local collect, mLocalId: " + entity.mLocalId);
            callback.onResult(0, entity);
            return;
        }
        // Only the first content entry is inspected; any later entries are neither read nor
        // converted.
        byte[] contentRaw = entity.mCollectionContent.contentList[0];
        WwMessage.Message message = null;
        // A parse failure is treated like an unsupported type: the original entity goes back with
        // code 0, so the caller cannot tell it apart from a successful pass-through.
        try {
            message = WwMessage.Message.parseFrom(contentRaw);
        } catch (Exception e) {
            WwLog.d(TAG, "exception e=", e);
            if (callback != null) {
                callback.onResult(0, entity);
            }
            return;
        }
        final int contentType = message.contentType;
        WwLog.log(4, TAG, "convertFileids, contentType: " + contentType);
        // Routing is by raw content type. For example, type 22 goes to handleVideoEntity, whose
        // result is rebuilt with type 17, while type 48 goes to handleFileEntity and keeps 48 in
        // its result.
        switch (contentType) {
            case 4:
                handleForwardEntity(entity, callback);
                break;
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
            case 16:
            case 19:
            case 20:
            case 21:
            case 48:
            case 49:
            case 50:
                handleFileEntity(entity, callback, contentType);
                break;
            case 17:
            case 22:
            case 23:
            case 51:
                handleVideoEntity(entity, callback, contentType);
                break;
            // Any other type, for example 5, is returned untouched with code 0.
            default:
                if (callback != null) {
                    callback.onResult(0, entity);
                }
                break;
        }
    }

    /**
     * Works on a clone of the item's file content so the upload results do not overwrite the
     * message item held by the entity. On success the caller receives a new CollectionEntity built
     * from a copied MessageItem carrying the converted file message, not the original entity. On
     * error only a toast is shown and the callback is never invoked.
     */
    private static void handleFileEntity(final CollectionEntity entity, final IConvertCollecitonCallback callback, final int contentType) {
        final WwRichmessage.FileMessage fm = cloneMessage(entity.mMsgItem.getFileContent());
        convertCollectionFileMessage(entity, contentType, fm)
                .doOnNext(new Action1<WwRichmessage.FileMessage>() {
                    @Override
                    public void call(WwRichmessage.FileMessage fileMessage) {
                        // The emitted fileMessage is the same object as fm, because
                        // convertCollectionFileMessage emits the message it was given, so building
                        // from the captured fm gives the same result.
                        MessageItem msgItem = generateMessageItem(fm, null, entity.mMsgItem, contentType);
                        CollectionEntity entityResult = new CollectionEntity(msgItem, 0);
                        if (callback != null) {
                            callback.onResult(0, entityResult);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Shown on the main thread, because the file chain observes on the Android
                        // main scheduler.
                        ToastUtil.showToast(WwUtil.getString(com.veltevio.wxwork.R.string.favorite_fail_comm), 2);
                    }
                })
                .subscribe(newSubscriber());
    }

    /**
     * Deep-copies the message by serializing and parsing it again. If parsing fails, the original
     * object is returned, and later edits then land on the caller's message.
     */
    private static WwRichmessage.FileMessage cloneMessage(WwRichmessage.FileMessage fm) {
        try {
            return WwRichmessage.FileMessage.parseFrom(WwRichmessage.FileMessage.toByteArray(fm));
        } catch (InvalidProtocolBufferNanoException e) {
            WwLog.log(4, TAG, fm.toString(), e);
            return fm;
        }
    }

    /**
     * Returns without calling the callback when the item has no video message. The result is
     * always rebuilt with content type 17, whatever the input type was (17, 22, 23 or 51).
     */
    private static void handleVideoEntity(final CollectionEntity entity, final IConvertCollecitonCallback callback, final int contentType) {
        final WwRichmessage.VideoMessage vcdnm = cloneMessage(entity.mMsgItem.getVideoMessage());
        if (vcdnm == null) {
            return;
        }
        // No error toast appears for a video upload that returns a non-zero code, because the
        // video chain still emits in that case; only download or thumbnail parse failures reach
        // doOnError.
        convertCollectionVideoMessage(entity, contentType, vcdnm)
                .doOnNext(new Action1<WwRichmessage.VideoMessage>() {
                    @Override
                    public void call(WwRichmessage.VideoMessage videoMessage) {
                        MessageItem msgItem = generateMessageItem(null, vcdnm, entity.mMsgItem, 17);
                        CollectionEntity entityResult = new CollectionEntity(msgItem, 0);
                        if (callback != null) {
                            callback.onResult(0, entityResult);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showToast(WwUtil.getString(com.veltevio.wxwork.R.string.favorite_fail_comm), 2);
                    }
                })
                .subscribe(newSubscriber());
    }

    /**
     * Converts every inner message of a forwarded bundle in parallel. The inner messages are
     * mutated in place through setExtension, and the bundle is re-serialized only after all inner
     * streams complete. If any inner stream errors, the merged stream errors, doOnCompleted never
     * runs, and the callback is not invoked; the error is only logged.
     */
    private static void handleForwardEntity(final CollectionEntity entity, final IConvertCollecitonCallback callback) throws InvalidProtocolBufferNanoException {
        WwMessage.Message messageRich = WwMessage.Message.parseFrom(entity.mCollectionContent.contentList[0]);
        final WwRichmessage.ForwardMessages forwardMessages = WwRichmessage.ForwardMessages.parseFrom(messageRich.content);
        // An empty bundle completes at once, so the callback still fires and the bundle is written
        // back re-serialized but otherwise unchanged.
        Observable.from(forwardMessages.messages)
                .flatMap(new Func1<WwRichmessage.ForwardMessage, Observable<?>>() {
                    @Override
                    public Observable<Object> call(final WwRichmessage.ForwardMessage forwardMessage) {
                        return Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(Subscriber<? super Object> subscriber) {
                                handleOneForwardMessage(subscriber, forwardMessage, entity);
                            }
                        });
                    }
                }, Math.max(1, forwardMessages.messages.length))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        try {
                            // Rebuilds the outer message from the stored bytes and swaps in only
                            // its content field, so the other fields of the outer message keep
                            // their stored values.
                            WwMessage.Message messageRich = WwMessage.Message.parseFrom(entity.mCollectionContent.contentList[0]);
                            messageRich.content = MessageNano.toByteArray(forwardMessages);
                            byte[] messageResult = MessageNano.toByteArray(messageRich);
                            // Replaces the entity's raw content in place, and the callback then
                            // receives the same entity object that was passed in.
                            entity.mCollectionContent.contentList[0] = messageResult;
                            if (callback != null) {
                                callback.onResult(0, entity);
                            }
                        } catch (InvalidProtocolBufferNanoException e) {
                            // A parse failure here is only printed, and the callback is never
                            // called for this entity.
                            e.printStackTrace();
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        WwLog.log(4, TAG, "downloadForwardMessages", throwable);
                    }
                })
                .subscribe(newSubscriber());
    }

    @NotNull
    private static Subscriber<Object> newSubscriber() {
        return new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        };
    }

    /**
     * Each branch either emits one null and completes, or errors, so the merge in
     * handleForwardEntity can count one completion per inner message. The file extension is
     * checked before the video one, so a message carrying both is handled as a file.
     */
    private static void handleOneForwardMessage(final Subscriber<? super Object> subscriber, final WwRichmessage.ForwardMessage forwardMessage, CollectionEntity entity) {
        final WwRichmessage.VideoMessage videoMessage = forwardMessage.getExtension(WwRichmessage.vIDEOMESSAGE);
        final WwRichmessage.FileMessage fileMessage = forwardMessage.getExtension(WwRichmessage.fILEMESSAGE);
        final WwRichmessage.ForwardMessages forwardMessages = forwardMessage.getExtension(WwRichmessage.fORWARDMESSAGES);
        if (fileMessage != null) {
            convertCollectionFileMessage(entity, forwardMessage.contenttype, fileMessage)
                    .doOnNext(new Action1<WwRichmessage.FileMessage>() {
                        @Override
                        public void call(WwRichmessage.FileMessage result) {
                            // The extension is replaced with the converted message, which is what
                            // the later re-serialization of the bundle picks up.
                            forwardMessage.setExtension(WwRichmessage.fILEMESSAGE, result);
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            subscriber.onError(throwable);
                        }
                    })
                    .subscribe(newSubscriber());
        } else if (videoMessage != null) {
            convertCollectionVideoMessage(entity, forwardMessage.contenttype, videoMessage)
                    .doOnNext(new Action1<WwRichmessage.VideoMessage>() {
                        @Override
                        public void call(WwRichmessage.VideoMessage result) {
                            // The type is set to 17 to match the video message that was just
                            // converted, the same as in handleVideoEntity.
                            forwardMessage.contenttype = 17;
                            forwardMessage.setExtension(WwRichmessage.vIDEOMESSAGE, result);
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            subscriber.onError(throwable);
                        }
                    })
                    .subscribe(newSubscriber());
        } else if (forwardMessages != null) {
            // Nested bundles are not descended into; they complete at once and keep their original
            // file references.
            subscriber.onNext(null);
            subscriber.onCompleted();
        } else {
            // Messages with none of the three extensions pass through unchanged.
            subscriber.onNext(null);
            subscriber.onCompleted();
        }
    }

    /**
     * Null-safe form of the file clone; a null input yields null, which handleVideoEntity treats
     * as nothing to convert.
     */
    private static WwRichmessage.VideoMessage cloneMessage(WwRichmessage.VideoMessage vcdnm) {
        if(vcdnm == null){
            return null;
        }
        try {
            return  WwRichmessage.VideoMessage.parseFrom(WwRichmessage.VideoMessage.toByteArray(vcdnm));
        } catch (InvalidProtocolBufferNanoException e) {
            WwLog.log(4, TAG, vcdnm.toString(), e);
            return vcdnm;
        }
    }

    @Nullable
    private static MessageItem getOriginalMessageItem(final WwRichmessage.VideoMessage vcdnm, final WwRichmessage.FileMessage fileMessage, CollectionEntity entity) {
        Iterator<MessageItem> it = entity.mMsgItemList.iterator();
        MessageItem originalMsgItem = null;
        while(it.hasNext()){
            MessageItem msgItemOne = it.next();
            if((fileMessage != null
                    && msgItemOne.getFileContent() != null
                    && StringUtil.utf8String(fileMessage.fileId).equals(StringUtil.utf8String(msgItemOne.getFileContent().fileId)))
                    ||(vcdnm != null
                    && msgItemOne.getVideoMessage() != null
                    && StringUtil.utf8String(vcdnm.videoId).equals(StringUtil.utf8String(msgItemOne.getVideoMessage().videoId)))){
                originalMsgItem = msgItemOne;
                break;
            }
        }
        return originalMsgItem;
    }

    /**
     * Runs in three stages. First it resolves or downloads a local [video path, thumbnail path]
     * pair, then it uploads the video, then it uploads the thumbnail. A failed video upload
     * (non-zero code) leaves the video fields unchanged but still passes the paths on, and the
     * thumbnail stage emits videoMsg whatever its return code. No scheduler is set, so the first
     * stage runs on the subscribing thread.
     */
    private static Observable<WwRichmessage.VideoMessage> convertCollectionVideoMessage(final CollectionEntity entity, final int contentType, final WwRichmessage.VideoMessage videoMsg) {
        return Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(final Subscriber<? super String[]> subscriber) {
                // Index 0 holds the video file and index 1 its thumbnail, as the later stages read
                // them.
                String[] filePaths = MessageManager.getVideoMsgLocalPath(videoMsg, contentType);
                String filePath = filePaths[0];
                if (filePaths != null && FileUtil.isFileExist(filePath)) {
                    filePath = filePaths[0];
                    // If the stored thumbnail is missing, a thumbnail path is computed from the
                    // disk-cache hash of the video path, so the upload at the third stage has a
                    // file to send.
                    if (filePaths.length == 2 && MessageItem.isFileIdModeVideoThumbnailPic(contentType)) {
                        if (!FileUtil.isFileExist(filePaths[1])) {
                            filePaths[1] = CommonAlbumHelper.getVideoThumbnailPath(ImageCache.hashKeyForDisk(filePath), filePath);
                        }
                    }
                }
                if (FileUtil.isFileExist(filePath)) {
                    subscriber.onNext(filePaths);
                    subscriber.onCompleted();
                } else {
                    MessageItem msgItem = generateMessageItem(null, videoMsg, entity.mMsgItem, contentType);
                    // The download result is adapted into a path pair. A successful download
                    // builds a fresh pair whose thumbnail path is derived from the downloaded
                    // file's cache hash.
                    downloadSaasFile(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onNext(String downloadPath) {
                            if (FileUtil.isFileExist(downloadPath)) {
                                String[] filePaths = new String[]{downloadPath, CommonAlbumHelper.getVideoThumbnailPath(ImageCache.hashKeyForDisk(downloadPath), downloadPath)};
                                subscriber.onNext(filePaths);
                                subscriber.onCompleted();
                            } else {
                                // The download engine reported success but no file is at the
                                // computed path, so this is raised as an error.
                                subscriber.onError(new Throwable("File is not exit."));
                                subscriber.onCompleted();
                            }
                        }
                    }, msgItem, contentType);
                }
            }
        }).flatMap(new Func1<String[], Observable<String[]>>() {
            @Override
            public Observable<String[]> call(final String[] filePaths) {
                return Observable.create(new Observable.OnSubscribe<String[]>() {
                    @Override
                    public void call(Subscriber<? super String[]> subscriber) {
                        Application
                                .getInstance()
                                .GetProfileManager()
                                .GetCurrentProfile()
                                .getServiceManager()
                                .GetConversationService()
                                .FtnUploadFileOnPath(true, filePaths[0], new IFtnUploadCallback() {
                                    @Override
                                    public void onResult(int resultCode, String fileId, byte[] aesKey, String fileMd5) {
                                        // The size recorded in the message comes from the local
                                        // file, not from the upload callback.
                                        long fileSize = FileUtil.getFileSize(filePaths[0]);
                                        WwLog.d(TAG, "uploadFile onResult", resultCode, fileId, aesKey != null ? aesKey.length : 0, fileMd5, fileSize);
                                        // On a non-zero code the old id, key, size and md5 stay in
                                        // videoMsg, yet the paths are still passed to the
                                        // thumbnail upload.
                                        if (resultCode == 0) {
                                            videoMsg.videoId = fileId.getBytes();
                                            videoMsg.aesKey = aesKey;
                                            videoMsg.size = fileSize;
                                            videoMsg.md5 = fileMd5.getBytes();
                                        }
                                        subscriber.onNext(filePaths);
                                        subscriber.onCompleted();
                                    }
                                }, null);
                    }
                });
            }
        }).flatMap(new Func1<String[], Observable<WwRichmessage.VideoMessage>>() {
            @Override
            public Observable<WwRichmessage.VideoMessage> call(final String[] filePaths) {
                return Observable.create(new Observable.OnSubscribe<WwRichmessage.VideoMessage>() {
                    @Override
                    public void call(Subscriber<? super WwRichmessage.VideoMessage> subscriber) {
                        // Upload parameters for the thumbnail, read from index 1; the file name
                        // sent is the last path segment of that path.
                        WwFile.WWFileParam fileParam = new WwFile.WWFileParam();
                        fileParam.filePath = StringUtil.getUTF8Bytes2(filePaths[1]);
                        long realSize = fileParam.fileSize = FileUtil.getFileSize(filePaths[1]);
                        File file = new File(filePaths[1]);
                        fileParam.fileName = StringUtil.getUTF8Bytes2(file.getName());
                        fileParam.forceUpload = true;//强制上传
                        // The thumbnail is uploaded with an empty AES key, unlike the video
                        // upload, which returns its own key.
                        fileParam.forceEmptyAes = true;
                        WwLog.i(TAG, "WWFileUploadFileOnPath start fileName: ", file.getName(), " fileAes: ", Arrays.toString(fileParam.fileAes));
                        Application
                                .getInstance()
                                .GetProfileManager()
                                .GetCurrentProfile()
                                .getServiceManager()
                                .GetConversationService()
                                .WWFileUploadFileOnPath(MessageNano.toByteArray(fileParam), new IWWFileUploadCallback() {
                                    @Override
                                    public void onResult(int retCode, byte[] retInfo) {
                                        // Once onNext and onCompleted have gone out, an exception
                                        // thrown while logging must not be turned into an onError
                                        // after completion; this flag tells the catch block which
                                        // case it is in.
                                        boolean emitted = false;
                                        try {
                                            // A parse failure happens before anything is emitted,
                                            // so it reaches the catch block and is reported as an
                                            // error on the stream.
                                            WwFile.WWFileParam wwFileParam = WwFile.WWFileParam.parseFrom(retInfo);
                                            if (wwFileParam == null) {
                                                wwFileParam = new WwFile.WWFileParam();
                                            }
                                            if (retCode == 0) {
                                                videoMsg.previewImgUrl = wwFileParam.fileId;
                                                videoMsg.previewImgAesKey = wwFileParam.fileAes;
                                                // Narrowed to int, so a size above Integer.MAX_VALUE
                                                // would wrap; for example, 3000000000 bytes would
                                                // become a negative number.
                                                videoMsg.previewImgSize = (int) (wwFileParam.fileSize);
                                                videoMsg.previewImgMd5 = wwFileParam.fileMd5;
                                            }
                                            // Emitted even when retCode is non-zero, in which case
                                            // the preview fields keep their earlier values.
                                            subscriber.onNext(videoMsg);
                                            subscriber.onCompleted();
                                            emitted = true;
                                            String fileMd5 = StringUtil.getStringFromUTF8ByteString(wwFileParam.fileMd5);
                                            String fileId = StringUtil.getStringFromUTF8ByteString(wwFileParam.fileId);
                                            WwLog.i(TAG, "WWFileUploadFileOnPath complete errorCode: ", retCode,
                                                    " fileId: ", fileId,
                                                    " realSize: ", realSize,
                                                    " fileSize: ", wwFileParam.fileSize,
                                                    " fileAesLength: ", wwFileParam.fileAes != null ? wwFileParam.fileAes.length : 0,
                                                    " url: ", StringUtil.getStringFromUTF8ByteString(wwFileParam.fileUrl),
                                                    " fileMd5: ", fileMd5,
                                                    "filePath", filePaths[1]
                                            );
                                        } catch (Throwable throwable) {
                                            WwLog.w(TAG, "WWFileUploadFileOnPath: ", filePaths[1], throwable);
                                            if (!emitted) {
                                                subscriber.onError(throwable);
                                            }
                                        }
                                    }
                                }, null);
                    }
                });
            }
        });
    }

    /**
     * Unlike the video path, an upload failure here is an error that ends the chain. The existence
     * check runs on a background scheduler, the download is started on the main thread, and the
     * upload runs after observeOn switches to the main thread. A single MessageItem built from fm
     * supplies the download parameters and, later, the new file name.
     */
    private static Observable<WwRichmessage.FileMessage> convertCollectionFileMessage(final CollectionEntity entity, final int contentType, final WwRichmessage.FileMessage fm) {
        if((15 == contentType || 14 == contentType
                || 16 == contentType || 20 == contentType)
                && fm.aesKey != null){
            byte[] aesKey = fm.aesKey;
        }
        final MessageItem msgItem = generateMessageItem(fm, null, entity.mMsgItem, contentType);
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                final String filePath = MessageManager.getFileMsgLocalPath(fm, contentType, false);
                WwLog.log(4, TAG, "convertCollectionFileMessage, filePath: " + filePath + ", isFileExist: " + FileUtil.isFileExist(filePath));
                // An existing local file skips the download and goes straight to upload.
                if(FileUtil.isFileExist(filePath)) {
                    subscriber.onNext(filePath);
                    subscriber.onCompleted();
                } else {
                    // The download engine is called on the main thread, and its completion
                    // callback drives the same subscriber.
                    Threads.runOnMainThread((Runnable) () -> {
                        downloadSaasFile(subscriber, msgItem, contentType);
                    });
                }
            }
        }).subscribeOn(WwSchedulers.background())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<WwRichmessage.FileMessage>>() {
                    @Override
                    public Observable<WwRichmessage.FileMessage> call(final String filePath) {
                        return Observable.create(new Observable.OnSubscribe<WwRichmessage.FileMessage>() {
                            @Override
                            public void call(Subscriber<? super WwRichmessage.FileMessage> subscriber) {
                                Application
                                        .getInstance()
                                        .GetProfileManager()
                                        .GetCurrentProfile()
                                        .getServiceManager()
                                        .GetConversationService()
                                        .FtnUploadFileOnPath(true, filePath, new IFtnUploadCallback() {
                                            @Override
                                            public void onResult(int resultCode, String fileId, byte[] aesKey, String fileMd5) {
                                                long fileSize = FileUtil.getFileSize(filePath);
                                                WwLog.d(TAG, "uploadFile onResult", resultCode, fileId, aesKey != null ? aesKey.length : 0, fileMd5, fileSize);
                                                // On failure fm is left unchanged and the stream
                                                // errors, which shows a toast in handleFileEntity or
                                                // fails the whole bundle in handleOneForwardMessage.
                                                if (resultCode != 0) {
                                                    subscriber.onError(new Throwable("uploadFile, resultCode: " + resultCode));
                                                    return;
                                                }
                                                // The name comes from the message item and is
                                                // encoded with the platform default charset through
                                                // getBytes, while the other fields come from the
                                                // upload result.
                                                fm.fileName = msgItem.getName().getBytes();
                                                fm.fileId = fileId.getBytes();
                                                fm.aesKey = aesKey;
                                                fm.size = fileSize;
                                                fm.md5 = fileMd5.getBytes();
                                                subscriber.onNext(fm);
                                                subscriber.onCompleted();
                                            }
                                        }, null);
                            }
                        });
                    }
                });
    }

    /**
     * Gathers the download parameters from the message item and starts an encrypted download. On
     * success it emits the path where the engine stores the file, computed from the id and name,
     * then completes; on failure it emits an error followed by onCompleted.
     */
    private static void downloadSaasFile(Subscriber<? super String> subscriber, MessageItem msgItem, int contentType) {
        String fileId = msgItem.getFileId();
        String fileName = msgItem.getContent().toString();
        // An empty content string falls back to the file id as the name, and that name also
        // decides the computed download path.
        if(TextUtils.isEmpty(fileName)){
            fileName = fileId;
        }
        // Copied into final locals so the anonymous callback can rebuild the download path from
        // the same id and name.
        final String tempName = fileName;
        final String tempFileId = fileId;
        long filePubSize = msgItem.getFileEncryptSize();
        String fileExtension = StringUtil.utf8String(msgItem.getmAesKey());
        byte[] fileEncryptKey = msgItem.getFileEncryptKey();
        byte[] fileRandomKey = msgItem.getFileRandomKey();
        byte[] fileSessionKey = msgItem.getFileSessionId();
        String contentMd5 = StringUtil.utf8String(msgItem.getMd5());
        FileDownloadEngine.getInstance().downloadAndEncryptFile(fileId, fileName,
                FileUpAndDownLoadEngine.getFileTypeByContentType(contentType),
                filePubSize, fileExtension, fileEncryptKey, fileRandomKey, fileSessionKey, "", contentMd5,
                new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                    @Override
                    public void onDownloadCompleted(String fileId, int nErrorCode) {
                        WwLog.log(4, TAG, "download saas file, errorCode: " + nErrorCode + ", fileId: " + fileId);
                        if (nErrorCode == 0) {
                            // The path is rebuilt from tempFileId and tempName; the callback's
                            // fileId parameter is only used for logging.
                            String filePath = com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine.getSaasFileDownloadFilePath(tempFileId, tempName, false, true);
                            subscriber.onNext(filePath);
                            subscriber.onCompleted();
                        } else {
                            String errorMsg = "downloadFile, errorCode: " + nErrorCode + ", fileId: " + fileId;
                            WwLog.e(TAG, errorMsg);
                            subscriber.onError(new Throwable(errorMsg));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onProgressChanged(String fileId, int progress, int nCurrentStatus) {

                    }
                });
    }

    @NotNull
    private static MessageItem generateMessageItem(WwRichmessage.FileMessage fm, WwRichmessage.VideoMessage vcdnm, MessageItem msgItem, int contentType) {
        MessageItem msgItem2 = new MessageItem<>(msgItem);
        msgItem2.setContentType(contentType);
        if (fm != null) {
            msgItem2.setFileContent(fm);
        } else if (vcdnm != null) {
            msgItem2.setVideoContent(vcdnm);
        }
        msgItem2.setSenderName(msgItem.getSenderName());
        return msgItem2;
    }

    /**
     * Receives the conversion result. Every call in this class passes result code 0, so success is
     * told apart from failure only by whether the callback fires at all.
     */
    public interface IConvertCollecitonCallback{
        void onResult(int resultCode, CollectionEntity result);
    }
}
