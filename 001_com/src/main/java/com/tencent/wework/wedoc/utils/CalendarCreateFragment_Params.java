/*
 * Parcelable arguments for the calendar creation fragment. An occurrence is stored as
 * protobuf-nano bytes after its attendee list is emptied, alongside edit and NLP flags, start and
 * end stamps, subject, conversation id and entry type. The four constructors differ only in which
 * of convId, fromType and the end stamp they take; missing ones default to -1, -1 and
 * FROM_TYPE_OTHER. Parcel reading and writing must keep the same field order, which differs from
 * declaration order.
 */
package com.tencent.wework.wedoc.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.MessageNano;
import com.tencent.weworklocal.foundation.model.pb.CalendarCgi;
import com.tencent.weworklocal.foundation.model.pb.WwCalendar;

public class CalendarCreateFragment_Params implements Parcelable {
    /**
     * Serialized occurrence without attendees; null when the constructor received a null
     * occurrence.
     */
    public byte[] data;
    public boolean isEditCalendar;
    public long selectedDateStamp;
    public long selectedEndDateStamp;/* 选中的结束时间戳 */
    public boolean needNLPRecognize;
    public String subject; /* 日程主题 */
    public long convId = -1; /* 会话id */
    public int fromType; /* 入口来源 */

    /**
     * Minimal form: no conversation, no end stamp, entry type FROM_TYPE_OTHER.
     */
    public CalendarCreateFragment_Params(WwCalendar.CalOccurrence occurrence, boolean isEditCalendar, long selectedDateStamp, boolean needNLPRecognize, String subject) {
        this.data = filterAttendees(occurrence);
        this.isEditCalendar = isEditCalendar;
        this.selectedDateStamp = selectedDateStamp;
        this.needNLPRecognize = needNLPRecognize;
        this.subject = subject;
        this.selectedEndDateStamp = -1;
        this.convId = -1;
        this.fromType = CalendarCreateFragment_FromType.FROM_TYPE_OTHER;
    }

    /**
     * Same as the minimal form but records the conversation id; entry type stays FROM_TYPE_OTHER.
     */
    public CalendarCreateFragment_Params(WwCalendar.CalOccurrence occurrence, boolean isEditCalendar, long selectedDateStamp, boolean needNLPRecognize, String subject, long convId) {
        this.data = filterAttendees(occurrence);
        this.isEditCalendar = isEditCalendar;
        this.selectedDateStamp = selectedDateStamp;
        this.needNLPRecognize = needNLPRecognize;
        this.subject = subject;
        this.convId = convId;
        this.selectedEndDateStamp = -1;
        this.fromType = CalendarCreateFragment_FromType.FROM_TYPE_OTHER;
    }

    /**
     * Records the entry type; conversation id and end stamp stay -1.
     */
    public CalendarCreateFragment_Params(WwCalendar.CalOccurrence occurrence, boolean isEditCalendar, long selectedDateStamp, boolean needNLPRecognize, String subject, int fromType) {
        this.data = filterAttendees(occurrence);
        this.isEditCalendar = isEditCalendar;
        this.selectedDateStamp = selectedDateStamp;
        this.needNLPRecognize = needNLPRecognize;
        this.subject = subject;
        this.convId = -1;
        this.fromType = fromType;
        this.selectedEndDateStamp = -1;
    }

    /**
     * Only constructor that sets an explicit end stamp instead of -1.
     */
    public CalendarCreateFragment_Params(WwCalendar.CalOccurrence occurrence, boolean isEditCalendar, long selectedDateStamp, long endDateStamp, boolean needNLPRecognize, String subject, int fromType) {
        this.data = filterAttendees(occurrence);
        this.isEditCalendar = isEditCalendar;
        this.selectedDateStamp = selectedDateStamp;
        this.selectedEndDateStamp = endDateStamp;
        this.needNLPRecognize = needNLPRecognize;
        this.subject = subject;
        this.convId = -1;
        this.fromType = fromType;
    }

    /**
     * Replaces the attendees with an empty array on the caller's own occurrence object, so the
     * caller sees the change too, then serializes it. A null occurrence yields null data; an
     * occurrence with a null event is serialized unchanged.
     */
    private byte[] filterAttendees(WwCalendar.CalOccurrence occurrence) {
        if (occurrence != null && occurrence.event != null) {
            occurrence.event.attendees = new CalendarCgi.Attendees[0];
        }
        return occurrence == null ? null : MessageNano.toByteArray(occurrence);
    }

    protected CalendarCreateFragment_Params(Parcel in) {
        // A null byte array written by writeByteArray comes back as null from createByteArray, so
        // data keeps its null meaning across the parcel.
        data = in.createByteArray();
        isEditCalendar = in.readByte() != 0;
        selectedDateStamp = in.readLong();
        needNLPRecognize = in.readByte() != 0;
        subject = in.readString();
        convId = in.readLong();
        fromType = in.readInt();
        // The end stamp is last here and last in writeToParcel; both must move together if fields
        // are added.
        selectedEndDateStamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
        dest.writeByte((byte) (isEditCalendar ? 1 : 0));
        dest.writeLong(selectedDateStamp);
        dest.writeByte((byte) (needNLPRecognize ? 1 : 0));
        dest.writeString(subject);
        dest.writeLong(convId);
        dest.writeInt(fromType);
        // Booleans go as single bytes 1 or 0; the reader treats non-zero as true.
        dest.writeLong(selectedEndDateStamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CalendarCreateFragment_Params> CREATOR = new Creator<CalendarCreateFragment_Params>() {
        @Override
        public CalendarCreateFragment_Params createFromParcel(Parcel in) {
            return new CalendarCreateFragment_Params(in);
        }

        @Override
        public CalendarCreateFragment_Params[] newArray(int size) {
            return new CalendarCreateFragment_Params[size];
        }
    };
}
