/*
 * Reads an OSS log directory of time-rolled .log files, returning batches of lines and resuming
 * from a persisted breakpoint made of a file time plus a position. read() loads the breakpoint and
 * points the roller at that period. It rolls forward over missing or fully read files, skips to
 * the saved position and collects lines until the size cap is reached or the data runs out,
 * opening the next file at end of file. Nothing is committed until saveBreakPoint() adds the
 * consumed size and deletes the files rolled past, so callers call read() and then
 * saveBreakPoint() once the lines are handled.
 */
package com.tencent.moai.platform.GYOssLog.osslog;

import com.tencent.moai.platform.GYOssLog.LoggerAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

//文件说明：OssLog 文件读取类
public class OssLogReader {

    /**
     * Characters plus one per line break of the lines returned by the last read(), summed over
     * every file that call opened; this is what is compared with m_iMaxReportBuffSize.
     */
    private int m_iReadSize = 0; //单次读取的大小

    private int m_iMaxReportBuffSize = 1024 * 1024; //默认单次读取文件大小
    private OssLogRoller m_ossLogRoller = null;
    private OssLogBreakPoint m_breakPoint = null;

    private String m_sOssLogPath = null;
    private String m_sAbsLogFileName = null;

    private BufferedReader m_bufferedReader = null;
    private FileReader m_fileReader = null;

    /**
     * Counts successful rolls since the last saveBreakPoint(); read() never resets it, so rolls
     * made across several reads pile up until a save.
     */
    private int m_iRollFileNum = 0; //因为有回滚， 所以确认时，要把已经回滚的文件删除

    /**
     * Characters consumed in the currently open file only, including empty lines; it is reset
     * whenever a file is opened, so saveBreakPoint() adds it to a position that rollToNextFile()
     * already set to 0 for that file.
     */
    private int m_iFileReadSize = 0;

    //按小时滚动
    public OssLogReader(String sOssLogPath) {
        this(0, sOssLogPath, 1024 * 1024);
    }

    //按天滚动
    public OssLogReader(String sOssLogPath, int iMaxReportBuffSize) {
        this(1, sOssLogPath, iMaxReportBuffSize);
    }

    /**
     * The roller starts at the current time, but read() moves it to the breakpoint before any file
     * is opened.
     */
    public OssLogReader(int iGen, String sOssLogPath, int iMaxReportBuffSize) {
        m_iMaxReportBuffSize = iMaxReportBuffSize;
        m_ossLogRoller = new OssLogRoller(iGen);

        m_sOssLogPath = sOssLogPath;
        m_breakPoint = new OssLogBreakPoint(m_sOssLogPath);

        m_sAbsLogFileName = String.format("%s%s%s", m_sOssLogPath, File.separator, m_ossLogRoller.getLogFileName());
    }

    public int getReadSize() {
        return m_iReadSize;
    }

    private void flushLogFileName() {
        m_sAbsLogFileName = String.format("%s%s%s", m_sOssLogPath, File.separator, m_ossLogRoller.getLogFileName());

    }

    //内部回滚到下一个文件， 返回回滚的结果
    public boolean rollToNextFile(long now) {
        // Fails when the next period would start after now, e.g. hourly with log time 10:00 and
        // now 10:00 gives next 11:00 > now. On success the breakpoint moves to the start of the
        // new file in memory only, without saving, and the roll is counted for deletion on save.
        boolean bNext = m_ossLogRoller.rollNext(now);

        if (!bNext) {
            return false;
        }
        //只要回滚到下一个 就要更改断点位置的时间
        m_breakPoint.setLogTime(m_ossLogRoller.getLogTime());
        m_breakPoint.setReadPos(0);

        m_iRollFileNum++;
        flushLogFileName();

        return true;
    }

    /**
     * Rolls one period at a time until it reaches a file that exists and is non-empty. It returns
     * false when the roller reaches now, or after 241 rolls that find nothing. Every roll, even
     * one to a missing file, is counted in m_iRollFileNum.
     */
    public boolean rollToNextReadFile(long now) {
        boolean bRollResult = false;

        int iRollCount = 0;
        while (true) {
            if (rollToNextFile(now)) {
                if (new File(m_sAbsLogFileName).isFile()
                        && new File(m_sAbsLogFileName).length() > 0) { //只要能回滚到文件， 就可以读数据了, 不能保证已经写入了完整的一行数据， 但能保证已经经过了间隔时间，已经有文件了
                    bRollResult = true;
                    break;
                }
            } else {
                break;
            }

            //回滚超过 60 * 4 次就退出， 这种情况， 极少发生， 比如离1970年， 时间从0开始读
            iRollCount++;
            if (iRollCount > 60 * 4) {
                break;
            }
        }

        return bRollResult;
    }

    /**
     * Closes the buffered reader, then the file reader, and nulls each in finally, so calling it
     * again does nothing.
     */
    public void closeFd() {
        if (m_bufferedReader != null) {
            try {
                m_bufferedReader.close();
            } catch (Exception e1) {
                logError("close bufferedReader", e1.toString());
            } finally {
                m_bufferedReader = null;
            }
        }

        if (m_fileReader != null) {
            try {
                m_fileReader.close();
            } catch (IOException e1) {
                logError("close fileReader", e1.toString());
            } finally {
                m_fileReader = null;
            }
        }
    }

    /**
     * Used at end of file inside read(): it moves to the next readable file and opens it at
     * position 0. Resetting m_iFileReadSize keeps the saved position relative to the new file,
     * while m_iReadSize is kept so the cap covers the whole batch.
     */
    public boolean reOpenFd(long now) {
        //回到下一个可以读取的文件中
        if (false == rollToNextReadFile(now)) {
            return false;
        }

        closeFd();

        try {
            m_fileReader = new FileReader(new File(m_sAbsLogFileName));
            m_bufferedReader = new BufferedReader(m_fileReader);
            m_iFileReadSize = 0;
        } catch (FileNotFoundException e) {
            closeFd();
            logError("not exist", e.toString());
            return false;
        }

        return true;
    }

    public void setMaxReportBufferSize(int size) {
        m_iMaxReportBuffSize = size;
    }

    /**
     * Returns 0 when lines were read, 1 when no new data is available, and -2003, -2005 or -2001
     * when opening, skipping or reading fails. vsLines is cleared first and receives the batch.
     */
    public int read(List<String> vsLines) {
        m_iReadSize = 0;
        m_iFileReadSize = 0;
        vsLines.clear();

        long now = new Date().getTime() / 1000;
        // Hour-aligned time, e.g. 7325 s becomes 7200; passed as the roll limit, so the reader can
        // reach the current hour's file but never a later one.
        long now_Hour = now / 3600 * 3600;

        // A negative load result restarts reading at the current hour, position 0.
        int iLoadResult = m_breakPoint.load();
        if (iLoadResult < 0) {
            m_breakPoint.setLogTime(now_Hour);
            m_breakPoint.setReadPos(0);
            m_breakPoint.save();
        }

        //小于0或离当前超过10天的时间，也重置到0，重新回滚
        long diff = now_Hour - m_breakPoint.getLogTime();
        // A breakpoint in the future or more than ten days (864000 s) old is dropped the same way.
        if (diff < 0 || diff > 10 * 24 * 3600) {
            m_breakPoint.setLogTime(now_Hour);
            m_breakPoint.setReadPos(0);
            m_breakPoint.save();
        }

        //首先，使当前的OssLogRoller指向断点的位置
        m_ossLogRoller.setLogTime(m_breakPoint.getLogTime());
        flushLogFileName();

        //其次,确认时间位置是可以读取的, 如果不存在，就要回滚到下一个可以读取的文件中
        if (!new File(m_sAbsLogFileName).isFile() //1.表示可能没读过文件
                ) {
            //回到下一个可以读取的文件中
            if (false == rollToNextReadFile(now_Hour)) { //没有发生回滚
                return 1;
            }
        } else if (new File(m_sAbsLogFileName).length() == m_breakPoint.getReadPos()) { //1.之前没读到文件， 2.已经读到文件末尾。当前没有新的数据， 重新要回滚一次
            if (false == rollToNextReadFile(now_Hour)) {//回滚了，仍然也没有新的数据可读
                return 1;
            }
        }

        //检查读取的位置是否有错误
        long fileSize = new File(m_sAbsLogFileName).length();
        // A saved position past the end, as after the file shrank, is clamped to the file size, so
        // reading continues from the new end.
        if (fileSize < m_breakPoint.getReadPos()) {
            logError("pos eror", String.format("file size :%d, read position : %d", fileSize, m_breakPoint.getReadPos()));

            m_breakPoint.setReadPos(fileSize);
            m_breakPoint.save();
        }

        // skip() counts characters, matching how positions are summed from line.length() plus one
        // per break.
        do {
            try {
                closeFd();
                //尝试打开文件，读取
                m_fileReader = new FileReader(new File(m_sAbsLogFileName));
                m_bufferedReader = new BufferedReader(m_fileReader);
                m_iFileReadSize = 0;
            } catch (FileNotFoundException e) {
                closeFd();
                logError("not exist", e.toString());
                return -2003;
            }

            try {
                m_bufferedReader.skip(m_breakPoint.getReadPos());
            } catch (IOException e3) {
                closeFd();
                logError("skip", e3.toString());
                return -2005;
            }

            try {
                String line = m_bufferedReader.readLine();
                if (line == null) {
                    // At end of this file, reOpenFd moves to the next readable file from its
                    // start; if there is none, line stays null and the loop is skipped.
                    if (reOpenFd(now_Hour)) {
                        line = m_bufferedReader.readLine();
                    }
                }

                while (line != null) {
                    // Empty lines are not returned or counted in m_iReadSize, but they advance the
                    // file read position.
                    if (line.length() == 0) { //读取到空行 连续读取
                        m_iFileReadSize += 1; /*for linebreak*/
                        line = m_bufferedReader.readLine();
                        if (line == null) {
                            if (reOpenFd(now_Hour)) {
                                line = m_bufferedReader.readLine();
                            }
                        }
                        if (line == null) {
                            break;
                        }

                        //空行连续 超过10个 则不读取
                        int iNullCount = 0;
                        while (0 == line.length()) {
                            iNullCount++;
                            if (iNullCount > 10 && vsLines.size() > 0) {
                                break;
                            }

                            m_iFileReadSize += 1; /*for linebreak*/
                            line = m_bufferedReader.readLine();
                            if (line == null) {
                                if (reOpenFd(now_Hour)) {
                                    line = m_bufferedReader.readLine();
                                }
                            }

                            if (line == null) {
                                break;
                            }
                        }

                        //如果连续换行， 就不读取了
                        if (iNullCount > 10 && vsLines.size() > 0) {
                            break;
                        }
                    }

                    if (line == null) {
                        break;
                    }

                    vsLines.add(line);

                    m_iFileReadSize += line.length();
                    m_iFileReadSize += 1; /*for linebreak*/

                    m_iReadSize += line.length();
                    m_iReadSize += 1; /*for linebreak*/

                    // The line that crosses the cap is still kept, so a batch can exceed
                    // m_iMaxReportBuffSize by one line.
                    if (m_iReadSize > m_iMaxReportBuffSize) {
                        LoggerAdapter.m_defaultLogger.logInfo("OsslogReader buffer size is full");
                        closeFd();
                        return 0;
                    }

                    line = m_bufferedReader.readLine();

                    if (line == null) {
                        if (reOpenFd(now_Hour)) {
                            line = m_bufferedReader.readLine();
                        }
                    }
                }
            } catch (IOException e) {
                closeFd();
                logError("read", e.toString());

                return -2001;
            }

            if (vsLines.size() > 0) {
                closeFd();
                return 0;
            }

            //没有读到数据， 回滚到下一个文件重新读取
            if (!rollToNextFile(now_Hour)) {
                closeFd();
                return 1;
            }
        } while (vsLines.size() < m_iMaxReportBuffSize);
        closeFd();

        return 0;
    }

    public long getReadPos() {
        return m_breakPoint.getReadPos();
    }

    public long getReadLogTime() {
        return m_breakPoint.getLogTime();
    }

    /**
     * Commits the last read by advancing the breakpoint by the characters consumed in the last
     * open file, then deletes each file rolled past since the previous save. Returns the negative
     * save result if saving fails, otherwise 0.
     */
    int saveBreakPoint() {
        //累计读取的字节数

        m_breakPoint.setReadPos(m_breakPoint.getReadPos() + m_iFileReadSize);

        int iSaveResult = m_breakPoint.save();
        if (iSaveResult < 0) {
            return iSaveResult;
        }

        //确认一次文件已经读取，则将滚动的文件全部删除
        OssLogRoller ossLogRoller = m_ossLogRoller;
        while (m_iRollFileNum > 0) {
            // Steps the shared roller back one period per counted roll, e.g. breakpoint at 12:00
            // after two rolls deletes the 11:00 and 10:00 files but not the 12:00 one. read()
            // points the roller at the breakpoint again on its next call.
            ossLogRoller.rollBack();

            String sDelFileName = m_sOssLogPath + File.separator + ossLogRoller.getLogFileName();
            File tmpFile = new File(sDelFileName);
            if (tmpFile.isFile() && tmpFile.exists()) {
                tmpFile.delete();
            }

            m_iRollFileNum--;
        }

        //把10天以前写入的oss日志文件删除掉
        File dir = new File(m_sOssLogPath);
        File[] pFiles = dir.listFiles(new OssLogFileFilter());
        if (null != pFiles && pFiles.length > 0) {
            // Cutoff ten days before now in milliseconds; 24*60*60*1000*10 is 864,000,000, within
            // int range.
            long t = (new Date().getTime()) - 24 * 60 * 60 * 1000 * 10;
            for (File pFile : pFiles) {
                if (null == pFile) {
                    continue;
                }

                long ltm = pFile.lastModified();
                // File.lastModified returns 0 when the time cannot be read, so such files are left
                // alone.
                if (0 == ltm) {
                    continue;
                }

                if (ltm < t) {
                    //该文件为长期未修改过，全部删除
                    pFile.delete();
                }
            }
        }

        m_iRollFileNum = 0;

        return 0;
    }

    /**
     * Deletes every .log file in the log directory, including the one being read, and returns 0.
     */
    int clearAllFile() {
        File dir = new File(m_sOssLogPath);
        File[] pFiles = dir.listFiles(new OssLogFileFilter());

        if (null != pFiles && pFiles.length > 0) {
            for (File pFile : pFiles) {
                pFile.delete();
            }
        }

        return 0;
    }

    /**
     * Selects files by the .log suffix that OssLogRoller gives every log name.
     */
    class OssLogFileFilter implements FilenameFilter {

        private OssLogFileFilter() {
        }

        @Override
        public boolean accept(File dir, String name) {
            if (name.endsWith(".log")) //文件后缀为.log的才能加入列表
            {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Prefixes each message with the current absolute file name.
     */
    private void logError(String action, String msg) {
        LoggerAdapter.m_defaultLogger.logError("file name : " + m_sAbsLogFileName
                + " can not " + action + ", err msg : " + msg);
    }
}
