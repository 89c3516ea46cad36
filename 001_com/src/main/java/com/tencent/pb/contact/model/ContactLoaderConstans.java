/*
 * Constants shared by the contact loaders: the cache format version, the full and fast cache file
 * paths, two fast-cache size limits and a bundle key for numbers.
 */
package com.tencent.pb.contact.model;

import com.tencent.wework.common.utils.FileUtil;

public interface ContactLoaderConstans {
    int CONTACT_CACHE_BUFFER_VERSION = 2;
    String CONTACT_CACHE_BUFFER_FILENAME = FileUtil.getDataFilePath("phone_contacts_cache.dat");
    String CONTACT_FAST_CACHE_BUFFER_FILENAME = FileUtil.getDataFilePath("phone_contacts_fast_cache.dat");
    int CONTACT_FAST_CACHE_MIN_SIZE_OF_ALL = 540;
    int CONTACT_FAST_CACHE_MAX_SIZE_OF_GROUP = 20;
    /**额外参数:电话号码,类型:String[]*/
    String EXTRA_LOADE_NUMBERS = "loade_numbers";
}
