/*
 * Full-screen viewer for the bitmap NameCardManager reports as the current name-card image, with
 * zooming through ImageViewZoomHelper. A click on the root view or a tap reported by the zoom
 * helper closes the screen.
 */
package com.tencent.wework.namecard.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.namecard.model.NameCardManager;

import unnamed.ImageViewZoomHelper;

public class NameCardImageViewActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Has no fields, and obtainIntent adds no extras, so the image shown is whatever
     * NameCardManager returns when onCreate runs.
     */
    public static class Param {

    }

    public static Intent obtainIntent(Context context, Param param) {
        Intent intent = new Intent();
        intent.setClass(context, NameCardImageViewActivity.class);
        return intent;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_card_image_view);
        findViewById(R.id.root).setOnClickListener(this);

        NameCardManager.getInstance().getCurrentNameCardImage();

        ImageView imageView = (ImageView) findViewById(R.id.image);
        ImageViewZoomHelper imageViewZoomHelper = new ImageViewZoomHelper(imageView);
        imageView.setImageBitmap(NameCardManager.getInstance().getCurrentNameCardImage());
        // Taps on the image are reported through the helper's own listener, which closes the
        // screen the same way as a click on the root view.
        imageViewZoomHelper.setOnViewTapListener(new ImageViewZoomHelper.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        // Called after the bitmap and tap listener are set up on the image view.
        imageViewZoomHelper.update();
    }
}
