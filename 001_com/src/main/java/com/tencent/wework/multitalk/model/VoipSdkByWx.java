/*
 * Runs one-to-one voice and video calls through the VoipServiceByWx engine, turning event-center
 * topics and numbered engine callbacks into call state flags, member lists and UI events. An
 * incoming call goes from an invite notification (key fetch, initSDK, a RoomProperty cached in
 * mMapRoom, recvNotify) to engine events 5 and 9, which check busy state, ack, rebuild the room
 * and open the call screen. An outgoing call goes from outCall through a key fetch to
 * outCallIntern, and then to a delayed MSG_INVITE that sends the actual invite. callBackFromVoip
 * reposts engine events to the main thread, and the Handler uses the main looper, so these paths
 * touch room, state and ui from that thread. Both flows call clear() and acquire VoipSdkFactory
 * lock 2 before setting up a new call, and the end paths in this class meet in endCallInternal,
 * whose FLAG_STATE_VOIP_EXIT check lets the teardown run once per call.
 */
package com.tencent.wework.multitalk.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.voip.video.OpenGLJava2C;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.pb.multitalk.sdk.MultiTalkMember;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.tpf.event.TPFEvent;
import com.tencent.wecall.audio.adapter.impl.Assistor;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wecall.talkroom.model.TalkRoomManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.foundation.callback.ICommonStringIntCallback;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.model.pb.VoipConference;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.meeting.ApplyMember;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.voip.utils.CommonUtil;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.WxvoipService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.model.pb.Wxvoip;
import com.tencent.weworklocal.foundation.model.pb.Wxvoipsdk;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.tencent.wxmm.IVoipCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the generic call API for the one-to-one call type that getType() reports as 2, and
 * answers meeting queries with fixed defaults. It gets events three ways: event-center topics
 * through ITPFEventListener, engine callbacks through IVoipCallBack, and its own delayed invite
 * through Handler.Callback.
 */
public class VoipSdkByWx extends AbstractVoipSdkApi implements Handler.Callback, ITPFEventListener, IVoipCallBack
{
    
    /**
     * Single shared instance; registerEventListener must be called on it before any topic event
     * reaches onTPFEvent.
     */
    public final static AbstractVoipSdkApi INSTANCE = new VoipSdkByWx();
    /**
     * Low-level multitalk API shared by every instance, used here for speaker routing, talk-ready
     * signalling and audio error codes.
     */
    private final static IMultiTalkSdkApi rawApi = new MultiTalkSdkApiByWx();
    /**
     * Extra topic registered next to WxvoipService.TOPICS; onTPFEvent matches the same string and
     * ends a working call on a dual-SIM event.
     */
    public static String[] TOPICS = new String[] { "topic_dualsim_evnet" };
    
    /**
     * Bound to the main looper with this class as callback, so the delayed invite and the posted
     * ring runnables run on the main thread.
     */
    private Handler mHandler = null;
    /**
     * What code of the delayed outgoing invite, set to 1 in the constructor. unInitCall and
     * endCallByUser remove it, so a call cancelled inside the 2000 ms delay never sends its
     * invite.
     */
    private final int MSG_INVITE;
    /**
     * Maps room id to the RoomProperty of invites received but not yet set up.
     * onVoipInviteNotifyInternal fills it; checkBusy, handleRecvInviteBusy and handleAckSucc read
     * it; roomSwitchVoice updates it; clear() empties it.
     */
    public Map<Long, RoomProperty> mMapRoom;
    
    /**
     * Builds only the empty room map and the main-thread handler; registering for events is left
     * to registerEventListener.
     */
    VoipSdkByWx()
    {
        MSG_INVITE = 1;
        mMapRoom = new HashMap<>();
        mHandler = new Handler(Looper.getMainLooper(), this);
    }
    
    /**
     * Filters one case before delegating: a login event with msgCode 1 whose obj2 is Boolean true
     * is dropped, so it neither ends the call nor shuts down the SDK as the other login codes do.
     * Every other event goes to the five-argument overload.
     */
    @Override
    public void onTPFEvent(TPFEvent tpfEvent)
    {
        // 登录事件且obj2为true时不处理
        if ("wework.login.event".equals(tpfEvent.topic) && 1 == tpfEvent.msgCode
                && null != tpfEvent.obj2 && tpfEvent.obj2 instanceof Boolean && (boolean) tpfEvent.obj2)
        {
            return;
        }
        onTPFEvent(tpfEvent.topic, tpfEvent.msgCode, tpfEvent.arg1, tpfEvent.arg2, tpfEvent.obj);
    }
    
    /**
     * Routes event-center topics after the base class has seen them. Any Throwable is swallowed,
     * including a ClassCastException from an obj of the wrong type, and the event is then simply
     * dropped.
     */
    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj)
    {
        try
        {
            super.onTPFEvent(topic, msgCode, arg1, arg2, obj);
            
            // WxvoipService codes: 1 invite payload, 2 speaker change, 3 decoded video frame, 4
            // end-call notice, 5 multi-device state, 6 audio device error. For code 4, the test
            // arg1 == 1 is what handleNotifiEndcall uses as its reportToDevice flag.
            if ("event_topic_wxvoip".equals(topic))
            {
                if (1 == msgCode)
                {
                    byte[] data = (byte[]) obj;
                    onVoipInviteNotify(data);
                }
                else if (2 == msgCode)
                {
                    onSpeakerStateChange((Boolean) obj);
                }
                else if (3 == msgCode)
                {
                    TalkRoomContext.VideoDecodeInfo info = (TalkRoomContext.VideoDecodeInfo) obj;
                    onVideoDecodeReady(info);
                }
                else if (4 == msgCode)
                {
                    handleNotifiEndcall(arg1 == 1);
                }
                else if (5 == msgCode)
                {
                    byte[] data = (byte[]) obj;
                    handleMultideviceNotify(data);
                }
                else if (6 == msgCode)
                {
                    // The error code is copied into state before dispatching, so listeners of
                    // STATE_DEVICE_ERR can read it.
                    state.mAudioErrCode = rawApi().getAudioErrCode();
                    dispatchUIEvent(VoipEvent.STATE_DEVICE_ERR);
                }
            }
            else if ("wework.login.event".equals(topic))
            {
                // These login codes end any working call with hangup reason 1 and no device
                // report, then tear down the call and the SDK. The isWorking check keeps
                // endCallInternal from running when no call exists.
                if (1 == msgCode || 2 == msgCode || 3 == msgCode
                        || 7 == msgCode
                        || 8 == msgCode || 10 == msgCode
                        || 9 == msgCode)
                {
                    if (isWorking())
                    {
                        endCallInternal(true, true, false, 1);
                    }
                    unInitCall();
                    VoipServiceByWx.getInstance().uninitSDK();
                }
            }
            else if ("topic_dualsim_evnet".equals(topic))
            {
                // arg1 == 2 on the dual-SIM topic ends a working call with hangup reason 4 and
                // reports the end to the other devices.
                if (arg1 == 2 && isWorking())
                {
                    endCallInternal(true, true, true, 4);
                }
            }
            else if (StringUtil.equals("GLOBAL_TOPIC_NETWORK_CHANGE", topic))
            {
                if (msgCode == 21)
                {
                    VoipServiceByWx.getInstance().onNetworkChange();
                }
            }
        }
        catch (Throwable e)
        {
            
        }
    }
    
    /**
     * Cancels a pending delayed invite before the service's unInitCall, so an outgoing call torn
     * down within the 2000 ms delay never sends its invite.
     */
    private void unInitCall()
    {
        mHandler.removeMessages(MSG_INVITE);
        VoipServiceByWx.getInstance().unInitCall();
    }
    
    /**
     * Handles another logged-in device's report about the current room. When that device rejected
     * (statType 2) or accepted (statType 4) the ringing incoming call, the matching flag is set
     * and this device hangs up with reason 1 without reporting back. Messages are ignored for
     * other rooms, when idle, once talk-ready, for outgoing calls, and when their deviceId equals
     * this device's id; parse errors are swallowed.
     */
    private void handleMultideviceNotify(byte[] data)
    {
        try
        {
            Wxvoip.WXVoipDeviceMsg wxVoipDeviceMsg = Wxvoip.WXVoipDeviceMsg.parseFrom(data);
            if (room.mRoomId != wxVoipDeviceMsg.roomid)
            {
                return;
            }
            if (!isWorking())
            {
                return;
            }
            if (state.mNotifyTalkReady)
            {
                return;
            }
            if (isOutCall())
            {
                return;
            }
            
            // 忽略本设备发出的消息
            if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService())
            {
                String deviceId = Application.getDeviceId();
                Assistor.Log.w("AbstractVoipSdkApi", "msg.deviceId",
                        wxVoipDeviceMsg.deviceId, "deviceId", deviceId);
                if (StringUtil.equals(wxVoipDeviceMsg.deviceId, deviceId))
                {
                    return;
                }
            }
            else
            {
                Assistor.Log.w("AbstractVoipSdkApi",
                        "msg.deviceId", wxVoipDeviceMsg.deviceId, "deviceId",
                        com.tencent.weworklocal.foundation.logic.Application.getDeviceId());
                if (StringUtil.equals(wxVoipDeviceMsg.deviceId,
                        com.tencent.weworklocal.foundation.logic.Application.getDeviceId()))
                {
                    return;
                }
            }
            
            if (wxVoipDeviceMsg.statType == 2)
            {
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_REJECT,
                        "FLAG_STATE_VOIP_OTHER_DEVICE_REJECT", true);
                endCallInternal(true, true, false, 1);
            }
            else if (wxVoipDeviceMsg.statType == 4)
            {
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_ACCEPT,
                        "FLAG_STATE_VOIP_OTHER_DEVICE_ACCEPT", true);
                endCallInternal(true, true, false, 1);
            }
        }
        catch (Throwable e)
        {
        }
    }
    
    /**
     * Engine end-call notice. The teardown plays no end tone, sets no end flag and does not hang
     * up the engine; isHangUpEngine only decides whether the end is reported to other devices. The
     * call is then uninitialized.
     */
    private void handleNotifiEndcall(boolean isHangUpEngine)
    {
        endCallInternal(false, false, false, isHangUpEngine, 1);
        unInitCall();
    }
    
    /**
     * Subscribes to both WxvoipService.TOPICS and TOPICS; onTPFEvent receives nothing until this
     * has run.
     */
    public void registerEventListener()
    {
        WwUtil.getEventCenter().registerEventListener(this, WxvoipService.TOPICS);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }
    
    /**
     * Here inviteType 1 means video and 2 means voice. roomSwitchVoice sets a video call to type
     * 2, after which both video queries return false.
     */
    @Override
    public boolean isVideoTalkType()
    {
        return room.mInviteType == 1;
    }
    
    @Override
    public boolean isSingleVideoType()
    {
        return room.mInviteType == 1;
    }
    
    @Override
    public boolean isSingleVoiceType()
    {
        return room.mInviteType == 2;
    }
    
    /**
     * Starts an outgoing call. It shows a toast and stops if this engine or the stub engine is
     * already working, and ignores a null or empty vids list. The call itself starts only once
     * getWxVoipKey delivers the auth key to outCallIntern.
     */
    @Override
    public void outCall(final Activity activity, final long inviteVid, final int inviteType, boolean adjustToSpeaker, final List<Long> vids)
    {
        firstStartWork("outCall");
        if (VoipSdkStub.INSTANCE.isWorking())
        {
            handleOutCallBusy();
            return;
        }
        if (isWorking())
        {
            handleOutCallBusy();
            return;
        }
        if (vids == null || vids.size() == 0)
        {
            return;
        }
        
        // Wrapped in a Runnable so the same key fetch can run either at once or from the dialog.
        // The dialog appears only when netDialogNotified is false, the network is connected but
        // not Wi-Fi, and inviteType is video; only the positive button continues.
        final Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                VoipServiceByWx.getInstance().getWxVoipKey(new GetWxVoipKeyCallBack()
                {
                    @Override
                    public void onResult(byte[] authKey)
                    {
                        outCallIntern(authKey, inviteType, vids);
                    }
                });
            }
        };
        if (!VoipUtil.netDialogNotified && NetworkUtil.isNetworkConnected() && !NetworkUtil.isWifiConnected()
                && VoipUtil.isVideoTalk(inviteType))
        {
            DialogUtil.showCommonDialog(activity, null,
                    WwUtil.getString(R.string.voip_mobile_network_warn_outcall),
                    WwUtil.getString(R.string.common_resume), WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            
                            if (which == DialogInterface.BUTTON_POSITIVE)
                            {
                                run.run();
                            }
                        }
                    });
        }
        else
        {
            run.run();
        }
    }
    
    /**
     * User hang-up: drops any pending delayed invite, sets the end flag and hangs up with reason
     * 1. It reports to other devices for an incoming call, and for an outgoing call only while the
     * service still reports working.
     */
    @Override
    public void endCallByUser()
    {
        mHandler.removeMessages(MSG_INVITE);
        endCallInternal(true, true, !isOutCall() || VoipServiceByWx.getInstance().isWorking(), 1);
    }
    
    /**
     * Answers only after the SaaS login check for the accept scene returns code 0; any other code
     * answers nothing.
     */
    @Override
    public void answerCall(Context context, final boolean answerByVoice)
    {
        LoginSaasManager.getInstance().checkSaasLoginWithSence(context,
                CommonUtil.getSenceForAcceptVoipOrMeeting(isMeetingType(), isLocalInterior()),
                (code, scene, token, parm) -> {
                    if (code == 0)
                    {
                        answerCall(answerByVoice);
                    }
                });
    }
    
    /**
     * 根据结束原因结束通话
     *  
     */
    private void endCallInternal(boolean endCall, boolean active, boolean reportToDevice, int endCallReson)
    {
        // FLAG_ACTION_VOIP_END_CALL (value 134217728) is added only for ends started on this side.
        // playRing is then read from whether the call state contains flag value 83886084, after
        // the end flag has been added.
        if (endCall)
        {
            state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag,
                    134217728, "FLAG_ACTION_VOIP_END_CALL", true);
        }
        boolean playRing = VoipCallState.containsFlag(getVoipCallState(), 83886084);
        endCallInternal(endCall, playRing, active, reportToDevice, endCallReson);
    }
    
    /**
     * Teardown used by the end paths in this class. A set FLAG_STATE_VOIP_EXIT returns early, so a
     * second end request for the same call only clears mCanBtEndCall. Otherwise the order is:
     * pre-close event, activity and timers cleared, ring stopped, exit flag set and
     * STATE_EXIT_ROOM dispatched, optional end tone, notification and floating view removed, UI
     * released, then the engine hangup and the multi-device report last.
     */
    private void endCallInternal(boolean endCall, boolean playRing, boolean active,
            boolean reportToDevice, int endCallReson)
    {
        state.mCanBtEndCall = false;
        if (VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_EXIT))
        {
            return;
        }
        onPreEngineClosed();
        clearVoipCallActivity();
        // 通话结束时清理定时器
        getTimer().clear();
        
        boolean isExitingFirstTime = !VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_EXIT);
        stopRing();
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_EXIT,
                "FLAG_STATE_VOIP_EXIT", true);
        dispatchUIEvent(VoipEvent.STATE_EXIT_ROOM);
        if (playRing && isExitingFirstTime)
        {
            mRingPlayer.startRing(R.raw.voip_playend, false, false, false);
        }
        clearNotification();
        hideFloatingView();
        ui.release();
        if (active)
        {
            // The hangup reason reaches the engine only for active ends; passive ends raised by
            // engine callbacks leave the engine alone.
            VoipServiceByWx.getInstance().hangup(endCallReson);
        }
        if (reportToDevice)
        {
            reportWxVoipDeviceState(endCall);
        }
    }
    
    /**
     * Picks the event and reason pair sent to other devices; the first matching case wins. After
     * talk-ready it sends event 5, with reason 1 for a local end and 2 otherwise. Before that:
     * remote hang-up 1/2, remote reject 2/2, remote busy or invite timeout 3/2, answer timeout
     * 3/1, a local end 1 (outgoing) or 2 (incoming) with reason 1, otherwise 3 (outgoing) or 1
     * (incoming) with reason 2. Example: declining a ringing incoming call gives event 2, reason
     * 1.
     */
    private void reportWxVoipDeviceState(boolean endCall)
    {
        int event;
        int reason;
        if (state.mNotifyTalkReady)
        {
            // 接通后结束通话
            event = 5;
            reason = !endCall ? 2 : 1;
        }
        else if (state.mIsRemoteHangUp)
        {
            event = 1;
            reason = 2;
        }
        else if (state.mIsRemoteReject)
        {
            event = 2;
            reason = 2;
        }
        else if (state.mIsRemoteBusy)
        {
            event = 3;
            reason = 2;
        }
        else if (state.mIsInviteTimeout)
        {
            event = 3;
            reason = 2;
        }
        else if (state.mIsAnswerTimeout)
        {
            event = 3;
            reason = 1;
        }
        else if (endCall)
        {
            event = isOutCall() ? 1 : 2;
            reason = 1;
        }
        else
        {
            event = isOutCall() ? 3 : 1;
            reason = 2;
        }
        // The report also carries getTimeUpMillis(), the initial invite type and the vids of both
        // parties.
        VoipServiceByWx.getInstance().reportWxVoipDeviceState(event, room.mRoomId, reason, getTimeUpMillis(),
                room.mInitInvieType, room.mInviteVid, room.mCallToVid);
    }
    
    /**
     * Resets everything for a new call: bumps mAutoIncrRoomSeqc and drops the talk-room session
     * cache, mMapRoom, ui, room and state. The call activity is cleared only while it is not
     * visible. Exceptions from the notification, floating view and raw talk-ready reset are
     * ignored. handleAckSucc reads its RoomProperty before calling this, so its local reference
     * survives the map being emptied.
     */
    private void clear()
    {
        this.mAutoIncrRoomSeqc++;
        // 清除房间session缓存
        TalkRoomManager.getInstance().clearCache();
        
        mMapRoom.clear();
        ui.clear();
        room.clear();
        state.clear();
        if (!VoipCallActivity.mVisibleToUser)
        {
            clearVoipCallActivity();
        }
        try
        {
            clearNotification();
            hideFloatingView();
            rawApi().setTalkReady(false);
        }
        catch (Exception e) {}
    }
    
    /**
     * Dispatched before the engine is torn down, so the views can react first; the cached video
     * buffers are then dropped.
     */
    public void onPreEngineClosed()
    {
        dispatchUIEvent(VoipEvent.STATE_ON_PRE_ENGINE_CLOSED);
        state.mCachedVideoBuffer.clear();
    }
    
    /**
     * When answering by voice, the room is switched to voice before answer(room.mInviteType), so
     * the engine receives type 2. The ring is then stopped and FLAG_ACTION_VOIP_ANSWER_CALL is
     * set.
     */
    @Override
    public void answerCall(boolean answerByVoice)
    {
        VoipServiceByWx.getInstance().setForceAudioAnswer(answerByVoice);
        if (answerByVoice)
        {
            roomSwitchVoice();
        }
        VoipServiceByWx.getInstance().answer(room.mInviteType);
        stopRing();
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_ACTION_VOIP_ANSWER_CALL,
                "FLAG_ACTION_VOIP_ANSWER_CALL", true);
        dispatchUIEvent(VoipEvent.STATE_ANSWER_CALL_CONNECTINT);
    }
    
    @Override
    public IMultiTalkSdkApi rawApi()
    {
        return rawApi;
    }
    
    /**
     * The working state always comes from VoipServiceByWx, not from local flags;
     * onRequestLockReleased relies on the same source.
     */
    @Override
    public boolean isWorking()
    {
        return isVoipWorking();
    }
    
    @Override
    public boolean isVoipWorking()
    {
        return VoipServiceByWx.getInstance().isWorking();
    }
    
    /**
     * Entry point for engine events from callBackFromVoip1 and callBackFromVoip2. Each event is
     * reposted to the main thread and switched on its number; unknown numbers are ignored and any
     * Throwable from a handler is swallowed. An incoming call runs 5 (invite) then 9 (ack done),
     * an outgoing call raises 2, 20 marks talk-ready, and 8 and 23 end the call.
     */
    public void callBackFromVoip(final int event, final int errCode, final byte[] data)
    {
        Threads.runOnMainThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                try
                {
                    switch (event)
                    {
                        case 2:
                            handleOutCall(data);
                            break;
                        // Only errCode 5 sets FLAG_STATE_VOIP_CALL_FAILED with single-talk error
                        // -4014; any other code just ends the call.
                        case 3:
                            // 呼叫失败后同样结束通话
                            handleInviteFail(errCode);
                            handleEventCallEnd(false);
                            break;
                        case 4:
                            handleInviteTimeout();
                            break;
                        case 5:
                            handleRecvInvite(data);
                            break;
                        case 6:
                            handleRecvInviteBusy(data);
                            break;
                        case 7:
                            handleRecvSimuCall(data);
                            break;
                        // 8 and 23 share one handler; only 23 passes busy as true, so only that
                        // end is reported to other devices.
                        case 8:
                        case 23:
                            handleEventCallEnd(event == 23);
                            break;
                        case 9:
                            handleAckSucc();
                            break;
                        case 11:
                            handleAnswer(false);
                            break;
                        case 13:
                            handleAnswerTimeout();
                            break;
                        case 15:
                            handleRemoteBusy();
                            break;
                        // 11 and 16 both enter the room; only 11 (isWorking false) sends report
                        // event 4.
                        case 16:
                            handleAnswer(true);
                            break;
                        case 17:
                            handleRemoteReject();
                            break;
                        case 18:
                            handleRemoteHangUp();
                            break;
                        case 20:
                            handleTalk();
                            break;
                        case 24:
                            handleRemoteAuthKeyExpired(data);
                            break;
                        case 25:
                            handleRemoteSwitchAVCmd();
                            break;
                        case 26:
                            handleNetworkPoor();
                            break;
                    }
                }
                catch (Throwable e)
                {}
            }
        });
    }
    
    /**
     * Event 7 adopts the engine's room id and resolves the type: if the engine's roomtype differs
     * from the current inviteType the call falls back to voice (2), otherwise the type is kept.
     * Example: current 1 with roomtype 2 gives 2, current 2 with roomtype 1 gives 2, both 1 stays
     * 1. Video opens the camera and speaker, voice turns both off, and a parse failure ends the
     * call.
     */
    private void handleRecvSimuCall(byte[] data)
    {
        try
        {
            Wxvoipsdk.VoipCallInfo callInfo = Wxvoipsdk.VoipCallInfo.parseFrom(data);
            room.mInviteType = (room.mInviteType != callInfo.roomtype) ? 2
                    : callInfo.roomtype;
            room.mRoomId = callInfo.roomid;
            if (isVideoTalkType())
            {
                setMultiTalkVedio(true);
                rawApi().setMultiTalkSpeaker(true);
            }
            else
            {
                setMultiTalkVedio(false);
                rawApi().setMultiTalkSpeaker(false);
            }
        }
        catch (Throwable e)
        {
            
            VoipServiceByWx.getInstance().notifyEndCall(true);
        }
    }
    
    private void handleNetworkPoor()
    {
        dispatchUIEvent(VoipEvent.ACTION_NETWORK_POOR_TIPS);
    }
    
    private void handleInviteFail(int errorCode)
    {
        if (errorCode == 5)
        {
            state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_CALL_FAILED,
                    "FLAG_STATE_VOIP_CALL_FAILED", true);
            state.mSingleTalkErrCode = -4014;
        }
    }
    
    /**
     * Event 24 carries the auth key the engine found expired. Both keys are compared as Strings,
     * with a null callback key or null local key treated as empty. On a match a new key is
     * requested and the local one cleared; otherwise the current local key is pushed to the engine
     * again.
     */
    private void handleRemoteAuthKeyExpired(byte[] data)
    {
        if (data == null)
        {
            data = new byte[0];
        }
        String callBackKey = new String(data);
        String localKey = "";
        if (VoipServiceByWx.getInstance().getAuthKey() != null)
        {
            localKey = new String(VoipServiceByWx.getInstance().getAuthKey());
        }
        if (StringUtil.equals(callBackKey, localKey))
        {
            VoipServiceByWx.getInstance().getWxVoipKey(new GetWxVoipKeyCallBack()
            {
                @Override
                public void onResult(byte[] authKey)
                {
                    VoipServiceByWx.getInstance().updateAuthKey(authKey);
                }
            });
            VoipServiceByWx.getInstance().clearAuthKey();
        }
        else
        {
            VoipServiceByWx.getInstance().updateAuthKey(VoipServiceByWx.getInstance().getAuthKey());
        }
    }
    
    /**
     * Downgrades the current call to voice: inviteType 2 in room and in the cached RoomProperty,
     * video state false for both parties, speaker off. Called from answerCall,
     * handleRemoteSwitchAVCmd and every setMultiTalkVedio(false).
     */
    private void roomSwitchVoice()
    {
        room.mInviteType = 2;
        
        RoomProperty property = mMapRoom.get(room.mRoomId);
        if (property != null)
        {
            property.mInviteType = room.mInviteType;
            mMapRoom.put(room.mRoomId, property);
        }
        
        state.mVideoState.put(room.mInviteVid, false);
        state.mVideoState.put(room.mCallToVid, false);
        rawApi().setMultiTalkSpeaker(false);
    }
    
    /**
     * The remote asked to switch to audio. The call is downgraded, local video is closed in the
     * service, and UI events follow. isMultiTalkType() returns false here, so the member change is
     * always dispatched. The audio-switch tip is shown only once FLAG_STATE_VOIP_ENTER is set.
     */
    private void handleRemoteSwitchAVCmd()
    {
        roomSwitchVoice();
        
        VoipServiceByWx.getInstance().setVideoOpen(false);
        dispatchUIEvent(VoipEvent.ACTION_LOCAL_VIDEO_SWITCH);
        
        if (!isMultiTalkType())
        {
            dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
        }
        if (VoipCallState.containsFlag(getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_ENTER))
        {
            dispatchUIEvent(VoipEvent.ACTION_SWITCH_AUDIO_TIPS);
        }
        dispatchUIEvent(VoipEvent.ACTION_SWITCH_AUDIO);
    }
    
    /**
     * Event 9, the incoming invite has been acked. It reports event 12 with zero duration, checks
     * busy again, and needs both the stored call info and its RoomProperty, otherwise it ends via
     * notifyEndCall(true). After clear() and lock 2 it initializes the engine call, builds the
     * members (remote 10, local 1; this also copies the property into room), sets the invite
     * member and the speaker, rings after 1000 ms and opens the call screen.
     */
    private void handleAckSucc()
    {
        try
        {
            VoipServiceByWx.getInstance().reportWxVoipDeviceState(12, room.mRoomId,
                    1, 0l, room.mInitInvieType, room.mInviteVid,
                    AccountUtil.getVid());
            if (checkBusy(room.mVoipCallInfo, true))
            {
                return;
            }
            
            if (room.mVoipCallInfo == null)
            {
                VoipServiceByWx.getInstance().notifyEndCall(true);
                return;
            }
            
            RoomProperty property = mMapRoom.get(room.mVoipCallInfo.roomid);
            if (property == null)
            {
                VoipServiceByWx.getInstance().notifyEndCall(true);
                return;
            }
            clear();
            
            // Lock 2 matches getType(); if the lock is not granted, the incoming call is ended
            // instead of shown.
            if (!VoipSdkFactory.acquireLocked(2))
            {
                VoipServiceByWx.getInstance().notifyEndCall(true);
                return;
            }
            VoipServiceByWx.getInstance().initCall();
            
            List<MultiTalkMember> memberList = createMultiTalkMember(property, 10,
                    1, 0);
            updateGroupInfo(memberList);
            updateInviteInfo(room.mInviteVid, null);
            rawApi().setMultiTalkSpeaker(true);
            
            // The ring runs 1000 ms later on mHandler; startRing's flag checks decide at that
            // moment whether it still plays.
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    startRing();
                    
                }
            }, 1000);
            
            startVoipActivity(null);
            dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
        }
        catch (Throwable e)
        {
            VoipServiceByWx.getInstance().notifyEndCall(true);
        }
    }
    
    /**
     * This and the next two handlers only set state flags, which reportWxVoipDeviceState reads
     * when the call later ends.
     */
    private void handleAnswerTimeout()
    {
        state.mIsAnswerTimeout = true;
    }
    
    private void handleInviteTimeout()
    {
        state.mIsInviteTimeout = true;
    }
    
    private void handleRemoteHangUp()
    {
        state.mIsRemoteHangUp = true;
    }
    
    /**
     * Remote rejected: the remote member gets status 20 with reason 1 and the local member keeps
     * 10. updateGroupInfo then schedules the remote's removal after 1000 ms. handleRemoteBusy does
     * the same with reason 3.
     */
    private void handleRemoteReject()
    {
        state.mIsRemoteReject = true;
        List<MultiTalkMember> memberList = createMultiTalkMember(room, 20,
                10, 1);
        updateGroupInfo(memberList);
    }
    
    private void handleRemoteBusy()
    {
        state.mIsRemoteBusy = true;
        List<MultiTalkMember> memberList = createMultiTalkMember(room, 20,
                10, 3);
        updateGroupInfo(memberList);
    }
    
    /**
     * Engine-side end for events 3, 8 and 23: no end flag, no engine hangup, reason 0. busy only
     * decides the device report, then the call is uninitialized.
     */
    private void handleEventCallEnd(boolean busy)
    {
        endCallInternal(false, false, busy, 0);
        unInitCall();
    }
    
    /**
     * Event 6, for a room found in mMapRoom: the cached types are updated from roomtype and, only
     * while a call is working, event 3 is reported to other devices. busy is passed as false, so
     * nothing is hung up here.
     */
    private void handleRecvInviteBusy(byte[] data)
    {
        try
        {
            Wxvoipsdk.VoipCallInfo callInfo = Wxvoipsdk.VoipCallInfo.parseFrom(data);
            if (callInfo == null)
            {
                return;
            }
            RoomProperty property = mMapRoom.get(callInfo.roomid);
            if (property == null)
            {
                return;
            }
            
            property.mInitInvieType = property.mInviteType = callInfo.roomtype;
            handleRecvInviteBusy(false, isWorking(), property.mRoomId, property.mInitInvieType,
                    property.mInviteVid, false);
        }
        catch (Throwable e)
        {}
    }
    
    /**
     * The hangup reason depends on the phase and on PSTN state. In the ack phase it is 4 when PSTN
     * is busy-only, else 5; in the invite phase 2 or 3. Example: a PSTN-only busy during the
     * invite gives reason 2.
     */
    private void handleRecvInviteBusy(boolean busy, boolean isReport, long roomId, int reportType,
            long fromVid, boolean isAckPhase)
    {
        if (busy)
        {
            final int EXIT_REASON;
            if (isAckPhase)
            {
                EXIT_REASON = PstnEngine.getInstance().isPstnBusyOnly() ? 4
                        : 5;
            }
            else
            {
                EXIT_REASON = PstnEngine.getInstance().isPstnBusyOnly() ? 2
                        : 3;
            }
            VoipServiceByWx.getInstance().hangup(EXIT_REASON);
        }
        if (isReport)
        {
            VoipServiceByWx.getInstance().reportWxVoipDeviceState(3, roomId,
                    1, 0l, reportType, fromVid, AccountUtil.getVid());
        }
    }
    
    /**
     * Closing video always downgrades the room to voice before the base class acts; opening leaves
     * the call type unchanged.
     */
    @Override
    public void setMultiTalkVedio(boolean open)
    {
        if (!open)
        {
            roomSwitchVoice();
        }
        
        super.setMultiTalkVedio(open);
    }
    
    /**
     * Event 20. For an incoming call the media route is picked now: a forced voice answer gets
     * voice with speaker off, a video type gets camera and speaker, voice gets speaker off.
     * handleOutCall already set the route for outgoing calls. All three parts set to true fire the
     * talk-ready transition unless it has already run, then media components start.
     */
    private void handleTalk()
    {
        if (!isOutCall())
        {
            if (VoipServiceByWx.getInstance().isForceAudioAnswer())
            {
                setMultiTalkVedio(false);
                rawApi().setMultiTalkSpeaker(false);
            }
            else
            {
                if (isVideoTalkType())
                {
                    setMultiTalkVedio(true);
                    rawApi().setMultiTalkSpeaker(true);
                }
                else
                {
                    rawApi().setMultiTalkSpeaker(false);
                }
            }
        }
        
        setTalkReady(true, true, true);
        VoipServiceByWx.getInstance().initMediaComponent();
        
        dispatchUIEvent(VoipEvent.STATE_MEMBER_CHANGE);
    }
    
    /**
     * Room entered: both members get status 10. Only event 11 (isWorking false) sends device event
     * 4. The ring stops and FLAG_STATE_VOIP_ENTER is set.
     */
    private void handleAnswer(boolean isWorking)
    {
        if (!isWorking)
        {
            VoipServiceByWx.getInstance().reportWxVoipDeviceState(4, room.mRoomId,
                    1, 0l, room.mInitInvieType, room.mInviteVid,
                    AccountUtil.getVid());
        }
        
        List<MultiTalkMember> members = createMultiTalkMember(room, 10,
                10, 0);
        updateGroupInfo(members);
        
        stopRing();
        
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_ENTER,
                "FLAG_STATE_VOIP_ENTER", true);
        dispatchUIEvent(VoipEvent.STATE_ENTER_ROOM);
    }
    
    /**
     * Returns true when the invite must not go on. Null data or an unknown room ends the call via
     * notifyEndCall(true). Otherwise the property's types are overwritten from roomtype first. If
     * the stub engine or this engine is working, the call is hung up and reported as busy.
     */
    private boolean checkBusy(Wxvoipsdk.VoipCallInfo data, boolean isAckPhase)
    {
        if (data == null)
        {
            VoipServiceByWx.getInstance().notifyEndCall(true);
            return true;
        }
        
        RoomProperty property = mMapRoom.get(data.roomid);
        if (property == null)
        {
            VoipServiceByWx.getInstance().notifyEndCall(true);
            return true;
        }
        
        property.mInitInvieType = property.mInviteType = data.roomtype;
        if (VoipSdkStub.INSTANCE.isWorking())
        {
            handleRecvInviteBusy(true, true, property.mRoomId, property.mInitInvieType,
                    property.mInviteVid, isAckPhase);
            return true;
        }
        else if (isWorking())
        {
            handleRecvInviteBusy(true, true, property.mRoomId, property.mInitInvieType,
                    property.mInviteVid, isAckPhase);
            return true;
        }
        
        return false;
    }
    
    /**
     * 收到邀请通知
     */
    private void handleRecvInvite(byte[] data)
    {
        // On success it stores the parsed call info for handleAckSucc and acks the engine, whose
        // reply arrives as event 9. A busy or unknown room stops here, and a parse error ends the
        // call.
        try
        {
            Wxvoipsdk.VoipCallInfo callInfo = Wxvoipsdk.VoipCallInfo.parseFrom(data);
            if (checkBusy(callInfo, false))
            {
                return;
            }
            room.mVoipCallInfo = callInfo;
            VoipServiceByWx.getInstance().ack();
        }
        catch (Throwable e)
        {
            VoipServiceByWx.getInstance().notifyEndCall(true);
        }
    }
    
    /**
     * Copies the property's fields into room, so a RoomProperty passed here becomes the current
     * room; passing room itself copies it onto itself. It builds exactly two members: the remote
     * with memberId 2 and the local with memberId 1, matching myMemberId(). clientId holds each
     * vid as text for updateGroupInfo. Both members have video open when inviteType is 1,
     * exitState is set only on the remote, and mFromType is reset to 0.
     */
    private List<MultiTalkMember> createMultiTalkMember(RoomProperty property, int remoteState,
            int myState, int exitState)
    {
        // 单聊自己vid
        long vid = AccountUtil.getVid();
        room.mInitInvieType = property.mInitInvieType;
        room.mInviteVid = property.mInviteVid;
        room.mCallToVid = property.mCallToVid;
        room.mInviteType = property.mInviteType;
        room.mFromType = 0;
        room.mWXVoipMembers = property.mWXVoipMembers;
        room.mRoomId = property.mRoomId;
        
        // 对端vid
        long otherVid = (isOutCall()) ? room.mCallToVid : room.mInviteVid;
        
        final List<MultiTalkMember> memberList = new ArrayList<>();
        // 对端
        {
            MultiTalkMember member = new MultiTalkMember();
            member.isVideoOpen = (1 == room.mInviteType);
            member.memberId = 2;
            member.uuid = member.memberId;
            // 单聊该字段下发的是vid
            member.clientId = String.valueOf(otherVid);
            member.status = remoteState;
            member.reason = exitState;
            
            ProtocolContacts.PVMergeWWMember memberInfo = new ProtocolContacts.PVMergeWWMember();
            memberInfo.vid = otherVid;
            memberInfo.pvType = 1;
            // The name and head URL come from the first non-null WXVoipMember whose xid is not our
            // own vid. If there is no such entry, the remote carries only its vid and pvType.
            if (room.mWXVoipMembers != null && room.mWXVoipMembers.length > 0)
            {
                for (Wxvoip.WXVoipMember user : room.mWXVoipMembers)
                {
                    if (user == null)
                    {
                        continue;
                    }
                    if (user.xid != vid)
                    {
                        memberInfo.username = StringUtil.getStringFromUTF8ByteString(user.name);
                        memberInfo.headurl = StringUtil.getStringFromUTF8ByteString(user.headUrl);
                        break;
                    }
                }
            }
            member.setMemberInfo(memberInfo);
            memberList.add(member);
        }
        // 本地
        {
            MultiTalkMember member = new MultiTalkMember();
            member.isVideoOpen = 1 == room.mInviteType;
            member.memberId = 1;
            member.uuid = member.memberId;
            // 单聊该字段下发的是vid
            member.clientId = String.valueOf(vid);
            member.status = myState;
            
            ProtocolContacts.PVMergeWWMember myMemberInfo = new ProtocolContacts.PVMergeWWMember();
            myMemberInfo.vid = vid;
            myMemberInfo.pvType = 1;
            myMemberInfo.username = AccountHelper.getLoginUserName();
            myMemberInfo.headurl = AccountHelper.getLoginUserHeadUrl();
            member.setMemberInfo(myMemberInfo);
            memberList.add(member);
        }
        return memberList;
    }
    
    /**
     * Interrupts other apps' music every time, even when the ring is then skipped.
     * FLAG_STATE_VOIP_RING makes the ring start once per call, and a set FLAG_STATE_VOIP_STOP_RING
     * keeps it from starting at all.
     */
    private void startRing()
    {
        VoipUtil.interruptOtherAppAudioStreamMusic();
        if (VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_RING))
        {
            return;
        }
        if (VoipCallState.containsFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_STOP_RING))
        {
            return;
        }
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_RING,
                "FLAG_STATE_VOIP_RING", true);
        mRingPlayer.startRing(R.raw.voip_phonering, true, false, true);
        dispatchUIEvent(VoipEvent.STATE_RING);
    }
    
    /**
     * Picks ui.mInviteMember. A vid of 0 changes nothing, a cached PVMerge member for the vid
     * wins, otherwise the first entry of memberList is used if one is given. handleAckSucc passes
     * null, so only the cache can set it there.
     */
    private void updateInviteInfo(long inviteVId, WwPvmerge.PVMergeMemberList memberList)
    {
        if (inviteVId == 0)
        {
            return;
        }
        WwPvmerge.PVMergeMember member = ui.mPVMergeMemberList.get(inviteVId);
        if (member != null)
        {
            ui.mInviteMember = member;
            return;
        }
        
        if (memberList != null && memberList.memberList.length > 0)
        {
            ui.mInviteMember = memberList.memberList[0];
        }
    }
    
    /**
     * Applies a new member list. The memberId and uuid maps are rebuilt from scratch, while
     * room.mMultiTalkMemberList, invite order, video state and member flags are updated per vid.
     * Entries whose clientId parses to 0 are skipped, and a non-numeric clientId throws
     * NumberFormatException. A member that has just reached status 20 is removed after 1000 ms;
     * any other status cancels a pending removal.
     */
    private void updateGroupInfo(final List<MultiTalkMember> currMemberList)
    {
        if (currMemberList == null)
        {
            return;
        }
        state.mMemId2Vid.clear();
        state.mMemUuid2Vid.clear();
        List<Long> idList = new ArrayList<>();
        for (final MultiTalkMember member : currMemberList)
        {
            Long userId = Long.parseLong(member.clientId);
            if (0L == userId.longValue())
            {
                continue;
            }
            
            MultiTalkMember oldMember = room.mMultiTalkMemberList.get(userId);
            long oldStatus = 0;
            if (oldMember != null)
            {
                oldStatus = oldMember.status;
            }
            
            room.mMultiTalkMemberList.put(userId, member);
            state.mMemId2Vid.put(member.memberId, userId);
            state.mMemUuid2Vid.put(member.uuid, userId);
            
            // The order entry starts with an empty name, which is filled in below when member info
            // exists.
            VoipSdkStub.OrderBy orderBy = new VoipSdkStub.OrderBy(userId, member.memberId, member.inviteTime, "");
            state.mInviteOrder.put(userId, orderBy);
            state.mVideoState.put(userId, member.isVideoOpen);
            updateOtherMemberState(userId, member, false);
            // 添加新Member数据
            WwPvmerge.PVMergeMember memberInfo = member.getMemberInfo();
            if (memberInfo != null)
            {
                orderBy.name = memberInfo.username;
                ui.mPVMergeMemberList.put(userId, member.getMemberInfo());
                idList.add(userId);
            }
            
            // 成员刚变为退出状态时延迟移除，否则取消移除
            if (20 == member.status)
            {
                if (20 != oldStatus)
                {
                    removeMemberDelay(userId, 1000L);
                }
            }
            else
            {
                cancelRemoveMember(userId);
            }
        }
        
        // A status-10 member whose pvtype is 2 turns mPstnMergeState on; this method never turns
        // it off.
        for (MultiTalkMember member : currMemberList)
        {
            if (10 == member.status)
            {
                WwPvmerge.PVMergeMember memberInfo = member.getMemberInfo();
                if (memberInfo != null)
                {
                    if (memberInfo.pvtype == 2)
                    {
                        room.mPstnMergeState = true;
                    }
                }
            }
        }
        
        // The first list only sets the current one. Later lists move the current list into
        // mLastMemberList, so one earlier snapshot is kept.
        if (room.mCurrMemberList == null)
        {
            room.mCurrMemberList = currMemberList;
        }
        else
        {
            room.mLastMemberList = room.mCurrMemberList;
            room.mCurrMemberList = currMemberList;
        }
        
        // When the other member's call state contains flag 2, only the remote part of talk-ready
        // is set; the local and first-data parts still come from handleTalk.
        if (!state.mNotifyTalkReady && VoipCallState.containsFlag(getOtherMemberCallState(), 2))
        {
            setTalkReady(null, true, null);
        }
    }
    
    /**
     * Talk-ready latch; a null argument keeps the stored part. The transition runs once per call,
     * when all three parts are true and mNotifyTalkReady is false. It records mStartMillis from
     * uptimeMillis, sets FLAG_STATE_VOIP_TALK_READY, stops the ring, dispatches STATE_TALK_READY
     * and tells the raw API. A raw API exception is ignored after the state has already changed.
     */
    private void setTalkReady(Boolean localTalkReady, Boolean remoteTalkReady,
            Boolean recvFirstData)
    {
        if (localTalkReady != null)
        {
            state.mLocalTalkReady = localTalkReady;
        }
        if (remoteTalkReady != null)
        {
            state.mRemoteTalkReady = remoteTalkReady;
        }
        if (recvFirstData != null)
        {
            state.mRecvFirstData = recvFirstData;
        }
        
        if (state.mLocalTalkReady && state.mRemoteTalkReady && state.mRecvFirstData)
        {
            if (!state.mNotifyTalkReady)
            {
                state.mNotifyTalkReady = true;
                state.mStartMillis = SystemClock.uptimeMillis();
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_TALK_READY,
                        "FLAG_STATE_VOIP_TALK_READY", true);
                stopRing();
                dispatchUIEvent(VoipEvent.STATE_TALK_READY);
                try
                {
                    rawApi().setTalkReady(true);
                }
                catch (Exception e)
                {
                    
                }
            }
        }
    }
    
    /**
     * Computes and stores the flag word for the other party in state.mMemberStateSet; our own vid
     * and vid 0 are skipped. The base flag comes from member.status, and status 20 adds reject,
     * busy or timeout flags by reason. Unless ignoreLastFlagState is set, the previously stored
     * flag is merged in. The hold-on flag is set or cleared from isHoldOn every time.
     */
    private void updateOtherMemberState(long vid, MultiTalkMember member, boolean ignoreLastFlagState)
    {
        if (0 == vid || member == null)
        {
            return;
        }
        if (AccountUtil.getVid() == vid)
        {
            return;
        }
        
        int localFlag = VoipCallState.addMemberFlag(0, VoipCallState.getFlagByProtocolStateInt(member.status),
                vid, " member.status", true);
        
        if (20 == member.status)
        {
            if (VoipCallState.MEMBER_STATE_EXIT_REASON_REJECT.contains(member.reason))
            {
                localFlag = VoipCallState.addMemberFlag(localFlag, VoipCallState.FLAG_MEMBER_STATE_EXIT_REJECT, vid,
                        " FLAG_MEMBER_STATE_EXIT_REJECT", false);
            }
            if (VoipCallState.MEMBER_STATE_EXIT_REASON_BUSY.contains(member.reason))
            {
                localFlag = VoipCallState.addMemberFlag(localFlag, VoipCallState.FLAG_MEMBER_STATE_EXIT_BUSY, vid,
                        " FLAG_MEMBER_STATE_EXIT_BUSY", false);
            }
            if (VoipCallState.MEMBER_STATE_EXIT_REASON_TIMEOUT.contains(member.reason))
            {
                localFlag = VoipCallState.addMemberFlag(localFlag, VoipCallState.FLAG_MEMBER_STATE_EXIT_TIMEOUT, vid,
                        " FLAG_MEMBER_STATE_EXIT_TIMEOUT", false);
            }
        }
        Integer lastFlag;
        int mergedFlag;
        // lastFlag is looked up only when history is honoured; otherwise the merged flag starts
        // from the local flag alone.
        if (!ignoreLastFlagState && (lastFlag = state.mMemberStateSet.get(vid)) != null)
        {
            mergedFlag = VoipCallState.addMemberFlag(localFlag, lastFlag, vid, " merge lastFlag", false);
        }
        else
        {
            mergedFlag = localFlag;
        }
        
        WwPvmerge.PVMergeMember memberInfo = member.getMemberInfo();
        if (memberInfo != null)
        {
            // 手机成员
            if (memberInfo.pvtype == 2)
            {
                // If the merged flag lacks bit 16, the history is dropped. The result becomes the
                // local flag plus 0x20 when history is honoured and bit 2 was present, otherwise
                // the local flag alone; FLAG_MEMBER_STATE_PSTN is then added. Members that are not
                // phone members have PSTN removed.
                if (!VoipCallState.containsFlag(mergedFlag, 16))
                {
                    if (!ignoreLastFlagState && VoipCallState.containsFlag(mergedFlag, 2))
                    {
                        mergedFlag = localFlag | 0x20;
                    }
                    else
                    {
                        mergedFlag = localFlag;
                    }
                }
                
                mergedFlag = VoipCallState.addMemberFlag(mergedFlag, VoipCallState.FLAG_MEMBER_STATE_PSTN, vid,
                        " FLAG_MEMBER_STATE_PSTN", false);
            }
            else
            {
                mergedFlag = VoipCallState.removeMemberFlag(mergedFlag, VoipCallState.FLAG_MEMBER_STATE_PSTN, vid,
                        " FLAG_MEMBER_STATE_PSTN", false);
            }
        }
        
        if (1 == member.isHoldOn)
        {
            mergedFlag = VoipCallState.addMemberFlag(mergedFlag, VoipCallState.FLAG_MEMBER_STATE_HOLD_ON, vid,
                    " FLAG_MEMBER_STATE_HOLD_ON", false);
        }
        else
        {
            mergedFlag = VoipCallState.removeMemberFlag(mergedFlag, VoipCallState.FLAG_MEMBER_STATE_HOLD_ON, vid,
                    " FLAG_MEMBER_STATE_HOLD_ON", false);
        }
        
        state.mMemberStateSet.put(vid, mergedFlag);
    }
    
    /**
     * The ring is posted rather than run inline, so it starts after this callback returns. It is
     * skipped when flag FLAG_ACTION_VOIP_CALL_IN is set.
     */
    private void handleOutCall(byte[] data)
    {
        if (!VoipCallState.containsFlag(getVoipCallState(), VoipCallState.FLAG_ACTION_VOIP_CALL_IN))
        {
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    startRing();
                }
            }, 0);
        }
        // The media route for an outgoing call is set here: video opens the camera and speaker,
        // voice only turns the speaker off.
        if (isVideoTalkType())
        {
            setMultiTalkVedio(true);
            rawApi().setMultiTalkSpeaker(true);
        }
        else
        {
            rawApi().setMultiTalkSpeaker(false);
        }
        
        // If parsing fails, the previous room id is kept and used in the entered-room report
        // below.
        try
        {
            Wxvoipsdk.VoipCallInfo callInfo = Wxvoipsdk.VoipCallInfo.parseFrom(data);
            room.mRoomId = callInfo.roomid;
        }
        catch (Throwable e)
        {
            
        }
        state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, VoipCallState.FLAG_STATE_VOIP_ENTER,
                "FLAG_STATE_VOIP_ENTER", true);
        dispatchUIEvent(VoipEvent.STATE_ENTER_ROOM);
        
        // Event 11 tells other devices this account started a call, with our own vid as inviter
        // and zero duration.
        VoipServiceByWx.getInstance().reportWxVoipDeviceState(11, room.mRoomId,
                1, 0l, room.mInitInvieType, AccountUtil.getVid(), room.mCallToVid);
    }
    
    /**
     * Only shows the "already in a call" toast; no state changes.
     */
    private void handleOutCallBusy()
    {
        ToastUtil.showLongToastAtMainThread(R.string.pvmerge_voip_talk_isworking);
    }
    
    /**
     * 发起呼叫
     *  
     */
    private void outCallIntern(final byte[] authKey, final int inviteType, final List<Long> vids)
    {
        // Runs from the key callback, so the busy checks are repeated. It then calls clear(),
        // takes lock 2 and calls initSDK with this object as callback; a non-zero result ends the
        // call. The callee is the first vid that is not our own (0 if none). Once the callee's
        // profile loads, it builds the members (remote 1, local 10), opens the call screen and
        // queues MSG_INVITE for 2000 ms later. A lookup error or an empty result ends the call
        // instead.
        try
        {
            if (VoipSdkStub.INSTANCE.isWorking())
            {
                handleOutCallBusy();
                return;
            }
            if (isWorking())
            {
                handleOutCallBusy();
                return;
            }
            clear();
            
            if (!VoipSdkFactory.acquireLocked(2))
            {
                return;
            }
            
            int ret = VoipServiceByWx.getInstance().initSDK(authKey, VoipSdkByWx.this);
            if (0 != ret)
            {
                VoipServiceByWx.getInstance().notifyEndCall(false);
                return;
            }
            
            long vid = AccountHelper.getVid();
            long callToVid = 0l;
            
            // vid2 is unboxed for the comparison, so the vids are compared by value. Example: vids
            // [100, 200] with own vid 100 gives callee 200.
            for (Long vid2 : vids)
            {
                if (vid2 != vid)
                {
                    callToVid = vid2;
                    break;
                }
            }
            
            room.mInviteType = inviteType;
            room.mInitInvieType = inviteType;
            room.mInviteVid = AccountUtil.getVid();
            room.mCallToVid = callToVid;
            
            UserManager.getUserByIdWithScene(new long[] { room.mCallToVid },
                    13, 0L, new IGetUserByIdCallback()
                    {
                        @Override
                        public void onResult(final int errorCode, final User[] users)
                        {
                            Threads.runOnMainThread(new Runnable()
                            {
                                
                                @Override
                                public void run()
                                {
                                    if (errorCode != 0)
                                    {
                                        VoipServiceByWx.getInstance().notifyEndCall(false);
                                        return;
                                    }
                                    if (users == null || users.length < 1)
                                    {
                                        VoipServiceByWx.getInstance().notifyEndCall(false);
                                        return;
                                    }
                                    // A single WXVoipMember describes the callee, so
                                    // createMultiTalkMember can find the remote's name and head
                                    // URL in it.
                                    Wxvoip.WXVoipMember[] wxMembers = new Wxvoip.WXVoipMember[] { new Wxvoip.WXVoipMember() };
                                    wxMembers[0].name = StringUtil.getUTF8Bytes2(users[0].getDisplayName());
                                    wxMembers[0].headUrl = StringUtil.getUTF8Bytes2(users[0].getHeadUrl());
                                    wxMembers[0].xid = room.mCallToVid;
                                    
                                    room.mWXVoipMembers = wxMembers;
                                    
                                    List<MultiTalkMember> memberList = createMultiTalkMember(room,
                                            1, 10, 0);
                                    updateGroupInfo(memberList);
                                    
                                    startVoipActivity(null);
                                    
                                    Message answerMessage = Message.obtain();
                                    answerMessage.what = MSG_INVITE;
                                    answerMessage.arg1 = room.mInviteType;
                                    answerMessage.obj = room.mCallToVid;
                                    // Any earlier pending invite is removed first, so only the
                                    // latest call's invite is sent.
                                    mHandler.removeMessages(MSG_INVITE);
                                    mHandler.sendMessageDelayed(answerMessage, 2000);
                                }
                            });
                        }
                    });
        }
        catch (Throwable e)
        {
            VoipServiceByWx.getInstance().notifyEndCall(false);
        }
    }
    
    /**
     * Incoming invite push (topic code 1): parses WXVoipInviteMsg and continues in
     * onVoipInviteNotifyInternal once an auth key is delivered. Parse failures are dropped without
     * ending anything.
     */
    public void onVoipInviteNotify(byte[] data)
    {
        try
        {
            firstStartWork("onVoipInviteNotify");
            Wxvoip.WXVoipInviteMsg inviteMsg = Wxvoip.WXVoipInviteMsg.parseFrom(data);
            if (inviteMsg == null)
            {
                return;
            }
            VoipServiceByWx.getInstance().getWxVoipKey(new GetWxVoipKeyCallBack()
            {
                @Override
                public void onResult(byte[] authKey)
                {
                    onVoipInviteNotifyInternal(inviteMsg, authKey);
                }
            });
        }
        catch (Throwable e)
        {
            
        }
    }
    
    /**
     * 收到邀请通知
     *  
     */
    private void onVoipInviteNotifyInternal(Wxvoip.WXVoipInviteMsg inviteMsg, byte[] authKey)
    {
        // Only when initSDK returns 0 is the invite cached in mMapRoom under its roomid, with the
        // inviter, ourselves as callee, the member list and the type. Its SDK buffer is then
        // handed to the engine, which answers with event 5. Otherwise the invite is dropped.
        try
        {
            int ret = VoipServiceByWx.getInstance().initSDK(authKey, VoipSdkByWx.this);
            if (0 == ret)
            {
                RoomProperty property = new RoomProperty();
                property.mInitInvieType = property.mInviteType = inviteMsg.inviteType;
                property.mInviteVid = inviteMsg.inviteId;
                property.mCallToVid = AccountUtil.getVid();
                property.mWXVoipMembers = inviteMsg.memlist;
                property.mRoomId = inviteMsg.roomid;
                mMapRoom.put(inviteMsg.roomid, property);
                VoipServiceByWx.getInstance().recvNotify(inviteMsg.sdkBuff);
            }
        }
        catch (Throwable e)
        {
            
        }
    }
    
    /**
     * Always returns true, marking every message as handled; only MSG_INVITE does any work.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg.what == MSG_INVITE)
        {
            handleDelayInvite(msg);
        }
        return true;
    }
    
    /**
     * Delayed half of outCallIntern: initializes the engine call and sends the invite, with the
     * type taken from arg1 and the callee vid from obj. Exceptions are swallowed.
     */
    private void handleDelayInvite(Message msg)
    {
        try
        {
            VoipServiceByWx.getInstance().initCall();
            VoipServiceByWx.getInstance().invite(msg.arg1, (Long) msg.obj);
        }
        catch (Throwable e)
        {
            
        }
    }
    
    @Override
    public void activeMeeting()
    {}
    
    /**
     * Stores a decoded frame under the vid found through mMemId2Vid, which updateGroupInfo fills.
     * Frames for unknown member ids are dropped without a UI event.
     */
    public void onVideoDecodeReady(TalkRoomContext.VideoDecodeInfo info)
    {
        if (info == null)
        {
            return;
        }
        long vid = getVidByMemberId(info.memberId);
        if (0L == vid)
        {
            return;
        }
        state.mVideoBuffer.put(vid, info);
        dispatchUIEvent(VoipEvent.STATE_VIDEO_FRAME_READY);
    }
    
    private long getVidByMemberId(int memberId)
    {
        Long id = state.mMemId2Vid.get(memberId);
        if (id == null)
        {
            return 0;
        }
        return id;
    }
    
    public void onSpeakerStateChange(boolean isEverSpeak)
    {
        dispatchUIEvent(VoipEvent.ACTION_SPEAKER_SWITCH);
    }
    
    /**
     * Frames of anyone other than room.mMyVid get a border of 32 and the YV12 edge flag. The
     * object returned by the base class is itself modified.
     */
    @Override
    public TalkRoomContext.VideoDecodeInfo getVideoFrame(long vid)
    {
        TalkRoomContext.VideoDecodeInfo decoder = super.getVideoFrame(vid);
        // 绘制边框
        if (decoder != null && room.mMyVid != vid)
        {
            decoder.border = 32;
            decoder.flag |= OpenGLJava2C.FLAG_GLES20_YV12_EDGE;
        }
        return decoder;
    }
    
    /**
     * The shared lock may be released only while the service reports no call in progress.
     */
    @Override
    public boolean onRequestLockReleased()
    {
        return !isVoipWorking();
    }
    
    /**
     * This call type has no meeting features, so the meeting queries below return fixed false or
     * null values and the meeting actions do nothing.
     */
    @Override
    public boolean isHasMeetingAttachment()
    {
        return false;
    }
    
    @Override
    public boolean isMeetingType()
    {
        return false;
    }
    
    @Override
    public boolean useNewMode()
    {
        return true;
    }
    
    /**
     * Type 2 is also the lock id passed to VoipSdkFactory.acquireLocked in both call flows.
     */
    @Override
    public int getType()
    {
        return 2;
    }
    
    public void reportVideoDeviceErrcode(int errcode)
    {
        VoipServiceByWx.getInstance().reportVideoDeviceErrcode(errcode);
    }
    
    @Override
    public void onLockReleased(boolean isByExternal)
    {
        // ignore
    }
    
    /**
     * Same path as callBackFromVoip, with nothing returned to the engine.
     */
    @Override
    public void callBackFromVoip1(int event, int errCode, byte[] data)
    {
        callBackFromVoip(event, errCode, data);
    }
    
    /**
     * Report info is collected before the event is queued for the main thread, and is returned to
     * the engine caller.
     */
    @Override
    public byte[] callBackFromVoip2(int event, int errCode, byte[] data)
    {
        byte[] result = VoipServiceByWx.getInstance().collectionVoipReportInfo();
        callBackFromVoip(event, errCode, data);
        return result;
    }
    
    /**
     * Adjusts subType bits only in a video meeting: 2 for the camera, 1 for the microphone. Scene
     * 3 adds a device's bit when that device is on; other scenes add it when the device is off.
     * Bits already present stay set. Example: scene 3, subType 0, camera on, microphone off gives
     * 2.
     */
    @Override
    public int generateSubTypeByScene(int scene, int subType)
    {
        long longSubType = subType;
        boolean isSubSceneCameraOn = WwUtil.hasBit(longSubType, 2L);
        boolean isSubSceneMicphoneOn = WwUtil.hasBit(longSubType, 1L);
        
        if (isVideoMeeting())
        {
            boolean isVideoOn = isVideoMode() && isCameraOn();
            boolean isMicOn = isMicOpen();
            if (scene == 3)
            {
                if (isVideoOn && !isSubSceneCameraOn)
                {
                    subType |= 2;
                }
                if (isMicOn && !isSubSceneMicphoneOn)
                {
                    subType |= 1;
                }
            }
            else
            {
                if (!isVideoOn && !isSubSceneCameraOn)
                {
                    subType |= 2;
                }
                if (!isMicOn && !isSubSceneMicphoneOn)
                {
                    subType |= 1;
                }
            }
        }
        return subType;
    }
    
    @Override
    public boolean isHostmanReadyMode()
    {
        return false;
    }
    
    @Override
    public boolean isInShareDoc()
    {
        return false;
    }
    
    @Override
    public boolean isMultiTalkType()
    {
        return false;
    }
    
    @Override
    public List<ApplyMember> getApplyMemberList()
    {
        return null;
    }
    
    @Override
    public void clearAllApplyMemberList()
    {}
    
    @Override
    public void clearApplyMemberList(int vid)
    {}
    
    @Override
    public boolean isForbiddenMemberOpenCamera()
    {
        return false;
    }
    
    @Override
    public boolean isForbiddenMemberSpoke()
    {
        return false;
    }
    
    @Override
    public void handleMeetingControl(int scene, int fromScene, int toScene, int subScene,
            long[] ids, final ICommonStringIntCallback callback)
    {
        // ignore
    }
    
    @Override
    public boolean isHasMeetingSummary()
    {
        return false;
    }
    
    /**
     * The local member is always memberId 1, as built by createMultiTalkMember.
     */
    @Override
    public int myMemberId()
    {
        return 1;
    }
    
    @Override
    public int unRequestVideo(Set<Long> vids, long fromVid)
    {
        return 0;
    }
    
    @Override
    public VoipConference.MeetingAppoint getMeetingAppoint()
    {
        return null;
    }
    
    @Override
    public boolean isMeetingNotStart()
    {
        return false;
    }
    
    @Override
    public boolean isMeetingTimeReady()
    {
        return false;
    }
    
    @Override
    public boolean isSupportFaceBeauty()
    {
        return false;
    }
}
