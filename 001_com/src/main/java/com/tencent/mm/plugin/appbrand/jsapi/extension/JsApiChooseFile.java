/*
 * Lets a mini-program pick one file from the user's favorites, with IntentTransform splitting the
 * work between a client side and a main side. The client side bundles the request JSON, and the
 * main side launches the favorites picker with file-type and size limits. When the picker returns,
 * the main side reads the selected entity from ICollectionFile and resolves a future with path and
 * size arrays, or rejects it. The client side then maps the result code and bundle to the JS
 * callback as ok, fail cancel or fail.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.media.WwFileFormat;
import com.tencent.mm.plugin.appbrand.utils.JSONs;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.qydisk.api.ICollectionEntity;
import com.tencent.wework.qydisk.api.ICollectionFile;
import com.tencent.weworklocal.local.JsApiAutoReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsApiChooseFile extends JsApiAutoReport {
    private static final String TAG = "MicroMsg.JsApiChooseFile";
    public static final int CTRL_INDEX = 29;
    public static final String NAME = "qy__chooseFile";

    @Override
    public boolean doInvoke(final AppBrandService service, final JSONObject data, final int callbackId) {
        BaseContainerActivity pageContext = (BaseContainerActivity) service.getPageContext();
        // Without a page activity the call fails at once and doInvoke returns false. Otherwise it
        // returns true right after starting the transform, before any result exists.
        if (pageContext == null) {
            service.callback(callbackId, makeReturnJson("fail"));
            return false;
        }
        new IntentTransform() {

            @Override
            public Bundle onCreateInClientProc(Activity activityCtx) {
                return JSONs.marshallToBundle(data);
            }

            @Override
            public void onActivityResultInClientProc(int requestCode, int resultCode, Bundle data) {
                // In this transform, result code 0 means success and 1000 means cancel. Any other
                // code, or any exception while reading the bundle, is logged where thrown and ends
                // in "fail".
                if (resultCode == 0) {
                    try {
                        ArrayList<String> tempFilePaths = (ArrayList<String>) data.getSerializable("tempFilePaths");
                        // If tempFileSizes is missing, the conversion throws, and the catch below
                        // turns that into "fail".
                        List<Long> tempFileSizes = Longs.asList(data.getLongArray("tempFileSizes"));
                        Map<String, JSONArray> retValue = new HashMap<>(1);
                        retValue.put("tempFilePaths", JSONs.parseArrayListToJsonArray(tempFilePaths));
                        retValue.put("tempFileSizes", JSONs.parseArrayListToJsonArray(tempFileSizes));
                        service.callback(callbackId, makeReturnJson("ok", retValue));
                        return;
                    } catch (Throwable t) {
                        Log.w(TAG, "onActivityResultInClientProc error:", t);
                    }
                } else if (resultCode == 1000) {
                    service.callback(callbackId, makeReturnJson("fail cancel"));
                    return;
                }
                service.callback(callbackId, makeReturnJson("fail"));
            }

            @Override
            public FutureReuslt onCreateFutureResultInMainProc(ActivityTransitionUtil util, Bundle data) {
                // The picker accepts only file content types. Its size limit is 28 * 1024 * 1024 =
                // 29,360,128 bytes, and larger files get the out-of-size message.
                util.startActivityForResult(ICollectionFile.get().obtainIntent_MyFavoriteActivity(util,
                        IMsgItem.kContentFileTypeArray,
                        WwUtil.getString(R.string.select_file_from_favor_title),
                        WwUtil.getString(R.string.select_file_from_favor_empty),
                        true,
                        28 * 1024 * 1024L,
                        WwUtil.getString(R.string.select_file_from_favor_out_of_size),
                        WwUtil.getString(R.string.common_sure),
                        -1,
                        0,
                        false,
                        0L), 1000);
                return new FutureReuslt();
            }

            @Override
            public void onActivityResultInMainProc(ActivityTransitionUtil util, FutureReuslt future, Bundle data) {
                // The choice is read from the ICollectionFile singleton instead of the result
                // bundle. Only one message is used, so the arrays always hold exactly one path and
                // one size.
                ICollectionEntity selectedMsg = ICollectionFile.get().getSelectedMessageEntity();
                if (selectedMsg != null) {
                    IMsgItem iMsgItem = selectedMsg.getForwardMsg();
                    if (iMsgItem != null) {
                        Intent intentData = new Intent();
                        ArrayList<String> tempFilePaths = new ArrayList<>();
                        // The path string is built by WwFileFormat from the message's content
                        // type, file id, display name with its extension lowercased, size and md5.
                        tempFilePaths.add(WwFileFormat.format(iMsgItem.getContentType(), iMsgItem.getFileId(), toLowerCase(iMsgItem.getName(), iMsgItem.getExtName()), iMsgItem.getFileSize(), iMsgItem.getMd5()));
                        long[] tempFileSizes = new long[]{iMsgItem.getFileSize()};
                        intentData.putExtra("tempFilePaths", tempFilePaths);
                        intentData.putExtra("tempFileSizes", tempFileSizes);
                        future.resolve(intentData.getExtras());
                        return;
                    }
                }
                // With no selected entity or no forward message, the future is rejected with code
                // 2001.
                future.reject(CgiError.makeReturn(2001, "select null entity"));
            }

        }.startActivity(pageContext);
        return true;
    }

    // 若文件名以扩展名结尾，将该扩展名转换成小写
    private static String toLowerCase(String fileName, String extName) {
        try {
            if (fileName.endsWith(extName)) {
                String newExtName = extName.toLowerCase();
                if (TextUtils.equals(newExtName, extName)) {
                    return fileName;
                } else {
                    return fileName.substring(0, fileName.lastIndexOf(extName)) + newExtName;
                }
            }
        } catch (Throwable t) {
            // PASS
        }
        return fileName;
    }

    @Override
    public String getJsName() {
        return NAME;
    }
}
