/*
 * Integer codes for where the favorites list was opened from. FROM_MAIL reuses code 2.
 */
package com.tencent.pb.collectionfile.api

object MyFavoriteListFragment_FromPage {
    const val FROM_NORMAL = 0
    const val FROM_CONVERSATION = 1
    const val FROM_CLOUD_DISK = 2
    const val FROM_ENTERPRISE_DISK = 3
    const val FROM_MAIL = FROM_CLOUD_DISK
}
