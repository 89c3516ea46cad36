/*
 * Builds a link message from the "title", "desc", "link" and "imgUrl" args in the main process.
 * client() forwards the args there through scheduleMainProc. main() copies each string as bytes
 * into a WwRichmessageBase.LinkMessage and returns the promise of a JsApiOpDeferred, which accepts
 * only its first settle.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.model.pb.WwRichmessageBase;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.Deferred;

public class JsApiOpShareLinkMessage extends JsApiOperator {
    private static final String TAG = "JsApiOpShareLinkMessage";

    @Override
    public Promise<String, CgiError, Void> client(AppBrandService service, JSONObject args) {
        return scheduleMainProc(args);
    }

    @Override
    public Promise<String, CgiError, Void> main(JSONObject args) {
        Deferred<String, CgiError, Void> deferred = new JsApiOpDeferred();
        // "title", "desc", "link", "imgUrl"
        String title = args.optString("title");
        String desc = args.optString("desc");
        String link = args.optString("link");
        // optString returns "" for a missing key, so the getBytes calls below never see null.
        String links = args.optString("imgUrl");
        WwRichmessageBase.LinkMessage message = new WwRichmessageBase.LinkMessage();
        try {
            // getBytes() uses the platform default charset. Any exception while filling the
            // message is only logged.
            message.title = title.getBytes();
            message.linkUrl = link.getBytes();
            message.description = desc.getBytes();
            message.imageUrl = links.getBytes();
        } catch (Exception consumed) {
            Log.w(TAG, "main error args, bad link message:", consumed);
        }

        return deferred.promise();
    }

    @Override
    public String getName() {
        return "shareLinkMessage";
    }
}
