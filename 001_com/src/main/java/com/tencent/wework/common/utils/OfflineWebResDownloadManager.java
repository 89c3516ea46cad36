package com.tencent.wework.common.utils;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class OfflineWebResDownloadManager extends OfflineResDownloadBase {

    private static volatile OfflineWebResDownloadManager sInstance = null;

    public static OfflineWebResDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (OfflineWebResDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new OfflineWebResDownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * From KitKat on, this uses the app-specific external Documents directory. On older versions
     * it uses the public external storage root plus "/Documents".
     */
    @Override
    public String getResourcePath() {
        String retPath = null;

        final String pubDocRelativePath = "/Documents";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            retPath = WwUtil.APPLICATION_CONTEXT.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } else {
            retPath = Environment.getExternalStorageDirectory() + pubDocRelativePath;
        }

        return retPath;
    }

    public String getLocalUrlPath(Uri uri, String resId) {
        String offlinePrefix = "file://";
        String localFilePath = offlinePrefix + getResourcePath(resId) + File.separator;

        String jsPathName = uri.getPath().trim();
        String[] splitUrl = jsPathName.split("/");
        int lastSplitId = splitUrl.length - 1;
        String queryFileName = lastSplitId >= 0 ? splitUrl[lastSplitId] : "";
        int lastFileIndex = queryFileName.indexOf('.');
        String resultUrl = uri.toString();
        if (-1 == lastFileIndex && !queryFileName.isEmpty()) {
            String adaptUrl = jsPathName + ".html";
            resultUrl = resultUrl.replace(jsPathName, adaptUrl);
        }
        // 把网络连接替换成本地离线资源路径
        resultUrl = resultUrl.replace("http://", localFilePath);
        resultUrl = resultUrl.replace("https://", localFilePath);

        return resultUrl;
    }

    /**
     * The return value reflects whether the resource existed before this call. A download is
     * requested, with a null callback, on every call that carries an _offid. Without that
     * parameter the method returns false and requests nothing.
     */
    public boolean checkOfflineResource(String url) {
        boolean ret = false;
        Uri loadUri = Uri.parse(url);

        String resId = loadUri.getQueryParameter("_offid");
        if (resId != null && offlineResExist(resId)) {
            ret = true;
        }

        if (resId != null) {
            downloadOfflineResource(resId, null);
        }

        return ret;
    }

    private void test() {
        try {
            File d = new File(getResourcePath("101_2323"));
            if (!d.exists()) {
                d.mkdir();
            }

            InputStream is = new FileInputStream(new File("/mnt/sdcard/101_2323.zip"));
            ZipUtil.unZipFolder(is, getResourcePath("101_2323"));
            getOfflineResourceVersion("101_2323");

            final String original = "https://work.weixin.qq.com/wework_admin/appfuli/invite_register";
            String offlinePrefix = "file://" + getResourcePath("101_2323") + File.separator;
            String localFilePath = original.replace("http://", offlinePrefix);
            localFilePath = localFilePath.replace("https://", offlinePrefix);
        } catch (Throwable t) {
        }
    }

}
