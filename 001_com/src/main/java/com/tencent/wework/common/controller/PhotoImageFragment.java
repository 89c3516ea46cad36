/*
 * Debug fragment that looks up a PhotoImageView in its layout during bindView and, in initView,
 * loads one fixed remote image into it, so bindView must have run before initView.
 */
package com.tencent.wework.common.controller;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.PhotoImageView;

public class PhotoImageFragment extends BaseFragment {
    static private final String TAG = "SplashFragment";

    private PhotoImageView mPhotoImageView;


    @Override
    public void bindView() {
        super.bindView();
        mPhotoImageView = (PhotoImageView) getBaseContentView().findViewById(
                R.id.debug_photo_image);
    }

    @Override
    public void initView() {
        super.initView();
        // Uses mPhotoImageView set in bindView and would fail with a null view if initView ran
        // first.
        mPhotoImageView.setImage("http://media.example/mfservice/Magic/DbFile?id=5ad58d2134f04a0aa9b11d97f22ccc6f",0,false,true);
    }

    @Override
    public int baseContentLayout() {
        return R.layout.debug_photo_image_layout;
    }
}
