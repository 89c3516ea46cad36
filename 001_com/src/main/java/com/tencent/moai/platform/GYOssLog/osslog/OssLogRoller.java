/*
 * Maps a time to a log period, hourly or daily, and keeps the matching file name in step with it.
 * setLogTime() aligns a time to its period start and rebuilds the name, and rollNext() and
 * rollBack() step one period forward or back. The reader and writer pick their files from its name
 * and from setLogTime()'s return value.
 */
package com.tencent.moai.platform.GYOssLog.osslog;

import com.tencent.moai.platform.GYOssLog.LoggerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OssLogRoller {

    private int m_iRule; //0 按小时滚动， 其他按天滚动

    private long m_iLogTime = 0;
    private String m_sLogFileName = "";

    public OssLogRoller(int iGen) {
        m_iRule = iGen;
        m_iLogTime = 0;
        m_sLogFileName = "";
        reset();
    }

    private long timeToHourAlign(long now) {
        return now / 3600 * 3600;
    }

    /**
     * Aligns to midnight in UTC+8, e.g. 100000 becomes (128800 / 86400) * 86400 - 28800 = 57600.
     */
    private long timeToDayAlign(long now) /* 已经加上时区 */ {
        final int time_zone = 8; //添加时区时间， 按东八区处理
        return (now + (time_zone * 3600)) / (24 * 3600) * (24 * 3600) - time_zone * 3600;
    }

    private int getIntervalTime() {
        if (m_iRule == 0) {
            return 1 * 3600;
        }

        return 1 * 24 * 3600;
    }

    public void reset() {
        long now = new Date().getTime() / 1000;
        setLogTime(now);
    }

    /**
     * Refuses a period that starts after now, e.g. hourly at 3600 with now 7199 gives next 7200 >
     * 7199, so it returns false and the time is unchanged.
     */
    public boolean rollNext(long now) {
        long next = m_iLogTime + getIntervalTime();

        if (next > now) {
            LoggerAdapter.m_defaultLogger.logInfo("OsslogRoller rollNext return False, rollNextTm :  " + next + ", iNowTm :" + now);
            return false;
        }

        setLogTime(next);

        return true;
    }

    public void rollBack() {
        setLogTime(m_iLogTime - getIntervalTime());
    }

    /**
     * Formats in the JVM default time zone: yyyyMMddHH.log for hourly, yyyyMMdd.log for daily.
     */
    void generateLogFileName() {
        Date date = new Date();
        date.setTime(m_iLogTime * 1000);

        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat df2 = new SimpleDateFormat("yyyyMMddHH");
        SimpleDateFormat df = m_iRule == 0 ? df2 : df1;

        m_sLogFileName = String.format("%s.log", df.format(date));
    }

    /**
     * Returns 0 when the aligned time is unchanged or was 0 before, and 1 when an earlier time
     * changes, which the writer treats as a move to a new file.
     */
    public int setLogTime(long iTime) {
        //先重置时间为整点
        long logTime = m_iRule == 0 ? timeToHourAlign(iTime) : timeToDayAlign(iTime);

        if (logTime == m_iLogTime) {
            return 0;
        }

        int iReturn = 0;

        if (m_iLogTime != 0) {
            iReturn = 1;
        }

        m_iLogTime = logTime;
        generateLogFileName();

        return iReturn;
    }

    public long getLogTime() {
        return m_iLogTime;
    }

    public String getLogFileName() {
        return m_sLogFileName;
    }
}
