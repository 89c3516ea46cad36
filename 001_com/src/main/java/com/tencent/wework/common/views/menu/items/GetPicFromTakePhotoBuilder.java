/*
 * Provides a menu item that opens the in-app camera for one still photo and uploads the picture it
 * returns. The shared action first checks that the binding holds a live activity. It then
 * registers a one-shot result callback keyed on the binding's request code, reports onStart and
 * launches the camera by class name. When an OK result carries a photo path, it may schedule a
 * progress dialog and uploads the file either through FileUpAndDownLoadEngine or through
 * UploadUtil, chosen by useFtn. It reports a SingleImagePack, an error code or a cancel to the
 * observer.
 */
package com.tencent.wework.common.views.menu.items;

import android.app.Activity;
import android.content.Intent;

import com.veltevio.wxwork.R;
import com.tencent.android.support.view.menu.ActionObserver;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.base.ActivityCallbacks;
import com.tencent.wework.common.controller.base.ActivityRef;
import com.tencent.wework.common.launch.CustomCameraActivity_Param;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.menu.BaseContextMenu;
import com.tencent.wework.common.views.menu.RequiredParameterException;
import com.tencent.wework.foundation.utils.UploadUtil;

public class GetPicFromTakePhotoBuilder implements MenuItem.Builder<GetPicFromTakePhotoBuilder.DataBinding> {
    /**
     * Passed to Intent.setClassName in run, so the target activity is resolved at run time; if no
     * activity with this name is declared, startActivityForResult throws and no result ever
     * reaches the registered callback.
     */
    public static final String CustomAlbumActivityClass = "com.tencent.wework.msg.controller.CustomCameraActivity";

    /**
     * Each menu item gets a fresh DataBinding from this factory, starting with an empty activity
     * ref, requestCode 1001 and useFtn false.
     */
    private MenuDataBinding.Builder<DataBinding> builder = new MenuDataBinding.Builder<DataBinding>() {
        @Override
        public DataBinding build() {
            return new DataBinding();
        }
    };

    /**
     * One action instance serves every item built by this builder; its activityCallbacks field
     * holds only the most recent registration, so a second run overwrites it.
     */
    private MenuAction<DataBinding, SingleImagePack> action = new MenuAction<DataBinding, SingleImagePack>() {
        private ActivityCallbacks activityCallbacks;

        @Override
        public void run(final DataBinding dataBinding, final ActionObserver<SingleImagePack> observer) {
            // Precondition: without a live activity the action reports error code 3 and registers
            // nothing and launches nothing.
            if (null == dataBinding.activityRef.get()) {
                observer.onError(3, new RequiredParameterException("activityRef MUST be NonNull"));
                return;
            }

            // Results carrying any other request code return false and are left unclaimed, so
            // several callbacks can sit on one activity.
            activityCallbacks = new ActivityCallbacks() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (dataBinding.requestCode != requestCode) {
                        return false;
                    }

                    // An exception thrown while reading the result becomes error code 1, and the
                    // finally block still unregisters the callback.
                    try {
                        doFetchResult(resultCode, dataBinding.activityRef, data, observer, dataBinding);
                    } catch (Exception e) {
                        observer.onError(1, e);
                    } finally {
                        // One-shot callback: unregister once the result has been handled
                        dataBinding.activityRef.removeActivityCallbacks(this);

                        // The shared field is cleared only if no later run has replaced it with a
                        // newer callback.
                        if (activityCallbacks == this) {
                            activityCallbacks = null;
                        }
                        // Because this return sits in finally, a matching request code is always
                        // reported as handled, even if observer.onError itself throws; that
                        // exception is discarded.
                        return true;
                    }
                }
            };

            // Registering before startActivityForResult guarantees that the callback is in place
            // before any result can be delivered.
            dataBinding.activityRef.addActivityCallbacks(activityCallbacks);

            observer.onStart();

            // These options ask for a still photo only, with video, editing and the front camera
            // switched off.
            CustomCameraActivity_Param param = new CustomCameraActivity_Param();
            param.needShootingVideo = false;
            param.needTakePhoto = true;
            param.needEditPhoto = false;
            param.needCustomResultMedia = true;
            param.storePath = "";
            param.frontCamera = false;

            Intent intent = new Intent();
            intent.setClassName(dataBinding.activityRef.get(), CustomAlbumActivityClass);
            intent.putExtra("param", param);
            // The request code sent here is the one the callback compares against when the result
            // comes back.
            dataBinding.activityRef.get().startActivityForResult(intent, dataBinding.requestCode);
        }

        // Maps the result to an outcome: non-OK or null data means cancel, OK without
        // extra_photo_url means error 4, and anything else starts an upload of that path.
        private void doFetchResult(int resultCode, final ActivityRef<Activity> activityRef, Intent data, final ActionObserver<SingleImagePack> observer, final DataBinding dataBinding) {
            if (Activity.RESULT_OK == resultCode && null != data) {
                final String path = data.getStringExtra("extra_photo_url");
                if (null != path) {

                    // Posted with a delay argument of 750. Every upload callback dismisses
                    // progress and removes this runnable, so a pending show is dropped once the
                    // upload ends.
                    final Runnable loading = new Runnable() {
                        @Override
                        public void run() {
                            if (activityRef.get() instanceof SuperActivity) {
                                ((SuperActivity) activityRef.get()).showProgress("");
                            }
                        }
                    };

                    if (activityRef.get() instanceof SuperActivity) {
                        ThreadUtils.runOnMainThread(loading, 750);
                    }

                    // The upload is started from a runnable posted to the main thread, not
                    // directly inside the result callback.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dataBinding.useFtn) {
                                FileUpAndDownLoadEngine.getSingleInstance().startFtnFilelistUpload(101, new String[]{path}, new FileUpAndDownLoadEngine.IFtnFileListUploadCallBack2() {
                                    @Override
                                    public void onUploadCompleted(int i, String[] arrayUrl, String[] arrayAesKey, String[] arrayMd5) {
                                        // Success needs code 0 and at least one URL; a missing AES
                                        // key or MD5 becomes "". For example, i = 0, arrayUrl =
                                        // ["u"] and arrayAesKey = null yield a pack (path, "u",
                                        // "", md5[0]).
                                        if (0 == i && !WwUtil.isEmpty(arrayUrl)) {
                                            observer.onComplete(new SingleImagePack(path, arrayUrl[0], WwUtil.isEmpty(arrayAesKey) ? "" : arrayAesKey[0], WwUtil.isEmpty(arrayMd5) ? "" : arrayMd5[0]));
                                        } else {
                                            // The engine's code is forwarded unchanged, so i = 0
                                            // with an empty URL list reaches the observer as error
                                            // 0.
                                            observer.onError(i, null);
                                        }

                                        // Progress is cleaned up only for a SuperActivity, the
                                        // same condition under which it was scheduled.
                                        if (activityRef.get() instanceof SuperActivity) {
                                            ((SuperActivity) activityRef.get()).dismissProgress();
                                            ThreadUtils.removeRunOnMainThread(loading);
                                        }
                                    }
                                });
                            } else {
                                UploadUtil.uploadImage(new String[]{path}, new UploadUtil.IBatchUploadImageCallback() {
                                    @Override
                                    public void onError(int i, UploadUtil.UploadImageResult[] uploadImageResults) {
                                        // Forwards the uploader's own error code with no
                                        // throwable.
                                        observer.onError(i, null);

                                        if (activityRef.get() instanceof SuperActivity) {
                                            ((SuperActivity) activityRef.get()).dismissProgress();
                                            ThreadUtils.removeRunOnMainThread(loading);
                                        }
                                    }

                                    @Override
                                    public void onComplete(String[] arrPaths, String[] arrUrls) {
                                        // Both arrays must be non-empty. Only the first entries
                                        // are used, and the local path comes from arrPaths rather
                                        // than the captured path.
                                        if (null != arrPaths && arrPaths.length > 0 && null != arrUrls && arrUrls.length > 0) {
                                            observer.onComplete(new SingleImagePack(arrPaths[0], arrUrls[0]));
                                        } else {
                                            // Empty or null result arrays are reported as error 1.
                                            observer.onError(1, null);
                                        }

                                        if (activityRef.get() instanceof SuperActivity) {
                                            ((SuperActivity) activityRef.get()).dismissProgress();
                                            ThreadUtils.removeRunOnMainThread(loading);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // An OK result without a photo path is reported as error 4.
                    observer.onError(4, null);
                }
            } else {
                // Any non-OK result code, or OK with null data, counts as a cancel.
                observer.onCancel();
            }
        }
    };

    /**
     * Every item built here shares this builder's binding factory and its single action instance.
     */
    @Override
    public MenuItem<DataBinding> build(MenuItemCallbacks<DataBinding> callbacks) {
        return new GetPicFromTakePhotoMenuItem(builder, callbacks, action);
    }

    /**
     * Non-static inner class: each instance keeps a reference to the enclosing builder. It is
     * always enabled and returns 0 from getIcon.
     */
    class GetPicFromTakePhotoMenuItem extends MenuItem<DataBinding> {
        public GetPicFromTakePhotoMenuItem(MenuDataBinding.Builder<DataBinding> dataBindingBuilder, MenuItemCallbacks<DataBinding> callbacks, MenuAction<DataBinding, SingleImagePack> action) {
            super(dataBindingBuilder, callbacks, action);
        }

        @Override
        public int getItemId() {
            return BaseContextMenu.MENU_ITEM_GET_PIC_FROM_TAKE_PHOTO.menuId;
        }

        @Override
        public String getTitle() {
            return WwUtil.getString(R.string.common_take_photo);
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
     * Fields are public and read directly by the action; useFtn has no setter in the interface, so
     * callers must assign it directly.
     */
    public static class DataBinding extends MenuDataBinding<DataBinding, String> implements IGetPicFromTakePhotoBuilder_DataBinding {
        /**
         * An empty ref by default, so run reports error 3 until setActivityRef supplies an
         * activity.
         */
        public ActivityRef<Activity> activityRef = new ActivityRef<>(null);
        public int requestCode = 1001;
        public boolean useFtn = false;

        /**
         * Overridden only to expose the superclass setter through
         * IGetPicFromTakePhotoBuilder_DataBinding.
         */
        @Override
        public void setActionObserver(ActionObserver actionObserver) {
            super.setActionObserver(actionObserver);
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
     * The two-argument constructor leaves aeskey and md5 as "", which is what the UploadUtil path
     * produces.
     */
    public static class SingleImagePack {
        public String localPath = "";
        public String url = "";
        public String aeskey = "";
        public String md5 = "";

        public SingleImagePack(String localPath, String url) {
            this.localPath = localPath;
            this.url = url;
        }

        public SingleImagePack(String localPath, String url, String aeskey, String md5) {
            this.localPath = localPath;
            this.url = url;
            this.aeskey = aeskey;
            this.md5 = md5;
        }
    }
}
