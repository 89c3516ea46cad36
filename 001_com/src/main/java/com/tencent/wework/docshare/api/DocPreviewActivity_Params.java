/*
 * Carries a document preview screen's launch settings through a Parcel. The public constructor
 * fills in defaults, while the Parcel constructor reads every field back in the same order that
 * writeToParcel writes them. Each boolean travels as a single value, and any nonzero value reads
 * back as true. When a field is added, the constructor and writeToParcel must change together, or
 * every field after the new one will be read from the wrong place.
 */
package com.tencent.wework.docshare.api;

import android.os.Parcel;
import android.os.Parcelable;

public class DocPreviewActivity_Params implements Parcelable {
    public int   docPreviewType = DocPreviewActivity_DocPreviewType.CREATE.value;
    public int fileType = DocFileType.WORD.getValue();
    public boolean isCreator = false;
    public int fromPage;
    public String docKey;
    public String conversationKey;
    public long conversationId;
    public int conversationType;
    public int favoriteLocalId;
    public boolean isLocalDraft;
    public long creatorVid;
    /**
     * Repeats the field initializers, and also sets isLocalDraft to true and creatorVid and
     * fromPage to 0, so a fresh object starts in create mode as a local draft.
     */
    public DocPreviewActivity_Params() {
        docPreviewType = DocPreviewActivity_DocPreviewType.CREATE.value;
        fileType = DocFileType.WORD.getValue();
        isCreator = false;
        creatorVid = 0;
        fromPage = 0;
        isLocalDraft = true;
    }

    /**
     * Reads fields in writeToParcel's exact order: three ints with the creator flag, then the two
     * strings, conversation id and type, favorite id, the draft flag, and creatorVid last.
     */
    protected DocPreviewActivity_Params(Parcel in) {
        docPreviewType = in.readInt();
        fileType = in.readInt();
        isCreator = in.readByte() != 0;
        fromPage = in.readInt();
        docKey = in.readString();
        conversationKey = in.readString();
        conversationId = in.readLong();
        conversationType = in.readInt();
        favoriteLocalId = in.readInt();
        isLocalDraft = in.readByte() != 0;
        creatorVid = in.readLong();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(docPreviewType);
        dest.writeInt(fileType);
        dest.writeByte((byte) (isCreator ? 1 : 0));
        dest.writeInt(fromPage);
        dest.writeString(docKey);
        dest.writeString(conversationKey);
        dest.writeLong(conversationId);
        dest.writeInt(conversationType);
        dest.writeInt(favoriteLocalId);
        dest.writeInt((byte) (isLocalDraft ? 1 : 0));
        dest.writeLong(creatorVid);
    }

    /**
     * Android calls CREATOR to rebuild instances when unparceling; newArray only allocates an
     * array, and every slot in it is null.
     */
    public static final Creator<DocPreviewActivity_Params> CREATOR = new Creator<DocPreviewActivity_Params>() {
        @Override
        public DocPreviewActivity_Params createFromParcel(Parcel in) {
            return new DocPreviewActivity_Params(in);
        }

        @Override
        public DocPreviewActivity_Params[] newArray(int size) {
            return new DocPreviewActivity_Params[size];
        }
    };
}
