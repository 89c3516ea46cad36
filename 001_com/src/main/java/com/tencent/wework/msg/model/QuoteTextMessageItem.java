/*
 * Names a quote-text kind of rich-text item, adding only a log tag.
 */
package com.tencent.wework.msg.model;

public class QuoteTextMessageItem extends RichTextMessageItem {
	private static final String TAG = "QuoteTextMessageItem";
}
