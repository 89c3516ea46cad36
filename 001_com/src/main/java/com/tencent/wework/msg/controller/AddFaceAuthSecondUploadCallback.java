/*
 * Finishes the second face photo upload: it logs both image paths and, on success, stores the
 * first returned file id in the activity's faceImageIdCheck, then calls addUserFaceSecond.
 */
package com.tencent.wework.msg.controller;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.IUploadImagesCallback;

class AddFaceAuthSecondUploadCallback implements IUploadImagesCallback {
    final String[] imageList;
    final AddFaceAuthImageCompressCallback compressCallback;

    AddFaceAuthSecondUploadCallback(AddFaceAuthImageCompressCallback compressCallback, String[] imageList) {
        this.compressCallback = compressCallback;
        this.imageList = imageList;
    }

    @Override // com.tencent.weworklocal.foundation.callback.IUploadImagesCallback
    public void onResult(int result, String[] fileIds) {
        // imageList[1] is read, so the array must hold at least two paths.
        WwLog.log(4, "CustomCameraActivity", "handleAddFaceAuthImage uploadImages file2 errorCode:" + result + ",imageList[0]:" + this.imageList[0] + ",imageList[1]:" + this.imageList[1]);
        // Failure or an empty id array returns without touching the activity.
        if (result != 0 || fileIds == null || fileIds.length == 0) {
            return;
        }
        this.compressCallback.activity.faceImageIdCheck = fileIds[0];
        this.compressCallback.activity.addUserFaceSecond();
    }
}
