/*
 * Holds work-status constants and maps a status code to its list icon. WorkCondition gives the
 * codes 0 to 6, workConditionToListIcon turns one into a drawable id, and EventTopic and EventCode
 * name the event raised for icon updates.
 */
package com.tencent.wework.setting.model;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.wework.basemodel.R;

public class WorkStatus {
    private static final String TAG = "WorkStatus";
    /**工作状态图标更新的事件主题*/
    public interface EventTopic{
        String WORK_STATUS_ICON_UPDATA = "work_status_icon_updata";
    }
    /**工作状态图标更新的事件code*/
    public interface EventCode{
        int WORK_STATUS_ICON_UPDATA = 100;
    }
    /** 工作状态类型 */
    public interface WorkCondition{

        int FLAG_DEFAULT       = 0;

        /**
         * 在线
         *
         */
        int FLAG_PC_ONLINE = 1;
        /**
         * 请假
         */
        int FLAG_PC_LEAVE = 2;
        /**
         * Maps to list_rest, the same icon as FLAG_REST_OFF_DUTY.
         */
        int FLAG_REST = 3;
        /**
         *休息
         */
        int FLAG_REST_RELAX = 4;
        /**
         * 下班
         */
        int FLAG_REST_OFF_DUTY = 5;
        /**
         * 休假
         */
        int FLAG_REST_VACATION = 6;
    }
    /**
     * 将用户工作状态转化为对应的列表图标
     * @param userStatus 现有的用户状态
     * @return 图标资源id，无对应图标时为0
     */
    public static int workConditionToListIcon(int userStatus){
        int result = 0;
        // FLAG_DEFAULT and any code outside 1 to 6 leave result at 0, meaning no icon; codes 3 and
        // 5 share list_rest, so those two statuses look alike in the list.
        switch (userStatus) {
            case WorkCondition.FLAG_DEFAULT:

                break;
            case WorkCondition.FLAG_PC_ONLINE:
                result = R.drawable.list_pc_online;
                break;
            case WorkCondition.FLAG_PC_LEAVE:
                result = R.drawable.list_pc_leave;
                break;
            case WorkCondition.FLAG_REST:
                result = R.drawable.list_rest;
                break;
            case WorkCondition.FLAG_REST_RELAX:
                result = R.drawable.list_rest_relax;
                break;
            case WorkCondition.FLAG_REST_OFF_DUTY:
                result = R.drawable.list_rest;
                break;
            case WorkCondition.FLAG_REST_VACATION:
                result = R.drawable.list_rest_vacation;
                break;
            default:
                break;
        }
        return result;
    }

    private static SparseArray<String> sWorkStatusDesp;
    private static SparseIntArray sWorkStatusRes;

    private static SparseIntArray sWorkStatusIndexRes;

    public final static int HOT_LIMIT = 100;
    private static boolean isUpdateHotUser;

    /** 目前version是否支持新的状态功能*/
    public static boolean isEnableNewWorkStatus_InVersion_2_5() {
        // Returns false unconditionally, so any check on it takes the false branch.
        return false;
    }
}
