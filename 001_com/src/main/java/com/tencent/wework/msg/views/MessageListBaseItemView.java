/*
 * Provides the abstract base row for one message in a conversation list. The constructor inflates
 * a container layout and a content layout chosen by subclasses, then binds views, creates a
 * main-thread Handler and attaches click and long-click listeners to the content. Callers push
 * per-message state through the setters (ids, status, times, user, types, edit mode). Most actions
 * look the live MessageItem up again from MessageManager by conversation and message id instead of
 * holding it. Operations such as forward, revoke, delete, favorite, resend and @mention either
 * start activities or dispatch event-center events that carry the context's hash code, and
 * optional sub-views are inflated lazily from ViewStubs by getters that take a create flag.
 */
package com.tencent.wework.msg.views;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonAppConvMenuActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.model.ViewGroupLayoutHelper;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonListCheckBox;
import com.tencent.wework.common.views.MessageCommonStateView;
import com.tencent.wework.common.views.MiddleEllipsizeTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.msg.controller.ExternalGroupMessageReceiptDetailActivity;
import com.tencent.wework.msg.controller.GroupSettingActivity;
import com.tencent.wework.msg.controller.MessageReceiptDetailActivity;
import com.tencent.wework.msg.controller.ShowBigTextActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.IMessageListItemView;
import com.tencent.wework.msg.model.IMessageSavedData;
import com.tencent.wework.msg.model.LinkMessageUtil;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.model.autogen.MessageItemViews;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.wework.multitalk.controller.meeting.create.MsgMeetingCreateActivity;
import com.tencent.wework.setting.controller.debug.DebugInfoActivity;
import com.tencent.weworklocal.foundation.callback.ICommonBooleanCallback;
import com.tencent.weworklocal.foundation.callback.IRevokeMessageCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IUserObserver;

import java.util.Collection;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

/**
 * 消息列表基类Item, 不允许直接使用
 * <p>
 * 1、处理了消息Item中消息状态相关的
 * <p>
 * 2、对外需要保证实现了接口MessageItemViews中定义的通用接口
 *
 */
public abstract class MessageListBaseItemView<T extends MessageItem> extends RelativeLayout implements
        Handler.Callback, View.OnClickListener, View.OnLongClickListener, IUIInitialization, IMessageListItemView, MessageItemViews {

    /**
     * Revoke window in seconds for external conversations, because isRevokeExpired compares it
     * with getSendElapseTime directly; canShowDeleteNew also uses it to decide when delete
     * appears.
     */
    private static final long MAX_REVOKE_EXTERNAL_INTERVAL = 120L;
    /**
     * Fixed window of 300 seconds, used only by canShowDeleteNew for non-external conversations.
     * isRevokeExpired uses the configured minute value instead.
     */
    private static final long MAX_REVOKE_INTERVAL = 300L;
    protected static final int SENDING_PROGRESS_DELAY = 600;
    protected static final String TAG = "MessageListBaseItemView";

    /**
     * The constructor overwrites 5 with the dimension resource whenever the view is not in
     * layout-editor edit mode, so 5 only survives in that preview case. setPhotoImage and
     * setImageResource apply it to the avatar.
     */
    protected int DEFAULT_PHOTO_IMAGE_ROUND_CORNER_RADIUS = 5;

    /**
     * Remembers the last resource id handled by onSetBackground, so the background is set again
     * only when getBackgroundResourceId returns something different.
     */
    private int mBackgroundResourceId;
    /**
     * Filled lazily from its ViewStub by getBottomBar(true); it stays null until a source-app or
     * device label has to be shown.
     */
    private MessageListItemViewBottomBar mBottonBar;
    /**
     * 消息内容布局挂载的容器View
     */
    private View mContentView;
    /**
     * Created in initData on the main looper with this view as its callback; setLoading posts and
     * removes the loading-timeout code on it.
     */
    protected Handler mHandler;

    /**
     * 头像View
     */
    private PhotoImageView mPhotoImageView = null;
    /**
     * 消息未读状态的View
     */
    private View mNewMessageTipView = null;
    /**
     * 消息状态Text
     */
    private TextView mMessageStatusTV = null;
    /**
     * CheckBox
     */
    private CommonListCheckBox mCheckBox = null;
    /**
     * 时间
     */
    private MessageListInfoItemView mTimeDescView = null;
    /**
     * 标题
     */
    private TextView mTitleView = null;
    /**
     * Shares the message_title id with mTitleView. The getter fills this cache only when the found
     * view is a MiddleEllipsizeTextView, so which cache is non-null depends on the inflated
     * layout.
     */
    private MiddleEllipsizeTextView mNewTitleView = null;
    /**
     * Inflated from its stub on the first getCommonStateView(true); it stays null while no sending
     * or failed state has been shown.
     */
    private MessageCommonStateView mCommonStateView = null;
    /**
     * 消息头部View(时间、新消息分隔线)
     */
    private MessageListItemHeaderView mMessageListItemHeaderView = null;
    /**
     * 已经展示过的消息ID列表
     */
    private Collection<Long> mHasDisplayedMessage = null;
    /**
     * 当前ConversationId
     */
    protected long mConversationId = 0;
    /**
     * 当前MessageId
     */
    protected long mMessageId = 0;
    /**
     * 当前子编号
     */
    protected int mMessageSubId = 0;
    /**
     * 当前RemoteId
     */
    protected long mRemoteId = 0;
    /**
     * 当前RefRemoteId
     */
    protected long mRefRemoteId = 0;
    /**
     * 当前ConversationRemoteId
     */
    protected long mConversationRemoteId = 0;
    /**
     * 当前消息状态
     */
    protected int mMessageStatus = 0;
    /**
     * 当前消息内容类型
     */
    protected int mContentType = -1;
    /**
     * 用户信息
     */
    private User mUser = null;
    /**
     * 是否处于编辑模式
     */
    private boolean mIsEditMode = false;
    /**
     * 是否设置了点击监听器
     */
    private boolean mHasClickListener = false;
    /**
     * 是否支持点击及出发点击事件
     */
    private boolean mClickEnabled = true;
    /**
     * 消息类型
     */
    protected int mMessagetType = -1;
    /**
     * 发送的时间
     */
    protected long mSendTime = 0;
    /**
     * 拆分消息子项显示的时间
     */
    protected long mFirstTime = 0;
    /**
     * 当前发送者
     */
    protected long mSenderId = 0;
    /**
     * 消息扩展类型
     */
    protected int mExtraContentType = -1;
    /**
     * 会话类型
     */
    protected int mConvType = 0;
    /**
     * 是否有阅读回执
     */
    protected boolean mHasReceiption = false;
    /**
     * 文件状态
     * <p>
     * 见 {@link MessageItem}
     */
    private int mFileState = 0;
    /**
     * 用户信息变化时更新缓存的用户
     */
    private IUserObserver mUserObserver = new IUserObserver() {
        // Both callbacks replace the cached mUser with the object passed in, so later profile
        // navigation, @mention and getUserId read the updated user.
        @Override
        public void onPropertyChanged(User user) {
            WwLog.d(TAG, "onPropertyChanged", ConversationEngineDefine.UserAbstract.getUserId(user));
            mUser = user;
        }

        @Override
        public void onOnlineStatusChange(User user, int status) {
            WwLog.d(TAG, "onOnlineStatusChange", ConversationEngineDefine.UserAbstract.getUserId(user), status);
            mUser = user;
        }
    };
    /**
     * 消息保存的数据代理
     */
    private IMessageSavedData mSavedDataDelegate;
    /**
     * 当前消息是否为加密消息
     */
    protected boolean mIsEncryptMessage;
    /**
     * 当前消息是否已解密
     */
    protected boolean mIsDecryptSucc;
    protected boolean mIsSupportForceReceipt;
    /**
     * Set together with the two flags around it by setLocationState and exposed to subclasses
     * through the matching getters.
     */
    private boolean mIsLastOutgoingMessageWithNormalReceipt;
    private boolean mIsLastIncomingMessageWithNormalReceipt;
    /**
     * 是否是消息列表最下的一项
     */
    private boolean mIsLast;
    protected int[] MORE_OPERATION;

    /**
     * Empty class that implements MessageItemViews.ViewType, so its constants stay reachable under
     * this nested name.
     */
    @Deprecated
    public static class ViewType implements MessageItemViews.ViewType {
    }

    /**
     * Item默认支持的操作方式
     * <p>
     * 复制 转发 删除 收藏 添加到表情 撤回 转文字 多选
     */
    public interface MORE_OPERATION_TYPE {
        /**
         * Codes sit at 0, in the 100–115 range and at 999, and 101 and 103 are declared at the
         * end. Check the whole list before adding a value so two operations never share a code.
         */
        int TYPE_NONE = 0;
        /**
         * 复制
         */
        int TYPE_COPY = 100;
        /**
         * 收藏
         */
        int TYPE_COLLECT = 102;

        int TYPE_MODIFY_REMIND = 104;
        /**
         * 撤回
         */
        int TYPE_REVOKE = 105;

        int TYPE_TRANSLATE = 106;
        /**
         * 原图
         */
        int TYPE_ORIGINAL = 107;

        int TYPE_REFERENCE = 108;

        int TYPE_DELETE = 109;
        /**
         * 添加到表情
         */
        int TYPE_ADD_TO_EXPRESSION = 110;
        /**
         * 保存到微盘
         */
        int TYPE_SAVE_TO_CLOUD_DISK = 111;

        /**
         * 标签
         */
        int TYPE_LABEL = 112;
        /**
         * 短信复制 编辑
         */
        int TYPE_SMS_COPY = 113;

        int TYPE_TODO_ADD = 114;
        /**
         * 跳转原消息
         */
        int TYPE_JUMP_TO_OLD_MSG = 115;

        /**
         * 提醒
         */
        int TYPE_REMIND = 103;
        /**
         * 转发
         */
        int TYPE_FORWARD = 101;

        int TYPE_MORE = 999;
    }

    /**
     * Collects the layout and view resource ids of the shared row container under one interface.
     * initLayout pairs the content stub id with the content view id.
     */
    public interface CommonResourceID {
        int MESSAGE_LIST_ITEM_CONTAINER = R.layout.message_list_item_container_layout;
        int MESSAGE_LIST_ITEM_INCOMING_CONTAINER = R.layout.message_list_incoming_item_container_layout;
        int MESSAGE_LIST_ITEM_OUTGOING_CONTAINER = R.layout.message_list_outgoing_item_container_layout;
        int MESSAGE_LIST_ITEM_CONTENT_VIEW = R.id.message_list_content_view;
        int MESSAGE_LIST_ITEM_CONTENT_VIEW_STUB = R.id.vs_message_list_content_view;
        int MESSAGE_LIST_ITEM_HEADER_VIEW = R.id.message_list_item_header_view;

        int MESSAGE_TIME_DESC_VIEW = R.id.message_time_view;
        int PHOTO_IMAGE_ID = R.id.message_list_photo_image;
        int MESSAGE_STATUS_ID = R.id.message_item_status;
        int MESSAGE_COMMON_STATUS_ID = R.id.message_list_item_state_view;
        int MESSAGE_TITLE = R.id.message_title;
    }

    /**
     * What-codes for mHandler. Within this class only LOADING_TIME_OUT is posted, by setLoading,
     * and the base handleMessage returns false for every code.
     */
    public interface MsgCode {
        int MSG_CODE_LOADING_TIME_OUT = 100;
        int MSG_CODE_SENDING_DELAY = 101;
        int MSG_CODE_SHOW_SENDING_PROGRESS = 102;
    }


    /**
     * setId runs after the delegated constructor has already inflated and initialised everything,
     * so only views built from code get the common_message_item id; XML-inflated views keep
     * theirs.
     */
    public MessageListBaseItemView(Context context) {
        this(context, null);
        setId(R.id.common_message_item);
    }

    /**
     * The order matters: the layout must be inflated before bindView and initView look up
     * children. These overridable hooks run inside the superclass constructor, so a subclass's own
     * field initializers have not run yet when its overrides are called.
     */
    public MessageListBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            DEFAULT_PHOTO_IMAGE_ROUND_CORNER_RADIUS = WwUtil.getDimen(R.dimen.message_item_image_round_corner_radius);
        }
        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, attrs);
        initView();
    }

    /**
     * 生成当前消息项的容器布局ID
     *
     * @return 消息项的容器布局ID
     */
    protected int containerLayout() {
        // Returning 0 makes initLayout inflate nothing, which also leaves mContentView null
        // because the content layout is only placed inside an inflated container.
        return 0;
    }

    /**
     * 生成消息项内容的布局ID
     *
     * @return 消息项内容的布局ID
     */
    protected int contentLayout() {
        // A value of 0 or less skips content inflation. contentView() then stays null and initView
        // attaches no item listeners.
        return 0;
    }

    /**
     * 实现类来绑定View
     */
    @Override
    public void bindView() {

    }

    /**
     * 获取消息数据对象
     *
     * @return 消息数据对象
     */
    public final T getMessageItem() {
        // Each call queries MessageManager again with the ids last stored by setIds, so the result
        // follows rebinding. A lookup exception is logged and turned into null, so every caller
        // has to handle null.
        MessageItem messageItem = null;
        try {
            messageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId);
        } catch (Exception ex) {
            Log.w(TAG, "getMessageItem", ex);
        }
        return (T) messageItem;
    }

    /**
     * 获取服务层要发送出去的消息
     *
     * @return 服务层发送的消息实体
     */
    protected final Message getMessage() {
        // Returns null both when the item cannot be found and when the item has no service-layer
        // Message.
        final T messageItem = getMessageItem();
        return messageItem != null ? messageItem.getMessage() : null;
    }

    /**
     * Falls back to 0 when the item cannot be found, which getContentTypeSafely also treats as
     * "unknown".
     */
    protected int getMessageContentType() {
        final T messageItem = getMessageItem();
        if (messageItem == null) {
            return 0;
        }
        return messageItem.getContentType();
    }

    /**
     * 获取会话对象
     *
     * @return 返回会话对象
     */
    protected final ConversationItem getConversationItem() {
        return ConversationEngine.getInstance().getConversationItem(mConversationId);
    }

    /**
     * 获取本地消息的ID
     *
     * @return 消息的ID
     */
    protected final IMessageItemDefine.MessageID getMessageID() {
        // Builds a new MessageID from the fields on every call, so a caller can change the result
        // without affecting this view.
        final IMessageItemDefine.MessageID messageID = new IMessageItemDefine.MessageID();
        messageID.setConversationLocalId(mConversationId);
        messageID.setConversationRemoteId(mConversationRemoteId);
        messageID.setConversationType(mConvType);
        messageID.setLocalId(mMessageId);
        messageID.setRemoteId(mRemoteId);
        messageID.setSubId(mMessageSubId);
        return messageID;
    }

    protected final CharSequence getMessageSendFailedDesc() {
        return StringUtil.getImageSpannableString(R.drawable.message_item_send_failed, WwUtil.getString(R.string.send_failed));
    }

    /**
     * 重新发送当前消息(仅发送失败的消息)
     */
    private final void resendMessage() {
        // Status 3 is the send-failed value (see isSendFailed), so resend is silently ignored for
        // sending or already-sent messages even if a stale menu triggers it.
        if (3 != mMessageStatus) {
            return;
        }
        WwLog.d(TAG, "resendMessage", mConversationId, mMessageId, mMessageId);
        MessageManager.getInstance().resendMessage(getContext(), mConversationId, mMessageId, mMessageSubId);
    }

    /**
     * 检查当前消息是否为OpenApi会话的消息
     *
     * @return 是否为OpenApi会话消息
     */
    protected boolean isOpenApiMessage() {
        // True only for incoming messages in an OpenApi conversation; outgoing messages in such a
        // conversation still use the normal profile path.
        return isOpenApiConversation() && !isOutgoing();
    }

    /**
     * 判断是否OpenAPI会话.
     *
     * @return 是否OpenAPI会话
     */
    protected boolean isOpenApiConversation() {
        ConversationEngine engine = ConversationEngine.getInstance();
        ConversationItem conv = engine.getConversationItem(mConversationId);
        // A conversation that cannot be found counts as not OpenApi.
        return conv != null ? conv.isOpenApi() : false;
    }

    /**
     * 是否能跳转到用户详情中
     *
     * @return 是否能跳转到用户详情中
     */
    protected final boolean canNavToUserProfile() {
        // Anonymous messages never open a profile; a missing item counts as not anonymous, so
        // navigation is allowed in that case.
        return !isAnonymousMessage();
    }

    /**
     * 启动APP简介Activity
     */
    private final void startOpenApiDetail() {
        // Reports operation code 105 on the message-item topic together with the context hash;
        // this view itself starts no activity here.
        WwUtil.getEventCenter().dispatchEvent("event_topic_message_item_operation", 105,
                0, getContext().hashCode(), null);
    }

    /**
     * 方法说明：跳转到用户详情
     */
    protected void navToUserProfile() {
        // Chooses the target by message type. Type 3 opens the app conversation menu only when the
        // conversation remote id is 10011 or 10017, and type 4 does nothing. Every other type
        // tries, in order, the robot user path, the fixed team-user path and then the profile
        // path, which is skipped for anonymous messages.
        ConversationEngine engine = ConversationEngine.getInstance();
        ConversationItem convItem = engine.getConversationItem(mConversationId);

        switch (mMessagetType) {
            case 3:
                if (convItem != null && convItem.getRemoteId() == 10011L) {
                    CommonAppConvMenuActivity.startActivity((Activity) getContext(), 10011L);
                } else if (convItem != null && convItem.getRemoteId() == 10017L) {
                    CommonAppConvMenuActivity.startActivity((Activity) getContext(), 10017L);
                }
                break;
            case 4:
                break;
            default:
                if (isConversationApi()) {
                    OpenApiEngine.onNavToAppUser(getActivity(), getMessageItem().getSenderId(), mConversationId);
                } else if (isRtxTeamUser()) {
                    // Opens group settings with request code 100, so the result comes back to the
                    // hosting activity's onActivityResult.
                    final Intent i = GroupSettingActivity.obtainIntent(getContext(), mConversationId);
                    ((Activity) getContext()).startActivityForResult(i, 100);
                } else if (canNavToUserProfile()) {
                    if (isOpenApiMessage()) {
                        startOpenApiDetail();
                    } else {

                        // The statistic is recorded only when the cached user is not marked
                        // deleted; navigation below happens either way.
                        if (!ConversationEngineDefine.UserAbstract.getTemp(mUser).isDeleted()) {
                            StatisticsUtil.addCommonRecordByVid(78502618, "enter_profile_conversation", 1);
                        }

                        // Coworkers open their contact detail directly with the conversation
                        // scene. Everyone else goes through the branch below, which first needs a
                        // non-null mUser.
                        if (FriendsAddManager.isWorkMate(mUser)) {
                            ContactDetailActivity.startByFriendType(getContext(), mUser,
                                    6, 127, false, new UserSceneType(
                                            mConversationId));
                        } else {
                            if (mUser == null) {
                                WwLog.w(TAG, "navToUserProfile mUser==null");
                                return;
                            }
                            // 若是外部群内聊天, 取得最新的用户属性
                            User u = mUser;
                            // Inside an external group, with the delegate's cloud-service switch
                            // on, the user is looked up again by remote id and the fresh copy
                            // replaces the cached one when present.
                            if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()
                                    && GroupSettingEngine.getInstance().isExternal()) {
                                User u1 = ConversationEngine.getInstance().getUser(
                                        mUser.getRemoteId()).getUser();
                                if (u1 != null) {
                                    u = u1;
                                }
                            }
                            Bundle args = new Bundle();
                            args.putParcelable("extra_key_from_conversation_id",
                                    new ConversationItem.ConversationID(mConversationId));
                            // The scene code is 26 when the chosen user is a group corp friend and
                            // 11 otherwise. The Bundle also carries the conversation id so the
                            // detail page knows where it came from.
                            final UserSceneType scene = new UserSceneType(u.isGroupCorpFriend() ? 26 : 11,
                                    mConversationId);
                            ContactDetailActivity.startByFriendType(getContext(), u,
                                    102, 127, false, null, scene, args);
                        }

                    }
                }
                break;
        }
    }

    /**
     * 用户是否为机器人
     */
    private boolean isConversationApi() {
        // False when the user or its info is missing, so a row without a bound user never takes
        // the robot path.
        return mUser != null && mUser.getInfo() != null
                ? mUser.isConversationApi()
                : false;
    }

    /**
     * 是否是匿名消息
     *
     * @return 是否是匿名消息
     */
    protected final boolean isAnonymousMessage() {
        final T item = getMessageItem();
        return item != null && item.isAnonymousMessage();
    }

    /**
     * 是否是问题反馈机器人会话
     *
     * @return 是否是问题反馈机器人会话
     */
    private boolean isFeedbackConversation() {
        return ConversationEngine.getInstance().isFeedbackConversation(mConversationId);
    }

    /**
     * 方法说明：是否是RTX团队
     *
     * @return 是否是RTX团队
     */
    private boolean isRtxTeamUser() {
        // Matches the cached user's remote id against one fixed id; an unset user or info gives
        // false.
        return mUser != null && mUser.getInfo() != null
                ? mUser.getInfo().remoteId == 1688852792312821L
                : false;
    }

    /**
     * 方法说明: 在群内@群成员
     */
    protected final void atUser() {
        // The sender id is also mapped to a local vid through DepartmentService's cache, so
        // membership passes if the conversation knows the sender by either id. Example: sender 5
        // missing from the member cache but mapped to local vid 9, which is a member, still
        // proceeds to doAtUser.
        final ConversationItem convItem = getConversationItem();
        Long localVidLong = DepartmentService.getDepartmentService()
                .GetCacheLocalVidBySaasVid(new long[]{mSenderId}).get(mSenderId);

        // Any failure here, including a missing conversation, logs the state, prints the member
        // cache when possible and shows a warning dialog instead of inserting the mention.
        if (convItem == null || (!convItem.hasMember(mSenderId) && (localVidLong == null || !convItem.hasMember(localVidLong)))) {
            WwLog.log(Log.INFO, TAG, "atUser, convItem: " +
                    (convItem == null ? "null" : convItem) + ", mSenderId: " + mSenderId);
            if (convItem != null) {
                convItem.printMemberCache();
            }
            DialogUtil.showCommonDialog(getContext(), null, WwUtil.getString(R.string.user_at_warning),
                    WwUtil.getString(R.string.common_ok), null);
            return;
        }
        doAtUser();
    }

    private final void doAtUser() {
        // Dispatches code 100 with mUser's remote id as a string, not mSenderId, so mUser and its
        // info must already be set when the avatar is long-clicked.
        WwUtil.getEventCenter().dispatchEvent("event_topic_message_item_operation",
                100, 0,
                getContext().hashCode(), String.valueOf(mUser.getInfo().remoteId));
    }

    /**
     * 方法说明：获取头像
     *
     * @return PhotoImageView
     */
    protected final PhotoImageView getPhotoImageView() {
        // Looks the avatar up once and caches it. A layout without that id gives null on every
        // call, which setPhotoImage and setImageResource check.
        if (mPhotoImageView == null) {
            mPhotoImageView = (PhotoImageView) findViewById(R.id.message_list_photo_image);
        }
        return mPhotoImageView;
    }

    /**
     * 获取消息状态的View
     */
    @Deprecated
    protected final TextView getMessageStatusView() {
        if (mMessageStatusTV == null) {
            mMessageStatusTV = (TextView) findViewById(R.id.message_item_status);
        }
        return mMessageStatusTV;
    }

    /**
     * @param create 是否需要创建
     * @return
     */
    protected final MessageCommonStateView getCommonStateView(boolean create) {
        // With create true the stub is inflated if needed and the view is forced visible. With
        // create false the cached view, or null, is returned with its visibility unchanged, so
        // hiding paths never inflate.
        if (mCommonStateView == null && create) {
            mCommonStateView = (MessageCommonStateView) ViewUtil.findViewFromViewStub(this,
                    R.id.vs_message_list_item_state_view, R.id.message_list_item_state_view);
        }
        if (create) {
            ViewUtil.setViewVisible(mCommonStateView);
        }
        return mCommonStateView;
    }

    /**
     * 调试相关，获取调试用的字符串
     *
     * @return 将Message转成字符串
     */
    protected final String getDebugString() {
        MessageItem item = null;
        MessageManager messageManager = MessageManager.getInstance();
        item = messageManager.getMessageItem(mConversationId, mRemoteId,
                mMessageId, mMessageSubId);
        // Uses the four-id lookup that includes the remote and sub ids, and toString(false) leaves
        // the message content out of the debug text.
        return item == null ? "" : item.toString(false); // 不显示消息内容.
    }

    /**
     * 方法说明：获取Item头部View
     *
     * @return 消息列表Item的头部View
     */
    protected final MessageListItemHeaderView getHeaderView(boolean create) {
        // The stub and the inflated header share the same id, so the header replaces its stub
        // under that id once inflated.
        if (mMessageListItemHeaderView == null && create) {
            mMessageListItemHeaderView = (MessageListItemHeaderView) ViewUtil
                    .findViewFromViewStub(this, R.id.message_list_item_header_view,
                            R.id.message_list_item_header_view);
        }
        if (create) {
            ViewUtil.setViewVisible(mMessageListItemHeaderView);
        }
        return mMessageListItemHeaderView;
    }

    /**
     * 方法说明：获取CheckBox
     *
     * @param create
     * @return CheckBox
     */
    protected final CommonListCheckBox getCheckBox(boolean create) {
        // Same lazy pattern as the other stubs: create true inflates and shows the checkbox, false
        // only returns what already exists.
        if (mCheckBox == null && create) {
            mCheckBox = (CommonListCheckBox) ViewUtil.findViewFromViewStub(this,
                    R.id.vs_message_list_checkbox, R.id.message_list_checkbox);
        }
        if (create) {
            ViewUtil.setViewVisible(mCheckBox);
        }
        return mCheckBox;
    }

    /**
     * Maps true to action 1, which carries this message's id, and false to action 0, which carries
     * neither id nor context hash.
     */
    protected final void notifySwitchEditMode(boolean create) {
        notifySwitchEditMode(create ? 1 : 0);
    }

    protected void doSpecialFavorite() {
        StatisticsUtil.addCommonRecordByVid(78502618, "collect_right_mouse", 1);
    }

    protected void doFavorite() {
        CollectionFileEngine engine = CollectionFileEngine.getSingleInstance();
        engine.addSingleFavoriteItem(mConversationId, mMessageId, mMessageSubId, (Activity) this.getContext());
    }

    protected void doCopy() {
        Log.d(TAG,"doCopy");
        StatisticsUtil.addCommonRecordByVid(78502618, "copy_right_mouse", 1);
    }

    /**
     * Action 1 sends this message's id and the context hash, action 2 only the hash, and any other
     * action sends uid 0 and a null id, all as code 101 on the message-item topic.
     */
    protected final void notifySwitchEditMode(int action) {
        IMessageItemDefine.MessageID messageID = null;
        int uid = 0;
        switch (action) {
            case 1:
                messageID = new IMessageItemDefine.MessageID(mMessageId, mMessageSubId);
                uid = getContext().hashCode();
                break;
            case 2:
                uid = getContext().hashCode();
                break;
            default:
                break;
        }
        WwUtil.getEventCenter().dispatchEvent("event_topic_message_item_operation", 101, action, uid,
                messageID);
    }

    @Override
    public final void setItemSelected(boolean checked) {
        // Passing checked as the create flag means selecting inflates and shows the checkbox,
        // while deselecting only touches a checkbox that is already visible.
        CommonListCheckBox checkBox = getCheckBox(checked);
        if (!ViewUtil.isViewVisible(checkBox)) {
            return;
        }
        checkBox.setChecked(checked);
    }

    /**
     * 方法说明：是否选择
     *
     * @return 是否被选中
     */
    private final boolean isItemSelected() {
        // A checkbox that was never inflated or is hidden reads as not selected.
        CommonListCheckBox checkBox = getCheckBox(false);
        if (!ViewUtil.isViewVisible(checkBox)) {
            return false;
        }
        return checkBox.isChecked();
    }

    /**
     * Toggles first and then reads the state again, so the event reports the new state. Example:
     * unchecked, not yet inflated → setItemSelected(true) inflates and checks it → code 102 with
     * value 1.
     */
    private void doSelect() {
        // 点击选择框,点击事件
        setItemSelected(!isItemSelected());
        WwUtil.getEventCenter().dispatchEvent("event_topic_message_item_operation",
                102, isItemSelected() ? 1 : 0,
                getContext().hashCode(), new IMessageItemDefine.MessageID(mMessageId, mMessageSubId));
    }

    /**
     * 方法说明：获取Time View
     *
     * @return Time View
     */
    protected final MessageListInfoItemView getTimeDescView(boolean create) {
        // Uses a plain findViewById rather than a stub, and with create false returns only the
        // cached view, which can be null.
        if (mTimeDescView == null && create) {
            mTimeDescView = (MessageListInfoItemView) findViewById(R.id.message_time_view);
        }
        return mTimeDescView;
    }

    /**
     * 方法说明：是否支持标题，在群聊时，开启昵称显示后，是支持的
     *
     * @return 是否支持标题
     */
    protected boolean hasTitle() {
        // The base answer is false, which makes every setTitle overload hide the title; subclasses
        // return true to show it.
        return false;
    }

    /**
     * 获取标题View
     *
     * @return TextView
     */
    protected final TextView getTitleView() {
        // Caches only when the view under message_title is a TextView; otherwise every call
        // searches again and returns null.
        if (mTitleView == null) {
            View view = findViewById(R.id.message_title);
            if (view instanceof TextView) {
                mTitleView = (TextView) view;
            }
        }
        return mTitleView;
    }

    protected final MiddleEllipsizeTextView getNewTitleView() {
        if (mNewTitleView == null) {
            View view = findViewById(R.id.message_title);
            if (view instanceof MiddleEllipsizeTextView) {
                mNewTitleView = (MiddleEllipsizeTextView) view;
            }
        }
        return mNewTitleView;
    }

    // ==========================子消息拆分转发========================================
    /**
     * 方法说明：触发转发事件(拆分子消息转发)
     *
     * @param subIndex 子消息Index
     */
    protected final void doSingleForward(long subIndex) {
        // Forwards one sub-message with the default request code 102 and no extra Intent.
        doSingleForward(null, subIndex, 102, null);
    }

    /**
     * 方法说明：触发转发事件(拆分子消息转发)
     *
     * @param forwardItem 需要转发的消息对象，当为null时，取默认消息对象
     * @param subIndex 子消息的Index
     */
    protected final void doSingleForward(final MessageItem forwardItem, long subIndex, int requestCode, Intent data) {
        // A null data creates a new Intent. The sub index always travels inside a nested Bundle
        // under the saved-data key, and a caller-supplied Intent is filled in place.
        final Intent d = data == null ? new Intent() : data;
        Bundle b = new Bundle();
        b.putLong("select_extra_key_select_sub_index", subIndex);
        d.putExtra("select_extra_key_key_saved_data", b);

        // Content type 7 adds only the item's URL. Type 14 adds file size, "fileId,aesKey" as the
        // URL, and the encrypt, random and session keys. Nothing is added when the item cannot be
        // found.
        int contentType = getContentTypeSafely();
        if (contentType == 7 || contentType == 14) {
            T message = getMessageItem();
            if (message != null) {
                if (contentType == 7) {
                    d.putExtra("select_extra_key_forward_single_pic_msg_url", message.getUrl());
                } else {
                    String fileid = message.getFileId();
                    String aeskey = String.valueOf(message.getmAesKey());
                    d.putExtra("select_extra_key_forward_single_pic_msg_size", message.getFileSize());
                    d.putExtra("select_extra_key_forward_single_pic_msg_url", fileid + "," + aeskey);
                    d.putExtra("select_extra_key_forward_single_pic_encrypt_enkey", message.getFileEncryptKey());
                    d.putExtra("select_extra_key_forward_single_pic_encrypt_randomkey", message.getFileRandomKey());
                    d.putExtra("select_extra_key_forward_single_pic_encrypt_sessionid", message.getFileSessionId());
                }
            }
        }
        // For content type 78 the link message is parsed into a WeAppMessage, and its thumbnail
        // fields, name and flags are added only when parsing gives a value.
        if (contentType == 78) {
            T message = getMessageItem();
            WwRichmessage.WeAppMessage weAppMessage = LinkMessageUtil.getWeAppMessage(message.getLinkMessage());
            if (weAppMessage != null) {
                d.putExtra("select_extra_key_forward_wxa_thumb_url", weAppMessage.thumbUrl);
                d.putExtra("select_extra_key_forward_wxa_thumb_file_id", weAppMessage.thumbFileId);
                d.putExtra("select_extra_key_forward_wxa_thumb_size", weAppMessage.thumbSize);
                d.putExtra("select_extra_key_forward_wxa_thumb_aes_key", weAppMessage.thumbAESKey);
                d.putExtra("select_extra_key_forward_wxa_title", weAppMessage.appName);
                d.putExtra("select_extra_key_forward_is_wxa", true);
                d.putExtra("select_extra_key_forward_is_saas", message.isSaas());
            }
        }
        // The chosen item, the passed one or else the current one, is stored in
        // MessageForwardHelper before the selector starts, so the selector can read it from there.
        MessageItem tempForwardMessageItem = forwardItem == null ? getMessageItem() : forwardItem;
        MessageForwardHelper.getInstance().setForwardMessage(tempForwardMessageItem);
        // When the item's own forward summary is empty, or there is no item, a summary is
        // generated for the whole message from the conversation id.
        CharSequence sumary = tempForwardMessageItem == null ? "" : tempForwardMessageItem.getBaseForwordSumary();
        if (TextUtils.isEmpty(sumary)) {
            sumary = MessageItem.generateForwardSingleMessageSummaryForMulti(mConversationId, getMessageItem());
        }
        WwLog.d(TAG, "summary: ", sumary);
        // The selector result returns to the hosting activity with requestCode; the sub id is
        // passed as a string.
        final Intent i = SelectFactory.obtainSelectForMsgForward((Activity) getContext(),
                1, mConversationId, mMessageId,
                String.valueOf(mMessageSubId), "", sumary, d, 0, 0);
        ((Activity) getContext()).startActivityForResult(i, requestCode);
    }

    /**
     * 方法说明：触发单条转发事件
     */
    protected final void doSingleForward() {
        // Passes -1 as the sub index, the value every whole-message forward here uses instead of a
        // real sub-message index.
        doSingleForward(-1L);
    }

    /**
     * 方法说明：触发单条转发事件
     *
     * @param data 单条转发时，携带的参数
     */
    protected final void doSingleForward(Intent data) {
        doSingleForward(null, -1L, 102, data);
    }

    /**
     * 方法说明: 是否发送成功
     */
    protected boolean isSentOk() {
        // Status values as used across this class: 1 sending, 2 sent, 3 failed.
        return (2 == mMessageStatus);
    }

    /**
     * 是否处于发送中状态
     */
    private boolean isSending() {
        return (1 == mMessageStatus);
    }

    /**
     * 是否发送失败
     */
    private boolean isSendFailed() {
        return (3 == mMessageStatus);
    }

    /**
     * 获取当前时间与发送时间的时间差
     *
     * @return 秒
     */
    protected final long getSendElapseTime() {
        // Uses the absolute difference, so a send time ahead of the estimated server time still
        // counts as elapsed time instead of going negative.
        final long serverTime = ConversationEngine.estimateCurrentServerTime();
        return Math.abs(serverTime - mSendTime);
    }

    /**
     * 是否超过最大可撤回时长
     *
     * @param isExternalConv 是否外部群
     * @return 是否超过最大可撤回时长
     */
    private boolean isRevokeExpired(boolean isExternalConv) {
        // External conversations use the fixed 120-second window; others use the configured
        // minutes × 60. Example: setting 2 gives a 120-second limit, so 150 seconds elapsed is
        // expired.
        long elapseTime = getSendElapseTime();
        if (isExternalConv) {
            return elapseTime > MAX_REVOKE_EXTERNAL_INTERVAL;
        }
        return elapseTime > getMaxRevokeNewIntervalForMinute() * 60;
    }

    /**
     * 获取可撤回时长
     *
     * @return 可撤回时长，单位：分钟
     */
    private long getMaxRevokeNewIntervalForMinute() {
        // The value is in minutes; callers multiply by 60 or format it as minutes or hours.
        return WwUtil.IWWUTIL_DELEGATE.ww254RevokeTimeSetting();
    }

    /**
     * 方法说明：是否可以撤回：发送成功且未超过可撤回时长
     *
     * @return 是否可以撤销
     */
    protected final boolean canRevoke() {
        // Every condition must hold: not expired, not an OpenApi conversation, not exited from the
        // conversation, not a chat-apply item, conversation type not 4, status 2, and a type in
        // the listed set. Example: type 0, sent, 30 seconds old in a normal conversation with a
        // 2-minute setting → true.
        int messageType = getType();

        WwLog.d(TAG, "canRevoke", mSendTime, messageType, mConvType, mMessageStatus);

        boolean revokeExpired = isRevokeExpired(ConversationEngine.getInstance().isExternal(mConversationId));
        return !revokeExpired &&
                !isOpenApiConversation()
                && !MessageManager.checkSelfExit(null, mConversationId)
                && !getMessageItem().isChatApplyMessageItem()
                && mConvType != 4
                && mMessageStatus == 2
                && (15 == getType() || 1 == getType() || 2 == getType() || 0 == getType() || 10 == getType() || 3 == getType()
                || 12 == getType() || 17 == getType() || 46 == getType() || 127 == getType() || 31 == getType() || 55 == getType() || 83 == getType()
                || 233 == getType() || 235 == getType());
    }

    /**
     * 是否能转发该消息
     */
    protected boolean canForward() {
        // A missing item counts as forwardable; an existing one must be neither expired nor
        // read-burn.
        final T item = getMessageItem();
        return item == null || (!item.isExpired() && !item.isReadBurn());
    }

    /**
     * 是否为文件保密消息
     */
    protected boolean isFileSecretMessage() {
        // False when the item cannot be found.
        final T item = getMessageItem();
        return item != null ? item.isFileSecret() : false;
    }

    /**
     * Reading clears only the first-time flag of the given kind of conversation, so each kind's
     * tip is shown once on its own. Defaults are true, so a fresh config reports "first" once.
     */
    private static boolean isFirstTipRevoke(boolean isExternalConv) {
        boolean ret = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("first_tip_revoke", true);
        if (ret && !isExternalConv) {
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("first_tip_revoke", false);
        }

        boolean retExternal = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("first_tip_revoke_external", true);
        if (retExternal && isExternalConv) {
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("first_tip_revoke_external", false);
        }

        // Both flags are read on every call but only the matching one is cleared. The first
        // external revoke still gets its tip even after internal tips have been used up.
        return isExternalConv ? retExternal : ret;
    }

    /**
     * 实际执行消息撤回
     *
     * @param msgItem 当前触发撤回操作的消息
     * @param callback 撤回结果回调
     */
    protected final void doRevokeImpl(final MessageItem msgItem, final IRevokeMessageCallback callback) {
        // The caller's callback runs first, then a failure toast for any non-zero error code, then
        // event 103 on the revoke topic whether the revoke succeeded or not.
        MessageManager.getInstance().doRevoke(msgItem.getOriginalMessage(), new IRevokeMessageCallback() {
            @Override
            public void onResult(int errorCode, Message msg) {
                if (callback != null) {
                    callback.onResult(errorCode, msg);
                }
                if (errorCode != 0) {
                    ToastUtil.showLongToastAtMainThread(R.string.message_revoke_failed);
                }
                WwUtil.getEventCenter().dispatchEvent("topic_message_list_message_revoke", 103, 0, 0, null);
            }
        });
        // Event 102 is dispatched as soon as the request is handed to MessageManager, before the
        // result arrives.
        WwUtil.getEventCenter().dispatchEvent("topic_message_list_message_revoke", 102, 0, 0, null);
    }

    /**
     * 方法说明：执行撤回
     */
    protected final void doRevoke() {
        // Order: the item check, then the expiry refusal dialog, then the one-time tip with
        // confirmation, and only then the real revoke. A missing item or original message just
        // logs and returns.
        final MessageItem msgItem = MessageManager.getInstance().getMessageItem(mConversationId,
                mMessageId, mMessageSubId);
        if (msgItem == null || msgItem.getOriginalMessage() == null) {
            WwLog.w(TAG, "doRevoke");
            return;
        }

        // 撤回时间判断
        boolean isExternal = ConversationEngine.getInstance().isExternal(mConversationId);
        // Below 60 the minute text uses the value as is; otherwise it is shown in hours by integer
        // division. Example: 90 → 1, 120 → 2.
        final long interval = getMaxRevokeNewIntervalForMinute();
        if (isRevokeExpired(isExternal)) {
            final String message;
            if (isExternal) {
                message = WwUtil.getString(R.string.message_list_refuse_revoke_external);
            } else if (interval < 60) {
                message = WwUtil.getString(R.string.message_list_refuse_revoke_minute, interval);
            } else {
                message = WwUtil.getString(R.string.message_list_refuse_revoke, interval / 60);
            }
            DialogUtil.showCommonDialog(getContext(), null, message, WwUtil.getString(R.string.common_ok), null);
            return;
        }

        // Reading the flag also clears it, so only the first revoke per conversation kind needs
        // confirmation and later revokes run immediately.
        if (isFirstTipRevoke(isExternal)) {
            final String message;
            if (isExternal) {
                message = WwUtil.getString(R.string.message_list_revoke_tip_external);
            } else if (interval < 60) {
                message = WwUtil.getString(R.string.message_list_revoke_tip_minute, interval);
            } else {
                message = WwUtil.getString(R.string.message_list_revoke_tip, interval / 60);
            }
            DialogUtil.showCommonDialog(getContext(), null, message,
                    WwUtil.getString(R.string.common_sure), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button starts the revoke; any other button leaves
                            // the message as it is.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                doRevokeImpl(msgItem, null);
                            }
                        }
                    });
        } else {
            doRevokeImpl(msgItem, null);
        }
    }

    protected final long getUserId() {
        // Returns 0 when no user or user info is bound.
        return mUser != null && mUser.getInfo() != null ? mUser.getInfo().remoteId : 0;
    }

    /**
     * 方法说明：是否可以删除
     *
     * @return 是否可以删除
     */
    protected final boolean canDelete() {
        // Messages still being sent are never deletable, whatever the other rules say.
        boolean isExternalConv = ConversationEngine.getInstance().isExternal(mConversationId);
        return !isSending() && canShowDeleteNew(isExternalConv);
    }

    /**
     * 自己发出且可撤回的消息，超过撤回时限后才显示删除
     */
    private boolean canShowDeleteNew(boolean isExternalConv) {
        // Outgoing messages that can still be revoked only offer delete after the fixed window:
        // 120 seconds external, 300 otherwise. Example: internal text sent 200 seconds ago and
        // revocable → hidden. Incoming or non-revocable messages always offer it.
        if (isOutgoing()) {
            if (canRevoke()) {
                long elapseTime = getSendElapseTime();
                if (isExternalConv) {
                    return elapseTime > MAX_REVOKE_EXTERNAL_INTERVAL;
                }
                return elapseTime > MAX_REVOKE_INTERVAL;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * The alert is cancelled before deletion, while the message can still be looked up by the
     * stored ids; both calls read the item again.
     */
    protected final void doDeleteMessage() {
        // 取消消息动画
        MessageManager.getInstance().CancelMessageAlert(getMessage(), null);
        // 删除消息及消息动画引用
        MessageManager.getInstance().deleteMessage(getContext(), getConversationItem(), getMessageItem());
    }

    /**
     * 方法说明：通知删除
     */
    protected final void deleteMessage() {
        // Records the statistic when the menu item is chosen, even if the dialog is cancelled
        // afterwards; deletion only happens on the positive button.
        StatisticsUtil.addCommonRecordByVid(78502618, "delete_right_mouse", 1);
        MessageManager.showDeleteMessageWarning(getContext(), 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击确定移除消息
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    doDeleteMessage();
                }
            }
        });
    }

    /**
     * The intent's target class is chosen by whether the conversation is an external group, and
     * the prepared intent is then handed to MessageReceiptDetailActivity.start.
     */
    protected final void onReceiptDetailClicked(long remoteId) {
        WwLog.d(TAG, "onReceiptDetailClicked", remoteId, mMessageId);

        ConversationItem convItem = getConversationItem();
        Intent i = new Intent();
        i.putExtra("extra_key_message_remote_id", remoteId);
        i.putExtra("extra_key_conversation_id", mConversationId);
        i.putExtra("extra_key_message_sub_id", mMessageSubId);
        if (convItem != null && convItem.isExternalGroup()) {
            i.setClass(getContext(), ExternalGroupMessageReceiptDetailActivity.class);
        } else {
            i.setClass(getContext(), MessageReceiptDetailActivity.class);
        }
        MessageReceiptDetailActivity.start(getContext(), i);
    }

    /**
     * 是否为自己发出的消息
     */
    protected final boolean isOutgoing() {
        // Compares the stored sender id, so it depends on setSenderId having run for the current
        // binding.
        return MessageItem.isLoginUser(mSenderId);
    }

    /**
     * Does nothing while sending or when the item is missing. When a service Message exists, the
     * sensitive-word check answers through a callback, and only a non-sensitive result leads on to
     * the resend and delete options.
     */
    protected final void showSendFailedOperation() {
        if (isSending()) {
            return;
        }
        final T item = getMessageItem();
        if (item == null) {
            return;
        }
        final Message message = item.getMessage();
        if (message != null) {
            ICommonBooleanCallback matchSensitiveCallback = new ICommonBooleanCallback() {
                @Override
                public void onResult(boolean isSensitive) {
                    if (isSensitive) {
                        // The name inserted into the notice switches on IS_GOV_PACKAGE between the
                        // unit and the enterprise wording.
                        String userName = WwUtil.getString(WwUtil.IS_GOV_PACKAGE ? R.string.setting_unit_title : R.string.setting_enterprise);
                        DialogUtil.showCommonDialog(getContext(),
                                null,
                                WwUtil.getString(R.string.message_list_content_sensitive_match, userName),
                                WwUtil.getString(R.string.favorite_first_action_known),
                                null);
                    } else {
                        showSendFailedOperationNotSensitive(item);
                    }
                }
            };
            ConversationEngine.getConversationService().CheckMessageMatchSensitiveWords(message.getInfo(), matchSensitiveCallback);
        } else {
            showSendFailedOperationNotSensitive(item);
        }
    }

    /**
     * Expired items get a delete-or-cancel dialog whose noun is picked by kind: image, video,
     * merged forward, or file otherwise. Non-expired items get a list with resend (or retry for a
     * failed encrypted send) and delete.
     */
    private void showSendFailedOperationNotSensitive(final MessageItem item) {
        if (item == null) {
            return;
        }
        if (item.isExpired()) {
            String content = WwUtil.getString(R.string.common_file);
            if (item.isImageMessage()) {
                content = WwUtil.getString(R.string.common_image);
            } else if (item.isVideoMessage()) {
                content = WwUtil.getString(R.string.common_video);
            } else if (item.isForwardMessage()) {
                content = WwUtil.getString(R.string.message_list_merge_message_expired);
            }
            DialogUtil.showCommonDialog(getContext(),
                    null,
                    TextUtils.concat(content, WwUtil.getString(R.string.common_has_expired)),
                    WwUtil.getString(R.string.delete),
                    WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                MessageManager.getInstance().
                                        deleteMesssageByMsgLocalId(mConversationId, mMessageId);
                            }
                        }
                    });
        } else {
            final boolean encryptMessageFailed = item.isEncryptMessageSendFail();
            DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
            // The list dialog's click index is passed to data.doOperation, so the rows shown must
            // come from this same data's getTitleList.
            data.put(WwUtil.getString(encryptMessageFailed ? R.string.common_re_try : R.string.resend), new Runnable() {
                @Override
                public void run() {
                    // resendMessage checks again for status 3, so a status change while the dialog
                    // was open turns this into a no-op.
                    resendMessage();
                }
            });
            data.put(WwUtil.getString(R.string.delete), new Runnable() {
                @Override
                public void run() {
                    MessageManager.getInstance().
                            deleteMesssageByMsgLocalId(mConversationId, mMessageId);
                }
            });
            DialogUtil.showCommonListDialog(getContext(), encryptMessageFailed ? WwUtil.getString(R.string.encrypt_fail_to_send) : null, data.getTitleList(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    data.doOperation(which);
                }
            });
        }
    }

    /**
     * The avatar is tappable except in the team conversation, for anonymous messages and in
     * feedback conversations.
     */
    protected boolean isPhotoImageClickable() {
        return !ConversationEngine.getInstance().isRtxTeamConversation(mConversationId)
                && !isAnonymousMessage()
                && !ConversationEngine.getInstance().isFeedbackConversation(mConversationId);
    }

    protected boolean isPhotoImageLongClickable() {
        return !isOutgoing()
                && ConversationEngine.getInstance().isGroupConversation(mConversationId)
                && (isFeedbackConversation() || isPhotoImageClickable());
    }

    /**
     * 方法说明：是否该消息可以收藏
     *
     * @return 是否可收藏
     */
    protected final boolean isCanFavorite() {
        // Read-burn items and items of conversations flagged as external in a folder are refused
        // before the type checks.
        T item = getMessageItem();
        if (item != null && item.isReadBurn()) {
            return false;
        }
        if (item != null) {
            ConversationItem convItem = ConversationEngine.getInstance()
                    .getConversationItem(item.getConversationId());
            if (convItem != null && convItem.isSaasExtenalInFolder()) {
                return false;
            }
        }
        // Types in the first list can be favorited only after a successful send, types in the
        // second list always, and all others never. Example: type 1 with status 3 → false, type 6
        // with status 3 → true.
        int messageType = getType();
        // 这些类型需发送成功才能收藏
        if (messageType == 1 || messageType == 10 || messageType == 112 || messageType == 116
                || messageType == 115 || messageType == 2 || messageType == 0 || messageType == 3
                || messageType == 12 || messageType == 15 || messageType == 17 || messageType == 32
                || messageType == 34 || messageType == 55 || messageType == 64 || messageType == 235
                || messageType == 233) {
            return mMessageStatus == 2;
        } else if (messageType == 6 || messageType == 11 || messageType == 7 || messageType == 5
                || messageType == 9 || messageType == 13 || messageType == 14 || messageType == 18
                || messageType == 42 || messageType == 41 || messageType == 33 || messageType == 35
                || messageType == 52 || messageType == 54 || messageType == 63 || messageType == 236
                || messageType == 234 || messageType == 113 || messageType == 117 || messageType == 114) {
            return true;
        }
        return false;
    }

    // ============================MoreOperation==========================={

    protected boolean canAddToExpression() {
        // The base row never offers add-to-expression; subclasses that support it return true.
        return false;
    }

    /**
     * 方法说明：判断是否已经展示过的消息
     *
     * @return 是否已经展示过
     */
    protected final boolean hasDisplayed() {
        // Checks mMessageId against the collection last passed to setDisplayedMessage; sub ids are
        // not part of the check.
        return WwUtil.contain(mHasDisplayedMessage, mMessageId);
    }

    /**
     * 方法说明：显示loading
     *
     * @param loading 是否显示loading
     */
    protected final void setLoading(boolean loading) {
        // Only works inside a SuperActivity. Showing also posts a 60-second timeout and hiding
        // removes it; this class's handleMessage ignores that code, so acting on the timeout needs
        // an override.
        if (getContext() instanceof SuperActivity) {
            SuperActivity g = (SuperActivity) getContext();
            if (loading) {
                g.showProgress(WwUtil.getString(R.string.custom_dynamic_expression_add_tips));
                mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_LOADING_TIME_OUT, 60000);
            } else {
                mHandler.removeMessages(MsgCode.MSG_CODE_LOADING_TIME_OUT);
                g.dismissProgress();
            }
        }
    }

    protected final void copyDebugInfo() {
        // Copies the full item text to the clipboard only in non-publish builds with tester mode
        // on; other builds do nothing.
        if (!WwConfig.IS_PUBLISH && WwConfig.IS_TESTER_MODE) {
            final T message = getMessageItem();
            if (message != null) {
                WwUtil.clipboardCopy("message_debug_label", message.toString());
                ToastUtil.showLongToastAtMainThread(R.string.debug_info_copy_to_clipboard);
            }
        }
    }

    protected final void showProgress(String message) {
        Context context = getContext();
        if (context instanceof SuperActivity) {
            SuperActivity g = (SuperActivity) context;
            g.showProgress(message);
        }
    }

    public final void dismissProgress() {
        Context context = getContext();
        if (context instanceof SuperActivity) {
            SuperActivity g = (SuperActivity) context;
            g.dismissProgress();
        }
    }

    /**
     * Needs setMessageSavedDataDelegate to have run first. Data is keyed by mMessageId alone, so
     * sub-messages of one message share a single slot.
     */
    final void setSavedData(Object data) {
        mSavedDataDelegate.setMessageSavedData(mMessageId, data);
    }

    final Object getSavedData() {
        return mSavedDataDelegate.getMessageSavedData(mMessageId);
    }

    /**
     * 是否为消息组的子消息
     */
    protected final boolean isGroupedSubMessage() {
        return false;
    }

    // }============================ViewHelper===========================

    /**
     * 获取消息内容布局挂载的容器View
     *
     * @return 消息内容布局挂载的容器View
     */
    protected final View contentView() {
        return mContentView;
    }

    /**
     * Subclasses can narrow the clickable area. initView attaches listeners to this view, and
     * onClick and onLongClick compare against it.
     */
    protected View clickableContentView() {
        return contentView();
    }

    // ============================Binding Events===========================

    protected boolean onItemLongClick() {
        // The return value comes from canShowMoreOperation, not from whether a list was shown. The
        // base showMoreOperationList repeats the debug copy and the previewing mark.
        Log.d(TAG,"onItemLongClick");
        copyDebugInfo();
        MessageManager.setPreviewingMessage(mMessageId, mMessageSubId);
        showMoreOperationList();
        return canShowMoreOperation();
    }

    // ============================Behavior===========================
    protected boolean isSupportItemClick() {
        // Both click and long-click support follow the single mClickEnabled flag, so
        // setEnableLongClick switches both.
        return mClickEnabled;
    }

    protected boolean isSupportItemLongClick() {
        return mClickEnabled;
    }

    protected boolean isMatchParent() {
        return false;
    }

    protected boolean canShowMoreOperation() {
        // Content type 34 never shows the menu. Otherwise the file state must allow download
        // unless one of the debug switches is on.
        return (mContentType != 34) &&
                (MessageItem.enableDownload(mFileState) || WwUtil.APP_DEBUG || WwSetting.DEBUG_MODE.get());
    }

    protected void showMoreOperationList() {
        copyDebugInfo();
        MessageManager.setPreviewingMessage(mMessageId, mMessageSubId);
    }

    protected boolean isSupportDeviceSource() {
        return true;
    }

    /**
     * 方法说明：获取消息属性view
     *
     * @param create 是否需要创建
     */
    public final MessageListItemViewBottomBar getBottomBar(boolean create) {
        // Unlike the other lazy getters this never changes visibility; callers show it through
        // setViewVisibility and hide it with setViewGone.
        if (mBottonBar == null && create) {
            mBottonBar = (MessageListItemViewBottomBar) ViewUtil.findViewFromViewStub(this,
                    R.id.vs_message_list_item_bottom_bar, R.id.message_list_item_bottom_bar);
        }
        return mBottonBar;
    }

    /**
     * Status 3 shows the failed state and makes it tappable, status 1 shows sending, and any other
     * value hides the view without inflating it.
     */
    protected final void setCommonStatus(int status) {
        switch (status) {
            case 3:
                getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SEND_FAILED);
                // The tap arrives in onClick, which matches neither the row, the content nor the
                // avatar, so it falls through to onCommonViewClick.
                getCommonStateView(true).setOnClickListener(this);
                break;
            case 1:
                getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SENDING);
                break;
            default:
                ViewUtil.setViewGone(getCommonStateView(false));
                break;
        }
    }

    // ============================MessagItemViews===========================

    @Override
    public void setSenderId(long userId) {
        mSenderId = userId;
    }

    @Override
    public void setPhotoImage(String url, int type) {
        // Listeners are set or cleared on every call, so a row bound to a new message never keeps
        // handlers that the previous message allowed. A type below 1 uses the default avatar;
        // otherwise type is used as the placeholder resource id.
        if (getPhotoImageView() == null) {
            return;
        }
        getPhotoImageView().setRoundedCornerMode(true, DEFAULT_PHOTO_IMAGE_ROUND_CORNER_RADIUS);
        if (isPhotoImageClickable()) {
            getPhotoImageView().setOnClickListener(this);
            getPhotoImageView().setDefaultClickedMask(true);
        } else {
            getPhotoImageView().setOnClickListener(null);
            getPhotoImageView().setDefaultClickedMask(false);
        }
        if (isPhotoImageLongClickable()) {
            getPhotoImageView().setOnLongClickListener(this);
        } else {
            getPhotoImageView().setOnLongClickListener(null);
        }
        getPhotoImageView().setContact(url,
                type < 1 ? R.drawable.contact_avatar_default : type);
    }

    @Override
    public void setTitle(CharSequence title, CharSequence summary, int orientation, boolean autoSummary, int colorResId) {
        // Orientation 1 shows the summary as right-hand text with autoSummary and an optional
        // colour when colorResId > 0. Any other orientation copies the left text colour to the
        // right and uses the three-argument setText.
        if (!hasTitle() || TextUtils.isEmpty(title)) {
            ViewUtil.setViewGone(getNewTitleView());
            return;
        }
        if (ViewUtil.setViewVisibility(getNewTitleView(), true)) {
            if (orientation == 1) {
                getNewTitleView().setText(title, StringUtil.toString(summary), autoSummary);
                if (colorResId > 0) {
                    getNewTitleView().setRightTextColor(WwUtil.getColor(colorResId));
                }
            } else {
                getNewTitleView().setRightTextColor(getNewTitleView().getLeftTextColor());
                getNewTitleView().setText(title, 0, summary);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title, CharSequence summary, boolean autoSummary, int colorResId) {
        setTitle(title, summary, 1, autoSummary, colorResId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // This overload works on the plain TextView title, while the others use the
        // middle-ellipsize title under the same id.
        if (!hasTitle() || TextUtils.isEmpty(title)) {
            ViewUtil.setViewGone(getTitleView());
            return;
        }
        if (ViewUtil.setViewVisibility(getTitleView(), true)) {
            getTitleView().setText(title);
        }
    }

    @Override
    public void setTitle(CharSequence title, CharSequence summary) {
        if (!hasTitle() || TextUtils.isEmpty(title)) {
            ViewUtil.setViewGone(getNewTitleView());
            return;
        }

        if (ViewUtil.setViewVisibility(getNewTitleView(), true)) {
            getNewTitleView().setText(title, StringUtil.toString(summary));
        }
    }

    @Override
    public void setTitleSuffixIcon(int resId) {
        // The suffix icon is applied only when the new title is currently visible, so call it
        // after the setTitle overload.
        if (ViewUtil.isViewVisible(getNewTitleView())) {
            getNewTitleView().setRightRightDrawable(resId);
        }
    }

    /**
     * 方法说明：初始化Layout
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        // The container is inflated into this view. The content stub is looked up inside it and
        // filled with contentLayout, so a content layout without a container is ignored.
        View v = null;
        if (containerLayout() > 0) {
            v = inflater.inflate(containerLayout(), this);
        }
        // 初始化内容Layout
        if (v != null && contentLayout() > 0) {
            mContentView = ViewUtil.findViewFromViewStub(v, R.id.vs_message_list_content_view, R.id.message_list_content_view, contentLayout());
        }

        return v;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // The handler is bound to the main looper whichever thread builds the view.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void initView() {
        // Runs once from the constructor, so a later setEnableLongClick(false) does not detach
        // these listeners; it only changes what isSupportItemLongClick and consumeTouchEvent
        // report.
        final View clickableContentView = clickableContentView();
        if (clickableContentView != null) {
            if (isSupportItemClick()) {
                clickableContentView.setOnClickListener(this);
            }
            if (isSupportItemLongClick()) {
                clickableContentView.setOnLongClickListener(this);
            }
        }

        if (contentView() != null) {
            ViewGroup.LayoutParams params = contentView().getLayoutParams();
            // Content views without layout params get list params. The width is then forced by
            // isMatchParent, which defaults to wrap-content.
            if (params == null) {
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
            }
            params.width = isMatchParent() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            contentView().setLayoutParams(params);
        }
    }

    @Override
    public void setStatus(int status) {
        // Clears the click listeners left on either status view, so only a later
        // setCommonStatus(3) makes the state view tappable again.
        mMessageStatus = status;
        if (getMessageStatusView() != null) {
            getMessageStatusView().setOnClickListener(null);
        }
        if (getCommonStateView(false) != null) {
            getCommonStateView(false).setOnClickListener(null);
        }
    }

    @Override
    public void setIds(long conversationId, long conversationRemoteId, long messageId, int subMessageId, long remoteId, long refRemoteId) {
        // Every later lookup (getMessageItem, getMessageID, revoke, forward, delete) reads these
        // fields, so they must be set before any action runs.
        mConversationId = conversationId;
        mMessageId = messageId;
        mMessageSubId = subMessageId;
        mRemoteId = remoteId;
        mRefRemoteId = refRemoteId;
        mConversationRemoteId = conversationRemoteId;
    }

    @Override
    public void setTime(String time) {
        // An empty time is only passed on to a header that already exists, which clears it without
        // inflating. A non-empty time inflates and shows the header first.
        if (TextUtils.isEmpty(time)) {
            if (getHeaderView(false) != null) {
                getHeaderView(false).setTimeDescription(time);
            }
        } else {
            ViewUtil.setViewVisible(getHeaderView(true));
            if (ViewUtil.isViewVisible(getHeaderView(false))) {
                getHeaderView(true).setTimeDescription(time);
            }
        }
    }

    @Override
    public void setTime(long time, long firstTime) {
        // mSendTime drives the revoke and delete time windows through getSendElapseTime.
        mSendTime = time;
        mFirstTime = firstTime;
    }

    @Override
    public void setUser(User user) {
        // Skips reassignment only when it is the same object; an equal but different object still
        // replaces the cached user.
        if (mUser == user) {
            return;
        }
        mUser = user;
    }

    // ============================Event===========================
    @Override
    public void onClick(View v) {
        // The checks run in a fixed order: the row itself (edit-mode selection), the clickable
        // content, the avatar, then subclass handling through onCommonViewClick.
        Log.d(TAG, "className: " + this.getClass().getSimpleName() + " onClick, msgId: " + mMessageId);
        if (v == this) {
            doSelect();
            return;
        } else if (clickableContentView() == v) {
            // The item click runs only inside the cross-network check's callback and only when
            // that check reports no limit.
            CrossNetworkLimitManager.getInstance().check(getContext(), getMessageItem(), 0, (isLimitedByCrossNetwork, extra) -> {
                if (!isLimitedByCrossNetwork) {
                    onItemClick();
                }
            });
            return;
        } else if (v.getId() == R.id.message_list_photo_image) {
            navToUserProfile();
            return;
        } else if (onCommonViewClick(v)) {
            return;
        }
    }

    /**
     * Empty in the base; subclasses put their content tap behaviour here.
     */
    protected void onItemClick() {

    }

    protected View getBackgroundView() {
        return null;
    }

    protected boolean onCommonViewClick(View v) {
        return false;
    }


    @Override
    public boolean onLongClick(View v) {
        Log.d(TAG,getClass().getSimpleName() + "onLongClick");
        boolean result = false;

        // Accepts the clickable view or any view with the content id. The long-click is handled
        // only while clicks are enabled, otherwise the event is reported as not consumed.
        if (clickableContentView() == v || R.id.message_list_content_view == v.getId()) {
            if (isSupportItemLongClick()) {
                result = onItemLongClick();
            }
        } else if (v.getId() == R.id.message_list_photo_image) {
            // An avatar long-press always counts as consumed, even when atUser ends up showing the
            // warning dialog.
            atUser();
            result = true;
        }
        return result;
    }

    public void setVoiceUnRead(boolean voiceUnread) {
    }

    @Override
    public void setNewMessagePivot(boolean isPivot) {
        // The tip stub is inflated only when this row becomes the pivot; clearing hides the
        // existing tip and separator without inflating anything.
        if (mNewMessageTipView == null && isPivot) {
            final ViewStub vsNewMessageTipView = (ViewStub) findViewById(R.id.vs_new_message_tip_view);
            if (vsNewMessageTipView != null) {
                mNewMessageTipView = vsNewMessageTipView.inflate();
            }
        }

        ViewUtil.setViewVisibility(mNewMessageTipView, isPivot ? View.VISIBLE : View.GONE);

        if (isPivot) {
            ViewUtil.setViewVisible(getHeaderView(true));
            if (ViewUtil.isViewVisible(getHeaderView(false))) {
                getHeaderView(true).setNewMessageSeperatorVisible(true);
            }
        } else {
            final MessageListItemHeaderView headerView = getHeaderView(false);
            if (headerView != null) {
                headerView.setNewMessageSeperatorVisible(false);
            }
        }
    }

    @Override
    public void updateData() {

    }

    @Override
    public void setContentType(int type) {
        mContentType = type;
    }

    @Override
    public void setMessagetType(int type) {
        mMessagetType = type;
    }

    @Override
    public void setExtraState(int status, CharSequence errorInfo, boolean hasReceiption, boolean hasReading, CharSequence duration, int durationColorResId, Message item, boolean isWxaItem, boolean isPcMsg, int subMsgUnreadCount, long lastSubMsgSendTime, boolean isReadBurn, int progress, boolean isExpired, @MessageItem.FileState int fileState, boolean isForbidForward, boolean isFileBrowser) {
        // Of all the parameters the base keeps only the receipt flag and the file state; the file
        // state feeds canShowMoreOperation and setEditMode.
        mHasReceiption = hasReceiption;
        mFileState = fileState;
    }

    @Override
    public void setEnableLongClick(boolean enabled) {
        // Changes both isSupportItemClick and isSupportItemLongClick, and false also makes the row
        // consume touches.
        mClickEnabled = enabled;
    }

    @Override
    public void setEditMode(boolean editMode) {
        // Edit mode takes effect only for sent or failed messages whose file state allows
        // download. Example: editMode true while status is 1 → mIsEditMode false, so the checkbox
        // stays hidden.
        mIsEditMode = editMode && (isSentOk() || isSendFailed()) && MessageItem.enableDownload(mFileState);
        if (isSupportEditMode() && mIsEditMode) {
            ViewUtil.setViewVisible(getCheckBox(true));
            // Registering this view as its own listener sets mHasClickListener, which makes the
            // row intercept touches so taps on children select the row.
            setOnClickListener(this);
        } else {
            ViewUtil.setViewGone(getCheckBox(false));
            setOnClickListener(null);
        }
    }

    protected boolean isSupportEditMode() {
        // Server-side send failures are excluded first; after that, incoming messages qualify and
        // outgoing ones only when sent.
        if (isServerSendFailed()) {
            return false;
        }

        return !isOutgoing() || isSentOk();
    }

    protected final boolean isServerSendFailed() {
        final T item = getMessageItem();
        return item != null ? item.isServerSendFailed() : false;
    }

    protected void preview(Context context, IMessageItemDefine.MessageID messageId, CharSequence message) {
        ShowBigTextActivity.start(context, message, -1, messageId);
    }

    private boolean consumeTouchEvent() {
        // True in edit mode, when clicks are disabled, or when a row click listener is registered.
        return mIsEditMode || !mClickEnabled || mHasClickListener;
    }

    protected boolean isLast() {
        return mIsLast;
    }

    protected boolean isLastIncomingMessageWithNormalReceipt() {
        return mIsLastIncomingMessageWithNormalReceipt;
    }

    protected boolean isLastOutgoingMessageWithNormalReceipt() {
        return mIsLastOutgoingMessageWithNormalReceipt;
    }

    /**
     * 设置监听器，如果设置了监听器，则会消费TouchEvent
     *
     * @param l 点击监听器
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Tracks whether a listener is registered so consumeTouchEvent can decide to intercept.
        mHasClickListener = l != null;
        super.setOnClickListener(l);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When consuming, children such as the content and the avatar receive no touches at all,
        // so their own listeners cannot fire.
        return consumeTouchEvent() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still processes the event, so a registered row click fires, but the
        // returned value comes only from consumeTouchEvent.
        super.onTouchEvent(event);
        return consumeTouchEvent();
    }

    @Override
    public void setImageResource(int resId) {
        // Resource ids of 0 or less are ignored. Unlike setPhotoImage, this path always makes the
        // avatar clickable and leaves the long-click listener unchanged.
        if (getPhotoImageView() == null || resId <= 0) {
            return;
        }
        getPhotoImageView().setRoundedCornerMode(true, DEFAULT_PHOTO_IMAGE_ROUND_CORNER_RADIUS);
        getPhotoImageView().setOnClickListener(this);
        getPhotoImageView().setImageResource(resId);
    }

    @Override
    public void setConvType(int type) {
        mConvType = type;
    }

    @Override
    public void setExtraContentType(int extraContentType) {
        mExtraContentType = extraContentType;
    }

    @Override
    public void setDisplayedMessage(Collection<Long> messgaeIdCollection) {
        // The collection is stored by reference and read by hasDisplayed.
        mHasDisplayedMessage = messgaeIdCollection;
    }

    protected int getBackgroundResourceId() {
        return mBackgroundResourceId;
    }

    @Override
    public void onSetBackground() {
        // With the base getter this compares the field with itself and sets nothing. A subclass
        // that returns a different id gets it applied once, and the field then remembers it.
        if (getBackgroundView() != null && getBackgroundResourceId() != mBackgroundResourceId) {
            getBackgroundView().setBackgroundResource(getBackgroundResourceId());
        }
        mBackgroundResourceId = getBackgroundResourceId();
    }

    // ===============================IMessageListItemView===========================
    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Returns false for every message, so timeout codes posted to mHandler get no handling in
        // this class.
        return false;
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void updateDataItem(ConversationItem convItem, MessageItem messageItem) {
        // A null item leaves the previous encryption flags in place.
        if (messageItem == null) {
            return;
        }

        mIsEncryptMessage = messageItem.isEncryptMessage();
        mIsDecryptSucc = messageItem.isMessageDecryptSucc();
    }

    @Override
    public void setMessageSavedDataDelegate(IMessageSavedData delegate) {
        mSavedDataDelegate = delegate;
    }

    @Override
    public void setSourceApp(WwMessage.ExtraSourceApp sourceApp, long flag) {
        // Choices in priority order: an icon URL loads asynchronously; one fixed app id shows a
        // fixed icon; device flags 65537 or 65538 show the desktop icon; otherwise the bar is
        // hidden unless the content type is 221.
        String fromApp = sourceApp == null ? "" : sourceApp.appid;
        if (sourceApp != null && !TextUtils.isEmpty(sourceApp.iconurl) && ViewUtil.setViewVisibility(getBottomBar(true), true)) {
            // Captures the message id so an icon that arrives after the row has been bound to
            // another message is dropped.
            final long id = mMessageId;
            GlideImgLoader.buildRequest(getContext(), sourceApp.iconurl,
                    -1, 3, new NotHandleLoadFailedListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            if (id != mMessageId) {
                                return false;
                            }

                            if (drawable != null) {
                                getBottomBar(true).setContent(drawable, sourceApp.name);
                            }
                            // Returning false lets Glide go on with its normal handling of the
                            // result.
                            return false;
                        }

                    }).submit();
        } else if (TextUtils.equals(fromApp, "YOUR_WECHAT_SOURCE_APP_ID") && ViewUtil.setViewVisibility(getBottomBar(true), true)) {
            getBottomBar(true).setContent(R.drawable.message_list_item_bottom_bar_wechat_icon, WwUtil.getString(R.string.message_list_item_from_wechat));
        } else if (isSupportDeviceSource()
                && (65538L == flag || 65537L == flag)
                && ViewUtil.setViewVisibility(getBottomBar(true), true)) {
            getBottomBar(true).setContent(R.drawable.message_list_item_bottom_bar_pc_icon, WwUtil.getString(R.string.message_list_item_file_from_destop));
        } else if (mContentType != 221) {
            ViewUtil.setViewGone(getBottomBar(false));
        }
    }

    /**
     * Only 0 triggers a lookup from the item, so the default -1 is returned as is. If the lookup
     * throws, for example because the item is missing, 0 is returned.
     */
    public int getContentTypeSafely() {
        int contentType = mContentType;
        if (contentType == 0) {
            try {
                contentType = getMessageItem().getContentType();
            } catch (Exception e) {
                // 取不到消息时按0处理
            }
        }
        return contentType;
    }

    public Activity getActivity() {
        try {
            // A context that is not an Activity raises ClassCastException, which is caught and
            // turned into null.
            return (Activity) getContext();
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public void setLocationState(boolean isLast, boolean isLastIncomingMessageWithNormalReceipt, boolean isLastOutgoingMessageWithNormalReceipt) {
        // All three flags come from the caller's view of the list and are only read back by the
        // protected getters.
        mIsLast = isLast;
        mIsLastIncomingMessageWithNormalReceipt = isLastIncomingMessageWithNormalReceipt;
        mIsLastOutgoingMessageWithNormalReceipt = isLastOutgoingMessageWithNormalReceipt;
    }


    protected void showDebugInfo() {
        DebugInfoActivity.start(getContext(), getDebugInfo());
    }

    @NotNull
    protected String getDebugInfo() {
        // An empty string stands for a missing item; the non-null annotation holds either way.
        final T item = getMessageItem();
        if (item != null) {
            return this.getClass().getSimpleName() + StringUtil.getLineSeparator() +
                    item.toString();
        }
        return "";
    }

    protected void doCreateVoipConference() {
        // The meeting intent gets the remote id, the local conversation id and the preview text
        // read from the current item, and starts through startActivitySafely.
        final Intent i = MsgMeetingCreateActivity.Companion.obtainIntent(getContext(),
                getMessageItem().getMessageID().getRemoteId(), getMessageItem().getMessageID().getConversationLocalId(),
                getMessageItem().getPreviewContent().toString(), 1);
        WwUtil.startActivitySafely(i);
    }

    protected boolean canCreateVoipConference() {
        // Only message types 0 and 5 allow creating a conference.
        final int messageType = getType();
        if (messageType == 0) {
            return true;
        } else if (messageType == 5) {
            return true;
        }

        return false;
    }

    public final void showProgress(String s, int progress) {
        final Context context = getContext();
        if (context instanceof SuperActivity) {
            ((SuperActivity) context).showProgress(s, progress);
        }
    }
    // }============================ViewHelper===========================

    private ValueAnimator mHighlightAnimator;

    /**
     * Set when a highlight starts and only written to logs.
     */
    private long mHighlightId;

    /**
     * Shared by every row and null until assigned elsewhere; the static helpers below check for
     * null before use.
     */
    public static HashSet<Long> sClockAnimationRefRemoteIdSet;

    /**
     * Created once per view and reused. It runs 250 ms per pass with 5 reverse repeats, six passes
     * or 1500 ms in total, and since the pass count is even it ends back at the start colour.
     */
    private ValueAnimator obtainHighlightAinimator(boolean create) {
        if (mHighlightAnimator == null && create) {
            // Under ArgbEvaluator the start value 0xffffff has a zero alpha byte, so the highlight
            // fades in from a transparent colour.
            mHighlightAnimator = ObjectAnimator.ofInt(new int[]{0xffffff,
                    WwUtil.getColor(R.color.message_list_item_bg_highlight_color)});
            mHighlightAnimator.setEvaluator(new ArgbEvaluator());
            mHighlightAnimator.setDuration(250);
            mHighlightAnimator.setRepeatCount(5);
            mHighlightAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            mHighlightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mHighlightAnimator.addListener(new Animator.AnimatorListener() {

                private void reset() {
                    com.tencent.wework.common.utils.Log.d(TAG, "obtainHighlightAinimator reset mHighlightId", mHighlightId, "mRemoteId", mRemoteId);
                    // Clearing the colour on both end and cancel ensures a cancelled highlight
                    // leaves no tint behind.
                    if (getHighlightView() instanceof ViewGroupLayoutHelper.ILayoutCommonOperation) {
                        ((ViewGroupLayoutHelper.ILayoutCommonOperation) getHighlightView()).setHighlightColor(null);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    com.tencent.wework.common.utils.Log.d(TAG, "obtainHighlightAinimator onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    reset();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    reset();
                }
            });
            mHighlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame's interpolated colour is pushed to the highlight view only when
                    // it supports the common layout operations.
                    if (animation != null) {
                        if (getHighlightView() instanceof ViewGroupLayoutHelper.ILayoutCommonOperation) {
                            com.tencent.wework.common.utils.Log.devLog(TAG, "obtainHighlightAinimator onAnimationUpdate", animation.getAnimatedValue());
                            ((ViewGroupLayoutHelper.ILayoutCommonOperation) getHighlightView()).setHighlightColor((Integer) WwUtil
                                    .castTo(animation.getAnimatedValue()));
                        }
                    }
                }
            });
        }
        return mHighlightAnimator;
    }

    protected View getHighlightView() {
        // A highlight target exists only when the content view supports layout operations and
        // reports a non-zero clip type; otherwise null, and the animation changes nothing visible.
        return contentView() instanceof ViewGroupLayoutHelper.ILayoutOperation ? (((ViewGroupLayoutHelper.ILayoutOperation) contentView())
                .getClipType() != 0 ? contentView()
                : null) : null;
    }

    /**
     * 走时动画相关的高亮
     *
     * @param antiComment
     */
    protected void onHighlightAnimationRequired(boolean antiComment) {
        // The id is removed before the animation starts, so each listed remote id flashes only
        // once even if the row is bound again. mHighlightId is assigned inside the log call.
        if (checkClockAnimationIdSetContains(mRemoteId)) {
            removeIdFromClockAnimationIdSet(mRemoteId);
            com.tencent.wework.common.utils.Log.d(TAG, "onHighlightAnimationRequired startAnimation mRemoteId",
                    mHighlightId = mRemoteId);
            obtainHighlightAinimator(true).start();
        }
    }

    protected static boolean checkClockAnimationIdSetContains(long remoteId) {
        // A null set counts as not containing the id.
        return sClockAnimationRefRemoteIdSet != null && sClockAnimationRefRemoteIdSet.contains(remoteId);
    }

    protected static void removeIdFromClockAnimationIdSet(long remoteId) {
        // Logs whether the id was present before removing it; a null set makes the removal a
        // no-op.
        com.tencent.wework.common.utils.Log.d(TAG, "removeIdFromClockAnimationIdSet()", checkClockAnimationIdSetContains(remoteId), remoteId);
        if (sClockAnimationRefRemoteIdSet != null) {
            sClockAnimationRefRemoteIdSet.remove(remoteId);
        }
    }

    /**
     * 生成消息列表的转发resource
     */
    protected ResourceKey buildForwardResourceKey() {
        // The base row has no forward resource key and returns null, so callers must handle null.
        return null;
    }
}
