/*
 * Contract for an entry in the cloud disk, either a file or a folder. It exposes ids, display
 * name, icon, sizes, creation time, creator, permissions and a local path. Rename and delete
 * report their outcome through IDiskFileCallback. It also nests the entry type enum, data and view
 * type codes and a plain holder for folder tag styling.
 */
package com.tencent.wework.qydisk.api;

import android.app.Activity;

import com.tencent.wework.common.model.Callback;

public interface IQyDiskFile {
    /**
     * Constant cap of 50 on files chosen for one upload; interface fields are implicitly static
     * and final.
     */
    int UPLOAD_FILE_SELECT_MAX = 50;

    CloudDiskType getCloudDiskType();

    String getTopObjectId();

    String getFileId();

    String getParentObjectId();

    String getObjectId();

    String getFileStoreId();

    void setFileStoreId(String fileStoreId);

    String getFileDisplayName();

    int getFileIcon();

    String getDisplayFileSize();

    long getFileSize();

    String geCreateTimeFormated();

    long geCreateTime();

    boolean isDirectory();

    long getDataSize();

    String getLocalPath();

    void rename(Activity activity, IDiskFileCallback callback);

    boolean hasManagePerm();

    boolean hasEditPerm();

    String getFolderIcon();

    void delete(Activity activity, IDiskFileCallback callback);

    long getCreatorVid();

    /**
     * The name is delivered through a Callback rather than returned.
     */
    void inflateCreatorName(Callback<String> callback);

    boolean isFileExist(); // 判断文件ITEM是可见，当文件被删除时返回false

    boolean set(IQyDiskFile entity);

    /**
     * Reports an error code, a message and the affected file.
     */
    interface IDiskFileCallback {
        void onResult(int errCode, String errMsg, IQyDiskFile file);
    }

    enum CloudDiskType {
        CLOUD_DISK_ALL_STAFF_SHARED,
        CLOUD_DISK_TOP_DIR,
        CLOUD_DISK_NORMAL_DIR,
        CLOUD_DISK_FILE
    }

    /**
     * DataType and ViewType both use 0 for the file case, but 1 means a space in one and a more
     * item in the other, so the two sets must not be mixed.
     */
    interface DataType {
        int TYPE_CLOUD_DISK_FIIE = 0;
        int TYPE_CLOUD_DISK_SPACE = 1;
    }

    interface ViewType {
        int TYPE_CLOUD_DISK_FIIE = 0;
        int TYPE_MORE_ITEM = 1;
    }

    /**
     * Mutable holder with public fields for a folder tag's text, colors and large icon resource.
     */
    class DirStyleConf {
        public String tagText;
        public int tagBgColor;
        public int tagTextColor;
        public int largeIcon;
    }
}
