/*
 * Base list item for burn-after-reading messages. It binds the message card, opens the content in
 * a text or image viewer on click, offers a delete-only menu on long press, and plays a timed burn
 * sequence before deleting the message. updateDataItem stores the message and lets subclasses set
 * the card caption through updateMessageState. When the item is already burned, it records the
 * remote id in a set shared by every instance and schedules deleteAnimation. deleteAnimation fades
 * the card out and a text layer in, then two line views grow and shrink through lineAppearAnimator
 * and lineDisappearAnimator. The last step restores the views after a pause and deletes the
 * message if this view still holds it.
 */
package com.tencent.wework.msg.views;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.controller.Sets;
import com.tencent.wework.msg.controller.ReadBurnOpenImageActivity;
import com.tencent.wework.msg.controller.ReadBurnOpenTextActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.Set;

public abstract class MessageListReadBurnBaseItemView extends MessageListBaseItemView {

    /**
     * Operation codes are sent as their int value; the incoming subclass sends TYPE_OPEN.value
     * when the card is clicked.
     */
    public enum OperateType {
        TYPE_OPEN(1),  // 打开操作
        TYPE_CLOSE(2),  // 关闭操作
        TYPE_SAVE(3);   // 保存到本地

        public int value;
        OperateType(int value) {
            this.value = value;
        }
    }

    /**
     * Remote ids of burned messages waiting for or running the delete sequence. The set is static,
     * so all item views share it, and its size sets the delay in updateDataItem. An id is removed
     * only in the restore step, right after doDeleteMessage runs.
     */
    private static Set<Long> mDeleteIdSet = Sets.newHashSet();
    protected MessageListReadBurnItemView readBurnItemView;
    /**
     * Original message of the bound item; deleteAnimation compares its remote id, and the incoming
     * subclass passes it to the message manager.
     */
    protected Message mModelMessage;
    private WwRichmessage.BurnMessage mBurnMessage;
    private View lineLeft;
    private View lineRight;
    /**
     * Stops the burn sequence from starting twice while one is already running on this view.
     */
    private boolean isInAnimator;
    /**
     * Duration in milliseconds of each line scale phase; grow plus shrink takes about 600 ms in
     * all.
     */
    private long animationDuration = 300;
    /**
     * Remote id last accepted by deleteAnimation; the restore step deletes only when it still
     * equals mRemoteId.
     */
    private long mDeleteMsgId = 0;

    public MessageListReadBurnBaseItemView(Context context) {
        super(context);
    }

    /**
     * 更新 阅后即焚信息 模块中的文案信息
     */
    protected void updateReadBurnText(CharSequence text) {
        // Looks up the sub-title inside the card on every call, so initView must have set
        // readBurnItemView first.
        TextView tvSubTitle = (TextView) readBurnItemView.findViewById(com.veltevio.wxwork.msg.R.id.sub_title);
        tvSubTitle.setText(text);
    }


    @Override
    public void initView() {
        super.initView();
        readBurnItemView = (MessageListReadBurnItemView) findViewById(R.id.message_list_read_burn_view);
        lineLeft = findViewById(R.id.line_left);
        lineRight = findViewById(R.id.line_right);
        // Clicks and long clicks on the card come back to this view's onClick and onLongClick,
        // which switch on the card's id.
        readBurnItemView.setOnClickListener(this);
        readBurnItemView.setOnLongClickListener(this);
    }

    /**
     * 显示阅后即焚item 的更多操作
     */
    @Override
    protected void showMoreOperationList() {
        super.showMoreOperationList();

        // The menu has a single Delete entry; the dialog reports the tapped index, and doOperation
        // uses it to pick the matching entry.
        DialogUtil.MoreOperationListData moreOperationListData = new DialogUtil.MoreOperationListData();
        moreOperationListData.put(WwUtil.getString(R.string.delete),
                new Runnable() {
                    @Override
                    public void run() {
                        MessageListReadBurnBaseItemView.this.deleteMessage();
                    }
                });

        DialogUtil.showCommonListDialog(getContext(), null, moreOperationListData.getTitleList(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moreOperationListData.doOperation(which);
                    }
                });
    }

    /**
     * 被删除后执行删除动画
     */
    public synchronized void deleteAnimation(long remoteId) {
        // Ignores ids other than the bound message's, so a delayed call whose id no longer matches
        // does nothing.
        if (remoteId != mModelMessage.getInfo().remoteId) {
            return;
        }
        // The id is stored before the isInAnimator check, so a second matching call during a
        // running sequence only updates the id that the final step compares.
        mDeleteMsgId = remoteId;

        if (isInAnimator) {
            return;
        }
        // isInAnimator is cleared when the final step restores the views.
        isInAnimator = true;
        Context context = WwUtil.APPLICATION_CONTEXT;
        // First phase: the card layout plays its disappear animation and is hidden when it ends.
        Animation disappearAnimation = AnimationUtils.loadAnimation(context, R.anim.read_burn_item_disappear);
        View animationView = findViewById(R.id.animation_layout);
        animationView.startAnimation(disappearAnimation);

        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                View animationView = findViewById(R.id.animation_layout);
                animationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // This starts at the same moment as the card animation; its start shows the text layout
        // and its end launches the line phase.
        Animation textDisappearAnimation = AnimationUtils.loadAnimation(context, R.anim.read_burn_text_appear);
        View textView = findViewById(R.id.read_burn_text_layout);
        textView.startAnimation(textDisappearAnimation);
        textDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                View textView = findViewById(R.id.read_burn_text_layout);
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Second phase: each line is collapsed to scale 0 and grows to full width. The
                // left one grows from its left edge (pivot 0) and the right one from its right
                // edge (pivot equal to its width), so they grow in opposite directions.
                lineLeft.setVisibility(View.VISIBLE);
                lineLeft.setPivotX(0);
                lineLeft.setScaleX(0);
                lineLeft.animate().scaleX(1.0f);
                lineLeft.animate().setDuration(animationDuration);

                lineRight.setVisibility(View.VISIBLE);
                lineRight.setPivotX(lineRight.getWidth());
                lineRight.setScaleX(0);
                lineRight.animate().scaleX(1.0f);
                lineRight.animate().setDuration(animationDuration);
                // Only the right line carries a listener, so the next phase starts once, when its
                // scale ends; both lines use animationDuration and finish together.
                lineRight.animate().setListener(lineAppearAnimator);

                lineLeft.animate().start();
                lineRight.animate().start();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    Animator.AnimatorListener lineAppearAnimator = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Third phase: the pivots swap sides and both lines shrink to 0, so each line retracts
            // toward the end it grew toward.
            lineLeft.setPivotX(lineLeft.getWidth());
            lineLeft.setScaleX(1.0f);
            lineLeft.animate().scaleX(0.0f);
            lineLeft.animate().setDuration(animationDuration);

            lineRight.setPivotX(0);
            lineRight.setScaleX(1.0f);
            lineRight.animate().scaleX(0.0f);
            lineRight.animate().setDuration(animationDuration);
            // Again only the right line reports its end, and that end triggers the restore step.
            lineRight.animate().setListener(lineDisappearAnimator);

            lineLeft.animate().start();
            lineRight.animate().start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    Animator.AnimatorListener lineDisappearAnimator = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Restore step: the card becomes visible again, the text and lines are hidden, and the
            // card takes clicks again. Clearing isInAnimator lets a later burn run on this view.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    View view = findViewById(R.id.animation_layout);
                    view.setVisibility(View.VISIBLE);
                    View textView = findViewById(R.id.read_burn_text_layout);
                    textView.setVisibility(INVISIBLE);
                    readBurnItemView.setClickable(true);
                    readBurnItemView.setEnabled(true);
                    lineLeft.setVisibility(INVISIBLE);
                    lineRight.setVisibility(INVISIBLE);
                    isInAnimator = false;

                    // Deletion and removal from the shared set happen only when this view still
                    // holds the animated message.
                    if (mDeleteMsgId == mRemoteId) {
                        doDeleteMessage();
                        mDeleteIdSet.remove(mDeleteMsgId);
                    }
                }
            };
            // The 500 ms delay holds the final frame (card hidden, text shown) on screen before
            // the item is restored and deleted.
            Threads.runOnMainThread(runnable, 500);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    public boolean onLongClick(View v) {
        // Returns true for a long press on the card after showing the menu; other views fall
        // through to the parent's handling.
        boolean consumedEvent = false;
        //长按事件 区分 长按哪个view
        switch (v.getId()) {
            //阅后即焚 的往内容区长按 显示更多操作 内容顶部那个 菜单
            case R.id.message_list_read_burn_view: {
                showMoreOperationList();
                consumedEvent = true;
            }
            break;
            default:
                break;
        }
        return consumedEvent || super.onLongClick(v);
    }

    @Override
    public void onClick(View v) {
        // A click on the card opens the content; subclasses call this first and then add their own
        // handling for the same id.
        switch (v.getId()) {
            case R.id.message_list_read_burn_view: {
                handleClickAction();
                break;
            }
            default: {
                super.onClick(v);
                break;
            }
        }
    }

    @Override
    public void updateDataItem(final ConversationItem conversationItem, MessageItem itemData) {
        // Both fields are replaced on each bind, so later clicks and delete checks act on the
        // latest message.
        mBurnMessage = itemData.getReadBurnMsg();
        mModelMessage = itemData.getOriginalMessage();

        // While the id is pending deletion, the caption is left as it is, so rebinding neither
        // overwrites it nor, for incoming items, schedules another read-state sequence.
        if (!mDeleteIdSet.contains(mRemoteId)) {
            updateMessageState(itemData.isReadBurnReading(), itemData.isHadBurn(), mRemoteId);
        }

        if (itemData.isHadBurn()) {
            // 已经阅后即焚，执行删除消息
            mDeleteIdSet.add(mModelMessage.getInfo().remoteId);
            // The card stops taking clicks until the restore step enables it again.
            readBurnItemView.setClickable(false);
            readBurnItemView.setEnabled(false);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The delayed run checks mRemoteId at run time, so it animates whatever
                    // message the view holds then, and only if that id is still pending.
                    if (mDeleteIdSet.contains(mRemoteId)) {
                        deleteAnimation(mRemoteId);
                    }
                }
            };
            // Example: with only this id pending, the set has one entry and the wait is 800 ms; if
            // another burned item is already pending, the size is 2 and the wait is 2500 ms.
            long delayTime = 800;
            if (mDeleteIdSet.size() > 1) {
                delayTime = 2500;
                //有多个需要删除动画的item时处理
            }
            Threads.runOnMainThread(runnable, delayTime);
        }

    }

    /**
     * Hook for subclasses to set the caption from the read state; the base does nothing. It is
     * called only when the id is not pending deletion.
     */
    protected void updateMessageState(boolean isReading, boolean isHadBurn, long remoteId) {
    }

    /**
     * 消息交互的处理
     */
    private void handleClickAction() {

        // Only the first part decides the branch: the text branch opens just that part, while the
        // other branch sends every part to the image viewer.
        WwRichmessage.Message messages[] = mBurnMessage.messages;
        WwRichmessage.Message rawMessage = messages[0];
        //文本类型的消息，单独处理
        if (rawMessage.contentType == 0) {
            final StringBuilder textContent = new StringBuilder();
            WwRichmessage.TextMessage textMessage = null;
            // If parsing fails, textMessage stays null and the viewer still opens, with empty
            // text.
            try {
                textMessage = WwRichmessage.TextMessage.parseFrom(rawMessage.data);
            } catch (Throwable e) {
            }
            if (textMessage != null) {
                textContent.append(StringUtil.utf8String(textMessage.content));
            }

            Intent intent = ReadBurnOpenTextActivity.createIntent(getContext(),
                    textContent.toString(), this.isOutgoing(),
                    new IMessageItemDefine.MessageID(this.mMessageId, this.mMessageSubId),
                    this.mConversationId);
            WwUtil.startActivitySafely(intent);

        } else {  // 其它类型的，统一先按 图片 的类型处理一下
            // Each part becomes one JSON object with its file ids, encrypted size and key fields;
            // parts that fail to parse are skipped, so the array can be shorter than messages.
            JSONArray imageFiles = new JSONArray();
            for (WwRichmessage.Message imageMessage : messages) {
                WwRichmessage.FileMessage imageFileMsg = null;
                try {
                    imageFileMsg = WwRichmessage.FileMessage.parseFrom(imageMessage.data);
                    JSONObject item = new JSONObject();
                    item.put("fileId", StringUtil.utf8String(imageFileMsg.fileId));
                    item.put("thumbnailFileId", StringUtil.utf8String(imageFileMsg.thumbnailFileId));
                    item.put("encryptSize", imageFileMsg.encryptSize);
                    item.put("aesKey", imageFileMsg.aesKey);
                    item.put("encryptKey", imageFileMsg.encryptKey);
                    item.put("randomKey", imageFileMsg.randomKey);
                    item.put("sessionId", imageFileMsg.sessionId);
                    imageFiles.add(item);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            Intent intent = ReadBurnOpenImageActivity.createIntent(getActivity(),
                    imageFiles, this.isOutgoing(),
                    new IMessageItemDefine.MessageID(this.mMessageId, this.mMessageSubId),
                    this.mConversationId);
            WwUtil.startActivitySafely(intent);
        }
    }
}
