/*
 * Lets the user edit a check-in note and attach up to four images, in one of three modes picked by
 * the intent type: modify attendance, add a comment, or report a reason. A caller builds the
 * launch intent with obtainIntent from a Param. onCreate then runs initData to read the extras
 * into mData, initUI to bind the views, and updateView to fill them, in that order. Album, camera
 * and image-viewer results all arrive through onActivityResult, which rebuilds mData.imageList and
 * redraws the thumbnails. On OK, add-comment mode hands the text and image paths straight back to
 * the caller. The other two modes send the edited CheckinData through a ReqModifyAttendance task
 * and finish only when the server reports success.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableEditText;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.weworklocal.foundation.callback.ICreateAttendanceCallBack;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.model.Attendance;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own text watcher, click listener and top-bar listener, so every view callback
 * lands on this instance and works on the shared mData and mViews.
 */
public class AttendanceModifyActivity extends SuperActivity implements TextWatcher, View.OnClickListener,
        TopBarView.IOnButtonClickedListener {
    private final static String LOG_TAG = "AttendanceModifyActivity:attendance";

    /**
     * Extra keys shared by obtainIntent, initData and the result intents; INTENT_KEY_CHECK_IN_DATA
     * carries the CheckinData as protobuf nano bytes, not as a parcelable.
     */
    public static final String INTENT_KEY_TYPE = "intent_key_type";
    public static final String INTENT_KEY_COMMENT = "intent_key_comment";
    public static final String INTENT_KEY_CHECK_IN_DATA = "intent_key_check_in_data";
    public static final String INTENT_KEY_IMAGE_LIST_ARR = "intent_key_image_list_arr";

    /**
     * Mode values stored under INTENT_KEY_TYPE; initData falls back to TYPE_ADD_COMMENT when the
     * extra is missing.
     */
    public static final int TYPE_MODIFY_ATTENDANCE = 1;
    public static final int TYPE_ADD_COMMENT = 2;
    public static final int TYPE_REPORT_REASON = 3;

    /**
     * Request codes passed to startActivityForResult and told apart again in onActivityResult.
     */
    private static final int REQUEST_ADD_IMAGE = 1;
    private static final int REQUEST_LOOK_IMAGE = 2;
    private static final int REQUEST_ADD_IMAGE_BY_CAMERA = 3;

    /**
     * Caller-side description of a launch; obtainIntent copies each field into an extra, and
     * initData rebuilds the same fields from those extras inside the activity.
     */
    public static final class Param {
        int type = TYPE_ADD_COMMENT;
        /**
         * Stays null unless the caller supplies it, in which case obtainIntent writes no check-in
         * extra; modify and report modes parse that extra, so they depend on it being set.
         */
        WwAttendance.CheckinData checkInData = null;
        String comment = "";
        String[] imageListArr = new String[0];
    }

    /**
     * Cleared at the start of each modify request's work().
     */
    private ArrayList<String> mResultImageList = new ArrayList<>();

    /**
     * Single mutable state for the screen: initData fills it, click and result handlers change
     * imageList and selectedImageCount, and the request task reads and writes its check-in data.
     */
    private Data mData = new Data();

    /**
     * View references bound in initUI; imageViewArr has six slots and all six are looked up, while
     * click wiring and the hiding loop in updateImageList cover indices 0 to 3.
     */
    final static class ViewHolder {
        TopBarView topBarView = null;
        ConfigurableEditText note = null;
        PhotoImageView[] imageViewArr = new PhotoImageView[6];
        ImageView addImageBtn = null;

        private ViewHolder() {}
    }

    private ViewHolder mViews = new ViewHolder();

    final static class Data {
        Param param = new Param();
        List<String> imageList = new ArrayList<>();
        int topBarTitleResId = R.string.attendance_report_reason;
        /**
         * Kept equal to imageList.size() after every change; the album picker is asked for at most
         * 4 minus this value, e.g. 1 selected image lets the picker return up to 3.
         */
        int selectedImageCount = 0;
        int hintResId = R.string.attendance_checkin_note_label;
        /**
         * Set true on entry to onActivityResult and reset at the end of updateImageList, so it is
         * true only while a result handler recomputes the OK button.
         */
        boolean isImageChange = false;
        /**
         * Comment text at launch; isCommitButtonEnable compares the live edit text against it to
         * decide whether the note changed.
         */
        String initComment = "";

        private Data() {}
    }

    // ======================================================
    // logic related
    // ======================================================

    public static Intent obtainIntent(Context context, Param param) {
        // Each Param field becomes one extra; the check-in data is serialized with
        // MessageNano.toByteArray only when present, and in modify and report modes an exception
        // from parsing it is caught inside initData.
        Intent intent = new Intent(context, AttendanceModifyActivity.class);
        intent.putExtra(INTENT_KEY_TYPE, param.type);
        if (null != param.checkInData) {
            intent.putExtra(INTENT_KEY_CHECK_IN_DATA, MessageNano.toByteArray(param.checkInData));
        }
        intent.putExtra(INTENT_KEY_COMMENT, param.comment);
        intent.putExtra(INTENT_KEY_IMAGE_LIST_ARR, param.imageListArr);
        return intent;
    }

    /**
     * initData must run before initUI because the top-bar title comes from mData, and updateView
     * needs both the views and the data; the keyboard is then opened on the note field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WwLog.i(LOG_TAG, "onCreate start");

        initData();
        initUI();
        updateView();

        WwUtil.showSoftInput(mViews.note);
    }

    /**
     * Fills mData from the extras according to the mode, then stores the starting comment as
     * initComment for the commit-button rule.
     */
    private void initData() {
        mData.param.type = getIntent().getIntExtra(INTENT_KEY_TYPE, TYPE_ADD_COMMENT);
        switch (mData.param.type) {
            case TYPE_MODIFY_ATTENDANCE : {
                try {
                    // Modify mode takes the note from the check-in notes bytes (decoded with the
                    // platform default charset) and prefers celllist over imagelist for the image
                    // URLs; e.g. a celllist of two cells gives selectedImageCount 2, and imagelist
                    // is read only when celllist is null.
                    byte[] checkInDataBytes = getIntent().getByteArrayExtra(INTENT_KEY_CHECK_IN_DATA);
                    mData.param.checkInData = WwAttendance.CheckinData.parseFrom(checkInDataBytes);
                    mData.param.comment = new String(mData.param.checkInData.notes);
                    if (null == mData.param.checkInData.celllist) {
                        if (null == mData.param.checkInData.imagelist) {
                            mData.selectedImageCount = 0;
                        } else {
                            mData.selectedImageCount = mData.param.checkInData.imagelist.length;
                            for (byte[] url : mData.param.checkInData.imagelist) {
                                mData.imageList.add(new String(url));
                            }
                        }
                    } else {
                        mData.selectedImageCount = mData.param.checkInData.celllist.length;
                        for (WwAttendance.ImageCell cell : mData.param.checkInData.celllist) {
                            mData.imageList.add(new String(cell.imageurl));
                        }
                    }
                } catch (Throwable throwable) {
                    WwLog.i(LOG_TAG, "initData", throwable);
                }
                // Set after the try block so the title is applied even when parsing failed.
                mData.topBarTitleResId = R.string.attendance_report_reason;
            }break;
            case TYPE_ADD_COMMENT: {
                // Add-comment mode builds its image list only from the string-array extra, so it
                // starts from an empty list.
                mData.imageList.clear();
                //补充说明
                mData.topBarTitleResId = R.string.attendance_add_comment3;
                mData.param.comment = getIntent().getStringExtra(INTENT_KEY_COMMENT);
                mData.param.imageListArr = getIntent().getStringArrayExtra(INTENT_KEY_IMAGE_LIST_ARR);
                // A missing or empty array leaves imageList empty and selectedImageCount at 0.
                if (null != mData.param.imageListArr && mData.param.imageListArr.length > 0) {
                    Collections.addAll(mData.imageList, mData.param.imageListArr);
                }
                mData.selectedImageCount = mData.imageList.size();
            }break;
            case TYPE_REPORT_REASON: {
                // 上报理由
                mData.topBarTitleResId = R.string.attendance_report_reason;
                mData.hintResId = R.string.attendance_report_reason;
                // Unlike modify mode, any exception while reading the report extras makes the
                // activity call finish() instead of continuing.
                try {
                    byte[] checkInDataBytes = getIntent().getByteArrayExtra(INTENT_KEY_CHECK_IN_DATA);
                    mData.param.checkInData = WwAttendance.CheckinData.parseFrom(checkInDataBytes);
                    mData.param.imageListArr = getIntent().getStringArrayExtra(INTENT_KEY_IMAGE_LIST_ARR);

                    mData.selectedImageCount = mData.param.imageListArr.length;
                    mData.param.comment = getIntent().getStringExtra(INTENT_KEY_COMMENT);
                    if (null != mData.param.imageListArr && mData.param.imageListArr.length > 0) {
                        Collections.addAll(mData.imageList, mData.param.imageListArr);
                    }
                } catch (Throwable throwable) {
                    //finish
                    WwLog.i(LOG_TAG, throwable.toString());
                    finish();
                }
            }
            default: break;
        }
        // Captured after the switch so every mode records its own starting text, e.g. the decoded
        // notes in modify mode.
        mData.initComment = mData.param.comment;
    }

    // ======================================================
    // UI related
    // ======================================================

    // TextWatcher Begin
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Re-evaluates the OK button after each edit, so typing text that differs from initComment
         * enables it at once.
         */
        @Override
        public void afterTextChanged(Editable s) {
            mViews.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, isCommitButtonEnable());
        }
    // TextWatcher End

    private void initUI() {
        // RIGHT_BUTTON3 is the OK button that every handler in this class enables, disables and
        // reacts to.
        setContentView(R.layout.activity_attendance_modify);

        mViews.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViews.topBarView.setOnButtonClickedListener(this);
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // The title resource comes from initData, which is why initData has to run before initUI.
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mData.topBarTitleResId);
        mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_ok);
        mViews.note = (ConfigurableEditText) findViewById(R.id.et_check_in_note);
        // The watcher is attached before updateView calls setText, so filling the field already
        // runs afterTextChanged; topBarView is bound above, so that callback can use it.
        mViews.note.addTextChangedListener(this);
        mViews.addImageBtn        = (ImageView) findViewById(R.id.btn_add_image);
        mViews.addImageBtn.setOnClickListener(this);
        mViews.imageViewArr[0]  = (PhotoImageView) findViewById(R.id.image0);
        mViews.imageViewArr[1]  = (PhotoImageView) findViewById(R.id.image1);
        mViews.imageViewArr[2]  = (PhotoImageView) findViewById(R.id.image2);
        mViews.imageViewArr[3]  = (PhotoImageView) findViewById(R.id.image3);
        mViews.imageViewArr[4]  = (PhotoImageView) findViewById(R.id.image4);
        mViews.imageViewArr[5]  = (PhotoImageView) findViewById(R.id.image5);
        // The tag stores the slot index that onClick reads back with (int) v.getTag() to pick the
        // image opened in the viewer; slots 0 to 3 match the four-image cap.
        for(int index = 0; index < 4; ++index) {
            mViews.imageViewArr[index].setOnClickListener(this);
            mViews.imageViewArr[index].setTag(index);
        }
    }

    /**
     * Copies mData into the views for the current mode, then recomputes the OK button from the
     * text just set.
     */
    private void updateView() {
        switch (mData.param.type) {
            case TYPE_MODIFY_ATTENDANCE: {
                // Modify mode reads the note from checkInData.notes rather than param.comment, so
                // after work() rewrites notes the field shows the sent text; the caret goes to the
                // end.
                String str = new String(mData.param.checkInData.notes);
                mViews.note.setText(str);
                mViews.note.setSelection(str.length());
                updateImageList();
            }break;
            case TYPE_ADD_COMMENT:
            case TYPE_REPORT_REASON: {
                mViews.note.setText(mData.param.comment);
                // Only add and report modes set a hint; add mode keeps the default hintResId from
                // Data.
                mViews.note.setHint(mData.hintResId);
                updateImageList();
            }break;
            default: break;
        }

        mViews.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, isCommitButtonEnable());
    }

    /**
     * Both branches apply one rule: unchanged text allows commit only when isImageChange is true,
     * and changed text always allows it. A running request then forces false, e.g. initComment
     * "late" and text "late, traffic" gives true unless mReqModifyAttendance.isRunning() is true.
     */
    private boolean isCommitButtonEnable() {
        boolean canCommit;
        if (mData.param.comment.equals("")) {
            //新增评论：文本未变时，只有图片变化才可提交
            canCommit = mViews.note.getText().toString().equals(mData.initComment)
                    ? mData.isImageChange
                    : true;
        } else {
            //修改已有评论：文本未变时，只有图片变化才可提交
            canCommit = mViews.note.getText().toString().equals(mData.initComment)
                    ? mData.isImageChange
                    : true;
        }
        //请求进行中时不可提交
        canCommit = canCommit ? !(null != mReqModifyAttendance && mReqModifyAttendance.isRunning()) : canCommit;
        return  canCommit;
    }

    // ======================================================
    // Callback related
    // ======================================================

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        // Back cancels without result data; OK either returns data locally or starts a server
        // request, depending on the mode.
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                WwLog.i(LOG_TAG, "onTopBarViewButtonClicked 用户点击返回按钮");
                WwUtil.hideSoftInput(AttendanceModifyActivity.this);
                // RESULT_CANCELED carries no intent, so the caller keeps its previous comment and
                // images.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }break;
            case TopBarView.ButtonID.RIGHT_BUTTON3: {
                switch (mData.param.type) {
                    case TYPE_MODIFY_ATTENDANCE:
                    case TYPE_REPORT_REASON: {
                        // modify daka comment, request server
                        mData.param.comment = mViews.note.getText().toString().trim();
                        requestModifyAttendance();
                        updateView();
                    }break;
                    case TYPE_ADD_COMMENT: {
                        // Add-comment mode makes no server call and returns the trimmed text plus
                        // image paths; images go under "intent_key_image_list", which differs from
                        // INTENT_KEY_IMAGE_LIST_ARR used for input.
                        String comment = mViews.note.getText().toString().trim();
                        WwUtil.hideSoftInput(AttendanceModifyActivity.this);

                        Intent it = new Intent();
                        it.putExtra(INTENT_KEY_COMMENT, comment);
                        it.putExtra("intent_key_image_list",
                                mData.imageList.toArray(new String[mData.imageList.size()]));
                        setResult(Activity.RESULT_OK, it);
                        finish();
                    }break;
                    default: break;
                }
            }break;
            default: break;
        }
    }

    /**
     * The flag is raised before the switch, even for cancelled results. Each case updates
     * imageList and selectedImageCount, recomputes OK while the flag is still true, then calls
     * updateImageList, which clears it again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WwLog.i(LOG_TAG, "onActivityResult");
        mData.isImageChange = true;
        switch (requestCode) {
            case REQUEST_ADD_IMAGE: {
                if (Activity.RESULT_OK != resultCode || null == data) {
                    break;
                }
                try {
                    // The album returns a serialized list of MediaSendData; thumbnail paths are
                    // appended until the list holds four, e.g. 3 existing plus 2 picked keeps only
                    // the first pick; a bad cast or null list is caught and logged.
                    List<MediaSendData> listSource = (List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data");
                    for (MediaSendData item : listSource) {
                        mData.imageList.add(item.getThumbnailPath());
                        if (mData.imageList.size() == 4) {
                            break;
                        }
                    }
                    mData.selectedImageCount = mData.imageList.size();
                    mViews.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, isCommitButtonEnable());
                    updateImageList();
                } catch (Throwable throwable) {
                    WwLog.i(LOG_TAG, "onActivityResult ", throwable);
                }
            }break;
            case REQUEST_LOOK_IMAGE : {
                if (Activity.RESULT_OK != resultCode || null == data) {
                    break;
                }
                // The viewer returns the whole list after deletions, so it replaces imageList
                // instead of being merged into it.
                mData.imageList = data.getStringArrayListExtra("INTENT_KEY_IMAGE_DATA");
                mData.selectedImageCount = mData.imageList.size();
                mViews.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, isCommitButtonEnable());
                updateImageList();
            }break;
            case REQUEST_ADD_IMAGE_BY_CAMERA: {
                // Only the result code is checked because the camera result is read from
                // TakePhotoUtil, not from the data intent.
                if (Activity.RESULT_OK != resultCode) {
                    break;
                }
                String originalPath = TakePhotoUtil.getCapturedPhotoPath();
                // The path returned by saveOutsideCheckInCameraImage, not the raw capture path, is
                // what gets stored and later uploaded.
                String cachePath = Attendances.saveOutsideCheckInCameraImage(originalPath);
                mData.imageList.add(cachePath);
                mData.selectedImageCount = mData.imageList.size();
                mViews.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, isCommitButtonEnable());
                updateImageList();
            }break;
            default:
                break;
        }
    }

    /**
     * Shows one slot per image and hides the rest up to slot 3; e.g. 2 images make slots 0 and 1
     * visible, hide 2 and 3 and keep the add button, while 4 images hide the add button.
     */
    private void updateImageList() {
        WwLog.i(LOG_TAG, "updateImageList start");
        int index = 0;
        WwLog.i(LOG_TAG, "updateImageList imageCount:", mData.imageList.size());
        for (; index < mData.imageList.size(); ++index) {
            mViews.imageViewArr[index].setVisibility(View.VISIBLE);
            mViews.imageViewArr[index].setImage(mData.imageList.get(index));
            WwLog.i(LOG_TAG, "updateImageList url", mData.imageList.get(index));
        }
        if (index < 4) {
            mViews.addImageBtn.setVisibility(View.VISIBLE);
        } else {
            mViews.addImageBtn.setVisibility(View.GONE);
        }
        for (; index < 4; ++index) {
            mViews.imageViewArr[index].setVisibility(View.GONE);
        }
        // Clearing here means a later text edit back to initComment no longer counts an earlier
        // image result as a change.
        mData.isImageChange = false;
    }

    private boolean isNeedDialogTipOnlyCamera() {
        // Read from the single-process common config with default false, so the first call returns
        // true until markDialogPop stores true.
        boolean pop = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .getBoolean("attendance_key_is_only_camera_dialog_pop", false);
        WwLog.i(LOG_TAG, "AttendanceModifyActivity.isNeedDialogTipOnlyCamera", !pop);
        return !pop;
    }

    private void markDialogPop() {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .setBoolean("attendance_key_is_only_camera_dialog_pop", true);
    }

    /**
     * Shows the camera-only notice the first time; confirming it marks the notice as shown and
     * opens the camera, and later calls open the camera directly.
     */
    private void startCamera() {
        if (isNeedDialogTipOnlyCamera()) {
            DialogUtil.showCommonDialogNoCancelOutside(this,
                    null,
                    //本企业设置不允许从本地相册中选取照片作为附件，你可以拍照后再作为附件提交哦～
                    WwUtil.getString(R.string.attendance_can_not_use_local_image_for_comment_tip),
                    WwUtil.getString(R.string.common_sure),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both button codes lead to the same path, so either way the notice is
                            // recorded and the camera starts.
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                case DialogInterface.BUTTON_NEGATIVE: {
                                    markDialogPop();
                                    startActivityForResult(TakePhotoUtil.create().takePhoto(),
                                            REQUEST_ADD_IMAGE_BY_CAMERA);
                                }break;
                                default: break;
                            }
                        }
                    });
        } else {
            startActivityForResult(TakePhotoUtil.create().takePhoto(), REQUEST_ADD_IMAGE_BY_CAMERA);
        }
    }

    @Override
    public void onClick(View v) {
        // Image slots open the viewer with REQUEST_LOOK_IMAGE; the add button opens the album or
        // the camera, depending on whether local photos are allowed for the mode.
        switch (v.getId()) {
            case R.id.image0:
            case R.id.image1:
            case R.id.image2:
            case R.id.image3:
            case R.id.image4:
            case R.id.image5: {
                switch (mData.param.type) {
                    case TYPE_MODIFY_ATTENDANCE:
                    case TYPE_REPORT_REASON: {
                        int index = (int) v.getTag();

                        AttendanceImageLookActivity.Params params = new AttendanceImageLookActivity.Params();
                        //显示的图片位置索引，从0开始
                        params.selectedIndex = index;
                        //是否显示“删除”按钮
                        params.needDeleteAction = true;
                        params.dataFrom = 3;
                        //所有图片的 url
                        params.imageList = mData.imageList.toArray(new String[mData.imageList.size()]);
                        // Each image is locked only when a celllist entry with the same URL has
                        // imageUnableDelete set; new images have no cell. E.g. cells a(locked) and
                        // b with list a, b, c give true, false, false.
                        boolean[] unableDeleteArr = new boolean[params.imageList.length];
                        for (int i = 0; i < unableDeleteArr.length; ++i) {
                            //WwAttendance.ImageCell.imageUnableDelete true:不可删除，false:可删除
                            WwAttendance.ImageCell cell = getImageCellByUrl(mData.param.checkInData.celllist,
                                    params.imageList[i]);
                            unableDeleteArr[i] = null != cell && cell.imageUnableDelete;
                        }
                        //1->true，不可删除
                        params.unableDelete = unableDeleteArr;
                        startActivityForResult(AttendanceImageLookActivity.obtainIntent(this, params), REQUEST_LOOK_IMAGE);
                    }break;
                    case TYPE_ADD_COMMENT: {
                        int index = (int) v.getTag();
                        AttendanceImageLookActivity.Params params = new AttendanceImageLookActivity.Params();
                        params.selectedIndex = index;
                        params.needDeleteAction = true;
                        params.dataFrom = 3;
                        params.imageList = mData.imageList.toArray(new String[mData.imageList.size()]);
                        // Java fills new boolean arrays with false, so in add-comment mode every
                        // image can be deleted in the viewer.
                        boolean[] unableDeleteArr = new boolean[params.imageList.length];
                        for (boolean unableDeleteBool : unableDeleteArr) {
                            unableDeleteBool = false;
                        }
                        params.unableDelete = unableDeleteArr;
                        startActivityForResult(AttendanceImageLookActivity.obtainIntent(this, params), REQUEST_LOOK_IMAGE);
                    }break;
                    default: break;
                }
            }break;
            // Clicks on the container are consumed and do nothing.
            case R.id.image_container: {
            }break;
            case R.id.btn_add_image: {
                WwLog.i(LOG_TAG, "onClick add image btn");
                switch (mData.param.type) {
                    case TYPE_MODIFY_ATTENDANCE: {
                        Intent it;
                        boolean noteCanUseLocalPhoto;
                        // Modify mode picks the permission field by check-in type: outside
                        // check-ins read generalSetting, duty types read the top-level flag, and
                        // other types allow local photos; missing manager info also allows them.
                        WwAttendance.ManageInfo info = AttendanceEngine.getInstance().getManagerInfo();
                        if (Attendances.isOutsideCheckIn(mData.param.checkInData.checkinType)) {
                            noteCanUseLocalPhoto = (null == info || null == info.generalSetting)
                                    ? true
                                    : info.generalSetting.noteCanUseLocalPic;
                        } else if (Attendances.isDutyCheckInType(mData.param.checkInData.checkinType)) {
                            noteCanUseLocalPhoto = null != info
                                    ? info.noteCanUseLocalPic
                                    : true;
                        } else {
                            noteCanUseLocalPhoto = true;
                        }
                        // The picker limit is 4 minus selectedImageCount, e.g. 1 image already
                        // chosen allows up to 3 more; the scene extra is passed as given.
                        if (noteCanUseLocalPhoto) {
                            //请选择图片(1~4张)
                            it = CustomAlbumActivity.obtainSelectMediaIntent(this, WwUtil.getString(R.string.attendance_finished),
                                    null, 4 - mData.selectedImageCount,
                                    false, 0);
                            it.putExtra("extra_key_from_scence", 2);
                            startActivityForResult(it, REQUEST_ADD_IMAGE);
                        } else {
                            startCamera();
                        }
                    }break;
                    case TYPE_ADD_COMMENT: {
                        Intent it;
                        boolean noteCanUseLocalPhoto;
                        WwAttendance.ManageInfo info = AttendanceEngine.getInstance().getManagerInfo();
                        // Add-comment mode reads only generalSetting and allows local photos when
                        // the manager info or that setting is missing.
                        noteCanUseLocalPhoto = (null == info || null == info.generalSetting)
                                ? true
                                : info.generalSetting.noteCanUseLocalPic;
                        WwLog.i(LOG_TAG, "AttendanceModifyActivity.onClick noteCanUseLocalPhoto:", noteCanUseLocalPhoto);
                        if (noteCanUseLocalPhoto) {
                            //请选择图片(1~4张)
                            it = CustomAlbumActivity.obtainSelectMediaIntent(this, WwUtil.getString(R.string.attendance_finished), null,
                                    4 - mData.selectedImageCount, false, 0);
                            it.putExtra("extra_key_from_scence", 2);
                            startActivityForResult(it, REQUEST_ADD_IMAGE);
                        } else {
                            startCamera();
                        }
                    }break;
                    case TYPE_REPORT_REASON: {
                        Intent it;
                        boolean noteCanUseLocalPhoto;
                        WwAttendance.ManageInfo info = AttendanceEngine.getInstance().getManagerInfo();
                        // Report mode reads only the top-level flag and allows local photos when
                        // no manager info is available.
                        noteCanUseLocalPhoto = null == info
                                ? true
                                : info.noteCanUseLocalPic;
                        if (noteCanUseLocalPhoto) {
                            //请选择图片(1~4张)
                            it = CustomAlbumActivity.obtainSelectMediaIntent(this, WwUtil.getString(R.string.attendance_finished), null,
                                    4 - mData.selectedImageCount, false, 0);
                            it.putExtra("extra_key_from_scence", 2);
                            startActivityForResult(it, REQUEST_ADD_IMAGE);
                        } else {
                            startCamera();
                        }
                    }break;

                    default: break;
                }
            }break;
            default: break;
        }
    }

    /**
     * Linear search by comparing each cell's decoded URL bytes with the given string; returns the
     * first match, or null when the array is null or nothing matches.
     */
    private WwAttendance.ImageCell getImageCellByUrl(WwAttendance.ImageCell[] cellArr, String url) {
        if (null == cellArr) {
            return null;
        }
        for (WwAttendance.ImageCell cell : cellArr) {
            if (new String(cell.imageurl).equals(url)) {
                return cell;
            }
        }
        return null;
    }

    // ======================================================
    // Request work related
    // ======================================================

    private void requestModifyAttendance() {
        // Any earlier task is cancelled and replaced, so mReqModifyAttendance always refers to the
        // latest request, the one isCommitButtonEnable and onDestroy check.
        WwLog.i(LOG_TAG, "AttendanceModifyActivity.requestModifyAttendance start");
        if (null == mReqModifyAttendance) {
            mReqModifyAttendance = new ReqModifyAttendance();
        } else {
            mReqModifyAttendance.cancel();
            mReqModifyAttendance = new ReqModifyAttendance();
        }
        mReqModifyAttendance.start();
    }

    private ReqModifyAttendance mReqModifyAttendance = null;
    /**
     * Builds the updated CheckinData in work(), sends it through AttendanceService with itself as
     * the callback, and handles the reply in onResult or onTimeout.
     */
    final class ReqModifyAttendance extends AbsAsyncTask implements ICreateAttendanceCallBack {

        private static final boolean DEBUG_IS_MOCK_TIME_OUT = false;

        private ReqModifyAttendance() {}

        /**
         * The new check-in data holds exactly the current imageList in order, so images removed in
         * the viewer are dropped from both celllist and imagelist.
         */
        @Override
        protected void work() {
            WwLog.i(LOG_TAG, "ReqModifyAttendance.work start");
            mResultImageList.clear();
            WwAttendance.ImageCell[] imageCellArr = null;
            WwAttendance.ImageCell[] imageCellArrResult;
            byte[][] imageResultArr;
            // Without an existing celllist every image gets a fresh deletable cell, and imagelist
            // reuses the same URL bytes, e.g. list p, q gives two cells and imagelist of p and q
            // bytes.
            if (null == mData.param.checkInData.celllist) {
                imageCellArrResult = new WwAttendance.ImageCell[mData.imageList.size()];
                imageResultArr = new byte[imageCellArrResult.length][];
                //生成所有图片的ImageCell数组，imageUnableDelete全部设置为false
                for (int index = 0; index < mData.imageList.size(); ++index) {
                    imageCellArrResult[index] = new WwAttendance.ImageCell();
                    imageCellArrResult[index].imageurl = mData.imageList.get(index).getBytes();
                    imageCellArrResult[index].imageUnableDelete = false;
                    imageResultArr[index] = imageCellArrResult[index].imageurl;
                }
            } else {
                // Existing cells are reused by URL, keeping their imageUnableDelete flag; only
                // images with no matching cell get a new deletable cell.
                imageCellArr = mData.param.checkInData.celllist;
                imageCellArrResult = new WwAttendance.ImageCell[mData.imageList.size()];
                imageResultArr = new byte[imageCellArrResult.length][];
                //已有图片沿用原ImageCell，新图片生成imageUnableDelete为false的ImageCell
                for (int index = 0; index < mData.imageList.size(); ++index) {
                    WwAttendance.ImageCell cell = getImageCellByUrl(imageCellArr, mData.imageList.get(index));
                    if (null == cell) {
                        imageCellArrResult[index] = new WwAttendance.ImageCell();
                        imageCellArrResult[index].imageUnableDelete = false;
                        imageCellArrResult[index].imageurl = mData.imageList.get(index).getBytes();
                        imageResultArr[index] = imageCellArrResult[index].imageurl;
                    } else {
                        imageCellArrResult[index] = cell;
                        imageResultArr[index] = cell.imageurl;
                    }
                }
            }
            // Changes mData.param.checkInData in place, so the result intent and updateView later
            // read the new cells, images and notes.
            WwAttendance.CheckinData resultCheckInData = mData.param.checkInData;
            resultCheckInData.celllist = imageCellArrResult;
            resultCheckInData.imagelist = imageResultArr;
            //添加或修改评论
            resultCheckInData.notes = mViews.note.getText().toString().trim().getBytes();
            WwLog.i(LOG_TAG, "ReqModifyAttendance.work resultCheckInData:"
                    , Attendances.ToString.toString_CheckInData(resultCheckInData));
            // Passes null for the second argument and this task as the callback that receives
            // onResult.
            AttendanceService.getService().CreateAttendace(resultCheckInData, null, this);
        }

        @Override
        protected void onTimeout() {
            // A timeout only shows a toast and refreshes the view, so OK can be re-enabled once
            // the task no longer reports running.
            WwLog.i(LOG_TAG, "ReqModifyAttendance.onTimeout start");
            //请求超时
            Toast.makeText(AttendanceModifyActivity.this, R.string.attendance_request_time_out, Toast.LENGTH_SHORT).show();
            updateView();
        }

        @Override
        public void onResult(int errorCode, Attendance resultAttendance) {
            // When the mock switch is on, any reply is treated as the non-zero code 111, which
            // drives the failure path.
            if (Attendances.Switch.MockModifyFailure.IsEnabled) {
                WwLog.i(LOG_TAG, "ReqModifyAttendance.onResult mock failure");
                errorCode = 111;
            }
            WwLog.i(LOG_TAG, "ReqModifyAttendance.onResult start errorCode:", errorCode);
            // A reply that needSkip rejects is ignored entirely, including the final updateView.
            if (needSkip()) {
                WwLog.i(LOG_TAG, "ReqModifyAttendance.onResult skip");
                return;
            }

            //修改打卡失败
            int msgResId = R.string.attendance_error_failure_for_modify;
            // The failure message depends on the mode: report mode uses the report-failure text,
            // the other modes the modify-failure text.
            if (TYPE_REPORT_REASON == mData.param.type) {
                //上报失败
                msgResId = R.string.attendance_report_failure;
            }

            if (0 == errorCode) {
                // In modify mode the event carries the CheckinData parsed from the server reply,
                // falling back to the local copy when the reply is null or its bytes fail to
                // parse.
                if (TYPE_MODIFY_ATTENDANCE == mData.param.type) {
                    WwAttendance.CheckinData resultCheckInData = null;
                    if (null == resultAttendance) {
                        resultCheckInData = mData.param.checkInData;
                    } else {
                        byte[] resultAttendanceBytes = null;
                        try {
                            resultAttendanceBytes = resultAttendance.nativeGetInfo();
                            resultCheckInData = WwAttendance.CheckinData.parseFrom(resultAttendanceBytes);
                            WwLog.i(LOG_TAG, "ReqModifyAttendance.onResult"
                                    , Attendances.ToString.toString_CheckInData(resultCheckInData));
                        } catch (Throwable throwable) {
                            WwLog.i(LOG_TAG, "AttendanceModifyActivity.onResult exception:", throwable);
                            resultCheckInData = mData.param.checkInData;
                        }
                    }
                    //发送通告消息，其它页面同步结果
                    WwUtil.getEventCenter().dispatchEvent("event_topic_attendance"
                            , 0
                            , 0
                            , 0
                            , resultCheckInData);
                }

                // The result intent uses the locally edited check-in data, the untrimmed note text
                // and the current image list, whatever the server returned.
                Intent it = new Intent();
                it.putExtra(INTENT_KEY_CHECK_IN_DATA, MessageNano.toByteArray(mData.param.checkInData));
                it.putExtra(INTENT_KEY_COMMENT, mViews.note.getText().toString());
                it.putExtra("intent_key_image_list", mData.imageList.toArray(new String[mData.imageList.size()]));
                setResult(Activity.RESULT_OK, it);
                WwUtil.hideSoftInput(AttendanceModifyActivity.this);
                finish();
            } else {
                // Every non-zero code is recorded; code 900 opens the update-version dialog
                // instead of the failure toast.
                StatisticsUtil.addCommonRecordByVid(
                        78502376,
                        "attendance_checkin_errorcode",
                        errorCode);
                if (900 == errorCode) {
                    AttendanceEngine.showUpdateAppVersionDialog(AttendanceModifyActivity.this);
                } else {
                    Toast.makeText(AttendanceModifyActivity.this, msgResId, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after both success and failure so the OK button reflects the finished request.
            updateView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mReqModifyAttendance) {
            mReqModifyAttendance.cancel();
        }
    }
}
