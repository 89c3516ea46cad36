package com.tencent.mm.api;

import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;

/**
 * Ways of getting the thumbnail file of a shared mini-program message.
 */
public interface ThumbFactory {

    interface ThumbWorker {
        /**
         * Local file path that the mini program's url (e.g. "wxfile://...") stands for, or null.
         */
        @Nullable
        String tryToGetLocalFilePath(@Nullable AppBrandComponentWxaShared component, String url);

        /**
         * Path of an image of the service's current page, or null.
         */
        @Nullable
        String capture(AppBrandService service);
    }
}
