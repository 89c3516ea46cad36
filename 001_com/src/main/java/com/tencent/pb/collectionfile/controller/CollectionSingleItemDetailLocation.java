/*
 * Fills a saved location's detail view. bindView finds the title, address and coordinate text
 * views, and refreshViewContent reads the message's location and writes the title, the address and
 * a "longitude, latitude" line into them, skipping any view that was not found.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

/**
 * 收藏地理位置Detail
 *
 */

public class CollectionSingleItemDetailLocation extends CollectionSingleItemDetailBase {
    private TextView mTitle = null;
    private TextView mAddress = null;
    private TextView mDetail = null;

    public CollectionSingleItemDetailLocation(Context context) {
        super(context);
    }

    @Override
    public void refreshViewContent(CollectionEntity entity) {
        // A null entity leaves the views unchanged.
        if (entity == null)
            return;

        WwRichmessage.LocationMessage loc = entity.mMsgItem.getLocationMessage();

        String title = StringUtil.getStringFromUTF8ByteString(loc.title);
        String address =  StringUtil.getStringFromUTF8ByteString(loc.address);
        // Coordinates are printed with String.valueOf, so no rounding is done; longitude 113.9 and
        // latitude 22.5 show as "113.9, 22.5".
        String longitude = String.valueOf(loc.longitude);
        String latitude = String.valueOf(loc.latitude);

        if (mTitle != null)
            mTitle.setText(title);

        if (mAddress != null)
            mAddress.setText(address);

        if (mDetail != null)
            mDetail.setText(longitude + ", " + latitude);
    }

    @Override
    public void bindView(View contentView) {
        if (contentView == null)
            return;

        // The title id comes from com.tencent.R, while the other two ids come from
        // com.veltevio.wxwork.R.
        mTitle = (TextView) contentView.findViewById(R.id.title);
        mAddress = (TextView) contentView.findViewById(com.veltevio.wxwork.R.id.address);
        mDetail = (TextView) contentView.findViewById(com.veltevio.wxwork.R.id.longitude_latitude);
    }
}
