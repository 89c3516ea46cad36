package com.tencent.wework.common.controller.swipeback.dynamic;

/**
 * Gives the object that answers an activity's swipe-back interfaces; an activity answers them
 * itself.
 */
public class SwipeBackDynamic {

    public static Object asInterface(Object owner) {
        return owner;
    }
}
