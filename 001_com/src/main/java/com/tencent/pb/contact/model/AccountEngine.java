/*
 * Keeps the current account in process-wide static fields: the uuid, the phone, a config map keyed
 * by id and the last verify info. A uuid of 0 means not authed, and the phone starts as "0".
 * Config is loaded from AccountInfoDao the first time it is read, unless setConfig has already
 * supplied it. None of the fields are synchronized.
 */
package com.tencent.pb.contact.model;

import android.util.SparseArray;

import com.tencent.pb.account.AccountInfoDao;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.weworklocal.foundation.model.pb.Security;

public class AccountEngine
{
	private static String sPhone = "0";
	private static int sUuid;
    private static SparseArray<String> mConfig;
    private static Security.VerifyInfo mVerifyInfo;

    private static String TAG = "AccountEngine";

    public static int getUuid()
	{
        Log.d(TAG, "getUuid: ", sUuid);
		return sUuid;
	}

	public static void setUuid(final int uuid)
	{
        Log.d(TAG, "setUuid: ", AccountEngine.sUuid, uuid);
		AccountEngine.sUuid = uuid;
	}

	public static String getPhone()
	{
		return sPhone;
	}

	public static void setPhone(final String phone)
	{
		sPhone = phone;
	}

	public static String getAppId()
	{
		return VoipSdkStub.getPvmergeAppid();
	}

	public static boolean isAuthed()
	{
		// Authed only after setUuid has stored a nonzero value; setUuid(0) logs the account out as
		// far as this check is concerned.
		return sUuid != 0;
	}

    public static String getConfigById(int id)
    {
        return getConfig().get(id);
    }

    private static SparseArray<String> getConfig()
    {
        // Passing null to setConfig clears the map, so the next read reloads it from
        // AccountInfoDao.
        if(mConfig == null)
        {
            mConfig = new SparseArray<String>(2);
            AccountInfoDao.getActiveConfig(mConfig);
        }
        return mConfig;
    }

    public static void setConfig(SparseArray<String> config)
    {
        mConfig = config;
    }

    public static void setVerifyInfo(Security.VerifyInfo verifyInfo)
    {
        mVerifyInfo = verifyInfo;
    }

    public static Security.VerifyInfo getVerifyInfo()
    {
        return mVerifyInfo;
    }
}
