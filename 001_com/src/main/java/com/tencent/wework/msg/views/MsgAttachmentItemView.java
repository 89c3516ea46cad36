/*
 * Shows one tile of the chat attachment panel: an icon above a label. setAttachmentType maps an
 * item's integer type to an icon, content description and label, and records the type so
 * getAttachmentType can return it to click handling. The icon is sized from screen density when
 * the view is built. The receipt tile's new-badge comes from a view stub that is inflated only
 * when first needed.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.MsgAttachmentGridViewAdapter;
import com.tencent.wework.msg.controller.MsgAttachmentItemViewHelper;
import com.tencent.wework.msg.controller.MsgAttachmentPresent;
import com.tencent.wework.setting.utils.WwUIKit;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

public class MsgAttachmentItemView extends RelativeLayout {
    private static final String TAG = "MsgAttachmentItemView";

    private TextView mTextView;
    private ImageView mItemIcon;

    /**
     * Integer codes for the tile kinds; 0 marks an unknown type.
     */
    public static class MsgAttachmentItemType {
        // 相册发图片
        public static final int TYPE_SEND_IMAGE = 1;
        // 拍照发照片
        public static final int TYPE_TAKE_PHOTO = 2;
        // 去回执
        public static final int TYPE_RECEIPT = 3;
        // 音视频通话
        public static final int TYPE_VOIP = 4;
        // 红包
        public static final int TYPE_RED_ENVELOP = 5;
        /**
         * Uses the document icon with the Tnct SDK title as its label.
         */
        public static final int TYPE_TCNT2_DOC = 6;
        // 邮件文档
        public static final int TYPE_MAIL_DOC = 7;
        // TCNT文档
        public static final int TYPE_TCNT_DOC = 8;
        // 闹钟
        public static final int TYPE_ALARM_CLOCK = 9;
        // 位置
        public static final int TYPE_LOCATION = 10;
        // 收藏
        public static final int TYPE_FAVOR = 11;
        // 匿名消息
        public static final int TYPE_ANONYMOUS_MSG = 12;
        // 个人名片
        public static final int TYPE_PERSONAL_CARD = 13;
        // 发送文件
        public static final int TYPE_FILE_SEND = 14;
        // 阅读即焚
        public static final int TYPE_READ_BURN = 15;
        /**
         * Takes its label from the domain info and loads its icon through a helper.
         */
        public static final int TYPE_DYNAMIC = 16;
        // 日志
        public static final int TYPE_LOG = 17;

        /**
         * One more than the highest code, 17.
         */
        public static final int COUNT = 18;

        public static final int TYPE_ERROR = 0;
    }

    /**
     * Starts at 0, the same as TYPE_ERROR, until a type is set; a null item leaves it unchanged.
     */
    private int mType;

    private ImageView mRedPoint;

    public MsgAttachmentItemView(Context context) {
        this(context, null);
    }

    public MsgAttachmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this view is what lets the findViewById calls below find the icon and text.
        LayoutInflater.from(getContext()).inflate(R.layout.msg_attachment_item_view_layout, this, true);

        mItemIcon = (ImageView) findViewById(R.id.attachment_item_icon);
        mTextView = (TextView) findViewById(R.id.attachment_item_text);
        ViewGroup.LayoutParams lp = mItemIcon.getLayoutParams();
        DisplayMetrics metrics = WwUIKit.getDisplayMetrics(context);
        WwLog.d(TAG, "density", metrics.density, "densityDPI", metrics.densityDpi, "scaleDensity", metrics.scaledDensity);
        // The icon side is 133 scaled by half the density, cast to int: density 3.0 gives 199 px,
        // and density 2.0 gives 133 px.
        lp.width = lp.height = (int) (133f * (metrics.density / 2));
        mItemIcon.setLayoutParams(lp);
    }

    /**
     * Codes 7 and 8 have no case, so they reach the default branch like any unknown code. That
     * branch records TYPE_ERROR and leaves the icon and text as they were.
     */
    public void setAttachmentType(MsgAttachmentGridViewAdapter.AttachmentItemData item) {
        int type;
        boolean isMultiChat;

        if (item == null) {
            return;
        }
        type = item.getType();
        isMultiChat = item.isMultiChat();

        switch (type) {
            case MsgAttachmentItemType.TYPE_SEND_IMAGE:
                mItemIcon.setImageResource(R.drawable.s_msg_atc_image);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_image_item));
                mTextView.setText(R.string.message_att_image_item);
                mType = MsgAttachmentItemType.TYPE_SEND_IMAGE;
                break;
            case MsgAttachmentItemType.TYPE_TAKE_PHOTO:
                mItemIcon.setImageResource(R.drawable.s_msg_atc_camera);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_take_photo_item));
                mTextView.setText(R.string.message_att_take_photo_item);
                mType = MsgAttachmentItemType.TYPE_TAKE_PHOTO;
                break;
            case MsgAttachmentItemType.TYPE_RECEIPT:
                // A selected receipt tile offers the quit label and the highlight icon; otherwise
                // the icon depends on whether continuous receipts are supported.
                if (item.isSelected()) {
                    mTextView.setText(R.string.message_att_quit_receipt_item);
                    mItemIcon.setImageResource(R.drawable.s_msg_atc_receipt_highlight);
                    mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_quit_receipt_item));
                } else {
                    mTextView.setText(R.string.message_att_receipt_item);
                    mItemIcon.setImageResource(EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt() ? R.drawable.s_msg_atc_receipt : R.drawable.msg_attachment_single_receipt);
                    mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_receipt_item));
                }

                mType = MsgAttachmentItemType.TYPE_RECEIPT;
                // The stub is inflated only the first time the badge must be shown; after that,
                // the same view is toggled visible or gone.
                ViewUtil.setViewVisibility(
                        getRedPoint(MsgAttachmentPresent.canShowAttachmentReceiptNewIcon()),
                        MsgAttachmentPresent.canShowAttachmentReceiptNewIcon());
                break;
            case MsgAttachmentItemType.TYPE_VOIP:
                mTextView.setText(R.string.message_att_multitalk_item);
                mItemIcon.setImageResource(R.drawable.s_msg_atc_chat);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_multitalk_item));
                mType = MsgAttachmentItemType.TYPE_VOIP;
                break;
            case MsgAttachmentItemType.TYPE_RED_ENVELOP:
                mItemIcon.setImageResource(R.drawable.s_message_att_red_envelop);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_red_envelop_item));
                mTextView.setText(R.string.message_att_red_envelop_item);
                mType = MsgAttachmentItemType.TYPE_RED_ENVELOP;
                break;
            case MsgAttachmentItemType.TYPE_TCNT2_DOC:
                mItemIcon.setImageResource(R.drawable.s_msg_atc_we_doc);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_file_item));
                mTextView.setText(R.string.we_doc_tcnt_sdk_title);
                mType = MsgAttachmentItemType.TYPE_TCNT2_DOC;
                break;
            case MsgAttachmentItemType.TYPE_ALARM_CLOCK:
                mItemIcon.setImageResource(R.drawable.s_msg_atc_alarm_clock);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_alarm_clock_item));
                mTextView.setText(R.string.message_att_alarm_clock_item);
                mType = MsgAttachmentItemType.TYPE_ALARM_CLOCK;
                break;
            case MsgAttachmentItemType.TYPE_LOCATION:
                mItemIcon.setImageResource(R.drawable.s_msg_atc_location);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_location_item));
                mTextView.setText(R.string.message_att_location_item);
                mType = MsgAttachmentItemType.TYPE_LOCATION;
                break;
            case MsgAttachmentItemType.TYPE_FAVOR:
                mItemIcon.setImageResource(R.drawable.s_msg_atc_favorite);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_favor_item));
                mTextView.setText(R.string.message_att_favor_item);
                mType = MsgAttachmentItemType.TYPE_FAVOR;
                break;
            case MsgAttachmentItemType.TYPE_ANONYMOUS_MSG:
                mItemIcon.setImageResource(R.drawable.s_msg_atc_anonymous_msg);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_anonymous_msg_item));
                mTextView.setText(R.string.message_att_anonymous_msg_item);
                mType = MsgAttachmentItemType.TYPE_ANONYMOUS_MSG;
                break;
            case MsgAttachmentItemType.TYPE_PERSONAL_CARD:
                mItemIcon.setImageResource(R.drawable.s_msg_name_card);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_personal_card_item));
                mTextView.setText(R.string.message_att_personal_card_item);
                mType = MsgAttachmentItemType.TYPE_PERSONAL_CARD;
                break;
            case MsgAttachmentItemType.TYPE_FILE_SEND:
                mItemIcon.setImageResource(R.drawable.s_msg_atc_send_file);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_file_item));
                mTextView.setText(R.string.message_att_file_item);
                mType = MsgAttachmentItemType.TYPE_FILE_SEND;
                break;
            case MsgAttachmentItemType.TYPE_READ_BURN:
                mItemIcon.setImageResource(R.drawable.s_msg_read_burn);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_read_burn));
                mTextView.setText(WwUtil.getString(R.string.message_att_read_burn));
                mType = MsgAttachmentItemType.TYPE_READ_BURN;
                break;
            case MsgAttachmentItemType.TYPE_DYNAMIC:
                WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
                // The name is built from bytes with the platform's default charset. A label over 5
                // characters is cut to the first 5, so "ABCDEFG" shows "ABCDE", while the content
                // description keeps the full name. An empty name leaves the previous label and
                // description in place, but the icon is still fetched.
                String dynamicPlusName = new String(domainsInfo.ww244GroupPlusName);
                if(!StringUtil.isNullOrEmpty(dynamicPlusName)) {
                    if (dynamicPlusName.length() > 5) {
                        mTextView.setText(dynamicPlusName.substring(0, 5));
                    } else {
                        mTextView.setText(dynamicPlusName);
                    }

                    mItemIcon.setContentDescription(dynamicPlusName);
                }

                MsgAttachmentItemViewHelper.fetchPlusAppIcon(mItemIcon);
                mType = MsgAttachmentItemType.TYPE_DYNAMIC;
                break;
            case MsgAttachmentItemType.TYPE_LOG:
                mItemIcon.setImageResource(R.drawable.s_msg_atc_log);
                mItemIcon.setContentDescription(WwUtil.getString(R.string.message_att_log_item));
                mTextView.setText(R.string.message_att_log_item);
                mType = MsgAttachmentItemType.TYPE_LOG;
                break;
            default:
                mType = MsgAttachmentItemType.TYPE_ERROR;
                break;
        }
    }

    public int getAttachmentType() {
        return mType;
    }

    /**
     * With a null listener, a click shows a long toast reading "item type" followed by the type;
     * the cast holds because the listener is set on this view.
     */
    public void setItemClickListener(OnClickListener listener) {
        OnClickListener l;

        l = (listener == null) ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = "item type " + ((MsgAttachmentItemView) v).getAttachmentType();
                ToastUtil.showToast(text, Toast.LENGTH_LONG);
            }

        } : listener;
        setOnClickListener(l);
    }

    /**
     * Returns null when the badge has not been inflated and shouldShow is false.
     */
    private View getRedPoint(boolean shouldShow) {
        if (mRedPoint == null && shouldShow) {
            mRedPoint = (ImageView) ViewUtil.findViewFromViewStub(this, R.id.vs_attachment_item_unread_icon, R.id.attachment_item_unread_icon);
            mRedPoint.setImageResource(R.drawable.msg_attachment_receipt_new);
        }
        return mRedPoint;
    }

    /**
     * Loads the drawable tinted with the final_color_30 colour.
     */
    private void setIconResource(ImageView v, @DrawableRes int iconResId) {
        v.setImageDrawable(WwUtil.getDrawableWithColor(iconResId, WwUtil.getColor(com.tencent.R.color.final_color_30)));
    }
}
