/*
 * Wraps a conversation's local id so it can be compared with zero, copied from another id and
 * passed through an Android Parcel. Zero is the empty value: it is the field's default, `isEmpty`
 * tests for it and `clear` restores it. The Parcel constructor and `writeToParcel` each handle
 * exactly one long, so both must change together if a field is added.
 */
package com.tencent.wework.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.msg.model.ConversationItem.ConversationID;

public interface ConversationItemDefine {

    public static class ConversationBaseID extends com.tencent.weworklocal.msg.api.ConversationID implements Parcelable {
        private long mConversationLocalId = 0L;

        public ConversationBaseID(final long conversationLocalId) {
            mConversationLocalId = conversationLocalId;
        }

        public long getConversationLocalId() {
            return mConversationLocalId;
        }

        public void setConversationLocalId(final long conversationLocalId) {
            mConversationLocalId = conversationLocalId;
        }

        public boolean isEmpty() {
            return 0L == mConversationLocalId;
        }

        public void clear() {
            mConversationLocalId = 0L;
        }

        /**
         * A null argument leaves the current id unchanged. Returns this so the call can be
         * chained.
         */
        public ConversationBaseID copyFrom(final ConversationID id) {
            if (null != id) {
                this.mConversationLocalId = id.getConversationLocalId();
            }

            return this;
        }

        public static final Creator<ConversationBaseID> CREATOR = new Creator<ConversationBaseID>() {

            @Override
            public ConversationBaseID createFromParcel(final Parcel source) {
                return new ConversationBaseID(source);
            }

            @Override
            public ConversationBaseID[] newArray(final int size) {
                return new ConversationBaseID[size];
            }

        };

        /**
         * Must read fields in the same order `writeToParcel` writes them, which today is just the
         * single long.
         */
        protected ConversationBaseID(final Parcel in) {
            mConversationLocalId = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeLong(mConversationLocalId);
        }
    }

}
