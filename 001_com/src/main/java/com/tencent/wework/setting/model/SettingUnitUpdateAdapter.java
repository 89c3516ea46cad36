/*
 * Backs a one-type list of government units. updateData turns each Common.GovUnitInfo into a
 * UnitListData row, skipping partyids already present, and bindView passes that row to the
 * UnitItemHolder stored on the view, which shows the name and a main-unit mark. The main unit
 * lives only in each row's isMainUnit flag: updateMainUnitData moves it and getCurrentMainUnitData
 * returns the first flagged row or null.
 */
package com.tencent.wework.setting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.weworklocal.foundation.model.pb.Common;

import java.util.ArrayList;
import java.util.Objects;

public class SettingUnitUpdateAdapter extends SuperAdapter {

	private final ArrayList<UnitListData> mListUnitInfo = new ArrayList<>();
	private final LayoutInflater mLayoutInflater;

	public SettingUnitUpdateAdapter(Context ctx) {
		super(ctx);
		mLayoutInflater = LayoutInflater.from(ctx);
	}

	@Override
	public View newView(int postion, ViewGroup parent, int type) {
		final View view = mLayoutInflater.inflate(R.layout.unit_update_item_layout, parent, false);
		// the holder attaches itself to the view as a tag
		new UnitItemHolder(view);
		return view;
	}

	@Override
	public void bindView(View view, int position, int type) {
		// Reads the holder that the UnitItemHolder constructor stored under R.id.item, so every
		// view bound here must have come from newView.
		final UnitItemHolder holder = (UnitItemHolder) view.getTag(R.id.item);
		holder.setData(mListUnitInfo.get(position));
	}

	@Override
	public int getCount() {
		return mListUnitInfo.size();
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public Object getItem(int i) {
		return mListUnitInfo.get(i);
	}


	public void updateData(Common.GovUnitInfo[] infoArray) {
		boolean needNotify = false;
		// Dropping old rows needs a notify even when the new array is empty; an already empty list
		// with null or empty input sends none.
		if (mListUnitInfo.size() > 0) {
			mListUnitInfo.clear();
			needNotify = true;
		}

		if (infoArray != null && infoArray.length > 0) {
			for (Common.GovUnitInfo info : infoArray) {
				final UnitListData data = new UnitListData(info);
				// contains goes through equals, so infos with partyids 7, 7, 9 give two rows and
				// the first 7 is kept.
				if (!mListUnitInfo.contains(data)) {
					mListUnitInfo.add(data);
				}
				needNotify = true;
			}

		}

		if (needNotify) {
			notifyDataSetChanged();
		}

	}

	public UnitListData getCurrentMainUnitData() {
		for (UnitListData data : mListUnitInfo) {
			if (data.isMainUnit) {
				return data;
			}
		}
		return null;
	}

	public void updateMainUnitData(int position) {
		int size = mListUnitInfo.size();
		for (int i = 0; i < size; i++) {
			final UnitListData data = mListUnitInfo.get(i);
			// Only the row at position is flagged; a position outside the list clears every flag.
			data.isMainUnit = i == position;
		}

		notifyDataSetChanged();
	}


	public static class UnitItemHolder {
		private final View itemView;
		private final TextView mTxtUnitName;
		private final View mViewUnitMark;

		public UnitItemHolder(View itemView) {
			this.itemView = itemView;
			itemView.setTag(R.id.item, this);
			mTxtUnitName = (TextView) itemView.findViewById(R.id.tv_unit_update_name);
			mViewUnitMark = itemView.findViewById(R.id.iv_unit_update_mark);
		}

		public void setData(UnitListData unitListData) {
			mTxtUnitName.setText(unitListData.unitName);
			// INVISIBLE keeps the mark's layout space, so names stay aligned across rows.
			mViewUnitMark.setVisibility(unitListData.isMainUnit ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public static class UnitListData {
		public Common.GovUnitInfo mData;
		public String unitName;
		public boolean isMainUnit;

		public UnitListData(Common.GovUnitInfo info) {
			mData = info;
			unitName = new String(info.partyName);
			isMainUnit = info.isMainUnit;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}

			final UnitListData that = (UnitListData) obj;
			// Rows are equal by partyid alone, matching hashCode; the duplicate check in
			// updateData depends on this.
			return mData.partyid == that.mData.partyid;
		}

		@Override
		public int hashCode() {
			return Objects.hash(mData.partyid);
		}
	}
}
