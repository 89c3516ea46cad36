package com.tencent.wework.foundation.observer;

import com.tencent.wework.foundation.model.User;

/**
 * Native callbacks of one User object of the SaaS core; the model registers an internal
 * implementation and re-sends each call to its outer observers by method name.
 */
public interface IUserObserver {
    void onPropertyChanged(User user);

    void onOnlineStatusChange(User user, int status);

    void onWorkStatusChange(User user);
}
