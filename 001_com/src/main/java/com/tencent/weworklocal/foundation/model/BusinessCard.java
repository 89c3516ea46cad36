/*
 * Wraps a native business card handle and parses its native bytes into two cached protobufs, the
 * card and its shared form. It also relays native update events to weakly held outside observers.
 * requestBusinessCardInfo and requestSharedBusinessCardInfo refill the caches lazily, and every
 * convenience getter here goes through them. One internal observer is registered with native code
 * when the first outside observer is added; its OnUpdate marks both caches stale and then notifies
 * the outside observers. Parceling writes a fresh native copy of the handle plus localImagePath,
 * and finalize posts the cleanup to the main thread.
 */
package com.tencent.weworklocal.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.foundation.observer.IBusinessCardObserver;

import java.util.ArrayList;
import java.util.List;

public class BusinessCard extends NativeHandleHolder implements Parcelable {
    public static final String TAG = "BusinessCard";
    /**
     * Holds the outside observers and also serves as the lock for adding, removing and creating
     * the internal observer.
     */
    private WeakObserverList<IBusinessCardObserver> mOutObservers = new WeakObserverList<>();
    /**
     * Created at most once, when the first outside observer arrives, and set back to null only in
     * finalize.
     */
    private BusinessCardObserverInternal mInternalObserver;
    private WwBusinesscard.BusinessCard mBusinessCard = null;
    private WwBusinesscard.SharedBusinessCard mSharedBusinessCard = null;
    /**
     * Written to the parcel after the handle, as an empty string when null.
     */
    public String localImagePath = "";
    /**
     * One flag for each cache. Each starts true so the first request parses from native; each
     * OnUpdate sets both back to true.
     */
    private boolean mInfoChanged = true;
    private boolean mSharedInfoChanged = true;

    public BusinessCard(long handle) {
        init(handle);
    }

    /**
     * Takes the parceled handle as it is; writeToParcel already wrote a native copy, so this
     * instance gets its own copy rather than the sender's handle.
     */
    public BusinessCard(Parcel source) {
        init(source.readLong());
        localImagePath = source.readString();
    }

    public static final Parcelable.Creator<BusinessCard> CREATOR
            = new Parcelable.Creator<BusinessCard>() {
        public BusinessCard createFromParcel(Parcel parcel) {
            return new BusinessCard(parcel);
        }

        public BusinessCard[] newArray(int size) {
            return new BusinessCard[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The handle is written before the path, matching the read order in the Parcel
        // constructor.
        dest.writeLong(nativeCopy(mNativeHandle));
        dest.writeString(localImagePath == null ? "" : localImagePath);
    }

    private void init(long handle) {
        // A zero handle is stored without any check or log.
        mNativeHandle = handle;
    }

    public static BusinessCard NewBusinessCard() {
        // The result of NewObject(55) is cast to BusinessCard; 55 is also the code passed to Free
        // in finalize.
        return (BusinessCard) NewObject(55);
    }


    protected long copy() {
        return nativeCopy(mNativeHandle);
    }

    // Native resources are released on the main thread.
    protected void finalize() {
        // The Runnable captures this instance, so it stays reachable until the main thread runs
        // it. The internal observer is detached from native code before its own handle is freed,
        // and the card's handle is freed last.
        if (mNativeHandle != 0) {
            Threads.runOnMainThread(new Runnable() {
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
            });
        }
    }

    public void AddObserver(IBusinessCardObserver observer) {
        synchronized (mOutObservers) {
            mOutObservers.addObserver(observer);
            // Runs under the observer-list lock, so two threads adding the first observer at once
            // cannot both create an internal observer.
            updateInternalObserver();
        }
    }

    public void RemoveObserver(IBusinessCardObserver observer) {
        synchronized (mOutObservers) {
            mOutObservers.removeObserver(observer);
            // updateInternalObserver only ever creates the internal observer. Emptying the list
            // leaves it registered with native code until finalize.
            updateInternalObserver();
        }
    }

    private void updateInternalObserver() {
        // Example: with no outside observers, nothing is registered. Adding the first one creates
        // and registers the internal observer. Adding a second finds it non-null and does nothing.
        if (!mOutObservers.isEmpty() && mInternalObserver == null) {
            mInternalObserver = new BusinessCardObserverInternal() {
                @Override
                public void OnUpdate(BusinessCard businessCard) {
                    // The flags are set before Notify, so an observer that reads the card inside
                    // its callback gets a fresh parse.
                    mInfoChanged = true;
                    mSharedInfoChanged = true;
                    mOutObservers.Notify("OnUpdate", businessCard);

                    WwLog.d(TAG, "OnUpdate card: ", businessCard);
                }
            };
            nativeAddObserver(mInternalObserver);
        }
    }

    public WwBusinesscard.BusinessCard requestBusinessCardInfo() {
        // Cache hit: a parsed card exists and no update has arrived since it was parsed.
        if (mBusinessCard != null && !mInfoChanged) {
            return mBusinessCard;
        }

        try {
            // mInfoChanged is cleared only after a successful parse. On failure an empty card is
            // cached and the flag keeps its value, so if it was true the next call parses again.
            mBusinessCard = WwBusinesscard.BusinessCard.parseFrom(nativeGetBusinessCardInfo());
            mInfoChanged = false;
        } catch (Throwable e) {
            WwLog.e("requestBusinessCardInfo parseFrom Exception. ", e);
            mBusinessCard = new WwBusinesscard.BusinessCard();
        }

        return mBusinessCard;
    }

    public WwBusinesscard.SharedBusinessCard requestSharedBusinessCardInfo() {
        if (mSharedBusinessCard != null && !mSharedInfoChanged) {
            return mSharedBusinessCard;
        }

        try {
            final byte[] data = nativeGetSharedBusinessCardInfo();
            // Null bytes return whatever was cached before, possibly null, and leave the flag set,
            // so the next call asks native code again.
            if (data == null) return mSharedBusinessCard;

            mSharedBusinessCard = WwBusinesscard.SharedBusinessCard.parseFrom(data);
            mSharedInfoChanged = false;
        } catch (Throwable e) {
            WwLog.e("requestSharedBusinessCardInfo parseFrom Exception. ", e);
            mSharedBusinessCard = new WwBusinesscard.SharedBusinessCard();
        }

        return mSharedBusinessCard;
    }

    public void setInfo(WwBusinesscard.BusinessCard card) {
        synchronized (this) {
            // The cache is replaced but mInfoChanged is not changed, so if it is still true the
            // next request overwrites this card with a parse of the native bytes.
            mBusinessCard = card;
            nativeSetInfo(MessageNano.toByteArray(card));
        }
    }

    public WwBusinesscard.BusinessCardId getBusinessCardId() {
        // The second requestBusinessCardInfo call is a cache hit when the first one parsed
        // successfully.
        if (requestBusinessCardInfo() == null) return null;
        return requestBusinessCardInfo().cardId;
    }

    public long[] getBusinessVids() {
        if (requestBusinessCardInfo() == null) return null;
        return requestBusinessCardInfo().vidList;
    }

    public List<WwBusinesscard.FieldInfo> getFieldList(int type) {
        ArrayList<WwBusinesscard.FieldInfo> fieldList = new ArrayList<>();
        // Keeps only fields whose type matches: for field types 1, 2, 2 and type 2, the result has
        // two entries.
        for (WwBusinesscard.FieldInfo field : requestBusinessCardInfo().fieldList) {
            if (field.type == type) {
                fieldList.add(field);
            }
        }

        return fieldList;
    }

    public List<WwBusinesscard.FieldInfo> getAllFieldList() {
        ArrayList<WwBusinesscard.FieldInfo> fieldList = new ArrayList<>();
        // Copies into a new list, so callers can change it without altering the cached card's
        // fieldList.
        for (WwBusinesscard.FieldInfo field : requestBusinessCardInfo().fieldList) {
            fieldList.add(field);
        }
        return fieldList;
    }

    public WwBusinesscard.ImageInfo getImageInfo() {
        // Falls back to a new empty ImageInfo, so this method never returns null.
        if (requestBusinessCardInfo() != null && requestBusinessCardInfo().image != null) {
            return requestBusinessCardInfo().image;
        }

        return new WwBusinesscard.ImageInfo();
    }

    public boolean isDelete() {
        // A flag of 1 on either the card or its shared form counts as deleted. The card is checked
        // first, so the shared form is fetched only when the card is not flagged.
        WwBusinesscard.BusinessCard info = requestBusinessCardInfo();
        if (info != null && info.flag == 1) {
            return true;
        }
        WwBusinesscard.SharedBusinessCard info2 = requestSharedBusinessCardInfo();
        if (info2 != null && info2.flag == 1) {
            return true;
        }
        return false;
    }

    private native long nativeCopy(long mBusinessCard);

    private native void nativeSetInfo(byte[] mBusinessCard);

    private native byte[] nativeGetBusinessCardInfo();

    private native byte[] nativeGetSharedBusinessCardInfo();

    private native void nativeAddObserver(BusinessCardObserverInternal observer);

    private native void nativeRemoveObserver(BusinessCardObserverInternal observer);

    /**
     * Extends NativeHandleHolder, so it carries its own native handle, which finalize frees with
     * Free(57). As an inner class, its OnUpdate reaches the outer card's flags and observer list.
     */
    abstract class BusinessCardObserverInternal extends NativeHandleHolder implements
            IBusinessCardObserver {
        private BusinessCardObserverInternal() {
        }
    }
}
