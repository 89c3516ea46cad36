package com.tencent.mm.plugin.appbrand.jsapi.webview;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.extension.media.JsApiUploadMedia;
import com.tencent.mm.plugin.appbrand.jsapi.override.media.JsApiPreviewImage;
import com.tencent.mm.plugin.appbrand.jsapi.proto.nano.AppBrandJsProto;
import com.tencent.mm.plugin.appbrand.jsapi.proto.nano.WebViewJsProto;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.web.WebImageResponse;
import com.tencent.xweb.WebResourceRequest;
import com.tencent.xweb.WebResourceResponse;

import java.util.LinkedHashSet;

import org.json.JSONObject;

/**
 * H5的jsapi桥接到AppBrand：previewImage，图片预览
 * 将H5 WebView的Jsapi请求参数转换成指定的格式，再调用到wxa的Jsapi
 * 将wxa Jsapi的回调转换成指定的格式，再返回给H5 WebView
 *
 */
public class BridgedJsApiPreviewImage extends AppBrandHTMLWebViewBridgedJsApi {

    private final static String TAG = "BridgedJsApiPreviewImage";

    public BridgedJsApiPreviewImage(){
        super("imagePreview", new JsApiPreviewImage());
    }

    @Override
    protected JSONObject transformInputs(final JSONObject wxaRequestJson) throws Throwable {

        final WebViewJsProto.PreviewImageJSRequest webRequest = toProtoBuf(wxaRequestJson, WebViewJsProto.PreviewImageJSRequest.class);

        final AppBrandJsProto.PreviewImageJSRequest wxaRequest = new AppBrandJsProto.PreviewImageJSRequest();
        wxaRequest.current = webRequest.current;
        wxaRequest.urls = webRequest.urls;
        return toJSON(wxaRequest);
    }

    @Override
    protected String transformOutputs(final String wxaResponseRaw) throws Throwable {
        // H5 gets a fresh web response serialized with its default fields; a result that Gson
        // cannot parse throws, and the base bridge then returns the raw wxa result.
        final WebViewJsProto.PreviewImageJSResponse webReponse = new WebViewJsProto.PreviewImageJSResponse();
        final AppBrandJsProto.PreviewImageJSResponse wxaRespose = toProtoBuf(wxaResponseRaw, AppBrandJsProto.PreviewImageJSResponse.class);
        return toJSONString(webReponse);
    }

    //图片预览相关

    private static LinkedHashSet<String> imageMimeTypeSet = new LinkedHashSet<>();

    static
    {
        imageMimeTypeSet.add(".image");
    }

    public static WebResourceResponse processImageRequest(final AppBrandService service, final String relativePath, final WebResourceRequest request) {

        if (request == null) {
            return null;
        }

        if (request.getUrl() == null) {
            return null;
        }

        return processImageRequest(service, relativePath, request.getUrl().toString());
    }

    public static WebResourceResponse processImageRequest(final AppBrandService service, final String relativePath, final String uri) {

        final String localFilepath = transformUri(service, relativePath, uri);

        // Non-local or unrecognized paths fall back to the URI as given.
        final String filepath = localFilepath != null ? localFilepath : uri;

        final WebImageResponse response = WebImageResponse.from(filepath);

        // The MIME type, encoding and data all come from WebImageResponse.
        if (response != null) {
            return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
        }

        return null;
    }

    /**
     * 获取本地图片文件的"img://"地址，不是本地图片时返回null
     */
    private static String transformUri(final AppBrandService service, final String relativePath, final String inputUri) {
        if (null == service) {
            return null;
        }

        // The URI is first resolved against the service to a local file path.
        final String path = JsApiUploadMedia.getLocalFilePath(service, inputUri);

        if (FileUtil.isFileExist(path)) {
            final String suffix = WebImageResponse.getImageSuffix(path);
            // A known suffix is accepted first; otherwise ImageUtils must detect an image type
            // from the path.
            if (imageMimeTypeSet.contains(suffix)) {
                return "img://" + path;
            } else if (ImageUtils.getImageFileTypeFormPath(path) != null) {
                return "img://" + path;
            }
            // An existing file that is not recognized as an image is logged and yields null; a
            // missing file yields null without a log.
            Log.w(TAG, "transformUri unknown:", relativePath, inputUri, path);
        }
        return null;
    }


}
