package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

/**
 * Stand-in for the map search SDK's coordinate-to-address answer: the address parts, the area
 * and the points of interest nearby.
 */
public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public String address;
        public AddressComponent address_component;
        public AdInfo ad_info;
        public List<Poi> pois;

        public static class AddressComponent {
            public String nation;
            public String province;
            public String city;
            public String district;
            public String street;
            public String street_number;
        }

        public static class AdInfo {
            public Location location;
        }

        public static class Poi {
            public String title;
            public String address;
            public Location location;
        }
    }
}
