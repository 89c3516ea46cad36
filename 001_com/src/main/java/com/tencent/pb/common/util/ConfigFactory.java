/*
 * Hands out preference-backed IConfigManager instances keyed by the PREF_ names from one lazily
 * created singleton. Single-process getters build a ConfigManager with the flag false on first use
 * and cache it in a field, so callers share one instance. Multi-process getters pass true and
 * construct a new ConfigManager on every call, so nothing is cached. All managers use the
 * application context captured when the singleton was built.
 */
package com.tencent.pb.common.util;

import android.content.Context;
import android.util.Log;

import com.tencent.pb.common.config.IConfigManager;
import com.tencent.wework.common.utils.WwUtil;

@Deprecated
public final class ConfigFactory
{
	public static final String PREF_APP = "com.tencent.pb";
	public static final String PREF_CONTACT = "com.tencent.pb.contact";
	public static final String PREF_MSG = "com.tencent.pb.msg";
	public static final String PREF_DIAL = "com.tencent.pb.dial";
	public static final String PREF_COMMON = "com.tencent.pb.common";
	public static final String PREF_STATISTICS_COMMON = "com.tencent.pb.statistics.common";
	public static final String PREF_STATISTICS_EMERGENCY = "com.tencent.pb.statistics.emergency";
	public static final String PREF_DUALSIM = "com.tencent.pb.simmodel";
	public static final String PREF_TMP = "com.tencent.pb.tmp";
	public static final String PREF_MULTIPROC = "com.tencent.pb.multiproc";
	public static final String PREF_INTERCEPT = "com.tencent.pb.intercept";
	public static final String PREF_VOIPCALLLOG = "com.tencent.pb.voipcalllog";
	public static final String PREF_PUSH = "com.tencent.pb.push";
	public static final String PREF_DUALSIM_REPORT = "com.tencent.pb.dualsimreport";
	public static final String PREF_SINGLE_PUSH = "com.tencent.pb.push.single";
	public static final String PREF_AUDIO_AUTO_ADAPTER = "com.tencent.pb.audioadapter";
	public static final String PREF_VOICE_MSG = "com.tencent.wecall.voicemsg";

	private IConfigManager mPushConfig;
	private IConfigManager mCommonConfig;
	private IConfigManager mContactConfig;
	private IConfigManager mMsgConfig;
	private IConfigManager mDialConfig;
	private IConfigManager mAppConfig;

	/**
	 * Copied once in the constructor; if APPLICATION_CONTEXT is not yet set when getInstance first
	 * runs, this stays null for the life of the singleton.
	 */
	private Context mContext;

	private ConfigFactory()
	{
		mContext = WwUtil.APPLICATION_CONTEXT;
		// Logs both the field and its source so the two can be compared when initialization order
		// is in question.
		Log.w("init", "ConfigFactory onCreate " + " mContext: " + mContext
				+ " PhoneBookUtils.APPLICATION_CONTEXT: " + WwUtil.APPLICATION_CONTEXT);
	}

	/**
	 * Volatile is what lets the double-checked locking in getInstance publish a fully built
	 * instance to other threads.
	 */
	private volatile static ConfigFactory mFactory;
	public static ConfigFactory getInstance()
	{
		// The unlocked check skips synchronization once the instance exists; the second check
		// inside the lock stops two threads that both saw null from each creating one.
		if (mFactory == null)
		{
			synchronized (ConfigFactory.class)
			{
				if (mFactory == null)
					mFactory = new ConfigFactory();
			}
		}
		return mFactory;
	}

	/**
	 * 获取APP的配置,单进程
	 */
	public synchronized IConfigManager getAppConfig_SingleProcess()
	{
		// Created on first call and cached; synchronized on the factory so concurrent first calls
		// share one instance.
		if (mAppConfig == null)
		{
			mAppConfig = new ConfigManager(mContext, PREF_APP, false);
		}
		return mAppConfig;
	}

	/**
	 *
	 * @Description 获取联系人模块的配置,单进程
	 */
	public synchronized IConfigManager getContactConfig_SingleProcess()
	{
		if (mContactConfig == null)
		{
			mContactConfig = new ConfigManager(mContext, PREF_CONTACT, false);
		}
		return mContactConfig;
	}

    /**
     * @Description 获取短信模块的配置,单进程
     */
    public synchronized IConfigManager getMsgConfig_SingleProcess()
    {
        if (mMsgConfig == null)
        {
            mMsgConfig = new ConfigManager(mContext, PREF_MSG, false);
        }
        return mMsgConfig;
    }

    /**
     *
     * @Description 获取拨号模块的配置,单进程
     */
    public synchronized IConfigManager getDialConfig_SingleProcess()
    {
        if (mDialConfig == null)
        {
            mDialConfig = new ConfigManager(mContext, PREF_DIAL, false);
        }
        return mDialConfig;
    }

    /**
     * Not synchronized, unlike the getters above; the instance is still cached after the first
     * call.
     */
    public IConfigManager getCommonConfig_SingleProcess()
    {
        if (mCommonConfig == null)
        {
            mCommonConfig = new ConfigManager(mContext, PREF_COMMON, false);
        }
        return mCommonConfig;
    }

    public IConfigManager getPushConfig_SingleProcess()
    {
        if (mPushConfig == null)
        {
            // Uses PREF_SINGLE_PUSH, a different store name from the PREF_PUSH used by
            // getPushConfig_MultiProcess, so the two push configs do not refer to the same name.
            mPushConfig = new ConfigManager(mContext, PREF_SINGLE_PUSH, false);
        }
        return mPushConfig;
    }

	/**
	 * 上报统计数据存储Preference--SharePreference
	 */
	public IConfigManager getStatisticsCommonConfig_MultiProcess()
	{
		// A fresh ConfigManager on each call; callers that keep the result hold their own
		// instance.
		return new ConfigManager(mContext, PREF_STATISTICS_COMMON, true);
	}

	/**
	 * 用于保存上报的应急数据--Preference_SharePreference
	 */
	public IConfigManager getStatisticsEmergencyConfig_MultiProcess()
	{
		return new ConfigManager(mContext, PREF_STATISTICS_EMERGENCY, true);
	}

	public IConfigManager getTempConfig_MultiProcess()
	{
		return new ConfigManager(mContext, PREF_TMP, true);
	}

	public IConfigManager getMultiProcConfig_MultiProcess()
	{
		return new ConfigManager(mContext, PREF_MULTIPROC, true);
	}

	/**
	 * Each call builds a new manager; the synchronized modifier only serializes callers on the
	 * factory.
	 */
	public synchronized IConfigManager getDualSimConfig_MultiProcess()
	{
		return new ConfigManager(mContext, PREF_DUALSIM, true);
	}
	public synchronized IConfigManager getInterceptConfig_MultiProcess()
	{
        return new ConfigManager(mContext, PREF_INTERCEPT, true);
	}
	public synchronized IConfigManager getVoipCallLogConfig_MultiProcess()
	{
        return new ConfigManager(mContext, PREF_VOIPCALLLOG, true);
	}
	public synchronized IConfigManager getPushConfig_MultiProcess()
	{
        return new ConfigManager(mContext, PREF_PUSH, true);
	}
	public synchronized IConfigManager getDualSimReportConfig_MultiProcess()
	{
		return new ConfigManager(mContext, PREF_DUALSIM_REPORT, true);
	}

	/**
	 * Passes false like the single-process getters but is not cached, so each call returns a new
	 * manager.
	 */
	public IConfigManager getVoiceMsgConfig()
	{
		return new ConfigManager(mContext, PREF_VOICE_MSG, false);
	}

	public IConfigManager getAudioAutoAdapterConfig()
	{
		// Passes true, the same flag as the _MultiProcess getters.
		return new ConfigManager(mContext, PREF_AUDIO_AUTO_ADAPTER, true);
	}

	public IConfigManager getAppCommonConfig()
	{
		// Returns the cached PREF_COMMON manager, the same object as
		// getCommonConfig_SingleProcess.
		return getCommonConfig_SingleProcess();
	}
}
