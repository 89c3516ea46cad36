/*
 * Adds nothing to ImageSpan. Each constructor passes its arguments unchanged to the matching
 * ImageSpan constructor, so a TextSpan draws exactly like an ImageSpan but can be told apart by
 * its type. Constructors without a verticalAlignment argument get ImageSpan's default bottom
 * alignment.
 */
package com.tencent.wework.common.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class TextSpan extends ImageSpan {

	public TextSpan(Context context, Bitmap b, int verticalAlignment) {
		super(context, b, verticalAlignment);
	}

	public TextSpan(Context context, Bitmap b) {
		super(context, b);
	}

	public TextSpan(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment);
	}

	public TextSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public TextSpan(Context context, Uri uri, int verticalAlignment) {
		super(context, uri, verticalAlignment);
	}

	public TextSpan(Context context, Uri uri) {
		super(context, uri);
	}

	public TextSpan(Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
	}

	/**
	 * The source string is stored by ImageSpan and returned by getSource.
	 */
	public TextSpan(Drawable d, String source, int verticalAlignment) {
		super(d, source, verticalAlignment);
	}

	public TextSpan(Drawable d, String source) {
		super(d, source);
	}

	public TextSpan(Drawable d) {
		super(d);
	}
}
