/*
 * Shows one attendance check-in record. A caller packs a CheckinData protobuf into an Intent with
 * obtainIntent, and onCreate parses it back. initUI then binds the views and updateView fills them
 * from that record. The record's exception type and its checkNormal flag decide whether the map, a
 * Wi-Fi name or an address is shown, and which values turn red. The note and thumbnail strip can
 * be refreshed from an edit screen's result, and the record can be forwarded to a chosen
 * conversation. A successful edit sets mStatus.isDataChanged, which decides whether leaving
 * reports RESULT_OK or RESULT_CANCELED.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MapView2;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;
import com.tencent.weworklocal.login.model.AccountHelper;

public class AttendanceRecordDetailActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {

    private static final String LOG_TAG = "AttendanceRecordDetailActivity";

    /**
     * Values for Param.type; onCreate reads the type from the Intent, falling back to TYPE_DEFAULT
     * when the extra is absent.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_OTHER_DETAIL = 1;

    private ViewHolder mViewHolder = new ViewHolder();
    private Status mStatus = new Status();
    private Param mParam = new Param();

    /**
     * Launch arguments, carried through the Intent under these two keys by obtainIntent and read
     * back in onCreate. checkinData travels as protobuf bytes, not as an object.
     */
    public static class Param {
        private static final String KEY_TYPE = "key_param";
        private static final String KEY_DATA = "key_data";

        int type = TYPE_DEFAULT;
        WwAttendance.CheckinData checkinData = null;
    }

    /**
     * Request codes passed to startActivityForResult, which onActivityResult switches on to tell
     * an edit result from a conversation pick.
     */
    static class ReqCode {
        private static final int MODIFY_NOTE_AND_IMAGE = 1;
        private static final int SELECT_CONV = 2;

        private ReqCode() {}
    }

    /**
     * Per-screen flags. isNeverCheckInRecord is fixed in onCreate before any view is filled.
     * isDataChanged only ever goes from false to true, on a successful edit.
     */
    static final class Status {
        boolean isDutyCheckIn = false;
        boolean isNeverCheckInRecord = false;
        boolean isDataChanged = false;

        private Status() {}
    }

    /**
     * Views found once in initUI and reused by updateView, updateNoteAndImageList and the
     * lifecycle methods. They stay null until initUI runs.
     */
    static final class ViewHolder {
        TopBarView topBarView = null;
        ConfigurableTextView checkInLabel = null;
        MapView2 mapView = null;
        ConfigurableTextView checkinTime = null;
        ConfigurableTextView checkinAddress = null;
        ConfigurableTextView checkinAddressDetail = null;
        ConfigurableTextView checkinNote = null;
        ConfigurableTextView checkinNoteLabel = null;
        View dividerNote = null;
        LinearLayout imageContainer = null;
        HorizontalScrollView scrollView = null;
        View mapViewContainer = null;
        TextView lookOtherRecord = null;
        View div3 = null;

        private ViewHolder() {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(LOG_TAG, "onCreate");

        // The type extra falls back to the field's current value, TYPE_DEFAULT, when it is absent.
        mParam.type = getIntent().getIntExtra(Param.KEY_TYPE, mParam.type);
        try {
            // The record must be parsed before setContentView, because initUI already reads
            // checkinType and vid from it.
            mParam.checkinData = WwAttendance.CheckinData.parseFrom(getIntent().getByteArrayExtra(Param.KEY_DATA));
        } catch (final Exception e) {
            Log.w(LOG_TAG, "onCreate checkinData parse exception, close activity", e);
            // Finishing before setContentView means no views are bound, so none of the code below
            // runs on a record that failed to parse.
            finish();
            return;
        }

        Log.i(LOG_TAG, "onCreate CheckInData toString", Attendances.ToString.toString_CheckInData(mParam.checkinData));

        // 异常类型4表示未打卡
        mStatus.isNeverCheckInRecord = (mParam.checkinData.exceptionType == 4);

        // Order matters here: initUI fills the ViewHolder fields that updateView writes to, so
        // swapping these calls would dereference null views.
        setContentView(R.layout.activity_attendance_record_detail);
        initUI();
        updateView();

        // The map view gets its lifecycle onCreate after the view tree exists. onResume and
        // onDestroy below forward the matching callbacks.
        mViewHolder.mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        mViewHolder.mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(LOG_TAG, "onDestroy");

        if (mViewHolder.mapView != null) {
            mViewHolder.mapView.onDestroy();
        }
    }

    /**
     * A checkNormal of 1 marks a Wi-Fi check-in. It is the last fallback for the label, address
     * and detail choices in updateView, after the exception checks.
     */
    private boolean isWifiCheckIn() {
        return mParam.checkinData.checkNormal == 1; // wifi打卡
    }

    /**
     * Writes every field of the record into the bound views. Each section tests the same
     * conditions in a fixed order: never checked in, then location or Wi-Fi exceptions, then Wi-Fi
     * check-in, then normal. The first condition that matches wins.
     */
    private void updateView() {
        // Every listed checkinType sets the same LEFT_BUTTON2 text. Types 3 and unlisted values
        // leave isDutyCheckIn false, because 3 sets it to false and unlisted values keep the
        // default.
        switch (mParam.checkinData.checkinType) {
            case 1:
            case 4:
            case 6: {
                mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.attendance_record_label_2);
                mStatus.isDutyCheckIn = true;
                break;
            }
            case 2:
            case 5:
            case 7: {
                mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.attendance_record_label_2);
                mStatus.isDutyCheckIn = true;
                break;
            }
            case 3: {
                mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.attendance_record_label_2);
                mStatus.isDutyCheckIn = false;
                break;
            }
        }

        // Map visibility: hidden for a missing record. With a Wi-Fi exception it is shown only if
        // a location exception is also present. It is shown for a location exception alone, hidden
        // for a clean Wi-Fi check-in, and shown otherwise.
        if (mStatus.isNeverCheckInRecord) {
            //未打卡 隐藏地图
            mViewHolder.mapViewContainer.setVisibility(View.GONE);
        } else if (Attendances.hasExceptionWifi(mParam.checkinData.exceptionType)) {
            //wifi异常
            if (Attendances.hasExceptionLocation(mParam.checkinData.exceptionType)) {
                //当前为wifi异常， 如果有位置异常显示地址位置回退逻辑与位置异常一致
                mViewHolder.mapViewContainer.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mapViewContainer.setVisibility(View.GONE);
            }
        } else if (Attendances.hasExceptionLocation(mParam.checkinData.exceptionType)) {
            //地址异常显示
            mViewHolder.mapViewContainer.setVisibility(View.VISIBLE);
        } else if (mParam.checkinData.checkNormal == 1) {
            //wifi打卡不显示
            mViewHolder.mapViewContainer.setVisibility(View.GONE);
        } else {
            //正常打卡显示
            mViewHolder.mapViewContainer.setVisibility(View.VISIBLE);
        }

        //设置地图中心为打卡位置
        mViewHolder.mapView.getMap().setCenter(new LatLng(mParam.checkinData.location.latitude * 1.0 / 1E6, mParam.checkinData.location.longitude * 1.0 / 1E6));

        // A missing record also hides the map view itself, not just its container, though the map
        // is still centred above.
        if (mStatus.isNeverCheckInRecord) {
            mViewHolder.mapView.setVisibility(View.GONE);
        }

        /**打卡时间*/
        if (mStatus.isNeverCheckInRecord) {
            //未打卡
            mViewHolder.checkinTime.setText(R.string.attendance_no_record);
        } else {
            // checkinTime is in seconds and the formatter takes milliseconds. The long multiply
            // keeps large second counts from overflowing int, so 86400 s becomes 86,400,000 ms
            // before formatting as HH:mm.
            mViewHolder.checkinTime.setText(StringUtil.timestamp2string("HH:mm", mParam.checkinData.checkinTime * 1000L));

            if (Attendances.hasExceptionTime(mParam.checkinData.exceptionType)) {
                //时间异常显示红色
                mViewHolder.checkinTime.setTextColor(WwUtil.getColor(R.color.attendance_red_2));
            }
        }

        /**打卡地址label*/
        if (Attendances.hasExceptionLocation(mParam.checkinData.exceptionType)) {
            // The location exception is checked first, so a record with both location and Wi-Fi
            // exceptions is labelled as an address.
            mViewHolder.checkInLabel.setText(R.string.attendance_checkin_address_label);
        } else if (Attendances.hasExceptionWifi(mParam.checkinData.exceptionType)) {
            //WIFI异常时 设置wifi标签
            mViewHolder.checkInLabel.setText(R.string.attendance_checkin_wifi_label);
        } else if (isWifiCheckIn()) {
            // Even a missing record reaches these checks, so it also gets one of the two labels.
            mViewHolder.checkInLabel.setText(R.string.attendance_checkin_wifi_label);
        } else {
            mViewHolder.checkInLabel.setText(R.string.attendance_checkin_address_label);
        }

        /**打卡地址*/
        if (mStatus.isNeverCheckInRecord) {
            //未打卡时
            mViewHolder.checkinAddress.setText(R.string.attendance_no_record);
        } else if (Attendances.hasExceptionLocation(mParam.checkinData.exceptionType)) {
            //地址异常时 设置红色
            mViewHolder.checkinAddress.setTextColor(WwUtil.getColor(R.color.attendance_red_2));
            // The protobuf holds the title as bytes. new String decodes them with the platform
            // default charset, which is UTF-8 on Android.
            mViewHolder.checkinAddress.setText(new String(mParam.checkinData.location.locationTitle));
        } else if (Attendances.hasExceptionWifi(mParam.checkinData.exceptionType)) {
            //WIFI异常时 设置红色
            mViewHolder.checkinAddress.setTextColor(WwUtil.getColor(R.color.attendance_red_2));
            // getWifiName receives the "not connected to the specified Wi-Fi" text as its fallback
            // string.
            mViewHolder.checkinAddress.setText(Attendances.getWifiName(mParam.checkinData, WwUtil.getString(R.string.attendance_not_connect_specified_wifi)));
        } else if (isWifiCheckIn()) {
            //wifi打卡直接显示wifi名称
            mViewHolder.checkinAddress.setText(Attendances.getWifiName(mParam.checkinData, WwUtil.getString(R.string.attendance_not_connect_specified_wifi)));
        } else {
            // A normal location check-in with an empty title shows the company's full name
            // instead, so the address line is never left blank for that case.
            String locationTitle = new String(mParam.checkinData.location.locationTitle);
            if (locationTitle.equals("")) {
                //  设置公司名称
                locationTitle = EnterpriseManagerEngine.getCurrentCorpFullName();
            }
            mViewHolder.checkinAddress.setText(locationTitle);
        }

        /**打卡地址详情*/
        if (mStatus.isNeverCheckInRecord) {
            //未打卡 不显示
            mViewHolder.checkinAddressDetail.setVisibility(View.GONE);
        } else if (Attendances.hasExceptionLocation(mParam.checkinData.exceptionType)) {
            //地址异常时 设置红色
            mViewHolder.checkinAddress.setTextColor(WwUtil.getColor(R.color.attendance_red_2));
            // Only location-exception and normal check-ins show the detail line; every other
            // branch hides it.
            mViewHolder.checkinAddressDetail.setVisibility(View.VISIBLE);
            mViewHolder.checkinAddressDetail.setText(new String(mParam.checkinData.location.locationDetail));
        } else if (Attendances.hasExceptionWifi(mParam.checkinData.exceptionType)) {
            //wifi区域异常wifi打卡设置不显示
            mViewHolder.checkinAddressDetail.setVisibility(View.GONE);
        } else if (isWifiCheckIn()) {
            //wifi打卡设置不显示
            mViewHolder.checkinAddressDetail.setVisibility(View.GONE);
        } else {
            mViewHolder.checkinAddressDetail.setVisibility(View.VISIBLE);
            mViewHolder.checkinAddressDetail.setText(new String(mParam.checkinData.location.locationDetail));
        }

        // The note and thumbnails have their own method because onActivityResult refreshes just
        // them after an edit, without redrawing the rest.
        updateNoteAndImageList();

        // The history link and its divider are found and given a click handler in initUI, but this
        // line always hides them.
        mViewHolder.div3.setVisibility(View.GONE);
        mViewHolder.lookOtherRecord.setVisibility(View.GONE);
    }

    /**
     * Looks up every view and attaches click handlers without filling in record data. It reads
     * mParam.checkinData, so it needs the parsed record first.
     */
    private void initUI() {
        /** topBarView */
        {
            mViewHolder.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
            mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
            mViewHolder.topBarView.setOnButtonClickedListener(this);

            // 非普通打卡 添加分享按钮
            if (!Attendances.isDutyCheckInType(mParam.checkinData.checkinType)) {
                // The share button exists only for records that isDutyCheckInType rejects.
                // Pressing it reaches RIGHT_BUTTON1 in onTopBarViewButtonClicked.
                mViewHolder.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.ic_topbar_share_icon, 0);
            }
        }

        /**map view*/
        {
            mViewHolder.mapViewContainer = findViewById(R.id.mapview_container);
            mViewHolder.mapView = (MapView2) findViewById(R.id.mapview);
            // Zoom 15 and no scale control give a fixed, small preview of the check-in point.
            mViewHolder.mapView.disableTouch(3);
            mViewHolder.mapView.getMap().setZoom(15);
            mViewHolder.mapView.getUiSettings().setScaleControlsEnabled(false);
        }

        /**打卡时间*/
        {
            mViewHolder.checkinTime = (ConfigurableTextView) findViewById(R.id.tv_checkin_time_value);
        }

        /**打卡地址*/
        {
            mViewHolder.checkInLabel = (ConfigurableTextView) findViewById(R.id.tv_checkin_address_label);
            mViewHolder.checkinAddress = (ConfigurableTextView) findViewById(R.id.tv_checkin_address_value);
            mViewHolder.checkinAddressDetail = (ConfigurableTextView) findViewById(R.id.tv_checkin_address_detail);
        }

        /**留言*/
        {
            mViewHolder.dividerNote = findViewById(R.id.divider_line_3);
            mViewHolder.checkinNoteLabel = (ConfigurableTextView) findViewById(R.id.tv_checkin_note_label);
            mViewHolder.checkinNote = (ConfigurableTextView) findViewById(R.id.tv_checkin_note_value);
            // The edit icon and edit action are only offered when the record's vid equals the
            // signed-in account's vid. The click handler repeats the check, so tapping another
            // person's note does nothing.
            if (mParam.checkinData.vid != AccountHelper.getVid()) {
                //代他人打卡时 不显示编辑图片
                mViewHolder.checkinNote.setCompoundDrawables(null, null, null, null);
            }
            mViewHolder.checkinNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mParam.checkinData.vid != AccountHelper.getVid()) {
                        return;
                    }
                    /**添加点击修改的点击量统计*/
                    StatisticsUtil.addCommonRecordByVid(78502610, "modify_remark", 1);

                    AttendanceModifyActivity.Param param = new AttendanceModifyActivity.Param();
                    // type 1 and the current record open the edit screen. Its result comes back
                    // under MODIFY_NOTE_AND_IMAGE with the updated record bytes.
                    param.type = 1;
                    param.checkInData = mParam.checkinData;
                    startActivityForResult(AttendanceModifyActivity.obtainIntent(AttendanceRecordDetailActivity.this, param), ReqCode.MODIFY_NOTE_AND_IMAGE);
                }
            });

            mViewHolder.scrollView = (HorizontalScrollView) findViewById(R.id.scroller);
            mViewHolder.imageContainer = (LinearLayout) findViewById(R.id.image_container);
        }
        /**查看历史补卡*/
        {
            mViewHolder.lookOtherRecord = (TextView) findViewById(R.id.look_his_record);
            mViewHolder.lookOtherRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttendanceOtherRecordListActivity.Param param = new AttendanceOtherRecordListActivity.Param();
                    param.vid = mParam.checkinData.vid;
                    // The record stores the user name as UTF-8 bytes, which are turned into a
                    // String for the history list's title.
                    param.name = StringUtil.getStringFromUTF8ByteString(mParam.checkinData.username);

                    Intent intent = AttendanceOtherRecordListActivity.obtainIntent(AttendanceRecordDetailActivity.this, param);
                    startActivity(intent);
                }
            });

            mViewHolder.div3 = findViewById(R.id.divider_line_5);
        }

    }

    /**
     * Rebuilds the note text and the thumbnail strip from mParam.checkinData. It can run more than
     * once, so it resets colours and children each time rather than assuming a fresh layout.
     */
    private void updateNoteAndImageList() {
        // The real note is set first, and replaced below by the placeholder when it is blank after
        // trimming.
        mViewHolder.checkinNote.setText(new String(mParam.checkinData.notes));

        // 设置打卡记录留言
        boolean isNoteEmpty = new String(mParam.checkinData.notes).trim().equals("");
        // Whitespace-only notes count as empty. The divider, label and note stay visible either
        // way; only the text and its colour differ.
        if (isNoteEmpty) {
            mViewHolder.dividerNote.setVisibility(View.VISIBLE);
            mViewHolder.checkinNote.setVisibility(View.VISIBLE);
            mViewHolder.checkinNote.setText(R.string.attendance_no_note);
            mViewHolder.checkinNote.setTextColor(getResources().getColor(R.color.gray_tip));
            mViewHolder.checkinNoteLabel.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.dividerNote.setVisibility(View.VISIBLE);
            mViewHolder.checkinNote.setVisibility(View.VISIBLE);
            mViewHolder.checkinNoteLabel.setVisibility(View.VISIBLE);
            // Black is set explicitly so that a note added after an empty one no longer shows the
            // gray placeholder colour.
            mViewHolder.checkinNote.setTextColor(Color.BLACK);
        }

        // 设置打卡记录图片（滑动列表）
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WwUtil.dip2px(43), WwUtil.dip2px(43));
        // Each thumbnail is a 43 dp square with a 10 dp gap on its right. All of them share the
        // one LayoutParams object.
        lp.setMargins(0, 0, WwUtil.dip2px(10), 0);

        // Clearing first stops a refresh after an edit from appending a second copy of every
        // thumbnail.
        mViewHolder.imageContainer.removeAllViews();
        // celllist takes precedence: imagelist is used only when celllist is null, and onClick
        // applies the same rule so indices line up.
        if (mParam.checkinData.celllist == null) {
            if (mParam.checkinData.imagelist == null) {
                return;
            }
            for (int i = 0; i < mParam.checkinData.imagelist.length; i++) {
                PhotoImageView photoImageView = new PhotoImageView(this);
                photoImageView.setLayoutParams(lp);
                mViewHolder.imageContainer.addView(photoImageView);
                photoImageView.setImage(new String(mParam.checkinData.imagelist[i]));
                photoImageView.setOnClickListener(this);
                // The tag is the image's index in the chosen list. onClick casts it back to an
                // Integer to open the viewer at that image.
                photoImageView.setTag(i);
            }
        } else {
            for (int i = 0; i < mParam.checkinData.celllist.length; i++) {
                PhotoImageView photoImageView = new PhotoImageView(this);
                photoImageView.setLayoutParams(lp);
                mViewHolder.imageContainer.addView(photoImageView);
                photoImageView.setImage(new String(mParam.checkinData.celllist[i].imageurl));
                photoImageView.setOnClickListener(this);
                photoImageView.setTag(i);
            }
        }
    }

    /**
     * Builds the launch Intent for this screen. The type is always stored; the record is
     * serialised to protobuf bytes only when present.
     */
    public static Intent obtainIntent(Context context, Param param) {
        final Intent intent = new Intent();
        intent.setClass(context, AttendanceRecordDetailActivity.class);
        intent.putExtra(Param.KEY_TYPE, param.type);
        if (param.checkinData != null) {
            intent.putExtra(Param.KEY_DATA, MessageNano.toByteArray(param.checkinData));
        }
        return intent;
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonID) {
        switch (buttonID) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                Log.i(LOG_TAG, "onTopBarViewButtonClicked 用户点击topBarView返回按钮");
                // Both the top-bar back and the hardware back report RESULT_OK when any edit in
                // this session succeeded.
                if (mStatus.isDataChanged) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON1: {
                Intent intent = SelectFactory.obtainSelectForMsgForward(AttendanceRecordDetailActivity.this, null, null, null);
                startActivityForResult(intent, ReqCode.SELECT_CONV);
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                Log.i(LOG_TAG, "onKeyDown 用户点击物理键返回");
                if (mStatus.isDataChanged) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                return true;
            }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        Log.i(LOG_TAG, "onClick 用户点击图片预览");

        int index = (Integer) v.getTag();

        // The full path list is rebuilt from the current record at click time, so a viewer opened
        // after an edit sees the updated images.
        String[] pathArray;

        if (mParam.checkinData.celllist == null) {
            if (mParam.checkinData.imagelist == null) {
                return;
            }
            pathArray = new String[mParam.checkinData.imagelist.length];
            for (int i = 0; i < mParam.checkinData.imagelist.length; i++) {
                pathArray[i] = new String(mParam.checkinData.imagelist[i]);
            }
        } else {
            pathArray = new String[mParam.checkinData.celllist.length];
            for (int i = 0; i < mParam.checkinData.celllist.length; i++) {
                pathArray[i] = new String(mParam.checkinData.celllist[i].imageurl);
            }
        }

        // An empty list opens no viewer.
        if (pathArray.length == 0) {
            return;
        }

        ShowImageController.startActivityByImagePath(pathArray, index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ReqCode.MODIFY_NOTE_AND_IMAGE: {
                switch (resultCode) {
                    case RESULT_OK: {
                        // The flag is set before parsing, so a RESULT_OK whose data fails to parse
                        // still makes leaving report RESULT_OK.
                        mStatus.isDataChanged = true;

                        try {
                            if (data != null) {
                                // The edit screen returns the whole updated record as protobuf
                                // bytes under this key. With no data, the old record is simply
                                // redrawn.
                                byte[] parseData = data.getByteArrayExtra("intent_key_check_in_data");
                                mParam.checkinData = WwAttendance.CheckinData.parseFrom(parseData);
                            }
                            updateNoteAndImageList();
                        } catch (final Throwable e) {
                            // A failed parse or redraw is only logged, leaving the previous record
                            // and views in place.
                            Log.i(LOG_TAG, "onActivityResult ", e);
                        }
                        break;
                    }
                    default: {
                        // A later cancelled edit keeps the flag an earlier edit in this session set.
                        break;
                    }
                }
                break;
            }

            case ReqCode.SELECT_CONV: {
                switch (resultCode) {
                    case RESULT_OK:
                        // The result Intent holds the chosen conversation. It is copied to a final
                        // local so the anonymous callback can capture it for forwardMessage.
                        final Intent data_ = data;

                        // The share message is built from the current record, including any edit
                        // already applied, and forwarded once the callback delivers it. A toast
                        // then reports success or failure.
                        Attendances.createCheckInResultShareMsg(mParam.checkinData, new Attendances.ICreateCheckInResultShareMsgCallback() {
                            @Override
                            public void onMsgCreated(final MessageItem msgItem) {
                                final boolean isForwardSuccess = MessageManager.forwardMessage(AttendanceRecordDetailActivity.this, data_, msgItem);

                                if (isForwardSuccess) {
                                    /**转发打卡结果统计*/
                                    StatisticsUtil.addCommonRecordByVid(78502610, "forward_attendance", 1);
                                    ToastUtil.showImageToast(WwUtil.getString(R.string.attendance_send_ok), com.tencent.R.drawable.icon_success);
                                } else {
                                    ToastUtil.showImageToast(WwUtil.getString(R.string.attendance_send_failure), com.tencent.R.drawable.icon_fail);
                                }
                            }
                        });
                        break;
                }
            }
        }
    }
}
