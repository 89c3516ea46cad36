/*
 * Reuses the no-network banner, replacing its text and icon in initView with the keep-alive
 * wording and icon after the parent's own setup.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class KeepAliveGuideBar extends NoNetworkWordingView {

	public KeepAliveGuideBar(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		super.initView();
		setText(WwUtil.getString(R.string.keepalive_waring));
		mNoNetworkImg.setImageResource(R.drawable.keepalive_banner_icon);
	}
}
