/*
 * Central singleton for cloud-disk features: paging, sending and deleting comments on disk
 * objects, picking a jump strategy from a helper-app message type, forwarding chat messages into
 * the disk, sending disk files to contacts or favorites, and turning server error codes into
 * dialogs. Most operations build a CloudObjectER or CloudObjectEntryList request and pass an
 * anonymous callback to CloudDiskService. The comment callbacks store the returned cache value per
 * object id and notify the registered comment listeners. The listener list, cache, selected entry
 * and error table are instance state made once in the private constructor, so callers reach them
 * through getInstance().
 */
package com.tencent.wework.clouddisk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.protobuf.nano.WireFormatNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.clouddisk.controller.jump.CloudDiskJumpCommentStrategy;
import com.tencent.wework.clouddisk.controller.jump.CloudDiskJumpSelfRootDirStrategy;
import com.tencent.wework.clouddisk.controller.jump.CloudDiskJumpStrategy;
import com.tencent.wework.clouddisk.controller.jump.CloudDiskJumpTargetDirStrategy;
import com.tencent.wework.clouddisk.controller.jump.CloudDiskJumpTargetTopDirStrategy;
import com.tencent.wework.clouddisk.model.CloudDiskCommentEntry;
import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper;
import com.tencent.weworklocal.foundation.callback.IPickMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CloudDiskService;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudDiskEngine {
	
	private static final String TAG = "CloudDiskEngine";
	
	/**
	 * Lazily created single instance; getInstance is synchronized, so concurrent first calls still
	 * produce one engine.
	 */
	private static CloudDiskEngine sInstance;
	/**
	 * Observers told when a comment send or delete succeeds. add does not check for duplicates, so
	 * an observer registered twice is notified twice.
	 */
	private ArrayList<ICloudDiskCommentListener> mCloudDiskComentListners;

	private CloudDiskEngine() {
		mCloudDiskComentListners = new ArrayList<ICloudDiskCommentListener>();
		mCloudDiskCommentCache = new HashMap<String, Long>();
		// Stays null until setSelectObjectEntry is called.
		mSelectObjectEntry = null;
		
		// The error table is filled here, so every lookup in catchCloudDiskError sees the five
		// configured codes.
		initErrorCodeConfSet();
	}

	public synchronized static CloudDiskEngine getInstance() {
		if (sInstance == null) {
			sInstance = new CloudDiskEngine();
		}

		return sInstance;
	}

	// ================================= 事件监听 ========================================
	public void addCloudDiskCommentObserver(ICloudDiskCommentListener observer) {
		// Null observers are ignored rather than stored, so the notify loops never call a null
		// listener.
		if (null != observer) {
			mCloudDiskComentListners.add(observer);
		}
	}

	public void removeCloudDiskCommentObserver(ICloudDiskCommentListener observer) {
		// remove drops only the first matching registration.
		if (null != observer) {
			mCloudDiskComentListners.remove(observer);
		}
	}
	
	// ================================= 评论 ========================================
	
	/**
	 * 获取评论 entry 列表
	 * @param objectId			对象id
	 * @param curItemList		当前的数据列表，取最后一条继续拉取更早的评论；为空时从最新的评论开始返回
	 * @param requestCount		请求数量上限
	 * @param responseCallback	回调
	 */
	public void getCommentEntryList (
			final String objectId, 
			List<CloudDiskCommentEntry> curItemList,
			final int requestCount, 
			final IGetCommentEntryListCallback responseCallback) {
		// Returns without calling the callback when objectId is null or blank after trim, or when
		// no callback is given, so the caller gets no result at all.
		if(TextUtil.isNullOrEmptyWithTrim(objectId) || responseCallback == null)
			return;
		
		final CloudDiskLogicModel.CloudObjectER requestOER = new CloudDiskLogicModel.CloudObjectER();
		requestOER.objectid = objectId;
		
		CloudDiskCommentEntry lastEntry = null;
		// Only the last element is used as the paging cursor; a null or empty list leaves
		// lastEntry null, which selects the newest-first request below.
		if (null != curItemList && curItemList.size() > 0) {
			lastEntry = curItemList.get(curItemList.size() - 1); 
		}
		
		CloudDiskService.IOnOpCloudCommentCallback onOpCloudComentCallback = new CloudDiskService.IOnOpCloudCommentCallback() {
			@Override
			public void onOpCloudCommentCallback(int errorcode,
					CloudDiskLogicModel.CloudCommentInfoList objectlist, long cache) {
				boolean bIsSucceeded = errorcode == 0;
				// More pages are reported only when a list came back and its continue_ field is
				// exactly 1; any other value means the end.
				boolean bHasMore = objectlist != null && 1 == objectlist.continue_;
				
				if(objectlist == null) WwLog.w(TAG, "getCommentEntryList onOpCloudCommentCallback errorCode=", errorcode, " requestObjectId=", objectId);
				else WwLog.w(TAG, "getCommentEntryList onOpCloudCommentCallback errorCode=", errorcode, 
						" requestObjectId=", objectId, 
						" objectid=", objectlist.objectid,
						" opType=", objectlist.opType,
						" more=", bHasMore,
						objectlist.objectlist == null ? " size=[null]" : " size=" + objectlist.objectlist.length);
				
				// The cache value is stored before the callback runs, so code in onResult that
				// reads getCommentInCache sees the new value.
				if(bIsSucceeded) {
					updateCommentCache(objectId, cache);
					
					// 回调数据
					responseCallback.onResult(bIsSucceeded, CloudDiskCommentEntry.asList(objectlist.objectlist), bHasMore);
				}
				else {
					// Failure still delivers an empty list, not null, so callers can iterate
					// without a check; hasMore may still be true if a list arrived with continue_
					// set to 1.
					responseCallback.onResult(bIsSucceeded, new ArrayList<CloudDiskCommentEntry>(), bHasMore);
				}
			}
		};
		
		// Comment id 0 with timestamp 0 asks for the newest page; otherwise the last entry's id
		// and time act as the cursor. For example, a list ending with comment id 42 sent at time
		// 1000 requests up to requestCount comments earlier than that one.
		if(lastEntry == null) {
			CloudDiskService.getService().getCommentsOfDiskFileObject(
					requestOER,
					0, // 最新数据
					requestCount,
					0, // 最新的时间戳
					onOpCloudComentCallback);
		}
		else {
			// 获取旧评论
			CloudDiskService.getService().getCommentsOfDiskFileObject(
					requestOER, 
					lastEntry.data.commentid,
					requestCount,
					lastEntry.data.commenttime,
					onOpCloudComentCallback);
		}
	}
	
	/**
	 * 发送评论
	 * @param objectId	对象id
	 * @param content	评论内容
	 */
	public boolean sendComment(final String objectId, final CharSequence content) {
		// Passes 0 for both the reply-to vid and the target comment id.
		return sendComment(objectId, 0, 0, content);
	}
	public boolean sendComment(final String objectId, long replyToVid, long toCommentId, final CharSequence content) {
		// Checks without trimming, so whitespace-only content is accepted here. The return value
		// only says the request was submitted, not that the server accepted it.
		if(TextUtil.isNullOrEmptyWithoutTrim(objectId) || TextUtil.isNullOrEmptyWithoutTrim(content))
			return false;
		
		CloudDiskLogicModel.CloudObjectER requestOER = new CloudDiskLogicModel.CloudObjectER();
		requestOER.objectid = objectId;
		
		CloudDiskProto.CloudCommentInfo info = new CloudDiskProto.CloudCommentInfo();
		info.objectid = objectId;
		info.replytovid = replyToVid;
		info.tocommentid = toCommentId;
		info.vid = AccountHelper.getVid();
		// Seconds since the epoch, narrowed to int to fit the field.
		info.commenttime = (int) (System.currentTimeMillis() / 1000);
		
		// 富消息评论
		info.richcontent = toByteArrayCompat(MessageManager.buildTextualMessage(content));
		WwLog.d(TAG, "sendComment ",
				"objectId ", objectId,
				"replyToVid ", replyToVid,
				"toCommentId ", toCommentId,
				"richcontent ", content);
		// Non-zero error codes are ignored: no listener hears of the failure and the cache is not
		// touched. On success the first returned entry goes to every listener, so onSendComplete
		// always receives true from here.
		CloudDiskService.IOnOpCloudCommentCallback addCallback = new CloudDiskService.IOnOpCloudCommentCallback() {
			@Override
			public void onOpCloudCommentCallback(int errorcode,
					CloudDiskLogicModel.CloudCommentInfoList commentList, long cacheValue) {
				WwLog.d(TAG, "sendComment->onOpCloudCommentCallback", errorcode, commentList == null);
				if (errorcode == 0) {
					List<CloudDiskCommentEntry> entries = CloudDiskCommentEntry.asList(commentList.objectlist);
					if (null != entries) {
						// Listener exceptions are caught so the cache update below still runs.
						try {
							if (null != mCloudDiskComentListners) {
								for (ICloudDiskCommentListener listener : mCloudDiskComentListners) {
									listener.onSendComplete(errorcode == 0, entries.get(0));
								}
							}
						} catch (Exception e) {
							WwLog.e(TAG, e);
						}
					}
					
					updateCommentCache(objectId, cacheValue);
				}
			}
		};
		
		// Asynchronous; the method returns true before the callback fires.
		CloudDiskService.getService().addCommentToCloudDiskObject(requestOER, info, addCallback);
		
		return true;
	}
	
	// 将文本类消息转成纯文本内容
	private byte[] toByteArrayCompat(WwRichmessage.RichMessage richMessage) {
		// Builds a new message alongside the input so the input's data is left as it was.
		final WwRichmessage.RichMessage messages = new WwRichmessage.RichMessage();
		messages.messages = new WwRichmessage.Message[richMessage.messages.length];
		for(int i = 0; i < richMessage.messages.length; ++i) {
			final WwRichmessage.Message mess = richMessage.messages[i];
			messages.messages[i] = new WwRichmessage.Message();
			messages.messages[i].contentType = mess.contentType;
			try {
				// Content types 0 and 3 are parsed as TextMessage and replaced by their content
				// bytes; any other type is copied unchanged.
				switch(mess.contentType) {
				default:
					messages.messages[i].data = mess.data;
					break;
					
				case 0:
					WwRichmessage.TextMessage achtung = WwRichmessage.TextMessage.parseFrom(mess.data);
					messages.messages[i].data = achtung.content;
					break;
					
				case 3:{
					messages.messages[i].data = WwRichmessage.TextMessage.parseFrom(mess.data).content;
				}break;
				}
			}
			catch(Exception e) {
				// A parse failure empties only that element's data and keeps its contentType, so
				// the output always has as many elements as the input.
				messages.messages[i].data = WireFormatNano.EMPTY_BYTES;
			}
		}
		
		return WwRichmessage.RichMessage.toByteArray(messages);
	}
	
	/**
	 * 删除评论
	 * @param commentEntry 要删除的评论
	 */
	public boolean deleteComment(final CloudDiskCommentEntry commentEntry) {
		// Needs the entry's data for both the object id and the comment id; true means the request
		// was submitted.
		if(commentEntry == null || commentEntry.data == null)
			return false;
		
		final CloudDiskLogicModel.CloudObjectER objectER = new CloudDiskLogicModel.CloudObjectER();
		objectER.objectid = commentEntry.data.objectid;
		WwLog.d(TAG, "deleteComment ",
				"objectid ", commentEntry.data.objectid,
				"commentid ", commentEntry.data.commentid);
		CloudDiskService.getService().deleteCommentOfDiskFileObject( 
				objectER, 
				commentEntry.data.commentid,
				new CloudDiskService.IOnOpCloudCommentCallback() {
					@Override
					public void onOpCloudCommentCallback(int errorcode, CloudDiskLogicModel.CloudCommentInfoList commentList, long cacheValue) {
						WwLog.d(TAG, "deleteComment->onOpCloudCommentCallback", errorcode, commentList == null);
						if (errorcode == 0) {
							List<CloudDiskCommentEntry> entries = CloudDiskCommentEntry.asList(commentList.objectlist);
							if (null != entries) {
								try {
									if (null != mCloudDiskComentListners) {
										for (ICloudDiskCommentListener listener : mCloudDiskComentListners) {
											listener.onDeleteComplete(errorcode == 0, entries.get(0));
										}
									}
								} catch (Exception e) {
									WwLog.e(TAG, e);
								}
							}
							
							// Keyed by the object id taken from the deleted entry's data.
							updateCommentCache(objectER.objectid, cacheValue);
						}
					}
				});
		return true;
	}
	
	// ================================= 跳转 ========================================
	// 根据消息类型选择跳转策略
	public static CloudDiskJumpStrategy generateJumpStrategy(final Context context, WwRichmessage.CloudDiskHelperAppMsg appMsg) {
		// Types 1, 4, 5, 8 and 14 go to the target top directory, 2 and 3 to the user's root, 6,
		// 7, 9, 10 and 11 to the target directory, 12 and 13 to the comment view. Any other type
		// returns null, so callers must check; appMsg itself must be non-null because the switch
		// reads it.
		CloudDiskJumpStrategy strategy = null;
		switch (appMsg.msgtype) {
			case 1:
				strategy = new CloudDiskJumpTargetTopDirStrategy(context, appMsg);
				break;
			case 2:
				strategy = new CloudDiskJumpSelfRootDirStrategy(context);
				break;
			case 3:
				strategy = new CloudDiskJumpSelfRootDirStrategy(context);
				break;
			case 4:
				strategy = new CloudDiskJumpTargetTopDirStrategy(context, appMsg);
				break;
			case 5:
				strategy = new CloudDiskJumpTargetTopDirStrategy(context, appMsg);
				break;
			case 6:
				strategy = new CloudDiskJumpTargetDirStrategy(context, appMsg);
				break;
			case 7:
				strategy = new CloudDiskJumpTargetDirStrategy(context, appMsg);
				break;
			case 8:
				strategy = new CloudDiskJumpTargetTopDirStrategy(context, appMsg);
				break;
			case 9:
				strategy = new CloudDiskJumpTargetDirStrategy(context, appMsg);
				break;
			case 10:
				strategy = new CloudDiskJumpTargetDirStrategy(context, appMsg);
				break;
			case 11:
				strategy = new CloudDiskJumpTargetDirStrategy(context, appMsg);
				break;
			case 12:
				strategy = new CloudDiskJumpCommentStrategy(context, appMsg);
				break;
			case 13:
				strategy = new CloudDiskJumpCommentStrategy(context, appMsg);
				break;
			case 14:
				strategy = new CloudDiskJumpTargetTopDirStrategy(context, appMsg);
				break;
			default:
				break;
		}
		
		return strategy;
	}
	
	// ================================= 转发到网盘 ========================================
	/*是否可以转发到网盘*/
	public boolean isCanForwardToCloudDisk(int msgType) {
		// With the disk feature flag off, every message type is rejected.
		if(!WwConfig.IS_CLOUD_DISK_ENABLED)
			return false;
		
		boolean ret = true;
		// Only types 3, 8, 15, 20 and 49 return true; 34 and every other type return false, so the
		// initial true is always overwritten.
		switch (msgType) {
			case 3:
		  	case 8:
		  	case 15:
		  	case 20:
		  	case 49:
		  		ret = true;
				break;
		  	
		  	case 34:
		  		ret = false;
		  		break;
		  		
		  	default:
		  		ret = false;
		  		break;
		}
		
		return ret;
	}
	
	/**
	 * Values passed as the from argument of catchCloudDiskError, where they are only written to
	 * the log.
	 */
	public static class CloudDiskErrorFrom {
		public static final int CLOUD_DISK_SYNC = 1; // 同步通知
		public static final int CLOUD_DISK_NOTIFY = 2; // 网盘通知
		public static final int CLOUD_DISK_UPLOAD = 3; // 上传
		public static final int CLOUD_DISK_PERM = 4; // 权限检查
		public static final int CLOUD_DISK_FILE = 5; // 文件
	}
	
	// ================================= 转发文件到网盘 ======================================
	public void forwardToCloudDisk(final Activity activity, long messageSvrId, long messageLocalId) {
		// The message lookup is asynchronous; the activity is captured and used later in the
		// callback to start the disk screen.
		MessageManager.getInstance().pickMessage(messageSvrId, messageLocalId, new IPickMessageCallback() {
			@Override
			public void onResult(int retCode, Message message) {
				WwLog.w(TAG, "forwardToCloudDisk onResult errorcode=", retCode, " message=[null]?", message == null);
				if(retCode != 0) {
					String alertMess = WwUtil.getString(R.string.cloud_disk_comm_save_fail);
					// Publish builds show only the failure text; other builds append the error
					// code.
					ToastUtil.showImageToast(
							WwConfig.IS_PUBLISH ? alertMess : alertMess + "errorcode=" + retCode, 
							com.tencent.R.drawable.icon_fail);
					return;
				}
				
				byte[] data = null;
				// Exceptions from conversion are swallowed, so a throw and a null result both end
				// in the same toast and return.
				try {
					data = ConversationService.getService().convertToProtocolMessage(message);
				}
				catch(Exception e) {
					// 转换失败时按空数据处理
				}
				if (data == null) {
					ToastUtil.showAlphaToast("forwardToCloudDisk fail: null");
					return;
				}
				
				// Entrance 1 with the serialized message bytes opens the disk activity.
				Intent intent = CloudDiskFragmentActivity.obtainIntent(
						1, // entrance
						data); // data
				activity.startActivity(intent);
			}
		});
	}
	
	// ================================= 转发文件到网盘 ======================================
	// 将消息中的文件转发到网盘
	public boolean forwardToCloudDisk(final Activity activity, MessageItem messageItem) {
	    // A null activity returns false before any conversion; otherwise true only once the disk
	    // activity has been started.
	    if(activity == null)
	        return false;
		
		byte[] data = null;
		try {
			data = ConversationService.getService().convertToProtocolMessage(messageItem.getOriginalMessage());
		}
		catch(Exception e) {
			// 转换失败时按空数据处理
		}
		if (data == null) {
			ToastUtil.showAlphaToast("forwardToCloudDisk fail: null");
			return false;
		}
		
		Intent intent = CloudDiskFragmentActivity.obtainIntent(
				1, // entrance
				data); // data
		activity.startActivity(intent);
		return true;
	}

	// 将网盘文件加入收藏
	public boolean addCloudDiksFileToCollection(final CloudDiskProto.CloudObjectEntry file) {
		if (file == null) {
			return false;
		}

		// objectIdToFileId takes a list, so the single file is wrapped with its parent id.
		CloudDiskLogicModel.CloudObjectEntryList objectList = new CloudDiskLogicModel.CloudObjectEntryList();
		objectList.parentobjectid = file.parentobjectid;
		objectList.objectlist = new CloudDiskProto.CloudObjectEntry[] { file };
		CloudDiskService.getService().objectIdToFileId(objectList, new CloudDiskService.IOnOpCloudDiksObjectIdToFileIdCallback() {

			@Override
			public void onOpCloudObjectIdToFileIdCallback(int errorcode, CloudDiskLogicModel.ObjectID2FileIDItemList fileidlist) {
				WwLog.d(TAG, "onOpCloudObjectIdToFileIdCallback ", errorcode, fileidlist == null);
				// Only the first element of the reply is used, since exactly one file was sent.
				if (errorcode == 0 && fileidlist != null && fileidlist.objectlist != null) {
					String objectid = fileidlist.objectlist[0].objectid;
					String topobjectid = fileidlist.objectlist[0].topobjectid;
					String fileid = StringUtil.getStringFromUTF8ByteString(fileidlist.objectlist[0].fileid);
					int msgcontenttype = fileidlist.objectlist[0].msgcontenttype;
					int retcode = fileidlist.objectlist[0].retCode;
					WwLog.d(TAG, "objectIdToFileId", objectid, topobjectid, fileid, msgcontenttype, retcode);
					
					// 根据MessageManager构造Message		
					WwRichmessage.FileMessage message = 
							MessageManager.buildCloudDiskFileMessage(
									fileidlist.objectlist[0], 
									TextUtil.newUTF8String(file.name), 
									file.size);
                    
					// The message is built from the converted file id plus the original file's
					// name and size, then wrapped for the collection as a CollectionEntity with
					// type 5.
					MessageItem messageItem = MessageItem.createCloudDiskMessageItem(message, 
					        fileidlist.objectlist[0].msgcontenttype);					
					CollectionEntity entity = new CollectionEntity(messageItem, 5);
					WwCollection.WWCollectionData rawData = entity.transToRawCollectionData(true);
					WwCollection.WWCollectionItemExtraParam extraParam = entity.getFavIdRawData();
					// The success toast follows the insert call directly; its outcome is not
					// examined here.
					getCollectionService().InsertFavoriteCollection(rawData, extraParam);
					ToastUtil.showImageToast(WwUtil.getString(R.string.favorite_suc));
				} else {
				    // Any non-zero code, null reply or null list shows the failure toast.
				    ToastUtil.showImageToast(WwUtil.getString(R.string.favorite_fail), com.tencent.R.drawable.icon_fail);
				}				
			}
		});
		// Returns true once the conversion request is submitted; the outcome is reported only by
		// toast.
		return true;	
	}
	
	private CollectionProtocol getCollectionService() {
		// Reached through the current profile on each call, so it follows profile switches.
		return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCollectionProtocol();
	}
	
	// ================================= 缓存评论的更新值 ======================================
	private HashMap<String, Long> mCloudDiskCommentCache;// 缓存云盘文件的评论缓存值
	
	// 更新云盘评论的缓存值
	public void updateCommentCache(String objectId, long commentCacheValue) {
		// put overwrites any earlier value for the same object id.
		if(mCloudDiskCommentCache != null)
			mCloudDiskCommentCache.put(objectId, commentCacheValue);
	}
	
	// 检查是否有云盘评论缓存
	public boolean checkCommentCache(String objectId) {
		// Use this to tell a stored 0 apart from a missing entry, since getCommentInCache returns
		// 0 for both.
		return mCloudDiskCommentCache != null ? mCloudDiskCommentCache.containsKey(objectId) : false;
	}
	
	// 读取云盘评论的缓存值
	public long getCommentInCache(String objectId) {
		// Unknown object ids read as 0.
		return mCloudDiskCommentCache != null && mCloudDiskCommentCache.containsKey(objectId) ? 
				mCloudDiskCommentCache.get(objectId) : 0;
	}
	
	/*网盘评论监听器*/
	public interface ICloudDiskCommentListener {
		void onChange();
		/**
		 * isSuccess is true on every call this class makes, because it is only reached inside the
		 * errorcode == 0 branch.
		 */
		void onSendComplete(boolean isSuccess, CloudDiskCommentEntry entry);
		void onDeleteComplete(boolean isSuccess, CloudDiskCommentEntry entry);
	}
	
	/**网盘拉取评论数据的回调  */
	public interface IGetCommentEntryListCallback {
		/**
		 * 响应
		 * @param IsSucceeded 是否成功 
		 * @param mContentList 评论实体列表
		 * @param hasMore 是否有更多
		 */
		void onResult(boolean IsSucceeded, List<CloudDiskCommentEntry> mContentList, boolean hasMore);
	}

	// ================================= 转发给联系人 ======================================

	public boolean forwardMessage(final Activity activity, Intent data, final CloudDiskProto.CloudObjectEntry file) {
		// Only data is checked; file is read directly below, so it must be non-null.
		if(data == null) {
			WwLog.w(TAG, "forwardMessage Error: data == null");
			return false;
		}
		
		final ContactItem[] forwardItems = SelectFactory.getSelectedResultFromIntent(data);
		// The forward op type decides below whether single users get one combined send or one send
		// each.
		final int opType = SelectFactory.getForwardOpTypeFromIntent(data);
		// Both extras are only logged.
		long extraData1 = data.getLongExtra("extra_key_extra_data_long1", 0);
		long extraData2 = data.getLongExtra("extra_key_extra_data_long2", 0);
	    WwLog.d(TAG, "forwardMessage():", extraData1, extraData2);
		
		CloudDiskLogicModel.CloudObjectEntryList objectList = new CloudDiskLogicModel.CloudObjectEntryList();
		objectList.parentobjectid = file.parentobjectid;
		objectList.objectlist = new CloudDiskProto.CloudObjectEntry[] { file };
		
		CloudDiskService.getService().objectIdToFileId(objectList, new CloudDiskService.IOnOpCloudDiksObjectIdToFileIdCallback() {
			@Override
			public void onOpCloudObjectIdToFileIdCallback(int errorcode, CloudDiskLogicModel.ObjectID2FileIDItemList fileidlist) {
				WwLog.d(TAG, "onOpCloudObjectIdToFileIdCallback ", errorcode, fileidlist == null);
				// As in the favorites path, only the first converted element is used.
				if (errorcode == 0 && fileidlist != null && fileidlist.objectlist != null) {
					String objectid = fileidlist.objectlist[0].objectid;
					String topobjectid = fileidlist.objectlist[0].topobjectid;
					String fileid = StringUtil.getStringFromUTF8ByteString(fileidlist.objectlist[0].fileid);
					int msgcontenttype = fileidlist.objectlist[0].msgcontenttype;
					int retcode = fileidlist.objectlist[0].retCode;
					WwLog.d(TAG, "objectIdToFileId", objectid, topobjectid, fileid, msgcontenttype, retcode);
					
					// 根据MessageManager构造Message		
					WwRichmessage.FileMessage message = 
							MessageManager.buildCloudDiskFileMessage(
									fileidlist.objectlist[0], 
									TextUtil.newUTF8String(file.name), 
									file.size);
					
					final MessageItem messageItem = MessageItem.createCloudDiskMessageItem(message, 
							fileidlist.objectlist[0].msgcontenttype);
					if(messageItem == null) {
						WwLog.w(TAG, "forwardMessage Error: messageItem == null");
						return;
					}

					final List<User> singles = new ArrayList<User>();
					boolean canForward = false;
					// Contacts of type 3 are forwarded one conversation at a time, type 1 users
					// are collected for the batch below, and any other type is skipped.
					for(ContactItem item: forwardItems) {
						switch (item.mType) {
							case 3: {
								// 群聊消息
								if (activity != null && !MessageManager.checkMessageSendValidity(activity, item.getItemId())) {
									continue;
								}

								if (MessageManager.getInstance().forwardMessage(activity, item.getItemId(), messageItem, null) || canForward) {
									canForward = true;
								} else {
									canForward = false;
								}
								break;
							}
							case 1: {
								singles.add(item.mUser);
								break;
							}
						}
					}

					if(!WwUtil.isEmpty(singles)) {
						// opType 0 or -1 sends one forward to all collected users together; any
						// other value sends a separate forward per user. For example, three users
						// with opType 2 make three calls.
						boolean isCombine = opType == 0 || opType == -1;
						
						if(isCombine) {
							// 合并
							User[] users = new User[singles.size()];
							users = singles.toArray(users);
							MessageManager.getInstance().forwardMessage(activity, users, messageItem);
						}
						else {
							// 逐条
							for(User user : singles) {
								User[] users = new User[] { user };
								MessageManager.getInstance().forwardMessage(activity, users, messageItem);
							}
						}
					}
				}
			}
		});
		
		// True means the conversion request was submitted; the forwards happen later in the
		// callback.
		return true;
	}

	// ================================= 选中的网盘对象 ======================================

	private CloudDiskProto.CloudObjectEntry mSelectObjectEntry;
	
	public void setSelectObjectEntry(CloudDiskProto.CloudObjectEntry entry) {
		// Holds one entry until replaced; passing null clears it.
		mSelectObjectEntry = entry;
	}
	
	public CloudDiskProto.CloudObjectEntry getSelectObjectEntry() {
		return mSelectObjectEntry;
	}
	
	// ====================================== 错误处理 ================================================
	
	enum CloudDiskErrorAction {
		BACK_STACK_POP,
		BACK_STACK_POP_TOP,
		BACK_STACK_POP_ROOT,
		CONTINUE,
		FINISH
	}
	
	// 根据errocode配置该怎么做
	SparseArray<ErrorCodeConf> errorCodeConfSet = new SparseArray<CloudDiskEngine.ErrorCodeConf>();
	static class ErrorCodeConf {
		public ErrorCodeConf(int textWording, CloudDiskErrorAction action) {
			// The wording is resolved once through WwUtil.getString when the entry is built and
			// reused for every later error.
			this.wording = WwUtil.getString(textWording);
			this.action = action;
		}
		
		final String wording;
		final CloudDiskErrorAction action;
	}
	
	/**
	 * Exactly five codes are configured; every other code falls back to the generic wording and
	 * the FINISH action.
	 */
	private void initErrorCodeConfSet() {
		errorCodeConfSet.put(-4200001, new ErrorCodeConf(R.string.cloud_disk_error_srv_AccessDeny, CloudDiskErrorAction.BACK_STACK_POP_TOP));
		errorCodeConfSet.put(-4200005, new ErrorCodeConf(R.string.cloud_disk_error_srv_FileNotExist, CloudDiskErrorAction.CONTINUE));
		
		errorCodeConfSet.put(-4200006, new ErrorCodeConf(R.string.cloud_disk_error_srv_UserDeleted, CloudDiskErrorAction.BACK_STACK_POP_ROOT));
		errorCodeConfSet.put(-4200007, new ErrorCodeConf(R.string.cloud_disk_error_srv_ParentDirMissing, CloudDiskErrorAction.BACK_STACK_POP_TOP));
		errorCodeConfSet.put(-4200008, new ErrorCodeConf(R.string.cloud_disk_error_srv_TopDirMissing, CloudDiskErrorAction.BACK_STACK_POP_ROOT));
	}
	
	private CloudDiskErrorAction getOnErrorClickAction(int errorCode) {
		ErrorCodeConf conf = errorCodeConfSet.get(errorCode);
		// Unlisted codes default to FINISH.
		return conf != null ? conf.action : CloudDiskErrorAction.FINISH;
	}
	
	private String genDetaultErrorMessage(int errorcode) {
		String wording = null;
		ErrorCodeConf conf = errorCodeConfSet.get(errorcode);
		if(conf != null){
			wording = conf.wording;
		}
		else {
			// Publish builds show only the generic text; others append the code, so code -1 shows
			// the generic text followed by -1.
			wording = WwConfig.IS_PUBLISH ? 
					WwUtil.getString(R.string.cloud_disk_error_comm) 
					:
					WwUtil.getString(R.string.cloud_disk_error_comm) + errorcode;
		}
		
		return wording;
	}
	
	public void catchCloudDiskError(
			final SuperFragment fg, 
			final int errorcode, 
			final String message, 
			final int from) {
		WwLog.w(TAG, "catchCloudDiskError errorcdoe=", errorcode, " from=", from);
		
		// A caller-supplied message wins unless it is null or blank after trim.
		String finalMessage = TextUtil.isNullOrEmptyWithTrim(message) ? 
				genDetaultErrorMessage(errorcode) : 
					message;
					
		// Without an attached fragment only a short toast is shown and no back, refresh or finish
		// action runs.
		if(fg == null || fg.isDetached()) {
			ToastUtil.showToast(finalMessage, Toast.LENGTH_SHORT);
			return;
		}
		
		DialogUtil.showCommonDialogNoCancelOutside(
				fg.getActivity(), 
				null,
				finalMessage,
				WwUtil.getString(R.string.common_ok), 
				null, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// BACK_STACK_POP goes back and CONTINUE refreshes the list; FINISH and
							// every action without its own case, including BACK_STACK_POP_TOP and
							// BACK_STACK_POP_ROOT, reach default and finish the fragment. For
							// example, -4200001 maps to BACK_STACK_POP_TOP and so finishes.
							switch(getOnErrorClickAction(errorcode)) {
							case BACK_STACK_POP:
								fg.performBackClick();
								break;
								
							case CONTINUE:
								// 当前列表刷新
								fg.updateData();
								break;
								
							case FINISH:
							default:
								fg.finish();
								break;
							}
						}
						catch (Exception e) {
							// 忽略对话框回调中的异常
						}
					}
				}
		);
	}
	
	// 检查网盘是否开通
	public boolean isCloudDiskAppEnabled() {
		// The feature flag is checked first, so no profile lookup happens when it is off.
		if (!WwConfig.IS_CLOUD_DISK_ENABLED)
			return false;

		try {
			// The first default application with businessId 10031 decides the result, using its
			// appState equal to 1 together with the control check.
			for (Corpinfo.DefaultApplication item : Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().defaultApp) {
				if(10031 == item.businessId) {
					WwLog.w(TAG, "isCloudDiskAppEnabled: ", item.appState);
					
					return EnterpriseAppBaseHelper.checkControlOpenState(1 == item.appState, item);
				}
			}
		}
		catch(Exception e){
			WwLog.w(TAG, "isPstnEnabled err: ", e);
			return false;
		}
        
        // Reached only when no default application carries businessId 10031.
        WwLog.w(TAG, "isCloudDiskAppEnabled false.");
        return false;
	}
}
