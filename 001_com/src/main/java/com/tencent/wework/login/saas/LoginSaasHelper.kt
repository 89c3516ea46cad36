package com.tencent.wework.login.saas

import android.content.Intent
import com.tencent.wework.launch.WwMainActivity
import com.tencent.wework.msg.controller.MessageListActivity
import kotlin.jvm.JvmStatic

object LoginSaasHelper {
    @JvmStatic
    fun checkLoginIfNeed(activity: WwMainActivity, intent: Intent?) {
        if (intent == null)
            return

        val conversationId = intent.getLongExtra("extra_key_conversation_id", 0)
        if (conversationId > 0) {
            LoginSaasManager.getInstance().checkSaasLoginWithSence(activity, 1000,
                    object : LoginSaasManager.ISaasLoginCallback {
                        override fun onResult(code: Int, arg1: Int, message: String?, parm: LoginSaasParm?) {
                            if (code == 0) {
                                activity.startActivity(MessageListActivity.getStartIntent(conversationId))
                            }
                        }
                    })
        }
    }
}
