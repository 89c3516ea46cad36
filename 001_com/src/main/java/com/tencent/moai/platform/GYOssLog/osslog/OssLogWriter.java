/*
 * Appends report lines to the time-rolled .log file for the current period and switches to a new
 * file whenever the period changes. write() aligns the roller to the given time, reopens on a
 * change, refuses to grow a file past the size limit, and writes and flushes each line, retrying
 * through a fresh open on failure.
 */
package com.tencent.moai.platform.GYOssLog.osslog;

import com.tencent.moai.platform.GYOssLog.LoggerAdapter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

//文件说明：OSS 上报日志文件写入类
public class OssLogWriter {

    private OssLogRoller m_ossLogRoller = null; //滚动类
    private BufferedWriter m_ossLogWriter = null; //输出写入流
    private String m_sOssLogPath; //日志目录
    private String m_sAbsLogFileName; //当前日志文件对象
    /**
     * Limit compared with the file's on-disk length before each write.
     */
    private int m_iMaxLogSize; //日志文件最大长度

    public OssLogWriter(String sLogPath, int iMaxLogSize) {
        this(0, sLogPath, iMaxLogSize);
    }

    /**
     * The roller starts at the current period, but no stream is open until the first write().
     */
    public OssLogWriter(int iGen, String sLogPath, int iMaxLogSize) {
        m_ossLogRoller = new OssLogRoller(iGen);
        m_sOssLogPath = sLogPath;
        m_iMaxLogSize = iMaxLogSize;

        m_sAbsLogFileName = String.format("%s%s%s", m_sOssLogPath, File.separator, m_ossLogRoller.getLogFileName());
    }

    /**
     * Rebuilds the path from the roller, closes any previous stream and opens in append mode, so
     * existing content is kept; returns -2000 on failure.
     */
    private int open() {
        m_sAbsLogFileName = String.format("%s%s%s", m_sOssLogPath, File.separator, m_ossLogRoller.getLogFileName());

        try {
            if (m_ossLogWriter != null) {
                m_ossLogWriter.close();
            }

            m_ossLogWriter = new BufferedWriter(new FileWriter(new File(m_sAbsLogFileName), true));
        } catch (Exception e) {
            logError("error", e.toString());
            return -2000;
        }

        return 0;
    }

    private void logError(String action, String msg) {
        LoggerAdapter.m_defaultLogger.logError("file name : " + m_sAbsLogFileName
                + " can not " + action + ", err msg : " + msg);
    }

    /**
     * Returns 0 on success, -2007 with an empty directory path, -2004 once the file exceeds the
     * limit, -2002 when the retried write fails, or the open error code.
     */
    public int write(long nowTm, String sLine) {
        if (m_sOssLogPath.length() == 0) {
            return -2007;
        }

        //如果Roller发生回滚或者还没有打开文件， 就要重新打开文件并输出到新的文件中
        if (m_ossLogRoller.setLogTime(nowTm) == 1 || m_ossLogWriter == null) {
            int iOpenResult = open();
            if (iOpenResult != 0) {
                return iOpenResult;
            }
        }
        File f = new File(m_sAbsLogFileName);
        long fileSize = f.length();
        // Every successful write is flushed, so the on-disk size includes earlier lines; the check
        // runs before writing, so a file can end past the limit by its last line.
        if (fileSize > m_iMaxLogSize) {
            logError("write", "write log size is too large size:" + fileSize + ", configure size :" + m_iMaxLogSize);
            return -2004;
        }

        boolean bIsBroken = false;
        try {
            m_ossLogWriter.write(sLine);
            m_ossLogWriter.write("\n");
        } catch (IOException e) {
            logError("write", e.toString());
            bIsBroken = true;
        }

        // A failed write reopens the file and tries the same line once more.
        if (bIsBroken) {
            //如果当前卡着，获取记录写入, 先打开oss log file 
            int iOpenResult = open();
            if (iOpenResult != 0) {
                return iOpenResult;
            }

            //尝试再次写入
            bIsBroken = false;
            try {
                m_ossLogWriter.write(sLine);
                m_ossLogWriter.write("\n");
            } catch (IOException e) {
                logError("write again", e.toString());
                return -2002;
            }
        }

        try {
            m_ossLogWriter.flush();
        } catch (IOException e) {
            logError("fush", e.toString());
            bIsBroken = true;
        }

        // A failed flush closes and reopens the stream for later calls; if the reopen works, this
        // call still returns 0.
        if (bIsBroken) {
            try {
                m_ossLogWriter.close();
            } catch (IOException e) {
                logError("close", e.toString());
            }

            //尝试再次打开文件
            int iOpenResult = open();
            if (iOpenResult != 0) {
                return iOpenResult;
            }

        }

        return 0;
    }

}
