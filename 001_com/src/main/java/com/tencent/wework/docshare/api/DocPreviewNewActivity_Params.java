/*
 * Carries the new document preview screen's launch settings through a Parcel. The public
 * constructor sets defaults: create mode, word file type, not the creator, page 0, vid 0 and a
 * local draft. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them. Booleans travel as one byte each, and any nonzero byte reads back as true. A field added
 * to one side but not the other shifts every later read.
 */
package com.tencent.wework.docshare.api;

import android.os.Parcel;
import android.os.Parcelable;

public class DocPreviewNewActivity_Params implements Parcelable {
    public int     docPreviewType = DocPreviewNewActivity_DocPreviewType.CREATE.value;
    public int fileType = DocFileType.WORD.getValue();
    public boolean isCreator = false;
    public int fromPage = 0;
    public String docKey;
    public String conversationKey;
    public long conversationId;
    public int conversationType;
    public int favoriteLocalId;
    public boolean isLocalDraft;
    public long creatorVid = 0;
    /**
     * Sets isLocalDraft to true, which the field declaration otherwise leaves false, so a newly
     * built object counts as a local draft.
     */
    public DocPreviewNewActivity_Params() {
        this.docPreviewType = DocPreviewNewActivity_DocPreviewType.CREATE.value;
        fileType = DocFileType.WORD.getValue();
        isCreator = false;
        fromPage = 0;
        creatorVid = 0;
        isLocalDraft = true;
    }

    /**
     * Order here is docPreviewType, fileType, isCreator, fromPage, creatorVid, then docKey,
     * conversationKey, conversationId, conversationType, favoriteLocalId and isLocalDraft,
     * matching writeToParcel field for field.
     */
    protected DocPreviewNewActivity_Params(Parcel in) {
        docPreviewType = in.readInt();
        fileType = in.readInt();
        isCreator = in.readByte() != 0;
        fromPage = in.readInt();
        creatorVid = in.readLong();
        docKey = in.readString();
        conversationKey = in.readString();
        conversationId = in.readLong();
        conversationType = in.readInt();
        favoriteLocalId = in.readInt();
        isLocalDraft = in.readByte() != 0;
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
        dest.writeLong(creatorVid);
        dest.writeString(docKey);
        dest.writeString(conversationKey);
        dest.writeLong(conversationId);
        dest.writeInt(conversationType);
        dest.writeInt(favoriteLocalId);
        dest.writeByte((byte) (isLocalDraft ? 1 : 0));
    }

    /**
     * Used by Android to rebuild instances from a Parcel; newArray only allocates an array of the
     * requested size and leaves each element null.
     */
    public static final Creator<DocPreviewNewActivity_Params> CREATOR = new Creator<DocPreviewNewActivity_Params>() {
        @Override
        public DocPreviewNewActivity_Params createFromParcel(Parcel in) {
            return new DocPreviewNewActivity_Params(in);
        }

        @Override
        public DocPreviewNewActivity_Params[] newArray(int size) {
            return new DocPreviewNewActivity_Params[size];
        }
    };
}
