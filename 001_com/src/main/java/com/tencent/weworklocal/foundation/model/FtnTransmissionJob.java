package com.tencent.weworklocal.foundation.model;

/**
 * State of one FTN file transfer as native reports it (ConversationService.FtnQueryDownload).
 */
public class FtnTransmissionJob {
    public String fileId;
    public long fileSize;
    /**
     * Bytes transferred so far; equals fileSize when done.
     */
    public long progress;
    public boolean isRunning;
    /**
     * True when the user stopped the transfer.
     */
    public boolean isManualStopped;
}
