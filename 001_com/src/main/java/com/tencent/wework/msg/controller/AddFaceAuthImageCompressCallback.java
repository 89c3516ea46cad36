/*
 * Receives compressed face photos and runs a two-step upload. Each success appends the first
 * returned item to the activity's resultMediaSendDataList. The list's new size then picks which
 * path to compress in place and upload, and which upload callback continues the flow. An error
 * code shows the activity's face error dialog instead.
 */
package com.tencent.wework.msg.controller;

import com.tencent.wework.common.launch.CustomAlbumLauncher;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.weworklocal.foundation.logic.AttendanceService;

import java.util.List;

class AddFaceAuthImageCompressCallback implements CustomAlbumEngine.IOnImageCompressCallback {
    final CustomCameraActivity activity;

    AddFaceAuthImageCompressCallback(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(int errorCode, List<MediaSendData> dataList) {
        WwLog.log(4, "CustomCameraActivity", "handleAddFaceAuthImage mediaCheckToSend errorCode:" + errorCode);
        if (errorCode != 0) {
            this.activity.showTakeFaceErrorDialog(this.activity.getAddFaceAuthErrorMsg(errorCode));
            return;
        }
        // Only dataList.get(0) is used, so a zero error code must come with a non-empty list.
        this.activity.resultMediaSendDataList.add(dataList.get(0));
        // Size 1 handles path 0 with the first upload callback, size 2 handles path 1 with the
        // second, and larger sizes do nothing.
        if (this.activity.resultMediaSendDataList.size() == 1) {
            final String[] imageList = CustomAlbumLauncher.obtainSelectedImagePathArray(this.activity.resultMediaSendDataList, false);
            Attendances.compressPhoto(imageList[0], imageList[0]);
            // Compression runs on the thread that delivered this callback; only the upload is
            // posted to the main thread.
            Threads.runOnMainThread(() -> AttendanceService.getService().uploadImages(new String[]{imageList[0]}, new AddFaceAuthFirstUploadCallback(this, imageList)));
        } else if (this.activity.resultMediaSendDataList.size() == 2) {
            final String[] imageList = CustomAlbumLauncher.obtainSelectedImagePathArray(this.activity.resultMediaSendDataList, false);
            Attendances.compressPhoto(imageList[1], imageList[1]);
            Threads.runOnMainThread(() -> AttendanceService.getService().uploadImages(new String[]{imageList[1]}, new AddFaceAuthSecondUploadCallback(this, imageList)));
        }
    }
}
