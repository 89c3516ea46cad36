/*
 * Declares the configuration surface that SelectFileFromFavorBuilder.DataBinding implements:
 * activity, request code and observer, plus the favorites picker's size cap, warning text,
 * confirmation, type filter and reporting hooks.
 */
package com.tencent.wework.common.views.menu.items;

import com.tencent.android.support.view.menu.ActionObserver;
import com.tencent.wework.common.controller.base.ActivityRef;

public interface ISelectFileFromFavorBuilder_DataBinding {
    void setActivityRef(ActivityRef activityRef);

    void setRequestCode(int requestCode);

    void setActionObserver(ActionObserver actionObserver);

    void sendToTarget();

    /**
     * A value of zero or less makes the builder fall back to its 28 MiB default cap.
     */
    void setMaxSizeLimit(long maxSizeLimit);

    void setSelectWarningOutOfSize(String selectWarningOutOfSize);

    void setSelectNeedConfirm(boolean selectNeedConfirm);

    void setFilterSupportMessageType(int[] filterSupportMessageType);

    void setReportScene(int reportScene);

    void setOutSizeReportRunable(Runnable outSizeReportRunable);
}
