/*
 * Routes each contact operation either to the local ContactService of the superclass or to the
 * ContactService of the current SaaS profile, and converts users and callbacks between the two
 * model packages. Most queries go to SaaS while CloudServiceUtil.isCouldServiceOpen() is true.
 * Operations on one user go to SaaS when that user is SaaS-only. SaaS user results are first
 * written into the local cache through CloudServiceUtil.refreshCloudToLocalCache, and only then
 * converted to local User objects and handed to the caller. Corp info requests are split by corp
 * id, and the byte results of both sides are concatenated. Observers are mirrored onto the SaaS
 * service through wrapper objects kept in mLocal2SaasMap.
 */
package com.tencent.weworklocal.foundation.logic;

import com.google.common.primitives.Bytes;
import com.google.common.primitives.Longs;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.IGetUserByIdCallback2;
import com.tencent.wework.foundation.callback.IScanContactByWxCodeCallback;
import com.tencent.wework.foundation.model.User;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInfoListCallback;
import com.tencent.weworklocal.foundation.callback.IGetOpenCorpInfo;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserOrWeixinCallback;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.observer.IContactServiceObserver;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;
import com.tencent.weworklocal.foundation.utils.SeperateAndMerged;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人
 */
public class ContactServiceDispacher extends ContactService {
	private static final String TAG = "ContactServiceDispacher";
	
	/**
	 * Maps each local observer to the SaaS observer that forwards to it.
	 * removeContactServiceObserver can then unregister that same wrapper from the SaaS service.
	 * Keys are compared with equals/hashCode of the local observer.
	 */
	private HashMap<com.tencent.weworklocal.foundation.observer.IContactServiceObserver, com.tencent.wework.foundation.observer.IContactServiceObserver> mLocal2SaasMap = new HashMap<com.tencent.weworklocal.foundation.observer.IContactServiceObserver, com.tencent.wework.foundation.observer.IContactServiceObserver>();

	protected ContactServiceDispacher(long nativeHandle) {
		super(nativeHandle);
	}

	/**
	 * Walks application, current profile and service manager to reach the SaaS contact service. If
	 * any step throws, the Throwable is logged at level 4 and null is returned, so the lookup
	 * itself never throws.
	 */
	public static com.tencent.wework.foundation.logic.ContactService getSaasService() {
		com.tencent.wework.foundation.logic.ContactService service = null;
		try {
			service = com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetContactService();
		} catch (Throwable e) {
			WwLog.log(4, TAG, "ContactServiceDispacher getSaasService exception " + e);
		}
		return service;
	}

	/**
	 * 搜索联系人。
	 * @param key   搜索关键字。
	 * @param callback  回调接口。
	 */
	@Override
	public void SearchContact(String key, final IGetUserByIdCallback callback) {
		// The cloud flag is checked at call time, so the route can change between two calls.
		if(CloudServiceUtil.isCouldServiceOpen()) {
			// The two true flags are passed unchanged to SearchContactIncludeXid. The info string
			// of the SaaS result is not forwarded to the caller.
			getSaasService().SearchContactIncludeXid(key, true, true, new IGetUserByIdCallback2() {
				@Override
				public void onResult(final int errorCode, String info, final User[] saasUserList) {
					// The caller is answered only after the cache refresh completes. The refresh's
					// own errCode is ignored, and the caller receives the SaaS search's errorCode.
					CloudServiceUtil.refreshCloudToLocalCache(saasUserList, new ICommonResultCallback() {
						@Override
						public void onResult(int errCode) {
							callback.onResult(errorCode, ModelConverterUtil.convertToLocalModelUserList(saasUserList));
						}
					});
				}
			});
		} else {
			// With the cloud service off, the search runs only in the local native service.
			super.SearchContact(key, callback);
		}
	}

	/**
	 * 在本地联系人中进行搜索。
	 * @param iSearchFlag   搜索标记。
	 * @param key   搜索关键字。
	 * @param callback  回调接口，结果在完成后通过callback进行回调。
	 */
	@Override
	public void SearchLocalContact(int iSearchFlag, String key,	final IGetUserByIdCallback callback) {


		// Same flow as SearchContact: SaaS local search, cache refresh, then conversion to local
		// users.
		if(CloudServiceUtil.isCouldServiceOpen()) {

			getSaasService().SearchLocalContact(iSearchFlag, key, new com.tencent.wework.foundation.callback.IGetUserByIdCallback() {
				@Override
				public void onResult(final int errorCode, final User[] saasUserList) {
					CloudServiceUtil.refreshCloudToLocalCache(saasUserList, new ICommonResultCallback() {
						@Override
						public void onResult(int errCode) {
							callback.onResult(errorCode, ModelConverterUtil.convertToLocalModelUserList(saasUserList));
						}
					});
				}
			});
		} else {
			super.SearchLocalContact(iSearchFlag, key, callback);
		}
	}

	/**
	 * 在企业通讯录中进行搜索。云服务开启时以第二个参数作为关键字搜索。
	 * @param callback  回调接口。
	 */
	@Override
	public void SearchNodeContact(String key, String adminFlag, final IGetUserByIdCallback callback) {
		// When the cloud service is open, adminFlag is used as the search keyword and key is
		// ignored. The local path receives both arguments.
		if(CloudServiceUtil.isCouldServiceOpen()) {
			// With cloud open but no SaaS login, the caller gets -1 and a null list at once, and
			// no search runs.
			if(!CloudServiceUtil.isCurrentSaasProfileLogin()) {
				callback.onResult(-1, null);
				return;
			}
			getSaasService().SearchContactIncludeXid(adminFlag, true, true, new IGetUserByIdCallback2() {
				@Override
				public void onResult(final int errorCode, String info, final User[] saasUserList) {
					CloudServiceUtil.refreshCloudToLocalCache(saasUserList, new ICommonResultCallback() {
						@Override
						public void onResult(int errCode) {
							callback.onResult(errorCode, ModelConverterUtil.convertToLocalModelUserList(saasUserList));
						}
					});
				}
			});
		} else {
			super.SearchNodeContact(key, adminFlag, callback);
		}
	}

	/**
	 * 在其列表中找到网络已匹配的联系人。
	 * @param iGetType  获取类型。
	 * @param callback  回调接口，返回匹配结果。
	 */
	@Override
	public void GetMatchedContactList(int iGetType, final IGetUserByIdCallback callback) {
		// SaaS results are refreshed into the local cache before being converted and returned, as
		// in the search methods.
		if(CloudServiceUtil.isCouldServiceOpen()) {
			getSaasService().GetMatchedContactList(iGetType, new com.tencent.wework.foundation.callback.IGetUserByIdCallback() {
				@Override
				public void onResult(final int errorCode, final User[] saasUserList) {
					CloudServiceUtil.refreshCloudToLocalCache(saasUserList, new ICommonResultCallback() {
						@Override
						public void onResult(int errCode) {
							callback.onResult(errorCode, ModelConverterUtil.convertToLocalModelUserList(saasUserList));
						}
					});
				}
			});
		} else {
			super.GetMatchedContactList(iGetType, callback);
		}
	}
	

	/**
	 * 操作联系人。
	 * @param iOpType		操作类型
	 * @param strKey		操作参数
	 * @param user			联系人
	 * @param callback 回调接口
	 */
	@Override
	public void OperateContact(int iOpType, String strKey, final com.tencent.weworklocal.foundation.model.User user,	final ICommonStringCallback callback) {
		// Routing here depends on the user, not on the cloud flag: a SaaS-only user is handled by
		// the SaaS service with its own SaaS User object.
		if(user.isOnlySaasUser()) {
			// Both origin and the trailing int are passed as 0 on the SaaS path. The callback only
			// relays errCode and errMsg.
			getSaasService().OperateContact(iOpType, strKey, user.getSaasUser(), 0, 0, new com.tencent.wework.foundation.callback.ICommonStringCallback() {
				@Override
				public void onResult(int errCode, String errMsg) {
					callback.onResult(errCode, errMsg);
				}
			});
		} else {
			// On the local path the origin is fixed at 0.
			super.OperateContact(iOpType, strKey, user, 0, callback);
		}
	}

	/**
	 * 操作联系人。
	 * @param iOpType		操作类型
	 * @param strKey		操作参数
	 * @param user			联系人
	 * @param uOpOrigin     来源
	 * @param callback 回调接口
	 */
	@Override
	public void OperateContact(int iOpType, String strKey, final com.tencent.weworklocal.foundation.model.User user,	 int uOpOrigin, final ICommonStringCallback callback) {
		// As the first overload, but the caller's uOpOrigin is forwarded on both paths.
		if(user.isOnlySaasUser()) {
			getSaasService().OperateContact(iOpType, strKey, user.getSaasUser(), uOpOrigin, 0,new com.tencent.wework.foundation.callback.ICommonStringCallback() {
				@Override
				public void onResult(int errCode, String errMsg) {
					callback.onResult(errCode, errMsg);
				}
			});
		} else {
			// The local path uses the seven-argument overload with bAddSC false and
			// bSendCardInChat true.
			super.OperateContact(iOpType, strKey, user, uOpOrigin, false, true, callback);
		}
	}

	/**
	 * 操作联系人。
	 * @param iOpType		操作类型
	 * @param strKey		操作参数
	 * @param user			联系人
	 * @param bAddSC        强制添加
     * @param callback 回调接口
	 */
	@Override
	public void OperateContact(int iOpType, String strKey, final com.tencent.weworklocal.foundation.model.User user, boolean bAddSC, boolean bSendCardInChat, final ICommonStringCallback callback) {
		// The origin is 0 on both paths here. The SaaS call also passes 0 as its last int
		// argument.
		if(user.isOnlySaasUser()) {
			getSaasService().OperateContact(iOpType, strKey, user.getSaasUser(), 0, bAddSC, bSendCardInChat, 0, new com.tencent.wework.foundation.callback.ICommonStringCallback() {
				@Override
				public void onResult(int errCode, String errMsg) {
					callback.onResult(errCode, errMsg);
				}
			});
		} else {
			super.OperateContact(iOpType, strKey, user, bAddSC, bSendCardInChat, callback);
		}
	}


    /**
	 * 操作联系人。
	 * @param iOpType		操作类型
	 * @param strKey		操作参数
	 * @param user			联系人
	 * @param uOpOrigin     来源
	 * @param bAddSC        强制添加
     * @param callback 回调接口
	 */
	@Override
	public void OperateContact(int iOpType, String strKey, final com.tencent.weworklocal.foundation.model.User user,	int uOpOrigin, boolean bAddSC, boolean bSendCardInChat, final ICommonStringCallback callback) {
		// Full-argument form: every caller value is forwarded. Only the SaaS call gets an extra
		// trailing 0.
		if(user.isOnlySaasUser()) {
				getSaasService().OperateContact(iOpType, strKey, user.getSaasUser(), uOpOrigin, bAddSC, bSendCardInChat, 0, new com.tencent.wework.foundation.callback.ICommonStringCallback() {
				@Override
				public void onResult(int errCode, String errMsg) {
					callback.onResult(errCode, errMsg);
				}
			});
		} else {
			super.OperateContact(iOpType, strKey, user, uOpOrigin, bAddSC, bSendCardInChat, callback);
		}
	}

	/**
	 * 更新联系人某项备注
	 * @param user 需要更改备注的联系人
	 * @param strKeyValueName 备注项名称
	 * @param strKeyValueItem 备注内容
	 * @param callback 回调
	 */
	@Override
	public void updateColleagueRemarkItems(final com.tencent.weworklocal.foundation.model.User user, String strKeyValueName, String strKeyValueItem, final ICommonStringCallback callback) {

		// A remark change for a SaaS-only user is written through the SaaS service. All other
		// users go to the local service.
		if(user.isOnlySaasUser()) {
			getSaasService().updateColleagueRemarkItems(user.getSaasUser(), strKeyValueName, strKeyValueItem, new com.tencent.wework.foundation.callback.ICommonStringCallback() {
				@Override
				public void onResult(int errCode, String errMsg) {
					callback.onResult(errCode, errMsg);
				}
			});
		} else {
			super.updateColleagueRemarkItems(user, strKeyValueName, strKeyValueItem, callback);
		}		
	}

	/**
	 * 获取联系人资料。
	 * @param iFlag	获取方式
	 * @param strCode	联系人代码
	 * @param callback	联系人资料回调接口
	 * 
	 */
	@Override
	public void GetContactByCode(int iFlag, String strCode, final IGetUserByIdCallback callback) {
		// A SaaS lookup fills the local cache before the converted users reach the caller.
		if(CloudServiceUtil.isCouldServiceOpen()) {
			getSaasService().GetContactByCode(iFlag, strCode, new com.tencent.wework.foundation.callback.IGetUserByIdCallback() {
				@Override
				public void onResult(final int errorCode, final User[] saasUserList) {
					CloudServiceUtil.refreshCloudToLocalCache(saasUserList, new ICommonResultCallback() {
						@Override
						public void onResult(int errCode) {
							callback.onResult(errorCode, ModelConverterUtil.convertToLocalModelUserList(saasUserList));
						}
					});
				}
			});
		} else {
			super.GetContactByCode(iFlag, strCode, callback);
		}
	}

	/**
	 * @param iFlag
	 * @param strCode
	 * @param callback
	 * @param isRefreshSaasToLocal 是否需要刷新本地缓存
	 */
	@Override
	public void GetContactByCode(int iFlag, String strCode, IGetUserByIdCallback callback, boolean isRefreshSaasToLocal) {
		// true goes through the three-argument override, which still checks the cloud flag. false
		// always uses the local native lookup, even when the cloud service is open.
		if(isRefreshSaasToLocal) {
			GetContactByCode(iFlag, strCode, callback);
		} else {
			super.GetContactByCode(iFlag, strCode, callback);
		}
	}

	/**
	 * 通过扫描微信二维码添加外部联系人。
	 * @param strCode	即移动端提供的WxCode。
	 * @param callback	回调接口。
	 */
	@Override
	public void ScanContactByWXCode(String strCode, final IGetUserOrWeixinCallback callback) {
		// The SaaS scan returns one user plus a msgAck byte array. Both are forwarded after the
		// user is written into the local cache, and the info string is dropped.
		if(CloudServiceUtil.isCouldServiceOpen()) {
			getSaasService().ScanContactByWXCode(strCode, new IScanContactByWxCodeCallback() {
				@Override
				public void onResult(final int errorCode, String info, final User user, final byte[] msgAck) {
					CloudServiceUtil.refreshCloudToLocalCache(user, new ICommonResultCallback() {
						@Override
						public void onResult(int errCode) {
							callback.onResult(errorCode, ModelConverterUtil.convertToLocalModelUser(user), msgAck);
						}
					});
				}
			});
		} else {
			super.ScanContactByWXCode(strCode, callback);
		}
	}
	

	/**
	 * 联系人是否存在，本地没有时再查询云端。
	 * @param userId	用户ID。
	 * @return	true表示联系人已存在。
	 */
	@Override
	public boolean IsContactAdded(long userId) {
		// The local service is asked first. SaaS is consulted only when the local answer is false,
		// and regardless of the cloud flag. So true from either side yields true.
		boolean local = super.IsContactAdded(userId);
		if(!local) {
			local = getSaasService().IsContactAdded(userId);
		}
		return local;
	}
	
	/**
	 * 获取新的推荐人列表的数目。
	 * @param iRecommandType  推荐类型。
	 * @return 新推荐人数目。	
	 */
	@Override
	public int getNewRecommendNum(int iRecommandType) {
		if(CloudServiceUtil.isCouldServiceOpen()) {
			return getSaasService().getNewRecommendNum(iRecommandType);
		}
		return super.getNewRecommendNum(iRecommandType);
	}
	
	/**
	 * 清除newRecommendNum。
	 * @param iRecommandType  推荐类型。
	 */
	@Override
	public void clearNewRecommendNum(int iRecommandType) {
		// Unlike the getters, clearing is not exclusive: SaaS is cleared when the cloud service is
		// open, and the local count is then always cleared too.
		if(CloudServiceUtil.isCouldServiceOpen()) {
			getSaasService().clearNewRecommendNum(iRecommandType);
		}
		super.clearNewRecommendNum(iRecommandType);
	}

	/**
	 * Same either-or routing as getNewRecommendNum: with cloud open only the SaaS answer is
	 * returned.
	 */
	@Override
	public boolean isRecommendCalculating(int iRecommandType) {
		if(CloudServiceUtil.isCouldServiceOpen()) {
			return getSaasService().isRecommendCalculating(iRecommandType);
		}
		return super.isRecommendCalculating(iRecommandType);
	}

	/**
	 * 获得开始建群的企业信息.
	 * @param isForce
	 * @param callback
	 */
	@Override
	public void getOpenCorpInfo(boolean isForce, final IGetOpenCorpInfo callback) {
		// The SaaS result's errCode, corpId and errMsg are passed to the local callback unchanged.
		if(CloudServiceUtil.isCouldServiceOpen()) {
			getSaasService().getOpenCorpInfo(isForce, new com.tencent.wework.foundation.callback.IGetOpenCorpInfo() {
				@Override
				public void onResult(int errCode, long corpId, String errMsg) {
					callback.onResult(errCode, corpId, errMsg);
				}
			});
		} else {
			super.getOpenCorpInfo(isForce, callback);
		}
	}

	/**
	 * 手动触发刷新推荐人列表
	 * @param iType  推荐类型。
	 */
	@Override
	public void syncRecommendList(int iType) {
		if(CloudServiceUtil.isCouldServiceOpen()) {
			getSaasService().syncRecommendList(iType);
		} else {
			super.syncRecommendList(iType);
		}
	}

	/**
	 * 刷新额外的一些用户信息
	 * @param user 要刷新额外信息的用户
	 * @return 刷新好的用户
	 */
	@Override
	public com.tencent.weworklocal.foundation.model.User RefreshExtraUserInfo(final com.tencent.weworklocal.foundation.model.User user) {
		// For a SaaS-only user, the refreshed SaaS user is stored back into the given object via
		// refreshSaasUser. The same instance is returned, not a new one.
		if(user.isOnlySaasUser()) {
			User result = getSaasService().RefreshExtraUserInfo(user.getSaasUser());
			user.refreshSaasUser(result);
			return user;
		} else {
			return super.RefreshExtraUserInfo(user);
		}
	}

	/**
	 * 搜索本地通讯录加上群组信息
	 * @param stUsers    要加群组信息的user
	 * @param keyWords   搜索的关键字
	 * @return 搜索后的结果列表
	 */
	@Override
	public com.tencent.weworklocal.foundation.model.User[] AppendSearchLocalContactByGroupInfo(com.tencent.weworklocal.foundation.model.User[] stUsers, String keyWords) {

		// The local search always runs first. Its result is the input to the SaaS step below.
		com.tencent.weworklocal.foundation.model.User[] localUsers = super.AppendSearchLocalContactByGroupInfo(stUsers, keyWords);
		// This path needs both the cloud service open and a logged-in SaaS profile. Otherwise the
		// local result is returned as is.
		if(CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()) {
			// The local results are converted to SaaS users and extended by the SaaS service. Its
			// output, converted back, replaces the local array as the return value.
			com.tencent.wework.foundation.model.User[] saasUsers = getSaasService().AppendSearchLocalContactByGroupInfo(
					ModelConverterUtil.convertToSaasModelUserList(localUsers), keyWords);
			return ModelConverterUtil.convertToLocalModelUserList(saasUsers);
		}
		return localUsers;
	}

	/**
	 * 获取企业信息.
	 * @param corpIds
	 * @param callback 返回的是byte的数组
	 */
	@Override
	public void GetCorpBriefInfoList(long[] corpIds, final IGetCorpInfoListCallback callback) {

		// The corp ids are boxed into a list and split by isSaas into the inherited localList and
		// saasList. Each side is queried separately, and onDataCallback merges the byte results.
		new SeperateAndMerged<Long, Byte>(Longs.asList(corpIds)) {
			@Override
			protected boolean isSaas(Long item) {
				// A corp id goes to SaaS only when the cloud service is open and the id differs
				// from the login user's corp id. The login user's own corp is always served
				// locally.
				return CloudServiceUtil.isCouldServiceOpen() && (item != WwUtil.IWWUTIL_DELEGATE.getLoginUserCorpId());
			}

			@Override
			public void onDataCallback(List<Long> saasList, List<Byte> resultList) {
				// A non-empty partial result is appended to resultList. A null or empty one keeps what
				// an earlier path delivered. So the byte array handed to the caller is the
				// concatenation of both paths' data.
				if(null != resultList && !resultList.isEmpty()) {
					List<Byte> merged = new ArrayList<Byte>();
					if(null != this.resultList) {
						merged.addAll(this.resultList);
					}
					merged.addAll(resultList);
					this.resultList = merged;
				}
			}

			@Override
			public void onResult(int errCode) {
				// The merged bytes are unboxed into a single byte[] for the caller, together with
				// the errCode that SeperateAndMerged reports.
				callback.onResult(errCode, Bytes.toArray(getResultList()));
			}

			@Override
			public void processLocal(final IProecssCallback<List<Byte>> callback) {
				// ContactServiceDispacher.super is needed to reach the superclass method from
				// inside the anonymous class. The local byte[] is wrapped as a List<Byte> with an
				// empty info string.
				ContactServiceDispacher.super.GetCorpBriefInfoList(Longs.toArray(localList), new IGetCorpInfoListCallback() {
					@Override
					public void onResult(int errCode, byte[] corpInfo) {
						callback.onResult(errCode, "", Bytes.asList(corpInfo));
					}});
			}

			@Override
			public void processSaas(final IProecssCallback<List<Byte>> callback) {
				// Only the ids that isSaas selected are sent to the SaaS service.
				ContactServiceDispacher.getSaasService().GetCorpBriefInfoList(Longs.toArray(saasList), new com.tencent.wework.foundation.callback.IGetCorpInfoListCallback() {
					@Override
					public void onResult(int errCode, byte[] corpInfo) {
						callback.onResult(errCode, "", Bytes.asList(corpInfo));
					}});
			}

			@Override
			public List<Byte> getResultList() {
				return resultList;
			}
		}.startProcess();
	}

	/**
	 * 刷新企业信息.
	 * @param corpIds
	 * @param callback 返回的是byte的数组
	 */
	@Override
	public void RefreshCorpBriefInfoList(long[] corpIds, final IGetCorpInfoListCallback callback) {
		// Same split and merge as GetCorpBriefInfoList, but each side calls its Refresh variant.
		new SeperateAndMerged<Long, Byte>(Longs.asList(corpIds)) {
			@Override
			protected boolean isSaas(Long item) {
				return CloudServiceUtil.isCouldServiceOpen() && (item != WwUtil.IWWUTIL_DELEGATE.getLoginUserCorpId());
			}

			@Override
			public void onDataCallback(List<Long> saasList, List<Byte> resultList) {
				// Appends each non-empty partial result and ignores empty or null ones, as in
				// GetCorpBriefInfoList.
				if(null != resultList && !resultList.isEmpty()) {
					List<Byte> merged = new ArrayList<Byte>();
					if(null != this.resultList) {
						merged.addAll(this.resultList);
					}
					merged.addAll(resultList);
					this.resultList = merged;
				}
			}

			@Override
			public void onResult(int errCode) {
				callback.onResult(errCode, Bytes.toArray(getResultList()));
			}

			@Override
			public void processLocal(final IProecssCallback<List<Byte>> callback) {
				ContactServiceDispacher.super.RefreshCorpBriefInfoList(Longs.toArray(localList), new IGetCorpInfoListCallback() {
					@Override
					public void onResult(int errCode, byte[] corpInfo) {
						callback.onResult(errCode, "", Bytes.asList(corpInfo));
					}});
			}

			@Override
			public void processSaas(final IProecssCallback<List<Byte>> callback) {
				ContactServiceDispacher.getSaasService().RefreshCorpBriefInfoList(Longs.toArray(saasList), new com.tencent.wework.foundation.callback.IGetCorpInfoListCallback() {
					@Override
					public void onResult(int errCode, byte[] corpInfo) {
						callback.onResult(errCode, "", Bytes.asList(corpInfo));
					}});
			}

			@Override
			public List<Byte> getResultList() {
				return resultList;
			}
		}.startProcess();
	}

	/**
	 * 获取已经缓存过的企业信息
	 * @param corpId
	 */
	@Override
	public GrandLogin.CorpBriefInfo getCachedCorpBreifInfo(long corpId) {

		// Uses the same rule as the corp id split above: another corp with the cloud service open
		// is read from the SaaS cache and converted. The login user's corp is read locally.
		if(CloudServiceUtil.isCouldServiceOpen() && (corpId != WwUtil.IWWUTIL_DELEGATE.getLoginUserCorpId())) {
			return ModelConverterUtil.convertToLocalModelBriefInfo(getSaasService().getCachedCorpBreifInfo(corpId));
		}
		return super.getCachedCorpBreifInfo(corpId);
	}

	@Override
	public GrandLogin.CorpBriefInfo getCachedExternalCorpBreifInfo(long corpId) {
		// Unlike getCachedCorpBreifInfo, the login corp is not excluded: with cloud open, every id
		// is read from the SaaS cache.
		if(CloudServiceUtil.isCouldServiceOpen()) {
			return ModelConverterUtil.convertToLocalModelBriefInfo(getSaasService().getCachedCorpBreifInfo(corpId));
		}
		// The local fallback is the ordinary cached lookup; no separate external lookup runs.
		return super.getCachedCorpBreifInfo(corpId);
	}

	@Override
	public boolean HasContactList(int iType) {
		// With cloud open only SaaS is asked, so local contact lists are not considered.
		if(CloudServiceUtil.isCouldServiceOpen()) {
			return getSaasService().HasContactList(iType);
		}
		return super.HasContactList(iType);
	}

	@Override
	public boolean SyncContactList(int iType) {
		// Returns the SaaS result when the cloud service is open, and only then skips the local
		// sync.
		if(CloudServiceUtil.isCouldServiceOpen()) {
			return getSaasService().SyncContactList(iType);
		}
		return super.SyncContactList(iType);
	}

	@Override
	public void addContactServiceObserver(com.tencent.weworklocal.foundation.observer.IContactServiceObserver oberver) {
		// The observer is always added to the local service. SaaS mirroring happens only if the
		// cloud flag is on at the time of this call.
		super.addContactServiceObserver(oberver);
		if(CloudServiceUtil.isCouldServiceOpen()) {
			com.tencent.wework.foundation.observer.IContactServiceObserver saasListener = mLocal2SaasMap.get(oberver);

			// An existing wrapper is reused, so the same local observer maps to one SaaS wrapper.
			// Each wrapper method forwards its arguments unchanged.
			if(saasListener == null) {
				saasListener = new com.tencent.wework.foundation.observer.IContactServiceObserver() {

					@Override
					public void OnApplyUnReadCountChanged(int iNewApplyUnread) {
						oberver.OnApplyUnReadCountChanged(iNewApplyUnread);
					}

					@Override
					public void OnSyncContactFinish(int iType, boolean bChanged) {
						oberver.OnSyncContactFinish(iType, bChanged);
					}

					@Override
					public void OnContactListUnradCountChanged(int iType, int iUnreadCount, int iNew) {
						oberver.OnContactListUnradCountChanged(iType, iUnreadCount, iNew);
					}
				};
			}
			// The map is updated before SaaS registration so that a later remove can find the
			// wrapper.
			mLocal2SaasMap.put(oberver, saasListener);
			getSaasService().addContactServiceObserver(saasListener);
		}
	}

	@Override
	public void removeContactServiceObserver(IContactServiceObserver observer) {
		super.removeContactServiceObserver(observer);

		// The wrapper is removed from the map whatever the current cloud flag is. SaaS is
		// contacted only if a wrapper existed.
		com.tencent.wework.foundation.observer.IContactServiceObserver saasListener = mLocal2SaasMap.remove(observer);

		if(saasListener != null) {
			getSaasService().removeContactServiceObserver(saasListener);
		}
	}
}
