/*
 * Carries the launch arguments for a document preview screen as public fields and moves them
 * through an Android Parcel. The parcel constructor reads fields back in exactly the order
 * writeToParcel writes them. Any field added, removed or reordered must change both methods
 * together, or every later value will be misread. The no-argument constructor selects the create
 * preview type, marks the document a local draft and starts with an empty message; fields it does
 * not set keep Java defaults.
 */
package com.tencent.wework.wedoc.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.utils.ProtobufUtil;
import com.tencent.wework.docshare.api.DocPreviewActivity_DocPreviewType;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;

public class DocPreviewActivity_Params implements Parcelable {

    public int docPreviewType;

    public boolean isCreator;

    public long creatorVid;

    // 记录页面来源
    public int fromPage;

    public String docKey;

    public String conversationKey;

    public long conversationId;

    public int conversationType;

    public int favoriteLocalId;

    public boolean isLocalDraft;

    public long creatorId;

    public String mailDocId;

    public int mailDocType;

    public byte[] docItem;

    public String mailShareCode;

    public String mailDocUrl;

    public boolean isSelected;

    public WwMessage.Message message;

    public long conversationLocalId;

    public boolean fromReadConfirm = false;
    public boolean isFromDocList = false;
    public boolean isFromDrawer = false;
    public boolean shouldDisallowFloatingView = false;

    public boolean isFromCopy = false;

    /**
     * Booleans come back from single bytes, where any nonzero value counts as true. The protobuf
     * message is read through the same helper class that writes it.
     */
    protected DocPreviewActivity_Params(Parcel in) {
        docPreviewType = in.readInt();
        isCreator = in.readByte() != 0;
        creatorVid = in.readLong();
        fromPage = in.readInt();
        docKey = in.readString();
        conversationKey = in.readString();
        conversationId = in.readLong();
        conversationType = in.readInt();
        favoriteLocalId = in.readInt();
        isLocalDraft = in.readByte() != 0;
        creatorId = in.readLong();
        mailDocId = in.readString();
        mailDocType = in.readInt();
        // createByteArray pairs with writeByteArray and gives back null when a null array was
        // written.
        docItem = in.createByteArray();
        mailShareCode = in.readString();
        mailDocUrl = in.readString();
        isSelected = in.readByte() != 0;
        message = ProtobufUtil.createFromParcel(in, WwMessage.Message.class);
        conversationLocalId = in.readLong();
        fromReadConfirm = in.readByte() != 0;
        isFromDocList = in.readByte() != 0;
        isFromDrawer = in.readByte() != 0;
        shouldDisallowFloatingView = in.readByte() != 0;
        isFromCopy = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. Each write must line up one to one with the read at the
        // same position in the parcel constructor.
        dest.writeInt(docPreviewType);
        dest.writeByte((byte) (isCreator ? 1 : 0));
        dest.writeLong(creatorVid);
        dest.writeInt(fromPage);
        dest.writeString(docKey);
        dest.writeString(conversationKey);
        dest.writeLong(conversationId);
        dest.writeInt(conversationType);
        dest.writeInt(favoriteLocalId);
        dest.writeByte((byte) (isLocalDraft ? 1 : 0));
        dest.writeLong(creatorId);
        dest.writeString(mailDocId);
        dest.writeInt(mailDocType);
        dest.writeByteArray(docItem);
        dest.writeString(mailShareCode);
        dest.writeString(mailDocUrl);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        // Written between isSelected and conversationLocalId; the reading constructor calls the
        // helper at that same spot.
        ProtobufUtil.writeToParcel(dest, message);
        dest.writeLong(conversationLocalId);
        dest.writeByte((byte) (fromReadConfirm ? 1 : 0));
        dest.writeByte((byte) (isFromDocList ? 1 : 0));
        dest.writeByte((byte) (isFromDrawer ? 1 : 0));
        dest.writeByte((byte) (shouldDisallowFloatingView ? 1 : 0));
        dest.writeByte((byte) (isFromCopy ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this creator so the framework can rebuild single instances and arrays
     * from a parcel.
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

    public DocPreviewActivity_Params() {
        this.docPreviewType = DocPreviewActivity_DocPreviewType.CREATE.value;
        this.isCreator = false;
        this.creatorVid = 0;
        this.fromPage = 0;
        // New params default to a local draft. Instances rebuilt from a parcel take whatever value
        // was written instead.
        this.isLocalDraft = true;
        this.message = new WwMessage.Message();
    }
}
