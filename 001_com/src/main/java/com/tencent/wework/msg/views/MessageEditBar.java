/*
 * A chat input bar that hosts the message text box, the add, emoji and send buttons, a
 * voice-record bar and a switch for an app control bar, and forwards user actions to one
 * IOnMessageInputListener. On every text change the bar, registered as its own text watcher, first
 * looks for a freshly typed @, then re-spans segments that start with special sign characters as
 * text bitmaps, then re-spans bracketed codes as expression images, before notifying the listener.
 * Marks for receipt, anonymous or clock messages are added as text and turned into spans by that
 * same pass. The bar must be inflated from XML, since views are bound and listeners attached only
 * in onFinishInflate. The app control bar is inflated lazily from a ViewStub, and the selected
 * state of its switch records whether it is showing.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.ExpressionImageSpan;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.model.TextSpan;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.EllipsizeUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonTabView;
import com.tencent.wework.common.views.ConfigurableEditText;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.ExpressionManager;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

public class MessageEditBar extends LinearLayout implements Handler.Callback,
        TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        View.OnLongClickListener, TextView.OnEditorActionListener, IUIInitialization,
        MessageEditBarInputControllerView.IMessageEditBarInputControllerViewCallback,
        AppControlBar.IAppControlBarCallbak, SwitchAnimation.ISwitchAnimation {
    /**
     * Callbacks to the screen that owns the bar; every call is guarded by a null check, so leaving
     * the listener unset only silences events.
     */
    public static interface IOnMessageInputListener {
        public void onMoreOperation();

        public void onAtOperation();

        public void onExpressionButtonClicked();

        public void onTextualMessageSend(EditText editText);

        public void beforeTextChanged(CharSequence s, int start, int count, int after);

        public void onTextChanged();

        public void onTextCleared();

        public void afterTextChanged(Editable s);

        public void onVoiceRecordTouch(int touchAction);

        public void onEditBarSizeChanged(boolean zoomIn);

        /**
         * Receives the useKeyboard flag passed to doShowAppControlBar, which is false whenever the
         * change comes from the switch animation.
         */
        public void onAppControlModeChanged(boolean byUser);

        /**
         * 应用控制条点击事件响应回调
         */
        public void onAppControlBarMenuClicked(int appButtonId,
                boolean needSelected, int unreadCount, int unreadCount2, int unreadCount3);
        
        /**
         * Polled by showAppControlBar; when false, the bar is switched instantly without
         * SwitchAnimation.
         */
        public boolean enableAppControlBarAnimation();
    }

    /**
     * Holds a single flag telling whether the input contains a span, set and read through hasSpan
     * and setHasSpan.
     */
    public static class InputInfo {
        private boolean mHasSpan = false;

        public boolean hasSpan() {
            return this.mHasSpan;
        }

        public void setHasSpan(boolean hasSpan) {
            this.mHasSpan = hasSpan;
        }
    }

    /**
     * Values for mFocusChangeReason; the private constructor keeps it a holder of constants only.
     */
    static class FocusChangeReason {
        
        public static final int REASON_LONG_CLICK = 1;
        public static final int REASON_DEFAULT = 0;
        
        private FocusChangeReason() {

        }
    }

    /**
     * Upper bound, 4000, on the trimmed visible length a text message may have before
     * onSendMessage refuses it with a toast.
     */
    public static final int MAX_SEND_LIMIT = 1000 * 4;

    private static final String TAG = "MessageEditBar";
    private ImageView mAddBtn = null;
    private ImageView mEmojiBtn = null;
    private ConfigurableEditText mInputET = null;
    private TextView mSendBtn = null;
    private View mEditLine = null;
    private View mAddButtonNewIcon;
    
    private ConversationItem.ConversationID mConversationID;
    /**
     * Voice recording bar; it and mInputETLayout are shown alternately according to mIsVoiceStyle.
     */
    private MessageVoiceRecordBar mVoiceText = null;

    private ImageView mAppControlBarSwitch;
    private View mTopLine;
    private View mBottomLine;
    private View mAppControlBarSwitchContainer = null;

    /**
     * Last style set by setBarStyle; doShowAppControlBar reads it to decide which of the voice bar
     * or text layout reappears when the app control bar hides.
     */
    private boolean mIsVoiceStyle = false;
    private View mInputETLayout = null;

    private IOnMessageInputListener mOnMessageInputListener = null;

    /**
     * Synthetic DEL key-down built in initData and reused by deleteLastChar; it stays null until
     * the view has finished inflating.
     */
    private KeyEvent mDeleteKeyEvent = null;

    /**
     * Written as REASON_LONG_CLICK by a long click on an unfocused input and reset to
     * REASON_DEFAULT by every focus change.
     */
    private int mFocusChangeReason = 0;

    private MessageEditBarInputControllerView mInputControllerView;
    private SwitchAnimation mSwitchAnimation;

    /**
     * Created on first use by getAppControlBar; other code reaches it only through that method.
     */
    private AppControlBar mAppControlBar;

    /**
     * Inflates the layout into this view at once, but child views are looked up later in
     * onFinishInflate, so none of the fields are usable during construction.
     */
    public MessageEditBar(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        initLayout(inflater);
    }

    public void setOnMessageSendListener(IOnMessageInputListener listener) {
        mOnMessageInputListener = listener;
    }

    public void setEditInConversation(ConversationItem.ConversationID cid) {
        mConversationID = cid;
    }

    /**
     * The add and send buttons share one slot and swap with INVISIBLE rather than GONE, so the
     * layout keeps its width whichever one is shown. The new-item badge is passed with create
     * false, so this never inflates it, and it may be shown only while the send button is hidden.
     */
    public void showSendButton(boolean showSend) {
        if (showSend) {
            mAddBtn.setVisibility(View.INVISIBLE);
            mSendBtn.setVisibility(View.VISIBLE);
        } else {
            mAddBtn.setVisibility(View.VISIBLE);
            mSendBtn.setVisibility(View.INVISIBLE);
        }
        
        ViewUtil.setViewVisibility(getAddButtonNewIcon(false), canShowAddButtonNewIcon() && !showSend);
    }

    /**
     * True when the given mark text is found in the input, as decided by MessageManager.hasMark.
     */
    public boolean hasMark(CharSequence sequence) {
        return MessageManager.hasMark(mInputET.getText(), sequence);
    }

    /**
     * Any TextSpan counts, whichever sign it came from.
     */
    public boolean hasMark() {
        return StringUtil.hasSpan(mInputET.getText(), TextSpan.class);
    }

    /**
     * Turning the mark on inserts it at the cursor; turning it off removes every TextSpan, not
     * only the receipt one.
     */
    public void switchReceiptionMark(boolean showMark) {
        if (showMark) {
            addText(MessageManager.getReceiptionMark());
        } else {
            clearTextMark();
        }
    }

    /**
     * Same as switchReceiptionMark except that the mark is prepended to the existing text instead
     * of inserted at the cursor.
     */
    public void switchReceiptionMarkAfterInput(boolean showMark) {
        if (showMark) {
            insertText(MessageManager.getReceiptionMark());
        } else {
            clearTextMark();
        }
    }

    public void switchAnonymousMark() {
        addText(MessageManager.getAnonymousMark());
    }

    public void switchClockMark(int mins) {
        addText(MessageManager.getClockMark(mins));
    }

    private void clearTextMark() {
        StringUtil.removeSpans(mInputET.getEditableText(), TextSpan.class, true);
    }

    /**
     * Removes every occurrence of the mark by replacing it with the empty string, then writes the
     * result back, which runs the text watcher again.
     */
    private void clearMark(String mark) {
        if (hasMark(mark)) {
            String[] sources = new String[] {
                    mark
            };
            String[] replaceText = new String[] {
                    ""
            };
            CharSequence text = TextUtils.replace(mInputET.getText(), sources, replaceText);
            mInputET.setText(text);
        }
    }

    private void markMessage(boolean mark, String sourceText) {
        markMessage(mark, sourceText, sourceText);
    }

    /**
     * Does nothing while any TextSpan is present, so only one mark can be added this way. Adding
     * puts the span at position 0 only if the mark is not already present; removing goes through
     * clearMark. The cursor is then moved to the end, and any exception from setSelection is
     * dropped.
     */
    private void markMessage(boolean mark, String sourceText, String replaceText) {
        if (hasMark()) {
            return;
        }

        Editable edit = mInputET.getEditableText();
        if (mark && !hasMark(sourceText)) {
            CharSequence text = WeworkStringUtil.getTextSpannableString(sourceText, replaceText,
                    mInputET.getPaint());
            edit.insert(0, text);
        } else if (!mark) {
            clearMark(sourceText);
        }
        try {
            mInputET.setSelection(edit.length());
        } catch (Exception e) {
        }
    }

    /**
     * Takes seconds, converts them to milliseconds for DateUtil and wraps the formatted date in
     * the bar's mark format string.
     */
    private static String getAlarmClockString(long seconds) {
        return WwUtil.getString(R.string.message_edit_bar_mark_format, DateUtil.getFormatedDate(seconds * 1000L,
                false, true));
    }

    /**
     * Rebuilds the text as prefix + text + suffix around the cursor and sets it in one call, so
     * the watcher pass reformats all spans. The cursor is advanced by the actual length change
     * rather than text.length(), because the watcher may trim or alter the text. Example: "hello"
     * with the cursor at 2 plus "XY" gives "heXYllo", a change of 2 and a cursor at 4, clamped to
     * the length.
     */
    public void addText(CharSequence text) {
        if (null == mInputET)
            return;

        if (TextUtils.isEmpty(text))
            return;

        int selection = mInputET.getSelectionEnd();
        Editable edit = mInputET.getText();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(edit.subSequence(0, selection));
        ssb.append(text);
        ssb.append(edit.subSequence(selection, edit.length()));

        int preLen = mInputET.length();
        mInputET.setText(ssb);
        int postLen = mInputET.length();

        WwLog.v(TAG, "addText", "selection", selection, "text.length()", text.length(),
                "mInputET.length()", mInputET.length(), "mInputET.getSelectionEnd()",
                mInputET.getSelectionEnd());

        selection += Math.abs(postLen - preLen);
        mInputET.setSelection(Math.min(selection, mInputET.length()));
    }

    /**
     * Like addText but prepends the text; the cursor moves by the length change, so it stays
     * behind the same character it was behind before.
     */
    public void insertText(CharSequence text) {
        if (null == mInputET)
            return;

        if (TextUtils.isEmpty(text))
            return;

        int selection = mInputET.getSelectionEnd();
        Editable edit = mInputET.getText();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(text);
        ssb.append(edit);

        int preLen = mInputET.length();
        mInputET.setText(ssb);
        int postLen = mInputET.length();

        WwLog.v(TAG, "addText", "selection", selection, "text.length()", text.length(),
                "mInputET.length()", mInputET.length(), "mInputET.getSelectionEnd()",
                mInputET.getSelectionEnd());

        selection += Math.abs(postLen - preLen);
        mInputET.setSelection(Math.min(selection, mInputET.length()));
    }

    /**
     * Sends the stored DEL key-down to the edit text, so deletion behaves like the keyboard key at
     * the current cursor or selection.
     */
    public void deleteLastChar() {
        WwLog.v(TAG, "deleteText");

        if (null == mInputET)
            return;

        if (null == mInputET.getText())
            return;

        mInputET.onKeyDown(KeyEvent.KEYCODE_DEL, mDeleteKeyEvent);
    }

    public Paint getTextPaint() {
        if (null == mInputET) {
            return null;
        }

        return mInputET.getPaint();
    }

    public void showSoftKeyboard() {
        WwUtil.showSoftInput(mInputET);
    }

    public void hideSoftKeyboard() {
        WwUtil.hideSoftInput(mInputET);
    }

    /**
     * Returns the live Editable, not a copy, so later edits show through the returned object;
     * before binding it returns an empty string.
     */
    public CharSequence getText() {
        if (null == mInputET) {
            return "";
        }

        return mInputET.getText();
    }

    /**
     * 改变输入框的样式
     * @param useKeyboard 是否打开键盘
     * @param showUI 是否切换按钮样式
     */
    public void setBarStyle(boolean show, boolean useKeyboard, boolean showUI) {
        if (null == mVoiceText || null == mInputETLayout) {
            return;
        }

        mIsVoiceStyle = show;
        if (mIsVoiceStyle) {
            mVoiceText.setVisibility(VISIBLE);
            mInputETLayout.setVisibility(GONE);

            if (useKeyboard) {
                hideSoftKeyboard();
            }
            if(showUI) {
                // State 2 is the value isControlButtonVoiceState tests for.
                mInputControllerView.setButtonState(2, false);
            }
        } else {
            mVoiceText.setVisibility(GONE);
            mInputETLayout.setVisibility(VISIBLE);

            if (useKeyboard) {
                showSoftKeyboard();
            }
            if(showUI) {
                if(mInputControllerView.isMultipleStyle()) {
                    // In multiple style, a controller already in state 5, the value
                    // isControlButtonReceiptState checks, is left as it is rather than moved to 3.
                    if (!isControlButtonReceiptState()) {
                        mInputControllerView.setButtonState(3, false);
                    }
                } else {
                    mInputControllerView.setButtonState(1, false);
                }
            }
        }
    }

    /**
     * The emoji button shows the keyboard icon while the expression panel is open, so pressing it
     * reads as a switch back to typing.
     */
    public void setExpressionPanelState(boolean shown) {
        if (null == mEmojiBtn) {
            return;
        }

        mEmojiBtn.setImageResource(shown ? R.drawable.message_edit_bar_keyboard_button
                : R.drawable.message_edit_bar_emoji_button);
    }

    public void setOnContextActionCallback(
            ConfigurableEditText.IOnContextActionCallback onContextActionCallback) {
        mInputET.setOnContextActionCallback(onContextActionCallback);
    }

    public boolean isEmpty() {
        return null == mInputET || TextUtils.isEmpty(mInputET.getText());
    }

    /**
     * Empties the input when it holds nothing but blanks, as judged by StringUtil.trimAll, so the
     * send button and listeners see an empty state.
     */
    public void clearBlankSpace() {
        if (TextUtils.isEmpty(StringUtil.trimAll(mInputET.getText()))) {
            mInputET.setText("");
        }
    }

    /**
     * Registers this bar as the single watcher and editor-action listener; clearTextWatcher undoes
     * both and must be paired with it to avoid double callbacks.
     */
    private void setTextWatcher() {
        if (null != mInputET) {
            mInputET.addTextChangedListener(this);
            mInputET.setOnEditorActionListener(this);
        }
    }
    
    private void clearTextWatcher() {
        if (null != mInputET) {
            mInputET.removeTextChangedListener(this);
            mInputET.setOnEditorActionListener(null);
        }
    }

    /**
     * Hides the keyboard and drops focus before opening the more panel, and clears the new-item
     * badge so it is not shown again.
     */
    private void doAddMore() {
        WwLog.d(TAG, "doAddMore");

        hideSoftKeyboard();
        mInputET.clearFocus();
        clearAddButtonNewIcon();
        if (mOnMessageInputListener != null)
            mOnMessageInputListener.onMoreOperation();
    }

    /**
     * Length is measured on trimmed visible text, so only that length counts against the 4000
     * limit; an over-limit message is stopped with a toast. The listener receives the EditText
     * itself and does the sending; nothing is sent when the text is empty.
     */
    private void onSendMessage() {
        Editable e = mInputET.getText();

        int length = StringUtil.getTrimmedVisibleLength(e);
        WwLog.d(TAG, "doSendMessage", length);
        
        if (length > MAX_SEND_LIMIT) {
            ToastUtil.showLongToastAtMainThread(R.string.message_send_max_wording);
            return;
        }

        if (mOnMessageInputListener != null && !TextUtils.isEmpty(e)) {
            mOnMessageInputListener.onTextualMessageSend(mInputET);
        }
    }

    private void doAddExpression() {
        WwLog.d(TAG, "doAddExpression");
        if (mOnMessageInputListener != null)
            mOnMessageInputListener.onExpressionButtonClicked();
    }

    /**
     * Returns a spanned version of the receipt or anonymous mark only when the text is exactly
     * that mark; any other text yields an empty string.
     */
    private CharSequence formatSpecialInputText(CharSequence text) {
        if (TextUtils.equals(text, MessageManager.sReceiptionMark)
                && MessageManager.hasMark(text, MessageManager.sReceiptionMark)) {
            return WeworkStringUtil.getTextSpannableString(MessageManager.sReceiptionMark,
                    MessageManager.sReceiptionMark, mInputET.getPaint());
        } else if (TextUtils.equals(text, MessageManager.sAnonymousMsgMark)
                && MessageManager.hasMark(text, MessageManager.sAnonymousMsgMark)) {
            return WeworkStringUtil.getTextSpannableString(MessageManager.sAnonymousMsgMark,
                    MessageManager.sAnonymousMsgMark, mInputET.getPaint());
        }
        return "";
    }

    /**
     * Drops all existing expression spans, then scans each [ ... ] pair and spans it when
     * ExpressionManager knows the code. Example: "a[smile]b" gives i=1, j=7 and eStr "[smile]"
     * spanned over 1..8; the next search for [ from 7 returns -1 and ends the loop. The image size
     * is the text size times the input's drawable scale rate, rounded.
     */
    private void formatExpressionText(Spannable sp) {
        if (TextUtils.isEmpty(sp)) {
            return;
        }

        StringUtil.removeSpans(sp, ExpressionImageSpan.class);
        int i = 0, j = 0;
        while (WwUtil.isInRange(0, sp.length(), i) && WwUtil.isInRange(0, sp.length(), j)) {
            i = TextUtils.indexOf(sp, '[', j, sp.length());
            if (WwUtil.isInRange(0, sp.length(), i)) {
                j = TextUtils.indexOf(sp, ']', i, sp.length());
                if (j > i) {
                    CharSequence eStr = TextUtils.substring(sp, i, j + 1);
                    if (TextUtils.isEmpty(eStr)) {
                        continue;
                    }
                    ExpressionImageSpan imgSpan = ExpressionManager.getInstance()
                            .getExpressionSpan(
                                    eStr,
                                    Math.round(mInputET.getTextSize()
                                            * mInputET.getDrawableSpanScalRate()));
                    if (imgSpan != null) {
                        sp.setSpan(imgSpan, i, i + eStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Parses a numeric id; an empty or unparsable string, such as "12a", yields 0 instead of
     * throwing.
     */
    private long valueOf(String vid) {
        try {
            if (TextUtils.isEmpty(vid)) {
                return 0;
            }

            return Long.valueOf(vid);
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Chooses a label from the sign character at start and parses the characters between start+1
     * and end-1 as a number. A U+FFF3 segment becomes an at-label, ellipsized to one line of the
     * input's measured width; U+FFF4 becomes a clock label from seconds; U+FFF2 becomes the
     * anonymous mark. U+FFF1 gives an empty label and an unknown sign gives null, so neither gets
     * a span. Example: U+FFF4, "120", U+FFF0 over 0..5 parses 120 and formats the date 120000 ms.
     */
    private boolean formatFunctionText(CharSequence sp, int start, int end) {
        if (!(WwUtil.isInRange(0, StringUtil.getLength(sp), start) && WwUtil.isInRange(0,
                StringUtil.getLength(sp), end))) {
            return false;
        }

        if (!(sp instanceof Spannable)) {
            return false;
        }

        StringUtil.removeInvalidSpans(sp, TextSpan.class);

        Spannable spannable = (Spannable) sp;
        String textStr = null;
        if (TextUtils.indexOf(sp, "\ufff3", start) == start) {
            textStr = StringUtil
                    .toString(EllipsizeUtil.ellipsize(
                            StringUtil.toString(MessageManager.formatAtMessageForEdit(
                                    valueOf(StringUtil.toString(sp.subSequence(start + 1, end - 1))),
                                    mConversationID, null)), mInputET.getMeasuredWidth(),
                            mInputET.getPaint(), 1, "...", "", null));
        } else if (TextUtils.indexOf(sp, "\ufff4", start) == start) {
            textStr = getAlarmClockString(valueOf(StringUtil.toString(sp.subSequence(start + 1,
                    end - 1))));
        } else if (TextUtils.indexOf(sp, "\ufff1", start) == start) {
            textStr = "";
        } else if (TextUtils.indexOf(sp, "\ufff2", start) == start) {
            textStr = MessageManager.sAnonymousMsgMark;
        }

        return formatFunctionText(spannable, start, end, textStr);
    }

    /**
     * Draws the label into a bitmap with the input's paint set to its current text color, and
     * spans the bitmap over start..end, so the raw sign characters are hidden behind the image.
     * Returns false without spanning on empty text, an empty label or an out-of-range index.
     */
    private boolean formatFunctionText(Spannable spannable, int start, int end, CharSequence subSequence) {
        if (TextUtils.isEmpty(spannable) || TextUtils.isEmpty(subSequence)
                || !WwUtil.isInRange(0, spannable.length(), start)
                || !WwUtil.isInRange(0, spannable.length(), end)) {
            return false;
        }

        Paint textPaint = mInputET.getPaint();
        if (mInputET != null) {
            textPaint.setColor(mInputET.getCurrentTextColor());
        }
        Bitmap b = ImageUtils.createTextBitmap(StringUtil.toString(subSequence), textPaint);
        TextSpan textSpan = new TextSpan(getContext(), b);
        spannable.setSpan(textSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return true;
    }

    /**
     * Looks for the three signs in array order and stops at the first one present, not at the
     * earliest position. If that sign is not at index 0, everything before it is deleted. Example:
     * "ab" followed by a U+FFF1 segment loses "ab"; text with no sign, or a sign already at 0, is
     * left unchanged.
     */
    private static void trimText(CharSequence p) {
        if (TextUtils.isEmpty(p) || !(p instanceof Editable)) {
            return;
        }

        Editable dest = ((Editable) p);
        int index = -1;
        String[] measuredSigns = new String[] {
                "\ufff1",
                "\ufff4",
                "\ufff2"
        };
        for (String sign : measuredSigns) {
            index = TextUtils.indexOf(dest, sign);
            if (index >= 0) {
                break;
            }
        }

        if (index > 0) {
            dest.delete(0, index);
        }
        WwLog.v(TAG, "trimText", dest.getClass().getSimpleName(), "index", index, "dest length",
                StringUtil.getLength(dest));
    }

    /**
     * Removes all TextSpans and trims leading text before a sign, then walks the text repeatedly.
     * Each pass finds the nearest MessageEditSigns entry at or after j, then the next U+FFF0 after
     * it, and spans i through that U+FFF0 inclusive. The loop ends when no sign remains or a sign
     * has no closing U+FFF0. Any throwable is logged and swallowed, so a bad segment never breaks
     * typing.
     */
    private void formatFunctionText(CharSequence p) {
        if (TextUtils.isEmpty(p) || !(p instanceof Spannable)) {
            return;
        }

        try {
            Spannable spannable = (Spannable) p;
            StringUtil.removeSpans(spannable, TextSpan.class);
            trimText(spannable);
            int i = 0, j = 0;
            while (WwUtil.isInRange(0, spannable.length(), i)
                    && WwUtil.isInRange(0, spannable.length(), j)) {
                // find the nearest edit sign after j
                i = -1;
                for (int k = 0; k < MessageManager.MessageEditSigns.length; k++) {
                    String sign = MessageManager.MessageEditSigns[k];
                    int temp = TextUtils.indexOf(spannable, sign, j, spannable.length());
                    if (temp > -1) {
                        if (i < 0) {
                            i = temp;
                        } else if (temp < i) {
                            i = temp;
                        }
                    }
                }

                if (WwUtil.isInRange(0, spannable.length(), i)) {
                    j = TextUtils.indexOf(spannable, "\ufff0", i,
                            spannable.length());
                    if (j > i) {
                        // Moves j past the U+FFF0 so the span includes it and the next search
                        // starts after this segment.
                        j += 1;
                        formatFunctionText(p, i, j);
                    }
                }
            }
        } catch (Throwable tr) {
            WwLog.log(Log.ERROR, TAG, "formatFunctionText exception cs " + p + " tr " + tr);
        }
    }

    private boolean enableAppControlBarAnimation() {
        return null != mOnMessageInputListener && mOnMessageInputListener.enableAppControlBarAnimation();
    }

    /**
     * Order matters: views are bound first, then the delete key event and SwitchAnimation are
     * created, and only then are listeners attached, since initView uses the bound views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindView();
        initData(getContext(), null);
        initView();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.message_edit_bar, this);
        return null;
    }

    @Override
    public void bindView() {
        mTopLine = findViewById(R.id.message_edit_bar_top_line);
        mBottomLine = findViewById(R.id.message_edit_bar_bottom_line);
        mAddBtn = (ImageView) findViewById(R.id.message_edit_bar_add_button);
        mEmojiBtn = (ImageView) findViewById(R.id.message_edit_bar_emoji_button);
        mInputET = (ConfigurableEditText) findViewById(R.id.message_edit_text);
        mSendBtn = (TextView) findViewById(R.id.message_edit_bar_send_button);
        mEditLine = findViewById(R.id.message_edit_bar_line);
        mVoiceText = (MessageVoiceRecordBar) findViewById(R.id.message_edit_bar_voice_text);
        mInputETLayout = findViewById(R.id.message_edit_text_layout);
        mAppControlBarSwitch = (ImageView) findViewById(R.id.app_control_bar_switch);
        mAppControlBarSwitchContainer = findViewById(R.id.app_control_bar_switch_container);
        mInputControllerView = (MessageEditBarInputControllerView) findViewById(R.id.message_edit_bar_controll_view);
    }

    @Override
    public void initData(Context ctx, AttributeSet attrs) {
        // Built once here; deleteLastChar depends on it being non-null.
        mDeleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        mSwitchAnimation = new SwitchAnimation(this, this);
    }

    @Override
    public void updateData() {

    }

    @Override
    public void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT);
        setClickable(true);

        setTextWatcher();

        mAddBtn.setOnClickListener(this);
        mEmojiBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mSendBtn.setVisibility(View.INVISIBLE);
        mInputET.setOnFocusChangeListener(this);
        mInputET.setOnClickListener(this);
        mInputET.setOnLongClickListener(this);
        mAppControlBarSwitchContainer.setOnClickListener(this);
        // Relays each touch action from the voice bar to the listener as-is.
        mVoiceText.setOnVoiceRecordBarTouchLisener(new MessageVoiceRecordBar.VoiceRecordBarTouchLisener() {

            @Override
            public void onTouch(int isClicked) {
                if (null != mOnMessageInputListener) {
                    mOnMessageInputListener.onVoiceRecordTouch(isClicked);
                }
            }
        });
        mVoiceText.setOnClickListener(this);
        
        // The badge stub is inflated only when the badge may be shown; otherwise the null view is
        // left hidden.
        ViewUtil.setViewVisibility(getAddButtonNewIcon(canShowAddButtonNewIcon()), canShowAddButtonNewIcon());
    }

    /**
     * The inserted piece is s[start, start+count). The at panel is requested only when that piece
     * is exactly "@" and the sequence returned by StringUtil.getEndSequence is neither numeric nor
     * English.
     */
    private void processAtText(CharSequence s, int start, int before, int count) {
        CharSequence sequence = s.subSequence(start, start + count);
        CharSequence tempSequence = StringUtil.getEndSequence(s, start, 1);
        WwLog.v(TAG, "processAtText", "lastSequence", tempSequence);
        boolean atSign = TextUtils.equals(sequence, "@");
        if (atSign && !StringUtil.isNumeric(StringUtil.toString(tempSequence))
                && !StringUtil.isEnglishSequence(tempSequence)) {
            if (null != mOnMessageInputListener) {
                mOnMessageInputListener.onAtOperation();
            }
        }

    }

    /**
     * Runs inside onTextChanged on every keystroke or setText. Because both format passes strip
     * and re-add their spans, the whole text is re-spanned each time. onTextCleared fires after
     * onTextChanged, and only for empty text.
     */
    private void doOnTextChanged(CharSequence s, int start, int before, int count) {
        processAtText(s, start, before, count);

        Spannable spannable = null;
        // Watcher text is normally the Editable itself; otherwise the edit text's own buffer is
        // formatted so spans land on the live text.
        if (s instanceof Spannable) {
            spannable = (Spannable) s;
        } else {
            spannable = mInputET.getText();
        }
        formatFunctionText(spannable);
        formatExpressionText(spannable);

        if(null != mOnMessageInputListener) {
            mOnMessageInputListener.onTextChanged();
        }
        if (TextUtils.isEmpty(s)){
            if(null != mOnMessageInputListener) {
                mOnMessageInputListener.onTextCleared();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        WwLog.d(TAG, "onEditorAction", actionId, event);
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        WwLog.v(TAG, "beforeTextChanged", s, start, count, after);
        if(null != mOnMessageInputListener) {
            mOnMessageInputListener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        doOnTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        WwLog.v(TAG, "afterTextChanged", s);
        // Trimmed length decides the button, so text of only spaces keeps the add button.
        showSendButton(s);

        if(null != mOnMessageInputListener) {
            mOnMessageInputListener.afterTextChanged(s);
        }
    }

    @Override
    public void onClick(View v) {
        WwLog.d(TAG, "onClick");

        switch (v.getId()) {
            case R.id.message_edit_bar_add_button: {
                doAddMore();
            }
                break;
            case R.id.message_edit_bar_emoji_button: {
                doAddExpression();
            }
                break;
            case R.id.message_edit_bar_send_button: {
                onSendMessage();
            }
                break;
            case R.id.message_edit_text: {
                // Tapping the text box restores the bar style from the controller's current state,
                // updating buttons but leaving the keyboard alone.
                setBarStyle(isControlButtonVoiceState(), false, true);
            } 
            break;

            case R.id.app_control_bar_switch_container:
                // Toggles the app control bar; forceChange false means the switch never animates.
                showAppControlBar(!hasAppControlBar(), false, true);
                break;

            default:
                break;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        WwLog.d(TAG, "onFocusChange", hasFocus);
        if (hasFocus) {
            mEditLine.setBackgroundColor(WwUtil.getColor(R.color.message_edit_bar_line_focus_color));
        } else {
            mEditLine.setBackgroundColor(WwUtil.getColor(R.color.message_edit_bar_line_default_color));
        }
        // Every focus change resets the reason, so a value set by onLongClick lasts only until the
        // next focus change.
        mFocusChangeReason = FocusChangeReason.REASON_DEFAULT;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // No message codes are handled, so every message is reported as unhandled.
        switch (msg.what) {
        }

        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        WwLog.v(TAG, "onSizeChanged", w, h, oldw, oldh);

        // The first layout, with a zero old size, is skipped; afterwards the listener learns
        // whether the bar grew taller.
        if (null != mOnMessageInputListener && oldw * oldh > 0) {
            mOnMessageInputListener.onEditBarSizeChanged(h > oldh);
        }
    }

    public MessageVoiceRecordBar getmVoiceText() {
        return mVoiceText;
    }

    @Override
    public boolean onLongClick(View v) {
        WwLog.d(TAG, "onLongClick");
        // A long click on an input that has no focus yet records REASON_LONG_CLICK; returning
        // false lets the default long-press handling still run.
        mFocusChangeReason = mInputET.hasFocus() ? FocusChangeReason.REASON_DEFAULT
                : FocusChangeReason.REASON_LONG_CLICK;
        return false;
    }

    @Override
    public void onMessageEditBarInputControllerViewStateChanged(int oldState, int newState) {
    }

    /**
     * Registers the caller's callback before this bar's own, so callbacks are added in that order.
     */
    public void setInputStateCallback(MessageEditBarInputControllerView.IMessageEditBarInputControllerViewCallback callback){
        mInputControllerView.addCallback(callback);
        mInputControllerView.addCallback(this);
    }

    public void initMultipleStyle(boolean isMultipleStyle){
       mInputControllerView.initMultipleStyle(isMultipleStyle);
    }

    public boolean isMultipleStyle(){
        return mInputControllerView.isMultipleStyle();
    }

    /**
     * These checks compare the controller's button state with 2, 5 and 0, the same values
     * setBarStyle writes and reads.
     */
    public boolean isControlButtonVoiceState() {
        return 2 == mInputControllerView.getButtonState();
    }
    
    public boolean isControlButtonReceiptState() {
        return 5 == mInputControllerView.getButtonState();
    }
    
    public boolean isControlButtonInitState() {
        return mInputControllerView.getButtonState() == 0;
    }

    public void showSendButton(Editable s) {
        boolean showSend = TextUtils.getTrimmedLength(s) > 0;
        showSendButton(showSend);
    }

    public void showSendButton(){
        if(null != mInputET) {
            showSendButton(mInputET.getEditableText());
        }
    }

    /**
     * Inflates the app control bar from a ViewStub in the root view on first call and registers
     * this bar as its callback only then; fromCache does not change the result.
     */
    private AppControlBar getAppControlBar(boolean fromCache) {
        if (mAppControlBar == null) {
            mAppControlBar = (AppControlBar) ViewUtil.findViewFromViewStub(getRootView(),
                    R.id.vs_message_list_app_control_layout, R.id.message_list_app_control_layout);
            mAppControlBar.setCallbakc(this);
        }

        return mAppControlBar;
    }

    /**
     * Makes the switch container visible or gone first, because showAppControlBar does nothing
     * unless app control mode is on.
     */
    public void initAppControlMode(boolean visible, boolean useKeyboard, boolean forceChange) {
        ViewUtil.setViewVisibility(mAppControlBarSwitchContainer, visible);
        showAppControlBar(visible, useKeyboard, forceChange);
    }

    /**
     * Turns the mode on with the bar shown, without keyboard or animation, then hands the tabs to
     * the bar.
     */
    public void initAppControlMode(CommonTabView[] tabs) {
        initAppControlMode(true, false, false);
        getAppControlBar(true).setTabs(tabs);
    }

    /**
     * Mode is tied to the switch icon's visibility, which initAppControlMode controls through its
     * container.
     */
    public boolean isAppControlMode() {
        return ViewUtil.isViewVisible(mAppControlBarSwitch);
    }

    /**
     * While the bar shows, the divider margins drop to zero and both the voice bar and text layout
     * are hidden. When it hides, margins return to the vertical dimension and mIsVoiceStyle picks
     * which input reappears. The switch's selected state records the result for hasAppControlBar.
     */
    private void doShowAppControlBar(boolean show, boolean useKeyboard) {
        int margin = show ? 0 : WwUtil.getDimen(R.dimen.message_edit_bar_vertial_margin);
        ViewUtil.adjustMargin(mTopLine, -1, -1, -1, margin);
        ViewUtil.adjustMargin(mBottomLine, -1, margin, -1, -1);
        mAppControlBarSwitch.setSelected(show);
        ViewUtil.setViewVisibility(mVoiceText, !show && mIsVoiceStyle);
        ViewUtil.setViewVisibility(mInputETLayout, !show && !mIsVoiceStyle);
        ViewUtil.setViewVisibility(getAppControlBar(show), show);
        mAppControlBarSwitchContainer.requestLayout();
        
        if(null != mOnMessageInputListener) {
            mOnMessageInputListener.onAppControlModeChanged(useKeyboard);
        }
    }

    public void showAppControlBar(boolean show, boolean useKeyboard, boolean forceChange) {
        if (!isAppControlMode()) {
            return;
        }

        // Animation runs only when the listener allows it and the change is forced;
        // SwitchAnimation then calls onSwitchAnimationChanged, which applies the same layout
        // change.
        if (enableAppControlBarAnimation() && forceChange) {
            mSwitchAnimation.start(show);
        } else {
            doShowAppControlBar(show, useKeyboard);
        }
    }

    public boolean hasAppControlBar() {
        return isAppControlMode() && mAppControlBarSwitch.isSelected();
    }

    public void setReceiptHint(boolean visible) {
        if (null == mInputET) {
            return;
        }

        WwLog.d(TAG, "setReceiptHint", "b", visible);
        if (visible) {
            mInputET.setHint(R.string.message_edit_bar_receipt_text_hint);
        } else {
            mInputET.setHint("");
        }
    }

    public void setHint(String string) {
        if (null == mInputET) {
            return;
        }
        mInputET.setHint(string);
    }
    
    /**
     * The badge is allowed only when the enterprise supports continuous receipt attachments and
     * the stored flag is still 0; clearAddButtonNewIcon sets it to 1, so the badge is shown until
     * the add button is first used.
     */
    public boolean canShowAddButtonNewIcon() {
        if (EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt()) {
            return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("key_message_edit_bar_add_button_new_icon_for_receipt", 0) == 0;
        }
        return false;
    }
    
    public void clearAddButtonNewIcon() {
        if (canShowAddButtonNewIcon()) {
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("key_message_edit_bar_add_button_new_icon_for_receipt", 1);
        }
        ViewUtil.setViewGone(getAddButtonNewIcon(false));
    }
    
    /**
     * Inflates the badge from its ViewStub only when create is true; otherwise it returns the
     * cached view, which may be null.
     */
    private View getAddButtonNewIcon(boolean create) {
        if (mAddButtonNewIcon == null && create) {
            mAddButtonNewIcon = ViewUtil.findViewFromViewStub(this, R.id.vs_message_eidt_bar_add_button_new_icon, R.id.message_eidt_bar_add_button_new_icon);
        }
        return mAddButtonNewIcon;
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void onButtonClick(int buttonId, boolean needSelected, int unreadCount, int unreadCount2, int unreadCount3) {
        if (null != mOnMessageInputListener) {
            mOnMessageInputListener.onAppControlBarMenuClicked(buttonId, needSelected, unreadCount, unreadCount2, unreadCount3);
        }
    }

    @Override
    public void onSwitchAnimationChanged(boolean show) {
        WwLog.d(TAG, "onSwitchAnimationChanged", show);
        doShowAppControlBar(show, false);
    }    
}
