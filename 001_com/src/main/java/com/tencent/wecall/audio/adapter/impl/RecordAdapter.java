/*
 * Creates the platform AudioRecord through a default record adapter, then watches the recorded
 * stream for signs of failure. The caller must call setDefaultConfig before getAudioRecord. After
 * that, it feeds each captured frame to checkDataValid and each buffer write result to
 * checkFrameLost, and ends with stop. The per-frame checks count short reads, clipped samples and
 * zero samples against limits from the check config. When a limit is reached they log, file an
 * emergency statistic tagged with the use mode, and may ask for the record permission dialog. stop
 * turns the per-speaker write error counts into ratios before releasing the adapter.
 */
package com.tencent.wecall.audio.adapter.impl;

import android.media.AudioRecord;

import com.tencent.wecall.audio.adapter.AudioAdapterConfig;
import com.tencent.wecall.audio.adapter.ICheckConfig;
import com.tencent.wecall.audio.adapter.IRecordAdapter;

public class RecordAdapter implements IRecordAdapter{

	private static final String TAG = "RecordAdapter";
	/**
	 * These counters use -1 as a terminal state: once a check has reported or been ruled out, -1
	 * stops it until resetCheckParams runs for the next recorder.
	 */
	private int mFramIndex = 0;
	private int mCurrentFrame = 0;
	private int mTotalInvalidCount = 0;
	private int mTotalAuthInvalidCount = 0;
	private int mDistortCount = 0;
	private long startTime = 0;

	/**
	 * Frames and failed buffer writes, split by whether the speaker was on; only checkAudioBuffer
	 * reads them, when stop is called.
	 */
	private int mSeapkerOnFrameIndex = 0;
	private int mSeapkerOffFrameIndex = 0;
	private int mSeapkerOnFrameErrorIndex = 0;
	private int mSeapkerOffFrameErrorIndex = 0;
	/**
	 * Supplies every limit, scale and time window the checks use; fetched once, at construction.
	 */
	private ICheckConfig mCheckCfg;
	
	private AudioAdapterConfig mAdapterConfig;
	/**
	 * Stays -1 until setDefaultConfig runs; it is passed along with every statistic and dialog
	 * request.
	 */
	private int mUseMode = -1;

    /** 底层录音库的实数 **/
    private AudioRecordAdapterBase mAdapter;
    
    public RecordAdapter() {
        super();
	    mCheckCfg = Assistor.getCheckConfig();
    }

    @Override
    public void start() {
    }

    @Override
    public void setDefaultConfig(boolean enableTryOther, int type, int audioSource, int useMode) {
        mAdapterConfig = new AudioAdapterConfig(type, audioSource);
        mUseMode = useMode;
    }
    
    @Override
    public AudioRecord getAudioRecord(int audioSource, int samplerate, int channel, int buffersize) {
        // mAdapterConfig is read here without a null check, so setDefaultConfig must have run
        // first. The new adapter replaces any earlier one, and resetCheckParams clears every
        // counter so each recorder starts its checks from zero.
        AudioRecordAdapterDefault adapter = new AudioRecordAdapterDefault(audioSource, samplerate, channel, buffersize,mUseMode);
        adapter.setDefaultConfig(mAdapterConfig.mode, mAdapterConfig.audioSource);
        
        AudioRecord recorder = adapter.getAudioRecord();
        adapter.printTryCfgs();
        mAdapter = adapter;
        
        resetCheckParams();
        return recorder;
    }

    private boolean isVoipSpeakerOn(){
    	return Assistor.isVoipSpeakerOn();
    }
    
    private void resetCheckParams(){
    	// 连续失败次数,音频数据为空
        mFramIndex = 0;
        // 当前帧序号
        mCurrentFrame = 0;
        // 音频数据无效计数
        mTotalInvalidCount = 0;
        mTotalAuthInvalidCount = 0;
        // 音频数据失真计数
        mDistortCount = 0;
        startTime = 0;

    	mSeapkerOnFrameIndex = 0;
    	mSeapkerOffFrameIndex = 0;
    	mSeapkerOnFrameErrorIndex = 0;
    	mSeapkerOffFrameErrorIndex = 0;
    }

    @Override
    public AudioAdapterConfig getLastTryConfig() {
    	if (null == mAdapter) {
    		return null;
    	} 
    	
        return mAdapter.getLastTryConfig();
    }
    
    @Override
    public String getTrySimpleInfo() {
    	if (null == mAdapter) {
    		return "E";
    	} 
    	
    	return mAdapter.getTrySimpleInfo();
    }
    
    @Override
    public void stop() {
    	checkAudioBuffer();
        // With the adapter gone, getLastTryConfig returns null and getTrySimpleInfo returns "E"
        // until a new recorder is created.
        mAdapter = null;
    }

    @Override
    public void checkDataValid(byte recordBuffer[], int offset, int inLen, int samplelen) {

    	// The length check runs on every frame, including empty ones; the sample scan below skips
    	// frames that carry no data.
    	checkPcmLen(inLen, samplelen);
        checkInputDistortionAndValid(recordBuffer, inLen);
    }
    
    @Override
    public void checkFrameLost(boolean isSpeaer, int ret, int length) {
    	if (isSpeaer) {
    		++mSeapkerOnFrameIndex;
    	} else {
    		++mSeapkerOffFrameIndex;
    	}
    	
    	// A negative write result counts as an error for whichever speaker state the frame was
    	// counted under.
    	if (ret < 0 ) {
        	if (isSpeaer) {
            	++mSeapkerOnFrameErrorIndex;
        	} else {
            	++mSeapkerOffFrameErrorIndex;
        	}
        	
    		Assistor.Log.w(TAG, "Timer RecordThread: WriteToBuffer Failed m_ret:",ret," Current timer Buffer length:",length);
    	}
    }
    
    /**
     * 检测pcm数据的length是否始终被设置为0
     */
    private void checkPcmLen(int inLen, int samplelen) {
        // -1 means a short-read report or dialog has already happened for this recorder.
        if (mFramIndex == -1)
            return;
        // Short or empty reads add to a running total that full frames never lower, so the limits
        // count short reads overall, not in a row. The auth check runs first; if it fires it sets
        // -1, and checkPcmLenError then does nothing.
        if (inLen <= 0 || inLen < samplelen) {
            mFramIndex++;
            checkRecordAuthByPcmLen(inLen, samplelen);
            checkPcmLenError(inLen, samplelen);
        }
    }
    
    /**
     * 检测pcm返回长度是否出错
     * @param inLen
     * @param samplelen
     */
    private void checkPcmLenError(int inLen, int samplelen) {
        // Files statistic 2170, stores the last tried config through DataNullCfg and asks for
        // dialog 5.
        if (-1 != mFramIndex && mFramIndex >= mCheckCfg.getCheckPcmLenCount()) {
        	mFramIndex = -1;
        	Assistor.StatisticsUtil.addEmergencyRecord(2170, mUseMode);
			Assistor.Log.w(TAG, "mIsRecordFail checkPcmLen is more max mFramIndex: " ,mCheckCfg.getCheckPcmLenCount() , " spearkerOn: " ,Assistor.isVoipSpeakerOn() , " ret: " ,inLen , " frameSize: " ,samplelen);
			DataNullCfg.setDataNullCfg(this.getLastTryConfig());
			// 显示权限请求框
			Assistor.showAuthDialog(5,mUseMode);
		}
    }
    
    /**
     * 检测录音权限
     * 
     * @param inLen
     * @param samplelen
     */
    private void checkRecordAuthByPcmLen(int inLen, int samplelen) {
		
		// Fires only when the system query also reports no record permission; otherwise the total
		// keeps growing toward the plain error limit.
		if (mFramIndex != -1 && mFramIndex >= mCheckCfg.getCheckRecordAuthPcmLenCount() && Assistor.isNoRecordAuth(5)) {
			mFramIndex = -1;
			Assistor.Log.w(TAG, "mIsRecordFail checkPcmLen is auth: " ,mCheckCfg.getCheckRecordAuthPcmLenCount() , " spearkerOn: " ,Assistor.isVoipSpeakerOn() , " ret: ",inLen," frameSize: ",samplelen);
			Assistor.showAuthDialog(5,mUseMode);
		}
	}

	/**
     * 检测输入是否失真以及判断输入数据是否有效
     * @param recordBuffer
     * @param inLen
     */
    private void checkInputDistortionAndValid(byte recordBuffer[], int inLen) {
        // The time window below is measured from the first frame after a reset.
        if (0 == mCurrentFrame) {
            startTime = System.currentTimeMillis();
        }

        mCurrentFrame++;
        long currentTime = System.currentTimeMillis();
        // All three data checks are closed, so the scan is skipped; mCurrentFrame still advances
        // for logging.
        if (-1 == mDistortCount && -1 == mTotalInvalidCount && -1 == mTotalAuthInvalidCount) {
            return;
        }

        // Only frames inside the configured window after startTime are scanned. With a window of
        // 1000 to 3000 ms, for example, a frame at 500 ms is ignored, and after 3000 ms the
        // counters stop changing.
        if (inLen > 0 && 
        		(currentTime - startTime) >= mCheckCfg.getCheckRecordValidStartTime() && 
        		(currentTime - startTime) <= mCheckCfg.getCheckRecordValidEndTime()) {
            int invalidNum = 0;
            int distortionNum = 0;
            try {
                short sample;
                // Samples are read as 16-bit little-endian from index 0 of the buffer; an odd
                // trailing byte is ignored.
                for (int index = 0; index < inLen / 2; index++) {
                    // The high byte keeps its sign and the low byte is masked. Bytes 0xFF then
                    // 0x7F give 0x7FFF, which is Short.MAX_VALUE and counts as clipping.
                    sample = (short) ((recordBuffer[2 * index + 1] << 8) | (recordBuffer[2 * index + 0] & 0xff));
					// A clipped sample is never also counted as zero, and zero samples are only
					// counted while a zero-based check is still open.
					if (-1 != mDistortCount && (sample == Short.MAX_VALUE || sample == Short.MIN_VALUE)) {
						distortionNum++;
					} else if (-1 != mTotalInvalidCount || -1 != mTotalAuthInvalidCount) {
						if (sample == 0) {
							invalidNum++;
						}
					}
				}
				ckeckInputDistortion(distortionNum, inLen);
				// 这个检查也类似(checkRecordValid)，是录音的时候，数据获取都为0
				// 有可能是禁止权限后，在录音时无法捕获到数据
				checkRecordAuthByData(invalidNum, inLen);
				// This runs after checkRecordAuthByData on purpose: when that check confirms
				// missing permission it sets mTotalInvalidCount to -1, so statistic 2171 and
				// dialog 6 are not raised a second time here.
				checkRecordValid(invalidNum, inLen);

				Assistor.Log.d(TAG, "checkAll data invalidNum: ",invalidNum," checkRecordValidNum: ",inLen / mCheckCfg.getCheckRecordValidScale()," checkRecordValidCount: ",mCheckCfg.getCheckRecordValidCount()," checkRecordAuthValidCount: ",mCheckCfg.getCheckRecordAuthRecordValidCount()," distortionNum: ",distortionNum,"  ckeckInputDistortionNum: ",inLen / mCheckCfg.getCheckInputDistortionScale()," ckeckInputDistortionCount: ",mCheckCfg.getCheckInputDistortionCount()," inLen: ",inLen,"  mCurrentFrame: ",mCurrentFrame," mTotalAuthInvalidCount: ",mTotalAuthInvalidCount);
            } catch (Exception e) {
                e.printStackTrace();
				Assistor.Log.w(TAG, "ckeckInputDistortion exp:", e);
            }
        }
    }

    /**
     * 检测录音输入数据是否有效
     * 
     * @param invalidNum 本帧中值为0的采样个数
     * @param inLen      本帧的数据长度
     */
    private void checkRecordValid(int invalidNum, int inLen) {
        // Example: with inLen 640 bytes and a scale of 4, the limit is 160 zero samples out of the
        // frame's 320 samples.
        int checkRecordValidNum = inLen / mCheckCfg.getCheckRecordValidScale();
        // A frame below the limit closes the check for good, so only an unbroken run of
        // mostly-zero frames from the start of the window can reach the count limit.
        if (-1 != mTotalInvalidCount && invalidNum >= checkRecordValidNum) {
            ++mTotalInvalidCount;
            Assistor.Log.d(TAG,"checkRecordValid  invalidNum: ",invalidNum, " checkRecordValidNum: ",checkRecordValidNum, "  mTotalInvalidCount: ",mTotalInvalidCount,"  sCHECK_RECORDVALID_COUNT: ",mCheckCfg.getCheckRecordValidCount()," mCurrentFrame: ",mCurrentFrame," spearkerOn: " ,isVoipSpeakerOn());

            // 连续无效次数达到上限时上报并显示权限请求框
            if(mTotalInvalidCount >= mCheckCfg.getCheckRecordValidCount()){
                // Setting -1 stops further counting, so statistic 2171 and dialog 6 happen at most
                // once per recorder.
                mTotalInvalidCount = -1;
                Assistor.Log.w(TAG, "mIsRecordFail checkRecordValid is error, sCHECK_RECORDVALID_COUNT: " , mCheckCfg.getCheckRecordValidCount() , " spearkerOn: " , isVoipSpeakerOn());
			    Assistor.StatisticsUtil.addEmergencyRecord(2171, mUseMode);
			    DataNullCfg.setDataNullCfg(this.getLastTryConfig());
			    Assistor.showAuthDialog(6, mUseMode);
            }
        } else {
            mTotalInvalidCount = -1;
        }
    }
    /**
     * 根据录音数据检测录音权限
     * @param invalidNum
     * @param inLen
     */
    private void checkRecordAuthByData(int invalidNum, int inLen){
		Assistor.Log.d(TAG, "checkRecordAuthByData,invalid=",invalidNum,",inLen=",inLen ,",mTotalAuthInvalidCount=", mTotalAuthInvalidCount);
		if (-1 == mTotalAuthInvalidCount) {
			return;
		} 
		
		// invalidNum counts samples and inLen / 2 is the number of samples, so a frame counts only
		// if every sample is zero; with inLen 640, all 320 samples must be zero.
		if (invalidNum >= inLen / 2 ) {
			++mTotalAuthInvalidCount;
		} else {
			Assistor.Log.d(TAG, "data auth valid");
			mTotalAuthInvalidCount = -1;
		}
		Assistor.Log.d(TAG, "auto valid count=",mCheckCfg.getCheckRecordAuthRecordValidCount());
		/*
		 * 连续多帧的采样全部为0时，检查是否没有录音权限
		 */
		if (mTotalAuthInvalidCount >= mCheckCfg.getCheckRecordAuthRecordValidCount()) {
			// The count is closed whether or not permission turns out to be missing, so the system
			// query runs at most once.
			mTotalAuthInvalidCount = -1;
			Assistor.Log.w(TAG, "Auth invalid count extends");
			if (Assistor.isNoRecordAuth(6)) {
				// Closes the general zero-data check so it does not report the same run of frames
				// again.
				mTotalInvalidCount = -1;
				Assistor.showAuthDialog(6,mUseMode);
				Assistor.Log.w(TAG, "checkRecordAuthByData is error, mTotalAuthInvalidCount: " ,mCheckCfg.getCheckRecordAuthRecordValidCount() , " spearkerOn: " ,isVoipSpeakerOn());
			}
		}
	}

    /**
     * 输入失真检测
     * @param distortionNum
     * @param inLen
     */
    private void ckeckInputDistortion(int distortionNum, int inLen) {
        // This has the same shape as checkRecordValid: with inLen 640 and a scale of 8, a frame
        // needs 80 full-scale samples to count. Reaching the count limit files statistic 2213
        // only, with no dialog.
        int ckeckInputDistortionNum = inLen / mCheckCfg.getCheckInputDistortionScale();
        if (distortionNum >= ckeckInputDistortionNum) {
            ++mDistortCount;
            Assistor.Log.d(TAG,"ckeckInputDistortion distortionNum is " ,distortionNum , "  ckeckInputDistortionNum: " ,ckeckInputDistortionNum , " mDistortCount: " ,mDistortCount , " sCHECK_INPUTDISTORTION_COUNT: " ,mCheckCfg.getCheckInputDistortionCount() , " mCurrentFrame: " ,mCurrentFrame, " spearkerOn: " ,isVoipSpeakerOn());

            // 连续失真次数达到上限时上报
            if (mDistortCount >= mCheckCfg.getCheckInputDistortionCount()) {
                mDistortCount = -1;
                Assistor.Log.w(TAG, "mIsRecordFail ckeckInputDistortion is error, INPUTDISTORTION_COUNT: " , mCheckCfg.getCheckInputDistortionCount() , " spearkerOn: " , isVoipSpeakerOn());
                Assistor.StatisticsUtil.addEmergencyRecord(2213, mUseMode);
            }
        } else {
            mDistortCount = -1;
        }
    }

    private void checkAudioBuffer() {
    	
    	float speakerOnRet;
    	float speakerOffRet;
    	try {
    		// If no frames were recorded in either speaker state, there is nothing to rate.
    		if (mSeapkerOnFrameIndex == 0 && mSeapkerOffFrameIndex == 0) {
    			Assistor.Log.w(TAG, "checkAudioBuffer return");
    			return;
    		}
    		
        	// A state with no frames gets a ratio of 0, so it never reports.
        	if (mSeapkerOnFrameIndex != 0){
        		speakerOnRet = (float)mSeapkerOnFrameErrorIndex/mSeapkerOnFrameIndex;
        	} else {
        		speakerOnRet = 0.0f;
        	}
        	
        	if (mSeapkerOffFrameIndex != 0) {
        		speakerOffRet = (float)mSeapkerOffFrameErrorIndex/mSeapkerOffFrameIndex;
        	} else {
        		speakerOffRet = 0.0f;
        	}
        	
        	// This is the error-ratio limit. A scale of 10 gives 0.1, so 5 failed writes out of 40
        	// speaker-on frames (0.125) files statistic 2220.
        	float ret = 1.0f/mCheckCfg.getCheckAudioBufferScale();
    		Assistor.Log.w(TAG, "checkAudioBuffer  mSeapkerOnFrameIndex: ",mSeapkerOnFrameIndex,"  mSeapkerOnFrameErrorIndex: ",mSeapkerOnFrameErrorIndex," speakerOnRet: " ,speakerOnRet ," mSeapkerOffFrameIndex: " ,mSeapkerOffFrameIndex , "  mSeapkerOffFrameErrorIndex: ",mSeapkerOffFrameErrorIndex," speakerOffRet: " ,speakerOffRet ," ret: " ,ret);
    		if (speakerOnRet >= ret) {
        		Assistor.Log.w(TAG, "mIsRecordFail checkAudioBuffer speakerOn error, ret: ",ret);
    			Assistor.StatisticsUtil.addEmergencyRecord(2220, mUseMode);
        	}
        	
        	if (speakerOffRet >= ret) {
        		Assistor.Log.w(TAG, "checkAudioBuffer speakerOff error, ret: ",ret);
    			Assistor.StatisticsUtil.addEmergencyRecord(2221, mUseMode);
        	}
    	} catch (Exception e) {
			Assistor.Log.w(TAG, "checkAudioBuffer " ,e);
		}

    	// Reached after a normal pass or a caught exception, so the counters never carry over into
    	// the next recorder.
    	mSeapkerOnFrameErrorIndex = 0;
    	mSeapkerOffFrameErrorIndex = 0;
    	mSeapkerOnFrameIndex = 0;
    	mSeapkerOffFrameIndex = 0;
    }
}
