package com.tencent.wework.qydisk.model;

/**
 * What the disk list is shown for: browsing, or picking files or a folder in one of these ways.
 */
public enum EmListAdapterMode {
    NORMAL,
    /** Ticking several files and folders to act on them. */
    MULTI_SELECT,
    /** Ticking several files, folders only opened. */
    MULTI_SELECT_FILE,
    /** Picking one file. */
    SINGLE_SELECT,
    /** Picking the folder to save into. */
    SELECT_DIR,
    /** Picking a folder for another app. */
    THIRD_SELECT_DIR,
    /** Picking one folder. */
    SINGL_SELECT_DIR,
    /** Picking the folder to move files to. */
    FILE_MOVE
}
