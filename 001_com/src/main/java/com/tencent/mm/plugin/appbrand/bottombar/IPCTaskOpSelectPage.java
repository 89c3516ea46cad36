/*
 * Reports a chosen mini-program page to listeners of the event-center topic
 * "TOPIC_WXA_SELECT_PAGE" as well as to the IPC caller. Success dispatches the parcel with a first
 * code of 0; each failure dispatches a CgiError with code 1 through dispatchOnFail before calling
 * onFail.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import android.os.Bundle;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppParcelUtil;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ShareAppMessageParcel;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;

import org.json.JSONObject;

class IPCTaskOpSelectPage extends IPCTaskOperator {
  @Override
  public void fillExtInfo(final AppBrandService service, final JSONObject jsonObject, final Bundle extras) {
    JsApiShareAppParcelUtil.fillShareMessageJson(service, jsonObject);
    extras.putString("jdata", jsonObject.toString());
  }

  @Override
  public void doTask(final String appId, final Bundle data) {
    // data is dereferenced directly, so a null Bundle throws instead of taking the failure path.
    final String jsonText = data.getString("jdata");
    if (TextUtil.isNullOrEmptyWithTrim(jsonText)) {
      dispatchOnFail(-100, "empty args");
      return ;
    }

    final JSONObject json;
    try {
      json = new JSONObject(jsonText);
    } catch (final Exception e) {
      dispatchOnFail(-100, e.getMessage());
      return ;
    }

    final ShareAppMessageParcel shareParcel = new JsApiShareAppParcelUtil.Builder().build(json);
    if (null == shareParcel) {
      dispatchOnFail(-100, "invalid parcel args");
      return ;
    }

    // Listeners get the parcel before callback runs, so they see the selection before the caller
    // is told it succeeded.
    WwUtil.getEventCenter().dispatchEvent("TOPIC_WXA_SELECT_PAGE", 0, 0, 0, shareParcel);

    callback();
  }

  /**
   * All failures pass through here, so listeners of the topic learn about them as well as the IPC
   * caller, and they hear first.
   */
  private void dispatchOnFail(final int errCode, final String errMsg) {
    WwUtil.getEventCenter().dispatchEvent("TOPIC_WXA_SELECT_PAGE", 1, 0, 0, CgiError.makeExcept(errCode, errMsg));
    onFail(errCode, errMsg);
  }
}
