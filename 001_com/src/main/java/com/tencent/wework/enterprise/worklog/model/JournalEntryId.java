/*
 * Identifies one journal entry by its journal id, creator id and corp id, built either from a
 * WwJournal.JournalEntry or from an Android Parcel. Equality compares all three ids. The hash is
 * taken from the debug string, which holds only the corp id and the journal id, so equal ids
 * always give equal hashes. Both the string and the hash are computed on first use and then
 * reused.
 */
package com.tencent.wework.enterprise.worklog.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.utils.Characters;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;

/**
 * 日志的唯一标识
 */
public class JournalEntryId  implements Parcelable {
    private static final String TAG = "JournalEntryId";

    public final long journalid;
    public final long createvid;
    public final long corpId;

    // log entry hashcode
    private int hashcode;
    /**
     * Built lazily by toString and reused by later calls and by hashCode; null means it has not
     * been built yet.
     */
    private String deubgString;

    public static JournalEntryId from(WwJournal.JournalEntry entry) {
        return new JournalEntryId(entry.journalid, entry.createvid, entry.corpid);
    }

    public JournalEntryId(long journalid, long createid, long corpId) {
        this.journalid = journalid;
        this.createvid = createid;
        this.corpId = corpId;
    }

    /**
     * Reads the three longs in the same order that writeToParcel writes them, so changing one
     * order without the other would swap the ids.
     */
    protected JournalEntryId(Parcel in) {
        journalid = in.readLong();
        createvid = in.readLong();
        corpId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(journalid);
        dest.writeLong(createvid);
        dest.writeLong(corpId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JournalEntryId> CREATOR = new Creator<JournalEntryId>() {
        @Override
        public JournalEntryId createFromParcel(Parcel in) {
            return new JournalEntryId(in);
        }

        @Override
        public JournalEntryId[] newArray(int size) {
            return new JournalEntryId[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if(o == null ){
            return  false;
        }
        if( !(o instanceof  JournalEntryId)){
            return false;
        }

        final JournalEntryId other = (JournalEntryId)o;

        return journalid == other.journalid
                && createvid == other.createvid
                && corpId == other.corpId;
    }


    @Override
    public String toString() {
        // The joiner is given corpId and then journalid with a "+" separator, and createvid is
        // left out, which is why the hash never looks at the creator id.
        if(deubgString == null) {

            deubgString = new Characters.Joiner<>()
                    .withSeparator("+")
                    .join(corpId, journalid);
            WwLog.w(TAG, deubgString);
        }
        return  deubgString;
    }

    @Override
    public int hashCode() {
        // Zero marks the hash as not yet computed. Calling toString first also fills deubgString,
        // which the log line below reads.
        if(hashcode == 0) {
            hashcode = toString().hashCode();
            WwLog.w(TAG, deubgString, "hash=", hashcode);
        }
        return  hashcode;
    }

}
