/*
 * Abstract cell base whose data is a fresh placeholder Any object.
 */
package com.tencent.wework.common.list.cell

import com.tencent.wework.common.list.BaseRecyclerCell

abstract class CommonNoDataCell : BaseRecyclerCell<Any>(Any())
