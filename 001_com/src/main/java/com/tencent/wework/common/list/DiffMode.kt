package com.tencent.wework.common.list

/** How a cell tells whether another cell shows the same item (see BaseRecyclerCell.areItemsTheSame). */
enum class DiffMode {
    /** By the data: a diff id when there is one, else data equality. */
    DATA,

    /** Any two cells of the same class are the same item, whatever their data. */
    UNIQUE
}
