package com.valmeza.etas;

import android.content.Context;

/**
 * Stand-in for the device-authentication SDK's settings of one transaction: who, what, which
 * authenticator and which server.
 */
public class IfaaBaseInfo {
    public enum IFAAAuthTypeEnum {
        AUTHTYPE_FINGERPRINT,
        AUTHTYPE_FACE,
        AUTHTYPE_PIN,
        AUTHTYPE_GESTURE
    }

    private final Context context;
    private IFAAAuthTypeEnum authType;
    private String transactionID;
    private String transactionPayload;
    private String transactionType;
    private String userID;
    private boolean showPowerByIfaaTv;
    private String reasonTitle;
    private String fallbackTitle;
    private String url;

    public IfaaBaseInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public IFAAAuthTypeEnum getAuthType() {
        return authType;
    }

    public void setAuthType(IFAAAuthTypeEnum authType) {
        this.authType = authType;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public void setTransactionPayload(String transactionPayload) {
        this.transactionPayload = transactionPayload;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setShowPowerByIfaaTv(boolean showPowerByIfaaTv) {
        this.showPowerByIfaaTv = showPowerByIfaaTv;
    }

    /** The system prompt is used, with these titles for the reason and the fallback button. */
    public void usingDefaultAuthUI(String reasonTitle, String fallbackTitle) {
        this.reasonTitle = reasonTitle;
        this.fallbackTitle = fallbackTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
