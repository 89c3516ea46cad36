package com.tencent.wework.enterprise.attendance.controller;

import android.animation.Animator;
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

/**
 * Check-in page whose behaviour depends on the arguments from newInstance: mode, fast check-in,
 * update check-in or overtime check-in.
 */
public class AttendanceFragment extends SuperFragment implements Animator.AnimatorListener, View.OnClickListener, ITPFEventListener, AttendanceEngine.GetManageInfoCallback, AttendanceEngine.IRequestNextScheduleCallBack, Attendances.TimerListener, RequestLocationSession.OnLocationCallback, IQueryAttendanceRecordsCallBack {

    public static final String INTENT_KEY_CHECK_IN_DATA = "intent_key_check_in_data";
    public static final String INTENT_KEY_COMMENT = "intent_key_comment";
    public static final String INTENT_KEY_IMAGE_LIST = "intent_key_image_list";

    /**
     * Not final, because onCreate appends the caller's tag so that logs from separate instances
     * can be told apart.
     */
    private String LOG_TAG = "AttendanceFragment:";
    private static final String TAG = "AttendanceFragment";

    private ViewHolder mViewHolder = new ViewHolder();
    private Data mData = new Data();
    private Animations mAnimations = new Animations();
    private Callback mCallbacks = new Callback();

    private TencentMap mTencentMap = null;

    private int[] mWorkTimeHHMM = null;

    private ReqCheckException mReqCheckException = new ReqCheckException();

    private ReqCreateAttendance mReqCreateAttendance = new ReqCreateAttendance();

    private static final int MAP_ZOOM_DEFAULT = 15;

    class Callback {
        GetReportListCallback getReportListCallback = new GetReportListCallback();

        private Callback() {
        }
    }

    /**
     * Every key written here must match the key read back in parseParam. A null param creates a
     * fragment with no arguments at all.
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
                // The protobuf message is stored as bytes and parsed back in parseParam.
                bundle.putByteArray("key_old_check_in_data", MessageNano.toByteArray(param.oldCheckInDataForUpdate));
            }
            if (param.nextCheckIn != null) {
                param.nextCheckIn.putToBundle(bundle);
            }
            bundle.putString("key_tag", param.tag);
            bundle.putInt("key_over_time_check_in_type", param.overtimeCheckInType);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Restores the fields written by newInstance. A missing key yields false or 0, except for
     * isFastCheckIn, which keeps its current value.
     */
    private void parseParam() {
        Bundle bundle = getArguments();
        mData.param.isFastCheckIn = bundle.getBoolean("key_is_fast_check_in", mData.param.isFastCheckIn);
        mData.param.fastCheckInType = (AttendanceEngine.FastCheckInType) bundle.getSerializable("key_fast_check_in_type");
        mData.param.mode = bundle.getInt("check_in_mode_key");
        mData.param.from = bundle.getInt("key_from");
        mData.param.nextCheckIn = NextCheckIn.parseFromBundle(bundle);
        mData.param.isUpdateCheckIn = bundle.getBoolean("key_is_update_check_in", false);
        byte[] updateData = bundle.getByteArray("key_old_check_in_data");
        if (updateData != null) {
            try {
                mData.param.oldCheckInDataForUpdate = WwAttendance.CheckinData.parseFrom(updateData);
            } catch (Throwable th) {
                WwLog.w(LOG_TAG, th);
            }
        }
        // Defaults to an empty string so that appending it to LOG_TAG never adds "null".
        mData.param.tag = bundle.getString("key_tag", "");
        mData.param.isOvertimeCheckIn = bundle.getBoolean("key_is_over_time_check_in");
        mData.param.overtimeCheckInType = bundle.getInt("key_over_time_check_in_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view to the
        // container.
        mViewHolder.root = inflater.inflate(R.layout.fragment_attendance, null);

        // initUI assigns mapView, so it must run before the map is given the saved state.
        initUI();

        mViewHolder.mapView.onCreate(savedInstanceState);

        return mViewHolder.root;
    }

    @Override
    public void onTimer() {
        // Each timer tick redraws the whole view, including the clock fields.
        updateView();
    }

    @Override
    public void onTPFEvent(String topic, int arg1, int arg2, int cmd, Object data) {
        super.onTPFEvent(topic, arg1, arg2, cmd, data);
        // Only mode 1 reacts to attendance events. The topic must match the one registered in
        // onCreate.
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
        // Only an update to the check-in shown here is applied. Events for other check-in ids are
        // dropped, and so is every event when nothing has been checked in yet.
        if (mData.recentCheckInData == null || mData.recentCheckInData.checkinId != checkInData.checkinId) {
            return;
        }
        mData.recentCheckInData = checkInData;
        // Comment and images are taken from the updated record so the page shows the edited
        // values.
        mData.comment = new String(mData.recentCheckInData.notes);
        mData.commentImageList = Attendances.getImageArrFromCheckinData(mData.recentCheckInData);
        updateView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WorkflowEngine.getInstance().setShowAttendanceBanner(true);

        AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
            }
        }, true);

        // Must run before the tag is appended and before any of the branches below, since they all
        // read mData.param.
        parseParam();

        LOG_TAG += mData.param.tag;

        if (mData.param.isFastCheckIn) {
            AttendanceEngine.getInstance().getManageInfoIfNotDoing(this);

            // Fast check-in reads param.nextCheckIn without a null check, so callers must supply
            // it when isFastCheckIn is set.
            mData.currentCheckInType = mData.param.nextCheckIn.checkInType;
            mData.mTimelineId = mData.param.nextCheckIn.timelineId;

            mData.currentLocation = AttendanceEngine.getInstance().getFastCheckInLocationData();
            // Only a PUSH-triggered fast check-in asks for a fresh fix. Other types keep the
            // location cached by the engine.
            if (mData.param.fastCheckInType == AttendanceEngine.FastCheckInType.PUSH) {
                requestSelfLocation();
            }

            // The next check-in time goes to the on-duty or the off-duty timestamp depending on
            // the type. Other types leave both timestamps and the finished flag unchanged.
            if (Attendances.isOnDutyCheckInType(mData.currentCheckInType)) {
                mData.correctCheckInTimestamp = mData.param.nextCheckIn.correctCheckInTime;
                mData.isTodayCheckInFinished = false;
            } else if (Attendances.isOffDutyCheckInType(mData.currentCheckInType)) {
                mData.workOffTimestamp = mData.param.nextCheckIn.correctCheckInTime;
                mData.isTodayCheckInFinished = false;
            }
        } else if (mData.param.isUpdateCheckIn) {
            mData.manageInfo = AttendanceEngine.getInstance().getManagerInfo();
            // Update check-in reads param.oldCheckInDataForUpdate without a null check. If the
            // stored bytes failed to parse, this field was never set from them.
            mData.currentCheckInType = mData.param.oldCheckInDataForUpdate.checkinType;
            // Manage info is requested only when no cached copy exists. The reply arrives through
            // this fragment's GetManageInfoCallback.
            if (mData.manageInfo == null) {
                AttendanceEngine.getInstance().getManageInfoIfNotDoing(this);
            }
            String[] ids = Attendances.getImageArrFromCheckinData(mData.param.oldCheckInDataForUpdate);
            // Only the first image of the old record is used as the check-in photo. A record
            // without images leaves the path unchanged.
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
        // Mode 2 replaces any location set above with the one stored in shared preferences. An
        // invalid stored location becomes null, so the fragment has no location rather than a
        // wrong one.
        if (mData.param.mode == 2) {
            mData.currentLocation = LocationListManager.LocationDataItem.getInstanceFromSharedPreference();
            if (!mData.currentLocation.isValid()) {
                mData.currentLocation = null;
            }
        }

        mData.isAutoWorkOffCheck = ConfigFactory.getWorkOffStateInAttendanceByGid(false);

        // Mode 2 starts with the cached report people and also requests the report list.
        if (mData.param.mode == 2) {
            mData.autoNotifyPeople = AttendanceEngine.getInstance().getReportPeople();
            AttendanceService.getService().requestReportList(mCallbacks.getReportListCallback);
        }

        // Paired with the unregister call in onDestroy. The topic strings in both calls must stay
        // identical.
        WwUtil.getEventCenter().registerEventListener(this, new String[] { "event_topic_attendance" });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again in mode 1, the location is requested anew because the
        // user may have moved.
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "onDestroy");

        mViewHolder.mapView.onDestroy();

        WwUtil.getEventCenter().unregisterEventListener(new String[] { "event_topic_attendance" }, this);
    }

    /**
     * isUIPrepared stays false until every view and animator below has been assigned. It runs
     * after onCreate, so mData.param is already parsed.
     */
    private void initUI() {
        mData.isUIPrepared = false;

        mViewHolder.mapViewContainer = mViewHolder.root.findViewById(R.id.mapview_container);
        mViewHolder.mapView = (MapView2) mViewHolder.root.findViewById(R.id.mapview);
        mViewHolder.mapView.getUiSettings().setScaleControlsEnabled(false);
        mViewHolder.mapView.disableTouch(3);
        mTencentMap = mViewHolder.mapView.getMap();
        // The map is centred only for fast check-in, where the location may already be known at
        // this point. getMap may return null.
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
                final View animationEndCheckInBtn = mViewHolder.animationEndCheckInBtn;
                final int animationEndCheckInBtnTop = animationEndCheckInBtn.getTop();
                final View checkInBtnContainer = mViewHolder.checkInBtnContainer;
                final int checkInBtnContainerTop = checkInBtnContainer.getTop();
                // Both tops are read after layout, so the distance is real. For example, an
                // end-button top of 900 and a container top of 300 give a translation of 600 px.
                mAnimations.checkInBtnTranslationY = animationEndCheckInBtnTop - checkInBtnContainerTop;
                initAnimatorWhenViewMeasured();
                // The listener removes itself, so the distance is measured and the animators are
                // built only once. Later layout passes do not recompute them.
                mViewHolder.animationEndCheckInBtn.removeOnLayoutChangeListener(this);
            }
        });

        mViewHolder.virtualCorpContainer = mViewHolder.root.findViewById(R.id.virtual_corp_container);

        mViewHolder.addAutoNotifyPeople = (TextView) mViewHolder.root.findViewById(R.id.add_auto_notify_people_btn);
        mViewHolder.addAutoNotifyPeople.setOnClickListener(this);
        mViewHolder.selectedPeople = (TextView) mViewHolder.root.findViewById(R.id.selected_people);

        mViewHolder.animationEndNotifyTip = (TextView) mViewHolder.root.findViewById(R.id.animation_end_notify_tip);
        // Hidden until there is a result to announce.
        mViewHolder.animationEndNotifyTip.setVisibility(View.GONE);

        mViewHolder.animationEndLine3 = mViewHolder.root.findViewById(R.id.animation_end_short_line_3);
        mViewHolder.animationEndForwardCheckInResult = mViewHolder.root.findViewById(R.id.animation_end_forward_check_in_result);
        mViewHolder.animationEndForwardCheckInResult.setOnClickListener(this);

        // Builds the animators that need no measurements. The position-dependent ones wait for the
        // layout listener above.
        initAnimator();

        mViewHolder.guider = mViewHolder.root.findViewById(R.id.guide_tips);
        mViewHolder.guider.setOnClickListener(this);
        mViewHolder.animationEndDeviceException = mViewHolder.root.findViewById(R.id.animation_end_device_exception_tip);

        mViewHolder.updateCheckIn = mViewHolder.root.findViewById(R.id.update_check_in_time);
        mViewHolder.updateCheckIn.setOnClickListener(this);
        mViewHolder.tipContainer = mViewHolder.root.findViewById(R.id.tip_container);
        mViewHolder.overtimeCheckIn = mViewHolder.root.findViewById(R.id.overtime_check_in);
        mViewHolder.overtimeCheckIn.setOnClickListener(this);

        mData.isUIPrepared = true;
    }

}
