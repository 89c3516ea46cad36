/*
 * Handles native libraries that are fetched at run time instead of shipped. SO_LOAD_DELAY is a
 * flat array of triples (name, md5, url), matching the SO_PARAM_INDEX_* constants, and every
 * lookup walks it in steps of three. Each download is stored in the internal files directory under
 * lib<key>.so, where the key is hashed from its URL. downloadSo resumes a partial file on a
 * background thread, checks its md5 through isExistSo, and then either loads the library or
 * deletes the file. With the default empty array, the name lookups report nothing.
 */
package com.tencent.wework.common.utils;

import android.text.TextUtils;

import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoLoadDelayUtil {
    public static final String TAG = "SoLoadDelayUtil";

    public static final String SO_FFMPEG = "FFmpeg";
    public static final String SO_WECHATPACK = "wechatpack";
    public static final String SO_WECHATSIGHT = "wechatsight";
    public static final String SO_WECHATSIGHT_V7A = "wechatsight_v7a";

    public static final int SO_PARAM_INDEX_NAME = 0;
    public static final int SO_PARAM_INDEX_MD5 = 1;
    public static final int SO_PARAM_INDEX_URL = 2;
    public static final int SO_PARAM_LENGTH = 3;

    /**
     * Triples of name, md5 and url. If the length is not a multiple of three, every lookup logs an
     * error and returns an empty result.
     */
    public static String[] SO_LOAD_DELAY = new String[0];
    /**
     * The directory is resolved once, when the class is initialised.
     */
    public static final String SO_DOWNLOAD_DIR = FileUtil.getInternalFileDir();

    public SoLoadDelayUtil() {
    }

    /**
     * Returns true only when the name sits in a name slot of SO_LOAD_DELAY. An md5 or url that
     * happens to equal it does not count.
     */
    public static boolean isNeedDownloadLoadBySoName(String name) {
        if (TextUtils.isEmpty(name)) {
            WwLog.w(TAG, "isContainBySoName name is null");
            return false;
        } else {
            List<String> nameList = getDelaySoNameList();
            if (nameList != null && nameList.size() != 0) {
                boolean result = nameList.contains(name);
                return result;
            } else {
                WwLog.w(TAG, "isContainBySoName nameList is null ", name);
                return false;
            }
        }
    }

    /**
     * A library counts as present only if it has a url, its file is non-empty, and the file's md5
     * equals the configured one. This reads the whole file to hash it.
     */
    public static boolean isExistSo(String name) {
        if (TextUtils.isEmpty(name)) {
            WwLog.w(TAG, "isExistSo name is null");
            return false;
        } else {
            String url = getUrlBySoName(name);
            if (TextUtils.isEmpty(url)) {
                WwLog.w(TAG, "isExistSo url is null", " name: ", name);
                return false;
            } else {
                String path = getDownloadPathByUrl(url);
                long fileSize = FileUtil.getFileSize(path);
                if (fileSize <= 0L) {
                    WwLog.w(TAG, "isExistSo getFileSize is 0 ", path, name, url);
                    return false;
                } else {
                    String downloadFileMd5 = MD5Util.getMD5(new File(path));
                    String srcMd5 = getMd5BySoName(name);
                    boolean ret = StringUtil.isStringsEqual(downloadFileMd5, srcMd5);
                    WwLog.d(TAG, "isExistSo ret: ", ret, " name: ", name, " downloadFileMd5: ", downloadFileMd5, " srcMd5: ", srcMd5);
                    return ret;
                }
            }
        }
    }

    /**
     * Returns at once. The network work, the md5 check and the loading all run on a background
     * thread.
     */
    public static void downloadSo(final String name) {
        if (TextUtils.isEmpty(name)) {
            WwLog.w(TAG, "downloadSo name is null");
        } else {
            final String url = getUrlBySoName(name);
            if (TextUtils.isEmpty(url)) {
                WwLog.w(TAG, "downloadSo url is null ", name);
            } else {
                ThreadUtils.runOnBackground(new Runnable() {
                    public void run() {
                        HttpUtil httpUtil = null;
                        try {
                            httpUtil = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(url);
                            String path = SoLoadDelayUtil.getDownloadPathByUrl(url);
                            long fileSize = FileUtil.getFileSize(path);
                            Map<String, String> rangeMap = new HashMap();
                            // Resume from the already downloaded length
                            rangeMap.put("Range", "bytes=" + fileSize + "-");
                            // The Range header built above goes with this request. A server that
                            // honours it answers 206 and sends only the missing bytes.
                            httpUtil.openConnection(null, rangeMap, 0, 0, true);
                            int respCode = httpUtil.getResposeCode();
                            boolean ret;
                            // Only 200 (full body) and 206 (partial body) are written. A 416 means
                            // the requested range cannot be served, so the partial file is deleted
                            // and the next attempt starts from byte zero.
                            if (200 != respCode && 206 != respCode) {
                                ret = false;
                                if (416 == respCode) {
                                    FileUtil.deleteFile(path);
                                }
                            } else {
                                // The existing length is passed as the start offset only for 206.
                                // A 200 carries the full file, so it is written from offset 0.
                                ret = httpUtil.getResponse(new File(path), 206 == respCode ? (int) fileSize : 0, new HttpUtil.INetworkProgress() {
                                    public void onProgress(int current, int total) {
                                    }
                                });
                            }

                            WwLog.d(TAG, "downloadSo respCode = ", respCode, " ret: ", ret, " startLength: ", fileSize, " url: ", url, " name: ", name);
                            if (ret) {
                                // A completed transfer is loaded only when its md5 matches. A
                                // mismatch deletes the file so the next download starts fresh.
                                if (SoLoadDelayUtil.isExistSo(name)) {
                                    LibraryLoadUtil.loadLibrary(name, WwUtil.APPLICATION_CONTEXT);
                                } else {
                                    WwLog.w(TAG, "downloadSo md5 mismatch ", name, url);
                                    FileUtil.deleteFile(path);
                                }
                            }
                        } catch (Throwable e) {
                            WwLog.w(TAG, " downloadSo: ", e);
                        } finally {
                            // The connection is released even when acquiring or reading threw. In
                            // that case httpUtil may still be null.
                            HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtil);
                        }

                    }
                });
            }
        }
    }

    public static String getDownloadPathBySoName(String name) {
        String url = getUrlBySoName(name);
        String path = getDownloadPathByUrl(url);
        return path;
    }

    public static String getDownloadShortNameBySoName(String name) {
        String url = getUrlBySoName(name);
        String key = getDownloadShortNameByUrl(url);
        return key;
    }

    private static String getDownloadShortNameByUrl(String url) {
        // The key is a disk-safe hash of the URL from FileUtil, so each URL maps to its own file.
        String key = FileUtil.hashKeyForDisk(url);
        return key;
    }

    private static String getDownLoadNameByUrl(String url) {
        // The name gets the lib prefix and .so suffix around the hashed key.
        String name = "lib" + getDownloadShortNameByUrl(url) + ".so";
        return name;
    }

    private static String getDownloadPathByUrl(String url) {
        String name = getDownLoadNameByUrl(url);
        String path = SO_DOWNLOAD_DIR + "/" + name;
        return path;
    }

    /**
     * Every third entry, starting at index 0, is a name. On a bad layout the list comes back empty
     * rather than null.
     */
    private static List<String> getDelaySoNameList() {
        List<String> list = new ArrayList();
        if (WwUtil.getLength(SO_LOAD_DELAY) != 0 && SO_LOAD_DELAY.length % 3 == 0) {
            for (int i = 0; i < SO_LOAD_DELAY.length; i += 3) {
                String name = SO_LOAD_DELAY[i];
                list.add(name);
            }

            return list;
        } else {
            WwLog.w(TAG, "getDelaySoNameList SO_LOAD_DELAY is param error");
            return list;
        }
    }

    /**
     * Returns the md5 slot that follows the first matching name. If a name appears twice, the
     * first triple wins. An unknown name or a bad layout gives an empty string.
     */
    private static String getMd5BySoName(String name) {
        if (TextUtils.isEmpty(name)) {
            WwLog.w(TAG, "getMd5BySoName name is null");
            return "";
        } else if (SO_LOAD_DELAY != null && SO_LOAD_DELAY.length % 3 == 0) {
            String md5 = "";

            for (int i = 0; i < SO_LOAD_DELAY.length; i += 3) {
                String srcName = SO_LOAD_DELAY[i];
                if (name.equals(srcName)) {
                    md5 = SO_LOAD_DELAY[i + 1];
                    break;
                }
            }

            return md5;
        } else {
            WwLog.w(TAG, "getMd5BySoName SO_LOAD_DELAY is param error ", name);
            return "";
        }
    }

    /**
     * Returns the url slot, two places after the first matching name. Like the md5 lookup, it
     * falls back to an empty string.
     */
    private static String getUrlBySoName(String name) {
        if (TextUtils.isEmpty(name)) {
            WwLog.w(TAG, "getUrlBySoName name is null");
            return "";
        } else if (SO_LOAD_DELAY != null && SO_LOAD_DELAY.length % 3 == 0) {
            String url = "";

            for (int i = 0; i < SO_LOAD_DELAY.length; i += 3) {
                String srcName = SO_LOAD_DELAY[i];
                if (name.equals(srcName)) {
                    url = SO_LOAD_DELAY[i + 2];
                    break;
                }
            }

            return url;
        } else {
            WwLog.w(TAG, "getUrlBySoName SO_LOAD_DELAY is param error ", name);
            return "";
        }
    }
}
