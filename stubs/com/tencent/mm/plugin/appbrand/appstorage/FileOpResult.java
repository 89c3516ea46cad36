// Stand-in for the mini-program runtime's file operation results.
package com.tencent.mm.plugin.appbrand.appstorage;

public enum FileOpResult {
    OK,
    ERR_FS_NOT_MOUNTED,
    ERR_PARENT_DIR_NOT_EXISTS,
    ERR_OP_FAIL,
    ERR_EXCEED_DIRECTORY_MAX_SIZE,
    RET_NOT_EXISTS
}
