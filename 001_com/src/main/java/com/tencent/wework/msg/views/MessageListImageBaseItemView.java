/*
 * Renders an image-like chat message as a list row: it stores the message's file fields, works out
 * a clamped display size, builds the long-press operation menu and opens the image viewer on
 * click. Binding runs updateDataItem, then setImageContent, which stores file ids, keys and state,
 * swaps in a square fallback when a dimension is zero, recomputes the scaled size and finally
 * calls the setImageContentSub hook. Static helpers load a thumbnail into any PhotoImageView,
 * choosing the source by content type. The bottom bar, description text and picture-invisible
 * views are looked up on first use and cached, and subclasses supply the picture view itself.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.model.ConfigurableTextViewHelper;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Hash;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.ClipboardHelper;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.WechatImageMessageItem;
import com.tencent.wework.msg.model.WechatVideoMessageItem;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.wework.msg.model.crossnetwork.ICrossNetworkLimitCallback;
import com.tencent.wework.qydisk.controller.QyDiskEngine;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;

import org.jetbrains.annotations.NotNull;

/**
 * Also receives the result of an emoji-collect request, clearing the loading state and showing a
 * success or failure toast.
 */
public abstract class MessageListImageBaseItemView extends MessageListCommonItemView implements CollectionFileEngine.IEmojiItemCollectCallback {
    protected static final String TAG = "MessageListImageBaseItemView";

    /**
     * The size bounds are read from dimension resources once, when the class loads, and every
     * scaled size is clamped into them.
     */
    protected static final int MAX_IMAGE_WIDTH = WwUtil.getDimen(R.dimen.message_item_image_content_max_width);
    protected static final int MAX_IMAGE_HEIGHT = WwUtil.getDimen(R.dimen.message_item_image_content_max_height);

    protected static final int MIN_IMAGE_WIDTH = WwUtil.getDimen(R.dimen.message_item_image_content_min_width);
    protected static final int MIN_IMAGE_HEIGHT = WwUtil.getDimen(R.dimen.message_item_image_content_min_height);

    /**
     * Filled by setImageContent on each bind. canMark also overwrites mImageUrl with a decrypted
     * cache path.
     */
    protected long mImageCapacity = 0;
    protected String mImageUrl = null;
    protected int mImageWidth = 0;
    protected int mImageHeight = 0;
    protected long mSenderId = 0;

    /**
     * May be replaced by a new Point from ImageUtils.getScaledSize or changed in place, so a
     * reference from getScaledImageSize can go stale after the next bind.
     */
    private Point mScaledImageSize = new Point(0, 0);
    private TextView mBottomBar = null;

    public MessageListImageBaseItemView(Context context) {
        super(context);
    }

    /**
     * Widens the margin on the bubble's side: the left margin for the incoming container layout,
     * the right margin for the outgoing one. Any other layout, or params that are not
     * RelativeLayout params, are left unchanged.
     */
    @Override
    public void initView() {
        super.initView();
        if (contentView() != null && contentView().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams mDefaultParams = (RelativeLayout.LayoutParams) contentView().getLayoutParams();
            if (containerLayout() == R.layout.message_list_incoming_item_container_layout) {
                // The margin is added to the value already in the params rather than assigned, so
                // it stacks on the layout's own margin.
                mDefaultParams.leftMargin += getContext().getResources().getDimensionPixelSize(R.dimen.image_bubble_config_bubble_margin);
            } else if (containerLayout() == R.layout.message_list_outgoing_item_container_layout) {
                mDefaultParams.rightMargin += getContext().getResources().getDimensionPixelSize(R.dimen.image_bubble_config_bubble_margin);
            }
            contentView().setLayoutParams(mDefaultParams);
        }
    }

    /**
     * 默认为 0（没有该 view），需要用时应提供该 view 的 id
     */
    protected int getPictureInvisibleViewId() {
        return 0;
    }

    /**
     * Drawable for the picture-invisible state. Subclasses may override it.
     */
    protected int getPictureInvisibleDefaultId() {
        return R.drawable.ic_cross_network_limited;
    }

    /**
     * Cached only when getPictureInvisibleViewId returns a non-zero id. Otherwise it keeps
     * whatever value it already had, null by default.
     */
    protected View mPictureInvisibleView;

    protected View getPictureInvisibleView() {
        int id = getPictureInvisibleViewId();
        if (id != 0) {
            mPictureInvisibleView = findViewById(id);
        }
        return mPictureInvisibleView;
    }

    /**
     * Has no effect when the subclass provides no view id. When hidden, the view uses GONE so it
     * takes no layout space.
     */
    protected void setPictureInvisibleView(boolean visible) {
        getPictureInvisibleView();
        if (mPictureInvisibleView == null) {
            return;
        }
        mPictureInvisibleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Looked up in the content view on first call and cached in mFuncDescriptionTv; stays null if
     * the layout has no such id.
     */
    private TextView getFuncDescriptionTv() {
        if (mFuncDescriptionTv == null) {
            mFuncDescriptionTv = (TextView) contentView().findViewById(R.id.func_description);
        }
        return mFuncDescriptionTv;
    }

    protected boolean isInTransmitting() {
        return MessageItem.isInTransmitting(mFileState);
    }

    /**
     * SaaS messages count as downloadable whatever their file state.
     */
    protected boolean enableDownload() {
        return MessageItem.enableDownload(mFileState) || getMessage().isSaasMessage();
    }

    /**
     * Returns true when it has handled the click by showing a toast, so the caller should stop. An
     * in-transmission state gets the "transmitting" text; any other non-downloadable state gets
     * the error text.
     */
    protected boolean handleFileState() {
        if (!enableDownload()) {
            // 不可下载，说明文件正在传输或传输出错
            if (isInTransmitting()) {
                ToastUtil.showToast(R.string.message_list_item_in_transmitting, Toast.LENGTH_LONG);
            } else {
                ToastUtil.showToast(R.string.message_list_item_transmitting_error, Toast.LENGTH_LONG);
            }
            return true;
        }
        return false;
    }

    /**
     * 更新阅后即焚功能说明
     */
    protected void updateFuncDescription(MessageItem item) {
        TextView tv = getFuncDescriptionTv();
        if (tv != null) {
            if (item != null && item.isReadBurn()) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(WwUtil.getString(R.string.album_fire_after_read));
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the parent copy first, then puts the message's media data on the clipboard.
     */
    @Override
    protected void doCopy() {
        super.doCopy();

        ClipboardHelper.getInstance().copyMediaData(true, getMessageItem());
    }

    /**
     * Each entry is added only when its check passes, and the checks run in the order written
     * here. The dialog takes its titles from data and hands the clicked index back to
     * data.doOperation.
     */
    @Override
    protected void showMoreOperationList() {
        if (!canShowMoreOperation()) {
            return;
        }
        super.showMoreOperationList();

        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        final MessageItem messageItem = getMessageItem();
        if (canForward()) {
            data.put(WwUtil.getString(R.string.common_forward), new Runnable() {
                @Override
                public void run() {
                    doSingleForward();
                }
            });
        }
        if (isCanFavorite()) {
            data.put(WwUtil.getString(R.string.make_favorite), new Runnable() {
                @Override
                public void run() {
                    doFavorite();
                }
            });
        }
        // Consults CloudDiskEngine for eligibility and forwarding. It needs the context to be an
        // Activity because of the cast in the Runnable.
        if (canSaveToQyDisk()) {
            data.put(WwUtil.getString(R.string.cloud_disk_forward), new Runnable() {
                @Override
                public void run() {
                    CloudDiskEngine.getInstance().forwardToCloudDisk((Activity) getContext(), getMessageItem());
                }
            });
        }
        if (canRevoke()) {
            data.put(WwUtil.getString(R.string.revoke), new Runnable() {
                @Override
                public void run() {
                    doRevoke();
                }
            });
        }
        // canMark returns false for limited messages, GIFs or uncached thumbnails. Passing its
        // check opens the viewer directly in paint mode, without the cross-network check that
        // previewImage() runs.
        if (canMark()) {
            data.put(WwUtil.getString(R.string.album_preview_paint), new Runnable() {
                @Override
                public void run() {
                    previewImage(true);
                }
            });
        }
        // 阅后即焚消息不能多选
        if (messageItem != null && !messageItem.isReadBurn()) {
            data.put(WwUtil.getString(R.string.more_sel), new Runnable() {
                @Override
                public void run() {
                    notifySwitchEditMode(true);
                }
            });
        }
        // Consults QyDiskEngine. External conversations get an explanatory dialog instead of a
        // forward.
        if (canSaveToCloudDisk()) {
            data.put(WwUtil.getString(R.string.cloud_disk_forward_2), new Runnable() {
                @Override
                public void run() {
                    if (getConversationItem().isExternalConversation()) {
                        DialogUtil.showCommonDialog(getContext(), (String) null, WwUtil.getString(R.string.wechat_on_save_to_qy_disk_not_support), WwUtil.getString(R.string.common_sure), null, null);
                    } else {
                        QyDiskEngine.getInstance().forwardToCloudDisk((Activity) getContext(), getMessageItem());
                    }
                }
            });
        }
        if (canDelete()) {
            data.put(WwUtil.getString(R.string.delete), new Runnable() {
                @Override
                public void run() {
                    deleteMessage();
                }
            });
        }
        // The debug entry appears in debug builds or when the DEBUG_MODE setting is on.
        if (WwUtil.APP_DEBUG || WwSetting.DEBUG_MODE.get()) {
            data.put(WwUtil.getString(R.string.debug_info), new Runnable() {
                @Override
                public void run() {
                    showDebugInfo();
                }
            });
        }
        DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                data.doOperation(which);
            }
        });
    }

    /**
     * The viewer opens only from the callback, and only when the cross-network check reports no
     * limit. A limited message opens nothing here.
     */
    protected final void previewImage() {
        CrossNetworkLimitManager.getInstance().check(getContext(), getMessageItem(), 0, new ICrossNetworkLimitCallback() {
            @Override
            public void onResult(boolean isLimited, String limitTypes) {
                if (!isLimited) {
                    previewImage(false);
                }
            }
        });
    }

    /**
     * Builds the viewer intent from the bound conversation, message and sub-message ids.
     * extra_nav_to_edit tells the viewer whether to open straight into editing.
     */
    private void previewImage(boolean isPaintMode) {
        Intent showImageIntent = ShowImageController.obtainIntentByImageMsgId(mConversationId, mMessageId, 0, mMessageSubId, 1);
        showImageIntent.putExtra("file_contenttype", mContentType);
        showImageIntent.putExtra("popupAnimation", false);
        showImageIntent.putExtra("animate_type", 1);
        showImageIntent.putExtra("extra_nav_to_edit", isPaintMode);
        WwUtil.startActivitySafely(getContext(), showImageIntent);
    }

    protected final Drawable getDefaultMask() {
        return WwUtil.getDrawable(R.drawable.message_list_image_item_view_default_mask);
    }

    protected final Drawable getSendingMask() {
        return WwUtil.getDrawable(R.color.video_sending_mask);
    }

    /**
     * Returns the live object rather than a copy; it is meaningful only after setImageContent has
     * run.
     */
    protected final Point getScaledImageSize() {
        return mScaledImageSize;
    }

    /**
     * Subclasses return true to make onClick ignore all clicks, the parent's handling included.
     */
    protected boolean disableClick() {
        return false;
    }

    /**
     * Landscape images (height < width) are checked against the minimum height and then the
     * maximum width. All others, squares included, are checked against the minimum width and then
     * the maximum height. Images already within range keep their size. Afterwards both axes are
     * clamped on their own, so the aspect ratio can change: with a max width of 300 px, a scaled
     * width of 450 becomes 300 while the height stays as computed.
     */
    private void updateScaledImageSize() {
        if (mImageHeight < mImageWidth) {
            //横图
            if (mImageHeight < MIN_IMAGE_HEIGHT) {
                // Too short: scales up so the height reaches the minimum (the boolean false is
                // passed to the scaler).
                mScaledImageSize = ImageUtils.getScaledSize(mImageWidth, mImageHeight, MIN_IMAGE_HEIGHT, false);
            } else {
                if (mImageWidth > MAX_IMAGE_WIDTH) {
                    mScaledImageSize = ImageUtils.getScaledSize(mImageWidth, mImageHeight, MAX_IMAGE_WIDTH, true);
                } else {
                    mScaledImageSize.x = mImageWidth;
                    mScaledImageSize.y = mImageHeight;
                }
            }
        } else {
            //竖图
            if (mImageWidth < MIN_IMAGE_WIDTH) {
                // Same as the landscape case, but keyed on the width.
                mScaledImageSize = ImageUtils.getScaledSize(mImageWidth, mImageHeight, MIN_IMAGE_WIDTH, false);
            } else {
                if (mImageHeight > MAX_IMAGE_HEIGHT) {
                    mScaledImageSize = ImageUtils.getScaledSize(mImageWidth, mImageHeight, MAX_IMAGE_HEIGHT, true);
                } else {
                    mScaledImageSize.x = mImageWidth;
                    mScaledImageSize.y = mImageHeight;
                }
            }
        }
        // Clamping runs after the branch, so a result from the scaler that overshoots a bound is
        // still pulled back into range.
        mScaledImageSize.x = Math.max(mScaledImageSize.x, MIN_IMAGE_WIDTH);
        mScaledImageSize.x = Math.min(mScaledImageSize.x, MAX_IMAGE_WIDTH);

        mScaledImageSize.y = Math.max(mScaledImageSize.y, MIN_IMAGE_HEIGHT);
        mScaledImageSize.y = Math.min(mScaledImageSize.y, MAX_IMAGE_HEIGHT);
        WwLog.v(TAG, getClass().getSimpleName(), "getScaledImageSize", mScaledImageSize.x, mScaledImageSize.y);
    }

    /**
     * Empty hook that setImageContent calls last, once the fields and scaled size are set. It
     * receives the caller's original width and height, not the fallback values.
     */
    public void setImageContentSub(
            String imageUrl, int imageWidth, int imageHeight,
            long imageCapacity, long senderId,
            String fileId, String midThumbnail, String thumbnail,
            long fileEncryptSize, byte[] aesKey, byte[] fileEncryKey, byte[] fileRandomKey,
            byte[] fileSessionId, boolean encryptMessage, int fileState, byte[] md5, boolean isSaas) {
    }

    /**
     * Stores every file field and then derives the scaled size from the stored dimensions, so the
     * fields must be set before updateScaledImageSize runs.
     */
    public void setImageContent(
            String imageUrl, int imageWidth, int imageHeight,
            long imageCapacity, long senderId,
            String fileId, String midThumbnailFileId, String thumbnailFileId,
            long fileEncryptSize, byte[] aesKey, byte[] fileEncryKey, byte[] fileRandomKey,
            byte[] fileSessionId, boolean encryptMessage, int fileState,
            byte[] md5, boolean isSaas) {
        mImageCapacity = imageCapacity;
        mImageUrl = imageUrl;
        mSenderId = senderId;
        mFileId = fileId;
        mMidThumbnailFileId = midThumbnailFileId;
        mThumbnailFileId = thumbnailFileId;
        mAesKey = aesKey;
        mEncryptKey = fileEncryKey;
        mRandomKey = fileRandomKey;
        mSessionId = fileSessionId;
        mIsEncrypt = encryptMessage;
        mFileState = fileState;
        // The test is on the int product, so a zero on either side triggers the fallback. For
        // example, 0×480 is stored as MAX_IMAGE_WIDTH × MAX_IMAGE_WIDTH, a square that then passes
        // through the portrait branch.
        if (imageWidth * imageHeight == 0) {
            mImageHeight = mImageWidth = MAX_IMAGE_WIDTH;
        } else {
            mImageWidth = imageWidth;
            mImageHeight = imageHeight;
        }

        updateScaledImageSize();

        setImageContentSub(
                imageUrl, imageWidth, imageHeight,
                imageCapacity, senderId,
                fileId, midThumbnailFileId, thumbnailFileId,
                fileEncryptSize, aesKey, fileEncryKey, fileRandomKey,
                fileSessionId, encryptMessage, fileState, md5, isSaas);
    }

    /**
     * Package-private state set in setImageContent. mFileState drives enableDownload and
     * isInTransmitting, and mThumbnailFileId drives the cache lookup in canMark.
     */
    int mFileState;
    String mFileId;
    String mThumbnailFileId;
    String mMidThumbnailFileId;
    byte[] mAesKey;
    byte[] mEncryptKey;
    byte[] mRandomKey;
    byte[] mSessionId;
    boolean mIsEncrypt;

    /**
     * Always clears the loading state first. On success it also dispatches an expression-update
     * event to the app's event center.
     */
    @Override
    public void onEmojiItemCollected(boolean isSuccess, int results, EmojiInfo emojiInfo) {
        setLoading(false);
        if (isSuccess) {
            ToastUtil.showImageToast(R.string.collect_custom_result_suc);
            WwUtil.getEventCenter().dispatchEvent("event_topic_expression_update", 100, 0, 0, null);
        } else {
            ToastUtil.showImageToast(WwUtil.getString(R.string.collect_custom_result_fail), com.tencent.R.drawable.icon_fail);
        }
    }

    @Override
    protected boolean hasCustomSendState() {
        return true;
    }

    /**
     * What 100 means is not shown here. For that value this class clears loading and shows the
     * collect-failure toast; every other value goes to the parent.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case 100:
                handled = true;
                setLoading(false);
                ToastUtil.showImageToast(WwUtil.getString(R.string.collect_custom_result_fail), com.tencent.R.drawable.icon_fail);
                break;
        }
        return handled || super.handleMessage(msg);
    }

    /**
     * The parent's update runs first. The item must not be null, since its file content is read
     * right away.
     */
    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem item) {
        super.updateDataItem(conversationItem, item);
        // When fileState is non-zero, the full and mid-size file ids are blanked, but the small
        // thumbnail id is still passed on.
        boolean enable = item.getFileContent().fileState == 0;

        String fileId = enable ? item.getFileId() : "";
        String fileIdMidThumbnail = enable ? item.getmMidThumbnailFileId() : "";
        String fileIdThumbnail = item.getmThumbnailFileId();

        // getPicSize can be overridden; for example, subclasses can use getWechatPicSize.
        Point point = getPicSize(item);
        setImageContent(item.getFileUrl(), point.x, point.y,
                item.getFileSize(), item.getSenderId(),
                fileId, fileIdMidThumbnail, fileIdThumbnail,
                item.getFileEncryptSize(),
                item.getmAesKey(),
                item.getFileEncryptKey(), item.getFileRandomKey(), item.getFileSessionId(), item.isEncryptMessage(),
                item.getFileContent().fileState, item.getMd5(), item.getMessage().isSaasMessage());
        // 阅后即焚消息，更新功能说明文案
        updateFuncDescription(item);

        updateMessageStatus(item);
    }

    /**
     * A null item yields (0,0), which setImageContent then replaces with the square fallback.
     */
    protected Point getPicSize(MessageItem item) {
        Point point = new Point();
        if (item != null) {
            point.set(item.getPicWidth(), item.getPicHeight());
        }
        return point;
    }

    /**
     * Picks the image source by content type, in this order: file-id pictures, P2P images,
     * WechatImageMessageItem, then the plain file URL. Null arguments do nothing.
     */
    public static void setImageContent(PhotoImageView v, MessageItem mi) {
        if (v == null || mi == null) {
            return;
        }
        if (MessageItem.isFileIdModePic(mi.getContentType())) {
            // FTN pictures load the small thumbnail id with a null AES key and flag 0; other
            // file-id pictures load the full file id with the AES key and flag 1.
            if (MessageItem.isFtnPic(mi.getContentType())) {
                WwLog.i(TAG, "setImageContent 431", mi.getId(), "getmThumbnailFileId", mi.getmThumbnailFileId(), "getFileEncryptKey", mi.getFileEncryptKey()
                        , "getFileRandomKey", mi.getFileRandomKey(), "getFileSessionId", mi.getFileSessionId());
                v.setImageByFileId(R.drawable.default_pic, mi.getmThumbnailFileId(), mi.getFileEncryptSize(), null, 0, mi.getFileEncryptKey(), mi.getFileRandomKey(), mi.getFileSessionId(), mi.getMd5(), mi.getMessage().isSaasMessage());
            } else {
                WwLog.i(TAG, "setImageContent 440", mi.getId(), "getFileId", mi.getFileId(), "getmAesKey", mi.getmAesKey(), "getFileEncryptKey", mi.getFileEncryptKey()
                        , "getFileRandomKey", mi.getFileRandomKey(), "getFileSessionId", mi.getFileSessionId());
                v.setImageByFileId(R.drawable.default_pic, mi.getFileId(), mi.getFileEncryptSize(), mi.getmAesKey(), 1, mi.getFileEncryptKey(), mi.getFileRandomKey(), mi.getFileSessionId(), mi.getMd5(), mi.getMessage().isSaasMessage());
            }
        } else if (MessageItem.isP2PImage(mi.getContentType())) {
            WwLog.i(TAG, "setImageContent 452", mi.getId());
            // P2P images show only a fixed placeholder, with an empty URL.
            v.setImage("", R.drawable.ic_imagetransfer_l);
        } else if (mi instanceof WechatImageMessageItem) {
            setWechatContent(v, (WechatImageMessageItem) mi);
        } else {
            WwLog.i(TAG, "setImageContent 456", mi.getId(), "getFileUrl", mi.getFileUrl());
            v.setImage(mi.getFileUrl(), R.drawable.default_pic);
        }
    }

    private void updateMessageStatus(MessageItem item) {
        item.isReadBurn();
    }

    /**
     * Loads the low-definition CDN picture, passing the MD5 string's bytes and the message's auth
     * and AES keys. Null arguments do nothing.
     */
    public static void setWechatContent(PhotoImageView v, WechatImageMessageItem message) {
        if (v == null || message == null) {
            return;
        }
        v.setImage(message.getWechatCdnLdPicUrl(), R.drawable.default_pic_left_padding_with_bg, false, true, message.getWechatCdnLdPicMd5().getBytes(),
                message.getWechatAuthKey(), message.getWechatCdnLdPicAeskey());
    }

    /**
     * Cross-network-limited videos show the limited drawable with no URL. Otherwise it loads the
     * preview with auth and AES keys converted from UTF-8 bytes.
     */
    public static void setWechatContent(PhotoImageView v, WechatVideoMessageItem mi) {
        if (v == null || mi == null) {
            return;
        }
        if (mi.isCrossNetworkLimited()) {
            v.setImage(null, R.drawable.ic_cross_network_limited);
        } else {
            v.setImage(mi.getPreviewUrl(), R.drawable.default_pic, true, true,
                    mi.getPreviewMd5().getBytes(), StringUtil.getStringFromUTF8Chars(mi.getWechatAuthKey()), StringUtil.getStringFromUTF8Chars(mi.getPreviewImgAesKey()));
        }
    }


    /**
     * Shows one of three bottom-bar states. If the source app has an icon URL, the icon loads
     * asynchronously with the app name. If the app id matches one fixed id, a built-in icon and
     * text are shown. Otherwise the bar is hidden.
     */
    @Override
    public void setSourceApp(WwMessage.ExtraSourceApp sourceApp, long deviceId) {
        WwLog.v(TAG, "setSourceApp", sourceApp, "deviceInfo", deviceId);

        // Stays empty when sourceApp is null, so the fixed-id comparison fails and the bar is
        // hidden.
        String appId = "";
        if (sourceApp != null) {
            appId = sourceApp.appid;
        }
        // Captured so the load callback can tell whether this row has been rebound to another
        // message since the request began.
        long mesId = this.mMessageId;
        // The load starts only if ViewUtil.setViewVisibility reports success for showing the bar.
        if (sourceApp != null && !TextUtils.isEmpty(sourceApp.iconurl) && ViewUtil.setViewVisibility(getBottomBar(), true)) {
            GlideImgLoader.buildRequest(getContext(), sourceApp.iconurl, -1, 3, new NotHandleLoadFailedListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // A late result for a message the row no longer shows is dropped, which keeps
                    // another message's app icon out of the reused row.
                    if (mesId == mMessageId && resource != null) {
                        ConfigurableTextViewHelper.setImage(getBottomBar(), resource, 0, true);
                        ConfigurableTextViewHelper.setText(getBottomBar(), sourceApp.name);
                    }
                    // Returning false leaves the normal Glide target handling in place.
                    return false;
                }
            }).submit();
        } else if (TextUtils.equals(appId, "wwkaa3f93de1bf64287") && ViewUtil.setViewVisibility(getBottomBar(), true)) {
            getBottomBar().setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_list_item_bottom_bar_wechat_icon, 0, 0, 0);
            getBottomBar().setText(R.string.message_list_item_from_wechat);
        } else {
            ViewUtil.setViewGone(getBottomBar());
        }
    }

    /**
     * Looked up on first call and hidden right away, so the bar shows only when setSourceApp turns
     * it on.
     */
    private TextView getBottomBar() {
        if (mBottomBar == null) {
            mBottomBar = (TextView) contentView().findViewById(R.id.message_list_file_item_bottom_bar_text_view);
            mBottomBar.setVisibility(View.GONE);
        }
        return mBottomBar;
    }

    /**
     * The picture view, looked up by the subclasses' getPictureView on first use.
     */
    protected PhotoImageView mPictureIV = null;

    /**
     * Subclasses return the PhotoImageView that shows the picture; mPictureIV is available to
     * cache it.
     */
    protected abstract PhotoImageView getPictureView();


    /**
     * Also overwrites mImageUrl as a side effect: first with the Glide cache path for the
     * thumbnail, then with the path returned by WwCrypto.decryptAndUpdateEntry.
     */
    private boolean canMark() {
        if (isMessageCrossNetworkLimited()) {
            return false;
        }
        // No cached thumbnail means nothing to edit, so marking is not offered.
        mImageUrl = GlideImgLoader.getPathFromGlideCacheByFileId(mThumbnailFileId);
        if (StringUtil.isNullOrEmpty(mImageUrl)) {
            return false;
        }
        mImageUrl = WwCrypto.decryptAndUpdateEntry(FileUtil.getImageCacheDir(), FileUtil.getFileName(mImageUrl), mImageUrl);
        String type = ImageUtils.getImageFileTypeFormPath(mImageUrl);
        // The type comes from the file at the path, not from the message, so a cached GIF is
        // excluded even if the message type says otherwise.
        if ("gif".equalsIgnoreCase(type)) {
            return false;
        }
        return true;
    }

    protected TextView mFuncDescriptionTv;

    /**
     * CloudDiskEngine decides eligibility from the content type alone; cross-network-limited
     * messages are always excluded.
     */
    protected boolean canSaveToQyDisk() {
        return CloudDiskEngine.getInstance().isCanForwardToCloudDisk(getContentTypeSafely()) && !isMessageCrossNetworkLimited();
    }

    /**
     * QyDiskEngine decides eligibility from the whole message item.
     */
    protected boolean canSaveToCloudDisk() {
        return QyDiskEngine.getInstance().isCanForwardToCloudDisk(getMessageItem()) && !isMessageCrossNetworkLimited();
    }

    /**
     * Returns the class name, the item's toString and its file fields, with byte arrays as hex.
     * With no bound item it returns an empty string.
     */
    @NotNull
    @Override
    protected String getDebugInfo() {
        final MessageItem messageItem = getMessageItem();
        if (messageItem != null) {
            String fileId = messageItem.getFileId();
            String midThumbnailFileId = messageItem.getmMidThumbnailFileId();
            String thumbnailFileId = messageItem.getmThumbnailFileId();

            return this.getClass().getSimpleName() + StringUtil.getLineSeparator() + messageItem.toString() +
                    StringUtil.formatArguments(
                            "FileUrl", messageItem.getFileUrl(),
                            "PicWidth", messageItem.getPicWidth(),
                            "PicHeight", messageItem.getPicHeight(),
                            "FileSize", messageItem.getFileSize(),
                            "fileId", fileId,
                            "midThumbnailFileId", midThumbnailFileId,
                            "thumbnailFileId", thumbnailFileId,
                            "mContentType", mContentType,
                            "FileEncryptSize", messageItem.getFileEncryptSize(),
                            "AesKey", Hash.bytesToHexString(messageItem.getmAesKey()),
                            "FileEncryptKey", Hash.bytesToHexString(messageItem.getFileEncryptKey()),
                            "FileRandomKey", Hash.bytesToHexString(messageItem.getFileRandomKey()),
                            "FileSessionId", Hash.bytesToHexString(messageItem.getFileSessionId()),
                            "EncryptMessage", messageItem.isEncryptMessage());
        }
        return "";
    }

    /**
     * Non-WechatImageMessageItem items return (0,0). The low-definition CDN size takes priority,
     * then the middle-picture size, then the item's own size.
     */
    protected static Point getWechatPicSize(MessageItem item) {
        Point point = new Point();
        if (item instanceof WechatImageMessageItem) {
            WechatImageMessageItem wmi = (WechatImageMessageItem) WwUtil.castTo(item);
            if (wmi.getWechatCdnLdPicWidth() > 0 && wmi.getWechatCdnLdPicHeight() > 0) {
                point.set(wmi.getWechatCdnLdPicWidth(), wmi.getWechatCdnLdPicHeight());
                // The compound multiply truncates to int: a width of 120 at density 3.0 becomes
                // 720.
                point.x *= 2.0f * WwUtil.getDesity();
                point.y *= 2.0f * WwUtil.getDesity();
            } else if (wmi.getWechatMiddlePicWH().x > 0 && wmi.getWechatMiddlePicWH().y > 0) {
                point.set(wmi.getWechatMiddlePicWH().x, wmi.getWechatMiddlePicWH().y);
            } else {
                point.set(item.getPicWidth(), item.getPicHeight());
            }
        }
        return point;
    }

    /**
     * For items other than WechatImageMessageItem, returns a new ResourceKey with no fields set.
     */
    protected final ResourceKey buildWechatForwardResourceKey() {
        ResourceKey resourceKey = new ResourceKey();
        MessageItem item = getMessageItem();
        if (item instanceof WechatImageMessageItem) {
            item = (MessageItem) WwUtil.castTo(item);
            resourceKey.mMessageType = item.getContentType();
            resourceKey.mValue = ((WechatImageMessageItem) item).getWechatCdnLdPicUrl();
            resourceKey.mAesKey = ((WechatImageMessageItem) item).getWechatCdnLdPicAeskey();
            resourceKey.mAuthKey = ((WechatImageMessageItem) item).getWechatAuthKey().getBytes();
            resourceKey.mSize = ((WechatImageMessageItem) item).getWechatCdnLdPicSize();
            resourceKey.mMd5 = ((WechatImageMessageItem) item).getWechatCdnLdPicMd5().getBytes();
        }
        return resourceKey;
    }

    /**
     * disableClick is checked before the parent, so it blocks the parent's click handling too.
     */
    @Override
    public void onClick(View v) {
        if (disableClick()) {
            return;
        }
        super.onClick(v);

        onClickInternal(v);
    }

    /**
     * Only the picture view opens the preview; subclasses can override to handle other ids.
     */
    protected void onClickInternal(View v) {
        int id = v.getId();
        if (id == R.id.picture_view) {
            previewImage();
        }
    }
}
