/*
 * Switches call audio between the speaker, a wired headset and bluetooth, and puts back the
 * speaker state after a device leaves. The headset callback and a delayed main-thread message each
 * save the speaker state and turn the speaker off; an unplug or audio status 4 restores it.
 * registReceiver hooks up the headset receiver and the audio manager listener, and
 * unregistReceiver removes them and stops bluetooth. The saved states use -1 for nothing saved, 1
 * for on and 0 for off.
 */
package com.tencent.wecall.voip.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.wework.voip.model.HeadsetPlugReceiver;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.model.VoipSdkFactory;

public class TalkRoomEngine
  implements Handler.Callback, MMAudioManager.IOnAudioStatChange
{
  public static final int DEFAULT_SAVEDSPEAKERSTATE = -1;
  private static final int MSG_CODE_START_BLUETOOTH = 102;
  private static final String TAG = "TalkRoomEngine";
  private static volatile TalkRoomEngine sInstance;
  private boolean mIsHeadsetOn = false;
  private boolean mIsBlueToothOn = false;
  private Handler mMainHandler = null;
  private HeadsetPlugReceiver mHeadsetPlugReceiver = null;
  private HeadsetPlugReceiver.IOnHeadsetState mHeadsetStateListener = null;
  /**
   * The headset and bluetooth paths keep separate saved states, so one restore cannot consume the
   * other's value.
   */
  private int mSavedSpeakerState = -1;
  private int mBluetoothSavedSpeakerState = -1;

  private TalkRoomEngine()
  {
    // Bound to the main looper with this class as callback, so the delayed bluetooth start runs on
    // the main thread.
    this.mMainHandler = new Handler(Looper.getMainLooper(), this);
    this.mHeadsetStateListener = new HeadsetPlugReceiver.IOnHeadsetState()
    {
      public void onHeadsetState(boolean headsetOn)
      {
        WwLog.d("TalkRoomEngine", "onHeadsetState:" + headsetOn);
        TalkRoomEngine.this.mIsHeadsetOn = headsetOn;
        // remember the speaker state and route audio to the headset
        if ((VoipSdkFactory.getVoipSdkapi().isWorking()) && (headsetOn))
        {
          TalkRoomEngine.this.mSavedSpeakerState = VoipSdkFactory.getVoipSdkapi().isSpeakerOn() ? 1 : 0;
          VoipSdkFactory.getVoipSdkapi().rawApi().setMultiTalkSpeaker(false, MMAudioManager.From.Unknown);
        }
        // Restores only a state saved by an earlier plug, then resets to -1 so a repeat unplug
        // does nothing. For example, speaker on at plug time saves 1, and the unplug turns the
        // speaker back on.
        if ((!headsetOn) && (TalkRoomEngine.this.mSavedSpeakerState != -1))
        {
          VoipSdkFactory.getVoipSdkapi().rawApi().setMultiTalkSpeaker(TalkRoomEngine.this.mSavedSpeakerState > 0, MMAudioManager.From.Unknown);
          TalkRoomEngine.this.mSavedSpeakerState = -1;
        }
      }
    };
  }

  public static TalkRoomEngine getInstance()
  {
    if (sInstance == null) {
      synchronized (TalkRoomEngine.class)
      {
        if (sInstance == null)
          sInstance = new TalkRoomEngine();
      }
    }
    return sInstance;
  }

  public void registReceiver()
  {
    // Only the first call, while no receiver exists, clears both saved states; later calls keep
    // them.
    if (this.mHeadsetPlugReceiver == null)
    {
      this.mSavedSpeakerState = -1;
      this.mBluetoothSavedSpeakerState = -1;
      try
      {
        this.mHeadsetPlugReceiver = new HeadsetPlugReceiver();
        this.mHeadsetPlugReceiver.register(WwUtil.APPLICATION_CONTEXT, this.mHeadsetStateListener);
      }
      catch (Throwable e) {}
    }
    try
    {
      SubCoreVoip.getAudioManager().registDeviceConnectionBroadcast();
    }
    catch (Throwable e) {}
    SubCoreVoip.getAudioManager().add(this);
  }

  public void unregistReceiver()
  {
    // The null check lets this run even if registReceiver never did; stopBluetooth below runs
    // every time.
    if (this.mHeadsetPlugReceiver != null)
    {
      this.mHeadsetPlugReceiver.unRegister(WwUtil.APPLICATION_CONTEXT);
      this.mHeadsetPlugReceiver = null;
    }
    SubCoreVoip.getAudioManager().remove(this);
    try
    {
      SubCoreVoip.getAudioManager().unregistDeviceConnectionBroadcast();
    }
    catch (Throwable e) {}
    SubCoreVoip.getAudioManager().stopBluetooth();
  }

  public boolean handleMessage(Message message)
  {
    // Only the bluetooth start code is handled; returning false lets the Handler go on to its own
    // message handling.
    if (message.what == MSG_CODE_START_BLUETOOTH)
    {
      WwLog.d("TalkRoomEngine", "handleMessage:MSG_CODE_START_BLUETOOTH");
      SubCoreVoip.getAudioManager().registerBluetoothHeadsetBroadcast();
      if (VoipSdkFactory.getVoipSdkapi().isWorking())
      {
        this.mBluetoothSavedSpeakerState = VoipSdkFactory.getVoipSdkapi().isSpeakerOn() ? 1 : 0;
        VoipSdkFactory.getVoipSdkapi().rawApi().setMultiTalkSpeaker(false);
      }
    }
    return false;
  }

  public void onAudioStatChange(int status)
  {
    switch (status)
    {
    case 3:
      this.mIsBlueToothOn = true;
      // Bluetooth start waits 3000 ms; a status 4 within that window removes the message, so no
      // speaker state is saved.
      this.mMainHandler.sendEmptyMessageDelayed(MSG_CODE_START_BLUETOOTH, 3000L);
      break;
    case 4:
      // bluetooth gone: restore the speaker state saved when it started
      this.mMainHandler.removeMessages(MSG_CODE_START_BLUETOOTH);
      SubCoreVoip.getAudioManager().stopBluetooth();
      // Restores only when the delayed start ran during a working call and saved a value.
      if (this.mBluetoothSavedSpeakerState != -1)
      {
        VoipSdkFactory.getVoipSdkapi().rawApi().setMultiTalkSpeaker(this.mBluetoothSavedSpeakerState > 0, MMAudioManager.From.Unknown);
        this.mBluetoothSavedSpeakerState = -1;
      }
      this.mIsBlueToothOn = false;
      break;
    default:
      break;
    }
  }

  /**
   * Reflects the last headset callback; it is false until one arrives.
   */
  public boolean ismIsHeadsetOn()
  {
    return this.mIsHeadsetOn;
  }
}
