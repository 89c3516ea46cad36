/*
 * Extends the download preview fragment so it follows file progress through the event center. It
 * registers for the file_load_progress topic in initView and unregisters in onDestroyView. On each
 * matching event it looks up this fragment's file by mFileId in FileLoadProgressManager. It then
 * reports either completion with the error code, or progress as existing and total size.
 */
package com.tencent.wework.msg.controller;

import android.text.TextUtils;

import com.tencent.wework.common.model.FileLoadProgressDefine;
import com.tencent.wework.common.model.FileLoadProgressManager;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.statistics.SS;

public class FileDownloadPreviewDefaultFragment extends SaasFileDownloadPreviewFragment {
    private static final String[] TOPICS = new String[]{"file_load_progress"};

    protected FileLoadProgressDefine.FileLoadInfo getFileLoadInfo() {
        final FileLoadProgressDefine.FileLoadInfo fileLoadInfo = FileLoadProgressManager.getInstance().getFileUploadAndDownloadInfo(new FileLoadProgressDefine.FileLoadInfo.Key(mFileId));
        return fileLoadInfo;
    }

    @Override
    public void initView() {
        super.initView();

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public void onResume() {
        super.onResume();

        // From-type 17 records a view statistic on every resume, not just the first.
        if (mFromType == 17) {
            SS.addCommonRecordByVid(79506034, "file_view", 1);
        }
    }

    @Override
    public void onTPFEvent(String topic, int bizType, int status, int code, Object message) {
        super.onTPFEvent(topic, bizType, status, code, message);

        // Only biz type 100 on this topic is handled; the lookup always uses this fragment's own
        // mFileId, whatever file the event was about.
        if (TextUtils.equals(topic, "file_load_progress") && bizType == 100) {
            final FileLoadProgressDefine.FileLoadInfo fileLoadInfo = getFileLoadInfo();
            // With no load info for the file, nothing is reported.
            if (fileLoadInfo != null) {
                if (fileLoadInfo.isDone()) {
                    callbackDownloadCompletion(fileLoadInfo.getKey().getID(), fileLoadInfo.mErrorCode);
                } else {
                    callbackDownloadProgress(fileLoadInfo.getKey().getID(), fileLoadInfo.mExistSize, fileLoadInfo.mTotalSize);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS);
    }

}
