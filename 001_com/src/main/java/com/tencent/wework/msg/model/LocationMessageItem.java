/*
 * Represents a chat message that carries a location. parseMessage turns the raw bytes into a
 * LocationMessage, and doRefreshContent converts that into a LocationDataItem. The summary, HTML
 * and receipt methods then read from that item. Until a parsed entity has been refreshed,
 * mLocationDataItem is null and those methods fall back to null, empty or label-only text.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class LocationMessageItem extends MessageItem<WwRichmessage.LocationMessage>
{
    private static final String TAG = "LocationMessageItem";

    private LocationListManager.LocationDataItem mLocationDataItem;

    @Override
    protected MessageNano parseMessage(byte[] data)
    {
        WwRichmessage.LocationMessage message = null;

        try
        {
            // On a parse failure the exception is logged and null is returned, which leaves the
            // entity null for doRefreshContent.
            message = WwRichmessage.LocationMessage.parseFrom(data);
        }
        catch (Exception e)
        {
            WwLog.w(TAG, "parseMessage", e);
        }

        return message;
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent()
    {
        IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();

        if (null == getMessageEntity())
        {
            return result;
        }

        mLocationDataItem = LocationListManager.LocationDataItem.newInstance(getMessageEntity());

        // An existing non-blank mContent is kept; only blank content gets the location label.
        if (mContent == null || mContent.toString().trim().equals(""))
        {
            mContent = WwUtil.getString(R.string.conversation_summary_location);
        }
        String summary = WwUtil.getString(R.string.conversation_summary_location);
        result.setSummary(summary);

        return result;
    }

    @Override
    public String getH5RepresentString(IMessageItemDefine.MessageStatic messageStatic, int selfRTXID)
    {
        if (mLocationDataItem == null)
        {
            return null;
        }

        String middleFix = "";
        // The name is dropped when the address already ends with it. For example, address "X Rd 5"
        // with name "5" gives just "X Rd 5".
        if(!TextUtils.isEmpty(mLocationDataItem.getAddress()) && mLocationDataItem.getAddress().endsWith(mLocationDataItem.getName()))
        {
            middleFix = "";
        }
        else
        {
            middleFix = mLocationDataItem.getName();
        }

        // Both parts are HTML-escaped. String.valueOf turns a null address into the text "null".
        return String.format("<div style=\"color:#262626;\">[位置信息]%s%s</div>",
                TextUtils.htmlEncode(String.valueOf(mLocationDataItem.getAddress())),
                TextUtils.htmlEncode(String.valueOf(middleFix)));
    }

    @Override
    public LocationListManager.LocationDataItem getLocationDataItem()
    {
        return mLocationDataItem;
    }

    @Override
    public CharSequence getSearchSummary()
    {
        return getMessageEntity() != null
                ? TextUtils.concat(
                WwUtil.getString(R.string.favorite_type_loc),
                StringUtil.utf8String(getMessageEntity().title))
                : "";
    }

    @Override
    public ResourceKey getForwardSummary()
    {
        return new ResourceKey(
                getContentType(),
                TextUtils.concat(getSummary(), getLocationDataItem() == null ? "" : getLocationDataItem().getName()));
    }

    @Override
    public CharSequence getReceiptDetailSummary()
    {
        // The name is preferred, and the address is used only when the name is empty.
        String longAddress = mLocationDataItem == null
                ? ""
                : TextUtils.isEmpty(mLocationDataItem.getName())
                ? mLocationDataItem.getAddress()
                : mLocationDataItem.getName();

        return TextUtils.concat(
                WwUtil.getString(R.string.conversation_summary_location),
                longAddress);
    }

    @Override
    protected int getViewType(boolean isSend)
    {
        // Sent and received messages return different view-type codes.
        if (isSend)
        {
            return 15;
        }
        else
        {
            return 14;
        }
    }
}
