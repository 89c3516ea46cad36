/*
 * Listener contract that receives a sensor change as a boolean and a float.
 */
package com.tencent.wework.common.utils;

public interface ILightChangeListener {
    void onSensorChanged(boolean z, float f);
}
