/*
 * Converts custom-format spans in editable message text, such as custom stickers, into readable
 * summary labels, and declares an edit-bar helper that is bound to a conversation and an input
 * view and registers as a TextWatcher. The static escapeText finds each start-marker and
 * end-marker pair, swaps the pair and its payload for a localized label, and reports whether any
 * swap happened.
 */
package com.tencent.wework.msg.model

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil

class MessageEditBarHelper(
    private var conversationID: ConversationItem.ConversationID?,
    private val mInputET: TextView,
    private val callback: Companion.MessageEditBarCallback? = null,
    private val isSupportOrigianlImage: Boolean = false
) : TextWatcher {

    companion object {
        const val TAG = "MessageEditBarHelper"

        /**
         * 过滤编辑内容中的自定义表情等自定义格式的数据对应的文本格式
         */
        fun escapeText(text: Editable?): Boolean {
            // This is set only after the loop ends, so it stays false for null text, for text
            // without a complete marker pair, or when any step throws.
            var modified = false
            try {
                if (text != null) {
                    var start = TextUtils.indexOf(text, "\ufff5")
                    var end = TextUtils.indexOf(
                        text, "\ufff0",
                        if (start >= 0) start else 0
                    )

                    var replaced = false
                    // The two markers are different characters, so this holds only while a start
                    // marker has a closer after it. A start marker without one ends the scan and
                    // leaves any later pairs unchanged.
                    while (start >= 0 && start < end) {
                        var newText = WwUtil.getString(R.string.conversation_summary_image)
                        // A non-empty payload is parsed for an emojiDesc. For example, in "hi" +
                        // start + 7 payload chars + end, start is 2, end is 10, and characters 3
                        // to 9 are parsed. Without a payload or a description, the image summary
                        // is kept.
                        if (start + 1 < end) {
                            val originValue = text.subSequence(start + 1, end).toString()
                            val data = OpenApiEngine.parseObject(
                                    originValue,
                                    MessageEditInputDataDefine.MessageEditInputImageBaseData::class.java
                                )
                            if (data != null && !TextUtils.isEmpty(data.emojiDesc)) {
                                newText = WwUtil.getString(
                                    R.string.common_summary_label,
                                    data.emojiDesc
                                )
                            }
                        }
                        // end + 1 includes the end marker, so both markers and the payload are
                        // replaced.
                        text.replace(start, end + 1, newText)

                        // The search restarts from index 0 because the replacement shifts every
                        // later index.
                        start = TextUtils.indexOf(text, "\ufff5")
                        end = TextUtils.indexOf(
                                text, "\ufff0",
                                if (start >= 0) start else 0
                            )
                        replaced = true
                    }
                    modified = replaced
                }
            } catch (e: Exception) {
                Log.w(TAG, "escapeText e", e)
            }
            return modified
        }

        interface MessageEditBarCallback {
            fun formatFunctionText(cs: CharSequence?)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        TODO("not implemented")
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        TODO("not implemented")
    }

    override fun afterTextChanged(s: Editable?) {
        TODO("not implemented")
    }
}
