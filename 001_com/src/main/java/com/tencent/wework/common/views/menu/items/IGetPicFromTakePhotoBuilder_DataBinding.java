/*
 * Declares the setters GetPicFromTakePhotoBuilder.DataBinding implements, plus sendToTarget,
 * letting callers configure a binding through this type alone.
 */
package com.tencent.wework.common.views.menu.items;

import com.tencent.android.support.view.menu.ActionObserver;
import com.tencent.wework.common.controller.base.ActivityRef;

public interface IGetPicFromTakePhotoBuilder_DataBinding {
    void setActivityRef(ActivityRef activityRef);

    void setRequestCode(int requestCode);

    void setActionObserver(ActionObserver actionObserver);

    void sendToTarget();
}
