/*
 * Wraps a native group-live service behind Java methods. Most public methods turn a protobuf-nano
 * request into bytes with MessageNano.toByteArray and pass it, with mNativeHandle, to a matching
 * native method. For asynchronous calls, the caller's typed callback is wrapped in an adapter that
 * parses the returned bytes into a GroupliveCgi response. A null payload or a parse failure
 * reaches the caller as a null response next to the native codes and message, so callers must
 * check both. A few methods instead parse native return values at once, or hand a raw callback
 * straight through. Push events run the other way: one internal observer is registered with native
 * code on the first addObserver and relays OnGroupLiveMicPush to the external observer list until
 * a removeObserver leaves that list empty.
 */
package com.tencent.wework.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.foundation.callback.GetEmailTypeCallback;
import com.tencent.wework.foundation.callback.ICheckAttendanceExceptionCallback;
import com.tencent.wework.foundation.callback.ICommonPbDataCallback;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.common.WeakObserverList;
import com.tencent.wework.foundation.generateCallback.Common_arrayB_string_I_Callback;
import com.tencent.wework.foundation.generateCallback.Common_string_arrayB_Callback;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.foundation.observer.IGroupLiveServiceObserver;

import java.util.ArrayList;

/**
 * Holds mNativeHandle, inherited from NativeHandleHolder, and passes it as the first argument of
 * every native call. The only other state is the external observer list and the single internal
 * observer.
 */
public class GroupLiveService extends NativeHandleHolder {
	private static final String TAG = "GroupLiveService";

	/**
	 * Walks Application, profile manager, current profile and service manager on each call;
	 * nothing is cached here, so every call repeats the whole chain.
	 */
	public static GroupLiveService getGroupLiveService() {
		return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getGroupLiveService();
	}
	/**
	 * Protected, so callers reach instances through getGroupLiveService. The handle stored here is
	 * the one every method forwards to native code, and nothing on this side checks it for zero.
	 */
	protected GroupLiveService(long nativeHandle) {
		mNativeHandle = nativeHandle;
	}

	/**
	 * Native entry points. A byte[] argument is a serialized GroupliveCgi request, and results
	 * come back through the given callback, which the public wrappers below decode into typed
	 * responses.
	 */
	private native void nativeGetLivingOnline(long nativeHandle, byte[] byGetLivingOnlineReq,
												   ICommonPbDataCallback callback);
	private native void nativeCreateLiving(long nativeHandle, byte[] byCreateLivingReq,
											 ICheckAttendanceExceptionCallback callback);
	private native void nativeGetComments(long nativeHandle, byte[] byGetCommentListReq,
											ICommonPbDataCallback callback);
	private native void nativeControlLivingConfig(long nativeHandle, byte[] byControlLivingConfigReq,
												   ICommonPbDataCallback callback);
	private native void nativeMarkEndAndGetLiveStat(long nativeHandle, long livingid,
												   ICommonPbDataCallback callback);

	private native void nativeGetMICList(long nativeHandle, byte[] byGetLiveMemberListReq,
										 ICheckAttendanceExceptionCallback callback);

	private native void nativeControlMIC(long nativeHandle, byte[] byControlLiveMembersReq,
										 ICheckAttendanceExceptionCallback callback);

	/**
	 * Returns serialized LivingLogList bytes synchronously, or null, which GetCachedLivingLog
	 * turns into a null result.
	 */
	private native byte[] nativeGetCachedLivingLog(long nativeHandle);
	private native void nativeKickOffAudience(long nativeHandle, byte[] byKickOffReq,
									 ICheckAttendanceExceptionCallback callback);
	private native void nativeFetchLivingLog(long nativeHandle, long livingId,
									 ICommonPbDataCallback callback);
	private native void nativeDeleteReplay(long nativeHandle, long replayid,
											 ICommonStringCallback callback);
	private native void nativeGetShareURL(long nativeHandle, byte[] byGetLiveShareURLReq,
										   ICommonPbDataCallback callback);
	/**
	 * Class ids travel as a plain long array in both directions, passed through as is by
	 * SetEduLivingClassId and GetEduLivingClassIds.
	 */
	private native void nativeSetEduLivingClassId(long nativeHandle, long[] classId);
	private native long[] nativeGetEduLivingClassIds(long nativeHandle);

	private native void nativeGetLiveInfo(long nativeHandle, long livingId, ICommonPbDataCallback callback);
	/**
	 * Both return serialized LivingComment bytes directly and also take a callback, which their
	 * public wrappers hand to native code untouched.
	 */
	private native byte[] nativeEnterLiveRoom(long nativeHandle, long livingId, ICommonStringCallback callback);
	private native byte[] nativSendComment(long nativeHandle, long livingId, String content, GetEmailTypeCallback callback);

	private native void nativAskMIC(long nativeHandle,byte[] rspbyte,
									 ICheckAttendanceExceptionCallback callback);
	private native void nativGetMICMemberInfo(long nativeHandle,byte[] rspbyte,
									ICheckAttendanceExceptionCallback callback);
	private native void nativeGetMICStatus(long nativeHandle,byte[] rspbyte,
									ICheckAttendanceExceptionCallback callback);
	private native void nativeGetSharingWxaCode(long nativeHandle, byte[] postData,
										 ICheckAttendanceExceptionCallback callback);
	private native void nativeGetLiveInfoByScanUrl(long nativeHandle, String url,
										 ICommonPbDataCallback callback);
	private native void nativeInviteLiveMembers(long nativeHandle, byte[] byNativeLiveMassSendReq,
												 ICheckAttendanceExceptionCallback callback);
	private native void nativeControlComment(long nativeHandle, byte[] byControlLiveMembersReq,
											 ICheckAttendanceExceptionCallback callback);
	private native void nativeGetGroupLiveDetail(long nativeHandle, byte[] byPostData,
												 ICheckAttendanceExceptionCallback callback);

	/**
	 * forUI receives the preload flag from FetchGroupLiveList and a fixed false from
	 * PrefetchGroupLiveList.
	 */
	private native void nativeFetchGroupLiveList(long nativeHandle, byte[] byPostData, boolean forUI,
												 ICheckAttendanceExceptionCallback callback);

	private native void nativeFetchGroupLiveMainListFromCache(long nativeHandle, ICheckAttendanceExceptionCallback callback);

	private native void nativeSubscribeGroupLive(long nativeHandle, byte[] byPostData,
												 ICheckAttendanceExceptionCallback callback);
	/**
	 * fromPreLoad receives either the flag computed in the two-argument ModifySubscribeGroupLive
	 * or the one given to the three-argument form.
	 */
	private native void nativeModifySubscribeGroupLive(long nativeHandle, byte[] byPostData, boolean fromPreLoad
		, ICheckAttendanceExceptionCallback callback);

	private native byte[] nativeGetCachedFirstScreenAllGroupLiveList(long nativeHandle);
	private native byte[] nativeGetLastCachedGroupLiveContextInfo(long nativeHandle);
	/**
	 * The boolean result is discarded by TryRemoveLastGroupLiveContextInfo.
	 */
	private native boolean nativeTryRemoveLastGroupLiveContextInfo(long nativeHandle, long livingid);
	private native void nativeReportGroupLiveClick(long nativeHandle, byte[] byPostData);

	private native void nativeInviteShareGroupLiveSales(long nativeHandle, byte[] byPostData,
													 ICheckAttendanceExceptionCallback callback);
	private native void nativeGetGroupLiveMemberShareInfoList(long nativeHandle, byte[] byPostData,
														ICheckAttendanceExceptionCallback callback);

	private native void nativePushGroupLiveSalesProduct(long nativeHandle, byte[] byPostData,
														ICheckAttendanceExceptionCallback callback);

	/**
	 * forUI receives the isLive argument of GetGroupLiveSalesProductInfo.
	 */
	private native void nativeGetGroupLiveSalesProductInfo(long nativeHandle, long productId, boolean forUI,
														   ICheckAttendanceExceptionCallback callback);

	private native void nativeGetLiveCorpRightInfo(long nativeHandle,byte[] rspbyte,
												   Common_arrayB_string_I_Callback callback);
	/**
	 * Only the single internal observer is ever passed here; external observers stay on the Java
	 * side in mExternalObserverList.
	 */
	private native void nativeAddObserver(long nativaHandle, GroupLiveService.GroupLiveServiceInternalObserver observer);
	private native void nativeRemoveObserver(long nativaHandle, GroupLiveService.GroupLiveServiceInternalObserver observer);

	/**
	 * err_code and sdk_err_code receive the t_step and t_code values given to
	 * ReportLiveStartResult, in that order.
	 */
	private native void nativeReportLiveStartResult(long nativaHandle, boolean is_begin, long livingId, long err_code, long sdk_err_code);
	private native void nativeReportLiveSDKError(long nativaHandle, boolean is_begin, long livingid);

	/**
	 *  SDk 报错监控
	 */
	public void ReportLiveSDKError(boolean is_begin, long livingid) {
		// No callback and no return value: the report goes straight to native code.
		nativeReportLiveSDKError(mNativeHandle, is_begin, livingid);
	}

	/**
	 * The Java and native parameter names differ: t_step is passed as err_code and t_code as
	 * sdk_err_code. Keep the argument order in step when editing either side.
	 */
	public void ReportLiveStartResult(boolean is_begin, long livingid, long t_step, long t_code) {
		nativeReportLiveStartResult(mNativeHandle, is_begin, livingid, t_step, t_code);
	}
	/**
	 *  获取直播在线人数
	 */

	public void GetLivingOnline(GroupliveCgi.GetLivingOnlineReq request, final IGetLiveOnlineRspCallback callBack ){
		// The request is turned into a new byte array before the native call, so changing request
		// afterwards does not affect this call.
		nativeGetLivingOnline(mNativeHandle, MessageNano.toByteArray(request),
				new ICommonPbDataCallback() {
					@Override
					public void onResult(int param, String data, byte[] rspbyte) {
						Log.d(TAG, "GetLivingOnline()->onResult:", param, data);
						GroupliveCgi.GetLivingOnlineRsp rsp = null;
						if (rspbyte != null) {
							try{
								rsp = GroupliveCgi.GetLivingOnlineRsp.parseFrom(rspbyte);
								// A zero delaysec in the response is replaced with 5 before the
								// caller sees it. For example, delaysec 0 becomes 5 and delaysec 2
								// stays 2. The check runs only after a successful parse.
								if (rsp.delaysec==0) {
									rsp.delaysec=5;
								}
							}catch(Exception e) {
								// A parse failure drops any partly built message, so the caller
								// gets null rather than a half-filled response.
								rsp = null;
								Log.w(TAG, "GetLivingOnline() Exception. ", e);
							}

						}
						// Both branches pass param and an empty string. The native data string is
						// only logged above and never forwarded, so the caller can rely only on
						// param and rsp.
						if (rsp == null) {
							callBack.onResult(param,"",null);
						}else {
							callBack.onResult(param,"",rsp);
						}
					}
				});
	}

	/**
	 * 创建直播
	 */
	public void CreateLiving(GroupliveCgi.CreateNativeLivingReq request, final ICreateNativeLivingRspCallback calback) {
		// Unlike GetLivingOnline, this wrapper forwards the native message and both error codes.
		// The flag and convert arguments are dropped.
		nativeCreateLiving(mNativeHandle, MessageNano.toByteArray(request), new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int errCode, int errCodeExt, String errMsg, byte[] rspData, int flag, boolean convert) {
				Log.d(TAG, "CreateLiving()->onResult:", errCode, errCodeExt, errMsg);
				GroupliveCgi.CreateNativeLivingRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.CreateNativeLivingRsp.parseFrom(rspData);
					}catch(Exception e) {
						rsp = null;
						Log.w(TAG, "GetLivingOnline() Exception. ", e);
					}

				}
					// Runs once for each native result, with rsp null when rspData was null or
					// could not be parsed.
					calback.onResult(errCode, errCodeExt, errMsg ,rsp);
			}
		});
	}

	/**
	 *  获取直播间评论
	 */
	public void GetComments(GroupliveCgi.GetCommentListReq request, final IGetCommentListRspCallback calback) {
		// Same decode pattern as CreateLiving, but through ICommonPbDataCallback, which carries
		// only one code, so IGetCommentListRspCallback has no sub-code.
		nativeGetComments(mNativeHandle, MessageNano.toByteArray(request), new ICommonPbDataCallback() {
			@Override
			public void onResult(int errCode, String errMsg, byte[] rspData) {
				Log.d(TAG, "GetComments()->onResult:", errCode, errMsg);
				GroupliveCgi.GetCommentListRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.GetCommentListRsp.parseFrom(rspData);
					}catch(Exception e) {
						rsp = null;
						Log.w(TAG, "GetComments() Exception. ", e);
					}

				}
				calback.onResult(errCode, errMsg ,rsp);
			}
		});
	}

	/**
	 *  直播间配置
	 */
	public void ControlLivingConfig(GroupliveCgi.ControlLivingConfigReq request, final IControlLivingConfigRspCallback calback) {
		// Same result shape as GetComments: one code, the message, and a ControlLivingConfigRsp or
		// null.
		nativeControlLivingConfig(mNativeHandle, MessageNano.toByteArray(request), new ICommonPbDataCallback() {
			@Override
			public void onResult(int errCode, String errMsg, byte[] rspData) {
				Log.d(TAG, "ControlLivingConfig()->onResult:", errCode, errMsg);
				GroupliveCgi.ControlLivingConfigRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.ControlLivingConfigRsp.parseFrom(rspData);
					}catch(Exception e) {
						rsp = null;
						Log.w(TAG, "ControlLivingConfig() Exception. ", e);
					}

				}
				calback.onResult(errCode, errMsg ,rsp);
			}
		});
	}

	/**
	 *  主播结束直播
	 *  并且获取直播结束统计数据
	 */
	public void MarkEndAndGetLiveStat(final long livingid, final IGetNativeLivingInfoRspCallback calback) {
		// Sends only the living id, with no request message. livingid is final so the result log
		// can include it when the callback fires.
		nativeMarkEndAndGetLiveStat(mNativeHandle, livingid, new ICommonPbDataCallback() {
			@Override
			public void onResult(int errCode, String errMsg, byte[] rspData) {
				Log.d(TAG, "MarkEndAndGetLiveStat()->onResult:", errCode, errMsg, livingid);
				GroupliveCgi.GetNativeLivingInfoRsp rsp = null;
				if (rspData != null) {
					try {
						// Decoded as GetNativeLivingInfoRsp, the type
						// IGetNativeLivingInfoRspCallback expects.
						rsp = GroupliveCgi.GetNativeLivingInfoRsp.parseFrom(rspData);
					}catch(Exception e) {
						rsp = null;
						Log.w(TAG, "MarkEndAndGetLiveStat() Exception. ", e);
					}

				}
				calback.onResult(errCode, errMsg ,rsp);
			}
		});
	}

    /**
     *  连麦列表
     */
    public void GetMICList(GroupliveCgi.GetMICListReq request, final IGetMICListRspCallback callback) {
		// Keeps both error codes and the message; flag and convert are ignored, as in the other
		// ICheckAttendanceExceptionCallback wrappers.
		nativeGetMICList(mNativeHandle, MessageNano.toByteArray(request), new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int errCode, int errCodeExt, String errMsg, byte[] rspData, int flag, boolean convert) {
                Log.d(TAG, "GetMICList()->onResult:", errCode, errCodeExt, errMsg);
                GroupliveCgi.GetMICListRsp rsp = null;
                if (rspData != null) {
                    try {
                        rsp = GroupliveCgi.GetMICListRsp.parseFrom(rspData);
						// A zero delaysec becomes 1 here, where GetLivingOnline uses 5 and
						// GetMICStatus uses 3. Any non-zero value is kept.
						if (rsp.delaysec==0) {
							rsp.delaysec=1;
						}
                    }catch(Exception e) {
                        rsp = null;
                        Log.w(TAG, "GetMICList() Exception. ", e);
                    }

                }
				callback.onResult(errCode, errCodeExt, errMsg ,rsp);
			}
		});
    }

    /**
     *  连麦请求，同意，拒绝
     */
    public void ControlMIC(GroupliveCgi.ControlMICReq request, final IControlMICRspCallback callback) {
		nativeControlMIC(mNativeHandle, MessageNano.toByteArray(request), new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int errCode, int errCodeExt, String errMsg, byte[] rspData, int flag, boolean convert) {
                Log.d(TAG, "ControlMIC()->onResult:", errCode, errCodeExt, errMsg);
                GroupliveCgi.ControlMICRsp rsp = null;
                if (rspData != null) {
                    try {
                        rsp = GroupliveCgi.ControlMICRsp.parseFrom(rspData);
                    }catch(Exception e) {
                        rsp = null;
                        Log.w(TAG, "ControlMIC() Exception. ", e);
                    }

                }
                // The only wrapper that checks its callback for null, so ControlMIC may be called
                // without one; the native call and parsing still run.
                if (callback != null){
					callback.onResult(errCode, errCodeExt, errMsg ,rsp);
                }
			}
		});
    }

    /**
     *  获取日志
     */
    public GroupliveCgi.LivingLogList GetCachedLivingLog() {
        // Synchronous: reads whatever log bytes native code returns and parses them on the calling
        // thread.
        try {
            byte[] byResult = nativeGetCachedLivingLog(mNativeHandle);
            if (byResult != null) {
                return GroupliveCgi.LivingLogList.parseFrom(byResult);
            }
        } catch (Exception e) {
            // An exception from either the native read or the parse is logged and becomes null, so
            // null means either no cached bytes or bytes that did not parse.
            Log.w(TAG, "GetCachedLivingLog()", e);
        }
        return null;
    }

	/**
	 *  移除观众
	 */
	public void KickOffAudience(GroupliveCgi.KickOffReq request, final IKickOffRspCallback calback) {
		// Same pattern as CreateLiving, decoding a KickOffRsp and forwarding both error codes.
		nativeKickOffAudience(mNativeHandle, MessageNano.toByteArray(request), new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int errCode, int errCodeExt, String errMsg, byte[] rspData, int flag, boolean convert) {
				Log.d(TAG, "KickOffAudience()->onResult:", errCode, errCodeExt, errMsg);
				GroupliveCgi.KickOffRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.KickOffRsp.parseFrom(rspData);
					}catch(Exception e) {
						rsp = null;
						Log.w(TAG, "KickOffAudience() Exception. ", e);
					}

				}
				calback.onResult(errCode, errCodeExt, errMsg ,rsp);
			}
		});
	}

	/**
	* 获取直播日志
	*/
	public void FetchLivingLog(long livingId, ICommonPbDataCallback callback) {
		// No wrapper: callback receives the native code, message and raw bytes, and the caller
		// must parse them itself.
		nativeFetchLivingLog(mNativeHandle,livingId,callback);
	}

	/**
	 * 删除回放
	 */
	public void DeleteReplay (long replayid, ICommonStringCallback callback) {
		// Also passed straight through; the ICommonStringCallback arguments reach the caller
		// unchanged.
		nativeDeleteReplay(mNativeHandle,replayid,callback);
	}

	public void GetShareURL(final GroupliveCgi.GetSchoolLiveShareUrlReq request, final ICommonPbDataCallback calback){
		// Only the request is serialized here; the response bytes reach calback undecoded.
		nativeGetShareURL(mNativeHandle, MessageNano.toByteArray(request),calback);
	}

	/**
	 * Hands the array to native code. GetEduLivingClassIds reads the ids back from native code,
	 * not from any Java field.
	 */
	public void SetEduLivingClassId(long[] classId) {
		nativeSetEduLivingClassId(mNativeHandle,classId);
	}

	public long[] GetEduLivingClassIds() {
		return nativeGetEduLivingClassIds(mNativeHandle);
	}

	/**
	 * Decodes a GetNativeLivingUrlRsp keyed by living id; GetLiveInfoByScanUrl yields the same
	 * type from a scanned url.
	 */
	public void GetLiveInfo(final long livingId, final IGetNativeLivingUrlRspCallback calback) {
		nativeGetLiveInfo(mNativeHandle, livingId, new ICommonPbDataCallback() {
			@Override
			public void onResult(int errCode, String errMsg, byte[] rspData) {
				Log.d(TAG, "GetLiveInfo()->onResult:", errCode, errMsg, livingId);
				GroupliveCgi.GetNativeLivingUrlRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.GetNativeLivingUrlRsp.parseFrom(rspData);
					}catch(Exception e) {
						rsp = null;
						Log.w(TAG, "GetLiveInfo() Exception. ", e);
					}

				}
				calback.onResult(errCode, errMsg ,rsp);
			}
		});
	}

	/*
	进入直播间
	 */
	public GroupliveCgi.LivingComment EnterLiveRoom(final long livingid, ICommonStringCallback callback) {
		// Returns the parsed LivingComment at once from the native return value, while callback
		// goes to native code and is never used here. The result is null when native code returns
		// null or on any exception.
		try {
			byte[] byResult = nativeEnterLiveRoom(mNativeHandle, livingid ,callback);
			if (byResult != null) {
				return GroupliveCgi.LivingComment.parseFrom(byResult);
			}
		} catch (Exception e) {
			Log.d(TAG, "EnterLiveRoom Exception. ", e);
		}
		return null;
	}

	/*
   发送评论
    */
	public GroupliveCgi.LivingComment SendComment(final long livingid, final String content, GetEmailTypeCallback callback) {
		try {
			// content goes to native code as a Java String, with no null or empty check on this
			// side. The result is parsed the same way as in EnterLiveRoom.
			byte[] byResult = nativSendComment(mNativeHandle, livingid , content ,callback);
			if (byResult != null) {
				return GroupliveCgi.LivingComment.parseFrom(byResult);
			}
		} catch (Exception e) {
			Log.d(TAG, "EnterLiveRoom Exception. ", e);
		}
		return null;
	}

	/**
	 *  请求连麦
	 */
	public void AskMIC(GroupliveCgi.AskMICReq request, final IAskMICRspCallback calback ) {
		// The parameter names differ from the other wrappers, but the positions match. recode and
		// subcode are the two error codes, and iSessionExpireStatus and bRetryHttp are ignored.
		nativAskMIC(mNativeHandle,MessageNano.toByteArray(request),
				new ICheckAttendanceExceptionCallback() {
					@Override
					public void onResult(int recode,int subcode,String resultMsg,byte[] rspbyte,int iSessionExpireStatus,boolean bRetryHttp) {
						Log.d(TAG, "AskMIC()->onResult:", recode, subcode, resultMsg);
						GroupliveCgi.AskMICRsp rsp = null;
						if (rspbyte != null) {
							try{
								rsp = GroupliveCgi.AskMICRsp.parseFrom(rspbyte);
							}catch(Exception e) {
								rsp = null;
								Log.w(TAG, "AskMIC() Exception. ", e);
							}

						}
						calback.onResult(recode,subcode,resultMsg,rsp);
					}
				});
	}


	/**
	 *   获取MIC 人员信息
	 */

	public void GetMICMemberInfo(GroupliveCgi.GetMICMemberInfoReq request,IGetMICMemberInfoRspCallback calback){
		// Same decode pattern as AskMIC, producing a GetMICMemberInfoRsp or null.
		nativGetMICMemberInfo(mNativeHandle,MessageNano.toByteArray(request),
				new ICheckAttendanceExceptionCallback() {
					@Override
					public void onResult(int recode,int subcode,String resultMsg,byte[] rspbyte,int iSessionExpireStatus,boolean bRetryHttp) {
						Log.d(TAG, "GetMICMemberInfo()->onResult:", recode, subcode, resultMsg);
						GroupliveCgi.GetMICMemberInfoRsp rsp = null;
						if (rspbyte != null) {
							try{
								rsp = GroupliveCgi.GetMICMemberInfoRsp.parseFrom(rspbyte);
							}catch(Exception e) {
								rsp = null;
								Log.w(TAG, "GetMICMemberInfo() Exception. ", e);
							}

						}
						calback.onResult(recode,subcode,resultMsg,rsp);
					}
				});
	}

	/**
	 * Same pattern as AskMIC, with one extra step after a successful parse.
	 */
	public void GetMICStatus(GroupliveCgi.GetMICStatusReq request,IGetMICStatusRspCallback calback){
		nativeGetMICStatus(mNativeHandle,MessageNano.toByteArray(request),
				new ICheckAttendanceExceptionCallback() {
					@Override
					public void onResult(int recode,int subcode,String resultMsg,byte[] rspbyte,int iSessionExpireStatus,boolean bRetryHttp) {
						Log.d(TAG, "GetMICStatus()->onResult:", recode,resultMsg);
						GroupliveCgi.GetMICStatusRsp rsp = null;
						if (rspbyte != null) {
							try{
								rsp = GroupliveCgi.GetMICStatusRsp.parseFrom(rspbyte);
								// A zero delaysec becomes 3; for example, 0 gives 3 and 7 stays 7.
								if (rsp.delaysec==0) {
									rsp.delaysec=3;
								}
							}catch(Exception e) {
								rsp = null;
								Log.w(TAG, "GetLiveInfo() Exception. ", e);
							}

						}
						calback.onResult(recode,subcode,resultMsg,rsp);
					}
				});
	}

	/**
	 * Decodes a GetLivingWxacodeRsp and forwards both error codes and the message as given.
	 */
	public void GetSharingWxaCode(GroupliveCgi.GetLivingWxacodeReq request, IGetLivingWxacodeRspCallback calback){
		nativeGetSharingWxaCode(mNativeHandle,MessageNano.toByteArray(request),
				new ICheckAttendanceExceptionCallback() {
					@Override
					public void onResult(int recode,int subcode,String resultMsg,byte[] rspbyte,int iSessionExpireStatus,boolean bRetryHttp) {
						Log.d(TAG, "GetMICStatus()->onResult:", recode,resultMsg);
						GroupliveCgi.GetLivingWxacodeRsp rsp = null;
						if (rspbyte != null) {
							try{
								rsp = GroupliveCgi.GetLivingWxacodeRsp.parseFrom(rspbyte);
							}catch(Exception e) {
								rsp = null;
								Log.w(TAG, "GetLiveInfo() Exception. ", e);
							}

						}
						calback.onResult(recode,subcode,resultMsg,rsp);
					}
				});


	}

	/*
     直播间扫码获取
     */
	public void GetLiveInfoByScanUrl(final String url, final IGetNativeLivingUrlRspCallback calback) {
		// url is final so the result log can include it. The response type and callback shape
		// match GetLiveInfo.
		nativeGetLiveInfoByScanUrl(mNativeHandle, url, new ICommonPbDataCallback() {
			@Override
			public void onResult(int errCode, String errMsg, byte[] rspData) {
				Log.d(TAG, "GetLiveInfoByScanUrl()->onResult:", errCode, errMsg, url);
				GroupliveCgi.GetNativeLivingUrlRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.GetNativeLivingUrlRsp.parseFrom(rspData);
					}catch(Exception e) {
						rsp = null;
						Log.w(TAG, "GetLiveInfoByScanUrl() Exception. ", e);
					}

				}
				calback.onResult(errCode, errMsg ,rsp);
			}
		});
	}

	/**
	 * Forwards both error codes and a LiveMassSendRsp or null.
	 */
	public void InviteLiveMembers(GroupliveCgi.LiveMassSendReq request, final ILiveMassSendRspCallback callback) {
		nativeInviteLiveMembers(mNativeHandle, MessageNano.toByteArray(request), new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int errCode, int errCodeExt, String errMsg, byte[] rspData, int flag, boolean convert) {
				Log.d(TAG, "InviteLiveMembers()->onResult:", errCode, errMsg);
				GroupliveCgi.LiveMassSendRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.LiveMassSendRsp.parseFrom(rspData);
					}catch(Exception e) {
						rsp = null;
						Log.w(TAG, "InviteLiveMembers() Exception. ", e);
					}

				}
				callback.onResult(errCode, errCodeExt, errMsg ,rsp);
			}
		});
	}

	/**
	 * Same shape as InviteLiveMembers, decoding a ControlCommentRsp.
	 */
	public void ControlComment(GroupliveCgi.ControlCommentReq request, final IControlCommentsRspCallback callback) {
		nativeControlComment(mNativeHandle, MessageNano.toByteArray(request), new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int errCode, int errCodeExt, String errMsg, byte[] rspData, int flag, boolean convert) {
				Log.d(TAG, "InviteLiveMembers()->onResult:", errCode, errMsg);
				GroupliveCgi.ControlCommentRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.ControlCommentRsp.parseFrom(rspData);
					}catch(Exception e) {
						rsp = null;
						Log.w(TAG, "InviteLiveMembers() Exception. ", e);
					}

				}
				callback.onResult(errCode, errCodeExt, errMsg ,rsp);
			}
		});
	}

	/**
	 * Typed result callbacks for the wrappers above. In each one, rsp is null whenever the payload
	 * was absent or failed to parse, so implementations should read the codes before touching rsp.
	 */
	public interface IGetLiveOnlineRspCallback {
		void onResult(int retCode, String retMsg, GroupliveCgi.GetLivingOnlineRsp rsp);
	}

	/**
	 * Callbacks with a retSubCode are fed by ICheckAttendanceExceptionCallback wrappers. Those
	 * with only retCode and a message are fed by ICommonPbDataCallback wrappers.
	 */
	public interface ICreateNativeLivingRspCallback {
		void onResult(int retCode, int retSubCode, String retMsg, GroupliveCgi.CreateNativeLivingRsp rsp);
	}

	public interface IGetCommentListRspCallback {
		void onResult(int retCode, String retMsg, GroupliveCgi.GetCommentListRsp rsp);
	}

	public interface IControlLivingConfigRspCallback {
		void onResult(int retCode, String retMsg, GroupliveCgi.ControlLivingConfigRsp rsp);
	}
	public interface IGetNativeLivingInfoRspCallback {
		void onResult(int retCode, String retMsg, GroupliveCgi.GetNativeLivingInfoRsp rsp);
	}

	public interface IAskMICRspCallback{
		void onResult(int retCode, int retsubCode, String errMsg,  GroupliveCgi.AskMICRsp rsp);
	}

    public interface IGetMICListRspCallback {
        void onResult(int retCode, int retSubCode, String retMsg, GroupliveCgi.GetMICListRsp rsp);
    }

	public interface IGetMICMemberInfoRspCallback{
		void onResult(int retCode, int retsubCode, String errMsg,  GroupliveCgi.GetMICMemberInfoRsp rsp);
	}

	public interface IGetMICStatusRspCallback {
		void onResult(int retCode, int retsubCode, String errMsg,  GroupliveCgi.GetMICStatusRsp rsp);
	}

	public interface IControlMICRspCallback {
		void onResult(int retCode, int retsubCode, String errMsg,  GroupliveCgi.ControlMICRsp rsp);
    }

	public interface IKickOffRspCallback {
		void onResult(int retCode, int retSubCode, String retMsg, GroupliveCgi.KickOffRsp rsp);
	}

	public interface IGetNativeLivingUrlRspCallback {
		void onResult(int errCode, String errMsg, GroupliveCgi.GetNativeLivingUrlRsp rsp);
	}

	public interface IGetLivingWxacodeRspCallback{
		void onResult(int retCode, int retSubCode, String retMsg, GroupliveCgi.GetLivingWxacodeRsp rsp);
	}

	public interface ILiveMassSendRspCallback {
		void onResult(int retCode, int retSubCode, String retMsg, GroupliveCgi.LiveMassSendRsp rsp);
	}

	public interface IControlCommentsRspCallback {
		void onResult(int retCode, int retSubCode, String retMsg, GroupliveCgi.ControlCommentRsp rsp);
	}

	/**
	 *  直播 模块观察者
	 */
	private WeakObserverList<IGroupLiveServiceObserver> mExternalObserverList = new WeakObserverList<>();
	/**
	 * Non-null exactly while registered with native code. It is read and written only inside
	 * blocks synchronized on mExternalObserverList.
	 */
	private GroupLiveServiceInternalObserver mInternalObserver;

	/**
	 * Abstract, with a private constructor, so the only instances are the anonymous subclass built
	 * in newInternalObserver. Being an inner class, each instance is tied to its enclosing
	 * GroupLiveService.
	 */
	abstract class GroupLiveServiceInternalObserver extends NativeHandleHolder implements IGroupLiveServiceObserver {
		private GroupLiveServiceInternalObserver() {}
	}

	/**
	 * Null observers are ignored. The first add creates the internal observer and registers it
	 * with native code once; later adds only grow the list.
	 */
	public void addObserver(IGroupLiveServiceObserver observer) {
		if (observer == null) {
			return;
		}

		// Locking on the list makes the add and the check of mInternalObserver one step, so two
		// threads adding at once cannot register two internal observers.
		synchronized (mExternalObserverList) {
			mExternalObserverList.addObserver(observer);
			if (mInternalObserver == null) {
				mInternalObserver = newInternalObserver();
				nativeAddObserver(mNativeHandle, mInternalObserver);
			}
		}
	}

	/**
	 * Mirror of addObserver: when a removal leaves the list empty, the internal observer is
	 * unregistered and cleared, and the next addObserver registers a fresh one. Removing an
	 * observer that was never added still runs the empty check.
	 */
	public void removeObserver(IGroupLiveServiceObserver observer) {
		if (observer == null) {
			return;
		}

		synchronized (mExternalObserverList) {
			mExternalObserverList.removeObserver(observer);

			if (mExternalObserverList.isEmpty() && mInternalObserver != null) {
				nativeRemoveObserver(mNativeHandle, mInternalObserver);
				mInternalObserver = null;
			}
		}
	}

	/**
	 * Builds the relay that native code calls. OnGroupLiveMicPush passes its name as a string and
	 * rspData in a one-element Object array to mExternalObserverList.Notify.
	 */
	private GroupLiveService.GroupLiveServiceInternalObserver newInternalObserver() {
		return new GroupLiveService.GroupLiveServiceInternalObserver() {

			@Override
			public void OnGroupLiveMicPush(byte[] rspData) {
				mExternalObserverList.Notify("OnGroupLiveMicPush",  new Object[]{rspData});
			}
		};
	}

	/**
	 * Unlike the earlier wrappers it logs nothing on arrival. A parse failure leaves rsp null only
	 * because it starts null; the catch does not reset it.
	 */
	public void GetGroupLiveDetail(GroupliveCgi.GetLivingDetailReq request,
								   final IGetGroupLiveDetailCallback callback) {
		nativeGetGroupLiveDetail(mNativeHandle, MessageNano.toByteArray(request), new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int retCode, int retSubCode, String retMsg, byte[] rspData, int flag, boolean convert) {
				GroupliveCgi.GetLivingDetailRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.GetLivingDetailRsp.parseFrom(rspData);
					} catch (Exception e) {
						Log.w(TAG, "GetGroupLiveDetail() Exception. ", e);
					}
				}
				callback.onResult(retCode, retSubCode, retMsg, rsp);
			}
		});
	}

	/**
	 * 获取订阅列表
	 */
	public void FetchGroupLiveList(GroupliveCgi.GetSubscribeListReq request,
								   final IFetchGroupLiveListCallback callback) {
		// Defaults the flag to false, which native code receives as forUI.
		FetchGroupLiveList(request,false,callback);
	}

	/**
	 * preload is passed to native code as the forUI argument. The result is decoded as
	 * GetSubscribeListRsp whatever the flag.
	 */
	public void FetchGroupLiveList(GroupliveCgi.GetSubscribeListReq request,
								   boolean preload,
								   final IFetchGroupLiveListCallback callback) {
		nativeFetchGroupLiveList(mNativeHandle, MessageNano.toByteArray(request),preload, new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int retCode, int retSubCode, String retMsg, byte[] rspData, int flag, boolean convert) {
				GroupliveCgi.GetSubscribeListRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.GetSubscribeListRsp.parseFrom(rspData);
					} catch (Exception e) {
						Log.w(TAG, "FetchGroupLiveList() Exception. ", e);
					}
				}
				callback.onResult(retCode, retSubCode, retMsg, rsp);
			}
		});
	}

	/**
	 * 预取订阅列表
	 */
	public void PrefetchGroupLiveList(GroupliveCgi.GetSubscribeListReq request,
									  ArrayList<GroupliveCgi.SubscribeItem> urls,
									  final IFetchGroupLiveListCallback callback) {
		// Always passes false for the flag, so the request and decoding are the same as the
		// two-argument FetchGroupLiveList.
		nativeFetchGroupLiveList(mNativeHandle, MessageNano.toByteArray(request),false, new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int retCode, int retSubCode, String retMsg, byte[] rspData, int flag, boolean convert) {
				GroupliveCgi.GetSubscribeListRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.GetSubscribeListRsp.parseFrom(rspData);
					} catch (Exception e) {
						Log.w(TAG, "FetchGroupLiveList() Exception. ", e);
					}
				}
				callback.onResult(retCode, retSubCode, retMsg, rsp);
			}
		});
	}
	/**
	 * 获取订阅列表缓存
	 */
	public void FetchGroupLiveMainListFromCache(
					final IFetchGroupLiveListCallback callback) {
		// Takes no request: native code supplies the cached list bytes, which are decoded like a
		// FetchGroupLiveList result.
		nativeFetchGroupLiveMainListFromCache(mNativeHandle, new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int retCode, int retSubCode, String retMsg, byte[] rspData, int flag, boolean convert) {
				GroupliveCgi.GetSubscribeListRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.GetSubscribeListRsp.parseFrom(rspData);
					} catch (Exception e) {
						Log.w(TAG, "FetchGroupLiveMainListFromCache() Exception. ", e);
					}
				}
				callback.onResult(retCode, retSubCode, retMsg, rsp);
			}
		});
	}

	/**
	 * 订阅
	 */
	public void SubscribeGroupLive(GroupliveCgi.SubscribeReq request,
								   final ISubscribeGroupLiveCallback callback) {
		// Same decode pattern with SubscribeRsp; failures reach the caller only as codes and a
		// null rsp.
		nativeSubscribeGroupLive(mNativeHandle, MessageNano.toByteArray(request), new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int retCode, int retSubCode, String retMsg, byte[] rspData, int flag, boolean convert) {
				GroupliveCgi.SubscribeRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.SubscribeRsp.parseFrom(rspData);
					} catch (Exception e) {
						Log.w(TAG, "SubscribeGroupLive() Exception. ", e);
					}
				}
				callback.onResult(retCode, retSubCode, retMsg, rsp);
			}
		});
	}

	/**
	 * 修改订阅
	 */
	public void ModifySubscribeGroupLive(GroupliveCgi.ModifySubscribeLivingInfoReq request,
								   final IModifySubscribeGroupLiveCallback callback) {

		// fromPreLoadResume is true only when request and request.subscribeInfo are non-null and
		// liveDesc, turned into a string by StringUtil.utf8String, is null or empty. For example,
		// an empty liveDesc gives true, any text gives false, and a null subscribeInfo gives
		// false.
		try {
			boolean _fromPreLoadResume = (request != null && request.subscribeInfo != null
					&& StringUtil.isNullOrEmpty(
					StringUtil.utf8String(request.subscribeInfo.liveDesc)));


			this.ModifySubscribeGroupLive(request,_fromPreLoadResume,callback);
		} catch (Throwable ex) {
			// Catches Throwable around both the flag and the call. A failure here is only logged
			// with its message, and no result is passed to callback from this method.
			Log.w(TAG, "ModifySubscribeGroupLive err", ex.getMessage());
		}
	}

	public void ModifySubscribeGroupLive(GroupliveCgi.ModifySubscribeLivingInfoReq request,
										 boolean fromPreLoadResume,
										 final IModifySubscribeGroupLiveCallback callback) {
		// Decodes a ModifySubscribeLivingInfoRsp and forwards both codes and the message.
		nativeModifySubscribeGroupLive(mNativeHandle, MessageNano.toByteArray(request),fromPreLoadResume, new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int retCode, int retSubCode, String retMsg, byte[] rspData, int flag, boolean convert) {
				GroupliveCgi.ModifySubscribeLivingInfoRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.ModifySubscribeLivingInfoRsp.parseFrom(rspData);
					} catch (Exception e) {
						Log.w(TAG, "ModifySubscribeGroupLive() Exception. ", e);
					}
				}
				callback.onResult(retCode, retSubCode, retMsg, rsp);
			}
		});
	}

	public void GetCachedFirstScreenAllGroupLiveList(final IFetchGroupLiveListCallback callback) {
		// Synchronous: reads cached first-screen bytes from native code and calls callback on this
		// thread before returning.
		byte[] rspData = nativeGetCachedFirstScreenAllGroupLiveList(mNativeHandle);
		GroupliveCgi.GetSubscribeListRsp rsp = null;
		if (rspData != null) {
			try {
				rsp = GroupliveCgi.GetSubscribeListRsp.parseFrom(rspData);
			} catch (Exception e) {
				rsp = null;
				Log.w(TAG, "GetCachedFirstScreenAllGroupLiveList() Exception. ", e);
			}
		}
		// The codes are fixed at 0 and the message at null, so a cache miss or parse failure shows
		// only as a null rsp.
		callback.onResult(0, 0, null, rsp);
	}

	/**
	 * Returns the cached context info parsed, or null when native code returns nothing or the
	 * bytes do not parse.
	 */
	public GroupliveCgi.ReenterContextInfo GetLastCachedGroupLiveContextInfo() {
		GroupliveCgi.ReenterContextInfo rsp = null;
		byte[] rspData = nativeGetLastCachedGroupLiveContextInfo(mNativeHandle);
		if (rspData != null) {
			try {
				rsp = GroupliveCgi.ReenterContextInfo.parseFrom(rspData);
			} catch (Exception e) {
				rsp = null;
				Log.w(TAG, "GetLastCachedGroupLiveContextInfo() Exception. ", e);
			}
		}
		return rsp;
	}

	public void TryRemoveLastGroupLiveContextInfo(long livingid) {
		// The boolean from native code is dropped, so callers cannot tell from here whether
		// anything was removed.
		nativeTryRemoveLastGroupLiveContextInfo(mNativeHandle, livingid);
	}

	/**
	 * 上报点击
	 */
	public void ReportGroupLiveClick(GroupliveCgi.NativeSalesReportClickCntReq request) {
		// No callback and no result: the click report is handed to native code and the method
		// returns.
		nativeReportGroupLiveClick(mNativeHandle, MessageNano.toByteArray(request));
	}

	public void InviteShareGroupLiveSales(GroupliveCgi.SalesInviteShareReq request, final IInviteShareRspCallback callback) {
		// Forwards both codes, the message and a SalesInviteShareRsp or null.
		nativeInviteShareGroupLiveSales(mNativeHandle, MessageNano.toByteArray(request), new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int errCode, int errCodeExt, String errMsg, byte[] rspData, int flag, boolean convert) {
				Log.d(TAG, "InviteShareGroupLiveSales()->onResult:", errCode, errCodeExt, errMsg);
				GroupliveCgi.SalesInviteShareRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.SalesInviteShareRsp.parseFrom(rspData);
					} catch (Exception e) {
						rsp = null;
						Log.w(TAG, "InviteShareGroupLiveSales() Exception. ", e);
					}

				}
				callback.onResult(errCode, errCodeExt, errMsg, rsp);
			}
		});
	}

	public void GetGroupLiveMemberShareInfoList(GroupliveCgi.GetMemberShareInfoListReq request,
												final IGetMemberShareInfoListRspCallback callback) {
		// Same pattern, decoding a GetMemberShareInfoListRsp.
		nativeGetGroupLiveMemberShareInfoList(mNativeHandle, MessageNano.toByteArray(request), new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int errCode, int errCodeExt, String errMsg, byte[] rspData, int flag, boolean convert) {
				Log.d(TAG, "GetGroupLiveMemberShareInfoList()->onResult:", errCode, errCodeExt, errMsg);
				GroupliveCgi.GetMemberShareInfoListRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.GetMemberShareInfoListRsp.parseFrom(rspData);
					} catch (Exception e) {
						rsp = null;
						Log.w(TAG, "GetGroupLiveMemberShareInfoList() Exception. ", e);
					}

				}
				callback.onResult(errCode, errCodeExt, errMsg, rsp);
			}
		});
	}

	public void PushGroupLiveSalesProduct(GroupliveCgi.PushCommodityReq request,
												final IPushCommodityRspCallback callback) {
		// Same pattern, decoding a PushCommodityRsp.
		nativePushGroupLiveSalesProduct(mNativeHandle, MessageNano.toByteArray(request), new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int errCode, int errCodeExt, String errMsg, byte[] rspData, int flag, boolean convert) {
				Log.d(TAG, "PushGroupLiveSalesProduct()->onResult:", errCode, errCodeExt, errMsg);
				GroupliveCgi.PushCommodityRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.PushCommodityRsp.parseFrom(rspData);
					} catch (Exception e) {
						rsp = null;
						Log.w(TAG, "PushGroupLiveSalesProduct() Exception. ", e);
					}

				}
				callback.onResult(errCode, errCodeExt, errMsg, rsp);
			}
		});
	}

	public interface IGetGroupLiveDetailCallback {
		void onResult(int retCode, int retSubCode, String retMsg,
					  GroupliveCgi.GetLivingDetailRsp rsp);
	}
	public interface IFetchGroupLiveListCallback {
		void onResult(int retCode, int retSubCode, String retMsg,
					  GroupliveCgi.GetSubscribeListRsp rsp);
	}
	public interface ISubscribeGroupLiveCallback {
		void onResult(int retCode, int retSubCode, String retMsg,
					  GroupliveCgi.SubscribeRsp rsp);
	}
	public interface IModifySubscribeGroupLiveCallback {
		void onResult(int retCode, int retSubCode, String retMsg,
					  GroupliveCgi.ModifySubscribeLivingInfoRsp rsp);
	}

	public interface IInviteShareRspCallback {
		void onResult(int code, int subCode, String msg, GroupliveCgi.SalesInviteShareRsp rsp);
	}

	public interface IGetMemberShareInfoListRspCallback {
		void onResult(int code, int subCode, String msg, GroupliveCgi.GetMemberShareInfoListRsp rsp);
	}

	public interface IPushCommodityRspCallback {
		void onResult(int code, int subCode, String msg, GroupliveCgi.PushCommodityRsp rsp);
	}

	/**
	 * Result type for GetGroupLiveSalesProductInfo below.
	 */
	public interface IGetGetCommoditySalesInfoRspCallback {
		void onResult(int code, int subCode, String msg, GroupliveCgi.GetCommoditySalesInfoRsp rsp);
	}

	public interface IGetReenterContextInfoCallback {
		void onResult(GroupliveCgi.ReenterContextInfo info);
	}

	/**
	 * Sends the product id as a plain long with no request message; isLive reaches native code as
	 * forUI.
	 */
	public void GetGroupLiveSalesProductInfo(long pid, boolean isLive,final IGetGetCommoditySalesInfoRspCallback callback){
		nativeGetGroupLiveSalesProductInfo(mNativeHandle, pid,isLive, new ICheckAttendanceExceptionCallback() {
			@Override
			public void onResult(int code, int subCode, String msg, byte[] rspData, int iSessionExpireStatus, boolean bRetryHttp) {
				Log.d(TAG, "GetGroupLiveSalesProductInfo()->onResult:", code, subCode, msg);
				GroupliveCgi.GetCommoditySalesInfoRsp rsp = null;
				if (rspData != null) {
					try {
						rsp = GroupliveCgi.GetCommoditySalesInfoRsp.parseFrom(rspData);
					} catch (Exception e) {
						rsp = null;
						Log.w(TAG, "GetGroupLiveSalesProductInfo() Exception. ", e);
					}

				}
				callback.onResult(code, subCode, msg, rsp);
			}
		});
	}

	/**
	 * The argument order differs from the other callbacks: a code, then rsp, then the message,
	 * then a second code, following Common_arrayB_string_I_Callback's own order.
	 */
	public interface GetLiveCorpRightInfoCallback {
		void onResult(int errorCode, GroupliveCgi.CheckLivingPermissionRsp rsp, String errMsg, int errCode);
	}

	/**
	 * The request is serialized into a local before the native call, as in the later sign-in and
	 * playback methods.
	 */
	public void GetLiveCorpRightInfo(GroupliveCgi.CheckLivingPermissionReq request, final GetLiveCorpRightInfoCallback callback) {
		final byte[] byRequest = MessageNano.toByteArray(request);
		nativeGetLiveCorpRightInfo(mNativeHandle, byRequest, new Common_arrayB_string_I_Callback() {
			@Override
			public void onResult(int errorCode, byte[] pb, String errMsg, int errCode) {
				GroupliveCgi.CheckLivingPermissionRsp rsp = null;
				try {
					// pb is parsed without a null check. Any exception from parseFrom is caught,
					// leaving rsp null, and the stack trace is printed rather than logged with
					// TAG.
					rsp = GroupliveCgi.CheckLivingPermissionRsp.parseFrom(pb);
				} catch (Exception e) {
					rsp = null;
					e.printStackTrace();
				}
				// Logs only whether rsp parsed, not its contents, along with both codes and the
				// message.
				Log.d(TAG, "[GetLiveCorpRightInfo]", " errorCode: " + errorCode, (rsp != null ? ("calMap:" + true) : ("calMap:" + false)), ("errMsg:" + errMsg), ("errCode:" + errCode));
				callback.onResult(errorCode, rsp,errMsg,errCode);
			}
		});
	}

    public interface AcceptMicBigVideoCallback {
        void onResult(int retCode, String retMsg, GroupliveCgi.AcceptMicBigVideoRsp rsp);
    }
    /**
     * Declared public, unlike the earlier natives, so other classes can call it directly with
     * their own raw callback.
     */
    public native void nativeAcceptMicBigVideo(long nativeHandle, byte[] reqData,
                                               Common_string_arrayB_Callback callback);
	public void AcceptMicBigVideo(GroupliveCgi.AcceptMicBigVideoReq request, final AcceptMicBigVideoCallback callback) {
		final byte[] byRequest = MessageNano.toByteArray(request);
        // A lambda works here because Common_string_arrayB_Callback has a single abstract method.
        // The callback gets the code and message plus rsp, which is null if parsing threw.
        nativeAcceptMicBigVideo(mNativeHandle, byRequest, (int errorCode, String errMsg,byte[] rspData) -> {
			GroupliveCgi.AcceptMicBigVideoRsp rsp = null;
			try {
				rsp = GroupliveCgi.AcceptMicBigVideoRsp.parseFrom(rspData);
			} catch (Exception e) {
				rsp = null;
				e.printStackTrace();
			}
			Log.d(TAG, "[AcceptMicBigVideo]", " errorCode: " + errorCode,  ("errMsg:" + errMsg),(rsp != null ? ("rsp:" + true) : ("rsp:" + false)));
			callback.onResult(errorCode, errMsg, rsp);
        });

    }

    public interface PublishLivingSignInCallback {
        void onResult(int retCode, String retMsg, GroupliveCgi.PublishLivingSignInRsp rsp);
    }
	public native void nativePublishLivingSignIn(long nativeHandle, byte[] reqData,
										 Common_string_arrayB_Callback callback);
	public void PublishLivingSignIn(GroupliveCgi.PublishLivingSignInReq request, final PublishLivingSignInCallback callback) {
		final byte[] byRequest = MessageNano.toByteArray(request);
		// Same shape as AcceptMicBigVideo, written as an anonymous class: rspData is parsed
		// without a null check, and any exception leaves rsp null before the callback runs.
		nativePublishLivingSignIn(mNativeHandle, byRequest, new Common_string_arrayB_Callback() {
			@Override
			public void onResult(int errorCode, String errMsg ,byte[] rspData) {
				GroupliveCgi.PublishLivingSignInRsp rsp = null;
				try {
					rsp = GroupliveCgi.PublishLivingSignInRsp.parseFrom(rspData);
				} catch (Exception e) {
					rsp = null;
					e.printStackTrace();
				}
				Log.d(TAG, "[PublishLivingSignIn]", " errorCode: " + errorCode,  ("errMsg:" + errMsg),
						(rsp != null ? ("rsp:" + true) : ("rsp:" + false)));
				callback.onResult(errorCode, errMsg, rsp);
			}
		});

	}

    public interface GetLivingSignInTaskInfoCallback {
        void onResult(int retCode, String retMsg, GroupliveCgi.GetLivingSignInTaskInfoRsp rsp);
    }
    public native void nativeGetLivingSignInTaskInfo(long nativeHandle, byte[] reqData,
                                               Common_string_arrayB_Callback callback);

	public void GetLivingSignInTaskInfo(GroupliveCgi.GetLivingSignInTaskInfoReq request, final GetLivingSignInTaskInfoCallback callback) {
		final byte[] byRequest = MessageNano.toByteArray(request);
		// Same shape again, decoding a GetLivingSignInTaskInfoRsp.
		nativeGetLivingSignInTaskInfo(mNativeHandle, byRequest, new Common_string_arrayB_Callback() {
			@Override
			public void onResult(int errorCode, String errMsg ,byte[] rspData) {
				GroupliveCgi.GetLivingSignInTaskInfoRsp rsp = null;
				try {
					rsp = GroupliveCgi.GetLivingSignInTaskInfoRsp.parseFrom(rspData);
				} catch (Exception e) {
					rsp = null;
					e.printStackTrace();
				}
				Log.d(TAG, "[GetLivingSignInTaskInfo]", " errorCode: " + errorCode,  ("errMsg:" + errMsg),
						(rsp != null ? ("rsp:" + true) : ("rsp:" + false)));
				callback.onResult(errorCode, errMsg, rsp);
			}
		});

	}


    public interface StudentSignInCallback {
        void onResult(int retCode, String retMsg, GroupliveCgi.StudentSignInRsp rsp);
    }

	public native void nativeStudentSignIn(long nativeHandle, byte[] reqData,
										 Common_string_arrayB_Callback callback);
	public void StudentSignIn(GroupliveCgi.StudentSignInReq request, final StudentSignInCallback callback) {
		final byte[] byRequest = MessageNano.toByteArray(request);
		// Same shape, decoding a StudentSignInRsp.
		nativeStudentSignIn(mNativeHandle, byRequest, new Common_string_arrayB_Callback() {
			@Override
			public void onResult(int errorCode, String errMsg ,byte[] rspData) {
				GroupliveCgi.StudentSignInRsp rsp = null;
				try {
					rsp = GroupliveCgi.StudentSignInRsp.parseFrom(rspData);
				} catch (Exception e) {
					rsp = null;
					e.printStackTrace();
				}
				Log.d(TAG, "[StudentSignIn]", " errorCode: " + errorCode,  ("errMsg:" + errMsg),
						(rsp != null ? ("rsp:" + true) : ("rsp:" + false)));
				callback.onResult(errorCode, errMsg, rsp);
			}
		});

	}

    public interface GetLivingSignInTaskListCallback {
        void onResult(int retCode, String retMsg, GroupliveCgi.GetLivingSignInTaskListRsp rsp);
    }
    public native void nativeGetLivingSignInTaskList(long nativeHandle, byte[] reqData,
                                               Common_string_arrayB_Callback callback);

	public void GetLivingSignInTaskList(GroupliveCgi.GetLivingSignInTaskListReq request, final GetLivingSignInTaskListCallback callback) {
		final byte[] byRequest = MessageNano.toByteArray(request);
		// Same shape, decoding a GetLivingSignInTaskListRsp.
		nativeGetLivingSignInTaskList(mNativeHandle, byRequest, new Common_string_arrayB_Callback() {
			@Override
			public void onResult(int errorCode, String errMsg ,byte[] rspData) {
				GroupliveCgi.GetLivingSignInTaskListRsp rsp = null;
				try {
					rsp = GroupliveCgi.GetLivingSignInTaskListRsp.parseFrom(rspData);
				} catch (Exception e) {
					rsp = null;
					e.printStackTrace();
				}
				Log.d(TAG, "[GetLivingSignInTaskList]", " errorCode: " + errorCode,  ("errMsg:" + errMsg),
						(rsp != null ? ("rsp:" + true) : ("rsp:" + false)));
				callback.onResult(errorCode, errMsg, rsp);
			}
		});

	}


    public interface ReportMicVideoStatusCallback {
        void onResult(int retCode, String retMsg, GroupliveCgi.ReportMICStatusRsp rsp);
    }
    public native void nativeReportMicVideoStatus(long nativeHandle, byte[] reqData,
                                               Common_string_arrayB_Callback callback);

	public void ReportMicVideoStatus(GroupliveCgi.ReportMICStatusReq request, final ReportMicVideoStatusCallback callback) {
		final byte[] byRequest = MessageNano.toByteArray(request);
		// Same shape, decoding a ReportMICStatusRsp; the log line reports only whether it parsed.
		nativeReportMicVideoStatus(mNativeHandle, byRequest, new Common_string_arrayB_Callback() {
			@Override
			public void onResult(int errorCode, String errMsg ,byte[] rspData) {
				GroupliveCgi.ReportMICStatusRsp reportMICStatusRsp = null;
				try {
					reportMICStatusRsp = GroupliveCgi.ReportMICStatusRsp.parseFrom(rspData);
				} catch (Exception e) {
					reportMICStatusRsp = null;
					e.printStackTrace();
				}
				Log.d(TAG, "[ReportMicVideoStatus]", " errorCode: " + errorCode, ("errMsg:" + errMsg),
						(reportMICStatusRsp != null ? ("reportMICStatusRsp:" + true) : ("reportMICStatusRsp:" + false)));
				callback.onResult(errorCode, errMsg, reportMICStatusRsp);
			}
		});

	}

	/**
	 * Public native method that takes only a living id and returns nothing.
	 */
	public native void nativeReportAudienceExit(long nativeHandle, long livingId);

	/**
	 * No callback: the exit report is handed to native code and the method returns at once.
	 */
	public void ReportAudienceExit(long livingId) {
		nativeReportAudienceExit(mNativeHandle, livingId);
	}

    public interface DeleteLivePlaybackCallback {
        void onResult(int retCode, String retMsg, GroupliveCgi.DeleteReplayRsp rsp);
    }
    public native void nativeDeleteLivePlayback(long nativeHandle, byte[] reqData,
                                               Common_string_arrayB_Callback callback);

	/**
	 * Sends a full DeleteReplayReq and decodes a DeleteReplayRsp. DeleteReplay, by contrast, sends
	 * only the replay id and passes its string callback through undecoded.
	 */
	public void DeleteLivePlayback(GroupliveCgi.DeleteReplayReq request, final DeleteLivePlaybackCallback callback) {
		final byte[] byRequest = MessageNano.toByteArray(request);
		nativeDeleteLivePlayback(mNativeHandle, byRequest, new Common_string_arrayB_Callback() {
			@Override
			public void onResult(int errorCode, String errMsg ,byte[] rspData) {
				GroupliveCgi.DeleteReplayRsp deleteReplayRsp = null;
				try {
					deleteReplayRsp = GroupliveCgi.DeleteReplayRsp.parseFrom(rspData);
				} catch (Exception e) {
					deleteReplayRsp = null;
					e.printStackTrace();
				}
				Log.d(TAG, "[DeleteReplay]", " errorCode: " + errorCode, ("errMsg:" + errMsg),
						(deleteReplayRsp != null ? ("deleteReplayRsp:" + true) : ("deleteReplayRsp:" + false)));
				callback.onResult(errorCode, errMsg, deleteReplayRsp);
			}
		});

	}
}
