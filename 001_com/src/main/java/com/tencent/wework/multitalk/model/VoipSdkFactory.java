/*
 * Keeps one process-wide VoIP SDK implementation as the current lock holder and hands it out to
 * callers. acquireLocked picks an implementation by type and asks any holder of another type to
 * give it up. On success it records both the holder and its type in the static fields, and
 * releaseLocked notifies the holder and clears both. While nothing holds the lock, getVoipSdkapi
 * falls back to the shared VoipSdkNull object.
 */
package com.tencent.wework.multitalk.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;

public class VoipSdkFactory {
   private static final String LOG_TAG = "VoipSdkFactory";
   public static final int VOIP_MEETING_MAX_MEMBERS;
   public static final int VOIP_SDK_TYPE_HW = 3;
   public static final int VOIP_SDK_TYPE_METTING = 5;
   public static final int VOIP_SDK_TYPE_NULL = 0;
   public static final int VOIP_SDK_TYPE_WEWORK = 1;
   public static final int VOIP_SDK_TYPE_WX = 2;
   public static AbstractVoipSdkApi VoipSdkNull;
   /**
    * Current lock holder, or null when none. sType mirrors its type and is 0 whenever this is
    * null, because every write here sets both together.
    */
   private static AbstractVoipSdkApi sharedSdkLock;
   public static int sType;

   static {
      VOIP_MEETING_MAX_MEMBERS = Meetinghelper.getVoipMeetingMaxMembers();
      sType = 0;
      VoipSdkNull = new VoipSdkNull();
      sharedSdkLock = null;
   }

   public static boolean acquireLocked(int type) {
      WwLog.i("VoipSdkFactory", "acquireLocked", new Object[]{"type", Integer.valueOf(type)});
      AbstractVoipSdkApi api;
      switch (type) {
         case 1:
         case 3:
         case 5:
            // Types 1, 3 and 5 share one stub, which can be reused while busy only for the same
            // subtype: if the stub is working as 5 and type 3 is requested, api becomes null and
            // the call returns false.
            if (VoipSdkStub.InstanceWithSubType.isVoipWorking()) {
               if (VoipSdkStub.InstanceWithSubType.getType() == type) {
                  api = VoipSdkStub.InstanceWithSubType;
                  break;
               }

               api = null;
               break;
            }

            api = VoipSdkStub.InstanceWithSubType.setSubType(type);
            break;
         case 2:
            api = VoipSdkByWx.INSTANCE;
            break;
         default:
            api = null;
      }

      // A holder of the same type is replaced without being asked. A holder of a different type
      // that refuses stays in place, and the newly chosen api is told with onLockReleased(true).
      if(api == null) {
         return false;
      } else if(sharedSdkLock != null && sharedSdkLock.getType() != type && !sharedSdkLock.onRequestLockReleased()) {
         // the current holder refused to give up the lock
         api.onLockReleased(true);
         return false;
      } else {
         sType = type;
         sharedSdkLock = api;
         return true;
      }
   }

   public static AbstractVoipSdkApi getVoipSdkapi() {
      return sharedSdkLock == null?VoipSdkNull:sharedSdkLock;
   }

   public static boolean isHWOpenTalk() {
      // Reads the recorded type, not the holder's getType as isMeeting does.
      return sType == 3;
   }

   public static boolean isMeeting() {
      int type = getVoipSdkapi().getType();
      boolean isMeeting = (type == 5);
      WwLog.i("VoipSdkFactory", "VoipSdkFactory.isMeeting", isMeeting, "type", Integer.valueOf(type));
      return isMeeting;
   }

   public static boolean isNull() {
      // Treats an absent holder and a stored VoipSdkNull the same.
      return sharedSdkLock == null || VoipSdkNull == sharedSdkLock;
   }

   public static boolean isVoipSdkapiNull() {
      return getVoipSdkapi() == VoipSdkNull;
   }

   public static boolean isWxVoipMode() {
      return sType == 2;
   }

   public static void releaseLocked() {
      WwLog.i("VoipSdkFactory", "releaseLocked -----");
      if(sharedSdkLock == null) {
         WwLog.w("VoipSdkFactory", "releaseLocked, skip");
      } else {
         // The holder is told the release is voluntary (false) before the fields are cleared.
         sharedSdkLock.onLockReleased(false);
         sType = 0;
         sharedSdkLock = null;
      }
   }
}
