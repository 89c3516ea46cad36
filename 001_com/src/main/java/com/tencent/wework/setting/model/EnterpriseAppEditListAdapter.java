/*
 * Adapter that lets the user toggle each app between shown and hidden. updateData sorts the apps
 * into a visible block and a hidden block under a "more apps" title. A tap on a row's second
 * button flips that app in two override lists read by isHidden, then tells a weakly held listener.
 * getAppIdSet reports the resulting hidden or visible ids.
 */
package com.tencent.wework.setting.model;

import android.content.Context;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.controller.EnterpriseAppAdapter;
import com.tencent.wework.setting.views.CommonItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EnterpriseAppEditListAdapter extends EnterpriseAppAdapter implements View.OnClickListener {
	private static final String TAG = "EnterpriseAppEditListAdapter";

	public interface IOnAppListEditListener {
		void onAppListEdit();
	}

	/**
	 * Held weakly, so the caller must keep its own reference or edits go unreported.
	 */
	private WeakReference<IOnAppListEditListener> mListener;

	/**
	 * Local overrides on top of OpenApiEngine's hidden flag; an app in the show list counts as
	 * visible even if the engine hides it.
	 */
	private List<AppItemData> mForceHideList = new ArrayList<>();
	private List<AppItemData> mForceShowList = new ArrayList<>();

	public EnterpriseAppEditListAdapter(Context context) {
		super(context);
	}

	public void setListener(IOnAppListEditListener listener) {
		mListener = new WeakReference<>(listener);
	}

	/**
	 * trimmed true collects ids of apps currently hidden, false those shown; the returned set
	 * cannot be modified.
	 */
	public Set<Long> getAppIdSet(boolean trimmed) {
		Set<Long> set = new HashSet<>();
		for (AppItemData data : mAppDataList) {
			if (trimmed) {
				if (isHidden(data)) {
					set.add(data.getAppId());
				}
			} else {
				if (!isHidden(data)) {
					set.add(data.getAppId());
				}
			}
		}
		return Collections.unmodifiableSet(set);
	}

	private void setHide(AppItemData data, boolean hide) {
		if (hide) {
			mForceHideList.add(data);
			mForceShowList.remove(data);
		} else {
			mForceHideList.remove(data);
			mForceShowList.add(data);
		}
	}

	/**
	 * The show override beats both other sources: an app hidden by the engine but in
	 * mForceShowList is visible, and one the engine shows but in mForceHideList is hidden.
	 */
	private boolean isHidden(AppItemData data) {
		return !mForceShowList.contains(data) && (OpenApiEngine.isHiddenApp(data) || mForceHideList.contains(data));
	}

	private List<AppItemData> trimList(List<AppItemData> list) {
		int size = WwUtil.getSize(list);
		List<AppItemData> ret = new ArrayList<>(size);
		if (size < 1) {
			return ret;
		}

		// Sorts the caller's list in place, so the passed list is reordered too.
		Collections.sort(list);

		List<AppItemData> appItemList = new ArrayList<>();
		List<AppItemData> hiddenAppItemList = new ArrayList<>();

		for (AppItemData info : list) {
			if (isHidden(info)) {
				hiddenAppItemList.add(info);
			} else {
				appItemList.add(info);
			}
			// Marks are cleared first so that only the first and last item of each block carry
			// start and end.
			info.setStart(false);
			info.setEnd(false);
		}

		AppItemData first = WwUtil.getFirstOne(appItemList);
		if (first != null) {
			first.setStart(true);
		}

		AppItemData end = WwUtil.getLastOne(appItemList);
		if (end != null) {
			end.setEnd(true);
		}

		first = WwUtil.getFirstOne(hiddenAppItemList);
		if (first != null) {
			first.setStart(true);
		}

		end = WwUtil.getLastOne(hiddenAppItemList);
		if (end != null) {
			end.setEnd(true);
		}

		// Headers are inserted after marking, so they never carry a mark; e.g. visible A, C and
		// hidden B give [type 3, A(start), C(end), title, B(start and end)].
		if (!WwUtil.isEmpty(appItemList)) {
			appItemList.add(0, new AppItemData(3));
		}
		ret.addAll(appItemList);

		if (!WwUtil.isEmpty(hiddenAppItemList)) {
			AppItemData title = new AppItemData(5);
			title.appName = WwUtil.getString(R.string.setting_enterprise_more_app);
			hiddenAppItemList.add(0, title);
		}
		ret.addAll(hiddenAppItemList);

		return ret;
	}

	@Override
	public void updateData(List<AppItemData> list) {
		mAppDataList.clear();
		mAppDataList.addAll(trimList(list));
		mCount = WwUtil.getSize(mAppDataList);
		notifyDataSetChanged();
	}

	@Override
	public void bindView(View view, final int position, int viewType) {
		super.bindView(view, position, viewType);
		if (viewType == 0) {
			AppItemData data = (AppItemData) getItem(position);
			CommonItemView itemView = (CommonItemView) view;

			itemView.setButtonTwoClickListener(this, position);
			itemView.setButtonTwoClickableStyle(true);
			if (isHidden(data)) {
				itemView.setButtonTwo(WwUtil.getString(R.string.enterprise_app_show_at_home_page));
			} else {
				itemView.setButtonTwo(WwUtil.getString(R.string.common_hide));
			}
			itemView.showDetailIcon(false);
		}
	}

	/**
	 * The button's tag holds the adapter position; the list is not rebuilt here, so the row stays
	 * in its block until updateData runs again.
	 */
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof Integer) {
			int pos = (Integer) tag;
			Log.d(TAG, "onClick", "pos", pos);
			AppItemData data = (AppItemData) getItem(pos);

			setHide(data, !isHidden(data));

			if (mListener != null && mListener.get() != null) {
				mListener.get().onAppListEdit();
			}
		}
	}
}
