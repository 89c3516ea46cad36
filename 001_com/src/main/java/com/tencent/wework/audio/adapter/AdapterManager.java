/*
 * Lazily builds one audio adapter, wires it to an AssistorImpl and caches it in a process-wide
 * singleton, so later getAudioAdapter or getRecordAdapter calls reuse the same pair until
 * refreshAdapter clears both. It also keeps a local jar version and a sync time in the
 * single-process common config, and clearLocalJar resets that version and deletes both jar files
 * under getJarDir.
 */
package com.tencent.wework.audio.adapter;

import com.tencent.wework.common.utils.Log;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecall.audio.adapter.IRecordAdapter;
import com.tencent.wework.audio.adapter.impl.AudioAdapter;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.IConfigManager;

import java.io.File;

public class AdapterManager implements ITPFEventListener {

    private static final String TAG = "PbAudio.AdapterManager";

    private static final String JAR_NAME = "adapter.jar";
    private static final String JAR_UPDATE_NAME = "adapter_update.jar";

    private static final String DEFAULT_MAIN_CLASS = "com.tencent.wecall.audio.adapter.update.AudioAdapter";

    private static AdapterManager sInstance;

    private IAudioAdapter sAudioAdapter = null;
    private AssistorImpl sAssitorImpl = null;

    /**
     * The null check is repeated inside the class lock so that two threads racing on first use do
     * not both construct a manager.
     */
    public static AdapterManager getInstance()
    {
        if(sInstance == null)
        {
            synchronized(AdapterManager.class)
            {
                if(sInstance == null)
                {
                    sInstance = new AdapterManager();
                }
            }
        }
        return sInstance;
    }

    private static final String CONFIG_KEY_JAR_VERSION = "config_key_jar_version";

    private static final String AUDIO_ADAPTER_SYNC_TIME
                             = "audio_adapter_sync_time";

    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private static final int CHECK_UPDATE_PERIOD = 1000 * 60 * 60 * 24;
    private long mLastCheckTime;

    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj) {
    }

    private AdapterManager() {
    }

    private File getJarFile() {
        String jarDir = getJarDir();
        return new File((jarDir + "/" + JAR_NAME));
    }

    private File getJarUpdateFile() {
        String jarDir = getJarDir();
        return new File((jarDir + "/" + JAR_UPDATE_NAME));
    }

    /**
     * Synchronized so concurrent first callers share one adapter; the assistor is created only if
     * none is cached, and it is set on the adapter before the adapter is stored and returned.
     */
    synchronized
    public IAudioAdapter getAudioAdapter() {
        Log.w(TAG, "getAudioAdapter");
        if(sAudioAdapter != null){
            return sAudioAdapter;
        }
        Log.w(TAG, "use default adapter!");
        IAudioAdapter audioAdapter = new AudioAdapter();
        if(sAssitorImpl == null) {
            sAssitorImpl = new AssistorImpl();
        }
        audioAdapter.setAssist(sAssitorImpl);
        sAudioAdapter = audioAdapter;
        return sAudioAdapter;
    }
    
    /**
     * Only drops the cached references; the next getAudioAdapter call then creates a fresh adapter
     * and assistor.
     */
    public void refreshAdapter() {
       sAssitorImpl = null;
       sAudioAdapter = null;
    }

    public IRecordAdapter getRecordAdapter() {
        return getAudioAdapter().getRecordAdapter();
    }

    private final IConfigManager getConfigManager() {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess();
    }

    /**
     * The version is set to 0 rather than removed, so getLocalVersion afterwards returns 0 instead
     * of its default of 1.
     */
    public final void clearLocalJar() {
        setLocalVersion(0);
        FileUtil.deleteFile(getJarFile().getAbsolutePath());
        FileUtil.deleteFile(getJarUpdateFile().getAbsolutePath());
    }

    public final int getLocalVersion() {
        // Returns 1 when no version has been stored.
        return getConfigManager().getInt(CONFIG_KEY_JAR_VERSION, 1);
    }

    private final void setLocalVersion(int localVersion) {
        getConfigManager().setInt(CONFIG_KEY_JAR_VERSION, localVersion);
    }

    public void saveSyncTime(long syncTime) {
        getConfigManager().setLong(AUDIO_ADAPTER_SYNC_TIME, syncTime);
    }

    private long getSyncTime() {
        return getConfigManager().getLong(AUDIO_ADAPTER_SYNC_TIME, 0L);
    }

    private final String getJarDir() {
    	return "";
    }

}
