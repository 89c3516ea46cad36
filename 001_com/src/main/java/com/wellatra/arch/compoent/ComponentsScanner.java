/*
 * Collects component declarations from the application's manifest meta-data. Each entry whose
 * value is a string that ComponentType.from maps to a type other than NO_MATCH becomes a
 * ComponentMetaData pairing that type with the entry's key. The list follows the meta-data key
 * set's iteration order.
 */
package com.wellatra.arch.compoent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.wework.common.utils.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ComponentsScanner {
    private static final String TAG = "ComponentsScanner";

    public static List<ComponentMetaData> scan(Context context) {

        LinkedList<ComponentMetaData> result = new LinkedList<>();
        try {
            ApplicationInfo applicationInfo = context.
                    getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // A manifest with no meta-data block yields an empty list, not null.
            if (null == applicationInfo || null == applicationInfo.metaData) {
                return result;
            }

            Set<String> keySet = applicationInfo.metaData.keySet();

            for (String key : keySet) {
                String typeStr = null;
                try {
                    Object obj = applicationInfo.metaData.get(key);
                    if (null != obj && (obj instanceof String)) {
                        typeStr = (String) obj;
                    } else {
                        // Non-string meta-data values, such as integers or booleans, are skipped.
                        continue;
                    }
                } catch (Exception ignored) {
                }

                // If reading the value threw, typeStr is still null here and is passed to
                // ComponentType.from as is.
                ComponentType type = ComponentType.from(typeStr);
                if (ComponentType.NO_MATCH == type) {
                    continue;
                }

                ComponentMetaData meta = new ComponentMetaData(type, key);
                result.add(meta);
            }

        } catch (Throwable e) {
            // Any failure, including the package lookup, is logged, and the entries collected so
            // far are still returned.
            Log.e(TAG, "fail to get AndroidManifest.xml metadata", e);
        }
        return result;
    }
}
