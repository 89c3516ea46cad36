/*
 * Declares the operations a talk-room engine context offers: opening, redirecting and closing a
 * conference engine, starting and stopping audio and video, pulling decoded audio and video, and
 * switching mute, speaker, camera and network settings. MultiVideoThread drives it by turning
 * video input on with setVideoInCmd(true), then polling GetDecodeVideo into a reused
 * VideoDecodeInfo, then turning input off when it finishes.
 */
package com.tencent.wecall.talkroom.model;

import com.tencent.mm.plugin.talkroom.component.nano.EngineJniProtocals;
import com.tencent.mm.plugin.talkroom.component.v2engine;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public interface ITalkRoomContext {
		int OpenV2(v2engine.ILiveConEngineCallback con, ProtocolContacts.VoiceConf msg,
				byte[] later) ;
		int Close(boolean flag);
		int StartUp();
		String PreviewBeforeOpen();
		int protocalInit(boolean unbindtocpu, byte[] msgid);

		int uninitLive();
		int Redirect(v2engine.ILiveConEngineCallback con, ProtocolContacts.VoiceConf msg,
				byte[] later);

		int WatchVideo(byte[] data);
		int SendVideo(int stampLow, byte[] data, int size, int idx, int flag,
				int rotate);
		int SendVideoByteBuffer(int stampLow, ByteBuffer data, int size,
				int idx, int flag, int rotate);
		int StartVideo(byte[] data);
		void setVideoInCmd(boolean start);
		void setVideoOutCmd(boolean start);
		int setAppCmd(int cmd, long arg);
		int selectWindow(byte[] data);
		int StopVideo(byte[] data);
		int StartAudio(byte[] data);
		int StopAudio();
		int pauseOrResumeAudio(boolean pause);
		
		/**
		 * Besides the int result, the number of bytes produced and a flag come back through the
		 * AtomicInteger arguments, which the caller supplies to receive them.
		 */
		int GetAudioData(byte[] data, int size, AtomicInteger retsize, AtomicInteger flag) ;
		void dumpDebugAudio(String dumpDebugAudioLocalPath);
		/**
		 * Fills the given VideoDecodeInfo in place; MultiVideoThread calls this with flag 0 and
		 * treats a ret field of exactly 1 as a decoded frame.
		 */
		int GetDecodeVideo(TalkRoomContext.VideoDecodeInfo decodedata,int flag);
		
		/**
		 * The data length is passed as a short, whose signed range tops out at 32767, so one call
		 * describes at most that many bytes.
		 */
		void Send(byte[] data, short datalen, int flag) ;
		
		void setIsMute(boolean ismute);
		int IsMute();

		void setSpeakerOn(boolean isSpeakerOn);

		void StartOrStopSpeaker(byte[] data);
		int GetSpeakerMode();

		void OnMembersChanged(int[] add, byte[] del, int len);
		
		int OnMemberGrapedMic(int uid);
		void SetQosData(byte[] qosData);
		
		byte[] getCapInfo();
		EngineJniProtocals.QosReport getQosReport();
		
		int RequestVideo(byte[] data);
		void SetFaceBeautyLevel(byte[] data);
		boolean IsSupportFaceBeauty();
		int SetFrontOrBackCamera(byte[] data);
		int IsFrontCamera(); 

		void onNetworkChange(int netStatus );
		
		int blockTalking(int memberid, boolean dis);
		
		boolean getVoiceTalk(int memberid);
		
		void adapterEngineCmd();
		
		void sendRemoteTouchEvent(ProtocolContacts.RemoteAssistUIEvent uiEvent, int type);
		
		void setOpenPrepared(VoiceEngineExtra extra, String voiceKey);

		
		boolean needVideoToSend();
		boolean needVideoToRecv();
		boolean needVideoIn();
		boolean needVideoOut();
		
		void resetCapInfo();
		
		
		int videoRotate90D(byte[] inData, int inFormat, int inWidth, int inHeight, int inStride,
			byte[] outData, int outFormat, int outWidth, int outHeight, int outStride);
		
		int encodeVideoToLocal(byte[] data, int format, int width, int height, int orientation, int[] offset, int flag);
		int encodeVideoToSend(byte[] data, int format, int width, int height, int orientation);
		void checkVoiceRecord(int status);
		
		void switchPstnMode(boolean voice);
		
		void openEnableLowLight();
		void ResetEncodeParams(int nNetWorkType);
		int SwitchVideoDisplaySize(int screenPercentage,boolean isSmall);
		int fixCameraCaptureConfig(String provider,int vid,int pid,int orientation);        
        int getTotalWWANBytes();
        /**
         * Overload of getTotalWWANBytes that reports received and sent byte counts separately
         * through the two AtomicInteger arguments instead of returning a single total.
         */
        void getTotalWWANBytes(AtomicInteger nRxBytes, AtomicInteger nTxBytes) ;
        void initSampleRate();
}
