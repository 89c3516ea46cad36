/*
 * Exposes the multi-talk SDK interface as a process-wide singleton that mostly forwards each call
 * to the talk room service from SubCoreVoip, reading account data from AccountEngine. A host first
 * hands over the application context through innerInit, then calls init with a client id, which
 * needs an app id already set; init registers network, audio and engine receivers and events and
 * sets the initialised flag that create, enter, exit, auth and invite calls check first. Room
 * creation and exit, PSTN switching, and mute and speaker changes are posted to a main-looper
 * Handler, so their boolean result only says the work was queued and the outcome arrives later
 * through the service or its callbacks. unInit detaches the callback, unregisters receivers, turns
 * the network library off and clears the flag, and init calls it itself when run a second time.
 */
package com.tencent.wecall.talkroom.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.tencent.pb.auth.PhoneAuthNetHelper;
import com.tencent.pb.common.config.PbConfig;
import com.tencent.pb.common.network.IOnNetSceneEnd;
import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.NetTaskHelper;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.system.ConnectReceiver;
import com.tencent.pb.common.system.DualSimCallReceiver;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.pb.contact.model.NetSceneSdkAuth;
import com.tencent.pb.multitalk.sdk.IMultiTalkAuthCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCheckInviteCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkErrorCodeDefine;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.wecall.talkroom.parcel.IVoipExtraBundle;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wecall.voip.controller.TalkRoomEngine;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds only light state itself (init flag, open-talk flag, receiver handle and audio-mode
 * choice), while room, media and call state live in the talk room service; the three public static
 * force fields are shared by every instance.
 */
public class TalkRoomSdkApi implements IMultiTalkErrorCodeDefine, IMultiTalkSdkApi {
    private final String TAG = "TalkRoomSdkApi";
    /**
     * volatile so the double-checked locking in getSingleInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile TalkRoomSdkApi mInstance;
    /**
     * Bound to the main looper, so every runnable posted from createMultiTalk, exitMultiTalk,
     * changeToPstn and the mute and speaker setters runs on the UI thread in posting order,
     * whatever thread made the call.
     */
    private Handler mHandler;
    /**
     * Set inside the createMultiTalk runnable when the scene equals 0x64 and reset by unInit; it
     * reflects the latest create that actually ran on the main thread, not the return of the call.
     */
    private boolean isOpenTalk;
    /**
     * Start at -1 and are overwritten only by forceAudioSystemMode, forceAudioSystemStreamType and
     * forceAudioRecordSource; as public statics they are shared across all instances and readable
     * without one.
     */
    public static int sForceAudioMode = -1;
    public static int sForceAudioStreamType = -1;
    public static int sForceAudioSource = -1;
    /**
     * Created once by registerReceviver and set back to null by unRegisterReceviver, so a non-null
     * value means registration of the connectivity receiver was attempted and not yet undone.
     */
    private ConnectReceiver mConnectReceiver;
    /**
     * True between a successful init and the next unInit; most room entry points return false
     * while it is false, though checkWorking returns true instead.
     */
    private boolean mIsInited;
    /**
     * Only stored here and returned by ismIsUseSystemAudioMode; setting it has no other effect in
     * this class.
     */
    private boolean mIsUseSystemAudioMode;

    public TalkRoomSdkApi() {
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mConnectReceiver = null;
        this.mIsInited = false;
        this.mIsUseSystemAudioMode = false;
        this.isOpenTalk = false;
    }

    /**
     * Lazily creates the shared instance: the unsynchronised first check keeps later calls
     * lock-free, and the second check inside the lock stops two racing threads from both
     * constructing one.
     */
    public static TalkRoomSdkApi getSingleInstance() {
        if (mInstance == null) {
            synchronized (TalkRoomSdkApi.class) {
                if (mInstance == null) {
                    mInstance = new TalkRoomSdkApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must run before init, which fails when WwUtil.APPLICATION_CONTEXT is null; the same context
     * is later used to register and unregister the connectivity receiver.
     */
    public void innerInit(Context context) {
        WwUtil.APPLICATION_CONTEXT = context;
    }

    /**
     * Returns true only when AccountEngine already holds a non-zero uuid after setup, meaning the
     * account is registered; a fresh account gets false even though mIsInited becomes true, so the
     * caller then needs reqAuth. Fails early with false when the context, app id or clientId is
     * missing, and any exception during setup also yields false.
     */
    @Override
    public boolean init(String clientId) {
        boolean isRegister = false;
        if (WwUtil.APPLICATION_CONTEXT == null || TextUtils.isEmpty(AccountEngine.getAppId()) || TextUtils.isEmpty(clientId)) {
            Log.w(TAG, "init fail context: ", WwUtil.APPLICATION_CONTEXT, " appId: ", AccountEngine.getAppId(), " clientId: ", clientId);
            return false;
        } else if (this.mIsInited && AccountEngine.getUuid() != 0 && AccountEngine.getPhone() != null) {
            AccountEngine.getPhone().equals(clientId);
        }
        try {
            Log.d(TAG, "init ", "isInited:", this.mIsInited, "appId: ", AccountEngine.getAppId(), "clientId: ", AccountEngine.getPhone(), " uuid: ", AccountEngine.getUuid(), "new clientId: ", clientId);
            // A second init tears down first, so the receivers and events of the earlier init are
            // released before being registered again and the old callback is cleared; the host
            // must set its callback again afterwards.
            if (this.mIsInited) {
                unInit();
            }
            // Stored before the network and event setup so reqAuth and the logging read the new
            // client id through AccountEngine.getPhone().
            AccountEngine.setPhone(clientId);
            // Turns the network library on and passes true to onForeground before refreshing self
            // info and docker id; unInit turns the library off again.
            NetTaskHelper.getSingleInstance().setEnableNetworkLib(true);
            NetTaskHelper.getSingleInstance().onForeground(true);
            NetTaskHelper.getSingleInstance().updateSelfInfo();
            NetTaskHelper.getSingleInstance().updateDockerId();
            SubCoreVoip.getCore().registerEvents();
            registerReceviver();
            // Example: a uuid of 0 leaves isRegister false, so init returns false yet still marks
            // the instance initialised.
            if (AccountEngine.getUuid() != 0) {
                isRegister = true;
            }
            this.mIsInited = true;
            return isRegister;
        } catch (Exception e) {
            Log.w(TAG, "init ", e);
            return false;
        }
    }

    /**
     * The ConnectReceiver and audio device broadcast are registered once per instance, guarded by
     * the null check, with any throwable swallowed; the engine receiver and dual SIM events are
     * registered on every call, outside the guard.
     */
    private void registerReceviver() {
        if (this.mConnectReceiver == null) {
            try {
                this.mConnectReceiver = new ConnectReceiver();
                IntentFilter intentFilter = new IntentFilter();
                // Integer.MAX_VALUE is the highest priority, so for ordered broadcasts this
                // receiver is offered connectivity changes before lower-priority ones.
                intentFilter.setPriority(Integer.MAX_VALUE);
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                WwUtil.APPLICATION_CONTEXT.registerReceiver(this.mConnectReceiver, intentFilter);
                SubCoreVoip.getAudioManager().registDeviceConnectionBroadcast();
            } catch (Throwable th) {
            }
        }
        TalkRoomEngine.getInstance().registReceiver();
        DualSimCallReceiver.registerEvents();
    }

    /**
     * Unregisters the connectivity receiver only if one is held, nulling it so a later init
     * registers a fresh one; failures are swallowed, and the engine receiver is unregistered even
     * after such a failure.
     */
    private void unRegisterReceviver() {
        try {
            if (this.mConnectReceiver != null) {
                WwUtil.APPLICATION_CONTEXT.unregisterReceiver(this.mConnectReceiver);
                this.mConnectReceiver = null;
            }
            SubCoreVoip.getAudioManager().unregistDeviceConnectionBroadcast();
        } catch (Throwable th) {
        }
        TalkRoomEngine.getInstance().unregistReceiver();
    }

    /**
     * Clears the callback first, then events, receivers and the network library, then both flags,
     * then pending service runnables. Returns true when all of it ran; an exception skips the
     * remaining steps and returns false.
     */
    @Override
    public boolean unInit() {
        try {
            Log.d(TAG, "unInit");
            setMultiTalkCallBack(null);
            SubCoreVoip.getCore().unRegisterEvents();
            unRegisterReceviver();
            NetTaskHelper.getSingleInstance().setEnableNetworkLib(false);
            this.mIsInited = false;
            this.isOpenTalk = false;
            SubCoreVoip.getTalkRoomService().removeCallbackRunnable();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "unInit", e);
            return false;
        }
    }

    /**
     * Needs init and non-empty code, app id and client id. Returns whether the auth request was
     * accepted by doScene; the real result comes later through callback, onAuthSucceed for error
     * code 0 and onAuthFailed for any other code. A null callback is allowed and simply gets no
     * notice.
     */
    @Override
    public boolean reqAuth(String code, final IMultiTalkAuthCallBack callback) {
        if (!this.mIsInited) {
            Log.w(TAG, "reqAuth  is not isInited code: ", code);
            return false;
        } else if (TextUtils.isEmpty(code) || TextUtils.isEmpty(AccountEngine.getAppId()) || TextUtils.isEmpty(AccountEngine.getPhone())) {
            Log.w(TAG, "reqAuth fail code: ", code, " mAppId: ", AccountEngine.getAppId(), " mOpenId: ", AccountEngine.getPhone());
            return false;
        } else {
            try {
                int ret = new NetSceneSdkAuth(AccountEngine.getAppId(), AccountEngine.getPhone(), code).doScene(new IOnNetSceneEnd() {
                    @Override
                    public void onNetSceneEnd(int seq, int errorCode, String errorMsg, NetSceneBase netscene) {
                        Log.w(TAG, "reqAuth errorCode: ", errorCode, " mAppId: ", AccountEngine.getAppId(), " mClientId: ", AccountEngine.getPhone(), " uuid: ", AccountEngine.getUuid());
                        if (errorCode == 0) {
                            if (callback != null) {
                                callback.onAuthSucceed();
                            }
                        } else if (callback != null) {
                            callback.onAuthFailed();
                        }
                    }
                });
                Log.d(TAG, "reqAuth  req code: ", code, " mAppId: ", AccountEngine.getAppId(), " mClientId: ", AccountEngine.getPhone(), " ret: ", ret);
                // Example: doScene returning -1 gives false here even though the scene object was
                // built; 0 or more gives true.
                if (ret < 0) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                Log.w(TAG, "reqAuth: ", e);
                return false;
            }
        }
    }

    /**
     * Passing null detaches the listener in the service; unInit and clearMultiTalkCallBack both
     * rely on this.
     */
    @Override
    public void setMultiTalkCallBack(IMultiTalkCallBack iCallback) {
        SubCoreVoip.getTalkRoomService().setCallabck(iCallback);
        Log.d(TAG, "setMultiTalkCallBack iCallback: ", iCallback);
    }

    @Override
    public void clearMultiTalkCallBack() {
        setMultiTalkCallBack(null);
        Log.d(TAG, "clearMultiTalkCallBack iCallback: ");
    }

    /**
     * From here the video, camera, microphone and meeting-type calls forward straight to the talk
     * room service with no init check, so they report or change whatever state the service holds,
     * even before init.
     */
    @Override
    public boolean isVideoMeeting() {
        return SubCoreVoip.getTalkRoomService().isVideoMeeting();
    }

    @Override
    public void requestShareScreen(long src) {
        SubCoreVoip.getTalkRoomService().requestShareScreen(src);
    }

    @Override
    public void unRequestShareScreen() {
        SubCoreVoip.getTalkRoomService().unRequestShareScreen();
    }

    @Override
    public int requestVideo(Set<Long> srcList, long mainSrc) {
        return SubCoreVoip.getTalkRoomService().requestVideo(srcList, mainSrc);
    }

    @Override
    public int unRequestVideo(Set<Long> srcList, long mainSrc) {
        return SubCoreVoip.getTalkRoomService().unRequestVideo(srcList, mainSrc);
    }

    @Override
    public void setIsFrontCamera(boolean front) {
        SubCoreVoip.getTalkRoomService().setIsFrontCamera(front);
    }

    @Override
    public int setFrontOrBackCamera(boolean front) {
        return SubCoreVoip.getTalkRoomService().setFrontOrBackCamera(front);
    }

    @Override
    public boolean isFrontCamera() {
        return SubCoreVoip.getTalkRoomService().isFrontCamera();
    }

    @Override
    public boolean isMicOpen() {
        return SubCoreVoip.getTalkRoomService().isMicOpen();
    }

    @Override
    public void setMicOpen(boolean enable) {
        SubCoreVoip.getTalkRoomService().setMicOpen(enable);
    }

    @Override
    public void startTmVideo() {
        SubCoreVoip.getTalkRoomService().startTmVideo();
    }

    @Override
    public void stopTmVideo() {
        SubCoreVoip.getTalkRoomService().stopTmVideo();
    }

    @Override
    public boolean isMeetingTencentCloudImpl() {
        return SubCoreVoip.getTalkRoomService().isTencentMeeting();
    }

    @Override
    public boolean isTencentMeetingDataType() {
        return SubCoreVoip.getTalkRoomService().isTencentMeetingDataType();
    }

    @Override
    public void previewBeforeOpen(ICommonStringCallback iCommonStringCallback) {
        SubCoreVoip.getTalkRoomService().previewBeforeOpen(iCommonStringCallback);
    }

    @Override
    public boolean isAck() {
        return SubCoreVoip.getTalkRoomService().isAck();
    }

    @Override
    public long getCreatevid() {
        return SubCoreVoip.getTalkRoomService().getCreatevid();
    }

    @Override
    public boolean isMeetingLocalInterior() {
        return SubCoreVoip.getTalkRoomService().isMeetingLocalInterior();
    }

    /**
     * Triggers a phone auth check through PhoneAuthNetHelper; createMultiTalk, checkInvite and
     * createSingleTalkFromMail run it before starting their work.
     */
    private void phoneVoiceAdapterReq() {
        PhoneAuthNetHelper.getSingleInstance().checkPhoneAuthReq();
        Log.d(TAG, "phoneVoiceAdapterReq");
    }

    /**
     * Validates init and a non-zero uuid synchronously, then posts the real creation to the main
     * thread and returns true at once, so true means queued, not created. A creation that yields
     * no client id is reported through the service's onErr with -100 rather than through this
     * return value.
     */
    @Override
    public boolean createMultiTalk(final String openGroupId, final IVoipExtraBundle bundle, final long createDelayMillis, final boolean isVideo, final ProtocolContacts.PVConference pvConference) {
        if (!this.mIsInited) {
            Log.w(TAG, "enterMultiTalk is not isInited openGroupId is: ", openGroupId);
            return false;
        }
        final int uuid = AccountEngine.getUuid();
        if (uuid == 0) {
            Log.w(TAG, "enterMultiTalk uuid is 0");
            return false;
        }
        phoneVoiceAdapterReq();
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The room is created with a one-element list holding only the caller's uuid.
                List<Integer> uuidList = new ArrayList<>();
                uuidList.add(Integer.valueOf(uuid));
                // Example: a null bundle gives scene 400, which is not 0x64, so isOpenTalk becomes
                // false; a bundle whose voip type is 100 (0x64) sets it true.
                int scene = bundle == null ? 400 : bundle.getVoipType();
                boolean isOpenTalk;
                if (scene == 0x64) {
                    isOpenTalk = true;
                } else {
                    isOpenTalk = false;
                }
                TalkRoomSdkApi.this.isOpenTalk = isOpenTalk;
                String clientId = SubCoreVoip.getTalkRoomService().createTalkRoom(null, uuidList, scene, 0, openGroupId, createDelayMillis, bundle, isVideo, pvConference);
                Log.w(TalkRoomSdkApi.this.TAG, "enterMultiTalk clientId is: ", clientId, " uuid: ", uuid, " openGroupId: ", openGroupId);
                if (clientId == null) {
                    SubCoreVoip.getTalkRoomService().onErr(-100);
                }
            }
        });
        return true;
    }

    @Override
    public void clearPendingCallbacks() {
        SubCoreVoip.getTalkRoomService().clearPendingCallbacks();
    }

    /**
     * Pending service runnables are removed synchronously before the exit is posted. The group,
     * room id and key are read inside the runnable, so the room that is finished is the one
     * current when the main thread reaches it.
     */
    @Override
    public boolean exitMultiTalk(final int rejectReason, final int exitReason) {
        if (!this.mIsInited) {
            Log.w(TAG, "exitMultiTalk  is not isInited");
            return false;
        } else if (AccountEngine.getUuid() == 0) {
            Log.w(TAG, "exitMultiTalk uuid is 0");
            return false;
        } else {
            SubCoreVoip.getTalkRoomService().removeCallbackRunnable();
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String groupId = SubCoreVoip.getTalkRoomService().getGroupId();
                    int roomId = SubCoreVoip.getTalkRoomService().getRoomId();
                    long roomKey = SubCoreVoip.getTalkRoomService().getRoomKey();
                    Log.w(TalkRoomSdkApi.this.TAG, "exitMultiTalk groupId: ", groupId, " roomId: ", roomId, " roomKey: ", roomKey, rejectReason, exitReason);
                    SubCoreVoip.getTalkRoomService().finishCurrentTalk(groupId, rejectReason, exitReason);
                }
            });
            return true;
        }
    }

    /**
     * Uses reject reason 1 and exit reason 100.
     */
    @Override
    public boolean exitMultiTalk() {
        return exitMultiTalk(1, 100);
    }

    @Override
    public boolean rejectInCall(String clientId, int roomId, long roomKey, int doneReason, int failReason) {
        return SubCoreVoip.getTalkRoomService().rejectInCall(clientId, roomId, roomKey, doneReason, failReason);
    }

    /**
     * Matches only on room id and room key; clientId is logged but never compared. Example:
     * current room 7 with key 99 against input 7 and 98 gives false. Any exception from the
     * service also gives false.
     */
    @Override
    public boolean isCurrentRoom(String clientId, int roomId, long roomKey) {
        boolean isCurrent = false;
        try {
            int currRoomId = SubCoreVoip.getTalkRoomService().getRoomId();
            long currRoomKey = SubCoreVoip.getTalkRoomService().getRoomKey();
            Log.w(TAG, "isCurrentRoom in:", clientId, roomId, roomKey, " curr:", SubCoreVoip.getTalkRoomService().getGroupId(), currRoomId, currRoomKey);
            if (currRoomId == roomId && currRoomKey == roomKey) {
                isCurrent = true;
            }
            return isCurrent;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The mute change is posted to the main thread, so isMultiTalkMute called right after may
     * still report the previous state until the runnable runs.
     */
    @Override
    public void setMultiTalkMute(final boolean isMute) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                SubCoreVoip.getTalkRoomService().setMute(isMute);
            }
        });
    }

    @Override
    public boolean isMultiTalkMute() {
        return SubCoreVoip.getTalkRoomService().isMute();
    }

    /**
     * Forwards with source MMAudioManager.From.Unknown.
     */
    @Override
    public void setMultiTalkSpeaker(boolean isSpeakerOn) {
        setMultiTalkSpeaker(isSpeakerOn, MMAudioManager.From.Unknown);
    }

    /**
     * Posted like the mute setter, so isMultiTalkSpeakerOn can lag behind until the main thread
     * runs it.
     */
    @Override
    public void setMultiTalkSpeaker(final boolean isSpeakerOn, final MMAudioManager.From from) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                SubCoreVoip.getTalkRoomService().switchSpeakerPhone(isSpeakerOn, from);
            }
        });
    }

    @Override
    public boolean isMultiTalkSpeakerOn() {
        return SubCoreVoip.getTalkRoomService().isSpeakerOn();
    }

    /**
     * Only the first flag is stored, in the global PbConfig.IS_OPEN_LOG; isLogVerbose is not used
     * and the result is always true.
     */
    @Override
    public boolean setOpenLog(boolean isOpen, boolean isLogVerbose) {
        PbConfig.IS_OPEN_LOG = isOpen;
        return true;
    }

    @Override
    public boolean isHoldOn() {
        return SubCoreVoip.getTalkRoomService().isHoldOn();
    }

    /**
     * Reads the service's mIsSysCallEnd field directly rather than through a method.
     */
    @Override
    public boolean isSystemCallIdle() {
        return SubCoreVoip.getTalkRoomService().mIsSysCallEnd;
    }

    /**
     * Resuming a held call maps to ending the hold in the service.
     */
    @Override
    public void resumeCall() {
        SubCoreVoip.getTalkRoomService().endHoldOn();
    }

    @Override
    public List<String> getTalkingMember() {
        return SubCoreVoip.getTalkRoomService().getTalkingMember();
    }

    /**
     * Uses volume flags 5.
     */
    @Override
    public boolean adjustTalkingVolume(boolean isUp) {
        return adjustTalkingVolume(isUp, 5);
    }

    /**
     * Returns false only when the service throws; otherwise true, whether or not the volume
     * actually changed.
     */
    @Override
    public boolean adjustTalkingVolume(boolean isUp, int volFlags) {
        Log.d(TAG, "adjustTalkingVolume up: ", isUp, " flags: ", volFlags);
        try {
            SubCoreVoip.getTalkRoomService().adjustVolume(isUp, volFlags);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "adjustTalkingVolume ", e);
            return false;
        }
    }

    @Override
    public void blockTalking(String clientId, boolean isBlocked) {
        int ret = SubCoreVoip.getTalkRoomService().blockTalking(clientId, isBlocked);
        Log.d(TAG, "blockTalking clientId: ", clientId, " isBlock: ", isBlocked, " ret: ", ret);
    }

    @Override
    public void setUseSystemAudioMode(boolean isUseSystemAudioMode) {
        this.mIsUseSystemAudioMode = isUseSystemAudioMode;
        Log.w(TAG, "setUseSystemAudioMode isUseSystemAudioMode: ", isUseSystemAudioMode);
    }

    public boolean ismIsUseSystemAudioMode() {
        return this.mIsUseSystemAudioMode;
    }

    /**
     * Answers the service's stream type only while it is connecting, and -1 otherwise.
     */
    @Override
    public int getTalkingStreamType() {
        int streamType;
        if (SubCoreVoip.getTalkRoomService().isConnecting()) {
            streamType = SubCoreVoip.getTalkRoomService().getAudioStreamType();
            Log.d(TAG, streamType);
            return streamType;
        }
        Log.w(TAG, "getTalkingStreamType isConnecting is false");
        return -1;
    }

    /**
     * May return null; the log then reports a size of 0 while null is passed on to the caller.
     */
    @Override
    public byte[] getInviteData() {
        byte[] data = SubCoreVoip.getTalkRoomService().getInviteData();
        Log.d(TAG, "getInviteData size: ", data != null ? data.length : 0);
        return data;
    }

    /**
     * Returns false without init or with uuid 0; otherwise it starts the phone auth check and
     * leaves both the answer and the callback to the service.
     */
    @Override
    public boolean checkInvite(boolean isGroupChange, long sessionId, ProtocolContacts.PVMergeSdkBuff sdkBuff, IMultiTalkCheckInviteCallBack iCallBack) {
        if (!this.mIsInited) {
            Log.w(TAG, "checkInvite mIsInited is false");
            return false;
        } else if (AccountEngine.getUuid() == 0) {
            Log.w(TAG, "checkInvite uuid is 0");
            return false;
        } else {
            phoneVoiceAdapterReq();
            return SubCoreVoip.getTalkRoomService().handlerCreateGroupChange(isGroupChange, sessionId, sdkBuff, iCallBack);
        }
    }

    /**
     * Unlike the other guarded calls this returns true, not false, when not initialised or when
     * buff is null; only with both present does the service decide.
     */
    @Override
    public boolean checkWorking(byte[] buff) {
        if (!this.mIsInited) {
            Log.w(TAG, "checkWorking mIsInited is false");
            return true;
        } else if (buff == null) {
            Log.w(TAG, "checkWorking buffer is null");
            return true;
        } else {
            return SubCoreVoip.getTalkRoomService().checkWorking(buff);
        }
    }

    @Override
    public boolean isWorking() {
        return SubCoreVoip.getTalkRoomService().isWorking();
    }

    @Override
    public void setForceAudioAnswer(boolean isForce) {
        SubCoreVoip.getTalkRoomService().setForceAudioAnswer(isForce);
    }

    /**
     * A null, empty or whitespace-only groupId is replaced by the service's current group id.
     * Returns true only when enterTalkRoom answers ENTER_FAIL_REASONS.OK; every other reason
     * becomes false and is visible only in the log.
     */
    @Override
    public boolean enterPvMergeTalk(ProtocolContacts.PVMergeWWMember pvMergeData, String groupId, int waitTimeout, boolean isCreate) {
        if (!this.mIsInited) {
            Log.w(TAG, "enterPvMergeTalk mIsInited is false");
            return false;
        } else if (AccountEngine.getUuid() == 0) {
            Log.w(TAG, "enterPvMergeTalk uuid is 0");
            return false;
        } else {
            if (TextUtil.isNullOrEmptyWithTrim(groupId)) {
                groupId = SubCoreVoip.getTalkRoomService().getGroupId();
            }
            TalkRoomService.ENTER_FAIL_REASONS ret = SubCoreVoip.getTalkRoomService().enterTalkRoom(null, groupId, waitTimeout, false, pvMergeData, isCreate);
            Log.w(TAG, "enterPvMergeTalk groupId:", groupId, " ret: ", ret);
            if (ret != TalkRoomService.ENTER_FAIL_REASONS.OK) {
                return false;
            }
            return true;
        }
    }

    /**
     * Always enters the group the service currently holds, with 1 as the third argument, and maps
     * the result to a boolean the same way as enterPvMergeTalk.
     */
    @Override
    public boolean enterSingleTalk() {
        if (!this.mIsInited) {
            Log.w(TAG, "enterSingleTalk mIsInited is false");
            return false;
        } else if (AccountEngine.getUuid() == 0) {
            Log.w(TAG, "enterSingleTalk uuid is 0");
            return false;
        } else {
            String groupId = SubCoreVoip.getTalkRoomService().getGroupId();
            TalkRoomService.ENTER_FAIL_REASONS ret = SubCoreVoip.getTalkRoomService().enterTalkRoom(null, groupId, 1);
            Log.w(TAG, "enterMultiTalk groupId:", groupId, " ret: ", ret);
            if (ret != TalkRoomService.ENTER_FAIL_REASONS.OK) {
                return false;
            }
            return true;
        }
    }

    /**
     * Unlike createMultiTalk this runs synchronously on the calling thread, so the return value
     * reflects creation itself: false when not initialised, when uuid is 0, or when the service
     * gives no client id. Null byte arrays are accepted and logged as size 0.
     */
    @Override
    public boolean createSingleTalkFromMail(byte[] interiorExtraInfo, String callerMailAdress, String calleeMailAddress, byte[] vid, byte[] encryptInfo) {
        if (!this.mIsInited) {
            Log.w(TAG, "createSingleTalkFromMail mIsInited is false");
            return false;
        }
        final int uuid = AccountEngine.getUuid();
        if (uuid == 0) {
            Log.w(TAG, "createSingleTalkFromMail uuid is 0");
            return false;
        }
        phoneVoiceAdapterReq();
        List<Integer> uuidList = new ArrayList<>();
        uuidList.add(Integer.valueOf(uuid));
        String clientId = SubCoreVoip.getTalkRoomService().createTalkRoomFromSingleSdk(uuidList, interiorExtraInfo, callerMailAdress, calleeMailAddress, vid, encryptInfo);
        Log.w(TAG, "createSingleTalkFromMail clientId is: ", clientId, " uuid: ", uuid, " callerMailAdress: ", callerMailAdress, " calleeMailAdress: ", calleeMailAddress, " vid size: ", vid == null ? 0 : vid.length, " encryptInfo size: ", encryptInfo == null ? 0 : encryptInfo.length);
        if (clientId == null) {
            return false;
        }
        return true;
    }

    /**
     * Same path with the mail addresses, vid and encryption info all set to null.
     */
    @Override
    public boolean createSingleTalk(byte[] interiorExtraInfo) {
        Log.d(TAG, "createSingleTalk");
        return createSingleTalkFromMail(interiorExtraInfo, null, null, null, null);
    }

    /**
     * Does not touch the talk room service or check init: it only packs the arguments into an
     * intent with the single-invoke action and starts whichever activity handles it. Returns false
     * for a null context, true once startActivity returns.
     */
    @Override
    public boolean createSingleTalkFromWechatPb(Context context, long mainId, String extraInfo, String mainInfoMy, String mainInfo, String headUrlMy, String headUrl, String subInfoMy, String subInfo, byte[] vid, byte[] encryptInfo) {
        if (context == null) {
            Log.w(TAG, "createSingleTalkFromWechatPb context is null");
            return false;
        }
        try {
            Intent intent = new Intent("com.tencent.pb.voip.single.invoke");
            intent.putExtra("extra_key_main_id", mainId);
            intent.putExtra("extra_key_extra_info", extraInfo);
            intent.putExtra("extra_key_main_info_my", mainInfoMy);
            intent.putExtra("extra_key_main_info", mainInfo);
            intent.putExtra("extra_key_head_url_my", headUrlMy);
            intent.putExtra("extra_key_head_url", headUrl);
            intent.putExtra("extra_key_sub_info_my", subInfoMy);
            intent.putExtra("extra_key_sub_info", subInfo);
            intent.putExtra("extra_key_mail_vid", vid);
            intent.putExtra("extra_key_mail_encryptinfo", encryptInfo);
            // startActivity needs FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and
            // any throw is caught and returned as false.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // vid is logged as a String built from its bytes with the platform charset, or 0 when
            // null.
            Log.d(TAG, "createSingleTalkFromWechatPb: ", mainId, extraInfo, mainInfoMy, mainInfo, headUrlMy, headUrl, subInfoMy, subInfo, " vid : ", vid == null ? Integer.valueOf(0) : new String(vid), " encryptInfo size: ", encryptInfo == null ? 0 : encryptInfo.length);
            return true;
        } catch (Throwable th) {
            Log.w(TAG, " createSingleTalkFromWechatPb: ", th);
            return false;
        }
    }

    @Override
    public void setMultiTalkMode(int mode) {
        SubCoreVoip.getTalkRoomService().setVoiceMode(mode);
        Log.d(TAG, "setMultiTalkMode ", mode);
    }

    /**
     * The boolean from the service is passed back unchanged after logging; seizeTime is forwarded
     * as given.
     */
    @Override
    public boolean seizeMultTalkMic(int seizeTime) {
        boolean ret = SubCoreVoip.getTalkRoomService().seizeMultTalkMic(seizeTime);
        Log.d(TAG, "seizeMultTalkMic ret: ", ret, " seizeTime: ", seizeTime);
        return ret;
    }

    @Override
    public boolean releaseMultTalkMic() {
        boolean ret = SubCoreVoip.getTalkRoomService().releaseMultTalkMic();
        Log.d(TAG, "releaseMultTalkMic ret: ", ret);
        return ret;
    }

    @Override
    public void setUseHDSound(boolean isUseHDSound) {
        SubCoreVoip.getTalkRoomService().setmIsUseHDSound(isUseHDSound);
        Log.d(TAG, "setUseHDSound isUseHDSound: ", isUseHDSound);
    }

    /**
     * Both counters are zeroed first, so a service that writes nothing leaves 0 and 0; both
     * arguments must be non-null because set is called on them directly.
     */
    @Override
    public void getNetUsageBytes(AtomicInteger txBytes, AtomicInteger rxBytes) {
        txBytes.set(0);
        rxBytes.set(0);
        SubCoreVoip.getTalkRoomService().getNetUsageBytes(txBytes, rxBytes);
        Log.d(TAG, "getNetUsageBytes(): ", txBytes.get(), rxBytes.get());
    }

    /**
     * Ignored apart from a log line while the service is not working.
     */
    @Override
    public void setTalkSoundMute(boolean isMute) {
        if (SubCoreVoip.getTalkRoomService().isWorking()) {
            SubCoreVoip.getTalkRoomService().setTalkMute(isMute);
            return;
        }
        Log.w(TAG, "setTalkSoundMute : ", isMute, " TalkRoomService is not working");
    }

    /**
     * When the service is not working, the requested value is dropped and the service is set to
     * not ready instead, so a true request still ends as false.
     */
    @Override
    public void setTalkReady(boolean talkReady) {
        if (SubCoreVoip.getTalkRoomService().isWorking()) {
            SubCoreVoip.getTalkRoomService().setTalkReady(talkReady);
            return;
        }
        Log.w(TAG, "setTalkReady ignore not work, talkReady: ", talkReady);
        SubCoreVoip.getTalkRoomService().setTalkReady(false);
    }

    /**
     * The service's follow result is only logged; callers get no indication of failure.
     */
    @Override
    public void follow(String clientId, int roomId) {
        Log.d(TAG, "follow() ret: ", SubCoreVoip.getTalkRoomService().followTalkRoom(clientId, roomId));
    }

    @Override
    public void unfollow(String clientId, int roomId) {
        SubCoreVoip.getTalkRoomService().unFollowTalkRoom(clientId, roomId);
    }

    /**
     * These three setters only store the value in the matching public static field; a later call
     * overwrites the earlier value.
     */
    @Override
    public void forceAudioSystemMode(int audioMode) {
        sForceAudioMode = audioMode;
    }

    @Override
    public void forceAudioSystemStreamType(int streamType) {
        sForceAudioStreamType = streamType;
    }

    @Override
    public void forceAudioRecordSource(int audioSource) {
        sForceAudioSource = audioSource;
    }

    /**
     * The video encode and send calls forward their buffers and dimensions untouched and return
     * the service's int result.
     */
    @Override
    public int encodeVideoToSend(byte[] dataSrc, int srcWidth, int srcHeight, int rotation, int format) {
        return SubCoreVoip.getTalkRoomService().encodeVideoToSend(dataSrc, srcWidth, srcHeight, rotation, format);
    }

    @Override
    public int encodeVideoToLocal(byte[] dataSrc, int srcWidth, int srcHeight, int rotation, int format, int[] outDesBuffers, int dstLenMax) {
        return SubCoreVoip.getTalkRoomService().encodeVideoToLocal(dataSrc, srcWidth, srcHeight, rotation, format, outDesBuffers, dstLenMax);
    }

    @Override
    public int SendVideo(int idx, byte[] dataSrc, int srcWidth, int srcHeight, int rotation, int format) {
        return SubCoreVoip.getTalkRoomService().SendVideo(idx, dataSrc, srcWidth, srcHeight, rotation, format);
    }

    @Override
    public int SendVideoByteBuffer(int idx, ByteBuffer dataSrc, int srcWidth, int srcHeight, int rotation, int format) {
        return SubCoreVoip.getTalkRoomService().SendVideoByteBuffer(idx, dataSrc, srcWidth, srcHeight, rotation, format);
    }

    // Copies the source into the destination without rotating; a shorter source is padded with zeros.
    @Override
    public int videoRotate90D(byte[] src, int srcLen, int srcWidth, int srcHeight, int rotateAngle, byte[] dst, int dstLen, int dstWidth, int dstHeight, int format) {
        // A srcLen of at least dstLen copies exactly dstLen bytes and drops the rest; the
        // dimensions, angle and format are not used.
        if (srcLen >= dstLen) {
            System.arraycopy(src, 0, dst, 0, dstLen);
        } else {
            System.arraycopy(src, 0, dst, 0, srcLen);
            // The new array is zero-filled by Java, so copying it fills the tail. Example: srcLen
            // 6 and dstLen 10 copies six bytes and writes zeros at dst[6] to dst[9]; srcLen 12
            // with dstLen 10 copies only the first ten bytes.
            byte[] bytes = new byte[(dstLen - srcLen)];
            System.arraycopy(bytes, 0, dst, srcLen, bytes.length);
        }
        return 0;
    }

    @Override
    public void setMultiVideoOpen(boolean isOpen) {
        SubCoreVoip.getTalkRoomService().setMultiVideoOpen(isOpen);
    }

    /**
     * Reports the video change to the service as client scene change code 3 with the open flag,
     * whereas setMultiVideoOpen sets the service state directly.
     */
    @Override
    public void setMultiTalkVedio(boolean videoOpen) {
        Log.d(TAG, "setMultiTalkVedio isOpen: ", videoOpen);
        SubCoreVoip.getTalkRoomService().notifyClientSenceChanged(3, videoOpen);
    }

    @Override
    public boolean isMultiVideoOpen() {
        return SubCoreVoip.getTalkRoomService().isMultiVideoOpen();
    }

    /**
     * Each of these session lookups returns null when the service has no current group id, and
     * otherwise asks TalkRoomManager about that group.
     */
    @Override
    public String getShareUrl() {
        String groupId = SubCoreVoip.getTalkRoomService().getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            return TalkRoomManager.getInstance().getSharedUrl(groupId);
        }
        Log.w(TAG, "getShareUrl groupid is null");
        return null;
    }

    @Override
    public String getSessionPhoneNumber() {
        String groupId = SubCoreVoip.getTalkRoomService().getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            return TalkRoomManager.getInstance().getSessionPhoneNumber(groupId);
        }
        Log.w(TAG, "getSessionPhoneNumber groupid is null");
        return null;
    }

    @Override
    public String getSessionPhoneNumberWithoutPasswd() {
        String groupId = SubCoreVoip.getTalkRoomService().getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            return TalkRoomManager.getInstance().getSessionPhoneNumberWithoutPasswd(groupId);
        }
        Log.w(TAG, "getSessionPhoneNumberWithoutPasswd groupid is null");
        return null;
    }

    /**
     * The scene change with code 5 is sent before the init and uuid checks, so it goes out even
     * when the rest is skipped. Group, room id and key are captured before posting, unlike
     * exitMultiTalk, so the runnable finishes the room current at call time, with reject and exit
     * reasons 0 and 0.
     */
    @Override
    public void changeToPstn() {
        SubCoreVoip.getTalkRoomService().notifyClientSenceChanged(5, true);
        if (!this.mIsInited) {
            Log.w(TAG, "changeToPstn  is not isInited");
        } else if (AccountEngine.getUuid() == 0) {
            Log.w(TAG, "changeToPstn uuid is 0");
        } else {
            final String groupId = SubCoreVoip.getTalkRoomService().getGroupId();
            final int roomId = SubCoreVoip.getTalkRoomService().getRoomId();
            final long roomKey = SubCoreVoip.getTalkRoomService().getRoomKey();
            TalkRoomManager.getInstance().getTalkRoom(groupId);
            // Pending service runnables are cleared before the finish is queued, as in
            // exitMultiTalk.
            SubCoreVoip.getTalkRoomService().removeCallbackRunnable();
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.w(TalkRoomSdkApi.this.TAG, "changeToPstn groupId: ", groupId, " roomId: ", roomId, " roomKey: ", roomKey);
                    SubCoreVoip.getTalkRoomService().finishCurrentTalk(groupId, 0, 0);
                }
            });
        }
    }

    @Override
    public void setOnEngineClosedListener(TalkRoomService.IOnEngineClosedListener onEngineClosedListener) {
        SubCoreVoip.getTalkRoomService().setOnEngineClosedListener(onEngineClosedListener);
    }

    /**
     * Both error getters read public service fields directly and return whatever the service last
     * stored there.
     */
    @Override
    public int getServiceErrType() {
        return SubCoreVoip.getTalkRoomService().ErrorType;
    }

    @Override
    public int getServiceErrCode() {
        return SubCoreVoip.getTalkRoomService().ErrorCode;
    }

    /**
     * Any exception from the lookup yields 0 rather than propagating; getTmtinyid below does the
     * same.
     */
    @Override
    public int myMemberId() {
        try {
            return TalkRoomManager.getInstance().getSelfMemberId(SubCoreVoip.getTalkRoomService().getGroupId());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public long getTmtinyid() {
        try {
            return TalkRoomManager.getInstance().getSelfTmtinyid(SubCoreVoip.getTalkRoomService().getGroupId());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * False both when no group is current and when the manager reports no PSTN member.
     */
    @Override
    public boolean hasPstnMember() {
        String groupId = SubCoreVoip.getTalkRoomService().getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            return TalkRoomManager.getInstance().hasPstnMember(groupId);
        }
        Log.w(TAG, "hasPstnMember null talking groupId");
        return false;
    }

    /**
     * The permission dialogs and the audio error code are static in TalkRoomService, so they work
     * without init.
     */
    @Override
    public void showAudioPermissionDlg(Activity activity, boolean isFinish, View.OnClickListener listener) {
        TalkRoomService.showAudioPermissionDlg(activity, isFinish, listener);
    }

    @Override
    public void showCapturePermissionDlg(Activity activity, boolean isFinish, View.OnClickListener listener) {
        TalkRoomService.showCapturePermissionDlg(activity, isFinish, listener);
    }

    @Override
    public int getAudioErrCode() {
        return TalkRoomService.sAudioErrCode;
    }

    @Override
    public void switchPstnMode(boolean isOpen, boolean wxCall) {
        SubCoreVoip.getTalkRoomService().switchPstnMode(isOpen, wxCall);
    }

    /**
     * Face beauty is reported as unsupported, and getFaceBeautyLevel answers 0 to match.
     */
    @Override
    public boolean isSupportFaceBeauty() {
        return false;
    }

    @Override
    public int getFaceBeautyLevel() {
        return 0;
    }

    @Override
    public void setFaceBeautyLevel(int level) {
    }
}
