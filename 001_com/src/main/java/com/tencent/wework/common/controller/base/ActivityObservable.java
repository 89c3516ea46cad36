/*
 * Contract for holding ActivityCallbacks listeners and dispatching an activity result, answering
 * with a boolean.
 */
package com.tencent.wework.common.controller.base;

import android.content.Intent;

public interface ActivityObservable {
    public void addActivityCallbacks(ActivityCallbacks callbacks) ;

    public void removeActivityCallbacks(ActivityCallbacks callbacks) ;

    boolean dispatchActivityResult(int requestCode, int resultCode, Intent data);
}
