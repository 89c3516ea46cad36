/*
 * Checks extension registers against naming rules before their functions are exposed. Each
 * supplier prefix must start with ext_, and each function name must start with its supplier's
 * prefix. Suppliers that share a prefix are all dropped.
 */
package com.tencent.wework.common.web.jsapi.devKit

import com.tencent.wework.common.utils.WwLog
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi
import com.tencent.wwl.jsfunext.api.IJsExtFuncRegister

object JsExtFuncPrefixCheck {
    private val TAG = "JsExtFuncNameCheck"
    private val forcePrefix: String = "ext_"
    fun checkFuncPrefix(iJsExtFuncRegister: IJsExtFuncRegister): Boolean {
        val supplierPrefix = iJsExtFuncRegister.supplierPrefix()
        if (!checkSupplierPrefix(supplierPrefix)) {
            WwLog.e(
                TAG,
                "check supplier prefix failed, supplier prefix($supplierPrefix) need start with $forcePrefix"
            )
            return false
        }

        val registerJsFunc = iJsExtFuncRegister.registerJsFunc()
        if (!checkFuncPrefix(supplierPrefix, registerJsFunc)) {
            WwLog.e(
                TAG,
                "check registerJsFunc's prefix failed, jsFunc's prefix need start with supplier prefix($supplierPrefix)"
            )
            return false
        }
        return true
    }

    fun getNotConflictSupplierPrefixList(iJsExtFuncRegisterList: List<IJsExtFuncRegister>): List<IJsExtFuncRegister> {
        // Zero or one register cannot conflict, so the list comes back unchanged.
        if (iJsExtFuncRegisterList.size <= 1) {
            return iJsExtFuncRegisterList
        }

        val nameMap = HashMap<String, IJsExtFuncRegister>()
        val conflictList = ArrayList<String>()
        // Every register that shares a prefix is removed, the first one included: prefixes ext_a,
        // ext_b, ext_a leave only ext_b.
        for (func in iJsExtFuncRegisterList) {
            val supplierPrefix = func.supplierPrefix()
            if (nameMap.containsKey(supplierPrefix)) {
                conflictList.add(supplierPrefix)
            } else {
                nameMap[supplierPrefix] = func
            }
        }

        if (conflictList.isNotEmpty()) {
            WwLog.i(TAG, "remove conflictSupplierPrefix:$conflictList")
            for (conflict in conflictList) {
                nameMap.remove(conflict)
            }
        }

        // The order follows the HashMap, not the input list.
        return nameMap.values.toList()
    }

    private fun checkSupplierPrefix(supplierPrefix: String): Boolean {
        return supplierPrefix.startsWith(forcePrefix)
    }

    private fun checkFuncPrefix(supplierPrefix: String, registerJsFunc: List<IJsExtFuncApi>): Boolean {
        // For supplier ext_pay, ext_pay_open passes and ext_open fails. One failing name rejects
        // the whole register, and an empty function list passes.
        for (jsFunc in registerJsFunc) {
            if (!jsFunc.funcName().startsWith(supplierPrefix)) {
                return false
            }
        }
        return true
    }
}
