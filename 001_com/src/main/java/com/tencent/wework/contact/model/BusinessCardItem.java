/*
 * Holds five card fields (a user name, a phone list, a corp name and two URL strings) and
 * implements Parcelable, so instances are flattened by writeToParcel and rebuilt through CREATOR
 * and the Parcel constructor.
 */
package com.tencent.wework.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BusinessCardItem implements Parcelable{

    public String userName = "";

    public ArrayList<String> phoneList = new ArrayList<>();

    public String corpName = "";

    public String cardUrl = "";

    public String cardLoaclUrl = "";

    public BusinessCardItem(){

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected BusinessCardItem(Parcel in) {
        this.userName = in.readString();
        this.phoneList = in.createStringArrayList();
        this.corpName = in.readString();
        this.cardUrl = in.readString();
        this.cardLoaclUrl = in.readString();
    }


    public static final Creator<BusinessCardItem> CREATOR = new Creator<BusinessCardItem>() {
        @Override
        public BusinessCardItem createFromParcel(Parcel in) {
            return new BusinessCardItem(in);
        }

        @Override
        public BusinessCardItem[] newArray(int size) {
            return new BusinessCardItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        // Written as a string list so that createStringArrayList in the Parcel constructor reads
        // it back; writing it any other way would break every read after it.
        dest.writeStringList(phoneList);
        dest.writeString(corpName);
        dest.writeString(cardUrl);
        dest.writeString(cardLoaclUrl);
    }

    @Override
    public String toString() {
        return "BusinessCardItem{" +
                "userName='" + userName + '\'' +
                ", phoneList=" + phoneList +
                ", corpName='" + corpName + '\'' +
                ", cardUrl='" + cardUrl + '\'' +
                ", cardLoaclUrl='" + cardLoaclUrl + '\'' +
                '}';
    }
}
