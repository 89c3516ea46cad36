/*
 * Wraps a file message decoded from protobuf bytes and derives the text shown for it. parseMessage
 * supplies the entity that doRefreshContent reads, so a parse failure leaves no entity and the
 * refresh returns an empty result. The summary set there is reused for search, and together with
 * the content type it forms the forward summary.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class FileMessageItem extends MessageItem<WwRichmessage.FileMessage> {
    private static final String TAG = "FileMessageItem";

    @Override
    protected int getViewType(boolean isOut) {
        return isOut ? 2 : 7;
    }

    @Override
    protected MessageNano parseMessage(byte[] content) {
        WwRichmessage.FileMessage msg = null;
        // Any exception from parseFrom is logged as a warning and swallowed, so malformed bytes
        // yield null instead of an exception.
        try {
            msg = WwRichmessage.FileMessage.parseFrom(content);
        } catch (Exception exception) {
            Log.w(TAG, "parseMessage", exception);
        }
        return msg;
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        final IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
        if (getMessageEntity() == null) {
            return result;
        }

        generateFileContent(getMessageEntity());

        String name = StringUtil.utf8String(getMessageEntity().fileName);
        // A missing or empty file name gets a generic file summary; otherwise the name is
        // formatted into the file summary template.
        if (TextUtils.isEmpty(name)) {
            name = WwUtil.getString(R.string.conversation_summary_default_file);
        } else {
            name = WwUtil.getString(R.string.conversation_summary_file, name);
        }
        result.setSummary(name);
        return result;
    }

    @Override
    public CharSequence getSearchSummary() {
        // Search shows the same summary that the last refresh set.
        return getSummary();
    }

    @Override
    public String getH5RepresentString(IMessageItemDefine.MessageStatic messageStatic, int unReadMessageCount) {
        return getFileMessageH5Str(getContentType());
    }

    @Override
    public ResourceKey getForwardSummary() {
        return new ResourceKey(getContentType(), getSummary());
    }

    @Override
    public CharSequence getReceiptDetailSummary() {
        // The receipt line is the file label followed directly by the message content.
        return TextUtils.concat(WwUtil.getString(R.string.app_file), getContent());
    }
}
