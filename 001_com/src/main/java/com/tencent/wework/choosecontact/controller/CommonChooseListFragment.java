/*
 * Gives the inherited choose-list screen a CommonChooseListAdapter built on the hosting activity;
 * all other behaviour comes from the superclass.
 */
package com.tencent.wework.choosecontact.controller;

import android.annotation.SuppressLint;

import com.tencent.wework.common.controller.SuperActivity;

@SuppressLint("ValidFragment")
public class CommonChooseListFragment extends CommonChooseLIstSuperFragment {
	private static final String TAG = "CommonChooseListFragment";

	@Override
	protected CommonChooseBaseAdapter newDataAdapter() {
		SuperActivity activity = myActivity();
		return new CommonChooseListAdapter(activity);
	}
}
