/*
 * Abstract base for quote-message list items that ties the translatable item view to
 * QuoteTextMessageItem and shares size limits for the quoted content.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.QuoteTextMessageItem;

public abstract class MessageListQuoteMessageBaseItemView extends
        MessageListCommonTranslateItemView<QuoteTextMessageItem> {

    private static final String TAG = "MessageListQuoteMessageBaseItemView";

    /**
     * These sizes are read from resources or converted from dp once, when the class loads, and do
     * not change afterwards.
     */
    protected static final int CONTENT_WIDTH = WwUtil.getDimen(R.dimen.message_list_item_max_text_content_width);

    protected static final int CONTENT_HEIGHT = WwUtil.dip2px(80);

    /**
     * Bounds for a quoted image, public so other classes can fit images into the same range.
     */
    public static final int MAX_IMAGE_WIDTH = WwUtil.getDimen(R.dimen.message_item_quote_image_content_max_width);

    public static final int MAX_IMAGE_HEIGHT = WwUtil.getDimen(R.dimen.message_item_quote_image_content_max_height);

    public static final int MIN_IMAGE_WIDTH = WwUtil.getDimen(R.dimen.message_item_quote_image_content_min_width);

    public static final int MIN_IMAGE_HEIGHT = WwUtil.getDimen(R.dimen.message_item_quote_image_content_min_height);

    public MessageListQuoteMessageBaseItemView(Context context) {
        super(context);
    }

}
