/*
 * Keeps offline web resources on disk, one directory per method under a root path that subclasses
 * supply, with a config.json whose presence marks an installed resource. The four-argument
 * download sends the installed version and a few cookies to the offline check URL. On 200 it
 * replaces the directory with the unzipped response, and on 304 it reports the existing files as
 * still current. A per-method timestamp map limits repeat requests to one per five minutes. A list
 * dialog lets the user pick a resource directory and delete it after confirming.
 */
package com.tencent.wework.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.veltevio.wxwork.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.wework.common.config.WwConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public abstract class OfflineResDownloadBase {
    protected static final String TAG = "OfflineResDownloadBase";
    // 离线资源加速访问地址
    protected static final String OFFLINE_RES_URL = "https://work.weixin.qq.com/wework_admin/offline_check";
    // 离线资源配置文件名
    protected static final String CONFIG_FILE_NAME = "config.json";
    // 频率控制时间间隔
    private static final long TIME_INTERVAL = 5 * 60 * 1000;
    /**
     * Maps a method to the time of its last request that got a response; only read and written
     * when the frequency limit flag is on.
     */
    private HashMap<String, Long> mFrequencyLimitMap = new HashMap<String, Long>();
    /**
     * 获取离线资源路径
     * @return 离线资源路径
     */
    public abstract String getResourcePath();
    public interface IOfflineResDownloadCallback {
        void onSuccess(boolean memCache, String resourcePath);
        void onFailed();
    }

    /**
     * For example, with root "/r" and method "doc" this gives "/r/doc".
     */
    public String getResourcePath(String method) {
        return getResourcePath() + File.separator + method;
    }

    /**
     * 判断资源是否存在
     * @param method 离线资源所对应method
     * @return true-存在 false-不存在
     */
    public boolean offlineResExist(String method) {
        String configFile = getResourcePath(method) + File.separator + CONFIG_FILE_NAME;
        File file = new File(configFile);
        return file.exists();
    }

    /**
     * 获取所有离线资源路径
     */
    public List<String> getResourceDirs() {
        // Lists the direct children of the root, files and directories alike; a missing root
        // yields an empty list.
        String resourcePath = getResourcePath() + File.separator;
        File file = new File(resourcePath);
        ArrayList<String> fileList = new ArrayList<String>();
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                fileList.add(f.getAbsolutePath());
            }
        }
        return fileList;
    }

    public void showResourceDirsDialog(final Context context) {
        List<String> resourceList = new ArrayList<>();
        final ArrayList<String> absolutePathList = new ArrayList<>();
        absolutePathList.addAll(getResourceDirs());
        for (String path : absolutePathList) {
            resourceList.add(StringUtil.getLastPathComponent(path));
        }
        // Names and absolute paths are built in the same order, so the clicked index selects the
        // matching path.
        BaseDialogUtil.showCommonListDialog(context, null, resourceList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFile(context, absolutePathList.get(which));
            }
        });
    }

    private void deleteFile(Context context, final String path) {
        BaseDialogUtil.showCommonDialog(context, null, "确认删除？", WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; the toast shows only when deleteDir returns
                // true.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (deleteDir(path)) {
                        ToastUtil.showToast(WwUtil.getString(R.string.common_delete_success), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    public static boolean deleteDir(String path) {
        return deleteDir(new File(path));
    }

    /**
     * Deletes depth-first, children before the directory itself. It returns false only for null or
     * missing input and true otherwise, since the results of delete() are ignored.
     */
    public static final boolean deleteDir(File dir) {
        if(dir == null || (dir != null && !dir.exists())) {
            return false;
        }

        if(dir.isFile()) {
            dir.delete();

        } else if(dir.isDirectory()) {
            File[] files = dir.listFiles();

            if(files != null) {
                for(int i=0; i<files.length; i++) {
                    deleteDir(files[i]);
                }
            }
        }

        dir.delete();

        return true;
    }

    /**
     * 下载离线资源
     *
     * @param method   离线资源所对应method
     * @param vid      用户Id
     * @param callback 下载回调
     */
    @Deprecated
    public void downloadOfflineResource(final String method, final long vid, final long corpId, final IOfflineResDownloadCallback callback) {
        // The limit applies only when the resource is already installed; within five minutes of
        // the last request the method returns without calling the callback at all.
        if (WwConfig.ENABLE_OFFLINE_RES_FREQUENCY_LIMIT && offlineResExist(method)) {
            if (mFrequencyLimitMap.get(method) != null && System
                    .currentTimeMillis() - mFrequencyLimitMap.get(method) < TIME_INTERVAL) {
                return;
            }
        }
        okhttp3.Response response = null;
        try {
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                    .cookieJar(new okhttp3.CookieJar() {
                        @Override
                        public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                            ArrayList<Cookie> cookies = new ArrayList<Cookie>();
                            // 少量cookie手动添加
                            String cookie = CookieManager.getInstance().getCookie("work.weixin.qq.com");
                            if (null != cookie) {
                                String[] cookies_s = cookie.split(";");
                                if (null != cookies_s) {
                                    for (int i = 0; i < cookies_s.length; i++) {
                                        String[] strs = cookies_s[i].split("=");
                                        if (null != strs && 2 == strs.length) {
                                            // cookie中有free_go_id时带上
                                            if (strs[0].trim().equals("free_go_id")) {
                                                cookies.add(new Cookie.Builder().domain("work.weixin.qq.com").name(strs[0].trim()).value(strs[1]).build());
                                            }

                                            // cookie中有free_go_proxy时带上
                                            if (strs[0].trim().equals("free_go_proxy")) {
                                                cookies.add(new Cookie.Builder().domain("work.weixin.qq.com").name(strs[0].trim()).value(strs[1]).build());
                                            }
                                        }
                                    }
                                }
                            }

                            // The user and corp ids are sent on every request, whether or not
                            // browser cookies were found.
                            cookies.add(new Cookie.Builder().domain("work.weixin.qq.com").name("wwoffline.vid").value(String.valueOf(vid)).build());
                            cookies.add(new Cookie.Builder().domain("work.weixin.qq.com").name("wwoffline.corpid").value(String.valueOf(corpId)).build());
                            return cookies;
                        }

                        @Override
                        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {

                        }
                    }).build();

            // The version is "0" when there is no readable config, so the server sees no installed
            // copy.
            Uri url = Uri.parse(OFFLINE_RES_URL).buildUpon().appendQueryParameter("_offid", method).build().buildUpon().appendQueryParameter("version", getOfflineResourceVersion(method)).build();
            okhttp3.Request request = new okhttp3.Request.Builder().url(url.toString()).removeHeader("User-Agent").addHeader("User-Agent", getUserAgent()).build();
            // execute() blocks on the network, so this must run off the Android main thread.
            response = client.newCall(request).execute();

            String path = getResourcePath(method);
            if (200 == response.code()) {
                // 更新到新资源前删除掉旧资源
                FileUtil.deleteFile(path);
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
                ZipUtil.unZipFolder(response.body().byteStream(), path);
                if (WwConfig.OFFLINE_RES_ENABLE_FILE_VERIFY) {
                    // 开启文件完整性校验
                    OfflineResVerifyEngine.getInstance().verify(method, path);
                }
                if (callback != null) {
                    callback.onSuccess(false, path);
                }
            } else if (304 == response.code()) {
                // not modified
                if (callback != null) {
                    // The first argument tells the caller that no new files were written.
                    callback.onSuccess(true, path);
                }
            } else {
                if (callback != null) {
                    callback.onFailed();
                }
            }
            if (WwConfig.ENABLE_OFFLINE_RES_FREQUENCY_LIMIT) {
                // Stamped after any response code, including failures, but not when an exception
                // was thrown.
                mFrequencyLimitMap.put(method, System.currentTimeMillis());
            }
        } catch (Throwable t) {
            // Exceptions are logged and reported through onFailed.
            Log.w(TAG, "downloadOfflineResource ", t.getMessage());
            if (callback != null) {
                callback.onFailed();
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private String getUserAgent() {
        String ua;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                ua = WebSettings.getDefaultUserAgent(WwUtil.APPLICATION_CONTEXT);
            } catch (Exception e) {
                ua = System.getProperty("http.agent");
            }
        } else {
            ua = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        int n = ua == null ? 0 : ua.length();
        for (int i = 0; i < n; i++) {
            char c = ua.charAt(i);
            if (c <= 31 || c >= 127) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    protected String getOfflineResourceVersion(String method) {
        String version = "0";
        String configFile = getResourcePath(method) + File.separator + CONFIG_FILE_NAME;
        File file = new File(configFile);
        if (file.exists()) {
            StringBuilder content = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String temp;
                // Lines are joined without newlines before parsing; any read or parse failure, or
                // a missing "version" key, leaves the version at "0".
                while ((temp = reader.readLine()) != null) {
                    content.append(temp);
                }
                version = new JsonParser().parse(content.toString()).getAsJsonObject().get("version").getAsString();
            } catch (Throwable t) {
                Log.w(TAG, "getOfflineDocVersion ", t.getMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return version;
    }

    public void downloadOfflineResource(String url, IOfflineResDownloadCallback callback){}
}
