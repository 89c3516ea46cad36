package com.lanvenex.component.ipc;

import android.os.Bundle;

/**
 * A named event with an optional payload, published to every client subscribed to its name.
 */
public class IPCEvent {
    public final String name;
    public final Bundle data;

    public IPCEvent(String name, Bundle data) {
        this.name = name;
        this.data = data;
    }

    public static IPCEvent fromBundle(Bundle bundle) {
        return new IPCEvent(bundle.getString("name"), bundle.getBundle("data"));
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putBundle("data", data);
        return bundle;
    }
}
