/*
 * Lets an object write itself into a given Intent and return it.
 */
package com.tencent.wework.common.controller;

import android.content.Intent;

public interface IntentParam {
    public static final String INTENT_KEY_DATA = "intent_key_data";
    public Intent putIntent(Intent inputIntent);
}
