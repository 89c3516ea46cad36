package com.tencent.wework.statistics;

/**
 * Holds statistics event strings grouped by feature. Each nested class pairs one int KEY with the
 * strings meant to go under it. Only GroupChatSelect adds helper methods; the other groups hold
 * constants only.
 */
public class SS {

    /**
     * Holds one report entry: an int id, a string key and an int value. The fields are public and
     * can be reassigned after construction.
     */
    public static class ReportItemWithIntegerValue {
        public int id;
        public String key;
        public int value;

        /**
         * Stores the arguments as given, with no checks. A null key or any int value, including
         * zero or negative, is kept unchanged.
         */
        public ReportItemWithIntegerValue(int id, String key, int value) {
            this.id = id;
            this.key = key;
            this.value = value;
        }
    }

    public static class RegisterAndLogin {
        /**
         * Int id for this group's event strings below. The strings are plain constants; the id is
         * not combined into them.
         */
        public static final int KEY = 78502731;
        public static final String LOGIN_PHONE_NONE = "login_phone_none";
        public static final String LOGIN_PHONE_NONE_WX = "login_phone_none_wx";
        public static final String LOGIN_PHONE_LOGIN = "login_phone_login";
        public static final String LOGIN_WX_REGISTRATION = "login_wx_registration";
        public static final String LOGIN_WX_REGISTRATION_FILLED = "login_wx_registration_filled";
        public static final String LOGIN_WX_CREATE = "login_wx_create";
        public static final String LOGIN_WX_LOGIN = "login_wx_login";
        public static final String LOGIN_WX_MAIL = "login_wx_mail";
        public static final String LOGIN_WX_MAIL_CROP = "login_wx_mail_crop";
        public static final String LOGIN_WX_MAIL_CROPS = "login_wx_mail_crops";
        public static final String LOGIN_WX_MAIL_FILLED = "login_wx_mail_filled";
        public static final String LOGIN_WX_MAIL_WAIT = "login_wx_mail_wait";
        public static final String LOGIN_WX_MAIL_WAIT_REVIEW = "login_wx_mail_wait_review";
        public static final String LOGIN_WX_PHONE = "login_wx_phone";
        public static final String LOGIN_WX_PHONE_CROP = "login_wx_phone_crop";
        public static final String LOGIN_WX_PHONE_CROPS = "login_wx_phone_crops";
        public static final String LOGIN_WX_PHONE_WAIT = "login_wx_phone_wait";
        public static final String LOGIN_WX_PHONE_WAIT_REVIEW = "login_wx_phone_wait_review";
        public static final String LOGIN_WX_WAIT = "login_wx_wait";
        public static final String LOGIN_WX_WAIT_REVIEW = "login_wx_wait_review";
        public static final String LOGIN_WX_CROP = "login_wx_crop";
        public static final String LOGIN_WX_CROPS = "login_wx_crops";
        public static final String LOGIN_WX_CREATE_FILLED = "login_wx_create_filled";
        public static final String LOGIN_WX_CREATE_SUGGESTION = "login_wx_create_suggestion";
        public static final String LOGIN_WX_CREATE_SUGGESTIONS = "login_wx_create_suggestions";
        public static final String LOGIN_WX_GROUP_SUGGESTION = "login_wx_group_suggestion";
        public static final String LOGIN_WX_GROUP_SUGGESTION_NOT = "login_wx_group_suggestion_not";
        public static final String LOGIN_WX_GROUP_SUGGESTION_JOIN = "login_wx_group_suggestion_join";
        public static final String LOGIN_WX_GROUP_SUGGESTION_JOIN_FILLNAME = "login_wx_group_suggestion_join_fillname";
        public static final String LOGIN_WX_GROUP_SUGGESTION_JOIN_REVIEW = "login_wx_group_suggestion_join_review";
        public static final String LOGIN_WX_GROUP_SUGGESTION_JOIN_REVIEW_REJECT = "login_wx_group_suggestion_join_review_reject";
        public static final String LOGIN_WX_GROUP_SUGGESTION_JOIN_FORBIDDEN = "login_wx_group_suggestion_join_forbidden";
        public static final String LOGIN_WX_GROUP_SUGGESTION_JOIN_REVIEW_FILLED = "login_wx_group_suggestion_join_review_filled";
        public static final String LOGIN_WX_CREATE_SUGGESTION_JOIN = "login_wx_create_suggestion_join";
        public static final String LOGIN_WX_CREATE_SUGGESTION_NOT = "login_wx_create_suggestion_not";
        public static final String LOGIN_WX_CREATE_SUCCESS = "login_wx_create_success";
    }

    public static class NameCard {
        /**
         * Shared with NameCardStack. Changing it here alone would split card events that now share
         * one id.
         */
        public static final int KEY = 78502870;
        public static final String CARD_MOBILE_LOCAL = "card_mobile_local";
        public static final String CARD_MOBILE_LIST = "card_mobile_list";
        public static final String CARD_MOBILE_VIEW = "card_mobile_view";
        public static final String CARD_MOBILE_VIEW_ADD = "card_mobile_view_add";
        public static final String CARD_MOBILE_VIEW_ADD_CLICK = "card_mobile_view_add_click";
        public static final String CARD_MOBILE_VIEW_ADD_SEND = "card_mobile_view_add_send";
        public static final String CARD_MOBILE_SHARE_MSG = "card_mobile_share_msg";
        public static final String CARD_MOBILE_SCAN_PORTRAIT = "card_mobile_scan_portrait";
        public static final String CARD_MOBILE_SCAN_LANDSCAPE = "card_mobile_scan_landscape";
        public static final String CARD_MOBILE_SCAN_EDIT = "card_mobile_scan_edit";
        public static final String CARD_MOBILE_SCAN_SAVE = "card_mobile_scan_save";
        public static final String CARD_MOBILE_VIEW_MSG_CROP = "card_mobile_view_msg_crop";
        public static final String CARD_MOBILE_VIEW_MSG_FOREIGN = "card_mobile_view_msg_foreign";
    }

    public static class NameCardStack {
        /**
         * Same KEY as NameCard, so both groups' strings share one id. Their values stay apart only
         * by the card_me_ versus card_mobile_ prefix, so a new value here must not reuse a
         * card_mobile_ string.
         */
        public static final int KEY = 78502870;
        public static final String CARD_ME_EDIT_CLICK = "card_me_edit_click";
        public static final String CARD_ME_OPEN = "card_me_open";
        public static final String CARD_ME_SHARE = "card_me_share";
        public static final String CARD_ME_VIEW = "card_me_view";
        public static final String CARD_ME_OPEN_MSG = "card_me_open_msg";
        public static final String CARD_ME_ADD_NOTE = "card_me_add_note";
        public static final String CARD_ME_ADD_TAG_NEW = "card_me_add_tag_new";
        public static final String CARD_ME_ADD_TAG = "card_me_add_tag";
        public static final String CARD_ME_DELETE = "card_me_delete";
        public static final String CARD_ME_INFO_ADD = "card_me_info_add";
        public static final String CARD_ME_INFO_ADD_CLICK = "card_me_info_add_click";
        public static final String CARD_ME_INFO_CALL = "card_me_info_call";
        public static final String CARD_ME_INFO_MAIL = "card_me_info_mail";
        public static final String CARD_ME_INFO_LOCATION_CLICK = "card_me_info_location_click";
        public static final String CARD_ME_FILL = "card_me_fill";
        public static final String CARD_ME_SCAN = "card_me_scan";
        public static final String CARD_ME_SCAN_CARDS = "card_me_scan_cards";
        public static final String CARD_ME_OPEN_MSG_SAVE = "card_me_open_msg_save";

    }

    public static class CustomerService {
        /**
         * This id differs from every other KEY in this file, so these strings are grouped apart
         * from all other features.
         */
        public static final int KEY = 79503205;
        public static final String CLICK_SET_ENTRANCE_LEADER = "click_set_entrance_leader";
        public static final String CLICK_SET_ENTRANCE_ADMINISTRATOR = "click_set_entrance_administrator";
        public static final String CLICK_I_LEADER = "click_i_leader";
        public static final String CLICK_I_ADMINISTRATOR = "click_i_administrator";
        public static final String CLICK_CLIENT_FILTER = "click_client_filter";
        public static final String CLICK_SET_LOWER_RULE_LEADER = "click_set_lower_rule_leader";
        public static final String CLICK_SET_LOWER_RULE_ADMINISTRATOR = "click_set_lower_rule_administrator";
        public static final String SHARE_MEMBER_POWER_OPEN = "share_member_power_open";
        public static final String SHARE_MEMBER_POWER_CLOSE = "share_member_power_close";
        public static final String ASSIGN_MEMBER_POWER_OPEN = "assign_member_power_open";
        public static final String ASSIGN_MEMBER_POWER_CLOSE = "assign_member_power_close";
        public static final String CLICK_SET_RULE = "click_set_rule";
        public static final String CLICK_ADDMEMBER = "click_addmember";
        /**
         * The constant name reads COPEN, but the string ends in _open. Code that matches on the
         * value must use send_message_corp_power_open.
         */
        public static final String SEND_MESSAGE_CORP_POWER_COPEN = "send_message_corp_power_open";
        public static final String SEND_MESSAGE_CORP_POWER_CLOSE = "send_message_corp_power_close";
    }

    public static class CloudDisk {
        public static final int KEY = 78502971;
        /**
         * Most values here use the netdisc_ prefix, but some below use netdisk_. In each constant
         * the NETDISC/NETDISK part of the name matches its value's prefix, so check each literal
         * rather than assuming one prefix.
         */
        public static final String CLOUD_DISK_NETDISC_FOLDER_DELETE = "netdisc_folder_delete";
        public static final String CLOUD_DISK_NETDISC_FOLDER_NEWADD = "netdisc_folder_newadd";
        public static final String CLOUD_DISK_NETDISC_FOLDER_MOVE = "netdisc_folder_move";
        public static final String CLOUD_DISK_NETDISC_FOLDER_RENAME = "netdisc_folder_rename";
        public static final String CLOUD_DISK_NETDISC_FILE_DELETE = "netdisc_file_delete";
        public static final String CLOUD_DISK_NETDISC_FILE_COLLECT = "netdisc_file_collect";
        public static final String CLOUD_DISK_NETDISC_FILE_MOVE = "netdisc_file_move";
        public static final String CLOUD_DISK_NETDISC_FILE_RENAME = "netdisc_file_rename";
        public static final String CLOUD_DISK_NETDISC_FILE_REUPLOAD = "netdisc_file_reupload";
        public static final String CLOUD_DISK_NETDISC_DESCRIP_EDIT = "netdisc_descrip_edit";
        public static final String CLOUD_DISK_NETDISC_ENTER = "netdisc_enter";
        public static final String CLOUD_DISK_NETDISC_FILE_FORWARD = "netdisc_file_forward";
        public static final String CLOUD_DISK_NETDISC_SHAREAREA_NEWADD = "netdisc_sharearea_newadd";
        public static final String CLOUD_DISK_NETDISC_SHAREAREA_SET = "netdisc_sharearea_set";
        public static final String CLOUD_DISK_NETDISC_SHAREAREA_MEMBER_VIEW = "netdisc_sharearea_member_view";
        public static final String CLOUD_DISK_NETDISC_SHAREAREA_OUT = "netdisc_sharearea_out";
        public static final String CLOUD_DISK_NETDISC_SHAREAREA_DELETE = "netdisc_sharearea_delete";
        public static final String CLOUD_DISK_NETDISC_SEARCH = "netdisc_search";
        public static final String CLOUD_DISK_NETDISK_DETAIL_VIEW = "netdisk_detail_view";
        public static final String CLOUD_DISK_NETDISC_WX_SAVE = "netdisc_wx_save";
        public static final String CLOUD_DISK_NETDISC_HH_SAVE = "netdisc_hh_save";
        public static final String CLOUD_DISK_NETDISC_HH_NOTICE_CLICK = "netdisc_hh_notice_click";
        public static final String CLOUD_DISK_NETDISC_COMMENT_EDIT = "netdisc_comment_edit";
        public static final String CLOUD_DISK_NETDISK_SHARE_WX = "netdisk_share_wx";
        public static final String CLOUD_DISK_NETDISK_UPLOAD_LOCAL = "netdisk_upload_local";
        public static final String CLOUD_DISK_NETDISK_FEEDS_WORK_ENTER = "netdisk_feeds_work_enter";
        public static final String CLOUD_DISK_NETDISK_FEEDS_CONVER_ENTER = "netdisk_feeds_conver_enter";
        public static final String CLOUD_DISK_NETDISK_FEEDS_CREATEZONE_USER = "netdisk_feeds_createzone_user";
        public static final String CLOUD_DISK_NETDISK_FEEDS_LIKE_USER = "netdisk_feeds_like_user";
        public static final String CLOUD_DISK_NETDISK_FEEDS_COMTREPLY_USER = "netdisk_feeds_comtreply_user";
        public static final String CLOUD_DISK_NETDISK_FEEDS_UPLOAD_USER = "netdisk_feeds_upload_user";
        public static final String CLOUD_DISK_NETDISK_FEEDS_UPLOAD_CORP = "netdisk_feeds_upload_corp";
    }

    public static class FileDisk {
        public static final int KEY = 78503102;
        /**
         * These values start with a capital F and mix case, unlike every other group. Keep the
         * case exactly as written when matching.
         */
        public static final String FILEDISK_DOWNLOAD_SUC = "Filedisk_Download_suc";
        public static final String FILEDISK_DOWNLOAD_FAIL = "Filedisk_Download_fail";
    }

    public static class QYPay {
        public static final int KEY = 78502970;
        public static final String PAY_CLIENT_FK_CARD_REC_CLICK = "pay_client_fk_card_rec_click";
        public static final String PAY_CLIENT_FK_CARD_FQ_CLICK = "pay_client_fk_card_fq_click";
        public static final String PAY_CLIENT_SK_CARD_REC_CLICK = "pay_client_sk_card_rec_click";
        public static final String PAY_CLIENT_SK_CARD_FQ_CLICK = "pay_client_sk_card_fq_click";
        public static final String PAY_CLIENT_SK_CARD_ATTEN_CLICK = "pay_client_sk_card_atten_click";
    }

    public static class MailRecvBox {
        public static final int KEY = 78502205;
        /**
         * The constant names split MAIL_LIST into two words, but the values join them as maillist.
         */
        public static final String MAIL_MAIL_LIST_SHOW = "mail_maillist_show";
        public static final String MAIL_MAIL_LIST_SEARCH = "mail_maillist_search";
        public static final String MAIL_MAIL_LIST_SITTING = "mail_maillist_sitting";
        public static final String MAIL_MAIL_LIST_WRITE = "mail_maillist_write";
        public static final String MAIL_MAIL_LIST_REFRESH = "mail_maillist_refresh";
        public static final String MAIL_MAIL_LIST_DELETE = "mail_maillist_delete";
        public static final String MAIL_MAIL_LIST_READMAIL = "mail_maillist_readmail";
        public static final String MAIL_MAIL_LIST_WEBAD = "mail_maillist_webad";
        public static final String EML_OPEN = "eml_open";
        public static final String EML_OPEN_ATTACHMENT = "eml_open_attachment";
        public static final String EML_SHARE = "eml_share";
        public static final String EML_SHARE_ATTACHMENT = "eml_share_attachment";
        public static final String EML_OPEN_FAIL = "eml_open_fail";
        /**
         * The value is eml_open_refw; it includes open, which the constant name leaves out.
         */
        public static final String EML_REFW = "eml_open_refw";
        /**
         * The three calendar constants are named in lower case, identical to their values.
         */
        public static final String mail_calendar_close = "mail_calendar_close";
        public static final String mail_calendar_read_mail = "mail_calendar_read_mail";
        public static final String mail_calendar_read_meeting = "mail_calendar_read_meeting";
    }

    public static class GroupChatSelect {
        /**
         * Read by the addCommonRecordByVid helpers below, so changing it moves every event sent
         * through them to the new id.
         */
        public static final int KEY = 79503294;
        public static final String NEWCHAT_OPEN_CHOOSEPAGE = "newchat_open_choosepage";
        public static final String NEWCHAT_CLICK_MYCLIENT_TAB = "newchat_click_myclient_tab";
        public static final String NEWCHAT_CLICK_WECHAT_TAB = "newchat_click_wechat_tab";
        public static final String NEWCHAT_CLICK_EXTERNAL_TAB = "newchat_click_external_tab";
        public static final String NEWCHAT_CLICK_CONT_TAB = "newchat_click_cont_tab";
        public static final String NEWCHAT_CLICK_SEARCH = "newchat_click_search";
        public static final String NEWCHAT_OPEN_SHOWMYCLIENT = "newchat_open_showmyclient";
        public static final String NEWCHAT_OPEN_SHOWWECHAT = "newchat_open_showwechat";
        public static final String NEWCHAT_OPEN_SHOWCOMMON = "newchat_open_showcommon";
        public static final String NEWCHAT_OPEN_SHOWEXTERNAL = "newchat_open_showexternal";
        public static final String NEWCHAT_CLICK_MYCLIENT_TAB_CHECK = "newchat_click_myclient_tab_check";
        public static final String NEWCHAT_CLICK_WECHAT_TAB_CHECK = "newchat_click_wechat_tab_check";
        public static final String NEWCHAT_CLICK_EXTERNAL_TAB_CHECK = "newchat_click_external_tab_check";
        public static final String NEWCHAT_CLICK_CONT_TAB_CHECK = "newchat_click_cont_tab_check";
        public static final String NEWCHAT_CONFIRM = "newchat_confirm";
        /**
         * Separate string from NEWCHAT_CONFIRM, so one confirm action can be recorded under either
         * or both keys.
         */
        public static final String NEWCHAT_CONFIRM_MEMBERCOUNT = "newchat_confirm_membercount";
        public static final String NEWCHAT_SEARCH_RESULT_SHOW = "newchat_search_result_show";
        public static final String NEWCHAT_SEARCH_RESULT_CLICK = "newchat_search_result_click";
        public static final String NEWCHAT_EXTERNALGROUP_CLICK_CONFIRM = "newchat_externalgroup_click_confirm";
        public static final String NEWCHAT_EXTERNALGROUP_CLICK = "newchat_externalgroup_click";
        /**
         * NEWCHAT_COMMONTAB_CLICK and NEWCHAT_CLICK_COMMONTAB hold different strings. They are
         * separate events despite their near-identical names.
         */
        public static final String NEWCHAT_COMMONTAB_CLICK = "newchat_commontab_click";
        public static final String NEWCHAT_CLICK_COMMONTAB = "newchat_click_commontab";
        public static final String OLDSTARTCHAT_OPEN = "oldstartchat_open";
        public static final String OLDSTARTCHAT_CONFIRM = "oldstartchat_confirm";
        /**
         * Counterpart of NEWCHAT_CONFIRM_MEMBERCOUNT for the oldstartchat_ flow. The two prefixes
         * keep these events apart.
         */
        public static final String OLDSTARTCHAT_CONFIRM_MEMBERCOUNT = "oldstartchat_confirm_membercount";
        public static final String OLDSTARTCHAT_OPEN_SHOWEXTERNAL = "oldstartchat_open_showexternal";
        public static final String OLDSTARTCHAT_CLICK_SHOWEXTERNAL = "oldstartchat_click_showexternal";
        public static final String OLDSTARTCHAT_OPEN_SHOWMYCLIENT = "oldstartchat_open_showmyclient";
        public static final String OLDSTARTCHAT_CLICK_SHOWMYCLIENT = "oldstartchat_click_showmyclient";
        public static final String GURL_INNER_INVITE_WECHAT_SHOW = "gurl_inner_invite_wechat_show";

        /**
         * The one-argument form always sends 1 as the int. Use the two-argument form to send any
         * other number.
         */
        public static void addCommonRecordByVid(String extraStr) {
            addCommonRecordByVid(extraStr, 1);
        }

        /**
         * Always passes this class's KEY (79503294). A string from another group sent through here
         * is therefore recorded under the group chat id, not its own group's KEY.
         */
        public static void addCommonRecordByVid(String extraStr, int extraInt) {
            SS.addCommonRecordByVid(KEY, extraStr, extraInt);
        }
    }

    public static class VirtualInviteCorp {
        public static final int KEY = 78502868;

        public static final String CONTACT_MANAGE_CLICK = "contact_manage_click";
        /**
         * The name is spelled CONACT, but the value is contact_import_click. Search by the value,
         * not the name, to find every place this event is matched.
         */
        public static final String CONACT_IMPORT_CLICK = "contact_import_click";
        /**
         * The value keeps a capital M (addMember), so string comparisons must match case exactly.
         */
        public static final String CONTACT_CARD_ADDMEMBER_CLICK = "contact_card_addMember_click";

        public static final String LOGIN_FIRST_ENTER_SUCCESS = "login_first_enter_success";
        public static final String LOGIN_NOT_MY_COMPANY = "login_not_my_company";

        /**
         * Each invite event from here on comes in a pair: a plain _click string and an _as_click
         * string, recorded as distinct events.
         */
        public static final String INVITE_BUBBLE_CLICK = "invite_bubble_click";
        public static final String INVITE_BUBBLE_AS_CLICK = "invite_bubble_as_click";
        public static final String INVITE_INDEX_PLUS_CLICK = "invite_index_plus_click";
        public static final String INVITE_INDEX_PLUS_AS_CLICK = "invite_index_plus_as_click";
        public static final String INVITE_ADDRLIST_TOP_CLICK = "invite_addrlist_top_click";
        public static final String INVITE_ADDRLIST_TOP_AS_CLICK = "invite_addrlist_top_as_click";
        public static final String INVITE_ADDRLIST_BOTTOM_CLICK = "invite_addrlist_bottom_click";
        public static final String INVITE_ADDRLIST_BOTTOM_AS_CLICK = "invite_addrlist_bottom_as_click";

        public static final String LOGIN_FILL_CARD = "login_fill_card";
        public static final String MEMBER_REMOVE = "member_remove";
        public static final String PROFILE_NAME_CLICK = "profile_name_click";

        public static final String SUPPLEMENT_CLICK = "supplement_click";
        public static final String SUPPLEMENT_SCAN_CLICK = "supplement_scan_click";
        /**
         * The value says nextstep where the constant name says NEXT.
         */
        public static final String SUPPLEMENT_NEXT_CLICK = "supplement_nextstep_click";

        public static final String INVITE_ADD_PAGE_CLICK = "invite_add_page_click";
        public static final String INVITE_ADD_PAGE_AS_CLICK = "invite_add_page_as_click";
    }

    public static class MutilCorpMsgNotify {
        /**
         * This group's strings all start with corpmsg_. Keep that prefix on new values so they
         * match their neighbours.
         */
        public static final int KEY = 78503086;
        public static final String CORPMSG_SHOW = "corpmsg_show";
        public static final String CORPMSG_CHANGE = "corpmsg_change";
        public static final String CORPMSG_CLOSE = "corpmsg_close";
        public static final String CORPMSG_SET_VIP = "corpmsg_set_vip";
        public static final String CORPMSG_SET_CLOSE = "corpmsg_set_close";
    }
}
