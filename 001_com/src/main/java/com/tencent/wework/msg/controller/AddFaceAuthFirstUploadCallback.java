/*
 * Finishes the first of two face photo uploads: it logs the result with the first image path and,
 * on success, stores the first returned file id in the camera activity's faceImageId, then calls
 * addUserFaceFirst.
 */
package com.tencent.wework.msg.controller;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.IUploadImagesCallback;

class AddFaceAuthFirstUploadCallback implements IUploadImagesCallback {
    final String[] imageList;
    final AddFaceAuthImageCompressCallback compressCallback;

    AddFaceAuthFirstUploadCallback(AddFaceAuthImageCompressCallback compressCallback, String[] imageList) {
        this.compressCallback = compressCallback;
        this.imageList = imageList;
    }

    @Override // com.tencent.weworklocal.foundation.callback.IUploadImagesCallback
    public void onResult(int result, String[] fileIds) {
        WwLog.log(4, "CustomCameraActivity", "handleAddFaceAuthImage uploadImages file1 errorCode:" + result + ",imageList[0]:" + this.imageList[0]);
        // A nonzero result or a null or empty id array ends here, leaving the activity untouched.
        if (result != 0 || fileIds == null || fileIds.length == 0) {
            return;
        }
        this.compressCallback.activity.faceImageId = fileIds[0];
        this.compressCallback.activity.addUserFaceFirst();
    }
}
