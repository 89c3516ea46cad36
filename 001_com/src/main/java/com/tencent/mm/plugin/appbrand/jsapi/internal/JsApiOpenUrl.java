/*
 * Opens an http or https URL in the common web activity from the main process. client() forwards
 * args through scheduleMainProc, and main() checks the url and launches the activity from the
 * application context.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebLauncher;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONObject;

public class JsApiOpenUrl extends JsApiOperator {
    @Override
    public Promise<String, CgiError, Void> client(AppBrandService service, JSONObject args) {
        return scheduleMainProc(args);
    }

    @Override
    public Promise<String, CgiError, Void> main(JSONObject args) {
        try {
            // A missing title stays null instead of becoming an empty string.
            String title = args.optString("title", null);
            String url = args.optString("url");
            if (TextUtil.isNullOrEmptyWithoutTrim(url)
                    || !url.toLowerCase().startsWith("http"))
                return promiseFail(-1, "bad url");
            JsWebLauncher.startWebActivityForCommon(WwUtil.APPLICATION_CONTEXT, title, url, 0);
            return promiseOk();
        } catch (Throwable err) {
            return promiseFail(-1, err.getMessage());
        }
    }

    @Override
    public String getName() {
        return "openUrl";
    }
}
