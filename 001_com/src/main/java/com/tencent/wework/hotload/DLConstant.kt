/*
 * Shared hotload constants: jar and so type codes, numeric result codes such as READ_MANIFEST_FAIL
 * (which DLEngine passes to onFailed), SDK directory names, and storage paths under the app data
 * directory.
 */
package com.tencent.wework.hotload

import com.tencent.wework.common.utils.FileUtil

object DLConstant {

    const val TYPE_JAR = 0x0

    const val TYPE_SO = 0x1

    /**
     * Masks the low four bits of a value.
     */
    const val TYPE_MASK = 0xf

    /************************** ERROR CODE **********************************/
    const val OK = 0x0

    const val CIRCULAR_DEPENDENCY = 0x1

    const val RES_NOT_FOUND = 0x2

    const val DOWNLOAD_FAILED = 0x3

    const val MD5_NOT_MATCH = 0x4

    const val VERSION_NOT_MATCH = 0x5

    const val WRONG_TYPE = 0x6

    const val CLASS_NOT_FOUND = 0x7

    const val NO_IMPL = 0x8

    const val COPY_FAILED = 0x9

    const val CREATE_INSTANCE_FAILED = 0xa

    /**
     * The codes are not listed in numeric order, and each value is distinct.
     */
    const val READ_MANIFEST_FAIL = 0xd

    const val ADD_PATH_FAIL = 0xe

    const val LINK_LIBRARY_ERROR = 0xc

    const val UNKNOWN = 0xe9

    /************************** SDK DIR **************************************/
    const val TEST1 = "test1_dx"

    const val TEST2 = "test2_dx"

    const val TEST3 = "test3"

    const val MCTK = "mctk_dx"

    const val NPC = "ccit_dx"

    /**
     * Evaluated once, on first access to DLConstant, by appending "hotload/" with no separator, so
     * the path depends on getDataDirPath ending in one; the three directories below extend this
     * root.
     */
    val ROOT_DIR = FileUtil.getDataDirPath() + "hotload/"

    val SDK_DIR = "${ROOT_DIR}sdks/"

    val SO_DIR = "${ROOT_DIR}so/"

    val LIB_DIR = "${ROOT_DIR}lib/"
}
