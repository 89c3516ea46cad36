/*
 * Carries a meeting id, a byte-array message, and the conversation type and ids through an Intent
 * as a Parcelable under the "data" extra. It uses the same parcel layout as the creator variant;
 * putIntent stores it and parse reads it back.
 */
package com.tencent.wework.meeting.api;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.controller.IntentParam;

public class ViewMeetingByUserActivity_Param implements Parcelable, IntentParam {
    public long meetingId;
    public byte[] showMeetingAppointMsg;
    public int conversationType;
    public long conversationId;
    public long conversationRemoteId;

    public ViewMeetingByUserActivity_Param() {
    }
    /**
     * Reads in the order writeToParcel writes, with meetingId and the byte array after the three
     * conversation fields; reordering either side corrupts the values.
     */
    protected ViewMeetingByUserActivity_Param(Parcel in) {
        this.conversationType = in.readInt();
        this.conversationId = in.readLong();
        this.conversationRemoteId = in.readLong();
        this.meetingId = in.readLong();
        this.showMeetingAppointMsg = in.createByteArray();
    }

    public static final Creator<ViewMeetingByUserActivity_Param> CREATOR = new Creator<ViewMeetingByUserActivity_Param>() {
        public ViewMeetingByUserActivity_Param createFromParcel(Parcel source) {
            return new ViewMeetingByUserActivity_Param(source);
        }

        public ViewMeetingByUserActivity_Param[] newArray(int size) {
            return new ViewMeetingByUserActivity_Param[size];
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
        // A null array is written as null and comes back as null from createByteArray.
        dest.writeByteArray(this.showMeetingAppointMsg);
    }

    public Intent putIntent(Intent intent) {
        intent.putExtra("data",this);
        return intent;
    }

    public static ViewMeetingByUserActivity_Param parse(Intent intent) {
        ViewMeetingByUserActivity_Param param=(ViewMeetingByUserActivity_Param) intent.getParcelableExtra("data");
        // The cast throws ClassCastException if another Parcelable type sits under "data"; a
        // missing extra yields a default instance with zero values and a null array.
        if(param==null)param=new ViewMeetingByUserActivity_Param();
        return param;
    }
}
