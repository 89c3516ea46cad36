/*
 * Runs a shared ten-second tick and a location request cycle for attendance screens. A
 * java.util.Timer posts message 1 to a Handler, so onTimer runs on the handler's thread, passes
 * each tick to the registered timer listeners and, on every sixth tick, asks for a fresh location
 * unless one is already pending. Location status and results from the request session are logged,
 * timed for statistics and passed to every registered location callback. Subclasses call
 * super.onCreate first, because it creates the session that requestLocation uses, then register
 * their listeners and callbacks.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.function.location.LocationHelper;
import com.tencent.wework.function.location.RequestLocationSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AttendanceBaseActivity extends SuperActivity
        implements Attendances.TimerListener, RequestLocationSession.OnLocationCallback {

    private static final String LOG_TAG = "AttendanceBaseActivity";

    private RequestLocationSession mRequestLocationSession = null;
    /**
     * True from requestLocation until onLocationResult arrives, so requestLocationIfNotDoing does
     * not stack requests; a status callback alone does not clear it.
     */
    private boolean						mIsRequestingLocation;
    private List<RequestLocationSession.OnLocationCallback>	mLocationCallbackList;
    private List<Attendances.TimerListener>			mTimerListenerList;
    /**
     * Milliseconds credited by onTimer at 10000 per tick, whatever time has really passed, and
     * reset to 0 once it reaches 60000.
     */
    private long						timeAcc;
    private Timer						mTimer;
    private Handler						mHandler;

    public AttendanceBaseActivity() {

        mIsRequestingLocation	= false;
        mLocationCallbackList	= new ArrayList<RequestLocationSession.OnLocationCallback>();
        mTimerListenerList		= new ArrayList<Attendances.TimerListener>();
        timeAcc	= 0;
        mTimer	= new Timer();
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so ticks posted from the Timer's own thread are handled there instead.
        mHandler	= new Handler() {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        onTimer();
                        break;
                }
            }
        };

    }

    @Override
    public void onTimer() {

        if (mTimerListenerList != null) {

            // Listeners run in registration order, and each tick reaches them before the location
            // check below.
            for (Attendances.TimerListener listener : mTimerListenerList) {
                listener.onTimer();
            }

        }

        // Worked example: with ticks at 0.1 s, 10.1 s and so on, the sixth tick (about 50.1 s)
        // brings timeAcc to 60000, so a request starts then and again every sixth tick after that.
        timeAcc += 10000;
        if (timeAcc >= (60 * 1000)) {
            requestLocationIfNotDoing();
            timeAcc = 0;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in the constructor; requestLocation dereferences it, so it
        // cannot run before onCreate.
        mRequestLocationSession = RequestLocationSession.newInstance(new RequestLocationSession.Param());
    }

    protected void startTimer() {
        // First tick after 100 ms, then every 10 s at a fixed rate. A cancelled Timer rejects new
        // schedules with IllegalStateException, so startTimer cannot follow stopTimer on the same
        // instance.
        mTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        }, 100, 10 * 1000);
    }

    protected void stopTimer() {
        // Cancels the whole Timer, not just the task; messages already posted to the handler are
        // not removed and can still be handled.
        mTimer.cancel();
    }

    protected void addLocationCallback(RequestLocationSession.OnLocationCallback cb) {
        mLocationCallbackList.add(cb);
    }

    protected void clearLocationCallback() {
        mLocationCallbackList.clear();
    }

    protected void addTimerListener(Attendances.TimerListener listener) {
        mTimerListenerList.add(listener);
    }

    protected void clearTimerListener() {
        mTimerListenerList.clear();
    }

    public void requestLocationIfNotDoing() {

        WwLog.i(LOG_TAG, "AttendanceBaseActivity.requestLocationIfNotDoing ");

        if (!this.isRequestLocation()) {
            this.requestLocation();
        }

    }

    public void requestLocation() {

        WwLog.i(LOG_TAG, "AttendanceBaseActivity.requestLocation ");

        // -1: no location permission, 0: GPS switched off
        switch(LocationHelper.checkGPSAvailable()){
            case -1:
                ToastUtil.showToast(R.string.attendance_no_permission_location, Toast.LENGTH_SHORT);
                break;
            case 0:
                ToastUtil.showToast(R.string.attendance_gps_open_tip, Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }

        // Issued even after a permission or GPS warning toast; the toasts only inform, and this
        // activity receives the callbacks and relays them.
        mRequestLocationSession.requestSelfLocation(this);
        // Starts the timing that onLocationResult closes with endRequestLocation.
        AttendancePerformance.startRequestLocation();
        mIsRequestingLocation = true;
    }

    public boolean isRequestLocation() {

        WwLog.i(LOG_TAG, "AttendanceBaseActivity.isRequestLocation ", mIsRequestingLocation);

        return this.mIsRequestingLocation;
    }

    @Override
    public void onRequestLocationStatus(int status) {
        WwLog.i(LOG_TAG, "AttendanceBaseActivity.onRequestLocationStatus ", status);

        // Status updates are only relayed; they leave mIsRequestingLocation set.
        if (mLocationCallbackList != null) {
            for (RequestLocationSession.OnLocationCallback cb : mLocationCallbackList) {
                cb.onRequestLocationStatus(status);
            }
        }

    }

    @Override
    public void onLocationResult(TencentLocation loc, int option, String message) {
        WwLog.i(LOG_TAG, "AttendanceBaseActivity.onLocationResult error:", option, "reason:", message);
        // Cleared before the callbacks run, so a new request can start even if a callback below
        // throws.
        this.mIsRequestingLocation = false;
        long locaTime = AttendancePerformance.endRequestLocation();
        // option 0 is counted as a success and any other value as a failure; a duration of -1 from
        // endRequestLocation is recorded under neither key.
        if (option == 0) {
            if (locaTime != -1) {
                StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_locasuccess", locaTime);
            }
        } else {
            if (locaTime != -1) {
                StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_locafail", locaTime);
            }
        }
        if (mLocationCallbackList != null) {
            for (RequestLocationSession.OnLocationCallback cb : mLocationCallbackList) {
                cb.onLocationResult(loc, option, message);
            }
        }
    }

}
