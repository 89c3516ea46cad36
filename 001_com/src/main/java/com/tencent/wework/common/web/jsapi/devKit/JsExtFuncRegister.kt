/*
 * Finds extension registers and pre-login activities through ServiceLoader, filters the registers
 * by the prefix rules, and wires every function of the remaining registers into a page's JS
 * handler. Both discovery lists are built lazily on first use and kept for the life of the object.
 * The filtered list is cached in checkPassedRegister. registerJsExtFunc runs for each page and
 * binds new delegates to that page's activity and fragment.
 */
package com.tencent.wework.common.web.jsapi.devKit

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.web.JsApiHandler
import com.tencent.wework.common.web.JsWebFragment
import com.tencent.wework.common.web.WebViewPermission
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi
import com.tencent.wwl.jsfunext.api.IJsExtFuncRegister
import java.util.ServiceConfigurationError
import java.util.ServiceLoader

object JsExtFuncRegister {

    private const val TAG = "JsExtFuncRegister"

    /**
     * Filled once, on first access, from the ServiceLoader scan and never reloaded.
     */
    private val registerList: ArrayList<IJsExtFuncRegister> by lazy {
        val list = ArrayList<IJsExtFuncRegister>()
        val loader = ServiceLoader.load(IJsExtFuncRegister::class.java)
        if (loader != null) {
            for (register in loader) {
                list.add(register)
            }
        }
        list
    }

    private val registerActivityList: ArrayList<Activity> by lazy {
        val list = ArrayList<Activity>()
        try {
            val loader = ServiceLoader.load(Activity::class.java)
            if (loader != null) {
                for (item in loader) {
                    list.add(item)
                }
            }
        } catch (e: ServiceConfigurationError) {
            WwLog.e("JsExtFuncRegister", "load register activity fail : ", e.message)
        }
        list
    }

    var checkPassedRegister = ArrayList<IJsExtFuncRegister>()

    /**
     * 过滤出校验通过的 Register 实例
     */
    private fun getCheckPassedRegisterList(): List<IJsExtFuncRegister> {
        val notConflictSupplierPrefixList = JsExtFuncPrefixCheck.getNotConflictSupplierPrefixList(registerList)
        // Once a non-empty result is cached it is returned as is. If nothing passed, the check
        // runs again on every call.
        if (!checkPassedRegister.isNullOrEmpty()) {
            return checkPassedRegister;
        }
        for (register in notConflictSupplierPrefixList) {
            if (JsExtFuncPrefixCheck.checkFuncPrefix(register)) {
                checkPassedRegister.add(register);
            } else {
                WwLog.i(
                    TAG,
                    "ignore register ${register.supplierPrefix()}, function prefix check not pass"
                )
            }
        }
        return checkPassedRegister;
    }

    fun registerJsExtFunc(
        context: FragmentActivity,
        jsWebFragment: JsWebFragment,
        jsApiHandler: JsApiHandler
    ) {
        val checkPassedRegisterList = getCheckPassedRegisterList()

        val jsFuncApiList = ArrayList<IJsExtFuncApi>()
        for (register in checkPassedRegisterList) {
            jsFuncApiList.addAll(register.registerJsFunc())
        }

        val needRegisterFunctionNameList = ArrayList<String>()
        for (jsFuncApi in jsFuncApiList) {
            // Each function gets its own delegate, bound to this page's activity, fragment and
            // handler.
            jsApiHandler.addJsInterface(
                JsExtFuncDelegate(
                    context,
                    jsWebFragment,
                    jsApiHandler,
                    jsFuncApi
                )
            )

            needRegisterFunctionNameList.add(jsFuncApi.funcName())
        }

        // The names of every wired function, across all suppliers, go over in one call after the
        // loop.
        WebViewPermission.updateDefaultCallsList(needRegisterFunctionNameList)
    }

    /**
     * 获取所有未登录业务注册的 Activity
     */
    fun getRegisterActivityBeforeLogin(): List<Activity> {
        // Returns the shared, lazily built list itself, not a copy.
        return registerActivityList
    }
}
