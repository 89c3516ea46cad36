package com.tencent.wework.foundation.model;

/**
 * State of one file transfer (FTN) as the native core reports it (ConversationService /
 * FileService FtnQueryDownload). The fields are filled by native code.
 */
public class FtnTransmissionJob {
    public String fileId;
    public long fileSize;
    /** Bytes transferred so far; equals fileSize when done. */
    public long progress;
    public boolean isRunning;
    /** True when the user stopped the transfer. */
    public boolean isManualStopped;
}
