/*
 * Holds statistics identifiers as compile-time constants, grouped by nested static classes that
 * each pair one or two integer report keys with the item-name strings recorded under them. No code
 * here runs; it only supplies values. Every key shown starts with the digit 7, so if one is handed
 * to ReportUtil.addCommonRecordByVid, isOssLogReport returns false and the route depends only on
 * whether the second parameter holds a comma. The recorded name is the string value, not the field
 * name, so renaming a field leaves reports unchanged while editing a value changes them. Being
 * static final compile-time constants, these values are inlined into calling classes, so a changed
 * value takes effect there only after those classes are recompiled.
 */
package com.tencent.wework.statistics;

public class StatisticsDefine {

    /**
     * Item names under key 79503252; in this class each value is identical to its field name, so
     * the field name can be read directly as the recorded string.
     */
    public static class ExternalWechat {
        //移动客户群-微信-联系人
        public static final int KEY = 79503252;
        public static final String wechat_addressbook = "wechat_addressbook";//微信页面
        public static final String new_contacts = "new_contacts";//发送给朋友页面
        public static final String new_contacts_add = "new_contacts_add";//发送给朋友页面-添加
        public static final String new_contacts_add_invite = "new_contacts_add_invite";//发送给朋友页面-立即邀请
        public static final String phone_addressbook = "phone_addressbook";//微信页面-通讯录好友
        public static final String plus_wechat = "plus_wechat";//微信页面-+
        public static final String addressbook_add = "addressbook_add";//+-添加朋友
        public static final String add_scan = "add_scan";//+-扫一扫
        public static final String contacts_blank_add = "contacts_blank_add";//添加朋友页面-无通讯录添加
        public static final String search_from_add = "search_from_add";//添加朋友页面-搜索-添加
        public static final String new_contacts_addtocontacts = "new_contacts_addtocontacts";//添加到通讯录后可能认识的人中-添加
        public static final String external_contact = "external_contact";//外部联系人
        public static final String external_contact_add = "external_contact_add";//外部联系人-添加
        public static final String new_apply = "new_apply"; //申请与通知
        public static final String new_apply_add = "new_apply_add";//申请与通知-添加
        public static final String search_from_newcontact = "search_from_newcontact";//申请与通知-搜索外部联系人
        public static final String new_contacts_profile = "new_contacts_profile";//申请与通知-搜索外部联系人-个人信息
        public static final String new_contacts_message = "new_contacts_message";//申请与通知-搜索外部联系人-个人信息-发消息
        public static final String search_from_main = "search_from_main";//发现-搜索
        public static final String search_from_address = "search_from_address";//通讯录-搜索
        public static final String push_card_add = "push_card_add";//弹窗添加好友
        public static final String new_contacts_addtocontacts_invite = "new_contacts_addtocontacts_invite";  //发现-添加到通讯录后可能认识的人 邀请
    }

    /**
     * Item names under key 79503260, each value identical to its field name. The setting_close_*
     * and setting_open_* names form four matched pairs over address, duty, mail and phone, so a
     * new setting type would need one name in each set to keep the pairing.
     */
    public static class ExternalInfo {
        public static final int KEY = 79503260;
        public static final String apply_external_setting = "apply_external_setting"; //进入申请公开设置
        public static final String info_address = "info_address";  //成员信息选择地址
        public static final String setting_close_address = "setting_close_address";  //从开到关地址
        public static final String setting_close_duty = "setting_close_duty";//从开到关职务
        public static final String setting_close_mail = "setting_close_mail";//从开到关邮箱
        public static final String setting_close_phone = "setting_close_phone";//从开到关电话
        public static final String setting_open_address = "setting_open_address";//从关到开地址
        public static final String setting_open_duty = "setting_open_duty";//从关到开职务
        public static final String setting_open_mail = "setting_open_mail";//从关到开邮箱
        public static final String setting_open_phone = "setting_open_phone";//从关到开电话
        public static final String card_external_info = "card_external_info";  //名片外部信息展示
        public static final String me_info_external = "me_info_external";  //我的-个人信息外部好友权限设置
    }

    /**
     * All names here share the single KEY 79503281; the blank-line groups are a visual split only
     * and carry no separate key. Unlike the classes above, many values differ in case from their
     * field names, so logs must be searched by the value, not by the field name.
     */
    public static class SnsSuggest {
        //移动客户群-消息与日程(文件夹)-朋友圈曝光推荐
        public static final int KEY = 79503281;  //文件夹
        /**
         * Example of the case difference: the field folder_snssuggest_show records the string
         * folder_SNSsuggest_show, with SNS in capitals.
         */
        public static final String folder_snssuggest_show = "folder_SNSsuggest_show";//曝光
        public static final String folder_snssuggest_comfirm = "folder_SNSsuggest_comfirm";//确认
        public static final String folder_snssuggest_comfirm2 = "folder_SNSsuggest_comfirm2";//暂不
        public static final String folder_snssuggest_closed = "folder_SNSsuggest_closed";//关闭

        //移动客户群-消息与日程(文件夹-添加日程/日程已发送)-朋友圈曝光推荐
        public static final String add_snssuggest_show = "add_SNSsuggest_show";//曝光
        /**
         * The add_ group repeats the show, confirm and not-now trio of the folder_ group but has
         * no closed entry.
         */
        public static final String add_snssuggest_comfirm = "add_SNSsuggest_comfirm";//确认
        public static final String add_snssuggest_comfirm2 = "add_SNSsuggest_comfirm2";//暂不


        //移动客户群-消息与日程(通讯录/申请与通知-添加企业好友是否需要加到移动客户群)-朋友圈曝光推荐
        public static final String contact_addmember_sj_show = "contact_addMember_SJ_show";//曝光
        /**
         * These values carry SJ in capitals, so the recorded string is contact_addMember_SJ_click,
         * not the lowercase field name.
         */
        public static final String contact_addmember_sj_click = "contact_addMember_SJ_click";//点击
        public static final String contact_addmember_sj_comfirm = "contact_addMember_SJ_comfirm";//加到移动客户群

        //移动客户群-消息与日程(通讯录/申请与通知-添加企业好友是否需要向他推荐)-朋友圈曝光推荐
        public static final String contact_addmember_wx_show = "contact_addMember_WX_show";//曝光
        public static final String contact_addmember_wx_click = "contact_addMember_WX_click";//点击
        public static final String contact_addmember_wx_comfirm = "contact_addMember_WX_comfirm";//向他推荐
        /**
         * Sits in the WX group but records WXSJ, a string distinct from both
         * contact_addMember_SJ_show and contact_addMember_WX_show.
         */
        public static final String contact_addmember_wxsj_show = "contact_addMember_WXSJ_show";//曝光2

        /**
         * This trio follows the same show, confirm and second-confirm pattern as the folder_
         * names, recorded with WXsuggest in mixed case.
         */
        public static final String contact_addmember_wxsuggest_show = "contact_addMember_WXsuggest_show";//曝光
        public static final String contact_addmember_wxsuggest_comfirm = "contact_addMember_WXsuggest_comfirm";//向他推荐
        public static final String contact_addmember_wxsuggest_comfirm2 = "contact_addMember_WXsuggest_comfirm2";//暂不推荐
    }

    /**
     * One class holds two keys, KEY_79500025 and KEY_79505314, each named after its own value.
     * Nothing in the code binds a string to either key; the names above the second key sit with
     * the first and the rest with the second only by position in the source, so a caller must pick
     * the key itself.
     */
    public static class ElectronicCard {
        //移动客户群-名片
        public static final int KEY_79500025 = 79500025;
        public static final String me_mycard_view = "me_mycard_view";
        public static final String save_card = "save_card";
        public static final String add_card = "add_card";
        public static final String edit_card = "edit_card";
        public static final String share_feed_card = "share_feed_card";
        public static final String share_friends_card = "share_friends_card";
        /**
         * Style names form a grid: narrow and full widths, each with back1 to back3 plus a diy
         * entry, eight names in all.
         */
        public static final String style_narrow_back1 = "style_narrow_back1";
        public static final String style_narrow_back2 = "style_narrow_back2";
        public static final String style_narrow_back3 = "style_narrow_back3";
        public static final String style_full_back1 = "style_full_back1";
        public static final String style_full_back2 = "style_full_back2";
        public static final String style_full_back3 = "style_full_back3";
        public static final String style_full_diy = "style_full_diy";
        public static final String style_narrow_diy = "style_narrow_diy";

        //移动客户群-新名片
        public static final int KEY_79505314 = 79505314;

        /**
         * The names from here to the end of the class follow KEY_79505314 in the source; all
         * values are lowercase and identical to their field names.
         */
        public static final String card_style_blue = "card_style_blue";
        public static final String card_style_white = "card_style_white";
        public static final String card_style_black = "card_style_black";
        public static final String style_text = "style_text";
        public static final String card_button_edit = "card_button_edit";
        public static final String add_card_mail_start = "add_card_mail_start";
        public static final String add_card_mail_finish = "add_card_mail_finish";
        public static final String add_card_message = "add_card_message";
        public static final String mycard_view_mail_start = "mycard_view_mail_start";
        public static final String mycard_view_mail_finish = "mycard_view_mail_finish";
        public static final String mycard_view_message = "mycard_view_message";
        /**
         * Six numbered backgrounds, diy3_back1 to diy3_back6, plus diy3_back_diy, seven names in
         * all.
         */
        public static final String diy3_back1 = "diy3_back1";
        public static final String diy3_back2 = "diy3_back2";
        public static final String diy3_back3 = "diy3_back3";
        public static final String diy3_back4 = "diy3_back4";
        public static final String diy3_back5 = "diy3_back5";
        public static final String diy3_back6 = "diy3_back6";
        public static final String diy3_back_diy = "diy3_back_diy";
        /**
         * These parallel share_feed_card and share_friends_card above but end in _me, so the two
         * sets record different strings.
         */
        public static final String share_feed_me = "share_feed_me";
        public static final String share_friends_me = "share_friends_me";
    }

    /**
     * Key 78503207 with one success name and one matching _fail name for the same action.
     */
    public static class QuoteMessage {
        //移动客户群-引用消息
        public static final int KEY_78503207 = 78503207;
        public static final String quote_view_original = "quote_view_original";
        public static final String quote_view_original_fail = "quote_view_original_fail";
    }

    /**
     * Field names are uppercase while every value is the same text in lowercase, so lowercasing a
     * field name gives the recorded string.
     */
    public static class CustomerTagReport {
        //移动客户群-企业标签
        public static final int KEY = 79503205;
        public static final String HOMEPAGE_FILTER_SET = "homepage_filter_set";
        public static final String SETLABEL_CLICKFILTER = "setlabel_clickfilter";
        public static final String CORPCLIENT_CUSTOM_CORP_SORT = "corpclient_custom_corp_sort";
        public static final String MEMBERSTATISTICS_CLICKMEMBER = "memberstatistics_clickmember";
        public static final String HOMEPAGE_FILTER_LABEL = "homepage_filter_label";
        public static final String HOMEPAGE_FILTER_MEMBER = "homepage_filter_member";
        public static final String HOMEPAGE_FILTER_LABEL_MEMBER = "homepage_filter_label_member";
        public static final String SETLABEL_FILTER_LABELNONE = "setlabel_filter_labelnone";
        public static final String MYCLIENT_FILTER_LABEL = "myclient_filter_label";
        public static final String CORPCLIENT_MEMBER_PROFILE = "corpclient_member_profile";
    }

    /**
     * Key 78502730; every value begins with managecorp_appgroup and equals its field name.
     */
    public static class WorkbenchManage {
        //管理企业-管理工作台
        public static final int KEY_78502730 = 78502730;
        public static final String managecorp_appgroup = "managecorp_appgroup";
        public static final String managecorp_appgroup_display = "managecorp_appgroup_display";
        public static final String managecorp_appgroup_open = "managecorp_appgroup_open";
        public static final String managecorp_appgroup_open_name = "managecorp_appgroup_open_name";
        public static final String managecorp_appgroup_open_success = "managecorp_appgroup_open_success";
        public static final String managecorp_appgroup_sort = "managecorp_appgroup_sort";
        public static final String managecorp_appgroup_addgroup = "managecorp_appgroup_addgroup";
        public static final String managecorp_appgroup_addgroup_name = "managecorp_appgroup_addgroup_name";
        public static final String managecorp_appgroup_deletegroup = "managecorp_appgroup_deletegroup";
        public static final String managecorp_appgroup_editgroup = "managecorp_appgroup_editgroup";
        public static final String managecorp_appgroup_sortgroup = "managecorp_appgroup_sortgroup";
        public static final String managecorp_appgroup_display_switch = "managecorp_appgroup_display_switch";
        public static final String managecorp_appgroup_add_appear = "managecorp_appgroup_add_appear";
    }

    /**
     * Key 78503109 with three names that differ only in the middle word: dialog, dialogcard and
     * dialogpush.
     */
    public static class Vote {
        //企业投票-
        public static final int KEY_78503109 = 78503109;
        public static final String vote_dialog_enter = "vote_dialog_enter";
        public static final String vote_dialogcard_enter = "vote_dialogcard_enter";
        public static final String vote_dialogpush_enter = "vote_dialogpush_enter";
    }

    /**
     * Distinct from ElectronicCard and its two keys; names here go with 78503087. Field names mix
     * upper and lower case, but each value is its field name in lowercase, and NAMECARD_SHARE_PYQ
     * is the only one without the ecard_ prefix.
     */
    public static class ECard {
        //名片
        public static final int KEY_78503087 = 78503087;
        public static final String ECARD_ENTRY                                          = "ecard_entry";                                            //展开电子名片
        public static final String ecard_edit                                           = "ecard_edit";                                             //编辑名片页
        public static final String ecard_address_edit                                   = "ecard_address_edit";                                     //地址编辑
        public static final String ECARD_SHARE_WX_OK                                    = "ecard_share_wx_ok";                                      //分享到微信成功
        public static final String ecard_share_wx   = "ecard_share_wx";                                               //分享到微信
        public static final String ecard_no_phone   = "ecard_no_phone";                                                //名片无手机号
        public static final String ecard_no_title   = "ecard_no_title";                                                //名片无职务
        public static final String ecard_no_email   = "ecard_no_email";                                                //名片无邮箱
        public static final String NAMECARD_SHARE_PYQ                                   = "namecard_share_pyq";                                     //分享到朋友圈
    }

    /**
     * Key 79503225. The dialog_privacy_page_ and login_privacy_page_ names each pair a disagree
     * with an agree, shown respectively by privacy_update_dialog and login_privacy_page_show;
     * privacy_dialog_check is a separate name outside both pairs.
     */
    public static class PrivacySoc {
        //隐私管理
        public static final int KEY = 79503225;
        public static final String privacy_update_dialog = "privacy_update_dialog";//新隐私协议更新弹框展示
        public static final String dialog_privacy_page_disagree = "dialog_privacy_page_disagree";//新隐私协议更新弹框上不同意
        public static final String dialog_privacy_page_agree = "dialog_privacy_page_agree";//新隐私协议更新弹框上同意
        public static final String login_privacy_page_show = "login_privacy_page_show";//冷启动流程中分享内容弹框展示
        public static final String login_privacy_page_disagree = "login_privacy_page_disagree";//冷启动流程弹框上分享
        public static final String login_privacy_page_agree = "login_privacy_page_agree";//冷启动流程弹框上分享
        public static final String privacy_dialog_check = "privacy_dialog_check";//是否有勾选
    }
}
