/*
 * Helpers for an older share path: replaceImageUrl swaps the imageUrl field in a request object,
 * and transferToLegalFile turns a mini-program file path into a content URI that another package
 * is granted read access to. Files already under the cached temp directory are shared in place;
 * others are first copied to a path from the open SDK provider.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.tencent.luggage.opensdk.FileProvider;
import com.tencent.luggage.opensdk.OpenSDKApiContentProvider;
import com.tencent.mm.loader.stub.CConstants;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponentWithExtra;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.mm.vfs.VFSFile;
import com.tencent.mm.vfs.VFSFileOp;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class JsApiShareAppMessageCompat {

    private static final String    TAG           = "JsApiShareAppMessageCompat";
    private static final String[]  LEGAL_DIR_VAL = new String[1];

    /**
     * Resolves the temp directory once, creating it and marking it no-media, and caches its
     * absolute path with a trailing slash so that, for example, a file under /temp2 cannot pass
     * the prefix check for /temp; synchronized so first calls do not race on the cache slot.
     */
    private static synchronized String LEGAL_DIR() {
        if (LEGAL_DIR_VAL[0] != null) {
            return LEGAL_DIR_VAL[0];
        }
        LEGAL_DIR_VAL[0] = CConstants.DATAROOT_SDCARD_TEMP_PATH();
        VFSFile legalDir = new VFSFile(LEGAL_DIR_VAL[0]);
        VFSFileOp.mkdirs(LEGAL_DIR_VAL[0]);
        VFSFileOp.markNoMedia(LEGAL_DIR_VAL[0]);
        String legalPath = legalDir.getAbsolutePath();
        if (!legalPath.endsWith("/")) {
            legalPath += "/";
        }
        LEGAL_DIR_VAL[0] = legalPath;
        return legalPath;
    }

    private static boolean isLegalPath(String filePath) {
        return filePath != null && filePath.startsWith(LEGAL_DIR());
    }

    public static void replaceImageUrl(@NonNull final JSONObject object, final String imageUrl) {
        // A null or empty URL leaves the object unchanged; otherwise any old value is replaced.
        if (!Util.isNullOrNil(imageUrl)) {
            try {
                object.remove("imageUrl");
                object.put("imageUrl", imageUrl);
            } catch (JSONException e) {
                Log.printErrStackTrace(TAG, e, "");
            }
        }
    }

    public static String transferToLegalFile(final AppBrandComponentWithExtra component, final String url) {
        final IFileSystem fs = component.getFileSystem();
        if (null == fs) {
            return url;
        }

        // When there is no file system, or it cannot map the url to a file, the original url is
        // returned unchanged.
        final VFSFile imageFile = fs.getAbsoluteFile(url);
        if (null != imageFile) {
            String path = imageFile.getAbsolutePath();
            // A file outside the temp directory is copied to a temp.png path from the provider
            // first, so the URI always points at a file in the shared area.
            if (!isLegalPath(path)) {
                path = OpenSDKApiContentProvider.createLegalPath("temp.png");
                VFSFileOp.mkdirs(new File(path).getParent());
                VFSFileOp.copyFile(imageFile.getAbsolutePath(), path);
            }
            // The URI authority is the app's package name plus .openapidata, and read permission
            // is granted to a fixed external package before the URI string is returned.
            final Uri uri = FileProvider.getUriForFile(component.getContext(), component.getContext().getPackageName() + ".openapidata", new File(path));
            component.getContext().grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }

        Log.e(TAG, "wxFilePath:%s is null", url);
        return url;
    }
}
