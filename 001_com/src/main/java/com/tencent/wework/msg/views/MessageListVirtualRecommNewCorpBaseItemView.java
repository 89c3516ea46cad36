/*
 * Abstract base for the recommended-corp message item views: it holds the corp id that subclasses
 * fill during binding and read when joining, and it declares the join button's view id used to
 * route clicks.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;

public abstract class MessageListVirtualRecommNewCorpBaseItemView
        extends MessageListBaseItemView {
    private static final String TAG = "MessageListVirtualRecommNewCorpBaseItemView";
    /**
     * Zero until a subclass binds a message payload.
     */
    protected long mCorpId;

    public MessageListVirtualRecommNewCorpBaseItemView(Context context) {
        super(context);
    }

    public MessageListVirtualRecommNewCorpBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public interface CustomResourceID extends CommonResourceID {
        // 加入按钮的 VIEW ID
        int APP_VIRTUAL_CORP_ITEM_JOIN_BUTTON_ID = R.id.card_join_btn;
    }


}
