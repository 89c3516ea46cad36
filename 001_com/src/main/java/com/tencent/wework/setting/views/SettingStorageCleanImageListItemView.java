/*
 * Shows a list cell with a preview image, a checkbox and an optional video badge. The preview
 * comes either from a file path or from a file id with its key, size and hashes, and both forms go
 * to PhotoImageView. The video badge sits in a ViewStub and is inflated only the first time it is
 * shown. Tapping the checkbox does not toggle it here. Instead it reports the cell's stored
 * position to the callback, and the visible check state changes only through setChecked.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.CommonListCheckBox;
import com.tencent.wework.common.views.PhotoImageView;

public class SettingStorageCleanImageListItemView extends SettingStorageCleanListBaseItemView<SettingStorageCleanListBaseItemView.ISettingStorageCleanListItemViewCallback> implements View.OnClickListener {
     // 预览图
    private PhotoImageView mPhotoImageView;
    // 勾选框
    private CommonListCheckBox mCommonListCheckBox;
     // 视频小图标
    private View mVideoIconView;

    public SettingStorageCleanImageListItemView(Context context) {
        super(context);
    }

    /**
     * 零时设定用图片路径来设置预览图
     * @param filePath 路径
     */
    public void setPhoto(String filePath) {
        mPhotoImageView.setImage(filePath);
    }

    /**
     * All arguments pass straight through to setImageByFileId; this class neither checks nor keeps
     * them.
     */
    public void setPhoto(String thumbPath, long thumbFileId, byte[] encKey, int plainFileSize, byte[] plainMd5, byte[] fileHash1, byte[] fileHash2) {
        mPhotoImageView.setImageByFileId(thumbPath, thumbFileId, encKey, plainFileSize, plainMd5, fileHash1, fileHash2);
    }

    /**
     * 是否显示出小视频的标志
     * @param show true为显示，false为不显示
     */
    public void showVideoIconView(boolean show) {
        // Hiding passes false, so a badge that was never inflated stays uninflated, and the null
        // returned by getVideoIconView is handed as is to ViewUtil.setViewVisibility.
        ViewUtil.setViewVisibility(getVideoIconView(show), show);
    }

    /**
     * 是否设定勾选框Checked状态
     * @param checked true为勾选，false为不勾选
     */
    public void setChecked(boolean checked) {
        mCommonListCheckBox.setChecked(checked);
    }

    /**
     * 获取video icon
     * @param isInflate 为true且尚未加载时，从ViewStub中加载
     */
    private View getVideoIconView(boolean isInflate) {

        // Inflates at most once; after the first lookup, the cached view is returned for both show
        // and hide.
        if (mVideoIconView == null && isInflate) {
            mVideoIconView = ViewUtil.findViewFromViewStub(this,
                    R.id.vs_setting_storage_clean_image_list_video_icon_view,
                    R.id.setting_storage_clean_image_list_video_icon_view);
        }

        return mVideoIconView;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.setting_storage_clean_image_list_item_layout, SettingStorageCleanImageListItemView.this);
    }

    @Override
    public void bindView() {
        super.bindView();

        mPhotoImageView = (PhotoImageView) findViewById(R.id.setting_storage_clean_image_list_photo_image_view);
        mCommonListCheckBox = (CommonListCheckBox) findViewById(R.id.setting_storage_clean_image_list_check_box);
    }

    @Override
    public void initView() {
        super.initView();

        // Only the checkbox gets this listener, so taps elsewhere on the cell never reach onClick.
        mCommonListCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.setting_storage_clean_image_list_check_box) {
            if (getCallback() != null) {
                // Reuses the detail-button callback method and passes the position last given to
                // setPosition, which is 0 if it was never set.
                getCallback().onSettingStorageCleanListItemViewDetailButtonClicked(getPostion());
            }
        }
    }
}
