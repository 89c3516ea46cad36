/*
 * Contract for captured properties: they test a property/value pair and serialize to JSON.
 */
package com.tencent.moai.capturelib.property;

public interface CaptureProperties {
    boolean matched(String property, Object value);

    String toJson();
}
