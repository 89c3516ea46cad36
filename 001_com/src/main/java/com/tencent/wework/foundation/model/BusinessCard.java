/*
 * Wraps a native business card and keeps two lazily parsed caches: the card itself and its
 * shared-state record. Each request method reads native bytes only while its cache is empty or
 * marked changed. The internal native observer, created on the first AddObserver, marks both
 * caches changed and forwards OnUpdate to the weakly held outside observers. equals and hashCode
 * both use the card id's id and gid, so they agree. The class can be parcelled: a native copy of
 * the handle travels in the parcel, and the receiving object takes ownership of it.
 */
package com.tencent.wework.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.common.WeakObserverList;
import com.tencent.wework.foundation.model.pb.WwBusinesscard;
import com.tencent.wework.foundation.observer.IBusinessCardObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusinessCard extends NativeHandleHolder implements Parcelable {

    public static final String TAG = "BusinessCard";
    /**
     * Created once, when the first outside observer is added, and released only in finalize.
     */
    private BusinessCardObserverInternal mInternalObserver;
    private WeakObserverList<IBusinessCardObserver> mOutObservers = new WeakObserverList<>();
    private WwBusinesscard.BusinessCard mBusinessCard = null;
    private WwBusinesscard.SharedBusinessCard mSharedBusinessCard = null;

    /**
     * Written to the parcel as an empty string when null, so an unparcelled card always has a
     * non-null path.
     */
    public String localImagePath = "";

    /**
     * Each cache has its own flag. A successful refresh by a request method clears only its own
     * flag.
     */
    private boolean mInfoChanged = true;
    private boolean mSharedInfoChanged = true;

    /**
     * Adopts the handle from the parcel as it is, without copying. writeToParcel already wrote a
     * fresh native copy for the receiver to own.
     */
    public BusinessCard(Parcel in) {
        init(in.readLong());
        localImagePath = in.readString();
    }

    public BusinessCard(long handle) {
        init(handle);
    }

    public static final Creator<BusinessCard> CREATOR = new Creator<BusinessCard>() {
        @Override
        public BusinessCard createFromParcel(Parcel in) {
            return new BusinessCard(in);
        }

        @Override
        public BusinessCard[] newArray(int size) {
            return new BusinessCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each parcel write makes a new native copy, so the sender and the receiver each hold their
     * own handle.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(nativeCopy(mNativeHandle));
        dest.writeString(localImagePath == null ? "" : localImagePath);

    }

    private native long nativeCopy(long handle);

    private native byte[] nativeGetBusinessCardInfo();

    private native byte[] nativeGetSharedBusinessCardInfo();

    private native byte[] nativeGetLogoImgBase64String();

    private native void nativeSetInfo(byte[] data);

    private native void nativeAddObserver(BusinessCardObserverInternal observer);

    private native void nativeRemoveObserver(BusinessCardObserverInternal observer);


    /**
     * Unlike the other wrappers, it does not check for a zero handle.
     */
    private void init(long handle) {
        mNativeHandle = handle;
    }

    /**
     * The work is always posted to the main thread. The observer is unregistered before it is
     * freed, and both happen before the card's own handle is freed.
     */
    @Override
    protected void finalize() {
        if (mNativeHandle != 0) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (mInternalObserver != null) {
                        nativeRemoveObserver(mInternalObserver);

                        mInternalObserver.Free(57);
                        mInternalObserver = null;
                    }

                    Free(55);
                    mNativeHandle = 0;
                }
            };
            ThreadUtils.runOnMainThreadAtTime(r);
        }
    }

    /**
     * Returns a new native handle. The caller must take ownership of it.
     */
    protected long copy() {
        return nativeCopy(mNativeHandle);
    }

    public static BusinessCard NewBusinessCard() {
        return (BusinessCard) NewObject(55);
    }

    public void AddObserver(IBusinessCardObserver callback) {
        synchronized (mOutObservers) {
            mOutObservers.addObserver(callback);

            updateInternalObserver();
        }
    }

    public void RemoveObserver(IBusinessCardObserver callback) {
        synchronized (mOutObservers) {
            mOutObservers.removeObserver(callback);
            updateInternalObserver();
        }
    }

    /**
     * OnUpdate sets both changed flags before notifying, so an observer that reads the card during
     * the callback gets freshly parsed data.
     */
    private void updateInternalObserver() {
        if (!mOutObservers.isEmpty() && mInternalObserver == null) {
            mInternalObserver = new BusinessCardObserverInternal() {
                @Override
                public void OnUpdate(BusinessCard businessCard) {
                    mInfoChanged = true;
                    mSharedInfoChanged = true;
                    mOutObservers.Notify("OnUpdate", businessCard);
                    Log.d(TAG, "OnUpdate card: ", businessCard);

                }
            };

            nativeAddObserver(mInternalObserver);
        }
    }

    /**
     * If parsing fails, the cache is set to an empty card but the flag stays set, so the next call
     * tries native again. For example, a failed parse followed by a good one returns the empty
     * card first and the real card second.
     */
    public WwBusinesscard.BusinessCard requestBusinessCardInfo() {
        if (mBusinessCard != null && !mInfoChanged) {
            return mBusinessCard;
        }

        try {
            WwBusinesscard.BusinessCard businessCard =
                    WwBusinesscard.BusinessCard.parseFrom(nativeGetBusinessCardInfo());

            mBusinessCard = businessCard;
            mInfoChanged = false;
        } catch (Throwable e) {
            Log.e("requestBusinessCardInfo parseFrom Exception. ", e);
            mBusinessCard = new WwBusinesscard.BusinessCard();
        }
        return mBusinessCard;
    }

    /**
     * If native returns null bytes, it returns whatever is cached, which may be null, and leaves
     * the flag set. A parse failure stores an empty record, as requestBusinessCardInfo does.
     */
    public WwBusinesscard.SharedBusinessCard requestSharedBusinessCardInfo() {
        if (mSharedBusinessCard != null && !mSharedInfoChanged) {
            return mSharedBusinessCard;
        }

        try {
            byte[] shareBusinessCardBytes = nativeGetSharedBusinessCardInfo();
            if (shareBusinessCardBytes == null) {
                return mSharedBusinessCard;
            }
            mSharedBusinessCard = WwBusinesscard.SharedBusinessCard.parseFrom(shareBusinessCardBytes);
            mSharedInfoChanged = false;
        } catch (Throwable e) {
            Log.e("requestSharedBusinessCardInfo parseFrom Exception. ", e);
            mSharedBusinessCard = new WwBusinesscard.SharedBusinessCard();
        }
        return mSharedBusinessCard;
    }

    /**
     * Replaces the cache but leaves mInfoChanged as it is. If that flag is still true, the next
     * requestBusinessCardInfo overwrites this value from native.
     */
    public void setInfo(WwBusinesscard.BusinessCard info) {
        synchronized (this) {
            mBusinessCard = info;
            nativeSetInfo(MessageNano.toByteArray(info));
        }
    }

    public WwBusinesscard.BusinessCardId getBusinessCardId() {
        if (requestBusinessCardInfo() == null) {
            return null;
        }

        return requestBusinessCardInfo().cardId;
    }

    public long[] getBusinessVids() {
        if (requestBusinessCardInfo() == null) {
            return null;
        }

        return requestBusinessCardInfo().vidList;
    }


    /**
     * Calls native twice: once to test the length and once to build the result. An empty string
     * becomes null.
     */
    public String getLogoImgBase64String() {
        if (StringUtil.getStringFromUTF8Chars(nativeGetLogoImgBase64String()).length() > 0) {
            return StringUtil.getStringFromUTF8Chars(nativeGetLogoImgBase64String());
        }

        return null;
    }

    /**
     * Keeps only the fields whose type equals the argument, in their original order. No match
     * gives an empty list.
     */
    public List<WwBusinesscard.FieldInfo> getFieldList(int type) {
        List<WwBusinesscard.FieldInfo> fieldInfoList = new ArrayList<>();
        for (WwBusinesscard.FieldInfo fieldInfo : requestBusinessCardInfo().fieldList) {
            if (fieldInfo.type == type) {
                fieldInfoList.add(fieldInfo);
            }
        }
        return fieldInfoList;
    }

    public List<WwBusinesscard.FieldInfo> getAllFieldList() {
        List<WwBusinesscard.FieldInfo> fieldInfoList = new ArrayList<>();
        for (WwBusinesscard.FieldInfo fieldInfo : requestBusinessCardInfo().fieldList) {
            fieldInfoList.add(fieldInfo);
        }
        return fieldInfoList;
    }

    public WwBusinesscard.ImageInfo getImageInfo() {
        if (requestBusinessCardInfo() == null
                || requestBusinessCardInfo().image == null) {
            return new WwBusinesscard.ImageInfo();
        }
        return requestBusinessCardInfo().image;
    }

    /**
     * A flag value of 1 means deleted, so a null card counts as not deleted.
     */
    public boolean isDelete() {
        WwBusinesscard.BusinessCard businessCard = requestBusinessCardInfo();
        return businessCard != null && businessCard.flag == 1;
    }

    public boolean isMyVidCard(long vid) {
        WwBusinesscard.BusinessCard businessCard = requestBusinessCardInfo();
        return businessCard != null && businessCard.createrVid == vid;
    }

    /**
     * Shared unless the flag is 1. With no shared record at all, the card counts as not shared.
     */
    public boolean isShared() {
        WwBusinesscard.SharedBusinessCard sharedBusinessCard = requestSharedBusinessCardInfo();
        if (sharedBusinessCard != null) {
            return sharedBusinessCard.flag != 1;
        }
        return false;
    }

    /**
     * Two cards are equal only when both have a card id with the same id and gid. A missing card
     * id on either side makes them unequal, even when the card is compared with itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BusinessCard)) {
            return false;
        }
        BusinessCard businessCard = (BusinessCard) obj;
        if (businessCard.requestBusinessCardInfo() == null ||
                requestBusinessCardInfo() == null ||
                requestBusinessCardInfo().cardId == null ||
                businessCard.requestBusinessCardInfo().cardId == null
        ) {
            return false;
        }
        return this.requestBusinessCardInfo().cardId.id == businessCard.requestBusinessCardInfo().cardId.id
                && this.requestBusinessCardInfo().cardId.gid == businessCard.requestBusinessCardInfo().cardId.gid;
    }

    /**
     * Hashes the boxed id and gid in that order, matching equals. A missing card id hashes to 0.
     */
    @Override
    public int hashCode() {
        WwBusinesscard.BusinessCard info = requestBusinessCardInfo();
        if (info == null || info.cardId == null) {
            return 0;
        }
        return Arrays.hashCode(new Object[]{info.cardId.id, info.cardId.gid});
    }

    /**
     * Implements IBusinessCardObserver so that native code can call OnUpdate on the anonymous
     * subclass.
     */
    abstract class BusinessCardObserverInternal extends NativeHandleHolder implements IBusinessCardObserver {
        private BusinessCardObserverInternal() {
        }
    }
}
