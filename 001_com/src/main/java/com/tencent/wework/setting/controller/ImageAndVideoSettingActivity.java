package com.tencent.wework.setting.controller;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

/**
 * Whether received images and videos are saved to the phone's album by themselves.
 */
public class ImageAndVideoSettingActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TopBarView topBar = new TopBarView(this, null);
        topBar.bindView();
        topBar.initView();
        topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getString(R.string.img_and_video));
        topBar.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int buttonId) {
                if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
                    finish();
                }
            }
        });
        mainLayout.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.top_bar_view_height)));

        final CommonItemView imageItem = new CommonItemView(this);
        imageItem.setContentInfo(getString(R.string.setting_auto_save_image));
        imageItem.setAccessoryChecked(EnterpriseManagerEngine.isImageAutoSaveToDCIM(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterpriseManagerEngine.setImageAutoSave(!imageItem.isChecked());
                imageItem.setChecked(EnterpriseManagerEngine.isImageAutoSaveToDCIM());
            }
        });
        mainLayout.addView(imageItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_item_view_height)));

        final CommonItemView videoItem = new CommonItemView(this);
        videoItem.setContentInfo(getString(R.string.setting_auto_save_video));
        videoItem.setAccessoryChecked(EnterpriseManagerEngine.isVideoAutoSaveToDCIM(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterpriseManagerEngine.setVideoAutoSave(!videoItem.isChecked());
                videoItem.setChecked(EnterpriseManagerEngine.isVideoAutoSaveToDCIM());
            }
        });
        mainLayout.addView(videoItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_item_view_height)));
    }
}
