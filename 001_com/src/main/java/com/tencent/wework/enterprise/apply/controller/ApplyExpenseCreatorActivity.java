/*
 * Screen for building an expense claim with up to six photos. The SuperActivity hooks set the
 * layout, look up the top bar and photo grid, and then configure the grid's add button, limit and
 * listener. Pressing add opens the album picker and asks only for the slots still free, and
 * onActivityResult adds the chosen file paths back to the grid.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.apply.view.PhotoGridView;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.model.MediaSendData;

import java.util.ArrayList;
import java.util.List;

public class ApplyExpenseCreatorActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, PhotoGridView.IPhotoGridListener {
    private static final String TAG = "ApplyExpenseCreatorActivity";

    private TopBarView mTopBarView;
    private PhotoGridView mPhotoGridView;

    public static class RequestCode {
        /**
         * Request code that ties the album picker's result to onActivityResult.
         */
        public static final int TO_ALBUM = 0x1;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_apply_expense_creator_layout);
        // The layout is set directly, so no view is returned to the caller.
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mPhotoGridView = (PhotoGridView) findViewById(R.id.photo_grid);
    }

    @Override
    public void initView() {
        mPhotoGridView.setAddBtn(WwUtil.getDrawable(R.drawable.attendance_camera));
        mPhotoGridView.setAddModel(true);
        // This cap of six matches the 6 used when asking the picker for more photos, so the two
        // values must change together.
        mPhotoGridView.setImageMaxCount(6);
        mPhotoGridView.setListener(this);
        mPhotoGridView.setImageList(new ArrayList<String>());
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int button) {

    }

    @Override
    public void onAddBtnClicked() {
        // The picker limit is the number of free slots: with 2 photos already in the grid, it may
        // return at most 4.
        Intent intent = CustomAlbumActivity.obtainSelectMediaIntent(this,
                null,
                null,
                6 - mPhotoGridView.getImageCount(),
                false,
                0);
        WwUtil.startActivitySafely(this, RequestCode.TO_ALBUM, intent);
    }

    @Override
    public void onImageClicked(String url, int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.TO_ALBUM && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // The extra is cast without a check to a list of MediaSendData. Only entries of type 3
            // whose content file exists are kept, so other types and missing files are dropped.
            List<MediaSendData> mediaSendDataList = (List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data");
            List<String> needDoList = new ArrayList<>();
            for (MediaSendData mediaSendData : mediaSendDataList) {
                if (mediaSendData.getType() == 3 && FileUtil.isFileExist(mediaSendData.getContentPath())) {
                    needDoList.add(mediaSendData.getContentPath());
                }
            }
            mPhotoGridView.appendAllImage(needDoList);
        }
    }
}
