/*
 * Builds the app list in one of three modes and opens Wx apps. trimList follows the mode set
 * through setMode. It filters the three platform lists by OpenApiEngine's hidden flag and merges
 * them. It then adds group headers, separator rows and start/end marks, recording whether hidden
 * apps exist and whether editing is possible. formatList, formatHideUserCustomList and
 * formatTerminalData are the shared formatting steps. openWxApp is a static launcher that maps the
 * caller's scene to a report scene number.
 */
package com.tencent.wework.setting.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IWxApp;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.OpenapiDef;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.FailCallback;

public class EnterpriseAppMainHelper extends EnterpriseAppBaseHelper {

	private static final String TAG = "EnterpriseAppMainHelper";
	public interface Mode {
		int MODE_NORMAL = 0;
		int MODE_EDITING = 1;
		int MODE_HIDDEN = 2;
	}

	/**
	 * Results of the last trimList run; they are reset at its start and read through the getters
	 * below.
	 */
	private boolean mHasHiddenApp;
	private boolean mEditable;
	private boolean mIsEditing;
	private boolean mHasBanner;

	private int mMode = Mode.MODE_NORMAL;

	public EnterpriseAppMainHelper(IEnterpriseAppData dataSource) {
		super(dataSource);
	}

	public boolean isEditable() {
		return mEditable;
	}

	public boolean isEditing() {
		return mIsEditing;
	}

	public boolean hasHiddenApp() {
		return mHasHiddenApp;
	}

	public void setHasBanner(boolean hasBanner) {
		this.mHasBanner = hasBanner;
	}

	/**
	 * Changing the mode immediately rebuilds the list through refreshData.
	 */
	@Override
	public void setMode(int mode) {
		mMode = mode;
		refreshData();
	}

	@Override
	public void setCheckin(Activity context, int appOpenId) {
	}

	public int getMode() {
		return mMode;
	}

	/**
	 * Without group order, items whose group name is null never match, so each such item gets its
	 * own header in formatList.
	 */
	private boolean isSameGroup(AppItemData a, AppItemData b) {
		if (a == null || b == null) {
			return false;
		}
		if (mUseGroupOrder) {
			return a.getGroupOrder() == b.getGroupOrder();
		}
		return a.getGroupIndex() == b.getGroupIndex() && a.getGroupName() != null && a.getGroupName().equals(b.getGroupName());
	}

	/**
	 * Prefixes each run of same-group items with a header: a type 5 row titled with the group
	 * name, or a type 3 row when the name is empty; e.g. [a(Tools), b(Tools), c(no name)] becomes
	 * [Tools, a, b, type 3, c].
	 */
	@Override
	protected List<AppItemData> formatList(List<AppItemData> list) {
		List<AppItemData> ret = new ArrayList<>();

		AppItemData info;

		AppItemData pre = null;
		for (AppItemData item : list) {
			if (pre == null || !isSameGroup(item, pre)) {
				String title = StringUtil.toString(item.getGroupName());
				if (TextUtils.isEmpty(title)) {
					info = new AppItemData(3);
				} else {
					info = new AppItemData(5);
					info.appName = title;
				}
				ret.add(info);
			}
			ret.add(item);
			pre = item;
		}
		return ret;
	}

	/**
	 * Puts a type 3 row before every user-custom item except the list's first, e.g. [x, u1, u2]
	 * becomes [x, type 3, u1, type 3, u2]; null gives an empty list.
	 */
	private List<AppItemData> formatHideUserCustomList(List<AppItemData> list) {
		List<AppItemData> ret = new ArrayList<>();
		if (list != null) {
			int idx = 0;
			for (AppItemData item : list) {
				if (idx > 0 && item.isUserCustom()) {
					ret.add(new AppItemData(3));
				}
				ret.add(item);
				idx++;
			}
		}
		return ret;
	}

	/**
	 * Marks in place; a single item gets both marks, and an empty list is returned as is.
	 */
	private List<AppItemData> formatTerminalData(List<AppItemData> list) {
		if (!WwUtil.isEmpty(list)) {
			AppItemData first = WwUtil.getFirstOne(list);
			first.setStart(true);
			AppItemData end = WwUtil.getLastOne(list);
			end.setEnd(true);
		}
		return list;
	}

	@Override
	protected List<AppItemData> trimList(List<AppItemData> thirdPlatformList, List<AppItemData> microAppList, List<AppItemData> otherPlatformList) {

		List<AppItemData> ret = new ArrayList<>();

		AppItemData info = null;
		List<AppItemData> dataList = null;

		// Flags are recomputed on every build; any mode other than normal leaves mEditable false,
		// and only editing mode sets mIsEditing.
		mEditable = false;
		mIsEditing = false;
		mHasHiddenApp = false;

		switch (mMode) {
            case Mode.MODE_NORMAL: {
                // True when micro apps or other-platform apps exist, which alone makes the list
                // editable.
                boolean hasSeperator = !(WwUtil.isEmpty(microAppList) && WwUtil.isEmpty(otherPlatformList));
                for (AppItemData data : thirdPlatformList) {
                    // Clears start/end marks left from an earlier pass; normal mode sets none
                    // afterwards.
                    data.setStart(false);
                    data.setEnd(false);
                    if (OpenApiEngine.isHiddenApp(data)) {
                        mHasHiddenApp = true;
                    } else {
                        // Remove-then-add keeps one entry per equal item, moved to its latest
                        // position, so an app in two source lists appears once.
                        ret.remove(data);
                        ret.add(data);
                    }
                }

                for (AppItemData data : microAppList) {
                    data.setStart(false);
                    data.setEnd(false);
                    if (OpenApiEngine.isHiddenApp(data)) {
                        mHasHiddenApp = true;
                    } else {
                        ret.remove(data);
                        ret.add(data);
                    }
                }

                for (AppItemData data : otherPlatformList) {
                    data.setStart(false);
                    data.setEnd(false);
                    if (OpenApiEngine.isHiddenApp(data)) {
                        mHasHiddenApp = true;
                    } else {
                        ret.remove(data);
                        ret.add(data);
                    }
                }
                ret = formatList(ret);

                boolean hasAppHideConfig = OpenApiEngine.hasAppHideConfig();
                isCurrentCorpVerified();
                hasMoreAppGuideEntry();
                // Editable when a hide config exists, some app is hidden, or the
                // non-third-platform lists are non-empty.
                if (hasAppHideConfig || mHasHiddenApp || hasSeperator) {
                    mEditable = true;
                }
                break;
            }
            // Layout: grouped visible apps; then, if any apps are hidden, a type 3 separator and
            // the hidden apps with separators before user-custom ones and start/end marks; always
            // a trailing type 8 row.
            case Mode.MODE_EDITING: {
                List<AppItemData> hiddenAppList = new ArrayList<>();
                for (AppItemData data : thirdPlatformList) {
                    data.setStart(false);
                    data.setEnd(false);
                    if (OpenApiEngine.isHiddenApp(data)) {
                        hiddenAppList.remove(data);
                        hiddenAppList.add(data);
                    } else {
                        ret.remove(data);
                        ret.add(data);
                    }
                }

                for (AppItemData data : microAppList) {
                    data.setStart(false);
                    data.setEnd(false);
                    if (OpenApiEngine.isHiddenApp(data)) {
                        hiddenAppList.remove(data);
                        hiddenAppList.add(data);
                    } else {
                        ret.remove(data);
                        ret.add(data);
                    }
                }
                for (AppItemData data : otherPlatformList) {
                    data.setStart(false);
                    data.setEnd(false);
                    if (OpenApiEngine.isHiddenApp(data)) {
                        hiddenAppList.remove(data);
                        hiddenAppList.add(data);
                    } else {
                        ret.remove(data);
                        ret.add(data);
                    }
                }
                ret = formatList(ret);
                List<AppItemData> hiddenAppWithSeperatorList = formatHideUserCustomList(hiddenAppList);
                if (!WwUtil.isEmpty(hiddenAppWithSeperatorList)) {
                    info = new AppItemData(3);
                    dataList = ret;
                    dataList.add(info);
                }
                dataList = ret;
                dataList.addAll(formatTerminalData(hiddenAppWithSeperatorList));
                dataList = ret;
                dataList.add(new AppItemData(8));
                mIsEditing = true;
                break;
            }
			// Only hidden apps are kept; marks are set before separators are added, and a type 3
			// header marked as start goes first when anything remains.
			case Mode.MODE_HIDDEN:
				for (AppItemData data : thirdPlatformList) {
					data.setStart(false);
					data.setEnd(false);
					if (OpenApiEngine.isHiddenApp(data)) {
						ret.remove(data);
						ret.add(data);
					}
				}

				for (AppItemData data : microAppList) {
					data.setStart(false);
					data.setEnd(false);
					if (OpenApiEngine.isHiddenApp(data)) {
						ret.remove(data);
						ret.add(data);
					}
				}
				for (AppItemData data : otherPlatformList) {
					data.setStart(false);
					data.setEnd(false);
					if (OpenApiEngine.isHiddenApp(data)) {
						ret.remove(data);
						ret.add(data);
					}
				}
				ret = formatHideUserCustomList(formatTerminalData(ret));
				if (!WwUtil.isEmpty(ret)) {
					info = new AppItemData(3);
					info.setStart(true);
					ret.add(0, info);
				}
				WwLog.d(TAG, "updateList", "Mode.MODE_HIDDEN", "ret", WwUtil.getSize(ret));
				break;
			default:
				break;
		}
		return ret;
	}

	/**
	 * Returns a copy of list with four sample items of types 9, 11, 10 and 12 in front, open ids
	 * 5004 down to 5001 and group indexes 1003 down to 1000; the list itself is not changed.
	 */
	private List<AppItemData> addFeatureTestData(List<AppItemData> list) {
		List<AppItemData> ret = new ArrayList<AppItemData>(list);
		List<AppItemData> testDataList = new ArrayList<AppItemData>();
		AppItemData info = new AppItemData(9);
		info.mGroupIndex = 1003;
		info.isOpen = true;
		info.appOpenId = 5004;
		info.mDetail = getFeatureTestData(info, 1);
		info.openId = info.appOpenId;
		info.bussinessId = 20000;

		testDataList.add(info);

		// every detail below is built from this first item
		AppItemData firstInfo = info;

		info = new AppItemData(11);
		info.mGroupIndex = 1002;
		info.isOpen = true;
		info.appOpenId = 5003;
		// As a result, all four details carry open id 5004 and the name FeatureTest5004, differing
		// only in custom info type 1 to 4.
		info.mDetail = getFeatureTestData(firstInfo, 2);
		info.openId = info.appOpenId;
		info.bussinessId = 20000;

		testDataList.add(info);

		info = new AppItemData(10);
		info.mGroupIndex = 1001;
		info.isOpen = true;
		info.appOpenId = 5002;
		info.mDetail = getFeatureTestData(firstInfo, 3);
		info.openId = info.appOpenId;
		info.bussinessId = 20000;

		testDataList.add(info);

		info = new AppItemData(12);
		info.mGroupIndex = 1000;
		info.isOpen = true;
		info.appOpenId = 5001;
		info.mDetail = getFeatureTestData(firstInfo, 4);
		info.openId = info.appOpenId;
		info.bussinessId = 20000;

		testDataList.add(info);

		ret.addAll(0, testDataList);

		return ret;
	}

	/**
	 * Builds a detail from data's open id with a fixed icon id and the name "FeatureTest" plus
	 * that id, tagging the extra info with the given custom info type.
	 */
	private WwOpenapi.WSNewCorpAppDetail getFeatureTestData(AppItemData data, int corpappCustominfoType) {
		WwOpenapi.WSNewCorpAppDetail corpAppInfo = new WwOpenapi.WSNewCorpAppDetail();

		corpAppInfo.appOpenId = data.appOpenId;
		corpAppInfo.imgid = StringUtil.getUTF8CharsFromString("https://icons.iconarchive.com/icons/graphicloads/100-flat/256/home-icon.png");
		corpAppInfo.name = StringUtil.getUTF8CharsFromString("FeatureTest" + data.appOpenId);

		WwOpenapi.CorpAppExtraInfo corpAppExtraInfo = new WwOpenapi.CorpAppExtraInfo();

		corpAppExtraInfo.corpappCustominfoType = corpappCustominfoType;
		corpAppInfo.appExtraInfo = corpAppExtraInfo;

		return corpAppInfo;
	}

	/**
	 * Does nothing when wxaInfo is null; a non-empty enterPath overrides the one stored in
	 * wxaInfo.
	 */
	public static void openWxApp(final Context context, IdKey_78503230.FromScene fromScene, OpenapiDef.CorpAppWxaInfo wxaInfo, String enterPath, boolean needObtainLatestList) {
		if (wxaInfo != null) {
			String uname = com.tencent.android.support.util.StringUtil.utf8String(wxaInfo.userName);
			String appid = com.tencent.android.support.util.StringUtil.utf8String(wxaInfo.appid);
			if (StringUtil.isNullOrEmpty(enterPath)) {
				enterPath = com.tencent.android.support.util.StringUtil.utf8String(wxaInfo.enterPath);
			}
			int versionType = wxaInfo.versionType;
			int version = wxaInfo.version;

			// The corp main app is opened directly with a fixed entry; a failure is only logged.
			if (IWxApp.get().isMyCorpMainApp(uname, appid)) {
				IWxApp.get().launchMyCorpMainApp(context, "qy_profile").fail(new FailCallback<Void>() {
					@Override
					public void onFail(Void aVoid) {
						Log.w(TAG, "onItemClick launchMyCorpMainApp fail");
					}
				});
			} else {
				// Report scene: conversation 8, profile 9, workspace or anything else 1.
				int appSceneId = 1;
				if (fromScene == IdKey_78503230.FromScene.WORKSPACE) {
					appSceneId = 1;
				} else if (fromScene == IdKey_78503230.FromScene.CONVERSATION) {
					appSceneId = 8;
				} else if (fromScene == IdKey_78503230.FromScene.PROFILE) {
					appSceneId = 9;
				} else {
					appSceneId = 1;
				}

				// Only the default scene switches to 10 when a fresh list is needed; e.g.
				// CONVERSATION with the flag still reports 8.
				if (needObtainLatestList && appSceneId == 1) {
					appSceneId = 10;
				}

				// fromScene is passed as the enum, while the report carries the mapped number.
				IAppBrandLauncher.get()
						.obtain(uname, appid)
						.version(version)
						.enterPath(enterPath)
						.visitScene(1119)
						.fromScene(fromScene)
						.withReport(
								IAppBrandLauncher.get().createReport().fromScene(appSceneId))
						.launch(context);
			}
		}
	}
}
