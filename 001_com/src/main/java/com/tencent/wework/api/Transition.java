package com.tencent.wework.api;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;

/**
 * Maps the name of a screen that a mini-program bridge asks for to the activity of this app.
 */
public interface Transition extends Service {
    ComponentName getActivity(String name) throws ActivityNotFoundException;
}
