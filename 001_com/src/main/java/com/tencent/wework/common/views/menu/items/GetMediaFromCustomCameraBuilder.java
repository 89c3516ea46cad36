/*
 * Builds a context-menu item that opens a custom camera activity, waits for its result, uploads
 * the captured photo or video and reports one SingleMediaPack through an ActionObserver. The menu
 * action registers a one-shot ActivityCallbacks on the caller's ActivityRef, fills a
 * CustomCameraActivity_Param and starts the camera with startActivityForResult. The callback
 * matches the request code and hands the result to doFetchResult, which checks the optional size
 * limits. It then uploads a photo by one of three routes chosen by imageUploadType, or a video by
 * CDN or FTN followed by a thumbnail upload. A progress indicator is scheduled with a delay and is
 * cancelled or dismissed when any upload ends, and video thumbnails are cached as files under a
 * per-account directory and reused when present.
 */
package com.tencent.wework.common.views.menu.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.android.support.view.menu.ActionObserver;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.base.ActivityCallbacks;
import com.tencent.wework.common.controller.base.ActivityRef;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.launch.CustomCameraActivity_Param;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.menu.BaseContextMenu;
import com.tencent.wework.common.views.menu.RequiredParameterException;
import com.tencent.wework.foundation.utils.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The builder holds one binding factory and one action instance, and every menu item it builds
 * uses those same two objects.
 */
public class GetMediaFromCustomCameraBuilder implements MenuItem.Builder<GetMediaFromCustomCameraBuilder.DataBinding> {

    public static final String TAG = "GetMediaFromCustomCameraBuilder";
    /**
     * The camera activity is named by a string and resolved at run time through
     * Intent.setClassName, so a class with exactly this name must exist in the package of the
     * activity that starts it.
     */
    public static final String CustomCameraActivityClass = "com.tencent.wework.msg.controller.CustomCameraActivity";
    /**
     * Each call returns a new DataBinding holding only its field defaults, so callers set the
     * fields they need on that fresh object.
     */
    private MenuDataBinding.Builder<GetMediaFromCustomCameraBuilder.DataBinding> builder = new MenuDataBinding.Builder<GetMediaFromCustomCameraBuilder.DataBinding>() {
        @Override
        public GetMediaFromCustomCameraBuilder.DataBinding build() {
            return new GetMediaFromCustomCameraBuilder.DataBinding();
        }
    };

    /**
     * run only registers for the activity result and starts the camera; all further work happens
     * in the registered callback once the camera returns.
     */
    private MenuAction<GetMediaFromCustomCameraBuilder.DataBinding, SingleMediaPack> action = new MenuAction<GetMediaFromCustomCameraBuilder.DataBinding, SingleMediaPack>() {
        // Holds the most recently registered callback. Because this one action is shared by every
        // item from this builder, a later run overwrites it; the identity check in the callback
        // keeps an older callback from clearing a newer one.
        private ActivityCallbacks activityCallbacks;

        @Override
        public void run(final DataBinding dataBinding, final ActionObserver<SingleMediaPack> observer) {
            // With no activity there is nothing to register on or start from, so the observer gets
            // error code 3 before any onStart and no callback is left registered.
            if (dataBinding.activityRef.get() == null) {
                observer.onError(3, new RequiredParameterException("activityRef MUST be NonNull"));
                return;
            }

            // Each run creates its own callback capturing this run's binding and observer, so the
            // result reaches the observer that started this capture.
            this.activityCallbacks = new ActivityCallbacks() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Results for other request codes are passed on by returning false; only the
                    // binding's requestCode is handled, so it must differ from codes the hosting
                    // activity uses for other results.
                    if (dataBinding.requestCode != requestCode) {
                        return false;
                    }

                    try {
                        // Any exception thrown while handling the result, including from the
                        // synchronous part of the size check, reaches the observer as error code
                        // 1.
                        doFetchResult(resultCode, dataBinding.activityRef, data, dataBinding, observer);
                    } catch (final Exception ex) {
                        observer.onError(1, ex);
                    } finally {
                        // Unregistering here makes the callback one-shot, so a later result with
                        // the same request code is not handled by this run again.
                        dataBinding.activityRef.removeActivityCallbacks(this);
                        if (activityCallbacks == this) {
                            activityCallbacks = null;
                        }
                        // the result is always consumed, even if handling it failed
                        return true;
                    }
                }
            };

            // Registration happens before the camera is started, so the result cannot arrive while
            // no listener is attached.
            dataBinding.activityRef.addActivityCallbacks(activityCallbacks);

            // onStart is sent before the camera launches, so the observer sees it even when the
            // user later cancels and only onCancel follows.
            observer.onStart();
            CustomCameraActivity_Param extraParam = dataBinding.extra;

            // Without caller-supplied options, the defaults enable video and photo capture,
            // disable photo editing, use the rear camera and warn when the maximum record time is
            // reached.
            if (extraParam == null) {
                extraParam = new CustomCameraActivity_Param();

                extraParam.needShootingVideo = true;
                extraParam.needTakePhoto = true;
                extraParam.needEditPhoto = false;
                extraParam.needCustomResultMedia = true;
                extraParam.storePath = "";
                extraParam.frontCamera = false;
                extraParam.needWarningWhenAtMaxRecordTime = true;
            }

            // These two fields are written on every run, also into a caller-supplied extra object,
            // which is changed in place. The binding's videoMaxDuration and needCustomResultMedia
            // therefore always decide the final settings; with the binding default false, the true
            // set in the defaults above is replaced.
            extraParam.maxRecordTimeMs = dataBinding.videoMaxDuration;
            extraParam.needCustomResultMedia = dataBinding.needCustomResultMedia;

            // The camera options travel to the activity as the "param" extra of this intent.
            Intent it = new Intent();
            it.setClassName(dataBinding.activityRef.get(), CustomCameraActivityClass);
            it.putExtra("param", extraParam);

            // The result returns through the hosting activity's onActivityResult; the callback
            // registered above runs only when that result is dispatched to the ActivityRef
            // callbacks.
            dataBinding.activityRef.get().startActivityForResult(it, dataBinding.requestCode);
        }

        // Handles exactly one camera result. Each branch ends in one observer call; the size-limit
        // rejections end in onCancel.
        private void doFetchResult(final int resultCode, final ActivityRef<Activity> activityRef, Intent data, final DataBinding dataBinding, final ActionObserver<SingleMediaPack> observer) {
            // A non-OK result code or a missing intent, as when the user backs out of the camera,
            // goes straight to onCancel in the last branch.
            if (Activity.RESULT_OK == resultCode && data != null) {
                // The photo path is checked first, so when the intent carries both extras only the
                // photo is uploaded and the video path is ignored.
                String localPhotoUrl = data.getStringExtra("extra_photo_url");
                String localVideoUrl = data.getStringExtra("extra_video_url");

                final String finalLocalPhotoUrl = localPhotoUrl;
                final String finalLocalVideoUrl = localVideoUrl;
                // Shows a progress indicator on SuperActivity hosts. It is posted with a delay and
                // removed from the queue on every upload outcome, so it only appears when the
                // upload outlasts the delay, and dismissProgress hides it if it already ran.
                final Runnable r = () -> {
                    if (activityRef.get() instanceof SuperActivity) {
                        ((SuperActivity) activityRef.get()).showProgress("");
                    }
                };

                if (localPhotoUrl != null) {
                    // A limit of 0 or less turns the check off. When the file is too large, the
                    // dialog is shown, imageOutSizeCallback runs and the observer gets onCancel.
                    if (dataBinding.imageSizeLimit > 0 &&
                            checkFileSizeLimit(activityRef.get(), localPhotoUrl, dataBinding.imageSizeLimit, dataBinding.imageLimitDialogTip)) {
                        if (dataBinding.imageOutSizeCallback != null) {
                            dataBinding.imageOutSizeCallback.run();
                        }
                        observer.onCancel();
                        return;
                    }

                    // The delay is 750 in the units ThreadUtils uses; if the upload finishes
                    // first, removeRunOnMainThread drops the pending runnable and no progress is
                    // ever shown.
                    if (activityRef.get() instanceof SuperActivity) {
                        ThreadUtils.runOnMainThread(r, 750);
                    }
                    // The upload is started on the main thread, after the size check has already
                    // run on the thread that delivered the result.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // imageUploadType picks the route: FTN and CDN each have a branch, and
                            // any other value, including the default CGI_PROTO, falls through to
                            // UploadUtil.uploadImage.
                            if (dataBinding.imageUploadType == DataBinding.ImageUploadType.FTN) {
                                // Uploads a one-element file list; the result keeps the first
                                // returned file ID and drops the returned AES keys and MD5 values.
                                FileUpAndDownLoadEngine.getSingleInstance().startFtnFilelistUpload(
                                        101,
                                        new String[]{finalLocalPhotoUrl},
                                        new FileUpAndDownLoadEngine.IFtnFileListUploadCallBack2() {
                                            @Override
                                            public void onUploadCompleted(int errCode, String[] uploadedFileIDs, final String[] aesKeys, final String[] md5) {
                                                // Both a nonzero code and an empty ID array are
                                                // reported with the upload's own code, so an empty
                                                // array with errCode 0 reaches the observer as
                                                // onError(0, null).
                                                if (errCode != 0 || WwUtil.isEmpty(uploadedFileIDs)) {
                                                    observer.onError(errCode, null);
                                                    if (activityRef.get() instanceof SuperActivity) {
                                                        ((SuperActivity) activityRef.get()).dismissProgress();
                                                        ThreadUtils.removeRunOnMainThread(r);
                                                    }
                                                } else {
                                                    if (!WwUtil.isEmpty(uploadedFileIDs)) {
                                                        observer.onComplete(new SingleMediaPack(finalLocalPhotoUrl, uploadedFileIDs[0]));
                                                    } else {
                                                        observer.onError(1, null);
                                                    }
                                                    if (activityRef.get() instanceof SuperActivity) {
                                                        ((SuperActivity) activityRef.get()).dismissProgress();
                                                        ThreadUtils.removeRunOnMainThread(r);
                                                    }
                                                }
                                            }
                                        });
                            } else if (dataBinding.imageUploadType == DataBinding.ImageUploadType.CDN) {
                                // This is the only image route whose result keeps the AES key and
                                // MD5, through the four-argument SingleMediaPack constructor.
                                FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(FileUpAndDownLoadEngine.getFileTypeByContentType(14),
                                        finalLocalPhotoUrl, new FileUpAndDownLoadEngine.IFileUploadCallBack() {
                                    @Override
                                    public void onUploadCompleted(int errCode, String fileId, String aesKey, String md5) {
                                        if (errCode == 0) {
                                            // An errCode of 0 with an empty fileId still counts as
                                            // a failure and is reported as error code 1.
                                            if (!StringUtil.isEmpty(fileId)) {
                                                observer.onComplete(new SingleMediaPack(finalLocalPhotoUrl, fileId, aesKey, md5));
                                            } else {
                                                observer.onError(1, null);
                                            }
                                            if (activityRef.get() instanceof SuperActivity) {
                                                ((SuperActivity) activityRef.get()).dismissProgress();
                                                ThreadUtils.removeRunOnMainThread(r);
                                            }
                                        } else {
                                            observer.onError(errCode, null);
                                            if (activityRef.get() instanceof SuperActivity) {
                                                ((SuperActivity) activityRef.get()).dismissProgress();
                                                ThreadUtils.removeRunOnMainThread(r);
                                            }
                                        }
                                    }

                                    // Progress is ignored; only the final callback drives the
                                    // observer and the progress indicator.
                                    @Override
                                    public void onProgressChanged(int transfered, int total) {
                                    }
                                });
                            } else {
                                // The per-file results passed to onError are ignored, and only
                                // errCode reaches the observer.
                                UploadUtil.uploadImage(new String[]{finalLocalPhotoUrl}, new UploadUtil.IBatchUploadImageCallback() {
                                    @Override
                                    public void onError(int errCode, UploadUtil.UploadImageResult[] uploadedFileIDs) {
                                        observer.onError(errCode, null);
                                        if (activityRef.get() instanceof SuperActivity) {
                                            ((SuperActivity) activityRef.get()).dismissProgress();
                                            ThreadUtils.removeRunOnMainThread(r);
                                        }
                                    }

                                    @Override
                                    public void onComplete(String[] retUrls, String[] fileIds) {
                                        // A successful call with an empty fileIds array becomes
                                        // error code 1; otherwise the first file ID is paired with
                                        // the local photo path.
                                        if (!WwUtil.isEmpty(fileIds)) {
                                            observer.onComplete(new SingleMediaPack(finalLocalPhotoUrl, fileIds[0]));
                                        } else {
                                            observer.onError(1, null);
                                        }
                                        if (activityRef.get() instanceof SuperActivity) {
                                            ((SuperActivity) activityRef.get()).dismissProgress();
                                            ThreadUtils.removeRunOnMainThread(r);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else if (localVideoUrl != null) {
                    // Same rule as for images: a limit of 0 or less disables the check, and when
                    // the file is too large videoOutSizeReportRunable runs and the observer gets
                    // onCancel.
                    if (dataBinding.videoSizeLimit > 0 &&
                            checkFileSizeLimit(activityRef.get(), localVideoUrl, dataBinding.videoSizeLimit, dataBinding.videoLimitDialogTip)) {
                        if (null != dataBinding.videoOutSizeReportRunable) {
                            dataBinding.videoOutSizeReportRunable.run();
                        }
                        observer.onCancel();
                        return;
                    }

                    if (activityRef.get() instanceof SuperActivity) {
                        ThreadUtils.runOnMainThread(r, 750);
                    }
                    // Video uploads reuse the same delayed progress runnable and the same
                    // main-thread start as photos.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A video goes by CDN when videoUseCdn is set and by FTN otherwise;
                            // both routes then make and upload a thumbnail, so the observer hears
                            // nothing until that second upload ends.
                            if (dataBinding.videoUseCdn) {
                                FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(
                                        FileUpAndDownLoadEngine.getFileTypeByContentType(17),
                                        finalLocalVideoUrl, new FileUpAndDownLoadEngine.IFileUploadCallBack() {
                                            @Override
                                            public void onUploadCompleted(int errorCode, final String resultStr, final String aesKey, final String md5) {
                                                // Either a nonzero code or an empty file ID skips
                                                // the thumbnail and reports errorCode directly,
                                                // which is 0 when only the ID is missing.
                                                if (errorCode == 0 && !StringUtil.isNullOrEmpty(resultStr)) {
                                                    // The thumbnail's cache key is
                                                    // ImageCache.hashKeyForDisk of the local video path,
                                                    // so the same path reuses its thumbnail file. On a
                                                    // cache miss the video is decoded here, on the
                                                    // upload callback's thread.
                                                    final String localThumbUrl = getVideoThumbnailPath(ImageCache.hashKeyForDisk(finalLocalVideoUrl), finalLocalVideoUrl);
                                                    UploadUtil.uploadImage(new String[]{localThumbUrl}, new UploadUtil.IBatchUploadImageCallback() {
                                                        @Override
                                                        public void onError(int errCode, UploadUtil.UploadImageResult[] uploadedFileIDs) {
                                                            observer.onError(errCode, null);
                                                            if (activityRef.get() instanceof SuperActivity) {
                                                                ((SuperActivity) activityRef.get()).dismissProgress();
                                                                ThreadUtils.removeRunOnMainThread(r);
                                                            }
                                                        }

                                                        @Override
                                                        public void onComplete(String[] retUrls, String[] fileIds) {
                                                            if (!WwUtil.isEmpty(fileIds)) {
                                                                // The pack holds the video's file ID from the CDN
                                                                // upload, the local thumbnail path, the thumbnail's
                                                                // first file ID, and the video's AES key and MD5;
                                                                // isVideo is set afterwards because no constructor
                                                                // takes it.
                                                                final SingleMediaPack ret = new SingleMediaPack(finalLocalVideoUrl, resultStr, localThumbUrl, fileIds[0], aesKey, md5);
                                                                ret.isVideo = true;
                                                                observer.onComplete(ret);
                                                            } else {
                                                                observer.onError(1, null);
                                                            }
                                                            if (activityRef.get() instanceof SuperActivity) {
                                                                ((SuperActivity) activityRef.get()).dismissProgress();
                                                                ThreadUtils.removeRunOnMainThread(r);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    observer.onError(errorCode, null);
                                                    if (activityRef.get() instanceof SuperActivity) {
                                                        ((SuperActivity) activityRef.get()).dismissProgress();
                                                        ThreadUtils.removeRunOnMainThread(r);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onProgressChanged(int transfered, int totalLength) {
                                            }
                                        });
                            } else {
                                FileUpAndDownLoadEngine.getSingleInstance().startFtnFilelistUpload(101, new String[]{finalLocalVideoUrl}, new FileUpAndDownLoadEngine.IFtnFileListUploadCallBack2() {
                                    @Override
                                    public void onUploadCompleted(int errCode, final String[] uploadedFileIDs, final String[] aesKeys, final String[] md5s) {
                                        // Same rule as the CDN route: a failed upload or an empty
                                        // ID list skips the thumbnail step and reports errCode.
                                        if (errCode == 0 && !WwUtil.isEmpty(uploadedFileIDs)) {
                                            final String localThumbUrl = getVideoThumbnailPath(ImageCache.hashKeyForDisk(finalLocalVideoUrl), finalLocalVideoUrl);
                                            UploadUtil.uploadImage(new String[]{localThumbUrl}, new UploadUtil.IBatchUploadImageCallback() {
                                                @Override
                                                public void onError(int errCode, UploadUtil.UploadImageResult[] uploadedFileIDs) {
                                                    observer.onError(errCode, null);
                                                    if (activityRef.get() instanceof SuperActivity) {
                                                        ((SuperActivity) activityRef.get()).dismissProgress();
                                                        ThreadUtils.removeRunOnMainThread(r);
                                                    }
                                                }

                                                @Override
                                                public void onComplete(String[] retUrls, String[] fileIds) {
                                                    if (!WwUtil.isEmpty(fileIds)) {
                                                        // Only the first entry of each FTN array is used; a
                                                        // missing AES key or MD5 array yields an empty
                                                        // string instead of an index error.
                                                        final SingleMediaPack ret = new SingleMediaPack(finalLocalVideoUrl, uploadedFileIDs[0], localThumbUrl, fileIds[0], WwUtil.isEmpty(aesKeys) ? "" : aesKeys[0], WwUtil.isEmpty(md5s) ? "" : md5s[0]);
                                                        ret.isVideo = true;
                                                        observer.onComplete(ret);
                                                    } else {
                                                        observer.onError(1, null);
                                                    }
                                                    if (activityRef.get() instanceof SuperActivity) {
                                                        ((SuperActivity) activityRef.get()).dismissProgress();
                                                        ThreadUtils.removeRunOnMainThread(r);
                                                    }
                                                }
                                            });
                                        } else {
                                            observer.onError(errCode, null);
                                            if (activityRef.get() instanceof SuperActivity) {
                                                ((SuperActivity) activityRef.get()).dismissProgress();
                                                ThreadUtils.removeRunOnMainThread(r);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // A successful result carrying neither a photo nor a video path is reported as
                    // error code 4.
                    observer.onError(4, null);
                }
            } else {
                observer.onCancel();
            }
        }
    };

    /**
     * Compares the size reported by FileUtil.getFileSize with sizeLimit and returns true only when
     * it is strictly greater. For a limit of 1000, a size of 1000 passes and 1001 is rejected; the
     * caller decides what a rejection means.
     */
    private boolean checkFileSizeLimit(final Context ctx, String filePath, long sizeLimit, final String dialogTip) {
        long fileSize = FileUtil.getFileSize(filePath);
        if (fileSize > sizeLimit) {
            // The dialog shows the caller's tip text and is posted to the main thread, so the
            // check itself can run on any thread.
            ThreadUtils.runOnMainThread(() -> BaseDialogUtil.showCommonDialog(ctx, null, dialogTip, WwUtil.getString(R.string.common_great_2), null));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call makes a new menu item, but all of them share this builder's binding factory and
     * action, and with it the action's activityCallbacks field.
     */
    @Override
    public MenuItem<GetMediaFromCustomCameraBuilder.DataBinding> build(final MenuItemCallbacks<GetMediaFromCustomCameraBuilder.DataBinding> callbacks) {
        return new GetMediaFromCustomCameraMenuItem(this.builder, callbacks, this.action);
    }

    /**
     * Carries every setting the action reads; the overridden setters let callers that only know
     * the interface supply the request code and activity.
     */
    public static class DataBinding extends MenuDataBinding<DataBinding, String> implements IGetPicFromTakePhotoBuilder_DataBinding {
        /**
         * The default ref holds null, so run reports error code 3 until a ref to a real activity
         * is set.
         */
        public ActivityRef<Activity> activityRef = new ActivityRef<>(null);
        /**
         * Results are matched only by this value, so it must not clash with another request code
         * used by the same activity.
         */
        public int requestCode = 1002;
        /**
         * Size limits of 0, the default here and for imageSizeLimit, turn the matching check off.
         */
        public long videoSizeLimit = 0;
        public String videoLimitDialogTip = "";
        public long imageSizeLimit = 0;
        public String imageLimitDialogTip = "";
        /**
         * Runs on the result thread just before onCancel when a photo is over imageSizeLimit; a
         * null value is skipped, as for videoOutSizeReportRunable with videos.
         */
        public Runnable imageOutSizeCallback;
        public Runnable videoOutSizeReportRunable;
        /**
         * Copied into the camera's maxRecordTimeMs on every run, so the default 0 is sent even
         * when extra carries its own value.
         */
        public long videoMaxDuration = 0;
        @Nullable
        public CustomCameraActivity_Param extra = null;
        /**
         * Any value other than FTN or CDN selects the UploadUtil route.
         */
        public int imageUploadType = DataBinding.ImageUploadType.CGI_PROTO;
        public boolean videoUseCdn = false;
        /**
         * Always overrides needCustomResultMedia in the camera options, including the true set
         * when extra is null.
         */
        public boolean needCustomResultMedia = false;

        @Override
        public void setActionObserver(ActionObserver action) {
            super.setActionObserver(action);
        }

        /**
         * Plain int constants, so an unknown imageUploadType is not rejected and takes the
         * UploadUtil route.
         */
        public interface ImageUploadType {
            int CGI_PROTO = 1;
            int FTN = 2;
            int CDN = 3;
        }

        @Override
        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void setActivityRef(ActivityRef activityRef) {
            this.activityRef = activityRef;
        }
    }

    /**
     * Result passed to onComplete. Fields start as empty strings, so those not set by the chosen
     * constructor stay empty rather than null, and isVideo is true only for results of the video
     * routes.
     */
    public static class SingleMediaPack {
        public String localPath = "";
        public String fileIdOrUrl = "";
        public String videoThumbLocalPath = "";
        public String videoThumbUrl = "";
        public String aeskey = "";
        public String md5 = "";
        public boolean isVideo = false;

        /**
         * Used by the FTN and UploadUtil photo routes, which keep no AES key or MD5.
         */
        public SingleMediaPack(String localPath, String fileIdOrUrl) {
            this.localPath = localPath;
            this.fileIdOrUrl = fileIdOrUrl;
        }

        /**
         * Used by the CDN photo route.
         */
        public SingleMediaPack(String localPath, String fileIdOrUrl, String aeskey, String md5) {
            this.localPath = localPath;
            this.fileIdOrUrl = fileIdOrUrl;
            this.aeskey = aeskey;
            this.md5 = md5;
        }

        /**
         * Used by both video routes, with the video's ID in fileIdOrUrl and the thumbnail's ID in
         * videoThumbUrl.
         */
        public SingleMediaPack(String localPath, String fileIdOrUrl, String videoThumbLocalPath, String videoThumbUrl, String aeskey, String md5) {
            this.localPath = localPath;
            this.fileIdOrUrl = fileIdOrUrl;
            this.videoThumbLocalPath = videoThumbLocalPath;
            this.videoThumbUrl = videoThumbUrl;
            this.aeskey = aeskey;
            this.md5 = md5;
        }
    }

    /**
     * Supplies only fixed menu metadata; the capture and upload work stays in the shared action
     * passed to the super constructor.
     */
    class GetMediaFromCustomCameraMenuItem extends MenuItem<GetMediaFromCustomCameraBuilder.DataBinding> {
        public GetMediaFromCustomCameraMenuItem(MenuDataBinding.Builder<DataBinding> builder1, MenuItemCallbacks<DataBinding> callbacks1, MenuAction<DataBinding, SingleMediaPack> action1) {
            super(builder1, callbacks1, action1);
        }

        @Override
        public int getItemId() {
            // The ID comes from BaseContextMenu's shared item table, tying this item to that
            // entry.
            return BaseContextMenu.MENU_ITEM_GET_MEDIA_FROM_CUSTEOM_CAMERA.menuId;
        }

        @Override
        public String getTitle() {
            return WwUtil.getString(R.string.common_take_photo2);
        }

        @Override
        public int getIcon() {
            return 0;
        }

        @Override
        public boolean isGlobalSettingEnabled() {
            return true;
        }
    }

    /**
     * Thumbnails under this suffix are looked up first, but newly made thumbnails are written
     * under VIDEO_THUMBNAIL_SUFFIX_NEW.
     */
    public static final String VIDEO_THUMBNAIL_SUFFIX = "_thumb.jpg";
    public static final String VIDEO_THUMBNAIL_SUFFIX_NEW = "_thumb.wwdata";

    /**
     * The directory depends on the current account's vid, so one account's thumbnails are not
     * found under another. For a vid of 42 the result is TEMP_IMAGE_CACHE_ROOT_PATH followed by
     * "42/video_thumb/".
     */
    public static String getVideoThumbnailParentPath() {
        StringBuilder sb = new StringBuilder();
        String vid = String.valueOf(AccountUtil.getVid());
        String ret = FileUtil.FilePathDefine.TEMP_IMAGE_CACHE_ROOT_PATH + vid + "/video_thumb/";
        return sb.append(ret).toString();
    }

    /**
     * Returns the path of an existing thumbnail for hash, or makes one from the video at filePath;
     * returns "" when that fails.
     */
    public static String getVideoThumbnailPath(String hash, String filePath) {
        File ret = new File(getVideoThumbnailParentPath(), hash + VIDEO_THUMBNAIL_SUFFIX);
        // A file with the older suffix wins over one with the newer suffix, and neither is checked
        // against the video's current content.
        if (ret.exists()) {
            return ret.getPath();
        }
        // From here on ret names the new-suffix file, which is also where a freshly made thumbnail
        // is written.
        ret = new File(getVideoThumbnailParentPath(), hash + VIDEO_THUMBNAIL_SUFFIX_NEW);
        if (ret.exists()) {
            return ret.getPath();
        }

        FileOutputStream fos = null;

        try {
            // The target file is created before decoding the video, so a failed decode or write
            // below deletes it again before returning "".
            if (!FileUtil.checkAndCreadFile(ret)) {
                Log.w(TAG, "getVideoThumbnailPath checkAndCreadFile false");
                return "";
            }

            // Decodes a frame from the video; a null bitmap, as for an unreadable file, deletes
            // the empty file created just above.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, 2);
            if (bitmap == null) {
                Log.w(TAG, "getVideoThumbnailPath bitmap is null");
                ret.delete();
                return "";
            }
            fos = new FileOutputStream(ret);
            // The content is JPEG at quality 30 regardless of the wwdata suffix on the file name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            fos.flush();
            return ret.getPath();
        } catch (Throwable e) {
            Log.w(TAG, e);
            ret.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable e) {
                    Log.w(TAG, e);
                }
            }
        }
        // Reached only after a caught error; the video routes then pass this "" on to the
        // thumbnail upload.
        return "";
    }
}
