/*
 * Keeps one back stack of IBackStackEntry objects per task id, each an ActivityTask list whose
 * last element is the top and whose elements are weak ActivityEntry references. push appends to
 * the stack for the entry's task and creates that stack on demand; pop and the clear methods only
 * look an existing stack up. Each lookup through getTask first drops collected references from the
 * top. The clear methods pop from the top down to a given entry, calling onRequestBackStackClear
 * on popped entries, and drop the task once its stack is empty; clearAll instead finishes every
 * activity of one class at any depth.
 */
package com.tencent.wework.common.controller.base;

import android.app.Activity;
import android.util.SparseArray;

import com.tencent.wework.common.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 管理Activity回退栈.
 */
public class ActivityBackStack {
    private static final String TAG = "ActivityBackStack";

    /**
     * Task id to stack; every method here is static, so this map is the only shared state.
     */
    static SparseArray<ActivityTask> tasks = new SparseArray<ActivityTask>();

    /**
     * 压入Activity 到BackStack
     *
     * @param entry
     */
    public static final void push(final IBackStackEntry entry) {
        if (entry == null) return;
        // 获取对应任务栈
        final int taskId = entry.getTaskId();
        // forceNew is true, so the first push for a task id creates its stack; pushing the same
        // entry twice takes two slots.
        ActivityTask stack = getTask(taskId, true);
        if (stack != null) {
            stack.push(new ActivityEntry(entry));
            Log.w(TAG, "task#" + taskId, " push: ", entry);
        }
    }

    /**
     * Removes a matching entry from any depth without calling onRequestBackStackClear; the task
     * stays in the map even if this empties it.
     */
    public static final void pop(final IBackStackEntry entry) {
        if (entry == null) return;

        // 获取对应任务栈
        final int taskId = entry.getTaskId();
        ActivityTask stack = getTask(taskId, false);
        if (stack == null || stack.isEmpty()) return;

        if (stack.remove(entry)) Log.w(TAG, "task#" + taskId, " pop: ", entry);
    }


    /**
     * Example with stack A, B, C (C on top): clearTop(B) pops C, then B, notifies both and leaves
     * A.
     */
    public static final void clearTop(final IBackStackEntry entry) {
        if (entry == null) return;

        // 获取对应任务栈
        final int taskId = entry.getTaskId();
        ActivityTask stack = getTask(taskId, false);
        if (stack == null || stack.isEmpty()) return;

        // Without this check, an entry missing from the stack would empty the whole stack.
        if (stack.contains(entry)) {
            while (!stack.isEmpty()) {
                ActivityEntry current = stack.pop();

                Log.w(TAG, "task#" + taskId, " clear: ", current.get());
                if (current.get() != null)
                    current.get().onRequestBackStackClear();

                if (current.get() == entry) break;
            }
        }

        if (stack.isEmpty()) tasks.remove(taskId);
    }

    /**
     * For A, B, C, clearTopExcludeSelf(B) notifies only C, yet pops both C and B, leaving A.
     */
    public static final void clearTopExcludeSelf(final IBackStackEntry entry) {
        if (entry == null) return;

        // 获取对应任务栈
        final int taskId = entry.getTaskId();
        ActivityTask stack = getTask(taskId, false);
        if (stack == null || stack.isEmpty()) return;

        if (stack.contains(entry)) {

            while (!stack.isEmpty()) {
                ActivityEntry current = stack.pop();

                Log.w(TAG, "task#" + taskId, " clear: ", current.get());
                // Breaking before the notify call is what keeps the target from being told to
                // clear.
                if (current.get() == entry) break;

                if (current.get() != null)
                    current.get().onRequestBackStackClear();
            }
        }

        if (stack.isEmpty()) tasks.remove(taskId);
    }

    /**
     * Reads tasks directly, so an unknown task id does nothing and no stack is created or pruned.
     */
    public static final void clearAll(int taskId, Class<? extends Activity> cls) {
        if(cls == null) return;

        ActivityTask stack = tasks.get(taskId);
        if (stack != null) {
            List<ActivityEntry> entries = new ArrayList<ActivityEntry>();
            Iterator<ActivityEntry> it = stack.iterator();
            while (it.hasNext()) {
                ActivityEntry current = it.next();

                IBackStackEntry inst = current.get();
                if(inst == null || !cls.isInstance(inst)) continue;

                entries.add(current);
            }
            // Matches are collected first and removed here, because removing while iterating would
            // break the iterator.
            stack.removeAll(entries);

            Iterator<ActivityEntry> it2 = entries.iterator();
            while (it2.hasNext()) {
                ActivityEntry current = it2.next();

                IBackStackEntry entry = current.get();
                if(entry==null) continue;

                Log.w(ActivityBackStack.TAG, "task#" + taskId, " remove: ", entry);
                // Entries that are not an Activity are only dropped from the stack.
                if(entry instanceof Activity) {
                    ((Activity)entry).finish();
                }
            }
        }
    }

    private static ActivityTask getTask(int taskId, boolean forceNew) {
        ActivityTask stack = tasks.get(taskId);
        if (stack == null) {
            if (!forceNew) return null;
            stack = new ActivityTask();
            tasks.put(taskId, stack);
        }
        clearTopNullEntry(stack);
        return stack;
    }

    /**
     * Pops only while the top referent is collected; collected entries below the first live one
     * stay.
     */
    private static void clearTopNullEntry(ActivityTask stack) {
        if (stack == null || stack.isEmpty()) return;

        while (stack.peek().get() == null) {
            stack.pop();
            if (stack.isEmpty()) break;
        }
    }


    /**
     * Classes go from bottom to top, skipping collected entries; an unknown task yields an empty
     * list.
     */
    public static ArrayList<Class> getActivityClassStack(int taskId) {
        ArrayList<Class> clazzStack = new ArrayList<Class>();

        ActivityTask stack = tasks.get(taskId);
        if (stack != null) {
            Iterator<ActivityEntry> it = stack.iterator();
            while (it.hasNext()) {
                ActivityEntry current = it.next();
                IBackStackEntry entry = current.get();
                if (entry != null) {
                    clazzStack.add(entry.getClass());
                }
            }
        }
        return clazzStack;
    }

    static class ActivityTask extends ArrayList<ActivityEntry> {

        public void push(ActivityEntry entry) {
            add(entry);
        }

        /**
         * On an empty list peek returns null and the failing remove is swallowed, so pop returns
         * null.
         */
        public ActivityEntry pop() {
            ActivityEntry first = peek();
            try {
                remove(size() - 1);
            } catch (Exception e) {

            }
            return first;
        }

        public ActivityEntry peek() {
            try {
                return get(size() - 1);
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Calls each entry's equals with obj, so a raw IBackStackEntry matches the entry wrapping
         * it.
         */
        public boolean contains(Object obj) {
            try {
                Iterator<ActivityEntry> it = this.iterator();
                ActivityEntry current;
                while (it.hasNext()) {
                    current = it.next();
                    if (current.equals(obj)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "contains err: ", e);
            }
            return false;
        }

        /**
         * Scans from the top and returns right after one removal, so the iterator is never used
         * after the list changes.
         */
        public boolean remove(IBackStackEntry entry) {
            try {
                ListIterator<ActivityEntry> itor = this.listIterator(this.size());
                ActivityEntry current;
                while (itor.hasPrevious()) {
                    current = itor.previous();
                    if (current.equals(entry)) {
                        remove(current);
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "remove err: ", e);
            }
            return false;
        }
    }

    /**
     * A weak reference, so the stack does not keep an entry alive; after collection get returns
     * null.
     */
    static class ActivityEntry extends WeakReference<IBackStackEntry> {

        public ActivityEntry(IBackStackEntry referent) {
            super(referent);
        }

        @Override
        public int hashCode() {
            if (this.get() == null) return 0;
            return this.get().hashCode();
        }


        /**
         * Compares referents by identity, or the referent with a raw object; two collected entries
         * are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            if (this == o) return true;

            if (o instanceof ActivityEntry) {
                return this.get() == ((ActivityEntry) o).get();
            }
            return this.get() == o;
        }

    }
}
