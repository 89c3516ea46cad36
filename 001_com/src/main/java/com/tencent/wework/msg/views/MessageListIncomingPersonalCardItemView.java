/*
 * Shows a received contact card. setPersonalCard fills the first subtitle from the card, while
 * updateCard refreshes the subtitle, the job line, the photo and the nickname from the base class
 * fields mDisplayName, mJob and mHeadUrl. The background switches to a grouped variant when the
 * message is a grouped sub-message.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListIncomingPersonalCardItemView extends MessageListPersonalCardBaseItemView {

    private static final String TAG = "MessageListIncomingPersonalCardView";

    public MessageListIncomingPersonalCardItemView(Context context) {
        super(context);
    }

    @Override
    public void setPersonalCard(WwRichmessage.PersonalCard personalCard) {
        super.setPersonalCard(personalCard);

        // A null card leaves the views as the base call left them.
        if (null == personalCard) {
            return;
        }

        TextView personSubTitle1TV = (TextView)findViewById(R.id.person_sub_title1);
        // Prefers mDisplayName; when it is null or empty, the card's own name is decoded from its
        // UTF-8 bytes and shown instead.
        personSubTitle1TV.setText(StringUtil.isNullOrEmpty(mDisplayName) ? StringUtil.getStringFromUTF8ByteString(personalCard.name) : mDisplayName);
    }

    @Override
    protected int getBackgroundResourceId() {
        // Grouped sub-messages get the grouped incoming background, and all other messages get the
        // incoming file background.
        return
                isGroupedSubMessage()
                    ? R.drawable.message_list_grouped_default_item_view_incoming_background
                    : R.drawable.message_incoming_file_background;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_incoming_personal_card_layout;
    }

    @Override
    public int getType() {
        return 45;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected void updateCard(){
        super.updateCard();

        TextView personSubTitle1TV = (TextView)findViewById(R.id.person_sub_title1);
        // Here the subtitle is set from mDisplayName alone, with no fallback to the card's name.
        personSubTitle1TV.setText(mDisplayName);

        View questionIconView = findViewById(R.id.qus_icon);
        // The question icon is hidden every time the card is updated.
        questionIconView.setVisibility(View.GONE);

        // The job line is shown only when mJob is non-empty and is hidden otherwise, so a reused
        // row never keeps an earlier job visible.
        if(!StringUtil.isNullOrEmpty(mJob)){

            View personTitle2TVContainer = findViewById(R.id.person_sub_title2);
            personTitle2TVContainer.setVisibility(View.VISIBLE);

            TextView personSubTitle2TV = (TextView)findViewById(R.id.person_sub_title2);
            personSubTitle2TV.setText(mJob);
        }
        else{
            View personTitle2TVContainer = findViewById(R.id.person_sub_title2);
            personTitle2TVContainer.setVisibility(View.GONE);
        }


        final PhotoImageView photoIV = (PhotoImageView)findViewById(R.id.person_photo_image);
        photoIV.setContact(mHeadUrl);

        updateNickName();
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}
