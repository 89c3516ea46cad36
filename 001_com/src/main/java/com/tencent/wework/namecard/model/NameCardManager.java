/*
 * Wraps the current profile's card recognition service and the file transfer engines behind one
 * lazily created instance, and turns their array or byte callback results into lists, link
 * messages and file paths for screens. Most calls reach the service through the application's
 * current profile, while comment, read mark, wall sync and counter calls use the service's static
 * accessor. Results arrive later on the listener passed in. The list adapters drop null entries
 * and pass the same local code in both code slots. Sharing builds a link message whose extension
 * carries the card id, which the static decoder and jumpFrom read back to open the detail screen.
 */
package com.tencent.wework.namecard.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.namecard.controller.NameCardDetailActivity;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.foundation.callback.ICommonBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.ICreateBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.IFtnProgressCallback;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.callback.IGetBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.IGetSharedCardCommentListCallback;
import com.tencent.weworklocal.foundation.callback.ISearchBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.ISharedBusinessCardUrlCallback;
import com.tencent.weworklocal.foundation.callback.ISharedCardCommentCallback;
import com.tencent.weworklocal.foundation.callback.IUpdateBusinessCardCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.VcardrecognizeService;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard.BusinessCardId;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard.BusinessCardSharedInfo;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard.FieldInfo;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard.ImageInfo;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard.SharedCardComment;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard.SharedCardCommentId;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage.BusinessCardShareMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage.LinkMessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class NameCardManager {
	/**
	 * Receives the download error code and the local path chosen for the file; the path is
	 * computed before the download starts, so it is passed even when the code is nonzero.
	 */
	public interface IDownloadCardImageCallback {
		void onResult(int iErrCode, String sFilePath);
	}

	/**
	 * Every adapter in this class passes the service's local code as both codes, so callers
	 * checking both see the same value twice. The list is never null, though it can be empty.
	 */
	public interface IGetAllNameCardCallback {
		void onResult(int iLocalCode, int iServerCode, List<BusinessCard> cards);
	}
	
	/**
	 * Used by the wall share and unshare calls; the card can be null, for example after an unshare
	 * by id or a failed create.
	 */
	public interface IGetNameCardCallback {
		void onResult(int iErrCode, BusinessCard card);
	}
	
	/**
	 * The first list holds cards from the first group of a search result and the second from the
	 * second group; either can be empty but neither is null.
	 */
	public interface ISearchNameCardCallback {
		void onResult(int iLocalCode, List<BusinessCard> cards, List<BusinessCard> shareCards);
	}
	
	/**
	 * Told about the file transfer upload only; recognition results for the same upload come
	 * through a separate callback in uploadImage.
	 */
	public interface IUploadImageCallback {
		void onResult(int iErrCode, String fileId, String url);
	}

	/**
	 * shareNameCard calls onStartRequestUrl before the request, then onError or onComplete once
	 * the URL reply arrives; in this class the server code passed to onError is 0.
	 */
	public interface NameCardShareCallback{
		public void onError(int localerrcode, int servererrcode);
		public void onStartRequestUrl();
		public void onComplete(LinkMessage sendShareInfo);
	}
	
	
	private static final String TAG = "NameCardManager";
	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully built instance to
	 * threads that skip the synchronized block.
	 */
	private static volatile NameCardManager sInstance = null;
	
	/**
	 * Plain field with no locking; it holds the last bitmap set until it is replaced or set to
	 * null.
	 */
	private Bitmap mCurrentOpenNameCardImage = null;

	private NameCardManager() {
		
	}
	
	/**
	 * The first null check avoids locking once the instance exists; the second, inside the lock,
	 * stops two threads that both saw null from each creating one.
	 */
	public static NameCardManager getInstance() {
	    if (sInstance == null) {
	        synchronized (NameCardManager.class) {
	            if (sInstance == null) {
	                sInstance = new NameCardManager();
	            }
	        }
	    }
	    return sInstance;
	}

	/**
	 * With no profile the method returns without calling either callback, so callers waiting on a
	 * result get nothing. callback1 is called without a null check, while callback2 is checked
	 * before the failure report.
	 */
	public void uploadImage(String sFilePath, final IUploadImageCallback callback1, final IGetBusinessCardCallback callback2) {
		if (!AccountHelper.isProfileExist()) {
			return;
		}
		
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService()
		.FtnUploadFileOnPath(true, sFilePath, new IFtnUploadCallback() {
			@Override
			public void onResult(int iErrCode, String fileId, byte[] sha, String url) {
				Log.d(TAG, "FtnUploadFileOnPath", iErrCode, fileId, url);
				if (iErrCode == 0) {
					// On success the local file is added to the image disk cache together with the
					// returned fileId; the last argument is true only when that id is non-empty.
					ImageCacheEngine.getSingleInstance().addImageToDiskCache(sFilePath, fileId, !TextUtils.isEmpty(fileId));
				}
				// callback1 is told about the upload first; after a successful upload recognition
				// runs on the returned fileId and its result arrives only on callback2. A failed
				// upload's error goes to callback2 with no card.
				callback1.onResult(iErrCode, fileId, url);

				if (iErrCode == 0) {
					Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetVcardrecognizeService()
					.cardRecognizeByFtnFileId(fileId, callback2);
				} else if (callback2 != null) {
					callback2.onResult(iErrCode, null);
				}
			}
		}, new IFtnProgressCallback() {
			// Upload progress is ignored; only the final result drives the callbacks.
			@Override
			public void onProgress(String fileId, int uploadOffset, int uploadTotalSize) {
			}
		});
	}
	
	/**
	 * Builds a new card from the image URL, stored as UTF-8 bytes, and the given fields, then
	 * hands it to the profile's recognition service for creation.
	 */
	public void createNameCard(String sImageUrl, List<FieldInfo> fieldList, final ICreateBusinessCardCallback callback) {
		final WwBusinesscard.BusinessCard card = new WwBusinesscard.BusinessCard();
		card.image = new ImageInfo();
		card.image.imageUrl = StringUtil.getUTF8Bytes(sImageUrl);
		if (fieldList == null) {
			fieldList = new ArrayList<FieldInfo>();
		}
		// toArray fills the card's existing array if it is large enough and otherwise allocates
		// one of the list's size. A null list was replaced above by an empty one, so a card with
		// no fields still gets an array.
		card.fieldList = fieldList.toArray(card.fieldList);

		if (WwConfig.IS_USE_LOCAL_NAME_CARD) {
			Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
						.GetVcardrecognizeService().createBusinessCard(card, callback);
		} else {
			Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
						.GetVcardrecognizeService().createBusinessCard(card, callback);
		}
	}
	
	/**
	 * Returns without calling back when the card or its request info is null. When the local card
	 * flag is set, nothing is sent and the callback is not called either.
	 */
	public void updateNameCard(BusinessCard data, final IUpdateBusinessCardCallback callback) {
		if (data == null || data.requestBusinessCardInfo() == null) {
			return;
		}
		if (WwConfig.IS_USE_LOCAL_NAME_CARD) {
		} else {
			Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
						.GetVcardrecognizeService().updateBusinessCard(data, callback);
		}
	}
	
	/**
	 * seq is passed straight to the service. Both branches adapt the reply the same way: a null or
	 * empty array gives an empty list, and null entries are skipped. For example, a reply of [a,
	 * null, b] reaches the callback as [a, b].
	 */
	public void getAllNameCards(long seq, final IGetAllNameCardCallback callback) {
		if (WwConfig.IS_USE_LOCAL_NAME_CARD) {
			Application.getInstance().GetProfileManager().GetCurrentProfile()
						.getServiceManager().GetVcardrecognizeService()
						.getAllBusinessCard(seq, new ICommonBusinessCardCallback() {
							@Override
							public void onResult(int localErrorCode, BusinessCard[] result) {
								Log.d(TAG, "getAllNameCards localErrorCode: ", localErrorCode);
								List<BusinessCard> list = new ArrayList<BusinessCard>();
								if (result == null || result.length == 0) {
									Log.w(TAG, "getAllNameCards card is null");
									if (callback != null) {
										callback.onResult(localErrorCode, localErrorCode, list);
									}
									return;
								}
								for (BusinessCard card : result) {
									if (card == null) {
										continue;
									}
									list.add(card);
								}
								if (callback != null) {
									callback.onResult(localErrorCode, localErrorCode, list);
								}
							}
			});
		} else {
			Application.getInstance().GetProfileManager().GetCurrentProfile()
						.getServiceManager().GetVcardrecognizeService()
						.getAllBusinessCard(seq, new ICommonBusinessCardCallback() {
							@Override
							public void onResult(int localErrorCode, BusinessCard[] result) {
								Log.d(TAG, "getAllNameCards localErrorCode: ", localErrorCode);
								List<BusinessCard> list = new ArrayList<BusinessCard>();
								if (result == null || result.length == 0) {
									Log.w(TAG, "getAllNameCards card is null");
									if (callback != null) {
										callback.onResult(localErrorCode, localErrorCode, list);
									}
									return;
								}
								for (BusinessCard card : result) {
									if (card == null) {
										continue;
									}
									list.add(card);
								}
								if (callback != null) {
									callback.onResult(localErrorCode, localErrorCode, list);
								}
							}
			});
		}
	}
	
	/**
	 * The callback gets whatever cards the service returns for the delete, adapted like
	 * getAllNameCards: empty on a null reply, with null entries removed.
	 */
	public void deleteNameCard(BusinessCardId cardId, final IGetAllNameCardCallback callback) {
		if (WwConfig.IS_USE_LOCAL_NAME_CARD) {
			Application.getInstance().GetProfileManager().GetCurrentProfile()
						.getServiceManager().GetVcardrecognizeService()
						.deleteBusinessCardByCardIds(new BusinessCardId[] {cardId}, new ICommonBusinessCardCallback() {
							@Override
							public void onResult(int localErrorCode, BusinessCard[] result) {
								Log.d(TAG, "deleteNameCard localErrorCode: ", localErrorCode);
								List<BusinessCard> list = new ArrayList<BusinessCard>();
								if (result == null || result.length == 0) {
									Log.w(TAG, "deleteNameCard card is null");
									if (callback != null) {
										callback.onResult(localErrorCode, localErrorCode, list);
									}
									return;
								}
								for (BusinessCard card : result) {
									if (card == null) {
										continue;
									}
									list.add(card);
								}
								if (callback != null) {
									callback.onResult(localErrorCode, localErrorCode, list);
								}
							}
			});
		} else {
			Application.getInstance().GetProfileManager().GetCurrentProfile()
						.getServiceManager().GetVcardrecognizeService()
						.deleteBusinessCardByCardId(cardId, new ICommonBusinessCardCallback() {
							@Override
							public void onResult(int localErrorCode, BusinessCard[] result) {
								Log.d(TAG, "deleteNameCard localErrorCode: ", localErrorCode);
								List<BusinessCard> list = new ArrayList<BusinessCard>();
								if (result == null || result.length == 0) {
									Log.w(TAG, "deleteNameCard card is null");
									if (callback != null) {
										callback.onResult(localErrorCode, localErrorCode, list);
									}
									return;
								}
								for (BusinessCard card : result) {
									if (card == null) {
										continue;
									}
									list.add(card);
								}
								if (callback != null) {
									callback.onResult(localErrorCode, localErrorCode, list);
								}
							}
			});
		}
	}

	/**
	 * Asks the service to refresh the card list and reports the refreshed cards. When the local
	 * card flag is set, no request is made and the callback is not called.
	 */
	public void syncNameCards(final IGetAllNameCardCallback callback) {
		if (WwConfig.IS_USE_LOCAL_NAME_CARD){
			//TODO,没有使用本地名片
		} else {
			Application.getInstance().GetProfileManager().GetCurrentProfile()
					.getServiceManager().GetVcardrecognizeService()
					.refreshBusinessCardList(new ICommonBusinessCardCallback() {
						@Override
						public void onResult(int localErrorCode, BusinessCard[] result) {
							Log.d(TAG, "syncNameCards localErrorCode: ", localErrorCode);
							List<BusinessCard> list = new ArrayList<BusinessCard>();
							if (result == null || result.length == 0) {
								Log.w(TAG, "syncNameCards card is null");
								if (callback != null) {
									callback.onResult(localErrorCode, localErrorCode, list);
								}
								return;
							}
							for (BusinessCard card : result) {
								if (card == null) {
									continue;
								}
								list.add(card);
							}
							if (callback != null) {
								callback.onResult(localErrorCode, localErrorCode, list);
							}
						}
					});
		}
	}

	/**
	 * Fetches several cards by id in one request; the reply array is adapted to a list with null
	 * entries removed.
	 */
	public void getNameCardByIds(BusinessCardId[] cardIds, final IGetAllNameCardCallback callback) {
		if (WwConfig.IS_USE_LOCAL_NAME_CARD){
			//TODO, 没有使用本地名片
		} else {
			Application.getInstance().GetProfileManager().GetCurrentProfile()
						.getServiceManager().GetVcardrecognizeService()
						.getBusinessCardByCardIds(cardIds, new ICommonBusinessCardCallback() {
							@Override
							public void onResult(int localErrorCode, BusinessCard[] result) {
								
								Log.d(TAG, "getNameCardByIds localErrorCode: ", localErrorCode);
								List<BusinessCard> list = new ArrayList<BusinessCard>();
								if (result == null || result.length == 0) {
									Log.w(TAG, "getNameCardByIds card is null");
									if (callback != null) {
										callback.onResult(localErrorCode, localErrorCode, list);
									}
									return;
								}
								for (BusinessCard card : result) {
									if (card == null) {
										continue;
									}
									list.add(card);
								}
								if (callback != null) {
									callback.onResult(localErrorCode, localErrorCode, list);
								}
							}
						});
		}
	}

	/**
	 * Fetches one card and wraps it in a list so it fits the list callback. A null card yields an
	 * empty list with the same code, which jumpFrom treats as nothing to open.
	 */
	public void getNameCardById(BusinessCardId cardIds, final IGetAllNameCardCallback callback) {
		if (WwConfig.IS_USE_LOCAL_NAME_CARD){
			//TODO, 没有使用本地名片
		} else {
			Application.getInstance().GetProfileManager().GetCurrentProfile()
					.getServiceManager().GetVcardrecognizeService()
					.getBusinessCardByCardId(cardIds, new IGetBusinessCardCallback() {
						@Override
						public void onResult(int localErrorCode, BusinessCard card) {
							Log.d(TAG, "getNameCardByIds localErrorCode: ", localErrorCode);
							List<BusinessCard> list = new ArrayList<BusinessCard>();
							if (card == null) {
								Log.w(TAG, "getNameCardByIds card is null");
								if (callback != null) {
									callback.onResult(localErrorCode, localErrorCode, list);
								}
								return;
							}
							list.add(card);
							if (callback != null) {
								callback.onResult(localErrorCode, localErrorCode, list);
							}
						}
					});
		}
	}
	/**
	 * Returns false, without touching the callback, when the card or its id is missing. Otherwise
	 * it calls onStartRequestUrl at once and returns true before the URL reply arrives. The
	 * callback must not be null on this path.
	 */
	public boolean shareNameCard(final BusinessCard data, final NameCardShareCallback callback){
		if (data == null || data.requestBusinessCardInfo() == null || data.requestBusinessCardInfo().cardId == null) {
			return false;
		}
		callback.onStartRequestUrl();

		if (WwConfig.IS_USE_LOCAL_NAME_CARD){
			//TODO, 没有使用本地名片
		} else {
			Application.getInstance().GetProfileManager().GetCurrentProfile()
					.getServiceManager().GetVcardrecognizeService()
					.getSharedCardUrl(data.requestBusinessCardInfo().cardId.gid, data.requestBusinessCardInfo().cardId.id,
							new ISharedBusinessCardUrlCallback() {
								@Override
								public void onResult(int localErrorCode, byte[] sharedInfoBytes) {
									// A failed request is reported with the local code and a
									// server code of 0.
									if (localErrorCode != 0) {
										Log.w(TAG, "BusinessCardSharedInfo fail localErrorCode:", localErrorCode);
										callback.onError(localErrorCode, 0);
										return;
									}
									BusinessCardSharedInfo sharedInfo = null;
									try {
										// A parse failure is only logged; sharedInfo stays null,
										// so the next check reports onError(0, 0), because the
										// local code is already known to be 0 here.
										sharedInfo = BusinessCardSharedInfo.parseFrom(sharedInfoBytes);
									} catch (InvalidProtocolBufferNanoException e) {
										Log.w(TAG, "BusinessCardSharedInfo parseFrom: ", e);
									}
									if (sharedInfo == null) {
										callback.onError(localErrorCode, 0);
										return;

									}
									LinkMessage sendShareInfo = new LinkMessage();
									sendShareInfo.linkUrl = sharedInfo.url;
									sendShareInfo.title = sharedInfo.title;
									sendShareInfo.description = sharedInfo.description;
									// With no image in the shared info, the link gets an empty
									// image URL and the extension gets angle 0.
									sendShareInfo.imageUrl = sharedInfo.image == null ? new byte[0] : sharedInfo.image.imageUrl;

									BusinessCardShareMessage shareMessage = new WwRichmessage.BusinessCardShareMessage();
									shareMessage.cardId = data.requestBusinessCardInfo().cardId.id;
									shareMessage.gid = data.requestBusinessCardInfo().cardId.gid;
									shareMessage.imageAngle = sharedInfo.image == null ? 0 : sharedInfo.image.imageAngle;
									// The card's id and gid travel as an extension on the link,
									// which getBusinessIdFromLinkMessage later reads to rebuild
									// the card id.
									sendShareInfo.setExtension(WwRichmessage.cARDSHAREDMESSAGE, shareMessage);
									Log.w(TAG,
											"BusinessCardSharedInfo linkUrl: ", StringUtil.getStringFromUTF8ByteString(sendShareInfo.linkUrl),
											" title: ", StringUtil.getStringFromUTF8ByteString(sendShareInfo.title),
											" description: ", StringUtil.getStringFromUTF8ByteString(sendShareInfo.description),
											" cardId: ", shareMessage.cardId,
											" gid: ", shareMessage.gid,
											" imageAngle: ", shareMessage.imageAngle,
											" imageUrl: ", StringUtil.getStringFromUTF8ByteString(sendShareInfo.imageUrl));

									callback.onComplete(sendShareInfo);
								}
							});
		}
		return true;
	}
	
	/**
	 * The target path is derived from fileId before the download and passed to the callback with
	 * whatever code the engine reports. The method returns true however the download ends.
	 */
	public boolean downLoadImageByFileId(String fileId, final IDownloadCardImageCallback callback) {
		String filePath = FileDownloadEngine.getDownloadFilePath(fileId);
		FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(fileId, 101, 0, filePath, null, null,
				null, null, new FileUpAndDownLoadEngine.IFileDownloadCallBack(){

					@Override
					public void onDownloadCompleted(String fileId,int errcode) {
						Log.d(TAG, "FtnDownloadFileToPath", errcode, fileId);
						if (callback != null) {
							callback.onResult(errcode, filePath);
						}
					}

					// Download progress is ignored; only completion is reported.
					@Override
					public void onProgressChanged(String fileId,
							int completeSize, int totalSize) {
					}
		});
		return true;
	}
	
	/**
	 * Keeps only the first result group; any further groups in the reply are dropped. A reply
	 * whose first group is null is treated like an empty reply.
	 */
	public void searchNameCard(String sSearch, final IGetAllNameCardCallback callback) {
		Application.getInstance().GetProfileManager().GetCurrentProfile()
				.getServiceManager().GetVcardrecognizeService()
				.searchBusinessCardByKey(sSearch,new ISearchBusinessCardCallback() {
							@Override
							public void onResult(int localErrorCode, BusinessCard[][] result) {
								Log.d(TAG, "searchNameCard localErrorCode: ", localErrorCode);
								List<BusinessCard> list = new ArrayList<BusinessCard>();
								if (result == null || result.length == 0 || result[0] == null) {
									Log.w(TAG, "searchNameCard card is null");
									if (callback != null) {
										callback.onResult(localErrorCode, localErrorCode, list);
									}
									return;
								}
								for (BusinessCard card : result[0]) {
									if (card == null) {
										continue;
									}
									list.add(card);
								}
								if (callback != null) {
									callback.onResult(localErrorCode, localErrorCode, list);
								}
							}
						});
	}
	
	/**
	 * Splits the reply into regular and shared results. A one-group reply, for example, leaves
	 * shareCards empty, and a null group leaves its list empty instead of failing.
	 */
	public void searchNameCard(String sSearch, final ISearchNameCardCallback callback) {
		Application.getInstance().GetProfileManager().GetCurrentProfile()
				.getServiceManager().GetVcardrecognizeService()
				.searchBusinessCardByKey(sSearch,new ISearchBusinessCardCallback() {
					@Override
					public void onResult(int localErrorCode, BusinessCard[][] result) {
						Log.d(TAG, "searchNameCard localErrorCode: ", localErrorCode);
						List<BusinessCard> list = new ArrayList<BusinessCard>();
						List<BusinessCard> shareList = new ArrayList<BusinessCard>();
						if (result == null || result.length == 0) {
							Log.w(TAG, "searchNameCard card is null");
							if (callback != null) {
								callback.onResult(localErrorCode, list, shareList);
							}
							return;
						}
						if (result[0] != null) {
							for (BusinessCard card : result[0]) {
								if (card == null) {
									continue;
								}
								list.add(card);
							}
						}
						if (result.length > 1 && result[1] != null) {
							for (BusinessCard card : result[1]) {
								if (card == null) {
									continue;
								}
								shareList.add(card);
							}
						}
						if (callback != null) {
							callback.onResult(localErrorCode, list, shareList);
						}
					}
				});
	}
	
	/**
	 * Reverses the extension set by shareNameCard. Returns null when the message is null, its link
	 * bytes do not decode, or it has no card extension.
	 */
	public static BusinessCardId getBusinessIdFromLinkMessage(LinkMessage data){
		if(data == null )
			return null;
		String link = TextUtil.newUTF8String(data.linkUrl);
		if (link == null) {
			return null;
		}
		BusinessCardShareMessage sharedCardMessage = data.getExtension(WwRichmessage.cARDSHAREDMESSAGE);
		Log.d(TAG, "getBusinessIdFromLinkMessage link=", link, " params=", sharedCardMessage);
		if (sharedCardMessage == null) {
			return null;
		}
		Log.d(TAG, "getBusinessIdFromLinkMessage link=", link, " postid=", sharedCardMessage.cardId);
		BusinessCardId cardId = new BusinessCardId();
		cardId.id = sharedCardMessage.cardId;
		cardId.gid = sharedCardMessage.gid;
		return cardId;
	}
	
	/**
	 * Returns true as soon as an id is found, before the card is fetched, so true does not mean
	 * the screen opened. The detail screen opens only when both codes are 0 and the list is
	 * non-empty, using its first card.
	 */
	public boolean jumpFrom(final Activity activity, LinkMessage data){
		BusinessCardId cardId = getBusinessIdFromLinkMessage(data);
		Log.w(TAG, "jumpFrom card id:", cardId == null ? "" : cardId.id);
		if (cardId == null) {
			return false;
		}
		getNameCardById(cardId, new IGetAllNameCardCallback() {
			
			@Override
			public void onResult(int iLocalCode, int iServerCode, List<BusinessCard> cards) {
				Log.d(TAG, "localCode", iLocalCode, "serverCode", iServerCode, "list size", cards == null ? 0 : cards.size());
				if (iLocalCode == 0
						&& iServerCode == 0
						&& cards != null && cards.size() > 0) {
					NameCardDetailActivity.Param param = new NameCardDetailActivity.Param();
					param.nameCardData = cards.get(0);
					WwUtil.startActivitySafely(activity, NameCardDetailActivity.obtainIntent(activity, param));
				}
			}
		});
		return true;
	}

	
	/**
	 * 分享名片墙
	 * @param callback
	 */
	public void getSharedNameCards(final IGetAllNameCardCallback callback){
		// Loads the shared card wall and adapts it like the other list calls: empty list on a null
		// or empty reply, and null entries skipped.
		Application.getInstance().GetProfileManager().GetCurrentProfile()
				.getServiceManager().GetVcardrecognizeService()
				.GetAllSharedBusinessCard(new ICommonBusinessCardCallback() {
					@Override
					public void onResult(int localErrorCode, BusinessCard[] result) {
						Log.d(TAG, "getSharedNameCards localErrorCode: ", localErrorCode, " cards length: ", result == null ? 0 : result.length);
						List<BusinessCard> list = new ArrayList<BusinessCard>();
						if (result == null || result.length == 0) {
							Log.w(TAG, "getSharedNameCards card is null");
							if (callback != null) {
								callback.onResult(localErrorCode, localErrorCode, list);
							}
							return;
						}
						for (BusinessCard card : result) {
							if (card == null) {
								continue;
							}
							list.add(card);
						}
						if (callback != null) {
							callback.onResult(localErrorCode, localErrorCode, list);
						}
					}
			});
	}
	
	/**
	 * Creates the card and, only when creation succeeds, shares the created card to the wall, so
	 * the callback reports the share result. A create failure goes straight to the callback, which
	 * must not be null on that path.
	 */
	public void createAndShareNameCard(ImageInfo image, List<FieldInfo> fieldList, boolean isManual, final IGetNameCardCallback callback) {
		final WwBusinesscard.BusinessCard card = new WwBusinesscard.BusinessCard();
		card.image = image;
		if (fieldList == null) {
			fieldList = new ArrayList<FieldInfo>();
		}
		// Same array fill as createNameCard; a null field list becomes an empty array instead of
		// failing.
		card.fieldList = fieldList.toArray(card.fieldList);
		card.isManual = isManual;
		Application.getInstance().GetProfileManager().GetCurrentProfile()
				.getServiceManager().GetVcardrecognizeService()
				.createBusinessCard(card, new ICreateBusinessCardCallback() {
			
			@Override
			public void onResult(int iErrCode, BusinessCard card1) {
				if (iErrCode == 0) {
					shareWallNameCard(card1, callback);
				} else {
					callback.onResult(iErrCode, card1);
				}
			}
		});
	}
	
	/**
	 * Unshares by id. The callback always gets a null card whatever the service returns, so only
	 * the code is meaningful, and it must not be null.
	 */
	public void getAndUnshareNameCard(BusinessCardId cardId, final IGetNameCardCallback callback) {
		Application.getInstance().GetProfileManager().GetCurrentProfile()
				.getServiceManager().GetVcardrecognizeService()
				.ShareBusinessCardByCardId(cardId, false, new IGetBusinessCardCallback() {
					@Override
					public void onResult(int iErrCode, BusinessCard card) {
						Log.d(TAG, "getAndUnshareNameCard", iErrCode);
						callback.onResult(iErrCode, null);
					}
				});
	}
	
	
	/**
	 * The true flag shares the card; a null callback is allowed and just skips the report.
	 */
	public void shareWallNameCard(BusinessCard card, IGetNameCardCallback callback) {
		Application.getInstance().GetProfileManager().GetCurrentProfile()
				.getServiceManager().GetVcardrecognizeService()
				.ShareBusinessCard(card, true, new IGetBusinessCardCallback() {
					@Override
					public void onResult(int iErrCode, BusinessCard card) {
						Log.d(TAG, "shareNameCard", iErrCode, card != null);
						if (callback != null) {
							callback.onResult(iErrCode, card);
						}
					}
				});
	}
	
	/**
	 * Same call as shareWallNameCard with the flag false to unshare, and the same null-callback
	 * handling.
	 */
	public void unshareWallNameCard(BusinessCard card, IGetNameCardCallback callback) {
		Application.getInstance().GetProfileManager().GetCurrentProfile()
				.getServiceManager().GetVcardrecognizeService()
				.ShareBusinessCard(card, false, new IGetBusinessCardCallback() {
					
					@Override
					public void onResult(int iErrCode, BusinessCard card) {
						Log.d(TAG, "unshareNameCard", iErrCode, card != null);
						if (callback != null) {
							callback.onResult(iErrCode, card);
						}
					}
				});
	}

	/**
	 * Comment calls go through the service's static accessor, not the current profile chain used
	 * by the card calls.
	 */
	public void addCommentBusinessCard(SharedCardComment comment, ISharedCardCommentCallback callback) {
		VcardrecognizeService.getService().AddCommentBusinessCard(comment, callback);
	}


	//删除评论
	public void delCommentBusinessCard(BusinessCardId cardId, SharedCardCommentId commentId, ISharedCardCommentCallback callback) {
		VcardrecognizeService.getService().DelCommentBusinessCard(cardId, commentId, callback);
	}


	/**
	 * A null card id returns without calling the callback.
	 */
	public void getSharedCardAllCommentList(BusinessCardId cardId,IGetSharedCardCommentListCallback callback) {
		if (cardId == null) {
			return;
		}
		VcardrecognizeService.getService().GetSharedCardAllCommentList(cardId, callback);
	}

	/**
	 * 标记名片夹已读
	 */
	public void markWallNameCardRead() {
		VcardrecognizeService.getService().MarkRead();
	}
	
	/**
	 * 同步名片夹名片
	 */
	public void syncWallNameCard() {
		// Does nothing without a profile, and syncs only when the corporation config enables the
		// card app; the log records which case applied.
		if (!AccountHelper.isProfileExist()) {
			return;
		}
		Corpinfo.CorpConfig corpConfig = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
		boolean isOpen = VcardrecognizeService.getService().isOpenVcardApp(corpConfig);
		if (isOpen) {
			VcardrecognizeService.getService().Sync();
		}
		Log.d(TAG, "syncWallNameCard isOpen: ", isOpen);
	}
	
	/**
	 * 获取名片夹名片数量
	 * @return
	 */
	public int getWallNameCardCount() {
		// Reads the shared card count straight from the service, with no callback.
		return VcardrecognizeService.getService().GetAllSharedBusinessCardSize();
	}
	
	public boolean needWallNameCardRedPoint() {
		// The service decides whether the wall shows a red point; this method only forwards its
		// answer.
		return VcardrecognizeService.getService().ShouldShowRedPoint();
	}
	
	public int getWallNameCardUnreadCount() {
		// Unread count comes straight from the service and is not derived from the cached wall
		// list.
		return VcardrecognizeService.getService().GetUnReadCardsCount();
	}

	/**
	 * Keeps only a reference to the bitmap; an earlier bitmap is dropped without being recycled,
	 * so callers manage its lifetime.
	 */
	public void setCurrentNameCardImage(Bitmap bmp) {
		mCurrentOpenNameCardImage = bmp;
	}

	/**
	 * Returns null until a bitmap has been set, or after null was set.
	 */
	public Bitmap getCurrentNameCardImage() {
		return mCurrentOpenNameCardImage;
	}

}
