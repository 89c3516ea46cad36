package com.tencent.wework.api.model;

import android.os.Bundle;

/**
 * Content a third-party app shares into a chat; getType tells the kind (1 text, 2 image, 5 link,
 * 6 file, 7 video, 8 one chat message, 9 merged chat messages, 10 location).
 */
public abstract class WWMediaMessage extends WWBaseMessage {
    private static final String KEY_TITLE = "_wwmediaobject_title";
    private static final String KEY_DESCRIPTION = "_wwmediaobject_description";

    public String title;
    public String description;

    public abstract int getType();

    @Override
    protected void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_DESCRIPTION, description);
    }

    @Override
    protected void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        title = bundle.getString(KEY_TITLE);
        description = bundle.getString(KEY_DESCRIPTION);
    }
}
