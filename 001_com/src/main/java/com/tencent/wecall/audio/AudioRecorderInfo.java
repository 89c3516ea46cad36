package com.tencent.wecall.audio;

/**
* 音频录制信息类
*/
public class AudioRecorderInfo {
	
	/** 录制成功 */
	public static final int RECORD_SUCC  				= 1;
	
	/** 录制状态错误 */
	public static final int ERROR_STATE  				= 2;
	
	/** 缓冲区错误 */
	public static final int ERROR_BUFFER 			 	= 3;

	/** 录制取消 */
	public static final int ERROR_CANCEL 			 	= 4;

	/** 取消停止录音*/
    public static final int TYPE_CANCEL = 1;

	/** 停止录音 */
    public static final int TYPE_STOP  = 2;


	/** 录音ID */
	private String recordId = null;
	
	/** 录音时间 */
	private long recordTime = -1;

	/** 停止录音类型 */
    private int stopType = -1;
	
	/** 错误类型 */
    private int errorType = -1;

	/**
	 * 构造.
	 */
    public AudioRecorderInfo() {
        // Fields start unset. The values -1 and null match none of the status or stop type
        // constants, so a reader can tell no value was given.
        reset();
    }
    
    /**
     * 恢复默认值.
     */
    private void reset() {
        recordId = null;
        recordTime = -1;
        stopType = -1;
        errorType = -1;
    }
	/**
	 * 设置录音ID.
	 * 
	 * @param id 录音ID
	 */
    public void setRecordId(String id) {
        recordId = id;
    }
    
	/**
	 * 获取录音ID.
	 * 
	 * @return 返回录音ID
	 */
    public String getRecordId() {
        return recordId;
    }
	/**
	 * 设置录音时间.
	 * 
	 * @param time 录音时间
	 */
    public void setRecordTime(long time) {
        recordTime = time;
    }
    
	/**
	 * 获取录音时间.
	 * 
	 * @return 返回录音时间
	 */
    public long getRecordTime() {
        return recordTime;
    }
	/**
	 * 设置停止录音类型.
	 * 
	 * @param type 停止录音类型
	 */
    public void setStopType(int type) {
        // Accepts any int, not only TYPE_CANCEL or TYPE_STOP.
        stopType = type;
    }
    
	/**
	 * 获取停止录音类型.
	 * 
	 * @return 停止录音类型
	 */
    public int getStopType() {
        return stopType;
    }

	/**
	 * 设置错误类型.
	 * 
	 * @param type 错误类型
	 */
    public void setErrorType(int type) {
        // Takes any int; nothing limits it to RECORD_SUCC through ERROR_CANCEL.
        errorType = type;
    }
    
	/**
	 * 获取错误类型.
	 * 
	 * @return 错误类型
	 */
    public int getErrorType() {
        return errorType;
    }
}
