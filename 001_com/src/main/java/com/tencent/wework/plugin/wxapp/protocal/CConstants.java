/*
 * Derives storage path constants from the directory FileManager.getPrivateSubDir(null) returns,
 * nesting MicroMsg and then WeixinWork/MicroMsg below it.
 */
package com.tencent.wework.plugin.wxapp.protocal;

import com.tencent.wework.common.utils.FileManager;

@Deprecated
public class CConstants {
	public static final String SDCARD_ROOT = FileManager.getPrivateSubDir(null).getAbsolutePath();
	public static final String DATAROOT_SDCARD_PATH = SDCARD_ROOT + "/MicroMsg/";
	public static String	DATAROOT_SDCARD_CAMERA_PATH = DATAROOT_SDCARD_PATH+ "WeixinWork/MicroMsg/";
}
