package com.tencent.wework.msg.controller;

import android.app.Activity;

import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.model.Callback;
import com.tencent.wework.common.utils.Callback2;

/**
 * 云盘文件、文件夹接口
 */
public interface ICloudDiskFile {

    //云盘类型
    enum CloudDiskType {
        //全员共享
        CLOUD_DISK_ALL_STAFF_SHARED,
        //顶级目录
        CLOUD_DISK_TOP_DIR,
        //普通目录
        CLOUD_DISK_NORMAL_DIR,
        //云盘文件
        CLOUD_DISK_FILE
    }
    //用于区分view type
    interface ViewType {
        //云盘文件
        int TYPE_CLOUD_DISK_FIIE = 0;
        //More
        int TYPE_MORE_ITEM = 1;
    }

    //界面样式
    class DirStyleConf {
        //大图标
        public int largeIcon;
        //tag背景颜色值
        public int tagBgColor;
        //tag文字颜色
        public int tagTextColor;
        //tag文字
        public String tagText;
    }

    //上传时选中文件的数目上限
    int UPLOAD_FILE_SELECT_MAX = 9;

    /**
     * 获取当前云盘文件类型
     *
     * @return CloudDiskType
     */
    CloudDiskType getCloudDiskType();

    /**
     * 获取当前云盘文件对象
     *
     * @return CloudDiskFileObject
     */
    CloudDiskLogicModel.CloudObjectER getFileObject();

    /**
     * 获取文件大小
     * @return fileSize
     */
    long getFileSize();

    /**
     * 获取文件或文件夹名称
     * @return fileDispalyName
     */
    String getFileDisplayName();

    /**
     * 获取显示用的文件大小
     * @return fileDisplaySize
     */
    String getDisplayFileSize();

    /**
     * 获取文件图标
     * @return fileIoc
     */
    int getFileIcon();

    /**
     * 获取创建者id
     *
     * @return creatorVid
     */
    long getCreatorVid();

    /**
     * 异步获取创建者名字
     *
     * @param callBack 回调
     */
    void inflateCreatorName(final Callback<String> callBack);

    /**
     * 获取对象Id
     *
     * @return objectId
     */
    String getObjectId();

    /**
     * 获取文件Id
     *
     * @return 文件Id
     */
    String getFileId();

    /**
     * 获取创建时间
     *
     * @return fileCreateTimeCount
     */
    long geCreateTime();

    /**
     * 获取格式化的创建时间
     *
     * @return 格式化的创建时间
     */
    String geCreateTimeFormated();

    /**
     * 是否有管理权限
     *
     * @return hasManagePerm
     */
    boolean hasManagePerm();

    /**
     * 是否有编辑权限
     *
     * @return hasEditPerm
     */
    boolean hasEditPerm();

    /**
     * 获取评论数量
     *
     * @return 评论数量
     */
    int getCommentCount();

    /**
     * 重命名
     *
     * @param activity
     * @param callBack2
     */
    void rename(Activity activity, Callback2<ICloudDiskFile, Integer> callBack2);

    /**
     * 修改文件描述
     *
     * @param activity
     * @param des
     * @param callBack2
     */
    void modifyDescription(Activity activity, String des, Callback2<ICloudDiskFile, Integer> callBack2);

    /**
     * 删除
     *
     * @param activity
     * @param callBack2
     */
    void delete(Activity activity, Callback2<ICloudDiskFile, Integer> callBack2);

    /**
     * 文件是否存在
     *
     * @return isFileExist
     */
    boolean isFileExist();

    /**
     * 获取文件描述
     *
     * @return 文件描述
     */
    String getFileDescription();

    /**
     * 获取文件数据
     * @return 文件信息
     */
    CloudDiskProto.CloudObjectEntry getData();

    /**
     * 文件的本地路径
     * @return localPath
     */
    String getLocalPath();

    /**
     * This is separate from getFileSize. Callers should not assume the two return the same value.
     */
    long getDataSize();

    /**
     * 填充数据
     * @param data 被填充数据的来源
     */
    boolean set(ICloudDiskFile data);
}
