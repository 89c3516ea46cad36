package com.tencent.tbs.reader.minifile.miniqb.fileutil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.tbs.reader.minifile.commonbasemodule.common.log.LogUtil;
import com.tencent.tbs.reader.minifile.miniqb.base.ConfigManager;

import java.io.File;
import java.lang.reflect.Method;

public class FileUriHelper {
    public static Uri getUriForFile(Context context, File file, Intent intent) {
        Uri uri = null;
        boolean ret = false;
        String authority ="";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // An empty config value falls back to the support-library provider class name.
            String className = ConfigManager.getInstance().getString("provider_classname");
            if (TextUtils.isEmpty(className))
                className = "android.support.v4.content.FileProvider";
            try {
                ComponentName componentName = new ComponentName(context.getPackageName(), className);
                ProviderInfo providerInfo = context.getPackageManager().getProviderInfo(componentName, 0);
                // Takes only the first of several semicolon-separated authorities; for example,
                // "a;b" gives "a".
                authority = providerInfo.authority.split(";")[0];
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(authority)) {
                try {

                    // addFlags keeps any flags already on the intent, as in
                    // setDataAndType below.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Class FileProvider = Class.forName(className);
                    if (FileProvider != null) {
                        // getDeclaredMethod finds only methods declared on that exact class, not
                        // inherited ones.
                        Method method = FileProvider.getDeclaredMethod("getUriForFile", Context.class, String.class, File.class);
                        if(method != null)
                        {
                            Object object = method.invoke(null, context, authority, file);
                            if (object instanceof Uri) {
                                uri = (Uri) object;
                                ret = true;
                            }
                            else
                                ret = false;
                        }
                        else
                            ret = false;
                    }
                    else
                        ret = false;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Covers older platforms, a missing provider and every failure in the reflective call.
        if (!ret)
            uri = Uri.fromFile(file);

        return uri;

    }

    public  static void setDataAndType(Context context, Intent intent, File file, String type)
    {
        boolean ret = false;
        String authority = "";
        LogUtil.log("setDataAndType", "setDataAndType:");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String className = ConfigManager.getInstance().getString("provider_classname");
            if (TextUtils.isEmpty(className))
                className = "android.support.v4.content.FileProvider";
            try {
                ComponentName componentName = new ComponentName(context.getPackageName(), className);
                ProviderInfo providerInfo = context.getPackageManager().getProviderInfo(componentName, 0);
                // Same lookup as in getUriForFile; the two methods must be kept in step.
                authority = providerInfo.authority.split(";")[0];
                LogUtil.log("setDataAndType", "setDataAndType,authority:" + authority);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(authority)) {
                try {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Class FileProvider = Class.forName(className);
                    if (FileProvider != null) {
                        Method method = FileProvider.getDeclaredMethod("getUriForFile", Context.class, String.class, File.class);
                        if (method != null) {
                            Object object = method.invoke(null, context, authority, file);
                            if (object instanceof Uri) {
                                intent.setDataAndType((Uri) object, type);
                                LogUtil.log("setDataAndType", "setDataAndType11");
                                ret = true;
                            } else
                                ret = false;
                        } else
                            ret = false;
                    } else
                        ret = false;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The type is applied in both branches, so the intent always ends up with data and a type.
        if(!ret){
            intent.setDataAndType(Uri.fromFile(file), type);
            LogUtil.log("setDataAndType", "setDataAndType22");
        }

    }

}
