package com.tencent.moai.platform.GYOssLog.osslog;

/**
 * Where the oss log files go and how they roll and are read.
 */
public class OssLogOption {
    /**
     * The directory of the log files; empty until set.
     */
    public String m_sOssLogPath = "";
    /**
     * 0 rolls to a new file every hour, any other value every day.
     */
    public int m_iLogRollRule = 0;
    /**
     * A file over this many bytes takes no more lines.
     */
    public int m_iMaxLogFileSize = 10 * 1024 * 1024;
    /**
     * At most this many bytes are read for one report.
     */
    public int m_iMaxReportBufferSize = 1024 * 1024;

    public OssLogOption() {
    }

    public OssLogOption(String ossLogPath) {
        m_sOssLogPath = ossLogPath;
    }
}
