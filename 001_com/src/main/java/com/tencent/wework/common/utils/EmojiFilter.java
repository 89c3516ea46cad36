/*
 * Rejects any inserted text that contains emoji by raising the chain's interrupt signal; text
 * without emoji is accepted as typed.
 */
package com.tencent.wework.common.utils;

import android.text.Spanned;

import com.rockerhieu.emojicon.EmojiconHandler;

class EmojiFilter extends InputFilterChain {
    EmojiFilter() {
    }

    @Override
    protected CharSequence onChainFilter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) throws InterruptedFilterException {
        if (EmojiconHandler.hasEmojis(source)) {
            throwInterruptedFilterException();
        }
        // Returning null follows the Android InputFilter convention of keeping the source
        // unchanged.
        return null;
    }

    @Override
    protected int getFilterType() {
        return InputFilterFactory.IOnInputFilterCallback.TYPE_EmojiFilter;
    }
}
