/*
 * Translates remote-assist touch events in both directions through two fixed integer tables, and
 * caches device information built from the current activity.
 */
package com.tencent.wework.multitalk.model;

import android.app.Activity;
import android.util.SparseIntArray;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.voip.remote.DeviceInfo;
import com.tencent.wework.voip.remote.RemoteEvent;

// 远程协助触摸事件在协议与本地动作之间的转换
public class RemoteEventConverter {
    /**
     * Protocol phases 1 and 2 both map to local 2, and local 2 maps back to protocol 1, so
     * protocol 2 does not survive a round trip.
     */
    private static final SparseIntArray Proto2AndrActionMapping = new SparseIntArray(5);
    private static final SparseIntArray Andr2ProtoActionMapping;
    private static DeviceInfo deviceInfo; //缓存设备信息

    static {
        Proto2AndrActionMapping.put(0, 0);
        Proto2AndrActionMapping.put(1, 2);
        Proto2AndrActionMapping.put(2, 2);
        Proto2AndrActionMapping.put(4, 3);
        Proto2AndrActionMapping.put(3, 1);

        Andr2ProtoActionMapping = new SparseIntArray(5);
        Andr2ProtoActionMapping.put(0, 0);
        Andr2ProtoActionMapping.put(2, 1);
        Andr2ProtoActionMapping.put(1, 3);
        Andr2ProtoActionMapping.put(3, 4);
    }

    public static ProtocolContacts.RemoteAssistUIEvent convert(int andrAction, float x, float y) {
        ProtocolContacts.RemoteAssistUIEvent protoEvent = new ProtocolContacts.RemoteAssistUIEvent();
        // SparseIntArray.get returns 0 for an unmapped key, so an unknown action such as 5 becomes
        // touchPhase 0; the reverse convert below behaves the same way.
        protoEvent.touchPhase = Andr2ProtoActionMapping.get(andrAction);
        protoEvent.x = x;
        protoEvent.y = y;
        return protoEvent;
    }

    public static RemoteEvent convert(ProtocolContacts.RemoteAssistUIEvent protoEvent) {
        // The time field is always set to 0L.
        return new RemoteEvent(Proto2AndrActionMapping.get(protoEvent.touchPhase),
                0L,
                protoEvent.x,
                protoEvent.y);
    }

    public static DeviceInfo obtainDeviceInfo() {
        // Rebuilds when nothing is cached or the cached isWindowHeight is false; otherwise returns
        // the cached object unchanged.
        if (null == deviceInfo || !deviceInfo.isWindowHeight) {
            // Prefers the topmost SuperActivity, then falls back to any top activity.
            Activity act = WwActivityManager.getInstance().peekActivity(SuperActivity.class);
            if (null == act) {
                act = WwActivityManager.getInstance().peekActivity();
            }
            if (null != act) {
                deviceInfo = new DeviceInfo(act);
            } else if (null == deviceInfo) {
                deviceInfo = new DeviceInfo();
            }

        }
        return deviceInfo;
    }


}
