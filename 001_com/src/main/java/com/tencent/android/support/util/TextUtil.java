/*
 * Declares an empty utility class that has no members at all.
 */
package com.tencent.android.support.util;

public class TextUtil {}
