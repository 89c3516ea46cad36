/*
 * Integer request codes from 257 to 264, used to tell activity results apart; each value is
 * distinct.
 */
package com.tencent.wework.filescan.api;

public class CustomAlbumActivity_RequestCode {
    public static final int REQUEST_CODE_FOR_PREVIEW_SELECT_IMAGE = 257;
    public static final int REQUEST_CODE_FOR_PREVIEW_ALL_IMAGE = 258;
    public static final int REQUEST_CODE_FOR_TAKE_PHOTO = 259;
    public static final int REQUEST_CODE_FOR_PREVIEW_PHOTO = 260;
    public static final int REQUEST_CODE_FOR_PREVIEW_SELECT_EXPRESSION = 261;
    public static final int REQUEST_CODE_FOR_FILE_SCAN = 262;

    /**
     * Continues the sequence after 262, so adding a code means picking an unused value.
     */
    public static final int REQUEST_CODE_FOR_PAINT_SELECT_IMAGE = 263;
    public static final int REQUEST_CODE_FOR_CONTINUOUS_CAMERA = 264; // 判断 连拍

}
