/*
 * Keeps a pool of five drawer slots, each tied to one DrawerBottom activity class, and maps
 * business ids onto them so a drawer is either brought back to the front or launched in a new
 * task. startDrawerActivity first drops the business id from slots whose task has fewer than two
 * activities, then reuses the matching slot or takes a free or head slot and moves it to the rear.
 * Task ids are stored per slot through setDrawerTaskId, and a per-conversation map remembers which
 * task was last brought forward. The static slot list is mostly guarded by synchronizing on
 * itself, and events 1 or 2 on the login topic finish the slot tasks and rebuild the pool.
 */
package com.tencent.wework.drawer.controller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.core.app.ActivityOptionsCompat;

import com.tencent.android.support.util.BitmapUtil;
import com.tencent.android.support.util.Log;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.drawer.model.DrawerTask;
import com.tencent.wework.msg.controller.MessageListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DrawerManager implements ITPFEventListener {
    private static final String TAG = "DrawerManager";
    /**
     * Context from the last startDrawerActivity call; the back actions and the login handler reuse
     * it, so it stays null until a drawer has been started.
     */
    private Context mCurContext;
    public static final String DrawerManagerEvent = "DrawerManager";
    public static final DrawerManager manager = new DrawerManager();
    /**
     * Stays -1 until a drawer is started from an Activity or recordMainTaskId is called;
     * backToMainTask moves this id to the front.
     */
    private int mMainTaskId = -1;
    /**
     * Snapshot taken by preTaskActivityBack; the previous bitmap is recycled before it is
     * replaced.
     */
    private Bitmap mLastTaskBitmap = null;
    private boolean isFromMessageList = false;
    // 在底栏点击时最开始的view，恢复时用它也可以保证动画的位置正确
    private WeakReference<View> mClickViewTransiRef = null;

    private final static String[] TOPICS = {"wework.login.event"};

    public DrawerManager() {
        // Each instance registers for TOPICS, so onTPFEvent receives the login events.
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    private static final int RECENT_MAX = 15;
    /**
     * Order matters: when no slot is free the head is reused, and moveToRear pushes each newly
     * started slot to the end.
     */
    private static final LinkedList<DrawerTask> TASK_LIST = new LinkedList<>();
    private static final HashMap<Class<? extends Activity>, Long> ACT_MAP = new HashMap<>();
    /**
     * Maps conversation id to the task id last brought to front; a value of 0 marks an entry
     * zeroed by clearLastTaskId.
     */
    private static LongSparseArray<Integer> mLastConversationTaskMap = new LongSparseArray<>();
    private List<String> mRecordReportId = new ArrayList<>();
    /**
     * Starts at -1; showFloatingView sets it to a task id and dismissFloatingCallView sets it to
     * 0.
     */
    private int mCurDrawerTaskId = -1;

    static {
        // One slot per activity class; clearTaskList rebuilds exactly the same five slots.
        TASK_LIST.add(new DrawerTask(DrawerBottom.class));
        TASK_LIST.add(new DrawerTask(DrawerBottom1.class));
        TASK_LIST.add(new DrawerTask(DrawerBottom2.class));
        TASK_LIST.add(new DrawerTask(DrawerBottom3.class));
        TASK_LIST.add(new DrawerTask(DrawerBottom4.class));
    }

    public void startDrawerActivity(@NonNull Context context, long businessId, long conversationId) {
        mCurContext = context;
        // Runs before the lookup so a slot whose task has been left with one activity no longer
        // matches its old business id and is treated as free.
        clearValidTask(mCurContext);
        DrawerTask runningTask = findTask(businessId);
        if (runningTask != null) {
            startDrawerTask(runningTask, context, conversationId);
        } else {
            runningTask = getAvailableTaskToStartup();
            moveToRear(runningTask);
            runningTask.setBusinessId(businessId);
            // 保证新增的task不包含在过去的记录中
            clearLastTaskId(runningTask.getTaskId());
            Intent intent = new Intent(mCurContext, runningTask.getUIClass());
            intent.putExtra("EXTRA_KEY_REPORT_ID", businessId);
            intent.putExtra("EXTRA_KEY_CONVERSATION_ID", conversationId);
            // NEW_TASK lets a non-Activity context start the drawer, and CLEAR_TASK drops any
            // activities still left in that slot's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        // The main task is recorded only when the caller is an Activity; otherwise the earlier
        // value is kept.
        if (mCurContext instanceof Activity) {
            mMainTaskId = ((Activity) mCurContext).getTaskId();
        }
        if (mCurContext instanceof MessageListActivity) {
            isFromMessageList = true;
        }
        showFloatingView(runningTask.getTaskId());
    }

    private void startDrawerTask(DrawerTask task, final Context context, long conversationId) {
        if (task == null || context == null) {
            return;
        }
        ActivityManager am = ((ActivityManager) context.getApplicationContext().
                getSystemService(Context.ACTIVITY_SERVICE));
        // The weak reference may already be cleared; then the task is moved without the scale-up
        // animation, which grows from the clicked view's bounds.
        View transitionView = getClickView();
        if (transitionView != null) {
            ActivityOptionsCompat compat = ActivityOptionsCompat.
                    makeScaleUpAnimation(transitionView, 0, 0, transitionView.getWidth(),
                            transitionView.getHeight());
            am.moveTaskToFront(task.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME, compat.toBundle());
        } else {
            am.moveTaskToFront(task.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
        // Only this reuse path records the conversation; the new-task path does not.
        setLastShowTaskId(task.getTaskId(), conversationId);
    }

    public void backToMainTask(final Context context) {
        if (context == null) {
            return;
        }
        ActivityManager am = ((ActivityManager) context.getApplicationContext().
                getSystemService(Context.ACTIVITY_SERVICE));
        am.moveTaskToFront(mMainTaskId, 0);
    }

    public void moveTaskToFront(final Context context, final int taskId) {
        if (context == null) {
            return;
        }
        // The move is posted with a 100 ms delay, while the flag and current drawer id below are
        // set at once, so getCurDrawerTaskId reports the new id before the task is actually in
        // front.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = ((ActivityManager) context.getApplicationContext().
                        getSystemService(Context.ACTIVITY_SERVICE));
                am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION);
            }
        }, 100l);
        if (context instanceof MessageListActivity) {
            isFromMessageList = true;
        } else {
            isFromMessageList = false;
        }
        showFloatingView(taskId);
    }

    public void removeAttach(Class<? extends Activity> cls) {
        synchronized (TASK_LIST) {
            // Slots are matched by class identity, so each drawer activity class finds only its
            // own slot.
            DrawerTask runningTask = findTaskByDrawer(TASK_LIST, cls);
            if (runningTask != null) {
                runningTask.removeBusinessId();
            }
        }
    }

    public void setDrawerTaskId(Class<? extends Activity> cls, int taskId) {
        synchronized (TASK_LIST) {
            DrawerTask runningTask = findTaskByDrawer(TASK_LIST, cls);
            if (runningTask != null) {
                runningTask.setTaskId(taskId);
            }
        }
    }

    @Nullable
    private static DrawerTask findTask(long businessId) {
        synchronized (TASK_LIST) {
            return findTask(TASK_LIST, businessId);
        }
    }

    @NonNull
    private static DrawerTask getAvailableTaskToStartup() {
        synchronized (TASK_LIST) {
            return getAvailableTaskToStartupImpl();
        }
    }

    @NonNull
    private static DrawerTask getAvailableTaskToStartupImpl() {
        // Any slot with no attached activity is taken first, in list order.
        for (DrawerTask task : TASK_LIST) {
            if (task.isNoActivityAttach()) {
                return task;
            }
        }
        // With all five slots busy the head is evicted; after starting slots A, B, C, D, E in that
        // order, A is at the head and is reused.
        DrawerTask task = getFirstTaskOf(TASK_LIST);
        if (task != null) {
            return task;
        }
        // Reached only when the list is empty, where getFirst throws NoSuchElementException.
        return TASK_LIST.getFirst();
    }

    @Nullable
    private static DrawerTask getFirstTaskOf(List<DrawerTask> drawerTasks) {
        // Returns on the first pass of the loop, so this yields the head or null for an empty
        // list.
        for (DrawerTask task : drawerTasks) {
            return task;
        }
        return null;
    }

    @Nullable
    private static DrawerTask findTask(
            List<DrawerTask> drawerTasks, long businessId) {
        for (DrawerTask task : drawerTasks) {
            if (task.checkBusinessId(businessId)) {
                return task;
            }
        }
        return null;
    }

    @Nullable
    private static DrawerTask findTaskByDrawer(
            List<DrawerTask> drawerTasks, Class<? extends Activity> cls) {
        for (DrawerTask task : drawerTasks) {
            if (task.getUIClass() == cls) {
                return task;
            }
        }
        return null;
    }

    private static void clearValidTask(@NonNull Context context) {
        synchronized (TASK_LIST) {
            for (DrawerTask entry : TASK_LIST) {
                // For example, a task showing only one activity, or one not among the five
                // returned running tasks (count 0), loses its business id.
                if (getTaskRunningActivityNum(context, entry.getTaskId()) < 2) {
                    entry.removeBusinessId();
                }
            }
        }
    }

    static void moveToRear(DrawerTask task) {
        synchronized (TASK_LIST) {
            // The contains check keeps a slot that is not in the pool from being appended.
            if (TASK_LIST.contains(task)) {
                TASK_LIST.remove(task);
                TASK_LIST.addLast(task);
            }
        }
    }

    public boolean inTaskList(int taskId) {
        synchronized (TASK_LIST) {
            for (DrawerTask drawerTask : TASK_LIST) {
                if (drawerTask.getTaskId() == taskId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 是否是当前drawerTask
     */
    public boolean isCurrentDrawerTask(int taskId) {
        return mCurDrawerTaskId == taskId;
    }

    public long getBussinessIdFromTaskId(int taskId) {
        synchronized (TASK_LIST) {
            for (DrawerTask drawerTask : TASK_LIST) {
                if (drawerTask.getTaskId() == taskId) {
                    return drawerTask.getBusinessId();
                }
            }
            // 0 means no slot currently has this task id.
            return 0;
        }
    }

    public void clearTaskList(final Context context) {
        if (context == null) {
            Log.e(TAG, "clearTaskList error", "context == null");
            return;
        }
        try {
            ActivityManager am = ((ActivityManager) context.getApplicationContext().
                    getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                if (task != null && task.getTaskInfo() != null) {
                    if (inTaskList(task.getTaskInfo().id)) {
                        // Mappings to this task are zeroed before the task is finished so
                        // getLastShowTaskId cannot return it.
                        clearLastTaskId(task.getTaskInfo().id);
                        task.finishAndRemoveTask();
                    }
                }
            }
            // New DrawerTask objects replace the old ones, so every slot starts again without a
            // business id or recorded task id.
            TASK_LIST.clear();
            TASK_LIST.add(new DrawerTask(DrawerBottom.class));
            TASK_LIST.add(new DrawerTask(DrawerBottom1.class));
            TASK_LIST.add(new DrawerTask(DrawerBottom2.class));
            TASK_LIST.add(new DrawerTask(DrawerBottom3.class));
            TASK_LIST.add(new DrawerTask(DrawerBottom4.class));
        } catch (Throwable e) {
            // A failure before the rebuild leaves the old slots in place.
            Log.e(TAG, "clearTaskList error", e.getMessage());
        }
    }

    /**
     * Clears the current drawer id, brings the main task forward and hides the keyboard in
     * mCurContext, in that order.
     */
    public void doBackToPanelClick() {
        dismissFloatingCallView();
        backToMainTask(mCurContext);
        hideSoftInput();
    }

    private void doBackToMsg() {
        dismissFloatingCallView();
        backToMainTask(mCurContext);
        hideSoftInput();
    }

    private void hideSoftInput() {
        if (mCurContext instanceof Activity) {
            WwUtil.hideSoftInput((Activity) mCurContext);
        }

    }

    public void setLastShowTaskId(int taskId, long conversationId) {
        mLastConversationTaskMap.put(conversationId, taskId);
    }

    public int getLastShowTaskId(long conversationId) {
        // Unknown conversations default to 0; if the stored id, say 57, is no longer a slot's task
        // id, the entry is removed and 0 is returned.
        int id = mLastConversationTaskMap.get(conversationId, 0);
        if (inTaskList(id)) {
            return id;
        }
        mLastConversationTaskMap.remove(conversationId);
        return 0;
    }

    public void clearLastTaskId(int taskId) {
        // 0 is the cleared marker, so it is never searched for.
        if (taskId == 0) {
            return;
        }
        for (int i = 0; i < mLastConversationTaskMap.size(); i++) {
            if (taskId == mLastConversationTaskMap.valueAt(i)) {
                // Values are set to 0 rather than removed so the indexes stay valid during the
                // loop; getLastShowTaskId removes such entries later when 0 is not a slot's task
                // id.
                mLastConversationTaskMap.setValueAt(i, 0);
            }
        }
    }

    public static int getTaskRunningActivityNum(Context context, int taskId) {
        if (context == null) {
            return 0;
        }
        int ret = 0;
        try {
            ActivityManager am = ((ActivityManager) context.getApplicationContext().
                    getSystemService(Context.ACTIVITY_SERVICE));
            // Only the first five running tasks are inspected; a task outside them, or any
            // exception, gives 0.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(5);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                Log.d(TAG, "task id", runningTaskInfo.id, taskId);
                if (runningTaskInfo.id == taskId) {
                    ret = runningTaskInfo.numActivities;
                    break;
                }
            }
        } catch (Throwable e) {}
        return ret;
    }

    public void preTaskActivityBack(Activity activity) {
        if (activity != null) {
            View dv = activity.getWindow().getDecorView();
            // The drawing cache is enabled only for this capture and switched off again after the
            // bitmap is built.
            dv.setDrawingCacheEnabled(true);
            Bitmap cash = dv.getDrawingCache();
            mLastTaskBitmap = BitmapUtil.recycle(mLastTaskBitmap);
            if (cash != null) {
                // With no cache the old bitmap is still recycled, so mLastTaskBitmap is left
                // holding what recycle returns.
                mLastTaskBitmap = ImageUtils.createBitmap(cash, 0, 0, cash.getWidth(), cash.getHeight());
            }
            dv.setDrawingCacheEnabled(false);
        }
        // The return to the main task is delayed 200 ms and happens even when activity is null.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                doBackToMsg();
            }
        }, 200l);
    }

    public Bitmap getLastTaskBitmap() {
        return mLastTaskBitmap;
    }

    public void recordMainTaskId(int mainTaskId) {
        mMainTaskId = mainTaskId;
    }

    public void setClickView(View clickView) {
        if (clickView != null) {
            // A null view leaves the previous reference in place.
            mClickViewTransiRef = new WeakReference<View>(clickView);
        }
    }

    public View getClickView() {
        if (mClickViewTransiRef != null) {
            return mClickViewTransiRef.get();
        }
        return null;
    }

    public void dismissFloatingViewForSure() {
        dismissFloatingCallView();
    }

    public void setCurDrawerTaskId(int taskId) {
        mCurDrawerTaskId = taskId;
    }

    public int getCurDrawerTaskId() {
        return mCurDrawerTaskId;
    }

    private void dismissFloatingCallView() {
        setCurDrawerTaskId(0);
    }

    private void showFloatingView(int taskId) {
        setCurDrawerTaskId(taskId);
    }

    private String encodeRecentIds(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null && ids.size() > 0) {
            for (String item : ids) {
                sb.append(item).append("&");
            }
            // Drops the trailing separator, so ["a", "b"] becomes "a&b"; a null or empty list
            // gives an empty string.
            sb.deleteCharAt(sb.length() - 1);
        }
        Log.d(TAG, "encodeRecentIds", ids, sb);
        return sb.toString();
    }

    private List<String> decodeRecentIds(String ids) {
        List<String> idsList = new ArrayList<>();
        if (!StringUtil.isNullOrEmpty(ids)) {
            // Splitting keeps inner empty parts but drops trailing ones: "a&&b" gives ["a", "",
            // "b"] and "a&b&" gives ["a", "b"].
            String[] idArray = ids.split("&");
            Log.d(TAG, "decodeRecentIds", ids, idArray);
            idsList.addAll(Arrays.asList(idArray));
        }
        return idsList;
    }

    @Override
    public void onTPFEvent(String aTopic, int eventId, int intArg1, int intArg2,
                           Object event) {
        if (StringUtil.equals(aTopic, "wework.login.event")) {
            // Other event ids on this topic are ignored; with mCurContext still null,
            // clearTaskList only logs an error.
            if (eventId == 1 || eventId == 2) {
                clearTaskList(mCurContext);
            }
        }
    }
}
