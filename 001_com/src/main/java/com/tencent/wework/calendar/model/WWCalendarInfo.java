/*
 * Carries one calendar event (ids, subject, colour label, start/end/remind times, privacy,
 * attendee and rejecter id arrays, remark, corp, version and all-day flag) and moves it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must stay in
 * lockstep: same fields, same order, same types. The nested CalendarLabel is written through its
 * own Parcelable support. The CREATOR fields let Parcel rebuild both classes. Beyond that, the
 * class is plain getters and setters over mutable state.
 */
package com.tencent.wework.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class WWCalendarInfo implements Parcelable {
    public static final int PERMISSION_DELETE = 0;
    public static final int PERMISSION_ADD    = 1;

    public static final int TYPE_OPEN    = 0; // 选项为公开(所有人可见)
    public static final int TYPE_PRIVATE = 1; // 选项为私有(仅自己和协助管理员可见)

    private long          calendarId;
    private long          creator;
    private String        subject;
    private CalendarLabel calendarLabel;
    private long          startTime;
    private long          endTime;
    private long          remindTime;    // 设置提醒时间
    /**
     * This default applies only to the no-arg constructor; the full and Parcel constructors
     * overwrite it.
     */
    private int           privacyType = TYPE_OPEN; // 日程公开性  0-公开|1-私有
    /**
     * Arrays are stored and returned by reference in the constructor, getters and setters, so a
     * caller that edits an array it passed in or got back changes this object too.
     */
    private long[]        attendantList; // 参与人列表
    private String        remark;
    private long          corpId;
    private int           version;
    private boolean       isAllDay;      // 是否全天事件
    private long[]        rejecterList;  // 日程拒绝者列表
    /**
     * Left out of the full constructor, toString and the parcel format, so a copy rebuilt from a
     * Parcel always has false here, whatever the sender held.
     */
    private boolean       isFromSyncSys = false;

    @Override
    public String toString() {
        // A null label prints "null" for both colour and name instead of throwing, and
        // Arrays.toString prints "null" for a null array; isAllDay and isFromSyncSys are not
        // included.
        return "calendarId:" + calendarId
                + ", creator:" + creator
                + ", subject:" + subject
                + ", calendarLabel color:" + (null == calendarLabel ? "null" : calendarLabel.labelColor)
                + ", calendarLabel labelName:" + (null == calendarLabel ? "null" : calendarLabel.labelName)
                + ", startTime:" + startTime
                + ", endTime:" + endTime
                + ", remindTime:" + remindTime
                + ", privacyType:" + privacyType
                + ", attendantList:" + Arrays.toString(attendantList)
                + ", remark:" + remark
                + ", corpId:" + corpId
                + ", version:" + version
                + ", rejecterList:" + Arrays.toString(rejecterList);
    }

    /**
     * Leaves fields at Java defaults (0, null, false), except privacyType, which starts as
     * TYPE_OPEN.
     */
    public WWCalendarInfo() {
    }

    /**
     * Assigns every field except isFromSyncSys, which stays false; privacyType is taken as given,
     * with no check against TYPE_OPEN or TYPE_PRIVATE.
     */
    public WWCalendarInfo(final long        calendarId
            , final long                    creator
            , final String                  subject
            , final CalendarLabel           calendarLabel
            , final long                    startTime
            , final long                    endTime
            , final long                    remindTime
            , final int                     privacyType
            , final long[]                  attendantList
            , final String                  remark
            , final long                    corpId
            , final int                     version
            , final boolean                 isAllDay
            , final long[]                  rejecterList

    ) {
        this.calendarId = calendarId;
        this.creator = creator;
        this.subject = subject;
        this.calendarLabel = calendarLabel;
        this.startTime = startTime;
        this.endTime = endTime;
        this.remindTime = remindTime;
        this.privacyType = privacyType;
        this.attendantList = attendantList;
        this.remark = remark;
        this.corpId = corpId;
        this.version = version;
        this.isAllDay = isAllDay;
        this.rejecterList = rejecterList;
    }

    /**
     * Reads fields in exactly the order and types writeToParcel wrote them; adding, removing or
     * reordering a field on one side only would shift every later read and corrupt the object.
     */
    protected WWCalendarInfo(Parcel in) {
        calendarId = in.readLong();
        creator = in.readLong();
        subject = in.readString();
        // Uses CalendarLabel's class loader so readParcelable can find its CREATOR; a label
        // written as null comes back null.
        calendarLabel = in.readParcelable(CalendarLabel.class.getClassLoader());
        startTime = in.readLong();
        endTime = in.readLong();
        remindTime = in.readLong();
        privacyType = in.readInt();
        // createLongArray returns null when a null array was written, so null attendee or rejecter
        // lists survive the trip.
        attendantList = in.createLongArray();
        remark = in.readString();
        corpId = in.readLong();
        version = in.readInt();
        // The boolean travels as one byte written as 1 or 0; any nonzero byte reads as true.
        isAllDay = in.readByte() != 0;
        rejecterList = in.createLongArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(calendarId);
        dest.writeLong(creator);
        dest.writeString(subject);
        // writeParcelable records the label's class name before its contents, which readParcelable
        // needs in order to pick CalendarLabel.CREATOR.
        dest.writeParcelable(calendarLabel, flags);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(remindTime);
        dest.writeInt(privacyType);
        dest.writeLongArray(attendantList);
        dest.writeString(remark);
        dest.writeLong(corpId);
        dest.writeInt(version);
        dest.writeByte((byte) (isAllDay ? 1 : 0));
        dest.writeLongArray(rejecterList);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public CalendarLabel getCalendarLabel() {
        return calendarLabel;
    }

    public void setCalendarLabel(CalendarLabel calendarLabel) {
        this.calendarLabel = calendarLabel;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    public long[] getAttendantList() {
        return attendantList;
    }

    public void setAttendantList(long[] attendantList) {
        this.attendantList = attendantList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCorpId() {
        return corpId;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public long[] getRejecterList() {
        return rejecterList;
    }

    public void setRejecterList(long[] rejecterList) {
        this.rejecterList = rejecterList;
    }

    public void setFromSyncSys(final boolean isFlag) {
        this.isFromSyncSys = isFlag;
    }

    public boolean getFromSyncSys() {
        return isFromSyncSys;
    }

    /**
     * Colour-and-name tag for an event, parcelled as the int colour and then the name string, the
     * same order its Parcel constructor reads.
     */
    public static class CalendarLabel implements Parcelable {
        public int    labelColor;
        public String labelName;

        public CalendarLabel() {
        }

        public int getLabelColor() {
            return labelColor;
        }

        public void setLabelColor(int labelColor) {
            this.labelColor = labelColor;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        protected CalendarLabel(Parcel in) {
            labelColor = in.readInt();
            labelName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(labelColor);
            dest.writeString(labelName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable in the outer class's Parcel constructor needs this to rebuild labels.
         */
        public static final Creator<CalendarLabel> CREATOR = new Creator<CalendarLabel>() {
            @Override
            public CalendarLabel createFromParcel(Parcel in) {
                return new CalendarLabel(in);
            }

            @Override
            public CalendarLabel[] newArray(int size) {
                return new CalendarLabel[size];
            }
        };
    }

    /**
     * Android uses this to rebuild WWCalendarInfo from a Parcel; it delegates to the protected
     * Parcel constructor, and newArray returns arrays filled with nulls.
     */
    public static final Creator<WWCalendarInfo> CREATOR = new Creator<WWCalendarInfo>() {
        @Override
        public WWCalendarInfo createFromParcel(Parcel in) {
            return new WWCalendarInfo(in);
        }

        @Override
        public WWCalendarInfo[] newArray(int size) {
            return new WWCalendarInfo[size];
        }
    };

    public boolean isDiff(WWCalendarInfo info) {
        return false;
    }

    public void isAllDayTest() {
    }
}
