/*
 * Shows a card preview with company name, person name, position, avatar, QR bitmap and a close
 * icon by inflating its layout into itself once and keeping the child views for the setters. Every
 * setter writes straight to one cached child, so the setters can be called in any order after
 * construction. The close icon can be hidden or given a listener.
 */
package com.tencent.wework.friends.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;

/**
 *  二维码名片分享的名片预览View
 * */
public class QRCodeVisitingCardView extends RelativeLayout implements View.OnClickListener {

    private final static String TAG = "QRCodeVisitingCardView";

    private ConfigurableTextView mCropNameTv = null;
    private ConfigurableTextView mNameTv = null;
    private ConfigurableTextView mPosition = null;
    private PhotoImageView mAvatarImage = null;
    private ImageView mQRCodeImage = null;
    private ImageView mCloseBtn = null;

    public QRCodeVisitingCardView(Context context) {
        // Delegates with null attrs so that both constructors go through init exactly once.
        this(context, null);
    }

    public QRCodeVisitingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing attachToRoot as true makes the inflated views children of this layout, which is
        // why the lookups below search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.qrcode_visiting_card_view, this, true);
        mCropNameTv = (ConfigurableTextView) findViewById(R.id.qrcode_card_corp_name);
        mNameTv = (ConfigurableTextView) findViewById(R.id.qrcode_card_name);
        mPosition = (ConfigurableTextView) findViewById(R.id.qrcode_card_position);
        mAvatarImage = (PhotoImageView) findViewById(R.id.qrcode_card_avatar);
        mQRCodeImage = (ImageView ) findViewById(R.id.qrcode_card_bitmap);
        mCloseBtn = (ImageView) findViewById(R.id.qr_close);
    }

    public void setCorpName(String name) {
        this.mCropNameTv.setText(name);
    }

    public void setName(String name) {
        this.mNameTv.setText(name);
    }

    public void setPosition(String position) {
        this.mPosition.setText(position);
    }

    public void setAvatar(String avatar) {
        this.mAvatarImage.setContact(avatar);
    }

    public void setQRCodeData(Bitmap bitmap) {
        this.mQRCodeImage.setImageBitmap(bitmap);
    }

    /**
     * Each call replaces the icon's previous click handler; listener is dereferenced only on a
     * tap, so a null listener fails at that point rather than here.
     */
    public void setCloseBtnListener(final OnClickListener listener) {
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(QRCodeVisitingCardView.this); // 以整个名片View回调关闭监听
            }
        });
    }

	public void setCloseBtnVisible(boolean isVisible) {
		if (isVisible) {
			mCloseBtn.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the icon also gives up its layout space.
			mCloseBtn.setVisibility(View.GONE);
		}
	}

	public void setGender(int gender) {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
}
