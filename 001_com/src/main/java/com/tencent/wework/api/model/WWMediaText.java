package com.tencent.wework.api.model;

import android.os.Bundle;
import android.text.TextUtils;

public class WWMediaText extends WWMediaMessage {
    private static final String KEY_TEXT = "_wwtextobject_text";

    public String text;

    public WWMediaText() {
    }

    public WWMediaText(String text) {
        this.text = text;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(text);
    }

    @Override
    protected void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_TEXT, text);
    }

    @Override
    protected void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        text = bundle.getString(KEY_TEXT);
    }
}
