/*
 * Carries a conversation's type and ids, a remark, a source code and a recognition flag to the
 * meeting-creation screen inside an Intent, stored as a Parcelable under the extra key "data". The
 * Parcel constructor must read the fields in exactly the order that writeToParcel writes them.
 * parse falls back to a default instance when the extra is absent.
 */
package com.tencent.wework.multitalk.controller.meeting.api;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.controller.IntentParam;

public class CreateMeetingActivity_Param implements Parcelable, IntentParam {

    /*************  Parcelable  ***************/

    public int conversationType;
    public long conversationId;
    public long conversationRemoteId;
    public String remark;
    public int fromType;
    public boolean needNLPRecognize;

    public CreateMeetingActivity_Param() {
    }


    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType);
        dest.writeLong(conversationId);
        dest.writeLong(conversationRemoteId);

        dest.writeString(remark);
        dest.writeInt(fromType);
        // The flag is written as one byte, 1 or 0, and the constructor turns it back with != 0.
        dest.writeByte((byte) (needNLPRecognize ? 1 : 0));
    }

    protected CreateMeetingActivity_Param(Parcel in) {
        conversationType = in.readInt();
        conversationId = in.readLong();
        conversationRemoteId = in.readLong();

        // A null remark is written as null and read back as null.
        remark = in.readString();
        fromType = in.readInt();
        needNLPRecognize = in.readByte() != 0;
    }

    public static final Creator<CreateMeetingActivity_Param> CREATOR = new Creator<CreateMeetingActivity_Param>() {
        @Override
        public CreateMeetingActivity_Param createFromParcel(Parcel in) {
            return new CreateMeetingActivity_Param(in);
        }

        @Override
        public CreateMeetingActivity_Param[] newArray(int size) {
            return new CreateMeetingActivity_Param[size];
        }
    };

    /*************  IntentParam  ***************/

    @Override
    public Intent putIntent(Intent intent) {
        intent.putExtra("data", this);
        return intent;
    }

    public static CreateMeetingActivity_Param parse(final Intent intent) {
        CreateMeetingActivity_Param data = intent.getParcelableExtra("data");
        // A missing extra gives zero ids, a null remark and a false flag, so callers never receive
        // null.
        return data == null ? new CreateMeetingActivity_Param() : data;
    }
}
