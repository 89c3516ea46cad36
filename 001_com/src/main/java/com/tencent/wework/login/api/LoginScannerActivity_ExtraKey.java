/*
 * Intent extra key names for the login scanner screen; the trailing comments give each extra's
 * value type.
 */
package com.tencent.wework.login.api;

public class LoginScannerActivity_ExtraKey {
    public static String EXTRA_KEY_FROM_PAGE = "extra_key_from_page"; // int
    public static String EXTRA_KEY_QR_STR = "extra_key_qr_str"; // string
    public static String EXTRA_KEY_INTENT_DATA_PARAMS = "extra_key_intent_data_params"; // class of LoginScannerActivity_Params
    public static String FROM_FRIEND_ADD = "from_friend_add";
}
