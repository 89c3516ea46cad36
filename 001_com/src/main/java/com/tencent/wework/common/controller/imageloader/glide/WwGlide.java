package com.tencent.wework.common.controller.imageloader.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * The app's entry to Glide: with gives the GlideRequests of the application, whose requests live as
 * long as the process and are not tied to a screen.
 */
public final class WwGlide {

    private static volatile GlideRequests sApplicationRequests;

    private WwGlide() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        if (sApplicationRequests == null) {
            synchronized (WwGlide.class) {
                if (sApplicationRequests == null) {
                    Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    sApplicationRequests = new GlideRequests(Glide.get(appContext), new ApplicationLifecycle(),
                            new EmptyTreeNode(), appContext);
                }
            }
        }
        return sApplicationRequests;
    }

    /** The lifecycle of the application: started at once and never stopped. */
    private static final class ApplicationLifecycle implements Lifecycle {
        @Override
        public void addListener(@NonNull LifecycleListener listener) {
            listener.onStart();
        }

        @Override
        public void removeListener(@NonNull LifecycleListener listener) {
        }
    }

    private static final class EmptyTreeNode implements RequestManagerTreeNode {
        @NonNull
        @Override
        public Set<RequestManager> getDescendants() {
            return Collections.emptySet();
        }
    }
}
