/*
 * Drives a check-in screen from its launch arguments through to a staged success display, keeping
 * all page state in one Data instance that every handler updates before calling updateView.
 * Management info, today's records or the next schedule entry, and device locations arrive through
 * callbacks and are reduced into a current check-in type, target times and exception flags. In
 * mode 1 a check-in is first sent to ReqCheckException; when the button started it, the returned
 * exception bits choose a dialog or lead on to requestCreateAttendance, which may first take a
 * photo. Mode 2 goes straight to creation and adds a comment, images and people to notify.
 * ReqCreateAttendance sends the record, and its result plays a chain of animator sets that can
 * close the page.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.enterprise.apply.model.WorkflowEngine;
import com.tencent.wework.enterprise.attendance.model.NextCheckIn;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.views.MapView2;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;
import com.tencent.weworklocal.login.model.AccountHelper;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.provider.Settings;
import android.view.animation.LinearInterpolator;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import java.util.ArrayList;
import java.util.List;
import android.content.DialogInterface;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.weworklocal.foundation.model.Attendance;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import java.io.File;
import android.content.Intent;
import android.os.SystemClock;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.GeographyUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.function.location.LocationHelper;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.controller.ShareLocationActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.callback.SendAppDemoExperienceCallback;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;
import android.app.Activity;
import android.widget.Toast;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.setting.config.SettingResetConfig;
import com.tencent.weworklocal.foundation.callback.ICheckAttendanceExceptionCallback;
import com.tencent.weworklocal.foundation.callback.ICheckinReportListCallback;
import com.tencent.weworklocal.foundation.callback.ICreateAttendanceCallBack;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.CalendarCheckinDataPairInfo;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import android.content.res.ColorStateList;

/**
 * Registers itself as listener for its own animators, clicks, event-center topics, manage-info and
 * next-schedule replies, timer ticks, location results and record queries, so each of those
 * callbacks lands in a method of this class and ends by refreshing the view from Data.
 */
public class AttendanceFragment extends SuperFragment implements Animator.AnimatorListener, View.OnClickListener, ITPFEventListener, AttendanceEngine.GetManageInfoCallback, AttendanceEngine.IRequestNextScheduleCallBack, Attendances.TimerListener, RequestLocationSession.OnLocationCallback, IQueryAttendanceRecordsCallBack {

    /**
     * Extra keys for result intents; onActivityResult reads extras under the same literal strings,
     * so changing a value here alone does not change which extra is read.
     */
    public static final String INTENT_KEY_CHECK_IN_DATA = "intent_key_check_in_data";
    public static final String INTENT_KEY_COMMENT = "intent_key_comment";
    public static final String INTENT_KEY_IMAGE_LIST = "intent_key_image_list";

    /**
     * Not final: onCreate appends the launch tag to it, so log lines from several instances of
     * this page can be told apart.
     */
    private String LOG_TAG = "AttendanceFragment:";
    private static final String TAG = "AttendanceFragment";

    /**
     * The four holders are created with the fragment and live as long as it does; views, page
     * state, animators and the report-list listener are reached only through them.
     */
    private ViewHolder mViewHolder = new ViewHolder();
    private Data mData = new Data();
    private Animations mAnimations = new Animations();
    private Callback mCallbacks = new Callback();

    /**
     * Stays null until initUI takes the map from the map view; every later use checks for null
     * before centring or zooming.
     */
    private TencentMap mTencentMap = null;

    /**
     * Reused across calls to startRelax: it is passed to SettingEngine.getWorkTimeHourMinArray and
     * replaced by its result, whose index 0 is read as the hour and index 1 as the minute of the
     * work start.
     */
    private int[] mWorkTimeHHMM = null;

    /**
     * One long-lived request object per service call; its isRequesting state is read by the view
     * updaters to lock the button and show loading, so a second start while one is running shows
     * up as the same busy state.
     */
    private ReqCheckException mReqCheckException = new ReqCheckException();

    private ReqCreateAttendance mReqCreateAttendance = new ReqCreateAttendance();

    /**
     * Zoom applied when a fast check-in opens with a cached location; onLocationResult applies the
     * same level with a literal 15.
     */
    private static final int MAP_ZOOM_DEFAULT = 15;

    /**
     * Holds the report-list listener so the instance passed to requestReportList in onCreate is
     * created once with the fragment.
     */
    class Callback {
        GetReportListCallback getReportListCallback = new GetReportListCallback();

        private Callback() {
        }
    }

    /**
     * Writes each Param field into the argument bundle under the keys parseParam reads back; with
     * a null param no arguments are set at all, and parseParam then has no bundle to read.
     */
    public static AttendanceFragment newInstance(Param param) {
        AttendanceFragment fragment = new AttendanceFragment();
        if (param != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("check_in_mode_key", param.mode);
            bundle.putInt("key_from", param.from);
            bundle.putBoolean("key_is_fast_check_in", param.isFastCheckIn);
            bundle.putSerializable("key_fast_check_in_type", param.fastCheckInType);
            bundle.putBoolean("key_is_update_check_in", param.isUpdateCheckIn);
            bundle.putBoolean("key_is_over_time_check_in", param.isOvertimeCheckIn);
            if (param.oldCheckInDataForUpdate != null) {
                // The old record is a protobuf nano message, so it travels as its serialized
                // bytes; parseParam parses them back into a separate object for this page.
                bundle.putByteArray("key_old_check_in_data", MessageNano.toByteArray(param.oldCheckInDataForUpdate));
            }
            if (param.nextCheckIn != null) {
                // NextCheckIn writes its own keys into the same bundle, and
                // NextCheckIn.parseFromBundle reads them back in parseParam.
                param.nextCheckIn.putToBundle(bundle);
            }
            bundle.putString("key_tag", param.tag);
            bundle.putInt("key_over_time_check_in_type", param.overtimeCheckInType);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Restores every Param field from the arguments in the same shape newInstance wrote them; must
     * run before anything in onCreate reads mData.param.
     */
    private void parseParam() {
        Bundle bundle = getArguments();
        // Falls back to the field's current value, false from the Param defaults, when the key is
        // absent.
        mData.param.isFastCheckIn = bundle.getBoolean("key_is_fast_check_in", mData.param.isFastCheckIn);
        // A missing key yields null here, and reportFastCheckInBtnClick switches on this value
        // when the page is a fast check-in.
        mData.param.fastCheckInType = (AttendanceEngine.FastCheckInType) bundle.getSerializable("key_fast_check_in_type");
        mData.param.mode = bundle.getInt("check_in_mode_key");
        mData.param.from = bundle.getInt("key_from");
        // Rebuilt from the keys NextCheckIn.putToBundle wrote; the fast check-in branch of
        // onCreate reads its type, timeline and time without a null check.
        mData.param.nextCheckIn = NextCheckIn.parseFromBundle(bundle);
        mData.param.isUpdateCheckIn = bundle.getBoolean("key_is_update_check_in", false);
        byte[] updateData = bundle.getByteArray("key_old_check_in_data");
        // A record that fails to parse is only logged, leaving oldCheckInDataForUpdate null for
        // the update branch of onCreate.
        if (updateData != null) {
            try {
                mData.param.oldCheckInDataForUpdate = WwAttendance.CheckinData.parseFrom(updateData);
            } catch (Throwable th) {
                WwLog.w(LOG_TAG, th);
            }
        }
        // An absent tag becomes the empty string, so onCreate's append leaves LOG_TAG unchanged.
        mData.param.tag = bundle.getString("key_tag", "");
        mData.param.isOvertimeCheckIn = bundle.getBoolean("key_is_over_time_check_in");
        mData.param.overtimeCheckInType = bundle.getInt("key_over_time_check_in_type");
    }

    /**
     * Inflates without a parent, then initUI looks up every view before the map view receives its
     * lifecycle call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewHolder.root = inflater.inflate(R.layout.fragment_attendance, null);

        initUI();

        // The map view receives onCreate here, onStop in onPause and onDestroy in onDestroy; these
        // are the only lifecycle calls this fragment forwards to it.
        mViewHolder.mapView.onCreate(savedInstanceState);

        return mViewHolder.root;
    }

    /**
     * Each tick of the Attendances timer re-runs the full refresh, which among other things
     * rewrites the hour and minute from server time.
     */
    @Override
    public void onTimer() {
        updateView();
    }

    /**
     * Only mode 1 pages react to the attendance topic, and only to a payload that is a CheckinData
     * carrying the same checkinId as the record this page just created; any other event leaves the
     * page untouched.
     */
    @Override
    public void onTPFEvent(String topic, int arg1, int arg2, int cmd, Object data) {
        super.onTPFEvent(topic, arg1, arg2, cmd, data);
        if (mData.param.mode != 1 || !topic.equals("event_topic_attendance")) {
            return;
        }
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "checkInData modified");
        if (data == null) {
            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "data is null");
            return;
        }
        if (!(data instanceof WwAttendance.CheckinData)) {
            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "data is not CheckinData class");
            return;
        }
        WwAttendance.CheckinData checkInData = (WwAttendance.CheckinData) data;
        // An edit to some other record, or an event arriving before this page has created one, is
        // ignored so it cannot overwrite recentCheckInData.
        if (mData.recentCheckInData == null || mData.recentCheckInData.checkinId != checkInData.checkinId) {
            return;
        }
        mData.recentCheckInData = checkInData;
        // The edited notes and images replace the local copies so the report-reason link and
        // markers reflect the changed record; the notes bytes are decoded with the platform
        // default charset.
        mData.comment = new String(mData.recentCheckInData.notes);
        mData.commentImageList = Attendances.getImageArrFromCheckinData(mData.recentCheckInData);
        updateView();
    }

    /**
     * Reads the arguments first, then fills Data according to the page kind (fast, update or
     * overtime) and to the mode, and finally subscribes to attendance events that onDestroy
     * unsubscribes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the flag that updateView_guider checks before showing the guide banner in mode 2.
        WorkflowEngine.getInstance().setShowAttendanceBanner(true);

        AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
            }
        }, true);

        // Must precede every branch below, because they all read mData.param.
        parseParam();

        // The tag is known only after parseParam, so the suffix is added here rather than at field
        // initialisation.
        LOG_TAG += mData.param.tag;

        // A fast check-in arrives with its next check-in already decided: type, timeline and
        // target time are copied from param.nextCheckIn, which must therefore be non-null here,
        // while manage info is still fetched in the background.
        if (mData.param.isFastCheckIn) {
            AttendanceEngine.getInstance().getManageInfoIfNotDoing(this);

            mData.currentCheckInType = mData.param.nextCheckIn.checkInType;
            mData.mTimelineId = mData.param.nextCheckIn.timelineId;

            // Starts from the location the engine cached for fast check-in; only the PUSH variant
            // asks for a fresh fix on top of it.
            mData.currentLocation = AttendanceEngine.getInstance().getFastCheckInLocationData();
            if (mData.param.fastCheckInType == AttendanceEngine.FastCheckInType.PUSH) {
                requestSelfLocation();
            }

            // The target time goes to correctCheckInTimestamp for on-duty types and to
            // workOffTimestamp for off-duty types, the two fields updateView_tip formats.
            if (Attendances.isOnDutyCheckInType(mData.currentCheckInType)) {
                mData.correctCheckInTimestamp = mData.param.nextCheckIn.correctCheckInTime;
                mData.isTodayCheckInFinished = false;
            } else if (Attendances.isOffDutyCheckInType(mData.currentCheckInType)) {
                mData.workOffTimestamp = mData.param.nextCheckIn.correctCheckInTime;
                mData.isTodayCheckInFinished = false;
            }
        } else if (mData.param.isUpdateCheckIn) {
            mData.manageInfo = AttendanceEngine.getInstance().getManagerInfo();
            mData.currentCheckInType = mData.param.oldCheckInDataForUpdate.checkinType;
            if (mData.manageInfo == null) {
                AttendanceEngine.getInstance().getManageInfoIfNotDoing(this);
            }
            // The old record's first image becomes the check-in photo, which the finished view
            // shows and the report-reason page adds to its list.
            String[] ids = Attendances.getImageArrFromCheckinData(mData.param.oldCheckInDataForUpdate);
            if (ids != null && ids.length > 0) {
                mData.checkInPhotoPath = ids[0];
            }
        } else if (mData.param.isOvertimeCheckIn) {
            mData.manageInfo = AttendanceEngine.getInstance().getManagerInfo();
            if (mData.manageInfo == null) {
                AttendanceEngine.getInstance().getManageInfoIfNotDoing(this);
            }
            mData.currentCheckInType = mData.param.overtimeCheckInType;
        }
        // Mode 2 restores the last saved outside location; an invalid one is dropped so
        // isLocateSuccess reports false until a new fix or a picked place arrives.
        if (mData.param.mode == 2) {
            mData.currentLocation = LocationListManager.LocationDataItem.getInstanceFromSharedPreference();
            if (!mData.currentLocation.isValid()) {
                mData.currentLocation = null;
            }
        }

        // Restores the auto work-off choice from per-group config; it is written back only when an
        // off-duty check-in button press is handled in onClick.
        mData.isAutoWorkOffCheck = ConfigFactory.getWorkOffStateInAttendanceByGid(false);

        // Mode 2 first shows the people the engine already holds, then refreshes them from the
        // service; GetReportListCallback replaces the list when the reply arrives.
        if (mData.param.mode == 2) {
            mData.autoNotifyPeople = AttendanceEngine.getInstance().getReportPeople();
            AttendanceService.getService().requestReportList(mCallbacks.getReportListCallback);
        }

        // Subscribes to the attendance topic that onTPFEvent filters; onDestroy unregisters the
        // same topic.
        WwUtil.getEventCenter().registerEventListener(this, new String[] { "event_topic_attendance" });
    }

    /**
     * A mode 1 page that becomes visible again asks for a new location, because the user may have
     * moved while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mData.param.mode == 1) {
            requestSelfLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();

        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "onPause");

        mViewHolder.mapView.onStop();
    }

    /**
     * Releases the map view and unsubscribes from the same topic registered in onCreate, so no
     * further attendance events reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "onDestroy");

        mViewHolder.mapView.onDestroy();

        WwUtil.getEventCenter().unregisterEventListener(new String[] { "event_topic_attendance" }, this);
    }

    /**
     * Looks up every view into the ViewHolder, wires click listeners and builds the animators;
     * isUIPrepared stays false until the end so updateView does nothing while views are still
     * being assigned.
     */
    private void initUI() {
        mData.isUIPrepared = false;

        mViewHolder.mapViewContainer = mViewHolder.root.findViewById(R.id.mapview_container);
        mViewHolder.mapView = (MapView2) mViewHolder.root.findViewById(R.id.mapview);
        mViewHolder.mapView.getUiSettings().setScaleControlsEnabled(false);
        mViewHolder.mapView.disableTouch(3);
        mTencentMap = mViewHolder.mapView.getMap();
        // A fast check-in already holds a cached location, so the map is centred at once; other
        // pages are centred when onLocationResult delivers a fix.
        if (mData.param.isFastCheckIn && mData.currentLocation != null && mTencentMap != null) {
            mTencentMap.setZoom(MAP_ZOOM_DEFAULT);
            mTencentMap.setCenter(mData.currentLocation.getLatLng());
        }

        mViewHolder.addressTitle = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.address_title);
        mViewHolder.addressTitle.setOnClickListener(this);
        mViewHolder.addressTitle2 = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.address_title_2);
        mViewHolder.addressDetail = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.address_detail);
        mViewHolder.currentTimeHour = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.current_time_hour);
        mViewHolder.currentTimeSymbol = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.current_time_symbol);
        mViewHolder.currentTimeMinute = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.current_time_minute);
        mViewHolder.checkInBtnText = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.check_in_btn_text);
        mViewHolder.tip = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.tip);
        mViewHolder.addCommentBtn = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.add_comment_btn);
        mViewHolder.addCommentBtn.setOnClickListener(this);
        mViewHolder.checkInBtn = mViewHolder.root.findViewById(R.id.check_in_btn);
        mViewHolder.checkInBtn.setOnClickListener(this);
        mViewHolder.checkInBtnOuter = mViewHolder.root.findViewById(R.id.check_in_btn_outer);
        mViewHolder.checkInBtnContainer = mViewHolder.root.findViewById(R.id.check_in_btn_container);
        mViewHolder.checkInBtnCover = (ImageView) mViewHolder.root.findViewById(R.id.check_in_btn_cover);
        mViewHolder.checkInBtnCoverBg = mViewHolder.root.findViewById(R.id.check_in_btn_cover_bg);

        mViewHolder.animationEndCheckInStatus = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.animation_end_check_in_status);
        mViewHolder.animationEndShortLine = mViewHolder.root.findViewById(R.id.animation_end_short_line);
        mViewHolder.animationEndCheckInTime = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.animation_end_check_in_time);
        mViewHolder.animationEndLocationText = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.animation_end_check_in_text);
        mViewHolder.checkInBtnDisableCover = mViewHolder.root.findViewById(R.id.check_in_btn_disable_cover);

        mViewHolder.commentAndImageContainer = mViewHolder.root.findViewById(R.id.comment_and_image_container);
        mViewHolder.commentAndImageContainer.setOnClickListener(this);
        mViewHolder.comment = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.comment);
        mViewHolder.commentImage = (PhotoImageView) mViewHolder.root.findViewById(R.id.comment_image);
        mViewHolder.commentImageCount = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.comment_image_count);
        mViewHolder.commentImageContainer = mViewHolder.root.findViewById(R.id.comment_image_container);

        mViewHolder.animationEndReportReason = (ConfigurableTextView) mViewHolder.root.findViewById(R.id.animation_end_report_reason);
        mViewHolder.animationEndReportReason.setOnClickListener(this);
        mViewHolder.animationEndReportReasonContainer = mViewHolder.root.findViewById(R.id.report_reason_container);

        mViewHolder.relaxPage = mViewHolder.root.findViewById(R.id.relax_container);

        mViewHolder.autoWorkOffCheckBox = mViewHolder.root.findViewById(R.id.auto_work_off_checkbox);
        mViewHolder.autoWorkOffCheckBox.setOnClickListener(this);

        mViewHolder.animationEndReportReasonFinished = mViewHolder.root.findViewById(R.id.animation_end_report_reason_finished);

        mViewHolder.locationIcon = (ImageView) mViewHolder.root.findViewById(R.id.location_icon);

        mViewHolder.whiteListContainer = mViewHolder.root.findViewById(R.id.white_list);
        mViewHolder.mainBox = mViewHolder.root.findViewById(R.id.main_box);
        mViewHolder.animationEndContainer = mViewHolder.root.findViewById(R.id.animation_end_container);
        mViewHolder.checkInFinishedContainer = mViewHolder.root.findViewById(R.id.check_in_finished_container);
        mViewHolder.animationEndCheckInTimeContainer = mViewHolder.root.findViewById(R.id.animation_end_check_in_time_container);
        mViewHolder.animationEndLocationContainer = mViewHolder.root.findViewById(R.id.animation_end_location_container);
        mViewHolder.animationEndPhotoContainer = mViewHolder.root.findViewById(R.id.animation_end_photo_container);
        mViewHolder.animationEndPhoto = (PhotoImageView) mViewHolder.root.findViewById(R.id.animation_end_photo);
        mViewHolder.animationEndLine2 = mViewHolder.root.findViewById(R.id.animation_end_short_line_2);
        mViewHolder.animationEndCheckInBtn = mViewHolder.root.findViewById(R.id.animation_end_check_in_btn);
        // Once laid out, measure how far the check-in button must move and set up the animators
        mViewHolder.animationEndCheckInBtn.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The button's travel is the difference between the two views' tops after layout:
                // for example an end button top of 900 px and a container top of 600 px gives a
                // move of 300 px down.
                final View animationEndCheckInBtn = mViewHolder.animationEndCheckInBtn;
                final int animationEndCheckInBtnTop = animationEndCheckInBtn.getTop();
                final View checkInBtnContainer = mViewHolder.checkInBtnContainer;
                final int checkInBtnContainerTop = checkInBtnContainer.getTop();
                mAnimations.checkInBtnTranslationY = animationEndCheckInBtnTop - checkInBtnContainerTop;
                // The success sets need checkInBtnTranslationY, so they can only be built after
                // this measurement; until then those set fields stay null.
                initAnimatorWhenViewMeasured();
                // Removing the listener makes the measurement and animator build happen once;
                // later layout passes keep the first values.
                mViewHolder.animationEndCheckInBtn.removeOnLayoutChangeListener(this);
            }
        });

        mViewHolder.virtualCorpContainer = mViewHolder.root.findViewById(R.id.virtual_corp_container);

        mViewHolder.addAutoNotifyPeople = (TextView) mViewHolder.root.findViewById(R.id.add_auto_notify_people_btn);
        mViewHolder.addAutoNotifyPeople.setOnClickListener(this);
        mViewHolder.selectedPeople = (TextView) mViewHolder.root.findViewById(R.id.selected_people);

        mViewHolder.animationEndNotifyTip = (TextView) mViewHolder.root.findViewById(R.id.animation_end_notify_tip);
        // Hidden from the start; updateView_addAutoNotifyPeople sets its text but only ever hides
        // it.
        mViewHolder.animationEndNotifyTip.setVisibility(View.GONE);

        mViewHolder.animationEndLine3 = mViewHolder.root.findViewById(R.id.animation_end_short_line_3);
        mViewHolder.animationEndForwardCheckInResult = mViewHolder.root.findViewById(R.id.animation_end_forward_check_in_result);
        mViewHolder.animationEndForwardCheckInResult.setOnClickListener(this);

        // Must come after the views above are found, since the animators target them, and it also
        // sets the duration constant that initAnimatorWhenViewMeasured reads once layout has
        // happened.
        initAnimator();

        mViewHolder.guider = mViewHolder.root.findViewById(R.id.guide_tips);
        mViewHolder.guider.setOnClickListener(this);
        mViewHolder.animationEndDeviceException = mViewHolder.root.findViewById(R.id.animation_end_device_exception_tip);

        mViewHolder.updateCheckIn = mViewHolder.root.findViewById(R.id.update_check_in_time);
        mViewHolder.updateCheckIn.setOnClickListener(this);
        mViewHolder.tipContainer = mViewHolder.root.findViewById(R.id.tip_container);
        mViewHolder.overtimeCheckIn = mViewHolder.root.findViewById(R.id.overtime_check_in);
        mViewHolder.overtimeCheckIn.setOnClickListener(this);

        // From here on updateView may draw, provided manage info has arrived and the fragment is
        // added.
        mData.isUIPrepared = true;
    }

    /**
     * Builds nine success animator sets. The first fades and lifts the address, comment and map
     * views, pops the result cover in, moves the button container down by the measured distance
     * while shrinking it to 0.8, and slides the status text up; each other set slides one result
     * row up from below while fading it in. Every set reports to this fragment so onAnimationStart
     * and onAnimationEnd can recognise the last one.
     */
    private void initAnimatorWhenViewMeasured() {
        // Negative so outgoing views move upward: a dimension of 40 px moves them from 0 to -40 px
        // while they fade out.
        int translateYDistane = -getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move);
        mAnimations.checkInSuccessAnimatorSet1 = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.addressTitle, "alpha", new float[]{1.0f, 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.addressTitle, "translationY", new float[]{0.0f, (float) translateYDistane}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.addressDetail, "alpha", new float[]{1.0f, 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.addressDetail, "translationY", new float[]{0.0f, (float) translateYDistane}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.addCommentBtn, "alpha", new float[]{1.0f, 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.addCommentBtn, "translationY", new float[]{0.0f, (float) translateYDistane}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.mapViewContainer, "alpha", new float[]{1.0f, 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.mapViewContainer, "translationY", new float[]{0.0f, (float) translateYDistane}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.commentAndImageContainer, "alpha", new float[]{1.0f, 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.commentAndImageContainer, "translationY", new float[]{0.0f, (float) translateYDistane}));
        // The cover and its background fade in while the cover scales from 0 past 1.1 and, after a
        // 200 ms start delay, back to 1.0 on both axes, giving a small overshoot.
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.checkInBtnCover, "alpha", new float[]{0.0f, 1.0f}));
        ObjectAnimator checkInBtnOuterRippleAnimator = ObjectAnimator.ofFloat(mViewHolder.checkInBtnCover, "scaleX", new float[]{0.0f, 1.1f});
        checkInBtnOuterRippleAnimator.setDuration(300);
        animatorList.add(checkInBtnOuterRippleAnimator);
        checkInBtnOuterRippleAnimator = ObjectAnimator.ofFloat(mViewHolder.checkInBtnCover, "scaleY", new float[]{0.0f, 1.1f});
        checkInBtnOuterRippleAnimator.setDuration(300);
        animatorList.add(checkInBtnOuterRippleAnimator);
        checkInBtnOuterRippleAnimator = ObjectAnimator.ofFloat(mViewHolder.checkInBtnCover, "scaleX", new float[]{1.1f, 1.0f});
        checkInBtnOuterRippleAnimator.setStartDelay(200);
        checkInBtnOuterRippleAnimator.setDuration(300);
        animatorList.add(checkInBtnOuterRippleAnimator);
        checkInBtnOuterRippleAnimator = ObjectAnimator.ofFloat(mViewHolder.checkInBtnCover, "scaleY", new float[]{1.1f, 1.0f});
        checkInBtnOuterRippleAnimator.setStartDelay(200);
        checkInBtnOuterRippleAnimator.setDuration(300);
        animatorList.add(checkInBtnOuterRippleAnimator);
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.checkInBtnCoverBg, "alpha", new float[]{0.0f, 1.0f}));
        // Uses the distance measured in the layout listener, so the container lands where the
        // end-state button sits.
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.checkInBtnContainer, "translationY", new float[]{0.0f, (float) mAnimations.checkInBtnTranslationY}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.checkInBtnContainer, "scaleX", new float[]{1.0f, 0.8f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.checkInBtnContainer, "scaleY", new float[]{1.0f, 0.8f}));
        // Starts one text-move distance below its rest position and rises to 0, the reverse of the
        // outgoing views, so results appear to slide up.
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndCheckInStatus, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndCheckInStatus, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet1.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet1.addListener(this);
        // Uses the duration initAnimator read from resources, which is why that method must run
        // before layout triggers this one.
        mAnimations.checkInSuccessAnimatorSet1.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSet2 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndShortLine, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndShortLine, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet2.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet2.addListener(this);
        mAnimations.checkInSuccessAnimatorSet2.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSet3 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndCheckInTimeContainer, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndCheckInTimeContainer, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet3.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet3.addListener(this);
        mAnimations.checkInSuccessAnimatorSet3.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSet4 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndLocationContainer, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndLocationContainer, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet4.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet4.addListener(this);
        mAnimations.checkInSuccessAnimatorSet4.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSetLine3 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndLine3, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndLine3, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSetLine3.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSetLine3.addListener(this);
        mAnimations.checkInSuccessAnimatorSetLine3.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSetForwardCheckInResult = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndForwardCheckInResult, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndForwardCheckInResult, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSetForwardCheckInResult.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSetForwardCheckInResult.addListener(this);
        mAnimations.checkInSuccessAnimatorSetForwardCheckInResult.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSet5 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndPhotoContainer, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndPhotoContainer, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet5.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet5.addListener(this);
        mAnimations.checkInSuccessAnimatorSet5.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSet6 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndLine2, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndLine2, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet6.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet6.addListener(this);
        mAnimations.checkInSuccessAnimatorSet6.setDuration(Animations.CHECK_IN_FINISHED_DURING);
        mAnimations.checkInSuccessAnimatorSet7 = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndReportReasonContainer, "translationY", new float[]{(float) getResources().getDimensionPixelSize(R.dimen.attendance_animation_end_text_move), 0.0f}));
        animatorList.add(ObjectAnimator.ofFloat(mViewHolder.animationEndReportReasonContainer, "alpha", new float[]{0.0f, 1.0f}));
        mAnimations.checkInSuccessAnimatorSet7.playTogether(animatorList);
        mAnimations.checkInSuccessAnimatorSet7.addListener(this);
        mAnimations.checkInSuccessAnimatorSet7.setDuration(Animations.CHECK_IN_FINISHED_DURING);
    }

    /**
     * Creates the looping animators: the button ring spin used while a check-in is being created,
     * the location icon pulse and requesting text run while locating, and the time-separator blink
     * that starts immediately.
     */
    private void initAnimator() {
        // Overwrites a static default, so every instance shares the value read from this resource.
        Animations.CHECK_IN_FINISHED_DURING = getResources().getInteger(R.integer.attendance_check_in_finish_animation_during);
        mAnimations.checkInBtnRingRotationAnimator = new ObjectAnimator();
        // The ring keeps turning, one full turn every 666 ms, until
        // it is cancelled.
        mAnimations.checkInBtnRingRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimations.checkInBtnRingRotationAnimator.setPropertyName("rotation");
        mAnimations.checkInBtnRingRotationAnimator.setDuration(666);
        mAnimations.checkInBtnRingRotationAnimator.setFloatValues(new float[]{0.0f, 360.0f});
        mAnimations.checkInBtnRingRotationAnimator.setInterpolator(new LinearInterpolator());
        // Spins the outer ring; its start and end toggle isCheckInBtnRotationAnimationRunning
        // through onAnimationStart and onAnimationEnd, which swaps the ring background.
        mAnimations.checkInBtnRingRotationAnimator.setTarget(mViewHolder.checkInBtnOuter);
        mAnimations.checkInBtnRingRotationAnimator.addListener(this);
        mAnimations.locationIconAlphaAnimator = new ObjectAnimator();
        mAnimations.locationIconAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimations.locationIconAlphaAnimator.setPropertyName("alpha");
        // A gentle pulse from full opacity to 0.9 and back, repeated without end.
        mAnimations.locationIconAlphaAnimator.setFloatValues(new float[]{1.0f, 0.9f, 1.0f});
        mAnimations.locationIconAlphaAnimator.setTarget(mViewHolder.locationIcon);
        // Steps the secondary address line's text property through the listed string resources
        // while a location is requested.
        ObjectAnimator requestLocationTextAnimator = ObjectAnimator.ofInt(mViewHolder.addressTitle2, "text", new int[]{R.string.attendance_location_requesting2_1, R.string.attendance_location_requesting2_2, R.string.attendance_location_requesting2_3, R.string.attendance_location_requesting2_3});
        requestLocationTextAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Each cycle starts again from the first text.
        requestLocationTextAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimations.requestLocationAnimatorSet = new AnimatorSet();
        // Both children run together with the one-second duration set below;
        // onRequestLocationStatus starts the set and onLocationResult ends it.
        mAnimations.requestLocationAnimatorSet.playTogether(new Animator[]{mAnimations.locationIconAlphaAnimator, requestLocationTextAnimator});
        mAnimations.requestLocationAnimatorSet.setDuration(1000);
        mAnimations.timeSymbolAlphaAnimator = new ObjectAnimator();
        mAnimations.timeSymbolAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimations.timeSymbolAlphaAnimator.setPropertyName("alpha");
        // Blinks the separator from visible to invisible and back once a second;
        // ReqCreateAttendance.work ends it when a check-in is sent.
        mAnimations.timeSymbolAlphaAnimator.setFloatValues(new float[]{1.0f, 0.0f, 1.0f});
        mAnimations.timeSymbolAlphaAnimator.setDuration(1000);
        mAnimations.timeSymbolAlphaAnimator.setTarget(mViewHolder.currentTimeSymbol);
        mAnimations.timeSymbolAlphaAnimator.start();
    }

    /**
     * All success sets report here, but only the last one chosen in startCheckInFinishedAnimation
     * marks the success display as running, so the mode 2 button stays disabled from its start to
     * its end.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        if (animation == mAnimations.checkInSuccessLastOneAnimatorSet) {
            mData.isCheckInSuccessAnimationRunning = true;
            updateView();
        } else if (animation == mAnimations.checkInBtnRingRotationAnimator) {
            mData.isCheckInBtnRotationAnimationRunning = true;
            updateView();
        }
    }

    /**
     * When the last success set ends, a fast check-in closes itself 700 ms later unless a time,
     * location or Wi-Fi exception was flagged; update and overtime pages close at once unless any
     * of the four exceptions was flagged. Pages with an exception stay open so a reason can be
     * reported.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (animation == mAnimations.checkInSuccessLastOneAnimatorSet) {
            mData.isCheckInSuccessAnimationRunning = false;
            updateView();
            if (mData.param.isFastCheckIn) {
                if (!mData.isTimeException && !mData.isLocationException && !mData.isWifiException) {
                    mViewHolder.addressTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AttendanceFragment.this.finish();
                            // The activity may already be gone by the time this runs, so a failure
                            // here is only logged.
                            try {
                                AttendanceFragment.this.getActivity().overridePendingTransition(R.anim.activity_slide_in_up, R.anim.activity_slide_out_down);
                            } catch (Throwable e) {
                                WwLog.w(AttendanceFragment.this.LOG_TAG, WwLog.ClassMethodName(), "onAnimationEnd", e.getMessage());
                            }
                        }
                    }, 700);
                }
            } else if ((mData.param.isUpdateCheckIn || mData.param.isOvertimeCheckIn) && !mData.isTimeException && !mData.isLocationException && !mData.isWifiException && !mData.isDeviceException) {
                finish();
            }
        } else if (animation == mAnimations.checkInBtnRingRotationAnimator) {
            mData.isCheckInBtnRotationAnimationRunning = false;
            updateView();
        }
    }

    /**
     * Asks the host activity for a fix only when none is in progress, then refreshes so loading
     * states show; the host must be an AttendanceBaseActivity for the cast to succeed.
     */
    private void requestSelfLocation() {
        if (!isRequestLocation()) {
            ((AttendanceBaseActivity) getActivity()).requestLocation();
        }
        updateView();
    }

    /**
     * Only a non-null current location counts; onLocationResult clears it on every failed fix.
     */
    private boolean isLocateSuccess() {
        return mData.currentLocation != null;
    }

    /**
     * A reason exists when the comment is non-empty or at least one image is attached: comment ""
     * with one image gives true, a null comment with a null image list gives false.
     */
    private boolean haveReportReason() {
        if (mData.comment != null && !mData.comment.equals("")) {
            return true;
        }
        if (mData.commentImageList == null || mData.commentImageList.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * Refreshes every view only when the UI is built, manage info has arrived and the fragment is
     * attached; before manage info arrives nothing is drawn, so the manage-info handler must call
     * this itself. Each updater reads Data and the two requests' busy state and sets its views
     * from scratch.
     */
    private void updateView() {
        if (mData.isUIPrepared && mData.manageInfo != null && isAdded()) {
            WwLog.i(this.LOG_TAG, WwLog.ClassMethodName(), "isRequestingLocation:", Boolean.valueOf(isRequestLocation()), "creating:", Boolean.valueOf(mReqCreateAttendance.isRequesting()), "checking:", Boolean.valueOf(mReqCheckException.isRequesting()));
            mViewHolder.updateView_relaxPage();
            mViewHolder.updateView_checkInFinishedContainer();
            mViewHolder.updateView_whiteListContainer();
            mViewHolder.updateView_currentTime();
            mViewHolder.updateView_animationEndPhoto();
            mViewHolder.updateView_checkInBtnCover();
            mViewHolder.updateView_checkInBtnCoverBg();
            mViewHolder.updateView_checkInBtnDisableCover();
            mViewHolder.updateView_checkInBtnOuter();
            mViewHolder.updateView_checkInBtn();
            mViewHolder.updateView_checkInBtnText();
            mViewHolder.updateView_locationIcon();
            mViewHolder.updateView_addressTitle();
            mViewHolder.updateView_addressTitle2();
            mViewHolder.updateView_addressDetail();
            mViewHolder.updateView_addCommentBtn();
            mViewHolder.updateView_animationEndCheckInStatus();
            mViewHolder.updateView_animationEndCheckInTime();
            mViewHolder.updateView_animationEndLocationText();
            mViewHolder.updateView_commentAndImageContainer();
            mViewHolder.updateView_commentImageContainer();
            mViewHolder.updateView_comment();
            mViewHolder.updateView_commentImage();
            mViewHolder.updateView_commentImageCount();
            mViewHolder.updateView_tip();
            mViewHolder.updateView_autoWorkOffCheckBox();
            mViewHolder.updateView_animationEndReportReasonFinished();
            mViewHolder.updateView_reportReason();
            mViewHolder.updateView_addAutoNotifyPeople();
            mViewHolder.updateView_guider();
            mViewHolder.updateView_animationEndDeviceException();
            mViewHolder.updateView_animationEndReportReasonContainer();
            mViewHolder.updateView_updateCheckIn();
            mViewHolder.updateView_tipContainer();
            mViewHolder.updateView_overtimeCheckIn();
        }
    }

    /**
     * Flips the auto work-off choice and redraws the checkbox; a statistic is recorded only when
     * it is switched off, and the choice is saved only when an off-duty check-in is pressed.
     */
    private void onClick_AutoWorkOffCheckBox() {
        mData.isAutoWorkOffCheck = !mData.isAutoWorkOffCheck;
        updateView();
        if (!mData.isAutoWorkOffCheck) {
            StatisticsUtil.addCommonRecordByVid(78502555, "push_daka", 1);
        }
    }

    /**
     * Reads the locating flag from the host activity; a host of another type makes the cast throw,
     * which is logged, and like a detached fragment it is treated as not locating.
     */
    private boolean isRequestLocation() {
        AttendanceBaseActivity baseActivity = null;
        try {
            baseActivity = (AttendanceBaseActivity) getActivity();
        } catch (Throwable e) {
            WwLog.w(this.LOG_TAG, WwLog.ClassMethodName(), e);
        }
        if (baseActivity == null) {
            return false;
        }
        return baseActivity.isRequestLocation();
    }

    /**
     * Formats a timestamp as the system's 12- or 24-hour setting asks; a missing setting gives
     * 24-hour text. In 12-hour mode 14:05 becomes the pm label plus "2:05", and 09:30 becomes the
     * am label plus "09:30".
     */
    private String __getTimeStrUsingSystemTimeFormatSetting(long timeMillis) {
        String timeText;
        String sysFormatSetting = Settings.System.getString(getActivity().getContentResolver(), "time_12_24");
        String time24H = StringUtil.timestamp2string("HH:mm", timeMillis);
        if (sysFormatSetting == null) {
            return time24H;
        }
        if (sysFormatSetting.equals("24")) {
            timeText = time24H;
        } else {
            // Splits the 24-hour text into hour and minute so only the hour needs converting.
            String[] sep = time24H.split(":");
            int hourInt = Integer.valueOf(sep[0]).intValue();
            if (hourInt > 12) {
                timeText = getString(R.string.attendance_pm) + (hourInt % 12) + ":" + sep[1];
            } else {
                timeText = getString(R.string.attendance_am) + time24H;
            }
        }
        return timeText;
    }

    /**
     * Shown as the address detail when the user is judged to be at the company.
     */
    private String getCorporationName() {
        return EnterpriseManagerEngine.getCurrentCorpShortName();
    }

    /**
     * Builds the record to send (a refreshed copy of the old one for updates, otherwise a new
     * record with comment and images) and hands it to the create request before starting it.
     */
    private void doRequestCreateAttendance() {
        WwLog.i(this.LOG_TAG, WwLog.ClassMethodName(), "start");
        WwAttendance.CheckinData data = null;
        if (mData.param.isUpdateCheckIn) {
            data = getUpdatedCheckInDataCopy();
        } else {
            data = buildBaseCheckInData(true, true);
        }
        WwLog.i(this.LOG_TAG, WwLog.ClassMethodName(), Attendances.ToString.toString_CheckInData(data));
        mReqCreateAttendance.setData(data);
        mReqCreateAttendance.start();
    }

    /**
     * Copies the old record by serialising and re-parsing it, so the launch parameter is left
     * unchanged, then replaces location and time with current values. Time is in whole server
     * seconds: 1,700,000,000,123 ms gives 1,700,000,000. If the copy fails the error is logged and
     * null is returned.
     */
    private WwAttendance.CheckinData getUpdatedCheckInDataCopy() {
        WwAttendance.CheckinData newCheckInData = null;
        try {
            newCheckInData = WwAttendance.CheckinData.parseFrom(MessageNano.toByteArray(mData.param.oldCheckInDataForUpdate));
            newCheckInData.location = Attendances.buildLocationInfo(mData.currentLocation, mData.lastAccuracy);
            newCheckInData.checkinTime = (int) (AttendanceEngine.getInstance().getCurrentServerTime() / 1000);
        } catch (Throwable e) {
            WwLog.i(this.LOG_TAG, WwLog.ClassMethodName(), e);
        }
        return newCheckInData;
    }

    private boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkConnected();
    }

    /**
     * Returns the current refresh flag and re-arms it when it was false, so a false set before
     * leaving the page is consumed by exactly one call: after a photo pick it returns false once,
     * then true.
     */
    public boolean enableOnResumeRequestLocation() {
        boolean result = mData.enableResumeRefresh;
        if (!result) {
            mData.enableResumeRefresh = true;
        }
        return result;
    }

    public void setEnableOnResumeRequestLocation(boolean enableOnResumeRequest) {
        mData.enableResumeRefresh = enableOnResumeRequest;
    }

    /**
     * Lets the user pick one image from the album when management allows local pictures, otherwise
     * opens the camera; both use request code 4, whose result in onActivityResult finishes the
     * check-in.
     */
    private void prepareSelectPhoto() {
        if (mData.manageInfo.noteCanUseLocalPic) { // 允许打卡用本地照片
            startActivityForResult(CustomAlbumActivity.obtainSelectMediaIntent(getActivity(), null, null, 1, false, 0), 4);
        } else {
            startActivityForResult(TakePhotoUtil.create().takePhoto(), 4);
            // Only the camera path slides in from the bottom; onActivityResult plays the matching
            // exit animation for request code 4.
            overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.persistent);
        }
    }

    /**
     * Decides how a check-in is created. Updates and outside check-ins are sent at once; a mode 1
     * check-in that requires a photo first goes through photo selection, and creation then
     * continues from onActivityResult.
     */
    private void requestCreateAttendance() {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
        switch (mData.param.mode) {
            case 1:
                if (mData.param.isUpdateCheckIn) {
                    doRequestCreateAttendance();
                    return;
                }
                if (mData.manageInfo.needPhoto) { // 强制打卡要求拍照
                    // The statement dialog's button starts photo selection; when the call reports
                    // that no dialog was shown, selection starts directly below instead.
                    boolean ret = AttendanceEngine.showForceCheckInWithPhotoStatement(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prepareSelectPhoto();
                        }
                    });
                    if (!ret) {
                        prepareSelectPhoto();
                    }
                    // Stops the next resume from refreshing, since the photo screen is about to
                    // cover this page.
                    mData.enableResumeRefresh = false;
                    return;
                }
                doRequestCreateAttendance();
                return;
            case 2:
                doRequestCreateAttendance();
                return;
        }
    }

    /**
     * Assembles a new record: type and timeline from the current state, server time in seconds,
     * location with last accuracy, the login user's names, corp and departments, optional notes
     * and images, the current Wi-Fi details and, for scheduled duty, the schedule ids. The
     * exception check passes false for both flags so no images are copied just for a check.
     */
    private WwAttendance.CheckinData buildBaseCheckInData(boolean needSetComment, boolean needSetImage) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "needSetComment", needSetComment, "needSetImage", needSetImage);
        WwAttendance.CheckinData data = new WwAttendance.CheckinData();
        LocationListManager.LocationDataItem item = mData.currentLocation;
        switch (mData.param.mode) {
            case 1:
                data.checkinType = mData.currentCheckInType;
                // The timeline id is sent only when manage info is version 1, the version that
                // handleTodayAttendance_work_fix_version_1 resolves into a timeline.
                if (mData.manageInfo != null && mData.manageInfo.version == 1) {
                    data.timelineId = mData.mTimelineId; // 多时间段时，用于区分当次属于哪个时间段
                }
                break;
            case 2:
                // Mode 2 always sends type 3, the type handleTodayAttendance_outside counts.
                data.checkinType = 3;
                break;
            default:
                break;
        }
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "CheckInData type:", Attendances.ToString.toString_CheckInType(data.checkinType), "param.mode", mData.param.mode);
        data.checkinTime = (int) (AttendanceEngine.getInstance().getCurrentServerTime() / 1000);
        data.location = Attendances.buildLocationInfo(item, mData.lastAccuracy);
        User user = AccountHelper.getLoginUser();
        // The user's names travel as UTF-8 bytes, as the record's byte fields expect.
        data.username = StringUtil.getUTF8Bytes(user.getDisplayName());
        data.usernameEx = StringUtil.getUTF8Bytes(user.getEnglishName());
        data.corpid = AccountHelper.getCorpId();

        if (user.getInfo().userDeptInfoList != null && user.getInfo().userDeptInfoList.length > 0) {
            // One department id per entry in the user's department list: two entries give a
            // two-element array in the same order; with no entries the field is left unset.
            data.departid = new long[user.getInfo().userDeptInfoList.length];
            for (int i = 0; i < user.getInfo().userDeptInfoList.length; i++) {
                WwUser.UserDepartmentInfo td = user.getInfo().userDeptInfoList[i];
                data.departid[i] = td.partyid;
            }
        }

        // Notes are sent only for outside check-ins, trimmed of surrounding spaces.
        if (needSetComment && mData.param.mode == 2) {
            data.notes = mData.comment.trim().getBytes();
        }
        if (needSetImage) {
            switch (mData.param.mode) {
                case 1:
                    // A required photo is sent as a single undeletable cell, and the same URL is
                    // mirrored into imagelist.
                    if (mData.manageInfo.needPhoto) {
                        WwAttendance.ImageCell[] celllist = new WwAttendance.ImageCell[1];
                        celllist[0] = new WwAttendance.ImageCell();
                        celllist[0].imageUnableDelete = true;
                        celllist[0].imageurl = StringUtil.getUTF8Bytes(mData.checkInPhotoPath);
                        data.celllist = celllist;

                        byte[][] imagelist = new byte[celllist.length][];
                        imagelist[0] = celllist[0].imageurl;
                        data.imagelist = imagelist;
                    }
                    break;
                case 2:
                    // Each comment image is written into the engine directory under its own file
                    // name and sent from there as a deletable cell; for example a picked image
                    // named a.jpg is sent from the engine directory's a.jpg. An empty list yields
                    // empty arrays.
                    WwAttendance.ImageCell[] celllist = new WwAttendance.ImageCell[mData.commentImageList.length];
                    byte[][] imagelist = new byte[celllist.length][];
                    for (int i = 0; i < mData.commentImageList.length; i++) {
                        String cacheDir = AttendanceEngine.getInstance().getDir().getAbsolutePath();
                        String imagePath = mData.commentImageList[i];
                        String filename = new File(imagePath).getName();
                        String filePath = cacheDir + File.separator + filename;
                        ImageUtils.saveBitmap2FileByWework(imagePath, filePath);
                        celllist[i] = new WwAttendance.ImageCell();
                        celllist[i].imageurl = filePath.getBytes();
                        celllist[i].imageUnableDelete = false;
                        imagelist[i] = celllist[i].imageurl;
                    }
                    data.celllist = celllist;
                    data.imagelist = imagelist;
                    break;
                default:
                    break;
            }
        }
        // Wi-Fi name, gateway MAC and BSSID are sent with every record, whether or not management
        // requires Wi-Fi.
        data.wifiInfo = new WwAttendance.WifiInfo();
        data.wifiInfo.wifiname = StringUtil.getUTF8Bytes2(NetworkUtil.getWifiName());
        data.wifiInfo.wifimac = StringUtil.getUTF8Bytes2(NetworkUtil.getGatewayMacAddress());
        data.wifiInfo.bssid = StringUtil.getUTF8Bytes2(NetworkUtil.getBSSID());

        // Scheduled duty needs the schedule, group and day ids from the next-schedule reply;
        // without that reply these fields stay unset.
        if (Attendances.isScheduleDutyMode(mData.manageInfo) && mData.nextScheduleData != null) {
            WwLog.d(LOG_TAG, WwLog.ClassMethodName(), "isScheduleDutyMode");
            data.scheduleid = mData.nextScheduleData.scheduleId;
            data.groupid = mData.nextScheduleData.groupid;
            data.daymonthyear = mData.nextScheduleData.daymonthyear;
        }
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), Attendances.ToString.toString_CheckInData(data));
        return data;
    }

    // 有打卡异常，需要去点弹窗
    private void handleCheckExceptionResult(int errorCode, int exId, String wording) {
        // Non-fast pages record timing: a click-started check measures the click path, otherwise
        // the first check after opening measures page load. A -1 from the timer is not reported.
        long end;
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "errorCode:", errorCode, "exceptionId:", Integer.toHexString(exId), "wording", wording);
        if (!mData.param.isFastCheckIn) {
            if (mData.isCheckInButtonClicked) {
                end = AttendancePerformance.endClickBtn_checkException();

                if (0 == errorCode) {
                    if (end != -1L) {
                        StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_manualjcsuccess", end);
                    }
                } else {
                    if (end != -1L) {
                        StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_manualjcfail", end);
                    }
                }
            } else {
                end = AttendancePerformance.endAttendanceActivity2();
                if (end != -1L) {
                    StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_initial_time", end);
                }
            }
        }
        // Decodes the exception bits: bit 0 time, bit 1 location, bit 3 Wi-Fi, bit 7 device, plus
        // bits 5 and 4 for the early-check case. For example 0x0A sets bits 1 and 3, so the
        // location and Wi-Fi flags are set and the time and device flags are cleared.
        if (errorCode == 0) {
            mData.isTimeException = WwUtil.hasBit(exId, (1 << 0));
            if (WwUtil.hasBit(exId, (1 << 1))) {// 地址异常
                mData.isLocationException = true;
                StatisticsUtil.addCommonRecordByVid(78502610, "abnormal_location", 1);
            } else {
                mData.isLocationException = false;
                StatisticsUtil.addCommonRecordByVid(78502610, "normal_location", 1);
            }
            mData.isWifiException = WwUtil.hasBit(exId, (1 << 3));
            mData.isDeviceException = WwUtil.hasBit(exId, (1 << 7));
            boolean isClockInOnTime = WwUtil.hasBit(exId, (1 << 5));
            boolean isAttendanceRule = WwUtil.hasBit(exId, (1 << 4));

            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "isTimeException:", mData.isTimeException,
                    "isLocationException:", mData.isLocationException, "isWifiException:", mData.isWifiException, "isDeviceException:", mData.isDeviceException);
            // Dialogs appear only when the user pressed the button; background checks after a fix
            // only update the flags. The order is bit 5, then Wi-Fi, location, time and device,
            // and with no flag creation goes ahead. Each dialog's second button continues as a
            // check-in with an exception.
            if (mData.isCheckInButtonClicked) {
                // With bit 5 set, bit 4 chooses the too-early dialog with the server's wording;
                // without bit 4 only a debug toast appears and the check-in stops.
                if (isClockInOnTime) { // 上下班没到打卡时间
                    if (isAttendanceRule) {
                        new AttendanceCheckInExceptionDialog(getActivity(), AttendanceCheckInExceptionDialog.Param.TooEarly(wording)).show();
                    } else {
                        ToastUtil.showDebugToast("cannot continue");
                    }
                } else if (mData.isWifiException) {
                    AttendanceCheckInExceptionDialog dlg = new AttendanceCheckInExceptionDialog(getActivity(), AttendanceCheckInExceptionDialog.Param.WifiException());
                    dlg.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.button2: // 继续打卡
                                    handleCheckInButtonClick(true);
                                    break;
                            }
                        }
                    });
                    dlg.show();
                } else if (mData.isLocationException) { // 位置信息异常
                    AttendanceCheckInExceptionDialog dlg = new AttendanceCheckInExceptionDialog(getActivity(), AttendanceCheckInExceptionDialog.Param.LocationException());
                    dlg.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.button2: // 继续打卡
                                    handleCheckInButtonClick(true);
                                    break;
                            }
                        }
                    });
                    dlg.show();
                } else if (mData.isTimeException) { // 时间异常
                    // A time exception on an off-duty check-in asks first, while an on-duty one is
                    // created at once; a type that is neither leaves the check-in unsent.
                    if (Attendances.isOffDutyCheckInType(mData.currentCheckInType)) {
                        AttendanceCheckInExceptionDialog dlg = new AttendanceCheckInExceptionDialog(getActivity(), AttendanceCheckInExceptionDialog.Param.TimeException(mData.currentCheckInType));
                        dlg.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.button2: // 继续打卡
                                        handleCheckInButtonClick(true);
                                        break;
                                }
                            }
                        });
                        dlg.show();
                    } else if (Attendances.isOnDutyCheckInType(mData.currentCheckInType)) { // 迟到
                        handleCheckInButtonClick(true);
                    }
                } else if (mData.isDeviceException) { // 设备异常
                    AttendanceCheckInExceptionDialog dlg = new AttendanceCheckInExceptionDialog(getActivity(), AttendanceCheckInExceptionDialog.Param.DeviceException());
                    dlg.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.button2: // 继续打卡
                                    handleCheckInButtonClick(true);
                                    break;
                            }
                        }
                    });
                    dlg.show();
                } else {
                    handleCheckInButtonClick(true);
                }
                // Cleared once the dialog or action is chosen, so later background checks, for
                // example after a relocation, cannot open dialogs again.
                mData.isCheckInButtonClicked = false;
            }
        } else {
            // Code 900 opens the update-app dialog; other failures leave the flags unchanged and
            // only redraw.
            if (errorCode == 900) { // 客户端版本过旧
                AttendanceEngine.showUpdateAppVersionDialog(getActivity());
            } else {
                boolean ret = mData.isTodayCheckInFinished;
            }
        }
        updateView();
    }

    /**
     * Stores management info, applies the two debug overrides, derives today's fixed work times
     * and starts the next step for mode 1. Non-fast pages either request the next schedule or
     * start an exception check; fast pages only fill in schedule data, since their check starts on
     * the button press or a location result. A null argument is ignored.
     */
    private void handleManageInfo(WwAttendance.ManageInfo manageInfo) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
        if (manageInfo == null) {
            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "manageInfo is null");
            return;
        }
        mData.manageInfo = manageInfo;
        if (Attendances.Switch.IsForceUseLocalPhoto) {
            mData.manageInfo.noteCanUseLocalPic = true;
        }
        if (Attendances.Switch.IsForceOvertime) {
            mData.manageInfo.allowCheckinOffworkday = true;
        }
        // Local midnight of the server date, found by formatting the date alone and parsing it
        // back.
        long todayZeroTimestamp = StringUtil.string2timestamp(StringUtil.timestamp2string("yyyy-MM-dd", AttendanceEngine.getInstance().getCurrentServerTime()));
        if (!mData.param.isFastCheckIn) {
            if (mData.manageInfo.version == 0 || mData.manageInfo.version == 1) {
                // Seconds from midnight become absolute times: a workSec of 32400 gives 09:00
                // today and an offWorkSec of 64800 gives 18:00.
                mData.correctCheckInTimestamp = todayZeroTimestamp + mData.manageInfo.workSec * 1000; // 上班打卡
                mData.workOffTimestamp = todayZeroTimestamp + mData.manageInfo.offWorkSec * 1000; // 下班打卡
                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "work time: on:", StringUtil.timestamp2string("yyyy-MM-dd HH:mm:ss", mData.correctCheckInTimestamp));
                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "work time: off:", StringUtil.timestamp2string("yyyy-MM-dd HH:mm:ss", mData.workOffTimestamp));
            }
            switch (mData.param.mode) {
                case 1:
                    // Scheduled duty waits for the next-schedule reply, and handleCustomDuty
                    // starts the exception check, so the break here skips the check below.
                    if (Attendances.isScheduleDutyMode(manageInfo)) { // 排班打卡
                        mData.dutyMode = 1;
                        AttendanceEngine.requestNextSchedule(this);
                        AttendancePerformance.startRequestNextSchedule();
                        break;
                    } else if (mData.manageInfo.freeCheckin) { // 自由工时打卡
                        mData.dutyMode = 2;
                    } else {
                        mData.dutyMode = 0;
                    }
                    // Fixed and free duty can be checked right away; the check still waits for a
                    // location, since work skips when none is held.
                    mReqCheckException.start();
                    break;
                default:
                    break;
            }
        } else {
            switch (mData.param.mode) {
                case 1:
                    if (Attendances.isScheduleDutyMode(manageInfo)) { // 排班打卡
                        mData.dutyMode = 1;
                        // A fast check-in reuses the schedule carried in its launch data when
                        // present and asks the engine only when it is missing.
                        if (mData.param.nextCheckIn != null) {
                            if (mData.param.nextCheckIn.schedule != null) {
                                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "current is fast checkin, use nextCheckIn.schedule");
                                mData.nextScheduleData = mData.param.nextCheckIn.schedule;
                            } else {
                                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "current is fast checkin, nextCheckIn.schedule is null");
                                AttendanceEngine.requestNextSchedule(this);
                            }
                        } else {
                            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "current is fast checkin, nextCheckIn is null");
                            AttendanceEngine.requestNextSchedule(this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        updateView();
    }

    /**
     * Counts outside check-ins (type 3) for the button's next-number text; an empty or null list
     * sets the count to zero, otherwise each type-3 record adds one to the stored count.
     */
    private void handleTodayAttendance_outside(Attendance[] todayAttendance) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
        if (todayAttendance == null || todayAttendance.length == 0) {
            mData.generalCheckinTimes = 0;
        } else {
            List<WwAttendance.CheckinData> dataList = Attendances.parse(todayAttendance);
            for (WwAttendance.CheckinData checkinData : dataList) {
                if (checkinData.checkinType == 3) {
                    mData.generalCheckinTimes++;
                }
            }
        }
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "outside checkIn count:", mData.generalCheckinTimes);
    }

    /**
     * Version 0 has one on-duty and one off-duty check per day. An off-duty record marks the day
     * finished (with or without an on-duty record) and keeps the last off-duty record for the
     * update button; an on-duty record alone makes 2 the next type; no records make 1 next.
     */
    private void handleTodayAttendance_work_fix_version_0(Attendance[] todayAttendance) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
        if (todayAttendance == null || todayAttendance.length == 0) {
            mData.isTodayCheckInFinished = false;
            mData.currentCheckInType = 1;
        } else {
            List<WwAttendance.CheckinData> dataList = Attendances.parse(todayAttendance);
            dataList = Attendances.sortCheckInDataList(dataList);
            boolean isHasOnDutyCheckIn = false;
            boolean isHasOffDutyCheckIn = false;
            for (WwAttendance.CheckinData checkinData : dataList) {
                switch (checkinData.checkinType) {
                    case 1: // 上班
                        isHasOnDutyCheckIn = true;
                        break;
                    case 2: // 下班
                        isHasOffDutyCheckIn = true;
                        break;
                }
            }
            if (isHasOnDutyCheckIn) { // 已打上班卡
                if (isHasOffDutyCheckIn) { // 已打下班卡
                    mData.isTodayCheckInFinished = true;
                    mData.lastOffDutyCheckInData = Attendances.getLastOffDutyCheckInData(dataList);
                } else { // 没打下班卡
                    mData.isTodayCheckInFinished = false;
                    mData.currentCheckInType = 2;
                }
            } else { // 没打上班卡
                if (isHasOffDutyCheckIn) { // 已打下班卡
                    mData.isTodayCheckInFinished = true;
                    mData.lastOffDutyCheckInData = Attendances.getLastOffDutyCheckInData(dataList);
                } else {
                    mData.isTodayCheckInFinished = false;
                    mData.currentCheckInType = 1;
                }
            }
        }
    }

    /**
     * Version 1 splits the day into timelines. With no records the first timeline is next; with
     * records, only types 1 and 2 count, and Attendances picks the next timeline, where -1 means
     * the day is done. The next type follows from the last record, and the target times come from
     * the timeline with the matching id.
     */
    private void handleTodayAttendance_work_fix_version_1(Attendance[] todayAttendance) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
        if (todayAttendance == null || todayAttendance.length == 0) { // 没有打过卡
            if (!WwUtil.isEmpty(mData.manageInfo.timelines)) {
                mData.mTimelineId = mData.manageInfo.timelines[0].id;
                // Seconds are widened to long before multiplying: a timeline with workSec 32400
                // and offWorkSec 64800 gives today's midnight plus 9 and 18 hours.
                mData.correctCheckInTimestamp = getTodayStartTime() + mData.manageInfo.timelines[0].workSec * 1000L;
                mData.workOffTimestamp = getTodayStartTime() + mData.manageInfo.timelines[0].offWorkSec * 1000L;
                mData.currentCheckInType = 1;
            } else {
                // 没有排到班次
                mData.isTodayCheckInFinished = true;
            }
        } else { // 已经打过卡
            if (mData.manageInfo.timelines == null || mData.manageInfo.timelines.length == 0) {
                mData.isTodayCheckInFinished = true;
            } else {
                List<WwAttendance.CheckinData> dataList = Attendances.parse(todayAttendance);
                // filter dataList
                int[] filterCheckInTypeList = {1, 2};
                dataList = Attendances.filterCheckInDataList(dataList, filterCheckInTypeList);
                dataList = Attendances.sortCheckInDataList(dataList);
                // A timeline id of -1 from this call means every timeline has been checked, which
                // finishes the day below.
                mData.mTimelineId = Attendances.getNextCheckInTimelineId(mData.manageInfo, dataList);
                if (mData.mTimelineId == -1) {
                    mData.isTodayCheckInFinished = true;
                    mData.lastOffDutyCheckInData = Attendances.getLastOffDutyCheckInData(dataList);
                } else {
                    mData.isTodayCheckInFinished = false;
                    if (dataList.size() == 0) {
                        if (!WwUtil.isEmpty(mData.manageInfo.timelines)) {
                            mData.mTimelineId = mData.manageInfo.timelines[0].id;
                            mData.correctCheckInTimestamp = getTodayStartTime() + mData.manageInfo.timelines[0].workSec * 1000L;
                            mData.workOffTimestamp = getTodayStartTime() + mData.manageInfo.timelines[0].offWorkSec * 1000L;
                            mData.currentCheckInType = 1;
                        } else {
                            // 没有排到班次
                            mData.isTodayCheckInFinished = true;
                            mData.lastOffDutyCheckInData = Attendances.getLastOffDutyCheckInData(dataList);
                        }
                    } else {
                        WwAttendance.CheckinData lastCheckData = dataList.get(dataList.size() - 1);
                        // The next type follows from the last record's type under this management
                        // info, and the loop below then loads the times of the chosen timeline.
                        mData.currentCheckInType = Attendances.getNextCheckInType_fix_multiPeriod(lastCheckData.checkinType, mData.manageInfo);
                        for (int i = 0; i < mData.manageInfo.timelines.length; i++) {
                            WwAttendance.CheckinTimeLine timeline = mData.manageInfo.timelines[i];
                            if (timeline.id == mData.mTimelineId) {
                                mData.correctCheckInTimestamp = getTodayStartTime() + timeline.workSec * 1000L;
                                mData.workOffTimestamp = getTodayStartTime() + timeline.offWorkSec * 1000L;
                            }
                        }
                    }
                }
            }
        }
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "timelineId:", mData.mTimelineId, "checkInType:", Attendances.ToString.toString_CheckInType(mData.currentCheckInType));
    }

    /**
     * Free duty alternates type 4 and type 5: no type 4 or 5 records, or a last one that is not 4,
     * gives 4; a last record of 4 gives 5. For example [4, 5, 4] gives 5.
     */
    private void handleTodayAttendance_free(Attendance[] todayAttendance) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
        if (todayAttendance == null || todayAttendance.length == 0) {
            mData.currentCheckInType = 4;
        } else {
            List<WwAttendance.CheckinData> dataList = Attendances.parse(todayAttendance);
            // filter dataList
            int[] filterCheckInTypeList = {4, 5};
            dataList = Attendances.filterCheckInDataList(dataList, filterCheckInTypeList);
            dataList = Attendances.sortCheckInDataList(dataList);
            if (dataList.size() == 0) {
                mData.currentCheckInType = 4;
            } else {
                WwAttendance.CheckinData lastData = dataList.get(dataList.size() - 1);
                if (lastData.checkinType != 4) {
                    mData.currentCheckInType = 4;
                } else {
                    mData.currentCheckInType = 5;
                }
            }
        }
    }

    /**
     * Overtime alternates 8 and 9 in the same way: a last overtime record of type 8 makes 9 next,
     * anything else makes 8. The result feeds the overtime button rather than the main check-in
     * type.
     */
    private void handleTodayAttendance_overtime(Attendance[] todayAttendance) {
        List<WwAttendance.CheckinData> dataList = Attendances.parse(todayAttendance);
        dataList = Attendances.sortCheckInDataList(dataList);

        // filter dataList
        int[] filterCheckInTypeList = {8, 9};
        dataList = Attendances.filterCheckInDataList(dataList, filterCheckInTypeList);
        if (dataList == null || dataList.isEmpty()) {
            mData.overtimeCheckInType = 8;
        } else {
            WwAttendance.CheckinData lastCheckinData = dataList.get(dataList.size() - 1);
            if (lastCheckinData.checkinType == 8) { // 上一次上班加班
                mData.overtimeCheckInType = 9;
            } else {
                mData.overtimeCheckInType = 8;
            }
        }
    }

	/**
	 * Routes today's records to the reducer for the current mode and duty mode, then redraws;
	 * fixed duty also works out the next overtime type before applying its version's rules.
	 */
	private void handleTodayAttendance(Attendance[] attendances) {
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
		switch (mData.param.mode) {
			case 1:
				switch (mData.dutyMode) {
					case 0:
						handleTodayAttendance_overtime(attendances);
						switch (mData.manageInfo.version) {
							case 0:
								handleTodayAttendance_work_fix_version_0(attendances);
								break;
							case 1:
								handleTodayAttendance_work_fix_version_1(attendances);
								break;
							default:
								break;
						}
						break;
					// Scheduled duty gets its next check-in from handleCustomDuty, so records
					// change nothing here and even the redraw is skipped.
					case 1:
						// no duty today: nothing to refresh
						return;
					case 2:
						handleTodayAttendance_free(attendances);
						break;
					default:
						break;
				}
				break;
			case 2:
				handleTodayAttendance_outside(attendances);
				break;
			default:
				break;
		}
		updateView();
	}

	/**
	 * Applies the next-schedule reply. A null reply finishes the day; a positive schedule id sets
	 * timeline and type, stores the target time for type 6 or 7, and starts the exception check;
	 * any other id marks a rest day, which shows the relax page.
	 */
	private void handleCustomDuty(WwAttendance.CheckFreeNextScheduleData nextScheduleData) {
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");

		mData.nextScheduleData = nextScheduleData;

		if (mData.nextScheduleData == null) {
			WwLog.d(LOG_TAG, WwLog.ClassMethodName(), "nextScheduleData is null");
			mData.isTodayCheckInFinished = true;
		} else {
			if (mData.nextScheduleData.scheduleId > 0) {
				mData.mTimelineId = mData.nextScheduleData.timelineId;
				mData.currentCheckInType = mData.nextScheduleData.type;

				switch (mData.currentCheckInType) {
					case 6:
						mData.isTodayCheckInFinished = false;
						// The reply is in seconds: a nextCheckinTime of 1,700,000,000 becomes
						// 1,700,000,000,000 ms.
						mData.correctCheckInTimestamp = nextScheduleData.nextCheckinTime * 1000L;
						break;
					case 7:
						mData.isTodayCheckInFinished = false;
						mData.workOffTimestamp = nextScheduleData.nextCheckinTime * 1000L;
						break;
					default:
						break;
				}

				mReqCheckException.start();
			} else {
				mData.isScheduleRelax = true;
			}
		}

		WwLog.d(LOG_TAG, WwLog.ClassMethodName(), "mTimelineId", mData.mTimelineId, " mData.currentCheckInType", Attendances.ToString.toString_CheckInType(mData.currentCheckInType));
		updateView();
	}

	/**
	 * Local midnight of the server date: the time part is replaced by literal zeros, so
	 * mid-afternoon gives the same day at 00:00.
	 */
	private long getTodayStartTime() {
		String startTimeS = StringUtil.timestamp2string("yyyy-MM-dd 00:00:00", AttendanceEngine.getInstance().getCurrentServerTime());
		return StringUtil.string2timestamp(startTimeS);
	}

	// RequestLocationSession.OnLocationCallback
	@Override
	public void onRequestLocationStatus(int status) {
		switch (status) {
			case 1:
				mData.isRequestLocationTimeOut = false;
				if (mAnimations.requestLocationAnimatorSet != null) {
					mAnimations.requestLocationAnimatorSet.start();
				}
				break;
			case 2:
				mData.isRequestLocationTimeOut = true;
				updateView();
				break;
			default:
				break;
		}
	}

	// RequestLocationSession.OnLocationCallback
	@Override
	public void onLocationResult(TencentLocation location, int error, String reason) {
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start error:", error, "reason:", reason, Attendances.ToString.toString_TencentLocation(location));

		// The MockLocateFailure switch forces every result down the failure path.
		if (Attendances.Switch.MockLocateFailure.IsEnabled) {
			error = 999;
			location = null;
		}

		if (mAnimations.requestLocationAnimatorSet != null) {
			mAnimations.requestLocationAnimatorSet.end();
		}

		// Accuracy is kept whenever a location object is given, even alongside an error, and
		// buildLocationInfo sends the last kept value.
		if (location != null) {
			mData.lastAccuracy = location.getAccuracy();
		}
		if (error == 0) {
			LocationListManager.LocationDataItem currentLocation = LocationListManager.LocationDataItem.newInstance(location);
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), LocationListManager.LocationDataItem.toString(currentLocation));

			// Elapsed-realtime time of the last good fix, which
			// allowNoReqLocationWhenCreateAttendance compares against.
			mData.recentLocationTime = SystemClock.elapsedRealtime();

			// A new fix replaces the held one only when it has moved beyond a threshold or the
			// held one has no name or address; mode 1 uses 50 and other modes 300, in the units
			// computeGeoDistance returns.
			if (mData.currentLocation == null) {
				mData.currentLocation = currentLocation;
			} else if (mData.param.mode != 1) {
				currentLocation = adjustLocation(mData.currentLocation, currentLocation, 300.0);
				mData.currentLocation = currentLocation;
			} else {
				currentLocation = adjustLocation(mData.currentLocation, currentLocation, 50f);
				mData.currentLocation = currentLocation;
			}

			if (mTencentMap != null) {
				mTencentMap.setCenter(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
				mTencentMap.setZoom(15);
			}

			// A fix after a check-in just made starts no further check, so the result display is
			// not disturbed.
			if (mData.param.mode == 1) {
				if (!mData.isCheckInFinishedJustNow) {
					mReqCheckException.start();
				}
			}
		} else {
			StatisticsUtil.addCommonRecordByVid(78502610, "position_fail", 1);
			mData.currentLocation = null;
			if (!LocationHelper.hasGPSPermission()) {
				DialogUtil.showCommonDialog(
						getActivity(),
						getString(R.string.attendance_locate_failure),
						getString(R.string.attendance_locate_failure_dialog_content),
						getString(R.string.common_ok), null);
			}

			// Drops the press so a later exception result, after the user relocates, cannot open a
			// dialog or create a check-in on its own.
			if (mData.isCheckInButtonClicked) {
				mData.isCheckInButtonClicked = false;
			}
		}

		updateView();
	}

	/**
	 * Picks between the held and the new location: no held one, a move beyond maxDistance, or a
	 * held one with a blank name or address gives the new one; otherwise the held one is kept so
	 * small drift does not change the shown address. For example a move of 30 with a limit of 50
	 * keeps a named held location.
	 */
	private LocationListManager.LocationDataItem adjustLocation(LocationListManager.LocationDataItem prevLocation,
																LocationListManager.LocationDataItem nextLocaition,
																double maxDistance) {
		if (prevLocation == null) {
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "first location");
			return nextLocaition;
		}
		double distance = GeographyUtil.computeGeoDistance(nextLocaition.getLatitude(), nextLocaition.getLongitude(),
				prevLocation.getLatitude(), prevLocation.getLongitude());
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "distance:", distance, "Max Distance:", maxDistance);

		if (distance > maxDistance) {
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "exceed maxDistance, use new location");
			return nextLocaition;
		}

		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "not exceed maxDistance, use old location");
		if (prevLocation.getName().trim().equals("") || prevLocation.getAddress().trim().equals("")) {
			return nextLocaition;
		}
		return prevLocation;
	}

	/**
	 * The path every confirmed check-in takes, including the continue buttons of the exception
	 * dialogs; an exception only adds a statistic before creation.
	 */
	private void handleCheckInButtonClick(boolean hasException){
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(),"hasException:", hasException);

		if (hasException){
			StatisticsUtil.addCommonRecordByVid(78502610, "abnormal_attendance", 1);
		}

		WwLog.d(LOG_TAG, "param.mode:", mData.param.mode);

		switch (mData.param.mode) {
			case 1:
				requestCreateAttendance();
				break;
			case 2:
				requestCreateAttendance();
				break;
			default:
				break;
		}
	}

	/**
	 * 用在外勤模式，无异常时点击激活打卡按钮
	 */
	private void handleCheckInButtonClick(){
		handleCheckInButtonClick(false);
	}

	/**
	 * 执行上班流程,先请求定位
	 */
	private void doWorkCheckInClicked(){
		mData.isCheckInButtonClicked = true;
		requestSelfLocation();
		updateView();
	}

	/**
	 * 如果上一次定位成功、定位无异常，并且距离上次定位不超过30毫秒
	 */
	private boolean allowNoReqLocationWhenCreateAttendance() {
		// recentLocationTime comes from the same elapsed-realtime clock, and a page that never
		// located fails isLocateSuccess before the time test.
		return isLocateSuccess() && !mData.isLocationException &&
				SystemClock.elapsedRealtime() - mData.recentLocationTime <= 30L;
	}

    /**
     * Dispatches each clickable view to its action; actions that open another page turn off the
     * next resume refresh, and their results come back through onActivityResult with the matching
     * request code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the guide conversation after the service accepts a demo request; a
            // three-second timer covers the case where no success has arrived.
            case R.id.guide_tips:
                StatisticsUtil.addCommonRecordByVid(78502254, "app_guide_bannerclick", 1);
                boolean isNetworkConnected = NetworkUtil.isNetworkConnected();
                if (!isNetworkConnected) {
                    DialogUtil.showCommonDialog(getActivity(), null, WwUtil.getString(R.string.attendance_guider_no_network), WwUtil.getString(R.string.attendance_guider_i_know), null);
                    break;
                }
                // Reset per click so the timer and the callback can tell which came first.
                mData.isDelayTipShow = false;
                // 发送体验请求，成功后打开引导会话
                WorkflowApplyService.getService().SendAppDemoExperience(3, new SendAppDemoExperienceCallback() {
                    @Override
                    public void onResult(boolean isGuiderSuccess) {
                        WwLog.i(LOG_TAG, WwLog.ClassMethodName(),
                                "isSucc", isGuiderSuccess,
                                "isDelayTipShow", mData.isDelayTipShow);

                        mData.isGuiderSuccess = isGuiderSuccess;

                        // A success that arrives after the timer already showed its dialog opens
                        // nothing, so the user does not get both the warning and the conversation.
                        if (!mData.isDelayTipShow && isGuiderSuccess) {
                            //到这里代表发送体验请求成功
                            WorkflowEngine.getInstance().SetAppDemoExperienceFlag(3, 1);

                            StatisticsUtil.addCommonRecordByVid(78502254, "app_guide_nowclick", 1);

                            // Opens the existing special conversation, or creates it first and
                            // opens it only if creation succeeds.
                            ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(10011L);
                            if (item == null) {
                                ConversationEngine.createSpecialConversation(3,
                                        10011L,
                                        new ConversationEngineDefine.IConversationCreateCallBack() {
                                            @Override
                                            public void onCreateConverResult(int errCode, final long conversationLocalId) {
                                                if (errCode != 0) {
                                                    WwLog.w(LOG_TAG, "createSpecialConversation errorcode=", errCode);
                                                    return;
                                                }
                                                MessageListActivity.startActivityByConversation(conversationLocalId, false);
                                            }
                                        });
                            } else {
                                MessageListActivity.startActivityByConversation(item.getLocalId(), false);
                            }
                        }

                        updateView();
                    }
                });

                //三秒后仍未收到成功结果则提示异常
                mViewHolder.guider.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "postDelayed.run isGuiderSuccess", mData.isGuiderSuccess);
                        // Shows the no-network dialog when no success has been recorded after
                        // three seconds, and sets isDelayTipShow so a later success is ignored.
                        if (!mData.isGuiderSuccess) {
                            mData.isDelayTipShow = true;
                            DialogUtil.showCommonDialog(getActivity(), null, WwUtil.getString(R.string.attendance_guider_no_network), WwUtil.getString(R.string.attendance_guider_i_know), null);
                        }
                    }
                }, 3000L);

                break;
            // Handles a check-in press: statistics first, then an offline dialog, or for mode 1
            // the auto work-off handling and either a direct exception check or a new fix, or for
            // mode 2 direct creation.
            case R.id.check_in_btn:
                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "click check-in-button");
                reportFastCheckInBtnClick();

                if (mData.param.isUpdateCheckIn) {
                    StatisticsUtil.addCommonRecordByVid(78502610, "checkin_time_update", 1);
                }

				boolean hasNetwork = isNetworkAvailable();
				if (!hasNetwork) {
					// Offline, an info dialog is shown and nothing is sent; a failure to show it
					// is only logged.
					AttendanceCheckInInfoDialog dialog = new AttendanceCheckInInfoDialog(getActivity(), 2, 0L, null);
					try {
						dialog.show();
					} catch (Exception e) {
						WwLog.i(LOG_TAG, WwLog.ClassMethodName(), e);
					}
                    return;
                }
                if (mData.param.mode == 1) {
                    WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "from:", mData.param.from);
                    switch (mData.param.from) {
                        case 1:
                            StatisticsUtil.addCommonRecordByVid(78502610, "signin_push", 1);
                            break;
                        case 2:
                            StatisticsUtil.addCommonRecordByVid(78502610, "signin_card", 1);
                            break;
                        case 3:
                            StatisticsUtil.addCommonRecordByVid(78502610, "signin_table", 1);
                            break;
                        case 4:
                            StatisticsUtil.addCommonRecordByVid(78502610, "signin_attendance_setting", 1);
                            break;
                        default:
                            break;
                    }

					// Types 2, 7 and 5 are the off-duty types of fixed, scheduled and free duty in
					// this class; for them the checkbox choice is saved, and when ticked,
					// do-not-disturb and the rest period until the next work start are turned on.
					if ((mData.currentCheckInType == 2)
							|| (mData.currentCheckInType == 7)
							|| (mData.currentCheckInType == 5)) {
						ConfigFactory.setWorkOffStateInAttendanceByGid(mData.isAutoWorkOffCheck);
						if (mData.isAutoWorkOffCheck) {
							SettingEngine.setGoHomeNoDisturbMode(mData.isAutoWorkOffCheck);
							startRelax();
							StatisticsUtil.addCommonRecordByVid(78502555, "push_budaka", 1);
						}
					}

					boolean isFast = mData.param.isFastCheckIn;
					// A fast check-in already holds a location, so it goes straight to the
					// exception check; the press flag lets the result continue to creation.
					if (isFast) {
						mData.isCheckInButtonClicked = true;
						mReqCheckException.start();
					} else {
						AttendancePerformance.startClickBtn_checkException();
						AttendancePerformance.startClickButton_CreateAttendance();
						// A page that located cleanly moments ago reuses that fix; otherwise
						// doWorkCheckInClicked asks for a new one first.
						if (allowNoReqLocationWhenCreateAttendance()) {
							WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "no request location create check in");
							mData.isCheckInButtonClicked = true;
							mReqCheckException.start();
						} else {
							doWorkCheckInClicked();
						}
					}
				} else {
					StatisticsUtil.addCommonRecordByVid(78502610, "out_attendance", 1);
					handleCheckInButtonClick();
				}
				break;
			case R.id.update_check_in_time: {
				AttendanceUpdateActivity.Param param = new AttendanceUpdateActivity.Param();
				// Opens the update page on the last off-duty record kept when today's records were
				// processed.
				param.checkinData = mData.lastOffDutyCheckInData;
				Intent intent = AttendanceUpdateActivity.obtainIntent(getActivity(), param);
				startActivity(intent);
				break;
			}
			// Opens a multi-select contact picker, preselecting the current notify list; the
			// choice returns under request code 7.
			case R.id.add_auto_notify_people_btn: {
				mData.enableResumeRefresh = false;

				SelectFactory.Param praram = new SelectFactory.Param();
				praram.scene = 124;
				praram.isMultiSelect = true;
				praram.isConfirmBarAlwaysVisible = true;
				praram.isConfirmBtnAlwaysEnabled = true;
				praram.filterType = 64;
				praram.exceedLimitText = WwUtil.getString(R.string.work_log_edit_cc_len_limit_max);
				ContactItem[] initContacts;
				if (mData.autoNotifyPeople != null && mData.autoNotifyPeople.size() > 0) {
					initContacts = new ContactItem[mData.autoNotifyPeople.size()];
					long[] initContactIdList = new long[mData.autoNotifyPeople.size()];

					for (int i = 0; i < mData.autoNotifyPeople.size(); i++) {
						initContacts[i] = new ContactItem(1, mData.autoNotifyPeople.get(i), false);
						initContactIdList[i] = mData.autoNotifyPeople.get(i).getRemoteId();
					}
					praram.selectedContacts = initContacts;
				}

				startActivityForResult(SelectFactory.obtainIntent(getActivity(), praram), 7);
				break;
			}
			// An empty comment page; whatever is entered returns under request code 5.
			case R.id.add_comment_btn: {
                mData.enableResumeRefresh = false;
                AttendanceModifyActivity.Param param = new AttendanceModifyActivity.Param();
                param.type = 2;
                startActivityForResult(AttendanceModifyActivity.obtainIntent(getActivity(), param), 5);
                break;
            }
            // The same page prefilled with the current comment and images, so edits replace rather
            // than add.
            case R.id.comment_and_image_container: {
                mData.enableResumeRefresh = false;
                AttendanceModifyActivity.Param param = new AttendanceModifyActivity.Param();
                param.type = 2;
                param.comment = mData.comment;
                param.imageListArr = mData.commentImageList;
                startActivityForResult(AttendanceModifyActivity.obtainIntent(getActivity(), param), 5);
                break;
            }
            // Passes the overtime type worked out from today's records; this page expects no
            // result back.
            case R.id.overtime_check_in: {
                AttendanceOvertimeActivity.Param activityParam = new AttendanceOvertimeActivity.Param();
                activityParam.checkInType = mData.overtimeCheckInType;

                Intent intent = AttendanceOvertimeActivity.obtainIntent(getActivity(), activityParam);
                startActivity(intent);
                break;
            }
            case R.id.auto_work_off_checkbox: {
                onClick_AutoWorkOffCheckBox();
                break;
            }

            // In mode 2 a located page opens the place picker with the current place (the result
            // returns under request code 1), otherwise it relocates. Mode 1 relocates only when
            // unlocated or flagged for location or Wi-Fi.
            case R.id.address_title:
                switch (mData.param.mode) {
                    case 2: {
                        if (isLocateSuccess()) {
                            StatisticsUtil.addCommonRecordByVid(78502610, "modify_location__outattendance", 1);
                            Intent intent = ShareLocationActivity.obtainIntent(getActivity(), 3);
                            if (mData.currentLocation != null) {
                                mData.currentLocation.putDataToIntent(intent);
                            }
                            startActivityForResult(intent, 1);
                        } else {
                            requestSelfLocation();
                            updateView();
                        }
                        break;
                    }
                    case 1: {
                        StatisticsUtil.addCommonRecordByVid(78502610, "relocate_outattendance", 1);

                        if (!isLocateSuccess() || mData.isLocationException || mData.isWifiException) {
                            requestSelfLocation();
                            updateView();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            // Opens the reason page for the record just made, with the current comment and images;
            // a check-in photo not already in the list is added at the end. For example [a, b]
            // with photo p gives [a, b, p], [a, p] stays unchanged, and no list gives [p]. The
            // result returns under request code 6.
            case R.id.animation_end_report_reason: {
                //点击上报原因
                AttendanceModifyActivity.Param param = new AttendanceModifyActivity.Param();
                param.type = 3;
                param.checkInData = mData.recentCheckInData;
                param.comment = mData.comment;

                if (mData.checkInPhotoPath != null && !mData.checkInPhotoPath.equals("")) {
                    if (mData.commentImageList != null) {
                        boolean contain = false;
                        String[] images = mData.commentImageList;
                        int length = images.length;

                        for (int index = 0; index < length; ++index) {
                            String e = images[index];
                            if (e.equals(mData.checkInPhotoPath)) {
                                contain = true;
                                break;
                            }
                        }

                        if (!contain) {
                            param.imageListArr = new String[mData.commentImageList.length + 1];

                            for (int i = 0; i < mData.commentImageList.length; ++i) {
                                param.imageListArr[i] = mData.commentImageList[i];
                            }

                            param.imageListArr[mData.commentImageList.length] = mData.checkInPhotoPath;
                        } else {
                            param.imageListArr = mData.commentImageList;
                        }
                    } else {
                        param.imageListArr = new String[]{mData.checkInPhotoPath};
                    }
                } else {
                    param.imageListArr = mData.commentImageList;
                }

                startActivityForResult(AttendanceModifyActivity.obtainIntent(getActivity(), param), 6);
                break;
            }
            // Picks a conversation to forward the result to; the result returns under request code
            // 8.
            case R.id.animation_end_forward_check_in_result: {
                // 点击发送给同事
                Intent forwardIntent = SelectFactory.obtainSelectForMsgForward(getActivity(), null, null, null);
                startActivityForResult(forwardIntent, 8);
                break;
            }
            default:
                break;
        }
    }

	/**
	 * Records which kind of fast check-in was pressed; non-fast presses record nothing here.
	 */
	private void reportFastCheckInBtnClick() {
		if (mData.param.isFastCheckIn) {
			switch (mData.param.fastCheckInType) {
				case LOCAL:
					StatisticsUtil.addCommonRecordByVid(78502610, "attendance_checkin_autozdcheckin", 1);
					break;
				case PUSH:
					StatisticsUtil.addCommonRecordByVid(78502610, "attendance_checkin_autopushcheckin", 1);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Maps users to their remote ids in order; null or empty input gives an empty array. Two users
	 * with ids 11 and 12 give [11, 12].
	 */
	private long[] convert(List<User> users) {
		if (users == null || users.isEmpty()) {
			return new long[0];
		}

		long[] personList = new long[users.size()];
		for (int i = 0; i < users.size(); i++) {
			personList[i] = users.get(i).getRemoteId();
		}

		return personList;
	}

	/**
	 * Completes the actions started by clicks, keyed by the request codes listed in ReqCode;
	 * cancelled results leave Data unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request code 4: the chosen or captured photo becomes the check-in photo and the check-in
		// is created at once, since this path runs only for mode 1 check-ins that require a photo.
		case 4:
			// 与拍照相关
			overridePendingTransition(R.anim.persistent,
					R.anim.common_slide_bottom_out);
			if (resultCode == Activity.RESULT_OK) {
				// Stays empty if the album returned nothing, in which case an empty path is used.
				String picturePath = "";
				if (mData.manageInfo.noteCanUseLocalPic) {
					List<String> rets = CustomAlbumActivity
							.obtainSelectedImagePathList(data);
					if (rets != null && rets.size() >= 1) {
						picturePath = rets.get(0);
					}
				} else {
					picturePath = TakePhotoUtil.getCapturedPhotoPath();
				}
				mData.checkInPhotoPath = picturePath;
				StatisticsUtil.addCommonRecordByVid(
						78502610,
						"addpic_attendance", 1);
				// Marks the photo statistic as sent so the reason-page result does not count it
				// again.
				mData.isReportAddPicAttendance = true;

				ImageUtils.saveBitmap2FileByWework(mData.checkInPhotoPath,
						mData.checkInPhotoPath);

				WwLog.d(LOG_TAG, WwLog.ClassMethodName(), "picturePath",
						mData.checkInPhotoPath);

				mData.enableResumeRefresh = false;

				doRequestCreateAttendance();
			}
			break;
		// Request code 5: the comment and images from the edit page replace the current ones, and
		// each kind that is present records its statistic.
		case 5:
			// 与添加备注页面返回相关
			if (resultCode == Activity.RESULT_OK) {
				mData.comment = data.getStringExtra("intent_key_comment");
				mData.commentImageList = data
						.getStringArrayExtra("intent_key_image_list");
				if (mData.comment != null && !mData.comment.equals("")) {
					StatisticsUtil.addCommonRecordByVid(
							78502610,
							"addremark_outattendance", 1);
				}
				if (mData.commentImageList != null
						&& mData.commentImageList.length > 0) {
					StatisticsUtil.addCommonRecordByVid(
							78502610,
							"addpic_outattendance", 1);
				}
				mData.enableResumeRefresh = false;
				updateView();
			}
			break;
		// Request code 8: builds a share message from the record just made and forwards it using
		// the conversation choice in the result intent, then reports the outcome with a toast.
		case 8:
			// 与转发消息页面返回相关
			if (resultCode == Activity.RESULT_OK) {
				Attendances.createCheckInResultShareMsg(mData.recentCheckInData,
						new Attendances.ICreateCheckInResultShareMsgCallback() {

							@Override
							public void onMsgCreated(MessageItem item) {
								if (MessageManager.forwardMessage(getActivity(), data, item)) {
									ToastUtil.showImageToast(
											WwUtil.getString(R.string.attendance_send_ok),
											com.tencent.R.drawable.icon_success);
								} else {
									ToastUtil.showImageToast(
											WwUtil.getString(R.string.attendance_send_failure),
											com.tencent.R.drawable.icon_fail);
								}
							}
						});
			}
			break;
		// Request code 7: the notify list is rebuilt from the selection and the ids are sent to
		// the service, whose reply is only logged.
		case 7:
			// 与选择接受考勤结果人相关
			if (resultCode == Activity.RESULT_OK) {
				mData.autoNotifyPeople.clear();
				ContactItem[] items = SelectFactory
						.getSelectedResultFromIntent(data);
				if (null != items) {
					for (ContactItem item : items) {
						mData.autoNotifyPeople.add(item.getUser());
					}
				}
				long[] ids = convert(mData.autoNotifyPeople);
				AttendanceService
						.getService()
						.setReportList(ids, new ICheckinReportListCallback() {

							@Override
							public void onResult(int errorCode, byte[] data) {
								WwLog.i(LOG_TAG, WwLog.ClassMethodName(),
										"ICheckinReportListCallback.onResult errorCode",
										errorCode);
							}
						});
				updateView();
			}
			break;
		// Request code 6: the edited record, comment and images come back from the reason page; a
		// record that fails to parse is logged and the previous record kept.
		case 6:
			// 与考勤结果页面返回相关
			if (resultCode == Activity.RESULT_OK) {
				// 0.首先解析传过来的打卡结果数据到成员中
				try {
					mData.recentCheckInData = WwAttendance.CheckinData
							.parseFrom(data
									.getByteArrayExtra("intent_key_check_in_data"));
				} catch (Throwable e) {
					WwLog.i(LOG_TAG, WwLog.ClassMethodName(), e);
				}

				mData.comment = data
						.getStringExtra("intent_key_comment");
				mData.commentImageList = data
						.getStringArrayExtra("intent_key_image_list");
				// 1.如有添加照片，上报统计
				if (mData.commentImageList != null
						&& mData.commentImageList.length > 0
						&& !mData.isReportAddPicAttendance) {
					StatisticsUtil.addCommonRecordByVid(
							78502610,
							"addpic_attendance", 1);
				}

				mData.enableResumeRefresh = false;

				// Keeps the page in its just-finished state after the reason page returns.
				mData.isCheckInFinishedJustNow = true;
				updateView();
			}
			break;
		// Request code 1: the picked place becomes the current location, the map recentres and a
		// new exception check runs for it.
		case 1:
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "GET_LOCATION");
			if(resultCode == Activity.RESULT_OK){
				mData.enableResumeRefresh = false;
				LocationListManager.LocationDataItem item = LocationListManager.LocationDataItem.newInstance(data); 
				mData.currentLocation = item;
				if(null != mTencentMap){
					mTencentMap.setCenter(item.getLatLng());
				}
				mReqCheckException.start();
				updateView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the create reply after the delay posted in ReqCreateAttendance. On success it parses
	 * the returned record, plays the success animation and recomputes the time, location and Wi-Fi
	 * flags from the record's exception type; the device flag keeps the value from the exception
	 * check. Failures show a toast chosen by the error code.
	 */
	public void handleCreateAttendanceResult(int errorCode, Attendance attendance) {
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "errorCode:", errorCode);
		mData.enableResumeRefresh = true;

		// Stops the ring; onAnimationEnd then clears the rotation flag and restores the ring
		// background.
		mAnimations.checkInBtnRingRotationAnimator.end();

		if (errorCode == 0) {
			mData.recentCheckInData = null;
			// Set before parsing, so the page enters its finished state even when the returned
			// record cannot be read.
			mData.isCheckInFinishedJustNow = true;
			if (attendance != null) {
				try {
					mData.recentCheckInData = WwAttendance.CheckinData
							.parseFrom(attendance.nativeGetInfo());
				} catch (Throwable e) {
					WwLog.w(LOG_TAG, e);
				}
			}
			if (mData.recentCheckInData != null) {
				startCheckInFinishedAnimation();
				// Duty check-ins refresh the engine's future check-in times and local reminders.
				if (Attendances
						.isDutyCheckInType(mData.recentCheckInData.checkinType))
					AttendanceEngine.getInstance()
							.requestFutureCheckinTimeAndSetLocalPush(true);
				// An outside check-in saves its place so the next outside page can start from it,
				// then clears the camera images used for it.
				if (Attendances
						.isOutsideCheckIn(mData.recentCheckInData.checkinType)) {
					// 保存这次选择的位置
					mData.currentLocation.putDataToSharedPreference();

					Attendances.clearOutsideCheckInCameraImage();
				}

				mData.isTimeException = Attendances
						.hasExceptionTime(mData.recentCheckInData.exceptionType);
				mData.isLocationException = Attendances
						.hasExceptionLocation(mData.recentCheckInData.exceptionType);
				mData.isWifiException = Attendances
						.hasExceptionWifi(mData.recentCheckInData.exceptionType);

				// 上班打卡后取消休息模式
				if (Attendances
						.isOnDutyCheckInType(mData.recentCheckInData.checkinType)) {
					stopRelax();
				}

				// 上报定位异常
				if (Attendances
						.hasExceptionLocation(mData.recentCheckInData.exceptionType)) {
					StatisticsUtil.addCommonRecordByVid(
							78502610,
							"abnormal_location_attendance", 1);
				}

				// 上报正常打卡
				if (mData.recentCheckInData.exceptionType == 0) {
					StatisticsUtil.addCommonRecordByVid(
							78502610,
							"normal_attendance", 1);
				}

			} else {
				ToastUtil.showToast(R.string.attendance_checkin_failure,
						Toast.LENGTH_SHORT);
			}
		} else {
			// 上报打卡失败
			StatisticsUtil.addCommonRecordByVid(
					78502610, "checkin_user_fail", 1);
			if (900 == errorCode) {
				AttendanceEngine.showUpdateAppVersionDialog(getActivity());
			} else if (901 == errorCode) {
				// 上传图片失败
				StatisticsUtil.addCommonRecordByVid(
						78502610, "addpic_fail_attendance", 1);
				ToastUtil.showToast(
						R.string.attendance_checkin_failure_upload_image_failure,
						Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToast(R.string.attendance_checkin_failure,
						Toast.LENGTH_SHORT);
			}
		}

		updateView();
	}

	/**
	 * Starts the set after the delay on the secondary address view's message queue.
	 */
	private void postCheckInFinishedAnimation(final AnimatorSet set,
			long delayTimeMilliSeconds) {
		mViewHolder.addressTitle2.postDelayed(new Runnable() {
			@Override
			public void run() {
				set.start();
			}
		}, delayTimeMilliSeconds);
	}

	/**
	 * Queues the success sets in order: sets 1 to 4 always, set 5 when a photo was required in
	 * mode 1, and sets 6 and 7 when any exception was flagged. The last queued set becomes the one
	 * onAnimationStart and onAnimationEnd watch. Set i starts at delay i of the array, so with all
	 * seven the starts are 0, 200, 250, 300, 350, 400 and 450 ms.
	 */
	private void startCheckInFinishedAnimation() {
		List<AnimatorSet> animatorSets = new ArrayList<AnimatorSet>();
		animatorSets.add(mAnimations.checkInSuccessAnimatorSet1);
		animatorSets.add(mAnimations.checkInSuccessAnimatorSet2);
		animatorSets.add(mAnimations.checkInSuccessAnimatorSet3);
		animatorSets.add(mAnimations.checkInSuccessAnimatorSet4);
		switch (mData.param.mode) {
		case 1:
			if (mData.manageInfo.needPhoto) {
				animatorSets.add(mAnimations.checkInSuccessAnimatorSet5);
			}
			if (mData.isTimeException || mData.isLocationException
					|| mData.isWifiException || mData.isDeviceException) {
				animatorSets.add(mAnimations.checkInSuccessAnimatorSet6);
				animatorSets.add(mAnimations.checkInSuccessAnimatorSet7);
			}
			break;
		default:
			break;
		}

		if (animatorSets.size() > 0) {
			mAnimations.checkInSuccessLastOneAnimatorSet = animatorSets
					.get(animatorSets.size() - 1);
		}

		for (int i = 0; i < animatorSets.size(); i++) {
			postCheckInFinishedAnimation(animatorSets.get(i),
					Animations.CHECK_IN_FINISHED_ANIMATION_DELAY_ARR[i]);
		}
	}

	/**
	 * Sets the rest period to end at the next work start: today's if it is still ahead, otherwise
	 * tomorrow's, using the device clock. For example at 18:30 with work at 09:00 the end is 09:00
	 * tomorrow, an interval of 52200 seconds.
	 */
	private void startRelax() {
		Date now = new Date();
		GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis(now.getTime());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		Date workDate = new Date();
		GregorianCalendar workC = new GregorianCalendar();
		workC.setTimeInMillis(now.getTime());
		int nowSeconds = SettingResetConfig.toSeconds(hour, workC.get(Calendar.MINUTE));
		// 获取上班时间 按小时和分钟返回数组
		mWorkTimeHHMM = SettingEngine.getWorkTimeHourMinArray(mWorkTimeHHMM);
		
		// 已过今天的上班时间则取明天的上班时间
		if (nowSeconds >= SettingResetConfig.toSeconds(mWorkTimeHHMM)) {
			// +1 day
			workC.add(Calendar.DAY_OF_MONTH, 1);
		}
		workC.set(Calendar.HOUR_OF_DAY, mWorkTimeHHMM[0]);
		workC.set(Calendar.MINUTE, mWorkTimeHHMM[1]);
		workC.set(Calendar.SECOND, 0);
		workC.set(Calendar.MILLISECOND, 0);
		workDate.setTime(workC.getTimeInMillis());

		// unit: seconds
		long interval = (workDate.getTime() - now.getTime()) / 1000L;

		// Only a positive interval is stored, so a zero interval leaves rest mode unset.
		if (interval > 0L) {
			// unit: second
			SettingEngine.getInstance();
			SettingEngine.setRestTime((int)interval);
		}
	}

	/**
	 * Clears the rest period and cancels rest mode, stamped with the current time in seconds.
	 */
	private void stopRelax() {
		// unit: second
		SettingEngine.getInstance();
		SettingEngine.setRestTime(0L);
		SettingEngine.getInstance();
		SettingEngine.cancelRestMode((int)(System.currentTimeMillis() / 1000L));
	}

	/**
	 * Wraps the create call so its busy state can be read by the view updaters; setData must be
	 * called before start, since work sends whatever record it holds.
	 */
	final class ReqCreateAttendance extends AbsReq implements
			ICreateAttendanceCallBack {

		private WwAttendance.CheckinData mCheckInData = null;

		private ReqCreateAttendance() {
		}

		public void setData(WwAttendance.CheckinData data) {
			mCheckInData = data;
		}

		/**
		 * 发起打卡请求
		 */
		@Override
		protected void work() {
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
			AttendancePerformance.startCreateAttendance();
			// Starts the ring spin, which onAnimationStart turns into the loading ring background,
			// and stops the time blink while the check-in is sent.
			mAnimations.checkInBtnRingRotationAnimator.start();

			mAnimations.timeSymbolAlphaAnimator.end();
			
			AttendanceService.getService().CreateAttendace(mCheckInData, null,
					this);
		}

		/**
		 * 返回
		 */
		@Override
		public void onResult(int ret, Attendance attendance) {
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start errorCode:", ret);

			// Ad hoc mock 固定返回失败
			if (Attendances.Switch.MockCreateAttendanceFailure.IsEnabled) {
				WwLog.d(LOG_TAG, WwLog.ClassMethodName(), "mock failure");
				ret = 1555;

				if (Attendances.Switch.IsForceUploadImageFailWhenCreateAttendanceFailure) {
					WwLog.d(
							LOG_TAG,
							WwLog.ClassMethodName(),
							"IsForceUploadImageFailWhenCreateAttendanceFailure");
					ret = 901;
				}
			}

			// Marks the request finished before the result is handled, so the button and cover
			// updaters no longer see it as busy.
			end();

			final long perfTime = AttendancePerformance
					.endClickButton_CreateAttendance();
			if (perfTime != -1L) {
				StatisticsUtil.addCommonRecordByVid(
						78502376,
						"attendance_checkin_dk_time", perfTime);
			}

			if (ret == 0) {
				WwLog.i(LOG_TAG, WwLog.ClassMethodName());
				// 统计信息：成功上报基础统计
				StatisticsUtil.addCommonRecordByVid(
						78502376,
						"attendance_checkin_success", 1);
				if (mData.param.isFastCheckIn) {
					StatisticsUtil.addCommonRecordByCorpid(
							78502376,
							"attendance_checkin_autocorpid", 1);
				}

				AttendancePerformance.endCreateAttendance();

				final int finalErrorCode = ret;
				// Both outcomes are handled 800 ms later on the map container's queue, so the ring
				// keeps spinning for that long after the reply.
				mViewHolder.mapViewContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						handleCreateAttendanceResult(finalErrorCode, attendance);
					}
				}, 800L);
			} else {
				// 上报打卡错误码
				StatisticsUtil.addCommonRecordByVid(
						78502376,
						"attendance_checkin_errorcode", ret);
				
				final int finalErrorCode2 = ret;
				mViewHolder.mapViewContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						handleCreateAttendanceResult(finalErrorCode2, attendance);
					}
				}, 800L);
			}
		}
	}

	/**
	 * Wraps the exception check; it is started after manage info, schedule replies, fixes and
	 * button presses, and ends by handing its result to handleCheckExceptionResult.
	 */
	final class ReqCheckException extends AbsReq implements
			ICheckAttendanceExceptionCallback {

		private ReqCheckException() {
		}

		@Override
		protected void work() {
			// 数据未就绪时直接跳过
			if(mData.manageInfo == null){
				WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "manageInfo is null, skip");
				end();
				return;
			}
			if(mData.currentLocation == null){
				WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "location is null, skip");
				end();
				return;
			}

			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start work");
			AttendancePerformance.startCheckException();
			
			// An update is checked as a copy of the old record with fresh time and location, so
			// the check sees the changed values.
			if(mData.param.isUpdateCheckIn){
				WwAttendance.CheckinData data = getUpdatedCheckInDataCopy();
				// 更新打卡时将id重置
				data.checkinId = 0L;
				AttendanceService.getService().CheckAttendanceException(data, this);
			}else{
				// A new check-in is checked without comment or images, so no image files are
				// copied just for a check.
				AttendanceService.getService().CheckAttendanceException(buildBaseCheckInData(false, false), this);
			}
		}

		@Override
		public void onResult(int ret, int exception, String exceptionMsg) {
			// Ends first so the redraw inside handleCheckExceptionResult no longer sees the check
			// as busy.
			end();
			WwLog.i(LOG_TAG, WwLog.ClassMethodName());
			long perfTime = AttendancePerformance.endCheckException();
			if (ret == 0) {
				if (perfTime != -1L) {
					StatisticsUtil.addCommonRecordByVid(
							78502376,
							"attendance_checkin_autojcsuccess", perfTime);
				}
			} else {
				StatisticsUtil.addCommonRecordByVid(
						78502376, "attendance_checkin_errorcode", ret);
				if (perfTime != -1L) {
					StatisticsUtil
							.addCommonRecordByVid(
									78502376,
									"attendance_checkin_autojcfail", perfTime);
				}
			}
			handleCheckExceptionResult(ret, exception, exceptionMsg);
		}
	}

	/**
	 * Launch options for the page; the defaults give a non-fast mode 1 check-in from source 3 with
	 * overtime type 8 and the LOCAL fast type. The key constants match the literal strings used by
	 * newInstance and parseParam.
	 */
	public static class Param {
		/**
		 * 页面参数传递所用的键
		 */
		static final String KEY_FROM = "key_from";
		static final String KEY_TAG = "key_tag";
		
		// 是否是更新打卡
		static final String KEY_IS_UPDATE_CHECK_IN = "key_is_update_check_in";
		// 是否是快速打卡
		static final String KEY_IS_FAST_CHECK_IN = "key_is_fast_check_in";
		// 快速打卡类型
		static final String KEY_FAST_CHECK_IN_TYPE = "key_fast_check_in_type";
		// 待更新的旧打卡数据
		static final String KEY_OLD_CHECK_IN_DATA = "key_old_check_in_data";
		
		private static final String KEY_OVER_TIME_CHECK_IN_TYPE = "key_over_time_check_in_type";
		private static final String KEY_IS_OVER_TIME_CHECK_IN = "key_is_over_time_check_in";
		
		int from = 3;
		int mode = 1;
		String tag = "";
		boolean isFastCheckIn = false;
		
		AttendanceEngine.FastCheckInType fastCheckInType = AttendanceEngine.FastCheckInType.LOCAL;
		NextCheckIn nextCheckIn = null;
		
		boolean isUpdateCheckIn = false;
		WwAttendance.CheckinData oldCheckInDataForUpdate = null;
		
		boolean isOvertimeCheckIn = false;
		int overtimeCheckInType = 8;
		
	}

	/**
	 * Loads the saved notify list for outside check-ins: the reply's ids are resolved to users,
	 * which replace the current list, are handed to the engine and redrawn. Parse errors are
	 * logged and leave the list as it was.
	 */
	class GetReportListCallback implements ICheckinReportListCallback {

		private GetReportListCallback() {
		}

		@Override
		public void onResult(int errorCode, byte[] data) {
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "err:", errorCode,
					"data:", (data == null ? "null" : "ok"));
			if (errorCode == 0 && data != null) {
				try {
					WwAttendance.CheckinReportListRespData respData = WwAttendance.CheckinReportListRespData
							.parseFrom(data);
					if (respData != null && respData.reportvids != null) {
						long[] vids = respData.reportvids;
						WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "count:",
								vids.length, "vids:", Arrays.toString(vids));
						UserManager.getUserByIdWithScene(vids,
								4, 0L,
								new IGetUserByIdCallback() {
									@Override
									public void onResult(int errorCode,
											final User[] users) {
										if (errorCode == 0) {
											mData.autoNotifyPeople.clear();
											if (users != null) {
												for (User user : users) {
													mData.autoNotifyPeople
															.add(user);
													AttendanceEngine.getInstance().setReportPeople(mData.autoNotifyPeople);	
												}
											}
											updateView();
											WwLog.i(LOG_TAG,
													WwLog.ClassMethodName(),
													"get user count:",
													mData.autoNotifyPeople
															.size());
										}
									}
								});
					}
				} catch (Throwable e) {
					WwLog.e(LOG_TAG, WwLog.ClassMethodName(), e);
				}
			}
		}
	}
	
	// =================================处理各种请求结果=====================================

	@Override
	public void onResult(int errorCode, WwAttendance.CheckFreeNextScheduleData nextScheduleData) {
		WwLog.d(LOG_TAG, WwLog.ClassMethodName(), "errorCode", errorCode, "nextScheduleData", (nextScheduleData != null));
		final long perfTime = AttendancePerformance.endRequestNextSchedule();
		if (errorCode == 0) {
			// 耗时统计：成功
			if (perfTime != -1L) {
				StatisticsUtil.addCommonRecordByVid(
						78502376,
						"attendance_checkin_zypbsuccess", perfTime);
			}
		} else {
			// 耗时统计：失败
			if (perfTime != -1L) {
				StatisticsUtil.addCommonRecordByVid(
						78502376,
						"attendance_checkin_zypbfail", perfTime);
			}
		}
		handleCustomDuty(nextScheduleData);
	}

	@Override
	public void onGetManageInfo(int errorCode, WwAttendance.ManageInfo info) {
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "errorCode:", errorCode);
		if (errorCode == 0 && info != null) {
			handleManageInfo(info);
		}
	}

	@Override
	public void onResult(int errorCode, Attendance[] attendances,
			CalendarCheckinDataPairInfo[] infos, int source) {
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "errorCode:", errorCode, "source:", source);
		if (errorCode == 0) {
			handleTodayAttendance(attendances);
		}
	}

	// =================================动画监听回调=====================================

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

    /**
     * Holds the views found in initUI; each updateView_ method sets one group of views from Data
     * and the requests' busy state. The methods refer to the same instance through mViewHolder.
     */
    final class ViewHolder {
        View guider;
        View overtimeCheckIn;
        View root = null;
        View tipContainer;
        MapView2 mapView = null;
        View mapViewContainer = null;
        ConfigurableTextView addressTitle = null;
        ConfigurableTextView addressTitle2 = null;
        ConfigurableTextView addressDetail = null;
        ConfigurableTextView currentTimeHour = null;
        ConfigurableTextView currentTimeSymbol = null;
        ConfigurableTextView currentTimeMinute = null;
        ConfigurableTextView checkInBtnText = null;
        ConfigurableTextView tip = null;
        ConfigurableTextView addCommentBtn = null;

        View checkInBtn = null;
        View checkInBtnOuter = null;
        View checkInBtnContainer = null;
        ImageView checkInBtnCover = null;
        View checkInBtnCoverBg = null;
        View checkInBtnDisableCover = null;
        // 要求输备注和拍照功能
        View commentAndImageContainer = null;
        ConfigurableTextView comment = null;
        View commentImageContainer = null;
        PhotoImageView commentImage = null;
        ConfigurableTextView commentImageCount = null;

        View autoWorkOffCheckBox = null;

        ImageView locationIcon = null;
        View whiteListContainer = null;
        View mainBox = null;
        View animationEndContainer = null;

        View checkInFinishedContainer = null;
        View updateCheckIn = null;
        View animationEndCheckInBtn = null;
        ConfigurableTextView animationEndCheckInStatus = null;
        View animationEndShortLine = null;
        View animationEndCheckInTimeContainer = null;
        ConfigurableTextView animationEndCheckInTime = null;
        View animationEndLocationContainer = null;
        ConfigurableTextView animationEndLocationText = null;
        View animationEndPhotoContainer = null;
        PhotoImageView animationEndPhoto = null;
        View animationEndLine2 = null;
        View animationEndDeviceException = null;

        ConfigurableTextView animationEndReportReason = null;
        View animationEndReportReasonFinished = null;
        View animationEndReportReasonContainer = null;
        TextView animationEndNotifyTip = null;

        View animationEndLine3 = null;
        View animationEndForwardCheckInResult = null;

        View relaxPage = null;
        View virtualCorpContainer = null;

        TextView addAutoNotifyPeople = null;
        TextView selectedPeople = null;

        private ViewHolder() {
        }

        /**
         * Chooses the rest page. Fixed duty shows it on days without a work check-in, except on
         * overtime pages; scheduled duty shows it on rest days from handleCustomDuty; free duty
         * and mode 2 never show it.
         */
        private void updateView_relaxPage() {
            switch (mData.param.mode) {
            case 1:
                switch (mData.dutyMode) {
                case 0:
                    if (mData.param.isOvertimeCheckIn) {
                        mViewHolder.relaxPage.setVisibility(View.GONE);
                        break;
                    }
                    final WwAttendance.ManageInfo manageInfo = mData.manageInfo;
                    // 当前是否有打卡
                    if (manageInfo.isWorkCheckinToday) {
                        mViewHolder.relaxPage.setVisibility(View.GONE);
                    } else {
                        mViewHolder.relaxPage.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (mData.isScheduleRelax) {
                        mViewHolder.relaxPage.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.relaxPage.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    mViewHolder.relaxPage.setVisibility(View.GONE);
                    break;
                }
                break;
            case 2:
                mViewHolder.relaxPage.setVisibility(View.GONE);
                break;
            }
        }

        /**
         * Fills the result's location line once a record exists. Mode 1 shows, in red, the Wi-Fi
         * text for a Wi-Fi exception or the recorded place for a location exception, and otherwise
         * the in-company text in black; mode 2 shows the recorded place title.
         */
        private void updateView_animationEndLocationText() {
            final int color1 = WwUtil.getColor(R.color.attendance_black_2);
            final int color2 = WwUtil.getColor(R.color.attendance_red_3);

            if (null == mData.recentCheckInData) {
                return;
            }

            switch (mData.param.mode) {
            case 1:
                if (mData.isWifiException) {
                    // With a network the Wi-Fi name is shown, with the not-connected text passed
                    // as the fallback; without one the fallback text alone is shown.
                    if (isNetworkAvailable()) {
                        mViewHolder.animationEndLocationText.setTextColor(color2);
                        mViewHolder.animationEndLocationText.setText(NetworkUtil
                                .getWifiName(WwUtil
                                        .getString(R.string.attendance_not_connect_specified_wifi)));
                    } else {
                        mViewHolder.animationEndLocationText.setTextColor(color2);
                        mViewHolder.animationEndLocationText
                                .setText(R.string.attendance_not_connect_specified_wifi);
                    }
                } else if (mData.isLocationException) {
                    mViewHolder.animationEndLocationText
                            .setText(new String(mData.recentCheckInData.location.locationDetail));
                    mViewHolder.animationEndLocationText.setTextColor(color2);
                } else {
                    mViewHolder.animationEndLocationText.setTextColor(color1);
                    mViewHolder.animationEndLocationText
                            .setText(R.string.attendance_in_company);
                }

                break;
            case 2:
                mViewHolder.animationEndLocationText.setText(new String(
                        mData.recentCheckInData.location.locationTitle));
                mViewHolder.animationEndLocationText.setTextColor(color1);
                break;
            }
        }

        /**
         * Shows the photo row only after a mode 1 check-in that required a photo; before that the
         * row keeps its current visibility.
         */
        private void updateView_animationEndPhoto() {
            switch (mData.param.mode) {
            case 1:
                if (mData.isCheckInFinishedJustNow) {
                    if (mData.manageInfo.needPhoto) {
                        mViewHolder.animationEndPhotoContainer.setVisibility(View.VISIBLE);
                        mViewHolder.animationEndPhoto.setImage(mData.checkInPhotoPath);
                    } else {
                        mViewHolder.animationEndPhotoContainer.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                break;
            }

        }

        /**
         * Works out whether the button can be pressed. Mode 1 allows it for overtime and update
         * pages, and on work days until the day is finished or a check-in was just made; then any
         * missing location, active fix or running request disables it. Mode 2 allows one check-in
         * and is disabled during the success animation, once a record exists, or while locating or
         * creating.
         */
        private void updateView_checkInBtn() {

            switch (mData.param.mode) {
            case 1:
                if (mData.param.isOvertimeCheckIn) { // 加班打卡永远可以打卡
                    mViewHolder.checkInBtn.setEnabled(true);
                } else if (mData.param.isUpdateCheckIn) {
                    mViewHolder.checkInBtn.setEnabled(true);
                } else if (mData.manageInfo.isWorkCheckinToday) {
                    if (mData.isTodayCheckInFinished) {
                        if (mData.isCheckInFinishedJustNow) {
                            // 今日打卡已经结束, 但这是刚刚打卡结束的情况
                            mViewHolder.checkInBtn.setEnabled(false);
                        } else {
                            // 今日打卡已经结束, 不能操作
                            mViewHolder.checkInBtn.setEnabled(false);
                        }
                    } else {
                        if (mData.isCheckInFinishedJustNow) {
                            // 今日打卡没有结束, 但刚刚打过卡
                            mViewHolder.checkInBtn.setEnabled(false);
                        } else {
                            // 今日打卡没有结束
                            mViewHolder.checkInBtn.setEnabled(true);
                        }
                    }
                } else {
                    // 今日还未开启打卡
                    mViewHolder.checkInBtn.setEnabled(false);
                }
                // 未定位成功、正在定位或有请求进行中时不能打卡
                if (!isLocateSuccess() || isRequestLocation() || mReqCreateAttendance.isRequesting()
                        || mReqCheckException.isRequesting()) {
                    mViewHolder.checkInBtn.setEnabled(false);
                }
                break;
            case 2:
                // 不能快速重复点击;校验Request
                mViewHolder.checkInBtn.setEnabled(true);
                if (mData.isCheckInSuccessAnimationRunning) {
                    mViewHolder.checkInBtn.setEnabled(false);
                } else if (null == mData.recentCheckInData) {
                    mViewHolder.checkInBtn.setEnabled(true);
                } else {
                    mViewHolder.checkInBtn.setEnabled(false);
                }
                if (!isLocateSuccess() || isRequestLocation() || mReqCreateAttendance.isRequesting()) {
                    mViewHolder.checkInBtn.setEnabled(false);
                }
                break;
            }

        }

        /**
         * Picks the location icon: loading while locating or checking, error after a timeout, a
         * failed fix or a location or Wi-Fi exception, otherwise the normal icon. Mode 2 only
         * distinguishes loading, located and failed.
         */
        private void updateView_locationIcon() {
            switch (mData.param.mode) {
            case 1:
                if (isRequestLocation() || mReqCheckException.isRequesting()) {
                    mViewHolder.locationIcon
                            .setImageResource(R.drawable.attendance_location_icon_loading);
                } else if (mData.isRequestLocationTimeOut) {
                    mViewHolder.locationIcon
                            .setImageResource(R.drawable.attendance_location_icon_error);
                } else {
                    if (isLocateSuccess()) {
                        if (mData.isLocationException) {
                            mViewHolder.locationIcon
                                    .setImageResource(R.drawable.attendance_location_icon_error);
                        } else if (mData.isWifiException) {
                            mViewHolder.locationIcon
                                    .setImageResource(R.drawable.attendance_location_icon_error);
                        } else {
                            mViewHolder.locationIcon
                                    .setImageResource(R.drawable.attendance_location_icon);
                        }
                    } else {
                        mViewHolder.locationIcon
                                .setImageResource(R.drawable.attendance_location_icon_error);
                    }
                }
                break;
            case 2:
                if (isRequestLocation()) {
                    mViewHolder.locationIcon
                            .setImageResource(R.drawable.attendance_location_icon_loading);
                } else if (isLocateSuccess()) {
                    mViewHolder.locationIcon
                            .setImageResource(R.drawable.attendance_location_icon);
                } else {
                    mViewHolder.locationIcon
                            .setImageResource(R.drawable.attendance_location_icon_error);
                }
                break;
            }
        }

        /**
         * Chooses the button label. Without work check-in the label is the next outside check-in
         * number: with two made, it reads as the third. Whitelisted users keep the label
         * unchanged, since the whitelist view replaces the box. Mode 1 otherwise follows the
         * update, finished, on-duty and off-duty cases, including the photo variant.
         */
        private void updateView_checkInBtnText() {
            if (mData.manageInfo.workCheckin) {
                if (!mData.manageInfo.isInWorkWhitelist) {
                    switch (mData.param.mode) {
                    case 1:
                        if (mData.param.isUpdateCheckIn) {
                            mViewHolder.checkInBtnText.setText(R.string.attendance_update_checkin_off);
                        } else if (mData.manageInfo.isWorkCheckinToday) {
                            if (mData.isTodayCheckInFinished) {
                                if (mData.isCheckInFinishedJustNow) { // 今日打卡进行结束
                                    mViewHolder.checkInBtnText
                                            .setText(R.string.attendance_checkin_off);
                                } else { // 今日打卡结束,不允许操作
                                    mViewHolder.checkInBtnText
                                            .setText(R.string.attendance_tip_checkin_finished);
                                }
                            } else {
                                if (Attendances.isOnDutyCheckInType(mData.currentCheckInType)) {
                                    // 提示操作: 上班打卡/加班上班打卡, 如果需要拍照
                                    if (mData.manageInfo.needPhoto) {
                                        mViewHolder.checkInBtnText
                                                .setText(R.string.attendance_take_photo_check_in);
                                    } else {
                                        mViewHolder.checkInBtnText
                                                .setText(R.string.attendance_checkin_on);
                                    }
                                } else { // 需要操作: 下班打卡/加班下班打卡
                                    // When off-work checks are not needed, an off-duty turn shows
                                    // the finished text instead of an off-duty action.
                                    if (mData.manageInfo.noneedOffWorkCheck) {
                                        mViewHolder.checkInBtnText
                                                .setText(R.string.attendance_tip_checkin_finished);
                                    } else {
                                        if (mData.isCheckInFinishedJustNow) {
                                            mViewHolder.checkInBtnText
                                                    .setText(R.string.attendance_checkin_on);
                                        } else if (mData.manageInfo.needPhoto) {
                                            mViewHolder.checkInBtnText
                                                    .setText(R.string.attendance_take_photo_check_in);
                                        } else {
                                            mViewHolder.checkInBtnText
                                                    .setText(R.string.attendance_checkin_off);
                                        }
                                    }
                                }

                            }
                        } else {
                            mViewHolder.checkInBtnText.setText(R.string.attendance_checkin_on);
                        }
                        break;
                    case 2:
                        mViewHolder.checkInBtnText.setText(WwUtil.getString(
                                R.string.attendance_di_xxx_ci_check_in,
                                mData.generalCheckinTimes + 1));
                        break;
                    }
                }
            } else {
                mViewHolder.checkInBtnText.setText(WwUtil.getString(
                        R.string.attendance_di_xxx_ci_check_in,
                        mData.generalCheckinTimes + 1));
            }
        }

        /**
         * The secondary line shows only while a fix is being requested, when its text is animated.
         */
        private void updateView_addressTitle2() {
            if (isRequestLocation()) {
                mViewHolder.addressTitle2.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.addressTitle2.setVisibility(View.GONE);
            }
        }

        /**
         * Fills the address detail. Mode 1 hides it while locating or checking, and when Wi-Fi is
         * required shows only Wi-Fi state or the company name; otherwise it shows the place for a
         * location exception and the company name when in range. Mode 2 shows the address or
         * leaves the space empty.
         */
        private void updateView_addressDetail() {
            switch (mData.param.mode) {
            case 1:
                if (isRequestLocation() || mReqCheckException.isRequesting()) {
                    mViewHolder.addressDetail.setVisibility(View.GONE);
                } else {
                    if (isLocateSuccess()) {
                        // 如果需要wifi只显示wifi
                        if (mData.manageInfo.needWifi) {
                            if (mData.isWifiException) {
                                if (NetworkUtil.isWifi(getActivity())) {
                                    mViewHolder.addressDetail.setVisibility(View.VISIBLE);
                                    mViewHolder.addressDetail.setText(NetworkUtil
                                            .getWifiName((WwUtil
                                                    .getString(R.string.attendance_check_in_with_no_wifi))));
                                    mViewHolder.addressDetail.setTextColor(WwUtil
                                            .getColor(R.color.attendance_gray_3));
                                } else {
                                    mViewHolder.addressDetail.setVisibility(View.VISIBLE);
                                    mViewHolder.addressDetail
                                            .setText(R.string.attendance_wifi_not_connect_to_company);
                                    mViewHolder.addressDetail.setTextColor(WwUtil
                                            .getColor(R.color.attendance_gray_3));
                                }
                            } else {
                                mViewHolder.addressDetail.setVisibility(View.VISIBLE);
                                mViewHolder.addressDetail.setText(getCorporationName());
                                mViewHolder.addressDetail.setTextColor(getResources().getColor(
                                        R.color.attendance_address_detail_corpname));
                            }
                        } else {
                            if (mData.isLocationException) {
                                if (null != mData.currentLocation) {
                                    mViewHolder.addressDetail.setVisibility(View.VISIBLE);
                                    mViewHolder.addressDetail
                                            .setText(mData.currentLocation.getAddress()
                                                    + mData.currentLocation.getName());
                                    mViewHolder.addressDetail.setTextColor(getResources().getColor(
                                            R.color.attendance_gray_3));
                                }
                            } else {
                                mViewHolder.addressDetail.setVisibility(View.VISIBLE);
                                mViewHolder.addressDetail.setText(getCorporationName());
                                mViewHolder.addressDetail.setTextColor(getResources().getColor(
                                        R.color.attendance_address_detail_corpname));
                            }
                        }
                    } else {
                        mViewHolder.addressDetail.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                if (isRequestLocation()) {
                    mViewHolder.addressDetail.setVisibility(View.GONE);
                } else {
                    mViewHolder.addressDetail.setVisibility(View.VISIBLE);
                    if (isLocateSuccess()) {
                        if (null != mData.currentLocation) {
                            mViewHolder.addressDetail
                                    .setText(mData.currentLocation.getAddress());
                        } else {
                            // INVISIBLE rather than GONE keeps the line's space so the layout does
                            // not jump.
                            mViewHolder.addressDetail.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mViewHolder.addressDetail.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
        }

        /**
         * In mode 2 the add button shows only while there is neither a comment nor an image, and
         * the comment box takes its place otherwise.
         */
        private void updateView_addCommentBtn() {
            switch (mData.param.mode) {
                case 1:
                    mViewHolder.addCommentBtn.setVisibility(View.GONE);
                    break;
                case 2:
                    if (mData.comment.equals("")
                            && ((null == mData.commentImageList) || (mData.commentImageList.length <= 0))) {
                        mViewHolder.addCommentBtn.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.addCommentBtn.setVisibility(View.GONE);
                    }
                    break;
            }// end switch;
        }

        /**
         * Sets the result status text: Wi-Fi and location exceptions both show the out-of-region
         * text, a time exception shows the on-duty text for types 1, 4 and 6 and the off-duty text
         * for types 2, 5 and 7, and otherwise success.
         */
        private void updateView_animationEndCheckInStatus() {
            switch (mData.param.mode) {
                case 1: {
                    if (mData.isWifiException) {
                        /* Wi-Fi is exception. */
                        mViewHolder.animationEndCheckInStatus
                                .setTextColor(getResources().getColor(com.tencent.R.color.black));
                        mViewHolder.animationEndCheckInStatus
                                .setText(R.string.attendance_out_region_check_in);
                    } else if (mData.isLocationException) {
                        /* location is exception. */
                        mViewHolder.animationEndCheckInStatus
                                .setTextColor(getResources().getColor(com.tencent.R.color.black));
                        mViewHolder.animationEndCheckInStatus
                                .setText(R.string.attendance_out_region_check_in);
                    } else if (mData.isTimeException) {
                        /* Time is exception. */
                        {
                            if (null != mData.recentCheckInData) {
                                switch (mData.recentCheckInData.checkinType) {
                                    case 1:
                                    case 4:
                                    case 6: {
                                        mViewHolder.animationEndCheckInStatus
                                                .setTextColor(getResources().getColor(com.tencent.R.color.black));
                                        mViewHolder.animationEndCheckInStatus
                                                .setText(R.string.attendance_on_duty_time_exception_check_in);
                                    }
                                    break;
                                    case 2:
                                    case 5:
                                    case 7: {
                                        mViewHolder.animationEndCheckInStatus
                                                .setTextColor(getResources().getColor(com.tencent.R.color.black));
                                        mViewHolder.animationEndCheckInStatus
                                                .setText(R.string.attendance_off_duty_time_exception_check_in);
                                    }
                                    break;
                                }// end switch;
                            }
                        }
                    } else {
                        mViewHolder.animationEndCheckInStatus
                                .setTextColor(getResources().getColor(R.color.attendance_check_in_status_success));
                        mViewHolder.animationEndCheckInStatus
                                .setText(R.string.attendance_checkin_success);
                    }
                }// end IN;
                break;
                case 2: {
                    mViewHolder.animationEndCheckInStatus
                            .setTextColor(getResources().getColor(R.color.attendance_check_in_status_success));
                    mViewHolder.animationEndCheckInStatus
                            .setText(R.string.attendance_checkin_success);
                }// end OUT;
                break;
            }// end switch;
        }

        /**
         * Shows the recorded check-in time as HH:mm from seconds, turned red in mode 1 when a time
         * exception is flagged.
         */
        private void updateView_animationEndCheckInTime() {
            switch (mData.param.mode) {
                case 1: {
                    if (null != mData.recentCheckInData) {
                        {
                            mViewHolder.animationEndCheckInTime
                                    .setText(StringUtil.timestamp2string(
                                            "HH:mm", mData.recentCheckInData.checkinTime * 1000L));

                            mViewHolder.animationEndCheckInTime
                                    .setTextColor(WwUtil.getColor(R.color.attendance_black_2));

                            if (mData.isTimeException) {
                                mViewHolder.animationEndCheckInTime
                                        .setTextColor(WwUtil.getColor(R.color.attendance_red_3));
                            }
                        }
                    }
                }// end IN;
                break;
                case 2: {
                    if (null != mData.recentCheckInData) {
                        {
                            mViewHolder.animationEndCheckInTime
                                    .setText(StringUtil.timestamp2string(
                                            "HH:mm", mData.recentCheckInData.checkinTime * 1000L));

                            mViewHolder.animationEndCheckInTime
                                    .setTextColor(WwUtil.getColor(R.color.attendance_black_2));
                        }
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        /**
         * In mode 1 the comment box is INVISIBLE, keeping its space; in mode 2 it is shown when
         * either a comment or an image exists.
         */
        private void updateView_commentAndImageContainer() {
            switch (mData.param.mode) {
                case 1: {
                    mViewHolder.commentAndImageContainer.setVisibility(View.INVISIBLE);
                }// end IN;
                break;
                case 2: {
                    if (null != mData.comment && !mData.comment.equals("")) {
                        {
                            mViewHolder.commentAndImageContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (null == mData.commentImageList || mData.commentImageList.length == 0) {
                            {
                                mViewHolder.commentAndImageContainer.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            mViewHolder.commentAndImageContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        /**
         * The thumbnail area is shown only when at least one image is attached.
         */
        private void updateView_commentImageContainer() {
            switch (mData.param.mode) {
                case 1: {
                }// end IN;
                break;
                case 2: {
                    if (null == mData.commentImageList || mData.commentImageList.length == 0) {
                        mViewHolder.commentImageContainer.setVisibility(View.GONE);
                    } else {
                        mViewHolder.commentImageContainer.setVisibility(View.VISIBLE);
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_comment() {
            switch (mData.param.mode) {
                case 1: {
                }// end IN;
                break;
                case 2: {
                    if (null != mData.comment && !mData.comment.equals("")) {
                        {
                            {
                                mViewHolder.comment.setVisibility(View.VISIBLE);
                                mViewHolder.comment.setText(mData.comment);
                            }
                        }
                    } else {
                        mViewHolder.comment.setVisibility(View.GONE);
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        /**
         * Shows the first attached image as the thumbnail, with the count beside it.
         */
        private void updateView_commentImage() {
            switch (mData.param.mode) {
                case 1: {
                }// end IN;
                break;
                case 2: {
                    if (null != mData.commentImageList
                            && mData.commentImageList.length > 0) {
                        {
                            mViewHolder.commentImage
                                    .setImage(mData.commentImageList[0]);
                        }
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        private void updateView_commentImageCount() {
            switch (mData.param.mode) {
                case 1: {
                }// end IN;
                break;
                case 2: {
                    if (null != mData.commentImageList && mData.commentImageList.length > 0) {
                        {
                            mViewHolder.commentImageCount.setText(
                                    String.valueOf(mData.commentImageList.length));
                        }
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        /**
         * Decides whether the auto work-off checkbox shows. It is hidden after a check-in just
         * made, on finished days and for on-duty types 1, 4 and 6. Types 2 and 7 show it unless
         * the record just made is on-duty; type 5 hides it during a press, the ring spin or rest
         * mode. Other types leave it as it was.
         */
        private void updateView_autoWorkOffCheckBox() {
            switch (mData.param.mode) {
                case 1: {
                    if (mData.isCheckInFinishedJustNow) {
                        mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                        return;
                    }

                    if (mData.isTodayCheckInFinished) {
                        /* 今天已打卡完成. */
                        mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                    } else {
                        switch (mData.currentCheckInType) {
                            case 1:
                            case 4:
                            case 6: {
                                mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                            }
                            break;
                            case 2:
                            case 7: {
                                if (null == mData.recentCheckInData) {
                                    mViewHolder.autoWorkOffCheckBox.setVisibility(View.VISIBLE);
                                    mViewHolder.autoWorkOffCheckBox.setSelected(mData.isAutoWorkOffCheck);
                                } else {
                                    switch (mData.recentCheckInData.checkinType) {
                                        case 1:
                                        case 4:
                                        case 6:
                                            mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                                            break;
                                        default:
                                            mViewHolder.autoWorkOffCheckBox.setVisibility(View.VISIBLE);
                                            mViewHolder.autoWorkOffCheckBox.setSelected(mData.isAutoWorkOffCheck);
                                    }// end switch;
                                }
                            }
                            break;
                            case 5: {
                                if (mData.isCheckInFinishedJustNow) {
                                    mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                                } else if (mData.isCheckInButtonClicked) {
                                    mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                                } else if (mData.isCheckInBtnRotationAnimationRunning) {
                                    mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                                } else {
                                    /* Rest mode should not show autoWorkOffCheckBox. */
                                    SettingEngine.getInstance();
                                    if (SettingEngine.isInRestMode()) {
                                        mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                                    } else {
                                        mViewHolder.autoWorkOffCheckBox.setVisibility(View.VISIBLE);
                                        mViewHolder.autoWorkOffCheckBox.setSelected(mData.isAutoWorkOffCheck);
                                    }
                                }
                            }
                            break;
                        }// end switch;
                    }
                }// end IN;
                break;
                case 2: {
                    mViewHolder.autoWorkOffCheckBox.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        /**
         * Offers updating today's off-duty time only on fixed-duty work days that are finished and
         * need an off-work check.
         */
        private void updateView_updateCheckIn() {
            switch (mData.param.mode) {
                case 1: {
                    switch (mData.dutyMode) {
                        case 0:
                            if (mData.manageInfo.isWorkCheckinToday) {
                                if (mData.isTodayCheckInFinished) {
                                    if (mData.manageInfo.noneedOffWorkCheck) {
                                        mViewHolder.updateCheckIn.setVisibility(View.GONE);
                                    } else {
                                        mViewHolder.updateCheckIn.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mViewHolder.updateCheckIn.setVisibility(View.GONE);
                                }
                            } else {
                                mViewHolder.updateCheckIn.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            mViewHolder.updateCheckIn.setVisibility(View.GONE);
                            break;
                        case 2:
                            mViewHolder.updateCheckIn.setVisibility(View.GONE);
                            break;
                        default:
                            mViewHolder.updateCheckIn.setVisibility(View.GONE);
                            break;
                    }// end switch;
                }// end IN;
                break;
                case 2: {
                    mViewHolder.updateCheckIn.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        /**
         * The reason row appears after a mode 1 check-in flagged with any of the four exceptions.
         */
        private void updateView_animationEndReportReasonContainer() {
            switch (mData.param.mode) {
                case 1: {
                    if (mData.isTimeException || mData.isLocationException
                            || mData.isWifiException || mData.isDeviceException) {
                        mViewHolder.animationEndReportReasonContainer.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.animationEndReportReasonContainer.setVisibility(View.GONE);
                    }
                }// end IN;
                break;
                case 2: {
                    mViewHolder.animationEndReportReasonContainer.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        /**
         * Marks a reason as given once a comment or image exists for a flagged check-in.
         */
        private void updateView_animationEndReportReasonFinished() {
            switch (mData.param.mode) {
                case 1: {
                    if (mData.isTimeException || mData.isLocationException
                            || mData.isWifiException || mData.isDeviceException) {
                        /* If report reason, show animationEndReportReasonFinished. */
                        if (haveReportReason()) {
                            mViewHolder.animationEndReportReasonFinished.setVisibility(View.VISIBLE);
                        } else {
                            mViewHolder.animationEndReportReasonFinished.setVisibility(View.GONE);
                        }
                    } else {
                        mViewHolder.animationEndReportReasonFinished.setVisibility(View.GONE);
                    }
                }// end IN;
                break;
                case 2: {
                    mViewHolder.animationEndReportReasonFinished.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        /**
         * The reason link reads as a look-up once a reason exists and as a report prompt before
         * that.
         */
        private void updateView_reportReason() {
            switch (mData.param.mode) {
                case 1: {
                    if (mData.isTimeException || mData.isLocationException
                            || mData.isWifiException || mData.isDeviceException) {
                        {
                            mViewHolder.animationEndReportReason.setVisibility(View.VISIBLE);

                            if (haveReportReason()) {
                                {
                                    mViewHolder.animationEndReportReason
                                            .setText(R.string.attendance_look_up);
                                }
                            } else {
                                mViewHolder.animationEndReportReason
                                        .setText(R.string.attendance_report_reason);
                            }
                        }
                    } else {
                        mViewHolder.animationEndReportReason.setVisibility(View.GONE);
                    }
                }// end IN;
                break;
                case 2: {
                    mViewHolder.animationEndReportReason.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        /**
         * Shows the guide banner in mode 2 only when the debug switch forces it, or when the demo
         * flag is 0, the user is an admin and the banner flag is on. The show statistic is
         * recorded on each redraw that finds the banner eligible.
         */
        private void updateView_guider() {
            switch (mData.param.mode) {
                case 1: {
                    mViewHolder.guider.setVisibility(View.GONE);
                }// end IN;
                break;
                case 2: {
                    if (Attendances.Switch.DebugIsAlwaysShowGuider) {
                        /* Switch of always show guider. */
                        mViewHolder.guider.setVisibility(View.VISIBLE);
                    } else {
                        if (WorkflowEngine.getInstance().GetAppDemoExperienceFlag(3) == 0
                                && EnterpriseManagerEngine.isCurrentEnterpriseAdmin()
                                && WorkflowEngine.getInstance().isShowAttendanceBanner()) {
                            StatisticsUtil.addCommonRecordByVid(78502254, "app_guide_bannershow", 1);
                            mViewHolder.guider.setVisibility(View.VISIBLE);
                        } else {
                            mViewHolder.guider.setVisibility(View.GONE);
                        }
                    }// end if;
                }// end OUT;
                break;
                default:
                    mViewHolder.guider.setVisibility(View.GONE);
                    break;
            }// end switch;
        }

        /**
         * The device-exception tip shows only when the device flag is the sole exception and no
         * reason has been given.
         */
        private void updateView_animationEndDeviceException() {
            switch (mData.param.mode) {
                case 1: {
                    if (mData.isLocationException || mData.isWifiException
                            || mData.isTimeException) {
                        mViewHolder.animationEndDeviceException.setVisibility(View.GONE);
                    } else {
                        if (mData.isDeviceException) {
                            if (haveReportReason()) {
                                mViewHolder.animationEndDeviceException.setVisibility(View.GONE);
                            } else {
                                mViewHolder.animationEndDeviceException.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mViewHolder.animationEndDeviceException.setVisibility(View.GONE);
                        }
                    }
                }// end IN;
                break;
                case 2: {
                    mViewHolder.animationEndDeviceException.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        /**
         * Mode 1 hides the notify and forward rows. Mode 2 enables forwarding after a check-in and
         * fills the tip text; before it, it shows the add button with a summary: one person gives
         * their name, three give the first name and 3.
         */
        private void updateView_addAutoNotifyPeople() {
            switch (mData.param.mode) {
                case 1: {
                    mViewHolder.animationEndNotifyTip.setVisibility(View.GONE);
                    mViewHolder.animationEndForwardCheckInResult.setVisibility(View.GONE);
                    mViewHolder.animationEndLine3.setVisibility(View.GONE);
                    mViewHolder.virtualCorpContainer.setVisibility(View.GONE);
                }// end IN;
                break;
                case 2: {
                    mViewHolder.virtualCorpContainer.setVisibility(View.VISIBLE);

                    if (mData.isCheckInFinishedJustNow) {
                        /* Enable mViewHolder.animationEndForwardCheckInResult. */
                        mViewHolder.animationEndForwardCheckInResult.setEnabled(true);

                        mViewHolder.addAutoNotifyPeople.setVisibility(View.GONE);
                        mViewHolder.animationEndNotifyTip.setVisibility(View.GONE);

                        if (mData.autoNotifyPeople.isEmpty()) {
                            /* mData.autoNotifyPeople is empty. */
                            mViewHolder.animationEndNotifyTip.setText("");

                            mViewHolder.selectedPeople.setVisibility(View.GONE);
                        } else {
                            /* mData.autoNotifyPeople is not empty. */
                            mViewHolder.selectedPeople.setVisibility(View.GONE);

                            if (mData.autoNotifyPeople.size() == 1) {
                                mViewHolder.animationEndNotifyTip.setText(WwUtil
                                        .getString(
                                                R.string.attendance_auto_notify_result_template,
                                                mData.autoNotifyPeople.get(0).getDisplayName()));
                            } else {
                                mViewHolder.animationEndNotifyTip
                                        .setText(WwUtil
                                                .getString(
                                                        R.string.attendance_auto_notify_result_template_2,
                                                        mData.autoNotifyPeople.get(0).getDisplayName(),
                                                        mData.autoNotifyPeople.size()));
                            }
                        }
                    } else {
                        /* Disable mViewHolder.animationEndForwardCheckInResult. */
                        mViewHolder.animationEndForwardCheckInResult.setEnabled(false);

                        mViewHolder.addAutoNotifyPeople.setVisibility(View.VISIBLE);

                        if (mData.autoNotifyPeople.isEmpty()) {
                            /* mData.autoNotifyPeople is empty. */
                            mViewHolder.selectedPeople.setVisibility(View.GONE);
                            mViewHolder.addAutoNotifyPeople
                                    .setText(R.string.attendance_add_auto_notify_people);
                        } else {
                            /* mData.autoNotifyPeople is not empty. */
                            mViewHolder.selectedPeople.setVisibility(View.VISIBLE);

                            if (mData.autoNotifyPeople.size() == 1) {
                                mViewHolder.selectedPeople
                                        .setText(WwUtil
                                                .getString(
                                                        R.string.attendance_auto_notify_template,
                                                        mData.autoNotifyPeople.get(0).getDisplayName()));
                            } else {
                                mViewHolder.selectedPeople
                                        .setText(WwUtil
                                                .getString(
                                                        R.string.attendance_auto_notify_template_2,
                                                        mData.autoNotifyPeople.get(0).getDisplayName(),
                                                        mData.autoNotifyPeople.size()));
                            }

                            mViewHolder.addAutoNotifyPeople
                                    .setText(R.string.attendance_change);
                        }
                    }
                }// end OUT;
                break;
            }// end switch;
        }

        /**
         * Hides the tip area on update pages and in mode 2.
         */
        private void updateView_tipContainer() {
            switch (mData.param.mode) {
                case 1: {
                    if (mData.param.isUpdateCheckIn) {
                        /* Update check-in mode, not show tipContainer. */
                        mViewHolder.tipContainer.setVisibility(View.GONE);
                    } else {
                        mViewHolder.tipContainer.setVisibility(View.VISIBLE);
                    }
                }// end IN;
                break;
                case 2: {
                    mViewHolder.tipContainer.setVisibility(View.GONE);
                }// end OUT;
                break;
            }// end switch;
        }

        // mode: 1 = work check-in, 2 = outside check-in; dutyMode 0/1 = scheduled shifts, 2 = free shift
        private void updateView_overtimeCheckIn()
        {
            switch(mData.param.mode){
                case 2: {
                    mViewHolder.overtimeCheckIn.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    if (mData.param.isOvertimeCheckIn) {
                        mViewHolder.overtimeCheckIn.setVisibility(View.GONE);
                        break;
                    }

                    if (mData.dutyMode != 0) {
                        mViewHolder.overtimeCheckIn.setVisibility(View.GONE);
                        break;
                    }

                    if (mData.manageInfo.allowCheckinOffworkday) {
                        if (mData.manageInfo.isWorkCheckinToday) {
                            mViewHolder.overtimeCheckIn.setVisibility(View.GONE);
                        } else {
                            mViewHolder.overtimeCheckIn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mViewHolder.overtimeCheckIn.setVisibility(View.GONE);
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * The ring background follows the rotation flag that the ring animator's start and end
         * set.
         */
        private void updateView_checkInBtnOuter()
        {
            if (mData.isCheckInBtnRotationAnimationRunning) {
                mViewHolder.checkInBtnOuter.setBackgroundResource(R.drawable.attendance_check_in_btn_outer_bg_loading);
            } else {
                mViewHolder.checkInBtnOuter.setBackgroundResource(R.drawable.attendance_check_in_btn_outer_bg);
            }
        }

        /**
         * Resets the cover to hidden, then shows it while a fix, a create request or an exception
         * check runs.
         */
        private void updateView_checkInBtnDisableCover()
        {
            mViewHolder.checkInBtnDisableCover.setVisibility(View.GONE);

            switch (mData.param.mode) {
                case 2: {
                    if (isRequestLocation()) {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.VISIBLE);
                    } else if (mReqCreateAttendance.isRequesting()) {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.VISIBLE);
                    } else if (mReqCheckException.isRequesting()) {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.GONE);
                    }
                    break;
                }
                case 1: {
                    if (isRequestLocation()) {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.VISIBLE);
                    } else if (mReqCreateAttendance.isRequesting()) {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.VISIBLE);
                    } else if (mReqCheckException.isRequesting()) {
                        mViewHolder.checkInBtnDisableCover.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * Later checks win: with both time and location exceptions flagged, the location
         * background shows. A Wi-Fi exception uses the location background.
         */
        private void updateView_checkInBtnCoverBg()
        {
            switch (mData.param.mode) {
                case 1: {
                    mViewHolder.checkInBtnCoverBg.setBackgroundResource(R.drawable.attendance_check_in_status_icon_bg_success);

                    if (mData.isTimeException) {
                        mViewHolder.checkInBtnCoverBg.setBackgroundResource(R.drawable.attendance_check_in_status_icon_bg_time_exception);
                    }

                    if (mData.isLocationException) {
                        mViewHolder.checkInBtnCoverBg.setBackgroundResource(R.drawable.attendance_check_in_status_icon_bg_location_exception);
                    }

                    if (mData.isWifiException) {
                        mViewHolder.checkInBtnCoverBg.setBackgroundResource(R.drawable.attendance_check_in_status_icon_bg_location_exception);
                    }

                    break;
                }
                case 2: {
                    mViewHolder.checkInBtnCoverBg.setBackgroundResource(R.drawable.attendance_check_in_status_icon_bg_success);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * The cover icon follows the same order as its background: success, then time, then
         * location or Wi-Fi, the last matching flag deciding.
         */
        private void updateView_checkInBtnCover()
        {
            switch (mData.param.mode) {
                case 1: {
                    mViewHolder.checkInBtnCover.setImageResource(R.drawable.attendance_check_in_success);

                    if (mData.isTimeException) {
                        mViewHolder.checkInBtnCover.setImageResource(R.drawable.attendance_bad_time);
                    }

                    if (mData.isLocationException) {
                        mViewHolder.checkInBtnCover.setImageResource(R.drawable.attendance_out_of_company);
                    }

                    if (mData.isWifiException) {
                        mViewHolder.checkInBtnCover.setImageResource(R.drawable.attendance_out_of_company);
                    }

                    break;
                }
                case 2: {
                    mViewHolder.checkInBtnCover.setImageResource(R.drawable.attendance_check_in_success);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * Shows the server clock's hour and minute; runs on every refresh, including timer ticks.
         */
        private void updateView_currentTime()
        {
            mViewHolder.currentTimeHour.setText(StringUtil.timestamp2string("HH", AttendanceEngine.getInstance().getCurrentServerTime()));
            mViewHolder.currentTimeMinute.setText(StringUtil.timestamp2string("mm", AttendanceEngine.getInstance().getCurrentServerTime()));
        }

        /**
         * For whitelisted mode 1 users, the whitelist view replaces the main box, the result area
         * and the tip.
         */
        private void updateView_whiteListContainer()
        {
            switch (mData.param.mode) {
                case 2: {
                    mViewHolder.whiteListContainer.setVisibility(View.GONE);
                    mViewHolder.mainBox.setVisibility(View.VISIBLE);
                    mViewHolder.animationEndContainer.setVisibility(View.VISIBLE);
                    mViewHolder.tip.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    if (mData.manageInfo.isInWorkWhitelist) {
                        mViewHolder.whiteListContainer.setVisibility(View.VISIBLE);
                        mViewHolder.mainBox.setVisibility(View.GONE);
                        mViewHolder.animationEndContainer.setVisibility(View.GONE);
                        mViewHolder.tip.setVisibility(View.GONE);
                    } else {
                        mViewHolder.whiteListContainer.setVisibility(View.GONE);
                        mViewHolder.mainBox.setVisibility(View.VISIBLE);
                        mViewHolder.animationEndContainer.setVisibility(View.VISIBLE);
                        mViewHolder.tip.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * The finished notice shows on finished days for non-whitelisted users, except right after
         * a check-in, when the result display is shown instead.
         */
        private void updateView_checkInFinishedContainer()
        {
            switch (mData.param.mode){
                case 2: {
                    mViewHolder.checkInFinishedContainer.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    if (mData.manageInfo.isInWorkWhitelist) {
                        mViewHolder.checkInFinishedContainer.setVisibility(View.GONE);
                    } else {
                        if (mData.isTodayCheckInFinished) {
                            if (mData.isCheckInFinishedJustNow) {
                                mViewHolder.checkInFinishedContainer.setVisibility(View.GONE);
                            } else {
                                mViewHolder.checkInFinishedContainer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mViewHolder.checkInFinishedContainer.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * Sets the address title's colour, text, trailing icon and clickability. Mode 1 makes it
         * clickable only in failure or exception states, where a tap relocates; mode 2 keeps it
         * clickable and shows the place name with a picker icon once located.
         */
        private void updateView_addressTitle()
        {
            ColorStateList stateList_0 = AttendanceFragment.this.getResources().getColorStateList(R.color.attendance_address_title_selector_normal);
            ColorStateList stateList_1 = AttendanceFragment.this.getResources().getColorStateList(R.color.attendance_address_title_selector_loading);
            ColorStateList stateList_2 = AttendanceFragment.this.getResources().getColorStateList(R.color.attendance_address_title_selector_fail);

            mViewHolder.addressTitle.setTextColor(stateList_0);

            switch (mData.param.mode) {
                case 1: {
                    if (isRequestLocation() || mReqCheckException.isRequesting()) {
                        mViewHolder.addressTitle.setTextColor(stateList_1);
                        mViewHolder.addressTitle.setText(R.string.attendance_location_requesting2);
                        mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mViewHolder.addressTitle.setClickable(false);
                    } else {
                        if (isLocateSuccess()) {
                            // When Wi-Fi is required, only the Wi-Fi result decides between
                            // in-range and out-of-range, whatever the place.
                            if (mData.manageInfo.needWifi) {
                                if (mData.isWifiException) {
                                    mViewHolder.addressTitle.setTextColor(stateList_2);
                                    mViewHolder.addressTitle.setText(R.string.attendance_out_of_check_in_region);
                                    mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_reload_selector, 0);
                                    mViewHolder.addressTitle.setClickable(true);
                                } else {
                                    mViewHolder.addressTitle.setText(R.string.attendance_you_have_been_in_company);
                                    mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    mViewHolder.addressTitle.setClickable(false);
                                }
                            } else {
                                if (mData.isRequestLocationTimeOut) {
                                    mViewHolder.addressTitle.setTextColor(stateList_2);
                                    mViewHolder.addressTitle.setText(R.string.attendance_locate_failure);
                                    mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_reload_selector, 0);
                                    mViewHolder.addressTitle.setClickable(true);
                                } else if (mData.isLocationException) {
                                    // Without an address or name to show, a location exception is
                                    // presented as a failed fix.
                                    if (StringUtil.isNullOrEmpty(mData.currentLocation.getAddress() + mData.currentLocation.getName())) {
                                        mViewHolder.addressTitle.setTextColor(stateList_2);
                                        mViewHolder.addressTitle.setText(R.string.attendance_locate_failure);
                                        mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_reload_selector, 0);
                                        mViewHolder.addressTitle.setClickable(true);
                                    } else {
                                        mViewHolder.addressTitle.setTextColor(stateList_2);
                                        mViewHolder.addressTitle.setText(R.string.attendance_out_of_check_in_region);
                                        mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_reload_selector, 0);
                                        mViewHolder.addressTitle.setClickable(true);
                                    }
                                } else {
                                    mViewHolder.addressTitle.setText(R.string.attendance_you_have_been_in_company);
                                    mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    mViewHolder.addressTitle.setClickable(false);
                                }
                            }
                        } else {
                            mViewHolder.addressTitle.setTextColor(stateList_2);
                            mViewHolder.addressTitle.setText(R.string.attendance_locate_failure);
                            mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_reload_selector, 0);
                            mViewHolder.addressTitle.setClickable(true);
                        }
                    }
                    break;
                }
                case 2: {
                    mViewHolder.addressTitle.setClickable(true);
                    if (isRequestLocation()) {
                        mViewHolder.addressTitle.setTextColor(stateList_1);
                        mViewHolder.addressTitle.setText(R.string.attendance_location_requesting2);
                        mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        if (mData.isRequestLocationTimeOut) {
                            mViewHolder.addressTitle.setText(R.string.attendance_locate_failure);
                            mViewHolder.addressTitle.setTextColor(stateList_2);
                            mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            if (isLocateSuccess()) {
                                if (mData.currentLocation != null) {
                                    mViewHolder.addressTitle.setText(mData.currentLocation.getName());
                                    mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_select_location_selector, 0);
                                }
                            } else {
                                mViewHolder.addressTitle.setText(R.string.attendance_locate_failure);
                                mViewHolder.addressTitle.setTextColor(stateList_2);
                                mViewHolder.addressTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attendance_reload_selector, 0);
                            }
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * Sets the guidance line. Mode 2 always hides it. Fixed and scheduled duty on unfinished
         * work days show the on-duty target time, with a tomorrow prefix when it falls after
         * today's end, or the auto work-off time for off-duty turns. Free duty shows fixed texts
         * that depend on rest mode.
         */
        private void updateView_tip()
        {
            switch (mData.param.mode) {
                case 2: {
                    if (mData.isCheckInFinishedJustNow) {
                        if (mData.autoNotifyPeople.isEmpty()) {
                            mViewHolder.tip.setVisibility(View.GONE);
                        } else {
                            mViewHolder.tip.setVisibility(View.GONE);
                        }
                    } else {
                        mViewHolder.tip.setVisibility(View.GONE);
                    }
                    break;
                }
                case 1: {
                    switch (mData.dutyMode) {
                        case 0:
                        case 1: {
                            if (mData.manageInfo.isWorkCheckinToday) {
                                if (mData.isTodayCheckInFinished) {
                                    mViewHolder.tip.setVisibility(View.GONE);
                                } else {
                                    if (Attendances.isOnDutyCheckInType(mData.currentCheckInType)) {
                                        long todayEndTimestamp = AttendanceEngine.getInstance().getTodayEndTime();

                                        if (mData.isCheckInFinishedJustNow) {
                                            mViewHolder.tip.setVisibility(View.GONE);
                                        } else {
                                            mViewHolder.tip.setVisibility(View.VISIBLE);

                                            // A target after today's end is tomorrow's: for
                                            // example 09:00 tomorrow against today's end at
                                            // midnight is positive, so the prefix is added.
                                            if (mData.correctCheckInTimestamp - todayEndTimestamp > 0) {
                                                mViewHolder.tip.setText(String.format(getString(R.string.attendance_tip_checkin_on), getString(R.string.attendance_tomorrow) + __getTimeStrUsingSystemTimeFormatSetting(mData.correctCheckInTimestamp)));
                                            } else {
                                                SettingEngine.getInstance();
                                                if (SettingEngine.isInRestMode()) {
                                                    mViewHolder.tip.setText(String.format(getString(R.string.attendance_tip_checkin_on_auto_work_on), __getTimeStrUsingSystemTimeFormatSetting(mData.correctCheckInTimestamp)));
                                                } else {
                                                    mViewHolder.tip.setText(String.format(getString(R.string.attendance_tip_checkin_on), __getTimeStrUsingSystemTimeFormatSetting(mData.correctCheckInTimestamp)));
                                                }
                                            }
                                        }
                                    } else {
                                        if (mData.isCheckInFinishedJustNow) {
                                            mViewHolder.tip.setVisibility(View.GONE);
                                        } else {
                                            mViewHolder.tip.setVisibility(View.VISIBLE);

                                            if (mData.isCheckInFinishedJustNow) {
                                                mViewHolder.tip.setText(String.format(getString(R.string.attendance_tip_checkin_on), __getTimeStrUsingSystemTimeFormatSetting(mData.correctCheckInTimestamp)));
                                            } else {
                                                mViewHolder.tip.setText(getString(R.string.attendance_auto_work_off_tip, __getTimeStrUsingSystemTimeFormatSetting(mData.workOffTimestamp)));
                                            }
                                        }
                                    }
                                }
                            } else {
                                mViewHolder.tip.setVisibility(View.GONE);
                            }
                            break;
                        }
                        case 2: {
                            if (mData.isCheckInFinishedJustNow) {
                                mViewHolder.tip.setVisibility(View.GONE);
                            } else {
                                if (Attendances.isOnDutyCheckInType(mData.currentCheckInType)) {
                                    SettingEngine.getInstance();
                                    if (SettingEngine.isInRestMode()) {
                                        mViewHolder.tip.setVisibility(View.VISIBLE);
                                        mViewHolder.tip.setText(getString(R.string.attendance_tip_checkin_on_auto_work_on_free));
                                    } else {
                                        mViewHolder.tip.setVisibility(View.GONE);
                                    }
                                } else {
                                    SettingEngine.getInstance();
                                    if (SettingEngine.isInRestMode()) {
                                        mViewHolder.tip.setVisibility(View.GONE);
                                    } else {
                                        mViewHolder.tip.setVisibility(View.VISIBLE);
                                        mViewHolder.tip.setText(getString(R.string.attendance_auto_work_off_tip_free));
                                    }
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

    }

    // 保存产生的数据
    static final class Data {
        /**
         * Launch options, replaced field by field in parseParam.
         */
        Param param = new Param();

        /**
         * Null until the first successful management reply; updateView draws nothing while it is
         * null.
         */
        WwAttendance.ManageInfo manageInfo = null;

        /**
         * The record this page created or edited, null until a successful create; in mode 2 a
         * non-null value disables the button.
         */
        WwAttendance.CheckinData recentCheckInData = null;

        /**
         * Null means not located, which blocks the check-in and skips exception checks.
         */
        LocationListManager.LocationDataItem currentLocation = null;

        /**
         * 0 for fixed duty, 1 for scheduled duty and 2 for free duty, as handleManageInfo assigns.
         */
        int dutyMode = 0;

        boolean ifReasonReportJustNow = false;

        WwAttendance.CheckFreeNextScheduleData nextScheduleData;

        /**
         * Set by handleCustomDuty when the schedule reply has no positive schedule id; it shows
         * the rest page.
         */
        boolean isScheduleRelax = false;

        /**
         * 当天是否结束打卡M;考勤打卡模式是确定工作时间后判断上下班时间
         */
        boolean isTodayCheckInFinished = false;

        /**
         * 定位是否超时
         */
        boolean isRequestLocationTimeOut = false;

        /**
         * 定位异常
         */
        boolean isLocationException = false;

        /** 时间异常 */
        boolean isTimeException = false;

        /**
         * Wifi异常
         */
        boolean isWifiException = false;

        /**
         * Device异常
         */
        boolean isDeviceException = false;

        /**
         * 标识刚刚有一次打卡的过程
         */
        boolean isCheckInButtonClicked = false;

        /**
         * 标识右侧UI是否加载完, 一开始直接显示进度加载条, 之后UI根据情况显示出来, 不再显示加载条(如果有的话)
         */
        boolean isUIPrepared = false;

        /**
         * 打卡完成
         */
        boolean isCheckInFinishedJustNow = false;

        /**
         * Sent with each record until a location result supplies a real accuracy.
         */
        float lastAccuracy = 150.0f;

        String checkInPhotoPath = null;

        /**
         *  保留原先打卡次数
         */
        int generalCheckinTimes = 0;

        /**
         * 当前打卡的信息,打卡类型
         */
        int currentCheckInType = 3;

        /**
         * 打卡成功后后台校正打卡时间返回
         */
        long correctCheckInTimestamp = 0;

        long workOffTimestamp = 0;

        /**
         * Non-null defaults, so the mode 2 updaters can read them before any edit returns.
         */
        String[] commentImageList = new String[0];
        String comment = "";

        /**
         * Timeline of the next check-in, sent only with version 1 management info.
         */
        int mTimelineId = 0;

        boolean isAutoWorkOffCheck = false;
        /**
         * 需要刷新，解除锁屏或者外部修改考勤设置的时候
         */
        boolean enableResumeRefresh = true;

        /**
         * 打卡成功UI的动画播放
         */
        boolean isCheckInSuccessAnimationRunning = false;

        /**
         * 打卡按钮的圆环旋转动画播放
         */
        boolean isCheckInBtnRotationAnimationRunning = false;

        boolean isReportAddPicAttendance = false;
        /**
         * Changed in place by the picker result and the report-list reply, and also handed to the
         * engine.
         */
        List<User> autoNotifyPeople = new ArrayList<User>();

        boolean isGuiderSuccess = false;
        // 是否显示推迟签到时间
        boolean isDelayTipShow = false;

        /**
         * Last off-duty record of today, passed to the update page.
         */
        WwAttendance.CheckinData lastOffDutyCheckInData = null;
        /**
         * Elapsed-realtime milliseconds of the last good fix; 0 until one arrives.
         */
        long recentLocationTime = 0;

        /**
         * 加班上班打卡还是加班下班打卡
         */
        int overtimeCheckInType = 8;

        private Data() {
        }
    }

    static final class Animations {
        // 打卡模式, 考勤打卡成功后动画持续时间
        static long CHECK_IN_FINISHED_DURING = 300;

        // 圆环旋转的最短时间
        final static long ROTATION_DURING_AT_LEAST = 800;

        // 各个item从下往上滑动动画的延迟
        final static long[] CHECK_IN_FINISHED_ANIMATION_DELAY_ARR = new long[] { 0, 200, 250, 300,
                350, 400, 450 };

        AnimatorSet checkInSuccessAnimatorSet1 = null;

        AnimatorSet checkInSuccessAnimatorSet2 = null;

        AnimatorSet checkInSuccessAnimatorSet3 = null;

        AnimatorSet checkInSuccessAnimatorSet4 = null;

        AnimatorSet checkInSuccessAnimatorSetLine3 = null;

        AnimatorSet checkInSuccessAnimatorSetForwardCheckInResult = null;

        AnimatorSet checkInSuccessAnimatorSet5 = null;

        AnimatorSet checkInSuccessAnimatorSet6 = null;

        AnimatorSet checkInSuccessAnimatorSet7 = null;

        /**
         * Chosen in startCheckInFinishedAnimation and matched by identity in the animator
         * callbacks.
         */
        AnimatorSet checkInSuccessLastOneAnimatorSet = null;

        ObjectAnimator checkInBtnRingRotationAnimator = null;

        // 位置信息图标透明度改变动画
        ObjectAnimator locationIconAlphaAnimator = null;

        AnimatorSet requestLocationAnimatorSet = null;

        // 时间符号闪烁
        ObjectAnimator timeSymbolAlphaAnimator = null;

        /**
         * Measured once after layout and read when the success sets are built.
         */
        int checkInBtnTranslationY = 0;

        private Animations() {
        }
    }

    /**
     * Names for the request codes that startActivityForResult and onActivityResult use as literal
     * numbers in this class.
     */
    static final class ReqCode
    {
        private ReqCode()
        {

        }

        static final int GET_LOCATION = 1;
        static final int FORCE_TAKE_PHOTO = 4;
        static final int ADD_COMMENT = 5;
        static final int REPORT_REASON = 6;
        static final int SELECT_PEOPLE = 7;
        static final int SELECT_CONV = 8;
    }

}
