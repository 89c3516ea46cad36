package com.tencent.youtu.sdkkitframework.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for the face liveness SDK's JSON writer: an object's public fields as a JSON object.
 */
public class WeJson {

    public String toJson(Object object) {
        JSONObject json = new JSONObject();
        if (object == null) {
            return json.toString();
        }
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                json.put(field.getName(), JSONObject.wrap(field.get(object)));
            } catch (IllegalAccessException | JSONException e) {
                // leave the field out
            }
        }
        return json.toString();
    }
}
