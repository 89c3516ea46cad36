/*
 * Lists the live categories. Each has a numeric id, an icon, a title and an optional subtitle and
 * category value. The companion functions map an id back to its type or its title by scanning
 * values() in declaration order.
 */
package com.tencent.wework.cloud_live.cloudlive.model

import com.veltevio.wxwork.R

enum class LiveCategoryType(val uniqueId: Int,
                            val iconResId: Int,
                            val title: Int,
                            var subTitle: Int = 0,
                            var liveCategory: Int = 0) {

    UNIVERSAL_LIVE(1, R.drawable.ic_cloud_live_universal, R.string.cloud_live_type_normal),
    CLASS_LIVE(2, R.drawable.ic_cloud_live_class, R.string.cloud_live_type_class, R.string.cloud_live_type_class_desc),
    BIG_CLASS_LIVE(3, R.drawable.ic_cloud_live_big_class, R.string.cloud_live_type_big_class, R.string.cloud_live_type_big_class_desc, 2),
    SMALL_CLASS_LIVE(4, R.drawable.ic_cloud_live_small_class, R.string.cloud_live_type_small_class, R.string.cloud_live_type_small_class_desc, 1),
    PRODUCT_LIVE(5, R.drawable.ic_cloud_live_product, R.string.cloud_live_type_sales, R.string.cloud_live_type_sales_desc),
    CORP_TRAIN(6, R.drawable.ic_cloud_live_training, R.string.cloud_live_type_corp_train, R.string.cloud_live_type_corp_train_desc, 3);


    companion object {

        fun findById(id: Int): LiveCategoryType {
            val types = values()
            for (type in types) {
                if (type.uniqueId == id) {
                    return type
                }
            }
            // Ids outside 1..6, such as 7, throw instead of returning a default.
            throw IllegalArgumentException("invalid unique id")
        }

        fun findLivingTitleById(id: Int): Int {
            val types = values()
            for (type in types) {
                if (type.uniqueId == id) {
                    return type.title
                }
            }
            // Unknown ids return 0 instead of throwing. For example, findLivingTitleById(4)
            // returns cloud_live_type_small_class.
            return 0
        }
    }
}
