/*
 * Parcelable holder for an app message's title, description, image URL, path and a
 * ShareAppMessageParcel. Two methods hand that parcel to IWxApp.get() to get a link message, one
 * returning it and one through a callback. The field order in writeToParcel must match the order
 * the reading constructor uses.
 */
package com.tencent.wework.customerservice.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.api.IWxApp;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ShareAppMessageParcel;
import com.tencent.wework.foundation.callback.ICommonLinkMessageCallback;
import com.tencent.wework.foundation.model.pb.WwRichmessageBase;

/**
 * 应用消息数据Item
 */
public class CustomerServiceCreateGroupSendMsgActivity_AppDataItem implements Parcelable {
    public String title = "";
    public String desc = "";
    public String imageUrl = "";
    public String path = "";
    /**
     * Not written to or read from the parcel, so an unparceled item holds a new default
     * LinkMessage.
     */
    public WwRichmessageBase.LinkMessage linkMessage = new WwRichmessageBase.LinkMessage();
    public ShareAppMessageParcel parcel;

    public CustomerServiceCreateGroupSendMsgActivity_AppDataItem() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them; the nested parcel loads with its
     * own class loader.
     */
    protected CustomerServiceCreateGroupSendMsgActivity_AppDataItem(Parcel in) {
        title = in.readString();
        desc = in.readString();
        imageUrl = in.readString();
        path = in.readString();
        parcel = in.readParcelable(ShareAppMessageParcel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(imageUrl);
        dest.writeString(path);
        dest.writeParcelable(parcel, flags);
    }

    public static final Creator<CustomerServiceCreateGroupSendMsgActivity_AppDataItem> CREATOR = new Creator<CustomerServiceCreateGroupSendMsgActivity_AppDataItem>() {
        @Override
        public CustomerServiceCreateGroupSendMsgActivity_AppDataItem createFromParcel(Parcel in) {
            return new CustomerServiceCreateGroupSendMsgActivity_AppDataItem(in);
        }

        @Override
        public CustomerServiceCreateGroupSendMsgActivity_AppDataItem[] newArray(int size) {
            return new CustomerServiceCreateGroupSendMsgActivity_AppDataItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passes the parcel field as it stands; the default constructor leaves it null.
     */
    public WwRichmessageBase.LinkMessage getWeAppMessage() {
        return IWxApp.get().getWeAppMessage_CustomerServiceCreateGroupSendMsgActivity(parcel);
    }

    /**
     * Returns nothing itself; passes the parcel and the callback to IWxApp.get().
     */
    public void getSendWeAppMessage(ICommonLinkMessageCallback linkMessageCallback) {
        IWxApp.get().getSendWeAppMessage_CustomerServiceCreateGroupSendMsgActivity(parcel, linkMessageCallback);
    }
}
