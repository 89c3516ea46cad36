/*
 * Adapts the file preview fragment for files opened from the message list. Progress info is looked
 * up by file URL, a running download is suspended only when the user presses back, and auto
 * preview is switched off while the view is torn down.
 */
package com.tencent.wework.msg.controller;

import com.tencent.wework.common.model.FileLoadProgressDefine;
import com.tencent.wework.common.model.FileLoadProgressManager;

public class MessageListWechatFileDownloadPreviewFragment extends WechatFileDownloadPreviewFragment {
    private final static String TAG = MessageListWechatFileDownloadPreviewFragment.class.getSimpleName();

    @Override
    public void onDestroyView() {
        // The flag is set before calling super, so it is already in place when the base teardown
        // runs.
        super.disallowAutoPreView = true;// 强制不自动预览
        super.onDestroyView();
    }

    @Override
    protected FileLoadProgressDefine.FileLoadInfo getFileLoadInfo() {
        // The progress entry is keyed only by mFileUrl, so two previews of the same URL share one
        // entry.
        return FileLoadProgressManager.getInstance()
                .getFileUploadAndDownloadInfo(new FileLoadProgressDefine.FileLoadInfo.Key(mFileUrl));
    }

    @Override
    protected void doSuspendDownloadFile(boolean isBackPressed) {
        // Leaving by any route other than back does not suspend the download.
        if (isBackPressed) {
            super.doSuspendDownloadFile(isBackPressed);
        }
    }

}
