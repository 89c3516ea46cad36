/*
 * Base cell for nano protobuf data that matches items by their serialized bytes.
 */
package com.tencent.wework.common.list.cell

import com.google.protobuf.nano.MessageNano
import com.tencent.wework.common.list.BaseRecyclerCell
import java.util.Arrays

abstract class CommonProtoCell<DATA : MessageNano>(data: DATA) : BaseRecyclerCell<DATA>(data) {
    override fun areItemsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
        // When both messages are of the same class, they are the same item exactly when
        // toByteArray gives equal arrays; otherwise the base rule decides.
        return if (cell?.data?.javaClass == data.javaClass) {
            Arrays.equals(
                    MessageNano.toByteArray(cell.data as MessageNano),
                    MessageNano.toByteArray(data)
            )
        } else {
            super.areItemsTheSame(cell)
        }
    }

    override fun isDataEquals(b: Any?): Boolean {
        return true
    }
}
