/*
 * An emoji-capable edit text that takes over paste handling. On paste, a registered callback gets
 * the text of the first clipboard item, and its answer becomes the return value. The clipboard is
 * then replaced with one plain-text clip that joins the text of every item.
 */
package com.tencent.wework.enterprise.todo.calendar.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

public class CalendarEditText extends EmojiconEditText {
    private static final String TAG = "CalendarEditText";
    private IOnCopyActionCallback mCopyActionCallback;

    public CalendarEditText(Context context) {
        super(context);
    }

    public CalendarEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns false when the clipboard holds no clip, and also returns false when no callback is
     * set. Otherwise it returns whatever the callback returns. In both non-empty cases the primary
     * clip is overwritten with the merged plain text before returning.
     */
    @Override
    public boolean onContentPaste() {
        //先从剪贴板拿到ClipData
        ClipboardManager clipboardManager = WwUtil.getClipboardManager();
        ClipData clip = clipboardManager.getPrimaryClip();

        if (clip == null) {
            return false;
        } else {
            boolean _IsAt = false;

            if (mCopyActionCallback != null) {

                CharSequence copyText = null;
                // Only the first item is offered to the callback; with zero items, or a null first
                // item, copyText stays null.
                if (clip.getItemCount() > 0 && clip.getItemAt(0) != null) {
                    copyText = clip.getItemAt(0).getText();
                }

                _IsAt = mCopyActionCallback.onEditTextContentCopy(StringUtil.toString(copyText));
            }

            CharSequence text = "";
            // Items without text are skipped, so items "ab", a URI-only item and "cd" merge into
            // "abcd"; TextUtils.concat keeps any spans on the pieces.
            for (int i = 0; i < clip.getItemCount(); i++) {
                CharSequence itemText = clip.getItemAt(i).getText();
                if (itemText != null) {
                    text = TextUtils.concat(text, itemText);
                }
            }

            ClipData tempClip = ClipData.newPlainText(TAG, text);

            clipboardManager.setPrimaryClip(tempClip);
            return _IsAt;
        }
    }

    /**
     * Holds a single callback; each call replaces the previous one, and null turns the callback
     * step off.
     */
    public void setOnCopyActionCallback(IOnCopyActionCallback copyActionCallback) {
        mCopyActionCallback = copyActionCallback;
    }

    public interface IOnCopyActionCallback {
        boolean onEditTextContentCopy(String copyText);
    }
}
