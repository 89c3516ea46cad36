/*
 * Shows a swipeable full-screen view of attendance check-in images, with an optional delete
 * button, and hands the remaining images back to the caller. onCreate picks one of three sources
 * from the intent: check-in protobuf bytes, the shared AttendanceEngine image list, or a string
 * array of paths. It turns each entry into a MediaData for an AlbumViewPagerAdapter, and the list
 * must be filled before the adapter is built. The page counter and the delete button's enabled
 * state are kept in step with the current page through mParams.selectedIndex. Deleting edits the
 * local list, the per-image unableDelete flags and, for engine data, the engine's list; the
 * top-bar back button returns the remaining paths as the result.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.controller.AlbumViewPagerAdapter;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

import java.util.ArrayList;

public class AttendanceImageLookActivity extends SuperActivity implements ViewPager.OnPageChangeListener, TopBarView.IOnButtonClickedListener {
    private static final String LOG_TAG_KROSS = "AttendanceImageLookActivity:devuser";

    public static final String INTENT_KEY_SELECTED_INDEX = "INTENT_KEY_SELECTED_INDEX";
    public static final String INTENT_KEY_NEED_DELETE_ACTION = "INTENT_KEY_NEED_DELETE_ACTION";
    public static final String INTENT_KEY_DATA_FROM = "INTENT_KEY_DATA_FROM";
    public static final String INTENT_KEY_IMAGE_DATA = "INTENT_KEY_IMAGE_DATA";
    public static final String INTENT_KEY_UNABLE_DELETE = "INTENT_KEY_UNABLE_DELETE";

    public static final int DATA_FROM_ENGINE = 1;
    public static final int DATA_FROM_DETAIL = 2;
    public static final int DATA_FROM_PARAMS = 3;

    private ViewPager mViewPager = null;
    private TopBarView mTopBarView = null;
    private TextView mPageDisplay = null;

    private AlbumViewPagerAdapter mAdapter = null;
    private ArrayList<CustomAlbumEngine.MediaData> mImageList = new ArrayList<>();

    Params mParams = new Params();

    /**
     * Builds the launch intent from a Params; the image list always goes in as a String[], which
     * is what the DATA_FROM_PARAMS branch of onCreate reads back.
     */
    public static Intent obtainIntent(Context context, Params params) {
        Intent intent = new Intent();

        intent.setClass(context, AttendanceImageLookActivity.class);
        intent.putExtra(INTENT_KEY_SELECTED_INDEX, params.selectedIndex);
        intent.putExtra(INTENT_KEY_NEED_DELETE_ACTION, params.needDeleteAction);
        intent.putExtra(INTENT_KEY_DATA_FROM, params.dataFrom);
        intent.putExtra(INTENT_KEY_IMAGE_DATA, params.imageList);
        intent.putExtra(INTENT_KEY_UNABLE_DELETE, params.unableDelete);

        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParams.selectedIndex = getIntent().getIntExtra(INTENT_KEY_SELECTED_INDEX, 0);
        // A missing extra defaults to showing the delete button, unlike the Params default of
        // false.
        mParams.needDeleteAction = getIntent().getBooleanExtra(INTENT_KEY_NEED_DELETE_ACTION, true);
        // Falls back to the Params default, DATA_FROM_PARAMS, when the extra is absent.
        mParams.dataFrom = getIntent().getIntExtra(INTENT_KEY_DATA_FROM, mParams.dataFrom);
        // Gives one flag per image position; obtainIntent always supplies an array, empty by
        // default.
        mParams.unableDelete = getIntent().getBooleanArrayExtra(INTENT_KEY_UNABLE_DELETE);
        switch (mParams.dataFrom) {
            case DATA_FROM_DETAIL:
                try {
                    // This branch reads the same image-data key as protobuf bytes; if parsing
                    // fails, the exception is only logged and the pager opens with an empty list.
                    convertDataFromCheckinData(WwAttendance.CheckinData.parseFrom(getIntent().getByteArrayExtra(INTENT_KEY_IMAGE_DATA)));
                } catch (Exception e) {
                    WwLog.i(LOG_TAG_KROSS, "onCreate", e);
                }
                break;
            case DATA_FROM_ENGINE:
                convertDataFromMediaSendDataList(AttendanceEngine.getInstance().getImageList());
                break;
            case DATA_FROM_PARAMS:
                convertDataFromIntentExtra();
                break;
        }
        setContentView(R.layout.activity_attendance_image_look);
        initUI();
        mAdapter = new AlbumViewPagerAdapter(this, mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // The adapter must be set before this call, because the pager can only select a page that
        // exists.
        mViewPager.setCurrentItem(mParams.selectedIndex);
        updateView();
    }
    private void initUI() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        // button 1: back, button 8: delete
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        if (mParams.needDeleteAction) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.delete);
        }
        mTopBarView.setOnButtonClickedListener(this);
        mPageDisplay = (TextView) findViewById(R.id.page_display);
    }

    /**
     * Refreshes the "current/total" counter and sets whether delete is allowed for the current
     * image.
     */
    private void updateView() {
        // The index is zero-based and is shown one-based, so index 0 of 3 images reads "1/3".
        mPageDisplay.setText((mParams.selectedIndex + 1) + "/" + mImageList.size());
        // Positions past the end of the flag array leave the button as it was last set; with flags
        // [false] and 3 images, pages 2 and 3 keep the state left by page 1.
        if (mParams.selectedIndex < mParams.unableDelete.length) {
            if (mParams.unableDelete[mParams.selectedIndex]) {
                mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
            } else {
                mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, true);
            }
        }
    }

    private void convertDataFromCheckinData(WwAttendance.CheckinData checkinData) {
        mImageList.clear();
        if (checkinData == null) {
            return;
        }
        // A non-null cell list wins even when it is empty; imagelist is read only when celllist is
        // null.
        if (checkinData.celllist != null) {
            for (WwAttendance.ImageCell item : checkinData.celllist) {
                mImageList.add(convertItem(item.imageurl));
            }
        } else if (checkinData.imagelist != null) {
            for (byte[] item : checkinData.imagelist) {
                mImageList.add(convertItem(item));
            }
        }
    }

    private void convertDataFromMediaSendDataList(ArrayList<MediaSendData> mediaSendDataArrayList) {
        mImageList.clear();
        for (MediaSendData item : mediaSendDataArrayList) {
            mImageList.add(convertItem(item));
        }
    }

    private void convertDataFromIntentExtra() {
        mImageList.clear();
        String[] imageList = getIntent().getStringArrayExtra(INTENT_KEY_IMAGE_DATA);
        for (String imageItem : imageList) {
            mImageList.add(convertItem(imageItem));
        }
    }

    private CustomAlbumEngine.MediaData convertItem(MediaSendData message) {
        CustomAlbumEngine.MediaData data = new CustomAlbumEngine.MediaData();
        data.mImagePath = message.getContentPath();
        // All three converters set the same type, so the adapter handles images from every source
        // alike.
        data.type = 3;
        return data;
    }

    private CustomAlbumEngine.MediaData convertItem(byte[] url) {
        CustomAlbumEngine.MediaData data = new CustomAlbumEngine.MediaData();
        // Turns the URL bytes into a string with the platform default charset, then maps it to the
        // image cache's local path, so the result list holds paths rather than URLs.
        data.mImagePath = ImageCacheEngine.getSingleInstance().getImagePathByUrl(new String(url), false);
        data.type = 3;
        return data;
    }

    private CustomAlbumEngine.MediaData convertItem(String url) {
        CustomAlbumEngine.MediaData data = new CustomAlbumEngine.MediaData();
        data.mImagePath = url;
        data.type = 3;
        return data;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        WwLog.i(LOG_TAG_KROSS, "onPageSelected:", position);
        // Records the page index that the delete handler and updateView act on.
        mParams.selectedIndex = position;
        updateView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes with RESULT_OK but no data, unlike the top-bar back
        // button, which returns the remaining paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onTopBarViewButtonClicked(View view, int type) {

        switch (type) {
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                WwLog.i(LOG_TAG_KROSS, "remove index:", mParams.selectedIndex);
                StatisticsUtil.addCommonRecordByVid(78502610, "modify_pic", 1);
                try {
                    // Engine-sourced images are also removed from the engine's shared list, so it
                    // matches what is shown here.
                    if(mParams.dataFrom == DATA_FROM_ENGINE){
                        AttendanceEngine.getInstance().getImageList().remove(mParams.selectedIndex);
                    }
                    mImageList.remove(mParams.selectedIndex);
                    // Drops the deleted image's flag so later flags line up with their images:
                    // flags [F,T,F] with index 1 deleted copy [F], then one element from index 2,
                    // giving [F,F]. Any exception in this block is swallowed and the UI update
                    // below still runs.
                    if (mParams.selectedIndex < mParams.unableDelete.length) {
                        boolean[] flags = new boolean[mParams.unableDelete.length - 1];
                        System.arraycopy(mParams.unableDelete, 0, flags, 0, mParams.selectedIndex);
                        System.arraycopy(mParams.unableDelete, mParams.selectedIndex + 1, flags, mParams.selectedIndex, flags.length - mParams.selectedIndex);
                        mParams.unableDelete = flags;
                    }
                } catch (Exception e) {
                }
                // When the last image is deleted, the result carries an empty list and the screen
                // closes.
                if (mImageList.size() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_KEY_IMAGE_DATA, convertToStringArrayList());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // A new adapter is set so the pager drops the removed page.
                    mAdapter = new AlbumViewPagerAdapter(AttendanceImageLookActivity.this, mImageList);
                    mViewPager.setAdapter(mAdapter);
                    // Steps back to the previous image: deleting index 2 of 3 shows index 1, while
                    // deleting index 0 stays at 0 and shows the image that was second.
                    if (mParams.selectedIndex != 0) {
                        mParams.selectedIndex--;
                    }
                    mViewPager.setCurrentItem(mParams.selectedIndex, false);
                    updateView();
                }
                break;
            case TopBarView.ButtonID.LEFT_BUTTON1:
                Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_IMAGE_DATA, convertToStringArrayList());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Collects mImagePath from each remaining item in page order; images loaded from check-in data
     * come back as cache paths.
     */
    private ArrayList<String> convertToStringArrayList() {
        ArrayList<String> res = new ArrayList<>();
        for (CustomAlbumEngine.MediaData item : mImageList) {
            res.add(item.mImagePath);
        }
        return res;
    }


    /**
     * Launch options the caller fills in before calling obtainIntent; the fields are
     * package-private, so callers must be in this package.
     */
    public static class Params {
        int selectedIndex = 0;
        boolean needDeleteAction = false;
        int dataFrom = DATA_FROM_PARAMS;
        String[] imageList = new String[]{};
        boolean[] unableDelete = new boolean[]{};
    }
}
