/*
 * Static front for a usage-log pipeline. Callers put device and session fields into one shared
 * OssLogBaseInfo and the log path and size limits into one shared OssLogOption, then emit records.
 * Most record paths post their work to the main thread through Threads.runOnMainThread;
 * ossLogInfo(String) and the ossLogInfo overload taking a vid run on the caller's thread. A record
 * either becomes a comma-separated line passed to the shared OssLogSevice, or an OSSLOG_* object
 * whose report() is called. The offline key-value overloads funnel into a few worker methods, and
 * those methods drop the record when app version, OS or log path is missing.
 */
package com.tencent.moai.platform.GYOssLog;

import com.tencent.moai.platform.GYOssLog.osslog.OssLogOption;
import com.tencent.moai.platform.GYOssLog.osslog.OssLogReport;
import com.tencent.moai.platform.osslog.OSSLOG_CommonErrorReport;
import com.tencent.moai.platform.osslog.OSSLOG_OffLineKVOne;
import com.tencent.moai.platform.osslog.OSSLOG_OffLineKVSVid;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;

import java.util.Date;

public class OssLogManager implements OssLogReport {
    /**
     * Read by every record method; the posted Runnables read it only when they run on the main
     * thread, not when they are posted.
     */
    private static OssLogBaseInfo ossBaseInfo = new OssLogBaseInfo();	
    /**
     * Written by the path and size setters below; Init hands this same object to OssLogAdapter.
     */
    private static OssLogOption ossLogOption = new OssLogOption();
    private static OssLogSevice ossLogSevice = new OssLogSevice();
 
    public static void setAppId(int appId) { 		ossBaseInfo.setAppId(appId); 	 }
    public static int getAppId() { return ossBaseInfo.getAppId(); }
    public static void setChannelId(String channelId) { ossBaseInfo.setChannelId(channelId); }
    public static String getChannelId() { return ossBaseInfo.getChannelId(); }
    public static void setAuthType(int authType) { ossBaseInfo.setAuthType(authType); }
    public static int getAuthType() { return ossBaseInfo.getAuthType(); }
    public static void setSid(String sid) { 	ossBaseInfo.setSid(sid); 	}
    public static String getSid() { 	return ossBaseInfo.getSid(); 	}
    public static void setVid(long vid) { 	ossBaseInfo.setVid(vid); 	}
    public static long getVid() { 	return ossBaseInfo.getVid(); 	}
    public static void setAppVersion(String appVersion) { 	ossBaseInfo.setAppVersion(appVersion); 	}
    public static String  getAppVersion() { 	return ossBaseInfo.getAppVersion(); 	}
    public static void setOs(String os) { 	ossBaseInfo.setOs(os); 	}
    public static String  getOs() { 	return ossBaseInfo.getOs(); 	}
    public static void setDeviceId(String deviceId) { 	ossBaseInfo.setDeviceId(deviceId); 	}
    public static String  getDeviceId() { 	return ossBaseInfo.getDeviceId(); 	}
    
    public static void setOssLogPath(String ossLogPath) { 	ossLogOption.m_sOssLogPath = ossLogPath; 	}
    public static String  getOssLogPath() { 	return ossLogOption.m_sOssLogPath; 	}
    
    public static void setPlatform(int val) { 	ossBaseInfo.setPlatform(val); 	}
    public static int  getPlatform() { 	return ossBaseInfo.getPlatform(); 	}
    public static void setImei(String val) { 	ossBaseInfo.setImei(val); 	}
    public static String  getImei() { 	return ossBaseInfo.getImei(); 	}
    public static void setDeviceType(String val) { 	ossBaseInfo.setDeviceType(val); 	}
    public static String  getDeviceType() { 	return ossBaseInfo.getDeviceType(); 	}
    public static void setScreenScale(String val) { 	ossBaseInfo.setScreenScale(val); 	}
    public static String  getScreenScale() { 	return ossBaseInfo.getScreenScale(); 	}
    public static void setScreenreSolution(String val) { 	ossBaseInfo.setScreenreSolution(val); 	}
    public static String  getScreenreSolution() { 	return ossBaseInfo.getScreenreSolution(); 	}
    
    
    public static void setMaxLogFileSize(int maxLogFileSize) { ossLogOption.m_iMaxLogFileSize = maxLogFileSize; }
    public static int getMaxLogFileSize() { return ossLogOption.m_iMaxLogFileSize; }
    public static void setMaxReportBufferSize(int maxReportBufferSize) { ossLogOption.m_iMaxReportBufferSize = maxReportBufferSize; }
    public static int getMaxReportBufferSize() { return ossLogOption.m_iMaxReportBufferSize; }	

    /**
     * Gives OssLogAdapter the option object that setOssLogPath, setMaxLogFileSize and
     * setMaxReportBufferSize write into.
     */
    public static void Init()
    {
    	OssLogAdapter.setOssLogOption(ossLogOption);    	
    }
    
    /**
     * Passes the raw line to the service unformatted and on the caller's thread;
     * OssLogObject.report goes through here.
     */
    public static void ossLogInfo(String sLog) {
        ossLogSevice.ossLogInfo(sLog);
    }	
    
    /**
     * A record whose value is a serialized message: the bytes go in as Base64 under the item name
     * "pb", in the line format of ossLogInfo.
     */
    public static void ossPbLogInfo(int iLogId, byte[] value) {
        ossLogInfo(iLogId, "pb", value == null ? "" : android.util.Base64.encodeToString(value, android.util.Base64.NO_WRAP));
    }

    public static void ossLogInfo( int iLogId, String sItemName, String val )
    {    	    	
		// Posted to the main thread, so the timestamp, vid, platform, OS and version are read when
		// the Runnable runs, not at the call.
		Threads.runOnMainThread( new Runnable() {
			@Override
			public void run() {
	    	    // Columns are log id, Unix seconds, vid, platform, OS, app version, item name,
	    	    // value; integer division truncates, so a getTime() of 5999 ms gives 5.
	    	    String sInOssLogInfo = String.format("%d,%d,%d,%d,%s,%s,%s,%s", iLogId, (new Date()).getTime()/1000, 	    		
	    	    		ossBaseInfo.getVid(), ossBaseInfo.getPlatform(), ossBaseInfo.getOs(), ossBaseInfo.getAppVersion(),
	    	    		sItemName, val);	
	    	    ossLogSevice.ossLogInfo(sInOssLogInfo);    	    
			}
		});
    }  
    

    /**
     * The arguments are copied into an OSSLOG_CommonErrorReport on the main thread, its report()
     * is called, and the same values then go to the debug log.
     */
    public static void ossErrLog(final int StatKey, final String sItemName, final double val, final long errcode, final String sErrmsg, final String sExtraMsg, final long vid  )
    {    	        
		Threads.runOnMainThread( new Runnable() {
			@Override
			public void run() {
				OSSLOG_CommonErrorReport commonReport = new  OSSLOG_CommonErrorReport();
				commonReport.setStatkey(StatKey);
				commonReport.setItemname(sItemName);
				commonReport.setValue(val);
				commonReport.setErrcode(errcode);
				commonReport.setErrmsg(sErrmsg);
				commonReport.setExtramsg(sExtraMsg);
				commonReport.setVid(vid);						
				commonReport.report();
				WwLog.d("ossErrLog", "StatKey: ", StatKey, " sItemName: ", sItemName, " val: ", val, " errcode: ", errcode, 
						"sErrmsg: ", sErrmsg, " sExtraMsg: ", sExtraMsg, " vid: ", vid );
			}
		});	    	
    }
    
    /**
     * Same column layout as the three-argument ossLogInfo, but it runs at once on the caller's
     * thread and uses the given vid instead of the stored one.
     */
    public static void ossLogInfo( int iLogId, String sItemName, String val, long vid )
    {
		String sInOssLogInfo = String.format("%d,%d,%d,%d,%s,%s,%s,%s", iLogId, (new Date()).getTime()/1000, 
				vid, ossBaseInfo.getPlatform(), ossBaseInfo.getOs(), ossBaseInfo.getAppVersion(),
				sItemName, val);	
		ossLogSevice.ossLogInfo(sInOssLogInfo);    	    
    }   
    
    public static void offlineLogKV( int iLogId, String sItemName, String val, long vid )
    {    	    	
		Threads.runOnMainThread( new Runnable() {
			@Override
			public void run() {		
				
				// If there is no app version, no OS or an empty log path, an error line with those
				// three values is logged and the record is dropped.
				if (ossBaseInfo.getAppVersion() == null || ossBaseInfo.getOs() == null || ossLogOption.m_sOssLogPath.length() == 0) 
				{
					String sAppVersion = StringUtil.getNullString(ossBaseInfo.getAppVersion());
					String sOs = StringUtil.getNullString(ossBaseInfo.getOs());
					String sOssLogPath = ossLogOption.m_sOssLogPath;
					LoggerAdapter.m_defaultLogger.logError(", app version" + sAppVersion + ", os :" + sOs
							+ ", osslog path : " + sOssLogPath );
					return;
				}

				// Past the guard, the values go into an OSSLOG_OffLineKVOne, which reports itself.
				OSSLOG_OffLineKVOne offLineOssKv = new OSSLOG_OffLineKVOne();
				offLineOssKv.setStatkey(iLogId);
				offLineOssKv.setItemName(sItemName);				
				offLineOssKv.setVal(val);
				offLineOssKv.setVid(vid);
				offLineOssKv.report();
				
				WwLog.d("offlineLogKV", "offlineLogKV iLogId: ", iLogId, " itemName: ",
						sItemName, " value: ", val, " id: ", vid );

			}
			});	
    	
    }
    
    public static void offlineLogKV( int iLogId, String sItemName )
    {
    	// A bare event counts as value 1 under the vid read now on the caller's thread; it passes
    	// through the long overload, which turns 1 into "1".
    	offlineLogKV( iLogId, sItemName, 1L, ossBaseInfo.getVid() );
    }

    public static void offlineLogKV( int iLogId, String sItemName, long val )
    {
    	// The stored vid is read here before posting, unlike ossLogInfo, which reads it inside the
    	// Runnable.
    	offlineLogKV( iLogId, sItemName, val, ossBaseInfo.getVid() );
    }

    public static void offlineLogKV( int iLogId, String sItemName, String val )
    {
    	offlineLogKV(iLogId, sItemName, val, ossBaseInfo.getVid() );
    }
    
    /**
     * Long.valueOf(val).toString() gives the decimal text, so 42L becomes "42" before the String
     * overload posts the record.
     */
    public static void offlineLogKV( final int StatKey, final String sItemName, final long val, final long vid )
    {
    	offlineLogKV(StatKey, sItemName, Long.valueOf(val).toString(), vid);
    }    
 
    /**
     * The int value and string id are reported through OSSLOG_OffLineKVSVid, behind the same guard
     * as the long-id variant.
     */
    public static void offlineLogKV( final int StatKey, final String sItemName, final int val, final String sVid )
    {
		Threads.runOnMainThread( new Runnable() {
			@Override
			public void run() {
				
				if (ossBaseInfo.getAppVersion() == null || ossBaseInfo.getOs() == null || ossLogOption.m_sOssLogPath.length() == 0) 
				{
					String sAppVersion = StringUtil.getNullString(ossBaseInfo.getAppVersion());
					String sOs = StringUtil.getNullString(ossBaseInfo.getOs());
					String sOssLogPath = ossLogOption.m_sOssLogPath;
					LoggerAdapter.m_defaultLogger.logError(", app version" + sAppVersion + ", os :" + sOs
							+ ", osslog path : " + sOssLogPath );
					return;
				}
				
				OSSLOG_OffLineKVSVid offLineKv = new OSSLOG_OffLineKVSVid();
				offLineKv.setStatkey(StatKey);
				offLineKv.setItemName(sItemName);				
				offLineKv.setVal(val);
				offLineKv.setSVid(sVid);
				offLineKv.report();			

			}
			});				
    }    
    
    /**
     * Writes a formatted line through the service instead of a report object; keyLong and
     * keyString fill extra columns.
     */
    public static void offlineLogKV( final int iLogId, final String sItemName, final String val, final long keyLong, final String keyString )
    {
		Threads.runOnMainThread( new Runnable() {
			@Override
			public void run() {
	
				// Same guard, but the error line also lists app id, auth type, sid, vid and device
				// id, so any one of these setup fields can be checked.
				if (ossBaseInfo.getAppVersion() == null || ossBaseInfo.getOs() == null || ossLogOption.m_sOssLogPath.length() == 0) 
				{
					int iAppId = ossBaseInfo.getAppId();
					int iAuthType = ossBaseInfo.getAuthType();
					String sSid = StringUtil.getNullString(ossBaseInfo.getSid());
					long id = ossBaseInfo.getVid();
					String sAppVersion = StringUtil.getNullString(ossBaseInfo.getAppVersion());
					String sOs = StringUtil.getNullString(ossBaseInfo.getOs());
					String sDeviceId = StringUtil.getNullString(ossBaseInfo.getDeviceId());
					String sOssLogPath = ossLogOption.m_sOssLogPath;
					
					LoggerAdapter.m_defaultLogger.logError("appid : " + iAppId + ", authtype : " + iAuthType + ", sid : " + sSid
							+ ", vid :" + id + ", app version" + sAppVersion + ", os :" + sOs
							+ ", deviceid :" + sDeviceId + ", osslog path : " + sOssLogPath );
					return;
				
				}
				
				
				// The column order differs from ossLogInfo: a fixed first column, then Unix
				// seconds, log id, keyLong, value, platform, OS, app version, item name,
				// keyString.
				String inOssLogInfo = String.format("78500000,%d,%d,%d,%s,%d,%s,%s,%s,%s", (new Date()).getTime() / 1000, 
						iLogId, keyLong, val, ossBaseInfo.getPlatform(), ossBaseInfo.getOs(), ossBaseInfo.getAppVersion(),
						sItemName, keyString
						);						
					 		    
				ossLogSevice.ossLogInfo(inOssLogInfo);				

			}
			});					    	    
    }    
    
    
    
    /**
     * Passes the shared base info to the service's report method.
     */
    public static void report()
    {
    	ossLogSevice.report(ossBaseInfo);
    }

	@Override
	public String compress(String sLog) {		
		return null;
	}

	@Override
	public String encrypt(String sLog) {		
		return null;
	}

	@Override
	public int report(String sLog) {	
		return 0;
	}
	
}
