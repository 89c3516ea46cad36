/*
 * Launches the offline zip app download for the AppItemData passed in the intent and shows
 * ZipAppUpdateFragment over the same extras. onCreate registers its listener and calls
 * downloadOfflineApp. The fragment separately tracks progress and, on retry, calls back into
 * downloadOfflineApp. Only the finish event is handled here, and onDestroy unregisters the
 * listener.
 */
package com.tencent.wework.common.web.zipApp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wwl.utils.ActivityResult;

/**
 * Hosts ZipAppUpdateFragment and starts the download in onCreate. When this item's download
 * completes with errorCode 0, it opens the zip app through MultiWindows and closes itself.
 */
public class ZipAppUpdateWebActivity extends SuperActivity {
    private static String TAG = "ZipAppUpdateWebActivity";

    private ZipAppUpdateFragment mFragment;
    /**
     * Set in initData and passed as the launching activity to startWidget from inside the
     * listener.
     */
    private FragmentActivity mActivity = null;
    private ITPFEventListener mDownloadEventListener = null;
    private AppItemData mItem = null;
    /**
     * Read from the intent, and replaced by ZipAppManager's version when its showAppBar value is
     * empty.
     */
    private MultiWindows.WindowExtra mWindowExtra = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WwLog.i(TAG, "ZipAppUpdateWebActivity onCreate");

        // Without an item there is no listener and no download; the fragment, which gets the same
        // extras, shows the failure state.
        mItem = getIntent().getParcelableExtra("AppItemData");
        if(mItem != null){
            mWindowExtra = getIntent().getParcelableExtra("WindowExtra");
            initDownloadListener();
            WwUtil.getEventCenter().registerEventListener(mDownloadEventListener, new String[]{"EVENT_TOPIC_ZIPAPP_DOWNLOAD"});
            downloadOfflineApp(mItem);
        } else {
            WwLog.e(TAG, "item is null, cannot download offlineApp");
        }
    }

    /**
     * Public so the fragment's retry icon can start the same item again.
     */
    public void downloadOfflineApp(AppItemData appItemData){
        WwLog.i(TAG, "downloadOfflineApp, agentId : ", appItemData.appOpenId, appItemData.appName);

        ZipAppManager.INSTANCE.downloadOfflineApp(appItemData);
    }

    private void initDownloadListener(){
        mDownloadEventListener = new ITPFEventListener() {
            @Override
            public void onTPFEvent(String topic, int msgCode, int param1, int param2, Object obj) {
                WwLog.i(TAG, "onTPFEvent topic : ", topic, " msgCode : ", msgCode, " obj == null ? ", obj == null);

                if(!topic.equals("EVENT_TOPIC_ZIPAPP_DOWNLOAD") || !(obj instanceof Bundle)){
                    WwLog.i(TAG, "onTPFEvent topic or obj data error");
                    return;
                }

                // Progress events (msgCode 0) are left to the fragment; only the finish event
                // matters here.
                switch (msgCode) {
                    case 1:
                        Bundle data = (Bundle)obj;
                        int errorCode = data.getInt("errorCode");
                        String fileId = data.getString("fileId");

                        WwLog.i(TAG, "downloadOfflineApp errorCode : ", errorCode, " fileId : ", fileId);
                        // A non-zero errorCode is ignored here, so the activity stays open and the
                        // fragment's retry icon stays usable. Other apps' downloads share the topic.
                        if(errorCode == 0 && fileId != null && fileId.equals(mItem.offlineAppFileid)){ //success or no need to update
                            WwLog.i(TAG, "download offlineApp success or no need to update, pull up zipapp directly");
                            // The widget is started and the activity finished on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty showAppBar means the passed extra is incomplete, so
                                    // one is rebuilt from the app's openId and the original url.
                                    if(mWindowExtra.getShowAppBar().isEmpty()){
                                        mWindowExtra = ZipAppManager.INSTANCE.getWindowExtra(String.valueOf(mItem.appOpenId), mWindowExtra.getUrl());
                                    }
                                    MultiWindows.INSTANCE.startWidget(String.valueOf(mItem.appOpenId), mWindowExtra, mActivity, new ActivityResult.OnActivityResult() {
                                        @Override
                                        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

                                        }
                                    });
                                    finish(); //close zipapp update web activity
                                }
                            });
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        {
            // The fragment is built here, with the intent extras as its arguments, so it reads the
            // same AppItemData and title key.
            mActivity = this;
            mFragment = new ZipAppUpdateFragment();
            if (null != getIntent()) {
                mFragment.setArguments(getIntent().getExtras());
            }
        }
    }

    @Override
    public void initView() {
        // The fragment is placed in the container before the base class finishes initView.
        changeToFragment(mFragment, getIntent());

        super.initView();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.fragment_container);
        return super.initLayout(inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the instance from onCreate, so a finished activity no longer receives events
        // for the shared topic.
        if(mDownloadEventListener != null){
            WwUtil.getEventCenter().unregisterEventListener(new String[]{"EVENT_TOPIC_ZIPAPP_DOWNLOAD"}, mDownloadEventListener);
        }
    }
}
