/*
 * Shows one receiver's photo and a name line worded as read or unread. Each setter stores its
 * value and applies it at once if the views are bound. initView re-applies the stored values, so
 * setters may run before or after binding. Tapping the photo opens contact details for the id
 * given to initReceiverId.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.controller.ContactDetailActivity;

public class MessageReceiptionPersonDetailView extends BaseRelativeLayout implements View.OnClickListener {

    private PhotoImageView mPhotoImageView;
    private TextView mNameTV;
    private String mPhotoUrl;
    private String mName;
    private boolean mHasRead = false;
    /**
     * Stays 0 until initReceiverId is called, and is passed unchanged to ContactDetailActivity.
     */
    private long mUserId = 0;

    public MessageReceiptionPersonDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initReceiverId(long receiverId) {
        mUserId = receiverId;
    }

    public void setPhotoImage(String photoUrl) {
        mPhotoUrl = photoUrl;
        setPhotoImage();
    }

    public void setHasRead(boolean hasRead) {
        // Re-renders the name so the read or unread wording follows at once.
        mHasRead = hasRead;
        setName();
    }

    public void setName(String name) {
        mName = name;
        setName();
    }

    /**
     * Uses mNameTV without a null check, so it may only be called after bindView.
     */
    public void setSuffixIcon(int suffixIconResId) {
        mNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, suffixIconResId, 0);
    }

    private void setPhotoImage() {
        // Before bindView the URL is only stored; initView applies it later.
        if (mPhotoImageView == null) {
            return;
        }
        mPhotoImageView.setContact(mPhotoUrl);
    }

    private void setName() {
        if (mNameTV == null) {
            return;
        }
        // Formats mName into the read or unread resource string; mName is null if setName was
        // never called.
        final String sourceStr = mHasRead ? WwUtil.getString(R.string.message_receiption_detail_read_name, mName)
                : WwUtil.getString(R.string.message_receiption_detail_unread_name, mName);
        mNameTV.setText(sourceStr);
    }

    @Override
    public void initView() {
        super.initView();

        setPhotoImage();
        setName();

        // Only the photo gets this listener, which is why onClick checks just that id.
        mPhotoImageView.setOnClickListener(this);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_receiption_person_detail_layout, this);
    }

    @Override
    public void bindView() {
        super.bindView();
        mPhotoImageView = (PhotoImageView) findViewById(R.id.message_receiption_receiver_photo_image);
        mNameTV = (TextView) findViewById(R.id.message_receiption_receiver_name);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_receiption_receiver_photo_image) {
            ContactDetailActivity.start(getContext(), 11, 0, mUserId);
        }
    }
}
