/*
 * Turns an EditText into a comment box that supports @-mentions and can turn its content into a
 * JSON reply. A watcher on the field opens a contact picker when a lone "@" is typed. Each chosen
 * user's name is cached in selectedUserMap, and the user is inserted as a token made of
 * MESSAGE_EDIT_AT_PREFIX, the numeric id and MESSAGE_EDIT_SUFFIX, with an ImageSpan that draws the
 * name over it. After each edit the watcher redraws every token, removes an unmatched prefix and
 * reports to ICommentsEditState whether the text is empty. buildCommentsResponseJson reads the ids
 * back out of the tokens. A token only renders once its id has a name in selectedUserMap, so text
 * loaded from elsewhere needs addUserMap or buildAtUserMap first.
 */
package com.tencent.wework.wedoc.utils

import android.app.Activity
import android.graphics.Paint
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.widget.EditText
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.EllipsizeUtil
import com.tencent.wework.common.utils.ImageUtils
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.contact.controller.SelectFactoryConstant
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.statistics.SS
import com.tencent.weworklocal.foundation.callback.ICommonCallback2
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User
import java.util.regex.Matcher
import java.util.regex.Pattern

class CommentsEditBarHelper(var activity: Activity, var mInputET: EditText) {
    /**
     * onBeforeAtUserInsert fires before the picker opens, and onAfterAtUserInsert fires when it
     * closes, whether or not it was canceled. The two content callbacks come from
     * afterTextChanged.
     */
    interface ICommentsEditState {
        fun onBeforeAtUserInsert()
        fun onAfterAtUserInsert()
        fun onEditContentEmpty()
        fun onEditContentAppend()

    }
    /**
     * Maps a user id to the display name used both for the drawn token and for the persons list in
     * the JSON. Entries are only added or overwritten here.
     */
    private val selectedUserMap = HashMap<Long, String>()
    private var isExcelMode = false
    private var commentsEditState: ICommentsEditState? = null
    /**
     * Set by onBeforeTextChanged to the index range a deletion is recorded as covering.
     */
    private var deleteRange: IntRange? = null;
    /**
     * When false, setTextChangedListener attaches no watcher and buildCommentsResponseJsonStr
     * returns the plain text.
     */
    private var isEnableMention: Boolean = true
    fun setExcelMode(isExcelMode: Boolean): Unit {
        this.isExcelMode = isExcelMode
    }
    fun enableMention(isEnableMention: Boolean): Unit {
        this.isEnableMention = isEnableMention
    }
    companion object {
        @JvmStatic
        fun get(activity: Activity, mInputET: EditText): CommentsEditBarHelper {
            if (instance == null) {
                instance = CommentsEditBarHelper(activity, mInputET)
            }
            return instance!!
        }
        private var instance: CommentsEditBarHelper? = null

        var MESSAGE_EDIT_SUFFIX = "\uFFF0"
        var MESSAGE_EDIT_AT_PREFIX = "\uFFF3"
        var MESSAGE_EDIT_IMAGE_PREFIX = "\uFFF5"
        val LINE_SEPERATOR = StringUtil.getLineSeparator()
        /**
         * These are the prefixes that formatFunctionText scans for; it holds only the mention
         * prefix.
         */
        val MessageEditSigns = arrayOf(MESSAGE_EDIT_AT_PREFIX)
        const val TAG: String = "CommentsEditBarHelper"
    }
    /**
     * Counts non-overlapping hits by jumping past each match, so "aaa" with "aa" gives 1. An empty
     * string or an empty sub gives 0.
     */
    fun countMatches(str: String, sub: String): Int {
        val cs: CharSequence? = str
        if (TextUtils.isEmpty(cs) || TextUtils.isEmpty(sub)) {
            return 0
        }
        var count = 0
        var idx = 0
        while (cs!!.indexOf(sub, idx, false).also { idx = it } != -1) {
            count++
            idx += sub.length
        }
        return count
    }
    fun setTextChangedListener(listener: ICommentsEditState): Unit {
        // The watcher is removed before being added, so repeated calls never attach it twice. With
        // mentions disabled the listener is stored but nothing calls it.
        this.commentsEditState = listener
        removeTextChangedListener()
        if (isEnableMention) {
            mInputET.addTextChangedListener(textChangedListener)
        }
    }
    fun removeTextChangedListener() {
        mInputET.removeTextChangedListener(textChangedListener)
    }
    fun destroy() {
        instance = null
    }
    private fun processAtText(s: CharSequence, start: Int, before: Int, count: Int) {
        // This is the text inserted by this change. Only an insert that is exactly "@" can open
        // the picker, so pasting "a@" does not.
        val lastSequence = s.subSequence(start, start + count)
        // Holds what StringUtil.getEndSequence returns for this position. The picker is skipped
        // when it is numeric or English.
        val sequence = StringUtil.getEndSequence(s, start, 1)
        Log.devLog(TAG, "processAtText", "lastSequence", sequence)
        if (TextUtils.equals(lastSequence, "@")
                && !StringUtil.isNumeric(StringUtil.toString(sequence))
                && !StringUtil.isEnglishSequence(sequence)
        ) {
            if (isExcelMode) {
                // 表格模式下上报进入@人
                SS.addCommonRecordByVid(79506034, "xls_enterat_m", 1)
            }
            gotoSelectUser()
        }
    }

    fun gotoSelectUser() {
        // excel公式编辑模式, 不弹@人
        if (isExcelMode && mInputET.text.toString().contains("=")) {
            return
        }
        commentsEditState?.onBeforeAtUserInsert()
        SelectFactory.openNewConversationSelectWithCallback(activity, 117, ConversationEngine.isOpenWxRoomInvite(),
                object : SelectFactoryConstant.IOnSelectResult() {
                    override fun onSelectReulst(activity: Activity?, canceled: Boolean, contactItems: Array<out ContactItem>?) {
                        // Cancel or a null result still calls onAfterAtUserInsert, so the caller's
                        // before/after calls stay paired.
                        if (!canceled && contactItems != null) {
                            // 删除用户输入的@
                            handleDeleteLastChar()
                            // Names are cached before any token is built, because
                            // formatAtMessageForEdit reads the name from selectedUserMap and
                            // returns empty content when it is missing.
                            contactItems?.let {contactItems.forEach {
                                selectedUserMap[it.user.remoteId] = it.user.getDisplayName("", true, R.string.contact_concate_name)
                            } }
                            contactItems?.forEach {
                                addText(formatAtMessageForEdit(it.user.remoteId, it.user.getDisplayName("", true, R.string.contact_concate_name), mInputET.paint))
                            }
                            commentsEditState?.onAfterAtUserInsert()


                        } else {
                            JsonArray()
                            commentsEditState?.onAfterAtUserInsert()
                        }
                    }
                })
    }

    /**
     * Inserts at the cursor end. If there is no editable or insert gives null, it rebuilds the
     * text around the cursor instead. The cursor then moves by the change in length: with "ab",
     * cursor 1 and "xyz" inserted, the length goes from 2 to 5 and the cursor lands on 4, capped
     * at the length.
     */
    fun addText(text: CharSequence?) {
        if (!TextUtils.isEmpty(text)) {
            val selection = mInputET.getSelectionEnd()
            val editable = mInputET.getEditableText()
            if (editable == null || editable.insert(selection, text) == null) {
                val oldText = mInputET.text
                val newText = SpannableStringBuilder()
                newText.append(oldText.subSequence(0, selection))
                newText.append(text)
                newText.append(oldText.subSequence(selection, oldText.length))
                val beforeInsertLen = mInputET.length()
                mInputET.setText(newText)
                val afterInsertLen = mInputET.length()
                Log.v(TAG, "addText", "selection", selection, "text.length()", text?.length, "mInputET.length()", mInputET.length(), "mInputET.getSelectionEnd()", mInputET.getSelectionEnd())
                val newSelection = selection + Math.abs(afterInsertLen - beforeInsertLen)
                mInputET.setSelection(Math.min(newSelection, mInputET.length()))
                Log.devLog(TAG, "content ", mInputET.text.toString())
            }
        }
    }

    /**
     * Strips every ImageSpan and then re-adds one per token. Each pass finds the nearest prefix at
     * or after the previous end, then the first suffix after it. The end is passed as suffix+1 so
     * the span covers the suffix: for "hi" + prefix + "42" + suffix, the span covers 2 to 6. The
     * loop stops when no prefix or no following suffix remains. Input that is not Spannable yields
     * an empty SpannableString.
     */
    fun formatFunctionText(cs: CharSequence?): Spannable {
        val spannable = cs as? Spannable
        if (spannable != null) {
            // 清除上一次生成的图片span
            StringUtil.removeSpans(cs, ImageSpan::class.java)
            var start = 0
            var end = 0
            while (true){
                if (!WwUtil.isInRange(0, spannable.length, start)) {
                    break
                }
                if (!WwUtil.isInRange(0, spannable.length, end)) {
                    break
                }
                var minIndex = -1
                for (i in MessageEditSigns.indices) {
                    val index = TextUtils.indexOf(cs, MessageEditSigns[i], end, spannable!!.length)
                    if (index > -1 && (minIndex < 0 || index < minIndex)) {
                        minIndex = index
                    }
                }
                start = minIndex
                if (!WwUtil.isInRange(0, spannable.length, start)) {
                    break
                }
                end = TextUtils.indexOf(cs, MESSAGE_EDIT_SUFFIX, start, spannable!!.length)
                if (end <= start) {
                    break
                }
                formatFunctionText(cs, start, ++end)
            }
            return spannable!!
        }
        return SpannableString("")
    }
    /**
     * Only ranges that start with the mention prefix get display text. Other ranges leave
     * displayString null, and the next overload then returns false.
     */
    private fun formatFunctionText(cs: CharSequence?, start: Int, end: Int): Boolean {
        if (WwUtil.isInRange(0, StringUtil.getLength(cs), start) && WwUtil.isInRange(0, StringUtil.getLength(cs), end) && cs is Spannable) {
            StringUtil.removeInvalidSpans(cs, ImageSpan::class.java);
            var displayString: CharSequence? = null
            var spanColorRes: Int? = null;
            if (TextUtils.indexOf(cs, MESSAGE_EDIT_AT_PREFIX, start) == start) {
                // Parses the id between the two markers and asks for plain text with a null paint,
                // so no nested span is built.
                displayString = StringUtil.toString(formatAtMessageForEdit(WwUtil.toLong(StringUtil.toString(cs!!.subSequence(start+1,end-1))), "", null))
                // 按输入框宽度省略显示
                val width: Int = mInputET!!.getMeasuredWidth()
                // The available width is the measured width minus left and right padding minus
                // 20dp. Before layout, when the width is under 1, 220dp is used as the width
                // instead. The text is cut to one line ending in "...".
                displayString = StringUtil.toString(EllipsizeUtil.ellipsize(
                        displayString,
                        (if (width < 1) WwUtil.dip2px(220f) else width) - mInputET.getPaddingLeft() - mInputET.getPaddingRight() - WwUtil.dip2px(
                                20f), mInputET.getPaint(),
                        1, "...", "", null))
            }
            return formatFunctionText(cs, start, end, displayString, spanColorRes);
        }
        return false;
    }

    /**
     * Returns false on empty text, an empty display string or an index out of range.
     */
    private fun formatFunctionText(spannable: Spannable, start: Int, end: Int, displayString: CharSequence?, spanColorRes: Int?): Boolean {
        if (!TextUtils.isEmpty(spannable) && !TextUtils.isEmpty(displayString)
                && WwUtil.isInRange(0, spannable.length, start)
                && WwUtil.isInRange(0, spannable.length, end)) {
            // This changes the color of the field's own paint, which the bitmap uses. It takes the
            // current text color when no color resource is given.
            val paint =  mInputET.getPaint()
            if (spanColorRes == null) {
                paint.color =  mInputET.getCurrentTextColor()
            } else {
                paint.color = WwUtil.getColor(spanColorRes)
            }
            try {
                spannable.setSpan(android.text.style.ImageSpan(mInputET.getContext(),
                        ImageUtils.createTextBitmap(StringUtil.toString(displayString), paint)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } catch (e: Throwable) {
            }
            // Returns true even when creating or setting the span threw, because the exception is
            // caught.
            return true
        }
        return false
    }


    fun formatAtMessageForEdit(usrId: Long, name: String, paint: Paint?): CharSequence? {
        val atContent = SpannableStringBuilder()
        if (usrId < 0) {
            return atContent
        }
        val empty = TextUtils.isEmpty(selectedUserMap.get(usrId))
        if (empty) {

            Log.w(TAG, "formatAtMessageForEdit", "usrId", usrId, (paint == null))
            return atContent
        }

        atContent.append(WwUtil.getString(R.string.doc_at_someone, selectedUserMap.get(usrId)))
        if (paint != null) {
            val span = ImageSpan(WwUtil.APPLICATION_CONTEXT, ImageUtils.createTextBitmap(atContent.toString(), paint))
            atContent.clear()
            atContent.append(MESSAGE_EDIT_AT_PREFIX).append(usrId.toString()).append(MESSAGE_EDIT_SUFFIX)
            atContent.setSpan(span, 0, atContent.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        Log.v(TAG, "formatAtMessageForEdit", atContent)
        return atContent
    }

    private fun handleDeleteLastChar(): Boolean {
        return mInputET!!.onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }


    private val textChangedListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            onBeforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            processAtText(s, start, before, count);
            // Redraws every token after each edit, so spans match the new text positions.
            formatFunctionText(if (s is Spannable) s else mInputET.getEditableText());
            // make sure @ pairs is complete
            val originText = mInputET.editableText.toString()
            // Runs after every change. If there is exactly one more prefix than suffix and the
            // text does not end with a suffix, the broken mention (the prefix with no suffix of
            // its own, up to the change) is dropped and the rest of the text kept.
            val openTimes = countMatches(originText, MESSAGE_EDIT_AT_PREFIX)
            val closeTimes = countMatches(originText, MESSAGE_EDIT_SUFFIX)
            if (openTimes - closeTimes == 1 && !originText.endsWith(MESSAGE_EDIT_SUFFIX)) {
                var wrongAtIdx = originText.indexOf(MESSAGE_EDIT_AT_PREFIX)
                // Walks prefixes from left to right and stops at the first whose next suffix is
                // missing or comes after another prefix. With prefix, suffix, prefix and no final
                // suffix, it passes index 0 (its suffix is at 1, before the next prefix) and stops
                // at index 2.
                while (wrongAtIdx >= 0) {
                    val nextOpen = originText.indexOf(MESSAGE_EDIT_AT_PREFIX, wrongAtIdx + 1)
                    val close = originText.indexOf(MESSAGE_EDIT_SUFFIX, wrongAtIdx + 1)
                    if (close < 0 || (nextOpen in 0 until close)) {
                        break
                    }
                    wrongAtIdx = nextOpen
                }
                if (wrongAtIdx >= 0) {
                    // The removal reaches up to the change start when that lies past the bad
                    // prefix. Otherwise only the prefix itself is removed.
                    val wrongEnd = if (start in (wrongAtIdx + 1)..originText.length) start else wrongAtIdx + 1
                    val correctText = originText.substring(0, wrongAtIdx) + originText.substring(wrongEnd)
                    // setText runs this watcher again. The prefix and suffix counts are then
                    // balanced, so that pass removes nothing more.
                    mInputET.setText(correctText)
                    mInputET.setSelection(Math.min(wrongAtIdx, mInputET.editableText.toString().length))
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            val text = mInputET.text.toString()
            // Whitespace-only text is reported as empty.
            if (text.trim().isEmpty()) {
                commentsEditState?.onEditContentEmpty()
            } else {
                commentsEditState?.onEditContentAppend()
            }
        }
    }

    private fun onBeforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Acts only on pure deletions (count > 0, after == 0) that do not start at index 0, so
        // that s[start - 1] exists.
        if (s is Editable && start > 0 && count > 0 && after == 0 && IntRange(0, s.length - 1).contains(start) && IntRange(0, s.length).contains(start + count)) {
            val subSequence = s.subSequence(start, start + count);
            if (subSequence.length > 0) {
                val prefix = subSequence[0]
                val suffix = subSequence[subSequence.length - 1]
                Log.devLog(TAG, "onBeforeTextChanged subSequence length", subSequence.length, "prefix", prefix, "suffix", suffix, subSequence)
            }
            // 记录删除图片或@人时需要删除的范围
            if (s[start].toString() == MESSAGE_EDIT_IMAGE_PREFIX && s[start - 1].toString() == LINE_SEPERATOR) {
                deleteRange = IntRange(start - 1, start)
            } else if (s[start].toString() == MESSAGE_EDIT_SUFFIX || s[start].toString() == LINE_SEPERATOR && s[start - 1].toString() == MESSAGE_EDIT_SUFFIX) {
                val prefixIndex = s.indexOf(MESSAGE_EDIT_IMAGE_PREFIX,start, false).takeIf { it > -1 }
                if (prefixIndex != null) {
                    if (prefixIndex > 0) {
                        deleteRange = IntRange(prefixIndex, start)
                    } else {
                        IntRange(prefixIndex, start)
                    }
                }
            }
            Log.devLog(TAG, "onBeforeTextChanged deleteRange", deleteRange)
        }
    }
    // 得到内容中@人的vid列表
    private fun getContentVidInfo(originContent: CharSequence): ArrayList<Long> {
        var vidList = ArrayList<Long>()
        var pattern : Pattern = Pattern.compile(MESSAGE_EDIT_AT_PREFIX + "(.*?)" + MESSAGE_EDIT_SUFFIX)
        var matcher : Matcher = pattern.matcher(originContent)
        while (matcher.find()){
            vidList.add(matcher.group().subSequence(1, matcher.group().length - 1).toString().toLong())
            Log.d(TAG, "get vid in content: ", matcher.group().subSequence(1, matcher.group().length - 1).toString().toLong())
        }
        return vidList
    }

    // 添加输入框中vid对应的用户名
    fun addUserMap(userMap : Map<Long, String>): Unit {
        for ((key, value) in userMap) {
            Log.d("add vid user", key, value)
            selectedUserMap[key] = value
        }
    }
    // 用于vid编辑中， 接口请求用户名做映射
    fun buildAtUserMap(originContent: CharSequence, callback: ICommonCallback2): Unit {
        UserManager.getUserByIdWithScene(getContentVidInfo(originContent).toLongArray(), 0x03, 0, object : IGetUserByIdCallback {
            override fun onResult(errorCode: Int, users: Array<out User>?) {
                users?.forEach {
                    selectedUserMap[it.remoteId] = it.getDisplayName();
                }
                callback.onResult(0,0)
            }
        })
    }
    fun buildCommentsResponseJsonStr(originParam: String): String {
        // With mentions off, the result is raw text, not JSON.
        if (!isEnableMention) {
            return mInputET.text.toString()
        }
        val jsonObj = buildCommentsResponseJson(originParam)
        return jsonObj.toString()
    }
    /**
     * Builds {"content": {"persons": [{"vid", "name"}], "comments": text}, "option": ...}. Ids
     * without a cached name are left out. An id mentioned twice appears twice, once per token.
     */
    fun buildCommentsResponseJson(originParam: String): JsonObject {
        val jsonObj = JsonObject()
        val content = JsonObject()
        val array = JsonArray()
        val jsonParser = JsonParser()
        val originStr = mInputET.text
        getContentVidInfo(originStr).forEach {
            if (selectedUserMap.containsKey(it)) {
                val person = JsonObject()
                person.addProperty("vid", it.toString())
                person.addProperty("name", selectedUserMap.get(it))
                array.add(person)
            }
        }
        content.add("persons", array)
        // The comment text keeps the raw marker tokens, so it carries ids rather than names.
        content.addProperty("comments", mInputET.text.toString())
        jsonObj.add("content", content)
        // A non-empty originParam must parse as a JSON object. Its nested "option" object is
        // copied through.
        if (!TextUtils.isEmpty(originParam)) {
            val option = jsonParser.parse(originParam)
            jsonObj.add("option", option.asJsonObject.getAsJsonObject("option"))
        }
        Log.devLog(TAG, "buildCommentsResponseJson ", jsonObj.toString())

        return jsonObj
    }

}
