package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.tencent.wework.common.views.ConfigurableTextView;

/**
 * Stand-in for the emoji library's text view, on the app's configurable text view. Text that is
 * set goes through the span pass: beforeEmojisSpanHandle decides whether subclasses get to add
 * their spans in afterEmojisSpanHandle. Emoji themselves are drawn by the platform font.
 */
public class EmojiconTextView extends ConfigurableTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (beforeEmojisSpanHandle(text)) {
            afterEmojisSpanHandle(builder);
        }
        super.setText(builder, type);
    }

    /** Whether afterEmojisSpanHandle runs for this text; by default it does. */
    public boolean beforeEmojisSpanHandle(CharSequence text) {
        return true;
    }

    /** Lets a subclass add spans (links) to the text about to be shown. */
    public void afterEmojisSpanHandle(SpannableStringBuilder builder) {
    }
}
