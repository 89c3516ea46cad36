package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation;

import android.animation.PropertyValuesHolder;

/**
 * One named float property of an animation's target and the values it goes through. The target
 * has a setter named after the property, e.g. "offsetY" is set with setOffsetY(float).
 */
public class PropertyValue {

    final PropertyValuesHolder holder;

    private PropertyValue(PropertyValuesHolder holder) {
        this.holder = holder;
    }

    public static PropertyValue of(String propertyName, float... values) {
        return new PropertyValue(PropertyValuesHolder.ofFloat(propertyName, values));
    }
}
