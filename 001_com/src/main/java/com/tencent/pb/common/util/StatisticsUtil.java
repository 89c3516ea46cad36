/*
 * Keeps app-launch timings in static fields and stores statistics in two multi-process config
 * stores keyed "branch---sub": the common store sums ints and the emergency store joins strings
 * with "---". reportStatisticsData snapshots both stores and builds a CSClientReportReq through
 * getReportData and getReportList. It sends the request, and on error code 0 removeReported
 * deletes or trims only the snapshotted values, so records added during the upload survive. Launch
 * timing expects beginAppStart and beginShowStart, optionally tabBeginShowStart, and then
 * endShowStart, which computes the durations and resets the fields. Boot helpers read and write
 * longs in a separate multi-process config.
 */
package com.tencent.pb.common.util;

import com.tencent.wework.common.utils.Log;

import android.content.SharedPreferences;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.config.IConfigManager;
import com.tencent.pb.common.network.INetTaskListener;
import com.tencent.pb.common.network.NetTaskHelper;
import com.tencent.pb.common.network.NetworkUtil;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts.CSClientReportReq;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts.ReportItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 弃用。用于客户端统计数据的记录与上报
 */
@Deprecated
public class StatisticsUtil {

    /**
     * Zero means "not started"; tabBeginShowStart only sets it while zero and endShowStart puts it
     * back to zero.
     */
    private static long mTabStartInteval = 0;

    private static long mAppStartInteval = 0;

    private static long mAppCreateTime = 0;

    /**
     * Starts at -1 so the first beginShowStart records a time, but endShowStart resets it to 0,
     * and beginShowStart (which checks < 0) then leaves it alone, so UI timing is captured once
     * per process.
     */
    private static long mAppUIStartInteval = -1;

    /*
     * 记录启动应用时Act or Surface的时间开始
     */
    public static void beginShowStart() {
        // Only the first call records a time; later calls keep the earliest start.
        if(mAppUIStartInteval<0) {
        	mAppUIStartInteval = System.currentTimeMillis();
        }
    }

    /*
     * Tab切换启动时间
     */
    public static void tabBeginShowStart() {

        if (mTabStartInteval == 0) {
            mTabStartInteval = System.currentTimeMillis();
        }
    }

    /*
     * 记录应用的第一个Surface的出现时间
     */
    public static void endShowStart(String tag) {

        try {
            // Both beginShowStart and beginAppStart must have run; otherwise the call does nothing
            // and nothing is reset.
            if(mAppUIStartInteval>0 && mAppStartInteval != 0)
            {
            	// Overwrites mAppCreateTime with the time elapsed since beginAppStart, replacing
            	// any value recorded earlier at the end of onCreate.
            	endAppCreate();
                Log.v("gray", "endShowStart begin");
	            long mAppUIEndInteval = System.currentTimeMillis();
	            // Example: app start 1000, UI start 1300, now 1800 gives surface 500 and app 800;
	            // tab stays 0 unless tabBeginShowStart ran.
	            long surface = mAppUIEndInteval - mAppUIStartInteval;
	            long app = mAppUIEndInteval - mAppStartInteval;
                long tab = 0;
                if (mTabStartInteval != 0) {
                    tab = mAppUIEndInteval - mTabStartInteval;
                }
                Log.v("gray", "start app =" + app, mAppCreateTime, surface);
                // Clearing all three start times means another measurement needs fresh begin
                // calls.
                mAppUIStartInteval = 0;
	            mAppStartInteval = 0;
                mTabStartInteval = 0;
            }

        } catch (Exception ex) {
            Log.w("gray", "endShowStart ", ex);
        }

    }

    /*
     * 记录应用启动开始时间
     */
    public static void beginAppStart() {

        // Unlike the other begin methods, this overwrites any earlier start time unconditionally.
        mAppStartInteval = System.currentTimeMillis();

    }

    /*
     * 记录应用Application的OnCreate()后时间
     */
    public static void endAppCreate() {

        // Without a prior beginAppStart, mAppCreateTime keeps its previous value.
        if (mAppStartInteval != 0) {
            mAppCreateTime = System.currentTimeMillis() - mAppStartInteval;
        }
    }

    //一般数据存储单元大小
    public static final int size = 40960; // 40K

    public final static long TIME_SPACE = 0x05265C00; // 24*60*60*1000

    public static final int CODE_COMMON = 0; // 一般数据

    public static final int CODE_EMERGENCY = 1; // 紧急数据

    /**
     * Keys are split on this separator in getReportList, so "452---3" yields branch "452" and sub
     * "3"; because VALUE_MASK is the same text, any stored value containing "---" is reported as
     * separate pieces.
     */
    public static final String KEY_MASK = "---"; // 分隔符

    public static final String VALUE_MASK = "---"; // 分隔符

    /**
     * A value piece with exactly one "%" is treated as prefix%payload, and only the payload is
     * kept when reporting.
     */
    public static final String WAPID_VALUE_MASK = "%";

    /**
     * 累加一般数据，key为 branch---sub，负数按0处理
     */
    public static void addCommonRecord(int branch, int sub, int value) {
    	IConfigManager config = ConfigFactory.getInstance().getStatisticsCommonConfig_MultiProcess();
        StringBuffer sb = new StringBuffer(100);
        sb.append(branch);
        sb.append(KEY_MASK);
        sb.append(sub);
        int tempValue = config.getInt(sb.toString());
        tempValue = tempValue < 0 ? 0 : tempValue;
        value = value < 0 ? 0 : value;
        config.setInt(sb.toString(), tempValue + value);
    }

    /**
     * Writes into the caller's editor and replaces any existing value instead of appending;
     * nothing is committed here, so the caller must commit or apply. Any failure is logged and
     * swallowed.
     */
    public static void addEmergencyRecord(SharedPreferences sp, SharedPreferences.Editor editor, int branch, int sub,
            String value) {
    	try {
    		if ( value == null ) {
    			Log.w("gyz", "addEmergencyRecord value is null");
    			return;
    		}
 		
            StringBuffer sb = new StringBuffer(100);
            sb.append(branch);
            sb.append(KEY_MASK);
            sb.append(sub);
            editor.putString(sb.toString(), value);
            
    	} catch (Throwable e) {
    		Log.w("gyz", e);
    	}
    }

    /**
     * 追加紧急数据，key为 branch---sub，多个值以VALUE_MASK连接
     */
    public static void addEmergencyRecord(int branch, int sub, String value) {
    	// Null values are dropped before the store is touched.
    	if ( value == null ) {
			Log.w("gyz", "addEmergencyRecord value is null");
			return;
		}
    	
    	try {
    		IConfigManager config = ConfigFactory.getInstance().getStatisticsEmergencyConfig_MultiProcess();
            StringBuffer sb = new StringBuffer();
            sb.append(branch);
            sb.append(KEY_MASK);
            sb.append(sub);
            String oldValue = config.getString(sb.toString());
            // Example: stored "a" plus value "b" stores "a---b"; an absent or empty stored value
            // stores just "b".
            if (oldValue != null && oldValue.length() > 0) {
                oldValue = new StringBuffer(oldValue).append(VALUE_MASK).append(value).toString();
            } else {
                oldValue = value;
            }
            config.setString(sb.toString(), oldValue);
    	} catch (Throwable e) {
    		Log.w("gyz", e);
    	}
    }

    /**
     * 读取 branch---sub 对应的紧急数据，失败时返回defValue
     */
    public static String getEmergencyRecord(int branch, int sub, String defValue) {
    	// defValue is also returned when the lookup throws.
    	String value = defValue;
    	try {
    		value = ConfigFactory.getInstance().getStatisticsEmergencyConfig_MultiProcess().getString(
                	new StringBuffer().append(branch).append(KEY_MASK).append(sub).toString(), defValue);
    	} catch (Throwable e) {
    		Log.w("gyz", e);
    	}
    	return value;
    }


    /**
     * 452.3 记录邀请未收到
     */
    public static void reportInviteNotReceived(String value) {
        addEmergencyRecord(452, 3, value);
    }

    /**
     * Flattens one store into ReportItems, appending to reports: each key "branch---sub" gives
     * reportKey branch, and each "---" piece of the value gives reportValue "sub%payload". bInt
     * chooses int or string reads. Example: key "452---3" with value "x%aa---bb" adds ("452",
     * "3%aa") and ("452", "3%bb").
     */
    private static void getReportList(ArrayList<ReportItem> reports, IConfigManager config, boolean bInt) {

        Map<String, ?> data = config.getAll();
        Set<String> keys = data.keySet();
        StringBuffer value = new StringBuffer();

        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            String[] keyPair = key.split(StatisticsUtil.KEY_MASK);
            // Keys without the separator are skipped, and segments after the second are ignored.
            if (keyPair.length < 2) {
                continue;
            }
            String reportKey = keyPair[0];
            String reportSubKey = keyPair[1];

            if (bInt) {
                // -1 marks a missing key, so a stored count of exactly -1 is skipped too.
                int initValue = config.getInt(key, -1);
                if (initValue == -1) {
                    continue;
                }
                // The one buffer is reused for every key; the value is copied into snippet before
                // the loop below clears the buffer to build each reportValue.
                value = value.replace(0, value.length(), String.valueOf(initValue));
            } else {
                String stringValue = config.getString(key);
                if (stringValue == null) {
                    continue;
                }
                value.replace(0, value.length(), stringValue);
            }

            String snippet = value.toString();
            if (snippet == null || snippet.length() == 0) {
                continue;
            }
            String[] dataList = snippet.split(StatisticsUtil.VALUE_MASK);

            if (dataList == null || dataList.length == 0) {
                continue;
            }

            for (String tmp : dataList) {
                if (tmp == null || tmp.length() == 0) {
                    continue;
                }
                // Pieces with zero or several "%" stay whole; for example, "a%b%c" splits into
                // three parts and is kept unchanged.
                String[] snippets = tmp.split(WAPID_VALUE_MASK);
                if (snippets.length == 2) {
                    tmp = snippets[1];
                }
                ReportItem reportItem = new ReportItem();
                reportItem.reportKey = reportKey;
                value.setLength(0);
                value.append(reportSubKey);
                value.append(WAPID_VALUE_MASK);
                value.append(tmp);
                reportItem.reportValue = value.toString();
                reports.add(reportItem);
            }
        }
    }

    /**
     * Common data is listed before emergency data. Returning null when both stores yield nothing
     * lets the caller skip the network call.
     */
    private static CSClientReportReq getReportData() {
        ArrayList<ReportItem> reportList = new ArrayList<ReportItem>();

        IConfigManager common = ConfigFactory.getInstance().getStatisticsCommonConfig_MultiProcess();
        getReportList(reportList, common, true);

        IConfigManager config = ConfigFactory.getInstance().getStatisticsEmergencyConfig_MultiProcess();
        getReportList(reportList, config, false);

        if( reportList.size() > 0 ) {
            CSClientReportReq req = new CSClientReportReq();
            ReportItem[] list = new ReportItem[reportList.size()];
            reportList.toArray(list);
            req.reportList = list;
            return req;
        }

        return null;
    }

    /**
     * Example: three items record index 2 under "1000003---3", index 1 under "1000005---3" and
     * index 0 under "1000004---3". Four items do the same and ignore index 3, and zero or more
     * than four items record nothing.
     */
    private static void addVoipEndStat(List<String> statData) {
        int size = statData.size();
        // 有意贯穿：数据越多，记录的项越多
        switch (size) {
            case 4:
            case 3:
                addEmergencyRecord(1000003, 3, statData.get(2));
            case 2:
                addEmergencyRecord(1000005, 3, statData.get(1));
            case 1:
                addEmergencyRecord(1000004, 3, statData.get(0));
                break;
            default:
                break;
        }
    }

    /**
     * Maps the first three stats to keys 1000004, 1000005 and 1000003, each wrapped as
     * "3%payload", and puts a key-1015 item with value "3%1" at index size. Example: two stats
     * give the array [1000004, 1000005, 1015]. The request is serialized to bytes, and null comes
     * back for a null or empty list.
     */
    private static byte[] sendClientVoipStat(List<String> vecStat) {
        if(vecStat == null) {
            return null;
        }
        int size = vecStat.size();

        if(size < 1) {
            return null;
        }
        CSClientReportReq req = new CSClientReportReq();
        req.reportList = new ReportItem[size + 1];

        String strData = null;
        ReportItem reportItem = null;
        if(size > 0) {
              strData = vecStat.get(0);
            reportItem = new ReportItem();
            reportItem.reportKey = String.valueOf(1000004);
            reportItem.reportValue = wrapClientReportValue(strData);
            req.reportList[0] = reportItem;
        }
        if(size > 1) {
            strData = vecStat.get(1);
            reportItem = new ReportItem();
            reportItem.reportKey = String.valueOf(1000005);
            reportItem.reportValue = wrapClientReportValue(strData);
            req.reportList[1] = reportItem;
        }
        if(size > 2) {
            strData = vecStat.get(2);
            reportItem = new ReportItem();
            reportItem.reportKey = String.valueOf(1000003);
            reportItem.reportValue = wrapClientReportValue(strData);
            req.reportList[2] = reportItem;
        }

        reportItem = new ReportItem();
        reportItem.reportKey = String.valueOf(1015);
        reportItem.reportValue = wrapClientReportValue("1");
        req.reportList[size] = reportItem;

        return MessageNano.toByteArray(req);
    }

    /**
     * Replaces any prefix before a single "%" with 3: "7%abc" becomes "3%abc", and "abc" also
     * becomes "3%abc". value must be non-null for split.
     */
    private static String wrapClientReportValue(String value) {
        String[] statList = value.split("%");
        final int wapId = 3;
        String newValue = String.valueOf(wapId) + WAPID_VALUE_MASK;
        if(statList.length == 2) {
            newValue += statList[1];
        } else {
            newValue += value;
        }
        return newValue;
    }

    /**
     * Empties both statistics stores. Reporting removes only the data it sent, and only after an
     * error code of 0, so a failed upload keeps the data for the next attempt.
     */
    public static void clearData() {
        IConfigManager config = ConfigFactory.getInstance().getStatisticsCommonConfig_MultiProcess();
        config.clear();
        config = ConfigFactory.getInstance().getStatisticsEmergencyConfig_MultiProcess();
        config.clear();
    }

    /**
     * For each snapshotted key, it deletes the key if it is now gone or unchanged. If an int grew,
     * only the growth is kept; if a string had pieces appended, only the appended tail is kept.
     * Keys written after the snapshot are not in sent and stay untouched, as do strings that were
     * rewritten rather than appended to.
     */
    private static void removeReported(IConfigManager config, Map<String, ?> sent) {
        SharedPreferences.Editor editor = config.getSharedPreferences().edit();
        Map<String, ?> current = config.getAll();
        for (Map.Entry<String, ?> entry : sent.entrySet()) {
            String key = entry.getKey();
            Object old = entry.getValue();
            Object now = current.get(key);
            if (old == null || now == null || old.equals(now)) {
                editor.remove(key);
            } else if (old instanceof Integer && now instanceof Integer) {
                // Example: sent 5 and now 8 leaves 3. The negative clamp matches addCommonRecord,
                // so sent -1 and now 3 leaves 3.
                editor.putInt(key, (Integer) now - Math.max(0, (Integer) old));
            } else if (old instanceof String && now instanceof String
                    && ((String) now).startsWith(old + VALUE_MASK)) {
                // Example: sent "a" and now "a---b---c" leaves "b---c".
                editor.putString(key, ((String) now).substring(((String) old).length() + VALUE_MASK.length()));
            }
        }
        editor.commit();
    }

    public static void reportStatisticsData() {

        if (!NetworkUtil.isNetworkConnected()) {
            return;
        }
        // The copies are taken before the request is built, so the callback compares the stores
        // against the values present at send time.
        final Map<String, ?> sentCommon = new HashMap<String, Object>(
                ConfigFactory.getInstance().getStatisticsCommonConfig_MultiProcess().getAll());
        final Map<String, ?> sentEmergency = new HashMap<String, Object>(
                ConfigFactory.getInstance().getStatisticsEmergencyConfig_MultiProcess().getAll());
        CSClientReportReq req = getReportData();
        if ( req == null ) {
        	return;
        }
        
        Log.w("yunying", "reportStatisticsData");
        // The listener reacts only to responses whose command string matches this request.
        NetTaskHelper.getSingleInstance().doSendTaskForShort(new INetTaskListener() {

            public void onRespData(String cmd, int seq, int errorCode, byte[] rspData) {
                if ("CsCmd.Cmd_CSClientReportReq".equals(cmd)) {
                    if (errorCode == 0) {
                        removeReported(ConfigFactory.getInstance().getStatisticsCommonConfig_MultiProcess(), sentCommon);
                        removeReported(ConfigFactory.getInstance().getStatisticsEmergencyConfig_MultiProcess(), sentEmergency);
                    }
                    Log.w("yunying", "reportStatisticsData isCommonData:  errCode: " + errorCode);
                }
            }
        }, 31, "CsCmd.Cmd_CSClientReportReq", req);

    }

    /**
     * The single-process common config is fetched and its result discarded. The emergency store is
     * then committed through an empty edit so that its current contents get written.
     */
    public static void collectStateReportItems() {
        // 收集修改数据
        ConfigFactory.getInstance().getCommonConfig_SingleProcess();

        // ----------------------------------------------------
        // 无论如何都把紧急数据处理完，并commit
        // ----------------------------------------------------
        IConfigManager stats = ConfigFactory.getInstance().getStatisticsEmergencyConfig_MultiProcess();

        //保存数据到文件中
        stats.getSharedPreferences().edit().commit();
    }

    private final static String BOOT_TIMESTAMP_MILLIS_CONF = "BOOT_TIMESTAMP_MILLIS_CONF";

    private final static String BOOT_UPTIME_MILLIS = "BOOT_UPTIME_MILLIS";

    public final static int BOOT_USER_CLICK = 0;
    public final static int BOOT_RECIVER = 1;

    public final static int BOOT_ALARM = 2;

    public final static int BOOT_FORK = 3;

    private static Boolean sDidAddBootLock = false;

    private static Long sBootTimestampMillis = null;

    private static Long sBootUptimeMillis = null;

    public static void appCreateEnd() {
    }

    /**
     * Returns 0 when no boot timestamp was ever stored.
     */
    private static long getBootTimestampMillis() {
        return ConfigFactory.getInstance().getMultiProcConfig_MultiProcess()
                .getLong(BOOT_TIMESTAMP_MILLIS_CONF, Long.valueOf(0));
    }

    private static void updateBootTimestampMillis(long sBootTimestampMillis) {
        ConfigFactory.getInstance().getMultiProcConfig_MultiProcess()
                .setLong(BOOT_TIMESTAMP_MILLIS_CONF, sBootTimestampMillis);
    }

    private static long getBootUptimeMillis() {
        return ConfigFactory.getInstance().getMultiProcConfig_MultiProcess()
                .getLong(BOOT_UPTIME_MILLIS, Long.valueOf(0));
    }

    private static void updateBootUptimeMillis(long sBootUptimeMillis) {
        ConfigFactory.getInstance().getMultiProcConfig_MultiProcess()
                .setLong(BOOT_UPTIME_MILLIS, sBootUptimeMillis);
    }

    /**
     * File.lastModified gives 0 when the path can't be read or doesn't exist, so callers can see 0
     * as well as -1 on failure; -1 appears only when an exception is thrown.
     */
    public static long getInitProcMillis() {
        try {
            return new File("/proc/1").lastModified();
        } catch (Throwable e) {
        }
        return -1;
    }

}
