package com.tencent.moai.capturelib.group.action;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point on the screen.
 */
public final class Point {
    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("x", x);
            object.put("y", y);
        } catch (JSONException e) {
            ;
        }
        return object;
    }
}
