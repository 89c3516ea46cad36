/*
 * Checks an entry_type argument in the main process for a query about a service entry. client()
 * forwards args unchanged through scheduleMainProc, and main() rejects a missing or zero
 * entry_type. The nested IJsonData classes describe the expected info shape: an int show flag and
 * three wording objects, each holding a single name string.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.web.IJsonData;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.impl.DeferredObject;

public class JsApiOpQueryVipServiceEntryInfo extends JsApiOperator {

    /**
     * Instances can only be created inside this class because the constructor is private.
     */
    static class QueryVipServiceEntryInfoJSON implements IJsonData {
        public int show;
        public QueryVipServiceEntryWording zh;
        public QueryVipServiceEntryWording en;
        public QueryVipServiceEntryWording hk;

        private QueryVipServiceEntryInfoJSON() {
        }
    }

    static class QueryVipServiceEntryWording implements IJsonData {
        public String name;

        /**
         * Stores the given name as is; no null check is made.
         */
        public QueryVipServiceEntryWording(String name_) {
            name = name_;
        }
    }

    @Override
    public Promise<String, CgiError, Void> client(AppBrandService service, JSONObject args) {
        return scheduleMainProc(args);
    }

    @Override
    public Promise<String, CgiError, Void> main(JSONObject args) {
        final DeferredObject<String, CgiError, Void> deferred
                = new DeferredObject<>();
        final int type = args.optInt("entry_type", 0);
        // A missing key defaults to 0, so absent and zero values are both rejected with -1 "bad
        // args".
        if (type == 0) {
            // reject
            deferred.reject(CgiError.makeReturn(-1, "bad args"));
            return deferred.promise();
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return deferred.promise();
    }

    @Override
    public String getName() {
        return "queryVipServiceEntryInfo";
    }
}
