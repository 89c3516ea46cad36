/*
 * Shows a shared name card inside a message bubble: setData reads the card extension from a link
 * message, fills the name, title and image, and keeps the card id that a later tap needs. The card
 * image may arrive twice, once as the value returned by the loader and once through its listener,
 * and both paths apply the same rotation rule. A tap looks the card up by the stored id, then
 * opens either a deleted-card notice or the card detail screen. setData must run before a click,
 * since onClick passes mCardId as it stands.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.namecard.controller.NameCardDeleteTipActivity;
import com.tencent.wework.namecard.controller.NameCardDetailActivity;
import com.tencent.wework.namecard.model.NameCardManager;
import com.tencent.wework.namecard.util.NameCards;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.List;
import java.util.Locale;

public class MessageListNameCardContentItemView extends BaseRelativeLayout implements View.OnClickListener {

    private static final String LOG_TAG = "MessageListNameCardContentItemView:kross";
    /* ui begin */
    private ConfigurableTextView mName;
    private ConfigurableTextView mTitle;
    private PhotoImageView mCardImage;
    /* ui end */

    WwBusinesscard.BusinessCardId mCardId = null;

    public MessageListNameCardContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_list_name_card_item_content_layout, this);
    }

    @Override
    public void bindView() {
        mName = findViewById(com.tencent.qmui.R.id.name);
        mTitle = findViewById(com.tencent.R.id.title);
        mCardImage = findViewById(R.id.card_image);
        mCardImage.setBackgroundResource(R.drawable.nc_card_image_default);
    }

    @Override
    public void refreshView() {
    }

    /**
     * Returns early when the message has no card extension, which leaves the views and mCardId
     * unchanged.
     */
    public void setData(WwRichmessage.LinkMessage info) {

        final WwRichmessage.BusinessCardShareMessage businessCardShareMessage
                = info.getExtension(WwRichmessage.cARDSHAREDMESSAGE);
        if (businessCardShareMessage == null) {
            return;
        }

        // A fresh id object is made on every call, so its reference marks which setData call is
        // current; the image callback relies on this.
        mCardId = new WwBusinesscard.BusinessCardId();
        mCardId.gid = businessCardShareMessage.gid;
        mCardId.id = businessCardShareMessage.cardId;
        mName.setText(StringUtil.getStringFromUTF8ByteString(info.title));
        mTitle.setText(StringUtil.getStringFromUTF8ByteString(info.description));
        // The default image is set first so a reused view never keeps the previous card's picture
        // while the new one loads.
        mCardImage.setImageResource(R.drawable.nc_card_image_default);

        String imageUrl = StringUtil.getStringFromUTF8ByteString(info.imageUrl);
        int imageAngle = businessCardShareMessage.imageAngle;
        // Captured so that the listener can check whether this view has since been bound to
        // another card.
        final WwBusinesscard.BusinessCardId requestCardId = mCardId;

        // A non-null return value is applied right away further down, and the listener handles a
        // drawable delivered later, so the same card can be drawn twice with the same result.
        BitmapDrawable bd = ImageCacheEngine.getSingleInstance().loadImage(imageUrl, 0L, null, 0, null, null, null, new ICallBackListener() {
            @Override
            public void onCallBack(Object object, int progress, BitmapDrawable bd) {
                WwLog.i(LOG_TAG, "MessageListNameCardContentItemView.onCallBack async image ");
                // Reference comparison: if setData ran again for another message, mCardId is a new
                // object and this late image is dropped instead of overwriting the newer card.
                if (requestCardId != mCardId) {
                    return;
                }
                // The stored angle is turned into the opposite rotation, e.g. an imageAngle of 90
                // gives 360 - 90 = 270.
                Bitmap rotateBitmap = NameCards.handleCardImage(bd, 360 - imageAngle);
                if (rotateBitmap != null) {

                    // 如果是旋转90 度后的参数，则旋转
                    if (rotateBitmap.getWidth() < rotateBitmap.getHeight()) {
                        // A result taller than wide is redone with another 90 degrees, e.g. 270 +
                        // 90 = 360, so the card is shown in landscape; if that second attempt
                        // returns null the default image stays.
                        rotateBitmap = NameCards.handleCardImage(bd, 360 - imageAngle + 90);
                        if (null != rotateBitmap) {
                            mCardImage.setImageBitmap(rotateBitmap);
                        }
                    } else {
                        mCardImage.setImageBitmap(rotateBitmap);
                    }
                }
            }
        });

        // Same rotation rule as the listener, applied to an image available at once.
        if (bd != null) {
            WwLog.i(LOG_TAG, "MessageListNameCardContentItemView.setData sync image is not null");
            int rotateAngle = 360 - imageAngle;
            Bitmap result = NameCards.handleCardImage(bd, rotateAngle);
            if (result != null) {

                // 如果是旋转90 度后的参数，则旋转
                if (result.getWidth() < result.getHeight()) {
                    result = NameCards.handleCardImage(bd, 360 - imageAngle + 90);
                    if (null != result) {
                        mCardImage.setImageBitmap(result);
                    }
                } else {
                    mCardImage.setImageBitmap(result);
                }

            }
        } else {
            WwLog.i(LOG_TAG, "MessageListNameCardContentItemView.setData sync image is null");
        }
    }

    /**
     * Counts the view as an organisation card or an outside card depending on whether shared info
     * is present, then picks the screen to open.
     */
    private void clickNameCard(@NonNull BusinessCard businessCard) {

        if (businessCard == null) {

            WwLog.w(LOG_TAG, "MessageListNameCardContentItemView.clickNameCard businessCard is null");
            return;
        }
        boolean isDelete = false;
        if (businessCard.requestSharedBusinessCardInfo() != null) {
            StatisticsUtil.addCommonRecordByVid(78502870, "card_mobile_view_msg_crop", 1);
        } else {
            StatisticsUtil.addCommonRecordByVid(78502870, "card_mobile_view_msg_foreign", 1);
        }
        // The switch forces the deleted path for every card, whatever isDelete reports.
        if (NameCards.Switch.IsMockAllNameCardWasDeleted) {
            isDelete = true;
        } else {
            isDelete = businessCard.isDelete();
        }
        if (isDelete) {
            Intent intent = new Intent(getContext(), NameCardDeleteTipActivity.class);
            getContext().startActivity(intent);
        } else {
            // 跳转到 名片详情页面
            NameCardDetailActivity.Param param = new NameCardDetailActivity.Param();
            param.nameCardData = businessCard;
            getContext().startActivity(NameCardDetailActivity.obtainIntent(getContext(), param));
        }
    }

    /**
     * Looks up the card stored by setData and, on success, hands the first match to clickNameCard.
     */
    @Override
    public void onClick(View v) {

        NameCardManager.getInstance().getNameCardById(mCardId, new NameCardManager.IGetAllNameCardCallback() {
            @Override
            public void onResult(int lcode, int scode, List<BusinessCard> nameCards) {
                WwLog.i(LOG_TAG,
                        String.format(Locale.CHINA,
                                "MessageListNameCardContentItemView.onResult " + "lc: %s sc: %s",
                                lcode,
                                scode)
                );
                // Both result codes must be zero; any other pair only gets logged.
                if (lcode != 0 || scode != 0) {
                    return;
                }
                if (nameCards == null || nameCards.isEmpty()) {
                    return;
                }

                // Only the first card in the list is used; any others are ignored.
                BusinessCard card = nameCards.get(0);
                clickNameCard(card);
            }
        });
    }
}
