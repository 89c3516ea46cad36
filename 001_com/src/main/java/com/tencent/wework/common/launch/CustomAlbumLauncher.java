/*
 * Builds Intents that open the custom album activity by class name, encodes every option as an
 * extra under an AlbumExtraKey string, and turns the returned selection back into file paths. Two
 * routes exist: the callback overloads fill a Param, convert it in obtainIntent and use
 * startActivity, getting results through a wrapped callback extra; every other launcher writes
 * extras directly and uses startActivityForResult with a request code. On return,
 * obtainSelectedImagePathList reads the MediaSendData list and keeps only existing image files,
 * and video files on request. Extra key strings must match what the album activity reads.
 */
package com.tencent.wework.common.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.intent.IntentCallback1;
import com.tencent.wework.common.intent.IntentCallbackArray;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MediaSendData;

import java.util.ArrayList;
import java.util.List;

public class CustomAlbumLauncher {
    /**
     * Key of the serializable MediaSendData list that obtainSelectedImagePathList(Intent) reads
     * from the result Intent.
     */
    public static final String ALBUM_EXTRA_KEY_EXTRA_DATA = "album_extra_key_extra_data";
    /**
     * Named by string; setClassName resolves it inside the given context's package, so a rename of
     * that activity must be mirrored here.
     */
    public static final String CustomAlbumActivityClass = "com.tencent.wework.msg.controller.CustomAlbumActivity";

    /**
     * Copies every Param field into an extra; keys with no Param field, such as
     * EXTRA_KEY_INSERT_SORT, get fixed values.
     */
    public static Intent obtainIntent(Context context, Param param) {
        Intent intent = new Intent();
        intent.setClassName(context, CustomAlbumActivityClass);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX, param.selectMax);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, param.compressMode);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_CAMERA, param.hasCamera);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, param.hasVideo);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_VIDEO_NEED_COMPRESS, param.videoCompress);
        // Param's constructor already sets common_ok, so this fallback only applies when a caller
        // explicitly set confirmText to null.
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT, null == param.confirmText ? WwUtil.getString(R.string.common_ok) : param.confirmText);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_FILE_LIMIT_SIZE, param.videoSizeLimit);
        // With no callback the PENDING_CALLBACK key is left out entirely instead of being stored
        // as null.
        if (param.callback != null) {
            intent.putExtra(AlbumExtraKey.EXTRA_KEY_PENDING_CALLBACK, IntentFactory.build(param.callback));
        }
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_NO_NETWORK_TIPS, param.noNetWorkTips);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_MARK, param.hasMark);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_PREVIEW_HAS_BOTTOM_BAR, param.hasPreviewBottomBar);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_CHECK_NETWORK, param.checkNetwork);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_FILE_LIMIT_SIZE_TIPS, param.outSizeWordingTips);
        // Always true here, whatever the Param holds.
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_INSERT_SORT, true);

        if (param.outSizeCallback != null) {
            intent.putExtra(AlbumExtraKey.EXTRA_KEY_FILE_LIMIT_SIZE_CALLBACK, IntentFactory.build(param.outSizeCallback));
        }
        // Defaults to 1 from the Param constructor; the callback overloads below never change it.
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_ALBUM_BUCKET_SCENE, param.albumBucketScene);

        return intent;
    }

    /**
     * Despite the name this uses startActivity, so there is no request code; the selection comes
     * back only through callback, wrapped into the PENDING_CALLBACK extra, and outSizeCallback
     * stays null.
     */
    public static void selectMediaForResult(Activity activity, int selectMax, int compressMode, boolean hasCamera, boolean hasVideo, boolean videoCompress, long videoSizeLimit, boolean hasMark, boolean hasPreviewBottomBar, boolean checkNetwork, String outSizeWordingTips, String confirmText, String noNetWorkTips, IOnSelectImageCallback callback) {
        Param param = new Param();
        param.selectMax = selectMax;
        param.compressMode = compressMode;
        param.hasCamera = hasCamera;
        param.hasVideo = hasVideo;
        param.videoCompress = videoCompress;
        param.videoSizeLimit = videoSizeLimit;
        param.hasMark = hasMark;
        param.hasPreviewBottomBar = hasPreviewBottomBar;
        param.checkNetwork = checkNetwork;
        param.outSizeWordingTips = outSizeWordingTips;
        param.confirmText = confirmText;
        param.noNetWorkTips = noNetWorkTips;
        param.callback = callback;

        activity.startActivity(obtainIntent(activity, param));
    }

    /**
     * Same as the overload above, but also wires cb as the size-limit callback;
     * Param.outSizeCallback is a raw IntentCallback1, so an IntentCallback1<Long> fits.
     */
    public static void selectMediaForResult(
            Activity activity, int selectMax, int compressMode, boolean hasCamera, boolean hasVideo, boolean videoCompress,
            long videoSizeLimit, boolean hasMark, boolean hasPreviewBottomBar, boolean checkNetwork, String outSizeWordingTips,
            String confirmText, String noNetWorkTips, IOnSelectImageCallback callback,
            IntentCallback1<Long> cb) {
        Param param = new Param();
        param.selectMax = selectMax;
        param.compressMode = compressMode;
        param.hasCamera = hasCamera;
        param.hasVideo = hasVideo;
        param.videoCompress = videoCompress;
        param.videoSizeLimit = videoSizeLimit;
        param.hasMark = hasMark;
        param.hasPreviewBottomBar = hasPreviewBottomBar;
        param.checkNetwork = checkNetwork;
        param.outSizeWordingTips = outSizeWordingTips;
        param.confirmText = confirmText;
        param.noNetWorkTips = noNetWorkTips;
        param.callback = callback;
        param.outSizeCallback = cb;
        activity.startActivity(obtainIntent(activity, param));
    }


    /***
     * 预览界面选择表情
     */
    public static void selectMediaForDynamicExpression(SuperFragment fragment, int requestCode, int selectMax, boolean hasVideo,
                                                       boolean hasCamera, boolean hasPreviewBottomBar, boolean previewIsOriginalImage, boolean checkNetworks) {
        // getIntent sets no target class, so it is set here afterwards; the fragment must be
        // attached, since getActivity supplies the package context.
        Intent intent = getIntent(selectMax, hasVideo, hasCamera, hasPreviewBottomBar, previewIsOriginalImage, checkNetworks);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_IS_PREVIEW_FOR_EXPRESSION, true);
        intent.setClassName(fragment.getActivity(), CustomAlbumActivityClass);
        // Launched from the fragment, so the result goes to that fragment's onActivityResult under
        // requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    /***
     * 预览界面原图的数据
     */
    private static Intent getIntent(int selectMax, boolean hasVideo, boolean hasCamera, boolean previewHasBottomBar, boolean previewIsOriginalImage, boolean checkNetworks) {
        // Writes no compress mode, insert-sort or mark extras, so for those keys the album
        // activity gets no value from this route.
        Intent intent = new Intent();
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX, selectMax);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, hasVideo);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT, WwUtil.getString(R.string.attendance_add_image_label));
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_PREVIEW_HAS_BOTTOM_BAR, previewHasBottomBar);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_PREVIEW_IS_ORIGINAL_IMAGE, previewIsOriginalImage);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_CHECK_NETWORK, checkNetworks);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_CAMERA, hasCamera);
        return intent;
    }


    public static void selectMediaForResult(Activity activity, int requestCode, int selectMax, boolean hasVideo, boolean hasCamera, boolean hasMark, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(activity, CustomAlbumActivityClass);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX, selectMax);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, hasVideo);
        // Caller's Bundle is passed through untouched under EXTRA_KEY_SAVED_DATA; compression is
        // fixed to CompressMode.COMPRESS.
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SAVED_DATA, bundle);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, CompressMode.COMPRESS);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_INSERT_SORT, true);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_CAMERA, hasCamera);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_MARK, hasMark);

        activity.startActivityForResult(intent, requestCode);
    }

    public static void selectMediaForResult(Activity activity, int requestCode, int selectMax, boolean hasVideo,
                                            boolean hasMark, Bundle bundle) {
        // Shorthand that always shows the camera entry.
        selectMediaForResult(activity, requestCode, selectMax, hasVideo, true, hasMark, bundle);
    }

    public static void selectMediaForResult(Activity activity, int requestCode, int selectMax, int compressMode, boolean hasCamera, boolean hasMark) {
        Intent intent = new Intent();
        intent.setClassName(activity, CustomAlbumActivityClass);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX, selectMax);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, compressMode);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_CAMERA, hasCamera);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT, WwUtil.getString(R.string.common_ok));
        // Video is always off on this route, so only pictures can be chosen.
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, false);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_INSERT_SORT, true);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_MARK, hasMark);

        activity.startActivityForResult(intent, requestCode);
    }

    public static void selectMediaForResultC(Activity activity, int requestCode, int selectMax, int compressMode, boolean hasCamera, boolean hasMark, boolean hasContinuous, int defaultState) {
        Intent intent = new Intent();
        intent.setClassName(activity, CustomAlbumActivityClass);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX, selectMax);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, compressMode);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_CAMERA, hasCamera);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT, WwUtil.getString(R.string.common_ok));
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, false);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_INSERT_SORT, true);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_MARK, hasMark);

        // Same extras as the picture-only launcher above, plus the continuous-shooting entry and
        // its initial state.
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_CONTINUOUS, hasContinuous); // "是否显示连拍入口"
        // defaultState takes a ContinousFlags value, 1 or 2.
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_CONTINUOUS_DEFAULT, defaultState); // "默认连拍状态 {DEFAULT_MULTI = 0x01;NO_SHOW_IN_ALBUM = 0x02;}
        activity.startActivityForResult(intent, requestCode);
    }

    public static void selectMediaForResult(Activity activity, int requestCode, String selectTxt, String path, int selectMax, boolean hasVideo, int compressMode) {
        // Thin wrapper: the Intent comes from obtainSelectMediaIntent and the result returns under
        // requestCode.
        activity.startActivityForResult(obtainSelectMediaIntent(activity, selectTxt, path, selectMax, hasVideo, compressMode), requestCode);
    }

    public static Intent obtainSelectMediaIntent(Activity activity, String selectTxt, String path, int selectMax, boolean hasVideo, int compressMode) {
        // Only five extras are written: no camera, mark or insert-sort keys, and selectTxt is
        // passed as is, so a null is not replaced by a default label.
        Intent intent = new Intent();
        intent.setClassName(activity, CustomAlbumActivityClass);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX, selectMax);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, hasVideo);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT, selectTxt);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SAVE_PATH, path);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, compressMode);
        return intent;
    }

    /**
     * A null Intent gives an empty list; a missing extra gives null from getSerializableExtra,
     * which the list helper also turns into an empty list.
     */
    public static List<String> obtainSelectedImagePathList(Intent data) {
        if (null == data) {
            return new ArrayList<>();
        }
        // Unchecked cast: the extra is assumed to be a List of MediaSendData; another type would
        // fail with ClassCastException once the loop reads an element.
        List<MediaSendData> selectedMediaList = (List<MediaSendData>) data.getSerializableExtra(ALBUM_EXTRA_KEY_EXTRA_DATA);

        // Video paths are never included on this route because needVideo is false.
        return obtainSelectedImagePathList(selectedMediaList, false);
    }

    /**
     * 获取选中的所有项中的文件路径[传入的msgList为选中的所有图片]
     *
     * @param needVideo 是否需要把视频的路径也一并返回，true表示需要，false表示不需要。
     */
    public static String[] obtainSelectedImagePathArray(List<MediaSendData> msgList, boolean needVideo) {
        List<String> path = obtainSelectedImagePathList(msgList, needVideo);
        // Sizing the array from the list lets toArray fill it in place and return it.
        return path.toArray(new String[path.size()]);
    }


    /**
     * Keeps input order and duplicates; each path is checked on disk, so files deleted since
     * selection drop out. Example: [image a (exists), video b (exists), image c (missing)] gives
     * [a] with needVideo false and [a, b] with true.
     */
    public static List<String> obtainSelectedImagePathList(List<MediaSendData> msgList, boolean needVideo) {
        List<String> path = new ArrayList<String>();
        if (null == msgList) {
            return path;
        }

        for (MediaSendData media : msgList) {
            String filePath = media.getContentPath();
            // Type 3 entries count as images and are always considered; any type other than 3 or 2
            // is skipped.
            if (media.getType() == 3) { // 图片
                if (FileUtil.isFileExist(filePath)) {
                    path.add(filePath);
                }
            } else if (needVideo && media.getType() == 2) { // 视频
                if (FileUtil.isFileExist(filePath)) {
                    path.add(filePath);
                }
            }

        }

        return path;
    }

    /**
     * 参数类
     */
    public static class Param {
        public int selectMax;
        public int compressMode;
        public boolean videoCompress;
        public long videoSizeLimit;
        public boolean hasCamera;
        public boolean hasVideo;
        public boolean hasMark;
        public boolean hasPreviewBottomBar;
        public boolean checkNetwork;
        public String noNetWorkTips;
        public String outSizeWordingTips;
        public String confirmText;
        public IOnSelectImageCallback callback;

        /**
         * Raw type so callbacks of any parameter type can be stored; it is wrapped into
         * EXTRA_KEY_FILE_LIMIT_SIZE_CALLBACK only when non-null.
         */
        public IntentCallback1 outSizeCallback;

        /**
         * Written to EXTRA_KEY_ALBUM_BUCKET_SCENE by obtainIntent.
         */
        public int albumBucketScene;

        public Param() {
            // At least one item is selectable by default, with compression left to the user
            // through CompressMode.OPTIONAL.
            selectMax = 1;
            compressMode = CompressMode.OPTIONAL;
            hasCamera = false;
            hasMark = false;
            hasPreviewBottomBar = false;
            checkNetwork = false;
            confirmText = WwUtil.getString(R.string.common_ok);
            callback = null;
            outSizeCallback = null;
            albumBucketScene = 1;
        }
    }

    /**
     * Fixes the base class's element array type to String[], so subclasses only supply the handler
     * for the selected paths.
     */
    public static abstract class IOnSelectImageCallback extends IntentCallbackArray<String> {
        public IOnSelectImageCallback() {
            super(String[].class);
        }
    }

    /**
     * Values written under EXTRA_KEY_COMPRESSE_MODE.
     */
    public static class CompressMode {
        public static final int OPTIONAL = 0;
        public static final int COMPRESS = 1;
        public static final int ORIGIN = 2;
    }

    /**
     * Values for EXTRA_KEY_CONTINUOUS_DEFAULT.
     */
    public static class ContinousFlags {
        public static final int DEFAULT_MULTI = 1;
        public static final int NO_SHOW_IN_ALBUM = 2;
    }

    /**
     * Intent extra names shared with the album activity; the string values, not the constant
     * names, are what the two sides match on, so changing one breaks that option silently.
     */
    public static class AlbumExtraKey {

        public static final String EXTRA_KEY_SET_SELECT_MAX = "extra_key_set_select_max";

        public static final String EXTRA_KEY_COMPRESSE_MODE = "extra_key_compresse_mode";

        public static final String EXTRA_KEY_HAS_CAMERA = "extra_key_has_camera";

        public static final String EXTRA_KEY_HAS_VIDEO = "extra_key_has_video";
        public static final String EXTRA_KEY_VIDEO_NEED_COMPRESS = "extra_key_video_need_compress";
        public static final String EXTRA_KEY_HAS_MARK = "extra_key_has_mark";
        public static final String EXTRA_KEY_SELECT_TEXT = "extra_key_select_text";
        public static final String EXTRA_KEY_SAVE_PATH = "extra_key_save_path";
        public static final String EXTRA_KEY_PENDING_CALLBACK = "extra_key_pending_callback";

        public final static String EXTRA_KEY_FILE_LIMIT_SIZE = "extra_key_file_limit_size";
        public static final String EXTRA_KEY_NO_NETWORK_TIPS = "extra_key_no_network_tips";

        public static final String EXTRA_KEY_SAVED_DATA = "extra_saved_data";

        public final static String EXTRA_KEY_FROM_SCENCE = "extra_key_from_scence";

        public final static String EXTRA_KEY_FILE_SIZE_CLICK_CHECK = "extra_key_file_size_click_check";

        public final static String EXTRA_KEY_USE_FOR_SCAN = "extra_key_use_for_scan";

        public final static String EXTRA_KEY_INSERT_SORT = "extra_key_insert_sort";

        public final static String EXTRA_KEY_SCAN_TYPE = "extra_key_scan_type";

        public final static String EXTRA_KEY_SCAN_BUSICARD_FROM_TYPE = "scan_busicard_from_type";

        public final static String EXTRA_KEY_IN_CONVERSATION = "extra_key_in_conversation";
        public final static String EXTRA_KEY_IS_FROM_CAMERA = "extra_key_is_from_camera";


        public final static String EXTRA_KEY_FILE_LIMIT_SIZE_TIPS = "extra_key_file_limit_size_tips";
        public final static String EXTRA_KEY_PREVIEW_HAS_BOTTOM_BAR = "extra_key_preview_has_bottom_bar";
        public static final String EXTAR_KEY_IS_CARD_STACK = "extra_key_is_card_stack";
        public static final String EXTRA_KEY_PREVIEW_IS_ORIGINAL_IMAGE = "extra_key_preview_is_original_image";
        public static final String EXTRA_KEY_CHECK_NETWORK = "extra_key_check_network";
        public static final String EXTRA_KEY_FILE_LIMIT_SIZE_CALLBACK = "extra_key_file_limit_size_report_callback";
        public static final String EXTRA_KEY_IS_PREVIEW_FOR_EXPRESSION = "extra_key_is_preview_for_expression";
        public static final String EXTRA_KEY_HAS_FILESCAN = "extra_key_has_filescan";
        public static final String EXTRA_KEY_VIDEO_ONLY = "extra_key_video_only";  //只显示视频
        public static final String EXTRA_KEY_ALBUM_BUCKET_SCENE = "extra_key_album_bucket_scene";
        public static final String EXTRA_KEY_HAS_CONTINUOUS = "extra_key_has_continuous"; // "是否显示连拍入口"
        public static final String EXTRA_KEY_CONTINUOUS_DEFAULT = "extra_key_continuous_default"; // "默认连拍状态 {DEFAULT_MULTI = 1;NO_SHOW_IN_ALBUM = 2;}

    }
}
