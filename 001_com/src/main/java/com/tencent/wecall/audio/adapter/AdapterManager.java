/*
 * Loads the audio adapter, preferring a class from a jar downloaded into internal storage and
 * falling back to the built-in AudioAdapter when that jar is absent or fails to load. A staged
 * download, adapter_update.jar, replaces adapter.jar only while a new adapter is being built,
 * which happens when the cached instance is null: on first use, or after refreshAdapter, which a
 * network event can trigger. New jars arrive through asyncSaveJarFileBackstage, which checks the
 * MD5, writes the staged file, test-loads it and stores its version in the audio auto-adapter
 * config. checkAndUpdate throttles update checks using a persisted sync time. The cached adapter
 * and assistor are read and written in the synchronized getAudioAdapter and refreshAdapter.
 */
package com.tencent.wecall.audio.adapter;

import android.text.TextUtils;

import com.tencent.pb.common.config.IConfigManager;
import com.tencent.pb.common.config.PbConfig;
import com.tencent.pb.common.util.ConfigFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.StatisticsUtil;
import com.tencent.pb.launch.AppCore;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.audio.adapter.impl.AudioAdapter;
import com.tencent.wework.audio.adapter.IAudioAdapter;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class AdapterManager implements ITPFEventListener {
    private static final String TAG = "PbAudio.AdapterManager";
    /**
     * Config key for the version of the installed jar; when it is absent, getLocalVersion gives
     * DEFAULT_VER.
     */
    private static final String CONFIG_KEY_JAR_VERSION = "config_key_jar_version";

    /**
     * Class looked up in both the installed and the staged jar; it is created with newInstance, so
     * it needs an accessible no-argument constructor.
     */
    private static final String DEFAULT_MAIN_CLASS = "com.tencent.wecall.audio.adapter.update.AudioAdapter";
    private static final String JAR_NAME = "adapter.jar";
    /**
     * Staged download, written by asyncSaveJarFileBackstage and moved over adapter.jar the next
     * time getAudioAdapter builds an adapter.
     */
    private static final String JAR_UPDATE_NAME = "adapter_update.jar";
    private static final int DEFAULT_VER = 1;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, one day, which still fits in an int; it is the minimum gap
     * between automatic update checks.
     */
    private static final int CHECK_UPDATE_PERIOD = 24 * 3600 * 1000;
    private static final String AUDIO_ADAPTER_SYNC_TIME = "audio_adapter_sync_time";
    
    /**
     * In-memory only, so the 5-second debounce in checkAndUpdate starts over with each new
     * manager.
     */
    private long mLastCheckTime = 0;

    /**
     * Cached adapter; null until the first getAudioAdapter call and again after refreshAdapter.
     */
    private IAudioAdapter sAudioAdapter = null;
    private AssistorImpl sAssitorImpl = null;

    private static volatile AdapterManager sInstance = null;
    /**
     * Double-checked locking on a volatile field, so one manager is created and registered as a
     * listener even when threads race on first access.
     */
    public static AdapterManager getInstance() {
        if (sInstance == null) {
            synchronized(AdapterManager.class) {
                if (sInstance == null) {
                    sInstance = new AdapterManager();
                }
            }
        }
        return sInstance;
    }
    
    private AdapterManager() {
        // The singleton registers itself, so onTPFEvent receives every network-topic event for the
        // life of the manager.
        WwUtil.getEventCenter().registerEventListener(this, new String[]{"topic_network_event"});
    }

    /**
     * Creates the internal files directory if it is missing, because the jar writes and
     * DexClassLoader's optimized output both need it.
     */
    private final String getJarDir() {
        String dir = FileUtil.getInternalFileDir();
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    private File getJarFile() {
        String dir = getJarDir();
        StringBuilder stringBuilder = new StringBuilder(dir);
        stringBuilder.append("/").append(JAR_NAME);
        return new File(stringBuilder.toString());
    }
    
    private File getJarUpdateFile() {
        String dir = getJarDir();
        StringBuilder stringBuilder = new StringBuilder(dir);
        stringBuilder.append("/").append(JAR_UPDATE_NAME);
        return new File(stringBuilder.toString());
    }

    /**
     * Synchronized so that the preload thread and direct callers build at most one adapter; after
     * the first build, the cached one is returned.
     */
    public synchronized IAudioAdapter getAudioAdapter() {
        Log.w(TAG, "getAudioAdapter");
        if (sAudioAdapter != null) {
            return sAudioAdapter;
        }
        
        File fileUpdate = getJarUpdateFile();
        File fileJar = getJarFile();
        // A staged regular file replaces the installed jar. Anything else at that path, such as a
        // directory, is deleted instead, so it cannot block later downloads.
        if (fileUpdate.exists()) {
                if (fileUpdate.isFile()) {
                    FileUtil.deleteFile(fileJar.getAbsolutePath());
                    FileUtil.moveFile(fileUpdate.getAbsolutePath(), fileJar.getAbsolutePath());
                } else {
                    FileUtil.deleteFile(fileUpdate.getAbsolutePath());
                }
        }
        
        IAudioAdapter audioAdapter = getAudioAdapterFromFile(fileJar, DEFAULT_MAIN_CLASS);
        if (audioAdapter == null) {
            Log.w(TAG, "use default adapter!");
            audioAdapter = new AudioAdapter();
            
            // With no jar on disk, a stored version above the default would still be sent as
            // jarVer in the next config request, so it is lowered to DEFAULT_VER.
            if (!fileJar.exists() && getLocalVersion() > DEFAULT_VER) {
                setLocalVersion(DEFAULT_VER);
            }
        } else {
            if (PbConfig.IS_TEST_AUDIO_AUTO_ADAPTER) {
            }
        }
        // The assistor is reused across rebuilds until refreshAdapter clears it.
        if (sAssitorImpl == null) {
            sAssitorImpl = new AssistorImpl();
        }
        audioAdapter.setAssist(sAssitorImpl);
        
        sAudioAdapter = audioAdapter;
        
        // Produces a string such as "localVersion=1,jarVersion=1,defaultVersion=1" for both the
        // log and the statistics record.
        String versionInfo = "localVersion=" + getLocalVersion() + ",jarVersion="+ sAudioAdapter.getVersion() +",defaultVersion=" + DEFAULT_VER;
        Log.w(TAG, versionInfo);
        StatisticsUtil.addEmergencyRecord(2234, 3, versionInfo);
        return sAudioAdapter;
    }

    /**
     * Warms the adapter without blocking the caller. The unlocked null check is only a fast path;
     * getAudioAdapter checks again under its lock, so overlapping preloads do not build twice.
     */
    public void preload() {
        if (sAudioAdapter != null) {
            return;
        }

        Log.w(TAG, "preload begin...");
        AppCore.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                getAudioAdapter();
                Log.w(TAG, "preload finished!");
            }
        });
    }

    private IAudioAdapter getAudioAdapterFromFile(File fileJar, String mainClass) {
        if (!fileJar.exists()) {
            return null;
        }
        Log.w(TAG, "jar file exists!");
        // The app's class loader is the parent, so IAudioAdapter inside the jar resolves to the
        // app's own interface and the cast below succeeds.
        DexClassLoader dcl = new DexClassLoader(fileJar.getAbsolutePath(), FileUtil.getInternalFileDir(), null, WwUtil.APPLICATION_CONTEXT.getClassLoader());
        try {
            Class<?> clazz = dcl.loadClass(mainClass);
            IAudioAdapter audioAdapter = (IAudioAdapter)clazz.newInstance();
            return audioAdapter;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, e.toString());
        }
        return null;
    }

    /**
     * Clearing both fields makes the next getAudioAdapter promote any staged jar and attach a new
     * assistor.
     */
    public synchronized void refreshAdapter() {
        sAssitorImpl = null;
        sAudioAdapter = null;
    }
    
    //////////////////////////////////////////
    // delegate methods
    public IRecordAdapter getRecordAdapter() {
        // The first call builds the adapter, which includes file moves and class loading, on the
        // caller's thread.
        return getAudioAdapter().getRecordAdapter();
    }

    //////////////////////////////////////////
    // check and update
    public void checkAndUpdate(boolean bForce) {
        Log.d(TAG, "checkAndUpdate");
        // Unforced calls pass two gates: a 5-second debounce, and one day since the saved sync
        // time. For example, if the last sync was at T, a call at T+3,600,000 returns early,
        // although mLastCheckTime is still updated.
        if (!bForce) {
            long now = System.currentTimeMillis();
            if (now - mLastCheckTime < 5000) {
                return;
            }
            mLastCheckTime = now;
            if (!PbConfig.IS_TEST_AUDIO_AUTO_ADAPTER && now - getInstance().getSyncTime() < CHECK_UPDATE_PERIOD) {
                return;
            }
        }
        // Forced calls skip both gates.
        AudioAdapterNetHelper.getInstance().checkAudioAdapterForstage();
    }

    //////////////////////////////////////////
    // property 
    private final IConfigManager getConfigManager() {
        return  ConfigFactory.getInstance().getAudioAutoAdapterConfig();
    }
    
    public final void clearLocalJar() {
            // Stores 0 instead of DEFAULT_VER. Because getAudioAdapter only lowers versions above
            // DEFAULT_VER, the stored value stays 0, and 0 is what the next request reports.
            setLocalVersion(0);
            FileUtil.deleteFile(getJarFile().getAbsolutePath());
            FileUtil.deleteFile(getJarUpdateFile().getAbsolutePath());
    }
    
    public final int getLocalVersion() {
        return getConfigManager().getInt(CONFIG_KEY_JAR_VERSION, DEFAULT_VER);
    }

    private final void setLocalVersion(int version) {
        getConfigManager().setInt(CONFIG_KEY_JAR_VERSION, version);
    }
    
    public void saveSyncTime(long time) {
        // The day-long gate in checkAndUpdate is measured from this value. AudioAdapterNetHelper
        // saves it whenever a reply of the expected type arrives.
        getConfigManager().setLong(AUDIO_ADAPTER_SYNC_TIME, time);
    }
    
    private long getSyncTime() {
        return getConfigManager().getLong(AUDIO_ADAPTER_SYNC_TIME, 0L);
    }

    /**
     * The arguments are checked on the caller's thread, while hashing, writing and test-loading
     * run on the thread pool. ver is only logged; newver becomes the stored version.
     */
    public void asyncSaveJarFileBackstage(final String ver, final String newver, final byte[] data, final String md5) {
        if (data == null || data.length == 0) {
            Log.d(TAG, "asyncSaveJarFileBackstage: data null");
            return;
        }
        
        Log.d(TAG, "asyncSaveJarFileBackstage:" + ver);
        if (TextUtils.isEmpty(newver) || TextUtils.isEmpty(md5)) {
            Log.w(TAG, "asyncSaveJarFileBackstage: argument wrong,ver=" + newver + ",md5=" + md5);
            return;
        }
        
        AppCore.getThreadPool().execute(new Runnable() {
            
            @Override
            public void run() {
                boolean isSuccess = false;
                FileOutputStream fos = null;
                try {
                    byte[] bb = MessageDigest.getInstance("MD5").digest(data);
                    // The digest is compared as lowercase hex with exact equality, so an md5
                    // argument that differs only in letter case is rejected.
                    String strmd5 = StringUtil.Bytes2HexString(bb).toLowerCase();
                    if (!TextUtils.isEmpty(strmd5) && strmd5.equals(md5)) {
                        File fileJar = getJarUpdateFile();
                        // Any earlier staged file is deleted and the new one is written in
                        // non-append mode, so bytes from a previous download cannot remain.
                        FileUtil.deleteFile(fileJar.getAbsolutePath());
                        fos = new FileOutputStream(fileJar.getAbsolutePath(), false);
                        fos.write(data);
                        isSuccess = true;
                    } else {
                        Log.d(TAG, "asyncSaveJarFileBackstage: md5 miss match");
                        // This return still runs the finally block; fos is null there, so nothing
                        // is closed.
                        return ;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Exception asyncSaveJarFile:" + e.toString());
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the stream even when the write throws.
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.w(TAG, "Exception asyncSaveJarFile close:" + e.toString());
                            e.printStackTrace();
                        }
                    }
                }
                Log.w(TAG, "asyncSaveJarFileBackstage isSuccess:" + isSuccess);
                if (!isSuccess) {
                    return;
                }
                // A failed validation is only logged, and the stored version is left as it was.
                if (!testUpdateValidationBackstage(newver)) {
                    Log.w(TAG, "testUpdateValidationBackstage failed");
                    return;
                }
            }
        });
    }

    /**
     * Instantiates the main class from the staged jar in a separate class loader only to prove it
     * loads, then discards the instance. newver "3" stores 3; "v3" fails to parse, so the jar's
     * own getVersion() is stored. This value is what the next config request reports, even before
     * the jar is promoted.
     */
    private boolean testUpdateValidationBackstage(String newver) {
        IAudioAdapter audioAdapter = getAudioAdapterFromFile(getJarUpdateFile(), DEFAULT_MAIN_CLASS);
        if (null == audioAdapter) return false;
        int ver = 0;
        try {
            ver = Integer.parseInt(newver);
        } catch (Exception e) {
            ver = audioAdapter.getVersion();
        }
        getInstance().setLocalVersion(ver);
        return true;
    }

    @Override
    public void onTPFEvent(String topic, int cmd, int subcmd, int errorCode, Object obj) {
        // Only one combination of command and subcommand on the network topic drops the cached
        // adapter; all other events are ignored.
        if ("topic_network_event".equals(topic)) {
            if(cmd == 29){
                if(subcmd == 2){
                    refreshAdapter();
                }
            }
        }
    }
}
