/*
 * Bridges the H5 chooseImage call to the wxa image chooser. The request is rebuilt as a wxa
 * request carrying count, sizeType and sourceType, and the result's tempFilePaths go back to H5 as
 * localIds.
 */
package com.tencent.mm.plugin.appbrand.jsapi.webview;

import com.tencent.mm.plugin.appbrand.jsapi.override.media.JsApiChooseImage;
import com.tencent.mm.plugin.appbrand.jsapi.proto.nano.AppBrandJsProto;
import com.tencent.mm.plugin.appbrand.jsapi.proto.nano.WebViewJsProto;
import com.tencent.pb.common.util.TextUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * H5的jsapi桥接到AppBrand：chooseImage，图片选择
 * 将H5 WebView的Jsapi请求参数转换成指定的格式，再调用到wxa的Jsapi
 * 将wxa Jsapi的回调转换成指定的格式，再返回给H5 WebView
 *
 */
public class BridgedJsApiChooseImage extends AppBrandHTMLWebViewBridgedJsApi {

    public BridgedJsApiChooseImage(){
        super("chooseImage", new JsApiChooseImage());
    }

    @Override
    protected JSONObject transformInputs(final JSONObject wxaRequestJson) throws Throwable {
        final JSONObject webRequestJson = wxaRequestJson;
        try {
            // sizeType may arrive as text holding a JSON array. It is parsed into a real array in
            // the incoming object so Gson can read it; a missing key or unparseable text is
            // skipped.
            final String sizeType = webRequestJson.getString("sizeType");
            if (!TextUtil.isNullOrEmptyWithTrim(sizeType)) {
                webRequestJson.putOpt("sizeType", new JSONArray(sizeType));
            }
        } catch (Throwable ignored) {
        }

        final WebViewJsProto.ChooseImageJSRequest webRequest = toProtoBuf(webRequestJson, WebViewJsProto.ChooseImageJSRequest.class);

        final AppBrandJsProto.ChooseImageJSRequest wxaRequest = new AppBrandJsProto.ChooseImageJSRequest();
        // Count is capped at 9: a request for 12 becomes 9, while an absent count stays 0.
        wxaRequest.count = Math.min(9, webRequest.count);
        wxaRequest.sizeType = webRequest.sizeType;
        wxaRequest.sourceType = webRequest.sourceType;
        return toJSON(wxaRequest);
    }

    @Override
    protected String transformOutputs(final String wxaResponseRaw) throws Throwable {
        final WebViewJsProto.ChooseImageJSResponse webReponse = new WebViewJsProto.ChooseImageJSResponse();
        final AppBrandJsProto.ChooseImageJSResponse wxaRespose = toProtoBuf(wxaResponseRaw, AppBrandJsProto.ChooseImageJSResponse.class);
        webReponse.localIds = wxaRespose.tempFilePaths;
        return toJSONString(webReponse);
    }

}
