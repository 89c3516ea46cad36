/*
 * Builds a two-level attachment picker. The outer dialog holds one photo/video entry whose action
 * completes at once with an empty string, and that completion opens an inner dialog. The inner
 * dialog offers camera capture and multi-selection of images and videos, with automatic upload and
 * a 25 MiB size cap. Each finished pick becomes an image or video item appended to the caller's
 * list, which is shared mutable state across every pick in the session. The callback then gets the
 * whole list and the newly added items, posted to the main thread.
 */
package com.tencent.wework.multitalk.view.attachment.util;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.view.menu.ActionObserver;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.android.support.view.menu.MenuItemDescriptor;
import com.tencent.wework.common.controller.base.ActivityRef;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.menu.BaseActionObserver;
import com.tencent.wework.common.views.menu.BaseContextMenu;
import com.tencent.wework.common.views.menu.items.GetMediaFromCustomCameraBuilder;
import com.tencent.wework.common.views.menu.items.SelectImageAsUrlBuilder;
import com.tencent.wework.common.views.menu.views.DialogListMenuAdapter;
import com.tencent.wework.enterprise.worklog.api.ItemData;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.multitalk.view.attachment.AttachmentItemData;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_SelectFutureResult;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;

public class AttachSelectHelper {
    /**
     * Cap on items in the caller's list. The camera path checks it when a pick completes; the
     * selection path passes the remaining room to the picker as maxCount.
     */
    public static final int MAX_ATTACHMENT_COUNT = 5;
    /**
     * 25 * 1024 * 1024 = 26214400 bytes, reused below as the image and video limits.
     */
    private static final long FILE_SIZE_LIMIT = 25 * 1024 * 1024; // bytes
    private static final long IMAGE_SIZE_LIMIT = FILE_SIZE_LIMIT;
    private static final long VIDEO_SIZE_LIMIT = FILE_SIZE_LIMIT;
    private static final String TAG = "AttachSelectHelper";

    // 打开外层弹窗的菜单id
    private static final int MENU_ID_SELECT_PHOTO_VIDEO = R.string.attach_select_photo_video;
    private static final int MENU_ID_SELECT_FILE_FROM_WE_DOC = R.string.attach_select_file_from_we_doc;
    private static final int MENU_ID_SELECT_FILE_FROM_CLOUD_DISK = R.string.attach_select_file_from_cloud_disk;
    private static final int MENU_ID_SELECT_FILE_FROM_FAVOR = R.string.attach_select_file_from_favor;

    //打开内层选择弹窗后的菜单项id
    private static final int MENU_ITEM_GET_PIC_FROM_TAKE_PHOTO = R.string.attach_get_pic_from_take_photo;
    private static final int MENU_ITEM_SELECT_IMAGE_AS_URL = R.string.attach_select_image_as_url;


    /**
     * Shows the outer dialog. dataList is both read for its current size and appended to by later
     * picks, so the caller must keep using this same instance to see the results.
     */
    public static void initAttachMenuDialogList(final Activity activity, final ArrayList<ItemData> dataList, final IOnAttachSelectCallback callback) {
        // Each call builds a fresh adapter, so menus added here never leak into the inner dialog's
        // adapter.
        final DialogListMenuAdapter dialogAdapter = BaseContextMenu.chooseDialogListMenuAdapter();

        // 增加更多弹窗选项
        MenuItemDescriptor<VoidDataBinding> photoDescriptor = new MenuItemDescriptor<>(MENU_ID_SELECT_PHOTO_VIDEO, new MenuItem.Builder<VoidDataBinding>() {
            @Override
            public MenuItem<VoidDataBinding> build(MenuItemCallbacks<VoidDataBinding> callbacks) {
                return new PhotoSelectMenuItem(new MenuDataBinding.Builder<VoidDataBinding>() {
                    @Override
                    public VoidDataBinding build() {
                        return new VoidDataBinding();
                    }
                }, callbacks, new MenuAction<VoidDataBinding, String>() {
                    @Override
                    public void run(VoidDataBinding binding, ActionObserver<String> observer) {
                        // The action does no work and finishes with an empty string, so choosing
                        // the entry only fires the observer set in onBind below.
                        observer.onComplete("");
                    }
                });
            }
        });
        //打开内层弹窗
        dialogAdapter.addMenu(photoDescriptor, new MenuItemCallbacks<VoidDataBinding>() {
            @Override
            public void onBind(VoidDataBinding binding) {
                // The observer set here receives the action's completion and uses it solely as the
                // trigger to open the inner dialog; the string value is ignored.
                binding.setActionObserver(new BaseActionObserver<String>() {
                    @Override
                    public void onComplete(String value) {
                        showInnerDialog(activity, dataList, callback);
                    }
                });
                // Dispatches the bound action; without it the observer is never called and the
                // inner dialog never opens.
                binding.sendToTarget();
            }
        });

        dialogAdapter.show(activity);
    }

    /**
     * count is read once, when the inner dialog opens, and is used only to size the selection
     * picker's maxCount; the camera path re-reads the list size when its result arrives.
     */
    private static void showInnerDialog(final Activity activity, final ArrayList<ItemData> dataList, final IOnAttachSelectCallback callback) {

        int count = WwUtil.getSize(dataList);
        final DialogListMenuAdapter dialogAdapter = BaseContextMenu.chooseDialogListMenuAdapter();

        // 拍照
        dialogAdapter.addMenu(new MenuItemDescriptor<>(MENU_ITEM_GET_PIC_FROM_TAKE_PHOTO, new GetMediaFromCustomCameraBuilder()),
                new MenuItemCallbacks<GetMediaFromCustomCameraBuilder.DataBinding>() {
                    @Override
                    public void onBind(GetMediaFromCustomCameraBuilder.DataBinding binding) {
                        // Unlike the selection path, the camera result is a single media pack
                        // handled in onComplete below.
                        binding.needCustomResultMedia = true;
                        binding.setActionObserver(new BaseActionObserver<GetMediaFromCustomCameraBuilder.SingleMediaPack>() {
                            @Override
                            public void onComplete(GetMediaFromCustomCameraBuilder.SingleMediaPack value) {
                                // A null pack adds nothing and fires no callback.
                                if (value == null) return; // robust check
                                // A capture that arrives when the list already holds five or more
                                // items is dropped silently, with no callback and no message.
                                if (WwUtil.getSize(dataList) >= MAX_ATTACHMENT_COUNT) return;
                                ItemData item;
                                // For a video, the item takes its name and size from the local
                                // file and its duration from getVideoLength. An image gets its
                                // local file name and empty strings for the last two fields.
                                if (value.isVideo) {
                                    //视频
                                    item = new AttachmentItemData.VideoItemData(value.localPath,
                                            value.fileIdOrUrl,
                                            value.videoThumbLocalPath,
                                            value.videoThumbUrl,
                                            FileUtil.getFileName(value.localPath),
                                            FileUtil.getFileSize(value.localPath),
                                            getVideoLength(value.localPath),
                                            value.aeskey); //视频文件
                                } else {
                                    //图片
                                    item = new AttachmentItemData.ImageItemData(value.localPath, FileUtil.getFileName(value.localPath), FileUtil.getFileSize(value.localPath), value.fileIdOrUrl, "", "");
                                }

                                // The list is mutated on the observer's thread before the post, so
                                // by the time the main-thread callbacks run, onResult already sees
                                // the new item.
                                dataList.add(item);
                                final ItemData imgItem = item;
                                // Order matters for listeners: the full list is delivered first,
                                // then the single added item.
                                ThreadUtils.runOnMainThread(() -> {
                                    callback.onResult(dataList);
                                    callback.incrementData(imgItem);
                                });
                            }

                            @Override
                            public void onError(int errorCode, Throwable e) {
                                // Any camera or upload error only shows a short toast; the list
                                // and callback are untouched.
                                ToastUtil.showToast(WwUtil.getString(R.string.voip_meeting_upload_failed), Toast.LENGTH_SHORT);
                            }
                        });
                        binding.imageUploadType = 1;
                        // Both image and video limits equal FILE_SIZE_LIMIT and share the same
                        // over-limit tip string.
                        binding.videoSizeLimit = VIDEO_SIZE_LIMIT;
                        binding.videoLimitDialogTip = WwUtil.getString(R.string.voip_meeting_attachment_file_limit_tips);
                        binding.imageSizeLimit = IMAGE_SIZE_LIMIT;
                        binding.imageLimitDialogTip = WwUtil.getString(R.string.voip_meeting_attachment_file_limit_tips);
                        // The picker receives the host activity through an ActivityRef wrapper
                        // rather than the raw activity.
                        binding.activityRef = new ActivityRef<Activity>(activity);
                        // 120 * 1000 = 120000 is handed to the camera as the maximum recording
                        // duration.
                        binding.videoMaxDuration = 120 * 1000;

                        binding.imageOutSizeCallback = new Runnable() {
                            @Override
                            public void run() {
                            }
                        };
                        // Starts the camera flow with all binding fields set above; the fields
                        // must be filled before this call.
                        binding.sendToTarget();
                    }
                });

        // 选文件，和拍照的写法如出一辙
        dialogAdapter.addMenu(new MenuItemDescriptor<>(MENU_ITEM_SELECT_IMAGE_AS_URL, new SelectImageAsUrlBuilder()),
                new MenuItemCallbacks<SelectImageAsUrlBuilder.DataBinding>() {
                    @Override
                    public void onBind(SelectImageAsUrlBuilder.DataBinding binding) {
                        binding.setActionObserver(new BaseActionObserver<SelectImageAsUrlBuilder.ImagePack[]>() {
                            @Override
                            public void onComplete(SelectImageAsUrlBuilder.ImagePack[] value) {
                                // A null or empty selection returns without touching the list or
                                // calling back.
                                if (value == null || value.length == 0) // robust check
                                    return;
                                ArrayList<ItemData> incrementList = new ArrayList<>();
                                // Image names get a numeric suffix only for multi-item picks. With
                                // three images the index runs 1, 2, 3 and gives name1, name2,
                                // name3. With a single image, index stays -1 and the plain
                                // timestamp name is used.
                                int index = -1;
                                if (WwUtil.getSize(value) > 1) {
                                    index = 1;
                                }
                                // Items are appended in the order the picker returns them, and
                                // each also goes into incrementList so the callback can see just
                                // this batch.
                                for (SelectImageAsUrlBuilder.ImagePack imagePack : value) {
                                    ItemData item;
                                    // A non-empty video thumbnail URL is what marks a pack as
                                    // video; everything else is treated as an image.
                                    if (!StringUtil.isNullOrEmpty(imagePack.videoThumbUrl)) {
                                        //视频
                                        item = new AttachmentItemData.VideoItemData(imagePack.path,
                                                imagePack.url,
                                                imagePack.videoThumbLocalPath,
                                                imagePack.videoThumbUrl,
                                                FileUtil.getFileName(imagePack.path),
                                                FileUtil.getFileSize(imagePack.path),
                                                getVideoLength(imagePack.path),
                                                imagePack.aeskey); //视频文件

                                        // Videos keep their real file name and do not advance
                                        // index, so image suffixes count images only.
                                        incrementList.add(item);
                                        dataList.add(item);
                                    } else {
                                        //图片
                                        item = new AttachmentItemData.ImageItemData(imagePack.path,
                                                getImgFileNameWithIndex(FileUtil.getFileExtName(imagePack.path), index),
                                                FileUtil.getFileSize(imagePack.path), imagePack.url, imagePack.aeskey, imagePack.md5);
                                        // Advanced after naming, so the next image in the batch
                                        // gets the following number.
                                        index++;
                                        incrementList.add(item);
                                        dataList.add(item);
                                    }
                                }
                                // Both callbacks run together on the main thread: first the whole
                                // list, then the batch added by this pick.
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(dataList);
                                        callback.incrementDataList(incrementList);
                                    }
                                });
                            }

                            @Override
                            public void onError(int errorCode, Throwable e) {
                                // Selection or upload failures only show a toast, as in the camera
                                // path.
                                ToastUtil.showToast(WwUtil.getString(R.string.voip_meeting_upload_failed), Toast.LENGTH_SHORT);
                            }
                        });
                        binding.activityRef = new ActivityRef<Activity>(activity);
                        // The picker uploads the chosen files itself, so packs arrive with url,
                        // aeskey and md5 already filled for the items built above.
                        binding.autoUpload = true;
                        binding.hasCamera = false;
                        binding.hasVideo = true;
                        // Remaining room when the dialog opened, e.g. 2 existing items give 5 - 2
                        // = 3. No further count check happens in onComplete.
                        binding.maxCount = AttachSelectHelper.MAX_ATTACHMENT_COUNT - count;
                        // Files above 26214400 bytes are refused with outSizeLimitTips, and images
                        // are separately capped at the same size just below.
                        binding.maxSizeLimit = FILE_SIZE_LIMIT;
                        binding.videoCompress = false;
                        binding.showProgress = true;
                        binding.outSizeLimitTips = WwUtil.getString(R.string.voip_meeting_attachment_file_limit_tips);
                        binding.videoUploadType = 2;

                        binding.imageMaxSizeLimit = IMAGE_SIZE_LIMIT;
                        binding.imageOutSizeLimitTips = WwUtil.getString(R.string.voip_meeting_attachment_file_limit_tips);

                        binding.imageOutSizeCallback = new Runnable() {
                            @Override
                            public void run() {

                            }
                        };
                        // Launches the picker; every field above has to be set before this call.
                        binding.sendToTarget();
                    }
                });

        // The inner dialog is shown on top of the activity after the outer one has dispatched its
        // entry.
        dialogAdapter.show(activity); //显示内层弹窗
    }

    private static QyDiskFragmentActivity_SelectFutureResult getQyDiskFeature(final Activity activity) {
        QyDiskFragmentActivity_SelectFutureResult f = new QyDiskFragmentActivity_SelectFutureResult();
        f.done(new DoneCallback<List<IMsgItem>>() {
            @Override
            public void onDone(List<IMsgItem> result) {
                Log.d(TAG, "handleChooseFileFromQyDisk()->onDone:", WwUtil.getSize(result));
            }
        });
        return f;
    }

    /**
     * Returns whole seconds: the duration metadata is a millisecond string, e.g. "90500" becomes
     * 90500 / 1000 = 90. Any failure to read the source or parse the value (a missing key makes
     * parseInt throw) leaves 0.
     */
    private static int getVideoLength(String videoPath) {
        //获取视频时长（秒）
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        int duration = 0;
        try {
            metadataRetriever.setDataSource(videoPath);
            // Parsing happens before the division, so a parse failure skips it and duration keeps
            // its initial 0.
            duration = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            duration /= 1000;
        } catch (Exception e) {
        } finally {
            try {
                // The retriever is released in every case, and a failure while releasing is
                // ignored so the duration computed above is still returned.
                metadataRetriever.release();
            } catch (Exception e) {
            }
        }
        return duration;
    }

    /**
     * The name is the current time formatted with a resource pattern plus "." and the extension,
     * so two calls in the same formatted instant give the same name.
     */
    private static String getImgFileName(String ext) {
        return DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_attach_img_name), System.currentTimeMillis()) + "." + ext;
    }

    /**
     * Like getImgFileName, but with index inserted between the timestamp and the dot, e.g. index 2
     * and "jpg" give timestamp + "2.jpg".
     */
    private static String getImgFileNameWithIndex(String ext, int index) {
        // Zero and negative indexes fall back to the unsuffixed name, which is how single-image
        // picks, started at -1, stay plain.
        if (index <= 0) {
            return getImgFileName(ext);
        }
        return DateTimeUtil.timestamp2string(WwUtil.getString(R.string.voip_meeting_attach_img_name), System.currentTimeMillis()) + index + "." + ext;
    }

    /**
     * The outer dialog's only entry; it carries a title and id and no extra data.
     */
    static class PhotoSelectMenuItem extends MenuItem<VoidDataBinding> {
        public PhotoSelectMenuItem(MenuDataBinding.Builder<VoidDataBinding> builder, MenuItemCallbacks<VoidDataBinding> callbacks, MenuAction<VoidDataBinding, String> action) {
            super(builder, callbacks, action);
        }

        @Override
        public String getTitle() {
            return WwUtil.getString(R.string.attach_select_photo_video);
        }

        @Override
        public int getIcon() {
            // 0 is returned as the icon, so the entry has no icon resource.
            return 0;
        }

        @Override
        public int getItemId() {
            // Returns the same id used in the descriptor in initAttachMenuDialogList, keeping item
            // and descriptor in agreement.
            return MENU_ID_SELECT_PHOTO_VIDEO;
        }

        @Override
        public boolean isGlobalSettingEnabled() {
            return true;
        }
    }

    /**
     * A binding with no fields whose result type is String; here it only carries the outer
     * action's empty-string completion.
     */
    static class VoidDataBinding extends MenuDataBinding<VoidDataBinding, String> {
    }

    static class WeDocSelectMenuItem extends MenuItem<VoidDataBinding> {
        public WeDocSelectMenuItem(MenuDataBinding.Builder<VoidDataBinding> builder, MenuItemCallbacks<VoidDataBinding> callbacks, MenuAction<VoidDataBinding, String> action) {
            super(builder, callbacks, action);
        }

        @Override
        public String getTitle() {
            return WwUtil.getString(R.string.attach_select_file_from_we_doc);
        }

        @Override
        public int getIcon() {
            return 0;
        }

        @Override
        public int getItemId() {
            return MENU_ID_SELECT_FILE_FROM_WE_DOC;
        }

        @Override
        public boolean isGlobalSettingEnabled() {
            return true;
        }
    }

    /**
     * Listener for pick results, always invoked on the main thread by this helper.
     */
    public interface IOnAttachSelectCallback {
        /**
         * Receives the same list instance passed in and mutated here, not a copy, after every
         * successful pick.
         */
        void onResult(ArrayList<ItemData> itemDataList);

        /**
         * Called after onResult with only the items added by one multi-selection.
         */
        void incrementDataList(ArrayList<ItemData> incrementList);

        /**
         * Called after onResult with the single item added by one camera capture.
         */
        void incrementData(ItemData addItem);
    }
}
