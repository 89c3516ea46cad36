package com.tencent.lbssearch.object.param;

/**
 * Stand-in for the map search SDK's address-to-coordinate query.
 */
public class Address2GeoParam {
    private String address;

    public Address2GeoParam address(String address) {
        this.address = address;
        return this;
    }
}
