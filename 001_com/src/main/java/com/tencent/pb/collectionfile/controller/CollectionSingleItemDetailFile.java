/*
 * Detail view for a saved file. It shows the file's icon, name and size and one button whose label
 * and action follow the download state reported by FileDownloadEngine. The button starts or
 * resumes a download, and the download callback drives the progress bar and, on success, queues a
 * preview through a main-thread Handler. When the file is already downloaded, the button previews
 * it straight away. bindView must run before refreshViewContent, because initView uses the bound
 * views and creates the Handler that notifyFilePreview needs.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.controller.PreviewFileUsingSDKActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DownloadProgressBar;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;

import java.util.ArrayList;
import java.util.List;

public class CollectionSingleItemDetailFile extends CollectionSingleItemDetailBase implements Handler.Callback, View.OnClickListener,
        DownloadProgressBar.IDownloadProgressBarListener
{
    private ImageView mFileTypeIV = null;
    private TextView mFileNameTV = null;
    private TextView mFileSizeTV = null;
    private TextView mFileTipTV = null;
    private Button mDownLoadBtn = null;

    /**
     * The plain size is shown and used to look up state and progress, while the encrypted size is
     * what the download call receives.
     */
    private long mFileSize = 0;
    private long mEncryptSize = 0;
    private String mFileTitle = null;
    private int mFileTypeResource = 0;
    private String mFileId = null;
    private DownloadProgressBar mProgressBar = null;
    /**
     * Key material copied from the message item and passed unchanged to FileDownloadEngine.
     */
    private byte[] mAesKey;
    private List<String> mMoreOperationList = null;

    /**
     * Created in initView on the main looper, with this object as its callback.
     */
    private Handler mHandler = null;
    private int mContentType;
    private byte[] mEncryptKey;
    private byte[] mRandomKey;
    private byte[] mSessionId;

    public CollectionSingleItemDetailFile(Context context)
    {
        super(context);
    }

    @Override
    public void refreshViewContent(CollectionEntity entity)
    {
        initView(entity);
    }

    @Override
    public void bindView(View root)
    {
        mFileTypeIV = (ImageView) root.findViewById(R.id.file_preview_type_iv);
        mFileNameTV = (TextView) root.findViewById(R.id.file_preview_name_tv);
        mFileSizeTV = (TextView) root.findViewById(R.id.file_preview_size_tv);
        mFileTipTV = (TextView) root.findViewById(R.id.file_preview_tip_tv);
        mDownLoadBtn = (Button) root.findViewById(R.id.file_preview_download_btn);
        mProgressBar = (DownloadProgressBar) root.findViewById(R.id.file_preview_download_progress_bar);
    }

    /**
     * Copies everything it needs from the message item into fields so that clicks and download
     * callbacks work without the entity, then fills the views and shows the current state.
     */
    private void initView(CollectionEntity entity)
    {
        if (entity == null)
        {
            return;
        }

        // 创建更多的列表
        mMoreOperationList = new ArrayList<String>();
        mMoreOperationList.add(WwUtil.getString(R.string.file_preview_forward));
        mMoreOperationList.add(WwUtil.getString(R.string.file_preview_open_file));

        // 文件详情
        mFileTitle = entity.mMsgItem.getContent().toString();
        mFileSize = entity.mMsgItem.getFileSize();
        mEncryptSize = entity.mMsgItem.getFileEncryptSize();
        mAesKey = entity.mMsgItem.getmAesKey();
        mContentType = entity.mMsgItem.getContentType();
        mFileTypeResource = entity.mMsgItem.getFileTypeImageId();
        mFileId = entity.mMsgItem.getFileId();
        mEncryptKey = entity.mMsgItem.getFileEncryptKey();
        mRandomKey = entity.mMsgItem.getFileRandomKey();
        mSessionId = entity.mMsgItem.getFileSessionId();

        // A new Handler is made on each refresh. Because it is bound to the main looper,
        // handleMessage and the preview it starts run on the UI thread whatever thread calls
        // notifyFilePreview.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mDownLoadBtn.setOnClickListener(this);

        mFileNameTV.setText(mFileTitle);
        mFileSizeTV.setText(FileUtil.formatFileSize(mFileSize));
        mFileTypeIV.setImageResource(switchToPreviewResource(mFileTypeResource));
        mProgressBar.setProgressBarListener(this);

        // Progress is read here, but refreshView uses it only when the state is 258.
        float progress = getInitFileDownloadProgress();
        refreshView(getFileState(), progress);
    }

    // 获取文件的状态
    private int getFileState()
    {
        // Returns one of the codes refreshView handles: 256 not downloaded, 257 downloaded, 258
        // downloading, 259 suspended.
        return FileDownloadEngine.getInstance().getFileState(mFileId, mFileTitle, mFileSize, mAesKey);
    }

    // 进度条的初始值
    private float getInitFileDownloadProgress()
    {
        return FileDownloadEngine.getInstance().getDownloadFileProgress(mFileId, mFileTitle, mFileSize);
    }

    /**
     * 刷新View
     */
    private void refreshView(int type, float progress)
    {
        // Only the button, progress bar and tip change here. Any other code falls to default and
        // leaves the views as they are.
        switch (type)
        {
            case 257: // downloaded
                mDownLoadBtn.setText(R.string.file_preview_open_file);
                ViewUtil.setViewVisible(mDownLoadBtn);
                ViewUtil.setViewGone(mProgressBar);
                ViewUtil.setViewVisible(mFileTipTV);
                break;
            case 258: // downloading
                ViewUtil.setViewGone(mDownLoadBtn);
                ViewUtil.setViewVisible(mProgressBar);
                ViewUtil.setViewGone(mFileTipTV);
                // Progress is applied only in [0, 1), so the -1 passed by other callers and a full
                // 1.0 keep the bar's last value. For example, 512 of 2048 bytes gives 0.25, which
                // is set.
                if (progress >= 0 && progress < 1)
                {
                    mProgressBar.setProgress(progress);
                }
                break;
            case 259: // download suspended
                mDownLoadBtn.setText(R.string.file_preview_download_continue);
                ViewUtil.setViewVisible(mDownLoadBtn);
                ViewUtil.setViewGone(mProgressBar);
                ViewUtil.setViewGone(mFileTipTV);
                break;
            case 256: // not downloaded
                mDownLoadBtn.setText(R.string.file_preview_start_download);
                ViewUtil.setViewVisible(mDownLoadBtn);
                ViewUtil.setViewGone(mProgressBar);
                ViewUtil.setViewGone(mFileTipTV);
                break;
            default:
                break;
        }
    }

    @Override
    public void releaseObserver()
    {
        removeObserver();
    }

    /**
     * arg1 records the flag. A true flag sends the message at once (0 ms) and false waits 500 ms.
     * Any pending preview message is removed first, so several calls in quick succession open only
     * one preview.
     */
    private void notifyFilePreview(boolean delay)
    {
        Message msg = mHandler.obtainMessage();
        msg.what = MsgCode.MSG_CODE_PREVIEW;
        msg.arg1 = delay ? 1 : 0;
        mHandler.removeMessages(msg.what);
        mHandler.sendMessageDelayed(msg, delay ? 0 : 500);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        boolean result = true;
        switch (msg.what)
        {
            case MsgCode.MSG_CODE_PREVIEW:
                // The path is derived again from the id and title. Both filePath and originalPath
                // point to the downloaded copy, and the activity passed on is null when the
                // context is not an Activity.
                String downloadFilePath = FileDownloadEngine.getDownloadFilePath(mFileId, mFileTitle);
                PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
                param.filePath = downloadFilePath;
                param.originalPath = downloadFilePath;
                FileDownloadEngine.previewKnownFile(getActivity(), true, param);
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Stops the download and shows the resume label right away, without waiting for the engine to
     * report the new state.
     */
    @Override
    public void onDownloadSuspend()
    {
        FileDownloadEngine.getInstance().suspendDownload(mFileId, FileUpAndDownLoadEngine.getFileTypeByContentType(mContentType), mAesKey);
        refreshView(259, -1);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.file_preview_download_btn)
        {
            // The state is read fresh on every click instead of being inferred from the button
            // label.
            int state = getFileState();
            switch (state)
            {
                // Not downloaded and suspended both start the same download call, which receives
                // the encrypted size and all key material captured in initView.
                case 256:
                case 259:
                    FileDownloadEngine.getInstance().downloadFile(mFileId, mFileTitle, FileUpAndDownLoadEngine.getFileTypeByContentType(mContentType),
                            mEncryptSize, mAesKey, mEncryptKey, mRandomKey, mSessionId, new FileUpAndDownLoadEngine.IFileDownloadCallBack()
                            {

                                @Override
                                public void onProgressChanged(String fileId, int bytesTransfered, int bytesTotal)
                                {
                                    // Callbacks for other files are ignored by comparing ids.
                                    // Progress is bytes done over the total as a float; a total of
                                    // 0 gives Infinity or NaN, and the range check in refreshView
                                    // skips both.
                                    if (TextUtils.equals(fileId, mFileId))
                                    {
                                        refreshView(258, (bytesTransfered / (float) bytesTotal));
                                    }
                                }

                                @Override
                                public void onDownloadCompleted(String fileId, int result)
                                {
                                    if (TextUtils.equals(fileId, mFileId))
                                    {
                                        // Result 0 means success: the view shows the open state
                                        // and a preview is queued 500 ms later. Any other result
                                        // shows the resumable state.
                                        if (result == 0)
                                        {
                                            refreshView(257, -1);
                                            notifyFilePreview(false);
                                        }
                                        else
                                        {
                                            refreshView(259, -1);
                                        }
                                    }
                                }
                            });

                    // Re-reads state and progress right after the call, so the view shows whatever
                    // the engine reports once the download has been requested.
                    float progress = getInitFileDownloadProgress();
                    refreshView(getFileState(), progress);
                    break;
                case 257:
                    // Already downloaded, so the preview is requested with true, which sends the
                    // message with no wait.
                    notifyFilePreview(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 切换到预览层的资源
     */
    private static int switchToPreviewResource(int resource)
    {
        // Maps a small message-list icon id to the larger preview icon. Any id not listed,
        // including 0, falls back to preview_file_others.
        int previewResource = R.drawable.preview_file_others;
        switch (resource)
        {
            case R.drawable.message_file_type_excel:
                previewResource = R.drawable.preview_file_excel;
                break;
            case R.drawable.message_file_type_word:
                previewResource = R.drawable.preview_file_word;
                break;
            case R.drawable.message_file_type_pdf:
                previewResource = R.drawable.preview_file_pdf;
                break;
            case R.drawable.message_file_type_compress:
                previewResource = R.drawable.preview_file_compress;
                break;
            case R.drawable.message_file_type_video:
                previewResource = R.drawable.preview_file_video;
                break;
            case R.drawable.message_file_type_ppt:
                previewResource = R.drawable.preview_file_ppt;
                break;
            case R.drawable.message_file_type_audio:
                previewResource = R.drawable.preview_file_audio;
                break;
            case R.drawable.message_file_type_pages:
                previewResource = R.drawable.preview_file_pages;
                break;
            case R.drawable.message_file_type_numbers:
                previewResource = R.drawable.preview_file_numbers;
                break;
            case R.drawable.message_file_type_keynote:
                previewResource = R.drawable.preview_file_keynote;
                break;
            case R.drawable.message_file_type_psd:
                previewResource = R.drawable.preview_file_psd;
                break;
            case R.drawable.message_file_type_txt:
                previewResource = R.drawable.preview_file_txt;
                break;
            case R.drawable.message_file_type_html:
                previewResource = R.drawable.preview_file_html;
                break;
            case R.drawable.message_file_type_flash:
                previewResource = R.drawable.preview_file_flash;
                break;
            case R.drawable.message_file_type_email:
                previewResource = R.drawable.preview_file_email;
                break;
            case R.drawable.message_file_type_image:
                previewResource = R.drawable.preview_file_image;
                break;
            default:
                break;
        }
        return previewResource;
    }

    /**
     * 256 is the only message code handleMessage acts on. It returns false for any other code, so
     * the Handler then runs its own handleMessage.
     */
    static class MsgCode
    {
        public final static int MSG_CODE_PREVIEW = 256;

        private MsgCode()
        {
        }
    }

    /**
     * Called from releaseObserver and has no body, so releasing changes neither the download nor
     * the queued messages.
     */
    public void removeObserver()
    {
    }
}
