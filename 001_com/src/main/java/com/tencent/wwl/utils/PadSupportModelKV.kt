/*
 * Stores one string, grayPadSupportModel, in a multi-process MMKV store that opens lazily on first
 * access. Reading a key that is absent returns an empty string.
 */
package com.tencent.wwl.utils

import com.tencent.mmkv.MMKV

object PadSupportModelKV{

    private const val ID_Key = "android_pad_support_model"
    private const val KEY_grayPadSupportModel = "KEY_grayPadSupportModel"

    private val kvStore by lazy { MMKV.mmkvWithID(ID_Key, MMKV.MULTI_PROCESS_MODE) }

    var grayPadSupportModel: String
        get() = kvStore.decodeString(KEY_grayPadSupportModel) ?: ""
        set(value) { kvStore.encode(KEY_grayPadSupportModel, value) }

}
