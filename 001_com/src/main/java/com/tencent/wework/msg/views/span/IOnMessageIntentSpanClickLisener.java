/*
 * Lets a host consume a clicked intent span's intent and name.
 */
package com.tencent.wework.msg.views.span;

import android.content.Intent;

public interface IOnMessageIntentSpanClickLisener {
  public abstract boolean handleMessageIntentSpanClicked(Intent intent, String text);
}
