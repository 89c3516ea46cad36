/*
 * Holds the CPU switches read by CpuChecker.getCpuFlag; reset marks them unset.
 */
package com.tencent.wecall.voip.utils;

public class CpuInfo {
	public boolean hasCpuInfo = false;
	public int enableArmv7;
	public int enableArmv6;

	public CpuInfo() {
		reset();
	}

	public void reset()
	{
		hasCpuInfo = false;
		enableArmv7 = -1;
		enableArmv6 = -1;
	}
	
}
