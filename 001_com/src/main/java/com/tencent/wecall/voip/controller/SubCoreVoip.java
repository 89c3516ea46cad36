/*
 * Holds process-wide single instances of the talk room service and the audio manager, and routes
 * event-center messages to services. The getters build each object lazily with double-checked
 * locking on the class monitor, and volatile fields make a finished object visible to other
 * threads. registerEvents subscribes to the topic list and creates the talk room service up front.
 * onTPFEvent dispatches notify codes to the talk room or share-doc services, and a meeting-sync
 * topic triggers a talk room sync.
 */
package com.tencent.wecall.voip.controller;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.audio.MMAudioManager;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.sharedoc.model.ShareDocService;

public class SubCoreVoip
  implements ITPFEventListener
{
  private static final String TAG = "MicroMsg.Voip";
  private static volatile SubCoreVoip sInstance;
  private volatile TalkRoomService mTalkRoomService = null;
  private volatile MMAudioManager audioManager = null;
  /**
   * The same array is passed to register and unregister, so both act on the same topics.
   */
  private String[] topic = { "GLOBAL_TOPIC_NETWORK_CHANGE", "topic_new_notify_msg", "topic_meeting_sync" };

  public static SubCoreVoip getCore()
  {
    // The outer check skips the lock once the instance exists; the second check inside the lock
    // stops two threads from each constructing one.
    if (sInstance == null) {
      synchronized (SubCoreVoip.class)
      {
        if (sInstance == null)
          sInstance = new SubCoreVoip();
      }
    }
    return sInstance;
  }

  public static TalkRoomService getTalkRoomService()
  {
    SubCoreVoip core = getCore();
    if (core.mTalkRoomService == null) {
      // Uses the same class lock as getCore, so creating the core, the service and the audio
      // manager never overlaps.
      synchronized (SubCoreVoip.class)
      {
        if (core.mTalkRoomService == null)
          core.mTalkRoomService = new TalkRoomService();
      }
    }
    return core.mTalkRoomService;
  }

  public static MMAudioManager getAudioManager()
  {
    SubCoreVoip core = getCore();
    if (core.audioManager == null) {
      synchronized (SubCoreVoip.class)
      {
        if (core.audioManager == null)
          core.audioManager = new MMAudioManager(WwUtil.APPLICATION_CONTEXT);
      }
    }
    return core.audioManager;
  }

  public void registerEvents()
  {
    Log.d("MicroMsg.Voip", "registerEvents");
    WwUtil.getEventCenter().registerEventListener(this, this.topic);
    // Creates the service now so that it already exists when the first dispatched event arrives.
    getTalkRoomService();
  }

  public void unRegisterEvents()
  {
    Log.d("MicroMsg.Voip", "unRegisterEvents");
    WwUtil.getEventCenter().unregisterEventListener(this.topic, this);
  }

  public void onTPFEvent(String eventTopic, int msgCode, int arg1, int arg2, Object data)
  {
    WwLog.i("MicroMsg.Voip", "<<<MVNS---", new Object[] { "onTPFEvent topic", eventTopic, "msgCode", toString_ProtocolContacts(msgCode) });
    if ("topic_new_notify_msg".equals(eventTopic))
    {
      // data is cast to QcMsgItem, so a payload of another type throws ClassCastException. Codes
      // other than 8, 43, 31, 32 and 57 are ignored.
      if (msgCode == 8)
      {
        getTalkRoomService().onVoiceGroupChange((ProtocolContacts.QcMsgItem)data);
      }
      else if (msgCode == 43)
      {
        ShareDocService.getSingleInstance().onShareDocMsg((ProtocolContacts.QcMsgItem)data);
      }
      else if (msgCode == 31)
      {
        ShareDocService.getSingleInstance().onShareDocStateMsg((ProtocolContacts.QcMsgItem)data);
      }
      else if (msgCode == 32)
      {
        ShareDocService.getSingleInstance().onShareDocOpsMsg((ProtocolContacts.QcMsgItem)data);
      }
      else if (msgCode == 57)
      {
        getTalkRoomService().onTalkQosMsg((ProtocolContacts.QcMsgItem)data);
      }
    }
    else if ("topic_meeting_sync".equals(eventTopic))
    {
      // A sync topic needs no payload; msgCode and data are not read here.
      getTalkRoomService().sync();
    }
  }

  /**
   * Gives a readable label for logging only; unknown codes come out as "other(n)", for example
   * "other(9)".
   */
  private static final String toString_ProtocolContacts(int msgCode)
  {
    switch (msgCode)
    {
    default:
      return "other(" + msgCode + ")";
    case 8:
      return "EM_MSG_MV_VOICEGROUP_CHG";
    case 43:
      return "EM_MSG_DSConvertFinishedNotify";
    case 31:
      return "EM_MSG_ShareDocState";
    case 32:
      return "EM_MSG_ShareDocOps";
    // Case 57 has no return of its own, so it falls out of the switch to the final return.
    case 57:
    }
    return "EM_MSG_TALK_QOS";
  }

  /**
   * data must be a byte array; any other non-null type throws ClassCastException, which the catch
   * logs. A null payload returns at once, and a failed parse leaves notify null, which is logged
   * before returning.
   */
  private void doNotify(int msgCode, Object data)
  {
    if (data == null)
      return;
    ProtocolContacts.VoipSyncNotify notify = null;
    try
    {
      notify = ProtocolContacts.VoipSyncNotify.parseFrom((byte[])data);
    }
    catch (Exception e)
    {
      Log.w("MicroMsg.Voip", "doNotify", new Object[] { e.getMessage() });
    }
    if (notify == null)
    {
      Log.d("invalid Sync Notify : resp == null ");
      return;
    }
  }
}
