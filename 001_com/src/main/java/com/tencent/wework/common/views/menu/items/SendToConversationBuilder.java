/*
 * Offers a context-menu item that forwards one local file to a conversation the user picks.
 * build() pairs a fresh DataBinding factory with the shared action. When the action runs, it
 * checks the file and the activity, registers a one-shot activity-result callback keyed by the
 * binding's requestCode, and then opens the contact picker. The picker's result reaches doForward,
 * which sends the file to a picked conversation, to one new conversation made from the picked
 * users, or to one new conversation per user, and then reports the outcome to the observer.
 */
package com.tencent.wework.common.views.menu.items;

import android.app.Activity;
import android.content.Intent;

import com.tencent.android.support.app.ActivityCallbacks;
import com.tencent.android.support.app.ActivityRef;
import com.tencent.android.support.view.menu.ActionObserver;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.menu.RequiredParameterException;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SendToConversationBuilder implements MenuItem.Builder<SendToConversationBuilder.DataBinding> {

    private static final String TAG = "SendToConversationBuilder";

    /**
     * Factory for the per-run binding; each call yields a new DataBinding with requestCode 1000
     * and an empty activity reference.
     */
    private MenuDataBinding.Builder<DataBinding> builder = new MenuDataBinding.Builder<DataBinding>() {
        @Override
        public DataBinding build() {
            return new DataBinding();
        }
    };

    /**
     * One action instance is shared by every item this builder makes, so the activityCallbacks
     * field below is shared across runs too.
     */
    private MenuAction<DataBinding, Void> action = new MenuAction<DataBinding, Void>() {

        // Holds the currently registered result callback; the callback clears this field once it
        // has handled its result.
        ActivityCallbacks activityCallbacks = null;

        @Override
        public void run(final DataBinding data, final ActionObserver observer) {

            try {

                // Checked before anything is registered, so a missing file fails with code 404 and
                // no picker opens.
                if (!FileUtil.isFileExist(data.path)) {
                    observer.onError(404, new FileNotFoundException(data.path));
                    return;
                }

                // ActivityRef may yield null; in that case nothing is registered and code 3 is
                // reported.
                SuperActivity context = data.activityRef.get();
                if (context == null) {
                    observer.onError(3, new RequiredParameterException("activityRef MUST be NonNull"));
                    return;
                }

                // Registered on the activity before the picker opens so the picker's result is
                // routed here; results whose requestCode differs from the binding's get false,
                // leaving them to other callbacks.
                activityCallbacks = new ActivityCallbacks() {

                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
                        if (data.requestCode != requestCode) {
                            return false;
                        }

                        // The result is handled before unregistering. Removing itself makes the
                        // callback one-shot, so a later result with the same code is not handled
                        // twice, but removal only happens while the activity is still reachable.
                        doForward(resultCode, intent, data, observer);

                        // remove...
                        SuperActivity context = data.activityRef.get();
                        if (context != null) {
                            context.removeActivityCallbacks(this);
                            if (activityCallbacks == this) {
                                activityCallbacks = null;
                            }
                        }

                        return true;
                    }
                };

                context.addActivityCallbacks(activityCallbacks);

                // onStart is reported only once the callback is in place, just before the picker
                // opens.
                observer.onStart();

                // Opens the multi-select forward picker under data.requestCode; its selection
                // comes back later through onActivityResult above, not as a return value.
                SelectFactory.openSelectForMsgForwardSurpportMulti(
                        context
                        , data.requestCode
                        , 1
                        , 0L
                        , 1L
                        , null
                        , ""
                        , ""
                        , null
                        );

            } catch (Exception e) {
                // Covers only the synchronous setup; doForward runs later from the activity
                // callback, outside this try.
                observer.onError(1, e);
            }
        }

        // Turns the picker result into a send; a cancelled result, or one with no picked items,
        // becomes onCancel rather than an error.
        private void doForward(int resultCode, Intent intent, final DataBinding data, final ActionObserver observer) {
            if (resultCode == Activity.RESULT_CANCELED) {
                observer.onCancel();
                return;
            }

            ContactItem[] items = SelectFactory.getSelectedResultFromIntent(intent);
            // The forward operation type chooses below between one shared conversation and one
            // conversation per user.
            int opType = SelectFactory.getForwardOpTypeFromIntent(intent);
            if (null == items || items.length < 1) {
                WwLog.w(TAG, "doForward null or empty items");
                observer.onCancel();
                return;
            }

            List<User> userGroup = new ArrayList<User>();
            long conversationId = 0;

            // Type 1 items add their user and type 3 items set a conversation id; other types are
            // skipped. With several type 3 items the last one wins: ids 11 then 22 send to 22.
            for (ContactItem contactItem : items) {
                switch (contactItem.mType) {
                    case 1:
                        userGroup.add(contactItem.mUser);
                        break;

                    case 3:
                        conversationId = contactItem.getItemId();
                        break;
                }
            }

            // A picked conversation takes precedence, and any picked users are then ignored.
            if (0 != conversationId) {
                sendFileMessage(conversationId, data, observer);

            } else if (!WwUtil.isEmpty(userGroup)) {

                // opType 0 or -1 makes one conversation holding all picked users; any other value
                // sends to each user separately.
                if (opType == 0 || opType == -1) {

                    // 多个用户，群发或者第一次进入多选流程。
                    User[] userArray = userGroup.toArray((new User[userGroup.size()]));
                    ConversationEngine.getInstance().createConversation(userArray,
                            new ICommonConversationOperateCallback() {

                                @Override
                                public void onResult(int errorCode, Conversation conversation, String text) {

                                    WwLog.w(TAG, "users create conv erro:", errorCode);
                                    // Codes 0 and 6 both count as success; a null conversation
                                    // then gives error 4, and any other code is passed through as
                                    // the error.
                                    if(errorCode == 0 || errorCode == 6){
                                        if (null != conversation) {
                                            long conversationId = ConversationItem.getConvsationId(conversation);
                                            sendFileMessage(conversationId, data, observer);
                                        } else {
                                            observer.onError(4, null);
                                        }
                                    } else {
                                        observer.onError(errorCode, null);
                                    }
                                }
                            });

                } else {

                    // The observer is told once, after every user has been handled: onComplete if
                    // all sends succeeded, otherwise onError.
                    final AtomicInteger remaining = new AtomicInteger(userGroup.size());
                    // Atomic counters let the callbacks share state whatever thread they run on.
                    // The callback that brings remaining to 0 reports: with 3 users and one failed
                    // send, remaining goes 3→2→1→0 and failed ends at 1, so onError(4).
                    final AtomicInteger failed = new AtomicInteger(0);
                    for (User user : userGroup) {

                        User[] userArray = { user };

                        ConversationEngine.getInstance().createConversation(userArray,
                                new ICommonConversationOperateCallback() {

                                    @Override
                                    public void onResult(int errorCode, Conversation conversation, String text) {

                                        WwLog.w(TAG, "users create conv erro:", errorCode);
                                        boolean sent = false;
                                        if(errorCode == 0 || errorCode == 6){
                                            if (null != conversation) {
                                                long conversationId = ConversationItem.getConvsationId(conversation);
                                                // A zero conversation id or a false return from
                                                // sendFileMessage counts as a failure, as does a
                                                // non-success code or a null conversation.
                                                sent = 0 != conversationId && MessageManager.getInstance().sendFileMessage(conversationId, data.path, false);
                                            }
                                        }
                                        if (!sent) {
                                            failed.incrementAndGet();
                                        }
                                        if (remaining.decrementAndGet() == 0) {
                                            if (failed.get() == 0) {
                                                observer.onComplete(null);
                                            } else {
                                                observer.onError(4, null);
                                            }
                                        }
                                    }
                                });
                    }

                }

                // 如果有conversationId就优先返回群
            } else {
                // Reached when neither a conversation id nor any user was picked, for example when
                // only items of other types came back.
                observer.onError(4, null);
            }
        }

        // Shared by the picked-conversation path and the single-group path; id 0 means there is no
        // usable conversation, so error 4 is reported without sending.
        private void sendFileMessage(long conversationId, DataBinding data, final ActionObserver observer) {

            if (0 == conversationId) {
                observer.onError(4, null);
                return;
            }

            // A true return becomes onComplete with no result value; false becomes error 4.
            if (MessageManager.getInstance().sendFileMessage(conversationId, data.path, false)) {
                observer.onComplete(null);
            } else {
                observer.onError(4, null);
            }
        }
    };

    /**
     * Each call makes a new menu item that shares this builder's binding factory and action.
     */
    @Override
    public MenuItem<DataBinding> build(MenuItemCallbacks<DataBinding> callbacks) {
        return new SendToConversationMenuItem(builder, callbacks, action);
    }

    /**
     * Input for one run: path must name an existing file and activityRef must hold a live
     * activity, or run reports 404 or 3.
     */
    static public class DataBinding extends MenuDataBinding<DataBinding, Void> {
        /** surpport only one file for now */
        public String path;
        /**
         * Starts empty, so leaving it unset leads to error 3 in run.
         */
        public ActivityRef<SuperActivity> activityRef = new ActivityRef<SuperActivity>(null);
        /** if you set this on sending intent, tell us requestCode on onActivityResult() callback. this is used for routing */
        public int requestCode = 1000;
    }
}
