/*
 * Renders a shared location in a collection detail list and opens the location screen on tap.
 * refreshData turns the LocationMessage extension into a LocationDataItem for the name and address
 * lines and also keeps the raw message. The tap handler and buildMessageItem both read these
 * fields, so they reflect the last bound item.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.msg.controller.ShowLocationActivity;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class CollectionDetailLocationViewHolder extends CollectionFavoriteDetailViewHolderBase {
    private static final String TAG = "CollectionDetailLocationViewHolder";

    TextView mDetailTv = null;
    TextView mDetailTv2 = null;

    /**
     * Filled by refreshData and read by the tap handler and buildMessageItem, so both depend on a
     * prior bind.
     */
    LocationListManager.LocationDataItem mLocationData = null;
    private WwRichmessage.LocationMessage mOriginalLocationMessage = null;

    public CollectionDetailLocationViewHolder(Context context, int type, RelativeLayout view)
    {
        super(context, type, view);

        initView(type);
    }

    @Override
    protected View initView(int convType)
    {
        View view = super.initView(convType);

        mDetailTv = (TextView) mChildrenContainer.findViewById(R.id.txt_detail);
        mDetailTv2 = (TextView) mChildrenContainer.findViewById(R.id.txt_detail2);

        mChildrenContainer.setTag(this);

        mChildrenContainer.setOnClickListener(locationClickListener);
        mChildrenContainer.setOnLongClickListener(this);

        return view;
    }

    @Override
    public void refreshData(Object dataItem)
    {
        super.refreshData(dataItem);

        WwRichmessage.ForwardMessage msg = (WwRichmessage.ForwardMessage) dataItem;
        WwRichmessage.LocationMessage locMsg = msg
                .getExtension(WwRichmessage.lOCATIONMESSAGE);

        // The name and address come from the converted item, not directly from the message.
        mLocationData = LocationListManager.LocationDataItem.newInstance(locMsg);

        mDetailTv.setText(mLocationData.getName());
        mDetailTv2.setText(mLocationData.getAddress());

        mOriginalLocationMessage = locMsg;

        mChildrenContainer.setOnClickListener(locationClickListener);
        mChildrenContainer.setOnLongClickListener(this);
    }

    @Override
    protected MessageItem buildMessageItem() {
        final MessageItem temp = MessageItem.buildTemp(mForwardMessageItem.contenttype, mOriginalLocationMessage);

        temp.setConversationId(mConvId);
        temp.setSenderId(getForwardSendId());

        return temp;
    }

    View.OnClickListener locationClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d(TAG, "onClick", getFromType());
            // Passes both the converted item and the raw message, with 0L for the three numeric
            // arguments and the holder's from type.
            ShowLocationActivity.start(mContext, 0L, 0L, 0L, getFromType(),
                    mLocationData, mOriginalLocationMessage);
        }
    };

    @Override
    public int getType() {
        // Fixed value 6, distinct from the image holder's 7 and the link holder's 13.
        return 6;
    }

}
