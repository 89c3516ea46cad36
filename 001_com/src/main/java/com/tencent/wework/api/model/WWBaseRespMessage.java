package com.tencent.wework.api.model;

import android.content.Intent;
import android.os.Bundle;

/**
 * An answer to a third-party app's request, sent back to descPkg as a broadcast.
 */
public abstract class WWBaseRespMessage extends BaseMessage {
    public static final String ACTION_RESP = "com.tencent.wework.api.ACTION_RESP";
    private static final String KEY_ERR_CODE = "_wwobject_errCode";
    private static final String KEY_DESC_PKG = "_wwobject_descPkg";

    public int errCode;
    public String descPkg;

    public Intent toIntent() {
        Intent intent = new Intent(ACTION_RESP);
        intent.setPackage(descPkg);
        intent.putExtras(pack(this));
        return intent;
    }

    @Override
    protected void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_DESC_PKG, descPkg);
    }

    @Override
    protected void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        errCode = bundle.getInt(KEY_ERR_CODE);
        descPkg = bundle.getString(KEY_DESC_PKG);
    }
}
