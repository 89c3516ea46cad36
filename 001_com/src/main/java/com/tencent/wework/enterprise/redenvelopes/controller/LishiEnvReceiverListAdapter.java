/*
 * Reuses the receiver list adapter but inflates a lishi-specific row layout for each new row.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.contact.model.UserSceneType;

public class LishiEnvReceiverListAdapter extends RedEnvelopeReceiverListAdapter {

	public LishiEnvReceiverListAdapter(Context context, UserSceneType userSceneType) {
		super(context, userSceneType);
	}

	@Override
	public View newView(int position, ViewGroup parent, int viewType) {
		// Inflated without a parent; the row then stores a ViewHolder built from itself as its
		// tag.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.lishi_env_receiver_lishi_item, null);
		convertView.setTag(new ViewHolder(convertView));
		return convertView;
	}

}
