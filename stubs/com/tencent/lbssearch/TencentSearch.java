package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.SuggestionParam;

/**
 * Stand-in for the map search SDK (a map server client that is not available here). Every query
 * is answered, on the main thread, with a failure.
 */
public class TencentSearch {
    private static final int STATUS_NOT_AVAILABLE = -1;
    private static final String MESSAGE_NOT_AVAILABLE = "map search service not available";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void address2geo(Address2GeoParam param, HttpResponseListener listener) {
        fail(listener);
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        fail(listener);
    }

    public void suggestion(SuggestionParam param, HttpResponseListener listener) {
        fail(listener);
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        fail(listener);
    }

    private void fail(final HttpResponseListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(STATUS_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE, null);
            }
        });
    }
}
