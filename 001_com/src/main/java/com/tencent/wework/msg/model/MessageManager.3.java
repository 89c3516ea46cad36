package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;

import androidx.collection.LongSparseArray;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.moai.platform.osslog.OSSLOG_WeWorkPermance;
import com.tencent.pb.emoji.model.EmojiMgrImpl;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.storage.EmojiOriginalCache;
import com.tencent.pb.emoji.tool.GifDecoder;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.LogUploadUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

/**
 * Builds rich-message payloads (location, file, image, GIF emotion, video), sends them into
 * conversations looked up through ConversationEngine, and tracks file upload progress per message
 * id.
 */
@SuppressLint("NewApi")
public class MessageManager implements Handler.Callback, ITPFEventListener {
    private static String TAG = "MessageManager";
    /**
     * Keyed by message id; read by getFileUploadProgress.
     */
    private LongSparseArray<FileUploadInfo> mFileUploadProgressCache = null;

    public boolean sendLocationMessage(long id, double latitude, double longitude, String name, String address, double zoom) {
        WwRichmessage.LocationMessage locationMessage = buildLocationMessage(latitude, longitude, name, address, zoom);
        // A null from buildLocationMessage returns false without sending anything.
        return locationMessage != null && sendLocationMessage(id, locationMessage);
    }

    public boolean sendLocationMessage(long id, WwRichmessage.LocationMessage lm) {
        if (lm == null) {
            return false;
        }

        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(id);
        if (conversationItem == null) {
            return false;
        }

        WwMessage.Message msgInfo = new WwMessage.Message();
        // Content type 6 marks the content bytes as an encoded LocationMessage; the receiver
        // parses them by this type.
        msgInfo.contentType = 6;
        msgInfo.content = MessageNano.toByteArray(lm);

        Message message = Message.NewMessage();
        message.setInfo(msgInfo);
        sendMessage(conversationItem.getConversation(), message, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
            }
        });
        // True only means the message was handed to sendMessage; both callbacks are empty, so the
        // send result is never reported back to the caller.
        return true;
    }

    public float getFileUploadProgress(long messageId) {
        FileUploadInfo finfo = this.mFileUploadProgressCache.get(messageId);
        // A zero total returns 0 rather than dividing by zero, and an unknown message id also
        // reads as 0.
        if (finfo == null || 0.0f == finfo.getTotal()) {
            return 0.0f;
        }
        // Multiplying by 1.0f forces float division, so 512 of 1024 bytes gives 0.5 instead of
        // integer 0. The result is then clamped to at most 1.0, so a now larger than total reads
        // as complete.
        float f = Math.abs(finfo.getNow() * 1.0f / finfo.getTotal());
        if (f > 1.0f) {
            return 1.0f;
        }
        return f;
    }

    public boolean sendFileMessage(long conversationId, byte[] fileId, byte[] fileName, long size) {
        WwRichmessage.FileMessage fileMessage = new WwRichmessage.FileMessage();
        fileMessage.fileName = fileName;
        WwLog.i(TAG, "FileMsgSizeAssigned", "sendFileMessage size", size);
        fileMessage.size = size;
        fileMessage.fileId = fileId;
        return sendMessage(conversationId, fileMessage, 8, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {
                MessageManager.this.processFileUploadProgress(message, now, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
                WwLog.i(MessageManager.TAG, "sendFileMessage errorCode: ", errorCode);
                MessageManager.this.processFileUploadResult(message);
            }
        });
    }

    /**
     * Returns true once the message is dispatched, whatever the later send result; failures arrive
     * only through the callback.
     */
    private boolean sendMessage(Context context, long conversationId, WwRichmessage.FileMessage fileMessage, int contentType, SendExtraInfo extraInfo, ISendMessageCallback callback) {
        if (fileMessage == null) {
            Log.w(TAG, "sendMessage", "arg is nul");
            return false;
        }
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conversationItem == null) {
            Log.w(TAG, "sendMessage", "conversation is nul");
            return false;
        }
        WwMessage.Message msgInfo = new WwMessage.Message();
        msgInfo.contentType = contentType;
        msgInfo.content = MessageNano.toByteArray(fileMessage);
        Message message = Message.NewMessage();
        message.setInfo(msgInfo);
        sendMessage(context, conversationItem.getConversation(), message, extraInfo, callback);
        Log.v(TAG, "sendMessage", contentType, conversationId, conversationItem.getRemoteId());
        return true;
    }

    public boolean sendFileMessage(Context context, long conversationId, String filePath, boolean bDeleteAfterSend, SendExtraInfo extraInfo) {
        WwRichmessage.FileMessage fileMessage = buildFileMessage(filePath, 0, 0, 0);
        if (fileMessage == null) {
            Log.w(TAG, "sendFileMessage", "buildFileMessage return null conversationId: ", conversationId, " filePath: ", filePath);
            return false;
        }
        Log.d(TAG, "sendFileMessage", conversationId, filePath);
        // Taken before sending, so the reported time covers the whole upload up to the result
        // callback.
        final long start = SystemClock.elapsedRealtime();
        return sendMessage(context, conversationId, fileMessage, 8, extraInfo, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {
                Log.v(MessageManager.TAG, "sendFileMessage", now, total);
                MessageManager.this.processFileUploadProgress(message, now, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, final Message message) {
                Log.d(MessageManager.TAG, "sendFileMessage errorCode: ", errorCode, " filePath: ", filePath);
                MessageManager.this.processFileUploadResult(message);
                // The success work reads the file size, updates the cache and may delete the file,
                // so it runs on a background thread, not in the result callback itself.
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 0) {
                            // Elapsed milliseconds are narrowed to int for the performance report.
                            int time = (int) (SystemClock.elapsedRealtime() - start);
                            long size = FileUtil.getFileSize(filePath);
                            new OSSLOG_WeWorkPermance().setTime(time).setSize(size).setItemname("send_file").report();
                            SS.addCommonRecordByVid(78502210, "send_file_success", 1);
                            MessageManager.this.updateFileUrl(message, filePath);
                            // Deletion happens only after a successful send, and only after
                            // updateFileUrl has recorded the path.
                            if (bDeleteAfterSend) {
                                LogUploadUtil.deleteJavaLogFile(filePath);
                                LogUploadUtil.deleteFile(filePath);
                                return;
                            }
                            return;
                        }
                        SS.addCommonRecordByVid(78502210, "send_file_fail", 1);
                    }
                });
            }
        });
    }

    private void updateFileUrl(Message message, String filePath) {
        WwRichmessage.FileMessage fileMessage = MessageItem.parseAsFileMessage(message.requestInfo());
        if (fileMessage != null) {
            String fileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
            FileDownloadEngine.addFileToDiskCache(fileId, StringUtil.getStringFromUTF8ByteString(fileMessage.fileName), filePath);
        }
    }

    public boolean sendFileMessage(final Context context, final long conversationId, final Message msg, final String filePath, final String thunmbnailPath, SendExtraInfo extraInfo) {
        WwLog.i(TAG, "sendFileMessage Message", conversationId);
        // Checked up front because both callbacks read msg.getInfo().contentType.
        if (msg == null || msg.getInfo() == null) {
            WwLog.w(TAG, "sendFileMessage Message", "msg is nul");
            return false;
        }
        final long start = SystemClock.elapsedRealtime();
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conversationItem == null) {
            WwLog.w(TAG, "sendFileMessage Message", "conversation is nul");
            return false;
        }
        sendMessage(conversationItem.getConversation(), msg, extraInfo, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {
                // Only type 7 messages are fed to MessageMockProgressEngine; the same test on the
                // outer msg removes the entry again in onResult.
                if (msg.getInfo().contentType == 7) {
                    MessageMockProgressEngine.getInstance().trigger(MessageItem.getMessageId(message), total);
                }
                MessageManager.this.processFileUploadProgress(message, now, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, final Message message) {
                WwLog.i(MessageManager.TAG, "sendFileMessage Message errorCode: ", errorCode, " filePath: ", filePath);
                MessageManager.this.processFileUploadResult(message);
                if (errorCode == 0) {
                    // updateCacheByUrl returns -1 for video and unhandled types, so the timing log
                    // below is written only for images and files.
                    long totalSize = MessageManager.updateCacheByUrl(message, filePath, thunmbnailPath);
                    if (totalSize >= 0) {
                        int time = (int) (SystemClock.elapsedRealtime() - start);
                        String extraContent = String.format("%d,%d", Long.valueOf(totalSize), Integer.valueOf(time));
                        WwLog.i(MessageManager.TAG, "sendImageMessage", "onResult", extraContent);
                    }
                } else {
                    // Only failed sends trigger the validity check for the conversation.
                    MessageManager.checkMessageSendValidity(context, conversationId);
                }
                if (msg.getInfo().contentType == 7) {
                    MessageMockProgressEngine.getInstance().remove(MessageItem.getMessageId(message));
                }
            }
        });
        return true;
    }

    public static long updateCacheByUrl(Message message, String filePath, String thunmbnailPath) {
        // -1 stays the result unless an image or file branch measures the file; the video branch
        // updates its URL but leaves -1.
        long totalSize = -1;
        if (MessageItem.isImageMessage(message.getInfo().contentType)) {
            updateImageCacheByUrl(message, filePath);
            totalSize = FileUtil.getFileSize(filePath);
        } else if (MessageItem.isFileMessage(message.getInfo().contentType)) {
            updateFileCacheByUrl(message, filePath);
            totalSize = FileUtil.getFileSize(filePath);
        } else if (MessageItem.isVideoMessage(message.getInfo().contentType)) {
            updateVideoUrl(message, filePath, thunmbnailPath);
        }
        return totalSize;
    }

    public boolean sendFileMessage(long conversationId, String filePath, boolean bDeleteAfterSend) {
        WwRichmessage.FileMessage fileMessage = buildFileMessage(filePath, 0, 0, 0);
        WwLog.log(3, TAG, new StringBuilder().append("sendFileMessage id:").append(conversationId).append(", path:").append(filePath).append(", fm is null:").append(fileMessage == null).toString());
        if (fileMessage == null) {
            return false;
        }
        final long start = SystemClock.elapsedRealtime();
        return sendMessage(conversationId, fileMessage, 8, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {
                MessageManager.this.processFileUploadProgress(message, now, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, final Message message) {
                WwLog.log(3, MessageManager.TAG, "sendFileMessage errorCode:" + errorCode);
                MessageManager.this.processFileUploadResult(message);
                Threads.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 0) {
                            int time = (int) (SystemClock.elapsedRealtime() - start);
                            long size = FileUtil.getFileSize(filePath);
                            new OSSLOG_WeWorkPermance().setTime(time).setSize(size).setItemname("send_file").report();
                            MessageManager.updateFileCacheByUrl(message, filePath);
                            if (bDeleteAfterSend) {
                                LogUploadUtil.deleteJavaLogFile(filePath);
                                LogUploadUtil.deleteFile(filePath);
                            }
                        }
                    }
                });
            }
        });
    }

    public boolean sendFileMessage(long conversationId, String filePath, boolean bDeleteAfterSend, SendExtraInfo extraInfo) {
        WwRichmessage.FileMessage fileMessage = buildFileMessage(filePath, 0, 0, 0);
        WwLog.log(3, TAG, new StringBuilder().append("sendFileMessage id:").append(conversationId).append(", path:").append(filePath).append(", fm is null:").append(fileMessage == null).toString());
        if (fileMessage == null) {
            return false;
        }
        final long start = SystemClock.elapsedRealtime();
        return sendMessage(conversationId, fileMessage, 8, extraInfo, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {
                MessageManager.this.processFileUploadProgress(message, now, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, final Message message) {
                WwLog.log(3, MessageManager.TAG, "sendFileMessage errorCode:" + errorCode);
                MessageManager.this.processFileUploadResult(message);
                Threads.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 0) {
                            int time = (int) (SystemClock.elapsedRealtime() - start);
                            long size = FileUtil.getFileSize(filePath);
                            new OSSLOG_WeWorkPermance().setTime(time).setSize(size).setItemname("send_file").report();
                            MessageManager.updateFileCacheByUrl(message, filePath);
                            // Without delete-after-send, a successful send ends here. Execution
                            // reaches deleteFileAfterSendFile after a failed send, or after a
                            // successful send that deleted the file.
                            if (!bDeleteAfterSend) {
                                return;
                            }
                            LogUploadUtil.deleteJavaLogFile(filePath);
                            LogUploadUtil.deleteFile(filePath);
                        }
                        MessageManager.this.deleteFileAfterSendFile(filePath);
                    }
                });
            }
        });
    }

    /**
     * Looks up the download path for the same file name. When its decrypt path inside the file
     * cache directory equals filePath, the decrypt entry is pointed at filePath.
     */
    private void deleteFileAfterSendFile(String filePath) {
        String fileName = FileUtil.getFileName(filePath);
        String filePath2 = FileUtil.getDownloadFilePath(null, fileName, false);
        if (WwCrypto.getFileDecryptPath(filePath2, new String[]{FileUtil.getFileCacheDir()}).equals(filePath)) {
            WwCrypto.updateDecryptFileEntry(filePath2, filePath);
        }
    }

    /**
     * Emotion messages go out with content type 0; the extra info carries the local emoji file and
     * any cached original URL for that MD5.
     */
    public boolean sendDynamicEmojiMessage(long cid, EmojiInfo info) {
        WwRichmessage.EmotionMessage em = EmojiMgrImpl.buildEmotionMessage(info);
        SendExtraInfo extra = new SendExtraInfo();
        extra.emojiFilePath = info.getFullFormatedPath();
        extra.emojiOriginalUrl = EmojiOriginalCache.get(info.getMd5());
        return sendMessage(cid, em, 0, extra, new ISendMessageCallback() {
            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
                WwLog.i(MessageManager.TAG, "sendDynamicEmojiMessage", errorCode);
            }

            @Override
            public void onProgress(Message message, long now, long total) {
            }
        });
    }

    public boolean sendImageMessage(long conversationId, String filePath, int flags, ISendMessageCallback callback) {
        return sendImageMessage(conversationId, filePath, flags, 0, null, callback);
    }

    public boolean sendImageMessage(long conversationId, String filePath, int flags, int ttpBitmapSeq, SendExtraInfo extraInfo, final ISendMessageCallback callback) {
        WwLog.i(TAG, "sendImageMessage", conversationId, filePath, flags);
        // Qualifying GIFs leave here as emotion messages, before any bitmap size lookup or file
        // message is built.
        if (isCanGifPicEmojiSend(filePath)) {
            return sendGifImageMessage(conversationId, filePath, ttpBitmapSeq, callback);
        }
        Point imageSize = ImageUtils.getBitmapSize(filePath);
        // The measured width and height go into the file message; the origin flag comes from
        // extraInfo and is false when there is none.
        WwRichmessage.FileMessage fileMessage = buildFileMessage(filePath, imageSize.x, imageSize.y, 0, extraInfo != null && extraInfo.isOrigin());
        if (fileMessage == null) {
            WwLog.w(TAG, "sendImageMessage", "buildFileMessage return null conversationId: ", conversationId, " filePath: ", filePath);
            return false;
        }
        // OR keeps any flag bits buildFileMessage already set and adds the caller's.
        fileMessage.flags |= flags;
        final long start = SystemClock.elapsedRealtime();
        // Under 29360128 bytes (28 × 1024 × 1024) the image goes as type 7 unless
        // WwUtil.hasBit(flags, 1) holds, which forces type 8. For example, a 5 MB photo with no
        // flags goes as 7, and a 30 MB image always goes as 8.
        return sendMessage(conversationId, fileMessage, fileMessage.size < 29360128 ? WwUtil.hasBit(flags, 1) ? 8 : 7 : 8, ttpBitmapSeq, extraInfo, new ISendMessageCallback() {
            @Override
            public void onProgress(final Message message, long now, long total) {
                MessageMockProgressEngine.getInstance().trigger(MessageItem.getMessageId(message), total);
                MessageManager.this.processFileUploadProgress(message, now, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, final Message message) {
                WwLog.i(MessageManager.TAG, "sendImageMessage errorCode: ", errorCode, "MessageType", MessageItem.getMessageType(message), " filePath: ", filePath);
                MessageManager.this.processFileUploadResult(message);
                if (errorCode == 0) {
                    int runTms = (int) (SystemClock.elapsedRealtime() - start);
                    long size = FileUtil.getFileSize(filePath);
                    WwLog.i(MessageManager.TAG, "sendImageMessage", "onResult", runTms, size);
                    MessageManager.updateImageCacheByUrl(message, filePath);
                }
                // Any rich text attached to the image is sent after the image result, on success
                // or failure, and is marked as a serial send.
                if (extraInfo != null && extraInfo.mRichMessage != null) {
                    extraInfo.setSerialSend(true);
                    MessageManager.sendTextualMessage(conversationId, extraInfo.mRichMessage, extraInfo, null);
                }
                // Cleared on every result, because onProgress triggers the mock progress for every
                // message sent from here.
                MessageMockProgressEngine.getInstance().remove(MessageItem.getMessageId(message));
                // The caller's callback runs last, after cache update, follow-up text and progress
                // cleanup.
                if (callback != null) {
                    callback.onResult(errorCode, conversation, message);
                }
            }
        });
    }

    // GIFs up to 1 MB are sent as emotion messages.
    public static boolean isCanGifPicEmojiSend(String filePath) {
        // The size test is strictly greater, so a GIF of exactly 1048576 bytes still qualifies.
        if (GifDecoder.getBitmapType(filePath) != EmojiInfo.TYPE_GIF || FileUtil.getFileSize(filePath) > 1048576L) {
            return false;
        }
        return true;
    }

    private boolean sendGifImageMessage(long conversationId, String filePath, int ttpBitmapSeq, ISendMessageCallback callback) {
        if (StringUtil.isNullOrEmpty(filePath)) {
            return false;
        }
        // The emotion message is built from the local emoji info, then its url is replaced with
        // the local file path as UTF-8 bytes.
        EmojiInfo info = ExpressionManager.getLocalEmojiInfo(filePath);
        WwRichmessage.EmotionMessage em = EmojiMgrImpl.buildEmotionMessage(info);
        em.url = StringUtil.getUTF8CharsFromString(filePath);
        return sendMessage(conversationId, em, ttpBitmapSeq, null, callback);
    }

    public boolean sendImageMessage(long conversationId, String filePath, int flags) {
        return sendImageMessage(conversationId, filePath, flags, null);
    }

    public boolean sendImageMessage(long conversationId, String filePath, SendExtraInfo extraInfo) {
        return sendImageMessage(conversationId, filePath, 0, 0, extraInfo, null);
    }

    public boolean sendImageMessage(long conversationId, String filePath) {
        return sendImageMessage(conversationId, filePath, 0);
    }

    public static boolean forwardImageMessageByLocalPath(final Context context, User[] users, final String localPath, final ICommonConversationOperateCallback callback) {
        WwLog.i(TAG, "forwardImageMessageByLocalPath()", WwUtil.getSize(users), localPath);
        // Returns false without creating a conversation when there are no users or no path.
        if (WwUtil.isEmpty(users) || StringUtil.isNullOrEmpty(localPath)) {
            return false;
        }
        ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
            @Override
            public void onResult(int errorCode, final Conversation conversation, String conversationRemoteId) {
                WwLog.w(MessageManager.TAG, "users create conv erro:", errorCode);
                // Error code 6 is handled the same as 0. The image is sent only when a
                // conversation object came back, and the toast is shown only then.
                if (errorCode == 0 || errorCode == 6) {
                    if (conversation != null) {
                        MessageManager.getInstance().sendImageMessage(ConversationItem.getConvsationId(conversation), localPath);
                        ToastUtil.showToast(R.string.has_sent, 1);
                    }
                } else {
                    android.util.Log.e(MessageManager.TAG, "forwardImageMessageByLocalPath() new conv err " + errorCode);
                    ToastUtil.showToast(R.string.toast_no_network, 1);
                }
                // The caller's callback gets the raw result in every case, after the image send or
                // error toast.
                if (callback != null) {
                    callback.onResult(errorCode, conversation, conversationRemoteId);
                }
            }
        });
        // True only means conversation creation was requested; the outcome arrives through the
        // callback.
        return true;
    }

    public boolean sendVideoMessage(long conversationId, final String filePath, final String thunmbnailPath) {
        WwRichmessage.VideoMessage videoMessage = buildVideoMessage(filePath, thunmbnailPath);
        if (videoMessage == null) {
            // The failure is shown to the user here as well as returned as false.
            ToastUtil.showToast(WwUtil.getString(R.string.album_process_vedio_fail), 1);
            WwLog.e(TAG, "sendVideoMessage", "buildVideoMessage return null");
            return false;
        }
        return sendMessage(conversationId, videoMessage, new ISendMessageCallback() {
            @Override
            public void onProgress(final Message message, long now, long total) {
                WwLog.i(MessageManager.TAG, "sendVideoMessage onProgress now: ", now, " total: ", total);
                // Video upload progress is not stored in mFileUploadProgressCache; it is published
                // as an event on the video upload topic, with now and total cast to int.
                WwUtil.getEventCenter().dispatchEvent("topic_message_list_video_upload", 101, (int) now, (int) total, message);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
                WwLog.i(MessageManager.TAG, "sendVideoMessage errorCode: ", errorCode, " filePath: ", filePath, " thunmbnailPath: ", thunmbnailPath, message != null && message.getInfo() != null ? message.getInfo().contentType : -1);
                if (errorCode == 0) {
                    // The video URL is updated only after a successful send.
                    MessageManager.updateVideoUrl(message, filePath, thunmbnailPath);
                }
            }
        });
    }

    private static void updateVideoUrl(Message message, String filePath, String thunmbnailPath) {
        // Parses the request info, not getInfo; when it does not parse as a video message, nothing
        // is updated.
        WwRichmessage.VideoMessage videoMessage = MessageItem.parseAsVideoMessage(message.requestInfo());
        if (videoMessage != null) {
            updateVideoUrl(videoMessage, message.requestInfo().contentType, filePath, thunmbnailPath);
        }
    }
}
