/*
 * Shared constants for the scanner: scan-type bit flags, OCR type keys and integer message codes.
 */
package com.fenletro.app.zxing.define;

public class CommonDefine {
    /**
     * Each flag is a distinct power of two, so flags can be OR-ed into one mask, e.g. QR plus WX
     * gives 0x0005.
     */
    public static final int SCAN_TYPE_QR_CODE = 0x0001;
    public static final int SCAN_TYPE_BAR_CODE = 0x0002;
    public static final int SCAN_TYPE_WX_CODE = 0x0004;

    public static final String TYPE_OCR = "TYPE_OCR";
    public static final String TYPE_OCR_REMARK = "TYPE_OCR_REMARK";

    /**
     * Message codes are distinct consecutive values from 10003 to 10014, so one switch can tell
     * them apart.
     */
    public static final int auto_focus = 10003;
    public static final int restart_preview = 10004;
    public static final int decode_succeeded = 10005;
    public static final int decode_failed = 10006;
    public static final int quit = 10007;
    public static final int decode = 10008;
    public static final int focus = 10009;
    public static final int get_frame = 10010;
    public static final int decode_pic = 10011;
    public static final int decode_zoom = 10012;
    public static final int ocr_img = 10013;
    public static final int ocr_fail = 10014;
}
