/*
 * Routes statistics records to one of two OssLogManager calls, choosing by the key's leading digit
 * and by whether the payload holds several comma-separated fields. It also keeps current and
 * previous page names and titles in static fields written through plain setters, and defines
 * report ids and item-name strings for callers to pass in. addCommonRecordByVid is the decision
 * point and relies on isMoreParam and isOssLogReport, both public and callable on their own.
 */
package com.tencent.wework.statistics;

import com.tencent.moai.platform.GYOssLog.OssLogManager;

public class ReportUtil {

    public static String TAG = "ReportUtil";
    /**
     * Starts with 8, so isOssLogReport returns true and a record under this id goes to ossLogInfo
     * even with a single field.
     */
    public static final int ID_PERFORMANCE_WITH_SIZE = 80000118;
    /**
     * Starts with 7, so a record under this id reaches ossLogInfo only when param2 holds a comma;
     * otherwise it goes to offlineLogKV.
     */
    public static final int ID_FAILURE = 78502210; //失败统计
    /**
     * Static, so one set of page names and titles is shared by every caller in the process and
     * each setter replaces the previous value.
     */
    private static String mCurPage, mCurrpageTitle,mPrepage,mPrepageTitle;
    public static final int REPORTPAGETYPE_NORMAL = 0;//普通跳转
    public static final int REPORTPAGETYPE_APPBACKGROUND = 1;//APP退到后台
    public static final int REPORTPAGETYPE_APPFOREGROUND = 2;//APP从后台返回前台
    public static final int REPORTPAGETYPE_SHARETOWX = 3;//分享到微信

    /**
     * The trailing notes give field layouts by name and type, such as server_id:float,v:string;
     * they document the payload only and no code reads them.
     */
    public static final String ITEM_NAME_SEND_FILE_SUCC  = "send_file_success";// server_id:float,v:string // 发送文件_成功
    public static final String ITEM_NAME_SEND_FILE_FAIL  = "send_file_fail";// server_id:float,v:int // 发送文件_失败
    public static final String ITEM_NAME_SEND_PIC_SUCC  = "send_pic_success";// server_id:float,v:string// 发送图片_成功
    public static final String ITEM_NAME_SEND_PIC_FAIL  = "send_pic_fail";// server_id:float,v:int// 发送图片_失败
    public static final String ITEM_NAME_SEND_EXPRESSION_SUCC  = "send_expression_success";// server_id:float,v:string // 发送表情_成功
    public static final String ITEM_NAME_SEND_EXPRESSION_FAIL  = "send_expression_fail";// server_id:float,v:int // 发送表情_失败
    public static final String ITEM_NAME_DOWNLOAD_FILE_SUCC  = "download_file_success"; // 下载文件_成功
    public static final String ITEM_NAME_DOWNLOAD_FILE_FAIL  = "download_file_fail";// 下载文件_失败
    public static final String ITEM_NAME_DOWNLOAD_PIC_SUCC  = "download_pic_success";// 下载图片_成功
    public static final String ITEM_NAME_DOWNLOAD_PIC_FAIL  = "download_pic_fail";// 下载图片_失败
    public static final String ITEM_NAME_NETFLOW_UPLOAD  = "netflow_upload";// 上行流量
    public static final String ITEM_NAME_NETFLOW_DOWNLOAD  = "netflow_download";// 下行流量
    public static final String ITEM_NAME_SEND_MESSAGE_SUCC  = "send_message_success";// sum:uint32,server_id:float,v:int
    public static final String ITEM_NAME_SEND_MESSAGE_FAIL  = "send_message_fail";// server_id:float,cgi_id:float,req_size:float
    public static final String ITEM_NAME_REQUEST_MESSAGE_RESULT_UNORDERED  = "request_message_result_unordered";// server_id:float,cgi_id:float,req_size:float
    public static final String ITEM_NAME_REQUEST_MESSAGE_TIMEOUT  = "request_message_timeout";// server_id:float,cgi_id:float,req_size:float
    public static final String ITEM_NAME_C2C = "c2c_up_and_down";// server_id:float,send_time:int,send_msg_id:int,send_msg_len:float,recv_time:int,recv_sync_key:string,upload:int,download:int
    public static final String ITEM_NAME_DOWN_PIC = "down_pic";// server_id:float,req_len:float,resq_len:float,url_path:string,send_time:int,recv_time:float
    public static final String ITEM_NAME_SEND_PIC = "send_pic";// 同上
    public static final String ITEM_NAME_SEND_FILE = "send_file";// 同上
    public static final String ITEM_NAME_SEND_VIDEO = "send_video";// 同上
    public static final String ITEM_NAME_APPPUSH_SWITCH_CLOSE = "apppush_switch_close";// counter
    public static final String ITEM_NAME_CPU_ARMV6 = "cpu_armv6_fix";// void
    public static final String ITEM_NAME_PROCESS_RESTART = "process_restart";
    public static final String ITEM_NAME_GAP_PUSH_TIMESPACE = "gap_push_timespace";
    public static final String ITEM_NAME_SHOW_ORGANIZATION = "Show_Organization";// 基础组织架构是否显示
    public static final String ITEM_NAME_MEMORY_AVG = "memory_avg";// 平均值
    public static final String ITEM_NAME_MEMORY_MAX = "memory_max";// 最大值

    // 数据含多个字段或 key 以 8 开头时走 OSS 日志，否则走离线 KV 上报
    public static void addCommonRecordByVid(int key, String param1, String param2) {
        // Example: key 80000118 with param2 "a" goes to ossLogInfo because of the key; 78502210
        // with "x,y" goes there because of the comma; 78502210 with "x" or null goes to
        // offlineLogKV.
        if (isMoreParam(param2) || isOssLogReport(key)) {
            OssLogManager.ossLogInfo(key, param1, param2);
        } else {
            OssLogManager.offlineLogKV(key, param1, param2);
        }
    }


    public static void  addC2CRecord( String mMessage, long mMessageTime, long mMessageSendTime,int mServerId,
            boolean mSendTimeout, int mInLen,long mOutLen
    ) {
    }

    /**
     * Splits on commas and counts the pieces: null returns false before splitting, "" and "a" each
     * give one piece so false, and "a,b" gives true. String.split drops trailing empty pieces, so
     * "a," is false while ",a" is true.
     */
    public static boolean isMoreParam(String param) {
        if (null == param) {
            return false;
        }
        String[] list = param.split(",");
        if (null != list && list.length > 1) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Checks only the first character of the decimal form: keys beginning with 8 return true,
     * while keys beginning with 7, negative keys (which begin with '-') and all others return
     * false.
     */
    public static boolean isOssLogReport(int key){
        String keyValue  = String.valueOf(key);
        if(keyValue.startsWith("7")){
            return false;
        }
        if(keyValue.startsWith("8")){
            return true;
        }
        return false;
    }

    /**
     * Each setter stores its argument as given, null included, overwriting the value seen by every
     * caller.
     */
    public static void setPrepage(String prepage){
        mPrepage = prepage;
    }

    public static void setCurpage(String curpage){
        mCurPage  = curpage;
    }

    public static void setPrepageTitle(String prepageTitle){
        mPrepageTitle = prepageTitle;
    }

    public static void setCurrpageTitle(String currpageTitle){
        mCurrpageTitle = currpageTitle;
    }

    static int mSeq= 0;
    private static int sCount =0;

}
