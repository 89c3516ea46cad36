/*
 * Gathers the Intent extra keys shared by the image pager screen and the code that launches it, so
 * both sides read and write the same strings. It also offers one helper that reads back the image
 * path array stored under the URL key.
 */
package com.tencent.wework.common.controller;

import android.content.Intent;

public class CommonImagePagerKey {
	
	public interface CommonImagePagerExtra {
		/**url数组*/
        public static final String EXTRA_KEY_IMAGE_URLS = "extra_key_image_urls";
                
        /**url的初始位置*/
        public static final String EXTRA_KEY_INIT_INDEX = "extra_key_init_index";
        
        /**saved data*/
        public static final String EXTRA_KEY_SAVED_DATA = "extra_key_saved_data";
        
        /**是否可以操作,是否可以保存图片, 等*/
        public static final String EXTRA_KEY_CAN_OPERATE = "extra_key_can_operate";
        
        public static final String EXTRA_KEY_SET_RESULT = "extra_key_set_result";
        /**是否需要全屏 */
        public static final String EXTRA_KEY_FULLSCREEN = "extra_key_fullscreen";

        public static final String EXTRA_KEY_ALLOW_LONG_PRESS = "extra_key_allow_long_press";

        public static final String EXTRA_KEY_OFF_SCREEN_PAGE_LIMIT = "extra_key_off_screen_page_limit";
        
        /** 是否准许图片编辑 */
        public static final String EXTRA_KEY_EDITABLE = "extra_key_editable";
        
        public static final String EXTRA_SINGLE_TAP_POP_OUT = "extra_key_single_tap_pop_out";
        
        /**是否可以通过微信分享*/
        public static final String EXTRA_KEY_CAN_SHARE_WX = "extra_key_can_share_wx";
        
        /**是否加密打包的*/
        public static final String EXTRA_KEY_IMAGE_ENCRYPT_PACK = "extra_key_image_encrypt_pack";
		
        
        /**如果大图没有, 用他下载*/
        public static final String EXTRA_KEY_IMAGE_FILEID = "extra_key_image_fileid";
        
        /**如果大图没有, 用他去得到缩略图*/
        public static final String EXTRA_KEY_IMAGE_FILETUMID = "extra_key_image_filetumid";
        
	}
			

	/**
	 * Returns the string array stored under EXTRA_KEY_IMAGE_URLS. It returns null both when that
	 * extra is absent and when reading throws, for instance on a null intent, so callers must
	 * check for null before use.
	 */
	public static String [] obtainPostEditImagePaths(Intent intent) {
		try {
			String[] paths = intent
					.getStringArrayExtra(CommonImagePagerExtra.EXTRA_KEY_IMAGE_URLS);
			return paths;
		} catch (Exception e) {
			return null;
		} 
	}
}
