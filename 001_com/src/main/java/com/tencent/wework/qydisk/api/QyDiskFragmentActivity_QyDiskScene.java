/*
 * Integer codes from 0 to 16 for the mode the disk screen runs in, covering normal browsing,
 * directory, file and space selection, moving, sharing and recycle views. Values run consecutively
 * with no gaps or repeats.
 */
package com.tencent.wework.qydisk.api;

public class QyDiskFragmentActivity_QyDiskScene {
    public final static int NORMAL = 0;
    public final static int SELECT_DIR = 1;     // 选择二级目录
    public final static int NOTIFY_JUMP = 2;
    public final static int THIRD_SELECT_DIR = 3; // 选择第三级以下的目录文件
    public final static int MOVE_FILE = 4;
    public final static int INNER_SHARE = 5;
    public final static int CHOOSE_AREA = 6;
    public final static int RECYLE_FOLDER = 7;
    public final static int CHOOSE_FILE = 8;
    public final static int SAVE_FILE_BY_ID = 9;    // 保存文件到微盘
    public final static int CHOOSE_FILE_MULTI_MODE = 10;    // 选择文件显示多选的一些模式
    public final static int MY_FILE_NORMAL_ONLY = 11;  // 我的文件， 非转发模式
    public final static int MY_SPACE_NORMAL_ONLY = 12;  // 我的微盘，非转发模式
    public final static int CHOOSE_FILE_MY_FILE = 13;  // 选择我的文件
    public final static int CHOOSE_FILE_MY_SPACE = 14;  // 选择私人空间文件
    public final static int CHOOSE_DISKFILE_OBJECT = 15;
    public final static int CHOOSE_FILE_DOC_QUICK_VIEW = 16;


}
