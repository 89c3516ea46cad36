package com.tencent.moai.capturelib.group.action;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DragAction triggered by the user
 */
public final class DragAction {
    // drag from x point
    private float fromX;
    // drag from y point
    private float fromY;
    // drag to x point
    private float toX;
    // drag to y point
    private float toY;
    // how many steps was needed before drag action finish
    private int stepsCount;
    // how long the drag action lasted
    private int dragTime;

    /**
     * parse to json-string format.
     */
    public final String toString() {
        // Builds a JSON object tagged with class DragAction. If a put fails, such as on a NaN or
        // infinite coordinate, the exception is swallowed and the keys written before it are still
        // returned.
        JSONObject object = new JSONObject();
        try {
            object.put("class", "DragAction");
            object.put("fromX", fromX);
            object.put("fromY", fromY);
            object.put("toX", toX);
            object.put("toY", toY);
            object.put("stepsCount", stepsCount);
            object.put("dragTime", dragTime);
        } catch (JSONException e) {
            ;
        }

        return object.toString();
    }

    public final void setFromX(float fromX) {
        this.fromX = fromX;
    }

    public final void setFromY(float fromY) {
        this.fromY = fromY;
    }

    public final void setToX(float toX) {
        this.toX = toX;
    }

    public final void setToY(float toY) {
        this.toY = toY;
    }

    /**
     * Stored under the JSON key stepsCount.
     */
    public final void setStepCount(int stepsCount) {
        this.stepsCount = stepsCount;
    }

    public final void setDragTime(int dragTime) {
        this.dragTime = dragTime;
    }
}
