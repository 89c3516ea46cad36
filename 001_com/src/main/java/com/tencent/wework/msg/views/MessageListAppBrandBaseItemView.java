/*
 * Renders a chat message that carries a mini-program card, and opens that mini program when the
 * card is tapped. updateDataItem stores the message's link message, parses its WeAppMessage
 * through getWeAppMessage, and then calls the subclass's render. render fills the views through
 * the renderTitle, renderDesc, renderScreenshot and renderBottomBar helpers. The parsed
 * WeAppMessage is kept until a different link message object is bound. A long press shows a list
 * of message actions, while a tap launches the mini program with the link URL as the fallback.
 * Thumbnails fetched by file id are saved under a screenshots cache directory, and their local
 * path is written back into the message.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.mm.api.AppBrandVisitScene;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.mm.plugin.appbrand.config.WebUrlFutureCallback;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.LinkMessageUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.json.JSONObject;

abstract public class MessageListAppBrandBaseItemView extends MessageListCommonItemView {
    private static final String TAG = "MessageListAppBrandBaseItemView";

    protected ImageView iconView;
    protected TextView titleView;
    protected TextView descView;
    protected ImageView screenshotView;
    protected MessageListItemViewBottomBar bottomBar;

    /**
     * Link message of the bound item; updateDataItem compares it by reference to decide whether
     * mWeAppMessage is stale.
     */
    private WwRichmessage.LinkMessage mLinkMessage;
    /**
     * Parsed from mLinkMessage on first use; it stays null, and parsing is retried, while
     * LinkMessageUtil returns null.
     */
    private WwRichmessage.WeAppMessage mWeAppMessage;
    private SoftReference<Bitmap> mBitmapCache;
    private final BitmapKey lastBitmapKey = new BitmapKey(0, "");
    //是否是微信外部小程序消息
    private boolean isOutFriendWxa = false;
    /**
     * Copied from the bound message on every update and passed into ImageFileId when a thumbnail
     * is loaded by file id.
     */
    private boolean mIsSaasMessage = false;

    public MessageListAppBrandBaseItemView(Context context) {
        super(context);
    }

    @Override
    public void updateDataItem(ConversationItem conversationItemData, MessageItem messageItem) {
        super.updateDataItem(conversationItemData, messageItem);

        mIsSaasMessage = messageItem.getMessage().isSaasMessage();

        final WwRichmessage.LinkMessage linkMessage = messageItem.getLinkMessage();
        // Reference comparison: rebinding the same LinkMessage object keeps the parsed
        // WeAppMessage, and any other object clears it so getWeAppMessage parses afresh.
        if (mLinkMessage != linkMessage) {
            mWeAppMessage = null;
            mBitmapCache = null;
            mLinkMessage = linkMessage;
        }

        long userid = messageItem.getMessageInfo().sender;
        // Looks up the sender with scene value 10. The callback sets isOutFriendWxa only when
        // errCode is 0 and the first returned user is an outside friend that is not a Weixin xid
        // user.
        UserManager.getUserByIdWithScene(new long[]{userid}, 10, 0, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                if (errCode == 0) {
                    if (users != null && users.length > 0 && users[0].isOutFriend() && !users[0].isWeixinXidUser()) {
                        isOutFriendWxa = true;
                    }
                }
            }
        });

        // Fills the WeAppMessage cache before render, so the render helpers all read the same
        // parsed object.
        getWeAppMessage();
        render();
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    abstract protected void render();

    /**
     * Builds the action list in display order: forward, then revoke when canRevoke allows it, then
     * multi-select, then delete, and finally an appid entry only while the AppBrandShowRecnetList
     * config flag is on. The tapped row index is handed back to data.doOperation, which runs the
     * matching Runnable. Returns true once the dialog is shown.
     */
    @Override
    protected boolean onItemLongClick() {
        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();

        data.put(WwUtil.getString(R.string.forward), new Runnable() {
            @Override
            public void run() {
                doSingleForward();
            }
        });

        if (canRevoke()) {
            data.put(WwUtil.getString(R.string.revoke), new Runnable() {
                @Override
                public void run() {
                    doRevoke();
                }
            });
        }

        data.put(WwUtil.getString(R.string.more_sel), new Runnable() {
            @Override
            public void run() {
                notifySwitchEditMode(true);
            }
        });

        data.put(WwUtil.getString(R.string.delete), new Runnable() {
            @Override
            public void run() {
                deleteMessage();
            }
        });

        if (WwConfig.AppBrandShowRecnetList.value_bool()) {
            data.put("appid", new Runnable() {
                @Override
                public void run() {
                    debugCopyAppId();
                }
            });
        }

        DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                data.doOperation(which);
            }
        });
        return true;
    }

    /**
     * Copies the mini program's appId and appName to the clipboard as JSON indented by three
     * spaces. Does nothing when no WeAppMessage can be parsed, and any JSON or clipboard exception
     * is swallowed.
     */
    private void debugCopyAppId() {
        WwRichmessage.WeAppMessage weAppMessage = getWeAppMessage();
        if (weAppMessage == null) {
            return;
        }
        try {
            final JSONObject o = new JSONObject();
            o.put("appId", weAppMessage.appid);
            o.put("appName", weAppMessage.appName);
            WwUtil.clipboardCopy("dump", o.toString(3));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onItemClick() {
        doOpenWxa();
    }

    /**
     * Does nothing when the link message yields no WeAppMessage.
     */
    private void doOpenWxa() {
        final WwRichmessage.WeAppMessage weAppMessage = getWeAppMessage();
        if (weAppMessage != null) {
            String pagePath = weAppMessage.pagepath;
            // For this one appid the conversation's remote id is appended as an esid parameter,
            // e.g. "pages/index?a=1" becomes "pages/index?a=1&esid=" followed by
            // mConversationRemoteId.
            if ("wx38ef1c0db63028eb".equals(weAppMessage.appid)) {
                pagePath += "&esid=" + mConversationRemoteId;
            }
            try {
                // 1007 for a single conversation, 1008 otherwise. This value is combined with
                // whether the path is the app's home page to form the visit scene.
                final int callFrom = ConversationEngine.getInstance().isSingleConversation(mConversationId) ? 1007 : 1008;
                // The link message URL is passed along as the failsafe. Any exception while
                // launching is logged, so a failed tap leaves a trace.
                IAppBrandLauncher.get().obtain(weAppMessage.username, weAppMessage.appid)
                        .enterPath(pagePath)
                        .pkgType(weAppMessage.pkginfoType)
                        .version(weAppMessage.version)
                        .fromScene(IdKey_78503230.FromScene.CONVERSATION)
                        .visitScene(AppBrandVisitScene.transformScene(LinkMessageUtil.isHomePage(weAppMessage.appid, weAppMessage.pagepath), callFrom))
                        .observeOn(new WebUrlFutureCallback(getActivity(), getFailsafeUrl()))
                        .launch(getActivity());

            } catch (Exception e) {
                Log.w(TAG, "launch mini program failed", e);
            }
        }
    }

    /**
     * Returns the link message's URL decoded as UTF-8. If anything throws, for example when no
     * link message is bound, it returns an empty string.
     */
    private String getFailsafeUrl() {
        try {
            final WwRichmessage.LinkMessage linkMessage = getLinkMessage();
            return TextUtil.newUTF8String(linkMessage.linkUrl);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sets the app icon, with item_icon_app_brand as the default, and the app name. A null view is
     * skipped, and nothing changes when no WeAppMessage is available.
     */
    protected void renderTitle(ImageView iconIv, TextView titleTv) {
        final WwRichmessage.WeAppMessage weAppMessage = getWeAppMessage();
        if (weAppMessage == null) {
            return;
        }
        if (iconIv != null) {
            WwImgLoaderManager.getInstance().loadImage(getContext(), weAppMessage.weappIconUrl, R.drawable.item_icon_app_brand, false, iconIv, null);
        }
        if (titleTv != null) {
            titleTv.setText(weAppMessage.appName);
        }
    }

    /**
     * Shows the card title and hides the view when the title is null, empty or only whitespace.
     */
    protected void renderDesc(TextView descTv) {
        if (descTv == null) {
            return;
        }
        final WwRichmessage.WeAppMessage weAppMessage = getWeAppMessage();
        if (weAppMessage == null) {
            return;
        }
        final String title = weAppMessage.title;
        descTv.setText(title);
        descTv.setVisibility(TextUtil.isNullOrEmptyWithTrim(title) ? View.GONE : View.VISIBLE);
    }

    protected void renderScreenshot(ImageView screenshotIv) {
        displayCardImage(screenshotIv, getWeAppMessage());
    }

    /**
     * Picks the thumbnail source in a fixed order: an existing local file at thumbUrl, then
     * thumbUrl as an address for loadImage, then a download by thumbFileId. Example: thumbUrl is a
     * local path whose file was deleted. The first test fails, but thumbUrl is non-empty, so the
     * second branch passes it to loadImage.
     */
    protected void displayCardImage(ImageView imageView, final WwRichmessage.WeAppMessage appBrandMessage) {

        if (imageView == null) {
            return;
        }
        if (appBrandMessage == null) {
            return;
        }
        // With neither source present, the default picture is shown and no load starts.
        if (TextUtils.isEmpty(appBrandMessage.thumbUrl) && TextUtils.isEmpty(appBrandMessage.thumbFileId)) {
            imageView.setImageResource(R.drawable.default_pic);
            return;
        }

        final Context context = imageView.getContext();
        if (FileUtil.isLocalPath(appBrandMessage.thumbUrl) && FileUtil.isFileExist(appBrandMessage.thumbUrl)) {
            WwImgLoaderManager.getInstance().loadSdPath(context, appBrandMessage.thumbUrl, imageView);
        } else if (!TextUtils.isEmpty(appBrandMessage.thumbUrl)) {
            WwImgLoaderManager.getInstance().loadImage(context, appBrandMessage.thumbUrl, -1, 3, imageView, null);
        } else if (!TextUtils.isEmpty(appBrandMessage.thumbFileId)) {
            // The download key combines the thumb's id, size, AES key and MD5 bytes with the SaaS
            // flag of the bound message.
            final ImageFileId imageFileId = new ImageFileId(appBrandMessage.thumbFileId, appBrandMessage.thumbSize, appBrandMessage.thumbAESKey, null, null, null, appBrandMessage.thumbMD5.getBytes(), 3, mIsSaasMessage);
            WwImgLoaderManager.getInstance().loadImage(context, imageFileId, R.drawable.default_pic, new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                // Returning true marks the result as consumed under Glide's listener contract,
                // which is why the bitmap is set on imageView here by hand before it is cached to
                // disk.
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    imageView.setImageBitmap(resource);
                    saveThumb(resource, appBrandMessage);
                    return true;
                }
            });

        }

    }

    /**
     * Writes the bitmap into the screenshots cache under its MD5 name unless a file already exists
     * there. It then points thumbUrl at that file, so a later render can take the local-file
     * branch of displayCardImage. Both the write and the thumbUrl change are skipped when the path
     * resolves outside the cache directory.
     */
    private void saveThumb(Bitmap b, WwRichmessage.WeAppMessage appBrandMessage) {
        String dir = FileUtil.getRootSubDirPath("imagecache/screenshots");
        String p = dir + appBrandMessage.thumbMD5;
        if (!isInsideDir(dir, p)) {
            return;
        }
        if (!FileUtil.isFileExist(p))
            FileUtil.saveBitmap(b, p);
        appBrandMessage.thumbUrl = p;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. A
     * separator is appended before the prefix test: with base /x/screenshots, the path
     * /x/screenshots2/a is rejected even though it shares the string prefix, and the base itself
     * is rejected too. An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            final String base = new File(dir).getCanonicalPath();
            final String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Shows the mini-program logo and entrance label; a null bar is ignored.
     */
    protected void renderBottomBar(MessageListItemViewBottomBar bottomBar) {
        if (bottomBar == null) {
            return;
        }
        bottomBar.setContent(R.drawable.ic_app_brand_we_app_logo_share_center_inside, WwUtil.getString(R.string.app_brand_entrance));
    }


    /**
     * Local id of the bound message, or 0 when no message item is bound.
     */
    private long messageId() {
        if (getMessageItem() == null) {
            return 0;
        }
        return getMessageItem().getLocalId();
    }

    protected WwRichmessage.LinkMessage getLinkMessage() {
        return mLinkMessage;
    }

    /**
     * Parses lazily; a null result is not cached, so the parse runs again on the next call.
     */
    private WwRichmessage.WeAppMessage getWeAppMessage() {
        if (mWeAppMessage != null) {
            return mWeAppMessage;
        }
        mWeAppMessage = LinkMessageUtil.getWeAppMessage(getLinkMessage());
        return mWeAppMessage;
    }

    /**
     * Holds a message id together with an image URL.
     */
    static class BitmapKey {
        public long msgid;
        public String imgurl;

        public BitmapKey(long msgid, String imgurl) {
            this.msgid = msgid;
            this.imgurl = imgurl;
        }
    }
}
