/*
 * Declares this package's ActivityCallbacks as a plain extension of the support-library type.
 */
package com.tencent.wework.common.controller.base;

public interface ActivityCallbacks extends
        com.tencent.android.support.app.ActivityCallbacks {

}
