/*
 * Static helpers that inspect an Android view tree: they classify a view by its most specific
 * widget type, walk its visible descendants breadth-first, and read each view's resource name and
 * text. When asked, the walk tallies how often each resource name and each text occurs into the
 * shared static maps textMap and residMap. This class never clears those maps, so counts add up
 * across walks. getViewIndex uses a list from such a walk to rank a view among earlier views with
 * the same resource name. getChildHasId and getChildText search the walk for the nearest
 * descendant that carries a name or text, and a separate pair of static counters records scroll
 * direction between calls.
 */
package com.tencent.moai.capturelib.util;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.tencent.moai.capturelib.property.PropertyTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * Keys returned by getViewKey; sViewKeys ties each to a widget class, and 0 is the fallback
     * for views that match no other entry.
     */
    public static final int VIEW_KEY_VIEW = 0;

    public static final int VIEW_KEY_TEXT_VIEW = 1;

    public static final int VIEW_KEY_EDIT_TEXT = 2;

    public static final int VIEW_KEY_ADAPTER_VIEW = 3;

    public static final int VIEW_KEY_ABS_LIST_VIEW = 4;

    public static final int VIEW_KEY_BUTTON = 5;

    public static final int VIEW_KEY_RADIO_BUTTON = 6;

    public static final int VIEW_KEY_CHECK_BOX = 7;

    public static final int VIEW_KEY_DATE_PICKER = 8;

    public static final int VIEW_KEY_TIME_PICKER = 9;

    public static final int VIEW_KEY_IMAGE_BUTTON = 10;

    public static final int VIEW_KEY_IMAGE_VIEW = 11;

    public static final int VIEW_KEY_TOGGLE_BUTTON = 12;

    public static final int VIEW_KEY_ABS_LIST_VIEW2 = 13;

    public static final int VIEW_KEY_WEB_VIEW = 14;

    /**
     * Occurrence count per non-empty text, filled by getAllChildren when point is true.
     */
    public static HashMap<String, Integer> textMap = new HashMap<>();

    /**
     * Occurrence count per resource name as returned by getViewId, filled alongside textMap.
     */
    public static HashMap<String, Integer> residMap = new HashMap<>();

    /**
     * Index from the previous scroll step; setScrollCount compares against it, but only
     * setLastIndex changes it.
     */
    public static int last_index = 0;

    /**
     * Net scroll steps: each setScrollCount call adds 1 for an index above last_index and
     * subtracts 1 for one below it.
     */
    public static int scroll_count = 0;

    /**
     * Insertion order keeps keys ascending, so getViewKey can take the most derived match, and
     * the later key when two entries share a class.
     */
    private static HashMap<Integer, Class<? extends View>> sViewKeys
            = new LinkedHashMap<Integer, Class<? extends View>>();

    static {
        sViewKeys.put(VIEW_KEY_VIEW, View.class);
        sViewKeys.put(VIEW_KEY_TEXT_VIEW, TextView.class);
        sViewKeys.put(VIEW_KEY_EDIT_TEXT, EditText.class);
        sViewKeys.put(VIEW_KEY_ADAPTER_VIEW, AdapterView.class);
        sViewKeys.put(VIEW_KEY_ABS_LIST_VIEW, AbsListView.class);
        sViewKeys.put(VIEW_KEY_BUTTON, Button.class);
        sViewKeys.put(VIEW_KEY_RADIO_BUTTON, RadioButton.class);
        sViewKeys.put(VIEW_KEY_CHECK_BOX, CheckBox.class);
        sViewKeys.put(VIEW_KEY_DATE_PICKER, DatePicker.class);
        sViewKeys.put(VIEW_KEY_TIME_PICKER, TimePicker.class);
        sViewKeys.put(VIEW_KEY_IMAGE_BUTTON, ImageButton.class);
        sViewKeys.put(VIEW_KEY_IMAGE_VIEW, ImageView.class);
        sViewKeys.put(VIEW_KEY_TOGGLE_BUTTON, ToggleButton.class);
        sViewKeys.put(VIEW_KEY_ABS_LIST_VIEW2, AbsListView.class);
        sViewKeys.put(VIEW_KEY_WEB_VIEW, WebView.class);
    }

    public static void init() {
    }

    /**
     * Returns the key of the most derived class the view is an instance of, or 0 for a plain View. A
     * RadioButton matches View 0, TextView 1, Button 5 and RadioButton 6, so it gets 6. Any
     * AbsListView matches both 4 and 13, so it gets 13.
     */
    public static int getViewKey(View view) {
        // Starts from View with key 0, so a view that matches no subclass entry returns 0; view
        // must be non-null or getClass throws.
        int key = 0;
        Class<?> best = View.class;
        Class<?> clazz = view.getClass();
        for (Map.Entry<Integer, Class<? extends View>> entry : sViewKeys.entrySet()) {
            // The second test keeps only entries at least as derived as the current best. An
            // ImageButton matches ImageButton 10 first; ImageView 11 is then rejected because
            // ImageView is a superclass of that best, which leaves key 10.
            if (entry.getValue().isAssignableFrom(clazz) && best.isAssignableFrom(entry.getValue())) {
                best = entry.getValue();
                // Keys arrive in ascending order, so max never lowers the key here.
                key = Math.max(entry.getKey(), key);
            }
        }
        return key;
    }

    /**
     * Collects v and every descendant reachable through VISIBLE children into allChildren in
     * breadth-first order, then returns that same list. With point true it also counts each view's
     * resource name and text into residMap and textMap.
     */
    public static List<View> getAllChildren(View v, Boolean point, List<View> allChildren) {
        List<View> queue = new ArrayList<View>();
        queue.add(v);

        while (!queue.isEmpty()) {
            // Removing from the front makes the list a FIFO queue, so views appear level by level:
            // the root, then its children, then its grandchildren.
            View child = queue.remove(0);

            allChildren.add(child);
            // Each occurrence adds one. Three views whose getViewId returns the same name leave
            // that name's count at 3, on top of any count from earlier calls.
            if (point) {
                String vid = getViewId(child);
                String text = getText(child);
                if (v != null && vid != null) {
                    if (residMap.containsKey(vid)) {
                        int count = residMap.get(vid);
                        count++;
                        residMap.put(vid, count);
                    } else {
                        residMap.put(vid, 1);
                    }
                }
                if (v != null && text != null) {

                    if (textMap.containsKey(text)) {
                        int count = textMap.get(text);
                        count++;
                        textMap.put(text, count);
                    } else {
                        textMap.put(text, 1);
                    }
                }
            }
            // Leaf views add nothing to the queue.
            if (!(child instanceof ViewGroup)) {
                continue;
            }
            ViewGroup vg = (ViewGroup) child;
            final int childCount = vg.getChildCount();

            for (int i = 0; i < childCount; i++) {
                // INVISIBLE and GONE children are not queued, so their whole subtrees are left
                // out; the root itself is added whatever its visibility.
                if (vg.getChildAt(i).getVisibility() == View.VISIBLE) {
                    queue.add(vg.getChildAt(i));
                }
            }
        }
        return allChildren;
    }

    /**
     * Returns the view's full resource name from Resources.getResourceName, in package:type/entry
     * form. It returns null when the view is not VISIBLE, has no id, or has an id with no name,
     * and also when the name is a framework id under android:id/.
     */
    public static String getViewId(View v) {
        String vid = null;
        if (v.getVisibility() == View.VISIBLE && v.getId() != View.NO_ID) {
            try {
                vid = v.getContext().getResources().getResourceName(v.getId());
                // Framework ids are discarded, so only app-defined names identify a view.
                if (!vid.startsWith("android:id/")) {
                    return vid;
                }
            } catch (Resources.NotFoundException ex) {
                // the id has no resource name; log it and treat the view as having no id
                Log.e(TAG, "failed to get id from view", ex);
            }
        }

        return null;
    }

    /**
     * Counts how many views before v in allChildren share v's resource name, stopping at the first
     * entry whose hashCode equals v's. For example, names [x, y, x, v=x] give 2. If v is not in
     * the list, every match is counted; if v has no name, the result is 0 because a null name
     * never matches.
     */
    public static int getViewIndex(View v, List<View> allChildren) {
        int index = 0;
        int vhash = v.hashCode();
        String vId = getViewId(v);

        for (int i = 0; i < allChildren.size(); i++) {
            View child = allChildren.get(i);
            // The hash test runs before the name test, so v itself is never counted.
            if (getEqualId(child, vId, vhash) == 2) {
                break;
            }

            if (getEqualId(child, vId, vhash) == 1) {
                index++;
            }
        }
        return index;
    }


    /**
     * Returns 2 when child's hashCode equals vhash, 1 when child has a non-null resource name
     * equal to vId, and 0 otherwise, including for a null child.
     */
    private static int getEqualId(View child, String vId, int vhash) {
        if (child != null && child.hashCode() == vhash) {
            return 2;
        }

        if (child != null && getViewId(child) != null && getViewId(child).
                equals(vId)) {
            return 1;
        }
        return 0;
    }

    /**
     * Works only for a view with neither a resource name nor text. It returns the first view in
     * breadth-first order of the visible subtree that has a resource name, which is the shallowest
     * such view. The result is null if the view already has a name or text, or if no such view
     * exists. point is false, so the count maps are untouched.
     */
    public static View getChildHasId(View child) {
        String vid = getViewId(child);
        String text = getText(child);
        List<View> allChildren = new ArrayList<View>();
        if (vid == null && text == null) {
            allChildren = getAllChildren(child, false, allChildren);
            for (int i = 0; i < allChildren.size(); i++) {
                View cld = allChildren.get(i);

                if (getViewId(allChildren.get(i)) != null) {
                    return cld;
                }
            }
        }
        return null;
    }

    /**
     * Returns the view itself when it has text. Otherwise it returns the first view in
     * breadth-first order of its visible subtree that has text and reports isOpaque false, or null
     * if there is none.
     */
    public static View getChildText(View child) {
        String text = getText(child);
        List<View> allChildren = new ArrayList<View>();
        if (text == null) {
            allChildren = getAllChildren(child, false, allChildren);
            for (int i = 0; i < allChildren.size(); i++) {
                View cld = allChildren.get(i);
                if (getText(allChildren.get(i)) != null && !cld.isOpaque()) {
                    return cld;
                }
            }
        } else {
            return child;
        }
        return null;
    }

    /**
     * ToggleButton must be tested before TextView because it is a TextView subclass; it yields the
     * on or off label for its checked state. That branch can return an empty string, and a null
     * label becomes the string "null" through String.valueOf.
     */
    public static String getText(View view) {
        if (view instanceof ToggleButton) {
            ToggleButton b = (ToggleButton) view;
            String textstr = "";
            if (b.isChecked()) {
                textstr = String.valueOf(b.getTextOn());
            } else {
                textstr = String.valueOf(b.getTextOff());
            }
            return textstr;
        } else if (view instanceof TextView) {
            String textstr = ((TextView) view).getText().toString();
            // Empty text is reported as null, so callers treat it like a view without text.
            if (textstr.equals("")) {
                return null;
            } else {
                return textstr;
            }
        }

        return null;
    }

    public static void setLastIndex(int index) {
        last_index = index;
    }

    /**
     * Clears scroll_count only; last_index keeps its value.
     */
    public static void InitScrollCount() {
        scroll_count = 0;
    }

    /**
     * Only compares and never stores index. With last_index 3, index 5 adds 1, index 1 subtracts
     * 1, and index 3 leaves the count unchanged.
     */
    public static void setScrollCount(int index) {
        if (index > last_index) {
            scroll_count++;
        } else if (index < last_index) {
            scroll_count--;
        }
    }

    public static int getScrollCount() {
        return scroll_count;
    }

    /**
     * ignore invisible view in list.
     *
     * @param views source List.
     * @return visible view List.
     */
    public static <T extends View> ArrayList<T> removeInvisibleViews(Iterable<T> views) {
        ArrayList<T> ret = new ArrayList<>();
        for (T view : views) {
            // isShown also needs every ancestor visible and the view attached to a window, so this
            // drops more than views that are themselves hidden; null entries are dropped too.
            if (view != null && view.isShown()) {
                ret.add(view);
            }
        }
        return ret;
    }

    public static PropertyTag getViewTag(View view) {
        // tag key under which the PropertyTag is stored on the view
        Object tag = view.getTag(-257904448);
        // A missing tag, or a tag of another type, yields null.
        if (tag instanceof PropertyTag) {
            return (PropertyTag) tag;
        }
        return null;
    }

    public static int indexOfView(View view) {
        return 0;
    }

}
