package com.tencent.wework.common.controller.swipeback.util;

import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;

/**
 * Reads the SwipeBackAttribute bits of activity classes.
 */
public class ActivityUtil {

    /** The bits of the class's SwipeBackAttribute (or an inherited one), 0 when it has none. */
    public static int getAttrs(Class<?> activityClass) {
        SwipeBackAttribute attribute = activityClass == null ? null : activityClass.getAnnotation(SwipeBackAttribute.class);
        return attribute == null ? 0 : attribute.value();
    }

    public static boolean isThisActivityHasSwipe(Class<?> activityClass) {
        return (getAttrs(activityClass) & 1) == 0;
    }
}
