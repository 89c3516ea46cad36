package com.tencent.wework.statistics;

/**
 * Groups statistic event names by feature, each nested class pairing one numeric KEY with string
 * values. Constant names can change freely, but the string values are the event names themselves.
 * Within each class the values are all distinct, so no two constants produce the same report under
 * one KEY.
 */
public class SS
{
  /**
   * All drive events below share this one KEY, so each is told apart only by its string value.
   */
  public static class EnterpriseDisk
  {
    /**
     * Like every KEY and string constant here, this is a compile-time constant, and Java inlines
     * it into the classes that use it. A changed value reaches those callers only once they are
     * recompiled too.
     */
    public static final int KEY = 79506034;

    /**
     * Several values in this class read differently from their constant names. This one says
     * "favorit", LOCAL_FILE's value says "file", and SAVE_TO_DRIVE's value says
     * "forward_to_drive_view". The value is what gets reported, so edit a string only when the
     * event name itself is meant to change.
     */
    public static final String ENTERPRISE_DISK_ADD_FILE_FAVORIT = "add_from_favorit_button";
    public static final String ENTERPRISE_DISK_ADD_FILE_LOCAL_FILE = "add_from_file_button";
    public static final String ENTERPRISE_DISK_ADD_FILE_NEW_FOLDER = "add_new_folder_button";
    public static final String ENTERPRISE_DISK_ADD_FILE_NEW_FOLDER_SUCCESS = "add_new_folder_success";
    public static final String ENTERPRISE_DISK_ADD_FILE_PHOTOS = "add_from_photos_button";
    public static final String ENTERPRISE_DISK_ADD_FILE_SCAN = "add_from_scan_button";
    public static final String ENTERPRISE_DISK_ADD_FILE_SUCCESS = "add_file_success";
    public static final String ENTERPRISE_DISK_ADD_FILE_UPLOAD = "add_upload_button";
    public static final String ENTERPRISE_DISK_CREATE_SELECT_MEMBER = "space_create_select_member";
    public static final String ENTERPRISE_DISK_CREATE_SPACE = "index_clicked_create_space";
    public static final String ENTERPRISE_DISK_CREATE_SUCCESS = "space_create_success";
    public static final String ENTERPRISE_DISK_DELETE_FILE = "file_delete_success";
    public static final String ENTERPRISE_DISK_DELETE_FILE_BATCH = "file_delete_success_multi";
    public static final String ENTERPRISE_DISK_EDIT_ADD_MEMBER = "space_edit_add_member";
    public static final String ENTERPRISE_DISK_EDIT_DISMISS = "space_edit_dismiss";
    public static final String ENTERPRISE_DISK_EDIT_DISMISS_COMFIRM = "space_edit_dismiss_confirm_button";
    public static final String ENTERPRISE_DISK_EDIT_EXIT_ADMIN = "space_edit_exit_admin";
    public static final String ENTERPRISE_DISK_EDIT_EXIT_CONFIRM = "space_edit_exit_confirm_button";
    public static final String ENTERPRISE_DISK_EDIT_EXIT_NO_ADMIN = "space_edit_exit_nonadmin";
    public static final String ENTERPRISE_DISK_EDIT_MEMBER_LIST = "space_edit_member_list";
    public static final String ENTERPRISE_DISK_EDIT_NAME = "space_edit_name";
    /**
     * The value names member rights rather than the "PERMISION" of the constant name; the value is
     * what gets reported.
     */
    public static final String ENTERPRISE_DISK_EDIT_PERMISION = "space_edit_member_rights";
    public static final String ENTERPRISE_DISK_FILE_SHOW_MENU = "file_menu_show_list";
    public static final String ENTERPRISE_DISK_FOLDER_ENTER = "folder_view";
    public static final String ENTERPRISE_DISK_FOLDER_ENTER_FROM_NOTIFICATION = "folder_view_notification";
    public static final String ENTERPRISE_DISK_FORWARD_DRIVE_SUCCESS = "forward_to_drive_success";
    public static final String ENTERPRISE_DISK_FORWARD_FILE = "file_forward_success";
    public static final String ENTERPRISE_DISK_FORWARD_FILE_BATCH = "file_forward_success_multi";
    public static final String ENTERPRISE_DISK_FORWARD_TO_SAVE_CLICK = "forward_to_drive_save_click";
    public static final String ENTERPRISE_DISK_FORWARD_WECHAT = "file_forward_wechat";
    public static final String ENTERPRISE_DISK_MAIN_ENTER = "index_view";
    public static final String ENTERPRISE_DISK_MAIN_ENTER_FROM_DESK = "index_view_desk";
    public static final String ENTERPRISE_DISK_MAIN_ENTER_FROM_NOTIFICATION = "index_view_notification";
    public static final String ENTERPRISE_DISK_MESSAGE_FORWARD_CLICK = "message_forward_click";
    public static final String ENTERPRISE_DISK_MOVE_FILE = "file_move_success";
    public static final String ENTERPRISE_DISK_MOVE_FILE_BATCH = "file_move_success_multi";
    public static final String ENTERPRISE_DISK_MY_SPACE_ADD_FILE = "mydrive_add_button";
    /**
     * This value, like those of SEARCH_ENTER and TRASH_ENTER, starts with a capital V. The capital
     * is part of the event name; a lower-cased value would be a different string.
     */
    public static final String ENTERPRISE_DISK_MY_SPACE_ENTER = "View_mydrive";
    public static final String ENTERPRISE_DISK_SAVE_TO_DRIVE = "forward_to_drive_view";
    public static final String ENTERPRISE_DISK_SEARCH_ENTER = "View_search";
    public static final String ENTERPRISE_DISK_SEARCH_MAIN = "search_in_index";
    public static final String ENTERPRISE_DISK_SEARCH_MY_SPACE = "search_in_mydrive";
    public static final String ENTERPRISE_DISK_SEARCH_SPACE = "search_in_space";
    public static final String ENTERPRISE_DISK_SEARCH_TRASH = "search_in_trash";
    public static final String ENTERPRISE_DISK_SPACE_ADD_FILE = "space_add_button";
    public static final String ENTERPRISE_DISK_SPACE_ADD_MEMBER_CLICK = "index_cell_menu_add_member_click";
    public static final String ENTERPRISE_DISK_SPACE_ENTER = "space_view";
    public static final String ENTERPRISE_DISK_SPACE_ENTER_FROM_NOTIFICATION = "space_view_notification";
    public static final String ENTERPRISE_DISK_SPACE_MENU_INFO_CLICK = "index_cell_menu_information_click";
    public static final String ENTERPRISE_DISK_SPACE_TOP_CLICK = "index_cell_menu_top_click";
    public static final String ENTERPRISE_DISK_SPACE_UNTOP_CLICK = "index_cell_menu_untop_click";
    public static final String ENTERPRISE_DISK_TRASH_DELETE = "trash_delete";
    public static final String ENTERPRISE_DISK_TRASH_ENTER = "View_trash";
    public static final String ENTERPRISE_DISK_TRASH_FILE_SHOW_MENU = "trash_menu_show";
    public static final String ENTERPRISE_DISK_TRASH_RECOVER = "trash_recover";
    public static final String ENTERPRISE_DISK_VIEW_FILE = "file_view";
    public static final String ENTERPRISE_DISK_VIEW_FILE_DOWNLOAD = "file_download_clicked";
    public static final String ENTERPRISE_DISK_VIEW_FILE_SHOW_MENU = "file_menu_show_detail";
    public static final String ENTERPRISE_DISK_VIEW_IMAGE_LONG_PRESS = "file_menu_show_longpress";
  }

  public static final class HolidaySplash
  {
    public static final int KEY = 79500017;
    //启动页入口曝光率;
    public static final String HOLIDAY_SPLASH_SHOW = "holiday_splash_show";
    //启动页入口点击;
    public static final String HOLIDAY_SPLASH_CLICK = "holiday_splash_click";
  }

  /**
   * Unlike most classes here, MeetingVoip also holds the helpers that report its events, besides
   * the event names.
   */
  public static class MeetingVoip
  {
    public static final int KEY = 79505634;

    public static final String MEETING_SYS = "meeting_sys";

    public static final String MEETING_SYY = "meeting_syy";

    public static final String MEETING_XJY = "meeting_xjy";

    public static final String MEETING_XJH = "meeting_xjh";

    //历史记录
    public static final String MEETING_ALLHISTORY = "meeting_allhistory";

    //预约点评;
    public static final String MEETING_APPOINT_COMMENT = "meeting_appoint_comment";

    public static final String AMEETING_AP_NEW_IMM = "ameeting_ap_new_imm";
    public static final String AMEETING_GROUP_NEW_IMM = "ameeting_group_new_imm";
    public static final String VMEETING_AP_NEW_IMM = "vmeeting_ap_new_imm";
    public static final String VMEETING_GROUP_NEW_IMM = "vmeeting_group_new_imm";
    
    public static final String MEETING_NEW_PICK_GROUP_CLICK = "meeting_new_pick_group_click";
    public static final String MEETING_ING_ATTACH_VIEW = "meeting_ing_attach_view"; // 会议中附件访问量

    // 按次数上报，每次计 1
    public static void addCommonRecordByVid(String vid) {
        // Each call reports a single occurrence. For example, three clicks mean three calls, each
        // adding 1L.
        addCommonRecordByVid(vid, 1L);
    }

    /**
     * Private, so code outside MeetingVoip can only report through the one-argument overload,
     * which always counts 1.
     */
    private static void addCommonRecordByVid(String vid, long lValue) {
        // Every event sent through this helper is recorded under MeetingVoip's own KEY. A constant
        // from another class passed as vid would still be filed under this KEY, not under its own
        // class's KEY.
        addCommonRecordPbByVid(KEY, vid, lValue);
    }
    
    public static final String MEETING_PRESSTIPS_NEW_MEETING = "meeting_presstips_new_meeting";
    
    public static final String MEETING_PRESSTIPS_MEETINGCLICK = "meeting_presstips_meetingclick";
    
    public static final String MEETING_DBCLICKTIPS_NEW_MEETING = "meeting_dbclicktips_new_meeting";

    public static final String MEETING_DBCLICKTIPS_MEETINGCLICK = "meeting_dbclicktips_meetingclick";

    //主动页面切到横屏
    public static final String MEETING_DOCDEMON_CLICKCHANGE_TOHORIZON = "meeting_docdemon_clickchange_tohorizon";

    //被动页面切到横屏
    public static final String MEETING_DOCDEMON_CHANGE_TOHORIZON = "meeting_docdemon_change_tohorizon";

    public static final String MEETING_YWXID = "meeting_ywxid";
    
  }

  public static class HardwareMeeting
  {
    public static final int KEY = 79505801;

    public static final String MEETING_HARDWARE_ADD = "meeting_hardware_add"; // 硬件会议添加新增
    public static final String MEETING_HARDWARE_BOOK = "meeting_hardware_book"; // 硬件会议预定
    /**
     * Reports one occurrence of vid along with hardwareId. The literal 1 widens to the long count
     * taken by the overload below.
     */
    public static void addCommonRecordByVid(String vid, String hardwareId) {
        addCommonRecordByVid(vid, 1, hardwareId);
    }

    public static void addCommonRecordByVid(String vid, long lValue, String hardwareId) {
    }
  }

  public static final class ShieldConversationFolder
  {
    public static final int KEY = 79500010;
    public static final String MUTE_FOLDER_OPEN = "mute_folder_open";

    //免打扰独立开启率;
    public static final String MUTE_FOLDER_SWITCH_ON = "mute_folder_switch_on";

    // 免打扰独立关闭率;
    public static final String MUTE_FOLDER_SWITCH_OFF = "mute_folder_switch_off";
  }

  public static final class LeaveInheritReport
  {
    public static final int KEY = 79500024;
    // 点击wework按钮
    public static final String SWITCH_WW_CLICK = "switch_ww_click";
    public static final String SWITCH_WW_PRO = "switch_ww_pro";
    public static final String SWITCH_WW_SEND = "switch_ww_send";
    // 选稍后提醒的调用次数
    public static final String SWITCH_WW_SEND_LATER = "switch_ww_send_later";
    // 选确定直接开启wework的调用次数
    public static final String SWITCH_WW_SEND_YES = "switch_ww_send_yes";
  }
  
  public static final class WorkflowApplyGuide
  {
    public static final int KEY = 78502254;

    // app引导提示条曝光量
    public static final String APP_GUIDE_BANNERSHOW = "app_guide_bannershow";
    //app引导提示条点击量
    public static final String APP_GUIDE_BANNERCLICK = "app_guide_bannerclick";
    //app引导提示条立即使用点击量
    public static final String APP_GUIDE_NOWCLICK = "app_guide_nowclick";
    //app引导提示条稍后同意点击量
    public static final String APP_GUIDE_LATERCLICK = "app_guide_laterclick";
  }
  
  public static final class WorkLog
  {
    public static final int KEY = 78502885;

    public static final String LOG_ENTER = "log_enter";
    public static final String LOG_ENTER_FOLDER = "log_enter_folder";
    public static final String LOG_ENTER_EDIT = "log_enter_edit";
    public static final String LOG_ENTER_LIST_EDIT = "log_enter_list_edit";
    public static final String LOG_ADD_RECORD_ENTER = "log_add_record_enter";
    public static final String LOG_FORMAT_BOLD_CLICK = "log_format_bold_click";
    public static final String LOG_FORMAT_CLICK = "log_format_click";
    public static final String LOG_FORMAT_BIGGER_CLICK = "log_format_bigger_click";
    public static final String LOG_FORMAT_BIGGEST_CLICK = "log_format_biggest_click";
    public static final String LOG_FORMAT_FONT_CLICK = "log_format_font_click";
    public static final String LOG_FORMAT_NORMAL_CLICK = "log_format_normal_click";
    public static final String LOG_FORMAT_SIGN_NUM_CLICK = "log_format_sign_num_click";
    public static final String LOG_FORMAT_SIGN_XM_CLICK = "log_format_sign_xm_click";
    
    public static final String LOG_NOTICE_RECEIVE = "log_notice_receive";
    public static final String LOG_NOTICE_RECEIVE_CLICK = "log_notice_receive_click";
    public static final String LOG_TXNOTICE_RECEIVE = "log_txnotice_receive";
    public static final String LOG_TXNOTICE_RECEIVE_CLICK = "log_txnotice_receive_click";
    
    public static final String LOG_NOTICE_RECEIVE_DISTURBOFF = "log_notice_receive_disturboff"; // 设置免打扰
    public static final String LOG_NOTICE_SS_RECEIVE_CLICK = "log_notice_ss_receive_click";
    
    public static final String LOG_ADD_REPORTER_CHANGE = "log_add_reporter_change";
    public static final String LOG_COMMENT_CONTENT_LIMIT = "log_comment_content_limit";
    public static final String LOG_COMMENT_EMOJI = "log_comment_emoji";
    public static final String LOG_COMMENT_NOTICE_CLICK = "log_comment_notice_click";
    public static final String LOG_DETAIL_AVATAR_CLICK = "log_detail_avatar_click";
    public static final String LOG_RECORD_CLICK = "log_record_click";
    public static final String LOG_RECORD_TIME_CLICK = "log_record_time_click";
    public static final String LOG_SUBMIT_CLIENT_PIC = "log_submit_client_pic";
    public static final String LOG_SUBMIT_CLIENT_LOG = "log_submit_client_log";
    
    public static final String LOG_DETAIL_SELF_FORWARD = "log_detail_self_forward";
    public static final String LOG_DETAIL_SELF_FORWARD_GROUP = "log_detail_self_forward_group";
    public static final String LOG_DETAIL_SELF_FORWARD_NOGROUP = "log_detail_self_forward_nogroup";

    // 其他成员的工作汇报转发事件统计
    public static final String LOG_DETAIL_REPORTER_FORWARD = "log_detail_reporter_forward";
    public static final String LOG_DETAIL_REPORTER_FORWARD_GROUP = "log_detail_reporter_forward_group"; // 同事的工作汇报汇报在群中转发
    public static final String LOG_DETAIL_REPORTER_FORWARD_NOGROUP = "log_detail_reporter_forward_nogroup"; // 同事的工作汇报汇报不在群中转发

    public static final String LOG_DETAIL_SELF_EDIT = "log_detail_self_edit";
    public static final String LOG_DETAIL_SELF_DEL_DEFINE = "log_detail_self_del_define";

    public static final String LOG_LOAD_FAIL = "log_load_fail";

    public static final String REPORTER_EXPORT_CLICK = "reporter_export_click";
    public static final String REPORT_NUMBER_STATS = "report_number_stats"; // 汇报数字统计
    public static final String REPORTER_GROUPCHAT_CLICK = "reporter_groupchat_click";
    public static final String REPORTER_PERSON_CHANGE = "reporter_person_change";
    public static final String DAYREPORTER_SINGLE_DATECHANGE = "dayreporter_single_datechange"; // 单日汇报切换天的次数

    /**
     * The SUBTEMPLATE constants carry "subtemplet" in their values. Renaming the constants leaves
     * reporting unchanged, while changing the values renames the events.
     */
    public static final String SUBTEMPLATE_CHANGE_TIME = "subtemplet_change_time";
    public static final String SUBTEMPLATE_FILTER_PEOPLE_CLICK = "subtemplet_filter_people_click";

    /**
     * The value is spelled differently from the constant name. The value as written identifies the
     * event, and it stays a separate event from REPORTER_STATS_CLICK and JUMP_REPORTER_STATS.
     */
    public static final String REPORTER_STATS = "reprorter_stats"; // 跳转到数据统计
    public static final String REPORTER_STATS_CLICK = "reporter_stats_click";
    public static final String JUMP_REPORTER_STATS = "jump_reporter_stats";
    public static final String REPORTER_STATS_DATECHANGE = "reporter_stats_datechange";
    public static final String DAYREPORTER_SECTION_DATECHANGE= "dayreporter_section_datechange"; // 汇报页切换天的次数
    public static final String REPORT_MORE_CLICK = "report_more_click";
    public static final String REPORT_MORE_HOME_CLICK = "report_more_home_click";

    public static final String NOTE_PREVIEW_SHOW = "note_preview_show";
    public static final String NOTE_GUIDE_SHOW = "note_guide_show"; // 首次使用用户指导曝光
    public static final String NOTE_OPTION = "note_option";
    public static final String GUIDE_SHOW_ENTER = "guide_show_enter";
    public static final String EMPTY_CLICK_ADD = "empty_click_add";
    public static final String NOTEMPTY_CLICK_ADD = "notempty_click_add";
    public static final String TJTAB_CLICK_EMPTY = "tjtab_click_empty";
    public static final String TJTAB_CLICK_NOTEMPTY = "tjtab_click_notempty";
    public static final String TJTAB_SUBTEMPLATE_CLICK = "tjtab_subtemplet_click";
    public static final String TJTAB_SUBTEMPLATE_CLICK_NOTEMPTY = "tjtab_subtemplet_click_notempty";
    public static final String TJTAB_MANAGE_CLICK = "tjtab_manage_click";
    public static final String TJTAB_MANAGE_TEMPLATE_CLICK = "tjtab_manage_templet_click";
    public static final String TJTAB_MANAGE_SUBTEMPLATE_CLICK = "tjtab_manage_subtemplet_click";

    public static final String REPORT_NUMBANNER_SHOW = "report_numbanner_show";
    public static final String REPORT_NUMBANNER_CLICK = "report_numbanner_click";
    public static final String REPORT_SET_FROM_WRITE = "report_set_from_write";
    public static final String REPORT_WRITE_SADMIN = "report_write_sadmin";

    public static final String REPORT_RECORDLIST = "report_recordlist"; // 汇报记录
    public static final String REPORT_RECORDLIST_FILTER_DATE = "report_recordlist_filter_date"; // 汇报记录时间筛选
    public static final String REPORT_RECORDLIST_FILTER_PERSON = "report_recordlist_filter_person";
    public static final String REPORT_RECORDLIST_FILTER_TEMPLET = "report_recordlist_filter_templet";

    /**
     * These two values are mixed case, unlike the rest of WorkLog. Keep them exactly as written,
     * since any change of case yields a different string.
     */
    public static final String ATTACHMENT_SIZE_EXCEED_MAX = "Attachment_Size_Exceed_Max";
    public static final String CONTENT_LENGTH_EXCEED_MAX = "Content_Length_Exceed_Max";
  }
  
  public static class ToDoList
  {
    public static final int KEY = 78503084;
    public static final int RIGHT_LONG_KEY = 78502618;

    public static final String ENTER_TODO_FROM_ME = "enter_todo_from_me"; //个人主页待办入口点击
    public static final String ENTER_TODO_FROM_BAR = "enter_todo_from_bar"; //会话顶部bar待办入口点击
    public static final String CLICK_CREATE_BUTTON = "click_create_button";
    public static final String DOUBLE_CLICK_BUBBLE = "double_click_bubble"; //双击气泡进入待办详情
    public static final String DOUBLE_CLICK_BLANK = "double_click_blank"; //双击气泡空白处进入待办详情
    public static final String DOUBLE_CLICK_BUBBLE_CREATE = "double_click_bubble_create"; //双击气泡进入待办创建页面
    public static final String DOUBLE_CLICK_BUBBLE_EDIT = "double_click_bubble_edit"; //双击气泡进入待办编辑页面
    public static final String CREATE_CHAT_INDEED = "create_chat_indeed"; //点击待办创建的次数
    public static final String CREATE_TODO_FROM_WX_INDEED = "create_todo_from_wx_indeed";
    public static final String FORWARD_CHAT_INDEED = "forward_chat_indeed"; //聊天记录转发的次数
    public static final String ENTER_TODO_INFO = "enter_todo_info";
    public static final String BACK_TO_CHAT = "back_to_chat";
    public static final String SHOW_TODO_BAR = "show_todo_bar"; //会话顶部bar展示
    public static final String TODO_CARD_CLICK = "todo_card_click"; //待办卡片点击
    public static final String GUIDE_PAGE_TRY = "guide_page_try"; //点击立即体验的次数
    public static final String GUIDE_PAGE = "guide_page"; //待办前置页界面展现
    /**
     * The value omits the "_uniq" found in the constant name; only the value is reported.
     */
    public static final String TODO_RIGHT_MOUSE_UNIQ = "todo_right_mouse";
    public static final String REMIND_ME_ALERT_SINGLE = "remind_me_alert_single"; //点击单聊提醒我的次数
    public static final String REMIND_ME_ALERT_MULTI = "remind_me_alert_multi"; //点击群聊提醒我的次数
    public static final String REMIND_ME_ALERT_MULTI_CHECK = "remind_me_alert_multi_check"; //勾选不再弹出此通知提醒我的次数
    public static final String REMIND_ME_ALERT_MULTI_CLOSE = "remind_me_alert_multi_close"; //关闭提示
    public static final String SET_TOP_BAR = "set_top_bar"; //添加置顶
    public static final String SET_NOT_TOP_BAR = "set_not_top_bar"; //取消置顶
    public static final String SHOW_IMCOMPLETE_TODO = "show_imcomplete_todo"; //显示未完成列表
    public static final String EXECUTOR_MARK_COMPLETED = "excutor_mark_completed"; //执行人标记为已完成
    public static final String REMOVE_EXCUTOR = "remove_excutor"; //移除执行人
  }
  public static class RencentContacts {
    public static final int KEY = 78503108;
    public static final String COMMON_CONTACT_MEMBER_CHOOSE = "common_contact_member_choose";
    //点击从最近联系人中添加
    public static final String RECENT_CONTACT_MEMBER_CHOOSE = "recent_contact_member_choose";
    public static final String RECENT_CONTACT_MEMBER_SHOW = "recent_contact_member_show";
    public static final String ADD_CONTACT_MEMBER_SUCC = "add_contact_member_succ";

  }
  public static class StarContacts {
    public static final int KEY = 78503225;
    //设置星标联系人
    public static final String SET_STAR_PEOPLE = "set_star_people";
    public static final String SELECT_STAR_PEOPLE = "select_star_people";
    public static final String MULTI_SET_STAR_PEOPLE = "multi_set_star_people";
    public static final String OPEN_STAR_PEOPLE_FOLDER = "open_star_people_folder";
    public static final String REMOVE_STAR_PEOPLE = "remover_star_people";
  }
}
