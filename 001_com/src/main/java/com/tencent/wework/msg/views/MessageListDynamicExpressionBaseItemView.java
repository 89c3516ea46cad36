/*
 * Serves as the base for chat-list entries that show an animated expression. updateDataItem sizes
 * the content view from the message's picture dimensions, after the adjustLargeSize hook, and then
 * passes the EmojiInfo to the content view. Subclasses supply that content view, which gets click
 * and long-click listeners in initView: a tap opens a preview and a long press opens an operation
 * menu. Both are ignored while the content is loading or the file state does not allow download.
 * Adding an expression to the user's collection sets the loading flag, which onEmojiItemCollected,
 * or a message whose what is 100, clears again before showing a toast.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.ExpressionPreviewAcitivty;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.ExpressionManager;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageItem;

public abstract class MessageListDynamicExpressionBaseItemView extends MessageListCommonItemView implements Handler.Callback, CollectionFileEngine.IEmojiItemCollectCallback {
    private static final String TAG = "MessageListDynamicExpressionBaseItemView";
    /**
     * These limits are read once from dimension resources when the class loads; setDimensions and
     * doAdjustLargeSize compare raw widths and heights against them.
     */
    protected static final int MAX_EXPRESSION_WIDTH = WwUtil.getDimen(R.dimen.message_item_expression_content_max_width);
    public static final int MIN_EXPRESSION_WIDTH = WwUtil.getDimen(R.dimen.message_item_expression_content_min_width);
    protected static final int MAX_EXPRESSION_HEIGHT = WwUtil.getDimen(R.dimen.message_item_expression_content_max_height);
    public static final int MIN_EXPRESSION_HEIGHT = WwUtil.getDimen(R.dimen.message_item_expression_content_min_height);
    protected static final int MAX_EXPRESSION_SIZE = WwUtil.getDimen(R.dimen.message_item_expression_content_max_size);
    protected static final int MIN_EXPRESSION_SIZE = WwUtil.getDimen(R.dimen.message_item_expression_content_min_size);
    /**
     * Set by setEmojiInfo; enableDownload, the menu actions and the preview all read it, so they
     * depend on updateDataItem having run.
     */
    private EmojiInfo mEmojiInfo = null;

    protected MessageListDynamicExpressionContentView mContentView;

    public MessageListDynamicExpressionBaseItemView(Context context) {
        super(context);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        getContentView().setOnClickListener(this);
        getContentView().setOnLongClickListener(this);
    }

    protected abstract MessageListDynamicExpressionContentView getContentView();

    public void setEmojiInfo(EmojiInfo emojiInfo) {
        // emojiInfo must not be null, because it is dereferenced for the log call before being
        // stored.
        WwLog.d(TAG, "setEmojiInfo", emojiInfo.toString());
        mEmojiInfo = emojiInfo;
        getContentView().setEmojiInfo(mEmojiInfo, isOutgoing());
    }

    @Override
    public void setTime(long start, long currentTimeMillis) {
        super.setTime(start, currentTimeMillis);
        // The content view plays only while currentTimeMillis is below mSendTime: for example, 999
        // against 1000 plays, and 1000 against 1000 does not.
        getContentView().setPlaying(currentTimeMillis < mSendTime);
    }

    @Override
    protected void showMoreOperationList() {
        super.showMoreOperationList();

        DialogUtil.MoreOperationListData listData = new DialogUtil.MoreOperationListData();

        if (!ExpressionManager.getInstance().isLocalDynamicExpression(mEmojiInfo)) {
            listData.put(WwUtil.getString(R.string.dynamic_expression_add), () -> {
                // Both the count check and the size check must pass; the casts require the view's
                // context to be an Activity. While the add runs, the loading flag blocks taps and
                // long presses.
                if (ExpressionManager.checkCustomExpressionCount((Activity) getContext())
                        && ExpressionManager.checkCustomExpressionSize((Activity) getContext(), mEmojiInfo.getSize())) {
                    setLoading(true);
                    ExpressionManager.getInstance().addDynamicExpressionFromMessage(mEmojiInfo, MessageListDynamicExpressionBaseItemView.this);
                }
            });
        }

        if (canForward()) {
            listData.put(WwUtil.getString(R.string.common_forward), new Runnable() {
                @Override
                public void run() {
                    doSingleForward();
                }
            });
        }
        if (canRevoke()) {
            listData.put(WwUtil.getString(R.string.revoke), new Runnable() {
                @Override
                public void run() {
                    doRevoke();
                }
            });
        }
        listData.put(WwUtil.getString(R.string.more_sel), new Runnable() {
            @Override
            public void run() {
                notifySwitchEditMode(true);
            }
        });
        if (canDelete()) {
            listData.put(WwUtil.getString(R.string.delete), new Runnable() {
                @Override
                public void run() {
                    deleteMessage();
                }
            });
        }
        DialogUtil.showCommonListDialog(getContext(), null, listData.getTitleList(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 对点击事件做处理
                        listData.doOperation(which);
                    }
                });
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, consuming nothing, while loading or when download is not enabled; long
        // presses on the content view open the menu, and other views go to the base class.
        boolean ret = false;
        if (enableDownload() && !getContentView().isLoading()) {
            if (v.getId() == R.id.message_list_content_view) {
                showMoreOperationList();
                ret = true;
            } else {
                ret = super.onLongClick(v);
            }
        }
        return ret;
    }

    protected boolean enableDownload() {
        return MessageItem.enableDownload(mEmojiInfo.getFileState());
    }

    public static Point setDimensions(View v, int width, int height) {
        // Width or height at zero or below returns the input and leaves the view untouched.
        // Otherwise, oversize input is scaled by ImageUtils.getScaledSize against
        // MAX_EXPRESSION_SIZE, each side is raised to at least MIN_EXPRESSION_SIZE, and the view
        // gets half of each side times the density. For example, 200 by 100 within the limits at
        // density 3.0 gives 300 by 150; the returned point holds the unhalved values.
        WwLog.log(4, TAG, "setDimensions: " + width + ", " + height);
        Point p = new Point(width, height);
        if (width > 0 && height > 0) {
            if (width > MAX_EXPRESSION_WIDTH || height > MAX_EXPRESSION_HEIGHT) {
                p = ImageUtils.getScaledSize(width, height, MAX_EXPRESSION_SIZE, true);
            } else {
                p = new Point(width, height);
            }
            width = Math.max(p.x, MIN_EXPRESSION_SIZE);
            height = Math.max(p.y, MIN_EXPRESSION_SIZE);
            p.x = width;
            p.y = height;
            ViewUtil.adjustViewWH(v,
                    Math.round(width / 2.0F * WwUtil.getDesity()),
                    Math.round(height / 2.0F * WwUtil.getDesity()));
        }
        return p;
    }

    @Override
    public void onEmojiItemCollected(boolean ret, int errorCode, EmojiInfo emojiInfo) {
        // Loading is cleared first in both cases; on success an expression update event is
        // dispatched as well.
        setLoading(false);
        if (ret) {
            ToastUtil.showImageToast(R.string.collect_custom_result_suc);
            WwUtil.getEventCenter().dispatchEvent("event_topic_expression_update",
                    100, 0, 0, null);
        } else {
            ToastUtil.showImageToast(WwUtil.getString(R.string.collect_custom_result_fail), com.tencent.R.drawable.icon_fail);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // A message whose what is 100 is treated as a failed collection: loading is cleared and
        // the failure toast is shown. Every other message goes to the base class.
        int what = message.what;
        boolean isHandle = false;
        switch (what) {
            case 100:
                setLoading(false);
                ToastUtil.showImageToast(WwUtil.getString(R.string.collect_custom_result_fail), com.tencent.R.drawable.icon_fail);
                isHandle = true;
                break;
        }
        if (isHandle) {
            return true;
        }
        return super.handleMessage(message);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the preview then opens only for the content
        // view, when not loading, when download is enabled, and only if a message item is bound.
        super.onClick(v);
        if (!(getContentView().isLoading() || !enableDownload())) {
            if (v.getId() == R.id.message_list_content_view) {
                MessageItem messageItem = getMessageItem();
                if (messageItem == null) {
                    return;
                }
                // The preview identifies the message by local id, sub id and conversation id.
                IMessageItemDefine.MessageID messageID = new IMessageItemDefine.MessageID(messageItem.getLocalId(), messageItem.getSubId());
                messageID.setConversationLocalId(messageItem.getConversationId());
                ExpressionPreviewAcitivty.start(getContext(), mEmojiInfo, messageID);
            }
        }
    }

    @Override
    public void updateDataItem(ConversationItem itemData, MessageItem messageItem) {
        // Sizing runs before setEmojiInfo, so the content view already has its final size when the
        // info arrives.
        super.updateDataItem(itemData, messageItem);
        Point p = adjustLargeSize(new Point(messageItem.getPicWidth(), messageItem.getPicHeight()));
        setDimensions(getContentView(), p.x, p.y);
        setEmojiInfo(messageItem.getEmojiInfo());
    }

    protected final Point doAdjustLargeSize(Point point) {
        // Halves both sides in place when either exceeds the max width or height; for example, 301
        // by 100 becomes 150 by 50, since the division is on ints before rounding. Subclasses can
        // call this from adjustLargeSize.
        if (point.x > MAX_EXPRESSION_WIDTH || point.y > MAX_EXPRESSION_HEIGHT) {
            point.x = Math.round(point.x / 2);
            point.y = Math.round(point.y  / 2);
        }
        return point;
    }

    protected Point adjustLargeSize(Point point) {
        // The default hook returns the point unchanged, so no halving happens unless a subclass
        // overrides it.
        return point;
    }

}
