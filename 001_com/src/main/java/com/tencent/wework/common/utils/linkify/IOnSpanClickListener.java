package com.tencent.wework.common.utils.linkify;

import android.content.Intent;

public interface IOnSpanClickListener {
    boolean onIntentSpanClick(Intent intent, String text);
    boolean onSpanClick(String text);
}
