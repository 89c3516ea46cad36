/*
 * Shared constants for the friends feature: addresses of admin web pages for customer, permission,
 * expansion and related applications; two event topic names; and error codes numbered 0 through 3.
 */
package com.tencent.wework.contact.controller;

public class FriendsKey {

    public static final String TIMELINE_AUTH_URL = "https://work.weixin.qq.com/wework_admin/customer/sns";

    public static final String EXPAND_CUSTOMER_LIMIT_URL = "https://work.weixin.qq.com/wework_admin/customer/personalExpansion";
    public static final String CUSTOMER_AUTH_URL = "https://work.weixin.qq.com/wework_admin/customer/permission";
    public static final String EMERGENCY_AUTH_URL = "https://work.weixin.qq.com/wework_admin/industry/medical/userApplyPermission";

    public static final String COPR_AUTH_URL = "https://work.weixin.qq.com/wework_admin/auth_center_for_mobile";
    public static  final String CRMROOM_MEMBER_LIMIT_URL = "https://work.weixin.qq.com/wework_admin/customer/expansion/room";

    public static final String PRODUCT_ALBUM_URL = "https://work.weixin.qq.com/wework_admin/customer/productAlbum/apply_permission";
    public static  final String AUTO_REPLY_URL = "https://work.weixin.qq.com/wework_admin/csAutoReply/admin_intro";
    public static  final String EXTERNAL_COLLECTION_URL = "https://work.weixin.qq.com/wework_admin/hongbao/paybill/bind_mch";
    public static  final String OUTFRIEND_AUTH_URL = "https://work.weixin.qq.com/wework_admin/guide/h5/wxconnection/applyperm";
    /**
     * These topic strings are plain event names, so senders and listeners must use exactly the
     * same value.
     */
    public static final String TOPIC_ADD_SELF_WECHAT_SUCCESS = "FriendsAddManager_TOPIC_ADD_SELF_WECHAT_SUCCESS";
    public static final String OUT_FRIEND_CHANGED = "out_friend_changed";

    /**
     * 0 means success, and 1 to 3 mark failures named for the service, bitmap handling and the wx
     * side.
     */
    public static final int FA_ERR_OK = 0;
    public static final int FA_ERR_SERVICE = 1;
    public static final int FA_ERR_BITMAP = 2;
    public static final int FA_ERR_WX = 3;
}
