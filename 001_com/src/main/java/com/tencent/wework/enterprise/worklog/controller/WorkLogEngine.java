/*
 * Process-wide singleton that caches work log entries, per-day entry lists, per-month status
 * summaries, the draft, the last reporter list and the last journal type, and passes reads and
 * writes on to the workflow service. Create and modify first upload any local pictures, then
 * submit a request, cache the returned entry on success and report through OperateLogCallback in
 * every case; delete evicts the entry from the cache on success. The day and month request methods
 * return whatever is cached right away while the service answers through the given callback, and
 * the put methods fill those caches. saveDraft compares drafts against reporterVids and the last
 * journal type, and release resets all of this state.
 */
package com.tencent.wework.enterprise.worklog.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mail.calendar.model.MonthStatus;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.worklog.model.JournalEntryId;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogDraftJavaCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogListJavaCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogReportersCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogSummaryJavaCallback;
import com.tencent.weworklocal.foundation.callback.IOperateWorkLogJavaCallback;
import com.tencent.weworklocal.foundation.utils.UploadUtil;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 引擎：缓存&操作&预设
public class WorkLogEngine {
    private static final String LOG_TAG = "WorkLogEngine";
    /**
     * Blank entry that stands for "nothing entered"; its serialized bytes are computed once at
     * class load for saveDraft's comparison.
     */
    private static final WwJournal.JournalEntry EMPTY_DRAFT = new WwJournal.JournalEntry();
    /**
     * Static scratch entry that is overwritten on every saveDraft call.
     */
    private static WwJournal.JournalEntry tmpDraft = new WwJournal.JournalEntry();
    private static final byte[] EMPTY_DRAFT_BYTES = WwJournal.JournalEntry.toByteArray(EMPTY_DRAFT);

    private Map<JournalEntryId, WwJournal.JournalEntry> journalEntryCache = new HashMap<>();
    private Map<String, List<WwJournal.JournalEntry>> mJournalDayCache = new HashMap<>();
    private Map<String, MonthStatus> mSummaryCache = new HashMap<>();

    private WwJournal.JournalEntry cacheDraft = null;
    /**
     * Last reporter vids received by fetchLastReporters; saveDraft treats a draft with exactly
     * these reporters as having none.
     */
    private long[] reporterVids = null;
    /**
     * Users keyed by remote id from the last full lookup; reused when it covers every reporter
     * vid.
     */
    private LinkedHashMap<Long, User> mapReporters = null;
    /**
     * 0 means not loaded yet, in which case getLastJournaltype reads the value from config.
     */
    private int lastJournaltype = 0;

    public static final WorkLogEngine get() {
        return SingletonHolder.INSTANCE;
    }

    private WorkLogEngine() {

    }

    public void release(@Nullable String reason) {
        WwLog.w(LOG_TAG, "release for reason:", reason);

        journalEntryCache = new HashMap<>();
        mJournalDayCache = new HashMap<>();
        mSummaryCache = new HashMap<>();
        cacheDraft = null;
        reporterVids = null;
        mapReporters = null;
        // Resetting to 0 forces the next getLastJournaltype to reread config, whose key includes
        // the corp id.
        lastJournaltype = 0;
        WwLog.w(LOG_TAG, "release done");
    }

    public interface GetCachedJournalEntryCallback {
        /**
         * Both callers in this class pass outofdated as false.
         */
        void onCacheHit(WwJournal.JournalEntry entry, boolean outofdated);
    }

    public interface GetJournalEntryCallback extends GetCachedJournalEntryCallback {
        void onStart();

        void onComplete(WwJournal.JournalEntry entry);

        void onError(int errorCode);
    }

    public void getCachedJournalEntry(JournalEntryId journalEntryId, GetCachedJournalEntryCallback callback) {
        if (null == callback) {
            return;
        }

        if (null == journalEntryId) {
            WwLog.w(LOG_TAG, "getCachedJournalEntry ignore null id");
            return;
        }

        WwJournal.JournalEntry cachedEntry = journalEntryCache.get(journalEntryId);
        if (null != cachedEntry) {
            // Only a hit calls back; a miss is silent, and so is an entry that putJournalEntry
            // stored as null.
            callback.onCacheHit(cachedEntry, false);
        }
    }

    public void getJournalEntry(final JournalEntryId journalEntryId, final GetJournalEntryCallback callback) {
        if (null == callback) {
            return;
        }

        if (null == journalEntryId) {
            WwLog.w(LOG_TAG, "getJournalEntry ignore null id");
            return;
        }

        // 先走缓存
        WwJournal.JournalEntry entry = journalEntryCache.get(journalEntryId);
        if (null != entry) {
            // The cache hit is delivered first and the request below is still made, so callers can
            // get onCacheHit followed by onComplete or onError.
            callback.onCacheHit(entry, false);
        }

        // 再请求
        callback.onStart();
        WorkflowApplyService.getService().getWorkLogDetail(0, 0, journalEntryId, 0, 1, new IGetWorkLogListJavaCallback() {
            @Override
            public void onResult(int errorcode, List<WwJournal.JournalEntry> list) {
                WwLog.w(LOG_TAG, "getJournalEntry getJournalEntry errorcode=", errorcode, " list.size=", null == list ? 0 : list.size());
                // Only the first entry of a non-empty list counts as success; error code 0 with an
                // empty or null list is reported as onError(0). The fetched entry is not written
                // to the cache here.
                if (0 == errorcode && null != list && list.size() > 0) {
                    callback.onComplete(list.get(0));

                } else {
                    callback.onError(errorcode);
                }
            }
        });
    }

    public void putJournalEntry(JournalEntryId journalEntryId, WwJournal.JournalEntry entry) {
        if (null == journalEntryId) {
            WwLog.w(LOG_TAG, "putJournalEntry ignore null id");
            return;
        }

        // Overwrites any entry already stored under the same id.
        journalEntryCache.put(journalEntryId, entry);
    }

    public interface OperateLogCallback {
        void onResult(int type, int errorcode, WwJournal.JournalEntry entry);
    }

    public void createLog(final int journaltype, final CharSequence content, final String[] picurl, final User[] reportvids, final @NonNull OperateLogCallback callback) {
        final WwJournal.SubmitJournalReq req = new WwJournal.SubmitJournalReq();
        // The op code 1 is also the type reported back to the callback for a create; modify uses 2
        // and delete uses 3.
        req.optype = 1;
        req.content = WorkLogStatic.compress(content);
        req.journaltype = journaltype;
        req.reportvids = WorkLogStatic.getVids(reportvids);
        WorkLogStatic.appendJournalEntryClientData(req);

        Runnable submitRun = new Runnable() {
            @Override
            public void run() {
                WorkflowApplyService.getService().operateWorkLog(req, new IOperateWorkLogJavaCallback() {
                    @Override
                    public void onResult(int errorCode, WwJournal.JournalEntry entry) {

                        WwLog.w(LOG_TAG, "createLog errorcode=", errorCode, " entry.journalid=", null == entry ? "[null]" : Long.valueOf(entry.journalid));

                        if (0 == errorCode && null != entry) {
                            // Keyed by the id derived from the returned entry, because the request
                            // carries no journal id.
                            WorkLogEngine.this.putJournalEntry(JournalEntryId.from(entry), entry);
                        }

                        callback.onResult(1, errorCode, entry);
                    }
                });
            }
        };


        // Local pictures are uploaded first, and the request is submitted only after the batch
        // upload reports completion, with req.picurl replaced by the uploaded URLs. An upload
        // error reports the fixed error code 1000 with a null entry, and nothing is submitted.
        if (null != picurl && 0 < picurl.length) {
            UploadUtil.uploadImage(picurl, new UploadUtil.IBatchUploadImageCallback() {
                @Override
                public void onError(int errorcode, UploadUtil.UploadImageResult[] result) {
                    callback.onResult(1, 1000, null);
                }

                @Override
                public void onComplete(String[] localpath, String[] resulturl) {
                    req.picurl = resulturl;
                    submitRun.run();
                }
            });


        } else {
            // With no pictures the request is sent at once and req.picurl stays unset.
            submitRun.run();
        }
    }

    public void modifyLog(final JournalEntryId id, final int journaltype, final CharSequence content, final String[] picurl, final User[] reportvids, final @NonNull OperateLogCallback callback) {
        if (null == id) {
            WwLog.w(LOG_TAG, "modifyLog ignore null id");
            return;
        }

        final WwJournal.SubmitJournalReq req = new WwJournal.SubmitJournalReq();
        req.optype = 2;
        req.content = WorkLogStatic.compress(content);
        req.journalid = id.journalid;
        req.journaltype = journaltype;
        req.reportvids = WorkLogStatic.getVids(reportvids);
        WorkLogStatic.appendJournalEntryClientData(req);

        Runnable submitRun = new Runnable() {
            @Override
            public void run() {
                WorkflowApplyService.getService().operateWorkLog(req, new IOperateWorkLogJavaCallback() {
                    @Override
                    public void onResult(int errorCode, WwJournal.JournalEntry entry) {

                        WwLog.w(LOG_TAG, "modifyLog errorcode=", errorCode, " entry.journalid=", null == entry ? "[null]" : Long.valueOf(entry.journalid));

                        if (0 == errorCode && null != entry) {
                            WorkLogEngine.this.putJournalEntry(JournalEntryId.from(entry), entry);
                        }

                        // 成功失败都回调
                        callback.onResult(2, errorCode, entry);
                    }
                });
            }
        };


        // Same upload-then-submit order as createLog; an upload error reports type 2 with error
        // code 1000.
        if (null != picurl && 0 < picurl.length) {
            UploadUtil.uploadImage(picurl, new UploadUtil.IBatchUploadImageCallback() {
                @Override
                public void onError(int errorcode, UploadUtil.UploadImageResult[] result) {
                    callback.onResult(2, 1000, null);
                }

                @Override
                public void onComplete(String[] localpath, String[] resulturl) {
                    req.picurl = resulturl;
                    submitRun.run();
                }
            });


        } else {
            submitRun.run();
        }
    }

    public void deleteLog(final JournalEntryId id, final @NonNull OperateLogCallback callback) {
        if (null == id) {
            WwLog.w(LOG_TAG, "deleteLog ignore null id");
            return;
        }

        final WwJournal.SubmitJournalReq req = new WwJournal.SubmitJournalReq();
        req.optype = 3;
        req.journalid = id.journalid;

        WorkflowApplyService.getService().operateWorkLog(req, new IOperateWorkLogJavaCallback() {
            @Override
            public void onResult(int errorCode, WwJournal.JournalEntry entry) {
                WwLog.w(LOG_TAG, "deleteLog errorcode=", errorCode, " id=", id);
                if (0 == errorCode) {
                    // The cache entry is removed only on success, so a failed delete keeps the
                    // cached copy.
                    journalEntryCache.remove(id);
                }
                callback.onResult(3, errorCode, entry);
            }
        });
    }

    /**
     * 写入到日记缓存里面
     */
    public void putJournalDayCache(int year, int month, int day, List<WwJournal.JournalEntry> entryList) {
        final String ymd = genYMDKey(year, month, day);
        mJournalDayCache.put(ymd, entryList);
    }

    /**
     * 获取日记缓存的数据
     */
    @Nullable
    public List<WwJournal.JournalEntry> getJournalDayCache(int year, int month, int day) {
        final String ymd = genYMDKey(year, month, day);
        return mJournalDayCache.get(ymd);
    }

    public List<WwJournal.JournalEntry> requestAnyDayWorkLog(int year, int month, int day,
                                                             final IGetWorkLogListJavaCallback callback) {
        int startTime = 0;
        int endTime = 0;
        long[] twoTime = DateUtil.dayBeginEnd(year, month, day);
        // The day bounds arrive in milliseconds and are converted to seconds before being narrowed
        // to int for the service.
        startTime = (int) (twoTime[0] / 1000);
        endTime = (int) (twoTime[1] / 1000);

        WwLog.i(LOG_TAG, "WorkLogEngine.requestAnyDayWorkLog ymd: ",
                year, month, day, " st: ", StringUtil.debugTime(twoTime[0]),
                " et: ", StringUtil.debugTime(twoTime[1]));

        // The result goes straight to the caller's callback; this method does not store it in the
        // day cache.
        WorkflowApplyService.getService().getWorkLogDetail(
                startTime, endTime,
                null,
                1, 1,
                callback);
        // Returns the cached list synchronously, or null when nothing was put for that day, so the
        // caller can show it while the request runs.
        return getJournalDayCache(year, month, day);
    }

    /**
     * 写入月状态的缓存
     */
    public void putMonthSummary(int year, int month, MonthStatus summary) {
        final String ym = genYMKey(year, month);
        mSummaryCache.put(ym, summary);
    }

    /**
     * 从缓存中，获取月状态的数据
     */
    public MonthStatus getMonthSummary(int year, int month) {
        final String ym = genYMKey(year, month);
        return mSummaryCache.get(ym);
    }

    /**
     * 请求月数据
     */
    public MonthStatus requestSummary(int year, int month, IGetWorkLogSummaryJavaCallback callback) {

        WwLog.i(LOG_TAG, "WorkLogEngine.requestSummary ym", year, month);
        long[] twoTime = DateUtil.monthBeginEnd(year, month);
        int startTime = (int) (twoTime[0] / 1000);
        int endTime = (int) (twoTime[1] / 1000);

        WorkflowApplyService.getService().getWorkLogSummary(
                startTime, endTime,
                callback);

        // Like the day request, this returns the cached summary or null, and the fresh data
        // arrives only through the callback.
        return getMonthSummary(year, month);
    }

    /**
     * 以年月日为key
     */
    private String genYMDKey(int year, int month, int day) {
        // Zero padding keeps keys fixed-width: year 12, month 3, day 4 gives "00120304". The month
        // is used exactly as passed, so writers and readers must use the same base.
        return String.format("%04d%02d%02d", year, month, day);
    }

    /**
     * 以年月为key
     */
    private String genYMKey(int year, int month) {
        return String.format("%04d%02d", year, month);
    }

    /**
     * Builds the same yyyyMMdd form from a timestamp.
     */
    private String genYMDKey(long ts) {
        return StringUtil.timestamp2string("yyyyMMdd", ts);
    }

    /**
     * 用来清理缓存数据的
     */
    public void clearDayCache() {
        mJournalDayCache.clear();
    }

    public void clearMonthSummaryCache() {
        mSummaryCache.clear();
    }

    public void saveDraft(WwJournal.JournalEntry entry) {
        if (null == entry) {
            // A null entry clears both the in-memory copy and the stored draft.
            cacheDraft = null;
            WorkflowApplyService.getService().deleteWorkLogDraft();
            return;
        }

        // The masked copy blanks the fields that do not count as user input: ids, reporters equal
        // to the last fetched list, and a type equal to the last used type. If its bytes then
        // match the blank entry's bytes, the draft is treated as empty and deleted. For example,
        // with no content or pictures, unchanged reporters and a type equal to
        // getLastJournaltype(), the bytes match and the draft is deleted.
        tmpDraft.journalid = EMPTY_DRAFT.journalid;
        tmpDraft.createvid = EMPTY_DRAFT.createvid;
        tmpDraft.content = entry.content;
        tmpDraft.picurl = entry.picurl;
        tmpDraft.reportvids = Arrays.equals(reporterVids, entry.reportvids) ? EMPTY_DRAFT.reportvids : entry.reportvids;
        tmpDraft.journaltype = entry.journaltype == getLastJournaltype() ? EMPTY_DRAFT.journaltype : entry.journaltype;
        if (Arrays.equals(WwJournal.JournalEntry.toByteArray(tmpDraft), EMPTY_DRAFT_BYTES)) {
            entry = null;
        }

        cacheDraft = entry;
        if (null == entry) {
            WorkflowApplyService.getService().deleteWorkLogDraft();
        } else {
            // Stamps the current account's vid onto the caller's entry; loadDraft rejects drafts
            // stamped with another vid.
            entry.createvid = AccountHelper.getVid();
            WorkflowApplyService.getService().saveWorkLogDraft(entry);
        }
    }

    public void loadDraft(final IGetWorkLogDraftJavaCallback callback) {
        if (null == callback) {
            return;
        }


        // A cached draft is returned immediately with error code 0, without contacting the
        // service.
        if (null != cacheDraft) {
            callback.onResult(0, cacheDraft);
            return;
        }

        WorkflowApplyService.getService().getWorkLogDraft(new IGetWorkLogDraftJavaCallback() {
            @Override
            public void onResult(int errorCode, WwJournal.JournalEntry entry) {
                // A missing draft, or one created by another account, gets no callback at all.
                if (null == entry || entry.createvid != AccountHelper.getVid()) {
                    return;
                }
                // Caches the accepted draft so the next load is answered from memory.
                cacheDraft = entry;
                callback.onResult(errorCode, entry);
            }
        });
    }

    public interface IFetchLastReportersCallback {
        void onResult(User[] users);

        void onResultNone();
    }

    public void fetchLastReporters(final IFetchLastReportersCallback callback) {
        if (null == callback) {
            return;
        }

        WorkflowApplyService.getService().getWorkLogReporters(new IGetWorkLogReportersCallback() {
            @Override
            public void onResult(int errorcode, long[] reportvids) {
                WwLog.w(LOG_TAG, "fetchLastReporters errorcode=", errorcode, " vids=", Arrays.toString(reportvids));

                // A failed reporter fetch leaves reporterVids and mapReporters unchanged.
                if (0 != errorcode) {
                    callback.onResultNone();
                    return;
                }

                // Stored before the user lookup, so saveDraft compares against these vids even if
                // the lookup later fails.
                reporterVids = reportvids;

                LinkedHashMap<Long, User> tmpReporters = new LinkedHashMap<>();

                // The cached map is reused only if it holds every returned vid; a missing vid, or
                // no map yet, triggers a full lookup.
                boolean needUpdate = true;
                if (null != mapReporters) {
                    needUpdate = false;
                    for (long vid : reportvids) {
                        User u = mapReporters.get(vid);
                        if (null == u) {
                            needUpdate = true;
                            break;

                        } else {
                            // tmpReporters follows the order of reportvids, not the order of the
                            // cached map.
                            tmpReporters.put(vid, u);
                        }
                    }
                }

                WwLog.w(LOG_TAG, "fetchLastReporters needUpdate=", needUpdate);

                if (needUpdate) {
                    // 简单，全更新
                    UserManager.getUserByIdWithScene(reportvids, new UserSceneType(11, 0L), new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errorcode, User[] userArray) {
                            // Any error or empty result reports none and keeps the previous map.
                            if (0 != errorcode || null == userArray || userArray.length < 1) {
                                callback.onResultNone();
                                return;
                            }

                            LinkedHashMap<Long, User> tmp = new LinkedHashMap<>();
                            for (User u : userArray) {
                                // Keys users by remote id, the same key the cache check above
                                // uses.
                                tmp.put(u.getRemoteId(), u);
                            }

                            mapReporters = tmp;
                            callback.onResult(userArray);
                        }
                    });


                } else {
                    // Converts the cached users to an array in reportvids order.
                    List<User> nUserList = new ArrayList<>(tmpReporters.values());
                    User[] nUserArray = new User[nUserList.size()];
                    nUserList.toArray(nUserArray);
                    callback.onResult(nUserArray);
                }
            }
        });
    }

    public int getLastJournaltype() {
        if (0 != lastJournaltype) {
            return lastJournaltype;
        }
        // Stored per corp id, with a default of 1 when nothing was saved; because 0 means
        // unloaded, a stored 0 is reread from config on every call.
        lastJournaltype = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .getInt("work_log_last_journal_type" + AccountHelper.getCorpId(), 1);
        WwLog.w(LOG_TAG, "getLastJournaltype:", lastJournaltype);
        return lastJournaltype;
    }

    public void setLastJournaltype(int type) {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .setInt("work_log_last_journal_type" + AccountHelper.getCorpId(), type);
        // Updates the field after writing config, so both hold the same value once the call
        // returns.
        lastJournaltype = type;
    }


    /**
     * Holder idiom: INSTANCE is created when get() first touches this class, and JVM class
     * initialization ensures it is created only once.
     */
    static class SingletonHolder {
        private static final WorkLogEngine INSTANCE = new WorkLogEngine();

        private SingletonHolder() {}
    }

}
