/*
 * Rewrites image URLs and file ids so that they ask for a given pixel size, and derives local temp
 * file paths from URLs. Most transforms first call formatUrl, which cuts one known trailing size
 * segment such as "/132". They then append "/" and a new size, chosen from the size type, the
 * photo quality or the screen density. shouldHandled uses the same stripping to test whether a
 * view's earlier URL matches a new one apart from resolution. Every member is static, and the
 * class keeps no state.
 */
package com.tencent.wework.common.controller.imageloader;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.imgcache.ImageResizer;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

public class ImageLoaderUtil {
    public static final int CONTACT_SIZE_DEFAULT = 0;
    public static final int CONTACT_SIZE_WX = 132;
    public static final int CONTACT_SIZE_MDPI = 100;
    public static final int CONTACT_SIZE_LDPI = 64;

    public static final int SAAS_PHOTO_SIZE_MDPI = 60;
    public static final int SAAS_PHOTO_SIZE_LDPI = 40;

    public static final int SAAS_PHOTO_SIZE_XHDPI = 100;
    public static final int SAAS_PHOTO_SIZE_HDPI = 100;

    /**
     * transformUrl picks from these photo sizes. The four density variants all hold 290, so in
     * transformUrl the density does not change the result.
     */
    public static final int PHOTO_SIZE_DEFAULT = 0;
    public static final int PHOTO_SIZE_WX = 132;
    public static final int PHOTO_SIZE_XHDPI = 290;
    public static final int PHOTO_SIZE_HDPI = 290;
    public static final int PHOTO_SIZE_MDPI = 290;
    public static final int PHOTO_SIZE_LDPI = 290;
    public static final int PHOTO_SIZE_MIDDLE = 640;
    public static final int PHOTO_SIZE_BIG = 1280;

    public static final int BBS_THUMBNAIL_PIC_SIZE = 200;

    /**
     * Exact float equality is used here: densities 0.75, 1 and 1.5 give 290, and any other density
     * gives 580. For example, 2.0 gives 580, and so does 1.3.
     */
    public static int getSmallPhotoWH() {
        float density = WwUtil.getDesity();

        if (density == 0.75d) {
            return 290;
        } else if (density == 1f) {
            return 290;
        } else if (density == 1.5d) {
            return 290;
        } else {
            return 580;
        }
    }

    /**
     * 转换URl
     */
    public static String transformContactUrl(String url, @ImageSizeType int type, boolean isOrigin) {
        if(url != null && url.startsWith("http") && !isOrigin) {
            if(url.startsWith("local") || url.startsWith("/")) {
                return url;
            }

            if (url.contains("/qcres/images/")){
                return url;
            }

            // The old size segment is stripped first so that sizes do not stack. For example,
            // ".../a/132" becomes ".../a" before the new size is added.
            url = formatUrl(url);

            StringBuilder sb = new StringBuilder();

            if(url != null) {
                sb.append(url);
            }

            // 需要了解url合法性的对比
            if(url != null && !url.endsWith("/")) {
                sb.append("/");
            }

            // Type 3 asks for size 0 on every host. Hosts matched by isWxSupportTransform get 132
            // whatever the type.
            if(type == 3) {
                sb.append(CONTACT_SIZE_DEFAULT);
            } else {
                if (isWxSupportTransform(url)){
                    sb.append(CONTACT_SIZE_WX);
                } else if (isSaasContentResUrl(url)) {
                    if(type == 4) {
                        sb.append(SAAS_PHOTO_SIZE_MDPI);
                    } else if(type == 1) {
                        sb.append(SAAS_PHOTO_SIZE_LDPI);
                    }
                } else {
                    if(type == 4) {
                        sb.append(CONTACT_SIZE_MDPI);
                    } else if(type == 1) {
                        sb.append(CONTACT_SIZE_LDPI);
                    }
                }
                return sb.toString();
            }

            return sb.toString();
        } else {
            return url;
        }
    }

    /**
     * Returns true when the URL starts with one of the listed host and path prefixes, over either
     * http or https. url must be non-null.
     */
    private static boolean isSaasContentResUrl(String url){
        return url.startsWith("https://p.qpic.cn/pic_wework/") ||
                url.startsWith("http://p.qpic.cn/pic_wework/") ||
                url.startsWith("https://wework.qpic.cn/wwpic/") ||
                url.startsWith("http://wework.qpic.cn/wwpic/") ||
                url.startsWith("https://wework.qpic.cn/wwhead/") ||
                url.startsWith("http://wework.qpic.cn/wwhead/") ||
                url.startsWith("https://wework.qpic.cn/bizmail/") ||
                url.startsWith("http://wework.qpic.cn/bizmail/");
    }
    /**
     * 是否是微信支持的尺寸定制
     */
    public static boolean isWxSupportTransform(String url) {
        String strUrl = StringUtil.toString(url);
        return strUrl.contains("wx.qlogo.cn/mmopen")
            || strUrl.contains("shp.qpic.cn/bizmp")
            || strUrl.contains("wx.qlogo.cn/mmhead");
    }

    /**
     * 是否是小尺寸的缩略图
     */
    public static boolean isSmallContact(String url) {
        return url.endsWith("/100")
            || url.endsWith("/64");
    }

    /**
     * 获取对应的url
     */
    public static String transformUrl(String originalUrl, int photoQuality, boolean rawPath) {
        if(originalUrl != null && !rawPath) {
            if(photoQuality == 0) {
                return originalUrl;
            }

            if (originalUrl.startsWith("local") || originalUrl.startsWith("/")) {
                return originalUrl;
            }


            if (originalUrl.toLowerCase().contains("/qcres/images/")){
                return originalUrl;
            }

            originalUrl = formatUrl(originalUrl);

            StringBuilder sb = new StringBuilder();

            if(originalUrl != null) {
                sb.append(originalUrl);
            }

            // 需要了解url合法性的对比
            if(originalUrl != null && !originalUrl.endsWith("/")) {
                sb.append("/");
            }

            if(photoQuality == 2) {
                sb.append(PHOTO_SIZE_BIG);
            } else if (photoQuality == 3) {
                sb.append(PHOTO_SIZE_DEFAULT);
            } else if (photoQuality == 4) {
                sb.append(PHOTO_SIZE_MIDDLE);
            } else if (photoQuality == 5) {
                sb.append(ImageLoaderUtil.BBS_THUMBNAIL_PIC_SIZE);
            } else {
                float density = WwUtil.getDesity();

                if (density == 0.75D) {
                    sb.append(PHOTO_SIZE_LDPI);
                } else if (density == 1.0f) {
                    sb.append(PHOTO_SIZE_MDPI);
                } else if (density == 1.5d) {
                    sb.append(PHOTO_SIZE_HDPI);
                } else {
                    sb.append(PHOTO_SIZE_XHDPI);
                }
            }

            return sb.toString();
        } else {
            return originalUrl;
        }
    }


    /**
     * Strips one size segment and appends the ImgType suffix. Example: fileId "abc/2" with ImgType
     * 3 gives "abc/1", and a type with no suffix gives "abc". A null id gives "".
     */
    public static String transformFileId(String fileId, int ImgType) {
        if(null == fileId) {
            return "";
        }

        String url = formatUrl(fileId);
        url += getFileIdDownloadType(ImgType);
        return url;
    }

    /**
     * The file name is the URL's disk-cache hash, so the same URL always maps to the same path.
     * Null or empty input gives "". getThumbimagePath does the same with its own directory and
     * suffix.
     */
    public static String getMidimagePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fileName = ImageCache.hashKeyForDisk(url) + ".midimage";
        String path = FileUtil.getRootSubDirPath("uploadTempMidbimage") + fileName;
        return path;
    }

    public static String getThumbimagePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fileName = ImageCache.hashKeyForDisk(url) + ".thumbimage";
        String path = FileUtil.getRootSubDirPath("uploadTempThumbimage") + fileName;
        return path;
    }

    public static String formatUrl(String url) {
        if (null != url) {
            int indexOfLastSlash = 0;
            if (url.endsWith("/0")) {
                indexOfLastSlash = -2;
            } else if (url.endsWith("/1")) {
                indexOfLastSlash = -2;
            } else if (url.endsWith("/2")) {
                indexOfLastSlash = -2;
            } else if (url.endsWith("/3")) {
                indexOfLastSlash = -2;
            } else if (url.endsWith("/64")) {
                indexOfLastSlash = -3;
            } else if (url.endsWith("/60")) {
                indexOfLastSlash = -3;
            } else if (url.endsWith("/100")) {
                indexOfLastSlash = -4;
            } else if (url.endsWith("/120")) {
                indexOfLastSlash = -4;
            } else if (url.endsWith("/132")) {
                indexOfLastSlash = -4;
            } else if (url.endsWith("/140")) {
                indexOfLastSlash = -4;
            } else if (url.endsWith("/150")) {
                indexOfLastSlash = -4;
            } else if (url.endsWith("/200")) {
                indexOfLastSlash = -4;
            } else if (url.endsWith("/290")) {
                indexOfLastSlash = -4;
            }  else if (url.endsWith("/640")) {
                indexOfLastSlash = -4;
            } else if (url.endsWith("/1280")) {
                indexOfLastSlash = -5;
            } else if (url.endsWith("/40")) {
                indexOfLastSlash = -3;
            }

            if (indexOfLastSlash != 0) {
                return url.substring(0, url.length() + indexOfLastSlash);
            }
        }

        return url;
    }

    /**
     * @param url {@link String}
     * @param holder {@link Object}
     * @return 为{@code false}表示可用, {@code true}表示不可用
     */
    public static boolean shouldHandled(String url, Object holder) {
        // The holder's toString is taken as the earlier URL. The method returns true when that URL
        // does not match the new one. A null holder becomes "", which never matches, so the result
        // is then true.
        String formattedUrl = "";
        if (null != holder) {
            formattedUrl = holder.toString();
        }
        formattedUrl = ImageLoaderUtil.formatUrl(formattedUrl);
        url = WwUtil.getValidUrl(url);
        return !matchUrlIgnoreImgResolution(formattedUrl, url);
    }

    private static boolean matchUrlIgnoreImgResolution(String previous, String current) {
        if (TextUtils.isEmpty(previous) || TextUtils.isEmpty(current)) {
            return false;
        }

        previous = ImageResizer.formatUrl(trimSlash(previous));
        if (previous.startsWith("file://")) {
            previous = previous.substring(7);
        }
        current = trimSlash(current);
        return current.contains(previous);
    }

    private static String trimSlash(@NonNull String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Type 3 gives "/1", type 2 gives "/2", types 4 and 1 give "/3", and any other type gives "".
     * formatUrl strips these same suffixes.
     */
    public static String getFileIdDownloadType(int ImgType){
        String FileIdDownloadType = "";
        if (ImgType == 3) {
            FileIdDownloadType = "/1";
        } else if (ImgType == 2) {
            FileIdDownloadType = "/2";
        } else if(ImgType == 4 ||
                ImgType == 1){
            FileIdDownloadType = "/3";
        }
        return FileIdDownloadType;
    }

    /**
     * show bigphoto if the photoType is 2 or 3
     */
    public static boolean isBigPhoto(int photoType) {
        return photoType == 2 || photoType == 3;
    }
}
