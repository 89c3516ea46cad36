package com.tencent.wework.foundation.model;

/**
 * State of one download of a file from the partner messenger, as the native core reports it
 * (WechatMessageService.QueryDownload). The fields are filled by native code.
 */
public class WeChatDownloadItem {
    /** The file's unique code, the key of the download. */
    public String uniqueCode;
    public long fileSize;
    /** Bytes downloaded so far. */
    public long progress;
    /** The last error code; 0 when there was none. */
    public int lec;
    public boolean isCompleted;
    public boolean isRunning;
    /** True when the user stopped the download. */
    public boolean isManualStopped;
    /** True when the file belongs to a message this account sent. */
    public boolean isFromSendMsg;
    /** Where the file is written. */
    public String filePath;

    @Override
    public String toString() {
        return "WeChatDownloadItem{" + uniqueCode + " " + progress + "/" + fileSize + " lec=" + lec
                + " completed=" + isCompleted + " running=" + isRunning + " stopped=" + isManualStopped + "}";
    }
}
