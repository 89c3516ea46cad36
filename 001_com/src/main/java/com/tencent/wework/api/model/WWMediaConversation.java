package com.tencent.wework.api.model;

import android.os.Bundle;

/**
 * One chat message to forward: who sent it (name, avatar), when (date, in ms) and what (message).
 */
public class WWMediaConversation extends WWMediaMessage {
    private static final String KEY_NAME = "_wwconvobject_name";
    private static final String KEY_AVATAR_PATH = "_wwconvobject_avatarPath";
    private static final String KEY_AVATAR_DATA = "_wwconvobject_avatarData";
    private static final String KEY_DATE = "_wwconvobject_date";
    private static final String KEY_MESSAGE = "_wwconvobject_message";

    public String name;
    public String avatarPath;
    public byte[] avatarData;
    public long date;
    public WWMediaMessage message;

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public boolean checkArgs() {
        return message != null && message.checkArgs();
    }

    @Override
    protected void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_AVATAR_PATH, avatarPath);
        bundle.putByteArray(KEY_AVATAR_DATA, avatarData);
        bundle.putLong(KEY_DATE, date);
        if (message != null) {
            bundle.putBundle(KEY_MESSAGE, pack(message));
        }
    }

    @Override
    protected void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        name = bundle.getString(KEY_NAME);
        avatarPath = bundle.getString(KEY_AVATAR_PATH);
        avatarData = bundle.getByteArray(KEY_AVATAR_DATA);
        date = bundle.getLong(KEY_DATE);
        BaseMessage inner = parse(bundle.getBundle(KEY_MESSAGE));
        message = (inner instanceof WWMediaMessage) ? (WWMediaMessage) inner : null;
    }
}
