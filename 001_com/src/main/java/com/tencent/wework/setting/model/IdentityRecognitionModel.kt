/*
 * Builds the launch Intent for a certificate-recognition screen and maps a verify type to the
 * dispatcher's IDVerifyType. The Intent carries a verify type and a business id as Int extras. The
 * key and value constants are shared by the code that writes these extras and the screen that
 * reads them.
 */
package com.tencent.wework.setting.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tencent.weworklocal.foundation.logic.IDVerifyServiceDispatcher
import kotlin.jvm.JvmStatic

/**
 * 证件识别相关模型数据
 */
object IdentityRecognitionModel {
    /**
     * Intent Extra 参数 key，整型，用来区分本地证件识别与SaaS证件识别，见value_verify_type_xxx
     */
    const val key_verify_type = "key_verify_type"

    /**
     * Intent Extra 参数 key 业务方ID，整型
     */
    const val key_business_id = "key_business_id"

    /**
     * [key_verify_type] value 本地证件识别
     */
    const val value_verify_type_local = 0

    /**
     * [key_verify_type] value SaaS 证件识别
     */
    const val value_verify_type_saas = 1

    @JvmStatic
    fun obtainIntent(context: Context, activityClass: Class<out Activity>, verifyType: Int, bizId: Int): Intent {
        val intent = Intent()
        intent.putExtra(key_verify_type, verifyType)
        intent.putExtra(key_business_id, bizId)
        intent.setClass(context, activityClass)
        return intent
    }

    /**
     * Only value_verify_type_local (0) yields LOCAL; 1 and any other number, for example 7, fall
     * through to SAAS.
     */
    @JvmStatic
    fun getIdVerifyType(verifyType: Int): IDVerifyServiceDispatcher.IDVerifyType {
        return if (verifyType == value_verify_type_local) IDVerifyServiceDispatcher.IDVerifyType.LOCAL else IDVerifyServiceDispatcher.IDVerifyType.SAAS
    }
}
