// Stand-in for the mini-program runtime's page view subtype: page extensions and screenshots for sharing. Only a mini
// game's pages carry extensions, and this stand-in runs no games, so a page view has none.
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

public class AppBrandPageViewLU extends AppBrandPageView {
    public AppBrandPageViewLU(AppBrandRuntime runtime) {
        super(runtime);
    }

    @Override
    public AppBrandServiceLU getService() {
        AppBrandService service = super.getService();
        return service instanceof AppBrandServiceLU ? (AppBrandServiceLU) service : null;
    }

    public <T> T getExtension(Class<T> type) {
        return null;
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
