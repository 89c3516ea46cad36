/*
 * Serves the RPC calls by reading the current activity's view tree from CaptureImpls and replying
 * with strings: short numeric codes for failures, hand-built JSON with bounds or row positions, or
 * counts. Recorded actions arrive through write into a bounded concurrent queue and leave one at a
 * time through loadAction, while startRecord and stopRecord toggle a static flag that write
 * checks. The lookups walk children from last to first, recursing depth-first, and report the
 * first match. findTagCount keeps a static list of hash codes so repeat calls skip views already
 * counted until a refresh clears it.
 */
package com.tencent.moai.capturelib.rpc;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.tencent.moai.capturelib.CaptureImpls;
import com.tencent.moai.capturelib.property.CaptureProperties;
import com.tencent.moai.capturelib.property.PropertyTag;
import com.tencent.moai.capturelib.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implement the RPC interface for all actions
 */

@SuppressWarnings("unused")
public class RPCServiceImpl implements RPCService {

    private static final String TAG = "RPCServiceImpl                                                                                                                                                                                                                                                                                                                                                                                                                 ";

    /**
     * Filled by write and drained by loadAction; ConcurrentLinkedQueue allows the RPC worker
     * threads and the writer to use it at the same time.
     */
    private Queue<String> mActionQueue = new ConcurrentLinkedQueue<>();
    /**
     * Static, so the hashes outlive each instance that Bridge.connect creates; only findTagCount
     * with refresh true replaces the list.
     */
    private static List<Integer> mCountedViewHashes = new ArrayList<>();
    /**
     * Static like the hash list, so a stop carries over to a new instance until startRecord runs;
     * while true, write drops every action.
     */
    private static boolean stopRecord = false;

    // for test
    @Override
    public String hello() {
        Log.d(TAG, "hello method involved");
        return "Hello world!";
    }

    @Override
    public String loadAction() {
        Log.d(TAG, "loadActions");
        // poll removes the head, so each action is delivered once; an empty queue yields an empty
        // string instead of null.
        String action = mActionQueue.poll();
        return (action == null) ? "" : action;
    }

    @Override
    public void write(String action) {
        if (stopRecord) {
            return;
        }
        // At 1000 or more waiting actions the whole backlog is dropped before adding, so with a
        // single writer the queue peaks at 1000 and the new action becomes its only entry.
        int size = mActionQueue.size();
        if (size >= 1000) {
            mActionQueue.clear();
        }
        mActionQueue.offer(action);
    }

    @Override
    public void startRecord() {
        Log.d(TAG, "startRecord");
        stopRecord = false;
    }

    @Override
    public void stopRecord() {
        Log.d(TAG, "stopRecord");
        stopRecord = true;
    }

    /**
     * 获取viewid为xxx的列表当前的行坐标
     */
    @Override
    public String findListItem(@Nullable String viewId, long listId) {
        Log.d(TAG, "findListItem");
        // Failure codes here: "0" no current activity, "1" no decor view, "2" no matching
        // AdapterView, "3" no item with that id, "4" JSON error.
        Activity currentActivity = CaptureImpls.instance().getCurrentActivity();
        if (null == currentActivity) {
            return "0";
        }

        final View root = currentActivity.getWindow().getDecorView();
        if (null == root) {
            return "1";
        }
        AdapterView targetView = traversForAdapterView(root, viewId);
        if (null == targetView) {
            return "2";
        }
        int count = targetView.getCount();
        int index = -1;
        int h = 0;
        // h counts positions whose child slot is null or not visible, and index is the last
        // position whose adapter id equals listId, reduced by the h counted so far. Example: count
        // 5, slots 0 to 2 visible, 3 and 4 null, id at 4: h ends at 2 and index is 4 - 2 = 2.
        for (int i = 0; i < count; i++) {
            if (targetView.getChildAt(i) == null ||
                    targetView.getChildAt(i).getVisibility() != View.VISIBLE) {
                h++;
            }
            long id = targetView.getItemIdAtPosition(i);
            if (id == listId) {
                index = i - h;
            }
        }
        if (index == -1) {
            return "3";
        }
        try {
            JSONObject obj = new JSONObject();
            // With index 2, first visible position 0 and the example above, delta is 2 and line is
            // 5 - 2 = 3.
            obj.put("delta", index - targetView.getFirstVisiblePosition());
            obj.put("line", count - h);
            return obj.toString();
        } catch (JSONException e) {
            return "4";
        }
    }


    /**
     * 遍历view tree
     * 找到id为viewId且位于屏幕内的可见AdapterView
     */
    private AdapterView traversForAdapterView(View view, String id) {
        // Leaf views end the branch; children are scanned from the last index down to 0.
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        try {
            ViewGroup v = (ViewGroup) view;
            int screenWidth = CaptureImpls.instance().getWidth();
            int screenHeight = CaptureImpls.instance().getmHeight();
            for (int i = v.getChildCount() - 1; i >= 0; i--) {
                View currentView = ((ViewGroup) view).getChildAt(i);
                int[] location = getlocation(currentView);
                // A child is taken directly when it is visible, is an AdapterView, has the
                // requested id (any id when id is empty), and its screen origin lies within 0 to
                // width and 0 to height inclusive.
                if (currentView.getVisibility() == View.VISIBLE
                        && currentView instanceof AdapterView
                        && (TextUtils.isEmpty(id) || id.equals(Utils.getViewId(currentView)))
                        && location[0] >= 0 && location[0] <= screenWidth &&
                        location[1] <= screenHeight && location[1] >= 0) {
                    return (AdapterView) currentView;
                }
                // A deeper match is rechecked at the origin of its first child, or of its last
                // child when the first is null, otherwise at the current child's origin; it is
                // kept only if that point is on screen, it has children, and its first or last
                // child is visible.
                AdapterView tmp = traversForAdapterView(currentView, id);
                if (tmp != null) {
                    if (tmp.getChildAt(0) != null) {
                        location = getlocation(tmp.getChildAt(0));
                    } else if (tmp.getChildAt(tmp.getChildCount() - 1) != null) {
                        location = getlocation(tmp.getChildAt(tmp.getChildCount() - 1));
                    }
                    if (location[0] >= 0 && location[0] <= screenWidth
                            && location[1] <= screenHeight && location[1] >= 0
                            && tmp.getChildCount() > 0 && (tmp.getChildAt(0).getVisibility() == View.VISIBLE
                            || tmp.getChildAt(tmp.getChildCount() - 1).getVisibility() == View.VISIBLE)) {
                        return tmp;
                    }
                }
            }
        } catch (Exception e) {
            Log.i("test", e.toString());
        }
        return null;
    }

    /**
     * 获取view在整个屏幕中的location
     */
    private int[] getlocation(View view) {
        // getLocationOnScreen writes the x and then y of the view's top-left corner in screen
        // pixels.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * 找到符合propertys的view，并返回结果
     */
    @Override
    public String findByProperty(String prop) {
        // Failure codes here: "0" no current activity, "1" no decor view, "2" no match, "3" prop
        // is not valid JSON.
        Activity currentActivity = CaptureImpls.instance().getCurrentActivity();
        if (null == currentActivity) {
            return "0";
        }
        final View root = currentActivity.getWindow().getDecorView();
        if (null == root) {
            return "1";
        }
        try {
            JSONObject properties = new JSONObject(prop);
            View targetView = traversToFindByProperty(root, properties);
            if (targetView == null) {
                return "2";
            }
            // The reply is JSON written by hand from the visible rectangle, for example
            // {"top":10,"left":0,"bottom":90,"right":720}.
            Rect rect = new Rect();
            targetView.getGlobalVisibleRect(rect);
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("\"top\":");
            builder.append(rect.top);
            builder.append(",\"left\":");
            builder.append(rect.left);
            builder.append(",\"bottom\":");
            builder.append(rect.bottom);
            builder.append(",\"right\":");
            builder.append(rect.right);
            builder.append("}");
            return builder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "3";
        }
    }

    /**
     * 遍历view tree
     * 找到符合properties的view并返回
     */
    private View traversToFindByProperty(View view, JSONObject properties) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup v = (ViewGroup) view;
        for (int i = v.getChildCount() - 1; i >= 0; i--) {
            View currentView = ((ViewGroup) view).getChildAt(i);
            // Only views carrying a PropertyTag are tested, and every key must pass
            // CaptureProperties.matched, so an empty object matches the first tagged view reached.
            // An exception counts as no match for that view, and the search still goes into its
            // children.
            PropertyTag tag = Utils.getViewTag(currentView);
            if (tag != null) {
                try {
                    boolean match = true;
                    CaptureProperties props = tag.instance();
                    for (Iterator<String> iterator = properties.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        if (!props.matched(key, properties.get(key))) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        return currentView;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "traversToFindByProperty: ", e);
                }
            }
            View target = traversToFindByProperty(currentView, properties);
            if (target != null) {
                return target;
            }
        }
        return null;
    }


    @Override
    public String findByTag(String tag, String content,
                            String mode, int index) {
        // 获取当前activity的根view
        Activity currentActivity = CaptureImpls.instance().getCurrentActivity();
        if (null == currentActivity) {
            return "0";
        }
        final View root = currentActivity.getWindow().getDecorView();
        if (null == root) {
            return "1";
        }
        // The flat child list is built once and passed down, so id mode can compare each view's
        // position in it with index.
        List<View> allChild = new ArrayList<>();
        //根据tag属性来查找view
        allChild = Utils.getAllChildren(root, true, allChild);
        View v = traversToFindTag(root, tag, content, mode, index, allChild);
        // "0" and "1" mean no activity or no decor view, as above; "2" means no view matched.
        if (v == null) {
            return "2";
        }
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"top\":");
        builder.append(rect.top);
        builder.append(",\"left\":");
        builder.append(rect.left);
        builder.append(",\"bottom\":");
        builder.append(rect.bottom);
        builder.append(",\"right\":");
        builder.append(rect.right);
        builder.append("}");
        return builder.toString();
    }

    private View traversToFindTag(View view,
                                  String tag,
                                  String content,
                                  String mode,
                                  int index,
                                  List<View> allChild) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup v = (ViewGroup) view;

        for (int i = v.getChildCount() - 1; i >= 0; i--) {
            View currentView = ((ViewGroup) view).getChildAt(i);
            // With non-empty content and mode "text", the tag and text must both match; with
            // non-empty content and mode "id", the tag, view id and position in allChild must
            // match; otherwise, including empty content or any other mode, the tag string alone
            // decides.
            if (!(content.equals("")) && mode.equals("text")) {
                if (currentView.getTag() != null && currentView.getTag() != null &&
                        currentView.getTag().toString().equals(tag) &&
                        Utils.getText(currentView) != null &&
                        Utils.getText(currentView).equals(content)) {
                    return currentView;
                }
            } else if (!(content.equals("")) && mode.equals("id")) {
                if (currentView.getTag() != null && currentView.getTag() != null &&
                        currentView.getTag().toString().equals(tag) &&
                        Utils.getViewId(currentView) != null &&
                        Utils.getViewId(currentView).equals(content) &&
                        index == Utils.getViewIndex(currentView, allChild)) {
                    return currentView;
                }
            } else if (currentView.getTag() != null && currentView.getTag() != null &&
                    currentView.getTag().toString().equals(tag)) {
                return currentView;
            }
            // A deeper result is returned only after passing the same mode test again; otherwise
            // the scan moves on to the next sibling.
            View target = traversToFindTag(currentView, tag, content, mode, index, allChild);
            if (!(content.equals("")) && mode.equals("text")) {
                if (target != null && target.getTag() != null &&
                        target.getTag().toString().equals(tag) &&
                        Utils.getText(target) != null &&
                        Utils.getText(target).equals(content)) {
                    return target;
                }
            } else if (!(content.equals("")) && mode.equals("id")) {
                if (target != null && target.getTag() != null &&
                        target.getTag().toString().equals(tag) &&
                        Utils.getViewId(target) != null &&
                        Utils.getViewId(target).equals(content) &&
                        index == Utils.getViewIndex(target, allChild)) {
                    return target;
                }
            } else if (target != null && target.getTag() != null &&
                    target.getTag().toString().equals(tag)) {
                return target;
            }
        }
        return null;
    }

    @Override
    public String getTagText(String tag, String viewid) {
        Activity currentActivity = CaptureImpls.instance().getCurrentActivity();
        if (null == currentActivity) {
            return "0";
        }
        final View root = currentActivity.getWindow().getDecorView();
        if (null == root) {
            return "1";
        }
        // The reply is the list's toString form, such as [Send, Cancel], or [] when nothing
        // matches.
        List<String> result = getAllTagText(root, tag, viewid);
        return result.toString();
    }

    @Override
    public String findTagCount(String tag, String content, Boolean refresh) {
        Log.d(TAG, "findTagCount");
        Activity currentActivity = CaptureImpls.instance().getCurrentActivity();
        if (null == currentActivity) {
            // Failures are -2 for no activity and -1 for no decor view, unlike the string codes of
            // the other lookups.
            return Integer.toString(-2);
        }
        View root = currentActivity.getWindow().getDecorView();
        if (null == root) {
            return Integer.toString(-1);
        }
        // refresh true starts a new counting session; otherwise views counted by earlier calls are
        // skipped.
        if (refresh) {
            mCountedViewHashes = new ArrayList<>();
        }
        int count = 0;
        List<View> allChild = new ArrayList<>();
        allChild = Utils.getAllChildren(root, true, allChild);
        for (int i = 0; i < allChild.size(); i++) {
            View tmp = allChild.get(i);
            String text = Utils.getText(tmp);
            // With content set, a view counts when both tag and text match; with empty content the
            // tag alone decides. Each counted hash is remembered, so two calls on an unchanged
            // screen without refresh might return 3 and then 0.
            if (!"".equals(content)) {
                if (tmp.getTag() != null && tmp.getTag().toString().equals(tag) &&
                        text != null &&
                        text.equals(content) && !mCountedViewHashes.contains(tmp.hashCode())) {
                    count++;
                    mCountedViewHashes.add(tmp.hashCode());

                }
            } else if (tmp.getTag() != null && tmp.getTag().toString().equals(tag) &&
                    !mCountedViewHashes.contains(tmp.hashCode())) {
                count++;
                mCountedViewHashes.add(tmp.hashCode());
            }
        }
        // Only views newly counted in this call add to the result.
        return Integer.toString(count);
    }

    private List<String> getAllTagText(View root, String tag, String viewid) {
        List<String> result = new ArrayList<>();
        List<View> allChild = new ArrayList<>();
        allChild = Utils.getAllChildren(root, true, allChild);
        for (int i = 0; i < allChild.size(); i++) {
            View tmp = allChild.get(i);
            String text = Utils.getText(tmp);
            // A view is selected by its view id; getTag then finds the nearest tagged view at or
            // above it, and the selected view's own text, not the ancestor's, is kept when that
            // tag's string equals tag.
            if (Utils.getViewId(tmp) != null && Utils.getViewId(tmp).equals(viewid)) {

                View target = getTag(tmp);
                if (target != null && target.getTag().toString().equals(tag)) {

                    if (text != null) {
                        result.add(text);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns v itself when it has a tag. Otherwise it climbs the parents and stops at the first
     * one whose class name ends in ItemView or DecorView, or at the topmost View ancestor, and
     * returns that view only if it has a tag; a null v gives null.
     */
    private View getTag(View v) {
        View target = null;
        if (v != null && v.getTag() != null) {
            target = v;
        } else if (v != null) {
            while (v != null && v.getParent() instanceof View) {
                target = (View) v.getParent();
                if (target.getClass().getName().endsWith("ItemView")) {
                    break;
                }
                target = (View) v.getParent();
                if (target.getClass().getName().endsWith("DecorView")) {
                    break;
                }
                v = target;
            }
            if (target == null || target.getTag() == null) {
                target = null;
            }
        }
        return target;
    }
}
