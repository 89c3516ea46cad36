package com.tencent.wework.api.model;

import android.os.Bundle;

/**
 * A request from a third-party app, naming the corp app (appId) and its agent.
 */
public abstract class WWBaseMessage extends BaseMessage {
    private static final String KEY_APP_ID = "_wwobject_appId";
    private static final String KEY_AGENT_ID = "_wwobject_agentId";

    public String appId;
    public String agentId;
    /** The session key that the app holds for appId, looked up when the message is parsed. */
    public String sessionKey;

    @Override
    protected void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_APP_ID, appId);
        bundle.putString(KEY_AGENT_ID, agentId);
    }

    @Override
    protected void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        appId = bundle.getString(KEY_APP_ID);
        agentId = bundle.getString(KEY_AGENT_ID);
        sessionKey = sessionKey(appId);
    }
}
