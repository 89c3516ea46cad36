package com.tencent.wework.msg.views.span;

import androidx.annotation.NonNull;

import com.tencent.wework.contact.model.UserSceneType;

/**
 * SpanEditText calls these on the main thread once a single tap is confirmed.
 */
public interface IOnMessageLinkClickListener {

    /**
     * handler user data scene type
     * @param userSceneType the type of user data scene type
     */
    void setUserSceneType(@NonNull UserSceneType userSceneType);

    /**
     * Gets only the part after "tel:", e.g. "123" for "tel:123".
     */
    void onTelLinkClick(String tel);

    void onMailLinkClick(String mailTo);

    void onWebUrlLinkClick(String url);
}
