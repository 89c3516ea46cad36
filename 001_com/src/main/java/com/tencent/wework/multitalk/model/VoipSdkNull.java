/*
 * Supplies a do-nothing VoIP SDK for when no real implementation holds the factory lock. Its own
 * methods report an idle session: type 0, not working, member id 0. The call actions only log a
 * warning. rawApi hands out one inner IMultiTalkSdkApi whose methods likewise do no work and
 * return 0, false, null or an empty array, with isAck as the single true result.
 * onRequestLockReleased always agrees and onLockReleased does nothing, so this object never blocks
 * another SDK from taking the lock.
 */
package com.tencent.wework.multitalk.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.multitalk.sdk.IMultiTalkAuthCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCheckInviteCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.talkroom.parcel.IVoipExtraBundle;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.utils.Log;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class VoipSdkNull extends AbstractVoipSdkApi {
   private static final String TAG = "VoipSdkNull";
   /**
    * Created once per VoipSdkNull and returned by every rawApi call. No method in it touches
    * audio, video, camera or network state.
    */
   private final IMultiTalkSdkApi IMultiTalkSdkApi_Stub = new IMultiTalkSdkApi() {
      @Override
      public int SendVideo(int type, byte[] data, int length, int width, int height, int format) {
         return 0;
      }

      @Override
      public int SendVideoByteBuffer(int type, ByteBuffer buffer, int length, int width, int height, int format) {
         return 0;
      }

      @Override
      public boolean adjustTalkingVolume(boolean raise) {
         return false;
      }

      @Override
      public boolean adjustTalkingVolume(boolean raise, int streamType) {
         return false;
      }

      @Override
      public void blockTalking(String userId, boolean block) {
      }

      @Override
      public void changeToPstn() {
      }

      @Override
      public boolean checkInvite(boolean flag, long roomId, ProtocolContacts.PVMergeSdkBuff sdkBuff, IMultiTalkCheckInviteCallBack callBack) {
         return false;
      }

      @Override
      public boolean checkWorking(byte[] data) {
         return false;
      }

      @Override
      public void clearMultiTalkCallBack() {
      }

      @Override
      public void clearPendingCallbacks() {
      }

      @Override
      public boolean createMultiTalk(String groupId, IVoipExtraBundle bundle, long id, boolean video, ProtocolContacts.PVConference conference) {
         return false;
      }

      @Override
      public boolean createSingleTalk(byte[] data) {
         return false;
      }

      @Override
      public boolean createSingleTalkFromMail(byte[] data, String first, String second, byte[] firstBuffer, byte[] secondBuffer) {
         return false;
      }

      @Override
      public boolean createSingleTalkFromWechatPb(Context context, long id, String first, String second, String third, String fourth, String fifth, String sixth, String seventh, byte[] firstBuffer, byte[] secondBuffer) {
         return false;
      }

      @Override
      public int encodeVideoToLocal(byte[] data, int length, int width, int height, int format, int[] output, int flags) {
         return 0;
      }

      @Override
      public int encodeVideoToSend(byte[] data, int length, int width, int height, int format) {
         return 0;
      }

      @Override
      public boolean enterPvMergeTalk(ProtocolContacts.PVMergeWWMember member, String roomKey, int type, boolean video) {
         return false;
      }

      @Override
      public boolean enterSingleTalk() {
         return false;
      }

      @Override
      public boolean exitMultiTalk() {
         return false;
      }

      @Override
      public boolean exitMultiTalk(int reason, int code) {
         return false;
      }

      @Override
      public void follow(String userId, int type) {
      }

      @Override
      public void forceAudioRecordSource(int source) {
      }

      @Override
      public void forceAudioSystemMode(int mode) {
      }

      @Override
      public void forceAudioSystemStreamType(int streamType) {
      }

      @Override
      public int getAudioErrCode() {
         return 0;
      }

      @Override
      public long getCreatevid() {
         // Ids such as the create vid and the tiny id read 0.
         return 0L;
      }

      @Override
      public int getFaceBeautyLevel() {
         return 0;
      }

      @Override
      public byte[] getInviteData() {
         // Each call returns a new empty array rather than null, so a length check works without a
         // null test.
         return new byte[0];
      }

      @Override
      public void getNetUsageBytes(AtomicInteger sent, AtomicInteger received) {
      }

      @Override
      public int getServiceErrCode() {
         return 0;
      }

      @Override
      public int getServiceErrType() {
         return 0;
      }

      @Override
      public String getSessionPhoneNumber() {
         // Returns null, as do the other string getters and getTalkingMember, unlike the empty
         // array from getInviteData.
         return null;
      }

      @Override
      public String getSessionPhoneNumberWithoutPasswd() {
         return null;
      }

      @Override
      public String getShareUrl() {
         return null;
      }

      @Override
      public List<String> getTalkingMember() {
         return null;
      }

      @Override
      public int getTalkingStreamType() {
         return 0;
      }

      @Override
      public long getTmtinyid() {
         return 0L;
      }

      @Override
      public boolean hasPstnMember() {
         return false;
      }

      @Override
      public boolean init(String config) {
         return false;
      }

      @Override
      public boolean isAck() {
         // The only true result in this inner api, because every other boolean method here returns
         // false.
         return true;
      }

      @Override
      public boolean isCurrentRoom(String groupId, int roomId, long roomKey) {
         return false;
      }

      @Override
      public boolean isFrontCamera() {
         return false;
      }

      @Override
      public boolean isHoldOn() {
         return false;
      }

      @Override
      public boolean isMeetingLocalInterior() {
         return false;
      }

      @Override
      public boolean isMeetingTencentCloudImpl() {
         return false;
      }

      @Override
      public boolean isMicOpen() {
         return false;
      }

      @Override
      public boolean isMultiTalkMute() {
         return false;
      }

      @Override
      public boolean isMultiTalkSpeakerOn() {
         return false;
      }

      @Override
      public boolean isMultiVideoOpen() {
         return false;
      }

      @Override
      public boolean isSupportFaceBeauty() {
         return false;
      }

      @Override
      public boolean isSystemCallIdle() {
         return false;
      }

      @Override
      public boolean isTencentMeetingDataType() {
         return false;
      }

      @Override
      public boolean isVideoMeeting() {
         return false;
      }

      @Override
      public boolean isWorking() {
         return false;
      }

      @Override
      public int myMemberId() {
         return 0;
      }

      @Override
      public void previewBeforeOpen(ICommonStringCallback callback) {
      }

      @Override
      public boolean rejectInCall(String groupId, int roomId, long roomKey, int reason, int code) {
         return false;
      }

      @Override
      public boolean releaseMultTalkMic() {
         return false;
      }

      @Override
      public boolean reqAuth(String key, IMultiTalkAuthCallBack callBack) {
         return false;
      }

      @Override
      public void requestShareScreen(long memberId) {
      }

      @Override
      public int requestVideo(Set<Long> members, long id) {
         return 0;
      }

      @Override
      public void resumeCall() {
      }

      @Override
      public boolean seizeMultTalkMic(int type) {
         return false;
      }

      @Override
      public void setFaceBeautyLevel(int level) {
      }

      @Override
      public void setForceAudioAnswer(boolean force) {
      }

      @Override
      public int setFrontOrBackCamera(boolean front) {
         return 0;
      }

      @Override
      public void setIsFrontCamera(boolean front) {
      }

      @Override
      public void setMicOpen(boolean open) {
      }

      @Override
      public void setMultiTalkCallBack(IMultiTalkCallBack callBack) {
      }

      @Override
      public void setMultiTalkMode(int mode) {
      }

      @Override
      public void setMultiTalkMute(boolean mute) {
      }

      @Override
      public void setMultiTalkSpeaker(boolean on) {
      }

      @Override
      public void setMultiTalkSpeaker(boolean on, MMAudioManager.From from) {
      }

      @Override
      public void setMultiTalkVedio(boolean open) {
      }

      @Override
      public void setMultiVideoOpen(boolean open) {
      }

      @Override
      public void setOnEngineClosedListener(TalkRoomService.IOnEngineClosedListener listener) {
      }

      @Override
      public boolean setOpenLog(boolean enable, boolean verbose) {
         return false;
      }

      @Override
      public void setTalkReady(boolean ready) {
      }

      @Override
      public void setTalkSoundMute(boolean mute) {
      }

      @Override
      public void setUseHDSound(boolean use) {
      }

      @Override
      public void setUseSystemAudioMode(boolean use) {
      }

      @Override
      public void showAudioPermissionDlg(Activity activity, boolean flag, View.OnClickListener listener) {
      }

      @Override
      public void showCapturePermissionDlg(Activity activity, boolean flag, View.OnClickListener listener) {
      }

      @Override
      public void startTmVideo() {
      }

      @Override
      public void stopTmVideo() {
      }

      @Override
      public void switchPstnMode(boolean pstn, boolean flag) {
      }

      @Override
      public boolean unInit() {
         return false;
      }

      @Override
      public void unRequestShareScreen() {
      }

      @Override
      public int unRequestVideo(Set<Long> members, long id) {
         return 0;
      }

      @Override
      public void unfollow(String userId, int type) {
      }

      @Override
      public int videoRotate90D(byte[] src, int srcLength, int width, int height, int format, byte[] dst, int dstLength, int dstWidth, int dstHeight, int dstFormat) {
         return 0;
      }
   };

   @Override
   public void answerCall(Context context, boolean video) {
      // Logs a warning and answers nothing, as the other answerCall overload does.
      Log.w(TAG, "answerCall2 stub");
   }

   @Override
   public void answerCall(boolean video) {
      Log.w(TAG, "answerCall stub");
   }

   @Override
   public void endCallByUser() {
      // There is no call to end, so only a warning is logged.
      Log.w(TAG, "endCallByUser stub");
   }

   @Override
   public int getType() {
      // 0 equals VoipSdkFactory.VOIP_SDK_TYPE_NULL. This keeps isMeeting false, and acquireLocked
      // sees it as a different type from every type it accepts (1, 2, 3 and 5).
      return 0;
   }

   @Override
   public boolean isMultiTalkType() {
      Log.w(TAG, "isMultiTalkType stub false");
      return false;
   }

   @Override
   public boolean isSingleVideoType() {
      Log.w(TAG, "isSingleVideoType stub false");
      return false;
   }

   @Override
   public boolean isSingleVoiceType() {
      Log.w(TAG, "isSingleVoiceType stub false");
      return false;
   }

   @Override
   public boolean isVideoTalkType() {
      Log.w(TAG, "isVideoTalkType stub false");
      return false;
   }

   @Override
   public boolean isVoipWorking() {
      // Like the other outer queries, it returns false and logs a warning on every call.
      Log.w(TAG, "isVoipWorking stub false");
      return false;
   }

   @Override
   public boolean isWorking() {
      Log.w(TAG, "isWorking stub false");
      return false;
   }

   @Override
   public int myMemberId() {
      Log.w(TAG, "myMemberId stub 0");
      return 0;
   }

   @Override
   public void onLockReleased(boolean forced) {
   }

   @Override
   public boolean onRequestLockReleased() {
      // Always agrees to give up the lock, so acquireLocked never rejects a new SDK because of
      // this holder.
      return true;
   }

   @Override
   public void outCall(Activity activity, long id, int type, boolean video, List<Long> members) {
      // Logs the id, type, video flag and member list, and starts no call.
      Log.w(TAG, "outCall stub:", new Object[]{Long.valueOf(id), Integer.valueOf(type), Boolean.valueOf(video), members});
   }

   @Override
   public IMultiTalkSdkApi rawApi() {
      Log.w(TAG, "rawApi stub");
      // Returns the same inner object on every call, the one created with this instance.
      return this.IMultiTalkSdkApi_Stub;
   }

   @Override
   public void setCurrentVid(String vid, boolean flag) {
      // Only logs the vid and flag, and keeps no state.
      Log.w(TAG, "setCurrentVid stub", new Object[]{vid, Boolean.valueOf(flag)});
   }
}
