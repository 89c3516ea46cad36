package com.tencent.mm.plugin.appbrand.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.protocal.protobuf.RcptInfoNode;
import com.tencent.wework.plugin.wxapp.R;

/**
 * One receipt address of the list: name, phone and address; a tap hands the address to the
 * adapter's listener.
 */
class AppBrandOpenAddressListVH extends RecyclerView.ViewHolder {
    AppBrandOpenAddressListAdapter.IOnItemClickListner onClick;

    private final TextView nameView;
    private final TextView phoneView;
    private final TextView addressView;
    private RcptInfoNode item;

    AppBrandOpenAddressListVH(@NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.address_item_name);
        phoneView = itemView.findViewById(R.id.address_item_phone);
        addressView = itemView.findViewById(R.id.address_item_address);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onItemClick(AppBrandOpenAddressListVH.this, item);
                }
            }
        });
    }

    void update(RcptInfoNode item) {
        this.item = item;
        nameView.setText(item.name);
        phoneView.setText(item.phone);
        addressView.setText(item.address);
    }
}
