package com.tencent.wework.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.voip.utils.VoipAdapterUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's front of the system audio manager for calls and voice messages: speaker and earpiece,
 * the audio mode, bluetooth SCO, volume keys, and the audio state changes that calls listen to.
 */
public class MMAudioManager {
    private static final String TAG = "MMAudioManager";

    /** A bluetooth headset's call button was pressed. */
    public static final int AUDIO_STATE_BLUETOOTH_BUTTON = 2;
    /** Bluetooth SCO audio is connected. */
    public static final int AUDIO_STATE_BLUETOOTH_ON = 3;
    /** Bluetooth SCO audio is gone. */
    public static final int AUDIO_STATE_BLUETOOTH_OFF = 4;

    /**
     * Who asked for a change of the speaker, for the logs.
     */
    public enum From {
        Unknown,
        UserOperation,
    }

    public interface IOnAudioStatChange {
        void onAudioStatChange(int state);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private final Set<IOnAudioStatChange> mListeners = new CopyOnWriteArraySet<>();
    private int mBluetoothStatus = 0;
    private BroadcastReceiver mDeviceConnectionReceiver = null;
    private BroadcastReceiver mBluetoothHeadsetReceiver = null;

    public MMAudioManager(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Whether a bluetooth headset is connected to the phone.
     */
    public static boolean isConnectBluetoothHeadset() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (Throwable t) {
            WwLog.w(TAG, "isConnectBluetoothHeadset", t);
            return false;
        }
    }

    public void add(IOnAudioStatChange listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void remove(IOnAudioStatChange listener) {
        mListeners.remove(listener);
    }

    private void notifyAudioStatChange(int state) {
        WwLog.i(TAG, "notifyAudioStatChange", state);
        for (IOnAudioStatChange listener : mListeners) {
            listener.onAudioStatChange(state);
        }
    }

    public int getMode() {
        return mAudioManager == null ? AudioManager.MODE_NORMAL : mAudioManager.getMode();
    }

    public void setMode(int mode) {
        if (mAudioManager != null) {
            mAudioManager.setMode(mode);
        }
    }

    public boolean isSpeakerphoneOn() {
        return mAudioManager != null && mAudioManager.isSpeakerphoneOn();
    }

    public void setSpeaker(boolean speaker) {
        if (mAudioManager != null) {
            mAudioManager.setSpeakerphoneOn(speaker);
        }
    }

    public int getStreamVolume(int streamType) {
        return mAudioManager == null ? 0 : mAudioManager.getStreamVolume(streamType);
    }

    public void volumUp(int streamType) {
        volumUp(streamType, AudioManager.FLAG_SHOW_UI);
    }

    public void volumUp(int streamType, int flags) {
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, flags);
        }
    }

    public void volumDown(int streamType) {
        volumDown(streamType, AudioManager.FLAG_SHOW_UI);
    }

    public void volumDown(int streamType, int flags) {
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, flags);
        }
    }

    /**
     * Routes the sound to the speaker or the earpiece. With setMode, the audio mode that the
     * device needs for the route of a call (or of plain playback) is set first.
     */
    public void doShiftSpeaker(boolean speaker, boolean isVoipCalling, boolean setMode) {
        WwLog.i(TAG, "doShiftSpeaker", speaker, isVoipCalling, setMode, isBluetoothOn());
        if (setMode) {
            setMode(VoipAdapterUtil.adapterSwitchSpeakerMode(isVoipCalling, speaker));
        }
        setSpeaker(speaker && !isBluetoothOn());
    }

    // ---- bluetooth

    /**
     * 1 while bluetooth SCO audio is on, else 0.
     */
    public int getBluetoothStatus() {
        return mBluetoothStatus;
    }

    public boolean isBluetoothOn() {
        return mBluetoothStatus == 1;
    }

    public void startBluetooth() {
        if (mAudioManager == null || !isConnectBluetoothHeadset()) {
            return;
        }
        try {
            mAudioManager.startBluetoothSco();
            mAudioManager.setBluetoothScoOn(true);
            mBluetoothStatus = 1;
        } catch (Throwable t) {
            WwLog.w(TAG, "startBluetooth", t);
        }
    }

    public void stopBluetooth() {
        if (mAudioManager == null) {
            return;
        }
        try {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        } catch (Throwable t) {
            WwLog.w(TAG, "stopBluetooth", t);
        }
        mBluetoothStatus = 0;
    }

    /**
     * With on, plays through a connected bluetooth headset; else through the speaker or the
     * earpiece as speaker says.
     */
    public void switchBluetooth(boolean on, boolean speaker) {
        if (on && isConnectBluetoothHeadset()) {
            startBluetooth();
        } else {
            stopBluetooth();
            setSpeaker(speaker);
        }
    }

    /**
     * Listens to bluetooth SCO audio coming and going, reported as AUDIO_STATE_BLUETOOTH_ON and
     * AUDIO_STATE_BLUETOOTH_OFF.
     */
    public void registDeviceConnectionBroadcast() {
        if (mDeviceConnectionReceiver != null) {
            return;
        }
        mDeviceConnectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    mBluetoothStatus = 1;
                    notifyAudioStatChange(AUDIO_STATE_BLUETOOTH_ON);
                } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    mBluetoothStatus = 0;
                    notifyAudioStatChange(AUDIO_STATE_BLUETOOTH_OFF);
                }
            }
        };
        mContext.registerReceiver(mDeviceConnectionReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
    }

    public void unregistDeviceConnectionBroadcast() {
        if (mDeviceConnectionReceiver != null) {
            mContext.unregisterReceiver(mDeviceConnectionReceiver);
            mDeviceConnectionReceiver = null;
        }
        if (mBluetoothHeadsetReceiver != null) {
            mContext.unregisterReceiver(mBluetoothHeadsetReceiver);
            mBluetoothHeadsetReceiver = null;
        }
    }

    /**
     * Listens to the headset's media button, reported as AUDIO_STATE_BLUETOOTH_BUTTON.
     */
    public void registerBluetoothHeadsetBroadcast() {
        if (mBluetoothHeadsetReceiver != null) {
            return;
        }
        mBluetoothHeadsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyAudioStatChange(AUDIO_STATE_BLUETOOTH_BUTTON);
            }
        };
        mContext.registerReceiver(mBluetoothHeadsetReceiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
    }
}
