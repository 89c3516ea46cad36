/*
 * Receives the caller context, target class name and intents of each start.
 */
package com.tencent.wework.launch;

import android.content.Context;
import android.content.Intent;

public interface ActivityExecStartListener {
    void onStart(Context thisContext, String cmdString, Intent... intents);
}
