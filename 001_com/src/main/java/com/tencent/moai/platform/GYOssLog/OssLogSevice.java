/*
 * Receives formatted lines and base info from OssLogManager.
 */
package com.tencent.moai.platform.GYOssLog;

public class OssLogSevice 
{ 
	public OssLogSevice()
	{
	}

	public void ossLogInfo(String sLog) 
	{
	} 	

	public void report(OssLogBaseInfo ossBaseInfo) 
	{ 
	} 	
}
