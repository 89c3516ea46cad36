/*
 * Persists a read checkpoint as two decimal lines in rpos.brk under the given directory: first the
 * log time rounded down to the hour, then the read position. load() fills the fields from the
 * file, and save() writes them back and creates the file if it is absent. Both return 0 on success
 * and a negative code on failure. The fields stay 0 until they are set or loaded.
 */
package com.tencent.moai.platform.GYOssLog.osslog;

import com.tencent.moai.platform.GYOssLog.LoggerAdapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class OssLogBreakPoint {
	private long m_iLogTime;	
	private String m_sPath;
	private long m_iReadPos;
	
	public OssLogBreakPoint(String sPath) 
	{
		m_sPath = sPath;
		m_iLogTime = 0;
		m_iReadPos = 0;
	}
	
	public long getLogTime() {
		return m_iLogTime;
	}
	/**
	 * For example, 7265 becomes 7200.
	 */
	public void setLogTime(long iLogTime) 
	{	
		// rounded down to the full hour
		this.m_iLogTime = iLogTime/3600* 3600;
	}
	
	public long getReadPos() {
		return m_iReadPos;
	}
	
	public void setReadPos(long iReadPos) {
		this.m_iReadPos = iReadPos;
		return;
	}
	
	/**
	 * Returns -1002 when the file is missing, -1000 on a read error and -1003 when a line does not
	 * parse as a number; a return of 0 means both fields were replaced.
	 */
	public int load() {
	
		String sFileName = m_sPath + "/rpos.brk";  
		
		BufferedReader reader = null;
		try {			
			reader = new BufferedReader(new FileReader(new File(sFileName)));
			
			String line = null;			
			int ret = 0; 
			line = reader.readLine();
			
			if ( line == null)
			{
				ret = -1000;
			}
			
			
			m_iLogTime = Long.parseLong(line);
			// Rounded again on load, so a stored 7300 is read back as 7200.
			m_iLogTime = (m_iLogTime)/3600 * 3600;			
			
			line = reader.readLine();
			
			if ( line == null)
			{
				ret = -1000;
			}
			
			m_iReadPos = Long.parseLong(line);	
			
			reader.close();		

			return ret;
			
		} catch (FileNotFoundException e) {
			return -1002;
		} catch (IOException e) {
			return -1000;
		} catch (NumberFormatException e)
		{
			return -1003; 
		} finally {
			// Closing a BufferedReader twice is harmless; this close covers the paths where an
			// exception skips the close inside the try.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		
		
	}
	
	/**
	 * Returns 0 after writing, -1002 if the file cannot be opened for writing and -1001 on other
	 * I/O errors.
	 */
	public int save() {
		
		String sFileName = m_sPath + "/rpos.brk";  		
		
		try {
			
			File traceFile = new File(sFileName);
			
			if( !traceFile.exists())
			{
				traceFile.createNewFile();
			}
		    
			// FileWriter without append truncates the file, so it holds only the latest pair of
			// lines.
			BufferedWriter writer = new BufferedWriter(new FileWriter(traceFile));
			String sFile = String.valueOf(traceFile);
			long iLogTime = m_iLogTime ;
			long iReadPos = m_iReadPos;
			
			LoggerAdapter.m_defaultLogger.logInfo("break point file : " + sFile + ", logtime : " + iLogTime  + 
					", read pos : " + iReadPos);
			
			
			writer.write(String.format("%d\n", m_iLogTime));
			writer.write(String.format("%d\n", m_iReadPos));
			
			writer.close();
			
			return 0;
			
		} catch (FileNotFoundException e) 
		{
			return -1002;
		} catch (IOException e) 
		{
			return -1001;
		}
	}	
}
