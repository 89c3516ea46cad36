/*
 * Carries the parameters for creating a to-do from a conversation message or a document between
 * Android components as a Parcelable. The public constructor fills the message and conversation
 * fields. writeToParcel and the Parcel constructor must write and read fields in the same order.
 * The document item is written last through ProtobufUtil. The non-parcelable callback goes through
 * the static field: each write sets it and the next read takes and clears it. It therefore reaches
 * the reader only if nothing else writes in between.
 */
package com.tencent.wework.wedoc.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.utils.ProtobufUtil;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;

public class ToDoCreateFragment_ToDoCreateParam implements Parcelable {
    public static final Parcelable.Creator<ToDoCreateFragment_ToDoCreateParam> CREATOR = new Parcelable.Creator<ToDoCreateFragment_ToDoCreateParam>() {
        public ToDoCreateFragment_ToDoCreateParam createFromParcel(Parcel source) {
            return new ToDoCreateFragment_ToDoCreateParam(source);
        }

        public ToDoCreateFragment_ToDoCreateParam[] newArray(int size) {
            return new ToDoCreateFragment_ToDoCreateParam[size];
        }
    };
    public ICreateCallbackFromWeDoc callbackFromWeDoc;
    public long convId;
    public String convName;
    public int convType;
    public Tcntdoc.QQDocItem docItem;
    public boolean isFromDoubleTap;
    public boolean isFromTodoList;
    public boolean isFromWedoc;
    public long msgId;
    // The callback cannot be parcelled, so it is handed over through this static field.
    static ICreateCallbackFromWeDoc sCallbackFromWeDoc;
    public long alarmTimeStamp;
    public String todoContent;
    public User[] users;

    public interface ICreateCallbackFromWeDoc {
    }

    public enum ConvType {
        Conv_Room,
        Conv_Single,
        Conv_Wx
    }

    /**
     * isFromWedoc, docItem and callbackFromWeDoc are left at false or null here and must be set by
     * the caller. type must be non-null because ordinal() is called on it.
     */
    public ToDoCreateFragment_ToDoCreateParam(String todoContent, long msgId, User[] users, long convId, long alarmTimeStamp, boolean isFromTodoList, String convName, ConvType type, boolean isFromDoubleTap) {
        this.todoContent = todoContent;
        this.msgId = msgId;
        this.users = users;
        this.convId = convId;
        this.alarmTimeStamp = alarmTimeStamp;
        this.isFromTodoList = isFromTodoList;
        this.convName = convName;
        // The type is stored as its ordinal so it can be parcelled as an int. Reordering ConvType
        // would change what stored values and getToDoFromType mean.
        this.convType = type.ordinal();
        this.isFromDoubleTap = isFromDoubleTap;
    }

    /**
     * Returns 1 only for the Conv_Room ordinal. Single, Wx and any unknown int all give 0.
     */
    public static int getToDoFromType(int convType) {
        if (convType == ConvType.Conv_Room.ordinal()) {
            return 1;
        }
        return 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.todoContent);
        dest.writeLong(this.msgId);
        dest.writeLong(this.convId);
        dest.writeLong(this.alarmTimeStamp);
        dest.writeTypedArray(this.users, flags);
        dest.writeByte((byte) (this.isFromTodoList ? 1 : 0));
        dest.writeString(this.convName);
        dest.writeInt(this.convType);
        dest.writeByte((byte) (this.isFromDoubleTap ? 1 : 0));
        dest.writeByte((byte) (this.isFromWedoc ? 1 : 0));
        ProtobufUtil.writeToParcel(dest, this.docItem);
        // Each write overwrites the pending callback, so a second write before the matching read
        // replaces the first callback.
        sCallbackFromWeDoc = this.callbackFromWeDoc;
    }

    protected ToDoCreateFragment_ToDoCreateParam(Parcel in) {
        this.todoContent = in.readString();
        this.msgId = in.readLong();
        this.convId = in.readLong();
        this.alarmTimeStamp = in.readLong();
        this.users = in.createTypedArray(User.CREATOR);
        this.isFromTodoList = in.readByte() != 0;
        this.convName = in.readString();
        this.convType = in.readInt();
        this.isFromDoubleTap = in.readByte() != 0;
        this.isFromWedoc = in.readByte() != 0;
        this.callbackFromWeDoc = sCallbackFromWeDoc;
        // Clearing it here means a second object read from the same handoff gets a null callback.
        sCallbackFromWeDoc = null;
        this.docItem = ProtobufUtil.createFromParcel(in, Tcntdoc.QQDocItem.class);
    }
}
