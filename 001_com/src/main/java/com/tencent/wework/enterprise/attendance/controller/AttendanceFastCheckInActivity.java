/*
 * Presents a full-screen quick check-in card that hosts an AttendanceFragment in fast mode.
 * obtainIntent packs the next check-in and the trigger type into the Intent, and onCreate reads
 * them back, builds or reuses the fragment, and connects it to the base class's timer and location
 * callbacks. A PUSH trigger starts a location request at once. While the card is resumed the
 * engine is told it is showing, and onDestroy clears that flag. Closing by button or back key
 * records statistics, slides the card out and may mark the check-in with the engine through mark.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.enterprise.attendance.model.NextCheckIn;

public class AttendanceFastCheckInActivity extends AttendanceBaseActivity
        implements View.OnClickListener {

    private final static String LOG_TAG = "AttendanceFastCheckInActivity:kross";

    public static final class Param {

        public static final String KEY_FAST_CHECK_IN_TYPE = "KEY_FAST_CHECK_IN_TYPE";

        public NextCheckIn nextCheckIn = null;
        /**
         * LOCAL is the default until onCreate reads the Intent.
         */
        public AttendanceEngine.FastCheckInType fastCheckInType = AttendanceEngine.FastCheckInType.LOCAL;

    }

    private Param mParam = new Param();

    public static Intent obtainIntent(Context ctx, Param param) {
        Intent intent = new Intent();
        intent.setClass(ctx, AttendanceFastCheckInActivity.class);
        // A null nextCheckIn is simply not written, and parseFromIntent then decides what onCreate
        // receives.
        if (param.nextCheckIn != null) {
            param.nextCheckIn.putToIntent(intent);
        }
        // Stored as a Serializable extra and read back with getSerializableExtra in onCreate.
        intent.putExtra(Param.KEY_FAST_CHECK_IN_TYPE, param.fastCheckInType);
        return intent;
    }

    static final class ViewHolder {
        View close = null;

        private ViewHolder() {
        }
    }

    private ViewHolder mViews	= new ViewHolder();
    private AttendanceFragment mFragment = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup runs inside one try. Any Throwable is logged with its message and the
        // remaining steps are skipped, leaving the activity partly set up.
        try {
            this.mParam.nextCheckIn = NextCheckIn.parseFromIntent(getIntent());
            // A missing extra gives null here, and the switch below then throws
            // NullPointerException, which the outer catch logs.
            this.mParam.fastCheckInType = (AttendanceEngine.FastCheckInType) getIntent().getSerializableExtra(Param.KEY_FAST_CHECK_IN_TYPE);

            setContentView(R.layout.activity_fast_check_in);

            this.mViews.close = findViewById(com.veltevio.wxwork.msg.R.id.close);
            this.mViews.close.setOnClickListener(this);

            AttendanceFragment.Param param = new AttendanceFragment.Param();
            // mode 1 and isFastCheckIn set the fragment up for the quick card; nextCheckIn is
            // parsed from the Intent a second time for it.
            param.mode = 1;
            param.isFastCheckIn = true;
            param.nextCheckIn = NextCheckIn.parseFromIntent(getIntent());
            param.fastCheckInType = mParam.fastCheckInType;

            // After recreation the framework has already restored the fragment into the container,
            // so it is reused instead of adding a second one; otherwise a new instance is built
            // from param.
            final Fragment restored = savedInstanceState != null
                    ? getSupportFragmentManager().findFragmentById(R.id.fragment_container) : null;
            mFragment = restored instanceof AttendanceFragment
                    ? (AttendanceFragment) restored : AttendanceFragment.newInstance(param);
            // The fragment gets the base class's ten-second ticks and every location status and
            // result.
            this.addTimerListener(this.mFragment);
            this.addLocationCallback(this.mFragment);

            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction transaction = fm.beginTransaction();
            // Adding only when the fragment is not yet attached keeps a restored fragment from
            // being added twice.
            if (!this.mFragment.isAdded()) {
                transaction.add(R.id.fragment_container, this.mFragment);
            }
            transaction.show(this.mFragment);
            transaction.commit();

            // PUSH requests a location immediately; LOCAL and any other type issue no request
            // here.
            switch(this.mParam.fastCheckInType) {
                case PUSH:
                    requestLocation();
                    break;
                default:
                    break;
            }

            adjustSystemStatusBar(false, getResources().getColor(
                    R.color.attendance_gray_2), true);

            overridePendingTransition(R.anim.activity_slide_in_up,
                    R.anim.activity_slide_out_down);

        } catch (Throwable err) {
            WwLog.w(LOG_TAG, "onCreate err", err.getMessage());
        }
    }

    @Override
    public void onDestroy() {

        // Set before super.onDestroy so the engine stops treating the card as showing; onResume
        // sets it again whenever the activity returns. Clearing the callbacks also stops location
        // results reaching the fragment.
        AttendanceEngine.getInstance().setFastCheckInActivityShow(false);
        this.clearLocationCallback();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
		AttendanceEngine.getInstance().setFastCheckInActivityShow(true);
		// Counted on every resume, not only the first, so returning to the card records another
		// pop.
		reportPop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.veltevio.wxwork.msg.R.id.close) {
            // 点击
            mark();
            // The close button and the back key both record a close, finish with the slide
            // animation and mark; only the order of mark differs.
            reportClose();
            finish();
            overridePendingTransition(R.anim.activity_slide_in_up,
                    R.anim.activity_slide_out_down);
        }
    }

    /**
     * On-duty check-ins are marked only for a LOCAL trigger; off-duty check-ins are marked for any
     * trigger; other check-in types are not marked. The key combines timeline id, check-in type
     * and correct check-in time, so the same type on another timeline or at another time gets a
     * different key.
     */
    private void mark() {
        if (Attendances.isOnDutyCheckInType(this.mParam.nextCheckIn.checkInType)) {  // 如果是上班打卡
            if (this.mParam.fastCheckInType == AttendanceEngine.FastCheckInType.LOCAL) {   // 若是本地闹钟触发

                // 若用户点击上班查看详情或上班卡片右上角关闭, 客户端将本次上班打卡的状态(TimelineId、CheckInType、正常打卡时间)保存到本地
                // 客户端自动弹起时检测下班打卡的状态，若此(TimelineId、CheckInType、正常打卡时间)的下班打卡记录存在，客户端不再自动弹起该考情卡片
                AttendanceEngine.getInstance().markOneCheckInDoNotFastCheckIn(
                        AttendanceEngine.getInstance().buildFastCheckInKey(
                                this.mParam.nextCheckIn.timelineId,
                                this.mParam.nextCheckIn.checkInType,
                                this.mParam.nextCheckIn.correctCheckInTime));
            }
        } else if (Attendances.isOffDutyCheckInType(this.mParam.nextCheckIn.checkInType)) { // 如果是下班打卡

            // 若用户点击下班查看详情或下班卡片右上角关闭, 客户端将本次下班打卡的状态(TimelineId、CheckInType、正常打卡时间)保存到本地
            // 客户端自动弹起时检测下班打卡的状态，若此(TimelineId、CheckInType、正常打卡时间)的下班打卡记录存在，客户端不再自动弹起该考情卡片
            AttendanceEngine.getInstance().markOneCheckInDoNotFastCheckIn(
                    AttendanceEngine.getInstance().buildFastCheckInKey(
                            this.mParam.nextCheckIn.timelineId,
                            this.mParam.nextCheckIn.checkInType,
                            this.mParam.nextCheckIn.correctCheckInTime));

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch(keyCode) {
            // Back returns true so the default back handling does not run on top of this; other
            // keys go to the superclass.
            case KeyEvent.KEYCODE_BACK:
                WwLog.i(LOG_TAG, "onKeyDown user click back button");
				// finish only schedules the close, so mark below still runs.
				reportClose();
                finish();
                overridePendingTransition(R.anim.activity_slide_in_up,
                        R.anim.activity_slide_out_down);
                // 若用户返回查看详情或上班卡片右上角关闭, 客户端将本次上班打卡的状态(TimelineId、CheckInType、正常打卡时间)保存到本地
                // 客户端自动弹起时检测下班打卡的状态，若此(TimelineId、CheckInType、正常打卡时间)的下班打卡记录存在，客户端不再自动弹起该考情卡片
                mark();
                return true;
            default:
                return super.onKeyDown(keyCode, event);

        }

    }
	
	/**
	 * Only PUSH and LOCAL are recorded, under one statistics id with a separate key for each
	 * trigger; any other type records nothing.
	 */
	private void reportClose() {
		switch(this.mParam.fastCheckInType) {
            case PUSH:
                StatisticsUtil.addCommonRecordByVid(78502610, "attendance_checkin_autopushclose", 1);
                break;
            case LOCAL:
                StatisticsUtil.addCommonRecordByVid(78502610, "attendance_checkin_autozdclose", 1);
                break;
            default:
                break;
        }
	}

    /**
     * Same scheme as reportClose but with pop keys; onResume calls it.
     */
    private void reportPop() {
        switch(this.mParam.fastCheckInType) {
            case PUSH:
                StatisticsUtil.addCommonRecordByVid(78502610, "attendance_checkin_autopushpop", 1);
                break;
            case LOCAL:
                StatisticsUtil.addCommonRecordByVid(78502610, "attendance_checkin_autozdpop", 1);
                break;
            default:
                break;
        }
    }
}
