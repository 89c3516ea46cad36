/*
 * Gathers the shared types for contact selection screens: enums for index data sources and
 * multi-select bar state, constants for forward kinds and forward operation modes, a Parcelable of
 * forward display extras, and three abstract callbacks. Each callback implements
 * IIntentCallback.onCallback as a final adapter. The adapter turns the raw varargs into a canceled
 * flag plus a ContactItem array and passes them to the subclass's onSelectReulst. Any exception
 * the subclass throws is logged and swallowed.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.contact.model.ContactItem;

public class SelectFactoryConstant {
    private static final String TAG = "SelectFactoryConstant";

    public enum IndexDataType {
        Normal,
        RecentContact,
        WechatFriend,
        PhoneFriend,
        GroupMember,
        RawUsers,
        Conversation,
        RawDepartment,
        Customize
    }

    public enum MultiSelectViewState {
        Invisible,
        AlwaysVisible,
        AlwaysGone
    }

    public interface IOnSelectResultProxy {
        void onSelectReulst(Activity activity, boolean isCanceled, ContactItem[] contactItems);
    }

    /**
     * Base for callbacks that need only the picked contacts; hasNext returns false unless a
     * subclass overrides it.
     */
    public static abstract class IOnSelectResult implements IIntentCallback {
        public boolean hasNext() {
            return false;
        }

        @Override // com.tencent.wework.common.intent.IIntentCallback
        public final void onCallback(Activity activity, Object... objects) {
            try {
                // The instanceof test checks the runtime type of the varargs array itself. Results
                // count as a selection only when the caller passes a ContactItem[] directly;
                // separate ContactItem arguments arrive in an Object[] and are reported as
                // canceled with null. A null or empty array is also a cancel.
                if (objects != null && objects.length != 0) {
                    if (!(objects instanceof ContactItem[])) {
                        onSelectReulst(activity, true, null);
                        return;
                    }
                    onSelectReulst(activity, false, (ContactItem[]) objects);
                    return;
                }
                onSelectReulst(activity, true, null);
            } catch (Exception e) {
                Log.w(SelectFactoryConstant.TAG, "onCallback onSelectReulst err: ", e);
            }
        }

        public abstract void onSelectReulst(Activity activity, boolean isCanceled, ContactItem[] contactItems);
    }

    public static class ForwardType {
        public static final int FORWARD_TYPE_FILE = 1;
        public static final int FORWARD_TYPE_FILEID = 2;
        public static final int FORWARD_TYPE_UNKNOWN = 0;
    }

    /**
     * Same dispatch as IOnSelectResult, but forwardOpType is always -1, the value of
     * ForwardOpType.FORWARD_NO_OP.
     */
    public static abstract class IOnForwardSelectResult implements IIntentCallback {
        public boolean hasNext() {
            return false;
        }

        @Override // com.tencent.wework.common.intent.IIntentCallback
        public final void onCallback(Activity activity, Object... objects) {
            try {
                if (objects != null && objects.length != 0) {
                    if (!(objects instanceof ContactItem[])) {
                        onSelectReulst(activity, true, -1, null);
                        return;
                    }
                    onSelectReulst(activity, false, -1, (ContactItem[]) objects);
                    return;
                }
                onSelectReulst(activity, true, -1, null);
            } catch (Exception e) {
                Log.w(SelectFactoryConstant.TAG, "onCallback onSelectReulst err: ", e);
            }
        }

        public abstract void onSelectReulst(Activity activity, boolean isCanceled, int forwardOpType, ContactItem[] contactItems);
    }

    /**
     * Same dispatch again with isHold always false, and the boolean the subclass returns is
     * discarded.
     */
    public static abstract class IOnHoldSelectResult implements IIntentCallback {
        @Override // com.tencent.wework.common.intent.IIntentCallback
        public final void onCallback(Activity activity, Object... objects) {
            try {
                if (objects != null && objects.length != 0) {
                    if (!(objects instanceof ContactItem[])) {
                        onSelectReulst(activity, true, false, null);
                        return;
                    }
                    onSelectReulst(activity, false, false, (ContactItem[]) objects);
                    return;
                }
                onSelectReulst(activity, true, false, null);
            } catch (Exception e) {
                Log.w(SelectFactoryConstant.TAG, "onCallback onSelectReulst err: ", e);
            }
        }

        public abstract boolean onSelectReulst(Activity activity, boolean isCanceled, boolean isHold, ContactItem[] contactItems);
    }

    /**
     * Carries a text suffix value, a user-name suffix string and its colour across a Parcel.
     */
    public static class ForwardParam implements Parcelable {
        public static final Parcelable.Creator<ForwardParam> CREATOR = new Parcelable.Creator<ForwardParam>() {
            @Override // android.os.Parcelable.Creator
            public ForwardParam createFromParcel(Parcel parcel) {
                return new ForwardParam(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public ForwardParam[] newArray(int i) {
                return new ForwardParam[i];
            }
        };
        public int textInfoSuffix;
        public String userNameSuffix;
        public int userNameSuffixColor;

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        public ForwardParam() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them (int, string, int); changing one
         * side without the other shifts every later value.
         */
        protected ForwardParam(Parcel parcel) {
            this.textInfoSuffix = parcel.readInt();
            this.userNameSuffix = parcel.readString();
            this.userNameSuffixColor = parcel.readInt();
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.textInfoSuffix);
            parcel.writeString(this.userNameSuffix);
            parcel.writeInt(this.userNameSuffixColor);
        }
    }

    public static class ForwardOpType {
        public static final int FORWARD_MULTI_SEL = 1;
        public static final int FORWARD_NO_OP = -1;
        public static final int FORWARD_SINGLE_SEL = 0;
    }
}
