/*
 * Contract for the recording part of an audio adapter, reached through
 * AdapterManager.getRecordAdapter. It covers start and stop, creating an AudioRecord, saving the
 * working config and reporting the last tried one, and frame-loss and empty-data checks.
 */
package com.tencent.wecall.audio.adapter;

import android.media.AudioRecord;

/**
 * Implementations come from the adapter that AdapterManager loads, either from the jar or built
 * in.
 */
public interface IRecordAdapter {
    /**
     * 录音开始
     */
    void start();
    
    /**
     * 录音结束
     */
    void stop();
    
    /**
     * 录音可用(默认配置)，含保存配置
     */
    void setDefaultConfig(boolean success, int mode, int audioSource, int requestType);
    
    /**
     * 创建AudioRecord
     */
    AudioRecord getAudioRecord(int bufferSize, int sampleRate, int channels, int encode);
    
    /**
     * 获得最后尝试的状态
     */
    AudioAdapterConfig getLastTryConfig();
    /**
     * 用于确定简单反馈信息
     * @return simple information
     */
    String getTrySimpleInfo();
    
    /**
     * 防溢出检测
     */
    void checkFrameLost(boolean bMicFarOff, int mode ,int totpktnum);
    
    /**
     * 防录音为空检测
     */
    void checkDataValid(byte[] audioData, int offset, int size, int r);

}
