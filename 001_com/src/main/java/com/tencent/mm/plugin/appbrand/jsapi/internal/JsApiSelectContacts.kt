/*
 * Lets a mini program pick contacts through a picker opened by IntentTransform in two halves. The
 * client half stores the call's args as a string in a Bundle. The other half parses them, opens
 * openContactSelect and answers its FutureReuslt with a Bundle holding selectedContactsJson.
 * onActivityResultInClientProc reads that "data" string back and settles the promise client
 * returned. openContactSelect, idsOf and selectedContactsJson are also used by
 * JsApiSelectContactsInRange, so a change to the request keys or result shape affects both calls.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal

import android.app.Activity
import android.os.Bundle
import com.tencent.android.support.util.Log
import com.tencent.mm.api.ActivityTransitionUtil
import com.tencent.mm.api.IntentTransform
import com.tencent.mm.plugin.appbrand.AppBrandService
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.foundation.callback.CgiError
import org.jdeferred.Promise
import org.json.JSONArray
import org.json.JSONObject
import org.jdeferred.Deferred
import org.jdeferred.impl.DeferredObject

/**
 * Opens the contact picker through IntentTransform and settles the promise from the activity
 * result: the picked users and departments (see selectedContactsJson), or a failure when the
 * picker is cancelled.
 */
class JsApiSelectContacts: JsApiOperator() {
    companion object {
        private const val TAG = "JsApiSelectContacts"
    }

    override fun getName(): String = "selectContacts"

    override fun acceptNoData(): Boolean {
        return true
    }

    override fun client(service: AppBrandService, args: JSONObject): Promise<String, CgiError, Void?> {
        val ret: Deferred<String, CgiError, Void?> = DeferredObject()

        // The anonymous transform is started with the page context, and ret is returned before any
        // result arrives.
        object : IntentTransform() {
            override fun onCreateInClientProc(targetActivity: Activity?): Bundle {
                val initBundle = Bundle()
                // The whole request travels under "data" and is parsed back in
                // onCreateFutureResultInMainProc.
                initBundle.putString("data", args.toString())
                return initBundle
            }

            override fun onActivityResultInClientProc(requestCode: Int, resultCode: Int, data: Bundle?) {
                // A null bundle or a missing key becomes "". That rejects with code 1 and an empty
                // message, whereas a non-empty string is resolved as it stands.
                val jsonstr = data?.getString("data") ?: ""
                Log.i(TAG, "onActivityResultInClientProc:$jsonstr")
                if (jsonstr.isNotEmpty()){
                    ret.resolve(jsonstr)
                } else {
                    ret.reject(CgiError.makeReturn(1, ""))
                }
            }

            override fun onCreateFutureResultInMainProc(targetActivity: ActivityTransitionUtil?, initBundle: Bundle?): FutureReuslt {
                val ret = FutureReuslt()
                val jsonstr = initBundle?.getString("data") ?: ""
                ret.promise()
                // An empty string gives an empty request, so openContactSelect falls back to a
                // single pick of users or departments with nothing preselected.
                val request = if (jsonstr.isEmpty()) JSONObject() else JSONObject(jsonstr)
                // targetActivity must not be null here.
                openContactSelect(targetActivity!!, request) { canceled, results ->
                    if (canceled) {
                        // A cancelled picker rejects the future with code 1 and "fail cancel".
                        ret.reject(CgiError.makeReturn(1, "fail cancel"))
                    } else {
                        val result = Bundle()
                        // The result uses the same "data" key that onActivityResultInClientProc
                        // reads.
                        result.putString("data", selectedContactsJson(results))
                        ret.resolve(result)
                    }
                }
                return ret
            }

            override fun onActivityResultInMainProc(parentActivity: ActivityTransitionUtil?, futureResult: FutureReuslt?, initBundle: Bundle?) {
            }

        }.startActivity(service.getPageContext())

        return ret.promise()
    }
}

/**
 * Opens the app's contact selector for a mini program's request: "mode" "multi" picks many (else
 * one), "type" names what can be picked ("user", "department" or both, the default), and
 * "selectedUserIds" and "selectedDepartmentIds" (the app's ids) start selected.
 */
internal fun openContactSelect(activity: Activity, request: JSONObject, onResult: (Boolean, Array<ContactItem>?) -> Unit) {
    // The type is matched by substring. For example, "user" has no "department" and gives 32,
    // "department" gives 8, and "user,department" or an empty type gives 64.
    val type = request.optString("type")
    // The selector's filters: 8 departments only, 32 users only, 64 both.
    val filter = if (type.isNotEmpty() && !type.contains("user")) 8 else if (type.isNotEmpty() && !type.contains("department")) 32 else 64
    // Preselected department ids come before user ids, and either is null when its key is absent.
    SelectFactory.openJsApiContactSelect(activity, null, "multi" == request.optString("mode"), filter,
            idsOf(request, "selectedDepartmentIds"), idsOf(request, "selectedUserIds"), 2,
            object : SelectFactory.IOnSelectResult() {
                // Hands the picker's cancel flag and items to onResult unchanged.
                override fun onSelectReulst(canceled: Boolean, results: Array<ContactItem>?) {
                    onResult(canceled, results)
                }
            })
}

/**
 * Returns null when the key is missing or is not an array. An entry optLong cannot read becomes 0,
 * so [12, "x"] gives [12, 0].
 */
private fun idsOf(request: JSONObject, key: String): LongArray? {
    val ids: JSONArray = request.optJSONArray(key) ?: return null
    return LongArray(ids.length()) { ids.optLong(it) }
}

/**
 * The picked contacts as the mini program reads them:
 * {"userList":[{"id":vid,"name":..,"avatar":..}],"departmentList":[{"id":..,"name":..}]}.
 */
internal fun selectedContactsJson(results: Array<ContactItem>?): String {
    // Null results give {"userList":[],"departmentList":[]}.
    val users = JSONArray()
    val departments = JSONArray()
    results?.forEach { item ->
        if (ContactItem.ContactType.CONTACT_TYPE_USER == item.mType) {
            // JSONObject.put with a null value removes the key, so a user with no image URL has no
            // "avatar" field.
            users.put(JSONObject().put("id", item.itemId).put("name", item.getContactListMainText(false).toString())
                    .put("avatar", item.contactImageUrl))
        } else if (ContactItem.ContactType.CONTACT_TYPE_DEPARTMENT == item.mType) {
            departments.put(JSONObject().put("id", item.itemId).put("name", item.getContactListMainText(false).toString()))
        }
    }
    return JSONObject().put("userList", users).put("departmentList", departments).toString()
}
