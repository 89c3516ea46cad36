/*
 * Copies text to and reads text from the system clipboard, choosing the clipboard manager class by
 * SDK level: API 11 and above uses android.content.ClipboardManager, older levels use
 * android.text.ClipboardManager.
 */
package com.tencent.tbs.reader.core.util;

import android.content.Context;
import android.os.Build;

public class ClipboardUtils {
	public static void copyText(Context context,String text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
		            .getSystemService(Context.CLIPBOARD_SERVICE);
		    clipboard.setText(text);
		} else {
		    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
		            .getSystemService(Context.CLIPBOARD_SERVICE);
		    clipboard.setText(text);
		}
	}
	public static String getText(Context context) {
		String result = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
		            .getSystemService(Context.CLIPBOARD_SERVICE);
		    // Returns an empty string instead of null when the clipboard holds no text; getText is
		    // called twice, once for the null check and once for the value.
		    result = (clipboard.getText() == null) ? "" : clipboard.getText().toString();
		} else {
		    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
		            .getSystemService(Context.CLIPBOARD_SERVICE);
		    result = (clipboard.getText() == null) ? "" : clipboard.getText().toString();
		}
		return result;
	}
}
