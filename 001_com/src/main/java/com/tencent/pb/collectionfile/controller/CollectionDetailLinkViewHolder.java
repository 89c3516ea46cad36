/*
 * Renders a link entry of a collection detail list, either as a web link card or, for content type
 * 78, as a card built from a WeAppMessage. refreshData reads the LinkMessage extension into
 * linkMsg, fills title, description and thumbnail, and records isWxaApp for the tap handler. A tap
 * first tries the journal detail screen, then the app launcher for a WeAppMessage card, and
 * otherwise opens the link in a web page. The parsed WeAppMessage is cached in mWeAppMessage,
 * which each bind clears.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.enterprise.worklog.controller.LogDetailActivity;
import com.tencent.wework.enterprise.worklog.controller.WorkLogStatic;
import com.tencent.wework.msg.model.LinkMessageUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class CollectionDetailLinkViewHolder extends CollectionFavoriteDetailViewHolderBase
{
    private String TAG = "CollectionDetailLinkViewHolder";
    private TextView mTitle = null;
    private TextView mDescription = null;
    private PhotoImageView mPhoto = null;

    /**
     * Null when the bound message has no link extension; refreshData then leaves the views
     * untouched and taps do nothing.
     */
    private WwRichmessage.LinkMessage linkMsg = null;

    private boolean isWxaApp = false;

    /**
     * Cache that getWeAppMessage fills lazily and that refreshData clears at the start of every
     * bind.
     */
    private WwRichmessage.WeAppMessage mWeAppMessage = null;

    public CollectionDetailLinkViewHolder(Context context, int type, RelativeLayout view)
    {
        super(context, type, view);

        initView(type);
    }

    /**
     * Hides every view; refreshData makes them visible again only when a link message is present.
     */
    @Override
    public void reset()
    {
        mTitle.setText(null);
        mTitle.setVisibility(View.GONE);

        mDescription.setText(null);
        mDescription.setVisibility(View.GONE);

        mPhoto.setVisibility(View.GONE);
    }

    @Override
    protected View initView(int convType)
    {
        View view = super.initView(convType);

        if (mChildrenContainer != null) {
            mChildrenContainer.setBackgroundResource(R.drawable.collection_detail_item_background_color);
            mTitle = (TextView) mChildrenContainer.findViewById(com.tencent.R.id.title);
            mDescription = (TextView) mChildrenContainer.findViewById(R.id.description);
            mPhoto = (PhotoImageView) mChildrenContainer.findViewById(R.id.photo_logo);
            mChildrenContainer.setTag(this);

            mChildrenContainer.setOnClickListener(mOnClicklistener);
            mChildrenContainer.setOnLongClickListener(this);
        }

        return view;
    }

    @Override
    public void refreshData(Object dataItem) {
        super.refreshData(dataItem);

        final WwRichmessage.ForwardMessage msg = (WwRichmessage.ForwardMessage) dataItem;
        // 链接信息类型
        linkMsg = msg.getExtension(WwRichmessage.lINKMESSAGE);
        // Cleared first so a recycled holder never shows the card parsed for its previous item.
        mWeAppMessage = null;
        if (linkMsg != null) {
            mPhoto.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            // Card path: the description is a fixed string resource and the image is aligned to
            // the start. The title comes from the parsed card only when parsing returned one.
            if (msg.contenttype == 78) {
                mDescription.setText(WwUtil.getString(R.string.app_brand_default_name_with_brackets));
                isWxaApp = true;

                mPhoto.setScaleType(ImageView.ScaleType.FIT_START);
                final WwRichmessage.WeAppMessage wam = getWeAppMessage();
                displayCardImage(mPhoto, wam);
                if (wam != null) {
                    mTitle.setText(wam.title);
                }
            } else {
                isWxaApp = false;
                final String imgUrl = StringUtil.getStringFromUTF8ByteString(linkMsg.imageUrl);
                // An empty image url starts no load, so the view keeps its current drawable.
                if (!TextUtils.isEmpty(imgUrl)) {
                    mPhoto.setImage(imgUrl, R.drawable.favorite_web_detail_default_pic, true);
                }
                mTitle.setText(StringUtil.getStringFromUTF8ByteString(linkMsg.title));
                mDescription.setText(StringUtil.getStringFromUTF8ByteString(linkMsg.description));
            }
            mDescription.setVisibility(View.VISIBLE);

            mChildrenContainer.setOnClickListener(mOnClicklistener);
            mChildrenContainer.setOnLongClickListener(this);
        }
    }


    /**
     * Loads the thumbnail of a WeApp card into the image view.
     * @param imgView target view
     * @param waMsg WeApp message holding the thumbnail url or file id
     */
    public static void displayCardImage(final ImageView imgView, WwRichmessage.WeAppMessage waMsg) {

        // Each guard below returns without touching the view: no view, no message, or neither a
        // thumbnail url nor a file id.
        if(imgView == null){
            return;
        }

        if(waMsg == null){
            return;
        }

        if(TextUtils.isEmpty(waMsg.thumbUrl) && TextUtils.isEmpty(waMsg.thumbFileId)){
            return;
        }

        Context context = imgView.getContext();

        // load from the local file if it exists
        if(FileUtil.isLocalPath(waMsg.thumbUrl) && FileUtil.isFileExist(waMsg.thumbUrl)){
            WwImgLoaderManager.getInstance().loadSdPath(context, waMsg.thumbUrl, imgView);
            return;
        }

        // Order of sources: an existing local file wins, then the url, then the file id with its
        // size and AES key. A thumbUrl that is a local path to a deleted file is not empty, so it
        // still goes to loadImage as a url.
        if(!TextUtils.isEmpty(waMsg.thumbUrl)){
            WwImgLoaderManager.getInstance().loadImage(context, waMsg.thumbUrl,
                    -1, 3, imgView, null);
        }else if(!TextUtils.isEmpty(waMsg.thumbFileId)){
            ImageFileId imageFileId = new ImageFileId(waMsg.thumbFileId, waMsg.thumbSize, waMsg.thumbAESKey, null, null,
                    null, null, 3, false);
            WwImgLoaderManager.getInstance().loadImage(context, imageFileId, R.drawable.default_pic, imgView, null);
        }
    }

    private View.OnClickListener mOnClicklistener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A journal link opens its detail screen and stops there only if that start reports
            // success. A WeAppMessage card parses the message again here instead of using the
            // cache and launches through IAppBrandLauncher, ending the tap even if the launch
            // throws. Anything else, including a card that fails to parse, falls through to the
            // web page.
            if (linkMsg != null) {
                if (WorkLogStatic.isJournalLinkMessage(linkMsg)) {
                    if (LogDetailActivity.startLogDetailActivity(
                            WorkLogStatic.getJournalEntryFromLinkMsg(linkMsg), true)) {
                        return;
                    }
                }
                if (isWxaApp) {
                    WwRichmessage.WeAppMessage appMsg = LinkMessageUtil.getWeAppMessage(linkMsg);
                    if (appMsg != null) {
                        try {
                            IAppBrandLauncher.get().obtain(appMsg.username, appMsg.appid).pkgType(appMsg.pkginfoType)
                                    .enterPath(appMsg.pagepath)
                                    .visitScene(1096)
                                    .fromScene(IdKey_78503230.FromScene.WXCODE)
                                    .observeOn(new FutureCallback() {
                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            // Launch failures are only logged with their code.
                                            Log.i(TAG, "jump to wework program error", i);
                                        }
                                    }).launch(getActivity());
                        } catch (Exception e) {
                        }
                        return;
                    }
                }

                String title = StringUtil.getStringFromUTF8ByteString(linkMsg.title);
                String linkUrl = StringUtil.getStringFromUTF8ByteString(linkMsg.linkUrl);
                String imgUrl = StringUtil.getStringFromUTF8ByteString(linkMsg.imageUrl);
                JsWebActivity.startWebActivityForAuth(mContext, title, linkUrl, imgUrl, true, null);
            }
        }
    };

    @Override
    public int getType() {
        return 13;
    }

    @Override
    protected MessageItem buildMessageItem() {
        // The content type comes from the base class's mForwardMessageItem rather than the message
        // cast in refreshData.
        final MessageItem temp = MessageItem.buildTemp(mForwardMessageItem.contenttype, linkMsg);

        temp.setConversationId(mConvId);
        temp.setSenderId(getForwardSendId());

        return temp;
    }

    @Override
    protected void onCopy() {
        // Copy puts the raw link url on the clipboard, not the title or description.
        final String url =  StringUtil.getStringFromUTF8ByteString(linkMsg.linkUrl);
        WwUtil.clipboardCopy("message_content", url);
    }

    /**
     * Parses only on first use after a bind. A null result is not cached, so the next call parses
     * again.
     */
    private WwRichmessage.WeAppMessage getWeAppMessage() {
        if (mWeAppMessage != null) {
            return mWeAppMessage;
        }
        mWeAppMessage = LinkMessageUtil.getWeAppMessage(linkMsg);
        return mWeAppMessage;
    }

    private String getFailsafeUrl() {
        try {
            return TextUtil.newUTF8String(linkMsg.linkUrl);
        } catch (Exception e) {
        }
        return "";
    }

}
