/*
 * Routes each PvMergeService operation to one of two implementations, chosen on every call by
 * WwUtil.IWWUTIL_DELEGATE.ww248CloudService(). When the flag is true, the call goes to the service
 * returned by getSaasService(); otherwise it goes to the superclass. On the delegated path, local
 * nano-protobuf request objects are copied into the matching com.tencent.wework.foundation types
 * with ModelConverterUtil, results are copied back, and local callbacks are adapted through method
 * references or small anonymous classes. The flag is read per call rather than once, so a change
 * to it redirects later calls. Observer registration and internal observer removal reach both
 * implementations when the flag is true, while every other operation reaches exactly one.
 */
package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.observer.IPVMergeServiceObserver;
import com.tencent.weworklocal.foundation.callback.CommonResultCallBack;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.IPVMergeSdkAddMemberCallBack;
import com.tencent.weworklocal.foundation.callback.IPVMergeSdkNativeCallBack;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

import java.util.ArrayList;
import java.util.List;

public class PvMergeServiceDispatcher extends PvMergeService {
    private static final String TAG = "PvMergeServiceDispatcher";

    /**
     * Holds the adapter most recently built for the delegated service; each call to
     * addPvMergeServiceObserver with the flag true replaces the previous reference.
     */
    private IPVMergeServiceObserver serviceObserver;

    protected PvMergeServiceDispatcher(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * Resolves the delegated service through the application's current profile and its service
     * manager; if any step of that chain throws, the Throwable is swallowed and null is returned.
     */
    public static com.tencent.wework.foundation.logic.PvMergeService getSaasService() {
        com.tencent.wework.foundation.logic.PvMergeService service = null;
        try {
            service = com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService();
        } catch (Throwable throwable) {
        }
        return service;
    }

    //========================================IPVMergeServiceObserver begin=========================

    @Override
    public void addPvMergeServiceObserver(com.tencent.weworklocal.foundation.observer.IPVMergeServiceObserver observer) {
        // When the flag is true, the local observer is wrapped in an implementation of the other
        // package's observer interface so the delegated service can call it; each callback
        // forwards its arguments to the local observer unchanged and in the same order.
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            serviceObserver = new com.tencent.wework.foundation.observer.IPVMergeServiceObserver() {

                @Override
                public void onRecvPVMergeCreateNotify(byte[] bytes, long l, int i, byte[] bytes1, int i1, boolean b) {
                    observer.onRecvPVMergeCreateNotify(bytes, l, i, bytes1, i1, b);
                }

                @Override
                public void onRecvPVMergeAddNotify(byte[] bytes, long l, int i, byte[] bytes1, boolean b) {
                    observer.onRecvPVMergeAddNotify(bytes, l, i, bytes1, b);
                }

                @Override
                public void onRecvPVMergeAcceptNotify(byte[] bytes) {
                    observer.onRecvPVMergeAcceptNotify(bytes);
                }

                @Override
                public void onRecvPVMergeRejectNotify(byte[] bytes) {
                    observer.onRecvPVMergeRejectNotify(bytes);
                }

                @Override
                public void onRecvPVMergeMissCallNotify(long l, int i, byte[] bytes, byte[] bytes1) {
                    observer.onRecvPVMergeMissCallNotify(l, i, bytes, bytes1);
                }

                @Override
                public void onRecvPvMergeRoomStatusChangeNotify(long l) {
                    observer.onRecvPvMergeRoomStatusChangeNotify(l);
                }

                @Override
                public void onAyncGetConvPvActiveRoomInfoCallback(long l, byte[] bytes, String s) {
                    observer.onAyncGetConvPvActiveRoomInfoCallback(l, bytes, s);
                }

                @Override
                public void onRecvMeetingControlMsgNotify(byte[] bytes) {
                    observer.onRecvMeetingControlMsgNotify(bytes);
                }

                @Override
                public void onRecvMeetingControlApplyMsgNotify(byte[] bytes) {
                    observer.onRecvMeetingControlApplyMsgNotify(bytes);
                }

                @Override
                public void onRecvMeetingAppointChangeMsgNotify(byte[] bytes) {
                    observer.onRecvMeetingAppointChangeMsgNotify(bytes);
                }
            };

            getSaasService().addPvMergeServiceObserver(serviceObserver);
        }
        // Runs regardless of the flag, so with the flag true the same local observer is registered
        // on both implementations and can receive notifications from either.
        super.addPvMergeServiceObserver(observer);
    }

    @Override
    public void Notify(String function, Object... s) {
        // Unlike registration, notification goes to exactly one implementation, the same one the
        // flag selects for the operations below.
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            getSaasService().Notify(function, s);
        } else {
            super.Notify(function, s);
        }
    }

    //========================================IPVMergeServiceObserver end===========================

    @Override
    public void removeInernalObserver() {
        // Removal mirrors registration: the delegated service is cleared first when the flag is
        // true, and the superclass is always cleared afterwards.
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            getSaasService().removeInernalObserver();
        }
        super.removeInernalObserver();
    }

    @Override
    public void createPVMergeRoom(WwPvmerge.PVMergeMemberList pvMergeMemberList, int enterpriseId, int appId, byte[] workFlowData, boolean canAddMember, IPVMergeSdkAddMemberCallBack callBack) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // The member list is copied into a fresh instance of the other package's message type
            // with mergeFrom. callBack::onResult binds its receiver when the expression is
            // evaluated, so callBack must be non-null on this path or a NullPointerException is
            // thrown before the request is sent; the superclass path receives the callback
            // unchanged.
            getSaasService().createPVMergeRoom(ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeMemberList(), pvMergeMemberList), enterpriseId, appId, workFlowData, canAddMember, callBack::onResult);
        } else {
            super.createPVMergeRoom(pvMergeMemberList, enterpriseId, appId, workFlowData, canAddMember, callBack);
        }
    }

    @Override
    public void addPVMergeRoom(WwPvmerge.PVMergeMemberList pvMergeMemberList, int appId, byte[] attachData, IPVMergeSdkAddMemberCallBack callBack) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // Uses the same conversion and callback binding as createPVMergeRoom, so callBack must
            // be non-null here too; attachData is passed through as raw bytes without conversion.
            getSaasService().addPVMergeRoom(ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeMemberList(), pvMergeMemberList), appId, attachData, callBack::onResult);
        } else {
            super.addPVMergeRoom(pvMergeMemberList, appId, attachData, callBack);
        }
    }

    @Override
    public void ReqSdkAuthCode(String code, IPVMergeSdkNativeCallBack authCodeCallBack) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // The result is relayed through an anonymous implementation of the other package's
            // callback interface, which forwards the success flag, integer code and string
            // unchanged; authCodeCallBack is dereferenced only when the result arrives.
            getSaasService().ReqSdkAuthCode(code, new com.tencent.wework.foundation.callback.IPVMergeSdkNativeCallBack() {
                @Override
                public void onResult(boolean b, int i, String s) {
                    authCodeCallBack.onResult(b, i, s);
                }
            });
        } else {
            super.ReqSdkAuthCode(code, authCodeCallBack);
        }
    }

    @Override
    public WwPvmerge.PVMergeCreateMsg getConvPvActiveRoomInfo(long l) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // Synchronous: the delegated service returns its own message type, which is copied
            // into a new local PVMergeCreateMsg, so callers receive the local model whichever
            // implementation answered.
            com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeCreateMsg pbObj = getSaasService().getConvPvActiveRoomInfo(l);
            return ModelConverterUtil.mergeFrom(new WwPvmerge.PVMergeCreateMsg(), pbObj);
        } else {
            return super.getConvPvActiveRoomInfo(l);
        }
    }

    @Override
    public void asyncGetConvPvActiveRoomInfo(long l, PVMergeGetConvPvActiveRoomInfoCallbackAdapter listener) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // The listener is handed to the delegated service without conversion; it is the only
            // callback parameter on the delegated path that is passed through as is.
            getSaasService().asyncGetConvPvActiveRoomInfo(l, listener);
        } else {
            super.asyncGetConvPvActiveRoomInfo(l, listener);
        }
    }

    @Override
    public void startMeetAppoint(boolean voip, VoipConference.MeetingAppoint meetingAppoint, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // The appointment is converted with convertToSaasMeetingAppoint rather than mergeFrom.
            // A null callback is passed on as null, because the conditional avoids binding a
            // method reference to a null receiver; the later methods that use this pattern follow
            // the same null rule.
            getSaasService().startMeetAppoint(voip, ModelConverterUtil.convertToSaasMeetingAppoint(meetingAppoint), callback != null ? callback::onResult : null);
        } else {
            super.startMeetAppoint(voip, meetingAppoint, callback);
        }
    }

    @Override
    public void modifyMeetingAppoint(VoipConference.MeetingAppoint meetingAppoint, int modifyUserInfoSort, boolean del, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // On the delegated path the request goes to modifyMeetingAppointSort, carrying
            // modifyUserInfoSort and the del flag alongside the converted appointment.
            getSaasService().modifyMeetingAppointSort(ModelConverterUtil.convertToSaasMeetingAppoint(meetingAppoint), modifyUserInfoSort, del, callback != null ? callback::onResult : null);
        } else {
            super.modifyMeetingAppoint(meetingAppoint, modifyUserInfoSort, del, callback);
        }
    }

    @Override
    public void cancelMeetingAppoint(long meetingId, int dstReqSort, CommonResultCallBack callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // The delegated callback reports an error code, a message and response bytes, but
            // CommonResultCallBack takes only the code, so errMsg and responseData are dropped.
            // The adapter is always created, and the null check on callback happens only when the
            // result arrives. Example: a delegated result of (5, msg, data) reaches the caller as
            // onResult(5).
            getSaasService().cancelMeetingAppoint(meetingId, dstReqSort, new com.tencent.wework.foundation.callback.ICommonPbDataCallback() {
                @Override
                public void onResult(int errCode, String errMsg, byte[] responseData) {
                    if (callback != null) {
                        callback.onResult(errCode);
                    }
                }
            });
        } else {
            super.cancelMeetingAppoint(meetingId, dstReqSort, callback);
        }
    }

    @Override
    public void getMeetingAppointList(VoipConference.GetMeetingAppointListReq req, ICommonResultDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            getSaasService().getMeetingAppointList(ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.GetMeetingAppointListReq(), req), callback != null ? callback::onResult : null);
        } else {
            super.getMeetingAppointList(req, callback);
        }
    }

    @Override
    public void fetchMeetingAppoingMainPageList(boolean isTaskPage, ICommonResultDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // The adapter calls callback without a null check when the result is delivered, so
            // callback must be non-null on this path. Its onResult declares
            // InvalidProtocolBufferNanoException, so an exception thrown by the local callback
            // propagates out of the adapter.
            getSaasService().fetchMeetingAppoingMainPageList(isTaskPage, new com.tencent.wework.foundation.callback.ICommonResultDataCallback() {
                @Override
                public void onResult(int errorCode, byte[] response) throws InvalidProtocolBufferNanoException {
                    callback.onResult(errorCode, response);
                }
            });
        } else {
            super.fetchMeetingAppoingMainPageList(isTaskPage, callback);
        }
    }

    @Override
    public void operateMeetingAppoint(long meetingId, int op, int opVersion, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            getSaasService().operateMeetingAppoint(meetingId, op, opVersion, callback != null ? callback::onResult : null);
        } else {
            super.operateMeetingAppoint(meetingId, op, opVersion, callback);
        }
    }

    @Override
    public void getMeetingAppointInfo(long meetingId, int opVersion, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            getSaasService().getMeetingAppointInfo(meetingId, opVersion, callback != null ? callback::onResult : null);
        } else {
            super.getMeetingAppointInfo(meetingId, opVersion, callback);
        }
    }

    @Override
    public void createVoipMeeting(long meetingId, int roomVersion, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // The room version is forwarded unchanged; only the callback is adapted.
            getSaasService().createVoipMeeting(meetingId, roomVersion, callback != null ? callback::onResult : null);
        } else {
            super.createVoipMeeting(meetingId, roomVersion, callback);
        }
    }

    @Override
    public void enterVoipMeeting(long appId, long meetingId, int extraType, String meetingPswd, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            getSaasService().enterVoipMeeting(appId, meetingId, extraType, meetingPswd, callback != null ? callback::onResult : null);
        } else {
            super.enterVoipMeeting(appId, meetingId, extraType, meetingPswd, callback);
        }
    }

    @Override
    public void addVoipMeetingMember(boolean isOpenMeeting, WwPvmerge.PVMergeMember[] members, WwPvmerge.MeetingWxId[] wxIds, long appId, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // Each element of members and wxIds is copied into a fresh instance of the other
            // package's type, keeping its order. Both arrays must be non-null on this path because
            // the for-each loops dereference them, while empty arrays yield empty converted
            // arrays. Example: 3 members and 0 wxIds produce a 3-element and a 0-element array.
            List<com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeMember> userInfoList = new ArrayList<>();
            for (WwPvmerge.PVMergeMember member : members) {
                userInfoList.add(ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeMember(), member));
            }
            List<com.tencent.wework.foundation.model.pb.WwPvmerge.MeetingWxId> wxUserInfoList = new ArrayList<>();
            for (WwPvmerge.MeetingWxId wxId : wxIds) {
                wxUserInfoList.add(ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.WwPvmerge.MeetingWxId(), wxId));
            }
            // toArray with a zero-length array allocates a result array of the list's exact size
            // and of the other package's element type.
            getSaasService().addVoipMeetingMember(isOpenMeeting, userInfoList.toArray(new com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeMember[0]), wxUserInfoList.toArray(new com.tencent.wework.foundation.model.pb.WwPvmerge.MeetingWxId[0]), appId, callback != null ? callback::onResult : null);
        } else {
            super.addVoipMeetingMember(isOpenMeeting, members, wxIds, appId, callback);
        }
    }

    @Override
    public void applyMeetingControl(boolean isSilence, VoipConference.PVControlReq req, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // The control request is converted into a local variable before the call; isSilence is
            // passed through unchanged.
            com.tencent.wework.foundation.model.pb.VoipConference.PVControlReq pbObj = ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.PVControlReq(), req);
            getSaasService().applyMeetingControl(isSilence, pbObj, callback != null ? callback::onResult : null);
        } else {
            super.applyMeetingControl(isSilence, req, callback);
        }
    }

    @Override
    public void meetingControlAck(boolean isSilence, VoipConference.PVControlAckReq req, CommonResultCallBack callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // Here CommonResultCallBack can be adapted by a method reference because its onResult
            // is compatible with the delegated callback. cancelMeetingAppoint instead needs an
            // explicit adapter to drop the extra arguments.
            getSaasService().meetingControlAck(isSilence, ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.PVControlAckReq(), req), callback != null ? callback::onResult : null);
        } else {
            super.meetingControlAck(isSilence, req, callback);
        }
    }

    @Override
    public void checkVoipBarInConversation(VoipConference.VoipMeetingBarCheckReq req, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            com.tencent.wework.foundation.model.pb.VoipConference.VoipMeetingBarCheckReq pbObj = ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.VoipMeetingBarCheckReq(), req);
            getSaasService().checkVoipBarInConversation(pbObj, callback != null ? callback::onResult : null);
        } else {
            super.checkVoipBarInConversation(req, callback);
        }
    }

    @Override
    public void reportTencentMeetingStatistic(long reportType, byte[] reportData, CommonResultCallBack callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // reportType and reportData pass through unconverted; only the callback is adapted.
            getSaasService().reportTencentMeetingStatistic(reportType, reportData, callback != null ? callback::onResult : null);
        } else {
            super.reportTencentMeetingStatistic(reportType, reportData, callback);
        }
    }

    @Override
    public void addSelfToVoipMeetingMember(long appId, long meetingId, int extraType, String meetingPwd, int addReason, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            getSaasService().addSelfToVoipMeetingMember(appId, meetingId, extraType, meetingPwd, addReason, callback != null ? callback::onResult : null);
        } else {
            super.addSelfToVoipMeetingMember(appId, meetingId, extraType, meetingPwd, addReason, callback);
        }
    }

    @Override
    public void RequestMeetingRoomResend(VoipConference.MeetingPersonalFormReSendCardReq req, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            com.tencent.wework.foundation.model.pb.VoipConference.MeetingPersonalFormReSendCardReq pbObj = ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.MeetingPersonalFormReSendCardReq(), req);
            getSaasService().RequestMeetingRoomResend(pbObj, callback != null ? callback::onResult : null);
        } else {
            super.RequestMeetingRoomResend(req, callback);
        }
    }

    /**
     * This overload takes a GetMeetingInfoByCodeReq. Java picks the overload by the static type of
     * req, and on the delegated path the converted request again selects the matching overload of
     * the delegated service.
     */
    @Override
    public void RequestMeetingRoomResend(VoipConference.GetMeetingInfoByCodeReq req, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            com.tencent.wework.foundation.model.pb.VoipConference.GetMeetingInfoByCodeReq pbObj = ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.GetMeetingInfoByCodeReq(), req);
            getSaasService().RequestMeetingRoomResend(pbObj, callback != null ? callback::onResult : null);
        } else {
            super.RequestMeetingRoomResend(req, callback);
        }
    }

    @Override
    public void activeMeeting(VoipConference.TmVoipMeetingOpImmStartReq req, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            com.tencent.wework.foundation.model.pb.VoipConference.TmVoipMeetingOpImmStartReq pbObj = ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.TmVoipMeetingOpImmStartReq(), req);
            getSaasService().activeMeeting(pbObj, callback != null ? callback::onResult : null);
        } else {
            super.activeMeeting(req, callback);
        }
    }

    @Override
    public void upateMeetingAttach(int type, VoipConference.MeetingAppoint data, ICommonPbDataCallback callback) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // The appointment is copied with mergeFrom into a fresh instance of the other
            // package's MeetingAppoint; type is passed through unchanged.
            com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint pbObj = ModelConverterUtil.mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint(), data);
            getSaasService().upateMeetingAttach(type, pbObj, callback != null ? callback::onResult : null);
        } else {
            super.upateMeetingAttach(type, data, callback);
        }
    }
}
