/*
 * Keeps one process-wide cache of reminds for the UI, keeps a system alarm per remind in step with
 * that cache, and sends every change to weakly held observers. Loads, creates, updates and deletes
 * go to the current profile's remind service. Their asynchronous results, and the service's add,
 * delete and update pushes, pass through addReminds2Cache or deleteRemindsFromCache, which set or
 * cancel alarms. notifyObserver then sends observers a sorted copy of the cache. Reminds store
 * their time as epoch seconds, while the public methods take milliseconds. The remind setting maps
 * the quick "later", "tomorrow morning" and "tomorrow afternoon" actions to absolute times.
 */
package com.tencent.wework.setting.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNotification;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.WwDialog;
import com.tencent.wework.setting.controller.RemindDetailActivity;
import com.tencent.weworklocal.foundation.callback.ICreateRemindCallback;
import com.tencent.weworklocal.foundation.callback.IDeleteRemindCallback;
import com.tencent.weworklocal.foundation.callback.IGetRemindListCallback;
import com.tencent.weworklocal.foundation.callback.IUpdateRemindCallback;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.RemindSetting;
import com.tencent.weworklocal.foundation.model.Remind;
import com.tencent.weworklocal.foundation.model.pb.WwRemind;
import com.tencent.weworklocal.foundation.observer.IRemindServiceObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RemindDataManager implements IRemindServiceObserver {
    private static final String TAG = "RemindDataManager";
    
    public static final int SETTING_LATER_DEFAULT_HOUR = 1;
    /**
     * Fallback times used when the saved setting is zero or negative. 9:00 becomes 9*3600 = 32400
     * seconds after the next midnight, and 14:00 becomes 50400.
     */
    public static final int SETTING_DEFAULT_TOMORROW_AM_HOUR = 9;
    public static final int SETTING_DEFAULT_TOMORROW_AM_MINUTE = 0;
    public static final int SETTING_DEFAULT_TOMORROW_PM_HOUR = 14;
    public static final int SETTING_DEFAULT_TOMORROW_PM_MINUTE = 0;

    /**
     * Action ids matched in updateRemindConfig and getRemindConfigActionTimeInMillis. TIME_PICK
     * falls to their default branch, which changes no setting and adds no offset.
     */
    public static final class RemindActionID {
        public static final int REMIND_ACTION_ID_LATER = 1;
        public static final int REMIND_ACTION_ID_TOMMORROW_AM = 2;
        public static final int REMIND_ACTION_ID_TOMORROW_PM = 3;
        public static final int REMIND_ACTION_ID_TIME_PICK = 4;
    }
    
    /**
     * Receives a sorted snapshot of the whole cache after each change. addUpdateItem is set only
     * after a local create or update. hasMore is false after a current load and true after any
     * change. For future or history pages it is true only when exactly REMIND_LIST_LOAD_SIZE items
     * came back.
     */
    public interface IRemindDataEventLisener {
        void onRemindDataUpdate(List<RemindUiItem> datas, RemindUiItem addUpdateItem,int loadType, boolean hasMore);
    }

    /**
     * Chooses which service query getRemindList runs. The same value is passed back to observers
     * so they can tell which page a snapshot answers.
     */
    public static final class RemindDataLoadType {
        public static final int REMIND_DATA_LOAD_TYPE_CURRENT = 1;
        public static final int REMIND_DATA_LOAD_TYPE_FUTURE = 2;
        public static final int REMIND_DATA_LOAD_TYPE_HISTORY = 3;
    }
    
    /**
     * Snooze in seconds added by delayRemind, so a remind delayed at 12:00:00 fires at 12:10:00.
     */
    private static final int REMIND_DELAY_TIME = 600;
    /**
     * Page size for every list query. A page of exactly this many items is read as a sign that
     * more may follow.
     */
    private static final int REMIND_LIST_LOAD_SIZE = 20;
    private static final String REMIND_NOTI_TAG = "com.tencent.wework.remind_noti_tag";
    
    /**
     * Created lazily in getInstance, under the class lock.
     */
    private static RemindDataManager mInstance = null;
    
    /**
     * Held weakly so a dismissed dialog can be collected. A cleared reference counts as no dialog
     * showing.
     */
    private WeakReference<WwDialog> mAlertDialogRef = null;
    
    /**
     * Kept free of duplicates by RemindUiItem equality: every insert first removes any equal item.
     * Order only holds right after getSortedRemindListData sorts it.
     */
    private List<RemindUiItem> mCache = new ArrayList<RemindUiItem>();
    
    private WeakObserverList<IRemindDataEventLisener> mDataObservers = new WeakObserverList<IRemindDataEventLisener>();

    public static synchronized RemindDataManager getInstance() {
        if (null == mInstance) {
            mInstance = new RemindDataManager();
        }
        
        return mInstance;
    }
    
    private RemindDataManager() {
        
    }

    public synchronized void init() {
    }

    /**
     * Reloads the current list from now, in epoch seconds and with remind id 0. Each returned
     * remind passes through addReminds2Cache, which sets its alarm again if its time is still
     * ahead.
     */
    public void checkAndRescheduleReminder() {
        loadCurrentRemindList(System.currentTimeMillis() / 1000, 0);
    }
    
    /**
     * Returns true when no alert dialog is on screen: none was registered, the dialog was
     * collected, or it is not showing.
     */
    public boolean isShowRemindAlert() {
        return null == mAlertDialogRef || null == mAlertDialogRef.get() || !mAlertDialogRef.get().isShowing();
    }
    
    /**
     * Only the most recent dialog is tracked, and any earlier one is forgotten.
     */
    public void updateRemindAlertRef(WwDialog dlg) {
        mAlertDialogRef = new WeakReference<WwDialog>(dlg);
    }
    
    /**
     * Edits the passed Remind's info in place, saves it with UpdateLocalRemind, and sets its alarm
     * at the new time. Returns false only when the remind or its info is null. The method itself
     * neither touches the cache nor notifies observers.
     */
    public boolean delayRemind(Remind remind) {
        if (null == remind) {
            return false;
        }
        
        WwRemind.Remind info = remind.getInfo();
        if (null == info) {
            return false;
        }
        
        // Example: at 1,700,000,000 s now, remindStamp becomes 1,700,000,600.
        info.remindStamp = (int) (System.currentTimeMillis() / 1000 + REMIND_DELAY_TIME);
        remind.setInfo(info);
        
        Application.getInstance().GetProfileManager().GetCurrentProfile()
        .getServiceManager().GetRemindService().UpdateLocalRemind(remind);
        
        scheduleReminder(remind);

        return true;
    }
    
    public void clearCache() {
        mCache.clear();
    }
    
    public synchronized void addDataObserver(IRemindDataEventLisener lisener) {
        mDataObservers.addObserver(lisener);
    }
    
    public synchronized void removeDataObserver(IRemindDataEventLisener lisener) {
        mDataObservers.removeObserver(lisener);
    }
    
    /**
     * Builds one sorted copy of the cache and hands that same list to every observer still alive,
     * skipping those already collected. A non-null remind is wrapped once as addUpdateItem.
     */
    private synchronized void notifyObserver(Remind addUpdateRemind, int loadType, boolean hasMore) {
        List<RemindUiItem> list = getSortedRemindListData();
        RemindUiItem addUpdateItem = null == addUpdateRemind ? null : new RemindUiItem(addUpdateRemind);
        
        IRemindDataEventLisener lisener = null;
        WeakReference<IRemindDataEventLisener> weakRef = null;
        Iterator<WeakReference<IRemindDataEventLisener>> iter = mDataObservers.getIterator();
        while (iter.hasNext()) {
            weakRef = iter.next();
            
            lisener = weakRef.get();
            if (null == lisener) {
                continue;
            }
            
            lisener.onRemindDataUpdate(list, addUpdateItem,loadType, hasMore);
        }
    }
    
    private synchronized void addReminds2Cache(Remind[] list) {
        if (null == list) {
            return;
        }
        
        RemindUiItem item = null;
        for (Remind remind : list) {
            item = new RemindUiItem(remind);
            // Removing before adding replaces stale data for an equal item and keeps one entry per
            // item. The re-added item sits at the end until the next sort. Its alarm is then set
            // again, which scheduleReminder skips for past times.
            mCache.remove(item);
            mCache.add(item);
            
            scheduleReminder(remind);
        }
    }
    
    /**
     * Each remind yields its own PendingIntent, with its remind id as the request code, since
     * extras do not count when intents are matched. FLAG_UPDATE_CURRENT swaps the extra for this
     * remind, and cancelling a remind cancels only its own alarm.
     */
    private static PendingIntent getReminderPendingIntent(Remind remind) {
        if (null == remind) {
            return null;
        }
        
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, AlarmReminderReceiver.class);
        intent.setAction("com.tencent.wework.alarm_action_reminder");
        // The whole Remind travels as the extra, so it must be a type Intent.putExtra accepts,
        // such as Parcelable or Serializable.
        intent.putExtra("extra_key_remind_item", remind);
        
        PendingIntent pi = PendingIntent.getBroadcast(WwUtil.APPLICATION_CONTEXT, 
                (int) new RemindUiItem(remind).getRemindId(), 
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        return pi;
    }
    
    private void scheduleReminder(Remind remind) {
        if (null == remind || null == remind.getInfo()) {
            return;
        }

        // remindStamp holds epoch seconds. A remind whose time has passed is not set again, so
        // loading the history list fires no alarms.
        long triggerTime = ((long) remind.getInfo().remindStamp) * 1000;
        if (triggerTime <= System.currentTimeMillis()) {
            return;
        }

        AlarmManager am = (AlarmManager) WwUtil.APPLICATION_CONTEXT
                .getSystemService(Context.ALARM_SERVICE);

        PendingIntent pi = getReminderPendingIntent(remind);

        if (null != am && null != pi) {
            // RTC_WAKEUP fires at wall-clock time even when the device sleeps. Setting an alarm
            // with a matching PendingIntent replaces the one already set for that remind, so
            // rescheduling after an update moves the alarm rather than adding a second one.
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        }
    }
    
    /**
     * Builds the same PendingIntent as scheduleReminder, with the same action, target and request
     * code, so the cancel matches that remind's alarm. A null remind gives a null intent and
     * nothing happens.
     */
    private void cancelScheduleReminder(Remind remind) {
        AlarmManager am = (AlarmManager) WwUtil.APPLICATION_CONTEXT
                .getSystemService(Context.ALARM_SERVICE);

        PendingIntent pi = getReminderPendingIntent(remind);
        
        if (null == pi) {
            return;
        }

        if (null != am) {
            am.cancel(pi);
        }
    }
    
    /**
     * Posts a notification that opens the remind's detail screen when tapped. Its text and ticker
     * are the remind content, its title is the reminder string, and its time is the remind time.
     * REMIND_NOTI_TAG and the remind id identify the notification.
     */
    public static void showRemindNotification(Remind remind) {
        if (null == remind) {
            return;
        }
        
        WwNotification noti = WwNotification.create();
        
        Intent intent = RemindDetailActivity.getRemindDetailIntent(remind);
        RemindUiItem uiItem = new RemindUiItem(remind);
        noti.setIntent(intent);
        
        noti.setContentText(uiItem.getContent());
        noti.setTicker(uiItem.getContent());
        noti.setContentTitle(WwUtil.getString(R.string.reminder));
        noti.setWhen(uiItem.getTimeStampInMillis());
        
        noti.setAutoCancel(true);
        
        noti.show(REMIND_NOTI_TAG, (int) uiItem.getRemindId());
    }
    
    /**
     * Removes each listed remind from the cache and cancels its alarm. Unlike addReminds2Cache, it
     * sets no alarm.
     */
    private synchronized void deleteRemindsFromCache(Remind[] list) {
        if (null == list) {
            return;
        }
        
        RemindUiItem item = null;
        for (Remind remind : list) {
            item = new RemindUiItem(remind);
            mCache.remove(item);
            cancelScheduleReminder(remind);
        }
    }
    
    /**
     * Only the current load clears the cache first, so it starts a fresh list, while future and
     * history loads merge into what is cached. The clear happens when the request is made, before
     * the asynchronous reply arrives.
     */
    private void loadCurrentRemindList(long reqStamp, long remindId) {
        clearCache();
        Application
                .getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .GetRemindService()
                .GetRemindList(reqStamp, remindId, REMIND_LIST_LOAD_SIZE,
                        new IGetRemindListCallback() {
                            @Override
                            public void onResult(int status, Remind[] lists) {
                                WwLog.d(TAG, "GetRemindList",
                                        null == lists ? 0 : lists.length);
                                addReminds2Cache(lists);
                                // A current load always reports hasMore false, whatever its size.
                                notifyObserver(null, RemindDataLoadType.REMIND_DATA_LOAD_TYPE_CURRENT, false);
                            }
                        });
    }
    
    private void loadFutureRemindList(long reqStamp, long remindId) {
        Application
                .getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .GetRemindService()
                .GetFutureRemindList(reqStamp, remindId, REMIND_LIST_LOAD_SIZE,
                        new IGetRemindListCallback() {
                            @Override
                            public void onResult(int status, Remind[] lists) {
                                int cnt = (null == lists) ? 0 : lists.length;
                                WwLog.d(TAG, "GetFutureRemindList", cnt);
                                addReminds2Cache(lists);
                                // A full page of exactly 20 items reports that more may exist. 19
                                // or fewer reports false.
                                notifyObserver(null, RemindDataLoadType.REMIND_DATA_LOAD_TYPE_FUTURE, cnt == REMIND_LIST_LOAD_SIZE);
                            }
                        });
    }
    
    private void loadHistoryRemindList(long reqStamp, long remindId) {
        Application
                .getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .GetRemindService()
                .GetHistoryRemindList(reqStamp, remindId, REMIND_LIST_LOAD_SIZE,
                        new IGetRemindListCallback() {
                            @Override
                            public void onResult(int status, Remind[] lists) {
                                int cnt = (null == lists) ? 0 : lists.length;
                                WwLog.d(TAG, "GetFutureRemindList", cnt);
                                addReminds2Cache(lists);
                                // History results are merged into the cache too, but
                                // scheduleReminder sets no alarm for them once their time has
                                // passed.
                                notifyObserver(null, RemindDataLoadType.REMIND_DATA_LOAD_TYPE_HISTORY, cnt == REMIND_LIST_LOAD_SIZE);
                            }
                        });
    }
    
    /**
     * reqStamp comes in milliseconds and is cut to seconds for the service: 1,700,000,000,123 ms
     * becomes 1,700,000,000 s. remindId is passed unchanged, and an unknown loadType sends no
     * request.
     */
    public void getRemindList(long reqStamp, long remindId, int loadType) {
        WwLog.d (TAG, "getRemindList", reqStamp, remindId, loadType);
        long reqStampInSeconds = reqStamp / 1000;
        if (RemindDataLoadType.REMIND_DATA_LOAD_TYPE_CURRENT == loadType) {
            loadCurrentRemindList(reqStampInSeconds, remindId);
        } else if (RemindDataLoadType.REMIND_DATA_LOAD_TYPE_FUTURE == loadType) {
            loadFutureRemindList(reqStampInSeconds, remindId);
        } else if (RemindDataLoadType.REMIND_DATA_LOAD_TYPE_HISTORY == loadType) {
            loadHistoryRemindList(reqStampInSeconds, remindId);
        }
    }
    
    public interface IReminderResultCallback {
        void onReminderResult(boolean ok);
    }
    
    /**
     * Builds a new Remind from the arguments and asks the service to create it. Returns true once
     * the request is sent, not when it succeeds. On status 0 the remind is cached, its alarm set,
     * and observers notified with it as addUpdateItem, all before the optional callback hears the
     * outcome.
     */
    public boolean createRemind(String content, long remindStamp, long conversationid,int convtype, long msgId, final IReminderResultCallback callback) {
        if (null == content) {
            return false;
        }
        
        final Remind remind = Remind.NewRemind();

        WwRemind.Remind info = new WwRemind.Remind();
        if (null != content) {
            // getBytes encodes with the platform default charset.
            info.content = content.getBytes();
        }
        
        // Milliseconds to seconds: 1,700,000,600,000 ms is stored as 1,700,000,600.
        info.remindStamp = (int) (remindStamp / 1000);
        info.conversationid = conversationid;
        info.messageid = msgId;
        info.convtype = convtype;
        remind.setInfo(info);

        Application
                .getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .GetRemindService()
                .CreateRemind(remind, new ICreateRemindCallback() {

                    @Override
                    public void onResult(int status) {
                        WwLog.d(TAG, "CreateRemind", status);
                        
                        if (status == 0) {
                            addReminds2Cache(new Remind[] {remind});
                            notifyObserver(remind, RemindDataLoadType.REMIND_DATA_LOAD_TYPE_CURRENT, true);
                        }

                        if (null != callback) {
                            callback.onReminderResult(0 == status);
                        }
                    }
                });

        return true;
    }
    
    /**
     * Overload for reminds not tied to a message: conversation id, conversation type and message
     * id are all -1.
     */
    public boolean createRemind(String content, long reminderTime, final IReminderResultCallback callback) {
        return createRemind(content, reminderTime, -1, -1, -1, callback);
    }
    
    private synchronized void removeCacheItem(RemindUiItem item) {
        if (null == item) {
            return;
        }

        mCache.remove(item);
        
        // Cancelling the alarm affects only this remind, because each remind has its own
        // PendingIntent.
        cancelScheduleReminder(item.getRemind());
    }
    
    /**
     * Deletes by remind id and returns true once the request is sent. Here the callback runs
     * before the cache update, unlike createRemind. It learns the outcome before observers receive
     * the snapshot without the item.
     */
    public boolean deleteRemind(final RemindUiItem item, final IReminderResultCallback callback) {
        if (null == item) {
            return false;
        }

        Application
                .getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .GetRemindService()
                .DeleteRemind(item.getRemindId(), new IDeleteRemindCallback() {

                    @Override
                    public void onResult(int status) {
                        WwLog.d(TAG, "deleteRemind", status);
                        
                        if (null != callback) {
                            callback.onReminderResult(0 == status);
                        }
                        
                        if (status == 0) {
                            removeCacheItem(item);
                            notifyObserver(null, RemindDataLoadType.REMIND_DATA_LOAD_TYPE_CURRENT, true);
                        }
                    }
                });

        return true;
    }
    
    /**
     * Changes the passed Remind's content and time in place before sending the request. The object
     * keeps the new values even if the service reports a failure. On success the item replaces its
     * cached copy, its alarm is set at the new time, and observers get it as addUpdateItem.
     */
    public boolean updateRemind(final Remind remind, String content, long remindStamp, final IReminderResultCallback callback) {
        if (null == remind || null == content) {
            return false;
        }
        
        WwRemind.Remind info = remind.getInfo();
        if (null == info) {
            return false;
        }
        
        info.content = content.getBytes();
        // Milliseconds to seconds, as in createRemind.
        info.remindStamp = (int) (remindStamp / 1000);
        remind.setInfo(info);
        
        Application
                .getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .GetRemindService()
                .UpdateRemind(remind, new IUpdateRemindCallback() {

                    @Override
                    public void onResult(int status) {
                        WwLog.d(TAG, "UpdateRemind", status);
                        
                        if (null != callback) {
                            callback.onReminderResult(0 == status);
                        }
                        
                        if (status == 0) {
                            addReminds2Cache(new Remind[]{remind});
                            notifyObserver(remind, RemindDataLoadType.REMIND_DATA_LOAD_TYPE_CURRENT, true);
                        }
                    }
                });
        
        return true;
    }
    
    /**
     * Confirms each item one at a time with no callback, so the results are not collected. A null
     * list does nothing.
     */
    public void markRemindListConfired(List<RemindUiItem> list) {
        if (null == list) {
            return;
        }
        
        for (RemindUiItem item: list) {
            markRemindConfirmed(item.getRemind(), null);
        }
    }
    
    /**
     * Sets hasConfirm on the passed Remind in place and saves it. Unlike updateRemind, success
     * neither changes the cache nor notifies observers, so only the optional callback sees the
     * outcome. A confirmed remind drops out of later getRemindAlertList results.
     */
    public boolean markRemindConfirmed(final Remind remind, final IReminderResultCallback callback) {
        if (null == remind) {
            return false;
        }
        
        WwRemind.Remind info = remind.getInfo();
        if (null == info) {
            return false;
        }
        
        info.hasConfirm = true;
        remind.setInfo(info);
        
        Application
                .getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .GetRemindService()
                .UpdateRemind(remind, new IUpdateRemindCallback() {

                    @Override
                    public void onResult(int status) {
                        WwLog.d(TAG, "UpdateRemind", status);
                        
                        if (null != callback) {
                            callback.onReminderResult(0 == status);
                        }
                    }
                });
        
        return true;
    }
    
    public interface IGetRemindAlertDataCallback {
        void onGetRemindAlertListData(List<RemindUiItem> list);
    }
    
    /**
     * Queries one history page before now, up to 20 reminds. It keeps those that have info, are
     * not confirmed and have fired by RemindUiItem.isRemindFired, then sorts them and hands them
     * over. The callback must be non-null, because it is called without a check. The cache is left
     * alone.
     */
    public void getRemindAlertList(final IGetRemindAlertDataCallback callback) {
        Application
                .getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .GetRemindService()
                .GetHistoryRemindList(System.currentTimeMillis() / 1000, 0, REMIND_LIST_LOAD_SIZE,
                        new IGetRemindListCallback() {
                            @Override
                            public void onResult(int status, Remind[] lists) {
                                WwLog.d(TAG, "getRemindAlertList", null == lists ? 0 : lists.length);
                                // Fired reminds that were not confirmed yet are alerted.
                                List<RemindUiItem> alertList = new ArrayList<RemindUiItem>();
                                if (null != lists) {
                                    for (Remind remind : lists) {
                                        RemindUiItem item = new RemindUiItem(remind);
                                        if (null != remind.getInfo() && !remind.getInfo().hasConfirm && item.isRemindFired()) {
                                            alertList.add(item);
                                        }
                                    }
                                }
                                Collections.sort(alertList);
                                callback.onGetRemindAlertListData(alertList);
                            }
                        });
    }
    
    /**
     * Sorts the cache in place by RemindUiItem's natural order, then returns a separate ArrayList
     * copy. Observers can keep or change that list without affecting the cache.
     */
    private List<RemindUiItem> getSortedRemindListData() {
        
        Collections.sort(mCache);
        
        List<RemindUiItem> ret = new ArrayList<RemindUiItem>(
                Collections.unmodifiableList(mCache));
        
        return ret;
    }
    
    /**
     * Pushed adds and updates both go through addReminds2Cache, because it replaces any equal item
     * and sets the alarm. Each push then sends observers a snapshot with hasMore true.
     */
    @Override
    public void onNotifyAddRemind(Remind[] list) {
        WwLog.d(TAG, "onNotifyAddRemind", null == list ? 0 : list.length);
        addReminds2Cache(list);
        notifyObserver(null, RemindDataLoadType.REMIND_DATA_LOAD_TYPE_CURRENT, true);
    }

    /**
     * Pushed deletes leave the cache and have their alarms cancelled before observers are told.
     */
    @Override
    public void onNotifyDeleteRemind(Remind[] list) {
        WwLog.d(TAG, "onNotifyDeleteRemind", null == list ? 0 : list.length);
        deleteRemindsFromCache(list);
        notifyObserver(null, RemindDataLoadType.REMIND_DATA_LOAD_TYPE_CURRENT, true);
    }

    @Override
    public void onNotifyUpdateRemind(Remind[] list) {
        WwLog.d(TAG, "onNotifyUpdateRemind", null == list ? 0 : list.length);
        addReminds2Cache(list);
        notifyObserver(null, RemindDataLoadType.REMIND_DATA_LOAD_TYPE_CURRENT, true);
    }
    
    /**
     * Saves the seconds value for one quick action in the profile's remind setting, starting from
     * a new RemindSetting when none is stored. For the morning and afternoon actions the value
     * means seconds after midnight, as getRemindConfigActionTimeInMillis reads it. Any other
     * action id still writes the setting back unchanged.
     */
    public void updateRemindConfig(int seconds, int actionId) {
        RemindSetting setting = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getRemindSetting();
        if (null == setting) {
            setting = new RemindSetting();
        }
        switch (actionId) {
            case RemindActionID.REMIND_ACTION_ID_LATER:
                setting.secondsLater = seconds;
                break;
            case RemindActionID.REMIND_ACTION_ID_TOMMORROW_AM:
                setting.secMorning = seconds;
                break;
            case RemindActionID.REMIND_ACTION_ID_TOMORROW_PM:
                setting.secAfternoon = seconds;
                break;
            default:
                break;
        }
        
        Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().setRemindSetting(setting);
    }
    
    /**
     * Returns an absolute time in milliseconds for a quick action. "Later" is now plus
     * secondsLater. The tomorrow actions start from the next local midnight and add secMorning or
     * secAfternoon. With no stored setting it returns the current time, and an unknown action id
     * yields now as well.
     */
    public long getRemindConfigActionTimeInMillis(int actionId) {
        RemindSetting setting = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().getRemindSetting();
        
        if (null == setting) {
            return System.currentTimeMillis();
        }
        
        Time now = new Time();
        now.setToNow();
        
        long secondsToNow = 0;
        
        switch (actionId) {
            case RemindActionID.REMIND_ACTION_ID_LATER:
                if (setting.secondsLater > 0) {
                    secondsToNow = setting.secondsLater;
                } else {//setting.secondsLater <= 0
                    // A non-positive saved value falls back to one hour, 3600 s.
                    secondsToNow = 1 * 3600;
                }
                // Tester mode overrides any saved value with 60 s.
                if (WwConfig.IS_TESTER_MODE) {
                    secondsToNow = 60L;
                }
                break;
                
            case RemindActionID.REMIND_ACTION_ID_TOMMORROW_AM: {
                if (setting.secMorning > 0) {
                    secondsToNow = setting.secMorning;
                } else {//setting.secMorning <= 0
                    secondsToNow = SETTING_DEFAULT_TOMORROW_AM_HOUR * 3600 + SETTING_DEFAULT_TOMORROW_AM_MINUTE * 60;
                }
                // toMillis normalises the overflowing monthDay, so the last day of a month plus
                // one rolls into the next month. At 17:30 today this gives tomorrow 00:00:00, and
                // adding 32400 s gives tomorrow 09:00.
                now.monthDay += 1;
                now.hour = now.minute = now.second = 0;
                break;
            }
                
            case RemindActionID.REMIND_ACTION_ID_TOMORROW_PM: {
                if (setting.secAfternoon > 0) {
                    secondsToNow = setting.secAfternoon;
                } else {//setting.secAfternoon <= 0
                    secondsToNow = SETTING_DEFAULT_TOMORROW_PM_HOUR * 3600 + SETTING_DEFAULT_TOMORROW_PM_MINUTE * 60;
                }
                now.monthDay += 1;
                now.hour = now.minute = now.second = 0;
                break;
            }
                
            default:
                break;
        }
        
        // Example: "later" with secondsLater 1800 returns now plus 1,800,000 ms. Both tomorrow
        // cases add their offset to the zeroed midnight time.
        long ret = now.toMillis(false) + secondsToNow * 1000L;
        
        return ret;
    }
}
