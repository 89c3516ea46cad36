/*
 * Opens a screen whose top bar shows a back icon and a text string, with the activity registered
 * as the bar's click listener so that the back button closes it.
 */
package com.tencent.pb.pstn.controller;

import android.os.Bundle;
import android.view.View;

import com.tencent.qmui.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.TopBarView;

public class PstnCallLogAllActivity extends SuperActivity
		implements TopBarView.IOnButtonClickedListener {

	/*
	 * topbar
	 */
	private TopBarView mTopBarView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
				com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, 0);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
				com.veltevio.wxwork.R.string.conversation_menu_pstn);
		mTopBarView.setOnButtonClickedListener(this);
	}

	@Override
	public void onTopBarViewButtonClicked(View view, int buttonId) {
		// Only LEFT_BUTTON1 is acted on; any other button id, including LEFT_BUTTON2, is ignored.
		if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) { // 返回上一个页面
			finish();
		}
	}

}
