package com.tencent.wework.wedoc.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarCreateActivity_Params implements Parcelable {
    public CalendarCreateFragment_Params calendarParams;
    public ToDoCreateFragment_ToDoCreateParam todoParams;
    public String pageMode = CalendarCreateActivity_PageMode.CALENDAR_TODO_SWITCH_PAGE;
    public boolean needAnimation = true;

    public CalendarCreateActivity_Params() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side alone
     * would shift every later field. Each nested parcelable is read with its own class's loader
     * and may come back null.
     */
    protected CalendarCreateActivity_Params(Parcel in) {
        calendarParams = in.readParcelable(CalendarCreateFragment_Params.class.getClassLoader());
        todoParams = in.readParcelable(ToDoCreateFragment_ToDoCreateParam.class.getClassLoader());
        pageMode = in.readString();
        needAnimation = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(calendarParams, flags);
        dest.writeParcelable(todoParams, flags);
        dest.writeString(pageMode);
        // The boolean travels as one byte, 1 or 0, and the reading constructor treats any non-zero
        // byte as true.
        dest.writeByte((byte) (needAnimation ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CalendarCreateActivity_Params> CREATOR = new Creator<CalendarCreateActivity_Params>() {
        @Override
        public CalendarCreateActivity_Params createFromParcel(Parcel in) {
            return new CalendarCreateActivity_Params(in);
        }

        @Override
        public CalendarCreateActivity_Params[] newArray(int size) {
            return new CalendarCreateActivity_Params[size];
        }
    };
}
