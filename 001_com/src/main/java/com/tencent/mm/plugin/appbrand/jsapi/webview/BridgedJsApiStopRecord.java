/*
 * Bridges the H5 stopRecord call to the wxa voice recorder and answers H5 with the recorded file
 * path as localId. invoke first stores the component's recording path key. The output transforms
 * use that key to find the pending key pair and its file path. The wxa request carries no fields.
 * transformOutputsAsync instead waits for that pair to complete and gives up after two seconds
 * with an empty localId.
 */
package com.tencent.mm.plugin.appbrand.jsapi.webview;

import com.tencent.luggage.jsapi.webview.HTMLWebViewComponentImpl;
import com.tencent.mm.plugin.appbrand.jsapi.audio.RecordGlobalConfig;
import com.tencent.mm.plugin.appbrand.jsapi.proto.nano.AppBrandJsProto;
import com.tencent.mm.plugin.appbrand.jsapi.proto.nano.WebViewJsProto;
import com.tencent.mm.plugin.appbrand.jsapi.voice.recorder.JsApiStopRecordVoice;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.impl.DeferredObject;

public class BridgedJsApiStopRecord extends AppBrandHTMLWebViewBridgedJsApi {

    private final static String TAG = "BridgedJsApiStopRecord";

    /**
     * Shared by invoke and both output transforms; each invoke overwrites it, so it holds the key
     * of the latest call on this instance.
     */
    private String pendingKey;

    public BridgedJsApiStopRecord() {
        super("stopRecord", new JsApiStopRecordVoice());
    }

    @Override
    public void invoke(HTMLWebViewComponentImpl component, JSONObject data, int callbackId) {
        // Set before super.invoke so the key is in place before any result reaches
        // transformOutputs.
        this.pendingKey = RecordGlobalConfig.getRecordingFilePath(component);
        super.invoke(component, data, callbackId);
    }

    @Override
    protected JSONObject transformInputs(JSONObject wxaRequestJson) throws Throwable {
        // Parsing still runs, so malformed request JSON throws and the base bridge reports a
        // failure, but no web field is copied into the wxa request.
        final WebViewJsProto.StopRecordJSRequest webRequest = toProtoBuf(wxaRequestJson, WebViewJsProto.StopRecordJSRequest.class);
        final AppBrandJsProto.StopRecordJSRequest wxaRequest = new AppBrandJsProto.StopRecordJSRequest();
        return toJSON(wxaRequest);
    }

    @Override
    protected String transformOutputs(final String wxaResponseRaw) throws Throwable {
        // Read outside the try, so a failure here escapes to the base bridge, which then returns
        // the raw wxa result.
        final String filePath = RecordGlobalConfig.getPendingKeyPair(this.pendingKey).filePath;
        try {
            final WebViewJsProto.StopRecordJSResponse webReponse = new WebViewJsProto.StopRecordJSResponse();
            final AppBrandJsProto.StopRecordJSResponse wxaResponse = toProtoBuf(wxaResponseRaw, AppBrandJsProto.StopRecordJSResponse.class);

            webReponse.localId = Util.nullAsNil(filePath);

            return toJSONString(webReponse);
        }catch (final Throwable ignored){}
        // If building the web response fails, the wxa result goes back unchanged through the base
        // pass-through.
        return super.transformOutputs(wxaResponseRaw);
    }

    @Override
    protected Promise<String, CgiError, Void> transformOutputsAsync(final String wxaResponseRaw) throws Throwable {

        final DeferredObject defer = new DeferredObject();

        final DoneCallback<String> doneCallback = new DoneCallback<String>() {
            @Override
            public void onDone(String filePath) {
                // Only the first of completion or timeout resolves the deferred; a later call
                // finds it settled and returns.
                if(!defer.isPending()){
                    return;
                }
                try {
                    WebViewJsProto.StopRecordJSResponse webReponse = new WebViewJsProto.StopRecordJSResponse();
                    AppBrandJsProto.StopRecordJSResponse wxaResponse = toProtoBuf(wxaResponseRaw, AppBrandJsProto.StopRecordJSResponse.class);

                    webReponse.localId = Util.nullAsNil(filePath);

                    String resp = toJSONString(webReponse);
                    defer.resolve(resp);
                } catch (final Throwable tx) {
                    try {
                        // A failure rejects with code -1 and the exception message.
                        defer.reject(CgiError.makeExcept(-1, tx.getMessage()));
                    } catch (Throwable ignored) {
                    }
                }
            }
        };

        final Runnable timeoutCallback = new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "timeoutCallback pendingKey=", pendingKey);
                doneCallback.onDone("");
            }
        };
        // Schedules the fallback 2000 ms later on the main thread; when it fires, it resolves with
        // localId "".
        ThreadUtils.runOnMainThread(timeoutCallback, 2000L);

        RecordGlobalConfig.getPendingKeyPair(pendingKey).done(new DoneCallback<String>() {
            @Override
            public void onDone(String filePath) {
                Log.w(TAG, "onDone pendingKey=", pendingKey, filePath);
                doneCallback.onDone(filePath);
                // Cancels the pending timeout once the real path has been delivered.
                ThreadUtils.cancleAction(timeoutCallback);
            }
        });

        return defer.promise();
    }

}
