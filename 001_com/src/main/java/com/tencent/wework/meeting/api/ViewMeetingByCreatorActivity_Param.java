/*
 * Packs a meeting id, a message held as raw bytes, and the conversation type and ids into a
 * Parcelable carried in an Intent under the "data" extra. putIntent stores it and parse recovers
 * it. The parcel constructor and writeToParcel must agree on field order.
 */
package com.tencent.wework.meeting.api;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.controller.IntentParam;

public class ViewMeetingByCreatorActivity_Param implements Parcelable, IntentParam {
    public long meetingId;
    public byte[] showMeetingAppointMsg;
    public int conversationType;
    public long conversationId;
    public long conversationRemoteId;

    public ViewMeetingByCreatorActivity_Param() {
    }
    /**
     * Parcel order is conversationType, conversationId, conversationRemoteId, meetingId, then the
     * byte array, which differs from the declaration order; it must match writeToParcel.
     */
    protected ViewMeetingByCreatorActivity_Param(Parcel in) {
        this.conversationType = in.readInt();
        this.conversationId = in.readLong();
        this.conversationRemoteId = in.readLong();
        this.meetingId = in.readLong();
        // If a null array was written, createByteArray returns null here, so showMeetingAppointMsg
        // may be null after a round trip.
        this.showMeetingAppointMsg = in.createByteArray();
    }

    public static final Creator<ViewMeetingByCreatorActivity_Param> CREATOR = new Creator<ViewMeetingByCreatorActivity_Param>() {
        public ViewMeetingByCreatorActivity_Param createFromParcel(Parcel source) {
            return new ViewMeetingByCreatorActivity_Param(source);
        }

        public ViewMeetingByCreatorActivity_Param[] newArray(int size) {
            return new ViewMeetingByCreatorActivity_Param[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.conversationType);
        dest.writeLong(this.conversationId);
        dest.writeLong(this.conversationRemoteId);
        dest.writeLong(this.meetingId);
        dest.writeByteArray(this.showMeetingAppointMsg);
    }

    public Intent putIntent(Intent intent) {
        intent.putExtra("data",this);
        return intent;
    }

    public static ViewMeetingByCreatorActivity_Param parse(Intent intent) {
        ViewMeetingByCreatorActivity_Param param=(ViewMeetingByCreatorActivity_Param) intent.getParcelableExtra("data");
        // A missing extra gives an instance with zero ids and a null byte array.
        if(param==null)param=new ViewMeetingByCreatorActivity_Param();
        return param;
    }
}
