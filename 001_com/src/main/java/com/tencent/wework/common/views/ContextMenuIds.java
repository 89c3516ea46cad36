/*
 * Holds context-menu item ids as fixed int constants, most with a short label comment naming their
 * action. Every value in the class differs from the others, so any two entries can be told apart
 * by a plain comparison or a switch.
 */
package com.tencent.wework.common.views;

public class ContextMenuIds
{
    /** 复制 */
    public static final int MENU_ID_COPY = 2131823468;
    /** 转发至会话 */
    public static final int MENU_ID_FORWARD_TO_CONVERSATION = 2131822796;

    /** 转发至微盘 */
    public static final int MENU_ID_FORWARD_TO_CLOUD_DISK = 2131822044;

    /** 定位 */
    public static final int MENU_ID_LOCATE_MESSAGE = 2131825222;

    /** 拍照 */
    public static final int MENU_ID_GET_PIC_FROM_TAKE_PHOTO = 2131823118;

    /** 选择本地文件 */
    public static final int MENU_ID_SELECT_LOCAL_FILE = 2131822832;

    /**录像*/
    public static final int MENU_ID_GET_MEDIA_FROM_CUSTOM_CAMERA = 2131823119;

    // 语音聊天
    public static final int MENU_ID_VOIP_CALL_AUDIO = 2131828893;

    // 视频聊天
    public static final int MENU_ID_VOIP_CALL_VIDEO = 2131828898;

    //红包邀请微信好友
    public static final int MENU_ID_RED_ENV_INVITE_FROM_WX = 2131827377;

    // 以通讯录方式加人
    public static final int MENU_ID_ADD_NEW_CONTACT = 2131826161;

    // 选择已有通讯录联系人
    public static final int MENU_ID_ADD_EXIST_CONTACT = 2131820645;

    /**
     * Its value is one above MENU_ID_SELECT_FILE_FROM_FAVOR, and two above
     * MENU_ID_SELECT_FILE_FROM_CLOUD_DISK.
     */
    public static final int MENU_ID_SELECT_FILE_FROM_QY_DISK = 2131826175;

    // 从收藏中发文件
    public static final int MENU_ID_SELECT_FILE_FROM_FAVOR = 2131826174;

    // 选择微盘文件
    public static final int MENU_ID_SELECT_FILE_FROM_CLOUD_DISK = 2131826173;

    // 收藏
    public static final int MENU_ID_FAVOR = 2131826067;

    // 选择图片->填充 URL
    public static final int MENU_ID_SELECT_IMAGE_AS_URL = 2131826176;

    //以临时会话方式直接发起会话
    public static final int MENU_ID_INVITE_CONV_DIRECTLY = 2131823390;

    /**
     * These two name-card ids sit next to each other, one apart, just below
     * MENU_ID_NAME_CARD_ADD_FROM_SCAN.
     */
    public static final int MENU_ID_NAME_CARD_ADD_FROM_FRIEND = 2131826538;

    public static final int MENU_ID_NAME_CARD_ADD_FROM_CARD = 2131826537;

    //扫一扫加为好友
    public static final int MENU_ID_NAME_CARD_ADD_FROM_SCAN = 2131826539;

    //名片分享微信
    public static final int MENU_ID_NAME_CARD_SHARE_WECHAT = 2131826535;

    //名片分享企业微信
    public static final int MENU_ID_NAME_CARD_SHARE_WEWORK = 2131826536;

    //名片不共享
    public static final int MENU_ID_NAME_CARD_NOT_SHARE = 2131826543;

    //名片传真
    public static final int MENU_ID_NAME_CARD_FAX = 2131826522;

    //名片手机
    public static final int MENU_ID_NAME_CARD_MOBILE = 2131826524;

    //名片电话
    public static final int MENU_ID_NAME_CARD_TEL = 2131826526;

    /**
     * MENU_ID_CONTINUE_MARK and MENU_ID_GIVE_UP_MARK have no label comment, and their values
     * differ from every other id here.
     */
    public static final int MENU_ID_CONTINUE_MARK = 2131826163;

    public static final int MENU_ID_GIVE_UP_MARK = 2131826170;

    /**
     * These four ids, together with MENU_ID_GIVE_UP_MARK, take five consecutive values ending in
     * 167 through 171, so a new id placed in that range would clash.
     */
    public static final int MENU_ID_SAVE_TO_LOCAL = 2131826171;
    public static final int MENU_ID_EDIT = 2131826168;
    public static final int MENU_ID_EDIT_CURRENT_CONTACT = 2131826169;
    public static final int MENU_ID_DELETE = 2131826167;
}
