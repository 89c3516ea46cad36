// Stand-in for the mini-program runtime's running mini program: holds its container activity, configs, service,
// page stack, file system, dialogs and API permission controller. A host starts it with start(), which opens the
// first page (the launch's enter path, else the app's index page) in the activity.
package com.tencent.mm.plugin.appbrand;

import android.app.Activity;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;
import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageContainer;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.permission.AppRuntimeApiPermissionController;
import com.tencent.mm.plugin.appbrand.widget.dialog.AppBrandDialogContainer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppBrandRuntime {
    private Activity context;
    private AppBrandInitConfig initConfig;
    private AppBrandSysConfig sysConfig;
    private final AppBrandAppConfig appConfig = new AppBrandAppConfig();
    private AppBrandService service;
    private final AppBrandPageContainer pageContainer = new AppBrandPageContainer();
    private final AppBrandDialogContainer dialogContainer = new AppBrandDialogContainer();
    private final Map<Class<?>, Object> configs = new ConcurrentHashMap<>();
    private IFileSystem fileSystem;
    private AppRuntimeApiPermissionController apiPermissionController;
    private volatile boolean finished;

    public AppBrandRuntime(IRuntimeContainerHandler containerHandler) {
    }

    /** Binds the runtime to its activity and configs, creates its service, marks it ready and opens the first page. */
    public void start(Activity context, AppBrandInitConfig initConfig, AppBrandSysConfig sysConfig) {
        this.context = context;
        this.initConfig = initConfig;
        this.sysConfig = sysConfig;
        if (sysConfig != null) {
            configs.put(sysConfig.getClass(), sysConfig);
            configs.put(AppBrandSysConfig.class, sysConfig);
        }
        this.service = createService();
        this.service.setRuntime(this);
        onReady();
        String enterPath = initConfig == null ? null : initConfig.enterPath;
        AppBrandPage page = new AppBrandPage(context, this);
        page.setCurrentPageView(createPageView(), enterPath == null || enterPath.isEmpty() ? appConfig.getIndexPath() : enterPath);
        pageContainer.push(page);
        context.setContentView(page);
    }

    protected AppBrandService createService() {
        return new AppBrandService();
    }

    protected AppBrandPageView createPageView() {
        return new AppBrandPageView(this);
    }

    public void onReady() {
    }

    public String getAppId() {
        return initConfig == null ? null : initConfig.appId;
    }

    public Activity getContext() {
        return context;
    }

    public AppBrandInitConfig getInitConfig() {
        return initConfig;
    }

    public AppBrandSysConfig getSysConfig() {
        return sysConfig;
    }

    public AppBrandAppConfig getAppConfig() {
        return appConfig;
    }

    public AppBrandService getService() {
        return service;
    }

    public AppBrandPageContainer getPageContainer() {
        return pageContainer;
    }

    public AppBrandDialogContainer getDialogContainer() {
        return dialogContainer;
    }

    @SuppressWarnings("unchecked")
    public <T> T getConfig(Class<T> type) {
        Object config = configs.get(type);
        if (config == null) {
            for (Object candidate : configs.values()) {
                if (type.isInstance(candidate)) {
                    return (T) candidate;
                }
            }
            try {
                config = type.getDeclaredConstructor().newInstance();
                configs.put(type, config);
            } catch (Exception e) {
                return null;
            }
        }
        return (T) config;
    }

    public IFileSystem createFileSystem() {
        return null;
    }

    public synchronized IFileSystem getFileSystem() {
        if (fileSystem == null) {
            fileSystem = createFileSystem();
        }
        return fileSystem;
    }

    public synchronized AppRuntimeApiPermissionController getApiPermissionController() {
        if (apiPermissionController == null) {
            apiPermissionController = new AppRuntimeApiPermissionController(this, -1, true);
        }
        return apiPermissionController;
    }

    public synchronized void setApiPermissionController(AppRuntimeApiPermissionController controller) {
        this.apiPermissionController = controller;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
        dialogContainer.removeAllDialogs();
        while (pageContainer.getCurrentPage() != null) {
            pageContainer.pop();
        }
        if (context != null && !context.isFinishing()) {
            context.finish();
        }
    }

    public void close() {
        finish();
    }
}
