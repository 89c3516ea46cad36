/*
 * Shows one location on an embedded map with a fixed pin, tracks the user's own position, and
 * offers forwarding, favoriting, street view and hand-off to installed navigation apps. Callers
 * build the launch intent with an obtainIntent variant or start; onCreate rebuilds the location
 * item from that intent or from an OpenLocation parcel. initData then restores the serialized
 * original message, or synthesizes one from the item. Location callbacks keep mSelfLocation
 * current, and the navigation paths that need a route origin depend on it. The request code picked
 * in the menu's forward handler decides which branch of onActivityResult sends the result.
 */
package com.tencent.wework.msg.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.enterprise.mail.controller.Lists;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MapView2;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as its own listener for the top bar, location updates, view clicks and the
 * navigation-app list dialog, so each of those callbacks lands on a method of this activity.
 */
public class ShowLocationActivity extends BaseLocationMapActivity implements TopBarView.IOnButtonClickedListener, RequestLocationSession.OnLocationCallback
, View.OnClickListener, DialogInterface.OnClickListener
{
    /**
     * Passed as the source-application identifier in the navigation URIs built by openGaodeMap and
     * openBaiduMap.
     */
    private static final String APP_NAME = "weworklocal";
    private static final String COMPANY_NAME = "tencent";
    /**
     * Value of INTENT_KEY_FROM that makes onCreate read an OpenLocation parcel instead of location
     * extras; mFromType is also compared to it in the menu code.
     */
    public static final int FROM_JSAPI = 4;
    public static final String INTENT_KEY_FROM = "key_from";
    public static final String INTENT_KEY_OPEN_LOCATION = "key_open_location";
    private static final String LOG_TAG_KROSS = "ShowLocationActivity:kross";
    private static final String EXTRA_KEY_ORIGINAL_LOCATION_MESSAGE = "extra_key_original_location_message";
    /**
     * Set as the action by the seven-argument obtainIntent; the Param variant sets Param.action
     * instead.
     */
    public static final String LAUNCH_ACTION = "com.tencent.wework.filedownloadpreview";
    /**
     * Menu item ids; onItemClick casts the row id back to int and switches on these values, so
     * each must stay distinct.
     */
    private static final int DROP_DOWN_LIST_FORWARDING_ID = 1000;
    private static final int DROP_DOWN_LIST_FAVORITE_ID = 1001;
    private static final int DROP_DOWN_STREET_VIEW_ID = 1002;
    private static final int DROP_DOWN_MAP_NAV_ID = 1003;

    private TopBarView mTopBarView = null;
    private MapView2 mMapView = null;
    private ConfigurableTextView mAddrName = null;
    private ConfigurableTextView mAddress = null;
    private ImageView mIvRequestSelfLocation = null;
    private ImageView mIvMoreAction = null;

    private TencentMap mTencentMap = null;

    /**
     * Built once in onCreate and added again after every clearAllOverlays in updateMarkers, so the
     * target pin survives refreshes of the self marker.
     */
    private MarkerOptions mMarker = new MarkerOptions();

    // 自己的位置
    private LatLng mSelfLocation = null;
    private LocationListManager.LocationDataItem mLocationData = null;
    private WwRichmessage.LocationMessage mOriginalLocationMessage = null;
    /**
     * Accuracy handed to updateSelfLocationMarker; it keeps 150 until a successful fix replaces it
     * and is not changed by failures.
     */
    private float mLastAccuracy = 150F;

    /** 向位置详情界面传入的会话ID */
    private long mConversationId = 0;
    /** 向位置详情界面传入的消息ID */
    private long mMessageId = 0;

    /**
     * 向位置详情界面传入的消息SubID
     */
    private long mMessageSubId = 0;
    /**
     * Read from "image_message_from_type" in initData with the same default of 1, which is the
     * value that makes setRelativeMessageID run.
     */
    private int mFromType = 1;
    /**
     * True only for the FROM_JSAPI entry; it picks the three-item menu layout in initDropDownOnce.
     */
    private boolean mIsOpenApi = false;
    /**
     * 下拉菜单
     */
    private DropdownMenu mDropdownMenu = null;

    /** 标记是否点击手动位置 */
    private boolean mIsUserRequestSelfLocation = false;

    /**
     * Copies each Param field into the extras that onCreate and initData read. A null param yields
     * an intent that carries only the target class. Param does not write
     * "image_message_from_type", so mFromType ends up at its default of 1.
     */
    public static Intent obtainIntent(Context context, Param param)
    {
        Intent intent = new Intent(context, ShowLocationActivity.class);

        if (param != null)
        {
            intent.putExtra(INTENT_KEY_FROM, param.from);
            intent.putExtra("extra_key_conversation_id", param.conversationId);
            intent.putExtra("extra_key_message_id", param.messageId);
            intent.putExtra("extra_key_message_sub_id", param.messageSubId);

            // The location item writes its own extras, which LocationDataItem.newInstance(Intent)
            // reads back in onCreate.
            if (param.location != null)
            {
                param.location.putDataToIntent(intent);
            }

            if (param.locationMessage != null)
            {
                // Serialized as protobuf bytes; initData parses them back with
                // LocationMessage.parseFrom.
                intent.putExtra(EXTRA_KEY_ORIGINAL_LOCATION_MESSAGE, MessageNano.toByteArray(param.locationMessage));
            }

            // Applied whenever non-null, which includes Param's default value.
            if (param.action != null)
            {
                intent.setAction(param.action);
            }
        }

        return intent;
    }

    /**
     * yyDataItem is dereferenced at once, so it must be non-null; msg may be null, in which case
     * initData builds the original message from the item.
     */
    public static Intent obtainIntent(Context context, long conversationId, long messageId, long messageSubId, int type, LocationListManager.LocationDataItem yyDataItem, WwRichmessage.LocationMessage msg)
    {
        Intent intent = new Intent(context, ShowLocationActivity.class);

        yyDataItem.putDataToIntent(intent);

        // FLAG_ACTIVITY_NEW_TASK lets start() launch from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(LAUNCH_ACTION);

        intent.putExtra("extra_key_conversation_id", conversationId);
        intent.putExtra("extra_key_message_id", messageId);
        intent.putExtra("extra_key_message_sub_id", messageSubId);
        intent.putExtra("image_message_from_type", type);

        if(msg != null)
        {
            intent.putExtra(EXTRA_KEY_ORIGINAL_LOCATION_MESSAGE, MessageNano.toByteArray(msg));
        }

        return intent;
    }

    /**
     * JSAPI entry: only the origin code and the parcelable OpenLocation are sent, so initData
     * finds no ids or message bytes and falls back to building the message from the location item.
     */
    public static Intent obtainIntent(Context context, int from, ShowLocationActivity.OpenLocation location){
        Intent intent = new Intent();
        intent.setClass(context, ShowLocationActivity.class);
        intent.putExtra(INTENT_KEY_FROM, from);
        intent.putExtra(INTENT_KEY_OPEN_LOCATION, location);
        return intent;
    }

    /**
     * Passes a null message, which sends initData to its fallback branch.
     */
    public static void start(Context context, long conversationId, long messageId, long messageSubId, int type, LocationListManager.LocationDataItem yyDataItem)
    {
        start(context, conversationId, messageId, messageSubId, type, yyDataItem, null);
    }

    public static void start(Context context, long conversationId, long messageId, long messageSubId, int type, LocationListManager.LocationDataItem yyDataItem, WwRichmessage.LocationMessage msg)
    {
        context.startActivity(obtainIntent(context, conversationId, messageId, messageSubId, type, yyDataItem, msg));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Order matters here: mLocationData must exist before initData, whose fallback reads it,
        // and initViews must run before mMapView.onCreate because it looks up mMapView.
        super.onCreate(savedInstanceState);

        WwLog.i(LOG_TAG_KROSS, "onCreate [UO] 用户进入 ShowLocationActivity");

        mIsUserRequestSelfLocation = false;
        int from = getIntent().getIntExtra(INTENT_KEY_FROM, 0);
        if(from == FROM_JSAPI)
        {
            mIsOpenApi = true;
            // Needs OpenLocation.CREATOR to rebuild the parcel.
            mOpenLocation = getIntent().getParcelableExtra(INTENT_KEY_OPEN_LOCATION);
            mLocationData = LocationListManager.LocationDataItem.newInstance(mOpenLocation);
        }
        else
        {
            mLocationData = LocationListManager.LocationDataItem.newInstance(getIntent());
        }
        WwLog.i("ShowLocationActivity:kross", "onCreate 传进来的LocationDataItem: " + mLocationData.toString());

        setContentView(R.layout.message_list_show_location_layout);
        initViews();
        initData();

        mMapView.onCreate(savedInstanceState);

        mTencentMap = mMapView.getMap();
        // Tapping a pin only hides its info window.
        mTencentMap.setOnMarkerClickListener(
            new TencentMap.OnMarkerClickListener()
            {
                @Override
                public boolean onMarkerClick(Marker marker)
                {
                    marker.hideInfoWindow();
                    return false;
                }
            }
        );

        LatLng locationLatLng = new LatLng(mLocationData.getLatitude(), mLocationData.getLongitude());
        mTencentMap.setCenter(locationLatLng);
        // A zoom that truncates to 0 falls back to 16; for example a stored 0.7 becomes 0, so the
        // map opens at 16, while 14.9 opens at 14.
        int zoom = (int) mLocationData.getZoom() != 0 ? (int) mLocationData.getZoom() : 16;
        mTencentMap.setZoom(zoom);

        // The label keeps its layout text when the name is null or only whitespace; the address is
        // set unconditionally.
        if (!TextUtil.isNullOrEmptyWithTrim(mLocationData.getName()))
        {
            mAddrName.setText(mLocationData.getName());
        }

        mAddress.setText(mLocationData.getAddress());

        mMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_on_black_24dp));
        mMarker.position(locationLatLng);
        mMarker.draggable(false);
        // Anchoring at (0.5, 0.5) centers the icon on the coordinate instead of placing its corner
        // there.
        mMarker.anchor(0.5f, 0.5f);
        mMarker.visible(true);

        mTencentMap.addMarker(mMarker);

        // Asks for a fix at once so that mSelfLocation is likely ready before the user opens
        // navigation; the flag is still false, so the camera stays on the target.
        requestSelfLocation(this);
    }

    /**
     * Reads message identity from the extras and sets mOriginalLocationMessage, which forwarding,
     * favoriting and the forward tip all use. With no extras the ids stay zero and the message
     * stays null.
     */
    private void initData()
    {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null)
        {
            mConversationId = bundle.getLong("extra_key_conversation_id", 0);
            mMessageId = bundle.getLong("extra_key_message_id", 0);
            mMessageSubId = bundle.getLong("extra_key_message_sub_id", 0);
            mFromType = bundle.getInt("image_message_from_type", 1);
            if(1 == mFromType)
            {
                setRelativeMessageID(mMessageId, (int) mMessageSubId);
            }

            // When bytes are present but cannot be parsed, the field stays null;
            // getTipsForMultiForward handles that by showing no title.
            byte[] data = bundle.getByteArray(EXTRA_KEY_ORIGINAL_LOCATION_MESSAGE);
            if(data != null)
            {
                try
                {
                    mOriginalLocationMessage = WwRichmessage.LocationMessage.parseFrom(data);
                }
                catch (Exception e) { }
            }
            else
            {
                // Builds the message from the location item, turning name and address into UTF-8
                // bytes so it matches what a received message would hold.
                mOriginalLocationMessage = new WwRichmessage.LocationMessage();
                mOriginalLocationMessage.address = StringUtil.getUTF8Bytes2(mLocationData.getAddress());
                mOriginalLocationMessage.title = StringUtil.getUTF8Bytes2(mLocationData.getName());
                mOriginalLocationMessage.latitude = mLocationData.getLatitude();
                mOriginalLocationMessage.longitude = mLocationData.getLongitude();
                mOriginalLocationMessage.zoom = mLocationData.getZoom();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        WwLog.i(LOG_TAG_KROSS, "onDestroy [UO] 用户退出 ShowLocationActivity");
        // Each lifecycle callback is forwarded to mMapView after the super call, as the map view
        // needs these events to manage its own resources.
        mMapView.onDestroy();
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
     * Wires the relocate button and the more-action icon to onClick, and the top bar to
     * onTopBarViewButtonClicked.
     */
    private void initViews()
    {
        mMapView = findViewById(R.id.mapview);
        mAddrName = findViewById(R.id.tv_label);
        mAddress = findViewById(R.id.tv_address);
        mIvRequestSelfLocation = findViewById(R.id.iv_back_my_location);
        mIvRequestSelfLocation.setOnClickListener(this);

        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setOnButtonClickedListener(this);

        mTopBarView.setButton(
            1,
            R.drawable.svg_topbar_icon_back,
            0
        );

        mTopBarView.setButton(
            2,
            0,
            R.string.show_location_top_bar_title
        );

        mTopBarView.setButton(
            8,
            R.drawable.svg_topbar_icon_more,
            0
        );

        mIvMoreAction = findViewById(R.id.iv_more_action);
        mIvMoreAction.setOnClickListener(this);
    }

    @Override
    public void onRequestLocationStatus(int errorCode)
    {
    }

    /**
     * On success it stores the position and accuracy and redraws both markers. The camera moves
     * only when the user asked via the relocate button; the flag is cleared so that later
     * automatic fixes leave the view alone. On failure it drops mSelfLocation without redrawing,
     * so the old self marker can stay visible.
     */
    @Override
    public void onLocationResult(TencentLocation location, int error, String reason)
    {
        WwLog.i(LOG_TAG_KROSS, "onLocationChanged " + "定位结果返回 error: "+error + " reason: " + reason);
        if (error == TencentLocation.ERROR_OK)
        {
            mSelfLocation = new LatLng(location.getLatitude(), location.getLongitude());
            WwLog.i(LOG_TAG_KROSS, "onLocationChanged: " + mSelfLocation.toString());
            mLastAccuracy = location.getAccuracy();

            if(mIsUserRequestSelfLocation)
            {
                mTencentMap.animateTo(mSelfLocation);

                mIsUserRequestSelfLocation = false;
            }

            updateMarkers();
        }
        else
        {
            mSelfLocation = null;
        }
    }

    /**
     * The shown message no longer exists, so the screen closes after the base class has handled
     * the revoke.
     */
    @Override
    public void doWhenMessageRevoked(long messageID)
    {
        super.doWhenMessageRevoked(messageID);
        finish();
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    /**
     * 地图缩放级别转换
     */
    public static int mapZoomMapController2TencentMap(int mapControllerZoom)
    {
        return mapControllerZoom;
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int id)
    {
        switch (id)
        {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                WwLog.i(LOG_TAG_KROSS, "onTopBarViewButtonClicked [UO] 用户点击topbarview返回按钮");

                finish();

                break;
            case TopBarView.ButtonID.LEFT_BUTTON2:
                break;
            // The menu is refreshed before every show so that the favorite label reflects the
            // current state.
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                WwLog.i(LOG_TAG_KROSS, "onTopBarViewButtonClicked [UO] 用户点击topbarview右上角更多操作按钮");

                initDropDownOnce();
                mDropdownMenu.show(v);
                break;
        }
    }

    public void initDropDownOnce()
    {
        // The click listener below is built only on the first call and reads the favorite state
        // again on each tap. Later calls rebuild only the menu items and their labels.
        boolean mHasFavorite = CollectionFileEngine.getSingleInstance().checkSelectMessageFavoriteState(0);
        if(null == mDropdownMenu)
        {
            mDropdownMenu = new DropdownMenu(this);
            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    switch ((int)id)
                    {
                        case DROP_DOWN_LIST_FORWARDING_ID:
                        {
                            // The request code set here decides which case of onActivityResult
                            // handles the pick: 258 and 259 send zero ids, while 257 passes the
                            // conversation, message and sub id.
                            if(mFromType == 3
                                    || mFromType == 2)
                            {
                                SelectFactory.openSelectForMsgForwardSurpportMulti(ShowLocationActivity.this,
                                        258,
                                        1, 0, 0, null, "", getTipsForMultiForward(), null);
                            }
                            else if(mFromType == FROM_JSAPI)
                            {
                                SelectFactory.openSelectForMsgForwardSurpportMulti(ShowLocationActivity.this,
                                        259,
                                        1, 0, 0, null, "", getTipsForMultiForward(), null);
                            }
                            else
                            {
                                SelectFactory.openSelectForMsgForwardSurpportMulti(ShowLocationActivity.this,
                                        257,
                                        1, mConversationId, mMessageId, String.valueOf(mMessageSubId), "", getTipsForMultiForward(), null);
                            }
                            break;
                        }
                        case DROP_DOWN_LIST_FAVORITE_ID:
                        {
                            // For mFromType 3 the favorite item toggles the engine's selected
                            // entity and does nothing when none is selected; cancelling also
                            // closes the screen.
                            if(mFromType == 3)
                            {
                                CollectionEntity collectionEntity = CollectionFileEngine.getSingleInstance()
                                        .getSelectedMessageEntity();
                                if(collectionEntity == null)
                                {
                                    return;
                                }
                                if (CollectionFileEngine.getSingleInstance().checkSelectMessageFavoriteState(0))
                                {
                                    CollectionFileEngine.getSingleInstance().cancelFavoriteByLocalId(collectionEntity.mLocalId);
                                    if(mFromType == 3)
                                    {
                                        finish();
                                    }
                                }
                                else
                                {
                                    CollectionFileEngine.getSingleInstance()
                                            .addSingleFavoriteItem(collectionEntity, 1, ShowLocationActivity.this);
                                }
                            }
                            else
                            {
                                // With both ids zero there is no stored message to reference, so a
                                // new item is built from the current user and
                                // mOriginalLocationMessage. The send time is in whole seconds,
                                // e.g. 1700000000123 ms becomes 1700000000.
                                if(mConversationId == 0 && mMessageId == 0) {
                                    MessageItem messageItem = new MessageItem();
                                    messageItem.setSenderId(AccountHelper.getLoginUserId());
                                    messageItem.setSendTime((int)(System.currentTimeMillis() / 1000));
                                    messageItem.setContentType(6);
                                    messageItem.setLocationMessages(mOriginalLocationMessage);
                                    CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(messageItem, ShowLocationActivity.this);
                                }
                                else {
                                    CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(mConversationId, mMessageId, (int) mMessageSubId, null);
                                }
                            }
                            break;
                        }
                        case DROP_DOWN_STREET_VIEW_ID:
                        {
                            startActivity(StreetSceneActivity.obtainIntent(ShowLocationActivity.this, mLocationData));
                            break;
                        }
                        case DROP_DOWN_MAP_NAV_ID:
                        {
                            onMapNavClick();
                            break;
                        }
                    }
                }
            });
        }

        List<DropdownMenu.ItemData> list = new ArrayList<>();
        // JSAPI layout: forward, street view and navigation, with no favorite entry.
        if(mIsOpenApi)
        {
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_forwarding_item, WwUtil.getString(R.string.file_preview_forward), DROP_DOWN_LIST_FORWARDING_ID));
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item, WwUtil.getString(R.string.street_view), DROP_DOWN_STREET_VIEW_ID));
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item, WwUtil.getString(R.string.map_nav), DROP_DOWN_MAP_NAV_ID));
            mDropdownMenu.setData(list, new int[]{DROP_DOWN_STREET_VIEW_ID, DROP_DOWN_LIST_FORWARDING_ID, DROP_DOWN_MAP_NAV_ID});
        }
        else
        {
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_forwarding_item, WwUtil.getString(R.string.file_preview_forward), DROP_DOWN_LIST_FORWARDING_ID));
            // Favorite appears only outside the JSAPI code and when the conversation is unknown or
            // not SaaS. Its label is "make favorite" for mFromType 1 or when nothing is favorited;
            // otherwise it is "cancel favorite".
            if(mFromType != FROM_JSAPI)
            {
                ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
                if (conversationItem == null || !conversationItem.isSaasConversation())
                {
                    if (mFromType == 1
                            || !mHasFavorite)
                    {
                        list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item, WwUtil.getString(R.string.make_favorite), DROP_DOWN_LIST_FAVORITE_ID));
                    }
                    else
                    {
                        list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item, WwUtil.getString(R.string.cancel_favorite), DROP_DOWN_LIST_FAVORITE_ID));
                    }
                }
            }
            // Street view is offered in this layout only for mFromType 2.
            if (mFromType == 2)
            {
                list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item, WwUtil.getString(R.string.street_view), DROP_DOWN_STREET_VIEW_ID));
            }
            mDropdownMenu.setData(list);
        }
    }

    /**
     * Joins the location summary prefix with the title decoded as UTF-8; a null message adds no
     * title.
     */
    private CharSequence getTipsForMultiForward()
    {
        return new StringBuilder().append(WwUtil.getString(R.string.conversation_summary_location)).append(com.tencent.android.support.util.StringUtil.utf8String(mOriginalLocationMessage == null ? "".getBytes() : mOriginalLocationMessage.title)).toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Runs only on RESULT_OK: it wraps mOriginalLocationMessage in a single forward item
            // and lets MessageManager send it with the fetch type carried in the result.
            case 257:
                if(resultCode == Activity.RESULT_OK)
                {
                    MessageItem messageItem = MessageItem.createLocationMessageBaseItemForForward(mOriginalLocationMessage);
                    int messageFetchType = SelectFactory.getForwardOpTypeFromIntent(data);

                    List<MessageItem> displayList = new ArrayList<>();
                    displayList.add(messageItem);

                    MessageManager.forwardMessage(ShowLocationActivity.this, data,
                            displayList, false, messageFetchType);
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                }
                break;
            // This case and 259 check only for result data, not the result code.
            case 258:
                if(data == null) break;
                // 转发
                CollectionFileEngine.getSingleInstance().forwardMessage(data);
                ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                break;
            case 259:
                if(data == null) break;
                // Puts a temporary item built from the original message into the engine before
                // forwarding, since the JSAPI path has no stored message to select.
                CollectionFileEngine.getSingleInstance().setSelectedImageItem(MessageItem.buildTemp(6, mOriginalLocationMessage));
                CollectionFileEngine.getSingleInstance().forwardMessage(data, true);
                ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_my_location:
                // The flag is set before the request so that the next successful result animates
                // the camera to the user.
                mIsUserRequestSelfLocation = true;
                requestSelfLocation(this);
                break;
            case R.id.iv_more_action:
                onMapNavClick();
                break;
        }
    }

    /**
     * Lists display names for installed navigation apps in a fixed order and shows them in a
     * dialog that reports back to onClick(DialogInterface, int). With none installed, it opens a
     * web route plan in the browser, which needs the user's own position.
     */
    private void onMapNavClick() {
        ArrayList<String> data = new ArrayList<>();
        if (WwUtil.isApkExist("com.tencent.map")) {
            data.add(getString(R.string.location_app_name_tencent_map));
        }
        if (WwUtil.isApkExist("com.autonavi.minimap")) {
            data.add(getString(R.string.location_app_name_gaode_map));
        }

        if (WwUtil.isApkExist("com.baidu.BaiduMap")) {
            data.add(getString(R.string.location_app_name_baidu_map));
        }
        if (WwUtil.isApkExist(PACKAGE_NAME_GOOGLE_MAP))
        {
            data.add(getString(R.string.location_app_name_google_map));
        }
        if (WwUtil.isApkExist("com.sogou.map.android.maps")) {
            data.add(getString(R.string.location_app_name_sogou_map));
        }

        if (data.size() > 0) {
            DialogUtil.showCommonListDialog(this, getString(R.string.location_navigation),
                    data, this);
        } else {
            try {
                // Without a fix it asks again and shows a toast rather than building a route with
                // no origin; the user has to retry once a fix arrives.
                if(mSelfLocation == null) {
                    requestSelfLocation(this);
                    ToastUtil.showToast(getString(R.string.location_error_request_location_failure), Toast.LENGTH_SHORT);
                    return;
                }
                String importOption = "https://apis.map.qq.com/uri/v1/routeplan?type=bus&from=我的位置&fromcoord=%f,%f&to=目标位置&tocoord=%f,%f&policy=1&referer=weworklocal";
                // The four %f slots take self latitude, self longitude, target latitude and target
                // longitude in that order. Locale.US keeps a dot as the decimal mark, and %f
                // rounds to six places, e.g. 116.3974751 becomes 116.397475.
                String url = String.format(Locale.US, importOption, mSelfLocation.getLatitude(), mSelfLocation.getLongitude()
                        , mLocationData.getLatitude(), mLocationData.getLongitude());
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Throwable e) {
                ToastUtil.showToast(getString(R.string.location_error_app_not_installed_tencent_map), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * clearAllOverlays also removes the target pin, so the self marker is redrawn first and the
     * pin is added back afterwards; without the second step only the self marker would remain.
     */
    private void updateMarkers()
    {
        mTencentMap.clearAllOverlays();

        updateSelfLocationMarker(mMapView, mSelfLocation, mLastAccuracy, false);
        mTencentMap.addMarker(mMarker);
    }

    private static final String PACKAGE_NAME_TENCENT_MAP = "com.tencent.map";
    private static final String PACKAGE_NAME_GAODE_MAP = "com.autonavi.minimap";
    private static final String PACKAGE_NAME_BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String PACKAGE_NAME_GOOGLE_MAP = "com.google.android.apps.maps";
    private static final String PACKAGE_NAME_SOGOU_MAP = "com.sogou.map.android.maps";

    /**
     * Matches on the clicked row's display text against the same string resources onMapNavClick
     * used, so those labels must stay distinct. If the dialog is not a CustomListDialog, the list
     * is empty, the name becomes empty, and no branch is taken.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //判断选择是什么应用
        List<DialogListData> data = Lists.newArrayList();
        if (dialog instanceof CustomListDialog) {
            data = ((CustomListDialog) dialog).getAdapter().getCurrentDataList();
        }
        // which indexes the adapter's current list, which holds the rows in the order
        // onMapNavClick added them.
        CharSequence mapName = data.size() > 0 ? data.get(which).mContent : "";
        if (mapName.equals(getString(R.string.location_app_name_tencent_map))) {
            openTencentMap();
        } else if (mapName.equals(getString(R.string.location_app_name_gaode_map))) {
            openGaodeMap();
        } else if (mapName.equals(getString(R.string.location_app_name_baidu_map))) {
            openBaiduMap();
        } else if (mapName.equals(getString(R.string.location_app_name_google_map))) {
            openGoogleMap();
        } else if (mapName.equals(getString(R.string.location_app_name_sogou_map))) {
            openSogouMap();
        }
    }

    // 唤起腾讯地图
    private void openTencentMap() {
        if (mSelfLocation == null) {
            requestSelfLocation(this);
            ToastUtil.showToast(getString(R.string.location_error_request_location_failure), Toast.LENGTH_SHORT);
            return;
        }
        try {
            String importOption = "qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=%f,%f&to=目标位置&tocoord=%f,%f&policy=1&referer=weworklocal";
            String url = String.format(Locale.US, importOption, mSelfLocation.getLatitude(), mSelfLocation.getLongitude(), mLocationData.getLatitude(), mLocationData.getLongitude());
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs only the destination; setPackage limits resolution to the one app whose package is
     * named in the constant.
     */
    private void openGaodeMap() {
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.DEFAULT");
        String baseUrl_gaode = "androidamap://navi?sourceApplication=" + APP_NAME + "&poiname=abc&lat=%f&lon=%f&dev=0&style=2";
        String url_gaode = String.format(Locale.US, baseUrl_gaode, mLocationData.getLatitude(), mLocationData.getLongitude());
        intent.setData(Uri.parse(url_gaode));
        intent.setPackage(PACKAGE_NAME_GAODE_MAP);
        startActivity(intent);
    }

    /**
     * The intent: URI is parsed into an Intent, and the component and selector taken from the
     * string are cleared so that resolution uses only its action, category, scheme and package.
     * setSelector exists from API level 15, hence the version check.
     */
    private void openBaiduMap() {
        if (mSelfLocation == null) {
            requestSelfLocation(this);
            ToastUtil.showToast(getString(R.string.location_error_request_location_failure), Toast.LENGTH_SHORT);
            return;
        }
        try {
            String baseUrl_baidu = "intent://map/direction?origin=latlng:%f,%f|name:我的位置&destination=latlng:%f,%f|name:目标位置&mode=driving&coord_type=gcj02&src="+COMPANY_NAME+"|"+APP_NAME+"#Intent;scheme=bdapp;package="+PACKAGE_NAME_BAIDU_MAP+";end";
            String url_baidu = String.format(Locale.US, baseUrl_baidu, mSelfLocation.getLatitude(), mSelfLocation.getLongitude(), mLocationData.getLatitude(), mLocationData.getLongitude());
            Intent intent = Intent.parseUri(url_baidu, 0);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            if (WwUtil.getSDKVersion() >= 15) {
                intent.setSelector(null);
            }
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Destination only: no origin is sent, so this does not depend on mSelfLocation.
     */
    private void openGoogleMap()
    {
        String baseUrl_google = "http://maps.google.com/maps?daddr=%f,%f";
        String url_google = String.format(Locale.US, baseUrl_google, mLocationData.getLatitude(), mLocationData.getLongitude());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_google));
        intent.setPackage(PACKAGE_NAME_GOOGLE_MAP);
        startActivity(intent);
    }

    /**
     * Uses a generic geo URI with two %f slots, latitude then longitude, and restricts it to one
     * package.
     */
    private void openSogouMap()
    {
        String baseUrl_sogou = "geo:%f,%f";
        String url_sogou = String.format(Locale.US, baseUrl_sogou, mLocationData.getLatitude(), mLocationData.getLongitude());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_sogou));
        intent.setPackage(PACKAGE_NAME_SOGOU_MAP);
        startActivity(intent);
    }


    /**
     * Argument holder for obtainIntent(Context, Param); each field is copied only when it is
     * non-null.
     */
    public static final class Param
    {
        public static final String KEY_MESSAGE_SUB_ID = "key_message_sub_id";

        public int from = 0;

        /** 会话ID */
        public long conversationId = 0;

        /** 消息ID */
        public long messageId = 0;

        /**
         * SubID
         */
        public long messageSubId = 0;     // sub id

        public LocationListManager.LocationDataItem location = null;

        /**
         * 原始的位置消息
         */
        public WwRichmessage.LocationMessage locationMessage = null;

        public String action = "";

    }

    /**
     * Set only on the FROM_JSAPI path in onCreate, from the parcel stored under
     * INTENT_KEY_OPEN_LOCATION.
     */
    private OpenLocation mOpenLocation;

    /**
     * Location passed in the JSAPI entry intent; onCreate converts it to a LocationDataItem.
     */
    public static class OpenLocation implements Parcelable {
        // 纬度
        public float latitude = 0f;
        // 经度
        public float longitude = 0f;
        // 地点名
        public String name = "";
        // 地址
        public String address = "";
        // 比例尺，可取1-28
        public int scale = 1;
        // 查看位置入口URL
        public String infoUrl = "";

        public OpenLocation() {
        }

        /**
         * Returns true when latitude is outside [-90, 90], longitude outside [-180, 180], or scale
         * outside [1, 28], and in that case leaves the strings as they were. Otherwise it replaces
         * null strings with empty ones and returns false. For example, latitude 91 gives true,
         * while 90 with scale 28 passes.
         */
        public boolean checkInvalid() {
            if (this.latitude < -90f || this.latitude > 90f) {
                return true;
            }
            if (this.longitude < -180f || this.longitude > 180f) {
                return true;
            }
            if (this.scale < 1 || this.scale > 28) {
                return true;
            }
            if (this.name == null) {
                this.name = "";
            }
            if (this.address == null) {
                this.address = "";
            }
            if (this.infoUrl == null) {
                this.infoUrl = "";
            }
            return false;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them (float, float, string,
         * string, int, string); changing one side without the other shifts every later field.
         */
        protected OpenLocation(Parcel in) {
            latitude = in.readFloat();
            longitude = in.readFloat();
            name = in.readString();
            address = in.readString();
            scale = in.readInt();
            infoUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(latitude);
            dest.writeFloat(longitude);
            dest.writeString(name);
            dest.writeString(address);
            dest.writeInt(scale);
            dest.writeString(infoUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by Parcelable so that getParcelableExtra in onCreate can rebuild the object.
         */
        public static final Creator<OpenLocation> CREATOR = new Creator<OpenLocation>() {
            @Override
            public OpenLocation createFromParcel(Parcel in) {
                return new OpenLocation(in);
            }

            @Override
            public OpenLocation[] newArray(int size) {
                return new OpenLocation[size];
            }
        };
    }
}
