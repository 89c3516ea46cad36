/*
 * Waits for the first page-select event and hands it, with the pending Deferred, to the subclass's
 * onEvent. observe must be called first: it stores the Deferred and registers for the topic, and
 * listening ends after the first event or as soon as the Deferred settles, whichever comes first.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Deferred;

abstract class PendingSelectPageEvent implements ITPFEventListener {
    private final static String[] TOPICS = new String[]{"TOPIC_WXA_SELECT_PAGE"};

    @Nullable
    Deferred<String, CgiError, Void> deferred;

    public void observe(final Deferred<String, CgiError, Void> deferred) {
        this.deferred = deferred;
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
        // Clears the reference and unregisters once the deferred settles by any path, so a later
        // event does nothing.
        deferred.always(new AlwaysCallback<String, CgiError>() {
            @Override
            public void onAlways(Promise.State state, String s, CgiError cgiError) {
                PendingSelectPageEvent.this.deferred = null;
                WwUtil.getEventCenter().unregisterEventListener(PendingSelectPageEvent.this, TOPICS);
            }
        });
    }

    @Override
    public void onTPFEvent(String topic, int type, int params1, int params2, Object options) {
        // Unregisters before any check, so even an event that finds no pending Deferred ends the
        // listening.
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS);
        if (deferred == null) return;
        if (!deferred.isPending()) return;
        onEvent(deferred, type, options);
        // Cleared so a later delivery returns at once, even if onEvent left the Deferred pending.
        deferred = null;
    }

    protected abstract void onEvent(@NonNull Deferred<String, CgiError, Void> deferred, int type, Object options);
}
