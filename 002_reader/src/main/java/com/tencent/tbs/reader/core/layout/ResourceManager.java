/*
 * Holds, as static state, the resources of a separately loaded resource package and resolves names
 * into strings, colors, dimensions, drawables and themes. init or loadResourceApk must run before
 * the other getters; most of them call checkInitialized, which throws when no resources are
 * loaded. Resource ids are looked up by name once and then cached under keys such as
 * "string/title". Drawables are shared through weakly held constant states. init clears both
 * caches, so ids and drawables from an earlier package are not reused.
 */
package com.tencent.tbs.reader.core.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.WindowManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ResourceManager {

    private static Resources resources;
    private static PluginContext pluginResources;
    private static String pluginName = "";
    private static Context context;

    /**
     * Stays at -1 until init reads the default display's density.
     */
    public static float density = -1f;
    /**
     * Caches only non-zero ids, because getResourceId throws before storing when a name is
     * unknown.
     */
    private static Map<String, Integer> idCache = new HashMap<String, Integer>();

    @SuppressLint("NewApi")
    private static final LongSparseArray<WeakReference<Drawable.ConstantState>> constantStateCache = new LongSparseArray<WeakReference<Drawable.ConstantState>>();

    public static Resources getResources() {
        checkInitialized();
        return resources;
    }

    public static void init(Context context, String pluginName) {
        ResourceManager.context = context;
        ResourceManager.pluginName = pluginName;
        // Both caches are cleared before the new package is loaded, because their entries belong
        // to the previous one.
        idCache.clear();
        synchronized (constantStateCache) {
            constantStateCache.clear();
        }
        pluginResources = new PluginContext(ResourceManager.context,
                pluginName);
        resources = pluginResources.getResources();
        density = readDensity();
    }

    // 检查是否已经初始化
    public static void checkInitialized() {
        if (null == resources) {
            throw new NullPointerException(
                    "TesResourceIsNotInit and u need call rice");
        }
    }

    public static int getResourceId(String name, String defType) {
        checkInitialized();
        int resId;
        String key = defType + "/" + name;
        // The key joins type and name, for example defType "color" and name "bg" give "color/bg".
        if (idCache.containsKey(key)) {
            resId = idCache.get(key);
        } else {
            // Names are resolved against the resource package's own package name, not the host's.
            resId = resources.getIdentifier(name, defType,
                    pluginResources.getPackageName());
            if (resId == 0) {
                throw new NullPointerException(name);
            }
            idCache.put(key, resId);
        }
        return resId;
    }

    public static String getString(String name) {
        checkInitialized();
        String text = null;
        try {
            // An unknown name makes getResourceId throw NullPointerException, which this catch
            // does not handle; only Resources.NotFoundException reaches logException.
            int id = ResourceManager.getResourceId(name, "string");
            text = resources.getString(id);
        } catch (Resources.NotFoundException e) {
            // With exit set to true, logException ends the process after logging.
            logException(e, true);
        }
        return text;
    }

    public static CharSequence getText(String name) {
        return getResources().getText(getResourceId(name, "string"));
    }

    public static String getFormattedString(String name, String value) {
        checkInitialized();
        String format = getString(name);
        return String.format(format, value);
    }

    private static float readDensity() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    private static void logException(Throwable e, boolean exit) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        Log.e("TESResource", "exceptions(" + exit + "):" + writer.toString());
        if (exit) {
            System.exit(-1);
        }
    }

    /**
     * Loads the resource apk at the given path; the same as init with that path.
     */
    public static void loadResourceApk(Context context, String resourceApkPath) {
        init(context, resourceApkPath);
    }

    /**
     * The context whose resources, theme and inflater come from the resource apk.
     */
    public static Context getContext() {
        checkInitialized();
        return pluginResources;
    }

    /**
     * A context over base that uses the named style of the resource apk as its theme.
     */
    public static Context getThemedContext(Context base, String styleName) {
        // The style id comes from the resource package, but the wrapper applies it through the
        // resources of base.
        return new android.view.ContextThemeWrapper(base, getResourceId(styleName, "style"));
    }

    public static int getColor(String name) {
        return getResources().getColor(getResourceId(name, "color"));
    }

    /**
     * Drawables are cached by resource id and shared as constant states, so each caller gets its
     * own drawable.
     */
    public static Drawable getDrawable(String name) {
        int id = getResourceId(name, "drawable");
        synchronized (constantStateCache) {
            WeakReference<Drawable.ConstantState> ref = constantStateCache.get(id);
            // A cleared weak reference behaves like a cache miss, so the drawable is loaded again
            // and its state stored once more.
            Drawable.ConstantState state = ref == null ? null : ref.get();
            if (state != null) {
                // Only later calls get copies built from the cached state; the first call returns
                // the drawable it loaded itself.
                return state.newDrawable(resources);
            }
            Drawable drawable = resources.getDrawable(id);
            if (drawable != null && drawable.getConstantState() != null) {
                constantStateCache.put(id, new WeakReference<Drawable.ConstantState>(drawable.getConstantState()));
            }
            return drawable;
        }
    }

    public static float getDimen(String name) {
        return getResources().getDimension(getResourceId(name, "dimen"));
    }

    public static int getDimension(String name) {
        // Truncates toward zero, so 12.7 becomes 12.
        return (int) getDimen(name);
    }

    public static int getDimensionPixelSize(String name) {
        // Unlike getDimension, the platform rounds here and turns any non-zero size of less than
        // one pixel into one pixel.
        return getResources().getDimensionPixelSize(getResourceId(name, "dimen"));
    }

    public static String formatString(String name, Object... args) {
        return String.format(getString(name), args);
    }

    public static String getFormattedString(String name, Object[] args) {
        // The array is passed as the varargs array itself, so its elements become the format
        // arguments.
        return formatString(name, args);
    }

    public static String getPackageName() {
        // Does not call checkInitialized, so calling it before init throws NullPointerException
        // because pluginResources is still null.
        return pluginResources.getPackageName();
    }

}
