/*
 * Creates the platform AudioRecord through an AudioRecordAdapterDefault and watches the captured
 * PCM for signs of a broken or unauthorised microphone. setDefaultConfig must run before
 * getAudioRecord, which reads the stored mode and source, builds the adapter and resets the
 * per-session counters. checkDataValid is then called per read and checkFrameLost per buffer
 * write, and stop() judges the write error ratios and drops the adapter. Most counters double as
 * latches: -1 means that check has finished and is skipped from then on.
 */
package com.tencent.wework.audio.adapter.impl;

import android.media.AudioRecord;

import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.wecall.audio.adapter.AudioAdapterConfig;
import com.tencent.wecall.audio.adapter.ICheckConfig;
import com.tencent.wecall.audio.adapter.IRecordAdapter;
import com.tencent.wework.common.utils.WwLog;

/**
 * Every check here reports through Assistor (logs, emergency statistics, permission dialogs) and
 * never changes the audio data.
 */
public class RecordAdapter implements IRecordAdapter
{
  private static final String TAG = "RecordAdapter";
  private AudioRecordAdapterBase mAdapter;
  private AudioAdapterConfig mAdapterConfig;
  private ICheckConfig mCheckCfg;
  /**
   * Running total of short or failed reads, not reset between good reads; -1 once a length report
   * has fired.
   */
  private int mFramIndex = 0;
  /**
   * The four speaker counters are filled by checkFrameLost and cleared by checkAudioBuffer and
   * resetCheckParams.
   */
  private int mSeapkerOffFrameErrorIndex = 0;
  private int mSeapkerOffFrameIndex = 0;
  private int mSeapkerOnFrameErrorIndex = 0;
  private int mSeapkerOnFrameIndex = 0;
  /**
   * Set on the first frame after a reset; the sample checks only run inside the configured time
   * window measured from it.
   */
  private long startTime = 0L;
  
  /**
   * mTotalAuthInvalidCount is set only here, since resetCheckParams leaves it alone, so once it
   * latches to -1 the data-based permission check stays off for this instance.
   */
  public RecordAdapter()
  {
    this.mTotalAuthInvalidCount = 0;
    this.mCurrentFrame = 0;
    this.mDistortCount = 0;
    this.mCheckCfg = Assistor.getCheckConfig();
  }
  
  private void checkAudioBuffer()
  {
    try
    {
      // With no frames counted in either mode there is no ratio to judge, so the counters are left
      // as they are.
      if ((this.mSeapkerOnFrameIndex == 0) && (this.mSeapkerOffFrameIndex == 0))
      {
        Assistor.Log.w("RecordAdapter", "checkAudioBuffer return");
        return;
      }
      float speakerOffRet = 0.0F;
      float speakerOnRet;
      if (this.mSeapkerOnFrameIndex != 0) {
        speakerOnRet = (float) this.mSeapkerOnFrameErrorIndex / this.mSeapkerOnFrameIndex;
      } else {
        speakerOnRet = 0.0F;
      }
      if (this.mSeapkerOffFrameIndex != 0) {
        speakerOffRet = (float) this.mSeapkerOffFrameErrorIndex / this.mSeapkerOffFrameIndex;
      }
      // A mode is reported when its failure ratio reaches the reciprocal of the scale; with scale
      // 10 the threshold is 0.1, so 3 failures in 20 frames (0.15) triggers the report.
      float threshold = 1.0F / this.mCheckCfg.getCheckAudioBufferScale();
      Assistor.Log.w("RecordAdapter", "checkAudioBuffer  mSeapkerOnFrameIndex: ", this.mSeapkerOnFrameIndex, "  mSeapkerOnFrameErrorIndex: ", this.mSeapkerOnFrameErrorIndex, " speakerOnRet: ", speakerOnRet, " mSeapkerOffFrameIndex: ", this.mSeapkerOffFrameIndex, "  mSeapkerOffFrameErrorIndex: ", this.mSeapkerOffFrameErrorIndex, " speakerOffRet: ", speakerOffRet, " ret: ", threshold);
      if (speakerOnRet >= threshold)
      {
        Assistor.Log.w("RecordAdapter", "mIsRecordFail checkAudioBuffer speakerOn error, ret: ", threshold);
        Assistor.StatisticsUtil.addEmergencyRecord(2220, this.mUseMode);
      }
      if (speakerOffRet >= threshold)
      {
        Assistor.Log.w("RecordAdapter", "checkAudioBuffer speakerOff error, ret: ", threshold);
        Assistor.StatisticsUtil.addEmergencyRecord(2221, this.mUseMode);
      }
    }
    catch (Exception e)
    {
      Assistor.Log.w("RecordAdapter", "checkAudioBuffer ", e);
    }
    // These resets run even after an exception, so each stop() judges only the frames since the
    // previous judgement.
    this.mSeapkerOnFrameErrorIndex = 0;
    this.mSeapkerOffFrameErrorIndex = 0;
    this.mSeapkerOnFrameIndex = 0;
    this.mSeapkerOffFrameIndex = 0;
  }
  
  private int mCurrentFrame = 0;
  private int mDistortCount;
  private int mTotalAuthInvalidCount;
  private int mTotalInvalidCount = 0;
  private int mUseMode = -1;
  
  private void checkInputDistortionAndValid(byte[] data, int inLen)
  {
    WwLog.i("RecordAdapter", "checkInputDistortionAndValid start...");
    // mCurrentFrame counts every call, including frames skipped by the guard below.
    if (this.mCurrentFrame == 0) {
      this.startTime = System.currentTimeMillis();
    }
    this.mCurrentFrame += 1;
    long now = System.currentTimeMillis();
    // Skip when all three sample checks have latched, when the read returned nothing, or when the
    // elapsed time is outside the configured start and end window.
    if (((this.mDistortCount == -1) && (this.mTotalInvalidCount == -1) && (this.mTotalAuthInvalidCount == -1)) || (inLen <= 0) || (now - this.startTime < this.mCheckCfg.getCheckRecordValidStartTime()) || (now - this.startTime > this.mCheckCfg.getCheckRecordValidEndTime())) {
      return;
    }
    int sampleIndex = 0;
    int distortionNum = 0;
    int invalidNum = 0;
    try
    {
      // inLen is in bytes, so inLen / 2 is the sample count, samples are read from index 0 of
      // data, and an odd trailing byte is ignored.
      for (; sampleIndex < inLen / 2; sampleIndex++)
      {
        int offset = sampleIndex * 2;
        // little-endian 16-bit PCM sample
        int high = data[(offset + 1)] << 8;
        // The low byte is masked to stop sign extension while the high byte keeps its sign, so
        // bytes 0x34, 0x12 give 0x1234 and 0x00, 0x80 give -32768.
        short s = (short)((data[(offset + 0)] & 0xFF) | high);
        // A sample at either 16-bit limit counts as clipped; a zero counts as silent only when one
        // of the silence checks is still active.
        if ((this.mDistortCount != -1) && ((s == Short.MAX_VALUE) || (s == Short.MIN_VALUE))) {
          distortionNum++;
        } else if (((this.mTotalInvalidCount != -1) || (this.mTotalAuthInvalidCount != -1)) && (s == 0)) {
          invalidNum++;
        }
      }
      ckeckInputDistortion(distortionNum, inLen);
      checkRecordAuthByData(invalidNum, inLen);
      checkRecordValid(invalidNum, inLen);
      Assistor.Log.d("RecordAdapter", "checkAll data invalidNum: ", invalidNum, " checkRecordValidNum: ", inLen / this.mCheckCfg.getCheckRecordValidScale(), " checkRecordValidCount: ", this.mCheckCfg.getCheckRecordValidCount(), " checkRecordAuthValidCount: ", this.mCheckCfg.getCheckRecordAuthRecordValidCount(), " distortionNum: ", distortionNum, "  ckeckInputDistortionNum: ", inLen / this.mCheckCfg.getCheckInputDistortionScale(), " ckeckInputDistortionCount: ", this.mCheckCfg.getCheckInputDistortionCount(), " inLen: ", inLen, "  mCurrentFrame: ", this.mCurrentFrame, " mTotalAuthInvalidCount: ", this.mTotalAuthInvalidCount);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Assistor.Log.w("RecordAdapter", "ckeckInputDistortion exp:", e);
    }
  }
  
  /**
   * ret is the byte count returned by the read and frameSize the count asked for; any shorter or
   * non-positive result counts.
   */
  private void checkPcmLen(int ret, int frameSize)
  {
    if (this.mFramIndex == -1) {
      return;
    }
    if ((ret <= 0) || (ret < frameSize))
    {
      this.mFramIndex += 1;
      // The permission check runs first, and if it latches mFramIndex to -1 the general length
      // report below is skipped.
      checkRecordAuthByPcmLen(ret, frameSize);
      checkPcmLenError(ret, frameSize);
    }
  }
  
  private void checkPcmLenError(int ret, int frameSize)
  {
    if ((this.mFramIndex != -1) && (this.mFramIndex >= this.mCheckCfg.getCheckPcmLenCount()))
    {
      this.mFramIndex = -1;
      Assistor.StatisticsUtil.addEmergencyRecord(2170, this.mUseMode);
      Assistor.Log.w("RecordAdapter", "mIsRecordFail checkPcmLen is more max mFramIndex: ", this.mCheckCfg.getCheckPcmLenCount(), " spearkerOn: ", Assistor.isVoipSpeakerOn(), " ret: ", ret, " frameSize: ", frameSize);
      // Stores the adapter's last tried config for DataNullCfg before showing the dialog.
      DataNullCfg.setDataNullCfg(getLastTryConfig());
      Assistor.showAuthDialog(5, this.mUseMode);
    }
  }
  
  private void checkRecordAuthByData(int invalidNum, int inLen)
  {
    WwLog.i("RecordAdapter", "checkRecordAuthByData,invalid=", invalidNum, ",inLen=", inLen, ",mTotalAuthInvalidCount=", this.mTotalAuthInvalidCount);
    if (this.mTotalAuthInvalidCount == -1) {
      return;
    }
    // Zero samples can reach at most inLen / 2, so this branch needs a frame in which every sample
    // is zero; any other frame ends the check for good.
    if (invalidNum >= inLen / 2)
    {
      this.mTotalAuthInvalidCount += 1;
    }
    else
    {
      Assistor.Log.d("RecordAdapter", "data auth valid");
      this.mTotalAuthInvalidCount = -1;
    }
    Assistor.Log.d("RecordAdapter", "auto valid count=", this.mCheckCfg.getCheckRecordAuthRecordValidCount());
    // Example: with a configured count of 3, three all-silent frames in a row from the start
    // trigger the permission check.
    if (this.mTotalAuthInvalidCount >= this.mCheckCfg.getCheckRecordAuthRecordValidCount())
    {
      this.mTotalAuthInvalidCount = -1;
      Assistor.Log.w("RecordAdapter", "Auth invalid count extends");
      if (Assistor.isNoRecordAuth(6))
      {
        // Latching the general silence check here stops checkRecordValid from showing a second
        // dialog for the same silence.
        this.mTotalInvalidCount = -1;
        Assistor.showAuthDialog(6, this.mUseMode);
        Assistor.Log.w("RecordAdapter", "checkRecordAuthByData is error, mTotalAuthInvalidCount: ", this.mCheckCfg.getCheckRecordAuthRecordValidCount(), " spearkerOn: ", isVoipSpeakerOn());
      }
    }
  }
  
  private void checkRecordAuthByPcmLen(int ret, int frameSize)
  {
    if ((this.mFramIndex != -1) && (this.mFramIndex >= this.mCheckCfg.getCheckRecordAuthPcmLenCount()) && (Assistor.isNoRecordAuth(5)))
    {
      this.mFramIndex = -1;
      Assistor.Log.w("RecordAdapter", "mIsRecordFail checkPcmLen is auth: ", this.mCheckCfg.getCheckRecordAuthPcmLenCount(), " spearkerOn: ", Assistor.isVoipSpeakerOn(), " ret: ", ret, " frameSize: ", frameSize);
      Assistor.showAuthDialog(5, this.mUseMode);
    }
  }
  
  private void checkRecordValid(int invalidNum, int inLen)
  {
    // The limit is bytes divided by scale, so a 640-byte frame with scale 4 needs at least 160
    // zero samples to count as silent.
    int checkRecordValidNum = inLen / this.mCheckCfg.getCheckRecordValidScale();
    if ((this.mTotalInvalidCount != -1) && (invalidNum >= checkRecordValidNum))
    {
      this.mTotalInvalidCount += 1;
      Assistor.Log.d("RecordAdapter", "checkRecordValid  invalidNum: ", invalidNum, " checkRecordValidNum: ", checkRecordValidNum, "  mTotalInvalidCount: ", this.mTotalInvalidCount, "  sCHECK_RECORDVALID_COUNT: ", this.mCheckCfg.getCheckRecordValidCount(), " mCurrentFrame: ", this.mCurrentFrame, " spearkerOn: ", isVoipSpeakerOn());
      if (this.mTotalInvalidCount >= this.mCheckCfg.getCheckRecordValidCount())
      {
        this.mTotalInvalidCount = -1;
        Assistor.Log.w("RecordAdapter", "mIsRecordFail checkRecordValid is error, sCHECK_RECORDVALID_COUNT: ", this.mCheckCfg.getCheckRecordValidCount(), " spearkerOn: ", isVoipSpeakerOn());
        Assistor.StatisticsUtil.addEmergencyRecord(2171, this.mUseMode);
        DataNullCfg.setDataNullCfg(getLastTryConfig());
        Assistor.showAuthDialog(6, this.mUseMode);
      }
    }
    // Acts as an if: a frame under the limit latches the check to -1, so only silent frames in a
    // row from the start of the window count.
    while (invalidNum >= checkRecordValidNum) {
      return;
    }
    this.mTotalInvalidCount = -1;
  }
  
  private void ckeckInputDistortion(int distortionNum, int inLen)
  {
    // Same scheme as checkRecordValid: frames over the clip limit in a row raise the count, and
    // the first frame under it ends the check.
    int checkDistortionNum = inLen / this.mCheckCfg.getCheckInputDistortionScale();
    if (distortionNum >= checkDistortionNum)
    {
      this.mDistortCount += 1;
      Assistor.Log.d("RecordAdapter", "ckeckInputDistortion distortionNum is ", distortionNum, "  ckeckInputDistortionNum: ", checkDistortionNum, " mDistortCount: ", this.mDistortCount, " sCHECK_INPUTDISTORTION_COUNT: ", this.mCheckCfg.getCheckInputDistortionCount(), " mCurrentFrame: ", this.mCurrentFrame, " spearkerOn: ", isVoipSpeakerOn());
      if (this.mDistortCount >= this.mCheckCfg.getCheckInputDistortionCount())
      {
        this.mDistortCount = -1;
        Assistor.Log.w("RecordAdapter", "mIsRecordFail ckeckInputDistortion is error, INPUTDISTORTION_COUNT: ", this.mCheckCfg.getCheckInputDistortionCount(), " spearkerOn: ", isVoipSpeakerOn());
        Assistor.StatisticsUtil.addEmergencyRecord(2213, this.mUseMode);
      }
    }
    // While mDistortCount is -1 the caller stops counting clipped samples, so distortionNum stays
    // zero.
    while (distortionNum >= checkDistortionNum) {
      return;
    }
    this.mDistortCount = -1;
  }
  
  private boolean isVoipSpeakerOn()
  {
    return Assistor.isVoipSpeakerOn();
  }
  
  /**
   * Called for each new AudioRecord; mTotalAuthInvalidCount is not touched here.
   */
  private void resetCheckParams()
  {
    this.mFramIndex = 0;
    this.mCurrentFrame = 0;
    this.mTotalInvalidCount = 0;
    this.mDistortCount = 0;
    this.startTime = 0L;
    this.mSeapkerOnFrameIndex = 0;
    this.mSeapkerOffFrameIndex = 0;
    this.mSeapkerOnFrameErrorIndex = 0;
    this.mSeapkerOffFrameErrorIndex = 0;
  }
  
  @Override
  public void checkDataValid(byte[] data, int offset, int ret, int frameSize)
  {
    // The length check always runs; the sample-level checks are skipped when the IssueSettings
    // device flag tested here is set.
    checkPcmLen(ret, frameSize);
    if (!IssueSettings.sIsXiaoMi9SE) {
      checkInputDistortionAndValid(data, ret);
    }
  }
  
  @Override
  public void checkFrameLost(boolean speakerOn, int ret, int bufferLength)
  {
    // Every write is counted under the current speaker state, so each mode's failure ratio uses
    // its own denominator.
    if (speakerOn) {
      this.mSeapkerOnFrameIndex += 1;
    } else {
      this.mSeapkerOffFrameIndex += 1;
    }
    // A negative return from the buffer write is what counts as a lost frame.
    if (ret < 0)
    {
      if (speakerOn) {
        this.mSeapkerOnFrameErrorIndex += 1;
      } else {
        this.mSeapkerOffFrameErrorIndex += 1;
      }
      Assistor.Log.w("RecordAdapter", "Timer RecordThread: WriteToBuffer Failed m_ret:", ret, " Current timer Buffer length:", bufferLength);
    }
  }
  
  @Override
  public AudioAdapterConfig getLastTryConfig()
  {
    if (this.mAdapter == null) {
      return null;
    }
    return this.mAdapter.getLastTryConfig();
  }
  
  @Override
  public String getTrySimpleInfo()
  {
    if (this.mAdapter == null) {
      // "E" is returned when no AudioRecord has been created since construction or the last
      // stop().
      return "E";
    }
    return this.mAdapter.getTrySimpleInfo();
  }
  
  @Override
  public void setDefaultConfig(boolean enabled, int mode, int audioSource, int useMode)
  {
    // Only mode and audioSource are kept; getAudioRecord reads them from this object.
    this.mAdapterConfig = new AudioAdapterConfig(mode, audioSource);
    this.mUseMode = useMode;
  }
  
  @Override
  public void start() {}
  
  @Override
  public void stop()
  {
    // The ratios are judged before the adapter is released, so a session's write failures are
    // reported at its end.
    checkAudioBuffer();
    this.mAdapter = null;
  }
  
  @Override
  public AudioRecord getAudioRecord(int sampleRate, int channelConfig, int audioFormat, int bufferSize)
  {
    // Needs setDefaultConfig to have run first, since mAdapterConfig is dereferenced just below.
    AudioRecordAdapterBase adapterBase = new AudioRecordAdapterDefault(sampleRate, channelConfig, audioFormat, bufferSize, this.mUseMode);
    adapterBase.setDefaultConfig(this.mAdapterConfig.mode, this.mAdapterConfig.audioSource);
    AudioRecord audioRecord = adapterBase.getAudioRecord();
    adapterBase.printTryCfgs();
    this.mAdapter = adapterBase;
    // Counters are reset after the new record is ready, so each AudioRecord starts its own checks
    // and time window.
    resetCheckParams();
    return audioRecord;
  }
}
