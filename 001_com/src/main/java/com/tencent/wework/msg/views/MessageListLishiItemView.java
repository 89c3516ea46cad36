/*
 * Displays a message whose payload is a WwRedenvelopes.LiShiMsgContent. updateDataItem runs the
 * base binding and then hands the message's lishi content to setLishiContent. That method fills
 * the content text view with the wishing text and, when the content has a URL, turns the link view
 * into a label that opens the URL in a web page with a vid cookie. The long-press menu offers
 * copy, forward, an optional favorite and multi-select. Favorite clones the message and rewrites
 * the clone as plain lishi text wrapped in a one-entry rich message before handing it to the
 * collection engine.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

public class MessageListLishiItemView extends MessageListTextBaseItemView {
    private static final String TAG = "MessageListLishiItemView";

    // 超链接
    private MessageItemTextView mMessageLink = null;

    // 信息栏的View
    public MessageListInfoItemView mInfoItemView = null;

    // 红包消息内容
    public WwRedenvelopes.LiShiMsgContent mLishiContent = null;

    public MessageListLishiItemView(Context context) {
        super(context);
    }

    /**
     * Looks up the link view on first use and caches it, registering this view as its touch
     * listener once. Later calls return the cached view. The inflated layout must contain link_url
     * or the cast result is null.
     */
    public final MessageItemTextView getMessageLinkTV() {
        if (mMessageLink == null) {
            mMessageLink = (MessageItemTextView) findViewById(R.id.link_url);
            mMessageLink.setOnTouchListener(this);
        }
        return mMessageLink;
    }
    
    /**
     * The content is dereferenced without a check, so newLishiContent must not be null. It is also
     * kept in mLishiContent for later copy and favorite actions.
     */
    public void setLishiContent(WwRedenvelopes.LiShiMsgContent newLishiContent) {
        mLishiContent = newLishiContent;

        // The wishing bytes are decoded and shown only while the content view is visible, and that
        // view is made non-clickable here.
        if (ViewUtil.isViewVisible(getMessageContentTV())) {
        	String wishingText = StringUtil.getStringFromUTF8ByteString(mLishiContent.wishing);
            getMessageContentTV().setText(wishingText);
            getMessageContentTV().setClickable(false);
        }

        // A null or empty URL leaves the link view untouched, so no click handler is attached on
        // this call.
        if (mLishiContent.url != null && mLishiContent.url.length() > 0) {
            // Built once per binding from the current account's vid and captured by the listener.
            // For example, a vid of 123 gives "vid=123".
            final String cookie = String.format("vid=%1$s", AccountHelper.getVid());

            getMessageLinkTV().setText(WwUtil.getString(R.string.lishi_msg_url_link_word));
            getMessageLinkTV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any Throwable from logging, statistics or starting the web activity is
                    // caught and only logged, so a failed click does not propagate out of onClick.
                    try {
                        WwLog.w(TAG, "LishiMsgFlow LishiContent clicked", mLishiContent.url);
                        StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_msgclick", String.format("MsgClick,%s", mLishiContent.url));
                        JsWebActivity.startWebActivityForLishi(WwUtil.APPLICATION_CONTEXT, "", mLishiContent.url, "", false, null, cookie);
                    }
                    catch (Throwable e) {
                        WwLog.w(TAG, "LishiMsgFlow LishiContent err", e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected int getMessageContentContainerViewBackgroundResource() {
    	return R.drawable.message_incoming_text_normal;
    }

    @Override
    protected int getMessageContentTVBackgroundResource() {
    	return R.drawable.message_incoming_text_background;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_list_lishi_layout, this);
    }

    @Override
    public int getType() {
        return 52;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    /**
     * Ignores text pushed through setContent, so the content view is filled only from the wishing
     * text in setLishiContent.
     */
    @Override
    public void setContent(CharSequence text) {
    }

    /**
     * The base time handling runs first. The info view is looked up once and cached, then receives
     * the same time string.
     */
    @Override
    public void setTime(String time) {
        super.setTime(time);

        if (mInfoItemView == null) {
            mInfoItemView = (MessageListInfoItemView) findViewById(R.id.message_time_view);
        }

        mInfoItemView.setContent(time);
    }

    /**
     * Copies the text currently shown in the content view, which is the wishing text set by
     * setLishiContent, and then shows a confirmation toast.
     */
    @Override
    protected void doCopy() {
        super.doCopy();
        WwUtil.clipboardCopy("message_text", getMessageContentTV().getText().toString());
        ToastUtil.showToast(R.string.has_copied, Toast.LENGTH_LONG);
    }

    @Override
    protected void doFavorite() {
        super.doFavorite();
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.LISHI_ENV_QY_REDBAG_COLLECT, 1);
        
        // The clone keeps the original item's other fields. Its type and content are overwritten
        // below so the favorite stores the lishi content as pure text.
        MessageItem collectMessageItem = getMessageItem();
        MessageItem collectCloneMessageItem = new MessageItem(collectMessageItem);
        if (collectMessageItem != null) {
        	collectCloneMessageItem.setSenderId(collectMessageItem.getSenderId());
        	collectCloneMessageItem.setContentType(2);
        	collectCloneMessageItem.setContent(MessageManager.getPureLishiContentText(mLishiContent));
        	
        	StringBuilder contentBuilder = new StringBuilder().append(collectCloneMessageItem.getContent());
        	WwRichmessage.TextMessage textContent = new WwRichmessage.TextMessage();
        	// The text is encoded with the platform default charset.
        	textContent.content = contentBuilder.toString().getBytes();

        	WwRichmessage.Message newMessage = new WwRichmessage.Message();
        	newMessage.contentType = 0;
        	newMessage.data = MessageNano.toByteArray(textContent);
        	
        	WwRichmessage.RichMessage newRichMessage = new WwRichmessage.RichMessage();
        	// The rich message holds exactly one entry: the serialized TextMessage carrying the
        	// lishi text.
        	newRichMessage.messages = new WwRichmessage.Message[1];
        	newRichMessage.messages[0] = newMessage;
        	collectCloneMessageItem.setRichMessage(newRichMessage);
        	// When the view's context is not an Activity, null is passed as the activity.
        	Activity ctx = getContext() instanceof Activity ? (Activity) getContext() : null;
        	CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(collectCloneMessageItem, ctx);
        }
    }

    @Override
    protected void showMoreOperationList() {
    	// Returns without building the menu when the base class disallows it. Otherwise the base's
    	// own handling runs before the dialog is built.
    	if (!canShowMoreOperation()) {
    		return ;
    	}

        super.showMoreOperationList();

        // Titles and actions are stored in insertion order: copy, forward, favorite if allowed,
        // more. The dialog's clicked index maps back through doOperation, so the index depends on
        // whether favorite was added.
        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        data.put(WwUtil.getString(R.string.copy_item),
                new Runnable() {
                    @Override
                    public void run() {
                        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.LISHI_ENV_QY_REDBAG_COPY, 1);
                        doCopy();
                    }
                });

        data.put(WwUtil.getString(R.string.forward),
                new Runnable() {
                    @Override
                    public void run() {
                        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.LISHI_ENV_QY_REDBAG_QYWXFORWARD, 1);
                        doSingleForward();
                    }
                });

        if (isCanFavorite()) {
            data.put(WwUtil.getString(R.string.make_favorite),
                    new Runnable() {
                        @Override
                        public void run() {
                            doFavorite();
                        }
                    });
        }

        data.put(WwUtil.getString(R.string.more),
                new Runnable() {
                    @Override
                    public void run() {
                        notifySwitchEditMode(true);
                    }
                });

        DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(),
        		new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                data.doOperation(which);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        v.getId();
    }

    /**
     * The base binding runs first; afterwards the lishi content from the message replaces the
     * wishing text and link.
     */
    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);

        setLishiContent(messageItem.getLishiMsg());
    }
}
