/*
 * Builds intents that open the main activity by class name, carrying extras for the starting tab
 * and launch source. The three-argument overload holds the full logic; the one- and two-argument
 * tab overloads delegate to it with fromWwework true. Without newInstance the intent clears
 * activities above an existing instance, and with it a flag extra is set instead.
 */
package com.tencent.wework.launch

import android.content.Intent
import com.tencent.wework.common.utils.WwUtil

public object MainLauncher {
    const val wwMainActivityClassName = "com.tencent.wework.launch.WwMainActivity"

    object BottomTabIndex {
        /**
         * Passing this as selectTab makes the builder omit the tab extra.
         */
        const val INVALID_TAB = -1; // 没有指定一级tab
        //  消息
        const val MESSAGE_TAB = 0;
        //  家园
        const val FRAMEWORK_TAB = 1;
        //  设置
        const val SETTING_TAB = 2;
        //  应用
        const val APP_TAB = 3;
        //  H5应用
        const val H5_APP_TAB = 4;
    }

    object ExtraKey {
        const val EXTRA_KEY_MAIN_TAB_INDEX = "extra_key_main_tab_index"; // opt: 在哪个一级模块启动

        const val EXTRA_KEY_CONVERSATIONLIST = "extra_key_conversation_list"; // opt: 在子tab落地的具体会话页

        const val EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id"; // opt: 指定跳转到某会话的id

        const val EXTRA_KEY_CREATE_CONVERSATION = "extra_key_create_conversation"; // opt: 跳转时指定的会话不存在需要连同该参数一起使用

        const val EXTRA_KEY_FROM_WEWORK = "extra_key_from_wework"; // required: 跳转来源
    }



    @JvmStatic
    fun getMainActivityIntent(newInstance: Boolean, fromWwework: Boolean): Intent {
        val ret = Intent();
        ret.setClassName(WwUtil.APPLICATION_CONTEXT, wwMainActivityClassName);
        ret.putExtra(ExtraKey.EXTRA_KEY_MAIN_TAB_INDEX, BottomTabIndex.MESSAGE_TAB);
        ret.putExtra(ExtraKey.EXTRA_KEY_FROM_WEWORK, fromWwework);
        if (!newInstance) {
            // 清除Activity List中所有这个Activity之上的所有Activity
            ret.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return ret;
    }

    @JvmStatic
    fun getMainActivityIntent(newInstance: Boolean): Intent {
        // Same as calling with fromWwework true and MESSAGE_TAB (0).
        return getMainActivityIntent(newInstance, true, 0);
    }

    @JvmStatic
    fun getMainActivityIntent(newInstance: Boolean, selectTab: Int): Intent {
        return getMainActivityIntent(newInstance,true, selectTab);
    }

    /**
     *
     * @param newInstance 是否创建一个新的mainActivity
     * @param selectTab mainActivity打开默认的一级tab
     */
    @JvmStatic
    public fun getMainActivityIntent(newInstance: Boolean, fromWwework: Boolean, selectTab: Int): Intent {
        val ret = Intent();
        ret.setClassName(WwUtil.APPLICATION_CONTEXT, wwMainActivityClassName);
        // With INVALID_TAB the intent carries no tab extra.
        if (selectTab != BottomTabIndex.INVALID_TAB) {
            ret.putExtra(ExtraKey.EXTRA_KEY_MAIN_TAB_INDEX, selectTab);
        }
        ret.putExtra(ExtraKey.EXTRA_KEY_FROM_WEWORK, fromWwework);
        if (!newInstance) {
            // 清除Activity List中所有这个Activity之上的所有Activity
            ret.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            // 屏蔽android多任务拦截Activity启动
            ret.putExtra("com.tencent.wework.launch.multitask.interceptor.never", true);
        }
        return ret;
    }
}
