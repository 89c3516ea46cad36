/*
 * Offers an activity that closes itself as soon as it resumes, plus a lookup that maps one of five
 * container activity classes to its matching subclass. The lookup compares the context's exact
 * runtime class, so any other context gets null.
 */
package com.tencent.mm.plugin.appbrand.utils

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.tencent.luggage.wxa.standalone_open_runtime.container.WxaContainerActivity0
import com.tencent.luggage.wxa.standalone_open_runtime.container.WxaContainerActivity1
import com.tencent.luggage.wxa.standalone_open_runtime.container.WxaContainerActivity2
import com.tencent.luggage.wxa.standalone_open_runtime.container.WxaContainerActivity3
import com.tencent.luggage.wxa.standalone_open_runtime.container.WxaContainerActivity4

open class TaskToFrontActivity: AppCompatActivity() {
    public override fun onResume() {
        super.onResume()
        // The activity lasts only until it reaches the foreground; each resume ends it right after
        // the base class runs.
        finish()
    }
    companion object {
        /**
         * Lets Java code call findTaskAffinity on the class itself.
         */
        @JvmStatic
        fun findTaskAffinity(context: Context): Class<out TaskToFrontActivity>? {
            // TaskToFront*Activity的任务栈应该与WxaContainer*Activity保持一致，这里做一下匹配关系的绑定
            return when (context::class.java) {
                // Matching needs equal classes, so a subclass of a container falls to null;
                // WxaContainerActivity3 yields TaskToFrontActivity3.
                WxaContainerActivity0::class.java -> TaskToFrontActivity0::class.java
                WxaContainerActivity1::class.java -> TaskToFrontActivity1::class.java
                WxaContainerActivity2::class.java -> TaskToFrontActivity2::class.java
                WxaContainerActivity3::class.java -> TaskToFrontActivity3::class.java
                WxaContainerActivity4::class.java -> TaskToFrontActivity4::class.java
                else -> null
            }
        }
    }
}
