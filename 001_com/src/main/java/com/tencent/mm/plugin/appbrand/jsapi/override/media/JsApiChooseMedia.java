/*
 * Serves chooseMedia by forwarding to the image or video chooser and rewriting their results into
 * a single tempFiles array with a type field. Each chooser instance carries an interceptor that
 * replaces its makeReturnJson output. Inside an interceptor, makeReturnJson resolves to this
 * class's own method, so the rewritten JSON is not intercepted a second time.
 */
package com.tencent.mm.plugin.appbrand.jsapi.override.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsApiChooseMedia extends AppBrandAsyncJsApiCompat {
    public static final int CTRL_INDEX = 193;
    public static final String NAME = "chooseMedia";

    /**
     * Image results arrive as parallel tempFilePaths and tempFileSizes arrays. Each index becomes
     * one entry with zero duration, width and height, and the image path reused as its thumbnail.
     * If data is null or parsing throws, an "ok" status becomes "fail decode error" and any other
     * status is passed on unchanged.
     */
    private final JsApiChooseImage chooseImage = (JsApiChooseImage) new JsApiChooseImage().setInterceptor(new JsApiChooseMediaInterceptor.Interceptor() {
        @Override
        public String process(@NonNull String orig, @Nullable Map<String, ?> data) {
            try {
                if (null != data) {
                    final String type = "image";

                    final JSONArray tempFilePaths = (JSONArray) data.get("tempFilePaths");
                    final JSONArray tempFileSizes = (JSONArray) data.get("tempFileSizes");
                    final JSONArray tempFiles = new JSONArray();

                    int imageNum = tempFilePaths.length();
                    for (int i = 0; i < imageNum; ++i) {
                        final String path = tempFilePaths.getString(i);
                        final long size = tempFileSizes.getLong(i);
                        tempFiles.put(makeTempFile(type, path, size, 0, 0, 0, path));
                    }

                    final LinkedHashMap<String, Object> reportData = new LinkedHashMap<>();
                    reportData.put("type", type);
                    reportData.put("tempFiles", tempFiles);

                    return makeReturnJson("ok", reportData);
                }
            } catch (Throwable ignored) {
            }

            if ("ok".equals(orig)) {
                return makeReturnJson("fail decode error");
            }

            return makeReturnJson(orig);
        }
    });

    /**
     * A video result holds one file, so the array gets a single entry built from tempFilePath,
     * size, duration, width, height and thumbTempFilePath. The thumbnail path is requested when
     * this chooser is created.
     */
    private final JsApiChooseVideo chooseVideo = (JsApiChooseVideo) new JsApiChooseVideo().setNeedThumbTempFilePath(true).setInterceptor(new JsApiChooseMediaInterceptor.Interceptor() {
        @Override
        public String process(@NonNull String orig, @Nullable Map<String, ?> data) {
            try {
                if (null != data) {
                    final String type = "video";
                    final JSONArray tempFiles = new JSONArray();

                    tempFiles.put(makeTempFile(type, data.get("tempFilePath"), data.get("size"), data.get("duration"), data.get("width"), data.get("height"), data.get("thumbTempFilePath")));

                    final LinkedHashMap<String, Object> reportData = new LinkedHashMap<>();
                    reportData.put("type", type);
                    reportData.put("tempFiles", tempFiles);

                    return makeReturnJson("ok", reportData);
                }
            } catch (Throwable ignored) {
            }

            if ("ok".equals(orig)) {
                return makeReturnJson("fail decode error");
            }

            return makeReturnJson(orig);
        }
    });

    /**
     * putOpt skips null values, so any field missing from the chooser's result map is left out of
     * the entry rather than written as null.
     */
    private JSONObject makeTempFile(final String type, final Object path, final Object size, final Object duration, final Object width, final Object height, final Object thumb) throws JSONException {
        final JSONObject mediaInfo = new JSONObject();
        mediaInfo.putOpt("fileType", type);
        mediaInfo.putOpt("tempFilePath", path);
        mediaInfo.putOpt("size", size);
        mediaInfo.putOpt("duration", duration);
        mediaInfo.putOpt("width", width);
        mediaInfo.putOpt("height", height);
        mediaInfo.putOpt("thumbTempFilePath", thumb);
        return mediaInfo;
    }

    @Override
    public void invoke(AppBrandService service, JSONObject data, int callbackId) {
        // Only single-type requests are served. Requests such as ["image"] or ["video"] dispatch
        // on the first element, while a missing mediaType or any two-element array is rejected as
        // mixed mode. An empty array or an unknown first element, such as ["audio"], falls through
        // to "fail bad mediaType".
        final JSONArray mediaTypes = data.optJSONArray("mediaType");
        if (null != mediaTypes && mediaTypes.length() != 2) {
            try {
                final String type = mediaTypes.getString(0);
                if ("image".equals(type)) {
                    doChooseImage(service, data, callbackId);
                    return;
                } else if ("video".equals(type)) {
                    doChooseVideo(service, data, callbackId);
                    return;
                }
            } catch (Throwable ignored) {
            }
            service.callback(callbackId, makeReturnJson("fail bad mediaType"));
        } else {
            service.callback(callbackId, makeReturnJson("fail mixed mode is not supported, and 'wx.chooseMedia' is deprecated"));
        }
    }

    private void doChooseImage(AppBrandService service, JSONObject data, int callbackId) {
        chooseImage.invoke(service, data, callbackId);
    }

    private void doChooseVideo(final AppBrandService service, final JSONObject data, final int callbackId) {
        try {
            // maxDuration defaults to 10 and is clamped to the range 3 to 30 before being written
            // back into the request; for example, 60 becomes 30 and 1 becomes 3.
            int maxDuration = data.optInt("maxDuration", 10);

            final int MIN_DURATION = 3;
            final int MAX_DURATION = 30;

            if (maxDuration > MAX_DURATION) {
                maxDuration = MAX_DURATION;
            } else if (maxDuration < MIN_DURATION) {
                maxDuration = MIN_DURATION;
            }
            data.putOpt("maxDuration", maxDuration);
        } catch (Throwable ignored) {
        }
        chooseVideo.invoke(service, data, callbackId);
    }
}
