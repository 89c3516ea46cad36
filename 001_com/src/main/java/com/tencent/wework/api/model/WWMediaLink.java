package com.tencent.wework.api.model;

import android.os.Bundle;
import android.text.TextUtils;

public class WWMediaLink extends WWMediaMessage {
    private static final String KEY_WEBPAGE_URL = "_wwlinkobject_webpageUrl";
    private static final String KEY_THUMB_URL = "_wwlinkobject_thumbUrl";
    private static final String KEY_THUMB_DATA = "_wwlinkobject_thumbData";

    public String webpageUrl;
    public String thumbUrl;
    public byte[] thumbData;

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(webpageUrl);
    }

    @Override
    protected void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_WEBPAGE_URL, webpageUrl);
        bundle.putString(KEY_THUMB_URL, thumbUrl);
        bundle.putByteArray(KEY_THUMB_DATA, thumbData);
    }

    @Override
    protected void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        webpageUrl = bundle.getString(KEY_WEBPAGE_URL);
        thumbUrl = bundle.getString(KEY_THUMB_URL);
        thumbData = bundle.getByteArray(KEY_THUMB_DATA);
    }
}
