/*
 * Builds the outer row of a favorite detail list: the avatar, sender name, send time, dividers and
 * a children container that content holders fill. refreshData reads a ForwardMessage and looks up
 * cached user and conversation data. It then resolves the avatar through a chain of fallbacks and
 * sets the name and time. The sender title also goes through fallbacks. When the government unit
 * setting is on, the title may be redrawn later with a unit name that is fetched asynchronously.
 */
package com.tencent.pb.collectionfile.controller;

import java.util.Arrays;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MultiPhotoImageView;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class CollectionFavoriteDetailViewHolderContainer extends CollectionFavoriteViewHolderContainerBase {

    private static final String TAG = "CollectionFavoriteDetailViewHolderContainer";

    public MultiPhotoImageView mPhoto = null;
    public TextView mSenderName = null;
    public TextView mSendTime = null;
    private View mDividerLeft = null;
    private View mDividerRight = null;

    /**
     * These fields are set by refreshData and read later by getSenderTitle and refreshName, so
     * those must not run before data is bound.
     */
    private ConversationItem.ConversationID conversationID;
    private ConversationEngineDefine.UserAbstract mUserAbstract;
    private ConversationItem convItem;
    private WwRichmessage.ForwardMessage forwardMsg;

    /**
     * The view is inflated in the constructor, so mRootView and the child views exist as soon as
     * the holder is built.
     */
    public CollectionFavoriteDetailViewHolderContainer(Context context) {
        super(context);
        inflateView();
    }

    /**
     * Dividers are looked up lazily on first use and cached after that.
     */
    private View getLeftDivider() {
        if (mDividerLeft == null) {
            mDividerLeft = ViewUtil.findView(mRootView, R.id.divider_left);
        }
        return mDividerLeft;
    }

    private View getRightDivider() {
        if (mDividerRight == null) {
            mDividerRight = ViewUtil.findView(mRootView, R.id.divider_right);
        }
        return mDividerRight;
    }

    @Override
    public void inflateView() {
        // Inflated with no parent, so the caller must add mRootView to a parent itself.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.sdk_collection_favorite_detail_list_item_base_layout, null);
        mPhoto = (MultiPhotoImageView) mRootView.findViewById(R.id.photo_view);
        mSenderName = (TextView) mRootView.findViewById(R.id.sender_name);
        mSendTime = (TextView) mRootView.findViewById(R.id.send_time);
        mChildrenContainer = (RelativeLayout) mRootView.findViewById(R.id.children_view);
    }

    @Override
    public void refreshData(Object data, int conversationSceneType, UserSceneType userSceneType, int fromType) {
        if (data == null) {
            return;
        }

        // The data must be a WwRichmessage.ForwardMessage; any other non-null type makes this cast
        // throw.
        forwardMsg = (WwRichmessage.ForwardMessage) data;

        String avatarUrl = ConversationEngine.getInstance().getUserPhotoUrlWithoutUpdate(forwardMsg.uin, userSceneType);
        convItem = ConversationEngine.getInstance().getConversationItemByRemoteId(forwardMsg.conversationId);
        // Both branches build a ConversationID with local id 0, so fromType does not affect the id
        // used for name lookups.
        if (7 == fromType) {
            conversationID = new ConversationItem.ConversationID(0);
        } else {
            conversationID = new ConversationItem.ConversationID(0);
        }

        // The user abstract must be loaded before refreshName, because isNeedUnitName and the unit
        // lookup read it.
        mUserAbstract = ConversationEngine.getInstance().getUserAbstractFromCache(forwardMsg.uin);
        refreshName();
        // Avatar sources are tried in order, each only if the previous result is empty: the cached
        // user photo, the message avatarUrl, the embedded avatar bytes, the conversation self
        // avatar, then senderAvatarUrl.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = forwardMsg.avatarUrl;
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            if (forwardMsg.avatarData != null && forwardMsg.avatarData.length > 0) {
                // The temp file is named from the send time and the avatar bytes, so messages with
                // the same time but different avatars get separate files.
                String filePath = FileDownloadEngine.getTempDownloadFilePath("" + forwardMsg.time + "_" + Arrays.hashCode(forwardMsg.avatarData));
                // The embedded bytes are written to a local temp file, and that file path is used
                // as the photo URL.
                FileUtil.writeFile(filePath, forwardMsg.avatarData);
                avatarUrl = filePath;
            }
        }
        if (TextUtils.isEmpty(avatarUrl)) {
                avatarUrl = ConversationEngine.getInstance().getConversationSelfAvatarUrl(forwardMsg.conversationId, true);
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = forwardMsg.senderAvatarUrl;
        }
        if (null != mPhoto) {
            if (null != convItem) {
                // The conversation's default avatar is set before the URL, so it shows if the URL
                // is empty or fails to load.
                mPhoto.setDefaultAvataRes(convItem.getConversationDefaultImageResid());
            }
            mPhoto.setPhotoUrl(avatarUrl);
        }

        if (mSendTime != null) {
            // forwardMsg.time holds seconds and is widened to long before multiplying, which
            // avoids int overflow; for example 1,000 s becomes 1,000,000 ms.
            String sendTime = WeworkDateUtil.getTimeDesc(((long) forwardMsg.time) * 1000, true, false, false, false, 2);
            mSendTime.setText(sendTime);
        }
    }

    /**
     * A unit name is added only when the government setting is on and a cached user abstract
     * exists.
     */
    private boolean isNeedUnitName(){
        return WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment() && mUserAbstract != null;
    }

    private String getSenderTitle() {
        CharSequence tmpTitle;
        // For WeChat users and this specific uin, a plain user name is used; everyone else may get
        // a corp-qualified name from forwardMsg.corpName.
        if (User.isWeixinXidUser(forwardMsg.uin) || forwardMsg.uin == 1688852792312821L) {
            tmpTitle = ConversationEngine.getInstance().getUserName(forwardMsg.uin, conversationID.getConversationLocalId(), true);
        } else {
            tmpTitle = ConversationEngine.getInstance().getUserNameWithCorpIfNeeded(forwardMsg.uin, conversationID, forwardMsg.corpName);
        }

        // Fallbacks run in order: the message name, the conversation name, then senderName.
        if (TextUtils.isEmpty(tmpTitle)) {
            tmpTitle = forwardMsg.name;
        }
        if (TextUtils.isEmpty(tmpTitle)) {
            if (null != convItem) {
                tmpTitle = convItem.getName();
            }
        }
        if (TextUtils.isEmpty(tmpTitle)) {
            tmpTitle = forwardMsg.senderName;
        }

        //微信好友
        if (!TextUtils.isEmpty(tmpTitle) && User.isWeixinXidUser(forwardMsg.uin)) {
            // A styled WeChat suffix is appended, separated by a space. Converting with toString
            // below removes the span styling.
            tmpTitle = TextUtils.concat(tmpTitle, " ", StringUtil.getTextAppearanceSpanString(ContactManager.WECHAT_CONTACT_SUFFIX, R.style.wechat_suffix_style));
        }
        String text = tmpTitle.toString();
        return  text;
    }

    public void refreshName(){

        // The plain title is shown at once. When a unit name applies, it is drawn again below with
        // the unit included.
        refreshItemView(getSenderTitle());

        if(isNeedUnitName()){
            String unitName = UnitFactory.getSuffixMainUnitName(mUserAbstract).toString();

            // An asynchronous fetch runs only when no unit name is cached, no main unit is set and
            // none has been fetched yet. An empty result from the callback leaves the plain title.
            if(TextUtils.isEmpty(unitName) && mUserAbstract.getMainUnitInfo() == null && !UnitFactory.itemHasGetUnit(mUserAbstract)) {

                UnitFactory.getSuffixMainUnitName(mUserAbstract, true, mUserAbstract.getUserId(), unit -> {
                    if(TextUtils.isEmpty(unit)){
                        return;
                    }
                    // The title is recomputed inside the callback, so it reflects whatever
                    // forwardMsg the holder holds when the callback arrives.
                    refreshItemView(UnitFactory.getConcatEllipseNameIfNeed(unit, getSenderTitle()));
                });
            }else{
                refreshItemView(UnitFactory.getConcatEllipseNameIfNeed(unitName, getSenderTitle()));
            }
        }
    }

    private void refreshItemView(String name) {

        if(mSenderName != null) {
            mSenderName.setText(name);
        }
    }

    /**
     * 显示分割线
     *
     * @param showLeft  左侧分割线
     * @param showRight 右侧分割线
     */
    @Override
    public void setDivider(boolean showLeft, boolean showRight) {
        ViewUtil.setViewVisibility(getLeftDivider(), showLeft);
        ViewUtil.setViewVisibility(getRightDivider(), showRight);
    }

    @Override
    public void setHasPhotoImage(boolean hasPhotoImage) {
        super.setHasPhotoImage(hasPhotoImage);
        // INVISIBLE keeps the avatar's layout space, so rows stay aligned even when the photo is
        // hidden.
        ViewUtil.setViewVisibility(mPhoto, hasPhotoImage ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void bindContentView(Object dataObj) {
    }

}
