/*
 * Holds one conversation member's user together with join time, ban type, nickname and display
 * order, built either from raw values or from a protobuf ConvMember.
 */
package com.tencent.weworklocal.foundation.model;

import com.tencent.weworklocal.foundation.model.pb.WwConversation;

public class ConversationMember {
    private User mUser;
    private long mJoinTime;
    private int mBanType;
    private String mNickName;
    private int mDispOrder;

    public ConversationMember(User user, User invitor, long joinTime, int banType, String nickName, int dispOrder) {
        mUser = user;
        // Multiplies joinTime by 1000, so 5 is stored as 5000. The ConvMember constructor copies
        // joinTime unchanged.
        mJoinTime = joinTime * 1000;
        mBanType = banType;
        mNickName = nickName;
        mDispOrder = dispOrder;
    }

    @Override
    public String toString() {
        // Prints only the user and the join time.
        StringBuilder buffer = new StringBuilder();
        buffer.append("ConversationMember ");

        buffer.append(" ");
        buffer.append(getUser());

        buffer.append(" mJoinTime: ");
        buffer.append(mJoinTime);
        return buffer.toString();
    }

    public ConversationMember(User user, WwConversation.ConvMember convMember) {
        this.mUser = user;
        this.mJoinTime = convMember.joinTime;
        this.mBanType = convMember.banType;
        // Builds a new String from the protobuf nickName field.
        this.mNickName = new String(convMember.nickName);
    }

    public User getUser() {
        return mUser;
    }

    public long getJoinTime() {
        return mJoinTime;
    }

    public int getBanType() {
        return mBanType;
    }

    public String getNickName() {
        return mNickName;
    }

    public int getDispOrder() {
        return mDispOrder;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public interface ConversationMemberBanType {
        int BAN_TYPE_DEFAULT = 0;
        int BAN_TYPE_PASS = 2;
        int BAN_TYPE_STOP = 1;
    }

}
