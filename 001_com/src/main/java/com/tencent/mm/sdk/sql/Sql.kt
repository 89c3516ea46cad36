/*
 * Condition classes that only fix the constructor arguments of the shared base condition types:
 * operation, flags and how values are passed. Each of them extends one of those bases
 * (NullCondition, InCondition, LikeCondition and the column-value, bit-value and column-compare
 * bases), never Sql itself.
 */
package com.tencent.mm.sdk.sql

/**
 * Sql is sealed, and none of the nested classes extends it, so it is never instantiated and serves
 * only as a namespace, as in Sql.Equal("a", "1").
 */
sealed class Sql {

    class Null(column: String) : NullCondition(column)
    class NullOrEmpty(column: String) : NullOrEmptyCondition(column)
    /**
     * The four In variants differ only in InCondition's two booleans: the first is true for NotIn
     * and StringNotIn, the second is true for StringIn and StringNotIn.
     */
    class In(column: String, values: List<String>) : InCondition(column, false, false, values)
    class NotIn(column: String, values: List<String>) : InCondition(column, true, false, values)
    class StringIn(column: String, values: List<String>) : InCondition(column, false, true, values)
    class StringNotIn(column: String, values: List<String>) : InCondition(column, true, true, values)
    /**
     * Like and NotLike differ only in the boolean given to LikeCondition, which is true for
     * NotLike.
     */
    class Like(column: String, likeValue: String) : LikeCondition(column, false, likeValue)
    class NotLike(column: String, likeValue: String) : LikeCondition(column, true, likeValue)
    class Equal(column: String, value: String) : ColumnValueCondition(column, value, ISqlObj.ConditionOperation.Equal)
    /**
     * The vararg is re-spread with *, so MultiEqual("c", "1", "2") hands two values to the base,
     * and a call with no values hands it an empty array.
     */
    class MultiEqual(column: String, vararg values: String) : MultiColumnValueCondition(column, ISqlObj.ConditionOperation.Equal, *values)
    class NotEqual(column: String, value: String) : ColumnValueCondition(column, value, ISqlObj.ConditionOperation.NotEqual)
    class MultiNotEqual(column: String, vararg values: String) : MultiColumnValueCondition(column, ISqlObj.ConditionOperation.NotEqual, *values)
    class LargerThan(column: String, value: String) : ColumnValueCondition(column, value, ISqlObj.ConditionOperation.LargerThan)
    class SmallerThan(column: String, value: String) : ColumnValueCondition(column, value, ISqlObj.ConditionOperation.SmallerThan)
    class LargerEqual(column: String, value: String) : ColumnValueCondition(column, value, ISqlObj.ConditionOperation.LargerEqual)
    class SmallerEqual(column: String, value: String) : ColumnValueCondition(column, value, ISqlObj.ConditionOperation.SmallerEqual)
    /**
     * Both bit classes pair bitValue with the And bit operation and differ only in how the result
     * is compared with compareValue: NotEqual here, Equal in BitAndEqual.
     */
    class BitAndNotEqual(column: String, bitValue: Int, compareValue: Int) : ColumnBitValueCondition(column, bitValue, ISqlObj.ConditionBitOperation.And, compareValue, ISqlObj.ConditionOperation.NotEqual)
    class BitAndEqual(column: String, bitValue: Int, compareValue: Int) : ColumnBitValueCondition(column, bitValue, ISqlObj.ConditionBitOperation.And, compareValue, ISqlObj.ConditionOperation.Equal)
    /**
     * Column comparisons pass column1 ahead of column2, so swapping the arguments changes which
     * column stands on each side of the operation.
     */
    class ColumnEqual(column1: String, column2: String) : ColumnCompareCondition(column1, column2, ISqlObj.ConditionOperation.Equal)
    class ColumnNotEqual(column1: String, column2: String) : ColumnCompareCondition(column1, column2, ISqlObj.ConditionOperation.NotEqual)
    class ColumnLargerThan(column1: String, column2: String) : ColumnCompareCondition(column1, column2, ISqlObj.ConditionOperation.LargerThan)
    class ColumnSmallerThan(column1: String, column2: String) : ColumnCompareCondition(column1, column2, ISqlObj.ConditionOperation.SmallerThan)
}
