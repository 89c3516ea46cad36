/*
 * Holds one account's uin, sid and skey. The empty constructor leaves all three null, so every
 * getter may return null.
 */
package com.tencent.wework.wedoc.model.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DocAccount {

    /**
     * Package-private and not final, unlike the other two fields, so code in this package can
     * reassign it after construction.
     */
    @Nullable
    String uin;
    @Nullable
    private final String docSid;
    @Nullable
    private final String docSkey;

    public DocAccount() {
        uin = null;
        docSid = null;
        docSkey = null;
    }

    public DocAccount(@NonNull String uin, @NonNull String sid, @NonNull String skey) {
        this.uin = uin;
        this.docSid = sid;
        this.docSkey = skey;
    }

    public String getUin() {
        return uin;
    }

    public String getDocSid() {
        return docSid;
    }

    public String getDocSkey() {
        return docSkey;
    }
}
