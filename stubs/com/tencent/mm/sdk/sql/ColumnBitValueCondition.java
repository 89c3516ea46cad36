// Stand-in for the mini-program runtime's "(column <bit op> ?) <op> ?" condition.
package com.tencent.mm.sdk.sql;

public class ColumnBitValueCondition extends SqlCondition {
    public ColumnBitValueCondition(String column, int bitValue, ISqlObj.ConditionBitOperation bitOperation, int compareValue,
                                   ISqlObj.ConditionOperation operation) {
        super("(" + column + " " + bitOperation.symbol + " ?) " + operation.symbol + " ?",
                new String[]{String.valueOf(bitValue), String.valueOf(compareValue)});
    }
}
