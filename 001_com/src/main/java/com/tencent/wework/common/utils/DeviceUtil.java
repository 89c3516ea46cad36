/*
 * Gathers device facts and live status for logs and reports: whether the runtime is ART, storage
 * and memory sizes as text or numbers, root and accessibility flags, Build fields, battery level
 * and a CPU load estimate built from per-core frequency files. A static initializer fills the two
 * runtime flags when the class loads, and reCheckIsART recomputes them. getDeviceInfos builds its
 * DeviceInfo once and keeps it in a static field. getDeviceStatusInfo combines the memory,
 * storage, battery and CPU helpers into one snapshot. Methods that call getSystemService need
 * WwUtil.APPLICATION_CONTEXT to be non-null.
 */
package com.tencent.wework.common.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class DeviceUtil {

    /**
     * Results of checkIsART and checkIsOldART. Only reCheckIsART writes them; isART and isOldART
     * read them.
     */
    private static boolean isART;
    private static boolean isOldART;
    public static String TAG = "DeviceUtil";

    /**
     * Filled by the first getDeviceInfos call and returned as is afterwards, because nothing shown
     * resets it.
     */
    private static DeviceInfo info;
    private static final String SELECT_RUNTIME_PROPERTY = "persist.sys.dalvik.vm.lib";
    private static final String LIB_DALVIK = "libdvm.so";
    private static final String LIB_ART = "libart.so";
    private static final String LIB_ART_D = "libartd.so";

    /**
     * Each template takes a core index through String.format, so index 2 reads
     * /sys/devices/system/cpu/cpu2/cpufreq/scaling_cur_freq.
     */
    private static String CurCorePath="/sys/devices/system/cpu/cpu%d/cpufreq/scaling_cur_freq";
    private static String CurCoreMaxPath = "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq";
    static {
        reCheckIsART();
    }

    public static void reCheckIsART() {
        isART = checkIsART();
        isOldART = checkIsOldART();
    }

    public static boolean isART() {
        return isART;
    }

    public static boolean isOldART() {
        // Both flags must hold, so a 4.4 release that runs Dalvik reports false.
        return isART && isOldART;
    }

    /**
     * Only releases starting with "4.4" can return true. "4.4" has two parts and gives true,
     * "4.4.2" gives true because 2 < 4, "4.4.4" gives false, and a third part that is not a number
     * gives true.
     */
    public static boolean checkIsOldART() {
        if (!Build.VERSION.RELEASE.startsWith("4.4")) {
            return false;
        }

        String[] release = Build.VERSION.RELEASE.split("\\.");

        if (release.length < 3) {
            return true;
        }

        try {
            return Integer.parseInt(release[2]) < 4;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Reads the runtime system property through reflection, with "Dalvik" as the default when it
     * is unset. Only libart.so or libartd.so counts as ART. Any reflection failure is swallowed
     * and leaves the result false.
     */
    public static boolean checkIsART() {
        boolean ret = false;
        try {
            Class<?> systemProperties = Class
                    .forName("android.os.SystemProperties");
            try {
                Method get = systemProperties.getMethod("get", new Class[] {
                        String.class, String.class });

                if (get != null) {
                    try {
                        String selectedRuntime = (String) get
                                .invoke(systemProperties, SELECT_RUNTIME_PROPERTY,
                                        "Dalvik");
                        ret = LIB_ART.equals(selectedRuntime)
                                || LIB_ART_D.equals(selectedRuntime);
                    } catch (Exception e) {

                    }
                }
            } catch (NoSuchMethodException e) {

            }
        } catch (ClassNotFoundException e) {

        }
        return ret;
    }

    public static String getSDcardSpaceLog() {
        // Produces "free:…MB,total:…MB". If a StatFs call throws, that half falls back to its
        // preset zero text.
        return getSDAvailableSize() + "," + getSDTotalSize();
    }

    private static String getSDAvailableSize() {
        File path = SdCardUtil.getSdCardFile();
        String available = "free: 0MB";
        try {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Block size times block count gives bytes, and two divisions by 1024 give MB as a
            // double. For example, 4096 × 262144 = 1073741824 bytes becomes 1024.0MB.
            long availableSize = blockSize * availableBlocks;
            available = "free:" + availableSize * 1.0 / 1024 / 1024 + "MB";
            return available;
        } catch (Exception e) {
            WwLog.log(6, TAG, "getSDAvailableSize error " + e.getMessage());
        }

        return available;
    }

    private static String getSDTotalSize() {
        File path = SdCardUtil.getSdCardFile();
        String total = "total: 0MB";
        try{
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long totalSize = blockSize * totalBlocks;
            total = "total:" + totalSize * 1.0 / 1024 / 1024 + "MB";
            return total;
        } catch (Exception e) {
            WwLog.log(6, TAG, "getSDTotalSize error " + e.getMessage());
        }

        return total;
    }

    public static String getInnerMemSpaceLog() {
        return getAvailMemory() + "," + getTotalMemory();
    }

    /**
     * ActivityManager reports availMem in bytes, and the same double division by 1024 turns it
     * into MB.
     */
    private static String getAvailMemory() {

        ActivityManager am = (ActivityManager)WwUtil.APPLICATION_CONTEXT
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return "free:" + mi.availMem * 1.0 / 1024 / 1024 + "MB";
    }

    /**
     * Reads only the first line of /proc/meminfo, splits it on whitespace and takes the second
     * token as kB. For "MemTotal: 3906252 kB" the parts are [MemTotal:, 3906252, kB], and 3906252
     * / 1024 gives about 3814.7MB. A read error returns "", and an empty file leaves the value at
     * 0.
     */
    private static String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        String firstLine;
        String[] parts;
        long initial_memory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 256);
            try {
                firstLine = bufferedReader.readLine();

                if (firstLine != null) {
                    parts = firstLine.split("\\s+");

                    for (String num : parts) {
                        android.util.Log.i(firstLine, num + "/t");
                    }

                    // first line is "MemTotal: <value> kB"
                    initial_memory = Integer.valueOf(parts[1])
                            .intValue();
                }
            } catch (IOException e) {
                WwLog.log(6, TAG, "getTotalMemory err:" + e.toString());
                return "";
            } finally {
                // The readers are closed in finally. An IOException thrown while closing reaches
                // the outer catch, and the method then returns "".
                bufferedReader.close();
                fileReader.close();
            }
        } catch (FileNotFoundException e) {
            WwLog.log(6, TAG, "getTotalMemory err: file not found");
            return "";
        } catch (IOException e) {
            WwLog.log(6, TAG, "getTotalMemory err:" + e.toString());
            return "";
        }
        return "total:"+initial_memory * 1.0 / 1024 + "MB";
    }

    /**
     * True when an su binary exists at either of the two system paths.
     */
    public static boolean isPhoneRoot() {

        File f = new File("/system/bin/su");
        if (f != null && f.exists()) {
            return true;
        } else {
            File f2 = new File("/system/xbin/su");
            if (f2 != null && f2.exists()) {
                return true;
            } else {
                return false;
            }
        }
    }

    @SuppressLint("NewApi")
    public static boolean[] isScreenReaderActive() {

        AccessibilityManager am = (AccessibilityManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean enable = am.isEnabled();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            boolean touched = am.isTouchExplorationEnabled();
            return new boolean[] {enable, touched};
        } else {
            return new boolean[] {false, false};
        }
    }
    /**
     * Reads every declared field of Build through reflection and stores its toString value by
     * field name. A field whose read or toString throws is logged and skipped, so the matching
     * DeviceInfo entry stays null. Later calls return the cached object, so values read here, such
     * as the IMEI, are not re-read.
     */
    public static DeviceInfo getDeviceInfos() {
        if (info != null) {
            return info;
        }
        Map<String,String> infos=new HashMap<String,String>();
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				String name = field.getName();
				if(name != null){
					String value=field.get(null).toString();
					if(value == null){
						value = "";
					}
					infos.put(name, value);
				}
			} catch (Exception e) {
                WwLog.log(6, "DeviceUtil", "read device info err : "+e.toString());
				e.printStackTrace();
			}
		}
		// Map keys are the exact Build field names, so a name missing from the map yields null.
		info = new DeviceInfo();
		info.ID=infos.get("ID");
		info.BOARD=infos.get("BOARD");
		info.BOOTLOADER=infos.get("BOOTLOADER");
		info.BRAND=infos.get("BRAND");
		info.CPU_ABI=infos.get("CPU_ABI");
		info.CPU_ABI2=infos.get("CPU_ABI2");
		info.DEVICE=infos.get("DEVICE");
		info.DISPLAY=infos.get("DISPLAY");
		info.FINGERPRINT=infos.get("FINGERPRINT");
		info.HARDWARE=infos.get("HARDWARE");
		info.IS_DEBUGGABLE=infos.get("IS_DEBUGGABLE");
		info.MANUFACTURER=infos.get("MANUFACTURER");
		info.MODEL=infos.get("MODEL");
		info.PRODUCT=infos.get("PRODUCT");
		info.RADIO=infos.get("RADIO");
		// Build.VERSION is a nested class, and its fields are not among Build's declared fields,
		// so SDK_INT and RELEASE are read directly.
		info.sdkIntVersion=String.valueOf(Build.VERSION.SDK_INT);
		info.SERIAL=infos.get("SERIAL");
		info.TAGS=infos.get("TAGS");
		info.TIME=infos.get("TIME");
		info.TYPE=infos.get("TYPE");
		info.USER=infos.get("USER");
		info.HOST=infos.get("HOST");
		info.releaseVersion=Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
		info.userAgent=System.getProperty("http.agent");
		// IMEI and DEVICE_ID both come from WwUtil.getImei, which is called once for each.
		info.IMEI= WwUtil.getImei();
		info.DEVICE_ID=WwUtil.getImei();
		return info;
    }

	/**
	 * BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage and needs API 21.
	 */
	public static int getBattery() {
		int ret = 0;
		BatteryManager batteryManager = null;
        batteryManager= (BatteryManager)WwUtil.APPLICATION_CONTEXT
                .getSystemService(Context.BATTERY_SERVICE);
		ret = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		return ret;
	}

	public static int getCpuCore() {
	    return Runtime.getRuntime().availableProcessors();
    }

    public static int getCurCoreFreq(int coreIndex) {
	    // Disk reads are allowed for this thread while the sysfs file is read, and the finally
	    // block restores the previous policy. A missing file, as for an offline core, leaves the
	    // result at 0.
	    StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
	    int freq = 0;
	    FileReader fr = null;
	    BufferedReader br = null;
	    try {
            fr = new FileReader(String.format(CurCorePath, coreIndex));
            br = new BufferedReader(fr);
	        freq = Integer.parseInt(br.readLine().trim());
            Log.d(TAG, "getCurCoreFreq: " + freq);
        } catch (FileNotFoundException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        } finally {
	        if (fr != null) {
	            try {
	                fr.close();
                } catch (IOException e) {
	                e.printStackTrace();
                }
            }
	        if (br != null) {
	            try {
	                br.close();
                } catch (IOException e) {
	                e.printStackTrace();
                }
            }
	        StrictMode.setThreadPolicy(oldPolicy);

        }
	    return freq;
	}

	public static int getCoreMaxFreq(int coreIndex) {
	    // Same pattern as getCurCoreFreq, but it reads the core's maximum frequency. A result of 0
	    // makes getMyProcessCpuUsage skip that core.
	    StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
	    int freq = 0;
	    FileReader fr = null;
	    BufferedReader br = null;
	    try {
            fr = new FileReader(String.format(CurCoreMaxPath, coreIndex));
            br = new BufferedReader(fr);
            freq = Integer.parseInt(br.readLine().trim());
            Log.d(TAG, "getCoreMaxFreq: " + freq);
        } catch (FileNotFoundException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        } finally {
	        if (fr != null) {
	            try {
	                fr.close();
                } catch (IOException e) {
	                e.printStackTrace();
                }
            }
	        if (br != null) {
	            try {
	                br.close();
                } catch (IOException e) {
	                e.printStackTrace();
                }
            }
	        StrictMode.setThreadPolicy(oldPolicy);
        }
	    return freq;
	}

    /**
     * Average over all cores of current frequency as a percentage of the core's max frequency.
     */
    public static float getMyProcessCpuUsage() {
        // All current frequencies are read first, then each core's maximum is read in the second
        // loop.
        int core = getCpuCore();
        List<Integer> freqs = new ArrayList<>();
        for (int i = 0; i < core; i++) {
            int freq = getCurCoreFreq(i);
            freqs.add(freq);
        }
        // Example: 4 cores gives divide = 0.25. A core at 1000000 of a 2000000 kHz max contributes
        // 100 * 0.25 * 1000000 / 2000000 = 12.5, so four such cores sum to 50. A core whose max
        // reads as 0 is skipped and contributes nothing.
        float divide = 1f / core;
        float sum = 0;
        for (int i = 0; i < core; i++) {
            float curCoreFreq = 100f * divide * freqs.get(i);
            int maxFreq = getCoreMaxFreq(i);
            if (maxFreq > 0) {
                sum += curCoreFreq / maxFreq;
            }
        }
        return sum;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMem() {
        // The property name comes from the Context constant reached through the instance, the same
        // value as Context.ACTIVITY_SERVICE.
        ActivityManager activityManager = (ActivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService(WwUtil.APPLICATION_CONTEXT.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memeryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memeryInfo);
        // Divides by 1000, not 1024, so 4000000000 bytes gives 4000000.
        return memeryInfo.totalMem / 1000;
    }

    public static long getAvailMem() {
        ActivityManager activityManager = (ActivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService(WwUtil.APPLICATION_CONTEXT.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memeryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memeryInfo);
        return memeryInfo.availMem / 1000;
    }

    public static long getTotalStorage() {
        // Adds the first two volumes and then divides by 1000. A missing or unmounted volume
        // contributes 0.
        return (getStorageInfo(0)[0] + getStorageInfo(1)[0])/ 1000;
    }

    public static long getAvailStorage() {
        return (getStorageInfo(0)[1] + getStorageInfo(1)[1])/ 1000;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long[] getStorageInfo(int volumeIndex) {
        long totalStorage = 0;
        long availStorage = 0;
        // The result is {total bytes, available bytes}. It stays {0, 0} unless external storage is
        // mounted and a path exists for volumeIndex.
        long[] ret = new long[]{totalStorage, availStorage};
        String path = getStoragePath(volumeIndex);
        // TextUtils.isEmpty already covers null, so any non-empty path from getStoragePath passes
        // that test.
        if (isSDCardMount() && !TextUtils.isEmpty(path) && path != null) {
            try {
                File file = new File(path);
                StatFs statFs = new StatFs(file.getPath());
                long count = statFs.getBlockCountLong();
                long size = statFs.getBlockSizeLong();
                long availCount = statFs.getAvailableBlocksLong();
                long avail = size * availCount;
                totalStorage = count * size;
                availStorage = avail;
                ret[0] = totalStorage;
                ret[1] = availStorage;
            } catch (IllegalArgumentException e) {
                WwLog.log(6, TAG, "getStorageInfo error " + e.getMessage());
            }
        }

        return ret;
    }

    public static boolean isSDCardMount() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Calls StorageManager.getVolumePaths through reflection. Index 0 takes the first path, and
     * index 1 takes the second only when it exists. Any other index returns null, and so does any
     * failure, such as the method being absent or the array being empty.
     */
    public static String getStoragePath(int volumeIndex) {
	    String[] paths = null;
        String path = null;
        StorageManager storageManager = (StorageManager)WwUtil.APPLICATION_CONTEXT.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method method = storageManager.getClass().getMethod("getVolumePaths");
            paths = (String[]) method.invoke(storageManager);
            switch (volumeIndex) {
                case 0:
                    path = paths[volumeIndex];
                    break;
                case 1:
                    if (paths.length > 1) {
                        path = paths[volumeIndex];
                    }
                    break;
                default:

            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        return path;
    }

    /**
     * Memory and storage are in units of 1000 bytes. Battery becomes text such as "85%". CPU usage
     * is formatted to two decimals, so 37.5 becomes "37.50%"; String.format uses the default
     * locale, so the decimal separator can differ.
     */
    public static DeviceInfo.DeviceStatusInfo getDeviceStatusInfo() {
        DeviceInfo.DeviceStatusInfo info = new DeviceInfo.DeviceStatusInfo();
        info.availMem = getAvailMem();
        info.totalMem = getTotalMem();
        info.availStorage = getAvailStorage();
        info.totalStorage = getTotalStorage();
        info.battery = getBattery()+"%";
        info.cpuUsage = String.format("%.2f", getMyProcessCpuUsage())+"%";
        return info;
    }

}
