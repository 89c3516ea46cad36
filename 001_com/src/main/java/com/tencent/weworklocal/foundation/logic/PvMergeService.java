package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.foundation.callback.CommonResultCallBack;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.IPVMergeSdkAddMemberCallBack;
import com.tencent.weworklocal.foundation.callback.IPVMergeSdkNativeCallBack;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.observer.IPVMergeServiceObserver;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.util.HashMap;
import java.util.Map;

public class PvMergeService extends NativeHandleHolder {
    private static final String TAG = "PvMergeService";
    PVMergeServiceObserverInternal mPvMergeObserver = null;
    WeakObserverList<IPVMergeServiceObserver> mPvMergeObserverList = new WeakObserverList<IPVMergeServiceObserver>();
    /**
     * Pending async room-info adapters, keyed by conversation id. Each entry is removed when its
     * result is delivered.
     */
    Map<Long, PVMergeGetConvPvActiveRoomInfoCallbackAdapter> mPVMergeGetConvPvActiveRoomInfoCallback = new HashMap<Long, PVMergeGetConvPvActiveRoomInfoCallbackAdapter>();
    /**
     * Values for the type argument of the meeting share URL request: 0 for a meeting the user is
     * in, 1 for an appointment.
     */
    public static final int EGetMeetingShareUrlMeetingType_SelfInMeeting = 0;
    public static final int EGetMeetingShareUrlMeetingType_SelfInAppoint = 1;

    public PvMergeService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    protected void finalize() {
        // The bridge is released only while a native handle is still held. Any failure is logged,
        // because an exception thrown from finalize would be lost anyway.
        if (0 != mNativeHandle) {
            if (null != mPvMergeObserver) {
                try {
                    mPvMergeObserver.Free(0x33);
                    mPvMergeObserver = null;
                } catch (final Throwable e) {
                    Log.w(TAG, "finalize() nativeSetPvMergeServiceObserver Exception");
                }
            }
        }

        // The handle is cleared even if freeing the bridge failed, so nothing uses it after
        // finalization.
        mNativeHandle = 0;
    }

    public void addPvMergeServiceObserver(IPVMergeServiceObserver observer) {
        Log.d(TAG, "addPvMergeServiceObserver");
        // The internal bridge is built and registered with native once. Later calls only add to
        // the weak observer list until updateObserver clears it.
        if (null == mPvMergeObserver) {
            mPvMergeObserver = new PVMergeServiceObserverInternal() {
                @Override
                public void onRecvPVMergeCreateNotify(byte[] bytes, long roomid, int roomStatus, byte[] members, int participateNum, boolean getAR) {
                    Log.w(TAG, "onRecvPVMergeCreateNotify", roomid, roomStatus);
                    Notify("onRecvPVMergeCreateNotify", bytes, roomid, roomStatus, members, participateNum, getAR);
                }

                @Override
                public void onRecvPVMergeAddNotify(byte[] msg, long roomid, int roomStatus, byte[] roomName, boolean bOutGoing) {
                    Log.w(TAG, "onRecvPVMergeAddNotify()", roomid, roomStatus);
                    Notify("onRecvPVMergeAddNotify", msg, roomid, roomStatus, roomName, bOutGoing);
                }

                @Override
                public void onRecvPVMergeAcceptNotify(byte[] msg) {
                    Log.w(TAG, "onRecvPVMergeAcceptNotify");
                    Notify("onRecvPVMergeAcceptNotify", msg);
                }

                @Override
                public void onRecvPVMergeRejectNotify(byte[] msg) {
                    Log.w(TAG, "onRecvPVMergeRejectNotify");
                    Notify("onRecvPVMergeRejectNotify", msg);
                }

                @Override
                public void onRecvPVMergeMissCallNotify(long roomid, int conversationType, byte[] fromid, byte[] excluduIds) {
                    Log.w(TAG, "onRecvPVMergeMissCallNotify()", roomid);
                    Notify("onRecvPVMergeMissCallNotify", roomid, conversationType, fromid, excluduIds);
                }

                @Override
                public void onRecvPvMergeRoomStatusChangeNotify(long roomid) {
                    Log.w(TAG, "onRecvPvMergeRoomStatusChangeNotify convId=", roomid);
                    Notify("onRecvPvMergeRoomStatusChangeNotify", roomid);
                }

                @Override
                public void onAyncGetConvPvActiveRoomInfoCallback(long convid, byte[] result, String data) {
                    Log.w(TAG, "onAyncGetConvPvActiveRoomInfoCallback convId=", convid);
                    // Results are matched to requests by conversation id alone. A result with no
                    // stored adapter, such as a repeated result, is logged and dropped.
                    PVMergeGetConvPvActiveRoomInfoCallbackAdapter callback = mPVMergeGetConvPvActiveRoomInfoCallback.get(convid);
                    if (null == callback) {
                        Log.w(TAG, "queryConvPvActiveState onAyncGetConvPvActiveRoomInfoCallback callback is null");
                        return;
                    }
                    callback.onResult(convid, result, data);
                    // The entry is removed only after onResult returns. If the adapter throws, the
                    // entry stays in the map until a later result for that convid replaces or
                    // consumes it.
                    mPVMergeGetConvPvActiveRoomInfoCallback.remove(convid);

                }

                @Override
                public void onRecvMeetingControlMsgNotify(byte[] msg) {
                    Notify("onRecvMeetingControlMsgNotify", msg);
                }

                @Override
                public void onRecvMeetingControlApplyMsgNotify(byte[] msg) {
                    Notify("onRecvMeetingControlApplyMsgNotify", msg);
                }

                @Override
                public void onRecvMeetingAppointChangeMsgNotify(byte[] msg) {
                    Notify("onRecvMeetingAppointChangeMsgNotify", msg);
                }
            };
            // Flag 1 registers the bridge with native. removeInernalObserver passes 0 with the
            // same object to unregister it.
            nativeSetPvMergeServiceObserver(mNativeHandle, 1, mPvMergeObserver);
        }

        // Removing before adding keeps a repeated add of the same observer from leaving two
        // entries. A null observer only ensures the bridge exists.
        if (null != observer) {
            mPvMergeObserverList.removeObserver(observer);
            mPvMergeObserverList.addObserver(observer);
        }
    }

    public void Notify(final String callbackName, Object... args) {
        Log.d(TAG, "Notify");

        if (null == mPvMergeObserverList) {
            return;
        }

        // Events reach observers only while this instance is the current profile's service. After
        // a profile switch, an older instance can still be registered natively, but its callbacks
        // are dropped here so each event reaches the observer list once.
        PvMergeService currService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService();
        if (this != currService) {
            Log.w(TAG, "Notify ignore non-curr service, MUST unique callback! curr=", currService, " old=", this);
            return;
        }

        mPvMergeObserverList.Notify(callbackName, args);
    }

    public void removeInernalObserver() {
        Log.d(TAG, "removeInernalObserver");

        if (null != mPvMergeObserver) {
            nativeSetPvMergeServiceObserver(mNativeHandle, 0, mPvMergeObserver);
        }
    }

    /**
     * The bridge is unregistered and then nulled, so the next addPvMergeServiceObserver builds and
     * registers a fresh one.
     */
    public void updateObserver() {
        removeInernalObserver();
        mPvMergeObserver = null;

        WwUtil.IWWUTIL_DELEGATE.addVoipSdkObserver();
    }

    public void createPVMergeRoom(WwPvmerge.PVMergeMemberList members, int conversationType, int vid, byte[] busiAttachDataBytes, boolean isNeedDrainAR, IPVMergeSdkAddMemberCallBack callback) {
        // members must be non-null, because its memberList length is read for the log before
        // serializing.
        Log.w(TAG, "createPVMergeRoom members.list length", members.memberList.length);
        nativeCreatePVMergeRoom(mNativeHandle, MessageNano.toByteArray(members), conversationType, vid, busiAttachDataBytes, isNeedDrainAR, callback);
    }

    public void addPVMergeRoom(WwPvmerge.PVMergeMemberList members, int vid, byte[] busiAttachDataBytes, IPVMergeSdkAddMemberCallBack calback) {
        Log.w(TAG, "addPVMergeRoom members.list length", members.memberList.length);
        nativeAddPVMergeRoom(mNativeHandle, MessageNano.toByteArray(members), vid, busiAttachDataBytes, calback);
    }

    public void ReqSdkAuthCode(String wxid, IPVMergeSdkNativeCallBack callback) {
        nativeReqSdkAuthCode(mNativeHandle, wxid, callback);
    }

    /**
     * <p>
     * 查询会话是否有音视频活动
     *
     * @param convid 会话id
     * @return 会话的活动房间信息，没有或解析失败时返回 null
     */
    public WwPvmerge.PVMergeCreateMsg getConvPvActiveRoomInfo(long convid) {
        // Returns null for a null or zero-length native result and for any parse failure.
        // Exceptions are swallowed, so null does not distinguish "no active room" from an error.
        try {
            final byte[] datas = nativeGetConvPvActiveRoomInfo(mNativeHandle, convid);
            if (null != datas && datas.length > 0) {
                return WwPvmerge.PVMergeCreateMsg.parseFrom(datas);
            }
        } catch (Exception e) {

        }

        return null;
    }

    public void upateMeetingAttach(int meetingStatus, VoipConference.MeetingAppoint meeting, ICommonPbDataCallback callback) {
        // A null meeting returns without calling native or the callback, so the callback is never
        // invoked. The other methods that return early on null or zero input behave the same way.
        if (meeting == null) {
            return;
        }
        final VoipConference.UpdateMeetingAttachReq req = new VoipConference.UpdateMeetingAttachReq();
        req.appoint = meeting;
        req.type = meetingStatus;
        nativeUpateMeetingAttach(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    public void asyncGetConvPvActiveRoomInfo(long convid, PVMergeGetConvPvActiveRoomInfoCallbackAdapter callback) {
        if (null == callback) {
            return;
        }

        try {
            // The adapter is stored before the native request is made, so it is already in the map
            // if the result arrives during the call. There is one slot per conversation id: a
            // second request for the same convid replaces the earlier adapter, and only the latest
            // one gets the result.
            mPVMergeGetConvPvActiveRoomInfoCallback.put(convid, callback);
            nativeAsyncGetConvPvActiveRoomInfo(mNativeHandle, convid, mPvMergeObserver);
        } catch (Exception e) {
            Log.d(TAG, "asyncGetConvPvActiveRoomInfo ", e);
        }
    }

    /**
     * Null-safe: it prints a fixed text for a null meeting and a member count of 0 when members is
     * null.
     */
    public static String toString(VoipConference.MeetingAppoint meeting) {
        if (meeting == null) {
            return "MeetingAppoint { null }";
        }
        StringBuilder sb = new StringBuilder("MeetingAppoint {")
                .append(" creator: ").append(meeting.creator)
                .append(" mem.size: ").append(meeting.members == null ? 0 : meeting.members.length)
                .append(" convid: ").append(meeting.convid)
                .append(" roomid: ").append(meeting.roomid)
                .append(" status: ").append(meeting.status)
                .append(" meetingId: ").append(meeting.meetingId)
                .append(" voipGroupid: ").append(meeting.voipGroupid)
                .append(" tmMeetingId: ").append(meeting.tmMeetingId)
                .append(" bOpenVideo: ").append(meeting.bOpenVideo)
                .append(" bSlient: ").append(meeting.bSlient)
                .append(" meetingType: ").append(meeting.meetingType)
                .append(" }");
        return sb.toString();
    }

    public void startMeetAppoint(boolean isTencentMeeting, VoipConference.MeetingAppoint meeting, ICommonPbDataCallback callback) {
        if (meeting == null) {
            return;
        }
        Log.d(TAG, "startMeetAppoint isTencentMeeting: ", isTencentMeeting);
        Log.d(TAG, "startMeetAppoint VidList: ", meeting.toString());
        // isTencentMeeting maps to protocol 1 when true and 0 when false, the same as the other
        // meeting calls.
        startMeetAppoint(mNativeHandle, isTencentMeeting ? 1 : 0, MessageNano.toByteArray(meeting), callback);
    }

    public void modifyMeetingAppoint(VoipConference.MeetingAppoint meeting, ICommonPbDataCallback callback) {
        if (meeting == null) {
            Log.d(TAG, "modifyMeetingAppoint null");
            return;
        }
        // noRemark is true when the remark bytes decode to a null or empty string.
        String remark = StringUtil.utf8String(meeting.remark);
        boolean noRemark = StringUtil.isNullOrEmpty(remark);
        modifyMeetingAppoint(meeting, noRemark, callback);
    }

    /**
     * Unlike the overload above, meeting is not null-checked here and is dereferenced at once.
     */
    public void modifyMeetingAppoint(VoipConference.MeetingAppoint meeting, boolean remark, ICommonPbDataCallback callback) {
        Log.d(TAG, "modifyMeetingAppoint providerType: ", meeting.providerType, " meetingId: ", meeting.meetingId);
        modifyMeetingAppoint(mNativeHandle, MessageNano.toByteArray(meeting), remark, callback);
    }

    public void modifyMeetingAppointSort(final VoipConference.MeetingAppoint meeting, int sort, boolean noRemark, ICommonPbDataCallback callback) {
        if (meeting == null) {
            Log.d(TAG, "modifyMeetingAppointSort null");
            return;
        }
        Log.d(TAG, "modifyMeetingAppointSort ----- providerType: ", meeting.providerType, " meetingId: ", meeting.meetingId);
        String remark = StringUtil.utf8String(meeting.remark);
        noRemark = StringUtil.isNullOrEmpty(remark);
        // The wrapper logs every result and forwards it only when a callback was given, so a null
        // callback is allowed.
        modifyMeetingAppointSort(mNativeHandle, MessageNano.toByteArray(meeting), noRemark, sort, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errCode, String erMsg, byte[] bytes) throws InvalidProtocolBufferNanoException {
                Log.i(TAG, "modifyMeetingAppointSort errCode", errCode, "errMsg", erMsg);
                if (callback != null) {
                    callback.onResult(errCode, erMsg, bytes);
                }
            }
        });
    }

    /**
     * Builds a minimal appoint holding only the id, provider and status 4, then sends it through
     * the ordinary modify path.
     */
    public void cancelMeetingAppoint(long meetingId, int providerType, final CommonResultCallBack callback) {
        Log.d(TAG, "cancelMeetingAppoint providerType: ", providerType, " meetingId: ", meetingId);
        VoipConference.MeetingAppoint meeting = new VoipConference.MeetingAppoint();
        meeting.meetingId = meetingId;
        meeting.providerType = providerType;
        meeting.status = 4;
        modifyMeetingAppoint(meeting, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errCode, String errMsg, byte[] data) {
                if (callback != null) {
                    callback.onResult(errCode);
                }
            }
        });
    }

    /**
     * The local name of modifyMeetingAppointSort.
     */
    public void modifyMeetingAppoint(VoipConference.MeetingAppoint meeting, int modifyUserInfoSort, boolean del, ICommonPbDataCallback callback) {
        modifyMeetingAppointSort(meeting, modifyUserInfoSort, del, callback);
    }

    public void getMeetingAppointList(VoipConference.GetMeetingAppointListReq req, ICommonResultDataCallback callback) {
        if (req == null) {
            return;
        }
        getMeetingAppointList(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    public void fetchMeetingAppoingMainPageList(boolean showRemark, ICommonResultDataCallback callback) {
        fetchMeetingAppoingMainPageList(mNativeHandle, showRemark, callback);
    }

    public void operateMeetingAppoint(long meetingId, int opType, int providerType, ICommonPbDataCallback callback) {
        Log.d(TAG, "operateMeetingAppoint providerType: ", providerType, " meetingId: ", meetingId, " opType: ", opType);
        operateMeetingAppoint(mNativeHandle, meetingId, providerType, opType, callback);
    }


    public void getMeetingAppointInfo(long meetingId, int providerType, ICommonPbDataCallback callback) {
        Log.d(TAG, "getMeetingAppointInfo providerType: ", providerType, " meetingid: ", meetingId);
        getMeetingAppointInfo(mNativeHandle, meetingId, providerType, callback);
    }

    public void createVoipMeeting(long meetingId, int providerType, ICommonPbDataCallback callback) {
        VoipConference.CreateVoipMeetingReq req = new VoipConference.CreateVoipMeetingReq();
        req.meetingId = meetingId;
        createVoipMeeting(providerType, req, callback);
    }

    private void createVoipMeeting(int type, VoipConference.CreateVoipMeetingReq req, ICommonPbDataCallback callback) {
        if (req == null) {
            return;
        }
        Log.d(TAG, "createVoipMeeting providerType: ", type, " meetingId: ", req.meetingId);
        createVoipMeeting(mNativeHandle, type, MessageNano.toByteArray(req), callback);
    }

    /**
     * Joins a single member with addType 1, using roomid as the meeting id. A providerType of 1
     * selects protocol 1 in the native call; any other value selects 0.
     */
    public void enterVoipMeeting(long vid, long roomid, int providerType, String code, ICommonPbDataCallback callback) {
        WwPvmerge.VoipMeetingAddMemberReq req = new WwPvmerge.VoipMeetingAddMemberReq();
        WwPvmerge.PVMergeMember mem = new WwPvmerge.PVMergeMember();
        mem.vid = vid;
        req.members = new WwPvmerge.PVMergeMember[]{mem};
        req.addType = 1;
        req.meetingId = roomid;
        if (code != null) {
            // String.getBytes() encodes with the platform default charset.
            req.code = code.getBytes();
        }
        addVoipMeetingMember(providerType == 1, req, callback);
    }


    /**
     * Null member or wxid arrays become empty arrays, so the request always serializes with
     * zero-length lists. addType is fixed at 2 here.
     */
    public void addVoipMeetingMember(boolean isTencentMeeting, WwPvmerge.PVMergeMember[] members, WwPvmerge.MeetingWxId[] wxidlists, long meetingId, ICommonPbDataCallback callback) {
        Log.d(TAG, "addVoipMeetingMember members size: ", (members == null ? 0 : members.length), " wxidlists size: ", (wxidlists == null ? 0 : wxidlists.length), " isTencentMeeting: ", isTencentMeeting, "meetingId: ", meetingId);
        WwPvmerge.VoipMeetingAddMemberReq req = new WwPvmerge.VoipMeetingAddMemberReq();
        req.members = members == null ? new WwPvmerge.PVMergeMember[0] : members;
        req.addType = 2;
        req.meetingId = meetingId;
        req.wxidlists = wxidlists == null ? new WwPvmerge.MeetingWxId[0] : wxidlists;
        addVoipMeetingMember(isTencentMeeting, req, callback);
    }

    private void addVoipMeetingMember(boolean isTencentMeeting, WwPvmerge.VoipMeetingAddMemberReq req, ICommonPbDataCallback callback) {
        Log.d(TAG, "addVoipMeetingMember isTencentMeeting: ", isTencentMeeting);
        addVoipMeetingMember(mNativeHandle, isTencentMeeting ? 1 : 0, MessageNano.toByteArray(req), callback);
    }

    public void applyMeetingControl(boolean isTencentMeeting, VoipConference.PVControlReq req, ICommonPbDataCallback callback) {
        if (req == null) {
            return;
        }
        Log.d(TAG, "applyMeetingControl isTencentMeeting: ", isTencentMeeting);
        applyMeetingControl(mNativeHandle, isTencentMeeting ? 1 : 0, MessageNano.toByteArray(req), callback);
    }

    public void meetingControlAck(boolean isTencentMeeting, VoipConference.PVControlAckReq req, CommonResultCallBack callback) {
        if (req == null) {
            return;
        }
        Log.d(TAG, "meetingControlAck isTencentMeeting: ", isTencentMeeting);
        meetingControlAck(mNativeHandle, isTencentMeeting ? 1 : 0, MessageNano.toByteArray(req), callback);
    }

    public void checkVoipBarInConversation(VoipConference.VoipMeetingBarCheckReq req, ICommonPbDataCallback callback) {
        Log.d(TAG, "checkVoipBarInConversation req: ", req);
        // req is serialized without a null check, unlike most request methods here.
        CheckVoipBarInConversation(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    /**
     * Looks up the current profile on every call, so after a profile switch it can return a
     * different instance than an earlier call did.
     */
    public static PvMergeService getInstance() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService();
    }

    /**
     * Same single-member shape as enterVoipMeeting, but addType comes from the caller. A null
     * retBy leaves code unset.
     */
    public void addSelfToVoipMeetingMember(long vid, long meetingId, int providerType, String retBy, int type, ICommonPbDataCallback callback) {
        WwPvmerge.VoipMeetingAddMemberReq req = new WwPvmerge.VoipMeetingAddMemberReq();
        WwPvmerge.PVMergeMember[] members = new WwPvmerge.PVMergeMember[1];
        WwPvmerge.PVMergeMember member = new WwPvmerge.PVMergeMember();
        member.vid = vid;
        members[0] = member;
        req.members = members;
        req.addType = type;
        req.meetingId = meetingId;
        if (retBy != null) {
            req.code = retBy.getBytes();
        }
        addVoipMeetingMember(providerType == 1, req, callback);
    }

    public void RequestMeetingRoomResend(VoipConference.MeetingPersonalFormReSendCardReq req, ICommonPbDataCallback callback) {
        if (req == null) {
            return;
        }
        Log.d(TAG, "RequestMeetingRoomResend");
        RequestMeetingRoomResend(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    public void RequestMeetingRoomResend(VoipConference.GetMeetingInfoByCodeReq req, ICommonPbDataCallback callback) {
        if (req == null) {
            return;
        }
        Log.d(TAG, "RequestMeetingRoomResend");
        nativeGetMeetingInfobyCode(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    public Promise<VoipConference.GetMeetingShareUrlRsp, CgiError, Void> getMeetingInviteColleagueShareUrl(final long meetingid, int roomStatus) {
        final Deferred deferred = new DeferredObject<>();
        try {
            nativeGetMeetingInviteColleagueShareUrl(mNativeHandle, meetingid, roomStatus, new ICommonPbDataCallback() {
                @Override
                public void onResult(int errcode, String errmsg, byte[] rspbody) {
                    // The callback may arrive after the deferred has already settled. Resolving or
                    // rejecting a settled jdeferred object throws, so late results are ignored.
                    if (!deferred.isPending()) {
                        return;
                    }
                    try {
                        if (errcode == 0) {
                            // If rspbody fails to parse, the exception is logged below and the
                            // promise is rejected.
                            VoipConference.GetMeetingShareUrlRsp rsp = VoipConference.GetMeetingShareUrlRsp.parseFrom(rspbody);
                            deferred.resolve(rsp);
                        } else {
                            deferred.reject(CgiError.makeReturn(errcode, errmsg));
                        }
                    } catch (Throwable e) {
                        Log.w(TAG, "getMeetingInviteColleagueShareUrl jni callback error:", meetingid, e);
                        if (deferred.isPending()) {
                            deferred.reject(CgiError.makeExcept(-1, "jni callback error"));
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // If the native call itself throws, the promise is rejected with code -1 and "jni
            // error" so callers are not left waiting. This happens only if the callback has not
            // already settled it.
            Log.w(TAG, "getMeetingInviteColleagueShareUrl err:", meetingid, e);
            try {
                if (deferred.isPending()) {
                    deferred.reject(CgiError.makeExcept(-1, "jni error"));
                }
            } catch (Throwable tt) {
                Log.w(TAG, "getMeetingInviteColleagueShareUrl callback error:", meetingid, tt);
            }
        }
        // The deferred is returned at once and settles later from the native callback.
        return deferred;
    }

    public void activeMeeting(VoipConference.TmVoipMeetingOpImmStartReq req, ICommonPbDataCallback callback) {
        if (req == null) {
            return;
        }
        Log.d(TAG, "activeMeeting ", req);
        nativeActiveMeeting(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    /**
     * A meetingId of 0 skips the report entirely, and the callback is not called.
     */
    public void reportTencentMeetingStatistic(final long meetingId, byte[] data, final CommonResultCallBack callback) {
        if (meetingId == 0) {
            return;
        }
        WwPvmerge.TmVoipMeetingCliReportReq req = new WwPvmerge.TmVoipMeetingCliReportReq();
        req.meetingId = meetingId;
        req.data = data;
        ReportTencentMeetingStatistic(mNativeHandle, MessageNano.toByteArray(req), callback);
    }

    /**
     * The private constructor means only this class can create the bridge. Its callbacks forward
     * to Notify and so are filtered to the current service.
     */
    abstract class PVMergeServiceObserverInternal extends NativeHandleHolder implements IPVMergeServiceObserver {
        private PVMergeServiceObserverInternal() {
        }
    }

    private native void nativeCreatePVMergeRoom(long handle, byte[] members, int conversationType, int vid, byte[] busiAttachDataBytes, boolean isNeedDrainAR, IPVMergeSdkAddMemberCallBack callback);

    private native void nativeAddPVMergeRoom(long handle, byte[] members, int vid, byte[] busiAttachDataBytes, IPVMergeSdkAddMemberCallBack calback);

    private native void nativeSetPvMergeServiceObserver(long handle, int flag, PVMergeServiceObserverInternal observer);

    private native void nativeReqSdkAuthCode(long handle, String systemname, IPVMergeSdkNativeCallBack callback);

    private native byte[] nativeGetConvPvActiveRoomInfo(long handle, long convid);

    private native void nativeUpateMeetingAttach(long handle, byte[] meetingAttachRequest, ICommonPbDataCallback callback);

    private native void nativeAsyncGetConvPvActiveRoomInfo(long handle, long convid, PVMergeServiceObserverInternal observer);

    private native void startMeetAppoint(long handle, int protocolType, byte[] b, ICommonPbDataCallback callback);

    private native void modifyMeetingAppoint(long handle, byte[] b, ICommonPbDataCallback callback);

    private native void modifyMeetingAppoint(long handle, byte[] b, boolean noRemark, ICommonPbDataCallback callback);

    private native void modifyMeetingAppointSort(long handle, byte[] b, boolean noRemark, int sort, ICommonPbDataCallback callback);


    private native void cancelMeetingAppoint(long handle, long meetingId, int providerType, CommonResultCallBack callback);

    private native void getMeetingAppointList(long handle, byte[] data, ICommonResultDataCallback callback);

    private native void fetchMeetingAppoingMainPageList(long handle, boolean showRemark, ICommonResultDataCallback callback);

    private native void operateMeetingAppoint(long handle, long meetingId, int providerType, int opType, ICommonPbDataCallback callback);

    private native void getMeetingAppointInfo(long handle, long meetingId, int providerType, ICommonPbDataCallback callback);

    private native void createVoipMeeting(long handle, int providerType, byte[] req, ICommonPbDataCallback callback);

    private native void addVoipMeetingMember(long handle, int protocolType, byte[] req, ICommonPbDataCallback callback);

    private native void applyMeetingControl(long handle, int protocolType, byte[] req, ICommonPbDataCallback callback);

    private native void meetingControlAck(long handle, int protocolType, byte[] req, CommonResultCallBack callback);

    private native void CheckVoipBarInConversation(long handle, byte[] req, ICommonPbDataCallback callback);

    private native void nativeGetMeetingInfobyCode(long handle, byte[] reqbody, ICommonPbDataCallback callback);

    private native void nativeGetMeetingInviteColleagueShareUrl(long handle, long meetingid, int roomStatus, ICommonPbDataCallback callback);

    private native void nativeGetMeetingShareUrl(long handle, long meeting, int type, ICommonPbDataCallback callback);

    private native void RequestMeetingRoomResend(long handle, byte[] b, ICommonPbDataCallback callback);

    private native void nativeReportCallArchive(long handle, byte[] reqData, ICommonPbDataCallback callback);

    private native void nativeGetVoIPCustomerInfo(long handle, int time, ICommonResultDataCallback callback);

    private native void SetCurrentMeetingUseFTType(long handle, int type);

    private native void ReportTencentMeetingStatistic(long handle, byte[] b, CommonResultCallBack callback);

    private native void nativeActiveMeeting(long handle, byte[] req, ICommonPbDataCallback callback);

    /**
     * Receives the active room of one conversation: native hands back the serialized
     * PVMergeCreateMsg, which is parsed here (null when empty or unreadable).
     */
    public static abstract class PVMergeGetConvPvActiveRoomInfoCallbackAdapter {
        public void onResult(long convId, byte[] result, String data) {
            WwPvmerge.PVMergeCreateMsg msg = null;
            if (result != null && result.length > 0) {
                try {
                    msg = WwPvmerge.PVMergeCreateMsg.parseFrom(result);
                } catch (Throwable throwable) {
                    Log.w(TAG, "PVMergeGetConvPvActiveRoomInfoCallbackAdapter parse", throwable);
                }
            }
            onGetConvPvActiveRoomInfoResult(convId, msg);
        }

        public abstract void onGetConvPvActiveRoomInfoResult(long convId, WwPvmerge.PVMergeCreateMsg msg);
    }
}
