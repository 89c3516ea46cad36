/*
 * Five distinct result codes, 1 through 5, for outcomes on disk files and folders.
 */
package com.tencent.wework.qydisk.api;

public interface QyDiskFragment_ResultCode {


    /**
     * 第三方上传成功
     */
    int RESULT_THIRD_UPLOAD_SUCC = 0x1;


    /**
     * 微盘文件被修改，例如重命名了
     */
    int RESULT_MODIFY = 0x2;

    /**
     * 微盘文件被删除了
     */
    int RESULT_DELETE = 0x3;


    /**
     * 文件夹被移动
     */
    int RESULT_MOVE = 0x4;

    /**
     * 文件或者文件夹已保存
     */
    int RESULT_SAVED = 0x5;


}
