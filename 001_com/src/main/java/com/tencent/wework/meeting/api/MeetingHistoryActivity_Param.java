/*
 * Carries the conversation type and ids to the meeting history screen inside an Intent, as a
 * Parcelable stored under the "data" extra; putIntent writes it and parse reads it back.
 */
package com.tencent.wework.meeting.api;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.controller.IntentParam;

public class MeetingHistoryActivity_Param implements Parcelable, IntentParam {
    public int conversationType;
    public long conversationId;
    public long conversationRemoteId;

    public MeetingHistoryActivity_Param() {
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected MeetingHistoryActivity_Param(Parcel in) {
        this.conversationType = in.readInt();
        this.conversationId = in.readLong();
        this.conversationRemoteId = in.readLong();
    }

    public static final Creator<MeetingHistoryActivity_Param> CREATOR = new Creator<MeetingHistoryActivity_Param>() {
        public MeetingHistoryActivity_Param createFromParcel(Parcel source) {
            return new MeetingHistoryActivity_Param(source);
        }

        public MeetingHistoryActivity_Param[] newArray(int size) {
            return new MeetingHistoryActivity_Param[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.conversationType);
        dest.writeLong(this.conversationId);
        dest.writeLong(this.conversationRemoteId);
    }

    public Intent putIntent(Intent intent) {
        // The other param classes here use the same "data" key, so parse must be called on the
        // class that was put.
        intent.putExtra("data",this);
        return intent;
    }

    public static MeetingHistoryActivity_Param parse(Intent intent) {
        MeetingHistoryActivity_Param param=(MeetingHistoryActivity_Param) intent.getParcelableExtra("data");
        // With no "data" extra, callers get a default instance whose type and ids are all zero,
        // never null.
        if(param==null)param=new MeetingHistoryActivity_Param();
        return param;
    }
}
