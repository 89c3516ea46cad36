/*
 * Holds one recognized name card, a protobuf-nano NameCard message plus a local image path, and
 * carries it between Android components as a Parcelable. writeToParcel writes the message as a
 * length followed by its bytes and then the path. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order, so the two must change together. The getters decode UTF-8
 * byte fields into strings, and split the phone, tel and mail fields on semicolons into lists.
 * Every getter returns empty output when nameCard is null, which readMessageNano produces for
 * bytes it cannot parse.
 */
package com.tencent.wework.namecard.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.foundation.model.pb.WwVcardrecognize;

import java.util.ArrayList;
import java.util.List;

public class NameCardRecognize implements Parcelable {
    /**
     * Starts as an empty message, but becomes null after unparcelling bytes that fail to parse.
     */
    public WwVcardrecognize.NameCard nameCard = new WwVcardrecognize.NameCard();
    /**
     * Written as "" when null, so the reading side always finds a string to read.
     */
    public String localImagePath = "";

    public NameCardRecognize() {
    }

    public NameCardRecognize(Parcel parcel) {
        // The order must match writeToParcel: message bytes first, then the path.
        this.nameCard = readMessageNano(parcel, new WwVcardrecognize.NameCard());
        this.localImagePath = parcel.readString();
    }

    // Writes the serialized message as a length-prefixed byte array.
    static void writeMessageNanoToParcel(Parcel parcel, MessageNano messageNano) {
        byte[] byteArray = MessageNano.toByteArray(messageNano);
        parcel.writeInt(byteArray.length);
        parcel.writeByteArray(byteArray);
    }

    // Reads a length-prefixed byte array and merges it into the given message; null if it can't be parsed.
    static <T extends MessageNano> T readMessageNano(Parcel parcel, T message) {
        // The length prefix sizes the array, because readByteArray needs an array exactly as long
        // as the one that was written.
        byte[] bytes = new byte[parcel.readInt()];
        parcel.readByteArray(bytes);
        try {
            // mergeFrom fills the passed-in instance and returns that same instance.
            return MessageNano.mergeFrom(message, bytes);
        } catch (InvalidProtocolBufferNanoException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeMessageNanoToParcel(parcel, this.nameCard);
        String str = this.localImagePath;
        if (str == null) {
            str = "";
        }
        // Written after the message bytes, so it is read last.
        parcel.writeString(str);
    }

    public String getName() {
        WwVcardrecognize.NameCard nameCard = this.nameCard;
        return nameCard == null ? "" : StringUtil.getStringFromUTF8ByteString(nameCard.name);
    }

    public String getCorpName() {
        WwVcardrecognize.NameCard nameCard = this.nameCard;
        return nameCard == null ? "" : StringUtil.getStringFromUTF8ByteString(nameCard.company);
    }

    public String getJob() {
        WwVcardrecognize.NameCard nameCard = this.nameCard;
        return nameCard == null ? "" : StringUtil.getStringFromUTF8ByteString(nameCard.title);
    }

    public String getAddr() {
        WwVcardrecognize.NameCard nameCard = this.nameCard;
        return nameCard == null ? "" : StringUtil.getStringFromUTF8ByteString(nameCard.addr);
    }

    public List<String> getMobileList() {
        if (this.nameCard == null) {
            return new ArrayList<>();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        // Semicolon-separated values become list entries: "123;456" gives ["123", "456"]. Trailing
        // empty parts are dropped, so "123;" gives ["123"], and empty decoded text gives one empty
        // entry.
        for (String str : StringUtil.getStringFromUTF8ByteString(this.nameCard.phone).split(";")) {
            arrayList.add(str);
        }
        return arrayList;
    }

    public List<String> getTelephoneList() {
        if (this.nameCard == null) {
            return new ArrayList<>();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        // Split the same way as getMobileList, but from the tel field.
        for (String str : StringUtil.getStringFromUTF8ByteString(this.nameCard.tel).split(";")) {
            arrayList.add(str);
        }
        return arrayList;
    }

    public List<String> getEmailList() {
        if (this.nameCard == null) {
            return new ArrayList<>();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        // Split the same way as getMobileList, but from the mail field.
        for (String str : StringUtil.getStringFromUTF8ByteString(this.nameCard.mail).split(";")) {
            arrayList.add(str);
        }
        return arrayList;
    }

    public List<WwVcardrecognize.CommInfo> getCommInfoList() {
        WwVcardrecognize.NameCard nameCard = this.nameCard;
        if (nameCard == null || nameCard.comminfo == null) {
            return new ArrayList<>();
        }
        ArrayList<WwVcardrecognize.CommInfo> arrayList = new ArrayList<>();
        // Copies into a new list, so callers can add or remove entries without touching the
        // message's array; the entries are the same CommInfo objects.
        for (WwVcardrecognize.CommInfo commInfo : this.nameCard.comminfo) {
            arrayList.add(commInfo);
        }
        return arrayList;
    }

    /**
     * Android finds this field by name to rebuild instances, which it does through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<NameCardRecognize> CREATOR = new Parcelable.Creator<NameCardRecognize>() {
        @Override // android.os.Parcelable.Creator
        public NameCardRecognize createFromParcel(Parcel parcel) {
            return new NameCardRecognize(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public NameCardRecognize[] newArray(int size) {
            return new NameCardRecognize[size];
        }
    };
}
