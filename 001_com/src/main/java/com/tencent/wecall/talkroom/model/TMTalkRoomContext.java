/*
 * Implements ITalkRoomContext by forwarding calls to one v3engine instance, usually passing
 * byte-array requests through unchanged. Where the interface takes plain values, such as pause
 * state, speaker choice or camera capture settings, the method first packs them into a nano
 * protobuf message. It then serializes that message with MessageNano.toByteArray before calling
 * the engine. Methods with no engine call keep no state and return fixed values: 0, false, null or
 * an empty array. Engine return codes are handed back to the caller without being checked.
 */
package com.tencent.wecall.talkroom.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.mm.plugin.talkroom.component.nano.EngineJniProtocals;
import com.tencent.mm.plugin.talkroom.component.v2engine;
import com.tencent.mm.plugin.talkroom.component.v3engine;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class TMTalkRoomContext implements ITalkRoomContext {

	public static final String TAG = "TMTalkRoomContext";
	/**
	 * Created with this context and shared by every forwarding method, so the init, open, start
	 * and close calls all reach the same engine.
	 */
	v3engine engine = new v3engine();

	public TMTalkRoomContext() {
		Log.d(TAG, "construct");
	}

	@Override
	public void SetQosData(final byte[] data) {}

	@Override
	public int OnMemberGrapedMic(final int memberId) {
		return 0;
	}

	@Override
	public void initSampleRate() {}

	@Override
	public void checkVoiceRecord(final int type) {}

	@Override
	public int videoRotate90D(final byte[] data, final int dataLen, final int width, final int height, final int rotation, final byte[] newData, final int newDataLen,
			final int newWidth, final int newHeight, final int newRotation) {
		return 0;
	}

	@Override
	public void adapterEngineCmd() {}

	@Override
	public int protocalInit(final boolean flag, final byte[] data) {
		// The flag argument is not passed on; only data reaches initLive.
		return engine.initLive(data);
	}

	@Override
	public int uninitLive() {
		return engine.uninitLive();
	}

	@Override
	public int OpenV2(final v2engine.ILiveConEngineCallback callBack, final ProtocolContacts.VoiceConf relayInfo, final byte[] memberList) {
		// Only the callback and the member list reach the engine; relayInfo goes unused.
		return engine.Open(callBack, memberList);
	}

	@Override
	public int Redirect(final v2engine.ILiveConEngineCallback callBack, final ProtocolContacts.VoiceConf relayInfo, final byte[] memberList) {		
		// Returns 0 without calling the engine, so a redirect leaves the session as it was opened.
		return 0;
	}

	@Override
	public int Close(final boolean flag) {
		// flag is not passed on, because the engine's Close takes no arguments.
		return engine.Close();
	}

	@Override
	public int StartAudio(final byte[] startCliInfo) {
		return engine.StartAudio(startCliInfo);
	}

	@Override
	public int StartVideo(final byte[] startVideoReq) {
		return engine.StartVideo(startVideoReq);
	}

	@Override
	public int pauseOrResumeAudio(final boolean bIs) {
		final ProtocolContacts.V3PauseOrResumeAudioReq req = new ProtocolContacts.V3PauseOrResumeAudioReq();
		// The boolean is encoded as an int: true gives pause = 1 and false gives 0.
		req.pause = bIs ? 1 : 0;
		return engine.PauseOrResumeAudio(MessageNano.toByteArray(req));
	}

	@Override
	public int SwitchVideoDisplaySize(final int uin, final boolean bSmall) {
		return 0;
	}

	@Override
	public int RequestVideo(final byte[] request) {
		return engine.RequestVideo(request);
	}

	@Override
	public int WatchVideo(final byte[] request) {
		return engine.WatchVideo(request);
	}

	@Override
	public void OnMembersChanged(final int[] membersId, final byte[] data, final int dataLen) {
		// Only the serialized data goes to the engine; the id array and dataLen are not used.
		engine.OnMemberChanged(data);
	}

	@Override
	public int StopAudio() {
		return engine.StopAudio();
	}

	@Override
	public int StopVideo(final byte[] request) {

		return engine.StopVideo(request);
	}

	@Override
	public void setVideoOutCmd(final boolean bValue) {
	}

	@Override
	public void setVideoInCmd(final boolean bValue) {
	}

	@Override
	public int encodeVideoToSend(final byte[] arrData, final int nWidth, final int nHeight, final int ex, final int nLen) {
		return 0;
	}

	@Override
	public int encodeVideoToLocal(final byte[] arrData, final int nWidth, final int nHeight, final int ex, final int nLen, final int[] info, final int dataLen) {
		return 0;
	}

	@Override
	public void setOpenPrepared(final VoiceEngineExtra extra, final String cap) {
	}

	/**
	 * All four video need checks report false, whatever the engine's state.
	 */
	@Override
	public boolean needVideoToRecv() {
		return false;
	}

	@Override
	public boolean needVideoToSend() {
		return false;
	}

	@Override
	public boolean needVideoIn() {
		return false;
	}

	@Override
	public boolean needVideoOut() {
		return false;
	}

	@Override
	public void Send(final byte[] data, final short sn, final int flag) {}

	@Override
	public int SendVideo(final int status, final byte[] arrData, final int nWidth, final int nHeight, final int ex, final int dataLen) {
		return 0;
	}

	@Override
	public int SendVideoByteBuffer(final int status, final ByteBuffer byteBuffer, final int width, final int h, final int outWidth, final int z) {
		return 0;
	}

	@Override
	public void setIsMute(final boolean value) {}
	
	@Override	
	public void setSpeakerOn(final boolean value) {
		final ProtocolContacts.V3SetSpeakerModeReq req = new ProtocolContacts.V3SetSpeakerModeReq();
		// The mapping is inverted: setSpeakerOn(true) sends earphone 0, and false sends earphone
		// 1.
		req.earphone = value ? 0 : 1;
		
		engine.SetSpeakerMode(MessageNano.toByteArray(req));
	}

	@Override
	public int GetSpeakerMode() {
		// Returns the engine's raw mode value, which is not converted back into the boolean form
		// that setSpeakerOn takes.
		return engine.GetSpeakerMode();
	}

	@Override
	public int SetFrontOrBackCamera(final byte[] json) {
		return engine.SetFrontOrBackCamera(json);
	}

	@Override
	public int IsFrontCamera() {
		return engine.IsFrontCamera();
	}

	@Override
	public int IsMute() {
		return engine.IsMute();
	}

	@Override
	public int selectWindow(final byte[] ig) {
		return engine.SelectWindow(ig);
	}

	@Override
	public String PreviewBeforeOpen() {
		return engine.PreviewBeforeOpen();
	}

	@Override
	public int StartUp() {
		return engine.StartUp();
	}

	@Override
	public EngineJniProtocals.QosReport getQosReport() {
		// No QoS report is produced, so callers always receive null here.
		return null;
	}

	@Override
	public boolean getVoiceTalk(final int v) {
		return false;
	}

	@Override
	public void resetCapInfo() {

	}

	@Override
	public void onNetworkChange(final int netStatus) {

	}

	@Override
	public void StartOrStopSpeaker(final byte[] start) {
		// The start flag goes straight to the engine as an opaque byte array.
		engine.StartOrStopSpeaker(start);
	}

	@Override
	public int setAppCmd(final int cmd, final long param) {
		return 0;
	}

	@Override
	public int blockTalking(final int cmd, final boolean param) {
		return 0;
	}

	@Override
	public void SetFaceBeautyLevel(final byte[] json) {
		engine.SetFaceBeautyLevel(json);
	}

	@Override
	public boolean IsSupportFaceBeauty() {
		return engine.IsSupportFaceBeauty();
	}

	@Override
	public void getTotalWWANBytes(final AtomicInteger total, final AtomicInteger last) {

	}

	@Override
	public int getTotalWWANBytes() {

		return 0;
	}

	@Override
	public int GetAudioData(final byte[] buffer, final int bufferLen, final AtomicInteger outAudioTime, final AtomicInteger outsn) {
		return 0;
	}

	@Override
	public int GetDecodeVideo(final TalkRoomContext.VideoDecodeInfo videoDecodeInfo, final int len) {
		return 0;
	}

	@Override
	public void ResetEncodeParams(final int size) {
	}

	@Override
	public void dumpDebugAudio(final String path) {

	}

	@Override
	public byte[] getCapInfo() {
		// Returns a new zero-length array rather than null, so callers can take its length without
		// a null check.
		return new byte[0];
	}

	@Override
	public int fixCameraCaptureConfig(final String cameraId, final int width, final int height, final int fps) {
		// Fields are copied one to one; e.g. cameraId "1", 1280, 720, 30 becomes deviceid "1",
		// width 1280, height 720, fps 30 in the serialized request.
		final ProtocolContacts.TmVoipMeetingCameraCaptureConfig req = new ProtocolContacts.TmVoipMeetingCameraCaptureConfig();
		req.deviceid = cameraId;
		req.width = width;
		req.height = height;
		req.fps = fps;
		return engine.FixCameraCaptureConfig(MessageNano.toByteArray(req));
	}

	@Override
	public void switchPstnMode(boolean b) {
	}

	@Override
	public void sendRemoteTouchEvent(ProtocolContacts.RemoteAssistUIEvent remoteAssistUIEvent,
			int _imp_imgWidth) {
		
	}

	@Override
	public void openEnableLowLight() {
		// The engine call takes no payload, so nothing is serialized here.
		engine.OpenEnableLowLight();
	}
}
