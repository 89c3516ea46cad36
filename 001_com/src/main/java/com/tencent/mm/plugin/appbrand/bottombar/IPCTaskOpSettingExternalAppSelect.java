/*
 * Sends a page chosen for an external-app shortcut setting to the open selection activity.
 * fillExtInfo stores the script's JSON unchanged as "jdata". doTask requires that activity and
 * parses the string. It copies only title and path into a ChatShortcutItem and passes it to
 * IEnterprise's handler, turning the promise's outcome into callback or onFail.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.BaseActivityLifecycle;
import com.tencent.wework.enterprisemgr.api.IEnterprise;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.model.pb.OpenapiDef;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.json.JSONObject;

class IPCTaskOpSettingExternalAppSelect extends IPCTaskOperator {
    @Override
    public void fillExtInfo(AppBrandService service, JSONObject jsonObject, Bundle extras) {
        // Share fields are not filled here, so doTask sees only the keys the script sent.
        extras.putString("jdata", jsonObject.toString());
    }

    @Override
    public void doTask(String appId, Bundle data) {
    	// The activity lookup comes first, so a closed screen is reported as "invalid edit
    	// context" whatever the arguments are.
    	Activity edit = BaseActivityLifecycle.peekActivity(IEnterprise.get().getEnterpriseExternalAppSelectActivityClass());
    	if (null == edit) {
    	    onFail(-100, "invalid edit context");
    	    return ;
        }

    	if (null == data) {
            onFail(-100, "null args");
            return ;
        }

        final String jsonText = data.getString("jdata");
        if (TextUtil.isNullOrEmptyWithTrim(jsonText)) {
            onFail(-100, "empty args");
            return ;
        }

        final JSONObject json;
        try {
             json = new JSONObject(jsonText);
        } catch (Exception e) {
            onFail(-100, e.getMessage());
            return ;
        }

        final OpenapiDef.CorpAppWxaInfo.ChatShortcutItem item = new OpenapiDef.CorpAppWxaInfo.ChatShortcutItem();
        // optString turns a missing title or path into an empty string instead of failing, so the
        // item is always sent.
        item.title = json.optString("title");
        item.path = json.optString("path");

        // The try catches only exceptions thrown before the promise is returned; later failures
        // arrive through the fail callback.
        try {
            IEnterprise.get().onExternalAppSelected_EnterpriseExternalAppSelectActivity(edit, item)
                    .done(new DoneCallback<Void>() {
                        @Override
                        public void onDone(Void result) {
                            callback();
                        }
                    })
                    .fail(new FailCallback<CgiError>() {
                        @Override
                        public void onFail(CgiError result) {
                            // The qualified this reaches the operator's onFail(int, String) from
                            // inside the anonymous FailCallback, mapping the CgiError code and
                            // message.
                            IPCTaskOpSettingExternalAppSelect.this.onFail(result.errcode, result.errmsg);
                        }
                    });
        } catch (Exception e) {
             onFail(-100, e.getMessage());
             return ;
        }
    }
}
