/*
 * Subclasses supply parallel arrays of smiley texts and icon resource ids. getSmileyIndex finds a
 * text's position in the first array by exact match, and that index selects the icon in the
 * second. addSmileySpans replaces a builder whose whole text is one smiley with an ImageSpan of
 * that icon.
 */
package com.tencent.wework.msg.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

public abstract class BaseSmileyParser {
	protected final Context mContext;

	protected BaseSmileyParser(Context context) {
		mContext = context;
	}

	public abstract CharSequence[] getSmileyTexts();

	public abstract int getSendCount();

	public abstract int[] getIconIds();

	/**
	 * Works only when the entire builder text equals one smiley key; the span then covers the
	 * builder from 0 to its length. It returns false for empty text or no match.
	 */
	public boolean addSmileySpans(SpannableStringBuilder sb, int width, int height, int alignment) {
		if (TextUtils.isEmpty(sb)) {
			return false;
		}
		int index = getSmileyIndex(sb.toString());
		if (index == -1) {
			return false;
		}

		final int[] iconIds = getIconIds();
		final Drawable drawable;
		// Assumes getIconIds is at least as long as getSmileyTexts, since the text index is used
		// directly here.
		drawable = mContext.getResources().getDrawable(iconIds[index]);

		// A width or height of zero or less falls back to the drawable's intrinsic size; each
		// dimension is checked separately.
		if (width <= 0) {
			width = drawable.getIntrinsicWidth();
		}
		if (height <= 0) {
			height = drawable.getIntrinsicHeight();
		}
		drawable.setBounds(0, 0, width, height);
		sb.setSpan(new ImageSpan(drawable, alignment), 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return true;
	}

	/**
	 * A linear scan returns the first matching index, or -1. String.equals matches only keys that
	 * are String instances, so other CharSequence keys never match.
	 */
	public int getSmileyIndex(String str) {
		final CharSequence[] keys = getSmileyTexts();

		int index = -1;
		for (int i = 0; i < keys.length; ++i) {
			if (str.equals(keys[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	public boolean isSmiley(String txt) {
		return getSmileyIndex(txt) != -1;
	}

}
