package com.tencent.mm.plugin.appbrand.temp;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarAddShortcutEnterPath;
import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarCloudLiveSalesSelect;
import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarExperienceMode;
import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarGroupSendAppSelect;
import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarHelpBarAddSelect;
import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarHelpBarAddSelectAlwaysEnable;
import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarSendMessageToConv;
import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarSettingExternalAppSelect;
import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarSimpleSelectPage;
import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The bottom bars of the mini-program container, one per share name. A bar lives as long as the
 * process, so the instance that saw onCreateView also sees the later callbacks.
 */
public final class AppBrandBottomBarKt {
    public static final AppBrandBottomBarKt INSTANCE = new AppBrandBottomBarKt();

    private final List<AppBrandBottomBarInterface> bottomBarSceneImpl = Collections.unmodifiableList(Arrays.<AppBrandBottomBarInterface>asList(
            new AppBrandBottomBarSendMessageToConv(),
            new AppBrandBottomBarExperienceMode(),
            new AppBrandBottomBarAddShortcutEnterPath(),
            new AppBrandBottomBarSettingExternalAppSelect(),
            new AppBrandBottomBarGroupSendAppSelect(),
            new AppBrandBottomBarHelpBarAddSelect(),
            new AppBrandBottomBarHelpBarAddSelectAlwaysEnable(),
            new AppBrandBottomBarSimpleSelectPage(),
            new AppBrandBottomBarCloudLiveSalesSelect()));

    private AppBrandBottomBarKt() {
    }

    public List<AppBrandBottomBarInterface> getBottomBarSceneImpl() {
        return bottomBarSceneImpl;
    }

    /**
     * The bottom bar whose share name is shareName, or null.
     */
    @Nullable
    public AppBrandBottomBarInterface create(@Nullable String shareName) {
        if (TextUtils.isEmpty(shareName)) {
            return null;
        }
        for (AppBrandBottomBarInterface bar : bottomBarSceneImpl) {
            if (shareName.equals(bar.shareName())) {
                return bar;
            }
        }
        return null;
    }
}
