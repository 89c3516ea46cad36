/*
 * Offers a context-menu item that uploads one local file and then saves it as a favorite. The
 * action moves to the main thread, checks the file, and starts a CDN upload. When the upload
 * completes, the returned file id, key and digest are wrapped in a new file message, which is
 * added to favorites. The observer gets that message on success, or an error code otherwise.
 */
package com.tencent.wework.common.views.menu.items;

import android.app.Activity;

import com.tencent.android.support.view.menu.ActionObserver;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class UploadAndFavorBuilder implements MenuItem.Builder<UploadAndFavorBuilder.DataBinding> {

    private static final String TAG = "UploadAndFavorBuilder";

    /**
     * Yields a fresh binding per run, with content type 15 and an empty activity reference.
     */
    private MenuDataBinding.Builder<DataBinding> builder = new MenuDataBinding.Builder<DataBinding>() {
        @Override
        public DataBinding build() {
            return new DataBinding();
        }
    };

    /**
     * The observer is typed with MessageItem so that onComplete can hand back the favorited
     * message.
     */
    private MenuAction<DataBinding, MessageItem> action = new MenuAction<DataBinding, MessageItem>() {
        @Override
        public void run(final DataBinding data, final ActionObserver<MessageItem> observer) {
            // 这里强制抛到主线程去做这些事儿。
            Threads.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    observer.onStart();
                    // onStart comes before the file check, so a missing file is first reported as
                    // started and then as error 404.
                    if (!FileUtil.isFileExist(data.path)) {
                        observer.onError(404, new FileNotFoundException(data.path));
                        return;
                    }

                    // Each run gets its own task id from a random UUID; the upload file type is
                    // derived from the binding's content type, and the account vid is passed as a
                    // string.
                    FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(
                            UUID.randomUUID().toString(),
                            FileUpAndDownLoadEngine.getFileTypeByContentType(data.kContentType),
                            data.path, String.valueOf(AccountHelper.getVid()),
                            new FileUpAndDownLoadEngine.IFileUploadCallBack() {

                                @Override
                                public void onUploadCompleted(String taskId, int errCode,
                                        String fileId, byte[] aesKey, String md5) {
                                    // A nonzero upload code is passed straight to the observer as
                                    // the error code, with no exception.
                                    if (errCode != 0) {
                                        observer.onError(errCode, null);
                                        return;
                                    }

                                    // 这里要小心造成异常
                                    try {

                                        MessageItem item = new MessageItem<WwRichmessage.FileMessage>();
                                        item.setSenderId(AccountHelper.getLoginUserId());
                                        // Send time is whole seconds since the epoch, narrowed to
                                        // int: 1700000000123 ms becomes 1700000000.
                                        long secondTs = System.currentTimeMillis() / 1000;
                                        item.setSendTime((int) secondTs);
                                        item.setContentType(data.kContentType);

                                        WwRichmessage.FileMessage fileContent = new WwRichmessage.FileMessage();
                                        // Name, file id and md5 are converted with String.getBytes
                                        // in the platform default charset; the size is read from
                                        // the file on disk at this moment.
                                        fileContent.fileName = FileUtil.getFileName(data.path).getBytes();
                                        fileContent.size = FileUtil.getFileSize(data.path);
                                        WwLog.i(TAG,"FileMsgSizeAssigned", "onUploadCompleted size", fileContent.size);
                                        fileContent.aesKey = aesKey;
                                        fileContent.fileId = fileId.getBytes();
                                        fileContent.md5 = md5.getBytes();

                                        item.setFileContent(fileContent);

                                        CollectionFileEngine ce = CollectionFileEngine.getSingleInstance();
                                        // A null result from adding the favorite is reported as
                                        // error 2; the activity passed may be null if its weak
                                        // reference was cleared.
                                        if (ce.addSingleFavoriteItem(item, data.activityRef.get()) == null) {
                                            observer.onError(2, null);
                                            return;
                                        }
                                        observer.onComplete(item);
                                    } catch (Throwable e) {
                                        observer.onError(1, e);
                                    }
                                }

                                // Progress updates are not forwarded to the observer.
                                @Override
                                public void onProgressChanged(String taskId, int currentSize,
                                        int totalSize) {
                                }
                            });
                }
            });

        }
    };

    @Override
    public MenuItem<DataBinding> build(MenuItemCallbacks<DataBinding> callbacks) {
        return new UploadAndFavorMenuItem(builder, callbacks, action);
    }

    static public class DataBinding extends MenuDataBinding<DataBinding, MessageItem> {
        /** surpport only one file for now */
        public String path;
        /**
         * Held weakly, so the binding does not keep the activity alive.
         */
        public WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

        /**
         * Private, so only this builder's code reads it; it sets both the message content type and
         * the upload file type.
         */
        private int kContentType = 15;
    }
}
