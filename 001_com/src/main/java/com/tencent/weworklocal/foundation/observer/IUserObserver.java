package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.User;

public interface IUserObserver {
    void onPropertyChanged(User user);

    void onOnlineStatusChange(User user, int status);
}
