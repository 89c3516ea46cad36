package com.tencent.mm.plugin.appbrand.jsapi.extension.share.base;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.wework.common.utils.WwUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every step of one share call shares: the calling API and its JSON, and the process and
 * callback id that key its TransformInvocation. The service is there only in the process that
 * made the call; the session ticket only after the session check.
 */
public class TransformContext {
    /**
     * The process the call came in; with callbackId it keys the invocation data.
     */
    public String owner = "";
    public int callbackId;
    public String apiName = "";
    public String appId = "";
    /**
     * The call's JSON text.
     */
    public String data = "{}";
    public long ticket;
    public long aeskey;

    @Nullable
    public AppBrandService service;

    public static TransformContext create(AppBrandService service, JSONObject data, int callbackId) {
        TransformContext context = new TransformContext();
        context.service = service;
        context.callbackId = callbackId;
        context.owner = WwUtil.myProcessName();
        if (service != null && service.getAppId() != null) {
            context.appId = service.getAppId();
        }
        context.data = data == null ? null : data.toString();
        return context;
    }

    public boolean isInvalid() {
        return service == null || TextUtils.isEmpty(appId) || data == null || TextUtils.isEmpty(owner);
    }

    /**
     * The call's JSON; an empty object when it cannot be read.
     */
    public JSONObject json() {
        try {
            return new JSONObject(data == null ? "{}" : data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void parseFromParcel(Parcel in) {
        owner = in.readString();
        callbackId = in.readInt();
        apiName = in.readString();
        appId = in.readString();
        data = in.readString();
        ticket = in.readLong();
        aeskey = in.readLong();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(owner);
        dest.writeInt(callbackId);
        dest.writeString(apiName);
        dest.writeString(appId);
        dest.writeString(data);
        dest.writeLong(ticket);
        dest.writeLong(aeskey);
    }
}
