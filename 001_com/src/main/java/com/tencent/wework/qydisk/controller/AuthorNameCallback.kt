/*
 * Sets the tv_author label inside the given item view to the doc_created_by string, formatted with
 * the name passed to call.
 */
package com.tencent.wework.qydisk.controller

import android.view.View
import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconTextView
import com.tencent.wework.common.model.Callback
import com.tencent.wework.common.utils.WwUtil

class AuthorNameCallback(private val itemView: View) : Callback<String>() {
    override fun call(name: String) {
        val tvAuthor: EmojiconTextView = itemView.findViewById(R.id.tv_author)
        tvAuthor.text = WwUtil.getString(com.tencent.wework.qydisk.R.string.doc_created_by, name)
    }
}
