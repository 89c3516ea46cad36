/*
 * Passes a mini-program chosen for a group-send message back to the open selection screen.
 * fillExtInfo fills the share fields and serializes the JSON into "jdata". doTask finds the latest
 * activity of the class IEnterprise names, rebuilds a ShareAppMessageParcel from that string, and
 * wraps it in an item. onGroupSendAppSelected then returns that item as the activity's result and
 * finishes the activity. The promise it returns is mapped to callback on success or onFail on
 * rejection.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppParcelUtil;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ShareAppMessageParcel;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.BaseActivityLifecycle;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.customerservice.api.CustomerServiceCreateGroupSendMsgActivity_AppDataItem;
import com.tencent.wework.enterprisemgr.api.IEnterprise;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.statistics.SS;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.json.JSONObject;

class IPCTaskOpGroupSendAppSelect extends IPCTaskOperator {
    private static final String TAG = "IPCTaskOpGroupSendAppSelect";
    @Override
    public void fillExtInfo(AppBrandService service, JSONObject jsonObject, Bundle extras) {
        JsApiShareAppParcelUtil.fillShareMessageJson(service, jsonObject);
        extras.putString("jdata", jsonObject.toString());
    }

    @Override
    public void doTask(String appId, Bundle data) {
        Log.i(TAG, "doTask", appId);

        // The screen is checked before the arguments, so a missing activity is reported as
        // "invalid edit context" even when "jdata" is valid.
        Activity edit = BaseActivityLifecycle.peekActivity(IEnterprise.get().getEnterpriseExternalAppSelectActivityClass());
        if (null == edit) {
            onFail(-100, "invalid edit context");
            return;
        }

        if (null == data) {
            onFail(-100, "null args");
            return;
        }

        final String jsonText = data.getString("jdata");
        if (TextUtil.isNullOrEmptyWithTrim(jsonText)) {
            onFail(-100, "empty args");
            return;
        }

        final JSONObject json;
        try {
            json = new JSONObject(jsonText);
        } catch (Exception e) {
            onFail(-100, e.getMessage());
            return;
        }

        // A null parcel means the builder rejected the parsed JSON, and no result is sent to the
        // activity.
        final ShareAppMessageParcel shareParcel = new JsApiShareAppParcelUtil.Builder().build(json);
        if (null == shareParcel) {
            onFail(-100, "invalid parcel args");
            return;
        }

        final CustomerServiceCreateGroupSendMsgActivity_AppDataItem item = new CustomerServiceCreateGroupSendMsgActivity_AppDataItem();
        item.parcel = shareParcel;

        // The try covers exceptions thrown synchronously while setting the result or finishing; a
        // rejected promise is reported through the fail callback instead.
        try {
            onGroupSendAppSelected(edit, item)
                    .done(new DoneCallback<Void>() {
                        @Override
                        public void onDone(Void result) {
                            callback();
                        }
                    })
                    .fail(new FailCallback<CgiError>() {
                        @Override
                        public void onFail(CgiError result) {
                            // The qualified this is needed because a bare onFail inside this
                            // anonymous FailCallback would resolve to its own onFail(CgiError)
                            // overload set, not the operator's.
                            IPCTaskOpGroupSendAppSelect.this.onFail(result.errcode, result.errmsg);
                        }
                    });
        } catch (Exception e) {
            onFail(-100, e.getMessage());
            return;
        }
    }


    /**
     * The deferred is already resolved when its promise is returned, so the done callback attached
     * in doTask runs as soon as it is registered.
     */
    private Promise<Void, CgiError, Void> onGroupSendAppSelected(final Activity activity, final CustomerServiceCreateGroupSendMsgActivity_AppDataItem shortcutItem) {
        final Deferred<Void, CgiError, Void> dr = new DeferredObject<>();

        // A null item rejects with -100 before any count is reported or the activity is touched.
        if (null == shortcutItem) {
            dr.reject(CgiError.makeReturn(-100, "null shortcutItem"));
            return dr.promise();
        }

        // The count is reported before the result is set, so it is recorded even if setResult or
        // finish then throws.
        SS.addCommonRecordCount(SS.EmCountReportItem.INPUT_APPLETS_OK, 1);

        Log.i(TAG, "onGroupSendAppSelected", shortcutItem);

        final Intent intent = new Intent();
        // The result Intent carries only the item under this key; no other extras are set.
        intent.putExtra("extra_key_group_send_result", shortcutItem);

        // setResult must precede finish, otherwise the caller would receive no result from the
        // closing activity.
        activity.setResult(Activity.RESULT_OK, intent);

        activity.finish();

        return dr.resolve(null);
    }
}
