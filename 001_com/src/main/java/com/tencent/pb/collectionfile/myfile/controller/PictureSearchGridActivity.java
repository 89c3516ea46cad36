/*
 * Hosts the picture search screen. It sets a shared container layout, creates a
 * PictureSearchGridFragment, passes it the launching intent's extras as arguments, and adds it to
 * the container.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;

/**
 * 搜索聊天记录 activity
 */
public class PictureSearchGridActivity extends SuperActivity {

	@Override
	public View initLayout(LayoutInflater inflater) {
		super.initLayout(inflater);
		setContentView(R.layout.sdk_collection_common_activity_layout);
		// The content view is already set above, so no view is returned to the base class.
		return null;
	}

	@Override
	public void initView() {
		PictureSearchGridFragment fragment = new PictureSearchGridFragment();
		fragment.setFragmentContainer(R.id.fragment_container);
		if (getIntent() != null) {
			fragment.setArguments(getIntent().getExtras());
		}
		addFragment(fragment, R.id.fragment_container);
	}
}
