/*
 * Decodes native engine events and turns them into TCDSenderListener calls. handleEvent switches
 * on the event number, reads that event's values from the decoder in a fixed order and passes them
 * on. Every case except 4110 and 4111 does nothing, including reading, when no listener is set.
 * Those two act on their own: 4110 stores DLNA and gcast discovery responses in
 * TCDSSDPDiscoveryJobService, and 4111 turns a C2C message into a cast pause or a DLNA response
 * update. SenderBridge supplies the listener through setListener.
 */
package com.tencent.tcd.sender.bridge;

import android.text.TextUtils;

import com.tencent.tcd.serial.PingTaskListReader;
import com.tencent.tcd.serial.TCDUserListReader;
import com.tencent.tcd.serial.TCDUserReader;
import com.tencent.tcd.bean.TCDUser;
import com.tencent.tcd.jni.JniEventHandler;
import com.tencent.tcd.jni.ProtocolCodec.Decoder;
import com.tencent.tcd.serial.msg.C2CMessage;
import com.tencent.tcd.serial.msg.C2CMessageFactory;
import com.tencent.tcd.serial.msg.C2CPauseXCastMsg;
import com.tencent.tcd.serial.msg.C2CPushUpdateMsg;
import com.tencent.tcd.sender.TCDCastConfig;
import com.tencent.tcd.sender.TCDEngineSender;
import com.tencent.tcd.sender.TCDRecoveryInfo;
import com.tencent.tcd.sender.TCDSenderListener;
import com.tencent.tcd.sender.service.TCDSSDPDiscoveryJobService;
import com.tencent.tcd.util.Logger;
import com.tencent.tcd.util.SystemUtil;
import com.tencent.tcd.DeviceInfoHolder;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class SenderEventDispatcher extends JniEventHandler {
    private TCDSenderListener listener = null;

    @Override
    public void handleEvent(int eventNo, Decoder param) throws IOException {
        // Event numbers without a case fall to default and are ignored.
        switch (eventNo) {
            case 4096:
                if (listener != null) {
                    // The start result must be read before the user record. A result of 0 also
                    // hands the collected device info to SystemUtil before the listener is told.
                    int startRet = (int) param.readValue();
                    if (startRet == 0)
                        SystemUtil.onEngineStarted(DeviceInfoHolder.getDeviceInfo());
                    TCDUser user = TCDUserReader.read(param);
                    listener.onEngineStarted(startRet, user);
                }
                break;
            case 4110: {
                // An empty or null string is skipped. The "dlna" and "googlecast" keys, when
                // present, each replace the matching stored response with their text. The listener
                // gets onStreamInfoUpdated once the JSON parses, even when neither key is present.
                // Malformed JSON is printed, and nothing is stored.
                String json = (String) param.readValue();
                if (!TextUtils.isEmpty(json)) {

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if(jsonObject.has("dlna")){
                            Logger.getDefault().log("TypeStreamInfoUpdate DLNA:" +jsonObject.get("dlna").toString());
                            TCDSSDPDiscoveryJobService.setDLNARsp(jsonObject.get("dlna").toString());;
                        }
                        if(jsonObject.has("googlecast")){
                            Logger.getDefault().log("TypeStreamInfoUpdate GoogleCast:" +jsonObject.get("googlecast").toString());
                            TCDSSDPDiscoveryJobService.setGCastRsp(jsonObject.get("googlecast").toString());;
                        }
                        if (listener != null) {
                            listener.onStreamInfoUpdated();
                        }
                    }catch (JSONException  e){
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 4097:
                if (listener != null)
                    listener.onAuthInfoExpired();
                break;
            case 4105:
                if (listener != null) {
                    int castid = (int) param.readValue();
                    // The cast id comes before the config. readConfig returns null when the engine
                    // sent no object, and that null is passed to onCastAdded.
                    TCDCastConfig config = CastConfigSerializer.readConfig(param);
                    listener.onCastAdded(castid, config);
                }
                break;
            case 4106:
                if (listener != null) {
                    int castid = (int) param.readValue();
                    int state = (int) param.readValue();
                    listener.onCastStateChanged(castid, state);
                }
                break;
            case 4098:
                if (listener != null) {
                    int code = (int) param.readValue();
                    // Two user lists follow the code: the added users first, then the removed
                    // ones.
                    List<TCDUser> addedUsers = TCDUserListReader.read(param);
                    List<TCDUser> removedUsers = TCDUserListReader.read(param);
                    listener.onUserChanged(code, addedUsers, removedUsers);
                }
                break;
            case 4101:
                if (listener != null)
                    listener.onTipsUpdated((String) param.readValue());
                break;
            case 4104:
                if (listener != null)
                    listener.onCastStarted((Integer) param.readValue());
                break;
            case 4099:
                if (listener != null)
                    listener.onNetStateChanged((Boolean) param.readValue());
                break;
            case 4100:
                if (listener != null)
                    listener.onCastStopped((Integer) param.readValue());
                break;
            case 4107:
                if (listener != null) {
                    TCDRecoveryInfo info = RecoveryInfoSerializer.readInfo(param);
                    listener.onRecoveryNotify(info);
                }
                break;
            case 4108:
                if (listener != null) {
                    int code = (int) param.readValue();
                    // Here a result code comes before the recovery info, whereas 4107 carries only
                    // the info.
                    TCDRecoveryInfo info = RecoveryInfoSerializer.readInfo(param);
                    listener.onRecoveryCompleted(code, info);
                }
                break;
            case 4102:
                if (listener != null) {
                    // The four values arrive as id, tag, error code and progress.
                    String detectId = (String) param.readValue();
                    String detectTag = (String) param.readValue();
                    int errcode = (int) param.readValue();
                    int progress = (int) param.readValue();
                    listener.onNetworkCheckProgress(detectId, detectTag, errcode, progress);
                }
                break;
            case 4103:
                if (listener != null) {
                    listener.onNetworkCheckFinished(PingTaskListReader.read(param));
                }
                break;
            case 4109:
                if (listener != null)
                    listener.onKickOut();
                break;
            case 4111: {
                int type = (int) param.readValue();
                // These are read whatever the listener is: the pause branch calls TCDEngineSender
                // directly, and the update branch stores its data before checking for a listener.
                String data = (String) param.readValue();

                Logger.getDefault().log("Handle C2C message: " + data+ "{dataType:" + type + "}");

                C2CMessage message = C2CMessageFactory.create(type, data);
                // Only two message kinds act. A pause message forwards its paused flag to the
                // sender engine. A push update whose service type is "dlna" replaces the stored
                // DLNA response only when its data differs from the current one, and only then
                // notifies the listener. Other kinds, or a null from the factory, do nothing.
                if (message instanceof C2CPauseXCastMsg) {
                    TCDEngineSender.getInstance().pauseCast(((C2CPauseXCastMsg) message).isPaused());
                } else if (message instanceof C2CPushUpdateMsg) {
                    if (((C2CPushUpdateMsg) message).getServiceType().equals("dlna")
                            && !TextUtils.equals(TCDSSDPDiscoveryJobService.getDLNARsp(), message.getData())) {
                        Logger.getDefault().log("C2CPushUpdateMsg: " + message.getData());
                        TCDSSDPDiscoveryJobService.setDLNARsp(message.getData());
                        if (listener != null) {
                            listener.onStreamInfoUpdated();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Clearing the listener silences every guarded event, while 4110 and 4111 still update the
     * stored discovery responses.
     */
    public void setListener(TCDSenderListener listener) {
        this.listener = listener;
    }
}
