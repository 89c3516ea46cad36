/*
 * Adds a menu item that lets the user pick images or a video from the album and, by default,
 * upload them, reporting an array of ImagePack results to an ActionObserver. DataBinding holds the
 * options for one use. The MenuAction checks them, opens the album, then routes the picked files
 * through UploadUtil or FileUpAndDownLoadEngine. The route depends on whether the first picked
 * file is a video and on the configured upload type. Each outcome is reported through onComplete,
 * onError or onCancel. A progress dialog may be scheduled before uploading and is cleared by
 * dismissProgress when an upload callback fires.
 */
package com.tencent.wework.common.views.menu.items;

import android.app.Activity;

import com.veltevio.wxwork.R;
import com.tencent.android.support.view.menu.ActionObserver;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.base.ActivityRef;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.intent.IntentCallback1;
import com.tencent.wework.common.launch.CustomAlbumLauncher;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.menu.RequiredParameterException;
import com.tencent.wework.foundation.utils.UploadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Produces SelectImageAsUrlMenuItem instances; the builder and action fields are created once per
 * SelectImageAsUrlBuilder and handed to every item it builds.
 */
public class SelectImageAsUrlBuilder implements MenuItem.Builder<SelectImageAsUrlBuilder.DataBinding> {
    /**
     * Options for one run of the action; callers must set activityRef before the action runs or it
     * fails with code 3.
     */
    public static class DataBinding extends MenuDataBinding<SelectImageAsUrlBuilder.DataBinding, ImagePack[]> {
        /**
         * Selects the upload route: FTN and CDN go through FileUpAndDownLoadEngine, and any other
         * value, including CGI_PROTO, falls to UploadUtil.uploadImage.
         */
        public interface UploadType {
            int CGI_PROTO = 1;
            int FTN = 2;
            int CDN = 3;
        }

        /**
         * Starts empty; the action rejects a binding whose reference still yields null.
         */
        public ActivityRef<Activity> activityRef = new ActivityRef<>(null);
        /**
         * When false, picked paths are returned without uploading, so every resulting pack has an
         * empty url and isBad set, because toArray is given null urls.
         */
        public boolean autoUpload = true;
        /**
         * Passed only to the UploadUtil.uploadImage batch uploads, not to the FTN or CDN routes or
         * to the thumbnail upload.
         */
        public boolean abortIfError = true;
        public int compressMode = 1;
        public boolean hasVideo = false;
        public boolean videoCompress = true;
        /**
         * Upper bound on selections passed to the album; zero or less makes the action cancel
         * before onStart.
         */
        public int maxCount = 9;
        public boolean hasMark = true;
        public boolean hasPreviewBottom = true;
        public boolean isCheckNetWork = true;
        public String noNetworkTips = "";
        public String outSizeLimitTips = "";
        public int imageUploadType = UploadType.CGI_PROTO;
        public int videoUploadType = UploadType.CGI_PROTO;
        /**
         * Has effect only when the activity is a SuperActivity, the only type whose progress
         * dialog the code calls.
         */
        public boolean showProgress = false;
        /**
         * Equals 104857600, still within int range before widening, and is passed to the album
         * launcher as its size limit.
         */
        public long maxSizeLimit = 100 * 1024 * 1024;
        /**
         * Compared with FileUtil.getFileSize for each picked image; zero or less, including this
         * default of -1, turns the filter off.
         */
        public long imageMaxSizeLimit = -1;
        /**
         * Shown as the dialog message when all images are too big, and after a localized prefix
         * string when only some are.
         */
        public String imageOutSizeLimitTips = "";
        /**
         * Run once whenever at least one picked image is dropped by the size filter, whether all
         * or only some were dropped.
         */
        public Runnable imageOutSizeCallback;
        public boolean hasCamera = true;
        /**
         * Run by the album's second callback; the size value that callback receives is ignored.
         */
        public Runnable videoOutSizeReportRunable;

    }

    /**
     * One selected file and its upload result; url holds whatever the route returns, a URL from
     * UploadUtil or a file id from the engine routes.
     */
    public static class ImagePack {
        /**
         * Set when no url was obtained for this entry or when reading the parallel arrays threw.
         */
        public boolean isBad = false;
        public String path = "";
        public String url = "";
        public String aeskey = "";
        public String md5 = "";
        /**
         * Filled only by the video routes, from the separate thumbnail upload.
         */
        public String videoThumbUrl;
        public String videoThumbLocalPath;

        /**
         * Pairs paths with urls by index; urls may be null or shorter than ps. Example: ps of 3
         * and urls of 2 gives a third pack whose path is set but url stays empty and isBad is
         * true, because reading urls[2] throws and the catch marks it.
         */
        public static ImagePack[] toArray(String[] ps, String[] urls) {
            if ((ps == null) || (ps.length == 0)) {
                return new ImagePack[0];
            }

            ImagePack[] ops = new ImagePack[ps.length];
            for (int i = 0; i < ops.length; ++i) {
                ops[i] = new ImagePack();

                try {
                    ops[i].path = ps[i];
                    ops[i].url = (null == urls ? "" : urls[i]);
                    // A null element gives url null and isBad true; an empty string still counts
                    // as good.
                    ops[i].isBad = null == urls || null == urls[i];
                }
                catch (Exception e) {
                    ops[i].isBad = true;
                }
            }
            return ops;
        }

        /**
         * Same pairing with key and hash arrays. isBad is computed before aeskeys and md5s are
         * read, so a short aeskeys array still flips isBad to true through the catch even when the
         * url was present.
         */
        public static ImagePack[] toArray(String[] ps, String[] urls, String[] aeskeys, String[] md5s) {
            if ((ps == null) || (ps.length == 0)) {
                return new ImagePack[0];
            }

            ImagePack[] ops = new ImagePack[ps.length];
            for (int i = 0; i < ops.length; ++i) {
                ops[i] = new ImagePack();

                try {
                    ops[i].path = ps[i];
                    ops[i].url = (null == urls ? "" : urls[i]);
                    ops[i].isBad = null == urls || null == urls[i];
                    ops[i].aeskey = null == aeskeys ? "" : aeskeys[i];
                    ops[i].md5 = null == md5s ? "" : md5s[i];
                }
                catch (Exception e) {
                    ops[i].isBad = true;
                }
            }
            return ops;
        }

        /**
         * Lazy view over the paths; the array reference is captured, not copied, so later edits to
         * packs show through, and a null array iterates as empty.
         */
        public static Iterable<String> iteratorPath(final ImagePack[] packs) {
            return new Iterable<String>() {
                @Override
                public Iterator<String> iterator() {
                    return new Iterator<String>() {
                        final ImagePack[] myPacks = packs;
                        int index = 0;

                        @Override
                        public boolean hasNext() {
                            return (null != myPacks) && (index < myPacks.length);
                        }

                        @Override
                        public String next() {
                            // No bound check here: callers must call hasNext first, since reading
                            // past the end throws from the array access.
                            String ret = myPacks[index].path;
                            ++index;
                            return ret;
                        }

                        // Removal is ignored, since the backing array can't shrink.
                        @Override
                        public void remove() {
                        }
                    };
                }
            };
        }

        /**
         * Same lazy view as iteratorPath but yielding url values, which can be null for entries
         * built from a null urls element.
         */
        public static Iterable<String> iteratorUrl(final ImagePack[] packs) {
            return new Iterable<String>() {
                @Override
                public Iterator<String> iterator() {
                    return new Iterator<String>() {
                        final ImagePack[] myPacks = packs;
                        int index = 0;

                        @Override
                        public boolean hasNext() {
                            return (null != myPacks) && (index < myPacks.length);
                        }

                        @Override
                        public String next() {
                            String ret = myPacks[index].url;
                            ++index;
                            return ret;
                        }

                        @Override
                        public void remove() {
                        }
                    };
                }
            };
        }
    }

    /**
     * Used only on the first picked file, to choose between image and video handling for the whole
     * selection.
     */
    private boolean isVideo(String path) {
        return FileUtil.FileType.video == FileUtil.getFileType(path);
    }

    /**
     * Returns a new DataBinding on each call, so every binding starts from the field defaults
     * above.
     */
    private MenuDataBinding.Builder<SelectImageAsUrlBuilder.DataBinding> builder = new MenuDataBinding.Builder<SelectImageAsUrlBuilder.DataBinding>() {
        @Override
        public SelectImageAsUrlBuilder.DataBinding build() {
            return new SelectImageAsUrlBuilder.DataBinding();
        }
    };

    /**
     * Runs the whole flow: validate the binding, open the album, then upload the selection
     * according to the binding.
     */
    private MenuAction<SelectImageAsUrlBuilder.DataBinding, ImagePack[]> action =
            new MenuAction<SelectImageAsUrlBuilder.DataBinding, ImagePack[]>() {

                @Override
                public void run(final SelectImageAsUrlBuilder.DataBinding data, final ActionObserver<ImagePack[]> observer) {
                    // Checked before onStart, so a missing activity is reported as error 3 without
                    // starting the flow.
                    if (null == data.activityRef.get()) {
                        observer.onError(3, new RequiredParameterException("activityRef MUST be NonNull"));
                        return;
                    }

                    if (data.maxCount <= 0) {
                        observer.onCancel();
                        return;
                    }

                    // onStart precedes the album launch, so every later onCancel, onError or
                    // onComplete from this run follows it.
                    observer.onStart();
                    // Launches the album with the binding's limits; the first callback handles the
                    // pick and the second reports an oversize video.
                    CustomAlbumLauncher.selectMediaForResult(data.activityRef.get(), data.maxCount, data.compressMode
                            , data.hasCamera, data.hasVideo, data.videoCompress, data.maxSizeLimit
                            , data.hasMark, data.hasPreviewBottom, data.isCheckNetWork, data.outSizeLimitTips, null, data.noNetworkTips, new CustomAlbumLauncher.IOnSelectImageCallback() {
                                @Override
                                public void onCancel() {
                                    observer.onCancel();
                                }

                                @Override
                                public void onResult(final String[] compressdImageArray) {
                                    // A null or empty selection is treated like a user cancel.
                                    if ((compressdImageArray == null) || (compressdImageArray.length <= 0)) {
                                        observer.onCancel();
                                        return;
                                    }
                                    if (!data.autoUpload) {
                                        observer.onComplete(ImagePack.toArray(compressdImageArray, null));
                                        return;
                                    }
                                    // Shows the activity's progress dialog; only SuperActivity has
                                    // one here, so other activities get no dialog.
                                    final Runnable loading = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (data.activityRef.get() instanceof SuperActivity) {
                                                ((SuperActivity) data.activityRef.get()).showProgress("");
                                            }
                                        }
                                    };

                                    if (data.showProgress && (data.activityRef.get() instanceof SuperActivity)) {
                                        // Scheduled with a 750 delay rather than shown at once, so
                                        // dismissProgress can remove it before it appears when the
                                        // upload ends quickly.
                                        ThreadUtils.runOnMainThread(loading, 750);
                                    }

                                    //由第一个文件决定按图片还是视频上传
                                    if (!isVideo(compressdImageArray[0])) {

                                        // Holds the images that pass the size filter; for the FTN
                                        // and CDN routes it also supplies the paths in the result
                                        // packs, so indexes line up with the returned ids.
                                        final List<String> upLoadImageList = new ArrayList<>();
                                        //过滤超过大小限制的图片
                                        if (data.imageMaxSizeLimit > 0) {
                                            // Inclusive limit. Example: limit 5000 with file sizes
                                            // 3000, 7000 and 5000 keeps the first and third, so
                                            // the list is shorter than the selection, the partial
                                            // warning is shown, and those two files still upload.
                                            for (String compressPath : compressdImageArray) {
                                                if (FileUtil.getFileSize(compressPath) <= data.imageMaxSizeLimit) {
                                                    upLoadImageList.add(compressPath);
                                                }
                                            }
                                        } else {
                                            upLoadImageList.addAll(WwUtil.toList(compressdImageArray));
                                        }

                                        // When every image is over the limit, a dialog is posted,
                                        // the callback runs, the scheduled dialog is cleared and
                                        // the action ends with onCancel rather than onError.
                                        if (WwUtil.isEmpty(upLoadImageList)) {
                                            //提示选中的图片超过大小限制
                                            ThreadUtils.runOnMainThread(() ->
                                                BaseDialogUtil.showCommonDialog(data.activityRef.get(), null, data.imageOutSizeLimitTips,
                                                        WwUtil.getString(R.string.common_great_2), null));
                                            //图片全部都超出大小限制
                                            if (data.imageOutSizeCallback != null) {
                                                data.imageOutSizeCallback.run();
                                            }
                                            dismissProgress(data, loading);
                                            observer.onCancel();
                                            return;
                                        } else if (upLoadImageList.size() < compressdImageArray.length) {
                                            //提示部分图片超出大小限制
                                            ThreadUtils.runOnMainThread(() -> {
                                                //部分图片超过大小限制
                                                BaseDialogUtil.showCommonDialog(data.activityRef.get(), null, WwUtil.getString(R.string.common_part) + data.imageOutSizeLimitTips,
                                                        WwUtil.getString(R.string.common_great_2), null);
                                            });
                                            //部分图片超出大小限制
                                            if (data.imageOutSizeCallback != null) {
                                                data.imageOutSizeCallback.run();
                                            }
                                        }

                                        // FTN route: file ids, keys and hashes come back in
                                        // parallel arrays and are paired with upLoadImageList by
                                        // index.
                                        if (data.imageUploadType == DataBinding.UploadType.FTN) {
                                            ThreadUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FileUpAndDownLoadEngine.getSingleInstance().startFtnFilelistUpload(101, WwUtil.toStringArray(upLoadImageList), new FileUpAndDownLoadEngine.IFtnFileListUploadCallBack2() {
                                                        @Override
                                                        public void onUploadCompleted(int errorCode, String[] fileids, String[] aeskeys, String[] md5s) {
                                                            // A zero code with no ids is still reported as an
                                                            // error, with code 0.
                                                            if (errorCode != 0 || WwUtil.isEmpty(fileids)) {
                                                                observer.onError(errorCode, null);
                                                                dismissProgress(data, loading);
                                                                return;
                                                            }

                                                            observer.onComplete(ImagePack.toArray(WwUtil.toStringArray(upLoadImageList), fileids, aeskeys, md5s));
                                                            dismissProgress(data, loading);
                                                        }
                                                    });
                                                    return;
                                                }
                                            });
                                        } else if (data.imageUploadType == DataBinding.UploadType.CDN) {
                                            // CDN route, shaped like the FTN one but started
                                            // through startCdnFileListUpload.
                                            ThreadUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FileUpAndDownLoadEngine.getSingleInstance().startCdnFileListUpload(2
                                                            ,WwUtil.toStringArray(upLoadImageList)
                                                            ,new FileUpAndDownLoadEngine.IFileUploadCallBack2() {
                                                        @Override
                                                        public void onUploadCompleted(int errorCode, String[] fileid, String[] aesKey, String[] md5) {
                                                            if (errorCode != 0 || WwUtil.isEmpty(fileid)) {
                                                                observer.onError(errorCode, null);
                                                                dismissProgress(data, loading);
                                                                return;
                                                            }

                                                            observer.onComplete(ImagePack.toArray(WwUtil.toStringArray(upLoadImageList), fileid, aesKey, md5));
                                                            dismissProgress(data, loading);
                                                        }
                                                    });
                                                    return;
                                                }
                                            });
                                        } else {
                                            // Default route for any other imageUploadType; its
                                            // result packs use the paths UploadUtil returns, not
                                            // upLoadImageList.
                                            ThreadUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    UploadUtil.uploadImage(WwUtil.toStringArray(upLoadImageList), new UploadUtil.IBatchUploadImageCallback() {
                                                        @Override
                                                        public void onError(int errorCode, UploadUtil.UploadImageResult[] results) {
                                                            observer.onError(errorCode, null);
                                                            dismissProgress(data, loading);
                                                        }

                                                        @Override
                                                        public void onComplete(String[] paths, String[] urls) {
                                                            observer.onComplete(ImagePack.toArray(paths, urls));
                                                            dismissProgress(data, loading);
                                                        }
                                                    }, data.abortIfError);
                                                }
                                            });
                                        }
                                        // Ends the image branch here so the generic batch upload
                                        // below only runs for videos.
                                        return;

                                    } else {
                                        //若是视频
                                        if (data.videoUploadType == DataBinding.UploadType.FTN) {
                                            // Video via FTN: every picked file is uploaded, but
                                            // only the first path and the first id, key and hash
                                            // go into the single result pack. This call runs on
                                            // the thread delivering onResult instead of being
                                            // posted to the main thread.
                                            FileUpAndDownLoadEngine.getSingleInstance().startFtnFilelistUpload(101, compressdImageArray, new FileUpAndDownLoadEngine.IFtnFileListUploadCallBack2() {
                                                @Override
                                                public void onUploadCompleted(int errorCode, final String[] fileids, final String[] aeskeys, final String[] md5s) {
                                                    if (errorCode != 0 || WwUtil.isEmpty(fileids)) {
                                                        observer.onError(errorCode, null);
                                                        dismissProgress(data, loading);
                                                        return;
                                                    }
                                                    // After the video upload succeeds, a thumbnail for
                                                    // the first video is located by its disk-cache hash
                                                    // key and uploaded as an image to obtain
                                                    // videoThumbUrl.
                                                    final String thumbImagePath = GetMediaFromCustomCameraBuilder.getVideoThumbnailPath(ImageCache.hashKeyForDisk(compressdImageArray[0]), compressdImageArray[0]);
                                                    UploadUtil.uploadImage(new String[]{thumbImagePath}, new UploadUtil.IBatchUploadImageCallback() {
                                                        @Override
                                                        public void onError(int errorCode, UploadUtil.UploadImageResult[] results) {
                                                            observer.onError(errorCode, null);
                                                            dismissProgress(data, loading);
                                                        }

                                                        @Override
                                                        public void onComplete(String[] paths, String[] urls) {
                                                            // A missing thumbnail url fails the whole item with
                                                            // code 1 even though the video itself uploaded.
                                                            if (WwUtil.isEmpty(urls)) {
                                                                observer.onError(1, null);
                                                            } else {
                                                                ImagePack pack = new ImagePack();
                                                                pack.videoThumbUrl = urls[0];
                                                                pack.videoThumbLocalPath = thumbImagePath;
                                                                pack.path = compressdImageArray[0];
                                                                pack.url = WwUtil.isEmpty(fileids) ? "" : fileids[0];
                                                                // aeskeys and md5s may still be null or empty here,
                                                                // which gives empty strings instead of failing.
                                                                pack.aeskey = WwUtil.isEmpty(aeskeys) ? "" : aeskeys[0];
                                                                pack.md5 = WwUtil.isEmpty(md5s) ? "" : md5s[0];
                                                                observer.onComplete(new ImagePack[] {pack});
                                                            }
                                                            dismissProgress(data, loading);
                                                        }
                                                    });
                                                }
                                            });
                                            return;
                                        } else if (data.videoUploadType == DataBinding.UploadType.CDN) {
                                            ThreadUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Video via CDN uploads only the first picked file,
                                                    // then fetches the thumbnail url the same way as the
                                                    // FTN route.
                                                    FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(FileUpAndDownLoadEngine.getFileTypeByContentType(17)
                                                            ,compressdImageArray[0]
                                                            ,new FileUpAndDownLoadEngine.IFileUploadCallBack() {

                                                        @Override
                                                        public void onProgressChanged(int sentSize, int totalSize) {
                                                        }

                                                        @Override
                                                        public void onUploadCompleted(int errorCode, String fileid , String aesKey , String md5 ) {
                                                           // Both a nonzero code and a missing id end the flow
                                                           // with onError.
                                                           if (errorCode != 0 || StringUtil.isNullOrEmpty(fileid)) {
                                                                observer.onError(errorCode, null);
                                                                dismissProgress(data, loading);
                                                                return;
                                                            }
                                                            final String thumbImagePath = GetMediaFromCustomCameraBuilder.getVideoThumbnailPath(ImageCache.hashKeyForDisk(compressdImageArray[0]), compressdImageArray[0]);
                                                            UploadUtil.uploadImage(new String[]{thumbImagePath}, new UploadUtil.IBatchUploadImageCallback() {
                                                                @Override
                                                                public void onError(int errorCode, UploadUtil.UploadImageResult[] results) {
                                                                    observer.onError(errorCode, null);
                                                                    dismissProgress(data, loading);
                                                                }

                                                                @Override
                                                                public void onComplete(String[] paths, String[] urls) {
                                                                    if (WwUtil.isEmpty(urls)) {
                                                                        observer.onError(1, null);
                                                                    } else {
                                                                        ImagePack pack = new ImagePack();
                                                                        pack.videoThumbUrl = urls[0];
                                                                        pack.videoThumbLocalPath = thumbImagePath;
                                                                        pack.path = compressdImageArray[0];
                                                                        // Unlike the FTN route, the id, key and hash are
                                                                        // stored as given, so key and hash may be null.
                                                                        pack.url = fileid;
                                                                        pack.aeskey = aesKey;
                                                                        pack.md5 = md5;
                                                                        observer.onComplete(new ImagePack[] {pack});
                                                                    }
                                                                    dismissProgress(data, loading);
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            });
                                            // Other videoUploadType values skip this return and
                                            // fall through to the generic batch upload below.
                                            return;
                                        }
                                    }

                                    // Reached only for videos whose upload type is neither FTN nor
                                    // CDN: all picked files go to UploadUtil.uploadImage as one
                                    // batch, with no size filter and no thumbnail.
                                    ThreadUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UploadUtil.uploadImage(compressdImageArray, new UploadUtil.IBatchUploadImageCallback() {
                                                @Override
                                                public void onError(int errorCode, UploadUtil.UploadImageResult[] results) {
                                                    observer.onError(errorCode, null);
                                                    dismissProgress(data, loading);
                                                }

                                                @Override
                                                public void onComplete(String[] paths, String[] urls) {
                                                    observer.onComplete(ImagePack.toArray(paths, urls));
                                                    dismissProgress(data, loading);
                                                }
                                            }, data.abortIfError);
                                        }
                                    });

                                }
                            }, new IntentCallback1<Long>() {
                                @Override
                                public void onResult(Long size) {
                                    // Only the reporting runnable is invoked, if set; the size
                                    // argument is unused.
                                    if (data.videoOutSizeReportRunable != null) {
                                        data.videoOutSizeReportRunable.run();
                                    }
                                }
                            });
                }
            };

    /**
     * Hides the progress dialog and cancels the delayed loading runnable, so a dialog that has not
     * appeared yet is never shown. It acts only under the same condition used to schedule loading:
     * showProgress set and the activity a SuperActivity.
     */
    private void dismissProgress(DataBinding data, Runnable loading) {
        if (data.showProgress && (data.activityRef.get() instanceof SuperActivity)) {
            ((SuperActivity) data.activityRef.get()).dismissProgress();
            ThreadUtils.removeRunOnMainThread(loading);
        }
    }

    /**
     * Each built item shares this builder's factory and action; only the callbacks come from the
     * caller.
     */
    @Override
    public MenuItem<DataBinding> build(MenuItemCallbacks<DataBinding> callbacks) {
        return new SelectImageAsUrlMenuItem(builder, callbacks, action);
    }
}
