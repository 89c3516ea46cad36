/*
 * Adds nothing to DialogUtil and only gives it another type name.
 */
package com.tencent.wework.common.utils;

public class BaseDialogUtil extends DialogUtil {
}
