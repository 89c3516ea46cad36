/*
 * Public-field record of one selected item: name, vid, at_name, image URL; marked IJsonData.
 */
package com.tencent.wework.transition.appbrand;

import com.tencent.wework.common.web.IJsonData;

class MultiSelectResult implements IJsonData {
    public String name;
    public long vid;
    public String at_name;
    public String imageUrl;
}
