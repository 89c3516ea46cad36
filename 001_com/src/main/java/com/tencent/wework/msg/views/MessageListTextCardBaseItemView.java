package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;

public abstract class MessageListTextCardBaseItemView extends MessageListBaseItemView implements View.OnClickListener {
    private static final String TAG = "MessageListTextCardBaseItemView";
    private String mDesc;
    private String mTitle;
    private String mUrl;
    /**
     * Set in bindView by casting the content view, so the content layout's root must be a
     * MessageListTextCardView.
     */
    protected MessageListTextCardView mTextCardView;

    public MessageListTextCardBaseItemView(Context context) {
        super(context);
    }

    protected MessageListTextCardView getTextCardView() {
        return this.mTextCardView;
    }

    public void bindView() {
        super.bindView();
        this.mTextCardView = ((MessageListTextCardView) contentView());
    }

    public void initView() {
        // Registers this view for both clicks and long clicks; bindView must already have set
        // mTextCardView.
        this.mTextCardView.setOnClickListener(this);
        this.mTextCardView.setOnLongClickListener(this);
    }

    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.message_list_content_view) {
            if (this.mUrl.startsWith("zipapp://appid.")) {
                WwLog.i("MessageListTextCardBaseItemView", "onClick, is a zipapp url");
                MultiWindows.INSTANCE.fetchAndStartWidget(this.mUrl, getActivity());
            } else {
                JsWebActivity.startWebActivityForCommon(getContext(), this.mTitle, this.mUrl, "", false, "", 0L, null);
            }

        }
    }

    public void setMessageListTextCardContent(CharSequence title, CharSequence desc, CharSequence detail, String url) {
        this.mTitle = StringUtil.toString(title);
        this.mDesc = StringUtil.toString(desc);
        this.mUrl = url;
    }

    public boolean onLongClick(View view) {
        boolean handled = false;
        // The card's own view opens the menu, and the short-circuit below then skips the parent's
        // onLongClick; the parent's handler is consulted only for other views.
        if (view.getId() == R.id.message_list_content_view) {
            showMoreOperationList();
            handled = true;
        }

        if ((handled) || (super.onLongClick(view))) {
            handled = true;
        }

        return handled;
    }

    protected void doFavorite() {
        super.doFavorite();
        // The context is cast to Activity, so this view must live in an Activity context; the
        // title, description and URL saved in setMessageListTextCardContent form the favorite.
        CollectionFileEngine.getSingleInstance().addSingleFavoriteItemAsLinkMessage((Activity) getContext(), this.mConversationId, this.mTitle, this.mDesc, this.mUrl, "");
    }

    @Override
    protected void showMoreOperationList() {
        super.showMoreOperationList();
        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        // Forward, favorite and multi-select are always listed; delete is listed only when
        // canDelete allows it.
        data.put(WwUtil.getString(R.string.common_forward), new Runnable() {
            public void run() {
                doSingleForward();
            }
        });

        data.put(WwUtil.getString(R.string.make_favorite), new Runnable() {
            public void run() {
                doFavorite();
            }
        });

        data.put(WwUtil.getString(R.string.more_sel), new Runnable() {
            public void run() {
                notifySwitchEditMode(true);
            }
        });
        if (canDelete()) {
            data.put(WwUtil.getString(R.string.delete), new Runnable() {
                public void run() {
                    deleteMessage();
                }
            });
        }
        DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // which is the row index in the title list, and doOperation runs the matching
                // Runnable.
                data.doOperation(which);
            }
        });
    }

    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);
        // Content becomes the title, extra content the description and sub-description the detail.
        setMessageListTextCardContent(messageItem.getContent(), messageItem.getExtraContent(), messageItem.getSubDesc(), messageItem.getUrl());
    }

    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    protected int contentLayout() {
        return R.layout.message_list_text_card_item_replacement_layout;
    }

    public int getType() {
        return 44;
    }
}
