package com.tencent.mm.plugin.appbrand.jsapi.override;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.extension.media.JsApiUploadMedia;
import com.tencent.mm.ui.widget.dialog.MMBottomSheet;
import com.tencent.wework.appbrand.jsapi.ui.UIOptional;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.veltevio.wxwork.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The sheet a long press on an image of the mini program shows: save the image ("url", a file of
 * the mini program) to the album, when the corp allows saving.
 */
public class JsApiShowImageOperateSheetWW extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "showImageOperateSheet";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiShowImageOperateSheetWW.class);

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        final Activity activity = service.getPageContext();
        final String path = JsApiUploadMedia.getLocalFilePath(service, data == null ? null : data.optString("url"));
        if (activity == null || path == null) {
            service.callback(callbackId, makeReturnJson("fail invalid url"));
            return;
        }
        Map<String, Runnable> items = new LinkedHashMap<>();
        if (EnterpriseManagerEngine.isSecureAllowSave()) {
            items.put(activity.getString(R.string.message_image_show_dialog_save), new Runnable() {
                @Override
                public void run() {
                    boolean saved = ImageUtils.saveImageToSysAlbum(path);
                    ToastUtil.showToast(saved ? R.string.image_save_to_album : R.string.fail_save_to_album, Toast.LENGTH_SHORT);
                    service.callback(callbackId, makeReturnJson(saved ? "ok" : "fail save"));
                }
            });
        }
        if (items.isEmpty()) {
            service.callback(callbackId, makeReturnJson("fail no operation"));
            return;
        }
        UIOptional.show(service, new UIOptional.SimpleListAdapter(items), new MMBottomSheet.CancelBtnCallBack() {
            @Override
            public void onClick() {
                service.callback(callbackId, makeReturnJson("fail cancel"));
            }
        });
    }
}
