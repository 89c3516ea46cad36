/*
 * Serializes a recorded gesture, a duration plus an ordered list of points, into a JSON string
 * through toString, with each point adding its own JSON form to a points array.
 */
package com.tencent.moai.capturelib.group.action;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GestureAction triggered by the user
 */
public final class GestureAction {
    // points that make up the gesture
    private List<Point> points = new ArrayList<Point>();

    private int dragTime;

    /**
     * parse to json-string format.
     */
    public final String toString() {
        JSONObject object = new JSONObject();
        // If any put throws, the exception is swallowed and the keys already written are still
        // returned.
        try {
            object.put("class", "GestureAction");
            object.put("dragTime", dragTime);
            object.put("points", parsePointsJSON());
        } catch (JSONException e) {
            ;
        }
        return object.toString();
    }

    public final void setDragTime(int dragTime) {
        this.dragTime = dragTime;
    }

    public final void setPoints(List<Point> points) {
        this.points = points;
    }

    /**
     * The array keeps the list's iteration order, so three points give a three-element array and
     * an empty list gives an empty array.
     */
    private JSONArray parsePointsJSON() {
        JSONArray array = new JSONArray();
        for (Point point : this.points) {
            array.put(point.toJSON());
        }
        return array;
    }
}
