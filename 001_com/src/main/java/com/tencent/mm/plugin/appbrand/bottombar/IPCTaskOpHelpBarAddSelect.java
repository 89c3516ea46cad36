/*
 * Turns a chosen mini-program page into a help-bar link and opens the help-bar add/edit screen
 * with it. fillExtInfo fills the share fields and serializes them into "jdata". doTask parses that
 * string, builds a parcel and a HelpBarAddEditLinkData, and posts the screen start to the main
 * thread.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import android.os.Bundle;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppParcelUtil;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ShareAppMessageParcel;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.weworklocal.msg.api.HelpBarAddEditLinkData;

import org.json.JSONObject;

class IPCTaskOpHelpBarAddSelect extends IPCTaskOperator {
    @Override
    public void fillExtInfo(AppBrandService service, JSONObject jsonObject, Bundle extras) {
        JsApiShareAppParcelUtil.fillShareMessageJson(service, jsonObject);
        extras.putString("jdata", jsonObject.toString());
    }

    @Override
    public void doTask(String appId, Bundle data) {
        // data is used without a null check, so a null Bundle throws here instead of reaching
        // onFail.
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

        final ShareAppMessageParcel shareParcel = new JsApiShareAppParcelUtil.Builder().build(json);
        if (null == shareParcel) {
            onFail(-100, "invalid parcel args");
            return ;
        }

        final HelpBarAddEditLinkData item = new HelpBarAddEditLinkData();
        item.parcel = shareParcel;
        item.linkTitle = shareParcel.title;
        // The icon falls back to thumbIconUrl only when iconUrl is null or empty without trimming;
        // a blank " " iconUrl is kept as is.
        item.linkImgUrl = TextUtil.isNullOrEmptyWithoutTrim(shareParcel.iconUrl) ? shareParcel.thumbIconUrl : shareParcel.iconUrl;
        // The link URL is filled from the parcel's nickname rather than from a page path.
        item.linkUrl = shareParcel.getNickname();
        item.fromType = 2;

        // The screen opens after a 200 ms delay on the main thread, and callback below reports
        // success before it has opened.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IMsg.get().startHelpBarAddEditActivityFromList(item);
            }
        }, 200);

        callback();
    }
}
