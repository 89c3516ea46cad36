package com.tencent.wework.api.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Several chat messages forwarded as one chat record, under title.
 */
public class WWMediaMergedConvs extends WWMediaMessage {
    private static final String KEY_MESSAGES = "_wwmergedconvobject_messages";

    public List<WWMediaConversation> messages = new ArrayList<>();

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public boolean checkArgs() {
        if (messages == null || messages.isEmpty()) {
            return false;
        }
        for (WWMediaConversation conv : messages) {
            if (conv == null || !conv.checkArgs()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        ArrayList<Bundle> list = new ArrayList<>();
        if (messages != null) {
            for (WWMediaConversation conv : messages) {
                list.add(pack(conv));
            }
        }
        bundle.putParcelableArrayList(KEY_MESSAGES, list);
    }

    @Override
    protected void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        messages = new ArrayList<>();
        ArrayList<Bundle> list = bundle.getParcelableArrayList(KEY_MESSAGES);
        if (list == null) {
            return;
        }
        for (Bundle item : list) {
            BaseMessage conv = parse(item);
            if (conv instanceof WWMediaConversation) {
                messages.add((WWMediaConversation) conv);
            }
        }
    }
}
