package com.tencent.mm.plugin.appbrand.ui;

import static org.junit.Assert.assertEquals;

import com.tencent.mm.protocal.protobuf.RcptInfoNode;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address list's search keeps the addresses that hold the typed words. */
@RunWith(RobolectricTestRunner.class)
public class AppBrandOpenAddressListAdapterTest {

    @Test
    public void searchKeepsTheMatchingAddresses() {
        AppBrandOpenAddressListAdapter adapter = new AppBrandOpenAddressListAdapter();
        adapter.bindData(Arrays.asList(node("Ann", "555 0101", "1 Elm Street"), node("Bob", "555 0202", "2 Oak Road")));

        adapter.filterData("Oak");
        assertEquals(1, adapter.getItemCount());

        adapter.filterData("");
        assertEquals(2, adapter.getItemCount());
    }

    private static RcptInfoNode node(String name, String phone, String address) {
        RcptInfoNode node = new RcptInfoNode();
        node.name = name;
        node.phone = phone;
        node.address = address;
        return node;
    }
}
