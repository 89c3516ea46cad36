/*
 * Base for report records; report() logs the record's toString() line.
 */
package com.tencent.moai.platform.GYOssLog;

public abstract class OssLogObject {	

	@Override
	public abstract String toString();
	
	public void report()
	{
		OssLogManager.ossLogInfo(toString());		
	}
	
}
