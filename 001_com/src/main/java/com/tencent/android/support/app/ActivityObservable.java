/*
 * Contract for registering activity-result callbacks and dispatching a result to them, reporting
 * whether any callback handled it.
 */
package com.tencent.android.support.app;

import android.content.Intent;

public interface ActivityObservable {
    void addActivityCallbacks(ActivityCallbacks callbacks);
    void removeActivityCallbacks(ActivityCallbacks callbacks);
    boolean dispatchActivityResult(int requestCode, int resultCode, Intent data);
}
