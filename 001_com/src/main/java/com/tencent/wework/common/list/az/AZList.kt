/*
 * Flattens an AZListGroup into a list of cells. map runs the group's visit with a wrapping visitor
 * that forwards each item and group-header call to the caller's visitor and keeps every non-null
 * cell it returns.
 */
package com.tencent.wework.common.list.az

import com.tencent.wework.common.list.BaseRecyclerCell
import java.util.LinkedList

fun <Data : Any> AZListUtil.AZListGroup<Data>.map(
        visitor: AZListUtil.AZVisitor<Data, BaseRecyclerCell<out Any>>
): List<BaseRecyclerCell<out Any>> {
    val result = LinkedList<BaseRecyclerCell<out Any>>()
    // Cells are appended in the order visit makes its calls, and each one is also returned, so
    // visit still gets what the caller's visitor produced.
    visit(object : AZListUtil.AZVisitor<Data, BaseRecyclerCell<out Any>> {
        override fun visitItem(
                list: AZListUtil.AZListGroup<Data>,
                index: String,
                position: Int,
                item: Data
        ): BaseRecyclerCell<out Any>? {
            val cell = visitor.visitItem(list, index, position, item)
            if (cell != null) {
                result.add(cell)
            }
            return cell
        }

        override fun visitGroup(
                list: AZListUtil.AZListGroup<Data>,
                index: String,
                position: Int
        ): BaseRecyclerCell<out Any>? {
            val cell = visitor.visitGroup(list, index, position)
            if (cell != null) {
                result.add(cell)
            }
            return cell
        }
    })
    return result
}
