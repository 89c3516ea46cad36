/*
 * Shows one or more images or videos in a swipeable full-screen pager and offers actions on the
 * page on screen: forward, favorite, save to the gallery, save to disk, share to WX, comments, and
 * disk-file rename, delete, move, share URL and permissions. initData turns the launch arguments
 * into fields and picks a ShowImageViewPagerAdapter constructor from the open type and from which
 * arguments are present. bindView finds the views, and initView then wires the pager and, in
 * top-bar mode, the toolbar and dropdown. Page selection records the index, copies the page's
 * ImageData into the fields that actions read when the open type is 4, and drives video play and
 * pause through a main-thread Handler and event-center topics. Flows that need another screen
 * start it for a result and finish in onActivityResult, keyed by RequestCode values and by the
 * decimal codes that defaultForward uses.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.android.support.util.PermissionUtil;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.paintpad.PaintPadActivity;
import com.tencent.wecomponent.MK;
import com.tencent.wework.clouddisk.controller.CloudDiskCommentActivity;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.ShowImageViewPager;
import com.tencent.wework.qydisk.QyDiskApiImpl;
import com.tencent.wework.qydisk.api.IQyDisk;
import com.tencent.wework.qydisk.api.IQyDiskFile;
import com.tencent.wework.qydisk.controller.QyDiskEngine;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.BaseMessageEncryptUtil;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;


/**
 * Implements the callbacks of its own Handler, the pager, the top bar and the adapter's page
 * events, so all of them route back into the fields below. The overridden initData, initLayout,
 * bindView and initView hooks and onTPFEvent delivery come from SuperFragment.
 */
public class ShowImageFragment extends SuperFragment implements Handler.Callback, ViewPager.OnPageChangeListener, TopBarView.IOnButtonClickedListener, ShowImageViewPagerAdapter.IPagerItemLoadFailedListener, ShowImageViewPagerItemView.IOnPagerItemEventListener {
    private static final String TAG = "ShowImageFragment";
    /**
     * Inflated in initLayout. It is also the view that delayed zoom resets and dropdown reshows
     * are posted to, so those runnables need initLayout to have run.
     */
    protected View mRootView = null;
    private TopBarView mTopBarView = null;
    private WeakReference<ShowImageViewPager> mViewPagerRef = null;
    private ShowImageViewPager mViewPager = null;
    private DropdownMenu mDropdownMenu = null;
    /**
     * Top-bar title, and the default file name for saving and sharing. It is set by formatUrl, by
     * onPageSelected in open type 4 and by a successful rename, and goShareToWX fills it when it
     * is empty.
     */
    private String mTitle = null;
    private ShowImageViewPagerAdapter mPagerAdapter = null;

    /**
     * Main-looper Handler created in initData with this fragment as its callback; the only
     * what-code it carries is MSG_CODE_VIDEO_SELECT.
     */
    private Handler mHandler = null;

    private Mail mMail = null;
    /**
     * -1 means no attachment. initData resolves an attachment path only when mMail is set and this
     * is not -1, while the forward and collect paths index attachList with it as soon as mMail is
     * non-null.
     */
    private int mMailAttachmentIndex = -1;

    /**
     * Ids of the message being shown. initData replaces them with bundle values that default to 0.
     * Checks such as mMessageId > 0 or <= 0 decide between message-based and path-based actions,
     * and open type 4 rewrites all of them on each page change.
     */
    private long mConversationId = -1;
    private long mMessageId = -1;
    private long mMessageRemoteId = -1;
    private long mSubMessageId = -1;

    private String mImagePath = null;
    /**
     * Holds a URL or path array for multi-image preview; when it is null or empty, initData falls
     * back to the single path in mImagePath.
     */
    private String[] mImagePaths = null;
    /**
     * These are two separate bundle lists. mHidePreviewMenuList (key extra_hide_preview_menu_list)
     * filters the dropdown in initDropdownMenu, and mHidePreviewMenuLists (key
     * hide_preview_menu_list) is handed to the adapter for URL-array previews.
     */
    private String[] mHidePreviewMenuList = null;
    private String[] mHidePreviewMenuLists = null;
    private int mInitPageIndex = 0;

    /**
     * Launch open type and source type; most branches in this class compare them to fixed numbers.
     * Both are overwritten in initData whenever arguments exist, so these initial values survive
     * only without a bundle.
     */
    private int mOpenType = 2;
    private int mFromType = 1;

    // 区分视频预览和图片预览
    private boolean hasTopBar = false;

    // 传入的视频数据
    private String mVideoPath = null;
    private String mVideoId = null;
    private String mImageId = null;
    private boolean mIsHasImgHd = false;
    /**
     * Key material and content type from the bundle, handed as they are to the adapter
     * constructors. buildLocalFileMessageItem reads the per-page copies in ImageData instead.
     */
    private byte[] mAesKey;
    private byte[] mEncryptKey;
    private byte[] mRamdomKey;
    private byte[] mSessionId;
    private int mContentType;

    private long mFileLength;
    private long mFileEncryptLength;

    /**
     * True until the first onPageSelected, so only that first selection may auto-start a video;
     * later swipes do not.
     */
    private boolean isOpenDirect = true;

    /**
     * mShowToolbar mirrors the last showToolBar call and picks the background in changeBackground.
     * mHasFavorite is read once in initData and switches the favorite item between add and cancel
     * for from type 3.
     */
    private boolean mShowToolbar = true;
    private boolean mHasFavorite = false;

    private String mObjectId = null;
    private String mThumbnailFileId;
    private String mMidThumbnailFileId;
    /**
     * Parsed from the object_entry bundle bytes. It stays null if the key is missing or parsing
     * throws, and it is used for from type 12 forwarding and favoriting.
     */
    private CloudDiskProto.CloudObjectEntry mCloudObjectEntry = null;
    /**
     * Current disk file. For from type 17 it is taken from QyDiskEngine's selection in initData,
     * and in open type 4 it is replaced from each page's ImageData. isQyDiskFile requires it to be
     * non-null.
     */
    private QyDiskFile mQyDiskFile = null;
    private boolean mOpenWaterMask = false;

    /**
     * isFromJsApi selects the adapter constructor that also receives request headers. isSecret
     * removes the forward and share-to-WX items and forces the watermark through isOpenWaterMask.
     */
    private boolean isFromJsApi = false;
    private boolean isSecret = false;
    /**
     * Asks for the editor to open once the current image finishes loading. onItemLoadState clears
     * it after starting the editor, and onPageScrollStateChanged clears it on any swipe.
     */
    private boolean mNavToEdit;
    private String mImgName;
    /**
     * Headers parsed from the request_header JSON string in initData; they are passed only to the
     * JS API adapter constructor.
     */
    private HashMap<String, String> mHeaders;

    private boolean mIsSaasMessage = false;
    private WechatImageData mWechatImageData = null;

    private WechatVideoData mWechatVideoData = null;

    /**
     * Set in onPageSelected. onGetShareUrl and onFileManagePermission read it, so a page must have
     * been selected before they run.
     */
    private ImageData mCurrentImageData = null;

    private TextView mIndexShow = null;
    /**
     * Controls whether showIndex displays the page counter; taken from the show_index argument.
     */
    private boolean mShowIndex = false;

    /**
     * mCurrentShowIndex is saved across recreation under current_show_index. After onConfigChanged
     * sets mIsOrientationChanged, the next searching getCurrentPosition returns the saved index
     * and clears the flag.
     */
    private int mCurrentShowIndex = 0;
    private boolean mIsOrientationChanged = false;
    /**
     * Action type 1 sets downToShare, which makes the download-finished event in onTPFEvent start
     * goShareToWX.
     */
    private int mActionType = 0;
    private boolean downToShare = false;
    /**
     * Guards the single synthetic onPageSelected call made from onPageScrolled.
     */
    private boolean selectFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the page index written by onSaveInstanceState; the key string must match the
        // one used there.
        if(savedInstanceState != null){
            mCurrentShowIndex = savedInstanceState.getInt("current_show_index");
            Log.i(TAG, "ShowImageFragment.onCreate", "mCurrentShowIndex", mCurrentShowIndex);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "ShowImageFragment.onSaveInstanceState", "mCurrentShowIndex", mCurrentShowIndex);
        outState.putInt("current_show_index", mCurrentShowIndex);
    }

    @Override
    public void onConfigChanged() {
        super.onConfigChanged();
        // Makes the next searching getCurrentPosition reuse mCurrentShowIndex instead of searching
        // the list again.
        mIsOrientationChanged = true;
        Log.i(TAG, "ShowImageFragment.onConfigurationChanged", "dropMenu is showing", mDropdownMenu.isShowing());
        // Each attached item view gets the SaaS flag and a zoom reset 100 ms later. The reset is
        // posted to mRootView, so it runs after this callback has returned rather than inside it.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View currentView = mViewPager.getChildAt(i);
            if (null != currentView && currentView instanceof ShowImageViewPagerItemView) {
                final ShowImageViewPagerItemView itemView = (ShowImageViewPagerItemView) currentView;
                itemView.mIsSaasMessage = mIsSaasMessage;
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemView.resetZoom();
                    }
                },100);
            }
        }
        // An open dropdown is dismissed and then reshown 300 ms later, anchored to the right
        // button so it sits against the button's new position. Nothing is reshown if the top bar
        // or the button is missing.
        if (null != mDropdownMenu && mDropdownMenu.isShowing()) {
            mDropdownMenu.dismiss();
            if (null != mRootView) {
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mTopBarView && null != mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1)) {
                            mDropdownMenu.show(mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1));
                        }
                    }
                },300);
            }
        }
    }


    /**
     * What-code for mHandler; handleMessage returns true only for this value.
     */
    public static class MsgCode {
        public static final int MSG_CODE_VIDEO_SELECT = 100;
    }

    /**
     * Request codes for startActivityForResult flows handled in onActivityResult.
     * REQUEST_CODE_PIC_FORWARD is 0x101, which is 257 and distinct from the decimal 101 that
     * defaultForward uses; both land in the same case.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_PIC_FORWARD = 0x101;
        public static final int REQUEST_CODE_PIC_FORWARD_FROM_COLLECTION = 0x102;
        public static final int REQUEST_CODE_PIC_FORWARD_FROM_MULTI_COLLECTION = 0x103;
        public static final int REQUEST_CODE_EDIT_IMAGE = 0x104;

        // 合并转发消息内单条消息的转发
        public static final int REQUEST_CODE_COMBINE_MSG_FORWARD_SINGLE = 0x105;
    }

    /**
     * Writes a static field shared by every instance, so the value read back is the last page
     * selected in any viewer.
     */
    public synchronized void setCurrentPagerPosition(int position) {
        ShowImageFragment.CURRENT_PAGER_POSITION = position;
    }

    public synchronized int getCurrentPagerPosition() {
        return ShowImageFragment.CURRENT_PAGER_POSITION;
    }

    /**
     * Registered in initData and unregistered in onDestroy; onTPFEvent switches on these exact
     * strings.
     */
    private static final String[] TOPIC = new String[]{"topic_message_list_message_forward", "ShowVideoViewPagerItemView_TOPIC_VIDEO_RE_PLAY", "topic_show_image_file_downloader"};

    public static int CURRENT_PAGER_POSITION = 0;

    /**
     * Needs mViewPager from bindView and mPagerAdapter from initData. The adapter is set before
     * setCurrentItem, so the start index refers to pages that are already loaded.
     */
    private void initViewPager() {

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(getCurrentPosition());
        mViewPager.setPageMargin(WwUtil.getDimen(R.dimen.show_image_view_pager_margin));
    }

    /**
     * Finds the start page in the same list the adapter was built from, so the index lines up.
     * That list is the selected chat image list for from type 5, the filtered disk file list for
     * from type 17 with open type 4, and the conversation's image message list otherwise. In the
     * id loops a later match overwrites an earlier one, and no match leaves 0.
     */
    private int getCurrentPosition() {
        int location = 0;
        if (5 == mFromType) {
            List<MessageItem> list = CollectionFileEngine.getSingleInstance().getSelectedChatImageList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == mMessageId && list.get(i).getSubId() == mSubMessageId) {
                    location = i;
                }

            }
        } else if (17 == mFromType) {
            // Counts only files that pass the same image-and-previewable test as
            // convertQyDiskFileToShowImageData, because that filtered list is what the adapter
            // shows. Example: for files a.txt, b.jpg and c.png, where c.png's store id equals
            // mObjectId, a.txt is skipped, b.jpg raises location to 1, and c.png matches, so page
            // 1 opens.
            if (4 == mOpenType) {
                List<QyDiskFile> selectedQyDiskFileList = QyDiskEngine.getInstance().getSelectCloudDiskFileList();
                if (null == selectedQyDiskFileList || 0 == selectedQyDiskFileList.size()) {
                    Log.d("ShowImageFragment", "getCurrentPosition in TYPE_FROM_CLOUD_DISK",
                            selectedQyDiskFileList == null);
                    // This early return, like the one for mMessageId <= 0, skips the orientation
                    // override at the end of the method.
                    return mInitPageIndex;
                }
                boolean found = false;
                for (QyDiskFile diskFile : selectedQyDiskFileList) {
                    if (FileUtil.FileType.image == FileUtil.getFileType(diskFile.getFileDisplayName())
                    && FileDownloadEngine.isImageTypeCanPreview(FileUtil.getFileExtName(diskFile.getFileDisplayName()))) {
                        if (StringUtil.equals(diskFile.getFileStoreId(), mObjectId)) {
                            found = true;
                            break;
                        }
                        ++location;
                    }
                }
                // 未找到当前文件时从第一张开始
                if (!found) {
                    location = 0;
                }
            } else {
                location = mInitPageIndex;
            }
        } else {
            if (mMessageId <= 0) {
                return mInitPageIndex;
            }
            List<MessageItem> list = MessageManager.getInstance().getImageMessageList(mConversationId);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == mMessageId && list.get(i).getSubId() == mSubMessageId) {
                    location = i;
                }
            }
        }
        // Reached only by the searching branches. It discards the computed index in favor of the
        // saved one and resets the flag, so later calls search again.
        if(mIsOrientationChanged){
            location = mCurrentShowIndex;
            mIsOrientationChanged = false;
        }
        return location;
    }

    /**
     * Sets the top margin to the status bar height from ViewUtil, because showToolBar lays the
     * window out with SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN and content would otherwise sit under the
     * status bar. It rebuilds the dropdown at the end, so the right button's visibility matches
     * the menu.
     */
    private void initTopBar() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTopBarView.getLayoutParams();
        lp.topMargin = ViewUtil.getSystemStatusBarHeight(WwUtil.dip2px(25));
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, "");
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mTitle);
        mTopBarView.setButtonMiddleEllipsize(TopBarView.ButtonID.LEFT_BUTTON2);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, 0);
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setVisibility(View.VISIBLE);
        mTopBarView.bringToFront();

        initDropdownMenu();
    }

    private String formatUrl(String path) {
        WwLog.d(TAG, "formatUrl", path);
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String url = "";

        if (path.startsWith("/")) {
            url += "file://";
            url += path;

            mTitle = FileUtil.getFileName(StringUtil.getUnemptyString(url).toString());
        }

        return url;
    }

    /**
     * Reads every launch argument into fields, then picks one ShowImageViewPagerAdapter
     * constructor. Open type 1 pages through a message list. Open type 4 uses a single item,
     * replaced for from type 17 by the filtered disk list. Other open types check, in order,
     * external image or video data, a video path, a video id and a URL array, with a single image
     * as the fallback. Without a bundle no adapter is built, but the favorite lookup, dropdown
     * creation and event registration below still run.
     */
    @Override
    public void initData(Context context, AttributeSet attrSet) {
        super.initData(context, attrSet);
        mViewPagerRef = new WeakReference<ShowImageViewPager>(mViewPager);
        mViewPager = mViewPagerRef.get();
        // Callbacks run on the main thread whichever thread sends the message.
        mHandler = new Handler(Looper.getMainLooper(), this);
        isOpenDirect = true;

        Bundle bundle = getArguments();
        if (null != bundle) {
            mConversationId = bundle.getLong("image_conversation_id", 0);
            mMessageId = bundle.getLong("image_message_id", 0);
            mMessageRemoteId = bundle.getLong("image_message_remote_id", 0);
            mSubMessageId = bundle.getLong("image_message_subid", 0);
            mImagePaths = bundle.getStringArray("image_url_array");
            mHidePreviewMenuLists = bundle.getStringArray("hide_preview_menu_list");
            mInitPageIndex = bundle.getInt("image_url_array_init_index");
            // The single path is read only when there is no array; resolving a mail attachment
            // further down may still overwrite it.
            if (mImagePaths == null || mImagePaths.length == 0) {
                mImagePath = bundle.getString("image_message_local_url", null);
            }

            mOpenType = bundle.getInt("launch_action_type");
            mFromType = bundle.getInt("image_message_from_type", 1);
            hasTopBar = bundle.getBoolean("has_top_bar", false);

            mVideoPath = bundle.getString("video_path", null);
            mVideoId = bundle.getString("video_id", null);
            mFileLength = bundle.getLong("file_length", 0);
            mFileEncryptLength = bundle.getLong("file_encrypt_length", 0);
            mAesKey = bundle.getByteArray("file_aeskey");
            mEncryptKey = bundle.getByteArray("file_encryptkey");
            mRamdomKey = bundle.getByteArray("file_randomkey");
            mSessionId = bundle.getByteArray("file_sessionid");
            mContentType = bundle.getInt("file_contenttype", 0);

            mImageId = bundle.getString("image_id", null);
            mThumbnailFileId = bundle.getString("thumbnail_fileid", null);
            mMidThumbnailFileId = bundle.getString("midthumbnail_fileid", null);

            mIsHasImgHd = bundle.getBoolean("image_has_hd", false);

            // The default is the field's current value, so an absent key leaves it unchanged.
            mNavToEdit = bundle.getBoolean("extra_nav_to_edit", mNavToEdit);
            mImgName = bundle.getString("original_file_name", "");
            isSecret = bundle.getBoolean("is_secret", false);
            isFromJsApi = bundle.getBoolean("is_from_jsapi", false);
            String request_header = bundle.getString("request_header", "");

            // Parsed with Gson into a String-to-String map from request_header, which defaults to
            // an empty string when the key is absent.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            mHeaders = new Gson().fromJson(request_header, type);

            mMail = bundle.getParcelable("mail");
            mMailAttachmentIndex = bundle.getInt("mail_attachment_index", -1);

            mIsSaasMessage = bundle.getBoolean("is_saas_message", false);
            mWechatImageData = bundle.getParcelable("wechat_image_data");
            mWechatVideoData = bundle.getParcelable("wechat_video_data");
            mShowIndex = bundle.getBoolean("show_index",mShowIndex);
            mHidePreviewMenuList = bundle.getStringArray("extra_hide_preview_menu_list");

            // With a mail and a valid index, the displayed path becomes the attachment's save path
            // from MailService, replacing image_message_local_url.
            if (mMail != null && mMailAttachmentIndex != -1) {
                MailService service = Application.getInstance().GetProfileManager()
                        .GetCurrentProfile().getServiceManager()
                        .GetMailService();
                mImagePath = service.GetMailAttachmentSavePath(mMail.getInfo().attachList[mMailAttachmentIndex]);
            }

            mObjectId = bundle.getString("object_id");

            mActionType = bundle.getInt("image_message_action_type" ,0);
            if(mActionType == 1){
                downToShare = true;
            }

            if (bundle.containsKey("object_entry")) {
                try {
                    mCloudObjectEntry = CloudDiskProto.CloudObjectEntry.parseFrom(bundle.getByteArray("object_entry"));
                } catch (Exception e) {
                    WwLog.e(TAG, "get CloudObjectEntry error");
                }
            }

            // Takes the disk file currently selected in QyDiskEngine, so the caller must select it
            // before launching.
            if (mFromType == 17) {
                mQyDiskFile = QyDiskEngine.getInstance().getSelectCloudDiskFile();
            }
            initWaterMask(bundle);

            WwLog.d(TAG, "initData", mConversationId, mMessageId, mSubMessageId, mOpenType, mFromType, mImagePath, mImageId, " mAesKey: ", mAesKey);
            // Open type 1 shows a whole list: the collection's selected chat images for from type
            // 5, otherwise the conversation's image messages.
            if (mOpenType == 1) {
                if (5 == mFromType) {
                    mPagerAdapter = new ShowImageViewPagerAdapter(context, CollectionFileEngine.getSingleInstance().getSelectedChatImageList(), mFromType);
                } else {
                    mPagerAdapter = new ShowImageViewPagerAdapter(context, MessageManager.getInstance().getImageMessageList(mConversationId), mFromType);
                }
            } else if (mOpenType == 4) {
                String imagePath = mImagePath;
                // When image_id is empty the file id falls back to the mid-size thumbnail id; the
                // other single-image constructors use the same fallback.
                mPagerAdapter = new ShowImageViewPagerAdapter(context, imagePath, mConversationId, mMessageId, mMessageRemoteId, mSubMessageId, mFromType, TextUtils.isEmpty(mImageId)?mMidThumbnailFileId:mImageId, 
                        mMidThumbnailFileId, mThumbnailFileId, mFileLength, mFileEncryptLength, mAesKey, mIsHasImgHd, mObjectId, mOpenType, mEncryptKey, mRamdomKey, mSessionId, mContentType, mImgName);

                // bindData replaces the single item with one ImageData per previewable disk file,
                // which is the list getCurrentPosition indexes.
                if (17 == mFromType) {
                    mPagerAdapter.bindData(convertQyDiskFileToShowImageData(QyDiskEngine.getInstance().getSelectCloudDiskFileList(),
                            mFromType, mOpenType));
                }
            } else {
                // Branch order matters: external image or video data wins over a video path, which
                // wins over a video id, then a URL array, and the plain image case is the
                // fallback.
                if (null != mWechatImageData || mWechatVideoData != null) {
                    mPagerAdapter = new ShowImageViewPagerAdapter(context, mConversationId, mMessageId, mMessageRemoteId, mSubMessageId, mFromType, mContentType, mImagePath, TextUtils.isEmpty(mImageId)?mMidThumbnailFileId:mImageId, mVideoPath, 
                            mMidThumbnailFileId, mThumbnailFileId, mFileLength, mAesKey, mWechatImageData, mWechatVideoData, mIsSaasMessage);
                } else if (null != mVideoPath) {
                    mPagerAdapter = new ShowImageViewPagerAdapter(context, mImagePath, mVideoPath, mConversationId, mMessageId, mSubMessageId, mFromType, mFileLength, mFileEncryptLength);
                } else if (null != mVideoId) {
                    mPagerAdapter = new ShowImageViewPagerAdapter(context, mImagePath, mConversationId, mMessageId, mSubMessageId, mVideoId, mThumbnailFileId, mFromType, mFileLength, mFileEncryptLength, mAesKey, mContentType, mEncryptKey, mRamdomKey, mSessionId, mIsSaasMessage);
                } else if (null != mImagePaths && mImagePaths.length != 0) {
                    if (isFromJsApi) {
                        mPagerAdapter = new ShowImageViewPagerAdapter(context, mHidePreviewMenuLists, mImagePaths, mHeaders, mInitPageIndex, mFromType);
                    } else {
                        mPagerAdapter = new ShowImageViewPagerAdapter(context, mHidePreviewMenuLists, mImagePaths, mInitPageIndex, mFromType);
                    }
                } else { //传图
                    mPagerAdapter = new ShowImageViewPagerAdapter(context, mImagePath, mConversationId, mMessageId, mMessageRemoteId, mSubMessageId, mFromType, TextUtils.isEmpty(mImageId) ? mMidThumbnailFileId : mImageId,
                            mMidThumbnailFileId, mThumbnailFileId, mFileLength, mFileEncryptLength, mAesKey, mIsHasImgHd, mObjectId, mOpenType, mEncryptKey, mRamdomKey, mSessionId, mContentType, mIsSaasMessage);
                }
                // Only the branches for open types other than 1 and 4 pass the open type to the
                // adapter here.
                mPagerAdapter.setImageOpenType(mOpenType);
            }

            // Registers this fragment as the page event and load-failure listener and applies the
            // watermark rule from isOpenWaterMask, which needs initWaterMask to have run above.
            mPagerAdapter.setOnPagerItemEventListener(this);
            mPagerAdapter.setPageItemLoadFailedListener(this);
            mPagerAdapter.setOpenWaterMask(isOpenWaterMask());
            setRelativeMessageID(mMessageId, (int) mSubMessageId);
        }

        // Read once here; goCollection does not update it afterwards.
        mHasFavorite = CollectionFileEngine.getSingleInstance().checkSelectMessageFavoriteState(mMessageId);

        mDropdownMenu = new DropdownMenu(getActivity(), WwUtil.getDimen(R.dimen.dropdown_view_nc_width));

        // Every topic in TOPIC now reaches onTPFEvent until onDestroy unregisters it.
        WwUtil.getEventCenter().registerEventListener(this, TOPIC);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        int res = R.layout.show_image_layout_v2;
        mRootView = inflater.inflate(res, null);
        return mRootView;
    }

    /**
     * Looks up the three views in mRootView; initView and every pager call rely on these being
     * set.
     */
    @Override
    public void bindView() {
        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViewPager = (ShowImageViewPager) mRootView.findViewById(R.id.view_pager);
        mIndexShow = (TextView) mRootView.findViewById(R.id.tv_index);
    }

    /**
     * In top-bar mode it first derives the title from mImagePath, shows the toolbar with the
     * fullscreen layout flags, builds the top bar and menu, and sets the white background. The
     * pager is wired in both modes.
     */
    @Override
    public void initView() {
        if (hasTopBar) {
            formatUrl(mImagePath);
            showToolBar(true);
            initTopBar();
            changeBackground();
        }
        initViewPager();
    }

    /**
     * A forward op type of 0 or -1 is treated as a single forward and anything else as a forward
     * to several targets; the path-based forward in onActivityResult uses the same test.
     */
    protected void onConversationMessageForward(Intent data) {
        int multiOrSingle = SelectFactory.getForwardOpTypeFromIntent(data);
        WwLog.d(TAG, "onConversationMessageForward(): ", multiOrSingle);
        if (0 == multiOrSingle || -1 == multiOrSingle) {
            MessageManager.forwardMessage(getActivity(), data, null, false, -1);
        } else {
            MessageManager.forwardMessageToMulti(getActivity(), data, null, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WwLog.d(TAG, "onActivityResult", requestCode, resultCode, data);
        // Decimal 101, used by defaultForward, and REQUEST_CODE_PIC_FORWARD (0x101) share this
        // case. The first matching condition picks the route: a real message without mail, then
        // from type 12 through CloudDiskEngine, then a disk file, and otherwise sending the local
        // image file.
        switch (requestCode) {
            case 101:
            case RequestCode.REQUEST_CODE_PIC_FORWARD:
                if (null == data) {
                    return;
                }

                if (mMessageId > 0 && null == mMail) {
                    onConversationMessageForward(data);
                } else if (12 == mFromType) {
                    CloudDiskEngine.getInstance().forwardMessage(getActivity(), data, mCloudObjectEntry);
                } else if (isQyDiskFile()) {
                    QyDiskService.getService().QyDiskReport(4, new String[]{mQyDiskFile.getFileId()});
                    QyDiskUtil.forwardCloudDiskFile(this, mQyDiskFile, data, new IQyDiskFile.IDiskFileCallback() {
                        @Override
                        public void onResult(int errCode, String errMsg, IQyDiskFile file) {
                            Log.w(TAG, "forwardCloudDiskFile()->onResult:", errCode, errMsg);
                            // -999 shows a fixed dialog about forwarding encrypted files after
                            // download, any other non-zero code shows the returned message, and 0
                            // shows nothing.
                            if (errCode == -999) {
                                BaseDialogUtil.showCommonDialog(getActivity(),
                                        WwUtil.getString(R.string.cloud_disk_file_encrypted_forward_after_download),
                                        null,
                                        WwUtil.getString(R.string.common_ok),
                                        "",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                            } else if (errCode != 0) {
                                BaseDialogUtil.showCommonDialog(getActivity(),
                                        null,
                                        errMsg,
                                        WwUtil.getString(R.string.common_ok),
                                        null);
                            }
                        }
                    });
                } else {
                    // 用数组保存路径, 便于在回调中使用
                    String[] imgPath = new String[]{null};
                    // The path comes from the mail attachment when a mail is shown, otherwise from
                    // the current page's mLocalPath. An empty path ends the flow without feedback.
                    if (null != mMail) {
                        MailService service = Application.getInstance().GetProfileManager()
                                .GetCurrentProfile().getServiceManager()
                                .GetMailService();
                        imgPath[0] = service.GetMailAttachmentSavePath(mMail.getInfo().attachList[mMailAttachmentIndex]);
                    } else {
                        int position = mViewPager.getCurrentItem();
                        ImageData imageData = mPagerAdapter.getItemAtPosition(position);
                        if (null != imageData) {
                            imgPath[0] = imageData.mLocalPath;
                        }
                    }

                    if (TextUtils.isEmpty(imgPath[0])) {
                        return;
                    }
                    ContactItem[] selectItems = SelectFactory.getSelectedResultFromIntent(data);
                    int multiOrSingle = SelectFactory.getForwardOpTypeFromIntent(data);
                    ArrayList<User> selectList = new ArrayList<User>();
                    // Contacts of type 1 are collected as users to open conversations with. Type 3
                    // items are sent to directly by their item id, with a toast per send. A mail
                    // attachment goes as a file message, anything else as an image message.
                    for (ContactItem item : selectItems) {
                        switch (item.mType) {
                            case 1: {
                                selectList.add(item.mUser);
                            }
                            break;
                            case 3: {
                                if (null != mMail) {
                                    MessageManager.getInstance().sendFileMessage(item.getItemId(), imgPath[0], false);
                                } else {
                                    MessageManager.getInstance().sendImageMessage(item.getItemId(), imgPath[0]);
                                }
                                ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                            }
                            break;
                        }
                    }

                    if (!WwUtil.isEmpty(selectList)) {
                        // For a multi-target forward each user gets a separate conversation and
                        // message; otherwise all selected users go into one conversation. Error
                        // codes 0 and 6 both count as success, and any other code shows the
                        // network toast.
                        if (0 != multiOrSingle && -1 != multiOrSingle) {
                            for (User user : selectList) {
                                final User[] userArray = new User[]{user};
                                ConversationEngine.getInstance().createConversation(userArray, new ICommonConversationOperateCallback() {

                                    @Override
                                    public void onResult(int errorCode, Conversation item, String detailMessage) {
                                        WwLog.w(TAG, "users create conv erro:", errorCode);
                                        if (0 != errorCode && 6 != errorCode) {
                                            WwLog.e(TAG, "new conv err " + errorCode);
                                            ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                        } else if (item != null) {
                                            final Conversation[] conversations = new Conversation[]{item};
                                            // Only this per-user path pushes the new conversation
                                            // into the cache before sending.
                                            ConversationEngine.getInstance().updateConversationCache(conversations);
                                            if (mMail != null) {
                                                MessageManager.getInstance().sendFileMessage(ConversationItem.getConvsationId(item), imgPath[0], false);
                                            } else {
                                                MessageManager.getInstance().sendImageMessage(ConversationItem.getConvsationId(item), imgPath[0]);
                                            }
                                            ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                                        }
                                    }
                                });
                            }
                        } else {
                            final User[] userArray = selectList.toArray(new User[selectList.size()]);
                            ConversationEngine.getInstance().createConversation(userArray, new ICommonConversationOperateCallback() {

                                @Override
                                public void onResult(int errorCode, Conversation item, String detailMessage) {
                                    WwLog.w(TAG, "users create conv erro:", errorCode);
                                    if (0 != errorCode && 6 != errorCode) {
                                        WwLog.e(TAG, "new conv err " + errorCode);
                                        ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                    } else if (item != null) {
                                        if (mMail != null) {
                                            MessageManager.getInstance().sendFileMessage(ConversationItem.getConvsationId(item), imgPath[0], false);
                                        } else {
                                            MessageManager.getInstance().sendImageMessage(ConversationItem.getConvsationId(item), imgPath[0]);
                                        }
                                        ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            // Collection forwards hand the picker's result to CollectionFileEngine; the multi
            // variant passes true.
            case RequestCode.REQUEST_CODE_PIC_FORWARD_FROM_COLLECTION:
                if (null == data) {
                    return;
                }
                CollectionFileEngine.getSingleInstance().forwardMessage(data);
                break;
            case RequestCode.REQUEST_CODE_PIC_FORWARD_FROM_MULTI_COLLECTION:
                if (null == data) {
                    return;
                }
                CollectionFileEngine.getSingleInstance().forwardMessage(data, true);
                break;
            // Only a RESULT_OK edit reaches onEditResult, which closes the viewer; cancelling the
            // editor leaves it open.
            case RequestCode.REQUEST_CODE_EDIT_IMAGE:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                onEditResult(data);
                break;
            // Forwards the message that defaultForward stored in MessageForwardHelper before it
            // opened the picker.
            case RequestCode.REQUEST_CODE_COMBINE_MSG_FORWARD_SINGLE:
                MessageItem msg = MessageForwardHelper.getInstance().getForwardMessage();
                MessageManager.forwardMessage(getActivity(), data, msg);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停播放
        try {
            // Player errors are caught as Throwable, so pausing the fragment cannot crash it.
            JZVideoPlayer.goOnPlayOnPause();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewinds the shared player, then leaves any fullscreen player and releases all of them. The
     * rewind is guarded separately, so a failure there still lets the release run.
     */
    private void releaseAllVideos() {
        try {
            JZMediaManager.instance().jzMediaInterface.seekTo(0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        JZVideoPlayer.backPress();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll state change cancels a pending edit and broadcasts a pause on
        // topic_show_image_video_selected, so a playing video stops as soon as a swipe begins.
        mNavToEdit = false;
        WwUtil.getEventCenter().dispatchEvent("topic_show_image_video_selected", ShowImageController.EventCode.EVENT_CODE_SHOW_IMAGE_VIDEO_PAUSE, 0, 0, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager does not report the first page through onPageSelected, so the first scroll
        // callback with zero offset makes one call. The argument does not matter, because
        // onPageSelected reads mViewPager.getCurrentItem().
        if(selectFirst && positionOffset==0 && positionOffsetPixels==0 ){
            onPageSelected(0);
            selectFirst = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Records the page in three places: mCurrentShowIndex for state saving, the adapter's
        // current index, and the static pager position. A page already marked as failed gets a
        // toast at once, with the expired text for code 3000.
        int curShowImageIndex = mViewPager.getCurrentItem();
        mCurrentShowIndex = curShowImageIndex;
        mCurrentImageData = mPagerAdapter.getItemAtPosition(curShowImageIndex);
        WwLog.i(TAG, "onPageSelected index " + curShowImageIndex + ",isLoadSuccess:" + mCurrentImageData.isLoadSuccess);
        if (!mCurrentImageData.isLoadSuccess) {
            if (3000 == mCurrentImageData.loadErrorCode) {
                ToastUtil.showToast(WwUtil.getString(R.string.message_image_expired), Toast.LENGTH_LONG);
            } else {
                ToastUtil.showToast(WwUtil.getString(R.string.message_image_download_fail), Toast.LENGTH_LONG);
            }
        }
        mPagerAdapter.setCurrentIndex(curShowImageIndex);
        setCurrentPagerPosition(curShowImageIndex);

        // Only the first selection, and only on a video page, schedules autoplay after 200 ms.
        // Removing pending messages first keeps a single MSG_CODE_VIDEO_SELECT in the queue.
        if (isOpenDirect && mCurrentImageData.isVideo) {
            mHandler.removeMessages(MsgCode.MSG_CODE_VIDEO_SELECT);
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_VIDEO_SELECT, 200);
        }
        isOpenDirect = false;

        // In open type 4 the fields that actions read are replaced with the selected page's
        // values, so forward, favorite, share and disk actions act on the page on screen. For from
        // type 2 the collection's selected entity is stored again; if it is missing the method
        // returns, after the title has already been set.
        if (mOpenType == 4) {
            mTitle = mCurrentImageData.mImgName;
            mImagePath = mCurrentImageData.mImagePath;
            mConversationId = mCurrentImageData.mConversationId;
            mMessageId = mCurrentImageData.mMessageId;
            mMessageRemoteId = mCurrentImageData.mMessageRemoteId;
            mSubMessageId = mCurrentImageData.mMessageSubId;
            mImageId = mCurrentImageData.mFileId;
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mTitle);
            if (mFromType == 17) {
                mQyDiskFile = mCurrentImageData.mQyDiskFile;
            } else if(mFromType == 2){
                CollectionEntity collection = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
                if (null == collection) {
                    Log.e(TAG, "onPageSelected get entity == null");
                    return;
                }
                CollectionFileEngine.getSingleInstance().setSelectedImageItem(collection.mMsgItem);
                CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(collection);
            }
        }
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mTitle);
    }
    @Override
    public void onItemLoadFailed(int position, int errorCode) {
        // Ignores failures of off-screen pages and a zero code. For the visible page, 3000 gives
        // the expired toast and other codes the large-image failure toast, both posted to the main
        // thread.
        int currentItem = mViewPager.getCurrentItem();
        WwLog.i(TAG, "onItemLoadFailed position:currentIndex " + position + ":" + currentItem + " errorCode:" + errorCode);
        if (position != currentItem || errorCode == 0) {
            return;
        }
        if (3000 == errorCode) {
            ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.message_image_expired));
        } else {
            ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.large_img_view_fail));
        }
    }

    @Override
    public void onItemImageSingleTapEvent(View v) {
        // Without a top bar a tap closes the activity, guarded by isAdded so that getActivity is
        // non-null. With a top bar it toggles the toolbar, the status bar and the background.
        if (!hasTopBar && isAdded()) {
            getActivity().finish();
        }

        if (hasTopBar) {
            showToolBar(!mShowToolbar);
            changeBackground();
        }
    }

    private void changeBackground() {
        if (mShowToolbar) {
            mRootView.setBackgroundColor(Color.WHITE);
        } else {
            mRootView.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public void onItemImageScaleEvent(View v, boolean canScale, float scale) {
        // Paging is disabled while the image reports that it can scale, so drags pan the image
        // instead of turning pages.
        mViewPager.setEnabled(!canScale);
    }

    @Override
    public boolean onItemImageLongPressEvent(View view) {
        View currentView = mViewPager.getChildAt(mViewPager.getCurrentItem());
        if (null != currentView && currentView instanceof ShowImageViewPagerItemView) {
            ((ShowImageViewPagerItemView) currentView).mIsSaasMessage = mIsSaasMessage;
        }
        // Offers a long-press list only for a mail attachment with a known path that is not
        // read-burn: forward and favorite always, save only when enterprise policy allows it.
        // Returning true consumes the gesture; in every other case false lets the item view handle
        // it.
        if (null != mMail && !StringUtil.isNullOrEmpty(mImagePath) && !isReadBurn()) {
            CustomDialogItemData data = new CustomDialogItemData();
            data.put(WwUtil.getString(R.string.file_preview_forward), new Runnable() {
                @Override
                public void run() {
                    goForward();
                }
            });
            data.put(WwUtil.getString(R.string.make_favorite), new Runnable() {
                @Override
                public void run() {
                    goCollection();
                }
            });
            if (EnterpriseManagerEngine.isSecureAllowSave()){
                data.put(WwUtil.getString(R.string.message_image_show_dialog_save), new Runnable() {
                    @Override
                    public void run() {
                        goSaveFile();
                    }
                });
            }
            DialogUtil.showCommonListDialog(getActivity(), null, data);
            return true;
        }
        return false;
    }

    /**
     * Decides whether a load-completed id refers to the current page's image. File-id content
     * types compare against mFileId, and types for which isFtnPic is true also accept the mid
     * thumbnail id; other types compare against mImagePath. An empty id or null data never
     * matches.
     */
    private boolean isCurrentItemLoaded(String id, ImageData data) {
        if (TextUtils.isEmpty(id) || data == null) {
            return false;
        }

        if (MessageItem.isFileIdModePic(mContentType)) {
            if (MessageItem.isFtnPic(mContentType)) {
                if (TextUtils.equals(id, data.mFileId)) {
                    return true;
                } else if (TextUtils.equals(id, data.mMidThumbnailFileId)) {
                    return true;
                }
            } else if (TextUtils.equals(id, data.mFileId)) {
                return true;
            }
        } else {
            if (TextUtils.equals(id, data.mImagePath)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemLoadState(String id, int errorCode) {
        // Handles load results for items keyed by id. The id is first normalized against the
        // current page's mFileId. Success may then trigger a pending edit, and failure shows a
        // toast only when the id belongs to the current page.
        int currentItem = mViewPager.getCurrentItem();
        ImageData imageData = mPagerAdapter.getItemAtPosition(currentItem);
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(imageData.mFileId)) {
            int len = imageData.mFileId.length();
            // key 可能在文件 id 之后带有后缀, 截取后比较
            if (id.length() > len) {
                // Example: with mFileId "abc" and id "abc_1", the prefix "abc" matches, so id
                // becomes "abc"; an id such as "xyz_1" is left as it is.
                String originFileId = id.substring(0, len);
                if (TextUtils.equals(originFileId, imageData.mFileId)) {
                    id = originFileId;
                }
            }
        }
        WwLog.d(TAG, "onItemLoadState", "errorCode", errorCode, "key", id);
        // Success, or a failure with no usable id, never shows a toast. A pending edit opens only
        // on success for the current image once its local path exists, and the flag is cleared so
        // the editor opens once.
        if (errorCode == 0 || TextUtils.isEmpty(id)) {
            if (mNavToEdit && errorCode == 0 && isCurrentItemLoaded(id, imageData) && imageData.mLocalPath != null) {
                doEdit();
                mNavToEdit = false;
            }

            return;
        }

        // Failure toasts follow the same id rules as isCurrentItemLoaded, except that for isFtnPic
        // types a 3000 code shows the expired text whatever the id.
        if (MessageItem.isFileIdModePic(mContentType)) {
            if (MessageItem.isFtnPic(mContentType)) {
                if (3000 == errorCode) {
                    ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.message_image_expired));
                } else if (TextUtils.equals(id, imageData.mFileId)) {
                    ToastUtil.showLongToastAtMainThread(R.string.message_image_download_fail);
                } else if (TextUtils.equals(id, imageData.mMidThumbnailFileId)) {
                    ToastUtil.showLongToastAtMainThread(R.string.message_image_download_fail);
                }
            } else if (TextUtils.equals(id, imageData.mFileId)) {
                // For file-id images that are not isFtnPic, the CDN layer is asked for the
                // download error: -5103059 shows the expired-download text, anything else the
                // generic failure text.
                int errCode = FileUpAndDownLoadEngine.getSingleInstance().getCDNDownloadErrorCode(imageData.mFileId);
                if(errCode != -5103059) {
                    ToastUtil.showLongToastAtMainThread(R.string.message_image_download_fail);
                } else {
                    ToastUtil.showLongToastAtMainThread(R.string.file_preview_download_image_exprired);
                }
            }
        } else {
            if (TextUtils.equals(id, imageData.mImagePath)) {
                ToastUtil.showLongToastAtMainThread(R.string.message_image_download_fail);
            }
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // Left button 1 closes the activity; right button 1 opens the dropdown.
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                getActivity().finish();
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON1: {
                doMore(v);
                break;
            }
        }
    }

    private void doMore(View dropdownView) {
        // The menu is rebuilt on each open, so it reflects the current page's disk file and flags;
        // an empty menu is not shown.
        initDropdownMenu();
        if (mDropdownMenu.getDataCount() <= 0) {
            return;
        }
        mDropdownMenu.show(dropdownView);
    }

    /**
     * 是否为阅后即焚资源
     */
    private boolean isReadBurn() {
        // Reads the current page; no data counts as not read-burn.
        int currentItem = mViewPager.getCurrentItem();
        ImageData imageData = mPagerAdapter.getItemAtPosition(currentItem);
        return imageData != null && imageData.mIsReadBurn;
    }

    private void initDropdownMenu() {
        // Rebuilds the dropdown. The click listener maps item ids to actions, then the item list
        // is recomputed from the from type, the flags and enterprise policy. Hidden items are
        // found by substring match on Arrays.toString(mHidePreviewMenuList); a null list prints as
        // "null" and hides nothing. Example: a list holding previewMenuItem:saveImage prints as
        // [previewMenuItem:saveImage], so Save is left out.
        mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                WwLog.v(TAG, "onItemClick", position);
                // The id is the ShowMoreItem value each ItemData was built with. Delete, rename
                // and move act only when isQyDiskFile holds.
                switch ((int) id) {
                    case ShowMoreItem.TO_FORWARD: {
                        goForward();
                    }
                    break;
                    case ShowMoreItem.TO_QY_DISK: {
                        goSaveToQyDisk();
                    }
                    break;
                    case ShowMoreItem.TO_COLLECTION: {
                        goCollection();
                    }
                    break;
                    case ShowMoreItem.TO_CONVERSATION: {
                        goConversation();
                    }
                    break;
                    case ShowMoreItem.TO_SAVE: {
                        goSaveFile();
                    }
                    break;
                    case ShowMoreItem.TO_SHARE_WX: {
                        goShareToWX();
                    }
                    break;
                    case ShowMoreItem.TO_SEE_COMMENT: {
                        goSeeComment();
                    }
                    break;
                    case ShowMoreItem.TO_FILE_DELETE: {
                        if (isQyDiskFile()) {
                            onQyDiskFileDeleteClicked(mQyDiskFile);
                        }
                    }
                    break;
                    case ShowMoreItem.TO_FILE_RENAME: {
                        if (isQyDiskFile()) {
                            onQyDiskFileRenameClicked(mQyDiskFile);
                        }
                    }
                    break;
                    case ShowMoreItem.TO_FILE_MOVE: {
                        if (isQyDiskFile()) {
                            onQyDiskFileMoveClicked(mQyDiskFile);
                        }
                    }
                    break;
                    case ShowMoreItem.TO_GET_SHARE_URL: {
                        onGetShareUrl();
                    }
                    break;
                    case ShowMoreItem.TO_FILE_MANAGE_PERMISSION: {
                        onFileManagePermission();
                    }
                    break;
                }
            }
        });
        final List<DropdownMenu.ItemData> list = new ArrayList<DropdownMenu.ItemData>();

        // Forward is hidden for from type 6, for secret items, and when the hide list contains the
        // app-message share entry.
        if (mFromType != 6 && !isSecret) {
            if (!Arrays.toString(mHidePreviewMenuList).contains("previewMenuItem:share:appMessage")) {
                list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_forwarding, WwUtil.getString(R.string.file_preview_forward), ShowMoreItem.TO_FORWARD));
            }
        }

        // Favorite is offered only when mIsSaasMessage is false and the from type is neither 4 nor
        // 13. From type 3 with an existing favorite shows Cancel instead, and from type 6 gets
        // neither.
        if (!mIsSaasMessage && mFromType != 4
                && mFromType != 13
                && !Arrays.toString(mHidePreviewMenuList).contains("previewMenuItem:favorite")){
            if (mFromType == 3 && mHasFavorite) {
                list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item, WwUtil.getString(R.string.cancel_favorite), ShowMoreItem.TO_COLLECTION));
            } else if (mFromType != 6) {
                list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item, WwUtil.getString(R.string.make_favorite), ShowMoreItem.TO_COLLECTION));
            }
        }

        // Save follows enterprise policy and the saveImage entry in the hide list.
        if (EnterpriseManagerEngine.isSecureAllowSave()) {
            if (!Arrays.toString(mHidePreviewMenuList).contains("previewMenuItem:saveImage")){
                list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_save, WwUtil.getString(R.string.message_image_show_dialog_save), ShowMoreItem.TO_SAVE));
            }
        }

        if (canSaveToQyDisk()) {
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_qy_disk_save_item,
                    WwUtil.getString(R.string.qy_disk_file_save), ShowMoreItem.TO_QY_DISK));
        }

        if (mFromType == 12 && WwConfig.IS_CLOUD_DISK_ENABLED) { //直接添加评论入口
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_comment_item, WwUtil.getString(R.string.cloud_disk_file_list_comment), ShowMoreItem.TO_SEE_COMMENT));
        }

        // 只有安装微信才展示按钮
        if (WXSDKEngine.getSingleInstance().isWXInstalled() && EnterpriseManagerEngine.isSecureAllowShareToWx()) {
            // Offered only when the WX app is installed and policy allows sharing to it, and never
            // for secret items.
            if (!isSecret && !Arrays.toString(mHidePreviewMenuList).contains("previewMenuItem:share:wechat")) {
                list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_wechat_item, WwUtil.getString(R.string.common_share_to_wx), ShowMoreItem.TO_SHARE_WX));
            }
        }

        if (mFromType == 2) {
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_send_message_item, WwUtil.getString(R.string.jump_to_conversation), ShowMoreItem.TO_CONVERSATION));
        }

        // Rename, delete and move need from type 17, a disk file and that file's edit permission.
        if(mFromType == 17 && mQyDiskFile != null && mQyDiskFile.hasEditPerm()){
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_modify_department_item, WwUtil.getString(R.string.cloud_disk_file_list_rename), ShowMoreItem.TO_FILE_RENAME));
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_delete_item, WwUtil.getString(R.string.cloud_disk_file_list_delete), ShowMoreItem.TO_FILE_DELETE));
            list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_file_move_item, WwUtil.getString(R.string.cloud_disk_file_list_move), ShowMoreItem.TO_FILE_MOVE));
        }

        // Share URL and permission management apply to disk files and disk-file messages. From
        // type 20 gets neither, and from types 1 and 2 get only the share URL.
        if (isQyDiskFile() || isQyDiskFileMessage()){
            if (mFromType != 20){
                list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_get_share_url_item, WwUtil.getString(R.string.enterpris_get_share_url), ShowMoreItem.TO_GET_SHARE_URL));
            }

            if (mFromType != 1 && mFromType != 2 && mFromType != 20){
                list.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_manage_permission, WwUtil.getString(R.string.enterprise_permission_manage), ShowMoreItem.TO_FILE_MANAGE_PERMISSION));
            }
        }
        mDropdownMenu.setData(list);
        // The more button is hidden when no item qualifies.
        mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1).setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Chooses the picker request code by source. From types 3 and 2 use the collection code and 4
     * the multi-collection code; open type 4 goes through defaultForward; everything else forwards
     * the conversation message with its sub id. Disk-file messages add extras that ask the picker
     * to show the external-folder tip.
     */
    private void goForward() {
        String caption = WwUtil.getString(R.string.conversation_summary_image);
        Intent extraData = new Intent();
        if (isQyDiskFileMessage()){
            extraData.putExtra("select_extra_key_show_tips_forward_to_external_folder", true);
            extraData.putExtra("select_extra_key_is_wedrive", true);
        }

        if (mFromType == 3 || mFromType == 2) {
            SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(), RequestCode.REQUEST_CODE_PIC_FORWARD_FROM_COLLECTION,
                    1, 0, mMessageId, null, "", caption, extraData);
        } else if (mFromType == 4) {
            SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(), RequestCode.REQUEST_CODE_PIC_FORWARD_FROM_MULTI_COLLECTION,
                    1, 0, mMessageId, null, "", caption, extraData);
        } else if (mOpenType == 4) {
            defaultForward();
        } else {
            // 普通的转发
            SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(), RequestCode.REQUEST_CODE_PIC_FORWARD, 
                    1, mConversationId, mMessageId, String.valueOf(mSubMessageId), "", caption, extraData);
        }
    }

    /**
     * Disk-file messages forward the message item itself. Otherwise a non-empty mImagePath is
     * uploaded as a file, and only when there is no path does onMessageToQyDisk look up the
     * message. From type 9 with no path does nothing.
     */
    private void goSaveToQyDisk() {
        Log.d(TAG, "goSaveToQyDisk()");
        if (isQyDiskFileMessage()) {
            MessageItem messageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, (int) mSubMessageId);
            if (messageItem != null) {
                QyDiskApiImpl.getInstance().forwardToCloudDisk(getActivity(), messageItem);
            } else {
                ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.common_failed));
            }
        } else if (mFromType == 9) {
            if (!StringUtil.isNullOrEmpty(mImagePath)) {
                QyDiskApiImpl.getInstance().forwardToCloudDisk(getActivity(), mImagePath, "");
            }
        } else if (!StringUtil.isNullOrEmpty(mImagePath)) {
            QyDiskApiImpl.getInstance().forwardToCloudDisk(getActivity(), mImagePath, "");
        } else {
            onMessageToQyDisk();
        }
    }

    /**
     * 判断当前消息是否是 微盘消息，包括新文件消息
     */
    private boolean isQyDiskFileMessage() {
        // Looks the message up by conversation, message and sub id; a missing message counts as
        // not a disk-file message.
        MessageItem messageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, (int) mSubMessageId);
        if (messageItem != null) {
            return messageItem.isFromQyDiskFileMessage();
        }

        return false;
    }

    /**
     * Both branches forward the looked-up message through IQyDisk; only the disk-message branch
     * checks for null and shows a failure toast.
     */
    public void onMessageToQyDisk() {
        Log.d(TAG, "onMessageToQyDisk");
        if (isQyDiskFileMessage()) {
            MessageItem messageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, (int) mSubMessageId);
            if (messageItem != null) {
                IQyDisk.get().forwardToCloudDisk(getActivity(), messageItem);
            } else {
                ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.common_failed));
            }
        } else {
            IQyDisk.get().forwardToCloudDisk(getActivity(), MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, (int) mSubMessageId));
        }
    }

    /**
     * Builds the forward payload for the current item and opens the multi-select picker. From type
     * 20 rebuilds a disk file message from the approve card with request code 111. Open type 4
     * builds a file message for the page on screen with 101. A mail uses a ResourceKey of type 7
     * holding the attachment path, and stays at 0 if the lookup throws. Otherwise a file message
     * is built from the activity's extra_data, with 101.
     */
    private void defaultForward() {

        MessageItem message = null;
        ResourceKey resourceKey = null;
        int requestCode;
        if (20 == mFromType) {
            message = getQyDiskFileMessageFromApproveMessage();
            resourceKey = new ResourceKey(message);
            // Stored so that the combine-forward request can read it back; the local path is
            // attached only when that file exists on disk.
            MessageForwardHelper.getInstance().setForwardMessage(resourceKey.mMessageItem);
            resourceKey.mMessageType = 1;
            String path = mImagePath;
            if (!StringUtil.isNullOrEmpty(path) && FileUtil.isFileExist(path)) {
                resourceKey.mPath = path;
            }
            requestCode = 111;
        } else if (mOpenType == 4) {
            message = buildLocalFileMessageItem();
            resourceKey = new ResourceKey(message);
            MessageForwardHelper.getInstance().setForwardMessage(resourceKey.mMessageItem);
            resourceKey.mMessageType = 1;
            String path = mImagePath;
            if (!StringUtil.isNullOrEmpty(path) && FileUtil.isFileExist(path)) {
                resourceKey.mPath = path;
            }
            requestCode = 101;
        } else if (mMail != null) {
            requestCode = 0;
            try {
                MailService mailService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
                resourceKey = new ResourceKey(7, "");
                resourceKey.mPath = mailService.GetMailAttachmentSavePath(mMail.getInfo().attachList[mMailAttachmentIndex]);
                requestCode = 101;
            } catch (Exception e) {
                // 获取附件路径失败时请求码保持为 0
            }
        } else {
            requestCode = 101;
            message = buildFileMessageItem();
        }
        Intent extraData = SelectFactory.fillForwardIntent(new Intent(), resourceKey);
        // An empty summary falls back to the generic image summary string.
        CharSequence summary = MessageItem.generateForwardSingleMessageSummaryForMulti(mConversationId, message);
        if (isQyDiskFile() || isQyDiskFileMessage()) {
            extraData.putExtra("select_extra_key_show_tips_forward_to_external_folder", true);
            extraData.putExtra("select_extra_key_is_wedrive", true);
        }
        SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(), requestCode,
                1, mConversationId, mMessageId, String.valueOf(mSubMessageId), "", TextUtils.isEmpty(summary) ? WwUtil.getString(R.string.conversation_summary_image) : summary, extraData);
    }

    /**
     * Requires the disk app to be enabled and the item not to be a disk file already. Items with
     * mIsSaasMessage set never qualify, and the rest depends on canSupportToDisk.
     */
    private boolean canSaveToQyDisk() {
        QyDiskEngine.getInstance();
        if (QyDiskEngine.isCloudDiskAppEnabled()
                && !isQyDiskFile()) {
            if (mIsSaasMessage) {
                return false;
            }

            return canSupportToDisk();
        }
        return false;
    }

    private boolean canSupportToDisk() {
        // From types 1, 2 and 7 qualify only while message encryption is off; 3, 4, 9, 11 and 13
        // always qualify; any other from type never does.
        if (mFromType == 2 || mFromType == 1 || mFromType == 7) {
            return !BaseMessageEncryptUtil.IsEncryptEnable();
        } else if (mFromType == 3 || mFromType == 4
                || mFromType == 13 || mFromType == 9
                || mFromType == 11) {
            return true;
        }
        return false;
    }

    private boolean isQyDiskFile() {
        // Most disk actions check this before touching mQyDiskFile.
        return mFromType == 17 && mQyDiskFile != null;
    }

    private MessageItem getQyDiskFileMessageFromApproveMessage() {
        // Returns a file message only when the conversation is the disk helper and the message
        // entity is a ShareApproveCard; every other case gives null.
        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(mConversationId);
        if (conv != null && conv.isQyDiskHelper()) {
            MessageItem msg = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId);
            if (msg != null && msg.getMessageEntity() instanceof WwRichmessage.ShareApproveCard) {
                return buildQyDiskFileItemFromShareApproveCard((WwRichmessage.ShareApproveCard) msg.getMessageEntity());
            }
        }
        return null;
    }

    @Nullable
    private MessageItem buildFileMessageItem() {
        // Builds a temporary file message from the nested extra_data Intent in the activity's
        // launch intent. Missing string and byte extras become empty arrays through
        // getNonNullBytes, and a sender id of 0 becomes the current account's vid. Any exception,
        // including a missing activity, returns null.
        try {
            Intent intent = getActivity().getIntent();
            Intent data = intent.getParcelableExtra("extra_data");
            if (null == data) {
                return null;
            }
            long conversationId = data.getLongExtra("extra_key_conversation_id", 0);
            long senderId = data.getLongExtra("extra_key_sender_id", 0);
            long msgid = data.getLongExtra("extra_key_message_id", 0);
            long msgremoteid = data.getLongExtra("extra_key_message_remote_id", 0);
            String fileName = data.getStringExtra("extra_key_file_name");
            long fileSize = data.getLongExtra("extra_key_file_size", 0);
            long encryFileSize = data.getLongExtra("extra_key_encrypt_file_size", 0);
            String fileUrl = data.getStringExtra("extra_key_file_id");
            String aesKey = data.getStringExtra("extra_key_file_aeskey");
            byte[] encryptKey = data.getByteArrayExtra("extra_key_file_encryptkey");
            byte[] ramdomKey = data.getByteArrayExtra("extra_key_file_random");
            byte[] sessionId = data.getByteArrayExtra("extra_key_file_sessionid");
            byte[] md5 = data.getByteArrayExtra("extra_key_file_md5");
            int contentType = data.getIntExtra("extra_key_msg_type", 0);

            WwRichmessage.FileMessage fileMessage = new WwRichmessage.FileMessage();
            fileMessage.fileId = getNonNullBytes(fileUrl);
            fileMessage.fileName = getNonNullBytes(fileName);
            fileMessage.size = fileSize;
            fileMessage.aesKey = getNonNullBytes(aesKey);
            fileMessage.encryptKey = getNonNullBytes(encryptKey);
            fileMessage.randomKey = getNonNullBytes(ramdomKey);
            fileMessage.sessionId = getNonNullBytes(sessionId);
            fileMessage.md5 = getNonNullBytes(md5);
            fileMessage.encryptSize = encryFileSize;
            WwMessage.Message msg = new WwMessage.Message();
            msg.id = msgid;
            msg.remoteId = msgremoteid;
            msg.content = WwRichmessage.FileMessage.toByteArray(fileMessage);
            msg.contentType = contentType;

            MessageItem item;
            {
                Message message = Message.NewMessage();
                message.setInfo(msg);
                item = MessageItem.buildTemp(message);
            }
            if (null != item) {
                item.setConversationId(conversationId);
                if (0 == senderId) {
                    senderId = MK.service(IAccount.class).getVid();
                }
                item.setSenderId(senderId);
            }
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    private MessageItem buildLocalFileMessageItem() {
        // Builds a temporary file message from the pager's ImageData fields. A content type of 0
        // is sent as 7, and the sender is always the current account.
        WwRichmessage.FileMessage fileMessage = new WwRichmessage.FileMessage();
        // The position is read from the pager, so the page on screen is the one forwarded.
        int position = mViewPager.getCurrentItem();
        ImageData imageData = mPagerAdapter.getItemAtPosition(position);
        fileMessage.fileId = getNonNullBytes(imageData.mFileId);
        fileMessage.fileName = getNonNullBytes(imageData.mImgName);
        fileMessage.size = imageData.mImageSize;
        fileMessage.aesKey = getNonNullBytes(imageData.mAesKey);
        fileMessage.encryptKey = getNonNullBytes(imageData.mEncryptKey);
        fileMessage.randomKey = getNonNullBytes(imageData.mRamdomKey);
        fileMessage.sessionId = getNonNullBytes(imageData.mSessionId);
        fileMessage.encryptSize = imageData.mImageEncryptSize;

        WwMessage.Message msg = new WwMessage.Message();
        msg.id = imageData.mMessageId;
        msg.remoteId = imageData.mMessageRemoteId;
        msg.content = WwRichmessage.FileMessage.toByteArray(fileMessage);
        msg.contentType = imageData.mContentType == 0 ? 7 : imageData.mContentType;

        MessageItem item;
        {
            Message message = Message.NewMessage();
            message.setInfo(msg);
            item = MessageItem.buildTemp(message);
        }
        if (null != item) {
            item.setConversationId(mConversationId);
            item.setSenderId(MK.service(IAccount.class).getVid());
        }
        return item;
    }

    @NonNull
    public static byte[] getNonNullBytes(byte[] bytes) {
        // Null becomes a new empty array; non-null input is returned as the same array.
        if (bytes == null) {
            return new byte[0];
        }
        return bytes;
    }

    @NonNull
    public static byte[] getNonNullBytes(String string) {
        // Encodes with the platform default charset through String.getBytes(); null gives an empty
        // array.
        if (string == null) {
            return new byte[0];
        }
        return string.getBytes();
    }


    private MessageItem buildQyDiskFileItemFromShareApproveCard(WwRichmessage.ShareApproveCard entity) {
        // Parses the card's forward info bytes. The store id goes into fileId, the disk file id
        // into extra, and the raw forward info is kept on the message. The content type is 20 in
        // tester mode, else 221. Null input or a parse failure returns null.
        try {
            if (null == entity || entity.fileForwardInfo == null) {
                return null;
            }
            QyDiskProto.QyFileForwardInfo forwardInfo = QyDiskProto.QyFileForwardInfo.parseFrom(entity.fileForwardInfo);
            WwRichmessage.FileMessage fileMessage = new WwRichmessage.FileMessage();
            fileMessage.fileId = (forwardInfo.storeInfo.storeId);
            fileMessage.extra = (forwardInfo.storeInfo.fileId);
            fileMessage.fileName = (forwardInfo.storeInfo.name);
            fileMessage.size = forwardInfo.storeInfo.size;
            fileMessage.md5 = (forwardInfo.storeInfo.md5);
            fileMessage.qyFileLinkCoverUrl = (forwardInfo.linkInfo.coverUrl);
            fileMessage.qyFileForwardInfo = entity.fileForwardInfo;
            return MessageItem.buildTemp(WwConfig.IS_TESTER_MODE ? 20 : 221, fileMessage);
        } catch (Exception e) {
            Log.w(TAG, "updateDataItem() parse Exception. ", e);
        }
        return null;
    }

    /**
     * 添加到collection, 添加至消息收藏
     */
    private void goCollection() {
        // From type 3 toggles the favorite of the selected collection entity and closes the viewer
        // after a cancel; mHasFavorite itself is not updated here.
        if (3 == mFromType) {
            CollectionEntity entity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
            if (entity == null) {
                WwLog.w(TAG, "invalid entity!");
                return;
            }

            if (mHasFavorite) {
                // 原来已收藏, 现在取消
                CollectionFileEngine.getSingleInstance().cancelFavoriteByLocalId(entity.mLocalId);
                if (3 == mFromType) {
                    getActivity().finish();
                }
            } else {
                CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(entity, 1, getActivity());
            }
        } else if (12 == mFromType) {
            CloudDiskEngine.getInstance().addCloudDiksFileToCollection(mCloudObjectEntry);
        } else {
            // Outside collections and cloud disk, mail attachments go through MailUtil. Items
            // without a message id are uploaded from their path, which is the downloaded file path
            // for disk files. Real messages are favorited by id, followed by a toast.
            if (null != mMail) {
                MailUtil.collectMailAttach(getActivity(), mMail, mMailAttachmentIndex);
            } else if (mMessageId <= 0) {
                String imgPath = isQyDiskFile() ? FileDownloadEngine.getDownloadFilePath(mImageId, mTitle, false) : mImagePath;
                FileUpAndDownLoadEngine.uploadAndCollectImage((SuperActivity) getContext(), imgPath);
            } else {
                CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(mConversationId, mMessageId, (int) mSubMessageId, null);
                ToastUtil.showToast(R.string.favorite_suc, 3);
            }
        }
    }

    private void goConversation() {
        // Jumps to the conversation and message shown; the menu offers this only for from type 2.
        MessageListActivity.startActivityByIdWithoutClearTop(mConversationId, mMessageId, mMessageRemoteId, false);
    }

    private void goSaveFile() {
        // 保存文件需要存储权限
        doSaveFileCheckPermission();
    }

    private void doSaveFileCheckPermission() {

        // When the permission check returns true the save starts at once; otherwise the callback
        // runs it on grant or shows a no-permission toast.
        if (PermissionUtil.checkStoragePermission(getActivity(), new PermissionUtil.Callback() {
            @Override
            public void call(boolean ok) {
                if (ok) {
                    doSaveFile();
                } else {
                    ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album_no_permission), Toast.LENGTH_LONG);
                }
            }
        })) {
            doSaveFile();
        }
    }

    private void doSaveFile() {

        // Copies the image off the main thread into the camera directory, named by mTitle or, when
        // that is empty, by the file name of mImagePath. concat adds no separator, so the name is
        // appended directly to the directory string. A successful copy is passed to the media
        // scanner so galleries see it. Errors are logged, and the toasts use the non-UI-thread
        // variant.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String saveDirPath = TakePhotoUtil.getSysCameraDirPath();
                    String saveFilePath = saveDirPath.concat(null == mTitle || 0 == mTitle.length() ? FileUtil.getFileName(mImagePath) : mTitle);
                    if (FileUtil.copyFile(mImagePath, saveFilePath)) {
                        TakePhotoUtil.refreshMediaScanner(saveFilePath, WwUtil.APPLICATION_CONTEXT);
                        ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.image_save_to_album), Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
                    }
                } catch (Throwable e) {
                    WwLog.e(TAG, "goSaveFile: ", e);
                }
            }
        });
    }

    private void goShareToWX() {
        // Files over 10 * 1024 * 1024 = 10485760 bytes get an informational dialog and nothing is
        // sent. Otherwise an empty title is filled from the disk file's display name or from the
        // part of mImagePath after the last slash, so "/a/b/pic.png" gives "pic.png". Disk files
        // send their downloaded path and other images a temp-cache copy, while the size label
        // always reads mImagePath.
        if (FileUtil.getFileSize(mImagePath) > 10 * 1024*1024) {
            DialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.file_preview_download_share_oversize, 10L), null, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    }
                }
            });

        } else {
            if(TextUtils.isEmpty(mTitle)){
                if (null != mQyDiskFile){
                    mTitle = mQyDiskFile.getFileDisplayName();
                } else if (!TextUtils.isEmpty(mImagePath)){
                    mTitle = mImagePath.substring(mImagePath.lastIndexOf("/")+1);
                }
            }
            WXSDKEngine.getSingleInstance().sendFileToWX(getActivity(), isQyDiskFile() ? FileDownloadEngine.getDownloadFilePath(mImageId, mTitle, false) :
                    FileDownloadEngine.copyFileToTempFileCache(mImagePath), mTitle, FileUtil.formatFileSize(FileUtil.getFileSize(mImagePath)), R.drawable.message_file_type_image, false, null);
        }
    }

    private void goSeeComment(){
        // Opens the comment page for mObjectId; the menu offers it only for from type 12 with the
        // cloud disk enabled.
        Intent cloudDiskCommentIntent = CloudDiskCommentActivity.obtainIntent(getActivity(), mObjectId);
        WwUtil.startActivitySafely(getActivity(), cloudDiskCommentIntent);
    }

    private void showToolBar(boolean show) {
        // Keeps the layout stable and fullscreen in both states, so content does not shift; hiding
        // the toolbar also adds SYSTEM_UI_FLAG_FULLSCREEN to hide the status bar. mShowToolbar
        // records the state for the next tap and for changeBackground.
        mTopBarView.setVisibility(show ? View.VISIBLE : View.GONE);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (show) {
                // 展示状态栏
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // 隐藏状态栏
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
        mShowToolbar = show;
    }

    private void initWaterMask(Bundle extras) {
        // From types 9 and 11 take the watermark flag from the open_water_mask argument; all other
        // types follow the enterprise image-watermark setting.
        if (mFromType == 11 || mFromType == 9) {
            mOpenWaterMask = extras.getBoolean("open_water_mask", false);
        } else {
            mOpenWaterMask = EnterpriseManagerEngine.isImageWatermarkEnabled();
        }
    }

    public boolean isOpenWaterMask() {
        // A secret item always gets the watermark, whatever initWaterMask decided.
        return mOpenWaterMask || isSecret;
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Runs on the main looper and reads the current page again when the message fires, so
        // after a swipe during the 200 ms delay the new page's video path is sent.
        boolean result = false;
        switch (msg.what) {
            case MsgCode.MSG_CODE_VIDEO_SELECT: {
                result = true;
                int position = mViewPager.getCurrentItem();
                ImageData imageData = mPagerAdapter.getItemAtPosition(position);
                // Dispatches EVENT_CODE_SHOW_IMAGE_VIDEO_PLAY_OR_STOP with the current page and its
                // video path. onPageScrollStateChanged sends EVENT_CODE_SHOW_IMAGE_VIDEO_PAUSE on the
                // same topic.
                WwUtil.getEventCenter().dispatchEvent("topic_show_image_video_selected", ShowImageController.EventCode.EVENT_CODE_SHOW_IMAGE_VIDEO_PLAY_OR_STOP, position, 0, imageData.mVideoPath);
                break;
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Order: refresh the adapter and drop the pager's children, stop and release all players,
        // then unregister the TOPIC listeners before the superclass teardown.
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.removeAllViews();
        releaseAllVideos();
        WwUtil.getEventCenter().unregisterEventListener(TOPIC, this);
        super.onDestroy();
    }

    @Override
    public void onTPFEvent(String topic, int msgType, int requestType, int respondType, Object data) {
        // Forward and replay events hide the toolbar and fall through into the download case.
        // There, a 262 message with downToShare set calls goShareToWX, so a download started for
        // sharing completes the share.
        super.onTPFEvent(topic, msgType, requestType, respondType, data);
        switch (topic) {
            case "topic_message_list_message_forward":
            case "ShowVideoViewPagerItemView_TOPIC_VIDEO_RE_PLAY": {
                showToolBar(false);
            }
            // 继续处理下载完成后的分享
            case "topic_show_image_file_downloader": {
                if (msgType == 262 && downToShare) {
                    goShareToWX();
                }
                break;
            }
        }
    }

    private void doEdit() {
        // Opens PaintPadActivity on the current page's local file with a Send button and the raw
        // mOpenWaterMask flag; the result comes back under REQUEST_CODE_EDIT_IMAGE.
        int currentPosition = mViewPager.getCurrentItem();
        ImageData imageData = mPagerAdapter.getItemAtPosition(currentPosition);
        Uri uri = Uri.parse(StringUtil.toString(imageData.mLocalPath));
        String buttonText = WwUtil.getString(R.string.common_send);
        Intent intent = PaintPadActivity.obtainIntent(getContext(), uri, buttonText, mOpenWaterMask);
        intent.putExtra("key_persistent_mode", true);
        intent.putExtra("extra_require_menu_when_send", true);
        startActivityForResult(intent, RequestCode.REQUEST_CODE_EDIT_IMAGE);
    }

    private void onEditResult(Intent data) {
        // A successful edit closes the viewer.
        finish();
    }

    public static List<ImageData> convertQyDiskFileToShowImageData(List<QyDiskFile> diskFiles, int fromType, int openType) {
        // Keeps, in list order, only the files whose display name is an image type with a
        // previewable extension; getCurrentPosition must apply the same filter to index this list.
        // Null input gives an empty list.
        List<ImageData> result = new ArrayList<>();
        if (diskFiles == null) {
            return result;
        }

        for (QyDiskFile diskFile: diskFiles) {
            if (FileUtil.FileType.image == FileUtil.getFileType(diskFile.getFileDisplayName())
                    && FileDownloadEngine.isImageTypeCanPreview(FileUtil.getFileExtName(diskFile.getFileDisplayName()))) {
                result.add(QyDiskApiImpl.getInstance().newQyDiskImageData(diskFile, fromType, openType));
            }
        }
        return result;
    }

    private void onQyDiskFileMoveClicked(IQyDiskFile qyFile) {
        // Records a statistic, then opens the move picker seeded with the current disk file's top
        // and parent object ids, using request code 108.
        if (qyFile == null) return;
        SS.addCommonRecordByVid(78502971, "netdisc_file_move", 1);

        Intent moveIntent = IQyDisk.get().obtainMoveIntent_MainActivity(getActivity(), mQyDiskFile.getTopObjectId(), mQyDiskFile.getParentObjectId(),
                "", qyFile);
        startActivityForResult(moveIntent, 108);
    }

    private void onQyDiskFileDeleteClicked(IQyDiskFile qyFile) {
        // Stops before deleting when there is no network. On success it sets activity result 3,
        // broadcasts list update 102 so disk lists refresh, and closes the viewer; on failure the
        // returned message is shown.
        if (qyFile == null) return;
        if (!BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }
        SS.addCommonRecordByVid(78502971, "netdisc_file_delete", 1);

        qyFile.delete(getActivity(), new IQyDiskFile.IDiskFileCallback() {
            @Override
            public void onResult(int errCode, String errMsg, IQyDiskFile file) {
                if (errCode == 0 && file != null) {
                    getActivity().setResult(3);
                    // UI刷新
                    WwUtil.getEventCenter().dispatchEvent("event_topic_qy_disk_list_update", 102, 0, 0, null);
                    finish();
                } else {
                    BaseDialogUtil.showCommonDialog(getActivity(), null,
                            errMsg,
                            WwUtil.getString(R.string.common_ok), null);
                }
            }
        });
    }

    private void onQyDiskFileRenameClicked(IQyDiskFile qyFile) {
        // On success the disk list is told to refresh with code 103, the file object is updated in
        // place with the renamed one, and the top bar is rebuilt with the new name; failure shows
        // the returned message.
        if (qyFile == null) return;
        SS.addCommonRecordByVid(78502971, "netdisc_file_rename", 1);
        qyFile.rename(getActivity(), new IQyDiskFile.IDiskFileCallback() {
            @Override
            public void onResult(int errCode, String errMsg, IQyDiskFile renameFile) {
                if (errCode == 0 && renameFile != null) {
                    // UI刷新
                    WwUtil.getEventCenter().dispatchEvent("event_topic_qy_disk_list_update", 103, 0, 0, null);
                    // 更新list中file
                    qyFile.set(renameFile);
                    mTitle = renameFile.getFileDisplayName();
                    updateView();
                } else {
                    BaseDialogUtil.showCommonDialog(getActivity(), null,
                            errMsg,
                            WwUtil.getString(R.string.common_ok), null);
                }
            }
        });
    }

    private void onGetShareUrl() {
        // A disk file is made the engine's selection before its share URL is requested; other
        // items use the current page's file id and local path.
        if (isQyDiskFile()) {
            QyDiskEngine.getInstance().setSelectCloudDiskFile(mQyDiskFile);
            QyDiskEngine.getInstance().getFileShareUrl(mQyDiskFile);
        } else {
            String storedId = mCurrentImageData.mFileId;
            Log.i(TAG, "onGetShareUr image mObjectId " + storedId);
            QyDiskEngine.getInstance().getFileShareUrlByPathAndStoreId(mCurrentImageData.mLocalPath, storedId);
        }
    }

    private void onFileManagePermission() {
        // Non-disk items pass the current page's file id and a creator vid of 0.
        if (isQyDiskFile())
            IWeDoc.get().startQyDiskPermissionManagePage(getActivity(), mQyDiskFile.getFileId(), mQyDiskFile.getCreatorVid(), 1);
        else {
            String storedId = mCurrentImageData.mFileId;
            Log.i(TAG, "onFilePermissionManage mObjectId " + storedId);
            IWeDoc.get().startQyDiskPermissionManagePage(getActivity(), storedId, 0, 1);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only on a switch to landscape does every cached page view, not just the attached
        // children, get a delayed zoom reset.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            List<View> views = mPagerAdapter.getAllCachedViews();
            for (int i = 0, size = views.size() ; i < size; i++){
                View view = views.get(i);
                if(view != null && view instanceof ShowImageViewPagerItemView){
                    resetZoomView(view);
                }
            }
        }
    }
    private void resetZoomView(View view){
        // The cast is unchecked, so callers test the type first; the 100 ms delay matches the one
        // in onConfigChanged.
        final ShowImageViewPagerItemView itemView = (ShowImageViewPagerItemView) view;
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                itemView.resetZoom();
            }
        },100);
    }

    /**
     * Mutable per-page record shared between the adapter and this fragment; actions read the entry
     * at the pager's current item. isLoadSuccess starts true and loadErrorCode 0, and 3000 shows
     * the expired text in the toasts here. mLocalPath is what forward, edit and share URL use,
     * while mImagePath is the source path or URL.
     */
    public static class ImageData {
        public String mImagePath;
        public String mVideoPath;
        public long mConversationId;
        public long mMessageId;
        public long mMessageRemoteId;
        public long mMessageSubId;
        public long mImageSenderId;
        public int mFromType;
        public long mImageSize;
        public String mFileId;
        public String mThumbnailFileId;
        public int mImageWidth;
        public long mImageEncryptSize;
        public int mImageHeight;
        public boolean isVideo = false;
        public String mMidThumbnailFileId;
        public boolean mIsHasSrcImage;
        public boolean isLoadSuccess = true;
        public boolean mIsReadBurn = false;
        public int loadErrorCode = 0;
        public int mOpenType;
        public String mObjectId;
        public QyDiskFile mQyDiskFile;
        public boolean isFromJsApi = false;
        public HashMap<String, String> mHeaders;
        public String[] mHidePreviewMenuList;
        public String mImgName = "";
        public byte[] mAesKey;
        public byte[] mEncryptKey;
        public byte[] mRamdomKey;
        public byte[] mSessionId;
        public int mContentType;
        public boolean mIsSaasMessage;
        public WechatImageData mWechatImageData;
        public WechatVideoData mWechatVideoData;
        public String mLocalPath;
        public byte[] md5;
    }

    /**
     * Parcelable descriptor for a pair of remote images: url fields for the HD copy and org fields
     * for the original. The Parcel constructor must read in exactly the order writeToParcel
     * writes, HD fields first, then the original.
     */
    public static class WechatImageData implements Parcelable {
        //原图
        public String orgUrl;
        public long orgSize;
        public byte[] orgMd5;
        public String orgAuthKey;
        public String orgAesKey;
        //高清图
        public String url;
        public long imageSize;
        public byte[] md5;
        public String authKey;
        public String aesKey;

        /**
         * Leaves the original-image fields null.
         */
        public WechatImageData(String url,long imageSize,byte[] md5,String authKey,String aesKey){
           this.url = url;
           this.imageSize = imageSize;
           this.md5 = md5;
           this.authKey = authKey;
           this.aesKey = aesKey;
        }

        public WechatImageData(String orgUrl,long orgSize,byte[] orgMd5,String orgAuthKey,String orgAesKey,
                               String url,long imageSize,byte[] md5,String authKey,String aesKey){
            this.url = url;
            this.imageSize = imageSize;
            this.md5 = md5;
            this.authKey = authKey;
            this.aesKey = aesKey;
            this.orgUrl = orgUrl;
            this.orgSize = orgSize;
            this.orgMd5 = orgMd5;
            this.orgAuthKey = orgAuthKey;
            this.orgAesKey = orgAesKey;
        }

        protected WechatImageData(Parcel in) {
            url = in.readString();
            imageSize = in.readLong();
            md5 = in.createByteArray();
            authKey = in.readString();
            aesKey = in.readString();
            orgUrl = in.readString();
            orgSize = in.readLong();
            orgMd5 = in.createByteArray();
            orgAuthKey = in.readString();
            orgAesKey = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeLong(imageSize);
            dest.writeByteArray(md5);
            dest.writeString(authKey);
            dest.writeString(aesKey);
            dest.writeString(orgUrl);
            dest.writeLong(orgSize);
            dest.writeByteArray(orgMd5);
            dest.writeString(orgAuthKey);
            dest.writeString(orgAesKey);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<WechatImageData> CREATOR = new Parcelable.Creator<WechatImageData>() {
            @Override
            public WechatImageData createFromParcel(Parcel in) {
                return new WechatImageData(in);
            }

            @Override
            public WechatImageData[] newArray(int size) {
                return new WechatImageData[size];
            }
        };
    }

    /**
     * Wraps the cover image descriptor with the video's md5 and auth key. The nested image is
     * written as its own Parcelable, so reading it needs WechatImageData's class loader.
     */
    public static class WechatVideoData implements Parcelable {
        public WechatImageData wechatImageData;
        public byte[] videoMd5;
        public String videoAuthKey;
        public boolean isFromJsApi = false;

        protected WechatVideoData(Parcel in) {
            // Reads in writeToParcel's order; isFromJsApi travels as one byte, and any non-zero
            // value means true.
            wechatImageData = in.readParcelable(WechatImageData.class.getClassLoader());
            videoMd5 = in.createByteArray();
            videoAuthKey = in.readString();
            isFromJsApi = in.readByte() != 0;
        }

        /**
         * isFromJsApi keeps its false default here.
         */
        public WechatVideoData(WechatImageData wechatImageData, byte[] videoMd5, String videoAuthKey) {
            this.wechatImageData = wechatImageData;
            this.videoMd5 = videoMd5;
            this.videoAuthKey = videoAuthKey;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(wechatImageData, flags);
            dest.writeByteArray(videoMd5);
            dest.writeString(videoAuthKey);
            dest.writeByte((byte) (isFromJsApi ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<WechatVideoData> CREATOR = new Parcelable.Creator<WechatVideoData>() {
            @Override
            public WechatVideoData createFromParcel(Parcel in) {
                return new WechatVideoData(in);
            }

            @Override
            public WechatVideoData[] newArray(int size) {
                return new WechatVideoData[size];
            }
        };
    }

    /**
     * Menu item ids passed into DropdownMenu.ItemData and matched back in the click listener
     * through (int) id, so each value must stay distinct.
     */
    public static class ShowMoreItem {
        /**
         * 转发
         */
        public static final int TO_FORWARD = 0x100;

        /**
        * 跳转到会话
        */
        public static final int TO_CONVERSATION = 0x101;

        /**
         * 添加至消息收藏
         **/
        public static final int TO_COLLECTION = 0x102;
        public static final int TO_SAVE = 0X103;

        public static final int TO_QY_DISK = 0x106;

        public static final int TO_FILE_RENAME = 0x107;
        public static final int TO_FILE_DELETE = 0x108;
        public static final int TO_FILE_MOVE = 0x109;


        /**
         * 分享到微信
         **/
        public static final int TO_SHARE_WX = 0x104;
        public static final int TO_SEE_COMMENT = 0X105;
        public static final int TO_GET_SHARE_URL = 0x110;
        public static final int TO_FILE_MANAGE_PERMISSION = 0x111;
    }

    @Override
    public void doWhenMessageRevoked(long messageId) {
        // Closes the viewer for whatever message id is passed, after the superclass handling.
        super.doWhenMessageRevoked(messageId);
        finish();
    }

    private void updateView() {
        // Repeats the top-bar part of initView without recomputing the title from mImagePath, so a
        // renamed title is kept.
        if (hasTopBar) {
            showToolBar(true);
            initTopBar();
            changeBackground();
        }
    }

    /**
     * Shows the one-based page number and the total, each zero-padded below 10. Example: current
     * item 2 of 15 pages reads 03/15, and item 0 of 120 reads 01/120.
     */
    private void showIndex(){
        if(mIndexShow == null){
            return;
        }
        if(!mShowIndex){
            mIndexShow.setVisibility(View.GONE);
            return;
        }

        mIndexShow.setVisibility(View.VISIBLE);
        mIndexShow.setText((mViewPager.getCurrentItem()+1<10? "0" : "") + (mViewPager.getCurrentItem()+1) + "/" +
                (mPagerAdapter.getCount()<10? "0" : "") + mPagerAdapter.getCount());
    }
}
