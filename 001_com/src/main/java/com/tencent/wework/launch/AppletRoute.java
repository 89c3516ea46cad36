/*
 * Routes a URI to the first registered action whose configuration accepts it. When the class
 * initializes, a reflectively loaded init config fills an insertion-ordered map from
 * configurations to action instances. navigateTo walks that map in order and tests each key with
 * accept. It stores the URI on the first matching action and runs it. Actions are shared
 * instances, so the URI an action reads is the one from the most recent matching call.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.wework.common.annotation.AppletURI;
import com.tencent.wework.common.utils.WwLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppletRoute {
    private static final String TAG = "AppletRoute";

    /**
     * Insertion order decides precedence, since the first accepting entry wins. Keys compare by
     * identity because AppletConfiguration does not override equals.
     */
    private static LinkedHashMap<AppletConfiguration, AppletAction> actionMap = new LinkedHashMap<>();

    static {
        try {
            // If the stub class is absent or setup throws, the failure is only logged and the map
            // stays empty, so navigateTo then returns false for every URI.
            AppletActionInitConfig.class.cast(Class.forName("com.tencent.wework.launch.AppletActionInitConfigStub").newInstance()).setup(actionMap);
        } catch (Exception ex) {
            WwLog.e(TAG, "AppletActionInitConfig setup error:", ex);
        }
    }

    @Deprecated
    private static void addAppletByType(Class<? extends AppletAction> clz) {
        // Types without the annotation yield a null configuration and are skipped; instantiation
        // errors are swallowed.
        AppletURI uri = clz.getAnnotation(AppletURI.class);

        AppletConfiguration appletConfiguration = genAppletConfig(uri);

        if (appletConfiguration == null) {
            return;
        }
        try {
            AppletAction action = clz.newInstance();
            actionMap.put(appletConfiguration, action);
        } catch (Exception e) {
        }
    }

    private static AppletConfiguration genAppletConfig(AppletURI uri) {
        if (uri == null) {
            return null;
        }
        // Scene is not copied from the annotation, so these configurations keep SCENE_ANY.
        AppletConfiguration configuration = new AppletConfiguration();
        configuration.scheme = uri.scheme();
        configuration.name = uri.name();
        configuration.path = uri.path();
        configuration.pathPattern = uri.pathPattern();
        configuration.pathPrefix = uri.pathPrefix();
        return configuration;
    }

    public static boolean navigateTo(Activity activity, String uriStr, int scene) {
        return navigateTo(activity, Uri.parse(uriStr), scene);
    }

    public static boolean navigateTo(Activity activity, Uri uri, int scene) {
        for (Map.Entry<AppletConfiguration, AppletAction> en : actionMap.entrySet()) {
            if (accept(en.getKey(), uri, scene)) {
                AppletAction a = en.getValue();
                // The URI must be set before run, because the action reads it through getRawUri.
                a.setRawURI(uri);
                a.run(activity);
                return true;
            }
        }
        return false;
    }

    private static boolean accept(AppletConfiguration ac, Uri uri, int scene) {
        if (ac == null || uri == null) {
            return false;
        }

        // Bitmask filter: a mask of 0x06 (web|card) rejects a call with 0x01 but accepts 0x04, and
        // a call with scene 0 fails any non-zero mask.
        if (ac.scene != 0) {
            if (((scene) & ac.scene) == 0) {
                return false;
            }
        }

        // Scheme and host compare exactly, and a null field matches only a URI with no scheme or
        // host.
        if (!TextUtils.equals(ac.scheme, uri.getScheme())) {
            return false;
        }
        if (!TextUtils.equals(ac.name, uri.getHost())) {
            return false;
        }
        String p = uri.getPath();
        // Only the first non-empty rule applies: exact path, then prefix, then a regex that must
        // match the whole path. With none set, the URI must have no path.
        if (!TextUtils.isEmpty(ac.path)) {
            return p != null && p.equals(ac.path);
        } else if (!TextUtils.isEmpty(ac.pathPrefix)) {
            return p != null && p.startsWith(ac.pathPrefix);
        } else if (!TextUtils.isEmpty(ac.pathPattern)) {
            return p != null && p.matches(ac.pathPattern);
        } else {
            return TextUtils.isEmpty(p);
        }
    }

    public static abstract class AppletAction {
        private Uri rawUri;

        protected void setRawURI(Uri rawUri) {
            this.rawUri = rawUri;
        }

        protected Uri getRawUri() {
            return this.rawUri;
        }

        protected abstract void run(Activity activity);
    }

    public static final class AppletConfiguration {
        public String scheme = null;
        public String name = null;
        public String path = "";
        public String pathPattern = "";
        public String pathPrefix = "";

        public int scene = AppletActionScene.SCENE_ANY;
    }

    public interface AppletActionInitConfig {
        void setup(Map<AppletConfiguration, AppletAction> config);
    }

    public interface AppletActionScene {
        int SCENE_ANY = 0;

        int SCENE_SCHEME = 0x01;

        int SCENE_WEB = 0x02;

        int SCENE_CARD = 0x04;
    }
}
