/*
 * Shows a chat message that carries a person card and opens that person's contact page when the
 * card is tapped. When updateDataItem rebinds the item, setPersonalCard stores the card's vid and
 * inflateUser resolves the user, first from the conversation engine cache and then from an
 * asynchronous fetch. doInflateUser turns that user into the display name, nickname, job, head URL
 * and verified flag held in protected fields, and updateCard writes the title line. Clicks may
 * route through cloud service id conversion and a login check before ContactDetailActivity starts.
 * Asynchronous callbacks compare their result against mPersonCardId, so a result that arrives
 * after the view has been rebound to another card is dropped.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.PersonalCardMessageItem;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;

import rx.functions.Action1;

/**
 * Subclasses supply the layout, and bindView must run before setPersonalCard or updateCard,
 * because both dereference mPersonalTitle without a null check.
 */
public abstract class MessageListPersonalCardBaseItemView extends MessageListCommonItemView<PersonalCardMessageItem> {
    private static final String TAG = "MessageListPersonalCardBaseItemView";
    /**
     * Vid of the card currently shown. It stays 0 until setPersonalCard runs, and asynchronous
     * callbacks compare against it to discard stale results.
     */
    protected long mPersonCardId = 0;
    protected String mDisplayName = "";
    /**
     * Stays true unless the external-user branch of doInflateUser sets it from isVerfiedUser, and
     * the other branch resets it to true.
     */
    protected boolean isNameVerify = true;
    protected String mJob = "";
    protected String mHeadUrl = "";
    protected TextView mPersonalTitle;
    /**
     * Null until doInflateUser gets a non-null user. updateCard passes it to isSameCorp and checks
     * it for null before reading unit info.
     */
    protected User mUser;
    /**
     * Secondary name shown by updateNickName only when it is non-empty; doInflateUser clears it
     * whenever it has to become the display name.
     */
    protected String mNickName = "";

    public MessageListPersonalCardBaseItemView(Context context) {
        super(context);
    }

    /**
     * A null card returns early and leaves every field as the previous card set it.
     */
    public void setPersonalCard(WwRichmessage.PersonalCard card) {
        if (card == null) {
            return;
        }

        mPersonCardId = card.vid;

        // The title icon is chosen from the vid alone, before the user is resolved. For only-SaaS
        // users, doInflateUser may set it again from the loaded user.
        if (User.isWeixinXidUser(mPersonCardId)) {
            mPersonalTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wechat_friend, 0, 0, 0);
        } else {
            mPersonalTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        inflateUser();
    }

    /**
     * Picks the title text along one of two paths. With the government switch on and a same-corp
     * user, it shows the main unit's party name formatted into a string resource. Otherwise it
     * shows the engine's corp suffix, falling back to the corpName bytes stored in the message
     * entity.
     */
    protected void updateCard() {
        CharSequence corp = "";
        if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()
                && ConversationEngineDefine.UserAbstract.isSameCorp(mUser)) {
            if (mUser != null && mUser.getMainUnitInfo() != null && mUser.getMainUnitInfo().partyName != null) {
                corp = StringUtil.getStringFromUTF8ByteString(mUser.getMainUnitInfo().partyName);

                String titleName = WwUtil.getString(R.string.friends_card_title_mame, new Object[]{corp});

                mPersonalTitle.setText(titleName);
            } else {
                // The title is cleared first so the previous card's unit name does not linger
                // while the refresh is pending.
                mPersonalTitle.setText("");
                // The vid is captured so the callback can tell whether the view still shows this
                // card when the refresh returns.
                final long cardId = mPersonCardId;
                UserManager.refreshUserByIdWithScene(mUser, new UserSceneType(mConversationId), new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errorCode, User[] users) {
                            if (cardId == mPersonCardId && users != null && users.length > 0) {
                                // When the refreshed user has no main unit info, null is passed to
                                // the conversion rather than a party name.
                                String enterprise = StringUtil.getStringFromUTF8ByteString(users[0].getMainUnitInfo() != null
                                        ? users[0].getMainUnitInfo().partyName : null);
                                String titleName = WwUtil.getString(R.string.friends_card_title_mame, new Object[]{enterprise});

                                mPersonalTitle.setText(titleName);
                            }
                        }
                });
            }
            // The early return keeps the corp-suffix path from overwriting the unit title, or the
            // empty text that waits for the refresh.
            return;
        }

        ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(mPersonCardId);
        if (user != null) {
            corp = user.getCorpSuffixText();
        }
        // For example, when the cached user is missing or its suffix is blank, the corp name that
        // was sent inside the message is used instead.
        if (StringUtil.isBlank(corp)) {
            PersonalCardMessageItem item = getMessageItem();
            if (item != null && item.getMessageEntity() != null) {
                corp = StringUtil.getStringFromUTF8ByteString(item.getMessageEntity().corpName);
            }
        }
        mPersonalTitle.setText(corp);
    }

    @Override
    public void bindView() {
        super.bindView();
        mPersonalTitle = (TextView) findViewById(R.id.person_title);
    }

    @Override
    protected boolean canForward() {
        // Cards whose vid is a Weixin xid can never be forwarded, whatever the superclass rules
        // allow.
        if (User.isWeixinXidUser(mPersonCardId)) {
            return false;
        }

        return super.canForward();
    }

    @Override
    protected boolean onItemLongClick() {
        // Menu entries are added in order: forward, revoke, multi-select (always present) and
        // delete. The dialog's index `which` maps back to that insertion order through
        // doOperation.
        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();

        if (canForward()) {
            data.put(WwUtil.getString(R.string.common_forward), new Runnable() {
                @Override
                public void run() {
                    doSingleForward();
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

        data.put(WwUtil.getString(R.string.more_sel), new Runnable() {
            @Override
            public void run() {
                notifySwitchEditMode(true);
            }
        });

        if (canDelete()) {
            data.put(WwUtil.getString(R.string.delete), new Runnable() {
                @Override
                public void run() {
                    deleteMessage();
                }
            });
        }

        DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                data.doOperation(which);
            }
        });

        // Returning true consumes the long click, so no plain click handling follows it.
        return true;
    }

    // Cards of outer friends are resolved through their cloud service id before opening the detail page.
    private boolean checkOutFriendPersonCard() {
        // Returns false, so onItemClick takes its normal path, unless the card user is cached and
        // belongs to an outer-friend corp. True means navigation has started asynchronously.
        final ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUser(mPersonCardId, mConversationId);
        if (userAbstract == null || userAbstract.getUser() == null
                || !EnterpriseManagerEngine.isOuterFriend(userAbstract.getUser().getCorpId())) {
            return false;
        }

        DepartmentService.getDepartmentService().ConvertCloudServiceIds(2, new long[]{mPersonCardId}, new IConvertCloudServiceIdsCallback() {
            @Override
            public void onResult(int errorCode, long[] conIds, long[] cloudServIds) {
                // If the conversion fails or returns no ids, the page opens with the locally
                // cached user.
                if (cloudServIds == null || cloudServIds.length <= 0) {
                    //转换失败
                    nav2ContactDetail(userAbstract.getUser());
                    return;
                }

                final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
                // The converted cloud id is looked up in the context of the conversation's type
                // and remote id. An empty result falls back to the cached user.
                UserManager.getUserByIdWithConversation(new long[]{cloudServIds[0]}, conversationItem.getConversationType(),
                        conversationItem.getRemoteId(), new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int errorCode, final User[] users) {
                                if (users == null || users.length <= 0) {
                                    nav2ContactDetail(userAbstract.getUser());
                                    return;
                                }

                                nav2ContactDetail(users[0]);
                            }
                        });
            }
        });

        return true;
    }

    @Override
    protected void onItemClick() {
        if (checkOutFriendPersonCard()) {
            return;
        }

        ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(mPersonCardId, mConversationId);
        Log.d(TAG, "onItemClick onClick", user != null);
        // A cached user opens directly. Otherwise the user is fetched by vid and the page opens
        // only if that fetch succeeds; on failure nothing happens.
        if(null != user && null != user.getUser()) {
            Log.d(TAG, "onItemClick mSenderId", mSenderId);
            nav2ContactDetail(user.getUser());
        }else{
            getUserByIdWithScene(this::nav2ContactDetail);
        }
    }

    /**
     * Local users open at once. Any other user first needs a successful SaaS login check, and the
     * route afterwards depends on what kind of user it is.
     */
    private void nav2ContactDetail(final User outUser) {
        if (outUser.isLocalUser()) {
            startContactDetailActivity(outUser);
            return;
        }

        LoginSaasManager.getInstance().checkSaasLoginWithSence(getContext(), 1000, new LoginSaasManager.ISaasLoginCallback() {
            @Override
            public void onResult(int errorCode, int errorCodeAdv, String errorMsg, LoginSaasParm loginSaasParm) {
                // A failed login check only logs the code, and no page opens.
                if (errorCode != 0) {
                    com.tencent.wework.common.utils.Log.d(TAG, "nav2ContactDetail 打开外部联系人名片前check云服务登录,登录失败", "code", errorCode);
                    return;
                }

                // For a SaaS-only user in the same corp as the logged-in SaaS account, the remote
                // id is converted to a cloud id and that user is fetched before opening. Any error
                // along the chain stops silently.
                if (outUser.isOnlySaasUser() && outUser.isSaasLoginUserSameCorp()) {
                    DepartmentService.getDepartmentService().ConvertCloudServiceIds(2, new long[]{outUser.getRemoteId()}, new IConvertCloudServiceIdsCallback() {
                        @Override
                        public void onResult(int errorCode, long[] conIds, long[] cloudServIds) {
                            WwLog.i(TAG, "convertToCloundUsers:, errorCode: " + errorCode
                                    + ", " + (conIds == null ? 0 : conIds.length)
                                    + ", " + (cloudServIds == null ? 0 : cloudServIds.length));
                            if (errorCode != 0 || cloudServIds == null
                                    || cloudServIds.length == 0) {
                                return;
                            }

                            UserManager.getUserByIdWithScene(new long[]{cloudServIds[0]}, new UserSceneType(15, 0L), new IGetUserByIdCallback() {
                                @Override
                                public void onResult(int errorCode, final User[] users) {
                                    com.tencent.wework.common.utils.Log.d(TAG, "onResult", "errorCode", errorCode, "users", WwUtil.getSize(users));
                                    if (errorCode == 0 && WwUtil.getSize(users) > 0) {
                                        startContactDetailActivity(users[0]);
                                    }
                                }
                            });
                        }
                    });

                } else {
                    // For other users, the cache is tried by remote id. The fallback fetch uses
                    // mPersonCardId, not outUser's remote id.
                    final ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(outUser.getRemoteId());
                    if (user != null && user.getUser() != null) {
                         startContactDetailActivity(user.getUser());

                    } else {
                        getUserByIdWithScene(new Action1<User>() {
                            @Override
                            public void call(User loadedUser) {
                                startContactDetailActivity(loadedUser);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Invokes the callback only when the fetch reports error code 0 and returns at least one user,
     * passing the first one. Failures are dropped without notice.
     */
    final void getUserByIdWithScene(final Action1<User> callback) {
        UserManager.getUserByIdWithScene(new long[]{mPersonCardId}, new UserSceneType(15, 0L), (errorCode, users) -> {
            Log.d(TAG, "onResult", "errorCode", errorCode, "users", WwUtil.getSize(users));
            if (errorCode == 0 && WwUtil.getSize(users) > 0) {
                callback.call(users[0]);
            }
        });
    }

    final void startContactDetailActivity(final User user) {
        ContactDetailActivity.Params params = new ContactDetailActivity.Params();
        params.isFromPersonCard = true;
        params.personalCardSendTime = mSendTime;
        params.conversationId = mConversationId;
        params.isFromWechatRecommemdation = false;

        Class backClass = null;
        // backClass stays null only when the user is not the current user inside an external
        // conversation and is either a Weixin xid user or in the same corp. For example, the
        // current user's own card in an external conversation gets ContactDetailActivity.class
        // even if the corp matches.
        if ((!isSelfInExternalConversation(user)) && (user.isWeixinXidUser() || ConversationEngineDefine.UserAbstract.isSameCorp(user))) {
            backClass = null;
        } else {
            backClass = ContactDetailActivity.class;
        }

        ContactDetailActivity.startByFriendType(getContext(), user,
                new FriendsAddManager.FriendAddType(101, mSenderId),
                -1, backClass, new UserSceneType(11, 0L),
                params);
    }

    /**
     * Returns false when no conversation item is available.
     */
    private boolean isExternalConversation() {
        ConversationItem conv = getConversationItem();
        if (conv != null) {
            return conv.isExternalConversation();
        }
        return false;
    }

    private boolean isSelfInExternalConversation(User user) {
        return isExternalConversation() && ConversationEngineDefine.UserAbstract.isSelf(user);
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);
        // Each rebind replaces the card state, so a recycled view shows the new message's card.
        setPersonalCard(messageItem.getPersonalCard());
    }

    /**
     * Does nothing when the cache entry or its user is null. Otherwise it fills the fields through
     * one of three branches: an external non-circle, non-group user; the current user in an
     * external conversation; or everyone else.
     */
    private void doInflateUser(final ConversationEngineDefine.UserAbstract cached) {
        if (null == cached || null == cached.getUser()) {
            return;
        }
        // The external branch uses refreshed extra info, clears the nickname and hides the job
        // when the 0x00200000 info-hide flag is set, checked on the SaaS user when the user is
        // SaaS-only.
        if (cached.isExternal() && !cached.getUser().isCircleCorpFriend() && !cached.getUser().isGroupCorpFriend()){
            User usr = ContactService.getService().RefreshExtraUserInfo(cached.getUser());
            isNameVerify = usr.isVerfiedUser();
            mDisplayName = usr.getDisplayName();
            mNickName = "";
            if (usr.isOnlySaasUser()){
                mJob = usr.getSaasUser().isInfoItemHide(0x00200000)?"":usr.getJob();
                if(usr.isWeixinXidUser()){
                    mPersonalTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wechat_friend,0,0,0);
                } else {
                    mPersonalTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                mJob = usr.isInfoItemHide(0x00200000)?"":usr.getMainJob();
            }
            mUser = usr;
        } else {
            // Name priority for the current user: the English name, with the real name as
            // nickname, when a nick is available; otherwise the real name; otherwise the plain
            // name.
            if (isSelfInExternalConversation(cached.getUser())) {
                if (cached.getUser().isNickAvailable()) {
                    mDisplayName = cached.getUser().getEnglishName();
                    if (cached.getUser().isHasRealName()) {
                        mNickName = cached.getUser().getRealName();
                    }
                } else if (cached.getUser().isHasRealName()) {
                    mDisplayName = cached.getUser().getRealName();
                } else {
                    mDisplayName = cached.getUser().getName();
                }
                // An empty display name is replaced by the nickname. For example, an empty English
                // name with real name "A" ends as display "A" and nickname "".
                if (TextUtils.isEmpty(mDisplayName)) {
                    mDisplayName = StringUtil.toString(mNickName);
                    mNickName = "";
                }

            } else {
                // Circle and group corp friends follow their own English-name mode rather than the
                // global User.isEngNameMode.
                if (cached.getUser().isCircleCorpFriend() || cached.getUser().isGroupCorpFriend()) {
                    if (cached.getUser().isCircleCorpUserEngNameMode()) {
                        mDisplayName = cached.getUser().getEnglishName();
                        mNickName = cached.getUser().getName();
                    } else {
                        mDisplayName = cached.getUser().getName();
                        mNickName = cached.getUser().getEnglishName();
                    }
                    if (TextUtils.isEmpty(mDisplayName)) {
                        mDisplayName = StringUtil.toString(mNickName);
                        mNickName = "";
                    }
                } else if (User.isEngNameMode()) {
                    mDisplayName = cached.getUser().getEnglishName();
                    mNickName = cached.getUser().getName();
                } else {
                    mDisplayName = cached.getUser().getName();
                    mNickName = cached.getUser().getEnglishName();
                }
                if (TextUtils.isEmpty(mDisplayName)) {
                    mDisplayName = StringUtil.toString(mNickName);
                    mNickName = "";
                }

                // The job is blanked when the cache marks it blank or the department service hides
                // the user in the org structure.
                mJob = cached.isJobBlank() || DepartmentService.getDepartmentService().IsUserHiddenInArch(cached.getUser()) ? "" : cached.getUser().getMainJob();
            }
            isNameVerify = true;
            mUser = cached.getUser();
        }
        // The head URL comes from the cache entry in every non-null case, including the refreshed
        // external branch.
        mHeadUrl = cached.getPhotoUrl();
        updateCard();
    }

    private void inflateUser() {
        long vid = mPersonCardId;
        final MessageListPersonalCardBaseItemView that = this;
        // The vid type is set before the lookup: 1 for SaaS messages, 0 otherwise.
        CloudServiceUtil.setVidType(vid, getMessage().isSaasMessage() ? 1 : 0);
        // getUser returns whatever is cached right now, possibly null. The lambda handles the
        // later fetch result separately.
        final ConversationEngineDefine.UserAbstract cached = ConversationEngine.getInstance().getUser(vid
                , new UserSceneType(15, 0L), (errorCode, users) -> {
            WwLog.log(4, TAG, "inflateUser errorCode", Integer.valueOf(errorCode));

            if (errorCode == 0) {
                User target = WwUtil.getFirstOne(users);
                // The remote id check drops a fetch result that belongs to a card this view no
                // longer shows.
                if (target != null && that.mPersonCardId == target.getRemoteId()) {
                    that.doInflateUser(ConversationEngineDefine.UserAbstract.getTemp(target));
                    that.updateCard();
                }
            }
        }, false);
        doInflateUser(cached);
        updateCard();
    }

    private String getDisplayName(User user) {
        String name = "";
        if (null == user) {
            return name;
        }
        return user.getDisplayName("", false, 0, false);
    }

    private boolean isJobBlank(User user) {
        boolean isBlank = true;
        if (null == user) {
            return isBlank;
        }
        long attr = user.getUserAttr();
        if (attr < 0 || !WwUtil.hasBit(attr, 0x00008000)) {
            isBlank = false;
        }
        return isBlank;
    }

    @Override
    protected View getBackgroundView() {
        return contentView();
    }

    /**
     * Uses the same name priority as the current-user branch of doInflateUser but has no nickname
     * fallback. A null user yields "".
     */
    public static String getExternalDisplay(User user) {
        if (user != null) {
            return user.isNickAvailable() ? user.getEnglishName() :
                    (user.isHasRealName() ? user.getRealName() : user.getName());
        } else {
            return "";
        }
    }

    /**
     * The view is hidden and cleared first, so an empty nickname leaves it gone. Layouts without
     * person_sub_title12 skip this entirely.
     */
    protected void updateNickName() {
        TextView textView = (TextView)findViewById(R.id.person_sub_title12);
        if (textView != null) {
            textView.setVisibility(View.GONE);
            textView.setText("");
            if (!StringUtil.isNullOrEmpty(mNickName)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(mNickName);
            }
        }
    }
}
