/*
 * Wraps a host context so that resources, assets, theme, package name and layout inflation come
 * from a separate package file, while everything else is delegated to the host. The constructor
 * loads that file's Resources through ResourceLoader. When loading succeeds, it builds a theme
 * copied from the host theme with the package's default theme layered on top. Intents for
 * activities and services are rebound to this context's package before they are started.
 */
package com.tencent.tbs.reader.core.layout;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.view.LayoutInflater;

public final class PluginContext extends ContextWrapper {
    /**
     * Static, so the most recent instance that found package info sets the name every instance
     * reports.
     */
    private static String pluginPackageName = null;
    private final LayoutInflater inflater;

    private Resources resources;
    private Theme theme;
    private Context hostContext;

    public PluginContext(final Context context, final String filePath) {
        super(context);

        this.hostContext = context;
        // The inflater is bound to this context, so the layouts it inflates read resources through
        // the overrides below.
        this.inflater = new PluginLayoutInflater(this);
        // May be null; then theme stays null, and getResources, getAssets and getTheme all fall
        // back to the host.
        this.resources = ResourceLoader.getResources(context, filePath);
        
        if (resources != null) {
            theme = resources.newTheme();
            
            PackageInfo pkgInfo = ResourceLoader.getPackageInfo(context, filePath);
            ApplicationInfo appInfo = (pkgInfo == null ? null : pkgInfo.applicationInfo);
            int defaultTheme = 0;
            if (pkgInfo != null && appInfo != null) {
                defaultTheme = appInfo.theme;
                pluginPackageName = appInfo.packageName;
                Theme baseTheme = hostContext.getTheme();
                if (baseTheme != null) {
                    // Copying the host theme first keeps the host's values for attributes the
                    // package theme does not define; applyStyle with force set to true then
                    // overrides the ones it does define.
                    theme.setTo(baseTheme);
                }
                if (defaultTheme != 0) {
                    theme.applyStyle(defaultTheme, true);
                }
            }
        }
    }

    public LayoutInflater getLayoutInflater() {
        return inflater;
    }

    @Override
    public Object getSystemService(final String name) {
        // Returning the plugin inflater for the layout service makes LayoutInflater.from(this) use
        // it.
        return Context.LAYOUT_INFLATER_SERVICE.equals(name) ? getLayoutInflater() : super.getSystemService(name);
    }

    @Override
    public Resources getResources() {
        return resources == null ? super.getResources() : resources;
    }

    @Override
    public AssetManager getAssets() {
        final Resources res = getResources();
        final AssetManager am = res == null ? null : res.getAssets();
        // Falls back to the host's assets when no plugin resources or assets are available.
        return am == null ? super.getAssets() : am;
    }

    @Override
    public Theme getTheme() {
        return theme != null ? theme : super.getTheme();
    }

    @Override
    public void setTheme(final int resid) {
        // When a plugin theme exists, the style is layered onto it instead of going to the host.
        if (theme != null) {
            theme.applyStyle(resid, true);
        } else {
            super.setTheme(resid);
        }
    }

    /**
     * Keeps the target class name but swaps the package for this context's getPackageName, which
     * is the plugin package when one was found; the intent is modified in place.
     */
    private Intent rebindIntent(final Intent intent) {
        final ComponentName comp = intent.getComponent();
        if (comp != null) {
            final ComponentName newComp = new ComponentName(getBaseContext(), comp.getClassName());
            intent.setComponent(newComp);
        }
        return intent;
    }
    
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(rebindIntent(intent));
    }

    @Override
    public ComponentName startService(Intent intent) {
        return super.startService(rebindIntent(intent));
    }

	@Override
	public String getPackageName() {
		return pluginPackageName != null ? pluginPackageName : super.getPackageName();
	}

	@Override
	public Context getApplicationContext() {
		// Asks the host directly, because getBaseContext here returns this context rather than the
		// host.
		return hostContext.getApplicationContext();
	}
	
	// Components are resolved against this plugin context.
	@Override
	public Context getBaseContext() {
		return this;
	}
        
}
