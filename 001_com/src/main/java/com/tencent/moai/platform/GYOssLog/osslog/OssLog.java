/*
 * Wraps a writer and a reader that share one log directory and roll rule, both configured from a
 * single OssLogOption. Lines are appended under the current Unix time. Reading, break point
 * saving, clearing and read position queries all go to the reader. The constructor also checks the
 * break point file and rewrites it when it cannot be loaded.
 */
package com.tencent.moai.platform.GYOssLog.osslog;

import java.util.Date;
import java.util.List;

public class OssLog {
	private OssLogOption m_logOption = null;
	private OssLogWriter m_ossLogWriter = null;
	private OssLogReader m_ossLogReader = null;	
	
	public OssLog(OssLogOption option) {
		m_logOption = option;
		// The reader is limited by the report buffer size and the writer by the maximum file size.
		m_ossLogReader = new OssLogReader(m_logOption.m_iLogRollRule, m_logOption.m_sOssLogPath, m_logOption.m_iMaxReportBufferSize);
		m_ossLogWriter = new OssLogWriter(m_logOption.m_iLogRollRule, m_logOption.m_sOssLogPath, m_logOption.m_iMaxLogFileSize);
		OssLogBreakPoint breakPoint = new OssLogBreakPoint(m_logOption.m_sOssLogPath);	
		
		// a break point that cannot be loaded is reset to the current log time
		if( breakPoint.load() == 0 )
			return;		
		// setLogTime rounds the roller's time down to the hour, and reading restarts at position
		// 0.
		breakPoint.setLogTime( new OssLogRoller(m_logOption.m_iLogRollRule).getLogTime() );
		breakPoint.setReadPos(0);
		breakPoint.save();		
	}
	
	public int ossLogInfo(String sLog) {
		long iLogTime = (new Date()).getTime()/1000;
		return m_ossLogWriter.write( iLogTime, sLog );
		
	}
	
	public int readOssLog(List<String> sLogList) {		
		return m_ossLogReader.read(sLogList);
	}

	public int saveBreakPoint()
	{
		return  m_ossLogReader.saveBreakPoint();
	}
	

	public int clearAllFile(){
		return m_ossLogReader.clearAllFile();		
	}
	
	
	public long currentReadLogPos()
	{
		return m_ossLogReader.getReadPos();
	}
	
	public int getReadSize()
	{
		return m_ossLogReader.getReadSize();
	}
	
	public long getReadLogTime()
	{
		return m_ossLogReader.getReadLogTime();
	}
	
}
