package com.tencent.wework.common.utils.linkify;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.wework.common.utils.WwLog;

/**
 * A link of a text that stands for an intent: a tap goes to the listener's onIntentSpanClick with
 * the intent and the link's shown text; when no listener takes it, the intent is started.
 */
public class IntentSpan extends ClickableSpan {

    private static final String TAG = "IntentSpan";

    private final Intent mIntent;
    private final String mText;
    private final IOnSpanClickListener mListener;
    private final int mLinkColor;

    public IntentSpan(Intent intent, String text, IOnSpanClickListener listener, int linkColor) {
        mIntent = intent;
        mText = text;
        mListener = listener;
        mLinkColor = linkColor;
    }

    @Override
    public void onClick(View widget) {
        // Each tap hands out its own copy, as the listener may add extras to it.
        Intent intent = new Intent(mIntent);
        if (mListener == null || !mListener.onIntentSpanClick(intent, mText)) {
            onClick(widget.getContext(), intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (mLinkColor != 0) {
            ds.setColor(mLinkColor);
        }
    }

    public static void onClick(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            WwLog.w(TAG, "onClick", intent, e);
        }
    }
}
