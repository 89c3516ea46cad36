// Stand-in for the mini-program runtime's page view subtype: page extensions and screenshots for sharing.
package com.tencent.luggage.sdk.jsapi.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.tencent.luggage.sdk.jsapi.component.service.AppBrandServiceLU;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.vending.functional.Functional;
import com.tencent.mm.vending.pipeline.Pipeable;
import com.tencent.mm.vending.pipeline.QuickAccess;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppBrandPageViewLU extends AppBrandPageView {
    private final Map<Class<?>, Object> extensions = new ConcurrentHashMap<>();

    public AppBrandPageViewLU(AppBrandRuntime runtime) {
        super(runtime);
    }

    @Override
    public AppBrandServiceLU getService() {
        AppBrandService service = super.getService();
        return service instanceof AppBrandServiceLU ? (AppBrandServiceLU) service : null;
    }

    public <T> void addExtension(Class<T> type, T extension) {
        extensions.put(type, extension);
    }

    @SuppressWarnings("unchecked")
    public <T> T getExtension(Class<T> type) {
        return (T) extensions.get(type);
    }

    public void doBeforeShareFromMenu(Runnable done) {
        if (done != null) {
            done.run();
        }
    }

    public Bitmap getScreenshotWithoutDecor() {
        AppBrandPage page = getPage();
        if (page == null || page.getWidth() <= 0 || page.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        return bitmap;
    }

    public Pipeable<Bitmap> getScreenshotForSharing() {
        return QuickAccess.pipeline().$logic(new Functional<Bitmap, Void>() {
            @Override
            public Bitmap call(Void ignored) {
                return getScreenshotWithoutDecor();
            }
        });
    }
}
