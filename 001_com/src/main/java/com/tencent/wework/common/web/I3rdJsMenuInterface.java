/*
 * Base for JS APIs tied to a web-view menu item. Construction registers the handler to intercept
 * that item when its menu event name appears in Wx3rdJsApi.sJsMenuStr2Int. A page call reaches
 * run, which stores the share fields from the params and passes them on to onMenuItemClick. A tap
 * on the menu item is instead sent to the page as the menu event.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;

import com.tencent.wework.common.controller.WebViewMenuBuilder;
import com.tencent.wework.common.utils.WwLog;

import java.lang.ref.WeakReference;

public abstract class I3rdJsMenuInterface extends
        I3rdJsInterface implements WebViewMenuBuilder.IOnInterruptMenuItemClickListener {
    private static final String TAG = "I3rdJsMenuInterface";
    private String jsFunc;
    private String jsEvent;
    /**
     * Weak so the handler does not keep the menu builder alive; onMenuItemClick receives null once
     * the builder is gone.
     */
    private WeakReference<WebViewMenuBuilder> builderRef;
    protected String title = "";
    protected String link = "";
    protected String desc = "";
    protected String imgUrl = "";

    public I3rdJsMenuInterface(JsApiHandler api, String event, WebViewMenuBuilder menuBuilder,
                               String jsMenuEvent) {
        super(api, event);
        this.jsFunc = event;
        this.jsEvent = jsMenuEvent;
        builderRef = new WeakReference<>(menuBuilder);
        // An event name missing from the table leaves the item unregistered, so its taps are not
        // intercepted.
        Integer eventId = Wx3rdJsApi.sJsMenuStr2Int.get(this.jsEvent);
        if (eventId != null) {
            menuBuilder.addOnInterruptMenuItemClickListener(eventId, this);
        }
    }

    @Override
    public boolean onInterruptMenuItemClick(WebViewMenuBuilder builder, int itemId) {
        WwLog.w(TAG, "onInterruptMenuItemClick: ", itemId, jsEvent, jsFunc);
        sendEvent();
        return true;
    }

    public void sendEvent() {
        api.sendJsEvent(jsEvent, null);
    }

    @Override
    public final void run(JsApiHandler api, String jsCallbackId, Bundle params) {
        WwLog.w(TAG, "onMenuItemClick: ", jsEvent, jsFunc, " has menu item?", builderRef.get() != null);
        // Missing keys set these fields to null, replacing their "" defaults.
        title = params.getString("title");
        link = params.getString("link");
        desc = params.getString("desc");
        imgUrl = params.getString("img_url");
        this.onMenuItemClick(api, jsCallbackId, params, builderRef.get());
    }

    public abstract void onMenuItemClick(JsApiHandler api,
                                         String jsCallbackId,
                                         Bundle params,
                                         WebViewMenuBuilder menuBuilder);

}
