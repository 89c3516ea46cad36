/*
 * Collects integer codes for talk-room return values, system-message event types and mic actions,
 * plus audio parameters; the voice sample rate is chosen once, in a static initializer, from CPU
 * flags.
 */
package com.tencent.wecall.talkroom.model;

import com.tencent.wecall.voip.utils.CpuChecker;

public class ConstantsTalkRoom {
	public final static int MM_TALK_ERRTYPE = 99;

	/**
	 * A negative code marks an argument error, and the other return codes are grouped by their
	 * tens digit: 31x for talk info, 32x for room index, and 33x and 340 for server, user and mic
	 * results.
	 */
	public final static int MM_TALK_RET_ARG_ERR = -2;
	public final static int MM_TALK_RET_TALKINFO_USER_BUSY = 311;
	public final static int MM_TALK_RET_TALKINFO_TIME_OUT = 312;
	public final static int MM_TALK_RET_TALKINFO_ROOMID_CHECK_FAIL = 313;
	public final static int MM_TALK_RET_TALKINFO_NOT_EXIST = 314;

	public final static int MM_TALK_RET_ROOMINDEX_MEMBER_NOT_IN = 321;
	public final static int MM_TALK_RET_ROOMINDEX_ROOM_NOT_EXIST = 322;

	public final static int MM_TALK_RET_SVR_LOGIC_ERROR = 331;
	public final static int MM_TALK_RET_REDIS_ERROR = 332;
	public final static int MM_TALK_RET_CHECKCONTACT_ERROR = 333;
	public final static int MM_TALK_RET_NET_NOTSUPPORT_ERR = 334;
	
	public final static int MM_TALK_RET_USER_NOTSUPPORTED 		= 335; 
	public final static int MM_TALK_RET_USER_IN_BLACKLIST 		= 336; 
	public final static int MM_TALK_RET_USER_PLUGINCLOSE		= 337; /* 对方的插件未开启 */
	public final static int MM_TALK_RET_TALKMIC_SEIZE_FAIL		= 338;
	
	public final static int MM_TALK_RET_TALKMIC_PUTAWAY_NONEED = 339;
	
	public final static int MM_TALK_RET_TALKMIC_SEIZE_TIMEOUT  = 340;
	

	/** 讨论组事件类型 */
	public final static int MM_TALKSYSMSG_ENTERROOM = 1;
	public final static int MM_TALKSYSMSG_EXITROOM = 2;
	public final static int MM_TALKSYSMSG_CREATEROOM = 3;
	public final static int MM_TALKSYSMSG_ADDMEMBER = 4;
	public final static int MM_TALKSYSMSG_DELMEMBER = 5;
	public final static int MM_TALKSYSMSG_INVITE = 6;

	/** 抢麦动作类型 */
	public final static int MM_TALKMIC_ACTION_SEIZE = 1;
	public final static int MM_TALKMIC_ACTION_PUTAWAY = 2;

	private static int cpuFlag0;
	public static final int VOICE_FRAME_DURATION = 20;
	/**
	 * Fixed when the class loads and never recomputed: if bit 0x400 of the flags from
	 * CpuChecker.getCpuFlag is set, the rate is 16000, otherwise 8000. Example: flags 0x401 give
	 * 16000, flags 0x3FF give 8000.
	 */
	public static final int VOICE_SAMPLE_RATE;

	     static {
	        cpuFlag0 = 0;
	        ConstantsTalkRoom.cpuFlag0 = CpuChecker.getCpuFlag();
	        int sample = 8000;
	        if((ConstantsTalkRoom.cpuFlag0 & 0x400) != 0) {
	            sample = 16000;
	        }
	        VOICE_SAMPLE_RATE = sample;
	    }

}
