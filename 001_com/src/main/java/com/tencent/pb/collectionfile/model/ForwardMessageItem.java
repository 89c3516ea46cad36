/*
 * Holds a forwarded message together with its sender id and three display flags, exposed through
 * plain getters and setters. Equality goes by user id and falls back to the message name when both
 * ids are zero.
 */
package com.tencent.pb.collectionfile.model;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class ForwardMessageItem {
    private WwRichmessage.ForwardMessage mForwardMessage = null;
    /**
     * Zero stands for "no user id"; equals then compares message names instead.
     */
    private long mUserId = 0L;
    private boolean mLeftDividerVisible = true;
    private boolean mRightDividerVisible = true;
    private boolean mHasPhotoImage = true;

    public long getUserId() {
        return this.mUserId;
    }

    public void setUserId(long userId) {
        this.mUserId = userId;
    }

    public WwRichmessage.ForwardMessage getForwardMessage() {
        return this.mForwardMessage;
    }

    public void setForwardMessage(WwRichmessage.ForwardMessage message) {
        this.mForwardMessage = message;
    }

    public boolean isLeftDividerVisible() {
        return this.mLeftDividerVisible;
    }

    public void setLeftDividerVisible(boolean leftDividerVisible) {
        this.mLeftDividerVisible = leftDividerVisible;
    }

    public boolean isRightDividerVisible() {
        return this.mRightDividerVisible;
    }

    public void setRightDividerVisible(boolean rightDividerVisible) {
        this.mRightDividerVisible = rightDividerVisible;
    }

    public boolean isHasPhotoImage() {
        return this.mHasPhotoImage;
    }

    public void setHasPhotoImage(boolean hasPhotoImage) {
        this.mHasPhotoImage = hasPhotoImage;
    }

    @Override
    public boolean equals(Object t) {
        // Objects of other types go to Object.equals, which compares identity.
        if (!(t instanceof ForwardMessageItem)) {
            return super.equals(t);
        }
        // Example: ids 5 and 0 are unequal, and ids 5 and 5 are equal whatever the messages; only
        // two zero ids lead to comparing mForwardMessage.name.
        if (getUserId() != 0) {
            return getUserId() == ((ForwardMessageItem) t).getUserId();
        } else {
            if (((ForwardMessageItem) t).getUserId() != 0) {
                return getUserId() == ((ForwardMessageItem) t).getUserId();
            }
            // Both items need a non-null mForwardMessage here, since its name field is read
            // directly.
            return TextUtil.equalsString(this.mForwardMessage.name, ((ForwardMessageItem) t).mForwardMessage.name);
        }
    }
}
