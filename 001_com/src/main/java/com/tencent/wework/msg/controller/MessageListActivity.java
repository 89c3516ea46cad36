/*
 * Hosts the message list of one conversation inside a MessageListFragment and provides the static
 * entry points that open it. Every opener builds an Intent through a getStartIntent overload,
 * which puts the conversation id, message ids and back-to-list flag into extras and stores the
 * passed Message in the static sInitMessage. The user-based openers first create or fetch a
 * conversation through ConversationEngine, then open it from the asynchronous callback. On the
 * instance side, initData reads the extras, creates the fragment, adds it to CommonCallbacks and
 * registers for the revoke topic. doFinish, called from both finish and onDestroy, sends the
 * finish op code once and unregisters, and finish then decides whether to reopen the main screen
 * or a folder list.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.base.PopupFrame;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.model.SilkPlayerEngine;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.drawer.controller.DrawerBottom;
import com.tencent.wework.enterprisemgr.controller.LocalLoginEnterpriseListActivity;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.OpenApiReportUtil;
import com.tencent.wework.msg.model.UnitGroupService;
import com.tencent.wework.voip.controller.SubCoreVoip;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICreateConversationCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.tencent.weworklocal.msg.api.IConversationItem;
import com.tencent.weworklocal.msg.api.IMessageListActivity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

public class MessageListActivity extends SuperActivity
        implements
        IUIInitialization,
        OpenApiReportUtil.IReportInterface, IMessageListActivity
{
    private static final String TAG = "MessageListActivity";
    /**
     * Read from EXTRA_KEY_BACK_CONVER_LIST in initData. In finish it makes the main activity open
     * when the conversation is not a saas external one in a folder, and the folder list open when
     * it is.
     */
    private boolean mBackConvList = false;

    /**
     * Created in initData holding only mFragment. doFinish and onKeyDown send UIOpCode values
     * through it, so the fragment receives the finish and back-key events. It stays null until
     * initData runs, which is why doFinish checks it.
     */
    private CommonCallbacks mCallbacks = null;
    /**
     * Set on the first doFinish so OP_CODE_FINISH is delivered once, even though finish and
     * onDestroy both call doFinish.
     */
    private boolean mHasFinished = false;
    /**
     * Assigned only by the delayed task in initData when the government flag is on. Otherwise it
     * stays null, and onDestroy checks for that before cancelling.
     */
    private UnitGroupService unitGroupService = null;
    //消息撤回带来的进度条的消息
    private static final String[] TOPICS = new String[]{"topic_message_list_message_revoke"};

    /**
     * Keys of the extras the static openers write. initData and finish read some of them, and the
     * whole intent is handed to the fragment in initView.
     */
    public interface ExtraKey
    {
        public static final String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";

        public static final String EXTRA_KEY_MESSAGE_ID = "extra_key_message_id";
        public static final String EXTRA_KEY_MESSAGE_REMOTE_ID = "extra_key_message_remote_id";

        public static final String EXTRA_KEY_OPEN_TYPE = "extra_key_open_type";
        public static final String EXTRA_KEY_IS_FROM_CONVER_LIST = "extra_key_is_from_conv_list";
        public static final String EXTRA_KEY_IS_FROM_SEARCH = "extra_key_is_from_search";

        public static final String EXTRA_KEY_BACK_CONVER_LIST = "extra_key_back_conv_list";

        public static final String EXTRA_KEY_INIT_POSTION_ACTION = "extra_key_init_postion_action";
        public static final String EXTRA_KEY_FROM_CONVERSATION_ID = "extra_key_from_conversation_id";
        public static final String EXTRA_KEY_IS_FROM_PUSH = "extra_key_is_from_push";
        public static final String EXTRA_KEY_IS_FROM_CREATE_CONVERSATION = "extra_key_is_from_create_conversation";
        public static final String EXTRA_KEY_ENTER_PATH = "extra_key_enter_path";
    }

    public static final class MessageListOpenType
    {
        public static final int LIST_OPEN_TYPE_NORMAL = 1;
        public static final int LIST_OPEN_TYPE_THIRD_SHARE = 2;
        public static final int LIST_OPEN_TYPE_FROM_MESSAGE_SEARCH_RESULT = 3;
        public static final int LIST_OPEN_TYPE_FOR_FORWARD = 4;
        //是否是web调用过来的
        public static final int LIST_OPEN_TYPE_JSOPENCHAT = 6;
    }

    /**
     * A serializable message id plus two bit-mask action fields, sent as
     * EXTRA_KEY_INIT_POSTION_ACTION. The flags are separate bits and combine with OR, for example
     * TOP | HIGHLIGHT = 1 | 65536 = 0x10001.
     */
    public static class LocatePositionAction extends IMessageItemDefine.MessageID
            implements Serializable
    {
        /**
         * 位置信号为空
         */
        public static final int LOCATE_POSTION_DISPLAY_ACTION_NONE = 0;
        /**
         * 显示在列表的最顶部
         */
        public static final int LOCATE_POSTION_DISPLAY_ACTION_TOP = 1 << 0;
        /**
         * 显示在列表的最底部
         */
        public static final int LOCATE_POSTION_DISPLAY_ACTION_BOTTOM = 1 << 1;

        //高亮显示
        public static final int LOCATE_POSTION_DISPLAY_ACTION_HIGHLIGHT = 1 << 16;

        /**
         * Starts as NONE (0), so an action that is never set carries no position flag.
         */
        private int mAction = LOCATE_POSTION_DISPLAY_ACTION_NONE;
        private int mExtraAction = LOCATE_POSTION_DISPLAY_ACTION_NONE;

        public LocatePositionAction(long conversationId, long messageRemoteId, int messageSequenceId)
        {
            super(conversationId, messageRemoteId, messageSequenceId);
        }

        public LocatePositionAction(IMessageItemDefine.MessageID mid)
        {
            super(mid);
        }

        /**
         * Delegates to the MessageID-copy constructor with a null id.
         */
        public LocatePositionAction()
        {
            this(null);
        }

        /**
         * Fills the sequence id with 0.
         */
        public LocatePositionAction(long conversationId, long messageRemoteId)
        {
            this(conversationId, messageRemoteId, 0);
        }

        public int getAction()
        {
            return mAction;
        }

        public void setAction(int action)
        {
            mAction = action;
        }

        public int getExtraAction()
        {
            return mExtraAction;
        }

        public void setExtraAction(int extraAction)
        {
            mExtraAction = extraAction;
        }

        @Override
        public String toString()
        {
            // The extra action is printed in hex because it is a bit mask; HIGHLIGHT alone prints
            // as "10000".
            return StringUtil.formatArguments(super.toString(), "mAction", mAction, "mExtraAction", Long.toHexString(mExtraAction));
        }
    }

    /**
     * Set in initData by newFragment. Activity results and the callbacks from CommonCallbacks
     * reach it.
     */
    protected MessageListFragment mFragment = null;

    /**
     * notifyTopMessageListFragment uses this on an already running instance.
     */
    public MessageListFragment getFragment()
    {
        return mFragment;
    }

    public interface RequestCode
    {
        public static final int REQUEST_CODE_SELECT_MESSAGE = 100;
    }

    public interface ResultCode
    {
        public static final int RESULT_CODE_SELECT_MESSAGE = 1;
    }

    /**
     * Defaults: message id 0, back to the conversation list, clear top. Through the 6-argument
     * overload this also notifies an existing instance.
     */
    public static Intent getStartIntent(long conversationId)
    {
        return getStartIntent(conversationId, 0L, true, true);
    }

    /**
     * Routes to the StartParams path with source 0 and no forced keyboard. That path does not
     * notify an existing instance even when needClearTop is true.
     */
    public static Intent getStartIntent(long conversationId, long messageId, long messageRemoteId, Message message, boolean isBackToConverList, boolean needClearTop, boolean isFromClickItem)
    {
        return getStartIntent(conversationId, messageId, messageRemoteId, message,
                isBackToConverList, needClearTop, isFromClickItem,
                0, false);
    }

    /**
     * Same as the 5-argument form with a null Message.
     */
    public static Intent getStartIntent(long conversationId, long messageId, boolean isBackToConverList, boolean needClearTop)
    {
        return getStartIntent(conversationId, messageId, null, isBackToConverList, needClearTop);
    }

    /**
     * Uses remote id 0.
     */
    public static Intent getStartIntent(long conversationId, long messageId, Message message, boolean isBackToConverList, boolean needClearTop)
    {
        return MessageListActivity.getStartIntent(conversationId, messageId, 0, message, isBackToConverList, needClearTop);
    }

    public static Intent getStartIntent(long conversationId, long messageId, long messageRemoteId, Message message, boolean isBackToConverList, boolean needClearTop)
    {
        // The intent targets the application context rather than an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added below.
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, MessageListActivity.class);

        // The message travels through the static field, not the intent. Each call replaces the
        // previous value, including with null.
        MessageListActivity.setInitMessage(message);

        intent.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, conversationId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_ID, messageId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_REMOTE_ID, messageRemoteId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (needClearTop)
        {
            // With CLEAR_TOP an existing instance is reused, so its fragment is told about the
            // incoming conversation before the intent is even started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notifyTopMessageListFragment(conversationId);
        }

        intent.putExtra(ExtraKey.EXTRA_KEY_BACK_CONVER_LIST, isBackToConverList);

        return intent;
    }

    /**
     * Finds a live MessageListActivity through WwActivityManager and passes the conversation id to
     * its fragment. Nothing happens when there is no such activity or it has no fragment yet.
     */
    private static void notifyTopMessageListFragment(long conversationId)
    {
        MessageListActivity topActivity = (MessageListActivity) WwActivityManager.getInstance().getActivityByClass(MessageListActivity.class);
        if (topActivity != null)
        {
            MessageListFragment messageListFragment = topActivity.getFragment();
            if (messageListFragment != null)
                messageListFragment.setStartSameNewConversation(conversationId);
        }
    }

    private static Message sInitMessage = null;

    public static void setInitMessage(Message message)
    {
        sInitMessage = message;
    }

    /**
     * Opens the conversation with this fixed remote id. If it is cached,
     * startActivityByConversation opens it with clear top and no return to the list. Otherwise the
     * user with the same remote id is fetched and a conversation with that user is created.
     */
    public static void startRtxTeamConversation()
    {
        ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(1688852792312821L);
        if (item == null)
        {
            WwLog.w(TAG, "startRtxTeamConversation ConversationItem is null");
            UserManager.getUserByIdWithScene(new long[]{1688852792312821L}, 10, 0, new IGetUserByIdCallback()
            {
                @Override
                public void onResult(int errCode, User[] users)
                {
                    // The callback may get a null array, so its length is logged as 0 in that
                    // case.
                    WwLog.d(TAG, "startRtxTeamConversation GetUserById errorCode: ", errCode, " users.length: ", null == users ? 0 : users.length);

                    if (null == users)
                        return;

                    // Only the first user whose remoteId matches the requested id starts a
                    // conversation. The return after it guarantees at most one creation, even when
                    // duplicates come back.
                    for (User user : users)
                    {
                        if (null == user || null == user.getInfo() || user.getInfo().remoteId != 1688852792312821L)
                            continue;
                        startActivityByUser(user, null, false, MessageListOpenType.LIST_OPEN_TYPE_NORMAL);
                        return;
                    }
                }
            });
        }
        else
            startActivityByConversation(item.getId(), false);
    }

    public static void startRtxTeamConversationNoClearTop()
    {
        // Opens the conversation without FLAG_ACTIVITY_CLEAR_TOP
        ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(1688852792312821L);
        // When the conversation is not cached, this falls back to startRtxTeamConversation, whose
        // cached branch does use clear top.
        if (item == null)
        {
            startRtxTeamConversation();
            return;
        }
        try
        {
            // Message id 0, no message, no return to the list, no clear top; so
            // notifyTopMessageListFragment is not called.
            Intent intent = MessageListActivity.getStartIntent(item.getId(), 0, null, false, false);
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        }
        catch (Exception e)
        {
            WwLog.w(TAG, "startActivitystartRtxTeamConversationInWebViewByConversation: ", e);
        }
    }

    /**
     * Asks the current profile's conversation service for the feedback conversation. On success it
     * caches the conversation and opens it as a normal list; otherwise it shows the feedback error
     * toast.
     */
    public static void startFeedbackConversation()
    {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().CreateFeedbackConversation(
                new ICreateConversationCallback()
                {
                    @Override
                    public void onResult(int errCode, Conversation conv)
                    {
                        WwLog.w(TAG, "create conv erro:", errCode);
                        // Success means errCode is 0 or 6 and a conversation object came back. A
                        // zero code with a null conversation counts as failure and shows the
                        // toast.
                        boolean isCreateSuccess = (errCode == 0 || errCode == 6) && conv != null;

                        if (isCreateSuccess)
                        {
                            // Caching comes before the start, so lookups by id in the new
                            // activity's initData and finish find the conversation.
                            ConversationEngine.getInstance().updateConversationCache(new Conversation[]{conv});
                            MessageListActivity.startActivityByConversation(
                                    ConversationItem.getConvsationId(conv),
                                    MessageListActivity.MessageListOpenType.LIST_OPEN_TYPE_NORMAL,
                                    false);
                        }

                        if (!isCreateSuccess)
                        {
                            ToastUtil.showToast(R.string.conversation_contact_feedback_error, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    public static void startActivityByConversation(long convId, int openType, boolean isBackToConverList)
    {
        startActivityByConversation(convId, openType, isBackToConverList, false);
    }

    /**
     * Always uses message id 0 and clear top. Exceptions from startActivity are caught and only
     * logged, so the caller gets no failure signal.
     */
    public static void startActivityByConversation(long convId, int openType, boolean isBackToConverList, boolean isFromCreateConv)
    {
        try
        {
            Intent messageActivity = MessageListActivity.getStartIntent(convId, 0, isBackToConverList, true);
            messageActivity.putExtra(ExtraKey.EXTRA_KEY_OPEN_TYPE, openType);
            messageActivity.putExtra(MessageListActivity.ExtraKey.EXTRA_KEY_IS_FROM_CREATE_CONVERSATION, isFromCreateConv);
            WwUtil.APPLICATION_CONTEXT.startActivity(messageActivity);
            WwLog.d(TAG, "startActivityByConversation conversationId: ", convId, openType, isBackToConverList);
        }
        catch (Exception e)
        {
            WwLog.w(TAG, "startActivityByConversation: ", e);
        }
    }

    /**
     * Same as startActivityByConversation, but it marks the intent as coming from search and sets
     * no create-conversation flag.
     */
    public static void startActivityByConversationFromSearch(long convId, int openType, boolean isBackToConverList)
    {
        try
        {
            Intent messageActivity = MessageListActivity.getStartIntent(convId, 0, isBackToConverList, true);
            messageActivity.putExtra(ExtraKey.EXTRA_KEY_OPEN_TYPE, openType);
            messageActivity.putExtra(MessageListActivity.ExtraKey.EXTRA_KEY_IS_FROM_SEARCH, true);
            WwUtil.APPLICATION_CONTEXT.startActivity(messageActivity);
            WwLog.d(TAG, "startActivityByConversation conversationId: ", convId, openType, isBackToConverList);
        }
        catch (Exception e)
        {
            WwLog.w(TAG, "startActivityByConversation: ", e);
        }
    }

    /**
     * Goes through startActivityById with message id 0. Unlike the 3-argument overload, it puts no
     * open type extra.
     */
    public static void startActivityByConversation(long convId, boolean isBackToConverList)
    {
        MessageListActivity.startActivityById(convId, 0, null, isBackToConverList);
    }

    public static void startActivityById(long convId, long messageId, boolean isBackToConverList)
    {
        startActivityById(convId, messageId, null, isBackToConverList);
    }

    public static void startActivityById(long convId, long messageId, Message message, boolean isBackToConverList)
    {
        MessageListActivity.startActivityById(convId, messageId, false, message, isBackToConverList);
    }

    /**
     * An enter path of -1 is stored when the caller gives none.
     */
    public static void startActivityById(long convId, long messageId, boolean isFromConverList, Message message, boolean isBackToConverList)
    {
        MessageListActivity.startActivityById(convId, messageId, isFromConverList, message, isBackToConverList, -1);
    }

    /**
     * Always clears top, so an existing instance is notified through getStartIntent.
     */
    public static void startActivityById(long convId, long messageId, boolean isFromConverList, Message message, boolean isBackToConverList, int enterPath)
    {
        try
        {
            Intent messageActivity = MessageListActivity.getStartIntent(convId, messageId, message, isBackToConverList, true);
            messageActivity.putExtra(ExtraKey.EXTRA_KEY_IS_FROM_CONVER_LIST, isFromConverList);
            messageActivity.putExtra(ExtraKey.EXTRA_KEY_ENTER_PATH, enterPath);
            WwUtil.APPLICATION_CONTEXT.startActivity(messageActivity);
            WwLog.i(TAG, "startActivityByConversation conversationId: ", convId, messageId);
        }
        catch (Exception e)
        {
            WwLog.w(TAG, "startActivityByConversation: ", e);
        }
    }

    /**
     * A mutable holder that getStartIntent(StartParams) copies into extras. Unset fields keep Java
     * defaults: 0, false and null.
     */
    public static class StartParams
    {
        public long conversationId;
        public long messageId;
        public long messageRemoteId;

        public Message message;

        public boolean isFromConvListClick;

        public boolean backConvList;
        public boolean needClearTop;

        /**
         * Stored under the literal key "extra_key_rtx_start_resource", not one from ExtraKey.
         */
        public int source;

        public boolean isForceShowKeyboard;
    }

    /**
     * The end point of the many-argument overloads. Unlike the 6-argument getStartIntent, it does
     * not notify a running instance when needClearTop is true.
     */
    public static Intent getStartIntent(StartParams startParams)
    {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, MessageListActivity.class);

        ConversationEngine.getInstance().getConversationItem(startParams.conversationId);
        MessageListActivity.setInitMessage(startParams.message);

        intent.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, startParams.conversationId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_ID, startParams.messageId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_REMOTE_ID, startParams.messageRemoteId);

        // These three extras use literal keys that are not declared in ExtraKey, so any reader
        // must use the same strings.
        intent.putExtra("extra_key_is_from_convlist_click", startParams.isFromConvListClick);

        //startSource
        intent.putExtra("extra_key_rtx_start_resource", startParams.source);
        intent.putExtra("extra_key_force_show_keyboard", startParams.isForceShowKeyboard);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (startParams.needClearTop)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra(ExtraKey.EXTRA_KEY_BACK_CONVER_LIST, startParams.backConvList);

        return intent;
    }

    /**
     * Routes to the StartParams path with source 0.
     */
    public static Intent getStartIntent(long conversationId, long messageId, long messageRemoteId, Message message, boolean isBackToConverList, boolean needClearTop, boolean isFromClickItem, boolean isForceShowKeyboard)
    {
        return getStartIntent(conversationId, messageId, messageRemoteId, message,
                isBackToConverList, needClearTop, isFromClickItem,
                0, isForceShowKeyboard);
    }

    /**
     * Copies each argument into a StartParams field one to one.
     */
    public static Intent getStartIntent(long conversationId, long messageId, long messageRemoteId, Message message, boolean isBackToConverList, boolean needClearTop, boolean isFromClickItem, int source, boolean isForceShowKeyboard)
    {
        StartParams startParams = new StartParams();

        startParams.conversationId = conversationId;
        startParams.messageId = messageId;
        startParams.messageRemoteId = messageRemoteId;
        startParams.message = message;
        startParams.backConvList = isBackToConverList;
        startParams.needClearTop = needClearTop;
        startParams.isFromConvListClick = isFromClickItem;
        startParams.source = source;
        startParams.isForceShowKeyboard = isForceShowKeyboard;


        return getStartIntent(startParams);
    }

    /**
     * Flag trace after the intent is built: if isWithCustomEnterprise is false, NEW_TASK is
     * removed for any context. If it is true and the context is a DrawerBottom, NEW_TASK is
     * removed. If it is true with any other context, NEW_TASK stays. A result is requested only
     * from an Activity context with a request code above 0; a null or 0 code gives a plain start.
     */
    public static void startActivityById(Context context, long conversationId, long messageId, Message message, boolean isBackToConverList, boolean isFromConvList, boolean needClearTop, boolean isWithCustomEnterprise, boolean isForceShowKeyboard, Integer openType, Integer startForResultRequestCode)
    {
        try
        {
            // Remote id 0. isFromConvList feeds the click flag, and isBackToConverList the
            // back-to-list extra.
            Intent messageActivity = MessageListActivity.getStartIntent(conversationId, messageId, 0, message, isBackToConverList, needClearTop, isFromConvList, isForceShowKeyboard);

            // `&&` binds tighter than `||`, so this reads as (custom && DrawerBottom) || !custom.
            if (isWithCustomEnterprise && context instanceof DrawerBottom || !isWithCustomEnterprise)
                messageActivity.setFlags(messageActivity.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);

            // A null openType leaves the extra absent, so whatever reads it sees its own default.
            if (openType != null)
                messageActivity.putExtra(ExtraKey.EXTRA_KEY_OPEN_TYPE, openType);

            // A null context is replaced by the application context and logged as an error. This
            // runs after the flag choice above and puts NEW_TASK back, which the application
            // context needs.
            if (context == null)
            {
                context = WwUtil.APPLICATION_CONTEXT;
                messageActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.e(TAG, "startActivityById not activity context");
            }
            if (context instanceof Activity && startForResultRequestCode != null && startForResultRequestCode > 0)
                ((Activity) context).startActivityForResult(messageActivity, startForResultRequestCode);
            else
                context.startActivity(messageActivity);
            Log.d(TAG, "startActivityByConversation conversationId: ", conversationId, messageId);
        }
        catch (Exception e)
        {
            Log.w(TAG, "startActivityByConversation: ", e);
        }
    }

    /**
     * Resolves to the 10-argument overload below: isFromConverList becomes the back-to-list flag,
     * with the click flag true, clear top true, no forced keyboard, the normal open type and no
     * request code.
     */
    public static void startActivityById(Context context, long convId, long messageId, Message message, boolean isFromConverList)
    {
        MessageListActivity.startActivityById(context, convId, messageId, message, isFromConverList, true, true, false, MessageListOpenType.LIST_OPEN_TYPE_NORMAL, null);
    }

    /**
     * Fixes isWithCustomEnterprise to true. So NEW_TASK is removed only for a DrawerBottom
     * context, or put back when the context is null. The first boolean is the back-to-list flag,
     * the second the click flag.
     */
    public static void startActivityById(Context context, long convId, long messageId, Message message, boolean isFromConverList, boolean isFromConvList, boolean needClearTop, boolean isForceShowKeyboard, Integer openType, Integer startForResultRequestCode)
    {
        MessageListActivity.startActivityById(context, convId, messageId, message, isFromConverList, isFromConvList, needClearTop, true, isForceShowKeyboard, openType, startForResultRequestCode);
    }

    /**
     * isFromConverList is used as the back-to-list flag here, and clear top is always on.
     */
    public static void startActivityById(long convId, long messageId, Message message, boolean isFromConverList, boolean isSearch)
    {
        try
        {
            Intent messageActivity = MessageListActivity.getStartIntent(convId, messageId, message, isFromConverList, true);
            messageActivity.putExtra(ExtraKey.EXTRA_KEY_IS_FROM_SEARCH, isSearch);
            WwUtil.APPLICATION_CONTEXT.startActivity(messageActivity);
        }
        catch (Exception e)
        {
            WwLog.w(TAG, "startActivityByConversation: ", e);
        }
    }

    /**
     * Same as the isSearch overload with isSearch fixed to true, plus an info log.
     */
    public static void startActivityByIdFromSearch(long convId, long messageId, Message message, boolean isFromConverList)
    {
        try
        {
            Intent messageActivity = MessageListActivity.getStartIntent(convId, messageId, message, isFromConverList, true);
            messageActivity.putExtra(ExtraKey.EXTRA_KEY_IS_FROM_SEARCH, true);
            WwUtil.APPLICATION_CONTEXT.startActivity(messageActivity);
            WwLog.i(TAG, "startActivityByConversation conversationId: ", convId, messageId);
        }
        catch (Exception e)
        {
            WwLog.w(TAG, "startActivityByConversation: ", e);
        }
    }

    /**
     * No message is passed, so sInitMessage is reset to null, and clear top is on.
     */
    public static void startActivityById(long convId, long messageId, int openType, boolean isFromConverList)
    {
        try
        {
            Intent messageActivity = MessageListActivity.getStartIntent(convId, messageId, isFromConverList, true);
            messageActivity.putExtra(ExtraKey.EXTRA_KEY_OPEN_TYPE, openType);
            WwUtil.APPLICATION_CONTEXT.startActivity(messageActivity);
            WwLog.i(TAG, "startActivityByConversation conversationId: ", convId, messageId);
        }
        catch (Exception e)
        {
            WwLog.w(TAG, "startActivityByConversation: ", e);
        }
    }

    /**
     * needClearTop is false, so a running instance is not notified and a new one may be stacked.
     */
    public static void startActivityByIdWithoutClearTop(long convId, long messageId, Message message, int openType, boolean isFromConverList)
    {
        try
        {
            Intent messageActivity = MessageListActivity.getStartIntent(convId, messageId, message, isFromConverList, false);
            messageActivity.putExtra(ExtraKey.EXTRA_KEY_OPEN_TYPE, openType);
            WwUtil.APPLICATION_CONTEXT.startActivity(messageActivity);
            WwLog.i(TAG, "startActivityByConversation conversationId: ", convId, messageId);
        }
        catch (Exception e)
        {
            WwLog.w(TAG, "startActivityByConversation: ", e);
        }
    }

    public static void startActivityByIdWithoutClearTop(long convId, long messageId, boolean isFromConverList)
    {
        // A remote id of 0 means none is given.
        startActivityByIdWithoutClearTop(convId, messageId, 0L, isFromConverList);
    }

    public static void startActivityByIdWithoutClearTop(long convId, long messageId, long messageRemoteId, boolean isFromConverList)
    {
        startActivityByIdWithoutClearTop(convId, messageId, messageRemoteId, isFromConverList, null);
    }

    public static void startActivityByIdWithoutClearTop(long convId, long messageId, long messageRemoteId, boolean isFromConverList, LocatePositionAction action)
    {
        // Normal open type, and -1 as the source conversation id when none is given.
        startActivityByIdWithoutClearTop(convId, messageId, messageRemoteId, MessageListOpenType.LIST_OPEN_TYPE_NORMAL, isFromConverList, action, -1L);
    }

    public static void startActivityByIdWithoutClearTop(long convId, long messageId, long messageRemoteId, int openType, boolean isFromConverList)
    {
        startActivityByIdWithoutClearTop(convId, messageId, messageRemoteId, openType, isFromConverList, null, -1L);
    }

    /**
     * Opens convId for forwarding without clear top. The conversation the forward came from is
     * kept under EXTRA_KEY_FROM_CONVERSATION_ID.
     */
    public static void startActivityForForward(long convId, long fromConvId)
    {
        startActivityByIdWithoutClearTop(convId, 0, 0, MessageListOpenType.LIST_OPEN_TYPE_FOR_FORWARD, false, null, fromConvId);
    }

    public static void startActivityByIdWithoutClearTop(long convId, long messageId, long messageRemoteId, int openType, boolean isFromConverList, LocatePositionAction action, long fromConvId)
    {
        try
        {
            // No Message is passed, so sInitMessage becomes null for this start.
            Intent messageActivity = MessageListActivity.getStartIntent(convId, messageId, messageRemoteId, null, isFromConverList, false);
            messageActivity.putExtra(ExtraKey.EXTRA_KEY_OPEN_TYPE, openType);
            // The cast selects the Serializable putExtra overload, which also accepts a null
            // action.
            messageActivity.putExtra(ExtraKey.EXTRA_KEY_INIT_POSTION_ACTION, (Serializable) action);
            messageActivity.putExtra(ExtraKey.EXTRA_KEY_FROM_CONVERSATION_ID, fromConvId);
            WwUtil.APPLICATION_CONTEXT.startActivity(messageActivity);
            WwLog.i(TAG, "startActivityByConversation conversationId: ", convId, messageId);
        }
        catch (Exception e)
        {
            WwLog.w(TAG, "startActivityByConversation: ", e);
        }
    }

    /**
     * Receives the raw result code and message of the create call, whether it succeeded or not.
     */
    public static interface ICreateConCallback
    {
        public void onResult(int errCode, String errMsg);
    }

    /**
     * Empty name and remote id 0.
     */
    public static boolean startActivityByUser(User users[], final ICreateConCallback callback, int openType)
    {
        return startActivityByUser("", users, 0, callback, openType);
    }

    /**
     * Null or empty input returns false without calling the callback. Nulls and the logged-in user
     * are filtered out. If no one is left, a self-only conversation is opened; with one left, a
     * one-to-one chat. With two or more, the logged-in user is added back and a group is created.
     * Example: [A, self, null, B] becomes the set {A, B}, and a group of {A, B, self} with 3
     * members.
     */
    public static boolean startActivityByUser(String name, User users[], long remoteId, final ICreateConCallback callback, int openType)
    {
        if (null == users || users.length < 1)
            return false;

        // Used only for the performance-test timing log.
        final long begTm = System.currentTimeMillis();


        // A HashSet, so entries equal under User's equals are kept once.
        HashSet<User> userSet = new HashSet<User>();
        long selfRemoteId = AccountHelper.getLoginUserId();
        for (User user : users)
        {
            if (null == user)
                continue;

            if (selfRemoteId == user.getInfo().remoteId)
                continue;

            userSet.add(user);
        }

        WwLog.i(TAG, "startActivityByUser", "user count", WwUtil.getSize(userSet));

        if (userSet.size() < 1)
            return startActivityByUser(name, null, callback, false, openType);
        else if (1 == userSet.size())
        {
            User users2[] = new User[userSet.size()];
            userSet.toArray(users2);
            return startActivityByUser(name, users2[0], callback, false, openType);
        }
        else
        {
            // The creator is put back here because it was filtered out above; the group then holds
            // everyone selected plus self.
            userSet.add(AccountHelper.getLoginUser());
            final User creatorUsers[] = new User[userSet.size()];
            userSet.toArray(creatorUsers);

            // Captured for the performance log inside the callback.
            final int userSize = creatorUsers.length;


            ConversationEngine.getInstance().createConversation(
                    name,
                    creatorUsers, remoteId,
                    new ICommonConversationOperateCallback()
                    {
                        @Override
                        public void onResult(int errCode, Conversation conv, String errMsg)
                        {
                            WwLog.w(TAG, "startActivityByUser", "onResult", "users create conv erro:", errCode, "member count", ConversationItem.getMemberCount(conv), "errMsg", errMsg);

                            // Same success rule as the other creators: code 0 or 6 and a non-null
                            // conversation.
                            boolean isCreateSuccess = (errCode == 0 || errCode == 6) && conv != null;

                            if (isCreateSuccess)
                            {
                                // For a saas conversation, the folder list for the fixed remote id
                                // 11002 opens first, and the message list is still started after
                                // it.
                                if (conv.isSaasConversation())
                                {
                                    WwLog.w(TAG, "startActivityByUser this is saasConversation");
                                    ConversationItem.ConversationID convId = ConversationEngine.getInstance().getConversationItemByRemoteId(11002L).getID();
                                    ConversationListActivity.start(WwUtil.APPLICATION_CONTEXT, convId);

                                }
                                MessageListActivity.startActivityByConversation(ConversationItem.getConvsationId(conv), openType, false, true);

                                if (WwConfig.IS_PERFORMANCE_TEST)
                                {
                                    WwLog.i(TAG, "PERFORMANCE create group time: ", System.currentTimeMillis() - begTm, " user size: ", userSize);
                                }
                            }
                            else if (errCode != 0 && errCode != 6)
                            {
                                // The network toast shows only when checkConversationErrorCode
                                // returns true.
                                if (ConversationEngine.checkConversationErrorCode(null, errCode, errMsg, true, creatorUsers))
                                {
                                    //未知错误
                                    WwLog.e(TAG, "new conv err " + errCode);
                                    ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                }
                            }

                            // Called for every result, after any navigation.
                            if (null != callback)
                                callback.onResult(errCode, errMsg);
                        }
                    });

            // Returns true as soon as the request is issued, before creation completes.
            return true;
        }
    }

    public static boolean startActivityByUser(User user, final ICreateConCallback callback, boolean isBackToConverList, int openType)
    {
        return startActivityByUser("", user, callback, isBackToConverList, openType, true);
    }

    public static boolean startActivityByUser(User user, final ICreateConCallback callback, boolean isBackToConverList, int openType, boolean isFromClickItem)
    {
        return startActivityByUser("", user, callback, isBackToConverList, openType, isFromClickItem);
    }

    public static boolean startActivityByUser(String name, User user, final ICreateConCallback callback, boolean isBackToConverList, int openType)
    {
        return startActivityByUser(name, user, callback, isBackToConverList, openType, true);
    }

    /**
     * Members: a null user or user info gives only self. Any other user gives that user plus self,
     * or the user alone when it is self. The conversation is created with remote id 0, and on
     * success it is cached and opened with clear top and the create flag set.
     */
    public static boolean startActivityByUser(String name, User user, final ICreateConCallback callback, boolean isBackToConverList, int openType, boolean isFromClickItem)
    {
        User users[] = null;

        if (null == user || null == user.getInfo())
            users = new User[]{AccountHelper.getLoginUser()};
        else
        {
            if (!ConversationEngineDefine.UserAbstract.isSelf(user))
                users = new User[]{user, AccountHelper.getLoginUser()};
            else
                users = new User[]{user};
        }

        ConversationEngine.getInstance().createConversation(
                name,
                users,
                0,
                new ICommonConversationOperateCallback()
                {
                    @Override
                    public void onResult(int errCode, Conversation conv, String errMsg)
                    {
                        WwLog.w(TAG, "create conv erro:", errCode);
                        boolean isCreateSuccess = (errCode == 0 || errCode == 6) && conv != null;

                        if (isCreateSuccess)
                        {
                            ConversationEngine.getInstance().updateConversationCache(new Conversation[]{conv});
                            MessageListActivity.startActivityByConversation(ConversationItem.getConvsationId(conv), openType, isBackToConverList, true);
                        }

                        if (null != callback)
                            callback.onResult(errCode, errMsg);
                    }
                },
                isFromClickItem,
                null, false, false,
                0);

        // Always true, whatever the later result.
        return true;
    }

    /**
     * Same member rule as the single-user overload, but it creates through onCreateConversation.
     * On success it puts the searched user object onto the first member and the engine's user
     * record before caching, then opens with the from-search flag.
     */
    public static boolean startActivityByUserFromSearch(final User userSearch, final ICreateConCallback callback, boolean isBackToConverList, int openType)
    {
        User users[] = null;

        if (null == userSearch || null == userSearch.getInfo())
            users = new User[]{AccountHelper.getLoginUser()};
        else
        {
            if (!ConversationEngineDefine.UserAbstract.isSelf(userSearch))
                users = new User[]{userSearch, AccountHelper.getLoginUser()};
            else
                users = new User[]{userSearch};
        }

        ConversationEngine.getInstance().onCreateConversation(
                users,
                new ICommonConversationOperateCallback()
                {
                    @Override
                    public void onResult(int errCode, Conversation conv, String errMsg)
                    {
                        WwLog.w(TAG, "create conv erro:", errCode);
                        boolean isCreateSuccess = (errCode == 0 || errCode == 6) && conv != null;

                        if (isCreateSuccess)
                        {
                            ConversationMember[] members = conv.getmMembers();
                            if (null != members && members.length > 0)
                            {
                                members[0].setUser(userSearch);
                                ConversationEngine.getInstance().getUser(userSearch.getRemoteId()).setUser(userSearch);
                            }
                            ConversationEngine.getInstance().updateConversationCache(new Conversation[]{conv});
                            MessageListActivity.startActivityByConversationFromSearch(ConversationItem.getConvsationId(conv), openType, isBackToConverList);
                        }

                        if (null != callback)
                            callback.onResult(errCode, errMsg);
                    }
                });

        return true;
    }

    /**
     * Runs from both finish and onDestroy. The finish op code goes out only once, but the
     * notification cancel and the unregister run on every call.
     */
    private void doFinish()
    {
        if (!mHasFinished)
            if (null != mCallbacks)
                mCallbacks.doCallbacks(UIOpCode.OP_CODE_FINISH, 0, 0, null, null);

        mHasFinished = true;

        // The notification id is the current conversation id cast to int, so only its low 32 bits
        // are used.
        WwUtil.getNotificationManager().cancel((int) ConversationEngine.getInstance().getCurrentConversationId());

        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
    }

    /**
     * Op codes sent through mCallbacks: 100 from doFinish, 101 from the back key.
     */
    public interface UIOpCode
    {
        public static final int OP_CODE_FINISH = 100;
        public static final int OP_CODE_BACK_KEY = 101;
    }

    /**
     * Returns the existing mFragment when one is set, otherwise a new MessageListFragment;
     * subclasses may override this.
     */
    protected MessageListFragment newFragment()
    {
        return mFragment == null
                ? new MessageListFragment()
                : mFragment;
    }

    /**
     * Conversation id from the intent, 0 when the extra is missing. finish and getConversationItem
     * use it for lookups.
     */
    private long mConvId;

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        // Sets the container layout before the base initLayout runs.
        setContentView(R.layout.fragment_container);
        return super.initLayout(inflater);
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        super.initData(context, attrs);

        long convId = getIntent().getLongExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
        mConvId = getIntent().getLongExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
        ConversationItem ci = ConversationEngine.getInstance().getConversationItem(convId);
        // The enter record is added only for conversation types 0 and 1 of a cached item.
        if (ci != null && (ci.getConversationType() == 0
                || ci.getConversationType() == 1))
        {
            StatisticsUtil.addCommonRecordByVid(78502618, "enter_conversation", 1);
        }
        mBackConvList = getIntent().getBooleanExtra(ExtraKey.EXTRA_KEY_BACK_CONVER_LIST, false);

        // Must come before the callbacks are built, since mCallbacks holds this fragment and
        // initView passes it to changeToFragment.
        mFragment = newFragment();

        mCallbacks = new CommonCallbacks();

        mCallbacks.add(mFragment);

        // Paired with the unregister in doFinish.
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

        // Only with the government flag on: after a 500 ms delay on the main thread, it reads the
        // members from GroupSettingEngine and starts the department info check.
        if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment())
        {
            ThreadUtils.runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    List<ConversationMember> userList = GroupSettingEngine.getInstance().getConversationMembers();
                    unitGroupService = new UnitGroupService();
                    unitGroupService.checkDownloadUserDepartmentInfo(userList);
                }
            }, 500);
        }
    }

    @Override
    public void initView()
    {
        super.initView();

        // Passes the launch intent along with the fragment created in initData.
        changeToFragment(mFragment, getIntent());
    }

    @Override
    public int getTopBarBackgroundColor()
    {
        return WwUtil.getColor(com.tencent.R.color.custom_color_topbar_conversation);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment gets every result after the base class has handled it.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // In a custom package during an account switch, every activity is cleared and the
        // enterprise list opens with no transition animation.
        if (WwUtil.IS_CUSTOM_PACKAGE && LoginModeUtil.isSwitchAccountLogin())
        {
            WwActivityManager.getInstance().clearAllActivities();
            WwUtil.startActivitySafely(this,
                    LocalLoginEnterpriseListActivity.obtainIntent(WwUtil.APPLICATION_CONTEXT, 4));
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish()
    {
        // doFinish comes first, so the fragment gets the finish op code before any navigation.
        doFinish();
        ConversationItem ci = ConversationEngine.getInstance().getConversationItem(mConvId);
        // Kept as 0 or 1. A missing conversation counts as 0.
        int isSaasExtenalInFolder = (ci != null && ci.isSaasExtenalInFolder() ? 1 : 0);
        // Example: back flag true, not in a folder, so the main activity opens. Back flag true and
        // in a folder skips this and opens the folder list below. With neither flag the activity
        // simply closes.
        if (mBackConvList && 0 == isSaasExtenalInFolder)
            WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(false, true));

        boolean isFromCreateSaasConversation =
                getIntent().getBooleanExtra(MessageListActivity.ExtraKey.EXTRA_KEY_IS_FROM_CREATE_CONVERSATION, false);

        // The create flag also counts here, so a conversation just created from a saas folder
        // returns to that folder even without the back flag.
        if ((mBackConvList || isFromCreateSaasConversation) && 1 == isSaasExtenalInFolder)
        {
            ConversationListActivity.start(this, ConversationEngine.getInstance().getConversationItemByRemoteId(11002L).getID());
        }
        super.finish();
    }

    @Override
    public void onDestroy()
    {
        // A second doFinish after finish skips the callback through mHasFinished, but still
        // cancels the notification and unregisters.
        doFinish();
        if (this.unitGroupService != null)
        {
            this.unitGroupService.cancel();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes to the fragment only when no PopupFrame is shown. The volume keys change the
        // silk player's stream only while it plays. Anything not handled falls through to super.
        boolean isActionDone = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                if (!PopupFrame.isShow(this))
                {
                    mCallbacks.doCallbacks(UIOpCode.OP_CODE_BACK_KEY, 0, 0, null, null);
                    isActionDone = true;
                }
            }
            break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            {
                if (SilkPlayerEngine.getInstance().isPlaying())
                {
                    SubCoreVoip.getAudioManager().volumUp(SilkPlayerEngine.getInstance().getStreamType());
                    isActionDone = true;
                }
            }
            break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            {
                if (SilkPlayerEngine.getInstance().isPlaying())
                {
                    SubCoreVoip.getAudioManager().volumDown(SilkPlayerEngine.getInstance().getStreamType());
                    isActionDone = true;
                }
            }
            break;
        }
        // Returns true for a handled key without asking super.
        return isActionDone || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTPFEvent(String topic, int uiEventCode, int paramInt1, int paramInt2, Object object)
    {
        // The base class sees every event before the revoke topic is checked.
        super.onTPFEvent(topic, uiEventCode, paramInt1, paramInt2, object);

        if (TextUtils.equals(topic, "topic_message_list_message_revoke"))
        {
            switch (uiEventCode)
            {
                // open the global revoke progress
                case 102:
                    showProgress(WwUtil.getString(R.string.message_list_revoking));
                    break;
                // close the global revoke progress
                case 103:
                    dismissProgress();
                    break;
            }
        }
    }

    @Override
    public IConversationItem getConversationItem()
    {
        // Looked up on each call by mConvId, so it reflects the engine's current cache and may be
        // null.
        return ConversationEngine.getInstance().getConversationItem(mConvId);
    }

    @Override
    public void reportAppEvent(int eventId)
    {
        // The begin time is the current time only for event 1001; every other event reports 0.
        long beginTime = 0L;
        if (eventId == 1001)
        {
            beginTime = System.currentTimeMillis();
        }
        OpenApiReportUtil.getInstance().reportAppData(eventId, beginTime, mReportUid);
    }

    @Override
    public boolean isOrientationUser()
    {
        // Returns true unconditionally for this activity.
        return true;
    }
}
