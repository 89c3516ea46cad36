/*
 * Shows a row of six marker slots, each an image with a time text, plus a label row, and lets
 * callers fill them through the inner Controller. The constructor inflates the layout. initView
 * then gathers the six labels, markers and times into arrays indexed 0 to 5 and caches each
 * marker's image from the layout. Controller.setData picks a mode: the outside mode hides the
 * label row and fills markers and times from a list of strings, while the work mode shows the
 * label row.
 */
package com.tencent.wework.enterprise.attendance.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ConfigurableTextView;

import java.util.ArrayList;

/**
 * 考勤界面使用的标记Layout。
 */
public class AttendanceMarkerView extends RelativeLayout {

    /**
     * initView must run after inflation, because findViewById only finds the slots once the layout
     * is attached to this view.
     */
    public AttendanceMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.attendance_marker_view, this);
        initView();
    }

    /**
     * Created once per view and returned by getController. As a non-static inner class it reads
     * and changes this view's slot arrays.
     */
    private final Controller mController = new Controller();

    public Controller getController() {
        return mController;
    }

    public class Controller {
        public static final int MODE_OUTSIDE_ATTENDANCE = 1;
        public static final int MODE_WORK_ATTENDANCE = 2;

        /**
         * 设置Marker Layout需要显示的Layout中的数据。
         *
         * @param mode         {@link #MODE_OUTSIDE_ATTENDANCE} 或 {@link #MODE_WORK_ATTENDANCE}
         * @param checkInDatas 显示考勤信息列表。
         */
        public void setData(int mode, ArrayList<String> checkInDatas) {
            // Any mode other than the two constants is ignored, and the view is left unchanged.
            switch (mode) {
                case MODE_OUTSIDE_ATTENDANCE:
                    setDataOutsideAttendance(checkInDatas);
                    break;
                case MODE_WORK_ATTENDANCE:
                    setDataWorkAttendance(checkInDatas);
                    break;
            }
        }

        private void setDataOutsideAttendance(ArrayList<String> checkInDatas) {
            // The label row is hidden before the null check. So a null list still hides it, but
            // leaves every marker and time as it was.
            mLabelsContainer.setVisibility(View.GONE);

            if (checkInDatas == null) {
                return;
            }

            // All six slots are hidden first so entries from an earlier, longer list do not stay
            // on screen. For example, showing 4 entries after 6 leaves slot 5 hidden and gives
            // slot 4 the gray marker.
            for (int i = 0; i < 6; i++) {
                mMarkers[i].setVisibility(View.INVISIBLE);
                mTimes[i].setVisibility(View.INVISIBLE);
            }

            // Only the first six strings are shown and any further entries are ignored. The size
            // check stops the loop early for shorter lists.
            for (int i = 0; i < 6 && i < checkInDatas.size(); i++) {
                mMarkers[i].setImageDrawable(mMarkerDrawables[i]);
                mMarkers[i].setVisibility(View.VISIBLE);
                mTimes[i].setText(checkInDatas.get(i));
                mTimes[i].setVisibility(View.VISIBLE);
            }

            final int size = checkInDatas.size();

            // This early return also keeps mMarkers[size] from indexing past the last slot, since
            // the arrays hold six entries.
            if (size >= 6) {
                // 已经满了就不再设置最后的灰色签了
                return;
            }

            // The slot right after the last entry shows a gray marker with no time. For example, 2
            // entries fill slots 0 and 1, slot 2 gets the gray marker, and slots 3 to 5 stay
            // invisible; an empty list puts the gray marker in slot 0. The loop above restores
            // each filled slot's original marker image from the layout.
            mMarkers[size].setImageResource(R.drawable.icon_attendance_marker_gray);
            mMarkers[size].setVisibility(View.VISIBLE);
            mTimes[size].setVisibility(View.INVISIBLE);
        }

        private void setDataWorkAttendance(ArrayList<String> checkInDatas) {
            // Only the label row is made visible; marker and time slots keep whatever state an
            // earlier call left them in.
            mLabelsContainer.setVisibility(View.VISIBLE);

            if (checkInDatas == null) {
                return;
            }
        }

    }

    private View mLabelsContainer = null;
    private ConfigurableTextView mTvLabel0 = null;
    private ConfigurableTextView mTvLabel1 = null;
    private ConfigurableTextView mTvLabel2 = null;
    private ConfigurableTextView mTvLabel3 = null;
    private ConfigurableTextView mTvLabel4 = null;
    private ConfigurableTextView mTvLabel5 = null;

    private ImageView mIvMarker0 = null;
    private ImageView mIvMarker1 = null;
    private ImageView mIvMarker2 = null;
    private ImageView mIvMarker3 = null;
    private ImageView mIvMarker4 = null;
    private ImageView mIvMarker5 = null;

    private ConfigurableTextView mTvTime0 = null;
    private ConfigurableTextView mTvTime1 = null;
    private ConfigurableTextView mTvTime2 = null;
    private ConfigurableTextView mTvTime3 = null;
    private ConfigurableTextView mTvTime4 = null;
    private ConfigurableTextView mTvTime5 = null;

    /**
     * These arrays index the six slots by position so Controller can loop over them. They need the
     * layout to define all six ids of each kind.
     */
    private ConfigurableTextView[] mLabels = null;
    private ImageView[] mMarkers = null;
    /**
     * Holds each marker's image as inflated from the layout. It is captured in initView before any
     * setData call can replace it with the gray marker.
     */
    private Drawable[] mMarkerDrawables = null;
    private ConfigurableTextView[] mTimes = null;

    private void initView() {
        mLabelsContainer = findViewById(R.id.ll_label_container);

        mTvLabel0 = (ConfigurableTextView) findViewById(R.id.tv_attendance_label0);
        mTvLabel1 = (ConfigurableTextView) findViewById(R.id.tv_attendance_label1);
        mTvLabel2 = (ConfigurableTextView) findViewById(R.id.tv_attendance_label2);
        mTvLabel3 = (ConfigurableTextView) findViewById(R.id.tv_attendance_label3);
        mTvLabel4 = (ConfigurableTextView) findViewById(R.id.tv_attendance_label4);
        mTvLabel5 = (ConfigurableTextView) findViewById(R.id.tv_attendance_label5);
        mLabels = new ConfigurableTextView[]{
                mTvLabel0, mTvLabel1, mTvLabel2,
                mTvLabel3, mTvLabel4, mTvLabel5
        };


        mIvMarker0 = (ImageView) findViewById(R.id.iv_attendance_marker0);
        mIvMarker1 = (ImageView) findViewById(R.id.iv_attendance_marker1);
        mIvMarker2 = (ImageView) findViewById(R.id.iv_attendance_marker2);
        mIvMarker3 = (ImageView) findViewById(R.id.iv_attendance_marker3);
        mIvMarker4 = (ImageView) findViewById(R.id.iv_attendance_marker4);
        mIvMarker5 = (ImageView) findViewById(R.id.iv_attendance_marker5);
        mMarkers = new ImageView[]{
                mIvMarker0, mIvMarker1, mIvMarker2,
                mIvMarker3, mIvMarker4, mIvMarker5
        };
        mMarkerDrawables = new Drawable[mMarkers.length];
        for (int i = 0; i < mMarkers.length; i++) {
            mMarkerDrawables[i] = mMarkers[i].getDrawable();
        }

        mTvTime0 = (ConfigurableTextView) findViewById(R.id.tv_attendance_time0);
        mTvTime1 = (ConfigurableTextView) findViewById(R.id.tv_attendance_time1);
        mTvTime2 = (ConfigurableTextView) findViewById(R.id.tv_attendance_time2);
        mTvTime3 = (ConfigurableTextView) findViewById(R.id.tv_attendance_time3);
        mTvTime4 = (ConfigurableTextView) findViewById(R.id.tv_attendance_time4);
        mTvTime5 = (ConfigurableTextView) findViewById(R.id.tv_attendance_time5);
        mTimes = new ConfigurableTextView[]{
                mTvTime0, mTvTime1, mTvTime2,
                mTvTime3, mTvTime4, mTvTime5,

        };

    }
}
