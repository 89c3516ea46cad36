/*
 * Keeps one continuous location-reporting entry per agent id, and each entry registers its
 * listener with RequestLocationEngine at a 10-second interval. The entries are written to shared
 * preferences after each change. The constructor rebuilds them by replaying startPersistanceLbs
 * for each stored entry, so the first getInstance call restores what was saved earlier. Entries
 * leave through stopPersistanceLbs, through onUploadRefused unless only one entry remains, or all
 * at once when the logout observer fires.
 */
package com.tencent.wework.location.persistence;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.lifecycle.Observer;

import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.function.location.RequestLocationEngine;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责持续上报定位的用户维度的逻辑
 * 单例模式
 * 主线程调用
 */
public class JsLbsPersistanceManager {

	//用户维度持续定位的时间间隔时时间间隔
	public static final long TIME_INTEVAL = 10 * 1000;

	public static final String TAG = "JsLbsPersistanceManager";

	private static final String SPLIT_OBJECT = ";";

	//key是agentid
	//保留所有用户维度持续定位
	private Map<Integer, LbsPersistanceItem> mAgentId2ItemMap = new HashMap<>();

	//true表示定位成功，false表示定位失败
	private boolean mIsLocationOk = true;

	//是否只有一个后台拒绝的应用
	private boolean mIsOnlyOneRefusedApp = false;

	//单例模式
	private JsLbsPersistanceManager() {
		// Each saved entry goes through startPersistanceLbs, which saves to disk and registers the
		// logout observer just as a fresh start does.
		recoveryFromDisk();
	}

	/**
	 * 方便获取单例
	 */
	public interface Holder {
		/**
		 * Interface fields are implicitly static final. The instance is created when Holder is
		 * first initialized, that is on the first getInstance call.
		 */
		JsLbsPersistanceManager sInstance = new JsLbsPersistanceManager();
	}

	/**
	 * 获取单例
	 *
	 * @return
	 */
	@MainThread
	public static JsLbsPersistanceManager getInstance() {
		return Holder.sInstance;
	}

	/**
	 * 仅仅用于测试环境
	 */
	public void mockTest() {
		// Starts three agent ids with lbsType 0 and level 3. Each still faces the app-info and
		// switch checks in startPersistanceLbs, so an id without app info returns false.
		WwLog.d(TAG, "mockTest");
		//仅仅用于测试
		startPersistanceLbs(1000003, 0, 3);
		startPersistanceLbs(1000005, 0, 3);
		startPersistanceLbs(1000004, 0, 3);
	}



	/**
	 * 开始用户维度持续定位
	 * 该接口可以被调用无数次，只需要注意更新lbstype和requestlevel
	 * 该接口必须有agentId
	 *
	 * @param agentId      agentId
	 * @param lbsType      lbsType
	 * @param requestLevel requestLevel
	 * @return 成功失败
	 */
	@MainThread
	public boolean startPersistanceLbs(int agentId, int lbsType, int requestLevel) {
		WwLog.d(TAG, "startPersistanceLbs agentId=" + agentId + ",lbsType=" + lbsType + ",requestLevel=" + requestLevel);
		// These checks run for new and existing entries alike, so an app whose report switch is
		// off is refused even if it was saved earlier. During recovery such an entry is not
		// re-added and drops out of storage at the next save.
		AppItemData appItemData = OpenApiEngine.getAppInfoFromAgentId(agentId);
		if (appItemData == null) {
			WwLog.e(TAG, "startPersistanceLbs appItemData==null");
			return false;
		}
		if (appItemData.isReportRealTimeLocation == 0) {
			WwLog.e(TAG, "startPersistanceLbs 应用未打开上报持续定位开关,agentId=" + agentId);
			return false;
		}
		LbsPersistanceItem item = mAgentId2ItemMap.get(agentId);
		if (item != null) { //已经有了
			if (item.isUploadLocationRefuse) { //如果后台拒绝了该应用，就不再打开
				WwLog.e(TAG, "startPersistanceLbs isUploadLocationRefuse 后台拒绝该应用,agentId=" + agentId);
				return false;
			}
			// The first branch only logs; the second takes the new type for addListen below.
			if (item.lbsType == lbsType && item.agentId == item.appid) {
				WwLog.i(TAG, "startPersistanceLbs already contain, reopen agentId = " + agentId);
			} else {
				WwLog.i(TAG, "startPersistanceLbs update item info agentId = " + agentId);
				item.lbsType = lbsType;
			}
		} else { //不存在，新建
			item = new LbsPersistanceItem(agentId, lbsType, appItemData.getAppId(), appItemData.appName, appItemData.iconUrl);
			mAgentId2ItemMap.put(agentId, item);
		}
		// Runs on every successful start, including repeat calls for an existing entry.
		// requestLevel is not stored on the item, so only this call sees it.
		RequestLocationEngine.getInstance().addListen(item.listener, item.lbsType, requestLevel, TIME_INTEVAL, true);
		// Rewrites the whole stored string from the current map.
		save2Disk();
		AccountHelper.observeLogoutNotify(mLogoutObserver); //注册登出通知
		return true;
	}

	/**
	 * 停止所有的持续定位
	 * 主线程
	 */
	@MainThread
	public void storpAllPersistanceLbs() {
		WwLog.i(TAG, "storpAllPersistanceLbs");
		// The keys are copied first because stopPersistanceLbs removes from the map, and removing
		// while iterating the live key set would throw ConcurrentModificationException.
		for (Integer x : new ArrayList<>(mAgentId2ItemMap.keySet())) {
			stopPersistanceLbs(x);
		}
	}

	/**
	 * 停止用户维度持续定位
	 *
	 * @param agentId 必须为agentId
	 */
	@MainThread
	public void stopPersistanceLbs(int agentId) {
		WwLog.i(TAG, "stopPersistanceLbs agentId=" + agentId);
		if (mAgentId2ItemMap.containsKey(agentId)) {
			LbsPersistanceItem item = mAgentId2ItemMap.get(agentId);
			// containsKey can be true while the value is null, since HashMap accepts null values.
			if(item==null){
				WwLog.w(TAG,"stopPersistanceLbs item==null");
				return;
			}
			RequestLocationEngine.getInstance().removeListen(item.listener, true);
			mAgentId2ItemMap.remove(item.agentId);
			save2Disk();
		} else {
			WwLog.w(TAG, "stopPersistanceLbs agentId not exist");
		}
	}

	/**
	 * 后台拒绝了该应用提交位置
	 *
	 * @param agentId
	 */
	@MainThread
	public void onUploadRefused(int agentId) {
		WwLog.d(TAG, "onUploadRefused agentId=" + agentId);
		if (mAgentId2ItemMap.containsKey(agentId)) {
			LbsPersistanceItem item = mAgentId2ItemMap.get(agentId);
			if(item==null){
				WwLog.w(TAG,"onUploadRefused item==null");
				return;
			}
			RequestLocationEngine.getInstance().removeListen(item.listener);
			// With a single entry, that entry stays in the map and on disk, so isPersistenceLbsOn
			// stays true and isOnlyOneRefusedApp can report it. With more entries, the refused one
			// is dropped and the rest are saved.
			if (mAgentId2ItemMap.size() == 1) { //如果只剩下了自己这个,自己来关闭,不去移除mAgentId2ItemMap
				WwLog.d(TAG, "onUploadRefused 保留最后一个给用户自己关闭, item=" + item);
			} else {
				WwLog.d(TAG, "onUploadRefused reomve item" + item);
				mAgentId2ItemMap.remove(item.agentId);
				save2Disk();
			}
		} else {
			WwLog.w(TAG, "onUploadRefused agentId not exist");
		}
	}

	public List<LbsPersistanceItem> getItemList() {
		List<LbsPersistanceItem> list = new ArrayList<>(mAgentId2ItemMap.values());
		WwLog.d(TAG, "getItemList=" + list.toString());
		return list;
	}

	/**
	 * 标识持续定位的开关是否开着
	 *
	 * @return true 表示持续定位开着，false表示持续定位关着
	 */
	public boolean isPersistenceLbsOn() {
		// Refused entries still in the map count too, so a single kept refused entry still reads
		// as on.
		return mAgentId2ItemMap != null && !mAgentId2ItemMap.isEmpty();
	}


	//将agentid列表保存到硬盘
	private void save2Disk() {
		// Entries are joined with ";" with no trailing separator, so two entries give "A;B". An
		// empty map saves an empty string, which recoveryFromDisk treats as nothing to restore.
		// HashMap order is not fixed, so entry order may differ between saves.
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (LbsPersistanceItem item : mAgentId2ItemMap.values()) {
			if (!first) {
				builder.append(SPLIT_OBJECT);
			}
			builder.append(item.getDiskStr());
			first = false;
		}
		String lbs = builder.toString();
		WwLog.d(TAG, "save2Disk,lbs=" + lbs);
		SharedPreferenceUtil.savePersistenceLbs(lbs);
	}

	//从磁盘恢复数据即批量调用startPersistanceLbs
	private void recoveryFromDisk() {
		String persistenceLbs = SharedPreferenceUtil.getPersistenceLbs();
		mAgentId2ItemMap.clear();
		if (TextUtils.isEmpty(persistenceLbs)) { //没有需要恢复的，非默认开启
			return;
		}
		// Empty pieces, as from "A;;B" or a trailing ";", are skipped, and pieces that
		// instanceFromDiskStr turns into null are dropped.
		String[] splits = persistenceLbs.split(SPLIT_OBJECT);
		for (String x : splits) {
			if (TextUtils.isEmpty(x)) {
				continue;
			}
			LbsPersistanceItem item = LbsPersistanceItem.instanceFromDiskStr(x);
			if (item != null) {
				// Uses level 3 because no request level is kept on the item. Each successful start
				// also saves, so the stored string is rebuilt from the entries restored so far.
				startPersistanceLbs(item.agentId, item.lbsType, 3);
			}
		}
		WwLog.d(TAG, "recoveryFromDisk,mAgentId2ItemMap=" + mAgentId2ItemMap.toString());
	}

	private Observer<Boolean> mLogoutObserver = new Observer<Boolean>() {
		@Override
		public void onChanged(Boolean aBoolean) {
			WwLog.d(TAG, "mLogoutObserver onChanged", aBoolean);
			if (aBoolean) {
				onLogout();
			}
		}
	};

	//登出检测
	private void onLogout() {
		// The stop is posted so that the @MainThread methods run on the main thread, whichever
		// thread delivers the notification.
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				WwLog.w(TAG, "onLogout 用户未登陆，移除所有持续上报");
				JsLbsPersistanceManager.getInstance().storpAllPersistanceLbs();
			}
		});
	}

	public boolean isLocationOk() {
		return mIsLocationOk;
	}

	public void setIsLocationOk(boolean ok) {
		mIsLocationOk = ok;
	}

	//true,只有一个应用后台拒绝了上报
	public boolean isOnlyOneRefusedApp() {
		// Returns true only when exactly one entry exists and that entry is flagged as refused.
		if (mAgentId2ItemMap.size() != 1) {
			return false;
		}
		LbsPersistanceItem firstItem = null;
		// Takes the single value. The null check below covers a null value stored in the map.
		for (LbsPersistanceItem item : mAgentId2ItemMap.values()) {
			firstItem = item;
			break;
		}
		if (firstItem == null) {
			return false;
		}
		return firstItem.isUploadLocationRefuse;
	}
}
