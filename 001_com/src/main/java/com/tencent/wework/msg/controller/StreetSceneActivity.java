/*
 * Activity that shows a street-view panorama for a location passed in through its Intent.
 * obtainIntent writes a LocationDataItem into the Intent, and onCreate reads it back, finds the
 * views and points the panorama at its latitude and longitude. onCreate also registers the
 * activity for panorama change and finish callbacks, both of which only log. The top bar's back
 * button closes the screen.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.LocationListManager;

public class StreetSceneActivity extends SuperActivity implements StreetViewPanorama.OnStreetViewPanoramaChangeListener,
        StreetViewPanorama.OnStreetViewPanoramaFinishListner, TopBarView.IOnButtonClickedListener {
    // Log相关TAG
    private static final String LOG_TAG_KROSS = "StreetSceneActivity:kross";

    // TopBar view
    private TopBarView mTopBarView = null;

    // 街景view显示的地图页面
    private StreetViewPanoramaView mPanoramaView = null;

    // 街景控制器
    private StreetViewPanorama mPanorama = null;

    //外部传入位置信息
    private LocationListManager.LocationDataItem mLocationDataItem = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.street_scene_activity);
        // The location is read before the panorama is positioned, because setPosition needs its
        // latitude and longitude.
        mLocationDataItem = LocationListManager.LocationDataItem.newInstance(getIntent());
        initUI();

        // This must follow initUI, which assigns mPanoramaView; the panorama controller is
        // obtained from that view.
        mPanorama = mPanoramaView.getStreetViewPanorama();
        mPanorama.setPosition(mLocationDataItem.getLatitude(), mLocationDataItem.getLongitude());
        mPanorama.setOnStreetViewPanoramaChangeListener(this);
        mPanorama.setOnStreetViewPanoramaFinishListener(this);
    }

    private void initUI() {
        mPanoramaView = (StreetViewPanoramaView) findViewById(R.id.panorama_view);
        // The top bar id comes from the com.tencent.qmui R class, not from the app's own R.
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setOnButtonClickedListener(this);
        // LEFT_BUTTON1 gets the back icon and is the only id handled in onTopBarViewButtonClicked.
        // LEFT_BUTTON2 is just a text label.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, "腾讯地图");
    }

    /**
     * 获取Activity对应的intent
     *
     * @param context 上下文对象
     * @param locItem 位置信息
     * @return intent
     */
    public static Intent obtainIntent(Context context, LocationListManager.LocationDataItem locItem) {
        // Builds an explicit Intent for this activity; onCreate later reads the location from it
        // through LocationDataItem.newInstance.
        Intent intent = new Intent();
        intent.setClass(context, StreetSceneActivity.class);
        // locItem must be non-null; the data it writes is what onCreate reads back.
        locItem.putDataToIntent(intent);
        return intent;
    }

    // ********************************OnStreetViewPanoramaFinishListner Start***************************//
    @Override
    public void OnStreetViewPanoramaFinish(boolean bSuccess) {
        // bSuccess is only logged; neither success nor failure changes the screen.
        WwLog.i(LOG_TAG_KROSS, "OnStreetViewPanoramaFinish: " + bSuccess);
    }

    // ********************************OnStreetViewPanoramaFinishListner End***************************//

    // ********************************OnStreetViewPanoramaChangeListener Start***************************//
    @Override
    public void onStreetViewPanoramaChange(String regionId) {
        //街景图切换完毕的回调
        WwLog.i(LOG_TAG_KROSS, "onStreetViewPanoramaChange: " + regionId);
    }

    // ********************************OnStreetViewPanoramaChangeListener End***************************//
    @Override
    public void onTopBarViewButtonClicked(View v, int id) {
        // Any other button id, including the LEFT_BUTTON2 label, is ignored.
        if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }
}
