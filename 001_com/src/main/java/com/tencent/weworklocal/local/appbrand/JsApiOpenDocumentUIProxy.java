/*
 * Opens a document named by the "uri" extra or the intent data, chosen by scheme prefix. For
 * wxfile, it looks up the local media object for the given appid and previews known types. For
 * wwfile, it starts a download preview and may stay open for it. For http, it starts a file
 * preview. onTransition always returns null, so the base never launches an Intent. Each branch
 * either finishes with OK or sets the base flag to stay open. Any path not handled ends cancelled
 * through the base.
 */
package com.tencent.weworklocal.local.appbrand;

import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.plugin.appbrand.appstorage.AppBrandLocalMediaObject;
import com.tencent.mm.plugin.appbrand.appstorage.AppBrandLocalMediaObjectManager;
import com.tencent.mm.plugin.appbrand.media.WwFileFormat;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.PreviewFileUsingSDKActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;

public class JsApiOpenDocumentUIProxy extends ActivityTransition implements FileDownloadEngine.PreviewX5KnownFileCallback {
    private String filename;
    private String filenameWithExt;
    /**
     * Written by onPreview and read right after FileDownloadPreviewActivity.start. It only changes
     * the outcome if onPreview is called during that start call.
     */
    private boolean mPreviewX5KnownFile = false;

    @Override
    protected Intent onTransition(Intent data) {
        // The "uri" extra takes priority, and the intent's data string is the fallback.
        String filePath = data.getStringExtra("uri");
        if (TextUtil.isNullOrEmptyWithTrim(filePath)) {
            filePath = data.getDataString();
        }
        if (TextUtil.isNullOrEmptyWithTrim(filePath)) {
            return null;
        }
        Uri uri = Uri.parse(filePath);

        String scheme = uri.getScheme().toLowerCase();
        // The scheme match is a prefix test on the lowercased scheme.
        if (scheme.startsWith("wxfile")) {

            String appid = data.getStringExtra("appid");
            if (TextUtil.isNullOrEmptyWithTrim(appid)) {
                return null;
            }

            AppBrandLocalMediaObject item = AppBrandLocalMediaObjectManager.getItemByLocalId(appid, filePath);
            // A missing appid, unknown item or missing file returns null, and the base then
            // finishes cancelled.
            if (item == null || !FileUtil.isFileExist(item.fileFullPath)) {
                return null;
            }
            String dataFileExt = data.getStringExtra("fileExt");
            // A non-blank "fileExt" extra replaces the item's extension. Otherwise the extension
            // is filled from the mime type only when it is null.
            if (TextUtil.isNullOrEmptyWithTrim(dataFileExt)) {
                if (item.fileExt == null)
                    item.fileExt = FileDownloadEngine.getFileExtFromMimeType(item.mimeType);
            } else {
                item.fileExt = dataFileExt;
            }

            filename = item.fileFullPath;
            // The extension is joined onto the path only when the path does not already end with
            // it.
            if (item.fileExt != null && !filename.endsWith(item.fileExt)) {
                filenameWithExt = WwFileFormat.joinFileNameDotExt(filename, item.fileExt);
            } else {
                filenameWithExt = filename;
            }

            FileUtil.setFileExtName(filename, FileUtil.getFileExtName(filenameWithExt));

            PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
            param.filePath = filename;
            param.fileExtName = item.fileExt;
            param.fromType = 11;
            // 1000 matches the base's Transition_requestCode. If the engine accepts the file as a
            // known type, the proxy ends with OK. Otherwise it falls through to return null and
            // ends cancelled.
            boolean isKnown = FileDownloadEngine.previewKnownFileForResult(JsApiOpenDocumentUIProxy.this, 1000, param);
            if (isKnown) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (scheme.startsWith("wwfile")) {
            // The FileObj is parsed from the whole uri string.
            final WwFileFormat.FileObj fileObj = new WwFileFormat.FileObj(filePath);

            int icon = WeworkUtil.getFileTypeImageResource(fileObj.getDotExtName());

            // Reset before start, so a value left over from an earlier preview cannot keep the
            // proxy open.
            mPreviewX5KnownFile = false;
            FileDownloadPreviewActivity.start(JsApiOpenDocumentUIProxy.this, 0L, 0L, 0L, 0L, icon, fileObj.getFileName(), fileObj.getFileSize(),
                    fileObj.getFileSize(), fileObj.getFileId(), 11, null, fileObj.getFtnType(), null, null, null, 0);
            // When flagged, the result is already OK and the activity stays open until
            // onPreviewClose finishes it.
            if (mPreviewX5KnownFile) {
                setResult(RESULT_OK);
                setStartActivityForResult();
            } else {
                setResult(RESULT_OK);
                finish();
            }

        } else if (scheme.startsWith("http")) {
            // After the preview starts, the proxy finishes with OK.
            AppInteractHelper.startFilePreview(JsApiOpenDocumentUIProxy.this, uri.getLastPathSegment(),
                    filePath, 0L, filePath, null, false, null, false);
            setResult(RESULT_OK);
            finish();
        }
        return null;
    }

    @Override
    protected void onComplete(Intent data) {
        // Marks the result OK, and the base then finishes the activity.
        setResult(RESULT_OK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The parameter shadows the field of the same name, so the assignment uses this.
     */
    @Override
    public void onPreview(boolean mPreviewX5KnownFile) {
        this.mPreviewX5KnownFile = mPreviewX5KnownFile;
    }

    @Override
    public void onPreviewClose() {
        // Ends the proxy that the wwfile branch kept open, with the OK result set earlier.
        finish();
    }
}
