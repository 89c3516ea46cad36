/*
 * Shows the status screen for background location tracking: the entries that
 * JsLbsPersistanceManager holds become adapter items, and the live location of one entry is
 * observed to move a map and show an address. Each location update and each removal runs
 * updateListData and then updateView. updateListData rebuilds the item list from the manager and
 * re-picks the observed entry, and updateView picks the layout and marker state from the list size
 * and the manager's flags. initView reads mItemList, so the list must already be filled by then.
 * The permission check in initView starts tracking for every item and gives the first render. The
 * user stops tracking for an app through the single button or through a list dialog.
 */
package com.tencent.wework.location.persistence;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentPoi;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.views.MapView2;
import com.tencent.wework.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 常驻定位状态页
 */
public class PersistenceLbsActivity extends SuperActivity implements Observer<LbsPersistanceItem.LocationChangeData>, TencentMap.OnMapCameraChangeListener, MapView2.OnMapChangedListener
{
    public static final String TAG = "PersistenceLbsActivity";

    @BindView(R.id.left_ret)
    ImageView mRetView;

    @BindView(R.id.mapview)
    MapView2 mMapView;

    @BindView(R.id.iv_center_marker)
    ImageView mCenterMarker;

    @BindView(R.id.animation)
    ImageView mCenterAnimationView;

    @BindView(R.id.lbs_detail)
    TextView mDetailName;

    @BindView(R.id.lbs_name)
    TextView mLbsName;

    @BindView(R.id.list_view_top_divider)
    View mRecyclerViewTopDevider;

    @BindView(R.id.list_view)
    RecyclerView mRecyclerView;

    @BindView(com.tenpay.R.id.cancel_btn)
    Button mButton;

    /**
     * Created in initView and given the whole mItemList each time the list layout is shown.
     */
    private PersisitenceLbsAdapter mAdapter;

    /**
     * Taken from mMapView in initMapView and used without a null check in handleLocation.
     */
    private TencentMap mTencentMap = null;

    /**
     * 用于设置的定位项目item list
     */
    private List<PersisitenceLbsAdapter.LbsItem> mItemList = new ArrayList<>();

    /**
     * 由 TencentLocation 转换的当前位置
     */
    private LocationListManager.LocationDataItem mSelfLocationDataItem;

    /**
     * 当前位置的首个 TencentPoi
     */
    private TencentPoi mSelfPoi;

    /**
     * The manager entry whose location LiveData this activity observes, or null when no entry has
     * one.
     */
    private LbsPersistanceItem mCruLbsItem;

    /**
     * Stays true while the pulse animation runs, so repeated location updates do not restart it.
     */
    private boolean mIsInAnim = false;

    /**
     * Set once in initView when more than one item exists; after that, removals down to one item
     * still show the list rather than the single-item layout.
     */
    private boolean mIsEnterListViewMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.persistent);
        // mMapView is used at once, so the view binding must be done by the time super.onCreate
        // returns.
        initMapView(savedInstanceState);
    }

    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out);
    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        setContentView(R.layout.persistence_lbs_layout);
        // Returns null after setting the content view directly, so no inflated view is handed
        // back.
        WwUtil.setSystemStatusBarBackgroundColor(getWindow(), getTopBarBackgroundColor());        return null;
    }

    @Override
    public void bindView()
    {
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        super.initData(context, attrs);
        updateListData();
    }

    @Override
    public boolean isFullScreen()
    {
        return true;
    }

    @Override
    public int getTopBarBackgroundColor()
    {
        return WwUtil.getColor(com.tencent.R.color.white);
    }

    private void updateListData()
    {
        // Cleared and refilled on every call, so the list always mirrors the manager's current
        // entries, in the manager's order.
        mItemList.clear();
        List<LbsPersistanceItem> dataItemList = JsLbsPersistanceManager.getInstance().getItemList();
        for (LbsPersistanceItem dataItem : dataItemList)
        {
            PersisitenceLbsAdapter.LbsItem item = parseAdapterItemFormDataItem(dataItem);
            mItemList.add(item);
        }

        WwLog.d(TAG, "updateListData mItemList=" + mItemList.toString());
        // Runs after the list is rebuilt, so the observer follows whatever entries the manager
        // holds now.
        updateLocationListener(dataItemList);
    }

    private void updateLocationListener(List<LbsPersistanceItem> dataItemList)
    {
        // contains uses equals, so the current observer is kept while the manager still holds an
        // equal entry. When mCruLbsItem is null, this returns early only if the list itself holds
        // a null.
        if (dataItemList.contains(mCruLbsItem))
        {
            WwLog.d(TAG, "updateLocationListener item还存在，不更新监听");
            return;
        }

        // Detaches from the entry that is gone before another one is picked, so a stale LiveData
        // cannot keep calling onChanged.
        if (mCruLbsItem != null && mCruLbsItem.curLocationLiveData != null)
        {
            mCruLbsItem.curLocationLiveData.removeObserver(this);
            mCruLbsItem = null;
        }

        // Picks the first entry that has a LiveData; later entries are never observed.
        for (LbsPersistanceItem item : dataItemList)
        {
            if (item != null && item.curLocationLiveData != null)
            {
                mCruLbsItem = item;
                break;
            }
        }

        if (mCruLbsItem != null && mCruLbsItem.curLocationLiveData != null)
        {
            WwLog.d(TAG, "updateLocationListener 更新监听为item=" + mCruLbsItem);
            // Observing with this activity as the lifecycle owner ties delivery to the activity's
            // lifecycle.
            mCruLbsItem.curLocationLiveData.observe(this, this);
        }
    }

    @Override
    public void initView()
    {
        mIsEnterListViewMode = mItemList.size() > 1;

        mRetView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button only ever removes the first item, which is the only one in the
                // single-item layout. An agentId of 0 is treated as invalid and ignored.
                if (mItemList.size() <= 0)
                {
                    WwLog.e(TAG,"mButton onClick mItemList.size()<=0");
                    return;
                }

                PersisitenceLbsAdapter.LbsItem item = mItemList.get(0);
                if (item == null || item.agentId == 0)
                {
                    WwLog.e(TAG,"mButton onClick item==null || item.agentId==0e");
                    return;
                }

                removeLbsItem(item);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this)
        {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams()
            {
                // Items fill the RecyclerView's width by default instead of wrapping their
                // content.
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.lbs_recycler_view_divider));
        mRecyclerView.addItemDecoration(decoration);

        mAdapter = new PersisitenceLbsAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new PersisitenceLbsAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int pos)
            {
                WwLog.d(TAG, "mRecyclerView onItemClick pos=" + pos);
                // Guards against stale positions, since the list can shrink between a layout pass
                // and a click.
                if (mItemList.size() <= pos || pos < 0)
                {
                    WwLog.e(TAG,"mRecyclerView onItemClick out of mItemList range");
                    return;
                }

                final PersisitenceLbsAdapter.LbsItem item = mItemList.get(pos);
                if (item == null || item.agentId == 0)
                {
                    WwLog.e(TAG,"mRecyclerView onItemClick item==null || item.agentId==0e");
                    return;
                }

                // Stopping from the list goes through a confirmation dialog, while the single
                // button removes the item at once.
                showCancelDialog(item);
            }
        });

        checkLocationPermission();
    }

    private void showCancelDialog(final PersisitenceLbsAdapter.LbsItem item)
    {
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(WwUtil.getString(R.string.persistence_lbs_stop));

        DialogUtil.showCommonListDialog(this, item.title, itemList, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The dialog has one option, so index 0 is the stop choice; any choice dismisses
                // the dialog.
                if (which == 0)
                {
                    removeLbsItem(item);
                }
                dialog.dismiss();
            }
        });
    }

    private void updateView()
    {
        boolean isLocationOk = JsLbsPersistanceManager.getInstance().isLocationOk();
        boolean isOnlyOneRefusedApp = JsLbsPersistanceManager.getInstance().isOnlyOneRefusedApp();
        WwLog.d(TAG,"updateView isOk="+isLocationOk + ",item size="+mItemList.size()+",isOnlyOneRefusedApp="+isOnlyOneRefusedApp);

        // There are three layouts: an empty list closes the screen, one item in single mode shows
        // the button and names the app, and anything else shows the list with the shared multi-app
        // text. The code after this chain still runs even after finish.
        if (mItemList.size() <= 0)
        {
            finish();
        }
        else if (mItemList.size() == 1 && !mIsEnterListViewMode)
        {
            ViewUtil.setViewGone(mRecyclerView);
            ViewUtil.setViewGone(mRecyclerViewTopDevider);
            ViewUtil.setViewVisible(mButton);

            PersisitenceLbsAdapter.LbsItem item = mItemList.get(0);
            if (item != null)
            {
                mDetailName.setText(WwUtil.getString(R.string.persistence_lbs_sub_desc, item.title));
            }
        }
        else
        {
            updateRecyclerView();
            mDetailName.setText(WwUtil.getString(R.string.persistence_lbs_sub_desc, WwUtil.getString(R.string.persistence_lbs_sub_desc_multi)));
        }

        // Location state then overrides the marker, the address line and the pulse, whichever
        // layout was chosen.
        if (isLocationOk)
        {
            ViewUtil.setViewVisible(mDetailName);
            mCenterMarker.setImageResource(R.drawable.location_icon);
            mLbsName.setText(getAddr());
            updateAnimate(true);
        }
        else
        {
            ViewUtil.setViewGone(mDetailName);
            mCenterMarker.setImageResource(R.drawable.location_icon_disable);
            mLbsName.setText(WwUtil.getString(R.string.persistence_activity_sub_desc_err));
            updateAnimate(false);
        }

        // Applied last, so it wins over both earlier blocks. For a single item this shows a close
        // button, the stopped-app text and a disabled marker without animation.
        if (isOnlyOneRefusedApp && mItemList.size() == 1)
        {
            ViewUtil.setViewGone(mRecyclerView);
            ViewUtil.setViewGone(mRecyclerViewTopDevider);
            ViewUtil.setViewGone(mDetailName);
            ViewUtil.setViewVisible(mButton);
            mButton.setText(R.string.common_close);

            PersisitenceLbsAdapter.LbsItem item = mItemList.get(0);
            if (item != null)
            {
                mLbsName.setText(WwUtil.getString(R.string.persistence_lbs_sub_desc_stop, item.title));
            }

            mCenterMarker.setImageResource(R.drawable.location_icon_disable);
            updateAnimate(false);
        }
    }

    /**
     * Falls back in order: the location item's name, then the first POI's name, then the POI's
     * address, then a longitude/latitude text, then a fixed unknown text. For example, a nameless
     * location with no POI gives the coordinate text.
     */
    private String getAddr()
    {
        String addr = "";

        if (mSelfLocationDataItem != null)
        {
            addr = mSelfLocationDataItem.getName();
        }

        if (TextUtils.isEmpty(addr) && mSelfPoi != null)
        {
            addr = mSelfPoi.getName();
        }

        if (TextUtils.isEmpty(addr) && mSelfPoi != null)
        {
            addr = mSelfPoi.getAddress();
        }

        if (TextUtils.isEmpty(addr) && mSelfLocationDataItem != null)
        {
            addr = "经度：" + mSelfLocationDataItem.getLongitude() + "，纬度：" + mSelfLocationDataItem.getLatitude();
        }

        if (TextUtils.isEmpty(addr))
        {
            addr = "未知位置";
        }

        return addr;
    }

    private void updateAnimate(boolean isShow)
    {
        WwLog.d(TAG, "updateAnimate", "start", isShow, "mIsInAnim", mIsInAnim);
        if (isShow)
        {
            if (!mIsInAnim)
            {
                mCenterAnimationView.clearAnimation();
                mCenterAnimationView.setImageResource(R.color.lbs_center_anin_blue);

                // Grows from 1 to 1.57 times around its centre over 2000 ms and reverses forever,
                // so one full grow-and-shrink cycle takes 4 seconds.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.57f, 1, 1.57f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(2000);
                scaleAnimation.setRepeatCount(Animation.INFINITE);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                mCenterAnimationView.startAnimation(scaleAnimation);

                mIsInAnim = true;
            }
        }
        else
        {
            // Hiding always clears, even when no animation is running, and switches to the gray
            // fill.
            mCenterAnimationView.clearAnimation();
            mCenterAnimationView.setImageResource(R.color.lbs_center_anin_gray);
            mIsInAnim = false;
        }
    }

    private void updateRecyclerView()
    {
        ViewUtil.setViewVisible(mRecyclerView);
        ViewUtil.setViewVisible(mRecyclerViewTopDevider);
        ViewUtil.setViewGone(mButton);

        //设置recycler view
        mAdapter.setDatas(mItemList);
        mAdapter.notifyDataSetChanged();
    }

    private void checkLocationPermission()
    {
        PermissionUtils.checkLocationPermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean isPermitted)
            {
                WwLog.i(TAG, "checkLocationPermission=" + isPermitted);
                // The result is stored in the manager before updateView reads it back through
                // isLocationOk.
                JsLbsPersistanceManager.getInstance().setIsLocationOk(isPermitted);

                if (isPermitted)
                {
                    for (PersisitenceLbsAdapter.LbsItem item : mItemList)
                    {
                        // Each item is restarted in the manager with mode value 4 when permission
                        // is granted.
                        JsLbsPersistanceManager.getInstance().startPersistanceLbs(item.agentId, item.lbsType, 4);
                    }
                }
                else
                {
                    PermissionUtils.permissionWarn(PersistenceLbsActivity.this, R.string.running_permission_location, null);
                }
                // Runs whether or not permission was granted, so this callback is what first draws
                // the screen.
                updateView();
            }
        });
    }

    private PersisitenceLbsAdapter.LbsItem parseAdapterItemFormDataItem(LbsPersistanceItem item)
    {
        PersisitenceLbsAdapter.LbsItem result = new PersisitenceLbsAdapter.LbsItem();
        result.agentId = item.agentId;
        result.iconUrl = item.iconUrl;
        // The adapter's title is the app name; the dialog and the description texts use it.
        result.title = item.appName;
        result.lbsType = item.lbsType;
        result.isUploadLocationRefuse = item.isUploadLocationRefuse;
        return result;
    }

    private void removeLbsItem(@NonNull PersisitenceLbsAdapter.LbsItem item)
    {
        WwLog.d(TAG,"removeLbsItem item="+item);
        // The list is rebuilt from the manager afterwards, so the item disappears only if the
        // manager dropped it.
        JsLbsPersistanceManager.getInstance().stopPersistanceLbs(item.agentId);
        updateListData();
        updateView();
    }

    @Override
    public void onChanged(@Nullable LbsPersistanceItem.LocationChangeData locationChangeData)
    {
        // Null data or a null location is logged and ignored, leaving the map and address as they
        // were.
        if (locationChangeData == null)
        {
            WwLog.w(TAG, "onChanged locationChangeData == null");
            return;
        }

        TencentLocation tencentLocation = locationChangeData.location;

        if (tencentLocation == null)
        {
            WwLog.w(TAG, "onChanged location == null");
            return;
        }

        handleLocation(tencentLocation);
    }

    private void handleLocation(@NonNull TencentLocation tencentLocation)
    {
        LatLng latLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
        mTencentMap.setCenter(latLng);
        // Every update re-centres the map on the new point at zoom level 15, so any earlier pan or
        // zoom is lost.
        mTencentMap.setZoom(15);

        mSelfLocationDataItem = LocationListManager.LocationDataItem.newInstance(tencentLocation);

        List<TencentPoi> pois = tencentLocation.getPoiList();
        // mSelfPoi is replaced only when the new location has POIs, so an older POI can stay in
        // use as an address fallback.
        if (pois != null && !pois.isEmpty())
        {
            mSelfPoi = pois.get(0);
        }

        WwLog.i(TAG, "handleLocation mSelfLocationDataItem=" + mSelfLocationDataItem.toString());

        // The item list is rebuilt on every location update, so entries added or removed in the
        // manager show up here.
        updateListData();
        updateView();
    }

    private void initMapView(Bundle savedInstanceState)
    {
        mMapView.getUiSettings().setScaleControlsEnabled(false);
        mMapView.onCreate(savedInstanceState);
        mTencentMap = mMapView.getMap();

        mTencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                // Marker taps only hide the info window.
                marker.hideInfoWindow();
                return false;
            }
        });

        mTencentMap.setOnMapCameraChangeListener(this);
        // The activity gets map change callbacks, but its handler methods below do nothing.
        mMapView.setOnMapChangedListener(this, 15.0d);

        mMapView.disableTouch(3);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mMapView.onDestroy();

        //刷新常驻定位状态
        for (PersisitenceLbsAdapter.LbsItem item : mItemList)
        {
            // mItemList still holds the last entries shown, and each of them is restarted in the
            // manager with mode value 3 when the screen goes away.
            JsLbsPersistanceManager.getInstance().startPersistanceLbs(item.agentId, item.lbsType, 3);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The map view gets each activity lifecycle call, after the superclass call.
        mMapView.onStart();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        mMapView.onStop();
    }

    /**
     * Required by the camera listener interface; camera changes are not acted on.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition)
    {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition)
    {

    }

    /**
     * Required by MapView2.OnMapChangedListener; map scale and move events are ignored.
     */
    @Override
    public void onMapScale(float scale)
    {

    }

    @Override
    public void onMapMove()
    {

    }

    @Override
    public void onMapMoveEnd()
    {

    }

    /**
     * The intent carries no extras, since the screen reads all its data from
     * JsLbsPersistanceManager.
     */
    public static Intent obtainIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, PersistenceLbsActivity.class);
        return intent;
    }
}
