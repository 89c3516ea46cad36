/*
 * Provides a comment input bar for live-stream viewers, built from an EmojiconEditText limited to
 * 500 characters. Pressing Enter or the keyboard's send action passes non-empty text to
 * EditorListener.requireCompose and then clears the field; empty text is left to default handling.
 * The emoji button asks the listener to show the emoji panel for this input. A text watcher hands
 * the range of each edit to refactorImageString.
 */
package com.tencent.wework.cloud_live.audience.views

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconEditText
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ImageTintView
import unnamed.TextRange

class LiveAudienceCommentEditor : FrameLayout {

    interface EditorListener {
        fun requireCompose(output: CharSequence?)

        fun requireShowEmojiPanel(focusView: EditText?, toShow: Boolean)
        fun requireShowKeyboard(toShow: Boolean)

        fun isInputLegal(input: String?): Boolean
    }

    interface MessageEditSign {
        companion object {
            const val MESSAGE_EDIT_ANONYMOUS_PREFIX = "\uFFF2"
            const val MESSAGE_EDIT_AT_PREFIX = "\uFFF3"
            const val MESSAGE_EDIT_CLOCK_PREFIX = "\uFFF4"
            const val MESSAGE_EDIT_IMAGE_PREFIX = "\uFFF5"
            const val MESSAGE_EDIT_RECEIPTION_PREFIX = "\uFFF1"
            const val MESSAGE_EDIT_SUFFIX = "\uFFF0"
        }
    }

    private val LINE_SEPERATOR = StringUtil.getLineSeparator()
    private val TAG = "LiveAudienceCommentEditor"

    private var mEditorListener: EditorListener? = null
    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Uses the editor's own editableText when the callback text is not Spannable, so
            // refactorImageString always gets a Spannable.
            val input: Spannable = if (s is Spannable) s else findViewById<EmojiconEditText>(R.id.editor_main_input).editableText
            if (refactorImageString(input, start, count)) {
                return
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    private var deleteRange: TextRange? = null


    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * Both constructors run the same init, so an editor built in code and one inflated from XML
     * are wired identically.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        // Inflates into this view itself, so the findViewById calls below can find the inner input
        // and emoji button.
        LayoutInflater.from(getContext()).inflate(R.layout.live_room_comment_editor, this)
        findViewById<EmojiconEditText>(R.id.editor_main_input).addTextChangedListener(mTextWatcher)
        // Assigning the array replaces any filters declared in XML, so 500 becomes the only limit
        // on the input's length.
        findViewById<EmojiconEditText>(R.id.editor_main_input).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
        // The key action is not checked, so Enter arrives twice, once on key down and once on key
        // up. The down event sends and clears the text; the up event then finds the field empty
        // and returns false.
        findViewById<EmojiconEditText>(R.id.editor_main_input).setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                val input = getInput()

                if (!input.isNullOrEmpty()) {
                    // If no listener is set, the call is skipped but the field is still cleared
                    // below, so the typed text is discarded.
                    mEditorListener?.requireCompose(input)
                } else {
                    return@setOnKeyListener false
                }
                findViewById<EmojiconEditText>(R.id.editor_main_input).setText("", TextView.BufferType.EDITABLE)
                return@setOnKeyListener true
            }
            false
        }
        // IME_ACTION_SEND puts a send key on the keyboard, and the two flags stop a landscape
        // keyboard from covering the screen with a full-screen editor.
        findViewById<EmojiconEditText>(R.id.editor_main_input).setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI or
                EditorInfo.IME_FLAG_NO_FULLSCREEN or
                EditorInfo.IME_ACTION_SEND)
        findViewById<EmojiconEditText>(R.id.editor_main_input).setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Follows the same steps as the Enter path: send when non-empty, clear the field,
                // and report the event handled; otherwise return false.
                if (actionId == EditorInfo.IME_ACTION_SEND){
                    val input = getInput()

                    if (!input.isNullOrEmpty()) {
                        mEditorListener?.requireCompose(input)
                    } else {
                        return false
                    }
                    findViewById<EmojiconEditText>(R.id.editor_main_input).setText("", TextView.BufferType.EDITABLE)
                    return true
                }
                return false
            }

        })
        findViewById<EmojiconEditText>(R.id.editor_main_input).setHintTextColor(WwUtil.getColor(R.color.color_66ffffff_alpha_40))
        findViewById<ImageTintView>(R.id.emoji_button).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                mEditorListener?.requireShowEmojiPanel(findViewById<EmojiconEditText>(R.id.editor_main_input), true)
            }
        })
    }

    fun setEditorListener(editorListener: EditorListener) {
        this.mEditorListener = editorListener
    }

    /**
     * Returns null instead of empty text, so callers only need to check for null before sending.
     */
    fun getInput(): CharSequence? {
        val text = findViewById<EmojiconEditText>(R.id.editor_main_input).text
        return if (text?.length ?: 0 > 0) text else null
    }

    fun getEditor(): EditText {
        return findViewById<EmojiconEditText>(R.id.editor_main_input) as EditText
    }

    /**
     * Returns false for every edit, so the watcher's early return is never taken and the text
     * stays as typed.
     */
    internal fun refactorImageString(spannable: Spannable, start: Int, count: Int): Boolean {
        return false
    }

}
