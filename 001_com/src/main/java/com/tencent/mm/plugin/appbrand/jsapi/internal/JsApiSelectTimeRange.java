/*
 * Shows two date-time pickers in turn on the page's UI thread and answers once both are confirmed.
 * The start picker's confirm stores startTime and opens the end picker, whose confirm adds endTime
 * and resolves; a cancel in either rejects. All of it runs in the client process, so the returned
 * promise stays pending while the pickers are open and invoke refuses further calls until then.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import android.app.Activity;

import com.tencent.android.support.util.Log;
import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.wework.common.controller.DatePickerHelper;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;

import org.jdeferred.impl.DeferredObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks a time range on the page: the start, then the end, each in the date and time picker,
 * starting from the given startTime and endTime (milliseconds, now when missing). Answers
 * {"startTime":..,"endTime":..} in milliseconds, or "fail cancel" when either picker is cancelled.
 */
public class JsApiSelectTimeRange extends JsApiOperator {
    private static final String TAG = "JsApiSelectTimeRange";
    private static final int TYPE_DATE_TIME = 2;

    @Override
    public String getName() {
        return "selectWorknoteTime";
    }

    @Override
    public boolean acceptNoData() {
        return true;
    }

    @Override
    public Promise<String, CgiError, Void> client(final AppBrandService appService, final JSONObject data) {
        // Reading both keys only logs a missing or non-numeric value; the call goes on and
        // timeOrNow supplies the current time instead.
        try {
            data.getLong("startTime");
            data.getLong("endTime");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e);
        }

        final DeferredObject<String, CgiError, Void> promiseClient = new DeferredObject<>();
        final Activity activity = appService.getPageContext();
        // The pickers are built and shown on the UI thread; the promise is returned at once and
        // settled later by the listeners.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shared by both listeners, the start listener filling it first. Confirming start
                // at 1000 and end at 5000 gives {"startTime":1000,"endTime":5000} with numbers
                // kept as longs; key order is not fixed since it is a HashMap.
                final Map<String, Object> range = new HashMap<>();
                // Built before the start picker because the start listener opens it.
                final DatePickerHelper endPicker = new DatePickerHelper(activity, new RangeListener(promiseClient) {
                    @Override
                    public void onPickConfirm(Calendar calendar) {
                        range.put("endTime", calendar.getTimeInMillis());
                        promiseClient.resolve(makeSimpleJson(range));
                    }
                });
                DatePickerHelper startPicker = new DatePickerHelper(activity, new RangeListener(promiseClient) {
                    @Override
                    public void onPickConfirm(Calendar calendar) {
                        range.put("startTime", calendar.getTimeInMillis());
                        endPicker.show(TYPE_DATE_TIME, timeOrNow(data, "endTime"));
                    }
                });
                startPicker.show(TYPE_DATE_TIME, timeOrNow(data, "startTime"));
            }
        });
        return promiseClient.promise();
    }

    private static long timeOrNow(JSONObject data, String key) {
        // Missing, zero and negative values all fall back to now.
        long time = data.optLong(key, 0L);
        return time > 0 ? time : System.currentTimeMillis();
    }

    /**
     * A cancelled picker fails the call.
     */
    private abstract static class RangeListener extends DatePickerViewGroup.SimpleDatePickerListener {
        private final DeferredObject<String, CgiError, Void> promise;

        RangeListener(DeferredObject<String, CgiError, Void> promise) {
            this.promise = promise;
        }

        @Override
        public void onPickCancle(Calendar calendar) {
            promise.reject(CgiError.makeReturn(1, "fail cancel"));
        }
    }
}
