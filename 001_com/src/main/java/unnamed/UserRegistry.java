package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Registers this device's user with the ISLab key service (native, in ISlab-lib). The user id it
 * is given is kept under "userId" in the "ISLab" preferences, where the app reads it.
 */
public class UserRegistry {

    private static final String PREFS = "ISLab";
    private static final String KEY_USER_ID = "userId";

    private static Context sContext;

    /**
     * Registers for appId, keeping the library's files in the folder dirName of the cache.
     */
    public static synchronized boolean register(Context context, String appId, String dirName) {
        sContext = context.getApplicationContext();
        File workDir = new File(sContext.getCacheDir(), dirName);
        workDir.mkdirs();
        String userId = nativeRegister(appId, workDir.getAbsolutePath());
        if (userId == null || userId.isEmpty()) {
            return false;
        }
        prefs().edit().putString(KEY_USER_ID, userId).apply();
        return true;
    }

    public static synchronized boolean unregister() {
        if (!nativeUnregister()) {
            return false;
        }
        if (sContext != null) {
            prefs().edit().remove(KEY_USER_ID).apply();
        }
        return true;
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static native String nativeRegister(String appId, String workDir);

    private static native boolean nativeUnregister();
}
