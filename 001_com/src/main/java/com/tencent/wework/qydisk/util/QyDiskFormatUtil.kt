/*
 * Builds the display forms of user names and enterprise-disk share links. The getFormattedUserName
 * overloads all end in the one that takes relativeSize: it appends a masked corp-name suffix for
 * users of another corp, can wrap the name into a string resource, and then colors that suffix
 * with spans. copyShareUrl blocks on getShare, which suspends until the disk service callback
 * delivers the share URL bytes. getShareUrlWithHost then moves the URL's path onto the intranet
 * host, and the extranet host if one is set, fills text templates, and the result is copied to the
 * clipboard with a toast.
 */
package com.tencent.wework.qydisk.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.android.support.util.ResUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.login.controller.LocalLoginEngine
import com.tencent.wework.msg.views.MessageListFileBaseItemView
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine
import com.tencent.weworklocal.foundation.logic.Profile
import com.tencent.weworklocal.foundation.logic.QyDiskService
import com.tencent.weworklocal.foundation.model.User

import java.net.URL

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

object QyDiskFormatUtil {

    const val TAG = "QyDiskFormatUtil"

    /**
     * Selects the template in getShareUrlWithHost: FILE and DOC share the file template with
     * different type words, while SPACE uses the space template.
     */
    enum class QyDiskType {
        FILE,
        DOC,
        SPACE
    }

    fun getFormattedUserName(
        user: User?,
        userIndex: Int = 0,
        resId: Int = 0,
        vararg objects: Any
    ): CharSequence {
        // A null user gives an empty name with vid and corpId 0, so no corp suffix is ever added.
        val displayName = user?.displayName ?: ""
        return getFormattedUserName(
            displayName,
            user?.remoteId ?: 0,
            user?.corpId ?: 0,
            userIndex,
            resId,
            *objects
        )
    }

    //支持传入多个字符串，
    fun getFormattedUserName(
        displayName: String,
        vid: Long,
        corpId: Long,
        userIndex: Int = 0,
        resId: Int = 0,
        vararg objects: Any
    ): CharSequence {
        // Passes relativeSize 0f, so this path never adds a size span to the suffix.
        return getFormattedUserName(displayName, vid, corpId, 0f, userIndex, resId, *objects)
    }

    //支持传入多个字符串，
    fun getFormattedUserName(
        displayName: String,
        vid: Long,
        corpId: Long,
        relativeSize: Float = 0f,
        userIndex: Int = 0,
        resId: Int = 0,
        vararg objects: Any
    ): CharSequence {
        var resultName = displayName
        // Stays empty unless a corp suffix is appended; that emptiness later decides whether any
        // span is built.
        var nameRes: String? = ""
        var isWeiXin = false
        // corpId 不为 0，表明是企业内的 user
        if (corpId != 0L
            && corpId != IAccount.get().corpId
        ) {
            // Reached only for a nonzero corpId that differs from the current account's corp; a
            // blank masked corp name adds nothing.
            val corpName: String? =
                EnterpriseManagerEngine.getMaskedCorpName(corpId, false, "")
            if (!corpName.isNullOrBlank()) {
                nameRes = WwUtil.getString(R.string.common_sbc_at_append, corpName)
                // Only decides the suffix color, green versus the outer-name color.
                isWeiXin = User.isWeixinXidUser(vid)
                resultName += nameRes
            }
        }
        if (resId != 0) {
            // Puts resultName at userIndex and shifts objects around it; e.g. userIndex 1 with
            // objects ["a","b"] gives ["a", resultName, "b"]. userIndex must lie in
            // 0..objects.size.
            val args = Array<Any>(objects.size + 1) {}
            var j = 0
            for (i in args.indices) {
                if (i == userIndex) {
                    args[i] = resultName
                } else {
                    args[i] = objects[j]
                    ++j
                }
            }
            // With resId 0 the name is returned without any template.
            resultName = WwUtil.getString(resId, *args)
        }
        val displayNameCS: CharSequence
        if (nameRes!!.isNotEmpty()) {
            val wechatSuffixColor = if (isWeiXin)
                WwUtil.getColor(com.tencent.wework.qydisk.R.color.wechat_green_text_color)
            else
                WwUtil.getColor(com.tencent.wework.qydisk.R.color.outer_name_suffix)

            val enterpriseNameSS = SpannableStringBuilder(resultName)
            // Finds the first occurrence of the suffix in the possibly templated text; at -1 the
            // builder is returned with no spans.
            val paramIndex = enterpriseNameSS.indexOf(nameRes)
            if (paramIndex > -1) {
                enterpriseNameSS.setSpan(
                    ForegroundColorSpan(wechatSuffixColor),
                    paramIndex,
                    paramIndex + nameRes.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // Any positive relativeSize applies the same fixed 0.8 scale.
                if (relativeSize > 0) {
                    enterpriseNameSS.setSpan(
                        RelativeSizeSpan(0.8f),
                        paramIndex,
                        paramIndex + nameRes.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            displayNameCS = enterpriseNameSS
        } else {
            displayNameCS = resultName
        }
        return displayNameCS
    }

    /**
     * runBlocking holds the calling thread until the service callback resumes getShare; a failure
     * toasts its message, or a generic failure text when the message is null or empty.
     */
    fun copyShareUrl(fileDisplayName: String, storeId: String) {
        var shareUrl = ""
        runBlocking {
            try {
                shareUrl = async { getShare(fileDisplayName, storeId) }.await()
                WwUtil.clipboardCopy("", shareUrl)
                ToastUtil.showToast(com.tencent.wework.qydisk.R.string.tcnt_doc_copy_link_success, Toast.LENGTH_SHORT)
            } catch (e: Exception) {
                val message = e.message
                if (!message.isNullOrEmpty()) {
                    ToastUtil.showToast(message, Toast.LENGTH_SHORT)
                } else {
                    ToastUtil.showToast(com.tencent.wework.qydisk.R.string.enterprise_disk_get_fail, Toast.LENGTH_SHORT)
                }
            }
        }
    }

    suspend fun getShare(fileDisplayName: String, storeId: String): String {
        // Turns the service callback into a single resume, so the caller gets either the formatted
        // link or an exception.
        return suspendCoroutine { continuation ->
            QyDiskService.getService().GetFileShareUrl(
                MessageListFileBaseItemView.sLongFileId ?: "",
                "",
                storeId,
                object : QyDiskService.IQyGetFileShareUrlRspCallback {

                    override fun onResult(
                        errorCode: Int,
                        errMsg: String?,
                        genShareCodeRsp: QyDiskProto.GenShareCodeRsp
                    ) {
                        val b: ByteArray? = genShareCodeRsp.shareUrl
                        // A nonzero code, or a null or empty URL, fails with errMsg; a null errMsg
                        // leaves the exception without a message.
                        if (errorCode != 0 || b == null || b.isEmpty()) {
                            continuation.resumeWithException(Exception(errMsg))
                        } else {
                            // Kotlin decodes these bytes as UTF-8.
                            val url = String(b)
                            val formattedUrl = formatShareUrl(url, fileDisplayName)
                            continuation.resume(formattedUrl)
                        }
                    }
                })
        }
    }

    fun formatShareUrl(originUrl: String, name: String): String {
        return getShareUrlWithHost(originUrl, name, QyDiskType.FILE)
    }

    fun getShareUrlWithHost(originUrl: String, displayName: String, qyDiskType: QyDiskType): String {
        val uri: URL
        // If parsing fails, the raw URL is returned as it is, with no template text.
        try {
            uri = URL(originUrl)
        } catch (ex: java.lang.Exception) {
            Log.d(
                TAG,
                "Parse Url Error, the origin url is :",
                originUrl,
                "The exception is ",
                ex
            )
            return originUrl
        }
        // Throws if the profile has no domains info.
        val domainsInfo = Profile.getInstance().domainsInfo!!

        val internalUrl = (if (domainsInfo.sslEnable) "https" else "http") +
                "://" + LocalLoginEngine.getIntranetHost() +
                ":" + LocalLoginEngine.getIntranetPort() +
                uri.file

        val externalUrl: String
        // Empty when no extranet host is set; the leading newline puts the external link on its
        // own line.
        externalUrl =
            if (LocalLoginEngine.getExtranetHost() != "") {
                "\n" +
                        (if (domainsInfo.sslEnable) "https" else "http") +
                        "://" + LocalLoginEngine.getExtranetHost() +
                        ":" + LocalLoginEngine.getExtranetPort() +
                        uri.file
            } else ""


        val internalTextRes = ResUtil.getString(com.tencent.wework.qydisk.R.string.tcnt_doc_copy_link_template_internal)
        val externalTextRes = ResUtil.getString(com.tencent.wework.qydisk.R.string.tcnt_doc_copy_link_template_external)
        val copyFileTypeTextRes = ResUtil.getString(com.tencent.wework.qydisk.R.string.tcnt_doc_copy_link_template)
        val copySpaceTypeTextRes = ResUtil.getString(com.tencent.wework.qydisk.R.string.tcnt_doc_copy_link_template_space)

        // Holds the internal link line plus the external line when present, and is appended after
        // the header template.
        val urlResult = StringBuilder()
            .append(internalTextRes.replace("{internal_url}", internalUrl))
            .append(
                if (externalUrl != "") externalTextRes.replace("{external_url}", externalUrl) else ""
            ).toString()

        return when (qyDiskType) {
            QyDiskType.FILE, QyDiskType.DOC -> {
                copyFileTypeTextRes
                    .replace("{user}", LocalLoginEngine.getLoginName())
                    .replace(
                        "{type}",
                        when (qyDiskType) {
                            // The type word differs only between FILE and DOC; the else branch
                            // repeats the FILE word.
                            QyDiskType.FILE -> ResUtil.getString(com.tencent.wework.qydisk.R.string.tcnt_doc_copy_link_template_type_wedrive)
                            QyDiskType.DOC -> ResUtil.getString(com.tencent.wework.qydisk.R.string.tcnt_doc_copy_link_template_type_wedoc)
                            else -> ResUtil.getString(com.tencent.wework.qydisk.R.string.tcnt_doc_copy_link_template_type_wedrive)
                        }
                    )
                    .replace("{filename}", displayName) + urlResult
            }
            QyDiskType.SPACE -> {
                // Space links fill only the display name, with no user or type.
                copySpaceTypeTextRes.replace("{displayName}", displayName) + urlResult
            }
        }
    }

}
