/*
 * Static helpers for name-card features: detecting name-card link messages, reading single fields
 * from a BusinessCard, comparing shared-card comments, rotating a card image and checking that a
 * contact can be shown. Each message check is gated first by a WwConfig switch, so with the switch
 * off it answers false without looking at the message. The MessageItem overloads go further only
 * for content type 13, and then delegate to the LinkMessage overloads. Switch groups mutable
 * static boolean flags, all false by default.
 */
package com.tencent.wework.namecard.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.List;

public class NameCards {
    public static final int BUSINESSID_TYPE_NAME_CARD = 10040;
    public static final boolean DEV_IS_SHOW_NAME_CARD_ENTRY = false;
    public static final boolean DEV_IS_SHOW_NAME_CARD_WALL_ENTRY = false;

    public static boolean isNameCardLinkMessage(WwRichmessage.LinkMessage linkMessage) {
        if (!WwConfig.IS_OPEN_NAME_CARD_WALL || linkMessage == null) {
            return false;
        }
        // True only when the link message carries the cARDSHAREDMESSAGE extension.
        return linkMessage.hasExtension(WwRichmessage.cARDSHAREDMESSAGE);
    }

    public static boolean isNameCardLinkMessage(MessageItem messageItem) {
        // messageItem itself is dereferenced without a null check, so callers must pass a non-null
        // item; only the link message is null-checked later.
        if (!WwConfig.IS_OPEN_NAME_CARD_WALL || messageItem.getContentType() != 13) {
            return false;
        }
        return isNameCardLinkMessage(messageItem.getLinkMessage());
    }

    public static boolean isNameCardStackLinkMessage(WwRichmessage.LinkMessage linkMessage) {
        if (!WwConfig.IS_OPEN_NAME_CARD_STACK || linkMessage == null) {
            return false;
        }
        if (linkMessage.hasExtension(WwRichmessage.cARDSHAREDMESSAGE)) {
            return false;
        }
        return false;
    }

    public static boolean isNameCardStackLinkMessage(MessageItem messageItem) {
        // Same gating as isNameCardLinkMessage(MessageItem), but behind the name-card stack
        // switch.
        if (!WwConfig.IS_OPEN_NAME_CARD_STACK || messageItem.getContentType() != 13) {
            return false;
        }
        return isNameCardStackLinkMessage(messageItem.getLinkMessage());
    }

    @NonNull
    public static String getName(BusinessCard businessCard) {
        // These three getters differ only in the field type number they pass to getOneFieldValue.
        return getOneFieldValue(businessCard, 1);
    }

    @NonNull
    public static String getCorpName(BusinessCard businessCard) {
        return getOneFieldValue(businessCard, 2);
    }

    @NonNull
    public static String getPositionStr(BusinessCard businessCard) {
        return getOneFieldValue(businessCard, 3);
    }

    // Returns the first value of the given field, or "" if there is none.
    @NonNull
    private static String getOneFieldValue(BusinessCard businessCard, int fieldType) {
        if (businessCard == null) {
            return "";
        }
        List<WwBusinesscard.FieldInfo> fieldList = businessCard.getFieldList(fieldType);
        // Only the first entry is used, and its bytes become a String with the platform default
        // charset.
        return (fieldList == null || fieldList.isEmpty()) ? "" : new String(fieldList.get(0).fieldValue);
    }

    public static boolean isSameComment(WwBusinesscard.SharedCardComment sharedCardComment, WwBusinesscard.SharedCardComment sharedCardComment2) {
        if (sharedCardComment == null) {
            return false;
        }
        if (sharedCardComment2 == null) {
            return false;
        }
        // Equal only when both comments are non-null and both corpId and id of commentId match by
        // ==.
        return sharedCardComment.commentId.corpId == sharedCardComment2.commentId.corpId && sharedCardComment.commentId.id == sharedCardComment2.commentId.id;
    }

    public static class Switch {
        public static boolean DEBUG_IS_FORCE_NOT_IN_CARD_SUPPLY_CORP = false;
        public static boolean IsMockAllNameCardWasDeleted = false;
        public static boolean IsMockScanUploadFailure = false;
    }

    public static Bitmap handleCardImage(BitmapDrawable bitmapDrawable, int degree) {
        if (bitmapDrawable == null) {
            return null;
        }
        // A null drawable gives null; otherwise the drawable's bitmap and the degree go straight
        // to ImageUtils.rotaingImageView.
        return ImageUtils.rotaingImageView(degree, bitmapDrawable.getBitmap());
    }

    public static boolean isValidUser(ContactItem contactItem) {
        if (contactItem == null) {
            return false;
        }
        if (contactItem.getUser() == null) {
            return false;
        }
        CharSequence contactListMainText = contactItem.getContactListMainText(false);
        // Valid when either the main list text or the suffix is non-empty. Neither is trimmed, so
        // whitespace-only text counts as present.
        return !TextUtil.isNullOrEmptyWithoutTrim(contactListMainText) || !TextUtil.isNullOrEmptyWithoutTrim(contactItem.getMainTextSuffix());
    }
}
