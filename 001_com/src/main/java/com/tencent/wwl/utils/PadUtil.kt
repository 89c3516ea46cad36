/*
 * Decides whether the current device model counts as a supported tablet, using a built-in list of
 * model strings and a corporate config value read through the profile manager.
 * isSupportOrientationUserDevice checks the system model against both sources, returns true if
 * either one matches, and logs each result.
 */
package com.tencent.wwl.utils

import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.foundation.logic.Application

object PadUtil{

    private const val TAG = "PadUtil"

    /**
     * A model matches here only if it equals a whole entry exactly.
     */
    private val supportDeviceModel by lazy { listOf(
            SYSTEM_MODEL_HUAWEI_M6, // M6
            SYSTEM_MODEL_HUAWEI_M5, // M5
            SYSTEM_MODEL_HUAWEI_M5_PRO, // M5 pro
            SYSTEM_MODEL_HUAWEI_M5_LITE, // M5 lite
            SYSTEM_MODEL_HUAWEI_MATEPAD_PRO_4G, // MatePad Pro 4G
            SYSTEM_MODEL_HUAWEI_MATEPAD_PRO_WIFI, // MatePad Pro WIFI
            SYSTEM_MODEL_XIAOMI_PAD5_PRO // 小米5 pro
    ) }

    private const val SYSTEM_MODEL_HUAWEI_M6 = "SCM-W09"


    /**
     * 华为M5平板系列
     */
    private const val SYSTEM_MODEL_HUAWEI_M5 = "CMR-AL09"

    private const val SYSTEM_MODEL_HUAWEI_M5_PRO = "CMR-AL19"
    // Lite
    private const val SYSTEM_MODEL_HUAWEI_M5_LITE = "BAH2-W09"

    /**
     * 华为 MatePad Pro 系列
     */
    private const val SYSTEM_MODEL_HUAWEI_MATEPAD_PRO_4G = "MRX-AL09"
    private const val SYSTEM_MODEL_HUAWEI_MATEPAD_PRO_WIFI = "MRX-W09"

    /**
     * 小米5 Pro
     */
    private const val SYSTEM_MODEL_XIAOMI_PAD5_PRO= "M2105K81AC"

    private const val serverConfigKey = "android_pad_types"

    @JvmStatic
    fun getSupportPadModelList():String{
        // Returns the list in its toString form, such as "[SCM-W09, CMR-AL09, ...]".
        return supportDeviceModel.toString()
    }

    @JvmStatic
    fun getGrayPadModelListFromServer():String {
        val profileManager = Application.getInstance().GetProfileManager()
        val result = profileManager.getCorpInfoStringValueByKey(serverConfigKey)
        WwLog.i(TAG, "getGrayPadModelListFromServer $result")
        return result
    }

    private fun isSupportPadModel(model:String):Boolean{
        return supportDeviceModel.contains(model)
    }

    private fun isSupportPadModelFromServer(model:String):Boolean{
        // This is a case-sensitive substring search over the raw config text. A model therefore
        // also matches when it is only part of a longer entry, for example MRX-W09 inside
        // MRX-W09X.
        return getGrayPadModelListFromServer().contains(model,false)
    }


    @JvmStatic
    fun isSupportOrientationUserDevice():Boolean{
        val systemModel = WwUtil.getSystemModel()
        val supportPadModel = isSupportPadModel(systemModel)
        val supportPadModelFromServer = isSupportPadModelFromServer(systemModel)
        // WwUtil.isPad() is only logged and does not affect the result.
        WwLog.i(TAG, "isSupportOrientationUserDevice isPad: ${WwUtil.isPad()} systemModel: $systemModel supportPadModel: $supportPadModel supportPadModelFromServer: $supportPadModelFromServer")
        return supportPadModel || supportPadModelFromServer
    }
}
