/*
 * Callback for an activity result; returning true claims it, which stops further dispatch in
 * ActivityObserverList.
 */
package com.tencent.android.support.app;

import android.content.Intent;

public interface ActivityCallbacks {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
