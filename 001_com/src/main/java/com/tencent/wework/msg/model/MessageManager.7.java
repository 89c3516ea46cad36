package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.controller.imageloader.ImageLoaderUtil;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.foundation.callback.CryptMessageVctListCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.io.File;

@SuppressLint("NewApi")
public class MessageManager implements Handler.Callback, ITPFEventListener {

	private static String TAG = "MessageManager";

	private void doSendContent(final Context context, MessageItem messageItem, final SendExtraInfo extraInfo, final ISendMessageCallback callback, ConversationItem conversationItem, byte[][] srcStrings,
							   boolean isForward) {
		// Each content entry becomes its own message with its own conversion and send callbacks.
		// The loop does not wait for one entry's callbacks before building the next.
		for (byte[] srcString : srcStrings) {
			final Message mergedMessage;

			// The SaaS path is taken only when both the message and the target conversation are
			// SaaS. It builds the message in the other model package and converts it with
			// toLocalMessage. That path does no forward rebuild and adds no source-net tag.
			if (messageItem.getMessage() != null &&
					messageItem.getMessage().isSaasMessage() &&
					conversationItem.getConversation().isSaasConversation()) {

				com.tencent.wework.foundation.model.Message saasMessage = com.tencent.wework.foundation.model.Message.NewMessage();
				com.tencent.wework.foundation.model.pb.WwMessage.Message saasMessagePB = new com.tencent.wework.foundation.model.pb.WwMessage.Message();

				saasMessagePB.contentType = TransformToForwardType(messageItem.getContentType());
				saasMessagePB.content = srcString;
				saasMessagePB.extraContent = messageItem.getSaasMessageExtraContent();
				saasMessage.setInfo(saasMessagePB);
				mergedMessage = saasMessage.toLocalMessage();
			} else {
				mergedMessage = Message.NewMessage();
				WwMessage.Message imsgPb = new WwMessage.Message();
				imsgPb.contentType = TransformToForwardType(messageItem.getContentType());
				// Forwarded content is rebuilt for the target conversation before it is stored as
				// the message content.
				if (isForward) {
					byte[] newSrc = MessageItem.reBuildForwardMessageWithContent(messageItem, srcString, conversationItem);
					srcString = newSrc;
				}
				imsgPb.content = srcString;
				imsgPb.extraContent = messageItem.getMessageExtraContent();
				WwMessage.ExtraSourceNet sourceNet  = messageItem.getMessageSourceNet();

				// netStatus works like this. A SaaS message gives 1. A non-SaaS conversation gives
				// the current net type, unless the message carries a source net, which then wins.
				// A SaaS conversation with a non-SaaS message gives 0.
				Integer netStatus = null;
				if (messageItem.getMessage() != null &&
						messageItem.getMessage().isSaasMessage()) {
					netStatus = 1;
				} else if (!conversationItem.getConversation().isSaasConversation()) {
					netStatus = CrossNetworkLimitManager.getInstance().getCurrentNetType();
					if (sourceNet != null) {
						netStatus = sourceNet.netStatus;
					}
				} else {
					netStatus = 0;
				}

				if (netStatus != null) {
					// An ExtraContent is created when the message had none, so the source-net
					// extension always has somewhere to live.
					if (imsgPb.extraContent == null) {
						imsgPb.extraContent = new WwMessage.ExtraContent();
					}
					WwMessage.ExtraSourceNet extraSourceNet = new WwMessage.ExtraSourceNet();
					extraSourceNet.netStatus = netStatus;

					imsgPb.extraContent.setExtension(WwMessage.sOURCENET, extraSourceNet);
				}
				mergedMessage.setInfo(imsgPb);
			}

			// The unconverted message is kept so the callback can fall back to it.
			final Message original = mergedMessage;

			MessageEncryptUtil.transformThirdKeyMessageVctList(
				mergedMessage,
				conversationItem,
				new CryptMessageVctListCallback() {
					@Override
					public void onResult(int error, Message[] msgList) {
						// 未取到新消息时使用原消息
						String newSessionId = null;
						Message newMessage = null;
						// The first non-null converted message is used only when error is 0 and
						// the list is non-empty. In every other case the original message is sent.
						if (error == 0 && null != msgList && msgList.length > 0) {
							for (Message msg : msgList) {
								if (null != msg) {
									newMessage = msg;
									newSessionId = MessageEncryptUtil.getSessionIdByMessage(msg);
									break;
								}
							}
						}
						if (null == newMessage) {
							newMessage = original;
						}

						WwLog.i(TAG, "transformThirdKeyMessageVctList errorCode: ", error, " msgList: ", null == msgList ? 0 : msgList.length,
								" newSessionId: ", newSessionId);

						if (messageItem.getMessage() != null && extraInfo != null) {
							extraInfo.isForwardFromSaas = messageItem.isSaas();
						}
						if (null != extraInfo) {
							WwLog.log(Log.INFO, TAG, "doSendContent, isForwardFromSaas: " + extraInfo.isForwardFromSaas);
						}

						// A fresh SendExtraInfo is used when none was passed, so the native-tag
						// flag can still be set.
						final SendExtraInfo sendExtraInfo = extraInfo == null ? new SendExtraInfo() : extraInfo;
						sendExtraInfo.setNeedAddNativeTag(false);

						sendMessage(conversationItem.getConversation(), newMessage, sendExtraInfo, new ISendMessageCallback() {
							@Override
							public void onResult(int errCode, Conversation session, Message message) {
								WwLog.i(TAG, "forwardMessage", "onResult", errCode);

								processFileUploadResult(message);
								switch (errCode) {
									// Codes 35 and 36 show an encrypt or decrypt prompt on the
									// main thread after a 200 ms delay. They do not show the
									// "sent" toast.
									case 35:
										WwLog.i(TAG, "LEC_FILE_NOT_EXIST_TO_ENCRYPT_CONV");
										Threads.runOnMainThread(
												new Runnable() {
													@Override
													public void run() {
														MessageEncryptUtil.showEncryptAndForward(context);
													}
												}, 200L);
										break;
									case 36:
										WwLog.i(TAG, "LEC_FILE_NOT_EXIST_TO_NONENCRYPT_CONV");
										Threads.runOnMainThread(
												new Runnable() {
													@Override
													public void run() {
														MessageEncryptUtil.showDecryptAndForward(context);
													}
												}, 200L);
										break;
									case 0:
										ToastUtil.showLongToastAtMainThread(R.string.has_sent);
										break;
									default:
										break;
								}
								// The forward notification fires for every result code, before the
								// caller's callback runs.
								notifyForwardToConversation(ConversationItem.getConvsationId(session), errCode);

								if (null != callback) {
									callback.onResult(errCode, session, message);
								}
							}

							@Override
							public void onProgress(Message message, long cur, long total) {
								// The mock progress engine is triggered with the total before the
								// real upload progress is processed.
								MessageMockProgressEngine.getInstance().trigger(MessageItem.getMessageId(message), total);
								processFileUploadProgress(message, cur, total);
								if (callback != null) {
									callback.onProgress(message, cur, total);
								}
							}
						});
						// An attached rich message is sent as a serial follow-up. It goes out
						// after the main send call, with no callback.
						if (sendExtraInfo != null && sendExtraInfo.mRichMessage != null) {
							sendExtraInfo.setSerialSend(true);
							sendTextualMessage(conversationItem.getId(), sendExtraInfo.mRichMessage, sendExtraInfo, null);
						}
					}
				});
		}
	}

	/**
	 * Returns "" when the content is null, cannot be parsed, or its first message is not readable
	 * text. Only the first message's text is used.
	 */
	private CharSequence parseChatApplicationContent(byte[] messageContent) {
		if (messageContent == null) {
			return "";
		}
		WwRichmessage.RichMessage richMessage = null;
		try {
			richMessage = WwRichmessage.RichMessage.parseFrom(messageContent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (richMessage == null) {
			return "";
		}
		WwRichmessage.Message msg = richMessage.messages[0];

		SpannableStringBuilder contents = new SpannableStringBuilder();
		WwRichmessage.TextMessage text = null;
		try {
			text = WwRichmessage.TextMessage.parseFrom(msg.data);
		} catch (Exception e) {
		}
		if (text == null) {
			return "";
		}
		contents.append(StringUtil.getStringFromUTF8Chars(text.content, false));
		return contents;
	}

	/**
	 * 获取视频文件的本地路径
	 *
	 * @param videoMsg
	 * @param type
	 * @return String[2]数组，索引0:视频文件本地路径；索引1:视频第一帧截图文件路径；
	 */
	public static String[] getVideoMsgLocalPath(WwRichmessage.VideoMessage videoMsg, int type) {
		if (videoMsg == null) {
			return null;
		}
		String[] retPaths = new String[2];
		String videoPath = "";
		String videoPreviewPath = "";
		try {
			StringUtil.getStringFromUTF8ByteString(videoMsg.videoId);
			StringUtil.getStringFromUTF8ByteString(videoMsg.thumbnailFileId);
			String videoURL = StringUtil.getStringFromUTF8ByteString(videoMsg.url);
			// A local file at url counts only if it exists and is non-empty. This is checked
			// before any cache or download path.
			if (FileUtil.isFileExist(videoURL) && FileUtil.getFileSize(videoURL) > 0) {
				videoPath = videoURL;
			} else if (MessageItem.isVideoMessage(type)) {
				String videoPathObjId = FileDownloadEngine.getDownloadFilePath(StringUtil.getStringFromUTF8ByteString(videoMsg.videoId),
						MessageItem.getVideoName(StringUtil.getStringFromUTF8ByteString(videoMsg.videoId)), true);
				if (FileUtil.isFileExist(videoPathObjId) && FileUtil.getFileSize(videoPathObjId) > 0) {
					videoPath = videoPathObjId;
				} else {
					byte[] objId = videoMsg.videoId;
					// Type 103 uses url instead of videoId as the object id for the SaaS download
					// path.
					if(type == 103){
						objId = videoMsg.url;
					}
					videoPathObjId = FileUpAndDownLoadEngine.getSaasFileDownloadFilePath(StringUtil.getStringFromUTF8ByteString(objId),
							MessageItem.getVideoName(StringUtil.getStringFromUTF8ByteString(objId))
							, false,
							true);
					if (FileUtil.isFileExist(videoPathObjId) && FileUtil.getFileSize(videoPathObjId) > 0) {
						videoPath = videoPathObjId;
					}
				}
			}

			String videoPreviewImgUrl = StringUtil.getStringFromUTF8ByteString(videoMsg.previewImgUrl);
			if (FileUtil.isFileExist(videoPreviewImgUrl) && FileUtil.getFileSize(videoPreviewImgUrl) > 0) {
				videoPreviewPath = videoPreviewImgUrl;
			} else if (MessageItem.isFtnVideoThumbnailPic(type)) {
				String videoFileIdPreviewPath = ImageCacheEngine.getSingleInstance().getBitmapPath(StringUtil.getStringFromUTF8ByteString(videoMsg.thumbnailFileId), 0, true);
				if (FileUtil.isFileExist(videoFileIdPreviewPath) && FileUtil.getFileSize(videoFileIdPreviewPath) > 0) {
					videoPreviewPath = videoFileIdPreviewPath;
				}
			} else if (type == 23) {
				String videoFileIdPreviewPath = ImageCacheEngine.getSingleInstance().getBitmapPath(StringUtil.getStringFromUTF8ByteString(videoMsg.videoId), 1, true);
				if (FileUtil.isFileExist(videoFileIdPreviewPath) && FileUtil.getFileSize(videoFileIdPreviewPath) > 0) {
					videoPreviewPath = videoFileIdPreviewPath;
				}
			} else if (MessageItem.isVideoMessage(type)) {
				String urlIdPreviewPath = ImageCacheEngine.getSingleInstance().getBitmapPath(StringUtil.getStringFromUTF8ByteString(videoMsg.previewImgUrl), 1, false);
				if (FileUtil.isFileExist(urlIdPreviewPath) && FileUtil.getFileSize(urlIdPreviewPath) > 0) {
					videoPreviewPath = urlIdPreviewPath;
				}
			}

			/* url检查失败时，检查Glide的缓存文件是否存在, 存在的话使用该缓存文件作为预览图 */
			if (!(FileUtil.isFileExist(videoPreviewImgUrl) && FileUtil.getFileSize(videoPreviewImgUrl) > 0)) {
				String videoUrlThumbnailPath = MessageItem.getPathFromGlideCache(StringUtil.utf8String(videoMsg.previewImgUrl));
				if (FileUtil.isFileExist(videoUrlThumbnailPath)) {
					videoPreviewPath = videoUrlThumbnailPath;
				}
			}

			retPaths[0] = videoPath;
			retPaths[1] = videoPreviewPath;
		} catch (Throwable e) {
			WwLog.w(TAG, "getVideoMsgLocalPath contentType: ", type, e);
		}


		return retPaths;
	}

	/**
	 * 更新视频消息的本地路径
	 *
	 * @param videoMsg
	 * @param type
	 */
	private static void updateVideoMsgPath(WwRichmessage.VideoMessage videoMsg, int type) {
		if (videoMsg == null) {
			return;
		}
		try {
			String videoPath = "";
			String videoPreviewPath = "";

			String[] retPaths = getVideoMsgLocalPath(videoMsg, type);
			if (retPaths != null && retPaths.length == 2) {
				videoPath = retPaths[0];
				if (MessageItem.isFileIdModeVideoThumbnailPic(type)) {
					videoPreviewPath = retPaths[1];
				}
			}

			if (!TextUtils.isEmpty(videoPath)) {
				videoMsg.url = videoPath.getBytes();
			}
			if (!TextUtils.isEmpty(videoPreviewPath)) {
				videoMsg.previewImgUrl = videoPreviewPath.getBytes();
			}
			WwLog.i(TAG, "updateVideoMsgPath path: ", videoPath, " videoMsg.url: ", StringUtil.getStringFromUTF8ByteString(videoMsg.url),
                    FileUtil.isFileExist(StringUtil.getStringFromUTF8ByteString(videoMsg.url)),
                    " type: ", type
					, " previewImgPath: ", videoPreviewPath
					, " videoMsg.previewImgUrl: ", StringUtil.getStringFromUTF8ByteString(videoMsg.previewImgUrl),
                    FileUtil.isFileExist(StringUtil.getStringFromUTF8ByteString(videoMsg.previewImgUrl))
			);
		} catch (Throwable e) {
			WwLog.w(TAG, "updateVideoMsgPath contentType: ", type, e);
		}


	}

	/**
	 * 获取文件的本地路径, 找不到返回空""
	 *
	 * @param imgMsg
	 * @param type
	 * @param originImg
	 * @return
	 */
	public static String getFileMsgLocalPath(WwRichmessage.FileMessage imgMsg, int type, boolean originImg) {
		if (imgMsg == null) {
			return "";
		}
		String originPath = "";

		try {
			String fileId = StringUtil.getStringFromUTF8ByteString(imgMsg.fileId);
			String midThumbnailfileId = StringUtil.getStringFromUTF8ByteString(imgMsg.midThumbnailFileId);
			String smallThumbnailFileId = StringUtil.getStringFromUTF8ByteString(imgMsg.thumbnailFileId);
			String url = StringUtil.getStringFromUTF8ByteString(imgMsg.url);

			WwLog.log(Log.INFO, TAG, "getFileMsgLocalPath, contentType: " + type
					+ ", fileId: " + fileId + ", url: " + url
			);

			/**
			 * 1. 先检查原图
			 * 2. 若为FTN消息, 检查FileServerCache是否存在原图/中图
			 * 3. FTN消息保底用GlideCache
			 */
			if (FileUtil.isFileExist(url) && FileUtil.getFileSize(url) > 0) {
				originPath = url;
			} else if (MessageItem.isFtnPic(type)) { //图片消息
				String bitmapPath = ImageCacheEngine.getSingleInstance().getBitmapPath(fileId, 0, true);
				if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
					originPath = bitmapPath;
				} else {
					bitmapPath = ImageCacheEngine.getSingleInstance().getBitmapPath(midThumbnailfileId, 0, true);
					if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
						originPath = bitmapPath;
					} else if (originImg) {
						bitmapPath = ImageCacheEngine.getSingleInstance().getBitmapPath(smallThumbnailFileId, 0, true);
						if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
							originPath = bitmapPath;
						}
					}
				}


				if (TextUtils.isEmpty(originPath)) {
					/* 使用Glide缓存文件, 存在的话解密后更新路径 */
					String urlThumbnailPath = MessageItem.getPathFromGlideCache(fileId, midThumbnailfileId, smallThumbnailFileId);
					// The Glide cache file is run through three decrypt-and-update steps in turn,
					// each taking the previous result. The resulting path is used even when the
					// size check fails.
					if (FileUtil.getFileSize(urlThumbnailPath) > 0) {
						urlThumbnailPath = WwCrypto.decryptAndUpdateEntry(FileUtil.getImageCacheDir(), FileUtil.getFileName(urlThumbnailPath), urlThumbnailPath);
						urlThumbnailPath = WwCrypto.decryptAndUpdateEntry("cps_video", FileUtil.getFileName(urlThumbnailPath), urlThumbnailPath);
						urlThumbnailPath = WwCrypto.decryptAndUpdateEntry("voicemsg", FileUtil.getFileName(urlThumbnailPath), urlThumbnailPath);
					}
					originPath = urlThumbnailPath;
				}
			} else if (MessageItem.isWechatImage(type)) {//微信外部图片消息
				//先检查原图
				String bitmapPath = GlideImgLoader.getPathFromGlideCacheByFileId(url);
				if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
					originPath = bitmapPath;
				} else if (originImg) {
					//保底展示缩略图
					bitmapPath = GlideImgLoader.getPathFromGlideCacheByFileId(StringUtil.getStringFromUTF8ByteString(imgMsg.wechatCdnLdUrl));
					if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
						originPath = bitmapPath;
					}
				}
			} else if (MessageItem.isImageMessage(type)) {//图片消息
				String finalURL = fileId;
				// Type 7 reads the cache by url and without a thumbnail. Other image types read it
				// by fileId.
				if (7 == type) {
					finalURL = url;
				}
				//类型7不缩略
				boolean needThumbnail = (7 != type);
				// Cache modes are tried in the order 3 then 2. With originImg set, 4 and then 1
				// follow. The first non-empty file wins.
				String bitmapPath = ImageCacheEngine.getSingleInstance()
						.getBitmapPath(finalURL, 3, needThumbnail);
				if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
					originPath = bitmapPath;
				} else {
					//本地查询
					bitmapPath = ImageCacheEngine.getSingleInstance().getBitmapPath(finalURL, 2, needThumbnail);
					if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
						originPath = bitmapPath;
					} else if (originImg) {
						bitmapPath = ImageCacheEngine.getSingleInstance().getBitmapPath(finalURL, 4, needThumbnail);
						if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
							originPath = bitmapPath;
						} else {
							bitmapPath = ImageCacheEngine.getSingleInstance().getBitmapPath(finalURL, 1, needThumbnail);
							if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
								originPath = bitmapPath;
							}
						}
					}
				}
			} else if (MessageItem.isWechatFile(type)) { //微信文件消息
				String localPath = com.tencent.wework.common.controller.FileDownloadEngine.getDownloadFilePath(url,
						StringUtil.getStringFromUTF8ByteString(imgMsg.fileName));
				// A WeChat file is accepted only when its local size equals the declared size.
				if (FileUtil.getFileSize(localPath) > 0 && imgMsg.size == FileUtil.getFileSize(localPath)) {
					originPath = localPath;
				}
			} else if (MessageItem.isFileMessage(type)) { //文件消息
				String localPath = FileDownloadEngine.generateDownloadFilePath(fileId,
						StringUtil.getStringFromUTF8ByteString(imgMsg.fileName), true);
				File file = new File(localPath);
				if (FileUtil.isFileExist(localPath) && file.length() > 0) {
					originPath = localPath;
				}
			} else if (MessageItem.isVoiceMessage(type)) { //语音消息
				String localPath = FileDownloadEngine.getDownloadFilePath(fileId,
						fileId);
				File file = new File(localPath);
				if (FileUtil.isFileExist(localPath) && file.length() > 0) {
					originPath = localPath;
				}
			}
		} catch (Throwable e) {
			WwLog.w(TAG, "getFileMsgLocalPath contentType: ", type, e);
		}

		return originPath;
	}

	/**
	 * 更新文件消息的本地路径
	 *
	 * @param fileMsg
	 * @param type
	 */
	private static void updateFileMsgPath(WwRichmessage.FileMessage fileMsg, int type) {
		if (fileMsg == null) {
			return;
		}
		try {
			String urlPath = "";
			// Type 7 is never updated here; it is only logged.
			if (7 != type) {
				urlPath = getFileMsgLocalPath(fileMsg, type, false);
				if (!TextUtils.isEmpty(urlPath)) {
					//转自微信的图片、文件消息不更新url
					if (!MessageItem.isWechatImage(type) && !MessageItem.isWechatFile(type)) {
						fileMsg.url = urlPath.getBytes();
					}


					if (MessageItem.isImageMessage(type)) {
						updateImageMsgPath(fileMsg, type, urlPath);
					}
				}
			}
			WwLog.i(TAG, "updateFileMsgPath path: ", urlPath, " fileMsg.url: ", StringUtil.getStringFromUTF8ByteString(fileMsg.url), FileUtil.isFileExist(StringUtil.getStringFromUTF8ByteString(fileMsg.url)),
					" type: ", type);
		} catch (Throwable e) {
			WwLog.w(TAG, "updateFileMsgPath contentType: ", type, e);
		}


	}

	/**
	 * 更新图片消息的缩略图
	 *
	 * @param msg
	 * @param type
	 * @param imagePath
	 */
	public static void updateImageMsgPath(WwRichmessage.FileMessage msg, int type, String imagePath) {
		if (MessageItem.isImageMessage(type)) {
			String smallPhotoPath = ImageLoaderUtil.getThumbimagePath(imagePath);
			smallPhotoPath = ImageUtils.getBitmap(imagePath, smallPhotoPath, ImageLoaderUtil.getSmallPhotoWH());
			msg.thumbnailPath = StringUtil.getUTF8Bytes(smallPhotoPath);
			String midImagePath = ImageLoaderUtil.getMidimagePath(imagePath);
			midImagePath = ImageUtils.getBitmap(imagePath, midImagePath, 1280);
			msg.midThumbnailPath = StringUtil.getUTF8Bytes(midImagePath);

			Point size = ImageUtils.getBitmapSize(smallPhotoPath);
			msg.wechatCdnLdWidth = size.x;
			msg.wechatCdnLdHeight = size.y;

			WwLog.d(TAG, "updateFileMsgPath: " + imagePath + ", " + msg.thumbnailPath + ", " + msg.midThumbnailPath);
		}
	}

}
