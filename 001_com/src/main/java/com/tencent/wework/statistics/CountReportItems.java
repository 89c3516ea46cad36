/*
 * Sends statistics to OssLogManager and to OSSLOG report objects, and holds the numeric report ids
 * and string item names that callers pass in. Counter calls go to OssLogManager.offlineLogKV, or
 * to ossLogInfo when isOssLogReport accepts the id. Raw byte payloads go through addOssPbLogInfo.
 * Error, card and performance events are built as report objects and sent with report(). A shared
 * static map of start times lets a caller mark a named point with addSpeedCheckPoint and later
 * report the elapsed milliseconds with reportSpeedCheckPoint, which consumes the mark. Login
 * errors pass through a static table that turns a numeric auth step into a step name before being
 * forwarded.
 */
package com.tencent.wework.statistics;

import android.os.SystemClock;

import com.tencent.wework.common.utils.StatisticsUtil.EmCountReportItem;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.moai.platform.osslog.OSSLOG_SimpleErrorReport;
import com.tencent.moai.platform.osslog.OSSLOG_WeWorkPermance;
import com.tencent.moai.platform.osslog.OSSLOG_WeworkCard;

import java.util.HashMap;
import java.util.Map;

/**
 * OSS统计上报提供的工具类
 */
public class CountReportItems {
    public static final String logPath = "";
    public static final String logPbPath = "";
    public static final int REGISTER_ID = 78502815;
    public static final int PERSONAL_REGISTER_ID = 78502731;

    public static final int PSTN_ID = 78502168;
    public static final int RTX_SYNC_ID = 78502609;
    public static final int OFFID_CARD_MESSAGE_REPORT = 78502811;
    public static final int WECHAT_AUTH = 78503114;
    public static final int SHARE_WECHAT_REPORT_ID = 79505418;//分享到微信KEY

    // 名片分享
    public static final int SHARE_BCARD_STATEKEY = 79505361;
    public static final String SHARE_BCARD_SHARE_CARD = "business_card_share_card";
    public static final String SHARE_BCARD_SHARE_CARD_SUC = "business_card_share_card_suc";

    public static final String SHARE_BCARD_SHARE_PIC = "business_card_share_pic";
    public static final String SHARE_BCARD_SHARE_PIC_SUC = "business_card_share_pic_suc";

    public static final String SHARE_TO_ME = "share_to_me";
    public static final String SHARE_TO_ME_ADD = "share_to_me_add";

    public static final String SHARE_TO_OTHERS = "share_to_others";
    public static final String SHARE_TO_OTHERS_SUC = "share_to_others_suc";

    public static final String MYCOM_LEGALIZE_CLICK = "mycom_legalize_click";
    public static final String MYCOM_LEGALIZE_SHOW = "mycom_legalize_show";

    //	英文
    public static final String MULTI_LANGUAGE_ENGLISH_CORPID = "multi_language_english_corpid";
    public static final String MULTI_LANGUAGE_ENGLISH_VID = "multi_language_english_vid";


    public static final String STENCIL_CORP = "stencil_corp";

    // 切换企业
    public static final String QUICK_SWITCH_CLICK = "quick_switch_click";

    public static final String SUCC_SWITCH_CORP = "succ_switch_corp";

    public static void addCommonRecordCountNew(EmCountReportItem item, int count) {
    }

    /**
     * Takes both the numeric id and the item key from the enum item, so callers only choose the
     * item and the count.
     */
    public static void addCommonRecordCount(EmCountReportItem item, int count) {
        OssLogManager.offlineLogKV(item.id(), item.key(), count);
    }

    /**
     * Same as the two-argument form, but the count is tagged with the given corp id instead of
     * being logged without one.
     */
    public static void addCommonRecordCount(EmCountReportItem item, int count, long corpid) {
        OssLogManager.offlineLogKV(item.id(), item.key(), count, corpid);
    }

    /**
     * Holder for one report entry in either of two forms; the osslog flag records which
     * constructor filled it, and only the fields of that form are meaningful.
     */
    public static class ReportKV {
        public boolean osslog = false; // true,byte[]格式; false, KV格式
        public int logid; // KV格式id
        public String itemname; // KV格式key
        public int value; // KV格式value
        /**
         * Set only by the byte[] constructor; the key-value constructor leaves it null.
         */
        public byte[] rawValue;

        /**
         * Key-value form: osslog is false, rawValue stays null.
         */
        public ReportKV(int logid, String itemname, int value) {
            osslog = false;
            this.logid = logid;
            this.itemname = itemname;
            this.value = value;
        }

        /**
         * Raw form: osslog is true, itemname stays null and value stays 0.
         */
        public ReportKV(int logid, byte[] pbvalue) {
            osslog = true;
            this.logid = logid;
            this.rawValue = pbvalue;
        }
    }

    /**
     * 企业数据上报接口
     * corpid:目标企业id
     */
    public static void addCommonRecordById(int logId, String itemName, long corpid, String count) {
        // isMoreParam returns false for every value, so the branch depends only on
        // isOssLogReport(logId). Ids it rejects go out as an offline key-value entry, and ids it
        // accepts go through ossLogInfo. Both calls receive the same id, item name, count string
        // and corpid.
        boolean morpp = isMoreParam(count);
        if (morpp == false && isOssLogReport(logId) == false) {
            OssLogManager.offlineLogKV(logId, itemName, count, corpid);
        } else {
            OssLogManager.ossLogInfo(logId, itemName, count, corpid);
        }
    }

    public static void addCommonRecordBySpecialCount(int idKey, String itemKey, String strOssKey,
                                                     String userLimit, long corpId){
        // Note the argument order: the OSS key goes last, after the user limit and corp id.
        OssLogManager.offlineLogKV(idKey, itemKey,userLimit, corpId,strOssKey);
    }

    public static void addCommonRecordById(int idKey, String itemKey, String value, int ossType){
        // The OSS type is passed ahead of the value string, the reverse of this method's own
        // parameter order.
        OssLogManager.offlineLogKV(idKey, itemKey, ossType, value);
    }

    public static void addCommonRecordByCorpid(int id, String itemName, String value, long corpid) {
        // Same values, reordered: the corp id moves to the third slot expected by
        // addCommonRecordById, and the value becomes the count string.
        addCommonRecordById(id, itemName, corpid, value);
    }

    public static void addCommonRecordByCorpid(int id, String itemName, int value, long corpid) {
        // The int is turned into its decimal text first, for example 5 becomes "5", then it
        // follows the string path and its routing.
        addCommonRecordByCorpid(id, itemName, String.valueOf(value), corpid);
    }

    public static void addCommonRecordWithCurrVid(int id, String itemName) {
        // Only id and item name are passed; no value or corp id is supplied here.
        OssLogManager.offlineLogKV(id, itemName);
    }

    /**
     * Kept only as a forwarder; the string value goes unchanged to
     * ReportUtil.addCommonRecordByVid.
     */
    @Deprecated
    public static void addCommonRecordByVid(int id, String itemName, String value) {
        ReportUtil.addCommonRecordByVid(id,itemName,value);
    }

    @Deprecated
    public static void addCommonRecordByVid(int id, String itemName, int value) {
        // Converts the int to decimal text and uses the deprecated string overload, so it ends up
        // in ReportUtil.
        addCommonRecordByVid(id, itemName, String.valueOf(value));
    }

    @Deprecated
    public static void addCommonRecordByVid(int id, String itemName, long value) {
        // Same as the int overload, but for long values, for example 12345L becomes "12345".
        addCommonRecordByVid(id, itemName, String.valueOf(value));
    }


    public static void addCommonRecordPbByVid(int id, String itemName, long value) {
    }

    public static void addCommonRecordPbByVid(int id, String itemName, int value) {
    }

    public static void addCommonRecordPbByVid(int id, String itemName, String value) {
    }

    public static void addOssPbLogInfo(int id, byte [] value){
        // The byte array is handed over unchanged; no copy is made here.
        OssLogManager.ossPbLogInfo(id,value);
    }

    public static void addUserLoginStateReport(long statkey, long val, int module) {
        String.valueOf(module);
    }

    public static void addOSSLOG_WWUserQueryDetail(long t1, long t2, String emailTargets){
    }

    public static void addOSSLOG_WeWorkAppFileOperation(String itemName, int value) {
    }

    public static void addSimpleErrorReport(int statKey, String itemName, int val,
                                            String err_type, String res_path, int ihttp_status, int error_code, String error_message) {
        // Each argument is copied into the matching setter before report() sends it, so a null
        // string argument reaches the report object unchanged.
        OSSLOG_SimpleErrorReport report = new OSSLOG_SimpleErrorReport();
        report.setStatkey(statKey);
        report.setItemname(itemName);
        report.setVal(val);
        report.setErrortype(err_type);
        report.setResourcepath(res_path);
        report.setHttpstatus(ihttp_status);
        report.setErrorcode(error_code);
        report.setErrormessage(error_message);
        report.report();
    }

    public static void addCommonRecordByVidForCardMessage(int id, String itemName, int cardId, int linkId, long corpid) {
        // Built as a setter chain on a new OSSLOG_WeworkCard, then sent at once with report().
        new OSSLOG_WeworkCard()
                .setCardId(cardId)
                .setLinkId(linkId)
                .setCorpid(corpid)
                .setItemName(itemName)
                .report();
    }

    private static boolean isMoreParam(String value) {
        return false;
    }

    private static boolean isOssLogReport(int id){
        // Decides the route in addCommonRecordById; ReportUtil owns the list of ids that go
        // through ossLogInfo.
        return ReportUtil.isOssLogReport(id);
    }

    /**
     * 记录登录错误状态, 认证步骤转换为可读的名称
     */
    public static void  addLoginErrorMinReport(int type
            , int itme
            , String countLb, int module
            , String errorMsg
            , int authState, int loginState
            , String email){

        // Step codes found in mAuthStepMap are replaced by their names, for example 300 becomes
        // "get_grand_st_and_hkey". Codes not in the map, such as 250, are sent as their decimal
        // text "250".
        String authS =  mAuthStepMap.containsKey(authState) ?  mAuthStepMap.get(authState)
                : String.valueOf(authState);
        // The step name goes in the authStep slot and region is always passed as 0.
        addMiniteErrorReport(type, itme, countLb, module
                , errorMsg, authS, 0
                , loginState, email);
    }

    public static void addMiniteErrorReport(int type, int itme, String countLb, int module, String errorMsg,
                                            String authStep, int region, int loginState, String email) {
    }

    /**
     * Java runs this initializer and the static block below in textual order during class
     * initialization, which finishes before any static method can run, so the lookup in
     * addLoginErrorMinReport always sees the filled table.
     */
    private static Map<Integer, String> mAuthStepMap = new HashMap<>();
    static {
        // Codes are multiples of 100, from 100 to 1700; each code maps to exactly one step name.
        mAuthStepMap.put(100, "get_tgt_for_wx");
        mAuthStepMap.put(200, "get_tgt_for_mobile");
        mAuthStepMap.put(300, "get_grand_st_and_hkey");
        mAuthStepMap.put(400, "get_corp_list");
        mAuthStepMap.put(500, "get_sub_st");
        mAuthStepMap.put(600, "get_sub_hkey");
        mAuthStepMap.put(700,"get_sub_user_info");
        mAuthStepMap.put(800,"get_sub_corp_info");
        mAuthStepMap.put(900,"get_mobile_corp_list");
        mAuthStepMap.put(1000, "bind_wx");
        mAuthStepMap.put(1100, "wx_fresh_user_login");
        mAuthStepMap.put(1200, "mobile_fresh_user_login");
        mAuthStepMap.put(1300, "verify_corp_info");
        mAuthStepMap.put(1400, "verify_tobe_confirmed_corp");
        mAuthStepMap.put(1500,"get_or_check_captcha");
        mAuthStepMap.put(1600,"search_corp_get_captcha");
        mAuthStepMap.put(1700,"search_corp_list");

    };

    /**
     * 埋点计时开始
     * */
    public static HashMap<String, Long> mSpeedDot = new HashMap<>(20);
    /**
     * A null key is ignored. Marking a key again overwrites its earlier start time, so only the
     * latest mark is measured.
     */
    public static void addSpeedCheckPoint(String key){
        if(key == null)return;
        // elapsedRealtime counts milliseconds since boot, keeps running during deep sleep and is
        // not moved by wall-clock changes, so later minus earlier is a real duration.
        Long m = Long.valueOf(SystemClock.elapsedRealtime());
        mSpeedDot.put(key, m);
    }
    /**
     * Drops a mark without reporting it; a later reportSpeedCheckPoint on that key then returns
     * without doing anything.
     */
    public static void removeSpeedCheckPoint(String key){
        if(key == null)return;
        mSpeedDot.remove(key);
    }
    /**
     * 埋点上报结束，上报耗时并清除计时点
     * */
    public static void reportSpeedCheckPoint(String key) {
        // A null key, or a key never marked or already consumed, returns without sending anything.
        if(key == null) return;
        Long startDate = mSpeedDot.get(key);
        if (startDate == null) return;
        // The mark is removed before reporting, so each mark is reported at most once; a second
        // call on the same key stops at the null check above.
        mSpeedDot.remove(key);
        long max_date_c = SystemClock.elapsedRealtime();
        // For example, a mark at 5000 reported at 5350 gives 350 ms.
        long delta_c = max_date_c - startDate;
        // An elapsed time of zero is not reported.
        if (delta_c > 0) {
            // The long is cast to int, which keeps only the low 32 bits. The value goes through
            // the deprecated addCommonRecordByVid into ReportUtil under the fixed id 78502190,
            // with the key as item name.
            addCommonRecordByVid(78502190, key, (int) delta_c);
        }
    }
    /**
     * 带大小的耗时上报
     * */
    public static void reportSpeedCheckPoint(String key, int size) {
        // Same consume-once rules as the single-argument form, but the result goes out as an
        // OSSLOG_WeWorkPermance report instead of a counter.
        if(key == null) return;
        Long startDate = mSpeedDot.get(key);
        if (startDate == null) return;
        mSpeedDot.remove(key);
        // The cast happens before the check, so a difference above Integer.MAX_VALUE milliseconds
        // can wrap to a value of zero or below and is then skipped.
        int max_date_c = (int) (SystemClock.elapsedRealtime() - startDate);
        if (max_date_c >0){
            // The report carries the key as item name, the caller's size unchanged and the elapsed
            // milliseconds as time.
            new OSSLOG_WeWorkPermance()
                    .setItemname(key)
                    .setSize(size)
                    .setTime(max_date_c)
                    .report();
        }
    }

    /**
     * Holds constants only: one int KEY and string item names, each string being its constant's
     * name in lower case.
     */
    public final static class QmailBizCard {

        public static final int KEY = 79505399;
        public static final String QYXW_MAILSIGN_CARD_INVERI_APP = "qyxw_mailsign_card_inveri_app";
        public static final String QMAIL_BIZCARD_SETFORSIG_CLICK = "qmail_bizcard_setforsig_click";
        public static final String QMAIL_BIZCARD_SETFORSIG_CONFIRM = "qmail_bizcard_setforsig_confirm";
        public static final String QMAIL_BIZCARD_SETFORSIG_BRIEF_SET = "qmail_bizcard_setforsig_brief_set";

    }

    public static final String TAG = "StatisticsUtil";

    /**
     * Holds constants only, with no methods. The int KEY sits among string item names, and each of
     * those strings is its constant's name in lower case, for example COMMU_CONTACT is
     * "commu_contact".
     */
    public static final class HomeSchoolParentAttentionReport {
        public static final String COMMU_CONTACT = "commu_contact";
        public static final String COMMU_MORE = "commu_more";
        public static final String COMMU_MORE_GUIDE = "commu_more_guide";
        public static final String COMMU_NOTICE = "commu_notice";
        public static final String COMMU_NOTICE_CLICK_INVITEBAR = "commu_notice_click_invitebar";
        public static final String COMMU_NOTICE_CLICK_INVITEBAR_SEND = "commu_notice_click_invitebar_send";
        public static final String COMMU_NOTICE_CLICK_INVITEBAR_SEND_AMOUNT = "commu_notice_click_invitebar_send_amount";
        public static final String COMMU_NOTICE_NEW = "commu_notice_new";
        public static final String COMMU_NOTICE_NEW_ADDIMAGE = "commu_notice_new_addimage";
        public static final String COMMU_NOTICE_NEW_SELECT = "commu_notice_new_select";
        public static final String COMMU_NOTICE_NEW_SELECT_BLANK_NOACCESS = "commu_notice_new_select_blank_noaccess";
        public static final String COMMU_NOTICE_NEW_SELECT_BLANK_NOOBJECT = "commu_notice_new_select_blank_noobject";
        public static final String COMMU_NOTICE_NEW_SEND = "commu_notice_new_send";
        public static final String COMMU_NOTICE_SCHOOL = "commu_notice_school";
        public static final String COMMU_NOTICE_SCHOOL_APP = "commu_notice_school_app";
        public static final String COMMU_NOTICE_SCHOOL_APP_ADD = "commu_notice_school_app_add";
        public static final String COMMU_NOTICE_SCHOOL_APP_DELETE = "commu_notice_school_app_delete";
        public static final String COMMU_NOTICE_SCHOOL_AUTHORITY = "commu_notice_school_authority";
        public static final String COMMU_NOTICE_SCHOOL_AUTHORITY_ADD = "commu_notice_school_authority_add";
        public static final String COMMU_NOTICE_SCHOOL_AUTHORITY_ADD_ALL = "commu_notice_school_authority_add_all";
        public static final String COMMU_NOTICE_SCHOOL_AUTHORITY_ADD_MIX = "commu_notice_school_authority_add_mix";
        public static final String COMMU_NOTICE_SCHOOL_AUTHORITY_ADD_ONEBYONE = "commu_notice_school_authority_add_onebyone";
        public static final String COMMU_NOTICE_SCHOOL_AUTHORITY_ADD_ONLYTAG = "commu_notice_school_authority_add_onlytag";
        public static final String COMMU_NOTICE_SCHOOL_AUTHORITY_ADD_TEACHER = "commu_notice_school_authority_add_teacher";
        public static final String COMMU_NOTICE_SCHOOL_AUTHORITY_DELETE = "commu_notice_school_authority_delete";
        public static final String COMMU_NOTICE_SCHOOL_AUTHORITY_DELETE_TEACHER = "commu_notice_school_authority_delete_teacher";
        public static final String COMMU_NOTICE_SCHOOL_EDIT = "commu_notice_school_edit";
        public static final String COMMU_NOTICE_SCHOOL_EDIT_HEAD = "commu_notice_school_edit_head";
        public static final String COMMU_NOTICE_SCHOOL_EDIT_NAME = "commu_notice_school_edit_name";
        public static final String COMMU_NOTICE_SCHOOL_FOLLOW = "commu_notice_school_follow";
        public static final String COMMU_NOTICE_SCHOOL_FOLLOW_DETAIL_ADD = "commu_notice_school_follow_detail_add";
        public static final String COMMU_NOTICE_SCHOOL_FOLLOW_DETAIL_EDIT = "commu_notice_school_follow_detail_edit";
        public static final String COMMU_NOTICE_SCHOOL_FOLLOW_DETAIL_EDIT_SUC = "commu_notice_school_follow_detail_edit_suc";
        public static final String COMMU_NOTICE_SCHOOL_FOLLOW_DETAIL_MORE_DELETE = "commu_notice_school_follow_detail_more_delete";
        public static final String COMMU_NOTICE_SCHOOL_FOLLOW_DETAIL_TALK = "commu_notice_school_follow_detail_talk";
        public static final String COMMU_NOTICE_SCHOOL_FOLLOW_FILTER = "commu_notice_school_follow_filter";
        public static final String COMMU_NOTICE_SCHOOL_FOLLOW_SEARCH = "commu_notice_school_follow_search";
        public static final String COMMU_NOTICE_SCHOOL_INFORM = "commu_notice_school_inform";
        public static final String COMMU_NOTICE_SCHOOL_INFORM_DETAIL_ADD = "commu_notice_school_inform_detail_add";
        public static final String COMMU_NOTICE_SCHOOL_INFORM_DETAIL_TALK = "commu_notice_school_inform_detail_talk";
        public static final String COMMU_NOTICE_SCHOOL_INFORM_FILTER = "commu_notice_school_inform_filter";
        public static final String COMMU_NOTICE_SCHOOL_INFORM_SEARCH = "commu_notice_school_inform_search";
        public static final String COMMU_NOTICE_SCHOOL_PARENTEACHER = "commu_notice_school_parenteacher";
        public static final String COMMU_NOTICE_SCHOOL_PARENTEACHER_ADD = "commu_notice_school_parenteacher_add";
        public static final String COMMU_NOTICE_SCHOOL_PARENTEACHER_ADD_ALL = "commu_notice_school_parenteacher_add_all";
        public static final String COMMU_NOTICE_SCHOOL_PARENTEACHER_ADD_ONEBYONE = "commu_notice_school_parenteacher_add_onebyone";
        public static final String COMMU_NOTICE_SCHOOL_PARENTEACHER_ADD_ONLYTAG = "commu_notice_school_parenteacher_add_onlytag";
        public static final String COMMU_NOTICE_SCHOOL_PARENTEACHER_ADD_PART = "commu_notice_school_parenteacher_add_part";
        public static final String COMMU_NOTICE_SCHOOL_PARENTEACHER_ADD_TEACHER = "commu_notice_school_parenteacher_add_teacher";
        public static final String COMMU_NOTICE_SCHOOL_PARENTEACHER_DELETE = "commu_notice_school_parenteacher_delete";
        public static final String COMMU_NOTICE_SCHOOL_PATTERN = "commu_notice_school_pattern";
        public static final String COMMU_NOTICE_SCHOOL_PATTERN_ALL = "commu_notice_school_pattern_all";
        public static final String COMMU_NOTICE_SCHOOL_PATTERN_ONLY = "commu_notice_school_pattern_only";
        public static final String COMMU_NOTICE_SCHOOL_QR = "commu_notice_school_qr";
        public static final String COMMU_NOTICE_SCHOOL_QR_QQ = "commu_notice_school_qr_qq";
        public static final String COMMU_NOTICE_SCHOOL_QR_SAVE = "commu_notice_school_qr_save";
        public static final String COMMU_NOTICE_SCHOOL_QR_WECHAT = "commu_notice_school_qr_wechat";
        public static final String COMMU_NOTICE_SENT = "commu_notice_sent";
        public static final String COMMU_SETTINGS = "commu_settings";
        public static final String COMMU_SETTINGS_BATCH_IMPORT = "commu_settings_batch_import";
        public static final int KEY = 79505458;
        public static final String WORKSPACE_COMMU_CLICK = "workspace_commu_click";
    }
}
