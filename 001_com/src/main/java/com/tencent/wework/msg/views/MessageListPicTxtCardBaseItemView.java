/*
 * Shows a rich card message (WwRichmessage.Card) in the message list as a picture-and-text card,
 * and offers a long-press menu of actions on it. updateDataItem passes the message's card to
 * setCardMessage. setCardMessage fills the lazily found card view with either one main item plus
 * up to eight sub items, or a single item with button text. initView registers this view as the
 * card view's long-click listener. Each long press then stores the item's title, url, description
 * and image url, which doFavorite later reads, and opens the menu. Subclasses change layouts,
 * ellipsizing and length limits through the protected hooks.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

/**
*
* 在消息列表显示的图文消息基类.
*
* <br>子类:
* <br>{@link com.tencent.wework.msg.views.MessageListPicTxtCardBaseWithHeadIncomingItemView }
* <br>{@link com.tencent.wework.msg.views.MessageListPicTxtCardItemView }
*
*/
public class MessageListPicTxtCardBaseItemView extends MessageListBaseItemView implements MessageListPicTxtCardView.IOnLongClickListener {

    /**
     * Cached card view; it stays null until getPicTxtView first runs.
     */
    protected MessageListPicTxtCardView mPicTxtView;

    /**
     * Looks the view up only on the first call and applies the ellipsize and length-limit hooks at
     * that moment. Changing what the hooks return after that first call has no effect on the
     * cached view.
     */
    protected MessageListPicTxtCardView getPicTxtView() {
        if (mPicTxtView == null) {
            mPicTxtView = (MessageListPicTxtCardView) ViewUtil.findView(this, R.id.message_list_content_view);
            mPicTxtView.setSupportEllipsize(isSupportEllipsize());
            // closeLengthLimit is called only when a subclass returns false here; otherwise the
            // card view keeps its own limit setting.
            if (!isLimitLength()) {
                mPicTxtView.closeLengthLimit();
            }
        }
        return mPicTxtView;
    }

    /**
     * @return 是否支持省略号
     */
    protected boolean isSupportEllipsize() {
        return false;
    }

    /**
     * @return 是否限制消息长度
     */
    protected boolean isLimitLength() {
        return true;
    }

    /**
     * Returns null until getPicTxtView has cached the card view.
     */
    protected LinearLayout getWrapViewList() {
        return mPicTxtView != null ? mPicTxtView.getSubWrapList() : null;
    }

    public MessageListPicTxtCardBaseItemView(Context context) {
        super(context);
        // Records an "expo" statistic for every item view constructed, not once per message shown.
        StatisticsUtil.addCommonRecordByVid(80000175, "expo", 1);
    }

    @Override
    protected boolean isSupportItemClick() {
        return false;
    }

    @Override
    protected boolean isSupportItemLongClick() {
        return false;
    }

    protected boolean isSupportLongClick() { return true; }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_card_app_replacement_layout;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        if (isSupportLongClick()) {
            // The first getPicTxtView call made here also fixes the card view's ellipsize and
            // length-limit settings.
            getPicTxtView().setOnLongClickListener((MessageListPicTxtCardView.IOnLongClickListener) this);
        }
    }

    /**
     * With null or empty items it only logs and returns, so the card view keeps whatever content
     * it already had.
     */
    public void setCardMessage(WwRichmessage.Card card) {
        if (card.items == null || card.items.length == 0) {
            Log.e("MessageListBaseItemView", "setCardMessage items is null");
            return;
        }
        // For several items, the first becomes the main entry with a blank placeholder drawable,
        // and the rest become sub entries without button text.
        if (card.items.length > 1) {
            WwRichmessage.Card.Item card_item_info = card.items[0];
            getPicTxtView().setContentWithSub(StringUtil.getStringFromUTF8ByteString(card_item_info.title),
                    StringUtil.getStringFromUTF8ByteString(card_item_info.picUrl),R.drawable.card_item_blank,
                    StringUtil.getStringFromUTF8ByteString(card_item_info.abstract_),
                    StringUtil.getStringFromUTF8ByteString(card_item_info.appJumpUrl),
                    StringUtil.getStringFromUTF8ByteString(card_item_info.loginType),card.cardId,card_item_info.id);
            // The index runs from 1 up to at most 8, so at most eight sub entries are shown. For
            // example, a card with 12 items shows item 0 as main and items 1 to 8; items 9 to 11
            // are dropped.
            for (int i = 1; i< card.items.length && i<=8 ;i++) {
                getPicTxtView().addSubContent(getContext(),i,StringUtil.getStringFromUTF8ByteString(card.items[i].title),
                        StringUtil.getStringFromUTF8ByteString(card.items[i].picUrl),
                        StringUtil.getStringFromUTF8ByteString(card.items[i].appJumpUrl),
                        StringUtil.getStringFromUTF8ByteString(card.items[i].loginType),card.items[i].id);
            }
        } else {
            // A single item uses setContentWithNoSub, the only path that passes the item's btnTxt.
            WwRichmessage.Card.Item card_item_info = card.items[0];
            getPicTxtView().setContentWithNoSub(StringUtil.getStringFromUTF8ByteString(card_item_info.title),
                    StringUtil.getStringFromUTF8ByteString(card_item_info.picUrl),
                    StringUtil.getStringFromUTF8ByteString(card_item_info.abstract_),
                    StringUtil.getStringFromUTF8ByteString(card_item_info.appJumpUrl),
                    StringUtil.getStringFromUTF8ByteString(card_item_info.btnTxt),
                    StringUtil.getStringFromUTF8ByteString(card_item_info.loginType), card.cardId,card_item_info.id);
        }
    }

    /**
     * 附加收藏时需要用到的信息
     */
    protected String mTitle;
    /**
     * Together with mTitle, these hold the last long-pressed item's data for doFavorite and stay
     * null before the first long press. The subclass MessageListPicTxtCardItemView declares its
     * own mTitle, which hides this one; doFavorite reads the base field.
     */
    private String mUrl;
    private String mDesc;
    private String mImageUrl;

    @Override
    protected void doFavorite() {
        // Casts the context to Activity, so this view must be created with an Activity context.
        CollectionFileEngine.getSingleInstance().addSingleFavoriteItemAsLinkMessage((Activity) getContext(), mConversationId, mTitle, mDesc, mUrl, mImageUrl);
    }

    protected void showMoreOperationList(final int index,final String title, final String url) {
        // Runs the base class's no-argument version first, then builds this class's own menu.
        // Entries appear in insertion order: forward, favorite, multi-select, then optional delete
        // and debug info.
        super.showMoreOperationList();
        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        data.put(WwUtil.getString(R.string.common_forward), new Runnable() {

            @Override
            public void run() {
                // Forwards only the long-pressed item at index, not the whole card.
                doSingleForward(index);
            }
        });
        data.put(WwUtil.getString(R.string.make_favorite), new Runnable() {

            @Override
            public void run() {
                doFavorite();
            }
        });
        data.put(WwUtil.getString(R.string.more_sel), new Runnable() {

            @Override
            public void run() {
                notifySwitchEditMode(true);
            }
        });

        // The delete entry is offered only when canDelete allows it.
        if (canDelete()) {
            data.put(WwUtil.getString(R.string.delete), new Runnable() {

                @Override
                public void run() {
                    deleteMessage();
                }
            });
        }

        // Debug info appears in debug builds or when the debug-mode setting is on.
        if (WwUtil.APP_DEBUG || WwSetting.DEBUG_MODE.get()) {
            data.put(WwUtil.getString(R.string.debug_info), new Runnable() {

                @Override
                public void run() {
                    showDebugInfo();
                }
            });
        }

        DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked position is handed back to data, which runs the Runnable stored
                // under that title.
                data.doOperation(which);
            }
        });
    }

    @Override
    public void onItemLongClicked(final int index, String title, String url,String desc,String imageUrl) {
        Log.d("MessageListBaseItemView", "onItemLongClicked", "index", index,"title", title, "url", url);
        // The fields are stored before the menu opens so that the favorite entry uses this item's
        // data.
        mTitle = title;
        mUrl = url;
        mDesc = desc;
        mImageUrl = imageUrl;
        showMoreOperationList(index,title,url);
    }

    @Override
    public void updateDataItem(ConversationItem item, MessageItem data) {
        // The base update runs first, then the card from the message item is drawn.
        super.updateDataItem(item, data);
        setCardMessage(data.getCardMsg());
    }

    @Override
    public int getType() {
        // Type code for this view; MessageListPicTxtCardItemView reports its own value.
        return 41;
    }

}
