package com.tencent.wework.setting.controller.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.foundation.callback.IGetDockerListCallback;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.model.pb.WwAllconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug page that lists the server's docker environments; tapping one switches the client to it.
 */
public class DebugDockerListActivity extends SuperActivity {
    private static final String TAG = "DebugDockerListActivity";

    private final List<WwAllconfig.DockerData> mDockerList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public static Intent obtainIntent(Context context) {
        return new Intent(context, DebugDockerListActivity.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        loadDockerList();
    }

    /**
     * Built in code: the top bar above a list of the dockers' names.
     */
    private void init() {
        final LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mainLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 按钮位置: 1 左侧返回, 2 标题
        final TopBarView topBar = new TopBarView(this, null);
        topBar.bindView();
        topBar.initView();
        topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, "Docker环境切换");
        topBar.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int id) {
                if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
                    finish();
                }
            }
        });
        mainLayout.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.top_bar_view_height)));

        final ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            WwAllconfig.DockerData docker = mDockerList.get(position);
            WwLog.i(TAG, "setDockerId", docker.dockerId);
            Application.getInstance().GetSettingManager().setDockerId(docker.dockerId);
            finish();
        });
        mainLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void loadDockerList() {
        Application.getInstance().GetSettingManager().getDockerList(new IGetDockerListCallback() {
            @Override
            public void onResult(int errorCode, WwAllconfig.DockerData[] dockerList) {
                WwLog.i(TAG, "getDockerList", errorCode, dockerList == null ? 0 : dockerList.length);
                if (errorCode != 0 || dockerList == null) {
                    return;
                }
                Threads.runOnMainThread(() -> {
                    mDockerList.clear();
                    mAdapter.clear();
                    for (WwAllconfig.DockerData docker : dockerList) {
                        // Entries that failed to parse come as null slots.
                        if (docker != null) {
                            mDockerList.add(docker);
                            mAdapter.add(docker.name + " (" + docker.dockerId + ")");
                        }
                    }
                });
            }
        });
    }
}
