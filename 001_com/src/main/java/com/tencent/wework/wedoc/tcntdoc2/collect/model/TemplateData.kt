/*
 * Model of one collection template, either parsed from JSON or created as a sentinel empty-collect
 * entry. It resolves the page URL that is opened for the template.
 */
package com.tencent.wework.wedoc.tcntdoc2.collect.model

import com.google.gson.JsonElement
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil

/**
 * @param docId 模板id
 * @param title 模板标题
 * @param coverUrl 模板封面url
 */
class TemplateData(
        val docId: String,
        val title: String,
        val coverUrl: String
) {

    companion object {
        private const val EMPTY_COLLECT_DOC_ID = "empty_collect_entry"
        private const val EMPTY_COLLECT_JUMP_URL = "https://doc.weixin.qq.com/formcol/home#/create?type=new"
        private const val TEMPLATE_URL_FORMAT = "https://doc.weixin.qq.com/formcol/home#/create?type=template&templateId=%s"

        /**
         * The sentinel has an empty cover URL, and TemplateCell shows its local cover instead of
         * loading one.
         */
        fun getEmptyCollectEntry(): TemplateData {
            return TemplateData(EMPTY_COLLECT_DOC_ID, WwUtil.getString(R.string.wedoc_empty_collect), "")
        }

        /**
         * Returns null instead of throwing when the element is not an object, or when a field is
         * missing, null or cannot be read as a string.
         */
        fun parseFromJson(jsonElement: JsonElement): TemplateData? {
            return try {
                val jsonObj = jsonElement.asJsonObject
                TemplateData(
                        jsonObj["docId"].asString,
                        jsonObj["title"].asString,
                        jsonObj["coverUrl"].asString
                )
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * The sentinel id maps to the new-collection URL, and any other id is inserted into the
     * template URL format as it is.
     */
    fun getUrl(): String {
        return if (docId == EMPTY_COLLECT_DOC_ID) EMPTY_COLLECT_JUMP_URL
        else String.format(TEMPLATE_URL_FORMAT, docId)
    }

    /**
     * A parsed template whose docId equals the sentinel id is also treated as the empty entry.
     */
    fun isEmptyCollect(): Boolean {
        return docId == EMPTY_COLLECT_DOC_ID
    }

}
