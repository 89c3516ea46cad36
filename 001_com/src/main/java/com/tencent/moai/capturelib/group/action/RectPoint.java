package com.tencent.moai.capturelib.group.action;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A rectangle on the screen, by its edges.
 */
public final class RectPoint {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public RectPoint(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("left", left);
            object.put("top", top);
            object.put("right", right);
            object.put("bottom", bottom);
        } catch (JSONException e) {
            ;
        }
        return object;
    }
}
